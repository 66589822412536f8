/*
 * Stand-in for ShareSDK's Wechat platform (not served by any registry): the platform name of WeChat
 * chats, for ShareSDK.getPlatform.
 */
package cn.sharesdk.wechat.friends;

public class Wechat {

    public static final String NAME = "Wechat";
}
