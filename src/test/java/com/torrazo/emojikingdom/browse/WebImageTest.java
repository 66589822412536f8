/*
 * Robolectric tests of the sheet that a long press on an image opens in WebActivity's web view,
 * for both embedded data-URI images and images linked from the stub server. page() loads the
 * server's activity.html. longPress() makes the web view report an image hit at a given src, fires
 * its long-click listener and returns the dialog that appears. dataUri() wraps the stub PNG in a
 * data URI with a caller-chosen type, and saved() snapshots the storage root, so a save shows up
 * as the difference between two snapshots. The first test covers saving behind the storage
 * permission, bad and parameterless types, editing and a missing send target; the second covers a
 * linked image.
 */
package com.torrazo.emojikingdom.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import com.torrazo.emojikingdom.AppHost;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.activity.DiyMakingFromPicActivity;
import com.torrazo.emojikingdom.activity.WebActivity;
import com.torrazo.emojikingdom.config.StoragePaths;
import com.torrazo.emojikingdom.dialog.WebImageDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** The sheet a long press on a web page's image opens (WebActivity's WebImageDialog). */
@RunWith(RobolectricTestRunner.class)
public class WebImageTest {
    /**
     * The shared application, whose shadow grants permissions and queues the activity starts the
     * tests read back.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private WebActivity page() throws Exception {
        Intent intent = new Intent(app, WebActivity.class)
                .putExtra(WebActivity.URL, AppHost.server().baseUrl() + "files/activity.html");
        // setup() runs the activity through create, start and resume, so its view tree exists
        // before findViewById is called.
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    /** A long press on the page's image at src: the sheet it opens. */
    private static WebImageDialog longPress(WebActivity page, String src) {
        WebView web = page.findViewById(R.id.webView);
        // The shadow now answers a hit test with IMAGE_TYPE and src as its extra, so the
        // long-press handling sees an image at that address.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, src));
        // As the page's view hands a long press to its listener.
        assertTrue(shadowOf(web).getOnLongClickListener().onLongClick(web));
        // Lets 50 ms of looper time pass so the sheet is showing before it is fetched; the cast
        // throws if the latest dialog is of another class.
        AppHost.pass(java.time.Duration.ofMillis(50));
        return (WebImageDialog) ShadowDialog.getLatestDialog();
    }

    private static String dataUri(String type) throws Exception {
        // Relative path, resolved against the test's working directory.
        byte[] png = Files.readAllBytes(new File("stubs/apiserver/files/face_laugh.png").toPath());
        // The type goes in verbatim after "image/", so callers can inject a path such as "../../x"
        // or strip ";base64". For example, dataUri("png") gives "data:image/png;base64,..." on a
        // single line, because NO_WRAP adds no line breaks.
        return "data:image/" + type + ";base64," + Base64.encodeToString(png, Base64.NO_WRAP);
    }

    private static Set<String> saved() {
        String[] names = new File(StoragePaths.ROOT_DIR).list();
        // list() returns null when the folder does not exist yet, which gives an empty set; a
        // HashSet lets the caller use removeAll to diff snapshots.
        return new HashSet<>(names == null ? Arrays.asList() : Arrays.asList(names));
    }

    @Test
    public void embeddedImageIsSavedAfterThePermissionAndEdited() throws Exception {
        WebActivity page = page();
        WebImageDialog sheet = longPress(page, dataUri("png"));
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.tvSave).getVisibility());
        // Taken before the click, so leftovers from earlier runs drop out of the difference.
        Set<String> before = saved();
        AppHost.click(sheet.findViewById(R.id.tvSave));
        // The save asks for storage with request code 10; the same code is handed back below.
        assertEquals(10, shadowOf(page).getLastRequestedPermission().requestCode);
        // Takes the prompt's intent off the queue so it is not mistaken for a later start.
        shadowOf(app).getNextStartedActivity(); // the system's permission prompt
        // Nothing is written while the permission is still pending.
        assertEquals(before, saved());
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(app).grantPermissions(storage);
        // Robolectric does not answer the request by itself, so the grant is set on the shadow and
        // the result is delivered by hand.
        page.onRequestPermissionsResult(10, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
        Set<String> after = saved();
        after.removeAll(before);
        // Exactly one new file, named with the ".png" taken from the data URI's type.
        assertEquals(1, after.size());
        assertTrue(after.iterator().next().endsWith(".png"));
        // A successful save dismisses the sheet.
        assertFalse(sheet.isShowing());

        // A type that names a path outside the folder is not written.
        AppHost.click(longPress(page, dataUri("../../x")).findViewById(R.id.tvSave));
        // Failure toast, and no file is written.
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
        // One without a parameter section takes its type from before the comma.
        AppHost.click(longPress(page, dataUri("png").replace(";base64", "")).findViewById(R.id.tvSave));
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());

        // Edit: the image goes to DIY as a file.
        AppHost.click(longPress(page, dataUri("png")).findViewById(R.id.tvToGaitu));
        Intent diy = AppHost.started(DiyMakingFromPicActivity.class);
        // IMG_FROM_EMOJI_PATH marks a local path, where a linked image instead sends
        // IMG_FROM_EMOJI with its URL.
        assertEquals(DiyMakingFromPicActivity.IMG_FROM_EMOJI_PATH, diy.getIntExtra(DiyMakingFromPicActivity.IMG_FROM, 0));
        // The extra names a file that exists on disk.
        assertTrue(new File(diy.getStringExtra(DiyMakingFromPicActivity.IMG_URL_OR_PATH)).isFile());

        // Sent to WeChat, which this device lacks.
        AppHost.click(longPress(page, dataUri("png")).findViewById(R.id.tvWechat));
        assertEquals("您未安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linkedImageIsSentAndEdited() throws Exception {
        // Granted before the page opens, so no permission prompt sits in the started-activity
        // queue.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers a receiver and returns the component the send intent must target.
        ComponentName qq = AppHost.installQq();
        WebActivity page = page();
        String url = AppHost.server().baseUrl() + "files/face_laugh.png";
        WebImageDialog sheet = longPress(page, url);
        // The save entry is hidden for linked images.
        assertEquals(View.GONE, sheet.findViewById(R.id.tvSave).getVisibility());
        AppHost.click(sheet.findViewById(R.id.tvQQ));
        // Sending happens off the click, so the test waits until some activity start is queued.
        AppHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent send = shadowOf(app).getNextStartedActivity();
        assertEquals(qq, send.getComponent());
        // The stream Uri's path is a local copy; matching its bytes with the stub file shows the
        // download arrived intact.
        File sent = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(Arrays.equals(Files.readAllBytes(new File("stubs/apiserver/files/face_laugh.png").toPath()),
                Files.readAllBytes(sent.toPath())));

        AppHost.click(longPress(page, url).findViewById(R.id.tvWechat));
        // Polled, since the check runs asynchronously for a linked image.
        AppHost.waitFor(() -> "未安装微信".equals(ShadowToast.getTextOfLatestToast()));

        AppHost.click(longPress(page, url).findViewById(R.id.tvToGaitu));
        Intent diy = AppHost.started(DiyMakingFromPicActivity.class);
        assertEquals(DiyMakingFromPicActivity.IMG_FROM_EMOJI, diy.getIntExtra(DiyMakingFromPicActivity.IMG_FROM, 0));
        // A linked image is handed to DIY as its URL, unchanged.
        assertEquals(url, diy.getStringExtra(DiyMakingFromPicActivity.IMG_URL_OR_PATH));
    }
}
