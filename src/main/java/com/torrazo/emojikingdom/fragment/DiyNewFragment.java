/*
 * Shows the DIY entry screen: a horizontal header row of five fixed tool buttons above a
 * three-column grid of template images that loads page by page from the API. The root view is
 * cached and initViews runs once; it builds the header, attaches it to the grid adapter, wires
 * clicks to the matching maker screens and loads page 1. page is shared state: pull-to-refresh
 * resets it to 1, load-more increments it, and the callbacks in loadImages step it back when a
 * page fails or comes back empty. Once the header is laid out, a one-time guide may highlight the
 * first tool and a view in HomeActivity.
 */
package com.torrazo.emojikingdom.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.umeng.analytics.MobclickAgent;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.activity.CameraEmojiActivity;
import com.torrazo.emojikingdom.activity.DiyMakingActivity;
import com.torrazo.emojikingdom.activity.FunnyClassifyActivity;
import com.torrazo.emojikingdom.activity.HomeActivity;
import com.torrazo.emojikingdom.activity.QRCodeEmojiActivity;
import com.torrazo.emojikingdom.adapter.DiyImageAdapter;
import com.torrazo.emojikingdom.base.BaseFragment;
import com.torrazo.emojikingdom.config.AppPrefs;
import com.torrazo.emojikingdom.entity.ImageEntity;
import com.torrazo.emojikingdom.permission.PermissionUtil;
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

/**
 * 自制表情界面-制作入口与模板图片列表
 *
 */

public class DiyNewFragment extends BaseFragment {

  private View rootView;

  @BindView(R.id.srlOuter)
  SwipeRefreshLayout srlOuter;
  @BindView(R.id.rvDiy)
  RecyclerView rvDiy;
  /**
   * Not bound by ButterKnife, because it lives in the header layout; initViews looks it up there.
   */
  RecyclerView rvTop;

  private List<ImageEntity> images = new ArrayList<>();
  private DiyImageAdapter imageAdapter;
  /**
   * 1-based page number sent with each request; callbacks compare it with the page they asked for
   * to drop stale responses.
   */
  private int page = 1;
  /**
   * Items requested per page; a response with fewer than this ends load-more.
   */
  private final int pageSize = 30;

  private BaseQuickAdapter topAdapter;
  /**
   * Drawable ids in header order; that order fixes the position-to-action mapping in the click
   * switch below.
   */
  private List<Integer> topIcons = new ArrayList<>();

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.fragment_diy_new, container, false);
      ButterKnife.bind(this, rootView);
      initViews();
    }
    ViewGroup parent = (ViewGroup) rootView.getParent();
    if (parent != null) {
      parent.removeView(rootView);
    }
    return rootView;
  }

  private void initViews() {
    // Positions 0 to 4 must match the switch cases: funny images, selfie, pure text, QR code, GIF.
    topIcons.add(R.drawable.btn_gaoguaishiyanshi);
    topIcons.add(R.drawable.btn_biaoqingdi);
    topIcons.add(R.drawable.btn_chunwenzi);
    topIcons.add(R.drawable.btn_erweima);
    topIcons.add(R.drawable.btn_gif);

    // Inflated without a parent because the image adapter attaches it as a header view.
    View header = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_diy_new_header, null);
    rvTop = (RecyclerView) header.findViewById(R.id.rvTop);
    // A horizontal GridLayoutManager with a span of 1 lays the icons out in a single scrolling
    // row.
    rvTop.setLayoutManager(new GridLayoutManager(getActivity(), 1, GridLayoutManager.HORIZONTAL, false));
    rvTop.setAdapter(topAdapter = new BaseQuickAdapter<Integer>(R.layout.grid_item_diy_top, topIcons) {

      @Override
      protected void convert(BaseViewHolder holder, Integer item) {
        convertIcon(holder, item);
      }

      protected void convertIcon(BaseViewHolder holder, Integer icon) {
        ImageView ivDiyTop = holder.getView(R.id.iv);
        ivDiyTop.setImageResource(icon);
      }
    });
    topAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {

      @Override
      public void onItemClick(View view, int position) {
        switch (position) {
          case 0: //搞怪图片
            Intent intent = new Intent(getActivity(), FunnyClassifyActivity.class);
            startActivity(intent);
            break;
          case 1: //自拍
            // The camera screen opens only when requestPermissions returns true; otherwise the
            // click stops here.
            if (!PermissionUtil.requestPermissions(getActivity(),
                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                88)) {
              return;
            }
            Intent intent2 = new Intent(getActivity(), CameraEmojiActivity.class);
            startActivity(intent2);
            break;
          case 2: //纯文字
            Intent intent3 = new Intent(getActivity(), DiyMakingActivity.class);
            intent3.putExtra("diy_type", ImageEntity.TYPE_DIY_TEXT_WHITE);
            startActivity(intent3);
            break;
          case 3: //二维码
            Intent intent5 = new Intent(getActivity(), QRCodeEmojiActivity.class);
            startActivity(intent5);
            break;
          case 4: //GIF制作
            // Opens the multi-select image picker with the camera hidden, GIFs shown and at most 9
            // images.
            com.torrazo.emojikingdom.gif_maker.image_selector.ImageSelector.create()
                .showCamera(false)
                .showGif(true)
                .count(9)
                .multi()
                .start(getActivity(), false, 0);
            break;
        }
      }
    });

    rvDiy.setLayoutManager(new GridLayoutManager(getActivity(), 3));
    rvDiy.setAdapter(imageAdapter = new DiyImageAdapter(images));
    imageAdapter.addHeaderView(header);
    if (AppPrefs.isLoadAnimation()) {
      imageAdapter.openLoadAnimation(2);
    }
    imageAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {

      @Override
      public void onItemClick(View view, int position) {
        // White text, black text and QR code items open fixed tools; any other type is treated as
        // a template and passes its id, group and URL.
        if (images.get(position).getType() == ImageEntity.TYPE_DIY_TEXT_WHITE) { //纯文字
          Intent intent = new Intent(getActivity(), DiyMakingActivity.class);
          intent.putExtra("diy_type", ImageEntity.TYPE_DIY_TEXT_WHITE);
          startActivity(intent);
        } else if (images.get(position).getType() == ImageEntity.TYPE_DIY_TEXT_BLACK) { //纯文字黑底白字
          Intent intent = new Intent(getActivity(), DiyMakingActivity.class);
          intent.putExtra("diy_type", ImageEntity.TYPE_DIY_TEXT_BLACK);
          startActivity(intent);
        } else if (images.get(position).getType() == ImageEntity.TYPE_DIY_QR_CODE) { //二维码
          Intent intent = new Intent(getActivity(), QRCodeEmojiActivity.class);
          startActivity(intent);
        } else { //其他数据
          Intent intent = new Intent(getActivity(), DiyMakingActivity.class);
          intent.putExtra("emoji_id", images.get(position).getId());
          intent.putExtra("group_id", images.get(position).getGroupId());
          intent.putExtra("group_name", images.get(position).getGroupName());
          intent.putExtra("group_icon", images.get(position).getGroupIcon());
          intent.putExtra("emoji_url", images.get(position).getImgUrl());
          intent.putExtra("is_show_from", true);
          startActivity(intent);
        }
        // Logged for every grid click, whichever branch ran.
        MobclickAgent.onEvent(getActivity(), "emoji2_click_diy_pic_home");
      }
    });
    imageAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {

      @Override
      public void onLoadMoreRequested() {
        // Posted so it runs after the adapter's callback returns; page moves forward before the
        // request, so loadImages asks for the next page.
        rvDiy.post(new Runnable() {

          @Override
          public void run() {
            page++;
            loadImages();
          }
        });
      }
    });
    // Turns on load-more paging with pageSize items per page.
    imageAdapter.openLoadMore(pageSize, true);

    srlOuter.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

      @Override
      public void onRefresh() {
        // Back to the first page; the response handler clears images when page is 1.
        page = 1;
        loadImages();
      }
    });

    // Posted so showGuide runs after rvTop has laid out its children, which it counts before doing
    // anything.
    rvTop.post(new Runnable() {

      @Override
      public void run() {
        showGuide();
      }
    });

    page = 1;
    loadImages();
  }

  private void loadImages() {
    HashMap<String, String> params = new HashMap<>();
    params.put("pagesize", String.valueOf(pageSize));
    params.put("page", String.valueOf(page));
    // Snapshot of the page this request is for. If page has moved on, e.g. a refresh reset it to 1
    // while page 3 was in flight, the callback returns early and leaves the list and spinner
    // alone.
    final int requestPage = page;
    EmojiApiClient.requestApi("bqms/api/v2/getModelTypeId", params, new ApiCallback() {

      @Override
      public void onSuccess(String response) {
        if (requestPage != page) {
          return;
        }
        srlOuter.setRefreshing(false);
        LogUtil.log("-------------diyhome------------", response);
        List<ImageEntity> imageArray = new ArrayList<>();
        List<ImageEntity> newImages = new ArrayList<>();
        try {
          JSONObject obj = new JSONObject(response);
          int status = obj.getInt("status");
          String message = obj.getString("message");
          if (status == 200) {
            // getJSONObject and getJSONArray throw when data or model_img is missing, which lands
            // in the catch block.
            JSONArray modelImgs = obj.getJSONObject("data").getJSONArray("model_img");
            if (modelImgs != null && modelImgs.length() > 0) {
              int length = modelImgs.length();
              for (int i = 0; i < length; i++) {
                JSONObject object = modelImgs.getJSONObject(i);
                ImageEntity image = new ImageEntity();
                image.setType(JsonUtil.optInt(object, "img_type"));
                image.setImgUrl(JsonUtil.optString(object, "url"));
                image.setId(JsonUtil.optString(object, "id"));
                image.setGroupId(JsonUtil.optString(object, "face_id"));
                image.setGroupName(JsonUtil.optString(object, "name"));
                image.setGroupIcon(JsonUtil.optString(object, "icon"));
                newImages.add(image);
              }

              // Page 1 replaces the list and later pages append. Example: 60 items shown,
              // pull-to-refresh, page 1 returns 30, and 30 remain.
              if (page == 1) {
                images.clear();
              }
              images.addAll(newImages);
            }
          } else {
            ToastUtil.show(getActivity(), message);
          }
          // An empty page steps page back, so the next load-more asks for the same number.
          // Example: page 3 returns nothing, page becomes 2, and the next load-more requests 3
          // again.
          if (page > 0 && newImages.size() == 0) {
            page--;
          }
          // A full page (30 items) means more may follow; anything shorter ends load-more.
          if (newImages.size() >= pageSize) {
            imageAdapter.notifyDataChangedAfterLoadMore(true);
          } else {
            imageAdapter.notifyDataChangedAfterLoadMore(false);
          }
        } catch (JSONException e) {
          e.printStackTrace();
          // A parse failure rolls page back and keeps load-more on so the same page can be
          // retried.
          page--;
          imageAdapter.notifyDataChangedAfterLoadMore(true);
        }
      }

      @Override
      public void onError(Throwable e) {
        if (requestPage != page) {
          return;
        }
        srlOuter.setRefreshing(false);
        // Same rollback as for an empty page, with load-more kept on so the request can be
        // retried.
        if (page > 0) {
          page--;
        }
        imageAdapter.notifyDataChangedAfterLoadMore(true);
      }
    });
  }

  private com.yuyh.library.EasyGuide guide;

  private void showGuide() {
    // Runs only once at least two header entries are laid out, and only on the first visit.
    if (rvTop.getChildCount() >= 2) {
      if (AppPrefs.consumeFirstGoToDiyGaoguai()) {
        // The first header child is the first tool button.
        View top = rvTop.getChildAt(0);
        int[] kaInfo = new int[2];
        top.getLocationOnScreen(kaInfo);

        int[] radarInfo = new int[2];
        // Casts the host activity to HomeActivity, so the guide relies on this fragment being
        // shown there.
        View radar = ((HomeActivity) getActivity()).iv_headRight;
        radar.getLocationOnScreen(radarInfo);

        // Decoded only for its width, so that the guide6 indicator ends at the left edge of radar.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guide6);
        // The guide5 indicator sits horizontally centred just below the first button. Example: a
        // button at (40, 300) that is 100 wide and 80 high puts it at (90, 380).
        guide = new com.yuyh.library.EasyGuide.Builder(getActivity())
            .addHighLightArea(top, 1)
            .addHighLightArea(radar, 0)
            .addIndicator(R.drawable.guide5, kaInfo[0] + top.getWidth() / 2, kaInfo[1] + top.getHeight())
            .addIndicator(R.drawable.guide6, radarInfo[0] - bitmap.getWidth(), radarInfo[1] + radar.getHeight())
            .dismissAnyWhere(true)
            .performViewClick(true)
            .build();
        guide.show();
      }
    }
  }
}
