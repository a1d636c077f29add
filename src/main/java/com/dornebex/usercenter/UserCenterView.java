package com.dornebex.usercenter;

import com.dornebex.base.BaseView;

public interface UserCenterView extends BaseView {
    void receiveGetUserInfo(int code, String message);
}
