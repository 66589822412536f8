/*
 * Drives HomeActivity through its runtime-permission requests and feeds back answers the way
 * Android delivers them. The helper answer reads the last request the shadow recorded and replays
 * its permission names with the given results, so results must be passed in the same order as the
 * requested permissions. Each test checks what a denial shows (the settings prompt) and what a
 * grant does. The second test also checks that a request made from inside the collect grid is
 * routed back to it by Home.
 */
package com.torrazo.emojikingdom.shell;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.torrazo.emojikingdom.AppHost;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.activity.CameraEmojiActivity;
import com.torrazo.emojikingdom.activity.HomeActivity;
import com.torrazo.emojikingdom.database.CollectClipDao;
import com.torrazo.emojikingdom.dialog.ConfirmDialog;
import com.torrazo.emojikingdom.dialog.SendEmojiDialogInCollectClip;
import com.torrazo.emojikingdom.entity.ImageEntity;
import com.torrazo.emojikingdom.util.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Permission results on Home: the prompt for a denied one, the action for a granted one, a fragment's own request. */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    /**
     * Short names for the per-permission results handed to answer.
     */
    private static final int DENIED = PackageManager.PERMISSION_DENIED;
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test, so both tests start Home from the same prefs and host state.
     */
    @Before
    public void setUp() throws Exception {
        AppHost.install(true);
        AppPrefs.setChoiceMyInterests(true);
    }

    /** The user's answer to the last permission request, delivered as Android delivers it. */
    private static void answer(HomeActivity home, int... results) {
        // Takes the most recent request, so answer must be called after the code under test has
        // asked; a later request replaces this one.
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // Packs names and results under the extras that Activity reads when it turns a permission
        // reply into an onRequestPermissionsResult call.
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // The "@android:requestPermissions:" key sends the result down Activity's own permission
        // path, not onActivityResult, using the same request code as the request.
        shadowOf(home).internalCallDispatchActivityResult("@android:requestPermissions:", asked.requestCode, Activity.RESULT_OK, answer);
    }

    /**
     * Reads a TextView of a shown dialog by view id; a missing view or a non-TextView fails the
     * cast or throws.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void deniedCameraAndStorageShowThePromptGrantedOpenTheCamera() {
        // The OPEN_FACE_CAMERA extra makes Home ask for the camera and storage as soon as it is
        // set up.
        Intent intent = new Intent(app, HomeActivity.class).putExtra(HomeActivity.OPEN_FACE_CAMERA, true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(88, asked.requestCode);
        // Two results, because this request names two permissions; denying both must bring up the
        // confirm prompt.
        answer(home, DENIED, DENIED);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof ConfirmDialog);
        assertEquals("要使用该功能需要打开“相机”、“存储”权限，请到设置里打开！", text(prompt, R.id.tv_content));
        assertEquals("去打开", text(prompt, R.id.tv_ok));
        // Its OK button must open the system details page for this app, whose data URI is
        // "package:" followed by the package name.
        AppHost.click(prompt.findViewById(R.id.tv_ok));
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // Answers the same request again (asked is still the last one) with both granted; this
        // time Home goes on to the camera screen.
        answer(home, GRANTED, GRANTED);
        AppHost.started(CameraEmojiActivity.class);
    }

    @Test
    public void aTabGetsItsGrantAndAFragmentsOwnRequestReachesIt() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Opening the third tab asks for write storage alone.
        AppHost.click(home.findViewById(R.id.tab3));
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(16, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        answer(home, DENIED);
        assertEquals("要使用该功能需要打开“存储”权限，请到设置里打开！", text(ShadowDialog.getLatestDialog(), R.id.tv_content));
        // After a denial the tab switch does not happen and the first tab stays selected.
        assertTrue(home.findViewById(R.id.tab1).isSelected());

        // Asked again and granted: the collect tab opens, with a collected emoji in its grid.
        ImageEntity emoji = new ImageEntity();
        // The nanoTime suffix keeps this clip's id distinct from rows left by other runs in the
        // same database.
        emoji.setId("perm" + System.nanoTime());
        emoji.setImgUrl(AppHost.server().baseUrl() + "files/interest_cute.png");
        new CollectClipDao(app).addClip(emoji, null);
        AppHost.click(home.findViewById(R.id.tab3));
        // The grant is also recorded in the shadow, so a later permission check by the code sees
        // storage as granted, not only the callback.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        answer(home, GRANTED);
        // Runs work that the grant posted to the main thread, such as the tab switch and the first
        // list load.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(home.findViewById(R.id.tab3).isSelected());
        RecyclerView grid = home.findViewById(R.id.collectClip_recyclerView);
        // Images load off the main thread, so the test polls until the first cell has bound its
        // image view.
        AppHost.waitFor(() -> grid.getChildCount() > 0 && grid.getChildAt(0).findViewById(R.id.ivEmoji) != null);

        // The grid asks for storage itself (revoked meanwhile); Home hands the result on to it.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppHost.click(grid.getChildAt(0));
        asked = shadowOf(home).getLastRequestedPermission();
        // The support FragmentActivity puts routing bits above the low 16 bits of a fragment's
        // request code, so only the low 16 bits are compared.
        assertEquals(35, asked.requestCode & 0xffff);
        // Clears the dialog record so the next check can only see a dialog shown after this
        // answer.
        ShadowDialog.reset();
        answer(home, GRANTED);
        // Home must forward the grant to the grid, which then opens its send dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SendEmojiDialogInCollectClip);
    }
}
