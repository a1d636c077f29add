/*
 * Applies the floating-window configuration from the server. onResponse closes the progress dialog
 * and parses the reply into an on/off flag and a list of entry JSON strings, which it publishes
 * through FloatingUrlConfig's static setters. When the feature is on, it also creates, initialises
 * and stores the floating controller for the activity. A request failure shows a time-out toast
 * instead.
 */
package com.dornebex.sdk;

import android.app.Activity;
import android.content.Context;

import com.dornebex.floatingView.FloatingViewController;
import com.dornebex.floatingView.config.FloatingUrlConfig;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SHLog;
import com.dornebex.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.core.http.callback.ResponseCallback;

class FloatConfigResponseHandler implements ResponseCallback {
	final Context context;
	final SdkManager manager;

	FloatConfigResponseHandler(SdkManager manager, Context context) {
		this.manager = manager;
		this.context = context;
	}

	@Override
	public void onResponse(int statusCode, String responseString, String message) {
		SHLog.i("ServerOnResponse === code === " + statusCode
				+ " === response === " + responseString + " === message === "
				+ message);
		// Dismissed before the status check, so the spinner closes on every response, including
		// non-200 ones.
		manager.dismissProgressDialog();
		if (statusCode == 200) { // 服务端接收请求成功
			List<String> floatList = new ArrayList<String>();
			int isOn = 0;
			boolean isOpenFloat = false;
			try {
				JSONObject responseJson = new JSONObject(responseString);
				SHLog.i("responseJson === " + responseJson);
				int code = responseJson.getInt("ret");
				String msg = responseJson.getString("msg");

				SHLog.i("code=" + code + ",msg=" + msg);
				if (0 == code) {// 成功
					JSONObject jsonObject = new JSONObject(msg);
					isOn = jsonObject.optInt("isOn");// 是否打开
					// 如果打开
					if (1 == isOn) {
						// "float" is read as a string and re-parsed as an array; a missing key
						// yields "", which throws and resets isOn to 0 in the catch.
						JSONArray floatArray = new JSONArray(
								jsonObject.optString("float"));
						int size = floatArray.length();
						if (size > 0) {
							isOpenFloat = true;
							for (int i = 0; i < size; i++) {
								String jsonData = floatArray.getJSONObject(i)
										.toString();
								floatList.add(jsonData);
							}
						} else {
							isOpenFloat = false;
							// With an empty array only the "default" entry is listed and
							// isOpenFloat stays false.
							floatList.add(jsonObject.optString("default"));
						}
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
				// Any parse error switches the feature off, but entries added to floatList before
				// the failure are still published below.
				isOn = 0;
			}

			FloatingUrlConfig.setURLLIST(floatList);
			FloatingUrlConfig.setIsOnFloat(isOn);
			FloatingUrlConfig.setIsOpenFloat(isOpenFloat);

			if (1 == isOn) {
				FloatingViewController controller = FloatingViewController
						.getSdkInstance((Activity) context);
				controller.init();
				FloatingUrlConfig.setCONTROLLER(controller);
			}
		}
	}

	@Override
	public void onFailure(int statusCode, String errorResponse, String message) {
		SHLog.i("ServerOnResponse onFailure === code === " + statusCode
				+ " === errorResponse === " + errorResponse
				+ " === message === " + message);
		if (null != context) {
			ToastUtil.show(context,
					context.getString(ResourceUtil.getStringId(context,
							"shsdk_request_time_out_tip")));
		}
	}
}
