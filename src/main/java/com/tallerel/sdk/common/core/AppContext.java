package com.tallerel.sdk.common.core;

import android.content.Context;

public class AppContext {
    private static Context context;

    public static void setContext(Context c) {
        // Keeps the application context, not c itself, so an activity passed in is not held.
        context = c.getApplicationContext();
    }

    public static Context getContext() {
        // Null until setContext has run.
        return context;
    }
}
