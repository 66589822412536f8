/*
 * Shows a list of categories, each with its templates, fetched from the server. On creation it
 * sets up a linear recycler with an adapter over the classifies list, then posts a first refresh
 * that turns the spinner on and fetches; pulling to refresh calls the same fetch. A successful
 * response is parsed into new entities that replace the list contents in place before the adapter
 * is notified, while a non-200 status shows the server message instead.
 */
package com.torrazo.emojikingdom.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.adapter.FunnyClassifyAdapter;
import com.torrazo.emojikingdom.base.BaseActivity;
import com.torrazo.emojikingdom.config.AppPrefs;
import com.torrazo.emojikingdom.entity.FunnyClassifyEntity;
import com.torrazo.emojikingdom.entity.FunnyTemplateEntity;
import com.torrazo.emojikingdom.network.ApiCallback;
import com.torrazo.emojikingdom.network.EmojiApiClient;
import com.torrazo.emojikingdom.util.JsonUtil;
import com.torrazo.emojikingdom.util.LogUtil;
import com.torrazo.emojikingdom.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FunnyClassifyActivity extends BaseActivity {

    @BindView(R.id.tv_headTitle)
    TextView tvTitle;
    @BindView(R.id.srlOuter)
    SwipeRefreshLayout srlOuter;
    @BindView(R.id.rvContent)
    RecyclerView rvContent;

    /**
     * The adapter holds this same list, so it is mutated in place and never reassigned.
     */
    private List<FunnyClassifyEntity> classifies = new ArrayList<>();
    private FunnyClassifyAdapter adapter;

    @OnClick(R.id.iv_headLeft)
    void goBack() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        tvTitle.setText(R.string.gaoguaishiyanshi);
        rvContent.setLayoutManager(new LinearLayoutManager(this));
        rvContent.setAdapter(adapter = new FunnyClassifyAdapter(classifies));
        // The load animation is turned on only when the stored preference allows it; the value 2
        // is passed to the adapter as is.
        if (AppPrefs.isLoadAnimation()) {
            adapter.openLoadAnimation(2);
        }

        srlOuter.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchClassifies();
            }
        });
        // Posted so the spinner is switched on once the view is attached; the first fetch starts
        // in the same step.
        srlOuter.post(new Runnable() {
            @Override
            public void run() {
                srlOuter.setRefreshing(true);
                fetchClassifies();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from another screen logs the page again.
        MobclickAgent.onEvent(FunnyClassifyActivity.this, "emoji2_funny_page");
    }

    private void fetchClassifies() {
        // Called with null params, so the endpoint gets no arguments. Both callbacks turn the
        // spinner off, so it stops whether the request succeeds or fails.
        EmojiApiClient.requestApi("bqms/api/v2/findFunny", null, new ApiCallback() {
            @Override
            public void onSuccess(String result) {
                srlOuter.setRefreshing(false);
                LogUtil.log("-------------搞怪实验室分类------------", result);
                parseClassifies(result);
            }

            @Override
            public void onError(Throwable error) {
                srlOuter.setRefreshing(false);
            }
        });
    }

    private void parseClassifies(String result) {
        // Entries are built in a local list first, so a parse failure midway leaves the displayed
        // list untouched.
        List<FunnyClassifyEntity> list = new ArrayList<>();
        FunnyClassifyEntity entity;
        try {
            JSONObject obj = new JSONObject(result);
            int status = obj.getInt("status");
            String msg = obj.getString("message");
            if (status == 200) {
                JSONArray data = JsonUtil.optJSONArray(obj, "data");
                // A missing or empty data array also keeps the old contents and skips the adapter
                // notification.
                if (data != null && data.length() > 0) {
                    int dataLen = data.length();
                    JSONObject arrObj, fmObj;
                    for (int i = 0; i < dataLen; i++) {
                        arrObj = data.getJSONObject(i);
                        entity = new FunnyClassifyEntity();
                        entity.setClassifyId(JsonUtil.optString(arrObj, "id"));
                        entity.setIcon(JsonUtil.optString(arrObj, "icon"));

                        entity.setName(JsonUtil.optString(arrObj, "name"));
                        JSONArray funny = JsonUtil.optJSONArray(arrObj, "funny");
                        // Each category is given a non-null template list, empty when funny is
                        // absent or empty.
                        List<FunnyTemplateEntity> temps = new ArrayList<>();
                        if (funny != null && funny.length() > 0) {
                            FunnyTemplateEntity t;
                            int fLen = funny.length();
                            for (int j = 0; j < fLen; j++) {
                                fmObj = funny.getJSONObject(j);
                                t = new FunnyTemplateEntity();
                                t.setTemplateId(JsonUtil.optString(fmObj, "id"));
                                // The template name is read from f_name, while the category name
                                // above comes from name.
                                t.setTemplateName(JsonUtil.optString(fmObj, "f_name"));

                                t.setTemplateIcon(JsonUtil.optString(fmObj, "icon"));
                                t.setTemplateImg(JsonUtil.optString(fmObj, "img"));
                                temps.add(t);
                            }
                        }

                        entity.setTemplates(temps);
                        list.add(entity);
                    }

                    // Clearing and refilling instead of assigning a new list keeps the adapter's
                    // reference valid.
                    classifies.clear();
                    classifies.addAll(list);
                    adapter.notifyDataSetChanged();
                }
            } else {
                // A non-200 status toasts the message field; a missing status or message key
                // throws JSONException, which is only logged.
                ToastUtil.show(this, msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
