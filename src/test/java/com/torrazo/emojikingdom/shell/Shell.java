package com.torrazo.emojikingdom.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.torrazo.emojikingdom.AppHost;
import com.torrazo.emojikingdom.entity.UserInfo;
import com.torrazo.emojikingdom.util.AppPrefs;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** What the shell's tests share: a signed-up user logged in as LoginActivity leaves it, started screens. */
final class Shell {
    private static int users;

    private Shell() {
    }

    /** A new user on the server, logged in on this device as LoginActivity stores one; the server's record. */
    static JSONObject login(boolean thirdLogin) throws Exception {
        String name = "1390000" + System.nanoTime() % 10000 + users++;
        JSONObject user = new JSONObject().put("userName", name).put("nickName", "小" + name.substring(7))
                .put("mark", "签名" + name.substring(7)).put("sex", 1).put("icon", "");
        AppHost.server().list("users").put(user);
        UserInfo info = new UserInfo();
        info.setUserName(name);
        info.setNickName(user.getString("nickName"));
        info.setMark(user.getString("mark"));
        info.setSex(1);
        info.setThirdLogin(thirdLogin);
        AppPrefs.saveUserInfo(info);
        AppPrefs.setLogin(true);
        return user;
    }

    /**
     * A fresh process, as each test is: Butter Knife's click debouncer is a static flag that a click
     * clears until the main looper runs again; a test that ended right after a click leaves it cleared.
     */
    static void freshProcess() throws Exception {
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** A tap, and the main looper run as after it. */
    static void click(android.view.View view) {
        view.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The screen the app started last (taken off the list), which must be cls. */
    static Intent started(Class<?> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started, expected " + cls.getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
