/*
 * Shows the device's gallery images in a three-column grid, newest first, and reports picks to the
 * host activity through ImageSelectListener. Arguments set the mode, the selection limit, whether
 * GIFs are listed and whether the first cell opens the camera. LoadImagesTask fills the images
 * list off the main thread, and ImageGridAdapter draws it against selectedPaths. Clicks go to
 * clickImage or takePhoto. In multi mode selectedPaths is the running selection and each change is
 * reported to the host. A camera result comes back through onActivityResult. The host activity
 * must implement ImageSelectListener, because it is cast to it on every click and camera result.
 */
package com.torrazo.emojikingdom.gif_maker.image_selector.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.config.StoragePaths;
import com.torrazo.emojikingdom.gif_maker.image_selector.MultiImageSelectorActivity;
import com.torrazo.emojikingdom.util.ImageLoader;
import com.torrazo.emojikingdom.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册图片网格（新的在前）。单选时点一张就交给宿主；多选时点选/取消，最多 max_select_count 张；
 * show_camera 时第一格为拍照。宿主 Activity 需实现 ImageSelectListener。
 */
public class MultiImageFragment extends Fragment {

    /**
     * Callbacks to the host. Single mode uses only onSingleImageSelected, and multi mode uses the
     * selected and unselected pair for each toggle.
     */
    public interface ImageSelectListener {
        void onSingleImageSelected(String path);

        void onImageSelected(String path);

        void onImageUnselected(String path);

        void onCameraShot(File imageFile);
    }

    /**
     * Request code that lets onActivityResult pick out the camera capture.
     */
    private static final int REQUEST_CAMERA = 100;

    private int maxCount;
    private boolean multiMode;
    private boolean showCamera;
    /**
     * Paths currently ticked in multi mode, seeded from the "default_result" argument; unused in
     * single mode.
     */
    private ArrayList<String> selectedPaths;
    /**
     * Gallery paths in grid order; the camera cell is not in this list.
     */
    private List<String> images = new ArrayList<>();
    private BaseAdapter adapter;
    /**
     * Side length in pixels of each square cell: one third of the screen width.
     */
    private int itemSize;
    /**
     * File the camera was told to write to; kept so onActivityResult can hand it on or delete it.
     */
    private File cameraFile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.gif_maker_fragment_multi_image, container, false);

        Bundle args = getArguments();
        // Defaults to 9 when the argument is absent.
        maxCount = args.getInt(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 9);
        // Any mode value other than MODE_MULTI, including a missing one, means single mode.
        multiMode = args.getInt(MultiImageSelectorActivity.EXTRA_SELECT_MODE) == MultiImageSelectorActivity.MODE_MULTI;
        showCamera = args.getBoolean(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA);
        selectedPaths = new ArrayList<>();
        if (args.getStringArrayList("default_result") != null) {
            selectedPaths.addAll(args.getStringArrayList("default_result"));
        }
        // Example: a 1080-pixel-wide screen gives 360-pixel cells.
        itemSize = getResources().getDisplayMetrics().widthPixels / 3;

        GridView gvImages = (GridView) rootView.findViewById(R.id.gvImages);
        gvImages.setAdapter(adapter = new ImageGridAdapter());
        gvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With the camera cell shown, grid positions are shifted by one; for example
                // position 3 maps to images.get(2).
                if (showCamera && position == 0) {
                    takePhoto();
                } else {
                    clickImage(images.get(showCamera ? position - 1 : position));
                }
            }
        });

        // The single Boolean becomes showGif[0] in doInBackground.
        new LoadImagesTask().execute(args.getBoolean(MultiImageSelectorActivity.EXTRA_SHOW_GIF));
        return rootView;
    }

    /**
     * Single mode reports the path and leaves selectedPaths untouched. Multi mode toggles the
     * path, and refuses with a toast once maxCount paths are already selected.
     */
    private void clickImage(String path) {
        ImageSelectListener listener = (ImageSelectListener) getActivity();
        if (!multiMode) {
            listener.onSingleImageSelected(path);
        } else if (selectedPaths.contains(path)) {
            selectedPaths.remove(path);
            listener.onImageUnselected(path);
        } else if (selectedPaths.size() >= maxCount) {
            ToastUtil.show(getActivity(), "最多只能选择" + maxCount + "张图片");
        } else {
            selectedPaths.add(path);
            listener.onImageSelected(path);
        }
        // Redraws the check marks so they match selectedPaths.
        adapter.notifyDataSetChanged();
    }

    private void takePhoto() {
        // The camera counts as one more pick, so in multi mode it is refused at the limit just
        // like an image.
        if (multiMode && selectedPaths.size() >= maxCount) {
            ToastUtil.show(getActivity(), "最多只能选择" + maxCount + "张图片");
            return;
        }
        File dir = new File(StoragePaths.PUBLIC_PICTURES_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Named after the current time in milliseconds, so each shot gets its own file in the
        // public pictures folder.
        cameraFile = new File(dir, System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // cameraFile is null when no shot was started, so unrelated results are ignored.
        if (requestCode == REQUEST_CAMERA && cameraFile != null) {
            if (resultCode == Activity.RESULT_OK) {
                ((ImageSelectListener) getActivity()).onCameraShot(cameraFile);
            } else {
                // A cancelled or failed capture leaves the file it was meant to create, so that
                // file is removed.
                cameraFile.delete();
            }
        }
    }

    /**
     * 查询相册里的 jpg/png（show_gif 时加上 gif），按添加时间倒序；查不到（游标为null）时网格为空。
     */
    class LoadImagesTask extends AsyncTask<Boolean, Void, List<String>> {

        /**
         * Runs on a background thread. It builds one "MIME_TYPE=?" clause per allowed type, joined
         * with "or", and reads only the DATA column (the file path) ordered by DATE_ADDED
         * descending.
         */
        @Override
        protected List<String> doInBackground(Boolean... showGif) {
            List<String> paths = new ArrayList<>();
            String selection = MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?";
            String[] types = {"image/jpeg", "image/png"};
            if (showGif[0]) {
                selection += " or " + MediaStore.Images.Media.MIME_TYPE + "=?";
                types = new String[]{"image/jpeg", "image/png", "image/gif"};
            }
            Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, selection, types,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    // Rows with no path, or whose file is no longer on disk, are dropped so the
                    // grid never shows a missing image.
                    if (path != null && new File(path).exists()) {
                        paths.add(path);
                    }
                }
                cursor.close();
            }
            return paths;
        }

        @Override
        protected void onPostExecute(List<String> paths) {
            // Runs on the main thread, replacing the whole list at once before the grid is
            // redrawn.
            images.clear();
            images.addAll(paths);
            adapter.notifyDataSetChanged();
        }
    }

    class ImageGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra cell when the camera tile is shown.
            return showCamera ? images.size() + 1 : images.size();
        }

        @Override
        public Object getItem(int position) {
            // The grid reads images directly through the position mapping, so no item object is
            // needed.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.gif_maker_grid_item_image, parent, false);
                // Each new cell is forced square at itemSize; recycled cells keep these params.
                convertView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
            }
            ImageView ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
            ImageView ivCheck = (ImageView) convertView.findViewById(R.id.ivCheck);
            // Recycled views may have been image cells, so every branch sets the check mark
            // visibility explicitly.
            if (showCamera && position == 0) {
                ImageLoader.loadResourceImage(getActivity(), ivImage, R.drawable.btn_camera_funny);
                ivCheck.setVisibility(View.GONE);
            } else {
                String path = images.get(showCamera ? position - 1 : position);
                ImageLoader.loadDefaultImage(getActivity(), ivImage, path);
                if (multiMode) {
                    ivCheck.setVisibility(View.VISIBLE);
                    // Pressed check for selected paths, normal check otherwise; the check is only
                    // shown in multi mode.
                    ivCheck.setImageResource(selectedPaths.contains(path) ? R.drawable.btn_select_press : R.drawable.btn_select_normal);
                } else {
                    ivCheck.setVisibility(View.GONE);
                }
            }
            return convertView;
        }
    }
}
