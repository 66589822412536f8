/*
 * Binds the DIY text-to-GIF screen's views into the activity's fields and connects eight clickable
 * views to its handlers: back and save in the header, four share targets and two navigation
 * buttons. The unbinder's constructor does every lookup and listener setup at bind time and keeps
 * each clicked view, since six of them have no activity field. unbind reverses this by nulling the
 * activity fields, removing every listener and dropping its own references.
 */
package com.torrazo.emojikingdom.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.torrazo.emojikingdom.R;

/**
 * Unbinder 绑定器,具体实现由ButterKnifeProcessor动态生成
 */
@SuppressWarnings("unchecked")
public class DiyMakingDongxiaowenziActivity$$ViewBinder<T extends DiyMakingDongxiaowenziActivity> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // A fresh unbinder is made per bind. All lookups run in its constructor, so a missing
        // required view fails the bind call itself.
        return new DiyMakingDongxiaowenziActivity$$ViewBinder.DiyMakingUnbinder(target, finder, source);
    }

    protected static class DiyMakingUnbinder<T extends DiyMakingDongxiaowenziActivity> implements Unbinder {
        protected T activity;
        private View headLeftView;
        private View headRightView;
        private View qqView;
        private View qzoneView;
        private View wechatView;
        private View wechatMomentsView;
        private View backToLastView;
        private View backToDiyView;

        /**
         * The parameter is final because the anonymous listeners below capture it directly rather
         * than reading the activity field.
         */
        protected DiyMakingUnbinder(final T activity, Finder finder, Object source) {
            this.activity = activity;

            activity.ivDiy = finder.findRequiredViewAsType(source, R.id.ivDiy, "field 'ivDiy'", ImageView.class);
            activity.etDiy = finder.findRequiredViewAsType(source, R.id.etDiy, "field 'etDiy'", EditText.class);

            // The header icon is both a bound field and a click target, so it is found once as a
            // plain view and then cast for the field, with one lookup serving both uses.
            headLeftView = finder.findRequiredView(source, R.id.iv_headLeft, "field 'iv_headLeft' and method 'goBack'");
            activity.iv_headLeft = finder.castView(headLeftView, R.id.iv_headLeft, "field 'iv_headLeft'");
            headLeftView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    activity.goBack();
                }
            });

            // The layout id is tv_head_right while the field is tv_headRight. The quoted
            // description is what a failed lookup reports.
            headRightView = finder.findRequiredView(source, R.id.tv_head_right, "field 'tv_headRight' and method 'clickRight'");
            activity.tv_headRight = finder.castView(headRightView, R.id.tv_head_right, "field 'tv_headRight'");
            // DebouncingOnClickListener drops a click that arrives while a previous one is still
            // pending, so a quick double tap calls clickRight once.
            headRightView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    activity.clickRight();
                }
            });

            activity.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_headTitle, "field 'tvTitle'", TextView.class);
            activity.svShare = finder.findRequiredViewAsType(source, R.id.svShare, "field 'svShare'", ScrollView.class);
            activity.llDiy = finder.findRequiredViewAsType(source, R.id.llDiy, "field 'llDiy'", LinearLayout.class);
            activity.ivTop = finder.findRequiredViewAsType(source, R.id.ivTop, "field 'ivTop'", ImageView.class);

            // The four share views exist only as click targets. The activity keeps no field for
            // them, so this unbinder is their only holder.
            qqView = finder.findRequiredView(source, R.id.tvQQ, "method 'shareToQQ'");
            qqView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    activity.shareToQQ();
                }
            });

            qzoneView = finder.findRequiredView(source, R.id.tvQzone, "method 'shareToQzone'");
            qzoneView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    activity.shareToQzone();
                }
            });

            wechatView = finder.findRequiredView(source, R.id.tvWechat, "method 'shareToWechatClick'");
            wechatView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    activity.shareToWechatClick();
                }
            });

            wechatMomentsView = finder.findRequiredView(source, R.id.tvWechatMoments, "method 'shareToWechatMoments'");
            wechatMomentsView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    activity.shareToWechatMoments();
                }
            });

            backToLastView = finder.findRequiredView(source, R.id.tvBackToLast, "method 'backToLast'");
            backToLastView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    activity.backToLast();
                }
            });

            // Wired to backToDiy, which opens the home screen.
            backToDiyView = finder.findRequiredView(source, R.id.tvBackToDiy, "method 'backToDiy'");
            backToDiyView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    activity.backToDiy();
                }
            });
        }

        public void unbind() {
            T target = this.activity;
            // A null activity marks an unbinder that was already cleared, so calling unbind twice
            // throws.
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                target.ivDiy = null;
                target.etDiy = null;
                target.iv_headLeft = null;
                target.tv_headRight = null;
                target.tvTitle = null;
                target.svShare = null;
                target.llDiy = null;
                target.ivTop = null;
                // Listeners are removed before the references are dropped, so the views no longer
                // call into the activity after unbind.
                headLeftView.setOnClickListener(null);
                headLeftView = null;
                headRightView.setOnClickListener(null);
                headRightView = null;
                qqView.setOnClickListener(null);
                qqView = null;
                qzoneView.setOnClickListener(null);
                qzoneView = null;
                wechatView.setOnClickListener(null);
                wechatView = null;
                wechatMomentsView.setOnClickListener(null);
                wechatMomentsView = null;
                backToLastView.setOnClickListener(null);
                backToLastView = null;
                backToDiyView.setOnClickListener(null);
                backToDiyView = null;

                // Cleared last, so the null check above catches any later call.
                this.activity = null;
            }
        }
    }
}
