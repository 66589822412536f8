/*
 * Drives two community screens under Robolectric. On a post's detail page, tapping one of three
 * pictures first asks for storage, then opens the picture preview at that picture. The preview's
 * send dialog hands the picture it shows to the DIY editor, once a user is signed in. On the
 * submission page, one contact row copies a name to the clipboard and another starts a QQ link,
 * with a toast when nothing can open it. Each later screen is built from the intent the earlier
 * one started, so the steps only work in the order written.
 */
package com.torrazo.emojikingdom.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.torrazo.emojikingdom.AppHost;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.activity.DiyMakingFromPicActivity;
import com.torrazo.emojikingdom.activity.PicPreviewActivity;
import com.torrazo.emojikingdom.activity.PostsDetailActivity;
import com.torrazo.emojikingdom.activity.TougaoActivity;
import com.torrazo.emojikingdom.dialog.ConfirmDialog;
import com.torrazo.emojikingdom.dialog.SendEmojiDialogInPosts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** A post's pictures previewed and sent; the submission page. */
@RunWith(RobolectricTestRunner.class)
public class PreviewAndSubmitTest {
    @Test
    public void aPostsPictureIsPreviewedAfterTheStoragePermissionAndSent() throws Exception {
        // The post carries three picture files, and the wait below expects exactly three photo
        // views, so the two must agree.
        String post = Community.post(Community.user("楼主"), "三张图", 2, "post_cat.png", "post_food.png", "post_work.png");
        PostsDetailActivity detail = Robolectric.buildActivity(PostsDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PostsDetailActivity.class).putExtra("posts_id", post)).setup().get();
        ViewGroup photos = detail.findViewById(R.id.photo);
        // The photo views appear only once the post has loaded, so the click waits for all three
        // to exist.
        AppHost.waitFor(() -> photos.getChildCount() == 3);
        // Child 1 is the second picture, which is why the preview opens on "2/3".
        photos.getChildAt(1).performClick();
        // the storage permission is asked first; granted, the preview opens
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(detail).getNextStartedActivity().getAction());
        // Robolectric does not answer permission requests itself. The grant is recorded on the
        // shadow application, and the callback is called by hand with the activity's own request
        // code.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        detail.onRequestPermissionsResult(PostsDetailActivity.REQUEST_CODE_PREVIEW_PHOTO,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});

        // The preview is built from the intent the detail page started, so it carries the post's
        // pictures and the tapped index.
        PicPreviewActivity preview = Robolectric.buildActivity(PicPreviewActivity.class,
                AppHost.started(PicPreviewActivity.class)).setup().get();
        assertEquals("2/3", AppHost.text(preview, R.id.tvIndex));
        ((ViewPager) preview.findViewById(R.id.vpPics)).setCurrentItem(2);
        // The pager index is zero-based, so item 2 reads "3/3". This third picture is the one
        // later expected at the editor.
        assertEquals("3/3", AppHost.text(preview, R.id.tvIndex));
        preview.findViewById(R.id.tvSend).performClick();
        // The send dialog shows up later, not during the click, so the test polls for it.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SendEmojiDialogInPosts);
        Dialog send = ShadowDialog.getLatestDialog();
        AppHost.click(send.findViewById(R.id.tvToDiy));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDialog); // DIY needs a login

        AppHost.signIn(Community.user("做表情的人"), false);
        // The same dialog object is tapped again after signing in, so it must still be open behind
        // the login prompt.
        AppHost.click(send.findViewById(R.id.tvToDiy));
        String path = AppHost.started(DiyMakingFromPicActivity.class).getStringExtra(DiyMakingFromPicActivity.IMG_URL_OR_PATH);
        // The editor gets the third picture, matching the pager position. It must exist as a file
        // on disk, not only as a name.
        assertTrue(path.endsWith("post_work.png") && new File(path).isFile());
    }

    @Test
    public void theSubmissionPageCopiesTheWechatNameAndTriesTheQqGroup() throws Exception {
        TougaoActivity screen = Robolectric.buildActivity(TougaoActivity.class).setup().get();
        AppHost.click(screen.findViewById(R.id.tvWechatName));
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the string resource itself, compared through the real clipboard
        // service.
        assertEquals(screen.getString(R.string.copyright_contact_wechat_name), clipboard.getText().toString());
        assertEquals("复制成功，去微信关注公众号吧", ShadowToast.getTextOfLatestToast());

        AppHost.click(screen.findViewById(R.id.tvQQGroupAccount));
        // Robolectric records starts without resolving them by default, so the first tap's intent
        // is captured as is.
        assertEquals("mqqopensdkapi", shadowOf(screen).getNextStartedActivity().getData().getScheme());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // a device without QQ
        AppHost.click(screen.findViewById(R.id.tvQQGroupAccount));
        // With activity checking on, nothing resolves the intent, so the start fails and the
        // screen falls back to this toast.
        assertEquals("您未安装QQ或安装的版本不支持跳转申请加群", ShadowToast.getTextOfLatestToast());
    }
}
