/*
 * Drops a list popup below an anchor view, fills it from the caller's adapter and item listener,
 * and dims the host activity's window while it is open. toggle both opens and closes it. The
 * dismiss listener restores full opacity however the popup closes, including after a tap outside
 * it.
 */
package com.torrazo.emojikingdom.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.torrazo.emojikingdom.R;

/**
 * Description: 类型选择
 */

public class DiyPopupWindow extends PopupWindow {

    private Activity activity;
    private BaseAdapter adapter;

    public DiyPopupWindow(final Activity activity, BaseAdapter adapter, AdapterView.OnItemClickListener listener) {
        this.activity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.popview_diy, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // The ARGB value has a zero alpha byte, so the popup background is fully transparent.
        setBackgroundDrawable(new ColorDrawable(0x000000));
        setAnimationStyle(R.style.AnimationPreview);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // 关闭时窗口透明度复原
                setWindowAlpha(1.0f);
            }
        });
        ListView lvType = (ListView) view.findViewById(R.id.lv_type);
        this.adapter = adapter;
        lvType.setAdapter(adapter);
        lvType.setOnItemClickListener(listener);
    }

    /**
     * Opening sets the host window to 90% opacity. Closing goes through dismiss, whose listener
     * sets it back to 1.0.
     */
    public void toggle(View anchor) {
        if (!isShowing()) {
            showAsDropDown(anchor, 0, 0);
            setWindowAlpha(0.9f);
        } else {
            dismiss();
        }
    }

    /**
     * Works on the activity's window, not on the popup's own window, which is why the activity is
     * kept.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }
}
