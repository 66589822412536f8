/*
 * Stand-in for the Tencent QQ SDK's QQToken (not served by any registry): the app's QQ session, an
 * access token with its expiry time and the user's openid.
 */
package com.tencent.connect.auth;

public class QQToken {

    private String accessToken;
    private long expireTime;
    private String openId;

    /** expiresIn is in seconds from now. */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expireTime = accessToken == null ? 0 : System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public boolean isSessionValid() {
        return accessToken != null && openId != null && System.currentTimeMillis() < expireTime;
    }
}
