/*
 * Confirm-button listener for an exit dialog: it dismisses the dialog first, then reports
 * onExit(true) to the supplied ExitCallback.
 */
package com.dornebex.sdk;

import android.content.DialogInterface;

import com.dornebex.sdk.callback.ExitCallback;

class ExitConfirmListener implements DialogInterface.OnClickListener {
	final ExitCallback callback;
	final SdkManager manager;

	ExitConfirmListener(final SdkManager manager, final ExitCallback callback) {
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		callback.onExit(true);
	}
}
