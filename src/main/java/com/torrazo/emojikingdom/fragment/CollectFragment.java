/*
 * Hosts four collection pages in a ViewPager under a tab strip and keeps the two in step.
 * onCreateView inflates the layout once and builds the tabs, the four child fragments and the
 * pager adapter. A tab tap moves the pager. A page change records currentPage, moves the tab,
 * shows or hides the externally supplied topView and calls onActionDone on the newly shown child.
 * openEditor passes the edit action to the child at currentPage.
 */
package com.torrazo.emojikingdom.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.base.BaseFragment;

import java.util.ArrayList;

//收藏 fragment
public class CollectFragment extends BaseFragment {

    /**
     * topView comes only from setTopView and may still be null, which is why every use checks for
     * it.
     */
    private View rootView, topView;

    @BindView(R.id.tabLayoutCollect)
    CommonTabLayout tabLayoutCollect;
    @BindView(R.id.vpCollect)
    ViewPager vpCollect;

    private ArrayList<BaseFragment> fragments = new ArrayList<>();

    /**
     * Title index i labels the fragment built at index i in initTabs, so both orders must match.
     */
    private int[] tabTitles = new int[]{R.string.emoji_clip, R.string.emoji_diy, R.string.emoji_group, R.string.emoji_weiguan};

    private CollectPagerAdapter pagerAdapter;
    private int currentPage = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView =  inflater.inflate(R.layout.fragment_collect, container, false);
            ButterKnife.bind(this, rootView);

            initTabs();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    private void initTabs() {
        ArrayList<CustomTabEntity> tabs = new ArrayList<>();
        for (int i = 0; i < tabTitles.length; i++) {
            // The anonymous class can only capture a final copy of the loop counter.
            final int index = i;
            // Only the title is supplied; both icons are 0 for every tab.
            tabs.add(new CustomTabEntity() {
                @Override
                public String getTabTitle() {
                    // The title is resolved when the tab asks for it, which needs the fragment to
                    // be attached.
                    return getString(tabTitles[index]);
                }

                @Override
                public int getTabSelectedIcon() {
                    return 0;
                }

                @Override
                public int getTabUnselectedIcon() {
                    return 0;
                }
            });
        }

        // Index order: 0 clips, 1 DIY, 2 groups, 3 the last page, matching tabTitles.
        for (int i = 0; i < 4; i++) {
            if (i == 0) {
                fragments.add(new CollectClipFragment());
            } else if (i == 1) {
                fragments.add(new DIYShowFragment());
            } else if (i == 2) {
                fragments.add(new CollectGroupFragment());
            } else {
                fragments.add(new CollectWeiguanFragment());
            }
        }

        // Child pages live in the child fragment manager so they follow this fragment's lifecycle.
        if (pagerAdapter == null) {
            pagerAdapter = new CollectPagerAdapter(getChildFragmentManager());
        }
        vpCollect.setAdapter(pagerAdapter);
        tabLayoutCollect.setTabData(tabs);

        tabLayoutCollect.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                vpCollect.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        vpCollect.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                tabLayoutCollect.setCurrentTab(position);

                if (topView != null) {//第4页隐藏顶部视图，其余页显示
                    // INVISIBLE hides the view but keeps its space, so the layout does not shift
                    // on the fourth page.
                    if (position == 3) {
                        topView.setVisibility(View.INVISIBLE);
                    } else {
                        topView.setVisibility(View.VISIBLE);
                    }
                }
                //调用子页面的onActionDone
                if(fragments != null && fragments.size() > position){
                    // The size check avoids an out-of-range index if the list is shorter than the
                    // pager position.
                    fragments.get(position).onActionDone();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void openEditor(){
        // Page 0 opens the clip editor, page 1 the DIY editor and page 2 the group editor.
        if (currentPage == 0) {
            ((CollectClipFragment) fragments.get(currentPage)).openEditPage();
        } else if (currentPage == 1) {
            ((DIYShowFragment) fragments.get(currentPage)).openEditor();
        } else {
            ((CollectGroupFragment) fragments.get(currentPage)).openEditActivity();
        }
    }

    @Override
    public void onActionDone() {
        super.onActionDone();

        // vpCollect is null until onCreateView has bound the views, so an early call does nothing
        // here.
        if(vpCollect != null ){
            // Only the fourth page is forwarded here. The other pages get onActionDone from
            // onPageSelected.
            if(vpCollect.getCurrentItem() == 3 && fragments.size() >= 4) {
                fragments.get(3).onActionDone();
            }
        }

        if(topView != null && vpCollect != null) {
            if(vpCollect.getCurrentItem() == 3) {
                topView.setVisibility(View.INVISIBLE);
            }else{
                topView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setTopView(View topView) {
        this.topView = topView;
    }

    class CollectPagerAdapter extends FragmentPagerAdapter {

        public CollectPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance, so each page keeps the object created in initTabs.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
