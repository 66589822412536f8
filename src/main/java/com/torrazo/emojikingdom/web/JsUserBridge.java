/*
 * Exposes methods to JavaScript in a web page, letting the page open screens of the app with ids
 * it passes in, or close the host activity. Each method builds an Intent for one activity, adds
 * the page's values as string extras, and starts it from the activity given to the constructor.
 * WebView calls these methods on its own background thread rather than the UI thread.
 */
package com.torrazo.emojikingdom.web;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.torrazo.emojikingdom.activity.DiyEmojiActivity;
import com.torrazo.emojikingdom.activity.EmojiDetailActivity;
import com.torrazo.emojikingdom.activity.LoginActivity;
import com.torrazo.emojikingdom.activity.RegisterActivity;
import com.torrazo.emojikingdom.activity.SubjectDetailActivity;

public class JsUserBridge {

    /**
     * Once the object is added to the WebView under this name, the page calls it as, for example,
     * android_js_user.toLoginPage().
     */
    public static String JS_INTERFACE_NAME = "android_js_user";// 和即web页面js部分对应

    /**
     * The host activity's onActivityResult receives this code, 8, when the login screen returns.
     */
    public static int LOGIN_REQUEST_CODE = 8; // 跳转登录页面请求码

    private Activity activity;

    public JsUserBridge(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void toLoginPage() {
        // 跳转登录页面
        Intent intent = new Intent(activity, LoginActivity.class);
        // Started for a result so that the host activity can react once login finishes.
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    @JavascriptInterface
    public void toRegisterPage() {
        // 跳转到注册页面
        Intent intent = new Intent(activity, RegisterActivity.class);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void toEmojiGroupPage(String emojiId) {
        // 跳转到表情包详情页面
        Intent intent = new Intent(activity, EmojiDetailActivity.class);
        // The id goes through unchanged as a string under "emoji_id". The detail screen must read
        // the same key.
        intent.putExtra("emoji_id", emojiId);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void toEmojiSubjectPage(String subjectId) {
        // 跳转到表情专辑页面
        Intent intent = new Intent(activity, SubjectDetailActivity.class);
        intent.putExtra("subject_id", subjectId);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void toDiyGroupPage(String groupId, String groupName) {
        // 跳转到自制表情包页面
        Intent intent = new Intent(activity, DiyEmojiActivity.class);
        // Both values are passed through unchanged, under "emoji_group_id" and "emoji_group_name".
        intent.putExtra("emoji_group_id", groupId);
        intent.putExtra("emoji_group_name", groupName);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void finish() {
        // Closes the whole host activity, not only the web page.
        activity.finish();
    }
}
