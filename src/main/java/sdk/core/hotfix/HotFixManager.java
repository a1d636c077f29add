package sdk.core.hotfix;

import android.content.Context;

import com.dornebex.base.BasePresenter;
import com.dornebex.base.BaseView;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.SHLog;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.core.http.ApiRequest;
import sdk.core.update.GameUpdater;

/** Asks the server for a patch of this game version and downloads it when one is offered. */
public class HotFixManager {
    private static HotFixManager instance;
    private Context context;

    /**
     * There is one shared instance. Every call replaces its context with the application context,
     * so no Activity is kept alive by it.
     */
    public static synchronized HotFixManager getInstance(Context context) {
        if (instance == null) {
            instance = new HotFixManager();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void hotFixRequest() {
        // Every patch is written to files/hotfix.patch and overwrites the one before.
        final File target = new File(context.getFilesDir(), "hotfix.patch");
        new BasePresenter<BaseView>() {
            @Override
            protected void onRequestResult(String id, int ret, String msg, String message) {
                // Any non-zero ret ends here without a patch or a log.
                if (ret != 0) {
                    return;
                }
                try {
                    JSONObject patch = new JSONObject(msg);
                    final String url = patch.optString("url");
                    final String md5 = patch.optString("md5");
                    // optString yields "" for a missing key, so both url and md5 must be present.
                    if (url.isEmpty() || md5.isEmpty()) {
                        return;
                    }
                    // The download blocks on the network, so it runs on its own thread. Its
                    // outcome is only logged.
                    new Thread(new Runnable() {
                        public void run() {
                            SHLog.i("hotfix " + (GameUpdater.download(url, md5, target) != null ? "ready" : "failed"));
                        }
                    }).start();
                } catch (JSONException e) {
                    SHLog.e("hotfix answer: " + e);
                }
            }
        }.sendRequest(new ApiRequest("index/hotfix", SDKSettings.gameId, SDKSettings.channelId, SDKSettings.version));
    }
}
