/*
 * Tests of FunnyMakingActivity, the screen that puts a photo and typed words onto a funny
 * template. template() opens the class list and picks a template; fill() plays the picture slot
 * through the source dialog, the album or camera app, and the crop. Because Robolectric does not
 * carry results between activities, each step's result is handed back to the template screen with
 * receiveResult. complete() presses the complete button and returns the preview request. The tests
 * read pixels of the composed picture or GIF frames, and check that missing words or a missing
 * picture are refused.
 */
package com.torrazo.emojikingdom.diy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;

import com.torrazo.emojikingdom.AppHost;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.activity.FunnyClassifyActivity;
import com.torrazo.emojikingdom.activity.FunnyMakingActivity;
import com.torrazo.emojikingdom.dialog.ChoiceImageDialogActivity;
import com.torrazo.emojikingdom.gif.GifData;
import com.torrazo.emojikingdom.gif_maker.DiySendAndSaveActivity;
import com.yalantis.ucrop.UCrop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Funny templates: each picture slot filled through the picker and the crop, each word typed, composed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Diy.PHONE)
public class FunnyMakingTest {
    @Before
    public void setUp() throws Exception {
        // Granting storage and camera before each test keeps fill()'s album and camera steps from
        // stopping at a permission prompt.
        Diy.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** The funny lab's list, and the template at index of its first class opened. */
    private static FunnyMakingActivity template(int index) {
        FunnyClassifyActivity classes = Robolectric.buildActivity(FunnyClassifyActivity.class).setup().get();
        RecyclerView list = classes.findViewById(R.id.rvContent);
        // The first row holds the class title followed by its template names.
        assertEquals("[恶搞, 大头贴, 动态头像]", AppHost.texts(AppHost.row(list, 0)).toString());
        AppHost.row(AppHost.row(list, 0).findViewById(R.id.rvEmoji), index).performClick();
        FunnyMakingActivity making = AppHost.next(FunnyMakingActivity.class);
        // The grid holds one cell per picture slot, and these templates have one, so a single
        // child means the template's slots have loaded.
        AppHost.waitFor(() -> ((GridView) making.findViewById(R.id.gvPic)).getChildCount() == 1);
        return making;
    }

    /** The picture slot filled as a user fills it: the source dialog, the album or camera app, the crop. */
    private static Intent fill(FunnyMakingActivity making, boolean camera, int color) throws Exception {
        GridView slots = making.findViewById(R.id.gvPic);
        // Tapping slot 0 asks for the source dialog for a result with request code 1461.
        slots.performItemClick(slots.getChildAt(0), 0, 0);
        ShadowActivity.IntentForResult choice = Diy.forResult(making);
        assertEquals(1461, choice.requestCode);
        // The dialog is built from the very intent the template screen asked for, so it sees the
        // same extras it would on a device.
        ChoiceImageDialogActivity dialog = Robolectric.buildActivity(ChoiceImageDialogActivity.class, choice.intent).setup().get();
        dialog.findViewById(camera ? R.id.tvCamera : R.id.tvAlbum).performClick();
        assertTrue(dialog.isFinishing());
        // The dialog's own result code and data are delivered back under the original request,
        // which makes the template screen start the album or camera request read next.
        shadowOf(making).receiveResult(choice.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());

        ShadowActivity.IntentForResult source = Diy.forResult(making);
        if (camera) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, source.intent.getAction());
            // The camera is told where to write through EXTRA_OUTPUT, so the photo is written to
            // that file and RESULT_OK comes back without data.
            Uri out = source.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            Diy.photo(new File(out.getPath()), 320, 240, color);
            shadowOf(making).receiveResult(source.intent, Activity.RESULT_OK, null);
        } else {
            assertEquals(Intent.ACTION_PICK, source.intent.getAction());
            // The album returns its choice as the result intent's data Uri, so the photo goes to
            // the cache directory and its file Uri is sent back.
            File photo = Diy.photo(new File(Diy.app().getCacheDir(), "album.jpg"), 320, 240, color);
            shadowOf(making).receiveResult(source.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        }
        // The crop request that Diy.answerCrop answers is returned so callers can check its aspect
        // ratio and size limits.
        return Diy.answerCrop(making, color);
    }

    /** Completes the template and gives the preview screen's request. */
    private static ShadowActivity.IntentForResult complete(FunnyMakingActivity making) {
        Diy.startsNext(() -> AppHost.click(making.findViewById(R.id.tvComplete)));
        ShadowActivity.IntentForResult preview = Diy.forResult(making);
        // The preview screen is requested with code 8, and receiving a result under that code
        // later closes the template screen.
        assertEquals(8, preview.requestCode);
        assertEquals(DiySendAndSaveActivity.class.getName(), preview.intent.getComponent().getClassName());
        assertEquals(DiySendAndSaveActivity.TYPE_DIY_FUNNY, preview.intent.getIntExtra(DiySendAndSaveActivity.TYPE, 0));
        return preview;
    }

    /**
     * Each channel must be within 40 of the target, which leaves room for JPEG and scaling drift.
     * For example (20, 230, 10) is near (0, 255, 0): the differences 20, 25 and 10 are all under
     * 40.
     */
    private static boolean near(int c, int r, int g, int b) {
        return Math.abs(Color.red(c) - r) < 40 && Math.abs(Color.green(c) - g) < 40 && Math.abs(Color.blue(c) - b) < 40;
    }

    @Test
    public void stillTemplateGetsThePhotoInItsSlotAndTheWords() throws Exception {
        FunnyMakingActivity making = template(0);
        assertEquals("大头贴", AppHost.text(making, R.id.tv_headTitle));
        EditText word = making.findViewById(R.id.etWord);
        assertEquals("说点什么", word.getHint().toString());
        Intent crop = fill(making, false, Color.GREEN);
        // Cropped to the slot's shape, at most 500 pixels.
        assertEquals(80f, crop.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0), 0);
        assertEquals(80f, crop.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0), 0);
        assertEquals(500, crop.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0));
        word.setText("哈哈");
        ShadowActivity.IntentForResult preview = complete(making);

        Bitmap image = Diy.decode(preview.intent.getStringExtra(DiySendAndSaveActivity.IMG_PATH));
        assertEquals(200, image.getWidth());
        assertEquals(200, image.getHeight());
        // The photo shows through the template's slot; the template stays around it; red words below.
        assertTrue(near(image.getPixel(60, 60), 0, 255, 0));
        assertTrue(near(image.getPixel(150, 60), 0x90, 0x60, 0xC0));
        // Red words must appear in the band from 10,140 to 190,190, more than 20 pixels of them,
        // and none in the area above y = 130.
        assertTrue(Diy.count(image, 10, 140, 190, 190, c -> Color.red(c) > Color.green(c) + 80) > 20);
        assertEquals(0, Diy.count(image, 0, 0, 200, 130, c -> Color.red(c) > Color.green(c) + 80));

        // Saved or sent there: the template screen closes.
        shadowOf(making).receiveResult(preview.intent, Activity.RESULT_OK, null);
        assertTrue(making.isFinishing());
    }

    @Test
    public void gifTemplateIsComposedFrameByFrame() throws Exception {
        FunnyMakingActivity making = template(1);
        fill(making, true, Color.YELLOW);
        ((EditText) making.findViewById(R.id.etWord)).setText("嗨");
        // The GIF template is completed the same way as the still one; only the output is read as
        // frames instead of one bitmap.
        GifData.GifFrame[] frames = Diy.frames(complete(making).intent.getStringExtra(DiySendAndSaveActivity.IMG_PATH));

        assertEquals(3, frames.length);
        for (int i = 0; i < 3; i++) {
            Bitmap frame = frames[i].image;
            assertEquals(120, frame.getWidth());
            // The photo on every frame; the blue words only on frames 2 to 3 (word_frame_all = 0).
            assertTrue(near(frame.getPixel(35, 35), 255, 255, 0));
            int words = Diy.count(frame, 12, 82, 108, 108, c -> Color.blue(c) > Color.red(c) + 60);
            // The frame index is put in the message so a failure shows which frame and how many
            // blue pixels were counted.
            assertTrue("frame " + i + ": " + words, i == 0 ? words == 0 : words > 10);
        }
    }

    @Test
    public void missingWordsOrPictureAreRefused() throws Exception {
        FunnyMakingActivity making = template(0);
        // The words are checked before the picture, so with both missing the first toast is about
        // the empty text. With the words filled in, the second toast is about the picture.
        AppHost.click(making.findViewById(R.id.tvComplete));
        assertEquals("文本内容不能为空哦", ShadowToast.getTextOfLatestToast());
        ((EditText) making.findViewById(R.id.etWord)).setText("哈哈");
        AppHost.click(making.findViewById(R.id.tvComplete));
        assertEquals("还没有上传图片哦", ShadowToast.getTextOfLatestToast());
        // Time is advanced so that any delayed start would have happened before asserting that
        // none did.
        AppHost.pass(java.time.Duration.ofMillis(500));
        assertNull(Diy.started());
    }
}
