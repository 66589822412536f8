/*
 * Screen that places a picked, cropped photo in a GPU image view under a FaceFilter, whose bitmap
 * comes from a template listed by the server. The user can drag, pinch and rotate the image, tune
 * the filter with a seek bar, and save the rendered result. Types are fetched page by page into
 * the top strip, and page 1 of the types selects a type and loads that type's templates into the
 * second strip. Tapping a template downloads its image, rebuilds the filter around it and
 * reapplies the seek bar value. The static imgUri and filterBitmap outlive the instance. Saving
 * passes the written file's path to DiyMakingFromPicActivity.
 */
package com.torrazo.emojikingdom.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.analytics.MobclickAgent;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.adapter.FaceTypeAdapter;
import com.torrazo.emojikingdom.adapter.QrCodeTemplateAdapter;
import com.torrazo.emojikingdom.config.AnalyticsEvents;
import com.torrazo.emojikingdom.config.AppPrefs;
import com.torrazo.emojikingdom.dialog.LoadingDialogManager;
import com.torrazo.emojikingdom.entity.DiyTypeEntity;
import com.torrazo.emojikingdom.entity.QRCodeTemplateEntity;
import com.torrazo.emojikingdom.graphics.CameraFilterFactory;
import com.torrazo.emojikingdom.graphics.FaceFilter;
import com.torrazo.emojikingdom.network.ApiCallback;
import com.torrazo.emojikingdom.network.EmojiApiClient;
import com.torrazo.emojikingdom.util.ImageLoader;
import com.torrazo.emojikingdom.util.JsonUtil;
import com.torrazo.emojikingdom.util.LogUtil;
import com.torrazo.emojikingdom.util.StatisticsUtil;
import com.torrazo.emojikingdom.util.ToastUtil;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 换脸表情
 */

public class FaceEmojiActivity extends AppCompatActivity {

    @BindView(R.id.ivShow)
    GPUImageView ivShow;
    @BindView(R.id.sb)
    SeekBar seekbar;
    @BindView(R.id.ivComplete)
    ImageView ivComplete;
    @BindView(R.id.rvType)
    RecyclerView rvType;
    @BindView(R.id.rvTemplate)
    RecyclerView rvTemplate;

    @BindView(R.id.rlSb)
    RelativeLayout rlSb;

    public static final String IMG_URI = "img_uri";

    private FaceTypeAdapter typeAdapter;
    private QrCodeTemplateAdapter templateAdapter;
    /**
     * Page counters are 1-based. Each load-more increments one before its request, and most
     * failure paths step it back.
     */
    private int typePage = 1;
    private int templatePage = 1;
    /**
     * Also serves as the full-page threshold: a reply with fewer than 20 items tells the adapter
     * there is nothing more to load.
     */
    private final int pageSize = 20;

    private List<DiyTypeEntity> diyTypes = new ArrayList<>();
    private List<QRCodeTemplateEntity> templates = new ArrayList<>();//模板列表

    /**
     * These are indexes into diyTypes and templates of the highlighted entry. Both start at 0, so
     * the first type is preselected as soon as page 1 arrives.
     */
    private int selectedTypePosition;
    private int selectedTemplatePosition;
    /**
     * Stays null until a template is tapped; save reports this id to statistics.
     */
    private String selectedTemplateId;

    /**
     * Static, so it outlives this instance. onCreate's delayed load reads it, and a finished crop
     * overwrites it.
     */
    public static Uri imgUri;

    /**
     * The last downloaded template bitmap. Because it is static, a new instance builds FaceFilter
     * from it instead of from the factory defaults.
     */
    public static Bitmap filterBitmap;

    @OnClick(R.id.iv_headLeft)
    void back() {
        finish();
    }

    /**
     * onActivityResult matches this code to send the picked image on to cropping.
     */
    public final int REQUEST_CODE_CHOOSE_PIC = 0x21;

    /**
     * 选择本地图片
     */
    @OnClick(R.id.iv_choose_pic)
    void choosePic() {
        Intent intentToPickPic = new Intent();
        // Below API 19 a generic content picker filtered to images is used; from 19 on, the
        // media-store pick action is used. Either way the result arrives in onActivityResult.
        if (Build.VERSION.SDK_INT < 19) {
            intentToPickPic = new Intent(Intent.ACTION_GET_CONTENT);
            intentToPickPic.setType("image/*");
        } else {
            intentToPickPic = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(Intent.createChooser(intentToPickPic, "选择图片"), REQUEST_CODE_CHOOSE_PIC);
    }

    @OnClick(R.id.ivComplete)
    void save() {
        // The timestamped name keeps each save distinct. file must match the path saveToPictures
        // writes (the "bqwg" folder under the public pictures directory), because that absolute
        // path, not the callback uri, is passed on.
        final String name = System.currentTimeMillis() + ".jpg";
        File picDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        final File file = new File(picDir, "bqwg/" + name);

        // The loading dialog and the disabled button block a second save while rendering; both are
        // restored only in the callback.
        LoadingDialogManager.getInstance().show(this);
        ivComplete.setEnabled(false);
        ivShow.saveToPictures("bqwg", name, new GPUImageView.OnPictureSavedListener() {

            @Override
            public void onPictureSaved(Uri uri) {
                // Runs once the picture is written. It opens the next editor with the file path,
                // re-enables the button, hides the dialog and records the save with
                // selectedTemplateId, which is null if no template was tapped.
                Intent intent = new Intent(FaceEmojiActivity.this, DiyMakingFromPicActivity.class);
                intent.putExtra(DiyMakingFromPicActivity.IMG_FROM, DiyMakingFromPicActivity.IMG_FROM_BIAOQINGDI);//图片来源为表情底
                intent.putExtra(DiyMakingFromPicActivity.IMG_URL_OR_PATH, file.getAbsolutePath());
                startActivity(intent);
                ivComplete.setEnabled(true);
                LoadingDialogManager.getInstance().dismiss();
                // 表情底保存
                StatisticsUtil.recordStatistic(AnalyticsEvents.FACE_CHANGE_SAVE, selectedTemplateId);
                MobclickAgent.onEvent(FaceEmojiActivity.this, "emoji2_biaoqingdi_create");
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_emoji);
        ButterKnife.bind(this);


        // Without a stored template bitmap, FaceFilter comes from the factory defaults; otherwise
        // the previous template is reused.
        if (null == filterBitmap) {
            this.applyFilter(CameraFilterFactory.createFilter(this, FaceFilter.class));
        } else {
            this.applyFilter(CameraFilterFactory.createFilter(this, FaceFilter.class, filterBitmap));
        }

        //获取屏幕宽度
        DisplayMetrics metric = new DisplayMetrics();
        // The screen width normalises drag distances, so a swipe across the full width moves the
        // filter by 1.0 on that axis.
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        final int screenWidth = metric.widthPixels;

        // 触摸平移、缩放、旋转
        ivShow.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final FaceFilter filter = (FaceFilter) FaceEmojiActivity.this.filter;
                // Masking off the pointer index lets second-finger down and up events match their
                // cases.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    // 手指压下屏幕
                    case MotionEvent.ACTION_DOWN:
                        // Starts a one-finger drag. Deltas are measured from lastPoint.
                        savedMatrix.set(transformMatrix);
                        lastPoint.set(event.getX(), event.getY());
                        touchMode = DRAG;
                        break;
                    // 手指在屏幕上移动，改变图片的位置
                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == DRAG) {
                            transformMatrix.set(savedMatrix);
                            // 平移事件
                            filter.translate((event.getX() - lastPoint.x) / (screenWidth * 1.0f), (lastPoint.y - event.getY()) / (screenWidth * 1.0f), 0.0f);
                            ivShow.requestRender();
                            // lastPoint is reset after each move, so each translate applies only
                            // the step since the previous event.
                            lastPoint.set(event.getX(), event.getY());
                        } else if (touchMode == ZOOM) {
                            // Rotation and scale are increments since the previous event, not
                            // since the gesture began, because lastAngle and initialDistance are
                            // refreshed at the end of this branch.
                            rotation = angle(event) - lastAngle;
                            //缩放事件
                            scale = distance(event) / initialDistance;
                            // Only an upper bound applies. For example, the spread jumping from
                            // 100 to 400 px gives 4.0, which is cut to 3.5.
                            float max = 3.5f;
                            if (scale > max) {
                                scale = max;
                            }

                            System.out.println("缩放倍数---" + scale);
                            System.out.println("旋转角度---" + rotation);

                            transformMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                            transformMatrix.postRotate(rotation, midPoint.x, midPoint.y);

                            filter.rotate(rotation, 0, 0, 1);
                            filter.scale(scale, scale, 1.0f);
                            ivShow.requestRender();
                            // Refreshing the baselines makes the next move relative. For example,
                            // fingers going from 200 to 220 px apart yield a scale of 1.1 for that
                            // single event.
                            lastAngle = angle(event);
                            initialDistance = distance(event);
                        }
                        break;
                    // 手指离开屏幕
                    case MotionEvent.ACTION_UP:
                    // Lifting any finger ends the gesture. After a pinch, the remaining finger
                    // does nothing until a new ACTION_DOWN.
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = NONE;
                        break;
                    // 当两个手指按在屏幕上时，计算两指间的距离
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // A second finger switches to ZOOM and records the baseline spread,
                        // midpoint and angle that the next move compares against.
                        initialDistance = distance(event);
                        savedMatrix.set(transformMatrix);
                        midpoint(midPoint, event);
                        lastAngle = angle(event);
                        touchMode = ZOOM;
                        break;
                }
                return true;
            }

            // Reads pointers 0 and 1, so it needs two fingers down. That holds in ZOOM mode,
            // because any finger lift leaves it.
            private float distance(MotionEvent event) {
                float x = event.getX(0) - event.getX(1);
                float y = event.getY(0) - event.getY(1);
                return (float) Math.sqrt(x * x + y * y);

            }

            private void midpoint(PointF point, MotionEvent event) {
                float x = event.getX(0) + event.getX(1);
                float y = event.getY(0) + event.getY(1);
                point.set(x / (float) 2, y / (float) 2);
            }

            private float angle(MotionEvent event) {
                float delta_x = (float) (event.getX(0) - event.getX(1));
                float delta_y = (float) (event.getY(0) - event.getY(1));

                // atan2(dy, dx) gives the angle of the line between the fingers, from -180 to 180
                // degrees. For example, an offset of (100, 100) gives 45.
                double radians = Math.atan2((double) delta_y, (double) delta_x);
                return (float) Math.toDegrees(radians);
            }
        });

        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress drives the live filter's adjuster. applyFilter replaces the adjuster
                // with each new filter, so this always targets the current one.
                FaceEmojiActivity.this.filterAdjuster.adjust(progress);
                ivShow.requestRender();
            }
        });

        // Posted so it runs after layout, when the view has a real size. The view is squared to
        // its shorter side (for example, 1080x1400 becomes 1080x1080). Only then is the guide
        // shown, because the guide reads on-screen positions.
        ivShow.post(new Runnable() {
            @Override
            public void run() {
                int height = ivShow.getHeight();
                int width = ivShow.getWidth();
                height = height > width ? width : height;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivShow.getLayoutParams();
                params.width = height;
                params.height = height;
                ivShow.setLayoutParams(params);

                showGuide();
            }
        });

        // The photo comes from the static imgUri and is applied 200 ms after creation rather than
        // synchronously.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ivShow.setImage(imgUri);
                ivShow.requestRender();
            }
        }, 200);

        // A one-row horizontal grid makes a sideways-scrolling strip.
        rvType.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false));
        rvType.setAdapter(typeAdapter = new FaceTypeAdapter(diyTypes));
        typeAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping the selected type again does nothing. A new type clears the old flag
                // (bounds-checked because a reload can shrink the list), resets the template page
                // to 1 and reloads templates for that type.
                if (selectedTypePosition != position) {
                    if (diyTypes.size() > selectedTypePosition) {
                        diyTypes.get(selectedTypePosition).setChoosed(false);
                    }
                    selectedTypePosition = position;
                    diyTypes.get(selectedTypePosition).setChoosed(true);

                    typeAdapter.notifyDataSetChanged();

                    templatePage = 1;
                    loadTemplates(diyTypes.get(selectedTypePosition).getDiyTypeId());
                }
            }
        });
        // Load-more is enabled with page size 20. The adapter calls onLoadMoreRequested at the end
        // of the list until it is told there is no more data.
        typeAdapter.openLoadMore(pageSize, true);
        View typeLoadingView = LayoutInflater.from(this).inflate(R.layout.grid_item_face_type, null);
        typeAdapter.setLoadingView(typeLoadingView);
        typeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is incremented before the request. loadTypes rolls it back on an empty
                // page, a parse error or a network error.
                typePage++;
                loadTypes();
            }
        });

        rvTemplate.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false));
        rvTemplate.setAdapter(templateAdapter = new QrCodeTemplateAdapter(templates));
        templateAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Unlike the type strip, tapping the already selected template is not ignored and
                // downloads it again. The old flag is cleared with a bounds check because a page-1
                // reload can shrink the list.
                if (templates.size() > selectedTemplatePosition) {
                    templates.get(selectedTemplatePosition).isChoosed = false;
                }
                selectedTemplatePosition = position;
                templates.get(selectedTemplatePosition).isChoosed = true;
                templateAdapter.notifyDataSetChanged();

                selectedTemplateId = templates.get(selectedTemplatePosition).getId();

                // When the bitmap is ready it becomes the static filterBitmap, and a new
                // FaceFilter is built around it. The current seek bar value is then reapplied,
                // because the fresh adjuster would otherwise not reflect it.
                ImageLoader.loadBitmap(FaceEmojiActivity.this,templates.get(selectedTemplatePosition).getImgUrl()
                        , new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource
                                    , GlideAnimation<? super Bitmap> glideAnimation) {
                                filterBitmap = resource;
                                applyFilter(CameraFilterFactory.createFilter(FaceEmojiActivity.this, FaceFilter.class, filterBitmap));
                                filterAdjuster.adjust(seekbar.getProgress());
                                ivShow.requestRender();
                            }
                        });
            }
        });
        templateAdapter.openLoadMore(pageSize, true);
        View templateLoadingView = LayoutInflater.from(this).inflate(R.layout.grid_item_qr_code_emoji, null);
        templateAdapter.setLoadingView(templateLoadingView);
        templateAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Template pages always follow the type selected at the moment of the request.
                templatePage++;
                loadTemplates(diyTypes.get(selectedTypePosition).getDiyTypeId());
            }
        });

        // Starts page 1 of the types. Its success marks the first type and loads its templates,
        // which is the only thing that starts the template strip.
        loadTypes();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles two steps in sequence: a picked image is sent to a square crop, and the crop
        // result becomes both imgUri and the displayed image.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = UCrop.getOutput(data);
            imgUri = resultUri;
            ivShow.setImage(resultUri);
            ivShow.requestRender();
        } else if (resultCode == UCrop.RESULT_ERROR) {
            final Throwable cropError = UCrop.getError(data);
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_PIC) {
            if (data.getData() != null) {
                // The crop output goes to a timestamped JPEG in the app cache, forced to a 1:1
                // ratio and capped at 500x500 px.
                UCrop uCrop = UCrop.of(data.getData(), Uri.fromFile(new File(getCacheDir(), System.currentTimeMillis() + ".jpeg")))
                        .withAspectRatio(1, 1)
                        .withMaxResultSize(500, 500);
                UCrop.Options options = new UCrop.Options();
                options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                options.setActiveWidgetColor(getResources().getColor(R.color.theme));
                options.setToolbarColor(getResources().getColor(R.color.black));
                options.setStatusBarColor(getResources().getColor(R.color.black));
                uCrop.withOptions(options)
                        .start(this);
            }
        }
    }

    /**
     * ******************************* 关于图片的处理 *******************************
     */
    //滤镜
    private GPUImageFilter filter;
    private CameraFilterFactory.FilterAdjuster filterAdjuster;

    /**
     * Every filter change goes through here so that the field, the view's filter and the adjuster
     * stay in step. The touch handler casts this.filter to FaceFilter, so anything applied here
     * must be one.
     */
    private void applyFilter(GPUImageFilter filter) {
        this.filter = filter;
        ivShow.setFilter(this.filter);
        this.filterAdjuster = new CameraFilterFactory.FilterAdjuster(this.filter);
    }

    private com.yuyh.library.EasyGuide guideOverlay;

    /**
     * Gesture state shared across touch events. lastAngle and initialDistance hold the previous
     * event's two-finger angle and spread; scale and rotation hold the latest increments.
     */
    float lastAngle = 0f;    // 图片上一次的角度
    private float scale;    // 图片需要缩放的大小
    float rotation = 0f;    // 图片所需要旋转的角度
    private float initialDistance;    // 两点的初始距离

    private static final int NONE = 0;    // 不动
    private static final int DRAG = 1;    // 拖动
    private static final int ZOOM = 2;    // 缩放
    /**
     * ACTION_DOWN sets DRAG, ACTION_POINTER_DOWN sets ZOOM, and any finger lift resets it to NONE.
     */
    private int touchMode = NONE;

    private PointF lastPoint = new PointF();    // 最后一点的位置
    private PointF midPoint = new PointF();    // 两点的中点
    private Matrix transformMatrix = new Matrix();    // 图片的变换矩阵
    private Matrix savedMatrix = new Matrix();

    /**
     * 加载表情类型
     */
    private void loadTypes() {
        // Sends the 1-based page and the page size. The reply is read for status, message and a
        // data array of objects with id, icon and name.
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(typePage));
        params.put("pagesize", String.valueOf(pageSize));
        EmojiApiClient.requestApi("bqms/api/v2/getFaceChange", params, new ApiCallback() {
            @Override
            public void onSuccess(String jsonObj) {
                List<DiyTypeEntity> faceTypeEntities = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(jsonObj);
                    int status = jsonObject.getInt("status");
                    String msg = jsonObject.getString("message");
                    if (status == 200) {
                        JSONArray dataArray = JsonUtil.optJSONArray(jsonObject, "data");
                        if (dataArray != null && dataArray.length() > 0) {
                            int len = dataArray.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject dataObject = dataArray.getJSONObject(i);

                                DiyTypeEntity faceTypeEntity = new DiyTypeEntity();
                                faceTypeEntity.setDiyTypeId(JsonUtil.optString(dataObject, "id"));
                                faceTypeEntity.setIcon(JsonUtil.optString(dataObject, "icon"));
                                faceTypeEntity.setName(JsonUtil.optString(dataObject, "name"));

                                faceTypeEntities.add(faceTypeEntity);
                            }
                            // Page 1 replaces the list; later pages append to it.
                            if (typePage == 1) {
                                diyTypes.clear();
                            }
                            diyTypes.addAll(faceTypeEntities);
                            // The selected type is marked and its templates are loaded only on
                            // page 1. With selectedTypePosition at 0, that is the first type.
                            if (typePage == 1 && diyTypes.size() > selectedTypePosition) {
                                diyTypes.get(selectedTypePosition).setChoosed(true);
                                loadTemplates(diyTypes.get(selectedTypePosition).getDiyTypeId());
                            }
                            // A short page (for example, 7 of 20) tells the adapter there is no
                            // more data; a full page keeps load-more on.
                            if (faceTypeEntities.size() < pageSize) {
                                typeAdapter.notifyDataChangedAfterLoadMore(false);
                            } else {
                                typeAdapter.notifyDataChangedAfterLoadMore(true);
                            }
                        } else {
                            // An empty page ends load-more and steps typePage back, so the counter
                            // matches the last page that had data.
                            typeAdapter.notifyDataChangedAfterLoadMore(false);
                            typePage--;
                        }
                    } else {
                        // A non-200 status shows the server message and stops load-more, without
                        // rolling the page back.
                        ToastUtil.show(FaceEmojiActivity.this, msg);
                        typeAdapter.notifyDataChangedAfterLoadMore(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed reply rolls the page back but leaves load-more enabled, so the
                    // same page can be requested again.
                    typePage--;
                    typeAdapter.notifyDataChangedAfterLoadMore(true);
                }
            }

            @Override
            public void onError(Throwable ex) {
                // On a network error the page is rolled back, but never below zero. The adapter is
                // told the load has ended so load-more can run again.
                if (typePage > 0) {
                    typePage--;
                }
                typeAdapter.notifyDataChangedAfterLoadMore(true);
            }

        });
    }

    /**
     * 加载表情模板
     *
     * @param typeId 类型id
     */
    private void loadTemplates(String typeId) {
        HashMap<String, String> params = new HashMap<>();
        // Requests carry the type id and the template page. Each data item is read for img_type,
        // url and id.
        params.put("id", typeId);
        params.put("page", templatePage + "");
        params.put("pagesize", pageSize + "");
        EmojiApiClient.requestApi("bqms/api/v2/getFaceChangeImg", params, new ApiCallback() {
            @Override
            public void onSuccess(String jsonObj) {
                LogUtil.d("--face--", jsonObj);
                List<QRCodeTemplateEntity> qrCodeTemplates = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(jsonObj);
                    int status = jsonObject.getInt("status");
                    String msg = jsonObject.getString("message");
                    if (status == 200) {
                        JSONArray dataArray = JsonUtil.optJSONArray(jsonObject, "data");
                        if (dataArray != null && dataArray.length() > 0) {
                            int len = dataArray.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject avatarObject = dataArray.getJSONObject(i);

                                QRCodeTemplateEntity template = new QRCodeTemplateEntity();
                                template.setType(JsonUtil.optInt(avatarObject, "img_type"));
                                template.setImgUrl(JsonUtil.optString(avatarObject, "url"));
                                template.setId(JsonUtil.optString(avatarObject, "id"));

                                qrCodeTemplates.add(template);
                            }
                            // Page 1 replaces the list and scrolls back to the start, which is
                            // what a type switch produces.
                            if (templatePage == 1) {
                                templates.clear();
                                rvTemplate.smoothScrollToPosition(0);
                            }
                            templates.addAll(qrCodeTemplates);
                            if (qrCodeTemplates.size() < pageSize) {
                                templateAdapter.notifyDataChangedAfterLoadMore(false);
                            } else {
                                templateAdapter.notifyDataChangedAfterLoadMore(true);
                            }
                        } else {
                            // An empty page ends load-more.
                            templateAdapter.notifyDataChangedAfterLoadMore(false);
                        }
                    } else {
                        ToastUtil.show(FaceEmojiActivity.this, msg);
                        templateAdapter.notifyDataChangedAfterLoadMore(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex) {
                // A network failure rolls the page back (never below zero) and leaves load-more on
                // for a retry.
                if (templatePage > 0) {
                    templatePage--;
                }
                templateAdapter.notifyDataChangedAfterLoadMore(true);
            }
        });
    }

    /**
     * 显示新手指引
     */
    private void showGuide() {
        // The guide is built only when the AppPrefs check returns true. It runs from the post in
        // onCreate, after layout, so on-screen positions are valid.
        if (AppPrefs.consumeFirstGoToBiaoqingdiPic()) {
            //第一个按钮
            ImageView button = new ImageView(this);
            button.setImageResource(R.drawable.guide_btn);
            button.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The overlay is dismissed through this button once guideOverlay has been
                    // assigned.
                    if (guideOverlay != null) {
                        guideOverlay.dismiss();
                    }
                }
            });
            // Positions are in screen coordinates. The first indicator sits left of rlSb by the
            // guide1 image width and 20 px above rlSb's bottom edge. The second sits 20 px below
            // ivShow's top.
            int[] ivSize = new int[2];
            ivShow.getLocationOnScreen(ivSize);
            int[] location2 = new int[2];
            rlSb.getLocationOnScreen(location2);

            // Both bitmaps are decoded only to read their dimensions for the offsets below.
            Bitmap guide1Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guide1);
            Bitmap guide2Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guide_btn);

            guideOverlay = new com.yuyh.library.EasyGuide.Builder(this)
                    .addHighLightArea(rlSb, 1)
                    .addIndicator(R.drawable.guide1, location2[0] - guide1Bitmap.getWidth(), location2[1] + rlSb.getHeight() - 20)
                    .addIndicator(R.drawable.guide4, Integer.MAX_VALUE, ivSize[1] + 20)
                    .addView(button, Integer.MAX_VALUE, -1 * guide2Bitmap.getHeight() - 30, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                    .dismissAnyWhere(false)
                    .performViewClick(false)
                    .build();
            guideOverlay.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the shared loading dialog so it is not left showing if the screen closes while a
        // save is running.
        LoadingDialogManager.getInstance().dismiss();
    }

    @Override
    protected void onResume() {
        // An analytics page event is logged on every resume, not just the first.
        super.onResume();
        // 表情底页面启动
        MobclickAgent.onEvent(this, "emoji2_biaoqingdi_page");
    }
}
