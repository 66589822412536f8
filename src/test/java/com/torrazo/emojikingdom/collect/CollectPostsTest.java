/*
 * Robolectric tests of the collect tab's posts page, the page at index 3, for favourites of type
 * "3". Signed in, two posts of the user are favourited, the newer shows first with its content and
 * the author's nickname, and tapping a row opens PostsDetailActivity with that post's id. As a
 * guest, the page shows a sign-in tip in place of the list, and its button opens LoginActivity.
 */
package com.torrazo.emojikingdom.collect;

import static com.torrazo.emojikingdom.collect.Collecting.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torrazo.emojikingdom.AppHost;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.activity.HomeActivity;
import com.torrazo.emojikingdom.activity.LoginActivity;
import com.torrazo.emojikingdom.activity.PostsDetailActivity;
import com.torrazo.emojikingdom.fragment.CollectWeiguanFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The collect tab's posts page: only for a signed-in user; a tap opens the post. */
@RunWith(RobolectricTestRunner.class)
public class CollectPostsTest {

    @Test
    public void collectedPostsListAndOpen() throws Exception {
        JSONObject me = AppHost.login(false);
        String user = me.getString("userName");
        // post() adds a post under review, so only the favourites bring it onto this page.
        JSONObject older = post(user);
        JSONObject newer = post(user);
        favorite(user, "3", older.getString("id"));
        favorite(user, "3", newer.getString("id"));

        HomeActivity home = openCollectTab().get();
        View page = collectPage(home, 3, CollectWeiguanFragment.class);
        // The header's edit button is hidden on this page.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.iv_headRight).getVisibility());
        RecyclerView list = page.findViewById(R.id.collectGroup_recyclerView);
        AppHost.waitFor(() -> AppHost.dataRows(list) == 2);
        assertTrue(AppHost.texts(AppHost.row(list, 0)).contains(newer.getString("content")));
        // The author's nickname from the login record is shown in the row.
        assertTrue(AppHost.texts(AppHost.row(list, 0)).contains(me.getString("nickName")));

        AppHost.click(AppHost.row(list, 1));
        Intent open = AppHost.started(PostsDetailActivity.class);
        assertEquals(older.getString("id"), open.getStringExtra("posts_id"));
    }

    @Test
    public void aGuestIsAskedToSignIn() throws Exception {
        // No login, so the tab opens as a guest.
        HomeActivity home = openCollectTab().get();
        View page = collectPage(home, 3, CollectWeiguanFragment.class);
        assertEquals("您需要登录后才能查看！", AppHost.text(page, R.id.tv_tip));
        assertEquals(View.GONE, page.findViewById(R.id.collectGroup_swipeLayout).getVisibility());
        AppHost.click(page.findViewById(R.id.tvToLogin));
        AppHost.started(LoginActivity.class);
    }
}
