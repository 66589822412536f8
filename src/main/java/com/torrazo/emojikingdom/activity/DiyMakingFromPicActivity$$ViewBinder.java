/*
 * Connects a DiyMakingFromPicActivity to its layout. bind() creates a ViewBinding, which finds
 * each required view by id in the source. It stores each view in the activity's fields and
 * attaches click listeners that forward to the activity's handler methods. The binding keeps its
 * own reference to every clickable view so that unbind() can detach the listeners. unbind() clears
 * the activity's fields and these references, and it works only once: a second call throws
 * IllegalStateException.
 */
package com.torrazo.emojikingdom.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.torrazo.emojikingdom.R;

// Generated code from Butter Knife. Do not modify!
@SuppressWarnings("ALL")
public class DiyMakingFromPicActivity$$ViewBinder<T extends com.torrazo.emojikingdom.activity.DiyMakingFromPicActivity> implements ViewBinder<T> {
  /**
   * The returned binding is the Unbinder, so the caller needs only this object to release the
   * views later.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new ViewBinding<>(target, finder, source);
  }

  protected static class ViewBinding<T extends com.torrazo.emojikingdom.activity.DiyMakingFromPicActivity> implements Unbinder {
    protected T target;

    /**
     * These fields hold every view that got a click listener so unbind() can remove it;
     * iv_headLeft and tab4 have no activity field, so these are their only references.
     */
    private View viewTab1;

    private View viewTab2;

    private View viewTab3;

    private View viewHeadRight;

    private View viewBold;

    private View viewHeadLeft;

    private View viewTab4;

    protected ViewBinding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The required lookups fail with the quoted description when the id is absent from the
      // layout, so every view named here must exist in activity_diy_making_from_pic.
      target.rlDiy = finder.findRequiredViewAsType(source, R.id.rlDiy, "field 'rlDiy'", RelativeLayout.class);
      // A view that is both a field and a click target is found once, cast into the field and kept
      // in a private reference, so the same instance is later unbound.
      view = finder.findRequiredView(source, R.id.tab1, "field 'tab1' and method 'setTextBg'");
      target.tab1 = finder.castView(view, R.id.tab1, "field 'tab1'");
      viewTab1 = view;
      // The debouncing listener suppresses rapid repeat clicks, so a double tap calls the handler
      // once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.setTextBg();
        }
      });
      view = finder.findRequiredView(source, R.id.tab2, "field 'tab2' and method 'setTextColor'");
      target.tab2 = finder.castView(view, R.id.tab2, "field 'tab2'");
      viewTab2 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.setTextColor();
        }
      });
      view = finder.findRequiredView(source, R.id.tab3, "field 'tab3' and method 'addText'");
      target.tab3 = finder.castView(view, R.id.tab3, "field 'tab3'");
      viewTab3 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.addText();
        }
      });
      target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_headTitle, "field 'tvTitle'", TextView.class);
      view = finder.findRequiredView(source, R.id.tv_head_right, "field 'tv_headRight' and method 'clickRight'");
      target.tv_headRight = finder.castView(view, R.id.tv_head_right, "field 'tv_headRight'");
      viewHeadRight = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.clickRight();
        }
      });
      target.rvTextColor = finder.findRequiredViewAsType(source, R.id.rvTextColor, "field 'rvTextColor'", RecyclerView.class);
      target.rvTextBgColor = finder.findRequiredViewAsType(source, R.id.rvTextBgColor, "field 'rvTextBgColor'", RecyclerView.class);
      view = finder.findRequiredView(source, R.id.ivBold, "field 'ivBold' and method 'setTextBold'");
      target.ivBold = finder.castView(view, R.id.ivBold, "field 'ivBold'");
      viewBold = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.setTextBold();
        }
      });
      target.llColor = finder.findRequiredViewAsType(source, R.id.llColor, "field 'llColor'", LinearLayout.class);
      // iv_headLeft is bound only for its click method, so nothing is written into the activity
      // for it.
      view = finder.findRequiredView(source, R.id.iv_headLeft, "method 'goBack'");
      viewHeadLeft = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.goBack();
        }
      });
      view = finder.findRequiredView(source, R.id.tab4, "method 'addSticker'");
      viewTab4 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.addSticker();
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
      // A null target means unbind() already ran.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.rlDiy = null;
      target.tab1 = null;
      target.tab2 = null;
      target.tab3 = null;
      target.tvTitle = null;
      target.tv_headRight = null;
      target.rvTextColor = null;
      target.rvTextBgColor = null;
      target.ivBold = null;
      target.llColor = null;

      // Removing each listener stops the view from keeping a listener that refers to the activity.
      viewTab1.setOnClickListener(null);
      viewTab1 = null;
      viewTab2.setOnClickListener(null);
      viewTab2 = null;
      viewTab3.setOnClickListener(null);
      viewTab3 = null;
      viewHeadRight.setOnClickListener(null);
      viewHeadRight = null;
      viewBold.setOnClickListener(null);
      viewBold = null;
      viewHeadLeft.setOnClickListener(null);
      viewHeadLeft = null;
      viewTab4.setOnClickListener(null);
      viewTab4 = null;

      // Clearing target last is what makes any later unbind() call throw.
      this.target = null;
    }
  }
}
