/*
 * Certification listener: after certification succeeds, it re-runs the under-age check for the
 * SDKSettings uid through the shared UnderAgeRequest, with no follow-up listener; cancelling does
 * nothing.
 */
package com.dornebex.sdk;

import com.dornebex.certification.CertificationListener;
import com.dornebex.util.SDKSettings;

import sdk.core.underage.UnderAgeRequest;

class UnderAgeCertCallback implements CertificationListener {
	final SdkManager manager;

	UnderAgeCertCallback(SdkManager manager) {
		this.manager = manager;
	}

	@Override
	public void onSuccess() {
		UnderAgeRequest underAgeRequest = UnderAgeRequest
				.getInstance(manager.activity);
		underAgeRequest.requestShowUnderAgeView(SDKSettings.uid, null, false);
	}

	@Override
	public void onCancelClick() {}
}
