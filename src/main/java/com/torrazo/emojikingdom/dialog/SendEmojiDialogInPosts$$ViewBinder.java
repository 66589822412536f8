/*
 * Connects six views of a SendEmojiDialogInPosts to its click methods through ButterKnife's
 * ViewBinder contract. bind creates a SendEmojiDialogInPostsBinding. Its constructor finds each
 * view by id in source, keeps it in a field, and attaches a debouncing listener that calls one
 * method on the target. unbind later removes those listeners and drops every reference. The
 * expected order is one bind followed by at most one unbind.
 */
package com.torrazo.emojikingdom.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.torrazo.emojikingdom.R;

public class SendEmojiDialogInPosts$$ViewBinder<T extends SendEmojiDialogInPosts> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // Each call builds a new binding that holds its own view references, so each bind needs its
    // own unbind.
    return new SendEmojiDialogInPostsBinding<>(target, finder, source);
  }

  protected static class SendEmojiDialogInPostsBinding<T extends SendEmojiDialogInPosts> implements Unbinder {
    /**
     * unbind sets this to null, and the null value is how a second unbind is detected.
     */
    protected T target;

    /**
     * Each view field is kept only so that unbind can remove the listener it was given.
     */
    private View viewTvQQ;

    private View viewTvWechat;

    private View viewTvWechatMoments;

    private View viewRlOuter;

    private View viewLlDialog;

    private View viewTvToDiy;

    protected SendEmojiDialogInPostsBinding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView throws if tvQQ is not found in source. The quoted text names the bound
      // method in that error message.
      view = finder.findRequiredView(source, R.id.tvQQ, "method 'sharePicToQQ'");
      viewTvQQ = view;
      // DebouncingOnClickListener drops repeat taps that arrive before the previous tap has been
      // handled, so a quick double tap shares the image only once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.sharePicToQQ();
        }
      });
      view = finder.findRequiredView(source, R.id.tvWechat, "method 'sharePicToWechat'");
      viewTvWechat = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.sharePicToWechat();
        }
      });
      view = finder.findRequiredView(source, R.id.tvWechatMoments, "method 'sharePicToWechatMoments'");
      viewTvWechatMoments = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.sharePicToWechatMoments();
        }
      });
      view = finder.findRequiredView(source, R.id.rlOuter, "method 'clickOutter'");
      viewRlOuter = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.clickOutter();
        }
      });
      // A listener is attached even though clickDialog is empty. Having a listener makes llDialog
      // clickable, so taps on it stop there.
      view = finder.findRequiredView(source, R.id.llDialog, "method 'clickDialog'");
      viewLlDialog = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.clickDialog();
        }
      });
      view = finder.findRequiredView(source, R.id.tvToDiy, "method 'toDiy'");
      viewTvToDiy = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.toDiy();
        }
      });
    }

    @Override
    public void unbind() {
      // A second unbind throws here instead of calling methods on view fields that are already
      // null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      viewTvQQ.setOnClickListener(null);
      viewTvQQ = null;
      viewTvWechat.setOnClickListener(null);
      viewTvWechat = null;
      viewTvWechatMoments.setOnClickListener(null);
      viewTvWechatMoments = null;
      viewRlOuter.setOnClickListener(null);
      viewRlOuter = null;
      viewLlDialog.setOnClickListener(null);
      viewLlDialog = null;
      viewTvToDiy.setOnClickListener(null);
      viewTvToDiy = null;

      // The target is cleared last, after every listener is removed, so the check above marks the
      // binding as spent.
      this.target = null;
    }
  }
}
