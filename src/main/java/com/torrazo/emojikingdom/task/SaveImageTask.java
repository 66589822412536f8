/*
 * Downloads an image off the main thread through Glide, then copies the cached file into the DIY
 * directory and reports the outcome in a Snackbar. The constructor disables the button and
 * onPostExecute re-enables it, so it stays off for the whole download and the constructor must run
 * on the main thread. imageUrl, stored during the background step, names the copy afterwards.
 */
package com.torrazo.emojikingdom.task;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.bumptech.glide.Glide;
import com.torrazo.emojikingdom.config.StoragePaths;
import com.torrazo.emojikingdom.util.FileUtils;

import java.io.File;

public class SaveImageTask extends AsyncTask<String, Void, File> {

  private final Context context;
  private String imageUrl;
  private View button;
  private View anchorView;

  public SaveImageTask(final Context context, final View anchorView, final View button) {
    this.context = context;
    this.button = button;
    this.anchorView = anchorView;
    this.button.setEnabled(false);
  }

  @Override
  protected File doInBackground(final String... sUrl) {
    return fetchFile(sUrl);
  }
  @Override
  protected void onPostExecute(final File result) {
    saveAndNotify(result);
  }

  protected File fetchFile(final String... sUrl) {
    imageUrl = sUrl[0];
    File file = null;
    try {
      // Integer.MIN_VALUE for both sizes asks Glide for the original size; get() blocks, which is
      // acceptable only because this runs in doInBackground.
      file = Glide.with(context).load(imageUrl).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
    } catch (final Exception e) {
      // a failed download leaves the file null
    }
    return file;
  }

  protected void saveAndNotify(final File sourceFile) {
    button.setEnabled(true);
    // Keeps the text after the last slash as the file name, e.g. ".../packs/smile.gif" gives
    // DIY_DIR + "smile.gif"; a URL with no slash keeps its whole text.
    final File target = new File(StoragePaths.DIY_DIR + imageUrl.substring(imageUrl.lastIndexOf("/") + 1));
    if (sourceFile != null && FileUtils.copyFile(sourceFile, target, true)) {
      Snackbar.make(anchorView, "已下载到相册", Snackbar.LENGTH_SHORT).setAction("去看看", new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
          final Intent intent = new Intent(Intent.ACTION_VIEW);
          intent.setDataAndType(Uri.fromFile(target), "image/*");
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          context.startActivity(intent);
        }
      }).show();
      // Asks the media scanner to index the copy so gallery apps can list it.
      FileUtils.scanMediaFile(target.getAbsolutePath());
    } else Snackbar.make(anchorView, "下载失败", Snackbar.LENGTH_SHORT).show();
  }

}
