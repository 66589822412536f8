/*
 * Shows an optional background bitmap with text boxes and stickers drawn over it in list order,
 * and turns touches into selecting, dragging, rotating, scaling, deleting and flipping the
 * selected item. ACTION_DOWN decides the gesture: a corner icon of the selected item, the topmost
 * item under the finger, or blank space. It records start values in fields that ACTION_MOVE then
 * reads, and ACTION_UP may report a text edit. Selection is kept to one item at a time, since
 * every path that selects something first clears all the others.
 */
package com.torrazo.emojikingdom.widget.photoedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片编辑区：背景图（可为null，如gif时透明盖在图片上）上摆放文本框和贴纸。
 * 点选对象，拖动移动，拖角上的按钮旋转缩放/删除/翻转；再点一次已选中的文本框进入编辑；点空白取消选中。
 */
public class OperateView extends View {

    /**
     * 两个编辑页各自重写其中几个方法，其余为空实现
     */
    public interface OnOperateListener {
        /** 点了已选中的文本框（同onEditText） */
        default void onTextEdit(TextObject text) {
        }

        /** 点了已选中的文本框（同onTextEdit） */
        default void onEditText(TextObject text) {
        }

        default void onTextSelected(TextObject text) {
        }

        default void onTextRemoved(TextObject text) {
        }

        /** 点空白处取消了选中（同onReset） */
        default void onSelectionCleared() {
        }

        /** 点空白处取消了选中，编辑区回到未选中状态（同onSelectionCleared） */
        default void onReset() {
        }
    }

    /**
     * Gesture modes: each press sets one, ACTION_MOVE reads it, and ACTION_UP resets it to none.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_TRANSFORM = 2;

    private final Bitmap background;
    /**
     * List order is drawing order, so later items are painted on top, and hit testing walks the
     * list backwards so the topmost item wins.
     */
    private final List<EditableObject> items = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Distance in pixels a press may travel and still count as a tap. Moving farther cancels the
     * tap-to-edit.
     */
    private final int touchSlop;
    /**
     * Must not be null, because the callbacks are called without a check. An empty implementation
     * is the starting value.
     */
    private OnOperateListener listener = new OnOperateListener() {
    };
    private boolean multiAdd = true;

    private int mode = MODE_NONE;
    /**
     * downX/downY stay fixed at the press point to measure the slop. lastX/lastY follow every move
     * so that each drag step adds only the latest delta.
     */
    private float downX, downY, lastX, lastY;
    /**
     * Armed by pressing a text box that is already selected. Cleared once the finger passes the
     * slop, so only a tap opens editing.
     */
    private boolean editOnUp;
    /**
     * Captured when the rotate icon is pressed. Every move computes scale and rotation from these
     * instead of from the previous move, so errors do not pile up.
     */
    private float startScale, startRotation, startDistance, startAngle;

    public OperateView(Context context, Bitmap background) {
        super(context);
        this.background = background;
        // Scaled for the device's screen density.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnListener(OnOperateListener listener) {
        this.listener = listener;
    }

    /**
     * @param multiAdd false时只保留一个对象，新加的替换旧的
     */
    public void setMultiAdd(boolean multiAdd) {
        this.multiAdd = multiAdd;
    }

    public void addItem(EditableObject item) {
        if (!multiAdd) {
            items.clear();
        }
        // Runs before the add, so the incoming item keeps its selection while every existing item
        // loses it.
        if (item.isSelected()) {
            clearSelection();
        }
        items.add(item);
        invalidate();
    }

    /**
     * First selected item in list order, or null when nothing is selected.
     */
    public EditableObject getSelected() {
        for (EditableObject item : items) {
            if (item.isSelected()) {
                return item;
            }
        }
        return null;
    }

    /**
     * 取消选中，不画边框和按钮（导出图片前调用）
     */
    public void clearSelection() {
        for (EditableObject item : items) {
            item.setSelected(false);
        }
        invalidate();
    }

    /**
     * 文本框以外的对象（贴纸）
     */
    public List<EditableObject> getImageObjects() {
        // A new list on each call, so changing it does not change the view's items.
        List<EditableObject> images = new ArrayList<>();
        for (EditableObject item : items) {
            if (!(item instanceof TextObject)) {
                images.add(item);
            }
        }
        return images;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no background, only the items are drawn, over whatever lies behind the view.
        if (background != null) {
            canvas.drawBitmap(background, 0, 0, paint);
        }
        for (EditableObject item : items) {
            item.draw(canvas, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Read once, before the switch. On a press it is the selection from before this touch.
        EditableObject selected = getSelected();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                editOnUp = false;
                mode = MODE_NONE;
                if (selected != null) {
                    // Icons are checked before item bodies, so an icon that overlaps another item
                    // still wins.
                    int icon = selected.hitIcon(x, y);
                    if (icon == EditableObject.ICON_DELETE) {
                        // Deletion happens on press and returns with the mode still none. Later
                        // moves then find no selection and do nothing.
                        items.remove(selected);
                        if (selected instanceof TextObject) {
                            listener.onTextRemoved((TextObject) selected);
                        }
                        invalidate();
                        return true;
                    } else if (icon == EditableObject.ICON_FLIP) {
                        selected.flip();
                        invalidate();
                        return true;
                    } else if (icon == EditableObject.ICON_ROTATE) {
                        // Example: pressing 100 px from the center at scale 1 and dragging out to
                        // 150 px gives scale 1.5. Going from 0° to 90° around the center adds 90
                        // to the rotation.
                        startScale = selected.scale;
                        startRotation = selected.rotation;
                        startDistance = (float) Math.hypot(x - selected.centerX, y - selected.centerY);
                        startAngle = angle(selected, x, y);
                        mode = MODE_TRANSFORM;
                        return true;
                    }
                }
                EditableObject hit = null;
                // Stops at the first hit, which is the topmost item under the finger.
                for (int i = items.size() - 1; i >= 0 && hit == null; i--) {
                    if (items.get(i).contains(x, y)) {
                        hit = items.get(i);
                    }
                }
                // A tap on blank space fires both callbacks only if something was selected;
                // otherwise it does nothing.
                if (hit == null) {
                    if (selected != null) {
                        clearSelection();
                        listener.onSelectionCleared();
                        listener.onReset();
                    }
                    return true;
                }
                // A first tap only selects. A second tap on the same text box arms editing for the
                // release.
                if (hit == selected) {
                    editOnUp = hit instanceof TextObject;
                } else {
                    clearSelection();
                    hit.setSelected(true);
                    if (hit instanceof TextObject) {
                        listener.onTextSelected((TextObject) hit);
                    }
                }
                mode = MODE_DRAG;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (selected == null) {
                    break;
                }
                if (mode == MODE_DRAG) {
                    // Adds only the movement since the last event, so the item keeps its offset
                    // from the finger.
                    selected.centerX += x - lastX;
                    selected.centerY += y - lastY;
                    // Measured from the press point, so many small moves still add up to cancel
                    // the edit.
                    if (Math.hypot(x - downX, y - downY) > touchSlop) {
                        editOnUp = false;
                    }
                } else if (mode == MODE_TRANSFORM && startDistance > 0) {
                    float distance = (float) Math.hypot(x - selected.centerX, y - selected.centerY);
                    // Example: start scale 1 and start distance 100, dragged in to 10 px, gives
                    // 0.1, which is raised to the floor of 0.2.
                    selected.scale = Math.max(0.2f, startScale * distance / startDistance);
                    // atan2 jumps by 360° when the finger crosses the left of the center. The
                    // resulting rotation differs by a full turn, so the item looks the same.
                    selected.rotation = startRotation + angle(selected, x, y) - startAngle;
                }
                lastX = x;
                lastY = y;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Both edit callbacks fire, in this order.
                if (editOnUp && selected instanceof TextObject) {
                    listener.onTextEdit((TextObject) selected);
                    listener.onEditText((TextObject) selected);
                }
                mode = MODE_NONE;
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    private float angle(EditableObject item, float x, float y) {
        // Degrees in −180..180 around the item's center. Screen y points down, so a growing angle
        // turns clockwise on screen.
        return (float) Math.toDegrees(Math.atan2(y - item.centerY, x - item.centerX));
    }
}
