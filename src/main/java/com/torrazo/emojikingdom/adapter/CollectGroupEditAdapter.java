/*
 * Binds each CollectGroupEntity to a list_item_collect_group_edit row showing its name,
 * description and icon, plus a select mark that follows the entity's delete flag, so an edit
 * screen can show which groups are marked.
 */
package com.torrazo.emojikingdom.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.entity.CollectGroupEntity;
import com.torrazo.emojikingdom.util.ImageLoader;

import java.util.List;

public class CollectGroupEditAdapter extends BaseQuickAdapter {
    public CollectGroupEditAdapter(List data) {
        super(R.layout.list_item_collect_group_edit, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The library calls convert for each bound position, and the cast assumes every element of
        // the data list is a CollectGroupEntity; any other element throws a ClassCastException
        // here.
        convertCollectGroup(helper, (CollectGroupEntity) item);
    }

    protected void convertCollectGroup(BaseViewHolder helper, CollectGroupEntity item) {
        helper.setText(R.id.tv_name, item.getName())
                .setText(R.id.tv_content, item.getDescription());
        ImageLoader.loadDefaultImage(mContext, (ImageView) helper.getView(R.id.iv_icon), item.getIcon());
        ImageView ivSelect = (ImageView) helper.getView(R.id.iv_select);
        // Both branches set an image because rows are recycled, so a reused row never keeps the
        // previous entity's mark.
        if (item.isDelete()) {
            ivSelect.setImageResource(R.drawable.btn_select_press);
        } else {
            ivSelect.setImageResource(R.drawable.btn_select_normal);
        }
    }

}
