/*
 * Polls once a second on a Timer thread whether either of two messaging apps is running, and keeps
 * the floating window in step. When one of them runs and the window is hidden, it shows the
 * window. When neither runs and the window is showing, it hides it. Window calls are posted to a
 * Handler built when the service is constructed, which is on the main thread, because the timer
 * thread must not touch views.
 */
package com.torrazo.emojikingdom.floating;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.torrazo.emojikingdom.util.AppUtils;
import com.torrazo.emojikingdom.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class FloatWindowService extends Service {

    private Handler mainHandler = new Handler();
    private Handler postHandler = new Handler();

    private Timer timer;

    @Override
    public void onCreate() {
        super.onCreate();

        // Guarded so only one polling timer exists for this service instance.
        if (timer == null) {
            timer = new Timer();
            // No initial delay, then a check every 1000 ms until onDestroy cancels it.
            timer.schedule(new FloatCheckTask(), 0, 1000);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling stops further checks; a check already posted to the handler can still run
        // afterwards.
        timer.cancel();
        timer = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private class FloatCheckTask extends TimerTask {
        @Override
        public void run() {
            LogUtil.log("----float", "---" + FloatWindowManager.isShowing() + "---" + AppUtils.isAppRunning("com.tencent.mobileqq") + "---" + AppUtils.isAppRunning("com.tencent.mm"));

            // isShowing reflects the last show or hide that completed, not ones still waiting in
            // the handler queue.
            if (!FloatWindowManager.isShowing() && (AppUtils.isAppRunning("com.tencent.mobileqq") || AppUtils.isAppRunning("com.tencent.mm"))) {
                postHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        FloatWindowManager.show();
                    }
                });
            } else if (FloatWindowManager.isShowing() && (!AppUtils.isAppRunning("com.tencent.mobileqq")) && (!AppUtils.isAppRunning("com.tencent.mm"))) {
                postHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        FloatWindowManager.hide();
                    }
                });
            }
        }
    }
}
