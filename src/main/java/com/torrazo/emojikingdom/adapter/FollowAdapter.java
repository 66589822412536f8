/*
 * Fills a list of users with a nickname, an avatar and a follow toggle. Each row's button shows
 * the item's current follow state. When the user is logged in, tapping it asks FollowManager to
 * follow or unfollow by user name, and the callback then flips the button's selected state and
 * label, updates the UserInfo item and shows a toast. When logged out, a tap opens the
 * login-required dialog instead.
 */
package com.torrazo.emojikingdom.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.dialog.ConfirmDialog;
import com.torrazo.emojikingdom.entity.UserInfo;
import com.torrazo.emojikingdom.follow.FollowManager;
import com.torrazo.emojikingdom.util.AppPrefs;
import com.torrazo.emojikingdom.util.ImageLoader;
import com.torrazo.emojikingdom.util.ToastUtil;

import java.util.List;

public class FollowAdapter extends BaseQuickAdapter {
    /**
     * The hosting activity is passed to FollowManager, the login dialog and the toasts.
     */
    private Activity activity;
    private boolean hideFollowButton;
    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        // Items are cast to UserInfo, so the list must hold only UserInfo objects or binding
        // throws ClassCastException.
        bindItem(holder, (UserInfo) item);
    }

    public FollowAdapter(List<UserInfo> data, Activity activity) {
        super(R.layout.list_item_follow, data);
        this.activity = activity;
    }

    protected void bindItem(final BaseViewHolder holder, final UserInfo user) {
        // The nickname is parsed as HTML, so markup in it is rendered rather than shown as text.
        holder.setText(R.id.tvUserName, Html.fromHtml(user.getNickName()));
        ImageLoader.loadImage(mContext, holder.getView(R.id.ivAvatar), user.getIcon(),
                R.drawable.pic_loading_emoji, R.drawable.icon_personal_center);

        final TextView followButton = holder.getView(R.id.tvFollow);

        if(hideFollowButton){
            followButton.setVisibility(View.INVISIBLE);
        }else{
            // Both branches set the selection and the label because row views are reused and may
            // still show another user's state.
            if (user.isFollow()) {
                followButton.setSelected(true);
                followButton.setText(R.string.quxiaoguanzhu);
            } else {
                followButton.setSelected(false);
                followButton.setText(R.string.jiaguanzhu);
            }
        }

        // A new listener is set on every bind, replacing the one left by the previous item shown
        // in this row.
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppPrefs.isLogin()) {
                    // The follow state is read at tap time, so after a successful follow the next
                    // tap on the same row unfollows.
                    if (!user.isFollow()) {
                        FollowManager.follow(activity, user.getUserName(), new FollowManager.FollowCallback() {
                            @Override
                            public void onFollowChanged() {
                                followButton.setSelected(true);
                                followButton.setText(R.string.quxiaoguanzhu);
                                // Updating the item keeps the state right when the row is bound
                                // again after scrolling.
                                user.setFollow(true);
                                ToastUtil.showToast(activity, R.string.guanzhuchenggong);
                            }
                        });
                    } else {
                        FollowManager.unfollow(activity, user.getUserName(), new FollowManager.FollowCallback() {
                            @Override
                            public void onFollowChanged() {
                                followButton.setSelected(false);
                                followButton.setText(R.string.jiaguanzhu);
                                user.setFollow(false);
                                ToastUtil.showToast(activity, R.string.quxiaoguanzhuchenggong);
                            }
                        });
                    }
                } else {
                    ConfirmDialog.showLoginRequired(activity);
                }
            }
        });
    }
}
