/*
 * Wires the tab strip and view pager fields of a CollectFragment to views in a layout source and
 * clears them again. bind returns a binding that looks up both views by id as required views of
 * their types. unbind nulls them and the held target, so a second unbind throws.
 */
package com.torrazo.emojikingdom.fragment;

import android.support.v4.view.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.flyco.tablayout.CommonTabLayout;
import com.torrazo.emojikingdom.R;

public class CollectFragment$$ViewBinder<T extends CollectFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // Each call yields a fresh binding that owns this target until unbound.
    return new CollectFragmentBinding<>(target, finder, source);
  }

  protected static class CollectFragmentBinding<T extends CollectFragment> implements Unbinder {
    protected T target;

    protected CollectFragmentBinding(T target, Finder finder, Object source) {
      this.target = target;

      target.tabLayoutCollect = finder.findRequiredViewAsType(source, R.id.tabLayoutCollect, "field 'tabLayoutCollect'", CommonTabLayout.class);
      target.vpCollect = finder.findRequiredViewAsType(source, R.id.vpCollect, "field 'vpCollect'", ViewPager.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // The target is null after the first unbind, so a repeat call is rejected here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tabLayoutCollect = null;
      target.vpCollect = null;

      this.target = null;
    }
  }
}
