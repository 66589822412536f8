/*
 * Looks up the activity's refresh layout, list and title views by resource id, stores them in its
 * fields, and routes clicks on the header's left icon to its back method. The returned unbinder
 * holds the target and the click view, so unbind can null those fields and detach the listener.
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

public class MessageActivity$$ViewBinder<T extends MessageActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new MessageActivityUnbinder<>(target, finder, source);
  }

  protected static class MessageActivityUnbinder<T extends MessageActivity> implements Unbinder {
    protected T target;

    private View backView;

    protected MessageActivityUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.srlOuter = finder.findRequiredViewAsType(source, R.id.srlOuter, "field 'srlOuter'", SwipeRefreshLayout.class);
      target.rvContent = finder.findRequiredViewAsType(source, R.id.rvContent, "field 'rvContent'", RecyclerView.class);
      target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_headTitle, "field 'tvTitle'", TextView.class);
      // The back icon is held only here and not in an activity field, so that unbind can remove
      // its click listener later.
      backView = finder.findRequiredView(source, R.id.iv_headLeft, "method 'back'");
      backView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.back();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target is set to null only at the end of unbind, so this check makes a second call throw
      // instead of clearing the bindings again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.srlOuter = null;
      target.rvContent = null;
      target.tvTitle = null;

      backView.setOnClickListener(null);
      backView = null;

      this.target = null;
    }
  }
}
