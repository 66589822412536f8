/*
 * A sticker on the edit canvas: a bitmap placed by its centre, scale and rotation in degrees, with
 * an optional horizontal mirror. frameMatrix turns these into the image-to-canvas transform that
 * draw, corners, hitIcon and contains all use. When selected, a grey outline and the delete, flip
 * and rotate icons are drawn at three corners. hitIcon and contains let the hosting view tell
 * which icon or sticker a touch landed on.
 */
package com.torrazo.emojikingdom.widget.photoedit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * OperateView中的一个可编辑对象（贴纸）：可拖动，拖右下角按钮旋转缩放，点左上角按钮删除，点右上角按钮翻转
 */
public class EditableObject {

    /**
     * Results of hitIcon.
     */
    static final int ICON_NONE = 0;
    static final int ICON_DELETE = 1;
    static final int ICON_ROTATE = 2;
    static final int ICON_FLIP = 3;

    protected Bitmap img;
    /**
     * Centre of the image in canvas coordinates.
     */
    float centerX, centerY;
    float scale = 1f;
    /**
     * Degrees, applied clockwise on the canvas about the centre.
     */
    float rotation;
    private boolean flipped;
    private boolean selected;
    private final Bitmap rotateIcon, deleteIcon;
    /**
     * Optional: while null, no flip button is drawn or hit.
     */
    private Bitmap flipIcon;
    private String name;

    /**
     * Reused by every frameMatrix call, so a returned matrix is overwritten by the next call.
     */
    private final Matrix matrix = new Matrix();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public EditableObject(Bitmap img, int centerX, int centerY, Bitmap rotateIcon, Bitmap deleteIcon) {
        this.img = img;
        this.centerX = centerX;
        this.centerY = centerY;
        this.rotateIcon = rotateIcon;
        this.deleteIcon = deleteIcon;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2);
        framePaint.setColor(Color.GRAY);
    }

    public void setFlipIcon(Bitmap flipIcon) {
        this.flipIcon = flipIcon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    void flip() {
        flipped = !flipped;
    }

    /**
     * 图片坐标 -> 画布坐标（不含翻转）：以中心为原点缩放、旋转后移到(centerX, centerY)
     */
    private Matrix frameMatrix() {
        // Moves the image centre to the origin, then scales, rotates and moves it to the centre
        // point. Example: a 100×50 image at scale 2, rotation 0 and centre (300, 200) maps corner
        // (0, 0) to (−50, −25), then (−100, −50), then (200, 150).
        matrix.setTranslate(-img.getWidth() / 2f, -img.getHeight() / 2f);
        matrix.postScale(scale, scale);
        matrix.postRotate(rotation);
        matrix.postTranslate(centerX, centerY);
        return matrix;
    }

    /**
     * 四个角在画布上的位置：左上、右上、右下、左下
     */
    private float[] corners() {
        // Corners in image pixels, clockwise from top-left.
        float[] pts = {0, 0, img.getWidth(), 0, img.getWidth(), img.getHeight(), 0, img.getHeight()};
        frameMatrix().mapPoints(pts);
        return pts;
    }

    void draw(Canvas canvas, Paint paint) {
        Matrix m = frameMatrix();
        // Mirroring about the image centre before the frame transform keeps the outline and icons
        // where they are.
        if (flipped) {
            m.preScale(-1, 1, img.getWidth() / 2f, img.getHeight() / 2f);
        }
        canvas.drawBitmap(img, m, paint);
        if (selected) {
            // corners resets the shared matrix, which is fine because the bitmap has already been
            // drawn.
            float[] c = corners();
            Path frame = new Path();
            frame.moveTo(c[0], c[1]);
            frame.lineTo(c[2], c[3]);
            frame.lineTo(c[4], c[5]);
            frame.lineTo(c[6], c[7]);
            frame.close();
            canvas.drawPath(frame, framePaint);
            drawIcon(canvas, deleteIcon, c[0], c[1]);
            drawIcon(canvas, flipIcon, c[2], c[3]);
            drawIcon(canvas, rotateIcon, c[4], c[5]);
        }
    }

    private void drawIcon(Canvas canvas, Bitmap icon, float x, float y) {
        if (icon != null) {
            // Centres the icon on the corner point.
            canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight() / 2f, null);
        }
    }

    /**
     * 选中时点到了哪个角上的按钮
     */
    int hitIcon(float x, float y) {
        float[] c = corners();
        // Where icons overlap, delete wins, then rotate, then flip.
        if (onIcon(deleteIcon, c[0], c[1], x, y)) {
            return ICON_DELETE;
        }
        if (onIcon(rotateIcon, c[4], c[5], x, y)) {
            return ICON_ROTATE;
        }
        if (onIcon(flipIcon, c[2], c[3], x, y)) {
            return ICON_FLIP;
        }
        return ICON_NONE;
    }

    private boolean onIcon(Bitmap icon, float cx, float cy, float x, float y) {
        // The hit area is a circle around the corner with a radius of half the icon's larger side;
        // a 40×30 icon gives 20 pixels.
        return icon != null && Math.hypot(x - cx, y - cy) <= Math.max(icon.getWidth(), icon.getHeight()) / 2f;
    }

    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // Maps the touch back into image pixels, so rotated and scaled stickers are tested against
        // their true shape. The mirror is left out because it keeps the same bounds.
        frameMatrix().invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[0] <= img.getWidth() && p[1] >= 0 && p[1] <= img.getHeight();
    }
}
