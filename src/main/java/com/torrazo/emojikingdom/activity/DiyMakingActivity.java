/*
 * Lets the user lay one editable text sticker over an emoji image or over a plain white or black
 * canvas, then saves the result and opens a share menu. initViews reads the intent extras and
 * wires the input box, the suggestion list and the colour list. Once rlDiy has been laid out, and
 * for image types once the source bitmap has loaded, setupCanvas builds canvasBitmap and an
 * OperateView. Typing reaches the sticker through updateTextSticker, and the bold and colour
 * controls reach it through applyTextStyle. Saving goes from clickRight through a
 * storage-permission check to saveImage; GIFs first go through DownloadTask to fetch the original
 * file, and SaveImageTask then renders, writes and copies the image and sets savedPath, which
 * every share button reads.
 */
package com.torrazo.emojikingdom.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.bumptech.glide.gifencoder.AnimatedGifEncoder;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.adapter.DiyWordAdapter;
import com.torrazo.emojikingdom.base.BaseActivity;
import com.torrazo.emojikingdom.config.AnalyticsEvents;
import com.torrazo.emojikingdom.config.StoragePaths;
import com.torrazo.emojikingdom.dialog.LoadingDialogManager;
import com.torrazo.emojikingdom.entity.ImageEntity;
import com.torrazo.emojikingdom.gif.GifData;
import com.torrazo.emojikingdom.gif.GifDecoder;
import com.torrazo.emojikingdom.gif_maker.encode.BitmapScaler;
import com.torrazo.emojikingdom.network.ApiCallback;
import com.torrazo.emojikingdom.network.EmojiApiClient;
import com.torrazo.emojikingdom.permission.PermissionUtil;
import com.torrazo.emojikingdom.util.AppPrefs;
import com.torrazo.emojikingdom.util.DensityUtils;
import com.torrazo.emojikingdom.util.FileUtils;
import com.torrazo.emojikingdom.util.ImageLoader;
import com.torrazo.emojikingdom.util.JsonUtil;
import com.torrazo.emojikingdom.util.ShareUtil;
import com.torrazo.emojikingdom.util.StatisticsUtil;
import com.torrazo.emojikingdom.util.ToastUtil;
import com.torrazo.emojikingdom.widget.photoedit.OperateView;
import com.torrazo.emojikingdom.widget.photoedit.TextObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自制表情制作页
 */
public class DiyMakingActivity extends BaseActivity {
    
    /**
     * This is the fallback diy type when the extra is missing. updateTextSticker uses this value
     * to choose the bottom-placed sticker layout, and countDownload reports only for this type.
     */
    public static final int DIY_TYPE_NORMAL = 0;
    /**
     * These keys are read by initViews. Missing string extras leave their fields null, and a
     * missing boolean leaves showFrom false.
     */
    public static final String GROUP_ID = "group_id";
    public static final String GROUP_NAME = "group_name";
    public static final String GROUP_ICON = "group_icon";
    public static final String EMOJI_ID = "emoji_id";
    public static final String EMOJI_URL = "emoji_url";
    public static final String DIY_TYPE = "diy_type";
    public static final String EMOJI_NAME = "emoji_name";
    public static final String IS_SHOW_FROM = "is_show_from";     // 是否显示来自，true：是，false：否

    @BindView(R.id.ivDiy)
    ImageView ivDiy;                  // 编辑图片
    @BindView(R.id.etDiy)
    EditText etDiy;                   // 编辑输入框
    @BindView(R.id.rvContent)
    RecyclerView rvContent;           // 编辑内容候选布局容器
    @BindView(R.id.iv_headLeft)
    ImageView iv_headLeft;
    @BindView(R.id.tv_head_right)
    TextView tv_headRight;
    @BindView(R.id.tv_headTitle)
    TextView tvTitle;
    @BindView(R.id.svShare)
    ScrollView svShare;               // 分享布局
    @BindView(R.id.rlDiy)
    RelativeLayout rlDiy;             // 画图容器
    @BindView(R.id.ivTop)
    ImageView ivTop;                  // 半透明白色背景布局
    @BindView(R.id.ivBold)
    ImageView ivBold;                 // 加粗
    @BindView(R.id.lvColor)
    ListView lvColor;                 // 文字颜色选择
    @BindView(R.id.ivChangeRatio)
    ImageView ivChangeRatio;          // 修改纯文字图片比例（1:1、2:1、4:1）
    @BindView(R.id.rlToDiyType)
    RelativeLayout rlToDiyType;       // 自制表情切换布局
    @BindView(R.id.ivType)
    ImageView ivType;                 // 自制表情类型icon
    @BindView(R.id.tvTypeName)
    TextView tvTypeName;              // 自制表情类型名称

    private boolean showFrom;         // 是否显示来自，true：是，false：否
    private LayoutInflater inflater;
    /**
     * onDestroy reads this field to check whether a save is still running before it recycles any
     * bitmaps.
     */
    private SaveImageTask saveTask;
    /**
     * Kept so that onDestroy can cancel a GIF download that is still in progress.
     */
    private DownloadTask downloadTask;

    /**
     * This list is shared with wordAdapter and is refilled in place, so it must stay the same
     * object; notifyDataSetChanged then makes the list show the new words.
     */
    private List<String> words = new ArrayList<>();
    private DiyWordAdapter wordAdapter;
    private BaseAdapter colorAdapter;

    private int diyType;              // 表情dIY类型
    private String groupId;           // 表情分组id
    private String groupName;         // 表情分组名称
    private String groupIcon;         // 表情分组icon
    private String emojiId;           // 表情id
    private String savedPath;         // 生成后的图片保存路径
    private String emojiUrl;

    private boolean boldEnabled;      // 是否加粗文字
    /**
     * Index into colors, strokeColors and colorIcons. It starts at 0 (black text), and setupCanvas
     * sets it to 1 (white) for the black canvas.
     */
    private int selectedColor;
    private TextObject textSticker;   // 文字绘制工具类
    private int stickerY;             // 文字绘制纵向位置

    /**
     * These three arrays are parallel: entry i of colors is drawn with strokeColors[i] as outline
     * and shown with colorIcons[i]. For example, index 1 gives white text with a black stroke. The
     * colour adapter's count comes from colors.length, so all three arrays must keep the same
     * length.
     */
    private int[] colors = {
            Color.parseColor("#000000"),
            Color.parseColor("#ffffff"),
            Color.parseColor("#0057d7"),
            Color.parseColor("#fb2410"),
            Color.parseColor("#4ab800")
    };
    private int[] strokeColors = {
            Color.WHITE,
            Color.BLACK,
            Color.WHITE,
            Color.WHITE,
            Color.WHITE
    };
    private int[] colorIcons = {
            R.drawable.icon_diy_color_black,
            R.drawable.icon_diy_color_white,
            R.drawable.icon_diy_color_blue,
            R.drawable.icon_diy_color_red,
            R.drawable.icon_diy_color_green
    };

    /**
     * Set from canvasBitmap only when a new sticker is created, and used to place that sticker.
     */
    private int bitmapWidth, bitmapHeight;
    /**
     * Together with lastDownloadUrl this forms a one-entry cache, so saving the same GIF twice
     * does not download it again.
     */
    private File downloadedFile;
    private String lastDownloadUrl;
    private OperateView operateView;
    /**
     * canvasBitmap is the canvas the editor draws on and also supplies its size; combinedBitmap is
     * the last rendered output. Both are recycled in onDestroy unless a save is still running.
     */
    private Bitmap canvasBitmap, combinedBitmap;
    private boolean isGif;            // 是否为gif表情，true:是，false：否
    private Bitmap sourceBitmap;
    /**
     * Decoded frames of the GIF at lastGifPath, reused by later saves of the same file and
     * recycled in onDestroy.
     */
    private GifData.GifFrame[] gifFrames;
    private String lastGifPath;

    /**
     * Used as a divisor of the white canvas height. With a 1050px width, ratioIndex 1, 2 and 4
     * give heights of 1050, 525 and 262.
     */
    private int ratioIndex = 1;       // 图片尺寸缩放比例：1：1(默认)，2：2:1，4：4:1

    /**
     * 是否加粗文字
     */
    @OnClick(R.id.ivBold)
    void setBlod(){
        // Flips the flag. The icon's selected state mirrors the flag, and applyTextStyle does
        // nothing if no sticker exists yet.
        if(boldEnabled){
            boldEnabled = false;
        } else {
            boldEnabled = true;
        }

        ivBold.setSelected(boldEnabled);
        applyTextStyle();
    }

    /**
     * 返回上一级页面
     */
    @OnClick(R.id.iv_headLeft)
    void goBack(){
        finish();
    }

    @OnClick(R.id.tv_head_right)
    void clickRight(){
        // Request code 9 is matched in onPermissionsGranted, which calls saveImage after the
        // permission dialog.
        if(PermissionUtil.requestPermission(DiyMakingActivity.this,Manifest.permission
                .WRITE_EXTERNAL_STORAGE,9)){
            // Runs at once only if the permission is already held; otherwise the grant callback
            // performs the save.
            saveImage();
        }
    }

    /**
     * 保存编辑的图片
     */
    private void saveImage(){
        // operateView exists only after setupCanvas has run, which for image types waits for the
        // source bitmap, so a tap before then does nothing.
        if (operateView == null) {
            return;
        }
        // A GIF needs its original file so its frames can be decoded. On the static path the
        // argument is never read by generateImage, which takes the file extension from the
        // emojiUrl field instead.
        if(isGif){
            downloadTask = new DownloadTask();
            downloadTask.execute(emojiUrl);
        } else {
            saveTask = new SaveImageTask();
            saveTask.execute(emojiUrl);
        }
    }

    /**
     * 分享给QQ好友
     */
    @OnClick(R.id.tvQQ)
    void shareToQQ() {
        // savedPath is assigned only in onSaved after a successful save; until then it is null.
        ShareUtil.shareImageToQq(DiyMakingActivity.this,savedPath,false);
        MobclickAgent.onEvent(this, "emoji2_send_to_qq_zhitu");
        StatisticsUtil.recordStatistic(AnalyticsEvents.DIY_IMG_SHARE_QQ,emojiId);

        // Plain white or black text canvases log one more event on top of the general share event;
        // the same pattern repeats in every share handler and after saving.
        if(diyType == ImageEntity.TYPE_DIY_TEXT_WHITE || diyType == ImageEntity.TYPE_DIY_TEXT_BLACK){
            MobclickAgent.onEvent(this, "emoji2_send_to_qq_zhitu_chunwenzi");
        }
    }

    @OnClick(R.id.tvQzone)
    void shareToQzone(){
        // Differs from shareToQQ only in passing true as the last argument, and in the event names
        // it logs.
        ShareUtil.shareImageToQq(DiyMakingActivity.this,savedPath,true);
        MobclickAgent.onEvent(this, "emoji2_send_to_qq_z_zhitu");
        StatisticsUtil.recordStatistic(AnalyticsEvents.DIY_IMG_SHARE_QZONE,emojiId);

        if(diyType == ImageEntity.TYPE_DIY_TEXT_WHITE || diyType == ImageEntity.TYPE_DIY_TEXT_BLACK){
            MobclickAgent.onEvent(this, "emoji2_send_to_qq_z_zhitu_chunwenzi");
        }
    }

    /**
     * 分享给微信好友
     */
    @OnClick(R.id.tvWechat)
    void shareToWechatClick(){
        // Request code 10 is matched in onPermissionsGranted, which calls shareWechat.
        if(PermissionUtil.requestPermission(DiyMakingActivity.this,Manifest.permission
                .WRITE_EXTERNAL_STORAGE,10)){
            shareWechat();
        }
    }

    /**
     * Reached either directly from the click or from onPermissionsGranted with request code 10
     * after the permission dialog.
     */
    void shareWechat(){
        ShareUtil.shareImageFile(Wechat.NAME,savedPath);
        MobclickAgent.onEvent(this, "emoji2_send_to_wx_zhitu");
        StatisticsUtil.recordStatistic(AnalyticsEvents.DIY_IMG_SHARE_WECHAT,emojiId);

        if(diyType == ImageEntity.TYPE_DIY_TEXT_WHITE || diyType == ImageEntity.TYPE_DIY_TEXT_BLACK){
            MobclickAgent.onEvent(this,"emoji2_send_to_wx_zhitu_chunwenzi");
        }
    }

    @OnClick(R.id.tvRelease)
    void releasePic(){
        // Hands the saved file to PostsActivity as a one-element list under "default_pics"; this
        // also depends on savedPath having been set by a save.
        Intent intent = new Intent(DiyMakingActivity.this,PostsActivity.class);
        ArrayList<String> pics = new ArrayList<>();
        pics.add(savedPath);
        intent.putStringArrayListExtra("default_pics",pics);
        startActivity(intent);
    }

    /**
     * 分享到微信朋友圈
     */
    @OnClick(R.id.tvWechatMoments)
    void shareToWechatMoments(){
        ShareUtil.shareImageFile(WechatMoments.NAME,savedPath);
        MobclickAgent.onEvent(this,"emoji2_send_to_wx_m_zhitu");
        StatisticsUtil.recordStatistic(AnalyticsEvents.DIY_IMG_SHARE_MOMENTS,emojiId);

        if(diyType == ImageEntity.TYPE_DIY_TEXT_WHITE || diyType == ImageEntity.TYPE_DIY_TEXT_BLACK){
            MobclickAgent.onEvent(this,"emoji2_send_to_wx_m_zhitu_chunwenzi");
        }
    }

    /**
     * 返回上一页
     */
    @OnClick(R.id.tvBackToLast)
    void backToLast() {
        // Only closes the share menu; the editor state and the saved file are kept, so the user
        // can edit again and save another copy.
        hideShareMenu();
    }

    /**
     * 回到自制
     */
    @OnClick(R.id.tvBackToDiy)
    void backToDiy(){

        // Opens HomeActivity with its DEFAULT_PAGE extra set to 1. This activity is not finished
        // here.
        Intent intent = new Intent(DiyMakingActivity.this,HomeActivity.class);
        intent.putExtra(HomeActivity.DEFAULT_PAGE,1);
        startActivity(intent);
    }

    /**
     * 自制表情切换
     */
    @OnClick(R.id.rlToDiyType)
    void toDiyGroup(){
        // Passes the group under the keys "emoji_group_id" and "emoji_group_name", which differ
        // from this activity's own GROUP_ID and GROUP_NAME keys.
        Intent intent = new Intent(this, DiyEmojiActivity.class);
        intent.putExtra("emoji_group_id", groupId);
        intent.putExtra("emoji_group_name", groupName);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diy_making);
        // Must run after setContentView so the generated binder can find the ids, and before
        // initViews, which uses every bound field.
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onEvent(this,"emoji2_click_into_diy_making");
    }

    private void initViews() {
        iv_headLeft.setVisibility(View.VISIBLE);
        tv_headRight.setVisibility(View.VISIBLE);
        tv_headRight.setText(R.string.baocun_fenxiang);

        // 获取传递过来的参数
        Intent intent = getIntent();
        // getIntExtra falls back to DIY_TYPE_NORMAL, so a launcher that omits DIY_TYPE gets the
        // image-editing path.
        groupId = intent.getStringExtra(GROUP_ID);
        groupName = intent.getStringExtra(GROUP_NAME);
        groupIcon = intent.getStringExtra(GROUP_ICON);
        emojiId = intent.getStringExtra(EMOJI_ID);
        emojiUrl = intent.getStringExtra(EMOJI_URL);
        diyType = intent.getIntExtra(DIY_TYPE, DIY_TYPE_NORMAL);
        showFrom = intent.getBooleanExtra(IS_SHOW_FROM, false);

        tvTitle.setText(R.string.diy);

        StatisticsUtil.recordStatistic(AnalyticsEvents.DIY_CLICK, emojiId);

        // toggleSoftInput flips the keyboard's state rather than only hiding it; returning true
        // consumes the Done action.
        etDiy.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // 点击完成按钮隐藏输入法
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); // 隐藏输入法
                    return true;
                }
                return false;
            }
        });

        // GIF detection uses only the URL suffix and ignores case, so "a.GIF" counts. A null or
        // empty URL, as on plain text canvases, stays static.
        if (!TextUtils.isEmpty(emojiUrl) && emojiUrl.toLowerCase().endsWith(".gif")) {
            isGif = true;
        }

        // 编辑输入监听
        etDiy.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit sends the whole text. Before setupCanvas has run, operateView is null
                // and updateTextSticker returns without doing anything.
                updateTextSticker(etDiy.getText().toString());
            }
        });

        // 初始化RecyclerView
        rvContent.setLayoutManager(new LinearLayoutManager(this));
        wordAdapter = new DiyWordAdapter(words);
        rvContent.setAdapter(wordAdapter);
        wordAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Replacing the text fires the TextWatcher above, which puts the chosen word on
                // the sticker.
                etDiy.setText(words.get(position));
            }
        });

        // 初始化文字颜色修改
        inflater = LayoutInflater.from(this);
        // getView compares each row against selectedColor, so calling notifyDataSetChanged after
        // changing selectedColor is what moves the highlight.
        colorAdapter = new BaseAdapter() {

            @Override
            public int getCount() {
                return colors.length;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    // The inflated root is cast straight to ImageView, so list_item_diy_color must
                    // have an ImageView as its root.
                    convertView = inflater.inflate(R.layout.list_item_diy_color, null);
                }
                ((ImageView) convertView).setImageResource(colorIcons[position]);

                if (position == selectedColor) {
                    convertView.setBackgroundResource(R.drawable.bg_diy_color_select);
                } else {
                    convertView.setBackgroundResource(R.color.transparent);
                }

                return convertView;
            }
        };
        lvColor.setAdapter(colorAdapter);

        lvColor.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The index is stored first, so both the adapter refresh and applyTextStyle read
                // the new value.
                selectedColor = position;
                colorAdapter.notifyDataSetChanged();
                applyTextStyle();
            }
        });

        // The column is sized to one colour icon plus 12dp. For example, a 90px icon at density 3
        // gives 90 + 36 = 126px.
        int colorWidth = BitmapFactory.decodeResource(getResources(), R.drawable.icon_diy_color_black).getWidth() +
                DensityUtils.dip2px(this, 12);
        ViewGroup.LayoutParams lp = lvColor.getLayoutParams();
        lp.width = colorWidth;
        lvColor.setLayoutParams(lp);

        // Returning true consumes every touch. ivTop is shown together with the share menu, so the
        // editor underneath cannot be touched while the menu is open.
        ivTop.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // 加载文字框
        if (diyType == ImageEntity.TYPE_DIY_TEXT_WHITE || diyType == ImageEntity.TYPE_DIY_TEXT_BLACK) {
            // Posting delays setupCanvas until rlDiy has been measured; before layout getWidth and
            // getHeight return 0, which would give a zero-sized canvas.
            rlDiy.post(new Runnable() {
                @Override
                public void run() {
                    setupCanvas();
                    loadDiyTexts();
                }
            });
        } else {
            // The source bitmap must be loaded before setupCanvas runs, because it is scaled into
            // the canvas; suggestions are requested only after that.
            ImageLoader.loadBitmap(this, emojiUrl, new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                    sourceBitmap = bitmap;
                    rlDiy.post(new Runnable() {
                        @Override
                        public void run() {
                            setupCanvas();
                            loadFaceWords();
                        }
                    });
                }
            });
        }
    }

    /**
     * 更改表情大小比例
     */
    @OnClick(R.id.ivChangeRatio)
    void changeRatio() {
        // Cycles 1 → 2 → 4 → 1. Any other value also resets to 1.
        if (ratioIndex == 1) {
            ratioIndex = 2;
            ivChangeRatio.setImageResource(R.drawable.icon_cunwenzi_2_1);
        } else if (ratioIndex == 2) {
            ratioIndex = 4;
            ivChangeRatio.setImageResource(R.drawable.icon_cunwenzi_4_1);
        } else {
            ratioIndex = 1;
            ivChangeRatio.setImageResource(R.drawable.icon_cunwenzi_1_1);
        }

        // Dropping the sticker makes the updateTextSticker call posted at the end of setupCanvas
        // build a new one that fits the resized canvas. The text itself survives in etDiy.
        textSticker = null;

        setupCanvas();
    }

    /**
     * 初始化编辑区域内容
     */
    private void setupCanvas() {
        // Removes the previous OperateView and any GIF view, so repeated calls, such as ratio
        // changes, never stack editors.
        rlDiy.removeAllViews();
        if (diyType == ImageEntity.TYPE_DIY_TEXT_WHITE) {
            // 纯白色背景
            ivChangeRatio.setVisibility(View.VISIBLE);

            rlDiy.setBackgroundColor(Color.TRANSPARENT);

            // The canvas is the container width minus 10dp, and its height is that width divided
            // by ratioIndex. For example, a 1080px container at density 3 gives 1050px, and ratio
            // 2 gives a 1050x525 canvas.
            int size = rlDiy.getWidth() - DensityUtils.dip2px(this, 10);
            int height = rlDiy.getHeight() - DensityUtils.dip2px(this, 10);
            canvasBitmap = Bitmap.createBitmap(size, size / ratioIndex, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(canvasBitmap);
            canvas.drawColor(Color.WHITE);
        } else if (diyType == ImageEntity.TYPE_DIY_TEXT_BLACK) {
            // 纯黑色背景
            int size = rlDiy.getWidth() - DensityUtils.dip2px(this, 10);
            int height = rlDiy.getHeight() - DensityUtils.dip2px(this, 10);
            // The black canvas fills both inner dimensions of the container and ignores
            // ratioIndex.
            canvasBitmap = Bitmap.createBitmap(size, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(canvasBitmap);
            canvas.drawColor(Color.BLACK);

            // 将白色文字颜色作为默认颜色
            selectedColor = 1;
            colorAdapter.notifyDataSetChanged();
        } else {
            // 正常表情
            if (showFrom) {
                rlToDiyType.setVisibility(View.VISIBLE);
                ImageLoader.loadDefaultImage(this, ivType, groupIcon);
                tvTypeName.setText(groupName);
            }
            int size = rlDiy.getWidth() - DensityUtils.dip2px(this, 10);
            int height = rlDiy.getHeight() - DensityUtils.dip2px(this, 10);
            // Image types get a copy of the source bitmap scaled by BitmapScaler against the
            // container's inner width and height.
            canvasBitmap = BitmapScaler.scaleBitmap(sourceBitmap, size, height);
        }

        // The editor's size is taken from canvasBitmap, whichever branch created it.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(canvasBitmap.getWidth(), canvasBitmap.getHeight());

        // For GIFs, a separate ImageView plays the animation behind the editor, and OperateView
        // gets a null bitmap so that it draws only the sticker. canvasBitmap still supplies the
        // size of both views.
        if (isGif) {
            ImageView gifView = new ImageView(this);
            gifView.setLayoutParams(new RelativeLayout.LayoutParams(canvasBitmap.getWidth(), canvasBitmap.getHeight()));
            gifView.setBackgroundColor(Color.WHITE);
            rlDiy.addView(gifView);
            ImageLoader.loadSourceImageDefault(this, gifView, emojiUrl);
            operateView = new OperateView(this, null);
        } else {
            operateView = new OperateView(this, canvasBitmap);
        }

        operateView.setLayoutParams(lp);

        operateView.setOnListener(new OperateView.OnOperateListener() {
            @Override
            public void onTextEdit(TextObject text) {
                // Tapping to edit the sticker moves focus and the cursor to the end of etDiy and
                // toggles the keyboard.
                etDiy.requestFocus();
                etDiy.setSelection(etDiy.getText().length());
                InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }

            @Override
            public void onTextRemoved(TextObject text) {
                // The text is cleared while textSticker still points at the removed object, so the
                // watcher updates that object. Nulling it afterwards makes the next edit create a
                // new sticker.
                etDiy.setText("");
                textSticker = null;
            }

            @Override
            public void onReset() {

            }
        });

        rlDiy.addView(operateView);
        operateView.setMultiAdd(false);

        // Posted so that the sticker is created after the new OperateView has been added, using
        // whatever text etDiy already holds; a ratio change therefore keeps the text.
        etDiy.post(new Runnable() {
            @Override
            public void run() {
                updateTextSticker(etDiy.getText().toString());
            }
        });
    }

    // 加载自制文字
    private void loadDiyTexts() {
        String[] texts = getResources().getStringArray(R.array.diy_text);
        // The list is cleared and refilled in place because wordAdapter holds this same list.
        words.clear();
        for (String text : texts) {
            words.add(text);
        }
        wordAdapter.notifyDataSetChanged();

        // The first suggestion is filled in only when the box is empty, so text the user has
        // already typed is not overwritten.
        if (TextUtils.isEmpty(etDiy.getText()) && words.size() > 0) {
            etDiy.setText(words.get(0));
        }
    }

    /**
     * 应用文字风格
     */
    private void applyTextStyle() {
        // A no-op until a sticker exists. updateTextSticker calls this right after creating one,
        // so choices made earlier still take effect.
        if (textSticker != null && operateView != null) {
            textSticker.setTextColor(colors[selectedColor]);
            textSticker.setStrokeColor(strokeColors[selectedColor]);
            textSticker.setBold(boldEnabled);
            textSticker.refresh();
            operateView.invalidate();
        }
    }

    /**
     * 更新文字内容
     */
    private void updateTextSticker(String content) {
        if (operateView == null) {
            return;
        }
        // A sticker is created on the first edit after setupCanvas, or after a removal or ratio
        // change; later edits only replace its text.
        if (textSticker == null) {
            bitmapWidth = canvasBitmap.getWidth();
            bitmapHeight = canvasBitmap.getHeight();
            Bitmap iconDragRight = BitmapFactory.decodeResource(getResources(), R.drawable.icon_et_pull);
            Bitmap iconDelete = BitmapFactory.decodeResource(getResources(), R.drawable.icon_et_delete);
            // This checks equality with DIY_TYPE_NORMAL, while setupCanvas treats every type other
            // than white or black as an image.
            if (diyType == DIY_TYPE_NORMAL) {
                // The sticker's four coordinates start at 3/4 of the height and are inset by half
                // the delete icon's width. For a 600x600 canvas with a 40px icon, x runs from 20
                // to 580 and y from 450 to 580.
                stickerY = (int) (bitmapHeight * 3.0f / 4);

                textSticker = new TextObject(DiyMakingActivity.this, content, iconDelete.getWidth() / 2, stickerY, bitmapWidth - iconDelete.getWidth() / 2,
                        bitmapHeight - iconDelete.getWidth() / 2,
                        iconDragRight, iconDelete);
            } else {
                // 四周各留出宽高的1 / 6
                int stickerHeight = (int) (bitmapHeight * 1.0f / 6);
                int stickerWidth = (int) (bitmapWidth * 1.0f / 6);
                textSticker = new TextObject(DiyMakingActivity.this, content, stickerWidth, stickerHeight, bitmapWidth - stickerWidth,
                        bitmapHeight - stickerHeight, iconDragRight, iconDelete);
            }
            textSticker.setSelected(true);
            // Applying the current colour and bold before adding the sticker means it appears
            // already styled.
            applyTextStyle();

            operateView.addItem(textSticker);
        } else {
            textSticker.setText(content);
            textSticker.refresh();
            operateView.invalidate();
        }
    }

    /**
     * 请求表情对应的候选文字
     */
    private void loadFaceWords() {
        // Without an emoji id no request is made, and the suggestion list stays as it is.
        if (TextUtils.isEmpty(emojiId)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("face_img_id", emojiId);

        EmojiApiClient.requestApi("bqms/api/v2/getFaceModelWord", params, new ApiCallback() {
            @Override
            public void onSuccess(String result) {
                List<String> newWords = new ArrayList<>();

                try {
                    JSONObject json = new JSONObject(result);
                    // getInt and getString throw JSONException when either key is missing; the
                    // catch below then leaves the suggestions unchanged.
                    int status = json.getInt("status");
                    String message = json.getString("message");

                    if (status == 200) {
                        JSONArray array = JsonUtil.optJSONArray(json, "data");
                        // A missing or empty data array leaves the current suggestions in place
                        // instead of clearing them.
                        if (array != null && array.length() > 0) {
                            int len = array.length();
                            for (int i = 0; i < len; i++) {
                                newWords.add(JsonUtil.optString(array.getJSONObject(i), "word"));
                            }

                            words.clear();
                            words.addAll(newWords);
                            wordAdapter.notifyDataSetChanged();
                            // The first word is prefilled only if the user has not typed anything
                            // yet.
                            if (TextUtils.isEmpty(etDiy.getText()) && words.size() > 0) {
                                etDiy.setText(words.get(0));
                            }
                        }
                    } else {
                        ToastUtil.show(DiyMakingActivity.this, message);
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
     * Draws the view's current content into an ARGB bitmap the size of the view. Static output is
     * then scaled to the source image's size, or to 300x300 when there is no source bitmap, as on
     * plain text canvases. GIF output keeps the view's size, because combineBitmap rescales it for
     * each frame.
     */
    public Bitmap getBitmapByView(View view) {
        int w = view.getWidth();
        int h = view.getHeight();

        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
        view.draw(canvas);

        if (!isGif) {
            if (sourceBitmap == null) {
                bitmap = BitmapScaler.scaleBitmap(bitmap, 300, 300);
            } else {
                bitmap = BitmapScaler.scaleBitmap(bitmap, sourceBitmap.getWidth(), sourceBitmap.getHeight());
            }
        }


        return bitmap;
    }

    /**
     * 制作完成之后统计下载次数
     */
    private void countDownload(String groupId) {
        // Reports only for normal emoji with a known group; the result and any error are ignored.
        if (diyType == DIY_TYPE_NORMAL && !TextUtils.isEmpty(groupId)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("face_id", groupId);

            EmojiApiClient.requestApi("bqms/api/v2/addDownNum", params, new ApiCallback() {
                @Override
                public void onSuccess(String result) {

                }

                @Override
                public void onError(Throwable e) {

                }
            });
        }
    }

    /**
     * 显示分享菜单
     */
    private void showShareMenu() {
        // The visibility check keeps the entry animation from replaying. The save button is
        // hidden, and the touch-absorbing ivTop overlay is shown.
        if (svShare.getVisibility() != View.VISIBLE) {
            svShare.clearAnimation();
            svShare.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_bottom_in));
            svShare.setVisibility(View.VISIBLE);

            tv_headRight.setVisibility(View.INVISIBLE);

            ivTop.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏分享菜单
     */
    private void hideShareMenu() {
        // Reverses showShareMenu: slides the menu out, restores the save button and removes the
        // overlay.
        if (svShare.getVisibility() == View.VISIBLE) {
            svShare.clearAnimation();
            svShare.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_bottom_out));
            svShare.setVisibility(View.GONE);

            tv_headRight.setVisibility(View.VISIBLE);

            ivTop.setVisibility(View.GONE);
        }

    }

    /**
     * 生成gif图片
     */
    private String composeGif(GifData.GifFrame[] frames, Bitmap textBitmap, String path) {
        // The whole GIF is encoded into memory first and written to disk in one step. setRepeat(0)
        // makes the animation loop forever.
        ByteArrayOutputStream danmakuOutput = new ByteArrayOutputStream();
        AnimatedGifEncoder gifEncoder = new AnimatedGifEncoder();
        gifEncoder.start(danmakuOutput);
        gifEncoder.setRepeat(0);

        int len = frames.length;
        List<Bitmap> disposableBitmaps = new ArrayList<>();
        Bitmap bitmap;
        GifData.GifFrame frame;
        for (int i = 0; i < len; i++) {
            frame = frames[i];
            bitmap = frame.image;

            // Each output frame keeps the delay of its source frame.
            gifEncoder.setDelay(frame.delay);
            // combineBitmap returns a new copy, so the cached frames in gifFrames stay intact for
            // the next save. The copies are collected here and recycled in the finally block.
            bitmap = combineBitmap(bitmap, textBitmap);
            disposableBitmaps.add(bitmap);
            gifEncoder.addFrame(bitmap);
        }

        gifEncoder.finish();

        File file = new File(path);
        // Creates the folder on first use, so the FileOutputStream does not fail for a missing
        // directory.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        FileOutputStream outputStream = null;

        try {
            outputStream = new FileOutputStream(path);
            danmakuOutput.writeTo(outputStream);
            danmakuOutput.flush();
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                danmakuOutput.close();
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            for (Bitmap bmp : disposableBitmaps) {
                bmp.recycle();
            }
        }
        return path;
    }

    public Bitmap combineBitmap(Bitmap backgroudBitmap, Bitmap foregroudBitmap) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // The background is copied as a mutable bitmap to draw on. It is filled with white before
        // the original is drawn back, so transparent pixels come out white.
        Bitmap newBitmap = backgroudBitmap.copy(backgroudBitmap.getConfig(),  true);

        Canvas canvas = new Canvas(newBitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(backgroudBitmap, 0, 0, null);

        Matrix matrix = new Matrix();
        // The overlay is stretched to the background's size. For example, a 960x960 overlay on a
        // 240x240 frame is scaled by 0.25 on both axes.
        matrix.postScale(backgroudBitmap.getWidth() * 1.0f / foregroudBitmap.getWidth(), backgroudBitmap.getHeight() * 1.0f / foregroudBitmap.getHeight());


        canvas.drawBitmap(foregroudBitmap, matrix, null);

        return newBitmap;
    }

    @Override
    public void onBackPressed() {
        // Back closes an open share menu first and leaves the page only when no menu is shown.
        if (svShare.getVisibility() == View.VISIBLE) {
            hideShareMenu();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPermissionsGranted(int requestCode, String[] deniedPermissions) {
        super.onPermissionsGranted(requestCode, deniedPermissions);
        // These codes match the ones passed in clickRight and shareToWechatClick, which resumes
        // the action that asked for permission.
        if (requestCode == 9) {
            saveImage();
        } else if (requestCode == 10) {
            shareWechat();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the Tencent SDK so that QQ share callbacks reach
        // ShareUtil.tencentListener; super is not called.
        Tencent.onActivityResultData(requestCode, resultCode, data, ShareUtil.tencentListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // While a save is still running, its background work may still be using these bitmaps, so
        // they are not recycled in that case.
        boolean saving = saveTask != null && saveTask.getStatus() != AsyncTask.Status.FINISHED;
        if (!saving && canvasBitmap != null) {
            canvasBitmap.recycle();
        }

        if (!saving && combinedBitmap != null) {
            combinedBitmap.recycle();
        }

        if (!saving && gifFrames != null) {
            for (GifData.GifFrame frame: gifFrames) {
                if (frame.image != null) {
                    frame.image.recycle();
                }
            }
        }

        // Both tasks are cancelled, so AsyncTask skips onPostExecute and no dialog or share menu
        // is shown on the destroyed activity.
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }

        if (saveTask != null) {
            saveTask.cancel(true);
        }

        LoadingDialogManager.getInstance().dismiss();
    }


    /**
     * 下载图片
     */
    class DownloadTask extends AsyncTask<String, Object, File> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cancelling the loading dialog cancels this task; AsyncTask then skips onPostExecute,
            // so no save follows.
            LoadingDialogManager.getInstance().showCancelable(DiyMakingActivity.this, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    DownloadTask.this.cancel(true);
                }
            });
        }

        @Override
        protected File doInBackground(String... params) {
            return downloadFile(params);
        }

        @Override
        protected void onPostExecute(File file) {
            onDownloaded(file);
        }

        protected File downloadFile(String... params) {
            File file = null;
            // Reuses the cache only for the same non-null URL, and only once a file has been
            // downloaded.
            if (params[0] != null && TextUtils.equals(params[0], lastDownloadUrl) && downloadedFile != null) {
                file = downloadedFile;
            } else {
                lastDownloadUrl = params[0];
                try {
                    // Glide's downloadOnly(...).get() blocks until the original file is cached,
                    // which is why this runs in doInBackground. Any exception leaves file null.
                    downloadedFile = Glide.with(DiyMakingActivity.this)
                            .load(lastDownloadUrl)
                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .get();
                    file = downloadedFile;
                } catch (Exception e) {

                }
            }
            return file;
        }

        protected void onDownloaded(File file) {
            LoadingDialogManager.getInstance().dismiss();
            if (file != null) {
                // Passes the local file path, which generateImage decodes as a GIF.
                saveTask = new SaveImageTask();
                saveTask.execute(file.getAbsolutePath());
            } else {
                // A null file, from a failed download, ends the flow with a toast and no save.
                ToastUtil.show(DiyMakingActivity.this, "生成图片失败");
            }
        }
    }

    /**
     * 保存图片
     */
    class SaveImageTask extends AsyncTask<String, Object, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialogManager.getInstance().showCancelable(DiyMakingActivity.this, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    SaveImageTask.this.cancel(true);
                }
            });
            // Runs on the UI thread before doInBackground renders the view, so the image is
            // captured with no item selected.
            operateView.clearSelection();
        }

        @Override
        protected String doInBackground(String... params) {
            return generateImage(params);
        }

        @Override
        protected void onPostExecute(String path) {
            onSaved(path);
        }

        protected String generateImage(String... params) {
            // For GIFs this captures only the sticker layer, since OperateView has no background
            // bitmap in that mode; composeGif lays it over every frame.
            combinedBitmap = getBitmapByView(operateView);
            if (combinedBitmap != null) {

                if (isGif) {
                    try {
                        if (params[0] != null) {
                            // Frames are decoded again only when the file path changes or nothing
                            // is cached yet.
                            if (!TextUtils.equals(params[0], lastGifPath) || gifFrames == null) {
                                gifFrames = GifDecoder.decode(new FileInputStream(params[0]));
                                lastGifPath = params[0];
                            }
                            if (gifFrames != null && gifFrames.length > 0) {
                                // Temporary files are named by the current time in milliseconds,
                                // such as TEMP_DIR + "1700000000000.gif".
                                return composeGif(gifFrames, combinedBitmap, StoragePaths.TEMP_DIR + System.currentTimeMillis() + ".gif");
                            }
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    String fileName;
                    // A .png source keeps its PNG format; every other URL, including a null one on
                    // plain text canvases, produces a JPEG.
                    if (emojiUrl != null && emojiUrl.toLowerCase().endsWith(".png")) {
                        fileName = StoragePaths.TEMP_DIR + System.currentTimeMillis() + ".png";
                    } else {
                        fileName = StoragePaths.TEMP_DIR + System.currentTimeMillis() + ".jpeg";
                    }

                    if (FileUtils.saveBitmap(combinedBitmap, fileName)) {
                        return fileName;
                    }
                }


            }
            // Reached on any failure: no bitmap, a missing file, no decoded frames or a failed
            // write. onSaved then shows the failure toast.
            return null;
        }

        protected void onSaved(String path) {
            if (path != null) {
                // 保存到自制表情文件夹里
                String name = path.substring(path.lastIndexOf("/") + 1);
                savedPath = StoragePaths.DIY_DIR + name;
                FileUtils.copyFile(new File(path), new File(savedPath), true);

                // 通知我的界面刷新表情
                AppPrefs.setRefreshCollectDiy(true);

                // 刷新相册
                FileUtils.scanMediaFile(savedPath);

                // 统计下载次数
                countDownload(groupId);

                // 显示分享菜单
                showShareMenu();

                MobclickAgent.onEvent(DiyMakingActivity.this, "emoji2_click_save_zhitu");
                StatisticsUtil.recordStatistic(AnalyticsEvents.DIY_IMG_SAVE, emojiId);

                if (diyType == ImageEntity.TYPE_DIY_TEXT_WHITE || diyType == ImageEntity.TYPE_DIY_TEXT_BLACK) {
                    MobclickAgent.onEvent(DiyMakingActivity.this, "emoji2_click_save_zhitu_chunwenzi");
                }
            } else {
                ToastUtil.show(DiyMakingActivity.this, "保存失败");
            }

            // The keyboard is hidden and the loading dialog dismissed whether the save succeeded
            // or failed.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etDiy.getWindowToken(), 0);

            LoadingDialogManager.getInstance().dismiss();
        }
    }
}
