/*
 * Binds each post row in a list: text, author, counts, an emoji image grid, and the praise,
 * favorite, share, reply, delete and avatar actions. convert hands each item to bindArticle, which
 * fills the views from the ArticleEntity and attaches click handlers. The handlers call
 * deleteArticle, praiseArticle, collectArticle or cancelCollectArticle, which post to the API and
 * update the shared list, the local DAOs and the row views when the server answers status 200. The
 * three setters for delete mode, avatar taps and state badges are read only during binding, so a
 * list refresh is needed before a change shows on rows already drawn.
 */
package com.torrazo.emojikingdom.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.umeng.analytics.MobclickAgent;
import com.torrazo.emojikingdom.MyApplication;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.activity.PicPreviewActivity;
import com.torrazo.emojikingdom.activity.PostsDetailActivity;
import com.torrazo.emojikingdom.activity.UserPostsActivity;
import com.torrazo.emojikingdom.config.AnalyticsEvents;
import com.torrazo.emojikingdom.database.ArticleDao;
import com.torrazo.emojikingdom.database.CollectArticleDao;
import com.torrazo.emojikingdom.dialog.ConfirmDialog;
import com.torrazo.emojikingdom.dialog.ShareDialog;
import com.torrazo.emojikingdom.entity.ArticleEntity;
import com.torrazo.emojikingdom.network.ApiCallback;
import com.torrazo.emojikingdom.network.EmojiApiClient;
import com.torrazo.emojikingdom.util.AppPrefs;
import com.torrazo.emojikingdom.util.DensityUtils;
import com.torrazo.emojikingdom.util.ImageLoader;
import com.torrazo.emojikingdom.util.ScreenUtils;
import com.torrazo.emojikingdom.util.StatisticsUtil;
import com.torrazo.emojikingdom.util.ToastUtil;
import com.torrazo.emojikingdom.permission.PermissionUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleAdapter extends BaseQuickAdapter {

    private Activity activity;
    /**
     * Kept to find an article's index with indexOf, both as the key for expandedStates and for the
     * position passed to the favorite calls.
     */
    private List<ArticleEntity> articles;
    private boolean deleteMode;
    private boolean showUserAvatar;
    private boolean showState;
    /**
     * Records which articles this device has already praised; bindArticle reads it to disable the
     * praise button and praiseArticle writes to it.
     */
    private ArticleDao supportDao;

    public ArticleAdapter(Activity activity, List<ArticleEntity> datas) {
        super(R.layout.list_item_weiguan, datas);
        this.activity = activity;
        supportDao = new ArticleDao(this.activity);
        articles = datas;
    }


    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindArticle(helper, (ArticleEntity) item);
    }


    protected void bindArticle(final BaseViewHolder helper, final ArticleEntity article) {

        ExpandableTextView expandableTextview = helper.getView(R.id.tvText);
        // Expand/collapse state is stored in expandedStates under the article's list index, so a
        // recycled view restores the right state for the post it now shows.
        expandableTextview.setText(article.getContent(), expandedStates, articles.indexOf(article));

        RecyclerView recyclerView_emoji = (RecyclerView) helper.getView(R.id.rvEmoji);
        int spanCount;
        // Picks the grid column count from the number of images. Tracing the three steps gives 1
        // column for one image, 2 for two or four, and 3 for every other count, including zero (0
        // is even and a multiple of 3, so it ends at 3) and six (2 from the even check, then 3
        // from the multiple-of-3 check).
        switch (article.getEmojis().size()) {
            case 1:
                spanCount=1;
                break;
            case 2:
                spanCount=2;
                break;
            default:
                spanCount=3;
        }
        if(article.getEmojis().size()<=6&&article.getEmojis().size()%2==0){
            spanCount= 2;
        }
        if(article.getEmojis().size()%3==0){
            spanCount=3;
        }
        recyclerView_emoji.setLayoutManager(new GridLayoutManager(mContext, spanCount));
        // Width available is the screen width minus 10dp of margin on each side, while the grid
        // needs 152dp per column. For example, at 3 px per dp on a 1080 px screen, 1020 px is
        // available; 2 columns need 912 px and get that fixed width, while 3 columns need 1368 px
        // and fall back to MATCH_PARENT.
        int noeItemWidth = ScreenUtils.getScreenWidth(MyApplication.getInstance()) - DensityUtils.dp2px(MyApplication.getInstance(), 10)*2;
        int allItemWidth = DensityUtils.dp2px(MyApplication.getInstance(), 152)*spanCount;
        LinearLayout.LayoutParams lp2=(LinearLayout.LayoutParams)recyclerView_emoji.getLayoutParams();
        if(noeItemWidth>allItemWidth){
            lp2.width= allItemWidth;
        }else{
            lp2.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        recyclerView_emoji.setLayoutParams(lp2);

        EmojiGridAdapter emojiGridAdapter;
        // A recycled row already has a grid adapter, so it is reused with the new images and
        // column count, and it is only created on first bind.
        if (recyclerView_emoji.getAdapter() == null) {
            emojiGridAdapter = new EmojiGridAdapter(article.getEmojis(),spanCount);
            recyclerView_emoji.setAdapter(emojiGridAdapter);
        } else {
            emojiGridAdapter = (EmojiGridAdapter) recyclerView_emoji.getAdapter();
            emojiGridAdapter.setNewData(article.getEmojis());
            emojiGridAdapter.setColumnCount(spanCount);
            emojiGridAdapter.notifyDataSetChanged();
        }

        // The listener is set again on every bind, so it refers to the article now bound to the
        // row and not to an earlier one.
        emojiGridAdapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The image list goes to the preview screen through a static field, and only the
                // tapped index travels in the Intent.
                PicPreviewActivity.imgs = article.getEmojis();
                Intent intent = new Intent(mContext, PicPreviewActivity.class);
                intent.putExtra("current_position", position);
                mContext.startActivity(intent);

                MobclickAgent.onEvent(mContext , "emoji2_click_article_pic");

                StatisticsUtil.recordStatistic(AnalyticsEvents.ARTICLES_VIEW,article.getArticleId());

            }
        });
        helper.setText(R.id.tvSupport, "" + article.getPraiseNum());
        helper.setText(R.id.tvReply, "" + article.getReplyNum());

        helper.setText(R.id.tv_username, article.getNickName());
        helper.setText(R.id.tv_time, article.getCreateTime());

        ImageLoader.loadImage(mContext, (ImageView) helper.getView(R.id.iv_avatar), article.getIcon(), R.drawable.pic_loading_emoji, R.drawable.icon_personal_center);


        //是否支持过
        helper.getView(R.id.tvSupport).setClickable(true);
        // Rows for posts already praised on this device show the praise button disabled;
        // praiseArticle disables it the same way after a successful praise.
        if (supportDao.hasArticle(article.getArticleId())) {
            helper.getView(R.id.tvSupport).setEnabled(false);
        } else {
            helper.getView(R.id.tvSupport).setEnabled(true);
        }

        //是否收藏
        if(new CollectArticleDao(activity).exists(article.getArticleId())){
            helper.getView(R.id.tvCollect).setSelected(true);
        }else{
            helper.getView(R.id.tvCollect).setSelected(false);
        }

        helper.getView(R.id.tvShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share dialog opens only when the permission call returns true; otherwise
                // nothing happens on this tap.
                if (PermissionUtil.requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 17)) {

                    // When the post has no text, the title falls back to the author's nickname
                    // plus a suffix. The first image's URL is used as the thumbnail, or an empty
                    // string when there are no images.
                    new ShareDialog(activity
                            , TextUtils.isEmpty(article.getContent()) ? article.getNickName() + " 的帖子" : article.getContent()
                            , "共" + article.getEmojis().size() + "个图片"
                            , article.getShareUrl()
                            , (article.getEmojis() != null && article.getEmojis().size() > 0 ? article.getEmojis().get(0).getImgUrl() : "")
                            , ShareDialog.TYPE_WEIGUAN
                            , article.getArticleId()).show();
                }
            }
        });

        helper.getView(R.id.tvReply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PostsDetailActivity.class);
                intent.putExtra("posts_id", article.getArticleId());
                activity.startActivity(intent);
            }
        });

        helper.getView(R.id.tvSupport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                praiseArticle(article, v);

                MobclickAgent.onEvent(mContext , "emoji2_click_support_article");

            }
        });

        helper.getView(R.id.tvCollect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Whether the tap adds or removes the favorite depends on the local table at tap
                // time, not on the selected state drawn on the button.
                CollectArticleDao dao = new CollectArticleDao(activity);
                if (dao.exists(article.getArticleId())) {
                    cancelCollectArticle(articles.indexOf(article));
                } else {
                    collectArticle(articles.indexOf(article));
                }
            }
        });

        // Only when avatar taps are enabled does a listener get attached to open that user's
        // posts.
        if (showUserAvatar) {
            helper.getView(R.id.iv_avatar).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, UserPostsActivity.class);
                    intent.putExtra("user_name", article.getUserName());
                    activity.startActivity(intent);
                }
            });
        }

        ImageView ivDel = (ImageView) helper.getView(R.id.ivDel);
        if (deleteMode) {
            ivDel.setVisibility(View.VISIBLE);
        } else {
            ivDel.setVisibility(View.GONE);
        }

        ImageView ivState = (ImageView) helper.getView(R.id.ivState);
        // With state display on, approve values 1 and 3 show different badge images and hide the
        // share button with INVISIBLE, which keeps its space in the layout. Any other value hides
        // the badge and shows sharing.
        if (showState) {
            if (article.getApprove() == 1) {
                ivState.setVisibility(View.VISIBLE);
                ivState.setImageResource(R.drawable.icon_daishenhe);
                helper.getView(R.id.tvShare).setVisibility(View.INVISIBLE);
            } else if (article.getApprove() == 3) {
                ivState.setVisibility(View.VISIBLE);
                ivState.setImageResource(R.drawable.icon_weitongguo);
                helper.getView(R.id.tvShare).setVisibility(View.INVISIBLE);
            } else {
                ivState.setVisibility(View.GONE);
                helper.getView(R.id.tvShare).setVisibility(View.VISIBLE);
            }
        } else {
            ivState.setVisibility(View.GONE);
            helper.getView(R.id.tvShare).setVisibility(View.VISIBLE);
        }

        // The delete handler is attached on every bind, but it can only be tapped when deleteMode
        // has made the icon visible. Deletion runs only after the confirm dialog's OK.
        ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialog confirmDialog = new ConfirmDialog(activity, new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        deleteArticle(article);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                confirmDialog.setContent("确定要删除这条帖子吗？");
                confirmDialog.setOkText("确定");
                confirmDialog.show();
            }
        });
    }

    /**
     * Requires a logged-in user, otherwise the login prompt is shown. On status 200 the row is
     * removed and a preference flag is set to true. Any other status shows the server's message, a
     * JSON error is only printed, and network errors are ignored.
     */
    private void deleteArticle(final ArticleEntity article) {
        if (AppPrefs.isLogin()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("id", article.getArticleId());

            EmojiApiClient.requestApi("bqms/api/v2/delArticles", params, new ApiCallback() {
                @Override
                public void onSuccess(String json) {
                    try {
                        JSONObject object = new JSONObject(json);
                        int status = object.getInt("status");
                        String message = object.getString("message");

                        if (status == 200) {
                            // The index is looked up again when the response arrives, and the row
                            // is removed only if the article is still in the list.
                            if (articles.indexOf(article) >= 0) {
                                remove(articles.indexOf(article));
                            }
                            AppPrefs.setUpdatePostsAndFollowNum(true);
                        } else {
                            ToastUtil.show(activity, message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                }
            });
        } else {
            ConfirmDialog.showLoginRequired(activity);
        }
    }

    /**
     * Maps list index to expanded or collapsed state for the expandable text; declared here but
     * initialized before the constructor body runs, like any field initializer.
     */
    SparseBooleanArray expandedStates = new SparseBooleanArray();

    private void praiseArticle(final ArticleEntity article, final View view) {
        // Blocks repeat taps while the request is in flight; both onSuccess and onError make the
        // view clickable again.
        view.setClickable(false);

        HashMap<String, String> params = new HashMap<>();
        params.put("articles_id", article.getArticleId());

        EmojiApiClient.requestApi("bqms/api/v2/addPraiseNum", params, new ApiCallback() {
            @Override
            public void onSuccess(String json) {
                view.setClickable(true);

                try {
                    JSONObject object = new JSONObject(json);
                    int status = object.getInt("status");
                    String message = object.getString("message");

                    if (status == 200) {
                        // The count is raised locally by one instead of being reloaded. Saving to
                        // supportDao keeps the button disabled the next time this row is bound.
                        article.setPraiseNum(article.getPraiseNum() + 1);

                        TextView textView = (TextView) view;
                        textView.setText("" + article.getPraiseNum());

                        view.setEnabled(false);

                        supportDao.saveArticle(article);


                        activity.sendBroadcast(new Intent("intent_action_update_collect_artical"));

                    } else {
                        ToastUtil.show(activity, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                view.setClickable(true);
            }
        });
    }

    /**
     * position is the article's index at tap time and is used again inside the callback to read
     * the same list entry. A successful add needs data.create_time in the response, which is
     * stored with the local favorite record.
     */
    private void collectArticle(final int position) {
        if (AppPrefs.isLogin()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("userName", AppPrefs.getUserInfo().getUserName());
            params.put("type", "3");
            params.put("faceId", articles.get(position).getArticleId());

            EmojiApiClient.requestApi("bqms/api/v2/addFavorites", params, new ApiCallback() {
                @Override
                public void onSuccess(String json) {
                    try {
                        JSONObject object = new JSONObject(json);
                        int status = object.getInt("status");
                        String message = object.getString("message");

                        if (status == 200) {

                            JSONObject data = object.getJSONObject("data");
                            String create_time = data.getString("create_time");

                            AppPrefs.setRefreshCollectWeiguan(true);

                            new CollectArticleDao(activity).addArticle(articles.get(position), create_time);
                            // The refresh redraws rows so the favorite button turns selected from
                            // the table just written; the favorite count changes right after.
                            notifyDataSetChanged();

                            articles.get(position).setFavoriteNum(articles.get(position).getFavoriteNum() + 1);


                            ToastUtil.show(activity, R.string.collect_sucess);

                            activity.sendBroadcast(new Intent("intent_action_update_collect_artical"));

                        } else {
                            ToastUtil.show(activity, message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                }
            });
        } else {
            ConfirmDialog.showLoginRequired(activity);
        }
    }

    /**
     * Reverses collectArticle: on status 200 it deletes the local favorite record, refreshes rows
     * so the button is deselected, lowers the favorite count by one, and sets the same refresh
     * flag and broadcast.
     */
    private void cancelCollectArticle(final int position) {
        if (AppPrefs.isLogin()) {

            HashMap<String, String> params = new HashMap<>();
            params.put("userName", AppPrefs.getUserInfo().getUserName());
            params.put("type", "3");
            params.put("faceId", articles.get(position).getArticleId());

            EmojiApiClient.requestApi("bqms/api/v2/delFavorites", params, new ApiCallback() {
                @Override
                public void onSuccess(String json) {
                    try {
                        JSONObject object = new JSONObject(json);
                        int status = object.getInt("status");
                        String message = object.getString("message");

                        if (status == 200) {
                            AppPrefs.setRefreshCollectWeiguan(true);
                            new CollectArticleDao(activity).deleteByArticleId(articles.get(position).getArticleId());
                            notifyDataSetChanged();

                            articles.get(position).setFavoriteNum(articles.get(position).getFavoriteNum() - 1);


                            ToastUtil.show(activity, R.string.collect_cancel);


                            activity.sendBroadcast(new Intent("intent_action_update_collect_artical"));

                        } else {
                            ToastUtil.show(activity, message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                }
            });

        } else {
            ConfirmDialog.showLoginRequired(activity);
        }

    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }

    public void setShowUserAvatar(boolean showUserAvatar) {
        this.showUserAvatar = showUserAvatar;
    }

    public void setShowState(boolean showState) {
        this.showState = showState;
    }
}
