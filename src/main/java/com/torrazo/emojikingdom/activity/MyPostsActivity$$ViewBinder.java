/*
 * Binds the posts screen's list, its pull-to-refresh container and its title view to the activity,
 * and wires the header's back button to back. unbind clears these three fields and the button
 * listener, and may run only once.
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

public class MyPostsActivity$$ViewBinder<T extends MyPostsActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new MyPostsBinding<>(target, finder, source);
  }

  protected static class MyPostsBinding<T extends MyPostsActivity> implements Unbinder {
    protected T target;

    private View backView;

    protected MyPostsBinding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.rvContent = finder.findRequiredViewAsType(source, R.id.rvContent, "field 'rvContent'", RecyclerView.class);
      target.srlOuter = finder.findRequiredViewAsType(source, R.id.srlOuter, "field 'srlOuter'", SwipeRefreshLayout.class);
      // The tvTitle field is bound to the tv_headTitle view id, so the field name and the id
      // differ.
      target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_headTitle, "field 'tvTitle'", TextView.class);
      // Kept as backView so that unbind can detach the listener attached below.
      view = finder.findRequiredView(source, R.id.iv_headLeft, "method 'back'");
      backView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.back();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind finds the target already cleared and throws instead of nulling fields
      // again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.rvContent = null;
      target.srlOuter = null;
      target.tvTitle = null;

      backView.setOnClickListener(null);
      backView = null;

      this.target = null;
    }
  }
}
