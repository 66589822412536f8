/*
 * Connects LoginActivity's views to its fields and click methods. bind returns a LoginBinding
 * whose constructor finds each required view in source, stores it on the target, and attaches a
 * debouncing click listener that calls the matching target method. The binding keeps its own
 * reference to each clickable view so that unbind can detach those listeners later. unbind then
 * clears the target fields; it works once per binding, because a second call finds target null and
 * throws.
 */
package com.torrazo.emojikingdom.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.torrazo.emojikingdom.R;

// Generated code from Butter Knife. Do not modify!
public class LoginActivity$$ViewBinder<T extends com.torrazo.emojikingdom.activity.LoginActivity> implements ViewBinder<T> {
  /**
   * Each call builds a new LoginBinding, so the caller must keep the returned Unbinder to release
   * these views.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new LoginBinding<>(target, finder, source);
  }

  protected static class LoginBinding<T extends com.torrazo.emojikingdom.activity.LoginActivity> implements Unbinder {
    /**
     * Set to null by unbind; the null check in unbind relies on this to reject a second call.
     */
    protected T target;

    /**
     * These view fields exist only so unbind can remove the listeners; iv_headLeft, tvXieyi,
     * tvForgetPassword and qqLogin have no target field, so this binding holds their only
     * reference.
     */
    private View registerView;

    private View loginView;

    private View backView;

    private View xieyiView;

    private View forgetPasswordView;

    private View qqLoginView;

    protected LoginBinding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.tv_headTitle = finder.findRequiredViewAsType(source, R.id.tv_headTitle, "field 'tv_headTitle'", TextView.class);
      // One lookup serves both the field and the click handler, and the description string names
      // both, so an error for a missing view says which bindings needed it.
      view = finder.findRequiredView(source, R.id.tv_head_right, "field 'tv_head_right' and method 'registerClick'");
      target.tv_head_right = (TextView) finder.castView(view, R.id.tv_head_right, "field 'tv_head_right'");
      registerView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.registerClick();
        }
      });
      target.edtMobile = finder.findRequiredViewAsType(source, R.id.edtMobile, "field 'edtMobile'", EditText.class);
      target.edtPwd = finder.findRequiredViewAsType(source, R.id.edtPwd, "field 'edtPwd'", EditText.class);
      view = finder.findRequiredView(source, R.id.tvLogin, "field 'tvLogin' and method 'loginClick'");
      target.tvLogin = (TextView) finder.castView(view, R.id.tvLogin, "field 'tvLogin'");
      loginView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.loginClick();
        }
      });
      view = finder.findRequiredView(source, R.id.iv_headLeft, "method 'backClick'");
      backView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.backClick();
        }
      });
      view = finder.findRequiredView(source, R.id.tvXieyi, "method 'toXieyi'");
      xieyiView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.toXieyi();
        }
      });
      view = finder.findRequiredView(source, R.id.tvForgetPassword, "method 'forgetPasswordClick'");
      forgetPasswordView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.forgetPasswordClick();
        }
      });
      view = finder.findRequiredView(source, R.id.qqLogin, "method 'qqLoginClick'");
      qqLoginView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.qqLoginClick();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind throws here, before any field or listener is touched.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tv_headTitle = null;
      target.tv_head_right = null;
      target.edtMobile = null;
      target.edtPwd = null;
      target.tvLogin = null;

      // Each listener is removed before its reference is dropped, because the anonymous listeners
      // capture target and would otherwise stay attached to the views.
      registerView.setOnClickListener(null);
      registerView = null;
      loginView.setOnClickListener(null);
      loginView = null;
      backView.setOnClickListener(null);
      backView = null;
      xieyiView.setOnClickListener(null);
      xieyiView = null;
      forgetPasswordView.setOnClickListener(null);
      forgetPasswordView = null;
      qqLoginView.setOnClickListener(null);
      qqLoginView = null;

      // Cleared last, so any later unbind fails at the check above.
      this.target = null;
    }
  }
}
