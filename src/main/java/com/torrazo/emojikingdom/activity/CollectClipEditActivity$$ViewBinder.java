/*
 * Connects CollectClipEditActivity to its layout. bind creates a ClipEditBinder, and that
 * constructor looks up seven views by id through the Finder and stores them in the activity's
 * fields. It also attaches debounced click listeners to the back view, the delete view and both
 * select-all views. unbind clears the activity fields and the listeners, using the four clickable
 * views the binder kept for that purpose.
 */
package com.torrazo.emojikingdom.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.torrazo.emojikingdom.R;

public class CollectClipEditActivity$$ViewBinder<T extends CollectClipEditActivity>
    implements ViewBinder<T> {
  /**
   * Returns the binder as the Unbinder. All lookups and listener wiring happen in its constructor,
   * so a missing required view fails during bind.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new ClipEditBinder<>(target, finder, source);
  }

  protected static class ClipEditBinder<T extends CollectClipEditActivity> implements Unbinder {
    protected T target;

    private View backView;

    private View deleteView;

    private View allSelectTextView;

    private View allSelectImageView;

    protected ClipEditBinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredViewAsType looks up the id in source and checks the view's type. The quoted
      // text names the field in the error if the lookup fails.
      target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
      target.tv_headTitle = finder.findRequiredViewAsType(source, R.id.tv_headTitle, "field 'tv_headTitle'", TextView.class);
      // The view is held in a local so the same instance can be cast into the field, saved for
      // unbind and given the listener.
      view = finder.findRequiredView(source, R.id.iv_headLeft, "field 'iv_headLeft' and method 'backClick'");
      target.iv_headLeft = finder.castView(view, R.id.iv_headLeft, "field 'iv_headLeft'");
      backView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.backClick();
        }
      });
      view = finder.findRequiredView(source, R.id.tvDelete, "field 'tvDelete' and method 'deleteClick'");
      target.tvDelete = finder.castView(view, R.id.tvDelete, "field 'tvDelete'");
      deleteView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.deleteClick();
        }
      });
      target.tv_selectNum = finder.findRequiredViewAsType(source, R.id.tv_selectNum, "field 'tv_selectNum'", TextView.class);
      // The select-all text and the select-all image both call allSelecetClick, so tapping either
      // one toggles the whole selection.
      view = finder.findRequiredView(source, R.id.tv_allSelect, "field 'tv_allSelect' and method 'allSelecetClick'");
      target.tv_allSelect = finder.castView(view, R.id.tv_allSelect, "field 'tv_allSelect'");
      allSelectTextView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.allSelecetClick();
        }
      });
      view = finder.findRequiredView(source, R.id.iv_allSelect, "field 'iv_allSelect' and method 'allSelecetClick'");
      target.iv_allSelect = finder.castView(view, R.id.iv_allSelect, "field 'iv_allSelect'");
      allSelectImageView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.allSelecetClick();
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind call fails here because target is set to null at the end of the first
      // call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.recyclerView = null;
      target.tv_headTitle = null;
      target.iv_headLeft = null;
      target.tvDelete = null;
      target.tv_selectNum = null;
      target.tv_allSelect = null;
      target.iv_allSelect = null;

      // Removing the listener before dropping the reference stops later clicks on this view from
      // reaching the activity.
      backView.setOnClickListener(null);
      backView = null;
      deleteView.setOnClickListener(null);
      deleteView = null;
      allSelectTextView.setOnClickListener(null);
      allSelectTextView = null;
      allSelectImageView.setOnClickListener(null);
      allSelectImageView = null;

      this.target = null;
    }
  }
}
