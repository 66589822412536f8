/*
 * Exercises SettingActivity's toggles, cache clearing, About link, logout and change-password
 * entry against stored preferences. Each check of a stored value rebuilds the screen with
 * settings(), because the toggles are read from preferences when the screen starts. The first test
 * also shows that the float toggle stops or starts FloatWindowService. The second shows that
 * logout clears the login and sends an empty token to the server, and that the password entry
 * appears for only one of the two login kinds.
 */
package com.torrazo.emojikingdom.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.torrazo.emojikingdom.AppHost;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.activity.AboutUsActivity;
import com.torrazo.emojikingdom.activity.ModifyPasswordActivity;
import com.torrazo.emojikingdom.activity.SettingActivity;
import com.torrazo.emojikingdom.config.AppPrefs;
import com.torrazo.emojikingdom.config.StoragePaths;
import com.torrazo.emojikingdom.floating.FloatWindowService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Settings' toggles, cache, logout and change password. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A fresh activity on each call, so it shows whatever the preferences hold at that moment.
     */
    private static SettingActivity settings() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void togglesAreStoredAndFloatToggleRunsTheService() {
        SettingActivity settings = settings();
        // Logged out: the storage path shows, while logout and change password are hidden.
        assertEquals(StoragePaths.ROOT_DIR, AppHost.text(settings, R.id.tvPath));
        assertEquals(View.GONE, settings.findViewById(R.id.btn_logout).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.llModifyPsd).getVisibility());
        View listAnim = settings.findViewById(R.id.ivListAnim);
        View gifAnim = settings.findViewById(R.id.ivGifAnim);
        View showFloat = settings.findViewById(R.id.ivShowFloat);
        // Defaults: list animation off, GIF playback and the float window on.
        assertFalse(listAnim.isSelected());
        assertTrue(gifAnim.isSelected());
        assertTrue(showFloat.isSelected());

        // Each click flips its preference; the float switch also acts on the service at once.
        AppHost.click(listAnim);
        AppHost.click(gifAnim);
        AppHost.click(showFloat);
        assertTrue(AppPrefs.isLoadAnimation());
        assertFalse(AppPrefs.isLoadGif());
        assertFalse(AppPrefs.isShowFloat());
        // Turning the float window off stops its service and starts nothing.
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(FloatWindowService.class.getName(), stopped.getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());

        // A new screen must show the flipped values, so they were stored and not only drawn.
        settings = settings();
        assertTrue(settings.findViewById(R.id.ivListAnim).isSelected());
        assertFalse(settings.findViewById(R.id.ivGifAnim).isSelected());
        assertFalse(settings.findViewById(R.id.ivShowFloat).isSelected());
        AppHost.click(settings.findViewById(R.id.ivShowFloat));
        assertTrue(AppPrefs.isShowFloat());
        // Turning the float window back on starts the service again.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FloatWindowService.class.getName(), started.getComponent().getClassName());

        AppHost.click(settings.findViewById(R.id.ll_clear_cache));
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        AppHost.click(settings.findViewById(R.id.ll_about_us));
        AppHost.started(AboutUsActivity.class);
    }

    @Test
    public void logoutSendsTheEmptyTokenAndOnlyAPhoneLoginChangesPassword() throws Exception {
        JSONObject user = AppHost.login(false);
        // A non-empty token on the server record, so the logout upload can be seen clearing it.
        user.put("token", "device-token");
        SettingActivity settings = settings();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.llModifyPsd).getVisibility());
        AppHost.click(settings.findViewById(R.id.llModifyPsd));
        // The change-password screen gets the user's userName as its phone_number extra.
        assertEquals(user.getString("userName"), AppHost.started(ModifyPasswordActivity.class).getStringExtra("phone_number"));

        AppHost.click(settings.findViewById(R.id.btn_logout));
        // Logout closes the screen, clears the login flag and marks the user data as changed.
        assertTrue(settings.isFinishing());
        assertFalse(com.torrazo.emojikingdom.util.AppPrefs.isLogin());
        assertTrue(com.torrazo.emojikingdom.util.AppPrefs.isUserDataChange());
        // The empty token is sent in the background, so the test polls the server record.
        AppHost.waitFor(() -> user.optString("token").isEmpty());

        // A QQ login has no password here.
        AppHost.login(true);
        // The other login kind still shows logout but hides change password.
        settings = settings();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.btn_logout).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.llModifyPsd).getVisibility());
    }
}
