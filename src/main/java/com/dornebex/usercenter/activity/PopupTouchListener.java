/*
 * Touch interceptor for the user-center popup; it never consumes an event, so every touch reaches
 * the popup's normal handling.
 */
package com.dornebex.usercenter.activity;

import android.view.MotionEvent;
import android.view.View;

class PopupTouchListener implements View.OnTouchListener {
    final UserCenterActivity activity;
     PopupTouchListener(UserCenterActivity userCenterActivity){
        super();
        this.activity = userCenterActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
