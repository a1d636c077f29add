package sdk.core.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.dornebex.util.SHLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/** Forced update: downloads the package, checks its MD5 and opens the installer. */
public class GameUpdater {
    private final Activity activity;
    private final UpdateInfo info;

    public GameUpdater(Activity activity, UpdateInfo info) {
        this.activity = activity;
        this.info = info;
    }

    /** Downloads on a worker thread; the callback runs on the main thread. */
    public void updateGame(final UpdateCallback callback) {
        // The external cache is used when available, otherwise the internal cache.
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        // The package is always written as update.apk, replacing any earlier download.
        final File target = new File(dir, "update.apk");
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                final File file = download(info.getUrl(), info.getMd5(), target);
                main.post(new Runnable() {
                    public void run() {
                        // The installer opens only after the MD5 matched; the callback then gets
                        // true.
                        if (file != null) {
                            install(file);
                        }
                        callback.callback(file != null);
                    }
                });
            }
        }).start();
    }

    private void install(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // NEW_TASK lets the installer start as its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (RuntimeException e) {
            SHLog.e("install not started: " + e);
        }
    }

    /** Saves url to file; returns the file when its MD5 equals md5, else deletes it and returns null. */
    public static File download(String url, String md5, File file) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                // The digest is computed in the same pass that writes the file.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    digest.update(buf, 0, n);
                }
            } finally {
                conn.disconnect();
            }
            // %032x keeps leading zeros, so a digest starting with byte 0x0f prints "0f..." rather
            // than "f...". Case is ignored.
            if (String.format("%032x", new BigInteger(1, digest.digest())).equalsIgnoreCase(md5)) {
                return file;
            }
            SHLog.e("md5 mismatch: " + url);
        } catch (Exception e) {
            SHLog.e("download failed: " + url + " " + e);
        }
        // Every failure path removes the partial file.
        file.delete();
        return null;
    }
}
