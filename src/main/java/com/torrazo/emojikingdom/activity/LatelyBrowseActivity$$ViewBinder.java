/*
 * Connects a LatelyBrowseActivity to its inflated layout. bind creates a ViewUnbinder whose
 * constructor finds each view by resource id, assigns it to the activity's package-visible fields,
 * and attaches debounced click listeners that call the activity's handler methods. unbind undoes
 * this and may run only once after bind, because a second call finds target null and throws.
 */
package com.torrazo.emojikingdom.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.torrazo.emojikingdom.R;

/**
 * The returned Unbinder owns every binding made here, so the caller keeps it in order to release
 * the views later.
 */
public class LatelyBrowseActivity$$ViewBinder<T extends com.torrazo.emojikingdom.activity.LatelyBrowseActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new ViewUnbinder<>(target, finder, source);
  }

  /**
   * Keeps the target and each view that got a listener, because unbind needs those views again to
   * detach the listeners after the activity's fields are cleared.
   */
  protected static class ViewUnbinder<T extends com.torrazo.emojikingdom.activity.LatelyBrowseActivity> implements Unbinder {
    protected T target;

    private View headRightView;

    private View deleteView;

    private View allSelectTextView;

    private View allSelectImageView;

    private View headLeftView;

    /**
     * Each required lookup fails with the given description if the id is absent from source, so
     * the layout must hold all ten field views and the five click targets.
     */
    protected ViewUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.tv_headTitle = finder.findRequiredViewAsType(source, R.id.tv_headTitle, "field 'tv_headTitle'", TextView.class);
      target.tv_tip = finder.findRequiredViewAsType(source, R.id.tv_tip, "field 'tv_tip'", TextView.class);
      target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
      target.ll_notFound = finder.findRequiredViewAsType(source, R.id.ll_notFound, "field 'll_notFound'", LinearLayout.class);
      // A view that is both a field and a click target is found once as a plain View, cast into
      // the field, and kept so its listener can be removed in unbind.
      view = finder.findRequiredView(source, R.id.iv_headRight, "field 'iv_headRight' and method 'headRightClick'");
      target.iv_headRight = (ImageView) finder.castView(view, R.id.iv_headRight, "field 'iv_headRight'");
      headRightView = view;
      // The debouncing listener ignores a click that arrives before the main thread has finished
      // handling the previous one, so a fast double tap runs headRightClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.headRightClick();
        }
      });
      target.ll_delete = finder.findRequiredViewAsType(source, R.id.ll_delete, "field 'll_delete'", LinearLayout.class);
      view = finder.findRequiredView(source, R.id.tvDelete, "field 'tvDelete' and method 'deleteClick'");
      target.tvDelete = (TextView) finder.castView(view, R.id.tvDelete, "field 'tvDelete'");
      deleteView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.deleteClick();
        }
      });
      target.tv_selectNum = finder.findRequiredViewAsType(source, R.id.tv_selectNum, "field 'tv_selectNum'", TextView.class);
      // The text and the image both call allSelecetClick, so a tap on either toggles the same
      // selection state.
      view = finder.findRequiredView(source, R.id.tv_allSelect, "field 'tv_allSelect' and method 'allSelecetClick'");
      target.tv_allSelect = (TextView) finder.castView(view, R.id.tv_allSelect, "field 'tv_allSelect'");
      allSelectTextView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.allSelecetClick();
        }
      });
      view = finder.findRequiredView(source, R.id.iv_allSelect, "field 'iv_allSelect' and method 'allSelecetClick'");
      target.iv_allSelect = (ImageView) finder.castView(view, R.id.iv_allSelect, "field 'iv_allSelect'");
      allSelectImageView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.allSelecetClick();
        }
      });
      // The back arrow has no field on the activity; only its view is kept, so its listener can be
      // cleared.
      view = finder.findRequiredView(source, R.id.iv_headLeft, "method 'backClick'");
      headLeftView = view;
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
      // target is nulled at the end of unbind, so a repeat call fails here instead of touching
      // views already released.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tv_headTitle = null;
      target.tv_tip = null;
      target.recyclerView = null;
      target.ll_notFound = null;
      target.iv_headRight = null;
      target.ll_delete = null;
      target.tvDelete = null;
      target.tv_selectNum = null;
      target.tv_allSelect = null;
      target.iv_allSelect = null;

      // Listeners are cleared before the references are dropped, because each anonymous listener
      // captures target and would keep the activity reachable from the view.
      headRightView.setOnClickListener(null);
      headRightView = null;
      deleteView.setOnClickListener(null);
      deleteView = null;
      allSelectTextView.setOnClickListener(null);
      allSelectTextView = null;
      allSelectImageView.setOnClickListener(null);
      allSelectImageView = null;
      headLeftView.setOnClickListener(null);
      headLeftView = null;

      this.target = null;
    }
  }
}
