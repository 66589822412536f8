/*
 * Stand-in for the Umeng push SDK's UmengNotificationClickHandler (not served by any registry): called
 * when the user taps a push notification, by the action the message asks for; does nothing unless
 * overridden.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    public void dealWithCustomAction(Context context, UMessage msg) {
    }

    /**
     * This stub does nothing here, unlike the SDK, which opens msg.url.
     */
    public void openUrl(Context context, UMessage msg) {
    }

    public void openActivity(Context context, UMessage msg) {
    }
}
