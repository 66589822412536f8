/*
 * Binds the group edit screen's views from a Finder source into the activity's fields and attaches
 * four debounced click listeners to its back, delete and all-select handlers. bind returns a
 * GroupEditUnbinder whose constructor does every lookup. The unbinder keeps the clicked views so
 * that unbind can detach their listeners and null the activity's fields. The text and image
 * all-select views share one handler. unbind may run only once, because it clears target and a
 * second call throws.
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

public class DownloadHisGroupEditActivity$$ViewBinder<T extends DownloadHisGroupEditActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // Lookups run in the new unbinder's constructor, so a required view absent from source fails
    // when bind is called. The description strings name the field and method in that error.
    return new GroupEditUnbinder<>(target, finder, source);
  }

  protected static class GroupEditUnbinder<T extends DownloadHisGroupEditActivity> implements Unbinder {
    protected T target;

    /**
     * Held only so unbind can remove the listeners. The activity fields are nulled on their own.
     */
    private View headLeftView;

    private View deleteView;

    private View allSelectTextView;

    private View allSelectImageView;

    protected GroupEditUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
      target.tv_headTitle = finder.findRequiredViewAsType(source, R.id.tv_headTitle, "field 'tv_headTitle'", TextView.class);
      // Fetched untyped because the same view is both cast into the field and given the listener.
      view = finder.findRequiredView(source, R.id.iv_headLeft, "field 'iv_headLeft' and method 'backClick'");
      target.iv_headLeft = (ImageView) finder.castView(view, R.id.iv_headLeft, "field 'iv_headLeft'");
      headLeftView = view;
      // Debouncing turns rapid repeated taps into a single doClick, so back calls finish once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // Uses the captured final parameter. Only removing this listener in unbind stops later
          // calls.
          target.backClick();
        }
      });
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
      view = finder.findRequiredView(source, R.id.tv_allSelect, "field 'tv_allSelect' and method 'allSelecetClick'");
      target.tv_allSelect = (TextView) finder.castView(view, R.id.tv_allSelect, "field 'tv_allSelect'");
      allSelectTextView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.allSelecetClick();
        }
      });
      // Wired to the same handler as tv_allSelect, so both controls toggle one shared state.
      view = finder.findRequiredView(source, R.id.iv_allSelect, "field 'iv_allSelect' and method 'allSelecetClick'");
      target.iv_allSelect = (ImageView) finder.castView(view, R.id.iv_allSelect, "field 'iv_allSelect'");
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
      // A second unbind throws, because the first one ends by clearing target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.recyclerView = null;
      target.tv_headTitle = null;
      target.iv_headLeft = null;
      target.tvDelete = null;
      target.tv_selectNum = null;
      target.tv_allSelect = null;
      target.iv_allSelect = null;

      // Detaches each listener so that a click after unbind cannot reach the activity's nulled
      // fields.
      headLeftView.setOnClickListener(null);
      headLeftView = null;
      deleteView.setOnClickListener(null);
      deleteView = null;
      allSelectTextView.setOnClickListener(null);
      allSelectTextView = null;
      allSelectImageView.setOnClickListener(null);
      allSelectImageView = null;

      // Marks the unbinder as spent for the guard above.
      this.target = null;
    }
  }
}
