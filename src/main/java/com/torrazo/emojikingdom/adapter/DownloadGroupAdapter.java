/*
 * Binds each DownloadGroupEntity to a list_item_download_his_group row with its name, description
 * and icon; unlike DownloadGroupEditAdapter, no selection mark is shown.
 */
package com.torrazo.emojikingdom.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.entity.DownloadGroupEntity;
import com.torrazo.emojikingdom.util.ImageLoader;

import java.util.List;

public class DownloadGroupAdapter extends BaseQuickAdapter {

    public DownloadGroupAdapter(List data) {
        super(R.layout.list_item_download_his_group, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertDownloadGroup(helper, (DownloadGroupEntity) item);
    }

    protected void convertDownloadGroup(BaseViewHolder helper, DownloadGroupEntity item) {
        // setText returns the helper, which is what allows the second setText to be chained.
        helper.setText(R.id.tv_name, item.getName())
                .setText(R.id.tv_content, item.getDescription());
        ImageLoader.loadDefaultImage(mContext, (ImageView) helper.getView(R.id.iv_icon), item.getIcon());
    }

}
