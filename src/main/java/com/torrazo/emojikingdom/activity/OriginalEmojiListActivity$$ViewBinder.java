/*
 * Attaches OriginalEmojiListActivity's title, refresh layout and list fields, and its back-button
 * handler, to views found in source, and reverses that on unbind. The unbinder's constructor
 * assigns each required view to the activity and gives the header's left image a debouncing click
 * listener that forwards to goBack. unbind nulls those fields, removes the listener and clears its
 * target, so any later call throws.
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

public class OriginalEmojiListActivity$$ViewBinder<T extends OriginalEmojiListActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new OriginalEmojiListActivityUnbinder<>(target, finder, source);
  }

  protected static class OriginalEmojiListActivityUnbinder<T extends OriginalEmojiListActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can remove the click listener set in the constructor.
     */
    private View headLeftView;

    protected OriginalEmojiListActivityUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_headTitle, "field 'tvTitle'", TextView.class);
      target.srlOuter = finder.findRequiredViewAsType(source, R.id.srlOuter, "field 'srlOuter'", SwipeRefreshLayout.class);
      target.rvContent = finder.findRequiredViewAsType(source, R.id.rvContent, "field 'rvContent'", RecyclerView.class);
      view = finder.findRequiredView(source, R.id.iv_headLeft, "method 'goBack'");
      headLeftView = view;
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
      // A second unbind finds target already null and fails here instead of touching the cleared
      // view.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tvTitle = null;
      target.srlOuter = null;
      target.rvContent = null;

      headLeftView.setOnClickListener(null);
      headLeftView = null;

      this.target = null;
    }
  }
}
