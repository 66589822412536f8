/*
 * Shows the launch screen, then opens HomeActivity in one of three ways: after a fixed delay,
 * through guide pages when a version update is reported, or through a promotional splash image
 * whose tap target depends on its type. onCreate binds the views and calls setupSplash, which
 * picks one of these paths and then calls loadSplashConfig to fetch and store the splash config.
 * The autoTurnHome flag is shared between the delayed runnables from turnHomeView and every path
 * that leaves the screen. Clearing it stops a pending timer from opening HomeActivity a second
 * time, and onDestroy cancels the runnables still queued on homeHandler.
 */
package com.torrazo.emojikingdom.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.base.BaseActivity;
import com.torrazo.emojikingdom.entity.SplashEntity;
import com.torrazo.emojikingdom.network.ApiCallback;
import com.torrazo.emojikingdom.network.EmojiApiClient;
import com.torrazo.emojikingdom.util.AppPrefs;
import com.torrazo.emojikingdom.util.ImageLoader;
import com.torrazo.emojikingdom.util.JsonUtil;
import com.torrazo.emojikingdom.util.LogUtil;
import com.torrazo.emojikingdom.util.ScreenUtils;
import com.yt.in.Kmtm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntroActivity extends BaseActivity {

    @BindView(R.id.vp_intro)
    ViewPager vp_intro;
    @BindView(R.id.tvTiaoguo)
    TextView tvTiaoguo;
    /**
     * Page views for the pager are built in showGuideView and stay null until then;
     * GuidePagerAdapter.getCount reports null as zero pages.
     */
    private List<View> guideViews;
    @BindView(R.id.ll_dots)
    LinearLayout ll_dots;
    @BindView(R.id.iv_intro)
    ImageView iv_intro;
    @BindView(R.id.iv_splash)
    ImageView iv_splash;
    /**
     * Cleared once any path has left for another screen; the runnable posted by turnHomeView
     * checks it before calling goHome.
     */
    private boolean autoTurnHome = true;
    /**
     * One handler holds the auto-navigation timers so onDestroy can cancel them together.
     */
    private final Handler homeHandler = new Handler();
    /**
     * One guide page is built per entry; the last index is the page that hides the skip label and
     * goes home when tapped.
     */
    private final int[] guideImages = new int[]{
            R.drawable.guide_1,
            R.drawable.guide_2,
            R.drawable.guide_3,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Kmtm.initialize(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_intro);
        // Must follow setContentView so the views can be found; setupSplash uses them right away.
        ButterKnife.bind(this);
        setupSplash();
    }

    private void setupSplash() {
        try {
            // Reads the channel from the application meta-data; any failure, including absent
            // meta-data, falls back to the default loading image in the catch below.
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(
                    getPackageName(), PackageManager.GET_META_DATA);
            String channelValue = appInfo.metaData.getString("UMENG_CHANNEL");
            // One channel value gets its own background resource, and every other value loads the
            // default image through ImageLoader.
            if ("huawei".equals(channelValue)) {
                iv_intro.setBackgroundResource(R.drawable.pic_jiazai_huawei);
            } else {
                ImageLoader.loadResourceImage(IntroActivity.this, iv_intro, R.drawable.pic_jiazai);
            }
        } catch (Exception e) {
            ImageLoader.loadResourceImage(IntroActivity.this, iv_intro, R.drawable.pic_jiazai);
        }
        // Guide pages appear 2000 ms after launch only when the config AppPrefs reports a version
        // update and at least one guide image exists; otherwise the stored splash decides the
        // delay.
        if (com.torrazo.emojikingdom.config.AppPrefs.checkVersionUpdated() && guideImages.length > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showGuideView();
                }
            }, 2000);
        } else {
            final SplashEntity splash = AppPrefs.getSplash();
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            // The splash is shown only when it has an image URL and the current time lies strictly
            // between its start and end times, both read as yyyy-MM-dd HH:mm:ss in GMT+8; an empty
            // URL short-circuits before any parsing.
            try {
                if (!TextUtils.isEmpty(splash.getImgUrl()) && sdf.parse(splash.getEndTime()).getTime() > System.currentTimeMillis() && sdf.parse(splash.getStartTime()).getTime() < System.currentTimeMillis()) {
                    RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) iv_splash.getLayoutParams();
                    // For example, a screen 1920 px tall gives the splash image 0.8 × 1920 = 1536
                    // px.
                    layout.height = (int) (0.8 * ScreenUtils.getScreenHeight(this));
                    iv_splash.setLayoutParams(layout);
                    ImageLoader.loadImage(IntroActivity.this, iv_splash, splash.getImgUrl(), 0, 0);
                    // The skip label appears only with a splash, and tapping it goes home through
                    // doClose.
                    tvTiaoguo.setVisibility(View.VISIBLE);
                    iv_splash.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // For the detail, subject and web types, goHome starts HomeActivity
                            // and finishes this screen before the target is started, so the target
                            // opens above home.
                            if ("face_detail".equals(splash.getType())) {
                                goHome();
                                Intent intent = new Intent(IntroActivity.this, EmojiDetailActivity.class);
                                intent.putExtra("emoji_id", splash.getContent());
                                startActivity(intent);
                            } else if ("face_zt".equals(splash.getType())) {
                                goHome();
                                Intent intent = new Intent(IntroActivity.this, SubjectDetailActivity.class);
                                intent.putExtra("subject_id", splash.getContent());
                                startActivity(intent);
                            } else if ("html".equals(splash.getType())) {
                                goHome();
                                Intent intent = new Intent(IntroActivity.this, WebActivity.class);
                                intent.putExtra(WebActivity.URL, splash.getContent());
                                intent.putExtra(WebActivity.IS_SHOW_SHARE, splash.getIsShare());
                                startActivity(intent);
                            } else if ("not_for".equals(splash.getType())) {
                                // no action for this splash type
                            } else if ("face_change".equals(splash.getType())) {
                                // These types open HomeActivity with a flag extra instead of
                                // calling goHome, so autoTurnHome is cleared here to keep the
                                // pending timer from starting home again.
                                autoTurnHome = false;
                                Intent intent = new Intent(IntroActivity.this, HomeActivity.class);
                                intent.putExtra(HomeActivity.OPEN_FACE_CAMERA, true);
                                startActivity(intent);
                                finish();
                            } else if ("face_funny".equals(splash.getType())) {
                                autoTurnHome = false;
                                Intent intent = new Intent(IntroActivity.this, HomeActivity.class);
                                intent.putExtra(HomeActivity.OPEN_FACE_FUNNY, true);
                                startActivity(intent);
                                finish();
                            }
                        }
                    });
                    // With a splash shown the screen waits 3000 ms; a not_for tap or an unmatched
                    // type leaves this timer running.
                    turnHomeView(3000);
                } else
                    turnHomeView(2000);
            } catch (ParseException e) {
                e.printStackTrace();
                // Either time failing to parse falls back to the plain 2000 ms delay.
                turnHomeView(2000);
            }
        }
        // This runs after the splash for this launch was already read from AppPrefs.getSplash, so
        // whatever it stores does not change what is on screen now.
        loadSplashConfig();
    }

    /**
     * The skip label's handler, wired with debouncing by the binder; it leaves at once and disarms
     * the timer through goHome.
     */
    @OnClick(R.id.tvTiaoguo)
    void doClose() {
        goHome();
    }

    /**
     * 展示引导页
     */
    public void showGuideView() {
        // Fades out the loading image before the pager takes its place.
        iv_intro.setAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha_dismiss));
        iv_intro.setVisibility(View.GONE);
        guideViews = new ArrayList<>();
        for (int i = 0; i < guideImages.length; i++) {
            ImageView iv = new ImageView(this);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setBackgroundResource(guideImages[i]);
            // Only the last page is clickable, which finishes the guide.
            if (i == guideImages.length - 1) {
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goHome();
                    }
                });
            }
            guideViews.add(iv);
        }
        tvTiaoguo.setVisibility(View.VISIBLE);
        // guideViews must be filled before the adapter is set, because the adapter reads its size
        // and pages from that list.
        vp_intro.setAdapter(new GuidePagerAdapter());
        vp_intro.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With three guide images, selecting position 2 hides the skip label since that
                // page already goes home on tap; positions 0 and 1 show the label.
                if (position == guideImages.length - 1) {
                    tvTiaoguo.setVisibility(View.GONE);
                } else {
                    tvTiaoguo.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
    }

    /**
     * 引导页Adapter
     */
    public class  GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Zero until showGuideView has built the list.
            return guideViews != null ? guideViews.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page is keyed by its own view, which is what instantiateItem returns.
            return arg0 == arg1;
        }


        /**
         * Adds the page view at child index 0 of the pager and returns it as the page key;
         * destroyItem removes the same list entry by position.
         */
        @Override
        public Object instantiateItem(View arg0, int arg1) {
            ((ViewPager) arg0).addView(guideViews.get(arg1), 0);
            return guideViews.get(arg1);
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(guideViews.get(arg1));
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, so restoreState has nothing to read.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }

        @Override
        public void finishUpdate(View arg0) {
        }

    }

    /**
     * Schedules the automatic move to HomeActivity; the runnable does nothing if another path has
     * already left, since autoTurnHome is then false.
     */
    public void turnHomeView(int delay) {
        homeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (autoTurnHome) {
                    goHome();
                }
            }
        }, delay);
    }

    private void goHome() {
        // Cleared before leaving so any timer still queued on homeHandler does nothing.
        autoTurnHome = false;
        Intent intent = new Intent(IntroActivity.this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every runnable posted to homeHandler, so no delayed goHome fires
        // after the activity is gone.
        homeHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 加载闪屏广告配置
     */
    private void loadSplashConfig() {
        // The result only reaches AppPrefs through saveSplash, and onError leaves the stored value
        // as it was.
        EmojiApiClient.requestApi("bqms/api/v2/screen", null, new ApiCallback() {

            @Override
            public void onSuccess(String content) {
                LogUtil.log("adlist_____", content);
                List<SplashEntity> entities = new ArrayList<SplashEntity>();
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    int status = jsonObject.getInt("status");
                    String message = jsonObject.getString("message");
                    // Only status 200 with a non-empty data array stores a real entry; an empty
                    // array or another status stores a blank SplashEntity, and a JSONException
                    // stores nothing.
                    if (status == 200) {
                        JSONArray jsonArr = jsonObject.getJSONArray("data");
                        if (jsonArr != null && jsonArr.length() > 0) {
                            for (int i = 0, len = jsonArr.length(); i < len; i++) {
                                JSONObject jsonObj = jsonArr.getJSONObject(i);
                                SplashEntity splash = new SplashEntity();
                                splash.setContent(JsonUtil.optString(jsonObj, "content"));
                                splash.setType(JsonUtil.optString(jsonObj, "for_type"));
                                splash.setImgUrl(JsonUtil.optString(jsonObj, "img_url"));
                                splash.setId(JsonUtil.optString(jsonObj, "id"));
                                splash.setStartTime(JsonUtil.optString(jsonObj, "start_time"));
                                splash.setEndTime(JsonUtil.optString(jsonObj, "end_time"));
                                splash.setIsShare(JsonUtil.optInt(jsonObj, "is_share"));
                                entities.add(splash);
                            }
                            // Every entry is parsed but only the first is kept, so three items in
                            // data store item 0.
                            AppPrefs.saveSplash(entities.get(0));
                        } else {
                            AppPrefs.saveSplash(new SplashEntity());
                        }
                    } else {
                        AppPrefs.saveSplash(new SplashEntity());
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex) {

            }
        });
    }
}
