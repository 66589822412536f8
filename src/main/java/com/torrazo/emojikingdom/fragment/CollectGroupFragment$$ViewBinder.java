/*
 * Binds the four views that CollectGroupFragment declares from an inflated layout into the
 * fragment's fields, and clears them again. bind hands the work to FragmentBinder. Its constructor
 * looks up each view by id as a required view cast to the field's type. unbind nulls the same
 * fields and then its own target, so a binder's bindings last from construction until one unbind
 * call.
 */
package com.torrazo.emojikingdom.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.torrazo.emojikingdom.R;

public class CollectGroupFragment$$ViewBinder<T extends CollectGroupFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new FragmentBinder<>(target, finder, source);
  }

  protected static class FragmentBinder<T extends CollectGroupFragment> implements Unbinder {
    protected T target;

    protected FragmentBinder(T target, Finder finder, Object source) {
      this.target = target;

      target.collectGroup_swipeLayout = finder.findRequiredViewAsType(source, R.id.collectGroup_swipeLayout, "field 'collectGroup_swipeLayout'", SwipeRefreshLayout.class);
      target.collectGroup_recyclerView = finder.findRequiredViewAsType(source, R.id.collectGroup_recyclerView, "field 'collectGroup_recyclerView'", RecyclerView.class);
      target.ll_notFound = finder.findRequiredViewAsType(source, R.id.ll_notFound, "field 'll_notFound'", LinearLayout.class);
      target.tv_tip = finder.findRequiredViewAsType(source, R.id.tv_tip, "field 'tv_tip'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind has already run, so a second call throws instead of passing
      // silently.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.collectGroup_swipeLayout = null;
      target.collectGroup_recyclerView = null;
      target.ll_notFound = null;
      target.tv_tip = null;

      this.target = null;
    }
  }
}
