/*
 * Computes square cell sizes for emoji grids from the screen width minus padding, capped at 150dp.
 */
package com.torrazo.emojikingdom.config;

import android.content.Context;

import com.torrazo.emojikingdom.MyApplication;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.util.DensityUtils;
import com.torrazo.emojikingdom.util.ScreenUtils;

/**
 * 网格尺寸
 */
public class GridSizes {

    /**
     * Converted to pixels once, at class load, using the application instance.
     */
    public static final int MAX_ITEM_SIZE = DensityUtils.dpToPx(MyApplication.getInstance(), 150.0F);

    public static int getGroupItemSize(Context context) {
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int padding = context.getResources().getDimensionPixelOffset(R.dimen.grid_item_emoji_group_padding);
        int actualWidth = screenWidth - 4 * padding;
        // Three columns: width 1080 with padding 12 gives (1080 - 48) / 3 = 344, then the 150dp
        // cap applies.
        int itemSize = actualWidth / 3;
        itemSize = itemSize > MAX_ITEM_SIZE ? MAX_ITEM_SIZE : itemSize;
        return itemSize;
    }

    public static int getDetailItemSize(Context context) {
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int padding = context.getResources().getDimensionPixelOffset(R.dimen.grid_item_emoji_detail_padding);
        int actualWidth = screenWidth - 10 * padding;
        // Four columns with ten paddings: width 1080 with padding 8 gives (1080 - 80) / 4 = 250
        // before the cap; integer division drops any remainder.
        int itemSize = actualWidth / 4;
        itemSize = itemSize > MAX_ITEM_SIZE ? MAX_ITEM_SIZE : itemSize;
        return itemSize;
    }
}
