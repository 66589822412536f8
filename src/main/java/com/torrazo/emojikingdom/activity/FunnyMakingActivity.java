/*
 * Builds a custom picture from a server template that has photo slots and text slots. onCreate
 * reads the template id, title, icon and image URL from the intent, then loadFunnyInfo fills
 * imgEntities and wordEntities and setupViews adds one grid cell per photo slot and one EditText
 * per text slot. Tapping a cell runs permission check, choice dialog, gallery or camera, then
 * UCrop, and the scaled crop is stored in bitmapMap under selectedIndex. On completion, submit
 * either loads a still template into sourceBitmap or downloads a GIF, and GenerateImageTask
 * composes every photo and text overlay onto it in the background. The saved file is handed to
 * DiySendAndSaveActivity, and an OK result from it (request 8) closes this screen.
 */
package com.torrazo.emojikingdom.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.umeng.analytics.MobclickAgent;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.base.BaseActivity;
import com.torrazo.emojikingdom.config.AnalyticsEvents;
import com.torrazo.emojikingdom.config.GridSizes;
import com.torrazo.emojikingdom.config.StoragePaths;
import com.torrazo.emojikingdom.dialog.ChoiceImageDialogActivity;
import com.torrazo.emojikingdom.dialog.LoadingDialogManager;
import com.torrazo.emojikingdom.entity.FunnyTemplateImgEntity;
import com.torrazo.emojikingdom.entity.FunnyTemplateWordEntity;
import com.torrazo.emojikingdom.gif.GifData;
import com.torrazo.emojikingdom.gif.GifDecoder;
import com.torrazo.emojikingdom.gif_maker.DiySendAndSaveActivity;
import com.torrazo.emojikingdom.gif_maker.encode.BitmapScaler;
import com.torrazo.emojikingdom.permission.PermissionUtil;
import com.torrazo.emojikingdom.network.ApiCallback;
import com.torrazo.emojikingdom.network.EmojiApiClient;
import com.torrazo.emojikingdom.util.BitmapUtils;
import com.torrazo.emojikingdom.util.FileUtils;
import com.torrazo.emojikingdom.util.ImageLoader;
import com.torrazo.emojikingdom.util.JsonUtil;
import com.torrazo.emojikingdom.util.LogUtil;
import com.torrazo.emojikingdom.util.ScreenUtils;
import com.torrazo.emojikingdom.util.StatisticsUtil;
import com.torrazo.emojikingdom.util.ToastUtil;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FunnyMakingActivity extends BaseActivity {
    /**
     * Intent extra keys read in onCreate. FUNNY_IMG must be non-null because its value is
     * lower-cased without a check.
     */
    public static final String FUNNY_ID = "funny_id";
    public static final String FUNNY_NAME = "funny_name";
    public static final String FUNNY_ICON = "funny_icon";
    public static final String FUNNY_IMG = "funny_img";
    /**
     * Floor for the text-shrinking loops in composeImage and composeFrames, in pixels since
     * TextPaint.setTextSize takes pixels.
     */
    private static float minTextSize = 5;
    @BindView(R.id.ivShow)
    ImageView ivShow;
    @BindView(R.id.gvPic)
    GridView gvPic;
    @BindView(R.id.llWords)
    LinearLayout llWords;
    @BindView(R.id.tv_headTitle)
    TextView tv_headTitle;
    private String funnyId;
    /**
     * Slot lists are index-aligned: position i here matches grid position i, key i in bitmapMap
     * and, for words, child i of llWords.
     */
    private List<FunnyTemplateImgEntity> imgEntities = new ArrayList<>();
    private List<FunnyTemplateWordEntity> wordEntities = new ArrayList<>();
    private BaseAdapter gridAdapter;
    private LayoutInflater inflater;
    /**
     * Side length of each square grid cell, computed in setupViews.
     */
    private int gridItemSize;
    /**
     * Set in doGoToPhone and read when the camera result (1458) returns, because the camera writes
     * to EXTRA_OUTPUT and the result carries no data.
     */
    private Uri cameraImageUri;
    /**
     * Grid position clicked last. The crop result is stored under this key, so it must stay
     * unchanged between the click and the UCrop result.
     */
    private int selectedIndex;
    /**
     * Slot index to cropped and scaled image. Cropping the same slot again replaces its entry.
     */
    private Map<Integer, Bitmap> bitmapMap = new HashMap<>();
    /**
     * Still template image, assigned in the Glide callback just before GenerateImageTask starts
     * and read by composeImage.
     */
    private Bitmap sourceBitmap;
    /**
     * Decoded frames of the downloaded GIF. composeFrames replaces each frame's image in place.
     */
    private GifData.GifFrame[] gifFrames;
    private String gifPath;
    private String imgUrl;
    /**
     * gifFile and gifUrl form a one-entry cache in DownloadGifTask, so completing again with the
     * same URL skips the download.
     */
    private File gifFile;
    private String gifUrl;
    /**
     * Chosen once in onCreate and used to pick the GIF or still pipeline in submit and
     * GenerateImageTask.
     */
    private boolean isGif;

    @OnClick(R.id.iv_headLeft)
    void goBack() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_funny_making);
        ButterKnife.bind(this);
        funnyId = getIntent().getStringExtra(FUNNY_ID);
        tv_headTitle.setText(getIntent().getStringExtra(FUNNY_NAME));
        ImageLoader.loadDefaultImage(this, ivShow, getIntent().getStringExtra(FUNNY_ICON));
        imgUrl = getIntent().getStringExtra(FUNNY_IMG);
        // The check ignores case, so a URL ending in ".GIF" also counts as a GIF. Any other ending
        // takes the still-image path.
        if (imgUrl.toLowerCase().endsWith(".gif")) {
            isGif = true;
        }
        // The request is asynchronous, so the slot views appear only after the response is parsed.
        loadFunnyInfo();
    }

    @OnClick(R.id.tvComplete)
    void clickCompleteBtn() {
        // Request code 9 routes a later grant back to submit through onPermissionsGranted.
        if (PermissionUtil.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 9)) {
            submit();
        }
    }

    private void submit() {
        // Every text box must be filled. The first empty one shows a toast and aborts.
        for (int i = 0; i < llWords.getChildCount(); i++) {
            View childView = llWords.getChildAt(i);
            EditText etWord = (EditText) childView.findViewById(R.id.etWord);
            if (TextUtils.isEmpty(etWord.getText().toString())) {
                ToastUtil.show(this, "文本内容不能为空哦");
                return;
            }
        }
        // Keys are only slot indices below imgEntities.size(), so a map at least that large covers
        // every slot. For example, with 3 slots and images only for 0 and 2, size 2 < 3 and the
        // toast is shown.
        if (bitmapMap.size() < imgEntities.size()) {
            ToastUtil.show(this, "还没有上传图片哦");
        } else {
            // Recorded as soon as validation passes, before generation and regardless of its
            // outcome.
            StatisticsUtil.recordStatistic(AnalyticsEvents.FACE_FUNNY_SAVE, funnyId);
            if (isGif) {
                // The GIF path downloads first, and DownloadGifTask then starts GenerateImageTask
                // with the local file path.
                new DownloadGifTask().execute(imgUrl);
            } else {
                // GenerateImageTask is started inside the callback because composeImage needs
                // sourceBitmap already set. Its URL argument is not read in the still branch.
                ImageLoader.loadBitmap(this, imgUrl, new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                        sourceBitmap = resource;
                        new GenerateImageTask().execute(imgUrl);
                    }
                });
            }
        }
    }

    private void loadFunnyInfo() {
        Map<String, String> data = new HashMap<>();
        data.put("id", funnyId);
        // Sends the template id and parses the reply on success. Nothing is built unless status is
        // 200.
        EmojiApiClient.requestApi("bqms/api/v2/funnyInfo", data, new ApiCallback() {
            @Override
            public void onSuccess(String resposne) {
                LogUtil.log("--GET_FUNNY_INFO--", resposne);
                try {
                    JSONObject responseJson = new JSONObject(resposne);
                    // getInt and getString throw JSONException when a key is absent. The catch
                    // below then only prints, and no views are built.
                    int status = responseJson.getInt("status");
                    String msg = responseJson.getString("message");
                    if (status == 200) {
                        JSONObject dataObject = JsonUtil.optJSONObject(responseJson, "data");
                        JSONArray imgArray = JsonUtil.optJSONArray(dataObject, "img");
                        // Each list is replaced only when its array is non-empty, so a missing or
                        // empty array leaves the earlier list untouched.
                        if (imgArray != null && imgArray.length() > 0) {
                            // Parsing into a local list and swapping at the end means a
                            // JSONException midway leaves the field unchanged.
                            List<FunnyTemplateImgEntity> imgEntities = new ArrayList<>();
                            for (int i = 0, len = imgArray.length(); i < len; i++) {
                                JSONObject imgObject = imgArray.getJSONObject(i);
                                FunnyTemplateImgEntity item = new FunnyTemplateImgEntity();
                                item.setImgId(JsonUtil.optString(imgObject, "id"));
                                item.setImgFrameTo(JsonUtil.optInt(imgObject, "img_frame_to"));
                                item.setImgFrameFrom(JsonUtil.optInt(imgObject, "img_frame_from"));
                                item.setWidth(JsonUtil.optInt(imgObject, "img_frame_width"));
                                item.setHeight(JsonUtil.optInt(imgObject, "img_frame_height"));
                                item.setX(JsonUtil.optInt(imgObject, "img_frame_x"));
                                item.setY(JsonUtil.optInt(imgObject, "img_frame_y"));
                                item.setAngle(JsonUtil.optInt(imgObject, "img_frame_angle"));
                                // A value of 1 applies the image to every GIF frame. Any other
                                // value limits it to the from/to frame range.
                                item.setImgFrameAll(JsonUtil.optInt(imgObject, "img_frame_all") == 1);
                                imgEntities.add(item);
                            }
                            FunnyMakingActivity.this.imgEntities.clear();
                            FunnyMakingActivity.this.imgEntities.addAll(imgEntities);
                        }
                        JSONArray wordArray = JsonUtil.optJSONArray(dataObject, "word");
                        if (wordArray != null && wordArray.length() > 0) {
                            List<FunnyTemplateWordEntity> wordEntities = new ArrayList<>();
                            for (int i = 0, len = wordArray.length(); i < len; i++) {
                                JSONObject wordObject = wordArray.getJSONObject(i);
                                FunnyTemplateWordEntity item = new FunnyTemplateWordEntity();
                                item.setWordId(JsonUtil.optString(wordObject, "id"));
                                item.setHintWord(JsonUtil.optString(wordObject, "word"));
                                item.setWordColor(JsonUtil.optString(wordObject, "word_color"));
                                item.setFrameTo(JsonUtil.optInt(wordObject, "word_frame_to"));
                                item.setFrameFrom(JsonUtil.optInt(wordObject, "word_frame_from"));
                                item.setWidth(JsonUtil.optInt(wordObject, "word_frame_width"));
                                item.setHeight(JsonUtil.optInt(wordObject, "word_frame_height"));
                                item.setX(JsonUtil.optInt(wordObject, "word_frame_x"));
                                item.setY(JsonUtil.optInt(wordObject, "word_frame_y"));
                                item.setAngle(JsonUtil.optInt(wordObject, "word_frame_angle"));
                                item.setFrameAll(JsonUtil.optInt(wordObject, "word_frame_all") == 1);
                                wordEntities.add(item);
                            }
                            FunnyMakingActivity.this.wordEntities.clear();
                            FunnyMakingActivity.this.wordEntities.addAll(wordEntities);
                        }
                        // Runs after both lists are refreshed, since setupViews sizes the grid and
                        // word rows from them.
                        setupViews();
                    } else {
                        ToastUtil.show(FunnyMakingActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    private void setupViews() {
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int gridPadding = getResources().getDimensionPixelOffset(R.dimen.grid_item_emoji_group_padding_half);
        // Five columns separated by six half-padding gaps. For example, a 1080 px screen with 10
        // px padding gives (1080 - 60) / 5 = 204, then capped at GridSizes.MAX_ITEM_SIZE.
        gridItemSize = (ScreenUtils.getScreenWidth(this) - 6 * gridPadding) / 5;
        if (gridItemSize > GridSizes.MAX_ITEM_SIZE) {
            gridItemSize = GridSizes.MAX_ITEM_SIZE;
        }
        // Without photo slots no adapter or click listener is set, so the grid stays empty.
        if (imgEntities.size() > 0) {
            this.gridAdapter = new BaseAdapter() {
                @Override
                public int getCount() {
                    return imgEntities.size();
                }

                @Override
                public Object getItem(int position) {
                    // Items are addressed purely by position, so no item object or id is needed.
                    return null;
                }

                @Override
                public long getItemId(int position) {
                    return 0;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    ViewHolder holder;
                    if (convertView == null) {
                        // New cells get fixed square layout params once. Recycled cells reuse them
                        // through the tag holder.
                        convertView = inflater.inflate(R.layout.grid_item_funny_pic, null);
                        holder = new ViewHolder();
                        holder.icon = (ImageView) convertView.findViewById(R.id.ivPic);
                        AbsListView.LayoutParams param = new AbsListView.LayoutParams(gridItemSize, gridItemSize);
                        holder.icon.setLayoutParams(param);
                        convertView.setTag(holder);
                    } else {
                        holder = (ViewHolder) convertView.getTag();
                    }
                    // The adapter always shows the camera placeholder. Cropped images are set
                    // directly on the child view in onActivityResult.
                    holder.icon.setImageResource(R.drawable.btn_camera_funny);
                    return convertView;
                }

                class ViewHolder {
                    ImageView icon;
                }
            };
            gvPic.setAdapter(gridAdapter);
            gvPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int index, long itemId) {
                    // Records the slot before permissions and the chooser run, so the later crop
                    // result lands in the right slot.
                    selectedIndex = index;
                    requestImageChoice();
                }
            });
        }
        if (wordEntities.size() > 0) {
            // One input row per text slot, in slot order, with the template's word as hint. The
            // compose methods rely on child i matching wordEntities i.
            for (int i = 0; i < wordEntities.size(); i++) {
                View childView = inflater.inflate(R.layout.grid_item_funny_word, null);
                EditText etWord = (EditText) childView.findViewById(R.id.etWord);
                etWord.setHint(wordEntities.get(i).getHintWord());
                llWords.addView(childView);
            }
        }
    }

    @Override
    protected void onPermissionsGranted(int requestCode, String[] permissions) {
        super.onPermissionsGranted(requestCode, permissions);
        // 9 comes from clickCompleteBtn and 201 from requestImageChoice. Each resumes the step
        // that was waiting for the grant.
        if (requestCode == 9) {
            submit();
        } else if (requestCode == 201) {
            requestImageChoice();
        }
    }

    private void requestImageChoice() {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        // Returns true only when the permissions are already held. Otherwise the flow continues in
        // onPermissionsGranted with code 201.
        if (PermissionUtil.requestPermissions(this, permissions, 201)) {
            Intent intent = new Intent(this, ChoiceImageDialogActivity.class);
            // The chooser answers under 1461 with a "choice" extra: 1 for gallery, 2 for camera.
            startActivityForResult(intent, 1461);
        }
    }

    public void doGoToImg() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        // The gallery result (1459) carries the picked image's URI in data.
        startActivityForResult(intent, 1459);
    }

    public void doGoToPhone() {
        Intent camera_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//调用系统摄像头
        // Creates the picture directory if needed. Each shot gets a file named after the current
        // time in milliseconds.
        File dcimFile = new File(StoragePaths.PUBLIC_PICTURES_DIR);
        if (!dcimFile.exists()) {
            dcimFile.mkdirs();
        }
        File mCameraFile = new File(dcimFile, System.currentTimeMillis() + ".jpeg");
        cameraImageUri = Uri.fromFile(mCameraFile);
        camera_intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        startActivityForResult(camera_intent, 1458);
    }

    private void cropImage(Uri sourceUri) {
        // Crops only for a valid slot. The aspect ratio comes from the slot's width and height, so
        // a 200x100 slot gives a 2:1 crop box, and the output is limited to 500x500.
        if (imgEntities.size() > selectedIndex) {
            String destinationFileName = System.currentTimeMillis() + ".jpeg";
            UCrop uCrop = UCrop.of(sourceUri, Uri.fromFile(new File(getCacheDir(), destinationFileName)))
                    .withAspectRatio(imgEntities.get(selectedIndex).getWidth(), imgEntities.get(selectedIndex).getHeight())
                    .withMaxResultSize(500, 500);
            UCrop.Options options = new UCrop.Options();
            options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
            options.setActiveWidgetColor(getResources().getColor(R.color.theme));
            options.setToolbarColor(getResources().getColor(R.color.black));
            options.setStatusBarColor(getResources().getColor(R.color.black));
            uCrop.withOptions(options);
            uCrop.start(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled. A cancelled pick, shot or crop leaves the slot as
        // it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1459) {//从图库获取图片
                if (data != null) {
                    Uri uri = data.getData();
                    cropImage(uri);
                }
            } else if (requestCode == 1458) {//拍照获取图片
                // The camera returns no data, so the file URI prepared in doGoToPhone is cropped
                // instead.
                cropImage(cameraImageUri);
            } else if (UCrop.REQUEST_CROP == requestCode) {
                final Uri resultUri = UCrop.getOutput(data);
                InputStream in = null;
                try {
                    // The index must be valid both as a slot and as a grid child. The image is
                    // passed to BitmapScaler.scaleBitmap with the slot's width and height before
                    // storing.
                    if (imgEntities.size() > selectedIndex && gvPic.getChildCount() > selectedIndex) {
                        in = getContentResolver().openInputStream(resultUri);
                        Bitmap bitmap = BitmapScaler.scaleBitmap(BitmapFactory.decodeStream(in), imgEntities.get(selectedIndex).getWidth(), imgEntities.get(selectedIndex).getHeight());
                        bitmapMap.put(selectedIndex, bitmap);
                        // The grid child is cast directly to ImageView, so the root of the grid
                        // item layout must itself be an ImageView.
                        ImageView ivPic = (ImageView) gvPic.getChildAt(selectedIndex);
                        ivPic.setImageBitmap(bitmap);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } else if (1461 == requestCode) {
                // A missing choice defaults to 0, which matches neither branch and does nothing.
                int choice = data.getIntExtra("choice", 0);
                if (choice == 1) {
                    doGoToImg();
                } else if (choice == 2) {
                    doGoToPhone();
                }
            } else if (8 == requestCode) {
                finish();
            }
        }
    }

    /**
     * Composes the final picture off the main thread behind a cancelable loading dialog.
     * Cancelling the dialog cancels the task, and a cancelled AsyncTask calls onCancelled instead
     * of onPostExecute, so no preview opens.
     */
    class GenerateImageTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialogManager.getInstance().showCancelable(FunnyMakingActivity.this, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    cancel(true);
                }
            });
        }

        /**
         * In the GIF branch, params[0] is the local file from DownloadGifTask: frames are decoded,
         * overlaid and saved as a timestamped .gif in TEMP_DIR. A null path, missing file or empty
         * decode returns null. The still branch ignores params and saves a timestamped .jpeg.
         */
        protected String generateImage(String... params) {
            String savePath = null;
            if (isGif) {
                try {
                    if (params[0] != null) {
                        InputStream inputStream = new FileInputStream(params[0]);
                        gifFrames = GifDecoder.decode(inputStream);
                        gifPath = params[0];
                        if (gifFrames != null && gifFrames.length > 0) {
                            savePath = composeFrames(gifFrames, StoragePaths.TEMP_DIR + System.currentTimeMillis() + ".gif");
                        }
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                savePath = StoragePaths.TEMP_DIR + System.currentTimeMillis() + ".jpeg";
                savePath = composeImage(savePath);
            }
            return savePath;
        }

        @Override
        protected String doInBackground(String... params) {
            return generateImage(params);
        }

        @Override
        protected void onPostExecute(String filename) {
            openPreview(filename);
        }

        /**
         * A null or empty path means generation failed and a toast is shown. The loading dialog is
         * dismissed in both cases.
         */
        protected void openPreview(String filename) {
            if (!TextUtils.isEmpty(filename)) {
                Intent intent = new Intent(FunnyMakingActivity.this, DiySendAndSaveActivity.class);
                intent.putExtra(DiySendAndSaveActivity.IMG_PATH, filename);
                intent.putExtra(DiySendAndSaveActivity.TYPE, DiySendAndSaveActivity.TYPE_DIY_FUNNY);
                startActivityForResult(intent, 8);
            } else {
                ToastUtil.show(FunnyMakingActivity.this, "生成图片失败");
            }
            LoadingDialogManager.getInstance().dismiss();
        }
    }

    /**
     * Fetches the GIF template file in the background behind its own cancelable dialog, then hands
     * the file path to GenerateImageTask.
     */
    public class DownloadGifTask extends AsyncTask<String, Integer, File> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialogManager.getInstance().showCancelable(FunnyMakingActivity.this, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    cancel(true);
                }
            });
        }

        protected File downloadGif(String... params) {
            File result = null;
            // Reuses the last file when the URL matches the one downloaded before, avoiding a
            // second Glide fetch.
            if (params[0] != null && TextUtils.equals(params[0], gifUrl) && gifFile != null) {
                result = gifFile;
            } else {
                gifUrl = params[0];
                try {
                    // downloadOnly with Integer.MIN_VALUE sizes asks Glide for the original file.
                    // get() blocks, which is acceptable on this background thread, and any
                    // exception leaves the result null.
                    gifFile = (File) Glide.with(FunnyMakingActivity.this)
                            .load(gifUrl)
                            .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE)
                            .get();
                    result = gifFile;
                } catch (Exception ignored) {
                }
            }
            return result;
        }

        @Override
        protected File doInBackground(String... params) {
            return downloadGif(params);
        }

        @Override
        protected void onPostExecute(File downloadFile) {
            onGifDownloaded(downloadFile);
        }

        protected void onGifDownloaded(File downloadFile) {
            // Dismisses this task's dialog before GenerateImageTask shows its own.
            LoadingDialogManager.getInstance().dismiss();
            if (downloadFile != null) {
                new GenerateImageTask().execute(downloadFile.getAbsolutePath());
            } else {
                ToastUtil.show(FunnyMakingActivity.this, "生成图片失败");
            }
        }
    }

    /**
     * Starts from sourceBitmap and draws each filled photo slot at its x, y and angle with scale
     * 1. Each non-empty text is then rendered into a frame-sized bitmap and composited the same
     * way. Returns savePath when the white-backed result is saved, otherwise null, including when
     * sourceBitmap is null.
     */
    private String composeImage(String savePath) {
        if (sourceBitmap != null) {
            Bitmap resultBmp = sourceBitmap;
            if (imgEntities.size() > 0) {
                for (int i = 0; i < imgEntities.size(); i++) {
                    // Slots without an image are skipped.
                    if (bitmapMap.containsKey(i) && bitmapMap.get(i) != null) {
                        FunnyTemplateImgEntity imgEntity = imgEntities.get(i);
                        resultBmp = BitmapUtils.composeWithSavedCanvas(resultBmp, bitmapMap.get(i), imgEntity.getX(), imgEntity.getY(), 1, 1, imgEntity.getAngle());
                    }
                }
            }
            if (wordEntities.size() > 0) {
                for (int i = 0; i < wordEntities.size(); i++) {
                    if (llWords.getChildCount() > i) {
                        View wordView = llWords.getChildAt(i);
                        TextView tvWord = (TextView) wordView.findViewById(R.id.etWord);
                        if (tvWord != null) {
                            String word = tvWord.getText().toString();
                            if (!TextUtils.isEmpty(word)) {
                                // The text is drawn into its own transparent bitmap of the frame's
                                // size, so placement and rotation apply to the whole text block.
                                Bitmap tempBmp1 = Bitmap.createBitmap(wordEntities.get(i).getWidth(), wordEntities.get(i).getHeight(), Bitmap.Config.ARGB_8888);
                                int canvasHeight = tempBmp1.getHeight();
                                Canvas canvas = new Canvas(tempBmp1);
                                StaticLayout sl = null;
                                TextPaint tp = new TextPaint();
                                try {
                                    // Color.parseColor throws IllegalArgumentException for strings
                                    // it cannot parse, and black is used then.
                                    tp.setColor(Color.parseColor(wordEntities.get(i).getWordColor()));
                                } catch (IllegalArgumentException e) {
                                    tp.setColor(Color.BLACK);
                                }
                                tp.setAntiAlias(true);
                                // Starts at the frame's shorter side and shrinks 1 px per pass.
                                float textSize = Math.min(wordEntities.get(i).getWidth(), wordEntities.get(i).getHeight());
                                tp.setTextSize(textSize);
                                Paint.FontMetrics fontMetrics;
                                float fontHeight, freeSpace;
                                // shrink the text until all lines fit into the frame, but not below the minimum size
                                while (true) {
                                    sl = new StaticLayout(word, tp, wordEntities.get(i).getWidth(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0, true);
                                    fontMetrics = tp.getFontMetrics();
                                    // fontHeight is one line's full height rounded up. freeSpace
                                    // is the frame height minus the gap between top and ascent.
                                    // For a 100 px frame with top -30 and ascent -26, freeSpace is
                                    // 96, so floor(96 / 30) = 3 lines fit and a 4-line layout
                                    // shrinks the text.
                                    fontHeight = (float) Math.ceil(fontMetrics.bottom - fontMetrics.top);
                                    freeSpace = canvasHeight - fontMetrics.ascent + fontMetrics.top;
                                    if ((int) Math.floor(freeSpace / fontHeight) < sl.getLineCount()) {
                                        textSize--;
                                        // Below minTextSize the size is clamped and the loop stops
                                        // even if the text still overflows.
                                        if (textSize < minTextSize) {
                                            textSize = minTextSize;
                                            tp.setTextSize(textSize);
                                            break;
                                        }
                                        tp.setTextSize(textSize);
                                        continue;
                                    }
                                    break;
                                }
                                // The layout is rebuilt because, after a clamp, the last layout
                                // was built at the previous size.
                                sl = new StaticLayout(word, tp, wordEntities.get(i).getWidth(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0, true);
                                // Centers vertically with half the leftover height. For example,
                                // (96 - 2 * 30) / 2 = 18 px. The !(x > 0) test also turns NaN into
                                // 0.
                                freeSpace = (freeSpace - sl.getLineCount() * fontHeight) / 2;
                                if (!(freeSpace > 0)) {
                                    freeSpace = 0f;
                                }
                                canvas.translate(0, freeSpace);
                                sl.draw(canvas);
                                FunnyTemplateWordEntity overlayWord = wordEntities.get(i);
                                resultBmp = BitmapUtils.composeRotatedScaled(resultBmp, tempBmp1, overlayWord.getX(), overlayWord.getY(), 1, 1, overlayWord.getAngle());
                            }
                        }
                    }
                }
            }
            if (resultBmp != null) {
                // drawBottomWhite puts the picture on white, so transparent areas are saved as
                // white.
                boolean saveFlag = FileUtils.saveBitmap(drawBottomWhite(resultBmp), savePath);
                if (saveFlag) {
                    return savePath;
                }
            }
        }
        return null;
    }

    /**
     * Draws every overlay onto the decoded frames in place, then encodes them through saveGif.
     * Frame ranges are 1-based and inclusive: from 2 to 4 touches indices 1, 2 and 3, while the
     * all flag touches every frame.
     */
    private String composeFrames(GifData.GifFrame[] gifFrames, String savePath) {
        if (imgEntities.size() > 0) {
            for (int i = 0; i < imgEntities.size(); i++) {
                if (bitmapMap.containsKey(i) && bitmapMap.get(i) != null) {
                    FunnyTemplateImgEntity imgEntity = imgEntities.get(i);
                    int imgFrameFrom = imgEntity.getImgFrameFrom();
                    int imgFrameTo = imgEntity.getImgFrameTo();
                    for (int j = 0; j < gifFrames.length; j++) {
                        // Each slot's image is composited onto each frame in its range, replacing
                        // that frame's bitmap.
                        if (imgEntity.isImgFrameAll() || (j >= imgFrameFrom - 1 && j <= imgFrameTo - 1)) {
                            Bitmap bitmap = BitmapUtils.composeWithSavedCanvas(gifFrames[j].image, bitmapMap.get(i), imgEntity.getX(), imgEntity.getY(), 1, 1, imgEntity.getAngle());
                            gifFrames[j].image = bitmap;
                        }
                    }
                }
            }
        }
        if (wordEntities.size() > 0) {
            for (int i = 0; i < wordEntities.size(); i++) {
                if (llWords.getChildCount() > i) {
                    View wordView = llWords.getChildAt(i);
                    TextView tvWord = (TextView) wordView.findViewById(R.id.etWord);
                    if (tvWord != null) {
                        String word = tvWord.getText().toString();
                        if (!TextUtils.isEmpty(word)) {
                            // The text bitmap is built once per slot and then composited onto each
                            // frame in the word's range, using the same sizing and centering steps
                            // as composeImage.
                            Bitmap tempBmp1 = Bitmap.createBitmap(wordEntities.get(i).getWidth(), wordEntities.get(i).getHeight(), Bitmap.Config.ARGB_8888);
                            int canvasHeight = tempBmp1.getHeight();
                            Canvas canvas = new Canvas(tempBmp1);
                            StaticLayout sl = null;
                            TextPaint tp = new TextPaint();
                            try {
                                tp.setColor(Color.parseColor(wordEntities.get(i).getWordColor()));
                            } catch (IllegalArgumentException e) {
                                tp.setColor(Color.BLACK);
                            }
                            tp.setAntiAlias(true);
                            float textSize = Math.min(wordEntities.get(i).getWidth(), wordEntities.get(i).getHeight());
                            tp.setTextSize(textSize);
                            Paint.FontMetrics fontMetrics;
                            float fontHeight, freeSpace;
                            // shrink the text until all lines fit into the frame, but not below the minimum size
                            while (true) {
                                sl = new StaticLayout(word, tp, wordEntities.get(i).getWidth(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0, true);
                                fontMetrics = tp.getFontMetrics();
                                fontHeight = (float) Math.ceil(fontMetrics.bottom - fontMetrics.top);
                                freeSpace = canvasHeight - fontMetrics.ascent + fontMetrics.top;
                                if ((int) Math.floor(freeSpace * 1.0 / fontHeight) < sl.getLineCount()) {
                                    textSize--;
                                    if (textSize < minTextSize) {
                                        textSize = minTextSize;
                                        tp.setTextSize(textSize);
                                        break;
                                    }
                                    tp.setTextSize(textSize);
                                    continue;
                                }
                                break;
                            }
                            sl = new StaticLayout(word, tp, wordEntities.get(i).getWidth(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0, true);
                            freeSpace = (freeSpace - sl.getLineCount() * fontHeight) / 2;
                            if (!(freeSpace > 0)) {
                                freeSpace = 0f;
                            }
                            canvas.translate(0, freeSpace);
                            sl.draw(canvas);
                            FunnyTemplateWordEntity overlayWord = wordEntities.get(i);
                            int wordFrameFrom = overlayWord.getFrameFrom();
                            int wordFrameTo = overlayWord.getFrameTo();
                            for (int j = 0; j < gifFrames.length; j++) {
                                // Same 1-based inclusive range rule as for images. Without
                                // parentheses, && binds tighter than ||, giving the same grouping.
                                if (overlayWord.isFrameAll() || j >= wordFrameFrom - 1 && j <= wordFrameTo - 1) {
                                    Bitmap bitmap = BitmapUtils.composeRotatedScaled(gifFrames[j].image, tempBmp1, overlayWord.getX(), overlayWord.getY(), 1, 1, overlayWord.getAngle());
                                    gifFrames[j].image = bitmap;
                                }
                            }
                        }
                    }
                }
            }
        }
        return saveGif(gifFrames, savePath);
    }

    /**
     * Encodes every frame into memory with its own delay and a white background. setRepeat(0)
     * makes the GIF loop indefinitely. Parent directories are created before writing, and the
     * filename is returned on success or null on IOException.
     */
    private String saveGif(GifData.GifFrame[] frames, String filename) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        com.bumptech.glide.gifencoder.AnimatedGifEncoder encoder = new com.bumptech.glide.gifencoder.AnimatedGifEncoder();
        encoder.start(stream);
        encoder.setRepeat(0);
        for (GifData.GifFrame gif : frames) {
            Bitmap bitmap = gif.image;
            encoder.setDelay(gif.delay);
            Bitmap filledBmp = drawBottomWhite(bitmap);
            encoder.addFrame(filledBmp);
        }
        encoder.finish();
        File file = new File(filename);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filename);
            stream.writeTo(fos);
            stream.flush();
            fos.flush();
            return filename;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                stream.close();
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies into a mutable bitmap of the same config, because Canvas needs a mutable bitmap. It
     * then fills the copy with white and draws the original over it, so transparent pixels become
     * white and the input bitmap is left unchanged.
     */
    public Bitmap drawBottomWhite(Bitmap bgBmp) {
        Bitmap newb = bgBmp.copy(bgBmp.getConfig(), true);// 新建一个可修改的Bitmap
        Canvas canvas = new Canvas(newb);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bgBmp, 0, 0, null);
        return newb;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs a page-view analytics event on every resume.
        MobclickAgent.onEvent(this, "emoji2_funny_making_page");
    }
}
