/*
 * Drives the About screen, the Help and feedback screen with its question pages and feedback form,
 * and the rating prompt on the emoji detail page under Robolectric. AppHost clicks views, takes
 * started intents and reaches a fake server's lists. Feedback is checked by noting the length of
 * the suggests list before submitting and reading the new entry at that index afterwards. The
 * rating prompt is timed by moving the stored first-start time in AppPrefs back past three days.
 */
package com.torrazo.emojikingdom.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrazo.emojikingdom.AppHost;
import com.torrazo.emojikingdom.MyApplication;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.activity.AboutUsActivity;
import com.torrazo.emojikingdom.activity.EmojiDetailActivity;
import com.torrazo.emojikingdom.activity.FeedBackActivity;
import com.torrazo.emojikingdom.activity.HelpAndFeedbackActivity;
import com.torrazo.emojikingdom.activity.HomeActivity;
import com.torrazo.emojikingdom.activity.HowToUseActivity;
import com.torrazo.emojikingdom.activity.QuestionActivity;
import com.torrazo.emojikingdom.activity.WebActivity;
import com.torrazo.emojikingdom.config.AppPrefs;
import com.torrazo.emojikingdom.dialog.SupportDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** About, Help & feedback, the rating prompt. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aboutShowsVersionCopiesPushTokenAndOpensPages() {
        // Without this idle, MyApplication.deviceToken, which is asserted non-null below, might
        // not be set yet.
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the push registration answers
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        TextView version = about.findViewById(R.id.tv_version);
        assertEquals("V1.0", version.getText().toString());
        // A long press on the version text copies the device token to the clipboard, which is
        // compared next.
        version.performLongClick();
        assertNotNull(MyApplication.deviceToken);
        assertEquals(MyApplication.deviceToken, ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        AppHost.click(about.findViewById(R.id.tvBanquan));
        Intent page = AppHost.started(WebActivity.class);
        assertTrue(page.getStringExtra(WebActivity.URL).endsWith("/copyright.html"));
        // The default is true, so this assertion also fails if the extra is missing.
        assertFalse(page.getBooleanExtra(WebActivity.IS_SHOW_SHARE, true));
        AppHost.click(about.findViewById(R.id.tvXieyi));
        assertTrue(AppHost.started(WebActivity.class).getStringExtra(WebActivity.URL).endsWith("/agreement.html"));
    }

    @Test
    public void helpPagesAndFeedback() throws Exception {
        HelpAndFeedbackActivity help = Robolectric.buildActivity(HelpAndFeedbackActivity.class).setup().get();
        AppHost.click(help.findViewById(R.id.q1));
        HowToUseActivity howTo = AppHost.next(HowToUseActivity.class);
        ViewPager pages = howTo.findViewById(R.id.vp_intro);
        // The how-to pager has two pages; moving to the second must switch the indicator image to
        // point_2.
        assertEquals(2, pages.getAdapter().getCount());
        pages.setCurrentItem(1);
        assertEquals(R.drawable.point_2, shadowOf(((ImageView) howTo.findViewById(R.id.ivPoint)).getDrawable()).getCreatedFromResId());

        // These are parallel arrays: index i pairs a question row with the title and answer image
        // its QuestionActivity must show, for example q3 with q_3 and pic_a_3.
        int[] questions = {R.id.q2, R.id.q3, R.id.q4, R.id.q5, R.id.q6};
        int[] titles = {R.string.q_2, R.string.q_3, R.string.q_4, R.string.q_5, R.string.q_6};
        int[] answers = {R.drawable.pic_a_2, R.drawable.pic_a_3, R.drawable.pic_a_4, R.drawable.pic_a_5, R.drawable.pic_a_6};
        for (int i = 0; i < questions.length; i++) {
            AppHost.click(help.findViewById(questions[i]));
            QuestionActivity answer = AppHost.next(QuestionActivity.class);
            assertEquals(app.getString(titles[i]), AppHost.text(answer, R.id.tv_headTitle));
            assertEquals(answers[i], shadowOf(((ImageView) answer.findViewById(R.id.ivAnswer)).getDrawable()).getCreatedFromResId());
        }

        // checkActivities(true) makes starting an intent that no activity resolves fail, so the
        // group link takes its failure path and shows the toast asserted next.
        shadowOf(app).checkActivities(true); // no QQ on this device
        AppHost.click(help.findViewById(R.id.tvQQGroup));
        assertEquals("您未安装QQ或安装的版本不支持跳转申请加群", ShadowToast.getTextOfLatestToast());

        // Feedback: content is required; contact and the user go with it.
        JSONObject user = AppHost.login(false);
        AppHost.click(help.findViewById(R.id.tv_feedback));
        FeedBackActivity feedback = AppHost.next(FeedBackActivity.class);
        // The same list object is read again after submitting; the new entry is expected at index
        // before, which is the list's length at this point.
        JSONArray suggests = AppHost.server().list("suggests");
        int before = suggests.length();
        ((EditText) feedback.findViewById(R.id.edt_content)).setText("   ");
        AppHost.click(feedback.findViewById(R.id.btn_submit));
        // Content of only spaces counts as empty and is rejected with the toast asserted here.
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.edt_content)).setText("希望多些猫的表情");
        ((EditText) feedback.findViewById(R.id.edt_contact)).setText("QQ 10001");
        feedback.findViewById(R.id.btn_submit).performClick();
        // The button must be disabled right after the click. waitFor then blocks until the
        // activity finishes once the server has answered.
        assertFalse(feedback.findViewById(R.id.btn_submit).isEnabled());
        AppHost.waitFor(feedback::isFinishing);
        assertEquals("感谢您的反馈！", ShadowToast.getTextOfLatestToast());
        JSONObject sent = suggests.getJSONObject(before);
        assertEquals("希望多些猫的表情", sent.getString("content"));
        assertEquals("QQ 10001", sent.getString("contact"));
        assertEquals(user.getString("userName"), sent.getString("userName"));
        // The version sent is the platform prefix joined to the same V1.0 that About shows.
        assertEquals("android_V1.0", sent.getString("app_version"));
    }

    /**
     * Clears the recorded dialogs, opens the detail page of emoji 11, lets 600 ms of the fake
     * clock pass, and returns the newest dialog. Because of the reset, null means this page showed
     * no dialog.
     */
    private static Dialog openDetail() {
        ShadowDialog.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmojiDetailActivity.class).putExtra("emoji_id", "11");
        Robolectric.buildActivity(EmojiDetailActivity.class, intent).setup();
        AppHost.pass(Duration.ofMillis(600));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void ratingPromptAfterThreeDays() throws Exception {
        AppHost.install(true);
        com.torrazo.emojikingdom.util.AppPrefs.setChoiceMyInterests(true);
        Robolectric.buildActivity(HomeActivity.class).setup(); // the first start is remembered
        long firstStart = AppPrefs.getSupportDialogStartTime();
        // The stored start must lie within a minute of now, which shows Home wrote it during this
        // run.
        assertTrue(System.currentTimeMillis() - firstStart < 60000);
        openDetail(); // the first emoji page a process opens never asks
        // The second detail page of the process, still inside three days, must show no prompt.
        assertNull(openDetail());

        // Moves the first start back by 3 × 24 × 3600 × 1000 = 259,200,000 ms plus another 1000
        // ms, so the elapsed time is just past three days.
        AppPrefs.setSupportDialogStartTime(firstStart - 3 * 24 * 3600 * 1000L - 1000); // three days on
        Dialog prompt = openDetail();
        assertTrue(prompt instanceof SupportDialog);
        // Tapping ivTucao must close the prompt and start FeedBackActivity.
        AppHost.click(prompt.findViewById(R.id.ivTucao));
        assertFalse(prompt.isShowing());
        AppHost.started(FeedBackActivity.class);
        // Once the prompt has been answered, later detail pages show none, even past the
        // threshold.
        assertNull("asked once only", openDetail());
    }
}
