/*
 * Shows favorited clip images in square cells sized so that four fit across the screen. Each bind
 * sets the cell size and loads the icon, either as an animated source or as a default image
 * depending on the GIF preference.
 */
package com.torrazo.emojikingdom.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrazo.emojikingdom.MyApplication;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.config.AppPrefs;
import com.torrazo.emojikingdom.entity.CollectClipEntity;
import com.torrazo.emojikingdom.util.ImageLoader;

import java.util.List;

public class CollectClipAdapter extends BaseQuickAdapter {

    /**
     * Computed once per adapter: screen width minus 40dp, split into four. For example, if 40dp is
     * 120 px on a 1080 px screen, each cell is (1080 - 120) / 4 = 240 px square.
     */
    private int itemSize = (MyApplication.getInstance().getScreenWidth() - MyApplication.getInstance().dpToPx(40)) / 4;

    public CollectClipAdapter(List<CollectClipEntity> datas) {
        super(R.layout.grid_item_collect_clip, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindCollectClip(helper, (CollectClipEntity) item);
    }

    protected void bindCollectClip(BaseViewHolder helper, CollectClipEntity item) {
        ImageView ivEmoji = helper.getView(R.id.ivEmoji);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivEmoji.getLayoutParams();
        lp.width = itemSize;
        lp.height = itemSize;
        ivEmoji.setLayoutParams(lp);
        // The GIF preference is read on every bind, so a change shows on rows as they are redrawn.
        if (AppPrefs.isLoadGif()) ImageLoader.loadSourceImageDefault(mContext, ivEmoji, item.getIcon());
        else ImageLoader.loadDefaultImage(mContext, ivEmoji, item.getIcon());
    }
}
