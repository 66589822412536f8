/*
 * Lists original emoji groups from the "bqms/api/v2/face/original" endpoint with pull-to-refresh
 * and load-more, and opens EmojiDetailActivity for a tapped group. onCreate sets the title and
 * adapter, then registers refresh (page back to 1), load-more (page plus one) and a posted first
 * load, and each of these ends in loadPage. loadPage asks for page with pageSize items, and its
 * callback parses the reply into EmojiGroupEntity items appended to entities, the list the adapter
 * shows. Empty or failed replies rewind page, and replies for a page that is no longer current are
 * ignored.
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

public class OriginalEmojiListActivity extends BaseActivity {
    @BindView(R.id.srlOuter)
    SwipeRefreshLayout srlOuter;
    @BindView(R.id.rvContent)
    RecyclerView rvContent;
    @BindView(R.id.tv_headTitle)
    TextView tvTitle;
    /**
     * Backs the adapter. The click handler reads it by position, so it has to match what is
     * displayed.
     */
    private List<EmojiGroupEntity> entities = new ArrayList<>();
    private EmojiGroupListAdapter adapter;
    /**
     * Page of the latest request, starting at 1; the rewind checks below let it fall to 0.
     */
    private int page = 1;
    /**
     * Used as the request's pagesize, the adapter's load-more size and the full-page threshold, so
     * these three stay equal.
     */
    private final int pageSize = 20;

    @OnClick(R.id.iv_headLeft)
    void goBack() {
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        ButterKnife.bind(this);
        tvTitle.setText(R.string.xinpin_item_yuanchuangbiaoqin);
        rvContent.setLayoutManager(new LinearLayoutManager(this));
        rvContent.setAdapter(adapter = new EmojiGroupListAdapter(entities, 2));
        srlOuter.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Page 1 makes the response handler clear the list before adding the new items.
                page = 1;
                loadPage();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Posted, so page is advanced and the request sent in a later main-thread message,
                // outside the adapter's callback.
                rvContent.post(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        loadPage();
                    }
                });
            }
        });
        adapter.openLoadMore(pageSize, true);
        if (AppPrefs.isLoadAnimation()) {
            adapter.openLoadAnimation(2);
        }
        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                Intent intent = new Intent(OriginalEmojiListActivity.this, EmojiDetailActivity.class);
                intent.putExtra("emoji_id", entities.get(i).getEmojiId());
                startActivity(intent);
                MobclickAgent.onEvent(OriginalEmojiListActivity.this, "emoji2_click_original");
            }
        });
        // Posted so the spinner and the first request start after onCreate returns.
        srlOuter.post(new Runnable() {
            @Override
            public void run() {
                srlOuter.setRefreshing(true);
                page = 1;
                loadPage();
            }
        });
    }

    private void loadPage() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
        // Snapshot for the stale check: if a refresh resets page to 1 while page 3 is loading, the
        // page 3 reply no longer matches and is ignored.
        final int requestPage = page;
        EmojiApiClient.requestApi("bqms/api/v2/face/original", params, new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                if (requestPage != page) {
                    return;
                }
                srlOuter.setRefreshing(false);
                LogUtil.log("NewList_____", response);
                // The clear happens before parsing, so on page 1 an empty, non-200 or malformed
                // reply leaves the list empty.
                if (page == 1) {
                    entities.clear();
                }
                List<EmojiGroupEntity> _list = new ArrayList<>();
                try {
                    JSONObject json = new JSONObject(response);
                    int status = json.getInt("status");
                    String message = json.getString("message");
                    // A non-200 status shows the server's message and adds no items, so it is
                    // treated below as an empty page.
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
                        ToastUtil.show(OriginalEmojiListActivity.this, message);
                    }
                    // nothing loaded: undo the page advance
                    if (page > 0 && _list.size() == 0) {
                        // Because the check is page > 0, an empty first page drops page to 0. The
                        // next load-more then asks for page 1 again, which also clears the list.
                        page--;
                    }
                    // 20 or more items means another page may exist, so load-more stays on; fewer
                    // ends it, for example 7 items on page 3.
                    if (_list.size() >= pageSize) {
                        adapter.notifyDataChangedAfterLoadMore(true);
                    } else {
                        adapter.notifyDataChangedAfterLoadMore(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that cannot be parsed, including one missing the status, message or
                    // data key, rewinds page like a network error and keeps load-more on.
                    if (page > 0) {
                        page--;
                    }
                    adapter.notifyDataChangedAfterLoadMore(true);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Stale errors are ignored too, so they neither stop the spinner nor change page.
                if (requestPage != page) {
                    return;
                }
                srlOuter.setRefreshing(false);
                // Network errors rewind the page and keep load-more enabled so it can be retried.
                if (page > 0) {
                    page--;
                }
                adapter.notifyDataChangedAfterLoadMore(true);
            }
        });
    }
}
