/*
 * Tests the picture editor on a phone screen. A served picture loads into the canvas, and a text
 * box is added and typed into. Colours and bold are chosen, and free and locked stickers are
 * picked through the sticker dialog. The result is previewed, saved from the preview screen and
 * found on the DIY page of Home. pickSticker wraps opening the sticker dialog, choosing a type and
 * picking a sticker. Steps rely on state left by earlier ones; for example, the colour row opens
 * only once a text box is selected.
 */
package com.torrazo.emojikingdom.diy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrazo.emojikingdom.AppHost;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.activity.DiyMakingFromPicActivity;
import com.torrazo.emojikingdom.activity.HomeActivity;
import com.torrazo.emojikingdom.config.StoragePaths;
import com.torrazo.emojikingdom.dialog.StickerDialog;
import com.torrazo.emojikingdom.gif_maker.DiySendAndSaveActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** Editing a picture: text boxes, colours, stickers (locked ones behind the rating), preview and save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Diy.PHONE)
public class DiyFromPicTest {
    @Before
    public void setUp() throws Exception {
        Diy.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Picks the sticker at index of the sticker type at typeIndex from the editor's sticker dialog. */
    private static StickerDialog pickSticker(DiyMakingFromPicActivity editor, int typeIndex, int index) {
        // tab4 shows the sticker dialog, which is then taken as the latest dialog, so nothing else
        // may open in between.
        AppHost.click(editor.findViewById(R.id.tab4));
        StickerDialog stickers = (StickerDialog) ShadowDialog.getLatestDialog();
        AppHost.row(stickers.findViewById(R.id.rvStickerType), typeIndex).performClick();
        RecyclerView grid = stickers.findViewById(R.id.rvSticker);
        // The first type holds two stickers and the others one. Waiting for that count lets the
        // grid load and confirms the type switched.
        AppHost.waitFor(() -> grid.getAdapter().getItemCount() == (typeIndex == 0 ? 2 : 1));
        // The dialog is returned so the caller can watch it close or pick from it again.
        AppHost.row(grid, index).performClick();
        return stickers;
    }

    @Test
    public void editedPictureIsPreviewedSavedAndShownInMyDiy() throws Exception {
        // The picture comes from the test server. IMG_FROM_EMOJI also returns later as the
        // preview's request code.
        Intent intent = new Intent(Diy.app(), DiyMakingFromPicActivity.class)
                .putExtra(DiyMakingFromPicActivity.IMG_URL_OR_PATH, AppHost.server().baseUrl() + "files/diy_panda.png")
                .putExtra(DiyMakingFromPicActivity.IMG_FROM, DiyMakingFromPicActivity.IMG_FROM_EMOJI);
        DiyMakingFromPicActivity editor = Robolectric.buildActivity(DiyMakingFromPicActivity.class, intent).setup().get();
        RelativeLayout canvas = editor.findViewById(R.id.rlDiy);
        // The canvas must hold its one operating view and be laid out, with width above 0, before
        // touches at its centre can land.
        AppHost.waitFor(() -> canvas.getChildCount() == 1 && canvas.getChildAt(0).getWidth() > 0);
        View operate = canvas.getChildAt(0);

        // Colours need a selected text box first.
        AppHost.click(editor.findViewById(R.id.tab2));
        assertEquals("请先选择要编辑的文本框", ShadowToast.getTextOfLatestToast());
        // A new text box, tapped again to type its words.
        AppHost.click(editor.findViewById(R.id.tab3));
        // Equal start and end points make this a tap at the view's centre, in the view's own
        // coordinates.
        Diy.drag(operate, operate.getWidth() / 2f, operate.getHeight() / 2f, operate.getWidth() / 2f, operate.getHeight() / 2f);
        // The words dialog is an AlertDialog whose custom view has the EditText as its first
        // child.
        AlertDialog words = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) words.findViewById(android.R.id.custom)).getChildAt(0)).setText("好耶");
        words.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.click(editor.findViewById(R.id.tab2));
        // The colour row is shown now that a text box is selected.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.rvTextColor).getVisibility());
        // The later colours need an account: the editor offers the login instead.
        AppHost.row(editor.findViewById(R.id.rvTextColor), 6).performClick();
        assertEquals("您需要登录才能使用该功能", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        // The login dialog is closed so the next latest dialog is the editor's own.
        ShadowDialog.getLatestDialog().dismiss();
        AppHost.row(editor.findViewById(R.id.rvTextColor), 3).performClick();
        AppHost.click(editor.findViewById(R.id.ivBold));

        // The first type's stickers are free; another type's are locked until the rating is done.
        StickerDialog stickers = pickSticker(editor, 0, 0);
        // A free sticker is placed and closes the dialog.
        AppHost.waitFor(() -> !stickers.isShowing());
        pickSticker(editor, 1, 0);
        // A locked sticker opens a different dialog instead of being placed.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != stickers);
        Dialog rating = ShadowDialog.getLatestDialog();
        assertEquals("去应用市场五星好评就能解锁全部贴纸，还不赶快行动！", ((TextView) rating.findViewById(R.id.tv_content)).getText().toString());
        rating.findViewById(R.id.tv_ok).performClick();
        assertEquals("market://details?id=com.torrazo.emojikingdom", Diy.started().getDataString());
        // After the market visit and ten seconds of simulated time, the same locked sticker is
        // picked again from the still-existing dialog. This time the dialog closes, so the sticker
        // is unlocked.
        AppHost.pass(Duration.ofSeconds(10));
        AppHost.row(stickers.<RecyclerView>findViewById(R.id.rvSticker), 0).performClick();
        AppHost.waitFor(() -> !stickers.isShowing());

        // The preview starts only after the editor has rendered its image, so startsNext waits for
        // the start.
        Diy.startsNext(() -> AppHost.click(editor.findViewById(R.id.tv_head_right)));
        ShadowActivity.IntentForResult preview = Diy.forResult(editor);
        assertEquals(DiyMakingFromPicActivity.IMG_FROM_EMOJI, preview.requestCode);
        assertEquals(DiySendAndSaveActivity.TYPE_DIY_MODIFY, preview.intent.getIntExtra(DiySendAndSaveActivity.TYPE, 0));
        Bitmap image = Diy.decode(preview.intent.getStringExtra(DiySendAndSaveActivity.IMG_PATH));
        // The small picture enlarged to 150, with the red words and the pink sticker on it.
        assertEquals(150, image.getWidth());
        // The served picture is small, and the preview image is 150 by 150.
        assertEquals(150, image.getHeight());
        int red = Diy.count(image, 0, 0, 150, 150, c -> Color.red(c) > 200 && Color.green(c) < 80 && Color.blue(c) < 60);
        // Red needs blue below 60 and pink needs blue above 90, so no pixel is counted as both.
        int pink = Diy.count(image, 0, 0, 150, 150, c -> Color.red(c) > 200 && Color.green(c) < 120 && Color.blue(c) > 90);
        assertTrue("red " + red, red > 5);
        assertTrue("pink " + pink, pink > 5);

        // Saved from the preview: into the DIY folder, and the editor closes.
        DiySendAndSaveActivity send = Robolectric.buildActivity(DiySendAndSaveActivity.class, preview.intent).setup().get();
        AppHost.click(send.findViewById(R.id.tvSave));
        assertEquals("已保存到" + StoragePaths.DIY_DIR, ShadowToast.getTextOfLatestToast());
        String name = new File(preview.intent.getStringExtra(DiySendAndSaveActivity.IMG_PATH)).getName();
        // The saved copy keeps the preview file's name inside DIY_DIR.
        assertTrue(new File(StoragePaths.DIY_DIR, name).isFile());
        assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
        // Robolectric does not deliver results between built activities, so the preview's result
        // is handed to the editor by hand, and the editor then finishes.
        shadowOf(editor).receiveResult(preview.intent, Activity.RESULT_OK, null);
        assertTrue(editor.isFinishing());

        // My DIY (the collect tab's DIY page) lists every picture of the folder, this one with them.
        HomeActivity home = Diy.diyTab();
        AppHost.click(home.findViewById(R.id.tab3));
        RecyclerView mine = home.findViewById(R.id.collectDiy_recyclerView);
        // The page must list as many items as the folder holds, including any files left there
        // earlier.
        AppHost.waitFor(() -> mine.getAdapter().getItemCount() == Diy.files(StoragePaths.DIY_DIR).length);
    }
}
