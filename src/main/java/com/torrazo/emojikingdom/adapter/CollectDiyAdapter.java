/*
 * Shows user-made images, given as plain path strings, in square cells four across the screen,
 * loading each as an animated source or a default image according to the GIF preference.
 */
package com.torrazo.emojikingdom.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrazo.emojikingdom.MyApplication;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.config.AppPrefs;
import com.torrazo.emojikingdom.util.ImageLoader;

import java.util.List;

public class CollectDiyAdapter extends BaseQuickAdapter {

    /**
     * Screen width minus 40dp, divided by four; with 120 px for 40dp on a 1080 px screen that
     * gives 240 px cells.
     */
    private int itemSize = (MyApplication.getInstance().getScreenWidth() - MyApplication.getInstance().dpToPx(40)) / 4;

    public CollectDiyAdapter(List<String> datas) {
        super(R.layout.item_collect_diy, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindCollectDiy(helper, (String) item);
    }

    protected void bindCollectDiy(BaseViewHolder helper, String item) {
        ImageView ivEmoji = (ImageView) helper.getView(R.id.ivEmoji);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ivEmoji.getLayoutParams();
        lp.width = itemSize;
        lp.height = itemSize;
        ivEmoji.setLayoutParams(lp);

        // The item string is passed straight to the image loader as the source, so the list must
        // hold loadable paths or URLs.
        if (AppPrefs.isLoadGif()) ImageLoader.loadSourceImageDefault(mContext, ivEmoji, item);
        else ImageLoader.loadDefaultImage(mContext, ivEmoji, item);
    }
}
