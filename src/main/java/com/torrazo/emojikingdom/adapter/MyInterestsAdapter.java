/*
 * Shows interest items as a three-column grid of square icons, each with a name and a
 * chosen/unchosen marker.
 */
package com.torrazo.emojikingdom.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrazo.emojikingdom.MyApplication;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.entity.MyInterestsEntity;
import com.torrazo.emojikingdom.util.ImageLoader;

import java.util.List;

public class MyInterestsAdapter extends BaseQuickAdapter<MyInterestsEntity> {

    public MyInterestsAdapter(List datas) {
        super(R.layout.grid_item_my_interests, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyInterestsEntity item) {
         bindItem(helper,item);
    }

    // --------------------------------------------------------------------
    // 行为部分
    // --------------------------------------------------------------------

    private int itemSize =
            (MyApplication.getInstance().getScreenWidth() - MyApplication.getInstance().dpToPx(30)) / 3;

    protected void bindItem(BaseViewHolder holder,MyInterestsEntity interests){
        holder.setText(R.id.tvName,interests.getName());
        ImageView imageView = (ImageView) holder.getView(R.id.ivIcon);
        // The cast requires the icon's parent in the layout to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        params.width = itemSize;
        params.height = itemSize;
        imageView.setLayoutParams(params);


       ImageLoader.loadDefaultImage(mContext,imageView,interests.getIcon());


        ImageView imageViewChoice = (ImageView) holder.getView(R.id.ivChoice);
        // Both branches set the image, so a recycled cell never keeps the previous item's marker.
        if(interests.isChoice()){
            imageViewChoice.setImageResource(R.drawable.btn_press);
        }else{
            imageViewChoice.setImageResource(R.drawable.btn_normal);
        }
    }
}
