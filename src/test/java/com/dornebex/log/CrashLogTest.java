package com.dornebex.log;

import static org.junit.Assert.*;

import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import testsupport.SdkTestCase;

public class CrashLogTest extends SdkTestCase {
    @Test
    public void uncaughtExceptionReachesDatedLogFile() throws Exception {
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> passedOn = new ArrayList<>();
        // Installed before initGame, so the SDK's crash handler sees it as the previous handler.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        try {
            initGame("1001");
            Thread crash = new Thread(() -> { throw new IllegalStateException("boom-crash"); });
            crash.start();
            crash.join();
            // The log directory is the same one the SDK chooses: external storage when mounted,
            // otherwise the files directory.
            File root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? Environment.getExternalStorageDirectory() : activity.getFilesDir();
            File log = new File(root, "SHLog/log-" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".log");
            String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
            assertTrue(text, text.contains("SHTest") && text.contains("boom-crash"));
            // The crash must also be handed on to the previous handler, exactly once.
            assertEquals(1, passedOn.size());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
