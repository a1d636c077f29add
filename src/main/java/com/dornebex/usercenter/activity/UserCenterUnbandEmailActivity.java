package com.dornebex.usercenter.activity;

import com.dornebex.util.SDKSettings;

public class UserCenterUnbandEmailActivity extends UserCenterFormActivity {
    public UserCenterUnbandEmailActivity() {
        super("userExt/unbind_mail", "shsdk_unbind_mail_text");
    }

    @Override
    protected void onDone(String[] values) {
        SDKSettings.bMailBind = false;
        SDKSettings.mail = "";
    }
}
