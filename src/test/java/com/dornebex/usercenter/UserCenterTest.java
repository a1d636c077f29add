package com.dornebex.usercenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dornebex.floatingView.config.FloatingUrlConfig;
import com.dornebex.login.LoginResult;
import com.dornebex.sdk.SDKEntry;
import com.dornebex.sdk.callback.LoginCallback;
import com.dornebex.usercenter.activity.*;
import com.dornebex.util.*;
import com.shenhai.sjxl.am.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import sdkstub.SdkServer;
import testsupport.SdkTestCase;

public class UserCenterTest extends SdkTestCase {
    /**
     * Waits for the five section URLs, one for each section the tests open.
     */
    private void login(String uname) {
        initGame("1001");
        loginNew(uname, "pw1");
        waitFor(() -> FloatingUrlConfig.getURLLIST().size() == 5);
    }

    /**
     * A null intent opens the class with a plain intent.
     */
    private <T extends Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i == null ? new Intent(activity, c) : i).setup().get();
    }

    private UserCenterActivity center(String status) {
        return open(UserCenterActivity.class, new Intent(activity, UserCenterActivity.class).putExtra("status", status));
    }

    /**
     * The section page is the first child of fl_content. Its URL is loaded later, so the looper is
     * advanced in 500 ms steps until one appears.
     */
    private String loaded(Activity a) {
        WebView w = (WebView) ((ViewGroup) a.findViewById(R.id.fl_content)).getChildAt(0);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return shadowOf(w).getLastLoadedUrl() != null;
        });
        return shadowOf(w).getLastLoadedUrl();
    }

    /**
     * The email button's background colour shows whether a mail is bound.
     */
    private int colour(Activity a, int id) {
        return ((GradientDrawable) a.findViewById(id).getBackground()).getColor().getDefaultColor();
    }

    /**
     * Settles pending requests first, because the button's target depends on fetched account
     * state. It then builds whatever activity the click started.
     */
    private Activity click(Activity a, int id) throws Exception {
        settle();
        a.findViewById(id).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        return open((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
    }

    /**
     * The first value goes to et_field1 and the second to et_field2. With no values both fields
     * stay empty.
     */
    private void submit(Activity form, String... values) {
        for (int i = 0; i < values.length; i++) {
            ((TextView) form.findViewById(i == 0 ? R.id.et_field1 : R.id.et_field2)).setText(values[i]);
        }
        form.findViewById(R.id.bt_submit).performClick();
    }

    @Test
    public void sectionsHeaderAndClose() {
        login("uc1");
        for (String s : new String[]{"usercenter", "gift", "game", "service", "bbs"}) {
            assertEquals(SDKSettings.baseUrl + "page/" + s, loaded(center(s)));
        }
        UserCenterActivity a = center("gift");
        assertEquals("UID: " + SDKSettings.uid, ((TextView) a.findViewById(R.id.tv_user_id)).getText().toString());
        assertEquals("Account: uc1", ((TextView) a.findViewById(R.id.tv_user_name)).getText().toString());
        a.findViewById(R.id.ib_center_close).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void bindAndUnbindMailUpdateTheOpenCenter() throws Exception {
        login("uc2");
        ActivityController<UserCenterActivity> c = Robolectric.buildActivity(UserCenterActivity.class,
                new Intent(activity, UserCenterActivity.class).putExtra("status", "usercenter")).setup();
        UserCenterActivity a = c.get();
        Activity form = click(a, R.id.iv_band_email);
        assertTrue(form instanceof UserCenterBandEmailActivity);
        submit(form);
        // Empty fields are refused before any bind request is sent.
        assertEquals("Please fill in every field", ShadowToast.getTextOfLatestToast());
        assertFalse(SdkServer.paths().contains("userExt/bind_mail"));
        submit(form, "a@b.cn");
        waitFor(form::isFinishing);
        assertEquals("a@b.cn", SDKSettings.mail);
        // Pause and resume reload the account state behind the colour: green after binding, grey
        // after unbinding.
        c.pause().resume();
        waitFor(() -> colour(a, R.id.iv_band_email) == 0xFF43A047);
        Activity unbind = click(a, R.id.iv_band_email);
        assertTrue(unbind instanceof UserCenterUnbandEmailActivity);
        // Unbinding needs no field values.
        submit(unbind);
        waitFor(unbind::isFinishing);
        c.pause().resume();
        waitFor(() -> colour(a, R.id.iv_band_email) == 0xFF9E9E9E);
        assertTrue(click(a, R.id.iv_band_email) instanceof UserCenterBandEmailActivity);
    }

    @Test
    public void modifyPasswordThenLoginWithStoredOne() {
        login("uc3");
        Activity form = open(UserCenterModifyPwdActivity.class, null);
        submit(form, "bad", "pw2");
        // A wrong old password keeps the form open.
        waitFor(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        submit(form, "pw1", "pw2");
        waitFor(form::isFinishing);
        // The second change has to use pw2, which shows the first change was kept.
        Activity again = open(UserCenterModifyPwdActivity.class, null);
        submit(again, "pw2", "pw3");
        waitFor(again::isFinishing);
        boolean[] in = new boolean[1];
        SDKEntry.getSdkInstance().login(activity, new LoginCallback() {
            public void onLoginSuccess(int code, LoginResult r) { in[0] = true; }
            public void onLoginFailed(int code, String msg) { fail(msg); }
        });
        // The login dialog is submitted without typing, so the stored password pw3 must be the one
        // sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.sh_login_submit).performClick();
        waitFor(() -> in[0]);
    }

    @Test
    public void realnamePage() throws Exception {
        login("uc4");
        Activity page = click(center("usercenter"), R.id.iv_certification);
        // The real-name URL carries the Base64 of the signed game id, channel id and token.
        String url = SDKSettings.baseUrl + "userExt/act_realname?param=" + Utils.getBase64(
                ParamCodec.getDecodeParams(new String[]{"1001", "1", SDKSettings.token}));
        assertEquals(url, loaded(page));
    }
}
