/*
 * Looks up the activity's title text, refresh layout and list views in the given source and stores
 * them in its fields, then wires the header's left icon to goBack. bind creates a
 * DiyGroupsUnbinder that does all lookups in its constructor and keeps the clicked view, so that
 * unbind can later detach the listener and clear every bound field.
 */
package com.torrazo.emojikingdom.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.torrazo.emojikingdom.R;

/**
 * Unbinder 绑定器,具体实现由ButterKnifeProcessor动态生成
 */
@SuppressWarnings("unchecked")
public class DiyGroupsActivity$$ViewBinder<T extends DiyGroupsActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // Each bind call makes a new unbinder, and a required view missing from the source fails
        // inside its constructor, so the bind call itself fails.
        return new DiyGroupsActivity$$ViewBinder.DiyGroupsUnbinder(target, finder, source);
    }

    protected static class DiyGroupsUnbinder<T extends DiyGroupsActivity> implements Unbinder {
        protected T activity;
        /**
         * Held only so unbind can remove its click listener, since the activity has no field for
         * this view.
         */
        private View backView;

        protected DiyGroupsUnbinder(final T activity, Finder finder, Object source) {
            this.activity = activity;
            activity.tvTitle = ((TextView)finder.findRequiredViewAsType(source, R.id.tv_headTitle, "field 'tvTitle'", TextView.class));
            activity.srlOuter = ((SwipeRefreshLayout)finder.findRequiredViewAsType(source, R.id.srlOuter, "field 'srlOuter'", SwipeRefreshLayout.class));
            activity.rvContent = ((RecyclerView)finder.findRequiredViewAsType(source, R.id.rvContent, "field 'rvContent'", RecyclerView.class));
            backView = (finder.findRequiredView(source, R.id.iv_headLeft, "method 'goBack'"));
            backView.setOnClickListener(new DebouncingOnClickListener() {
                public void doClick(View p0) {
                    activity.goBack();
                }
            });
        }

        public void unbind() {
            T target = this.activity;
            // A null activity marks an unbinder that was already cleared, so a second unbind call
            // throws instead of passing silently.
            if(target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                target.tvTitle = null;
                target.srlOuter = null;
                target.rvContent = null;
                backView.setOnClickListener(null);
                backView = null;

                this.activity = null;
            }
        }
    }
}
