/*
 * Wires SendEmojiDialogInDownloadHistoryClip to its layout. ButterKnife's bind creates a
 * ClipUnbinder, whose constructor looks up each view in turn. Four views go into dialog fields.
 * Eight views get a debouncing click listener that forwards to a dialog method, and they are kept
 * here so the listeners can be detached later. rlOuter is in both groups. unbind clears the fields
 * and the listeners, then the target, and may run only once.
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

public class SendEmojiDialogInDownloadHistoryClip$$ViewBinder<T extends SendEmojiDialogInDownloadHistoryClip> implements ViewBinder<T> {
  /**
   * A required id missing from the content view makes this call throw from inside the unbinder's
   * constructor.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    return new ClipUnbinder<>(target, finder, source);
  }

  protected static class ClipUnbinder<T extends SendEmojiDialogInDownloadHistoryClip> implements Unbinder {
    /**
     * Null only after unbind, which uses that as its guard.
     */
    protected T target;

    /**
     * Views here are held only so unbind can detach their listeners.
     */
    private View viewOuter;

    private View viewDialog;

    private View viewToDiy;

    private View viewTopBack;

    private View viewQq;

    private View viewWechat;

    private View viewWechatMoments;

    private View viewQzone;

    protected ClipUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // rlOuter is both a field and a click source, so one lookup feeds the cast, this handle and
      // the listener.
      view = finder.findRequiredView(source, R.id.rlOuter, "field 'rlOuter' and method 'clickOutter'");
      target.rlOuter = (RelativeLayout) finder.castView(view, R.id.rlOuter, "field 'rlOuter'");
      viewOuter = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.clickOutter();
        }
      });
      // Display-only views: they are located and cast to the declared type, with no listener
      // attached.
      target.rlDialogEmoji = finder.findRequiredViewAsType(source, R.id.rlDialogEmoji, "field 'rlDialogEmoji'", RelativeLayout.class);
      target.ivDialogEmoji = finder.findRequiredViewAsType(source, R.id.ivDialogEmoji, "field 'ivDialogEmoji'", ImageView.class);
      view = finder.findRequiredView(source, R.id.tvToDiy, "field 'tvToDiy' and method 'toDiy'");
      target.tvToDiy = (TextView) finder.castView(view, R.id.tvToDiy, "field 'tvToDiy'");
      viewToDiy = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.toDiy();
        }
      });
      // No dialog field exists for this view, so the raw View returned by the lookup is enough.
      view = finder.findRequiredView(source, R.id.ivDialogTopBack, "method 'clickTop'");
      viewTopBack = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.clickTop();
        }
      });
      view = finder.findRequiredView(source, R.id.tvQQ, "method 'sharePicToQQ'");
      viewQq = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.sharePicToQQ();
        }
      });
      view = finder.findRequiredView(source, R.id.tvWechat, "method 'sharePicToWechat'");
      viewWechat = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.sharePicToWechat();
        }
      });
      view = finder.findRequiredView(source, R.id.tvWechatMoments, "method 'sharePicToWechatMoments'");
      viewWechatMoments = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.sharePicToWechatMoments();
        }
      });
      view = finder.findRequiredView(source, R.id.tvQzone, "method 'sharePicToQzone'");
      viewQzone = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.sharePicToQzone();
        }
      });
      // The listener on llDialog forwards to clickDialog, whose body is empty.
      view = finder.findRequiredView(source, R.id.llDialog, "method 'clickDialog'");
      viewDialog = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.clickDialog();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Throws on a repeated unbind, once target has been cleared below.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Nulls all four dialog fields bound above, including rlOuter.
      target.rlOuter = null;
      target.rlDialogEmoji = null;
      target.ivDialogEmoji = null;
      target.tvToDiy = null;

      // Removing each listener drops the target reference that the view held through it, before
      // the view itself is released.
      viewOuter.setOnClickListener(null);
      viewOuter = null;
      viewToDiy.setOnClickListener(null);
      viewToDiy = null;
      viewTopBack.setOnClickListener(null);
      viewTopBack = null;
      viewQq.setOnClickListener(null);
      viewQq = null;
      viewWechat.setOnClickListener(null);
      viewWechat = null;
      viewWechatMoments.setOnClickListener(null);
      viewWechatMoments = null;
      viewQzone.setOnClickListener(null);
      viewQzone = null;
      viewDialog.setOnClickListener(null);
      viewDialog = null;

      // Cleared last so the guard above recognises a finished unbind.
      this.target = null;
    }
  }
}
