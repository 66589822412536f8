/*
 * Stand-in for MobTech's MobSDK (not served by any registry): the init call that ShareSDK and SMSSDK
 * need; the stand-ins of both work without it, so it does nothing.
 */
package com.mob;

import android.content.Context;

public class MobSDK {

    public static void init(Context context, String appKey, String appSecret) {
    }
}
