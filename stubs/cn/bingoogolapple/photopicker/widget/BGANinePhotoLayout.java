/*
 * Stand-in for BGAPhotoPicker's BGANinePhotoLayout (not served by any registry): a three-column grid of
 * up to nine square photos loaded from their URLs with Glide; a tap on a photo is reported to the
 * Delegate with its index. The layout hides itself when it has no photos.
 */
package cn.bingoogolapple.photopicker.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class BGANinePhotoLayout extends ViewGroup {

    private static final int MAX_PHOTOS = 9;
    private static final int COLUMNS = 3;

    public interface Delegate {
        void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models);
    }

    private final int gap;
    private ArrayList<String> photos = new ArrayList<>();
    private Delegate delegate;

    public BGANinePhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = Math.round(4 * getResources().getDisplayMetrics().density);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * A lone photo gets one ordinary grid cell here, the same size as the others. The library's
     * BGANinePhotoLayout can instead show a single photo large, through its showAsLargeWhenOnlyOne
     * attribute.
     */
    public void setData(ArrayList<String> urls) {
        photos = urls;
        removeAllViews();
        for (int i = 0; i < Math.min(photos.size(), MAX_PHOTOS); i++) {
            final int position = i;
            ImageView photo = new ImageView(getContext());
            photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            photo.setBackgroundColor(Color.LTGRAY);
            photo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (delegate != null) {
                        delegate.onClickNinePhotoItem(BGANinePhotoLayout.this, v, position, photos.get(position), photos);
                    }
                }
            });
            addView(photo);
            Glide.with(getContext()).load(photos.get(i)).centerCrop().into(photo);
        }
        setVisibility(getChildCount() == 0 ? GONE : VISIBLE);
    }

    private int cellSize(int width) {
        return (width - (COLUMNS - 1) * gap) / COLUMNS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = cellSize(width);
        int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        setMeasuredDimension(width, rows == 0 ? 0 : rows * cell + (rows - 1) * gap);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize(r - l);
        for (int i = 0; i < getChildCount(); i++) {
            int left = (i % COLUMNS) * (cell + gap);
            int top = (i / COLUMNS) * (cell + gap);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }
}
