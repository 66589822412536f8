/*
 * Wires the search-results screen's views to fields of the activity and two clickable views to its
 * handlers, and undoes all of that on demand. bind creates a binding object. Its constructor looks
 * up each view by id in the source, stores it on the target, and attaches debouncing click
 * listeners that call searchClick and backClick. The binding keeps the target and both clicked
 * views so unbind can null the target's fields, detach the listeners and then drop the target. A
 * second unbind call throws.
 */
package com.torrazo.emojikingdom.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.widget.NoScrollListView;

public class SearchReasultActivity$$ViewBinder<T extends SearchReasultActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // Every call builds a fresh binding, so each bind needs its own unbind.
        return new SearchReasultBinding<>(target, finder, source);
    }

    protected static class SearchReasultBinding<T extends SearchReasultActivity> implements Unbinder {
        protected T target;

        private View viewHeadRight;

        private View viewHeadLeft;

        protected SearchReasultBinding(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            // The required lookups throw if an id is missing from the source or the view has
            // another type, so the layout must contain every one of these ids.
            target.edt_content = finder.findRequiredViewAsType(source, R.id.edt_content, "field 'edt_content'", EditText.class);
            target.lv_relatedSearch = finder.findRequiredViewAsType(source, R.id.lv_relatedSearch, "field 'lv_relatedSearch'", NoScrollListView.class);
            target.sv_noResult = finder.findRequiredViewAsType(source, R.id.sv_noResult, "field 'sv_noResult'", ScrollView.class);
            target.swipeLayout = finder.findRequiredViewAsType(source, R.id.swipeLayout, "field 'swipeLayout'", SwipeRefreshLayout.class);
            target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
            // The right header view is both a field and a click target, so it is fetched once as a
            // plain View, cast for the field and kept for unbind.
            view = finder.findRequiredView(source, R.id.tv_head_right, "field 'tv_head_right' and method 'searchClick'");
            target.tv_head_right = (TextView) finder.castView(view, R.id.tv_head_right, "field 'tv_head_right'");
            viewHeadRight = view;
            // Quick repeated taps are debounced before searchClick runs on the captured target.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.searchClick();
                }
            });
            view = finder.findRequiredView(source, R.id.iv_headLeft, "method 'backClick'");
            viewHeadLeft = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.backClick();
                }
            });
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A null target marks a binding that is already cleared, so a second unbind fails fast
            // instead of touching views whose references are gone.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.edt_content = null;
            target.lv_relatedSearch = null;
            target.sv_noResult = null;
            target.swipeLayout = null;
            target.recyclerView = null;
            target.tv_head_right = null;

            // Removing the listeners drops the anonymous classes that hold the target, so these
            // views no longer reach the activity.
            viewHeadRight.setOnClickListener(null);
            viewHeadRight = null;
            viewHeadLeft.setOnClickListener(null);
            viewHeadLeft = null;

            this.target = null;
        }
    }
}
