/*
 * Tests of QRCodeEmojiActivity. screen() opens it with storage granted and waits until the second
 * template row exists. The first test picks that template, types text made unique per run, and
 * completes. It then checks three things: that the server recorded the text as the last qrcodes
 * entry, that the preview is started with the QR type, and that the code read back from the output
 * image with ZXing gives the same text. The second test shows that empty text is refused with a
 * toast, nothing is started and no server entry is added.
 */
package com.torrazo.emojikingdom.diy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.torrazo.emojikingdom.AppHost;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.activity.QRCodeEmojiActivity;
import com.torrazo.emojikingdom.gif_maker.DiySendAndSaveActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The QR-code emoji: the typed text, through the server, drawn as a QR code on the chosen template. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeEmojiTest {
    @Before
    public void setUp() throws Exception {
        Diy.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static QRCodeEmojiActivity screen() {
        QRCodeEmojiActivity screen = Robolectric.buildActivity(QRCodeEmojiActivity.class).setup().get();
        // Requesting row 1 waits until at least two templates are listed, since both tests rely on
        // the second one being there.
        AppHost.row(screen.findViewById(R.id.rvTemplate), 1);
        return screen;
    }

    @Test
    public void typedTextBecomesAQrCodeOnTheChosenTemplate() throws Exception {
        QRCodeEmojiActivity screen = screen();
        AppHost.row(screen.findViewById(R.id.rvTemplate), 1).performClick();
        // Appending System.nanoTime keeps the text unique, so the last server entry can only match
        // if this run created it.
        String text = "扫到我了吧 " + System.nanoTime();
        ((EditText) screen.findViewById(R.id.etText)).setText(text);
        Diy.startsNext(() -> AppHost.click(screen.findViewById(R.id.tvComplete)));

        Intent result = AppHost.started(DiySendAndSaveActivity.class);
        assertEquals(DiySendAndSaveActivity.TYPE_DIY_QR_CODE, result.getIntExtra(DiySendAndSaveActivity.TYPE, 0));
        JSONArray made = AppHost.server().list("qrcodes");
        assertEquals(text, made.getJSONObject(made.length() - 1).getString("content"));

        // The second template's size, its slot (40,60 120x120) holding a code that reads back the text.
        Bitmap image = Diy.decode(result.getStringExtra(DiySendAndSaveActivity.IMG_PATH));
        assertEquals(200, image.getWidth());
        assertEquals(240, image.getHeight());
        // A 140×140 area from (30, 50) covers the 120×120 slot at (40, 60) with a 10-pixel margin
        // on each side, which gives the reader the light border it needs around the code.
        // QRCodeReader.decode throws if no code is found, failing the test.
        int[] pixels = new int[140 * 140];
        image.getPixels(pixels, 0, 140, 30, 50, 140, 140);
        RGBLuminanceSource source = new RGBLuminanceSource(140, 140, pixels);
        assertEquals(text, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
        // The corner lies outside the slot and keeps the template's blue.
        assertTrue(Color.blue(image.getPixel(5, 5)) > 200);
    }

    @Test
    public void emptyTextIsRefused() throws Exception {
        QRCodeEmojiActivity screen = screen();
        // The number of qrcodes entries is taken before the click, so the final check shows the
        // refused request added none.
        int made = AppHost.server().list("qrcodes").length();
        AppHost.click(screen.findViewById(R.id.tvComplete));
        AppHost.pass(java.time.Duration.ofMillis(500));
        assertEquals("请先输入要生成二维码的话", ShadowToast.getTextOfLatestToast());
        assertNull(Diy.started());
        assertEquals(made, AppHost.server().list("qrcodes").length());
    }
}
