/*
 * Shows a list of collected emoji groups for multi-select deletion, and keeps a selection count, a
 * select-all flag and the header controls in step. The list arrives as a serialized extra. Row
 * taps go through toggleSelection and the select-all controls through allSelecetClick; both flip
 * each entity's delete flag and update selectedCount. deleteClick then, when logged in, asks the
 * server to remove the flagged ids first; otherwise it goes straight to DeleteFavoritesTask. That
 * task removes the flagged entities from the local database and leaves only unflagged ones in the
 * list.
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
import com.torrazo.emojikingdom.adapter.CollectGroupEditAdapter;
import com.torrazo.emojikingdom.base.BaseActivity;
import com.torrazo.emojikingdom.config.AppPrefs;
import com.torrazo.emojikingdom.database.CollectGroupDao;
import com.torrazo.emojikingdom.dialog.LoadingDialogManager;
import com.torrazo.emojikingdom.entity.CollectGroupEntity;
import com.torrazo.emojikingdom.network.ApiCallback;
import com.torrazo.emojikingdom.network.EmojiApiClient;
import com.torrazo.emojikingdom.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectGroupEditActivity extends BaseActivity{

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
     * Shared by the adapter, the selection methods and the delete task; each entity's isDelete
     * flag is the per-row selection state.
     */
    private ArrayList<CollectGroupEntity> collectGroupEntities;
    private CollectGroupDao favoriteDao;
    private CollectGroupEditAdapter adapter;
    private int selectedCount; // 记录已选中数量
    /**
     * True while every entity is flagged; it picks the select-all icon and makes a finished delete
     * close the screen.
     */
    private boolean allSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_group_edit);
        ButterKnife.bind(this);

        initViews();
    }

    /**
     * 初始化UI
     */
    private void initViews() {
        tv_headTitle.setText("表情组编辑");
        favoriteDao = new CollectGroupDao(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The launching intent must carry this extra as an ArrayList of CollectGroupEntity;
        // otherwise the cast or the later size calls fail.
        collectGroupEntities = (ArrayList<CollectGroupEntity>) getIntent().getExtras().getSerializable("collect_group_edit_list");
        adapter = new CollectGroupEditAdapter(collectGroupEntities);
        if (AppPrefs.isLoadAnimation()) {
            adapter.openLoadAnimation(2);
        }
        recyclerView.setAdapter(adapter);
        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                toggleSelection(i);
            }
        });

    }

    @OnClick(R.id.iv_headLeft)
    void backClick() {
        finish();
    }

    @OnClick({R.id.tv_allSelect, R.id.iv_allSelect})
    void allSelecetClick() {
        // Select-all toggles on allSelected. With 5 entities it either flags all 5 and sets the
        // count to 5, or clears all of them and sets it to 0, and then redraws every row.
        int favoritesCount = collectGroupEntities.size();

        if (allSelected) {  // 取消全选
            for (int i = 0; i < favoritesCount; i ++) {
                collectGroupEntities.get(i).setDelete(false);
            }

            selectedCount = 0;
            allSelected = false;
            iv_allSelect.setImageResource(R.drawable.btn_quanxuan_normal);
        } else {    // 全选
            for (int i = 0; i < favoritesCount; i ++) {
                collectGroupEntities.get(i).setDelete(true);
            }

            selectedCount = favoritesCount;
            allSelected = true;
            iv_allSelect.setImageResource(R.drawable.btn_quanxuan_press);
        }

        tv_selectNum.setText(selectedCount +"");
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.tvDelete)
    void deleteClick() {
        // With nothing flagged, only a toast is shown; no dialog, request or database work starts.
        if (selectedCount > 0) {
            // The dialog is dismissed in DeleteFavoritesTask.onPostExecute, or when the server
            // delete fails.
            LoadingDialogManager.getInstance().show(CollectGroupEditActivity.this);

            if(com.torrazo.emojikingdom.util.AppPrefs.isLogin()) {
                deleteRemote();
            } else {
                new DeleteFavoritesTask().execute(0);
            }
        } else {
            ToastUtil.show(CollectGroupEditActivity.this, "请选择要删除的表情");
        }
    }

    /**
     * 单独选择
     */
    private void toggleSelection(int position) {
        // Flips one row, adjusts the count by one, then compares the count with the list size.
        // With 3 rows and 2 already flagged, flagging the third gives 3 == 3 and turns select-all
        // on; unflagging any row turns it off.
        CollectGroupEntity entity = collectGroupEntities.get(position);

        // 单独选择一个
        if (entity.isDelete()) {
            entity.setDelete(false);
            selectedCount --;
        } else {
            entity.setDelete(true);
            selectedCount ++;
        }

        // 记录是否全选
        if (selectedCount == collectGroupEntities.size()) {
            allSelected = true;
            iv_allSelect.setImageResource(R.drawable.btn_quanxuan_press);
        } else {
            allSelected = false;
            iv_allSelect.setImageResource(R.drawable.btn_quanxuan_normal);
        }

        tv_selectNum.setText(selectedCount +"");
        // Only the tapped row is redrawn, unlike the full refresh used by select-all.
        adapter.notifyItemChanged(position);
    }

    /**
     * 删除收藏表情对象
     */
    class DeleteFavoritesTask extends AsyncTask<Integer, Integer, Integer> {
        /**
         * Filled off the main thread with the unflagged entities, then swapped into the shared
         * list in onPostExecute. Each delete creates a new task instance, so this list starts
         * empty.
         */
        ArrayList<CollectGroupEntity> remaining = new ArrayList<>();

        @Override
        protected Integer doInBackground(Integer... params) {
            int favoritesCount = collectGroupEntities.size();

            for (int i = 0; i < favoritesCount; i ++) {
                CollectGroupEntity entity = collectGroupEntities.get(i);

                // 将收藏表情对象本地删除
                if (entity.isDelete()) {
                    // Rows are removed from the database one face id at a time; the in-memory list
                    // stays untouched until onPostExecute runs on the main thread.
                    favoriteDao.deleteByFaceId(collectGroupEntities.get(i).getFace_id());
                } else {
                    remaining.add(entity);
                }
            }

            return 0;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);

            LoadingDialogManager.getInstance().dismiss();

            // Records in preferences that the collected groups changed.
            com.torrazo.emojikingdom.util.AppPrefs.setRefreshCollectGroup(true);

            // The list is cleared and refilled in place, so after the refresh the adapter, built
            // on this same list, shows only the remaining entities.
            collectGroupEntities.clear();
            collectGroupEntities.addAll(remaining);
            remaining.clear();

            adapter.notifyDataSetChanged();
            selectedCount = 0;
            tv_selectNum.setText(selectedCount +"");

            // allSelected is true only when every entity was flagged, so a delete that empties the
            // list closes the screen instead of showing nothing.
            if (allSelected) {
                finish();
            }
        }
    }

    private void deleteRemote() {
        // Rechecks login so the method also works when called without it; when logged out it
        // deletes only locally.
        if(com.torrazo.emojikingdom.util.AppPrefs.isLogin()) {
            // 远程删除
            HashMap<String, String> params = new HashMap<>();
            StringBuffer stringBuffer = new StringBuffer();
            int favoritesCount = collectGroupEntities.size();

            // Flagged face ids are joined with a comma after each one, so ids 12 and 15 give
            // "12,15,"; the substring below drops the last comma and sends "12,15".
            for(int i = 0; i < favoritesCount; i ++) {
                CollectGroupEntity entity = collectGroupEntities.get(i);
                if(entity.isDelete()) {
                    stringBuffer.append(entity.getFace_id() + ",");
                }
            }
            params.put("userName", com.torrazo.emojikingdom.util.AppPrefs.getUserInfo().getUserName());
            params.put("type", "1");
            params.put("faceId", stringBuffer.substring(0, stringBuffer.length() -1).toString());
            EmojiApiClient.requestApi("bqms/api/v2/delFavorites", params, new ApiCallback() {
                @Override
                public void onSuccess(String model) {
                    try {
                        JSONObject jsonObject = new JSONObject(model);
                        int status = jsonObject.getInt("status");
                        String message = jsonObject.getString("message");
                        // Only a 200 status proceeds to the local delete. Any other status
                        // dismisses the loading dialog and shows the server's message, leaving the
                        // database and the list unchanged.
                        if (status == 200) {
                            new DeleteFavoritesTask().execute(0);
                        } else {
                            LoadingDialogManager.getInstance().dismiss();
                            ToastUtil.show(CollectGroupEditActivity.this, message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LoadingDialogManager.getInstance().dismiss();
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    LoadingDialogManager.getInstance().dismiss();
                }
            });
        } else {
            new DeleteFavoritesTask().execute(0);
        }
    }
}
