/*
 * Lets the user pick saved clip items from a 4-column grid and delete them. The list arrives as a
 * serializable extra. Item taps and the select-all controls update per-item delete flags together
 * with selectedCount and allSelected, which drive the counter text and the select-all icon.
 * Deleting shows a loading dialog. A logged-in user first has the server remove the favourites; a
 * logged-out user goes straight to DeleteClipTask. That task removes flagged items through
 * CollectClipDao off the main thread and rebuilds the list when it finishes.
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
import com.torrazo.emojikingdom.adapter.CollectClipEditAdapter;
import com.torrazo.emojikingdom.base.BaseActivity;
import com.torrazo.emojikingdom.database.CollectClipDao;
import com.torrazo.emojikingdom.dialog.LoadingDialogManager;
import com.torrazo.emojikingdom.entity.CollectClipEntity;
import com.torrazo.emojikingdom.network.ApiCallback;
import com.torrazo.emojikingdom.network.EmojiApiClient;
import com.torrazo.emojikingdom.util.AppPrefs;
import com.torrazo.emojikingdom.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectClipEditActivity extends BaseActivity {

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
     * Number of items whose delete flag is set. toggleItem, allSelecetClick and DeleteClipTask
     * keep it in step with the flags.
     */
    private int selectedCount;
    /**
     * True only while every item is flagged. It decides whether select-all clears or sets all
     * flags, and whether the screen closes after deleting.
     */
    private boolean allSelected;
    /**
     * Shared with the adapter, so changes to this list and its entities appear once the adapter is
     * notified.
     */
    private ArrayList<CollectClipEntity> clipList;
    private CollectClipEditAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_clip_edit);
        ButterKnife.bind(this);
        setupViews();
    }

    @OnClick(R.id.iv_headLeft)
    void backClick() {
        finish();
    }

    @OnClick({R.id.tv_allSelect, R.id.iv_allSelect})
    void allSelecetClick() {
        // Flips the whole selection. With 5 items and allSelected false, all five are flagged and
        // selectedCount becomes 5; a second press clears every flag and sets the count to 0.
        final int listSize = clipList.size();
        if (allSelected) {
            for (int i = 0; i < listSize; i++) {
                clipList.get(i).setDelete(false);
            }
            selectedCount = 0;
            allSelected = false;
            iv_allSelect.setImageResource(R.drawable.btn_quanxuan_normal);
        } else {
            for (int i = 0; i < listSize; i++) {
                clipList.get(i).setDelete(true);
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
        // The loading dialog is shown before branching. Each later outcome dismisses it: task
        // completion, a non-200 status, a JSON parse error or a network error.
        if (selectedCount > 0) {
            LoadingDialogManager.getInstance().show(this);
            if (AppPrefs.isLogin()) {
                deleteSelected();
            } else {
                // For a logged-out user only the local store is changed, with no server request.
                new DeleteClipTask().execute(0);
            }
        } else {
            ToastUtil.show(this, "请选择要删除的表情");
        }
    }

    private void setupViews() {
        tv_headTitle.setText("表情夹编辑");
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        Bundle bundle = getIntent().getExtras();
        // The starting intent must carry the list under this key.
        clipList = (ArrayList<CollectClipEntity>) bundle.getSerializable("collect_clip_entity_list");
        adapter = new CollectClipEditAdapter(clipList);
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

    /**
     * Toggles one item and then recomputes allSelected from the count. With 3 items and 2 flagged,
     * flagging the third gives 3 == 3, so the icon switches to the pressed state.
     */
    private void toggleItem(int position) {
        CollectClipEntity clipEntity = clipList.get(position);
        if (clipEntity.isDelete()) {
            clipEntity.setDelete(false);
            selectedCount--;
        } else {
            clipEntity.setDelete(true);
            selectedCount++;
        }
        if (selectedCount == clipList.size()){
            allSelected = true;
            iv_allSelect.setImageResource(R.drawable.btn_quanxuan_press);
        }else{
            allSelected = false;
            iv_allSelect.setImageResource(R.drawable.btn_quanxuan_normal);
        }
        tv_selectNum.setText(selectedCount + "");
        // Only this cell is refreshed, whereas select-all redraws the whole grid.
        adapter.notifyItemChanged(position);
    }


    /**
     * doInBackground deletes flagged items from the local database and collects the unflagged
     * ones. onPostExecute then runs on the main thread and swaps those remaining items into
     * clipList.
     */
    class DeleteClipTask extends AsyncTask<Integer, Integer, Integer> {
        ArrayList<CollectClipEntity> remainingClips = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            CollectClipDao collectClipDao = new CollectClipDao(CollectClipEditActivity.this);
            // Reads clipList on the worker thread; the list is only replaced later, in
            // onPostExecute.
            int size = clipList.size();
            for (int i = 0; i < size; i++) {
                CollectClipEntity clipEntity = clipList.get(i);
                if (clipEntity.isDelete()) {
                    collectClipDao.delete(clipEntity);
                } else {
                    remainingClips.add(clipList.get(i));
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            LoadingDialogManager.getInstance().dismiss();
            AppPrefs.setRefreshCollectClip(true);
            // Clearing and refilling keeps the same list object the adapter holds, so
            // notifyDataSetChanged shows the remaining items.
            clipList.clear();
            clipList.addAll(remainingClips);
            remainingClips.clear();
            adapter.notifyDataSetChanged();
            selectedCount = 0;
            tv_selectNum.setText(selectedCount + "");
            // If allSelected is still true, every item was deleted and the list is now empty, so
            // the screen closes.
            if (allSelected) {
                finish();
            }
        }
    }

    /**
     * Sends the ids of all flagged items to the delFavorites endpoint with type "2". Only a status
     * of 200 in the JSON reply leads on to the local delete.
     */
    private void deleteSelected() {
        HashMap<String, String> paramsMap = new HashMap<>();
        StringBuffer stringBuffer = new StringBuffer();
        int size = clipList.size();
        for (int i = 0; i < size; i++) {
            CollectClipEntity clipEntity = clipList.get(i);
            if (clipEntity.isDelete()) {
                // Each id is followed by a comma; for example, ids 5 and 9 give "5,9,".
                stringBuffer.append(clipEntity.getImg_id() + ",");
            }
        }
        paramsMap.put("userName", AppPrefs.getUserInfo().getUserName());
        paramsMap.put("type", "2");
        // Dropping the last character removes the trailing comma, turning "5,9," into "5,9".
        // deleteClick only calls this method when selectedCount is above zero.
        paramsMap.put("faceId", stringBuffer.substring(0, stringBuffer.length() - 1).toString());

        EmojiApiClient.requestApi("bqms/api/v2/delFavorites", paramsMap, new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    int status = obj.getInt("status");
                    String message = obj.getString("message");
                    // On any other status the server's message is shown and nothing is removed
                    // locally.
                    if (status == 200) {
                        new DeleteClipTask().execute(0);
                    } else {
                        LoadingDialogManager.getInstance().dismiss();
                        ToastUtil.show(CollectClipEditActivity.this, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LoadingDialogManager.getInstance().dismiss();
                }
            }

            @Override
            public void onError(Throwable t) {
                LoadingDialogManager.getInstance().dismiss();
            }
        });
    }

}
