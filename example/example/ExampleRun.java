package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dornebex.util.SDKSettings;
import com.dornebex.util.widget.WithWebViewActivity;
import com.shenhai.sjxl.am.R;

import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import sdkstub.SdkServer;

/**
 * Starts the example game under Robolectric against the SDK server stand-in and plays the
 * player's part: registers an account, leaves the pay page unpaid and confirms the exit.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    @Test
    public void run() {
        SDKSettings.baseUrl = SdkServer.start();
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();

        Dialog login = waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(R.id.sh_login_uname) != null) {
                    return d;
                }
            }
            return null;
        });
        System.out.println("[player] registers the account player1");
        ((TextView) login.findViewById(R.id.sh_login_uname)).setText("player1");
        ((TextView) login.findViewById(R.id.sh_login_pwd)).setText("secret1");
        login.findViewById(R.id.sh_login_submit).performClick();

        Intent payPage = waitFor(() -> {
            Intent started = shadowOf(game).getNextStartedActivity();
            return started == null || started.getComponent() == null
                    || !started.getComponent().getClassName().equals(WithWebViewActivity.class.getName()) ? null : started;
        });
        System.out.println("[player] closes the pay page " + payPage.getExtras().getString("orientation") + " without paying");
        Robolectric.buildActivity(WithWebViewActivity.class, payPage).setup().get().finish();

        AlertDialog exit = waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() ? d : null;
        });
        System.out.println("[player] confirms the exit dialog");
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T> T waitFor(Supplier<T> what) {
        long end = System.currentTimeMillis() + 10000;
        T found;
        while ((found = what.get()) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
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
