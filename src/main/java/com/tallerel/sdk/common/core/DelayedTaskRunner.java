package com.tallerel.sdk.common.core;

import android.os.Handler;
import android.os.Looper;

public class DelayedTaskRunner {
    public static void postDelayed(Runnable task, long delayMillis) {
        // Runs the task on the main thread after delayMillis, from whichever thread posts it.
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }
}
