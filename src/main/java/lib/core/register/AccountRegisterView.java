package lib.core.register;

import android.app.Activity;

import com.dornebex.login.LoginFormView;
import com.dornebex.util.SDKSettings;

import sdk.core.http.ApiRequest;

/** Registers a new account by name and password; success logs it in. */
public class AccountRegisterView extends LoginFormView {
    public AccountRegisterView(Activity activity) {
        super(activity, "sh_login_register_view");
        onClick("sh_login_submit", v -> {
            String uname = text("sh_login_uname");
            String pwd = text("sh_login_pwd");
            // Both fields must be filled, or nothing is sent.
            if (filled(uname, pwd)) {
                // The password is passed to send alongside the request, which also carries it
                // among the signed fields.
                send(new ApiRequest("user/register", SDKSettings.gameId, SDKSettings.channelId, SDKSettings.imei, uname, pwd), pwd);
            }
        });
    }
}
