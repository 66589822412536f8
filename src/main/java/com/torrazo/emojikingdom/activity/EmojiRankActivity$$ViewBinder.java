/*
 * Connects an EmojiRankActivity to its layout. bind passes the target, finder and source to
 * EmojiRankBinding. Its constructor puts the refresh layout, list and title views into the
 * activity's fields and makes a click on the back icon call backClick. unbind reverses all of
 * this, so it must come after binding and may run only once.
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

public class EmojiRankActivity$$ViewBinder<T extends EmojiRankActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new EmojiRankBinding<>(target, finder, source);
  }

  protected static class EmojiRankBinding<T extends EmojiRankActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can detach the click listener from the back icon.
     */
    private View headLeftView;

    protected EmojiRankBinding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.srlOuter = finder.findRequiredViewAsType(source, R.id.srlOuter, "field 'srlOuter'", SwipeRefreshLayout.class);
      target.rvContent = finder.findRequiredViewAsType(source, R.id.rvContent, "field 'rvContent'", RecyclerView.class);
      target.tv_headTitle = finder.findRequiredViewAsType(source, R.id.tv_headTitle, "field 'tv_headTitle'", TextView.class);
      view = finder.findRequiredView(source, R.id.iv_headLeft, "method 'backClick'");
      headLeftView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.backClick();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind already ran, so a second call fails here instead of touching
      // cleared views.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.srlOuter = null;
      target.rvContent = null;
      target.tv_headTitle = null;

      headLeftView.setOnClickListener(null);
      headLeftView = null;

      this.target = null;
    }
  }
}
