/*
 * Binds the password screen's title, its two password fields and its reset button onto the
 * activity by resource id. It sends clicks on the reset button to resetPassword and clicks on the
 * header's left icon to backClick. The unbinder holds the target and both clicked views, so unbind
 * can null the four fields, detach both listeners, and throw on a second call.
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

public class ModifyPasswordActivity$$ViewBinder<T extends ModifyPasswordActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new ModifyPasswordActivityUnbinder<>(target, finder, source);
  }

  protected static class ModifyPasswordActivityUnbinder<T extends ModifyPasswordActivity> implements Unbinder {
    protected T target;

    private View resetPasswordView;

    private View backView;

    protected ModifyPasswordActivityUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.tv_headTitle = finder.findRequiredViewAsType(source, R.id.tv_headTitle, "field 'tv_headTitle'", TextView.class);
      target.edtPwd = finder.findRequiredViewAsType(source, R.id.edtPwd, "field 'edtPwd'", EditText.class);
      target.edtRePwd = finder.findRequiredViewAsType(source, R.id.edtRePwd, "field 'edtRePwd'", EditText.class);
      View tvResetPsd;
      // The reset view is looked up once and serves two roles: it is stored as the activity's
      // tvResetPsd field and kept here as the click source, so the field and the listener refer to
      // the same view.
      tvResetPsd = finder.findRequiredView(source, R.id.tvResetPsd, "field 'tvResetPsd' and method 'resetPassword'");
      target.tvResetPsd = finder.castView(tvResetPsd, R.id.tvResetPsd, "field 'tvResetPsd'");
      resetPasswordView = tvResetPsd;
      resetPasswordView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.resetPassword();
        }
      });
      // The back icon gets no activity field; only its listener is bound, and it is held so unbind
      // can clear that listener.
      backView = finder.findRequiredView(source, R.id.iv_headLeft, "method 'backClick'");
      backView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.backClick();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target becomes null only as the last step of unbind, so a repeat call fails here with a
      // clear exception before touching the already-cleared view references.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tv_headTitle = null;
      target.edtPwd = null;
      target.edtRePwd = null;
      target.tvResetPsd = null;

      resetPasswordView.setOnClickListener(null);
      resetPasswordView = null;
      backView.setOnClickListener(null);
      backView = null;

      this.target = null;
    }
  }
}
