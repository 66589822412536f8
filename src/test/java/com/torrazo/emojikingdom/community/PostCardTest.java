/*
 * Exercises the actions on a post card (praise, collect, share, reply and image preview) and, on
 * my posts, the review-state badges and deleting a post. Cards are read from the author's profile
 * through profile(), whose row 1 is the first post. Results are checked both on the views and in
 * the server's lists, with favorites() counting collect records. Each test seeds its own users and
 * posts.
 */
package com.torrazo.emojikingdom.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torrazo.emojikingdom.AppHost;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.activity.LoginActivity;
import com.torrazo.emojikingdom.activity.MyPostsActivity;
import com.torrazo.emojikingdom.activity.PicPreviewActivity;
import com.torrazo.emojikingdom.activity.PostsDetailActivity;
import com.torrazo.emojikingdom.activity.UserPostsActivity;
import com.torrazo.emojikingdom.dialog.ConfirmDialog;
import com.torrazo.emojikingdom.dialog.ShareDialog;
import com.torrazo.emojikingdom.util.AppPrefs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A post card's praise, collect, share, reply and image; my posts' review badges and delete. */
@RunWith(RobolectricTestRunner.class)
public class PostCardTest {
    /** The author's profile, loaded: its list, whose row 1 is the first post (row 0 is the header). */
    private static RecyclerView profile(String author) {
        // The author's name goes in the "user_name" extra, where the profile screen reads it.
        UserPostsActivity screen = Robolectric.buildActivity(UserPostsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserPostsActivity.class).putExtra("user_name", author)).setup().get();
        RecyclerView list = screen.findViewById(R.id.rvContent);
        // More than one row means the header and at least one post have loaded, so callers can
        // read row 1.
        AppHost.waitFor(() -> list.getAdapter().getItemCount() > 1);
        return list;
    }

    /**
     * Counts the favourite records that match both the user and the post; one collect followed by
     * one uncollect should give 1 and then 0. optString reads a missing field as an empty string
     * instead of throwing.
     */
    private static int favorites(String user, String post) throws Exception {
        JSONArray favorites = AppHost.server().list("favorites");
        int n = 0;
        for (int i = 0; i < favorites.length(); i++) {
            JSONObject favorite = favorites.getJSONObject(i);
            n += user.equals(favorite.optString("userName")) && post.equals(favorite.optString("faceId")) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void aPostIsPraisedOncePerDevice() throws Exception {
        String author = Community.user("作者");
        // Arguments after the review state are image names attached to the post.
        String post = Community.post(author, "点个赞吧", 2, "post_cat.png");
        View card = AppHost.row(profile(author), 1);
        card.findViewById(R.id.tvSupport).performClick();
        AppHost.waitFor(() -> "1".equals(AppHost.text(card, R.id.tvSupport)));
        // After one praise the button is disabled, so a second click cannot add another.
        assertFalse(card.findViewById(R.id.tvSupport).isEnabled());
        assertEquals(1, AppHost.server().find("articles", "id", post).getInt("praise_num"));

        // A freshly built profile still shows the count and the disabled button. The praised state
        // outlives the screen with no one signed in.
        View again = AppHost.row(profile(author), 1);
        assertEquals("1", AppHost.text(again, R.id.tvSupport));
        assertFalse(again.findViewById(R.id.tvSupport).isEnabled());
    }

    @Test
    public void collectingAPostNeedsALoginAndTogglesItsFavourite() throws Exception {
        String author = Community.user("作者");
        String post = Community.post(author, "收藏我", 2);
        View card = AppHost.row(profile(author), 1);
        // While logged out, collecting asks for a login, and ok on that dialog must start the
        // login screen.
        card.findViewById(R.id.tvCollect).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof ConfirmDialog && AppHost.texts(ask.getWindow().getDecorView()).contains("您需要登录才能使用该功能"));
        ask.findViewById(R.id.tv_ok).performClick();
        AppHost.started(LoginActivity.class);

        String me = Community.user("收藏的人");
        AppHost.signIn(me, false);
        View mine = AppHost.row(profile(author), 1);
        mine.findViewById(R.id.tvCollect).performClick();
        AppHost.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, favorites(me, post));
        // A successful collect also raises a refresh flag that another list reads.
        assertTrue(AppPrefs.isRefreshCollectWeiguan());
        // A second click on the same card removes the favourite, so the count returns to 0.
        mine.findViewById(R.id.tvCollect).performClick();
        AppHost.waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, favorites(me, post));
    }

    @Test
    public void aCardSharesOpensItsCommentsAndPreviewsItsImages() throws Exception {
        String author = Community.user("作者");
        String post = Community.post(author, "有两张图", 2, "post_cat.png", "post_food.png");
        // The storage permission is granted first, so the share click is expected to open the
        // share dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View card = AppHost.row(profile(author), 1);
        card.findViewById(R.id.tvShare).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);

        card.findViewById(R.id.tvReply).performClick();
        assertEquals(post, AppHost.started(PostsDetailActivity.class).getStringExtra("posts_id"));

        // Row 1 of the card's image strip is the second picture, so the preview opens at position
        // 1 holding both images.
        AppHost.row((RecyclerView) card.findViewById(R.id.rvEmoji), 1).performClick();
        assertEquals(1, AppHost.started(PicPreviewActivity.class).getIntExtra("current_position", -1));
        assertEquals(2, PicPreviewActivity.imgs.size());
    }

    @Test
    public void myPostsShowTheReviewBadgesAndDeleteAPostAfterConfirming() throws Exception {
        String me = Community.user("我");
        // Posts are created as rejected (3), in review (1) and passed (2). The rows run in reverse
        // order of creation: passed, then in review, then rejected.
        Community.post(me, "被拒的帖子", 3);
        Community.post(me, "审核中的帖子", 1);
        String passed = Community.post(me, "通过的帖子", 2);
        AppHost.signIn(me, false);
        MyPostsActivity screen = Robolectric.buildActivity(MyPostsActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rvContent);
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 3);

        // The expected badge for each row is none for the passed post, then in review, then
        // rejected; index 0 is never read because row 0 has no badge.
        int[] badges = {0, R.drawable.icon_daishenhe, R.drawable.icon_weitongguo};
        for (int i = 0; i < 3; i++) {
            View card = AppHost.row(list, i);
            View badge = card.findViewById(R.id.ivState);
            assertEquals(i == 0 ? View.GONE : View.VISIBLE, badge.getVisibility());
            // Only the passed post can be shared. The other rows hide the share button but keep
            // its space.
            assertEquals(i == 0 ? View.VISIBLE : View.INVISIBLE, card.findViewById(R.id.tvShare).getVisibility());
            if (i > 0) {
                assertEquals(badges[i], shadowOf(((android.widget.ImageView) badge).getDrawable()).getCreatedFromResId());
            }
        }

        View card = AppHost.row(list, 0);
        assertTrue(AppHost.texts(card).contains("通过的帖子"));
        // Delete takes effect only through the dialog's ok. The list then drops to two rows, and
        // the server no longer holds the article.
        card.findViewById(R.id.ivDel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertNull(AppHost.server().find("articles", "id", passed));
        assertTrue(AppPrefs.isUpdatePostsAndFollowNum());
    }
}
