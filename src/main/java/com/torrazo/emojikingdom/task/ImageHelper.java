/*
 * Static entry points that hand image and emoji-pack downloads to their workers.
 */
package com.torrazo.emojikingdom.task;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torrazo.emojikingdom.network.EmojiApiClient;

public class ImageHelper {
  public static void downloadImage(final Context context, final View anchorView, final View button, final String imageUrl) {
    // A new task per call, since an AsyncTask can execute only once; its constructor disables the
    // button at once.
    new SaveImageTask(context, anchorView, button).execute(imageUrl);
  }

  public static void showLabel(final Context context, View anchorView, TextView button, String groupId, String localPath){
    EmojiApiClient.downloadEmojiPack(groupId,localPath,anchorView,button);
  }

}
