/*
 * Shows a bottom-styled dialog for sending one image, given as imagePath, either to a share target
 * or into the DIY making screen. The constructor sets the layout and then binds it; all clicks
 * arrive through that binding. Each share method passes imagePath to ShareUtil, logs a
 * MobclickAgent event, and then dismisses. A tap on rlOuter only dismisses.
 */
package com.torrazo.emojikingdom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.umeng.analytics.MobclickAgent;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.activity.DiyMakingFromPicActivity;
import com.torrazo.emojikingdom.util.AppPrefs;
import com.torrazo.emojikingdom.util.ShareUtil;

public class SendEmojiDialogInPosts extends Dialog {

    private Activity activity;

    private String imagePath;

    @OnClick(R.id.tvQQ)
    void sharePicToQQ() {
        // The last argument is false here, while sharePicToWechat passes true to its ShareUtil
        // call.
        ShareUtil.shareImageToQq(activity, imagePath, false);
        MobclickAgent.onEvent(activity, "emoji2_send_to_qq");
        dismiss();
    }

    @OnClick(R.id.tvWechat)
    void sharePicToWechat() {
        ShareUtil.shareImageFileToWechat(activity, Wechat.NAME, imagePath, true);
        MobclickAgent.onEvent(activity, "emoji2_send_to_wx");
        dismiss();
    }

    @OnClick(R.id.tvWechatMoments)
    void sharePicToWechatMoments() {
        // Unlike the other two share paths, this call takes only the platform name and imagePath,
        // with no activity.
        ShareUtil.shareImageFile(WechatMoments.NAME, imagePath);
        MobclickAgent.onEvent(activity, "emoji2_send_to_wx_m");
        dismiss();
    }

    @OnClick(R.id.rlOuter)
    void clickOutter() {
        dismiss();
    }

    @OnClick(R.id.llDialog)
    void clickDialog() {
    }

    @OnClick(R.id.tvToDiy)
    void toDiy() {
        // Without a login, the dialog stays open and a login prompt is shown. The editor starts,
        // and the dialog closes, only for a logged-in user.
        if (AppPrefs.isLogin()) {
            Intent i = new Intent(activity, DiyMakingFromPicActivity.class);
            // The two extras pass the source kind and this dialog's imagePath to
            // DiyMakingFromPicActivity.
            i.putExtra(DiyMakingFromPicActivity.IMG_FROM, DiyMakingFromPicActivity.IMG_FROM_EMOJI);
            i.putExtra(DiyMakingFromPicActivity.IMG_URL_OR_PATH, imagePath);
            activity.startActivity(i);
            dismiss();
        } else {
            ConfirmDialog.showLoginRequired(activity);
        }
    }

    public SendEmojiDialogInPosts(Activity activity, String imagePath) {
        super(activity, R.style.DialogStyleBottom);
        this.activity = activity;
        this.imagePath = imagePath;
        // setContentView must come before ButterKnife.bind, because binding looks up the layout's
        // views and throws if any are missing.
        setContentView(R.layout.dialog_share_pic);
        ButterKnife.bind(this);
    }
}
