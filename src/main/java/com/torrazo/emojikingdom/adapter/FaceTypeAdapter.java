/*
 * Shows each DiyTypeEntity's name in a grid_item_face_type cell and marks the text view selected
 * when the entity's chosen flag is set.
 */
package com.torrazo.emojikingdom.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.entity.DiyTypeEntity;

import java.util.List;

public class FaceTypeAdapter extends BaseQuickAdapter {
    public FaceTypeAdapter(List data) {
        super(R.layout.grid_item_face_type, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertFaceType(helper, (DiyTypeEntity) item);
    }

    protected void convertFaceType(BaseViewHolder helper, DiyTypeEntity item) {
        helper.setText(R.id.tvName, item.getName());
        // The selected state is written both ways on every bind, so recycled cells never keep an
        // old highlight.
        if (item.isChoosed()) {
            helper.getView(R.id.tvName).setSelected(true);
        } else {
            helper.getView(R.id.tvName).setSelected(false);
        }
    }

}
