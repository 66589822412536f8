/*
 * Static holder that shows and hides one floating icon window for the app process. The first show
 * builds the FloatView and configures the application's shared LayoutParams as a non-focusable,
 * non-touch-modal overlay anchored top-left. It also sets a click listener that opens
 * FloatingActivity, and later calls reuse that view and those params. shown records whether the
 * last add or remove went through, and FloatWindowService polls it.
 */
package com.torrazo.emojikingdom.floating;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.torrazo.emojikingdom.MyApplication;
import com.torrazo.emojikingdom.R;

/*****
 * 悬浮窗操作类
 */
public class FloatWindowManager {
    private static FloatView floatView;
    private static WindowManager windowManager;
    private static WindowManager.LayoutParams layoutParams;

    /**
     * Changes only after addView or removeView returns without throwing, so a failed call leaves
     * it at its old value.
     */
    private static boolean shown = false;

    public static void show() {
        if (floatView == null) {
            floatView = new FloatView(MyApplication.getInstance());
            floatView.setImageResource(R.drawable.icon_personal_center);

            windowManager = (WindowManager) MyApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
            // The same LayoutParams object FloatView fetches, so x and y changed by dragging
            // survive a hide and the next show.
            layoutParams = MyApplication.getInstance().getLayoutParams();

            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            layoutParams.format = PixelFormat.RGBA_8888;
            // Touches outside the icon go to the windows beneath it, and the overlay never takes
            // key focus.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

            // The first show places the icon at the top-left corner because of the LEFT|TOP
            // gravity.
            layoutParams.x = 0;
            layoutParams.y = 0;

            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

            floatView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Intent intent = new Intent(MyApplication.getInstance(), FloatingActivity.class);
                    // NEW_TASK is required because the activity is started from the application
                    // context rather than from an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MyApplication.getInstance().startActivity(intent);
                }
            });
        }

        // Adding a view that is already attached makes WindowManager throw; the exception is
        // printed and shown is left unchanged.
        try {
            windowManager.addView(floatView, layoutParams);
            shown = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing before the first show; a failing removeView is swallowed and shown stays as it
     * was.
     */
    public static void hide() {
        if (floatView != null) {
            try {
                windowManager.removeView(floatView);
                shown = false;
            } catch (Exception e) {
            }
        }
    }

    public static boolean isShowing() {
        return shown;
    }
}
