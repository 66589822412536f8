/*
 * Robolectric tests of two flows that end in sharing. The first opens the send-and-save screen on
 * a prepared GIF, shares it through the installed client and the missing one, then leaves to the
 * home screen. The second types text into the scrolling-text maker, grants storage when asked,
 * shares the GIF it writes, and decodes that file. For each frame it finds the leftmost dark pixel
 * of the words to prove the text moves left. Both tests drive real activities through the AppHost
 * and Diy helpers and check the intents those activities start.
 */
package com.torrazo.emojikingdom.diy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.torrazo.emojikingdom.AppHost;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.activity.DiyMakingDongxiaowenziActivity;
import com.torrazo.emojikingdom.activity.HomeActivity;
import com.torrazo.emojikingdom.config.StoragePaths;
import com.torrazo.emojikingdom.gif.GifData;
import com.torrazo.emojikingdom.gif_maker.DiySendAndSaveActivity;
import com.torrazo.emojikingdom.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The finished emoji sent from the result screen, and the scrolling-text GIF made and sent. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Diy.PHONE)
public class DiySendAndSaveTest {
    @Test
    public void resultIsSentThroughTheShareClients() throws Exception {
        AppHost.installQq();
        // The fixture GIF is copied under StoragePaths.TEMP_DIR so the screen has a real file path
        // to show and to share, and the shared Uri can be compared with it.
        File gif = new File(StoragePaths.TEMP_DIR, "made.gif");
        FileUtils.copyFile(new File("stubs/apiserver/files/diy_dance.gif"), gif, true);
        Intent intent = new Intent(Diy.app(), DiySendAndSaveActivity.class)
                .putExtra(DiySendAndSaveActivity.IMG_PATH, gif.getPath())
                .putExtra(DiySendAndSaveActivity.TYPE, DiySendAndSaveActivity.TYPE_GIF_MAKER);
        DiySendAndSaveActivity send = Robolectric.buildActivity(DiySendAndSaveActivity.class, intent).setup().get();
        assertEquals("GIF制作", AppHost.text(send, R.id.tv_headTitle));
        ImageView preview = send.findViewById(R.id.ivImage);
        // The preview drawable is waited for before any share button is pressed, so the clicks act
        // on a screen that has finished showing the image.
        AppHost.waitFor(() -> preview.getDrawable() != null);

        // To QQ: the client installed here gets the file itself; the screen counts as used.
        AppHost.click(send.findViewById(R.id.tvQQ));
        // Diy.started gives the intent the last action started; its component package and
        // EXTRA_STREAM show the file went straight to that client.
        Intent toQq = Diy.started();
        assertEquals("com.tencent.mobileqq", toQq.getComponent().getPackageName());
        assertEquals(Uri.fromFile(gif), toQq.getParcelableExtra(Intent.EXTRA_STREAM));
        // The screen reports RESULT_OK to its caller once something has been shared.
        assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
        // WeChat is not on this device: the ShareSDK stand-in says so.
        AppHost.click(send.findViewById(R.id.tvWechat));
        AppHost.waitFor(() -> "未安装微信".equals(ShadowToast.getTextOfLatestToast()));

        AppHost.click(send.findViewById(R.id.tvBackToDiy));
        Intent home = AppHost.started(HomeActivity.class);
        // The default of 0 differs from the expected 1, so a missing DEFAULT_PAGE extra fails here
        // rather than passing by accident.
        assertEquals(1, home.getIntExtra(HomeActivity.DEFAULT_PAGE, 0));
    }

    @Test
    public void scrollingTextBecomesAGifShownAndShared() throws Exception {
        AppHost.installQq();
        DiyMakingDongxiaowenziActivity maker = Robolectric.buildActivity(DiyMakingDongxiaowenziActivity.class).setup().get();
        ImageView shown = maker.findViewById(R.id.ivDiy);
        AppHost.waitFor(() -> shown.getDrawable() != null);
        ((EditText) maker.findViewById(R.id.etDiy)).setText("你好");
        AppHost.click(maker.findViewById(R.id.tv_head_right));
        // Saving needs storage: made once the user grants it, then offered for sharing.
        assertEquals("[android.permission.WRITE_EXTERNAL_STORAGE]", Diy.askedFor().toString());
        // The grant is answered with request code 9, which must match the code the maker used for
        // its request.
        Diy.answerPermission(maker, 9, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppHost.waitFor(() -> maker.findViewById(R.id.svShare).getVisibility() == View.VISIBLE);

        AppHost.click(maker.findViewById(R.id.tvQQ));
        Uri shared = Diy.started().getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(shared);
        GifData.GifFrame[] frames = Diy.frames(shared.getPath());
        // 300x300, the words moving right to left from frame to frame.
        assertEquals(8, frames.length);
        // 300 is the frame width, used both as "no dark pixel found" and as the starting point
        // that every later position must beat.
        int lastLeft = 300;
        for (int i = 0; i < frames.length; i++) {
            GifData.GifFrame frame = frames[i];
            assertEquals(300, frame.image.getWidth());
            assertEquals(300, frame.image.getHeight());
            int left = 300;
            // Columns are scanned from left to right over rows 60 to 149, and the first pixel with
            // red below 100 counts as text. The break leaves only the row loop; the `left == 300`
            // condition stops the column loop. If the words begin at x = 120, left becomes 120.
            for (int x = 0; x < 300 && left == 300; x++) {
                for (int y = 60; y < 150; y++) {
                    if (android.graphics.Color.red(frame.image.getPixel(x, y)) < 100) {
                        left = x;
                        break;
                    }
                }
            }
            // Each frame shows the words further left, until they have scrolled out of the last one.
            assertTrue(i == frames.length - 1 ? left == 300 : left < lastLeft || left < 50);
            lastLeft = left;
        }
    }
}
