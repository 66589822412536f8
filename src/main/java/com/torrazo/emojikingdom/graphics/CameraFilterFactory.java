/*
 * Builds GPUImage filters by class through their no-argument constructor and hands a template
 * bitmap to two-input filters. FilterAdjuster turns a 0–100 slider value into the strength of a
 * GrayStencilFilter, which includes FaceFilter as its subclass.
 */
package com.torrazo.emojikingdom.graphics;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

/**
 * 创建表情底滤镜，并把拖动条的进度交给滤镜
 */
public class CameraFilterFactory {

    public static GPUImageFilter createFilter(Context context, Class<? extends GPUImageFilter> filterClass) {
        return createFilter(context, filterClass, null);
    }

    /**
     * @param template 模板图，作为双输入滤镜的第二张纹理；为null时不设置
     */
    public static GPUImageFilter createFilter(Context context, Class<? extends GPUImageFilter> filterClass, Bitmap template) {
        GPUImageFilter filter;
        try {
            // Any reflection failure, such as a missing or non-public no-argument constructor, is
            // rethrown as an IllegalArgumentException naming the class.
            filter = filterClass.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("无法创建滤镜 " + filterClass.getName(), e);
        }
        // Single-input filters ignore the template.
        if (template != null && filter instanceof GPUImageTwoInputFilter) {
            ((GPUImageTwoInputFilter) filter).setBitmap(template);
        }
        return filter;
    }

    /**
     * 拖动条进度（0~100）换算成滤镜强度；没有强度的滤镜不处理
     */
    public static class FilterAdjuster {

        private final GPUImageFilter filter;

        public FilterAdjuster(GPUImageFilter filter) {
            this.filter = filter;
        }

        public void adjust(int progress) {
            // Example: progress 50 gives strength 0.5. Other filter types are left unchanged.
            if (filter instanceof GrayStencilFilter) {
                ((GrayStencilFilter) filter).setStrength(progress / 100f);
            }
        }
    }
}
