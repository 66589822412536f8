/*
 * Wires the download-history screen's views into the activity's fields and click handlers, and
 * later undoes that wiring. bind returns a binding whose constructor looks up each required view
 * by id in source, casts it and assigns it to a field on target. It also attaches debouncing click
 * listeners for the right and left header icons. The binding keeps both clicked views so that
 * unbind can detach their listeners. unbind then nulls every field and may run only once.
 */
package com.torrazo.emojikingdom.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.flyco.tablayout.CommonTabLayout;
import com.torrazo.emojikingdom.R;

public class DownloadHistoryActivity$$ViewBinder<T extends DownloadHistoryActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new DownloadHistoryActivity$$ViewBinder.DownloadHistoryBinding<>(target, finder, source);
  }

  protected static class DownloadHistoryBinding<T extends com.torrazo.emojikingdom.activity.DownloadHistoryActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove the click listener that the constructor attached.
     */
    private View headRightView;

    private View headLeftView;

    protected DownloadHistoryBinding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.tabLayout = finder.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", CommonTabLayout.class);
      target.vpDown = finder.findRequiredViewAsType(source, R.id.vpDown, "field 'vpDown'", ViewPager.class);
      target.tv_headTitle = finder.findRequiredViewAsType(source, R.id.tv_headTitle, "field 'tv_headTitle'", TextView.class);
      // One lookup serves both the field and the click method, so the error description names both
      // if the view is missing.
      view = finder.findRequiredView(source, R.id.iv_headRight, "field 'iv_headRight' and method 'headRightClick'");
      target.iv_headRight = (ImageView) finder.castView(view, R.id.iv_headRight, "field 'iv_headRight'");
      headRightView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.headRightClick();
        }
      });
      // The left icon has no field on the target, so the description names only the method and the
      // view is held just for unbind.
      view = finder.findRequiredView(source, R.id.iv_headLeft, "method 'backClik'");
      headLeftView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.backClik();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind throws, because the first one sets target to null at its end.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tabLayout = null;
      target.vpDown = null;
      target.tv_headTitle = null;
      target.iv_headRight = null;

      headRightView.setOnClickListener(null);
      headRightView = null;
      headLeftView.setOnClickListener(null);
      headLeftView = null;

      this.target = null;
    }
  }
}
