/*
 * Sends images and web pages to QQ, QQ Zone, WeChat and other ShareSDK platforms. QQ shares go
 * either through one Tencent SDK instance with a shared toast listener, or through an ACTION_SEND
 * intent aimed at QQ or TIM. WeChat and other platforms go through ShareSDK, whose listeners post
 * codes 1 to 4 to shareHandler for a toast. For a remote image, the URL methods first look for a
 * local copy under the public pictures directory, named by the URL's last path segment. If there
 * is none, they pass the URL to ShareImageTask and share the path it reports.
 */
package com.torrazo.emojikingdom.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.torrazo.emojikingdom.MyApplication;
import com.torrazo.emojikingdom.config.StoragePaths;
import com.torrazo.emojikingdom.task.ShareImageTask;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class ShareUtil {

    /**
     * Created once, when the class loads, from the application object. Both QQ SDK methods use it,
     * and tencentListener is likewise one object shared by every QQ share.
     */
    public static Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", MyApplication.getInstance());
    /**
     * Each callback only shows a toast on the application context; onError shows the SDK's own
     * error message text.
     */
    public static IUiListener tencentListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            ToastUtil.show(MyApplication.getInstance(), "分享成功");
        }

        @Override
        public void onError(UiError e) {
            ToastUtil.show(MyApplication.getInstance(), e.errorMessage);
        }

        @Override
        public void onCancel() {
            ToastUtil.show(MyApplication.getInstance(), "取消分享");
        }
    };

    public static void shareImageToQq(final Activity context, String imagePath, boolean isQzone) {
        // Only the Qzone branch uses the Tencent SDK, with req_type 5 for a local image and cflag
        // 1. A plain QQ share instead sends an ACTION_SEND intent directly to the QQ app.
        if (isQzone) {
            //分享到QQ空间
            Bundle params = new Bundle();
            params.putString("imageLocalUrl", imagePath);
            params.putString("appName", "表情王国");
            params.putInt("req_type", 5);
            if (isQzone) {
                params.putInt("cflag", 1);
            }
            tencent.shareToQQ(context, params, tencentListener);
        } else {
            try {
                Uri uri = Uri.fromFile(new File(imagePath));
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.setType("image/*");
                PackageManager pm = context.getPackageManager();
                List<ResolveInfo> resInfos = pm.queryIntentActivities(shareIntent, 0);
                ComponentName componentName = null;
                // Scans the activities that accept the intent and stops at the first whose package
                // is QQ or TIM, in the order the package manager returned them. If both apps are
                // installed, whichever is listed first wins.
                for (int i = 0; i < resInfos.size(); i++) {
                    if (TextUtils.equals(resInfos.get(i).activityInfo.packageName, "com.tencent.mobileqq")) {
                        componentName = new ComponentName(resInfos.get(i).activityInfo.packageName, resInfos.get(i).activityInfo.name);
                        break;
                    } else if (TextUtils.equals(resInfos.get(i).activityInfo.packageName, "com.tencent.tim")) {
                        componentName = new ComponentName(resInfos.get(i).activityInfo.packageName, resInfos.get(i).activityInfo.name);
                        break;
                    }
                }
                // The explicit component opens that activity directly, with no chooser. With no
                // match only a toast appears, and any exception along the way shows the
                // send-failed toast.
                if (componentName != null) {
                    shareIntent.setComponent(componentName);
                    context.startActivity(shareIntent);
                } else {
                    ToastUtil.show(context, "您未安装QQ");
                }
            } catch (Exception e) {
                ToastUtil.show(context, "发送图片失败");
            }
        }
    }

    public static void shareImageFromUrlToQq(final Activity context, String imageUrl, final boolean isQzone) {
        // The cache name is the part after the last slash; for example, a URL ending in
        // /pics/cat.gif maps to cat.gif in the pictures directory. With no slash, lastIndexOf
        // gives -1 and the whole string is used. Two URLs with the same last segment map to the
        // same file.
        final String imagePath = StoragePaths.PUBLIC_PICTURES_DIR + imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
        File dataFile = new File(imagePath);
        // An existing file is shared at once, without checking that it came from this URL.
        if(dataFile.exists()) {
            shareImageToQq(context, imagePath, isQzone);
        }else {
            // Otherwise the download runs in ShareImageTask. Its callback supplies the activity
            // and the saved path, and the share goes ahead with the isQzone value captured here.
            new ShareImageTask(context, new ShareImageTask.ShareCallback() {
                @Override
                public void onShared(Activity activity, String imagePath) {
                    shareImageToQq(activity, imagePath, isQzone);
                }
            }).execute(imageUrl);
        }
    }

    /**
     * req_type 1 with targetUrl makes this a link share, and cflag 1 sends it to Qzone instead of
     * a QQ chat.
     */
    public static void shareWebPageToQq(Activity context, String imageUrl, String webUrl, String title,
                                        String text, boolean isQzone) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", text);
        params.putString("targetUrl", webUrl);
        params.putString("imageUrl", imageUrl);
        params.putString("appName", "表情王国");
        if (isQzone) {
            params.putInt("cflag", 1);
        }
        tencent.shareToQQ(context, params, tencentListener);
    }

    /**
     * Uses the same cache lookup as shareImageFromUrlToQq, but always sends the file to WeChat
     * friends through shareImageFile, which sets the emoji share type.
     */
    public static void shareImageUrlToWechat(final Activity context, String imageUrl) {
        final String imagePath = StoragePaths.PUBLIC_PICTURES_DIR + imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
        File dataFile = new File(imagePath);
        if(dataFile.exists()) {
            shareImageFile(Wechat.NAME, imagePath);
        }else {
            new ShareImageTask(context, new ShareImageTask.ShareCallback() {
                @Override
                public void onShared(Activity activity, String imagePath) {
                    shareImageFile(Wechat.NAME, imagePath);
                }
            }).execute(imageUrl);
        }
    }

    /**
     * Differs from shareImageFile only in passing a remote image URL instead of a local path.
     * WeChat friends get SHARE_EMOJI and Moments get SHARE_IMAGE, both with blank title and text;
     * other platforms get only the image URL and ShareSDK's default type.
     */
    public static void shareImageUrl(final String platformName, String imageUrl) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setImageUrl(imageUrl);
        if (Wechat.NAME.equals(platformName) || WechatMoments.NAME.equals(platformName)) {
            if (Wechat.NAME.equals(platformName)) {
                sp.setShareType(Platform.SHARE_EMOJI);
            } else {
                sp.setShareType(Platform.SHARE_IMAGE);
            }
            sp.setTitle("");
            sp.setText("");
        }

        Platform platform = ShareSDK.getPlatform(platformName);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // Results go to shareHandler as message codes instead of showing a toast here, so
                // the toast runs on the looper shareHandler is bound to.
                shareHandler.sendEmptyMessage(1);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                // Errors are told apart by the exception's simple class name. The three named
                // WeChat exceptions map to code 4; any other class, including a renamed one, falls
                // into the generic failure code 2.
                String exceptionName = throwable.getClass().getSimpleName();
                if("WechatClientNotExistException".equals(exceptionName) ||
                        "WechatTimelineNotSupportedException".equals(exceptionName) ||
                        "WechatFavoriteNotSupportedException".equals(exceptionName)) {
                    shareHandler.sendEmptyMessage(4);
                }else {
                    shareHandler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onCancel(Platform platform, int i) {
                shareHandler.sendEmptyMessage(3);
            }
        });
        platform.share(sp);
    }

    public static void shareImageFileToWechat(final Activity context, final String platformName, final String imagePath,
                                              boolean supportShareIntent) {
        // The intent path is used only when the caller allows it, the target is WeChat friends and
        // the file is not a GIF. Everything else, GIFs included, goes through ShareSDK via
        // shareImageFile.
        if(supportShareIntent && Wechat.NAME.equals(platformName) && !imagePath.toLowerCase().endsWith(".gif")) {
            try {
                Uri uri = Uri.fromFile(new File(imagePath));
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.setType("image/*");
                PackageManager pm = MyApplication.getInstance().getPackageManager();
                List<ResolveInfo> resInfos = pm.queryIntentActivities(shareIntent, 0);
                ComponentName componentName = null;
                // The query only confirms that some WeChat activity accepts image sends. The
                // intent then targets the fixed class ShareImgUI instead of the component found,
                // so startActivity can still throw and land in the catch.
                for (int i = 0; i < resInfos.size(); i++) {
                    if (TextUtils.equals(resInfos.get(i).activityInfo.packageName, "com.tencent.mm")) {
                        componentName = new ComponentName(resInfos.get(i).activityInfo.packageName, resInfos.get(i).activityInfo.name);
                        break;
                    }
                }
                if (componentName != null) {
                    shareIntent.setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                    context.startActivity(shareIntent);
                } else {
                    ToastUtil.show(MyApplication.getInstance(), "您未安装微信");
                }
            } catch (Exception e) {
                ToastUtil.show(MyApplication.getInstance(), "发送图片失败");
            }
        }else {
            shareImageFile(platformName, imagePath);
        }
    }

    /**
     * Shares a local file by path. Its share-type choice matches shareImageUrl, and the same
     * listener code is repeated in shareImageUrl and shareWebPage.
     */
    public static void shareImageFile(final String platformName, String imagePath) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setImagePath(imagePath);
        if (Wechat.NAME.equals(platformName) || WechatMoments.NAME.equals(platformName)) {
            if (Wechat.NAME.equals(platformName)) {
                sp.setShareType(Platform.SHARE_EMOJI);
            } else {
                sp.setShareType(Platform.SHARE_IMAGE);
            }
            sp.setTitle("");
            sp.setText("");
        }

        Platform platform = ShareSDK.getPlatform(platformName);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                shareHandler.sendEmptyMessage(1);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                String exceptionName = throwable.getClass().getSimpleName();
                if("WechatClientNotExistException".equals(exceptionName) ||
                        "WechatTimelineNotSupportedException".equals(exceptionName) ||
                        "WechatFavoriteNotSupportedException".equals(exceptionName)) {
                    shareHandler.sendEmptyMessage(4);
                }else {
                    shareHandler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onCancel(Platform platform, int i) {
                shareHandler.sendEmptyMessage(3);
            }
        });
        platform.share(sp);
    }

    /**
     * WeChat and Moments need SHARE_WEBPAGE with the link in url; other platforms get the link as
     * titleUrl. Title, text and image URL are set for every platform.
     */
    public static void shareWebPage(final String platformName, String title, String text,
                             String url, String imageUrl) {
        final Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(text);
        sp.setImageUrl(imageUrl);
        if (Wechat.NAME.equals(platformName) || WechatMoments.NAME.equals(platformName)) {
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setUrl(url);
        } else {
            sp.setTitleUrl(url);
        }

        Platform platform = ShareSDK.getPlatform(platformName);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                shareHandler.sendEmptyMessage(1);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                String exceptionName = throwable.getClass().getSimpleName();
                if("WechatClientNotExistException".equals(exceptionName) ||
                        "WechatTimelineNotSupportedException".equals(exceptionName) ||
                        "WechatFavoriteNotSupportedException".equals(exceptionName)) {
                    shareHandler.sendEmptyMessage(4);
                }else {
                    shareHandler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onCancel(Platform platform, int i) {
                shareHandler.sendEmptyMessage(3);
            }
        });
        platform.share(sp);
    }

    /**
     * Created with the no-argument constructor when the class loads, so it is bound to that
     * thread's looper; messages sent from any ShareSDK callback thread are shown as toasts there.
     * Codes: 1 success, 2 failure, 3 cancelled, 4 WeChat missing; any other code shows an empty
     * toast.
     */
    public static Handler shareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String message = "";
            switch (msg.what) {
                case 1: message = "发送成功"; break;
                case 2: message = "发送失败"; break;
                case 3: message = "发送已取消"; break;
                case 4: message = "未安装微信"; break;
            }
            ToastUtil.show(MyApplication.getInstance(), message);
        }
    };
}
