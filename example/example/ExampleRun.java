package example;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.dornebex.usercenter.activity.UserCenterActivity;
import com.dornebex.usercenter.activity.UserCertificationActivity;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.Utils;
import com.dornebex.util.widget.WithWebViewActivity;
import com.shenhai.sjxl.am.R;
import com.tallerel.sdk.ui.widget.RedPointImageView;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Scanner;
import java.util.function.Supplier;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import sdkstub.SdkServer;
import testsupport.SdkTestCase;

/**
 * Starts the example game under Robolectric against the SDK server stand-in and plays the
 * player's part, one game of the stand-in's data at a time. Each game starts as in a new process:
 * SdkTestCase puts the SDK's static state back and empties the stand-in.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ExampleRun extends SdkTestCase {
    /**
     * The activity of the latest launch; start() replaces it, so every helper reading game looks
     * at the most recent start.
     */
    private GameActivity game;

    /** Game 1001, own accounts: register, real-name check, float ball, pay, switch account, exit. */
    @Test
    public void game1001() throws Exception {
        start("1001");
        heard("onInitSuccess");
        sdk("switches stored: third login " + SDKSettings.isThirdLogin + ", phone register " + SDKSettings.isPhoneRegister
                + ", privacy " + SDKSettings.isPrivacyPolicy + ", service QQ " + SDKSettings.kf_qq);
        // Waits until the server has seen the hotfix request, so the path list printed next does
        // not depend on timing.
        waitFor(() -> SdkServer.paths().contains("index/hotfix") ? "" : null);
        System.out.println("[server] has seen " + SdkServer.paths());

        player("taps login");
        game.login();
        Dialog login = dialogWith(R.id.sh_login_uname);
        sdk("login dialog shows " + view(login));
        player("types the name player1, leaves the password empty and registers");
        type(login, R.id.sh_login_uname, "player1");
        // The password is still empty, so submitting should be refused with a toast; toastAfter
        // counts toasts so an older one is not mistaken for it.
        toastAfter(() -> login.findViewById(R.id.sh_login_submit).performClick());
        player("types the password secret1 and registers");
        type(login, R.id.sh_login_pwd, "secret1");
        login.findViewById(R.id.sh_login_submit).performClick();
        heard("onLoginSuccess");

        Dialog realName = dialogWith(R.id.sh_cert_name);
        player("enters name and ID number in the real-name check");
        type(realName, R.id.sh_cert_name, "Li Lei");
        type(realName, R.id.sh_cert_id, "110101199001011234");
        realName.findViewById(R.id.sh_cert_submit).performClick();
        // waitFor treats null as "not yet", so the dialog itself is returned once it has closed,
        // only to end the wait.
        waitFor(() -> realName.isShowing() ? null : realName);
        sdk("real-name check passed and closed");
        sdk("ad params from init: role level " + SDKSettings.ad_limit_rolelevel + ", money " + SDKSettings.ad_limit_money);

        View ball = waitFor(() -> window(R.id.iv_ball));
        // The red point can be set after the ball first shows, so it gets its own wait.
        waitFor(() -> redPoint(ball, R.id.iv_ball) ? ball : null);
        sdk("float ball shows, with a red point");
        // Three seconds of main-thread time let timed moves of the ball run; this run reads an x
        // below zero as the ball sitting partly past the left edge.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        int x = ((WindowManager.LayoutParams) ball.getLayoutParams()).x;
        sdk("3 s later the ball sits at x=" + x + (x < 0 ? ", half off the edge" : ", on the screen"));
        player("taps the float ball");
        tap(ball);
        View menu = window(R.id.tv_user_name);
        sdk("menu shows the player " + ((TextView) menu.findViewById(R.id.tv_user_name)).getText());
        player("taps beside the menu");
        // Coordinates are in the menu view's own frame; this point is taken to lie beside the
        // visible menu.
        touch(menu, ACTION_DOWN, 300, 5);
        sdk("menu " + (window(R.id.tv_user_name) == null ? "closed" : "still open"));
        // The menu is opened again, since the outside touch may have closed it.
        tap(ball);
        View items = window(R.id.tv_user_name);
        player("opens the community item, which has a red point");
        items.findViewById(R.id.layout_community).performClick();
        sdk("user center opens at " + started(UserCenterActivity.class).getStringExtra("status") + ", the red point is now "
                + (redPoint(items, R.id.iv_community) ? "on" : "off"));
        player("opens the gift item");
        items.findViewById(R.id.layout_gift).performClick();
        // started() consumes intents, so this call takes the next user center intent, the one the
        // gift item sent, not the community one read above.
        ActivityController<UserCenterActivity> center = Robolectric.buildActivity(UserCenterActivity.class, started(UserCenterActivity.class)).setup();
        // baseSetContentView adds the page's web view as the first child of fl_content.
        WebView page = (WebView) ((ViewGroup) center.get().findViewById(R.id.fl_content)).getChildAt(0);
        // The last loaded address stays null until loadUrl has run, hence the wait.
        sdk("user center shows " + waitFor(() -> shadowOf(page).getLastLoadedUrl()));
        player("taps the mail icon and binds mira.k@orchard.test");
        form(center, R.id.iv_band_email, "mira.k@orchard.test");
        player("taps the mail icon again and unbinds the mail");
        // With no values the form is submitted with its fields left as they open.
        form(center, R.id.iv_band_email);
        player("changes the password secret1 to secret2");
        form(center, R.id.iv_modify_pwd, "secret1", "secret2");
        center.get().finish();
        player("opens settings");
        items.findViewById(R.id.layout_settings).performClick();
        TextView notice = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        sdk("notice: " + notice.getText());
        // Spans come in text order; a notice with fewer than two links makes links[1] throw.
        ClickableSpan[] links = ((Spanned) notice.getText()).getSpans(0, notice.length(), ClickableSpan.class);
        player("taps the notice's two links");
        links[0].onClick(notice);
        sdk("opens " + started(UserCertificationActivity.class).getStringExtra("url") + " in its web page");
        links[1].onClick(notice);
        sdk("opens the user center at " + started(UserCenterActivity.class).getStringExtra("status"));
        ShadowDialog.getLatestDialog().dismiss();
        player("opens help");
        tap(ball);
        window(R.id.layout_help).findViewById(R.id.layout_help).performClick();
        sdk("help: " + ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText());
        ShadowDialog.getLatestDialog().dismiss();

        System.out.println("[game] sends the HIDE and SHOW float broadcasts around a cut scene");
        game.sendBroadcast(new Intent("com.tallerel.sdk.HIDE_FLOAT_VIEW"));
        // Broadcast receivers run on the main looper, so it must idle before the ball's visibility
        // is read.
        idle();
        sdk("ball " + (ball.getVisibility() == View.VISIBLE ? "visible" : "hidden"));
        game.sendBroadcast(new Intent("com.tallerel.sdk.SHOW_FLOAT_VIEW"));
        idle();
        sdk("ball " + (ball.getVisibility() == View.VISIBLE ? "visible" : "hidden"));
        player("drags the ball across the screen and lets go");
        touch(ball, ACTION_DOWN, 5, 200);
        touch(ball, ACTION_MOVE, 200, 100);
        // Checked between MOVE and UP, while the drag is still under way.
        sdk("trash " + (window(R.id.iv_trash) != null ? "shows" : "does not show"));
        touch(ball, ACTION_UP, 200, 100);
        player("drags the ball onto the trash");
        touch(ball, ACTION_DOWN, 5, 100);
        // 160,460 in the ball view's frame is where this run expects the trash to be.
        touch(ball, ACTION_MOVE, 160, 460);
        touch(ball, ACTION_UP, 160, 460);
        sdk("ball " + (window(R.id.iv_ball) == null ? "gone" : "still there") + ", toast: " + ShadowToast.getTextOfLatestToast());
        // A second SHOW after the drop checks whether a removed ball returns within the same
        // launch.
        game.sendBroadcast(new Intent("com.tallerel.sdk.SHOW_FLOAT_VIEW"));
        idle();
        sdk("after SHOW the ball is " + (window(R.id.iv_ball) == null ? "still gone until the next start" : "back"));

        player("buys 60 gems for 6.99");
        game.pay();
        Intent payPage = started(WithWebViewActivity.class);
        player("closes the " + payPage.getStringExtra("orientation") + " pay page without paying");
        Robolectric.buildActivity(WithWebViewActivity.class, payPage).setup().get().finish();
        // The prefix matches onPaySuccess and onPayFailed alike.
        heard("onPay");

        player("switches account");
        game.switchAccount();
        // switchAccount logs out and then logs in, so the callbacks are awaited in that order.
        heard("onLogoutSuccess");
        Dialog again = dialogWith(R.id.sh_login_uname);
        sdk("login dialog shows " + view(again) + " filled with " + ((TextView) again.findViewById(R.id.sh_login_uname)).getText());
        player("taps log in with the filled-in password");
        again.findViewById(R.id.sh_login_submit).performClick();
        heard("onLoginSuccess");

        player("quits");
        game.quit();
        // The latest alert dialog can be one already dismissed, so it also has to be showing.
        AlertDialog exit = waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() ? d : null;
        });
        player("confirms the exit dialog");
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        heard("onExit");
    }

    /** Game 1002, a channel SDK game: login before init ends, real-name check of a minor, play limits. */
    @Test
    public void game1002() {
        player("starts game 1002, which logs in at launch, right after init");
        // Not start(): login_at_launch must be in the intent before setup runs onCreate.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).putExtra("game_id", "1002");
        game = Robolectric.buildActivity(GameActivity.class, intent.putExtra("login_at_launch", true)).setup().get();
        heard("onInitSuccess");
        heard("onLoginSuccess");
        // Looks through all captured log lines for a message ending in msg==thirdStartInit.
        sdk("init reported " + (ShadowLog.getLogs().stream().anyMatch(l -> l.msg.endsWith("msg==thirdStartInit")) ? "thirdStartInit" : "no channel init"));
        System.out.println("[server] has seen " + SdkServer.paths());

        Dialog realName = dialogWith(R.id.sh_cert_name);
        sdk("real-name check shows, " + (realName.findViewById(R.id.sh_cert_cancel).getVisibility() == View.VISIBLE ? "with" : "forced, without") + " a cancel button");
        player("enters an ID number of the wrong form");
        type(realName, R.id.sh_cert_name, "Xiao Ming");
        type(realName, R.id.sh_cert_id, "12345");
        // An ID number of the wrong length should be refused with a toast.
        toastAfter(() -> realName.findViewById(R.id.sh_cert_submit).performClick());
        player("enters a minor's ID number");
        type(realName, R.id.sh_cert_id, "110105201501010017");
        realName.findViewById(R.id.sh_cert_submit).performClick();
        waitFor(() -> realName.isShowing() ? null : realName);
        ShadowAlarmManager alarms = shadowOf(game.getSystemService(AlarmManager.class));
        // Alarms without an action are skipped; the wait lasts until both actions are scheduled.
        sdk("alarms set: " + waitFor(() -> {
            List<String> actions = new ArrayList<>();
            for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
                if (shadowOf(a.operation).getSavedIntent().getAction() != null) {
                    actions.add(shadowOf(a.operation).getSavedIntent().getAction());
                }
            }
            return actions.contains("underAgeAlive") && actions.contains("underAgeDialog") ? actions : null;
        }));

        player("plays on until the day's play time is up");
        // Firing only underAgeDialog brings up the time-up dialog without waiting for the real
        // limit.
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            if ("underAgeDialog".equals(shadowOf(a.operation).getSavedIntent().getAction())) {
                alarms.fireAlarm(a);
            }
        }
        AlertDialog timeUp = waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() ? d : null;
        });
        sdk("dialog: " + shadowOf(timeUp).getMessage());
    }

    /** Game 1003: privacy policy, phone register, hot fix, paste login. */
    @Test
    public void game1003() throws Exception {
        start("1003");
        Dialog privacy = dialogWith(R.id.sh_notice_confirm);
        sdk("privacy policy shows");
        player("declines it");
        privacy.findViewById(R.id.sh_notice_cancel).performClick();
        // isFinishing is true once finish() has been called on the game.
        sdk("the game " + (game.isFinishing() ? "closes" : "stays open"));

        // Same game launched again; this time the policy is accepted.
        start("1003");
        player("accepts the privacy policy");
        dialogWith(R.id.sh_notice_confirm).findViewById(R.id.sh_notice_confirm).performClick();
        heard("onInitSuccess");
        player("taps login");
        game.login();
        Dialog phone = dialogWith(R.id.sh_login_phone);
        sdk("login dialog shows " + view(phone));
        player("enters the phone number 13800000000 and asks for a code");
        type(phone, R.id.sh_login_phone, "13800000000");
        toastAfter(() -> phone.findViewById(R.id.sh_login_get_code).performClick());
        player("types the code from the SMS and a password, and registers");
        type(phone, R.id.sh_login_code, SdkServer.smsCode("13800000000"));
        type(phone, R.id.sh_login_pwd, "secret3");
        phone.findViewById(R.id.sh_login_submit).performClick();
        heard("onLoginSuccess");
        File patch = new File(game.getFilesDir(), "hotfix.patch");
        // The patch can be written after login, so its length is awaited until above zero.
        sdk("hot fix patch saved, " + waitFor(() -> patch.length() > 0 ? patch.length() : null) + " bytes");

        // The \A delimiter makes the whole stream one token, so next() reads the full page.
        String page = new Scanner(new URL(SDKSettings.baseUrl + "user/paste_page?uname=13800000000").openStream(), "UTF-8").useDelimiter("\\A").next();
        // Takes the text inside the token paragraph; with no such paragraph replaceAll leaves the
        // whole page unchanged.
        String token = page.replaceAll("(?s).*<p id=\"token\">([^<]*)</p>.*", "$1");
        player("copies the paste-login token " + token + " from the account page, then starts the game again");
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("", "my token " + token));
        start("1003");
        heard("onInitSuccess");
        sdk("privacy policy " + (showing(R.id.sh_notice_confirm) == null ? "not asked again" : "asked again"));
        // Login waits until the pasteLoginToken flag is stored in the deepsea preferences, or the
        // dialog could open before the token is picked up.
        waitFor(() -> Utils.getSharedPreferencesBoolean(game, "deepsea", "pasteLoginToken") ? "" : null);
        player("taps login");
        game.login();
        Dialog paste = dialogWith(R.id.sh_login_uname);
        sdk("login dialog shows " + view(paste) + " for " + ((TextView) paste.findViewById(R.id.sh_login_uname)).getText());
        paste.findViewById(R.id.sh_login_submit).performClick();
        heard("onLoginSuccess");
        player("switches account");
        game.switchAccount();
        sdk("login dialog shows " + view(dialogWith(R.id.sh_login_uname)));
    }

    /** Game 1004 with a forced update, an unknown game, and a crash written to the log file. */
    @Test
    public void game1004() throws Exception {
        // Set before any game starts, it stays in force for the rest of the JVM.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> System.out.println("[android] stops the app after " + e));
        // An unknown game id should end in onInitFailed.
        start("9999");
        heard("onInitFailed");
        sdk("toast: " + ShadowToast.getTextOfLatestToast());

        start("1004");
        heard("onInitSuccess");
        // Skips started activities until one carries the APK MIME type.
        Intent install = waitFor(() -> {
            Intent i = shadowOf(game).getNextStartedActivity();
            return i != null && "application/vnd.android.package-archive".equals(i.getType()) ? i : null;
        });
        sdk("update downloaded and checked, installer opened for " + install.getData().getPath() + " ("
                + new File(install.getData().getPath()).length() + " bytes)");

        System.out.println("[game] a game thread crashes");
        Thread crash = new Thread(() -> {
            throw new IllegalStateException("texture atlas missing");
        });
        crash.start();
        // join() makes sure the crash has been handled before the log file is read.
        crash.join();
        File root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? Environment.getExternalStorageDirectory() : game.getFilesDir();
        // The file name carries the current date as yyyy-MM-dd.
        File log = new File(root, "SHLog/log-" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".log");
        for (String line : Files.readAllLines(log.toPath())) {
            if (line.contains("SHTest")) {
                sdk(log.getName() + ": " + line);
            }
        }
    }

    /**
     * Builds and fully sets up a new GameActivity, replacing game.
     */
    private void start(String gameId) {
        player("starts game " + gameId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).putExtra("game_id", gameId);
        game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
    }

    private static void player(String text) {
        System.out.println("[player] " + text);
    }

    private static void sdk(String text) {
        System.out.println("[sdk] " + text);
    }

    /** Waits for a callback the game heard and takes it. */
    private void heard(String prefix) {
        // Removes the first match so one callback is never counted twice; returning right after
        // the remove avoids a ConcurrentModificationException.
        waitFor(() -> {
            for (String s : game.heard) {
                if (s.startsWith(prefix)) {
                    game.heard.remove(s);
                    return s;
                }
            }
            return null;
        });
    }

    private static void toastAfter(Runnable action) {
        int before = ShadowToast.shownToastCount();
        action.run();
        sdk("toast: " + waitFor(() -> ShadowToast.shownToastCount() > before ? ShadowToast.getTextOfLatestToast() : null));
    }

    /** Taps a user center icon, submits the form it opens with the values, and comes back to the user center. */
    private void form(ActivityController<UserCenterActivity> center, int icon, String... values) throws Exception {
        // The form opens from the user center, so its intent is read from that activity, not from
        // game.
        center.get().findViewById(icon).performClick();
        Intent opened = shadowOf(center.get()).getNextStartedActivity();
        sdk("opens " + opened.getComponent().getClassName().replaceAll(".*\\.", ""));
        // Builds the class named in the intent, so whichever form was opened is the one driven.
        Activity form = Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup().get();
        // Pausing and later resuming the center mimics leaving it for the form and coming back.
        center.pause();
        // The first value goes to et_field1, every later one to et_field2.
        for (int i = 0; i < values.length; i++) {
            ((TextView) form.findViewById(i == 0 ? R.id.et_field1 : R.id.et_field2)).setText(values[i]);
        }
        toastAfter(() -> form.findViewById(R.id.bt_submit).performClick());
        center.resume();
        settle();
        View mail = center.get().findViewById(R.id.iv_band_email);
        sdk("back on the user center, the mail icon is "
                + (((GradientDrawable) mail.getBackground()).getColor().getDefaultColor() == 0xFF43A047 ? "green (bound)" : "grey (unbound)"));
    }

    private static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    /**
     * The class of the content's first child tells which login layout the dialog shows.
     */
    private static String view(Dialog dialog) {
        return ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).getClass().getSimpleName();
    }

    private static boolean redPoint(View window, int id) {
        return ((RedPointImageView) window.findViewById(id)).isShowRedPoint();
    }

    /**
     * Shown dialogs include dismissed ones, so isShowing is checked too.
     */
    private static Dialog showing(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) {
                return d;
            }
        }
        return null;
    }

    private static Dialog dialogWith(int id) {
        return waitFor(() -> showing(id));
    }

    /**
     * Searches every view added to the window manager; only visible ones count.
     */
    private View window(int id) {
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews()) {
            if (v.findViewById(id) != null && v.getVisibility() == View.VISIBLE) {
                return v;
            }
        }
        return null;
    }

    /**
     * Down and up at one point with no move between, in the view's own frame.
     */
    private static void tap(View view) {
        touch(view, ACTION_DOWN, 5, 200);
        touch(view, ACTION_UP, 5, 200);
    }

    private static void touch(View view, int action, int x, int y) {
        // Down time and event time are both 0; each event is followed by 50 ms of main-thread
        // time.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        idle();
    }

    /** Lets 50 ms pass on the main thread. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The next page of the given class that was opened, skipping others. */
    private Intent started(Class<?> cls) {
        return waitFor(() -> {
            Intent i = shadowOf(game).getNextStartedActivity();
            return i != null && i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName()) ? i : null;
        });
    }

    /**
     * Polls until the supplier gives non-null, for up to 10 s of wall time. Each round runs 20 ms
     * on the main looper and sleeps 20 ms so background threads move on; still null at the end
     * throws.
     */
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
