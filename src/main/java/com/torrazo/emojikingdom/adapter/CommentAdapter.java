/*
 * Binds comment entities to list rows: the avatar, the author name, the time and the text. Tapping
 * the avatar opens that author's posts screen.
 */
package com.torrazo.emojikingdom.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrazo.emojikingdom.MyApplication;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.activity.UserPostsActivity;
import com.torrazo.emojikingdom.entity.CommentEntity;
import com.torrazo.emojikingdom.util.ImageLoader;

import java.util.List;

public class CommentAdapter  extends BaseQuickAdapter<CommentEntity> {
    public CommentAdapter(List datas) {
        super(R.layout.list_item_comment, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentEntity item) {
          bindComment(helper,item);
    }

    // --------------------------------------------------------------------
    // 行为部分
    // --------------------------------------------------------------------

    private int itemSize =
            (MyApplication.getInstance().getScreenWidth() - MyApplication.getInstance().dpToPx(40)) / 4;

    /**
     * Loads the avatar with a loading placeholder and the personal-center icon as fallbacks.
     */
    protected void bindComment(BaseViewHolder holder,final CommentEntity comment){
        ImageView imageView = (ImageView) holder.getView(R.id.iv_avatar);

        ImageLoader.loadImage(mContext,imageView,comment.getIcon(),
                R.drawable.pic_loading_emoji,R.drawable.icon_personal_center );
        // With no target user the row shows only the author's nickname. Otherwise it shows a reply
        // line, so from "Ann" to "Bob" it shows "Ann 回复 Bob".
        if(TextUtils.isEmpty(comment.getToUserId())){
            holder.setText(R.id.tv_username,comment.getFromNickName());
        }else{
            holder.setText(R.id.tv_username,comment.getFromNickName()+
           " 回复 "+comment.getToNickName());
        }

        holder.setText(R.id.tv_time,comment.getCreateTime());
        holder.setText(R.id.tv_content,comment.getContent());

        // A new listener is set on every bind, so a recycled row always opens the author of its
        // current comment.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, UserPostsActivity.class);
                // The extra key is "user_name", but the value sent under it is the author's user
                // id.
                intent.putExtra("user_name", comment.getFromUserId());
                mContext.startActivity(intent);
            }
        });
    }
}
