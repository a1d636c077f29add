package com.dornebex.usercenter.activity;

import android.view.View;

import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;

public class UserCenterBandPhoneActivity extends UserCenterFormActivity {
    public UserCenterBandPhoneActivity() {
        super("userExt/bind_phone", "shsdk_bind_text", "shsdk_phone_text", "shsdk_code_text");
    }

    @Override
    protected void init() {
        super.init();
        View code = findViewById(ResourceUtil.getId(this, "bt_code"));
        code.setVisibility(View.VISIBLE);
        code.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == ResourceUtil.getId(this, "bt_code")) {
            String phone = input(1);
            if (phone != null) {
                send("user/send_code", SDKSettings.gameId, SDKSettings.channelId, phone);
            }
        }
    }

    @Override
    protected void onDone(String[] values) {
        SDKSettings.bPhoneBind = true;
        SDKSettings.phone = values[0];
    }
}
