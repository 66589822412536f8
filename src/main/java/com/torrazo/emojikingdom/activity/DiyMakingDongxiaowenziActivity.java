/*
 * Turns text into a GIF and lets the user share the result. Pressing save checks the storage
 * permission, then runs a GifMakeTask on the edit field's text. The task shows a cancelable
 * loading dialog and builds the GIF file off the main thread. When it finishes, it loads the file
 * into the preview, records its path for the share buttons and slides the share panel in. The
 * share buttons act on imagePath, and the back key or the back button closes the panel before the
 * screen is left.
 */
package com.torrazo.emojikingdom.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.umeng.analytics.MobclickAgent;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.base.BaseActivity;
import com.torrazo.emojikingdom.config.StoragePaths;
import com.torrazo.emojikingdom.dialog.LoadingDialogManager;
import com.torrazo.emojikingdom.gif_maker.encode.GifMaker;
import com.torrazo.emojikingdom.permission.PermissionUtil;
import com.torrazo.emojikingdom.util.ImageLoader;
import com.torrazo.emojikingdom.util.ShareUtil;

/**
 * DIY制作:把文字生成GIF
 */
public class DiyMakingDongxiaowenziActivity extends BaseActivity {


    @BindView(R.id.ivDiy)
    ImageView ivDiy;

    @BindView(R.id.etDiy)
    EditText etDiy;

    @BindView(R.id.iv_headLeft)
    ImageView iv_headLeft;

    @BindView(R.id.tv_head_right)
    TextView tv_headRight;

    @BindView(R.id.tv_headTitle)
    TextView tvTitle;

    // 分享相关
    @BindView(R.id.svShare)
    ScrollView svShare;

    @OnClick(R.id.iv_headLeft)
    void goBack() {
        finish();
    }

    @OnClick(R.id.tv_head_right)
    void clickRight() {
        // Request code 9 ties the permission answer back to generateGif in onPermissionsGranted; it
        // runs at once only if the permission is already granted.
        if (PermissionUtil.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 9)) {
            generateGif();
        }
    }

    // 触发生成GIF事件
    private void generateGif() {
        // The task is kept in gifTask, so onDestroy can cancel it and showResult opens the share
        // panel for it.
        gifTask = new GifMakeTask();
        gifTask.execute(new String[]{etDiy.getText().toString()});
    }

    @BindView(R.id.llDiy)
    LinearLayout llDiy;

    @BindView(R.id.ivTop)
    ImageView ivTop;

    @OnClick(R.id.tvQQ)
    void shareToQQ() {
        // Uses imagePath from the last finished task, which is null until a GIF task finishes. The
        // flag is false here, while shareToQzone passes true for the same image.
        ShareUtil.shareImageToQq(this, imagePath, false);
        MobclickAgent.onEvent(this, "emoji2_send_to_qq_zhitu");
    }

    @OnClick(R.id.tvQzone)
    void shareToQzone() {
        ShareUtil.shareImageToQq(this, imagePath, true);
        MobclickAgent.onEvent(this, "emoji2_send_to_qq_z_zhitu");
    }

    @OnClick(R.id.tvWechat)
    void shareToWechatClick() {
        // Request code 10 resumes the share in onPermissionsGranted once storage access is granted.
        if (PermissionUtil.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 10)) {
            shareToWechat();
        }
    }

    @OnClick(R.id.tvWechatMoments)
    void shareToWechatMoments() {
        // Unlike the WeChat friends button, this path requests no storage permission first.
        ShareUtil.shareImageFile(WechatMoments.NAME, imagePath);
        MobclickAgent.onEvent(this, "emoji2_send_to_wx_m_zhitu");
    }

    /**
     * Not annotated, so it has no click binding of its own. shareToWechatClick and
     * onPermissionsGranted reach it.
     */
    void shareToWechat() {
        ShareUtil.shareImageFile(Wechat.NAME, imagePath);
        MobclickAgent.onEvent(this, "emoji2_send_to_wx_zhitu");
    }

    @OnClick(R.id.tvBackToLast)
    void backToLast() {
        // Changes only the panel and header state. imagePath keeps the last GIF.
        hideShareView();
    }

    @OnClick(R.id.tvBackToDiy)
    void backToDiy() {
        Intent intent = new Intent(this, HomeActivity.class);
        // Page index 1 is passed under HomeActivity.DEFAULT_PAGE. This activity is not finished
        // and stays on the back stack.
        intent.putExtra(HomeActivity.DEFAULT_PAGE, 1);
        startActivity(intent);
    }

    private int colors[] = {Color.parseColor("#000000"), Color.parseColor("#ffffff"), Color.parseColor("#0057d7"), Color.parseColor("#fb2410"), Color.parseColor("#4ab800")};
    private int[] colorIcons = {R.drawable.icon_diy_color_black, R.drawable.icon_diy_color_white, R.drawable.icon_diy_color_blue, R.drawable.icon_diy_color_red, R.drawable.icon_diy_color_green};
    private String imagePath;
    private GifMakeTask gifTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diy_making_dongxiaowenzi);
        ButterKnife.bind(this);
        initViews();

        // A first task runs on fixed sample text at creation. It is not stored in gifTask, so
        // showResult fills the preview with its GIF but leaves the share panel closed.
        new GifMakeTask().execute(new String[]{"测试看看一二三四五六"});
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onEvent(this, "emoji2_click_into_diy_making");
    }

    private void initViews() {
        iv_headLeft.setVisibility(View.VISIBLE);
        tv_headRight.setVisibility(View.VISIBLE);
        tv_headRight.setText(R.string.baocun_fenxiang);
        tvTitle.setText(R.string.diy);
        etDiy.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Returning true consumes every touch on ivTop, so touches on it do not pass to the views
        // beneath it.
        ivTop.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return true;
            }
        });
    }


    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size. A view not yet laid out has
     * width or height 0, which makes createBitmap throw. At 4 bytes per pixel, a 300 by 300 view
     * takes 360,000 bytes.
     */
    public Bitmap getBitmapByView(View v) {
        int w = v.getWidth();
        int h = v.getHeight();
        Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newb);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));// 抗锯齿
        v.draw(canvas);
        return newb;
    }

    private void hideShareView() {
        // Acts only while the panel is visible, so the back key and backToLast can both call it
        // without restarting the slide-out. It also brings back the save button that showResult
        // hid.
        if (svShare.getVisibility() == View.VISIBLE) {
            svShare.clearAnimation();
            // clearAnimation first stops a slide-in that may still be running before the slide-out
            // is attached.
            svShare.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_bottom_out));
            svShare.setVisibility(View.GONE);

            tv_headRight.setVisibility(View.VISIBLE);
            ivTop.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // The back key first closes the share panel. Only a later press, with the panel gone,
        // leaves the screen.
        if (svShare.getVisibility() == View.VISIBLE) {
            hideShareView();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * A raw AsyncTask. The argument is a one-element String array and the result is the GIF path,
     * cast back in each step.
     */
    class GifMakeTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            return makeGif((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            showResult((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cancelling the dialog cancels the task with interruption. AsyncTask then calls
            // onCancelled instead of onPostExecute, so showResult does not run and the share panel
            // stays shut.
            LoadingDialogManager.getInstance().showCancelable(DiyMakingDongxiaowenziActivity.this, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    cancel(true);
                }
            });
        }

        protected String makeGif(String... objects) {
            // Only the first string is used. The output name is the temp directory plus the
            // current time in milliseconds and ".gif", so runs started at different milliseconds
            // write separate files instead of overwriting the last one.
            String result = GifMaker.makeTextGif(objects[0], 50.0F, 0xFF000000, 1, 300,
                    300, 100, StoragePaths.TEMP_DIR
                            + System.currentTimeMillis() + ".gif");//最后一个参数是生成的gif图的输出路径,自己制定
            return result;
        }

        protected void showResult(String objects) {
            imagePath = objects;
            ImageLoader.loadSourceImageDefault(DiyMakingDongxiaowenziActivity.this, ivDiy, objects);
            // Identity check: only the task most recently started by save opens the share panel.
            // The creation-time task and any superseded task only refresh the preview and
            // imagePath.
            if (this == gifTask) {
                svShare.setAnimation(AnimationUtils.loadAnimation(DiyMakingDongxiaowenziActivity.this, R.anim.push_bottom_in));
                svShare.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the header layout in place while the save
                // button is hidden.
                tv_headRight.setVisibility(View.INVISIBLE);
                ivTop.setVisibility(View.VISIBLE);
            }
            // Closes the loading dialog when a task finishes normally.
            LoadingDialogManager.getInstance().dismiss();
        }
    }

    @Override
    protected void onPermissionsGranted(int requestCode, String[] permissions) {
        super.onPermissionsGranted(requestCode, permissions);
        if (requestCode == 9) {
            generateGif();
        } else if (requestCode == 10) {
            shareToWechat();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every result to the QQ SDK so that QQ and Qzone shares report back to
        // ShareUtil.tencentListener.
        com.tencent.tauth.Tencent.onActivityResultData(requestCode, resultCode, data, ShareUtil.tencentListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed either way so it does not outlive the activity.
        if (gifTask != null) {
            // Cancelling lets a running task stop its background work and skip showResult, which
            // would otherwise touch the views of a destroyed activity.
            gifTask.cancel(true);
        }

        LoadingDialogManager.getInstance().dismiss();
    }
}
