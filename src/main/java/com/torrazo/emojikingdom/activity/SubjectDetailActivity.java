/*
 * Shows the emoji groups of one subject, named by the launching intent, as a paged list with
 * pull-to-refresh and load-more. onCreate binds views, builds the adapter over the emojiGroups
 * list and posts the first load; refresh resets page to 1 and load-more raises it before calling
 * loadEmojiGroups. A response is used only if page still equals the page it asked for: page 1
 * clears the list and sets the title, and later pages append. When a load yields no items or
 * fails, page steps back so the next load-more asks for it again. Tapping a row opens
 * EmojiDetailActivity.
 */
package com.torrazo.emojikingdom.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.adapter.EmojiGroupListAdapter;
import com.torrazo.emojikingdom.base.BaseActivity;
import com.torrazo.emojikingdom.config.AppPrefs;
import com.torrazo.emojikingdom.entity.EmojiGroupEntity;
import com.torrazo.emojikingdom.network.ApiCallback;
import com.torrazo.emojikingdom.network.EmojiApiClient;
import com.torrazo.emojikingdom.util.JsonUtil;
import com.torrazo.emojikingdom.util.LogUtil;
import com.torrazo.emojikingdom.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubjectDetailActivity extends BaseActivity {
    /**
     * Intent extra key for the subject id; onCreate reads it as a string, so a missing extra
     * leaves subjectId null when it is sent as the id parameter.
     */
    public static final String SUBJECT_ID = "subject_id";
    private String subjectId;

    @BindView(R.id.srlOuter)
    SwipeRefreshLayout srlOuter;
    @BindView(R.id.rvContent)
    RecyclerView rvContent;
    @BindView(R.id.tv_headTitle)
    TextView tvTitle;

    private EmojiGroupListAdapter adapter;

    /**
     * Backing list handed to the adapter; it is only cleared and appended in place so the adapter
     * keeps seeing it, and item clicks index into it by position.
     */
    private List<EmojiGroupEntity> emojiGroups = new ArrayList<EmojiGroupEntity>();
    /**
     * 1-based page of the latest request: reset to 1 by refresh, raised by load-more, and lowered
     * again after an empty or failed load.
     */
    private int page = 1;
    /**
     * Sent as pagesize and used as the full-page threshold that keeps load-more open.
     */
    private final int pageSize = 20;

    @OnClick(R.id.iv_headLeft)
    void goBack() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        ButterKnife.bind(this);
        // Hidden until page 1's response supplies the subject name.
        tvTitle.setVisibility(View.INVISIBLE);
        subjectId = getIntent().getStringExtra(SUBJECT_ID);

        rvContent.setLayoutManager(new LinearLayoutManager(this));
        adapter = new EmojiGroupListAdapter(emojiGroups, 2);
        rvContent.setAdapter(adapter);

        srlOuter.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadEmojiGroups();
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page is raised and the load started in a later UI-thread message, not inside the
                // adapter's callback.
                rvContent.post(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        loadEmojiGroups();
                    }
                });
            }
        });
        adapter.openLoadMore(pageSize, true);
        if (AppPrefs.isLoadAnimation()) {
            adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        }

        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                Intent intent = new Intent(SubjectDetailActivity.this, EmojiDetailActivity.class);
                intent.putExtra("emoji_id", emojiGroups.get(i).getEmojiId());
                startActivity(intent);
            }
        });
        // Posted so the spinner is shown and page 1 is requested after onCreate returns.
        srlOuter.post(new Runnable() {
            @Override
            public void run() {
                srlOuter.setRefreshing(true);
                loadEmojiGroups();
            }
        });
    }

    private void loadEmojiGroups() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", subjectId);
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
        // Captures the page this request is for; both callbacks compare it with page to ignore
        // replies overtaken by a later refresh or load-more. Example: load-more raises page to 3,
        // a refresh then resets it to 1, and the late page-3 reply sees 3 != 1 and is discarded.
        final int requestPage = page;
        EmojiApiClient.requestApi("bqms/api/v2/getBannerZt", params, new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                if (requestPage != page) {
                    return;
                }
                srlOuter.setRefreshing(false);
                LogUtil.log("subject_____", response);

                // Cleared before the status is checked, so a first page that returns an error or
                // no items leaves the list empty.
                if (page == 1) {
                    emojiGroups.clear();
                }

                List<EmojiGroupEntity> newEmojis = new ArrayList<EmojiGroupEntity>();

                try {
                    JSONObject json = new JSONObject(response);
                    int status = json.getInt("status");
                    String message = json.getString("message");
                    // Other statuses toast the server message and leave newEmojis empty.
                    if (status == 200) {
                        JSONObject data = json.getJSONObject("data");

                        if (page == 1) {
                            tvTitle.setVisibility(View.VISIBLE);
                            tvTitle.setText(JsonUtil.optString(data, "zt_name"));
                        }

                        // A missing or non-array face_data throws JSONException and lands in the
                        // catch below.
                        JSONArray faceData = data.getJSONArray("face_data");
                        if (faceData != null && faceData.length() > 0) {
                            for (int i = 0, length = faceData.length(); i < length; i++) {
                                JSONObject faceJson = faceData.getJSONObject(i);

                                EmojiGroupEntity entity = new EmojiGroupEntity();
                                entity.setEmojiId(JsonUtil.optString(faceJson, "face_id"));
                                entity.setName(JsonUtil.optString(faceJson, "name"));
                                entity.setIcon(JsonUtil.optString(faceJson, "icon"));
                                entity.setDescription(JsonUtil.optString(faceJson, "description"));
                                entity.setDownloadNum(JsonUtil.optInt(faceJson, "down_num"));
                                entity.setImageNum(JsonUtil.optInt(faceJson, "img_num"));

                                newEmojis.add(entity);
                            }
                            emojiGroups.addAll(newEmojis);
                        }
                    } else {
                        ToastUtil.show(SubjectDetailActivity.this, message);
                    }

                    // nothing was loaded, so step back to the previous page
                    if (page > 0 && newEmojis.size() == 0) {
                        page--;
                    }

                    // With pageSize 20, a reply of 20 items passes true and keeps load-more going;
                    // a reply of 7 items passes false, ending it.
                    if (newEmojis.size() >= pageSize) {
                        adapter.notifyDataChangedAfterLoadMore(true);
                    } else {
                        adapter.notifyDataChangedAfterLoadMore(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                    // Malformed JSON is handled like a network failure: the page is stepped back
                    // and true is passed so it can be asked for again.
                    if (page > 0)
                        page--;
                    adapter.notifyDataChangedAfterLoadMore(true);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Stale failures are dropped as well, so they cannot lower a page number set by a
                // newer request.
                if (requestPage != page) {
                    return;
                }
                srlOuter.setRefreshing(false);
                // Undoes the page advance on network failure and reopens load-more so the same
                // page can be asked for again.
                if (page > 0)
                    page--;
                adapter.notifyDataChangedAfterLoadMore(true);
            }
        });
    }
}
