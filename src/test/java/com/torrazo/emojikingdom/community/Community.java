package com.torrazo.emojikingdom.community;

import static org.junit.Assert.assertNotNull;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.torrazo.emojikingdom.AppHost;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.activity.HomeActivity;
import com.torrazo.emojikingdom.util.AppPrefs;
import com.torrazo.emojikingdom.util.PasswordEncoder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;

/** What the community tests share: users, posts and follows on the server, the posts page, its fragments. */
final class Community {
    static final String PASSWORD = "123456";
    private static int made;

    private Community() {
    }

    /** A new user on the server whose password is PASSWORD (kept as md5, as the app sends it); its user name. */
    static String user(String nickName) throws Exception {
        // The name is "139" plus eight digits taken from the clock in microseconds plus a counter,
        // so two calls in the same microsecond still differ. Example: 123456789012 µs with made 0
        // gives 56789012, so the name is "13956789012".
        String name = String.format("139%08d", (System.nanoTime() / 1000 + made++) % 100000000);
        AppHost.server().list("users").put(new JSONObject().put("id", "u" + name).put("userName", name)
                .put("password", PasswordEncoder.md5Hex(PASSWORD)).put("nickName", nickName).put("icon", "")
                .put("mark", "签名").put("sex", 1).put("mobile", name).put("create_time", "2024-05-01 10:00:00"));
        return name;
    }

    /** A post of author on the server (approve 2: passed review) with the named server images; its id. */
    static String post(String author, String content, int approve, String... images) throws Exception {
        String id = "p" + System.nanoTime();
        JSONArray imgs = new JSONArray();
        for (String image : images) {
            // Each image id is the post id followed by the file name, for example "p123" and
            // "post_cat.png" give "p123post_cat.png". The url points at the server's files/
            // folder.
            imgs.put(new JSONObject().put("id", id + image).put("url", AppHost.server().baseUrl() + "files/" + image).put("img_type", 1));
        }
        AppHost.server().list("articles").put(new JSONObject().put("id", id).put("userName", author).put("content", content)
                .put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                .put("praise_num", 0).put("reply_num", 0).put("approve", approve).put("imgs", imgs));
        return id;
    }

    /** user follows target on the server. */
    static void follow(String user, String target) throws Exception {
        AppHost.server().list("follows").put(new JSONObject().put("user", user).put("target", target));
    }

    static boolean follows(String user, String target) throws Exception {
        JSONArray follows = AppHost.server().list("follows");
        for (int i = 0; i < follows.length(); i++) {
            // A follow counts only when both its user and its target match. Direction matters, so
            // follows(a, b) says nothing about b following a.
            if (user.equals(follows.getJSONObject(i).optString("user")) && target.equals(follows.getJSONObject(i).optString("target"))) {
                return true;
            }
        }
        return false;
    }

    /** Home as an official install shows it, switched to the posts page ("围观") by its tab. */
    static HomeActivity postsPage() throws Exception {
        AppHost.install(true);
        AppPrefs.setChoiceMyInterests(true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // Lets 100 ms of app time pass after the tab switch, before callers look up the page's
        // fragments.
        AppHost.pass(java.time.Duration.ofMillis(100));
        return home;
    }

    /** The shown fragment of class cls in activity's fragment tree. */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        T found = find(activity.getSupportFragmentManager().getFragments(), cls);
        // Fails the test, naming the class, instead of handing back null.
        assertNotNull(cls.getSimpleName(), found);
        return found;
    }

    /**
     * Depth-first and in list order: a fragment is checked before its children, and the first
     * match wins. Returns null when nothing matches.
     */
    private static <T extends Fragment> T find(java.util.List<Fragment> fragments, Class<T> cls) {
        for (Fragment fragment : fragments) {
            if (cls.isInstance(fragment)) {
                return cls.cast(fragment);
            }
            // Only added fragments have their child manager read. Fragments that are not attached
            // are skipped along with their children.
            T child = fragment.isAdded() ? find(fragment.getChildFragmentManager().getFragments(), cls) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }
}
