/*
 * Shows a finished DIY or GIF image from the path passed in the Intent and offers saving, four
 * share targets and a jump back to the DIY tab. The path read in onCreate feeds both save and
 * every share call. save copies the file once into StoragePaths.DIY_DIR and remembers the copy in
 * savedPath. Saving waits for the storage permission, which is either already granted or arrives
 * through onPermissionsGranted with request code 9.
 */
package com.torrazo.emojikingdom.gif_maker;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.tencent.tauth.Tencent;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.activity.HomeActivity;
import com.torrazo.emojikingdom.base.BaseActivity;
import com.torrazo.emojikingdom.config.StoragePaths;
import com.torrazo.emojikingdom.permission.PermissionUtil;
import com.torrazo.emojikingdom.util.AppPrefs;
import com.torrazo.emojikingdom.util.FileUtils;
import com.torrazo.emojikingdom.util.ImageLoader;
import com.torrazo.emojikingdom.util.ShareUtil;
import com.torrazo.emojikingdom.util.ToastUtil;

import java.io.File;

/**
 * 制作结果页：预览生成的图片（GIF会动），保存到自制表情文件夹，分享到QQ、QQ空间、微信、朋友圈，或回到自制。
 * 保存或分享过一次后结果为 RESULT_OK，为结果打开本页的编辑页据此关闭。
 */
public class DiySendAndSaveActivity extends BaseActivity implements View.OnClickListener {
    public static final String IMG_PATH = "img_path";
    public static final String TYPE = "type";

    public static final int TYPE_DIY_MODIFY = 1;      // 改图
    public static final int TYPE_DIY_BIAOQINGDI = 2;  // 表情底
    public static final int TYPE_DIY_FUNNY = 3;       // 搞怪实验室
    public static final int TYPE_DIY_QR_CODE = 4;     // 二维码
    public static final int TYPE_GIF_MAKER = 5;       // GIF制作

    private String imgPath;           // 生成的图片路径
    private String savedPath;         // 保存到自制表情文件夹后的路径

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diy_send_and_save);

        imgPath = getIntent().getStringExtra(IMG_PATH);
        // A missing type falls back to TYPE_DIY_MODIFY, so the plain DIY title is shown.
        int type = getIntent().getIntExtra(TYPE, TYPE_DIY_MODIFY);

        TextView tvTitle = (TextView) findViewById(R.id.tv_headTitle);
        // Only the GIF maker and funny-lab types get their own titles, and types 1, 2 and 4 share
        // R.string.diy.
        if (type == TYPE_GIF_MAKER) {
            tvTitle.setText(R.string.gif_make);
        } else if (type == TYPE_DIY_FUNNY) {
            tvTitle.setText(R.string.gaoguaishiyanshi);
        } else {
            tvTitle.setText(R.string.diy);
        }
        ImageLoader.loadSourceImageDefault(this, (ImageView) findViewById(R.id.ivImage), imgPath);

        int[] ids = {R.id.iv_headLeft, R.id.tvSave, R.id.tvQQ, R.id.tvQzone, R.id.tvWechat,
                R.id.tvWechatMoments, R.id.tvBackToDiy};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_headLeft) {
            finish();
        } else if (id == R.id.tvSave) {
            // Request code 9 is matched in onPermissionsGranted, which saves after the dialog.
            if (PermissionUtil.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 9)) {
                // A true return means the permission is already held, so the save runs at once.
                save();
            }
        } else if (id == R.id.tvBackToDiy) {
            Intent intent = new Intent(this, HomeActivity.class);
            // Opens HomeActivity on page 1. This page is not finished and sets no result.
            intent.putExtra(HomeActivity.DEFAULT_PAGE, 1);
            startActivity(intent);
        } else {
            if (id == R.id.tvQQ) {
                ShareUtil.shareImageToQq(this, imgPath, false);
            } else if (id == R.id.tvQzone) {
                ShareUtil.shareImageToQq(this, imgPath, true);
            } else if (id == R.id.tvWechat) {
                ShareUtil.shareImageFile(Wechat.NAME, imgPath);
            } else if (id == R.id.tvWechatMoments) {
                ShareUtil.shareImageFile(WechatMoments.NAME, imgPath);
            }
            // This branch is reached by the four share buttons and by any id not matched above.
            // The result is set as soon as the share call returns, without waiting on a share
            // callback.
            setResult(RESULT_OK);
        }
    }

    /**
     * 保存到自制表情文件夹，通知我的界面刷新并刷新相册；同一张图只复制一次。
     */
    private void save() {
        // A second save of the same image skips the copy and only repeats the toast and the
        // result.
        if (savedPath == null) {
            // The file name after the last slash is appended straight to DIY_DIR with no separator
            // added, so for imgPath "/x/tmp/a.gif" the target is DIY_DIR + "a.gif". A path with no
            // slash gives lastIndexOf -1, and then the whole path is used.
            String path = StoragePaths.DIY_DIR + imgPath.substring(imgPath.lastIndexOf("/") + 1);
            if (!FileUtils.copyFile(new File(imgPath), new File(path), true)) {
                // After a failed copy savedPath stays null, so the next tap tries again, and no
                // result is set.
                ToastUtil.show(this, "保存失败");
                return;
            }
            // savedPath is set only after a successful copy, so the refresh flag and the media
            // scan below run once per saved image.
            savedPath = path;
            AppPrefs.setRefreshCollectDiy(true);
            FileUtils.scanMediaFile(savedPath);
        }
        ToastUtil.show(this, "已保存到" + StoragePaths.DIY_DIR);
        setResult(RESULT_OK);
    }

    @Override
    protected void onPermissionsGranted(int requestCode, String[] permissions) {
        super.onPermissionsGranted(requestCode, permissions);
        if (requestCode == 9) {
            save();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every activity result to the Tencent SDK with ShareUtil.tencentListener, which
        // is how QQ and Qzone shares report back.
        Tencent.onActivityResultData(requestCode, resultCode, data, ShareUtil.tencentListener);
    }
}
