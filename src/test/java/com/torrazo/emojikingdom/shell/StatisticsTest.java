/*
 * Checks that usage rows are stored only for event types the server has switched on, and when Home
 * uploads and deletes them. recorded reads the local database and received reads the server's
 * countDetails collection, both as "type:countId" strings. The test first waits for the type
 * switches to load, then records events, then moves the last upload time back to trigger an
 * upload.
 */
package com.torrazo.emojikingdom.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.torrazo.emojikingdom.AppHost;
import com.torrazo.emojikingdom.activity.EmojiDetailActivity;
import com.torrazo.emojikingdom.activity.HomeActivity;
import com.torrazo.emojikingdom.config.AnalyticsEvents;
import com.torrazo.emojikingdom.config.AppPrefs;
import com.torrazo.emojikingdom.database.StatisticsDao;
import com.torrazo.emojikingdom.entity.StatisticsEntity;
import com.torrazo.emojikingdom.util.StatisticsUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Usage statistics: recorded for the types the server switches on, sent every 30 minutes, then deleted. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    /**
     * Local rows not yet uploaded, in the same "type:countId" form as received.
     */
    private static List<String> recorded() {
        List<String> rows = new ArrayList<>();
        for (StatisticsEntity row : new StatisticsDao(RuntimeEnvironment.getApplication()).queryAll()) {
            rows.add(row.getType() + ":" + row.getCountId());
        }
        return rows;
    }

    /**
     * Rows the server has received so far, in the same form as recorded.
     */
    private static List<String> received() throws Exception {
        List<String> rows = new ArrayList<>();
        JSONArray details = AppHost.server().list("countDetails");
        for (int i = 0; i < details.length(); i++) {
            JSONObject row = details.getJSONObject(i);
            rows.add(row.getString("type") + ":" + row.getString("count_id"));
        }
        return rows;
    }

    @Test
    public void typesSwitchedOnAreRecordedAndSentEveryHalfHour() throws Exception {
        AppHost.install(true);
        com.torrazo.emojikingdom.util.AppPrefs.setChoiceMyInterests(true);
        // Loads the type switches as the app does at start, then polls until DIY_CLICK maps to 0,
        // meaning loaded and off.
        StatisticsUtil.fetchCountTypes(); // as at the process start
        AppHost.waitFor(() -> Integer.valueOf(0).equals(StatisticsUtil.countTypes.get(AnalyticsEvents.DIY_CLICK)));
        // A unique id keeps this run's rows apart from others in the shared database and on the
        // server.
        String emoji = "stat" + System.nanoTime();
        Robolectric.buildActivity(EmojiDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EmojiDetailActivity.class).putExtra("emoji_id", emoji)).setup();
        StatisticsUtil.recordStatistic(AnalyticsEvents.DIY_CLICK, emoji); // switched off
        StatisticsUtil.recordStatistic(AnalyticsEvents.MAKE_QRCODE, emoji); // not listed
        assertTrue(recorded().contains("face_click:" + emoji));
        // Only the face_click row from opening the detail screen is stored: one is switched off
        // and the other is not in the list.
        assertEquals(1, recorded().stream().filter(row -> row.endsWith(":" + emoji)).count());

        // Home within 30 minutes of the last upload: kept.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Starting Home sets the last upload time to about now, so the rows are kept.
        long last = AppPrefs.getStatisticalTime();
        assertTrue(System.currentTimeMillis() - last < 60000);
        // Gives any background upload time to run, so the row still being there shows no upload
        // happened.
        Thread.sleep(300);
        assertTrue(recorded().contains("face_click:" + emoji));

        // 31 minutes later Home comes back: sent, then deleted.
        AppPrefs.setStatisticalTime(last - 31 * 60 * 1000);
        // Home checks the interval on resume, so pause and resume trigger the upload.
        home.pause().resume();
        AppHost.waitFor(() -> recorded().isEmpty());
        assertTrue(received().contains("face_click:" + emoji));
        // After the upload the stored time moves forward again, to no earlier than last.
        assertTrue(AppPrefs.getStatisticalTime() >= last);
    }
}
