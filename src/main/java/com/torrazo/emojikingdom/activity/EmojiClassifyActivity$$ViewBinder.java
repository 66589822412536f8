/*
 * Binds the classify screen's refresh layout, list and title into the activity's fields, and sends
 * back-icon taps to backClick through a debouncing listener. unbind clears those fields, detaches
 * the listener and may run only once.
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

public class EmojiClassifyActivity$$ViewBinder<T extends EmojiClassifyActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new EmojiClassifyActivity$$ViewBinder.EmojiClassifyBinding<>(target, finder, source);
  }

  protected static class EmojiClassifyBinding<T extends com.torrazo.emojikingdom.activity.EmojiClassifyActivity> implements Unbinder {
    protected T target;

    /**
     * The back icon has no field on the target; the view is kept solely so unbind can detach its
     * listener.
     */
    private View backView;

    protected EmojiClassifyBinding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.srlOuter = finder.findRequiredViewAsType(source, R.id.srlOuter, "field 'srlOuter'", SwipeRefreshLayout.class);
      target.rvContent = finder.findRequiredViewAsType(source, R.id.rvContent, "field 'rvContent'", RecyclerView.class);
      target.tv_headTitle = finder.findRequiredViewAsType(source, R.id.tv_headTitle, "field 'tv_headTitle'", TextView.class);
      // The description names only the method, since no field receives this view.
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
      // Throws on a repeat call, because target is set to null at the end of the first unbind.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.srlOuter = null;
      target.rvContent = null;
      target.tv_headTitle = null;

      backView.setOnClickListener(null);
      backView = null;

      this.target = null;
    }
  }
}
