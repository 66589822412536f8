/*
 * ViewPager whose swipe paging can be turned off at runtime; setCurrentItem still changes pages
 * when it is off.
 */
package com.torrazo.emojikingdom.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止滑动翻页的ViewPager；禁止时只能通过setCurrentItem切换页面
 */
public class NoScrollViewPager extends ViewPager {

    /**
     * Paging starts enabled.
     */
    private boolean pagingEnabled = true;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When disabled, touches are not consumed here and pass to other views.
        return pagingEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting leaves child views free to handle their own gestures.
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }
}
