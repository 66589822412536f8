/*
 * Shows the about screen: a header title, the app version prefixed with V, and two underlined
 * links that open help pages in WebActivity. A long press on the version copies the push device
 * token held by MyApplication to the clipboard and shows a toast. The back icon closes the screen.
 */
package com.torrazo.emojikingdom.activity;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torrazo.emojikingdom.MyApplication;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.base.BaseActivity;
import com.torrazo.emojikingdom.util.AppUtils;
import com.torrazo.emojikingdom.util.ToastUtil;

public class AboutUsActivity extends BaseActivity {

    @BindView(R.id.tv_headTitle)
    TextView tv_headTitle;
    @BindView(R.id.tv_version)
    TextView tv_version;
    @BindView(R.id.tvBanquan)
    TextView tvBanquan;
    @BindView(R.id.tvXieyi)
    TextView tvXieyi;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // Binding must come after setContentView, because the view lookups search the layout it
        // inflates.
        ButterKnife.bind(this);

        tv_headTitle.setText(R.string.about_us);
        // For a version name of 2.1.0 the text reads V2.1.0.
        tv_version.setText("V" + AppUtils.getVersionName(this));

        tv_version.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cmb.setText(MyApplication.deviceToken);
                ToastUtil.showToast(AboutUsActivity.this, "UMENG_DEVICE_TOKEN复制成功");
                // Returning false reports the long click as not consumed.
                return false;
            }
        });

        // Html.fromHtml turns the u tags into underline spans, so both labels look like links.
        tvXieyi.setText(Html.fromHtml("<u>用户协议</u>"));
        tvBanquan.setText(Html.fromHtml("<u>版权声明</u>"));
    }

    @OnClick(R.id.iv_headLeft)
    void backClick() {
        this.finish();
    }

    @OnClick(R.id.tvBanquan)
    void clickBanquan(){
        // The two link handlers differ only in the page address they pass to WebActivity, and both
        // pass false for the share flag.
        Intent intent = new Intent(this,WebActivity.class);
        intent.putExtra(WebActivity.URL,"http://www.help-site.example:8080/bqms/html/help/copyright.html");
        intent.putExtra(WebActivity.IS_SHOW_SHARE,false);
        startActivity(intent);
    }

    @OnClick(R.id.tvXieyi)
    void clickXieyi(){
        Intent intent = new Intent(this,WebActivity.class);
        intent.putExtra(WebActivity.URL,"http://www.help-site.example:8080/bqms/html/help/agreement.html");
        intent.putExtra(WebActivity.IS_SHOW_SHARE,false);
        startActivity(intent);
    }
}
