/*
 * Robolectric tests for the share sheet and the counts it records. Before each test, fresh makes
 * sure the test server lists the four article share count types with status 1, then has
 * StatisticsUtil fetch them. The main test collects a post, taps its share button once per target
 * and expects a not-installed toast each time. It then uses counted to check that all four types
 * were recorded for the post, whether still queued in StatisticsDao or already uploaded to the
 * server's countDetails. A second test opens the sheet from the drawer's share row.
 */
package com.torrazo.emojikingdom.collect;

import static com.torrazo.emojikingdom.collect.Collecting.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;

import com.torrazo.emojikingdom.AppHost;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.activity.HomeActivity;
import com.torrazo.emojikingdom.database.StatisticsDao;
import com.torrazo.emojikingdom.entity.StatisticsEntity;
import com.torrazo.emojikingdom.fragment.CollectWeiguanFragment;
import com.torrazo.emojikingdom.util.StatisticsUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Sharing a web page through the share sheet: QQ, Qzone, WeChat and Moments, each counted. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private static final String[] COUNTED = {"articles_share_qq", "articles_share_qzone", "articles_share_wechat",
            "articles_share_moments"};

    @Before
    public void fresh() throws Exception {
        // The server switches these counts on; the app reads the switches as it does at start.
        for (String type : COUNTED) {
            // A type is added only when the server does not list it yet, so running fresh again
            // adds no duplicate entry.
            if (AppHost.server().find("countTypes", "type", type) == null) {
                AppHost.server().list("countTypes").put(new JSONObject().put("type", type).put("status", 1));
            }
        }
        StatisticsUtil.fetchCountTypes();
        // The fetch completes later, so the test waits until all four types are among the app's
        // count types.
        AppHost.waitFor(() -> StatisticsUtil.countTypes.keySet().containsAll(Arrays.asList(COUNTED)));
    }

    @Test
    public void sharingACollectedPostGoesToEachTargetAndIsCounted() throws Exception {
        String user = AppHost.login(false).getString("userName");
        JSONObject post = post(user);
        favorite(user, "3", post.getString("id"));
        HomeActivity home = openCollectTab().get();
        RecyclerView list = collectPage(home, 3, CollectWeiguanFragment.class).findViewById(R.id.collectGroup_recyclerView);
        AppHost.waitFor(() -> AppHost.dataRows(list) == 1);

        // toasts runs parallel to targets by index: i = 0 taps tvQQ and expects "您未安装QQ", while i
        // = 2 taps tvWechat and expects "未安装微信".
        String[] toasts = {"您未安装QQ", "您未安装QQ", "未安装微信", "未安装微信"};
        int[] targets = {R.id.tvQQ, R.id.tvQzone, R.id.tvWechat, R.id.tvWechatMoments};
        for (int i = 0; i < targets.length; i++) {
            // A tap on a target closes the sheet, as asserted below, so the sheet is opened again
            // from the row each round.
            AppHost.click(AppHost.row(list, 0).findViewById(R.id.tvShare));
            Dialog sheet = latestDialog();
            assertTrue(sheet.isShowing());
            // The toast is cleared before each tap because the first two targets bring the same
            // text, and the wait must see the toast from this tap.
            ShadowToast.reset();
            AppHost.click(sheet.findViewById(targets[i]));
            assertFalse(sheet.isShowing());
            String expected = toasts[i];
            AppHost.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        }
        // Set equality means the types recorded for this post are exactly the four, with none
        // missing or extra.
        assertEquals(new HashSet<>(Arrays.asList(COUNTED)), counted(post.getString("id")));
    }

    @Test
    public void theDrawersShareRowOpensTheShareSheet() throws Exception {
        HomeActivity home = openCollectTab().get();
        AppHost.click(home.findViewById(R.id.ll_share));
        Dialog sheet = latestDialog();
        assertTrue(sheet.isShowing());
        AppHost.click(sheet.findViewById(R.id.tvWechatMoments));
        AppHost.waitFor(() -> "未安装微信".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The count types recorded for countId: still queued in the app, or already uploaded (at an app start). */
    static Set<String> counted(String countId) throws Exception {
        Set<String> types = new HashSet<>();
        // These are entries still queued in the app's own database.
        for (StatisticsEntity entry : new StatisticsDao(RuntimeEnvironment.getApplication()).queryAll()) {
            if (countId.equals(entry.getCountId())) {
                types.add(entry.getType());
            }
        }
        // These are entries already sent to the server, matched on count_id; optString returns an
        // empty string for an entry without that field instead of throwing.
        JSONArray uploaded = AppHost.server().list("countDetails");
        for (int i = 0; i < uploaded.length(); i++) {
            if (countId.equals(uploaded.getJSONObject(i).optString("count_id"))) {
                types.add(uploaded.getJSONObject(i).getString("type"));
            }
        }
        return types;
    }
}
