/*
 * Connects AuthorActivity's annotated fields and click handlers to the views of a layout. bind
 * creates an AuthorUnbinder, whose constructor looks up each required view by id, casts it into
 * the activity's field, and attaches click listeners that call openIntro or goBack. unbind
 * reverses all of this. Between the two calls the unbinder holds the target and the clickable
 * views, and unbind may run only once.
 */
package com.torrazo.emojikingdom.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.torrazo.emojikingdom.R;

public class AuthorActivity$$ViewBinder<T extends AuthorActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new AuthorUnbinder<>(target, finder, source);
  }

  protected static class AuthorUnbinder<T extends AuthorActivity> implements Unbinder {
    protected T target;

    /**
     * Clickable views are kept here as well as in the activity so that unbind can still remove
     * their listeners after the activity fields are nulled. The back button has no activity field
     * at all, so this is its only reference.
     */
    private View viewTvIntro;

    private View viewTvIntroOpen;

    private View viewHeadLeft;

    protected AuthorUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Each required lookup fails with an exception naming the field when the id is missing from
      // the layout, so a renamed id shows up when bind runs rather than as a later null.
      target.srlContent = finder.findRequiredViewAsType(source, R.id.srlContent, "field 'srlContent'", SwipeRefreshLayout.class);
      target.scrollview = finder.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", ScrollView.class);
      target.tv_headTitle = finder.findRequiredViewAsType(source, R.id.tv_headTitle, "field 'tv_headTitle'", TextView.class);
      target.ivHeader = finder.findRequiredViewAsType(source, R.id.ivHeader, "field 'ivHeader'", ImageView.class);
      view = finder.findRequiredView(source, R.id.tvIntro, "field 'tvIntro' and method 'openIntro'");
      target.tvIntro = finder.castView(view, R.id.tvIntro, "field 'tvIntro'");
      viewTvIntro = view;
      // The debouncing listener drops a click that follows another too closely, so a quick double
      // tap toggles the intro only once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.openIntro();
        }
      });
      // The intro text and its toggle label both route to the same openIntro, so tapping either
      // one expands or collapses the intro.
      view = finder.findRequiredView(source, R.id.tvIntroOpen, "field 'tvIntroOpen' and method 'openIntro'");
      target.tvIntroOpen = finder.castView(view, R.id.tvIntroOpen, "field 'tvIntroOpen'");
      viewTvIntroOpen = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.openIntro();
        }
      });
      target.rvList = finder.findRequiredViewAsType(source, R.id.rvList, "field 'rvList'", RecyclerView.class);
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
      // A second unbind on the same instance ends here, because the last step of unbind clears
      // target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.srlContent = null;
      target.scrollview = null;
      target.tv_headTitle = null;
      target.ivHeader = null;
      target.tvIntro = null;
      target.tvIntroOpen = null;
      target.rvList = null;

      viewTvIntro.setOnClickListener(null);
      viewTvIntro = null;
      viewTvIntroOpen.setOnClickListener(null);
      viewTvIntroOpen = null;
      viewHeadLeft.setOnClickListener(null);
      viewHeadLeft = null;

      this.target = null;
    }
  }
}
