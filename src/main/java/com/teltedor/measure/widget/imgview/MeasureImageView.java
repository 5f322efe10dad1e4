/*
 * Draws length lines and numbered text marks over a photo and runs their editing, with touch input
 * in MeasureTouchAttacher and the drawing itself in ImgDrawHelper. The mark being edited is held
 * in dragLineModel or dragTextModel and may be a new mark not yet in the ImgMeasureModel lists.
 * Only event 35 or 40 from the EventBus stores such a mark there, while 37 and TEXT_MARK_CANCEL
 * take it out. Each of the six events it listens for calls endEditing, which drops the magnifier,
 * focus point and edited marks and resets the attacher to MODE_NORMAL before 33 or 38 switch it to
 * their own mode. It listens only while attached to a window.
 */
package com.teltedor.measure.widget.imgview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.teltedor.measure.model.ImgMeasureModel;
import com.teltedor.measure.model.PointF;
import com.teltedor.measure.util.EventBus;
import com.teltedor.measure.util.KeyboardUtil;

/**
 * 房屋照片标注控件: 在图片上画长度标注线和文字标注.
 * 触控交给 MeasureTouchAttacher, 绘制交给 ImgDrawHelper;
 * 与 MarkController 通过事件交互: 33 开始画线, 35 提交长度, 37 取消画线,
 * 38 开始文字标注, 40 提交文字, TEXT_MARK_CANCEL 取消文字; 发出 34 (输入长度) 和 39 (输入文字).
 */
public class MeasureImageView extends ImageView implements EventBus.EventListener {

    /**
     * Holds the marks in view coordinates once parseRatioData has run. While it is null, only the
     * magnifier and crosshair are drawn, and the commit and delete events only end editing.
     */
    private ImgMeasureModel dataModel;
    /**
     * Set by every move and by a commit, or by a delete that actually removes a mark; only
     * setIsChange clears it.
     */
    private boolean changed;

    private MeasureTouchAttacher attacher;
    private ImgDrawHelper drawHelper;
    private Paint focusPaint;
    /**
     * Half-length in pixels of each crosshair arm, 10dp; at density 3 each arm reaches 30px on
     * either side of the focus point.
     */
    private int focusSize;

    // 放大镜
    private Bitmap magnifierBitmap;
    private PointF magnifierStart;
    private PointF magnifierEnd;
    private PointF focusPoint;

    // 正在编辑的标注
    private ImgMeasureModel.LineModel dragLineModel;
    private ImgMeasureModel.TextSignModel dragTextModel;

    public MeasureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX places the photo by the view's image matrix instead of fitting it to the view.
        setScaleType(ScaleType.MATRIX);
        drawHelper = new ImgDrawHelper(context);
        attacher = new MeasureTouchAttacher(this);
        focusSize = KeyboardUtil.dp2px(context, 10);
        focusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        focusPaint.setColor(Color.parseColor("#fd5a5b"));
        focusPaint.setStrokeWidth(KeyboardUtil.dp2px(context, 1));
    }

    /**
     * 设置标注数据, 数据中的点是相对图片宽高的比例, 这里换算成控件坐标
     */
    public void setImgMeasureModel(ImgMeasureModel model) {
        this.dataModel = model;
        if (model != null) {
            model.parseRatioData(this);
        }
        // Redraws even for a null model, which clears the old marks from the screen.
        invalidate();
    }

    public ImgMeasureModel getDataModel() {
        return dataModel;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setIsChange(boolean changed) {
        this.changed = changed;
    }

    public void setMagnifierBitmap(Bitmap bitmap) {
        this.magnifierBitmap = bitmap;
    }

    public void setMagnifierPoints(PointF start, PointF end) {
        this.magnifierStart = start;
        this.magnifierEnd = end;
    }

    /**
     * 画线手势结束: 把放大镜里的线段变成待输入长度的标注线
     */
    public void clearMagnifier() {
        // A line is made only when the gesture left both ends and a model is present; otherwise
        // the magnifier is just cleared. The new line is held for editing but joins lineArray only
        // when event 35 commits its length.
        if (magnifierStart != null && magnifierEnd != null && dataModel != null) {
            ImgMeasureModel.LineModel line = ImgMeasureModel.LineModel.newInstance(magnifierStart, magnifierEnd);
            setDragLineModel(line);
            attacher.setMode(MeasureTouchAttacher.MODE_DRAG_LINE);
            EventBus.TextEvent event = new EventBus.TextEvent();
            event.length = line.lineContent;
            // Event 34 asks for the length, prefilled with the lineContent the new line got from
            // LineModel.newInstance.
            EventBus.post(34, event);
        }
        magnifierStart = null;
        magnifierEnd = null;
        magnifierBitmap = null;
        invalidate();
    }

    public void setFocusPoint(PointF point) {
        this.focusPoint = point;
    }

    public ImgMeasureModel.LineModel getDragLineModel() {
        return dragLineModel;
    }

    public void setDragLineModel(ImgMeasureModel.LineModel model) {
        // Clearing first takes isEdit off the previous line, so only the current line keeps it.
        clearDragLineModel();
        this.dragLineModel = model;
        if (model != null) {
            model.isEdit = true;
        }
    }

    public void clearDragLineModel() {
        if (dragLineModel != null) {
            dragLineModel.isEdit = false;
        }
        dragLineModel = null;
    }

    public ImgMeasureModel.TextSignModel getDragTextModel() {
        return dragTextModel;
    }

    /**
     * 选中已有的文字标注, 打开文字输入面板
     */
    public void setDragTextModel(ImgMeasureModel.TextSignModel model) {
        clearDragTextModel();
        this.dragTextModel = model;
        if (model != null) {
            model.isEdit = true;
            EventBus.TextInputEvent event = new EventBus.TextInputEvent();
            event.text = model.textContent;
            // Event 39 opens text input prefilled with the mark's current textContent.
            EventBus.post(39, event);
        }
        invalidate();
    }

    /**
     * 在指定位置新建文字标注
     */
    public void setDragTextModel(PointF point) {
        // The new mark stays outside textSignArray until event 40 commits it, so a cancel just
        // drops it.
        setDragTextModel(ImgMeasureModel.TextSignModel.newInstance(point));
    }

    public void clearDragTextModel() {
        if (dragTextModel != null) {
            dragTextModel.isEdit = false;
        }
        dragTextModel = null;
    }

    /**
     * 拖动标注线端点
     *
     * @param which 1 起点, 2 终点
     */
    public void moveDragPoint(int which, PointF point) {
        if (dragLineModel == null) {
            return;
        }
        if (which == 1) {
            // The point is copied, so a caller that reuses its PointF does not move this end
            // later.
            dragLineModel.startPoint = new PointF(point.x, point.y);
        } else if (which == 2) {
            dragLineModel.endPoint = new PointF(point.x, point.y);
        }
        changed = true;
        invalidate();
    }

    public void moveDragLine(float dx, float dy) {
        if (dragLineModel == null) {
            return;
        }
        dragLineModel.startPoint.offset(dx, dy);
        dragLineModel.endPoint.offset(dx, dy);
        changed = true;
        invalidate();
    }

    public void moveDragText(float dx, float dy) {
        if (dragTextModel == null) {
            return;
        }
        dragTextModel.centerPoint.offset(dx, dy);
        changed = true;
        invalidate();
    }

    @Override
    public void onEvent(int type, EventBus.EventData data) {
        if (type == 33) {
            // endEditing must run before setMode because it resets the attacher to MODE_NORMAL; in
            // the other order the new mode would be lost.
            endEditing();
            attacher.setMode(MeasureTouchAttacher.MODE_MAGNIFIER);
        } else if (type == 38) {
            endEditing();
            attacher.setMode(MeasureTouchAttacher.MODE_TEXT_READY);
        } else if (dataModel == null) {
            // With no model there is no list to commit to or delete from, so 35, 37, 40 and
            // TEXT_MARK_CANCEL only end editing.
            endEditing();
        } else if (type == 35) {
            if (dragLineModel != null && data != null) {
                // Event 35 must carry an EventBus.LengthEvent, or the cast throws
                // ClassCastException; a null payload skips the commit but still ends editing.
                dragLineModel.lineContent = ((EventBus.LengthEvent) data).length;
                // The contains check keeps a re-edited line from being added twice; a new line
                // from clearMagnifier is added here.
                if (!dataModel.lineArray.contains(dragLineModel)) {
                    dataModel.lineArray.add(dragLineModel);
                }
                changed = true;
            }
            endEditing();
        } else if (type == 37) {
            // 删除当前标注线 (新画的线尚未加入列表, 直接丢弃)
            if (dragLineModel != null && dataModel.lineArray.remove(dragLineModel)) {
                // remove returns false for a line that was never committed, so changed is left as
                // it was.
                changed = true;
            }
            endEditing();
        } else if (type == 40) {
            if (dragTextModel != null && data != null) {
                // Event 40 must carry an EventBus.TextCommitEvent; as with lines, a mark already
                // in the list is updated in place and a new one is appended.
                dragTextModel.textContent = ((EventBus.TextCommitEvent) data).text;
                if (!dataModel.textSignArray.contains(dragTextModel)) {
                    dataModel.textSignArray.add(dragTextModel);
                }
                changed = true;
            }
            endEditing();
        } else if (type == EventBus.TEXT_MARK_CANCEL) {
            if (dragTextModel != null && dataModel.textSignArray.remove(dragTextModel)) {
                changed = true;
            }
            endEditing();
        }
    }

    /**
     * Restores the idle state and takes isEdit off both edited marks.
     */
    private void endEditing() {
        clearDragLineModel();
        clearDragTextModel();
        magnifierStart = null;
        magnifierEnd = null;
        magnifierBitmap = null;
        focusPoint = null;
        attacher.setMode(MeasureTouchAttacher.MODE_NORMAL);
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here and unregistering in onDetachedFromWindow keep the bus from calling a
        // detached view; both places must name the same six types.
        EventBus.register(33, this);
        EventBus.register(35, this);
        EventBus.register(37, this);
        EventBus.register(38, this);
        EventBus.register(40, this);
        EventBus.register(EventBus.TEXT_MARK_CANCEL, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.unregister(33, this);
        EventBus.unregister(35, this);
        EventBus.unregister(37, this);
        EventBus.unregister(38, this);
        EventBus.unregister(40, this);
        EventBus.unregister(EventBus.TEXT_MARK_CANCEL, this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dataModel != null) {
            for (ImgMeasureModel.LineModel line : dataModel.lineArray) {
                // Committed lines are drawn first, and the line being edited is highlighted by an
                // identity comparison.
                drawHelper.drawLineModel(canvas, line, line == dragLineModel);
            }
            for (int i = 0; i < dataModel.textSignArray.size(); i++) {
                // Text marks are numbered from 1 in list order, so removing the second of three
                // renumbers the third as 2.
                drawHelper.drawTextSign(canvas, dataModel.textSignArray.get(i), i + 1);
            }
            if (dragLineModel != null && !dataModel.lineArray.contains(dragLineModel)) {
                // A new line not yet in lineArray is still drawn, highlighted, so it stays visible
                // while its length is typed.
                drawHelper.drawLineModel(canvas, dragLineModel, true);
            }
            if (dragTextModel != null && !dataModel.textSignArray.contains(dragTextModel)) {
                // A new text mark shows the next number: with three committed marks it is labelled
                // 4.
                drawHelper.drawTextSign(canvas, dragTextModel, dataModel.textSignArray.size() + 1);
            }
        }
        if (magnifierStart != null && magnifierEnd != null) {
            drawHelper.drawMeasureLine(canvas, magnifierStart, magnifierEnd, true);
        }
        if (focusPoint != null) {
            // Two crossing lines, each 2 * focusSize long, centred on the focus point.
            canvas.drawLine(focusPoint.x - focusSize, focusPoint.y, focusPoint.x + focusSize, focusPoint.y, focusPaint);
            canvas.drawLine(focusPoint.x, focusPoint.y - focusSize, focusPoint.x, focusPoint.y + focusSize, focusPaint);
        }
        if (magnifierBitmap != null) {
            // The magnifier is placed at the focus point, or at the line's end when there is no
            // focus point, and it is drawn last so it covers the marks.
            PointF point = focusPoint != null ? focusPoint : magnifierEnd;
            if (point != null) {
                drawHelper.drawMagnifier(canvas, magnifierBitmap, point, getLeft(), getTop(), getRight(), getBottom());
            }
        }
    }
}
