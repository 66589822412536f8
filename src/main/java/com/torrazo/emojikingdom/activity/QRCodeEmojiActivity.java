/*
 * Lets the user type text, pick a template image from a sideways-scrolling list, and have a QR
 * code drawn onto that template. Templates are fetched page by page from getQrcodeModel into the
 * shared templates list, which the adapter displays and selectedIndex points into. page moves
 * forward on each load-more request and back on a failed one. The Complete button checks the
 * storage permission, directly or through onPermissionsGranted. submit then validates the text,
 * and createQrCode asks addQrcode for the QR content, composes the image and hands the saved file
 * to DiySendAndSaveActivity.
 */
package com.torrazo.emojikingdom.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.adapter.QrCodeTemplateAdapter;
import com.torrazo.emojikingdom.base.BaseActivity;
import com.torrazo.emojikingdom.config.AnalyticsEvents;
import com.torrazo.emojikingdom.config.StoragePaths;
import com.torrazo.emojikingdom.dialog.LoadingDialogManager;
import com.torrazo.emojikingdom.entity.QRCodeTemplateEntity;
import com.torrazo.emojikingdom.gif_maker.DiySendAndSaveActivity;
import com.torrazo.emojikingdom.permission.PermissionUtil;
import com.torrazo.emojikingdom.network.ApiCallback;
import com.torrazo.emojikingdom.network.EmojiApiClient;
import com.torrazo.emojikingdom.util.AppPrefs;
import com.torrazo.emojikingdom.util.BitmapUtils;
import com.torrazo.emojikingdom.util.FileUtils;
import com.torrazo.emojikingdom.util.ImageLoader;
import com.torrazo.emojikingdom.util.JsonUtil;
import com.torrazo.emojikingdom.util.LogUtil;
import com.torrazo.emojikingdom.util.QrCodeUtil;
import com.torrazo.emojikingdom.util.SharedPrefUtil;
import com.torrazo.emojikingdom.util.StatisticsUtil;
import com.torrazo.emojikingdom.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QRCodeEmojiActivity extends BaseActivity {

    @BindView(R.id.tv_headTitle)
    TextView tv_headTitle;

    @BindView(R.id.rvTemplate)
    RecyclerView rvTemplate;

    @BindView(R.id.ivShow)
    ImageView ivShow;

    @BindView(R.id.etText)
    EditText etText;

    @OnClick(R.id.iv_headLeft)
    void goBack() {
        finish();
    }


    /**
     * Sent as pagesize and also used as the load-more threshold: a response with fewer items than
     * this ends paging.
     */
    private final int pageSize = 10;
    /**
     * 1-based number of the most recent page request; page 1 replaces the list, later pages append
     * to it.
     */
    private int page = 1;

    /**
     * Backs the adapter and is indexed by selectedIndex; it is filled only in the success path of
     * loadTemplates.
     */
    private List<QRCodeTemplateEntity> templates = new ArrayList<>();
    private QrCodeTemplateAdapter templateAdapter;
    /**
     * Starts at 0, so the first template is preselected once a page arrives; reads are guarded by
     * templates.size() > selectedIndex before use.
     */
    private int selectedIndex;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_emoji);
        ButterKnife.bind(this);

        tv_headTitle.setText("有本事扫一下");

        // One span in horizontal orientation gives a single row of templates that scrolls
        // sideways.
        rvTemplate.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false));

        templateAdapter = new QrCodeTemplateAdapter(templates);
        rvTemplate.setAdapter(templateAdapter);
        // Moves the selection: the old item's isChoosed flag is cleared if that index still
        // exists, the preview loads the tapped item's image, and notifyDataSetChanged redraws both
        // items. Example: with selectedIndex 0, tapping position 3 sets item 0 false and item 3
        // true, and the preview shows item 3.
        templateAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (templates.size() > selectedIndex) {
                    templates.get(selectedIndex).isChoosed = false;
                }

                ImageLoader.loadDefaultImage(QRCodeEmojiActivity.this, ivShow,
                        templates.get(position).getImgUrl());
                selectedIndex = position;
                templates.get(selectedIndex).isChoosed = true;

                templateAdapter.notifyDataSetChanged();
            }
        });

        // Enables load-more with pageSize as the expected count per page; the adapter then calls
        // onLoadMoreRequested below.
        templateAdapter.openLoadMore(pageSize, true);
        // The loading footer reuses the template item layout, inflated without a parent.
        View loadView = LayoutInflater.from(this).inflate(R.layout.grid_item_qr_code_emoji, null);
        templateAdapter.setLoadingView(loadView);
        templateAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Page is advanced before the request, and is rolled back if the request fails.
                page = page + 1;
                loadTemplates();
            }
        });

        // The first request uses page 1, so it replaces whatever is in the list.
        loadTemplates();
    }

    @OnClick(R.id.tvComplete)
    void clickCompleteBtn() {
        // request code 9 is handled again in onPermissionsGranted
        if (PermissionUtil.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                9)) {

            submit();
        }
    }

    /**
     * Needs non-empty text and a selected index inside the list; with no templates loaded it
     * returns without any message.
     */
    private void submit() {
        if (TextUtils.isEmpty(etText.getText())) {
            ToastUtil.show(QRCodeEmojiActivity.this, "请先输入要生成二维码的话");

            return;
        }


        if (templates.size() > selectedIndex) {
            createQrCode();
        }
    }

    /**
     * Requests the current page and, on success, turns each data entry into a QRCodeTemplateEntity
     * holding type, image URL, id, size, position and angle. These entries are merged into
     * templates. The flag passed to notifyDataChangedAfterLoadMore decides whether more pages are
     * requested: it is true only when a full page came back or the request failed.
     */
    private void loadTemplates() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", "" + page);
        params.put("pagesize", "" + pageSize);

        EmojiApiClient.requestApi("bqms/api/v2/getQrcodeModel", params, new ApiCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.log("--qr_code--", result);

                List<QRCodeTemplateEntity> qrCodes = new ArrayList<>();
                // A JSONException, for example from a response without status or message, is only
                // printed, and no notifyDataChangedAfterLoadMore call follows it.
                try {
                    JSONObject jsonResultObject = new JSONObject(result);
                    int status = jsonResultObject.getInt("status");
                    String message = jsonResultObject.getString("message");

                    // A status other than 200 shows the server message and stops paging; an empty
                    // or missing data array also stops paging.
                    if (status == 200) {
                        JSONArray qrArray = JsonUtil.optJSONArray(jsonResultObject, "data");
                        if (qrArray != null && qrArray.length() > 0) {
                            int jsonArrayLength = qrArray.length();
                            for (int index = 0; index < jsonArrayLength; index++) {
                                JSONObject object = qrArray.getJSONObject(index);

                                QRCodeTemplateEntity entity = new QRCodeTemplateEntity();
                                entity.setType(JsonUtil.optInt(object, "img_type"));
                                entity.setImgUrl(JsonUtil.optString(object, "img1"));
                                entity.setId(JsonUtil.optString(object, "id"));

                                entity.setWidth(JsonUtil.optInt(object, "width"));
                                entity.setHeight(JsonUtil.optInt(object, "height"));
                                entity.setPosX(JsonUtil.optInt(object, "pos_x"));
                                entity.setPosY(JsonUtil.optInt(object, "pos_y"));
                                entity.setPosY(JsonUtil.optInt(object, "pos_y"));
                                entity.setAngle(JsonUtil.optDouble(object, "angle"));

                                qrCodes.add(entity);
                            }

                            // Page 1 replaces the list, so a fresh first load does not duplicate
                            // entries.
                            if (page == 1) {
                                templates.clear();
                            }
                            templates.addAll(qrCodes);

                            // Re-marks the current selection and refreshes the preview after each
                            // successful page, so on the first load item 0 becomes chosen and
                            // shown.
                            if (templates.size() > selectedIndex) {
                                ImageLoader.loadDefaultImage(QRCodeEmojiActivity.this, ivShow,
                                        templates.get(selectedIndex).getImgUrl());
                                templates.get(selectedIndex).isChoosed = true;
                            }

                            // Example with pageSize 10: 10 items keeps load-more on, while 7 items
                            // marks this as the last page.
                            if (qrCodes.size() < pageSize) {
                                templateAdapter.notifyDataChangedAfterLoadMore(false);
                            } else {
                                templateAdapter.notifyDataChangedAfterLoadMore(true);
                            }
                        } else {
                            templateAdapter.notifyDataChangedAfterLoadMore(false);
                        }
                    } else {
                        ToastUtil.show(QRCodeEmojiActivity.this, message);
                        templateAdapter.notifyDataChangedAfterLoadMore(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // On error the page is rolled back and load-more stays enabled, so the page is
            // requested again.
            @Override
            public void onError(Throwable e) {
                // The guard keeps page from going below 0.
                if (page > 0) {
                    page = page - 1;
                }
                templateAdapter.notifyDataChangedAfterLoadMore(true);
            }
        });
    }

    /**
     * Shows the loading dialog and sends the text, plus uid when logged in, to addQrcode. The
     * returned data string becomes the QR content. The dialog is dismissed first on both success
     * and error.
     */
    private void createQrCode() {
        LoadingDialogManager.getInstance().show(QRCodeEmojiActivity.this);

        HashMap<String, String> params = new HashMap<>();
        params.put("content", etText.getText().toString());
        if (AppPrefs.isLogin()) {
            params.put("uid", SharedPrefUtil.getString2("userId", ""));
        }
        EmojiApiClient.requestApi("bqms/api/v2/addQrcode", params, new ApiCallback() {
            @Override
            public void onSuccess(String result) {
                LoadingDialogManager.getInstance().dismiss();

                try {
                    JSONObject jsonResultObject = new JSONObject(result);
                    int status = jsonResultObject.getInt("status");
                    String message = jsonResultObject.getString("message");
                    if (status == 200) {
                        // This returned value, not the typed text itself, is what gets encoded.
                        String data = jsonResultObject.getString("data");

                        // The template image is fetched as a bitmap, and the QR bitmap is created
                        // with the selected template's width and height before being placed at its
                        // posX and posY.
                        ImageLoader.loadBitmap(QRCodeEmojiActivity.this,
                                templates.get(selectedIndex).getImgUrl(), new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        Bitmap qrBitmap =
                                                QrCodeUtil.createQrCode(data,
                                                        templates.get(selectedIndex).getWidth(),
                                                        templates.get(selectedIndex).getHeight());

                                        // If QR creation returns null or saving fails, the flow
                                        // ends without a message.
                                        if (qrBitmap != null) {
                                            // draw the QR code onto the template at its position and angle
                                            Bitmap newBitmap = BitmapUtils.composeRotatedScaled(resource, qrBitmap,
                                                    templates.get(selectedIndex).getPosX(), templates.get(selectedIndex).getPosY(),
                                                    1.0f, 1.0f, (float) templates.get(selectedIndex).getAngle());

                                            // The current time in milliseconds names the file, so
                                            // successive results get different paths in the temp
                                            // directory.
                                            String qrPath = StoragePaths.TEMP_DIR + System.currentTimeMillis() + ".jpeg";
                                            if (FileUtils.saveBitmap(newBitmap, qrPath)) {
                                                Intent intent = new Intent(QRCodeEmojiActivity.this,
                                                        DiySendAndSaveActivity.class);

                                                intent.putExtra(DiySendAndSaveActivity.IMG_PATH, qrPath);
                                                intent.putExtra(DiySendAndSaveActivity.TYPE,  DiySendAndSaveActivity.TYPE_DIY_QR_CODE);

                                                startActivity(intent);


                                                // Recorded only after the file is saved and the next
                                                // screen is started, tagged with the template id.
                                                StatisticsUtil.recordStatistic(AnalyticsEvents.MAKE_QRCODE, templates.get(selectedIndex).getId());
                                            }
                                        }
                                    }
                                });


                    } else {
                        ToastUtil.show(QRCodeEmojiActivity.this, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                LoadingDialogManager.getInstance().dismiss();
            }
        });
    }

    /**
     * A grant with request code 9 reruns submit, so the text and template checks still apply after
     * the permission arrives.
     */
    @Override
    protected void onPermissionsGranted(int requestCode, String[] permissions) {
        super.onPermissionsGranted(requestCode, permissions);
        if (requestCode == 9) {
            submit();
        }
    }
}
