/*
 * Fills a list of recently browsed entries with a name, a description and an icon. In edit mode
 * each row also shows a select marker whose pressed or normal image follows the entry's isDelete
 * flag. Outside edit mode the marker is gone.
 */
package com.torrazo.emojikingdom.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.entity.LatelyBrowseEntity;
import com.torrazo.emojikingdom.util.ImageLoader;

import java.util.List;

public class LatelyBrowseAdapter extends BaseQuickAdapter {

    private boolean editMode = false;

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        // Items must be LatelyBrowseEntity objects, or the cast throws.
        bindItem(holder, (LatelyBrowseEntity) item);
    }

    public LatelyBrowseAdapter(List data) {
        super(R.layout.list_item_lately_browse, data);
    }

    protected void bindItem(BaseViewHolder holder, LatelyBrowseEntity entity) {
        holder.setText(R.id.tv_name, entity.getName())
                .setText(R.id.tv_content, entity.getDescription());
        ImageView iv_select = holder.getView(R.id.iv_select);
        if (editMode) {
            iv_select.setVisibility(View.VISIBLE);
            if (entity.isDelete()) {
                iv_select.setImageResource(R.drawable.btn_select_press);
            } else {
                iv_select.setImageResource(R.drawable.btn_select_normal);
            }
        } else {
            // GONE rather than INVISIBLE, so the marker takes no space in the row.
            iv_select.setVisibility(View.GONE);
        }
        ImageLoader.loadDefaultImage(mContext, holder.getView(R.id.iv_icon), entity.getIcon());
    }

    /**
     * set edit mode
     */
    public void setEditMode(boolean editMode) {
        // Only stores the flag; rows change when they are next bound, so callers refresh the
        // adapter after switching.
        this.editMode = editMode;
    }
}
