/*
 * Hosts a two-page ViewPager of child fragments with tab titles, inflating its view once and
 * reusing it afterwards. initPager fills pages, sets a pager adapter that reads pages and titles
 * by position, and on each page selection calls that page's onActionDone; selecting the second
 * page also logs an analytics event and may show a guide dialog. Tabs are linked only if
 * setTabLayout was called before the view was first created.
 */
package com.torrazo.emojikingdom.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.config.AppPrefs;
import com.torrazo.emojikingdom.base.BaseFragment;
import com.torrazo.emojikingdom.dialog.ArticleGuideDialog;
import com.torrazo.emojikingdom.fragment.emoji.ArticlesHomeFragment;
import com.torrazo.emojikingdom.fragment.emoji.NewEmojiFragment;

import java.util.ArrayList;

public class EmojiFragment extends BaseFragment {

	private View rootView;
	/**
	 * Supplied from outside through setTabLayout; read only inside initPager.
	 */
	private TabLayout tabLayout;

    @BindView(R.id.vpContent)
	ViewPager mViewPager;

	private ArrayList<BaseFragment> pages = new ArrayList<>();
	/**
	 * Indexed by the same positions as pages, so the two must stay in the same order and length.
	 */
	private String[] titles = new String[] { "表情咖", "围观"};


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 防止多次加载form
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_emoji, container, false);
            ButterKnife.bind(this, rootView);
            initPager();
        } else {
            // 复用已有视图，先从原父布局中移除
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }


        return rootView;
    }


	private void initPager() {
		// Clearing first keeps the list at exactly two entries if initPager runs again.
		pages.clear();
		pages.add(new NewEmojiFragment());
		pages.add(new ArticlesHomeFragment());

		mViewPager.setAdapter(new EmojiPagerAdapter(getChildFragmentManager()));
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
                pages.get(position).onActionDone();
                // Position 1 is ArticlesHomeFragment, as added above; the guide dialog opens only
                // when the preference call returns true.
                if (position == 1) {
                    MobclickAgent.onEvent(getActivity(), "emoji2_go_to_article");
                    if(AppPrefs.consumeFirstGoToWeiguan()){
                        new ArticleGuideDialog(getActivity()).show();
                    }
                }
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		
		// Left unlinked when no tab layout was set before this point; setting one later does not
		// link it.
		if(tabLayout != null){
			tabLayout.setupWithViewPager(mViewPager);
			tabLayout.setTabMode(TabLayout.MODE_FIXED);
		}

	}

	public void setTabLayout(TabLayout tabLayout) {
		this.tabLayout = tabLayout;
	}


	private class EmojiPagerAdapter extends FragmentPagerAdapter {

		public EmojiPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public Fragment getItem(int position) {
			return pages.get(position);
		}
	}

}
