/*
 * Processes the copy-login reply. With HTTP 200 and ret 0, it reads "u" and "p" from the msg
 * object and trims fixed padding before and after Base64 decoding. It then stores the username and
 * an encrypted password in the "deepsea" preferences and sets pasteLoginToken.
 */
package com.dornebex.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dornebex.util.SHLog;
import com.dornebex.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.core.http.callback.ResponseCallback;

class CopyLoginResponseHandler implements ResponseCallback {
	final Activity activity;
	final SdkManager manager;

	CopyLoginResponseHandler(SdkManager manager,
			Activity activity) {
		this.manager = manager;
		this.activity = activity;
	}

	@Override
	public void onResponse(int statusCode, String responseString, String message) {
		if (statusCode == 200) { // 服务端接收请求成功
			Log.e("SHLog", "copyGetLoginInfo_onResponse");
			try {
				JSONObject responseJson = new JSONObject(responseString);
				int code = responseJson.getInt("ret");
				if (0 == code) { // 获取登录信息成功
					JSONObject msg = responseJson.getJSONObject("msg");
					JSONObject json_msg = new JSONObject(msg.toString());
					SHLog.i("json_msg received");
					// Credentials arrive Base64-encoded with padding characters around them
					String uname_first = json_msg.optString("u", "");
					String pwd_first = json_msg.optString("p", "");
					// substring(3) drops the first three characters; an empty or shorter value,
					// including the "" default for a missing key, throws
					// StringIndexOutOfBoundsException, which is not a JSONException and propagates
					// out of onResponse.
					String uname_second = uname_first.substring(3);
					String pwd_second = pwd_first.substring(3);
					String uname_third = Utils.decoBase64(uname_second);
					String pwd_third = Utils.decoBase64(pwd_second);
					// Drops the first 2 and last 3 decoded characters: a 10-character result keeps
					// indices 2 to 6.
					String uname = uname_third.substring(2,
							uname_third.length() - 3);
					// The password trims 5 leading and 6 trailing characters, so a 20-character
					// result keeps indices 5 to 13.
					String pwd = pwd_third.substring(5,
							pwd_third.length() - 6);
					SharedPreferences sp = activity.getSharedPreferences(
							"deepsea", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("username", uname);
					editor.putString("password", Utils.encryptPassword(pwd));
					editor.putBoolean("pasteLoginToken", true);
					// commit writes synchronously and returns only after the values are stored.
					editor.commit();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFailure(int statusCode, String errorResponse, String message) {
	}

}
