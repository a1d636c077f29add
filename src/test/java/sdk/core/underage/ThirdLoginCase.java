package sdk.core.underage;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

import com.dornebex.login.LoginResult;
import com.dornebex.sdk.SDKEntry;
import com.dornebex.sdk.callback.InitCallback;
import com.dornebex.sdk.callback.LoginCallback;
import com.dornebex.util.SDKSettings;
import com.shenhai.sjxl.am.R;

import java.util.List;
import java.util.stream.Collectors;

import org.robolectric.shadows.ShadowDialog;

import testsupport.SdkTestCase;

/** Third login on game 1002 (login asked before init ends), entering the game, the real-name form. */
public abstract class ThirdLoginCase extends SdkTestCase {
    /**
     * Set by the login callback; null until login succeeds.
     */
    protected LoginResult result;

    protected void thirdLogin() {
        SDKSettings.gameId = "1002";
        SDKSettings.channelId = "1";
        // Init callbacks are ignored, and login is asked right away, before init ends.
        SDKEntry.getSdkInstance().init(activity, new InitCallback() {
            public void onInitSuccess(int c, String m) {}
            public void onInitFailed(int c, String m) {}
        });
        SDKEntry.getSdkInstance().login(activity, new LoginCallback() {
            public void onLoginSuccess(int c, LoginResult r) { result = r; }
            public void onLoginFailed(int c, String m) {}
        });
        waitFor(() -> result != null);
    }

    protected Dialog enterGame() {
        thirdLogin();
        return realNameForm();
    }

    /** Reports entering the game; the stand-in asks for the real-name check of an unchecked player. */
    protected Dialog realNameForm() {
        // Type 3 reports entering the game. The level and money arguments are fixed.
        SDKEntry.getSdkInstance().uploadUserInfo(activity, "3", "r1", "hero", "1", "s1", "one", "0", "0", "1", "", "");
        // The real-name form is recognised as the latest dialog that has the certificate id field.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.sh_cert_id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Actions of the scheduled alarms. */
    protected List<String> alarms() {
        // Maps each scheduled alarm to the action of the intent it will send.
        return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().stream()
                .map(a -> shadowOf(a.operation).getSavedIntent().getAction()).collect(Collectors.toList());
    }

    /**
     * Fills in name and id and submits. The caller waits for the outcome.
     */
    protected static void submit(Dialog d, String name, String id) {
        ((EditText) d.findViewById(R.id.sh_cert_name)).setText(name);
        ((EditText) d.findViewById(R.id.sh_cert_id)).setText(id);
        d.findViewById(R.id.sh_cert_submit).performClick();
    }
}
