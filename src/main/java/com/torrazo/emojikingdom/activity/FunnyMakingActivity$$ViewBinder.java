/*
 * Connects a FunnyMakingActivity to its layout: bind returns a Binding whose constructor stores
 * four looked-up views in the activity's fields and puts debounced click listeners on the back and
 * complete views, which call goBack and clickCompleteBtn. unbind undoes all of this by clearing
 * the fields, detaching both listeners and dropping the target. It can run only once, because a
 * second call finds the target null and throws.
 */
package com.torrazo.emojikingdom.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.torrazo.emojikingdom.R;

public class FunnyMakingActivity$$ViewBinder<T extends FunnyMakingActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new Binding<>(target, finder, source);
    }

    /**
     * Keeps the target and the two clickable views so unbind can detach their listeners later. A
     * non-null target field also marks the binding as still live.
     */
    protected static class Binding<T extends FunnyMakingActivity> implements Unbinder {
        protected T target;
        private View headLeftView;
        private View completeView;

        protected Binding(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            // Each lookup is required, and the finder receives a description naming the field or
            // method the view serves.
            target.tv_headTitle = finder.findRequiredViewAsType(source, R.id.tv_headTitle, "field 'tv_headTitle'", TextView.class);
            target.ivShow = finder.findRequiredViewAsType(source, R.id.ivShow, "field 'ivShow'", ImageView.class);
            target.gvPic = finder.findRequiredViewAsType(source, R.id.gvPic, "field 'gvPic'", GridView.class);
            target.llWords = finder.findRequiredViewAsType(source, R.id.llWords, "field 'llWords'", LinearLayout.class);
            view = finder.findRequiredView(source, R.id.iv_headLeft, "method 'goBack'");
            headLeftView = view;
            // DebouncingOnClickListener filters clicks that arrive in quick succession, so a fast
            // double tap calls goBack only once.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.goBack();
                }
            });
            view = finder.findRequiredView(source, R.id.tvComplete, "method 'clickCompleteBtn'");
            completeView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.clickCompleteBtn();
                }
            });
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A null target means unbind has already run, so the method fails here rather than
            // touching views it already cleared.
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }

            target.tv_headTitle = null;
            target.ivShow = null;
            target.gvPic = null;
            target.llWords = null;

            headLeftView.setOnClickListener(null);
            headLeftView = null;
            completeView.setOnClickListener(null);
            completeView = null;

            this.target = null;
        }
    }
}
