/*
 * Shows the emoji groups of one category, whose id and name come from the intent, in a paged list
 * with pull-to-refresh and load-more. The page field is shared state: refresh and the first load
 * set it to 1, load-more increments it, and loadPage's callbacks step it back when a page brings
 * nothing or fails. loadPage requests the current page, ignores replies for a page that is no
 * longer current, and hands the parsed groups to the adapter, telling it whether more may follow.
 * Tapping a row opens EmojiDetailActivity for that group.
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

/***
 *  分类表情列表页面
 */
public class ClassifyDetailActivity extends BaseActivity {

    @BindView(R.id.tv_headTitle)
    TextView tvTitle;
    @BindView(R.id.srlOuter) SwipeRefreshLayout srlOuter;
    @BindView(R.id.rvContent)RecyclerView rvContent;
    @OnClick(R.id.iv_headLeft)
    void goBack(){
        finish();
    }

    public static final String CLASSIFY_ID = "classify_id";
    public static final String CLASSIFY_NAME = "classify_name";

    private String classifyId,classifyName;

    private EmojiGroupListAdapter adapter;
    private List<EmojiGroupEntity> emojiGroups = new ArrayList<>();
    /**
     * Number of the page requested last, starting at 1. It can drop to 0 after an empty or failed
     * first page, and the next load-more raises it back to 1.
     */
    private int page = 1;
    private final int pageSize = 20;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        ButterKnife.bind(this);

        classifyId = getIntent().getStringExtra(CLASSIFY_ID);
        classifyName = getIntent().getStringExtra(CLASSIFY_NAME);
        tvTitle.setText(classifyName);


        rvContent.setLayoutManager(new LinearLayoutManager(this));
        // emojiGroups is shared with the adapter: item clicks index into it, and loadPage clears
        // it for page 1.
        rvContent.setAdapter(adapter = new EmojiGroupListAdapter(emojiGroups,2));

        srlOuter.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadPage();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The increment and the request run on a later main-thread pass rather than inside
                // the adapter's callback.
                rvContent.post(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        loadPage();
                    }
                });
            }
        });
        // Load-more is enabled with the same pageSize the request asks for. loadPage also uses
        // pageSize to decide whether more pages remain.
        adapter.openLoadMore(pageSize, true);

        //设置加载动画开关
        if (AppPrefs.isLoadAnimation()){
            adapter.openLoadAnimation(2);
        }

        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                Intent intent = new Intent(ClassifyDetailActivity.this,EmojiDetailActivity.class);
                intent.putExtra("emoji_id",emojiGroups.get(i).getEmojiId());
                startActivity(intent);
                MobclickAgent.onEvent(ClassifyDetailActivity.this,"emoji2_click_classify_emojis");
            }
        });

        srlOuter.post(new Runnable() {
            @Override
            public void run() {
                srlOuter.setRefreshing(true);
                page = 1;
                loadPage();
            }
        });
    }

    private void loadPage(){
        HashMap<String,String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
        // The category id goes into the URL path, while paging goes into the parameters.
        String url = String.format("bqms/api/v2/getFaceByCate/%1$s",classifyId);

        // Captures the page this request is for. If refresh or load-more changes page before the
        // reply arrives, the reply is ignored; for example, a page-3 reply that arrives after a
        // refresh back to page 1 is dropped.
        final int requestPage = page;
        EmojiApiClient.requestApi(url, params, new ApiCallback() {
            @Override
            public void onSuccess(String resultStr) {
                if (requestPage != page) {
                    return;
                }
                srlOuter.setRefreshing(false);

                LogUtil.log("NewList_____",resultStr);

                // Page 1 starts from an empty list, so a refresh replaces the rows instead of
                // adding to them.
                if (page == 1){
                    emojiGroups.clear();
                }

                List<EmojiGroupEntity> newList = new ArrayList<EmojiGroupEntity>();
                try {
                    JSONObject resultObj = new JSONObject(resultStr);
                    int status = resultObj.getInt("status");
                    String message = resultObj.getString("message");
                    if (status == 200){
                        JSONArray list = resultObj.getJSONArray("data");
                        if (list != null && list.length()>0){
                            int size = list.length();
                            for (int i=0;i<size;i++){
                                JSONObject itemObj = list.getJSONObject(i);
                                EmojiGroupEntity group = new EmojiGroupEntity();
                                group.setEmojiId(JsonUtil.optString(itemObj,"id"));
                                group.setName(JsonUtil.optString(itemObj,"name"));
                                group.setIcon(JsonUtil.optString(itemObj,"icon"));
                                group.setDescription(JsonUtil.optString(itemObj,"description"));
                                group.setDownloadNum(JsonUtil.optInt(itemObj, "down_num"));
                                group.setImageNum(JsonUtil.optInt(itemObj, "img_num"));
                                newList.add(group);
                            }
                        }
                    } else {
                        ToastUtil.show(ClassifyDetailActivity.this, message);
                    }

                    // An empty result, including one from a non-200 status, steps the page back so
                    // that the next load-more asks for the same page again. If page 3 comes back
                    // empty, page becomes 2, and the next increment requests 3 again.
                    if (page > 0 && newList.size() == 0){
                        page--;
                    }
                    //返回数据不少于pageSize条，则数据尚未加载完，否则，已完毕
                    if(newList.size() >= pageSize) {
                        adapter.notifyDataChangedAfterLoadMore(newList,true);
                    } else {
                        adapter.notifyDataChangedAfterLoadMore(newList,false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed reply is handled like a network error: the page steps back and
                    // load-more stays open.
                    if (page > 0){
                        page--;
                    }
                    adapter.notifyDataChangedAfterLoadMore(true);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (requestPage != page) {
                    return;
                }
                srlOuter.setRefreshing(false);
                // A network error steps the page back, and the adapter is told more data may
                // still exist.
                if (page > 0){
                    page--;
                }
                adapter.notifyDataChangedAfterLoadMore(true);
            }
        });
    }


}
