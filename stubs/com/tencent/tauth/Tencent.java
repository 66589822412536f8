/*
 * Stand-in for the Tencent QQ SDK's Tencent entry class (not served by any registry). It keeps the QQ
 * session (token, expiry, openid) the app hands it. Login and sharing go through the QQ app, and this
 * host has none: login() and shareToQQ() answer onError, as on a device without QQ. As no QQ screen is
 * ever started, no activity result belongs to it: onActivityResultData handles none.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

public class Tencent {

    private final QQToken token = new QQToken();

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    public QQToken getQQToken() {
        return token;
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public void logout(Context context) {
        token.setAccessToken(null, null);
        token.setOpenId(null);
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        listener.onError(noQqClient());
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(noQqClient());
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private static UiError noQqClient() {
        return new UiError(-1, "您未安装QQ", "未找到QQ客户端");
    }
}
