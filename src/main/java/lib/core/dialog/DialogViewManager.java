package lib.core.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.dornebex.util.SHLog;

/** Shows one SDK view (a View class with an (Activity) constructor) in a dialog at a time. */
public class DialogViewManager {
    private static DialogViewManager instance;
    private Dialog dialog;

    /**
     * Synchronized so concurrent first calls create one instance.
     */
    public static synchronized DialogViewManager getInstance() {
        if (instance == null) {
            instance = new DialogViewManager();
        }
        return instance;
    }

    public void startDialogView(Activity activity, Class<?> viewClass) {
        View view;
        try {
            // The view class needs a public constructor taking exactly an Activity. Otherwise the
            // error is logged and any dialog already shown stays open.
            view = (View) viewClass.getConstructor(Activity.class).newInstance(activity);
        } catch (ReflectiveOperationException e) {
            SHLog.e("startDialogView " + viewClass.getName() + ": " + e);
            return;
        }
        // The old dialog closes only after the new view is built, so a failed build leaves it in
        // place.
        closeDialogView();
        dialog = new Dialog(activity);
        // Outside taps do not close it; back still cancels it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.show();
    }

    public void closeDialogView() {
        if (dialog != null) {
            dialog.dismiss();
            // Cleared so a repeated call does nothing.
            dialog = null;
        }
    }
}
