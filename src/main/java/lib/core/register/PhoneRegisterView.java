package lib.core.register;

import android.app.Activity;

import com.dornebex.login.LoginFormView;
import com.dornebex.util.SDKSettings;

import sdk.core.http.ApiRequest;

/** Registers by phone: the code button asks for an SMS code; success logs in. */
public class PhoneRegisterView extends LoginFormView {
    public PhoneRegisterView(Activity activity) {
        super(activity, "sh_login_phone_view");
        onClick("sh_login_get_code", v -> {
            String phone = text("sh_login_phone");
            if (filled(phone)) {
                // Asking for a code involves no password, so send gets null.
                send(new ApiRequest("user/send_code", SDKSettings.gameId, SDKSettings.channelId, phone), null);
            }
        });
        onClick("sh_login_submit", v -> {
            String phone = text("sh_login_phone");
            String code = text("sh_login_code");
            String pwd = text("sh_login_pwd");
            // Phone, code and password are all required; the password goes to send as it does for
            // account registration.
            if (filled(phone, code, pwd)) {
                send(new ApiRequest("user/phone_register", SDKSettings.gameId, SDKSettings.channelId, SDKSettings.imei, phone, code, pwd), pwd);
            }
        });
    }
}
