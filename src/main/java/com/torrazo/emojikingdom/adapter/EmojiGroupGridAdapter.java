/*
 * Binds EmojiGroupEntity items into square grid_item_emoji_group cells showing a name and an icon
 * at the GridSizes group item size; DiyTypeAdapter nests it inside a three-column grid.
 */
package com.torrazo.emojikingdom.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrazo.emojikingdom.MyApplication;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.config.GridSizes;
import com.torrazo.emojikingdom.entity.EmojiGroupEntity;
import com.torrazo.emojikingdom.util.ImageLoader;

import java.util.List;

public class EmojiGroupGridAdapter extends BaseQuickAdapter {

    /**
     * Side of each icon, read once from GridSizes at construction and applied as both width and
     * height.
     */
    private int itemSize;

    private int type;

    public EmojiGroupGridAdapter(List<EmojiGroupEntity> data, int type) {
        super(R.layout.grid_item_emoji_group, data);
        itemSize = GridSizes.getGroupItemSize(MyApplication.getInstance());
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertEmojiGroup(helper, (EmojiGroupEntity) item);
    }

    protected void convertEmojiGroup(BaseViewHolder helper, EmojiGroupEntity item) {
        // Nothing is set for a null element, so its cell keeps what it last showed or its inflated
        // state; unlike DiyGroupAdapter, no placeholder cell is drawn.
        if (item != null) {
            helper.setText(R.id.tvName, item.getName());
            ImageView ivEmoji = (ImageView) helper.getView(R.id.ivEmoji);
            LinearLayout.LayoutParams ivEmojiParams = (LinearLayout.LayoutParams) ivEmoji.getLayoutParams();
            ivEmojiParams.width = itemSize;
            ivEmojiParams.height = itemSize;
            ivEmoji.setLayoutParams(ivEmojiParams);
            ImageLoader.loadDefaultImage(mContext, ivEmoji, item.getIcon());
        }
    }

}
