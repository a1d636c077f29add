package com.dornebex.usercenter.activity;

import android.view.View;

/** The user center's left button: opens the section popup. */
class BackClickListener implements View.OnClickListener {
    final UserCenterActivity activity;

    BackClickListener(UserCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showPopupWindow(v);
    }
}
