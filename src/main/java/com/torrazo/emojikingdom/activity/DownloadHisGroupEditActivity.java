/*
 * Shows downloaded emoji groups in a vertical list, lets the user flag some or all of them, and
 * deletes the flagged groups through a DownloadGroupDao. The list comes from an intent extra and
 * is shared with the adapter. Each entity's delete flag is the selection, and selectedCount and
 * allSelected mirror those flags for the count label and the all-select icon. DeleteGroupTask does
 * the deletion off the main thread. It then refills the list with the survivors, sets a refresh
 * preference, and closes the screen if every group had been selected.
 */
package com.torrazo.emojikingdom.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.adapter.DownloadGroupEditAdapter;
import com.torrazo.emojikingdom.base.BaseActivity;
import com.torrazo.emojikingdom.config.AppPrefs;
import com.torrazo.emojikingdom.database.DownloadGroupDao;
import com.torrazo.emojikingdom.dialog.LoadingDialogManager;
import com.torrazo.emojikingdom.entity.DownloadGroupEntity;
import com.torrazo.emojikingdom.util.ToastUtil;

import java.util.ArrayList;

public class DownloadHisGroupEditActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_headTitle)
    TextView tv_headTitle;
    @BindView(R.id.iv_headLeft)
    ImageView iv_headLeft;
    @BindView(R.id.tvDelete)
    TextView tvDelete;
    @BindView(R.id.tv_selectNum)
    TextView tv_selectNum;
    @BindView(R.id.tv_allSelect)
    TextView tv_allSelect;
    @BindView(R.id.iv_allSelect)
    ImageView iv_allSelect;

    /**
     * Created once in initViews and shared with DeleteGroupTask's background thread.
     */
    private DownloadGroupDao dao;
    private DownloadGroupEditAdapter adapter;
    private boolean allSelected;
    /**
     * Begins at 0, so it is accurate only when groups arrive unflagged.
     */
    private int selectedCount;
    /**
     * The adapter shows this exact instance. Edits made in place followed by a notify call update
     * the list on screen.
     */
    private ArrayList<DownloadGroupEntity> groupList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_his_group_edit);
        // Binding must happen before initViews reads the bound fields.
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        tv_headTitle.setText("表情组编辑");
        dao = new DownloadGroupDao(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The caller must put an ArrayList of DownloadGroupEntity under this key. The unchecked
        // cast makes it the single list shared by the adapter and all handlers.
        groupList = (ArrayList<DownloadGroupEntity>) getIntent().getExtras().getSerializable("download_group_data_key");
        adapter = new DownloadGroupEditAdapter(groupList);
        if (AppPrefs.isLoadAnimation()) {
            adapter.openLoadAnimation(2);
        }
        recyclerView.setAdapter(adapter);
        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position is a direct index into groupList, because the adapter wraps that same
                // list.
                toggleSelection(position);
            }
        });
    }

    @OnClick(R.id.iv_headLeft)
    void backClick() {
        finish();
    }

    @OnClick({R.id.tv_allSelect, R.id.iv_allSelect})
    void allSelecetClick() {
        // Example: with 4 groups and allSelected false, all are flagged, the count becomes 4 and
        // the icon shows pressed; tapping again clears to 0. An empty list keeps the count at 0
        // but still flips allSelected.
        int size = groupList.size();
        if (allSelected) {
            for (int i = 0; i < size; i++) {
                groupList.get(i).setDelete(false);
            }
            selectedCount = 0;
            allSelected = false;
            iv_allSelect.setImageResource(R.drawable.btn_quanxuan_normal);
        } else {
            for (int i = 0; i < size; i++) {
                groupList.get(i).setDelete(true);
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
        // Nothing flagged means only a toast. Otherwise the loading dialog opens, and
        // onPostExecute dismisses it. The execute argument is unused.
        if (this.selectedCount > 0) {
            LoadingDialogManager.getInstance().show(this);
            new DeleteGroupTask().execute(0);
        } else {
            ToastUtil.showToast(this, "请选择要删除的表情");
        }
    }

    /**
     * Example: 4 groups with 3 flagged; tapping the fourth makes the count 4, equal to the size,
     * so allSelected becomes true. Tapping any flagged group instead lowers the count to 2 and
     * leaves allSelected false.
     */
    private void toggleSelection(int position) {
        DownloadGroupEntity entity = groupList.get(position);
        if (entity.isDelete()) {
            entity.setDelete(false);
            selectedCount--;
        } else {
            entity.setDelete(true);
            selectedCount++;
        }

        if (selectedCount == groupList.size()) {
            allSelected = true;
            iv_allSelect.setImageResource(R.drawable.btn_quanxuan_press);
        } else {
            allSelected = false;
            iv_allSelect.setImageResource(R.drawable.btn_quanxuan_normal);
        }
        tv_selectNum.setText(selectedCount + "");

        // Only the tapped row is redrawn.
        adapter.notifyItemChanged(position);
    }

    /**
     * Deletes the selected groups from the database and keeps the rest in the list.
     */
    class DeleteGroupTask extends AsyncTask<Integer, Integer, Integer> {
        /**
         * Collects the groups to keep on the background thread. AsyncTask makes them visible to
         * onPostExecute on the UI thread, where they are copied and then cleared.
         */
        ArrayList<DownloadGroupEntity> tempList = new ArrayList<>();

        @Override
        protected Integer doInBackground(Integer... params) {
            int groupListSize = groupList.size();
            for (int i = 0; i < groupListSize; i++) {
                DownloadGroupEntity entity = groupList.get(i);
                // Flagged groups are deleted one at a time. The rest are kept in their original
                // order.
                if (entity.isDelete()) {
                    dao.delete(groupList.get(i));
                } else {
                    tempList.add(entity);
                }
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            LoadingDialogManager.getInstance().dismiss();
            // This is the util package's AppPrefs, not the config one imported above.
            com.torrazo.emojikingdom.util.AppPrefs.setRefreshDownloadGroup(true);
            // The list is refilled rather than replaced, so the adapter's reference stays valid.
            groupList.clear();
            groupList.addAll(tempList);
            tempList.clear();
            adapter.notifyDataSetChanged();
            // No survivor is flagged, so the count drops to 0. allSelected is kept so it can
            // decide whether to close.
            selectedCount = 0;
            tv_selectNum.setText(selectedCount + "");
            // When everything was selected the list is now empty, and the screen finishes.
            if (allSelected) {
                finish();
            }
        }
    }
}
