/*
 * Shows the list of interests in a three-column grid and lets the user toggle each one, saving
 * every toggle to a local store straight away. onCreate binds the views, builds the adapter and
 * shows a loading dialog, then loadInterests fetches the list from the server. On success the
 * entries are appended to the shared interests list, and InitChoiceTask checks each one against
 * the store in the background before refreshing the grid. Item clicks flip an entry's choice flag
 * and add it to or delete it from the store.
 */
package com.torrazo.emojikingdom.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.adapter.MyInterestsAdapter;
import com.torrazo.emojikingdom.base.BaseActivity;
import com.torrazo.emojikingdom.config.AppPrefs;
import com.torrazo.emojikingdom.database.MyInterestsDao;
import com.torrazo.emojikingdom.dialog.LoadingDialogManager;
import com.torrazo.emojikingdom.entity.MyInterestsEntity;
import com.torrazo.emojikingdom.network.ApiCallback;
import com.torrazo.emojikingdom.network.EmojiApiClient;
import com.torrazo.emojikingdom.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyInterestsActivity extends BaseActivity {

    @BindView(R.id.tv_headTitle) TextView tv_headTitle;
    @BindView(R.id.recyclerView) RecyclerView recyclerView;

    private MyInterestsAdapter interestAdapter;
    private MyInterestsDao interestStore;

    /**
     * Shared by the adapter, the click listener and InitChoiceTask; the adapter was given this
     * same list, so entries added here show up after a notify call.
     */
    private List<MyInterestsEntity> interests;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_interests);
        // Must run before initViews, which reads tv_headTitle and recyclerView.
        ButterKnife.bind(this);

        initViews();
        // The loading dialog is shown before the request and is dismissed in onSuccess, again after
        // the choice task, and in onError.
        LoadingDialogManager.getInstance().show(this);
        loadInterests();
    }

    @OnClick(R.id.iv_headLeft) void backClick() {
        finish();
    }

    private void initViews() {
        interests = new ArrayList();
        interestStore = new MyInterestsDao(this);

        tv_headTitle.setText("我的兴趣");

        interestAdapter = new MyInterestsAdapter(interests);
        // The load animation is used only when the stored preference turns it on.
        if (AppPrefs.isLoadAnimation())
            interestAdapter.openLoadAnimation(2);
        recyclerView.setLayoutManager(new GridLayoutManager(this,3));
        recyclerView.setAdapter(interestAdapter);
        interestAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                MyInterestsEntity interest = interests.get(position);

                // A chosen entry is unchecked and deleted from the store; an unchosen one is
                // checked and added through addIfAbsent.
                if (interest.isChoice()) {
                    interest.setChoice(false);
                    interestStore.delete(interest);
                }
                else {
                    interest.setChoice(true);
                    interestStore.addIfAbsent(interest);
                }
                // Redraws only the clicked cell, so its check state updates without rebuilding the
                // grid.
                interestAdapter.notifyItemChanged(position);
            }
        });
    }

    private void loadInterests() {
        // The request sends no parameters; the reply is parsed as a JSON object with status,
        // message and data fields.
        EmojiApiClient.requestApi("bqms/api/v2/getInterest", null, new ApiCallback() {

            @Override public void onSuccess(String response) {
                LoadingDialogManager.getInstance().dismiss();
                try {
                    JSONObject json = new JSONObject(response);
                    // message is read before status is checked, so a reply without "message"
                    // throws JSONException, which is only logged and leaves the grid empty.
                    String message = json.getString("message");
                    // Only status 200 fills the list; any other status shows the server's message
                    // as a toast.
                    if (json.getInt("status") == 200) {
                        JSONArray data = json.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            interests.add(MyInterestsEntity.getObj(data.getJSONObject(i)));
                        }
                        // The grid is not refreshed here. InitChoiceTask refreshes it after the
                        // choice flags are set, so entries first appear already marked. The
                        // argument 0 is never read by markChoices.
                        InitChoiceTask choiceTask = new InitChoiceTask();
                        choiceTask.execute(new Integer[]{0});
                    } else ToastUtil.showToast(MyInterestsActivity.this, message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override public void onError(Throwable throwable) {
                LoadingDialogManager.getInstance().dismiss();
                ToastUtil.showToast(MyInterestsActivity.this, "加载失败");
            }
        });
    }

    /**
     * Marks the entries already present in the store as chosen, off the main thread, then
     * refreshes the grid on the main thread.
     */
    class InitChoiceTask extends AsyncTask<Integer, Void, Integer> {

        @Override protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override protected Integer doInBackground(Integer... integers) {
            return markChoices(integers);
        }

        @Override protected void onPostExecute(Integer integer) {
            finishLoading(integer);
        }

        /**
         * Called from onPostExecute on the main thread once every choice flag is set, so
         * notifyDataSetChanged shows the final check states.
         */
        protected void finishLoading(Integer result) {
            super.onPostExecute(result);
            LoadingDialogManager.getInstance().dismiss();
            interestAdapter.notifyDataSetChanged();
        }

        /**
         * Runs inside doInBackground, so each exists lookup on the store happens off the main
         * thread. It always returns null, and finishLoading ignores the value.
         */
        protected Integer markChoices(Integer... integers) {
            for (int i = 0; i < interests.size(); i++) {
                if (interestStore.exists(interests.get(i)))
                    interests.get(i).setChoice(true);
            }
            return null;
        }
    }
}
