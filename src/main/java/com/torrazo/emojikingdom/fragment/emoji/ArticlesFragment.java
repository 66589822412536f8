/*
 * Shows a paged, pull-to-refresh list of articles from the bqms/api/v2/getArticles endpoint,
 * twelve per page. The root view is inflated and set up only once; setupViews connects the
 * adapter, the refresh and load-more listeners, the back-to-top button's scroll-driven visibility
 * and a broadcast receiver. Refresh and the lazy first load both reset page to 1, and load-more
 * increments it. loadArticles then parses the JSON reply into the shared articles list that the
 * adapter displays. The page counter is shared state: a reply is dropped unless it still matches
 * the page it was requested for, and empty or failed pages roll the counter back.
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

public class ArticlesFragment extends BaseFragment {
    @BindView(R.id.srlOuter)
    SwipeRefreshLayout srlOuter;
    @BindView(R.id.rvContent)
    RecyclerView rvContent;
    @BindView(R.id.ivToTop)
    ImageView ivToTop;
    @BindView(R.id.ivAddPosts)
    ImageView ivAddPosts;

    /**
     * Cached across view recreation, so the list, the adapter and the receiver are set up only
     * once per fragment instance.
     */
    private View rootView;
    /**
     * The adapter is built over this instance, so it is changed in place (cleared on page 1,
     * appended otherwise) rather than replaced.
     */
    private List<ArticleEntity> articles = new ArrayList<>();
    private ArticleAdapter adapter;

    /**
     * Page of the next or in-flight request. It can drop to 0 when page 1 comes back empty, and
     * the next load-more then asks for page 1 again.
     */
    private int page = 1;
    /**
     * Sent as pagesize and also used as the threshold: a reply with fewer than 12 articles is
     * treated as the last page.
     */
    private final int pageSize = 12;

    @OnClick(R.id.ivToTop)
    void clickToTop() {
        rvContent.smoothScrollToPosition(0);
    }

    @OnClick(R.id.ivAddPosts)
    void addPosts() {
        Intent intentPosts = new Intent(getActivity(), PostsActivity.class);
        startActivity(intentPosts);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateView can run again for the same instance. Reusing rootView keeps the loaded
        // articles and avoids binding twice or registering the receiver twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_list, container, false);
            ButterKnife.bind(this, rootView);
            setupViews();
        }
        // A reused root may still be attached to its previous container, and Android will not add
        // a view that already has a parent, so it is detached first.
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(rootView);
        }
        return rootView;
    }

    private void setupViews() {
        ivAddPosts.setVisibility(View.VISIBLE);
        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ArticleAdapter(getActivity(), articles);
        rvContent.setAdapter(adapter);
        adapter.setShowUserAvatar(true);
        srlOuter.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from the first page, and the page-1 reply clears the list
                // before appending.
                page = 1;
                loadArticles();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Posted to the RecyclerView's queue, so the increment and the request run after
                // the adapter's callback returns rather than inside it.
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
        // This reads the AppPrefs class in the config package, not the util AppPrefs imported
        // above.
        if (com.torrazo.emojikingdom.config.AppPrefs.isLoadAnimation()) {
            adapter.openLoadAnimation(2);
        }
        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                Intent intentDetail = new Intent(getActivity(), PostsDetailActivity.class);
                // Position i indexes articles directly, so the adapter's rows must map one-to-one
                // onto this list.
                intentDetail.putExtra("posts_id", articles.get(i).getArticleId());
                startActivity(intentDetail);
            }
        });
        // Inflated once and reused. loadArticles attaches it as the end-of-list footer when a
        // short page arrives, and a page-1 reply removes it.
        footerView = getActivity().getLayoutInflater().inflate(R.layout.not_loading, (ViewGroup) rvContent.getParent(), false);
        // Show the back-to-top button only when the list has come to rest a few items down
        rvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private LinearLayoutManager layoutManager = (LinearLayoutManager) rvContent.getLayoutManager();

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int visibleItemCount = layoutManager.getChildCount();
                layoutManager.getItemCount();
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // lastVisibleItem + 1 - visibleItemCount approximates the first visible
                        // position. With item 10 last and 5 rows on screen it is 6, which is above
                        // 3, so the button shows; with item 7 last and 5 rows it is 3, so the
                        // button stays hidden.
                        if (lastVisibleItem + 1 - visibleItemCount > 3) {
                            ivToTop.setVisibility(View.VISIBLE);
                        } else {
                            ivToTop.setVisibility(View.INVISIBLE);
                        }
                        break;
                    // Any non-idle state, such as dragging or settling, hides the button while the
                    // list moves.
                    default:
                        ivToTop.setVisibility(View.INVISIBLE);
                        break;
                }
            }
        });

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("intent_action_update_collect_artical");
        // A broadcast with this action only redraws rows from the current list; nothing is fetched
        // again.
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        };
        // Registered on the host activity and unregistered in onDestroy. Because setupViews runs
        // once per instance, there is a single registration.
        getActivity().registerReceiver(updateReceiver, intentFilter);
    }

    private BroadcastReceiver updateReceiver;

    private View footerView;

    private void loadArticles() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
        if (AppPrefs.isLogin()) {
            params.put("userName", AppPrefs.getUserInfo().getUserName());
        }
        // Snapshot of the page this request is for. Both callbacks ignore the reply when it no
        // longer equals page, for example a page-3 reply that arrives after a refresh has reset
        // page to 1.
        final int requestPage = page;
        EmojiApiClient.requestApi("bqms/api/v2/getArticles", params, new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                // The stale check comes before the refresh spinner is stopped, so a discarded
                // reply leaves the newer request's spinner running.
                if (requestPage != page) {
                    return;
                }
                srlOuter.setRefreshing(false);
                LogUtil.log("mArticles_____", response);
                // Page 1 replaces everything: the old articles and the end-of-list footer are both
                // removed.
                if (page == 1) {
                    articles.clear();
                    adapter.removeAllFooterView();
                }
                List<ArticleEntity> list = new ArrayList<>();
                try {
                    JSONObject jsonArticles = new JSONObject(response);
                    int status = jsonArticles.getInt("status");
                    String message = jsonArticles.getString("message");
                    if (status == 200) {
                        JSONArray data = jsonArticles.getJSONArray("data");
                        if (data != null && data.length() > 0) {
                            int size = data.length();
                            for (int i = 0; i < size; i++) {
                                JSONObject o = data.getJSONObject(i);
                                ArticleEntity article = new ArticleEntity();
                                article.setArticleId(JsonUtil.optString(o, "id"));
                                article.setNickName(JsonUtil.optString(o, "nick_name"));
                                article.setUserName(JsonUtil.optString(o, "user_name"));
                                article.setCreateTime(JsonUtil.optString(o, "create_time"));
                                article.setIcon(JsonUtil.optString(o, "icon"));
                                article.setContent(JsonUtil.optString(o, "content"));
                                article.setShareUrl(JsonUtil.optString(o, "share_url"));
                                article.setPraiseNum(JsonUtil.optInt(o, "praise_num"));
                                article.setFavoriteNum(JsonUtil.optInt(o, "fav_num"));
                                article.setReplyNum(JsonUtil.optInt(o, "reply_num"));
                                article.setImgNum(JsonUtil.optInt(o, "img_num"));
                                JSONArray imgs = o.optJSONArray("imgs");
                                List<ImageEntity> listImgs = new ArrayList<>();
                                // imgs is optional, so an article without it gets an empty image
                                // list, not null.
                                if (imgs != null && imgs.length() > 0) {
                                    int imgSize = imgs.length();
                                    for (int j = 0; j < imgSize; j++) {
                                        JSONObject object_img = imgs.getJSONObject(j);
                                        ImageEntity imageEntity = new ImageEntity();
                                        imageEntity.setType(JsonUtil.optInt(object_img, "img_type"));
                                        imageEntity.setImgUrl(JsonUtil.optString(object_img, "url"));
                                        imageEntity.setId(JsonUtil.optString(object_img, "id"));
                                        listImgs.add(imageEntity);
                                    }
                                }
                                article.setEmojis(listImgs);
                                list.add(article);
                            }
                            // Only a non-empty data array is appended. A status of 200 with no
                            // data leaves list empty, and the rollback below handles it.
                            articles.addAll(list);
                        }
                    } else {
                        // A non-200 status shows the server message and adds nothing, so it also
                        // counts as an empty page.
                        ToastUtil.show(getActivity(), message);
                    }
                    // An empty page undoes the increment so that the next load-more asks for the
                    // same page again. For example, an empty page 3 sets page back to 2, and the
                    // next request is for 3 again.
                    if (page > 0 && list.size() == 0) {
                        page--;
                    }
                    // A full page of 12 or more signals that more may follow. A short page ends
                    // loading and adds the footer; checking the footer count keeps it from being
                    // added twice.
                    if (list.size() >= pageSize) {
                        adapter.notifyDataChangedAfterLoadMore(true);
                    } else {
                        adapter.notifyDataChangedAfterLoadMore(false);
                        if (adapter.getFooterLayoutCount() == 0) {
                            adapter.addFooterView(footerView);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON also rolls the page back, but load-more stays open so the
                    // next scroll retries.
                    page--;
                    adapter.notifyDataChangedAfterLoadMore(true);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (requestPage != page) {
                    return;
                }
                srlOuter.setRefreshing(false);
                // A request error rolls back like an empty page and leaves load-more enabled for a
                // retry.
                if (page > 0)
                    page--;
                adapter.notifyDataChangedAfterLoadMore(true);
            }
        });
    }

    @Override
    public void onActionDone() {
        super.onActionDone();
        // Loads only while the list is empty, so returning to this tab after data has arrived does
        // not refetch. The spinner is turned on by hand because this load was not started by a
        // pull.
        if (articles != null && articles.size() == 0) {
            srlOuter.setRefreshing(true);
            page = 1;
            loadArticles();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before setupViews registered the receiver.
        if (updateReceiver != null) {
            getActivity().unregisterReceiver(updateReceiver);
        }
    }
}
