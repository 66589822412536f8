/*
 * Shows a pull-to-refresh list of DIY categories, each holding its own list of emoji groups, all
 * fetched from one API endpoint. The inflated root view is cached, so initViews runs only on the
 * first onCreateView and later calls reuse the same bound views and list. Every refresh, whether
 * from the user's swipe or the automatic one posted during setup, goes through loadData. Its
 * success callback stops the spinner and hands the body to parseResponse, which rebuilds diyTypes
 * in place and notifies the adapter.
 */
package com.torrazo.emojikingdom.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.adapter.DiyTypeAdapter;
import com.torrazo.emojikingdom.base.BaseFragment;
import com.torrazo.emojikingdom.config.AppPrefs;
import com.torrazo.emojikingdom.entity.DiyTypeEntity;
import com.torrazo.emojikingdom.entity.EmojiGroupEntity;
import com.torrazo.emojikingdom.network.ApiCallback;
import com.torrazo.emojikingdom.network.EmojiApiClient;
import com.torrazo.emojikingdom.util.JsonUtil;
import com.torrazo.emojikingdom.util.LogUtil;
import com.torrazo.emojikingdom.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自制表情界面-分类自制表情列表
 *
 */

public class DiyGroupFragment extends BaseFragment {

  /**
   * Cached root view: null only before the first onCreateView, after which the same view is
   * returned instead of inflating again.
   */
  private View rootView;

  @BindView(R.id.srlOuter)
  SwipeRefreshLayout srlOuter;
  @BindView(R.id.rvContent)
  RecyclerView rvContent;

  /**
   * The adapter receives this exact list, so it is only ever cleared and refilled in place, never
   * reassigned.
   */
  private List<DiyTypeEntity> diyTypes = new ArrayList<>();
  private DiyTypeAdapter adapter;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflation, binding and setup happen once; a recreated view reuses everything built here.
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.fragment_list, container, false);
      ButterKnife.bind(this, rootView);
      initViews();
    }
    // The cached view can still be attached to the container it had last time, and a view with a
    // parent cannot be added elsewhere, so it is detached first.
    ViewGroup parent = (ViewGroup) rootView.getParent();
    if (parent != null) {
      parent.removeView(rootView);
    }
    return rootView;
  }

  private void initViews() {
    rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
    rvContent.setAdapter(adapter = new DiyTypeAdapter(diyTypes));
    if (AppPrefs.isLoadAnimation()) {
      adapter.openLoadAnimation(2);
    }
    srlOuter.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

      @Override
      public void onRefresh() {
        loadData();
      }
    });
    // Posted so it runs after setup returns; it shows the spinner and starts the first load
    // without a user swipe.
    srlOuter.post(new Runnable() {

      @Override
      public void run() {
        srlOuter.setRefreshing(true);
        loadData();
      }
    });
  }

  private void loadData() {
    // Sends no parameters; both callbacks stop the spinner, and an error leaves the current list
    // as it was.
    EmojiApiClient.requestApi("bqms/api/v2/getModelMore", null, new ApiCallback() {

      @Override
      public void onSuccess(String response) {
        srlOuter.setRefreshing(false);
        LogUtil.log("-------------diyuuu------------", response);
        parseResponse(response);
      }

      @Override
      public void onError(Throwable e) {
        srlOuter.setRefreshing(false);
      }
    });
  }

  /**
   * Expects status, message and a data array. Status 200 with a non-empty data array replaces the
   * list; status 200 with a missing or empty data array keeps the old list; any other status shows
   * message as a toast. A missing status or message throws and is caught, leaving the list
   * untouched.
   */
  private void parseResponse(String response) {
    // Everything is collected here first, so a JSONException partway through leaves diyTypes
    // unchanged.
    List<DiyTypeEntity> diys = new ArrayList<>();
    try {
      JSONObject obj = new JSONObject(response);
      int status = obj.getInt("status");
      String message = obj.getString("message");
      if (status == 200) {
        JSONArray data = JsonUtil.optJSONArray(obj, "data");
        if (data != null && data.length() > 0) {
          int length = data.length();
          for (int i = 0; i < length; i++) {
            JSONObject object = data.getJSONObject(i);
            DiyTypeEntity diy = new DiyTypeEntity();
            diy.setDiyTypeId(JsonUtil.optString(object, "id"));
            diy.setIcon(JsonUtil.optString(object, "icon"));
            diy.setName(JsonUtil.optString(object, "name"));

            // A missing or empty models array gives the category an empty emoji list rather than
            // null.
            JSONArray models = JsonUtil.optJSONArray(object, "models");
            List<EmojiGroupEntity> emojis = new ArrayList<>();
            if (models != null && models.length() > 0) {
              int mLength = models.length();
              for (int j = 0; j < mLength; j++) {
                JSONObject modelObj = models.getJSONObject(j);
                EmojiGroupEntity emoji = new EmojiGroupEntity();
                emoji.setEmojiId(JsonUtil.optString(modelObj, "id"));
                emoji.setName(JsonUtil.optString(modelObj, "name"));
                emoji.setIcon(JsonUtil.optString(modelObj, "icon"));
                emoji.setDescription(JsonUtil.optString(modelObj, "description"));
                emoji.setDownloadNum(JsonUtil.optInt(modelObj, "down_num"));
                emoji.setImageNum(JsonUtil.optInt(modelObj, "img_num"));
                emojis.add(emoji);
              }
            }
            diy.setEmojis(emojis);

            diys.add(diy);
          }

          // Example: 5 categories shown and a response with 3 leaves exactly those 3.
          diyTypes.clear();
          diyTypes.addAll(diys);
          adapter.notifyDataSetChanged();
        }
      } else {
        ToastUtil.show(getActivity(), message);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
