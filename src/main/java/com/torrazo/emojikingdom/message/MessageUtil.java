/*
 * Shows messages to the user: an alert dialog whose text is split into lines at each comma, and a
 * short toast that is first logged at a chosen level. The toast and dialog are kept in static
 * fields, so every caller in the process shares them.
 */
package com.torrazo.emojikingdom.message;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * 处理演示demo运行中的一些提示信息、toast等。
 */
public class MessageUtil {

    /**
     * The toast now on screen, kept so that the next showToast call can cancel it before it shows
     * its own.
     */
    private static Toast toast;
    private static Dialog dialog;
    private static String HEX_DIGITS = "0123456789ABCDEF";

    public static final void showAlertDialog(Context ctx, String msg, String title) {
        if (msg == null) {
            return;
        }
        // Each comma becomes a line break, so "a,b" shows as two lines. A null message returns
        // earlier and shows nothing.
        final String errorMsgShow = msg.replace(",", "\n");
        Log.d("Util", errorMsgShow);

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(title);
        builder.setMessage(errorMsgShow);
        builder.setNegativeButton("知道了", null);
        builder.create().show();
    }

    public static final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Level "w" logs a warning and "e" logs an error. Any other value, null included, logs at
     * debug.
     */
    public static final void showToast(final Activity activity, final String message,
            String level) {

        if ("w".equals(level)) {
            Log.w("sdkDemo", message);
        } else if ("e".equals(level)) {
            Log.e("sdkDemo", message);
        } else {
            Log.d("sdkDemo", message);
        }

        // The toast is built on the UI thread, so callers can use this from a worker thread.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Cancelling the previous toast makes the new message replace it at once rather
                // than wait behind it.
                if (toast != null) {
                    toast.cancel();
                    toast = null;
                }
                toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    public static final void showToast(Activity activity, String message) {
        showToast(activity, message, null);
    }
    
    public static String OPEN_DOCUMENT_ACTION = "android.intent.action.OPEN_DOCUMENT";
    
    public static int requestCode = 19;
}
