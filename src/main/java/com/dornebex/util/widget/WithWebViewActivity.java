package com.dornebex.util.widget;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.client.X5client.X5WebView;
import com.dornebex.sdk.SDKEntry;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.Utils;

/** Pay page of one order in a web view; reports the payment result once when it closes. */
public class WithWebViewActivity extends Activity {
    /**
     * Set only by the web view's message handler when a page reports a pay result with
     * status=paid; never cleared afterwards.
     */
    private boolean paid;
    /**
     * Both finish and onDestroy call report, so this flag makes the result and the callback go out
     * once.
     */
    private boolean reported;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras are read as an empty bundle, so every lookup below falls back to its
        // default.
        Bundle b = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        String orientation = b.getString("orientation", "");
        // Any other value keeps the orientation the activity already has.
        if (orientation.equals("portrait")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (orientation.equals("landscape")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        String url = b.getString("url");
        // An explicit url wins; otherwise the pay page is built from the URL-encoded order_num.
        if (TextUtils.isEmpty(url)) {
            url = SDKSettings.baseUrl + "pay/page?o_num=" + Utils.toURLEncoded(b.getString("order_num"));
        }
        X5WebView webView = new X5WebView(this);
        // The handler runs on the main looper, the same thread report runs on.
        webView.setMessageHandler(new Handler(Looper.getMainLooper(), msg -> {
            String page = String.valueOf(msg.obj);
            if (page.contains("pay/result") && page.contains("status=paid")) {
                paid = true;
            }
            return true;
        }));
        setContentView(webView);
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void finish() {
        // report runs before super.finish, so setResult lands in the result this finish delivers.
        report();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        report();
        super.onDestroy();
    }

    private void report() {
        if (reported) {
            return;
        }
        reported = true;
        setResult(paid ? RESULT_OK : RESULT_CANCELED);
        String text = getString(ResourceUtil.getStringId(this, paid ? "shsdk_pay_success" : "shsdk_pay_unpaid"));
        SDKEntry.getSdkInstance().getCallBack().onPayFinishCallback(paid, text);
    }
}
