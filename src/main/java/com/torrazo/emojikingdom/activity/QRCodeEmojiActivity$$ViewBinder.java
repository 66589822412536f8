/*
 * Connects QRCodeEmojiActivity to its layout. bind creates a QRCodeUnbinder, whose constructor
 * looks up the four view fields by id and routes clicks on the back and Complete views to goBack
 * and clickCompleteBtn through debouncing listeners. unbind reverses this: it nulls the fields,
 * removes both listeners and drops the target, and it may run only once per binder.
 */
package com.torrazo.emojikingdom.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.torrazo.emojikingdom.R;

public class QRCodeEmojiActivity$$ViewBinder<T extends QRCodeEmojiActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new QRCodeUnbinder<>(target, finder, source);
  }

  protected static class QRCodeUnbinder<T extends QRCodeEmojiActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can detach the click listener from this view.
     */
    private View headLeftView;

    private View completeView;

    /**
     * Every lookup is required, so a layout without one of these ids fails here instead of leaving
     * a null field; the string names the field or method in that failure.
     */
    protected QRCodeUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.tv_headTitle = finder.findRequiredViewAsType(source, R.id.tv_headTitle, "field 'tv_headTitle'", TextView.class);
      target.rvTemplate = finder.findRequiredViewAsType(source, R.id.rvTemplate, "field 'rvTemplate'", RecyclerView.class);
      target.ivShow = finder.findRequiredViewAsType(source, R.id.ivShow, "field 'ivShow'", ImageView.class);
      target.etText = finder.findRequiredViewAsType(source, R.id.etText, "field 'etText'", EditText.class);
      headLeftView = finder.findRequiredView(source, R.id.iv_headLeft, "method 'goBack'");
      headLeftView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.goBack();
        }
      });
      completeView = finder.findRequiredView(source, R.id.tvComplete, "method 'clickCompleteBtn'");
      completeView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.clickCompleteBtn();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws, which enforces the once-only rule.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tv_headTitle = null;
      target.rvTemplate = null;
      target.ivShow = null;
      target.etText = null;

      headLeftView.setOnClickListener(null);
      headLeftView = null;
      completeView.setOnClickListener(null);
      completeView = null;

      this.target = null;
    }
  }
}
