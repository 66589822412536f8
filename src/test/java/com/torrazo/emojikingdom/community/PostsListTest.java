/*
 * Covers the posts page's three tabs (hot, newest and followed), the one-time guide dialog,
 * pull-to-refresh, paging and the new-message header a push adds. open() selects a tab by clicking
 * the tab strip's child at that index, then waits for that page's refresh to stop before returning
 * its list. Each test builds the posts page anew with its own seeded users, posts and follows.
 */
package com.torrazo.emojikingdom.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.torrazo.emojikingdom.AppHost;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.activity.HomeActivity;
import com.torrazo.emojikingdom.activity.LoginActivity;
import com.torrazo.emojikingdom.activity.UserPostsActivity;
import com.torrazo.emojikingdom.dialog.ArticleGuideDialog;
import com.torrazo.emojikingdom.fragment.emoji.ArticlesFollowedFragment;
import com.torrazo.emojikingdom.fragment.emoji.ArticlesFragment;
import com.torrazo.emojikingdom.fragment.emoji.ArticlesHomeFragment;
import com.torrazo.emojikingdom.fragment.emoji.ArticlesNewFragment;
import com.torrazo.emojikingdom.MyApplication;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The posts page's hot, newest and followed lists, and the new-message header. */
@RunWith(RobolectricTestRunner.class)
public class PostsListTest {
    /** The list of the posts page's tab (0 hot, 1 newest, 2 followed), opened by its tab and loaded. */
    private static RecyclerView open(HomeActivity home, int tab, Class<? extends android.support.v4.app.Fragment> cls) {
        // Assumes the tab strip's children are in tab order 0 to 2. The wait on the spinner means
        // the returned list already holds its first page.
        ViewGroup tabs = Community.fragment(home, ArticlesHomeFragment.class).getView().findViewById(R.id.tabLayoutCollect);
        tabs.getChildAt(tab).performClick();
        View page = Community.fragment(home, cls).getView();
        SwipeRefreshLayout refresh = page.findViewById(R.id.srlOuter);
        AppHost.waitFor(() -> !refresh.isRefreshing());
        return page.findViewById(R.id.rvContent);
    }

    @Test
    public void hotPostsArePagedMostPraisedFirstAndTheGuideShowsOnce() throws Exception {
        HomeActivity home = Community.postsPage();
        Dialog guide = ShadowDialog.getLatestDialog();
        // The guide shows the first time the posts page opens and closes on one tap.
        assertTrue(guide instanceof ArticleGuideDialog && guide.isShowing());
        guide.findViewById(R.id.flGuide).performClick();
        assertFalse(guide.isShowing());

        RecyclerView list = open(home, 0, ArticlesFragment.class);
        // 13 rows: a full page of 12 posts plus the loading row.
        assertEquals(12 + 1, list.getAdapter().getItemCount()); // a full page and the loading row
        // Starting at the maximum lets row 0 pass; each later row must be no greater, so the page
        // is in descending praise order.
        int praise = Integer.MAX_VALUE;
        for (int i = 0; i < 12; i++) {
            int next = Integer.parseInt(AppHost.text(AppHost.row(list, i), R.id.tvSupport));
            assertTrue(next <= praise);
            praise = next;
        }
        // Binding row 12, the loading row, asks for the next page.
        AppHost.row(list, 12); // scrolled to the end: the next page is asked for
        AppHost.waitFor(() -> list.getAdapter().getItemCount() > 13);
        // Row 12 is now the first post of page two, and it must still have no more praise than the
        // last post of page one.
        assertTrue(Integer.parseInt(AppHost.text(AppHost.row(list, 12), R.id.tvSupport)) <= praise);

        TabLayout tabs = home.findViewById(R.id.tabLayout);
        tabs.getTabAt(0).select();
        tabs.getTabAt(1).select();
        // Leaving the tab and coming back must not create a new guide, so the latest dialog is
        // still the same object.
        assertSame(guide, ShadowDialog.getLatestDialog());
    }

    @Test
    public void newestPostsComeFirstAndRefreshAndAPushShowsTheNewMessageHeader() throws Exception {
        String author = Community.user("新人");
        Community.post(author, "刚刚发的帖子", 2, "post_cat.png");
        HomeActivity home = Community.postsPage();
        RecyclerView list = open(home, 1, ArticlesNewFragment.class);
        assertTrue(AppHost.texts(AppHost.row(list, 0)).containsAll(java.util.Arrays.asList("刚刚发的帖子", "新人")));
        Community.post(author, "下拉刷新出来的帖子", 2);
        // The refresh layout is the list's direct parent, so pulling it reloads this list.
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) list.getParent();
        AppHost.pull(refresh);
        AppHost.waitFor(() -> !refresh.isRefreshing());
        assertTrue(AppHost.texts(AppHost.row(list, 0)).contains("下拉刷新出来的帖子"));

        // A custom push message, even an empty one, is expected to put a new-message header at row
        // 0 of the newest list.
        PushAgent.getInstance(home).getMessageHandler().dealWithCustomMessage(home, new UMessage());
        // Time is advanced briefly so work posted by the handler runs before the check.
        AppHost.pass(java.time.Duration.ofMillis(10));
        assertEquals(java.util.Arrays.asList("您有新消息"), AppHost.texts(AppHost.row(list, 0)));
    }

    @Test
    public void followedPostsAskALoggedOutUserToLogIn() throws Exception {
        HomeActivity home = Community.postsPage();
        // While logged out, the followed tab shows a login tip in place of posts.
        open(home, 2, ArticlesFollowedFragment.class);
        View tip = Community.fragment(home, ArticlesFollowedFragment.class).getView();
        assertEquals(View.VISIBLE, tip.findViewById(R.id.ll_notFound).getVisibility());
        assertEquals("您需要登录后才能查看！", AppHost.text(tip, R.id.tv_tip));
        AppHost.click(tip.findViewById(R.id.tvToLogin));
        AppHost.started(LoginActivity.class);
    }

    @Test
    public void followedPostsShowTheFollowedAuthorsPostsAndOpenTheAuthor() throws Exception {
        String author = Community.user("被关注的人");
        String other = Community.user("路人");
        String me = Community.user("我");
        Community.follow(me, author);
        Community.post(author, "关注的人发的帖子", 2);
        Community.post(other, "别人发的帖子", 2);
        AppHost.signIn(me, false);
        HomeActivity home = Community.postsPage();
        RecyclerView list = open(home, 2, ArticlesFollowedFragment.class);
        // Two rows: the followed author's post and an end row. The other user's post is left out.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(java.util.Arrays.asList("没有更多了"), AppHost.texts(AppHost.row(list, 1))); // a short page's end
        View row = AppHost.row(list, 0);
        assertTrue(AppHost.texts(row).contains("关注的人发的帖子"));
        // Clicking the avatar opens the author's profile for that user name.
        row.findViewById(R.id.iv_avatar).performClick();
        assertEquals(author, AppHost.started(UserPostsActivity.class).getStringExtra("user_name"));
    }
}
