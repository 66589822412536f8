/*
 * Robolectric tests for the download-history screen. openHistory reaches it through the collect
 * tab's download row, then builds the activity from the intent that click records. One test seeds
 * two downloaded images in DownloadClipDao and sends the newest one to QQ from its row's dialog.
 * It then selects all in the clip edit screen, deletes them and checks the empty-state tip. The
 * other test seeds two groups in DownloadGroupDao, opens the older one in EmojiDetailActivity and
 * deletes the newer one in the group edit screen. After each edit screen finishes, both tests
 * pause and resume the history activity so its lists are read again from the DAOs.
 */
package com.torrazo.emojikingdom.collect;

import static com.torrazo.emojikingdom.collect.Collecting.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.torrazo.emojikingdom.AppHost;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.activity.DownloadHisClipEditActivity;
import com.torrazo.emojikingdom.activity.DownloadHisGroupEditActivity;
import com.torrazo.emojikingdom.activity.DownloadHistoryActivity;
import com.torrazo.emojikingdom.activity.EmojiDetailActivity;
import com.torrazo.emojikingdom.config.StoragePaths;
import com.torrazo.emojikingdom.database.DownloadClipDao;
import com.torrazo.emojikingdom.database.DownloadGroupDao;
import com.torrazo.emojikingdom.entity.DownloadClipEntity;
import com.torrazo.emojikingdom.entity.DownloadGroupEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Download history, opened from the home drawer: single images and groups, and their delete. */
@RunWith(RobolectricTestRunner.class)
public class DownloadHistoryTest {

    @Test
    public void downloadedImagesSendToQqAndDelete() throws Exception {
        DownloadClipDao clips = new DownloadClipDao(RuntimeEnvironment.getApplication());
        // collect_clip3 is added second, so it is the latest download and is expected in row 0,
        // which is why the shared copy checked below is collect_clip3.png.
        clips.addIfAbsent(clip("collect_clip2.png"));
        clips.addIfAbsent(clip("collect_clip3.png"));
        // Only QQ is installed, so the QQ tap starts an activity while the WeChat tap further down
        // ends in the not-installed toast.
        AppHost.installQq();

        ActivityController<DownloadHistoryActivity> history = openHistory();
        RecyclerView grid = history.get().findViewById(R.id.clip_recyclerView);
        // The grid fills after setup, so the test waits for both rows instead of counting at once.
        AppHost.waitFor(() -> AppHost.dataRows(grid) == 2);

        // The latest download comes first; QQ, installed here, is sent its downloaded copy.
        AppHost.click(AppHost.row(grid, 0));
        Dialog sheet = latestDialog();
        AppHost.click(sheet.findViewById(R.id.tvQQ));
        // peek leaves the intent queued and getNextStartedActivity then takes it off, so later
        // lookups see only activities started after this one.
        AppHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.tencent.mobileqq", send.getComponent().getPackageName());
        File copy = new File(StoragePaths.PUBLIC_PICTURES_DIR + "collect_clip3.png");
        // The stream extra must be the file Uri of the copy in the public pictures folder, named
        // after the last segment of the icon URL, and that file must exist.
        assertEquals(Uri.fromFile(copy), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(copy.isFile());
        AppHost.click(sheet.findViewById(R.id.tvWechat));
        AppHost.waitFor(() -> "未安装微信".equals(ShadowToast.getTextOfLatestToast()));
        // The sheet is closed by its own back button before the header's edit button is tapped.
        AppHost.click(sheet.findViewById(R.id.ivDialogTopBack));

        AppHost.click(history.get().findViewById(R.id.iv_headRight));
        DownloadHisClipEditActivity edit = AppHost.next(DownloadHisClipEditActivity.class);
        AppHost.click(edit.findViewById(R.id.tv_allSelect));
        AppHost.click(edit.findViewById(R.id.tvDelete));
        // Deleting finishes the edit screen, and a first page of 24 rows covers both seeded clips,
        // so a size of 0 means both are gone from the database.
        AppHost.waitFor(edit::isFinishing);
        assertEquals(0, clips.queryPage(0, 24).size());

        history.pause().resume();
        // The grid's grandparent is the page that also holds the empty-state views ll_notFound and
        // tv_tip.
        View page = (View) grid.getParent().getParent();
        AppHost.waitFor(() -> page.findViewById(R.id.ll_notFound).getVisibility() == View.VISIBLE);
        assertEquals("没有下载记录", AppHost.text(page, R.id.tv_tip));
    }

    @Test
    public void downloadedGroupsOpenAndDelete() throws Exception {
        DownloadGroupDao groups = new DownloadGroupDao(RuntimeEnvironment.getApplication());
        DownloadGroupEntity first = group("g1", "先下载的表情包");
        groups.saveReplacing(first);
        groups.saveReplacing(group("g2", "后下载的表情包"));

        ActivityController<DownloadHistoryActivity> history = openHistory();
        // Child 1 of the tab strip is the groups tab, and the half-second pass lets the page
        // switch before the list is looked up.
        AppHost.click(((ViewGroup) history.get().findViewById(R.id.tabLayout)).getChildAt(1));
        AppHost.pass(java.time.Duration.ofMillis(500));
        RecyclerView list = history.get().findViewById(R.id.group_recyclerView);
        AppHost.waitFor(() -> AppHost.dataRows(list) == 2);
        // g2 was saved after g1, so the newest group shows first.
        assertTrue(AppHost.texts(AppHost.row(list, 0)).contains("后下载的表情包"));

        // Row 1 is therefore g1, and opening it passes its face id as emoji_id with id_type 1.
        AppHost.click(AppHost.row(list, 1));
        Intent open = AppHost.started(EmojiDetailActivity.class);
        assertEquals("g1", open.getStringExtra("emoji_id"));
        assertEquals(1, open.getIntExtra("id_type", 0));

        AppHost.click(history.get().findViewById(R.id.iv_headRight));
        DownloadHisGroupEditActivity edit = AppHost.next(DownloadHisGroupEditActivity.class);
        // Tapping row 0 in the edit list selects g2, so after the delete only g1 is left, both on
        // screen and in the database.
        AppHost.click(AppHost.row(edit.findViewById(R.id.recyclerView), 0));
        AppHost.click(edit.findViewById(R.id.tvDelete));
        AppHost.waitFor(() -> AppHost.dataRows(edit.findViewById(R.id.recyclerView)) == 1);
        assertEquals("g1", groups.queryPage(0, 12).get(0).getFace_id());
        assertEquals(1, groups.queryPage(0, 12).size());

        history.pause().resume();
        AppHost.waitFor(() -> AppHost.dataRows(list) == 1 && AppHost.texts(AppHost.row(list, 0)).contains("先下载的表情包"));
    }

    /** The drawer's download-history row on the home screen. */
    static ActivityController<DownloadHistoryActivity> openHistory() throws Exception {
        AppHost.click(openCollectTab().get().findViewById(R.id.ll_download));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // setup takes the activity through create, start and resume.
        return Robolectric.buildActivity(DownloadHistoryActivity.class, intent).setup();
    }

    /**
     * Each call gets a new image id from unique, so two clips made here never share an id; the
     * icon points at the named file on the test server and img_type is 1.
     */
    static DownloadClipEntity clip(String file) throws Exception {
        DownloadClipEntity clip = new DownloadClipEntity();
        clip.setImg_id(unique("i"));
        clip.setIcon(AppHost.server().baseUrl() + "files/" + file);
        clip.setImg_type(1);
        return clip;
    }

    /**
     * The group's icon is always collect_clip1.png on the test server; only the id and name vary.
     */
    static DownloadGroupEntity group(String id, String name) throws Exception {
        DownloadGroupEntity group = new DownloadGroupEntity();
        group.setFace_id(id);
        group.setName(name);
        group.setIcon(AppHost.server().baseUrl() + "files/collect_clip1.png");
        group.setDescription("描述");
        return group;
    }
}
