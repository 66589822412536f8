package com.torrazo.emojikingdom.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torrazo.emojikingdom.AppHost;
import com.torrazo.emojikingdom.entity.UserInfo;
import com.torrazo.emojikingdom.util.AppPrefs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What the browsing tests share: a logged-in user, started screens, list rows as a user sees them. */
final class Browse {
    private static int users;

    private Browse() {
    }

    /** A new user on the server, logged in on this device as LoginActivity leaves one; the user name. */
    static String login() throws Exception {
        String name = "1380000" + System.nanoTime() % 10000 + users++;
        AppHost.server().list("users").put(new JSONObject().put("userName", name).put("nickName", "浏览" + users));
        UserInfo info = new UserInfo();
        info.setUserName(name);
        AppPrefs.saveUserInfo(info);
        AppPrefs.setLogin(true);
        return name;
    }

    /** A QQ app on the device that takes shared images; a share to it starts this component. */
    static ComponentName installQq() {
        ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(qq);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("image/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(qq, filter);
        return qq;
    }

    /** The screen the app started last (taken off the list), which must be cls. */
    static Intent started(Class<?> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started, expected " + cls.getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The id of the group a started detail screen shows. */
    static String detailOf(Class<? extends Activity> detail) {
        return started(detail).getStringExtra("emoji_id");
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void click(View view) {
        view.performClick();
        AppHost.pass(Duration.ofMillis(50));
    }

    /** Waits until the list holds count data rows. */
    static void rows(RecyclerView list, int count) {
        AppHost.waitFor(() -> data(list) == count);
    }

    /** The data rows of a list (without header, loading and footer rows). */
    static int data(RecyclerView list) {
        int n = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            n += list.getAdapter().getItemViewType(i) == 0 ? 1 : 0;
        }
        return n;
    }

    /** Whether a row follows the data rows: the loading row that asks for the next page. */
    static boolean loadsMore(RecyclerView list) {
        return list.getAdapter().getItemCount() > headers(list) + data(list);
    }

    /** The text of view id in data row position, bound as the list binds it when the row scrolls in. */
    @SuppressWarnings("unchecked")
    static String rowText(RecyclerView list, int position, int id) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        int at = headers(list) + position;
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(at));
        adapter.bindViewHolder(holder, at);
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    static List<String> rowTexts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < data(list); i++) {
            texts.add(rowText(list, i, id));
        }
        return texts;
    }

    private static int headers(RecyclerView list) {
        int n = 0;
        while (n < list.getAdapter().getItemCount() && list.getAdapter().getItemViewType(n) != 0) {
            n++;
        }
        return n;
    }

    /** Taps data row position as a user does once it is on screen. */
    static void clickRow(RecyclerView list, int position) {
        int at = headers(list) + position;
        list.scrollToPosition(at);
        AppHost.pass(Duration.ofMillis(50));
        click(list.findViewHolderForAdapterPosition(at).itemView);
    }

    /** Scrolls to the end of the list, as a user does to see the next page, and waits for count rows. */
    static void scrollToEnd(RecyclerView list, int count) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppHost.pass(Duration.ofMillis(600));
        rows(list, count);
        AppHost.pass(Duration.ofMillis(50));
    }

    /** A pull on the list, as SwipeRefreshLayout reports it once the finger is let go far enough down. */
    static void pull(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** The names of a server collection's items whose field is value. */
    static List<String> names(String collection, String field, String value) throws Exception {
        List<String> names = new ArrayList<>();
        JSONArray items = AppHost.server().list(collection);
        for (int i = 0; i < items.length(); i++) {
            if (value.equals(items.getJSONObject(i).optString(field))) {
                names.add(items.getJSONObject(i).getString("name"));
            }
        }
        return names;
    }
}
