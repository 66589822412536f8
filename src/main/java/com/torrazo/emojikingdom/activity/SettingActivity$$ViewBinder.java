/*
 * Connects the settings screen's views to the activity: eight fields receive views looked up by
 * id, and ten views get debouncing click listeners that call the matching handler. bind returns a
 * new binding whose constructor does every lookup in order. Views that are both a field and a
 * click target are fetched once, cast for the field, and remembered for unbind. unbind nulls the
 * eight target fields, detaches all ten listeners, and clears the target so a second call throws.
 */
package com.torrazo.emojikingdom.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.torrazo.emojikingdom.R;

public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // Each call makes a new binding holding its own view references.
        return new SettingBinding<>(target, finder, source);
    }

    protected static class SettingBinding<T extends SettingActivity> implements Unbinder {
        /**
         * Set in the constructor and cleared last in unbind; null means the binding has already
         * been cleared.
         */
        protected T target;

        /**
         * The ten view fields keep each clicked view only so unbind can remove its listener
         * afterwards.
         */
        private View viewLogout;

        private View viewListAnim;

        private View viewGifAnim;

        private View viewShowFloat;

        private View viewModifyPsd;

        private View viewHeadLeft;

        private View viewMyInterest;

        private View viewAboutUs;

        private View viewClearCache;

        private View viewCheckUpdate;

        protected SettingBinding(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            // Required lookups throw when an id is missing or the view has the wrong type, so the
            // settings layout must hold all of these ids.
            target.tv_headTitle = finder.findRequiredViewAsType(source, R.id.tv_headTitle, "field 'tv_headTitle'", TextView.class);
            target.tvPath = finder.findRequiredViewAsType(source, R.id.tvPath, "field 'tvPath'", TextView.class);
            // The description names both the field and the method, so an error for a missing id
            // reports both uses.
            view = finder.findRequiredView(source, R.id.btn_logout, "field 'btn_logout' and method 'logoutClick'");
            target.btn_logout = (Button) finder.castView(view, R.id.btn_logout, "field 'btn_logout'");
            viewLogout = view;
            // Debouncing means a quick burst of taps runs logoutClick once rather than repeatedly.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.logoutClick();
                }
            });
            // The three toggle icons follow the same pattern: fetched once, cast to ImageView for
            // the field, kept for unbind, and given a listener.
            view = finder.findRequiredView(source, R.id.ivListAnim, "field 'ivListAnim' and method 'openListAnim'");
            target.ivListAnim = (ImageView) finder.castView(view, R.id.ivListAnim, "field 'ivListAnim'");
            viewListAnim = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.openListAnim();
                }
            });
            view = finder.findRequiredView(source, R.id.ivGifAnim, "field 'ivGifAnim' and method 'openGifAnim'");
            target.ivGifAnim = (ImageView) finder.castView(view, R.id.ivGifAnim, "field 'ivGifAnim'");
            viewGifAnim = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.openGifAnim();
                }
            });
            view = finder.findRequiredView(source, R.id.ivShowFloat, "field 'ivShowFloat' and method 'openFloat'");
            target.ivShowFloat = (ImageView) finder.castView(view, R.id.ivShowFloat, "field 'ivShowFloat'");
            viewShowFloat = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.openFloat();
                }
            });
            // The password row is also a field, since the activity shows or hides it by login
            // state.
            view = finder.findRequiredView(source, R.id.llModifyPsd, "field 'llModifyPsd' and method 'modifyPsd'");
            target.llModifyPsd = (LinearLayout) finder.castView(view, R.id.llModifyPsd, "field 'llModifyPsd'");
            viewModifyPsd = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.modifyPsd();
                }
            });
            // The divider beside the password row is only a field and gets no click handler.
            target.ivLineModifaPsd = finder.findRequiredViewAsType(source, R.id.ivLineModifaPsd, "field 'ivLineModifaPsd'", ImageView.class);
            // The remaining five views are click targets only, so no cast is needed and the target
            // gets no field for them.
            view = finder.findRequiredView(source, R.id.iv_headLeft, "method 'backClick'");
            viewHeadLeft = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.backClick();
                }
            });
            view = finder.findRequiredView(source, R.id.ll_wodexingqu, "method 'goToWodexingqu'");
            viewMyInterest = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.goToWodexingqu();
                }
            });
            view = finder.findRequiredView(source, R.id.ll_about_us, "method 'aboutUsClick'");
            viewAboutUs = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.aboutUsClick();
                }
            });
            view = finder.findRequiredView(source, R.id.ll_clear_cache, "method 'clearCache'");
            viewClearCache = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.clearCache();
                }
            });
            view = finder.findRequiredView(source, R.id.ll_check_update, "method 'checkUpdateClick'");
            viewCheckUpdate = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.checkUpdateClick();
                }
            });
        }

        @Override
        public void unbind() {
            T target = this.target;
            // Fails fast on a second unbind instead of calling setOnClickListener on view
            // references already nulled.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            // Only the eight bound fields are nulled; the five click-only views never had fields
            // on the target.
            target.tv_headTitle = null;
            target.tvPath = null;
            target.btn_logout = null;
            target.ivListAnim = null;
            target.ivGifAnim = null;
            target.ivShowFloat = null;
            target.llModifyPsd = null;
            target.ivLineModifaPsd = null;

            // Clearing each listener drops its reference to the target, so views still held by the
            // layout no longer hold the activity.
            viewLogout.setOnClickListener(null);
            viewLogout = null;
            viewListAnim.setOnClickListener(null);
            viewListAnim = null;
            viewGifAnim.setOnClickListener(null);
            viewGifAnim = null;
            viewShowFloat.setOnClickListener(null);
            viewShowFloat = null;
            viewModifyPsd.setOnClickListener(null);
            viewModifyPsd = null;
            viewHeadLeft.setOnClickListener(null);
            viewHeadLeft = null;
            viewMyInterest.setOnClickListener(null);
            viewMyInterest = null;
            viewAboutUs.setOnClickListener(null);
            viewAboutUs = null;
            viewClearCache.setOnClickListener(null);
            viewClearCache = null;
            viewCheckUpdate.setOnClickListener(null);
            viewCheckUpdate = null;

            this.target = null;
        }
    }
}
