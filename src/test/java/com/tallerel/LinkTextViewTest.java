package com.tallerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;

import com.tallerel.sdk.common.core.AppContext;
import com.tallerel.sdk.common.util.BrowserLauncher;
import com.tallerel.sdk.ui.widget.LinkTextView;

import org.junit.Test;

import testsupport.SdkTestCase;

public class LinkTextViewTest extends SdkTestCase {
    /**
     * Builds a link, clicks its first span and returns the started intent, or null.
     */
    private Intent click(String href) {
        LinkTextView text = new LinkTextView(activity);
        text.setLinkText("see <a href=\"" + href + "\">this</a>");
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }

    @Test
    public void httpOpensBrowserOtherIsJump() {
        AppContext.setContext(activity);
        // An http link opens as ACTION_VIEW with the same URL.
        Intent i = click("http://news.example/a");
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("http://news.example/a", i.getDataString());
        // Any other href is read as encoded data; here it opens the user center with the status
        // shown.
        assertEquals("gift", click("%7B%22type%22%3A%22gift%22%7D").getStringExtra("status"));
        // In mode 1 a url value opens UserCertificationActivity and passes that value as the url
        // extra.
        BrowserLauncher.setMode(1);
        i = click("%7B%22url%22%3A%22https%3A%2F%2Fx.example%2Fp%22%7D");
        assertEquals("UserCertificationActivity", i.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertEquals("https://x.example/p", i.getStringExtra("url"));
        // An href that cannot be parsed starts nothing.
        assertNull(click("not-json"));
    }
}
