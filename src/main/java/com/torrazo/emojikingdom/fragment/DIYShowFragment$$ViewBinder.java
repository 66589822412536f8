/*
 * Binds the three views of the DIY show fragment by id and later releases them. bind hands the
 * work to a ShowUnbinder, whose constructor looks up each required view in the source and stores
 * it in the fragment's package-visible fields. unbind nulls those fields and the target.
 */
package com.torrazo.emojikingdom.fragment;

import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.torrazo.emojikingdom.R;

public class DIYShowFragment$$ViewBinder<T extends com.torrazo.emojikingdom.fragment.DIYShowFragment>
  implements ViewBinder<T>
{
  public Unbinder bind(Finder finder, T fragment, Object source)
  {
    return new DIYShowFragment$$ViewBinder.ShowUnbinder(fragment, finder, source);
  }
  
  protected static class ShowUnbinder<T extends DIYShowFragment>
    implements Unbinder
  {
    protected T target;
    
    protected ShowUnbinder(T fragment, Finder finder, Object source)
    {
      this.target = fragment;
      // Each lookup is a required one, so if the layout lacks any of these ids, ButterKnife throws
      // instead of leaving the field null.
      fragment.collectDiy_recyclerView = ((RecyclerView)finder.findRequiredViewAsType(source, R.id.collectDiy_recyclerView, "field 'collectDiy_recyclerView'", RecyclerView.class));
      fragment.ll_notFound = ((LinearLayout)finder.findRequiredViewAsType(source, R.id.ll_notFound, "field 'll_notFound'", LinearLayout.class));
      fragment.tv_tip = ((TextView)finder.findRequiredViewAsType(source, R.id.tv_tip, "field 'tv_tip'", TextView.class));
    }
    
    public void unbind()
    {
      DIYShowFragment fragment = this.target;
      // A null target means unbind already ran. Throwing here makes a second unbind fail loudly
      // instead of passing silently.
      if (fragment == null) {
        throw new IllegalStateException("Bindings already cleared.");
      }
      fragment.collectDiy_recyclerView = null;
      fragment.ll_notFound = null;
      fragment.tv_tip = null;
      this.target = null;
    }
  }
}
