/*
 * Robolectric tests drive the group detail screen against the test server reached through AppHost,
 * checking the header, the image grid, the per-image panel and the group actions. Each test opens
 * the screen through open, which passes a group id and an author flag and waits for the first
 * refresh to finish. The helpers group and favorite read server records, so assertions can compare
 * the screen with what the server holds. Guest runs check the local tables for collects, downloads
 * and recent browses, while the logged-in run checks the server's favorites list. Tests that edit
 * a server group in place restore it in a finally block.
 */
package com.torrazo.emojikingdom.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.torrazo.emojikingdom.AppHost;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.activity.AuthorActivity;
import com.torrazo.emojikingdom.activity.DiyMakingActivity;
import com.torrazo.emojikingdom.activity.DiyMakingFromPicActivity;
import com.torrazo.emojikingdom.activity.EmojiDetailActivity;
import com.torrazo.emojikingdom.activity.LoginActivity;
import com.torrazo.emojikingdom.config.StoragePaths;
import com.torrazo.emojikingdom.database.CollectClipDao;
import com.torrazo.emojikingdom.database.CollectGroupDao;
import com.torrazo.emojikingdom.database.DownloadClipDao;
import com.torrazo.emojikingdom.database.DownloadGroupDao;
import com.torrazo.emojikingdom.database.LatelyBrowseDao;
import com.torrazo.emojikingdom.dialog.ConfirmDialog;
import com.torrazo.emojikingdom.dialog.ShareDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** A group's detail screen, its image panel and its group actions, as a guest and logged in; download counts. */
@RunWith(RobolectricTestRunner.class)
public class EmojiDetailTest {
    /**
     * The application context shared by every DAO built here and by the shadow that grants
     * permissions and reports started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds the detail activity for a group id and runs it through setup, then waits for the
     * srlContent refresh indicator to stop and lets 100 ms more pass. Callers therefore see the
     * loaded title, grid and buttons. showAuthor goes into "is_show_author";
     * originalGroupShowsItsAuthor passes false to check that the author row is hidden.
     */
    private static EmojiDetailActivity open(String id, boolean showAuthor) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmojiDetailActivity.class)
                .putExtra("emoji_id", id).putExtra("is_show_author", showAuthor);
        EmojiDetailActivity detail = Robolectric.buildActivity(EmojiDetailActivity.class, intent).setup().get();
        // Without this wait, assertions could run before the group data arrives, while the title
        // and grid are still unfilled.
        AppHost.waitFor(() -> !((android.support.v4.widget.SwipeRefreshLayout) detail.findViewById(R.id.srlContent)).isRefreshing());
        AppHost.pass(java.time.Duration.ofMillis(100));
        return detail;
    }

    /** A horizontal fling across the panel's image: dx < 0 moves to the next image. */
    private static void fling(View view, float dx) {
        // Every event shares the same down time t. The three moves step from x toward x + dx in
        // thirds, 10 ms apart. With dx = -200 they reach 233.3, 166.7 and 100, and the up lands at
        // 100 at 40 ms.
        long t = SystemClock.uptimeMillis();
        float x = 300;
        // y stays at 100 for the whole gesture so it is purely horizontal, and the meta state is
        // 0.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 100, 0));
        for (int i = 1; i <= 3; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 3, 100, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + dx, 100, 0));
    }

    /**
     * Returns the server's record for a group id and turns checked exceptions into
     * IllegalStateException, so it can be called inside waitFor lambdas. The tests rely on getting
     * the stored object itself: edits made through it, as in aGroupWithoutImagesStillShares, are
     * what the screen loads.
     */
    private static JSONObject group(String id) {
        try {
            return AppHost.server().find("groups", "id", id);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Scans the whole favorites list for a row with the same userName, type and faceId. These
     * tests use type "2" for a single image and "1" for a group. It returns false when the list is
     * empty or nothing matches.
     */
    private static boolean favorite(String user, String type, String id) throws Exception {
        JSONArray favorites = AppHost.server().list("favorites");
        for (int i = 0; i < favorites.length(); i++) {
            JSONObject f = favorites.getJSONObject(i);
            if (f.getString("userName").equals(user) && f.getString("type").equals(type) && f.getString("faceId").equals(id)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void guestCollectsSendsAndDownloads() throws Exception {
        // Granting storage up front lets downloads start straight away;
        // downloadWaitsForTheStoragePermission covers the request flow.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Keeps the installed QQ component so the share intent can be checked against it below.
        ComponentName qq = AppHost.installQq();
        EmojiDetailActivity detail = open("11", true);
        assertEquals("熊猫头斗图", AppHost.text(detail, R.id.tv_headTitle));
        // Group 11 has four images, so the label and the grid's item count both read 4.
        assertEquals("共4个表情", AppHost.text(detail, R.id.tvNum));
        // For this ordinary group the author header stays hidden, unlike the original group 36.
        assertEquals(View.GONE, detail.findViewById(R.id.headview).getVisibility());
        RecyclerView grid = detail.findViewById(R.id.rvContent);
        assertEquals(4, grid.getAdapter().getItemCount());
        // Opening the screen records a browse: the first row of the newest page of 12 is this
        // group.
        assertEquals("11", new LatelyBrowseDao(app).queryPage(0, 12).get(0).getFace_id());

        // An image opens the panel; collecting it as a guest goes to the local table.
        Browse.clickRow(grid, 1);
        // Tapping row 1 shows the llDialog panel for that image, whose id is 1102, as the checks
        // below show.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llDialog).getVisibility());
        assertEquals("收藏", AppHost.text(detail, R.id.tvCollect));
        AppHost.click(detail.findViewById(R.id.tvCollect));
        assertEquals("已收藏", AppHost.text(detail, R.id.tvCollect));
        assertEquals("表情收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(new CollectClipDao(app).exists("1102"));
        // A second tap undoes the collect: the label returns to 收藏 and the local row is gone.
        AppHost.click(detail.findViewById(R.id.tvCollect));
        assertEquals("收藏", AppHost.text(detail, R.id.tvCollect));
        assertFalse(new CollectClipDao(app).exists("1102"));

        // A fling moves to the next image, and from the first back round to the last.
        fling(detail.findViewById(R.id.rlDialogEmoji), -200);
        // After one left fling the panel shows 1103, which is collected here.
        AppHost.click(detail.findViewById(R.id.tvCollect));
        assertTrue(new CollectClipDao(app).exists("1103"));
        // Two right flings go from 1103 to 1102 and then to 1101; neither is collected any more,
        // so the label reads 收藏.
        fling(detail.findViewById(R.id.rlDialogEmoji), 200);
        fling(detail.findViewById(R.id.rlDialogEmoji), 200);
        assertEquals("收藏", AppHost.text(detail, R.id.tvCollect));
        // A third right fling from the first image wraps round to the last, 1104.
        fling(detail.findViewById(R.id.rlDialogEmoji), 200);
        AppHost.click(detail.findViewById(R.id.tvCollect));
        assertTrue(new CollectClipDao(app).exists("1104"));
        // A left fling from 1104 wraps to 1101, which is the image the download below expects.
        fling(detail.findViewById(R.id.rlDialogEmoji), -200);

        // Download the shown image (the first): a file, a download record, one more download of the group.
        int downloads = group("11").getInt("down_num");
        AppHost.click(detail.findViewById(R.id.tvDownloadOnePic));
        // The image is saved under DIY_DIR by its file name; face_angry.png is the file of image
        // 1101.
        File saved = new File(StoragePaths.DIY_DIR + "face_angry.png");
        AppHost.waitFor(saved::isFile);
        assertEquals("1101", new DownloadClipDao(app).queryPage(0, 10).get(0).getImg_id());
        // The server count rises asynchronously, so the check polls. optInt avoids a checked
        // JSONException inside the lambda.
        AppHost.waitFor(() -> group("11").optInt("down_num") == downloads + 1);

        // Send it to QQ (a local copy of the image) and to WeChat (not installed here).
        AppHost.click(detail.findViewById(R.id.tvQQ));
        // The QQ send starts only after the local copy is written, so the test polls for the
        // started activity.
        AppHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent send = shadowOf(app).getNextStartedActivity();
        assertEquals(qq, send.getComponent());
        // The EXTRA_STREAM uri must point to a file that exists on disk.
        assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).isFile());
        AppHost.click(detail.findViewById(R.id.tvWechat));
        // No WeChat package is installed in this environment, so the only result is the toast.
        AppHost.waitFor(() -> "未安装微信".equals(ShadowToast.getTextOfLatestToast()));

        // Making DIY asks a guest to log in first.
        AppHost.waitFor(() -> detail.findViewById(R.id.tvToDiy).isEnabled());
        // A click on a disabled view does nothing, which is why the test waits for tvToDiy to be
        // enabled before tapping it.
        AppHost.click(detail.findViewById(R.id.tvToDiy));
        // For a guest the tap opens a ConfirmDialog; its ok button leads to LoginActivity.
        ConfirmDialog login = (ConfirmDialog) ShadowDialog.getLatestDialog();
        AppHost.click(login.findViewById(R.id.tv_ok));
        AppHost.started(LoginActivity.class);

        // The group: collect and uncollect it locally, share it, download the pack.
        detail.onBackPressed();
        // Back closes the image panel while the screen itself stays open.
        assertEquals(View.GONE, detail.findViewById(R.id.llDialog).getVisibility());
        // As a guest, collecting the group writes only to the local CollectGroupDao table, and the
        // label switches to 取消收藏.
        AppHost.click(detail.findViewById(R.id.tvCollectGroup));
        assertEquals("取消收藏", AppHost.text(detail, R.id.tvCollectGroup));
        assertTrue(new CollectGroupDao(app).exists("11"));
        AppHost.click(detail.findViewById(R.id.tvCollectGroup));
        assertEquals("收藏表情包", AppHost.text(detail, R.id.tvCollectGroup));
        assertEquals("已取消收藏该表情包", ShadowToast.getTextOfLatestToast());
        assertFalse(new CollectGroupDao(app).exists("11"));
        // iv_headRight opens a ShareDialog, which is dismissed before the pack download.
        AppHost.click(detail.findViewById(R.id.iv_headRight));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        ShadowDialog.getLatestDialog().dismiss();
        AppHost.click(detail.findViewById(R.id.tvDownloadGroup));
        // The pack download counts as finished once the button label turns to 已下载.
        AppHost.waitFor(() -> AppHost.text(detail, R.id.tvDownloadGroup).equals("已下载"));
        // The pack is unpacked into a folder named after the group under ROOT_DIR, one file per
        // image (4 here), and no zip file is left beside it.
        assertEquals(4, new File(StoragePaths.ROOT_DIR + "熊猫头斗图").list().length);
        assertFalse(new File(StoragePaths.ROOT_DIR + "熊猫头斗图.zip").exists());
        assertTrue(new DownloadGroupDao(app).exists("11"));
    }

    @Test
    public void loggedInCollectsOnTheServerAndMakesDiy() throws Exception {
        // Logging in returns the user record; its userName is what the server favorites are
        // matched on.
        String user = AppHost.login(false).getString("userName");
        EmojiDetailActivity detail = open("12", true);
        // Row 0 of group 12 is image 1201.
        Browse.clickRow((RecyclerView) detail.findViewById(R.id.rvContent), 0);
        AppHost.click(detail.findViewById(R.id.tvCollect));
        AppHost.waitFor(() -> AppHost.text(detail, R.id.tvCollect).equals("已收藏"));
        // A logged-in collect writes a type "2" favorite on the server and also the local row; the
        // uncollect below removes both.
        assertTrue(favorite(user, "2", "1201"));
        assertTrue(new CollectClipDao(app).exists("1201"));
        AppHost.click(detail.findViewById(R.id.tvCollect));
        // The label changes only after the server round trip, so the test polls for it.
        AppHost.waitFor(() -> AppHost.text(detail, R.id.tvCollect).equals("收藏"));
        assertFalse(favorite(user, "2", "1201"));
        assertFalse(new CollectClipDao(app).exists("1201"));

        AppHost.click(detail.findViewById(R.id.tvCollectGroup));
        AppHost.waitFor(() -> AppHost.text(detail, R.id.tvCollectGroup).equals("取消收藏"));
        // A group favorite is stored with type "1" under the group id.
        assertTrue(favorite(user, "1", "12"));
        // Seen again later, the group shows as collected.
        assertEquals("取消收藏", AppHost.text(open("12", true), R.id.tvCollectGroup));

        // The test again waits for tvToDiy to be enabled, since tapping a disabled view would be
        // lost.
        AppHost.waitFor(() -> detail.findViewById(R.id.tvToDiy).isEnabled());
        AppHost.click(detail.findViewById(R.id.tvToDiy));
        // A logged-in user goes straight to the picture editor. IMG_FROM_EMOJI marks the source,
        // and the url is that of the group's first image on the server.
        Intent diy = AppHost.started(DiyMakingFromPicActivity.class);
        assertEquals(DiyMakingFromPicActivity.IMG_FROM_EMOJI, diy.getIntExtra(DiyMakingFromPicActivity.IMG_FROM, -1));
        assertEquals(group("12").getJSONArray("images").getJSONObject(0).getString("url"),
                diy.getStringExtra(DiyMakingFromPicActivity.IMG_URL_OR_PATH));
    }

    @Test
    public void originalGroupShowsItsAuthor() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Group 36 is an original group, so the author header is shown and the count row is
        // hidden.
        EmojiDetailActivity detail = open("36", true);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.headview).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.rlNum).getVisibility());
        assertEquals("表白专用", AppHost.text(detail, R.id.tvName));
        assertEquals("说不出口的话，交给表情", AppHost.text(detail, R.id.tvIntro));
        assertEquals("萌萌哒工作室", AppHost.text(detail, R.id.tvAuthor));
        assertEquals("Copyright © 萌萌哒工作室", AppHost.text(detail, R.id.tvCopyright));
        AppHost.click(detail.findViewById(R.id.llAuthor));
        // The author row opens AuthorActivity with AUTHOR_ID "1".
        assertEquals("1", AppHost.started(AuthorActivity.class).getStringExtra(AuthorActivity.AUTHOR_ID));
        // Original groups have their own collect and download buttons, with the Ori suffix.
        AppHost.click(detail.findViewById(R.id.tvCollectGroupOri));
        assertEquals("取消收藏", AppHost.text(detail, R.id.tvCollectGroupOri));
        AppHost.click(detail.findViewById(R.id.tvDownloadGroupOri));
        AppHost.waitFor(() -> AppHost.text(detail, R.id.tvDownloadGroupOri).equals("已下载"));
        // Group 36 has two images, and both land in its folder.
        assertTrue(new File(StoragePaths.ROOT_DIR + "表白专用").list().length == 2);

        // From the author's own page the author row is left out.
        EmojiDetailActivity fromAuthor = open("36", false);
        // With showAuthor false, llAuthor is hidden while the footer stays visible.
        assertEquals(View.GONE, fromAuthor.findViewById(R.id.llAuthor).getVisibility());
        assertEquals(View.VISIBLE, fromAuthor.findViewById(R.id.footview).getVisibility());
        // Already downloaded: the button says so.
        assertEquals("已下载", AppHost.text(fromAuthor, R.id.tvDownloadGroupOri));
    }

    @Test
    public void downloadWaitsForTheStoragePermission() throws Exception {
        // No storage permission is granted in this test, so the download has to ask for it first.
        EmojiDetailActivity detail = open("13", true);
        Browse.clickRow((RecyclerView) detail.findViewById(R.id.rvContent), 0);
        AppHost.click(detail.findViewById(R.id.tvDownloadOnePic));
        // The request carries code 2, and the results below are delivered with the same code.
        assertEquals(2, shadowOf(detail).getLastRequestedPermission().requestCode);
        File saved = new File(StoragePaths.DIY_DIR + "face_cry.png");
        // Deleting first clears a file left by an earlier run, so the check after one second sees
        // only this click.
        saved.delete();
        AppHost.pass(java.time.Duration.ofSeconds(1));
        assertFalse(saved.exists());

        // Refused: a prompt to allow it in the settings, and still nothing downloaded.
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The refusal is delivered straight to the activity, as the system would deliver it.
        detail.onRequestPermissionsResult(2, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        assertFalse(saved.exists());

        // Allowed: the download goes on.
        AppHost.click(detail.findViewById(R.id.tvDownloadOnePic));
        // The shadow grants the permission as well, so any later checkSelfPermission by the screen
        // passes.
        shadowOf(app).grantPermissions(storage);
        detail.onRequestPermissionsResult(2, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        AppHost.waitFor(saved::isFile);
    }

    @Test
    public void unknownGroupShowsNothing() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Group 999 has no server record.
        EmojiDetailActivity detail = open("999", true);
        assertEquals("", AppHost.text(detail, R.id.tv_headTitle));
        assertEquals(0, ((RecyclerView) detail.findViewById(R.id.rvContent)).getAdapter().getItemCount());
        AppHost.click(detail.findViewById(R.id.tvDownloadGroup));
        // Downloading an empty group shows no toast, and no browse is recorded for the unknown
        // group.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(0, new LatelyBrowseDao(app).queryPage(0, 12).size());
    }

    @Test
    public void aGroupWithoutImagesStillShares() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Keeps the original images so the finally block can put them back on the same stored
        // object.
        JSONArray images = group("12").getJSONArray("images");
        group("12").put("images", new JSONArray());
        try {
            EmojiDetailActivity detail = open("12", true);
            // With no images the count reads 0, yet the share dialog still opens.
            assertEquals("共0个表情", AppHost.text(detail, R.id.tvNum));
            AppHost.click(detail.findViewById(R.id.iv_headRight));
            assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        } finally {
            group("12").put("images", images);
        }
    }

    @Test
    public void savingADiyTemplateCountsADownloadOfItsGroup() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Takes the second DIY model (index 1) and its first image for the editor's extras.
        JSONObject model = AppHost.server().list("diyModels").getJSONObject(1);
        int downloads = model.getInt("down_num");
        String url = model.getJSONArray("images").getJSONObject(0).getString("url");
        Intent intent = new Intent(app, DiyMakingActivity.class).putExtra("group_id", model.getString("id")).putExtra("emoji_url", url)
                .putExtra("emoji_id", model.getJSONArray("images").getJSONObject(0).getString("id"));
        DiyMakingActivity editor = Robolectric.buildActivity(DiyMakingActivity.class, intent).setup().get();
        // One second lets the editor load before save is tapped.
        AppHost.pass(java.time.Duration.ofSeconds(1));
        AppHost.click(editor.findViewById(R.id.tv_head_right));
        // The model is the server's own object, so its down_num is polled until saving has added
        // one.
        AppHost.waitFor(() -> model.optInt("down_num") == downloads + 1);
    }
}
