/*
 * The content and the tap-to-close listener on flGuide are set in the constructor, so show can be
 * called right after construction.
 */
package com.torrazo.emojikingdom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.torrazo.emojikingdom.R;

/**
 * 第一次进入围观时盖在页面上的引导，点击任意处关闭
 */
public class ArticleGuideDialog extends Dialog {

    public ArticleGuideDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        setContentView(R.layout.dialog_article_guide);
        findViewById(R.id.flGuide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
