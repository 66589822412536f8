/*
 * Shows sticker category names in a grid and highlights the chosen category by setting the
 * selected state on the outer layout.
 */
package com.torrazo.emojikingdom.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.entity.StickerTypeEntity;

import java.util.List;

public class StickerTypeAdapter extends BaseQuickAdapter<StickerTypeEntity> {
    public StickerTypeAdapter(List datas) {
        super(R.layout.grid_item_sticker_type, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, StickerTypeEntity item) {
          bindStickerType(helper,item);
    }

    // --------------------------------------------------------------------
    // 行为部分
    // --------------------------------------------------------------------

    protected void bindStickerType(BaseViewHolder holder,StickerTypeEntity type){
        holder.setText(R.id.tvName,type.getName());
        // The selected state is set in both branches, so a recycled cell never keeps the previous
        // highlight.
        if(type.isChoosed()){
            holder.getView(R.id.rlOuter).setSelected(true);
        }else{
            holder.getView(R.id.rlOuter).setSelected(false);
        }
    }
}
