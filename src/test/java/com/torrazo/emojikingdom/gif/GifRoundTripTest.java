/*
 * Encodes two solid 20 by 10 bitmaps, red then blue, into a GIF file with GifMaker, reads the file
 * back through GifDecoder, and checks the frame count, size, delay and the colour at one pixel of
 * each frame. A second test passes bytes that are not a GIF and expects null instead of frames.
 */
package com.torrazo.emojikingdom.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.torrazo.emojikingdom.gif_maker.encode.GifMaker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;

/** The GIF maker's output read back by the app's own decoder: frames, size, delay and colours. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)

public class GifRoundTripTest {
    /**
     * JUnit creates this folder before each test and deletes it afterwards, so every run writes
     * its GIF under a fresh root.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private static Bitmap solid(int color) {
        // The 20 by 10 size matches the size passed to saveGifFromBitmaps, so the decoded width
        // and height can be compared directly.
        Bitmap bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void framesMadeIntoAGifDecodeBackInOrder() throws Exception {
        String path = new File(tmp.getRoot(), "made/anim.gif").getPath();
        // The 200 after the frame list is the delay that frames[1].delay must equal; 20 and 10 are
        // the output size.
        GifMaker.saveGifFromBitmaps(path, Arrays.asList(solid(Color.RED), solid(Color.BLUE)), 200, 20, 10);

        GifData.GifFrame[] frames = GifDecoder.decode(new FileInputStream(path));

        assertNotNull(frames);
        assertEquals(2, frames.length);
        assertEquals(20, frames[0].image.getWidth());
        assertEquals(10, frames[0].image.getHeight());
        assertEquals(200, frames[1].delay);
        int first = frames[0].image.getPixel(5, 5);
        int second = frames[1].image.getPixel(5, 5);
        // The colours are checked with thresholds rather than exact values: the red frame passes
        // with red above 200 and blue below 60, which leaves room for small shifts from encoding.
        assertEquals(true, Color.red(first) > 200 && Color.blue(first) < 60);
        assertEquals(true, Color.blue(second) > 200 && Color.red(second) < 60);
    }

    @Test
    public void bytesThatAreNoGifGiveNoFrames() {
        assertNull(GifDecoder.decode(new ByteArrayInputStream("not a gif".getBytes())));
    }
}
