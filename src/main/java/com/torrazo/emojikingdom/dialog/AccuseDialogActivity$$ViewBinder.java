/*
 * Connects an AccuseDialogActivity to its layout: bind looks up the rvContent list and the rlOuter
 * and btnCancle views by id, and routes their clicks to exitClick and cancleClick. The returned
 * unbinder keeps those two clickable views until unbind clears the activity's field and detaches
 * the listeners.
 */
package com.torrazo.emojikingdom.dialog;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.torrazo.emojikingdom.R;

// Generated code from Butter Knife. Do not modify!
public class AccuseDialogActivity$$ViewBinder<T extends com.torrazo.emojikingdom.dialog.AccuseDialogActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new AccuseUnbinder<>(target, finder, source);
  }

  protected static class AccuseUnbinder<T extends com.torrazo.emojikingdom.dialog.AccuseDialogActivity> implements Unbinder {
    protected T target;

    private View rlOuterView;

    private View btnCancleView;

    /**
     * findRequiredView and findRequiredViewAsType throw with the quoted description when the id is
     * absent or the view has the wrong type, so the layout must hold all three ids before binding.
     */
    protected AccuseUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.rvContent = finder.findRequiredViewAsType(source, R.id.rvContent, "field 'rvContent'", RecyclerView.class);
      rlOuterView = finder.findRequiredView(source, R.id.rlOuter, "method 'exitClick'");
      // The debounced listener ignores a second click that arrives before the first one has been
      // handled.
      rlOuterView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.exitClick();
        }
      });
      btnCancleView = finder.findRequiredView(source, R.id.btnCancle, "method 'cancleClick'");
      btnCancleView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.cancleClick();
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind throws, because the first one already cleared the target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.rvContent = null;

      // Removing the listeners drops their captured references to the activity.
      rlOuterView.setOnClickListener(null);
      rlOuterView = null;
      btnCancleView.setOnClickListener(null);
      btnCancleView = null;

      this.target = null;
    }
  }
}
