/*
 * Shows the user's favourited emoji clips in a four-column grid, read 24 at a time from a local
 * database, with pull-to-refresh and load-more. onCreateView builds the views once and starts the
 * first load. loadClips may first pull the favourites list from the server into loadedClips; every
 * path then runs a LoadClipTask that writes loadedClips to the database, reads the page at
 * pageIndex and appends it to clips on the main thread. The adapter, the send dialog and the edit
 * intent all use the one clips list, so it is changed in place and never replaced. Tapping an item
 * asks for storage permission with request code 35, then shows the send dialog.
 */
package com.torrazo.emojikingdom.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.adapter.CollectClipAdapter;
import com.torrazo.emojikingdom.activity.CollectClipEditActivity;
import com.torrazo.emojikingdom.base.BaseFragment;
import com.torrazo.emojikingdom.database.CollectClipDao;
import com.torrazo.emojikingdom.dialog.SendEmojiDialogInCollectClip;
import com.torrazo.emojikingdom.entity.CollectClipEntity;
import com.torrazo.emojikingdom.network.ApiCallback;
import com.torrazo.emojikingdom.network.EmojiApiClient;
import com.torrazo.emojikingdom.permission.PermissionUtil;
import com.torrazo.emojikingdom.util.AppPrefs;
import com.torrazo.emojikingdom.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏的表情
 */
public class CollectClipFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Cached across view recreations so the inflated hierarchy, bindings and loaded data are
     * reused.
     */
    private View rootView;
    @BindView(R.id.collectClip_swipeLayout)
    SwipeRefreshLayout collectClip_swipeLayout;
    @BindView(R.id.collectClip_recyclerView)
    RecyclerView collectClip_recyclerView;

    private CollectClipAdapter adapter;
    private ArrayList<CollectClipEntity> clips, loadedClips;
    /**
     * Kept as a field because the dialog may open later in onPermissionsGranted, after the click
     * handler has returned.
     */
    private int clickedPosition;

    @BindView(R.id.ll_notFound)
    LinearLayout ll_notFound;
    @BindView(R.id.tv_tip)
    TextView tv_tip;

    private CollectClipDao dao;
    private SendEmojiDialogInCollectClip sendDialog;

    /**
     * Delay in milliseconds before a refresh or load-more actually reads data.
     */
    private int refreshDelayMs = 1000;
    /**
     * 1-based page number. loadPage advances it only after a full page, and onRefresh resets it to
     * 1.
     */
    private int pageIndex = 1;

    /**
     * Starts true because onCreateView already loads data, so the first onResume must not reload
     * it.
     */
    private boolean skipNextResume = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates, binds and loads. Later calls detach the cached view from its
        // old parent, because a view can have only one parent and returning it while still
        // attached would fail when it is added again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_collect_clip, container, false);
            ButterKnife.bind(this, rootView);

            initViews();

            loadClips();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        //需要刷新且不是首次显示时，清空数据并重新加载
        if (AppPrefs.isRefreshCollectClip() && !skipNextResume) {
            // Cleared before refreshing so one request causes one reload.
            AppPrefs.setRefreshCollectClip(false);
            onRefresh();
        } else {
            skipNextResume = false;
        }
    }

    private void initViews() {
        tv_tip.setText("没有收藏表情！");

        dao = new CollectClipDao(getActivity());

        collectClip_swipeLayout.setOnRefreshListener(this);
        collectClip_recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));

        // Created before initAdapter and the dialog because both are handed this same list object.
        clips = new ArrayList<>();
        loadedClips = new ArrayList<>();

        initAdapter();
        collectClip_recyclerView.setAdapter(adapter);
        // The dialog shares clips, so a clicked adapter position indexes the same entry in the
        // dialog.
        sendDialog = new SendEmojiDialogInCollectClip(getActivity(), clips);
    }

    private void initAdapter() {
        adapter = new CollectClipAdapter(clips);
        // This is the config AppPrefs class, not the util AppPrefs imported at the top.
        if (com.torrazo.emojikingdom.config.AppPrefs.isLoadAnimation()) {
            adapter.openLoadAnimation(2);
        }
        collectClip_recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this);
        // A page size of 24 matches the 24-row page that LoadClipTask reads.
        adapter.openLoadMore(24, true);

        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                clickedPosition = position;
                // When this returns true, the dialog opens now. Otherwise it opens from
                // onPermissionsGranted when code 35 is granted.
                if (PermissionUtil.requestPermissions(CollectClipFragment.this,
                        new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                        35)) {
                    showSendDialog(clickedPosition);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // The Handler binds to the calling thread. Refresh is triggered from the swipe layout or
        // onResume, so the reload runs on the main thread after refreshDelayMs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The list is cleared in place and passed again to setNewData so the dialog keeps
                // the same reference. pageIndex 1 makes the next read start at row 0, and
                // openLoadMore re-enables paging that a short page may have turned off.
                clips.clear();
                pageIndex = 1;
                adapter.setNewData(clips);
                adapter.openLoadMore(24, true);

                loadClips();
            }
        }, refreshDelayMs);
    }

    @Override
    public void onLoadMoreRequested() {
        // Posting through the view queues the work on the main thread, where the nested Handler is
        // then created.
        collectClip_swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadClips();
                    }
                }, refreshDelayMs);
            }
        });
    }

    private void loadClips() {
        // The server list is fetched only once per login; after a successful sync, data comes only
        // from the local database. On a network error or a non-200 status only the local rows are
        // loaded and the sync flag stays false, so the next load retries.
        if (!AppPrefs.isSyncEmojiC() && AppPrefs.isLogin()) {//登录后，第一次进入 ，从服务器拉取收藏的表情列表
            HashMap<String, String> params = new HashMap<>();
            // Requires a logged-in user, which the enclosing check ensures before getUserInfo is
            // read.
            params.put("userName", AppPrefs.getUserInfo().getUserName());
            params.put("type", "2");
            EmojiApiClient.requestApi("bqms/api/v2/findFavorites", params, new ApiCallback() {
                @Override
                public void onError(Throwable e) {
                    new LoadClipTask().execute(pageIndex);
                }

                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        // The value is discarded, but getString throws JSONException when
                        // "message" is missing, which sends control to the catch block and loads
                        // only local rows.
                        obj.getString("message");
                        int status = obj.getInt("status");
                        if (status == 200) {//success

                            JSONArray array = obj.getJSONArray("data");

                            // Emptied before refilling so entries from an earlier response are not
                            // saved twice.
                            loadedClips.clear();
                            for (int i = 0; i < array.length(); i++) {
                                loadedClips.add(CollectClipEntity.getObj(array.getJSONObject(i)));
                            }

                            AppPrefs.setSyncEmojiC(true);

                            new LoadClipTask().execute(pageIndex);
                        } else {
                            new LoadClipTask().execute(pageIndex);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Drops any entries parsed before the failure so a partial list is not
                        // written to the database.
                        loadedClips.clear();
                        new LoadClipTask().execute(pageIndex);
                    }
                }
            });
        } else {
            new LoadClipTask().execute(pageIndex);
        }
    }

    public void openEditPage() {
        // An empty list shows a toast instead of opening the editor.
        if(clips.size() > 0){
            Intent intent = new Intent(getActivity(), CollectClipEditActivity.class);
            Bundle bundle = new Bundle();
            // The list travels as a Serializable extra, so every CollectClipEntity must serialize
            // too.
            bundle.putSerializable("collect_clip_entity_list", clips);
            intent.putExtras(bundle);
            startActivity(intent);
        }else{
            ToastUtil.show(getActivity(), "没有收藏表情");
        }
    }

    private void showSendDialog(int position) {
        sendDialog.showAt(position);
    }

    @Override
    protected void onPermissionsGranted(int requestCode, String[] permissions) {
        super.onPermissionsGranted(requestCode, permissions);

        // Other request codes are left to the base class.
        if (requestCode == 35) {
            showSendDialog(clickedPosition);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    //加载收藏表情列表的任务类
    class LoadClipTask extends AsyncTask<Integer, Integer, Integer> {

        /**
         * Each load creates a new task, so this list always starts empty and holds only the page
         * this task read.
         */
        private ArrayList<CollectClipEntity> pageClips = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs off the main thread. Any pending server results are saved first, then the page is
         * read. With pageIndex 3 the query skips (3 - 1) * 24 = 48 rows and reads 24. The passed
         * parameter is ignored; the field pageIndex is read directly. A full page of 24 advances
         * pageIndex.
         */
        protected Integer loadPage(Integer... params) {

            if (loadedClips != null && loadedClips.size() > 0) {
                dao.addAll(loadedClips);//将加载以后的数据 刷新到本地数据库
            }
            //加载本地数据库中第pageIndex页的数据
            loadedClips.clear();
            pageClips.addAll(dao.queryPage((pageIndex - 1) * 24, 24));//pageIndex从1开始
            if (pageClips.size() >= 24) {
                pageIndex++;
            }

            return 0;
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            // Delegates so the loading logic stays in a separately named method.
            return loadPage(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            // AsyncTask calls this on the main thread, where views and the adapter may be touched.
            updateUi(result);
        }

        /**
         * Runs on the main thread. A full page of 24 leaves load-more open.
         * A shorter page, including an empty one, ends paging.
         */
        protected void updateUi(Integer result) {
            super.onPostExecute(result);

            // Stops the spinner whichever gesture started the load.
            collectClip_swipeLayout.setRefreshing(false);

            // Worked cases: a page of 24 signals only true; a page of 10 appends and then signals
            // false; an empty page signals only false.
            if (pageClips.size() > 0) {//如果返回有数据
                clips.addAll(pageClips);
                adapter.notifyDataChangedAfterLoadMore(true);
            }

            if (pageClips.size() < 24) {//返回满一页时页码加一，否则没有更多的分页数据了
                adapter.notifyDataChangedAfterLoadMore(false);
            }

            // Decided by the whole list, not this page, so an empty page 2 after a full page 1
            // keeps the grid visible.
            if (clips.size() > 0) {
                collectClip_swipeLayout.setVisibility(View.VISIBLE);
                ll_notFound.setVisibility(View.GONE);
            } else {
                collectClip_swipeLayout.setVisibility(View.GONE);
                ll_notFound.setVisibility(View.VISIBLE);
            }

            // Cleared again so a later task does not write the same server rows a second time.
            loadedClips.clear();
        }
    }
}
