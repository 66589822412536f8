/*
 * Connects WebImageDialog's views to its field and click handlers. bind finds six views by id,
 * stores the save label in the dialog's tvSave field, and gives each view a debouncing listener
 * that calls one dialog method. unbind reverses this: it clears tvSave, removes every listener and
 * drops the view references, and it throws if called a second time.
 */
package com.torrazo.emojikingdom.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.torrazo.emojikingdom.R;

public class WebImageDialog$$ViewBinder<T extends WebImageDialog>
  implements ViewBinder<T>
{
  public Unbinder bind(Finder finder, T target, Object source)
  {
    return new WebImageDialogBinding(target, finder, source);
  }

  protected static class WebImageDialogBinding<T extends WebImageDialog>
    implements Unbinder
  {
    protected T target;
    private View saveView;
    private View qqView;
    private View wechatView;
    private View gaituView;
    private View outerView;
    private View dialogView;

    protected WebImageDialogBinding(final T target, Finder finder, Object source)
    {
      this.target = target;

      // This one lookup serves both the tvSave field and the goToSave handler; castView checks
      // that the view is a TextView before it is assigned.
      View view = finder.findRequiredView(source, R.id.tvSave, "field 'tvSave' and method 'goToSave'");
      target.tvSave = ((TextView)finder.castView(view, R.id.tvSave, "field 'tvSave'"));
      this.saveView = view;
      view.setOnClickListener(new DebouncingOnClickListener()
      {
        public void doClick(View v)
        {
          target.goToSave();
        }
      });
      view = finder.findRequiredView(source, R.id.tvQQ, "method 'shareToQQ'");
      this.qqView = view;
      view.setOnClickListener(new DebouncingOnClickListener()
      {
        public void doClick(View v)
        {
          target.shareToQQ();
        }
      });
      view = finder.findRequiredView(source, R.id.tvWechat, "method 'shareToWechat'");
      this.wechatView = view;
      view.setOnClickListener(new DebouncingOnClickListener()
      {
        public void doClick(View v)
        {
          target.shareToWechat();
        }
      });
      view = finder.findRequiredView(source, R.id.tvToGaitu, "method 'goToGaitu'");
      this.gaituView = view;
      view.setOnClickListener(new DebouncingOnClickListener()
      {
        public void doClick(View v)
        {
          target.goToGaitu();
        }
      });
      // The outer container and the inner panel each get a handler. Because the panel is a
      // clickable child, taps on it go to clickDialog rather than to the outer handler.
      view = finder.findRequiredView(source, R.id.rlOuter, "method 'clickOutter'");
      this.outerView = view;
      view.setOnClickListener(new DebouncingOnClickListener()
      {
        public void doClick(View v)
        {
          target.clickOutter();
        }
      });
      view = finder.findRequiredView(source, R.id.llDialog, "method 'clickDialog'");
      this.dialogView = view;
      view.setOnClickListener(new DebouncingOnClickListener()
      {
        public void doClick(View v)
        {
          target.clickDialog();
        }
      });
    }

    public void unbind()
    {
      // The target is read into a local so the null check and the field clearing use the same
      // reference.
      T t = this.target;
      if (t == null) throw new IllegalStateException("Bindings already cleared.");

      // Once tvSave is cleared, the dialog no longer holds the view after unbinding.
      t.tvSave = null;

      this.saveView.setOnClickListener(null);
      this.saveView = null;
      this.qqView.setOnClickListener(null);
      this.qqView = null;
      this.wechatView.setOnClickListener(null);
      this.wechatView = null;
      this.gaituView.setOnClickListener(null);
      this.gaituView = null;
      this.outerView.setOnClickListener(null);
      this.outerView = null;
      this.dialogView.setOnClickListener(null);
      this.dialogView = null;

      this.target = null;
    }
  }
}
