/*
 * Checks the post detail screen: the header with its images and the paged comments, commenting and
 * replying with the messages sent to their targets, praise, collect, following the author, and
 * reporting the post. detail() opens the screen for a post id and returns only once the content
 * has loaded. message() finds the newest server message sent to a user, so tests can check what
 * each action told its target.
 */
package com.torrazo.emojikingdom.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.torrazo.emojikingdom.AppHost;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.activity.LoginActivity;
import com.torrazo.emojikingdom.activity.PostsDetailActivity;
import com.torrazo.emojikingdom.dialog.AccuseDialogActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** A post's detail with its comments, commenting and replying, praise, collect, following its author, reporting it. */
@RunWith(RobolectricTestRunner.class)
public class PostDetailTest {
    /**
     * The post id goes in the "posts_id" extra. The wait ends only when the refresh has stopped
     * and the content text is filled, so callers can read the header right away.
     */
    private static PostsDetailActivity detail(String post) {
        PostsDetailActivity screen = Robolectric.buildActivity(PostsDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PostsDetailActivity.class).putExtra("posts_id", post)).setup().get();
        AppHost.waitFor(() -> !((android.support.v4.widget.SwipeRefreshLayout) screen.findViewById(R.id.srlOuter)).isRefreshing()
                && !AppHost.text(screen, R.id.tv_content).isEmpty());
        return screen;
    }

    private static RecyclerView list(PostsDetailActivity screen) {
        return screen.findViewById(R.id.rvContent);
    }

    /** The latest message of the server for target. */
    private static JSONObject message(String target) throws Exception {
        // Scans from the end, so the message returned is the most recently added one for target,
        // or null if target has none.
        JSONArray messages = AppHost.server().list("messages");
        for (int i = messages.length() - 1; i >= 0; i--) {
            if (target.equals(messages.getJSONObject(i).optString("target"))) {
                return messages.getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void theDetailShowsThePostAndPagesItsComments() throws Exception {
        String author = Community.user("楼主");
        String post = Community.post(author, "九宫格的帖子", 2, "post_cat.png", "post_food.png", "post_work.png");
        // Eleven comments with rising times: the first page of ten, newest first, leaves the
        // oldest comment for page two.
        for (int i = 1; i <= 11; i++) {
            AppHost.server().list("replies").put(new JSONObject().put("articles_id", post).put("from_user_id", author)
                    .put("to_user_id", "").put("content", "评论" + i).put("create_time", "2024-06-01 10:00:" + (10 + i)));
        }
        PostsDetailActivity screen = detail(post);
        View header = AppHost.row(list(screen), 0);
        assertTrue(AppHost.texts(header).containsAll(Arrays.asList("楼主", "九宫格的帖子", "+关注")));
        assertEquals(3, ((android.view.ViewGroup) header.findViewById(R.id.photo)).getChildCount());
        // 12 rows: 1 header, 10 comments and 1 loading row.
        assertEquals(1 + 10 + 1, list(screen).getAdapter().getItemCount()); // header, a page, the loading row
        // Row 1 holds the newest comment, number 11.
        assertEquals("评论11", AppHost.text(AppHost.row(list(screen), 1), R.id.tv_content));

        // Binding row 11, the loading row, is what asks for the next page.
        AppHost.row(list(screen), 11);
        AppHost.waitFor(() -> AppHost.row(list(screen), 11).findViewById(R.id.tv_content) != null);
        // Page two holds a single comment, fewer than a page, so no loading row is added: 1 header
        // plus 11 comments gives 12.
        assertEquals(1 + 11, list(screen).getAdapter().getItemCount()); // a short page: no loading row
        assertEquals("评论1", AppHost.text(AppHost.row(list(screen), 11), R.id.tv_content));
    }

    @Test
    public void aCommentOrAReplyNeedsALoginAndTextAndTellsItsTarget() throws Exception {
        String author = Community.user("楼主");
        String first = Community.user("沙发");
        String post = Community.post(author, "来评论", 2);
        AppHost.server().list("replies").put(new JSONObject().put("articles_id", post).put("from_user_id", first)
                .put("to_user_id", "").put("content", "我是沙发").put("create_time", "2024-06-01 10:00:00"));
        // While logged out, sending a comment starts the login screen instead of posting.
        PostsDetailActivity out = detail(post);
        ((EditText) out.findViewById(R.id.etComment)).setText("说两句");
        AppHost.click(out.findViewById(R.id.tvSend));
        AppHost.started(LoginActivity.class);

        String me = Community.user("评论的人");
        AppHost.signIn(me, false);
        PostsDetailActivity screen = detail(post);
        EditText input = screen.findViewById(R.id.etComment);
        // Text made only of spaces is refused with the same toast as empty text.
        input.setText("   ");
        AppHost.click(screen.findViewById(R.id.tvSend));
        assertEquals("您还没有输入内容", ShadowToast.getTextOfLatestToast());

        input.setText("写得好");
        AppHost.click(screen.findViewById(R.id.tvSend));
        // Three rows are expected: the header, the new comment on top, then the seeded one.
        AppHost.waitFor(() -> "评论成功！".equals(ShadowToast.getTextOfLatestToast()) && list(screen).getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("评论的人", "写得好"), Arrays.asList(AppHost.text(AppHost.row(list(screen), 1), R.id.tv_username),
                AppHost.text(AppHost.row(list(screen), 1), R.id.tv_content)));
        // Commenting sends the post's author a message whose content is a fixed prefix followed by
        // the comment text.
        assertEquals("评论了你的帖子：写得好", message(author).getString("content"));

        // Clicking a comment row makes the next send a reply to that comment's writer, which the
        // input's hint shows.
        AppHost.row(list(screen), 2).performClick();
        assertEquals("回复 沙发:", input.getHint().toString());
        input.setText("同意");
        AppHost.click(screen.findViewById(R.id.tvSend));
        AppHost.waitFor(() -> list(screen).getAdapter().getItemCount() == 4);
        assertEquals("评论的人 回复 沙发", AppHost.text(AppHost.row(list(screen), 1), R.id.tv_username));
        // The replied-to user gets a type-4 message whose open_id is the post.
        assertEquals(4, message(first).getInt("msg_type"));
        assertEquals(post, message(first).getString("open_id"));
    }

    @Test
    public void theDetailPraisesCollectsAndFollowsTheAuthor() throws Exception {
        String author = Community.user("楼主");
        String me = Community.user("粉丝");
        String post = Community.post(author, "关注我", 2);
        AppHost.signIn(me, false);
        PostsDetailActivity screen = detail(post);
        View header = AppHost.row(list(screen), 0);
        header.findViewById(R.id.tvSupport).performClick();
        AppHost.waitFor(() -> "1".equals(AppHost.text(header, R.id.tvSupport)));
        // As on a card, one praise disables the button.
        assertFalse(header.findViewById(R.id.tvSupport).isEnabled());
        header.findViewById(R.id.tvCollect).performClick();
        AppHost.waitFor(() -> header.findViewById(R.id.tvCollect).isSelected());
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // The collect is counted in the server article's fav_num.
        assertEquals(1, AppHost.server().find("articles", "id", post).getInt("fav_num"));

        View follow = header.findViewById(R.id.tvFollow);
        follow.performClick();
        AppHost.waitFor(() -> "已关注".equals(((android.widget.TextView) follow).getText().toString()));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Community.follows(me, author));
        // Following sends the author a type-5 message, the same type the message list opens as a
        // profile.
        assertEquals(5, message(author).getInt("msg_type"));

        // A second click unfollows, and only after the dialog is confirmed.
        follow.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        AppHost.waitFor(() -> "+关注".equals(((android.widget.TextView) follow).getText().toString()));
        assertFalse(Community.follows(me, author));
    }

    @Test
    public void aPostIsReportedFromTheMenu() throws Exception {
        // No one signs in for this test, so reporting runs while logged out.
        String post = Community.post(Community.user("楼主"), "不良内容", 2);
        PostsDetailActivity screen = detail(post);
        AppHost.click(screen.findViewById(R.id.iv_headRight));
        // The head-right icon opens a popup menu. Its first row starts the report screen and must
        // also close the popup.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView rows = menu.getContentView().findViewById(R.id.lv_type);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        assertFalse(menu.isShowing());
        Intent intent = AppHost.started(AccuseDialogActivity.class);
        assertEquals(post, intent.getStringExtra("articles_id"));

        AccuseDialogActivity report = Robolectric.buildActivity(AccuseDialogActivity.class, intent).setup().get();
        RecyclerView types = report.findViewById(R.id.rvContent);
        // Four report types load. Row 2 is stored with type id 3, as the final check shows.
        AppHost.waitFor(() -> types.getAdapter().getItemCount() == 4);
        View row = AppHost.row(types, 2);
        assertEquals("广告骚扰", AppHost.text(row, R.id.tvText));
        row.performClick();
        // Choosing a type submits the report and finishes the screen; the newest record in the
        // server's report list holds it.
        AppHost.waitFor(report::isFinishing);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        JSONArray reports = AppHost.server().list("illegals");
        JSONObject last = reports.getJSONObject(reports.length() - 1);
        assertEquals(Arrays.asList("3", post), Arrays.asList(last.getString("type_id"), last.getString("articles_id")));
    }
}
