/*
 * Covers the first-run interest picker that Home opens and the My interests screen reached from
 * Settings. Both screens show the same six-row grid. rows() lays the grid out and reports each
 * row's name with a * when its check image is the pressed drawable. The picker stores its choice
 * only on finish, while My interests stores each tap at once. stored() reads the ids back from
 * MyInterestsDao.
 */
package com.torrazo.emojikingdom.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrazo.emojikingdom.AppHost;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.activity.HomeActivity;
import com.torrazo.emojikingdom.activity.MyInterestsActivity;
import com.torrazo.emojikingdom.activity.MyInterestsHomeActivity;
import com.torrazo.emojikingdom.activity.SettingActivity;
import com.torrazo.emojikingdom.database.MyInterestsDao;
import com.torrazo.emojikingdom.entity.MyInterestsEntity;
import com.torrazo.emojikingdom.util.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The first-run interest picker over Home, and My interests from Settings. */
@RunWith(RobolectricTestRunner.class)
public class InterestsTest {

    private static RecyclerView grid(Activity screen) {
        return screen.findViewById(R.id.recyclerView);
    }

    /** The grid's rows as "name" or "name*" for a chosen one. */
    private static List<String> rows(Activity screen) {
        RecyclerView grid = grid(screen);
        // Measures the grid and lays it out at 1080×5000 so every row has a bound holder. Without
        // this, findViewHolderForAdapterPosition can return null. A row counts as chosen when its
        // image was created from btn_press.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 5000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = grid.findViewHolderForAdapterPosition(i);
            boolean chosen = shadowOf(((ImageView) row.itemView.findViewById(R.id.ivChoice)).getDrawable())
                    .getCreatedFromResId() == R.drawable.btn_press;
            rows.add(((TextView) row.itemView.findViewById(R.id.tvName)).getText() + (chosen ? "*" : ""));
        }
        return rows;
    }

    /**
     * Relies on the holders that rows() laid out; the test always calls rows() before tapping.
     */
    private static void tap(Activity screen, int position) {
        AppHost.click(grid(screen).findViewHolderForAdapterPosition(position).itemView);
    }

    /**
     * Inserts each id at the front, reversing queryAll order; a query giving 4, 3, 2 yields [2, 3,
     * 4].
     */
    private static List<String> stored() {
        List<String> ids = new ArrayList<>();
        for (MyInterestsEntity interest : new MyInterestsDao(RuntimeEnvironment.getApplication()).queryAll()) {
            ids.add(0, interest.getId());
        }
        return ids;
    }

    @Test
    public void firstRunPickerThenMyInterests() throws Exception {
        AppHost.install(true);
        Robolectric.buildActivity(HomeActivity.class).setup();
        // Home starts the picker after a delay; the 500 ms pass lets that start happen. The shown
        // flag is already set once the picker is up.
        AppHost.pass(Duration.ofMillis(500));
        MyInterestsHomeActivity picker = AppHost.next(MyInterestsHomeActivity.class);
        assertTrue(AppPrefs.isChoiceMyInterests());
        // Six interests load asynchronously, and the first three are chosen by default.
        AppHost.waitFor(() -> grid(picker).getAdapter().getItemCount() == 6);
        assertEquals(List.of("萌宠*", "搞笑*", "可爱*", "爱情", "上班族", "吃货"), rows(picker));
        // Tapping 0 drops 萌宠 and tapping 3 adds 爱情. Nothing is stored until finish, which saves
        // ids 2, 3 and 4 for rows 1 to 3.
        tap(picker, 0);
        tap(picker, 3);
        assertEquals(List.of("萌宠", "搞笑*", "可爱*", "爱情*", "上班族", "吃货"), rows(picker));
        assertEquals(List.of(), stored());
        AppHost.click(picker.findViewById(R.id.tv_finish));
        AppHost.waitFor(picker::isFinishing);
        assertEquals(List.of("2", "3", "4"), stored());

        // Home shows the picker once only.
        Robolectric.buildActivity(HomeActivity.class).setup();
        // A second Home start must launch nothing, even after a full second.
        AppHost.pass(Duration.ofSeconds(1));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        // My interests (Settings): the stored choice marked; each tap is stored at once.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // My interests opens from Settings and marks the stored rows 1 to 3.
        AppHost.click(settings.findViewById(R.id.ll_wodexingqu));
        MyInterestsActivity mine = AppHost.next(MyInterestsActivity.class);
        // Marked on a background thread: wait for all three.
        AppHost.waitFor(() -> rows(mine).equals(List.of("萌宠", "搞笑*", "可爱*", "爱情*", "上班族", "吃货")));
        // Each tap is stored immediately: dropping 搞笑 (id 2) and adding 吃货 (id 6) leaves 3, 4 and
        // 6.
        tap(mine, 1);
        tap(mine, 5);
        assertEquals(List.of("3", "4", "6"), stored());
        assertEquals(List.of("萌宠", "搞笑", "可爱*", "爱情*", "上班族", "吃货*"), rows(mine));
    }
}
