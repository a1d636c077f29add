package com.dornebex.login;

import android.app.Activity;

import com.dornebex.util.Utils;

/** Account and password, filled from the stored account. */
public class AccountLoginView extends LoginFormView {
    public AccountLoginView(Activity activity) {
        super(activity, "sh_login_account_view");
        field("sh_login_uname").setText(stored("username"));
        field("sh_login_pwd").setText(Utils.decryptPassword(stored("password")));
        onClick("sh_login_submit", v -> login(text("sh_login_uname"), text("sh_login_pwd")));
    }
}
