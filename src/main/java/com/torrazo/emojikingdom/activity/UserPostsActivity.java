/*
 * Shows one user's profile header and a paged list of their posts, with pull-to-refresh, load-more
 * and follow/unfollow. onCreate binds views, builds the adapter over the shared articles list,
 * adds the header through initHeader, then posts a first loadUserInfo and loadArticles. Refresh
 * resets page to 1 and reloads both, while load-more raises page and calls loadArticles; each
 * reply writes into the header views, isFollowed, page and articles, and replies for a page that
 * is no longer current are dropped. A broadcast receiver, registered in onCreate and unregistered
 * in onDestroy, redraws the list and keeps the follow buttons in step with other screens.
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
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.adapter.ArticleAdapter;
import com.torrazo.emojikingdom.base.BaseActivity;
import com.torrazo.emojikingdom.dialog.ConfirmDialog;
import com.torrazo.emojikingdom.entity.ArticleEntity;
import com.torrazo.emojikingdom.entity.ImageEntity;
import com.torrazo.emojikingdom.follow.FollowManager;
import com.torrazo.emojikingdom.network.ApiCallback;
import com.torrazo.emojikingdom.network.EmojiApiClient;
import com.torrazo.emojikingdom.util.AppPrefs;
import com.torrazo.emojikingdom.util.ImageLoader;
import com.torrazo.emojikingdom.util.JsonUtil;
import com.torrazo.emojikingdom.util.LogUtil;
import com.torrazo.emojikingdom.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人发布的帖子列表
 */
public class UserPostsActivity extends BaseActivity {

    /**
     * Intent extra key under which the caller passes the name of the user whose posts are shown;
     * it is read once in onCreate into userName.
     */
    public static final String USER_NAME = "user_name";

    /**
     * These views live in the inflated list header, not the activity layout, so ButterKnife does
     * not bind them; initHeader fills them, and it must run before any load callback writes to
     * them.
     */
    private TextView tvUserName, tvUserSign, tvFollow, tvFollowNum, tvFansNum;

    /**
     * Bound in onCreate by ButterKnife.bind; the binder's unbind sets these back to null.
     */
    @BindView(R.id.rvContent)
    RecyclerView rvContent;
    @BindView(R.id.srlOuter)
    SwipeRefreshLayout srlOuter;
    @BindView(R.id.rlTitle)
    View rlTitle;
    @BindView(R.id.tv_headTitle)
    TextView tvTitle;
    @BindView(R.id.tvTitleFollow)
    TextView tvTitleFollow;

    private ImageView ivBack, ivUserIcon, ivSex;

    private BroadcastReceiver receiver;

    private ArticleAdapter adapter;

    private View emptyView;

    private String userName;

    /**
     * Follow state of the shown user. The user-info reply, the follow broadcast and the follow
     * callbacks set it, and the click handler reads it to choose between follow and unfollow.
     */
    private boolean isFollowed;

    /**
     * One-based number of the page last requested. Refresh sets it to 1 and load-more raises it;
     * failed or empty loads step it back so the same page is asked for again.
     */
    private int page = 1;

    /**
     * Also serves as the has-more threshold: a reply with 12 or more posts keeps load-more on.
     */
    private final int pageSize = 12;

    /**
     * The adapter holds this same list, so loads change it in place instead of replacing it.
     */
    private List<ArticleEntity> articles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_posts);

        // Must follow setContentView, because the bound views are looked up in that layout.
        ButterKnife.bind(this);

        userName = getIntent().getStringExtra(USER_NAME);

        rvContent.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is created here over articles; the load-more setup and initHeader below both
        // need it.
        rvContent.setAdapter(adapter = new ArticleAdapter(this, articles));

        //下拉刷新
        srlOuter.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes the next loadArticles reply clear the list. It also makes
                // any pending load-more reply stale, so that reply is dropped.
                page = 1;

                loadUserInfo();
                loadArticles();
            }
        });

        //上拉加载更多
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The increment and the request run in a later pass of the main thread's queue
                // rather than inside the adapter's callback.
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
        // This AppPrefs is the config class, written out in full because the imported AppPrefs is
        // the util one.
        if (com.torrazo.emojikingdom.config.AppPrefs.isLoadAnimation()) adapter.openLoadAnimation(2);

        //列表点击
        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(UserPostsActivity.this, PostsDetailActivity.class);
                // The position is used directly as an index into articles.
                intent.putExtra("posts_id", articles.get(position).getArticleId());
                startActivity(intent);
            }
        });

        // Inflated without a parent, so its layout params are set by hand below. loadArticles
        // installs it as the adapter's empty view each time page 1 comes back.
        emptyView = LayoutInflater.from(this).inflate(R.layout.layout_list_empty, null);
        ((TextView) emptyView.findViewById(R.id.tvText)).setText("ta还没发布帖子~");
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Must come after the adapter exists and before the loads below, whose callbacks write
        // into the header views.
        initHeader();

        // Posted so the spinner is switched on once the view is attached. The first load then runs
        // like a pull-to-refresh with page at 1.
        srlOuter.post(new Runnable() {
            @Override
            public void run() {
                srlOuter.setRefreshing(true);

                loadUserInfo();
                loadArticles();
            }
        });

        IntentFilter filter = new IntentFilter();
        // Two actions are handled: a collect update only redraws the list, and a follow-state
        // change updates the buttons for a matching user.
        filter.addAction("intent_action_update_collect_artical");
        filter.addAction("intent_action_refresh_follow_state");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if("intent_action_update_collect_artical".equals(intent.getAction())){
                    if(null != adapter){
                        adapter.notifyDataSetChanged();
                    }
                }else if("intent_action_refresh_follow_state".equals(intent.getAction())){
                    String updatedUserName = intent.getStringExtra("user_name");
                    boolean followState = intent.getBooleanExtra("user_is_followed", false);

                    // Only a broadcast about the user shown here changes state; both follow
                    // buttons then get the same text and selected state.
                    if(userName.equals(updatedUserName)){
                        isFollowed = followState;

                        if(isFollowed){
                            tvFollow.setSelected(true);
                            tvFollow.setText(R.string.yiguanzhu);

                            tvTitleFollow.setSelected(true);
                            tvTitleFollow.setText(R.string.yiguanzhu);
                        }else{
                            tvFollow.setSelected(false);
                            tvFollow.setText(R.string.jiaguanzhu);

                            tvTitleFollow.setSelected(false);
                            tvTitleFollow.setText(R.string.jiaguanzhu);
                        }
                    }
                }
            }
        };
        registerReceiver(receiver, filter);

        // Slides the top title bar in once the list scrolls past its first row, and slides it out
        // again when the first row is back in view.
        rvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // The cast holds because a LinearLayoutManager was set on rvContent above.
            LinearLayoutManager layoutManager = (LinearLayoutManager) rvContent.getLayoutManager();

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int childCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstPosition = layoutManager.findFirstVisibleItemPosition();
                // The visibility check keeps the animation from restarting on every scroll event.
                // Example: with a bar 48 px tall, it moves from y = -48 to 0 over 500 ms.
                if (firstPosition > 0 && rlTitle.getVisibility() != View.VISIBLE) {
                    Animation transAction = new TranslateAnimation(0, 0, -1 * rlTitle.getHeight(), 0);
                    transAction.setDuration(500);
                    rlTitle.setAnimation(transAction);
                    rlTitle.setVisibility(View.VISIBLE);
                } else if (firstPosition == 0 && rlTitle.getVisibility() == View.VISIBLE) {

                    Animation transAction = new TranslateAnimation(0, 0, 0, -1 * rlTitle.getHeight());
                    transAction.setDuration(500);
                    rlTitle.setAnimation(transAction);
                    rlTitle.setVisibility(View.GONE);
                }
            }

        });
    }

    @OnClick(R.id.iv_headLeft)
    void back() {
        // Also reached through the listener the binder puts on iv_headLeft.
        finish();
    }

    private void initHeader() {
        // The header is inflated without a parent, so its views are found on it directly and its
        // layout params are set at the end.
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_head_activity_user_posts, null);

        ivBack = (ImageView) headerView.findViewById(R.id.ivBack);
        ivUserIcon = (ImageView) headerView.findViewById(R.id.ivUserIcon);
        ivSex = (ImageView) headerView.findViewById(R.id.iv_sex);
        tvUserName = (TextView) headerView.findViewById(R.id.tvUserName);
        tvUserSign = (TextView) headerView.findViewById(R.id.tvUserSign);
        tvFollow = (TextView) headerView.findViewById(R.id.tvFollow);
        tvFollowNum = (TextView) headerView.findViewById(R.id.tvFollowNum);
        tvFansNum = (TextView) headerView.findViewById(R.id.tvFansNum);

        // One listener is shared by the header's follow button and the title bar's follow button,
        // so both stay in step.
        View.OnClickListener followClicker = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps do nothing when userName is empty; when no one is logged in, a login dialog
                // opens instead.
                if(!TextUtils.isEmpty(userName)){
                    if(AppPrefs.isLogin()){
                        if(!isFollowed){
                            //---follow
                            FollowManager.follow(UserPostsActivity.this, userName, new FollowManager.FollowCallback() {
                                @Override
                                public void onFollowChanged() {
                                    tvFollow.setSelected(true);
                                    tvFollow.setText(R.string.yiguanzhu);

                                    tvTitleFollow.setSelected(true);
                                    tvTitleFollow.setText(R.string.yiguanzhu);

                                    isFollowed = true;

                                    ToastUtil.showToast(UserPostsActivity.this, R.string.guanzhuchenggong);
                                }
                            });
                        }else{
                            //---unfollow
                            FollowManager.unfollow(UserPostsActivity.this, userName, new FollowManager.FollowCallback() {
                                @Override
                                public void onFollowChanged() {
                                    tvFollow.setSelected(false);
                                    tvFollow.setText(R.string.jiaguanzhu);

                                    tvTitleFollow.setSelected(false);
                                    tvTitleFollow.setText(R.string.jiaguanzhu);

                                    isFollowed = false;

                                    ToastUtil.showToast(UserPostsActivity.this, R.string.quxiaoguanzhuchenggong);
                                }
                            });
                        }
                    }else{
                        ConfirmDialog.showLoginRequired(UserPostsActivity.this);
                    }
                }
            }
        };
        tvFollow.setOnClickListener(followClicker);
        tvTitleFollow.setOnClickListener(followClicker);

        //返回
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Both count areas open a list screen for this same user, passing the name under
        // "user_name".
        headerView.findViewById(R.id.llFollow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent follow = new Intent(UserPostsActivity.this, MyFollowActivity.class);
                follow.putExtra("user_name", userName);
                startActivity(follow);
            }
        });
        headerView.findViewById(R.id.llFans).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent fans = new Intent(UserPostsActivity.this, MyFansActivity.class);
                fans.putExtra("user_name", userName);
                startActivity(fans);
            }
        });

        headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Added to the adapter so the profile block scrolls with the posts.
        adapter.addHeaderView(headerView);
    }

    /**
     * 加载用户信息
     */
    private void loadUserInfo() {
        Map<String, String> args = new HashMap<>();
        // The viewer's name is sent only when someone is logged in; user_be_follow always carries
        // the shown user.
        if (AppPrefs.isLogin()) {
            args.put("userName", AppPrefs.getUserInfo().getUserName());
        }
        args.put("user_be_follow", userName);

        EmojiApiClient.requestApi("bqms/api/v2/getUserInfo", args, new ApiCallback() {
            @Override
            public void onSuccess(String data) {
                LogUtil.debug("userposts_____", data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int status = jsonObject.getInt("status");
                    String message = jsonObject.getString("message");

                    // Only status 200 updates the header; any other status shows the server's
                    // message and leaves the header as it was.
                    if (status == 200) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (null != jsonArray && jsonArray.length() > 0) {
                            // Only the first element of the data array is used.
                            JSONObject jsonData = jsonArray.getJSONObject(0);

                            ImageLoader.loadImage(UserPostsActivity.this, ivUserIcon, JsonUtil.optString(jsonData, "icon"), R.drawable.pic_loading_emoji, R.drawable.icon_personal_center);
                            String nickName = JsonUtil.optString(jsonData, "nickName");

                            tvUserName.setText(nickName);

                            // The nickname fills both the header and the sliding title bar.
                            tvTitle.setText(nickName);
                            tvUserSign.setText(JsonUtil.optString(jsonData, "mark"));

                            isFollowed = JsonUtil.optBoolean(jsonData, "is_follow");

                            tvFansNum.setText(JsonUtil.optString(jsonData, "be_follow_num"));
                            tvFollowNum.setText(JsonUtil.optString(jsonData, "follow_num"));

                            if (isFollowed) {
                                tvFollow.setSelected(true);
                                tvFollow.setText(R.string.yiguanzhu);

                                tvTitleFollow.setSelected(true);
                                tvTitleFollow.setText(R.string.yiguanzhu);
                            } else {
                                tvFollow.setSelected(false);
                                tvFollow.setText(R.string.jiaguanzhu);

                                tvTitleFollow.setSelected(false);
                                tvTitleFollow.setText(R.string.jiaguanzhu);
                            }

                            // A sex value of 0 picks unit_nv; any other value picks unit_nan.
                            if(JsonUtil.optInt(jsonData, "sex") == 0){
                                ivSex.setImageResource(R.drawable.unit_nv);
                            }else{
                                ivSex.setImageResource(R.drawable.unit_nan);
                            }
                        }
                    } else {
                        ToastUtil.showMessage(UserPostsActivity.this, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable) {
            }
        });
    }

    /**
     * 帖子列表
     */
    private void loadArticles() {
        Map<String, String> args = new HashMap<>();
        args.put("page", String.valueOf(page));
        args.put("pagesize", String.valueOf(pageSize));
        args.put("userName", userName);

        // The page this request was made for, captured so both callbacks can tell whether they are
        // still current.
        final int requestPage = page;
        EmojiApiClient.requestApi("bqms/api/v2/getArticlesByUserName", args, new ApiCallback() {
            @Override
            public void onSuccess(String data) {
                // Stale replies are dropped. Example: load-more asks for page 3, then the user
                // pulls to refresh, which sets page to 1; the page-3 reply arrives, 3 != 1, and it
                // returns without touching the list or the spinner.
                if (requestPage != page) {
                    return;
                }
                srlOuter.setRefreshing(false);

                LogUtil.debug("mArticles_____", data);

                // A page-1 reply replaces the list, so it is cleared before parsing starts and the
                // empty view is installed.
                if (page == 1) {
                    articles.clear();
                    adapter.setEmptyView(false, true, emptyView);
                }

                // Posts are gathered here and appended only after the whole array parses, so a
                // JSONException part-way through adds none of them.
                List<ArticleEntity> addArticles = new ArrayList<>();

                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int status = jsonObject.getInt("status");
                    String message = jsonObject.getString("message");

                    if (status == 200) {
                        JSONArray jsonArticles = jsonObject.getJSONArray("data");
                        if (null != jsonArticles && jsonArticles.length() > 0) {
                            int articleLen = jsonArticles.length();
                            //解析帖子
                            for (int i = 0; i < articleLen; i++) {
                                JSONObject jsonArticle = jsonArticles.getJSONObject(i);

                                ArticleEntity entity = new ArticleEntity();
                                entity.setArticleId(JsonUtil.optString(jsonArticle, "id"));
                                entity.setNickName(JsonUtil.optString(jsonArticle, "nick_name"));
                                entity.setCreateTime(JsonUtil.optString(jsonArticle, "create_time"));
                                entity.setIcon(JsonUtil.optString(jsonArticle, "icon"));
                                entity.setContent(JsonUtil.optString(jsonArticle, "content"));
                                entity.setShareUrl(JsonUtil.optString(jsonArticle, "share_url"));
                                entity.setPraiseNum(JsonUtil.optInt(jsonArticle, "praise_num"));
                                entity.setFavoriteNum(JsonUtil.optInt(jsonArticle, "fav_num"));
                                entity.setReplyNum(JsonUtil.optInt(jsonArticle, "reply_num"));
                                entity.setImgNum(JsonUtil.optInt(jsonArticle, "img_num"));

                                // imgs is optional; when it is missing or empty, the post gets an
                                // empty image list.
                                JSONArray jsonImgs = jsonArticle.optJSONArray("imgs");
                                List<ImageEntity> addImgs = new ArrayList<>();
                                if (null != jsonImgs && jsonImgs.length() > 0) {
                                    int imgLen = jsonImgs.length();
                                    for (int j = 0; j < imgLen; j++) {
                                        JSONObject jsonImg = jsonImgs.getJSONObject(j);

                                        ImageEntity img = new ImageEntity();

                                        img.setType(JsonUtil.optInt(jsonImg, "img_type"));
                                        img.setImgUrl(JsonUtil.optString(jsonImg, "url"));
                                        img.setId(JsonUtil.optString(jsonImg, "id"));
                                        addImgs.add(img);
                                    }
                                }
                                entity.setEmojis(addImgs);

                                addArticles.add(entity);
                            }

                            articles.addAll(addArticles);
                        }
                    } else {
                        ToastUtil.showMessage(UserPostsActivity.this, message);
                    }

                    // An empty page is stepped back so the next load-more asks for it again.
                    // Example: page 3 returns nothing, so page becomes 2, and the next load-more
                    // raises it to 3 once more.
                    if (page > 0 && addArticles.size() == 0) {
                        page--;
                    }

                    // A full page may have more after it. Example: 12 posts keep load-more on,
                    // while 7 posts turn it off.
                    if (addArticles.size() >= pageSize) {
                        adapter.notifyDataChangedAfterLoadMore(true);
                    } else {
                        adapter.notifyDataChangedAfterLoadMore(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                    // A parse failure also steps the page back and leaves load-more on, so the
                    // same page can be retried.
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

                // A network error also stops the spinner and steps the page back, and load-more is
                // left on so the user can retry.
                if (page > 0) {
                    page--;
                }

                adapter.notifyDataChangedAfterLoadMore(true);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters the receiver that onCreate registered, so it no longer gets broadcasts once
        // the activity is gone.
        if(null != receiver){
            unregisterReceiver(receiver);
        }
    }
}
