/*
 * Shows downloaded clips in a grid, lets the user flag some or all of them, and deletes the
 * flagged ones from the database. The list arrives as an intent extra and is shared with the
 * adapter. Each entity's delete flag is the selection. selectedCount and allSelected mirror those
 * flags, and the count label and all-select icon are refreshed after each change. Deletion runs in
 * DeleteClipTask off the main thread. The task removes flagged rows through DownloadClipDao, then
 * rebuilds the list from the unflagged entries, sets a refresh preference, and closes the screen
 * if everything had been selected.
 */
package com.torrazo.emojikingdom.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.adapter.DownloadClipEditAdapter;
import com.torrazo.emojikingdom.base.BaseActivity;
import com.torrazo.emojikingdom.config.AppPrefs;
import com.torrazo.emojikingdom.database.DownloadClipDao;
import com.torrazo.emojikingdom.dialog.LoadingDialogManager;
import com.torrazo.emojikingdom.entity.DownloadClipEntity;
import com.torrazo.emojikingdom.util.ToastUtil;

import java.util.ArrayList;

public class DownloadHisClipEditActivity extends BaseActivity {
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

    private DownloadClipEditAdapter adapter;
    /**
     * True only when every entry is flagged. Set by allSelecetClick and toggleSelection.
     */
    private boolean allSelected;
    /**
     * Starts at 0, so it matches the list only if entries arrive with their delete flag cleared.
     */
    private int selectedCount;
    /**
     * The same instance the adapter displays. Edits made in place plus a notify call redraw the
     * grid.
     */
    private ArrayList<DownloadClipEntity> clipList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_his_clip_edit);
        // Must come before initViews, which uses the bound fields.
        ButterKnife.bind(this);
        initViews();
    }

    @OnClick(R.id.iv_headLeft)
    void backClick() {
        finish();
    }

    @OnClick({R.id.tv_allSelect, R.id.iv_allSelect})
    void allSelecetClick() {
        // Example: with 5 clips and allSelected false, all 5 are flagged, the count becomes 5 and
        // the icon shows pressed; a second tap clears all and shows 0. On an empty list the count
        // stays 0, but allSelected still flips.
        int size = clipList.size();
        if (allSelected) {
            for (int i = 0; i < size; i++) {
                clipList.get(i).setDelete(false);
            }
            selectedCount = 0;
            allSelected = false;
            iv_allSelect.setImageResource(R.drawable.btn_quanxuan_normal);
        } else {
            for (int i = 0; i < size; i++) {
                clipList.get(i).setDelete(true);
            }
            selectedCount = size;
            allSelected = true;
            iv_allSelect.setImageResource(R.drawable.btn_quanxuan_press);
        }

        tv_selectNum.setText(selectedCount + "");
        // Refreshes the whole grid, since every item's flag may have changed.
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.tvDelete)
    void deleteClick() {
        // With nothing flagged, only a toast is shown. Otherwise the loading dialog is shown and
        // is dismissed in onPostExecute. The 0 passed to execute is never read.
        if (this.selectedCount > 0) {
            LoadingDialogManager.getInstance().show(this);
            new DeleteClipTask().execute(0);
        } else {
            ToastUtil.showToast(this, "请选择要删除的表情");
        }
    }

    private void initViews() {
        tv_headTitle.setText("表情夹编辑");

        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        // The caller must put an ArrayList of DownloadClipEntity under this key. The cast is
        // unchecked, and the adapter and every handler share this one list.
        clipList = (ArrayList<DownloadClipEntity>) getIntent().getExtras().getSerializable("download_clip_data");
        adapter = new DownloadClipEditAdapter(clipList);
        if (AppPrefs.isLoadAnimation()) {
            adapter.openLoadAnimation(2);
        }
        recyclerView.setAdapter(adapter);
        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes clipList directly, because the adapter was built on that same
                // list.
                toggleSelection(position);
            }
        });
    }

    /**
     * Example: 3 clips with 2 flagged gives a count of 2. Tapping the unflagged one makes the
     * count 3, which equals the size, so allSelected turns true. Tapping a flagged one instead
     * drops the count to 1 and leaves allSelected false.
     */
    private void toggleSelection(int position) {
        DownloadClipEntity entity = clipList.get(position);
        if (entity.isDelete()) {
            entity.setDelete(false);
            selectedCount--;
        } else {
            entity.setDelete(true);
            selectedCount++;
        }

        if (selectedCount == clipList.size()) {
            allSelected = true;
            iv_allSelect.setImageResource(R.drawable.btn_quanxuan_press);
        } else {
            allSelected = false;
            iv_allSelect.setImageResource(R.drawable.btn_quanxuan_normal);
        }
        tv_selectNum.setText(selectedCount + "");

        // Redraws only the tapped cell.
        adapter.notifyItemChanged(position);
    }

    /**
     * Deletes the selected clips from the database and keeps the rest in the list.
     */
    class DeleteClipTask extends AsyncTask<Integer, Integer, Integer> {
        /**
         * Filled in doInBackground with the entries to keep and read in onPostExecute. AsyncTask
         * makes the background writes visible on the UI thread.
         */
        ArrayList<DownloadClipEntity> tempList = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            DownloadClipDao dao = new DownloadClipDao(DownloadHisClipEditActivity.this);
            // Each entry is checked once: flagged entries are deleted row by row, and the others
            // are copied to tempList in their original order.
            int clipListSize = clipList.size();
            for (int i = 0; i < clipListSize; i++) {
                DownloadClipEntity entity = clipList.get(i);
                if (entity.isDelete()) {
                    dao.delete(entity);
                } else {
                    tempList.add(clipList.get(i));
                }
            }
            // The result is not used by onPostExecute.
            return null;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            LoadingDialogManager.getInstance().dismiss();
            // This is the AppPrefs class in the util package, not the imported config one.
            com.torrazo.emojikingdom.util.AppPrefs.setRefreshDownloadClip(true);
            // The list is refilled in place rather than reassigned, because the adapter holds this
            // exact instance.
            clipList.clear();
            clipList.addAll(tempList);
            tempList.clear();
            adapter.notifyDataSetChanged();
            // No remaining entry is flagged after deletion, so the count resets. allSelected is
            // not reset here; it decides whether to leave.
            selectedCount = 0;
            tv_selectNum.setText(selectedCount + "");
            // If everything was selected, the list is now empty and the screen closes.
            if (allSelected) {
                finish();
            }
        }
    }
}
