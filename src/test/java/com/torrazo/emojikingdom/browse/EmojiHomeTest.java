/*
 * Robolectric tests cover the emoji home tab inside HomeActivity: the new, recommended and
 * original grids, the "you may like" row and the banner pager. setUp prepares the app through
 * AppHost and sets the interest choice flag before each test. home() builds the activity and waits
 * until the new grid has children, the like row is visible and the pager has an adapter. Helpers
 * read grid cells as text lists and tap positions through performItemClick. banner lets the
 * pager's scroll settle before finding the page on screen.
 */
package com.torrazo.emojikingdom.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.torrazo.emojikingdom.AppHost;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.activity.EmojiClassifyActivity;
import com.torrazo.emojikingdom.activity.EmojiDetailActivity;
import com.torrazo.emojikingdom.activity.EmojiRankActivity;
import com.torrazo.emojikingdom.activity.HomeActivity;
import com.torrazo.emojikingdom.activity.NewMoreActivity;
import com.torrazo.emojikingdom.activity.OriginalEmojiListActivity;
import com.torrazo.emojikingdom.activity.SubjectDetailActivity;
import com.torrazo.emojikingdom.activity.WebActivity;
import com.torrazo.emojikingdom.database.MyInterestsDao;
import com.torrazo.emojikingdom.entity.MyInterestsEntity;
import com.torrazo.emojikingdom.util.AppPrefs;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The emoji home tab (NewEmojiFragment in Home's first tab). */
@RunWith(RobolectricTestRunner.class)
public class EmojiHomeTest {

    /**
     * Runs before each test, so every test builds home from the same app state and interest flag.
     */
    @Before
    public void setUp() throws Exception {
        AppHost.install(true);
        AppPrefs.setChoiceMyInterests(true);
    }

    /**
     * The home counts as ready only when all three parts are loaded: new grid children, a visible
     * like row and a pager adapter. A further 100 ms lets pending work run.
     */
    private static HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppHost.waitFor(() -> ((GridView) home.findViewById(R.id.gvNew)).getChildCount() > 0
                && home.findViewById(R.id.llLike).getVisibility() == View.VISIBLE
                && ((ViewPager) home.findViewById(R.id.vpSlide)).getAdapter() != null);
        AppHost.pass(Duration.ofMillis(100));
        return home;
    }

    /**
     * Each cell is built through getView with no recycled view, so cells that are not laid out are
     * read too. Each entry is the cell's texts printed as a list, for example "[熊猫头斗图]", or "[]"
     * for the more tile, which has no text.
     */
    private static List<String> cells(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(AppHost.texts(grid.getAdapter().getView(i, null, grid)).toString());
        }
        return names;
    }

    private static void tap(GridView grid, int position) {
        // getChildAt(position) assumes the position is among the laid-out children; the row id
        // passed is 0.
        grid.performItemClick(grid.getChildAt(position), position, 0);
    }

    private static List<String> likes(HomeActivity home) {
        // The like row's group names, read from each row's tvName.
        RecyclerView row = home.findViewById(R.id.rvLike);
        return Browse.rowTexts(row, R.id.tvName);
    }

    /** The banner shown now: the pager's page at its scroll position, once its scroll is drawn. */
    private static View banner(ViewPager pager) {
        // Twenty rounds of 50 ms, each followed by computeScroll, give a smooth scroll about a
        // second to finish.
        for (int i = 0; i < 20; i++) {
            AppHost.pass(Duration.ofMillis(50));
            pager.computeScroll();
        }

        // The shown page is the child whose left edge equals the scroll offset. If none match, for
        // example while still mid-scroll, an AssertionError is thrown.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no banner shown");
    }

    @Test
    public void sectionsShowAndOpenTheirScreens() throws Exception {
        HomeActivity home = home();
        GridView news = home.findViewById(R.id.gvNew);
        // 11 new groups and the "more" tile.
        assertEquals(12, news.getAdapter().getCount());
        // The first new cell is group 11; the twelfth is the more tile.
        assertEquals("[熊猫头斗图]", cells(news).get(0));
        assertEquals("[]", cells(news).get(11));
        assertEquals(Arrays.asList("[沙雕日常]", "[金馆长]", "[黑人问号]", "[汪星人]", "[表白专用]", "[加油打工人]"),
                cells(home.findViewById(R.id.gvRecom)));
        assertEquals(Arrays.asList("[喵星人日常]", "[表白专用]", "[晚安宝贝]"), cells(home.findViewById(R.id.gvOriginal)));
        // The like row starts with 7 groups.
        assertEquals(7, likes(home).size());

        // Position 1 of the new grid opens group 12, and position 11, the more tile, opens
        // NewMoreActivity.
        tap(news, 1);
        assertEquals("12", Browse.detailOf(EmojiDetailActivity.class));
        tap(news, 11);
        AppHost.started(NewMoreActivity.class);
        // Recommended position 3 opens group 33, and original position 2 opens group 37.
        tap(home.findViewById(R.id.gvRecom), 3);
        assertEquals("33", Browse.detailOf(EmojiDetailActivity.class));
        tap(home.findViewById(R.id.gvOriginal), 2);
        assertEquals("37", Browse.detailOf(EmojiDetailActivity.class));
        AppHost.click(home.findViewById(R.id.tvMoreOriginal));
        AppHost.started(OriginalEmojiListActivity.class);
        AppHost.click(home.findViewById(R.id.tvClassify));
        AppHost.started(EmojiClassifyActivity.class);
        AppHost.click(home.findViewById(R.id.tvRank));
        AppHost.started(EmojiRankActivity.class);

        // "Change" brings other groups you may like; a tap opens one.
        List<String> before = likes(home);
        // Change reloads the like row; the wait ends when its names differ from the earlier list.
        AppHost.click(home.findViewById(R.id.tvChange));
        AppHost.waitFor(() -> !likes(home).equals(before));
        String first = likes(home).get(0);
        Browse.clickRow(home.findViewById(R.id.rvLike), 0);
        // The first like row opens the group whose server name matches the text shown.
        assertEquals(first, AppHost.server().find("groups", "id", Browse.detailOf(EmojiDetailActivity.class)).getString("name"));
    }

    @Test
    public void bannerAdvancesAndOpensByType() {
        HomeActivity home = home();
        ViewPager pager = home.findViewById(R.id.vpSlide);
        LinearLayout dots = home.findViewById(R.id.llDots);
        // Three banners between copies of the last and the first; one dot each.
        assertEquals(5, pager.getAdapter().getCount());
        // The dots match the real banners only, three of them.
        assertEquals(3, dots.getChildCount());

        // It moves on by itself; a finger on it holds it, and a swipe brings the web banner (the second).
        int shown = pager.getCurrentItem();
        // Without any touch, the pager moves off its first item on its own.
        AppHost.waitFor(() -> pager.getCurrentItem() != shown);
        banner(pager);
        long t = SystemClock.uptimeMillis();
        // A down event with no up keeps the pager held for the rest of the test, so only
        // setCurrentItem moves it from here on.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Item 2 is the second real banner, because item 0 is the copy of the last. The selected
        // dot is item minus one, here dot 1.
        pager.setCurrentItem(2);
        View second = banner(pager);
        assertTrue(dots.getChildAt(1).isSelected());
        AppHost.click(second);
        Intent web = AppHost.started(WebActivity.class);
        // The web banner opens WebActivity at an activity.html url, with sharing turned on.
        assertTrue(web.getStringExtra(WebActivity.URL).endsWith("files/activity.html"));
        assertEquals(1, web.getIntExtra(WebActivity.IS_SHOW_SHARE, 0));

        // Swiped on: the subject banner, then past the last one round to the first, a group.
        pager.setCurrentItem(3);
        AppHost.click(banner(pager));
        assertEquals("1", AppHost.started(SubjectDetailActivity.class).getStringExtra("subject_id"));
        // Item 4 is the copy of the first banner. After the tap the pager is on item 1 with dot 0
        // selected, and group 11 opens.
        pager.setCurrentItem(4);
        AppHost.click(banner(pager));
        assertEquals(1, pager.getCurrentItem());
        assertTrue(dots.getChildAt(0).isSelected());
        assertEquals("11", Browse.detailOf(EmojiDetailActivity.class));
    }

    @Test
    public void yourLikeFollowsStoredInterestsAndPullRefreshes() throws Exception {
        // A stored interest with id "1" is added before the home opens.
        MyInterestsEntity pets = new MyInterestsEntity();
        pets.setId("1");
        pets.setName("萌宠");
        new MyInterestsDao(RuntimeEnvironment.getApplication()).addIfAbsent(pets);
        HomeActivity home = home();
        // The like row then shows exactly the groups whose interest is "1". They are compared as
        // sets because the order is not checked.
        assertEquals(new HashSet<>(Browse.names("groups", "interest", "1")), new HashSet<>(likes(home)));

        // Pulled down, the home reloads: a renamed group shows its new name.
        JSONObject group = AppHost.server().find("groups", "id", "11");
        // Keeps the old name so the finally block can restore the server record.
        String name = group.getString("name");
        try {
            group.put("name", "熊猫头斗图2");
            // The pull on srlOuter reloads the home; the new grid's first cell then shows the
            // renamed group.
            AppHost.pull(home.findViewById(R.id.srlOuter));
            GridView news = home.findViewById(R.id.gvNew);
            AppHost.waitFor(() -> cells(news).get(0).equals("[熊猫头斗图2]"));
        } finally {
            group.put("name", name);
        }
        assertNotEquals(0, likes(home).size());
    }
}
