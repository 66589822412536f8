/*
 * Sets up app-wide services when the process starts and gives the adapters access to screen
 * metrics. onCreate stores this object in a static field first, then starts crash reporting and
 * configures Umeng push. A tapped notification opens either a web page or an activity named in the
 * message. A custom message sets a new-message flag and sends a broadcast. After that it registers
 * for a device token, which is saved in a static field and passed to TokenUpdater, and it finishes
 * by uploading statistics and starting MobSDK.
 */
package com.torrazo.emojikingdom;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;
import android.util.Log;
import android.view.WindowManager;

import com.mob.MobSDK;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.torrazo.emojikingdom.activity.WebActivity;
import com.torrazo.emojikingdom.config.AppPrefs;
import com.torrazo.emojikingdom.follow.TokenUpdater;
import com.torrazo.emojikingdom.util.DensityUtils;
import com.torrazo.emojikingdom.util.ScreenUtils;
import com.torrazo.emojikingdom.util.StatisticsUtil;

import java.util.Map;
import java.util.Set;

public class MyApplication extends MultiDexApplication {

    /**
     * Null until onCreate runs. Adapters read it in their field initializers, so they can only be
     * built after the application has been created.
     */
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * One LayoutParams object is created per application, and getLayoutParams returns that same
     * object every time, so a change made by one caller is seen by all.
     */
    private WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

    public int getScreenWidth() {
        return ScreenUtils.getScreenWidth(this);
    }

    /**
     * Converts a dp value to pixels using this application's display metrics.
     */
    public int dpToPx(int size) {
        return DensityUtils.dp2px(this, size);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any SDK setup, so code started from the callbacks below can already call
        // getInstance.
        instance = this;

        // Bugly
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);


        // The click handler, the message handler and the registration callback are all attached to
        // this one agent.
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setNotificationClickHandler(
                new UmengNotificationClickHandler() {
                    @Override
                    public void dealWithCustomAction(Context context, UMessage msg) {
                    }

                    @Override
                    public void openUrl(Context context, UMessage msg) {

                        // Built from the application context rather than an Activity, which is why
                        // FLAG_ACTIVITY_NEW_TASK is added before starting it. The second extra
                        // marks the page to show its share option.
                        Intent intent = new Intent(MyApplication.this, WebActivity.class);
                        intent.putExtra(WebActivity.URL, msg.url);
                        intent.putExtra(WebActivity.IS_SHOW_SHARE, 1);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }

                    @Override
                    public void openActivity(Context context, UMessage msg) {
                        try {
                            // The message names the target class by its fully qualified name. If
                            // that class cannot be found, the stack trace is printed and no screen
                            // opens.
                            Intent intent = new Intent(context,
                                    Class.forName(msg.activity));
                            putMessageExtras(intent, msg);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                    /**
                     * 提取推送中extra字段
                     */
                    private Intent putMessageExtras(Intent intent, UMessage uMessage) {
                        // When there are no extras to copy, the intent is returned unchanged, so
                        // the activity still opens without extras.
                        if (intent == null || uMessage == null || uMessage.extra == null) {
                            return intent;
                        }

                        Set<Map.Entry<String, String>> entrys = uMessage.extra.entrySet();
                        String activityExtraKey;
                        String activityExtraValue;
                        for (Map.Entry<String, String> entry : entrys) {
                            activityExtraKey = entry.getKey();
                            activityExtraValue = entry.getValue();

                            // Entries with a null key are skipped, but a null value is still put
                            // as an extra.
                            if (activityExtraKey == null) {
                                continue;
                            }
                            intent.putExtra(activityExtraKey, activityExtraValue);
                        }
                        return intent;
                    }
                });
        /**
         * 自定义消息的接收方式
         */
        mPushAgent.setMessageHandler(new UmengMessageHandler() {

            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                // Posts the flag write and the broadcast to the main looper, so both run on the
                // main thread whatever thread delivers the message.
                new Handler(getMainLooper()).post(() -> {
                    AppPrefs.setHasNewMsg(true);
                    // Only receivers registered for exactly this action string are notified that a
                    // new message has arrived.
                    sendBroadcast(new Intent("intent_action_check_has_mag"));
                });

            }
        });


        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                Log.e("---deviceToken---", deviceToken);
                // Saved statically for other readers. It stays null until registration succeeds.
                MyApplication.deviceToken = deviceToken;
                TokenUpdater.updateToken(MyApplication.this, deviceToken,null);
            }

            // A failure is ignored, so deviceToken stays null and no token is sent.
            @Override
            public void onFailure(String s, String s1) {

            }
        });

        // 上传日志统计
        StatisticsUtil.uploadStatistics();
        // ShareSDK
        MobSDK.init(this, "YOUR_MOB_APP_KEY","YOUR_MOB_APP_SECRET");
    }

    public static String deviceToken;
    public WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }
}
