package com.tallerel.sdk.common.floatview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dornebex.usercenter.activity.UserCenterActivity;
import com.tallerel.sdk.common.core.AppContext;
import com.tallerel.sdk.common.entity.JumpInfo;
import com.tallerel.sdk.common.entity.RedPointInfo;
import com.tallerel.sdk.common.util.BrowserLauncher;
import com.tallerel.sdk.common.util.LocalConfig;

import java.util.Arrays;

public class FloatActions {
    /**
     * Intent for the user center section named by status. A non-activity context needs
     * FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
     */
    public static Intent section(Context context, String status) {
        Intent intent = new Intent(context, UserCenterActivity.class).putExtra("status", status);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    private static void open(Context context, String status) {
        context.startActivity(section(context, status));
    }

    public static void openUserCenter(Activity activity, RedPointInfo accountPoint) {
        open(activity, "usercenter");
        // Storing the version marks the account point as seen. A null point leaves the stored
        // version unchanged.
        if (accountPoint != null) {
            LocalConfig.getInstance().setAccountVersion(accountPoint.getVersion());
        }
    }

    public static void openWelfare(Activity activity) {
        open(activity, "game");
    }

    public static void openGift(Activity activity) {
        open(activity, "gift");
    }

    public static void openCommunity(Activity activity) {
        open(activity, "bbs");
    }

    public static void openTrade() {
        // Starts from the application context, so the section opens with NEW_TASK.
        open(AppContext.getContext(), "service");
    }

    public static void handleJump(JumpInfo jump) {
        // Only these names open a user center section. Other types fall back to the url, and with
        // neither the jump does nothing.
        if (Arrays.asList("usercenter", "gift", "game", "service", "bbs").contains(jump.getType())) {
            open(AppContext.getContext(), jump.getType());
        } else if (!TextUtils.isEmpty(jump.getUrl())) {
            BrowserLauncher.openUrl(jump.getUrl());
        }
    }
}
