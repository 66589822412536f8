/*
 * Tests the template caption editor. editor() builds it from intent extras that point at
 * test-server files. saveAndRelease saves, waits for the share panel and reads the saved path from
 * the post intent. The red, dark and count helpers classify pixels of the saved images. The tests
 * cover a still template with server suggestions and the group's made count, a save attempted
 * before the template loads, a GIF template and the pure-text canvases.
 */
package com.torrazo.emojikingdom.diy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.torrazo.emojikingdom.AppHost;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.activity.DiyMakingActivity;
import com.torrazo.emojikingdom.activity.HomeActivity;
import com.torrazo.emojikingdom.activity.PostsActivity;
import com.torrazo.emojikingdom.config.StoragePaths;
import com.torrazo.emojikingdom.entity.ImageEntity;
import com.torrazo.emojikingdom.gif.GifData;
import com.torrazo.emojikingdom.util.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

/** Captioning a template in the DIY editor: still and GIF templates, and the pure-text canvases. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Diy.PHONE)
public class DiyMakingTest {
    /**
     * The file name picks the template served under files/. A name the server lacks leaves the
     * template unloaded. The group icon is always the same served picture.
     */
    private static DiyMakingActivity editor(String emojiId, String groupId, String groupName, String file) throws Exception {
        Intent intent = new Intent(Diy.app(), DiyMakingActivity.class)
                .putExtra("emoji_id", emojiId).putExtra("group_id", groupId).putExtra("group_name", groupName)
                .putExtra("group_icon", AppHost.server().baseUrl() + "files/diy_type_hot.png")
                .putExtra("emoji_url", AppHost.server().baseUrl() + "files/" + file).putExtra("is_show_from", true);
        return Robolectric.buildActivity(DiyMakingActivity.class, intent).setup().get();
    }

    /** Saves (storage already granted), waits for the share panel, and gives the saved file's path. */
    private static String saveAndRelease(DiyMakingActivity editor) {
        // tv_head_right starts the save; the share panel shows only once the save has finished.
        AppHost.click(editor.findViewById(R.id.tv_head_right));
        AppHost.waitFor(() -> editor.findViewById(R.id.svShare).getVisibility() == View.VISIBLE);
        AppHost.click(editor.findViewById(R.id.tvRelease));
        // Release starts PostsActivity, whose default_pics list carries the saved file.
        Intent post = AppHost.started(PostsActivity.class);
        ArrayList<String> pics = post.getStringArrayListExtra("default_pics");
        assertEquals(1, pics.size());
        // The path is used as the message, so a failure shows where the file went.
        assertTrue(pics.get(0), pics.get(0).startsWith(StoragePaths.DIY_DIR));
        return pics.get(0);
    }

    /** Pixels of bitmap in rows from..to that pass the colour test. */
    private static int count(Bitmap bitmap, int from, int to, java.util.function.IntPredicate colour) {
        // Rows run from "from" inclusive to "to" exclusive, across the full width.
        return Diy.count(bitmap, 0, from, bitmap.getWidth(), to, colour);
    }

    private static boolean red(int c) {
        // Strong red with low green and blue, loose enough for anti-aliased caption edges.
        return Color.red(c) > 180 && Color.green(c) < 90 && Color.blue(c) < 90;
    }

    private static boolean dark(int c) {
        // All three channels below 80, which accepts black and dark grey text pixels.
        return Color.red(c) < 80 && Color.green(c) < 80 && Color.blue(c) < 80;
    }

    @Test
    public void captionedTemplateIsSavedToTheDiyFolderAndReleasedAsAPost() throws Exception {
        DiyMakingActivity editor = editor("101", "901", "熊猫头", "diy_panda.png");
        RecyclerView words = editor.findViewById(R.id.rvContent);
        EditText text = editor.findViewById(R.id.etDiy);
        // The template's word suggestions come from the server; the first fills the caption.
        AppHost.waitFor(() -> words.getAdapter().getItemCount() == 3 && "我太难了".equals(text.getText().toString()));
        assertEquals("熊猫头", AppHost.text(editor, R.id.tvTypeName));
        AppHost.row(words, 1).performClick();
        assertEquals("你说啥", text.getText().toString());
        ListView colours = editor.findViewById(R.id.lvColor);
        // A fresh row view from the adapter is clicked at position 3 with id 3, as a tap on that
        // row would report.
        colours.performItemClick(colours.getAdapter().getView(3, null, colours), 3, 3);
        AppHost.click(editor.findViewById(R.id.ivBold));
        assertTrue(editor.findViewById(R.id.ivBold).isSelected());

        // Saving needs storage: the editor asks, and saves once the user grants it.
        org.json.JSONObject model = AppHost.server().find("diyModels", "id", "901");
        int made = model.getInt("down_num");
        AppHost.click(editor.findViewById(R.id.tv_head_right));
        // The save first raises a permission request for storage only, and nothing more.
        assertEquals("[android.permission.WRITE_EXTERNAL_STORAGE]", Diy.askedFor().toString());
        // Request code 9 must match the one the editor used, or the editor ignores the answer.
        Diy.answerPermission(editor, 9, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppHost.waitFor(() -> editor.findViewById(R.id.svShare).getVisibility() == View.VISIBLE);
        assertTrue(AppPrefs.isRefreshCollectDiy());
        // The template's group counts one more made.
        AppHost.waitFor(() -> model.optInt("down_num") == made + 1);
        AppHost.click(editor.findViewById(R.id.tvRelease));
        String saved = Diy.started().getStringArrayListExtra("default_pics").get(0);
        assertTrue(saved, saved.startsWith(StoragePaths.DIY_DIR) && saved.endsWith(".png"));

        // The template at its own size, with the red caption in its lower quarter and nowhere above.
        Bitmap image = Diy.decode(saved);
        // The image keeps the template's own 120 by 120 size, not the screen width.
        assertEquals(120, image.getWidth());
        assertEquals(120, image.getHeight());
        assertTrue(count(image, 90, 120, DiyMakingTest::red) > 20);
        // Rows 0 to 84 must hold no red at all. The five-row gap above row 90 leaves room for
        // glyph edges.
        assertEquals(0, count(image, 0, 85, DiyMakingTest::red));

        AppHost.click(editor.findViewById(R.id.tvBackToDiy));
        Intent home = AppHost.started(HomeActivity.class);
        // HomeActivity is asked to open on page 1.
        assertEquals(1, home.getIntExtra(HomeActivity.DEFAULT_PAGE, 0));
    }

    @Test
    public void saveDoesNothingWhileTheTemplateHasNotLoaded() throws Exception {
        Diy.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // not_there.png is absent on the server, so the template never loads.
        DiyMakingActivity editor = editor("101", "901", "熊猫头", "not_there.png");
        AppHost.click(editor.findViewById(R.id.tv_head_right));
        AppHost.pass(java.time.Duration.ofSeconds(1));
        // After a second of simulated time, the share panel is still hidden, so the save did
        // nothing.
        assertEquals(View.GONE, editor.findViewById(R.id.svShare).getVisibility());
    }

    @Test
    public void gifTemplateGetsTheCaptionOnEveryFrame() throws Exception {
        Diy.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DiyMakingActivity editor = editor("201", "903", "动起来", "diy_dance.gif");
        EditText text = editor.findViewById(R.id.etDiy);
        // The caption must be filled before it is replaced, or the late suggestion would overwrite
        // "跳舞".
        AppHost.waitFor(() -> "嗨起来".equals(text.getText().toString()));
        text.setText("跳舞");
        String saved = saveAndRelease(editor);
        assertTrue(saved, saved.endsWith(".gif"));

        GifData.GifFrame[] frames = Diy.frames(saved);
        assertEquals(3, frames.length);
        // Each frame's main colour, in frame order.
        int[] bars = {Color.rgb(0xE0, 0x40, 0x40), Color.rgb(0x40, 0xA0, 0x40), Color.rgb(0x40, 0x60, 0xE0)};
        for (int i = 0; i < 3; i++) {
            Bitmap frame = frames[i].image;
            assertEquals(100, frame.getWidth());
            assertEquals(100, frame.getHeight());
            // Each frame keeps its 200 delay in the saved GIF.
            assertEquals(200, frames[i].delay);
            int bar = bars[i];
            // Each frame keeps its own picture, and carries the caption below it.
            assertTrue(count(frame, 20, 70, c -> Math.abs(Color.red(c) - Color.red(bar)) < 30
                    && Math.abs(Color.green(c) - Color.green(bar)) < 30 && Math.abs(Color.blue(c) - Color.blue(bar)) < 30) > 500);
            // Below row 75, a channel sum under 450 picks up any pixel that is not near white, and
            // the caption must leave more than 10 per frame.
            assertTrue("frame " + i, count(frame, 75, 100, c -> Color.red(c) + Color.green(c) + Color.blue(c) < 450) > 10);
        }
    }

    @Test
    public void pureTextCanvasesAreSavedAt300() throws Exception {
        Diy.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With no template extras, diy_type alone selects the white text canvas.
        Intent white = new Intent(Diy.app(), DiyMakingActivity.class).putExtra("diy_type", ImageEntity.TYPE_DIY_TEXT_WHITE);
        DiyMakingActivity editor = Robolectric.buildActivity(DiyMakingActivity.class, white).setup().get();
        AppHost.pass(java.time.Duration.ofMillis(100));
        // The suggestions are the app's own; the first fills the caption.
        assertEquals("我太难了", ((EditText) editor.findViewById(R.id.etDiy)).getText().toString());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ivChangeRatio).getVisibility());
        // One tap on the ratio button turns the 300 square into 300 by 150.
        AppHost.click(editor.findViewById(R.id.ivChangeRatio));
        Bitmap wide = Diy.decode(saveAndRelease(editor));
        assertEquals(300, wide.getWidth());
        assertEquals(150, wide.getHeight());
        assertEquals(Color.WHITE, wide.getPixel(2, 2));
        assertTrue(count(wide, 0, 150, DiyMakingTest::dark) > 20);

        Intent black = new Intent(Diy.app(), DiyMakingActivity.class).putExtra("diy_type", ImageEntity.TYPE_DIY_TEXT_BLACK);
        editor = Robolectric.buildActivity(DiyMakingActivity.class, black).setup().get();
        AppHost.pass(java.time.Duration.ofMillis(100));
        Bitmap dark = Diy.decode(saveAndRelease(editor));
        // The ratio is left unchanged here, so only the longer side being 300 is checked.
        assertTrue(Math.max(dark.getWidth(), dark.getHeight()) == 300);
        assertTrue(dark(dark.getPixel(2, 2)));
        // White text by default on the black canvas.
        assertTrue(count(dark, 0, dark.getHeight(), c -> Color.red(c) > 200 && Color.green(c) > 200 && Color.blue(c) > 200) > 20);
    }
}
