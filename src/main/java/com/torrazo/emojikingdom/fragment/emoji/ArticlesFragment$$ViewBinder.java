/*
 * Binds an ArticlesFragment to its inflated layout. bind creates a ViewUnbinder, whose constructor
 * looks up the four required views by id, stores them in the fragment's fields and attaches click
 * listeners that call clickToTop and addPosts. The unbinder keeps the two clicked views so that
 * unbind can later detach their listeners and null every bound field. After that the unbinder
 * cannot be used again.
 */
package com.torrazo.emojikingdom.fragment.emoji;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.torrazo.emojikingdom.R;

public class ArticlesFragment$$ViewBinder<T extends ArticlesFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        // All lookups happen inside the unbinder's constructor, so a layout missing any of the
        // four ids makes this call fail.
        return new ArticlesFragment$$ViewBinder.ViewUnbinder<>(target, finder, source);
    }

    protected static class ViewUnbinder<T extends ArticlesFragment> implements Unbinder {
        protected T target;

        /**
         * Held apart from the fragment fields so that unbind can still remove the listeners after
         * those fields are nulled.
         */
        private View viewToTop;
        private View viewAddPosts;

        protected ViewUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            target.srlOuter = finder.findRequiredViewAsType(source, R.id.srlOuter, "field 'srlOuter'", SwipeRefreshLayout.class);
            target.rvContent = finder.findRequiredViewAsType(source, R.id.rvContent, "field 'rvContent'", RecyclerView.class);
            View view;
            // The view is found once and used both for the typed field and for the listener, so
            // the listener sits on the same view the fragment holds.
            view = finder.findRequiredView(source, R.id.ivToTop, "field 'ivToTop' and method 'clickToTop'");
            target.ivToTop = (ImageView) finder.castView(view, R.id.ivToTop, "field 'ivToTop'");
            viewToTop = view;
            // Clicks go through ButterKnife's debouncing listener and are forwarded to the
            // fragment's handler.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.clickToTop();
                }
            });
            view = finder.findRequiredView(source, R.id.ivAddPosts, "field 'ivAddPosts' and method 'addPosts'");
            target.ivAddPosts = (ImageView) finder.castView(view, R.id.ivAddPosts, "field 'ivAddPosts'");
            viewAddPosts = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.addPosts();
                }
            });
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A null target means unbind has already run, so a second call throws instead of
            // quietly doing nothing.
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }

            target.srlOuter = null;
            target.rvContent = null;
            target.ivToTop = null;
            target.ivAddPosts = null;

            // Clearing the listeners drops the anonymous listeners' references to the fragment, so
            // these views no longer keep it reachable.
            viewToTop.setOnClickListener(null);
            viewToTop = null;
            viewAddPosts.setOnClickListener(null);
            viewAddPosts = null;

            // Nulling target last is what makes a repeated unbind hit the check above.
            this.target = null;
        }
    }
}
