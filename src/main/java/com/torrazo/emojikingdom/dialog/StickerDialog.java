/*
 * Shows a bottom-styled dialog with two horizontal lists: sticker types, and the stickers of the
 * selected type. Both are paged from the server in pages of PAGE_SIZE. The constructor wires both
 * adapters and then calls loadStickerTypes. When the first type page arrives, the type at
 * selectedTypeIndex is marked and loadStickers runs. Choosing another type either restores its
 * stickers from stickersByType or requests page 1 for it. Tapping a sticker loads its bitmap and
 * passes it, with the id and lock flag, to the StickerSelectListener.
 */
package com.torrazo.emojikingdom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.request.target.SimpleTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.adapter.StickerAdapter;
import com.torrazo.emojikingdom.adapter.StickerTypeAdapter;
import com.torrazo.emojikingdom.entity.StickerEntity;
import com.torrazo.emojikingdom.entity.StickerTypeEntity;
import com.torrazo.emojikingdom.network.ApiCallback;
import com.torrazo.emojikingdom.network.EmojiApiClient;
import com.torrazo.emojikingdom.util.ImageLoader;
import com.torrazo.emojikingdom.util.JsonUtil;
import com.torrazo.emojikingdom.util.LogUtil;
import com.torrazo.emojikingdom.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerDialog extends Dialog {

    /**
     * This field is assigned by the binding during ButterKnife.bind in the constructor and set to
     * null again by its unbind.
     */
    @BindView(R.id.rvSticker)
    RecyclerView rvSticker;

    @BindView(R.id.rvStickerType)
    RecyclerView rvStickerType;

    private Activity activity;

    /**
     * The listener may be null. The sticker tap path checks it before calling.
     */
    private StickerSelectListener listener;

    private StickerTypeAdapter typeAdapter;
    private StickerAdapter stickerAdapter;

    /**
     * Index into typeList of the chosen type, starting at 0. loadStickers reads
     * typeList.get(selectedTypeIndex), which throws if no type exists at that index.
     */
    private int selectedTypeIndex;

    /**
     * Page numbers start at 1 and name the last page requested. Load more increments each one
     * before it asks.
     */
    private int typePage = 1;
    private int stickerPage = 1;
    /**
     * The same value is used as the requested size and as the full-page test: a reply with fewer
     * than 20 items closes load more.
     */
    private final int PAGE_SIZE = 20;

    /**
     * These lists are handed to the adapters, so they are changed in place and followed by an
     * adapter notify. They are never replaced.
     */
    private List<StickerTypeEntity> typeList = new ArrayList<>();
    private List<StickerEntity> stickerList = new ArrayList<>();
    // Stickers already loaded, cached per type id
    private Map<String, List<StickerEntity>> stickersByType = new HashMap<>();

    /**
     * The listener receives the loaded bitmap, the sticker id, and the sticker's lock flag as
     * isNeedCoins.
     */
    public interface StickerSelectListener {
        void onStickerSelected(Bitmap bitmap, String stickerId, boolean isNeedCoins);
    }

    /**
     * One method serves both ids, so the background and ivDown each close the dialog.
     */
    @OnClick({R.id.rlOuter, R.id.ivDown})
    void clickOutter() {
        dismiss();
    }

    @OnClick(R.id.llDialog)
    void clickDialog() {
    }

    public StickerDialog(final Activity activity, StickerSelectListener listener) {
        super(activity, R.style.DialogStyleBottom);
        this.activity = activity;
        this.listener = listener;

        setContentView(R.layout.dialog_sticker);
        // This must run after setContentView and before the RecyclerView calls below, because it
        // is what assigns rvSticker and rvStickerType.
        ButterKnife.bind(this);

        // A span count of 1 laid out horizontally gives a single scrolling strip of types.
        rvStickerType.setLayoutManager(new GridLayoutManager(activity, 1, GridLayoutManager.HORIZONTAL, false));
        typeAdapter = new StickerTypeAdapter(typeList);
        rvStickerType.setAdapter(typeAdapter);
        typeAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping the type that is already selected does nothing, so no request or redraw
                // happens.
                if (selectedTypeIndex != position) {
                    // The old entry is unmarked only if typeList still has an item at that index.
                    if (typeList.size() > selectedTypeIndex) {
                        typeList.get(selectedTypeIndex).setChoosed(false);
                    }
                    selectedTypeIndex = position;
                    typeList.get(selectedTypeIndex).setChoosed(true);
                    typeAdapter.notifyDataSetChanged();

                    String typeId = typeList.get(selectedTypeIndex).getTypeId();
                    // A type whose cache is non-empty is restored without a request. stickerPage
                    // is set from the cached count so the next load more asks for the following
                    // page. Example: 40 cached stickers give ceil(40 / 20) = 2, so load more then
                    // requests page 3.
                    if (stickersByType.containsKey(typeId) && stickersByType.get(typeId) != null && stickersByType.get(typeId).size() > 0) {
                        stickerPage = (int) Math.ceil(stickersByType.get(typeId).size() * 1.0 / PAGE_SIZE);
                        stickerList.clear();
                        stickerList.addAll(stickersByType.get(typeId));
                        // Passing true turns load more back on for the restored list.
                        stickerAdapter.notifyDataChangedAfterLoadMore(true);
                    } else {
                        // A type with no cache, or an empty one, starts again from page 1.
                        stickerPage = 1;
                        loadStickers();
                    }
                }
            }
        });
        // Turns on load more for the type strip with PAGE_SIZE as its page size.
        typeAdapter.openLoadMore(PAGE_SIZE, true);
        // The loading view is inflated from the type item layout without a parent.
        typeAdapter.setLoadingView(LayoutInflater.from(activity).inflate(R.layout.grid_item_sticker_type, null));
        typeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page advances before the request. loadStickerTypes steps it back on an empty
                // page, a JSON error or a network error, but not on a non-200 status.
                typePage++;
                loadStickerTypes();
            }
        });

        // A span count of 2 laid out horizontally gives a grid two items high that scrolls
        // sideways.
        rvSticker.setLayoutManager(new GridLayoutManager(activity, 2, GridLayoutManager.HORIZONTAL, false));
        stickerAdapter = new StickerAdapter(stickerList);
        rvSticker.setAdapter(stickerAdapter);
        stickerAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The entity is read from stickerList at tap time and captured, so the later
                // bitmap callback reports the sticker that was tapped.
                final StickerEntity sticker = stickerList.get(position);
                // The listener hears about the tap only once the bitmap is ready, not at the
                // moment of the tap.
                ImageLoader.loadBitmap(StickerDialog.this.activity, sticker.getImgUrl(), new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
                        if (StickerDialog.this.listener != null) {
                            // The lock flag is passed as isNeedCoins.
                            StickerDialog.this.listener.onStickerSelected(bitmap, sticker.getId(), sticker.isLock());
                        }
                    }
                });
            }
        });
        // The sticker grid uses the same PAGE_SIZE for load more as the type strip.
        stickerAdapter.openLoadMore(PAGE_SIZE, true);
        stickerAdapter.setLoadingView(LayoutInflater.from(activity).inflate(R.layout.grid_item_sticker, null));
        stickerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // stickerPage advances before the request. Of the callbacks, only onError steps it
                // back.
                stickerPage++;
                loadStickers();
            }
        });

        // This is the first request. Stickers are fetched only after its first page arrives.
        loadStickerTypes();
    }

    /**
     * Requests page typePage of sticker types and merges the reply into typeList. The adapter
     * notify at the end of each branch decides whether load more stays open.
     */
    private void loadStickerTypes() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(typePage));
        params.put("pagesize", String.valueOf(PAGE_SIZE));

        EmojiApiClient.requestApi("bqms/api/v2/getFaceSticker", params, new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                List<StickerTypeEntity> tempList = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getInt and getString throw when status or message is missing, which sends
                    // control to the catch below. So message must be present even on success.
                    int status = jsonObject.getInt("status");
                    String message = jsonObject.getString("message");
                    if (status == 200) {
                        JSONArray dataArray = JsonUtil.optJSONArray(jsonObject, "data");
                        if (dataArray != null && dataArray.length() > 0) {
                            JSONObject object;
                            StickerTypeEntity typeEntity;
                            for (int i = 0, len = dataArray.length(); i < len; i++) {
                                object = dataArray.getJSONObject(i);
                                typeEntity = new StickerTypeEntity();
                                typeEntity.setTypeId(JsonUtil.optString(object, "id"));
                                typeEntity.setIcon(JsonUtil.optString(object, "icon"));
                                typeEntity.setName(JsonUtil.optString(object, "name"));
                                tempList.add(typeEntity);
                            }

                            // Page 1 replaces the list, and later pages are appended to it.
                            if (typePage == 1) {
                                typeList.clear();
                            }
                            typeList.addAll(tempList);
                            // Only on page 1 is the type at selectedTypeIndex marked and its
                            // stickers requested. With selectedTypeIndex still 0, the first type's
                            // stickers load right after the first type page.
                            if (typePage == 1 && typeList.size() > selectedTypeIndex) {
                                typeList.get(selectedTypeIndex).setChoosed(true);
                                loadStickers();
                            }

                            // Example: a reply of 20 types keeps load more open, while a reply of
                            // 7 closes it.
                            if (tempList.size() < PAGE_SIZE) {
                                typeAdapter.notifyDataChangedAfterLoadMore(false);
                            } else {
                                typeAdapter.notifyDataChangedAfterLoadMore(true);
                            }
                        } else {
                            // An empty page closes load more and undoes the increment, so typePage
                            // again names the last page that had data.
                            typeAdapter.notifyDataChangedAfterLoadMore(false);
                            typePage--;
                        }
                    } else {
                        // A non-200 status shows the server message and closes load more, leaving
                        // typePage unchanged.
                        ToastUtil.show(activity, message);
                        typeAdapter.notifyDataChangedAfterLoadMore(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    typePage--;
                    // After a parse error, load more stays enabled, so the same page number is
                    // asked for again.
                    typeAdapter.notifyDataChangedAfterLoadMore(true);
                }
            }

            @Override
            public void onError(Throwable e) {
                // The error path rolls back the counter and notifies the adapter, so load more can
                // ask for the same page again.
                if (typePage > 0) {
                    typePage--;
                }
                typeAdapter.notifyDataChangedAfterLoadMore(true);
            }
        });
    }

    /**
     * Requests page stickerPage for the type selected at call time, then caches the reply and
     * shows it if that type is still selected.
     */
    private void loadStickers() {
        // The type id is captured once, so the reply is filed under the type it was requested for
        // even if the selection changes before the reply arrives.
        final String typeId = typeList.get(selectedTypeIndex).getTypeId();

        HashMap<String, String> params = new HashMap<>();
        params.put("id", typeId);
        params.put("page", stickerPage + "");
        // This is the same value as PAGE_SIZE, written here as a literal.
        params.put("pagesize", "20");

        EmojiApiClient.requestApi("bqms/api/v2/getFaceStickerImg", params, new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtil.log("--face--", response);
                final List<StickerEntity> tempList = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    String message = jsonObject.getString("message");
                    // A non-200 status is handled in the else branch below and does not touch
                    // stickerList or the cache.
                    if (status == 200) {
                        JSONArray dataArray = JsonUtil.optJSONArray(jsonObject, "data");
                        if (dataArray != null && dataArray.length() > 0) {
                            JSONObject object;
                            StickerEntity stickerEntity;
                            for (int i = 0, len = dataArray.length(); i < len; i++) {
                                object = dataArray.getJSONObject(i);
                                stickerEntity = new StickerEntity();
                                stickerEntity.setImgUrl(JsonUtil.optString(object, "url"));
                                stickerEntity.setId(JsonUtil.optString(object, "id"));
                                // Only stickers of the first type are unlocked
                                if (selectedTypeIndex != 0) {
                                    stickerEntity.setLock(true);
                                } else {
                                    stickerEntity.setLock(false);
                                }
                                tempList.add(stickerEntity);
                            }

                            // New items are appended to the cache for the typeId captured at
                            // request time. The visible list is then rebuilt from that cache, only
                            // if that type is still the selected one.
                            if (stickersByType.containsKey(typeId) && stickersByType.get(typeId) != null) {
                                stickersByType.get(typeId).addAll(tempList);
                            } else {
                                List<StickerEntity> stickers = new ArrayList<>();
                                stickers.addAll(tempList);
                                stickersByType.put(typeId, stickers);
                            }

                            // A reply for a type that is no longer selected stops here after
                            // caching. The visible list and the adapter's load-more state stay
                            // untouched. Two null ids count as equal.
                            String currentTypeId = typeList.get(selectedTypeIndex).getTypeId();
                            if (typeId == null ? currentTypeId != null : !typeId.equals(currentTypeId)) {
                                return;
                            }

                            // The whole cache for the type is copied back, so the list holds every
                            // loaded page. For example, it holds 20 stickers after page 1 and 40
                            // after page 2.
                            stickerList.clear();
                            stickerList.addAll(stickersByType.get(typeId));

                            // A page of fewer than 20 stickers closes load more for the selected
                            // type.
                            if (tempList.size() < PAGE_SIZE) {
                                stickerAdapter.notifyDataChangedAfterLoadMore(false);
                            } else {
                                stickerAdapter.notifyDataChangedAfterLoadMore(true);
                            }
                        } else {
                            // An empty page closes load more and leaves stickerList as it was.
                            stickerAdapter.notifyDataChangedAfterLoadMore(false);
                        }
                    } else {
                        ToastUtil.show(activity, message);
                        // After a failed status, load more is closed and the server message is
                        // shown.
                        stickerAdapter.notifyDataChangedAfterLoadMore(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                // The page advanced for this request is stepped back, and load more stays enabled
                // for a retry. Example: a failed page 2 returns the counter to 1, and the next
                // load more asks for 2 again.
                if (stickerPage > 0) {
                    stickerPage--;
                }
                stickerAdapter.notifyDataChangedAfterLoadMore(true);
            }
        });
    }

    /**
     * Tells the sticker adapter that its data changed and turns load more back on, without making
     * any request.
     */
    public void refreshStickers() {
        if (stickerAdapter != null) {
            stickerAdapter.notifyDataChangedAfterLoadMore(true);
        }
    }
}
