/*
 * Binds QuestionActivity's title and answer image fields and routes clicks on the back view to
 * backClick through a debouncing listener. unbind reverses this by nulling both fields, removing
 * the listener and dropping the target, and it throws IllegalStateException if called again.
 */
package com.torrazo.emojikingdom.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.torrazo.emojikingdom.R;

public class QuestionActivity$$ViewBinder<T extends QuestionActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new QuestionUnbinder<>(target, finder, source);
  }

  protected static class QuestionUnbinder<T extends QuestionActivity> implements Unbinder {
    protected T target;

    /**
     * Held only so unbind can remove the click listener.
     */
    private View headLeftView;

    protected QuestionUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.tv_headTitle = finder.findRequiredViewAsType(source, R.id.tv_headTitle, "field 'tv_headTitle'", TextView.class);
      target.ivAnswer = finder.findRequiredViewAsType(source, R.id.ivAnswer, "field 'ivAnswer'", ImageView.class);
      // A required lookup: a layout without iv_headLeft fails at bind time, with the message
      // naming backClick.
      headLeftView = finder.findRequiredView(source, R.id.iv_headLeft, "method 'backClick'");
      headLeftView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.backClick();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tv_headTitle = null;
      target.ivAnswer = null;

      headLeftView.setOnClickListener(null);
      headLeftView = null;

      this.target = null;
    }
  }
}
