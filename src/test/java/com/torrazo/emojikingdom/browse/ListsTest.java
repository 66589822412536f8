/*
 * Robolectric tests cover the paged group lists. Each screen is built by open with string extras
 * given as name/value pairs and read through its rvContent RecyclerView. The tests check page
 * sizes, whether a loading row remains after the last page, and which group a tapped row opens,
 * comparing names with the test server's groups. One test swaps a server endpoint for a failing
 * one and restores it in finally, to check that the failed page is asked for again.
 */
package com.torrazo.emojikingdom.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torrazo.emojikingdom.AppHost;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.activity.ClassifyDetailActivity;
import com.torrazo.emojikingdom.activity.EmojiClassifyActivity;
import com.torrazo.emojikingdom.activity.EmojiDetailActivity;
import com.torrazo.emojikingdom.activity.EmojiRankActivity;
import com.torrazo.emojikingdom.activity.NewMoreActivity;
import com.torrazo.emojikingdom.activity.OriginalEmojiListActivity;
import com.torrazo.emojikingdom.activity.SubjectDetailActivity;

import apiserver.ApiServer;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** The paged group lists (categories, one category, ranking, more new, original, subject). */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    /**
     * Extras come in pairs: extras[i] is the key and extras[i + 1] its value, so ("classify_id",
     * "1", "classify_name", "搞笑") gives two extras. An odd count throws
     * ArrayIndexOutOfBoundsException on the last key.
     */
    private static <T extends Activity> T open(Class<T> cls, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Every screen tested here holds its list in rvContent.
     */
    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.rvContent);
    }

    /**
     * The name of the server's group at a 0-based index in list order, so group(11) is the twelfth
     * group.
     */
    private static String group(int index) throws Exception {
        return AppHost.server().list("groups").getJSONObject(index).getString("name");
    }

    @Test
    public void categoriesShowTheirGroupsAndOpenOne() {
        // The category list holds four rows, all on one page.
        EmojiClassifyActivity screen = open(EmojiClassifyActivity.class);
        RecyclerView list = list(screen);
        Browse.rows(list, 4);
        assertEquals("分类", AppHost.text(screen, R.id.tv_headTitle));
        assertEquals(Arrays.asList("搞笑", "萌宠", "爱情", "上班族"), Browse.rowTexts(list, R.id.tvName));
        // One page holds them all: no loading row.
        assertFalse(Browse.loadsMore(list));

        // Each category row nests its own groups in rvEmoji; in 搞笑 there are three, and the second
        // opens group 12.
        View funny = list.findViewHolderForAdapterPosition(0).itemView;
        RecyclerView groups = funny.findViewById(R.id.rvEmoji);
        assertEquals(3, groups.getAdapter().getItemCount());
        assertEquals("沙雕日常", Browse.rowText(groups, 1, R.id.tvName));
        Browse.clickRow(groups, 1);
        assertEquals("12", Browse.detailOf(EmojiDetailActivity.class));
        // More opens the category's own list, passing its id and name.
        AppHost.click(funny.findViewById(R.id.tvMore));
        Intent more = AppHost.started(ClassifyDetailActivity.class);
        assertEquals("1", more.getStringExtra("classify_id"));
        assertEquals("搞笑", more.getStringExtra("classify_name"));
    }

    @Test
    public void oneCategoryLoadsMoreUntilAShortPageAndRefreshes() throws Exception {
        ClassifyDetailActivity screen = open(ClassifyDetailActivity.class, "classify_id", "1", "classify_name", "搞笑");
        RecyclerView list = list(screen);
        // The first page holds 20 rows and still shows a loading row.
        Browse.rows(list, 20);
        assertEquals("搞笑", AppHost.text(screen, R.id.tv_headTitle));
        assertTrue(Browse.loadsMore(list));
        // The second page brings one row, 21 in all. A page shorter than 20 ends the loading.
        Browse.scrollToEnd(list, 21);
        assertFalse(Browse.loadsMore(list));
        assertEquals(Browse.names("groups", "cate", "1"), Browse.rowTexts(list, R.id.tv_name));
        // Row 20, the twenty-first, opens group 31.
        Browse.clickRow(list, 20);
        assertEquals("31", Browse.detailOf(EmojiDetailActivity.class));

        // Back at the top and pulled down: page 1 again, in place of the rows shown.
        list.scrollToPosition(0);
        // The pull reloads page 1 in place of the 21 rows, so 20 rows and the loading row return.
        AppHost.pull(screen.findViewById(R.id.srlOuter));
        Browse.rows(list, 20);
        assertTrue(Browse.loadsMore(list));
    }

    @Test
    public void aNextPageThatFailsIsAskedForAgain() throws Exception {
        ClassifyDetailActivity screen = open(ClassifyDetailActivity.class, "classify_id", "1", "classify_name", "搞笑");
        RecyclerView list = list(screen);
        Browse.rows(list, 20);
        // Counts the calls that reach the failing endpoint.
        AtomicInteger failed = new AtomicInteger();
        // on returns the endpoint it replaces, which the finally block puts back; the new one
        // throws on every call.
        ApiServer.Endpoint serves = AppHost.server().on("getFaceByCate/1", form -> {
            failed.incrementAndGet();
            throw new IllegalStateException("server down");
        });
        try {
            // Scrolling to the last adapter item, the loading row, asks for the next page.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            // The wait ends after at least one failed call; 100 ms more lets the screen handle the
            // failure.
            AppHost.waitFor(() -> failed.get() > 0);
            AppHost.pass(Duration.ofMillis(100));
        } finally {
            AppHost.server().on("getFaceByCate/1", serves);
        }
        // With the endpoint restored, the end of the list still loads, reaching 21 rows with no
        // loading row, so the failed page was asked for again.
        Browse.scrollToEnd(list, 21);
        assertFalse(Browse.loadsMore(list));
    }

    @Test
    public void rankingListsTheMostDownloadedFirst() throws Exception {
        EmojiRankActivity screen = open(EmojiRankActivity.class);
        RecyclerView list = list(screen);
        // The ranking's first page holds 30 rows.
        Browse.rows(list, 30);
        assertEquals("排行榜", AppHost.text(screen, R.id.tv_headTitle));
        // Adapter position 0 is the header, whose rvRecom board shows the groups marked board
        // "true".
        View head = list.getLayoutManager().findViewByPosition(0);
        AppHost.waitFor(() -> head.getVisibility() == View.VISIBLE);
        RecyclerView board = head.findViewById(R.id.rvRecom);
        assertEquals(Browse.names("groups", "board", "true"), Browse.rowTexts(board, R.id.tvName));

        Browse.scrollToEnd(list, 31);
        assertFalse(Browse.loadsMore(list));
        // Download counts are compared as integers, each at least the next, so the list is in
        // descending order.
        List<String> counts = Browse.rowTexts(list, R.id.tv_download_num);
        for (int i = 1; i < counts.size(); i++) {
            assertTrue(Integer.parseInt(counts.get(i - 1)) >= Integer.parseInt(counts.get(i)));
        }
        String top = Browse.rowText(list, 0, R.id.tv_name);
        Browse.clickRow(list, 0);
        assertEquals(top, AppHost.server().find("groups", "id", Browse.detailOf(EmojiDetailActivity.class)).getString("name"));
        // Board position 2 opens group 39.
        Browse.clickRow(board, 2);
        assertEquals("39", Browse.detailOf(EmojiDetailActivity.class));
    }

    @Test
    public void moreNewStartsAfterTheHomeGrid() throws Exception {
        NewMoreActivity screen = open(NewMoreActivity.class);
        RecyclerView list = list(screen);
        Browse.rows(list, 11);
        assertEquals("新品推荐", AppHost.text(screen, R.id.tv_headTitle));
        // The home grid shows the first 11 groups: this list goes on from the 12th.
        assertEquals(group(11), Browse.rowText(list, 0, R.id.tv_name));
        Browse.scrollToEnd(list, 20);
        assertFalse(Browse.loadsMore(list));
        assertEquals(group(30), Browse.rowText(list, 19, R.id.tv_name));
    }

    @Test
    public void originalGroupsOnOnePage() throws Exception {
        OriginalEmojiListActivity screen = open(OriginalEmojiListActivity.class);
        RecyclerView list = list(screen);
        Browse.rows(list, 4);
        assertEquals("原创表情", AppHost.text(screen, R.id.tv_headTitle));
        // Four original groups fit on one page; row 3 opens group 39.
        assertEquals(Arrays.asList("喵星人日常", "表白专用", "晚安宝贝", "摸鱼打卡"), Browse.rowTexts(list, R.id.tv_name));
        assertFalse(Browse.loadsMore(list));
        Browse.clickRow(list, 3);
        assertEquals("39", Browse.detailOf(EmojiDetailActivity.class));
    }

    @Test
    public void subjectNamesItselfOnceLoaded() throws Exception {
        SubjectDetailActivity screen = open(SubjectDetailActivity.class, "subject_id", "1");
        RecyclerView list = list(screen);
        // Subject 1 holds five rows, and its title is set once they load.
        Browse.rows(list, 5);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_headTitle).getVisibility());
        assertEquals("夏日特辑", AppHost.text(screen, R.id.tv_headTitle));
        assertFalse(Browse.loadsMore(list));
        Browse.clickRow(list, 4);
        JSONArray faces = AppHost.server().find("subjects", "id", "1").getJSONArray("faces");
        // Row 4 opens the fifth face id listed in the subject's server record.
        assertEquals(faces.getString(4), Browse.detailOf(EmojiDetailActivity.class));

        // A subject that is no more: the server's word, and no title.
        SubjectDetailActivity gone = open(SubjectDetailActivity.class, "subject_id", "99");
        // For subject 99 the server's message comes back as a toast.
        AppHost.waitFor(() -> "专题不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The title stays INVISIBLE and the list has no data rows.
        assertEquals(View.INVISIBLE, gone.findViewById(R.id.tv_headTitle).getVisibility());
        assertEquals(0, AppHost.dataRows(list(gone)));
    }
}
