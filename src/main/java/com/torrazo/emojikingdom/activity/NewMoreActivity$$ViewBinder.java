/*
 * Connects NewMoreActivity's title, refresh layout and list fields, and its back-button handler,
 * to the views found in source, and can later undo those links. bind returns an unbinder. Its
 * constructor fills the activity's fields from the required view ids and attaches a debouncing
 * click listener that calls goBack. unbind clears the same fields, detaches the listener and drops
 * the target, so it can run only once.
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

public class NewMoreActivity$$ViewBinder<T extends NewMoreActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new NewMoreActivityUnbinder<>(target, finder, source);
  }

  protected static class NewMoreActivityUnbinder<T extends NewMoreActivity> implements Unbinder {
    protected T target;

    /**
     * Held so unbind can detach the listener that the constructor set on this view.
     */
    private View headLeftView;

    protected NewMoreActivityUnbinder(final T target, Finder finder, Object source) {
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
      // target is set to null at the end of unbind, so a second call stops here.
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
