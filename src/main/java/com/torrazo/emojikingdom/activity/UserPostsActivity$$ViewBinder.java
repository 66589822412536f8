/*
 * Binds the user-posts screen's views to the activity's fields by id and routes taps on the back
 * arrow to back(). bind returns a PostsBinding whose constructor looks up each required view
 * through the Finder and assigns it to the target. unbind clears those fields, detaches the click
 * listener and drops the target, so calling it a second time throws.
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

public class UserPostsActivity$$ViewBinder<T extends UserPostsActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new PostsBinding<>(target, finder, source);
  }

  protected static class PostsBinding<T extends UserPostsActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove the click listener it set.
     */
    private View viewBack;

    protected PostsBinding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.rvContent = finder.findRequiredViewAsType(source, R.id.rvContent, "field 'rvContent'", RecyclerView.class);
      target.srlOuter = finder.findRequiredViewAsType(source, R.id.srlOuter, "field 'srlOuter'", SwipeRefreshLayout.class);
      target.rlTitle = finder.findRequiredView(source, R.id.rlTitle, "field 'rlTitle'");
      target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_headTitle, "field 'tvTitle'", TextView.class);
      target.tvTitleFollow = finder.findRequiredViewAsType(source, R.id.tvTitleFollow, "field 'tvTitleFollow'", TextView.class);
      // The description string names the bound method so the Finder's error for a missing view
      // says what needed it.
      view = finder.findRequiredView(source, R.id.iv_headLeft, "method 'back'");
      viewBack = view;
      // DebouncingOnClickListener ignores rapid repeat taps before it calls back().
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.back();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind already ran.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.rvContent = null;
      target.srlOuter = null;
      target.rlTitle = null;
      target.tvTitle = null;
      target.tvTitleFollow = null;

      viewBack.setOnClickListener(null);
      viewBack = null;

      this.target = null;
    }
  }
}
