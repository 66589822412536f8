/*
 * Shows emoji categories, each carrying a few emoji groups, in a paged list with pull-to-refresh
 * and load-more. Refresh resets page to 1 and load-more increments it; both then call
 * loadClassifies, which sends page, page size and faceSize to the category-list endpoint. The
 * callback ignores a response whose page is no longer current and clears the list when page is 1.
 * It parses each category and its "face" groups into entities, appends them and tells the adapter
 * whether more pages may follow. Empty, failed or unparsable responses roll page back so the same
 * page is requested again.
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.analytics.MobclickAgent;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.adapter.ClassifyAdapter;
import com.torrazo.emojikingdom.base.BaseActivity;
import com.torrazo.emojikingdom.config.AppPrefs;
import com.torrazo.emojikingdom.entity.ClassifyEntity;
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

public class EmojiClassifyActivity extends BaseActivity {
    @BindView(R.id.srlOuter)
    SwipeRefreshLayout srlOuter;
    @BindView(R.id.rvContent)
    RecyclerView rvContent;
    @BindView(R.id.tv_headTitle)
    TextView tv_headTitle;

    private ClassifyAdapter adapter;
    /**
     * One-based number of the page most recently requested; each response is checked against it.
     */
    private int page = 1;
    /**
     * Sent as "pagesize", handed to openLoadMore, and used to decide whether a response was a full
     * page.
     */
    private final int pageSize = 20;
    private final int faceSize = 3;
    /**
     * The same list object is given to ClassifyAdapter, so the adapter shows whatever is cleared
     * or appended here after it is notified.
     */
    private List<ClassifyEntity> classifies = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emoji_classify);
        ButterKnife.bind(this);
        initViews();
    }

    @OnClick(R.id.iv_headLeft)
    void backClick() {
        finish();
    }

    private void initViews() {
        tv_headTitle.setText(R.string.emoji_tab_fenlei);
        rvContent.setLayoutManager(new LinearLayoutManager(this));
        rvContent.setAdapter(adapter = new ClassifyAdapter(classifies));
        srlOuter.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadClassifies();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Posting runs the increment and request later on the UI thread rather than inside
                // the adapter's callback.
                rvContent.post(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        loadClassifies();
                    }
                });
            }
        });
        adapter.openLoadMore(pageSize, true);
        if (AppPrefs.isLoadAnimation()) {
            adapter.openLoadAnimation(2);
        }
        // Posted so the spinner and the first load start after the view has been laid out.
        srlOuter.post(new Runnable() {
            @Override
            public void run() {
                srlOuter.setRefreshing(true);
                page = 1;
                loadClassifies();
            }
        });
    }

    private void loadClassifies() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
        params.put("faceSize", String.valueOf(faceSize));
        // Snapshot used to drop stale replies: if page 2 was requested and a refresh then sets
        // page to 1, the page-2 reply sees 2 != 1 and is ignored.
        final int requestPage = page;
        EmojiApiClient.requestApi("bqms/api/v2/category/list", params, new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                if (requestPage != page) {
                    return;
                }
                srlOuter.setRefreshing(false);
                LogUtil.log("classifylist_____", response);
                // Page 1 replaces the list, while later pages append to it.
                if (page == 1) {
                    classifies.clear();
                }
                List<ClassifyEntity> tempData = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    String msg = jsonObject.getString("message");
                    if (status == 200) {
                        // org.json throws when "data" is missing, which sends control to the catch
                        // block.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            int size = jsonArray.length();
                            for (int i = 0; i < size; i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                ClassifyEntity entity = new ClassifyEntity();
                                entity.setClassifyId(JsonUtil.optString(object, "id"));
                                entity.setName(JsonUtil.optString(object, "name"));
                                // A category without a "face" array throws, so none of this
                                // response's categories are added, because addAll runs only after
                                // the loop.
                                JSONArray emojiArray = object.getJSONArray("face");
                                List<EmojiGroupEntity> emojis = new ArrayList<>();
                                if (emojiArray != null && emojiArray.length() > 0) {
                                    for (int y = 0; y < emojiArray.length(); y++) {
                                        JSONObject emojiOb = emojiArray.getJSONObject(y);
                                        EmojiGroupEntity emojiEntity = new EmojiGroupEntity();
                                        emojiEntity.setEmojiId(JsonUtil.optString(emojiOb, "id"));
                                        emojiEntity.setName(JsonUtil.optString(emojiOb, "name"));
                                        emojiEntity.setIcon(JsonUtil.optString(emojiOb, "icon"));
                                        emojiEntity.setDescription(JsonUtil.optString(emojiOb, "description"));
                                        emojiEntity.setDownloadNum(JsonUtil.optInt(emojiOb, "down_num"));
                                        emojiEntity.setImageNum(JsonUtil.optInt(emojiOb, "img_num"));
                                        emojis.add(emojiEntity);
                                    }
                                }
                                entity.setEmojis(emojis);
                                tempData.add(entity);
                            }
                            classifies.addAll(tempData);
                        }
                    } else {
                        ToastUtil.show(EmojiClassifyActivity.this, msg);
                    }
                    // Covers both an empty page and a status other than 200. For example, if page
                    // 3 comes back empty, page drops to 2 and the next load-more asks for page 3
                    // again.
                    if (page > 0 && tempData.size() == 0) {
                        page--;
                    }
                    // A full page of 20 keeps load-more on, while 7 items mark the last page by
                    // passing false.
                    if (tempData.size() >= pageSize) {
                        adapter.notifyDataChangedAfterLoadMore(true);
                    } else {
                        adapter.notifyDataChangedAfterLoadMore(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure rolls the counter back but leaves load-more on, so scrolling
                    // retries the same page.
                    page--;
                    adapter.notifyDataChangedAfterLoadMore(true);
                }
            }

            @Override
            public void onError(Throwable t) {
                // Stale failures are ignored as well, leaving the spinner and the counter to the
                // newer request.
                if (requestPage != page) {
                    return;
                }
                srlOuter.setRefreshing(false);
                // A failed request rolls back the page counter and leaves load more on so it can
                // be retried.
                if (page > 0) {
                    page--;
                }
                adapter.notifyDataChangedAfterLoadMore(true);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records a Umeng analytics event each time the screen comes to the foreground.
        MobclickAgent.onEvent(this, "emoji2_click_into_emoji_classify_page");
    }
}
