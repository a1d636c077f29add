/*
 * Reacts to three broadcast actions and forwards each to one static `AlarmCallback`.
 * "underAgeDialog" shows the under-age dialog and sets a static flag. "underAgeAlive" sends a
 * keep-alive and re-arms an alarm that will deliver the same intent again in ten minutes. That
 * loop stops once the flag is set. "underAgeSleepTime" shows the sleep dialog. `setAlarmCallback`
 * must run before the broadcasts arrive, because with no listener every action is ignored.
 */
package com.dornebex.timeBroadcast;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

public class AlarmBroadcastReceiver extends BroadcastReceiver {

    public static AlarmBroadcastReceiver instance;

    /**
     * Lazily creates one shared receiver, taking the class lock only while `instance` is still
     * null.
     */
    public static AlarmBroadcastReceiver getInstance() {
        if (instance == null) {
            synchronized (AlarmBroadcastReceiver.class) {
                if (instance == null) {
                    instance = new AlarmBroadcastReceiver();
                }
            }
        }
        return instance;
    }

    /**
     * Static, so the callback set through `getInstance()` is also seen by receivers the system
     * creates for each broadcast.
     */
    private static AlarmCallback listener;
    /**
     * Only this class can set the flag, and nothing here clears it. After the dialog appears once,
     * the alive loop stays stopped for the rest of the process.
     */
    private static boolean dialogShown = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i("SHLog", "action = " + action);
        if ("underAgeDialog".equals(action)) {
            if (listener != null) {
                listener.showUnderAgeDialog();
                dialogShown = true;
            }
        } else if ("underAgeAlive".equals(action)) {
            if (listener != null && !dialogShown) {
                listener.sendAlive();
                // The same request code 222 with the received intent gives a matching
                // `PendingIntent`, so each new alarm replaces the pending one instead of stacking.
                PendingIntent sender = PendingIntent.getBroadcast(context, 222, intent, 0);
                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // From KitKat set() may be batched by the system; setExact keeps the 600000 ms (10
                // minute) interval on time.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    am.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 600000, sender);
                } else {
                    am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 600000, sender);
                }
            }
        } else if ("underAgeSleepTime".equals(action)) {
            if (listener != null) {
                listener.showSleepDialog();
            }
        }
    }

    /**
     * An instance method that writes the static listener, so calling it on any instance sets the
     * callback for all of them.
     */
    public void setAlarmCallback(AlarmCallback l) {
        listener = l;
    }

    public interface AlarmCallback {
        void showUnderAgeDialog();

        void showSleepDialog();

        void sendAlive();
    }
}
