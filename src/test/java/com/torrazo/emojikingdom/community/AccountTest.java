/*
 * Robolectric tests for the account screens, each driving an activity with type and tapUntilToast.
 * Each test checks the outcome in AppPrefs or in the test server's users list, and users come from
 * Community.user with the password Community.PASSWORD. When a tap starts a screen, the test
 * rebuilds it from the recorded intent, and it hands the register result back to the login screen
 * by hand. smsCode reads the verification code from the last log line under the SMSSDK tag, and
 * password reads the md5 hex stored for a user.
 */
package com.torrazo.emojikingdom.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.torrazo.emojikingdom.AppHost;
import com.torrazo.emojikingdom.MyApplication;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.activity.ForgetPasswordActivity;
import com.torrazo.emojikingdom.activity.HomeActivity;
import com.torrazo.emojikingdom.activity.LoginActivity;
import com.torrazo.emojikingdom.activity.ModifyPasswordActivity;
import com.torrazo.emojikingdom.activity.PersonalDataActivity;
import com.torrazo.emojikingdom.activity.RegisterActivity;
import com.torrazo.emojikingdom.activity.SettingActivity;
import com.torrazo.emojikingdom.util.AppPrefs;
import com.torrazo.emojikingdom.util.PasswordEncoder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** Phone and QQ login, registering, a forgotten or changed password, the profile. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The text is set straight on the field, and no key events are sent.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Taps view, then waits for the toast the reply brings. */
    private static void tapUntilToast(Activity screen, int id, String toast) throws Exception {
        // The toast is cleared first so that one left from an earlier tap with the same text
        // cannot end the wait early.
        ShadowToast.reset();
        AppHost.click(screen.findViewById(id));
        AppHost.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The last code the SMS stand-in "sent" to phone, read from the log. */
    private static String smsCode(String phone) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
        // Only the latest line counts, so the code must be read right after the request that
        // produced it.
        String last = logs.get(logs.size() - 1).msg;
        assertTrue(last.contains(phone));
        // The code is taken to be the last four characters of that line.
        return last.substring(last.length() - 4);
    }

    private static String password(String name) throws Exception {
        return AppHost.server().find("users", "userName", name).getString("password");
    }

    @Test
    public void phoneLoginRefusesAShortOrWrongPasswordAndStoresTheUser() throws Exception {
        String name = Community.user("登录的人");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edtMobile, name);
        type(login, R.id.edtPwd, "123");
        // "123" has three characters, below the 6 to 18 the screen requires, so the length toast
        // comes and the user stays logged out.
        tapUntilToast(login, R.id.tvLogin, "输入6-18位密码");
        // Six characters pass the length rule but do not match the stored password, so the refusal
        // is shown.
        type(login, R.id.edtPwd, "654321");
        tapUntilToast(login, R.id.tvLogin, "密码错误");
        assertFalse(AppPrefs.isLogin());

        type(login, R.id.edtPwd, Community.PASSWORD);
        tapUntilToast(login, R.id.tvLogin, "登录成功！");
        assertTrue(login.isFinishing());
        // The login screen finishes with RESULT_OK for whatever opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(AppPrefs.isLogin());
        assertEquals("登录的人", AppPrefs.getUserInfo().getNickName());
        // A successful login starts the collection sync service by its action.
        Intent sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.torrazo.emojikingdom.asyncEmojiCollect", sync.getAction());
        JSONObject user = AppHost.server().find("users", "userName", name);
        // The device token reaches the server's user row after the login reply, so the test waits
        // for it.
        AppHost.waitFor(() -> MyApplication.deviceToken.equals(user.optString("token")));
    }

    @Test
    public void qqLoginReportsThatNoQqIsInstalled() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tapUntilToast(login, R.id.qqLogin, "未找到QQ客户端");
        assertFalse(AppPrefs.isLogin());
    }

    @Test
    public void registeringTakesTheSmsCodeThenLogsIn() throws Exception {
        String taken = Community.user("老用户");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppHost.click(login.findViewById(R.id.tv_head_right));
        Intent request = AppHost.started(RegisterActivity.class);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, request).setup().get();
        type(register, R.id.edtMobile, taken);
        // A number that already has a user is refused when a code is asked for.
        tapUntilToast(register, R.id.tvGetVer, "该手机号已注册过！");

        // The eight digits after the 139 prefix are kept and the prefix is swapped, e.g.
        // 13912345678 becomes 13712345678, a number Community.user, which always uses 139, never
        // makes.
        String mobile = "137" + taken.substring(3);
        type(register, R.id.edtMobile, mobile);
        AppHost.click(register.findViewById(R.id.tvGetVer));
        TextView getCode = register.findViewById(R.id.tvGetVer);
        // The label turns into the countdown once the code has been sent.
        AppHost.waitFor(() -> "60秒后重发".equals(getCode.getText().toString()));
        // The number field is locked while the countdown runs.
        assertFalse(register.findViewById(R.id.edtMobile).isEnabled());
        String code = smsCode(mobile);
        type(register, R.id.edtPwd, "abc123");
        type(register, R.id.edtRePwd, "abc123");
        // This always picks a code different from the real one: 1111 when the sent code is 0000,
        // otherwise 0000.
        type(register, R.id.edtVerification, code.equals("0000") ? "1111" : "0000");
        tapUntilToast(register, R.id.tvRegister, "验证码错误");
        // After sixty seconds the countdown ends and the label offers a resend.
        AppHost.pass(Duration.ofSeconds(60));
        assertEquals("重新发送", getCode.getText().toString());

        type(register, R.id.edtVerification, code);
        tapUntilToast(register, R.id.tvRegister, "注册成功！");
        // The new user's password is stored as the md5 hex of what was typed.
        assertEquals(PasswordEncoder.md5Hex("abc123"), password(mobile));
        // Robolectric does not route the register screen's result back, so the test passes its
        // code and intent to the login screen, which then finishes with the new user stored.
        shadowOf(login).receiveResult(request, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        AppHost.pass(Duration.ofSeconds(1));
        AppHost.waitFor(login::isFinishing);
        assertEquals(mobile, AppPrefs.getUserInfo().getUserName());
    }

    @Test
    public void aForgottenPasswordIsResetAfterTheSmsCode() throws Exception {
        String name = Community.user("忘记密码的人");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // This number starts with 136, a prefix no user made in these tests has, so the reset
        // screen refuses to send a code.
        type(login, R.id.edtMobile, "13699999999");
        AppHost.click(login.findViewById(R.id.tvForgetPassword));
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class,
                AppHost.started(ForgetPasswordActivity.class)).setup().get();
        tapUntilToast(forget, R.id.tvGetVer, "该手机号还没有注册");

        type(forget, R.id.edtMobile, name);
        AppHost.click(forget.findViewById(R.id.tvGetVer));
        AppHost.waitFor(() -> "60秒后重发".equals(AppHost.text(forget, R.id.tvGetVer)));
        type(forget, R.id.edtVerification, smsCode(name));
        AppHost.click(forget.findViewById(R.id.tvNext));
        Intent modify = AppHost.started(ModifyPasswordActivity.class);
        // The reset screen passes the verified number on and finishes itself.
        assertEquals(name, modify.getStringExtra("phone_number"));
        assertTrue(forget.isFinishing());

        ModifyPasswordActivity screen = Robolectric.buildActivity(ModifyPasswordActivity.class, modify).setup().get();
        type(screen, R.id.edtPwd, "newpass1");
        type(screen, R.id.edtRePwd, "newpass2");
        // The two entries differ, so the mismatch toast comes instead of the success one.
        tapUntilToast(screen, R.id.tvResetPsd, "两次密码不一致！");
        type(screen, R.id.edtRePwd, "newpass1");
        tapUntilToast(screen, R.id.tvResetPsd, "修改密码成功！");
        assertEquals(PasswordEncoder.md5Hex("newpass1"), password(name));
    }

    @Test
    public void aChangedPasswordWorksAtTheNextLoginAndTheOldOneNoLonger() throws Exception {
        String name = Community.user("改密码的人");
        // The user is signed in beforehand so that settings can open the change-password screen.
        AppHost.signIn(name, false);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        AppHost.click(settings.findViewById(R.id.llModifyPsd));
        ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class,
                AppHost.started(ModifyPasswordActivity.class)).setup().get();
        type(modify, R.id.edtPwd, "changed1");
        type(modify, R.id.edtRePwd, "changed1");
        tapUntilToast(modify, R.id.tvResetPsd, "修改密码成功！");

        // Logging out through the preference alone makes the login screen check both passwords
        // against the server.
        AppPrefs.setLogin(false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edtMobile, name);
        type(login, R.id.edtPwd, Community.PASSWORD);
        // The original password is refused after the change.
        tapUntilToast(login, R.id.tvLogin, "密码错误");
        type(login, R.id.edtPwd, "changed1");
        tapUntilToast(login, R.id.tvLogin, "登录成功！");
        assertTrue(AppPrefs.isLogin());
    }

    @Test
    public void anEditedProfileIsSavedAndHomeShowsIt() throws Exception {
        String name = Community.user("旧昵称");
        AppHost.signIn(name, false);
        // This is the same setup Community.postsPage uses before Home is built.
        AppHost.install(true);
        AppPrefs.setChoiceMyInterests(true);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        assertEquals("旧昵称", AppHost.text(home, R.id.tvUserName));
        AppHost.click(home.findViewById(R.id.ivUserIcon));
        PersonalDataActivity profile = Robolectric.buildActivity(PersonalDataActivity.class,
                AppHost.started(PersonalDataActivity.class)).setup().get();
        assertEquals("旧昵称", ((EditText) profile.findViewById(R.id.edtNickName)).getText().toString());
        // A single space counts as an empty nickname.
        type(profile, R.id.edtNickName, " ");
        tapUntilToast(profile, R.id.tv_head_right, "昵称不能为空");

        type(profile, R.id.edtNickName, "新昵称");
        type(profile, R.id.edtSign, "新签名");
        // Female is stored on the server as sex 0, asserted below, while Community.user creates
        // users with sex 1.
        profile.findViewById(R.id.rbFemale).performClick();
        tapUntilToast(profile, R.id.tv_head_right, "保存成功！");
        assertTrue(profile.isFinishing());
        JSONObject user = AppHost.server().find("users", "userName", name);
        assertEquals("新昵称", user.getString("nickName"));
        assertEquals(0, user.getInt("sex"));

        // Pausing and resuming Home reads the saved profile again, so the header shows the new
        // name and sign.
        controller.pause().resume();
        assertEquals("新昵称", AppHost.text(home, R.id.tvUserName));
        assertEquals("新签名", AppHost.text(home, R.id.tvUserSign));
    }
}
