/*
 * Lists favorited emoji groups, filling each row with the group's name, description and icon.
 */
package com.torrazo.emojikingdom.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.entity.CollectGroupEntity;
import com.torrazo.emojikingdom.util.ImageLoader;

import java.util.List;

public class CollectGroupAdapter extends BaseQuickAdapter {

    public CollectGroupAdapter(List<CollectGroupEntity> datas) {
        super(R.layout.list_item_collect_group, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindCollectGroup(helper, (CollectGroupEntity) item);
    }

    protected void bindCollectGroup(BaseViewHolder helper, CollectGroupEntity item) {
        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_content, item.getDescription());

        // The icon always uses the default loader, with no check of the GIF preference the grid
        // adapters use.
        ImageLoader.loadDefaultImage(mContext, (ImageView) helper.getView(R.id.iv_icon), item.getIcon());
    }
}
