/*
 * Fills grid_item_diy cells with ImageEntity images sized to the GridSizes group item size. The
 * white-text, black-text and QR-code DIY types show bundled drawables. Every other type loads its
 * imgUrl, and AppPrefs.isLoadGif decides which of two ImageLoader methods does the loading.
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

public class DiyImageAdapter extends BaseQuickAdapter {
    private int itemSize;

    public DiyImageAdapter(List data) {
        super(R.layout.grid_item_diy, data);
        // Uses the group size, not the detail size, so these cells match EmojiGroupGridAdapter
        // cells rather than EmojiAdapter cells.
        itemSize = GridSizes.getGroupItemSize(MyApplication.getInstance());
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertDiyImage(helper, (ImageEntity) item);
    }

    protected void convertDiyImage(BaseViewHolder helper, ImageEntity item) {
        ImageView ivEmoji = (ImageView) helper.getView(R.id.ivEmoji);
        LinearLayout.LayoutParams ivEmojiParams = (LinearLayout.LayoutParams) ivEmoji.getLayoutParams();
        ivEmojiParams.width = itemSize;
        ivEmojiParams.height = itemSize;
        ivEmoji.setLayoutParams(ivEmojiParams);
        // The type checks run in order as int comparisons. Any type that matches none of the three
        // DIY constants, including an unknown value, falls through to the URL branch.
        if (item.getType() == ImageEntity.TYPE_DIY_TEXT_WHITE) {
            ImageLoader.loadResourceImage(mContext, ivEmoji, R.drawable.icon_diy_text_white);
        } else if (item.getType() == ImageEntity.TYPE_DIY_TEXT_BLACK) {
            ImageLoader.loadResourceImage(mContext, ivEmoji, R.drawable.icon_diy_text_black);
        } else if (item.getType() == ImageEntity.TYPE_DIY_QR_CODE) {
            ImageLoader.loadResourceImage(mContext, ivEmoji, R.drawable.icon_diy_qr_code);
        } else {
            // The preference is read on every bind, so changing it affects rows bound after the
            // change without recreating the adapter.
            if (AppPrefs.isLoadGif()) {
                ImageLoader.loadSourceImageDefault(mContext, ivEmoji, item.getImgUrl());
            } else {
                ImageLoader.loadDefaultImage(mContext, ivEmoji, item.getImgUrl());
            }
        }
    }

}
