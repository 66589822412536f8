/*
 * Wires the four view fields of a CollectClipFragment to views in a layout source and clears them
 * again. bind returns a binding object that holds the target; its constructor looks up each view
 * by id through the Finder, requiring it and casting it to the field's type. unbind nulls those
 * fields and then the held target, so a second unbind throws.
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

public class CollectClipFragment$$ViewBinder<T extends CollectClipFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // Each bind call makes a new binding, and each binding owns exactly one target until it is
    // unbound.
    return new CollectClipBinding<>(target, finder, source);
  }

  protected static class CollectClipBinding<T extends CollectClipFragment> implements Unbinder {
    protected T target;

    protected CollectClipBinding(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup is required, so a layout without one of these ids fails here rather than
      // leaving a null field.
      target.collectClip_swipeLayout = finder.findRequiredViewAsType(source, R.id.collectClip_swipeLayout, "field 'collectClip_swipeLayout'", SwipeRefreshLayout.class);
      target.collectClip_recyclerView = finder.findRequiredViewAsType(source, R.id.collectClip_recyclerView, "field 'collectClip_recyclerView'", RecyclerView.class);
      target.ll_notFound = finder.findRequiredViewAsType(source, R.id.ll_notFound, "field 'll_notFound'", LinearLayout.class);
      target.tv_tip = finder.findRequiredViewAsType(source, R.id.tv_tip, "field 'tv_tip'", TextView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // target is nulled at the end of the first unbind, so this check rejects a repeated call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.collectClip_swipeLayout = null;
      target.collectClip_recyclerView = null;
      target.ll_notFound = null;
      target.tv_tip = null;

      // Dropping the reference lets the fragment be collected even if the binding is still held.
      this.target = null;
    }
  }
}
