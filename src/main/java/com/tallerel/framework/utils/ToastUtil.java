package com.tallerel.framework.utils;

import android.widget.Toast;

import com.tallerel.sdk.common.core.AppContext;

public class ToastUtil {
    public static void show(String text) {
        // Needs AppContext.setContext to have run first. Call it on the main thread.
        Toast.makeText(AppContext.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
