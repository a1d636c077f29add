/*
 * Completes an account login from the server reply. With ret 0 it marks the SDK entry as logged in
 * and records uid, token, plat_uid and real-name status in SDKSettings. It also saves credentials
 * in the "deepsea" preferences, notifies the advertising manager and starts the push broadcast.
 * The LoginResult reaches the caller only after the under-age check, through LoginLimitCallback. A
 * non-zero ret shows msg as a toast, and a parse error reports onLoginFailed.
 */
package com.dornebex.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.NXBAdvertise.AdvertiseManager;
import com.dornebex.login.LoginResult;
import com.dornebex.pushBroadcast.PushBroadcast;
import com.dornebex.sdk.callback.LoginCallback;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.ToastUtil;
import com.dornebex.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.core.http.callback.ResponseCallback;
import sdk.core.underage.UnderAgeRequest;

class LoginResponseHandler implements ResponseCallback {
	final UnderAgeRequest underAgeRequest;
	final LoginCallback callback;
	final SdkManager manager;

	LoginResponseHandler(SdkManager manager,
			UnderAgeRequest underAgeRequest, LoginCallback callback) {
		this.manager = manager;
		this.underAgeRequest = underAgeRequest;
		this.callback = callback;
	}

	@Override
	public void onResponse(int statusCode, String responseString, String message) {
		try {
			JSONObject jo = new JSONObject(responseString);
			int ret = jo.getInt("ret");
			String msg = jo.getString("msg");
			if (ret == 0) {
				JSONObject jo_msg = new JSONObject(msg);
				String uid = jo_msg.optString("uid", "");
				// tokenid uses getString, so a missing value throws and ends in onLoginFailed; uid
				// and plat_uid fall back to empty strings.
				String token = jo_msg.getString("tokenid");
				String plat_uid = jo_msg.optString("plat_uid", "");
				boolean is_register = jo_msg
						.optBoolean("is_register", false);

				SDKEntry.getSdkInstance().loggedIn = true;
				if (is_register) {
					// A new account also triggers a registration event before the login event
					// below.
					AdvertiseManager advertiseManager = AdvertiseManager
							.defaultManager(manager.activity);
					advertiseManager.registration(manager.activity);
				}
				SDKSettings.isCertification = jo_msg
						.optString("isrealname");
				SDKSettings.uid = uid;
				SDKSettings.token = token;
				SDKSettings.plat_uid = plat_uid;
				// "t" is read after loggedIn and the SDKSettings fields are set, so a missing "t"
				// leaves those values in place while still reporting failure.
				String pwd = jo_msg.getString("t");

				SharedPreferences sp = manager.activity
						.getSharedPreferences("deepsea",
								Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("username", uid);
				editor.putString("password", Utils.encryptPassword(pwd));
				editor.putString("isPush", "true");

				editor.commit();
				LoginResult loginResult = new LoginResult();
				loginResult.setUid(uid);
				loginResult.setToken(token);
				// ext carries the whole msg JSON text, so every field of the login reply reaches
				// the callback.
				loginResult.setExt(msg);

				AdvertiseManager.defaultManager(manager.activity)
						.login(manager.activity);

				Utils.setSharedPreferences("deepsea", "isPush",
						"true", manager.activity);
				PushBroadcast.startBroadcast(false,
						manager.activity);
				// onLoginSuccess is not called here; it fires from LoginLimitCallback when this
				// request reports back, carrying ret (0) and the result built above.
				underAgeRequest.requestShowUnderAgeView(uid,
						new LoginLimitCallback(this, ret, loginResult),
						true);
			} else {
				ToastUtil.show(manager.activity, msg);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			callback.onLoginFailed(0, e.getMessage());
		}
	}

	@Override
	public void onFailure(int statusCode, String errorResponse, String message) {
	}
}
