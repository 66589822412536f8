/*
 * Binds a SendEmojiDialogInCollectClip to its content views. The unbinder's constructor looks up
 * each id, stores five views into the dialog's fields and attaches click listeners that forward to
 * the dialog's handlers, keeping its own reference to every view that got a listener. unbind later
 * nulls the dialog's fields, removes each listener and drops the target, so it can succeed only
 * once.
 */
package com.torrazo.emojikingdom.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.torrazo.emojikingdom.R;

// Generated code from Butter Knife. Do not modify!
public class SendEmojiDialogInCollectClip$$ViewBinder<T extends com.torrazo.emojikingdom.dialog.SendEmojiDialogInCollectClip> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new SendEmojiUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target and the eight clickable views between bind and unbind.
   */
  protected static class SendEmojiUnbinder<T extends com.torrazo.emojikingdom.dialog.SendEmojiDialogInCollectClip> implements Unbinder {
    protected T target;

    private View rlOuterView;

    private View tvDownloadOnePicView;

    private View tvToDiyView;

    private View ivDialogTopBackView;

    private View tvQQView;

    private View tvWechatView;

    private View tvWechatMomentsView;

    private View llDialogView;

    /**
     * Each lookup throws with its quoted description when the id is missing from the dialog's
     * content, so every id here must exist in the layout.
     */
    protected SendEmojiUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // rlOuter is both a field and a click target, so the view is fetched once, cast into the
      // field and then given the listener.
      rlOuterView = finder.findRequiredView(source, R.id.rlOuter, "field 'rlOuter' and method 'clickOutter'");
      target.rlOuter = finder.castView(rlOuterView, R.id.rlOuter, "field 'rlOuter'");
      // Each listener is debounced, dropping a repeat click that arrives before the previous one
      // has been handled, and calls the dialog method named in the description string.
      rlOuterView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.clickOutter();
        }
      });
      // These two are fields only, with no listener, so the unbinder keeps no reference of its own
      // to them.
      target.rlDialogEmoji = finder.findRequiredViewAsType(source, R.id.rlDialogEmoji, "field 'rlDialogEmoji'", RelativeLayout.class);
      target.ivDialogEmoji = finder.findRequiredViewAsType(source, R.id.ivDialogEmoji, "field 'ivDialogEmoji'", ImageView.class);
      tvDownloadOnePicView = finder.findRequiredView(source, R.id.tvDownloadOnePic, "field 'tvDownloadOnePic' and method 'downloadOnePic'");
      target.tvDownloadOnePic = finder.castView(tvDownloadOnePicView, R.id.tvDownloadOnePic, "field 'tvDownloadOnePic'");
      tvDownloadOnePicView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.downloadOnePic();
        }
      });
      tvToDiyView = finder.findRequiredView(source, R.id.tvToDiy, "field 'tvToDiy' and method 'toDiy'");
      target.tvToDiy = finder.castView(tvToDiyView, R.id.tvToDiy, "field 'tvToDiy'");
      tvToDiyView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.toDiy();
        }
      });
      // ivDialogTopBack, the three share buttons and llDialog get listeners but no field on the
      // dialog.
      ivDialogTopBackView = finder.findRequiredView(source, R.id.ivDialogTopBack, "method 'clickTop'");
      ivDialogTopBackView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.clickTop();
        }
      });
      tvQQView = finder.findRequiredView(source, R.id.tvQQ, "method 'sharePicToQQ'");
      tvQQView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.sharePicToQQ();
        }
      });
      tvWechatView = finder.findRequiredView(source, R.id.tvWechat, "method 'sharePicToWechat'");
      tvWechatView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.sharePicToWechat();
        }
      });
      tvWechatMomentsView = finder.findRequiredView(source, R.id.tvWechatMoments, "method 'sharePicToWechatMoments'");
      tvWechatMomentsView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.sharePicToWechatMoments();
        }
      });
      // Even llDialog, whose handler does nothing, gets a listener, and setting one makes the view
      // clickable so it takes its own taps.
      llDialogView = finder.findRequiredView(source, R.id.llDialog, "method 'clickDialog'");
      llDialogView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.clickDialog();
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
      // Guards against a second unbind after the target was already cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Clearing the five bound fields lets the dialog drop its view references.
      target.rlOuter = null;
      target.rlDialogEmoji = null;
      target.ivDialogEmoji = null;
      target.tvDownloadOnePic = null;
      target.tvToDiy = null;

      // Each listener captures the target, so removing it breaks the link from the view back to
      // the dialog.
      rlOuterView.setOnClickListener(null);
      rlOuterView = null;
      tvDownloadOnePicView.setOnClickListener(null);
      tvDownloadOnePicView = null;
      tvToDiyView.setOnClickListener(null);
      tvToDiyView = null;
      ivDialogTopBackView.setOnClickListener(null);
      ivDialogTopBackView = null;
      tvQQView.setOnClickListener(null);
      tvQQView = null;
      tvWechatView.setOnClickListener(null);
      tvWechatView = null;
      tvWechatMomentsView.setOnClickListener(null);
      tvWechatMomentsView = null;
      llDialogView.setOnClickListener(null);
      llDialogView = null;

      this.target = null;
    }
  }
}
