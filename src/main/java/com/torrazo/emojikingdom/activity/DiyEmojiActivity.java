/*
 * Shows the emoji templates of one group in a four-column grid and opens DiyMakingActivity for the
 * tapped template. The group id and name come from intent extras. The id drives a request to the
 * getFaceModelDetail endpoint on first display and on every pull-to-refresh. parseEmojiList turns
 * a successful response into ImageEntity items that replace the contents of emojiList. A statistic
 * is recorded in initViews, and an event is reported on each resume.
 */
package com.torrazo.emojikingdom.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.analytics.MobclickAgent;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.adapter.EmojiAdapter;
import com.torrazo.emojikingdom.base.BaseActivity;
import com.torrazo.emojikingdom.config.AnalyticsEvents;
import com.torrazo.emojikingdom.config.AppPrefs;
import com.torrazo.emojikingdom.entity.ImageEntity;
import com.torrazo.emojikingdom.network.ApiCallback;
import com.torrazo.emojikingdom.network.EmojiApiClient;
import com.torrazo.emojikingdom.util.LogUtil;
import com.torrazo.emojikingdom.util.JsonUtil;
import com.torrazo.emojikingdom.util.StatisticsUtil;
import com.torrazo.emojikingdom.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiyEmojiActivity extends BaseActivity {
    public static final String SDK_APP_KEY = "YOUR_SDK_APP_KEY";
    public static final String EMOJI_GROUP_ID = "emoji_group_id";
    public static final String EMOJI_GROUP_NAME = "emoji_group_name";

    private String appKey = "YOUR_APP_KEY";

    /**
     * Backing list of the adapter; it is only refilled in place, never reassigned, so it stays the
     * instance the adapter was built with.
     */
    private List<ImageEntity> emojiList = new ArrayList<>();

    private EmojiAdapter adapter;

    @BindView(R.id.tv_headTitle)
    TextView tvTitle;

    @BindView(R.id.srlOuter)
    SwipeRefreshLayout srlOuter;

    @BindView(R.id.rvContent)
    RecyclerView rvContent;

    private String groupId;
    private String groupName;

    @OnClick(R.id.iv_headLeft)
    void goBack() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_diy_emoji);
        ButterKnife.bind(this);

        initViews();
    }

    private void initViews() {
        // Both extras may be absent; a missing id makes loadEmojis do nothing.
        groupId = getIntent().getStringExtra(EMOJI_GROUP_ID);
        groupName = getIntent().getStringExtra(EMOJI_GROUP_NAME);

        tvTitle.setText(groupName);

        StatisticsUtil.recordStatistic(AnalyticsEvents.DIY_CLICK, groupId);

        rvContent.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new EmojiAdapter(emojiList);
        rvContent.setAdapter(adapter);

        if (AppPrefs.isLoadAnimation()) {
            adapter.openLoadAnimation(2);
        }

        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                Intent intent = new Intent(DiyEmojiActivity.this, DiyMakingActivity.class);
                // Grid positions index directly into emojiList, so the tapped item's id and url
                // are passed on together with the group id and name.
                intent.putExtra("emoji_id", emojiList.get(i).getId());
                intent.putExtra("group_id", groupId);
                intent.putExtra("group_name", groupName);
                intent.putExtra("emoji_url", emojiList.get(i).getImgUrl());
                DiyEmojiActivity.this.startActivity(intent);
            }
        });

        srlOuter.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadEmojis();
            }
        });

        // Posting to the layout queues the first load until the view is attached, so the spinner
        // set here is visible before the request starts.
        srlOuter.post(new Runnable() {
            @Override
            public void run() {
                srlOuter.setRefreshing(true);
                loadEmojis();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        HashMap<String, String> map = new HashMap<>();
        map.put("emoji_id", groupId);
        map.put("emoji_name", groupName);
        // Runs on every resume, including returns from DiyMakingActivity, so the event counts
        // visits rather than creations.
        MobclickAgent.onEvent(this, "emoji2_click_zhitu_emojis", map);
    }

    private void loadEmojis() {
        if (!TextUtils.isEmpty(groupId)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("faceId", groupId);

            EmojiApiClient.requestApi("bqms/api/v2/getFaceModelDetail", params, new ApiCallback() {
                @Override
                public void onSuccess(String model) {
                    // The spinner is stopped in both callbacks, so a refresh ends whether the
                    // request succeeds or fails.
                    srlOuter.setRefreshing(false);
                    parseEmojiList(model);
                }

                @Override
                public void onError(Throwable ex) {
                    srlOuter.setRefreshing(false);
                }
            });
        }
    }

    private void parseEmojiList(String data) {
        LogUtil.log("emojiDetail_____", groupId + data);

        // Items are collected into a temporary list first, so a JSONException partway through the
        // array leaves the displayed list unchanged.
        List<ImageEntity> tempEmojiList = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(data);
            int status = jsonObject.getInt("status");
            String message = jsonObject.getString("message");
            if (status == 200) {
                JSONArray jsonArray = JsonUtil.optJSONArray(jsonObject, "data");
                // A 200 response with a missing or empty data array keeps the previous items
                // instead of clearing the grid.
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0, len = jsonArray.length(); i < len; i ++) {
                        JSONObject emojiObject = jsonArray.getJSONObject(i);
                        ImageEntity imageEntity = new ImageEntity();
                        imageEntity.setType(JsonUtil.optInt(emojiObject, "img_type"));
                        imageEntity.setImgUrl(JsonUtil.optString(emojiObject, "url"));
                        imageEntity.setId(JsonUtil.optString(emojiObject, "id"));
                        tempEmojiList.add(imageEntity);
                    }

                    emojiList.clear();
                    emojiList.addAll(tempEmojiList);

                    adapter.notifyDataSetChanged();
                }
            } else {
                // For any other status the server's message is shown and the list is kept.
                ToastUtil.show(this, message);
            }
        } catch (JSONException e) {
            // Malformed JSON, including a missing status or message, is only logged; the spinner
            // was already stopped before parsing.
            e.printStackTrace();
        }
    }
}
