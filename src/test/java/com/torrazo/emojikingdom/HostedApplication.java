package com.torrazo.emojikingdom;

import android.os.Environment;

import com.tencent.bugly.crashreport.CrashReport;
import com.torrazo.emojikingdom.database.DatabaseHelper;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.concurrent.Executors;

/**
 * The app as the tests and the start host it (robolectric.properties), one fresh process per test:
 * before MyApplication starts, the server stand-in is up and the app is pointed at it, as a device finds
 * its server running, and external storage is mounted as on a device. Statics that a process would not
 * carry over from an earlier test start anew: the database helper, Butter Knife's click debouncer, and
 * AsyncTask's serial queue (which a task left waiting by an earlier test would block).
 * Crash reports go to a closed local port, and a crash in a background thread is printed rather than
 * ending the test run.
 */
public class HostedApplication extends MyApplication {
    @Override
    public void onCreate() {
        // super.onCreate may install its own handler; restoring this one afterwards keeps a
        // background crash from ending the run.
        Thread.UncaughtExceptionHandler hostHandler = Thread.getDefaultUncaughtExceptionHandler();
        try {
            // Runs before super.onCreate, so the app reads the server's URL from its first use.
            AppHost.server();
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            reset(DatabaseHelper.class, "instance", null);
            reset(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
            // One thread keeps AsyncTask serial. Daemon threads let the JVM exit while a task is
            // still stuck.
            ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor(task -> {
                Thread thread = new Thread(task, "AsyncTask");
                thread.setDaemon(true);
                return thread;
            }));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Set before super.onCreate runs.
        CrashReport.setServerUrl("http://127.0.0.1:9/");
        super.onCreate();
        Thread.setDefaultUncaughtExceptionHandler(hostHandler);
    }

    static void reset(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        // A null target means only static fields can be set this way.
        field.set(null, value);
    }
}
