/*
 * A dialog for the floating window that closes when the outer area is tapped; taps on the dialog
 * body go to an empty handler, so they do not reach the outer view and dismiss it.
 */
package com.torrazo.emojikingdom.floating;

import android.app.Dialog;
import android.content.Context;

import butterknife.OnClick;

import com.torrazo.emojikingdom.R;

/*****
 * 悬浮窗弹出的Dialog
 */
public class FloatDialog extends Dialog {

    public static int ANIM_IN = 11;
    public static int ANIM_OUT = 12;

    public static int POSITION_TOP = 1;
    public static int POSITION_MIDDLE = 2;
    public static int POSITION_BOTTOM = 3;

    @OnClick(R.id.rlOuter)
    void clickOutter() {
        dismiss();
    }

    /**
     * Left empty on purpose: giving the body a click handler makes it consume its own taps.
     */
    @OnClick(R.id.llDialog)
    void clickDialog() {

    }

    protected FloatDialog(Context context) {
        super(context);
    }
}
