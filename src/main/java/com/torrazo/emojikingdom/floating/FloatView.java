/*
 * An ImageView that drags its own overlay window around the screen and turns a near-still press
 * into a click. Each touch event moves the LayoutParams shared through the application object and
 * applies them with WindowManager.updateViewLayout. The offset inside the view, recorded on
 * ACTION_DOWN, keeps the grabbed point under the finger. The click listener is stored here rather
 * than passed to View, so only onTouchEvent decides when it fires.
 */
package com.torrazo.emojikingdom.floating;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.torrazo.emojikingdom.MyApplication;

import java.lang.reflect.Field;

/****
 * 小窗口
 */
public class FloatView extends ImageView {
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private OnClickListener clickListener;

    private float downRawX;
    private float downRawY;
    private float touchX;
    private float touchY;
    private float rawX;
    private float rawY;

    public FloatView(Context context) {
        super(context);
        windowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = ((MyApplication) getContext().getApplicationContext()).getLayoutParams();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Rect rect = new Rect();
        //取得视图的可见区域
        this.getWindowVisibleDisplayFrame(rect);
        // The status bar height is subtracted only when the visible frame does not start at the
        // screen top, and it stays 0 if the reflective lookup fails.
        int statusBarHeight = 0;
        if (rect.top != 0) {
            statusBarHeight = getStatusBarHeight();
        }

        //状态栏高度
        System.out.println("statusBarHeight:" + statusBarHeight);

        // 获取相对屏幕的坐标，即以屏幕左上角为原点
        rawX = event.getRawX();
        rawY = event.getRawY() - statusBarHeight;
        Log.i("tag", "currX" + rawX + "====currY" + rawY);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Offset of the finger inside the view; updatePosition subtracts it so the window
                // does not jump to put its corner under the finger.
                touchX = event.getX();
                touchY = event.getY();
                downRawX = rawX;
                downRawY = rawY;
                Log.i("tag", "startX" + touchX + "====startY" + touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                updatePosition();
                break;
            case MotionEvent.ACTION_UP:
                updatePosition();
                // The offsets are cleared after the final position update, so a stray MOVE before
                // the next DOWN places the window corner at the finger.
                touchX = touchY = 0;

                // Tap test against the DOWN point: down at (100,200) and up at (103,202) moves
                // less than 5 on both axes and fires the listener; a 6-pixel move on either axis
                // counts only as a drag.
                if (Math.abs(rawX - downRawX) < 5 && Math.abs(rawY - downRawY) < 5 && clickListener != null) {
                    clickListener.onClick(FloatView.this);
                }

                break;
        }

        // Returning true for every action keeps the whole gesture, including MOVE and UP, coming
        // to this view.
        return true;
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Overridden so View's own click handling never gets the listener; clicks come only from
        // the tap test above.
        this.clickListener = l;
    }

    private void updatePosition() {
        // Window corner = finger position minus offset in the view; finger at raw x 300 grabbed 20
        // px from the left edge gives x = 280.
        layoutParams.x = (int) (rawX - touchX);
        layoutParams.y = (int) (rawY - touchY);
        windowManager.updateViewLayout(this, layoutParams);
    }

    /**
     * Reads the platform's internal status_bar_height dimension by reflection and converts it to
     * pixels; any failure is printed and 0 is returned.
     */
    private int getStatusBarHeight() {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, sbar = 0;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = (Integer) field.get(obj);
            sbar = getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return sbar;
    }
}
