/*
 * Collects options for the image picker and turns them into Intent extras when start is called.
 */
package com.torrazo.emojikingdom.gif_maker.image_selector;

import android.app.Activity;
import android.content.Intent;

/**
 * 打开 MultiImageSelectorActivity 的参数构建器。create()/getInstance() 两种写法设置同一组参数：
 * 是否显示拍照格、是否列出GIF、最多张数、单选（改图）或多选（GIF制作）。
 */
public class ImageSelector {

    /**
     * Defaults when no option is set: the camera cell is shown, GIFs are hidden, up to 9 images
     * can be picked, and selection is multi.
     */
    private boolean showCamera = true;
    private boolean showGif;
    private int maxCount = 9;
    private int mode = MultiImageSelectorActivity.MODE_MULTI;

    /**
     * create and getInstance both return a fresh builder, so no options carry over from one picker
     * to the next.
     */
    public static ImageSelector create() {
        return new ImageSelector();
    }

    public static ImageSelector getInstance() {
        return new ImageSelector();
    }

    public ImageSelector showCamera(boolean show) {
        showCamera = show;
        return this;
    }

    public ImageSelector setShowCamera(boolean show) {
        return showCamera(show);
    }

    public ImageSelector showGif(boolean show) {
        showGif = show;
        return this;
    }

    public ImageSelector count(int count) {
        maxCount = count;
        return this;
    }

    public ImageSelector setMaxCount(int count) {
        return count(count);
    }

    public ImageSelector multi() {
        mode = MultiImageSelectorActivity.MODE_MULTI;
        return this;
    }

    /**
     * GIF制作：多选，选好的图片按顺序做成GIF。
     */
    public ImageSelector setGifMode() {
        // Same as multi(), and it leaves showGif and maxCount untouched.
        return multi();
    }

    public ImageSelector setSingleMode() {
        mode = MultiImageSelectorActivity.MODE_SINGLE;
        return this;
    }

    /**
     * 选中的图片不经裁剪，直接交给编辑页。
     */
    public ImageSelector setCrop(boolean crop) {
        // The argument is ignored and no crop extra goes into the Intent, so every value gives the
        // same picker.
        return this;
    }

    /**
     * With forResult false the picker is started plainly and requestCode is ignored, so no result
     * comes back to the activity.
     */
    public void start(Activity activity, boolean forResult, int requestCode) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, showCamera);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_GIF, showGif);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, maxCount);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, mode);
        if (forResult) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }
}
