/*
 * Tests of the multi-image picker reached from the DIY tab. Media is registered under
 * MediaStore.AUTHORITY and answers the picker's query from a static list that setUp fills with ten
 * coloured JPEGs and one row whose file does not exist. The first test picks all ten, sees the
 * limit of nine enforced, and checks that the GIF's frames follow the order picked by comparing
 * hues. The second test takes one photo to DiyMakingFromPicActivity and checks the image it hands
 * to the preview.
 */
package com.torrazo.emojikingdom.diy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrazo.emojikingdom.AppHost;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.activity.DiyMakingFromPicActivity;
import com.torrazo.emojikingdom.activity.HomeActivity;
import com.torrazo.emojikingdom.gif.GifData;
import com.torrazo.emojikingdom.gif_maker.DiySendAndSaveActivity;
import com.torrazo.emojikingdom.gif_maker.image_selector.MultiImageSelectorActivity;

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
import java.util.ArrayList;
import java.util.List;

/** A GIF made from gallery photos (up to nine), and a single gallery photo taken to the editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Diy.PHONE)
public class GifFromPhotosTest {
    /** The device's media store as the picker reads it: image files with their type and date added. */
    public static class Media extends ContentProvider {
        /**
         * Each row is a file path and a MIME type; the list is static and shared across tests, so
         * setUp clears it before refilling.
         */
        static final List<String[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] types, String order) {
            // Rows are walked from last to first, so the most recently added row comes first, and
            // only rows whose type is among the selection arguments are kept. That argument array
            // must be non-null. Each added row has one value, the path, so this works only while
            // the query's projection has exactly one column, since MatrixCursor.addRow rejects a
            // row of another length.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = rows.size() - 1; i >= 0; i--) {
                if (java.util.Arrays.asList(types).contains(rows.get(i)[1])) {
                    cursor.addRow(new Object[]{rows.get(i)[0]});
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Indexed by grid position: COLOURS[p] is the colour of the photo shown at position p.
     */
    private static final int[] COLOURS = new int[10];

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        Media.rows.clear();
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Ten photos taken one after another; the picker shows the newest first.
        for (int i = 0; i < 10; i++) {
            // Hues step by 36 degrees: 0, 36, … 324.
            COLOURS[i] = Color.HSVToColor(new float[]{i * 36, 1, 1});
            // Photo i gets COLOURS[9 - i], so photo9, added last and listed first, is hue 0. Grid
            // position p then shows photo 9 - p, whose colour is COLOURS[p] with hue p × 36.
            File photo = Diy.photo(new File(pictures, "photo" + i + ".jpg"), 200, 150, COLOURS[9 - i]);
            Media.rows.add(new String[]{photo.getPath(), "image/jpeg"});
        }
        // This row is added last, so it would be first in the cursor, but it has no file; the grid
        // count of 10 below shows the picker drops it.
        Media.rows.add(new String[]{new File(pictures, "deleted.jpg").getPath(), "image/jpeg"});
    }

    /** How far colour's hue is from hue, round the colour wheel. */
    private static float hueFrom(int colour, float hue) {
        float[] hsv = new float[3];
        Color.colorToHSV(colour, hsv);
        // For hues 350 and 10, d = 340 and the result is min(340, 20) = 20, the short way round
        // the wheel.
        float d = Math.abs(hsv[0] - hue) % 360;
        return Math.min(d, 360 - d);
    }

    private static GridView photos(MultiImageSelectorActivity picker) {
        GridView grid = picker.findViewById(R.id.gvImages);
        // The grid is filled after the media query returns, so the test waits for its first cells
        // before clicking.
        AppHost.waitFor(() -> grid.getChildCount() > 0);
        return grid;
    }

    @Test
    public void upToNinePhotosBecomeAGifInTheOrderPicked() throws Exception {
        HomeActivity home = Diy.diyTab();
        AppHost.row(home.findViewById(R.id.rvTop), 4).performClick();
        MultiImageSelectorActivity picker = AppHost.next(MultiImageSelectorActivity.class);
        GridView grid = photos(picker);
        // The photos on the device, the missing file left out.
        assertEquals(10, grid.getAdapter().getCount());
        TextView commit = picker.findViewById(R.id.commit);
        assertEquals("完成(0/9)", commit.getText().toString());
        for (int i = 0; i < 10; i++) {
            // Each of the ten positions is clicked in order; the tenth is refused with the limit
            // toast and the counter stays at 9/9.
            grid.performItemClick(null, i, i);
        }
        assertEquals("最多只能选择9张图片", ShadowToast.getTextOfLatestToast());
        assertEquals("完成(9/9)", commit.getText().toString());

        Diy.startsNext(commit::performClick);
        Intent result = Diy.started();
        assertEquals(DiySendAndSaveActivity.TYPE_GIF_MAKER, result.getIntExtra(DiySendAndSaveActivity.TYPE, 0));
        GifData.GifFrame[] frames = Diy.frames(result.getStringExtra(DiySendAndSaveActivity.IMG_PATH));
        assertEquals(9, frames.length);
        for (int i = 0; i < 9; i++) {
            Bitmap frame = frames[i].image;
            assertEquals(300, frame.getWidth());
            assertEquals(300, frame.getHeight());
            // Every frame carries the same delay of 1000.
            assertEquals(1000, frames[i].delay);
            // Frame i is the i-th photo picked (the grid shows the newest photo first).
            assertEquals("frame " + i, 0, hueFrom(frame.getPixel(150, 150), i * 36), 12);
            // Row 10 at the centre column must be white or close to it, which shows the 4:3 photo
            // does not reach the top of the square frame.
            assertTrue(Color.WHITE == frame.getPixel(150, 10) || Color.red(frame.getPixel(150, 10)) > 240);
        }
    }

    @Test
    public void singlePhotoFromTheDiyTabGoesToTheEditor() throws Exception {
        HomeActivity home = Diy.diyTab();
        AppHost.click(home.findViewById(R.id.iv_headRight));
        MultiImageSelectorActivity picker = AppHost.next(MultiImageSelectorActivity.class);
        GridView grid = photos(picker);
        // Position 0 is the newest photo, photo9, with hue 0.
        grid.performItemClick(null, 0, 0);
        DiyMakingFromPicActivity editor = AppHost.next(DiyMakingFromPicActivity.class);
        assertEquals(DiyMakingFromPicActivity.IMG_FROM_ALBUM, editor.getIntent().getIntExtra(DiyMakingFromPicActivity.IMG_FROM, 0));
        RelativeLayout canvas = editor.findViewById(R.id.rlDiy);
        // The editor shows the photo as a single child of the canvas; the test waits until that
        // child has been laid out with a width before completing.
        AppHost.waitFor(() -> canvas.getChildCount() == 1 && canvas.getChildAt(0).getWidth() > 0);

        Diy.startsNext(() -> AppHost.click(editor.findViewById(R.id.tv_head_right)));
        ShadowActivity.IntentForResult preview = Diy.forResult(editor);
        // The preview is requested with IMG_FROM_ALBUM as its request code, the same value the
        // editor was opened with.
        assertEquals(DiyMakingFromPicActivity.IMG_FROM_ALBUM, preview.requestCode);
        Bitmap image = Diy.decode(preview.intent.getStringExtra(DiySendAndSaveActivity.IMG_PATH));
        // The newest photo, at its own shape.
        assertEquals(4f * image.getHeight(), 3f * image.getWidth(), 6f);
        assertEquals(0, hueFrom(image.getPixel(image.getWidth() / 2, image.getHeight() / 2), 0), 12);
    }
}
