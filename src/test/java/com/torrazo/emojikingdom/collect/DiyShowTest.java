/*
 * Robolectric test of the collect tab's DIY page, which lists the images in StoragePaths.DIY_DIR
 * with the most recently modified first. The test empties the folder, writes two PNG copies
 * through image() with set modification times plus one text file, and registers a receiver for the
 * tvWechat target. It then checks the send intent, the toast for the missing tvQQ target, a delete
 * through CollectDIYEditActivity that also raises the refresh flag, and the grid shrinking after a
 * resume.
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

import com.torrazo.emojikingdom.AppHost;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.activity.CollectDIYEditActivity;
import com.torrazo.emojikingdom.activity.HomeActivity;
import com.torrazo.emojikingdom.config.StoragePaths;
import com.torrazo.emojikingdom.fragment.DIYShowFragment;
import com.torrazo.emojikingdom.util.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The collect tab's DIY page: the images in the DIY folder, their send sheet and their delete. */
@RunWith(RobolectricTestRunner.class)
public class DiyShowTest {

    @Test
    public void diyImagesShowNewestFirstSendToWechatAndDelete() throws Exception {
        File dir = new File(StoragePaths.DIY_DIR);
        dir.mkdirs();
        for (File old : dir.listFiles()) {
            // Leftovers are removed so the grid's count depends only on the files written here.
            old.delete();
        }
        File older = image(dir, "older.png", 1_000_000L);
        // Modified at 2,000,000 ms against 1,000,000 ms, so newer.png sorts first.
        File newer = image(dir, "newer.png", 2_000_000L);
        // A non-image file, which must not become a cell: the grid still expects two.
        Files.write(new File(dir, "notes.txt").toPath(), "不是图片".getBytes());
        // Registers an activity that takes images under this package and class, so tvWechat starts
        // it rather than showing a toast.
        AppHost.installImageReceiver("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");

        ActivityController<HomeActivity> home = openCollectTab();
        // Index 1 of the collect tab layout is the DIY page.
        View page = collectPage(home.get(), 1, DIYShowFragment.class);
        RecyclerView grid = page.findViewById(R.id.collectDiy_recyclerView);
        AppHost.waitFor(() -> AppHost.dataRows(grid) == 2);

        // The first cell is the newest file: WeChat, installed here, is sent that file.
        AppHost.click(AppHost.row(grid, 0));
        Dialog sheet = latestDialog();
        AppHost.click(sheet.findViewById(R.id.tvWechat));
        // The start is read straight after the click, with no wait.
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", send.getComponent().getClassName());
        // The stream is a file Uri of newer.png, the first cell.
        assertEquals(Uri.fromFile(newer), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // QQ is not installed.
        AppHost.click(sheet.findViewById(R.id.tvQQ));
        assertEquals("您未安装QQ", ShadowToast.getTextOfLatestToast());
        // Closes the sheet before the editor is opened.
        AppHost.click(sheet.findViewById(R.id.ivDialogTopBack));

        AppHost.click(home.get().findViewById(R.id.iv_headRight));
        CollectDIYEditActivity edit = AppHost.next(CollectDIYEditActivity.class);
        // Row 0 is newer.png, so it is the file deleted and older.png stays.
        AppHost.click(AppHost.row(edit.findViewById(R.id.recyclerView), 0));
        AppHost.click(edit.findViewById(R.id.tvDelete));
        // Deleted, and the page told to look again once the editor is done.
        AppHost.waitFor(() -> !newer.exists() && AppPrefs.isRefreshCollectDiy());
        assertTrue(older.exists());

        // The resume makes the page reload the folder.
        home.pause().resume();
        AppHost.waitFor(() -> AppHost.dataRows(grid) == 1);
    }

    static File image(File dir, String name, long modified) throws Exception {
        File file = new File(dir, name);
        // The stub server's own PNG under ApiServer.HOME serves as the image content.
        Files.copy(new File(apiserver.ApiServer.HOME, "files/collect_clip1.png").toPath(), file.toPath());
        // The modification time, in milliseconds since the epoch, sets the page's order.
        file.setLastModified(modified);
        return file;
    }
}
