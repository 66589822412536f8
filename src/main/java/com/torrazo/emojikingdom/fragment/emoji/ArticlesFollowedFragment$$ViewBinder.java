/*
 * Binds the fragment's seven layout views into its fields by resource id, and wires three of them
 * (ivToTop, tvToLogin, ivAddPosts) to the fragment's clickToTop, toLogin and addPosts methods. All
 * binding happens in the ViewUnbinder constructor as soon as bind is called. The returned object
 * keeps the fragment and the three clickable views so that unbind can detach their listeners and
 * clear every bound field.
 */
package com.torrazo.emojikingdom.fragment.emoji;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.torrazo.emojikingdom.R;

/**
 * The Unbinder it returns has already finished binding, and the caller keeps it to undo the
 * bindings later.
 */
public class ArticlesFollowedFragment$$ViewBinder<T extends ArticlesFollowedFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new ViewUnbinder<>(target, finder, source);
  }

  /**
   * A non-null target means the bindings are live; unbind sets it to null, so it works only once.
   */
  protected static class ViewUnbinder<T extends ArticlesFollowedFragment> implements Unbinder {
    protected T target;

    /**
     * Kept, like toLoginView and addPostsView, only so unbind can remove the click listener from
     * the exact view it was set on.
     */
    private View toTopView;

    private View toLoginView;

    private View addPostsView;

    protected ViewUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // If the id is missing or the view has another type, binding fails, and the quoted
      // description names the field in the error.
      target.srlOuter = finder.findRequiredViewAsType(source, R.id.srlOuter, "field 'srlOuter'", SwipeRefreshLayout.class);
      target.rvContent = finder.findRequiredViewAsType(source, R.id.rvContent, "field 'rvContent'", RecyclerView.class);
      view = finder.findRequiredView(source, R.id.ivToTop, "field 'ivToTop' and method 'clickToTop'");
      target.ivToTop = (ImageView) finder.castView(view, R.id.ivToTop, "field 'ivToTop'");
      toTopView = view;
      // The debouncing listener drops extra taps until the main thread re-enables it, so a quick
      // double tap calls clickToTop once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.clickToTop();
        }
      });
      target.ll_notFound = finder.findRequiredViewAsType(source, R.id.ll_notFound, "field 'll_notFound'", LinearLayout.class);
      target.tv_tip = finder.findRequiredViewAsType(source, R.id.tv_tip, "field 'tv_tip'", TextView.class);
      view = finder.findRequiredView(source, R.id.tvToLogin, "field 'tvToLogin' and method 'toLogin'");
      target.tvToLogin = (TextView) finder.castView(view, R.id.tvToLogin, "field 'tvToLogin'");
      toLoginView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.toLogin();
        }
      });
      view = finder.findRequiredView(source, R.id.ivAddPosts, "field 'ivAddPosts' and method 'addPosts'");
      target.ivAddPosts = (ImageView) finder.castView(view, R.id.ivAddPosts, "field 'ivAddPosts'");
      addPostsView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.addPosts();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind throws instead of silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.srlOuter = null;
      target.rvContent = null;
      target.ivToTop = null;
      target.ll_notFound = null;
      target.tv_tip = null;
      target.tvToLogin = null;
      target.ivAddPosts = null;

      // Clearing the listeners drops the anonymous classes' hold on the fragment, so the views no
      // longer keep it reachable.
      toTopView.setOnClickListener(null);
      toTopView = null;
      toLoginView.setOnClickListener(null);
      toLoginView = null;
      addPostsView.setOnClickListener(null);
      addPostsView = null;

      this.target = null;
    }
  }
}
