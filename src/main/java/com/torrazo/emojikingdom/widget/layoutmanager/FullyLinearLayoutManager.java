/*
 * LinearLayoutManager that lays out every item while measuring, so the RecyclerView can wrap its
 * full content inside a ScrollView.
 */
package com.torrazo.emojikingdom.widget.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 放在ScrollView中的列表：测量时排出全部子项，RecyclerView按全部内容包裹（wrap_content）
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    /**
     * ScrollView给出的UNSPECIFIED尺寸里带着自身高度（API 23起），默认只排出一屏；测量时把余量放大到全部子项
     */
    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        // Value shifted right by two, the same one the NoScroll views use for height.
        return state.isMeasuring() ? Integer.MAX_VALUE >> 2 : super.getExtraLayoutSpace(state);
    }
}
