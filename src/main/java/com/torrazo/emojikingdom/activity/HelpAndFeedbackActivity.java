/*
 * Shows the help and feedback screen. After the layout is bound, the header gets its title and the
 * group line is built as HTML with an underlined, colored account number. Taps go through the
 * bound click methods: the first question opens HowToUseActivity, the other five open
 * QuestionActivity with a title and an image id, feedback opens FeedBackActivity, and the group
 * line tries to open QQ. The first-question and feedback taps also log a MobclickAgent event after
 * starting their screen.
 */
package com.torrazo.emojikingdom.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.util.ToastUtil;

public class HelpAndFeedbackActivity extends AppCompatActivity {

    @BindView(R.id.tvQQGroup)
    TextView tvQQGroup;
    @BindView(R.id.tv_headTitle)
    TextView tv_headTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_and_feedback);
        // Binding must follow setContentView, since the views are looked up in the
        // already-inflated layout; the fields stay null until then.
        ButterKnife.bind(this);
        tv_headTitle.setText(R.string.help_and_feedback);

        // Concatenates the plain label with the account string wrapped in underline and font tags,
        // then Html.fromHtml turns that markup into styled text.
        tvQQGroup.setText(Html.fromHtml(getString(R.string.qq_group) + "<u><font color=\"#0066ff\">" + getString(R.string.copyright_contact_qq_account) + "</font></u>"));
    }

    @OnClick(R.id.iv_headLeft)
    void backClick() {
        this.finish();
    }

    @OnClick(R.id.q1)
    void goToQ1() {
        startActivity(new Intent(HelpAndFeedbackActivity.this, HowToUseActivity.class));
        MobclickAgent.onEvent(HelpAndFeedbackActivity.this, "emoji2_click_how_to_collect");
    }

    @OnClick(R.id.q2)
    void goToQ2() {
        Intent intent = new Intent(this, QuestionActivity.class);
        // Extras are a resolved string under "title" and a drawable resource id int under
        // "image_res"; q3 to q6 repeat this with their own pair.
        intent.putExtra("title", getString(R.string.q_2));
        intent.putExtra("image_res", R.drawable.pic_a_2);
        startActivity(intent);
    }

    @OnClick(R.id.q3)
    void goToQ3() {
        Intent intent = new Intent(this, QuestionActivity.class);
        intent.putExtra("title", getString(R.string.q_3));
        intent.putExtra("image_res", R.drawable.pic_a_3);
        startActivity(intent);
    }

    @OnClick(R.id.q4)
    void goToQ4() {
        Intent intent = new Intent(this, QuestionActivity.class);
        intent.putExtra("title", getString(R.string.q_4));
        intent.putExtra("image_res", R.drawable.pic_a_4);
        startActivity(intent);
    }

    @OnClick(R.id.q5)
    void goToQ5() {
        Intent intent = new Intent(this, QuestionActivity.class);
        intent.putExtra("title", getString(R.string.q_5));
        intent.putExtra("image_res", R.drawable.pic_a_5);
        startActivity(intent);
    }

    @OnClick(R.id.q6)
    void goToQ6() {
        Intent intent = new Intent(this, QuestionActivity.class);
        intent.putExtra("title", getString(R.string.q_6));
        intent.putExtra("image_res", R.drawable.pic_a_6);
        startActivity(intent);
    }


    @OnClick(R.id.tvQQGroup)
    void goToQQGroup() {
        // A false result means no app accepted the intent, so the user gets a toast instead of
        // nothing happening.
        if (!joinQQGroup("YOUR_QQ_GROUP_KEY")) {
            ToastUtil.show(this, "您未安装QQ或安装的版本不支持跳转申请加群");
        }
    }

    /**
     * @param key 这个是手Q群的key
     * @return true：手Q可以跳转到此群
     * false:手Q不可跳转到此群
     */
    public boolean joinQQGroup(String key) {
        // Only the data URI is set on this intent, and the key is appended unescaped at the very
        // end of it.
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            // startActivity throws (ActivityNotFoundException when nothing handles the URI);
            // catching Exception turns any such failure into false.
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }

    @OnClick(R.id.tv_feedback)
    void goToFeedback() {
        startActivity(new Intent(HelpAndFeedbackActivity.this, FeedBackActivity.class));
        MobclickAgent.onEvent(HelpAndFeedbackActivity.this, "emoji2_click_feedback");
    }

}
