/*
 * Sends signed form POST requests and downloads emoji packs through one shared Retrofit instance,
 * which is rebuilt when the server address changes. A static initializer works out the common
 * request fields once: app version, OS label, channel from manifest metadata, and a device id kept
 * in prefs. requestApi merges these fields with the caller's parameters and passes the response
 * text or an error to an ApiCallback on the main thread. downloadEmojiPack puts a button into a
 * downloading state and fetches the zip. An AsyncTask then writes the zip to storage, unzips it
 * into a folder named after the pack, and sets the button to done or to retry.
 */
package com.torrazo.emojikingdom.network;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torrazo.emojikingdom.MyApplication;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.config.AppPrefs;
import com.torrazo.emojikingdom.config.StoragePaths;
import com.torrazo.emojikingdom.util.AppUtils;
import com.torrazo.emojikingdom.util.FileUtils;
import com.torrazo.emojikingdom.util.LogUtil;
import com.torrazo.emojikingdom.util.NetworkUtils;
import com.torrazo.emojikingdom.util.PasswordEncoder;
import com.torrazo.emojikingdom.util.SharedPrefUtil;
import com.torrazo.emojikingdom.util.ToastUtil;
import com.torrazo.emojikingdom.util.ZipUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * okhttp请求工具类
 */
public class EmojiApiClient {
    public static String appVersion;// App版本号
    public static String osName; // 手机操作系统版本
    private static String channel; // 渠道号
    private static String appId; // 手机唯一ID
    /**
     * Volatile so that the double-checked lock in getRetrofit hands other threads a fully built
     * instance.
     */
    private static volatile Retrofit retrofit = null;
    public static final String BASE_URL_PROPERTY = "emojikingdom.server";

    static {
        // Runs once, on first use of the class, so the application instance must already exist.
        appVersion = AppUtils.getVersionName(MyApplication.getInstance());
        // For example, release "9" on a large screen gives "android_9_pad", and on any other
        // screen "android_9_phone".
        osName = "android_" + Build.VERSION.RELEASE + "_";
        if (AppUtils.isLargeScreen(MyApplication.getInstance())) {
            osName += "pad";
        } else {
            osName += "phone";
        }
        // If anything here throws, such as missing metadata, the error is only printed and channel
        // stays null.
        try {
            ApplicationInfo appInfo = MyApplication.getInstance().getPackageManager()
                    .getApplicationInfo(
                            MyApplication.getInstance().getPackageName(),
                            PackageManager.GET_META_DATA);
            channel = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The id is read from prefs first, so once it is made it stays the same across launches.
        // Otherwise it is the lowercase MD5 of the device id, or of the current time plus a random
        // number when there is no device id, and it is saved.
        appId = AppPrefs.getApid();
        if (TextUtils.isEmpty(appId)) {
            String deviceId = AppUtils.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                appId = PasswordEncoder.md5Hex(deviceId).toLowerCase();
            } else {
                appId = PasswordEncoder.md5Hex("" + System.currentTimeMillis() + Math.random())
                        .toLowerCase();
            }
            AppPrefs.setApid(appId);
        }
    }

    /** The server's address: the system property when it is set (e.g. a local server), else the app's server. */
    public static String baseUrl() {
        // Retrofit rejects a base URL whose path does not end in "/", so a value set in the
        // property must end with one.
        return System.getProperty(BASE_URL_PROPERTY, "http://www.app-server.example:8080/");
    }

    /**
     * The outer check skips the lock on the usual path. The inner check stops two threads from
     * each building an instance. Comparing against baseUrl() on every call means a changed system
     * property takes effect on the next request.
     */
    private static Retrofit getRetrofit() {
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl())) {
            synchronized (EmojiApiClient.class) {
                if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl())) {
                    // Connect timeout is 15 seconds and read timeout 20 seconds. OkHttp retries a
                    // failed connection itself.
                    OkHttpClient client = new OkHttpClient.Builder()
                            .retryOnConnectionFailure(true)
                            .connectTimeout(15L, TimeUnit.SECONDS)
                            .readTimeout(20L, TimeUnit.SECONDS)
                            .build();
                    // Callbacks run on the main thread, as the callers update views.
                    retrofit = new Retrofit.Builder()
                            .client(client)
                            .baseUrl(baseUrl())
                            .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                            .build();
                }
            }
        }
        return retrofit;
    }

    /**
     * The url is resolved against baseUrl(). Caller parameters are added last, so they replace any
     * common field with the same key; for example, passing "user" overrides the login name.
     */
    public static void requestApi(String url, Map<String, String> params, final ApiCallback callback) {
        FormApiService service = getRetrofit().create(FormApiService.class);
        String timestamp = System.currentTimeMillis() + "";
        // The sign is the MD5 of the fixed salt followed by the same timestamp that is sent, so
        // the two values belong together.
        String sign = PasswordEncoder.md5Hex("API_SIGN_SALT" + timestamp);
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("sign", sign);
        requestParams.put("timestamp", timestamp);
        requestParams.put("os", osName);
        requestParams.put("version", appVersion);
        requestParams.put("apid", appId);
        requestParams.put("cl", channel);

        // A logged-in user sends the stored user name and anyone else sends an empty string, so
        // the "user" field is always present.
        if (com.torrazo.emojikingdom.util.AppPrefs.isLogin()) {
            requestParams.put("user", SharedPrefUtil.getString2("userName", ""));
        } else {
            requestParams.put("user", "");
        }

        // With null params, only the common fields are sent.
        if (params != null) {
            requestParams.putAll(params);
        }

        LogUtil.d("----------params----------", "" + requestParams);

        service.postForm(url, requestParams)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Retrofit gives a null body for non-2xx responses. So a failed status,
                        // like an empty body, reaches onError as an IOException such as "HTTP
                        // 500".
                        try {
                            if (response.body() != null) {
                                // string() reads the whole body. Any read error is caught below
                                // and passed to onError.
                                String result = response.body().string();
                                if (!TextUtils.isEmpty(result)) {
                                    callback.onSuccess(result);
                                    return;
                                }
                            }
                            callback.onError(new IOException("HTTP " + response.code()));
                        } catch (IOException e) {
                            e.printStackTrace();
                            callback.onError(e);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // The callback is told first. The extra toast appears only when the device
                        // has no network connection.
                        callback.onError(t);
                        t.printStackTrace();
                        if (!NetworkUtils.isNetworkConnected(MyApplication.getInstance())) {
                            ToastUtil.show(MyApplication.getInstance(), "( >з<)…我断网啦");
                        }
                    }
                });
    }

    /***
     * 从服务器下载表情包并解压
     *
     * @param url      下载地址
     * @param fileName 文件名
     */
    public static void downloadEmojiPack(final String url, final String fileName,
                                         final View view, final TextView textView) {
        // 设置下载中状态的样式
        textView.setEnabled(false);
        // The button stays disabled until the task result or onFailure enables it again, so the
        // download cannot be started twice.
        textView.setText(R.string.downloading);
        textView.setBackgroundResource(R.drawable.btn_emoji_detail_normal);

        // 根据URL下载文件
        DownloadService downloadService = getRetrofit().create(DownloadService.class);
        downloadService.downloadFile(url)
                .enqueue(new Callback<ResponseBody>() {
                    // This runs for any HTTP status. For a non-2xx reply the body is null, and the
                    // task then reports failure.
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        // 异步解压
                        EmojiPackDownloadTask task = new EmojiPackDownloadTask(
                                MyApplication.getInstance(),
                                response,
                                StoragePaths.ROOT_DIR,
                                StoragePaths.ROOT_DIR + fileName + File.separator,
                                fileName,
                                view,
                                textView);
                        // Writing and unzipping run off the main thread. For fileName "cats", the
                        // zip goes to ROOT_DIR + "cats.zip" and is extracted into ROOT_DIR +
                        // "cats/".
                        task.execute();
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // On a network failure the button is enabled again with the "download
                        // again" label.
                        ToastUtil.show(MyApplication.getInstance(), "下载失败");
                        // 设置重新下载状态的样式
                        textView.setEnabled(true);
                        textView.setText(R.string.download_again);
                        textView.setBackgroundResource(R.drawable.btn_emoji_detail_normal);
                    }
                });
    }

    /**
     * 异步任务：写文件到手机并解压
     */
    public static class EmojiPackDownloadTask extends AsyncTask<String, Integer, Boolean> {
        private Context context;
        /**
         * Held from the network callback until doInBackground reads its body.
         */
        private Response<ResponseBody> response;
        private String emojiRootDir;
        private String targetDir;
        private String fileName;
        private TextView textView;
        private View view;

        /**
         * Private, so only downloadEmojiPack creates tasks.
         */
        private EmojiPackDownloadTask(Context context, Response<ResponseBody> response, String emojiRootDir,
                                      String targetDir, String fileName, View view, TextView textView) {
            this.context = context;
            this.response = response;
            this.emojiRootDir = emojiRootDir;
            this.targetDir = targetDir;
            this.fileName = fileName;
            this.textView = textView;
            this.view = view;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // A missing body, as from a non-2xx response, counts as failure and leads to the retry
            // state.
            if (response.body() == null) {
                return false;
            }
            // A failed write is only printed. The unzip that follows then decides the result.
            try {
                writeFile(response.body().bytes(), emojiRootDir + fileName + ".zip");
            } catch (IOException e) {
                e.printStackTrace();
            }
            FileUtils.ensureDirectory(targetDir);
            // The boolean from ZipUtil.unzip becomes the task result that showResult receives.
            return ZipUtil.unzip(context, emojiRootDir, targetDir, fileName + ".zip");
        }

        @Override
        protected void onPostExecute(Boolean result) {
            showResult(result);
        }

        /**
         * Called from onPostExecute on the main thread. It enables the button again in both cases.
         */
        protected void showResult(Boolean result) {
            textView.setEnabled(true);
            // On success the zip is deleted and the extracted folder is passed to
            // FileUtils.scanRecursively. On failure the zip file is left in place.
            if (result) {
                // 删除压缩包
                FileUtils.deleteFile(emojiRootDir + fileName + ".zip");
                // 更新按钮状态
                textView.setText(R.string.downloaded);
                textView.setBackgroundResource(R.drawable.btn_emoji_detail_press);
                FileUtils.scanRecursively(targetDir);
                ToastUtil.show(context, "【" + fileName + "】表情包已下载到本地");
            } else {
                ToastUtil.show(context, "解压失败");
                // 更新按钮状态
                textView.setText(R.string.download_again);
                textView.setBackgroundResource(R.drawable.btn_emoji_detail_normal);
            }
        }
    }

    /***
     * 将字节流信息写入文件
     *
     * @param bytes    字节流信息
     * @param filePath 文件路径
     */
    public static void writeFile(byte[] bytes, String filePath) {
        // Creates missing parent directories and replaces any existing file. Errors are printed
        // and not thrown, so a caller gets no signal that the write failed. The stream is closed
        // in finally whether or not the write worked.
        File file = new File(filePath);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePath);
            fos.write(bytes);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
