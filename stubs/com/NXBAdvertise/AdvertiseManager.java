// Stand-in for the advertising SDK's manager: records what it is told.
package com.NXBAdvertise;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AdvertiseManager {
    private static AdvertiseManager instance;
    public final List<String> events = new ArrayList<>();
    public String level;
    public AdvertisePaymentInfo payment;

    public static AdvertiseManager defaultManager(Context context) {
        if (instance == null) {
            instance = new AdvertiseManager();
        }
        return instance;
    }

    public void registration(Activity activity) {
        events.add("registration");
    }

    public void login(Activity activity) {
        events.add("login");
    }

    public void setUpdateLevel(Activity activity, String level) {
        events.add("level " + level);
        this.level = level;
    }

    public void paymentFinish(Activity activity, AdvertisePaymentInfo info) {
        events.add("payment " + info.amount + " " + info.success);
        payment = info;
    }
}
