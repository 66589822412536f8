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
import android.widget.TextView;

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

import org.junit.Before;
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

    @Before
    public void fresh() throws Exception {
        clearTables();
    }

    @Test
    public void downloadedImagesSendToQqAndDelete() throws Exception {
        DownloadClipDao clips = new DownloadClipDao(RuntimeEnvironment.getApplication());
        clips.addIfAbsent(clip("collect_clip2.png"));
        clips.addIfAbsent(clip("collect_clip3.png"));
        installImageReceiver("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");

        ActivityController<DownloadHistoryActivity> history = openHistory();
        RecyclerView grid = history.get().findViewById(R.id.clip_recyclerView);
        await(() -> dataRows(grid) == 2);

        // The latest download comes first; QQ, installed here, is sent its downloaded copy.
        tap(row(grid, 0));
        Dialog sheet = latestDialog();
        tap(sheet.findViewById(R.id.tvQQ));
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.tencent.mobileqq", send.getComponent().getPackageName());
        File copy = new File(StoragePaths.PUBLIC_PICTURES_DIR + "collect_clip3.png");
        assertEquals(Uri.fromFile(copy), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(copy.isFile());
        tap(sheet.findViewById(R.id.tvWechat));
        await(() -> "未安装微信".equals(ShadowToast.getTextOfLatestToast()));
        tap(sheet.findViewById(R.id.ivDialogTopBack));

        tap(history.get().findViewById(R.id.iv_headRight));
        DownloadHisClipEditActivity edit = AppHost.next(DownloadHisClipEditActivity.class);
        tap(edit.findViewById(R.id.tv_allSelect));
        tap(edit.findViewById(R.id.tvDelete));
        await(edit::isFinishing);
        assertEquals(0, clips.queryPage(0, 24).size());

        history.pause().resume();
        View page = (View) grid.getParent().getParent();
        await(() -> page.findViewById(R.id.ll_notFound).getVisibility() == View.VISIBLE);
        assertEquals("没有下载记录", ((TextView) page.findViewById(R.id.tv_tip)).getText().toString());
    }

    @Test
    public void downloadedGroupsOpenAndDelete() throws Exception {
        DownloadGroupDao groups = new DownloadGroupDao(RuntimeEnvironment.getApplication());
        DownloadGroupEntity first = group("g1", "先下载的表情包");
        groups.saveReplacing(first);
        groups.saveReplacing(group("g2", "后下载的表情包"));

        ActivityController<DownloadHistoryActivity> history = openHistory();
        tap(((ViewGroup) history.get().findViewById(R.id.tabLayout)).getChildAt(1));
        AppHost.pass(java.time.Duration.ofMillis(500));
        RecyclerView list = history.get().findViewById(R.id.group_recyclerView);
        await(() -> dataRows(list) == 2);
        assertTrue(AppHost.texts(row(list, 0)).contains("后下载的表情包"));

        tap(row(list, 1));
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EmojiDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("g1", open.getStringExtra("emoji_id"));
        assertEquals(1, open.getIntExtra("id_type", 0));

        tap(history.get().findViewById(R.id.iv_headRight));
        DownloadHisGroupEditActivity edit = AppHost.next(DownloadHisGroupEditActivity.class);
        tap(row(edit.findViewById(R.id.recyclerView), 0));
        tap(edit.findViewById(R.id.tvDelete));
        await(() -> dataRows(edit.findViewById(R.id.recyclerView)) == 1);
        assertEquals("g1", groups.queryPage(0, 12).get(0).getFace_id());
        assertEquals(1, groups.queryPage(0, 12).size());

        history.pause().resume();
        await(() -> dataRows(list) == 1 && AppHost.texts(row(list, 0)).contains("先下载的表情包"));
    }

    /** The drawer's download-history row on the home screen. */
    static ActivityController<DownloadHistoryActivity> openHistory() throws Exception {
        tap(openCollectTab().get().findViewById(R.id.ll_download));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(DownloadHistoryActivity.class, intent).setup();
    }

    static DownloadClipEntity clip(String file) throws Exception {
        DownloadClipEntity clip = new DownloadClipEntity();
        clip.setImg_id(unique("i"));
        clip.setIcon(AppHost.server().baseUrl() + "files/" + file);
        clip.setImg_type(1);
        return clip;
    }

    static DownloadGroupEntity group(String id, String name) throws Exception {
        DownloadGroupEntity group = new DownloadGroupEntity();
        group.setFace_id(id);
        group.setName(name);
        group.setIcon(AppHost.server().baseUrl() + "files/collect_clip1.png");
        group.setDescription("描述");
        return group;
    }
}
