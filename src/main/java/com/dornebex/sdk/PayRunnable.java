/*
 * Runs on the UI thread after pay init succeeds and chooses the payment path: the SDK's own
 * sdkPay, or the third-party SDK when SDKSettings marks third-party payment. In the third-party
 * case it first adds the "tl" and "tp" flags to payParams.
 */
package com.dornebex.sdk;

import com.dornebex.util.SDKSettings;

class PayRunnable implements Runnable {
	final SdkCallbackHandler handler;

	PayRunnable(SdkCallbackHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		if (!SDKSettings.isThirdPayment) {
			SdkManager.getSdkInstance().sdkPay(handler.entry.activity,
					handler.entry.payParams);
		} else {
			handler.entry.payParams.put("tl", SDKSettings.isThirdLogin);
			handler.entry.payParams.put("tp", SDKSettings.isThirdPayment);
			handler.entry.thirdSdk.SDKPay(handler.entry.activity, handler.entry.payParams, handler.entry.sdkCallback);
		}
	}
}
