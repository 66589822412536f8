/*
 * Shows rows from LatelyBrowseDao 12 at a time and lets the user select rows and delete them.
 * LoadTask reads the next page on a background thread into loadedEntities. Its onPostExecute then
 * appends those rows on the main thread to entities, the list the adapter displays, and advances
 * pageIndex after a full page. The header's right button toggles edit mode, in which item taps
 * flip each row's delete flag. DeleteTask removes the flagged rows from the store, restarts paging
 * at page 1 and reloads.
 */
package com.torrazo.emojikingdom.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.adapter.LatelyBrowseAdapter;
import com.torrazo.emojikingdom.base.BaseActivity;
import com.torrazo.emojikingdom.config.AppPrefs;
import com.torrazo.emojikingdom.database.LatelyBrowseDao;
import com.torrazo.emojikingdom.dialog.LoadingDialogManager;
import com.torrazo.emojikingdom.entity.LatelyBrowseEntity;
import com.torrazo.emojikingdom.util.ToastUtil;

import java.util.ArrayList;

public class LatelyBrowseActivity extends BaseActivity {

    @BindView(R.id.tv_headTitle)
    TextView tv_headTitle;
    @BindView(R.id.tv_tip)
    TextView tv_tip;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.ll_notFound)
    LinearLayout ll_notFound;
    @BindView(R.id.iv_headRight)
    ImageView iv_headRight;
    @BindView(R.id.ll_delete)
    LinearLayout ll_delete;
    @BindView(R.id.tvDelete)
    TextView tvDelete;
    @BindView(R.id.tv_selectNum)
    TextView tv_selectNum;
    @BindView(R.id.tv_allSelect)
    TextView tv_allSelect;
    @BindView(R.id.iv_allSelect)
    ImageView iv_allSelect;

    /**
     * One-based number of the next page to query. LoadTask turns it into the row offset (pageIndex
     * - 1) * 12, so page 1 reads from row 0 and page 3 from row 24.
     */
    private int pageIndex = 1;
    /**
     * Count of rows in entities whose delete flag is set. Every selection path updates it together
     * with the flags.
     */
    private int selectedCount;
    private boolean editMode = false;

    /**
     * True when selectedCount equals entities.size(). It decides whether allSelecetClick clears
     * every flag or sets every flag.
     */
    private boolean allSelected;
    private ArrayList<LatelyBrowseEntity> entities;
    /**
     * Filled by LoadTask off the main thread, and emptied in onPostExecute once its rows have been
     * copied into entities.
     */
    private ArrayList<LatelyBrowseEntity> loadedEntities;
    private LatelyBrowseDao historyStore;
    private LatelyBrowseAdapter adapter;
    private Animation pushInAnim, pushOutAnim;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lately_browse);

        ButterKnife.bind(this);


        initViews();

    }

    @OnClick(R.id.iv_headLeft)
    void backClick() {
        this.finish();
    }

    @OnClick(R.id.iv_headRight)
    void headRightClick() {
        if (editMode) {
            editMode = false;
            ll_delete.startAnimation(pushOutAnim);
            ll_delete.setVisibility(View.GONE);
            // Only a full last page (pageIndex already moved past it) may have more rows after it.
            adapter.openLoadMore(12, entities.size() == (pageIndex - 1) * 12);
        } else {
            editMode = true;
            ll_delete.startAnimation(pushInAnim);
            ll_delete.setVisibility(View.VISIBLE);
            // On an empty list, selectedCount 0 equals size 0, so edit mode opens with allSelected
            // true.
            if (selectedCount == entities.size()) {
                allSelected = true;
                iv_allSelect.setImageResource(R.drawable.btn_quanxuan_press);
            } else {
                allSelected = false;
                iv_allSelect.setImageResource(R.drawable.btn_quanxuan_normal);
            }
            // Load-more is turned off while editing so that new rows cannot show up in the middle
            // of a selection. Leaving edit mode turns it back on (page size 12) after a full page.
            adapter.openLoadMore(false);
        }

        adapter.setEditMode(editMode);
        adapter.notifyDataSetChanged();
    }

    @OnClick({R.id.tv_allSelect, R.id.iv_allSelect})
    void allSelecetClick() {
        int size = entities.size();
        // The stored flag decides the direction, not a recount. When all rows are selected, a tap
        // clears every flag and the count becomes 0. Otherwise it flags all size rows and the
        // count becomes size.
        if (allSelected) {
            for (int i = 0; i < size; i++) {
                entities.get(i).setDelete(false);
            }
            selectedCount = 0;
            allSelected = false;
            iv_allSelect.setImageResource(R.drawable.btn_quanxuan_normal);
        } else {
            for (int i = 0; i < size; i++) {
                entities.get(i).setDelete(true);
            }
            selectedCount = size;
            allSelected = true;
            iv_allSelect.setImageResource(R.drawable.btn_quanxuan_press);
        }

        tv_selectNum.setText(selectedCount + "");
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.tvDelete)
    void deleteClick() {
        // The loading dialog shown here is dismissed in DeleteTask.onPostExecute. With nothing
        // selected, only a toast appears and no task starts.
        if (selectedCount > 0) {
            LoadingDialogManager.getInstance().show(this);
            new DeleteTask().execute(0);
        } else {
            ToastUtil.show(this, "请选择要删除的表情");
        }
    }

    /**
     * Flips one row's flag and changes the count by one. For example, with 12 rows and 11
     * selected, selecting the last row gives 12, which equals the size and switches to the
     * all-selected image.
     */
    private void toggleItemSelection(int position) {
        LatelyBrowseEntity item = entities.get(position);
        if (item.isDelete()) {
            item.setDelete(false);
            selectedCount--;
        } else {
            item.setDelete(true);
            selectedCount++;
        }

        if (selectedCount == entities.size()) {
            allSelected = true;
            iv_allSelect.setImageResource(R.drawable.btn_quanxuan_press);
        } else {
            allSelected = false;
            iv_allSelect.setImageResource(R.drawable.btn_quanxuan_normal);
        }
        tv_selectNum.setText(selectedCount + "");
        adapter.notifyItemChanged(position);
    }

    private void initViews() {
        pushInAnim = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in);
        pushOutAnim = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out);

        tv_headTitle.setText("最近浏览");
        tv_tip.setText("没有浏览记录");
        iv_headRight.setVisibility(View.VISIBLE);
        iv_headRight.setImageResource(R.drawable.btn_nav_left);

        // The adapter is built over entities. From then on, the list is changed in place and the
        // adapter is notified afterwards.
        entities = new ArrayList<>();
        loadedEntities = new ArrayList<>();
        historyStore = new LatelyBrowseDao(this);
        adapter = new LatelyBrowseAdapter(entities);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        if (AppPrefs.isLoadAnimation())
            adapter.openLoadAnimation();
        adapter.openLoadMore(12, true);
        recyclerView.setAdapter(adapter);

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The next LoadTask starts only after the request has been posted to the view's
                // queue and then delayed another 500 ms. It reads pageIndex as the previous full
                // page left it.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                new LoadTask().execute(0);
                            }
                        }, 500);
                    }
                });
            }
        });

        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // In edit mode a tap toggles the row's selection. Otherwise it opens
                // EmojiDetailActivity, passing the row's face id under the extra key emoji_id.
                if (editMode) {
                    toggleItemSelection(position);
                } else {
                    Intent intent = new Intent(LatelyBrowseActivity.this, EmojiDetailActivity.class);
                    intent.putExtra("emoji_id", entities.get(position).getFace_id());
                    startActivity(intent);
                }
            }
        });

        LoadingDialogManager.getInstance().show(this);
        new LoadTask().execute(0);
    }

    /**
     * 加载数据
     */
    class LoadTask extends AsyncTask<Integer, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            // This runs off the main thread, so rows go into the loadedEntities buffer and not
            // into the list the adapter reads.
            loadedEntities.addAll(historyStore.queryPage((pageIndex - 1) * 12, 12));
            return null;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            LoadingDialogManager.getInstance().dismiss();
            // On page 1 the old rows are dropped first, so the reload after a delete replaces the
            // list instead of appending to it.
            if (pageIndex == 1)
                entities.clear();

            if (loadedEntities.size() > 0) {
                entities.addAll(loadedEntities);
                adapter.notifyDataChangedAfterLoadMore(true);
            }

            // A page of 12 rows means more may follow, so pageIndex advances. A shorter page, say
            // 5 rows, ends load-more and adds the not_loading footer. The getFooterLayoutCount
            // check means the footer is added only once.
            if (loadedEntities.size() >= 12) {
                pageIndex++;
            } else {
                adapter.notifyDataChangedAfterLoadMore(false);
                View view = getLayoutInflater().inflate(R.layout.not_loading, (ViewGroup) recyclerView.getParent
                        (), false);
                if (adapter.getFooterLayoutCount() == 0) adapter.addFooterView(view);
            }

            if (entities.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                ll_notFound.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                ll_notFound.setVisibility(View.VISIBLE);
            }

            loadedEntities.clear();
        }
    }


    /**
     * 删除数据
     */
    class DeleteTask extends AsyncTask<Integer, Integer, Integer> {

        ArrayList<LatelyBrowseEntity> keptEntities = new ArrayList<>();

        @Override
        protected Integer doInBackground(Integer... params) {
            int size = entities.size();
            // Each flagged row is deleted from the store, and unflagged rows keep their order in
            // keptEntities.
            for (int i = 0; i < size; i++) {
                LatelyBrowseEntity entity = entities.get(i);
                if (entity.isDelete()) {
                    historyStore.delete(entity);
                } else {
                    keptEntities.add(entity);
                }
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            LoadingDialogManager.getInstance().dismiss();
            entities.clear();
            entities.addAll(keptEntities);
            keptEntities.clear();

            selectedCount = 0;
            tv_selectNum.setText(selectedCount + "");

            editMode = false;
            ll_delete.startAnimation(pushOutAnim);
            ll_delete.setVisibility(View.GONE);
            adapter.setEditMode(editMode);
            adapter.notifyDataSetChanged();
            allSelected = false;

            // Paging restarts at page 1 because deletions shift the offsets of later rows. After
            // 500 ms, LoadTask re-reads the first page and, since pageIndex is 1, clears entities
            // before filling it.
            pageIndex = 1;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new LoadTask().execute(0);
                }
            }, 500);
        }
    }

}
