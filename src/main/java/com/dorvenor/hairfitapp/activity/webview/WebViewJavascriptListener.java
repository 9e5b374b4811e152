/*
 * Lists the calls a web page can make into the native screen: token handling, closing, push
 * topics, image and share requests, analytics, navigation and loading-bar control. Every method
 * returns void, so any answer to the page has to be sent back separately; the presenter does this
 * by loading "javascript:" URLs.
 */
package com.dorvenor.hairfitapp.activity.webview;

public interface WebViewJavascriptListener {

    // 인증 토큰 세팅
    void setUserToken(String token);

    // 인증 토큰 요청
    void requestUserToken();

    // 웹뷰 닫기
    void closeWebView();

    // 푸시 설정 On
    void setPushOn(String topicName);

    // 푸시 설정 Off
    void setPushOff(String topicName);

    // 가상 체험 하기
    void runExperience();

    // 로컬 이미지 경로 정보 요청
    void getLocalImagePath(String size);

    // 로컬 이미지 정보 요청
    void getLocalImageBase64(String size);

    // 로비 이동
    void goLobby();

    // 로컬 데이터 삭제
    void clearLocalData();

    // 스토어 이동
    void goStore();

    // 바텀 변경
    void selectGNB(String value);

    // 텍스트 공유
    void shareText(String value);

    // 파일 공유
    void shareFile(String filePath);

    // 이벤트 로그
    void logEvent(String value);

    // 이벤트 + 파라미터 로그
    void logEventParam(String value);

    // 외부 웹 페이지 열기
    void loadOtherSite(String url);

    // 로딩바 보여주기
    void showLoadingDialog();

    // 로딩바 숨기기
    void hideLoadingDialog();
}
