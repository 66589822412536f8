/*
 * Stand-in for the Tencent QQ SDK's UserInfo (not served by any registry). The QQ user-info service
 * cannot be reached from here, so getUserInfo answers onError, as the SDK does when its request fails.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {

    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        listener.onError(new UiError(-1, "获取QQ用户信息失败", "无法连接QQ服务"));
    }
}
