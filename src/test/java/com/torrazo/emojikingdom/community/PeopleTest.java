/*
 * Covers the people side of the community: a profile header with its counts and passed posts,
 * following and unfollowing from the profile and from the following and fans lists, and message
 * rows that open a post or a user. Three helpers open a screen for a user name, wait for a list to
 * reach an exact row count, and wait for a text view to show a given text. Each test seeds users,
 * follows, posts and server messages before signing in, so every screen reads state that was set
 * up first.
 */
package com.torrazo.emojikingdom.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torrazo.emojikingdom.AppHost;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.activity.MessageActivity;
import com.torrazo.emojikingdom.activity.MyFansActivity;
import com.torrazo.emojikingdom.activity.MyFollowActivity;
import com.torrazo.emojikingdom.activity.PostsDetailActivity;
import com.torrazo.emojikingdom.activity.UserPostsActivity;
import com.torrazo.emojikingdom.config.AppPrefs;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** A user's profile, the following and fans lists, the messages. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {
    /**
     * Every screen used here takes the user whose data it shows from the "user_name" extra;
     * setup() takes the activity through creation to resume before it is returned.
     */
    private static <T extends Activity> T open(Class<T> cls, String userName) {
        return Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("user_name", userName)).setup().get();
    }

    /**
     * The wait is on an exact count, not a minimum, so one extra row or one missing row makes the
     * test time out. For example, rows 2 on a profile means the header plus one post.
     */
    private static RecyclerView loaded(Activity screen, int rows) {
        RecyclerView list = screen.findViewById(R.id.rvContent);
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == rows);
        return list;
    }

    /**
     * The view is cast to TextView, so only text views may be passed. The whole string is
     * compared, which lets a test wait for a button to switch between its follow and followed
     * labels.
     */
    private static void waitForText(View view, String text) {
        AppHost.waitFor(() -> text.equals(((TextView) view).getText().toString()));
    }

    @Test
    public void aProfileShowsTheCountsAndPassedPostsAndTogglesTheFollow() throws Exception {
        String author = Community.user("主页的主人");
        String fan = Community.user("粉丝");
        String me = Community.user("访客");
        Community.follow(fan, author);
        Community.post(author, "通过的帖子", 2);
        Community.post(author, "审核中的帖子", 1);
        AppHost.signIn(me, false);
        UserPostsActivity screen = open(UserPostsActivity.class, author);
        // Two rows are expected: the header and the state-2 post. The state-1 post created above
        // must not be listed.
        RecyclerView list = loaded(screen, 2); // the header and the one passed post
        View header = AppHost.row(list, 0);
        waitForText(header.findViewById(R.id.tvUserName), "主页的主人");
        // Fans reads 1 because the fan follows the author, and following reads 0 because the
        // author follows no one.
        assertEquals(Arrays.asList("签名", "1", "0"), Arrays.asList(AppHost.text(header, R.id.tvUserSign),
                AppHost.text(header, R.id.tvFansNum), AppHost.text(header, R.id.tvFollowNum)));
        assertTrue(AppHost.texts(AppHost.row(list, 1)).contains("通过的帖子"));

        header.findViewById(R.id.tvFollow).performClick();
        waitForText(header.findViewById(R.id.tvFollow), "已关注");
        // Following from the header must also change the title bar's follow label, and that title
        // label is the one used to unfollow below.
        assertEquals("已关注", AppHost.text(screen, R.id.tvTitleFollow));
        assertTrue(Community.follows(me, author));
        screen.findViewById(R.id.tvTitleFollow).performClick();
        // Unfollowing asks for confirmation, and the follow is removed only through the dialog's
        // ok button.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        waitForText(header.findViewById(R.id.tvFollow), "+关注");
        assertFalse(Community.follows(me, author));

        // Both counters open their list for the profile's owner, not for the signed-in visitor.
        header.findViewById(R.id.llFans).performClick();
        assertEquals(author, AppHost.started(MyFansActivity.class).getStringExtra("user_name"));
        header.findViewById(R.id.llFollow).performClick();
        assertEquals(author, AppHost.started(MyFollowActivity.class).getStringExtra("user_name"));
    }

    @Test
    public void myFollowsAndFansAreListedAndToggled() throws Exception {
        String me = Community.user("我");
        String liked = Community.user("关注的人");
        String fan = Community.user("我的粉丝");
        Community.follow(me, liked);
        Community.follow(fan, me);
        AppHost.signIn(me, false);

        // Opened for the signed-in user, the title reads as my follows; opened for another user,
        // as below, the title changes.
        MyFollowActivity follows = open(MyFollowActivity.class, me);
        assertEquals("我的关注", AppHost.text(follows, R.id.tv_headTitle));
        View row = AppHost.row(loaded(follows, 1), 0);
        assertEquals(Arrays.asList("关注的人", "取消关注"), AppHost.texts(row));
        // Unfollowing from a row goes through a confirm dialog, while following back from a fans
        // row applies at once.
        row.findViewById(R.id.tvFollow).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        waitForText(row.findViewById(R.id.tvFollow), "+关注");
        assertFalse(Community.follows(me, liked));
        // A click on the row itself, not on its button, opens that user's profile.
        row.performClick();
        assertEquals(liked, AppHost.started(UserPostsActivity.class).getStringExtra("user_name"));

        MyFansActivity fans = open(MyFansActivity.class, me);
        assertEquals("我的粉丝", AppHost.text(fans, R.id.tv_headTitle));
        View fanRow = AppHost.row(loaded(fans, 1), 0);
        // A fan who is not followed back shows the button in its not-followed form.
        assertEquals(Arrays.asList("我的粉丝", "+关注"), AppHost.texts(fanRow));
        fanRow.findViewById(R.id.tvFollow).performClick();
        waitForText(fanRow.findViewById(R.id.tvFollow), "取消关注");
        assertTrue(Community.follows(me, fan));

        MyFollowActivity theirs = open(MyFollowActivity.class, fan);
        assertEquals("TA的关注", AppHost.text(theirs, R.id.tv_headTitle));
    }

    @Test
    public void messagesOpenTheirPostOrUserAndClearTheNewMessageFlag() throws Exception {
        String me = Community.user("收消息的人");
        String other = Community.user("留言的人");
        String post = Community.post(me, "我的帖子", 2);
        // Messages are written straight into the server's list. Type 2 carries a post id in
        // open_id and type 5 carries a user name; row 0 is expected to be the later type-5
        // message, so the list runs newest first.
        AppHost.server().list("messages").put(new JSONObject().put("target", me).put("user_name", other).put("msg_type", 2)
                .put("content", "评论了你的帖子：好").put("open_id", post).put("create_time", "2030-01-01 10:00:00"));
        AppHost.server().list("messages").put(new JSONObject().put("target", me).put("user_name", other).put("msg_type", 5)
                .put("content", "关注了你").put("open_id", other).put("create_time", "2030-01-01 10:00:01"));
        AppHost.signIn(me, false);
        // The flag is set before the screen opens, so the test can wait for the screen to clear it
        // rather than wait on a row count.
        AppPrefs.setHasNewMsg(true);
        MessageActivity screen = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rvContent);
        AppHost.waitFor(() -> !AppPrefs.hasNewMsg());
        int rows = list.getAdapter().getItemCount();
        // The last row is an official entry with its badge visible; it is not one of the two
        // seeded messages.
        View official = AppHost.row(list, rows - 1);
        assertEquals(View.VISIBLE, official.findViewById(R.id.ivGuanfang).getVisibility());

        View follow = AppHost.row(list, 0);
        assertEquals(Arrays.asList("留言的人", "关注了你"), Arrays.asList(AppHost.text(follow, R.id.tv_username),
                AppHost.text(follow, R.id.tv_content)));
        assertEquals(View.INVISIBLE, follow.findViewById(R.id.ivGuanfang).getVisibility());
        follow.performClick();
        // A type-5 row opens the sender's profile, and a type-2 row (row 1) opens the post detail
        // with open_id passed as posts_id.
        assertEquals(other, AppHost.started(UserPostsActivity.class).getStringExtra("user_name"));
        AppHost.row(list, 1).performClick();
        assertEquals(post, AppHost.started(PostsDetailActivity.class).getStringExtra("posts_id"));
    }
}
