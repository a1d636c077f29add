package com.client.sdk;

import android.webkit.WebView;

/** Object the web pages reach as a JavaScript interface; holds the web view it serves. */
public class GameClientSDK {
    private static GameClientSDK instance;
    private WebView webView;

    /**
     * Made on first call; synchronized so two threads cannot make two instances.
     */
    public static synchronized GameClientSDK getIntance() {
        if (instance == null) {
            instance = new GameClientSDK();
        }
        return instance;
    }

    /**
     * Replaces any web view set before.
     */
    public void setWebView(WebView webView) {
        this.webView = webView;
    }
}
