/*
 * Builds a post from text and up to MAX_PICS local image paths, then sends both in one upload
 * through ImageUploader. The pics list is the shared state. It is seeded from default_pics, grows
 * when onActivityResult turns a picked Uri into a file via toLocalFile, and shrinks when a
 * thumbnail is tapped. PicAdapter draws it with a trailing add cell. release checks login and
 * input, then uploads, and the OkHttp callback passes status and message to onReleased.
 */
package com.torrazo.emojikingdom.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrazo.emojikingdom.MyApplication;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.base.BaseActivity;
import com.torrazo.emojikingdom.config.StoragePaths;
import com.torrazo.emojikingdom.dialog.ConfirmDialog;
import com.torrazo.emojikingdom.dialog.LoadingDialogManager;
import com.torrazo.emojikingdom.network.EmojiApiClient;
import com.torrazo.emojikingdom.util.AppPrefs;
import com.torrazo.emojikingdom.util.ImageLoader;
import com.torrazo.emojikingdom.util.ImageUploader;
import com.torrazo.emojikingdom.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发帖：文字加最多九张图片，一次上传；可带入 default_pics（本地图片路径）预先选好的图片
 */
public class PostsActivity extends BaseActivity {
    /**
     * The add cell appears only while fewer than this many images are chosen, so the picker cannot
     * be reached once the limit is hit.
     */
    private static final int MAX_PICS = 9;
    private static final int REQUEST_CODE_CHOOSE_PIC = 0x31;

    private EditText etContent;
    private TextView tvRelease;
    private BaseAdapter picAdapter;
    /**
     * Local file paths in grid order. Positions in the grid index straight into this list.
     */
    private ArrayList<String> pics = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_posts);
        etContent = (EditText) findViewById(R.id.etContent);
        ((TextView) findViewById(R.id.tv_headTitle)).setText(R.string.community_posts_title);
        tvRelease = (TextView) findViewById(R.id.tv_head_right);
        tvRelease.setVisibility(View.VISIBLE);
        tvRelease.setText(R.string.community_release);
        // A null extra means nothing was preselected. The same list is read a second time to add
        // its entries.
        if (getIntent().getStringArrayListExtra("default_pics") != null) {
            pics.addAll(getIntent().getStringArrayListExtra("default_pics"));
        }

        findViewById(R.id.iv_headLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvRelease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                release();
            }
        });

        GridView gvPics = (GridView) findViewById(R.id.gvPics);
        // The adapter is kept in a field so that both the click handler and onActivityResult can
        // refresh the grid.
        gvPics.setAdapter(picAdapter = new PicAdapter());
        gvPics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点已选的图片就移除它，点最后的“+”格去相册选一张
                if (position < pics.size()) {
                    pics.remove(position);
                    picAdapter.notifyDataSetChanged();
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(Intent.createChooser(intent, getString(R.string.select_images)), REQUEST_CODE_CHOOSE_PIC);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a data Uri, changes nothing.
        if (requestCode == REQUEST_CODE_CHOOSE_PIC && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String path = toLocalFile(data.getData());
            if (path != null) {
                pics.add(path);
                picAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 上传要的是带扩展名的本地文件：file 地址直接用，其他地址的内容复制到临时目录
     */
    private String toLocalFile(Uri uri) {
        // A file Uri already names a local path, so it is used without copying.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String type = getContentResolver().getType(uri);
        // The extension comes from the MIME type: gif and png keep their own, and any other or
        // unknown type gets ".jpg".
        String ext = "image/gif".equals(type) ? ".gif" : "image/png".equals(type) ? ".png" : ".jpg";
        // The name is the current time in milliseconds plus the extension, such as TEMP_DIR +
        // millis + ".png". mkdirs creates the directory if it is absent.
        File file = new File(StoragePaths.TEMP_DIR + System.currentTimeMillis() + ext);
        file.getParentFile().mkdirs();
        // Both streams are closed by try-with-resources, and the content is copied in 8 KB chunks.
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file.getPath();
        } catch (IOException | RuntimeException e) {
            ToastUtil.show(this, "读取图片失败！");
            return null;
        }
    }

    private void release() {
        // Without a login no upload is made. The dialog handles sending the user to log in.
        if (!AppPrefs.isLogin()) {
            ConfirmDialog.showLoginRequired(this);
            return;
        }
        String content = etContent.getText().toString().trim();
        // Text is trimmed first, so whitespace alone with no images is rejected.
        if (content.length() == 0 && pics.isEmpty()) {
            ToastUtil.show(this, "说点什么或者选张图片吧！");
            return;
        }
        LoadingDialogManager.getInstance().show(this);
        tvRelease.setEnabled(false);
        // ImageUploader takes a full address, so the base URL is joined here.
        String url = EmojiApiClient.baseUrl() + "bqms/api/v2/addArticles";
        ImageUploader.uploadContent(url, content, AppPrefs.getUserInfo().getUserName(), pics, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // -1 never equals 200, so a network failure always ends in the failure branch with
                // this message.
                onReleased(-1, "发布失败，请检查网络！");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // A body without status or message, or one that is not JSON, falls to the
                    // generic failure message.
                    JSONObject json = new JSONObject(response.body().string());
                    onReleased(json.getInt("status"), json.getString("message"));
                } catch (JSONException e) {
                    onReleased(-1, "发布失败！");
                }
            }
        });
    }

    /**
     * okhttp 在自己的线程回调，结果转到界面线程处理
     */
    private void onReleased(final int status, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialogManager.getInstance().dismiss();
                tvRelease.setEnabled(true);
                // Any status other than 200 keeps the screen open and shows the server's message,
                // so the user can retry.
                if (status == 200) {
                    ToastUtil.show(PostsActivity.this, "发布成功！");
                    // On success this flag is raised before the screen closes.
                    AppPrefs.setUpdatePostsAndFollowNum(true);
                    finish();
                } else {
                    ToastUtil.show(PostsActivity.this, message);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoadingDialogManager.getInstance().dismiss();
    }

    /**
     * 已选的图片，不满九张时最后多一个“+”格
     */
    class PicAdapter extends BaseAdapter {
        /**
         * Three square cells fit the screen width less 32dp. For example, at 1080px wide with 32dp
         * equal to 96px, each cell is (1080 - 96) / 3 = 328px.
         */
        private final int itemSize = (MyApplication.getInstance().getScreenWidth() - MyApplication.getInstance().dpToPx(32)) / 3;

        @Override
        public int getCount() {
            // With 4 images there are 5 cells. With 9 there are exactly 9, so no add cell is
            // shown.
            return pics.size() < MAX_PICS ? pics.size() + 1 : pics.size();
        }

        @Override
        public Object getItem(int position) {
            // The add cell has no backing path, so it yields null.
            return position < pics.size() ? pics.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            // convertView is ignored and a new view is built on each call, because thumbnails and
            // the add cell are different view types.
            if (position < pics.size()) {
                ImageView imageView = new ImageView(PostsActivity.this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.loadDefaultImage(PostsActivity.this, imageView, pics.get(position));
                view = imageView;
            } else {
                TextView add = new TextView(PostsActivity.this);
                add.setGravity(Gravity.CENTER);
                add.setBackgroundResource(R.color.community_bg);
                add.setText(R.string.community_add_pic);
                view = add;
            }
            // GridView children need AbsListView.LayoutParams. Using the same size both ways makes
            // every cell square.
            view.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
            return view;
        }
    }
}
