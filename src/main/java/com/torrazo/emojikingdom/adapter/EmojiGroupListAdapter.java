/*
 * Binds EmojiGroupEntity rows of list_item_emoji_group_list, where a style fixed at construction
 * chooses which fields appear. Style 4 renders the name and description as HTML and hides both
 * counters. Styles 1 to 3 set plain text and show fewer fields as the number rises. The icon is
 * loaded for every style.
 */
package com.torrazo.emojikingdom.adapter;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.entity.EmojiGroupEntity;
import com.torrazo.emojikingdom.util.ImageLoader;

import java.util.List;

public class EmojiGroupListAdapter extends BaseQuickAdapter {

    /**
     * Selects the row variant. Style 1 shows the description and both counters, style 2 the
     * description only, style 3 the name only, and style 4 the name and description as HTML. Any
     * other value sets only the name and icon.
     */
    private int style;

    public EmojiGroupListAdapter(List<EmojiGroupEntity> data, int style) {
        super(R.layout.list_item_emoji_group_list, data);
        this.style = style;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertEmojiGroupList(helper, (EmojiGroupEntity) item);
    }

    protected void convertEmojiGroupList(BaseViewHolder helper, EmojiGroupEntity item) {
        if (style == 4) {
            // Html.fromHtml turns markup into styled text, so tags in the name or description are
            // rendered rather than shown literally.
            helper.setText(R.id.tv_name, Html.fromHtml(item.getName()));
            helper.setText(R.id.tv_content, Html.fromHtml(item.getDescription()));
            helper.getView(R.id.tv_pic_num).setVisibility(View.GONE);
            helper.getView(R.id.tv_download_num).setVisibility(View.GONE);
        } else {
            helper.setText(R.id.tv_name, item.getName());
            if (style == 1) {
                // The counts are concatenated with "" to make Strings, because passing the raw
                // ints to setText would select the resource-id overload instead.
                helper.setText(R.id.tv_content, item.getDescription())
                        .setText(R.id.tv_pic_num, item.getImageNum() + "")
                        .setText(R.id.tv_download_num, item.getDownloadNum() + "");
            } else if (style == 2) {
                helper.setText(R.id.tv_content, item.getDescription());
                helper.getView(R.id.tv_pic_num).setVisibility(View.GONE);
                helper.getView(R.id.tv_download_num).setVisibility(View.GONE);
            } else if (style == 3) {
                // Views are only ever hidden, never made visible again, so each row relies on the
                // layout's default visibility. Because the style cannot change for an adapter
                // instance, recycled rows stay consistent.
                helper.getView(R.id.tv_content).setVisibility(View.GONE);
                helper.getView(R.id.tv_pic_num).setVisibility(View.GONE);
                helper.getView(R.id.tv_download_num).setVisibility(View.GONE);
            }
        }
        ImageLoader.loadDefaultImage(mContext, (ImageView) helper.getView(R.id.iv_icon), item.getIcon());
    }

}
