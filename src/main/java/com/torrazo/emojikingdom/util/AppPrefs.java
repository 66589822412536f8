/*
 * Keeps the signed-in user's profile, the login state, a set of boolean refresh and sync flags,
 * and the current splash entry in the app's preference file through SharedPrefUtil. Each save
 * method writes every field under its own key, and each read method builds a new entity from those
 * keys, using blank strings, 0 or false for any key that was never written. The flags are plain
 * booleans that stay as last written, so one screen can set a flag and another can check it and
 * clear it later.
 */
package com.torrazo.emojikingdom.util;

import com.torrazo.emojikingdom.entity.SplashEntity;
import com.torrazo.emojikingdom.entity.UserInfo;

public class AppPrefs {
    /**
     * Each key is committed separately by SharedPrefUtil, so the nine values are not written as
     * one unit; a read between commits can see a mix of old and new fields. A null userInfo throws
     * NullPointerException on the first getter, before anything is written.
     */
    public static void saveUserInfo(UserInfo userInfo) {
        SharedPrefUtil.saveString("userId", userInfo.getUserId());
        SharedPrefUtil.saveString("create_time", userInfo.getCreate_time());
        SharedPrefUtil.saveString("icon", userInfo.getIcon());
        SharedPrefUtil.saveString("mark", userInfo.getMark());
        SharedPrefUtil.saveString("mobile", userInfo.getMobile());
        SharedPrefUtil.saveString("nickName", userInfo.getNickName());
        // Sex is the only int in the profile; it must be read back with getInt2, because reading
        // it as another type throws ClassCastException.
        SharedPrefUtil.saveInt("sex", userInfo.getSex());
        SharedPrefUtil.saveString("userName", userInfo.getUserName());
        // The key literal "is_third_login" differs from the getter's name; getUserInfo reads the
        // same literal, so both must change together.
        SharedPrefUtil.saveBoolean("is_third_login", userInfo.isThirdLogin());
    }

    /**
     * Always returns a new object and never null. With nothing saved it holds blank strings, sex 0
     * and third-party login false, so this object alone does not show whether anyone has signed
     * in; the separate login flag read by isLogin holds that.
     */
    public static UserInfo getUserInfo() {
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId(SharedPrefUtil.getString2("userId", ""));
        userInfo.setCreate_time(SharedPrefUtil.getString2("create_time", ""));
        userInfo.setIcon(SharedPrefUtil.getString2("icon", ""));
        userInfo.setMark(SharedPrefUtil.getString2("mark", ""));
        userInfo.setMobile(SharedPrefUtil.getString2("mobile", ""));
        userInfo.setNickName(SharedPrefUtil.getString2("nickName", ""));
        userInfo.setSex(SharedPrefUtil.getInt2("sex", 0));
        userInfo.setUserName(SharedPrefUtil.getString2("userName", ""));
        userInfo.setThirdLogin(SharedPrefUtil.getBoolean2("is_third_login", false));
        return userInfo;
    }

    /**
     * The login flag is stored apart from the profile keys: saveUserInfo does not set it, and
     * setLogin(false) leaves the stored profile in place.
     */
    public static void setLogin(boolean isLogin) {
        SharedPrefUtil.saveBoolean("login", isLogin);
    }

    public static boolean isLogin() {
        return SharedPrefUtil.getBoolean2("login", false);
    }

    public static void setRefreshCollectClip(boolean refresh) {
        SharedPrefUtil.saveBoolean("isRefreshCollectClip", refresh);
    }

    public static boolean isRefreshCollectClip() {
        return SharedPrefUtil.getBoolean2("isRefreshCollectClip", false);
    }

    public static void setRefreshCollectGroup(boolean refresh) {
        SharedPrefUtil.saveBoolean("isRefreshCollectGroup", refresh);
    }

    public static boolean isRefreshCollectGroup() {
        return SharedPrefUtil.getBoolean2("isRefreshCollectGroup", false);
    }

    /**
     * The key spells DIY in upper case while the method names do not; setter and getter must use
     * the identical literal, or the getter keeps returning its false default.
     */
    public static void setRefreshCollectDiy(boolean refresh) {
        SharedPrefUtil.saveBoolean("isRefreshCollectDIY", refresh);
    }

    public static boolean isRefreshCollectDiy() {
        return SharedPrefUtil.getBoolean2("isRefreshCollectDIY", false);
    }

    public static void setRefreshCollectWeiguan(boolean refresh) {
        SharedPrefUtil.saveBoolean("isRefreshCollectWeiguan", refresh);
    }

    public static boolean isRefreshCollectWeiguan() {
        return SharedPrefUtil.getBoolean2("isRefreshCollectWeiguan", false);
    }

    public static void setRefreshDownloadClip(boolean refresh) {
        SharedPrefUtil.saveBoolean("isRefreshDownloadClip", refresh);
    }

    public static boolean isRefreshDownloadClip() {
        return SharedPrefUtil.getBoolean2("isRefreshDownloadClip", false);
    }

    public static void setRefreshDownloadGroup(boolean refresh) {
        SharedPrefUtil.saveBoolean("isRefreshDownloadGroup", refresh);
    }

    public static boolean isRefreshDownloadGroup() {
        return SharedPrefUtil.getBoolean2("isRefreshDownloadGroup", false);
    }

    public static void setSyncEmojiG(boolean sync) {
        SharedPrefUtil.saveBoolean("syncEmojiG", sync);
    }

    public static boolean isSyncEmojiG() {
        return SharedPrefUtil.getBoolean2("syncEmojiG", false);
    }

    public static void setSyncEmojiC(boolean sync) {
        SharedPrefUtil.saveBoolean("syncEmojiC", sync);
    }

    public static boolean isSyncEmojiC() {
        return SharedPrefUtil.getBoolean2("syncEmojiC", false);
    }

    public static void setSyncWeiguanC(boolean sync) {
        SharedPrefUtil.saveBoolean("syncWeiguanC", sync);
    }

    public static void setUserDataChange(boolean refresh) {
        SharedPrefUtil.saveBoolean("isUserDataChange", refresh);
    }

    public static boolean isUserDataChange() {
        return SharedPrefUtil.getBoolean2("isUserDataChange", false);
    }

    public static void setUpdatePostsAndFollowNum(boolean update) {
        SharedPrefUtil.saveBoolean("isUpdatePostsAndFollowNum", update);
    }

    public static boolean isUpdatePostsAndFollowNum() {
        return SharedPrefUtil.getBoolean2("isUpdatePostsAndFollowNum", false);
    }

    public static void setChoiceMyInterests(boolean choice) {
        SharedPrefUtil.saveBoolean("isChoiceMyInterests", choice);
    }

    public static boolean isChoiceMyInterests() {
        return SharedPrefUtil.getBoolean2("isChoiceMyInterests", false);
    }

    /**
     * Splash keys come from SplashEntity's constants and live in the same preference file as the
     * user keys; isShare is the only int field.
     */
    public static void saveSplash(SplashEntity splash) {
        SharedPrefUtil.saveString(SplashEntity.ID, splash.getId());
        SharedPrefUtil.saveString(SplashEntity.IMG_URL, splash.getImgUrl());
        SharedPrefUtil.saveString(SplashEntity.TYPE, splash.getType());
        SharedPrefUtil.saveString(SplashEntity.START_TIME, splash.getStartTime());
        SharedPrefUtil.saveString(SplashEntity.END_TIME, splash.getEndTime());
        SharedPrefUtil.saveString(SplashEntity.CONTENT, splash.getContent());
        SharedPrefUtil.saveInt(SplashEntity.IS_SHARE, splash.getIsShare());
    }

    /**
     * Like getUserInfo, this never returns null. A splash that was never saved comes back with
     * blank strings and isShare 0, so a blank id or image URL is how a missing splash shows up.
     */
    public static SplashEntity getSplash() {
        SplashEntity splash = new SplashEntity();
        splash.setId(SharedPrefUtil.getString2(SplashEntity.ID, ""));
        splash.setImgUrl(SharedPrefUtil.getString2(SplashEntity.IMG_URL, ""));
        splash.setStartTime(SharedPrefUtil.getString2(SplashEntity.START_TIME, ""));
        splash.setEndTime(SharedPrefUtil.getString2(SplashEntity.END_TIME, ""));
        splash.setType(SharedPrefUtil.getString2(SplashEntity.TYPE, ""));
        splash.setContent(SharedPrefUtil.getString2(SplashEntity.CONTENT, ""));
        splash.setIsShare(SharedPrefUtil.getInt2(SplashEntity.IS_SHARE, 0));
        return splash;
    }
}
