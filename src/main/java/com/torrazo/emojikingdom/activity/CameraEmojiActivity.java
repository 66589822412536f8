/*
 * Runs a camera screen that shows a live preview through a filter from CameraFilterFactory, and
 * turns a captured or picked photo into input for the next editing screen. Two filter and adjuster
 * pairs are kept in step: one renders the preview through gpuImage on the GLSurfaceView, the other
 * renders stills in gpuimageview. The seek bar and the template choice update both pairs.
 * Categories and their templates are fetched page by page into two horizontal lists, and picking a
 * template downloads its image and rebuilds both filters around it. CameraController owns the
 * Camera object; onPause releases it, onResume reopens it, and takePicture reads the rotation and
 * mirroring that configuring the camera stored.
 */
package com.torrazo.emojikingdom.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.request.target.SimpleTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.analytics.MobclickAgent;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.adapter.FaceTypeAdapter;
import com.torrazo.emojikingdom.adapter.QrCodeTemplateAdapter;
import com.torrazo.emojikingdom.base.BaseActivity;
import com.torrazo.emojikingdom.config.AnalyticsEvents;
import com.torrazo.emojikingdom.config.AppPrefs;
import com.torrazo.emojikingdom.config.StoragePaths;
import com.torrazo.emojikingdom.dialog.ConfirmDialog;
import com.torrazo.emojikingdom.dialog.LoadingDialogManager;
import com.torrazo.emojikingdom.entity.DiyTypeEntity;
import com.torrazo.emojikingdom.entity.QRCodeTemplateEntity;
import com.torrazo.emojikingdom.graphics.CameraFilterFactory;
import com.torrazo.emojikingdom.graphics.GrayStencilFilter;
import com.torrazo.emojikingdom.graphics.camera.CameraHelper;
import com.torrazo.emojikingdom.network.ApiCallback;
import com.torrazo.emojikingdom.network.EmojiApiClient;
import com.torrazo.emojikingdom.util.BitmapUtils;
import com.torrazo.emojikingdom.util.ImageLoader;
import com.torrazo.emojikingdom.util.JsonUtil;
import com.torrazo.emojikingdom.util.LogUtil;
import com.torrazo.emojikingdom.util.StatisticsUtil;
import com.torrazo.emojikingdom.util.ToastUtil;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 表情帝
public class CameraEmojiActivity extends BaseActivity {

    /**
     * Type codes for createOutputFile; this class only ever passes MEDIA_TYPE_IMAGE.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;

    /**
     * onActivityResult matches this code to tell a gallery pick apart from a crop result.
     */
    public final int REQUEST_CODE_CHOOSE_PIC = 33;

    @BindView(R.id.gpuimageview)
    GPUImageView gpuimageview;

    /**
     * Renders the live camera preview into mSurfaceView, while gpuimageview renders the captured
     * still separately.
     */
    private GPUImage gpuImage;
    private CameraHelper cameraManager;
    private CameraController cameraController;
    /**
     * Set only when onPause actually released an open camera. onResume therefore reconfigures once
     * after such a pause, but not on the first resume, where the delayed open in onCreate does the
     * work.
     */
    private boolean cameraReleasedOnPause;


    /**
     * configureCamera writes these for the current camera, and takePicture reads them to orient
     * the saved photo. cameraFlipped is true for a front-facing camera.
     */
    private int cameraRotation;
    private boolean cameraFlipped;

    /**
     * The preview filter and the adjuster that maps seek bar progress onto it. applyCameraFilter
     * is their only writer and replaces both together, so the adjuster always targets the
     * installed filter.
     */
    private GPUImageFilter cameraFilter;
    private CameraFilterFactory.FilterAdjuster cameraFilterAdjuster;

    /**
     * The same pairing for the filter applied to captured stills in gpuimageview.
     */
    private GPUImageFilter imageFilter;
    private CameraFilterFactory.FilterAdjuster imageFilterAdjuster;

    @BindView(R.id.rvType)
    RecyclerView rvType;
    @BindView(R.id.rvTemplate)
    RecyclerView rvTemplate;
    @BindView(R.id.svContent)
    GLSurfaceView mSurfaceView;
    @BindView(R.id.sb)
    SeekBar seekbar;
    @BindView(R.id.camera_shutter)
    ImageView ivCamera;
    @BindView(R.id.rlSb)
    RelativeLayout rlSb;
    @BindView(R.id.iv_choose_pic)
    ImageView ivChoosePic;

    private QrCodeTemplateAdapter templateAdapter;
    private FaceTypeAdapter diyTypeAdapter;
    /**
     * Both indexes start at 0. loadDiyTypes marks category 0 chosen on its first page, and each
     * click handler clears the flag at the old index before setting the new one.
     */
    private int selectedTemplateIndex;
    private int selectedTypeIndex;

    /**
     * The template image the loader delivered last. It is null until a template has been clicked
     * and loaded, and it is handed to FaceEmojiActivity after a crop.
     */
    private Bitmap selectedBitmap;
    private com.yuyh.library.EasyGuide guideView;

    /**
     * One-based page numbers for the two paged requests. The load-more listeners increment them
     * before requesting, and the failure paths step them back.
     */
    private int typePage = 1;
    private int templatePage = 1;

    private final int pageSize = 20;

    private String selectedTemplateId;

    /**
     * Backing lists shared with the two adapters, so every change to them is followed by an
     * adapter notification.
     */
    private List<DiyTypeEntity> diyTypes = new ArrayList<>();
    private List<QRCodeTemplateEntity> templates = new ArrayList<>();


    @OnClick(R.id.iv_headLeft)
    void back() {
        this.finish();
    }

    @OnClick(R.id.ivChangeCamera)
    void switchCamera() {
        cameraController.cycleCamera();
    }

    @OnClick(R.id.camera_shutter)
    void takePic() {
        takePicture();
    }

    @OnClick(R.id.iv_choose_pic)
    void choosePic() {
        Intent intent = new Intent();
        // Below API 19 a generic content request filtered to images is used; from API 19 on, the
        // picker targets the external image store directly. Either way the result returns with
        // REQUEST_CODE_CHOOSE_PIC.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(Intent.createChooser(intent, "选择图片"), REQUEST_CODE_CHOOSE_PIC);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_emoji);
        ButterKnife.bind(this);


        // The camera that configureCamera sets up later renders into this surface through
        // gpuImage.
        gpuImage = new GPUImage(this);
        gpuImage.setGLSurfaceView(mSurfaceView);
        cameraManager = new CameraHelper(this);
        cameraController = new CameraController();


        // Both pipelines start with the factory's filter built without a template bitmap; a
        // template click replaces them with filters built around its image.
        applyCameraFilter(CameraFilterFactory.createFilter(this, GrayStencilFilter.class));
        applyImageFilter(CameraFilterFactory.createFilter(this, GrayStencilFilter.class));

        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress goes to both adjusters so the preview and the still stay at the same
                // strength. requestRender then makes each surface draw again with the new value.
                cameraFilterAdjuster.adjust(progress);
                gpuImage.requestRender();


                imageFilterAdjuster.adjust(progress);
                gpuimageview.requestRender();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Posted so it runs after the first layout pass, when the surface has a real size and
        // on-screen positions for the guide are valid. Both views become squares using the shorter
        // side, so a 1080x1600 surface gives size 1080. The casts rely on gpuimageview sitting in
        // a LinearLayout and mSurfaceView in a RelativeLayout.
        mSurfaceView.post(new Runnable() {
            @Override
            public void run() {
                int height = mSurfaceView.getHeight();
                int width = mSurfaceView.getWidth();

                int size = height > width ? width : height;

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gpuimageview.getLayoutParams();
                params.width = size;
                params.height = size;
                gpuimageview.setLayoutParams(params);

                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) mSurfaceView.getLayoutParams();
                params2.width = size;
                params2.height = size;
                mSurfaceView.setLayoutParams(params2);
                showGuide();
            }
        });

        // The camera opens 200 ms after creation instead of inline. On the first start onResume
        // does not open it, because cameraReleasedOnPause is still false.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                cameraController.openCamera();
            }
        }, 200);


        rvType.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false));
        rvType.setAdapter(diyTypeAdapter = new FaceTypeAdapter(diyTypes));
        diyTypeAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Clicking the current category again does nothing. Otherwise the old item is
                // unmarked if it is still in range and the new one is marked. Templates restart at
                // page 1, which makes loadTemplates clear the old category's list before filling
                // it.
                if (selectedTypeIndex != position) {
                    if (diyTypes.size() > selectedTypeIndex) {
                        diyTypes.get(selectedTypeIndex).setChoosed(false);
                    }
                    selectedTypeIndex = position;
                    diyTypes.get(selectedTypeIndex).setChoosed(true);
                    diyTypeAdapter.notifyDataSetChanged();

                    templatePage = 1;
                    loadTemplates(diyTypes.get(selectedTypeIndex).getDiyTypeId());
                }
            }
        });
        // Load-more is armed with the page size. The listener increments typePage before loading,
        // and loadDiyTypes steps it back when the page comes back empty or fails.
        diyTypeAdapter.openLoadMore(pageSize, true);
        View loadingView = LayoutInflater.from(this).inflate(R.layout.grid_item_face_type, null);
        diyTypeAdapter.setLoadingView(loadingView);
        diyTypeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                typePage++;
                loadDiyTypes();
            }
        });


        rvTemplate.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false));
        rvTemplate.setAdapter(templateAdapter = new QrCodeTemplateAdapter(templates));
        templateAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Unlike the category list, clicking the template that is already selected still
                // reloads its image and rebuilds the filters.
                if (templates.size() > selectedTemplateIndex) {
                    templates.get(selectedTemplateIndex).isChoosed = false;
                }
                selectedTemplateIndex = position;
                templates.get(selectedTemplateIndex).isChoosed = true;
                templateAdapter.notifyDataSetChanged();

                selectedTemplateId = templates.get(selectedTemplateIndex).getId();

                // The download is asynchronous, so both filters are rebuilt only once the bitmap
                // arrives. The seek bar's current progress is then reapplied to the new adjusters,
                // so the new filters start at the strength the user already set.
                ImageLoader.loadBitmap(CameraEmojiActivity.this, templates.get(selectedTemplateIndex).getImgUrl(), new SimpleTarget<Bitmap>() {
                    @Override public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> animation) {

                        selectedBitmap = resource;
                        applyCameraFilter(CameraFilterFactory.createFilter(CameraEmojiActivity.this, GrayStencilFilter.class, selectedBitmap));

                        applyImageFilter(CameraFilterFactory.createFilter(CameraEmojiActivity.this, GrayStencilFilter.class, selectedBitmap));

                        cameraFilterAdjuster.adjust(seekbar.getProgress());
                        gpuImage.requestRender();


                        imageFilterAdjuster.adjust(seekbar.getProgress());
                        gpuimageview.requestRender();
                    }
                });
            }
        });
        templateAdapter.openLoadMore(pageSize, true);
        View loadingView2 = LayoutInflater.from(this).inflate(R.layout.grid_item_qr_code_emoji, null);
        templateAdapter.setLoadingView(loadingView2);
        templateAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Requests the next template page for whichever category is selected at the moment
                // of scrolling.
                templatePage++;
                loadTemplates(diyTypes.get(selectedTypeIndex).getDiyTypeId());
            }
        });

        // Starts the chain: the first category page selects its entry at selectedTypeIndex, and
        // that triggers the first template load.
        loadDiyTypes();
    }


    /**
     * Installs the filter on the preview renderer and makes a new adjuster for it. Progress is not
     * applied here, so callers that need the slider's value apply it afterwards, as the template
     * click does.
     */
    private void applyCameraFilter(GPUImageFilter filter) {
        cameraFilter = filter;
        gpuImage.setFilter(cameraFilter);
        CameraFilterFactory.FilterAdjuster adjuster = new CameraFilterFactory.FilterAdjuster(cameraFilter);
        cameraFilterAdjuster = adjuster;
    }

    private void applyImageFilter(GPUImageFilter filter) {
        imageFilter = filter;
        gpuimageview.setFilter(imageFilter);
        CameraFilterFactory.FilterAdjuster adjuster = new CameraFilterFactory.FilterAdjuster(imageFilter);
        imageFilterAdjuster = adjuster;
    }

    /**
     * Does nothing while no camera is held, for example before the delayed open, after a failed
     * open, or during a pause. Otherwise it disables the shutter and shows the loading dialog
     * until a success or failure path undoes both.
     */
    private void takePicture() {
        if (cameraController.camera != null) {

            LoadingDialogManager.getInstance().show(this);
            ivCamera.setEnabled(false);

            Camera.Parameters parameters = cameraController.camera.getParameters();
            List<Camera.Size> sizeList = parameters.getSupportedPictureSizes();
            // Sorting with CameraSizeComparator puts the supported size nearest 600x600 first, and
            // that size becomes the picture size.
            Collections.sort(sizeList, new CameraSizeComparator());
            parameters.setPictureSize(sizeList.get(0).width, sizeList.get(0).height);
            cameraController.camera.setParameters(parameters);

            List<Camera.Size> pictureSizes = cameraController.camera.getParameters().getSupportedPictureSizes();
            for (Camera.Size s : pictureSizes) {
                LogUtil.debug("ASDF", "Supported: " + s.width + "x" + s.height);
            }

            // Only the JPEG callback is supplied, so data holds the encoded photo. The camera
            // stops its preview to take a picture, which is why every path below restarts it.
            cameraController.camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    File pictureFile = createOutputFile(MEDIA_TYPE_IMAGE);
                    if (pictureFile == null) {
                        LogUtil.debug("ASDF", "Error creating media file, check storage permissions");
                        camera.startPreview();
                        ivCamera.setEnabled(true);
                        LoadingDialogManager.getInstance().dismiss();
                    } else {
                        try {
                            FileOutputStream fos = new FileOutputStream(pictureFile);
                            fos.write(data);
                            fos.close();


                            final Bitmap unrotatedBitmap = BitmapFactory.decodeFile(pictureFile.getAbsolutePath());
                            int rotation = cameraRotation;
                            if (cameraFlipped) {
                                // A front camera's stored rotation is mirrored for the still, so
                                // 270 becomes 90 and 90 becomes 270. The modulo keeps 0 at 0
                                // instead of turning it into 360.
                                rotation = (360 - cameraRotation) % 360;
                            }

                            // Orientation and mirroring are corrected here, before the still is
                            // handed to the filtered view.
                            Bitmap bitmap = BitmapUtils.centerCropRotate(unrotatedBitmap, rotation, cameraFlipped);
                            // The live preview stops redrawing continuously while the still is
                            // rendered and saved. The save callback puts it back to continuous
                            // mode.
                            mSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                            String fileName = System.currentTimeMillis() + ".jpg";
                            File f = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                            // Built to match where saveToPictures writes: folder bqwg under the
                            // public Pictures directory, with the same millisecond file name. This
                            // lets the path be passed to the next screen.
                            final File saveFile = new File(f, "bqwg/" + fileName);
                            gpuimageview.setImage(bitmap);
                            gpuimageview.requestRender();
                            gpuimageview.saveToPictures("bqwg", fileName, new GPUImageView.OnPictureSavedListener() {
                                @Override
                                public void onPictureSaved(Uri uri) {
                                    ivCamera.setEnabled(true);
                                    LoadingDialogManager.getInstance().dismiss();

                                    Intent intent = new Intent(CameraEmojiActivity.this, DiyMakingFromPicActivity.class);
                                    intent.putExtra(DiyMakingFromPicActivity.IMG_FROM, DiyMakingFromPicActivity.IMG_FROM_BIAOQINGDI);
                                    intent.putExtra(DiyMakingFromPicActivity.IMG_URL_OR_PATH, saveFile.getAbsolutePath());
                                    startActivity(intent);

                                    // The unfiltered temporary JPEG is not needed once the
                                    // filtered copy has been saved.
                                    pictureFile.delete();
                                    // The preview restarts only if this is still the controller's
                                    // open camera. If the camera was switched or released during
                                    // the save, this instance is no longer the one in use.
                                    if (camera == cameraController.camera) {
                                        camera.startPreview();
                                    }
                                    mSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

                                    StatisticsUtil.recordStatistic(AnalyticsEvents.FACE_CHANGE_SAVE, selectedTemplateId);

                                    MobclickAgent.onEvent(CameraEmojiActivity.this, "emoji2_biaoqingdi_create");
                                }
                            });

                        } catch (FileNotFoundException e) {
                            // Every failure path applies the same recovery: restart the preview,
                            // re-enable the shutter and hide the loading dialog.
                            LogUtil.debug("ASDF", "File not found: " + e.getMessage());
                            ToastUtil.show(CameraEmojiActivity.this, "创建文件失败");
                            camera.startPreview();
                            ivCamera.setEnabled(true);
                            LoadingDialogManager.getInstance().dismiss();

                        } catch (IOException e) {
                            LogUtil.debug("ASDF", "Error accessing file: " + e.getMessage());
                            ToastUtil.show(CameraEmojiActivity.this, "生成图片失败");
                            camera.startPreview();
                            ivCamera.setEnabled(true);
                            LoadingDialogManager.getInstance().dismiss();
                        }
                    }
                }
            });
        }
    }

    /**
     * Holds the one open Camera and its id. Opening goes through configureCamera and closing
     * through stopAndRelease, which leaves camera null once the device is released.
     */
    private class CameraController {
        private Camera camera;
        private int cameraId = 0;

        public CameraController() {
        }

        /**
         * Prefers id 1 when a front camera exists, and otherwise keeps id 0.
         */
        public void openCamera() {
            if (cameraManager.hasFrontCamera()) {
                cameraId = 1;
            }
            configureCamera(cameraId);
        }

        public void releaseCamera() {
            stopAndRelease();
        }

        public void cycleCamera() {
            stopAndRelease();
            // Steps through the ids in order and wraps around: with two cameras, id 1 goes to 0
            // and id 0 goes to 1.
            cameraId = (cameraId + 1) % cameraManager.getNumberOfCameras();
            configureCamera(cameraId);
        }

        private void configureCamera(int cameraId) {
            camera = openCameraById(cameraId);
            // A failed open arrives here as null. The dialog then offers the app's settings page,
            // and the activity finishes whichever button is pressed.
            if (camera == null) {


                ConfirmDialog confirmDialog = new ConfirmDialog(CameraEmojiActivity.this, new ConfirmDialog.ConfirmCallback() {
                    @Override public void onConfirm() {
                        Intent intent = new Intent();
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", CameraEmojiActivity.this.getPackageName(), null));
                        startActivity(intent);
                        CameraEmojiActivity.this.finish();
                    }

                    @Override public void onCancel() {
                        CameraEmojiActivity.this.finish();
                    }
                });
                confirmDialog.setOkText("去打开");
                confirmDialog.setCancelText("算了");
                confirmDialog.setContent("当前无法使用相机，请到设置打开“相机”权限！");
                confirmDialog.show();
            } else {
                Camera.Parameters parameters;
                try {
                    parameters = camera.getParameters();
                } catch (Exception e) {


                    // getParameters can also throw on a camera that cannot be used. It gets the
                    // same dialog, and the return skips the setup below.
                    ConfirmDialog confirmDialog = new ConfirmDialog(CameraEmojiActivity.this, new ConfirmDialog.ConfirmCallback() {
                        @Override public void onConfirm() {
                            Intent intent = new Intent();
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.fromParts("package", CameraEmojiActivity.this.getPackageName(), null));
                            startActivity(intent);
                            CameraEmojiActivity.this.finish();
                        }

                        @Override public void onCancel() {
                            CameraEmojiActivity.this.finish();
                        }
                    });
                    confirmDialog.setOkText("去打开");
                    confirmDialog.setCancelText("算了");
                    confirmDialog.setContent("当前无法使用相机，请到设置打开“相机”权限！");
                    confirmDialog.show();
                    return;
                }

                // The preview size is chosen with the same comparator as the picture size, so it
                // is the one nearest 600x600.
                List<Camera.Size> sizeList = parameters.getSupportedPreviewSizes();
                Collections.sort(sizeList, new CameraSizeComparator());
                parameters.setPreviewSize(sizeList.get(0).width, sizeList.get(0).height);


                // Continuous picture focus is set only when the device lists it as supported.
                if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                }
                camera.setParameters(parameters);

                // Rotation and facing are stored for takePicture and passed to gpuImage, which
                // renders the preview turned and mirrored to match.
                cameraRotation = cameraManager.getCameraDisplayOrientation(CameraEmojiActivity.this, cameraId);
                CameraHelper.CameraInfoHolder info = new CameraHelper.CameraInfoHolder();
                cameraManager.getCameraInfo(cameraId, info);
                cameraFlipped = (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
                gpuImage.setUpCamera(camera, cameraRotation, cameraFlipped, false);
            }
        }

        /**
         * Any exception from opening is printed and turned into null for configureCamera to
         * handle.
         */
        private Camera openCameraById(int cameraId) {
            Camera c = null;
            try {
                c = cameraManager.openCamera(cameraId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return c;
        }

        private void stopAndRelease() {
            if (camera != null) {
                // The preview callback is cleared before stopping. Nulling the field is what makes
                // takePicture and onPause skip a released camera.
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        }
    }

    /**
     * Orders sizes nearest-first by their distance from 600x600, adding the width gap and the
     * height gap. For example, 640x480 scores 40+120=160 and 800x600 scores 200, so 640x480 sorts
     * first.
     */
    class CameraSizeComparator implements Comparator {
        //如果两个对象比较返回0，意味着第一个对象等于第二个对象。
        //负数意味着第一个对象小于第二个对象。
        //正数意味着第一个对象大于第二个对象
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareSizeDistance((Camera.Size) lhs, (Camera.Size) rhs);
        }

        public int compareSizeDistance(Camera.Size s1, Camera.Size s2) {
            int w = 600;
            int h = 600;

            int distanceS1 = Math.abs(s1.width - w) + Math.abs(s1.height - h);
            int distanceS2 = Math.abs(s2.width - w) + Math.abs(s2.height - h);

            int ret = distanceS1 - distanceS2;

            return ret;
        }
    }

    /**
     * Create a File for saving an image or video
     */
    private static File createOutputFile(int type) {
        // Returns null when the folder cannot be created or the type is unknown; takePicture
        // treats null as a failure.
        File mediaStorageDir = new File(StoragePaths.TEMP_DIR);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                LogUtil.error("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile = null;
        // Names have one-second resolution, so two captures within the same second get the same
        // file.
        if (type == MEDIA_TYPE_IMAGE){
            mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                "IMG_" + timeStamp + ".jpg");
        } else if(type == MEDIA_TYPE_VIDEO) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                "VID_"+ timeStamp + ".mp4");
        } else {
            return null;
        }

        return mediaFile;
    }


    /**
     * Draws the view into a new bitmap of the view's size.
     */
    public Bitmap getBitmapByView(View v) {
        // The bitmap is sized from the view's current width and height, so the view must already
        // be laid out; createBitmap rejects a zero size.
        Bitmap screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screenshot);
        // Adds anti-aliasing and bitmap filtering to everything drawn through this canvas, without
        // clearing any flags.
        PaintFlagsDrawFilter setfil = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(setfil);
        v.draw(canvas);
        return screenshot;
    }

    private void showGuide() {
        // The guide appears only when AppPrefs.consumeFirstGoToBiaoqingdi returns true. It runs
        // from the post in onCreate, so the screen positions read below come from the finished
        // layout.
        if (AppPrefs.consumeFirstGoToBiaoqingdi()) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(R.drawable.guide_btn);
            imageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Tapping this image is the only way to close the guide, because dismissAnyWhere is
            // false.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (guideView != null) {
                        guideView.dismiss();
                    }
                }
            });


            int[] locationCamera = new int[2];
            ivCamera.getLocationOnScreen(locationCamera);

            int[] locationImportPic = new int[2];
            ivChoosePic.getLocationOnScreen(locationImportPic);


            int[] locationSb = new int[2];
            rlSb.getLocationOnScreen(locationSb);


            // Decoded only to measure the indicator images, so each one can be placed beside its
            // target.
            Bitmap b1 = BitmapFactory.decodeResource(getResources(), R.drawable.guide1);
            Bitmap b2 = BitmapFactory.decodeResource(getResources(), R.drawable.guide2);
            Bitmap b3 = BitmapFactory.decodeResource(getResources(), R.drawable.guide3);


            // Indicator 1 sits left of the seek bar area, offset by its own width, and 10 px below
            // the area's top. Indicators 2 and 3 start at the horizontal center of their buttons
            // and sit their own height above them.
            guideView = new com.yuyh.library.EasyGuide.Builder(this)
                .addHighLightArea(ivCamera, 0)
                .addHighLightArea(rlSb, 1)
                .addHighLightArea(ivChoosePic, 0)
                .addIndicator(R.drawable.guide1, locationSb[0] - b1.getWidth(), locationSb[1] + 10)
                .addIndicator(R.drawable.guide2, locationImportPic[0] + ivChoosePic.getWidth() / 2, locationImportPic[1] - b2.getHeight())
                .addIndicator(R.drawable.guide3, locationCamera[0] + ivCamera.getWidth() / 2, locationCamera[1] - b3.getHeight())
                .addView(imageView, Integer.MAX_VALUE, Integer.MAX_VALUE, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                .dismissAnyWhere(false)
                .performViewClick(false)
                .build();

            guideView.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases only when a camera is actually held, and records this so onResume reopens the
        // same id.
        if (cameraController != null && cameraController.camera != null) {
            cameraController.releaseCamera();
            cameraReleasedOnPause = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing again after onPause has no effect, because stopAndRelease skips a null camera.
        // The loading dialog is a shared instance, so it is dismissed here in case a capture was
        // still running.
        if (cameraController != null) {
            cameraController.releaseCamera();
        }
        LoadingDialogManager.getInstance().dismiss();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 本地图片
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // A finished crop passes its output and the current template image to
            // FaceEmojiActivity through static fields that are set before the activity starts.
            final Uri resultUri = UCrop.getOutput(intent);
            if (resultUri != null) {
                Intent intent2 = new Intent(this, FaceEmojiActivity.class);
                FaceEmojiActivity.imgUri = resultUri;
                FaceEmojiActivity.filterBitmap = selectedBitmap;
                startActivity(intent2);
            }
        } else if (resultCode != UCrop.RESULT_ERROR && resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_PIC && intent.getData() != null) {
            // A gallery pick is cropped to a 1:1 square of at most 500x500, written to a new JPEG
            // in the cache directory. The finished crop comes back here as UCrop.REQUEST_CROP.
            final UCrop cropper = UCrop.of(
                intent.getData(),
                Uri.fromFile(new File(getCacheDir(), System.currentTimeMillis() + ".jpeg")))
                .withAspectRatio(1, 1)
                .withMaxResultSize(500, 500);

            UCrop.Options options = new UCrop.Options();
            options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
            options.setActiveWidgetColor(getResources().getColor(R.color.theme));
            options.setToolbarColor(getResources().getColor(R.color.black));
            options.setStatusBarColor(getResources().getColor(R.color.black));
            cropper.withOptions(options).start(this);
        }
    }

    /**
     * Fetches one page of categories. Page 1 replaces the list, then marks the entry at
     * selectedTypeIndex and loads its templates; later pages are appended.
     */
    private void loadDiyTypes() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(typePage));
        params.put("pagesize", String.valueOf(pageSize));
        EmojiApiClient.requestApi("bqms/api/v2/getFaceChange", params, new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                List<DiyTypeEntity> entityList = new ArrayList<>();
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    String error = jsonObject.getString("message");

                    if (status == 200) {
                        JSONArray resultArray = JsonUtil.optJSONArray(jsonObject, "data");
                        if (resultArray != null && resultArray.length() > 0) {
                            for (int i = 0, n = resultArray.length(); i < n; i++) {
                                JSONObject item = resultArray.getJSONObject(i);
                                DiyTypeEntity diyTypeEntity = new DiyTypeEntity();
                                diyTypeEntity.setDiyTypeId(JsonUtil.optString(item, "id"));
                                diyTypeEntity.setIcon(JsonUtil.optString(item, "icon"));
                                diyTypeEntity.setName(JsonUtil.optString(item, "name"));

                                entityList.add(diyTypeEntity);
                            }

                            if (typePage == 1) {
                                diyTypes.clear();
                            }
                            diyTypes.addAll(entityList);


                            if (typePage == 1 && diyTypes.size() > selectedTypeIndex) {
                                diyTypes.get(selectedTypeIndex).setChoosed(true);
                                loadTemplates(diyTypes.get(selectedTypeIndex).getDiyTypeId());
                            }

                            // A page shorter than 20 items means the server has no more, so
                            // load-more is turned off; a full page keeps it on.
                            if (entityList.size() < pageSize) {
                                diyTypeAdapter.notifyDataChangedAfterLoadMore(false);
                            } else {
                                diyTypeAdapter.notifyDataChangedAfterLoadMore(true);
                            }
                        } else {
                            diyTypeAdapter.notifyDataChangedAfterLoadMore(false);

                            // Nothing came back for this page, so the counter steps back to the
                            // last page that had data.
                            typePage--;
                        }
                    } else {
                        ToastUtil.show(CameraEmojiActivity.this, error);
                        diyTypeAdapter.notifyDataChangedAfterLoadMore(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed reply also steps the page back and leaves load-more on, so the
                    // same page can be requested again.
                    typePage--;
                    diyTypeAdapter.notifyDataChangedAfterLoadMore(true);
                }
            }

            @Override
            public void onError(Throwable t) {
                // 网络连接错误时需要知道是第几页
                if (typePage > 0) {
                    // The load-more listener has already incremented the page, so it is rolled
                    // back here; the check stops it from going below 0.
                    typePage--;
                }
                diyTypeAdapter.notifyDataChangedAfterLoadMore(true);
            }
        });
    }

    /**
     * Fetches one page of templates for category id. Page 1 clears the list and scrolls it back to
     * the start before appending. Unlike loadDiyTypes, an empty page or a malformed reply leaves
     * templatePage unchanged.
     */
    private void loadTemplates(String id) {

        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("page", templatePage + "");
        params.put("pagesize", pageSize + "");
        EmojiApiClient.requestApi("bqms/api/v2/getFaceChangeImg", params, new ApiCallback() {
            @Override public void onSuccess(String response) {
                LogUtil.debug("--face--", response);

                List<QRCodeTemplateEntity> entityList = new ArrayList<>();
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    String error = jsonObject.getString("message");

                    if (status == 200) {
                        JSONArray resultArray = JsonUtil.optJSONArray(jsonObject, "data");
                        if (resultArray != null && resultArray.length() > 0) {
                            for (int i = 0, n = resultArray.length(); i < n; i++) {
                                JSONObject item = resultArray.getJSONObject(i);
                                QRCodeTemplateEntity entity = new QRCodeTemplateEntity();
                                entity.setType(JsonUtil.optInt(item, "img_type"));
                                entity.setImgUrl(JsonUtil.optString(item, "url"));
                                entity.setId(JsonUtil.optString(item, "id"));


                                entityList.add(entity);
                            }

                            if (templatePage == 1) {
                                templates.clear();
                                rvTemplate.smoothScrollToPosition(0);
                            }
                            templates.addAll(entityList);

                            if (entityList.size() < pageSize) {
                                templateAdapter.notifyDataChangedAfterLoadMore(false);
                            } else {
                                templateAdapter.notifyDataChangedAfterLoadMore(true);
                            }
                        } else {
                            templateAdapter.notifyDataChangedAfterLoadMore(false);
                        }
                    } else {
                        ToastUtil.show(CameraEmojiActivity.this, error);
                        templateAdapter.notifyDataChangedAfterLoadMore(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override public void onError(Throwable t) {
                // Applies the same rollback as the category request and keeps load-more on so the
                // page can be retried.
                if (templatePage > 0) {
                    templatePage--;
                }
                templateAdapter.notifyDataChangedAfterLoadMore(true);
            }
        });
    }

    @Override protected void onResume() {
        super.onResume();
        MobclickAgent.onEvent(this, "emoji2_biaoqingdi_page");
        // Reconfigures with the id held before the pause, so a camera the user switched to stays
        // selected.
        if (cameraReleasedOnPause) {
            cameraReleasedOnPause = false;
            cameraController.configureCamera(cameraController.cameraId);
        }
    }
}
