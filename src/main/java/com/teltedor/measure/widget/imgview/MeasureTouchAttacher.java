/*
 * Turns touches on the measurement image view into annotation edits, driven by an int mode that
 * callers set and that taps and drags change. onTouch handles press, release and cancel itself,
 * then passes every event to a GestureDetector. Its listener selects a line or text sign on tap
 * and, on single-finger scrolls, updates the magnifier or moves an endpoint, a whole line or a
 * sign. The fields mode, dragPoint and touchStartX/Y carry state between these callbacks: hitTest
 * sets dragPoint and onScroll reads it. Changes are reported through EventBus codes.
 */
package com.teltedor.measure.widget.imgview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.geometry.GeometryUtils;
import com.teltedor.measure.model.ImgMeasureModel;
import com.teltedor.measure.model.PointF;
import com.teltedor.measure.util.EventBus;
import com.teltedor.measure.util.KeyboardUtil;
import com.teltedor.measure.util.Logger;

public class MeasureTouchAttacher extends ImageMatrixHelper {
    private static final String TAG = "MeasureTouchAttacher";

    //无点击
    public static final int MODE_NORMAL = 1;
    //显示选框
    public static final int MODE_MAGNIFIER = 2;
    //显示文本框
    public static final int MODE_TEXT_READY = 3;
    //拖动尺寸线
    public static final int MODE_DRAG_LINE = 4;
    //拖动文本框
    public static final int MODE_DRAG_TEXT = 5;


    //当前选框大小，放大倍数不影响此处定义的大小
    private int magnifierSize = 100;
    //放大镜位图
    Bitmap magnifierBitmap = null;
    //存放当前ImageView的位图对象
    private Bitmap sourceBitmap;
    /**
     * Anchor point, set on press and replaced during drags. updateMagnifier checks it against the
     * image bounds and, in magnifier mode, draws a line from it.
     */
    private float touchStartX;
    private float touchStartY;
    //动作模式
    private int mode = 1;
    //拖动的端点：1 起点，2 终点，-1 无
    private int dragPoint = -1;

    private GestureDetector gestureDetector;
    //屏幕宽度
    private final int screenWidth;
    //文本框宽
    private int textSignWidth;
    //文本框高
    private int textSignHeight;

    public MeasureTouchAttacher(ImageView imgView) {
        super(imgView);
        magnifierSize = KeyboardUtil.dp2px(imgView.getContext(), 80);
        gestureDetector = new GestureDetector(imgView.getContext(), new MeasureGestureListener());
        // Read once, and used for the same left-or-right box choice as the drawn callout.
        screenWidth = ((WindowManager)imgView.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().
                getWidth();
        //文本标记框大小计算
        textSignWidth = KeyboardUtil.dp2px(imgView.getContext(), 100);
        textSignHeight = KeyboardUtil.dp2px(imgView.getContext(), 28);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Press, release and cancel get extra handling here; every action still reaches the
        // detector below.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // Lifting the finger removes the magnifier and focus cross.
            case MotionEvent.ACTION_UP:
                checkBoundsAndApply();
                break;
            case MotionEvent.ACTION_DOWN:

            {
                // A new press clears leftovers, then stores the press position as the
                // magnifier-mode anchor.
                translateIntoBounds();

                touchStartX = event.getX();
                touchStartY = event.getY();

                break;
            }
            case MotionEvent.ACTION_CANCEL:
                translateIntoBounds();
                break;
        }

        // The detector's answer is returned, so an onDown returning false leaves this press
        // unhandled.
        return gestureDetector.onTouchEvent(event);
    }

    public void checkBoundsAndApply() {
        if (mode == MODE_MAGNIFIER) {
            getImageView().clearMagnifier();
        }
        translateIntoBounds();
    }

    /**
     * Clears the magnifier bitmap and focus point and schedules a redraw.
     */
    public void translateIntoBounds() {
        getImageView().setMagnifierBitmap((Bitmap) null);
        getImageView().setFocusPoint(null);
        getImageView().postInvalidate();
    }

    /**
     * 更新放大镜，移动线段，以及移动当前标记点的线段
     *
     * @param ev       滑动事件
     * @param moveLine 是否同时更新从起点到当前点的线段
     */
    public void updateMagnifier(MotionEvent ev, boolean moveLine) {
        int currentX = (int) ev.getX();
        int currentY = (int) ev.getY();
        int x = 0;
        int y = 0;

        // Any exception, such as a crop that Bitmap.createBitmap rejects as out of range, is
        // printed and the update is skipped.
        try {
            sourceBitmap = captureBitmap();

            RectF bound = getImageBounds();

            // Moves outside the displayed image change nothing.
            if (!isInsideBounds(bound, ev)) {
                return;
            }
            int x_max = (int) Math.abs(bound.left - bound.right);
            int y_max = (int) Math.abs(bound.top - bound.bottom);

            // An anchor outside the image is replaced by the finger. The second test can still
            // return because truncating to int can put a point just inside the left or top edge
            // onto it.
            if (touchStartX <= bound.left || touchStartY <= bound.top ||
                    touchStartX >= bound.right || touchStartY >= bound.bottom) {
                touchStartX = currentX;
                touchStartY = currentY;
            }
            if (touchStartX <= bound.left || touchStartY <= bound.top ||
                    touchStartX >= bound.right || touchStartY >= bound.bottom) {
                return;
            }

            Logger.debug("showBitmap", "x:" + currentX + "; y:" + currentY);
            if (currentX <= bound.left)
                currentX = (int) bound.left;
            if (currentX >= bound.right)
                currentX = (int) bound.right;
            if (currentY <= bound.top)
                currentY = (int) bound.top;
            if (currentY >= bound.bottom)
                currentY = (int) bound.bottom;

            // Centers the crop on the finger, pinned between 0 and size minus magnifierSize.
            // Example with magnifierSize 240 and width 1000: x 950 gives 830, lowered to 760, and
            // x 50 gives 0.
            x = Math.max(currentX - magnifierSize / 2, 0);
            if (x == 0) x = 0;
            else x = Math.min(x, x_max - magnifierSize);
            y = Math.max(currentY - magnifierSize / 2, 0);
            if (y == 0) y = 0;
            else y = Math.min(y, y_max - magnifierSize);

            magnifierBitmap = Bitmap.createBitmap(sourceBitmap, x, y, magnifierSize, magnifierSize);

            getImageView().setMagnifierBitmap(magnifierBitmap);

            // Only magnifier mode passes true; in the drag modes the anchor only serves the bounds
            // check.
            if (moveLine)
                getImageView().setMagnifierPoints(new PointF(touchStartX, touchStartY), new PointF(currentX, currentY));
            getImageView().postInvalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A point exactly on an edge counts as outside.
     */
    private boolean isInsideBounds(RectF bound, MotionEvent ev) {
        return !(ev.getX() <= bound.left || ev.getY() <= bound.top ||
                ev.getX() >= bound.right || ev.getY() >= bound.bottom);
    }

    public RectF getImageBounds() {
        return getDisplayRect();
    }

    /**
     * 设置操作模式
     *
     * @param mode 操作模式
     */
    public void setMode(int mode) {
        this.mode = mode;
    }


    /**
     * Posts code 43 with a flag telling whether upEvent's y is above the view height less 84 dp.
     * Example: top 0, bottom 1800 and 84 dp = 252 px give a threshold of 1548, so y 1500 reports
     * true and y 1600 reports false.
     */
    private void reportDragState(MotionEvent downEvnet, MotionEvent upEvent,
                                 int code) {

        // t holds the bottom and b the top, so t - b is the view height.
        float t = getImageView().getBottom();
        float b = getImageView().getTop();
        int hOffset = KeyboardUtil.dp2px(FWApplication.getInstance(), 84);
        if (upEvent.getY() <= t - hOffset - b) { // 上
            EventBus.post(43,
                    new EventBus.PositionEvent(code, true));
        } else { // 下
            EventBus.post(43,
                    new EventBus.PositionEvent(code, false));
        }
    }

    /**
     * 重置为常规操作模式
     */
    private void resetMode() {
        // Drops both selections before the redraw, then posts code 36.
        mode = MODE_NORMAL;
        getImageView().clearDragLineModel();
        getImageView().clearDragTextModel();
        getImageView().invalidate();

        EventBus.post(36);
    }

    /**
     * 测试是否点击在标注框内
     *
     * @param ev 点击事件
     * @return 如选中，返回true
     */
    public boolean hitTestText(MotionEvent ev) {
        // Only the currently selected sign is tested.
        ImgMeasureModel.TextSignModel model = getImageView().getDragTextModel();
        return hitTest(model, new PointF(ev.getX(), ev.getY()));
    }

    /**
     * 测试是否点击在线段附近
     *
     * @param ev 点击事件
     * @return 如选中，返回true
     */
    private boolean hitTestLine(MotionEvent ev) {
        ImgMeasureModel dataModel = getImageView().getDataModel();
        ImgMeasureModel.LineModel lineModel = getImageView().getDragLineModel();
        // Endpoints are tested first, and a hit there sets dragPoint to 1 or 2. Otherwise
        // dragPoint becomes -1 and the data model decides whether the touch is on the line body,
        // which makes onScroll move the whole line.
        boolean selected = hitTest(lineModel, new PointF(ev.getX(), ev.getY()));
        if (selected) {
            return true;
        }
        dragPoint = -1;
        selected = dataModel.isLineContansPoint(lineModel, new PointF(ev.getX(), ev.getY()));
        return selected;
    }

    /**
     * 测试单个对象是否选中
     *
     * @param target 测试目标
     * @param pt     触控点
     * @return 选中返回true
     */
    private boolean hitTest(Object target, PointF pt) {
        // The hit radius is 40 px around a sign's center or a line endpoint. Start is tested
        // before end, so when both ends are within reach, start wins.
        boolean selected = false;

        if (target == null || pt == null) {
            return selected;
        }
        if (target instanceof ImgMeasureModel.TextSignModel) {
            ImgMeasureModel.TextSignModel textSignModel = (ImgMeasureModel.TextSignModel) target;
            if (GeometryUtils.distance(textSignModel.centerPoint, pt) < 40.0f) {
                return true;
            }
            // The side is chosen by the same width test as the drawn callout, but the hit
            // rectangle starts at the center point rather than at the drawn box's edge.
            int mode = 1;

            if(screenWidth < textSignModel.centerPoint.x + textSignWidth + 25.0f){
                mode = -1;
            }
            RectF rect = mode == 1 ? new RectF(textSignModel.centerPoint.x, textSignModel.centerPoint.y - textSignHeight / 2,
                    textSignModel.centerPoint.x + textSignWidth, textSignModel.centerPoint.y + textSignHeight / 2) :
                    new RectF(textSignModel.centerPoint.x - textSignWidth, textSignModel.centerPoint.y - textSignHeight / 2,
                            textSignModel.centerPoint.x, textSignModel.centerPoint.y + textSignHeight / 2);
            //判断文本框选框位置；
            if (rect.contains(pt.x, pt.y)) {
                return true;
            }
        } else if (target instanceof ImgMeasureModel.LineModel) {
            ImgMeasureModel.LineModel lineModel = (ImgMeasureModel.LineModel) target;
            if (GeometryUtils.distance(lineModel.startPoint, pt) < 40.0f) {
                // Tells onScroll which end to move.
                dragPoint = 1;
                return true;
            }
            if (GeometryUtils.distance(lineModel.endPoint, pt) < 40.0f) {
                dragPoint = 2;
                return true;
            }
        }

        return selected;
    }

    /**
     * 寻找点击点下的标注对象
     *
     * @param pt 触控点
     * @return 如有选中，返回此对象，否则返回null
     */
    private Object findObjectAt(PointF pt) {
        ImgMeasureModel dataModel = getImageView().getDataModel();
        if (dataModel != null) {
            return dataModel.getSelectorModel(pt);
        }
        return null;
    }

    private class MeasureGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // While something is selected, a press that misses it ends the selection and returns
            // false.
            if (mode == MODE_DRAG_LINE) {
                if (!hitTestLine(e)) {
                    resetMode();
                    return false;
                }
            } else if (mode == MODE_DRAG_TEXT) {
                if (!hitTestText(e)) {
                    resetMode();
                    return false;
                }
            }
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Only normal or line-drag mode selects on tap. A line switches to line drag even if
            // another line was selected, a sign switches to text drag, and empty space resets.
            if (mode == MODE_NORMAL || mode == MODE_DRAG_LINE) {
                PointF pt = new PointF(e.getX(), e.getY());
                Object obj = findObjectAt(pt);
                if (obj != null) {
                    if (obj instanceof ImgMeasureModel.LineModel) {
                        ImgMeasureModel.LineModel lineModel = (ImgMeasureModel.LineModel) obj;
                        mode = MODE_DRAG_LINE;
                        getImageView().setDragLineModel(lineModel);
                        getImageView().invalidate();
                        // Code 34 carries the selected line's lineContent.
                        EventBus.TextEvent text = new EventBus.TextEvent();
                        text.length = lineModel.lineContent;
                        EventBus.post(34, text);

                        reportDragState(null, e, 2);
                    } else if (obj instanceof ImgMeasureModel.TextSignModel) {
                        ImgMeasureModel.TextSignModel signModel = (ImgMeasureModel.TextSignModel) obj;
                        mode = MODE_DRAG_TEXT;
                        // Unlike the line branch, no redraw or event is issued.
                        getImageView().setDragTextModel(signModel);
                    }
                } else {
                    resetMode();
                }
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // A second pointer makes this return false.
            if (e1.getPointerCount() < 2 && e2.getPointerCount() < 2) {
                if (mode == MODE_MAGNIFIER) {
                    //显示选框
                    updateMagnifier(e2, true);
                } else if (mode == MODE_DRAG_LINE) {
                    //拖动尺寸线
                    if (dragPoint == 1) {
                        PointF focusPoint = new PointF(e2.getX(), e2.getY());
                        //显示中心十字点
                        getImageView().setFocusPoint(focusPoint);
                        // While the start moves, the end is the anchor, and the reverse holds in
                        // the branch below.
                        touchStartX = getImageView().getDragLineModel().endPoint.x;
                        touchStartY = getImageView().getDragLineModel().endPoint.y;
                        getImageView().moveDragPoint(1, focusPoint);
                        updateMagnifier(e2, false);
                    } else if (dragPoint == 2) {
                        PointF focusPoint = new PointF(e2.getX(), e2.getY());
                        //显示中心十字点
                        getImageView().setFocusPoint(focusPoint);
                        touchStartX = getImageView().getDragLineModel().startPoint.x;
                        touchStartY = getImageView().getDragLineModel().startPoint.y;
                        getImageView().moveDragPoint(2, focusPoint);
                        updateMagnifier(e2, false);
                    } else {
                        // GestureDetector reports previous minus current position, so negation
                        // gives the movement. Moving from x 100 to 130 gives distanceX -30, which
                        // shifts the line by +30.
                        getImageView().moveDragLine(-distanceX, -distanceY);
                    }

                    reportDragState(e1, e2, 2);
                } else if (mode == MODE_DRAG_TEXT) {
                    //标注框拖动范围检测
                    RectF bound = getImageBounds();
                    // Signs are not dragged outside the displayed image.
                    if (!isInsideBounds(bound, e2)) {
                        return true;
                    }

                    //拖动标注文本框
                    PointF focusPoint = new PointF(e2.getX(), e2.getY());
                    //显示中心十字点
                    getImageView().setFocusPoint(focusPoint);
                    // The finger is the anchor, so the bounds check passes while it is inside the
                    // image.
                    touchStartX = focusPoint.x;
                    touchStartY = focusPoint.y;
                    getImageView().moveDragText(-distanceX, -distanceY);
                    updateMagnifier(e2, false);

                    reportDragState(e1, e2, 3);
                } else if (mode == MODE_TEXT_READY) {
                    RectF bound = getImageBounds();
                    if (!isInsideBounds(bound, e2)) {
                        return true;
                    }
                    //拖动标注文本框
                    getImageView().setDragTextModel(new PointF(e2.getX() + 10, e2.getY() - 10));
                    mode = MODE_DRAG_TEXT;
            }
            } else {
                return false;
            }
            return true;
        }
    }
}
