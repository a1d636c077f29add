package com.client.X5client;

import android.app.Activity;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Reports each finished page's address to the message handler, if one is set. */
public class X5WebViewClient extends WebViewClient {
    private Handler handler;

    /**
     * The activity is accepted but not kept.
     */
    public X5WebViewClient(Activity activity) {
    }

    public void setMessageHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (handler != null) {
            // The message has what 0 and the finished page's address as obj.
            handler.sendMessage(handler.obtainMessage(0, url));
        }
    }
}
