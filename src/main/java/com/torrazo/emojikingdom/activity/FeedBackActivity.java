/*
 * Collects feedback text and optional contact details and sends them, with device and app
 * information, to the suggestion endpoint. submitClick checks the content, builds the request map
 * and disables the submit button until the callback answers. Only a 200 status closes the screen.
 */
package com.torrazo.emojikingdom.activity;

import android.os.Build;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.base.BaseActivity;
import com.torrazo.emojikingdom.network.ApiCallback;
import com.torrazo.emojikingdom.network.EmojiApiClient;
import com.torrazo.emojikingdom.util.AppUtils;
import com.torrazo.emojikingdom.util.ToastUtil;
import com.torrazo.emojikingdom.util.AppPrefs;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity {

    @BindView(R.id.tv_headTitle)
    TextView tv_headTitle;
    @BindView(R.id.edt_content)
    EditText edt_content;
    @BindView(R.id.edt_contact)
    EditText edt_contact;
    @BindView(R.id.btn_submit)
    Button btn_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);

        ButterKnife.bind(this);

        tv_headTitle.setText(R.string.feedback);
    }

    @OnClick(R.id.iv_headLeft)
    void backClick() {
        finish();
    }

    @OnClick(R.id.btn_submit)
    void submitClick() {
        // Both fields are trimmed, so input of only spaces counts as empty and stops the
        // submission with a prompt.
        String content = edt_content.getText().toString().trim();
        String contact = edt_contact.getText().toString().trim();
        if(content == null || content.length() <= 0) {
            ToastUtil.show(this, "请填写反馈内容");
        } else {
            HashMap<String, String> data = new HashMap<>();
            data.put("content", content);
            // The user name is sent only for a logged-in user whose stored name is non-empty;
            // contact is likewise left out when blank.
            if (AppPrefs.isLogin()) {
                String memberName = AppPrefs.getUserInfo().getUserName();
                if (memberName != null && memberName.length() > 0) {
                    data.put("userName", memberName);
                }
            }
            if (contact != null && contact.length() > 0) {
                data.put("contact", contact);
            }
            // For example, SDK level 23 with release 6.0 gives android_23--6.0.
            data.put("os_version", "android_" + Build.VERSION.SDK_INT + "--" + Build.VERSION.RELEASE);
            data.put("app_version", "android_V" + AppUtils.getVersionName(this));
            data.put("mobile_name", Build.MODEL);
            data.put("mobile_mac", AppUtils.getMacAddress());

            // Disabled so repeated taps cannot send duplicate feedback while the request is
            // pending; both callbacks enable it again.
            btn_submit.setEnabled(false);
            EmojiApiClient.requestApi("bqms/api/v2/addSuggest", data,  new ApiCallback() {
                @Override
                public void onSuccess(String response) {
                    btn_submit.setEnabled(true);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int status = jsonObject.getInt("status");
                        String message = jsonObject.getString("message");
                        if (status == 200) {
                            ToastUtil.show(FeedBackActivity.this, "感谢您的反馈！");
                            finish();
                        } else {
                            // Any other status shows the server's message and keeps the screen
                            // open with the entered text, so the user can try again.
                            ToastUtil.show(FeedBackActivity.this, message);
                        }
                    } catch (JSONException e) {
                        // An unreadable response gets a generic prompt; the button was already
                        // re-enabled above.
                        ToastUtil.show(FeedBackActivity.this, "解析异常");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // A network failure re-enables the button but shows no message.
                    btn_submit.setEnabled(true);
                }
            });
        }
    }
}
