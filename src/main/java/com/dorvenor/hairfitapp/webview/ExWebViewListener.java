package com.dorvenor.hairfitapp.webview;

import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;

/**
 * Description: 웹뷰에서 콜백을 받기 위한 인터페이스
 */
public interface ExWebViewListener {

    /**
     * 웹뷰 로딩 시작하면 실행
     *
     * @param url 현재 url
     */
    public void onStart(String url);

    /**
     * 웹뷰 로딩 완료되면 실행
     *
     * @param url 현재 url
     */
    public void onFinish(String url);

    /**
     * 에러 발생시 실행
     */
    public void onReceivedError(int errorCode, String description, String url);

    /**
     * Return true when the dead renderer has been handled. false lets the app crash.
     */
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail);


    /**
     * Receives load progress from 0 to 100.
     */
    public void onProgressChanged(int progress);

    /**
     * 현재 페이지(url)에서 새로운 url으 로딩이 시작되면 실행
     *
     * @param url  주소
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url);

}
