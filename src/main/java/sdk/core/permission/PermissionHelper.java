package sdk.core.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/** Asks for the runtime permissions the SDK reads (device id, log file). */
public class PermissionHelper {
    /**
     * The activity's permission answer arrives with this request code.
     */
    static final int REQUEST_CODE = 100;
    static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Requests the missing ones; when none is missing the callback runs at once. */
    public static void requestPermission(Activity activity, PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        // Below API 23 permissions are granted at install, so none counts as missing.
        if (Build.VERSION.SDK_INT >= 23) {
            for (String permission : PERMISSIONS) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            callback.onPermissionResult();
        } else {
            // Here the callback is not run; it has to be triggered from the activity's permission
            // result.
            activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public interface PermissionCallback {
        void onPermissionResult();
    }
}
