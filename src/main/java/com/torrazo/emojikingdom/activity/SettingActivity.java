/*
 * Settings screen that shows the storage root path, reveals logout and password change according
 * to login state, and flips three on/off preferences. onCreate reads each preference and sets the
 * selected state of its icon. Each toggle handler writes the opposite value and updates the icon
 * to match, so icon and stored value move together. Most handlers also record an analytics event
 * with a fixed name. The login checks use the util AppPrefs class by full name, while the toggles
 * use the imported config AppPrefs.
 */
package com.torrazo.emojikingdom.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.base.BaseActivity;
import com.torrazo.emojikingdom.config.AppPrefs;
import com.torrazo.emojikingdom.config.StoragePaths;
import com.torrazo.emojikingdom.floating.FloatWindowService;
import com.torrazo.emojikingdom.floating.FloatWindowManager;
import com.torrazo.emojikingdom.follow.TokenUpdater;
import com.torrazo.emojikingdom.util.CacheUtil;
import com.torrazo.emojikingdom.util.ShareUtil;
import com.torrazo.emojikingdom.util.ToastUtil;

public class SettingActivity extends BaseActivity {
    @BindView(R.id.tv_headTitle)
    TextView tv_headTitle;
    @BindView(R.id.ivListAnim)
    ImageView ivListAnim;
    @BindView(R.id.ivGifAnim)
    ImageView ivGifAnim;
    @BindView(R.id.ivShowFloat)
    ImageView ivShowFloat;
    @BindView(R.id.btn_logout)
    Button btn_logout;
    @BindView(R.id.llModifyPsd)
    LinearLayout llModifyPsd;
    @BindView(R.id.ivLineModifaPsd)
    ImageView ivLineModifaPsd;

    @BindView(R.id.tvPath)
    TextView tvPath;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        tv_headTitle.setText(R.string.setting);
        tvPath.setText(StoragePaths.ROOT_DIR);
        /**
         * 如果是登录的
         */
        if(com.torrazo.emojikingdom.util.AppPrefs.isLogin()){
            btn_logout.setVisibility(View.VISIBLE);
        }

        /**
         * 如果登录,且不是第三方登录的,可以修改密码
         */
        if(com.torrazo.emojikingdom.util.AppPrefs.isLogin()&&!com.torrazo.emojikingdom.util.AppPrefs.getUserInfo().isThirdLogin()){
            llModifyPsd.setVisibility(View.VISIBLE);
            ivLineModifaPsd.setVisibility(View.VISIBLE);
        }

        // Each icon's selected state mirrors its stored preference, which the click handlers below
        // keep in step.
        if (AppPrefs.isLoadAnimation()) {
            ivListAnim.setSelected(true);
        } else {
            ivListAnim.setSelected(false);
        }

        if (AppPrefs.isLoadGif()) {
            ivGifAnim.setSelected(true);
        } else {
            ivGifAnim.setSelected(false);
        }

        if (AppPrefs.isShowFloat()) {
            ivShowFloat.setSelected(true);
        } else {
            ivShowFloat.setSelected(false);
        }
    }

    @OnClick(R.id.iv_headLeft)
    void backClick() {
        finish();
    }

    @OnClick(R.id.ll_wodexingqu)
    void goToWodexingqu() {
        Intent intent = new Intent(this, MyInterestsActivity.class);
        startActivity(intent);
        MobclickAgent.onEvent(this, "emoji2_click_my_interest");
    }

    @OnClick(R.id.ll_about_us)
    void aboutUsClick() {
        Intent aboutIntent = new Intent(this, AboutUsActivity.class);
        startActivity(aboutIntent);
        MobclickAgent.onEvent(this, "emoji2_click_about_us");
    }

    @OnClick(R.id.ll_clear_cache)
    void clearCache() {
        // Memory and disk caches are both cleared before the success toast, which is shown without
        // checking any result.
        CacheUtil.clearMemoryCache(this);
        CacheUtil.clearDiskCache(this);
        ToastUtil.show(this,R.string.clear_cache_success);

        MobclickAgent.onEvent(this, "emoji2_click_clear_cache");
    }

    @OnClick(R.id.ll_check_update)
    void checkUpdateClick() {
        MobclickAgent.onEvent(this, "emoji2_click_check_update");
    }

    /**
     * 修改密码
     */
    @OnClick(R.id.llModifyPsd)
    void modifyPsd(){
        Intent intent = new Intent(this, ModifyPasswordActivity.class);
        // The stored user name is passed under the extra key "phone_number".
        intent.putExtra("phone_number", com.torrazo.emojikingdom.util.AppPrefs.getUserInfo().getUserName());
        startActivity(intent);
    }

    @OnClick(R.id.btn_logout)
    void logoutClick() {
        // Logging out clears the login flag and the three sync flags, sets the user-data-change
        // flag, ends a valid tencent session if one exists and closes the screen; when not logged
        // in it only shows a toast.
        if (com.torrazo.emojikingdom.util.AppPrefs.isLogin()) {
            // An empty token is sent, which replaces the stored token for this device after
            // logout; it is sent while still logged in, since updateToken needs the user name.
            TokenUpdater.updateToken(this,"",null);
            com.torrazo.emojikingdom.util.AppPrefs.setLogin(false);
            com.torrazo.emojikingdom.util.AppPrefs.setSyncEmojiG(false);
            com.torrazo.emojikingdom.util.AppPrefs.setSyncEmojiC(false);
            com.torrazo.emojikingdom.util.AppPrefs.setSyncWeiguanC(false);
            com.torrazo.emojikingdom.util.AppPrefs.setUserDataChange(true);
            MobclickAgent.onEvent(this, "emoji2_click_logout");
            // The tencent object may be null or hold no valid session, and logout is called only
            // when both checks pass.
            if(ShareUtil.tencent!=null&&ShareUtil.tencent.isSessionValid()) {
                ShareUtil.tencent.logout(this);
            }
            finish();
        } else {
            ToastUtil.show(this,"您还未登录");
        }
    }

    @OnClick(R.id.ivShowFloat)
    void openFloat() {
        // Turning the float off stops the service and hides the window, while turning it on starts
        // the service without calling hide or show here.
        if (AppPrefs.isShowFloat()) {
            AppPrefs.setShowFloat(false);
            ivShowFloat.setSelected(false);
            Intent intent = new Intent(this, FloatWindowService.class);
            stopService(intent);
            FloatWindowManager.hide();
            MobclickAgent.onEvent(this, "emoji2_click_close_float_button");
        } else {
            AppPrefs.setShowFloat(true);
            ivShowFloat.setSelected(true);
            Intent intent = new Intent(this, FloatWindowService.class);
            startService(intent);
            MobclickAgent.onEvent(this, "emoji2_click_open_float_button");
        }
    }

    @OnClick(R.id.ivListAnim)
    void openListAnim() {
        // Each press flips the stored flag; the search screen reads this same flag when deciding
        // on its scale-in list animation.
        if (AppPrefs.isLoadAnimation()) {
            AppPrefs.setLoadAnimation(false);
            ivListAnim.setSelected(false);
            MobclickAgent.onEvent(this, "emoji2_click_close_load_anim");
        } else {
            AppPrefs.setLoadAnimation(true);
            ivListAnim.setSelected(true);
            MobclickAgent.onEvent(this, "emoji2_click_open_load_anim");
        }
    }

    @OnClick(R.id.ivGifAnim)
    void openGifAnim() {
        // Same flip pattern as the list toggle, applied to the GIF preference.
        if (AppPrefs.isLoadGif()) {
            AppPrefs.setLoadGif(false);
            ivGifAnim.setSelected(false);
            MobclickAgent.onEvent(this, "emoji2_click_close_gif_anim");
        } else {
            AppPrefs.setLoadGif(true);
            ivGifAnim.setSelected(true);
            MobclickAgent.onEvent(this, "emoji2_click_open_gif_anim");
        }
    }
}
