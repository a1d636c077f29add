package com.tallerel.framework.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.tallerel.sdk.common.core.AppContext;

public class BroadcastUtil {
    /**
     * Registers on the application context, so the receiver outlives any activity and must be
     * unregistered on that context.
     */
    public static void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        Context context = AppContext.getContext();
        // The export flag exists from API 33; NOT_EXPORTED admits only broadcasts from this app
        // and the system.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    // one receiver for several actions
    public static void registerMultiReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Same as registerReceiver; the filter carries all the actions.
        registerReceiver(receiver, filter);
    }
}
