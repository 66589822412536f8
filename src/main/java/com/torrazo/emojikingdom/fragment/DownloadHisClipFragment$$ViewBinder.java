/*
 * Binds the four views of the clip history layout to the fragment's fields by id, and later clears
 * them. bind returns a nested unbinder whose constructor looks up each view as a required view of
 * the expected type; unbind nulls the same fields and drops its target, so it can be called once
 * per binding and a second call throws.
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

public class DownloadHisClipFragment$$ViewBinder<T extends DownloadHisClipFragment>
        implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        return new ClipFragmentUnbinder<>(target, finder, source);
    }
    protected static class ClipFragmentUnbinder<T extends DownloadHisClipFragment>
            implements Unbinder {

        /**
         * Set to null by unbind; a null value here is how a repeated unbind is detected.
         */
        protected T target;

        protected ClipFragmentUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // Each lookup is required: a missing id or a wrong view type fails here, in the
            // constructor, before the later fields are set.
            target.clip_swipeLayout = finder.findRequiredViewAsType(source,
                    R.id.clip_swipeLayout, "field 'clip_swipeLayout'",
                    SwipeRefreshLayout.class);

            target.clip_recyclerView = finder.findRequiredViewAsType(source,
                    R.id.clip_recyclerView, "field 'clip_recyclerView'",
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

            target.clip_swipeLayout = null;
            target.clip_recyclerView = null;
            target.ll_notFound = null;
            target.tv_tip = null;
            this.target = null;
        }

    }

}
