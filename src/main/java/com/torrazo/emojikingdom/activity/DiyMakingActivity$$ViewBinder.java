/*
 * Binds a DiyMakingActivity layout into the activity's fields and click handlers, and can undo
 * that binding once. bind creates an unbinder, and its constructor does all the work: it looks up
 * each required view by id through the Finder, casts it into the matching target field and
 * attaches a DebouncingOnClickListener that calls the activity's handler. Views that have a click
 * handler are also kept in private fields, because the activity keeps no reference to the share
 * buttons. unbind later nulls every bound field, detaches each listener and drops the target, so
 * it must run at most once per binding.
 */
package com.torrazo.emojikingdom.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.torrazo.emojikingdom.R;

public class DiyMakingActivity$$ViewBinder<T extends com.torrazo.emojikingdom.activity.DiyMakingActivity>
        implements ViewBinder<T> {
  /**
   * No lazy lookup happens here: returning the unbinder means every view has already been found
   * and every listener attached, so a layout missing an id fails at bind time.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new DiyMakingActivity$$ViewBinder.DiyMakingActivityUnbinder<>(target, finder, source);
  }

  /**
   * Holds the activity plus one View for each clicked id, because unbind needs those views to
   * detach listeners after the target's own fields are nulled.
   */
  protected static class DiyMakingActivityUnbinder<T extends com.torrazo.emojikingdom.activity.DiyMakingActivity> implements Unbinder {
    protected T target;

    /**
     * This and the following View fields exist only so unbind can call setOnClickListener(null) on
     * each one; the constructor sets them, and unbind nulls them.
     */
    private View viewHeadLeft;

    private View viewHeadRight;

    private View viewBold;

    private View viewChangeRatio;

    private View viewToDiyType;

    private View viewQQ;

    private View viewQzone;

    private View viewWechat;

    private View viewRelease;

    private View viewWechatMoments;

    private View viewBackToLast;

    private View viewBackToDiy;

    /**
     * Lookups run in this fixed order, and each failing findRequired call stops construction, so
     * the target can be left with only some fields set.
     */
    protected DiyMakingActivityUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.ivDiy = finder.findRequiredViewAsType(source, R.id.ivDiy, "field 'ivDiy'", ImageView.class);
      target.etDiy = finder.findRequiredViewAsType(source, R.id.etDiy, "field 'etDiy'", EditText.class);
      target.rvContent = finder.findRequiredViewAsType(source, R.id.rvContent, "field 'rvContent'", RecyclerView.class);
      // The description names both the field and the handler so that a lookup failure message
      // identifies both; castView then narrows the same view to the field's declared type.
      view = finder.findRequiredView(source, R.id.iv_headLeft, "field 'iv_headLeft' and method 'goBack'");
      target.iv_headLeft = finder.castView(view, R.id.iv_headLeft, "field 'iv_headLeft'");
      viewHeadLeft = view;
      // Each handler is wrapped in ButterKnife's debouncing listener, so a rapid second tap is
      // dropped rather than calling the activity method twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.goBack();
        }
      });
      view = finder.findRequiredView(source, R.id.tv_head_right, "field 'tv_headRight' and method 'clickRight'");
      target.tv_headRight = finder.castView(view, R.id.tv_head_right, "field 'tv_headRight'");
      viewHeadRight = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.clickRight();
        }
      });
      target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_headTitle, "field 'tvTitle'", TextView.class);
      target.svShare = finder.findRequiredViewAsType(source, R.id.svShare, "field 'svShare'", ScrollView.class);
      target.rlDiy = finder.findRequiredViewAsType(source, R.id.rlDiy, "field 'rlDiy'", RelativeLayout.class);
      target.ivTop = finder.findRequiredViewAsType(source, R.id.ivTop, "field 'ivTop'", ImageView.class);
      view = finder.findRequiredView(source, R.id.ivBold, "field 'ivBold' and method 'setBlod'");
      target.ivBold = finder.castView(view, R.id.ivBold, "field 'ivBold'");
      viewBold = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.setBlod();
        }
      });
      target.lvColor = finder.findRequiredViewAsType(source, R.id.lvColor, "field 'lvColor'", ListView.class);
      view = finder.findRequiredView(source, R.id.ivChangeRatio, "field 'ivChangeRatio' and method 'changeRatio'");
      target.ivChangeRatio = finder.castView(view, R.id.ivChangeRatio, "field 'ivChangeRatio'");
      viewChangeRatio = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.changeRatio();
        }
      });
      view = finder.findRequiredView(source, R.id.rlToDiyType, "field 'rlToDiyType' and method 'toDiyGroup'");
      target.rlToDiyType = finder.castView(view, R.id.rlToDiyType, "field 'rlToDiyType'");
      viewToDiyType = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.toDiyGroup();
        }
      });
      target.ivType = finder.findRequiredViewAsType(source, R.id.ivType, "field 'ivType'", ImageView.class);
      target.tvTypeName = finder.findRequiredViewAsType(source, R.id.tvTypeName, "field 'tvTypeName'", TextView.class);
      // The share and navigation buttons from here down get only a listener and no target field,
      // so the description mentions just the method.
      view = finder.findRequiredView(source, R.id.tvQQ, "method 'shareToQQ'");
      viewQQ = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.shareToQQ();
        }
      });
      view = finder.findRequiredView(source, R.id.tvQzone, "method 'shareToQzone'");
      viewQzone = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.shareToQzone();
        }
      });
      view = finder.findRequiredView(source, R.id.tvWechat, "method 'shareToWechatClick'");
      viewWechat = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.shareToWechatClick();
        }
      });
      view = finder.findRequiredView(source, R.id.tvRelease, "method 'releasePic'");
      viewRelease = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.releasePic();
        }
      });
      view = finder.findRequiredView(source, R.id.tvWechatMoments, "method 'shareToWechatMoments'");
      viewWechatMoments = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.shareToWechatMoments();
        }
      });
      view = finder.findRequiredView(source, R.id.tvBackToLast, "method 'backToLast'");
      viewBackToLast = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.backToLast();
        }
      });
      view = finder.findRequiredView(source, R.id.tvBackToDiy, "method 'backToDiy'");
      viewBackToDiy = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.backToDiy();
        }
      });
    }

    @Override
    public void unbind() {
      // Reads the target into a local first, so the null check and all later writes use the same
      // reference.
      T target = this.target;
      // After a successful unbind this.target is null, so a second call lands here and throws
      // instead of dereferencing null views.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Nulling the view fields stops the activity from holding its view hierarchy through these
      // references after unbinding.
      target.ivDiy = null;
      target.etDiy = null;
      target.rvContent = null;
      target.iv_headLeft = null;
      target.tv_headRight = null;
      target.tvTitle = null;
      target.svShare = null;
      target.rlDiy = null;
      target.ivTop = null;
      target.ivBold = null;
      target.lvColor = null;
      target.ivChangeRatio = null;
      target.rlToDiyType = null;
      target.ivType = null;
      target.tvTypeName = null;

      // The listeners are anonymous classes that capture target, so clearing them is what breaks
      // the views' reference back to the activity.
      viewHeadLeft.setOnClickListener(null);
      viewHeadLeft = null;
      viewHeadRight.setOnClickListener(null);
      viewHeadRight = null;
      viewBold.setOnClickListener(null);
      viewBold = null;
      viewChangeRatio.setOnClickListener(null);
      viewChangeRatio = null;
      viewToDiyType.setOnClickListener(null);
      viewToDiyType = null;
      viewQQ.setOnClickListener(null);
      viewQQ = null;
      viewQzone.setOnClickListener(null);
      viewQzone = null;
      viewWechat.setOnClickListener(null);
      viewWechat = null;
      viewRelease.setOnClickListener(null);
      viewRelease = null;
      viewWechatMoments.setOnClickListener(null);
      viewWechatMoments = null;
      viewBackToLast.setOnClickListener(null);
      viewBackToLast = null;
      viewBackToDiy.setOnClickListener(null);
      viewBackToDiy = null;

      // Clearing target last arms the guard above for any repeated unbind call.
      this.target = null;
    }
  }
}
