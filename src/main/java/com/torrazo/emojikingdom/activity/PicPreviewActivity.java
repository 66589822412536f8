/*
 * Pages through the images in the static imgs list, which the caller sets before launching. Paging
 * starts at the "current_position" extra, and an "n/total" counter follows the page. Each page is
 * an ImageView created on demand and removed when the pager discards it. The send button passes
 * the current page's URL to ShareImageTask, whose callback opens SendEmojiDialogInPosts with the
 * resulting file path.
 */
package com.torrazo.emojikingdom.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.base.BaseActivity;
import com.torrazo.emojikingdom.dialog.SendEmojiDialogInPosts;
import com.torrazo.emojikingdom.entity.ImageEntity;
import com.torrazo.emojikingdom.task.ShareImageTask;
import com.torrazo.emojikingdom.util.ImageLoader;

import java.util.List;

/**
 * 帖子图片预览：左右翻页看帖子的图片，点图片关闭；“发送”把当前图片下载到本地后弹出发送弹窗
 */
public class PicPreviewActivity extends BaseActivity {
    /**
     * 要预览的图片，打开本界面之前由调用者设置
     */
    public static List<ImageEntity> imgs;

    private ViewPager vpPics;
    private TextView tvIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a list there is nothing to page, so the screen closes before the layout is
        // inflated.
        if (imgs == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_pic_preview);
        vpPics = (ViewPager) findViewById(R.id.vpPics);
        tvIndex = (TextView) findViewById(R.id.tvIndex);

        vpPics.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The count reads the static list at each call rather than a copy.
                return imgs.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the ImageView itself, so an identity check is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(PicPreviewActivity.this);
                ImageLoader.loadSourceImageDefault(PicPreviewActivity.this, imageView, imgs.get(position).getImgUrl());
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        vpPics.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // A missing extra starts at 0. showIndex is called directly because at position 0 the item
        // does not change, so no page selection is reported to the listener.
        int position = getIntent().getIntExtra("current_position", 0);
        vpPics.setCurrentItem(position);
        showIndex(position);

        findViewById(R.id.tvSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareImageTask(PicPreviewActivity.this, new ShareImageTask.ShareCallback() {
                    @Override
                    public void onShared(Activity activity, String filepath) {
                        new SendEmojiDialogInPosts(activity, filepath).show();
                    }
                }).execute(imgs.get(vpPics.getCurrentItem()).getImgUrl());
            }
        });
    }

    private void showIndex(int position) {
        // Positions are zero-based, so position 2 in a list of 5 shows "3/5".
        tvIndex.setText((position + 1) + "/" + imgs.size());
    }
}
