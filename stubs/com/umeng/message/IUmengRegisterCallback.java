/*
 * Stand-in for the Umeng push SDK's IUmengRegisterCallback (not served by any registry): the outcome of
 * PushAgent.register, a device token or an error.
 */
package com.umeng.message;

public interface IUmengRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
