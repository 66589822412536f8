/*
 * Typed accessors over SharedPrefUtil for app flags, timestamps and an id, each tied to one fixed
 * key constant. Each getter passes a fallback for when nothing was saved, so the float and GIF
 * flags start true and the other getters start at false, 0 or an empty string. The
 * consumeFirstGoTo methods are read-and-clear: each returns true on its first call and false
 * after. checkVersionUpdated both reads and writes the stored version, so calling it twice in a
 * row returns true at most once.
 */
package com.torrazo.emojikingdom.config;

import com.torrazo.emojikingdom.MyApplication;
import com.torrazo.emojikingdom.util.AppUtils;
import com.torrazo.emojikingdom.util.SharedPrefUtil;

/**
 * 存储操作类
 */
public class AppPrefs {

    private static String KEY_SHOW_FLOAT = "is_show_float";
    private static String KEY_LOAD_ANIMATION = "is_load_animation";
    private static String KEY_LOAD_GIF = "is_load_gif";
    private static String KEY_LAST_VERSION_CODE = "last_version_code";
    private static String KEY_FIRST_GO_TO_DIY_GAOGUAI = "is_first_go_to_diy_gaoguai";
    private static String KEY_FIRST_GO_TO_DIY_BIAOQINGDI = "is_first_go_to_diy_biaoqingdi";
    private static String KEY_FIRST_GO_TO_BIAOQINGDI = "is_first_go_to_biaoqingdi";
    private static String KEY_FIRST_GO_TO_BIAOQINGDI_PIC = "is_first_go_to_biaoqingdi_pic";
    private static String KEY_FIRST_GO_TO_WEIGUAN = "is_first_go_to_weiguan";

    private static String KEY_SUPPORT_DIALOG_START_TIME = "start_time_for_support_dialog";
    private static String KEY_SHOW_SUPPORT_DIALOG = "is_show_support_dialog";
    private static String KEY_STATISTICAL_TIME = "statistical_time";
    private static String KEY_APID = "apid";
    private static String KEY_GOOD_COMMENT = "is_good_comment";
    private static String KEY_MSG_NEWEST_TIME = "msg_newest_time";

    private static String KEY_HAS_NEW_MSG = "has_new_msg";

    private static String KEY_DIY_FONT = "diy_font";
    private static String KEY_DIY_FONT_COLOR = "diy_font_color";

    public static void setShowFloat(boolean b) {
        SharedPrefUtil.saveBoolean(KEY_SHOW_FLOAT, b);
    }

    public static boolean isShowFloat() {
        return SharedPrefUtil.getBoolean2(KEY_SHOW_FLOAT, true);
    }

    public static void setLoadAnimation(boolean b) {
        SharedPrefUtil.saveBoolean(KEY_LOAD_ANIMATION, b);
    }

    public static boolean isLoadAnimation() {
        return SharedPrefUtil.getBoolean2(KEY_LOAD_ANIMATION, false);
    }

    public static void setLoadGif(boolean b) {
        SharedPrefUtil.saveBoolean(KEY_LOAD_GIF, b);
    }

    public static boolean isLoadGif() {
        return SharedPrefUtil.getBoolean2(KEY_LOAD_GIF, true);
    }

    // 检查是否首次打开当前版本，比较时版本号最多取541，保存的是实际版本号
    public static boolean checkVersionUpdated() {
        boolean isUpdated = false;
        // Reads 0 when nothing is stored, so a fresh install with a positive version code counts
        // as updated.
        int lastVersionCode = SharedPrefUtil.getInt2(KEY_LAST_VERSION_CODE, 0);
        int currentVersionCode = AppUtils.getVersionCode(MyApplication.getInstance());
        // Example: stored 0 and current 600 compares 0 < 541, saves 600 and returns true; the next
        // call compares 600 < 541 and returns false. Once the stored code is 541 or more, no later
        // version is reported as updated.
        if (lastVersionCode < (currentVersionCode < 541 ? currentVersionCode : 541)) {
            SharedPrefUtil.saveInt(KEY_LAST_VERSION_CODE, currentVersionCode);
            isUpdated = true;
        }
        return isUpdated;
    }

    public static boolean consumeFirstGoToDiyGaoguai() {
        // A missing key reads as true; the first call writes false, so every later call, across
        // launches, returns false.
        boolean flag = SharedPrefUtil.getBoolean2(KEY_FIRST_GO_TO_DIY_GAOGUAI, true);
        if (flag) {
            SharedPrefUtil.saveBoolean(KEY_FIRST_GO_TO_DIY_GAOGUAI, false);
        }
        return flag;
    }

    public static boolean consumeFirstGoToWeiguan() {
        boolean flag = SharedPrefUtil.getBoolean2(KEY_FIRST_GO_TO_WEIGUAN, true);
        if (flag) {
            SharedPrefUtil.saveBoolean(KEY_FIRST_GO_TO_WEIGUAN, false);
        }
        return flag;
    }

    public static boolean consumeFirstGoToBiaoqingdi() {
        boolean flag = SharedPrefUtil.getBoolean2(KEY_FIRST_GO_TO_BIAOQINGDI, true);
        if (flag) {
            SharedPrefUtil.saveBoolean(KEY_FIRST_GO_TO_BIAOQINGDI, false);
        }
        return flag;
    }

    public static boolean consumeFirstGoToBiaoqingdiPic() {
        boolean flag = SharedPrefUtil.getBoolean2(KEY_FIRST_GO_TO_BIAOQINGDI_PIC, true);
        if (flag) {
            SharedPrefUtil.saveBoolean(KEY_FIRST_GO_TO_BIAOQINGDI_PIC, false);
        }
        return flag;
    }

    public static void setSupportDialogStartTime(long l) {
        SharedPrefUtil.saveLong(KEY_SUPPORT_DIALOG_START_TIME, l);
    }

    public static long getSupportDialogStartTime() {
        // Returns 0L when no start time has been saved.
        return SharedPrefUtil.getLong2(KEY_SUPPORT_DIALOG_START_TIME, 0L);
    }

    public static void setStatisticalTime(long l) {
        SharedPrefUtil.saveLong(KEY_STATISTICAL_TIME, l);
    }

    public static long getStatisticalTime() {
        return SharedPrefUtil.getLong2(KEY_STATISTICAL_TIME, 0L);
    }

    public static void setShowSupportDialog(boolean b) {
        SharedPrefUtil.saveBoolean(KEY_SHOW_SUPPORT_DIALOG, b);
    }

    public static boolean isShowSupportDialog() {
        return SharedPrefUtil.getBoolean2(KEY_SHOW_SUPPORT_DIALOG, false);
    }

    public static void setApid(String string) {
        SharedPrefUtil.saveString(KEY_APID, string);
    }

    public static String getApid() {
        // Returns an empty string when no id has been saved.
        return SharedPrefUtil.getString2(KEY_APID, "");
    }

    public static void setGoodComment(boolean b) {
        SharedPrefUtil.saveBoolean(KEY_GOOD_COMMENT, b);
    }

    public static boolean isGoodComment() {
        return SharedPrefUtil.getBoolean2(KEY_GOOD_COMMENT, false);
    }

    public static void setHasNewMsg(boolean b) {
        SharedPrefUtil.saveBoolean(KEY_HAS_NEW_MSG, b);
    }

    public static boolean hasNewMsg() {
        return SharedPrefUtil.getBoolean2(KEY_HAS_NEW_MSG, false);
    }
}
