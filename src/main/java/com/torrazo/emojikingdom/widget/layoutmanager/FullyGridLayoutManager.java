/*
 * GridLayoutManager that lays out every item while measuring, so the RecyclerView can wrap its
 * full content inside a ScrollView.
 */
package com.torrazo.emojikingdom.widget.layoutmanager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 放在ScrollView中的网格：测量时排出全部子项，RecyclerView按全部内容包裹（wrap_content）
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /**
     * 同FullyLinearLayoutManager：测量时不受父容器给出的高度限制，全部子项参与包裹
     */
    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        // The very large extra space applies only during measuring; normal layout keeps the
        // default.
        return state.isMeasuring() ? Integer.MAX_VALUE >> 2 : super.getExtraLayoutSpace(state);
    }
}
