/*
 * Binds the views and click handlers of CollectGroupEditActivity from its layout, and undoes that
 * binding on request. bind creates a CollectGroupEditBinding, whose constructor looks up each
 * required view by id and stores it in the activity's fields. It also attaches debounced click
 * listeners that call backClick, deleteClick and allSelecetClick. unbind clears those fields and
 * listeners, and may run only once per binding.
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

public class CollectGroupEditActivity$$ViewBinder<T extends CollectGroupEditActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new CollectGroupEditBinding<>(target, finder, source);
  }

  /**
   * Holds the target plus each view that received a listener, so unbind can detach exactly those
   * listeners after it nulls the activity's fields.
   */
  protected static class CollectGroupEditBinding<T extends CollectGroupEditActivity> implements Unbinder {
    protected T target;

    private View headLeftView;

    private View deleteView;

    private View allSelectTextView;

    private View allSelectImageView;

    protected CollectGroupEditBinding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Each findRequired lookup throws when the id is missing from source, and the quoted
      // description names the field in that failure message.
      target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
      target.tv_headTitle = finder.findRequiredViewAsType(source, R.id.tv_headTitle, "field 'tv_headTitle'", TextView.class);
      // Views that also get a click handler are fetched untyped first and then cast, so the same
      // View object is both assigned to the field and wired to the method.
      view = finder.findRequiredView(source, R.id.iv_headLeft, "field 'iv_headLeft' and method 'backClick'");
      target.iv_headLeft = (ImageView) finder.castView(view, R.id.iv_headLeft, "field 'iv_headLeft'");
      headLeftView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.backClick();
        }
      });
      view = finder.findRequiredView(source, R.id.tvDelete, "field 'tvDelete' and method 'deleteClick'");
      target.tvDelete = (TextView) finder.castView(view, R.id.tvDelete, "field 'tvDelete'");
      deleteView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.deleteClick();
        }
      });
      target.tv_selectNum = finder.findRequiredViewAsType(source, R.id.tv_selectNum, "field 'tv_selectNum'", TextView.class);
      // Both tv_allSelect here and iv_allSelect below call allSelecetClick, so tapping the label
      // or the icon toggles select-all the same way.
      view = finder.findRequiredView(source, R.id.tv_allSelect, "field 'tv_allSelect' and method 'allSelecetClick'");
      target.tv_allSelect = (TextView) finder.castView(view, R.id.tv_allSelect, "field 'tv_allSelect'");
      allSelectTextView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.allSelecetClick();
        }
      });
      view = finder.findRequiredView(source, R.id.iv_allSelect, "field 'iv_allSelect' and method 'allSelecetClick'");
      target.iv_allSelect = (ImageView) finder.castView(view, R.id.iv_allSelect, "field 'iv_allSelect'");
      allSelectImageView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.allSelecetClick();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target marks a binding that is already unbound, so a second unbind call throws
      // instead of touching cleared views.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.recyclerView = null;
      target.tv_headTitle = null;
      target.iv_headLeft = null;
      target.tvDelete = null;
      target.tv_selectNum = null;
      target.tv_allSelect = null;
      target.iv_allSelect = null;

      headLeftView.setOnClickListener(null);
      headLeftView = null;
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
