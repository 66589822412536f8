/*
 * Robolectric tests of the collect tab's emoji page against the stub server. Favourites are seeded
 * through Collecting with rising timestamps, the tab is opened, and the grid and the local
 * CollectClipDao table are checked. The first test walks the send sheet: fling() swipes it to the
 * next emoji before download, edit and send are tried. The second test deletes through
 * CollectClipEditActivity and uses favorites() to count what remains on the server;
 * CollectGroupTest uses favorites() too.
 */
package com.torrazo.emojikingdom.collect;

import static com.torrazo.emojikingdom.collect.Collecting.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.torrazo.emojikingdom.AppHost;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.activity.CollectClipEditActivity;
import com.torrazo.emojikingdom.activity.DiyMakingFromPicActivity;
import com.torrazo.emojikingdom.activity.HomeActivity;
import com.torrazo.emojikingdom.config.StoragePaths;
import com.torrazo.emojikingdom.database.CollectClipDao;
import com.torrazo.emojikingdom.database.DownloadClipDao;
import com.torrazo.emojikingdom.entity.CollectClipEntity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** The collect tab's first page: collected emojis, their send sheet and their delete. */
@RunWith(RobolectricTestRunner.class)
public class CollectClipTest {

    @Test
    public void collectedEmojisComeFromTheServerAndOpenTheSendSheet() throws Exception {
        // login returns the user's JSON; its userName keys the favourites.
        String user = AppHost.login(false).getString("userName");
        // The first seed group holding at least two images; only its image ids and URLs are used.
        JSONArray images = seedGroup(2, 0).getJSONArray("images");
        favorite(user, "2", images.getJSONObject(0).getString("id"));
        // favorite() stamps each entry one second after the last, so this one is the newer.
        favorite(user, "2", images.getJSONObject(1).getString("id"));

        HomeActivity home = openCollectTab().get();
        RecyclerView grid = home.findViewById(R.id.collectClip_recyclerView);
        // The fetch is asynchronous, so the test waits for both cells.
        AppHost.waitFor(() -> AppHost.dataRows(grid) == 2);
        // Newest first, kept in the local table with the server's times.
        List<CollectClipEntity> rows = new CollectClipDao(home).queryPage(0, 24);
        // Row 0 is images[1] because it was favourited second.
        assertEquals(images.getJSONObject(1).getString("id"), rows.get(0).getImg_id());
        assertEquals(images.getJSONObject(1).getString("url"), rows.get(0).getIcon());
        assertEquals(2, rows.size());
        assertFalse(rows.get(1).getCreate_time().startsWith("3000"));

        // Opens the sheet on row 0, the newer emoji images[1].
        AppHost.click(AppHost.row(grid, 0));
        Dialog sheet = latestDialog();
        assertTrue(sheet.isShowing());
        // A leftward swipe moves the sheet on to images[0], which every check below refers to.
        fling(sheet.findViewById(R.id.rlDialogEmoji));
        TextView toDiy = sheet.findViewById(R.id.tvToDiy);
        // The actions are tried only once tvToDiy turns enabled.
        AppHost.waitFor(toDiy::isEnabled);

        // Download: the second emoji (the fling moved on) goes to the history and the gallery folder.
        AppHost.click(sheet.findViewById(R.id.tvDownloadOnePic));
        AppHost.waitFor(() -> AppHost.texts(sheet.getWindow().getDecorView()).contains("已下载到相册"));
        assertTrue(AppHost.texts(sheet.getWindow().getDecorView()).contains("去看看"));
        // The download is recorded as the newest row of the local download history.
        assertEquals(images.getJSONObject(0).getString("id"), new DownloadClipDao(home).queryPage(0, 24).get(0).getImg_id());
        String url = images.getJSONObject(0).getString("url");
        // The saved name is the URL's last path segment: for ".../files/a.png" the file is DIY_DIR
        // + "a.png".
        assertTrue(new File(StoragePaths.DIY_DIR + url.substring(url.lastIndexOf('/') + 1)).isFile());

        AppHost.click(toDiy);
        Intent diy = AppHost.started(DiyMakingFromPicActivity.class);
        assertEquals(DiyMakingFromPicActivity.IMG_FROM_EMOJI, diy.getIntExtra(DiyMakingFromPicActivity.IMG_FROM, -1));
        // The emoji goes to DIY by its URL.
        assertEquals(images.getJSONObject(0).getString("url"), diy.getStringExtra(DiyMakingFromPicActivity.IMG_URL_OR_PATH));

        // This host has neither QQ nor WeChat: each send says so.
        AppHost.click(sheet.findViewById(R.id.tvQQ));
        AppHost.waitFor(() -> "您未安装QQ".equals(ShadowToast.getTextOfLatestToast()));
        AppHost.click(sheet.findViewById(R.id.tvWechat));
        AppHost.waitFor(() -> "未安装微信".equals(ShadowToast.getTextOfLatestToast()));
        // The next toast repeats the text already shown, so waiting on the text would pass at
        // once; the test waits for the toast count to grow instead.
        int toasts = ShadowToast.shownToastCount();
        AppHost.click(sheet.findViewById(R.id.tvWechatMoments));
        AppHost.waitFor(() -> ShadowToast.shownToastCount() == toasts + 1);
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletingSomeThenAllCollectedEmojisReachesTheServerAndTheGrid() throws Exception {
        String user = AppHost.login(false).getString("userName");
        JSONArray images = seedGroup(3, 0).getJSONArray("images");
        for (int i = 0; i < 3; i++) {
            // Type "2" is the kind this page lists.
            favorite(user, "2", images.getJSONObject(i).getString("id"));
        }
        // The controller is kept so the tab can be paused and resumed later.
        ActivityController<HomeActivity> home = openCollectTab();
        RecyclerView grid = home.get().findViewById(R.id.collectClip_recyclerView);
        AppHost.waitFor(() -> AppHost.dataRows(grid) == 3);

        AppHost.click(home.get().findViewById(R.id.iv_headRight));
        CollectClipEditActivity edit = AppHost.next(CollectClipEditActivity.class);
        AppHost.click(edit.findViewById(R.id.tvDelete));
        // Deleting with nothing selected only shows a toast.
        assertEquals("请选择要删除的表情", ShadowToast.getTextOfLatestToast());

        RecyclerView editGrid = edit.findViewById(R.id.recyclerView);
        AppHost.click(AppHost.row(editGrid, 0));
        // The selection counter follows taps.
        assertEquals("1", AppHost.text(edit, R.id.tv_selectNum));
        AppHost.click(edit.findViewById(R.id.tvDelete));
        AppHost.waitFor(() -> AppHost.dataRows(editGrid) == 2);
        // The delete also reaches the server: two of the user's type-"2" favourites remain.
        assertEquals(2, favorites(user, "2"));
        assertEquals(2, new CollectClipDao(edit).queryPage(0, 24).size());
        // The counter resets to 0 after a delete.
        assertEquals("0", AppHost.text(edit, R.id.tv_selectNum));

        AppHost.click(edit.findViewById(R.id.tv_allSelect));
        AppHost.click(edit.findViewById(R.id.tvDelete));
        // Deleting every row finishes the editor.
        AppHost.waitFor(edit::isFinishing);
        assertEquals(0, favorites(user, "2"));
        assertEquals(0, new CollectClipDao(edit).queryPage(0, 24).size());

        // Back on the collect tab the grid reloads and shows it is empty.
        home.pause().resume();
        // The grid's grandparent is the page view that holds the empty-state views.
        View page = (View) grid.getParent().getParent();
        AppHost.waitFor(() -> page.findViewById(R.id.ll_notFound).getVisibility() == View.VISIBLE);
        assertEquals("没有收藏表情！", AppHost.text(page, R.id.tv_tip));
        assertEquals(0, AppHost.dataRows(grid));
    }

    /** A quick horizontal swipe to the left. */
    static void fling(View view) {
        // Every event shares this down time; each later one is 10 ms after the one before.
        long t = SystemClock.uptimeMillis();
        // Four x positions 100 px apart, all at y 100: a 300 px leftward move over 30 ms.
        float[] xs = {400, 300, 200, 100};
        for (int i = 0; i < xs.length; i++) {
            // The first event is DOWN, the last is UP and the ones between are MOVE.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(t, t + i * 10, action, xs[i], 100, 0);
            view.dispatchTouchEvent(event);
            // Each event is returned to the pool once dispatched.
            event.recycle();
        }
    }

    /** How many favourites of type the server holds for user. */
    static int favorites(String user, String type) throws Exception {
        // The list holds every user's favourites of every type, so it is filtered on both.
        JSONArray all = AppHost.server().list("favorites");
        int n = 0;
        for (int i = 0; i < all.length(); i++) {
            JSONObject f = all.getJSONObject(i);
            n += f.getString("userName").equals(user) && f.getString("type").equals(type) ? 1 : 0;
        }
        return n;
    }
}
