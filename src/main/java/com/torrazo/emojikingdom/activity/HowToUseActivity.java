/*
 * Presents a two-page how-to walkthrough in a ViewPager with an indicator image. onCreate binds
 * the views and sets the title. loadPages then inflates both pages, sizes each image to the screen
 * width and a height from ScreenUtils, and loads the image. Finally it attaches IntroPagerAdapter
 * and a listener that swaps the indicator drawable when the page changes. The adapter reads the
 * shared pages list, so that list must be filled before setAdapter runs.
 */
package com.torrazo.emojikingdom.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.base.BaseActivity;
import com.torrazo.emojikingdom.util.ScreenUtils;
import com.torrazo.emojikingdom.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HowToUseActivity extends BaseActivity {

    @BindView(R.id.tv_headTitle)
    TextView tv_headTitle;
    @BindView(R.id.vp_intro)
    ViewPager vp_intro;
    @BindView(R.id.ivPoint)
    ImageView ivPoint;

    /**
     * Filled once in loadPages in page order; the adapter indexes it directly by pager position.
     */
    private List<View> pages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_use);
        ButterKnife.bind(this);

        tv_headTitle.setText(R.string.q_1);

        loadPages();
        // Set here because the page-change listener does not fire for the page shown at start.
        ivPoint.setImageResource(R.drawable.point_1);

    }

    @OnClick(R.id.iv_headLeft)
    void backClick() {
        this.finish();
    }

    private void loadPages() {
        pages = new ArrayList<>();
        View view;
        ImageView iv;

        // Inflated without a parent; the ImageView inside still has params from its own container,
        // and the cast below requires that container to be a RelativeLayout or it throws
        // ClassCastException.
        view = LayoutInflater.from(this).inflate(R.layout.view_save_qq, null);
        iv = (ImageView) view.findViewById(R.id.iv_how2save_qq);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv.getLayoutParams();
        // Width is the full screen width, and height comes from ScreenUtils.getScaledHeight for
        // the same drawable, so each page is sized by the image it shows.
        lp.width = ScreenUtils.getScreenWidth(this);
        lp.height = ScreenUtils.getScaledHeight(this, R.drawable.how2save_qq);
        iv.setLayoutParams(lp);
        ImageLoader.loadResourceImage(this, iv, R.drawable.how2save_qq);
        pages.add(view);

        view = LayoutInflater.from(this).inflate(R.layout.view_save_wx, null);
        iv = (ImageView) view.findViewById(R.id.iv_how2save_wx);

        lp = (RelativeLayout.LayoutParams) iv.getLayoutParams();
        lp.width = ScreenUtils.getScreenWidth(this);
        lp.height = ScreenUtils.getScaledHeight(this, R.drawable.how2save_wx);
        iv.setLayoutParams(lp);
        ImageLoader.loadResourceImage(this, iv, R.drawable.how2save_wx);
        pages.add(view);

        // Both pages exist before the adapter is set, so getCount reports two when the pager first
        // asks.
        vp_intro.setAdapter(new IntroPagerAdapter());
        vp_intro.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 shows point_1 and any other position shows point_2; with exactly two
                // pages, that gives one indicator per page.
                if (position == 0) {
                    ivPoint.setImageResource(R.drawable.point_1);
                } else {
                    ivPoint.setImageResource(R.drawable.point_2);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public class IntroPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Returns zero while pages is still null, so an adapter queried before loadPages shows
            // nothing.
            return pages != null ? pages.size() : 0;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pages.get(position));
        }

        /**
         * Adds the prebuilt page at child index 0 and returns that same view as the page key,
         * which is why isViewFromObject can compare by identity.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pages.get(position), 0);
            return pages.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Parcelable saveState() {
            // Returning null means no adapter state is saved; the pages are rebuilt by loadPages
            // each time onCreate runs.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }
    }
}
