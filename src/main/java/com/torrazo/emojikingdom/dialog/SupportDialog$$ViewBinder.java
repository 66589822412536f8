/*
 * Wires SupportDialog's three buttons to its click methods. bind looks up each view by id in the
 * given source and installs a debouncing listener that calls the matching method on the target.
 * The binding keeps the views so that unbind can remove the listeners and drop every reference; a
 * second unbind throws.
 */
package com.torrazo.emojikingdom.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.torrazo.emojikingdom.R;

public class SupportDialog$$ViewBinder<T extends SupportDialog>
  implements ViewBinder<T>
{
  public Unbinder bind(Finder finder, T target, Object source)
  {
    return new SupportDialogBinding(target, finder, source);
  }

  protected static class SupportDialogBinding<T extends SupportDialog>
    implements Unbinder
  {
    protected T target;
    private View closeView;
    private View tucaoView;
    private View haopingView;

    protected SupportDialogBinding(final T target, Finder finder, Object source)
    {
      this.target = target;

      // findRequiredView fails when the id is absent from source, and the quoted text names the
      // bound method in that failure.
      View view = finder.findRequiredView(source, R.id.ivClose, "method 'clickClose'");
      this.closeView = view;
      // DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap calls the target
      // method once.
      view.setOnClickListener(new DebouncingOnClickListener()
      {
        public void doClick(View v)
        {
          target.clickClose();
        }
      });
      view = finder.findRequiredView(source, R.id.ivTucao, "method 'clickTucao'");
      this.tucaoView = view;
      view.setOnClickListener(new DebouncingOnClickListener()
      {
        public void doClick(View v)
        {
          target.clickTucao();
        }
      });
      view = finder.findRequiredView(source, R.id.ivHaoping, "method 'clickHaoping'");
      this.haopingView = view;
      view.setOnClickListener(new DebouncingOnClickListener()
      {
        public void doClick(View v)
        {
          target.clickHaoping();
        }
      });
    }

    public void unbind()
    {
      // A null target marks a binding that is already cleared, so unbind may run only once.
      if (this.target == null) throw new IllegalStateException("Bindings already cleared.");

      this.closeView.setOnClickListener(null);
      this.closeView = null;
      this.tucaoView.setOnClickListener(null);
      this.tucaoView = null;
      this.haopingView.setOnClickListener(null);
      this.haopingView = null;

      this.target = null;
    }
  }
}
