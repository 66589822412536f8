/*
 * Downloads an image through Glide in the background, copies it into the public pictures directory
 * under the URL's last path segment, and hands the copy's absolute path to ShareCallback.onShared;
 * a failed download or copy shows a toast instead.
 */
package com.torrazo.emojikingdom.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.bumptech.glide.Glide;
import com.torrazo.emojikingdom.config.StoragePaths;
import com.torrazo.emojikingdom.util.FileUtils;
import com.torrazo.emojikingdom.util.ToastUtil;

import java.io.File;

public class ShareImageTask extends AsyncTask<String, Void, File> {

  private final Activity activity;
  private String imageUrl;
  /**
   * May be null, in which case a successful copy is simply not passed on.
   */
  private ShareCallback callback;

  public ShareImageTask(final Activity activity, final ShareCallback callback) {
    this.activity = activity;
    this.callback = callback;
  }

  @Override
  protected File doInBackground(final String... sUrl) {
    return fetchFile(sUrl);
  }

  @Override
  protected void onPostExecute(final File result) {
    shareFile(result);
  }

  protected File fetchFile(final String... sUrl) {
    imageUrl = sUrl[0];
    File file = null;
    try {
      file = Glide.with(activity).load(imageUrl)
          .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
    } catch (final Exception e) {
      // a failed download leaves the file null
    }
    return file;
  }

  protected void shareFile(final File sourceFile) {
    // imageUrl was stored by fetchFile during doInBackground; AsyncTask makes that write visible
    // here on the main thread.
    final File target = new File(StoragePaths.PUBLIC_PICTURES_DIR + imageUrl.substring(imageUrl.lastIndexOf("/") + 1));
    if (sourceFile != null && FileUtils.copyFile(sourceFile, target, true)) {
      if (callback != null) callback.onShared(activity, target.getAbsolutePath());
    } else ToastUtil.showToast(activity, "分享失败");
  }

  public interface ShareCallback {
    void onShared(Activity activity, String filepath);
  }
}
