/*
 * Renders a possibly multi-line string into a bitmap of a fixed box size and keeps it as the
 * item's image. The constructor passes no image up and builds one at once. Setters only record
 * text or style, so refresh() must run afterwards for a change to show.
 */
package com.torrazo.emojikingdom.widget.photoedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * 文本框：文字按框的大小自动缩放、居中绘制（可描边、加粗、背景色、上下渐变双色）。
 * 改动文字或样式后调用refresh()重新生成。
 */
public class TextObject extends EditableObject {

    private final int boxWidth, boxHeight;
    private String text;
    private int textColor = Color.BLACK;
    private int strokeColor = Color.WHITE;
    private int bgColor = Color.TRANSPARENT;
    private boolean bold;
    private boolean colorPair;
    private int pairFrom, pairTo;

    public TextObject(Context context, String text, int left, int top, int right, int bottom, Bitmap dragIcon, Bitmap deleteIcon) {
        // The center is the box midpoint, with integer division. Example: left 10 and right 21
        // give 15.
        super(null, (left + right) / 2, (top + bottom) / 2, dragIcon, deleteIcon);
        // At least 1, so the bitmap is never created with a zero or negative size.
        this.boxWidth = Math.max(1, right - left);
        this.boxHeight = Math.max(1, bottom - top);
        this.text = text;
        refresh();
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /**
     * 单色文字，取消双色
     */
    public void setTextColor(int color) {
        // Choosing a single color turns off the gradient; setColorPair turns it back on.
        textColor = color;
        colorPair = false;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * 文字由上到下从from渐变到to
     */
    public void setColorPair(int from, int to) {
        pairFrom = from;
        pairTo = to;
        colorPair = true;
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBgColor(int color) {
        bgColor = color;
    }

    public int getBgColor() {
        return bgColor;
    }

    /**
     * 按当前文字和样式重新生成文本框图片
     */
    public void refresh() {
        Bitmap bitmap = Bitmap.createBitmap(boxWidth, boxHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(bgColor);

        // Null text is drawn as one empty line. split drops trailing empty strings, so "a\n" gives
        // one line, and "" still gives one, which keeps the line count above zero.
        String[] lines = (text == null ? "" : text).split("\n");
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFakeBoldText(bold);
        // 先按行高定字号，再按最宽的一行收窄到框内
        float textSize = boxHeight * 0.9f / lines.length;
        paint.setTextSize(textSize);
        float widest = 0;
        for (String line : lines) {
            widest = Math.max(widest, paint.measureText(line));
        }
        if (widest > boxWidth * 0.9f) {
            // Example: a 200 px box allows 180 px. If the widest line measures 300 px, the size is
            // multiplied by 0.6.
            textSize = textSize * boxWidth * 0.9f / widest;
            paint.setTextSize(textSize);
        }

        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        // Centers the whole block of lines vertically in the box.
        float top = (boxHeight - lineHeight * lines.length) / 2f;
        Paint stroke = new Paint(paint);
        stroke.setStyle(Paint.Style.STROKE);
        // The outline is one eighth of the text size. It is drawn before the fill, so the fill
        // covers its inner half.
        stroke.setStrokeWidth(textSize / 8);
        stroke.setColor(strokeColor);
        if (colorPair) {
            // The gradient spans from the top of the first line to the bottom of the last. CLAMP
            // keeps solid end colors outside it.
            paint.setShader(new LinearGradient(0, top, 0, top + lineHeight * lines.length, pairFrom, pairTo, Shader.TileMode.CLAMP));
        } else {
            paint.setColor(textColor);
        }
        for (int i = 0; i < lines.length; i++) {
            float x = (boxWidth - paint.measureText(lines[i])) / 2f;
            // ascent is negative, so subtracting it moves the baseline down by the ascent from the
            // line's top.
            float y = top + lineHeight * i - fm.ascent;
            canvas.drawText(lines[i], x, y, stroke);
            canvas.drawText(lines[i], x, y, paint);
        }
        img = bitmap;
    }
}
