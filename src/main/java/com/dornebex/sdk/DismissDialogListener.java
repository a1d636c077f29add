/*
 * Dialog button listener whose click only dismisses the dialog it belongs to.
 */
package com.dornebex.sdk;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final SdkManager manager;

	DismissDialogListener(final SdkManager manager) {
		this.manager = manager;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
