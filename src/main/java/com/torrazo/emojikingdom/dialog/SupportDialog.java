/*
 * A full-screen support prompt with three buttons. One closes it, one opens the feedback screen
 * and records an analytics event, and one starts the app-rating flow; each button ends by
 * dismissing the dialog.
 */
package com.torrazo.emojikingdom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.activity.FeedBackActivity;
import com.torrazo.emojikingdom.util.ScreenUtils;

public class SupportDialog extends Dialog {
    private Context context;

    public SupportDialog(Context context){
        super(context,R.style.Theme_Light_FullScreenDialogAct);
        this.context=context;
        setContentView(R.layout.dialog_support);
        ButterKnife.bind(this);
        // Touching outside does not close it, so only the three buttons or the back key do.
        setCanceledOnTouchOutside(false);
    }
    /**
     * The binder in this package calls the click methods directly, so they must not be made
     * private.
     */
    @OnClick(R.id.ivClose)
    void clickClose(){
        dismiss();
    }

    @OnClick(R.id.ivTucao)
    void clickTucao(){
        context.startActivity(new Intent(context, FeedBackActivity.class));
        MobclickAgent.onEvent(context,"emoji2_click_feedback");
        dismiss();
    }

    @OnClick(R.id.ivHaoping)
    void clickHaoping(){
        ScreenUtils.rateApp(context);
        dismiss();
    }
}
