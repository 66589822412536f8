/*
 * Shows the user's messages in a paged list with pull-to-refresh and scroll-to-load-more, and each
 * row opens a post or a user's posts depending on its type. Refresh and the first automatic load
 * set page to 1, and load-more raises it by one; both then call loadMessages, which posts page,
 * size and, when logged in, the user name to the message API. The callback drops replies for a
 * page that is no longer current, clears the list on page 1, appends the parsed rows to the list
 * the adapter shows, and tells the adapter whether more pages may follow.
 */
package com.torrazo.emojikingdom.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.config.AppPrefs;
import com.torrazo.emojikingdom.entity.MsgEntity;
import com.torrazo.emojikingdom.network.ApiCallback;
import com.torrazo.emojikingdom.network.EmojiApiClient;
import com.torrazo.emojikingdom.util.DateParser;
import com.torrazo.emojikingdom.util.ImageLoader;
import com.torrazo.emojikingdom.util.JsonUtil;
import com.torrazo.emojikingdom.util.LogUtil;
import com.torrazo.emojikingdom.util.TimeFormatter;
import com.torrazo.emojikingdom.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends AppCompatActivity {
    @BindView(R.id.srlOuter)
    SwipeRefreshLayout srlOuter;
    @BindView(R.id.rvContent)
    RecyclerView rvContent;
    @BindView(R.id.tv_headTitle)
    TextView tvTitle;

    private MessageAdapter adapter;

    /**
     * The adapter is built on this list, so clearing or appending here changes the rows shown once
     * the adapter is notified.
     */
    private List<MsgEntity> messages = new ArrayList<>();
    /**
     * Page of the request now in flight, counted from 1; refresh resets it, load-more increments
     * it, and failed or empty replies step it back.
     */
    private int page = 1;
    /**
     * Rows asked for per request; a reply with at least this many rows is taken to mean another
     * page may exist.
     */
    private final int pageSize = 20;
    private View emptyView;

    @OnClick({R.id.iv_headLeft})
    void back() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        ButterKnife.bind(this);

        tvTitle.setText("消息");
        rvContent.setLayoutManager(new LinearLayoutManager(this));
        rvContent.setAdapter(adapter = new MessageAdapter(messages));
        srlOuter.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadMessages();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The increment and load run on a later pass of the main thread rather than inside
                // the adapter's own callback.
                rvContent.post(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        loadMessages();
                    }
                });
            }
        });
        // The 20 here matches pageSize but is a separate literal, so changing one does not change
        // the other.
        adapter.openLoadMore(20, true);
        if (AppPrefs.isLoadAnimation()) {
            adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        }
        // Inflated once with no parent, so match-parent params are set by hand, because inflating
        // with a null root drops the layout's own root params.
        emptyView = LayoutInflater.from(MessageActivity.this).inflate(R.layout.layout_list_empty, null);
        TextView tvText = (TextView) emptyView.findViewById(R.id.tvText);
        tvText.setText("您还没有消息~");
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(params);
        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Types 4, 2 and 6 open post detail with open_id as the post id, type 5 opens that
                // user's posts with open_id as the user name, and any other type ignores the
                // click.
                if(messages.get(position).getMsgType() == 4||messages.get(position).getMsgType() == 2|| messages.get(position).getMsgType() == 6){
                    Intent intent = new Intent(MessageActivity.this, PostsDetailActivity.class);
                    intent.putExtra("posts_id", messages.get(position).getOpenId());
                    startActivity(intent);
                }else if(messages.get(position).getMsgType() == 5){
                    Intent userIntent = new Intent(MessageActivity.this, UserPostsActivity.class);
                    userIntent.putExtra("user_name", messages.get(position).getOpenId());
                    startActivity(userIntent);
                }
            }
        });
        // Posted so the spinner and the first load start after onCreate returns, on a later pass
        // of the main thread.
        srlOuter.post(new Runnable() {
            @Override
            public void run() {
                srlOuter.setRefreshing(true);
                page = 1;
                loadMessages();
            }
        });
    }

    private void loadMessages() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
        if (com.torrazo.emojikingdom.util.AppPrefs.isLogin()) {
            params.put("userName", com.torrazo.emojikingdom.util.AppPrefs.getUserInfo().getUserName());
        }
        // Captures the page this request is for. Example: page 3 is in flight and a
        // pull-to-refresh sets page to 1, so the page-3 reply returns early without touching the
        // list.
        final int requestPage = page;
        EmojiApiClient.requestApi("bqms/api/v2/getMsg", params, new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                if (requestPage != page) {
                    return;
                }
                srlOuter.setRefreshing(false);
                LogUtil.log("msg_____",response);
                // Emptying first makes a refresh replace the list rather than extend it; the empty
                // view is attached here so it shows if no rows follow.
                if (page == 1) {
                    messages.clear();
                    adapter.setEmptyView(false,true,emptyView);
                }
                List<MsgEntity> tmpList = new ArrayList<>();
                try {
                    JSONObject jo = new JSONObject(response);
                    int status = jo.getInt("status");
                    String msg = jo.getString("message");
                    // Rows are read only on status 200; any other status toasts the server's
                    // message and adds nothing. A missing field makes org.json throw, which lands
                    // in the catch below.
                    if (status == 200) {
                        JSONArray ja = jo.getJSONArray("data");
                        if (ja != null && ja.length() > 0) {
                            int len = ja.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject tmp = ja.getJSONObject(i);
                                MsgEntity msgEntity = new MsgEntity();
                                msgEntity.setMsgId(JsonUtil.optString(tmp, "id"));
                                msgEntity.setUserName(JsonUtil.optString(tmp, "user_name"));
                                msgEntity.setNickName(JsonUtil.optString(tmp, "nick_name"));
                                msgEntity.setUserId(JsonUtil.optString(tmp, "user_id"));
                                msgEntity.setIcon(JsonUtil.optString(tmp, "icon"));
                                msgEntity.setContent(JsonUtil.optString(tmp, "content"));
                                msgEntity.setContentImg(JsonUtil.optString(tmp, "content_img"));
                                msgEntity.setCreateTime(JsonUtil.optString(tmp, "create_time"));
                                msgEntity.setMsgType(JsonUtil.optInt(tmp, "msg_type"));
                                msgEntity.setOpenId(JsonUtil.optString(tmp, "open_id"));
                                msgEntity.setOpenType(JsonUtil.optString(tmp, "open_type"));
                                msgEntity.setOpenValue(JsonUtil.optString(tmp, "open_value"));
                                tmpList.add(msgEntity);
                            }
                            messages.addAll(tmpList);
                        }
                    } else {
                        ToastUtil.show(MessageActivity.this, msg);
                    }
                    // nothing came back for this page, so step the page counter back
                    if (page > 0 && tmpList.size() == 0) {
                        page--;
                    }
                    // Example: 20 rows keeps load-more on, and 7 rows turns it off as the last
                    // page.
                    if (tmpList.size() >= pageSize) {
                        adapter.notifyDataChangedAfterLoadMore(true);
                    } else {
                        adapter.notifyDataChangedAfterLoadMore(false);
                    }
                    // first page seen: clear the new-message flag and notify listeners
                    if (page == 1 && tmpList.size() > 0) {
                        AppPrefs.setHasNewMsg(false);
                        sendBroadcast(new Intent("intent_action_check_has_mag"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure steps back the page and leaves load-more on, as onError
                    // does, so the next scroll asks for the same page again.
                    page--;
                    adapter.notifyDataChangedAfterLoadMore(true);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // This is the same stale-reply guard as onSuccess, so a late failure cannot stop
                // the spinner of a newer request or move its page.
                if (requestPage != page) {
                    return;
                }
                srlOuter.setRefreshing(false);
                // The page is stepped back and load-more is left on, so the next scroll retries
                // the same page.
                if (page > 0) {
                    page--;
                }
                adapter.notifyDataChangedAfterLoadMore(true);
            }
        });
    }

    public class MessageAdapter extends BaseQuickAdapter<MsgEntity> {

        public MessageAdapter(List<MsgEntity> data) {
            super(R.layout.list_item_message, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, MsgEntity messageEntity) {
            bindItem(baseViewHolder, messageEntity);
        }

        protected void bindItem(BaseViewHolder holder, MsgEntity entity) {
            ImageView iv = holder.getView(R.id.iv_avatar);
            ImageLoader.loadImage(mContext, iv, entity.getIcon(), R.drawable.pic_loading_emoji, R.drawable.icon_personal_center);
            holder.setText(R.id.tv_username, entity.getNickName());
            // Type 1 shows the ivGuanfang badge. Other types hide it with INVISIBLE, which keeps
            // its space in the row.
            if(entity.getMsgType() == 1){
                holder.getView(R.id.ivGuanfang).setVisibility(View.VISIBLE);
            }else{
                holder.getView(R.id.ivGuanfang).setVisibility(View.INVISIBLE);
            }
            // The parsed time is divided by 1000L before formatting, for example 1500000000000
            // becomes 1500000000, and integer division drops the remainder.
            holder.setText(R.id.tv_time, TimeFormatter.format(DateParser.parseDateTime(entity.getCreateTime()) / 1000L));
            if (entity.getMsgType() == 4) {
                holder.setText(R.id.tv_content, entity.getContent());
            } else {
                holder.setText(R.id.tv_content, entity.getContent());
            }
        }
    }
}
