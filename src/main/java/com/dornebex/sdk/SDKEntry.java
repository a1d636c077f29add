package com.dornebex.sdk;

import android.app.Activity;

import com.NXBAdvertise.AdvertiseManager;
import com.dornebex.log.LogcatHelper;
import com.dornebex.sdk.callback.ExitCallback;
import com.dornebex.sdk.callback.InitCallback;
import com.dornebex.sdk.callback.LoginCallback;
import com.dornebex.sdk.callback.LogoutCallback;
import com.dornebex.sdk.callback.PayCallback;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.Utils;
import com.third.base.SdkCallback;

import java.util.HashMap;

import sdk.core.permission.PermissionHelper;
import sdk.core.update.GameUpdater;
import third.sdk.ThirdSDK;

/**
 * The SDK's entry for the game: init, login, logout, pay, role reporting and exit. The game's
 * callbacks are kept here and answered through SdkCallbackHandler.
 */
public class SDKEntry {
    private static SDKEntry instance;
    public Activity activity;
    public boolean loggedIn;
    boolean initSuccess;
    /** Logins asked for before init succeeded; carried out once the third SDK is ready. */
    int pendingLoginCount;
    final ThirdSDK thirdSdk = ThirdSDK.getInstance();
    final SdkCallback sdkCallback = new SdkCallbackHandler(this);
    InitCallback initCallback;
    LoginCallback loginCallback;
    LogoutCallback logoutCallback;
    PayCallback payCallback;
    ExitCallback exitCallback;
    HashMap<String, Object> payParams;
    String roleLevelInfo;
    GameUpdater gameUpdater;
    AdvertiseManager advertiseManager;
    final PermissionHelper.PermissionCallback permissionCallback = new PermissionHelper.PermissionCallback() {
        @Override
        public void onPermissionResult() {
            SDKSettings.imei = Utils.getImei(activity);
        }
    };

    public static synchronized SDKEntry getSdkInstance() {
        if (instance == null) {
            instance = new SDKEntry();
        }
        return instance;
    }

    public SdkCallback getCallBack() {
        return sdkCallback;
    }

    public void init(Activity activity, InitCallback callback) {
        if (this.activity == null) {
            LogcatHelper.getInstance(activity).start();
        }
        this.activity = activity;
        this.initCallback = callback;
        if (Utils.judgeStrNull(SDKSettings.gameId)) {
            SDKSettings.gameId = Utils.GetApplicationMetaData(activity, "game_id");
            SDKSettings.channelId = Utils.GetApplicationMetaData(activity, "channel_id");
        }
        SDKSettings.imei = Utils.getImei(activity);
        advertiseManager = AdvertiseManager.defaultManager(activity);
        SdkManager manager = SdkManager.getSdkInstance();
        manager.setSdkExtra(thirdSdk.getSDKextraInfo(activity));
        manager.requestInit(activity);
        manager.initAdVideo(activity);
    }

    public void login(Activity activity, LoginCallback callback) {
        this.loginCallback = callback;
        if (!initSuccess) {
            pendingLoginCount++;
        } else if (SDKSettings.isThirdLogin) {
            thirdSdk.SDKLogin(activity, sdkCallback, null);
        } else {
            SdkManager.getSdkInstance().sdkLogin(activity);
        }
    }

    public void logout(LogoutCallback callback) {
        this.logoutCallback = callback;
        loggedIn = false;
        SDKSettings.uid = "";
        SDKSettings.token = "";
        sdkCallback.onLogOutCallback(true, "logout");
    }

    public void pay(Activity activity, HashMap<String, Object> params, PayCallback callback) {
        this.payParams = params;
        this.payCallback = callback;
        SdkManager.getSdkInstance().requestInitPay(params, activity);
    }

    public void uploadUserInfo(Activity activity, String type, String roleId, String roleName, String roleLevel, String serverId, String serverName, String hasGold, String vipLevel, String createTime, String sword, String ext) {
        this.roleLevelInfo = roleLevel;
        SdkManager.getSdkInstance().uploadUserInfo(activity, type, roleId, roleName, roleLevel, serverId, serverName, hasGold, vipLevel, createTime, sword, ext);
    }

    public void exit(Activity activity, ExitCallback callback) {
        this.exitCallback = callback;
        SdkManager.getSdkInstance().exitGame(activity, callback, sdkCallback);
    }
}
