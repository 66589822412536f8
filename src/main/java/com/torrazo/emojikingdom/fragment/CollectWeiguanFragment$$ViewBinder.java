/*
 * Binds CollectWeiguanFragment's views from an inflated layout and wires the login link to the
 * fragment's toLogin method. The swipe layout is found under the collectGroup_swipeLayout id but
 * stored in srlOuter. FragmentBinder keeps the link view itself, so that unbind can remove its
 * click listener after setting the fragment's fields and its own target to null.
 */
package com.torrazo.emojikingdom.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.torrazo.emojikingdom.R;

public class CollectWeiguanFragment$$ViewBinder<T extends CollectWeiguanFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new FragmentBinder<>(target, finder, source);
  }

  protected static class FragmentBinder<T extends CollectWeiguanFragment> implements Unbinder {
    protected T target;

    /**
     * This view is held only so unbind can detach its listener after the fragment's field has been
     * set to null.
     */
    private View toLoginView;

    protected FragmentBinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.srlOuter = finder.findRequiredViewAsType(source, R.id.collectGroup_swipeLayout, "field 'srlOuter'", SwipeRefreshLayout.class);
      target.collectGroup_recyclerView = finder.findRequiredViewAsType(source, R.id.collectGroup_recyclerView, "field 'collectGroup_recyclerView'", RecyclerView.class);
      target.ll_notFound = finder.findRequiredViewAsType(source, R.id.ll_notFound, "field 'll_notFound'", LinearLayout.class);
      target.tv_tip = finder.findRequiredViewAsType(source, R.id.tv_tip, "field 'tv_tip'", TextView.class);
      // The view is fetched once as a plain View for the listener and then cast for the field, so
      // both refer to the same instance.
      View view = finder.findRequiredView(source, R.id.tvToLogin, "field 'tvToLogin' and method 'toLogin'");
      target.tvToLogin = finder.castView(view, R.id.tvToLogin, "field 'tvToLogin'");
      toLoginView = view;
      // ButterKnife's debouncing listener filters rapid repeat taps, so taps in quick succession
      // do not each call toLogin.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.toLogin();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.srlOuter = null;
      target.collectGroup_recyclerView = null;
      target.ll_notFound = null;
      target.tv_tip = null;
      target.tvToLogin = null;

      // The listener is cleared through the kept view because target.tvToLogin has already been
      // set to null above.
      toLoginView.setOnClickListener(null);
      toLoginView = null;

      this.target = null;
    }
  }
}
