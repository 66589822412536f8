/*
 * Binds EmojiGroupEntity items into grid_item_diy_group cells and sizes every icon to a square
 * whose side comes from GridSizes.getDetailItemSize. A null element in the data list is drawn as
 * an action cell with a fixed label and the btn_more drawable instead of as a group.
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

public class DiyGroupAdapter extends BaseQuickAdapter {
    /**
     * Side of the square icon, used directly as layout width and height. It is computed once from
     * the application instance at construction, so a later size change is not picked up.
     */
    private int itemSize;

    public DiyGroupAdapter(List data) {
        super(R.layout.grid_item_diy_group, data);
        itemSize = GridSizes.getDetailItemSize(MyApplication.getInstance());
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertDiyGroup(helper, (EmojiGroupEntity) item);
    }

    protected void convertDiyGroup(BaseViewHolder helper, EmojiGroupEntity item) {
        if (item != null) {
            helper.setText(R.id.tvName, item.getName());
            ImageView ivEmoji = (ImageView) helper.getView(R.id.ivEmoji);
            // The cast requires ivEmoji's parent in this layout to be a LinearLayout.
            // setLayoutParams is called again so that the new width and height take effect.
            LinearLayout.LayoutParams ivEmojiParams = (LinearLayout.LayoutParams) ivEmoji.getLayoutParams();
            ivEmojiParams.width = itemSize;
            ivEmojiParams.height = itemSize;
            ivEmoji.setLayoutParams(ivEmojiParams);
            ImageLoader.loadDefaultImage(mContext, ivEmoji, item.getIcon());
        } else {
            helper.setText(R.id.tvName, "更多");
            ImageView ivEmoji = (ImageView) helper.getView(R.id.ivEmoji);
            LinearLayout.LayoutParams ivEmojiParams = (LinearLayout.LayoutParams) ivEmoji.getLayoutParams();
            ivEmojiParams.width = itemSize;
            ivEmojiParams.height = itemSize;
            ivEmoji.setLayoutParams(ivEmojiParams);
            ImageLoader.loadResourceImage(mContext, ivEmoji, R.drawable.btn_more);
        }
    }

}
