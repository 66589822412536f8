/*
 * Wires a ForgetPasswordActivity to its layout. bind creates an unbinder whose constructor looks
 * up each required view by id, fills the target's text and edit fields, and attaches debounced
 * click listeners that forward to nextClick, getVerification and backClick. The unbinder keeps the
 * three clickable views so unbind can detach their listeners after nulling the target's fields; a
 * second unbind call throws IllegalStateException.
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

public class ForgetPasswordActivity$$ViewBinder<T extends ForgetPasswordActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        // All binding happens in the unbinder's constructor, so the returned object already holds
        // live listeners and is the only handle for undoing them.
        return new ForgetPasswordUnbinder<>(target, finder, source);
    }

    protected static class ForgetPasswordUnbinder<T extends ForgetPasswordActivity> implements Unbinder {
        protected T target;

        /**
         * Same view as target.tvNext, held separately because unbind nulls the target field before
         * it clears listeners.
         */
        private View nextView;

        private View getVerView;

        /**
         * The back arrow has no field on the target, so this is the only reference unbind can use
         * to detach its listener.
         */
        private View backView;

        protected ForgetPasswordUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            target.tv_headTitle = finder.findRequiredViewAsType(source, R.id.tv_headTitle, "field 'tv_headTitle'", TextView.class);
            target.edtMobile = finder.findRequiredViewAsType(source, R.id.edtMobile, "field 'edtMobile'", EditText.class);
            View view;
            // findRequiredView is used instead of findRequiredViewAsType because the same view
            // also needs a listener; the description names both field and method for the error
            // raised when the id is absent.
            view = finder.findRequiredView(source, R.id.tvNext, "field 'tvNext' and method 'nextClick'");
            target.tvNext = (TextView) finder.castView(view, R.id.tvNext, "field 'tvNext'");
            this.nextView = view;
            // DebouncingOnClickListener collapses rapid repeated taps into one doClick, so a
            // double tap does not submit twice.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.nextClick();
                }
            });

            target.edtVerification = finder.findRequiredViewAsType(source, R.id.edtVerification, "field 'edtVerification'", EditText.class);
            view = finder.findRequiredView(source, R.id.tvGetVer, "field 'tvGetVer' and method 'getVerification'");
            target.tvGetVer = (TextView) finder.castView(view, R.id.tvGetVer, "field 'tvGetVer'");
            this.getVerView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.getVerification();
                }
            });

            view = finder.findRequiredView(source, R.id.iv_headLeft, "method 'backClick'");
            this.backView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.backClick();
                }
            });
        }

        @Override
        public void unbind() {
            T target = this.target;
            // The target reference doubles as the bound flag: it is null only after an earlier
            // unbind, so a repeat call fails fast instead of touching cleared views.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.tv_headTitle = null;
            target.edtMobile = null;
            target.tvNext = null;
            target.edtVerification = null;
            target.tvGetVer = null;

            // Listeners are removed through the saved views, not the target fields, which were
            // nulled just above.
            this.nextView.setOnClickListener(null);
            this.nextView = null;
            this.getVerView.setOnClickListener(null);
            this.getVerView = null;
            this.backView.setOnClickListener(null);
            this.backView = null;

            this.target = null;
        }
    }
}
