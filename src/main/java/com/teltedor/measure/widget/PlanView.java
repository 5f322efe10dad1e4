/*
 * Shows the floor plan held in the application's DrawModel on a view far larger than the screen.
 * It pans by moving the view itself with offsetLeftAndRight and offsetTopAndBottom, and zooms by
 * setting the view's scale and pivot. loadFlatView computes the flat-view data on a background
 * thread and then, on the main thread, sets loaded, applies the model's scale around its center
 * point, and invalidates; onDraw paints nothing until then. While the view is attached, event 26
 * from EventBus fetches the model again, requests layout and reloads. onTouchEvent tracks the
 * two-finger zoom state, while one-finger panning comes from the GestureDetector's onScroll.
 */
package com.teltedor.measure.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.model.DrawModel;
import com.teltedor.measure.model.OpeningModel;
import com.teltedor.measure.model.PointF;
import com.teltedor.measure.model.RoomModel;
import com.teltedor.measure.model.TextModel;
import com.teltedor.measure.util.EventBus;
import com.teltedor.measure.util.Logger;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class PlanView extends View implements EventBus.EventListener {

    /**
     * Holds -1 when idle, MODE_SCROLL while panning, and MODE_ZOOM from a second finger going down
     * until ACTION_UP or ACTION_CANCEL.
     */
    private int touchMode = -1;
    private static final float MAX_SCALE = 3.0f;
    private static final float MIN_SCALE = 0.3f;
    /**
     * The running product of every factor applied to the view's scale. Pinch steps keep it within
     * MIN_SCALE and MAX_SCALE, but loadFlatView multiplies in the model's scale without that
     * limit.
     */
    private float scale = 1.0f;
    private static final int MODE_SCROLL = 2;
    private static final int MODE_ZOOM = 3;
    private float prevSpan = 0;
    private DrawModel drawModel;
    private Handler handler;
    private int screenHeight;
    private int screenWidth;
    private int scrollDx;
    private int scrollDy;
    private GestureDetector gestureDetector;
    private int measuredWidth;
    private int measuredHeight;
    /**
     * Written on the loader thread and read by onDraw once loaded is true.
     */
    HashMap flatView;
    /**
     * The factor applied by the most recent applyZoom call, which setZoomMatrix uses to hold back
     * a step that reverses the zoom direction.
     */
    private float zoomScale;
    /**
     * Created while the view is constructed, so posts from the loader thread run on that thread.
     */
    private Handler mainHandler = new Handler();
    /**
     * The finger distance when the last zoom step was applied; ACTION_POINTER_DOWN sets it as the
     * baseline.
     */
    private float lastSpan;

    private boolean loaded;


    public PlanView(Context context) {
        super(context);
        init();

    }


    public PlanView(Context context, AttributeSet attrs) {
        super(context,attrs);
        init();
    }

    private void init() {
        handler = new Handler();

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();


        gestureDetector = new GestureDetector(getContext(), new GestureListener());

        // This may be null, and then loadFlatView, centerView and the loader do nothing.
        drawModel = FWApplication.getInstance().getDrawModel();
    }


    /**
     * Does nothing while drawModel is null. Each call starts a new thread, and the posted step
     * multiplies scale by the model's scale again.
     */
    public void loadFlatView() {

        if (drawModel != null) {

            new Thread(new Runnable(){
                @Override
                public void run() {
                    Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

                    // Plane and wall computations run on the model returned here, and only its
                    // flat-view map is kept. Rooms, boxes, openings and texts are still drawn from
                    // drawModel.
                    DrawModel newAllData = drawModel.getReconstructionDrawModleWithDrawModel(drawModel);
                    newAllData.calculatePlane();
                    newAllData.reCalculRoomWalls();
                    flatView = newAllData.caluFlatView ();
                    //加载完成（预览模式数据）
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            loaded = true;
                            float scale1 = drawModel.getScale();
                            PointF centerPoint = drawModel.getCenterPoint();
                            // The pivot is the model's center point, in this view's coordinates.
                            applyZoom(scale1,centerPoint);
                            invalidate();
                        }
                    });

                }
            }).start();
        }
    }


    /**
     * Only onDown and onScroll add behaviour here. onDown must return true for the detector to go
     * on reporting scrolls in the same gesture.
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {

            return super.onDoubleTap(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {

            return true;
        }


        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // A pinch, or an event with two or more pointers, is left to onTouchEvent, so the view
            // does not pan and zoom at once.
            if (touchMode == MODE_ZOOM || e1.getPointerCount() >= 2 || e2.getPointerCount() >= 2) {
                return true;// 为缩放操作不捕获滑动
            }
            touchMode = MODE_SCROLL;
            // sx and sy are the down position minus the current position, in this view's
            // coordinates. scrollBy multiplies them by scale and moves the view by the negated
            // result. For example, at scale 2 a 10 px difference moves the view 20 px.
            float sx = e1.getX() - e2.getX();
            float sy = e1.getY() - e2.getY();
            if(scale<=0){
                scale=1;
            }
            scrollBy(scale*sx, scale*sy);
            scrollDx = (int) sx;
            scrollDy = (int) sy;

            Logger.e("onScroll", "onScroll----------");
            return true;
        }
    }

    /**
     * The parent's size is ignored and the view is made a fixed amount larger than the screen. For
     * example, a 1080x1920 screen gives 13080x14920, and a screen under 1920 high gets 500 px less
     * width.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(screenHeight<1920){
            setMeasuredDimension(screenWidth + 11500, screenHeight + 13000);
        }else{
            setMeasuredDimension(screenWidth + 12000, screenHeight + 13000);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Recenters whenever a layout leaves the view at left 0 or top 0, such as the first layout
        // or the one that follows requestLayout after event 26.
        if (left == 0 || top == 0) {
            centerView();
        }
    }

    /**
     * With no corners, the view is shifted by half the size difference so that its middle lines up
     * with the screen's middle. For example, with a measured width of 13080 and a screen width of
     * 1080 it moves 6000 px left. Otherwise it moves so the model's center point lands at the
     * screen's horizontal middle, 200 px above the vertical middle. For example, with left 0,
     * screen width 1080 and center x 6500, offsetX is 540 - 6500 = -5960.
     */
    private void centerView() {
        if (drawModel != null){
            if (drawModel.getCorners().size()==0){
                int[] offsets = getCenterPointOffset();
                offsetLeftAndRight(-offsets[0]);
                offsetTopAndBottom(-offsets[1]);
            } else {
                PointF centerPoint = drawModel.getCenterPoint();

                float v = screenHeight / 2 - 200 ;
                float offsetX = Math.abs(getLeft()) + screenWidth / 2 - centerPoint.x;
                float offsetY = Math.abs(getTop()) + v - centerPoint.y;


                offsetLeftAndRight((int)offsetX);
                offsetTopAndBottom((int)offsetY);
            }

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Registration is tied to attachment, so event 26 only reaches a view that is on screen.
        EventBus.unregister(26, this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.register(26, this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Logger.e("scaletest","---------------------");
        // Nothing is drawn until loadFlatView finishes. The items are painted in this order, so
        // texts end up above openings, boxes, walls and rooms.
        if (loaded) {
            drawRooms(canvas);
            FloorPlanPainter.drawWallsWithOutline(canvas, drawModel, flatView, true);
            FloorPlanPainter.drawBoxes(canvas, drawModel.getBoxes() ,drawModel);
            drawOpenings(canvas);
            drawTexts(canvas);
        }
    }

    private void drawRooms(Canvas canvas) {
        for (RoomModel room : drawModel.getRooms()) {
            FloorPlanPainter.drawRoomWithArcs(canvas, room, false, drawModel, 0);
        }
    }
    private void drawTexts(Canvas canvas) {
        ArrayList<TextModel> texts = drawModel.getTexts();
        if (texts.size() > 0) {
            for (int i=0;i<texts.size();i++) {
                // Text callouts are numbered from 1 in list order.
                FloorPlanPainter.drawTextCallout(canvas, texts.get(i), true, false, i+1, 0);
            }
        }
    }


    private void drawOpenings(Canvas canvas) {
        ArrayList<OpeningModel> openings = drawModel.getOpenings();
        if (openings != null && openings.size() > 0) {
            for (OpeningModel door : openings) {
                // The opening type picks the painter; 1001 and 1003 use the same one, and types
                // not listed here are not drawn.
                if (door.openingType == 1001) {
                    FloorPlanPainter.drawOpeningOutlineMirrored(canvas, door, false, false, true);
                } else if (door.openingType == 1002) {
                    FloorPlanPainter.drawOpeningWithDefaults(canvas, door, false, false, true);
                } else if (door.openingType == 1004) {
                    FloorPlanPainter.drawOpeningByName(canvas, door, true, false, false);
                } else if (door.openingType == 1003) {
                    FloorPlanPainter.drawOpeningOutlineMirrored(canvas, door, false, false, true);
                } else if (door.openingType == 1005) {
                    FloorPlanPainter.drawWindowOutline(canvas, door, false, false, true);
                } else if (door.openingType == 1006) {
                    FloorPlanPainter.drawOpeningTicks(canvas, door, false, false, true);
                }
            }
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // This switch only updates zoom state. Every event is then also passed to the gesture
        // detector, whose result decides whether the view consumes the event.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_CANCEL:
                touchMode = -1;
                // Clearing zoomCenter lets the next pinch pick a new pivot between the fingers.
                zoomCenter = null;
                lastSpan = 0;
                break;
            case MotionEvent.ACTION_UP:
                touchMode = -1;
                zoomCenter = null;
                break;
            case MotionEvent.ACTION_MOVE:
                //缩放
                if (touchMode == MODE_ZOOM || event.getPointerCount() == 2) {
                    setZoomMatrix(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // touchMode stays MODE_ZOOM here, so the remaining finger does not start a pan
                // until every finger is lifted.
                zoomCenter = null;
                lastSpan = 0;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                touchMode = MODE_ZOOM;
                // Sets the baseline distance that the first zoom step divides by.
                lastSpan = getSpacing(event);
                break;
        }


        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Returns how far the view's middle is from the screen's middle on each axis, and also stores
     * the measured size in the fields.
     */
    public int[] getCenterPointOffset() {
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
        int offsetWidth = measuredWidth / 2 - screenWidth / 2;
        int offsetHeight = measuredHeight / 2 - screenHeight / 2;
        return new int[]{offsetWidth, offsetHeight};
    }


    /**
     * Reads pointers 0 and 1, so it needs at least two pointers down.
     */
    private float getSpacing(MotionEvent event) {
            Logger.e("centerPoint", "x:" + event.getX(0) + "-----y:" + event.getY(0));
            float x = event.getX(1) - event.getX(0);
            float y = event.getY(1) - event.getY(0);
            return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * The pivot for the current pinch, fixed at the first zoom step between the two fingers and
     * cleared when a finger lifts.
     */
    private PointF zoomCenter;

    /**
     * Distances of 10 px or less are ignored. Otherwise the factor is the ratio of the new
     * distance to lastSpan. For example, going from 200 to 220 gives 1.1, and at scale 2.8 that
     * would reach 3.08, so it is clamped to 3/2.8 ≈ 1.071 and scale ends at 3.0.
     */
    private void setZoomMatrix(MotionEvent event) {
        if (event.getPointerCount()<2){
            return;
        }

        float endDis = getSpacing(event);// 结束距离
        float detalDis = endDis - prevSpan;
        Logger.e("detalDis", "---------" + detalDis);
        prevSpan = endDis;
        Logger.e("endDis", "---------------" + endDis);
        if (endDis > 10f) {
            float tScale = endDis / lastSpan;

            // A step that reverses the previous step's direction is replaced by 1. applyZoom then
            // records 1, so the next step may go either way, and a reversal takes effect one move
            // event later.
            if (zoomScale > 1 && tScale < 1) {
                tScale = 1;
            } else if (zoomScale < 1 && tScale > 1) {
                tScale = 1;
            }

            // lastSpan moves on even when the factor was forced to 1, so the distance change of a
            // suppressed step is dropped.
            lastSpan = endDis;
            if (scale * tScale >= MAX_SCALE) {
                tScale = (MAX_SCALE / scale);
            } else if (scale * tScale <= MIN_SCALE) {
                tScale = MIN_SCALE / scale;
            }
            if(zoomCenter == null){

                float centerX = (event.getX(1) + event.getX(0)) / 2;
                float centerY = (event.getY(1) + event.getY(0)) / 2;
                zoomCenter = new PointF(centerX, centerY);
            }

            applyZoom(tScale,zoomCenter);

        }
    }

    /**
     * Sets the pivot and the new absolute scale on this view through ViewHelper, then keeps the
     * running scale and this step's factor for the next call.
     */
    private void applyZoom(float tScale, PointF zoomCenter) {

        ViewHelper.setPivotX(this, zoomCenter.x);
        ViewHelper.setPivotY(this, zoomCenter.y);

        ViewHelper.setScaleX(this, scale * tScale);
        ViewHelper.setScaleY(this, scale * tScale);

        scale = scale * tScale;

        zoomScale = tScale;
    }

    /**
     * Moves the view opposite to the finger difference, and the int casts truncate fractions
     * toward zero.
     */
    private void scrollBy(float sx, float sy) {
        offsetLeftAndRight(-(int) sx);
        offsetTopAndBottom(-(int) sy);
    }

    @Override
    public void onEvent(int eventCode, EventBus.EventData data) {
        if(eventCode == 26){

            // Posted to the handler made in init, so swapping the model and reloading run on the
            // thread that built the view, whatever thread delivered the event.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    drawModel = FWApplication.getInstance().getDrawModel();
                    // The layout pass this triggers reaches onLayout, which may recenter the view
                    // on the new model.
                    requestLayout();
                    loadFlatView();


                }
            });


        }
    }

}
