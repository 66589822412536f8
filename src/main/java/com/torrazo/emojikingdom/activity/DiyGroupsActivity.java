/*
 * Shows a pull-to-refresh list of DIY categories fetched from the emoji API. onCreate binds the
 * views, then setupViews attaches a DiyTypeAdapter backed by the diyTypes list and starts a first
 * load with the refresh spinner on. Each later pull calls loadDiyGroups again. The network
 * callback stops the spinner and hands the JSON text to parseDiyGroups. That method builds
 * categories with their nested emoji groups and swaps them into diyTypes in place, so the adapter
 * shows the new rows after notifyDataSetChanged.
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

import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.adapter.DiyTypeAdapter;
import com.torrazo.emojikingdom.base.BaseActivity;
import com.torrazo.emojikingdom.config.AppPrefs;
import com.torrazo.emojikingdom.entity.DiyTypeEntity;
import com.torrazo.emojikingdom.entity.EmojiGroupEntity;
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

public class DiyGroupsActivity extends BaseActivity {
    @BindView(R.id.tv_headTitle)
    TextView tvTitle;

    @BindView(R.id.srlOuter)
    SwipeRefreshLayout srlOuter;

    @BindView(R.id.rvContent)
    RecyclerView rvContent;

    private DiyTypeAdapter adapter;
    /**
     * Shared with the adapter by reference. It is refilled in place and never replaced, so the
     * adapter keeps seeing the current rows.
     */
    private List<DiyTypeEntity> diyTypes = new ArrayList<>();

    @OnClick(R.id.iv_headLeft)
    void goBack() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // Must follow setContentView so the bound views exist when setupViews uses them.
        ButterKnife.bind(this);
        setupViews();
    }

    private void setupViews() {
        tvTitle.setText(R.string.diy);
        rvContent.setLayoutManager(new LinearLayoutManager(this));
        rvContent.setAdapter(adapter = new DiyTypeAdapter(diyTypes));
        // The adapter's load animation is turned on only when the saved preference enables it.
        if (AppPrefs.isLoadAnimation()) {
            adapter.openLoadAnimation(2);
        }

        srlOuter.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDiyGroups();
            }
        });

        // Posted rather than called directly so the spinner is set once the layout is attached.
        // The first load is started here as well, because setting refreshing from code does not
        // fire onRefresh.
        srlOuter.post(new Runnable() {
            @Override
            public void run() {
                srlOuter.setRefreshing(true);
                loadDiyGroups();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadDiyGroups() {
        // No request parameters are sent. Both callbacks stop the spinner, but an error leaves the
        // current list untouched and shows the user nothing.
        EmojiApiClient.requestApi("bqms/api/v2/getModelMore", null, new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                srlOuter.setRefreshing(false);
                LogUtil.log("-------------diyuuu------------", response);
                parseDiyGroups(response);
            }

            @Override
            public void onError(Throwable e) {
                srlOuter.setRefreshing(false);
            }
        });
    }

    private void parseDiyGroups(String jsonData) {
        // Built apart from diyTypes, so a parse error partway through leaves the shown list as it
        // was.
        List<DiyTypeEntity> newDiy = new ArrayList<>();
        try {
            JSONObject rootObject = new JSONObject(jsonData);
            int status = rootObject.getInt("status");
            String msg = rootObject.getString("message");
            // Any status other than 200 shows the server's message as a toast. The message key is
            // read before this check, so a response without it throws and nothing is shown.
            if (status == 200) {
                // 获取到了DIY列表(Json格式)
                JSONArray diyArray = JsonUtil.optJSONArray(rootObject, "data");
                // A null or empty data array keeps the old rows. The list is replaced only when at
                // least one category arrives.
                if (diyArray != null && diyArray.length() > 0) {
                    int size = diyArray.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject diyObject = diyArray.getJSONObject(i);
                        DiyTypeEntity entity = new DiyTypeEntity();
                        entity.setDiyTypeId(JsonUtil.optString(diyObject, "id"));
                        entity.setIcon(JsonUtil.optString(diyObject, "icon"));
                        entity.setName(JsonUtil.optString(diyObject, "name"));

                        // 每组DIY下的表情Gif数据
                        JSONArray gifArray = JsonUtil.optJSONArray(diyObject, "models");
                        List<EmojiGroupEntity> emojis = new ArrayList<>();
                        // A category with no models still gets an empty, non-null emoji list.
                        if (gifArray != null && gifArray.length() > 0) {
                            int gifSize = gifArray.length();
                            for (int j = 0; j < gifSize; j++) {
                                JSONObject gifObject = gifArray.getJSONObject(j);
                                EmojiGroupEntity emoji = new EmojiGroupEntity();
                                emoji.setEmojiId(JsonUtil.optString(gifObject, "id"));
                                emoji.setName(JsonUtil.optString(gifObject, "name"));
                                emoji.setIcon(JsonUtil.optString(gifObject, "icon"));
                                emoji.setDescription(JsonUtil.optString(gifObject, "description"));
                                emoji.setDownloadNum(JsonUtil.optInt(gifObject, "down_num"));
                                emoji.setImageNum(JsonUtil.optInt(gifObject, "img_num"));
                                emojis.add(emoji);
                            }
                        }

                        entity.setEmojis(emojis);
                        newDiy.add(entity);
                    }
                    // Uses clear and addAll rather than assigning a new list, because the adapter
                    // holds this same list object.
                    diyTypes.clear();
                    diyTypes.addAll(newDiy);
                    adapter.notifyDataSetChanged();
                }
            } else {
                ToastUtil.show(DiyGroupsActivity.this, msg);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
