/*
 * Runs a scripted drawing tutorial on a DrawView: it takes over the view's touch input and walks
 * the user through drawing a fixed-size room, then placing one opening in it. currentMode starts
 * at 0 and only nextStep changes it. Mode 1 takes a leftward drag for the west wall, mode 2 an
 * upward drag for the north wall, mode 3 a tap inside a target box that closes the room with two
 * more walls, and mode 4 a drag and release that places an opening on the third wall. Each stage
 * writes corners and walls into this helper's DrawModel and reports progress through StepListener
 * step numbers and GuideCallback. The touch handlers advance the mode only after the two drawn
 * walls and after a placed opening, so moving from 0 to 1 and from 3 to 4 relies on outside calls
 * to nextStep.
 */
package com.teltedor.measure.view.draw;

import android.content.Context;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.crypto.IdGenerator;
import com.teltedor.measure.geometry.Vector2D;
import com.teltedor.measure.model.CornerModel;
import com.teltedor.measure.model.DrawModel;
import com.teltedor.measure.model.OpeningModel;
import com.teltedor.measure.model.PointF;
import com.teltedor.measure.model.WallModel;
import com.teltedor.measure.util.EventBus;
import com.teltedor.measure.util.Logger;
import com.teltedor.measure.widget.DrawView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 绘制引导的辅助类
 */

public class DrawGuideHelper {
    private final static String TAG = "DRAWGuidHelper";
    private final static int MODE_HORIZONTAL = 1;  //画水平线方向
    private final static int MODE_VERTICAL = 2;    //画垂直线方向
    private final static int MODE_POINT = 3;       //完成闭合
    private final static int MODE_OPENING = 4;
    /**
     * Current guide stage. Values above 4 match no mode, so touch input then only feeds the
     * gesture detector.
     */
    private int currentMode = 0;//0表示初始模式

    /**
     * Length in view pixels of every guided wall and of each side of the close-target square.
     */
    private float stepLength = 0.0f;//画线的步长
    private DrawView drawView;
    private Context context;
    private DrawModel drawModel;
    private GestureDetector gestureDetector;
    /**
     * Hit box around the target corner, set by showCloseGuide and cleared once the room is closed;
     * while it is null, taps do nothing.
     */
    private RectF closeArea;
    private StepListener stepListener;
    /**
     * Set by enableOpening; until then, drags in opening mode draw no preview.
     */
    private boolean openingReady;
    private GuideCallback callback;

    public DrawGuideHelper(Context context, DrawView drawView,GuideCallback callback) {
        this.context = context;
        this.drawView = drawView;
        // Replaces the view's current touch listener; cancelDrawing asks the view to rebind its
        // own.
        this.drawView.setOnTouchListener(new GuideTouchListener());
        this.drawModel = new DrawModel();
        this.gestureDetector = new GestureDetector(context, new GuideGestureListener());
        this.callback = callback;
        if (callback != null) {
            // onGuideStart fires inside the constructor, before setStepListener can have been
            // called.
            callback.onGuideStart();
        }
        stepLength = 300f;//引导时画线长度为 300
    }

    public void nextStep() {
        // Reaching mode 4 fires onGuideReady; every other step only increments the counter.
        currentMode++;
        if (currentMode == MODE_OPENING){
            if ( callback != null){
                callback.onGuideReady();
            }
        }
    }

    public void setStepListener(StepListener stepListener) {
        this.stepListener = stepListener;
    }

    public void enableOpening() {
        openingReady = true;
    }

    public void cancelDrawing() {
        // The view's own touch handling is restored only when a callback exists.
        if (callback != null){
            callback.onGuideCancel();
            drawView.rebindTouch();
        }
    }

    public interface GuideCallback{
       public void onGuideStart();
       public void onGuideReady();
       public void onGuideChanged();
       public void onGuideCancel();
    }

    public interface StepListener {
        /**
         * 进入下一个引导步骤时回调
         * @param step 步骤编号
         */
        void onStepChanged(int step);

        /**
         * 一个步骤结束
         */
        void onStepFinished();
    }

    private class GuideTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_UP:
                    handleTouchUp(v, event);
                    break;
            }

            // Every event, including an up event just handled, still goes to the gesture detector
            // so it sees complete sequences for scroll and tap detection.
            return gestureDetector.onTouchEvent(event);
        }

        private void handleTouchUp(View v, MotionEvent event) {
            // A release counts only after a scroll has set an end point; lifting without a valid
            // drag leaves the mode unchanged.
            if (currentMode == MODE_HORIZONTAL) {     //画西墙
                if (drawView.getEndPoint() != null) {
                    drawWestWall();
                    drawView.setEndPoint(null);
                    drawView.invalidate();
                    if (stepListener != null){
                        stepListener.onStepChanged(2);
                    }
                    // The mode advances only after drawWestWall has moved the view's start point
                    // to the new corner, which the north wall then starts from.
                    nextStep();
                }
            } else if (currentMode == MODE_VERTICAL) {   //画北墙
                if (drawView.getEndPoint() != null){
                    drawNorthWall();
                    drawView.setEndPoint(null);
                    drawView.invalidate();
                    if (stepListener != null) {
                        stepListener.onStepChanged(3);
                    }
                    nextStep();
                }
            } else if (currentMode == MODE_OPENING) {
                placeOpening();
            }
        }
    }

    private void placeOpening() {
        // Reuses the opening previewed by a drag if there is one; otherwise it creates a new type
        // 1003 model with a fresh id.
        OpeningModel openingModel = drawView.getTempOpeningModel();
        if (openingModel == null) {
            openingModel = new OpeningModel(1003);
            openingModel.name = IdGenerator.generate();
        }
        openingModel.step = 200;
        openingModel.width = 1000;
        openingModel.height = 1500;
        openingModel.offGroundHeight = 0;
        // Always targets the third wall and third corner, so the guided room must already hold at
        // least three walls and three corners in that order.
        openingModel.scaleReferWall = drawModel.getWalls().get(2);
        openingModel.asymptotePoint2 = drawModel.getCorners().get(2).convertToPoint();
        // The guide points sit just above the third corner: a corner at (100, 400) gives
        // asymptotePoint2 (100, 388) and asymptotePoint1 (120, 388).
        openingModel.asymptotePoint2.y -= 12f;
        openingModel.asymptotePoint1 = drawModel.getCorners().get(2).convertToPoint();
        openingModel.asymptotePoint1.x += 20f;
        openingModel.asymptotePoint1.y -= 12f;
        HashMap<String, Object> map = (HashMap<String, Object>) drawModel.drawOpening(drawModel.getWalls().get(2), openingModel, false);//draw opening or door
        // drawOpening signals success with flag "2"; any other result changes nothing except the
        // onGuideChanged call below.
        if (null != map && "2".equals((String) map.get("flag"))) {
            OpeningModel tmpOpeningModel = (OpeningModel) map.get("openModel");
            drawModel.addOpeningModel(tmpOpeningModel);

            // These first assignments are replaced below, where startCorner ends up as the corner
            // at point 1 and endCorner as the corner at point 0, both typed 0.
            tmpOpeningModel.startCorner = drawModel.getCornerModel(tmpOpeningModel.points.get(0));
            tmpOpeningModel.endCorner = drawModel.getCornerModel(tmpOpeningModel.points.get(1));
            PointF b1 = tmpOpeningModel.points.get(1);
            PointF a1 = tmpOpeningModel.points.get(0);
            CornerModel b = drawModel.getCornerModel(b1);
            CornerModel a = drawModel.getCornerModel(a1);
            b.type = 0;
            a.type = 0;
            drawModel.addCorner(b);
            drawModel.addCorner(a);
            tmpOpeningModel.startCorner = b;
            tmpOpeningModel.endCorner = a;
            // The centre is the midpoint of the two corners, so corners at (100, 400) and (160,
            // 400) give (130, 400).
            tmpOpeningModel.x = (tmpOpeningModel.startCorner.x + tmpOpeningModel.endCorner.x) / 2;
            tmpOpeningModel.y = (tmpOpeningModel.startCorner.y + tmpOpeningModel.endCorner.y) / 2;

            // Points 4 and 5 become type-3 corners joined by a new type-1 wall. That wall's
            // distance is the opening width, and the opening records it as its own wall.
            PointF c1 = tmpOpeningModel.points.get(4);
            PointF d1 = tmpOpeningModel.points.get(5);
            CornerModel c = drawModel.getCornerModel(c1);
            CornerModel d = drawModel.getCornerModel(d1);
            drawModel.addCorner(c);
            drawModel.addCorner(d);
            c.type = 3;
            d.type = 3;

            WallModel wallModel = new WallModel();
            wallModel.name = IdGenerator.generate();
            wallModel.distance = tmpOpeningModel.width;
            wallModel.startCorner = c;
            wallModel.endCorner = d;
            wallModel.startCornerName = c.name;
            wallModel.stopCornerName = d.name;
            wallModel.height = 2800;
            wallModel.length = 240;
            wallModel.type = 1;
            wallModel.vector = new Vector2D();
            wallModel.vector.x = wallModel.endCorner.x - wallModel.startCorner.x;
            wallModel.vector.y = wallModel.endCorner.y - wallModel.startCorner.y;
            drawModel.addWall(wallModel);
            tmpOpeningModel.ownWallName = wallModel.name;

            // Clears the preview so the view stops drawing the temporary opening. The next step
            // moves the mode past 4, so later releases do nothing.
            drawView.setTempOpendingMode(null);

            drawView.invalidate();
            nextStep();
            if (stepListener != null) {
                stepListener.onStepChanged(6);
            }
        }
       // Fires whether placement succeeded or not.
       if ( this.callback != null){
           callback.onGuideChanged();
       }
    }

    private void drawNorthWall() {
        CornerModel startCorner = drawView.getStartPoint();
        PointF endPoint = drawView.getEndPoint();
        // Changes the view's end point object in place, snapping it to exactly stepLength above
        // the start whatever the drag length; a start at y 800 gives y 500.
        endPoint.y = startCorner .y - stepLength;
        CornerModel endCorner = drawModel.getCornerModel(endPoint);
        WallModel wallModel = new WallModel();
        wallModel.name = IdGenerator.generate();
        wallModel.startCorner = startCorner;
        wallModel.startCornerName = startCorner.name;
        wallModel.endCorner = endCorner;
        wallModel.stopCornerName = endCorner.name;
        wallModel.length = 240;
        wallModel.height = 2800;
        // Stored thickness, height and distance are fixed values and do not depend on the drawn
        // pixel length.
        wallModel.distance = 3000;
        drawModel.addWall(wallModel);

        // Only the end corner is added here because drawWestWall already added the start corner.
        drawModel.addCorner(endCorner);
        // showCloseGuide and closeRoom both build from this new start point.
        drawView.setStartPoint(endCorner);
        if (stepListener != null) {
            stepListener.onStepFinished();
        }
        //绘制封口区域的位置
        showCloseGuide();
    }

    /**
     * 在当前起点右侧显示封口引导区域
     */
    private void showCloseGuide() {
        ArrayList<ArrayList<PointF>> closeList = new ArrayList<>();
        ArrayList<PointF> closePoints = new ArrayList<>();
        PointF startPoint = drawView.getStartPoint().convertToPoint();

        // The guide points complete a square: with a start at (500, 500) and a step of 300, eP1 is
        // (800, 500) and eP2 is (800, 800).
        PointF eP1 = new PointF(startPoint.x + stepLength, startPoint.y);
        PointF eP2 = new PointF(eP1.x, eP1.y + stepLength);

        closePoints.add(startPoint);
        closePoints.add(eP1);
        closePoints.add(eP2);
        closeList.add(closePoints);
        drawView.setTempCloseList(closeList); //设置关闭状态的房间
        //创建一个关闭房间的触摸区域
        drawView.setEndPoint(null);
        // An 80-pixel box centred on eP1; for eP1 at (800, 500) it spans x 760–840 and y 460–540.
        closeArea = new RectF(eP1.x - 40, eP1.y - 40, eP1.x + 40, eP1.y + 40);
    }

    /**
     * 画西墙，方向为向左
     * 以drawView上的起始点为基点，绘制一条长度为stepLength的线
     */
    private void drawWestWall() {
        CornerModel startCorner = drawView.getStartPoint();
        PointF endPoint = drawView.getEndPoint();
        // Snaps x to stepLength left of the start. The y value already equals the start's y
        // because onScroll builds the end point on the start's row.
        endPoint.x = startCorner.x - stepLength;
        CornerModel endCorner = drawModel.getCornerModel(endPoint);
        WallModel wallModel = new WallModel();
        wallModel.name = IdGenerator.generate();
        wallModel.startCorner = startCorner;
        wallModel.startCornerName = startCorner.name;
        wallModel.endCorner = endCorner;
        wallModel.stopCornerName = endCorner.name;
        wallModel.length = 240;
        wallModel.height = 2800;
        wallModel.distance = 3000;
        drawModel.addWall(wallModel);

        // Both corners are added because this is the first wall.
        drawModel.addCorner(startCorner);
        drawModel.addCorner(endCorner);

        // Shares this guide's model through the application object before the view refreshes.
        FWApplication.getInstance().setDrawModel(drawModel);
        drawView.refresh();
        drawView.setStartPoint(endCorner);
    }

    private void placeOpeningPreview(MotionEvent event){
        PointF point = new PointF(event.getX(), event.getY());
        EventBus.post(5);
        HashMap<String, Object> map = (HashMap<String, Object>) drawModel.drawOpeningPre(point, 1003); // 开洞预览数据
        OpeningModel openingModel = (OpeningModel) map.get("openModel");
        if (openingModel != null && openingModel.points != null) {
            drawView.setTempOpendingMode(openingModel);
            drawView.invalidate();
        }
    }

    private class GuideGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Ignores multi-finger gestures.
            if (e1.getPointerCount() < 2 && e2.getPointerCount() < 2) {
                PointF endPoint = new PointF(e2.getX(), e2.getY());
                PointF startPoint = new PointF(e1.getX(), e1.getY());
                if (currentMode == MODE_HORIZONTAL){//水平方向
                    boolean startPointInHouse = false;
                    Logger.e(TAG, "onScroll ------- distanceX : " + distanceX);
                    if (drawView.getStartPoint() != null){
                        PointF cp = new PointF(drawView.getStartPoint().x,drawView.getStartPoint().y);
                        startPointInHouse = drawModel.isTouchInStartPoint(cp,startPoint,14);
                    }
                    // The preview grows only while the finger moves left (positive distanceX), the
                    // drag began within 14 of the start corner, and the drag is still shorter than
                    // stepLength. From x 600 a finger at 350 (250 px) is shown, but one at 250
                    // (350 px) is not.
                    if ((distanceX > 0) && startPointInHouse && (stepLength>Math.abs(e1.getX()-e2.getX()))){
                        PointF newPo = new PointF(e2.getX(),drawView.getStartPoint().y);
                        drawView.setEndPoint(newPo);
                        drawView.invalidate();
                    }
                } else if (currentMode == MODE_VERTICAL){//垂直方向
                    boolean startPointInHouse = false;
                    if (drawView.getStartPoint() != null) {
                        PointF cp = new PointF(drawView.getStartPoint().x,drawView.getStartPoint().y);
                        startPointInHouse = drawModel.isTouchInStartPoint(cp,startPoint,14);
                    }
                    // The same rule applies vertically: moving up, starting near the start corner,
                    // and shorter than stepLength, with x fixed to the start's column.
                    if (distanceY > 0 && startPointInHouse&&stepLength>Math.abs(e1.getY()-e2.getY())) {//只判断起点位置可以
                        drawView.setEndPoint(new PointF(drawView.getStartPoint().x,e2.getY()));
                        drawView.invalidate();
                    }
                } else if (currentMode == MODE_OPENING) {
                    // Opening previews start only after enableOpening, and each drag event
                    // notifies the callback before the preview is redrawn.
                    if (openingReady) {
                        if (callback != null){
                            callback.onGuideChanged();
                        }
                        placeOpeningPreview(e2);
                    }
                }
            }

            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Taps are handled only in close mode, and closeRoom ignores any tap outside
            // closeArea.
            if (currentMode == MODE_POINT){
                PointF tapPoint = new PointF(e.getX(), e.getY());

                closeRoom(tapPoint);

            }
            return true;
        }
    }

    private void closeRoom(PointF point) {
        if (closeArea != null && closeArea.contains(point.x, point.y)) {
            CornerModel startCorner = drawView.getStartPoint();
            // Rebuilds the same point as eP1 from showCloseGuide, so the east wall ends at the
            // target corner.
            PointF eP1 = new PointF(startCorner.x + stepLength, startCorner.y);
            CornerModel c = drawModel.getCornerModel(eP1);
            WallModel wallModel = new WallModel();
            wallModel.name = IdGenerator.generate();
            wallModel.startCorner = startCorner;
            wallModel.startCornerName = startCorner.name;
            wallModel.endCorner = c;
            wallModel.stopCornerName = c.name;
            wallModel.length = 240;
            wallModel.height = 2800;
            wallModel.distance = 3000;
            drawModel.addWall(wallModel);

            drawModel.addCorner(c);

            WallModel wallModel1 = new WallModel();
            wallModel1.name = IdGenerator.generate();
            wallModel1.length = 240;
            wallModel1.height = 2800;
            wallModel1.distance = 3000;
            wallModel1.startCorner = c;
            wallModel1.startCornerName = c.name;
            // The fourth wall runs stepLength down from c and comes back to the first wall's
            // start. With a start of (600, 800), the corners go west to (300, 800), north to (300,
            // 500), east to (600, 500), then down to (600, 800).
            CornerModel end1 = drawModel.getCornerModel(new PointF(c.x, c.y + stepLength));
            wallModel1.endCorner = end1;
            wallModel1.stopCornerName = end1.name;
            drawModel.addWall(wallModel1);


            // rebuildRoom runs only after all four walls exist. The view's temporary state and
            // closeArea are then cleared so a second tap cannot add the walls again.
            drawModel.rebuildRoom();
            drawView.setClosePoint(null);
            drawView.setStartPoint(null);
            drawView.setTempCloseList(null);
            closeArea = null;
            drawView.postInvalidate();

            if (stepListener != null) {
                // Reports step 4, but the mode stays at 3; moving on to opening placement needs an
                // outside nextStep call.
                stepListener.onStepChanged(4);
            }
        }
    }
}
