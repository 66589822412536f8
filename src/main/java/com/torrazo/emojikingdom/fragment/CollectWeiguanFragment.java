/*
 * Shows the logged-in user's favourite articles as a server-paged list of 10 per page, with
 * pull-to-refresh, load-more, and a login prompt when no user is logged in. page is the shared
 * cursor: onRefresh sets it to 1, onLoadMoreRequested increments it, and loadArticles sends it and
 * steps it back when a page brings no rows or fails. Each response is checked against the page it
 * was requested for and dropped if page has changed since. A broadcast receiver, registered in
 * initViews and removed in onDestroy, redraws the list whenever its update action is broadcast.
 */
package com.torrazo.emojikingdom.fragment;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.activity.LoginActivity;
import com.torrazo.emojikingdom.activity.PostsDetailActivity;
import com.torrazo.emojikingdom.adapter.ArticleAdapter;
import com.torrazo.emojikingdom.base.BaseFragment;
import com.torrazo.emojikingdom.entity.ArticleEntity;
import com.torrazo.emojikingdom.entity.ImageEntity;
import com.torrazo.emojikingdom.network.ApiCallback;
import com.torrazo.emojikingdom.network.EmojiApiClient;
import com.torrazo.emojikingdom.util.AppPrefs;
import com.torrazo.emojikingdom.util.JsonUtil;
import com.torrazo.emojikingdom.util.LogUtil;
import com.torrazo.emojikingdom.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 描述：收藏碎语界面
 */
public class CollectWeiguanFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter
        .RequestLoadMoreListener {
    //模拟网络加载需要的时间
    private int refreshDelay = 1000, page = 1;
    /**
     * pageSize sets both the load-more threshold and the size below which a page counts as the
     * last one. The request sends the same value as a literal.
     */
    private final int pageSize = 10;
    @BindView(R.id.collectGroup_swipeLayout)
    SwipeRefreshLayout srlOuter;

    @BindView(R.id.collectGroup_recyclerView)
    RecyclerView collectGroup_recyclerView;

    @BindView(R.id.ll_notFound)
    LinearLayout ll_notFound;

    @BindView(R.id.tvToLogin)
    TextView tvToLogin;

    @BindView(R.id.tv_tip)
    TextView tv_tip;


    private ArticleAdapter adapter;
    private ArrayList<ArticleEntity> articleList;
    /**
     * rootView is kept across onCreateView calls, so the views and loaded articles survive when
     * the fragment's view is recreated.
     */
    private View rootView;
    /**
     * The footer is inflated once in initAdapter and added to the list when a short page marks the
     * end.
     */
    private View footerView;
    /**
     * This flag lets the first onActionDone skip the refresh, because initViews has already loaded
     * the list.
     */
    private boolean isFirstResume = true;

    /**
     * The receiver is kept so that onDestroy can unregister it.
     */
    private BroadcastReceiver receiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_collect_group, container, false);
            ButterKnife.bind(this, rootView);
            initViews();
        } else {
            //缓存的rootView需要判断是否已经被加过parent，
            // 如果有parent需要从parent删除，
            // 要不然会发生这个rootview已经有parent的错误。
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        tv_tip.setText("没有收藏段子！");
        srlOuter.setOnRefreshListener(this);
        collectGroup_recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        articleList = new ArrayList<>();
        initAdapter();
        // The first request starts after initAdapter, so both callbacks find adapter already set.
        loadArticles();
        IntentFilter filter = new IntentFilter();
        filter.addAction("intent_action_update_collect_artical");
        // The receiver only asks the adapter to redraw the items it already holds; it does not
        // reload from the server.
        getActivity().registerReceiver(receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }, filter);
    }

    /**
     * 设置适配器
     */
    private void initAdapter() {
        adapter = new ArticleAdapter(getActivity(), articleList);
        if (com.torrazo.emojikingdom.config.AppPrefs.isLoadAnimation()) {
            adapter.openLoadAnimation(2);
        }
        collectGroup_recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this);
        adapter.openLoadMore(pageSize, true);//开启上拉预加载功能
        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
                        @Override
                        public void onItemClick(View view, int i) {
                            Intent intent = new Intent(getActivity(), PostsDetailActivity.class);
                            intent.putExtra("posts_id", articleList.get(i).getArticleId());
                            startActivity(intent);
                        }
                    }

        );

        // Passing the RecyclerView's parent with attachToRoot set to false gives the footer layout
        // params without adding it to any parent yet.
        footerView = getActivity().getLayoutInflater().inflate(R.layout.not_loading, (ViewGroup) collectGroup_recyclerView
                .getParent(), false);
    }

    /**
     * 加载收藏的段子
     */
    private void loadArticles() {
        if (AppPrefs.isLogin()) {
            HashMap<String, String> map = new HashMap<>();
            map.put("userName", AppPrefs.getUserInfo().getUserName());
            map.put("type", "3");
            map.put("page", page + "");
            map.put("pagesize", "10");

            // requestPage records the page this request is for, and both callbacks drop the
            // response if page has changed since. For example, a load-more for page 3 is dropped
            // when it is answered after a refresh has reset page to 1.
            final int requestPage = page;
            EmojiApiClient.requestApi("bqms/api/v2/findFavorites", map, new ApiCallback() {
                @Override
                public void onSuccess(String response) {
                    if (requestPage != page) {
                        return;
                    }
                    srlOuter.setRefreshing(false);
                    LogUtil.d("mArticles_____", response);
                    // Page 1 is a fresh start, so the earlier rows and the end-of-list footer are
                    // removed before the new rows are added.
                    if (page == 1) {
                        articleList.clear();
                        adapter.removeAllFooterView();
                    }
                    List<ArticleEntity> articles = new ArrayList<>();
                    int status;
                    String message;
                    try {
                        JSONObject json = new JSONObject(response);
                        status = json.getInt("status");
                        message = json.getString("message");
                        switch (status) {
                            case 200:
                                // getJSONArray throws when data is missing or is not an array, and
                                // that lands in the catch below.
                                JSONArray jArticles = json.getJSONArray("data");//数据集合
                                if (jArticles != null && jArticles.length() > 0) {
                                    int size = jArticles.length();
                                    JSONObject jObj;
                                    for (int i = 0; i < size; i++) {
                                        jObj = jArticles.getJSONObject(i);
                                        ArticleEntity article = new ArticleEntity();

                                        article.setArticleId(JsonUtil.optString(jObj, "article_id"));
                                        article.setNickName(JsonUtil.optString(jObj, "nick_name"));
                                        article.setUserName(JsonUtil.optString(jObj, "user_name"));
                                        article.setCreateTime(JsonUtil.optString(jObj, "create_time"));
                                        article.setIcon(JsonUtil.optString(jObj, "icon"));
                                        article.setContent(JsonUtil.optString(jObj, "content"));
                                        article.setShareUrl(JsonUtil.optString(jObj, "share_url"));
                                        article.setPraiseNum(JsonUtil.optInt(jObj, "praise_num"));
                                        article.setFavoriteNum(JsonUtil.optInt(jObj, "fav_num"));
                                        article.setReplyNum(JsonUtil.optInt(jObj, "reply_num"));
                                        article.setImgNum(JsonUtil.optInt(jObj, "img_num"));

                                        // optJSONArray returns null when imgs is absent, which
                                        // leaves the article with an empty image list.
                                        JSONArray jImgs = jObj.optJSONArray("imgs");//图片集合
                                        List<ImageEntity> emojis = new ArrayList<>();
                                        if (jImgs != null && jImgs.length() > 0) {
                                            int sizeImgs = jImgs.length();
                                            JSONObject jObjImg;
                                            for (int j = 0; j < sizeImgs; j++) {
                                                jObjImg = jImgs.getJSONObject(j);
                                                ImageEntity img = new ImageEntity();
                                                img.setType(JsonUtil.optInt(jObjImg, "img_type"));
                                                img.setImgUrl(JsonUtil.optString(jObjImg, "url"));
                                                img.setId(JsonUtil.optString(jObjImg, "id"));
                                                emojis.add(img);
                                            }
                                        }

                                        article.setEmojis(emojis);
                                        articles.add(article);
                                    }
                                    articleList.addAll(articles);
                                }
                                break;
                            default:
                                ToastUtil.show(getActivity(), message);
                        }
                        // An empty page steps page back, so the next load-more asks for the same
                        // page again. For example, if page 3 returns no rows, page becomes 2, and
                        // the next load-more requests 3 again.
                        if (page > 0 && articles.size() == 0) {
                            page--;
                        }

                        // A full page of 10 keeps load-more open. A shorter page closes it and
                        // adds the footer, and the footer-count check keeps the footer from being
                        // added twice.
                        if (articles.size() >= pageSize) {
                            adapter.notifyDataChangedAfterLoadMore(true);
                        } else {
                            adapter.notifyDataChangedAfterLoadMore(false);
                            if (adapter.getFooterLayoutCount() == 0) {
                                adapter.addFooterView(footerView);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();

                        // A malformed response steps page back and leaves load-more open, so the
                        // same page is requested on the next attempt.
                        page--;
                        adapter.notifyDataChangedAfterLoadMore(true);
                    }
                    // The empty state hides the login link, because this branch only runs for a
                    // logged-in user.
                    if (articleList.size() > 0) {
                        srlOuter.setVisibility(View.VISIBLE);
                        ll_notFound.setVisibility(View.GONE);
                    } else {
                        srlOuter.setVisibility(View.GONE);
                        ll_notFound.setVisibility(View.VISIBLE);
                        tv_tip.setText("没有收藏段子！");
                        tvToLogin.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(Throwable t) {
                    // This is the same stale-response check as in onSuccess. A network error then
                    // steps page back and keeps load-more open for a retry.
                    if (requestPage != page) {
                        return;
                    }
                    srlOuter.setRefreshing(false);
                    if (page > 0) {
                        page--;
                    }
                    adapter.notifyDataChangedAfterLoadMore(true);
                }
            });
        } else {
            // Without a login, no request is made; the list is hidden and the prompt is shown with
            // its login link.
            srlOuter.setRefreshing(false);
            srlOuter.setVisibility(View.GONE);
            ll_notFound.setVisibility(View.VISIBLE);
            tv_tip.setText("您需要登录后才能查看！");
            tvToLogin.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        // Unlike the group list, a refresh here resets the cursor and requests at once, with no
        // delay.
        page = 1;
        loadArticles();
    }

    @Override
    public void onLoadMoreRequested() {
        // Posting moves the page change out of the adapter's current callback. The increment is
        // undone in loadArticles if the load brings no rows or fails.
        collectGroup_recyclerView.post(new Runnable() {
            @Override
            public void run() {
                page++;
                loadArticles();
            }
        });
    }

    @OnClick(R.id.tvToLogin)
    void toLogin() {
        startActivity(new Intent(getActivity(), LoginActivity.class));
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume delegates to onActionDone, so the refresh check runs on every resume.
        onActionDone();
        LogUtil.d("---test---", "onResume");
    }

    @Override
    public void onActionDone() {
        super.onActionDone();
        // The first call only clears isFirstResume. Later calls refresh once for each time the
        // preference flag is set, and they clear the flag before refreshing.
        if (AppPrefs.isRefreshCollectWeiguan() && !isFirstResume) {
            AppPrefs.setRefreshCollectWeiguan(false);
            onRefresh();
        } else {
            isFirstResume = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that initViews added, and only when one was registered.
        if (receiver != null) getActivity().unregisterReceiver(receiver);
    }
}
