package com.tallerel.framework.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dornebex.util.SHLog;

/**
 * Only logs the action of each broadcast it gets.
 */
public class BaseBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SHLog.i("broadcast " + intent.getAction());
    }
}
