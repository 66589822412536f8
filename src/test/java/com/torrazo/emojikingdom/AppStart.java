/*
 * Boots the app from its launcher intent, skips the guide pages if they appear, follows the start
 * to the home screen if one was started, then saves that screen as a PNG and prints its texts and
 * the last toast.
 */
package com.torrazo.emojikingdom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.torrazo.emojikingdom.activity.HomeActivity;
import com.torrazo.emojikingdom.activity.IntroActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (README): the server stand-in, then the app booted as Android boots it (MyApplication, the
 * launcher activity), on to the screen it reaches, left as target/start/screen.png and its texts.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Installed as side-loaded, not from a market.
        AppHost.install(false);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), IntroActivity.class);
        Activity screen = Robolectric.buildActivity(IntroActivity.class, launcher).setup().get();
        // Three seconds of main-looper time let the splash screen's delayed posts run.
        AppHost.pass(Duration.ofSeconds(3));
        View skip = screen.findViewById(R.id.tvTiaoguo);
        if (skip.getVisibility() == View.VISIBLE) {
            // A first launch shows the guide pages: the user skips them.
            skip.performClick();
            AppHost.pass(Duration.ofSeconds(1));
        }
        // peek leaves the intent in the queue, so next() can still take and check it.
        if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null) {
            screen = AppHost.next(HomeActivity.class);
            AppHost.pass(Duration.ofSeconds(1));
        }
        View root = screen.getWindow().getDecorView();
        // The decor view already has its size, because setup() ran the activity through layout.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start/screen.png");
        // Creates the output folder on the first run.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName() + " (" + png + ")");
        for (String text : AppHost.texts(root)) {
            System.out.println("  " + text);
        }
        // Printed only if a toast appeared during the start.
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
