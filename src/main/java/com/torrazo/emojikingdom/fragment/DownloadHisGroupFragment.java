/*
 * Lists downloaded emoji groups in a vertical list, reading them from a DAO 12 at a time on a
 * background task and appending each page. The view is inflated and initialised on the first
 * onCreateView and reused later; startLoadTask runs GroupLoadTask, whose background step fills
 * newGroups for the current page and whose post-execute step appends them, advances page and
 * switches between the list and the empty view. Pull-to-refresh and a preference flag read in
 * onResume clear the list, reset page to 1 and reload; tapping a row opens the detail screen for
 * that group.
 */
package com.torrazo.emojikingdom.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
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
import com.torrazo.emojikingdom.adapter.DownloadGroupAdapter;
import com.torrazo.emojikingdom.activity.DownloadHisGroupEditActivity;
import com.torrazo.emojikingdom.activity.EmojiDetailActivity;
import com.torrazo.emojikingdom.base.BaseFragment;
import com.torrazo.emojikingdom.database.DownloadGroupDao;
import com.torrazo.emojikingdom.entity.DownloadGroupEntity;
import com.torrazo.emojikingdom.util.AppPrefs;
import com.torrazo.emojikingdom.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class DownloadHisGroupFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    private View rootView;
    @BindView(R.id.group_swipeLayout)
    SwipeRefreshLayout group_swipeLayout;
    @BindView(R.id.group_recyclerView)
    RecyclerView group_recyclerView;
    @BindView(R.id.ll_notFound)
    LinearLayout ll_notFound;
    @BindView(R.id.tv_tip)
    TextView tv_tip;

    /**
     * 1-based page to read next; with 12 per page, page 2 reads from offset 12.
     */
    private int page = 1;

    private DownloadGroupAdapter groupAdapter;
    private ArrayList<DownloadGroupEntity> groupList;
    /**
     * Latest query result; starts as an empty list in initViews and is replaced on each background
     * load.
     */
    private List<DownloadGroupEntity> newGroups;
    private DownloadGroupDao groupRepository;
    /**
     * Last started task, checked by onLoadMoreRequested so a new load starts only when none is
     * running.
     */
    private GroupLoadTask loadTask;

    private int refreshDelayMs = 1000;//刷新延时，毫秒

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 防止多次加载form
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_download_his_group, container, false);
            ButterKnife.bind(this, rootView);
            initViews();
            startLoadTask();
        } else {
            // 复用已有视图，先从原父布局中移除
            ViewGroup parent = (ViewGroup) rootView.getParent();
            // Detaches the reused view from its old parent so the container can add it again.
            if (parent != null) {
                parent.removeView(rootView);
            }
        }


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 需要刷新时，重新加载数据
        if (AppPrefs.isRefreshDownloadGroup()) {
            AppPrefs.setRefreshDownloadGroup(false);
            groupList.clear();
            page = 1;
            groupAdapter.setNewData(groupList);
            groupAdapter.openLoadMore(12, true);// 每次清空recycle以后，需要重新设置是否允许加载更多。
            startLoadTask();
        }
    }


    private void initViews() {

        tv_tip.setText("您还没有下载记录！");
        // This list object is the one the adapter displays and the one handed to the edit screen,
        // so it is cleared and appended in place and never replaced.
        groupList = new ArrayList<>();
        newGroups = new ArrayList<>();
        groupRepository = new DownloadGroupDao(getActivity());

        groupAdapter = new DownloadGroupAdapter(groupList);

        group_swipeLayout.setOnRefreshListener(this);
        group_recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        group_recyclerView.setAdapter(groupAdapter);

        if (com.torrazo.emojikingdom.config.AppPrefs.isLoadAnimation()) {
            // 允许加载动画
            groupAdapter.openLoadAnimation(2);
        }
        groupAdapter.setOnLoadMoreListener(this);
        groupAdapter.openLoadMore(12, true);
        groupAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //跳转表情详情
                Intent intent = new Intent(getActivity(), EmojiDetailActivity.class);
                // The position indexes groupList directly, which holds the rows in adapter order;
                // id_type 1 is passed alongside the face id.
                intent.putExtra("emoji_id", groupList.get(position).getFace_id());
                intent.putExtra("id_type", 1);
                startActivity(intent);
            }
        });

    }


    public void openEditActivity() {
        // An empty or not yet created list shows a toast instead of opening the editor.
        if (groupList != null && groupList.size() > 0) {
            Intent intent = new Intent(getActivity(), DownloadHisGroupEditActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("download_group_data_key", groupList);
            intent.putExtras(bundle);
            this.startActivity(intent);
        } else {
            ToastUtil.showToast(getActivity(), "没有表情下载记录");
        }
    }

    @Override
    public void onRefresh() {
        // Runs the reset refreshDelayMs (1000 ms) after the swipe, on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                groupList.clear();
                page = 1;
                groupAdapter.setNewData(groupList);
                groupAdapter.openLoadMore(12, true);// 每次清空recycle以后，需要重新设置是否允许加载更多。
                startLoadTask();
            }
        }, refreshDelayMs);
    }

    @Override
    public void onLoadMoreRequested() {
        group_recyclerView.post(new Runnable() {
            @Override
            public void run() {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Starts a load only if none has started or the last one finished; a
                        // request that arrives while a load runs is dropped.
                        if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
                            startLoadTask();
                        }
                    }
                }, refreshDelayMs);
            }
        });
    }

    private void startLoadTask() {
        if (loadTask != null) {
            // cancel(false) lets a running query finish, but AsyncTask then skips onPostExecute
            // for it, so only the new task updates the list.
            loadTask.cancel(false);
        }
        loadTask = new GroupLoadTask();
        // The argument is ignored; loadGroups reads the page field instead.
        loadTask.execute(0);
    }


    class GroupLoadTask extends AsyncTask<Integer, Void, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Integer... params) {

            return loadGroups(params);
        }

        @Override
        protected void onPostExecute(Integer loadResult) {
            updateUi(loadResult);
        }

        protected void updateUi(Integer loadResult) {
            group_swipeLayout.setRefreshing(false);

            if (newGroups.size() > 0) {
                groupList.addAll(newGroups);

                groupAdapter.notifyDataChangedAfterLoadMore(true);
            }
            // Twelve or more rows means more may follow, so page advances; fewer marks the end.
            // With 20 groups: page 1 gives 12 and page becomes 2, page 2 gives 8 and page stays 2.
            if (newGroups.size() >= 12) {
                page++;
            } else {
                groupAdapter.notifyDataChangedAfterLoadMore(false);
            }
            //表情列表布局可见性
            if (groupList.size() > 0) {
                group_swipeLayout.setVisibility(View.VISIBLE);
                ll_notFound.setVisibility(View.GONE);
            } else {
                group_swipeLayout.setVisibility(View.GONE);
                ll_notFound.setVisibility(View.VISIBLE);
            }

        }

        protected Integer loadGroups(Integer... params) {
            // Runs on the background thread; null is returned because only newGroups carries the
            // result.
            newGroups = groupRepository.queryPage((page - 1) * 12, 12);
            return null;
        }

    }
}
