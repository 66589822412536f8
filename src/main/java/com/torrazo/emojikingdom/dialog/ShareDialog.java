/*
 * Shows a bottom-styled dialog that shares a web page, described by title, content, imageUrl and
 * url, to one of four targets. Each share method first calls ShareUtil, then logs analytics chosen
 * by shareType, then dismisses. TYPE_DEFAULT logs only a MobclickAgent event. TYPE_EMOJI_GROUP and
 * TYPE_WEIGUAN also record a StatisticsUtil entry keyed by groupId. Any other value, including
 * TYPE_EXTRA_FIRST and TYPE_EXTRA_SECOND, shares the page but logs nothing. The constructor stores
 * all fields before binding, so any click sees the values passed in.
 */
package com.torrazo.emojikingdom.dialog;

import android.app.Activity;
import android.app.Dialog;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.umeng.analytics.MobclickAgent;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.config.AnalyticsEvents;
import com.torrazo.emojikingdom.util.ShareUtil;
import com.torrazo.emojikingdom.util.StatisticsUtil;

public class ShareDialog extends Dialog {

    /**
     * Only 1, 2 and 3 are tested by the share methods. A shareType of 11 or 12 falls through every
     * branch.
     */
    public static int TYPE_DEFAULT = 1;
    public static int TYPE_EMOJI_GROUP = 2;
    public static int TYPE_WEIGUAN = 3;
    public static int TYPE_EXTRA_FIRST = 11;
    public static int TYPE_EXTRA_SECOND = 12;

    private Activity activity;

    private String title;
    private String content;
    private String imageUrl;
    private String url;
    private int shareType;

    /**
     * This field is read only in the TYPE_EMOJI_GROUP and TYPE_WEIGUAN branches, where it goes to
     * StatisticsUtil.recordStatistic.
     */
    private String groupId;

    @OnClick(R.id.tvQQ)
    void shareToQQ() {
        // The final false selects the plain QQ share. shareToQzone makes the same call with true.
        ShareUtil.shareWebPageToQq(activity, url, imageUrl, title, content, false);
        // Example: shareType 2 logs emoji2_share_to_qq_emoji_group and records FACE_SHARE_QQ with
        // groupId. shareType 3 records ARTICLES_SHARE_QQ instead.
        if (shareType == TYPE_DEFAULT) {
            MobclickAgent.onEvent(activity, "emoji2_share_to_qq");
        } else if (shareType == TYPE_EMOJI_GROUP) {
            MobclickAgent.onEvent(activity, "emoji2_share_to_qq_emoji_group");
            StatisticsUtil.recordStatistic(AnalyticsEvents.FACE_SHARE_QQ, groupId);
        } else if (shareType == TYPE_WEIGUAN) {
            MobclickAgent.onEvent(activity, "emoji2_send_to_qq_weiguan");
            StatisticsUtil.recordStatistic(AnalyticsEvents.ARTICLES_SHARE_QQ, groupId);
        }
        // dismiss runs for every shareType, after the analytics branch.
        dismiss();
    }

    @OnClick(R.id.tvQzone)
    void shareToQzone() {
        ShareUtil.shareWebPageToQq(activity, url, imageUrl, title, content, true);
        if (shareType == TYPE_DEFAULT) {
            MobclickAgent.onEvent(activity, "emoji2_share_to_qzone");
        } else if (shareType == TYPE_EMOJI_GROUP) {
            MobclickAgent.onEvent(activity, "emoji2_share_to_qzone_emoji_group");
            StatisticsUtil.recordStatistic(AnalyticsEvents.FACE_SHARE_QZONE, groupId);
        } else if (shareType == TYPE_WEIGUAN) {
            // The weiguan event names use the send_to prefix, while the default and emoji-group
            // names use share_to.
            MobclickAgent.onEvent(activity, "emoji2_send_to_qq_z_weiguan");
            StatisticsUtil.recordStatistic(AnalyticsEvents.ARTICLES_SHARE_QZONE, groupId);
        }
        dismiss();
    }

    @OnClick(R.id.tvWechat)
    void shareToWechat() {
        // The Wechat targets go through shareWebPage with a platform name and a different argument
        // order: title, content, imageUrl, url.
        ShareUtil.shareWebPage(Wechat.NAME, title, content, imageUrl, url);
        if (shareType == TYPE_DEFAULT) {
            MobclickAgent.onEvent(activity, "emoji2_share_to_wx");
        } else if (shareType == TYPE_EMOJI_GROUP) {
            MobclickAgent.onEvent(activity, "emoji2_share_to_wx_emoji_group");
            StatisticsUtil.recordStatistic(AnalyticsEvents.FACE_SHARE_WECHAT, groupId);
        } else if (shareType == TYPE_WEIGUAN) {
            MobclickAgent.onEvent(activity, "emoji2_send_to_wx_weiguan");
            StatisticsUtil.recordStatistic(AnalyticsEvents.ARTICLES_SHARE_WECHAT, groupId);
        }
        dismiss();
    }

    @OnClick(R.id.tvWechatMoments)
    void shareToWechatMoments() {
        // This is the same call as shareToWechat, except that the platform is WechatMoments.NAME.
        ShareUtil.shareWebPage(WechatMoments.NAME, title, content, imageUrl, url);
        if (shareType == TYPE_DEFAULT) {
            MobclickAgent.onEvent(activity, "emoji2_share_to_wx_m");
        } else if (shareType == TYPE_EMOJI_GROUP) {
            MobclickAgent.onEvent(activity, "emoji2_share_to_wx_m_emoji_group");
            StatisticsUtil.recordStatistic(AnalyticsEvents.FACE_SHARE_MOMENTS, groupId);
        } else if (shareType == TYPE_WEIGUAN) {
            MobclickAgent.onEvent(activity, "emoji2_send_to_wx_m_weiguan");
            StatisticsUtil.recordStatistic(AnalyticsEvents.ARTICLES_SHARE_MOMENTS, groupId);
        }
        dismiss();
    }

    @OnClick(R.id.rlOuter)
    void clickOutter() {
        dismiss();
    }

    @OnClick(R.id.llDialog)
    void clickDialog() {
    }

    public ShareDialog(Activity activity, String title, String content, String imageUrl, String url, int shareType, String groupId) {
        super(activity, R.style.DialogStyleBottom);
        this.activity = activity;
        this.title = title;
        this.content = content;
        this.imageUrl = imageUrl;
        this.url = url;
        this.shareType = shareType;
        this.groupId = groupId;

        // All fields are set before setContentView and bind, so no click handler can run while
        // they are still unset.
        setContentView(R.layout.dialog_share);
        ButterKnife.bind(this);
    }
}
