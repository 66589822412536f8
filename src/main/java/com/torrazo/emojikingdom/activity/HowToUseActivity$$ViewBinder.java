/*
 * Binds HowToUseActivity's views. bind creates a HowToUseUnbinder, whose constructor assigns the
 * header title, pager and page-indicator fields on the activity and wires the back arrow to
 * backClick. The back arrow is the only view kept locally, because it alone carries a listener
 * that unbind must remove. After unbind clears everything, a second call throws
 * IllegalStateException.
 */
package com.torrazo.emojikingdom.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.torrazo.emojikingdom.R;

public class HowToUseActivity$$ViewBinder<T extends HowToUseActivity> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new HowToUseUnbinder<T>(target, finder, source);
    }

    protected static class HowToUseUnbinder<T extends HowToUseActivity> implements Unbinder {

        private View backView;

        protected T target;

        protected HowToUseUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            target.tv_headTitle = finder.findRequiredViewAsType(source, R.id.tv_headTitle, "field 'tv_headTitle'", TextView.class);
            // findRequiredViewAsType also checks the type, so vp_intro must be a ViewPager in the
            // layout or binding fails.
            target.vp_intro = finder.findRequiredViewAsType(source, R.id.vp_intro, "field 'vp_intro'", ViewPager.class);
            target.ivPoint = finder.findRequiredViewAsType(source, R.id.ivPoint, "field 'ivPoint'", ImageView.class);
            view = finder.findRequiredView(source, R.id.iv_headLeft, "method 'backClick'");
            backView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.backClick();
                }
            });
        }

        @Override
        public void unbind() {
            T target = this.target;
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.tv_headTitle = null;
            target.vp_intro = null;
            target.ivPoint = null;

            // Removing the listener drops the captured target from the view before the view
            // reference itself is released.
            backView.setOnClickListener(null);
            backView = null;

            this.target = null;
        }
    }
}
