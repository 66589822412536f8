/*
 * Binds the register screen's views to a RegisterActivity. bind creates an unbinder whose
 * constructor looks up each required view by id, stores it in the target's fields and attaches
 * click listeners that call the target's handler methods. The four clickable views are also kept
 * in the unbinder so unbind can detach their listeners. unbind then nulls the target's view fields
 * and its own target reference, so it can succeed only once per binding.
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

public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // All lookups happen in the unbinder's constructor, so the returned object is the only handle
    // for releasing the views later.
    return new RegisterActivityUnbinder<>(target, finder, source);
  }

  protected static class RegisterActivityUnbinder<T extends RegisterActivity> implements Unbinder {
    protected T target;

    private View registerView;

    private View getVerView;

    private View backView;

    private View xieyiView;

    protected RegisterActivityUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.tv_headTitle = finder.findRequiredViewAsType(source, R.id.tv_headTitle, "field 'tv_headTitle'", TextView.class);
      target.edtMobile = finder.findRequiredViewAsType(source, R.id.edtMobile, "field 'edtMobile'", EditText.class);
      target.edtPwd = finder.findRequiredViewAsType(source, R.id.edtPwd, "field 'edtPwd'", EditText.class);
      target.edtRePwd = finder.findRequiredViewAsType(source, R.id.edtRePwd, "field 'edtRePwd'", EditText.class);
      // A view that is both a field and a click target is looked up once as a plain View, cast for
      // the field and kept for the listener. The description string names both uses, so the error
      // for a missing id says which binding failed.
      view = finder.findRequiredView(source, R.id.tvRegister, "field 'tvRegister' and method 'registerClick'");
      target.tvRegister = (TextView) finder.castView(view, R.id.tvRegister, "field 'tvRegister'");
      registerView = view;
      // The debouncing listener ignores a second tap that arrives before it re-arms after the
      // first one, so a quick double tap does not call registerClick twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.registerClick();
        }
      });
      target.edtVerification = finder.findRequiredViewAsType(source, R.id.edtVerification, "field 'edtVerification'", EditText.class);
      view = finder.findRequiredView(source, R.id.tvGetVer, "field 'tvGetVer' and method 'getVerification'");
      target.tvGetVer = (TextView) finder.castView(view, R.id.tvGetVer, "field 'tvGetVer'");
      getVerView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.getVerification();
        }
      });
      // The back and agreement views are click targets only, so no field is assigned and only the
      // unbinder keeps them.
      view = finder.findRequiredView(source, R.id.iv_headLeft, "method 'backClick'");
      backView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.backClick();
        }
      });
      view = finder.findRequiredView(source, R.id.tvXieyi, "method 'toXieyi'");
      xieyiView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.toXieyi();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind finds target null and throws instead of touching views that were already
      // cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tv_headTitle = null;
      target.edtMobile = null;
      target.edtPwd = null;
      target.edtRePwd = null;
      target.tvRegister = null;
      target.edtVerification = null;
      target.tvGetVer = null;

      // The anonymous listeners capture target, so removing them stops the views from keeping the
      // activity reachable after unbinding.
      registerView.setOnClickListener(null);
      registerView = null;
      getVerView.setOnClickListener(null);
      getVerView = null;
      backView.setOnClickListener(null);
      backView = null;
      xieyiView.setOnClickListener(null);
      xieyiView = null;

      this.target = null;
    }
  }
}
