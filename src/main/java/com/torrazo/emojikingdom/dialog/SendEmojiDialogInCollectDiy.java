/*
 * Shows one image string from a list at a time and lets the user fling between them. The shown
 * image can be sent to QQ, Qzone, WeChat or WeChat Moments, or opened in DiyMakingFromPicActivity.
 * The constructor inflates the layout, binds views and handlers through ButterKnife, and routes
 * touches on the image area into a GestureDetector. currentIndex is the shared cursor: showEmojiAt
 * sets it, flings move it, and every share, edit and load reads the string at that index.
 */
package com.torrazo.emojikingdom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.umeng.analytics.MobclickAgent;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.activity.DiyMakingFromPicActivity;
import com.torrazo.emojikingdom.util.AppPrefs;
import com.torrazo.emojikingdom.util.ImageLoader;
import com.torrazo.emojikingdom.util.ShareUtil;

import java.util.List;

/**
 * 收藏的 DIY 表情 发送 对话框
 */

public class SendEmojiDialogInCollectDiy extends Dialog {

    @BindView(R.id.rlDialogEmoji)
    RelativeLayout rlDialogEmoji;
    @BindView(R.id.ivDialogEmoji)
    ImageView ivDialogEmoji;
    @BindView(R.id.tvToDiy)
    TextView tvToDiy;

    private Activity activity;
    /**
     * Held by reference, not copied. It must stay non-empty and contain currentIndex while the
     * dialog is open.
     */
    private List<String> imageUrls;

    /**
     * Cursor into imageUrls for the image on screen. Nothing here range-checks it.
     */
    private int currentIndex;

    private GestureDetector gestureDetector;

    class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Steps currentIndex by one, wrapping at either end, when horizontal travel exceeds 10
         * pixels. With three images, a left fling from 2 goes to 0 and a right fling from 0 goes
         * to 2. A shorter fling keeps the index but still reloads the image. With one image or
         * none, the base class answers. Either branch returns false.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (imageUrls.size() > 1) {
                // e1 is where the gesture started and e2 where it ended, so start minus end above
                // 10 means the finger moved left.
                if (e1.getX() - e2.getX() > 10) {
                    //向左滑
                    if (currentIndex < imageUrls.size() - 1) {
                        currentIndex++;
                    } else {
                        currentIndex = 0;
                    }
                } else if (e2.getX() - e1.getX() > 10) {
                    //向右滑
                    if (currentIndex > 0) {
                        currentIndex--;
                    } else {
                        currentIndex = imageUrls.size() - 1;
                    }
                }
                loadCurrentImage();
            } else {
                return super.onFling(e1, e2, velocityX, velocityY);
            }
            return false;
        }
    }


    @OnClick(R.id.ivDialogTopBack)
    void clickTop() {
        dismiss();
    }

    @OnClick(R.id.tvQQ)
    void sharePicToQQ() {
        // QQ and Qzone use the same call, and only the boolean differs. The analytics event names
        // the target and is sent after the share call returns.
        ShareUtil.shareImageToQq(activity, imageUrls.get(currentIndex), false);
        MobclickAgent.onEvent(activity, "emoji2_send_to_qq");
    }

    @OnClick(R.id.tvWechat)
    void sharePicToWechat() {
        ShareUtil.shareImageFileToWechat(activity, Wechat.NAME, imageUrls.get(currentIndex), true);
        MobclickAgent.onEvent(activity, "emoji2_send_to_wx");
    }

    @OnClick(R.id.tvWechatMoments)
    void sharePicToWechatMoments() {
        ShareUtil.shareImageFile(WechatMoments.NAME, imageUrls.get(currentIndex));
        MobclickAgent.onEvent(activity, "emoji2_send_to_wx_m");
    }

    @OnClick(R.id.tvQzone)
    void sharePicToQzone() {
        ShareUtil.shareImageToQq(activity, imageUrls.get(currentIndex), true);
        MobclickAgent.onEvent(activity, "emoji2_send_to_qq_z");
    }

    @OnClick(R.id.rlOuter)
    void clickOutter() {
        dismiss();
    }

    /**
     * Does nothing, but having a listener makes llDialog take taps itself.
     */
    @OnClick(R.id.llDialog)
    void clickDialog() {
    }

    @OnClick(R.id.tvToDiy)
    void toDiy() {
        // Editing requires login; without it a login prompt is shown and no activity starts. The
        // intent marks the source as an emoji and passes the current string as URL or path.
        if(AppPrefs.isLogin()){
            Intent intent = new Intent(activity, DiyMakingFromPicActivity.class);
            intent.putExtra(DiyMakingFromPicActivity.IMG_FROM, DiyMakingFromPicActivity.IMG_FROM_EMOJI);
            intent.putExtra(DiyMakingFromPicActivity.IMG_URL_OR_PATH, imageUrls.get(currentIndex));
            activity.startActivity(intent);
        }else{
            ConfirmDialog.showLoginRequired(activity);
        }
    }

    /**
     * setContentView must come before ButterKnife.bind so the ids resolve, and bind must come
     * before rlDialogEmoji is used below. The dialog stays hidden until showEmojiAt is called.
     */
    public SendEmojiDialogInCollectDiy(Activity activity, List<String> imageUrls) {
        super(activity, R.style.DialogStyleBottom);
        this.activity = activity;
        this.imageUrls = imageUrls;
        setContentView(R.layout.dialog_send_emoji_collect_diy);
        ButterKnife.bind(this);
        gestureDetector = new GestureDetector(activity, new FlingGestureListener());
        // Returning true claims the whole gesture from down to up, which the detector needs in
        // order to report a fling.
        rlDialogEmoji.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });

    }

    /**
     * On an open dialog this only switches the image. An index outside the list throws from
     * imageUrls.get inside loadCurrentImage.
     */
    public void showEmojiAt(int clpoatItemCurrentIndex) {
        this.currentIndex = clpoatItemCurrentIndex;
        loadCurrentImage();
        if (!isShowing()) {
            show();
        }
    }

    /**
     * The edit button stays disabled until Glide delivers the drawable, so toDiy can only be
     * tapped for a loaded image. A failed load leaves the button disabled.
     */
    private void loadCurrentImage() {
        tvToDiy.setEnabled(false);
        ImageLoader.loadIntoTarget(activity, new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(ivDialogEmoji) {
            @Override
            public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation transition) {
                super.onResourceReady(resource, transition);
                tvToDiy.setEnabled(true);
            }
        }, imageUrls.get(currentIndex));
    }
}
