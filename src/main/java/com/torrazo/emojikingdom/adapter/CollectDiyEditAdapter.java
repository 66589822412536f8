/*
 * Edit-mode grid for user-made images: square cells four across, the image loaded from the
 * entity's path according to the GIF preference, and a selection mark taken from the entity's
 * delete flag. Toggling the flag and refreshing the item is how the mark changes.
 */
package com.torrazo.emojikingdom.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrazo.emojikingdom.MyApplication;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.config.AppPrefs;
import com.torrazo.emojikingdom.entity.CollectDiyEntity;
import com.torrazo.emojikingdom.util.ImageLoader;

import java.util.List;

public class CollectDiyEditAdapter extends BaseQuickAdapter {

    /**
     * Four equal cells across the screen width minus 40dp, e.g. 240 px when the screen is 1080 px
     * and 40dp is 120 px.
     */
    private int itemSize = (MyApplication.getInstance().getScreenWidth() - MyApplication.getInstance().dpToPx(40)) / 4;

    public CollectDiyEditAdapter(List<CollectDiyEntity> datas) {
        super(R.layout.grid_item_collect_diy_edit, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindCollectDiyEdit(helper, (CollectDiyEntity) item);
    }

    protected void bindCollectDiyEdit(BaseViewHolder helper, CollectDiyEntity item) {
        ImageView ivEmoji = helper.getView(R.id.ivEmoji);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivEmoji.getLayoutParams();
        lp.width = itemSize;
        lp.height = itemSize;
        ivEmoji.setLayoutParams(lp);

        if (AppPrefs.isLoadGif()) ImageLoader.loadSourceImageDefault(mContext, ivEmoji, item.getPath());
        else ImageLoader.loadDefaultImage(mContext, ivEmoji, item.getPath());

        ImageView ivChoose = helper.getView(R.id.ivChoose);
        // Both branches set the mark image, so a recycled cell always shows the current item's
        // selection.
        if (item.isDelete()) ivChoose.setImageResource(R.drawable.btn_select_press);
        else ivChoose.setImageResource(R.drawable.btn_select_normal);
    }
}
