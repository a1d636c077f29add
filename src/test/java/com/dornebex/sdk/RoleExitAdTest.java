package com.dornebex.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.AlertDialog;
import android.os.Looper;
import com.NXBAdvertise.AdvertiseManager;
import com.dornebex.sdk.callback.LogoutCallback;
import com.dornebex.util.SDKSettings;
import com.shenhai.sjxl.am.R;
import com.videoadvertise.AdVideoManager;
import java.util.*;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import sdkstub.SdkServer;
import testsupport.SdkTestCase;

public class RoleExitAdTest extends SdkTestCase {
    private final List<String> got = new ArrayList<>();

    void role(String type, String name, String level) {
        // The trailing arguments are fixed; only type, role name and level vary.
        SDKEntry.getSdkInstance().uploadUserInfo(activity, type, "r1", name, level, "s1", "S1", "100", "2", "1700", "", "");
        settle();
    }

    @Test
    public void rolesAndAds() {
        initGame("1001");
        assertTrue(AdVideoManager.defaultManager(activity).data.contains("rv-main"));
        assertEquals("10 6", SDKSettings.ad_limit_rolelevel + " " + SDKSettings.ad_limit_money);
        loginNew("role1", "secret1");
        String[] paths = {"game/createrole", "game/roleuplevel", "game/entergame"};
        // Types 1, 2 and 3 go to create-role, level-up and enter-game in turn, with levels 5, 6
        // and 7. Each report also updates the ad manager's level.
        for (int t = 1; t <= 3; t++) {
            String l = "" + (4 + t);
            role("" + t, "Hero", l);
            List<String> f = SdkServer.fields(paths[t - 1]);
            assertEquals("[1001, 1][" + SDKSettings.uid + ", r1, Hero, " + l + ", s1, S1, 100, 2, 1700]", f.subList(0, 2) + "" + f.subList(5, 14));
            assertEquals(l, AdvertiseManager.defaultManager(activity).level);
        }
        // An empty role name is refused with a toast, so level-up is still requested only once.
        role("2", "", "9");
        assertEquals(activity.getString(R.string.shsdk_param_miss), ShadowToast.getTextOfLatestToast());
        assertEquals(1, Collections.frequency(SdkServer.paths(), "game/roleuplevel"));
    }

    /**
     * Shows the exit dialog, presses the given button and lets the main looper run its result.
     */
    AlertDialog exit(int button) {
        SDKEntry.getSdkInstance().exit(activity, b -> got.add("exit " + b));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        d.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return d;
    }

    @Test
    public void exitDialog() {
        initGame("1001");
        // Cancelling closes the dialog without calling back.
        assertFalse(exit(AlertDialog.BUTTON_NEGATIVE).isShowing());
        assertTrue(got.isEmpty());
        exit(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("exit true"), got);
    }

    @Test
    public void thirdExitAndLogout() {
        initGame("1002");
        SDKEntry e = SDKEntry.getSdkInstance();
        // On game 1002 exit calls back true at once, with no dialog.
        e.exit(activity, b -> got.add("exit " + b));
        // Marks the player logged in so logout has a session to end; the test checks it is cleared
        // afterwards.
        e.loggedIn = true;
        e.logout(new LogoutCallback() {
            public void onLogoutSuccess() { got.add("logout"); }
            public void onLogoutFailed() { got.add("failed"); }
        });
        assertEquals(Arrays.asList("exit true", "logout"), got);
        assertFalse(e.loggedIn);
    }
}
