/*
 * Shows a pull-to-refresh, load-more list of emoji groups from the "bqms/api/v2/face/new"
 * endpoint, and opens EmojiDetailActivity with the tapped group's id. onCreate wires the refresh
 * gesture, the adapter's load-more request and an initial posted load; each one sets or advances
 * the shared page counter and then calls loadPage. loadPage requests that page with a size of 11,
 * and its callback parses the JSON data array into EmojiGroupEntity items appended to entities.
 * Paging here begins at 2, and failed or empty replies rewind page.
 */
package com.torrazo.emojikingdom.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.analytics.MobclickAgent;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.adapter.EmojiGroupListAdapter;
import com.torrazo.emojikingdom.base.BaseActivity;
import com.torrazo.emojikingdom.config.AppPrefs;
import com.torrazo.emojikingdom.entity.EmojiGroupEntity;
import com.torrazo.emojikingdom.network.ApiCallback;
import com.torrazo.emojikingdom.network.EmojiApiClient;
import com.torrazo.emojikingdom.util.JsonUtil;
import com.torrazo.emojikingdom.util.LogUtil;
import com.torrazo.emojikingdom.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewMoreActivity extends BaseActivity {
    @BindView(R.id.srlOuter)
    SwipeRefreshLayout srlOuter;
    @BindView(R.id.rvContent)
    RecyclerView rvContent;
    @BindView(R.id.tv_headTitle)
    TextView tvTitle;
    /**
     * Backs the adapter, and the click handler reads it by position; it is cleared on the first
     * page and appended to on later pages.
     */
    private List<EmojiGroupEntity> entities = new ArrayList<>();
    private EmojiGroupListAdapter adapter;
    /**
     * Page of the latest request: refresh and the first load set it to 2, load-more adds one, and
     * empty or failed replies take one back.
     */
    private int page = 2;

    @OnClick(R.id.iv_headLeft)
    void goBack() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        ButterKnife.bind(this);
        rvContent.setLayoutManager(new LinearLayoutManager(this));
        rvContent.setAdapter(adapter = new EmojiGroupListAdapter(entities, 2));
        srlOuter.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarting at 2 makes the response handler clear the list before adding items.
                page = 2;
                loadPage();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Posted, so the increment and the request run in a later main-thread message
                // rather than inside the adapter's callback.
                rvContent.post(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        loadPage();
                    }
                });
            }
        });
        // 11 is also the pagesize sent by loadPage and the threshold it uses to decide whether
        // more pages may follow.
        adapter.openLoadMore(11, true);
        if (AppPrefs.isLoadAnimation()) {
            adapter.openLoadAnimation(2);
        }
        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                Intent intent = new Intent(NewMoreActivity.this, EmojiDetailActivity.class);
                intent.putExtra("emoji_id", entities.get(i).getEmojiId());
                startActivity(intent);
                MobclickAgent.onEvent(NewMoreActivity.this, "emoji2_click_new_emojis");
            }
        });
        tvTitle.setText(R.string.new_recommend);
        // Posted so the spinner and the first request start after onCreate has returned.
        srlOuter.post(new Runnable() {
            @Override
            public void run() {
                srlOuter.setRefreshing(true);
                page = 2;
                loadPage();
            }
        });
    }

    private void loadPage() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(11));
        // Callbacks compare this with page and ignore stale replies: if a refresh resets page to 2
        // while page 4 is loading, the page 4 reply is dropped.
        final int requestPage = page;
        EmojiApiClient.requestApi("bqms/api/v2/face/new", params, new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                if (requestPage != page) {
                    return;
                }
                srlOuter.setRefreshing(false);
                LogUtil.log("NewList_____", response);
                // Page 2 is the start of the list here. The clear happens before parsing, so a
                // first page that is empty or malformed leaves the list empty.
                if (page == 2) {
                    entities.clear();
                }
                List<EmojiGroupEntity> _list = new ArrayList<>();
                try {
                    JSONObject json = new JSONObject(response);
                    // getInt, getString and getJSONArray throw JSONException when the key is
                    // missing, which sends control to the catch block.
                    int status = json.getInt("status");
                    String message = json.getString("message");
                    // Any other status shows the server's message and adds no items, so it counts
                    // as an empty page below.
                    if (status == 200) {
                        JSONArray jsonArray = json.getJSONArray("data");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            int count = jsonArray.length();
                            for (int i = 0; i < count; i++) {
                                JSONObject _json = jsonArray.getJSONObject(i);
                                EmojiGroupEntity entity = new EmojiGroupEntity();
                                entity.setEmojiId(JsonUtil.optString(_json, "id"));
                                entity.setName(JsonUtil.optString(_json, "name"));
                                entity.setIcon(JsonUtil.optString(_json, "icon"));
                                entity.setDescription(JsonUtil.optString(_json, "description"));
                                entity.setDownloadNum(JsonUtil.optInt(_json, "down_num"));
                                entity.setImageNum(JsonUtil.optInt(_json, "img_num"));
                                _list.add(entity);
                            }
                            entities.addAll(_list);
                        }
                    } else {
                        ToastUtil.show(NewMoreActivity.this, message);
                    }
                    // nothing loaded: undo the page advance
                    if (page > 1 && _list.size() == 0) {
                        // For example, an empty reply to page 3 puts page back to 2, so the next
                        // load-more asks for page 3 again.
                        page--;
                    }
                    // A full page of 11 means more may exist, so load-more stays on; a shorter
                    // page tells the adapter the list has ended.
                    if (_list.size() >= 11) {
                        adapter.notifyDataChangedAfterLoadMore(true);
                    } else {
                        adapter.notifyDataChangedAfterLoadMore(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that cannot be parsed is handled like a failed request, and
                    // load-more stays on.
                    if (page > 1) {
                        page--;
                    }
                    adapter.notifyDataChangedAfterLoadMore(true);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Same stale-reply check as onSuccess, so an outdated error neither stops the
                // spinner nor rewinds page.
                if (requestPage != page) {
                    return;
                }
                srlOuter.setRefreshing(false);
                // Errors rewind the page and leave load-more enabled so the user can try again.
                if (page > 1) {
                    page--;
                }
                adapter.notifyDataChangedAfterLoadMore(true);
            }
        });
    }
}
