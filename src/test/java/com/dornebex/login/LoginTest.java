package com.dornebex.login;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornebex.base.BasePresenter;
import com.dornebex.base.BaseView;
import com.dornebex.sdk.SDKEntry;
import com.dornebex.sdk.callback.LoginCallback;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.Utils;
import com.shenhai.sjxl.am.R;

import java.util.Arrays;

import lib.core.register.AccountRegisterView;
import lib.core.register.PhoneRegisterView;
import sdk.core.http.ApiRequest;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import sdkstub.SdkServer;
import testsupport.SdkTestCase;

public class LoginTest extends SdkTestCase {
    private LoginResult result;
    private int successes;
    private Dialog dialog;

    /**
     * Opens login and checks that the dialog's first content child is the expected view.
     */
    private void login(Class<?> shown) {
        result = null;
        SDKEntry.getSdkInstance().login(activity, new LoginCallback() {
            public void onLoginSuccess(int code, LoginResult r) {
                result = r;
                successes++;
            }

            public void onLoginFailed(int code, String msg) {
                fail(msg);
            }
        });
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shown.isInstance(((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)));
    }

    private TextView field(int id) {
        return dialog.findViewById(id);
    }

    /**
     * Takes pairs of id name and value; with no arguments it only presses submit, keeping any
     * prefilled text.
     */
    private void submit(String... idsAndValues) {
        for (int i = 0; i < idsAndValues.length; i += 2) {
            field(ResourceUtil.getId(activity, idsAndValues[i])).setText(idsAndValues[i + 1]);
        }
        field(R.id.sh_login_submit).performClick();
    }

    private void register(String uname, String pwd) {
        login(AccountRegisterView.class);
        submit("sh_login_uname", uname, "sh_login_pwd", pwd);
        waitFor(() -> result != null);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void registerThenLoginWithStoredAccount() {
        initGame("1001");
        register("alice", "pw1");
        // Fields are sent in the order gameId, channelId, imei, name, password.
        assertEquals(Arrays.asList("1001", "1", SDKSettings.imei, "alice", "pw1"), SdkServer.fields("user/register"));
        assertEquals(SDKSettings.uid, result.getUid());
        assertEquals(SDKSettings.token, result.getToken());
        assertFalse(result.getUid().isEmpty() || result.getToken().isEmpty());
        assertTrue(SDKEntry.getSdkInstance().loggedIn);
        // The stored password must not contain the plain one.
        assertFalse(Utils.getSharedPreferences(activity, "deepsea", "password").contains("pw1"));
        String uid = result.getUid();
        // Waits for the post-login call so the first flow has finished before logging in again.
        waitFor(() -> SdkServer.paths().contains("nav/lists"));

        login(AccountLoginView.class);
        assertEquals("alice", field(R.id.sh_login_uname).getText().toString());
        assertEquals("pw1", field(R.id.sh_login_pwd).getText().toString());
        submit();
        waitFor(() -> result != null);
        assertEquals(uid, result.getUid());
        assertEquals(SDKSettings.token, result.getToken());
        // The name is the fourth field of the login request.
        assertEquals("alice", SdkServer.fields("user/login").get(3));
    }

    @Test
    public void pastedTokenLogsInOnce() {
        // Registers bob directly with an empty imei, before the game is initialised.
        new BasePresenter<BaseView>().sendRequest(new ApiRequest("user/register", "1001", "1", "", "bob", "pw2"));
        waitFor(() -> SdkServer.pasteToken("bob") != null);
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("", "copied " + SdkServer.pasteToken("bob")));
        // The clipboard text carries a prefix in front of the token, so the SDK has to find the
        // token inside it.
        initGame("1001");
        waitFor(() -> Utils.getSharedPreferencesBoolean(activity, "deepsea", "pasteLoginToken"));
        assertFalse(Utils.getSharedPreferences(activity, "deepsea", "password").contains("pw2"));
        login(PasteLoginView.class);
        assertEquals("bob", field(R.id.sh_login_uname).getText().toString());
        submit();
        waitFor(() -> result != null);
        assertEquals(SDKSettings.uid, result.getUid());
        assertEquals("bob", SDKSettings.uname);
        // Paste login sends the account's name and password as the fourth and fifth fields.
        assertEquals(Arrays.asList("bob", "pw2"), SdkServer.fields("user/login").subList(3, 5));
        // Afterwards the account view shows, so a pasted token is used only once.
        login(AccountLoginView.class);
    }

    @Test
    public void phoneRegisterWhenSwitchOn() {
        // Privacy is accepted beforehand; game 1003 opens phone registration.
        Utils.setSharedPreferences("deepsea", "isAgreePrivacyPolicy", "true", activity);
        initGame("1003");
        login(PhoneRegisterView.class);
        field(R.id.sh_login_phone).setText("13800000000");
        field(R.id.sh_login_get_code).performClick();
        waitFor(() -> activity.getString(R.string.sh_login_code_sent).equals(ShadowToast.getTextOfLatestToast()));
        submit("sh_login_code", SdkServer.smsCode("13800000000"), "sh_login_pwd", "pw");
        waitFor(() -> result != null);
        assertEquals("13800000000", SDKSettings.uname);
    }

    @Test
    public void wrongPasswordShowsRefusal() {
        initGame("1001");
        register("carol", "pw3");
        login(AccountLoginView.class);
        submit("sh_login_pwd", "bad");
        waitFor(() -> "wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        // Only the earlier registration counted as a success.
        assertEquals(1, successes);
    }

    @Test
    public void emptyFieldToastsAndSendsNothing() {
        initGame("1001");
        login(AccountRegisterView.class);
        // The password is left empty. The toast appears at once; settle then confirms nothing was
        // sent.
        submit("sh_login_uname", "dave");
        assertEquals(activity.getString(R.string.sh_login_empty), ShadowToast.getTextOfLatestToast());
        settle();
        assertFalse(SdkServer.paths().contains("user/register"));
    }
}
