package com.tallerel.sdk.common.user;

import com.dornebex.sdk.SDKEntry;
import com.dornebex.util.SDKSettings;

public class UserManager {
    public static boolean isLogin() {
        return SDKEntry.getSdkInstance().loggedIn;
    }

    public static UserInfo getUserInfo() {
        // Null when not logged in.
        return isLogin() ? new UserInfo(SDKSettings.uid, SDKSettings.uname) : null;
    }

    public static String getUserName() {
        // Returns the stored name whether or not a user is logged in.
        return SDKSettings.uname;
    }

    // accounts have no avatar
    public static String getAvatarUrl() {
        return null;
    }
}
