// Stand-in for the video-ad SDK's manager: records the ad data it is handed.
package com.videoadvertise;

import android.content.Context;

public class AdVideoManager {
    private static AdVideoManager instance;
    public String data;

    public static AdVideoManager defaultManager(Context context) {
        if (instance == null) {
            instance = new AdVideoManager();
        }
        return instance;
    }

    public void advertisePushData(String data) {
        this.data = data;
    }
}
