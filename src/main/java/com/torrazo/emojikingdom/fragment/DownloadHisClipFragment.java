/*
 * Shows downloaded clips in a four-column grid, loading them from a DAO 24 at a time on a
 * background task and appending each page. onCreateView inflates and initialises once, then reuses
 * the cached view; initViews wires the adapter, swipe-to-refresh and load-more; startLoadTask runs
 * ClipLoadTask, whose background step fills newClips for the current page and whose post-execute
 * step appends them, toggles the empty view and advances page. Pull-to-refresh and a preference
 * flag checked in onResume both clear the list, reset page to 1 and reload. Tapping a clip
 * requests storage write permission before opening the send dialog at that position.
 */
package com.torrazo.emojikingdom.fragment;

import android.Manifest;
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
import com.torrazo.emojikingdom.adapter.DownloadClipAdapter;
import com.torrazo.emojikingdom.activity.DownloadHisClipEditActivity;
import com.torrazo.emojikingdom.base.BaseFragment;
import com.torrazo.emojikingdom.database.DownloadClipDao;
import com.torrazo.emojikingdom.dialog.SendEmojiDialogInDownloadHistoryClip;
import com.torrazo.emojikingdom.entity.DownloadClipEntity;
import com.torrazo.emojikingdom.permission.PermissionUtil;
import com.torrazo.emojikingdom.util.AppPrefs;
import com.torrazo.emojikingdom.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class DownloadHisClipFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    private View rootView;
    @BindView(R.id.clip_swipeLayout)
    SwipeRefreshLayout clip_swipeLayout;
    @BindView(R.id.clip_recyclerView)
    RecyclerView clip_recyclerView;
    @BindView(R.id.ll_notFound)
    LinearLayout ll_notFound;
    @BindView(R.id.tv_tip)
    TextView tv_tip;

    /**
     * 1-based number of the next page to read; the query offset is (page - 1) * 24, so page 3
     * starts at row 48.
     */
    private int page = 1;

    private DownloadClipAdapter clipAdapter;
    private ArrayList<DownloadClipEntity> clipList;
    /**
     * Result of the latest query, written on the background thread and read by updateUi on the
     * main thread.
     */
    private List<DownloadClipEntity> newClips;
    private DownloadClipDao clipRepository;
    /**
     * Most recently started task; load-more checks its status so it does not start a second load
     * while one runs.
     */
    private ClipLoadTask loadTask;

    private int refreshDelayMs = 1000;//刷新延时，毫秒
    private SendEmojiDialogInDownloadHistoryClip sendDialog; // 发送对话框
    /**
     * Needed because the permission answer may arrive later in onPermissionsGranted, after
     * onItemClick has returned.
     */
    private int selectedPosition; // 记录选中的item位置，在权限允许后使用

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 防止多次加载form
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_download_his_clip, container, false);
            ButterKnife.bind(this, rootView);
            initViews();
            startLoadTask();
        } else {
            // 复用已有视图，先从原父布局中移除
            ViewGroup parent = (ViewGroup) rootView.getParent();
            // The cached view can still be attached to the parent from the previous time; it is
            // detached so the container can add it again, since a view that has a parent cannot be
            // added elsewhere.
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
        if (AppPrefs.isRefreshDownloadClip()) {
            AppPrefs.setRefreshDownloadClip(false);
            clipList.clear();
            page = 1;
            clipAdapter.setNewData(clipList);
            clipAdapter.openLoadMore(24, true);// 每次清空recycle以后，需要重新设置是否允许加载更多。
            startLoadTask();
        }
    }


    private void initViews() {

        tv_tip.setText("没有下载记录");
        // This single list is shared by the adapter and the send dialog, so clearing or appending
        // to it changes what both see.
        clipList = new ArrayList<>();
        clipRepository = new DownloadClipDao(getActivity());

        clipAdapter = new DownloadClipAdapter(clipList);
        if (com.torrazo.emojikingdom.config.AppPrefs.isLoadAnimation()) {
            // 允许加载动画
            clipAdapter.openLoadAnimation(2);
        }
        clip_recyclerView.setAdapter(clipAdapter);
        clipAdapter.setOnLoadMoreListener(this);
        clipAdapter.openLoadMore(24, true);
        clip_swipeLayout.setOnRefreshListener(this);
        clip_recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        clip_recyclerView.setAdapter(clipAdapter);
        clipAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectedPosition = position;

                // If the call returns true the dialog opens at once; otherwise it opens only when
                // onPermissionsGranted later reports request code 51.
                if (PermissionUtil.requestPermissions(DownloadHisClipFragment.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        51)) {
                    // 权限允许，执行动作
                    showSendDialog(selectedPosition);
                }

            }
        });

        sendDialog = new SendEmojiDialogInDownloadHistoryClip(getActivity(), clipList);
    }

    public void openEditActivity() {
        // With no records the editor is not opened and a toast is shown instead.
        if (clipList.size() > 0) {
            Intent intent = new Intent(getActivity(), DownloadHisClipEditActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("download_clip_data", clipList);
            intent.putExtras(bundle);
            this.startActivity(intent);
        } else {
            ToastUtil.showToast(getActivity(), "没有表情下载记录");
        }
    }


    @Override
    public void onRefresh() {
        // The reset runs refreshDelayMs later on the main thread, not at the moment the swipe is
        // released.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clipList.clear();
                page = 1;
                clipAdapter.setNewData(clipList);
                clipAdapter.openLoadMore(24, true);// 每次清空recycle以后，需要重新设置是否允许加载更多。
                startLoadTask();
            }
        }, refreshDelayMs);
    }

    @Override
    public void onLoadMoreRequested() {
        // Posted to the view's queue and then delayed by 1 s; a load task still running answers the
        // request itself.
        clip_swipeLayout.post(new Runnable() {
            @Override
            public void run() {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
                            startLoadTask();
                        }
                    }
                }, refreshDelayMs);
            }
        });
    }

    /**
     * 显示发送对话框
     *
     * @param position 表情位置
     */
    private void showSendDialog(int position) {
        sendDialog.showEmojiAt(position);
    }

    private void startLoadTask() {
        if (loadTask != null) {
            // With cancel(false) a running query is not interrupted, but AsyncTask then calls
            // onCancelled instead of onPostExecute, so the old task's updateUi never runs.
            loadTask.cancel(false);
        }
        loadTask = new ClipLoadTask();
        // The argument is not read by loadClips; the page to load comes from the page field.
        loadTask.execute(0);
    }

    @Override
    protected void onPermissionsGranted(int requestCode, String[] perms) {
        super.onPermissionsGranted(requestCode, perms);

        if (requestCode == 51) {
            showSendDialog(selectedPosition);
        }
    }

    class ClipLoadTask extends AsyncTask<Integer, Void, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Integer... params) {

            return loadClips(params);
        }

        @Override
        protected void onPostExecute(Integer loadResult) {
            updateUi(loadResult);
        }

        protected void updateUi(Integer loadResult) {
            clip_swipeLayout.setRefreshing(false);

            if (newClips.size() > 0) {
                clipList.addAll(newClips);

                clipAdapter.notifyDataChangedAfterLoadMore(true);
            }

            //表情列表布局可见性
            if (clipList.size() > 0) {
                clip_swipeLayout.setVisibility(View.VISIBLE);
                ll_notFound.setVisibility(View.GONE);
            } else {
                clip_swipeLayout.setVisibility(View.GONE);
                ll_notFound.setVisibility(View.VISIBLE);
            }
            // A full page of 24 advances page; a shorter one is taken as the last and reported
            // with false. With 30 clips: page 1 returns 24 and page becomes 2, page 2 returns 6
            // and page stays 2.
            if (newClips.size() >= 24) {
                page++;
            } else {
                clipAdapter.notifyDataChangedAfterLoadMore(false);
            }

            super.onPostExecute(loadResult);

        }

        protected Integer loadClips(Integer... params) {
            // Runs off the main thread; only page is read here, and the result goes to the shared
            // newClips field.
            newClips = clipRepository.queryPage((page - 1) * 24, 24);
            return null;
        }

    }
}
