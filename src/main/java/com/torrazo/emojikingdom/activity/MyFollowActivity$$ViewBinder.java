/*
 * Looks up the follows screen's swipe-refresh layout, list and title text by resource id, stores
 * them in the target activity's fields, and makes the back icon call the activity's back method.
 * The returned unbinder keeps the target and the back icon so that unbind can later null those
 * fields and detach the click listener, which it may do only once.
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

public class MyFollowActivity$$ViewBinder<T extends MyFollowActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends MyFollowActivity> implements Unbinder {
    protected T target;

    private View headLeftView;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each required lookup throws if the id is missing or the view has another type, and the
      // quoted text names the field in that error.
      target.srlOuter = finder.findRequiredViewAsType(source, R.id.srlOuter, "field 'srlOuter'", SwipeRefreshLayout.class);
      target.rvContent = finder.findRequiredViewAsType(source, R.id.rvContent, "field 'rvContent'", RecyclerView.class);
      target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_headTitle, "field 'tvTitle'", TextView.class);
      headLeftView = finder.findRequiredView(source, R.id.iv_headLeft, "method 'back'");
      // DebouncingOnClickListener drops clicks that follow each other too closely, so a quick
      // double tap calls back once.
      headLeftView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.back();
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws instead of touching cleared fields.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.srlOuter = null;
      target.rvContent = null;
      target.tvTitle = null;

      headLeftView.setOnClickListener(null);
      headLeftView = null;

      this.target = null;
    }
  }
}
