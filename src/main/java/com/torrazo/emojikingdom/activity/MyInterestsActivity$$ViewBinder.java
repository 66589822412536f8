/*
 * Binds the interests screen's title text, grid list and back button to the activity, and undoes
 * those bindings on request. bind creates a MyInterestsBinding whose constructor looks up each
 * view at once and wires the back button to backClick. unbind clears the same fields and the
 * listener.
 */
package com.torrazo.emojikingdom.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.torrazo.emojikingdom.R;

public class MyInterestsActivity$$ViewBinder<T extends MyInterestsActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new MyInterestsBinding<>(target, finder, source);
  }

  protected static class MyInterestsBinding<T extends MyInterestsActivity> implements Unbinder {
    /**
     * Holds the bound activity until unbind runs; a null target marks the binding as already
     * cleared.
     */
    protected T target;

    private View backView;

    protected MyInterestsBinding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.tv_headTitle = finder.findRequiredViewAsType(source, R.id.tv_headTitle, "field 'tv_headTitle'", TextView.class);
      target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
      // Kept in backView so that unbind can remove the click listener attached here.
      view = finder.findRequiredView(source, R.id.iv_headLeft, "method 'backClick'");
      backView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.backClick();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind call finds target already null and throws here rather than touching views
      // that were cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tv_headTitle = null;
      target.recyclerView = null;

      backView.setOnClickListener(null);
      backView = null;

      this.target = null;
    }
  }
}
