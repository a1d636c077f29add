package com.dornebex.usercenter.activity;

import com.dornebex.util.SDKSettings;

public class UserCenterUnbandPhoneActivity extends UserCenterFormActivity {
    public UserCenterUnbandPhoneActivity() {
        super("userExt/unbind_phone", "shsdk_unbind_phone_text");
    }

    @Override
    protected void onDone(String[] values) {
        SDKSettings.bPhoneBind = false;
        SDKSettings.phone = "";
    }
}
