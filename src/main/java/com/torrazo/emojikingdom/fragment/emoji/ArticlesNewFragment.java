/*
 * Shows the newest articles as a paged list loaded from the server, with pull-to-refresh,
 * load-more, a scroll-to-top button and a button that opens PostsActivity. The page counter is the
 * shared state: refresh resets it to 1 and load-more increments it. An empty or failed page rolls
 * the counter back so the same page is requested again. Each request remembers the page it was
 * made for, and its response is dropped if the counter has moved since. The first load happens
 * only from onActionDone when the list is empty, and the two broadcast receivers registered in
 * initViews are unregistered in onDestroy.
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.adapter.ArticleAdapter;
import com.torrazo.emojikingdom.activity.PostsActivity;
import com.torrazo.emojikingdom.activity.PostsDetailActivity;
import com.torrazo.emojikingdom.base.BaseFragment;
import com.torrazo.emojikingdom.entity.ArticleEntity;
import com.torrazo.emojikingdom.entity.ImageEntity;
import com.torrazo.emojikingdom.network.ApiCallback;
import com.torrazo.emojikingdom.util.JsonUtil;
import com.torrazo.emojikingdom.util.AppPrefs;
import com.torrazo.emojikingdom.util.ToastUtil;
import com.torrazo.emojikingdom.util.LogUtil;
import com.torrazo.emojikingdom.network.EmojiApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载最新文章
 */
public class ArticlesNewFragment extends BaseFragment {
    @BindView(R.id.srlOuter)
    SwipeRefreshLayout srlOuter;
    @BindView(R.id.rvContent)
    RecyclerView rvContent;
    @BindView(R.id.ivToTop)
    ImageView ivToTop;
    @BindView(R.id.ivAddPosts)
    ImageView ivAddPosts;

    /**
     * One-based number of the page last requested; it can drop to 0 when the first page comes back
     * empty.
     */
    private int page = 1;
    /**
     * Used both as the request's pagesize and as the threshold that decides whether more pages may
     * follow.
     */
    private final int pageSize = 12;
    /**
     * Passed to the adapter at creation; the item click handler indexes it directly by adapter
     * position.
     */
    private List<ArticleEntity> articles = new ArrayList<>(); //文章
    private ArticleAdapter adapter;
    private View rootView;
    private View headerView;
    private View footerView;
    private BroadcastReceiver collectReceiver;
    private BroadcastReceiver newMsgReceiver;

    @OnClick(R.id.ivToTop)
    void clickToTop() {
        rvContent.smoothScrollToPosition(0);
    }

    @OnClick(R.id.ivAddPosts)
    void addPosts() {
        startActivity(new Intent(getActivity(), PostsActivity.class));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view and its bindings are kept when the view is recreated, so binding,
        // initViews and receiver registration run only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_list, container, false);
            ButterKnife.bind(this, rootView);
            initViews();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A kept view may still be attached to the previous container, and Android refuses to add
        // a view that already has a parent.
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initViews() {
        // Inflated without a parent because it is attached only later, as an adapter header, when
        // the new-message broadcast finds the flag set.
        headerView = getActivity().getLayoutInflater().inflate(R.layout.layout_head_new_msg, null);
        ivAddPosts.setVisibility(View.VISIBLE);
        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContent.setAdapter(adapter = new ArticleAdapter(getActivity(), articles));
        adapter.setShowUserAvatar(true);
        srlOuter.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts from the first page; the response handler then clears
                // the old list.
                page = 1;
                loadArticles();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The increment and the request are posted so they run after the current callback
                // returns, not inside the adapter's load-more notification.
                rvContent.post(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        loadArticles();
                    }
                });
            }
        });
        adapter.openLoadMore(pageSize, true);
        if (com.torrazo.emojikingdom.config.AppPrefs.isLoadAnimation()) {
            adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        }
        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), PostsDetailActivity.class);
                intent.putExtra("posts_id", articles.get(position).getArticleId());
                startActivity(intent);
            }
        });
        // Inflated against the list's parent for its layout parameters but not attached;
        // loadArticles adds it as the end-of-list footer.
        footerView = getActivity().getLayoutInflater().inflate(R.layout.not_loading, (ViewGroup) rvContent.getParent(), false);

        rvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Captured once; this works because the LinearLayoutManager was set above, before the
            // listener is created.
            private LinearLayoutManager layoutManager = (LinearLayoutManager) rvContent.getLayoutManager();

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // (last + 1) - visible approximates how many items lie above the screen.
                        // With the last visible item at position 10 and 5 children, 11 - 5 = 6 >
                        // 3, so the button shows. It stays hidden while the list is dragging or
                        // settling.
                        if ((lastVisibleItemPosition + 1) - visibleItemCount > 3) {
                            ivToTop.setVisibility(View.VISIBLE);
                        } else {
                            ivToTop.setVisibility(View.INVISIBLE);
                        }
                        break;
                    default:
                        ivToTop.setVisibility(View.INVISIBLE);
                        break;
                }
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction("intent_action_update_collect_artical");
        collectReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (adapter != null) {
                    // Only rebinds the rows already shown; no request is made.
                    adapter.notifyDataSetChanged();
                }
            }
        };
        getActivity().registerReceiver(collectReceiver, filter);

        IntentFilter newMsgFilter = new IntentFilter();
        newMsgFilter.addAction("intent_action_check_has_mag");
        newMsgReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The action only says the flag may have changed, so the header waits for a set
                // flag; the count guard keeps repeated broadcasts from stacking duplicate headers.
                if (com.torrazo.emojikingdom.config.AppPrefs.hasNewMsg() && adapter.getHeaderLayoutCount()==0) {
                    adapter.addHeaderView(headerView);
                }
            }
        };
        getActivity().registerReceiver(newMsgReceiver, newMsgFilter);
    }

    /**
     * 加载最新文章列表
     */
    private void loadArticles() {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        map.put("pagesize", String.valueOf(pageSize));
        if (AppPrefs.isLogin()) {
            map.put("userName", AppPrefs.getUserInfo().getUserName());
        }
        // Snapshot of the page this request is for, compared against the live counter in both
        // callbacks.
        final int requestPage = page;
        EmojiApiClient.requestApi("bqms/api/v2/getArticlesNew", map, new ApiCallback() {
            @Override
            public void onSuccess(String data) {
                // Drops a stale response, e.g. a page-3 load still in flight when a
                // pull-to-refresh has reset the counter to 1.
                if (requestPage != page) {
                    return;
                }
                srlOuter.setRefreshing(false);
                LogUtil.log("mArticles_____", data);
                // A first-page result replaces the list and removes the header and footer, so the
                // footer is re-added below only if this page is short.
                if (page == 1) {
                    articles.clear();
                    adapter.removeAllFooterView();
                    adapter.removeAllHeaderView();
                }
                List<ArticleEntity> newArticles = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int status = jsonObject.getInt("status");
                    String message = jsonObject.getString("message");
                    if (status == 200) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // An empty data array adds nothing, so the response falls through to the
                        // empty-page rollback below.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                ArticleEntity article = new ArticleEntity();
                                article.setArticleId(JsonUtil.optString(obj, "id"));
                                article.setNickName(JsonUtil.optString(obj, "nick_name"));
                                article.setUserName(JsonUtil.optString(obj, "user_name"));
                                article.setCreateTime(JsonUtil.optString(obj, "create_time"));
                                article.setIcon(JsonUtil.optString(obj, "icon"));
                                article.setContent(JsonUtil.optString(obj, "content"));
                                article.setShareUrl(JsonUtil.optString(obj, "share_url"));
                                article.setPraiseNum(JsonUtil.optInt(obj, "praise_num"));
                                article.setFavoriteNum(JsonUtil.optInt(obj, "fav_num"));
                                article.setReplyNum(JsonUtil.optInt(obj, "reply_num"));
                                article.setImgNum(JsonUtil.optInt(obj, "img_num"));
                                // optJSONArray gives null for a missing imgs key, which leaves the
                                // article with an empty, non-null image list.
                                JSONArray emojiArray = obj.optJSONArray("imgs");
                                List<ImageEntity> emojis = new ArrayList<>();
                                if (emojiArray != null && emojiArray.length() > 0) {
                                    for (int j = 0, length = emojiArray.length(); j < length; j++) {
                                        JSONObject ejb = emojiArray.getJSONObject(j);
                                        ImageEntity er = new ImageEntity();
                                        er.setType(JsonUtil.optInt(ejb, "img_type"));
                                        er.setImgUrl(JsonUtil.optString(ejb, "url"));
                                        er.setId(JsonUtil.optString(ejb, "id"));
                                        emojis.add(er);
                                    }
                                }
                                article.setEmojis(emojis);
                                newArticles.add(article);
                            }
                            articles.addAll(newArticles);
                        }
                    } else {
                        ToastUtil.show(getActivity(), message);
                    }
                    // An empty page, including any non-200 status, steps the counter back. An
                    // empty page 4 leaves page at 3, so the next load-more asks for page 4 again.
                    if (page > 0 && newArticles.size() == 0) {
                        page--;
                    }
                    // A full page of 12 keeps load-more enabled. A shorter page disables it and
                    // shows the end footer, which the count check adds only once.
                    if (newArticles.size() >= pageSize) {
                        adapter.notifyDataChangedAfterLoadMore(true);
                    } else {
                        adapter.notifyDataChangedAfterLoadMore(false);
                        if (adapter.getFooterLayoutCount() == 0) {
                            adapter.addFooterView(footerView);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unparsable data rolls the counter back and leaves load-more enabled, so the
                    // same page can be requested again.
                    page--;
                    adapter.notifyDataChangedAfterLoadMore(true);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (requestPage != page) {
                    return;
                }
                // Stops the pull-to-refresh spinner whether the failed request came from a refresh
                // or from load-more.
                srlOuter.setRefreshing(false);
                // The page counter is rolled back and load-more stays enabled so the user can
                // retry.
                if (page > 0) {
                    page--;
                }
                adapter.notifyDataChangedAfterLoadMore(true);
            }
        });
    }

    @Override
    public void onActionDone() {
        super.onActionDone();
        // Loads only when nothing has been shown yet. setRefreshing(true) only shows the spinner
        // and does not fire the refresh listener, so loadArticles is called directly.
        if (articles != null && articles.size() == 0) {
            srlOuter.setRefreshing(true);
            page = 1;
            loadArticles();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks skip any receiver that initViews never registered.
        if (collectReceiver != null) {
            getActivity().unregisterReceiver(collectReceiver);
        }
        if (newMsgReceiver != null) {
            getActivity().unregisterReceiver(newMsgReceiver);
        }
    }

}
