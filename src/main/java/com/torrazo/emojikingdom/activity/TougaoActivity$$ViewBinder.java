/*
 * Binds a TougaoActivity to its layout. The unbinder's constructor stores the header title view in
 * the activity and attaches debouncing click listeners that route the header's left icon to
 * backClick, the WeChat name text to copyWechatName and the QQ group text to goToQQ. The three
 * clicked views are kept in fields so unbind can detach their listeners; unbind then nulls the
 * title field and the target, and calling it a second time throws.
 */
package com.torrazo.emojikingdom.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.torrazo.emojikingdom.R;

public class TougaoActivity$$ViewBinder<T extends com.torrazo.emojikingdom.activity.TougaoActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new TougaoUnbinder<>(target, finder, source);
  }

  protected static class TougaoUnbinder<T extends com.torrazo.emojikingdom.activity.TougaoActivity> implements Unbinder {
    private View headLeftView;

    private View wechatNameView;

    private View qqGroupAccountView;

    protected T target;

    protected TougaoUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.tv_headTitle = finder.findRequiredViewAsType(source, R.id.tv_headTitle, "field 'tv_headTitle'", TextView.class);
      // Each lookup passes a description naming the method it serves, which Butter Knife puts in
      // the error it raises when the id is missing from the layout.
      headLeftView = finder.findRequiredView(source, R.id.iv_headLeft, "method 'backClick'");
      ((View) headLeftView).setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.backClick();
        }
      });
      wechatNameView = finder.findRequiredView(source, R.id.tvWechatName, "method 'copyWechatName'");
      ((View) wechatNameView).setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.copyWechatName();
        }
      });
      qqGroupAccountView = finder.findRequiredView(source, R.id.tvQQGroupAccount, "method 'goToQQ'");
      ((View) qqGroupAccountView).setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.goToQQ();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target marks an unbind that has already run.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tv_headTitle = null;

      ((View) headLeftView).setOnClickListener(null);
      headLeftView = null;
      ((View) wechatNameView).setOnClickListener(null);
      wechatNameView = null;
      ((View) qqGroupAccountView).setOnClickListener(null);
      qqGroupAccountView = null;

      this.target = null;
    }
  }
}
