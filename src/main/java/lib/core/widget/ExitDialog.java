package lib.core.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dornebex.util.ResourceUtil;

/** The SDK's exit confirmation dialog. */
public class ExitDialog {
    public static class Builder {
        private final Context context;
        private DialogInterface.OnClickListener positive;
        private DialogInterface.OnClickListener negative;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            positive = listener;
            return this;
        }

        public Builder setnegativeButton(DialogInterface.OnClickListener listener) {
            negative = listener;
            return this;
        }

        /**
         * The dialog cannot be cancelled, so only the two buttons close it; a button whose
         * listener is null just dismisses.
         */
        public Dialog Create() {
            return new AlertDialog.Builder(context)
                    .setMessage(text("shsdk_exit_tip"))
                    .setPositiveButton(text("shsdk_exit_confirm"), positive)
                    .setNegativeButton(text("shsdk_exit_cancel"), negative)
                    .setCancelable(false)
                    .create();
        }

        /**
         * Resolves the string by resource name through ResourceUtil at every call.
         */
        private String text(String name) {
            return context.getString(ResourceUtil.getStringId(context, name));
        }
    }
}
