package com.dornebex.certification;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import com.shenhai.sjxl.am.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import sdk.core.underage.ThirdLoginCase;
import sdkstub.SdkServer;

public class IdCertificationViewTest extends ThirdLoginCase {
    @Test
    public void enteringGameAsksRealNameAndAdultClosesIt() {
        Dialog d = enterGame();
        // No cancel button and no cancelling, so the player cannot skip the form.
        assertEquals(View.GONE, d.findViewById(R.id.sh_cert_cancel).getVisibility());
        assertFalse(shadowOf(d).isCancelable());
        // An empty ID number must not be sent.
        submit(d, "Li Lei", "");
        assertFalse(SdkServer.paths().contains("userExt/realname"));
        submit(d, "Li Lei", "11010519491231002X");
        waitFor(() -> !d.isShowing());
        // The ID number is the fifth field of the realname request.
        assertEquals("11010519491231002X", SdkServer.fields("userExt/realname").get(4));
        settle();
        // An adult ID schedules no time-up alarm.
        assertFalse(alarms().contains("underAgeDialog"));
    }

    @Test
    public void badIdShowsServerMessage() {
        Dialog d = enterGame();
        submit(d, "Li Lei", "12345");
        waitFor(() -> "invalid ID number".equals(ShadowToast.getTextOfLatestToast()));
        // After a rejection the dialog stays open for another try.
        assertTrue(d.isShowing());
    }
}
