package sdk.core.underage;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.dornebex.base.BasePresenter;
import com.dornebex.base.BaseView;
import com.dornebex.timeBroadcast.AlarmBroadcastReceiver;
import com.dornebex.util.SDKSettings;
import com.shenhai.sjxl.am.R;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.core.http.ApiRequest;

/** Asks the server for the player's play limits and shows the time-up and curfew dialogs. */
public class UnderAgeRequest implements AlarmBroadcastReceiver.AlarmCallback {
    private static UnderAgeRequest instance;
    private Context context;
    private String uid = "";

    public UnderAgeRequest(Context context) {
        this.context = context;
    }

    /**
     * There is one shared instance. Each call replaces its context, so dialogs and alarms use the
     * latest one passed.
     */
    public static synchronized UnderAgeRequest getInstance(Context context) {
        if (instance == null) {
            instance = new UnderAgeRequest(context);
        }
        instance.context = context;
        return instance;
    }

    public void requestShowUnderAgeView(String uid, final LoginLimitListener listener, boolean isLogin) {
        // The uid is kept for the later alive reports.
        this.uid = uid;
        new BasePresenter<BaseView>() {
            @Override
            protected void onRequestResult(String id, int ret, String msg, String message) {
                // Stays false on a server error or bad JSON, so neither one blocks login.
                boolean limited = false;
                if (ret == 0) {
                    try {
                        JSONObject jo = new JSONObject(msg);
                        // A missing "adult" counts as adult, in which case no limit is applied.
                        if (!jo.optBoolean("adult", true)) {
                            // left_time is given in seconds; e.g. 1800 becomes 1,800,000 ms.
                            long left = jo.optLong("left_time") * 1000;
                            if (left <= 0) {
                                limited = true;
                                showUnderAgeDialog();
                            } else {
                                // Every alarm has its own action and code, so the three do not
                                // replace one another.
                                schedule("underAgeDialog", 111, left);
                                // A missing sleep_time gives a delay of 0, so that alarm is due at
                                // once.
                                schedule("underAgeSleepTime", 333, jo.optLong("sleep_time") * 1000);
                                // The alive report is due in 600000 ms, i.e. 10 minutes.
                                schedule("underAgeAlive", 222, 600000);
                                AlarmBroadcastReceiver.getInstance().setAlarmCallback(UnderAgeRequest.this);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (listener != null) {
                    listener.isLoginLimit(limited);
                }
            }
        }.sendRequest(new ApiRequest("user/underage", SDKSettings.gameId, SDKSettings.channelId, uid));
    }

    private void schedule(String action, int code, long delay) {
        Intent intent = new Intent(action).setClass(context, AlarmBroadcastReceiver.class);
        // With flags 0 an existing matching PendingIntent is reused. Setting it again replaces
        // that alarm's earlier time.
        PendingIntent sender = PendingIntent.getBroadcast(context, code, intent, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device, so changing the clock moves these
        // alarms.
        am.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, sender);
    }

    private void showExitDialog(int text) {
        new AlertDialog.Builder(context).setTitle(R.string.sh_underage_title).setMessage(text)
                .setCancelable(false)
                .setPositiveButton(R.string.sh_underage_exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Only an Activity context is finished; with any other context the dialog
                        // just closes.
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    }
                }).show();
    }

    @Override
    public void showUnderAgeDialog() {
        showExitDialog(R.string.sh_underage_time_up);
    }

    @Override
    public void showSleepDialog() {
        showExitDialog(R.string.sh_underage_sleep);
    }

    @Override
    public void sendAlive() {
        // Reports the uid stored by the last requestShowUnderAgeView call.
        new BasePresenter<BaseView>().sendRequest(new ApiRequest("user/alive", SDKSettings.gameId, SDKSettings.channelId, uid));
    }
}
