/*
 * Certification listener set by OrderResponseHandler: on success it builds a new UnderAgeRequest
 * for that handler's activity and repeats the under-age check for the current uid, with no
 * listener; cancelling is ignored.
 */
package com.dornebex.sdk;

import com.dornebex.certification.CertificationListener;
import com.dornebex.util.SDKSettings;

import sdk.core.underage.UnderAgeRequest;

class UnderAgeDialogCallback implements CertificationListener {
	final OrderResponseHandler handler;

	UnderAgeDialogCallback(OrderResponseHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onSuccess() {
		UnderAgeRequest underAgeRequest = new UnderAgeRequest(handler.activity);
		underAgeRequest.requestShowUnderAgeView(SDKSettings.uid, null, false);
	}

	@Override
	public void onCancelClick() {}
}
