/*
 * Lets the user pick DIY images shown in a 4-column grid and delete them from storage. The file
 * paths arrive as a string-list extra and are wrapped in entities. Item taps and the select-all
 * controls update each entity's delete flag along with selectedCount and allSelected.
 * DeleteDiyTask shows a loading dialog and removes the flagged files off the main thread. It then
 * rebuilds the grid from the unflagged items and closes the screen if everything was selected.
 * Unlike the clip screen, this one makes no server call and has no login check.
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
import com.torrazo.emojikingdom.adapter.CollectDiyEditAdapter;
import com.torrazo.emojikingdom.base.BaseActivity;
import com.torrazo.emojikingdom.dialog.LoadingDialogManager;
import com.torrazo.emojikingdom.entity.CollectDiyEntity;
import com.torrazo.emojikingdom.util.AppPrefs;
import com.torrazo.emojikingdom.util.FileUtils;
import com.torrazo.emojikingdom.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;

public class CollectDIYEditActivity extends BaseActivity {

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
     * Count of flagged entries. toggleItem, allSelecetClick and DeleteDiyTask keep it equal to the
     * number of set delete flags.
     */
    private int selectedCount;
    private boolean allSelected;
    private ArrayList<CollectDiyEntity> diyList;
    private CollectDiyEditAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_diyedit);
        ButterKnife.bind(this);
        setupViews();
    }

    @OnClick(R.id.iv_headLeft)
    void backClick() {
        finish();
    }

    @OnClick({R.id.tv_allSelect, R.id.iv_allSelect})
    void allSelecetClick() {
        // With 4 items, selecting all sets every flag and makes selectedCount 4. A second press
        // clears the flags and resets the count to 0.
        final int listSize = diyList.size();
        if (allSelected) {
            for (int i = 0; i < listSize; i++) {
                diyList.get(i).setDelete(false);
            }
            selectedCount = 0;
            allSelected = false;
            iv_allSelect.setImageResource(R.drawable.btn_quanxuan_normal);
        } else {
            for (int i = 0; i < listSize; i++) {
                diyList.get(i).setDelete(true);
            }
            selectedCount = listSize;
            allSelected = true;
            iv_allSelect.setImageResource(R.drawable.btn_quanxuan_press);
        }
        tv_selectNum.setText(selectedCount + "");
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.tvDelete)
    void deleteClick() {
        // With nothing flagged, only a toast is shown and the task never starts.
        if (selectedCount > 0) {
            new DeleteDiyTask().execute(0);
        } else {
            ToastUtil.show(this, "请选择要删除的表情");
        }
    }

    private void setupViews() {
        tv_headTitle.setText("DIY编辑");
        diyList = new ArrayList<>();
        Bundle bundle = getIntent().getExtras();
        // Each path becomes one entity in the same order, so grid positions match indexes in
        // diyList.
        ArrayList<String> pathList = bundle.getStringArrayList("diy_path_list");
        for (int i = 0; i < pathList.size(); i++) {
            CollectDiyEntity diyEntity = new CollectDiyEntity(pathList.get(i));
            diyList.add(diyEntity);
        }
        adapter = new CollectDiyEditAdapter(diyList);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        if (com.torrazo.emojikingdom.config.AppPrefs.isLoadAnimation()) {
            adapter.openLoadAnimation(2);
        }
        recyclerView.setAdapter(adapter);
        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                toggleItem(i);
            }
        });
    }

    private void toggleItem(int position) {
        CollectDiyEntity diyEntity = diyList.get(position);
        if (diyEntity.isDelete()) {
            diyEntity.setDelete(false);
            selectedCount--;
        } else {
            diyEntity.setDelete(true);
            selectedCount++;
        }
        // allSelected follows the count. With 4 items, flagging the fourth gives 4 == 4 and shows
        // the pressed icon; unflagging any item turns it off again.
        if (selectedCount == diyList.size()){
            allSelected = true;
            iv_allSelect.setImageResource(R.drawable.btn_quanxuan_press);
        }else{
            allSelected = false;
            iv_allSelect.setImageResource(R.drawable.btn_quanxuan_normal);
        }
        tv_selectNum.setText(selectedCount + "");
        adapter.notifyItemChanged(position);
    }


    class DeleteDiyTask extends AsyncTask<Integer, Integer, Integer> {
        ArrayList<CollectDiyEntity> remainingDiys = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialogManager.getInstance().show(CollectDIYEditActivity.this);
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            // Runs on a worker thread and only reads diyList. The list is replaced on the main
            // thread in onPostExecute.
            int size = diyList.size();
            for (int i = 0; i < size; i++) {
                CollectDiyEntity diyEntity = diyList.get(i);
                if (diyEntity.isDelete()) {
                    File file = new File(diyEntity.getPath());
                    // A flagged path that no longer exists is skipped here, but it still drops out
                    // of the list because it is not added to remainingDiys.
                    if (file.exists()) {
                        file.getAbsoluteFile().delete();
                        // After deletion, the removed file's path is passed to
                        // FileUtils.scanRecursively.
                        FileUtils.scanRecursively(file.getAbsolutePath());
                    }
                } else {
                    remainingDiys.add(diyEntity);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            LoadingDialogManager.getInstance().dismiss();
            AppPrefs.setRefreshCollectDiy(true);
            // Refilling the same list object keeps the adapter's reference valid for
            // notifyDataSetChanged.
            diyList.clear();
            diyList.addAll(remainingDiys);
            adapter.notifyDataSetChanged();
            selectedCount = 0;
            tv_selectNum.setText(selectedCount + "");
            // If every item was flagged, the grid is now empty, so the screen closes.
            if (allSelected) {
                finish();
            }
        }
    }


}
