/*
 * Activity opened by tapping the floating icon; it shows the activity_float layout.
 */
package com.torrazo.emojikingdom.floating;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.base.BaseActivity;

public class FloatingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_float);
        // Binding must follow setContentView so the views to bind exist.
        ButterKnife.bind(this);

    }
}
