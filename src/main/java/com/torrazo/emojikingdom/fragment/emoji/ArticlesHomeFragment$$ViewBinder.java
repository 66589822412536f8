/*
 * Binds an ArticlesHomeFragment's tab strip and view pager. The unbinder's constructor looks up
 * both required views by id and stores them in the fragment's fields. unbind nulls both fields and
 * then its own target, so a second unbind throws instead of repeating. No listeners are attached
 * here; the fragment wires its own.
 */
package com.torrazo.emojikingdom.fragment.emoji;

import android.support.v4.view.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.flyco.tablayout.CommonTabLayout;
import com.torrazo.emojikingdom.R;

public class ArticlesHomeFragment$$ViewBinder<T extends ArticlesHomeFragment> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new ArticlesHomeFragment$$ViewBinder.HomeViewUnbinder<>(target, finder, source);
    }
    protected static class HomeViewUnbinder<T extends ArticlesHomeFragment> implements Unbinder {
        protected T target;

        protected HomeViewUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            target.tabLayoutCollect = finder.findRequiredViewAsType(source, R.id.tabLayoutCollect, "field 'tabLayoutCollect'", CommonTabLayout.class);
            target.vpCollect = finder.findRequiredViewAsType(source, R.id.vpCollect, "field 'vpCollect'", ViewPager.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.tabLayoutCollect = null;
            target.vpCollect = null;

            this.target = null;
        }
    }
}
