/*
 * Runs the login screen: phone and password login, QQ login, and links to registration, password
 * reset and the agreement page. Both login paths end in handleLoginResult, which parses the server
 * reply, saves the user through AppPrefs, sets refresh flags, starts the collection sync service,
 * updates the device token and finishes with RESULT_OK. QQ login is a chain: qqListener receives
 * the SDK's auth reply and stores the token and openid on ShareUtil.tencent, startQqLogin then
 * fetches the QQ profile, and thirdPartyLogin sends that profile to the server. The loading dialog
 * shown in startQqLogin is dismissed on a profile error or cancel, on either server outcome, and
 * in onDestroy.
 */
package com.torrazo.emojikingdom.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.torrazo.emojikingdom.MyApplication;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.base.BaseActivity;
import com.torrazo.emojikingdom.dialog.LoadingDialogManager;
import com.torrazo.emojikingdom.entity.UserInfo;
import com.torrazo.emojikingdom.follow.TokenUpdater;
import com.torrazo.emojikingdom.network.ApiCallback;
import com.torrazo.emojikingdom.network.EmojiApiClient;
import com.torrazo.emojikingdom.message.MessageUtil;
import com.torrazo.emojikingdom.util.AppPrefs;
import com.torrazo.emojikingdom.util.JsonUtil;
import com.torrazo.emojikingdom.util.LogUtil;
import com.torrazo.emojikingdom.util.PasswordEncoder;
import com.torrazo.emojikingdom.util.ShareUtil;
import com.torrazo.emojikingdom.util.ToastUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity {
	/**
	 * Request code for RegisterActivity; onActivityResult matches it to log in automatically with
	 * the returned credentials.
	 */
	public static final int REGISTER = 1001;
	/**
	 * Kept as a field while its getUserInfo request is in flight; it is replaced on each
	 * startQqLogin call.
	 */
	private com.tencent.connect.UserInfo qqConnect;
	@BindView(R.id.edtMobile)
	EditText edtMobile;
	@BindView(R.id.edtPwd)
	EditText edtPwd;
	@BindView(R.id.tvLogin)
	TextView tvLogin;
	@BindView(R.id.tv_headTitle)
	TextView tv_headTitle;
	@BindView(R.id.tv_head_right)
	TextView tv_head_right;
	/**
	 * Gets QQ auth results both directly from login and through Tencent.onActivityResultData;
	 * LoginCallback rejects null or empty replies before onParsed runs.
	 */
	private IUiListener qqListener=new LoginCallback(){
		@Override
		protected void onParsed(JSONObject values) {
			initOpenidAndToken(values);
			startQqLogin();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ButterKnife.bind(this);
		initHeader();
	}

	private void initHeader() {
		tv_headTitle.setText(R.string.login);
		tv_head_right.setVisibility(View.VISIBLE);
		tv_head_right.setText(R.string.register);
	}

	/**
	 * All three keys are read with getString, so a missing key throws JSONException, which is
	 * caught, and the SDK's token is left unchanged. Values are stored only when all three are
	 * non-empty.
	 */
	public static void initOpenidAndToken(JSONObject jsonObject) {
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
					&& !TextUtils.isEmpty(openId)) {
				ShareUtil.tencent.setAccessToken(token, expires);
				ShareUtil.tencent.setOpenId(openId);
			}
		} catch (Exception e) {
		}
	}

	final void startQqLogin() {
		LoadingDialogManager.getInstance().show(this);
		// Without a valid session no profile request is made, and the dialog shown above stays up
		// until onDestroy dismisses it.
		if (ShareUtil.tencent != null && ShareUtil.tencent.isSessionValid()) {
			IUiListener listener = new IUiListener() {

				@Override
				public void onComplete(Object o) {
					JSONObject obj = (JSONObject) o;// 得到返回的用户信息
					String nickName = "";
					String icon = "";
					// sex starts as "1" and becomes "0" only when gender equals "女"; a missing
					// gender or any other value keeps "1".
					String sex = "1";// 0 女  1 男
					try {
						if (obj.has("nickname")) {
							nickName = obj.getString("nickname");
						}
						if (obj.has("figureurl")) {
							icon = obj.getString("figureurl_qq_2");
						}
						if (obj.has("gender")) {
							if (obj.getString("gender").equals("女")) {
								sex = "0";
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// This runs even after a JSONException, so any field not yet read is sent with
					// its default value.
					thirdPartyLogin(nickName, icon, sex);
				}

				@Override
				public void onError(UiError error) {
					LoadingDialogManager.getInstance().dismiss();
				}

				@Override
				public void onCancel() {
					LoadingDialogManager.getInstance().dismiss();

				}
			};

			// Built from the token that initOpenidAndToken stored, so that call has to happen
			// first.
			qqConnect = new com.tencent.connect.UserInfo(this, ShareUtil.tencent.getQQToken());
			qqConnect.getUserInfo(listener);
		}
	}

	@OnClick(R.id.iv_headLeft)
	void backClick() {
		finish();
	}

	@OnClick(R.id.tvXieyi)
	void toXieyi() {
		Intent intent = new Intent(this, WebActivity.class);
		intent.putExtra(WebActivity.URL, "http://agreement-host.example:8080/bqms/html/help/agreement.html");
		intent.putExtra(WebActivity.IS_SHOW_SHARE, false);
		startActivity(intent);
	}

	@OnClick(R.id.tv_head_right)
	void registerClick() {
		Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
		startActivityForResult(intent, REGISTER);
	}

	@OnClick(R.id.tvForgetPassword)
	void forgetPasswordClick() {
		Intent intent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
		String phoneNumber = edtMobile.getText().toString().trim();
		// Only an 11-character number is passed to the reset screen; any other input opens it
		// without the extra.
		if (phoneNumber.length() == 11) {
			intent.putExtra("phone_number", phoneNumber);
		}
		startActivity(intent);
	}

	@OnClick(R.id.qqLogin)
	void qqLoginClick() {
		ShareUtil.tencent.login(this, "all", qqListener);
	}

	@OnClick(R.id.tvLogin)
	void loginClick() {
		/**
		 * 友盟自定义事件统计
		 */
		MobclickAgent.onEvent(this, "emoji2_login");

		HashMap<String, String> map = new HashMap<>();
		String mobile = edtMobile.getText().toString().trim();
		String pwd = edtPwd.getText().toString().trim();
		// The checks run in order and stop at the first failure, focusing the field at fault. For
		// example, the 10-character mobile "1380013800" gets the second toast even when the
		// password is empty.
		if (mobile == null || mobile.length() == 0) {
			ToastUtil.show(this, "输入手机号");
			edtMobile.requestFocus();
			return;
		}
		if (mobile.length() != 11) {
			ToastUtil.show(this, "输入正确的手机号");
			edtMobile.requestFocus();
			return;
		}
		if (pwd == null || pwd.length() == 0) {
			ToastUtil.show(this, "输入密码");
			edtPwd.requestFocus();
			return;
		}
		if (pwd.length() < 6 || pwd.length() > 18) {
			ToastUtil.show(this, "输入6-18位密码");
			edtPwd.requestFocus();
			return;
		}

		map.put("userName", mobile);
		// Only the MD5 hex of the trimmed password goes to the server.
		map.put("password", PasswordEncoder.md5Hex(pwd));

		// The button stays disabled until either callback re-enables it, which blocks repeated
		// submissions in the meantime.
		tvLogin.setEnabled(false);
		EmojiApiClient.requestApi("bqms/api/v2/login", map, new ApiCallback() {
			@Override
			public void onSuccess(String result) {
				tvLogin.setEnabled(true);
				handleLoginResult(result, false);
			}

			@Override
			public void onError(Throwable ex) {
				tvLogin.setEnabled(true);
				ToastUtil.show(LoginActivity.this, "登录失败！");
			}
		});
	}

	private void thirdPartyLogin(String nickName, String icon, String sex) {
		HashMap<String, String> map = new HashMap<>();
		// The openid comes from setOpenId in initOpenidAndToken, so the QQ auth step must have
		// completed first.
		map.put("third_id", ShareUtil.tencent.getOpenId());
		map.put("third_platform", "qq");
		map.put("nick_name", nickName);
		map.put("icon", icon);
		map.put("sex", sex);

		EmojiApiClient.requestApi("bqms/api/v2/thirdLogin", map, new ApiCallback() {
			@Override
			public void onSuccess(String result) {
				LoadingDialogManager.getInstance().dismiss();
				handleLoginResult(result, true);
			}

			@Override
			public void onError(Throwable ex) {
				LoadingDialogManager.getInstance().dismiss();
				ToastUtil.show(LoginActivity.this, "登录失败！");
			}
		});
	}

	private void handleLoginResult(String result, boolean thirdLogin) {
		try {
			JSONObject json = new JSONObject(result);
			int status = json.getInt("status");
			String message = json.getString("message");
			// A reply without status or message throws before any toast is shown. With status 200
			// and an empty data array, the success toast appears and then getJSONObject(0) throws,
			// so nothing is saved and the activity stays open. In both cases the exception is only
			// printed.
			if (status == 200) {

				ToastUtil.show(this, "登录成功！");

				JSONArray dataArray = json.getJSONArray("data");
				// Only the first element of data is used as the logged-in user.
				JSONObject userJson = dataArray.getJSONObject(0);
				UserInfo userInfo = new UserInfo();
				userInfo.setUserId(JsonUtil.optString(userJson, "id"));
				userInfo.setCreate_time(JsonUtil.optString(userJson, "create_time"));
				userInfo.setIcon(JsonUtil.optString(userJson, "icon"));
				userInfo.setMark(JsonUtil.optString(userJson, "mark"));
				userInfo.setMobile(JsonUtil.optString(userJson, "mobile"));
				userInfo.setNickName(JsonUtil.optString(userJson, "nickName"));
				userInfo.setSex(JsonUtil.optInt(userJson, "sex"));
				userInfo.setUserName(JsonUtil.optString(userJson, "userName"));
				userInfo.setThirdLogin(thirdLogin);
				AppPrefs.saveUserInfo(userInfo);
				// The login flag and the four refresh flags are set on every successful login, on
				// both the phone and QQ paths.
				AppPrefs.setLogin(true);
				AppPrefs.setUserDataChange(true);
				AppPrefs.setRefreshCollectGroup(true);
				AppPrefs.setRefreshCollectClip(true);
				AppPrefs.setRefreshCollectWeiguan(true);

				Intent syncIntent = new Intent("com.torrazo.emojikingdom.asyncEmojiCollect");
				// Restricting the action to this app's package keeps the service intent explicit,
				// which newer Android releases require for startService.
				syncIntent.setPackage(getPackageName());
				startService(syncIntent);

				TokenUpdater.updateToken(this, MyApplication.deviceToken, null);

				// RESULT_OK tells the activity that started this screen that login succeeded.
				setResult(Activity.RESULT_OK);
				finish();
			} else {
				ToastUtil.show(this, message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// QQ login / app bar results go to the QQ SDK
		if (requestCode == 11101 || requestCode == 10102) {
			Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
		}
		// SDK results are forwarded before super and before the REGISTER check; neither SDK code
		// equals REGISTER, so the two branches never overlap.
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.log("devuser", "-----------onActivityResult-----------");
		//注册完成，返回结果,登录
		if (requestCode == REGISTER && resultCode == Activity.RESULT_OK) {
			String mobile = data.getStringExtra("mobile");
			String pwd = data.getStringExtra("pwd");
			edtMobile.setText(mobile);
			edtPwd.setText(pwd);
			// loginClick runs one second later on the looper of the thread that created this
			// Handler, and it applies the same validation as a manual tap.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					loginClick();
				}
			}, 1000);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses any loading dialog still showing, such as one left by startQqLogin when no
		// profile reply arrived.
		LoadingDialogManager.getInstance().dismiss();
	}

	/**
	 * Base QQ auth listener; subclasses handle a non-empty JSON response.
	 */
	class LoginCallback implements IUiListener {


		@Override
		public void onComplete(Object o) {
			// A null reply and an empty JSON object both show the same failure alert and skip
			// onParsed.
			if (o == null) {
				MessageUtil.showAlertDialog(LoginActivity.this, "返回为空", "登录失败");
				return;
			}

			JSONObject json = (JSONObject) o;
			if (json != null && json.length() == 0) {
				MessageUtil.showAlertDialog(LoginActivity.this, "返回为空", "登录失败");
				return;
			}

			onParsed((JSONObject) o);
		}

		/**
		 * The default does nothing; qqListener overrides it to store the token and continue to
		 * startQqLogin.
		 */
		protected void onParsed(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
			// Errors and cancels close MessageUtil's dialog, not the LoadingDialogManager one; at
			// the auth stage startQqLogin has not shown that dialog yet.
			MessageUtil.showToast(LoginActivity.this, e.errorDetail);
			MessageUtil.dismissDialog();
		}

		@Override
		public void onCancel() {
			MessageUtil.dismissDialog();
		}
	}
}
