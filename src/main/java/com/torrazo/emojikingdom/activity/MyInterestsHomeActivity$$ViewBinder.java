/*
 * Binds the home interest picker's grid list to the activity and wires its close and finish
 * buttons, then undoes those bindings on request. The binding's constructor looks up each view
 * immediately. closeView and finishView are kept so that unbind can detach the listeners it
 * attached.
 */
package com.torrazo.emojikingdom.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.torrazo.emojikingdom.R;

public class MyInterestsHomeActivity$$ViewBinder<T extends MyInterestsHomeActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new MyInterestsHomeBinding<>(target, finder, source);
  }

  protected static class MyInterestsHomeBinding<T extends MyInterestsHomeActivity> implements Unbinder {
    protected T target;

    private View closeView;

    private View finishView;

    protected MyInterestsHomeBinding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
      view = finder.findRequiredView(source, R.id.iv_close, "method 'closeClick'");
      closeView = view;
      // The debouncing listener drops a click that comes right after the previous one, so a quick
      // double tap calls closeClick only once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.closeClick();
        }
      });
      view = finder.findRequiredView(source, R.id.tv_finish, "method 'finishClick'");
      finishView = view;
      // Debouncing applies here too, so a rapid double tap does not call finishClick twice in a
      // row.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.finishClick();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // unbind works only once; a null target means the bindings were already cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.recyclerView = null;

      closeView.setOnClickListener(null);
      closeView = null;
      finishView.setOnClickListener(null);
      finishView = null;

      this.target = null;
    }
  }
}
