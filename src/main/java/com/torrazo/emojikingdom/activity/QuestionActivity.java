/*
 * Shows a help answer screen: the title and image resource id come from the starting Intent under
 * TITLE and IMAGE_RES, and the back view closes the screen.
 */
package com.torrazo.emojikingdom.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torrazo.emojikingdom.R;

public class QuestionActivity extends AppCompatActivity {
    @BindView(R.id.tv_headTitle)
    TextView tv_headTitle;

    @BindView(R.id.ivAnswer)
    ImageView ivAnswer;

    public static final String TITLE = "title";
    public static final String IMAGE_RES = "image_res";

    @OnClick(R.id.iv_headLeft)
    void backClick() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        ButterKnife.bind(this);

        tv_headTitle.setText(getIntent().getStringExtra(TITLE));
        // Without an IMAGE_RES extra the resource id defaults to 0.
        ivAnswer.setImageResource(getIntent().getIntExtra(IMAGE_RES, 0));
    }
}
