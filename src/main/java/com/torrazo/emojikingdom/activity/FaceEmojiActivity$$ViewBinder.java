/*
 * Connects a FaceEmojiActivity to its layout. Binding looks up each required view by id from the
 * source and stores it in the activity's fields. It also attaches debounced click listeners that
 * forward to save, back and choosePic. The binding keeps the three clickable views so that unbind
 * can detach their listeners and clear every field it set. Unbind may run only once.
 */
package com.torrazo.emojikingdom.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.torrazo.emojikingdom.R;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class FaceEmojiActivity$$ViewBinder<T extends FaceEmojiActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // All lookups happen while the Binding is constructed; the returned Unbinder is the only
        // handle for releasing them later.
        return new Binding<>(target, finder, source);
    }

    protected static class Binding<T extends FaceEmojiActivity> implements Unbinder {
        protected T target;

        private View completeView;
        private View backView;
        private View choosePicView;

        /**
         * Every lookup is required, so a missing id fails here with the quoted description; the
         * layout must contain all eight ids.
         */
        protected Binding(final T target, Finder finder, Object source) {
            this.target = target;

            target.ivShow = finder.findRequiredViewAsType(source, R.id.ivShow, "field 'ivShow'", GPUImageView.class);
            target.seekbar = finder.findRequiredViewAsType(source, R.id.sb, "field 'seekbar'", SeekBar.class);
            // ivComplete is fetched as a plain View first because it is both a field and a click
            // target. The same view is then cast for the field and kept in completeView for
            // unbind.
            View view = finder.findRequiredView(source, R.id.ivComplete, "field 'ivComplete' and method 'save'");
            target.ivComplete = finder.castView(view, R.id.ivComplete, "field 'ivComplete'");
            completeView = view;
            // The debouncing listener drops rapid repeat clicks, so a double tap calls save only
            // once.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    target.save();
                }
            });
            target.rvType = finder.findRequiredViewAsType(source, R.id.rvType, "field 'rvType'", RecyclerView.class);
            target.rvTemplate = finder.findRequiredViewAsType(source, R.id.rvTemplate, "field 'rvTemplate'", RecyclerView.class);
            target.rlSb = finder.findRequiredViewAsType(source, R.id.rlSb, "field 'rlSb'", RelativeLayout.class);
            // iv_headLeft and iv_choose_pic have no field of their own; only their listeners are
            // wired, and the views are kept just so unbind can detach them.
            view = finder.findRequiredView(source, R.id.iv_headLeft, "method 'back'");
            backView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    target.back();
                }
            });
            view = finder.findRequiredView(source, R.id.iv_choose_pic, "method 'choosePic'");
            choosePicView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    target.choosePic();
                }
            });
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A null target means unbind already ran, so a second call throws instead of touching
            // released views.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.ivShow = null;
            target.seekbar = null;
            target.ivComplete = null;
            target.rvType = null;
            target.rvTemplate = null;
            target.rlSb = null;

            completeView.setOnClickListener(null);
            completeView = null;
            backView.setOnClickListener(null);
            backView = null;
            choosePicView.setOnClickListener(null);
            choosePicView = null;

            // target is cleared last so the guard above catches any later call.
            this.target = null;
        }
    }
}
