/*
 * Connects HelpAndFeedbackActivity to its layout. bind hands the finder, target and source to
 * HelpAndFeedbackUnbinder. Its constructor looks up each view by id, stores the two TextView
 * fields on the activity, and attaches click listeners that call the activity's handler methods.
 * The unbinder keeps its own reference to every clicked view so that unbind can detach those
 * listeners later. The views must already exist in source when binding runs, and unbind works
 * once, since a second call finds the target cleared and throws.
 */
package com.torrazo.emojikingdom.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.torrazo.emojikingdom.R;

public class HelpAndFeedbackActivity$$ViewBinder<T extends HelpAndFeedbackActivity> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // Each call creates a fresh unbinder, so the returned object is what later clears these
        // particular bindings.
        return new HelpAndFeedbackUnbinder<T>(target, finder, source);
    }

    /**
     * Holds the clicked views between binding and unbinding; target is non-null exactly from the
     * constructor until unbind completes.
     */
    protected static class HelpAndFeedbackUnbinder<T extends HelpAndFeedbackActivity> implements Unbinder {

        /**
         * Kept only so unbind can clear its listener; the tvQQGroup view is both stored on the
         * activity and listened to.
         */
        private View qqGroupView;

        private View backView;

        private View q1View;

        private View q2View;

        private View q3View;

        private View q4View;

        private View q5View;

        private View q6View;

        private View feedbackView;

        /**
         * Set in the constructor and nulled by unbind, which uses null as its already-unbound
         * marker.
         */
        protected T target;

        protected HelpAndFeedbackUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            // findRequiredView fails with an exception carrying the description text if the id is
            // missing, so a layout without tvQQGroup stops binding here, before any later view is
            // wired.
            view = finder.findRequiredView(source, R.id.tvQQGroup, "field 'tvQQGroup' and method 'goToQQGroup'");
            // The same view is cast and assigned to the activity field and is also kept for its
            // listener.
            target.tvQQGroup = finder.castView(view, R.id.tvQQGroup, "field 'tvQQGroup'");
            qqGroupView = view;
            // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap
            // calls goToQQGroup once rather than twice.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.goToQQGroup();
                }
            });
            // Typed lookup only: tv_headTitle gets no listener, so it needs no local field here
            // and unbind only nulls it on the activity.
            target.tv_headTitle = finder.findRequiredViewAsType(source, R.id.tv_headTitle, "field 'tv_headTitle'", TextView.class);
            // The back arrow is bound only for its click; the activity has no field for it.
            view = finder.findRequiredView(source, R.id.iv_headLeft, "method 'backClick'");
            backView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.backClick();
                }
            });
            // q1 through q6 follow one pattern: look up the view, keep it, and forward its click
            // to the matching goToQn method.
            view = finder.findRequiredView(source, R.id.q1, "method 'goToQ1'");
            q1View = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.goToQ1();
                }
            });
            view = finder.findRequiredView(source, R.id.q2, "method 'goToQ2'");
            q2View = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.goToQ2();
                }
            });
            view = finder.findRequiredView(source, R.id.q3, "method 'goToQ3'");
            q3View = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.goToQ3();
                }
            });
            view = finder.findRequiredView(source, R.id.q4, "method 'goToQ4'");
            q4View = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.goToQ4();
                }
            });
            view = finder.findRequiredView(source, R.id.q5, "method 'goToQ5'");
            q5View = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.goToQ5();
                }
            });
            view = finder.findRequiredView(source, R.id.q6, "method 'goToQ6'");
            q6View = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.goToQ6();
                }
            });
            view = finder.findRequiredView(source, R.id.tv_feedback, "method 'goToFeedback'");
            feedbackView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.goToFeedback();
                }
            });
        }

        @Override
        public void unbind() {
            // Reads the field into a local before the check; a second unbind finds null and throws
            // IllegalStateException instead of touching views.
            T target = this.target;
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            // Nulling the activity's fields stops later activity code from reaching these views;
            // using them after unbind gives a NullPointerException.
            target.tvQQGroup = null;
            target.tv_headTitle = null;

            // Each listener is removed before its reference is dropped, because the anonymous
            // listeners capture target and would otherwise keep the activity reachable through the
            // views.
            qqGroupView.setOnClickListener(null);
            qqGroupView = null;
            backView.setOnClickListener(null);
            backView = null;
            q1View.setOnClickListener(null);
            q1View = null;
            q2View.setOnClickListener(null);
            q2View = null;
            q3View.setOnClickListener(null);
            q3View = null;
            q4View.setOnClickListener(null);
            q4View = null;
            q5View.setOnClickListener(null);
            q5View = null;
            q6View.setOnClickListener(null);
            q6View = null;
            feedbackView.setOnClickListener(null);
            feedbackView = null;

            // Nulled last, which also arms the guard at the top of this method.
            this.target = null;
        }
    }
}
