/*
 * Shows one row per category with its name, a "more" link and a three-column grid of emojis.
 * convert passes each ClassifyEntity to bindClassify. On a recycled row, bindClassify reuses the
 * existing grid adapter and only swaps in the new emoji list. The "more" tap opens the category
 * screen with its id and name, and a grid tap opens the detail screen for the tapped emoji.
 */
package com.torrazo.emojikingdom.adapter;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.umeng.analytics.MobclickAgent;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.activity.ClassifyDetailActivity;
import com.torrazo.emojikingdom.activity.EmojiDetailActivity;
import com.torrazo.emojikingdom.entity.ClassifyEntity;

import java.util.List;

public class ClassifyAdapter extends BaseQuickAdapter {

    public ClassifyAdapter(List<ClassifyEntity> datas) {
        super(R.layout.list_item_classify, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindClassify(helper, (ClassifyEntity) item);
    }

    protected void bindClassify(BaseViewHolder helper, final ClassifyEntity classify) {
        helper.setText(R.id.tvName, classify.getName());

        helper.getView(R.id.tvMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ClassifyDetailActivity.class);
                intent.putExtra("classify_id", classify.getClassifyId());
                intent.putExtra("classify_name", classify.getName());
                mContext.startActivity(intent);
            }
        });

        RecyclerView rvEmoji = (RecyclerView) helper.getView(R.id.rvEmoji);
        // The column count is fixed at 3 for every category, unlike the post grid, which varies
        // with the number of images.
        rvEmoji.setLayoutManager(new GridLayoutManager(mContext, 3));


        EmojiGroupGridAdapter adapter;
        // The grid adapter is created once per row view, and recycled rows get new data plus
        // notifyDataSetChanged.
        if (rvEmoji.getAdapter() == null) {
            adapter = new EmojiGroupGridAdapter(classify.getEmojis(), 1);
            rvEmoji.setAdapter(adapter);
        } else {
            adapter = (EmojiGroupGridAdapter) rvEmoji.getAdapter();
            adapter.setNewData(classify.getEmojis());
            adapter.notifyDataSetChanged();
        }

        // The listener is set again on each bind so its position looks up the emoji in the
        // category now bound to this row.
        adapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(mContext, EmojiDetailActivity.class);
                intent.putExtra("emoji_id", classify.getEmojis().get(position).getEmojiId());
                mContext.startActivity(intent);


                MobclickAgent.onEvent(mContext , "emoji2_click_classify");

            }
        });
    }
}
