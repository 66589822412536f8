/*
 * Wires a SubjectDetailActivity to its layout views. bind returns an unbinder whose constructor
 * looks up the title text, the swipe-refresh container and the list by id, stores them in the
 * activity's fields, and makes the header's left icon call goBack through a debouncing click
 * listener. unbind clears those fields and that listener, and it may run only once.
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

public class SubjectDetailActivity$$ViewBinder<T extends com.torrazo.emojikingdom.activity.SubjectDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new SubjectDetailUnbinder<>(target, finder, source);
  }

  protected static class SubjectDetailUnbinder<T extends com.torrazo.emojikingdom.activity.SubjectDetailActivity> implements Unbinder {
    private View headLeftView;

    protected T target;

    protected SubjectDetailUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_headTitle, "field 'tvTitle'", TextView.class);
      target.srlOuter = finder.findRequiredViewAsType(source, R.id.srlOuter, "field 'srlOuter'", SwipeRefreshLayout.class);
      target.rvContent = finder.findRequiredViewAsType(source, R.id.rvContent, "field 'rvContent'", RecyclerView.class);
      // The clicked view is kept in a field so unbind can remove its listener later.
      headLeftView = finder.findRequiredView(source, R.id.iv_headLeft, "method 'goBack'");
      ((View) headLeftView).setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.goBack();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target doubles as the bound flag: it is nulled at the end of unbind, so a repeated call
      // fails here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tvTitle = null;
      target.srlOuter = null;
      target.rvContent = null;

      ((View) headLeftView).setOnClickListener(null);
      headLeftView = null;

      this.target = null;
    }
  }
}
