/*
 * Shows stickers in a grid, with a lock icon on locked stickers unless a saved preference has
 * unlocked them all.
 */
package com.torrazo.emojikingdom.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.config.AppPrefs;
import com.torrazo.emojikingdom.entity.StickerEntity;
import com.torrazo.emojikingdom.util.ImageLoader;

import java.util.List;

public class StickerAdapter extends BaseQuickAdapter<StickerEntity> {
    public StickerAdapter(List datas) {
        super(R.layout.grid_item_sticker, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, StickerEntity item) {
         bindSticker(helper,item);
    }

    // --------------------------------------------------------------------
    // 行为部分
    // --------------------------------------------------------------------

    protected void bindSticker(BaseViewHolder holder,StickerEntity sticker){
        ImageView stickerView = (ImageView) holder.getView(R.id.ivSticker);
        ImageLoader.loadDefaultImage(mContext,stickerView,sticker.getImgUrl());
        // The lock icon is hidden when the sticker is not locked, or when every sticker has been
        // unlocked.
        if(!sticker.isLock()||unlocked){
            holder.getView(R.id.ivLock).setVisibility(View.GONE);
        }else{
            holder.getView(R.id.ivLock).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Read once when the adapter is built. Later changes to the preference only show up when
     * notifyDataChangedAfterLoadMore runs.
     */
    private boolean unlocked = AppPrefs.isGoodComment();

    @Override
    public void notifyDataChangedAfterLoadMore(boolean isRefresh) {
        // Refreshed before calling super, so the rows bound after the notify use the current
        // preference value.
        unlocked = AppPrefs.isGoodComment();
        super.notifyDataChangedAfterLoadMore(isRefresh);
    }
}
