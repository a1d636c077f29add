package com.dornebex.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.dornebex.sdk.callback.InitCallback;
import com.dornebex.util.SDKSettings;
import com.shenhai.sjxl.am.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lib.core.kf.KfSwitchController;
import lib.core.notice.NoticeDialog;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import sdkstub.SdkServer;
import testsupport.SdkTestCase;

/**
 * Each test starts init from scratch. Successes record their message and failures the word
 * "failed", so assertions can both count callbacks and tell them apart.
 */
public class InitTest extends SdkTestCase {
    final List<String> seen = new ArrayList<>();
    final InitCallback cb = new InitCallback() {
        public void onInitSuccess(int code, String msg) { seen.add(msg); }
        public void onInitFailed(int code, String msg) { seen.add("failed"); }
    };

    /**
     * Game and channel ids are set before init, which reads them. The game id picks the scenario
     * the server answers with.
     */
    void init(String gameId) {
        SDKSettings.gameId = gameId;
        SDKSettings.channelId = "1";
        SDKEntry.getSdkInstance().init(activity, cb);
    }

    /**
     * Returns the first shown NoticeDialog, or null. After ShadowDialog.reset() earlier dialogs
     * are no longer listed.
     */
    NoticeDialog privacyDialog() {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof NoticeDialog) return (NoticeDialog) d;
        return null;
    }

    @Test
    public void knownGameInitsWithFollowUps() {
        initGame("1001");
        // These requests follow a successful init, so waiting for all three shows init has
        // finished.
        waitFor(() -> SdkServer.paths().containsAll(Arrays.asList("index/inapp", "index/package_tg_params", "index/hotfix")));
        assertFalse(SDKSettings.isThirdLogin || SDKSettings.isForceUpdate || SDKSettings.isPrivacyPolicy);
        assertEquals("800001001", SDKSettings.kf_qq);
        assertEquals(1, KfSwitchController.getSwitch());
        List<String> inapp = SdkServer.fields("index/inapp");
        // The last inapp field carries the app's package name.
        assertTrue(inapp.get(inapp.size() - 1).contains(activity.getPackageName()));
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.READ_PHONE_STATE));
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        // Fires the earliest scheduled alarm. With nobody logged in it should post the
        // not-logged-in push.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Notification n = shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals(activity.getString(R.string.sh_push_not_logged_in), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void unknownGameFails() {
        init("9999");
        waitFor(() -> seen.contains("failed"));
        assertEquals(activity.getString(R.string.shsdk_init_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyConfirmIsRemembered() {
        init("1003");
        waitFor(() -> privacyDialog() != null);
        // No init callback arrives while the privacy notice waits for an answer.
        assertTrue(seen.isEmpty());
        privacyDialog().findViewById(R.id.sh_notice_confirm).performClick();
        waitFor(() -> seen.contains(activity.getString(R.string.shsdk_init_success)));
        // Waiting for the 77-byte patch lets hotfix finish before the second init starts.
        waitFor(() -> new File(activity.getFilesDir(), "hotfix.patch").length() == 77);
        ShadowDialog.reset();
        init("1003");
        // A second message with no dialog shows the confirmation was stored.
        waitFor(() -> seen.size() == 2);
        assertNull(privacyDialog());
    }

    @Test
    public void privacyCancelFinishesActivity() {
        init("1003");
        waitFor(() -> privacyDialog() != null);
        privacyDialog().findViewById(R.id.sh_notice_cancel).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(seen.isEmpty());
    }

    @Test
    public void thirdSwitchStartsThirdInit() {
        init("1002");
        waitFor(() -> seen.contains("channel init"));
        assertTrue(SDKSettings.isThirdLogin);
        // With the third-party switch on, hotfix is never requested.
        assertFalse(SdkServer.paths().contains("index/hotfix"));
    }

    @Test
    public void forcedUpdateDownloadsAndInstalls() {
        init("1004");
        Intent[] install = new Intent[1];
        // Skips started activities until one carries the package-archive MIME type of an install.
        waitFor(() -> {
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null && "application/vnd.android.package-archive".equals(started.getType())) {
                install[0] = started;
            }
            return install[0] != null;
        });
        assertTrue(SDKSettings.isForceUpdate && new File(install[0].getData().getPath()).length() > 0);
    }
}
