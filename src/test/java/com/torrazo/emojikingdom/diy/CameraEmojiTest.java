/*
 * Tests the face-template camera flow and its gallery branch under native graphics. Two shadows
 * stand in for hardware. PhotoCamera answers takePicture with a fixed two-colour JPEG and records
 * the preview width. UnfilteredSave writes GPUImage's held bitmap where the save was asked for and
 * reports back on the main looper. Before each test, setUp grants permissions, reports OpenGL ES
 * 2.0 and registers a back and a front camera. camera() then opens the screen and picks a
 * template. Both tests read the resulting image from the intent that starts the DIY editor.
 */
package com.torrazo.emojikingdom.diy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.SeekBar;

import com.torrazo.emojikingdom.AppHost;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.activity.CameraEmojiActivity;
import com.torrazo.emojikingdom.activity.DiyMakingFromPicActivity;
import com.torrazo.emojikingdom.activity.FaceEmojiActivity;
import com.yalantis.ucrop.UCrop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * A selfie or a gallery photo under a face template. Devices the host lacks: the camera (Robolectric's
 * shadow, two cameras, a shutter that gives a photo) and the GPU (no GL thread: the filters never draw
 * and GPUImage's save never ends; here the save writes the picture GPUImage holds, unfiltered).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Diy.PHONE, shadows = {CameraEmojiTest.PhotoCamera.class, CameraEmojiTest.UnfilteredSave.class},
        instrumentedPackages = "jp.co.cyberagent.android.gpuimage")
public class CameraEmojiTest {

    /** A camera whose shutter gives a 640x480 JPEG: the left half red, the right half blue. */
    @Implements(Camera.class)
    public static class PhotoCamera extends ShadowCamera {
        /**
         * The real Camera behind this shadow. It is used to read the parameters the activity set
         * and is handed back to the callback.
         */
        @RealObject
        private Camera camera;
        /**
         * Static so the test can read it after the shot. It holds the width seen at the latest
         * takePicture call.
         */
        static int previewWidth;

        /**
         * Only the jpeg callback is called, and synchronously. Shutter and raw are ignored, so the
         * activity must pass a non-null jpeg callback.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Read at shutter time, so it reflects the preview size the activity chose; the selfie
            // test expects 640.
            previewWidth = camera.getParameters().getPreviewSize().width;
            Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            photo.eraseColor(Color.BLUE);
            Paint red = new Paint();
            red.setColor(Color.RED);
            // Columns 0 to 319 become red and 320 to 639 stay blue. After cropping, mirroring and
            // turning, where each colour lands shows which way the picture went.
            new Canvas(photo).drawRect(0, 0, 320, 480, red);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Quality 95 keeps the colours near pure, so the test's thresholds of above 200 and
            // below 80 still hold after decoding.
            photo.compress(Bitmap.CompressFormat.JPEG, 95, bytes);
            jpeg.onPictureTaken(bytes.toByteArray(), camera);
        }
    }

    /** GPUImageView's save without a GPU: the picture it was given, to Pictures/folder/name. */
    @Implements(GPUImageView.class)
    public static class UnfilteredSave extends org.robolectric.shadows.ShadowViewGroup {
        @RealObject
        private GPUImageView view;

        /**
         * Reads GPUImage's private currentBitmap field by reflection, which is the picture given
         * to GPUImage, without filters. It is null until a picture is set, which the gallery test
         * polls for. A missing field surfaces as IllegalStateException.
         */
        static Bitmap image(GPUImageView view) {
            try {
                java.lang.reflect.Field current = GPUImage.class.getDeclaredField("currentBitmap");
                current.setAccessible(true);
                return (Bitmap) current.get(view.getGPUImage());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        @Implementation
        protected void saveToPictures(String folder, String name, GPUImageView.OnPictureSavedListener listener) throws Exception {
            // The target is folder/name under the public Pictures directory. mkdirs on the parent
            // creates the folder when it is absent.
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder + "/" + name);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Only the held bitmap is written as a quality-90 JPEG. Nothing the GPU would draw
                // over it is included.
                image(view).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // The listener is posted to the main looper rather than called here. The activity
            // therefore hears of the save only after this method returns and the looper runs.
            new Handler(Looper.getMainLooper()).post(() -> listener.onPictureSaved(Uri.fromFile(file)));
        }
    }

    @Before
    public void setUp() throws Exception {
        // Both are granted up front so neither flow stops at a permission dialog.
        Diy.grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ConfigurationInfo gles2 = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in the upper 16 bits, so 0x20000 reports OpenGL
        // ES 2.0 through the ActivityManager shadow.
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) Diy.app().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        // Camera id 0 faces back with sensor orientation 90, and id 1 faces front with 270. The
        // selfie test expects id 1 to be the one opened.
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
    }

    /** The selfie screen with its template types and templates loaded, the second type's template chosen. */
    private static CameraEmojiActivity camera() {
        CameraEmojiActivity camera = Robolectric.buildActivity(CameraEmojiActivity.class).setup().get();
        // Simulated time lets the template types load before a type row is tapped.
        AppHost.pass(java.time.Duration.ofMillis(300));
        AppHost.row(camera.findViewById(R.id.rvType), 1).performClick();
        RecyclerView templates = camera.findViewById(R.id.rvTemplate);
        // The second type has exactly one template; waiting for that count also shows the type
        // switch took effect.
        AppHost.waitFor(() -> templates.getAdapter().getItemCount() == 1);
        // The only template is chosen. The strength bar is then set to 30 before the screen is
        // handed back.
        AppHost.row(templates, 0).performClick();
        ((SeekBar) camera.findViewById(R.id.sb)).setProgress(30);
        return camera;
    }

    @Test
    public void selfieGoesToTheEditorSquareAndTurnedAsTheFrontCameraSeesIt() throws Exception {
        CameraEmojiActivity camera = camera();
        // startsNext drains earlier starts first, so the intent read afterwards comes from the
        // shutter's work.
        Diy.startsNext(() -> AppHost.click(camera.findViewById(R.id.camera_shutter)));
        // The front camera took it, previewing at the size nearest 600x600.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(640, PhotoCamera.previewWidth);

        Intent edit = AppHost.started(DiyMakingFromPicActivity.class);
        // The default of 0 makes a missing extra fail the check.
        assertEquals(DiyMakingFromPicActivity.IMG_FROM_BIAOQINGDI, edit.getIntExtra(DiyMakingFromPicActivity.IMG_FROM, 0));
        Bitmap selfie = Diy.decode(edit.getStringExtra(DiyMakingFromPicActivity.IMG_URL_OR_PATH));
        // Cropped to the middle square, mirrored and turned a quarter: the halves now lie top and bottom.
        assertEquals(480, selfie.getWidth());
        assertEquals(480, selfie.getHeight());
        // The middle square runs from x=80 to 560, keeping 240 red and 240 blue columns. After the
        // turn they fill rows 0 to 239 and 240 to 479. Samples at y=60 and y=420 sit well inside
        // each, away from the blurred seam.
        assertTrue(Color.red(selfie.getPixel(240, 60)) > 200 && Color.blue(selfie.getPixel(240, 60)) < 80);
        assertTrue(Color.blue(selfie.getPixel(240, 420)) > 200 && Color.red(selfie.getPixel(240, 420)) < 80);
    }

    @Test
    public void galleryPhotoIsCroppedPlacedUnderTheTemplateAndEdited() throws Exception {
        CameraEmojiActivity camera = camera();
        AppHost.click(camera.findViewById(R.id.iv_choose_pic));
        // forResult skips plain starts and returns the gallery pick request.
        ShadowActivity.IntentForResult pick = Diy.forResult(camera);
        File photo = Diy.photo(new File(Diy.app().getCacheDir(), "face.jpg"), 300, 200, Color.GREEN);
        // The pick is answered with the 300x200 green photo as a file Uri.
        shadowOf(camera).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // answerCrop writes a green picture at uCrop's output Uri in the requested aspect, then
        // returns the crop request.
        Intent crop = Diy.answerCrop(camera, Color.GREEN);
        // An X/Y ratio of exactly 1 means the app asked for a square crop; the delta of 0 allows
        // no drift.
        assertEquals(1f, crop.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0) / crop.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0), 0);

        FaceEmojiActivity face = AppHost.next(FaceEmojiActivity.class);
        GPUImageView show = face.findViewById(R.id.ivShow);
        // Both the bitmap and the single template arrive after the screen starts, so the test
        // waits for both before touching the view.
        AppHost.waitFor(() -> UnfilteredSave.image(show) != null && ((RecyclerView) face.findViewById(R.id.rvTemplate)).getAdapter().getItemCount() == 1);
        // The user drags the photo and sets the strength (the GPU would draw both).
        Diy.drag(show, 100, 100, 140, 120);
        ((SeekBar) face.findViewById(R.id.sb)).setProgress(60);

        // The complete tap goes through UnfilteredSave, whose posted callback leads to the editor
        // start that startsNext waits for.
        Diy.startsNext(() -> AppHost.click(face.findViewById(R.id.ivComplete)));
        Intent edit = Diy.started();
        assertEquals(DiyMakingFromPicActivity.IMG_FROM_BIAOQINGDI, edit.getIntExtra(DiyMakingFromPicActivity.IMG_FROM, 0));
        // The cropped photo (as GPUImage holds it; the GPU would draw it under the template, filtered).
        Bitmap picture = Diy.decode(edit.getStringExtra(DiyMakingFromPicActivity.IMG_URL_OR_PATH));
        // The centre pixel is green because GPUImage holds only the green cropped photo. No
        // template is drawn over it here.
        assertTrue(Color.green(picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2)) > 200);
    }
}
