/*
 * Stand-in for ShareSDK's WechatClientNotExistException (not served by any registry): the error a
 * WeChat share reports when no WeChat client is installed.
 */
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Exception {
}
