/*
 * Binds FunnyTemplateEntity items into the grid_item_emoji_group cell layout it shares with
 * EmojiGroupGridAdapter, showing the template name and a square icon at the GridSizes group item
 * size.
 */
package com.torrazo.emojikingdom.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrazo.emojikingdom.MyApplication;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.config.GridSizes;
import com.torrazo.emojikingdom.entity.FunnyTemplateEntity;
import com.torrazo.emojikingdom.util.ImageLoader;

import java.util.List;

public class FunnyTemplateAdapter extends BaseQuickAdapter {

    private int itemSize;

    private int type;

    public FunnyTemplateAdapter(List<FunnyTemplateEntity> data, int type) {
        super(R.layout.grid_item_emoji_group, data);
        // Computed once from the application instance. It is the same size as
        // EmojiGroupGridAdapter cells, so both nested grids look alike.
        itemSize = GridSizes.getGroupItemSize(MyApplication.getInstance());
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertFunnyTemplate(helper, (FunnyTemplateEntity) item);
    }

    protected void convertFunnyTemplate(BaseViewHolder helper, FunnyTemplateEntity item) {
        // Null templates are skipped, so their cell keeps whatever it last showed or its inflated
        // state.
        if (item != null) {
            helper.setText(R.id.tvName, item.getTemplateName());
            ImageView ivEmoji = (ImageView) helper.getView(R.id.ivEmoji);
            // The cast depends on ivEmoji's parent being a LinearLayout in grid_item_emoji_group.
            LinearLayout.LayoutParams ivEmojiParams = (LinearLayout.LayoutParams) ivEmoji.getLayoutParams();
            ivEmojiParams.width = itemSize;
            ivEmojiParams.height = itemSize;
            ivEmoji.setLayoutParams(ivEmojiParams);
            ImageLoader.loadDefaultImage(mContext, ivEmoji, item.getTemplateIcon());
        }
    }

}
