/*
 * Hosts two DIY sub-pages in a NoScrollViewPager with swiping turned off: DiyNewFragment at index
 * 0 and DiyGroupFragment at index 1. The root view is cached across onCreateView calls, and the
 * pager is built only when it is first inflated. The pages list is both the pager adapter's source
 * and the lookup used by onPageSelected, which calls onActionDone on whichever page becomes
 * current.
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

import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.base.BaseFragment;
import com.torrazo.emojikingdom.widget.NoScrollViewPager;

import java.util.ArrayList;

/**
 * 自制表情界面
 * 用不可滑动的ViewPager展示两个子页面
 *
 */

public class DiyHomeFragment extends BaseFragment {

  private View rootView;

  @BindView(R.id.vpContent)
  NoScrollViewPager mViewPager;

  /**
   * Index equals pager position; the adapter reads its count and items straight from this list.
   */
  private ArrayList<BaseFragment> pages = new ArrayList<>();

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.fragment_diy_home, container, false);
      ButterKnife.bind(this, rootView);
      initViewPager();
    } else {
      // Only a reused view can still hang on its old parent, so it is detached before being handed
      // back.
      ViewGroup parent = (ViewGroup) rootView.getParent();
      if (parent != null) {
        parent.removeView(rootView);
      }
    }
    return rootView;
  }

  private void initViewPager() {
    // User swiping is disabled, so pages change only through setCurrentPage.
    mViewPager.setPagingEnabled(false);
    pages.clear();
    pages.add(new DiyNewFragment());
    pages.add(new DiyGroupFragment());
    // The child fragment manager is used because the pages are nested inside this fragment.
    mViewPager.setAdapter(new DiyHomePagerAdapter(getChildFragmentManager()));
    mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        // position indexes pages directly, e.g. selecting 1 calls DiyGroupFragment's onActionDone.
        pages.get(position).onActionDone();
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });
  }

  /**
   * Does nothing until the view has been inflated and bound, since mViewPager is null before that.
   */
  public void setCurrentPage(int page) {
    if (mViewPager != null) {
      mViewPager.setCurrentItem(page);
    }
  }

  private class DiyHomePagerAdapter extends FragmentPagerAdapter {

    public DiyHomePagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public int getCount() {
      return pages.size();
    }

    @Override
    public Fragment getItem(int position) {
      // Hands back the instance built in initViewPager instead of creating a new one.
      return pages.get(position);
    }
  }
}
