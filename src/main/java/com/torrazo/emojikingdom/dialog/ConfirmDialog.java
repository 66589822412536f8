/*
 * Shows a full-screen confirm prompt with content text and two tappable labels, and reports which
 * label was tapped through ConfirmCallback. The content and labels are set after construction. A
 * tap dismisses the dialog first and then calls the callback. showLoginRequired sets up one
 * instance that opens LoginActivity on confirm and does nothing on cancel.
 */
package com.torrazo.emojikingdom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.activity.LoginActivity;

public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private TextView okView;
    private TextView cancelView;
    /**
     * Called from onClick without a null check, so the constructor must receive a non-null
     * callback.
     */
    private ConfirmCallback callback;
    private TextView contentView;

    /**
     * The layout must be set before the findViewById calls, otherwise the three lookups return
     * null and setOnClickListener fails.
     */
    public ConfirmDialog(Context context, ConfirmCallback callback) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);

        setContentView(R.layout.dialog_common);
        this.callback = callback;
        okView = (TextView) findViewById(R.id.tv_ok);
        cancelView = (TextView) findViewById(R.id.tv_cancle);
        contentView = (TextView) findViewById(R.id.tv_content);

        okView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setOkText(String text) {
        okView.setText(text);
    }

    public void setCancelText(String text) {
        cancelView.setText(text);
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the callback lets the callback open another screen or dialog with this
        // one already gone.
        switch (v.getId()) {
            case R.id.tv_cancle:
                dismiss();
                callback.onCancel();
                break;
            case R.id.tv_ok:
                dismiss();
                callback.onConfirm();
                break;
        }
    }

    /**
     * Fills in a login-required message with go-to-login and decline labels and shows the dialog
     * at once; declining only closes it.
     */
    public static void showLoginRequired(final Activity activity) {
        ConfirmDialog dialog = new ConfirmDialog(activity, new ConfirmCallback() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent(activity, LoginActivity.class);
                activity.startActivity(intent);
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.setContent("您需要登录才能使用该功能");
        dialog.setOkText("去登录");
        dialog.setCancelText("算了");
        dialog.show();
    }

    public interface ConfirmCallback {
        void onConfirm();

        void onCancel();
    }
}
