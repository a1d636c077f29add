package sdk.core.pay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dornebex.sdk.SDKEntry;
import com.dornebex.util.Utils;
import com.dornebex.util.widget.WithWebViewActivity;

import java.util.Map;

/** Opens a pay address (what 1, obj = map with "url") in the SDK's pay page. */
public class PayHandler extends Handler {
    public PayHandler() {
        // Bound to the main looper, so the pay page is started on the UI thread whoever sends the
        // message.
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other what, or an obj that is not a Map, is ignored.
        if (msg.what != 1 || !(msg.obj instanceof Map)) {
            return;
        }
        Bundle bundle = new Bundle();
        // A missing "url" key becomes the text "null" through String.valueOf.
        bundle.putString("url", String.valueOf(((Map<?, ?>) msg.obj).get("url")));
        Utils.startActivityForResult(SDKEntry.getSdkInstance().activity, bundle, WithWebViewActivity.class, 1);
    }
}
