package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dornebex.usercenter.activity.UserCenterActivity;
import com.dornebex.util.widget.WithWebViewActivity;
import com.dornebex.util.SDKSettings;
import com.shenhai.sjxl.am.R;

import java.time.Duration;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import sdkstub.SdkServer;

/**
 * Starts the example game under Robolectric against the SDK server stand-in and plays the
 * player's part: registers, passes the real-name check, opens the gift page from the float ball,
 * leaves the pay page unpaid and confirms the exit.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    private GameActivity game;

    @Test
    public void run() {
        SDKSettings.baseUrl = SdkServer.start();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();

        Dialog login = dialogWith(R.id.sh_login_uname);
        System.out.println("[player] registers the account player1");
        ((TextView) login.findViewById(R.id.sh_login_uname)).setText("player1");
        ((TextView) login.findViewById(R.id.sh_login_pwd)).setText("secret1");
        login.findViewById(R.id.sh_login_submit).performClick();

        Dialog realName = dialogWith(R.id.sh_cert_name);
        System.out.println("[player] enters name and ID number in the real-name check");
        ((TextView) realName.findViewById(R.id.sh_cert_name)).setText("Li Lei");
        ((TextView) realName.findViewById(R.id.sh_cert_id)).setText("110101199001011234");
        realName.findViewById(R.id.sh_cert_submit).performClick();
        waitFor(() -> realName.isShowing() ? null : realName);
        System.out.println("[sdk] ad params from init: role level " + SDKSettings.ad_limit_rolelevel + ", money " + SDKSettings.ad_limit_money);

        View ball = waitFor(() -> window(R.id.iv_ball));
        System.out.println("[player] taps the float ball and picks the gift item");
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        System.out.println("[sdk] menu shows the player " + ((TextView) window(R.id.tv_user_name).findViewById(R.id.tv_user_name)).getText());
        window(R.id.layout_gift).findViewById(R.id.layout_gift).performClick();
        Activity center = Robolectric.buildActivity(UserCenterActivity.class, started(UserCenterActivity.class)).setup().get();
        WebView page = (WebView) ((ViewGroup) center.findViewById(R.id.fl_content)).getChildAt(0);
        System.out.println("[sdk] user center shows " + waitFor(() -> shadowOf(page).getLastLoadedUrl()));
        center.finish();

        System.out.println("[player] buys 60 gems for 6.99");
        game.pay();
        Intent payPage = started(WithWebViewActivity.class);
        System.out.println("[player] closes the " + payPage.getStringExtra("orientation") + " pay page without paying");
        Robolectric.buildActivity(WithWebViewActivity.class, payPage).setup().get().finish();

        System.out.println("[player] quits");
        game.quit();
        AlertDialog exit = waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() ? d : null;
        });
        System.out.println("[player] confirms the exit dialog");
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Dialog dialogWith(int id) {
        return waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(id) != null) {
                    return d;
                }
            }
            return null;
        });
    }

    private View window(int id) {
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews()) {
            if (v.findViewById(id) != null && v.getVisibility() == View.VISIBLE) {
                return v;
            }
        }
        return null;
    }

    private Intent started(Class<?> cls) {
        return waitFor(() -> {
            Intent i = shadowOf(game).getNextStartedActivity();
            return i != null && i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName()) ? i : null;
        });
    }

    private static <T> T waitFor(Supplier<T> what) {
        long end = System.currentTimeMillis() + 10000;
        T found;
        while ((found = what.get()) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        if (found == null) {
            throw new IllegalStateException("the game did not get there");
        }
        return found;
    }
}
