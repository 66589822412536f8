/*
 * Edit-mode version of the favorited clip grid: the same four-across square cells and
 * GIF-preference image loading, plus a selection mark for each item. The mark is drawn from the
 * item's delete flag, so the screen using this adapter toggles that flag and refreshes the item to
 * change it.
 */
package com.torrazo.emojikingdom.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrazo.emojikingdom.MyApplication;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.config.AppPrefs;
import com.torrazo.emojikingdom.entity.CollectClipEntity;
import com.torrazo.emojikingdom.util.ImageLoader;

import java.util.List;

public class CollectClipEditAdapter extends BaseQuickAdapter {

    /**
     * Same sizing as the plain clip grid: screen width minus 40dp over four cells, e.g. (1080 -
     * 120) / 4 = 240 px when 40dp is 120 px.
     */
    private int itemSize = (MyApplication.getInstance().getScreenWidth() - MyApplication.getInstance().dpToPx(40)) / 4;

    public CollectClipEditAdapter(List<CollectClipEntity> datas) {
        super(R.layout.grid_item_collect_clip_edit, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindCollectClipEdit(helper, (CollectClipEntity) item);
    }

    protected void bindCollectClipEdit(BaseViewHolder helper, CollectClipEntity item) {
        ImageView ivEmoji = helper.getView(R.id.ivEmoji);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivEmoji.getLayoutParams();
        lp.width = itemSize;
        lp.height = itemSize;
        ivEmoji.setLayoutParams(lp);
        if (AppPrefs.isLoadGif()) {
            ImageLoader.loadSourceImageDefault(mContext, ivEmoji, item.getIcon());
        } else {
            ImageLoader.loadDefaultImage(mContext, ivEmoji, item.getIcon());
        }

        ImageView ivChoose = helper.getView(R.id.ivChoose);
        // Pressed image when the item is marked for deletion, normal image otherwise; both
        // branches set an image so a recycled cell never keeps the previous item's mark.
        if (item.isDelete()) ivChoose.setImageResource(R.drawable.btn_select_press);
        else ivChoose.setImageResource(R.drawable.btn_select_normal);
    }
}
