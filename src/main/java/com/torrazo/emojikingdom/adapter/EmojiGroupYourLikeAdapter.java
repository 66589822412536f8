/*
 * Binds EmojiGroupEntity items to grid_item_emoji_group_yourlike cells, each with a name and a
 * square icon slightly smaller than the group item size.
 */
package com.torrazo.emojikingdom.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrazo.emojikingdom.MyApplication;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.config.GridSizes;
import com.torrazo.emojikingdom.entity.EmojiGroupEntity;
import com.torrazo.emojikingdom.util.ImageLoader;

import java.util.List;

public class EmojiGroupYourLikeAdapter extends BaseQuickAdapter {

    private int itemSize;

    public EmojiGroupYourLikeAdapter(List data) {
        super(R.layout.grid_item_emoji_group_yourlike, data);
        // Five smaller than the standard group cell; for example, a group size of 200 gives an
        // icon side of 195.
        itemSize = GridSizes.getGroupItemSize(MyApplication.getInstance()) - 5;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertEmojiGroupYourLike(helper, (EmojiGroupEntity) item);
    }

    protected void convertEmojiGroupYourLike(BaseViewHolder helper, EmojiGroupEntity item) {
        helper.setText(R.id.tvName, item.getName());
        ImageView ivEmoji = (ImageView) helper.getView(R.id.ivEmoji);
        // In this layout the icon's parent is a RelativeLayout, so this cast is required. The
        // params are set again to apply the square size.
        RelativeLayout.LayoutParams ivEmojiParams = (RelativeLayout.LayoutParams) ivEmoji.getLayoutParams();
        ivEmojiParams.width = itemSize;
        ivEmojiParams.height = itemSize;
        ivEmoji.setLayoutParams(ivEmojiParams);
        ImageLoader.loadDefaultImage(mContext, ivEmoji, item.getIcon());
    }

}
