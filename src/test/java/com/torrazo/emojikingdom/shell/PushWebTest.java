/*
 * Checks how the app reacts to the push agent's callbacks and how its in-app web page behaves. The
 * first test follows a registration token into MyApplication and the logged-in user's server
 * record, and checks that a token arriving while logged out is not sent. The second opens a
 * notification URL in WebActivity and calls each method of the page's JavaScript bridge, checking
 * which screen starts with which extras. The third opens an activity named by a notification and
 * turns a custom message into Home's red dots. Each handler is taken from the shared PushAgent
 * instance, so the tests call the same callbacks the app registered on it.
 */
package com.torrazo.emojikingdom.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.torrazo.emojikingdom.AppHost;
import com.torrazo.emojikingdom.MyApplication;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.activity.DiyEmojiActivity;
import com.torrazo.emojikingdom.activity.EmojiDetailActivity;
import com.torrazo.emojikingdom.activity.HomeActivity;
import com.torrazo.emojikingdom.activity.LoginActivity;
import com.torrazo.emojikingdom.activity.RegisterActivity;
import com.torrazo.emojikingdom.activity.SubjectDetailActivity;
import com.torrazo.emojikingdom.activity.WebActivity;
import com.torrazo.emojikingdom.config.AppPrefs;
import com.torrazo.emojikingdom.dialog.ShareDialog;
import com.torrazo.emojikingdom.web.JsUserBridge;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Push registration, notifications and custom messages; the in-app web page and its bridge. */
@RunWith(RobolectricTestRunner.class)
public class PushWebTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The handlers the app installed are read back from this same instance.
     */
    private final PushAgent push = PushAgent.getInstance(app);

    @Test
    public void registrationStoresTheTokenAndSendsItForALoggedInUser() throws Exception {
        // login returns the user object that the local server holds, so the token the app uploads
        // can be read from it.
        JSONObject user = AppHost.login(false);
        shadowOf(Looper.getMainLooper()).idle(); // the push service answers the app's registration
        // Whatever id the agent gave out must be kept as MyApplication.deviceToken.
        assertEquals(push.getRegistrationId(), MyApplication.deviceToken);
        // The upload to the server runs in the background, so the test polls until the user record
        // holds the id.
        AppHost.waitFor(() -> push.getRegistrationId().equals(user.optString("token")));

        // The util AppPrefs holds the login flag; the config AppPrefs imported above is a
        // different class.
        com.torrazo.emojikingdom.util.AppPrefs.setLogin(false);
        // A second registration arrives while logged out: it is stored locally, but must not be
        // sent.
        push.getRegisterCallback().onSuccess("token-while-logged-out");
        assertEquals("token-while-logged-out", MyApplication.deviceToken);
        // Waits for any background upload and its main-thread follow-up, so the check below would
        // catch one.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // The server still holds the first id, so nothing was sent for the logged-out token.
        assertEquals(push.getRegistrationId(), user.getString("token"));
    }

    @Test
    public void notificationOpensTheWebPageWhoseBridgeOpensScreens() throws Exception {
        UMessage message = new UMessage();
        message.url = AppHost.server().baseUrl() + "files/event.html";
        // A notification whose message carries a url opens it in the in-app web screen.
        push.getNotificationClickHandler().openUrl(app, message);
        Intent intent = AppHost.started(WebActivity.class);
        // Started from the application context rather than an activity, so the intent needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Builds the web screen from the exact intent the handler started.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView webView = web.findViewById(R.id.webView);
        assertEquals(message.url, shadowOf(webView).getLastLoadedUrl());
        String page;
        // Fetches the same page from the server to confirm that its links call the bridge methods
        // tested below.
        try (InputStream in = new URL(message.url).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(page.contains("android_js_user.toEmojiGroupPage('1')"));
        // The page title reported through the chrome client becomes the header title.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "表情王国活动");
        assertEquals("表情王国活动", AppHost.text(web, R.id.tv_headTitle));
        // The share button shows by default, and tapping it opens the share dialog.
        View share = web.findViewById(R.id.iv_headRight);
        assertEquals(View.VISIBLE, share.getVisibility());
        AppHost.click(share);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);

        // What the page's links call.
        JsUserBridge bridge = (JsUserBridge) shadowOf(webView).getJavascriptInterface(JsUserBridge.JS_INTERFACE_NAME);
        bridge.toEmojiGroupPage("1");
        assertEquals("1", AppHost.started(EmojiDetailActivity.class).getStringExtra("emoji_id"));
        bridge.toEmojiSubjectPage("1");
        assertEquals("1", AppHost.started(SubjectDetailActivity.class).getStringExtra("subject_id"));
        bridge.toDiyGroupPage("1", "熊猫头");
        Intent diy = AppHost.started(DiyEmojiActivity.class);
        assertEquals("1", diy.getStringExtra("emoji_group_id"));
        assertEquals("熊猫头", diy.getStringExtra("emoji_group_name"));
        bridge.toRegisterPage();
        AppHost.started(RegisterActivity.class);
        bridge.toLoginPage();
        // Login is started for a result, so the web screen can act when the user comes back.
        org.robolectric.shadows.ShadowActivity.IntentForResult login = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(JsUserBridge.LOGIN_REQUEST_CODE, login.requestCode);
        // A RESULT_OK reply reloads the page exactly once, so it shows the logged-in state.
        shadowOf(web).receiveResult(login.intent, Activity.RESULT_OK, null);
        assertEquals("logged in: the page reloads", 1, shadowOf(webView).getReloadInvocations());
        bridge.finish();
        assertTrue(web.isFinishing());

        // A page opened from About has no share button.
        intent = new Intent(app, WebActivity.class).putExtra(WebActivity.URL, message.url).putExtra(WebActivity.IS_SHOW_SHARE, false);
        web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals(View.GONE, web.findViewById(R.id.iv_headRight).getVisibility());
    }

    @Test
    public void notificationOpensItsActivityAndACustomMessageLightsTheRedDots() throws Exception {
        UMessage message = new UMessage();
        // message.activity names the class to start; the extras are passed on as string extras.
        message.activity = EmojiDetailActivity.class.getName();
        message.extra = Map.of("emoji_id", "5");
        push.getNotificationClickHandler().openActivity(app, message);
        Intent intent = AppHost.started(EmojiDetailActivity.class);
        assertEquals("5", intent.getStringExtra("emoji_id"));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // A class name that does not resolve starts nothing and does not throw.
        message.activity = "com.torrazo.emojikingdom.activity.NoSuchActivity";
        push.getNotificationClickHandler().openActivity(app, message);
        assertNull(shadowOf(app).peekNextStartedActivity());

        // Home needs the same set-up as in the permission tests before it can be built.
        AppHost.install(true);
        com.torrazo.emojikingdom.util.AppPrefs.setChoiceMyInterests(true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(View.GONE, home.findViewById(R.id.ivRed).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ivRedHome).getVisibility());
        // Any custom message, even an empty one, sets the new-message flag and shows both red dots
        // on an open Home.
        push.getMessageHandler().dealWithCustomMessage(app, new UMessage());
        // The dots are updated through the main looper, so it is drained before checking them.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppPrefs.hasNewMsg());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ivRed).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ivRedHome).getVisibility());
    }
}
