/*
 * Handles the buttons of a privacy notice dialog: confirming saves the agreement flag in the
 * "deepsea" preferences and reports a successful init through the SDK callback, while cancelling
 * closes the dialog and finishes the owner's activity.
 */
package com.dornebex.sdk;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.dornebex.util.SDKSettings;

import lib.core.notice.NoticeDialog;

class PrivacyDialogListener implements NoticeDialog.OnNoticeDialogClickListener {
    final SdkManager owner;

    PrivacyDialogListener(SdkManager owner) {
        this.owner = owner;
    }

    @Override
    public void onConfirmClick(Dialog dialog) {
        SharedPreferences sp = owner.activity.getSharedPreferences("deepsea", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("isAgreePrivacyPolicy", "true");
        // commit writes synchronously, so the flag is stored before the init callback fires.
        editor.commit();
        // Both branches report success; only the message differs, depending on whether third-party
        // login or payment is enabled.
        if (SDKSettings.isThirdLogin || SDKSettings.isThirdPayment) {
            SDKEntry.getSdkInstance().getCallBack().onInitCallback(true, "thirdStartInit");
        } else {
            SDKEntry.getSdkInstance().getCallBack().onInitCallback(true, "requestInitSuccess");
        }
        dialog.cancel();
    }

    @Override
    public void onCancelClick(Dialog dialog) {
        dialog.cancel();
        owner.activity.finish();
    }
}
