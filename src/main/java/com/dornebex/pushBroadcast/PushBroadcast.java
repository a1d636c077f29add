package com.dornebex.pushBroadcast;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dornebex.util.ResourceUtil;

/** Local reminder: startBroadcast schedules it, onReceive posts the notification. */
public class PushBroadcast extends BroadcastReceiver {
    static final long DELAY_MS = 24L * 60 * 60 * 1000;
    static final String EXTRA_NOT_LOGGED_IN = "notLoggedIn";
    static final String CHANNEL = "sh_push";

    /** notLoggedIn picks the "not yet logged in" text, otherwise the "come back" one. */
    public static void startBroadcast(boolean notLoggedIn, Context context) {
        Intent intent = new Intent(context, PushBroadcast.class).putExtra(EXTRA_NOT_LOGGED_IN, notLoggedIn);
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + DELAY_MS, pending);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String name = intent.getBooleanExtra(EXTRA_NOT_LOGGED_IN, false) ? "sh_push_not_logged_in" : "sh_push_come_back";
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(context.getString(ResourceUtil.getStringId(context, name)))
                .setAutoCancel(true);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, 0));
        }
        manager.notify(1, builder.build());
    }
}
