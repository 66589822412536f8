/*
 * Binds DownloadGroupEntity rows for edit mode, showing name, description and icon as
 * DownloadGroupAdapter does, plus an iv_select image that reflects the entity's delete flag.
 */
package com.torrazo.emojikingdom.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.entity.DownloadGroupEntity;
import com.torrazo.emojikingdom.util.ImageLoader;

import java.util.List;

public class DownloadGroupEditAdapter extends BaseQuickAdapter {

    public DownloadGroupEditAdapter(List data) {
        super(R.layout.list_item_download_his_group_edit, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertDownloadGroupEdit(helper, (DownloadGroupEntity) item);
    }

    protected void convertDownloadGroupEdit(BaseViewHolder helper, DownloadGroupEntity item) {
        helper.setText(R.id.tv_name, item.getName())
                .setText(R.id.tv_content, item.getDescription());
        ImageLoader.loadDefaultImage(mContext, (ImageView) helper.getView(R.id.iv_icon), item.getIcon());
        ImageView ivSelect = (ImageView) helper.getView(R.id.iv_select);
        // Every bind sets one of the two drawables, so a recycled row never keeps an old mark. A
        // change to isDelete shows only after the row is bound again.
        if (item.isDelete()) {
            ivSelect.setImageResource(R.drawable.btn_select_press);
        } else {
            ivSelect.setImageResource(R.drawable.btn_select_normal);
        }
    }

}
