/*
 * Bottom-style dialog that previews one clip from a list and acts on it: share its icon URL to QQ,
 * WeChat or WeChat Moments, record and download it, or open the DIY editor. showAt picks the index
 * and loads the preview, and a horizontal fling on the preview steps to the next or previous clip,
 * wrapping at either end. Every action reads clips.get(position), so position has to stay a valid
 * index of the list. Taps on the outer area or the top back icon dismiss it.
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

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.umeng.analytics.MobclickAgent;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.activity.DiyMakingFromPicActivity;
import com.torrazo.emojikingdom.database.DownloadClipDao;
import com.torrazo.emojikingdom.task.ImageHelper;
import com.torrazo.emojikingdom.entity.CollectClipEntity;
import com.torrazo.emojikingdom.entity.DownloadClipEntity;
import com.torrazo.emojikingdom.util.AppPrefs;
import com.torrazo.emojikingdom.util.ImageLoader;
import com.torrazo.emojikingdom.util.ShareUtil;

import java.util.List;

/**
 * 发送表情弹窗
 */
public class SendEmojiDialogInCollectClip extends Dialog
{
    private Activity activity;
    @BindView(R.id.rlOuter)
    RelativeLayout rlOuter;
    @BindView(R.id.rlDialogEmoji)
    RelativeLayout rlDialogEmoji;
    @BindView(R.id.ivDialogEmoji)
    ImageView ivDialogEmoji;
    @BindView(R.id.tvDownloadOnePic)
    TextView tvDownloadOnePic;
    @BindView(R.id.tvToDiy)
    TextView tvToDiy;
    /**
     * The caller's list, held by reference and indexed by position.
     */
    private List<CollectClipEntity> clips;
    private int position;

    @OnClick(R.id.ivDialogTopBack)
    void clickTop()
    {
        dismiss();
    }

    @OnClick(R.id.tvQQ)
    void sharePicToQQ()
    {
        ShareUtil.shareImageFromUrlToQq(activity, clips.get(position).getIcon(), false);
        MobclickAgent.onEvent(activity, "emoji2_send_to_qq");
    }

    @OnClick(R.id.tvWechat)
    void sharePicToWechat()
    {
        ShareUtil.shareImageUrlToWechat(activity, clips.get(position).getIcon());
        MobclickAgent.onEvent(activity, "emoji2_send_to_wx");
    }

    @OnClick(R.id.tvWechatMoments)
    void sharePicToWechatMoments()
    {
        ShareUtil.shareImageUrl(WechatMoments.NAME, clips.get(position).getIcon());
        MobclickAgent.onEvent(activity, "emoji2_send_to_wx_m");
    }

    @OnClick(R.id.tvDownloadOnePic)
    void downloadOnePic()
    {
        // Records the clip's icon, image id and type in the download table, then fetches the image
        // itself through ImageHelper.
        DownloadClipEntity downloadClip = new DownloadClipEntity();
        downloadClip.setIcon(clips.get(position).getIcon());
        downloadClip.setImg_id(clips.get(position).getImg_id());
        downloadClip.setImg_type(clips.get(position).getImg_type());
        new DownloadClipDao(activity).addIfAbsent(downloadClip);
        ImageHelper.downloadImage(activity, rlOuter, tvDownloadOnePic, clips.get(position).getIcon());
        MobclickAgent.onEvent(activity, "emoji2_click_download_pic");
    }

    @OnClick(R.id.rlOuter)
    void clickOutter()
    {
        dismiss();
    }

    @OnClick(R.id.llDialog)
    void clickDialog()
    {
        // Empty, but having a handler gives llDialog a click listener, so taps on it are consumed
        // and do nothing.
        return;
    }

    @OnClick(R.id.tvToDiy)
    void toDiy()
    {
        // Opening the DIY editor needs a logged-in user; otherwise the login-required confirmation
        // is shown.
        if (AppPrefs.isLogin())
        {
            Intent intent = new Intent(activity, DiyMakingFromPicActivity.class);
            // Tells the editor the source is an emoji and passes the icon as its URL-or-path
            // extra.
            intent.putExtra(DiyMakingFromPicActivity.IMG_FROM, DiyMakingFromPicActivity.IMG_FROM_EMOJI);
            intent.putExtra(DiyMakingFromPicActivity.IMG_URL_OR_PATH, clips.get(position).getIcon());
            activity.startActivity(intent);
        } else
        {
            ConfirmDialog.showLoginRequired(activity);
        }
    }

    private GestureDetector gestureDetector;

    public SendEmojiDialogInCollectClip(Activity activity, List<CollectClipEntity> clips)
    {
        // setContentView has to come before ButterKnife.bind so the bound views exist when they
        // are looked up.
        super(activity, R.style.DialogStyleBottom);
        this.activity = activity;
        this.clips = clips;
        setContentView(R.layout.dialog_send_emoji_collect_clip);
        ButterKnife.bind(this);
        gestureDetector = new GestureDetector(activity, new GestureListener());
        rlDialogEmoji.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Returning true claims the ACTION_DOWN, which keeps the later move and up events
                // coming so the detector can recognise a fling; the preview gets no other touch
                // handling.
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
    }


    /**
     * May be called while already showing to switch the previewed clip; show runs only when the
     * dialog is hidden.
     */
    public void showAt(int position)
    {
        this.position = position;
        refreshPreview();
        if (!isShowing())
        {
            show();
        }
    }

    private void refreshPreview()
    {
        // The DIY button stays disabled until the preview image has loaded and onResourceReady
        // re-enables it.
        tvToDiy.setEnabled(false);
        ImageLoader.loadIntoTarget(activity, new GlideDrawableImageViewTarget(ivDialogEmoji)
        {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation)
            {
                super.onResourceReady(resource, glideAnimation);
                tvToDiy.setEnabled(true);
            }
        }, clips.get(position).getIcon());
    }

    class GestureListener extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            // Stays false when there is more than one clip; only single-clip lists fall through to
            // the default handling.
            boolean result = false;
            if (clips.size() > 1)
            {
                // A leftward fling of over 10 pixels advances, wrapping from the last index to 0;
                // with 3 clips at position 2 it goes to 0.
                if (e1.getX() - e2.getX() > 10)
                {
                    if (position < clips.size() - 1)
                    {
                        position += 1;
                    } else
                    {
                        position = 0;
                    }

                } else if (e2.getX() - e1.getX() > 10)
                {
                    // A rightward fling of over 10 pixels goes back, wrapping from 0 to the last
                    // index; with 3 clips, 0 becomes 2.
                    if (position > 0)
                    {
                        position -= 1;
                    } else
                    {
                        position = clips.size() - 1;
                    }
                }
                // Runs for any fling with more than one clip, including one that moved under 10
                // pixels horizontally and left position unchanged.
                refreshPreview();

            } else
            {
                result = super.onFling(e1, e2, velocityX, velocityY);
            }
            return result;
        }

    }
}
