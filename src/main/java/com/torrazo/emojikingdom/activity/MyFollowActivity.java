/*
 * Shows a paged list of the users followed by the user named by the USER_NAME extra, with
 * pull-to-refresh, load-more, and a tap that opens that user's posts. onCreate wires the views and
 * listeners, registers a receiver for follow-state broadcasts, and then posts the first load.
 * loadFollows requests one page from the findFollow endpoint, and its callback parses the reply
 * into the users list. The page field is shared by refresh, load-more and the callbacks: it is set
 * or advanced before each request and stepped back when a page brings nothing or fails. onDestroy
 * unregisters the receiver.
 */
package com.torrazo.emojikingdom.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.adapter.FollowAdapter;
import com.torrazo.emojikingdom.entity.UserInfo;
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

/**
 * 关注界面
 */
public class MyFollowActivity extends AppCompatActivity {

    @BindView(R.id.srlOuter)
    SwipeRefreshLayout srlOuter;
    @BindView(R.id.rvContent)
    RecyclerView rvContent;
    @BindView(R.id.tv_headTitle)
    TextView tvTitle;
    /**
     * Inflated with no parent, so its full-size layout params are set by hand; it is handed to the
     * adapter on every page-1 reply.
     */
    private View emptyView;

    public static final String USER_NAME = "user_name";

    private String userName;
    private BroadcastReceiver followReceiver;

    private FollowAdapter adapter;

    /**
     * Loaded users in page order; this instance is given to FollowAdapter, cleared on a page-1
     * reply and appended to on later pages, and the click listener and receiver index into it.
     */
    private List<UserInfo> users = new ArrayList<>();

    /**
     * 1-based number of the page last requested; refresh sets it to 1 and load-more adds one
     * before requesting.
     */
    private int page = 1;
    /**
     * Sent as pagesize and also used as the full-page threshold that keeps load-more on.
     */
    private final int pageSize = 20;

    @OnClick(R.id.iv_headLeft) void back(){
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        ButterKnife.bind(this);

        userName = getIntent().getStringExtra(USER_NAME);
        emptyView = LayoutInflater.from(this).inflate(R.layout.layout_list_empty, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        rvContent.setLayoutManager(new LinearLayoutManager(this));
        rvContent.setAdapter(adapter = new FollowAdapter(users, this));

        // The first-person title and empty text are used only when a logged-in user's own name
        // equals the requested one; any other case gets the third-person wording.
        if (AppPrefs.isLogin() && userName.equals(AppPrefs.getUserInfo().getUserName())) {
            tvTitle.setText("我的关注");
            ((TextView)emptyView.findViewById(R.id.tvText)).setText("您还没有关注其他人~");
        } else {
            tvTitle.setText("TA的关注");
            ((TextView)emptyView.findViewById(R.id.tvText)).setText("TA还没有关注其他人~");
        }

        srlOuter.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadFollows();
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The increment and request run in a posted Runnable, after the adapter's callback
                // has returned.
                rvContent.post(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        loadFollows();
                    }
                });
            }
        });
        adapter.openLoadMore(pageSize, true);

        if (com.torrazo.emojikingdom.config.AppPrefs.isLoadAnimation()) {
            adapter.openLoadAnimation(2);
        }
        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(MyFollowActivity.this, UserPostsActivity.class);
                // position is used directly as an index into users.
                intent.putExtra("user_name", users.get(position).getUserName());
                startActivity(intent);
            }
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction("intent_action_refresh_follow_state");
        followReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the first user whose name equals the broadcast's user_name is updated; a
                // missing user_is_followed extra counts as false, and the whole list is redrawn.
                if ("intent_action_refresh_follow_state".equals(intent.getAction())) {
                    String followed = intent.getStringExtra("user_name");
                    boolean isFollow = intent.getBooleanExtra("user_is_followed", false);
                    if (users != null) {
                        for (UserInfo user : users) {
                            if (user.getUserName().equals(followed)) {
                                user.setFollow(isFollow);
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
            }
        };
        registerReceiver(followReceiver, filter);

        // Posted so that it runs after onCreate returns; it shows the refresh spinner and loads
        // page 1.
        srlOuter.post(new Runnable() {
            @Override
            public void run() {
                srlOuter.setRefreshing(true);
                page = 1;
                loadFollows();
            }
        });
    }

    private void loadFollows(){
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
        params.put("userName", userName);
        // Captures the page this request is for; both callbacks drop replies whose page no longer
        // matches. For example, a page-3 load-more reply that arrives after a refresh has reset
        // page to 1 is ignored.
        final int requestPage = page;
        EmojiApiClient.requestApi("bqms/api/v2/findFollow", params, new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                if (requestPage != page) {
                    return;
                }
                srlOuter.setRefreshing(false);
                LogUtil.log("users_____", response);

                // A page-1 reply replaces the list: old users are cleared before the new ones are
                // added.
                if (page == 1) {
                    users.clear();
                    adapter.setEmptyView(false, true, emptyView);
                }

                List<UserInfo> usersList = new ArrayList<>();
                try {
                    JSONObject json = new JSONObject(response);
                    int status = json.getInt("status");
                    String message = json.getString("message");
                    if (status == 200) {
                        JSONArray dataArray = json.getJSONArray("data");
                        if (dataArray != null && dataArray.length() > 0) {
                            int length = dataArray.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject jsonObject = dataArray.getJSONObject(i);
                                UserInfo users_userInfo = new UserInfo();
                                users_userInfo.setUserName(JsonUtil.optString(jsonObject, "userName"));
                                users_userInfo.setNickName(JsonUtil.optString(jsonObject, "nickName"));
                                users_userInfo.setIcon(JsonUtil.optString(jsonObject, "icon"));
                                users_userInfo.setFollow(JsonUtil.optBoolean(jsonObject, "is_follow"));
                                usersList.add(users_userInfo);
                            }
                            users.addAll(usersList);
                        }
                    } else {
                        ToastUtil.show(MyFollowActivity.this, message);
                    }
                    // A reply with no users, including any non-200 status, steps page back. For
                    // example, if page 4 comes back empty, page returns to 3 and the next
                    // load-more asks for page 4 again.
                    if (page > 0 && usersList.size() == 0) {
                        page--;
                    }

                    // Fewer than pageSize users is taken as the last page, and false is passed.
                    // For example, 20 users pass true and 13 pass false.
                    if (usersList.size() >= pageSize) {
                        adapter.notifyDataChangedAfterLoadMore(true);
                    } else {
                        adapter.notifyDataChangedAfterLoadMore(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    page--;
                    adapter.notifyDataChangedAfterLoadMore(true);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (requestPage != page) {
                    return;
                }
                srlOuter.setRefreshing(false);
                // A network error rolls the page back and keeps load-more enabled so the same page
                // can be retried.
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
        // The receiver is assigned in onCreate before it is registered, so null means it was never
        // registered.
        if (followReceiver != null) {
            unregisterReceiver(followReceiver);
        }
    }
}
