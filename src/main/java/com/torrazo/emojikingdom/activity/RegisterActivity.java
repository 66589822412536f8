/*
 * Registers a new account by phone number in three network steps. getVerification asks the server
 * whether the number already exists; if it does not, it requests an SMS code and starts a
 * countdown on the resend button. registerClick validates the form and submits the code to the SMS
 * SDK. The event handler registered in setupViews receives the result and, on success, posts
 * doRegister, which creates the account and returns the mobile and password to the caller through
 * setResult. One shared loading dialog spans these steps and is dismissed in each callback and in
 * onDestroy.
 */
package com.torrazo.emojikingdom.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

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

public class RegisterActivity extends BaseActivity {

    @BindView(R.id.edtMobile)
    EditText edtMobile;
    @BindView(R.id.edtPwd)
    EditText edtPwd;
    @BindView(R.id.edtRePwd)
    EditText edtRePwd;
    @BindView(R.id.edtVerification)
    EditText edtVerification;
    @BindView(R.id.tvGetVer)
    TextView tvGetVer;
    @BindView(R.id.tvRegister)
    TextView tvRegister;

    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper; the
     * SMS callback posts view work through it.
     */
    private Handler handler = new Handler();

    /**
     * Kept so onDestroy can unregister the same instance from the SMS SDK.
     */
    private EventHandler eventHandler;


    //获取验证码
    @OnClick(R.id.tvGetVer)
    void getVerification() {
        LoadingDialogManager.getInstance().show(this);
        // The button stays disabled while the existence check is in flight so it cannot fire
        // twice; both callbacks enable it again.
        tvGetVer.setEnabled(false);
        HashMap<String, String> params = new HashMap<>();
        params.put("userName", edtMobile.getText().toString().trim());
        EmojiApiClient.requestApi("bqms/api/v2/findUserExist", params, new ApiCallback() {
            @Override
            public void onSuccess(String res) {
                LoadingDialogManager.getInstance().dismiss();
                tvGetVer.setEnabled(true);
                try {
                    JSONObject object = new JSONObject(res);
                    int status = object.getInt("status");
                    object.getString("message");
                    // Status 200 means the number is already registered, so it gets a toast and no
                    // SMS. Any other status is taken as free to register.
                    if (status == 200) {
                        //已经注册
                        ToastUtil.show(RegisterActivity.this, "该手机号已注册过！");
                    } else {
                        //发送验证码
                        SMSSDK.getVerificationCode("86", edtMobile.getText().toString());
                        // The button enabled above is disabled again and the mobile field is
                        // locked, so the code is tied to this number until the countdown reaches
                        // zero.
                        tvGetVer.setEnabled(false);
                        edtMobile.setEnabled(false);
                        // The message's what field carries the remaining seconds: 60 shows sixty,
                        // then 59 is posted a second later, and so on down to 0.
                        countdownHandler.sendEmptyMessage(60);
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged; the button was already enabled again
                    // above.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex) {
                LoadingDialogManager.getInstance().dismiss();
                tvGetVer.setEnabled(true);
            }
        });

    }

    @BindView(R.id.tv_headTitle)
    TextView tv_headTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        // setupViews uses the bound views, so it must run after ButterKnife.bind.
        setupViews();


    }

    private void setupViews() {
        tv_headTitle.setText("注册");

        edtMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String mobile = edtMobile.getText().toString();
                // The code button is enabled only at exactly 11 characters of untrimmed text. For
                // example, 10 digits disable it and 11 enable it.
                if (mobile.length() == 11) {
                    tvGetVer.setEnabled(true);
                } else {
                    tvGetVer.setEnabled(false);
                }

            }
        });

        // Receives results for both SMS code requests and code submissions. It dismisses the
        // loading dialog for every event, including ones it otherwise ignores.
        eventHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                LoadingDialogManager.getInstance().dismiss();
                if (result == SMSSDK.RESULT_COMPLETE) {
                    // Only a completed code submission leads to registration. A completed
                    // code-request event ends here with no further action.
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        //提交验证码成功
                        try {
                            // The event data's string form is parsed as JSON, and its phone value,
                            // not the edit text, is the number that gets registered.
                            JSONObject object = new JSONObject(data.toString());
                            // doRegister touches views, so it is posted to the main-thread handler
                            // rather than run inside the callback.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        doRegister(object.getString("phone"), edtPwd.getText().toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    try {
                        // On failure, data is treated as a Throwable whose message holds JSON. A
                        // toast appears only when it has a positive status and a non-empty detail;
                        // any other case, including a failed cast or parse, ends with no message
                        // to the user.
                        final Throwable throwable = (Throwable) data;

                        throwable.printStackTrace();
                        JSONObject jsonObject = new JSONObject(throwable.getMessage());
                        final String des = jsonObject.optString("detail");
                        int status = jsonObject.optInt("status");
                        if (status > 0 && !TextUtils.isEmpty(des)) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.show(RegisterActivity.this, des);
                                }
                            });
                            return;
                        }
                    } catch (Exception e) {
                    }
                }
            }

        };
        // From here until onDestroy, the handler receives every code request and submission
        // result.
        SMSSDK.registerEventHandler(eventHandler);
    }

    @OnClick(R.id.iv_headLeft)
    void backClick() {
        finish();
    }

    @OnClick(R.id.tvXieyi)
    void toXieyi() {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra(WebActivity.URL, "http://www.agreement.example:8080/bqms/html/help/agreement.html");
        intent.putExtra(WebActivity.IS_SHOW_SHARE, false);
        startActivity(intent);
    }

    @OnClick(R.id.tvRegister)
    void registerClick() {
        //注册
        MobclickAgent.onEvent(this, "emoji2_register");
        String mobile = edtMobile.getText().toString().trim();
        String pwd = edtPwd.getText().toString();
        String rePwd = edtRePwd.getText().toString().trim();

        // The checks stop at the first failure and focus the field at fault. Order: mobile
        // present, mobile 11 characters, password present, password length, confirmation present,
        // confirmation equal, code present.
        if (mobile == null || mobile.length() <= 0) {
            ToastUtil.show(this, "输入手机号");
            edtMobile.requestFocus();
            return;
        }
        if (mobile.length() != 11) {
            ToastUtil.show(this, "输入完整手机号");
            edtMobile.requestFocus();
            return;
        }
        if (pwd == null || pwd.length() == 0) {
            ToastUtil.show(this, "输入密码！");
            edtPwd.requestFocus();
            return;
        }
        // The bounds are inclusive: 6 and 18 characters pass, while 5 and 19 fail.
        if (pwd.length() < 6 || pwd.length() > 18) {
            ToastUtil.show(this, "输入6-18位密码！");
            edtPwd.requestFocus();
            return;
        }
        if (rePwd == null || rePwd.length() == 0) {
            ToastUtil.show(this, "再次输入密码！");
            edtRePwd.requestFocus();
            return;
        }
        if (!rePwd.equals(pwd)) {
            ToastUtil.show(this, "两次密码不一致！");
            edtRePwd.requestFocus();
            return;
        }
        if(TextUtils.isEmpty(edtVerification.getText())){
            ToastUtil.show(this, "请输入验证码！");
            edtVerification.requestFocus();
            return;
        }
        //开始验证
        LoadingDialogManager.getInstance().show(this);
        // This does not register directly. The result arrives in eventHandler, which dismisses the
        // dialog just shown and calls doRegister on success.
        SMSSDK.submitVerificationCode("86",edtMobile.getText().toString(),edtVerification.getText().toString());

    }

    /**
     * Sends the account with the password hashed by PasswordEncoder.md5Hex. The register button
     * stays disabled until either callback runs.
     */
    private void doRegister(final String mobile, final String pwd) {
        LoadingDialogManager.getInstance().show(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("userName", mobile);
        params.put("password", PasswordEncoder.md5Hex(pwd));
        tvRegister.setEnabled(false);
        EmojiApiClient.requestApi("bqms/api/v2/addUser", params, new ApiCallback() {
            @Override
            public void onSuccess(String res) {
                LoadingDialogManager.getInstance().dismiss();
                tvRegister.setEnabled(true);
                try {
                    JSONObject object = new JSONObject(res);
                    int status = object.getInt("status");
                    String message = object.getString("message");
                    // On 200, the caller gets the mobile and the unhashed password as extras
                    // "mobile" and "pwd" with RESULT_OK, then this screen closes. Other statuses
                    // show the server's message.
                    if (status == 200) {
                        //注册成功
                        ToastUtil.show(RegisterActivity.this, "注册成功！");
                        Intent intent = new Intent();
                        intent.putExtra("mobile", mobile);
                        intent.putExtra("pwd", pwd);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        ToastUtil.show(RegisterActivity.this, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex) {
                LoadingDialogManager.getInstance().dismiss();
                // Re-enabling lets the user tap register again, which submits the code once more
                // before calling doRegister.
                tvRegister.setEnabled(true);
                ToastUtil.show(RegisterActivity.this, "注册失败！");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After unregistering, SMS results no longer reach this destroyed activity. The shared
        // dialog is dismissed in case a request was still pending.
        if (eventHandler != null)
            SMSSDK.unregisterEventHandler(eventHandler);
        LoadingDialogManager.getInstance().dismiss();
    }

    /**
     * 倒计时Handler
     */
    private CountdownHandler countdownHandler = new CountdownHandler();

    /**
     * Counts down on the code button by posting itself again each second with what reduced by one.
     * At zero it restores the button text, enables the button and unlocks the mobile field.
     */
    class CountdownHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int count = msg.what;
            if (count > 0) {
                tvGetVer.setText(count + "秒后重发");
                // countdownHandler is this same instance, so the chain continues on one handler.
                countdownHandler.sendEmptyMessageDelayed(count - 1, 1000);
            } else {
                tvGetVer.setText("重新发送");
                tvGetVer.setEnabled(true);
                edtMobile.setEnabled(true);
            }
        }
    }

}
