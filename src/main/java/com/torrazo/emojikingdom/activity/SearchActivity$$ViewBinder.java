/*
 * Binds the search screen's views to a SearchActivity. bind creates an unbinder whose constructor
 * looks up each required view by id, fills the target's fields and attaches click listeners that
 * call the target's handler methods. The four clickable views are kept in the unbinder so unbind
 * can detach their listeners. unbind then nulls the target's fields and its own target reference,
 * so it can succeed only once per binding.
 */
package com.torrazo.emojikingdom.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.widget.NoScrollListView;

public class SearchActivity$$ViewBinder<T extends SearchActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // All lookups happen in the unbinder's constructor; the returned object is the only handle for
    // releasing the views.
    return new SearchActivityUnbinder<>(target, finder, source);
  }

  protected static class SearchActivityUnbinder<T extends SearchActivity> implements Unbinder {
    protected T target;

    private View deleteView;

    private View changeView;

    private View backView;

    private View searchView;

    protected SearchActivityUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.edt_content = finder.findRequiredViewAsType(source, R.id.edt_content, "field 'edt_content'", EditText.class);
      target.ll_contain = finder.findRequiredViewAsType(source, R.id.ll_contain, "field 'll_contain'", LinearLayout.class);
      target.lv_searchHistory = finder.findRequiredViewAsType(source, R.id.lv_searchHistory, "field 'lv_searchHistory'", NoScrollListView.class);
      // A view that is both a field and a click target is looked up once, cast for the field and
      // kept for the listener. The description string names both uses, so the error for a missing
      // id says which binding failed.
      view = finder.findRequiredView(source, R.id.ll_delete, "field 'll_delete' and method 'deleteClick'");
      target.ll_delete = (LinearLayout) finder.castView(view, R.id.ll_delete, "field 'll_delete'");
      deleteView = view;
      // The debouncing listener ignores a tap that arrives before it re-arms after the previous
      // one, so a double tap clears history only once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.deleteClick();
        }
      });
      target.ivChange = finder.findRequiredViewAsType(source, R.id.ivChange, "field 'ivChange'", ImageView.class);
      view = finder.findRequiredView(source, R.id.tv_change, "field 'tv_change' and method 'changeClick'");
      target.tv_change = (TextView) finder.castView(view, R.id.tv_change, "field 'tv_change'");
      changeView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.changeClick();
        }
      });
      // The back and search views are click targets only, so no field is assigned and only the
      // unbinder keeps them.
      view = finder.findRequiredView(source, R.id.iv_headLeft, "method 'backClick'");
      backView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.backClick();
        }
      });
      view = finder.findRequiredView(source, R.id.tv_head_right, "method 'searchClick'");
      searchView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.searchClick();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind finds target null and throws instead of touching views that were already
      // cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.edt_content = null;
      target.ll_contain = null;
      target.lv_searchHistory = null;
      target.ll_delete = null;
      target.ivChange = null;
      target.tv_change = null;

      // The listeners capture target, so removing them stops the views from keeping the activity
      // reachable after unbinding.
      deleteView.setOnClickListener(null);
      deleteView = null;
      changeView.setOnClickListener(null);
      changeView = null;
      backView.setOnClickListener(null);
      backView = null;
      searchView.setOnClickListener(null);
      searchView = null;

      this.target = null;
    }
  }
}
