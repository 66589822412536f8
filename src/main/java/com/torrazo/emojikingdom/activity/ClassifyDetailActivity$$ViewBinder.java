/*
 * Binds ClassifyDetailActivity's title, refresh layout and list to their views and wires the back
 * button to goBack; unbind undoes both, and it may run once. Every lookup is required, so a
 * missing id fails as soon as bind runs.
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

public class ClassifyDetailActivity$$ViewBinder<T extends ClassifyDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new ClassifyDetailUnbinder<>(target, finder, source);
  }

  protected static class ClassifyDetailUnbinder<T extends ClassifyDetailActivity> implements Unbinder {
    protected T target;

    /**
     * Held so that unbind can detach the back button's listener, because the activity keeps no
     * field for that view.
     */
    private View viewHeadLeft;

    protected ClassifyDetailUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The shared header id tv_headTitle is bound to the field named tvTitle.
      target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_headTitle, "field 'tvTitle'", TextView.class);
      target.srlOuter = finder.findRequiredViewAsType(source, R.id.srlOuter, "field 'srlOuter'", SwipeRefreshLayout.class);
      target.rvContent = finder.findRequiredViewAsType(source, R.id.rvContent, "field 'rvContent'", RecyclerView.class);
      view = finder.findRequiredView(source, R.id.iv_headLeft, "method 'goBack'");
      viewHeadLeft = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.goBack();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Calling unbind a second time throws, because its final step nulls target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tvTitle = null;
      target.srlOuter = null;
      target.rvContent = null;

      viewHeadLeft.setOnClickListener(null);
      viewHeadLeft = null;

      this.target = null;
    }
  }
}
