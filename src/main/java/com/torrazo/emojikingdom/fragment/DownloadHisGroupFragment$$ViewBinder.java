/*
 * Wires the group history layout's swipe layout, list, empty-state container and tip text into the
 * fragment's fields, then releases them on demand. bind creates a nested unbinder that resolves
 * each id as a required view cast to its declared type; unbind sets those fields back to null and
 * forgets the fragment, so a second unbind on the same object throws.
 */
package com.torrazo.emojikingdom.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.torrazo.emojikingdom.R;

public class DownloadHisGroupFragment$$ViewBinder<T extends DownloadHisGroupFragment>
        implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        return new GroupFragmentUnbinder<>(target, finder, source);
    }
    protected static class GroupFragmentUnbinder<T extends DownloadHisGroupFragment>
            implements Unbinder {

        /**
         * Cleared at the end of unbind; the null check at the top of unbind relies on it.
         */
        protected T target;

        protected GroupFragmentUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // The four lookups run in field order; if any id is absent or has another view type,
            // construction stops there with an exception.
            target.group_swipeLayout = finder.findRequiredViewAsType(source,
                    R.id.group_swipeLayout, "field 'group_swipeLayout'",
                    SwipeRefreshLayout.class);

            target.group_recyclerView = finder.findRequiredViewAsType(source,
                    R.id.group_recyclerView, "field 'group_recyclerView'",
                    RecyclerView.class);

            target.ll_notFound = finder.findRequiredViewAsType(source,
                    R.id.ll_notFound, "field 'll_notFound'",
                    LinearLayout.class);

            target.tv_tip = finder.findRequiredViewAsType(source,
                    R.id.tv_tip, "field 'tv_tip'",
                    TextView.class);

        }

        @Override
        public void unbind() {

            T target = this.target;
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }

            target.group_swipeLayout = null;
            target.group_recyclerView = null;
            target.ll_notFound = null;
            target.tv_tip = null;
            this.target = null;
        }

    }

}
