/*
 * Runs the home emoji screen: an auto-advancing ad carousel, three grids of emoji groups (new,
 * recommended, original) and a horizontal "your like" row, all filled from API requests.
 * onCreateView inflates and binds once, and initViews wires the adapters and listeners and posts
 * the first load; pull-to-refresh and onActionDone load again, and a login change seen in onResume
 * reloads the ads. Each request callback parses JSON into entities, refills the list that its
 * adapter already holds, and shows or hides that section. The carousel pads its pages with copies
 * at both ends, and onPageSelected jumps off those copies. A scheduled executor sends ticks to
 * slideHandler, which moves to the next page unless a touch has paused it.
 */
package com.torrazo.emojikingdom.fragment.emoji;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.analytics.MobclickAgent;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.adapter.EmojiGroupYourLikeAdapter;
import com.torrazo.emojikingdom.activity.EmojiClassifyActivity;
import com.torrazo.emojikingdom.activity.EmojiDetailActivity;
import com.torrazo.emojikingdom.activity.EmojiRankActivity;
import com.torrazo.emojikingdom.activity.NewMoreActivity;
import com.torrazo.emojikingdom.activity.OriginalEmojiListActivity;
import com.torrazo.emojikingdom.activity.SubjectDetailActivity;
import com.torrazo.emojikingdom.activity.WebActivity;
import com.torrazo.emojikingdom.base.BaseFragment;
import com.torrazo.emojikingdom.config.AnalyticsEvents;
import com.torrazo.emojikingdom.config.GridSizes;
import com.torrazo.emojikingdom.database.MyInterestsDao;
import com.torrazo.emojikingdom.entity.ADEntity;
import com.torrazo.emojikingdom.entity.EmojiGroupEntity;
import com.torrazo.emojikingdom.entity.MyInterestsEntity;
import com.torrazo.emojikingdom.network.ApiCallback;
import com.torrazo.emojikingdom.network.EmojiApiClient;
import com.torrazo.emojikingdom.util.AppPrefs;
import com.torrazo.emojikingdom.util.ImageLoader;
import com.torrazo.emojikingdom.util.JsonUtil;
import com.torrazo.emojikingdom.util.LogUtil;
import com.torrazo.emojikingdom.util.ScreenUtils;
import com.torrazo.emojikingdom.util.StatisticsUtil;
import com.torrazo.emojikingdom.util.ToastUtil;
import com.torrazo.emojikingdom.widget.NoScrollGridView;
import com.torrazo.emojikingdom.widget.layoutmanager.FullyGridLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewEmojiFragment extends BaseFragment {

    // current page
    private int pageNumber = 1;

    /**
     * Kept across onCreateView calls, so the inflated views and the data already loaded survive
     * when the fragment's view is requested again.
     */
    private View rootView;

    /**
     * Filled by the binder from the dimension resource.
     */
    @BindDimen(R.dimen.grid_item_emoji_group_padding) int padding;

    @BindView(R.id.vpSlide) ViewPager vpSlide;
    @BindView(R.id.llDots) LinearLayout llDots;

    @BindView(R.id.llXinpin) LinearLayout llXinpin;
    @BindView(R.id.llTuijian) LinearLayout llTuijian;
    @BindView(R.id.llLike) LinearLayout llLike;
    @BindView(R.id.gvNew) NoScrollGridView gvNew;
    @BindView(R.id.gvRecom) NoScrollGridView gvRecom;
    @BindView(R.id.rvLike) RecyclerView rvLike;
    @BindView(R.id.srlOuter) SwipeRefreshLayout srlOuter;
    @BindView(R.id.ivHuanyihuan) ImageView ivHuanyihuan;
    @BindView(R.id.llOriginal) LinearLayout llOriginal;
    @BindView(R.id.gvOriginal) NoScrollGridView gvOriginal;

    @OnClick(R.id.tvChange)
    void changeYourLike() {
        // The rotation is the only immediate feedback; the row itself changes when the
        // loadLikeEmojis callback refills likeEmojis.
        ivHuanyihuan.startAnimation(refreshAnimation);
        loadLikeEmojis();
    }

    @OnClick(R.id.tvMoreOriginal)
    void clickToOriginal() {
        Intent intent = new Intent(getActivity(), OriginalEmojiListActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.tvClassify)
    void toClassicPage() {
        Intent intent = new Intent(getActivity(), EmojiClassifyActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.tvRank)
    void toRankPage() {
        Intent intent = new Intent(getActivity(), EmojiRankActivity.class);
        startActivity(intent);
    }

    private int screenWidth; // 屏幕宽度（像素）
    private int slideHeight; // 广告位置条高度（像素）

    /**
     * Created in onStart and shut down in onStop, so each visible period of the fragment gets a
     * new executor.
     */
    private ScheduledExecutorService slideScheduler; // 异步轮播线程池

    /**
     * Each grid adapter wraps one of the lists below by reference.
     */
    private EmojiGridAdapter newAdapter;
    private EmojiGridAdapter recomAdapter;
    private EmojiGridAdapter originalAdapter;
    private LayoutInflater layoutInflater;
    private int iconSize;
    private Animation refreshAnimation;

    /**
     * The adapters hold these exact list objects, so callbacks must clear and addAll into them
     * rather than assign new lists, or the grids would keep showing the old data.
     */
    private List<EmojiGroupEntity> newEmojis = new ArrayList<>();
    private List<EmojiGroupEntity> recomEmojis = new ArrayList<>();
    private List<EmojiGroupEntity> originalEmojis = new ArrayList<>();
    private List<EmojiGroupEntity> likeEmojis = new ArrayList<>();
    private List<ADEntity> adEntities = new ArrayList<>();
    /**
     * For n ads with n > 1 this holds n + 2 views: a copy of the last ad, the n ads, then a copy
     * of the first ad. With one ad it holds just that ad.
     */
    private List<ImageView> slideViews = new ArrayList<>();
    /**
     * One dot per ad, and only when there is more than one ad; dot i belongs to pager position i +
     * 1.
     */
    private List<View> dotViews = new ArrayList<>();

    private EmojiGroupYourLikeAdapter likeAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, binding and initViews run only on the first call; later calls reuse the
        // cached hierarchy and its loaded data.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_new_emoji, container, false);
            ButterKnife.bind(this, rootView);
            initViews();
        }
        // The cached view may still be attached to its previous container. Android throws when a
        // view that already has a parent is added again, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initViews() {
        // layoutInflater and iconSize are used by EmojiGridAdapter.getView; iconSize makes every
        // grid icon a square of that many pixels.
        layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        iconSize = GridSizes.getGroupItemSize(getActivity());
        refreshAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_refresh);
        // Only the new grid gets showMore, so it alone has an extra trailing cell.
        newAdapter = new EmojiGridAdapter(true, newEmojis);
        originalAdapter = new EmojiGridAdapter(false, originalEmojis);
        recomAdapter = new EmojiGridAdapter(false, recomEmojis);
        gvNew.setAdapter(newAdapter);
        gvOriginal.setAdapter(originalAdapter);
        gvRecom.setAdapter(recomAdapter);

        gvNew.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In the new grid the cell at index newEmojis.size() is the "more" cell. For
                // example, with 11 items, positions 0–10 open details and position 11 opens
                // NewMoreActivity.
                if (position < newEmojis.size()) {
                    Intent intent = new Intent(getActivity(), EmojiDetailActivity.class);
                    intent.putExtra("emoji_id", newEmojis.get(position).getEmojiId());
                    startActivity(intent);
                    MobclickAgent.onEvent(getActivity(), "emoji2_click_new");
                } else {
                    Intent intent = new Intent(getActivity(), NewMoreActivity.class);
                    startActivity(intent);
                    MobclickAgent.onEvent(getActivity(), "emoji2_click_home_more");
                }
            }
        });

        gvOriginal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The original and recommended adapters have no extra cell, so this check passes
                // for every position they report.
                if (position < originalEmojis.size()) {
                    Intent intent = new Intent(getActivity(), EmojiDetailActivity.class);
                    intent.putExtra("emoji_id", originalEmojis.get(position).getEmojiId());
                    startActivity(intent);
                    MobclickAgent.onEvent(getActivity(), "emoji2_click_original");
                }
            }
        });

        gvRecom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < recomEmojis.size()) {
                    Intent intent = new Intent(getActivity(), EmojiDetailActivity.class);
                    intent.putExtra("emoji_id", recomEmojis.get(position).getEmojiId());
                    startActivity(intent);
                    MobclickAgent.onEvent(getActivity(), "emoji2_click_recommand");
                }
            }
        });

        // touch控制轮播暂停
        vpSlide.setOnTouchListener(new SlideTouchListener());
        // 翻页事件控制圆点显示
        vpSlide.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageSelected(int position) {
                // Wrap-around only applies when the copies exist. With 3 ads the pages are 0..4:
                // page 0 (a copy of ad 3) jumps to 3 and page 4 (a copy of ad 1) jumps to 1. The
                // jumps are not animated, so the switch is invisible.
                if (slideViews.size() > 1) {
                    if (position < 1) {// 首位之前，定位到末位
                        int lastIndex = adEntities.size();
                        vpSlide.setCurrentItem(lastIndex, false);
                        return;
                    }
                    if (position > adEntities.size()) {// 末位之后，定位到首位
                        vpSlide.setCurrentItem(1, false);
                        return;
                    }
                    // currentSlide is kept at a real page, 1..n, and slideHandler advances from
                    // it.
                    currentSlide = position;
                    // Dots start at 0 while real pages start at 1, so page p lights dot p - 1.
                    int pos = position - 1;
                    if (dotViews.size() > pos) {
                        // 设置选中页的园点选中
                        if (previousPage > 0 && dotViews.size() > previousPage - 1) {
                            dotViews.get(previousPage - 1).setSelected(false);
                        }
                        dotViews.get(pos).setSelected(true);
                    }
                    previousPage = position;
                }
            }
        });

        screenWidth = ScreenUtils.getScreenWidth(getActivity());
        // The pager height comes from ScreenUtils for an 800 by 300 ratio, and it replaces the
        // pager's layout params.
        slideHeight = ScreenUtils.getHeightByRatio(getActivity(), 800, 300);
        vpSlide.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, slideHeight));

        srlOuter.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Pull-to-refresh runs all three loaders; their requests finish
                        // independently of one another.
                        loadEmojiLists();
                        loadAds();
                        loadLikeEmojis();
                    }
                });

        // A one-row grid laid out horizontally, so the liked groups scroll sideways.
        rvLike.setLayoutManager(new FullyGridLayoutManager(getActivity(), 1, GridLayoutManager.HORIZONTAL, false));
        likeAdapter = new EmojiGroupYourLikeAdapter(likeEmojis);
        rvLike.setAdapter(likeAdapter);
        likeAdapter.setOnRecyclerViewItemClickListener(
                new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
                    @Override
                    public void onItemClick(View view, int i) {
                        Intent intent = new Intent(getActivity(), EmojiDetailActivity.class);
                        // i indexes likeEmojis, the same list the adapter displays.
                        intent.putExtra("emoji_id", likeEmojis.get(i).getEmojiId());
                        startActivity(intent);
                        MobclickAgent.onEvent(getActivity(), "emoji2_click_you_like");
                    }
                });
        // This AppPrefs is the one in the config package, not the util AppPrefs imported for the
        // login checks in onResume.
        if (com.torrazo.emojikingdom.config.AppPrefs.isLoadAnimation()) {
            likeAdapter.openLoadAnimation();
        }

        // Posting runs the first load after the current layout pass, once srlOuter is attached,
        // and shows the spinner while it loads.
        srlOuter.post(
                new Runnable() {
                    @Override
                    public void run() {
                        srlOuter.setRefreshing(true);
                        loadEmojiLists();
                        loadAds();
                        loadLikeEmojis();
                    }
                }
        );
    }

    /**
     * The login state recorded at the last resume that checked it; onResume compares it with the
     * current state.
     */
    private boolean lastUserState;

    /**
     * Sends three independent requests. Only the new-list callbacks stop the refresh spinner, so
     * the spinner follows that request alone.
     */
    private void loadEmojiLists() {
        srlOuter.setRefreshing(true);

        // new emoji
        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(pageNumber));
        // Asks for 11 groups; the "more" cell makes the new grid show 12 cells.
        map.put("pagesize", String.valueOf(11));
        EmojiApiClient.requestApi("bqms/api/v2/face/new", map, new ApiCallback() {
            @Override
            public void onSuccess(String res) {
                // A finishing activity skips the parse and the view updates.
                if (getActivity() != null && getActivity().isFinishing()) {
                    return;
                }
                LogUtil.d("newlist_____", res);
                srlOuter.setRefreshing(false);
                // Only page 1 clears the list first; any other page value appends to it.
                if (pageNumber == 1) newEmojis.clear();
                List<EmojiGroupEntity> list = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    int status = jsonObject.getInt("status");
                    // getString throws when "message" is absent, which sends control to the catch;
                    // the visibility update after the catch still runs.
                    String message = jsonObject.getString("message");
                    if (status == 200) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // For page 1 the list was already cleared above, so an empty data array
                        // leaves the new grid empty and hidden.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0, length = jsonArray.length(); i < length; i++) {
                                JSONObject jo = jsonArray.getJSONObject(i);
                                EmojiGroupEntity entity = new EmojiGroupEntity();
                                entity.setEmojiId(JsonUtil.optString(jo, "id"));
                                entity.setName(JsonUtil.optString(jo, "name"));
                                entity.setIcon(JsonUtil.optString(jo, "icon"));
                                entity.setDescription(JsonUtil.optString(jo, "description"));
                                entity.setDownloadNum(JsonUtil.optInt(jo, "down_num"));
                                entity.setImageNum(JsonUtil.optInt(jo, "img_num"));
                                list.add(entity);
                            }
                            newEmojis.addAll(list);
                        }
                    } else {
                        // For a non-200 status the server's message is shown as a toast, and the
                        // list keeps its contents.
                        ToastUtil.show(getActivity(), message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The section's visibility follows the list size after parsing, so the section
                // hides whenever the list ends up empty.
                if (newEmojis.size() > 0) {
                    llXinpin.setVisibility(View.VISIBLE);
                } else {
                    llXinpin.setVisibility(View.GONE);
                }
                newAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                srlOuter.setRefreshing(false);
            }
        });

        // recommended emoji
        EmojiApiClient.requestApi("bqms/api/v2/getFacexbTop", null, new ApiCallback() {
            @Override
            public void onSuccess(String res) {
                if (getActivity() != null && getActivity().isFinishing()) {
                    return;
                }
                List<EmojiGroupEntity> list = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    int status = jsonObject.getInt("status");
                    String message = jsonObject.getString("message");
                    if (status == 200) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0, length = jsonArray.length(); i < length; i++) {
                                JSONObject jo = jsonArray.getJSONObject(i);
                                EmojiGroupEntity entity = new EmojiGroupEntity();
                                entity.setEmojiId(JsonUtil.optString(jo, "id"));
                                entity.setName(JsonUtil.optString(jo, "name"));
                                entity.setIcon(JsonUtil.optString(jo, "icon"));
                                entity.setDescription(JsonUtil.optString(jo, "description"));
                                entity.setDownloadNum(JsonUtil.optInt(jo, "down_num"));
                                entity.setImageNum(JsonUtil.optInt(jo, "img_num"));
                                list.add(entity);
                            }
                            // The list is cleared only after a non-empty array has parsed, so an
                            // empty or failed response keeps the previous recommendations on
                            // screen.
                            recomEmojis.clear();
                            recomEmojis.addAll(list);
                        }
                    } else {
                        ToastUtil.show(getActivity(), message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (recomEmojis.size() > 0) {
                    llTuijian.setVisibility(View.VISIBLE);
                } else {
                    llTuijian.setVisibility(View.GONE);
                }
                recomAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
            }
        });

        // original emoji
        HashMap<String, String> map3 = new HashMap<>();
        map3.put("page", "1");
        // Only the first 3 original groups are fetched, and the grid has no "more" cell;
        // tvMoreOriginal opens the full list instead.
        map3.put("pagesize", "3");
        EmojiApiClient.requestApi("bqms/api/v2/face/original", map3, new ApiCallback() {
            @Override
            public void onSuccess(String res) {
                if (getActivity() != null && getActivity().isFinishing()) {
                    return;
                }
                List<EmojiGroupEntity> list = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    int status = jsonObject.getInt("status");
                    String message = jsonObject.getString("message");
                    if (status == 200) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0, length = jsonArray.length(); i < length; i++) {
                                JSONObject jo = jsonArray.getJSONObject(i);
                                EmojiGroupEntity entity = new EmojiGroupEntity();
                                entity.setEmojiId(JsonUtil.optString(jo, "id"));
                                entity.setName(JsonUtil.optString(jo, "name"));
                                entity.setIcon(JsonUtil.optString(jo, "icon"));
                                entity.setDescription(JsonUtil.optString(jo, "description"));
                                entity.setDownloadNum(JsonUtil.optInt(jo, "down_num"));
                                entity.setImageNum(JsonUtil.optInt(jo, "img_num"));
                                list.add(entity);
                            }
                            originalEmojis.clear();
                            originalEmojis.addAll(list);
                        }
                    } else {
                        ToastUtil.show(getActivity(), message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (originalEmojis.size() > 0) {
                    llOriginal.setVisibility(View.VISIBLE);
                } else {
                    llOriginal.setVisibility(View.GONE);
                }
                originalAdapter.notifyDataSetChanged();
            }
            @Override
            public void onError(Throwable e) {
            }
        });
    }

    private void loadAds() {
        EmojiApiClient.requestApi("bqms/api/v2/carousel", null, new ApiCallback() {
            @Override
            public void onSuccess(String res) {
                // Unlike the other callbacks, this check also returns when there is no activity.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                LogUtil.d("adlist_____", res);
                List<ADEntity> list = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    int status = jsonObject.getInt("status");
                    String message = jsonObject.getString("message");
                    if (status == 200) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0, length = jsonArray.length(); i < length; i++) {
                                JSONObject jo = jsonArray.getJSONObject(i);
                                ADEntity entity = new ADEntity();
                                entity.setContent(JsonUtil.optString(jo, "content"));
                                entity.setType(JsonUtil.optInt(jo, "type"));
                                entity.setImgUrl(JsonUtil.optString(jo, "img_url"));
                                entity.setId(JsonUtil.optString(jo, "id"));
                                entity.setIsShare(JsonUtil.optInt(jo, "is_share"));
                                list.add(entity);
                            }
                            // The pages are rebuilt only when ads arrive; an empty response leaves
                            // the current carousel as it is.
                            adEntities.clear();
                            adEntities.addAll(list);
                            setupSlider();
                        }
                    } else {
                        ToastUtil.show(getActivity(), message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * Joins the stored interest ids with commas and drops the trailing comma. For example, ids 4
     * and 9 give "4,9," and then "4,9". With no stored interests, no "id" parameter is sent.
     */
    private void loadLikeEmojis() {
        HashMap<String, String> map = new HashMap<>();
        List<MyInterestsEntity> interestsEntities = new MyInterestsDao(getActivity()).queryAll();
        if (interestsEntities != null && interestsEntities.size() > 0) {
            String ids = "";
            for (MyInterestsEntity entity : interestsEntities) {
                ids += (entity.getId() + ",");
            }
            map.put("id", ids.substring(0, ids.length()-1));
        }
        // At most 7 groups are requested for the row.
        map.put("pagesize", "7");
        EmojiApiClient.requestApi("bqms/api/v2/getInterestFace", map, new ApiCallback() {
            @Override
            public void onSuccess(String res) {
                if (getActivity() != null && getActivity().isFinishing()) {
                    return;
                }
                LogUtil.d("adlist_____", res);
                List<EmojiGroupEntity> list = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    int status = jsonObject.getInt("status");
                    String message = jsonObject.getString("message");
                    if (status == 200) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0, length = jsonArray.length(); i < length; i++) {
                                JSONObject jo = jsonArray.getJSONObject(i);
                                EmojiGroupEntity entity = new EmojiGroupEntity();
                                entity.setEmojiId(JsonUtil.optString(jo, "id"));
                                entity.setName(JsonUtil.optString(jo, "name"));
                                entity.setIcon(JsonUtil.optString(jo, "icon"));
                                list.add(entity);
                            }
                            likeEmojis.clear();
                            likeEmojis.addAll(list);
                        }
                    } else {
                        ToastUtil.show(getActivity(), message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (likeEmojis.size() > 0) {
                    llLike.setVisibility(View.VISIBLE);
                } else {
                    llLike.setVisibility(View.GONE);
                }

                likeAdapter.notifyDataSetChanged();
            }
            @Override
            public void onError(Throwable e) {
            }
        });
    }

    // 控制暂停轮播
    private boolean touchPaused = false;
    // 当前轮播页
    private int currentSlide;
    // 上一轮播圆点
    private int previousPage = 1;

    /**
     * Pauses autoplay while a finger is down or moving. Any other action, such as up or cancel,
     * schedules the resume 3000 ms later on a Timer thread. It returns false so the ViewPager
     * still handles the swipe itself.
     */
    class SlideTouchListener implements View.OnTouchListener {

        Timer resumeTimer;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_DOWN:
                    touchPaused = true;
                    // Cancelling the pending resume means the release from an earlier gesture
                    // cannot unpause the carousel during this one.
                    if (resumeTimer != null) resumeTimer.cancel();
                    break;
                default:
                    // Each release creates a new Timer, because a cancelled Timer cannot schedule
                    // again.
                    resumeTimer = new Timer();
                    resumeTimer.schedule(
                            new TimerTask() {
                                @Override
                                public void run() {
                                    touchPaused = false;
                                }
                            }, 3000);
                    break;
            }
            return false;
        }
    }

    /**
     * Rebuilds the slide views and dots from adEntities. With 3 ads it creates views for ads 2, 0,
     * 1, 2, 0 (five pages) and 3 dots. With 1 ad it creates a single page and no dots.
     */
    public void refreshDots() {
        if (adEntities.size() == 0) return;
        // Clears the old pages and dots first, so repeated ad loads do not pile up.
        slideViews.clear(); dotViews.clear(); llDots.removeAllViews();
        if (adEntities.size() > 0) {
            ImageView view = createSlideView(adEntities.size()-1);
            slideViews.add(view);
            if (adEntities.size() > 1) {
                for (int i = 0; i < adEntities.size(); i++) {
                    view = createSlideView(i);
                    slideViews.add(view);
                }
                view = createSlideView(0);
                slideViews.add(view);
            }
        }
        // 轮播点
        if (adEntities.size() > 1) {
            for (int i = 0; i < adEntities.size(); i++) {
                ImageView imageView = new ImageView(getActivity());
                imageView.setBackgroundResource(R.drawable.dot_selector);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // -2 is WRAP_CONTENT, and the 5-unit margins are in pixels.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
                params.setMargins(5, 5, 5, 5);
                imageView.setLayoutParams(params);
                dotViews.add(imageView);
                llDots.addView(imageView);
            }
        }
    }

    /**
     * Serves the prebuilt slideViews as pages. Each view doubles as its page key, which
     * isViewFromObject compares by identity, and no pager state is saved.
     */
    public class SlidePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return slideViews.size();
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }
        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }
        @Override
        public Parcelable saveState() {
            return null;
        }
        @Override
        public void startUpdate(View view) {
        }
        @Override
        public void finishUpdate(View view) {
        }
        /**
         * The modulo keeps the index inside slideViews when the pager removes a page.
         */
        @Override
        public void destroyItem(View v, int p, Object o) {
            ((ViewPager) v).removeView(slideViews.get(p % slideViews.size()));
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(slideViews.get(position), 0);
            return slideViews.get(position);
        }
    }

    /**
     * getCount reads slideViews, so refreshDots must fill the list before the adapter is set. The
     * fresh adapter replaces any earlier one so the pager picks up the new page count.
     */
    private void setupSlider() {
        refreshDots();
        // init adapter after setting up slider
        vpSlide.setAdapter(new SlidePagerAdapter());
        // Real ads start at pager position 1; position 0 is the copy of the last ad.
        if (slideViews.size() > 1) vpSlide.setCurrentItem(1, false);
    }

    /**
     * The Handler binds to the looper of the thread that constructs the fragment, and scheduler
     * ticks arrive here so setCurrentItem runs on that thread.
     */
    private Handler slideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The conditions are checked again because a touch can pause the carousel between the
            // post and its handling.
            if (!touchPaused && slideViews.size() > 1) {
                // With 3 ads, currentSlide moves 1 → 2 → 3 → 1 (3 % 3 + 1). If no page has been
                // selected yet, 0 becomes 1.
                currentSlide = currentSlide % adEntities.size() + 1;
                vpSlide.setCurrentItem(currentSlide, true);
            }
        }
    };


    @Override public void onStart() {
        // after an interval, start slide animation
        slideScheduler = Executors.newSingleThreadScheduledExecutor();
        // First tick after 1 second, then every 5 seconds at a fixed rate.
        slideScheduler.scheduleAtFixedRate(new SlideAutoRunnable(), 1, 5, TimeUnit.SECONDS);
        super.onStart();
    }
    @Override public void onStop() {
        // shutdown stops future ticks while the fragment is not visible; the next onStart builds a
        // new executor.
        slideScheduler.shutdown();
        super.onStop();
    }

    // 广告位轮播线程控制
    private class SlideAutoRunnable implements Runnable {
        /**
         * Runs on the scheduler thread and only sends a message, leaving the page change to
         * slideHandler's thread.
         */
        @Override
        public void run() {
            if (vpSlide != null) {
                synchronized (vpSlide) {
                    if (!touchPaused && slideViews.size() > 1) {
                        slideHandler.obtainMessage().sendToTarget();
                    }
                }
            }
        }
    }

    /**
     * Reloads everything only while the new list is still empty, for example after the first load
     * failed.
     */
    @Override
    public void onActionDone() {
        super.onActionDone();
        if (newEmojis.size() == 0) {
            srlOuter.setRefreshing(true);
            loadEmojiLists();
            loadAds();
            loadLikeEmojis();
        }
    }

    /**
     * The first onResume only records the login state. Later resumes reload the ads when that
     * state has changed, then record the new value.
     */
    private boolean firstResume = true;

    @Override
    public void onResume() {
        super.onResume();
        if (!firstResume && AppPrefs.isLogin() != lastUserState) {
            lastUserState = AppPrefs.isLogin();
            loadAds();
        }
        if (firstResume) {
            lastUserState = AppPrefs.isLogin();
            firstResume = false;
        }
    }

    /**
     * position indexes adEntities, so the copies at the carousel ends are separate views built
     * from the same entity. Type 0 opens emoji detail with content as the id, type 1 opens
     * WebActivity with content as the URL plus the share flag, and type 2 opens subject detail.
     * Any other type only records the click statistics.
     */
    private ImageView createSlideView(int position) {
        ImageView view = new ImageView(getActivity());
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        final ADEntity entity = adEntities.get(position);
        ImageLoader.loadDefaultImage(getActivity(), view, entity.getImgUrl());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "emoji2_click_ad");
                StatisticsUtil.recordStatistic(AnalyticsEvents.BANNER_CLICK, entity.getId());
                if (entity.getType() == 0) {
                    Intent intent = new Intent(getActivity(), EmojiDetailActivity.class);
                    intent.putExtra("emoji_id", entity.getContent());
                    startActivity(intent);
                } else if (entity.getType() == 1) {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra(WebActivity.URL, entity.getContent());
                    intent.putExtra(WebActivity.IS_SHOW_SHARE, entity.getIsShare());
                    startActivity(intent);
                } else if (entity.getType() == 2) {
                    Intent intent = new Intent(getActivity(), SubjectDetailActivity.class);
                    intent.putExtra("subject_id", entity.getContent());
                    startActivity(intent);
                }
            }
        });
        return view;
    }

    /**
     * Caches a cell's two child views in its tag, so recycled cells skip findViewById.
     */
    class GridItemHolder {
        TextView title;
        ImageView icon;
    }

    /**
     * Shows one of the fragment's lists, plus a trailing "more" cell when showMore is set.
     */
    private class EmojiGridAdapter extends BaseAdapter {

        // whether a trailing "more" item is shown
        private boolean showMore;

        private List<EmojiGroupEntity> items;

        public EmojiGridAdapter(boolean showMore, List<EmojiGroupEntity> items) {
            this.showMore = showMore;
            this.items = items;
        }
        @Override
        public int getCount() {
            // With 11 items and showMore the count is 12; an empty list gives 0 either way, so a
            // "more" cell never appears alone.
            return items.size() > 0 ? (showMore ? items.size() + 1 : items.size()) : items.size();
        }
        @Override
        public Object getItem(int position) {
            // The click listeners index the backing lists directly, so getItem and getItemId are
            // not needed to return real data.
            return null;
        }
        @Override
        public long getItemId(int position) {
            return 0;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridItemHolder holder;
            // A new cell is inflated and its icon resized to iconSize once; recycled cells reuse
            // the holder and keep that size.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.grid_item_emoji_group, null);
                holder = new GridItemHolder();
                holder.title = (TextView) convertView.findViewById(R.id.tvName);
                holder.icon = (ImageView) convertView.findViewById(R.id.ivEmoji);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.icon.getLayoutParams();
                layoutParams.width = iconSize;
                layoutParams.height = iconSize;
                holder.icon.setLayoutParams(layoutParams);
                convertView.setTag(holder);
            } else {
                holder = (GridItemHolder) convertView.getTag();
            }
            // Positions past the real items can only be the "more" cell, which gets the more
            // background and an empty title.
            if (position < items.size()) {
                EmojiGroupEntity entity = items.get(position);
                holder.title.setText(entity.getName());
                ImageLoader.loadDefaultImage(getActivity(), holder.icon, entity.getIcon());
            } else {
                holder.icon.setBackgroundResource(R.drawable.btn_gengduo);
                holder.title.setText("");
            }
            return convertView;
        }
    }
}
