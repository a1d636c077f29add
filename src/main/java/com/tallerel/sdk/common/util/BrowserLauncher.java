package com.tallerel.sdk.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dornebex.usercenter.activity.UserCertificationActivity;
import com.tallerel.sdk.common.core.AppContext;
import com.tallerel.sdk.common.floatview.FloatActions;

public class BrowserLauncher {
    /**
     * Mode 1 opens links in UserCertificationActivity; any other value hands them to the system
     * viewer.
     */
    private static int mode;

    public static void setMode(int m) {
        mode = m;
    }

    public static void openUrl(String url) {
        Context context = AppContext.getContext();
        Intent intent = mode == 1
                ? new Intent(context, UserCertificationActivity.class).putExtra("url", url)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed because the application context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openService(String key, String value) {
        Context context = AppContext.getContext();
        // Adds key and value as an extra; section already set NEW_TASK for this non-activity
        // context.
        context.startActivity(FloatActions.section(context, "service").putExtra(key, value));
    }

    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Looks up the platform dimen by name and returns 0 when it is missing.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
