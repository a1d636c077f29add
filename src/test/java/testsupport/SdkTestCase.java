package testsupport;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;
import android.os.Looper;

import com.dornebex.sdk.SDKEntry;
import com.dornebex.login.LoginResult;
import com.dornebex.sdk.callback.InitCallback;
import com.dornebex.sdk.callback.LoginCallback;
import com.shenhai.sjxl.am.R;
import com.dornebex.util.SDKSettings;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import sdkstub.KeystoreStandIn;
import sdkstub.SdkServer;

/**
 * Base of the SDK tests: the SDK server stand-in on 127.0.0.1, the SDK's static state put back as
 * it was before the first test, and a started plain Activity playing the game.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
    /**
     * Initial values of every non-final static field of the SDK's classes. They are taken once per
     * JVM and written back before each test.
     */
    private static final Map<Field, Object> STATICS = new HashMap<>();
    protected Activity activity;

    @Before
    public void setUpSdk() throws Exception {
        // The snapshot is taken only before the first test, so later tests go back to the first
        // state and not to one an earlier test left behind.
        if (STATICS.isEmpty()) {
            snapshotStatics();
        }
        // The restore comes before anything below touches the SDK, so it cannot overwrite the base
        // URL set after it.
        for (Map.Entry<Field, Object> e : STATICS.entrySet()) {
            e.getKey().set(null, e.getValue());
        }
        // Only the provider is replaced here. Keys already stored by alias carry over from test to
        // test, since the sdkstub classes are left out of the snapshot.
        KeystoreStandIn.install();
        // start() gives the same URL after its first call. reset() empties accounts, orders and
        // logs, so each test starts with none.
        SDKSettings.baseUrl = SdkServer.start();
        SdkServer.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Lets the SDK's worker threads answer while this test's state stands, so none reaches the next test. */
    @After
    public void finishRequests() {
        // Done when the main looper is idle and no other thread has a frame of a class in
        // "sdk.core.". After 5 s the test fails through waitFor.
        waitFor(() -> shadowOf(Looper.getMainLooper()).isIdle() && Thread.getAllStackTraces().entrySet().stream()
                .noneMatch(e -> e.getKey() != Thread.currentThread() && Stream.of(e.getValue())
                        .anyMatch(f -> f.getClassName().startsWith("sdk.core."))));
    }

    /** Keeps the initial value of every non-final static field of the SDK's own classes. */
    private static void snapshotStatics() throws Exception {
        // This path is relative to the working directory. Files.walk throws if the folder does not
        // exist.
        Path root = Paths.get("target", "classes");
        ClassLoader loader = SdkTestCase.class.getClassLoader();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                String name = root.relativize(p).toString();
                if (!name.endsWith(".class") || name.startsWith("sdkstub") || name.startsWith("com/shenhai")
                        || name.startsWith("androidx")) {
                    continue;
                }
                // This drops ".class" (6 characters) and turns the path into a class name, e.g.
                // com/dornebex/util/SDKSettings.class becomes com.dornebex.util.SDKSettings.
                // Loading with initialise true runs static initialisers, so the values kept are
                // the ones they leave.
                Class<?> cls = Class.forName(name.substring(0, name.length() - 6).replace(File.separatorChar, '.'), true, loader);
                for (Field f : cls.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                        f.setAccessible(true);
                        STATICS.put(f, f.get(null));
                    }
                }
            }
        }
    }

    /** Runs the main looper until the condition holds; fails after 5 seconds. */
    protected void waitFor(BooleanSupplier condition) {
        // The condition is checked first, so a condition that already holds returns without
        // running the looper.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not reached in 5 s");
            }
            // Runs the tasks posted to the main thread. The sleep then gives worker threads time
            // to answer.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the requests under way answer. */
    protected void settle() {
        // This always takes the full 400 ms, for answers that set no flag to wait on.
        long end = System.currentTimeMillis() + 400;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Initialises the SDK for a game of the stand-in's data, as the game does, until success. */
    protected void initGame(String gameId) {
        SDKSettings.gameId = gameId;
        SDKSettings.channelId = "1";
        // The flag is a one-element array so the anonymous callback can set it; a captured local
        // must be effectively final.
        final boolean[] done = new boolean[1];
        SDKEntry.getSdkInstance().init(activity, new InitCallback() {
            @Override
            public void onInitSuccess(int code, String msg) {
                done[0] = true;
            }

            @Override
            public void onInitFailed(int code, String msg) {
                fail("init failed: " + msg);
            }
        });
        waitFor(() -> done[0]);
        // Gives requests started after the success callback time to finish before the test goes
        // on.
        settle();
        assertTrue(done[0]);
    }

    /** Registers a new account through the SDK's register view, as a player would, and logs in. */
    protected void loginNew(String uname, String pwd) {
        final boolean[] done = new boolean[1];
        SDKEntry.getSdkInstance().login(activity, new LoginCallback() {
            @Override
            public void onLoginSuccess(int code, LoginResult result) {
                done[0] = true;
            }

            @Override
            public void onLoginFailed(int code, String msg) {
                fail("login failed: " + msg);
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.sh_login_uname)).setText(uname);
        ((TextView) dialog.findViewById(R.id.sh_login_pwd)).setText(pwd);
        dialog.findViewById(R.id.sh_login_submit).performClick();
        waitFor(() -> done[0]);
        settle();
    }
}
