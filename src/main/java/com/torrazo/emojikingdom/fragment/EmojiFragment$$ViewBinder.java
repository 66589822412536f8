/*
 * Connects the fragment's pager field to the view with id vpContent and disconnects it later; a
 * nested unbinder does the lookup in its constructor and, in unbind, nulls the field and its own
 * target, throwing if unbind runs twice.
 */
package com.torrazo.emojikingdom.fragment;

import android.support.v4.view.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.torrazo.emojikingdom.R;

public class EmojiFragment$$ViewBinder<T extends EmojiFragment>
        implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        return new EmojiFragmentUnbinder<>(target, finder, source);
    }
    protected static class EmojiFragmentUnbinder<T extends EmojiFragment>
            implements Unbinder {

        protected T target;

        protected EmojiFragmentUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // Required lookup: the layout must hold a ViewPager under this id or binding fails.
            target.mViewPager = finder.findRequiredViewAsType(source,
                    R.id.vpContent, "field 'mViewPager'",
                    ViewPager.class);
        }

        @Override
        public void unbind() {

            T target = this.target;
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }

            target.mViewPager = null;
            this.target = null;
        }

    }

}
