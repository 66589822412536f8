/*
 * Shows a paged ranking of emoji groups in a pull-to-refresh list, with a three-column grid of
 * recommended groups in a header above it. A refresh, from the swipe gesture or the one posted at
 * startup, resets page to 1 and fetches both lists. Scrolling to the end raises page and fetches
 * the next ranking page, which is appended. The shared page counter also tells each ranking
 * callback whether its answer is still current, and it is rolled back when a page yields nothing.
 * Tapping an entry in either list opens EmojiDetailActivity with that group's id.
 */
package com.torrazo.emojikingdom.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.analytics.MobclickAgent;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.adapter.EmojiGroupGridAdapter;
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

public class EmojiRankActivity extends BaseActivity {

    @BindView(R.id.srlOuter)
    SwipeRefreshLayout srlOuter;
    @BindView(R.id.rvContent)
    RecyclerView rvContent;
    @BindView(R.id.tv_headTitle)
    TextView tv_headTitle;

    private EmojiGroupListAdapter rankAdapter;
    /**
     * Backing list handed to rankAdapter when it is built; the callbacks change this list in place
     * and then notify the adapter.
     */
    private List<EmojiGroupEntity> rankList = new ArrayList<>();

    private LayoutInflater inflater;
    private View headView;
    private EmojiGroupGridAdapter recommendAdapter;
    /**
     * Backing list of the header grid, emptied and refilled by each successful loadTopRankList
     * answer.
     */
    private List<EmojiGroupEntity> recommendList = new ArrayList<>();

    /**
     * One-based number of the last ranking page asked for: refresh sets it to 1, load-more adds
     * one, and loadRankList's callbacks subtract one when a page fails or comes back empty.
     */
    private int page = 1;
    /**
     * Sent to the server as pagesize and also used as the size at which a returned page counts as
     * full, meaning more may follow.
     */
    private final int pageSize = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emoji_rank);

        // Binding must come after setContentView so the views exist, and before setupViews, which
        // uses them.
        ButterKnife.bind(this);

        setupViews();
    }

    @OnClick(R.id.iv_headLeft)
    void backClick() {
        finish();
    }

    private void setupViews() {
        tv_headTitle.setText(R.string.emoji_tab_paihang);

        rankAdapter = new EmojiGroupListAdapter(rankList, 1);
        rvContent.setLayoutManager(new LinearLayoutManager(this));
        rvContent.setAdapter(rankAdapter);

        srlOuter.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only the ranking is paged; the recommendation header is always fetched whole.
                page = 1;
                loadRankList();//排行列表
                loadTopRankList();//推荐排行
            }
        });

        rankAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The increment and the request run from the list's message queue on a later pass,
                // not inside the adapter's load-more callback.
                rvContent.post(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        loadRankList();
                    }
                });
            }
        });
        rankAdapter.openLoadMore(pageSize, true);
        if (AppPrefs.isLoadAnimation())
            rankAdapter.openLoadAnimation(2);

        rankAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(EmojiRankActivity.this, EmojiDetailActivity.class);
                intent.putExtra("emoji_id", rankList.get(position).getEmojiId());
                startActivity(intent);
                // Both lists report the same analytics event name.
                MobclickAgent.onEvent(EmojiRankActivity.this, "emoji2_click_rank");
            }
        });

        // Must run after rankAdapter exists, because the header is attached to it.
        setupHeadView();

        //首次进入刷新
        srlOuter.post(new Runnable() {
            @Override
            public void run() {
                // Posted so the spinner and the first requests start after onCreate has returned.
                // The spinner stays on until a current ranking answer or error turns it off.
                srlOuter.setRefreshing(true);
                page = 1;
                loadRankList();//排行列表
                loadTopRankList();//推荐排行
            }
        });
    }

    /**
     * listview头部的推荐排行榜
     */
    private void setupHeadView() {
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's own layout params are dropped; the MATCH_PARENT
        // width and WRAP_CONTENT height set below replace them.
        headView = inflater.inflate(R.layout.layout_rank_head, null);

        RecyclerView rvRecom = (RecyclerView) headView.findViewById(R.id.rvRecom);
        rvRecom.setLayoutManager(new GridLayoutManager(this, 3));
        recommendAdapter = new EmojiGroupGridAdapter(recommendList, 1);
        rvRecom.setAdapter(recommendAdapter);
        recommendAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(EmojiRankActivity.this, EmojiDetailActivity.class);
                intent.putExtra("emoji_id", recommendList.get(position).getEmojiId());
                startActivity(intent);
                MobclickAgent.onEvent(EmojiRankActivity.this, "emoji2_click_rank");
            }
        });

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headView.setLayoutParams(params);
        rankAdapter.addHeaderView(headView);
        // Stays hidden until loadTopRankList returns at least one recommendation.
        headView.setVisibility(View.GONE);
    }

    /**
     * 分页获取排行榜
     */
    private void loadRankList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));

        // Captured so each callback can tell whether page has moved on since its request was sent.
        // For example, if page 3 is in flight and the user pulls to refresh, page becomes 1, and
        // the late page-3 answer is dropped by the check below.
        final int requestPage = page;
        EmojiApiClient.requestApi("bqms/api/v2/face/rank", params, new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                if (requestPage != page) {
                    return;
                }
                // Any current answer ends the spinner, whether it came from a refresh or a
                // load-more.
                srlOuter.setRefreshing(false);
                LogUtil.print("ranklist_____", response);
                // Page 1 replaces the list and later pages append to it. The clear happens before
                // parsing, so a page-1 answer that fails to parse leaves the list empty.
                if (page == 1)
                    rankList.clear();
                List<EmojiGroupEntity> reqList = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    String message = jsonObject.getString("message");
                    if (status == 200) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                                JSONObject emojiObj = jsonArray.getJSONObject(i);

                                EmojiGroupEntity emojiGroupEntity = new EmojiGroupEntity();
                                emojiGroupEntity.setEmojiId(JsonUtil.optString(emojiObj, "id"));
                                emojiGroupEntity.setName(JsonUtil.optString(emojiObj, "name"));
                                emojiGroupEntity.setIcon(JsonUtil.optString(emojiObj, "icon"));
                                emojiGroupEntity.setDescription(JsonUtil.optString(emojiObj, "description"));
                                emojiGroupEntity.setDownloadNum(JsonUtil.optInt(emojiObj, "down_num"));
                                emojiGroupEntity.setImageNum(JsonUtil.optInt(emojiObj, "img_num"));

                                reqList.add(emojiGroupEntity);
                            }
                            rankList.addAll(reqList);
                        }
                    } else {
                        ToastUtil.show(EmojiRankActivity.this, message);
                    }

                    // An empty page undoes the increment so the same page number is asked for next
                    // time. This covers both an empty data array and a non-200 status. For
                    // example, page 4 coming back empty sets page to 3, and the next load-more
                    // asks for 4 again.
                    if (page > 0 && reqList.size() == 0) {
                        page--;
                    }
                    // A full page of 30 or more passes true; a shorter page, empty included,
                    // passes false.
                    if (reqList.size() >= pageSize) {
                        rankAdapter.notifyDataChangedAfterLoadMore(true);
                    } else {
                        rankAdapter.notifyDataChangedAfterLoadMore(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure also rolls back the page and passes true, so the same page
                    // can be requested again.
                    page--;
                    rankAdapter.notifyDataChangedAfterLoadMore(true);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (requestPage != page) {
                    return;
                }
                srlOuter.setRefreshing(false);
                // A network error also rolls back the page and, as with a parse failure, leaves
                // load-more enabled so the same page can be requested again.
                if (page > 0)
                    page--;
                rankAdapter.notifyDataChangedAfterLoadMore(true);
            }
        });
    }

    /**
     * 获取推荐排行榜
     */
    private void loadTopRankList() {
        EmojiApiClient.requestApi("bqms/api/v2/getFaceBoard", null, new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtil.print("topranklist_____", response);

                // Cleared before parsing, so a non-200 status or a parse failure leaves the grid
                // empty and the header hidden.
                recommendList.clear();
                List<EmojiGroupEntity> reqList = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    String message = jsonObject.getString("message");
                    if (status == 200) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                                JSONObject emojiObj = jsonArray.getJSONObject(i);

                                EmojiGroupEntity emojiGroupEntity = new EmojiGroupEntity();
                                emojiGroupEntity.setEmojiId(JsonUtil.optString(emojiObj, "face_id"));
                                emojiGroupEntity.setName(JsonUtil.optString(emojiObj, "name"));
                                emojiGroupEntity.setIcon(JsonUtil.optString(emojiObj, "icon"));

                                reqList.add(emojiGroupEntity);
                            }
                            recommendList.addAll(reqList);
                        }
                    } else {
                        ToastUtil.show(EmojiRankActivity.this, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                recommendAdapter.notifyDataSetChanged();
                // The header shows only when at least one recommendation was parsed.
                if (recommendList.size() > 0) {
                    headView.setVisibility(View.VISIBLE);
                } else {
                    headView.setVisibility(View.GONE);
                }
            }

            // A failed request leaves the previous recommendations and the header's visibility
            // unchanged.
            @Override
            public void onError(Throwable e) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, including each return from EmojiDetailActivity.
        MobclickAgent.onEvent(this, "emoji2_click_into_emoji_rank_page");
    }
}
