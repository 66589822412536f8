/*
 * Connects a FeedBackActivity to its layout. The constructor fills the activity's title, two text
 * fields and submit button. It routes clicks on the submit button and the back icon to submitClick
 * and backClick. unbind nulls those fields, removes both listeners and clears the target, so it
 * may run only once after binding.
 */
package com.torrazo.emojikingdom.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.torrazo.emojikingdom.R;

public class FeedBackActivity$$ViewBinder<T extends FeedBackActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new FeedBackBinding<>(target, finder, source);
  }

  protected static class FeedBackBinding<T extends FeedBackActivity> implements Unbinder {
    protected T target;

    /**
     * This and backView are kept only so unbind can remove their click listeners.
     */
    private View submitView;

    private View backView;

    protected FeedBackBinding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.tv_headTitle = finder.findRequiredViewAsType(source, R.id.tv_headTitle, "field 'tv_headTitle'", TextView.class);
      target.edt_content = finder.findRequiredViewAsType(source, R.id.edt_content, "field 'edt_content'", EditText.class);
      target.edt_contact = finder.findRequiredViewAsType(source, R.id.edt_contact, "field 'edt_contact'", EditText.class);
      // One lookup serves both the btn_submit field and the submitClick handler. castView gives
      // the same view the field's type, and the description string names both uses when the view
      // is absent.
      view = finder.findRequiredView(source, R.id.btn_submit, "field 'btn_submit' and method 'submitClick'");
      target.btn_submit = finder.castView(view, R.id.btn_submit, "field 'btn_submit'");
      submitView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.submitClick();
        }
      });
      view = finder.findRequiredView(source, R.id.iv_headLeft, "method 'backClick'");
      backView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.backClick();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind fails here because the first one cleared the target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tv_headTitle = null;
      target.edt_content = null;
      target.edt_contact = null;
      target.btn_submit = null;

      submitView.setOnClickListener(null);
      submitView = null;

      backView.setOnClickListener(null);
      backView = null;

      this.target = null;
    }
  }
}
