/*
 * Connects six views of a ShareDialog to its click methods through ButterKnife's ViewBinder
 * contract. The ShareDialogBinding constructor finds each view by id in source. It stores the view
 * so it can be released later and attaches a debouncing listener that forwards the tap to the
 * target. tvQzone is bound here, but SendEmojiDialogInPosts has no tvQzone. unbind detaches all
 * six listeners and nulls the references. It may run only once.
 */
package com.torrazo.emojikingdom.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.torrazo.emojikingdom.R;

public class ShareDialog$$ViewBinder<T extends ShareDialog> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // Every bind returns a separate binding object, and only that object can undo its listeners.
    return new ShareDialogBinding<>(target, finder, source);
  }

  protected static class ShareDialogBinding<T extends ShareDialog> implements Unbinder {
    /**
     * unbind nulls this field as its last step, and that null is the spent marker checked at the
     * start of unbind.
     */
    protected T target;

    /**
     * These fields exist only so unbind can reach the views and clear their listeners.
     */
    private View viewTvQQ;

    private View viewTvQzone;

    private View viewTvWechat;

    private View viewTvWechatMoments;

    private View viewRlOuter;

    private View viewLlDialog;

    protected ShareDialogBinding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView throws if tvQQ is not in source. The message quotes "method 'shareToQQ'"
      // so the failing binding can be identified.
      view = finder.findRequiredView(source, R.id.tvQQ, "method 'shareToQQ'");
      viewTvQQ = view;
      // The debouncing listener ignores taps that come in while an earlier tap is still being
      // handled, so one quick double tap makes one share.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.shareToQQ();
        }
      });
      view = finder.findRequiredView(source, R.id.tvQzone, "method 'shareToQzone'");
      viewTvQzone = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.shareToQzone();
        }
      });
      view = finder.findRequiredView(source, R.id.tvWechat, "method 'shareToWechat'");
      viewTvWechat = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.shareToWechat();
        }
      });
      view = finder.findRequiredView(source, R.id.tvWechatMoments, "method 'shareToWechatMoments'");
      viewTvWechatMoments = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.shareToWechatMoments();
        }
      });
      // Both rlOuter and llDialog get listeners. llDialog's listener goes to the empty
      // clickDialog, so taps on it are consumed instead of closing the dialog.
      view = finder.findRequiredView(source, R.id.rlOuter, "method 'clickOutter'");
      viewRlOuter = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.clickOutter();
        }
      });
      view = finder.findRequiredView(source, R.id.llDialog, "method 'clickDialog'");
      viewLlDialog = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.clickDialog();
        }
      });
    }

    @Override
    public void unbind() {
      // A repeat unbind fails here, before it could call setOnClickListener on a field that is
      // already null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Each listener is removed before its field is nulled, because the view itself may outlive
      // the binding.
      viewTvQQ.setOnClickListener(null);
      viewTvQQ = null;
      viewTvQzone.setOnClickListener(null);
      viewTvQzone = null;
      viewTvWechat.setOnClickListener(null);
      viewTvWechat = null;
      viewTvWechatMoments.setOnClickListener(null);
      viewTvWechatMoments = null;
      viewRlOuter.setOnClickListener(null);
      viewRlOuter = null;
      viewLlDialog.setOnClickListener(null);
      viewLlDialog = null;

      // The target reference goes last, after all six views are released.
      this.target = null;
    }
  }
}
