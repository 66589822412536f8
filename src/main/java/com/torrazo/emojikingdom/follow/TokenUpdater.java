/*
 * Sends a token to the server for the logged-in user and reports success through an optional
 * callback. Nothing is sent when no user is logged in, and a non-200 reply or a parse error ends
 * without calling the callback.
 */
package com.torrazo.emojikingdom.follow;

import android.content.Context;

import com.torrazo.emojikingdom.network.ApiCallback;
import com.torrazo.emojikingdom.network.EmojiApiClient;
import com.torrazo.emojikingdom.util.AppPrefs;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新token
 */
public class TokenUpdater {

    public interface TokenCallback {

        void onTokenUpdated();
    }

    public static void updateToken(final Context context, final String token, final TokenCallback callback) {

        if (AppPrefs.isLogin()) {

            HashMap<String, String> params = new HashMap<>();
            params.put("userName", AppPrefs.getUserInfo().getUserName());
            params.put("token", token);

            EmojiApiClient.requestApi("bqms/api/v2/updateToken", params, new ApiCallback() {
                @Override
                public void onSuccess(String json) {

                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        int status = jsonObject.getInt("status");
                        // A reply without message throws here and skips the callback even at
                        // status 200.
                        String message = jsonObject.getString("message");
                        if (status == 200) {
                            // callback may be null; callers that need no notice can pass null.
                            if (callback != null) {
                                callback.onTokenUpdated();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex) {
                }
            });
        }
    }

}
