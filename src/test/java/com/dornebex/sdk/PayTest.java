package com.dornebex.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.dornebex.login.LoginResult;
import com.dornebex.sdk.callback.*;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.widget.WithWebViewActivity;
import java.time.Duration;
import java.util.*;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import sdkstub.SdkServer;
import testsupport.SdkTestCase;

public class PayTest extends SdkTestCase {
    private final List<String> got = new ArrayList<>();

    void pay(String money, String roleName) {
        HashMap<String, Object> m = new HashMap<>();
        // Ten key/value pairs give 20 items. An empty roleName still yields its own item, so keys
        // and values stay paired.
        String[] kv = ("uid," + SDKSettings.uid + ",role_id,r1,role_name," + roleName + ",role_level,3,server_id,s1,server_name,S1,"
                + "game_no,g-7,pay_money," + money + ",product_name,Gems,ext,x").split(",", -1);
        for (int i = 0; i < 20; i += 2) m.put(kv[i], kv[i + 1]);
        SDKEntry.getSdkInstance().pay(activity, m, new PayCallback() {
            public void onPaySuccess(int c, String m) { got.add("paid"); }
            public void onPayFailed(int c, String m) { got.add("failed"); }
        });
        settle();
    }

    Intent started() {
        for (IntentForResult i; (i = shadowOf(activity).getNextStartedActivityForResult()) != null; )
            if (String.valueOf(i.intent.getComponent()).contains("WithWebViewActivity")) return i.intent;
        return null;
    }

    WebView page(int orientation) {
        Activity p = Robolectric.buildActivity(WithWebViewActivity.class, started()).setup().get();
        assertEquals(orientation, p.getRequestedOrientation());
        return (WebView) ((ViewGroup) p.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void payPageOrientationResultAndRefusals() {
        initGame("1001");
        loginNew("payer1", "secret1");
        activity.setRequestedOrientation(1);
        pay("6.99", "Hero");
        List<String> f = SdkServer.fields("pay/ini");
        // Fields 0-1 and 5-11 are compared. The amount 6.99 arrives as 6, so only whole units are
        // sent.
        assertEquals("[1001, 1][" + SDKSettings.uid + ", g-7, 6, Gems, Hero, s1, x]", f.subList(0, 2) + "" + f.subList(5, 12));
        WebView web = page(1);
        // The page URL carries the order number the SDK kept from pay/ini.
        String url = SDKSettings.baseUrl + "pay/page?o_num=" + SDKEntry.getSdkInstance().payParams.get("order_num");
        waitFor(() -> {
            // Each round advances the main looper by 500 ms so the delayed page load can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return url.equals(shadowOf(web).getLastLoadedUrl());
        });
        ((Activity) web.getContext()).finish();
        // An unspecified orientation gives a landscape page (0), against the portrait (1) one
        // above.
        activity.setRequestedOrientation(-1);
        pay("12", "");
        // An empty role name shows this toast, yet the page still opens below.
        assertEquals("role_name  isNull", ShadowToast.getTextOfLatestToast());
        WebView web2 = page(0);
        shadowOf(web2).getWebViewClient().onPageFinished(web2, SDKSettings.baseUrl + "pay/result?o_num=1&status=paid");
        shadowOf(Looper.getMainLooper()).idle();
        ((Activity) web2.getContext()).onBackPressed();
        // Closing the first page with no result reports a failure. Finishing on the result URL
        // with status=paid and then pressing Back reports success.
        assertEquals(Arrays.asList("failed", "paid"), got);
        pay("2001", "Hero");
        // 2001 is over the limit, so only a toast appears and no page opens.
        assertEquals("amount over limit", ShadowToast.getTextOfLatestToast());
        assertNull(started());
    }

    @Test
    public void thirdPayAndPayHandler() {
        initGame("1002");
        SDKEntry e = SDKEntry.getSdkInstance();
        e.login(activity, new LoginCallback() {
            public void onLoginSuccess(int c, LoginResult r) { }
            public void onLoginFailed(int c, String m) { }
        });
        waitFor(() -> e.loggedIn);
        pay("6", "Hero");
        // On game 1002 pay reports failure at once. The page opens only when the channel hands
        // back the extra parameters and a URL.
        assertEquals(Arrays.asList("failed"), got);
        e.getCallBack().onPayExtParamCallback(true, new HashMap<>(), "http://h/x");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://h/x", started().getStringExtra("url"));
    }
}
