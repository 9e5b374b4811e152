/*
 * Exposes a fixed set of methods to page JavaScript. Each annotated method forwards its argument
 * unchanged to a WebViewJavascriptListener; WebViewActivity passes its presenter here. WebView
 * calls these methods on a thread it owns rather than the main thread, so the listener must move
 * any UI work itself. Only methods carrying @JavascriptInterface are callable from the page, and
 * every method does nothing when the listener is null.
 */
package com.dorvenor.hairfitapp.activity.webview;

import android.webkit.JavascriptInterface;

/**
 * No Java code calls these methods; page scripts do, through the name given to
 * addJavascriptInterface.
 */
@SuppressWarnings("unused")
public class WebViewJavascriptInterface {
    /**
     * Null is allowed; every call from the page is then dropped silently.
     */
    WebViewJavascriptListener listener;

    public WebViewJavascriptInterface(WebViewJavascriptListener listener) {
        this.listener = listener;
    }

    // 디바이스 로컬 데이터 비우기.
    @JavascriptInterface
    public void clearLocalData() {
        if (listener != null) {
            listener.clearLocalData();
        }
    }

    // WebView 창 닫기
    @JavascriptInterface
    public void closeWebView() {
        if (listener != null) {
            listener.closeWebView();
        }
    }

    // 이미지 선택 및 요청인 경우
    @JavascriptInterface
    public void getLocalImageBase64(String callbackName) {
        if (listener != null) {
            listener.getLocalImageBase64(callbackName);
        }
    }

    // 이미지 얻은 후에 디바이스 내부 경로로 반환해야 할 때
    @JavascriptInterface
    public void getLocalImagePath(String callbackName) {
        if (listener != null) {
            listener.getLocalImagePath(callbackName);
        }
    }

    // 앱의 첫 화면으로 이동.
    @JavascriptInterface
    public void goLobby() {
        if (listener != null) {
            listener.goLobby();
        }
    }

    // 앱 내 스토어 이동
    @JavascriptInterface
    public void goStore() {
        if (listener != null) {
            listener.goStore();
        }
    }

    // 로딩 다이얼로그 삭제.
    @JavascriptInterface
    public void hideLoadingDialog() {
        if (listener != null) {
            listener.hideLoadingDialog();
        }
    }

    // 전달 받은 URL로 웹뷰에서 다른 사이트로 이동함
    @JavascriptInterface
    public void loadOtherSite(String url) {
        // The URL is forwarded as the page sent it, with no check here.
        if (listener != null) {
            listener.loadOtherSite(url);
        }
    }

    // 파라미터 없는 이벤트 로그
    @JavascriptInterface
    public void logEvent(String event_name) {
        // The event name string is passed through unchanged.
        if (listener != null) {
            listener.logEvent(event_name);
        }
    }

    // 파라미터 있는 이벤트 로그
    @JavascriptInterface
    public void logEventParam(String event_params) {
        // Parameters arrive as one string, and parsing them is left to the listener.
        if (listener != null) {
            listener.logEventParam(event_params);
        }
    }

    // 하이어핏 토큰을 요청하는 함수
    @JavascriptInterface
    public void requestUserToken() {
        if (listener != null) {
            listener.requestUserToken();
        }
    }

    // 실험실로 이동.
    @JavascriptInterface
    public void runExperience() {
        if (listener != null) {
            listener.runExperience();
        }
    }

    // GNB 메뉴 선택
    @JavascriptInterface
    public void selectGNB(String type) {
        if (listener != null) {
            // The type string is forwarded unchanged; which values are valid is decided by the
            // listener.
            listener.selectGNB(type);
        }
    }

    // 서버 요청에 반응하여 푸시 off 설정.
    @JavascriptInterface
    public void setPushOff(String callbackName) {
        if (listener != null) {
            listener.setPushOff(callbackName);
        }
    }

    // 서버 요청에 반응하여 푸시 on 설정.
    @JavascriptInterface
    public void setPushOn(String callbackName) {
        if (listener != null) {
            listener.setPushOn(callbackName);
        }
    }

    // 웹킷에서 앱으로 하이어핏 토큰을 보내는 함수
    @JavascriptInterface
    public void setUserToken(String userToken) {
        // The token is passed from the page to the listener unchanged.
        if (listener != null) {
            listener.setUserToken(userToken);
        }
    }

    // 전달 받은 경로에 있는 파일 공유
    @JavascriptInterface
    public void shareFile(String filePath) {
        // The path comes from the page and is forwarded as is.
        if (listener != null) {
            listener.shareFile(filePath);
        }
    }

    // 전달 받은 텍스트 공유
    @JavascriptInterface
    public void shareText(String fileFormat) {
        // The single string is forwarded unchanged as the text to share.
        if (listener != null) {
            listener.shareText(fileFormat);
        }
    }

    // 로딩 다이얼로그 출력.
    @JavascriptInterface
    public void showLoadingDialog() {
        if (listener != null) {
            listener.showLoadingDialog();
        }
    }
}
