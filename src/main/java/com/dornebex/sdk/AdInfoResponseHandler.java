/*
 * Handles the server reply to the ad-info request. When the HTTP status is 200 and ret is 0, it
 * copies the ROLELEVEL and LIMIT_MONEY values into static SDKSettings fields, where the rest of
 * the SDK reads them.
 */
package com.dornebex.sdk;

import android.util.Log;

import com.dornebex.util.SDKSettings;
import com.dornebex.util.SHLog;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.core.http.callback.ResponseCallback;

class AdInfoResponseHandler implements ResponseCallback {
	final SdkManager manager;

	AdInfoResponseHandler(SdkManager manager) {
		this.manager = manager;
	}

	@Override
	public void onResponse(int statusCode, String responseString, String message) {
		Log.e("SHLog", "requestGetADInfo code" + statusCode);
		if (statusCode == 200) {
			Log.e("SHLog", "initAd_onResponse : " + responseString);
			try {
				JSONObject responseJson = new JSONObject(responseString);
				SHLog.i("responseJson === " + responseJson);
				int code = responseJson.getInt("ret");
				// msg holds JSON text rather than a nested object, so it is parsed a second time;
				// malformed text lands in the catch and leaves the settings unchanged.
				String msg = responseJson.getString("msg");
				if(0==code){//成功
					JSONObject msg_json = new JSONObject(msg);
					// Missing keys become empty strings, so the settings are overwritten with ""
					// rather than kept.
					String rolelevel=msg_json.optString("ROLELEVEL", "");
					String limit_money=msg_json.optString("LIMIT_MONEY", "");
					
					SDKSettings.ad_limit_rolelevel=rolelevel;
					SDKSettings.ad_limit_money=limit_money;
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
