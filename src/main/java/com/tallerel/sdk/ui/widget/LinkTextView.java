package com.tallerel.sdk.ui.widget;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.tallerel.sdk.common.entity.JumpInfo;
import com.tallerel.sdk.common.floatview.FloatActions;
import com.tallerel.sdk.common.util.BrowserLauncher;

import java.net.URLDecoder;

// HTML text whose links go to the LinkClickHandler instead of the system
public class LinkTextView extends TextView {

    /**
     * Non-static, so each handler belongs to one LinkTextView.
     */
    public abstract class LinkClickHandler {
        public abstract void onUrlClicked(String url);
    }

    public LinkTextView(Context context) {
        super(context);
        // Without LinkMovementMethod the ClickableSpans set below would not get taps.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setLinkText(String html) {
        // A null html shows as empty text.
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html == null ? "" : html));
        // Each URLSpan is swapped for a ClickableSpan over the same range with the same flags.
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            final String url = span.getURL();
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    handler.onUrlClicked(url);
                }
            }, text.getSpanStart(span), text.getSpanEnd(span), text.getSpanFlags(span));
            // Removing the original span keeps a tap from also firing URLSpan's own intent.
            text.removeSpan(span);
        }
        setText(text);
    }

    private final LinkClickHandler handler = new LinkClickHandler() {
        @Override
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
    };
}
