/*
 * Connects SendEmojiDialogInCollectDiy to its layout. ButterKnife calls bind, which builds a
 * CollectDiyUnbinder, and that constructor does every view lookup. Three views are stored in the
 * dialog's own fields. Eight views get a DebouncingOnClickListener that forwards a tap to a dialog
 * method, and those eight are also kept in private fields here. unbind reverses all of this in one
 * pass: it nulls the dialog's fields, removes every listener and drops the target, so it may run
 * only once.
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

public class SendEmojiDialogInCollectDiy$$ViewBinder<T extends SendEmojiDialogInCollectDiy> implements ViewBinder<T> {
  /**
   * The lookups happen in the unbinder's constructor, so this call throws if a required id is
   * missing from the dialog's content view.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    return new CollectDiyUnbinder<>(target, finder, source);
  }

  protected static class CollectDiyUnbinder<T extends SendEmojiDialogInCollectDiy> implements Unbinder {
    /**
     * Non-null from construction until unbind, and unbind treats null as "already cleared".
     */
    protected T target;

    /**
     * Kept only so unbind can remove the listener set on this view.
     */
    private View viewQq;

    private View viewWechat;

    private View viewWechatMoments;

    private View viewQzone;

    private View viewOuter;

    private View viewDialog;

    private View viewTopBack;

    private View viewToDiy;

    protected CollectDiyUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.rlDialogEmoji = finder.findRequiredViewAsType(source, R.id.rlDialogEmoji, "field 'rlDialogEmoji'", RelativeLayout.class);
      target.ivDialogEmoji = finder.findRequiredViewAsType(source, R.id.ivDialogEmoji, "field 'ivDialogEmoji'", ImageView.class);
      // tvToDiy is both a bound field and a click source, so one lookup serves the cast, the
      // unbind handle and the listener. The quoted text names both uses for the error raised when
      // the id is missing.
      view = finder.findRequiredView(source, R.id.tvToDiy, "field 'tvToDiy' and method 'toDiy'");
      target.tvToDiy = (TextView) finder.castView(view, R.id.tvToDiy, "field 'tvToDiy'");
      viewToDiy = view;
      // The debouncing listener collapses rapid repeated taps, so a double tap calls toDiy once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.toDiy();
        }
      });
      // Click-only view with no dialog field: it needs just the lookup, the unbind handle and a
      // forwarding listener.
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
      view = finder.findRequiredView(source, R.id.rlOuter, "method 'clickOutter'");
      viewOuter = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.clickOutter();
        }
      });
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
      // A second unbind finds target null and fails here instead of touching views that were
      // already released.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.rlDialogEmoji = null;
      target.ivDialogEmoji = null;
      target.tvToDiy = null;

      // Each listener captures target, so removing it from the view and then dropping the view
      // releases that reference to the dialog.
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
      viewOuter.setOnClickListener(null);
      viewOuter = null;
      viewDialog.setOnClickListener(null);
      viewDialog = null;

      // Cleared last, which arms the guard at the top for any later call.
      this.target = null;
    }
  }
}
