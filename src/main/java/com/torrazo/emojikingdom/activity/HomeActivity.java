/*
 * Main screen with three tabs (emoji list, DIY, collection) in one content frame, plus a side
 * drawer that shows either login prompts or the logged-in user's profile and counts. onCreate
 * binds the views, selects the tab given by the DEFAULT_PAGE extra, fills the drawer, builds the
 * DIY popup, and registers a receiver for the red message dots. Tab switches and header actions
 * that need storage or camera permission go through PermissionUtil. When a permission is granted
 * later, onPermissionsGranted replays the action under the same request code. selectTab creates
 * each tab's fragment on first use, keeps it in fragments, and from then on only hides and shows
 * it.
 */
package com.torrazo.emojikingdom.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.base.BaseActivity;
import com.torrazo.emojikingdom.base.BaseFragment;
import com.torrazo.emojikingdom.config.StoragePaths;
import com.torrazo.emojikingdom.dialog.DiyPopupWindow;
import com.torrazo.emojikingdom.dialog.ShareDialog;
import com.torrazo.emojikingdom.entity.UserInfo;
import com.torrazo.emojikingdom.floating.FloatWindowService;
import com.torrazo.emojikingdom.fragment.CollectFragment;
import com.torrazo.emojikingdom.fragment.DiyHomeFragment;
import com.torrazo.emojikingdom.fragment.EmojiFragment;
import com.torrazo.emojikingdom.gif_maker.image_selector.ImageSelector;
import com.torrazo.emojikingdom.network.ApiCallback;
import com.torrazo.emojikingdom.network.EmojiApiClient;
import com.torrazo.emojikingdom.permission.PermissionUtil;
import com.torrazo.emojikingdom.util.AppPrefs;
import com.torrazo.emojikingdom.util.AppUtils;
import com.torrazo.emojikingdom.util.FileUtils;
import com.torrazo.emojikingdom.util.ImageLoader;
import com.torrazo.emojikingdom.util.JsonUtil;
import com.torrazo.emojikingdom.util.LogUtil;
import com.torrazo.emojikingdom.util.ScreenUtils;
import com.torrazo.emojikingdom.util.ShareUtil;
import com.torrazo.emojikingdom.util.SignatureUtils;
import com.torrazo.emojikingdom.util.StatisticsUtil;
import com.torrazo.emojikingdom.util.ToastUtil;
import com.torrazo.emojikingdom.widget.CircleImageView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * emoji首页
 */
public class HomeActivity extends BaseActivity {
    /**
     * In this activity it appears only in onRequestPermissionsResult, where it goes to the base
     * handler like every other code.
     */
    public static final int REQUEST_CODE_SHARE_WEIGUAN = 17;
    /**
     * Request code for opening the image picker from the header button on the DIY tab.
     * onPermissionsGranted repeats that action once the permission is granted.
     */
    public static final int REQUEST_CODE_DIY_MAKER = 18;
    /**
     * Intent extra holding the start tab index, read in onCreate and onNewIntent; it must be 0, 1
     * or 2, because tabs.get throws for any other value.
     */
    public static String DEFAULT_PAGE = "default_page";
    /**
     * Boolean extras checked in onCreate; OPEN_FACE_CAMERA is tested first, so when both are set
     * only the camera screen opens.
     */
    public static String OPEN_FACE_CAMERA = "open_face_camera";
    public static String OPEN_FACE_FUNNY = "open_face_funny";

    @BindView(R.id.drawer_layout)
    DrawerLayout drawer;
    @BindView(R.id.flContent)
    FrameLayout flContent;
    @BindView(R.id.tabDiy)
    ImageView tabDiy;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.ivIcon)
    ImageView ivIcon;
    @BindView(R.id.tvTitleSearch)
    TextView tvTitleSearch;
    @BindView(R.id.iv_headRight)
    public ImageView iv_headRight;
    @BindView(R.id.ivUserIcon)
    CircleImageView ivUserIcon;
    @BindView(R.id.iv_sex)
    ImageView iv_sex;
    @BindView(R.id.tvUserName)
    TextView tvUserName;//昵称
    @BindView(R.id.tvUserSign)//签名
            TextView tvUserSign;
    @BindView(R.id.rl_unlogin)
    RelativeLayout rl_unlogin;
    @BindView(R.id.ll_login)
    LinearLayout ll_login;
    @BindView(R.id.llUserData)
    LinearLayout llUserData;
    @BindView(R.id.tvLogin)//去登录
            TextView tvLogin;
    @BindView(R.id.tvPostsNum)//帖子个数
            TextView tvPostsNum;
    @BindView(R.id.tvFansNum)//粉丝个数
            TextView tvFansNum;
    @BindView(R.id.tvFollowNum)//关注个数
            TextView tvFollowNum;
    @BindView(R.id.ivMsg)//消息
            ImageView ivMsg;
    @BindView(R.id.ivRed)
    ImageView ivRed;
    @BindView(R.id.ivRedHome)
    ImageView ivRedHome;
    @BindView(R.id.tvExplain)
    TextView tvExplain;
    @BindView(R.id.rlGuide)
    RelativeLayout rlGuide;
    @BindView(R.id.ivGuide)
    ImageView ivGuide;
    @BindView(R.id.rgDiy)
    RadioGroup rgDiy;
    @BindView(R.id.rbDiyNew)
    RadioButton rbDiyNew;
    @BindView(R.id.rbDiyGroup)
    RadioButton rbDiyGroup;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    private FragmentManager fragmentManager;
    /**
     * Index i is the tab selectTab(i) marks; index 1 is in the list but selectTab highlights
     * tabDiy for that tab instead.
     */
    @BindViews({R.id.tab1, R.id.tab2, R.id.tab3})
    List<TextView> tabs;
    /**
     * Slot i holds tab i's fragment, null until that tab is first selected; hideAllFragments skips
     * null slots.
     */
    private BaseFragment[] fragments = new BaseFragment[3];
    /**
     * True for two seconds after the first back press; a second press inside that window leaves
     * the activity.
     */
    private boolean exitPending = false;
    private DiyPopupWindow diyPopup;
    /**
     * Last index passed to selectTab; headRightClick uses it to decide what the header button
     * does.
     */
    private int selectedTab;
    private int pageIndex = 0;
    /**
     * Stays null when onCreate stops at the signature check, which is why onDestroy tests it
     * before unregistering.
     */
    private BroadcastReceiver redDotReceiver;

    /**
     * Empty on purpose: the bound click listener makes the guide overlay consume taps, and only
     * ivContinue hides it.
     */
    @OnClick(R.id.rlGuide)
    void clickGide() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        //检测是否有签名，验证盗版
        if (!AppUtils.isFromOfficialSource(this) && !SignatureUtils.getSignatureMd5(this).equals(SignatureUtils.signatureHash)) {
            Toast.makeText(this, R.string.pirate_alert, Toast.LENGTH_LONG).show();
            return;
        }
        fragmentManager = getSupportFragmentManager();
        // Must run before tabs or any bound view is used.
        ButterKnife.bind(this);
        pageIndex = getIntent().getIntExtra(DEFAULT_PAGE, 0);
        // performClick goes through the bound debounced listener. Tabs 1 and 2 may therefore wait
        // for a storage permission grant before they appear.
        tabs.get(pageIndex).performClick();
        // util.AppPrefs holds login and user data, while config.AppPrefs (fully qualified below)
        // holds the float window, support dialog and message flags.
        if (AppPrefs.isLogin()) {//已登录
            ll_login.setVisibility(View.VISIBLE);
            llUserData.setVisibility(View.VISIBLE);
            rl_unlogin.setVisibility(View.GONE);
            refreshUserInfo();
        } else {//未登录
            ll_login.setVisibility(View.GONE);
            llUserData.setVisibility(View.GONE);
            rl_unlogin.setVisibility(View.VISIBLE);
        }
        //首次启动时记录当前时间
        if (com.torrazo.emojikingdom.config.AppPrefs.getSupportDialogStartTime() == 0) {
            com.torrazo.emojikingdom.config.AppPrefs.setSupportDialogStartTime(System.currentTimeMillis());
        }
        //更新功能
        com.baidu.autoupdatesdk.BDAutoUpdateSDK.uiUpdateAction(this);
        // The popup list has two fixed rows: position 0 is DIY making and position 1 is GIF
        // making.
        diyPopup = new DiyPopupWindow(this, new BaseAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                PopItemHolder holder;
                // Rows are inflated once and reused through the tagged holder; only icon, text and
                // divider are reset per position.
                if (convertView == null) {
                    holder = new PopItemHolder();
                    convertView = LayoutInflater.from(HomeActivity.this).inflate(R.layout.pop_item_diy, null);
                    holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                    holder.typeText = (TextView) convertView.findViewById(R.id.tv_type);
                    holder.divider = convertView.findViewById(R.id.line);
                    convertView.setTag(holder);
                } else {
                    holder = (PopItemHolder) convertView.getTag();
                }
                switch (position) {
                    case 0:
                        holder.icon.setImageResource(R.drawable.icon_pop_item_modify_pic);
                        holder.typeText.setText(R.string.diy_make);
                        break;
                    case 1:
                        holder.icon.setImageResource(R.drawable.icon_pop_item_gif_making);
                        holder.typeText.setText(R.string.gif_make);
                        break;
                }
                // Position 1 is the last row, so only it hides its divider.
                if (position == 1) {
                    holder.divider.setVisibility(View.GONE);
                } else {
                    holder.divider.setVisibility(View.VISIBLE);
                }
                return convertView;
            }

            class PopItemHolder {
                ImageView icon;
                TextView typeText;
                View divider;
            }
        }, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // GIF mode allows up to nine images, while the other mode picks a single one;
                // either way the popup closes after the tap.
                if (position == 1) {//gif模式
                    ImageSelector.getInstance().setShowCamera(false).setMaxCount(9).setGifMode().start(HomeActivity.this, false, 0);
                } else if (position == 0) {//改图模式
                    ImageSelector.getInstance().setShowCamera(false).setSingleMode().start(HomeActivity.this, false, 0);
                }
                diyPopup.dismiss();
            }
        });
        // Switches the DIY fragment between page 0 and page 1. Before tab 1 has been opened
        // fragments[1] is null, and the change has no effect.
        rgDiy.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbDiyNew:
                        if (fragments[1] != null && fragments[1] instanceof DiyHomeFragment) {
                            ((DiyHomeFragment) fragments[1]).setCurrentPage(0);
                        }
                        break;
                    case R.id.rbDiyGroup:
                        if (fragments[1] != null && fragments[1] instanceof DiyHomeFragment) {
                            ((DiyHomeFragment) fragments[1]).setCurrentPage(1);
                        }
                        break;
                }
            }
        });
        if (getIntent().getBooleanExtra(OPEN_FACE_CAMERA, false)) {
            // A true result means the permissions were already held. Otherwise the camera screen
            // is opened later from onPermissionsGranted with code 88.
            if (PermissionUtil.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 88)) {
                startActivity(new Intent(this, CameraEmojiActivity.class));
            }
        } else if (getIntent().getBooleanExtra(OPEN_FACE_FUNNY, false)) {
            startActivity(new Intent(this, FunnyClassifyActivity.class));
        }

        // Keeps both red dots in line with config.AppPrefs.hasNewMsg whenever this action is
        // broadcast.
        registerReceiver(redDotReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (com.torrazo.emojikingdom.config.AppPrefs.hasNewMsg()) {
                    ivRed.setVisibility(View.VISIBLE);
                    ivRedHome.setVisibility(View.VISIBLE);
                } else {
                    ivRed.setVisibility(View.GONE);
                    ivRedHome.setVisibility(View.GONE);
                }
            }
        }, new IntentFilter("intent_action_check_has_mag"));
        // Sent right after registering, so both dots match the stored flag as soon as the screen
        // opens.
        sendBroadcast(new Intent("intent_action_check_has_mag"));
        // 悬浮窗默认打开，设置里关闭前都在运行
        if (com.torrazo.emojikingdom.config.AppPrefs.isShowFloat()) {
            startService(new Intent(this, FloatWindowService.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A full refresh also reloads the counts through refreshUserInfo. In that case the
        // counts-only flag below is left set and is handled on a later resume.
        if (AppPrefs.isUserDataChange()) {//用户数据改变了
            if (AppPrefs.isLogin()) {//已登录
                ll_login.setVisibility(View.VISIBLE);
                llUserData.setVisibility(View.VISIBLE);
                rl_unlogin.setVisibility(View.GONE);
                refreshUserInfo();
            } else {//未登录
                ll_login.setVisibility(View.GONE);
                llUserData.setVisibility(View.GONE);
                rl_unlogin.setVisibility(View.VISIBLE);
                ivUserIcon.setImageResource(R.drawable.btn_touxiang);
                ivIcon.setImageResource(R.drawable.icon_personal_center);
            }
            AppPrefs.setUserDataChange(false);
        } else if (AppPrefs.isUpdatePostsAndFollowNum()) {
            loadUserInfo();
            AppPrefs.setUpdatePostsAndFollowNum(false);
        }


        //首次进入，更新标志，弹出兴趣选择
        if (!AppPrefs.isChoiceMyInterests()) {
            AppPrefs.setChoiceMyInterests(true);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(HomeActivity.this, MyInterestsHomeActivity.class));
                }
            }, 500);

        }
        StatisticsUtil.checkUploadInterval();
    }

    /**
     * 获取个人信息
     */
    private void loadUserInfo() {
        // Sends the logged-in user's own name as user_be_follow and fills the three drawer counts
        // from the first element of data. Nothing is requested when logged out.
        HashMap<String, String> map = new HashMap<>();
        if (AppPrefs.isLogin()) {
            map.put("user_be_follow", AppPrefs.getUserInfo().getUserName());
            EmojiApiClient.requestApi("bqms/api/v2/getUserInfo", map, new ApiCallback() {
                @Override
                public void onSuccess(String response) {
                    LogUtil.log("userdate_____", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int status = jsonObject.getInt("status");
                        String msg = jsonObject.getString("message");
                        // Any status other than 200, or an empty data array, leaves the counts as
                        // they were; malformed JSON is only printed.
                        if (status == 200) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                JSONObject postsObj = jsonArray.getJSONObject(0);
                                tvPostsNum.setText(JsonUtil.optString(postsObj, "articles_num"));
                                tvFollowNum.setText(JsonUtil.optString(postsObj, "follow_num"));
                                tvFansNum.setText(JsonUtil.optString(postsObj, "be_follow_num"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Errors are ignored, so the previous count texts stay on screen.
                @Override
                public void onError(Throwable error) {
                }
            });
        }
    }

    /**
     * The emoji tab needs no permission, so it switches at once.
     */
    @OnClick(R.id.tab1)
    public void clickTab1() {
        selectTab(0);
    }


    @OnClick(R.id.tab2)
    public void clickTab2() {
        // Code 20 makes onPermissionsGranted call selectTab(1) if the user grants storage later.
        if(PermissionUtil.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 20)){
            selectTab(1);
        }
    }

    @OnClick(R.id.tab3)
    public void clickTab3() {
        // Code 16 maps to tab 2 in onPermissionsGranted.
        if(PermissionUtil.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 16)){
            selectTab(2);
        }
    }

    @OnClick(R.id.tabDiy)
    public void clickTabDiy() {
        // Same code and target as clickTab2, so both the tab2 view and the DIY icon lead to tab 1.
        if(PermissionUtil.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 20)){
            selectTab(1);
        }
    }

    @OnClick(R.id.ivIcon)
    public void clickTitleIcon() {
        drawer.openDrawer(Gravity.START);
    }

    @OnClick(R.id.ivMsg)
    public void goToMsg() {
        startActivity(new Intent(this, MessageActivity.class));
    }

    @OnClick(R.id.iv_headRight)
    public void headRightClick() {
        // On tab 0 the button searches, on tab 2 it opens the collection editor, and on tab 1 it
        // opens the single image picker. fragments[2] is never null here, since selectedTab
        // becomes 2 only through selectTab(2), which creates it.
        if (selectedTab == 0) {
            startActivity(new Intent(this, SearchActivity.class));
            MobclickAgent.onEvent(this, "emoji2_click_search");
        } else if (selectedTab == 2) {
            ((CollectFragment) fragments[2]).openEditor();
        } else if (selectedTab == 1) {
            if (PermissionUtil.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_CODE_DIY_MAKER)) {
                ImageSelector.getInstance().setShowCamera(false).setCrop(false).setSingleMode().start(this, false, 0);
            }
        }
    }

    /**
     * Opens profile editing when logged in, otherwise the login screen.
     */
    @OnClick({R.id.ivUserIcon, R.id.ll_login})
    void setIvUserIconClick() {
        if (AppPrefs.isLogin()) {
            startActivity(new Intent(this, PersonalDataActivity.class));
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    @OnClick(R.id.tvLogin)
    void loginClick() {//去登录
        startActivity(new Intent(this, LoginActivity.class));
    }

    @OnClick(R.id.ll_download)
    void downloadHistoryClick() {
        startActivity(new Intent(this, DownloadHistoryActivity.class));
        MobclickAgent.onEvent(this, "emoji2_click_download_list");
    }

    @OnClick(R.id.ll_recently_use)
    void recentlyUseClick() {
        startActivity(new Intent(this, LatelyBrowseActivity.class));
        MobclickAgent.onEvent(this, "emoji2_click_used_list");
    }

    @OnClick(R.id.llHelpAndFeedback)
    void toHelpAndFeedback() {
        startActivity(new Intent(this, HelpAndFeedbackActivity.class));
    }

    @OnClick(R.id.ll_share)
    void shareClick() {
        // Code 15 makes onPermissionsGranted call shareApp if storage is granted later.
        if (PermissionUtil.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 15))
            shareApp();
    }

    /**
     * Shown after the storage permission is granted, either straight from shareClick or later from
     * onPermissionsGranted with code 15.
     */
    void shareApp() {
        // Arguments in order are title, description, link, icon and share type.
        ShareDialog shareDialog = new ShareDialog(this, "\u63a8\u8350\u60a8\u4f7f\u7528\u3010\u8868\u60c5\u738b\u56fd\u3011",
                "\u6d77\u91cf\u9017\u903c\u3001\u660e\u661f\u3001\u65e0\u8282\u64cd\u8868\u60c5\u5305\u5c3d\u5728\u3010\u8868\u60c5\u738b\u56fd\u3011\uff0c\u7b49\u4f60\u5f00\u804a\uff01",
                "http://a.app.qq.com/o/simple.jsp?pkgname=com.torrazo.emojikingdom",
                "http://app-server.example:8080/bqms/static/api/image/app_icon.jpg", ShareDialog.TYPE_DEFAULT, "");
        shareDialog.show();
        MobclickAgent.onEvent(this, "emoji2_click_share_app");
    }

    @OnClick(R.id.ll_support)
    void supportClick() {
        ScreenUtils.goToAppStore(this);
    }

    @OnClick(R.id.ll_tougao)
    void tougaoClick() {
        startActivity(new Intent(this, TougaoActivity.class));
        MobclickAgent.onEvent(this, "emoji2_click_copyright");
    }

    @OnClick(R.id.ll_setting)
    void settingClick() {
        startActivity(new Intent(this, SettingActivity.class));
        MobclickAgent.onEvent(this, "emoji2_click_setting");
    }


    @OnClick(R.id.tvTitleSearch)
    void searchClick() {
        startActivity(new Intent(this, SearchActivity.class));
        MobclickAgent.onEvent(this, "emoji2_click_search");
    }

    @OnClick(R.id.ivContinue)
    void clickGuideBtn() {
        // Hiding the overlay here is the only way shown to dismiss it; its own click handler does
        // nothing.
        rlGuide.setVisibility(View.GONE);
    }


    @OnClick(R.id.llFollow)
    void toMyFollow() {
        Intent intent = new Intent(this, MyFollowActivity.class);
        // Passes the stored user name, so the follow list opened is the current user's own.
        intent.putExtra("user_name", AppPrefs.getUserInfo().getUserName());
        startActivity(intent);
    }

    @OnClick(R.id.llFans)
    void toMyFans() {
        Intent intent = new Intent(this, MyFansActivity.class);
        intent.putExtra("user_name", AppPrefs.getUserInfo().getUserName());
        startActivity(intent);
    }

    @OnClick(R.id.llPosts)
    void toMyPosts() {
        startActivity(new Intent(this, MyPostsActivity.class));
    }


    /**
     * Updates the tab highlight, swaps the visible fragment in one transaction, and sets the
     * header widgets for the chosen tab. For example, index 2 shows the collection title and the
     * nav button and hides tabLayout, rgDiy and ivIcon.
     */
    private void selectTab(int index) {
        selectedTab = index;
        // tabs.get(1) is never cleared or set here, because tab 1 is shown as selected through
        // tabDiy.
        tabs.get(0).setSelected(false);
        tabs.get(2).setSelected(false);
        tabDiy.setSelected(false);
        if (index != 1) {
            tabs.get(index).setSelected(true);
        } else {
            tabDiy.setSelected(true);
        }
        // Every existing fragment is hidden first, so after commit only the chosen one is visible.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideAllFragments(transaction);
        switch (index) {
            case 0:
                if (fragments[index] == null) {
                    EmojiFragment homeFragment = new EmojiFragment();
                    // The emoji fragment receives the header tabLayout, which is visible only
                    // while tab 0 is selected.
                    homeFragment.setTabLayout(tabLayout);
                    fragments[index] = homeFragment;
                    transaction.add(R.id.flContent, fragments[index]);
                } else {
                    transaction.show(fragments[index]);
                }
                tvTitleSearch.setVisibility(View.INVISIBLE);
                tvTitle.setVisibility(View.INVISIBLE);
                iv_headRight.setVisibility(View.VISIBLE);
                iv_headRight.setImageResource(R.drawable.btn_sousuo);
                rgDiy.setVisibility(View.INVISIBLE);
                tabLayout.setVisibility(View.VISIBLE);
                ivIcon.setVisibility(View.VISIBLE);
                // Only tab 0 shows the header red dot; the other tabs always hide it.
                if (com.torrazo.emojikingdom.config.AppPrefs.hasNewMsg()) {
                    ivRedHome.setVisibility(View.VISIBLE);
                } else {
                    ivRedHome.setVisibility(View.GONE);
                }
                break;
            case 1:
                if (fragments[index] == null) {
                    fragments[index] = new DiyHomeFragment();
                    transaction.add(R.id.flContent, fragments[index]);
                    // Checked after fragments[1] is filled, so the rgDiy listener finds the
                    // DiyHomeFragment and sets it to page 0.
                    rbDiyNew.setChecked(true);
                } else {
                    transaction.show(fragments[index]);
                }
                tvTitleSearch.setVisibility(View.INVISIBLE);
                tvTitle.setVisibility(View.INVISIBLE);
                iv_headRight.setVisibility(View.VISIBLE);
                iv_headRight.setImageResource(R.drawable.icon_gaitu);
                rgDiy.setVisibility(View.VISIBLE);
                tabLayout.setVisibility(View.INVISIBLE);
                ivIcon.setVisibility(View.INVISIBLE);
                ivRedHome.setVisibility(View.GONE);
                break;
            case 2:
                if (fragments[index] == null) {
                    CollectFragment mCollectFragment = new CollectFragment();
                    // The collection fragment receives the header button it shares with
                    // headRightClick.
                    mCollectFragment.setTopView(iv_headRight);
                    fragments[index] = mCollectFragment;
                    transaction.add(R.id.flContent, fragments[index]);
                } else {
                    transaction.show(fragments[index]);
                }
                tvTitleSearch.setVisibility(View.INVISIBLE);
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(R.string.collect);
                iv_headRight.setVisibility(View.VISIBLE);
                iv_headRight.setImageResource(R.drawable.btn_nav_left);
                rgDiy.setVisibility(View.INVISIBLE);
                tabLayout.setVisibility(View.INVISIBLE);
                ivIcon.setVisibility(View.INVISIBLE);
                ivRedHome.setVisibility(View.GONE);
                // Runs on every selection of tab 2, including the first one that creates the
                // fragment.
                fragments[index].onActionDone();
                break;
        }
        transaction.commit();
    }

    /**
     * Without the super call the fragment manager's state is not saved. A recreated activity
     * therefore starts with empty fragment slots and nothing restored into flContent.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        //不保存状态
    }

    /**
     * 刷新用户数据
     */
    private void refreshUserInfo() {
        // Falls back to default strings for a null or empty nickname or signature, and to the
        // default avatars when there is no icon URL.
        UserInfo userInfo = AppPrefs.getUserInfo();
        String userName = userInfo.getNickName();
        String userSign = userInfo.getMark();
        String userIcon = userInfo.getIcon();
        int userSex = userInfo.getSex();
        if (userName != null && userName.length() > 0) {//昵称
            tvUserName.setText(userName);
        } else {
            tvUserName.setText(R.string.nick_default);
        }
        if (userSign != null && userSign.length() > 0) {//签名
            tvUserSign.setText(userSign);
        } else {
            tvUserSign.setText(R.string.sign_default);
        }
        // Sex 0 shows unit_nv; any other value shows unit_nan.
        if (userSex == 0) {//性别
            iv_sex.setImageResource(R.drawable.unit_nv);
        } else {
            iv_sex.setImageResource(R.drawable.unit_nan);
        }
        if (userIcon != null && userIcon.length() > 0) {//头像
            // The same URL loads into the drawer avatar and into the header icon, each with its
            // own fallback image.
            ImageLoader.loadImage(this, ivUserIcon, userIcon, R.drawable.pic_loading_emoji, R.drawable.btn_touxiang);//头像
            ImageLoader.loadImage(this, ivIcon, userIcon, R.drawable.pic_loading_emoji, R.drawable.icon_personal_center);//头像
        } else {
            ivUserIcon.setImageResource(R.drawable.btn_touxiang);
            ivIcon.setImageResource(R.drawable.icon_personal_center);
        }
        loadUserInfo();
    }

    @Override
    protected void onPermissionsGranted(int requetCode, String[] permissions) {
        super.onPermissionsGranted(requetCode, permissions);
        if (requetCode == 15) {
            shareApp();
        } else if (requetCode == 20) {
            selectTab(1);
        } else if (requetCode == 16) {
            selectTab(2);
        } else if (requetCode == REQUEST_CODE_DIY_MAKER) {
            ImageSelector.getInstance().setShowCamera(false).setCrop(false).setSingleMode().start(this, false, 0);
        } else if (requetCode == 88) {
            startActivity(new Intent(this, CameraEmojiActivity.class));
        }
    }

    /**
     * 隐藏所有fragment
     */
    private void hideAllFragments(FragmentTransaction transaction) {
        // Slots still null belong to tabs never opened and are skipped.
        if (fragments != null) {
            for (BaseFragment fragment : fragments) {
                if (fragment != null) {
                    transaction.hide(fragment);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both directories are deleted whenever this activity is destroyed.
        FileUtils.deleteDirectory(new File(StoragePaths.TEMP_DIR));
        FileUtils.deleteDirectory(new File(StoragePaths.PUBLIC_PICTURES_DIR));
        if (redDotReceiver != null)
            unregisterReceiver(redDotReceiver);
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the first back press, and that press does not start the exit
        // window.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
            return;
        }
        if (!exitPending) {
            exitPending = true;
            ToastUtil.show(this, R.string.exit);
            Timer timer = new Timer();
            // Runs on the Timer's own thread and only clears the flag, so a second press after
            // 2000 ms starts the window again.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Every code goes to the base handler: this activity's own codes, and those of its child
        // fragments, which the base class hands on to the fragment that asked.
        switch (requestCode) {
            case 15:
            case 16:
            case 20:
            case REQUEST_CODE_SHARE_WEIGUAN:
            case REQUEST_CODE_DIY_MAKER:
            case 88:
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to the Tencent SDK with the shared listener from ShareUtil; this
        // override does nothing else with it.
        com.tencent.tauth.Tencent.onActivityResultData(requestCode, resultCode, data, ShareUtil.tencentListener);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent without the extra gives 0, so it returns to the emoji tab. Like onCreate, it
        // goes through performClick and so through the permission checks.
        pageIndex = intent.getIntExtra(DEFAULT_PAGE, 0);
        tabs.get(pageIndex).performClick();
    }
}
