/*
 * Binds a StickerDialog. It writes two RecyclerViews directly into the target's fields and wires
 * three views to click methods. rlOuter and ivDown both call clickOutter, which matches the two
 * ids in its @OnClick. llDialog calls the empty clickDialog. unbind nulls the target's two view
 * fields, removes the three listeners, and can run only once.
 */
package com.torrazo.emojikingdom.dialog;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.torrazo.emojikingdom.R;

public class StickerDialog$$ViewBinder<T extends StickerDialog> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // Each call returns a separate binding that holds the view references until its unbind.
    return new StickerDialogBinding<>(target, finder, source);
  }

  protected static class StickerDialogBinding<T extends StickerDialog> implements Unbinder {
    protected T target;

    private View viewRlOuter;

    /**
     * ivDown gets its own field, even though it shares clickOutter with rlOuter, because unbind
     * must clear each view's listener separately.
     */
    private View viewIvDown;

    private View viewLlDialog;

    protected StickerDialogBinding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredViewAsType also checks that the view is a RecyclerView and throws otherwise.
      // This assignment works because rvSticker has package access in StickerDialog.
      target.rvSticker = finder.findRequiredViewAsType(source, R.id.rvSticker, "field 'rvSticker'", RecyclerView.class);
      target.rvStickerType = finder.findRequiredViewAsType(source, R.id.rvStickerType, "field 'rvStickerType'", RecyclerView.class);
      view = finder.findRequiredView(source, R.id.rlOuter, "method 'clickOutter'");
      viewRlOuter = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.clickOutter();
        }
      });
      // A second view bound to the same target method. Either tap dismisses the dialog.
      view = finder.findRequiredView(source, R.id.ivDown, "method 'clickOutter'");
      viewIvDown = view;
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
      // Calling unbind twice fails here, because target was nulled on the first call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // The target's own fields are cleared as well, so after unbind the dialog's rvSticker and
      // rvStickerType are null.
      target.rvSticker = null;
      target.rvStickerType = null;

      viewRlOuter.setOnClickListener(null);
      viewRlOuter = null;
      viewIvDown.setOnClickListener(null);
      viewIvDown = null;
      viewLlDialog.setOnClickListener(null);
      viewLlDialog = null;

      this.target = null;
    }
  }
}
