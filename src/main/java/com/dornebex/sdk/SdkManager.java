package com.dornebex.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dornebex.base.BasePresenter;
import com.dornebex.base.BaseView;
import com.dornebex.certification.IdCertificationView;
import com.dornebex.login.AccountLoginView;
import com.dornebex.login.PasteLoginView;
import com.dornebex.pushBroadcast.PushBroadcast;
import com.dornebex.sdk.callback.ExitCallback;
import com.dornebex.sdk.callback.LoginCallback;
import com.dornebex.util.MD5Util;
import com.dornebex.util.ParamCodec;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.SHLog;
import com.dornebex.util.ToastUtil;
import com.dornebex.util.Utils;
import com.dornebex.util.widget.WithWebViewActivity;
import com.third.base.SdkCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import third.sdk.ThirdSDK;

import lib.core.device.AppListUtil;
import lib.core.dialog.DialogViewManager;
import lib.core.kf.KfSwitchController;
import sdk.core.http.ApiRequest;
import lib.core.notice.NoticeDialog;
import lib.core.register.AccountRegisterView;
import lib.core.register.PhoneRegisterView;
import sdk.core.underage.UnderAgeRequest;
import lib.core.widget.ExitDialog;

/**
 * Singleton that builds the signed request strings for init, login, pay, role reporting, ads and
 * paste login, and turns the server replies into SDK callbacks and settings.
 */
public class SdkManager extends BasePresenter<BaseView> {
    public final String payInitTag = "requestPayInit";
    private String sdkExtra;
    private final int timeoutMs = 200;
    Activity activity;
    private SdkService api;
    private static volatile SdkManager instance = null;

    private SdkManager() {
        this.api = new SdkRequestFactory();
    }

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a half-built
     * instance.
     */
    public static SdkManager getSdkInstance() {
        if (instance == null) {
            synchronized (SdkManager.class) {
                if (instance == null) {
                    instance = new SdkManager();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the activity for later callbacks that have no context of their own, so this must run
     * before thirdLogin, onRequestResult and the privacy dialog.
     */
    public void requestInit(Context activityinfo) {
        String channel_code;
        String game_code;
        activity = (Activity) activityinfo;
        game_code = SDKSettings.gameId;
        channel_code = SDKSettings.channelId;
        String ifa = SDKSettings.imei;
        String system = "android";
        String sys_ver = SDKSettings.version;
        String signKey = "YOUR_SIGN_KEY";
        // Ids set in SDKSettings win; manifest meta-data is read only when the game id is empty,
        // and then the channel id comes from there too.
        if (game_code == null || game_code.equals("")) {
            game_code = Utils.GetApplicationMetaData(activity, "game_id");
            channel_code = Utils.GetApplicationMetaData(activity, "channel_id");
        }
        SHLog.i("---------package_code-" + SDKSettings.package_code + "---------game_code-" + game_code + "-channel_code-" + channel_code + "-ifa-" + ifa + "-sys_ver-" + sys_ver);
        // Only shows a hint; the request is still sent with the empty or null game id.
        if (game_code == null || game_code.equals("")) {
            ToastUtil.show(activity, activity.getString(ResourceUtil.getStringId(activity, "sh_unconfig_params_tip")));
        }
        // Comma-joined, URL-encoded fields in fixed order, then the MD5 of that string plus the
        // sign key is appended as the last field. The server relies on this order, so new fields
        // go in the agreed position.
        String init_param = Utils.toURLEncoded(game_code) + "," + Utils.toURLEncoded(channel_code) + "," + Utils.toURLEncoded(ifa) + "," + Utils.toURLEncoded(system) + "," + Utils.toURLEncoded(sys_ver);
        String MD5sign = MD5Util.getMD5(init_param + signKey);
        init_param = init_param + "," + MD5sign;
        ApiRequest request = this.api.sdkInit(init_param);
        request.addRequestFormParam("sdkextra", Utils.toURLEncoded(this.getSdkExtra()));
        sendRequestWithProgress(request, activityinfo, activityinfo.getString(ResourceUtil.getStringId(activityinfo, "shsdk_init_ing")));
    }

    /**
     * Picks the first login screen: a pending paste-login token comes first, then register if no
     * username is stored, otherwise account login.
     */
    public void sdkLogin(Activity activityinfo) {
        SHLog.i("sdk userLogin start");
        if (Utils.getSharedPreferencesBoolean(activityinfo, "deepsea", "pasteLoginToken")) {
            DialogViewManager.getInstance().startDialogView(activityinfo, PasteLoginView.class);
            // The clipboard is cleared and the flag written back so the pasted token is used only
            // once.
            Utils.clearClipboard(activityinfo);
            Utils.setSharedPreferencesBoolean(activityinfo, "deepsea", "pasteLoginToken");
        } else if (Utils.getSharedPreferences(activityinfo, "deepsea", "username").equals("")) {
            if (SDKSettings.isPhoneRegister) {
                DialogViewManager.getInstance().startDialogView(activityinfo, PhoneRegisterView.class);
            } else {
                DialogViewManager.getInstance().startDialogView(activityinfo, AccountRegisterView.class);
            }
        } else {
            DialogViewManager.getInstance().startDialogView(activityinfo, AccountLoginView.class);
        }
    }

    /**
     * Unlike requestInit, the package code is the first field and the third-party message is the
     * last before the signature.
     */
    public void thirdLogin(String msg, LoginCallback loginCall) {
        UnderAgeRequest underAgeRequest = UnderAgeRequest.getInstance(activity);
        String game_code = SDKSettings.gameId;
        String channel_code = SDKSettings.channelId;
        String ifa = Utils.getImei(activity);
        String system = "android";
        String sys_ver = SDKSettings.version;
        String signKey = "YOUR_SIGN_KEY";
        String login_param = Utils.toURLEncoded(SDKSettings.package_code) + "," + Utils.toURLEncoded(game_code) + "," + Utils.toURLEncoded(channel_code) + "," + Utils.toURLEncoded(ifa) + "," + Utils.toURLEncoded(system) + "," + Utils.toURLEncoded(sys_ver) + "," + Utils.toURLEncoded(msg);
        Log.e("SHLog", "login_param" + login_param);
        String MD5sign = MD5Util.getMD5(login_param + signKey);
        login_param = login_param + "," + MD5sign;
        ApiRequest request = api.requestThirdLogin(login_param);
        request.addRequestFormParam("sdkextra", Utils.toURLEncoded(ThirdSDK.getInstance().getSDKextraInfo(activity)));
        sendRequestWithCallback(request, activity, activity.getString(ResourceUtil.getStringId(activity, "shsdk_init_login_ing")), new LoginResponseHandler(this, underAgeRequest, loginCall));
    }

    /**
     * The amount is cut to whole units: "6.99" parses to 6.99f and is sent as "6". A non-numeric
     * or missing pay_money throws here.
     */
    public void requestInitPay(HashMap<String, Object> all_info, Activity activity) {
        if (isRequestAllowed(activity)) {
            String uid;
            String role_id;
            String pay_money = (String) all_info.get("pay_money");
            float f_pay_money = Float.valueOf(pay_money).floatValue();
            String s_pay_money = "" + ((int) f_pay_money);
            // These reads are not part of the signed string; only the listed fields and order feed
            // the signature.
            Utils.toURLEncoded((String) all_info.get("uname"));
            uid = Utils.toURLEncoded((String) all_info.get("uid"));
            role_id = Utils.toURLEncoded((String) all_info.get("role_id"));
            String role_name = (String) all_info.get("role_name");
            all_info.get("role_level");
            String server_id = (String) all_info.get("server_id");
            all_info.get("server_name");
            String game_no = (String) all_info.get("game_no");
            String product_name = (String) all_info.get("product_name");
            String ext = (String) all_info.get("ext");
            // Twelve fields in fixed server order, signed with MD5 and then Base64-encoded as a
            // single param. role_id goes as a separate unsigned form field.
            String payParam = ParamCodec.getURLEncoded(new String[]{SDKSettings.gameId, SDKSettings.channelId, SDKSettings.imei, SDKSettings.system, SDKSettings.version, uid, game_no, s_pay_money, product_name, role_name, server_id, ext});
            String sign = Utils.getMD5(payParam + "YOUR_SIGN_KEY");
            String param = Utils.getBase64(payParam + "," + sign);
            ApiRequest request = api.requestInitPay(param);
            request.addRequestFormParam("sdkextra", Utils.toURLEncoded(ThirdSDK.getInstance().getSDKextraInfo(activity)));
            request.addRequestFormParam("role_id", role_id);
            sendRequestWithCallback(request, activity, activity.getString(ResourceUtil.getStringId(activity, "shsdk_pay_login_ing")), new OrderResponseHandler(this, all_info, activity));
        }
    }

    /**
     * Missing fields only trigger a toast and become empty strings, so the bundle is still built
     * and success is still reported.
     */
    void buildPayBundle(HashMap<String, Object> all_info, Activity activity) {
        all_info.get("uname");
        String uid = getRequiredParam(all_info, "uid", activity);
        String role_id = getRequiredParam(all_info, "role_id", activity);
        String role_name = getRequiredParam(all_info, "role_name", activity);
        String server_id = getRequiredParam(all_info, "server_id", activity);
        String role_level = getRequiredParam(all_info, "role_level", activity);
        String server_name = getRequiredParam(all_info, "server_name", activity);
        String game_no = getRequiredParam(all_info, "game_no", activity);
        String pay_money = getRequiredParam(all_info, "pay_money", activity);
        String product_name = getRequiredParam(all_info, "product_name", activity);
        String ext = (String) all_info.get("ext");
        SHLog.i("sdk payWith921 start");
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        bundle.putString("game_no", game_no);
        bundle.putString("order_money", pay_money);
        bundle.putString("order_name", product_name);
        bundle.putString("role_name", role_name);
        bundle.putString("server_id", server_id);
        bundle.putString("ext", ext);
        bundle.putString("role_id", role_id);
        bundle.putString("order_num", (String) all_info.get("order_num"));
        // sdkPay reads the bundle back from this key; without it sdkPay does nothing.
        all_info.put("bundle", bundle);
        SDKEntry.getSdkInstance().getCallBack().onPayInitCallback(true, this.payInitTag);
    }

    private String getRequiredParam(HashMap<String, Object> data, String key, Activity activity) {
        String value = (String) data.get(key);
        if (value != null && !value.equals("")) {
            return value;
        }
        ToastUtil.show(activity, key + "  isNull");
        return "";
    }

    public void sdkPay(Activity activity, HashMap<String, Object> payMap) {
        Bundle bundle = (Bundle) payMap.get("bundle");
        // Read before the null check, so the activity must not be null even when no bundle exists.
        int orientation = activity.getRequestedOrientation();
        if (bundle == null) {
            return;
        }
        // The portrait modes; every other mode, including unspecified, is sent as landscape.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT || orientation == ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
            bundle.putString("orientation", "portrait");
        } else {
            bundle.putString("orientation", "landscape");
        }
        String foreAct = WithWebViewActivity.class.getName();
        // Skips the launch if the pay web page is already in front, so repeated taps do not stack
        // pages. Request code 1 identifies the result.
        if (!Utils.isForeground(activity, foreAct)) {
            Utils.startActivityForResult(activity, bundle, WithWebViewActivity.class, 1);
        }
    }

    public void requestShowFloatView(Context activityinfo) {
        if (isRequestAllowed(activityinfo)) {
            String request_param = Utils.toURLEncoded(SDKSettings.gameId) + "," + Utils.toURLEncoded(SDKSettings.channelId) + "," + Utils.toURLEncoded(SDKSettings.imei) + "," + Utils.toURLEncoded(SDKSettings.system) + "," + Utils.toURLEncoded(SDKSettings.version);
            String MD5sign = MD5Util.getMD5(request_param + "YOUR_SIGN_KEY");
            request_param = request_param + "," + MD5sign;
            sendRequestWithCallback(api.requestShowFloatView(request_param), activityinfo, activityinfo.getString(ResourceUtil.getStringId(activityinfo, "shsdk_login_ing")), new FloatConfigResponseHandler(this, activityinfo));
        }
    }

    /**
     * The SDK's own server upload runs first; the JSON copy goes to the third-party SDK even if
     * that upload was rejected for missing fields.
     */
    public void uploadUserInfo(Activity activity, String type, String roleId, String roleName, String roleLevel, String serverId, String serverName, String hasGold, String vipLevel, String createTime, String sword, String ext) {
        rhUploadUserInfo(type, activity, roleId, roleName, roleLevel, serverId, serverName, hasGold, vipLevel, createTime);
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);//类型：创建--1，升级--2，进入--3
            json.put("roleId", roleId);//角色id
            json.put("roleName", roleName);//角色昵称
            json.put("roleLevel", roleLevel);//角色等级
            json.put("serverId", serverId);//游戏区服id
            json.put("serverName", serverName);//游戏区服名称
            json.put("hasGold", hasGold);
            json.put("vipLevel", vipLevel);
            json.put("createTime", createTime);
            json.put("sword", sword);
            json.put("ext", ext);
            SHLog.i(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //玩家信息
        ThirdSDK.getInstance().SDKUploadInfo(activity, SDKEntry.getSdkInstance().getCallBack(), json.toString());
    }

    public void rhUploadUserInfo(String type, Activity activity, String roleId, String roleName, String roleLevel, String serverId, String serverName, String hasGold, String vipLevel, String createTime) {
        SHLog.i("sdk uploadUserInfo");
        // Every field except type must be non-empty, or nothing is sent to the SDK server.
        if (Utils.judgeStrNull(roleId) || Utils.judgeStrNull(roleName) || Utils.judgeStrNull(roleLevel) || Utils.judgeStrNull(serverId) || Utils.judgeStrNull(serverName) || Utils.judgeStrNull(hasGold) || Utils.judgeStrNull(vipLevel) || Utils.judgeStrNull(createTime)) {
            ToastUtil.show(activity, activity.getString(ResourceUtil.getStringId(activity, "shsdk_param_miss")));
            return;
        }
        // Includes the logged-in uid from SDKSettings, so this needs a prior login. It is signed
        // and Base64-encoded the same way as the pay init.
        String uploadParam = ParamCodec.getURLEncoded(new String[]{SDKSettings.gameId, SDKSettings.channelId, SDKSettings.imei, SDKSettings.system, SDKSettings.version, SDKSettings.uid, roleId, roleName, roleLevel, serverId,
                serverName, hasGold, vipLevel, createTime});
        String sign = Utils.getMD5(uploadParam + "YOUR_SIGN_KEY");
        String param = Utils.getBase64(uploadParam + "," + sign);
        String sdkExt = ThirdSDK.getInstance().getSDKextraInfo(activity);
        // Type "1" is create, "2" level up and "3" enter game, the same as the JSON field; other
        // values send nothing.
        if (type.equals("1")) {
            SHLog.i("sdk uploadUserInfo--CREATEROLE");
            ApiRequest request = api.requestCreaterRole(param);
            request.addRequestFormParam("sdkextra", Utils.toURLEncoded(sdkExt));
            sendRequest(request);
        } else if (type.equals("3")) {
            SHLog.i("sdk uploadUserInfo--ENTERGAME");
            ApiRequest request = api.requestEnterGame(param);
            request.addRequestFormParam("sdkextra", Utils.toURLEncoded(sdkExt));
            sendRequest(request);
        } else if (type.equals("2")) {
            ApiRequest request = api.requestRoleUpgrade(param);
            request.addRequestFormParam("sdkextra", Utils.toURLEncoded(sdkExt));
            sendRequest(request);
            SHLog.i("sdk uploadUserInfo--LEVELUP");
        }
    }

    /**
     * The installed app list is the last signed field, after the usual device fields.
     */
    public void uploadAppList(Context activityinfo) {
        if (isRequestAllowed(activityinfo)) {
            String channel_code = SDKSettings.channelId;
            String system = "android";
            String sys_ver = SDKSettings.version;
            String signKey = "YOUR_SIGN_KEY";
            String applist = AppListUtil.getApps(activityinfo);
            SHLog.i("---------package_code-" + SDKSettings.package_code + "---------game_code-" + SDKSettings.gameId + "-channel_code-" + channel_code + "-ifa-" + SDKSettings.imei + "-sys_ver-" + sys_ver);
            String applist_param = ParamCodec.getURLEncoded(new String[]{SDKSettings.gameId, channel_code, SDKSettings.imei, system, sys_ver, applist});
            String MD5sign = MD5Util.getMD5(applist_param + signKey);
            applist_param = applist_param + "," + MD5sign;
            sendRequestWithProgress(api.sdkUploadAppList(applist_param), activityinfo, "");
        }
    }

    public void exitGame(Activity activity, ExitCallback callback, SdkCallback tCallBack) {
        // In third-party login mode the exit goes straight to the callback and no SDK dialog is
        // shown.
        if (SDKSettings.isThirdLogin) {
            tCallBack.onExiGameCallback(true, "exitGame");
            return;
        }
        ExitDialog.Builder builder = new ExitDialog.Builder(activity);
        builder.setPositiveButton(new ExitConfirmListener(this, callback));
        builder.setnegativeButton(new DismissDialogListener(this));
        builder.Create().show();
    }

    public void initAdVideo(Activity activity) {
        String game_code = SDKSettings.gameId;
        String channel_code = SDKSettings.channelId;
        String ifa = Utils.getImei(activity);
        String system = "android";
        String sys_ver = SDKSettings.version;
        String signKey = "YOUR_SIGN_KEY";
        String initad_param = Utils.toURLEncoded(SDKSettings.package_code) + "," + Utils.toURLEncoded(game_code) + "," + Utils.toURLEncoded(channel_code) + "," + Utils.toURLEncoded(ifa) + "," + Utils.toURLEncoded(system) + "," + Utils.toURLEncoded(sys_ver);
        Log.e("SHLog", "initAd_param" + initad_param);
        String MD5sign = MD5Util.getMD5(initad_param + signKey);
        initad_param = initad_param + "," + MD5sign;
        ApiRequest request = api.requestGetAllAd(initad_param);
        request.addRequestFormParam("sdkextra", Utils.toURLEncoded(ThirdSDK.getInstance().getSDKextraInfo(activity)));
        sendRequestWithCallback(request, activity, activity.getString(ResourceUtil.getStringId(activity, "shsdk_init_ad")), new AdInitResponseHandler(this, activity));
    }

    /**
     * Stores the clipboard text first so getPasteString() has it for the get_text field. That
     * field is outside the signature and is sent by POST.
     */
    public void requestCopyGetLoginInfo(Activity activity) {
        Utils.setPasteString(activity);
        String game_code = SDKSettings.gameId;
        String channel_code = SDKSettings.channelId;
        String ifa = Utils.getImei(activity);
        String system = "android";
        String sys_ver = SDKSettings.version;
        String signKey = "YOUR_SIGN_KEY";
        String param = Utils.toURLEncoded(SDKSettings.package_code) + "," + Utils.toURLEncoded(game_code) + "," + Utils.toURLEncoded(channel_code) + "," + Utils.toURLEncoded(ifa) + "," + Utils.toURLEncoded(system) + "," + Utils.toURLEncoded(sys_ver);
        Log.e("SHLog", "param" + param);
        String MD5sign = MD5Util.getMD5(param + signKey);
        param = param + "," + MD5sign;
        ApiRequest request = api.requestCopyLogin(param);
        request.addRequestFormParam("get_text", Utils.getPasteString());
        request.setMethod("POST");
        sendRequestWithCallback(request, activity, activity.getString(ResourceUtil.getStringId(activity, "shsdk_init_ad")), new CopyLoginResponseHandler(this, activity));
    }

    public void requestGetADInfo(Activity activity) {
        sendRequestWithCallback(api.requestGetADParams(""), activity, activity.getString(ResourceUtil.getStringId(activity, "shsdk_init_ad")), new AdInfoResponseHandler(this));
    }

    // Handles server responses, dispatched by request id
    @Override
    protected void onRequestResult(String requestID, int code, String response, String message) {
        SHLog.i("requestID=" + requestID);
        if (requestID.equals("index/activate")) {
            SHLog.i("SDK-INIT==code==" + code + "===response==" + response + "===message==" + message);
            if (code == 0) {
                try {
                    Log.i("SHTest", "{\"action\":\"初始化成功\"}");
                    SHLog.d(response);
                    JSONObject json = new JSONObject(response);
                    // Server switches that decide later login, pay and register paths; opt* reads
                    // default missing flags to false and texts to "".
                    SDKSettings.isThirdLogin = json.optBoolean("third_login");
                    SDKSettings.isThirdPayment = json.optBoolean("third_pay");
                    SDKSettings.isPhoneRegister = json.optBoolean("phone_register");
                    SDKSettings.kf_phone = json.optString("kf_phone", "");
                    SDKSettings.kf_qq = json.optString("kf_qq", "");
                    SDKSettings.kf_weixin = json.optString("kf_weixin", "");
                    SDKSettings.kf_time = json.optString("kf_time", "");
                    SDKSettings.kf_qqun = json.optString("kf_qqun", "");
                    SDKSettings.lb_title = json.optString("lb_title", "");
                    SDKSettings.lb_content = json.optString("lb_content", "");
                    // getJSONObject and getInt throw if "forceupdate" or "bswitch" is missing. The
                    // rest of the block is then skipped, but the consent and init callback below
                    // still run.
                    JSONObject forceupdateJson = json.getJSONObject("forceupdate");
                    SDKSettings.url = forceupdateJson.optString("url", "");
                    SDKSettings.md5 = forceupdateJson.optString("md5", "");
                    // Force update is set only when both url and md5 are present and not JSON
                    // null.
                    SDKSettings.isForceUpdate = (forceupdateJson.isNull("url") || forceupdateJson.isNull("md5")) ? false : true;
                    SDKSettings.isPrivacyPolicy = json.optBoolean("privacy_policy");//隐私协议
                    int bswitch = json.getInt("bswitch");
                    KfSwitchController.ControlKFSwitch(bswitch);
                    String isPush = Utils.getSharedPreferences("deepsea", "isPush", activity);
                    // Push broadcast starts only when no "true" preference is stored.
                    if (isPush.equals("false") || isPush == null || isPush.equals("")) {
                        PushBroadcast.startBroadcast(true, activity);
                    }
                } catch (JSONException jsonErr) {
                	SHLog.e("Constant.INIT_FAILED : " + jsonErr.toString());
                }
                String isAgreePrivacyPolicy = Utils.getSharedPreferences("deepsea", "isAgreePrivacyPolicy", activity);
                // The consent dialog delays the init callback until the user answers;
                // PrivacyDialogListener then sends the same success tags.
                if (SDKSettings.isPrivacyPolicy && (isAgreePrivacyPolicy.equals("false") || isAgreePrivacyPolicy == null || isAgreePrivacyPolicy.equals(""))) {
                    NoticeDialog noticeDialog = new NoticeDialog(activity);
                    noticeDialog.setOnNoticeDialogClickListener(new PrivacyDialogListener(this));
                    noticeDialog.show();
                } else if (SDKSettings.isThirdLogin || SDKSettings.isThirdPayment) {
                    SDKEntry.getSdkInstance().getCallBack().onInitCallback(true, "thirdStartInit");
                } else {
                    SDKEntry.getSdkInstance().getCallBack().onInitCallback(true, "requestInitSuccess");
                }
            } else {
                SDKEntry.getSdkInstance().getCallBack().onInitCallback(false, "");
                ToastUtil.show(activity, activity.getString(ResourceUtil.getStringId(activity, "shsdk_init_fail")));
            }
        } else if (requestID.equals("game/createrole") || requestID.equals("game/roleuplevel")) {
            SHLog.i("SDK-UPLOAD_USER_INFO==code==" + code + "===response==" + response + "===message==" + message);
            if (requestID.equals("game/createrole")) {
                Log.i("SHTest", "{\"action\":\"创建角色\"}");
            } else {
                Log.i("SHTest", "{\"action\":\"角色升级\"}");
            }
            if (code == 0) {
                SDKEntry.getSdkInstance().getCallBack().onUploadInfoCallback(true, "requestUploadUserInfo");
            } else {
                SDKEntry.getSdkInstance().getCallBack().onUploadInfoCallback(false, response);
            }
        } else if (requestID.equals("game/entergame")) {
            SHLog.i("SDK-UPLOAD_SDK921_USER_ENTER_GAME==code==" + code + "===response==" + response + "===message==" + message);
            Log.i("SHTest", "{\"action\":\"进入游戏\"}");
            if (code == 0) {
                try {
                    // A quick substring test before parsing. "sm" holds a JSON object encoded as a
                    // string, so it is parsed a second time.
                    if (response.contains("sm")) {
                        JSONObject jo_msg = new JSONObject(response);
                        String sm = jo_msg.getString("sm");
                        JSONObject jo_sm = new JSONObject(sm);
                        int force = jo_sm.getInt("force");
                        String show_text = jo_sm.optString("show_text");
                        if (!TextUtils.isEmpty(show_text)) {
                            Toast.makeText(activity, show_text, Toast.LENGTH_LONG).show();
                        }
                        IdCertificationView idCertificationView = new IdCertificationView(activity);
                        // force == 1 presents the ID check as mandatory; otherwise it is optional.
                        if (force == 1) {
                            idCertificationView.setForceView();
                        }
                        idCertificationView.setCertificationListener(new UnderAgeCertCallback(this));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sent even when the sm block failed to parse, so the game is not blocked by the
                // ID check.
                SDKEntry.getSdkInstance().getCallBack().onUploadInfoCallback(true, "requestUploadUserInfo");
            } else {
                SDKEntry.getSdkInstance().getCallBack().onUploadInfoCallback(false, response);
            }
        }
    }

    public String getSdkExtra() {
        return this.sdkExtra;
    }

    public void setSdkExtra(String sdkExtra) {
        this.sdkExtra = sdkExtra;
    }
}
