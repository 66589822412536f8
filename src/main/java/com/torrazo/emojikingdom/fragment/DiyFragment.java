/*
 * Shows two grids filled by a single API call. One is the DIY group series in four columns, ending
 * with a "more" entry; the other is the DIY template images in three columns, led by built-in
 * white-text, black-text and QR-code entries. onCreateView inflates the view once, and
 * initRecyclerViews sets up the adapters, the click routing and a swipe refresh that calls
 * loadData. A posted runnable starts the first load with the spinner showing. loadData parses the
 * JSON and refills groupList and imageList in place. The click handlers index into those same
 * lists, so they depend on the trailing null and the three leading built-in items that loadData
 * adds.
 */
package com.torrazo.emojikingdom.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.analytics.MobclickAgent;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.activity.DiyEmojiActivity;
import com.torrazo.emojikingdom.activity.DiyGroupsActivity;
import com.torrazo.emojikingdom.activity.DiyMakingActivity;
import com.torrazo.emojikingdom.activity.QRCodeEmojiActivity;
import com.torrazo.emojikingdom.adapter.DiyGroupAdapter;
import com.torrazo.emojikingdom.adapter.DiyImageAdapter;
import com.torrazo.emojikingdom.base.BaseFragment;
import com.torrazo.emojikingdom.entity.EmojiGroupEntity;
import com.torrazo.emojikingdom.entity.ImageEntity;
import com.torrazo.emojikingdom.network.ApiCallback;
import com.torrazo.emojikingdom.network.EmojiApiClient;
import com.torrazo.emojikingdom.util.JsonUtil;
import com.torrazo.emojikingdom.util.ToastUtil;
import com.torrazo.emojikingdom.widget.layoutmanager.FullyGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiyFragment extends BaseFragment{

    @BindView(R.id.rvDiy)
    RecyclerView rvDiy;//空件
    @BindView(R.id.rvRecom)
    RecyclerView rvRecom;//系列
    @BindView(R.id.srlOuter)
    SwipeRefreshLayout srlOuter;
    private View rootView;
    private DiyImageAdapter imageAdapter;
    private DiyGroupAdapter groupAdapter;
    /**
     * Shared with imageAdapter and refilled in place by loadData. The first three items are the
     * built-in entries, followed by the server templates.
     */
    private List<ImageEntity> imageList = new ArrayList<>();
    /**
     * Shared with groupAdapter. After a successful load the last item is null and stands for the
     * "more" entry.
     */
    private List<EmojiGroupEntity> groupList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Detaching runs on every call. On the first call the parent is null because inflate was
        // called with attachToRoot false.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_diy, container, false);
            ButterKnife.bind(this, rootView);
            initRecyclerViews();
        }
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(rootView);
        }
        return rootView;
    }

    private void initRecyclerViews() {
        rvRecom.setLayoutManager(new FullyGridLayoutManager(getActivity(), 4));
        groupAdapter = new DiyGroupAdapter(groupList);
        rvRecom.setAdapter(groupAdapter);
        if (com.torrazo.emojikingdom.config.AppPrefs.isLoadAnimation()) {
            groupAdapter.openLoadAnimation();
        }
        groupAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The last position holds the null placeholder. Example: 8 groups give a list of
                // size 9, so positions 0 to 7 open DiyEmojiActivity for their group and position 8
                // opens DiyGroupsActivity.
                if (position < groupList.size()-1) {//最后一个设为null，单独显示更多按钮
                    Intent intent = new Intent(getActivity(), DiyEmojiActivity.class);
                    intent.putExtra("emoji_group_id", groupList.get(position).getEmojiId());
                    intent.putExtra("emoji_group_name", groupList.get(position).getName());
                    getActivity().startActivity(intent);
                    //表情大厅_DIY系列点击
                    MobclickAgent.onEvent(getActivity(), "emoji2_click_diy_group_home");
                } else {
                    Intent intent = new Intent(getActivity(), DiyGroupsActivity.class);
                    getActivity().startActivity(intent);
                    //表情大厅_DIY更多点击
                    MobclickAgent.onEvent(getActivity(), "emoji2_click_into_diy_all");
                }
            }
        });
        rvDiy.setLayoutManager(new FullyGridLayoutManager(getActivity(), 3));
        imageAdapter = new DiyImageAdapter(imageList);
        rvDiy.setAdapter(imageAdapter);
        if (com.torrazo.emojikingdom.config.AppPrefs.isLoadAnimation()) {
            imageAdapter.openLoadAnimation(2);
        }
        imageAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The three built-in types open the maker with a diy_type, or open the QR screen.
                // Any other type is a server template and opens the maker with its id, group id
                // and image URL.
                if (imageList.get(position).getType() == ImageEntity.TYPE_DIY_TEXT_WHITE) {//白色DIY
                    Intent intent = new Intent(getActivity(), DiyMakingActivity.class);
                    intent.putExtra("diy_type", ImageEntity.TYPE_DIY_TEXT_WHITE);
                    startActivity(intent);
                }else if (imageList.get(position).getType() == ImageEntity.TYPE_DIY_TEXT_BLACK){//黑色DIY
                    Intent intent = new Intent(getActivity(), DiyMakingActivity.class);
                    intent.putExtra("diy_type", ImageEntity.TYPE_DIY_TEXT_BLACK);
                    startActivity(intent);
                }else if (imageList.get(position).getType() == ImageEntity.TYPE_DIY_QR_CODE){//二维码
                    Intent intent = new Intent(getActivity(), QRCodeEmojiActivity.class);
                    startActivity(intent);
                }else{//空件
                    Intent intent = new Intent(getActivity(), DiyMakingActivity.class);
                    intent.putExtra("emoji_id", imageList.get(position).getId());
                    intent.putExtra("group_id", imageList.get(position).getGroupId());
                    intent.putExtra("emoji_url", imageList.get(position).getImgUrl());
                    startActivity(intent);
                }
                //表情大厅_DIY空件点击
                MobclickAgent.onEvent(getActivity(), "emoji2_click_diy_pic_home");
            }
        });

        // A pull-down reloads both grids with the same request as the first load.
        srlOuter.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        // Posting delays the first load until after the current message, once the view is
        // attached, so the refresh indicator set here can show. onSuccess or onError clears it.
        srlOuter.post(new Runnable() {
            @Override
            public void run() {
                srlOuter.setRefreshing(true);
                loadData();
            }
        });

    }

    private void loadData() {
        String url = "bqms/api/v2/getModelTypeId";
        // Sends a request with no parameters. Both grids are updated only inside the callback.
        EmojiApiClient.requestApi(url, null, new ApiCallback() {
            @Override
            public void onSuccess(String result) {
                // The spinner is stopped before parsing, so a JSONException below still leaves it
                // stopped.
                srlOuter.setRefreshing(false);
                List<EmojiGroupEntity> recomList = new ArrayList<>();//系列广场
                List<ImageEntity> imgList = new ArrayList<>();//空件
                JSONObject object = null;
                try {
                    // All required keys (status, message, data, model, model_img) are read before
                    // either list is touched. If model_img is missing, getJSONArray throws and
                    // both grids keep their previous contents.
                    object = new JSONObject(result);
                    int status = object.getInt("status");
                    String message = object.getString("message");
                    // Any status other than 200 skips the update and shows the server's message
                    // instead.
                    if (status == 200) {
                        JSONObject dataObject = object.getJSONObject("data");
                        JSONArray recomArray = dataObject.getJSONArray("model");
                        JSONArray imgArray = dataObject.getJSONArray("model_img");
                        // An empty model array leaves the previous groups, and their trailing
                        // null, in place.
                        if (recomArray != null && recomArray.length() > 0) {
                            JSONObject emojiObject ;
                            int len = recomArray.length();
                            for (int i = 0; i < len; i++) {
                                emojiObject = recomArray.getJSONObject(i);
                                EmojiGroupEntity emojiEntity = new EmojiGroupEntity();
                                emojiEntity.setEmojiId(JsonUtil.optString(emojiObject, "id"));
                                emojiEntity.setName(JsonUtil.optString(emojiObject, "name"));
                                emojiEntity.setIcon(JsonUtil.optString(emojiObject, "icon"));
                                recomList.add(emojiEntity);
                            }
                            groupList.clear();
                            groupList.addAll(recomList);
                            // Appended after the real groups so that the click handler's last
                            // position opens the full group list. Example: 3 groups become [g0,
                            // g1, g2, null].
                            groupList.add(null);
                            groupAdapter.notifyDataSetChanged();

                        }
                        if (imgArray != null && imgArray.length() > 0) {
                            JSONObject emojiObject ;
                            int len = imgArray.length();
                            for (int i = 0; i < len; i++) {
                                emojiObject = imgArray.getJSONObject(i);
                                ImageEntity imageEntity = new ImageEntity();
                                // img_type decides the click branch. A template whose type equals
                                // one of the built-in constants would open that built-in action
                                // instead.
                                imageEntity.setType(JsonUtil.optInt(emojiObject, "img_type"));
                                imageEntity.setImgUrl(JsonUtil.optString(emojiObject, "url"));
                                imageEntity.setId(JsonUtil.optString(emojiObject, "id"));
                                // The group id for a template is read from the face_id key.
                                imageEntity.setGroupId(JsonUtil.optString(emojiObject, "face_id"));
                                imgList.add(imageEntity);
                            }
                            imageList.clear();
                            imageList.addAll(imgList);
                            // Inserted after addAll, at fixed indexes 0 to 2. Example: 5 server
                            // images give 8 items, with the server images at positions 3 to 7. An
                            // empty model_img array skips this step, so the built-ins appear only
                            // after a non-empty response.
                            imageList.add(0, new ImageEntity(ImageEntity.TYPE_DIY_TEXT_WHITE));
                            imageList.add(1, new ImageEntity(ImageEntity.TYPE_DIY_TEXT_BLACK));
                            imageList.add(2, new ImageEntity(ImageEntity.TYPE_DIY_QR_CODE));//添加二维码表情
                            imageAdapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastUtil.show(getActivity(), message);
                    }
                } catch (JSONException e) {
                    // A parse failure is only logged. Nothing is shown to the user.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex) {
                srlOuter.setRefreshing(false);
            }
        });
    }
}
