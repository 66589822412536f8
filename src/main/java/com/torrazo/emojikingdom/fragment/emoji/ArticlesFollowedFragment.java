/*
 * Shows a pull-to-refresh, paged list of articles from the users the signed-in user follows,
 * fetched 12 per page; when nobody is signed in it shows a tip and a login link instead. A shared
 * page counter is reset to 1 by refresh and onActionDone, raised by load-more, and read by
 * loadArticles. Each response is applied only if page still equals the page it was requested for.
 * It is then parsed into ArticleEntity objects that are appended to the list the adapter shares. A
 * broadcast receiver, registered once when the views are built, redraws the list and reloads it if
 * it is empty.
 */
package com.torrazo.emojikingdom.fragment.emoji;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.adapter.ArticleAdapter;
import com.torrazo.emojikingdom.activity.LoginActivity;
import com.torrazo.emojikingdom.activity.PostsActivity;
import com.torrazo.emojikingdom.activity.PostsDetailActivity;
import com.torrazo.emojikingdom.base.BaseFragment;
import com.torrazo.emojikingdom.entity.ArticleEntity;
import com.torrazo.emojikingdom.entity.ImageEntity;
import com.torrazo.emojikingdom.network.ApiCallback;
import com.torrazo.emojikingdom.network.EmojiApiClient;
import com.torrazo.emojikingdom.util.JsonUtil;
import com.torrazo.emojikingdom.util.LogUtil;
import com.torrazo.emojikingdom.util.AppPrefs;
import com.torrazo.emojikingdom.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticlesFollowedFragment extends BaseFragment {

    /**
     * These view fields are filled by ArticlesFollowedFragment$$ViewBinder when ButterKnife.bind
     * runs and are set back to null on unbind.
     */
    @BindView(R.id.srlOuter)
    SwipeRefreshLayout srlOuter;
    @BindView(R.id.rvContent)
    RecyclerView rvContent;
    @BindView(R.id.ivToTop)
    ImageView ivToTop;
    @BindView(R.id.ll_notFound)
    LinearLayout ll_notFound;
    @BindView(R.id.tv_tip)
    TextView tv_tip;
    @BindView(R.id.tvToLogin)
    TextView tvToLogin;
    @BindView(R.id.ivAddPosts)
    ImageView ivAddPosts;

    /**
     * Cached so the layout is inflated, bound and set up once, even when the fragment's view is
     * created again.
     */
    private View rootView;

    /**
     * The adapter holds this same list instance, so it is changed in place with clear and addAll
     * and never replaced.
     */
    private List<ArticleEntity> articles = new ArrayList<>();
    private ArticleAdapter adapter;

    /**
     * One-based page number sent to the server. It can fall to 0 after an empty first page,
     * because loadArticles steps it back on an empty result.
     */
    private int page = 1;
    private final int pageSize = 12;

    private View footerView;
    private BroadcastReceiver updateReceiver;

    @OnClick(R.id.ivToTop)
    void clickToTop() {
        rvContent.smoothScrollToPosition(0);
    }

    @OnClick(R.id.ivAddPosts)
    void addPosts(){
        Intent go = new Intent(getActivity(), PostsActivity.class);
        startActivity(go);
    }

    @OnClick(R.id.tvToLogin)
    void toLogin(){
        Intent go = new Intent(getActivity(), LoginActivity.class);
        startActivity(go);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On later calls the cached view is returned as is, so initViews and the receiver
        // registration run only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_list, container, false);
            ButterKnife.bind(this, rootView);
            initViews();
        }
        // A view can have only one parent, so the cached view is detached from its old container
        // before the framework attaches it again.
        ViewGroup p = (ViewGroup) rootView.getParent();
        if (p != null) {
            p.removeView(rootView);
        }
        return rootView;
    }

    private void initViews() {

        ivAddPosts.setVisibility(View.VISIBLE);

        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ArticleAdapter(getActivity(), articles);
        rvContent.setAdapter(adapter);
        adapter.setShowUserAvatar(true);
        srlOuter.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts from page 1, and the success handler then clears the
                // old list.
                page = 1;
                loadArticles();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Posting moves page++ and the request onto a later turn of the main thread
                // instead of running them inside the adapter's load-more callback.
                rvContent.post(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        loadArticles();
                    }
                });
            }
        });
        // Turns on load-more with the same page size that is sent to the server.
        adapter.openLoadMore(pageSize, true);
        // The flag comes from the config AppPrefs, which is a different class from the imported
        // util AppPrefs used for login state.
        if (com.torrazo.emojikingdom.config.AppPrefs.isLoadAnimation()) {
            adapter.openLoadAnimation(2);
        }
        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent showProgress = new Intent(getActivity(), PostsDetailActivity.class);
                // The position indexes articles directly, which matches because no header views
                // are added to the adapter.
                showProgress.putExtra("posts_id", articles.get(position).getArticleId());
                startActivity(showProgress);
            }
        });
        // Inflated once with the list's parent only to get layout params; it is not attached until
        // a short page shows there is nothing more to load.
        footerView = getActivity().getLayoutInflater().inflate(R.layout.not_loading,
                (ViewGroup) rvContent.getParent(), false);
        rvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            LinearLayoutManager layoutManager = (LinearLayoutManager) rvContent.getLayoutManager();

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                int lastPosition = layoutManager.findLastVisibleItemPosition();
                int lastVisibleCount = layoutManager.getChildCount();
                layoutManager.getItemCount();
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // The left side is about the index of the first visible row. For example,
                        // with rows 6 to 10 on screen, 10 + 1 - 5 = 6 > 3, so the button shows
                        // once scrolling stops.
                        if (lastPosition + 1 - lastVisibleCount > 3) {
                            ivToTop.setVisibility(View.VISIBLE);
                        } else {
                            ivToTop.setVisibility(View.INVISIBLE);
                        }
                        break;
                    default:
                        // The button is hidden for the whole time the list is being dragged or is
                        // settling.
                        ivToTop.setVisibility(View.INVISIBLE);
                        break;
                }
            }
        });

        IntentFilter intentFilter = new IntentFilter();
        // Only broadcasts with this exact action string reach the receiver.
        intentFilter.addAction("intent_action_update_collect_artical");
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // After a redraw, this reloads from page 1 only if the list is still empty.
                onActionDone();
            }
        };
        getActivity().registerReceiver(updateReceiver, intentFilter);
    }

    private void loadArticles() {
        if (AppPrefs.isLogin()) {
            HashMap<String, String> param = new HashMap<>();
            param.put("page", String.valueOf(page));
            param.put("pagesize", String.valueOf(pageSize));
            param.put("userName", AppPrefs.getUserInfo().getUserName());
            // Captured so that late responses are ignored. For example, if a refresh resets page
            // to 1 while the page-3 request is still running, the page-3 result no longer matches
            // and is dropped.
            final int requestPage = page;
            EmojiApiClient.requestApi("bqms/api/v2/getArticlesFollow", param, new ApiCallback() {
                @Override
                public void onSuccess(String response) {
                    if (requestPage != page) {
                        return;
                    }
                    srlOuter.setRefreshing(false);
                    LogUtil.log("mArticles_____", response);
                    // Page 1 replaces the list and removes the end-of-list footer, so load-more
                    // can work again after a refresh.
                    if (page == 1) {
                        articles.clear();
                        adapter.removeAllFooterView();
                    }
                    List<ArticleEntity> moreArticles = new ArrayList<>();
                    try {
                        JSONObject resultObj = new JSONObject(response);
                        int mStatus = resultObj.getInt("status");
                        String mMessage = resultObj.getString("message");
                        if (mStatus == 200) {
                            JSONArray mArticles = resultObj.getJSONArray("data");
                            if (mArticles != null && mArticles.length() > 0) {
                                int mArticlesLenght = mArticles.length();
                                for (int i = 0; i < mArticlesLenght; i++) {
                                    JSONObject mArticle = mArticles.getJSONObject(i);
                                    ArticleEntity article = new ArticleEntity();
                                    article.setArticleId(JsonUtil.optString(mArticle, "id"));
                                    article.setNickName(JsonUtil.optString(mArticle, "nick_name"));
                                    article.setUserName(JsonUtil.optString(mArticle, "user_name"));
                                    article.setCreateTime(JsonUtil.optString(mArticle, "create_time"));
                                    article.setIcon(JsonUtil.optString(mArticle, "icon"));
                                    article.setContent(JsonUtil.optString(mArticle, "content"));
                                    article.setShareUrl(JsonUtil.optString(mArticle, "share_url"));
                                    article.setPraiseNum(JsonUtil.optInt(mArticle, "praise_num"));
                                    article.setFavoriteNum(JsonUtil.optInt(mArticle, "fav_num"));
                                    article.setReplyNum(JsonUtil.optInt(mArticle, "reply_num"));
                                    article.setImgNum(JsonUtil.optInt(mArticle, "img_num"));
                                    // Articles without an imgs array still get an empty emoji list
                                    // rather than none.
                                    JSONArray mImgs = mArticle.optJSONArray("imgs");
                                    List<ImageEntity> imgs = new ArrayList<>();
                                    if (mImgs != null && mImgs.length() > 0) {
                                        int mImgLenght = mImgs.length();
                                        for (int j = 0; j < mImgLenght; j++) {
                                            JSONObject mImg = mImgs.getJSONObject(j);
                                            ImageEntity img = new ImageEntity();
                                            img.setType(JsonUtil.optInt(mImg, "img_type"));
                                            img.setImgUrl(JsonUtil.optString(mImg, "url"));
                                            img.setId(JsonUtil.optString(mImg, "id"));
                                            imgs.add(img);
                                        }
                                    }
                                    article.setEmojis(imgs);
                                    moreArticles.add(article);
                                }
                                articles.addAll(moreArticles);
                            }
                        } else {
                            ToastUtil.show(getActivity(), mMessage);
                        }
                        // An empty page steps the counter back, so the next load-more asks for the
                        // same page again. For example, page 4 returning nothing sets page back to
                        // 3, and the following load-more raises it to 4 again.
                        if (page > 0 && moreArticles.size() == 0) {
                            page--;
                        }
                        // With 12 results more pages may exist, so load-more stays on. With, say,
                        // 5 results it is switched off and the footer is added, at most once
                        // because of the footer count check.
                        if (moreArticles.size() >= pageSize) {
                            adapter.notifyDataChangedAfterLoadMore(true);
                        } else {
                            adapter.notifyDataChangedAfterLoadMore(false);
                            if (adapter.getFooterLayoutCount() == 0) {
                                adapter.addFooterView(footerView);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed body steps back one page and leaves load-more on, so the
                        // same page is requested again next time.
                        page--;
                        adapter.notifyDataChangedAfterLoadMore(true);
                    }
                    // The list stays visible whenever it holds items from earlier pages, even if
                    // this page added none.
                    if (articles.size() > 0) {
                        srlOuter.setVisibility(View.VISIBLE);
                        ll_notFound.setVisibility(View.GONE);
                    } else {
                        srlOuter.setVisibility(View.GONE);
                        ll_notFound.setVisibility(View.VISIBLE);

                        // Sets the empty-list tip and hides the login link, because the user is
                        // signed in here.
                        tv_tip.setText("当前没有您关注的段子！");
                        tvToLogin.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (requestPage != page) {
                        return;
                    }
                    srlOuter.setRefreshing(false);
                    // A failed request steps page back and keeps load-more on, so the next scroll
                    // retries the same page.
                    if (page > 0) {
                        page--;
                    }
                    adapter.notifyDataChangedAfterLoadMore(true);
                }
            });

        } else {//未登录
            // When nobody is signed in, no request is sent. The list is cleared and the tip and
            // login link are shown instead.
            articles.clear();
            srlOuter.setRefreshing(false);
            srlOuter.setVisibility(View.GONE);
            ll_notFound.setVisibility(View.VISIBLE);

            tv_tip.setText("您需要登录后才能查看！");
            tvToLogin.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void onActionDone() {
        super.onActionDone();

        // Loads only when the list is empty, so the items already shown are not thrown away. The
        // spinner is shown before the request starts.
        if (articles != null && articles.size() == 0) {
            srlOuter.setRefreshing(true);
            page = 1;
            loadArticles();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is registered once in initViews, so one unregister matches it.
        if (updateReceiver != null) {
            getActivity().unregisterReceiver(updateReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.log("---test---", "onResume_guanzhu");
    }
}
