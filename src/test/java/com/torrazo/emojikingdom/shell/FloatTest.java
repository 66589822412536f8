/*
 * Runs FloatWindowService against Robolectric's usage-stats shadow and checks that the floating
 * shortcut appears only while QQ or WeChat was used last. inFront fakes the foreground app by
 * raising one package's last-used time. The service's timer reads those stats, and the test
 * watches the static FloatWindowManager.isShowing. shown() finds the shortcut among the views
 * added to the window manager. Because the showing state is static, the test destroys the service
 * and hides the shortcut in a finally block.
 */
package com.torrazo.emojikingdom.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.torrazo.emojikingdom.AppHost;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.floating.FloatDialog;
import com.torrazo.emojikingdom.floating.FloatView;
import com.torrazo.emojikingdom.floating.FloatWindowManager;
import com.torrazo.emojikingdom.floating.FloatWindowService;
import com.torrazo.emojikingdom.floating.FloatingActivity;

import butterknife.ButterKnife;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.HashMap;
import java.util.Map;

/** The floating shortcut over QQ and WeChat. */
@RunWith(RobolectricTestRunner.class)
public class FloatTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Holds one UsageStats per package, so later calls only change the time on the same object.
     */
    private final Map<String, UsageStats> usage = new HashMap<>();

    /**
     * The host reports pkg as the app used last (at time t). Each app's stats are listed once, before the
     * service's timer reads them (the host's list is not safe to add to while another thread reads it);
     * later only the time changes.
     */
    private void inFront(String pkg, long t) {
        // The first call for a package registers its stats once; any later call takes the else
        // path and changes only the time.
        if (!usage.containsKey(pkg)) {
            usage.put(pkg, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(pkg).build());
            shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY, usage.get(pkg));
        }
        // Sets the shadow-built stats' last-used time directly; the package with the highest time
        // counts as in front.
        usage.get(pkg).mLastTimeUsed = t;
    }

    /**
     * Returns the first FloatView among the views added to the window manager, or null when none
     * is attached.
     */
    private FloatView shown() {
        for (View view : ((ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view instanceof FloatView) {
                return (FloatView) view;
            }
        }
        return null;
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both now, with meta state 0. The event is recycled after
        // dispatch to return it to the pool.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void shortcutFloatsOverQqOrWechatAndOpensItsScreen() throws Exception {
        // The launcher is the newest at 1000, so the shortcut must stay hidden.
        inFront("com.tencent.mm", 0);
        inFront("com.tencent.mobileqq", 0);
        inFront("com.android.launcher3", 1000);
        ServiceController<FloatWindowService> service = Robolectric.buildService(FloatWindowService.class).create();
        try {
            // Real time passes so the service's timer can run at least once, and idling the main
            // looper runs anything it posted. The shortcut must still be hidden.
            Thread.sleep(1500);
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(FloatWindowManager.isShowing());

            // WeChat at 2000 now beats the launcher's 1000.
            inFront("com.tencent.mm", 2000);
            AppHost.waitFor(FloatWindowManager::isShowing);
            FloatView shortcut = shown();
            assertTrue(shortcut.isAttachedToWindow());
            // A drag moves it; a tap opens the floating screen.
            touch(shortcut, MotionEvent.ACTION_DOWN, 20, 30);
            // The move is (100, 200) from the down point, which gives the asserted window
            // position. Being a drag, it starts no activity.
            touch(shortcut, MotionEvent.ACTION_MOVE, 120, 230);
            touch(shortcut, MotionEvent.ACTION_UP, 120, 230);
            assertEquals(100, ((WindowManager.LayoutParams) shortcut.getLayoutParams()).x);
            assertEquals(200, ((WindowManager.LayoutParams) shortcut.getLayoutParams()).y);
            assertNull(shadowOf(app).peekNextStartedActivity());
            // A shift of only (2, 1) counts as a tap and starts the floating screen. That launch
            // carries FLAG_ACTIVITY_NEW_TASK, which Android requires for a start from outside an
            // activity.
            touch(shortcut, MotionEvent.ACTION_DOWN, 20, 30);
            touch(shortcut, MotionEvent.ACTION_UP, 22, 31);
            Intent screen = AppHost.started(FloatingActivity.class);
            assertTrue((screen.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            Robolectric.buildActivity(FloatingActivity.class, screen).setup();

            // The launcher in front again hides the shortcut. QQ at 4000 then reattaches the same
            // view instance.
            inFront("com.android.launcher3", 3000);
            AppHost.waitFor(() -> !FloatWindowManager.isShowing());
            assertFalse(shortcut.isAttachedToWindow());
            inFront("com.tencent.mobileqq", 4000);
            AppHost.waitFor(FloatWindowManager::isShowing);
            assertTrue(shortcut.isAttachedToWindow());
        } finally {
            // Stops the timer before clearing the static showing state, so later tests start
            // hidden.
            service.destroy();
            FloatWindowManager.hide();
        }
    }

    @Test
    public void aFloatDialogClosesOnATapOutsideItsPanel() {
        // Built as an anonymous subclass on a real activity. ButterKnife.bind wires the layout's
        // views and click handlers to the dialog.
        FloatDialog dialog = new FloatDialog(Robolectric.buildActivity(Activity.class).setup().get()) {
        };
        dialog.setContentView(R.layout.dialog_share);
        ButterKnife.bind(dialog);
        dialog.show();
        // A tap on the inner panel leaves the dialog open; a tap on the outer layer closes it.
        AppHost.click(dialog.findViewById(R.id.llDialog));
        assertTrue(dialog.isShowing());
        AppHost.click(dialog.findViewById(R.id.rlOuter));
        assertFalse(dialog.isShowing());
    }
}
