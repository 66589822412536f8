/*
 * Shows a full-width list of report reasons for one article and submits the chosen reason to the
 * server. onCreate binds the views, reads the article id from the intent and attaches an adapter
 * to the static accuseTypes list, fetching the reasons from findIllegalType only while that list
 * is empty. Tapping a row posts its type id with the article id to addIllegal; status 200 shows a
 * success toast and closes the activity, any other status shows the server's message. Tapping
 * rlOuter or btnCancle just closes it.
 */
package com.torrazo.emojikingdom.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.entity.AccuseEntity;
import com.torrazo.emojikingdom.network.ApiCallback;
import com.torrazo.emojikingdom.network.EmojiApiClient;
import com.torrazo.emojikingdom.util.JsonUtil;
import com.torrazo.emojikingdom.util.LogUtil;
import com.torrazo.emojikingdom.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccuseDialogActivity extends Activity
{
    @BindView(R.id.rvContent)
    RecyclerView rvContent;
    /**
     * Intent extra key under which callers pass the id of the article being reported.
     */
    public static final String ARTICLES_ID = "articles_id";
    private String articlesId;
    /**
     * Static, so reasons fetched once are reused by every later instance in the same process; the
     * adapter is built on this very list, so refilling it in place is what updates the rows.
     */
    private static List<AccuseEntity> accuseTypes = new ArrayList<>();
    private AccuseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_list);
        // Makes the window full width and as tall as its content, after the content view has been
        // set.
        setupWindow();
        // Binding has to follow setContentView, because the views are looked up in that content.
        ButterKnife.bind(this);
        articlesId = getIntent().getStringExtra(ARTICLES_ID);
        rvContent.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AccuseAdapter(accuseTypes);
        rvContent.setAdapter(adapter);
        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener()
        {
            @Override
            public void onItemClick(View view, int i)
            {
                // The click position indexes accuseTypes directly, which matches the rows because
                // the adapter shows the same list.
                submitAccuse(accuseTypes.get(i).getTypeId());
            }
        });
        // Only an empty cache triggers a network fetch; a filled one is displayed at once.
        if (accuseTypes.size() == 0)
        {
            loadAccuseTypes();
        }
    }

    private void submitAccuse(String typeId)
    {
        // Request parameters are the selected reason id and the article id from the intent, which
        // is null when the extra was not supplied.
        HashMap<String, String> map = new HashMap<>();
        map.put("type_id", typeId);
        map.put("articles_id", articlesId);
        EmojiApiClient.requestApi("bqms/api/v2/addIllegal", map, new ApiCallback()
        {
            @Override
            public void onSuccess(String json)
            {
                try
                {
                    JSONObject randomObject = new JSONObject(json);
                    // getInt and getString throw JSONException when status or message is missing,
                    // and then neither toast is shown.
                    int status = randomObject.getInt("status");
                    String message = randomObject.getString("message");
                    if (status == 200)
                    {
                        ToastUtil.show(AccuseDialogActivity.this, "举报成功");
                        finish();
                    } else
                    {
                        ToastUtil.show(AccuseDialogActivity.this, message);
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable e)
            {

            }
        });
    }

    class AccuseAdapter extends BaseQuickAdapter<AccuseEntity>
    {
        public AccuseAdapter(List<AccuseEntity> data)
        {
            super(R.layout.list_item_dialog_list, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, AccuseEntity accuseEntity)
        {
            fillItem(baseViewHolder, accuseEntity);
        }

        protected void fillItem(BaseViewHolder holder, AccuseEntity item)
        {
            // Html.fromHtml renders any markup in the reason name as styled text.
            holder.setText(R.id.tvText, Html.fromHtml(item.getTypeName()));
        }
    }

    void setupWindow()
    {
        Window window = getWindow();
        final View decorView = window.getDecorView();
        // Zero decor padding lets the window reach the screen edges.
        decorView.setPadding(0, 0, 0, 0);// 弹出的界面 全屏

        final WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;// 弹出的界面 全屏
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    @OnClick(R.id.rlOuter)
    void exitClick()
    {
        finish();
    }

    @OnClick(R.id.btnCancle)
    void cancleClick()
    {
        finish();
    }

    /**
     * 加载举报类型
     */
    private void loadAccuseTypes()
    {
        EmojiApiClient.requestApi("bqms/api/v2/findIllegalType", null, new ApiCallback()
        {
            @Override
            public void onSuccess(String json)
            {
                LogUtil.log("accuse_____", json);
                // Parsing into a temporary list leaves the shared list untouched if a later
                // element fails to parse.
                List<AccuseEntity> accuseTypesTmp = new ArrayList<>();
                try
                {
                    JSONObject randomObject = new JSONObject(json);
                    int status = randomObject.getInt("status");
                    String message = randomObject.getString("message");
                    if (status == 200)
                    {
                        JSONArray dataJsonArray = randomObject.getJSONArray("data");
                        // With an empty data array nothing is replaced or refreshed.
                        if (dataJsonArray != null && dataJsonArray.length() > 0)
                        {
                            int size = dataJsonArray.length();
                            // Each element supplies type_name for the row text and id for the type
                            // id later sent with the report.
                            for (int i = 0; i < size; i++)
                            {
                                JSONObject json2Object = dataJsonArray.getJSONObject(i);
                                AccuseEntity accuseEntity = new AccuseEntity();
                                accuseEntity.setTypeName(JsonUtil.optString(json2Object, "type_name"));
                                accuseEntity.setTypeId(JsonUtil.optString(json2Object, "id"));
                                accuseTypesTmp.add(accuseEntity);
                            }
                            // Clearing and refilling, instead of assigning a new list, keeps the
                            // adapter pointed at the same list object.
                            accuseTypes.clear();
                            accuseTypes.addAll(accuseTypesTmp);
                            adapter.notifyDataSetChanged();
                        }
                    } else
                    {
                        ToastUtil.show(AccuseDialogActivity.this, message);
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e)
            {

            }
        });
    }
}
