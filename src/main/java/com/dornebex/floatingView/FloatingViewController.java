package com.dornebex.floatingView;

import android.app.Activity;

import com.tallerel.sdk.common.core.AppContext;
import com.tallerel.sdk.common.floatview.FloatWidget;

public class FloatingViewController {
    private static FloatingViewController instance;
    private final Activity activity;
    private FloatWidget widget;

    private FloatingViewController(Activity activity) {
        this.activity = activity;
    }

    public static FloatingViewController getSdkInstance(Activity activity) {
        if (instance == null || instance.activity != activity) {
            instance = new FloatingViewController(activity);
        }
        return instance;
    }

    public void init() {
        AppContext.setContext(activity);
        if (widget == null) {
            widget = new FloatWidget(activity);
        }
        widget.show();
    }
}
