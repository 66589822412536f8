package com.torrazo.emojikingdom.config;

/**
 * 统计事件
 */
public class AnalyticsEvents {

    // 表情点击
    public static String FACE_CLICK = "face_click";
    // 表情下载
    public static String FACE_DOWN = "face_down";
    // 表情收藏
    public static String FACE_FAV = "face_fav";
    // 表情分享QQ
    public static String FACE_SHARE_QQ = "face_share_qq";
    // 表情分享微信
    public static String FACE_SHARE_WECHAT = "face_share_wechat";
    // 表情分享朋友圈
    public static String FACE_SHARE_MOMENTS = "face_share_moments";
    // 表情分享QQ空间
    public static String FACE_SHARE_QZONE = "face_share_qzone";

    // 表情图下载
    public static String FACE_IMG_DOWN = "face_img_down";
    // 表情单张收藏
    public static String FACE_IMG_FAV = "face_img_fav";
    // 表情单张分享QQ
    public static String FACE_IMG_SHARE_QQ = "face_img_share_qq";
    // 表情单张分享微信
    public static String FACE_IMG_SHARE_WECHAT = "face_img_share_wechat";
    // 表情单张分享到朋友圈
    public static String FACE_IMG_SHARE_MOMENTS = "face_img_share_moments";
    // 表情单张分享QQ空间
    public static String FACE_IMG_SHARE_QZONE = "face_img_share_qzone";

    // DIY点击
    public static String DIY_CLICK = "diy_click";
    // DIY表情点击
    public static String DIY_IMG_CLICK = "diy_img_click";
    // DIY表情保存
    public static String DIY_IMG_SAVE = "diy_img_save";
    // DIY表情分享QQ
    public static String DIY_IMG_SHARE_QQ = "diy_img_share_qq";
    // DIY表情分享到微信
    public static String DIY_IMG_SHARE_WECHAT = "diy_img_share_wechat";
    // DIY表情分享到微信朋友圈
    public static String DIY_IMG_SHARE_MOMENTS = "diy_img_share_moments";
    // DIY表情分享到qq空间
    public static String DIY_IMG_SHARE_QZONE = "diy_img_share_qzone";

    // Banner点击
    public static String BANNER_CLICK = "banner_click";

    // 文章分享到qq空间
    public static String ARTICLES_SHARE_QZONE = "articles_share_qzone";
    // 文章分享到朋友圈
    public static String ARTICLES_SHARE_MOMENTS = "articles_share_moments";
    // 文章分享到微信
    public static String ARTICLES_SHARE_WECHAT = "articles_share_wechat";
    // 文章分享到qq
    public static String ARTICLES_SHARE_QQ = "articles_share_qq";
    // 文章查看
    public static String ARTICLES_VIEW = "articles_view";

    // 生成二维码
    public static String MAKE_QRCODE = "make_qrcode";

    // 表情转换保存
    public static String FACE_CHANGE_SAVE = "face_change_save";

    // 贴纸保存
    public static String FACE_STICKER_SAVE = "face_sticker_save";

    // 搞怪表情保存
    public static String FACE_FUNNY_SAVE = "face_funny_save";
}
