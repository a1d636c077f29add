package com.dornebex.sdk;

import sdk.core.update.UpdateCallback;

// Quits the app when the forced update did not succeed
class UpdateCheckCallback implements UpdateCallback {
	final SdkCallbackHandler handler;

	UpdateCheckCallback(SdkCallbackHandler handler) {
		this.handler = handler;
	}

	@Override
	public void callback(boolean success) {
		if (!success) {
			// Success does nothing. Any failure ends the process at once.
			System.exit(0);
		}
	}
}
