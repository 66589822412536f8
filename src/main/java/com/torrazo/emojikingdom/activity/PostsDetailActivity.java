/*
 * Shows one post with its images and a paged comment list. It lets the user praise, collect,
 * share, report, follow the author, and post comments or replies. onCreate binds the views, wires
 * pull-to-refresh, load-more, the text watcher and the keyboard listener, adds the header through
 * initHeader, and then starts loadArticle and loadComments together; pull-to-refresh runs the same
 * pair. loadArticle rebuilds the shared article field and calls updateViews, which attaches most
 * header actions; the avatar and follow taps check article for null. The page counter is shared by
 * refresh, load-more and reply, and loadComments uses it to drop stale responses. A receiver
 * registered in onCreate and removed in onDestroy keeps the collect and follow state in step with
 * broadcasts.
 */
package com.torrazo.emojikingdom.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.analytics.MobclickAgent;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.adapter.CommentAdapter;
import com.torrazo.emojikingdom.base.BaseActivity;
import com.torrazo.emojikingdom.database.ArticleDao;
import com.torrazo.emojikingdom.database.CollectArticleDao;
import com.torrazo.emojikingdom.dialog.AccuseDialogActivity;
import com.torrazo.emojikingdom.dialog.ConfirmDialog;
import com.torrazo.emojikingdom.dialog.DiyPopupWindow;
import com.torrazo.emojikingdom.dialog.LoadingDialogManager;
import com.torrazo.emojikingdom.dialog.ShareDialog;
import com.torrazo.emojikingdom.entity.ArticleEntity;
import com.torrazo.emojikingdom.entity.CommentEntity;
import com.torrazo.emojikingdom.entity.ImageEntity;
import com.torrazo.emojikingdom.entity.UserInfo;
import com.torrazo.emojikingdom.follow.FollowManager;
import com.torrazo.emojikingdom.permission.PermissionUtil;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子详情
 */
public class PostsDetailActivity extends BaseActivity {
    /**
     * Injected by ButterKnife.bind in onCreate, so these fields are null before that call.
     */
    @BindView(R.id.tv_headTitle)
    TextView tv_headTitle;
    @BindView(R.id.tv_head_right)
    TextView tv_head_right;
    @BindView(R.id.iv_headRight)
    ImageView ivTitleRight;
    @BindView(R.id.srlOuter)
    SwipeRefreshLayout srlOuter;
    @BindView(R.id.rvContent)
    RecyclerView rvContent;
    @BindView(R.id.etComment)
    EditText etComment;
    @BindView(R.id.tvSend)
    TextView tvSend;
    @BindView(R.id.rlReply)
    RelativeLayout rlReply;

    /**
     * Set only by a successful loadArticle response, which replaces it with a new object each
     * time. It is null before the first response.
     */
    private ArticleEntity article;
    /**
     * Image URLs of the current article, rebuilt in updateViews and handed to photoLayout.
     */
    private ArrayList<String> imageUrls;

    /**
     * Post id read from the POSTS_ID extra. It is sent with every request here and passed to the
     * report screen.
     */
    private String postsId;
    private CommentAdapter adapter;
    /**
     * Backing list shared with adapter. loadComments clears it on page 1 and appends to it on
     * later pages, then notifies the adapter.
     */
    private List<CommentEntity> comments;
    /**
     * Shown by the adapter when comments is empty. It is installed again on each page-1 response.
     */
    private View emptyView;
    /**
     * 1-based page of the most recent comment request. loadComments rolls it back when a page
     * comes back empty or fails.
     */
    private int page = 1;

    /**
     * Comments per request. It is also the page size given to the adapter's load-more and the
     * threshold for a full page in loadComments.
     */
    private final int pageSize = 10;
    private DiyPopupWindow popupMenu;

    /**
     * Header views found in initHeader. They live in the adapter's header, not in the activity
     * layout, so ButterKnife does not bind them.
     */
    private ImageView ivAvatar;
    private TextView tvUsername;
    private TextView tvTime;
    private TextView tvContent;
    private TextView tvShare;
    private TextView tvReply;
    private TextView tvCollect;
    private TextView tvSupport;
    private TextView tvFollow;
    private BGANinePhotoLayout photoLayout;

    /**
     * Request codes passed to PermissionUtil, so onPermissionsGranted knows which action to run
     * again.
     */
    public static final int REQUEST_CODE_SHARE = 22;
    public static final int REQUEST_CODE_PREVIEW_PHOTO = 23;
    /**
     * Index of the tapped image, saved before the permission check so a repeated previewPhotos
     * opens the same image.
     */
    private int previewPosition;

    /**
     * Intent extra key that callers use to pass the post id.
     */
    public static final String POSTS_ID = "posts_id";
    /**
     * Kept so onDestroy can unregister it.
     */
    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_posts_detail);
        ButterKnife.bind(this);

        tv_headTitle.setText("内容详情");
        ivTitleRight.setVisibility(View.VISIBLE);
        ivTitleRight.setImageResource(R.drawable.btn_nav_choose);
        postsId = getIntent().getStringExtra(POSTS_ID);
        comments = new ArrayList<>();

        rvContent.setLayoutManager(new LinearLayoutManager(this));
        // The adapter holds the same comments list, so loadComments changes it in place and then
        // notifies the adapter.
        rvContent.setAdapter(adapter = new CommentAdapter(comments));
        emptyView = LayoutInflater.from(this).inflate(R.layout.layout_list_empty, null);
        ((TextView) emptyView.findViewById(R.id.tvText)).setText("现在没有评论哦，搬个小板凳占座~");
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Pull-to-refresh goes back to page 1 and reloads both the article and the first comment
        // page. The page-1 response then clears the old comments.
        srlOuter.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadArticle();
                loadComments();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The increment and the request run in a later message on the UI thread, not
                // inside the adapter's callback.
                rvContent.post(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        loadComments();
                    }
                });
            }
        });
        // Load-more uses pageSize, so the adapter and loadComments agree on what counts as a full
        // page.
        adapter.openLoadMore(PostsDetailActivity.this.pageSize, true);
        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping a comment turns the input into a reply. The hint names that comment's
                // author, and the CommentEntity goes into etComment's tag, where reply reads it
                // for to_user_id.
                etComment.requestFocus();
                etComment.setHint("回复 " + comments.get(position).getFromNickName() + ":");
                etComment.setTag(comments.get(position));
                etComment.setSelection(etComment.getText().length());
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput opens the keyboard here, because the field has just taken focus
                // for typing.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Send is enabled while the field holds any character, spaces included. reply
                // trims the text and rejects blank input on its own.
                if (TextUtils.isEmpty(etComment.getText().toString())) {
                    tvSend.setEnabled(false);
                } else {
                    tvSend.setEnabled(true);
                }
            }
        });
        // Watches every layout pass of the reply bar to tell when the keyboard has gone, and then
        // drops any pending reply target.
        rlReply.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                rlReply.getWindowVisibleDisplayFrame(rect);
                int screenHeight = rlReply.getRootView().getHeight();
                // heightDifference is how far the root view reaches below the visible frame.
                // Example: root 1920 px with visible bottom 1920 gives 0, which counts as hidden
                // and resets the target. With the keyboard up and bottom at 1100, it gives 820,
                // which is above 200, so nothing changes.
                int heightDifference = screenHeight - rect.bottom;
                // The reset also needs empty text, so a half-typed reply keeps its target when the
                // keyboard closes.
                if (heightDifference <= 200 && TextUtils.isEmpty(etComment.getText().toString())) { //说明键盘隐藏了
                    etComment.setHint("发表评论...");
                    etComment.setTag(null);
                }
            }
        });

        // initHeader must run before the receiver is registered and before any response arrives,
        // because both write to the header views it creates.
        initHeader();
        // The first load is posted to srlOuter, so it runs after onCreate returns. It shows the
        // spinner and starts both requests at once.
        srlOuter.post(new Runnable() {
            @Override
            public void run() {
                srlOuter.setRefreshing(true);
                loadArticle();
                loadComments();
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction("intent_action_update_collect_artical");
        filter.addAction("intent_action_refresh_follow_state");
        // Applies collect and follow changes sent from elsewhere, including this screen's own
        // praise, collect and cancelCollect broadcasts.
        registerReceiver(receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("intent_action_update_collect_artical".equals(intent.getAction())) {
                    // The collect state is read back from CollectArticleDao by postsId, not taken
                    // from the broadcast.
                    if (new CollectArticleDao(PostsDetailActivity.this).exists(postsId)) {
                        tvCollect.setSelected(true);
                    } else {
                        tvCollect.setSelected(false);
                    }
                } else if ("intent_action_refresh_follow_state".equals(intent.getAction())) {
                    String userName = intent.getStringExtra("user_name");
                    final boolean isFollowed = intent.getBooleanExtra("user_is_followed", false);
                    // Applies a follow change only when it concerns this article's author, then
                    // syncs the button's selection and text with the flag.
                    if (article != null && article.getUserName() != null && article.getUserName().equals(userName)) {
                        article.setFollow(isFollowed);
                        if (article.isFollow()) {
                            tvFollow.setSelected(true);
                            tvFollow.setText(R.string.yiguanzhu);
                        } else {
                            tvFollow.setSelected(false);
                            tvFollow.setText(R.string.jiaguanzhu);
                        }
                    }
                }
            }
        }, filter);
    }

    /**
     * Inflates the post header and adds it to the adapter. Only the avatar and follow views get
     * listeners here, because they check article for null; share, photo, praise and collect are
     * wired in updateViews once article exists.
     */
    private void initHeader() {
        final View header = LayoutInflater.from(this).inflate(R.layout.layout_head_posts_detail, null);
        ivAvatar = (ImageView) header.findViewById(R.id.iv_avatar);
        tvUsername = (TextView) header.findViewById(R.id.tv_username);
        tvTime = (TextView) header.findViewById(R.id.tv_time);
        tvContent = (TextView) header.findViewById(R.id.tv_content);
        tvShare = (TextView) header.findViewById(R.id.tvShare);
        tvReply = (TextView) header.findViewById(R.id.tvReply);
        tvCollect = (TextView) header.findViewById(R.id.tvCollect);
        tvSupport = (TextView) header.findViewById(R.id.tvSupport);
        tvFollow = (TextView) header.findViewById(R.id.tvFollow);
        photoLayout = (BGANinePhotoLayout) header.findViewById(R.id.photo);

        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the article loads, or if it has no user name, the tap does nothing.
                if (article != null && !TextUtils.isEmpty(article.getUserName())) {
                    Intent intent = new Intent(PostsDetailActivity.this, UserPostsActivity.class);
                    intent.putExtra("user_name", article.getUserName());
                    startActivity(intent);
                }
            }
        });
        tvFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (article != null && !TextUtils.isEmpty(article.getUserName())) {
                    // Following needs a login. Otherwise the login prompt dialog is shown.
                    if (AppPrefs.isLogin()) {
                        // The current flag chooses between follow and unfollow. The button and the
                        // flag change only when FollowManager calls onFollowChanged.
                        if (!article.isFollow()) {
                            FollowManager.follow(PostsDetailActivity.this, article.getUserName(), new FollowManager.FollowCallback() {
                                @Override
                                public void onFollowChanged() {
                                    tvFollow.setSelected(true);
                                    tvFollow.setText(R.string.yiguanzhu);
                                    article.setFollow(true);
                                    ToastUtil.show(PostsDetailActivity.this, R.string.guanzhuchenggong);
                                }
                            });
                        } else {
                            FollowManager.unfollow(PostsDetailActivity.this, article.getUserName(), new FollowManager.FollowCallback() {
                                @Override
                                public void onFollowChanged() {
                                    tvFollow.setSelected(false);
                                    tvFollow.setText(R.string.jiaguanzhu);
                                    article.setFollow(false);
                                    ToastUtil.show(PostsDetailActivity.this, R.string.quxiaoguanzhuchenggong);
                                }
                            });
                        }
                    } else {
                        ConfirmDialog.showLoginRequired(PostsDetailActivity.this);
                    }
                }
            }
        });
        header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The header becomes the first row of the RecyclerView, above the comments.
        adapter.addHeaderView(header);
    }

    /**
     * Copies the current article into the header views and attaches the share, photo, praise and
     * collect listeners. It runs after each successful loadArticle, and each setter replaces the
     * previous listener instead of adding another.
     */
    private void updateViews() {
        tvUsername.setText(article.getNickName());
        tvTime.setText(article.getCreateTime());
        tvContent.setText(article.getContent());
        // Concatenating with an empty string turns the numeric counts into text for setText.
        tvReply.setText("" + article.getReplyNum());
        tvSupport.setText("" + article.getPraiseNum());
        ImageLoader.loadImage(this, ivAvatar, article.getIcon(), R.drawable.pic_loading_emoji, R.drawable.icon_personal_center);

        // Built in the order of article.getEmojis(), the same list previewPhotos hands to the
        // preview screen. A tapped position therefore points to the same image in both.
        imageUrls = new ArrayList<>();
        for (ImageEntity entity : article.getEmojis()) {
            imageUrls.add(entity.getImgUrl());
        }
        photoLayout.setData(imageUrls);

        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        photoLayout.setDelegate(new BGANinePhotoLayout.Delegate() {
            @Override
            public void onClickNinePhotoItem(BGANinePhotoLayout photoPickerNineGridLayout, View view, int position, String model, List<String> models) {
                previewPosition = position;
                previewPhotos();
            }
        });
        // One praise per article on this device: if ArticleDao already holds the article, the
        // praise button is disabled.
        if (new ArticleDao(this).hasArticle(article.getArticleId())) {
            tvSupport.setEnabled(false);
        } else {
            tvSupport.setEnabled(true);
        }
        tvSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                praise(article, v);
                MobclickAgent.onEvent(PostsDetailActivity.this, "emoji2_click_support_article");
            }
        });
        if (new CollectArticleDao(this).exists(article.getArticleId())) {
            tvCollect.setSelected(true);
        } else {
            tvCollect.setSelected(false);
        }
        // The click checks the DAO again instead of tvCollect's selected state, so the action
        // follows the stored collect state.
        tvCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (new CollectArticleDao(PostsDetailActivity.this).exists(article.getArticleId())) {
                    cancelCollect();
                } else {
                    collect();
                }
            }
        });
        if (article.isFollow()) {
            tvFollow.setSelected(true);
            tvFollow.setText(R.string.yiguanzhu);
        } else {
            tvFollow.setSelected(false);
            tvFollow.setText(R.string.jiaguanzhu);
        }
    }

    /**
     * Runs only when the storage permission is already granted. Otherwise onPermissionsGranted calls
     * this again with previewPosition still set.
     */
    private void previewPhotos() {
        if (PermissionUtil.requestPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE", REQUEST_CODE_PREVIEW_PHOTO)) {
            // The image list goes to PicPreviewActivity through a static field. Only the start
            // index travels in the intent.
            PicPreviewActivity.imgs = article.getEmojis();
            Intent intent = new Intent(PostsDetailActivity.this, PicPreviewActivity.class);
            intent.putExtra("current_position", previewPosition);
            startActivity(intent);
        }
    }

    /**
     * Gated on the same storage permission and retried from onPermissionsGranted. The share image is
     * the first emoji, or an empty string when there are none.
     */
    private void share() {
        if (PermissionUtil.requestPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE", REQUEST_CODE_SHARE)) {
            new ShareDialog(this, article.getContent(), "共" + article.getEmojis().size() + "个表情",
                    article.getShareUrl(), article.getEmojis() != null && article.getEmojis().size() > 0 ?
                    article.getEmojis().get(0).getImgUrl() : "",
                    ShareDialog.TYPE_WEIGUAN, article.getArticleId()).show();
        }
    }

    /**
     * Sends one praise for the given article. The view stays unclickable until the request
     * returns, so a second tap cannot send another praise meanwhile.
     */
    private void praise(final ArticleEntity article, final View view) {
        view.setClickable(false);
        HashMap<String, String> params = new HashMap<>();
        params.put("articles_id", article.getArticleId());
        EmojiApiClient.requestApi("bqms/api/v2/addPraiseNum", params, new ApiCallback() {
            @Override
            public void onSuccess(String result) {
                view.setClickable(true);
                JSONObject jsonObject;
                int status;
                String message;
                try {
                    jsonObject = new JSONObject(result);
                    status = jsonObject.getInt("status");
                    message = jsonObject.getString("message");
                    // On status 200, the count is raised locally instead of reloaded and the
                    // button is disabled. ArticleDao records the article, so updateViews keeps the
                    // button disabled on later loads.
                    if (status == 200) {
                        article.setPraiseNum(article.getPraiseNum() + 1);
                        ((TextView) view).setText("" + article.getPraiseNum());
                        view.setEnabled(false);
                        new ArticleDao(PostsDetailActivity.this).saveArticle(article);
                        // Sends the action the receiver in onCreate listens for, which re-reads
                        // the collect state.
                        sendBroadcast(new Intent("intent_action_update_collect_artical"));
                    } else {
                        // Any other status shows the server's message. A response that is not
                        // valid JSON is only logged, so the count stays as it was.
                        ToastUtil.show(PostsDetailActivity.this, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex) {
                view.setClickable(true);
            }
        });
    }

    /**
     * Adds the article to the user's favorites on the server with type "3" and, on status 200,
     * mirrors it locally. A logged-out user gets the login prompt instead.
     */
    private void collect() {
        if (AppPrefs.isLogin()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("userName", AppPrefs.getUserInfo().getUserName());
            params.put("type", "3");
            params.put("faceId", article.getArticleId());
            EmojiApiClient.requestApi("bqms/api/v2/addFavorites", params, new ApiCallback() {
                @Override
                public void onSuccess(String result) {
                    JSONObject jsonObject;
                    int status;
                    String message;
                    try {
                        jsonObject = new JSONObject(result);
                        status = jsonObject.getInt("status");
                        message = jsonObject.getString("message");
                        if (status == 200) {
                            // After success, the refresh flag, the local DAO row and the favorite
                            // count change together. The broadcast then makes the receiver select
                            // tvCollect.
                            AppPrefs.setRefreshCollectWeiguan(true);
                            new CollectArticleDao(PostsDetailActivity.this).addArticle(article, "");
                            article.setFavoriteNum(article.getFavoriteNum() + 1);
                            ToastUtil.show(PostsDetailActivity.this, R.string.collect_sucess);
                            sendBroadcast(new Intent("intent_action_update_collect_artical"));
                        } else {
                            ToastUtil.show(PostsDetailActivity.this, message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex) {

                }
            });
        } else {
            ConfirmDialog.showLoginRequired(this);
        }
    }

    /**
     * Counterpart of collect. It deletes the favorite on the server, then removes the local row
     * and lowers the count, and the broadcast makes the receiver deselect tvCollect.
     */
    private void cancelCollect() {
        if (AppPrefs.isLogin()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("userName", AppPrefs.getUserInfo().getUserName());
            params.put("type", "3");
            params.put("faceId", article.getArticleId());
            EmojiApiClient.requestApi("bqms/api/v2/delFavorites", params, new ApiCallback() {
                @Override
                public void onSuccess(String result) {
                    JSONObject jsonObject;
                    int status;
                    String message;
                    try {
                        jsonObject = new JSONObject(result);
                        status = jsonObject.getInt("status");
                        message = jsonObject.getString("message");
                        if (status == 200) {
                            AppPrefs.setRefreshCollectWeiguan(true);
                            new CollectArticleDao(PostsDetailActivity.this).deleteByArticleId(article.getArticleId());
                            article.setFavoriteNum(article.getFavoriteNum() - 1);
                            ToastUtil.show(PostsDetailActivity.this, R.string.collect_cancel);
                            sendBroadcast(new Intent("intent_action_update_collect_artical"));
                        } else {
                            ToastUtil.show(PostsDetailActivity.this, message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex) {

                }
            });
        } else {
            ConfirmDialog.showLoginRequired(this);
        }
    }

    @OnClick(R.id.iv_headLeft)
    void back() {
        finish();
    }

    @OnClick(R.id.iv_headRight)
    void clickRinght() {
        // The popup menu is built on the first tap and reused on later taps.
        if (popupMenu == null) {
            popupMenu = new DiyPopupWindow(this, new BaseAdapter() {

                @Override
                public int getCount() {
                    return 1;
                }

                @Override
                public Object getItem(int position) {
                    return null;
                }

                @Override
                public long getItemId(int position) {
                    return 0;
                }

                @Override
                public View getView(int position, View contentView, ViewGroup parent) {
                    ViewHolder holder;
                    if (contentView == null) {
                        holder = new ViewHolder();
                        contentView = LayoutInflater.from(PostsDetailActivity.this).
                                inflate(R.layout.pop_item_diy, null);
                        holder.icon = (ImageView) contentView.findViewById(R.id.iv_icon);
                        holder.type = (TextView) contentView.findViewById(R.id.tv_type);
                        holder.divider = contentView.findViewById(R.id.line);
                        contentView.setTag(holder);
                    } else {
                        holder = (ViewHolder) contentView.getTag();
                    }
                    // getCount is 1, so only position 0 is ever drawn. It hides its divider
                    // because no row follows it.
                    switch (position) {
                        case 0:
                            holder.icon.setImageResource(R.drawable.icon_pop_item_modify_pic);
                            holder.type.setText("举报");
                            break;
                    }
                    if (position == 0) {
                        holder.divider.setVisibility(View.GONE);
                    }

                    return contentView;
                }

                class ViewHolder {
                    ImageView icon;
                    TextView type;
                    View divider;
                }
            }, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (position == 0){
                        Intent intent = new Intent(PostsDetailActivity.this, AccuseDialogActivity.class);
                        // The report screen gets postsId from the intent, so reporting works
                        // before the article has loaded.
                        intent.putExtra("articles_id", postsId);
                        startActivity(intent);
                    }
                    popupMenu.dismiss();
                }
            });
        }
        popupMenu.toggle(ivTitleRight);
    }

    /**
     * Fetches the post by postsId and adds the user name only when logged in. On status 200 it
     * builds a new ArticleEntity, replaces article and calls updateViews.
     */
    private void loadArticle() {
        HashMap<String, String> params = new HashMap<>();
        params.put("articles_id", String.valueOf(postsId));
        if (AppPrefs.isLogin()) {
            params.put("userName", AppPrefs.getUserInfo().getUserName());
        }
        EmojiApiClient.requestApi("bqms/api/v2/getArticlesById", params, new ApiCallback() {
            @Override
            public void onSuccess(String result) {
                // Responses that arrive after the activity has started finishing are ignored, so a
                // closing screen's views are not touched.
                if (PostsDetailActivity.this == null || PostsDetailActivity.this.isFinishing()) {
                    return;
                }
                // The article and comment loads run in parallel, and whichever returns first hides
                // the spinner.
                srlOuter.setRefreshing(false);
                LogUtil.log("postsDetail_____", result);
                JSONObject jsonObject;
                int status;
                String message;
                try {
                    jsonObject = new JSONObject(result);
                    status = jsonObject.getInt("status");
                    message = jsonObject.getString("message");
                    if (status == 200) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        article = new ArticleEntity();
                        article.setArticleId(JsonUtil.optString(data,"id"));
                        article.setNickName(JsonUtil.optString(data,"nick_name"));
                        article.setUserName(JsonUtil.optString(data,"user_name"));
                        article.setCreateTime(JsonUtil.optString(data,"create_time"));
                        article.setIcon(JsonUtil.optString(data,"icon"));
                        article.setContent(JsonUtil.optString(data,"content"));
                        article.setShareUrl(JsonUtil.optString(data,"share_url"));
                        article.setPraiseNum(JsonUtil.optLong(data,"praise_num"));
                        article.setFavoriteNum(JsonUtil.optLong(data,"fav_num"));
                        article.setReplyNum(JsonUtil.optLong(data,"reply_num"));
                        article.setImgNum(JsonUtil.optLong(data,"img_num"));
                        article.setFollow(JsonUtil.optBoolean(data, "is_follow"));

                        // imgs may be missing. A missing or empty array gives an empty, non-null
                        // emoji list, so updateViews and share can iterate it.
                        JSONArray imgs = data.optJSONArray("imgs");
                        List<ImageEntity> imageList = new ArrayList<>();
                        if (imgs != null && imgs.length() > 0) {
                            int length = imgs.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject imgObject = imgs.getJSONObject(i);
                                ImageEntity image = new ImageEntity();
                                image.setType(JsonUtil.optInt(imgObject, "img_type"));
                                image.setImgUrl(JsonUtil.optString(imgObject, "url"));
                                image.setId(JsonUtil.optString(imgObject, "id"));
                                imageList.add(image);
                            }
                        }
                        article.setEmojis(imageList);
                        updateViews();
                    } else {
                        ToastUtil.show(PostsDetailActivity.this, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex) {
                srlOuter.setRefreshing(false);
            }
        });
    }

    private void loadComments() {
        HashMap<String, String> params = new HashMap<>();
        params.put("articles_id", postsId);
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
        // requestPage records which page this request is for, and a response is dropped if page
        // has changed since. Example: load-more sets page to 3 and a refresh then sets it to 1.
        // When the page-3 reply arrives, 3 differs from 1 and it is discarded, so it cannot append
        // to the fresh list.
        final int requestPage = page;
        EmojiApiClient.requestApi("bqms/api/v2/getArticlesReply", params, new ApiCallback() {
            @Override
            public void onSuccess(String result) {
                if (requestPage != page) {
                    return;
                }
                if (PostsDetailActivity.this == null || PostsDetailActivity.this.isFinishing()) {
                    return;
                }
                srlOuter.setRefreshing(false);
                LogUtil.log("comment_____", result);
                // A page-1 response replaces the list. The list is cleared before parsing, even
                // when the status is an error, and the empty view is installed for when no
                // comments follow.
                if (page == 1) {
                    comments.clear();
                    adapter.setEmptyView(false, true, emptyView);
                }
                List<CommentEntity> commentList = new ArrayList<>();
                JSONObject jsonObject;
                int status;
                String message;
                try {
                    jsonObject = new JSONObject(result);
                    status = jsonObject.getInt("status");
                    message = jsonObject.getString("message");
                    if (status == 200) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        if (data != null && data.length() > 0) {
                            int length = data.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject childObject = data.getJSONObject(i);
                                CommentEntity comment = new CommentEntity();
                                comment.setFromUserId(JsonUtil.optString(childObject, "from_user_id"));
                                comment.setFromNickName(JsonUtil.optString(childObject, "from_nick_name"));
                                comment.setToUserId(JsonUtil.optString(childObject, "to_user_id"));
                                comment.setIcon(JsonUtil.optString(childObject, "icon"));
                                comment.setContent(JsonUtil.optString(childObject, "content"));
                                comment.setToNickName(JsonUtil.optString(childObject, "to_nick_name"));
                                comment.setCreateTime(JsonUtil.optString(childObject, "create_time"));
                                commentList.add(comment);
                            }
                            comments.addAll(commentList);
                        }
                    } else {
                        ToastUtil.show(PostsDetailActivity.this, message);
                    }
                    // An empty page undoes the increment, so the next load-more asks for the same
                    // page again. Example: page 3 returns nothing, page becomes 2, and the next
                    // request is page 3 again. From page 1 it drops to 0, so the next load-more
                    // asks for page 1.
                    if (page > 0 && commentList.size() == 0) {
                        page--;
                    }

                    // A full page of 10 or more keeps load-more on. A short page, such as 7
                    // comments, tells the adapter there is nothing more to load.
                    if (commentList.size() >= pageSize) {
                        adapter.notifyDataChangedAfterLoadMore(true);
                    } else {
                        adapter.notifyDataChangedAfterLoadMore(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A response that is not valid JSON rolls the page back and keeps load-more
                    // on, so the same page can be requested again.
                    page--;
                    adapter.notifyDataChangedAfterLoadMore(true);
                }
            }

            @Override
            public void onError(Throwable ex) {
                // A response for a page that is no longer current leaves the spinner and page
                // untouched.
                if (requestPage != page) {
                    return;
                }
                srlOuter.setRefreshing(false);
                // A network error rolls back the page and leaves load-more enabled, so the page
                // can be retried.
                if (page > 0) {
                    page--;
                }
                adapter.notifyDataChangedAfterLoadMore(true);
            }
        });
    }

    @OnClick(R.id.tvSend)
    void reply() {
        // Trimmed, so input of only spaces passes the send button's check but is rejected below.
        final String content = etComment.getText().toString().trim();
        if (AppPrefs.isLogin()) {
            final UserInfo userInfo = AppPrefs.getUserInfo();
            if (TextUtils.isEmpty(content)) {
                ToastUtil.show(this, "您还没有输入内容");
                return;
            }
            HashMap<String, String> params = new HashMap<>();
            Object tag = etComment.getTag();
            if (tag != null && tag instanceof CommentEntity) {
                params.put("to_user_id", ((CommentEntity) tag).getFromUserId());
            }
            params.put("from_user_id", userInfo.getUserName());
            params.put("articles_id", postsId);
            params.put("content", content);
            // Send is disabled and a loading dialog is shown until the request returns, so the
            // same comment cannot be submitted twice meanwhile.
            tvSend.setEnabled(false);
            LoadingDialogManager.getInstance().show(this);
            EmojiApiClient.requestApi("bqms/api/v2/addArticlesReply", params, new ApiCallback() {
                @Override
                public void onSuccess(String result) {
                    tvSend.setEnabled(true);
                    LoadingDialogManager.getInstance().dismiss();
                    JSONObject jsonObject;
                    int status;
                    String message;
                    try {
                        jsonObject = new JSONObject(result);
                        status = jsonObject.getInt("status");
                        message = jsonObject.getString("message");
                        if (status == 200) {
                            // After success the text is cleared, so the keyboard listener resets
                            // the reply target once the keyboard closes. The comments reload from
                            // page 1 so the new one appears.
                            etComment.setText("");
                            etComment.clearFocus();
                            ToastUtil.show(PostsDetailActivity.this, "评论成功！");
                            page = 1;
                            loadComments();
                        } else {
                            ToastUtil.show(PostsDetailActivity.this, message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    tvSend.setEnabled(true);
                    LoadingDialogManager.getInstance().dismiss();
                }
            });
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    @Override
    protected void onPermissionsGranted(int requestCode, String[] permissions) {
        super.onPermissionsGranted(requestCode, permissions);
        if (requestCode == REQUEST_CODE_SHARE) {
            share();
        } else if (requestCode == REQUEST_CODE_PREVIEW_PHOTO) {
            previewPhotos();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver from onCreate, so broadcasts no longer reach this activity's
        // views.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }
}
