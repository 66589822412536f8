package com.torrazo.emojikingdom.collect;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.torrazo.emojikingdom.AppHost;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.activity.HomeActivity;
import com.torrazo.emojikingdom.fragment.CollectFragment;
import com.torrazo.emojikingdom.util.AppPrefs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.UUID;

import apiserver.ApiServer;

/** What the collect tests share: the server's groups, posts and favourites, the collect tab. */
final class Collecting {
    /**
     * Call counter behind each favourite's create time. The shown code only ever increments it, so
     * favourites made later in the same run always get later times.
     */
    private static int favorites;

    private Collecting() {
    }

    /**
     * A UUID string starts with eight hex digits before its first dash, so unique("p") gives "p"
     * plus eight hex digits.
     */
    static String unique(String prefix) {
        return prefix + UUID.randomUUID().toString().substring(0, 8);
    }

    /** The nth group of the server's seed that has at least images images (read, never changed). */
    static JSONObject seedGroup(int images, int nth) throws Exception {
        JSONArray groups = AppHost.server().list("groups");
        for (int i = 0; i < groups.length(); i++) {
            // Because && short-circuits, nth is only counted down on groups with enough images.
            // nth = 1 returns the second such group, not the second group overall.
            if (groups.getJSONObject(i).getJSONArray("images").length() >= images && nth-- == 0) {
                return groups.getJSONObject(i);
            }
        }
        // An AssertionError makes a seed without enough such groups a test failure.
        throw new AssertionError("no such group in the seed");
    }

    /** A post by author on the server, with one image; under review, so it stays out of the public lists. */
    static JSONObject post(String author) throws Exception {
        ApiServer server = AppHost.server();
        String id = unique("p");
        JSONObject post = new JSONObject().put("id", id).put("userName", author).put("content", "帖子" + id)
                .put("create_time", "2024-05-01 12:00:00").put("share_url", server.baseUrl() + "share/article/" + id)
                .put("praise_num", 0).put("fav_num", 0).put("reply_num", 0).put("approve", 1)
                .put("imgs", new JSONArray().put(new JSONObject().put("id", id + "_0")
                        .put("url", server.baseUrl() + "files/collect_clip3.png").put("img_type", 1)));
        server.list("articles").put(post);
        return post;
    }

    /** A favourite of user on the server, as addFavorites keeps it, made a second after the one before. */
    static void favorite(String user, String type, String id) throws Exception {
        // The first call gets the base time and each later call one second more. The format
        // matches the create_time strings the posts use.
        String time = LocalDateTime.of(2024, 5, 1, 10, 0).plusSeconds(favorites++)
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        AppHost.server().list("favorites").put(new JSONObject().put("id", unique("f")).put("userName", user)
                .put("type", type).put("faceId", id).put("create_time", time));
    }

    /** Home, as an official install with storage granted, switched to the collect tab by its tab button. */
    static ActivityController<HomeActivity> openCollectTab() throws Exception {
        AppHost.install(true);
        AppPrefs.setChoiceMyInterests(true); // a returning user: no interests screen on top
        // Granted before setup, so Home's creation already sees storage as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup();
        AppHost.click(home.get().findViewById(R.id.tab3));
        // Lets the work posted by the tab click run before callers look for fragments.
        AppHost.pass(Duration.ofMillis(100));
        return home;
    }

    /** The collect tab's page index, chosen by its tab title: the view of the page fragment of type. */
    static View collectPage(HomeActivity home, int index, Class<? extends Fragment> type) {
        for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
            if (tab instanceof CollectFragment) {
                // The tab strip's children are in page order, so index picks the page. The 500 ms
                // pass lets the pager attach that page's fragment before the search below.
                AppHost.click(((ViewGroup) tab.getView().findViewById(R.id.tabLayoutCollect)).getChildAt(index));
                AppHost.pass(Duration.ofMillis(500));
                for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(page)) {
                        return page.getView();
                    }
                }
            }
        }
        // Reached when no CollectFragment is attached or its pages hold no fragment of type.
        throw new AssertionError("no page " + type.getSimpleName());
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
