/*
 * Shows downloaded clips as square grid_item_download_his_clip cells, four across the screen
 * width. Each DownloadClipEntity icon is loaded with the loader that the GIF preference selects.
 */
package com.torrazo.emojikingdom.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrazo.emojikingdom.MyApplication;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.config.AppPrefs;
import com.torrazo.emojikingdom.entity.DownloadClipEntity;
import com.torrazo.emojikingdom.util.ImageLoader;

import java.util.List;

public class DownloadClipAdapter extends BaseQuickAdapter {

    private int itemSize;

    public DownloadClipAdapter(List data) {
        super(R.layout.grid_item_download_his_clip, data);
        // Four columns fill the screen width minus 40dp of margin, and integer division floors the
        // side. For example, a width of 1080 with dpToPx(40) giving 120 yields (1080 - 120) / 4 =
        // 240.
        itemSize = (MyApplication.getInstance().getScreenWidth() - MyApplication.getInstance().dpToPx(40)) / 4;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertDownloadClip(helper, (DownloadClipEntity) item);
    }

    protected void convertDownloadClip(BaseViewHolder helper, DownloadClipEntity item) {
        ImageView ivEmoji = (ImageView) helper.getView(R.id.ivEmoji);
        LinearLayout.LayoutParams ivEmojiParams = (LinearLayout.LayoutParams) ivEmoji.getLayoutParams();
        ivEmojiParams.width = itemSize;
        ivEmojiParams.height = itemSize;
        ivEmoji.setLayoutParams(ivEmojiParams);

        // The preference is checked on every bind; when it is false, the icon goes through
        // loadDefaultImage.
        if (AppPrefs.isLoadGif()) {
            ImageLoader.loadSourceImageDefault(mContext, ivEmoji, item.getIcon());
        } else {
            ImageLoader.loadDefaultImage(mContext, ivEmoji, item.getIcon());
        }
    }

}
