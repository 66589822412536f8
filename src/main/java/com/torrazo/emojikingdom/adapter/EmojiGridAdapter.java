/*
 * Shows emoji images as square grid cells, with the cell size taken from the screen width and the
 * column count. Each cell also shows a GIF badge when the image URL ends in ".gif".
 */
package com.torrazo.emojikingdom.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrazo.emojikingdom.MyApplication;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.config.GridSizes;
import com.torrazo.emojikingdom.entity.ImageEntity;
import com.torrazo.emojikingdom.util.DensityUtils;
import com.torrazo.emojikingdom.util.ImageLoader;
import com.torrazo.emojikingdom.util.ScreenUtils;

import java.util.List;

/**
 * @description :emoji列表适配器
 */

public class EmojiGridAdapter extends BaseQuickAdapter<ImageEntity> {

    public EmojiGridAdapter(List<ImageEntity> datas, int columnCount) {
        super(R.layout.grid_item_article_emoji, datas);
        // itemSize has to be computed here, before the first bind, because every cell takes its
        // size from it.
        setColumnCount(columnCount);
    }

    private int itemSize;

    private int columnCount;

    public void setColumnCount(int col) {
        this.columnCount = col;
        // The cell size is the screen width minus 10dp of margin on each side and 2dp per column,
        // split across the columns. For example, 1080px at density 3 with 4 columns gives (1080 −
        // 60 − 24) / 4 = 249px. col must be positive, because zero throws ArithmeticException.
        itemSize = (ScreenUtils.getScreenWidth(MyApplication.getInstance()) - DensityUtils.dp2px(MyApplication.getInstance(), 10.0F) * 2
                - DensityUtils.dp2px(MyApplication.getInstance(), 2.0F) * col) / col;
        // Caps cells on wide screens so they never exceed GridSizes.MAX_ITEM_SIZE.
        if(itemSize>GridSizes.MAX_ITEM_SIZE){
            itemSize = GridSizes.MAX_ITEM_SIZE;
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, ImageEntity item) {
        bindEmoji(helper,item);
    }

    protected void bindEmoji(BaseViewHolder holder,ImageEntity image){
        ImageView emoji = (ImageView) holder.getView(R.id.ivEmoji);
        ImageView gif = (ImageView) holder.getView(R.id.ivGif);

        // The cast requires the emoji view's parent in the layout to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) emoji.getLayoutParams();
        params.width = itemSize;
        params.height = itemSize;
        emoji.setLayoutParams(params);
        // 重置原有状态
        emoji.setAdjustViewBounds(false);
        emoji.setScaleType(ImageView.ScaleType.CENTER_CROP);

        ImageLoader.loadDefaultImage(mContext,emoji,image.getImgUrl());
        // The check ignores case, so ".GIF" also shows the badge. The URL must not be null.
        if(image.getImgUrl().toLowerCase().endsWith(".gif")){
            gif.setVisibility(View.VISIBLE);
        }else{
            gif.setVisibility(View.GONE);
        }
    }
}
