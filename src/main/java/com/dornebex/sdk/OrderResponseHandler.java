/*
 * Handles the reply to a pay-order request, closing the progress dialog first. A non-zero ret
 * shows msg or, when msg carries "sm", opens an identity-certification view and shows its
 * show_text. With ret 0 it records the third-party-payment flag, copies the order number and
 * third-party extra into the caller's params map, and passes the map to buildPayBundle. A network
 * failure reports onPayInitCallback(false) and shows a time-out toast.
 */
package com.dornebex.sdk;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dornebex.certification.IdCertificationView;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.SHLog;
import com.dornebex.util.ToastUtil;
import com.third.base.SdkCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.core.http.callback.ResponseCallback;

class OrderResponseHandler implements ResponseCallback {
	final HashMap params;
	final Activity activity;
	final SdkManager manager;

	OrderResponseHandler(SdkManager manager, HashMap params,
			Activity activity) {
		this.manager = manager;
		this.params = params;
		this.activity = activity;
	}

	@Override
	public void onResponse(int statusCode, String responseString, String message) {
		SHLog.i("ServerOnResponse === code === " + statusCode
				+ " === response === " + responseString + " === message === " + message);
		manager.dismissProgressDialog();
		try {
			JSONObject jo = new JSONObject(responseString);
			int ret = jo.getInt("ret");
			String msg = jo.getString("msg");
			if (ret != 0) {
				try {
					// The check is a substring test on raw msg; text that is not JSON throws below
					// and the inner catch only logs it, so no toast appears.
					if(msg.contains("sm")){
						JSONObject jo_msg = new JSONObject(msg);
						String sm=jo_msg.optString("sm");
						
						IdCertificationView idCertificationView=new IdCertificationView(
								activity);

						idCertificationView
						.setCertificationListener(new UnderAgeDialogCallback(this));
						// sm is itself JSON text, parsed again to read show_text; an empty
						// show_text skips the toast.
						String show_text = new JSONObject(sm).optString("show_text");
						if(!TextUtils.isEmpty(show_text)){
							Toast.makeText(activity, show_text, Toast.LENGTH_LONG)
							.show();
						}
					}else {
						// ret -12 shows msg even when it is empty; other codes show it only when
						// it is non-empty.
						if(ret == -12) {
							Toast.makeText(activity, msg, Toast.LENGTH_LONG)
							.show();
						}else {
							if (!TextUtils.isEmpty(msg)) {
								Toast.makeText(activity, msg, Toast.LENGTH_LONG)
								.show();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// Returning here skips buildPayBundle, so a rejected order never reaches payment.
				return;
			}
			try {
				JSONObject json = new JSONObject(msg);
				String ext = json.optString("data");

				SDKSettings.isThirdPayment = json.optBoolean("tp");
				// An empty payload arrives as the literal "[]", and params then goes on without
				// order_num or 3rdext; a missing o_num becomes "-1".
				if (!ext.equals("[]")) {
					JSONObject jo_ext = new JSONObject(ext);
					String order_no = jo_ext.optString("o_num", "-1");
					params.put("order_num", order_no);
					params.put("3rdext", jo_ext.optString("3rdext", ""));
				}
			} finally {
				// finally runs buildPayBundle even when parsing throws; the exception then still
				// reaches the outer catch and is logged.
				manager.buildPayBundle(params, activity);
			}

		} catch (JSONException e) {
			Log.e("SHLog", e.getLocalizedMessage());
		}
	}

	@Override
	public void onFailure(int statusCode, String errorResponse, String message) {
		SHLog.i("ServerOnResponse onFailure === code === " + statusCode
				+ " === errorResponse === " + errorResponse + " === message === " + message);
		SdkCallback callback = SDKEntry.getSdkInstance().getCallBack();
		callback.onPayInitCallback(false, message);
		if (null != activity) {
			ToastUtil.show(activity,
					activity.getString(ResourceUtil.getStringId(activity,
							"shsdk_request_time_out_tip")));
		}

	}

}
