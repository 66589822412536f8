package com.torrazo.emojikingdom.collect;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.torrazo.emojikingdom.AppHost;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.activity.HomeActivity;
import com.torrazo.emojikingdom.database.DatabaseHelper;
import com.torrazo.emojikingdom.entity.CollectArticleEntity;
import com.torrazo.emojikingdom.entity.CollectClipEntity;
import com.torrazo.emojikingdom.entity.CollectGroupEntity;
import com.torrazo.emojikingdom.entity.DownloadClipEntity;
import com.torrazo.emojikingdom.entity.DownloadGroupEntity;
import com.torrazo.emojikingdom.entity.UserInfo;
import com.torrazo.emojikingdom.fragment.CollectFragment;
import com.torrazo.emojikingdom.util.AppPrefs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/** What the collect tests share: a signed-in user, the server's groups, posts, the collect tab, list rows. */
final class Collecting {
    private static int favorites;

    private Collecting() {
    }

    static String unique(String prefix) {
        return prefix + UUID.randomUUID().toString().substring(0, 8);
    }

    /**
     * Empties the collect and download tables: the app's database helper is a singleton that
     * outlives a test, so rows of earlier tests would still be there.
     */
    static void clearTables() throws Exception {
        ConnectionSource db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getConnectionSource();
        for (Class<?> table : new Class<?>[]{CollectClipEntity.class, CollectGroupEntity.class, CollectArticleEntity.class,
                DownloadClipEntity.class, DownloadGroupEntity.class}) {
            TableUtils.clearTable(db, table);
        }
    }

    /** A user the server knows, signed in on the app as LoginActivity leaves it. */
    static String signIn() throws Exception {
        String name = unique("u");
        AppHost.server().list("users").put(new JSONObject().put("userName", name).put("nickName", "昵称" + name)
                .put("icon", AppHost.server().baseUrl() + "files/collect_clip1.png"));
        UserInfo user = new UserInfo();
        user.setUserName(name);
        AppPrefs.saveUserInfo(user);
        AppPrefs.setLogin(true);
        return name;
    }

    /** The nth group of the server's seed that has at least images images (read, never changed). */
    static JSONObject seedGroup(int images, int nth) throws Exception {
        JSONArray groups = AppHost.server().list("groups");
        for (int i = 0; i < groups.length(); i++) {
            if (groups.getJSONObject(i).getJSONArray("images").length() >= images && nth-- == 0) {
                return groups.getJSONObject(i);
            }
        }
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
        String time = LocalDateTime.of(2024, 5, 1, 10, 0).plusSeconds(favorites++)
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        AppHost.server().list("favorites").put(new JSONObject().put("id", unique("f")).put("userName", user)
                .put("type", type).put("faceId", id).put("create_time", time));
    }

    /** Home, as an official install with storage mounted and granted, switched to the collect tab by its tab button. */
    static ActivityController<HomeActivity> openCollectTab() throws Exception {
        AppHost.install(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppPrefs.setChoiceMyInterests(true); // a returning user: no interests screen on top
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup();
        tap(home.get().findViewById(R.id.tab3));
        AppHost.pass(Duration.ofMillis(100));
        return home;
    }

    /** The collect tab's page index, chosen by its tab title: the view of the page fragment of type. */
    static View collectPage(HomeActivity home, int index, Class<? extends Fragment> type) {
        for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
            if (tab instanceof CollectFragment) {
                tap(((ViewGroup) tab.getView().findViewById(R.id.tabLayoutCollect)).getChildAt(index));
                AppHost.pass(Duration.ofMillis(500));
                for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(page)) {
                        return page.getView();
                    }
                }
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** An app installed on the device that takes shared images (ACTION_SEND image/*) in activity. */
    static void installImageReceiver(String packageName, String activity) throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName component = new ComponentName(packageName, activity);
        pm.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        pm.addIntentFilterForActivity(component, filter);
    }

    /** A tap, then the main looper runs (ButterKnife takes no second click before its queued reset runs). */
    static void tap(View view) {
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits as AppHost.waitFor does, letting time pass too (frames are drawn, delayed reloads run). */
    static void await(BooleanSupplier condition) {
        AppHost.waitFor(() -> {
            AppHost.pass(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    /** Row position of list, laid out as the screen shows it. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The data rows a list shows (no header, footer or loading row). */
    static int dataRows(RecyclerView list) {
        int rows = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows += list.getAdapter().getItemViewType(i) == 0 ? 1 : 0;
        }
        return rows;
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
