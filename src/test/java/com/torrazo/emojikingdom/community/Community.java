package com.torrazo.emojikingdom.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torrazo.emojikingdom.AppHost;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.activity.HomeActivity;
import com.torrazo.emojikingdom.entity.UserInfo;
import com.torrazo.emojikingdom.util.AppPrefs;
import com.torrazo.emojikingdom.util.PasswordEncoder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

/** What the community tests share: users and posts on the server, a signed-in user, the posts page, list rows. */
final class Community {
    static final String PASSWORD = "123456";
    private static int made;

    private Community() {
    }

    /** A new user on the server whose password is PASSWORD (kept as md5, as the app sends it); its user name. */
    static String user(String nickName) throws Exception {
        String name = String.format("139%08d", (System.nanoTime() / 1000 + made++) % 100000000);
        AppHost.server().list("users").put(new JSONObject().put("id", "u" + name).put("userName", name)
                .put("password", PasswordEncoder.md5Hex(PASSWORD)).put("nickName", nickName).put("icon", "")
                .put("mark", "签名").put("sex", 1).put("mobile", name).put("create_time", "2024-05-01 10:00:00"));
        return name;
    }

    /** name signed in on this device, as LoginActivity leaves a login. */
    static void signIn(String name) throws Exception {
        JSONObject user = AppHost.server().find("users", "userName", name);
        UserInfo info = new UserInfo();
        info.setUserName(name);
        info.setNickName(user.getString("nickName"));
        info.setMark(user.getString("mark"));
        info.setSex(user.getInt("sex"));
        AppPrefs.saveUserInfo(info);
        AppPrefs.setLogin(true);
    }

    /** A post of author on the server (approve 2: passed review) with the named server images; its id. */
    static String post(String author, String content, int approve, String... images) throws Exception {
        String id = "p" + System.nanoTime();
        JSONArray imgs = new JSONArray();
        for (String image : images) {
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
        AppHost.pass(java.time.Duration.ofMillis(100));
        return home;
    }

    /**
     * A tap, then the main looper runs as after it. Butter Knife's click debouncer is a static flag
     * that a tap clears until a post on the tapped view runs, which never happens for a view that is
     * not in a window here; it is set again as it would be on a device (and in a fresh process).
     */
    static void click(View view) throws Exception {
        view.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        freshProcess();
    }

    /** Butter Knife's click debouncer as a fresh process has it (each test is one). */
    static void freshProcess() throws Exception {
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** The shown fragment of class cls in activity's fragment tree. */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        T found = find(activity.getSupportFragmentManager().getFragments(), cls);
        assertNotNull(cls.getSimpleName(), found);
        return found;
    }

    private static <T extends Fragment> T find(java.util.List<Fragment> fragments, Class<T> cls) {
        for (Fragment fragment : fragments) {
            if (cls.isInstance(fragment)) {
                return cls.cast(fragment);
            }
            T child = fragment.isAdded() ? find(fragment.getChildFragmentManager().getFragments(), cls) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** The user pulls the list down: refresh starts it again from the first page. */
    static void pull(android.support.v4.widget.SwipeRefreshLayout refresh) throws Exception {
        java.lang.reflect.Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        refresh.setRefreshing(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    }

    /** The row at adapter position of list, scrolled to and laid out. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(android.app.Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The screen the app started last (taken off the list), which must be cls. */
    static Intent started(Class<?> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started, expected " + cls.getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
