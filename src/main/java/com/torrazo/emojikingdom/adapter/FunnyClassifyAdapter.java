/*
 * Renders each FunnyClassifyEntity as a section in the list_item_diy_type layout that
 * DiyTypeAdapter also uses, with an icon, a name and a nested three-column grid of its
 * FunnyTemplateEntity templates. Tapping a template opens FunnyMakingActivity and passes that
 * template's id, name, icon and image as extras.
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
import com.torrazo.emojikingdom.activity.FunnyMakingActivity;
import com.torrazo.emojikingdom.entity.FunnyClassifyEntity;
import com.torrazo.emojikingdom.entity.FunnyTemplateEntity;
import com.torrazo.emojikingdom.util.ImageLoader;

import java.util.List;

public class FunnyClassifyAdapter extends BaseQuickAdapter {
    public FunnyClassifyAdapter(List data) {
        super(R.layout.list_item_diy_type, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertFunnyClassify(helper, (FunnyClassifyEntity) item);
    }

    protected void convertFunnyClassify(BaseViewHolder helper, final FunnyClassifyEntity item) {
        ImageView imageView = (ImageView) helper.getView(R.id.ivIcon);
        ImageLoader.loadDefaultImage(mContext, imageView, item.getIcon());

        helper.setText(R.id.tvName, item.getName());

        RecyclerView rvEmoji = (RecyclerView) helper.getView(R.id.rvEmoji);
        rvEmoji.setLayoutManager(new GridLayoutManager(mContext, 3));
        // The nested adapter and layout manager are rebuilt on every bind, so a recycled row shows
        // only the current entity's templates.
        FunnyTemplateAdapter adapter = new FunnyTemplateAdapter(item.getTemplates(), 1);
        rvEmoji.setAdapter(adapter);
        adapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(mContext, FunnyMakingActivity.class);
                // The extra keys are plain strings, so renaming one here changes what
                // FunnyMakingActivity receives.
                intent.putExtra("funny_id", ((FunnyTemplateEntity) item.getTemplates().get(position)).getTemplateId());
                intent.putExtra("funny_name", ((FunnyTemplateEntity) item.getTemplates().get(position)).getTemplateName());
                intent.putExtra("funny_icon", ((FunnyTemplateEntity) item.getTemplates().get(position)).getTemplateIcon());
                intent.putExtra("funny_img", ((FunnyTemplateEntity) item.getTemplates().get(position)).getTemplateImg());
                mContext.startActivity(intent);
            }
        });
    }

}
