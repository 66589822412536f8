/*
 * Lets a user reset a password by proving ownership of a phone number. Tapping the get-code button
 * first asks the server whether the number belongs to an account; on status 200 it requests an SMS
 * code through SMSSDK and starts a 60-step countdown that locks the phone field and the button.
 * Tapping next validates input and submits the code, and the SMSSDK event handler registered in
 * initView receives the result: on success it opens ModifyPasswordActivity with the verified
 * number and finishes, otherwise it may toast the error detail. The handler is unregistered in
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
import com.torrazo.emojikingdom.util.ToastUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActivity {

    @BindView(R.id.tv_headTitle)
    TextView tv_headTitle;
    @BindView(R.id.edtMobile)
    EditText edtMobile;
    @BindView(R.id.tvNext)
    TextView tvNext;
    @BindView(R.id.edtVerification)
    EditText edtVerification;
    @BindView(R.id.tvGetVer)
    TextView tvGetVer;

    /**
     * Optional number received through the PHONE_NUMBER extra, used to prefill the phone field.
     */
    private String phoneNumber;
    /**
     * Built while the activity is constructed, so it is tied to the main looper; afterEvent posts
     * its error toast through it.
     */
    private Handler uiHandler = new Handler();
    private CountdownHandler countdownHandler = new CountdownHandler();
    private EventHandler smsEventHandler;

    /**
     * Intent extra key used both to receive a prefilled number and to pass the verified number on
     * to ModifyPasswordActivity.
     */
    public static final String PHONE_NUMBER = "phone_number";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        tv_headTitle.setText(R.string.find_password);
        edtMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The get-code button is enabled only at exactly 11 characters; typing the 11th
                // digit enables it, deleting one disables it again.
                if (edtMobile.getText().toString().length() == 11) {
                    tvGetVer.setEnabled(true);
                } else {
                    tvGetVer.setEnabled(false);
                }
            }
        });
        // The watcher is attached before this prefill, so setText below also runs afterTextChanged
        // and enables the button for an 11-character number.
        phoneNumber = getIntent().getStringExtra(PHONE_NUMBER);
        if (!TextUtils.isEmpty(phoneNumber)) {
            edtMobile.setText(phoneNumber);
        }

        smsEventHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, final Object data) {
                // Dismissed for every event, whether it came from submitting a code or from
                // requesting one.
                LoadingDialogManager.getInstance().dismiss();
                if (result == SMSSDK.RESULT_COMPLETE) {
                    // Only code submission navigates; a completed code request from
                    // getVerification needs no action here because the countdown has already
                    // started.
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        try {
                            JSONObject jsonObject = new JSONObject(data.toString());
                            Intent intent = new Intent(ForgetPasswordActivity.this, ModifyPasswordActivity.class);
                            // The forwarded number comes from the phone key of the SMSSDK result,
                            // not from the edit text.
                            intent.putExtra(PHONE_NUMBER, jsonObject.getString("phone"));
                            startActivity(intent);
                            ForgetPasswordActivity.this.finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        // On failure data is treated as a Throwable whose message is a JSON object
                        // with status and detail; a failed cast or parse ends in the empty catch
                        // and nothing is shown.
                        Throwable throwable = (Throwable) data;
                        throwable.printStackTrace();
                        JSONObject jsonObject = new JSONObject(throwable.getMessage());
                        final String detail = jsonObject.optString("detail");
                        int status = jsonObject.optInt("status");
                        // A toast appears only for a positive status with non-empty detail, e.g.
                        // status 1 with detail text; status 0 or a blank detail shows nothing.
                        if (status > 0 && !TextUtils.isEmpty(detail)) {
                            // Posted through uiHandler so the toast runs on the main thread.
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.show(ForgetPasswordActivity.this, detail);
                                }
                            });
                        }
                    } catch (Exception e) {
                    }
                }
            }
        };
        // Registered through a static method, so it stays registered until onDestroy removes it.
        SMSSDK.registerEventHandler(smsEventHandler);
    }

    @OnClick(R.id.iv_headLeft)
    void backClick() {
        finish();
    }

    /**
     * Validates the phone number and the entered code, then submits the code for verification.
     */
    @OnClick(R.id.tvNext)
    void nextClick() {
        // Logged before validation, so taps that fail the checks below are counted too.
        MobclickAgent.onEvent(this, "emoji2_register");
        String pn = edtMobile.getText().toString().trim();
        // You should fill the phone number first.
        if (pn == null || pn.length() <= 0) {
            ToastUtil.show(this, "请输入手机号");
            edtMobile.requestFocus();
            return;
        }

        // Same 11-character rule as the watcher, applied to the trimmed text, so surrounding
        // spaces do not count.
        if (pn.length() != 11) {
            ToastUtil.show(this, "请输入完整手机号");
            edtMobile.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(edtVerification.getText())) {
            ToastUtil.show(this, "请输入验证码！");

            edtVerification.requestFocus();
            return;
        }
        // The dialog stays up until afterEvent dismisses it.
        LoadingDialogManager.getInstance().show(this);
        SMSSDK.submitVerificationCode("86", edtMobile.getText().toString(), edtVerification.getText().toString());
    }

    @OnClick(R.id.tvGetVer)
    void getVerification() {
        LoadingDialogManager.getInstance().show(this);
        // Disabled at once so the existence check cannot be started twice while a request is in
        // flight.
        tvGetVer.setEnabled(false);

        HashMap<String, String> params = new HashMap<>();
        params.put("userName", edtMobile.getText().toString().trim());
        // An SMS code is requested only after the server confirms the user name exists.
        EmojiApiClient.requestApi("bqms/api/v2/findUserExist", params, new ApiCallback() {
            @Override
            public void onSuccess(String result) {
                LoadingDialogManager.getInstance().dismiss();
                // Re-enabled before parsing so a non-200 status or a parse error leaves the button
                // usable; the 200 branch disables it again for the countdown.
                tvGetVer.setEnabled(true);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    String message = jsonObject.getString("message");
                    if (status == 200) {
                        SMSSDK.getVerificationCode("86", edtMobile.getText().toString());
                        tvGetVer.setEnabled(false);
                        edtMobile.setEnabled(false);
                        // The message's what field carries the seconds left, starting at 60.
                        countdownHandler.sendEmptyMessage(60);
                    } else {
                        ToastUtil.show(ForgetPasswordActivity.this, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable error) {
                LoadingDialogManager.getInstance().dismiss();
                tvGetVer.setEnabled(true);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null only if initView never ran.
        if (smsEventHandler != null) {
            SMSSDK.unregisterEventHandler(smsEventHandler);
        }
        // Dismissed here so a dialog shown for a pending request does not outlive the activity.
        LoadingDialogManager.getInstance().dismiss();
    }

    /**
     * Counts down by re-sending itself: each message's what is the seconds remaining, and it
     * schedules what minus one a second later. Starting at 60 the label reads 60 down to 1 over
     * about a minute, then the message with 0 restores the resend label and unlocks both the
     * button and the phone field.
     */
    class CountdownHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int count = msg.what;
            if (count > 0) {
                tvGetVer.setText(count + "秒后重发");
                // Sent through the countdownHandler field, which is this same instance.
                countdownHandler.sendEmptyMessageDelayed(count - 1, 1000);
            } else {
                tvGetVer.setText("重新发送");
                tvGetVer.setEnabled(true);
                edtMobile.setEnabled(true);
            }
        }
    }

}
