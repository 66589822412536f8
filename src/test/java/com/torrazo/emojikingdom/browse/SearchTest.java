/*
 * Drives the search screen and the search results screen under Robolectric, against the fake API
 * server that AppHost.server() serves, with search history kept in SearchWordDao. The tests seed
 * that history directly and read it back through history(). They check that hot words come from
 * the server's "hotWords" list and that every way of starting a search opens the results screen
 * with a trimmed keyword. They also cover re-searching in place, the related groups shown when
 * nothing matches, and a failing "getFaceByWord" endpoint. That failing endpoint is swapped in on
 * the shared server and always put back in a finally block.
 */
package com.torrazo.emojikingdom.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.torrazo.emojikingdom.AppHost;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.activity.EmojiDetailActivity;
import com.torrazo.emojikingdom.activity.SearchActivity;
import com.torrazo.emojikingdom.activity.SearchReasultActivity;
import com.torrazo.emojikingdom.database.SearchWordDao;
import com.torrazo.emojikingdom.entity.SearchWord;

import apiserver.ApiServer;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** The search screen (hot words, history) and its results. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * The same application backs the DAO reads and the started-activity checks, so the tests see
     * the database the screens write to.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns stored words in queryAll order; the assertions expect newest first, e.g. searching
     * 搞笑 then 喵 gives [喵, 搞笑].
     */
    private List<String> history() {
        List<String> words = new ArrayList<>();
        for (SearchWord word : new SearchWordDao(app).queryAll()) {
            words.add(word.getWord());
        }
        return words;
    }

    /**
     * Builds each row through the adapter's getView with no recycled view, so rows are read
     * whether or not the list has laid them out. All texts of each row are flattened into one
     * list.
     */
    private static List<String> listed(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.addAll(AppHost.texts(list.getAdapter().getView(i, null, list)));
        }
        return texts;
    }

    /**
     * Sends a full Enter press, down then up. The test later checks that this pair starts only one
     * results screen.
     */
    private static void enter(EditText edit, String text) {
        edit.setText(text);
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void hotWordsHistoryAndTheWaysToSearch() throws Exception {
        // Seeded before setup so the screen loads them when created; 晚安 is saved last and so is
        // listed first.
        new SearchWordDao(app).save(new SearchWord("表白"));
        new SearchWordDao(app).save(new SearchWord("晚安"));
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
        SearchActivity search = controller.get();
        View hot = search.findViewById(R.id.ll_contain);
        // Hot words arrive asynchronously, so this waits for all nine labels. Each label must then
        // appear quoted in the server's JSON, which rules out matching a mere substring of a
        // longer word.
        AppHost.waitFor(() -> AppHost.texts(hot).size() == 9);
        List<String> words = AppHost.texts(hot);
        JSONArray all = AppHost.server().list("hotWords");
        for (String word : words) {
            assertTrue(all.toString().contains("\"" + word + "\""));
        }
        // The change button fetches another batch; waiting for a different list proves the swap,
        // and the batch size stays nine.
        AppHost.click(search.findViewById(R.id.tv_change));
        AppHost.waitFor(() -> !AppHost.texts(hot).equals(words));
        assertEquals(9, AppHost.texts(hot).size());

        ListView history = search.findViewById(R.id.lv_searchHistory);
        assertEquals(Arrays.asList("晚安", "表白"), listed(history));
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_delete).getVisibility());

        // An empty keyword only asks for one.
        AppHost.click(search.findViewById(R.id.tv_head_right));
        // A blank search only shows the prompt toast, and no activity may have been queued.
        assertEquals("输入关键字", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // A hot word, a history word, a typed word with Enter or the search button: the results.
        String first = AppHost.texts(hot).get(0);
        // The hot words sit two levels deep: the first child of the container's first row is the
        // first word.
        View firstWord = ((android.view.ViewGroup) ((android.view.ViewGroup) hot).getChildAt(0)).getChildAt(0);
        AppHost.click(firstWord);
        assertEquals(first, AppHost.started(SearchReasultActivity.class).getStringExtra("keyWord"));
        // Position 1 is 表白 because the newest word, 晚安, holds position 0.
        history.performItemClick(history.getChildAt(1), 1, 1);
        assertEquals("表白", AppHost.started(SearchReasultActivity.class).getStringExtra("keyWord"));
        EditText edit = search.findViewById(R.id.edt_content);
        // The surrounding spaces are trimmed before the keyword is passed on. The null check that
        // follows proves the key-up event did not start a second search.
        enter(edit, " 喵 ");
        assertEquals("喵", AppHost.started(SearchReasultActivity.class).getStringExtra("keyWord"));
        assertNull(shadowOf(app).getNextStartedActivity());
        edit.setText("汪星人");
        AppHost.click(search.findViewById(R.id.tv_head_right));
        assertEquals("汪星人", AppHost.started(SearchReasultActivity.class).getStringExtra("keyWord"));

        // Back from a search, its word heads the history; the clear button empties it.
        new SearchWordDao(app).save(new SearchWord("汪星人"));
        // The save above stands in for what the results screen records. Pausing and resuming
        // reloads the history, so 汪星人 now heads it.
        controller.pause().resume();
        assertEquals(Arrays.asList("汪星人", "晚安", "表白"), listed(history));
        // Clearing empties the adapter, hides the clear button and deletes every stored word.
        AppHost.click(search.findViewById(R.id.ll_delete));
        assertEquals(0, history.getAdapter().getCount());
        assertEquals(View.GONE, search.findViewById(R.id.ll_delete).getVisibility());
        assertEquals(0, history().size());
    }

    @Test
    public void resultsPageReSearchAndRelatedGroups() throws Exception {
        // The results screen takes its keyword from the "keyWord" extra and searches at once.
        Intent intent = new Intent(app, SearchReasultActivity.class).putExtra("keyWord", "搞笑");
        SearchReasultActivity results = Robolectric.buildActivity(SearchReasultActivity.class, intent).setup().get();
        RecyclerView list = results.findViewById(R.id.recyclerView);
        // The first page holds 12 rows. Row 0's description keeps the keyword text but drops its
        // highlight marks.
        Browse.rows(list, 12);
        assertEquals("熊猫头斗图", Browse.rowText(list, 0, R.id.tv_name));
        // The word is marked in the description; the marks themselves are not shown.
        assertEquals("搞笑表情：熊猫头斗图", Browse.rowText(list, 0, R.id.tv_content));
        // Paging stops at 21 rows with no further load pending, and the names match what
        // Browse.names gives for these arguments.
        Browse.scrollToEnd(list, 21);
        assertFalse(Browse.loadsMore(list));
        assertEquals(Browse.names("groups", "cate", "1"), Browse.rowTexts(list, R.id.tv_name));
        // Row 20 opens the detail screen for id "31". Opening the results screen already stored 搞笑
        // in history.
        Browse.clickRow(list, 20);
        assertEquals("31", Browse.detailOf(EmojiDetailActivity.class));
        assertEquals(Arrays.asList("搞笑"), history());

        // Searched again in place.
        EditText edit = results.findViewById(R.id.edt_content);
        // The results screen can search again itself. The new word goes to the front of the
        // history, ahead of 搞笑.
        edit.setText("喵");
        AppHost.click(results.findViewById(R.id.tv_head_right));
        Browse.rows(list, 1);
        assertEquals("喵星人日常", Browse.rowText(list, 0, R.id.tv_name));
        assertEquals(Arrays.asList("喵", "搞笑"), history());

        // Nothing matches: related groups instead, the most downloaded first.
        enter(edit, "火星文");
        // With no matches, the no-result view replaces the swipe layout and lists 12 related
        // groups.
        ListView related = results.findViewById(R.id.lv_relatedSearch);
        AppHost.waitFor(() -> results.findViewById(R.id.sv_noResult).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, results.findViewById(R.id.swipeLayout).getVisibility());
        assertEquals(12, related.getAdapter().getCount());
        // Download counts must not increase down the list; 900, 900, 500 passes but 500, 900
        // fails.
        List<String> counts = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            View row = related.getAdapter().getView(i, null, related);
            counts.add(AppHost.text(row, R.id.tvDownloadNun));
        }
        for (int i = 1; i < counts.size(); i++) {
            assertTrue(Integer.parseInt(counts.get(i - 1)) >= Integer.parseInt(counts.get(i)));
        }
        // A related group opens its detail. The unmatched word 火星文 is still recorded in history.
        related.performItemClick(related.getChildAt(0), 0, 0);
        assertNotEquals(null, Browse.detailOf(EmojiDetailActivity.class));
        assertEquals(Arrays.asList("火星文", "喵", "搞笑"), history());

        // Blank: only asks for a keyword.
        edit.setText("  ");
        // Whitespace counts as empty, so only the toast appears and the history stays at three
        // words.
        AppHost.click(results.findViewById(R.id.tv_head_right));
        assertEquals("输入关键字", ShadowToast.getTextOfLatestToast());
        assertEquals(3, history().size());
    }

    /**
     * A failed refresh must stop the spinner, and the failed page must be requested again by
     * scrolling.
     */
    @Test
    public void aFailedSearchStopsTheSpinnerAndIsAskedForAgain() throws Exception {
        Intent intent = new Intent(app, SearchReasultActivity.class).putExtra("keyWord", "搞笑");
        SearchReasultActivity results = Robolectric.buildActivity(SearchReasultActivity.class, intent).setup().get();
        RecyclerView list = results.findViewById(R.id.recyclerView);
        SwipeRefreshLayout refresh = results.findViewById(R.id.swipeLayout);
        Browse.rows(list, 12);
        AtomicInteger failed = new AtomicInteger();
        // The handler replacing "getFaceByWord" counts calls and throws on each one. on() returns
        // the previous endpoint, kept so the finally block can restore it.
        ApiServer.Endpoint serves = AppHost.server().on("getFaceByWord", form -> {
            failed.incrementAndGet();
            throw new IllegalStateException("server down");
        });
        try {
            // A pull-to-refresh makes the first failing call; the spinner must stop after it.
            AppHost.pull(refresh);
            AppHost.waitFor(() -> failed.get() > 0);
            AppHost.waitFor(() -> !refresh.isRefreshing());
            // Scrolling to the last row asks for the next page, which is the second failure. The
            // 100 ms pass lets that failure settle before the server is restored.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            AppHost.waitFor(() -> failed.get() > 1);
            AppHost.pass(Duration.ofMillis(100));
        } finally {
            AppHost.server().on("getFaceByWord", serves);
        }
        // With the real endpoint back, paging still reaches 21 rows and then stops, so the failed
        // page was not skipped.
        Browse.scrollToEnd(list, 21);
        assertFalse(Browse.loadsMore(list));
    }
}
