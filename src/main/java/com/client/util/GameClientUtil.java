package com.client.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class GameClientUtil {
    public static void ShowAlertDialog(Activity activity, String title, String message, String button,
                                       DialogInterface.OnClickListener listener) {
        // Not cancelable, so back presses and outside taps leave it open; only the button closes
        // it.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(button, listener).setCancelable(false).show();
    }
}
