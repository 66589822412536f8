/*
 * Shows a contact screen built from the activity_banquan layout, with a fixed header title and
 * three actions. Back finishes the activity, and tapping the WeChat name copies a string resource
 * to the clipboard and shows a toast. Tapping the QQ group entry tries to open QQ's group-join
 * page and shows a fallback toast when that fails.
 */
package com.torrazo.emojikingdom.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.base.BaseActivity;
import com.torrazo.emojikingdom.util.ToastUtil;

public class TougaoActivity extends BaseActivity {
    @BindView(R.id.tv_headTitle)
    TextView tv_headTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banquan);
        ButterKnife.bind(this);

        tv_headTitle.setText("表情投稿");
    }

    @OnClick(R.id.iv_headLeft)
    void backClick() {
        finish();
    }
    @OnClick(R.id.tvWechatName)
    void copyWechatName() {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(getString(R.string.copyright_contact_wechat_name));
        ToastUtil.show(this, "复制成功，去微信关注公众号吧");
    }

    public boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        // key is appended as the last part of the percent-encoded inner URL, without any further
        // encoding.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            // startActivity throws when no installed app handles the mqqopensdkapi scheme; the
            // catch turns that into a false result.
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }

    @OnClick(R.id.tvQQGroupAccount)
    void goToQQ() {
        boolean ret = joinQQGroup("YOUR_QQ_GROUP_KEY");
        // A false result means the intent could not be started, so a toast tells the user instead.
        if (!ret) {
            ToastUtil.show(this, "您未安装QQ或安装的版本不支持跳转申请加群");
        }
    }
}
