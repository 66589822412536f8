/*
 * Hosts three article lists (ArticlesFragment, ArticlesNewFragment, ArticlesFollowedFragment) in a
 * ViewPager under a CommonTabLayout, with tab titles taken from string resources. Tapping a tab
 * moves the pager, and swiping a page moves the tab. Each selected page, and each onActionDone
 * call on this fragment, calls onActionDone on the child now shown, which is how that child starts
 * its first load. The root view is cached, so setup, child creation and listener wiring happen
 * once per instance.
 */
package com.torrazo.emojikingdom.fragment.emoji;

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

public class ArticlesHomeFragment extends BaseFragment {
    @BindView(R.id.tabLayoutCollect)
    CommonTabLayout tabLayoutCollect;
    @BindView(R.id.vpCollect)
    ViewPager vpCollect;

    private HomePagerAdapter pagerAdapter;
    private ArrayList<BaseFragment> fragments = new ArrayList<>();
    /**
     * This order sets the tab order and matches the order in which children are added to fragments
     * below.
     */
    private int[] tabTitles = {R.string.remen, R.string.zuixin, R.string.guanzhu};
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates, binds and wires everything. Later calls reuse the view, with
        // its pager and children, and only detach it from its old parent, which Android requires
        // before the view can be added again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_articles_home, container, false);
            ButterKnife.bind(this, rootView);
            setupViews();
        } else {
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(rootView);
            }
        }
        return rootView;
    }

    private void setupViews() {
        ArrayList<CustomTabEntity> tabData = new ArrayList<>();
        for (int i = 0; i < tabTitles.length; i++) {
            final int tabIndex = i;
            tabData.add(new CustomTabEntity() {
                @Override
                public String getTabTitle() {
                    // The title is read from resources when the tab strip asks for it, using the
                    // index captured in each iteration. The tabs have no icons, so both icon
                    // getters return 0.
                    return getString(tabTitles[tabIndex]);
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
        int pageSize = 4;
            // Index 3 matches no branch, so fragments ends up with three children, one per title,
            // in tab order.
            for (int i = 0;i < pageSize;i++){
                if(i == 0){
                    fragments.add(new ArticlesFragment());
                }else if(i == 1){
                    fragments.add(new ArticlesNewFragment());
                }else if(i == 2){
                    fragments.add(new ArticlesFollowedFragment());
                }
            }

        if (pagerAdapter == null) {
            pagerAdapter = new HomePagerAdapter(getChildFragmentManager());
        }

        vpCollect.setAdapter(pagerAdapter);
        tabLayoutCollect.setTabData(tabData);

        // Reselecting the current tab does nothing.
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
                currentPosition = position;
                tabLayoutCollect.setCurrentTab(position);
                // Tells the newly shown child that it is selected. An ArticlesFragment loads its
                // first page here if its list is still empty.
                if (fragments != null && fragments.size() > position) {
                    BaseFragment fragment = fragments.get(position);
                    fragment.onActionDone();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private int currentPosition = 0;

    @Override
    public void onActionDone() {
        super.onActionDone();
        // Forwards to the child the pager is showing, so a caller that reaches this fragment also
        // reaches the visible list.
        int position = vpCollect.getCurrentItem();
        if (fragments != null && fragments.size() > position) {
            BaseFragment fragment = fragments.get(position);
            fragment.onActionDone();
        }
    }

    /**
     * Serves the prebuilt instances from fragments. FragmentPagerAdapter keeps them in the child
     * fragment manager and asks getItem only when a page is first needed, so the pager shows the
     * same objects that receive onActionDone.
     */
    class HomePagerAdapter extends FragmentPagerAdapter {

        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
