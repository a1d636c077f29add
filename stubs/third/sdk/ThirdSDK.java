// Stand-in for the channel (third-party) SDK: init and login answer at once through the given
// callbacks, billing always answers unpaid, exit answers through onExiGameCallback.
package third.sdk;

import android.app.Activity;
import android.content.Context;

import com.dornebex.sdk.callback.InitCallback;
import com.dornebex.util.Utils;
import com.third.base.SdkCallback;

import java.util.HashMap;

public class ThirdSDK {
    private static ThirdSDK instance;
    /** The last role information the game SDK passed on. */
    public String uploadedInfo;

    public static synchronized ThirdSDK getInstance() {
        if (instance == null) {
            instance = new ThirdSDK();
        }
        return instance;
    }

    public String getSDKextraInfo(Context context) {
        return "{\"channel\":\"stand-in\"}";
    }

    public void SDKInit(Activity activity, SdkCallback callback, InitCallback initCallback) {
        initCallback.onInitSuccess(0, "channel init");
    }

    /** The channel's own user for this device; the game SDK exchanges it at package/login. */
    public void SDKLogin(Activity activity, SdkCallback callback, Object ext) {
        callback.onLoginCallback(true, "channel-user-" + Utils.getImei(activity));
    }

    public void SDKUserCenter(Activity activity, SdkCallback callback, Object ext) {
    }

    public void SDKUploadInfo(Activity activity, SdkCallback callback, String info) {
        uploadedInfo = info;
    }

    public void SDKPay(Activity activity, HashMap<String, Object> params, SdkCallback callback) {
        callback.onPayFinishCallback(false, "unpaid");
    }

    public void SDKExit(Activity activity, SdkCallback callback, Object ext) {
        callback.onExiGameCallback(true, "channelExit");
    }
}
