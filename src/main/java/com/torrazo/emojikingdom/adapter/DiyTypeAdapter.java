/*
 * Renders each DiyTypeEntity as a section with an icon, a name and a nested three-column grid of
 * its emoji groups, drawn by EmojiGroupGridAdapter. Tapping a grid cell opens DiyEmojiActivity
 * with that group's id and name. The group is looked up in the section's emoji list, so the nested
 * adapter's positions must index the same list that was passed to it.
 */
package com.torrazo.emojikingdom.adapter;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.activity.DiyEmojiActivity;
import com.torrazo.emojikingdom.entity.DiyTypeEntity;
import com.torrazo.emojikingdom.entity.EmojiGroupEntity;
import com.torrazo.emojikingdom.util.ImageLoader;

import java.util.List;

public class DiyTypeAdapter extends BaseQuickAdapter {
    public DiyTypeAdapter(List data) {
        super(R.layout.list_item_diy_type, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertDiyType(helper, (DiyTypeEntity) item);
    }

    protected void convertDiyType(BaseViewHolder helper, final DiyTypeEntity item) {
        ImageView imageView = (ImageView) helper.getView(R.id.ivIcon);
        ImageLoader.loadDefaultImage(mContext, imageView, item.getIcon());

        helper.setText(R.id.tvName, item.getName());

        RecyclerView rvEmoji = (RecyclerView) helper.getView(R.id.rvEmoji);
        // A new layout manager and nested adapter are created on every bind, so a recycled row
        // always shows the current entity's emojis.
        rvEmoji.setLayoutManager(new GridLayoutManager(mContext, 3));
        // The second argument is stored by EmojiGroupGridAdapter but not used in its binding.
        EmojiGroupGridAdapter adapter = new EmojiGroupGridAdapter(item.getEmojis(), 1);
        rvEmoji.setAdapter(adapter);
        adapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(mContext, DiyEmojiActivity.class);
                // The extra keys are plain strings, so renaming one here changes what
                // DiyEmojiActivity receives.
                intent.putExtra("emoji_group_id", ((EmojiGroupEntity) item.getEmojis().get(position)).getEmojiId());
                intent.putExtra("emoji_group_name", ((EmojiGroupEntity) item.getEmojis().get(position)).getName());
                mContext.startActivity(intent);
            }
        });
    }

}
