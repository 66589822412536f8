/*
 * A choice screen whose three buttons share one click handler, which sets the result and finishes.
 * The caller tells album from camera by the int extra "choice".
 */
package com.torrazo.emojikingdom.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.torrazo.emojikingdom.R;

/**
 * 选择图片来源的对话框：相册返回 choice=1，拍照返回 choice=2（RESULT_OK），取消或返回键为
 * RESULT_CANCELED。
 */
public class ChoiceImageDialogActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choice_image);
        findViewById(R.id.tvAlbum).setOnClickListener(this);
        findViewById(R.id.tvCamera).setOnClickListener(this);
        findViewById(R.id.tvCancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any view other than album or camera, which here means cancel, returns RESULT_CANCELED
        // with no data.
        if (v.getId() == R.id.tvAlbum) {
            setResult(RESULT_OK, new Intent().putExtra("choice", 1));
        } else if (v.getId() == R.id.tvCamera) {
            setResult(RESULT_OK, new Intent().putExtra("choice", 2));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
