/*
 * Receives the ad-initialisation reply. With HTTP 200 and ret 0, it hands the JSON carried in the
 * "msg" string to the video-ad manager for this activity; other codes and failures are ignored.
 */
package com.dornebex.sdk;

import android.app.Activity;
import android.util.Log;

import com.dornebex.util.SHLog;
import com.videoadvertise.AdVideoManager;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.core.http.callback.ResponseCallback;

class AdInitResponseHandler implements ResponseCallback {
	final Activity activity;
	final SdkManager manager;

	AdInitResponseHandler(SdkManager manager,
			Activity activity) {
		this.manager = manager;
		this.activity = activity;
	}

	@Override
	public void onResponse(int statusCode, String responseString, String message) {
		if (statusCode == 200) {
			Log.e("SHLog", "initAd_onResponse : " + responseString);
			try {
				JSONObject responseJson = new JSONObject(responseString);
				SHLog.i("responseJson === " + responseJson);
				int code = responseJson.getInt("ret");
				String msg = responseJson.getString("msg");
				if (0 == code) {// 成功
					// Parsing and then re-serialising checks that msg is valid JSON; invalid text
					// throws into the catch, so advertisePushData is skipped.
					JSONObject msg_json = new JSONObject(msg);
					AdVideoManager adVideoManager = AdVideoManager
							.defaultManager(activity);
					adVideoManager.advertisePushData(msg_json.toString());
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
