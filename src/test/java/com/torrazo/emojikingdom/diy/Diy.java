package com.torrazo.emojikingdom.diy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

import com.torrazo.emojikingdom.AppHost;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.activity.HomeActivity;
import com.torrazo.emojikingdom.gif.GifData;
import com.torrazo.emojikingdom.gif.GifDecoder;
import com.yalantis.ucrop.UCrop;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** What the DIY tests share: a phone's screen, the DIY tab, answers to started screens, the images made. */
final class Diy {
    /** A phone's screen: the editors fit their canvas to its width, as on a device. */
    static final String PHONE = "w360dp-h720dp-xhdpi";

    /**
     * Only static helpers; never instantiated.
     */
    private Diy() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void grant(String... permissions) {
        shadowOf(app()).grantPermissions(permissions);
    }

    /** Home from an official install with storage granted, on the DIY tab. */
    static HomeActivity diyTab() throws Exception {
        // The argument true stands for an official install.
        AppHost.install(true);
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tabDiy).performClick();
        // A first visit also opens the interests screen on top, half a second later: the user leaves it.
        AppHost.pass(Duration.ofMillis(600));
        // Takes every start Home made by itself, so later checks see only starts made by the test.
        while (started() != null) {
            // screens Home opened by itself
        }
        return home;
    }

    /** A finger put down at x0,y0, moved to x1,y1 and lifted (a tap when both points are the same). */
    static void drag(View view, float x0, float y0, float x1, float y1) {
        // MotionEvent times are on the uptime clock; the move follows 20 ms after the down and the
        // lift 40 ms after it.
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 20, android.view.MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 40, android.view.MotionEvent.ACTION_UP, x1, y1, 0));
    }

    static Intent started() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Runs action (a tap whose work ends by starting a screen) and waits for that start. */
    static void startsNext(Runnable action) {
        // Earlier starts are taken first, so the wait below ends only on a start this action made.
        while (started() != null) {
            // starts seen before this action
        }
        action.run();
        // Peek, not take: the start stays queued for the caller to read.
        AppHost.waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
    }

    /** The next screen activity started for a result (plain starts, code -1, passed over). */
    static ShadowActivity.IntentForResult forResult(Activity activity) {
        ShadowActivity.IntentForResult request;
        do {
            request = shadowOf(activity).getNextStartedActivityForResult();
            assertNotNull("nothing started for a result", request);
        } while (request.requestCode == -1);
        return request;
    }

    /** The permissions the last permission dialog asked for (empty when none was shown). */
    static List<String> askedFor() {
        // This takes the next started intent, so a non-permission start met here is no longer
        // queued.
        Intent dialog = started();
        if (dialog == null || !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(dialog.getAction())) {
            return Arrays.asList();
        }
        return Arrays.asList(dialog.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
    }

    /** The user grants the permissions the screen asked for: the screen hears the answer. */
    static void answerPermission(Activity activity, int requestCode, String... permissions) {
        // Granted before the callback, so a screen that checks the permission again finds it held.
        grant(permissions);
        int[] results = new int[permissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(requestCode, permissions, results);
    }

    /** A photo as a camera or the gallery holds it: a JPEG of one colour. */
    static File photo(File file, int width, int height, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /**
     * uCrop's screen answered as the host answers it (Robolectric can't run its cropping view): a
     * picture of one colour in the asked aspect, written where the app asked, and RESULT_OK.
     */
    static Intent answerCrop(Activity activity, int color) throws Exception {
        ShadowActivity.IntentForResult crop = forResult(activity);
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        Uri out = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // The height is Y over X of the asked aspect; with no aspect both default to 1. For 16:9,
        // 100 wide gives round(56.25) = 56 high.
        float ratio = crop.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 1) / crop.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 1);
        // The output URI is used as a file path, so it must be a file URI.
        photo(new File(out.getPath()), 100, Math.round(100 * ratio), color);
        // The answer carries the same output URI the app gave, as uCrop returns it.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        return crop.intent;
    }

    static Bitmap decode(String path) throws Exception {
        try (FileInputStream in = new FileInputStream(path)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream gives null for bytes it cannot read; this turns that into a failure
            // naming the path.
            assertNotNull("not an image: " + path, bitmap);
            return bitmap;
        }
    }

    static GifData.GifFrame[] frames(String path) throws Exception {
        try (FileInputStream in = new FileInputStream(path)) {
            GifData.GifFrame[] frames = GifDecoder.decode(in);
            assertNotNull("not a GIF: " + path, frames);
            return frames;
        }
    }

    /** Pixels of bitmap in the rectangle x0,y0 - x1,y1 whose colour passes the test. */
    static int count(Bitmap bitmap, int x0, int y0, int x1, int y1, java.util.function.IntPredicate colour) {
        int n = 0;
        // The rectangle is half-open: x1 and y1 are left out, so 0,0 to 2,2 tests four pixels.
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                n += colour.test(bitmap.getPixel(x, y)) ? 1 : 0;
            }
        }
        return n;
    }

    static File[] files(String dir) {
        File[] files = new File(dir).listFiles();
        // listFiles gives null for a missing directory or one that cannot be read; an empty array
        // lets callers loop without a check.
        return files == null ? new File[0] : files;
    }
}
