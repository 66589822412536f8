/*
 * Stand-in for the EasyGuide overlay library, com.yuyh.library (not served by any registry): a dimmed
 * layer over the whole activity with clear holes over highlighted views (shape 0 = circle,
 * 1 = rectangle), hint images and extra views at given screen positions. A position of
 * Integer.MAX_VALUE centres the item; a negative y counts up from the bottom edge.
 */
package com.yuyh.library;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class EasyGuide {

    private final Activity activity;
    private final Overlay overlay;

    private EasyGuide(Builder builder) {
        activity = builder.activity;
        overlay = new Overlay(builder);
    }

    public void show() {
        ((ViewGroup) activity.getWindow().getDecorView()).addView(overlay,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        if (overlay.getParent() != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
    }

    public static class Builder {
        private final Activity activity;
        private final List<View> highlights = new ArrayList<>();
        private final List<Integer> shapes = new ArrayList<>();
        private final List<View> items = new ArrayList<>();
        private final List<int[]> positions = new ArrayList<>();
        private boolean dismissAnyWhere;
        private boolean performViewClick;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder addHighLightArea(View view, int shape) {
            highlights.add(view);
            shapes.add(shape);
            return this;
        }

        public Builder addIndicator(int drawableRes, int x, int y) {
            ImageView indicator = new ImageView(activity);
            indicator.setImageResource(drawableRes);
            return addView(indicator, x, y, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        public Builder addView(View view, int x, int y, RelativeLayout.LayoutParams params) {
            view.setLayoutParams(params);
            items.add(view);
            positions.add(new int[]{x, y});
            return this;
        }

        /** Whether a tap anywhere on the overlay closes it. */
        public Builder dismissAnyWhere(boolean dismiss) {
            dismissAnyWhere = dismiss;
            return this;
        }

        /** Whether a tap on a highlighted area also clicks the view under it. */
        public Builder performViewClick(boolean perform) {
            performViewClick = perform;
            return this;
        }

        public EasyGuide build() {
            return new EasyGuide(this);
        }
    }

    private class Overlay extends RelativeLayout {
        private final Builder builder;
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Overlay(Builder builder) {
            super(builder.activity);
            this.builder = builder;
            setWillNotDraw(false);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            for (View item : builder.items) {
                addView(item);
            }
        }

        /** The highlighted view's bounds in this overlay's coordinates. */
        private RectF boundsOf(View view) {
            int[] own = new int[2];
            int[] target = new int[2];
            getLocationOnScreen(own);
            view.getLocationOnScreen(target);
            float left = target[0] - own[0];
            float top = target[1] - own[1];
            return new RectF(left, top, left + view.getWidth(), top + view.getHeight());
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            int[] own = new int[2];
            getLocationOnScreen(own);
            for (int i = 0; i < builder.items.size(); i++) {
                View item = builder.items.get(i);
                int x = builder.positions.get(i)[0];
                int y = builder.positions.get(i)[1];
                item.setX(x == Integer.MAX_VALUE ? (getWidth() - item.getWidth()) / 2f : x - own[0]);
                item.setY(y == Integer.MAX_VALUE ? (getHeight() - item.getHeight()) / 2f
                        : y < 0 ? getHeight() + y : y - own[1]);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            canvas.drawColor(Color.argb(170, 0, 0, 0));
            for (int i = 0; i < builder.highlights.size(); i++) {
                RectF bounds = boundsOf(builder.highlights.get(i));
                if (builder.shapes.get(i) == 0) {
                    float radius = Math.max(bounds.width(), bounds.height()) / 2;
                    canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius, clearPaint);
                } else {
                    canvas.drawRect(bounds, clearPaint);
                }
            }
            canvas.restoreToCount(layer);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() != MotionEvent.ACTION_UP) {
                return true;
            }
            if (builder.performViewClick) {
                for (View view : builder.highlights) {
                    if (boundsOf(view).contains(event.getX(), event.getY())) {
                        dismiss();
                        view.performClick();
                        return true;
                    }
                }
            }
            if (builder.dismissAnyWhere) {
                dismiss();
            }
            return true;
        }
    }
}
