/*
 * Wires the floating dialog's two views to its click handlers. bind looks up rlOuter and llDialog
 * in the source through the Finder and attaches debouncing listeners that call clickOutter and
 * clickDialog on the target. It then returns an Unbinder that holds both views. unbind detaches
 * the listeners and drops every reference, and a second call throws because the target is cleared
 * last.
 */
package com.torrazo.emojikingdom.floating;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.torrazo.emojikingdom.R;

public class FloatDialog$$ViewBinder<T extends FloatDialog> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new FloatDialogUnbinder<>(target, finder, source);
    }

    protected static class FloatDialogUnbinder<T extends FloatDialog> implements Unbinder {
        protected T target;

        private View outerView;
        private View dialogView;

        /**
         * Both lookups use findRequiredView, so a layout without either id fails here and never
         * yields a half-bound dialog; the text argument names the handler that needed the view.
         */
        protected FloatDialogUnbinder(T target, Finder finder, Object source) {
            this.target = target;
            outerView = finder.findRequiredView(source, R.id.rlOuter, "method 'clickOutter'");
            outerView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.clickOutter();
                }
            });

            dialogView = finder.findRequiredView(source, R.id.llDialog, "method 'clickDialog'");
            dialogView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.clickDialog();
                }
            });
        }

        @Override
        public void unbind() {
            // A null target means unbind has already run, because it is the last field cleared
            // below.
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }

            // Listeners are removed before the references are dropped, so the views no longer hold
            // the anonymous listeners that capture the target.
            outerView.setOnClickListener(null);
            outerView = null;

            dialogView.setOnClickListener(null);
            dialogView = null;

            target = null;
        }
    }
}
