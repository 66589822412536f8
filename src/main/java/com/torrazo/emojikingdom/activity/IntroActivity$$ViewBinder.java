/*
 * Binds IntroActivity's views and the skip label's click handler by resource id, and releases them
 * again. bind creates an unbinder whose constructor looks up each required view in source, assigns
 * it to a field of the activity, and attaches a debounced listener that calls doClose. unbind
 * nulls those fields, detaches the listener and clears target, so calling it a second time throws.
 */
package com.torrazo.emojikingdom.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.torrazo.emojikingdom.R;

public class IntroActivity$$ViewBinder<T extends IntroActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new IntroViewBinderUnbinder<>(target, finder, source);
  }

  protected static class IntroViewBinderUnbinder<T extends IntroActivity> implements Unbinder {
    protected T target;

    private View tiaoguoView;

    protected IntroViewBinderUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.vp_intro = finder.findRequiredViewAsType(source, R.id.vp_intro, "field 'vp_intro'", ViewPager.class);
      View view = finder.findRequiredView(source, R.id.tvTiaoguo, "field 'tvTiaoguo' and method 'doClose'");
      target.tvTiaoguo = (TextView) finder.castView(view, R.id.tvTiaoguo, "field 'tvTiaoguo'");
      // Kept so unbind can still remove the click listener after the activity's own field has been
      // set to null.
      tiaoguoView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.doClose();
        }
      });
      target.ll_dots = finder.findRequiredViewAsType(source, R.id.ll_dots, "field 'll_dots'", LinearLayout.class);
      target.iv_intro = finder.findRequiredViewAsType(source, R.id.iv_intro, "field 'iv_intro'", ImageView.class);
      target.iv_splash = finder.findRequiredViewAsType(source, R.id.iv_splash, "field 'iv_splash'", ImageView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind already ran, so a repeated call fails here instead of reaching
      // a null view.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.vp_intro = null;
      target.tvTiaoguo = null;
      target.ll_dots = null;
      target.iv_intro = null;
      target.iv_splash = null;

      tiaoguoView.setOnClickListener(null);
      tiaoguoView = null;

      this.target = null;
    }
  }
}
