package com.dornebex.login;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dornebex.base.BasePresenter;
import com.dornebex.base.BaseView;
import com.dornebex.sdk.SDKEntry;
import com.dornebex.sdk.SdkManager;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.ToastUtil;
import com.dornebex.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import lib.core.dialog.DialogViewManager;
import sdk.core.http.ApiRequest;
import sdk.core.underage.UnderAgeRequest;

/** Base of the login and register dialog views: layout, field checks, requests, login success. */
public abstract class LoginFormView extends FrameLayout {
    protected final Activity activity;

    protected LoginFormView(Activity activity, String layout) {
        super(activity);
        this.activity = activity;
        LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, layout), this, true);
    }

    protected TextView field(String id) {
        return (TextView) findViewById(ResourceUtil.getId(activity, id));
    }

    protected String text(String id) {
        return field(id).getText().toString();
    }

    protected void onClick(String id, View.OnClickListener listener) {
        field(id).setOnClickListener(listener);
    }

    protected String stored(String key) {
        return Utils.getSharedPreferences(activity, "deepsea", key);
    }

    protected void toast(String name) {
        ToastUtil.show(activity, activity.getString(ResourceUtil.getStringId(activity, name)));
    }

    /** True when every value is filled, else a toast. */
    protected boolean filled(String... values) {
        for (String v : values) {
            if (v.isEmpty()) {
                toast("sh_login_empty");
                return false;
            }
        }
        return true;
    }

    protected void login(String uname, String pwd) {
        if (filled(uname, pwd)) {
            send(new ApiRequest("user/login", SDKSettings.gameId, SDKSettings.channelId, SDKSettings.imei, uname, pwd), pwd);
        }
    }

    /** Sends the request; a refusal toasts its reason. pwd null: not a login (code request). */
    protected void send(ApiRequest request, final String pwd) {
        new BasePresenter<BaseView>() {
            @Override
            protected void onRequestResult(String id, int ret, String msg, String message) {
                if (ret != 0) {
                    if (msg == null || msg.isEmpty()) {
                        toast("sh_login_fail");
                    } else {
                        ToastUtil.show(activity, msg);
                    }
                } else if (pwd == null) {
                    toast("sh_login_code_sent");
                } else {
                    loggedIn(msg, pwd);
                }
            }
        }.sendRequestWithProgress(request, activity, "");
    }

    private void loggedIn(String msg, String pwd) {
        try {
            JSONObject json = new JSONObject(msg);
            String uid = json.getString("uid");
            String token = json.getString("token");
            String uname = json.getString("uname");
            Utils.setSharedPreferences("deepsea", "username", uname, activity);
            Utils.setSharedPreferences("deepsea", "password", Utils.encryptPassword(pwd), activity);
            SDKSettings.uid = uid;
            SDKSettings.token = token;
            SDKSettings.uname = uname;
            SDKSettings.isCertification = json.optString("isrealname");
            SDKEntry.getSdkInstance().loggedIn = true;
            DialogViewManager.getInstance().closeDialogView();
            String result = new JSONObject().put("uid", uid).put("token", token).toString();
            SDKEntry.getSdkInstance().getCallBack().onLoginCallback(true, result);
            UnderAgeRequest.getInstance(activity).requestShowUnderAgeView(uid, null, true);
            SdkManager.getSdkInstance().requestShowFloatView(activity);
        } catch (JSONException e) {
            toast("sh_login_fail");
        }
    }
}
