/*
 * Stand-in for ShareSDK's WechatMoments platform (not served by any registry): the platform name of
 * WeChat Moments, for ShareSDK.getPlatform.
 */
package cn.sharesdk.wechat.moments;

public class WechatMoments {

    public static final String NAME = "WechatMoments";
}
