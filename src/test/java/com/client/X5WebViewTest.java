package com.client;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.*;
import android.webkit.WebSettings;

import com.client.X5client.X5WebView;
import com.dornebex.util.SDKSettings;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import testsupport.SdkTestCase;

public class X5WebViewTest extends SdkTestCase {
    /**
     * Advances the main looper 500 ms per attempt until the condition holds.
     */
    private void idleUntil(BooleanSupplier c) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return c.getAsBoolean();
        });
    }

    @Test
    public void loadsReachableAndLocalAtOnce() {
        X5WebView w = new X5WebView(activity, null);
        // Mixed content has to stay blocked.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, w.getSettings().getMixedContentMode());
        // javascript: and file: addresses load at once, without waiting.
        for (String u : new String[]{"javascript:void(0)", "file:///a.html"}) {
            w.loadUrl(u);
            assertEquals(u, shadowOf(w).getLastLoadedUrl());
        }
        // A server page loads only after an asynchronous step, so the test idles until it appears.
        String url = SDKSettings.baseUrl + "page/gift";
        w.loadUrl(url);
        idleUntil(() -> url.equals(shadowOf(w).getLastLoadedUrl()));
        Object[] got = new Object[1];
        w.setMessageHandler(new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message m) {
                got[0] = m.obj;
            }
        });
        // Finishing a page should post its url to the message handler.
        shadowOf(w).getWebViewClient().onPageFinished(w, url);
        idleUntil(() -> got[0] != null);
        assertEquals(url, got[0]);
    }

    @Test
    public void unreachableShowsAlertThatRestarts() throws Exception {
        // Binding and then closing a free port yields an address where nothing is listening.
        ServerSocket s = new ServerSocket(0);
        String url = "http://127.0.0.1:" + s.getLocalPort() + "/";
        s.close();
        X5WebView w = new X5WebView(activity, null);
        w.loadUrl(url);
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // An unreachable address is never loaded.
        assertNull(shadowOf(w).getLastLoadedUrl());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Network error, please check your connection and try again", shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pressing OK finishes this activity and starts a new one.
        assertTrue(activity.isFinishing());
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }
}
