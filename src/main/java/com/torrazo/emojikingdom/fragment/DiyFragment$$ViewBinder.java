/*
 * Binds the swipe-refresh container and the two grids of the DIY fragment by id, and later
 * releases them. bind creates a DiyUnbinder, whose constructor looks up each required view in the
 * source and assigns it to the fragment's fields. unbind nulls the fields and the target.
 */
package com.torrazo.emojikingdom.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.torrazo.emojikingdom.R;

public class DiyFragment$$ViewBinder<T extends com.torrazo.emojikingdom.fragment.DiyFragment>
  implements ViewBinder<T>
{
  public Unbinder bind(Finder finder, T fragment, Object source)
  {
    return new DiyFragment$$ViewBinder.DiyUnbinder(fragment, finder, source);
  }
  
  protected static class DiyUnbinder<T extends DiyFragment>
    implements Unbinder
  {
    protected T target;
    
    protected DiyUnbinder(T fragment, Finder finder, Object source)
    {
      this.target = fragment;
      // Each required lookup throws if its id is missing from the layout, so a layout change
      // surfaces immediately rather than as a later null field.
      fragment.srlOuter = ((SwipeRefreshLayout)finder.findRequiredViewAsType(source, R.id.srlOuter, "field 'srlOuter'", SwipeRefreshLayout.class));
      fragment.rvRecom = ((RecyclerView)finder.findRequiredViewAsType(source, R.id.rvRecom, "field 'rvRecom'", RecyclerView.class));
      fragment.rvDiy = ((RecyclerView)finder.findRequiredViewAsType(source, R.id.rvDiy, "field 'rvDiy'", RecyclerView.class));
    }
    
    public void unbind()
    {
      DiyFragment fragment = this.target;
      // A null target means the bindings were already cleared. A repeated unbind throws instead of
      // being ignored.
      if (fragment == null) {
        throw new IllegalStateException("Bindings already cleared.");
      }
      fragment.srlOuter = null;
      fragment.rvRecom = null;
      fragment.rvDiy = null;
      this.target = null;
    }
  }
}
