package com.dornebex.usercenter;

import android.content.Context;

import com.dornebex.base.BasePresenter;
import com.dornebex.util.SDKSettings;

import sdk.core.http.ApiRequest;

public class UserCenterPresenter extends BasePresenter<UserCenterView> {

    public void getUserInfo(Context context) {
        sendRequestWithProgress(new ApiRequest("userExt/info", SDKSettings.gameId, SDKSettings.channelId,
                SDKSettings.token), context, "");
    }

    @Override
    protected void onRequestResult(String requestID, int ret, String msg, String message) {
        if (view != null) {
            view.receiveGetUserInfo(ret, msg);
        }
    }
}
