/*
 * Sends follow and unfollow requests from the current user for a target user name and spreads a
 * successful change. Both paths post both names to the API and treat status 200 as success. They
 * then call the caller's callback, set a flag to refresh post and follow counts, and broadcast the
 * target's new follow state. Any other status shows the server's message as a toast. Unfollow
 * sends its request only after the user confirms a dialog.
 */
package com.torrazo.emojikingdom.follow;

import android.content.Context;
import android.content.Intent;

import com.torrazo.emojikingdom.dialog.ConfirmDialog;
import com.torrazo.emojikingdom.network.ApiCallback;
import com.torrazo.emojikingdom.network.EmojiApiClient;
import com.torrazo.emojikingdom.util.AppPrefs;
import com.torrazo.emojikingdom.util.ToastUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注、取消关注
 */
public class FollowManager {

    /**
     * Invoked only on a status 200 response.
     */
    public interface FollowCallback {

        void onFollowChanged();
    }

    public static void follow(final Context context, final String userIsBeFollowed, final FollowCallback callback) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("userName", AppPrefs.getUserInfo().getUserName());
        params.put("user_be_follow", userIsBeFollowed);

        EmojiApiClient.requestApi("bqms/api/v2/addFollow", params, new ApiCallback() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int status = jsonObject.getInt("status");
                    // The response must carry both status and message; if message is missing,
                    // getString throws and even a 200 response reaches neither the callback nor
                    // the broadcast.
                    String message = jsonObject.getString("message");
                    if (status == 200) {
                        // callback is used without a null check, so callers must pass one.
                        callback.onFollowChanged();
                        AppPrefs.setUpdatePostsAndFollowNum(true);
                        // 通知其它页面关注状态变化
                        Intent intent = new Intent("intent_action_refresh_follow_state");
                        intent.putExtra("user_name", userIsBeFollowed);
                        // true here and false in unfollow, so receivers of the shared action tell
                        // the two apart by this extra.
                        intent.putExtra("user_is_followed", true);
                        context.sendBroadcast(intent);
                    } else {
                        ToastUtil.show(context, message);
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

    public static void unfollow(final Context context, final String userIsBeFollowed, final FollowCallback callback) {
        // The request is built and sent only inside onConfirm; cancelling sends nothing.
        ConfirmDialog confirmDialog = new ConfirmDialog(context, new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {

                HashMap<String, String> params = new HashMap<>();
                params.put("userName", AppPrefs.getUserInfo().getUserName());
                params.put("user_be_follow", userIsBeFollowed);

                EmojiApiClient.requestApi("bqms/api/v2/delFollow", params, new ApiCallback() {
                    @Override
                    public void onSuccess(String json) {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            int status = jsonObject.getInt("status");
                            String message = jsonObject.getString("message");
                            if (status == 200) {
                                callback.onFollowChanged();
                                AppPrefs.setUpdatePostsAndFollowNum(true);
                                // 通知其它页面关注状态变化
                                Intent intent = new Intent("intent_action_refresh_follow_state");
                                intent.putExtra("user_name", userIsBeFollowed);
                                intent.putExtra("user_is_followed", false);
                                context.sendBroadcast(intent);
                            } else {
                                ToastUtil.show(context, message);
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

            @Override
            public void onCancel() {

            }
        });
        confirmDialog.setContent("确定不再关注此人吗？");
        confirmDialog.setOkText("确定");
        confirmDialog.show();
    }
}
