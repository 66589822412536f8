/*
 * Binds DiyEmojiActivity's title, swipe-refresh container and emoji list from its layout, and
 * wires the header's left icon to goBack through a debounced listener. The icon view is not stored
 * on the activity; the binding keeps it only so unbind can remove the listener. A second unbind
 * throws IllegalStateException.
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

public class DiyEmojiActivity$$ViewBinder<T extends DiyEmojiActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new DiyEmojiBinding<>(target, finder, source);
  }

  protected static class DiyEmojiBinding<T extends DiyEmojiActivity> implements Unbinder {
    protected T target;

    private View headLeftView;

    protected DiyEmojiBinding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_headTitle, "field 'tvTitle'", TextView.class);
      target.srlOuter = finder.findRequiredViewAsType(source, R.id.srlOuter, "field 'srlOuter'", SwipeRefreshLayout.class);
      target.rvContent = finder.findRequiredViewAsType(source, R.id.rvContent, "field 'rvContent'", RecyclerView.class);
      // The description mentions only the method, because this view has no matching field on the
      // activity.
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
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tvTitle = null;
      target.srlOuter = null;
      target.rvContent = null;

      // Detaching the listener drops the anonymous listener's reference to the activity, which it
      // holds through target.
      headLeftView.setOnClickListener(null);
      headLeftView = null;

      this.target = null;
    }
  }
}
