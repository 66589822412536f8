/*
 * Wires the fragment's views and click handlers from a layout source, and undoes that wiring on
 * unbind. bind returns an ArticlesBinding. Its constructor looks up the four views, stores them
 * into the fragment's fields and attaches debounced click listeners that call clickToTop and
 * addPosts. unbind clears the same fields and listeners, so it must run once, after bind.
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

public class ArticlesNewFragment$$ViewBinder<T extends ArticlesNewFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new ArticlesBinding<>(target, finder, source);
    }

    protected static class ArticlesBinding<T extends ArticlesNewFragment> implements Unbinder {
        protected T target;

        private View ivToTopView;
        private View ivAddPostsView;

        /**
         * Each lookup is required, so a layout missing any of the four ids fails here; the quoted
         * text names the field or method in that failure.
         */
        protected ArticlesBinding(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            target.srlOuter = finder.findRequiredViewAsType(source, R.id.srlOuter, "field 'srlOuter'", SwipeRefreshLayout.class);
            target.rvContent = finder.findRequiredViewAsType(source, R.id.rvContent, "field 'rvContent'", RecyclerView.class);
            view = finder.findRequiredView(source, R.id.ivToTop, "field 'ivToTop' and method 'clickToTop'");
            target.ivToTop = (ImageView) finder.castView(view, R.id.ivToTop, "field 'ivToTop'");
            // The raw view is kept so unbind can remove its listener even after the fragment's
            // field has been cleared.
            ivToTopView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.clickToTop();
                }
            });
            view = finder.findRequiredView(source, R.id.ivAddPosts, "field 'ivAddPosts' and method 'addPosts'");
            target.ivAddPosts = (ImageView) finder.castView(view, R.id.ivAddPosts, "field 'ivAddPosts'");
            // Kept for the same reason as ivToTopView, so unbind can detach the addPosts listener.
            ivAddPostsView = view;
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
            // A second unbind reaches this throw because the last step below sets target to null.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.srlOuter = null;
            target.rvContent = null;
            target.ivToTop = null;
            target.ivAddPosts = null;

            ivToTopView.setOnClickListener(null);
            ivToTopView = null;
            ivAddPostsView.setOnClickListener(null);
            ivAddPostsView = null;

            this.target = null;
        }
    }
}
