/*
 * A bottom-sheet dialog of actions on a web image given by setImageUrl: share to QQ or WeChat,
 * open the image in the picture editor, or save it. Base64 data URIs are decoded and written
 * synchronously to a timestamped file named by imagePath. For sharing, other URLs are downloaded
 * in the background by DownloadShareTask; the editor receives them as the URL itself. The share
 * and edit actions dismiss the dialog at once, even while a download is still running.
 */
package com.torrazo.emojikingdom.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.wechat.friends.Wechat;

import com.bumptech.glide.Glide;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.activity.DiyMakingFromPicActivity;
import com.torrazo.emojikingdom.config.StoragePaths;
import com.torrazo.emojikingdom.task.ShareImageTask;
import com.torrazo.emojikingdom.permission.PermissionUtil;
import com.torrazo.emojikingdom.util.BitmapUtils;
import com.torrazo.emojikingdom.util.FileUtils;
import com.torrazo.emojikingdom.util.ShareUtil;
import com.torrazo.emojikingdom.util.ToastUtil;

import java.io.File;
import java.io.IOException;

public class WebImageDialog extends Dialog {
    private Activity activity;
    /**
     * Null until setImageUrl is called; each action checks for null or empty and in that case only
     * dismisses.
     */
    private String imageUrl;
    @BindView(R.id.tvSave)
    TextView tvSave;

    public static int TYPE_SAVE = 11;
    public static int TYPE_SHARE = 12;

    public static int TYPE_PREVIEW = 1;
    public static int TYPE_EMOJI = 2;
    public static int TYPE_OTHER = 3;

    @OnClick(R.id.tvQQ)
    void shareToQQ() {
        // A data URI is written to a temp file before sharing. If decoding, naming or saving
        // fails, nothing is shared, but the dialog still closes.
        if (!TextUtils.isEmpty(imageUrl)) {
            if (imageUrl.startsWith("data:image/")) {
                Bitmap bitmap = BitmapUtils.decodeBase64Bitmap(imageUrl);
                String strPath = imagePath(StoragePaths.TEMP_DIR);
                if (bitmap != null && strPath != null && FileUtils.saveBitmap(bitmap, strPath)) {
                    ShareUtil.shareImageToQq(activity, strPath, false);
                }
            } else {
                // Other URLs are fetched asynchronously. The task keeps its own activity
                // reference, so the share runs after this dialog has been dismissed.
                new DownloadShareTask(activity, new ShareImageTask.ShareCallback() {
                    @Override
                    public void onShared(Activity activity, String filePath) {
                        ShareUtil.shareImageToQq(activity, filePath, false);
                    }
                }).execute(imageUrl);
            }

        }
        dismiss();
    }

    @OnClick(R.id.tvWechat)
    void shareToWechat() {
        if (!TextUtils.isEmpty(imageUrl)) {
            if (imageUrl.startsWith("data:image/")) {
                Bitmap bitmap = BitmapUtils.decodeBase64Bitmap(imageUrl);
                String strPath = imagePath(StoragePaths.TEMP_DIR);
                if (bitmap != null && strPath != null && FileUtils.saveBitmap(bitmap, strPath)) {
                    // Data URIs go through shareImageFileToWechat with the activity, while
                    // downloaded files below use shareImageFile with only the platform name and
                    // the path.
                    ShareUtil.shareImageFileToWechat(activity, Wechat.NAME, strPath, true);
                }
            } else {
                new DownloadShareTask(activity, new ShareImageTask.ShareCallback() {
                    @Override
                    public void onShared(Activity activity, String filePath) {
                        ShareUtil.shareImageFile(Wechat.NAME, filePath);
                    }
                }).execute(imageUrl);
            }
        }
        dismiss();
    }

    @OnClick(R.id.tvToGaitu)
    void goToGaitu() {
        if (!TextUtils.isEmpty(imageUrl)) {
            // The editor receives a local file path flagged IMG_FROM_EMOJI_PATH for a data URI, or
            // the original URL flagged IMG_FROM_EMOJI for anything else.
            if (imageUrl.startsWith("data:image/")) {
                Bitmap bitmap = BitmapUtils.decodeBase64Bitmap(imageUrl);
                String strPath = imagePath(StoragePaths.TEMP_DIR);
                if (bitmap != null && strPath != null && FileUtils.saveBitmap(bitmap, strPath)) {
                    Intent intent = new Intent(activity, DiyMakingFromPicActivity.class);
                    intent.putExtra(DiyMakingFromPicActivity.IMG_FROM, DiyMakingFromPicActivity.IMG_FROM_EMOJI_PATH);
                    intent.putExtra(DiyMakingFromPicActivity.IMG_URL_OR_PATH, strPath);
                    activity.startActivity(intent);
                }
            } else {
                Intent intent = new Intent(activity, DiyMakingFromPicActivity.class);
                intent.putExtra(DiyMakingFromPicActivity.IMG_FROM, DiyMakingFromPicActivity.IMG_FROM_EMOJI);
                intent.putExtra(DiyMakingFromPicActivity.IMG_URL_OR_PATH, imageUrl);
                activity.startActivity(intent);
            }
        }
        dismiss();
    }

    @OnClick(R.id.tvSave)
    void goToSave() {
        // Saves only when requestPermission returns true for the storage permission (request code
        // 10); otherwise nothing is saved here and the dialog stays open.
        if (PermissionUtil.requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 10)) {
            saveImage();
        }
    }

    /**
     * Writes into ROOT_DIR rather than the temp directory and passes the saved path to
     * FileUtils.scanMediaFile. Non-data URLs and undecodable data are skipped with no toast, and
     * the dialog closes in every case.
     */
    public void saveImage(){
        if (!TextUtils.isEmpty(imageUrl)) {
            if (imageUrl.startsWith("data:image/")) {
                Bitmap bitmap = BitmapUtils.decodeBase64Bitmap(imageUrl);
                String strPath = imagePath(StoragePaths.ROOT_DIR);
                if (bitmap != null) {
                    boolean result = strPath != null && FileUtils.saveBitmap(bitmap, strPath);
                    if (result) {
                        ToastUtil.show(activity, "已保存到相册");
                        FileUtils.scanMediaFile(strPath);
                    } else {
                        ToastUtil.show(activity, "保存失败");
                    }
                }
            }
        }
        dismiss();
    }

    /**
     * Builds dir + timestamp + "." + the MIME subtype taken from the data URI. For example,
     * "data:image/png;base64,..." gives ".../1700000000000.png". The subtype ends at the first
     * ";" or ","; if neither follows the "/", null is returned.
     */
    private String imagePath(String dir) {
        String prefix = dir + System.currentTimeMillis();
        // For a data URI the first slash is the one after "image", so the subtype starts right
        // after it.
        int slash = imageUrl.indexOf("/");
        int end = imageUrl.indexOf(";");
        int comma = imageUrl.indexOf(",");
        // Whichever of ";" and "," comes first ends the subtype; "data:image/gif,..." has no ";"
        // before the comma and yields "gif".
        if (end < 0 || (comma >= 0 && comma < end)) {
            end = comma;
        }
        if (end <= slash) {
            return null;
        }
        String strPath = prefix + "." + imageUrl.substring(slash + 1, end);
        // The name is accepted only if the file stays in the same directory as the prefix. For the
        // subtype "../x", the path becomes dir + timestamp + ".../x", whose parent is a directory
        // named after the timestamp, so null is returned; an IOException also gives null.
        try {
            File base = new File(prefix).getAbsoluteFile().getParentFile();
            File parent = new File(strPath).getCanonicalFile().getParentFile();
            if (base != null && parent != null && parent.equals(base.getCanonicalFile())) {
                return strPath;
            }
        } catch (IOException e) {
        }
        return null;
    }

    @OnClick(R.id.rlOuter)
    void clickOutter() {
        dismiss();
    }

    /**
     * The empty handler makes the panel clickable, so taps inside it are consumed here and do not
     * reach the outer area's dismiss.
     */
    @OnClick(R.id.llDialog)
    void clickDialog() {

    }

    public WebImageDialog(Activity activity) {
        super(activity, R.style.DialogStyleBottom);
        this.activity = activity;
        setContentView(R.layout.dialog_web_image);
        ButterKnife.bind(this);
    }

    /**
     * Must be called with a non-null URL before any action. The save label is shown only for data
     * URIs because saveImage handles nothing else.
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        if (imageUrl.startsWith("data:image/"))
            tvSave.setVisibility(View.VISIBLE);
        else
            tvSave.setVisibility(View.GONE);
    }

    /**
     * Downloads one URL through Glide off the main thread and copies the result to a fresh
     * timestamped file in TEMP_DIR. It then passes that file's path to the callback from
     * onPostExecute on the main thread.
     */
    public class DownloadShareTask extends AsyncTask<String, Void, File> {
        private ShareImageTask.ShareCallback callback;
        private final Activity activity;
        private String url;

        public DownloadShareTask(Activity activity, ShareImageTask.ShareCallback callback) {
            this.activity = activity;
            this.callback = callback;
        }

        /**
         * 下载文件
         */
        @Override
        protected File doInBackground(String... params) {
            url = params[0];
            File result = null;
            try {
                // get() blocks the background thread until the download completes; any exception
                // leaves the result null.
                result = Glide.with(activity).load(url).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(File file) {
            shareFile(file);
        }

        /**
         * 分享文件
         */
        protected void shareFile(File file) {
            // The copy is named only by the timestamp and has no extension. A null download or a
            // failed copy shows a share-failure toast instead of calling the callback.
            File target = new File(StoragePaths.TEMP_DIR + System.currentTimeMillis());
            if (file != null && FileUtils.copyFile(file, target, true)) {
                if (callback != null) {
                    callback.onShared(activity, target.getAbsolutePath());
                }
            } else {
                ToastUtil.show(activity, "分享失败");
            }
        }
    }
}
