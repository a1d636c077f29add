package com.dornebex.usercenter.activity;

import com.dornebex.util.SDKSettings;

public class UserCenterBandEmailActivity extends UserCenterFormActivity {
    public UserCenterBandEmailActivity() {
        super("userExt/bind_mail", "shsdk_bind_text", "shsdk_mail_text");
    }

    @Override
    protected void onDone(String[] values) {
        SDKSettings.bMailBind = true;
        SDKSettings.mail = values[0];
    }
}
