package com.tallerel.sdk.ui.widget;

import android.text.TextUtils;

import com.tallerel.sdk.common.entity.JumpInfo;
import com.tallerel.sdk.common.floatview.FloatActions;
import com.tallerel.sdk.common.util.BrowserLauncher;

import java.net.URLDecoder;

class LinkTextView$2 extends LinkTextView.LinkClickHandler {
    final /* synthetic */ LinkTextView linkTextView;

    LinkTextView$2(LinkTextView linkTextView) {
        linkTextView.super();
        this.linkTextView = linkTextView;
    }

    @Override  // com.tallerel.sdk.ui.widget.LinkTextView$LinkClickHandler
    public void onUrlClicked(String url) {
        // Empty or null URLs are ignored, so a click on a link without a target does nothing.
        if(!TextUtils.isEmpty(url)) {
            // Any scheme starting with "http", including "https", goes to the browser; every other
            // value is treated as an encoded in-app jump.
            if(url.toLowerCase().startsWith("http")) {
                BrowserLauncher.openUrl(url);
            }
            else {
                // Decoding or parsing failures are only logged, so a malformed jump link never
                // crashes the click.
                try {
                    FloatActions.handleJump(JumpInfo.parse(URLDecoder.decode(url)));
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
