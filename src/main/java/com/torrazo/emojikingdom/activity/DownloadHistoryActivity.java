/*
 * Shows download history as two swipeable pages, clips and groups, under a tab strip that stays in
 * step with the pager in both directions. onCreate binds the views first, then initViews builds
 * text-only tab entries from string ids, gathers the page fragments and installs the adapter.
 * Fragments that the fragment manager restored after recreation are reused. currentPage, kept up
 * to date by the page-change listener, picks which fragment's edit screen the right header icon
 * opens. onActivityResult passes results to the Tencent SDK with ShareUtil's listener.
 */
package com.torrazo.emojikingdom.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.tencent.tauth.Tencent;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.base.BaseActivity;
import com.torrazo.emojikingdom.fragment.DownloadHisClipFragment;
import com.torrazo.emojikingdom.fragment.DownloadHisGroupFragment;
import com.torrazo.emojikingdom.util.ShareUtil;

import java.util.ArrayList;

public class DownloadHistoryActivity extends BaseActivity {
    @BindView(R.id.tabLayout)
    CommonTabLayout tabLayout;
    @BindView(R.id.vpDown)
    ViewPager vpDown;
    @BindView(R.id.tv_headTitle)
    TextView tv_headTitle;
    @BindView(R.id.iv_headRight)
    ImageView iv_headRight;

    /**
     * Index 0 holds the clip fragment and index 1 the group fragment; headRightClick casts by
     * these indices and the adapter serves pages from this list.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Its two entries set the tab count, which has to match the two pages in fragments.
     */
    private int[] tabTitleIds = new int[]{R.string.emoji_clip, R.string.emoji_group};
    private HistoryPagerAdapter pagerAdapter;
    /**
     * Only onPageSelected changes it; it starts at 0, matching the pager's first page.
     */
    private int currentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_history);
        // Binding has to come before initViews, because initViews uses the bound fields.
        ButterKnife.bind(this);
        initViews();
    }

    @OnClick(R.id.iv_headLeft)
    void backClik() {
        finish();
    }

    @OnClick(R.id.iv_headRight)
    void headRightClick() {
        // The casts rely on the fixed order of fragments: page 0 is always the clip fragment, any
        // other page the group fragment.
        if (currentPage == 0) {
            DownloadHisClipFragment hisClipFragment = (DownloadHisClipFragment) fragments.get(0);
            hisClipFragment.openEditActivity();
        } else {
            DownloadHisGroupFragment hisGroupFragment = (DownloadHisGroupFragment) fragments.get(1);
            hisGroupFragment.openEditActivity();
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        tv_headTitle.setText("下载历史");
        iv_headRight.setVisibility(View.VISIBLE);
        iv_headRight.setImageResource(R.drawable.btn_nav_left);
        ArrayList<CustomTabEntity> tabs = new ArrayList<>();
        for (int x = 0; x < tabTitleIds.length; x++) {
            // A final copy per iteration lets each anonymous tab capture its own index; the title
            // string is resolved only when the tab layout asks for it.
            final int position = x;
            tabs.add(new CustomTabEntity() {
                @Override
                public String getTabTitle() {
                    return getString(tabTitleIds[position]);
                }

                @Override
                public int getTabSelectedIcon() {
                    // Both icon methods return 0, so no icon resource is supplied for either
                    // state.
                    return 0;
                }

                @Override
                public int getTabUnselectedIcon() {
                    return 0;
                }
            });
        }
        for (int x = 0; x < 3; x++) {
            // FragmentPagerAdapter reuses a fragment already registered under its tag and then
            // skips getItem, so adding the restored instance keeps this list and the displayed
            // pages as the same objects.
            Fragment restored = restoredPage(x);
            // Only positions 0 and 1 add a page, so fragments ends up with two entries.
            if (x == 0) {
                fragments.add(restored != null ? restored : new DownloadHisClipFragment());
            } else if (x == 1) {
                fragments.add(restored != null ? restored : new DownloadHisGroupFragment());
            }
        }

        if (pagerAdapter == null) {
            pagerAdapter = new HistoryPagerAdapter(getSupportFragmentManager());
        }
        vpDown.setAdapter(pagerAdapter);
        tabLayout.setTabData(tabs);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {

            @Override
            public void onTabSelect(int position) {
                // Moving the pager fires onPageSelected, which updates currentPage and re-selects
                // the tab.
                vpDown.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        vpDown.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // Keeps the tab strip in step when the user swipes rather than taps a tab.
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Returns the page fragment the fragment manager kept across recreation, or null if none.
     */
    private Fragment restoredPage(int position) {
        // Builds the tag FragmentPagerAdapter gives its pages by default, "android:switcher:" plus
        // the pager id plus ":" plus the position. For position 1 that is "android:switcher:<pager
        // id>:1".
        return getSupportFragmentManager().findFragmentByTag("android:switcher:" + vpDown.getId() + ":" + position);
    }

    class HistoryPagerAdapter extends FragmentPagerAdapter {
        public HistoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The adapter calls this only when no fragment for the position is registered yet, and
            // it returns the instance already held in fragments.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every activity result to the Tencent SDK so that ShareUtil.tencentListener
        // receives the outcome of a share started from this screen.
        Tencent.onActivityResultData(requestCode, resultCode, data, ShareUtil.tencentListener);

    }
}
