/*
 * Binds a FunnyClassifyActivity's title text, swipe-refresh layout and recycler view from its
 * layout, and routes debounced clicks on the back arrow to goBack. The returned unbinder holds the
 * back view so unbind can remove its listener after clearing the target's fields; unbinding twice
 * throws IllegalStateException.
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

public class FunnyClassifyActivity$$ViewBinder<T extends FunnyClassifyActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        // All lookups run in the unbinder's constructor; a missing required id raises an error
        // naming the field or method.
        return new FunnyClassifyUnbinder<>(target, finder, source);
    }

    protected static class FunnyClassifyUnbinder<T extends FunnyClassifyActivity> implements Unbinder {
        protected T target;

        private View backView;

        protected FunnyClassifyUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            // The tvTitle field is filled from the tv_headTitle id, so the description names the
            // field rather than the id.
            target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_headTitle, "field 'tvTitle'", TextView.class);
            target.srlOuter = finder.findRequiredViewAsType(source, R.id.srlOuter, "field 'srlOuter'", SwipeRefreshLayout.class);
            target.rvContent = finder.findRequiredViewAsType(source, R.id.rvContent, "field 'rvContent'", RecyclerView.class);
            View view;
            view = finder.findRequiredView(source, R.id.iv_headLeft, "method 'goBack'");
            // The back view has no field on the target, so this is the only reference unbind can
            // use to detach its listener.
            this.backView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.goBack();
                }
            });
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A null target marks an instance that was already unbound.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.tvTitle = null;
            target.srlOuter = null;
            target.rvContent = null;

            this.backView.setOnClickListener(null);
            this.backView = null;

            this.target = null;
        }
    }
}
