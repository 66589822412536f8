/*
 * Connects the about screen's layout views to fields and click methods of an AboutUsActivity, and
 * undoes that connection later. bind creates an AboutUsBinding. Its constructor looks up the two
 * header texts and the two link texts, stores them on the target, and attaches debouncing click
 * listeners that call clickBanquan, clickXieyi and backClick. The binding keeps its own references
 * to the three clickable views so unbind can detach their listeners, clear the target's fields and
 * drop the target. A second unbind throws.
 */
package com.torrazo.emojikingdom.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.torrazo.emojikingdom.R;

public class AboutUsActivity$$ViewBinder<T extends com.torrazo.emojikingdom.activity.AboutUsActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    // Each call builds a fresh binding, and all lookups and listener setup happen in its
    // constructor.
    return new AboutUsBinding<>(target, finder, source);
  }

  protected static class AboutUsBinding<T extends com.torrazo.emojikingdom.activity.AboutUsActivity> implements Unbinder {
    protected T target;

    private View viewBanquan;

    private View viewXieyi;

    private View viewHeadLeft;

    protected AboutUsBinding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.tv_headTitle = finder.findRequiredViewAsType(source, R.id.tv_headTitle, "field 'tv_headTitle'", TextView.class);
      target.tv_version = finder.findRequiredViewAsType(source, R.id.tv_version, "field 'tv_version'", TextView.class);
      // The description string only names the field and method in the error raised when the view
      // is not found in the layout.
      view = finder.findRequiredView(source, R.id.tvBanquan, "field 'tvBanquan' and method 'clickBanquan'");
      target.tvBanquan = finder.castView(view, R.id.tvBanquan, "field 'tvBanquan'");
      viewBanquan = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.clickBanquan();
        }
      });
      view = finder.findRequiredView(source, R.id.tvXieyi, "field 'tvXieyi' and method 'clickXieyi'");
      target.tvXieyi = finder.castView(view, R.id.tvXieyi, "field 'tvXieyi'");
      viewXieyi = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.clickXieyi();
        }
      });
      // The back icon is bound only for its click handler, so no target field is set here and
      // unbind has no field to clear for it.
      view = finder.findRequiredView(source, R.id.iv_headLeft, "method 'backClick'");
      viewHeadLeft = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.backClick();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind already ran, so a second call throws instead of touching the
      // cleared views.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tv_headTitle = null;
      target.tv_version = null;
      target.tvBanquan = null;
      target.tvXieyi = null;

      viewBanquan.setOnClickListener(null);
      viewBanquan = null;
      viewXieyi.setOnClickListener(null);
      viewXieyi = null;
      viewHeadLeft.setOnClickListener(null);
      viewHeadLeft = null;

      this.target = null;
    }
  }
}
