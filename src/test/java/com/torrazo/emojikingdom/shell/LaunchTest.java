/*
 * Launches IntroActivity with the launcher's intent and follows three launches. The first run
 * shows the guide pages, a later run shows the cached splash ad with skip, and once no ad is
 * cached the plain loading image shows. It moves the fake clock with AppHost.pass and checks that
 * HomeActivity starts just after each timer runs out. A second test stores a SplashEntity in
 * AppPrefs before each launch. It then checks what a tap on the ad opens for each type, and that
 * an ad outside its start and end times is not shown.
 */
package com.torrazo.emojikingdom.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.torrazo.emojikingdom.AppHost;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.activity.EmojiDetailActivity;
import com.torrazo.emojikingdom.activity.HomeActivity;
import com.torrazo.emojikingdom.activity.IntroActivity;
import com.torrazo.emojikingdom.activity.SubjectDetailActivity;
import com.torrazo.emojikingdom.activity.WebActivity;
import com.torrazo.emojikingdom.entity.SplashEntity;
import com.torrazo.emojikingdom.util.AppPrefs;
import com.torrazo.emojikingdom.util.ScreenUtils;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.TimeZone;

/** The launcher screen, its guide pages, the cached splash ad and the ad cache's refresh. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private IntroActivity launch() {
        // This is a MAIN intent in the LAUNCHER category, the kind a home screen sends.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, IntroActivity.class);
        return Robolectric.buildActivity(IntroActivity.class, launcher).setup().get();
    }

    /**
     * peekNextStartedActivity leaves the queue unchanged, so this check does not consume a start
     * that a later assertion expects.
     */
    private boolean nothingStarted() {
        return shadowOf(app).peekNextStartedActivity() == null;
    }

    @Test
    public void guideThenCachedAdThenPlainSplash() throws Exception {
        // First launch after the install: the guide pages after the loading image.
        IntroActivity intro = launch();
        ViewPager pager = intro.findViewById(R.id.vp_intro);
        View skip = intro.findViewById(R.id.tvTiaoguo);
        // 2.1 s covers the loading image; after it the three guide pages and the skip button show.
        AppHost.pass(Duration.ofMillis(2100));
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, skip.getVisibility());
        // On the last page skip hides and nothing starts by itself; only the last page's own click
        // goes home.
        pager.setCurrentItem(2, false);
        AppHost.pass(Duration.ofMillis(100));
        assertEquals(View.GONE, skip.getVisibility());
        assertTrue(nothingStarted());
        View lastPage = null;
        // The last page is taken to be the pager child with a click listener; the loop keeps the
        // last match.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) {
                lastPage = pager.getChildAt(i);
            }
        }
        lastPage.performClick();
        AppHost.started(HomeActivity.class);
        assertTrue(intro.isFinishing());
        // Meanwhile the ad for the next launch was fetched from the server.
        String adImage = AppHost.server().list("splash").getJSONObject(0).getString("img_url");
        // The ad fetched during this launch is stored for the next launch.
        AppHost.waitFor(() -> adImage.equals(AppPrefs.getSplash().getImgUrl()));

        // Second launch: no guide; the cached ad on 80% of the screen, with skip, home after 3 s.
        JSONArray ads = AppHost.server().list("splash");
        // Empties the server's splash list, so the refresh during the second launch must clear the
        // cache. The finally block puts the list back for the third launch.
        AppHost.server().data.put("splash", new JSONArray());
        try {
            intro = launch();
            View ad = intro.findViewById(R.id.iv_splash);
            assertTrue(ad.hasOnClickListeners());
            // The ad view takes 80% of the screen height, truncated: a 1920 px screen gives (int)
            // 1536.0 = 1536.
            assertEquals((int) (0.8 * ScreenUtils.getScreenHeight(app)), ad.getLayoutParams().height);
            assertEquals(View.VISIBLE, intro.findViewById(R.id.tvTiaoguo).getVisibility());
            // Nothing starts at 2.9 s, and Home starts by 3.1 s, so the ad timer is 3 s.
            AppHost.pass(Duration.ofMillis(2900));
            assertTrue(nothingStarted());
            AppHost.pass(Duration.ofMillis(200));
            AppHost.started(HomeActivity.class);
            // The server has no ad now: the cache is cleared.
            AppHost.waitFor(() -> AppPrefs.getSplash().getImgUrl().isEmpty());
        } finally {
            AppHost.server().data.put("splash", ads);
        }

        // Third launch: the plain loading image, home after 2 s.
        intro = launch();
        assertFalse(intro.findViewById(R.id.iv_splash).hasOnClickListeners());
        assertEquals(View.GONE, intro.findViewById(R.id.tvTiaoguo).getVisibility());
        // Nothing starts at 1.9 s, and Home starts by 2.1 s, so the plain timer is 2 s.
        AppHost.pass(Duration.ofMillis(1900));
        assertTrue(nothingStarted());
        AppHost.pass(Duration.ofMillis(200));
        AppHost.started(HomeActivity.class);
    }

    /**
     * Formats a time as yyyy-MM-dd HH:mm:ss in GMT+8. The zone is fixed, so the stored window does
     * not depend on the zone of the machine running the tests.
     */
    private static String at(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return format.format(new Date(millis));
    }

    /** A cached ad of this type and content, shown from start to end (ms from now). */
    private IntroActivity launchWithAd(String type, String content, long start, long end) throws Exception {
        SplashEntity splash = new SplashEntity();
        splash.setId("9");
        splash.setImgUrl(AppHost.server().baseUrl() + "files/splash_ad.png");
        splash.setType(type);
        splash.setContent(content);
        splash.setIsShare(1);
        // start and end are offsets from now; for example, -hour and hour give a window that is
        // open now and closes in an hour.
        splash.setStartTime(at(System.currentTimeMillis() + start));
        splash.setEndTime(at(System.currentTimeMillis() + end));
        AppPrefs.saveSplash(splash);
        return launch();
    }

    @Test
    public void adTapOpensWhatItsTypeNames() throws Exception {
        com.torrazo.emojikingdom.config.AppPrefs.checkVersionUpdated(); // this version was started before
        long hour = 3600 * 1000;

        launchWithAd("face_detail", "7", -hour, hour).findViewById(R.id.iv_splash).performClick();
        assertEquals("7", AppHost.started(EmojiDetailActivity.class).getStringExtra("emoji_id"));
        // Each ad tap starts its target first and then Home, so both starts are taken in that
        // order.
        AppHost.started(HomeActivity.class);

        launchWithAd("face_zt", "8", -hour, hour).findViewById(R.id.iv_splash).performClick();
        assertEquals("8", AppHost.started(SubjectDetailActivity.class).getStringExtra("subject_id"));
        AppHost.started(HomeActivity.class);

        launchWithAd("html", "http://127.0.0.1:9/page.html", -hour, hour).findViewById(R.id.iv_splash).performClick();
        Intent web = AppHost.started(WebActivity.class);
        assertEquals("http://127.0.0.1:9/page.html", web.getStringExtra(WebActivity.URL));
        // IS_SHOW_SHARE is read here as an int, 1 from setIsShare(1), while About sends it as a
        // boolean.
        assertEquals(1, web.getIntExtra(WebActivity.IS_SHOW_SHARE, 0));
        AppHost.started(HomeActivity.class);

        launchWithAd("face_change", "", -hour, hour).findViewById(R.id.iv_splash).performClick();
        assertTrue(AppHost.started(HomeActivity.class).getBooleanExtra(HomeActivity.OPEN_FACE_CAMERA, false));
        launchWithAd("face_funny", "", -hour, hour).findViewById(R.id.iv_splash).performClick();
        assertTrue(AppHost.started(HomeActivity.class).getBooleanExtra(HomeActivity.OPEN_FACE_FUNNY, false));
        // Four seconds is past the 3 s ad timer, so an empty queue shows the timer was cancelled.
        AppHost.pass(Duration.ofSeconds(4));
        assertTrue("a face_* tap leaves no timer to go home again", nothingStarted());

        // not_for: the tap does nothing; skip goes home at once.
        IntroActivity intro = launchWithAd("not_for", "", -hour, hour);
        intro.findViewById(R.id.iv_splash).performClick();
        assertTrue(nothingStarted());
        intro.findViewById(R.id.tvTiaoguo).performClick();
        AppHost.started(HomeActivity.class);
        AppHost.pass(Duration.ofSeconds(4));
        assertTrue("skip leaves no timer to go home again", nothingStarted());

        // Outside its time window (ended, not yet begun) no ad shows.
        assertFalse(launchWithAd("face_detail", "7", -2 * hour, -hour).findViewById(R.id.iv_splash).hasOnClickListeners());
        assertFalse(launchWithAd("face_detail", "7", hour, 2 * hour).findViewById(R.id.iv_splash).hasOnClickListeners());
        // Three seconds passes the 2 s plain timer of both launches, so Home starts twice and then
        // nothing is left queued.
        AppHost.pass(Duration.ofSeconds(3));
        AppHost.started(HomeActivity.class);
        AppHost.started(HomeActivity.class);
        assertNull(shadowOf(app).peekNextStartedActivity());
    }
}
