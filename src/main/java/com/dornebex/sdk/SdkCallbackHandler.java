/*
 * Receives results from the SDK core and the third-party SDK and turns them into calls on the
 * callbacks held by SDKEntry. It reads and writes the entry's shared fields (activity, callbacks,
 * payParams, thirdSdk, initSuccess) and static SDKSettings flags, which decide between the SDK's
 * own flow and thirdSdk. Several messages are routed by comparing msg with literals using ==,
 * which compares references, so only the same interned constant matches.
 */
package com.dornebex.sdk;

import android.os.Message;
import android.util.Log;

import com.NXBAdvertise.AdvertisePaymentInfo;
import com.dornebex.login.LoginResult;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.SHLog;
import com.third.base.SdkCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.core.hotfix.HotFixManager;
import sdk.core.pay.PayHandler;
import sdk.core.permission.PermissionHelper;
import sdk.core.update.GameUpdater;
import sdk.core.update.UpdateInfo;

class SdkCallbackHandler implements SdkCallback {
    final SDKEntry entry;

    SdkCallbackHandler(SDKEntry entry) {
        this.entry = entry;
    }

    /**
     * On success it either hands init to the third-party SDK or runs the SDK's own start-up
     * sequence; on failure it clears initSuccess and reports code -100.
     */
    public void onInitCallback(boolean success, String msg) {
        SHLog.i("onInitCallback===success==" + success + "===msg==" + msg);
        if (success) {
            this.entry.initSuccess = true;
            if (msg == "thirdStartInit") {
                this.entry.thirdSdk.SDKInit(this.entry.activity, this.entry.sdkCallback, this.entry.initCallback);
                // A positive pendingLoginCount causes one SDKLogin right after SDKInit; the count
                // is not changed here, and the return skips onInitSuccess.
                if (this.entry.pendingLoginCount > 0) {
                    this.entry.thirdSdk.SDKLogin(this.entry.activity, this.entry.sdkCallback, null);
                }
                return;
            }
            SdkManager.getSdkInstance().requestCopyGetLoginInfo(this.entry.activity);
            if (!SDKSettings.isThirdLogin) {
                // Permissions are requested only when login is not handled by the third-party SDK.
                PermissionHelper.requestPermission(this.entry.activity, this.entry.permissionCallback);
            }
            // A forced update checks against the md5 and url in SDKSettings; UpdateCheckCallback
            // exits the process if the update fails.
            if (SDKSettings.isForceUpdate) {
                UpdateInfo updateCheckInfo = new UpdateInfo();
                updateCheckInfo.setMd5(SDKSettings.md5);
                updateCheckInfo.setUrl(SDKSettings.url);
                this.entry.gameUpdater = new GameUpdater(this.entry.activity, updateCheckInfo);
                this.entry.gameUpdater.updateGame(new UpdateCheckCallback(this));
            }
            // onInitSuccess is reported before the app-list upload, the ad-info request and the
            // hot-fix request are started.
            this.entry.initCallback.onInitSuccess(0, this.entry.activity.getString(ResourceUtil.getStringId(this.entry.activity, "shsdk_init_success")));
            SdkManager.getSdkInstance().uploadAppList(this.entry.activity);
            SdkManager.getSdkInstance().requestGetADInfo(this.entry.activity);
            HotFixManager fix = HotFixManager.getInstance(this.entry.activity);
            fix.hotFixRequest();
            return;
        }
        this.entry.initSuccess = false;
        this.entry.initCallback.onInitFailed(-100, this.entry.activity.getString(ResourceUtil.getStringId(this.entry.activity, "shsdk_init_fail")));
    }

    public void onUserCenterCallback(boolean success, String msg) {
        SHLog.i("onUserCenterCallback==success:" + success + "===msg==" + msg);
        // Only "openThirdUserCenter" opens the third-party user centre; anything else is just
        // logged.
        if (success && msg == "openThirdUserCenter") {
            this.entry.thirdSdk.SDKUserCenter(this.entry.activity, this.entry.sdkCallback, null);
        }
    }

    public void onUploadInfoCallback(boolean success, String msg) {
        SHLog.i("onUploadInfoCallback==success:" + success + "===msg==" + msg);
        if (success) {
            // Success with "requestUploadUserInfo" sends the role level to the advertising
            // manager; a failure passes msg to the third-party upload instead.
            if (msg == "requestUploadUserInfo") {
                this.entry.advertiseManager.setUpdateLevel(this.entry.activity, this.entry.roleLevelInfo);
            }
            return;
        }
        this.entry.thirdSdk.SDKUploadInfo(this.entry.activity, this.entry.sdkCallback, msg);
    }

    public void onPayExtParamCallback(boolean success, Object obj, String url) {
        SHLog.i("onUploadInfoCallback==success:" + success + "===obj==" + obj + "===url==" + url);
        Message payMsg = new Message();
        payMsg.what = 1;
        // obj must be a HashMap of pay parameters; url is added and the map goes to a new
        // PayHandler as message 1.
        HashMap paramsData = (HashMap) obj;
        paramsData.put("url", url);
        payMsg.obj = paramsData;
        new PayHandler().sendMessage(payMsg);
    }

    public void onPayFinishCallback(boolean success, String msg) {
        SHLog.i("onPayFinishCallback==success:" + success + "===msg==" + msg);
        AdvertisePaymentInfo paymentInfo = new AdvertisePaymentInfo();
        // pay_money is a decimal string truncated to an int for the ad report, so "6.99" becomes
        // 6; a missing value makes Double.valueOf throw NullPointerException.
        paymentInfo.amount = Double.valueOf((String) this.entry.payParams.get("pay_money")).intValue();
        paymentInfo.contentId = "1";
        if (success) {
            paymentInfo.success = true;
            this.entry.payCallback.onPaySuccess(0, msg);
        } else {
            paymentInfo.success = false;
            this.entry.payCallback.onPayFailed(-1, msg);
        }
        this.entry.advertiseManager.paymentFinish(this.entry.activity, paymentInfo);
    }

    public void onPayInitCallback(boolean success, String msg) {
        SHLog.i("onPayInitCallback==success:" + success + "===msg==" + msg);
        if (success) {
            this.entry.activity.runOnUiThread(new PayRunnable(this));
        } else {
            this.entry.payCallback.onPayFailed(-1, msg);
        }
    }

    public void onLoginCallback(boolean success, String msg) {
        SHLog.i("onLoginCallback==success:" + success);
        if (success) {
            // With own-account login, msg is JSON whose uid and token form the LoginResult; with
            // third-party login the raw msg goes to SdkManager.thirdLogin.
            if (!SDKSettings.isThirdLogin) {
                LoginResult loginResult = new LoginResult();
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    String uid = jsonObject.getString("uid");
                    String token = jsonObject.getString("token");
                    loginResult.setUid(uid);
                    loginResult.setToken(token);
                    if (this.entry.loginCallback != null) {
                        Log.i("SHTest", "{\"action\":\"登录成功\"}");
                        this.entry.loginCallback.onLoginSuccess(0, loginResult);
                        return;
                    }
                    // A missing loginCallback or a JSON error ends the success path without any
                    // notification.
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
            }
            if (this.entry.loginCallback != null) {
                SdkManager.getSdkInstance().thirdLogin(msg, this.entry.loginCallback);
                return;
            }
            return;
        }
        this.entry.loginCallback.onLoginFailed(0, msg);
    }

    public void onLogOutCallback(boolean success, String msg) {
        SHLog.i("onLogOutCallback==success:" + success + "===msg==" + msg);
        if (success) {
            this.entry.logoutCallback.onLogoutSuccess();
        } else {
            this.entry.logoutCallback.onLogoutFailed();
        }
    }

    public void onExiGameCallback(boolean success, String msg) {
        Log.e("SHLog", msg);
        if (success) {
            // Only "exitGame" exits through the third-party SDK; other success messages go
            // straight to exitCallback, and a failure does nothing.
            if (msg == "exitGame") {
                this.entry.thirdSdk.SDKExit(this.entry.activity, this.entry.sdkCallback, null);
            } else {
                this.entry.exitCallback.onExit(success);
            }
        }
    }
}
