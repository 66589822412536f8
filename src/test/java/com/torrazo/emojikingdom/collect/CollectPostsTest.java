package com.torrazo.emojikingdom.collect;

import static com.torrazo.emojikingdom.collect.Collecting.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torrazo.emojikingdom.AppHost;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.activity.HomeActivity;
import com.torrazo.emojikingdom.activity.LoginActivity;
import com.torrazo.emojikingdom.activity.PostsDetailActivity;
import com.torrazo.emojikingdom.fragment.CollectWeiguanFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The collect tab's posts page: only for a signed-in user; a tap opens the post. */
@RunWith(RobolectricTestRunner.class)
public class CollectPostsTest {

    @Before
    public void fresh() throws Exception {
        clearTables();
    }

    @Test
    public void collectedPostsListAndOpen() throws Exception {
        String user = signIn();
        JSONObject older = post(user);
        JSONObject newer = post(user);
        favorite(user, "3", older.getString("id"));
        favorite(user, "3", newer.getString("id"));

        HomeActivity home = openCollectTab().get();
        View page = collectPage(home, 3, CollectWeiguanFragment.class);
        assertEquals(View.INVISIBLE, home.findViewById(R.id.iv_headRight).getVisibility());
        RecyclerView list = page.findViewById(R.id.collectGroup_recyclerView);
        await(() -> dataRows(list) == 2);
        assertTrue(AppHost.texts(row(list, 0)).contains(newer.getString("content")));
        assertTrue(AppHost.texts(row(list, 0)).contains("昵称" + user));

        tap(row(list, 1));
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PostsDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(older.getString("id"), open.getStringExtra("posts_id"));
    }

    @Test
    public void aGuestIsAskedToSignIn() throws Exception {
        HomeActivity home = openCollectTab().get();
        View page = collectPage(home, 3, CollectWeiguanFragment.class);
        assertEquals("您需要登录后才能查看！", ((TextView) page.findViewById(R.id.tv_tip)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.collectGroup_swipeLayout).getVisibility());
        tap(page.findViewById(R.id.tvToLogin));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
