/*
 * Binds clips for edit mode with the same four-column square cells and GIF-dependent icon loading
 * as DownloadClipAdapter. It adds an ivChoose mark that shows whether the clip's delete flag is
 * set.
 */
package com.torrazo.emojikingdom.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrazo.emojikingdom.MyApplication;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.config.AppPrefs;
import com.torrazo.emojikingdom.entity.DownloadClipEntity;
import com.torrazo.emojikingdom.util.ImageLoader;

import java.util.List;

public class DownloadClipEditAdapter extends BaseQuickAdapter {

    private int itemSize;

    public DownloadClipEditAdapter(List data) {
        super(R.layout.grid_item_download_his_clip_edit, data);
        // Uses the same formula as DownloadClipAdapter, so both modes lay out identical cells: for
        // example, 1080 - 120 = 960, and 960 / 4 = 240.
        itemSize = (MyApplication.getInstance().getScreenWidth() - MyApplication.getInstance().dpToPx(40)) / 4;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertDownloadClipEdit(helper, (DownloadClipEntity) item);
    }

    protected void convertDownloadClipEdit(BaseViewHolder helper, DownloadClipEntity item) {
        ImageView ivEmoji = (ImageView) helper.getView(R.id.ivEmoji);
        // In this layout the image sits in a RelativeLayout, so the cast differs from the non-edit
        // adapter, and a LinearLayout cast would throw here.
        RelativeLayout.LayoutParams ivEmojiParams = (RelativeLayout.LayoutParams) ivEmoji.getLayoutParams();
        ivEmojiParams.width = itemSize;
        ivEmojiParams.height = itemSize;
        ivEmoji.setLayoutParams(ivEmojiParams);
        if (AppPrefs.isLoadGif()) {
            ImageLoader.loadSourceImageDefault(mContext, ivEmoji, item.getIcon());
        } else {
            ImageLoader.loadDefaultImage(mContext, ivEmoji, item.getIcon());
        }
        ImageView ivChoose = (ImageView) helper.getView(R.id.ivChoose);
        // Both states are written on every bind because cells are recycled, so the mark always
        // follows isDelete for the bound clip.
        if (item.isDelete()) {
            ivChoose.setImageResource(R.drawable.btn_select_press);
        } else {
            ivChoose.setImageResource(R.drawable.btn_select_normal);
        }
    }

}
