/*
 * Lists the signed-in user's own posts, twelve per page, with pull-to-refresh, load-more paging,
 * and a tap that opens a post's detail screen. onCreate sets up the adapter and listeners, then
 * posts an initial refresh. Each refresh or load-more changes page and calls loadPosts, whose
 * callback parses the JSON reply into ArticleEntity items appended to articles. Refresh resets
 * page to 1, load-more increments it, and failed or empty loads step it back. A receiver redraws
 * the list when its update action arrives.
 */
package com.torrazo.emojikingdom.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.adapter.ArticleAdapter;
import com.torrazo.emojikingdom.base.BaseActivity;
import com.torrazo.emojikingdom.config.AppPrefs;
import com.torrazo.emojikingdom.entity.ArticleEntity;
import com.torrazo.emojikingdom.entity.ImageEntity;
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

/**
 * 我的帖子
 */

public class MyPostsActivity extends BaseActivity {

    @BindView(R.id.tv_headTitle) TextView tvTitle;
    @BindView(R.id.rvContent) RecyclerView rvContent;
    @BindView(R.id.srlOuter) SwipeRefreshLayout srlOuter;

    /**
     * Read once in onCreate; an empty name makes every loadPosts call return without sending a
     * request.
     */
    private String userName;

    private View emptyView;
    private BroadcastReceiver updateReceiver;

    /**
     * One-based page of the current request; each reply compares its captured requestPage against
     * this field.
     */
    private int page = 1;
    private final int pageSize = 12;//每页显示数量
    /**
     * The adapter holds this same list, so clearing or appending here changes what is shown after
     * a notify call.
     */
    private List<ArticleEntity> articles = new ArrayList<ArticleEntity>();
    private ArticleAdapter articleAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        ButterKnife.bind(this);

        tvTitle.setText("我的帖子");

        userName = com.torrazo.emojikingdom.util.AppPrefs.getUserInfo().getUserName();

        rvContent.setLayoutManager(new LinearLayoutManager(this));
        articleAdapter = new ArticleAdapter(this, articles);
        rvContent.setAdapter(articleAdapter);
        articleAdapter.setDeleteMode(true);
        articleAdapter.setShowState(true);


        srlOuter.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts at page 1, and the page-1 reply then clears the old
                // items.
                page = 1;
                loadPosts();
            }
        });
        articleAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Posted to the list's queue, so the page change and the request run on a later
                // turn of the main thread rather than inside the adapter's callback.
                rvContent.post(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        loadPosts();
                    }
                });
            }
        });
        // Passes pageSize so the adapter's load-more matches the request size; later calls to
        // notifyDataChangedAfterLoadMore decide whether more pages may be requested.
        articleAdapter.openLoadMore(pageSize,true);
        if (AppPrefs.isLoadAnimation()) {
            articleAdapter.openLoadAnimation(2);
        }

        articleAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                Intent intent = new Intent(MyPostsActivity.this, PostsDetailActivity.class);
                // The post id is passed to PostsDetailActivity as the "posts_id" extra.
                intent.putExtra("posts_id", articles.get(i).getArticleId());
                startActivity(intent);
            }
        });

        // Inflated with no parent, so layout params are set explicitly below; it is attached as
        // the adapter's empty view whenever a page-1 reply arrives.
        emptyView = LayoutInflater.from(this).inflate(R.layout.layout_list_empty, null);
        TextView tvEmptyViewText = (TextView) emptyView.findViewById(R.id.tvText);
        tvEmptyViewText.setText("您还没有发布帖子呢~~");
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Posted to the view's queue, so the refresh indicator and the first page-1 load start
        // after onCreate returns.
        srlOuter.post(new Runnable() {
            @Override
            public void run() {
                srlOuter.setRefreshing(true);
                page = 1;
                loadPosts();
            }
        });


        IntentFilter filter = new IntentFilter();
        // A broadcast with this action only redraws the current items; it does not reload them
        // from the server.
        filter.addAction("intent_action_update_collect_artical");
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (articleAdapter != null)
                    articleAdapter.notifyDataSetChanged();
            }
        };
        // Paired with the unregisterReceiver call in onDestroy.
        registerReceiver(updateReceiver, filter);
    }

    @OnClick(R.id.iv_headLeft)
    void back(){
        finish();
    }

    //加载帖子
    private void loadPosts() {
        // Returns before any request when no user name is stored.
        if(TextUtils.isEmpty(userName))  return;

        HashMap<String,String> params = new HashMap<>();
        params.put("page",String.valueOf(page));
        params.put("pagesize",String.valueOf(pageSize));
        params.put("userName",userName);
        // Captures the page this request is for. Both callbacks compare it with the field and drop
        // replies for a page that has since changed, such as a page-2 reply arriving after a
        // refresh has reset page to 1.
        final int requestPage = page;
        EmojiApiClient.requestApi("bqms/api/v2/getArticlesByUserName", params, new ApiCallback() {

            @Override
            public void onSuccess(String response) {
                if (requestPage != page) {
                    return;
                }

                srlOuter.setRefreshing(false);

                LogUtil.log("mArticles_____",response);

                // A page-1 reply replaces the list: the old items are cleared and the empty view
                // is attached, so an empty result shows the placeholder.
                if (page == 1) {
                    articles.clear();
                    articleAdapter.setEmptyView(false, true, emptyView);
                }

                // Holds only this page's items; its size decides whether further pages are
                // requested.
                List <ArticleEntity> mArticles = new ArrayList<ArticleEntity>();

                try {
                    JSONObject json = new JSONObject(response);
                    int status = json.getInt("status");
                    String msg = json.getString("message");
                    // A non-200 reply shows the server message as a toast and adds nothing.
                    if(status == 200){

                        JSONArray list = json.getJSONArray("data");
                        if (list != null && list.length() > 0) {
                            ArticleEntity item;
                            for (int i = 0, len = list.length(); i < len; i++) {

                            JSONObject dec = list.getJSONObject(i);

                            item = new ArticleEntity();
                            item.setArticleId(JsonUtil.optString(dec, "id"));
                            item.setNickName(JsonUtil.optString(dec, "nick_name"));
                            item.setCreateTime(JsonUtil.optString(dec, "create_time"));
                            item.setIcon(JsonUtil.optString(dec, "icon"));
                            item.setContent(JsonUtil.optString(dec, "content"));
                            item.setShareUrl(JsonUtil.optString(dec, "share_url"));
                            item.setPraiseNum(JsonUtil.optInt(dec, "praise_num"));
                            item.setFavoriteNum(JsonUtil.optInt(dec, "fav_num"));
                            item.setReplyNum(JsonUtil.optInt(dec, "reply_num"));
                            item.setImgNum(JsonUtil.optInt(dec, "img_num"));
                            item.setApprove(JsonUtil.optInt(dec,"approve")); // 审核状态

                            JSONArray imgs = dec.optJSONArray("imgs");

                            // A post whose "imgs" array is missing or empty gets an empty image
                            // list.
                            List<ImageEntity> imgArray = new ArrayList<ImageEntity>();
                            if (imgs != null && imgs.length() > 0) {
                                ImageEntity img;
                                for (int j = 0, jen = imgs.length(); j < jen; j++) {

                                    JSONObject imgDec = imgs.getJSONObject(j);

                                    img = new ImageEntity();
                                    img.setType(JsonUtil.optInt(imgDec, "img_type"));
                                    img.setImgUrl(JsonUtil.optString(imgDec, "url"));
                                    img.setId(JsonUtil.optString(imgDec, "id"));
                                    imgArray.add(img);
                                }
                            }
                            item.setEmojis(imgArray);

                            mArticles.add(item);
                            }
                            // Appended only after the whole array parses, so a JSONException
                            // partway through adds none of this page's items.
                            articles.addAll(mArticles);
                        }
                    }else {
                        ToastUtil.showToast(MyPostsActivity.this, msg);
                    }

                    // An empty page steps page back, so the next load-more asks for the same page
                    // again. For example, if page 3 returns nothing, page becomes 2 and the next
                    // load-more requests 3 again; an empty page 1 leaves page at 0.
                    if(page>0 && mArticles.size()==0) {
                        page--;
                    }
                    // A full page of twelve or more items keeps load-more enabled. A shorter page
                    // turns it off; for example, seven items on page 2 ends the paging.
                    if (mArticles.size() >= pageSize) {
                        articleAdapter.notifyDataChangedAfterLoadMore(true);
                    } else {
                        articleAdapter.notifyDataChangedAfterLoadMore(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse failure page is stepped back and load-more stays enabled, so the
                    // same page can be requested again.
                    page--;
                    articleAdapter.notifyDataChangedAfterLoadMore(true);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Stale failures are ignored the same way as stale successes.
                if (requestPage != page) {
                    return;
                }
                srlOuter.setRefreshing(false);
                // A failed request steps page back and leaves load-more enabled, so reaching the
                // end of the list requests that page again.
                if (page > 0) {
                    page--;
                }
                articleAdapter.notifyDataChangedAfterLoadMore(true);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters only when a receiver was created, matching the registerReceiver call in
        // onCreate.
        if (updateReceiver != null)
            unregisterReceiver(updateReceiver);
    }
}
