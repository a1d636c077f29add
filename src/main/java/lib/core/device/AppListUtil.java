package lib.core.device;

import android.content.Context;
import android.content.pm.PackageInfo;

public class AppListUtil {
    /** Package names of the installed apps, joined by "|". */
    public static String getApps(Context context) {
        StringBuilder sb = new StringBuilder();
        // With flag 0 every package this app can see is listed. No separator leads or trails, and
        // an empty result means none were listed.
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            if (sb.length() > 0) {
                sb.append("|");
            }
            sb.append(info.packageName);
        }
        return sb.toString();
    }
}
