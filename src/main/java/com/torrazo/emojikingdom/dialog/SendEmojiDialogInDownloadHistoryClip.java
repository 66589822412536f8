/*
 * Shows the icon of one downloaded clip at a time and lets the user fling between clips. The shown
 * icon can be shared to QQ, Qzone, WeChat or WeChat Moments, or opened for editing. Every action
 * reads clipEntities at currentIndex and uses getIcon() as the image source, and the share calls
 * go through ShareUtil's URL-based methods. The constructor inflates the same layout as the
 * collect-DIY dialog and binds it through ButterKnife; showEmojiAt then picks the clip and shows
 * the dialog.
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

import cn.sharesdk.wechat.moments.WechatMoments;

import com.umeng.analytics.MobclickAgent;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.activity.DiyMakingFromPicActivity;
import com.torrazo.emojikingdom.entity.DownloadClipEntity;
import com.torrazo.emojikingdom.util.AppPrefs;
import com.torrazo.emojikingdom.util.ImageLoader;
import com.torrazo.emojikingdom.util.ShareUtil;

import java.util.List;

/**
 * 下载记录 发送 对话框
 */

public class SendEmojiDialogInDownloadHistoryClip extends Dialog {

    @BindView(R.id.rlDialogEmoji)
    RelativeLayout rlDialogEmoji;
    @BindView(R.id.rlOuter)
    RelativeLayout rlOuter;
    @BindView(R.id.ivDialogEmoji)
    ImageView ivDialogEmoji;
    @BindView(R.id.tvToDiy)
    TextView tvToDiy;


    private Activity activity;
    /**
     * Held by reference. It must be non-empty and contain currentIndex whenever an action or a
     * load runs.
     */
    private List<DownloadClipEntity> clipEntities;


    /**
     * Shared cursor that the share handlers, toDiy and loadCurrentImage read. showEmojiAt sets it
     * and flings move it.
     */
    private int currentIndex;

    private GestureDetector gestureDetector;

    class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Needs more than 10 pixels of horizontal travel to move the cursor one step, wrapping at
         * either end: with four clips, a right fling from 0 lands on 3. With more than one clip,
         * any fling reloads the icon even if the cursor stays put; otherwise the base class
         * answers.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (clipEntities.size() > 1) {
                if (e1.getX() - e2.getX() > 10) {
                    //向左滑
                    if (currentIndex < clipEntities.size() - 1) {
                        currentIndex++;
                    } else {
                        currentIndex = 0;
                    }
                } else if (e2.getX() - e1.getX() > 10) {
                    //向右滑
                    if (currentIndex > 0) {
                        currentIndex--;
                    } else {
                        currentIndex = clipEntities.size() - 1;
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
        // QQ and Qzone share one URL-based call and differ only in the boolean flag.
        ShareUtil.shareImageFromUrlToQq(activity, clipEntities.get(currentIndex).getIcon(), false);
        MobclickAgent.onEvent(activity, "emoji2_send_to_qq");
    }

    @OnClick(R.id.tvWechat)
    void sharePicToWechat() {
        ShareUtil.shareImageUrlToWechat(activity, clipEntities.get(currentIndex).getIcon());
        MobclickAgent.onEvent(activity, "emoji2_send_to_wx");
    }

    @OnClick(R.id.tvWechatMoments)
    void sharePicToWechatMoments() {
        ShareUtil.shareImageUrl(WechatMoments.NAME, clipEntities.get(currentIndex).getIcon());
        MobclickAgent.onEvent(activity, "emoji2_send_to_wx_m");
    }

    @OnClick(R.id.tvQzone)
    void sharePicToQzone() {
        ShareUtil.shareImageFromUrlToQq(activity, clipEntities.get(currentIndex).getIcon(), true);
        MobclickAgent.onEvent(activity, "emoji2_send_to_qq_z");
    }

    @OnClick(R.id.rlOuter)
    void clickOutter() {
        dismiss();
    }

    /**
     * Empty body, but the listener makes taps on llDialog end there.
     */
    @OnClick(R.id.llDialog)
    void clickDialog() {
    }

    @OnClick(R.id.tvToDiy)
    void toDiy() {
        // Logged-in users get DiyMakingFromPicActivity with the clip's icon as the image; everyone
        // else gets the login prompt.
        if(AppPrefs.isLogin()){
            Intent intent = new Intent(activity, DiyMakingFromPicActivity.class);
            intent.putExtra(DiyMakingFromPicActivity.IMG_FROM, DiyMakingFromPicActivity.IMG_FROM_EMOJI);
            intent.putExtra(DiyMakingFromPicActivity.IMG_URL_OR_PATH, clipEntities.get(currentIndex).getIcon());
            activity.startActivity(intent);
        }else{
            ConfirmDialog.showLoginRequired(activity);
        }
    }

    public SendEmojiDialogInDownloadHistoryClip(Activity activity, List<DownloadClipEntity> clipEntities) {
        super(activity, R.style.DialogStyleBottom);
        this.activity = activity;
        this.clipEntities = clipEntities;
        // Uses the collect-DIY layout. setContentView runs before ButterKnife.bind so the bound
        // ids exist.
        setContentView(R.layout.dialog_send_emoji_collect_diy);
        ButterKnife.bind(this);
        gestureDetector = new GestureDetector(activity, new FlingGestureListener());
        // Consuming every touch keeps the full gesture flowing to the detector, so onFling can
        // fire.
        rlDialogEmoji.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
    }

    /**
     * Calling this again on an open dialog only swaps the clip. The index is not checked, so an
     * out-of-range value throws in clipEntities.get.
     */
    public void showEmojiAt(int clpoatItemCurrentIndex) {
        this.currentIndex = clpoatItemCurrentIndex;
        loadCurrentImage();
        if (!isShowing()) {
            show();
        }
    }

    private void loadCurrentImage() {
        // Disabled until Glide reports the icon ready, so editing opens only for a loaded image.
        // No failure callback re-enables the button.
        tvToDiy.setEnabled(false);
        ImageLoader.loadIntoTarget(activity, new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(ivDialogEmoji) {
            @Override
            public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation transition) {
                super.onResourceReady(resource, transition);
                tvToDiy.setEnabled(true);
            }
        }, clipEntities.get(currentIndex).getIcon());
    }

}
