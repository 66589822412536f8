/*
 * Butter Knife binding that puts the views of PostsDetailActivity's layout into its fields and
 * sends three clicks to its methods. bind creates a Binding. The Binding constructor looks up each
 * view by id, assigns it to the target, and attaches debouncing listeners to the right header
 * icon, the send button and the left header icon. The Binding keeps those three views so unbind
 * can detach their listeners and null every field. Each Binding can be unbound only once.
 */
package com.torrazo.emojikingdom.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.torrazo.emojikingdom.R;

/**
 * Generic over the activity type, so a subclass of PostsDetailActivity gets the same lookups and
 * click routing.
 */
public class PostsDetailActivity$$ViewBinder<T extends PostsDetailActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        return new PostsDetailActivity$$ViewBinder.Binding<T>(target, finder, source);
    }

    protected static class Binding<T extends PostsDetailActivity> implements Unbinder {
        protected T target;

        /**
         * These three fields hold the views that got click listeners, so unbind can still reach
         * them after clearing the target's fields. iv_headLeft has no target field at all, so this
         * is the only reference to it.
         */
        private View viewHeadLeft;

        private View viewHeadRight;

        private View viewSend;

        protected Binding(final T target, final Finder finder, Object source) {
            this.target = target;

            View view;
            // findRequiredViewAsType fails when the id is missing from source or the view has
            // another type. The quoted description is used only in that failure message.
            target.tv_headTitle = finder.findRequiredViewAsType(source, R.id.tv_headTitle, "field 'tv_headTitle'", TextView.class);
            target.tv_head_right = finder.findRequiredViewAsType(source, R.id.tv_head_right, "field 'tv_head_right'", TextView.class);
            // The view is fetched once and then cast, because the same view is both stored in
            // ivTitleRight and given a click listener.
            view = finder.findRequiredView(source, R.id.iv_headRight, "field 'ivTitleRight' and method 'clickRinght'");
            target.ivTitleRight = (ImageView) finder.castView(view, R.id.iv_headRight, "field 'ivTitleRight'");
            this.viewHeadRight = view;
            // DebouncingOnClickListener ignores clicks that follow too closely after one it has
            // just handled, so a quick double tap calls clickRinght once.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.clickRinght();
                }
            });
            target.srlOuter = finder.findRequiredViewAsType(source, R.id.srlOuter, "field 'srlOuter'", SwipeRefreshLayout.class);
            target.rvContent = finder.findRequiredViewAsType(source, R.id.rvContent, "field 'rvContent'", RecyclerView.class);
            target.etComment = finder.findRequiredViewAsType(source, R.id.etComment, "field 'etComment'", EditText.class);
            view = finder.findRequiredView(source, R.id.tvSend, "field 'tvSend' and method 'reply'");
            target.tvSend = (TextView) finder.castView(view, R.id.tvSend, "field 'tvSend'");
            this.viewSend = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.reply();
                }
            });
            target.rlReply = finder.findRequiredViewAsType(source, R.id.rlReply, "field 'rlReply'", RelativeLayout.class);
            // The back icon binds only a method, so this local reference is all that unbind needs.
            view = finder.findRequiredView(source, R.id.iv_headLeft, "method 'back'");
            this.viewHeadLeft = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.back();
                }
            });
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A second unbind finds target already null and throws.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.tv_headTitle = null;
            target.tv_head_right = null;
            target.ivTitleRight = null;
            target.srlOuter = null;
            target.rvContent = null;
            target.etComment = null;
            target.tvSend = null;
            target.rlReply = null;

            // Listeners are detached before the references are dropped. Each anonymous listener
            // captures target, so leaving a listener in place would keep the activity reachable
            // from its views.
            this.viewHeadRight.setOnClickListener(null);
            this.viewHeadRight = null;
            this.viewSend.setOnClickListener(null);
            this.viewSend = null;
            this.viewHeadLeft.setOnClickListener(null);
            this.viewHeadLeft = null;

            // Clearing target last marks this Binding as spent for the check at the top of unbind.
            this.target = null;
        }
    }
}
