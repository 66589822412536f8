/*
 * Fills grid_item_emoji cells with ImageEntity images at the GridSizes detail item size, loading
 * each imgUrl through the loader that the GIF preference selects.
 */
package com.torrazo.emojikingdom.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrazo.emojikingdom.MyApplication;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.config.AppPrefs;
import com.torrazo.emojikingdom.config.GridSizes;
import com.torrazo.emojikingdom.entity.ImageEntity;
import com.torrazo.emojikingdom.util.ImageLoader;

import java.util.List;

public class EmojiAdapter extends BaseQuickAdapter {

    private int itemSize;

    public EmojiAdapter(List data) {
        super(R.layout.grid_item_emoji, data);
        // Uses the same detail size as DiyGroupAdapter, read once per adapter instance.
        itemSize = GridSizes.getDetailItemSize(MyApplication.getInstance());
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertEmoji(helper, (ImageEntity) item);
    }

    protected void convertEmoji(BaseViewHolder helper, ImageEntity item) {
        ImageView ivEmoji = (ImageView) helper.getView(R.id.ivEmoji);
        // The cast assumes ivEmoji's parent is a LinearLayout. Width and height are set to the
        // same value so each cell is square.
        LinearLayout.LayoutParams ivEmojiParams = (LinearLayout.LayoutParams) ivEmoji.getLayoutParams();
        ivEmojiParams.width = itemSize;
        ivEmojiParams.height = itemSize;
        ivEmoji.setLayoutParams(ivEmojiParams);

        // The preference is evaluated per bind, so cells already on screen switch loader only when
        // they are rebound.
        if (AppPrefs.isLoadGif()) {
            ImageLoader.loadSourceImageDefault(mContext, ivEmoji, item.getImgUrl());
        } else {
            ImageLoader.loadDefaultImage(mContext, ivEmoji, item.getImgUrl());
        }
    }

}
