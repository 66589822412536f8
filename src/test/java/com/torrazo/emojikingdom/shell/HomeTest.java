/*
 * Checks HomeActivity's three bottom tabs, the fragment shown in flContent for each, and its side
 * drawer in both login states. Before each test, AppHost installs the app state and the interests
 * choice is marked as made. Logged out, every drawer row must start its own screen. Logged in, the
 * profile and the follow, fan and post counts are read. Then the server data and the AppPrefs
 * flags are changed, and a pause and resume of the same controller must refresh the counts or
 * switch the drawer back to the login view.
 */
package com.torrazo.emojikingdom.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.torrazo.emojikingdom.AppHost;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.activity.DownloadHistoryActivity;
import com.torrazo.emojikingdom.activity.HelpAndFeedbackActivity;
import com.torrazo.emojikingdom.activity.HomeActivity;
import com.torrazo.emojikingdom.activity.LatelyBrowseActivity;
import com.torrazo.emojikingdom.activity.LoginActivity;
import com.torrazo.emojikingdom.activity.MessageActivity;
import com.torrazo.emojikingdom.activity.MyFansActivity;
import com.torrazo.emojikingdom.activity.MyFollowActivity;
import com.torrazo.emojikingdom.activity.MyPostsActivity;
import com.torrazo.emojikingdom.activity.PersonalDataActivity;
import com.torrazo.emojikingdom.activity.SettingActivity;
import com.torrazo.emojikingdom.activity.TougaoActivity;
import com.torrazo.emojikingdom.dialog.ShareDialog;
import com.torrazo.emojikingdom.floating.FloatWindowService;
import com.torrazo.emojikingdom.fragment.CollectFragment;
import com.torrazo.emojikingdom.fragment.DiyHomeFragment;
import com.torrazo.emojikingdom.fragment.EmojiFragment;
import com.torrazo.emojikingdom.util.AppPrefs;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Home's tabs and its drawer, logged in and out. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Every test starts from the same installed state, with setChoiceMyInterests already true.
     */
    @Before
    public void setUp() throws Exception {
        AppHost.install(true);
        AppPrefs.setChoiceMyInterests(true);
    }

    private HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * Several fragments can be attached to flContent at once; only the one that is not hidden
     * counts as shown. Returns null if every fragment there is hidden.
     */
    private Fragment shown(HomeActivity home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.flContent && !fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void tabsAndLoggedOutDrawer() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = home();
        // Home must start FloatWindowService when it is created, as the next service the shadow
        // application recorded.
        assertEquals(FloatWindowService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(shown(home) instanceof EmojiFragment);
        assertTrue(home.findViewById(R.id.tab1).isSelected());
        // The second tab shows DiyHomeFragment, selects tabDiy rather than tab2, and makes the
        // rgDiy group visible.
        AppHost.click(home.findViewById(R.id.tab2));
        assertTrue(shown(home) instanceof DiyHomeFragment);
        assertTrue(home.findViewById(R.id.tabDiy).isSelected());
        assertEquals(View.VISIBLE, home.findViewById(R.id.rgDiy).getVisibility());
        AppHost.click(home.findViewById(R.id.tab3));
        assertTrue(shown(home) instanceof CollectFragment);
        assertEquals("收藏", AppHost.text(home, R.id.tvTitle));
        AppHost.click(home.findViewById(R.id.tab1));
        assertTrue(shown(home) instanceof EmojiFragment);

        // The drawer, logged out: login instead of the profile.
        AppHost.click(home.findViewById(R.id.ivIcon));
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // Thirty frames of 16 ms make about half a second of fake clock. computeScroll moves the
        // drawer's slide on each frame until isDrawerOpen reports it open.
        for (int frame = 0; frame < 30; frame++) { // the frames that draw the drawer sliding in
            AppHost.pass(java.time.Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_unlogin).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.llUserData).getVisibility());
        // While logged out, both the login text and the avatar lead to LoginActivity.
        AppHost.click(home.findViewById(R.id.tvLogin));
        AppHost.started(LoginActivity.class);
        AppHost.click(home.findViewById(R.id.ivUserIcon));
        AppHost.started(LoginActivity.class);

        // These are parallel arrays: the drawer row at index i must start the screen at the same
        // index, for example ll_setting starts SettingActivity.
        int[] rows = {R.id.ll_download, R.id.ll_recently_use, R.id.llHelpAndFeedback, R.id.ll_tougao, R.id.ll_setting, R.id.ivMsg};
        Class<?>[] screens = {DownloadHistoryActivity.class, LatelyBrowseActivity.class, HelpAndFeedbackActivity.class,
                TougaoActivity.class, SettingActivity.class, MessageActivity.class};
        for (int i = 0; i < rows.length; i++) {
            AppHost.click(home.findViewById(rows[i]));
            AppHost.started(screens[i]);
        }
        AppHost.click(home.findViewById(R.id.ll_support));
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
        AppHost.click(home.findViewById(R.id.ll_share));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
    }

    @Test
    public void loggedInDrawerShowsProfileAndCounts() throws Exception {
        // login returns the logged-in user's record. A second user named with an extra x is added,
        // along with a follow from this user to that one, so the follow count should become 1.
        JSONObject me = AppHost.login(false);
        String name = me.getString("userName");
        JSONObject other = new JSONObject().put("userName", name + "x");
        AppHost.server().list("users").put(other);
        AppHost.server().list("follows").put(new JSONObject().put("user", name).put("target", other.getString("userName")));
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_login).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.rl_unlogin).getVisibility());
        assertEquals(me.getString("nickName"), AppHost.text(home, R.id.tvUserName));
        assertEquals(me.getString("mark"), AppHost.text(home, R.id.tvUserSign));
        // The counts are filled in later, so the test waits for the follow count first; fans and
        // posts stay at 0.
        AppHost.waitFor(() -> AppHost.text(home, R.id.tvFollowNum).equals("1"));
        assertEquals("0", AppHost.text(home, R.id.tvFansNum));
        assertEquals("0", AppHost.text(home, R.id.tvPostsNum));

        AppHost.click(home.findViewById(R.id.ll_login));
        AppHost.started(PersonalDataActivity.class);
        AppHost.click(home.findViewById(R.id.llPosts));
        AppHost.started(MyPostsActivity.class);
        AppHost.click(home.findViewById(R.id.llFollow));
        // The follow and fan lists both receive the current user's name in the user_name extra.
        assertEquals(name, AppHost.started(MyFollowActivity.class).getStringExtra("user_name"));
        AppHost.click(home.findViewById(R.id.llFans));
        assertEquals(name, AppHost.started(MyFansActivity.class).getStringExtra("user_name"));

        // I post and someone follows me: back on Home (the counts marked stale) the drawer shows it.
        AppHost.server().list("articles").put(new JSONObject().put("id", name).put("userName", name).put("content", "新帖").put("approve", 1));
        AppHost.server().list("follows").put(new JSONObject().put("user", other.getString("userName")).put("target", name));
        // Marks the counts as stale; the resume must reload them and clear the flag, which is
        // checked below.
        AppPrefs.setUpdatePostsAndFollowNum(true);
        // pause then resume runs onResume again on the same activity without recreating it.
        controller.pause().resume();
        // Both counts are expected to be 1, from the one post and the one follower added above.
        AppHost.waitFor(() -> AppHost.text(home, R.id.tvFansNum).equals("1"));
        assertEquals("1", AppHost.text(home, R.id.tvPostsNum));
        assertFalse(AppPrefs.isUpdatePostsAndFollowNum());

        // Logged out elsewhere (Settings): the next resume shows login again.
        AppPrefs.setLogin(false);
        // With login off and the change flag set, the next resume must show the logged-out view
        // again.
        AppPrefs.setUserDataChange(true);
        controller.pause().resume();
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_unlogin).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ll_login).getVisibility());
    }
}
