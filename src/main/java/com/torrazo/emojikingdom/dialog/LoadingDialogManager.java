/*
 * Holds one app-wide loading dialog behind a lazily created singleton. Showing a new dialog first
 * closes any that is still open, so dismiss always targets the latest one. Both show methods build
 * a fresh cancelable dialog on the given context; showCancelable also passes cancellation to the
 * listener.
 */
package com.torrazo.emojikingdom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.torrazo.emojikingdom.R;

public class LoadingDialogManager {

    private static LoadingDialogManager instance;
    private Dialog dialog;

    public static LoadingDialogManager getInstance() {
        if (instance == null) {
            instance = new LoadingDialogManager();
        }
        return instance;
    }

    private LoadingDialogManager() {
    }

    /**
     * 显示等待动画dialog
     */
    public void show(Context conTxt) {
        // Exceptions from building or showing the dialog are caught and dropped, so neither show
        // method throws to its caller.
        try {
            if(dialog!=null && dialog.isShowing())
                dialog.dismiss();
            dialog = new Dialog(conTxt, R.style.custom_dialog);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.dialog_loading_anim);
            dialog.show();
        } catch (Exception e) {
        }
    }

    public void showCancelable(Context conTxt, DialogInterface.OnCancelListener listener) {
        try {
            if(dialog!=null && dialog.isShowing())
                dialog.dismiss();
            dialog = new Dialog(conTxt, R.style.custom_dialog);
            dialog.setCancelable(true);
            dialog.setOnCancelListener(listener);
            dialog.setContentView(R.layout.dialog_loading_anim);
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * 隐藏等待动画dialog
     */
    public void dismiss() {
        // Does nothing when no dialog was created or when it is already closed.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();

    }
}
