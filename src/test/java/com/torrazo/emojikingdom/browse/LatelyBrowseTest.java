package com.torrazo.emojikingdom.browse;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torrazo.emojikingdom.AppHost;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.activity.EmojiDetailActivity;
import com.torrazo.emojikingdom.activity.LatelyBrowseActivity;
import com.torrazo.emojikingdom.database.LatelyBrowseDao;
import com.torrazo.emojikingdom.entity.LatelyBrowseEntity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Recently browsed groups, newest first, with an edit mode that deletes them. */
@RunWith(RobolectricTestRunner.class)
public class LatelyBrowseTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Browses of the first count groups, in order (the last is the newest); their names, newest first. */
    private List<String> browsed(int count) throws Exception {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            JSONObject group = AppHost.server().list("groups").getJSONObject(i);
            LatelyBrowseEntity browse = new LatelyBrowseEntity();
            browse.setFace_id(group.getString("id"));
            browse.setName(group.getString("name"));
            browse.setDescription(group.getString("description"));
            browse.setIcon(group.getString("icon"));
            new LatelyBrowseDao(app).save(browse);
            names.add(0, group.getString("name"));
        }
        return names;
    }

    private static boolean shown(LatelyBrowseActivity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void pagesNewestFirstAndDeletesSelectedRows() throws Exception {
        // 13 browses fill one page of 12 and leave one row for the next page.
        List<String> names = browsed(13);
        // The screen reads its table in AsyncTasks: run them as they come, so each step has finished.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        LatelyBrowseActivity screen = Robolectric.buildActivity(LatelyBrowseActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        Browse.rows(list, 12);
        assertEquals("最近浏览", AppHost.text(screen, R.id.tv_headTitle));
        Browse.scrollToEnd(list, 13);
        assertEquals(names, Browse.rowTexts(list, R.id.tv_name));
        Browse.clickRow(list, 0);
        // Row 0 is the newest browse, the 13th group.
        assertEquals("23", Browse.detailOf(EmojiDetailActivity.class));
        // In and out of edit mode at the end: the last page is not read twice.
        AppHost.click(screen.findViewById(R.id.iv_headRight));
        AppHost.click(screen.findViewById(R.id.iv_headRight));
        Browse.scrollToEnd(list, 13);
        assertEquals(names, Browse.rowTexts(list, R.id.tv_name));

        // Edit: deleting with nothing picked only says so; two picked rows go.
        AppHost.click(screen.findViewById(R.id.iv_headRight));
        assertEquals(true, shown(screen, R.id.ll_delete));
        AppHost.click(screen.findViewById(R.id.tvDelete));
        assertEquals("请选择要删除的表情", ShadowToast.getTextOfLatestToast());
        // In edit mode a tap picks the row instead of opening it.
        Browse.clickRow(list, 0);
        Browse.clickRow(list, 2);
        assertEquals("2", AppHost.text(screen, R.id.tv_selectNum));
        AppHost.click(screen.findViewById(R.id.tvDelete));
        AppHost.pass(java.time.Duration.ofMillis(600));
        // Index 2 goes before index 0 so the first removal does not shift the other.
        names.remove(2);
        names.remove(0);
        assertEquals(names, Browse.rowTexts(list, R.id.tv_name));
        assertEquals(false, shown(screen, R.id.ll_delete));
        // 13 browses less the 2 deleted.
        assertEquals(11, new LatelyBrowseDao(app).queryPage(0, 20).size());
        // Read again after the delete, the end of the list is still marked once.
        assertEquals(1, ((BaseQuickAdapter<?>) list.getAdapter()).getFooterLayoutCount());

        // All picked and deleted: the empty tip.
        AppHost.click(screen.findViewById(R.id.iv_headRight));
        AppHost.click(screen.findViewById(R.id.tv_allSelect));
        // Select all picks every remaining row, 11.
        assertEquals("11", AppHost.text(screen, R.id.tv_selectNum));
        AppHost.click(screen.findViewById(R.id.tvDelete));
        AppHost.pass(java.time.Duration.ofMillis(600));
        assertEquals(true, shown(screen, R.id.ll_notFound));
        assertEquals("没有浏览记录", AppHost.text(screen, R.id.tv_tip));
        assertEquals(false, shown(screen, R.id.recyclerView));
        assertEquals(0, new LatelyBrowseDao(app).queryPage(0, 20).size());
    }
}
