/*
 * Drives one publishing flow from start to end: the posts page's add button opens the editor,
 * publishing is refused while logged out and again while nothing is entered, a picture is attached
 * through the chooser result, and the post is published with text. The post must then show in my
 * posts, and the server must serve back the same image bytes. Each step relies on the state the
 * one before it left (the sign-in, the picked file, the stored article), so the steps cannot be
 * reordered.
 */
package com.torrazo.emojikingdom.community;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.torrazo.emojikingdom.AppHost;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.activity.HomeActivity;
import com.torrazo.emojikingdom.activity.MyPostsActivity;
import com.torrazo.emojikingdom.activity.PostsActivity;
import com.torrazo.emojikingdom.dialog.ConfirmDialog;
import com.torrazo.emojikingdom.fragment.emoji.ArticlesFragment;
import com.torrazo.emojikingdom.util.AppPrefs;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;

/** A new post, text and a picture, uploaded from the posts page's "+" and shown in my posts. */
@RunWith(RobolectricTestRunner.class)
public class NewPostTest {
    @Test
    public void aPostWithTextAndAGifIsUploadedAndShowsInMyPosts() throws Exception {
        HomeActivity home = Community.postsPage();
        AppHost.click(Community.fragment(home, ArticlesFragment.class).getView().findViewById(R.id.ivAddPosts));
        // The editor is built from the intent the add button started, so it receives whatever
        // extras the posts page put on that intent.
        PostsActivity screen = Robolectric.buildActivity(PostsActivity.class, AppHost.started(PostsActivity.class)).setup().get();
        View release = screen.findViewById(R.id.tv_head_right);
        // No one is signed in yet, so publishing is expected to raise a confirm dialog instead of
        // uploading.
        release.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);

        String me = Community.user("发帖的人");
        AppHost.signIn(me, false);
        // Signed in now, but with no text and no picture the publish is refused with a toast.
        release.performClick();
        assertEquals("说点什么或者选张图片吧！", ShadowToast.getTextOfLatestToast());

        // These decoded bytes are written as the picked file's content and are also the exact body
        // expected when the stored image is downloaded at the end.
        byte[] gif = Base64.getDecoder().decode("R0lGODlhAQABAIAAAP///wAAACH5BAEAAAAALAAAAAABAAEAAAICRAEAOw==");
        File picked = new File(screen.getCacheDir(), "smile.gif");
        Files.write(picked.toPath(), gif);
        GridView pics = screen.findViewById(R.id.gvPics);
        // While no picture is chosen, position 0 is the add cell, and clicking it must launch a
        // chooser.
        pics.performItemClick(pics.getAdapter().getView(0, null, pics), 0, 0); // the "+" cell
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Only this chooser result adds the picture; without it the grid would still hold just the
        // add cell, and the count check below would fail.
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(2, pics.getAdapter().getCount()); // the picture and the "+" cell
        ((EditText) screen.findViewById(R.id.etContent)).setText("我的第一个帖子");
        release.performClick();
        // The editor finishing marks the upload as done, so the toast and the refresh flag are
        // checked only after it.
        AppHost.waitFor(screen::isFinishing);
        assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(AppPrefs.isUpdatePostsAndFollowNum());

        MyPostsActivity mine = Robolectric.buildActivity(MyPostsActivity.class).setup().get();
        RecyclerView list = mine.findViewById(R.id.rvContent);
        // My posts loads asynchronously; its single row must be the post just published.
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(AppHost.texts(AppHost.row(list, 0)).contains("我的第一个帖子"));
        // The article added last on the server is the new one, and the URL of its first image must
        // return the bytes written above.
        JSONObject image = AppHost.server().list("articles").getJSONObject(AppHost.server().list("articles").length() - 1)
                .getJSONArray("imgs").getJSONObject(0);
        try (InputStream in = new URL(image.getString("url")).openStream()) {
            assertArrayEquals(gif, in.readAllBytes());
        }
    }
}
