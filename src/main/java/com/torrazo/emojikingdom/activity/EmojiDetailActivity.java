/*
 * Shows one emoji group as a grid of images with group-level collect and download buttons, plus a
 * bottom panel that acts on one selected image. onCreate reads the id and its kind from the
 * intent, wires listeners, then posts a refresh into getNetData. parseDetailResponse fills
 * emojiGroup and imageList, records the visit, redraws through refreshView and starts
 * FavoriteStateLoader to read collect flags from local tables. currentPosition indexes the image
 * the panel shows and is read by every per-image action. Collect actions wait for the server when
 * logged in and touch only local tables otherwise.
 */
package com.torrazo.emojikingdom.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.adapter.EmojiAdapter;
import com.torrazo.emojikingdom.base.BaseActivity;
import com.torrazo.emojikingdom.config.AnalyticsEvents;
import com.torrazo.emojikingdom.database.CollectClipDao;
import com.torrazo.emojikingdom.database.CollectGroupDao;
import com.torrazo.emojikingdom.database.DownloadClipDao;
import com.torrazo.emojikingdom.database.DownloadGroupDao;
import com.torrazo.emojikingdom.database.LatelyBrowseDao;
import com.torrazo.emojikingdom.dialog.ConfirmDialog;
import com.torrazo.emojikingdom.dialog.ShareDialog;
import com.torrazo.emojikingdom.dialog.SupportDialog;
import com.torrazo.emojikingdom.entity.DownloadClipEntity;
import com.torrazo.emojikingdom.entity.DownloadGroupEntity;
import com.torrazo.emojikingdom.entity.EmojiGroupEntity;
import com.torrazo.emojikingdom.entity.ImageEntity;
import com.torrazo.emojikingdom.entity.LatelyBrowseEntity;
import com.torrazo.emojikingdom.task.ImageHelper;
import com.torrazo.emojikingdom.network.ApiCallback;
import com.torrazo.emojikingdom.network.EmojiApiClient;
import com.torrazo.emojikingdom.permission.PermissionUtil;
import com.torrazo.emojikingdom.util.AppPrefs;
import com.torrazo.emojikingdom.util.DateParser;
import com.torrazo.emojikingdom.util.ImageLoader;
import com.torrazo.emojikingdom.util.JsonUtil;
import com.torrazo.emojikingdom.util.LogUtil;
import com.torrazo.emojikingdom.util.ScreenUtils;
import com.torrazo.emojikingdom.util.ShareUtil;
import com.torrazo.emojikingdom.util.StatisticsUtil;
import com.torrazo.emojikingdom.util.ToastUtil;
import com.torrazo.emojikingdom.widget.layoutmanager.FullyGridLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表情详情
 */
public class EmojiDetailActivity extends BaseActivity {

    /**
     * Each bound field is assigned by ButterKnife.bind in onCreate, so none may be touched before
     * setContentView and bind have run.
     */
    @BindView(R.id.iv_headRight)
    ImageView iv_headRight;

    @BindView(R.id.tv_headTitle)
    TextView tvTitle;

    @BindView(R.id.rvContent)
    RecyclerView rvContent;

    @BindView(R.id.tvNum)
    TextView tvNum;

    @BindView(R.id.tvCollectGroup)
    TextView tvCollectGroup;

    @BindView(R.id.tvDownloadGroup)
    TextView tvDownloadGroup;

    @BindView(R.id.rlOutter)
    RelativeLayout rlOutter;

    /**
     * The per-image panel; its visibility is the state toggleDialog, hideDialog, share and
     * onBackPressed test to decide what to do.
     */
    @BindView(R.id.llDialog)
    LinearLayout llDialog;

    @BindView(R.id.rlDialogEmoji)
    RelativeLayout rlDialogEmoji;

    @BindView(R.id.ivDialogEmoji)
    ImageView ivDialogEmoji;

    @BindView(R.id.tvDownloadOnePic)
    TextView tvDownloadOnePic;

    @BindView(R.id.tvCollect)
    TextView tvCollect;

    @BindView(R.id.tvQQ)
    TextView tvQQ;

    @BindView(R.id.tvToDiy)
    TextView tvToDiy;

    @BindView(R.id.rlNum)
    RelativeLayout rlNum;

    @BindView(R.id.srlContent)
    SwipeRefreshLayout srlContent;

    /**
     * headView and footview start hidden in onCreate and are shown only by refreshView for author
     * groups.
     */
    @BindView(R.id.headview)
    View headView;

    @BindView(R.id.footview)
    View footview;

    @BindView(R.id.ivHeader)
    ImageView ivHeader;

    @BindView(R.id.tvName)
    TextView tvName;

    /**
     * The Ori buttons are the ones updateGroupCollectButton, downloadGroup and refreshView use
     * when isAuthorGroup is true.
     */
    @BindView(R.id.tvCollectGroupOri)
    TextView tvCollectGroupOri;

    @BindView(R.id.tvDownloadGroupOri)
    TextView tvDownloadGroupOri;

    @BindView(R.id.tvIntro)
    TextView tvIntro;

    @BindView(R.id.tvIntroOpen)
    TextView tvIntroOpen;

    @BindView(R.id.tvAuthor)
    TextView tvAuthor;

    @BindView(R.id.tvCopyright)
    TextView tvCopyright;

    @BindView(R.id.scrollview)
    ScrollView scrollview;

    @BindView(R.id.llAuthor)
    LinearLayout llAuthor;

    /**
     * Carries either a group id or an image id; TYPE_ID says which, and getNetData chooses the
     * endpoint from it.
     */
    public static final String EMOJI_ID = "emoji_id";
    public static final String TYPE_ID = "id_type";//id类型：表情分组 表情图id
    public static final String IS_SHOW_AUTHOR = "is_show_author";//是否显示author
    /**
     * An intent without TYPE_ID is treated as ID_TYPE_EMOJI_GOUP, the default read in onCreate.
     */
    public static final int ID_TYPE_EMOJI_GOUP = 1;//传入表情分组id
    public static final int ID_TYPE_EMOJI_PIC = 2;//传入表情图id
    private int idType;
    private String emojiId;
    /**
     * Stays null until a detail response arrives; share shows no dialog while it is null or empty.
     */
    private String shareUrl;
    /**
     * Group collect state: filled by FavoriteStateLoader, flipped by the collect paths and drawn
     * only by updateGroupCollectButton.
     */
    private boolean groupFav;
    /**
     * Picks which button variant, header and footer refreshView, downloadGroup and
     * updateGroupCollectButton use.
     */
    private boolean isAuthorGroup;//是否是原创作者下的表情
    private boolean showAuthor = true;
    private String authorId;
    private String authorName;
    private String intro;
    private String bannerImg;
    /**
     * Null until the first successful response; share, downloadOnePic, refreshView and the group
     * collect paths dereference it, so they rely on a load having finished.
     */
    private EmojiGroupEntity emojiGroup;
    /**
     * The same list object is given to the adapter in onCreate and is only ever cleared and
     * refilled in place, so notifyDataSetChanged keeps the grid in step.
     */
    private List<ImageEntity> imageList = new ArrayList<>();
    private EmojiAdapter adapter;
    /**
     * Index into imageList of the image the panel shows; grid taps set it and flings move it with
     * wrap-around.
     */
    private int currentPosition;
    /**
     * Bounds for these four drawables are set in onCreate, because setCompoundDrawables draws them
     * at the bounds they already have.
     */
    private Drawable collectDrawable;
    private Drawable collectedDrawable;
    private Drawable expandDrawable;
    private Drawable collapseDrawable;
    private GestureDetector gestureDetector;
    /**
     * Static, so shared by every instance in the process: the first detail screen opened never
     * offers the support dialog, and onCreate clears this afterwards.
     */
    public static boolean isFirstShow = true;
    /**
     * True only while tvIntro shows all its lines; refreshView resets it when it sets new text.
     */
    private boolean introExpanded = false;

    @OnClick(R.id.iv_headRight)
    void shareClick() {
        // Request codes 2 to 5 tie each storage-permission prompt back to its action in
        // onPermissionsGranted. The numbers must stay in step in both places.
        if (PermissionUtil.requestPermission(EmojiDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 5)) {
            share();
        }
    }

    /**
     * Closes the panel first so the share dialog does not stack over it. The subtitle counts
     * loaded images, and the picture is the first image, or the group icon when the list is empty.
     * The analytics event is sent whether or not a dialog appeared.
     */
    private void share() {
        if (!TextUtils.isEmpty(shareUrl)) {

            if (llDialog.getVisibility() == View.VISIBLE) {
                hideDialog();
            }

            ShareDialog dialog = new ShareDialog(EmojiDetailActivity.this, emojiGroup.getName(),
                    "共" + imageList.size() + "个表情", shareUrl,
                    imageList.isEmpty() ? emojiGroup.getIcon() : imageList.get(0).getImgUrl(),
                    ShareDialog.TYPE_EMOJI_GROUP, emojiId);

            dialog.show();
        }
        MobclickAgent.onEvent(this, "emoji2_click_share_group");
    }

    @OnClick(R.id.llDialog)
    void clickDialog() {
        //阻止事件传递
    }

    @OnClick(R.id.iv_headLeft)
    void goBack() {
        finish();
    }

    @OnClick(R.id.ivDialogTopBack)
    void clickDialogTop() {
        hideDialog();
    }

    /**
     * Logged in, the flag and button change only when addFavorites or delFavorites gets a 200
     * answer. Logged out, the flag, the local clip table and the button change at once, and the
     * clip-refresh preference is set. The event and statistic are recorded on every click, before
     * any server answer.
     */
    @OnClick(R.id.tvCollect)
    void collectClick() {
        if (AppPrefs.isLogin()) {
            if (imageList.get(currentPosition).isFav()) {
                delFavorites(false);//取消收藏
            } else {
                addFavorites(false);//添加收藏
            }
        } else {
            if (imageList.get(currentPosition).isFav()) {
                new CollectClipDao(EmojiDetailActivity.this).deleteByImgId(imageList.get(currentPosition).getId());
                imageList.get(currentPosition).setFav(false);
                tvCollect.setText("收藏");
                tvCollect.setCompoundDrawables(null, collectDrawable, null, null);
                ToastUtil.show(EmojiDetailActivity.this, R.string.discollect_emoji_success);
            } else {
                imageList.get(currentPosition).setFav(true);
                new CollectClipDao(EmojiDetailActivity.this).addClip(imageList.get(currentPosition), "3000-01-01 00:00:00");
                tvCollect.setText("已收藏");
                tvCollect.setCompoundDrawables(null, collectedDrawable, null, null);
                ToastUtil.show(EmojiDetailActivity.this, R.string.collect_emoji_success);
            }
            AppPrefs.setRefreshCollectClip(true);
        }
        MobclickAgent.onEvent(this, "emoji2_click_collect_pic");
        StatisticsUtil.recordStatistic(AnalyticsEvents.FACE_IMG_FAV, imageList.get(currentPosition).getId());
    }

    /**
     * Both group collect buttons land here; statistics use emojiId, which is an image id when the
     * screen was opened with ID_TYPE_EMOJI_PIC.
     */
    @OnClick({R.id.tvCollectGroup, R.id.tvCollectGroupOri})
    void collectGroupClick() {
        toggleGroupCollect();
        MobclickAgent.onEvent(this, "emoji2_click_collect_group");
        StatisticsUtil.recordStatistic(AnalyticsEvents.FACE_FAV, emojiId);
    }

    @OnClick(R.id.tvDownloadOnePic)
    void downloadOnePicClick() {
        // A true return runs the download now; otherwise onPermissionsGranted runs it under
        // request code 2 once the permission is granted.
        if (PermissionUtil.requestPermission(EmojiDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 2)) {
            downloadOnePic();
        }
    }

    /**
     * Records the image in the local download table, passes its URL to ImageHelper.downloadImage
     * with rlOutter and the button, then reports one more download to the server. The count uses
     * emojiGroup's id rather than emojiId, since emojiId holds an image id when idType is
     * ID_TYPE_EMOJI_PIC.
     */
    void downloadOnePic() {
        DownloadClipEntity downloadClipEntity = new DownloadClipEntity();
        downloadClipEntity.setIcon(imageList.get(currentPosition).getImgUrl());
        downloadClipEntity.setImg_id(imageList.get(currentPosition).getId());
        downloadClipEntity.setImg_type(imageList.get(currentPosition).getType());
        new DownloadClipDao(EmojiDetailActivity.this).addIfAbsent(downloadClipEntity);

        ImageHelper.downloadImage(EmojiDetailActivity.this, rlOutter, tvDownloadOnePic,
                imageList.get(currentPosition).getImgUrl());

        addDownloadNum(emojiGroup.getEmojiId());

        MobclickAgent.onEvent(this, "emoji2_click_download_pic");
        StatisticsUtil.recordStatistic(AnalyticsEvents.FACE_IMG_DOWN, imageList.get(currentPosition).getId());
    }

    @OnClick({R.id.tvDownloadGroup, R.id.tvDownloadGroupOri})
    void downloadGroupClick() {
        if (PermissionUtil.requestPermission(EmojiDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 3)) {
            downloadGroup();
        }
    }

    /**
     * Does nothing until a response has set emojiGroup. The group row is stored first, and
     * showLabel gets the download button of the layout in use, tvDownloadGroupOri for author
     * groups.
     */
    void downloadGroup() {
        if (emojiGroup != null) {
            DownloadGroupEntity downloadGroupEntity = new DownloadGroupEntity();
            downloadGroupEntity.setIcon(emojiGroup.getIcon());
            downloadGroupEntity.setName(emojiGroup.getName());
            downloadGroupEntity.setDescription(emojiGroup.getDescription());
            downloadGroupEntity.setFace_id(emojiGroup.getEmojiId());
            new DownloadGroupDao(EmojiDetailActivity.this).saveReplacing(downloadGroupEntity);

            if (isAuthorGroup) {
                ImageHelper.showLabel(EmojiDetailActivity.this, rlOutter, tvDownloadGroupOri,
                        emojiGroup.getDownloadUrl(), emojiGroup.getName());
            } else {
                ImageHelper.showLabel(EmojiDetailActivity.this, rlOutter, tvDownloadGroup,
                        emojiGroup.getDownloadUrl(), emojiGroup.getName());
            }

            ToastUtil.show(EmojiDetailActivity.this, "开始下载");

            MobclickAgent.onEvent(this, "emoji2_click_download_group");
            StatisticsUtil.recordStatistic(AnalyticsEvents.FACE_DOWN, emojiId);
        }
    }

    /**
     * Unlike the other image actions, this path asks for no storage permission and goes straight
     * to ShareUtil with the image URL.
     */
    @OnClick(R.id.tvQQ)
    void sharePicToQQ() {
        ShareUtil.shareImageFromUrlToQq(this, imageList.get(currentPosition).getImgUrl(), false);
        MobclickAgent.onEvent(this, "emoji2_send_to_qq");
        StatisticsUtil.recordStatistic(AnalyticsEvents.FACE_IMG_SHARE_QQ, imageList.get(currentPosition).getId());
    }

    @OnClick(R.id.tvWechat)
    void sharePicToWechatClick() {
        if (PermissionUtil.requestPermission(EmojiDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 4)) {
            sharePicToWechat();
        }
    }

    void sharePicToWechat() {
        ShareUtil.shareImageUrlToWechat(this, imageList.get(currentPosition).getImgUrl());
        MobclickAgent.onEvent(this, "emoji2_send_to_wx");
        StatisticsUtil.recordStatistic(AnalyticsEvents.FACE_IMG_SHARE_WECHAT, imageList.get(currentPosition).getId());
    }

    /**
     * authorId comes from the last response; the entry is reachable only when refreshView has
     * shown llAuthor.
     */
    @OnClick(R.id.llAuthor)
    void goToAuthor() {
        Intent intent = new Intent(EmojiDetailActivity.this, AuthorActivity.class);
        intent.putExtra(AuthorActivity.AUTHOR_ID, authorId);
        startActivity(intent);
        MobclickAgent.onEvent(this, "emoji2_click_original_author");
    }

    /**
     * Collapsing always returns to three lines. Expanding happens only when the text is longer
     * than three lines: for five lines maxLines becomes 5 and the label switches to close. At
     * three lines or fewer the toggle is hidden and introExpanded stays false.
     */
    @OnClick({R.id.tvIntro, R.id.tvIntroOpen})
    void openIntro() {
        if (introExpanded) {
            introExpanded = false;
            tvIntro.setMaxLines(3);
            tvIntroOpen.setText(R.string.extend);
            tvIntroOpen.setCompoundDrawables(null, null, expandDrawable, null);
        } else {
            if (tvIntro.getLineCount() <= 3) {
                tvIntroOpen.setVisibility(View.GONE);
            } else {
                introExpanded = true;
                tvIntro.setMaxLines(tvIntro.getLineCount());
                tvIntroOpen.setText(R.string.close);
                tvIntroOpen.setCompoundDrawables(null, null, collapseDrawable, null);
            }
        }
    }

    /**
     * tvToDiy stays disabled until loadDialogImage has a picture, so the editor is only opened
     * with a loaded image URL. Logged-out users get the login prompt instead.
     */
    @OnClick(R.id.tvToDiy)
    void toDiy() {
        if (AppPrefs.isLogin()) {
            Intent intent = new Intent(EmojiDetailActivity.this, DiyMakingFromPicActivity.class);
            intent.putExtra(DiyMakingFromPicActivity.IMG_FROM, DiyMakingFromPicActivity.IMG_FROM_EMOJI);
            intent.putExtra(DiyMakingFromPicActivity.IMG_URL_OR_PATH, imageList.get(currentPosition).getImgUrl());
            startActivity(intent);
        } else {
            ConfirmDialog.showLoginRequired(EmojiDetailActivity.this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emoji_detail);
        ButterKnife.bind(this);

        emojiId = getIntent().getStringExtra(EMOJI_ID);
        // Missing extras fall back to the group id type and to showing the author.
        idType = getIntent().getIntExtra(TYPE_ID, ID_TYPE_EMOJI_GOUP);
        showAuthor = getIntent().getBooleanExtra(IS_SHOW_AUTHOR, true);
        // Recorded before any data loads, using the raw id whatever its type.
        StatisticsUtil.recordStatistic(AnalyticsEvents.FACE_CLICK, emojiId);

        rvContent.setLayoutManager(new FullyGridLayoutManager(this, 4));
        rvContent.setAdapter(adapter = new EmojiAdapter(imageList));
        // This AppPrefs is the config package's class, a different class from the util AppPrefs
        // imported above; load animation, the support dialog flags and start time all come from
        // it.
        if (com.torrazo.emojikingdom.config.AppPrefs.isLoadAnimation()) {
            adapter.openLoadAnimation(2);
        }

        // Shows or replays the panel, sets the collect label from the tapped image, then stores
        // the position; loadDialogImage reads currentPosition, so the assignment must precede it.
        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                toggleDialog();
                if (imageList.get(position).isFav()) {
                    tvCollect.setText("已收藏");
                    tvCollect.setCompoundDrawables(null, collectedDrawable, null, null);
                } else {
                    tvCollect.setText("收藏");
                    tvCollect.setCompoundDrawables(null, collectDrawable, null, null);
                }
                currentPosition = position;
                loadDialogImage();
            }
        });

        srlContent.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getNetData();
            }
        });

        // Touching the outer layout, the scroll view or the grid closes the panel; returning false
        // lets the same touch still scroll or reach the grid items.
        rlOutter.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideDialog();
                return false;
            }
        });

        scrollview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideDialog();
                return false;
            }
        });

        rvContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideDialog();
                return false;
            }
        });

        //手势监听器
        gestureDetector = new GestureDetector(EmojiDetailActivity.this, new SwipeGestureListener());
        // Returning true keeps the panel image receiving the whole DOWN to UP sequence, which
        // GestureDetector needs before it can report a fling.
        rlDialogEmoji.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });

        collectDrawable = getResources().getDrawable(R.drawable.btn_shoucang);
        collectedDrawable = getResources().getDrawable(R.drawable.btn_shoucanged);
        //这一步必须要做,否则不会显示
        collectDrawable.setBounds(0, 0, collectDrawable.getMinimumWidth(), collectDrawable.getMinimumHeight());
        collectedDrawable.setBounds(0, 0, collectedDrawable.getMinimumWidth(), collectedDrawable.getMinimumHeight());

        expandDrawable = getResources().getDrawable(R.drawable.btn_zhankai);
        expandDrawable.setBounds(0, 0, expandDrawable.getMinimumWidth(), expandDrawable.getMinimumHeight());
        collapseDrawable = getResources().getDrawable(R.drawable.btn_shouqi);
        collapseDrawable.setBounds(0, 0, collapseDrawable.getMinimumWidth(), collapseDrawable.getMinimumHeight());

        //监听TextView中的超链接
        tvIntro.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                TextView widget = (TextView) v;
                CharSequence text = widget.getText();
                if (text instanceof Spanned) {
                    Spanned buffer = (Spanned) text;

                    int action = event.getAction();

                    // Only DOWN and UP are examined; both are consumed when over a link, so
                    // TextView's own click, openIntro, does not also run, and the link fires on
                    // UP.
                    if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                        int x = (int) event.getX();
                        int y = (int) event.getY();

                        // Maps the touch into text-layout space: padding removed, scroll added. A
                        // touch at x 120 with 16 pixels of total left padding and no scroll
                        // becomes x 104.
                        x -= widget.getTotalPaddingLeft();
                        y -= widget.getTotalPaddingTop();

                        x += widget.getScrollX();
                        y += widget.getScrollY();

                        Layout layout = widget.getLayout();
                        // Finds the line under y, then the character offset nearest x on that
                        // line; spans covering that offset are the links under the finger.
                        int line = layout.getLineForVertical(y);
                        int off = layout.getOffsetForHorizontal(line, x);

                        ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                        if (link.length != 0) {
                            if (action == MotionEvent.ACTION_UP) {
                                // Only the first span at the offset is fired when several overlap.
                                link[0].onClick(widget);
                            }
                            return true;
                        }

                    }
                }

                // Returning false outside links lets TextView handle the touch itself, so a tap on
                // plain text still reaches openIntro through the click listener.
                return false;
            }
        });

        // The support dialog needs all four: isGoodComment and isShowSupportDialog both false, a
        // non-zero start time, and not the first detail screen opened in this process.
        if (!com.torrazo.emojikingdom.config.AppPrefs.isGoodComment()
                && !com.torrazo.emojikingdom.config.AppPrefs.isShowSupportDialog()
                && com.torrazo.emojikingdom.config.AppPrefs.getSupportDialogStartTime() != 0 && !isFirstShow) {
            long interval = System.currentTimeMillis()
                    - com.torrazo.emojikingdom.config.AppPrefs.getSupportDialogStartTime();//默认三天
            // 3 * 24 * 3600 * 1000 is 259,200,000 ms, three days, still within int range; an
            // interval of exactly that length does not qualify.
            if (interval > 3 * 24 * 3600 * 1000) {
                // Shown half a second after creation, then the show flag that the condition above
                // checks is set.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SupportDialog supportDialog = new SupportDialog(EmojiDetailActivity.this);
                        supportDialog.show();

                        com.torrazo.emojikingdom.config.AppPrefs.setShowSupportDialog(true);
                    }
                }, 500);
            }
        }
        isFirstShow = false;

        // Hidden until refreshView knows whether this is an author group.
        headView.setVisibility(View.GONE);
        footview.setVisibility(View.GONE);
        int ivHeaderHeight = ScreenUtils.getScaledHeight(this, 800, 400);
        ivHeader.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, ivHeaderHeight));

        // Posted to the refresh layout's queue so the spinner is set once the view is attached,
        // then the first load starts; later loads come from pull-to-refresh.
        srlContent.post(new Runnable() {
            @Override
            public void run() {
                srlContent.setRefreshing(true);
                getNetData();
            }
        });
    }

    /**
     * Picks the endpoint by idType; with idType 2 and id 42 the path is
     * bqms/api/v2/getFaceDetailByImgId/42. Both callbacks stop the spinner, and a failed request
     * leaves the screen as it was.
     */
    public void getNetData() {
        String path = "";
        if (idType == ID_TYPE_EMOJI_GOUP) {
            path = String.format("bqms/api/v2/getFaceDetail/%1$s", emojiId);
        } else if (idType == ID_TYPE_EMOJI_PIC) {
            path = String.format("bqms/api/v2/getFaceDetailByImgId/%1$s", emojiId);
        }
        EmojiApiClient.requestApi(path, null, new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                srlContent.setRefreshing(false);

                parseDetailResponse(response);
            }

            @Override
            public void onError(Throwable e) {
                srlContent.setRefreshing(false);
            }
        });
    }

    /**
     * A missing status or message throws before anything is set, and the catch below swallows it.
     * Only status 200 with a data object changes state; any other status shows the server message
     * as a toast.
     */
    private void parseDetailResponse(String response) {
        LogUtil.log("emojiDetail_____", response);
        List<ImageEntity> listImage = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(response);
            int status = obj.getInt("status");
            String message = obj.getString("message");
            if (status == 200) {
                JSONObject dataObject = JsonUtil.optJSONObject(obj, "data");
                if (dataObject != null) {
                    shareUrl = JsonUtil.optString(dataObject, "share_url");

                    // A fresh group entity replaces the previous one on every successful refresh.
                    emojiGroup = new EmojiGroupEntity();
                    emojiGroup.setEmojiId(JsonUtil.optString(dataObject, "id"));
                    emojiGroup.setName(JsonUtil.optString(dataObject, "name"));
                    emojiGroup.setDownloadUrl(JsonUtil.optString(dataObject, "zip_url"));
                    emojiGroup.setDescription(JsonUtil.optString(dataObject, "description"));
                    emojiGroup.setIcon(JsonUtil.optString(dataObject, "icon"));

                    isAuthorGroup = JsonUtil.optInt(dataObject, "is_author") == 1;
                    bannerImg = JsonUtil.optString(dataObject, "banner_img");
                    authorId = JsonUtil.optString(dataObject, "author_id");
                    authorName = JsonUtil.optString(dataObject, "author_name");
                    // intro reads the same description key as the group entity above.
                    intro = JsonUtil.optString(dataObject, "description");

                    // Runs before the images are parsed, so a visit is recorded on every
                    // successful load, refreshes included, even if the image array later fails to
                    // parse.
                    saveLatelyBrowse();

                    JSONArray arr = JsonUtil.optJSONArray(dataObject, "img_url");
                    // A missing or empty img_url array keeps the previous images and grid instead
                    // of clearing them.
                    if (arr != null && arr.length() > 0) {
                        int len = arr.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject jsonObject = arr.getJSONObject(i);

                            ImageEntity entity = new ImageEntity();
                            entity.setType(JsonUtil.optInt(jsonObject, "img_type"));
                            entity.setImgUrl(JsonUtil.optString(jsonObject, "url"));
                            entity.setId(JsonUtil.optString(jsonObject, "id"));
                            entity.setFav(JsonUtil.optBoolean(jsonObject, "is_fav"));
                            listImage.add(entity);
                        }

                        // Refilled in place rather than replaced, because the adapter holds this
                        // same list.
                        imageList.clear();
                        imageList.addAll(listImage);
                        adapter.notifyDataSetChanged();
                    }

                    // Runs after the list is refilled, since the count label reads
                    // imageList.size().
                    refreshView();

                    //对表情图收藏及表情组收藏状态进行初始化
                    new FavoriteStateLoader().execute(0);
                }
            } else {
                ToastUtil.show(EmojiDetailActivity.this, message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void refreshView() {

        // A response can arrive after the screen has begun closing; views are then left alone.
        if (!isFinishing()) {
            tvTitle.setText(emojiGroup.getName());
            iv_headRight.setVisibility(View.VISIBLE);
            iv_headRight.setImageResource(R.drawable.nav_share);

            // Marks the layout's download button as downloaded when the group's id is already in
            // the local download table.
            if (new DownloadGroupDao(EmojiDetailActivity.this).exists(emojiGroup.getEmojiId())) {
                if (isAuthorGroup) {
                    tvDownloadGroupOri.setBackgroundResource(R.drawable.btn_emoji_detail_press);
                    tvDownloadGroupOri.setText(R.string.downloaded);
                } else {
                    tvDownloadGroup.setBackgroundResource(R.drawable.btn_emoji_detail_press);
                    tvDownloadGroup.setText(R.string.downloaded);
                }
            }

            // Author groups show the header with banner, name and intro and hide the count row;
            // other groups show only the count row.
            if (isAuthorGroup) {
                headView.setVisibility(View.VISIBLE);
                rlNum.setVisibility(View.GONE);
                if (TextUtils.isEmpty(bannerImg)) {
                    ivHeader.setVisibility(View.GONE);
                } else {
                    ivHeader.setVisibility(View.VISIBLE);
                    ImageLoader.loadDefaultImage(EmojiDetailActivity.this, ivHeader, bannerImg);
                }
                tvName.setText(emojiGroup.getName());
                introExpanded = false;
                if (TextUtils.isEmpty(intro)) {
                    tvIntro.setVisibility(View.GONE);
                } else {
                    tvIntro.setVisibility(View.VISIBLE);
                    // Treated as HTML only with both angle brackets and a closing marker:
                    // a<b>x</b> is rendered as rich text, while x < y > z stays plain.
                    if (intro.contains("<") && intro.contains(">")
                            && (intro.contains("</") || intro.contains("/>"))) {
                        tvIntro.setText(Html.fromHtml(intro));//将网页版的introduction显示为富文本
                    } else {
                        tvIntro.setText(intro);
                    }

                    // Posted because getLineCount is only meaningful after the text is laid out.
                    // Three lines or fewer hides the toggle; longer text starts clamped to three
                    // lines with the expand label.
                    tvIntro.post(new Runnable() {
                        @Override
                        public void run() {
                            if (tvIntro.getLineCount() <= 3) {
                                tvIntroOpen.setVisibility(View.GONE);
                                tvIntro.setMaxLines(tvIntro.getLineCount());
                            } else {
                                tvIntroOpen.setVisibility(View.VISIBLE);
                                tvIntro.setMaxLines(3);
                                tvIntroOpen.setVisibility(View.VISIBLE);
                                tvIntroOpen.setText(R.string.extend);
                                tvIntroOpen.setCompoundDrawables(null, null, expandDrawable, null);
                            }
                        }
                    });
                }
                if (TextUtils.isEmpty(authorId)) {
                    footview.setVisibility(View.GONE);
                } else {
                    footview.setVisibility(View.VISIBLE);
                    if (showAuthor) {//需要根据时候显示，是否显示作者
                        tvAuthor.setText(authorName);
                        llAuthor.setVisibility(View.VISIBLE);
                    } else {
                        llAuthor.setVisibility(View.GONE);
                    }
                    tvCopyright.setText("Copyright © " + authorName);
                }
            } else {
                headView.setVisibility(View.GONE);
                footview.setVisibility(View.GONE);
                rlNum.setVisibility(View.VISIBLE);
                tvNum.setText("共" + imageList.size() + "个表情");
            }
        }
    }

    /**
     * Draws groupFav on the button variant of the current layout only; the other variant is left
     * untouched.
     */
    private void updateGroupCollectButton() {
        if (isAuthorGroup) {
            if (groupFav) {
                tvCollectGroupOri.setText(R.string.no_collect_group);
                tvCollectGroupOri.setBackgroundResource(R.drawable.btn_emoji_detail_press);
            } else {
                tvCollectGroupOri.setText(R.string.collect_group);
                tvCollectGroupOri.setBackgroundResource(R.drawable.btn_emoji_detail_normal);
            }
        } else {
            if (groupFav) {
                tvCollectGroup.setText(R.string.no_collect_group);
                tvCollectGroup.setBackgroundResource(R.drawable.btn_emoji_detail_press);
            } else {
                tvCollectGroup.setText(R.string.collect_group);
                tvCollectGroup.setBackgroundResource(R.drawable.btn_emoji_detail_normal);
            }
        }
    }

    /**
     * Saves the loaded group as a recent-browse row stamped by DateParser.getCurrentTime;
     * logged-out visits are saved under a fixed user name instead of the account's.
     */
    private void saveLatelyBrowse() {
        LatelyBrowseEntity browse = new LatelyBrowseEntity();
        browse.setDescription(emojiGroup.getDescription());
        browse.setFace_id(emojiGroup.getEmojiId());
        browse.setIcon(emojiGroup.getIcon());
        browse.setName(emojiGroup.getName());
        browse.setCreate_time(DateParser.getCurrentTime());
        if (AppPrefs.isLogin()) {
            browse.setUserName(AppPrefs.getUserInfo().getUserName());
        } else {
            browse.setUserName("biao_qing_wang_guo");
        }
        new LatelyBrowseDao(EmojiDetailActivity.this).save(browse);
    }

    /**
     * When the panel is already visible, hideDialog makes it GONE and the nested call takes the
     * first branch, so a further grid tap replays the slide-in; the recursion is one level deep.
     */
    private void toggleDialog() {
        if (llDialog.getVisibility() != View.VISIBLE) {
            llDialog.clearAnimation();
            llDialog.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_bottom_in));
            llDialog.setVisibility(View.VISIBLE);
        } else {
            hideDialog();
            toggleDialog();
        }
    }

    /**
     * A no-op when the panel is not visible, so callers can call it without checking first.
     */
    private void hideDialog() {
        if (llDialog.getVisibility() == View.VISIBLE) {
            llDialog.clearAnimation();
            llDialog.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_bottom_out));
            llDialog.setVisibility(View.GONE);
        }
    }

    /**
     * Logged in, the change waits for the server. Logged out, the flag, the local group table and
     * the button change at once and the group-refresh preference is set.
     */
    private void toggleGroupCollect() {
        if (AppPrefs.isLogin()) {
            if (groupFav) {
                delFavorites(true);//取消收藏
            } else {
                addFavorites(true);//添加收藏
            }
        } else {
            if (groupFav) {
                groupFav = false;
                new CollectGroupDao(EmojiDetailActivity.this).deleteByFaceId(emojiGroup.getEmojiId());
                ToastUtil.show(EmojiDetailActivity.this, R.string.discollect_group_success);
            } else {
                groupFav = true;
                new CollectGroupDao(EmojiDetailActivity.this).addGroup(emojiGroup, "3000-01-01 00:00:00");
                ToastUtil.show(EmojiDetailActivity.this, R.string.collect_group_success);
            }
            updateGroupCollectButton();
            AppPrefs.setRefreshCollectGroup(true);
        }
    }

    /**
     * Sends type 1 with the group id, or type 2 with the current image id; faceId falls back to
     * emojiId if the group is not loaded. The position is captured so a late reply marks the image
     * that was sent even after a fling, and changes the button only if that image is still shown.
     * The local row is stamped with the server's create_time.
     */
    private void addFavorites(final boolean isGroup) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userName", AppPrefs.getUserInfo().getUserName());
        if (isGroup) {
            params.put("type", "1");
            params.put("faceId", emojiGroup != null ? emojiGroup.getEmojiId() : emojiId);
        } else {
            params.put("type", "2");
            params.put("faceId", imageList.get(currentPosition).getId());
        }
        final int position = currentPosition;
        EmojiApiClient.requestApi("bqms/api/v2/addFavorites", params, new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    int status = obj.getInt("status");
                    String message = obj.getString("message");
                    if (status == 200) {
                        JSONObject dataObj = obj.getJSONObject("data");
                        String createTime = dataObj.getString("create_time");
                        if (isGroup) {
                            AppPrefs.setRefreshCollectGroup(true);
                            groupFav = true;
                            new CollectGroupDao(EmojiDetailActivity.this).addGroup(emojiGroup, createTime);
                            updateGroupCollectButton();
                            ToastUtil.show(EmojiDetailActivity.this, R.string.collect_group_success);
                        } else {
                            AppPrefs.setRefreshCollectClip(true);
                            imageList.get(position).setFav(true);
                            if (position == currentPosition) {
                                tvCollect.setText("已收藏");
                                tvCollect.setCompoundDrawables(null, collectedDrawable, null, null);
                            }
                            new CollectClipDao(EmojiDetailActivity.this).addClip(imageList.get(position), createTime);
                            ToastUtil.show(EmojiDetailActivity.this, R.string.collect_emoji_success);
                        }
                    } else {
                        ToastUtil.show(EmojiDetailActivity.this, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request changes nothing and shows no message.
            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * Mirrors addFavorites with the same type codes and captured position, removing the local row
     * and clearing the flag only after a 200 reply.
     */
    private void delFavorites(final boolean isGroup) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userName", AppPrefs.getUserInfo().getUserName());
        if (isGroup) {
            params.put("type", "1");
            params.put("faceId", emojiGroup != null ? emojiGroup.getEmojiId() : emojiId);
        } else {
            params.put("type", "2");
            params.put("faceId", imageList.get(currentPosition).getId());
        }
        final int position = currentPosition;
        EmojiApiClient.requestApi("bqms/api/v2/delFavorites", params, new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    int status = obj.getInt("status");
                    String message = obj.getString("message");
                    if (status == 200) {
                        if (isGroup) {
                            AppPrefs.setRefreshCollectGroup(true);
                            new CollectGroupDao(EmojiDetailActivity.this).deleteByFaceId(emojiGroup.getEmojiId());
                            groupFav = false;
                            updateGroupCollectButton();
                            ToastUtil.show(EmojiDetailActivity.this, R.string.discollect_group_success);
                        } else {
                            AppPrefs.setRefreshCollectClip(true);
                            new CollectClipDao(EmojiDetailActivity.this).deleteByImgId(imageList.get(position).getId());
                            imageList.get(position).setFav(false);
                            if (position == currentPosition) {
                                tvCollect.setText("收藏");
                                tvCollect.setCompoundDrawables(null, collectDrawable, null, null);
                            }
                            ToastUtil.show(EmojiDetailActivity.this, R.string.discollect_emoji_success);
                        }
                    } else {
                        ToastUtil.show(EmojiDetailActivity.this, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * Reports one download for the group; the reply is ignored either way.
     */
    private void addDownloadNum(String emojiId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("face_id", emojiId);
        EmojiApiClient.requestApi("bqms/api/v2/addDownNum", params, new ApiCallback() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes an open panel first and leaves the screen only on the next press.
        if (llDialog.getVisibility() == View.VISIBLE) {
            hideDialog();
        } else {
            super.onBackPressed();
        }
    }

    //权限申请结果，继续对应的操作
    @Override
    protected void onPermissionsGranted(int requestCode, String[] permissions) {
        super.onPermissionsGranted(requestCode, permissions);
        if (requestCode == 3) {
            downloadGroup();
        } else if (requestCode == 2) {
            downloadOnePic();
        } else if (requestCode == 4) {
            sharePicToWechat();
        } else if (requestCode == 5) {
            share();
        }
    }

    /**
     * Disables the edit entry while the current image loads and re-enables it only in
     * onResourceReady; if the load never succeeds it stays disabled until another image loads.
     */
    private void loadDialogImage() {
        tvToDiy.setEnabled(false);
        ImageLoader.loadIntoTarget(EmojiDetailActivity.this,
                new GlideDrawableImageViewTarget(ivDialogEmoji) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        super.onResourceReady(resource, glideAnimation);
                        tvToDiy.setEnabled(true);
                    }
                }, imageList.get(currentPosition).getImgUrl());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every result to the Tencent SDK so its share callback reaches
        // ShareUtil.tencentListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, ShareUtil.tencentListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onEvent(this, "emoji2_click_emoji");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reads collect state off the main thread: doInBackground sets each image's flag and groupFav
     * from the local tables, and onPostExecute, back on the main thread, redraws the group button.
     * The grid is not notified; image flags are read later when the panel shows an image.
     */
    class FavoriteStateLoader extends AsyncTask<Integer, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            return loadFavoriteState(params);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            onFavoriteStateLoaded(integer);
        }

        protected Integer loadFavoriteState(Integer... params) {
            CollectClipDao clipDao = new CollectClipDao(EmojiDetailActivity.this);
            // The is_fav value parsed from the server is overwritten by the local table's answer
            // for each image.
            for (int i = 0; i < imageList.size(); i++) {
                imageList.get(i).setFav(clipDao.exists(imageList.get(i).getId()));
            }
            groupFav = new CollectGroupDao(EmojiDetailActivity.this).exists(emojiGroup.getEmojiId());
            return 0;
        }

        protected void onFavoriteStateLoaded(Integer integer) {
            super.onPostExecute(integer);
            updateGroupCollectButton();
        }
    }

    /**
     * Moves the panel between images by horizontal flings, wrapping at both ends.
     */
    class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // With one image or none there is nothing to move to, so the default handling is used.
            if (imageList.size() > 1) {
                // A leftward move of more than 10 pixels goes forward and a rightward one goes
                // back; with five images, forward from index 4 wraps to 0 and back from 0 wraps to
                // 4. A move of 10 pixels or less keeps the index but still reloads the image.
                if (e1.getX() - e2.getX() > 10) {
                    if (currentPosition < imageList.size() - 1)
                        currentPosition++;
                    else
                        currentPosition = 0;
                } else if (e2.getX() - e1.getX() > 10) {
                    if (currentPosition > 0)
                        currentPosition--;
                    else
                        currentPosition = imageList.size() - 1;
                }
                if (imageList.get(currentPosition).isFav()) {
                    tvCollect.setText("已收藏");
                    tvCollect.setCompoundDrawables(null, collectedDrawable, null, null);
                } else {
                    tvCollect.setText("收藏");
                    tvCollect.setCompoundDrawables(null, collectDrawable, null, null);
                }
                loadDialogImage();
                return false;
            } else {
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        }
    }
}
