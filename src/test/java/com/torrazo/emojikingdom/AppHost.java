package com.torrazo.emojikingdom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrazo.emojikingdom.entity.UserInfo;
import com.torrazo.emojikingdom.network.EmojiApiClient;
import com.torrazo.emojikingdom.util.AppPrefs;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/**
 * What the start and the tests share: the server stand-in the app is pointed at, the host arranged as
 * Android arranges an installed app, the activities the app starts, and waiting for async work; a user's
 * taps, pulls and list rows, a logged-in user, apps that take shared images.
 */
public final class AppHost {
    private static ApiServer server;
    private static int users;

    private AppHost() {
    }

    /** The server stand-in, started once per run; the app's requests go to it from now on. */
    public static ApiServer server() throws Exception {
        // Started once per JVM and kept across tests. The property is set on every call because
        // each test's application sets up again.
        if (server == null) {
            server = ApiServer.start();
        }
        System.setProperty(EmojiApiClient.BASE_URL_PROPERTY, server.baseUrl());
        return server;
    }

    /**
     * Installs the app as a device holds it: with an ordinary signing certificate (not the one the app
     * checks for), and, when fromMarket, installed by an app market rather than side-loaded.
     */
    public static void install(boolean fromMarket) throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        PackageInfo info = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_META_DATA);
        // A certificate other than the one the app checks, so the app sees an ordinary install.
        info.signatures = new Signature[]{new Signature("ordinary certificate".getBytes())};
        shadowOf(pm).installPackage(info);
        // A null installer means side-loaded.
        pm.setInstallerPackageName(app.getPackageName(), fromMarket ? "com.android.vending" : null);
    }

    /** Lets time pass on the main thread: delayed posts (splash, carousel) run. */
    public static void pass(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /**
     * Runs the main looper, letting time pass (frames are drawn, delayed posts run), until condition holds:
     * server replies and tasks arrive from other threads.
     */
    public static void waitFor(BooleanSupplier condition) {
        // Wall-clock deadline of 15 s.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            // Advances the main looper by 20 ms, then sleeps 20 ms of real time so other threads
            // (server, AsyncTask) can progress.
            pass(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The screen the app started last (taken off the list), which must be cls. */
    public static Intent started(Class<?> cls) {
        // Takes the intent off the queue, so a second call sees the next one started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started, expected " + cls.getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The activity the app started last, created and shown as Android would; it must be of type cls. */
    public static <T extends Activity> T next(Class<T> cls) {
        // setup() runs create, start, resume and makes the activity visible.
        return Robolectric.buildActivity(cls, started(cls)).setup().get();
    }

    /**
     * A tap, then the main looper runs as after it. Butter Knife's click debouncer is a static flag
     * that a tap clears until a post on the tapped view runs, which never happens for a view that is
     * not in a window here; it is set again as it would be on a device.
     */
    public static void click(View view) {
        assertTrue(view.performClick());
        // Runs the posts the click caused.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            HostedApplication.reset(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The row view at adapter position, once the list shows it (scrolled to, as a user does). */
    public static View row(RecyclerView list, int position) {
        waitFor(() -> {
            // Scrolls only once the adapter has that row. Measure and layout are forced because no
            // frames arrive on their own.
            if (list.getAdapter().getItemCount() > position) {
                list.scrollToPosition(position);
            }
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        // Still bound after the wait, so this is not null.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The data rows a list shows (no header, footer or loading row). */
    public static int dataRows(RecyclerView list) {
        int rows = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // View type 0 counts as a data row; other types (header, footer, loading) are skipped.
            rows += list.getAdapter().getItemViewType(i) == 0 ? 1 : 0;
        }
        return rows;
    }

    /** The user pulls the list down, as SwipeRefreshLayout reports it once the finger is let go far enough down. */
    public static void pull(SwipeRefreshLayout refresh) throws Exception {
        // The refresh listener is private, so it is read by reflection.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // setRefreshing(true) comes before onRefresh(), in the same order the widget uses after a
        // pull.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** A new user on the server, logged in on this device as LoginActivity stores one; the server's record. */
    public static JSONObject login(boolean thirdLogin) throws Exception {
        // For example, nanoTime%10000 = 4821 and users = 0 give "139000048210", and the nick
        // becomes "小48210". The counter keeps names distinct within a run.
        String name = "1390000" + System.nanoTime() % 10000 + users++;
        JSONObject user = new JSONObject().put("userName", name).put("nickName", "小" + name.substring(7))
                .put("mark", "签名" + name.substring(7)).put("sex", 1).put("icon", "");
        // The user is added to the server first, because signIn reads the record back.
        server().list("users").put(user);
        signIn(name, thirdLogin);
        return user;
    }

    /** name, a user on the server, signed in on this device as LoginActivity leaves a login. */
    public static void signIn(String name, boolean thirdLogin) throws Exception {
        JSONObject user = server().find("users", "userName", name);
        UserInfo info = new UserInfo();
        info.setUserName(name);
        info.setNickName(user.getString("nickName"));
        info.setMark(user.getString("mark"));
        info.setSex(user.getInt("sex"));
        info.setThirdLogin(thirdLogin);
        AppPrefs.saveUserInfo(info);
        // The user info is saved before the login flag is set.
        AppPrefs.setLogin(true);
    }

    /** An app installed on the device that takes shared images (ACTION_SEND image/*) in activity. */
    public static ComponentName installImageReceiver(String packageName, String activity) throws Exception {
        ComponentName component = new ComponentName(packageName, activity);
        // The activity must exist before an intent filter can be attached to it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
        return component;
    }

    /** A QQ client on the device that takes shared images; a share to it starts the returned component. */
    public static ComponentName installQq() throws Exception {
        return installImageReceiver("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
    }

    /** The texts a user sees in view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not visible hides its whole subtree. Empty texts are skipped, and the
        // walk is depth-first in child order.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
