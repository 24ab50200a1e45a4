package com.pelbelor.xxxx.aphone.math.ui;

import com.tencent.smtt.sdk.WebView;

/**
 * @Description: web view 参数传递接口
 */

public interface MathQuestionWebListener {

    void onJsCall(WebView webView, String data);

    void onTitleReceived(WebView webView, String title);

    void onTitleBarStatusChanged(WebView webView, boolean isHideTitleBar);

    void onRightTitleReceived(WebView webView, String tile, String urlStr);

    void onMessageReceived(WebView webView, String msg, String key);

    void onNotifyRegistered(WebView webView, String notifyName);
}
