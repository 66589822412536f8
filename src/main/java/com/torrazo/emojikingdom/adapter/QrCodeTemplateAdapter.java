/*
 * Shows QR code template images in a grid and marks the chosen one by setting the selected state
 * on its cover view.
 */
package com.torrazo.emojikingdom.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.entity.QRCodeTemplateEntity;
import com.torrazo.emojikingdom.util.ImageLoader;

import java.util.List;

public class QrCodeTemplateAdapter extends BaseQuickAdapter<QRCodeTemplateEntity> {
    public QrCodeTemplateAdapter(List datas) {
        super(R.layout.grid_item_qr_code_emoji, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, QRCodeTemplateEntity item) {
         bindTemplate(helper,item);
    }

    // --------------------------------------------------------------------
    // 行为部分
    // --------------------------------------------------------------------

    protected void bindTemplate(BaseViewHolder holder,QRCodeTemplateEntity template){
        ImageView emoji = (ImageView) holder.getView(R.id.ivEmoji);
        ImageLoader.loadDefaultImage(mContext,emoji,template.getImgUrl());
        // The selected state is set in both cases, so recycled cells always match the isChoosed
        // field of their current template.
        if(template.isChoosed){
            holder.getView(R.id.ivCover).setSelected(true);
        }else{
            holder.getView(R.id.ivCover).setSelected(false);
        }
    }
}
