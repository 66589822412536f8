/*
 * Shows the interest list in a full-width window sized to its content, with the first three
 * entries preselected. The user toggles entries in memory, and the chosen ones are written to the
 * local store when finish is tapped. onCreate resizes the window, binds the views and calls
 * initViews, which sets up the grid and starts loadInterests. Clicks only change an entry's flag;
 * nothing reaches the store until SaveChoicesTask runs, so closing without finishing saves
 * nothing.
 */
package com.torrazo.emojikingdom.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.adapter.MyInterestsAdapter;
import com.torrazo.emojikingdom.config.AppPrefs;
import com.torrazo.emojikingdom.database.MyInterestsDao;
import com.torrazo.emojikingdom.entity.MyInterestsEntity;
import com.torrazo.emojikingdom.network.ApiCallback;
import com.torrazo.emojikingdom.network.EmojiApiClient;
import com.torrazo.emojikingdom.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyInterestsHomeActivity extends Activity {

    @BindView(R.id.recyclerView) RecyclerView recyclerView;

    private MyInterestsAdapter interestAdapter;
    private MyInterestsDao interestStore;

    private List<MyInterestsEntity> interests;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_interests_home);

        // Clearing the decor padding and setting the width to MATCH_PARENT and the height to
        // WRAP_CONTENT makes the window span the screen width and fit its content. The changed
        // attributes take effect only once they are passed back through setAttributes.
        Window window = getWindow();
        window.getDecorView().setPadding(0,0,0,0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        // Runs after the window setup but before initViews, which needs recyclerView.
        ButterKnife.bind(this);

        initViews();
    }

    /**
     * Closes without saving, so toggled flags that exist only in memory are lost.
     */
    @OnClick(R.id.iv_close) void closeClick() {
        finish();
    }

    @OnClick(R.id.tv_finish) void finishClick() {
        // Saves in the background; the activity finishes once the task's post-execute step runs.
        SaveChoicesTask registerTask = new SaveChoicesTask();
        registerTask.execute(new Integer[]{0});
    }

    private void initViews() {
        interests = new ArrayList();
        interestStore = new MyInterestsDao(this);

        interestAdapter = new MyInterestsAdapter(interests);
        if (AppPrefs.isLoadAnimation())
            interestAdapter.openLoadAnimation(2);
        recyclerView.setLayoutManager(new GridLayoutManager(this,3));
        recyclerView.setAdapter(interestAdapter);
        interestAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                MyInterestsEntity interest = interests.get(position);
                // Flips only the in-memory flag; the store is written later by SaveChoicesTask.
                if (interest.isChoice())
                    interest.setChoice(false);
                else
                    interest.setChoice(true);
                interestAdapter.notifyItemChanged(position);
            }
        });

        // Loading starts only after the adapter is attached, so the parsed entries can be shown by
        // notifyDataSetChanged.
        loadInterests();
    }

    private void loadInterests() {
        EmojiApiClient.requestApi("bqms/api/v2/getInterest", null, new ApiCallback() {

            @Override public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    String message = json.getString("message");
                    if (json.getInt("status") == 200) {
                        JSONArray data = json.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            interests.add(MyInterestsEntity.getObj(data.getJSONObject(i)));
                        }
                        // 默认选中前三个
                        for (int i = 0; i < 3 && i < interests.size(); i++)
                            interests.get(i).setChoice(true);
                        // One full refresh shows both the new entries and the preselected flags;
                        // with fewer than three entries, only those present are marked.
                        interestAdapter.notifyDataSetChanged();
                    } else ToastUtil.showToast(MyInterestsHomeActivity.this, message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request shows no message and leaves the grid empty.
            @Override public void onError(Throwable throwable) {}
        });
    }

    /**
     * Writes the chosen entries to the store off the main thread, then closes the activity.
     */
    class SaveChoicesTask extends AsyncTask<Integer, Void, Integer> {

        @Override protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override protected Integer doInBackground(Integer... integers) {
            return saveChoices(integers);
        }

        @Override protected void onPostExecute(Integer integer) {
            finishActivity(integer);
        }

        protected void finishActivity(Integer result) {
            super.onPostExecute(result);
            finish();
        }

        /**
         * Adds each chosen entry and skips unchecked ones without deleting them, so stored choices
         * from earlier stay in the store. The null it returns is ignored by finishActivity.
         */
        protected Integer saveChoices(Integer... integers) {
            for (int i = 0; i < interests.size(); i++) {
                if (interests.get(i).isChoice())
                    interestStore.addIfAbsent(interests.get(i));
            }
            return null;
        }
    }
}
