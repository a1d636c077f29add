package com.dornebex.usercenter.activity;

import android.text.InputType;

import com.dornebex.util.Utils;

public class UserCenterModifyPwdActivity extends UserCenterFormActivity {
    public UserCenterModifyPwdActivity() {
        super("userExt/modify_pwd", "shsdk_modify_pwd_text", "shsdk_old_pwd_text", "shsdk_new_pwd_text");
    }

    @Override
    protected void init() {
        super.init();
        field(1).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        field(2).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @Override
    protected void onDone(String[] values) {
        Utils.setSharedPreferences("deepsea", "password", Utils.encryptPassword(values[1]), this);
    }
}
