/*
 * Stand-in for ShareSDK's ShareSDK entry class (not served by any registry): hands out a Platform by
 * its name.
 */
package cn.sharesdk.framework;

public class ShareSDK {

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
