/*
 * Lets a user set a new password for the phone number passed in the launching intent. The two
 * entries are checked locally, then the MD5 hex of the password is posted with that number to the
 * password update API. While a request is out the loading dialog shows and the reset button is
 * disabled; both callbacks undo this, and the screen closes only on status 200.
 */
package com.torrazo.emojikingdom.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.base.BaseActivity;
import com.torrazo.emojikingdom.dialog.LoadingDialogManager;
import com.torrazo.emojikingdom.network.ApiCallback;
import com.torrazo.emojikingdom.network.EmojiApiClient;
import com.torrazo.emojikingdom.util.PasswordEncoder;
import com.torrazo.emojikingdom.util.ToastUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 基本流程：
 * 1.填写两次输入的密码
 * 2.提交数据
 */
public class ModifyPasswordActivity extends BaseActivity {
    /**
     * Intent extra key that callers are expected to set; without it phoneNumber stays null, and
     * that null is what submitNewPassword receives as userName.
     */
    public static final String PHONE_NUMBER = "phone_number";
    @BindView(R.id.tv_headTitle)
    TextView tv_headTitle;
    @BindView(R.id.edtPwd)
    EditText edtPwd;
    @BindView(R.id.edtRePwd)
    EditText edtRePwd;
    @BindView(R.id.tvResetPsd)
    TextView tvResetPsd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        ButterKnife.bind(this);
        initData();
    }
    private String phoneNumber;
    private void initData() {
        tv_headTitle.setText(R.string.modify_password);
        phoneNumber =  getIntent().getStringExtra(PHONE_NUMBER);
    }
    @OnClick(R.id.iv_headLeft)
    void backClick(){
        finish();
    }
    @OnClick(R.id.tvResetPsd)
    void resetPassword(){
        MobclickAgent.onEvent(ModifyPasswordActivity.this, "emoji2_register");
        // Only the repeat entry is trimmed, so "abc123 " passes the length rule as 7 characters
        // but fails the match against a repeat trimmed to "abc123".
        String user_pwd = edtPwd.getText().toString();
        String repeat_pwd = edtRePwd.getText().toString().trim();
        if (user_pwd == null || user_pwd.length() == 0) {
            ToastUtil.show(ModifyPasswordActivity.this, "请输入密码！");
            edtPwd.requestFocus();
        } else if(user_pwd.length()<6||user_pwd.length()>18){
            ToastUtil.show(ModifyPasswordActivity.this, "请输入6-18位密码！");
            edtPwd.requestFocus();
        } else if (repeat_pwd == null || repeat_pwd.length()==0) {
            ToastUtil.show(ModifyPasswordActivity.this, "请再次输入密码！");
            edtRePwd.requestFocus();
        } else if (!repeat_pwd.equals(user_pwd)) {
            ToastUtil.show(ModifyPasswordActivity.this, "两次密码不一致！");
            edtRePwd.requestFocus();
        } else {
            submitNewPassword(phoneNumber, user_pwd);
        }
    }

    /**
     * 提交新密码
     */
    private void submitNewPassword(String userName, String password) {
        LoadingDialogManager.getInstance().show(ModifyPasswordActivity.this);
        // Disabled so the button can't send a second request while this one is pending; each
        // callback enables it again.
        tvResetPsd.setEnabled(false);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userName", userName);
        params.put("password", PasswordEncoder.md5Hex(password));
        EmojiApiClient.requestApi("bqms/api/v2/updatePwd", params, new ApiCallback() {
            @Override
            public void onSuccess(String responseString) {
                LoadingDialogManager.getInstance().dismiss();
                tvResetPsd.setEnabled(true);
                try {
                    JSONObject json = new JSONObject(responseString);
                    int status = json.getInt("status");
                    String message = json.getString("message");
                    if (status == 200) {
                        ToastUtil.show(ModifyPasswordActivity.this, "修改密码成功！");
                        finish();
                    } else {
                        ToastUtil.show(ModifyPasswordActivity.this, message);
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON or lacks status or message is only logged; the
                    // dialog and button were already restored above, so the user can retry.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                LoadingDialogManager.getInstance().dismiss();
                tvResetPsd.setEnabled(true);
                ToastUtil.show(ModifyPasswordActivity.this, "服务器异常！");
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loading dialog is shared, so it is dismissed here in case the activity ends while a
        // request is still out.
        LoadingDialogManager.getInstance().dismiss();
    }
}
