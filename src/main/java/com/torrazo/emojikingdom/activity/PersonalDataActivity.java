/*
 * Shows the stored profile of the signed-in user in editable fields and sends changes to the
 * server. onCreate fills the form from AppPrefs.getUserInfo and wires the back and save buttons.
 * save reads the form, posts it through EmojiApiClient, and the callback either writes the new
 * values into the stored UserInfo or shows the server's message. The loading dialog is a shared
 * singleton, so both callback branches and onDestroy dismiss it.
 */
package com.torrazo.emojikingdom.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.base.BaseActivity;
import com.torrazo.emojikingdom.dialog.LoadingDialogManager;
import com.torrazo.emojikingdom.entity.UserInfo;
import com.torrazo.emojikingdom.network.ApiCallback;
import com.torrazo.emojikingdom.network.EmojiApiClient;
import com.torrazo.emojikingdom.util.AppPrefs;
import com.torrazo.emojikingdom.util.ImageLoader;
import com.torrazo.emojikingdom.util.ToastUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料：显示保存的头像、昵称、签名和性别，修改后提交到服务器，成功后写回本地并让首页刷新
 */
public class PersonalDataActivity extends BaseActivity {
    private EditText edtNickName;
    private EditText edtSign;
    /**
     * Only the male button is kept in a field: sex is derived from whether it is checked, so
     * female means this button is unchecked.
     */
    private RadioButton rbMale;
    /**
     * The header's right-hand text doubles as the save button. It is disabled while a request
     * runs, so repeated taps cannot send overlapping updates.
     */
    private TextView tvSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_data);
        edtNickName = (EditText) findViewById(R.id.edtNickName);
        edtSign = (EditText) findViewById(R.id.edtSign);
        rbMale = (RadioButton) findViewById(R.id.rbMale);
        ((TextView) findViewById(R.id.tv_headTitle)).setText(R.string.community_personal_data);
        tvSave = (TextView) findViewById(R.id.tv_head_right);
        tvSave.setVisibility(View.VISIBLE);
        tvSave.setText(R.string.community_save);

        // The avatar is shown only, not edited here. The two drawables are the placeholder while
        // loading and the fallback image.
        UserInfo userInfo = AppPrefs.getUserInfo();
        ImageLoader.loadImage(this, (ImageView) findViewById(R.id.ivUserIcon), userInfo.getIcon(),
                R.drawable.pic_loading_emoji, R.drawable.icon_personal_center);
        edtNickName.setText(userInfo.getNickName());
        edtSign.setText(userInfo.getMark());
        // 0 是女，其他是男，和首页显示性别图标的规则一致
        ((RadioButton) findViewById(userInfo.getSex() == 0 ? R.id.rbFemale : R.id.rbMale)).setChecked(true);

        findViewById(R.id.iv_headLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        // User info is read again at save time, and this same object is changed and saved on
        // success. Fields the form does not edit, such as the icon, keep their stored values.
        final UserInfo userInfo = AppPrefs.getUserInfo();
        final String nickName = edtNickName.getText().toString().trim();
        final String mark = edtSign.getText().toString().trim();
        // The server gets "1" when the male button is checked and "0" otherwise, matching the rule
        // used when the form was filled.
        final int sex = rbMale.isChecked() ? 1 : 0;
        LoadingDialogManager.getInstance().show(this);
        tvSave.setEnabled(false);
        HashMap<String, String> params = new HashMap<>();
        // The account is identified by userName. The other three keys carry the edited values.
        params.put("userName", userInfo.getUserName());
        params.put("nick_name", nickName);
        params.put("mark", mark);
        params.put("sex", String.valueOf(sex));
        EmojiApiClient.requestApi("bqms/api/v2/updateUserInfo", params, new ApiCallback() {
            @Override
            public void onSuccess(String result) {
                LoadingDialogManager.getInstance().dismiss();
                tvSave.setEnabled(true);
                try {
                    JSONObject json = new JSONObject(result);
                    // Only status 200 counts as success. Local prefs are updated only after the
                    // server accepts the change, so a rejected edit leaves the stored profile
                    // untouched.
                    if (json.getInt("status") == 200) {
                        userInfo.setNickName(nickName);
                        userInfo.setMark(mark);
                        userInfo.setSex(sex);
                        AppPrefs.saveUserInfo(userInfo);
                        // Sets the changed-data flag that the class comment's home-page refresh
                        // depends on.
                        AppPrefs.setUserDataChange(true);
                        ToastUtil.show(PersonalDataActivity.this, "保存成功！");
                        finish();
                    } else {
                        ToastUtil.show(PersonalDataActivity.this, json.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                LoadingDialogManager.getInstance().dismiss();
                tvSave.setEnabled(true);
                ToastUtil.show(PersonalDataActivity.this, "服务器异常！");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog in case the screen closes while a request is still pending.
        LoadingDialogManager.getInstance().dismiss();
    }
}
