/*
 * Wires every view field and click handler that HomeActivity declares onto the views found in a
 * given source, and can undo all of it later. bind creates a HomeActivityUnbinder, whose
 * constructor does the work. Each view is looked up by its resource id through the Finder. Views
 * that trigger an activity method get a debouncing click listener, and the unbinder keeps them in
 * its own fields. unbind clears the activity's fields first, then detaches those listeners, then
 * drops the activity, so the unbinder can be used only once.
 */
package com.torrazo.emojikingdom.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.Utils;
import butterknife.internal.ViewBinder;

import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.widget.CircleImageView;

/**
 * Binder for HomeActivity and any subclass; it holds no state of its own, and each bind call
 * returns a new unbinder tied to that target and source.
 */
public class HomeActivity$$ViewBinder<T extends HomeActivity> implements ViewBinder<T> {
  /**
   * All lookups and listener wiring happen in the unbinder's constructor, so the target's fields
   * are filled by the time this returns.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new HomeActivityUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target plus every view that got a click listener, so unbind can detach exactly those
   * listeners.
   */
  protected static class HomeActivityUnbinder<T extends HomeActivity> implements Unbinder {
    /**
     * Non-null from construction until unbind finishes; unbind treats null as "already cleared".
     */
    protected T activity;

    /**
     * Each of these view fields keeps a view that was given a click listener. Views bound only as
     * fields, such as tvTitle or iv_sex, need no such holder because nothing is attached to them.
     */
    private View tabDiyView;

    private View ivIconView;

    private View tvTitleSearchView;

    private View headRightView;

    private View ivUserIconView;

    private View llLoginView;

    private View tvLoginView;

    private View ivMsgView;

    private View rlGuideView;

    private View tab1View;

    private View tab2View;

    private View tab3View;

    private View llDownloadView;

    private View llRecentlyUseView;

    private View llHelpAndFeedbackView;

    private View llShareView;

    private View llSupportView;

    private View llTougaoView;

    private View llSettingView;

    private View ivContinueView;

    private View llFollowView;

    private View llFansView;

    private View llPostsView;

    protected HomeActivityUnbinder(final T activity, Finder finder, Object source) {
      this.activity = activity;

      // Required lookups fail instead of yielding null when the id is absent from source, and the
      // quoted description names the field in that failure.
      activity.drawer = finder.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
      activity.flContent = finder.findRequiredViewAsType(source, R.id.flContent, "field 'flContent'", FrameLayout.class);
      View view;
      // This pattern repeats for every clickable field. The view is found once, cast to the
      // field's type, stored for unbind, and given a listener that forwards to the activity method
      // named in the description.
      view = finder.findRequiredView(source, R.id.tabDiy, "field 'tabDiy' and method 'clickTabDiy'");
      activity.tabDiy = (ImageView) finder.castView(view, R.id.tabDiy, "field 'tabDiy'");
      tabDiyView = view;
      // The debouncing listener drops a tap that arrives while an earlier debounced tap is still
      // being handled, so a quick double tap calls clickTabDiy once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          activity.clickTabDiy();
        }
      });
      activity.tvTitle = finder.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
      view = finder.findRequiredView(source, R.id.ivIcon, "field 'ivIcon' and method 'clickTitleIcon'");
      activity.ivIcon = (ImageView) finder.castView(view, R.id.ivIcon, "field 'ivIcon'");
      ivIconView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          activity.clickTitleIcon();
        }
      });
      view = finder.findRequiredView(source, R.id.tvTitleSearch, "field 'tvTitleSearch' and method 'searchClick'");
      activity.tvTitleSearch = (TextView) finder.castView(view, R.id.tvTitleSearch, "field 'tvTitleSearch'");
      tvTitleSearchView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          activity.searchClick();
        }
      });
      view = finder.findRequiredView(source, R.id.iv_headRight, "field 'iv_headRight' and method 'headRightClick'");
      activity.iv_headRight = (ImageView) finder.castView(view, R.id.iv_headRight, "field 'iv_headRight'");
      headRightView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          activity.headRightClick();
        }
      });
      // ivUserIcon and ll_login (below) both forward to setIvUserIconClick, so the avatar and the
      // logged-in header behave the same.
      view = finder.findRequiredView(source, R.id.ivUserIcon, "field 'ivUserIcon' and method 'setIvUserIconClick'");
      activity.ivUserIcon = (CircleImageView) finder.castView(view, R.id.ivUserIcon, "field 'ivUserIcon'");
      ivUserIconView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          activity.setIvUserIconClick();
        }
      });
      activity.iv_sex = finder.findRequiredViewAsType(source, R.id.iv_sex, "field 'iv_sex'", ImageView.class);
      activity.tvUserName = finder.findRequiredViewAsType(source, R.id.tvUserName, "field 'tvUserName'", TextView.class);
      activity.tvUserSign = finder.findRequiredViewAsType(source, R.id.tvUserSign, "field 'tvUserSign'", TextView.class);
      activity.rl_unlogin = finder.findRequiredViewAsType(source, R.id.rl_unlogin, "field 'rl_unlogin'", RelativeLayout.class);
      // Second listener for setIvUserIconClick; the ll_login view is stored in its own holder so
      // both listeners get removed.
      view = finder.findRequiredView(source, R.id.ll_login, "field 'll_login' and method 'setIvUserIconClick'");
      activity.ll_login = (LinearLayout) finder.castView(view, R.id.ll_login, "field 'll_login'");
      llLoginView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          activity.setIvUserIconClick();
        }
      });
      activity.llUserData = finder.findRequiredViewAsType(source, R.id.llUserData, "field 'llUserData'", LinearLayout.class);
      view = finder.findRequiredView(source, R.id.tvLogin, "field 'tvLogin' and method 'loginClick'");
      activity.tvLogin = (TextView) finder.castView(view, R.id.tvLogin, "field 'tvLogin'");
      tvLoginView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          activity.loginClick();
        }
      });
      activity.tvPostsNum = finder.findRequiredViewAsType(source, R.id.tvPostsNum, "field 'tvPostsNum'", TextView.class);
      activity.tvFansNum = finder.findRequiredViewAsType(source, R.id.tvFansNum, "field 'tvFansNum'", TextView.class);
      activity.tvFollowNum = finder.findRequiredViewAsType(source, R.id.tvFollowNum, "field 'tvFollowNum'", TextView.class);
      view = finder.findRequiredView(source, R.id.ivMsg, "field 'ivMsg' and method 'goToMsg'");
      activity.ivMsg = (ImageView) finder.castView(view, R.id.ivMsg, "field 'ivMsg'");
      ivMsgView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          activity.goToMsg();
        }
      });
      activity.ivRed = finder.findRequiredViewAsType(source, R.id.ivRed, "field 'ivRed'", ImageView.class);
      activity.ivRedHome = finder.findRequiredViewAsType(source, R.id.ivRedHome, "field 'ivRedHome'", ImageView.class);
      activity.tvExplain = finder.findRequiredViewAsType(source, R.id.tvExplain, "field 'tvExplain'", TextView.class);
      view = finder.findRequiredView(source, R.id.rlGuide, "field 'rlGuide' and method 'clickGide'");
      activity.rlGuide = (RelativeLayout) finder.castView(view, R.id.rlGuide, "field 'rlGuide'");
      rlGuideView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          activity.clickGide();
        }
      });
      activity.ivGuide = finder.findRequiredViewAsType(source, R.id.ivGuide, "field 'ivGuide'", ImageView.class);
      activity.rgDiy = finder.findRequiredViewAsType(source, R.id.rgDiy, "field 'rgDiy'", RadioGroup.class);
      activity.rbDiyNew = finder.findRequiredViewAsType(source, R.id.rbDiyNew, "field 'rbDiyNew'", RadioButton.class);
      activity.rbDiyGroup = finder.findRequiredViewAsType(source, R.id.rbDiyGroup, "field 'rbDiyGroup'", RadioButton.class);
      activity.tabLayout = finder.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
      // tab1 to tab3 get only a listener here; their field access comes through the tabs list
      // assigned at the end of the constructor, which looks the same three views up again.
      view = finder.findRequiredView(source, R.id.tab1, "method 'clickTab1'");
      tab1View = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          activity.clickTab1();
        }
      });
      view = finder.findRequiredView(source, R.id.tab2, "method 'clickTab2'");
      tab2View = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          activity.clickTab2();
        }
      });
      view = finder.findRequiredView(source, R.id.tab3, "method 'clickTab3'");
      tab3View = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          activity.clickTab3();
        }
      });
      view = finder.findRequiredView(source, R.id.ll_download, "method 'downloadHistoryClick'");
      llDownloadView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          activity.downloadHistoryClick();
        }
      });
      view = finder.findRequiredView(source, R.id.ll_recently_use, "method 'recentlyUseClick'");
      llRecentlyUseView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          activity.recentlyUseClick();
        }
      });
      view = finder.findRequiredView(source, R.id.llHelpAndFeedback, "method 'toHelpAndFeedback'");
      llHelpAndFeedbackView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          activity.toHelpAndFeedback();
        }
      });
      view = finder.findRequiredView(source, R.id.ll_share, "method 'shareClick'");
      llShareView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          activity.shareClick();
        }
      });
      view = finder.findRequiredView(source, R.id.ll_support, "method 'supportClick'");
      llSupportView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          activity.supportClick();
        }
      });
      view = finder.findRequiredView(source, R.id.ll_tougao, "method 'tougaoClick'");
      llTougaoView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          activity.tougaoClick();
        }
      });
      view = finder.findRequiredView(source, R.id.ll_setting, "method 'settingClick'");
      llSettingView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          activity.settingClick();
        }
      });
      view = finder.findRequiredView(source, R.id.ivContinue, "method 'clickGuideBtn'");
      ivContinueView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          activity.clickGuideBtn();
        }
      });
      view = finder.findRequiredView(source, R.id.llFollow, "method 'toMyFollow'");
      llFollowView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          activity.toMyFollow();
        }
      });
      view = finder.findRequiredView(source, R.id.llFans, "method 'toMyFans'");
      llFansView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          activity.toMyFans();
        }
      });
      view = finder.findRequiredView(source, R.id.llPosts, "method 'toMyPosts'");
      llPostsView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          activity.toMyPosts();
        }
      });
      // The list order tab1, tab2, tab3 sets the indices 0, 1 and 2 that HomeActivity passes to
      // tabs.get. Each view is cast to TextView, so a tab of another view type fails here.
      activity.tabs = Utils.listOf(
          (TextView) finder.findRequiredView(source, R.id.tab1, "field 'tabs'"),
          (TextView) finder.findRequiredView(source, R.id.tab2, "field 'tabs'"),
          (TextView) finder.findRequiredView(source, R.id.tab3, "field 'tabs'"));
    }

    /**
     * Call once, after which neither the activity nor this unbinder refers to the bound views.
     */
    @Override public void unbind() {
      T activity = this.activity;
      // A second unbind call lands here because the last step below nulls this.activity.
      if (activity == null) throw new IllegalStateException("Bindings already cleared.");

      // Every field filled in the constructor is nulled, including the tabs list.
      activity.drawer = null;
      activity.flContent = null;
      activity.tabDiy = null;
      activity.tvTitle = null;
      activity.ivIcon = null;
      activity.tvTitleSearch = null;
      activity.iv_headRight = null;
      activity.ivUserIcon = null;
      activity.iv_sex = null;
      activity.tvUserName = null;
      activity.tvUserSign = null;
      activity.rl_unlogin = null;
      activity.ll_login = null;
      activity.llUserData = null;
      activity.tvLogin = null;
      activity.tvPostsNum = null;
      activity.tvFansNum = null;
      activity.tvFollowNum = null;
      activity.ivMsg = null;
      activity.ivRed = null;
      activity.ivRedHome = null;
      activity.tvExplain = null;
      activity.rlGuide = null;
      activity.ivGuide = null;
      activity.rgDiy = null;
      activity.rbDiyNew = null;
      activity.rbDiyGroup = null;
      activity.tabLayout = null;
      activity.tabs = null;

      // Removing each listener drops the anonymous class that holds the activity, and nulling the
      // holder drops the view itself.
      tabDiyView.setOnClickListener(null);
      tabDiyView = null;
      ivIconView.setOnClickListener(null);
      ivIconView = null;
      tvTitleSearchView.setOnClickListener(null);
      tvTitleSearchView = null;
      headRightView.setOnClickListener(null);
      headRightView = null;
      ivUserIconView.setOnClickListener(null);
      ivUserIconView = null;
      llLoginView.setOnClickListener(null);
      llLoginView = null;
      tvLoginView.setOnClickListener(null);
      tvLoginView = null;
      ivMsgView.setOnClickListener(null);
      ivMsgView = null;
      rlGuideView.setOnClickListener(null);
      rlGuideView = null;
      tab1View.setOnClickListener(null);
      tab1View = null;
      tab2View.setOnClickListener(null);
      tab2View = null;
      tab3View.setOnClickListener(null);
      tab3View = null;
      llDownloadView.setOnClickListener(null);
      llDownloadView = null;
      llRecentlyUseView.setOnClickListener(null);
      llRecentlyUseView = null;
      llHelpAndFeedbackView.setOnClickListener(null);
      llHelpAndFeedbackView = null;
      llShareView.setOnClickListener(null);
      llShareView = null;
      llSupportView.setOnClickListener(null);
      llSupportView = null;
      llTougaoView.setOnClickListener(null);
      llTougaoView = null;
      llSettingView.setOnClickListener(null);
      llSettingView = null;
      ivContinueView.setOnClickListener(null);
      ivContinueView = null;
      llFollowView.setOnClickListener(null);
      llFollowView = null;
      llFansView.setOnClickListener(null);
      llFansView = null;
      llPostsView.setOnClickListener(null);
      llPostsView = null;

      // Done last, so the guard at the top only trips once every earlier step has completed.
      this.activity = null;
    }
  }
}
