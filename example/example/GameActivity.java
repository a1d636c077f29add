package example;

import android.app.Activity;
import android.os.Bundle;

import com.dornebex.login.LoginResult;
import com.dornebex.sdk.SDKEntry;
import com.dornebex.sdk.callback.ExitCallback;
import com.dornebex.sdk.callback.InitCallback;
import com.dornebex.sdk.callback.LoginCallback;
import com.dornebex.sdk.callback.LogoutCallback;
import com.dornebex.sdk.callback.PayCallback;
import com.dornebex.util.SDKSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** A game's Activity: it calls the SDK as a game does and prints every callback it receives. */
public class GameActivity extends Activity {
    /**
     * One SDK object for all launches in the process.
     */
    private final SDKEntry sdk = SDKEntry.getSdkInstance();
    /** The callbacks heard and not yet looked at by the player. */
    final List<String> heard = new ArrayList<String>();

    void print(String text) {
        heard.add(text);
        System.out.println("[game] " + text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String gameId = getIntent().getStringExtra("game_id");
        // With no game_id extra the game runs as 1001; the settings are written before init reads
        // them.
        SDKSettings.gameId = gameId == null ? "1001" : gameId;
        SDKSettings.channelId = "1";
        sdk.init(this, new InitCallback() {
            public void onInitSuccess(int code, String msg) {
                print("onInitSuccess " + code + " " + msg);
            }

            public void onInitFailed(int code, String msg) {
                print("onInitFailed " + code + " " + msg);
            }
        });
        if (getIntent().getBooleanExtra("login_at_launch", false)) {
            // Login is asked for right after init is started, before its callback has come.
            login();
        }
    }

    /** The game's login button. */
    void login() {
        sdk.login(this, new LoginCallback() {
            public void onLoginSuccess(int code, LoginResult result) {
                print("onLoginSuccess uid=" + result.getUid() + " token=" + result.getToken());
                // The role is reported twice, first with 1 and then with 3 as the second argument.
                sdk.uploadUserInfo(GameActivity.this, "1", "r1", "Hero", "1", "s1", "Server 1", "0", "0", "1700000000", "", "");
                sdk.uploadUserInfo(GameActivity.this, "3", "r1", "Hero", "1", "s1", "Server 1", "0", "0", "1700000000", "", "");
            }

            public void onLoginFailed(int code, String msg) {
                print("onLoginFailed " + code + " " + msg);
            }
        });
    }

    /** The game's shop button. */
    void pay() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Every value is a string; game_no takes the current time, so each order gets a new
        // number.
        String[][] fields = {{"uid", SDKSettings.uid}, {"role_id", "r1"}, {"role_name", "Hero"}, {"role_level", "1"},
                {"server_id", "s1"}, {"server_name", "Server 1"}, {"game_no", "G" + System.currentTimeMillis()},
                {"pay_money", "6.99"}, {"product_name", "60 gems"}, {"ext", "x"}};
        for (String[] f : fields) {
            params.put(f[0], f[1]);
        }
        sdk.pay(this, params, new PayCallback() {
            public void onPaySuccess(int code, String msg) {
                print("onPaySuccess " + code + " " + msg);
            }

            public void onPayFailed(int code, String msg) {
                print("onPayFailed " + code + " " + msg);
            }
        });
    }

    /** The game's switch-account button. */
    void switchAccount() {
        sdk.logout(new LogoutCallback() {
            public void onLogoutSuccess() {
                print("onLogoutSuccess");
            }

            public void onLogoutFailed() {
                print("onLogoutFailed");
            }
        });
        // Login follows at once, without waiting for the logout callback.
        login();
    }

    /** The game's quit button. */
    void quit() {
        sdk.exit(this, new ExitCallback() {
            public void onExit(boolean exit) {
                print("onExit " + exit);
            }
        });
    }
}
