package com.dornebex.login;

import android.app.Activity;

import com.dornebex.util.Utils;

/** Logs in with the account the paste-login query stored. */
public class PasteLoginView extends LoginFormView {
    public PasteLoginView(Activity activity) {
        super(activity, "sh_login_paste_view");
        field("sh_login_uname").setText(stored("username"));
        onClick("sh_login_submit", v -> login(stored("username"), Utils.decryptPassword(stored("password"))));
    }
}
