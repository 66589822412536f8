/*
 * Shows the user's favourite emoji groups as a list with pull-to-refresh and load-more, read from
 * a local database in pages of 12. When a user is logged in and the sync flag is unset,
 * loadFavorites first fetches the favourites from the server. Every path except a JSON parse error
 * then starts LoadFavoritesTask, which saves any fetched rows to the database and reads back the
 * page for the current page number. loadedGroups is the hand-off between these steps: the callback
 * fills it, the task's onPreExecute empties it into pendingGroups, and onPostExecute refills it
 * with the database page, which updateViews appends to groupList. onRefresh restarts at page 1
 * with an empty list, while load-more reuses page, which updateViews only advances after a full
 * page.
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
import com.torrazo.emojikingdom.activity.CollectGroupEditActivity;
import com.torrazo.emojikingdom.activity.EmojiDetailActivity;
import com.torrazo.emojikingdom.adapter.CollectGroupAdapter;
import com.torrazo.emojikingdom.base.BaseFragment;
import com.torrazo.emojikingdom.database.CollectGroupDao;
import com.torrazo.emojikingdom.entity.CollectGroupEntity;
import com.torrazo.emojikingdom.network.ApiCallback;
import com.torrazo.emojikingdom.network.EmojiApiClient;
import com.torrazo.emojikingdom.util.AppPrefs;
import com.torrazo.emojikingdom.util.LogUtil;
import com.torrazo.emojikingdom.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：收藏组界面
 */
public class CollectGroupFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    //模拟网络加载需要的时间
    private int refreshDelay = 1000;

    /**
     * The bound fields are filled by the generated view binder when ButterKnife.bind runs in
     * onCreateView, and are set to null again on unbind.
     */
    @BindView(R.id.collectGroup_swipeLayout)
    SwipeRefreshLayout collectGroup_swipeLayout;

    @BindView(R.id.collectGroup_recyclerView)
    RecyclerView collectGroup_recyclerView;
    @BindView(R.id.ll_notFound)
    LinearLayout ll_notFound;
    @BindView(R.id.tv_tip)
    TextView tv_tip;

    //当前页码，每页12条
    private int page = 1;
    /**
     * updateViews also clears this list, so it is empty between loads.
     */
    private ArrayList<CollectGroupEntity> loadedGroups;

    private CollectGroupAdapter adapter;

    /**
     * This is the adapter's backing list, and the same instance is passed to setNewData. Clearing
     * or appending here changes what the list shows once the adapter is notified.
     */
    private ArrayList<CollectGroupEntity> groupList;
    private CollectGroupDao dao;

    /**
     * rootView is kept across onCreateView calls, so the views and the rows already loaded survive
     * when the fragment's view is recreated.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates, binds and starts loading; later calls reuse the cached
        // tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_collect_group, container, false);
            ButterKnife.bind(this, rootView);
            initViews();
        } else {
            //缓存的rootView需要判断是否已经被加过parent，
            // 如果有parent需要从parent删除，
            // 要不然会发生这个rootview已经有parent的错误。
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

        LogUtil.d("---test--", "---colect_group");
        // The first resume only clears isFirstResume, because initViews has already loaded the
        // list. A later resume reloads only when the preference flag is set, and the flag is
        // cleared first, so one request causes one refresh. For example, a flag that is set before
        // the first resume stays set, and the second resume refreshes.
        if (AppPrefs.isRefreshCollectGroup()&&!isFirstResume) {
            AppPrefs.setRefreshCollectGroup(false);

            onRefresh();
        }else {
            isFirstResume = false;
        }
    }

    private boolean isFirstResume = true;

    /**
     * 初始化视图
     */
    private void initViews() {
        tv_tip.setText("没有收藏表情组！");

        dao = new CollectGroupDao(getActivity());
        collectGroup_swipeLayout.setOnRefreshListener(this);
        collectGroup_recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        groupList = new ArrayList<>();
        loadedGroups = new ArrayList<>();

        // loadFavorites runs before initAdapter. This works because the adapter is used only in
        // updateViews, and AsyncTask runs that from onPostExecute in a later main-thread pass.
        loadFavorites();
        initAdapter();
    }


    /**
     * 设置适配器
     */
    private void initAdapter() {
        adapter = new CollectGroupAdapter(groupList);

        // The animation setting comes from the config AppPrefs class, not the util AppPrefs used
        // elsewhere in this file.
        if (com.torrazo.emojikingdom.config.AppPrefs.isLoadAnimation()) {
            adapter.openLoadAnimation(2);
        }
        collectGroup_recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this);
        // The page size of 12 matches the database page that LoadFavoritesTask reads and the
        // full-page threshold in updateViews.
        adapter.openLoadMore(12, true);//开启上拉预加载功能

        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                Intent intent = new Intent(getActivity(), EmojiDetailActivity.class);
                // The position indexes groupList directly, so that list has to stay in step with
                // the adapter's data.
                intent.putExtra("emoji_id", groupList.get(i).getFace_id());
                startActivity(intent);
            }
        });
    }

    /**
     * 打开编辑表情组界面
     */
    public void openEditActivity() {
        // The edit screen receives the whole current groupList as one Serializable extra; when
        // nothing is loaded, a toast is shown instead.
        if (groupList.size() > 0) {
            Intent intent = new Intent(getActivity(), CollectGroupEditActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("collect_group_edit_list", groupList);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            ToastUtil.show(getActivity(), "没有收藏表情组");
        }
    }

    /**
     * 先同步收藏，后刷新列表
     */
    private void loadFavorites() {
        // The server is asked only while the sync flag is unset and a user is logged in. Otherwise
        // the page comes straight from the database.
        if (!AppPrefs.isSyncEmojiG() && AppPrefs.isLogin()) {
            HashMap<String, String> map = new HashMap<>();
            map.put("userName", AppPrefs.getUserInfo().getUserName());
            map.put("type", "1");
            EmojiApiClient.requestApi("bqms/api/v2/findFavorites", map, new ApiCallback() {
                @Override
                public void onSuccess(String res) {
                    String message;
                    JSONArray data;
                    try {
                        JSONObject json = new JSONObject(res);
                        message = json.getString("message");

                        // Only status 200 replaces loadedGroups with the returned rows and sets
                        // the sync flag, so later calls skip the server. Any other status shows
                        // the server message and still loads the database page.
                        switch (json.getInt("status")) {
                            case 200:
                                data = json.getJSONArray("data");
                                loadedGroups.clear();
                                for (int i = 0; i < data.length(); i++) {
                                    loadedGroups.add(CollectGroupEntity.getEmojiEntityObj(data.getJSONObject(i)));
                                }
                                AppPrefs.setSyncEmojiG(true);
                                // execute(new Integer[]{0}) passes the array itself as the varargs
                                // Object[], which is why doInBackground can cast params to
                                // Integer[].
                                new LoadFavoritesTask().execute(new Integer[]{0});

                                break;
                            default:
                                ToastUtil.show(getActivity(), message);
                                new LoadFavoritesTask().execute(new Integer[]{0});
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable t) {
                    // A failed request still shows what the database already holds. The sync flag
                    // stays unset, so the next load tries the server again.
                    new LoadFavoritesTask().execute(new Integer[]{0});
                }
            });
        } else {
            new LoadFavoritesTask().execute(new Integer[]{0});
        }
    }


    @Override
    public void onRefresh() {
        // After refreshDelay (1000 ms), the list is emptied, page returns to 1 and load-more is
        // reopened before reloading, so a list that was closed by a short page can page again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //清空列表，从第一页重新加载
                groupList.clear();
                page = 1;
                adapter.setNewData(groupList);
                adapter.openLoadMore(12 , true);
                loadFavorites();
            }
        }, refreshDelay);
    }


    @Override
    public void onLoadMoreRequested() {
        // Posting to the RecyclerView moves the load out of the adapter's own callback, and the
        // extra delay matches onRefresh.
        collectGroup_recyclerView.post(new Runnable() {
            @Override
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadFavorites();
                    }
                }, refreshDelay);
            }
        });
    }

    /**
     * This is a raw AsyncTask, so params and result are Object. onPreExecute and onPostExecute run
     * on the main thread around the database work in doInBackground.
     */
    class LoadFavoritesTask extends AsyncTask {
        private ArrayList<CollectGroupEntity> pendingGroups;
        private ArrayList<CollectGroupEntity> pageGroups;
        private int taskPage;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Moving the server batch out here, before the background step, leaves loadedGroups
            // free to receive the page in onPostExecute. taskPage freezes page, so a later change
            // does not alter the offset being read.
            pendingGroups = new ArrayList<>(loadedGroups);
            loadedGroups.clear();
            taskPage = page;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Runs off the main thread, so it must not touch views; it only fills the task's page list
            // for updateViews.
            return loadPageInBackground((Integer[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // loadedGroups was emptied in onPreExecute, so after this it holds only the database
            // page.
            loadedGroups.addAll(pageGroups);
            updateViews((Integer) result);
        }

        /**
         * 后台加载数据
         *
         * @param params
         */
        protected Integer loadPageInBackground(Integer... params) {
            // Server rows are written before the page is read, so freshly synced favourites can
            // appear in the page. For example, page 3 reads from offset (3 - 1) * 12 = 24 with a
            // limit of 12.
            if (pendingGroups != null && pendingGroups.size() > 0) {
                dao.addAll(pendingGroups);//保存
            }
            // The page is read into its own list, so the server batch is not shown a second time next
            // to the database page.
            //每页12条
            pageGroups = new ArrayList<>(dao.queryPage((taskPage - 1) * 12, 12));

            // The result is always 0 and only passes through to updateViews.
            return 0;
        }


        /**
         * 主线程更新ui
         *
         * @param result
         */
        protected void updateViews(Integer result) {
            // This calls AsyncTask's default onPostExecute, which does nothing with the result.
            super.onPostExecute(result);
            collectGroup_swipeLayout.setRefreshing(false);
            // A page of 12 rows is appended and advances page; fewer rows close load-more. For
            // example, 12 rows on page 1 give a groupList of 12 and page 2, and a next read of 5
            // rows gives 17 and leaves page at 2.
            if (loadedGroups.size() > 0) {
                groupList.addAll(loadedGroups);

                adapter.notifyDataChangedAfterLoadMore(true);
            }
            if (loadedGroups.size() >= 12) {
                page++;
            } else {
                adapter.notifyDataChangedAfterLoadMore(false);
            }
            // The empty-state view replaces the list whenever groupList is still empty after the
            // update.
            if (groupList.size() > 0) {
                collectGroup_swipeLayout.setVisibility(View.VISIBLE);
                ll_notFound.setVisibility(View.GONE);
            } else {
                collectGroup_swipeLayout.setVisibility(View.GONE);
                ll_notFound.setVisibility(View.VISIBLE);
            }
            // Clearing the list here leaves loadedGroups empty for the next server batch.
            loadedGroups.clear();


        }
    }
}
