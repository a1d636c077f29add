package sdk.core.underage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.dornebex.timeBroadcast.AlarmBroadcastReceiver;
import com.dornebex.util.SDKSettings;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import sdkstub.SdkServer;

public class UnderAgeRequestTest extends ThirdLoginCase {
    @Test
    public void loginBeforeInitIsDoneThroughChannelSdk() {
        thirdLogin();
        // The log line shows that the early login started the channel SDK's init.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.endsWith("msg==thirdStartInit")));
        List<String> f = SdkServer.fields("package/login");
        // Fields 1, 2 and 4 hold game, channel and platform; field 6 holds the channel user id.
        assertEquals("1002,1,android", f.get(1) + "," + f.get(2) + "," + f.get(4));
        assertTrue(f.get(6).startsWith("channel-user-"));
        assertFalse(result.getUid().isEmpty());
        // The uid given to the game matches the one the SDK keeps.
        assertEquals(SDKSettings.uid, result.getUid());
        assertTrue(SdkServer.paths().contains("user/underage"));
    }

    @Test
    public void minorGetsAlarmsAndTimeUpDialog() {
        submit(enterGame(), "Xiao Ming", "110105201501010017");
        waitFor(() -> alarms().containsAll(Arrays.asList("underAgeDialog", "underAgeSleepTime", "underAgeAlive")));
        // Delivers the dialog alarm's intent directly instead of waiting for its time.
        new AlarmBroadcastReceiver().onReceive(activity, new Intent("underAgeDialog"));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(activity.getString(com.shenhai.sjxl.am.R.string.sh_underage_time_up),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        UnderAgeRequest u = UnderAgeRequest.getInstance(activity);
        // All six alive reports must reach the server before the limit is checked.
        for (int i = 0; i < 6; i++) u.sendAlive();
        waitFor(() -> Collections.frequency(SdkServer.paths(), "user/alive") == 6);
        boolean[] limited = new boolean[1];
        u.requestShowUnderAgeView(SDKSettings.uid, l -> limited[0] = l, false);
        // After the six reports the player is expected to be limited.
        waitFor(() -> limited[0]);
    }

    @Test
    public void ownLoginChecksPlayLimitsEveryTime() {
        initGame("1001");
        loginNew("kid1", "pw1");
        waitFor(() -> SdkServer.paths().contains("user/underage"));
        settle();
        // Before the real-name check no play-time alarm is set.
        assertFalse(alarms().contains("underAgeDialog"));
        submit(realNameForm(), "Xiao Ming", "110105201501010017");
        waitFor(() -> alarms().contains("underAgeDialog"));
        ShadowAlarmManager am = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // getNextScheduledAlarm removes the alarm it returns, so this loop empties the schedule.
        // The next login must set the alarms again.
        while (am.getNextScheduledAlarm() != null) {
        }
        loginNew("kid1", "pw1");
        waitFor(() -> alarms().containsAll(Arrays.asList("underAgeDialog", "underAgeSleepTime", "underAgeAlive")));
        UnderAgeRequest u = UnderAgeRequest.getInstance(activity);
        for (int i = 0; i < 6; i++) u.sendAlive();
        waitFor(() -> Collections.frequency(SdkServer.paths(), "user/alive") == 6);
        // After the six alive reports, the next login shows the time-up dialog at once.
        loginNew("kid1", "pw1");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(activity.getString(com.shenhai.sjxl.am.R.string.sh_underage_time_up),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
