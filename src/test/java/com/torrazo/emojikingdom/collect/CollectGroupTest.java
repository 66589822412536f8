/*
 * One Robolectric test of the collect tab's group page, for favourites of type "1". Two distinct
 * seed groups are favourited, the second one later, and the test checks that the list and the
 * CollectGroupDao table put the newer first. Tapping a row opens EmojiDetailActivity with that
 * group's id. Deleting the top row in CollectGroupEditActivity leaves only the older group on the
 * server, in the table and, after a resume, in the list.
 */
package com.torrazo.emojikingdom.collect;

import static com.torrazo.emojikingdom.collect.Collecting.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torrazo.emojikingdom.AppHost;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.activity.CollectGroupEditActivity;
import com.torrazo.emojikingdom.activity.EmojiDetailActivity;
import com.torrazo.emojikingdom.activity.HomeActivity;
import com.torrazo.emojikingdom.database.CollectGroupDao;
import com.torrazo.emojikingdom.entity.CollectGroupEntity;
import com.torrazo.emojikingdom.fragment.CollectGroupFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** The collect tab's group page: collected groups, opening one, deleting them. */
@RunWith(RobolectricTestRunner.class)
public class CollectGroupTest {

    @Test
    public void collectedGroupsComeFromTheServerOpenAndDelete() throws Exception {
        String user = AppHost.login(false).getString("userName");
        JSONObject older = seedGroup(1, 0);
        // nth 1 skips the first match, so this is a different group from older.
        JSONObject newer = seedGroup(1, 1);
        favorite(user, "1", older.getString("id"));
        favorite(user, "1", newer.getString("id"));

        ActivityController<HomeActivity> home = openCollectTab();
        // Index 2 of the collect tab layout is the group page.
        View page = collectPage(home.get(), 2, CollectGroupFragment.class);
        RecyclerView list = page.findViewById(R.id.collectGroup_recyclerView);
        AppHost.waitFor(() -> AppHost.dataRows(list) == 2);
        assertTrue(AppHost.texts(AppHost.row(list, 0)).contains(newer.getString("name")));
        List<CollectGroupEntity> rows = new CollectGroupDao(home.get()).queryPage(0, 12);
        assertEquals(newer.getString("id"), rows.get(0).getFace_id());
        // The stored icon is the server's, taken from the group record.
        assertEquals(older.getString("icon"), rows.get(1).getIcon());

        AppHost.click(AppHost.row(list, 1));
        Intent open = AppHost.started(EmojiDetailActivity.class);
        assertEquals(older.getString("id"), open.getStringExtra("emoji_id"));

        AppHost.click(home.get().findViewById(R.id.iv_headRight));
        CollectGroupEditActivity edit = AppHost.next(CollectGroupEditActivity.class);
        // Row 0 is the newer group, so the older one is the one left.
        AppHost.click(AppHost.row(edit.findViewById(R.id.recyclerView), 0));
        AppHost.click(edit.findViewById(R.id.tvDelete));
        AppHost.waitFor(() -> AppHost.dataRows(edit.findViewById(R.id.recyclerView)) == 1);
        // Reuses the server count with type "1".
        assertEquals(1, CollectClipTest.favorites(user, "1"));
        rows = new CollectGroupDao(home.get()).queryPage(0, 12);
        assertEquals(1, rows.size());
        assertEquals(older.getString("id"), rows.get(0).getFace_id());

        // Back on the page the list reloads from the table.
        home.pause().resume();
        String name = older.getString("name");
        // The wait checks both the row count and that the remaining row is the older group.
        AppHost.waitFor(() -> AppHost.dataRows(list) == 1 && AppHost.texts(AppHost.row(list, 0)).contains(name));
    }
}
