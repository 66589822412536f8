/*
 * Lets the user place text boxes and stickers over a picture and export the result. onCreate reads
 * the image path and a source code from the intent. Once the container is laid out, setupCanvas
 * gets the bitmap, sizes an OperateView to it and, for GIFs, puts an ImageView with the animated
 * source beneath it. The tab handlers add text or stickers and open the color panels, which edit
 * the selected TextObject. After the storage permission is granted, preview runs GifTask first for
 * emoji-source GIFs, which resolves the path to a local file through Glide. SaveTask then captures
 * the overlay and writes either a still image or the overlay composited onto every decoded GIF
 * frame, and passes the file to DiySendAndSaveActivity.
 */
package com.torrazo.emojikingdom.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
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
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.base.BaseActivity;
import com.torrazo.emojikingdom.config.AnalyticsEvents;
import com.torrazo.emojikingdom.config.AppPrefs;
import com.torrazo.emojikingdom.config.StoragePaths;
import com.torrazo.emojikingdom.dialog.ConfirmDialog;
import com.torrazo.emojikingdom.dialog.LoadingDialogManager;
import com.torrazo.emojikingdom.dialog.StickerDialog;
import com.torrazo.emojikingdom.gif.GifData;
import com.torrazo.emojikingdom.gif.GifDecoder;
import com.torrazo.emojikingdom.gif_maker.DiySendAndSaveActivity;
import com.torrazo.emojikingdom.gif_maker.encode.BitmapScaler;
import com.torrazo.emojikingdom.permission.PermissionUtil;
import com.torrazo.emojikingdom.util.DensityUtils;
import com.torrazo.emojikingdom.util.FileUtils;
import com.torrazo.emojikingdom.util.ImageLoader;
import com.torrazo.emojikingdom.util.ScreenUtils;
import com.torrazo.emojikingdom.util.StatisticsUtil;
import com.torrazo.emojikingdom.util.ToastUtil;
import com.torrazo.emojikingdom.widget.photoedit.EditableObject;
import com.torrazo.emojikingdom.widget.photoedit.OperateView;
import com.torrazo.emojikingdom.widget.photoedit.TextObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DiyMakingFromPicActivity extends BaseActivity {

    @BindView(R.id.rlDiy)
    RelativeLayout rlDiy;

    @BindView(R.id.tab1)
    TextView tab1;

    @BindView(R.id.tab2)
    TextView tab2;

    @BindView(R.id.tab3)
    TextView tab3;

    @BindView(R.id.tv_headTitle)
    TextView tvTitle;

    @BindView(R.id.tv_head_right)
    TextView tv_headRight;

    @BindView(R.id.rvTextColor)
    RecyclerView rvTextColor;

    @BindView(R.id.rvTextBgColor)
    RecyclerView rvTextBgColor;

    @BindView(R.id.ivBold)
    ImageView ivBold;

    @BindView(R.id.llColor)
    LinearLayout llColor;

    @OnClick(R.id.iv_headLeft)
    void goBack() {
        finish();
    }

    /**
     * If requestPermission returns true the save starts at once; otherwise onPermissionsGranted,
     * matched by permissionRequestCode, starts it after the grant.
     */
    @OnClick(R.id.tv_head_right)
    void clickRight() {
        if (PermissionUtil.requestPermission(DiyMakingFromPicActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, permissionRequestCode)) {
            startSave();
        }
    }

    /**
     * The source code read from IMG_FROM decides how the bitmap is obtained: 2, the default, loads
     * imagePath through ImageLoader, while 1, 3 and 4 decode it as a file in setupCanvas. The same
     * value is reused as the request code when DiySendAndSaveActivity is launched.
     */
    public static String IMG_URL_OR_PATH = "img_url_or_path";
    public static String IMG_FROM = "img_from";
    public static int IMG_FROM_ALBUM = 1;
    public static int IMG_FROM_EMOJI = 2;
    public static int IMG_FROM_EMOJI_PATH = 3;
    public static int IMG_FROM_BIAOQINGDI = 4;

    /**
     * textColorIcons, textColors and textStrokeColors are parallel 10-entry arrays: a click on
     * position i in the text color strip uses icon i, fill color i and stroke color i. Positions 5
     * and above are locked for users who are not logged in.
     */
    private int[] textColorIcons = {
            R.drawable.icon_diy_text_color_black,
            R.drawable.icon_diy_text_color_white,
            R.drawable.icon_diy_text_color_blue,
            R.drawable.icon_diy_text_color_red,
            R.drawable.icon_diy_text_color_green,
            R.drawable.icon_diy_text_color5,
            R.drawable.icon_diy_text_color6,
            R.drawable.icon_diy_text_color7,
            R.drawable.icon_diy_text_color8,
            R.drawable.icon_diy_text_color9
    };

    private int[] textColors = {
            Color.BLACK,
            Color.WHITE,
            Color.parseColor("#0057d7"),
            Color.parseColor("#fb2410"),
            Color.parseColor("#4ab800"),

            Color.parseColor("#6192c9"),// 奶酪蓝
            Color.parseColor("#ffe44a"),// 鹅蛋黄
            Color.parseColor("#fc0909"),// 玫瑰红
            Color.parseColor("#a5e2e7"),// 棉花糖
            Color.parseColor("#f9ecf4")// 草莓牛奶
    };

    private int[] textStrokeColors = {
            Color.WHITE,
            Color.BLACK,
            Color.WHITE,
            Color.WHITE,
            Color.WHITE,

            Color.BLACK,
            Color.BLACK,
            Color.BLACK,
            Color.parseColor("#065da0"),
            Color.parseColor("#eb4c99")
    };

    /**
     * bgIcons and textBgColors are parallel 6-entry arrays, indexed by the position clicked in the
     * background strip.
     */
    private int[] bgIcons = {
            R.drawable.icon_diy_bg1,
            R.drawable.icon_diy_bg2,
            R.drawable.icon_diy_bg3,
            R.drawable.icon_diy_bg4,
            R.drawable.icon_diy_bg5,
            R.drawable.icon_diy_bg6
    };

    private int[] textBgColors = {
            Color.TRANSPARENT,
            Color.WHITE,
            Color.parseColor("#f7fcf6"),
            Color.parseColor("#effcee"),
            Color.parseColor("#d6d6d9"),
            Color.parseColor("#4ab800")
    };

    /**
     * Both lists hold drawable ids, not colors; the adapters compare against them to decide which
     * cell is highlighted.
     */
    private List<Integer> textColorList;
    private List<Integer> bgColorList;
    private TextColorAdapter textColorAdapter;
    /**
     * Stays null until setupCanvas runs, which is why most handlers check it before use.
     */
    OperateView operateView;
    /**
     * Decoded in setupCanvas and handed to every new text box or sticker as its control icons.
     */
    private Bitmap pullIcon;
    private Bitmap deleteIcon;
    private Bitmap rotateIcon;
    private Bitmap flipIcon;
    /**
     * Created on the main thread with the activity; used for the delayed sticker unlock after the
     * rating prompt.
     */
    private Handler handler = new Handler();
    // request code shared by the storage permission request and the login screen
    private final int permissionRequestCode = 9;

    private int imgFrom;
    private TextBgColorAdapter textBgColorAdapter;
    private String imagePath;
    private String savedImagePath;

    /**
     * originalBitmap is the source at decoded size and sets the size of a non-GIF export.
     * displayBitmap fits the container and sets the size of operateView. exportBitmap is the last
     * captured overlay, kept in a field so onDestroy can recycle it.
     */
    private Bitmap originalBitmap;
    private Bitmap displayBitmap;
    private Bitmap exportBitmap;

    private boolean isGif;

    private SaveTask saveTask;
    private GifTask gifTask;
    /**
     * gifFrames and lastGifPath cache the decoded frames, so a second preview of the same path
     * skips decoding. cachedGifUrl and cachedGifFile do the same for the Glide download in
     * GifTask.
     */
    private GifData.GifFrame[] gifFrames;
    private String lastGifPath;
    private String cachedGifUrl;
    private File cachedGifFile;
    /**
     * Each dialog is built on first use and then shown again on later clicks.
     */
    private ConfirmDialog loginDialog;
    private ConfirmDialog ratingDialog;
    private StickerDialog stickerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_diy_making_from_pic);
        ButterKnife.bind(this);
        tvTitle.setText(R.string.diy);
        tv_headRight.setVisibility(View.VISIBLE);
        tv_headRight.setText("预览");

        // Depending on the source code this is either a path or whatever ImageLoader and Glide
        // accept for that source.
        imagePath = getIntent().getStringExtra(DiyMakingFromPicActivity.IMG_URL_OR_PATH);
        imgFrom = getIntent().getIntExtra(DiyMakingFromPicActivity.IMG_FROM, DiyMakingFromPicActivity.IMG_FROM_EMOJI);

        // Whether the picture is a GIF is decided only by the extension, case-insensitively.
        if (imagePath.toLowerCase().endsWith(".gif")) {
            isGif = true;
        }

        if (!TextUtils.isEmpty(imagePath)) {
            if (imgFrom == IMG_FROM_ALBUM || imgFrom == IMG_FROM_EMOJI_PATH || imgFrom == IMG_FROM_BIAOQINGDI) {
                // Posting defers setupCanvas until rlDiy has been measured, because it sizes the
                // bitmaps from rlDiy's width and height, which are still 0 during onCreate.
                rlDiy.post(new Runnable() {
                    @Override
                    public void run() {
                        setupCanvas();
                    }
                });
            } else if (imgFrom == IMG_FROM_EMOJI) {
                // For the emoji source the bitmap arrives asynchronously; originalBitmap is set in
                // the callback, and setupCanvas, posted afterwards, does not decode it again
                // because imgFrom is not one of the file sources.
                ImageLoader.loadBitmap(this, imagePath, new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                        originalBitmap = resource;

                        rlDiy.post(new Runnable() {
                            @Override
                            public void run() {
                                setupCanvas();
                            }
                        });
                    }
                });
            }
        }

        // A one-span grid laid out horizontally gives each color strip a single scrolling row.
        rvTextColor.setLayoutManager(new GridLayoutManager(this, 1, LinearLayoutManager.HORIZONTAL, false));
        rvTextBgColor.setLayoutManager(new GridLayoutManager(this, 1, LinearLayoutManager.HORIZONTAL, false));

        textColorList = new ArrayList<>();
        bgColorList = new ArrayList<>();

        // The loop variable holds a drawable id from textColorIcons, not a color value.
        for (int color : textColorIcons) {
            textColorList.add(color);
        }

        for (int icon : bgIcons) {
            bgColorList.add(icon);
        }

        textColorAdapter = new TextColorAdapter(textColorList);
        rvTextColor.setAdapter(textColorAdapter);

        textBgColorAdapter = new TextBgColorAdapter(bgColorList);
        rvTextBgColor.setAdapter(textBgColorAdapter);

        textColorAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions 5 and above require login. The dialog sends the user to LoginActivity
                // with permissionRequestCode, and onActivityResult then redraws the strip so the
                // lock icons match the new login state.
                if (position >= 5 && !com.torrazo.emojikingdom.util.AppPrefs.isLogin()) {
                    if (loginDialog == null) {
                        loginDialog = new ConfirmDialog(DiyMakingFromPicActivity.this, new ConfirmDialog.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                Intent intent = new Intent(DiyMakingFromPicActivity.this, LoginActivity.class);
                                startActivityForResult(intent, permissionRequestCode);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                        loginDialog.setContent("您需要登录才能使用该功能");
                        loginDialog.setOkText("去登录");
                        loginDialog.setCancelText("算了");
                    }
                    loginDialog.show();
                    return;
                }

                // Clicks change nothing, not even the highlight, unless the currently selected
                // object is a TextObject.
                EditableObject editableObject = operateView == null ? null : operateView.getSelected();
                if (editableObject != null) {
                    if (editableObject instanceof TextObject) {
                        textColorAdapter.setSelectedIndex(position);
                        textColorAdapter.notifyDataSetChanged();

                        TextObject textObject = (TextObject) editableObject;
                        textObject.setTextColor(textColors[position]);
                        // Positions 5 to 7 also get a color pair of white and the chosen color.
                        // For example, position 6 sets fill textColors[6], the pair (WHITE,
                        // textColors[6]) and stroke BLACK from textStrokeColors[6].
                        if (position >= 5 && position <= 7) {
                            textObject.setColorPair(Color.WHITE, textColors[position]);
                        }
                        textObject.setStrokeColor(textStrokeColors[position]);
                        // refresh() follows every property change and comes before invalidate(),
                        // so the object is updated before operateView redraws it.
                        textObject.refresh();
                        operateView.invalidate();
                    }
                }
            }
        });

        textBgColorAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                EditableObject editableObject = operateView == null ? null : operateView.getSelected();
                if (editableObject != null) {
                    if (editableObject instanceof TextObject) {
                        textBgColorAdapter.setSelectedIndex(position);
                        textBgColorAdapter.notifyDataSetChanged();

                        TextObject textObject = (TextObject) editableObject;
                        // The clicked position maps straight into textBgColors; position 0 is
                        // Color.TRANSPARENT.
                        textObject.setBgColor(textBgColors[position]);
                        textObject.refresh();
                        operateView.invalidate();
                    }
                }
            }
        });

    }

    private void setupCanvas() {
        if (imgFrom == IMG_FROM_ALBUM || imgFrom == IMG_FROM_EMOJI_PATH || imgFrom == IMG_FROM_BIAOQINGDI) {
            // File sources are decoded with sampling toward the container size minus 10dp on each
            // axis. The emoji source skips this and keeps the bitmap set by the Glide callback.
            originalBitmap = BitmapScaler.decodeSampledBitmap(imagePath, rlDiy.getWidth() - DensityUtils.dp2px(this, 10.0f), rlDiy.getHeight() - DensityUtils.dp2px(this, 10.0f));
        }
        if (originalBitmap != null) {
            // Only images with both sides under 150 px are enlarged. For example, a 100x80 image
            // is passed to scaleBitmap with 150x150, while a 100x200 image is kept because its
            // height is not under 150.
            if (originalBitmap.getWidth() < 150 && originalBitmap.getHeight() < 150) {
                originalBitmap = BitmapScaler.scaleBitmap(originalBitmap, 150, 150);
            }
            // The fitted size becomes operateView's layout size and, through bitmapWidth and
            // bitmapHeight, the reference for placing new objects.
            displayBitmap = BitmapScaler.scaleBitmap(originalBitmap, rlDiy.getWidth() - DensityUtils.dp2px(this, 10.0f), rlDiy.getHeight() - DensityUtils.dp2px(this, 10.0f));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(displayBitmap.getWidth(), displayBitmap.getHeight());

            // For a GIF, the animated source is shown by an ImageView added first, so it lies
            // beneath. The OperateView gets no bitmap, and at export saveGif draws the captured
            // overlay onto each frame.
            if (isGif) {
                ImageView imageView = new ImageView(this);
                imageView.setLayoutParams(new RelativeLayout.LayoutParams(displayBitmap.getWidth(), displayBitmap.getHeight()));
                imageView.setBackgroundResource(R.drawable.bg_border);
                rlDiy.addView(imageView);
                ImageLoader.loadSourceImageDefault(this, imageView, imagePath);
                operateView = new OperateView(this, null);
            } else {
                operateView = new OperateView(this, displayBitmap);
            }

            operateView.setLayoutParams(params);
            rlDiy.addView(operateView);
            operateView.setMultiAdd(true);
            operateView.setOnListener(new OperateView.OnOperateListener() {
                private Handler handler = new Handler();

                @Override
                public void onTextSelected(TextObject textObject) {
                }

                @SuppressLint("NewApi")
                @Override
                public void onEditText(final TextObject textObject) {
                    // The edit dialog is prefilled with the current text; only the positive button
                    // writes the field's content back to the object and redraws.
                    final EditText editText = new EditText(DiyMakingFromPicActivity.this);
                    if (!TextUtils.isEmpty(textObject.getText())) {
                        editText.setText(textObject.getText());
                    }

                    AlertDialog textDialog = new AlertDialog.Builder(DiyMakingFromPicActivity.this)
                            .setView(editText)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String text = editText.getText().toString();
                                    textObject.setText(text);
                                    textObject.refresh();
                                    operateView.invalidate();
                                }
                            })
                            .setNegativeButton("取消", null)
                            .create();

                    textDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            // Waits 300 ms after the dialog shows, then focuses the field, puts
                            // the cursor after the last character and toggles the soft keyboard.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    editText.requestFocus();
                                    editText.setSelection(editText.getText().length());

                                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                                }
                            }, 300);
                        }
                    });
                    textDialog.show();
                }

                @Override
                public void onSelectionCleared() {
                    // The color tabs only act on a selected text, so clearing the selection also
                    // closes both tabs and hides the panel.
                    tab1.setSelected(false);
                    tab2.setSelected(false);
                    llColor.setVisibility(View.INVISIBLE);
                }
            });

            // These stay 0 until setupCanvas has run; addTextObject and the sticker placement read
            // them.
            bitmapWidth = displayBitmap.getWidth();
            bitmapHeight = displayBitmap.getHeight();

            pullIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_et_pull);
            deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_et_delete);
            rotateIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_rotate);
            flipIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_flip);

        }
    }

    private int bitmapWidth;
    private int bitmapHeight;

    @OnClick(R.id.tab3)
    void addText() {
        // Adds an empty text box and closes any open color panel.
        addTextObject("");
        tab1.setSelected(false);
        tab2.setSelected(false);
        llColor.setVisibility(View.INVISIBLE);
    }

    @OnClick(R.id.tab4)
    void addSticker() {
        tab1.setSelected(false);
        tab2.setSelected(false);
        llColor.setVisibility(View.INVISIBLE);

        if (stickerDialog == null) {
            stickerDialog = new StickerDialog(this, new StickerDialog.StickerSelectListener() {
                @Override
                public void onStickerSelected(Bitmap stickerBitmap, String stickerName, boolean locked) {
                    // Locked stickers need the good-comment flag from the config AppPrefs. The
                    // confirm button opens the app market and, 10,000 ms later, sets that flag and
                    // refreshes the dialog's stickers.
                    if (locked && !AppPrefs.isGoodComment()) {
                        if (ratingDialog == null) {
                            ratingDialog = new ConfirmDialog(DiyMakingFromPicActivity.this, new ConfirmDialog.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    ScreenUtils.goToMarket(DiyMakingFromPicActivity.this);
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            AppPrefs.setGoodComment(true);
                                            stickerDialog.refreshStickers();
                                        }
                                    }, 10000L);
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                            ratingDialog.setOkText("去好评");
                            ratingDialog.setCancelText("算了");
                            ratingDialog.setContent("去应用市场五星好评就能解锁全部贴纸，还不赶快行动！");
                        }
                        ratingDialog.show();
                    } else {
                        // Stickers are centred on the displayed bitmap; for example, a 600x400
                        // display gives centre (300, 200).
                        int centreHeight = bitmapHeight / 2;
                        int centreWidth = bitmapWidth / 2;

                        EditableObject sticker = new EditableObject(stickerBitmap, centreWidth, centreHeight, rotateIcon, deleteIcon);
                        sticker.setFlipIcon(flipIcon);
                        sticker.setName(stickerName);
                        operateView.addItem(sticker);

                        // The dialog closes only after an unlocked sticker is added; a locked pick
                        // leaves it open behind the rating prompt.
                        stickerDialog.dismiss();
                    }
                }
            });
        }
        stickerDialog.show();
    }


    /**
     * 设置文字背景
     */
    @OnClick(R.id.tab1)
    void setTextBg() {

        // Without a selected TextObject only a toast is shown. With one, a second click on an open
        // tab closes the panel. Otherwise the background strip highlights the entry equal to the
        // object's current background color; if none matches, the previous index stays.
        TextObject textObject = null;
        EditableObject editableObject = operateView == null ? null : operateView.getSelected();
        if (editableObject != null && editableObject instanceof TextObject) {
            textObject = (TextObject) editableObject;
        } else {
            // 添加提示
            ToastUtil.show(DiyMakingFromPicActivity.this, "请先选择要编辑的文本框");
            return;
        }

        if (tab1.isSelected()) {
            tab1.setSelected(false);
            llColor.setVisibility(View.INVISIBLE);
        } else {
            if (textObject != null) {
                for (int i = 0; i < textBgColors.length; i++) {
                    if (textObject.getBgColor() == textBgColors[i]) {
                        textBgColorAdapter.setSelectedIndex(i);
                        textBgColorAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
            tab1.setSelected(true);
            tab2.setSelected(false);
            llColor.setVisibility(View.VISIBLE);
            // Both strips share llColor, so opening one hides the other and the bold button.
            ivBold.setVisibility(View.INVISIBLE);
            rvTextColor.setVisibility(View.INVISIBLE);
            rvTextBgColor.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置文字色
     */
    @OnClick(R.id.tab2)
    void setTextColor() {

        TextObject textObject = null;
        EditableObject editableObject = operateView == null ? null : operateView.getSelected();
        if (editableObject != null && editableObject instanceof TextObject) {
            textObject = (TextObject) editableObject;
        } else {
            // 添加提示
            ToastUtil.show(DiyMakingFromPicActivity.this, "请先选择要编辑的文本框");
            return;
        }

        if (tab2.isSelected()) {
            tab2.setSelected(false);
            llColor.setVisibility(View.INVISIBLE);
        } else {
            if (textObject != null) {
                for (int i = 0; i < textColors.length; i++) {
                    if (textObject.getTextColor() == textColors[i]) {
                        textColorAdapter.setSelectedIndex(i);
                        textColorAdapter.notifyDataSetChanged();
                        break;
                    }
                }

                // The bold button's state is copied from the text when the panel opens, because
                // setTextBold toggles based on that state.
                if (textObject.isBold()) {
                    ivBold.setSelected(true);
                } else {
                    ivBold.setSelected(false);
                }
            }

            tab2.setSelected(true);
            tab1.setSelected(false);
            llColor.setVisibility(View.VISIBLE);
            ivBold.setVisibility(View.VISIBLE);
            rvTextColor.setVisibility(View.VISIBLE);
            rvTextBgColor.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 字体加粗
     */
    @OnClick(R.id.ivBold)
    void setTextBold() {
        // Toggles bold from ivBold's selected state rather than the object's, and applies the new
        // state to both.
        EditableObject editableObject = operateView.getSelected();
        if (editableObject != null) {
            if (editableObject instanceof TextObject) {
                TextObject textObject = (TextObject) editableObject;
                if (ivBold.isSelected()) {
                    ivBold.setSelected(false);
                    textObject.setBold(false);
                } else {
                    ivBold.setSelected(true);
                    textObject.setBold(true);
                }
                textObject.refresh();
                operateView.invalidate();
            }
        }
    }

    /**
     * 添加文本
     *
     * @param text
     */
    private void addTextObject(String text) {
        if (operateView != null) {
            // New text starts at 2/6 of the bitmap's height and width. For example, with a 600x400
            // display, beginX is 200 and beginY is (int)133.33, which is 133. The next two
            // arguments are then 400 and 267.
            int beginY = (int) (bitmapHeight * 2.0f / 6.0f);
            int beginX = (int) (bitmapWidth * 2.0f / 6.0f);

            TextObject to = new TextObject(this, text, beginX, beginY,
                    bitmapWidth - beginX, bitmapHeight - beginY,
                    pullIcon, deleteIcon);
            // The new text box starts selected, so the color tabs can act on it right away.
            to.setSelected(true);

            operateView.addItem(to);
        }
    }

    private void startSave() {
        // Before setupCanvas has run there is nothing to capture, so preview does nothing.
        if (operateView == null) {
            return;
        }
        tab2.setSelected(false);
        tab1.setSelected(false);
        llColor.setVisibility(View.INVISIBLE);

        // For the emoji source, a GIF path goes through GifTask, which has Glide resolve it to a
        // local file first, because SaveTask decodes GIF frames with a FileInputStream. Every
        // other case passes imagePath to SaveTask directly.
        if (imgFrom == IMG_FROM_EMOJI && isGif) {
            gifTask = new GifTask();
            gifTask.execute(imagePath);
        } else {
            saveTask = new SaveTask();
            saveTask.execute(imagePath);
        }
    }

    class SaveTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialogManager.getInstance().showCancelable(DiyMakingFromPicActivity.this, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling the loading dialog cancels the task; a cancelled AsyncTask gets
                    // onCancelled instead of onPostExecute, so no result screen opens.
                    cancel(true);
                }
            });
            // Runs on the UI thread before the capture, so the objects are drawn in their
            // unselected state.
            operateView.clearSelection();
        }

        @Override
        protected String doInBackground(String... params) {
            exportBitmap = getBitmapByView(operateView);
            if (exportBitmap != null) {
                if (isGif) {
                    try {
                        if (params[0] != null) {
                            // Frames are decoded again only when the path differs from the last
                            // one or nothing is cached; a second preview of the same GIF reuses
                            // gifFrames.
                            if (!TextUtils.equals(params[0], lastGifPath) || gifFrames == null) {
                                gifFrames = GifDecoder.decode(new FileInputStream(params[0]));
                                lastGifPath = params[0];
                            }
                            if (gifFrames != null && gifFrames.length > 0) {
                                // Output names are the current millisecond time under TEMP_DIR
                                // with the matching extension.
                                return saveGif(gifFrames, exportBitmap, StoragePaths.TEMP_DIR + System.currentTimeMillis() + ".gif");
                            }
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A .png source keeps the .png extension; everything else is named .jpeg.
                    String extension = ".jpeg";
                    if (imagePath != null) {
                        if (imagePath.toLowerCase().endsWith(".png")) {
                            extension = ".png";
                        }
                    }
                    String destPath = StoragePaths.TEMP_DIR + System.currentTimeMillis() + extension;
                    if (FileUtils.saveBitmap(exportBitmap, destPath)) {
                        return destPath;
                    }
                }
            }
            // Every failure path ends here with null, which onPostExecute reports with a toast.
            return null;
        }

        @Override
        protected void onPostExecute(String path) {
            if (!TextUtils.isEmpty(path)) {
                savedImagePath = path;

                Intent intent = new Intent(DiyMakingFromPicActivity.this, DiySendAndSaveActivity.class);
                intent.putExtra(DiySendAndSaveActivity.IMG_PATH, savedImagePath);
                // The screen type depends on the source. imgFrom is sent along and used as the
                // request code, and onActivityResult closes this screen when that screen returns
                // RESULT_OK for codes 2, 3 or 4.
                if (imgFrom == IMG_FROM_BIAOQINGDI) {
                    intent.putExtra(DiySendAndSaveActivity.TYPE, DiySendAndSaveActivity.TYPE_DIY_BIAOQINGDI);
                } else {
                    intent.putExtra(DiySendAndSaveActivity.TYPE, DiySendAndSaveActivity.TYPE_DIY_MODIFY);
                }
                intent.putExtra(DiyMakingFromPicActivity.IMG_FROM, imgFrom);
                startActivityForResult(intent, imgFrom);

                // 统计使用的贴纸名称
                List<EditableObject> imageObjects = operateView.getImageObjects();
                for (int i = 0; i < imageObjects.size(); i++) {
                    EditableObject imageObject = imageObjects.get(i);
                    String name = imageObject.getName();
                    if (!TextUtils.isEmpty(name)) {
                        StatisticsUtil.recordStatistic(AnalyticsEvents.FACE_STICKER_SAVE, name);
                    }
                }
            } else {
                ToastUtil.show(DiyMakingFromPicActivity.this, "生成图片失败");
            }

            // The loading dialog is dismissed on both the success and the failure path.
            LoadingDialogManager.getInstance().dismiss();
        }
    }

    /**
     * Draws the view into an ARGB_8888 bitmap of the view's size, with anti-aliasing and bitmap
     * filtering. A still image is rescaled to originalBitmap's size, or to 300x300 if it is null,
     * so the export uses the source's resolution rather than the screen's. A GIF overlay keeps the
     * view size because combineBitmap scales it onto each frame.
     */
    public Bitmap getBitmapByView(View view) {
        Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        view.draw(canvas);

        if (!isGif) {
            if (originalBitmap == null) {
                bmp = BitmapScaler.scaleBitmap(bmp, 300, 300);
            } else {
                bmp = BitmapScaler.scaleBitmap(bmp, originalBitmap.getWidth(), originalBitmap.getHeight());
            }
        }
        return bmp;
    }

    class TextColorAdapter extends BaseQuickAdapter<Integer> {

        /**
         * Starts at 0, so the first entry is highlighted until a click or the open tab sets
         * another index.
         */
        private int selectedIndex = 0;

        public TextColorAdapter(List<Integer> data) {
            super(R.layout.list_item_diy_color_lock, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Integer item) {
            bindColor(helper, item);
        }

        protected void bindColor(BaseViewHolder helper, Integer item) {
            ImageView ivColor = (ImageView) helper.getView(R.id.ivColor);
            ImageView ivLock = (ImageView) helper.getView(R.id.ivLock);

            ivColor.setImageResource(item);
            // The cell is highlighted when its drawable id is the one stored at selectedIndex.
            if (textColorList.get(selectedIndex) == item) {
                ivColor.setBackgroundResource(R.drawable.icon_diy_color_sel);
            } else {
                ivColor.setBackgroundColor(Color.TRANSPARENT);
            }

            ivLock.setVisibility(View.INVISIBLE);
            // Scans positions 5 onward for this cell's id; a match gets the lock icon only when
            // the user is not logged in, and every other cell keeps it hidden.
            for (int i = 5; i < textColorList.size(); i++) {
                if (textColorList.get(i) == item) {
                    if (com.torrazo.emojikingdom.util.AppPrefs.isLogin()) {
                        ivLock.setVisibility(View.INVISIBLE);
                    } else {
                        ivLock.setVisibility(View.VISIBLE);
                    }
                    break;
                }
            }
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }
    }

    class TextBgColorAdapter extends BaseQuickAdapter<Integer> {

        private int selectedIndex = 0;

        public TextBgColorAdapter(List<Integer> data) {
            super(R.layout.list_item_diy_color_lock, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Integer item) {
            bindColor(helper, item);
        }

        protected void bindColor(BaseViewHolder helper, Integer item) {
            ImageView ivColor = (ImageView) helper.getView(R.id.ivColor);

            ivColor.setImageResource(item);
            if (bgColorList.get(selectedIndex) == item) {
                ivColor.setBackgroundResource(R.drawable.icon_diy_color_sel);
            } else {
                ivColor.setBackgroundColor(Color.TRANSPARENT);
            }
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }
    }

    /**
     * Encodes all frames into memory with repeat 0, which makes the GIF loop forever, then writes
     * the bytes to destPath, creating the parent folders if needed. Frames with both sides under
     * 150 px are enlarged as in setupCanvas. The composited frames are recycled in the finally
     * block, while the source frames stay in gifFrames for reuse.
     */
    private String saveGif(GifData.GifFrame[] gifFrames, Bitmap bitmap, String destPath) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        com.bumptech.glide.gifencoder.AnimatedGifEncoder gifEncoder = new com.bumptech.glide.gifencoder.AnimatedGifEncoder();
        gifEncoder.start(outputStream);
        gifEncoder.setRepeat(0);

        int count = gifFrames.length;
        Bitmap scaledGifFrame;
        GifData.GifFrame gifFrame;
        Bitmap finalBitmap;
        List<Bitmap> finalBitmapList = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            gifFrame = gifFrames[i];

            scaledGifFrame = gifFrame.image;
            if (scaledGifFrame != null && scaledGifFrame.getWidth() < 150 && scaledGifFrame.getHeight() < 150) {
                scaledGifFrame = BitmapScaler.scaleBitmap(scaledGifFrame, 150, 150);
            }
            // The delay is set before addFrame so that it applies to this frame.
            gifEncoder.setDelay(gifFrame.delay);
            finalBitmap = combineBitmap(scaledGifFrame, bitmap);
            finalBitmapList.add(finalBitmap);
            gifEncoder.addFrame(finalBitmap);
        }
        gifEncoder.finish();

        File destFile = new File(destPath);
        if (!destFile.getParentFile().exists()) {
            destFile.getParentFile().mkdirs();
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(destPath);
            outputStream.writeTo(fileOutputStream);
            outputStream.flush();
            fileOutputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                outputStream.close();
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            for (Bitmap frameBitmap : finalBitmapList) {
                frameBitmap.recycle();
            }
        }
        return destPath;
    }


    /**
     * Returns a mutable copy of the background, cleared to white and drawn over with the
     * background again, so transparent frame pixels turn white. The foreground is then scaled on
     * each axis to cover it exactly. For example, a 600x400 overlay on a 300x300 frame is scaled
     * by 0.5 and 0.75.
     */
    public Bitmap combineBitmap(Bitmap background, Bitmap foreground) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        Bitmap newmap = background.copy(background.getConfig(), true);
        Canvas canvas = new Canvas(newmap);
        canvas.drawColor(Color.WHITE);

        canvas.drawBitmap(background, 0, 0, null);
        Matrix matrix = new Matrix();
        matrix.postScale(background.getWidth() * 1.0f / foreground.getWidth(), background.getHeight() * 1.0f / foreground.getHeight());
        canvas.drawBitmap(foreground, matrix, null);
        return newmap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only codes 2, 3 and 4 with RESULT_OK close this screen. permissionRequestCode marks the
        // return from LoginActivity and only redraws the text colors so the locks update.
        if ((requestCode == IMG_FROM_EMOJI || requestCode == IMG_FROM_EMOJI_PATH || requestCode == IMG_FROM_BIAOQINGDI) &&
                resultCode == RESULT_OK) {
            finish();
        } else if (requestCode == permissionRequestCode) {
            if (textColorAdapter != null) {
                textColorAdapter.notifyDataSetChanged();
            }
        }
    }

    public class GifTask extends AsyncTask<String, Void, File> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            LoadingDialogManager.getInstance().showCancelable(DiyMakingFromPicActivity.this, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }

        @Override
        protected File doInBackground(String... params) {
            return downloadGif(params);
        }

        @Override
        protected void onPostExecute(File file) {
            onGifReady(file);
        }

        /**
         * Returns the cached file when the same path was already resolved. Otherwise Glide's
         * downloadOnly with Integer.MIN_VALUE for both sizes fetches the original, and get()
         * blocks, which is acceptable here on the background thread. Any exception yields null.
         */
        protected File downloadGif(String... params) {
            File tempFile = null;

            if (params[0] != null &&
                    TextUtils.equals(params[0], cachedGifUrl) &&
                    cachedGifFile != null) {
                return cachedGifFile;
            } else {
                cachedGifUrl = params[0];
                try {
                    cachedGifFile = Glide.with(DiyMakingFromPicActivity.this).load(cachedGifUrl).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                    return cachedGifFile;
                } catch (Exception ignored) {
                }
            }
            return tempFile;
        }

        protected void onGifReady(File file) {
            // Its own dialog is dismissed first because SaveTask shows a new one.
            LoadingDialogManager.getInstance().dismiss();
            if (file != null) {
                saveTask = new SaveTask();
                saveTask.execute(file.getAbsolutePath());
            } else {
                ToastUtil.show(DiyMakingFromPicActivity.this, "生成图片失败");
            }
        }
    }

    @Override
    protected void onPermissionsGranted(int requestCode, String[] perms) {
        super.onPermissionsGranted(requestCode, perms);
        if (requestCode == permissionRequestCode) {
            // Only the storage request made by clickRight starts a save here.
            startSave();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // For the emoji source, originalBitmap is the resource handed over by Glide's callback, so
        // it is not recycled here.
        if (imgFrom != IMG_FROM_EMOJI && originalBitmap != null) {
            originalBitmap.recycle();
        }
        if (displayBitmap != null) {
            displayBitmap.recycle();
        }
        // While a SaveTask is still running it may be using exportBitmap and the cached frames, so
        // those are left unrecycled; both tasks are then cancelled.
        boolean saving = saveTask != null && saveTask.getStatus() != AsyncTask.Status.FINISHED;
        if (!saving && exportBitmap != null) {
            exportBitmap.recycle();
        }
        if (!saving && gifFrames != null) {
            for (GifData.GifFrame gifFrame : gifFrames) {
                if (gifFrame.image != null) {
                    gifFrame.image.recycle();
                }
            }
        }
        if (gifTask != null) {
            gifTask.cancel(true);
        }
        if (saveTask != null) {
            saveTask.cancel(true);
        }
        LoadingDialogManager.getInstance().dismiss();
    }
}
