/*
 * Stand-in for MobTech SMSSDK (not served by any registry). There is no SMS gateway here:
 * getVerificationCode makes a random 4-digit code for the number and "sends" it to the log
 * (android.util.Log, tag SMSSDK); submitVerificationCode checks the submitted code against it. Both
 * answer every registered EventHandler on the main thread, as the SDK would: on success the submit
 * result is a JSON object with "country" and "phone"; on failure the data is a Throwable whose message
 * is JSON {"status", "detail"}.
 */
package cn.smssdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {

    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static final List<EventHandler> handlers = new CopyOnWriteArrayList<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();

    public static void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    public static void getVerificationCode(String country, String phone) {
        String code = String.format(Locale.US, "%04d", random.nextInt(10000));
        synchronized (codes) {
            codes.put(country + ":" + phone, code);
        }
        Log.i("SMSSDK", "verification code for +" + country + " " + phone + ": " + code);
        answer(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, null);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        String expected;
        synchronized (codes) {
            expected = codes.get(country + ":" + phone);
            if (expected != null && expected.equals(code)) {
                codes.remove(country + ":" + phone);
            }
        }
        try {
            if (expected != null && expected.equals(code)) {
                answer(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE,
                        new JSONObject().put("country", country).put("phone", phone));
            } else {
                answer(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new Throwable(
                        new JSONObject().put("status", 468).put("detail", "验证码错误").toString()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void answer(final int event, final int result, final Object data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (EventHandler handler : handlers) {
                    handler.afterEvent(event, result, data);
                }
            }
        });
    }
}
