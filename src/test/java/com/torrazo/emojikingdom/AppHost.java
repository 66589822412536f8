package com.torrazo.emojikingdom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrazo.emojikingdom.network.EmojiApiClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/**
 * What the start and the tests share: the server stand-in the app is pointed at, the host arranged as
 * Android arranges an installed app, the activities the app starts, and waiting for async work.
 */
public final class AppHost {
    private static ApiServer server;

    private AppHost() {
    }

    /** The server stand-in, started once per run; the app's requests go to it from now on. */
    public static ApiServer server() throws Exception {
        if (server == null) {
            server = ApiServer.start();
        }
        System.setProperty(EmojiApiClient.BASE_URL_PROPERTY, server.baseUrl());
        return server;
    }

    /**
     * Installs the app as a device holds it: with an ordinary signing certificate (not the one the app
     * checks for), and, when fromMarket, installed by an app market rather than side-loaded.
     */
    public static void install(boolean fromMarket) throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        PackageInfo info = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_META_DATA);
        info.signatures = new Signature[]{new Signature("ordinary certificate".getBytes())};
        shadowOf(pm).installPackage(info);
        pm.setInstallerPackageName(app.getPackageName(), fromMarket ? "com.android.vending" : null);
    }

    /** Lets time pass on the main thread: delayed posts (splash, carousel) run. */
    public static void pass(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Runs the main looper until condition holds: server replies and tasks arrive from other threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The activity the app started last, created and shown as Android would; it must be of type cls. */
    public static <T extends Activity> T next(Class<T> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The texts a user sees in view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
