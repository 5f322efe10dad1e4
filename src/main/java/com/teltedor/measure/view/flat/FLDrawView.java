/*
 * Draws a floor plan and its furniture onto a SurfaceView, and turns touch gestures into panning
 * and zooming of the view or into placing, moving, resizing and selecting furniture. One Matrix
 * maps model coordinates to screen pixels. Touches are mapped back through its inverse by
 * mapToModel before they reach ModelAligner, which holds the selection, and ModelEditHistory,
 * which records changes for undo and redo. onTouchEvent is a state machine over touchMode, and the
 * GestureDetector's tap callback selects or deselects. Content is drawn only once the surface
 * exists, setModels has supplied a DrawModel and the view has a nonzero size; fitToView then fits
 * the plan once, until onCenter asks for it again.
 */
package com.teltedor.measure.view.flat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltedor.measure.R;
import com.teltedor.measure.model.DrawModel;
import com.teltedor.measure.model.FLDrawModel;
import com.teltedor.measure.model.FurnitureModel;
import com.teltedor.measure.model.PointF;
import com.teltedor.measure.crypto.IdGenerator;
import com.teltedor.measure.geometry.GeometryUtils;
import com.teltedor.measure.geometry.Vector2D;
import com.teltedor.measure.util.Logger;

public class FLDrawView extends SurfaceView implements SurfaceHolder.Callback, FLBottomModelLayout.ModelSelectListener, FLBottomToolView.EditActionListener {

    public static final int MODE_SELECT = 10;
    public static final int MODE_ROTATE = 11;
    public static final int MODE_SCALE = 12;
    public static final int MODE_MOVE = 13;
    private static final String TAG = "FLDrawView";
    /**
     * Values of touchMode, which decides what ACTION_MOVE does in onTouchEvent and what ACTION_UP
     * commits.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_DRAG = 1;
    private static final int STATE_ZOOM = 2;
    private static final int STATE_RESERVED = 3;
    private static final int STATE_SCALE_PREPARE = 4;
    private static final int STATE_PLACE = 5;
    private static final int STATE_EDIT = 6;
    private static final int STATE_RESIZE = 7;
    private static final int STATE_DRAG_MODEL = 8;
    private FlatDrawer drawer;
    private FurnitureRender modelDrawer;
    private GestureDetector gestureDetector;
    private DrawModel drawModel;
    private FLDrawModel flModel;
    private int backgroundColor;

    private int viewWidth;
    private int viewHeight;

    private SurfaceHolder surfaceHolder;
    private Canvas canvas;

    // Drag and zoom
    private float minZoom = 1e-06F;
    private float maxZoom = 3000.0F;
    /**
     * Screen point of the last ACTION_DOWN, or of the first pointer when a view zoom starts; drags
     * are measured from it and applied to savedMatrix, the matrix copied at that moment.
     */
    private PointF touchDownPoint = new PointF();
    private PointF pinchCenter = new PointF();
    private Matrix savedMatrix = new Matrix();
    private Matrix matrix = new Matrix();
    /**
     * Scale the matrix currently applies; zoomAt needs it because it scales by the ratio of the
     * new zoom to this one.
     */
    private float currentZoom = 1f;
    private float startZoom = 0f;
    /**
     * Distance from the first pointer to pinchCenter, which is half the finger spacing; only its
     * ratio to later distances is used.
     */
    private float startDistance;
    private int touchMode = STATE_IDLE;

    private FurnitureModel newModel;  // model being added, not yet dropped
    /**
     * Set by onModelSelected so the next ACTION_DOWN enters STATE_PLACE; finishTouch clears it.
     */
    private boolean adding;  // 将要添加但是模型还没有添加，是否添加

    private ModelEditHistory lifeManager;
    /**
     * True once fitToView has placed the plan; onCenter clears it so the next draw refits, and
     * onTouchEvent ignores touches while it is false.
     */
    private boolean centered;

    private ModelAligner modelAlgorithm;  //设置选中的家具等相关信息

    /**
     * Set by hitTestModel, passed to dragHandle while dragging, and reset to 0 on every ACTION_UP.
     */
    private int selectedIndex;  // index of the touched handle
    public interface ModelSelectListener {
        void onModelSelectChanged(FurnitureModel model, boolean isSelected);

    }

    private ModelSelectListener selectListener;

    public interface ModelHideListener {
        void onModelHide();

    }
    private ModelHideListener hideListener;

    /**
     * Scales of the selected model when a pinch starts; resizing multiplies them by the pinch
     * ratio, and ACTION_POINTER_UP divides by them to record the change.
     */
    private float startScaleLength= 1.0F;
    private  float startScaleWidth =1.0f;

    public FLDrawView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public FLDrawView(Context context) {
        this(context, null);
    }

    public FLDrawView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds the renderers, the edit history and the aligner, each given this view, and reads the
     * background colour once.
     */
    private void init() {
        getHolder().addCallback(this);
        gestureDetector = new GestureDetector(getContext(), new GestureListener());

        drawer = new FlatDrawer(this);
        modelDrawer = new FurnitureRender(this);
        lifeManager = new ModelEditHistory();
        modelAlgorithm = new ModelAligner(this);

        backgroundColor = getResources().getColor(R.color.bg_flat_layout);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.surfaceHolder = holder;
        Logger.e(TAG, "surfaceCreated");
        draw();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Loads the history from flModel before fitting, so the first draw already shows its
     * furniture; if the view has no size yet the fit is retried on the next draw.
     */
    public void setModels(DrawModel drawModel, FLDrawModel flModel) {
        this.drawModel = drawModel;
        this.flModel = flModel;
        lifeManager.loadFromDrawModel(flModel);

        if (fitToView()) {
            draw();
        }
    }

    /**
     * Returns false with no plan or no size, and true without changes when already centred.
     * Otherwise the scale is the smaller of (width − 40) / houseWidth and (height − 200) /
     * houseHeight, each replaced by 1 when not positive. For example, a 1080×1920 view and a
     * 520×850 house give 1040 / 520 = 2 and 1720 / 850 ≈ 2.02, so the scale is 2. The plan's
     * centre point is translated to the view centre, then scaled about that centre, so it stays
     * there.
     */
    private boolean fitToView() {
        if (drawModel == null || viewWidth <= 0 || viewHeight <= 0) {
            return false;
        }
        if (centered) {
            return true;
        }

        //Zoom to fit
        float[] houseSize = drawModel.getHouseSize();
        float houseWidth = houseSize[0];
        float houseHeight = houseSize[1];
        float horizontalFit = (viewWidth - 40) / houseWidth;
        horizontalFit = horizontalFit <= 0 ? 1 : horizontalFit;
        float verticalFit = (viewHeight - 200) / houseHeight;
        verticalFit = verticalFit <= 0 ? 1 : verticalFit;
        float fit = horizontalFit < verticalFit ? horizontalFit : verticalFit;
        DrawModel dm = drawModel;

        PointF centerPoint = dm.getCenterPoint();

        Logger.e(TAG ,"viewwidth: " + viewWidth + ", viewHeight:" + viewHeight);
        float detalX = centerPoint.x - viewWidth / 2;
        float detalY = centerPoint.y - viewHeight / 2;
        Logger.e(TAG ,"detalX: " + detalX + ", detalY: " + detalY);
        matrix.reset();
        // zoomAt scales by zoom / currentZoom, so after the reset the next call applies fit as an
        // absolute scale.
        currentZoom = 1;
        translate(- detalX  , - detalY);
        setCurrentZoom(fit * 1);

        centered = true;
        return true;
    }


    private void draw() {
        if (surfaceHolder == null) {
            return;
        }
        // Locks on the class object, so draws from every instance of this view run one at a time.
        synchronized (FLDrawView.class) {
            canvas = surfaceHolder.lockCanvas();
            if (canvas == null) {
                return;
            }
            canvas.drawColor(backgroundColor);
            // When not yet centred, a fit is tried here; the background is posted even if the fit
            // fails.
            if (centered || drawModel != null) {
                if (centered || fitToView()) {
                    drawContent();
                    surfaceHolder.unlockCanvasAndPost(canvas);
                } else {
                    surfaceHolder.unlockCanvasAndPost(canvas);
                }
            } else {
                surfaceHolder.unlockCanvasAndPost(canvas);
            }

        }
    }


    /**
     * Order sets the layering: the plan first, then the furniture in the history, then the model
     * being placed, on top.
     */
    private void drawContent() {
        if (drawModel == null) {
            return;
        }

        // These values are read only for the log line below.
        float[] values = IdGenerator.getMatrixValues(matrix);

        Logger.e(TAG, "matrix values :  scalex:" + values[0] + " scaley: " + values[4]
                + " ; translatex:" + values[2] + ",translatey:" + values[5]);

        drawer.draw(canvas);
        modelDrawer.drawFurnitureList(canvas, lifeManager);
        modelDrawer.drawFurnitureBody(canvas, newModel);
    }

    //gesture listener
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false for ACTION_DOWN means Android sends this view no further events of that
        // gesture.
        if (!centered) {
            return false;
        }
        // The detector runs before the switch, so on a tap onSingleTapUp has already changed the
        // selection and touchMode when the ACTION_UP case below reads them.
        gestureDetector.onTouchEvent(event);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Each MOVE restarts from this copy, so pan offsets replace one another rather
                // than add up.
                savedMatrix.set(matrix);
                touchDownPoint.set(event.getX(), event.getY());
                // Placing a new model takes priority over editing the selected one.
                if (adding) {
                    touchMode = STATE_PLACE;
                } else if (touchMode == STATE_EDIT) {

                    float[] modelXY = mapToModel(matrix, event.getX(), event.getY());

                    // a handle of the selected model was touched
                    if (hitTestModel(event.getX(), event.getY())) {
                        touchMode = STATE_DRAG_MODEL;
                        modelAlgorithm.saveOldState();
                        break;
                    }
                    // touch outside the selected model pans the view
                    if(!modelAlgorithm.hitSelected(modelXY)) {
                        touchMode = STATE_DRAG;
                        break;
                    }


                } else {
                    touchMode = STATE_DRAG;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:    //another finger is pressed again
                // Only a second finger starts a pinch; a third pointer changes nothing.
                if (event.getPointerCount() == 2) {
                    // With a model selected, the pinch resizes that model; without one it zooms
                    // the view, so the matrix and zoom are saved first.
                    if (modelAlgorithm.getSelected() != null) {
                        touchMode = STATE_SCALE_PREPARE;
                        startScaleLength = modelAlgorithm.getSelected().scaleLength;
                        startScaleWidth = modelAlgorithm.getSelected().scaleWidth;
                        pinchCenter = midpoint(event);
                        startDistance = distanceTo(event, pinchCenter);
                    } else {
                        savedMatrix.set(matrix);
                        startZoom = currentZoom;
                        touchDownPoint.set(event.getX(0), event.getY(0));
                        touchMode = STATE_SCALE_PREPARE;

                        pinchCenter = midpoint(event);
                        startDistance = distanceTo(event, pinchCenter);
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                switch (touchMode) {
                    case STATE_DRAG:
                        matrix.set(savedMatrix);
                        matrix.postTranslate(event.getX() -touchDownPoint.x, event.getY() - touchDownPoint.y);
                        draw();
                        break;
                    case STATE_SCALE_PREPARE:
                        // The first MOVE after the second finger only re-measures the spacing and
                        // picks resize or zoom, so the gesture starts from the current spacing
                        // without a jump.
                        startDistance = distanceTo(event, pinchCenter);
                        if(modelAlgorithm.getSelected() != null) {
                            touchMode = STATE_RESIZE;
                        } else {
                            touchMode = STATE_ZOOM;
                        }
                        break;
                    case STATE_ZOOM:
                        matrix.set(savedMatrix);

                        float newDistance = distanceTo(event, pinchCenter);
                        // For example, at startZoom 2 with fingers spreading from 100 to 150 px
                        // apart, ratio is 1.5 and the zoom becomes 3. Beyond the bounds, ratio is
                        // cut to bound / startZoom.
                        float ratio = newDistance / startDistance;
                        // Apply min and max zoom
                        if (startZoom * ratio < minZoom) {
                            ratio = minZoom / startZoom;
                        } else if (startZoom * ratio > maxZoom) {
                            ratio = maxZoom / startZoom;
                        }
                        currentZoom = ratio * startZoom;
                        // Scaling the saved matrix about the starting midpoint keeps the plan
                        // point under that midpoint fixed on screen.
                        matrix.postScale(ratio, ratio, pinchCenter.x, pinchCenter.y);
                        draw();
                        break;
                    case STATE_PLACE:
                        // The view stays as it was at touch-down while the new model follows the
                        // finger.
                        matrix.set(savedMatrix);
                        moveNewModel(event);
                        draw();
                        break;
                    case STATE_DRAG_MODEL:
                        dragModelTo(touchDownPoint, event);   //拖拽后，位置的变换;
                        break;
                    case STATE_EDIT:
                        matrix.set(savedMatrix);
                        editModel(touchDownPoint, event);
                        break;
                    // Length and width use the same ratio, each clamped to [0.5, 20]; for example,
                    // a start scale of 1.2 with ratio 0.3 gives 0.36, which is raised to 0.5.
                    case STATE_RESIZE: {
                        float newDistance1 = distanceTo(event, pinchCenter);
                        float ratio1 = newDistance1 / startDistance;

                        FurnitureModel  model = getCurrentEditModel();
                        if(model != null) {   //  scale
                            if(startScaleLength * ratio1 < 0.5f) {
                                model.scaleLength = 0.5f;
                            } else if(startScaleLength * ratio1 > 20.0f) {
                                model.scaleLength = 20.0f;
                            } else {
                                model.scaleLength = startScaleLength * ratio1;
                            }
                        }

                        if(startScaleWidth * ratio1 < 0.5f) {
                            model.scaleWidth = 0.5f;
                        } else if(startScaleWidth * ratio1 > 20.0f) {
                            model.scaleWidth = 20.0f;
                        } else {
                            model.scaleWidth = startScaleWidth * ratio1;
                        }

                        draw();
                        break;
                    }

                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // A resize goes into the history when a finger lifts, as new / start ratios, and
                // only if the length scale changed; for example, 1.0 to 1.5 records 1.5. touchMode
                // then becomes idle, so the remaining finger does nothing until a new touch.
                if (touchMode == STATE_RESIZE) {
                    FurnitureModel model = getCurrentEditModel();
                    if (model != null && model.scaleLength != startScaleLength) {
                        float midifiedScaleLength = model.scaleLength / startScaleLength;
                        float modifiedScacleWidth = model.scaleWidth / startScaleWidth;
                        lifeManager.touchScale(model, midifiedScaleLength, modifiedScacleWidth);
                    }
                }
                touchMode = STATE_IDLE;
                break;

            case MotionEvent.ACTION_UP:
                // A body move is recorded only if the finger went at least 10 model units on one
                // axis. The recorded offset is the model's centre minus its oldCenterPoint, so it
                // includes any change adsorb made.
                if (touchMode == STATE_EDIT) {
                    float[] delta = getTouchDelta(event);
                    if(Math.abs(delta[0]) >= 10 || Math.abs(delta[1]) >= 10) {
                        FurnitureModel moved = modelAlgorithm.getSelected(); // moved as snapped, not as the finger went
                        lifeManager.translateModel(moved, moved.centerPoint.x - moved.oldCenterPoint.x, moved.centerPoint.y - moved.oldCenterPoint.y);
                        modelAlgorithm.select(modelAlgorithm.getSelected());
                    }
                } else if (touchMode == STATE_DRAG_MODEL) {
                    FurnitureModel model = modelAlgorithm.getSelected();
                    // A handle drag is recorded as the ratio of each current scale to the one
                    // saved at ACTION_DOWN.
                    lifeManager.dragScale(model, model.scaleLength / model.oldScaleLength,model.scaleWidth / model.oldScaleWidth);
                    touchMode = STATE_EDIT;
                }
                // The placed model must be committed before finishTouch sets newModel to null.
                releaseNewModel();
                finishTouch();
                selectedIndex = 0;   // use in draghandle
                break;
        }
        return true;
    }

     /**
      * Dividing the pixel offset by the zoom gives model units; for example, 60 px at zoom 3
      * becomes 20. A non-positive zoom is treated as 1. The offset is always from the touch-down
      * point, not from the last MOVE.
      */
     private void dragModelTo(PointF startPoint, MotionEvent event) {
        float currentZoom = getCurrentZoom();
        currentZoom = currentZoom <= 0 ? 1.0f : currentZoom;
        Vector2D delta = new Vector2D((event.getX() - startPoint.x) / currentZoom, (event.getY() - startPoint.y) / currentZoom);
        modelAlgorithm.dragHandle(delta, selectedIndex);
        draw();
    }

    /**
     * As a side effect it stores the hit handle in selectedIndex; -1 from getHandleAt means no
     * handle was touched.
     */
    private boolean hitTestModel(float x, float y) {

        float[] modelXY = mapToModel(matrix, x, y);

        int index =  modelAlgorithm.getHandleAt(modelXY);
        if(index == -1) {
            return false;
        }

        selectedIndex = index;
        return true;
    }


    private FurnitureModel getCurrentEditModel() {

        if(modelAlgorithm == null) {
            return null;
        }
        return modelAlgorithm.getSelected();
    }

    /**
     * Both points go through the current matrix, so the result is in model units.
     */
    private float[] getTouchDelta(MotionEvent event) {

        float[] touchPoint = mapToModel(matrix, touchDownPoint.x, touchDownPoint.y);
        float[] nowPoint = mapToModel(matrix, event.getX(), event.getY());
        float detalX = nowPoint[0] - touchPoint[0];
        float detalY = nowPoint[1] - touchPoint[1];
        return new float[]{detalX, detalY};
    }

    /**
     * The new centre is always oldCenterPoint plus the total finger offset, passed through adsorb
     * with no model, so repeated MOVEs do not add up.
     */
    private void editModel(PointF start, MotionEvent event) {
        Logger.e(TAG, "doModelEdit ----- start: " + start.toString() + " , end: (" + event.getX() + " , " + event.getY() + ")");
        Logger.e(TAG, "doModelEdit -----  scale is " + modelAlgorithm.getSelected().scaleLength + "," + modelAlgorithm.getSelected().scaleWidth);
        float[] delta = getTouchDelta(event);
        Logger.e(TAG, "doModelEdit -----  detalX : " + delta[0] + ", detalY : " + delta[1]);
        PointF oldPoint = modelAlgorithm.getSelected().oldCenterPoint;
        float[] matrixPoint = new float[]{oldPoint.x + delta[0], oldPoint.y + delta[1]};
        matrixPoint = modelAlgorithm.adsorb(null, matrixPoint);
        modelAlgorithm.moveSelectedTo(matrixPoint);
        draw();
    }

    private void releaseNewModel() {
        if (newModel != null) {
            lifeManager.addModel(newModel);
            newModel = null;
        }
    }

    private void moveNewModel(MotionEvent event) {
        // The finger point is shifted 80 px left and up before mapping, so the model's centre is
        // placed away from the fingertip. The centre is then taken from matrixPoint after adsorb.
        float[] matrixPoint = mapToModel(matrix, event.getX() - 80.0F, event.getY() - 80.0F);
        modelAlgorithm.adsorb(newModel, matrixPoint);
        newModel.centerPoint.x = matrixPoint[0];
        newModel.centerPoint.y = matrixPoint[1];
    }

    /**
     * Keeps edit mode while a model is selected; otherwise it clears the selection and tells the
     * hide listener. Every call ends placing and redraws.
     */
    private void finishTouch() {
        if (touchMode == STATE_EDIT  || modelAlgorithm.getSelected() != null) {
            touchMode = STATE_EDIT;
        } else {
            touchMode = STATE_IDLE;
            modelAlgorithm.clearSelection();
            if (hideListener != null) {
                hideListener.onModelHide();
            }
        }
        adding = false;
        newModel = null;
        draw();
    }

    /**
     * Uses only pointers 0 and 1, whatever their count.
     */
    private PointF midpoint(MotionEvent e) {   //return centerPointf
        float x = e.getX(0);
        float y = e.getY(0);
        float x1 = e.getX(1);
        float y1 = e.getY(1);
        return GeometryUtils.midPoint(x, y, x1, y1);
    }

    /**
     * Measures from pointer 0 only.
     */
    private float distanceTo(MotionEvent e, PointF c) {
        float x = e.getX(0);
        float y = e.getY(0);
        return GeometryUtils.distance(x, y, c.x, c.y);
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Logger.e(TAG, "onSingleTapUp");
            float[] modelPoint = mapToModel(matrix, e.getX(), e.getY());
            FurnitureModel model = modelAlgorithm.findModelAt(canvas, modelPoint);
            if (model != null) {
                Logger.e(TAG, model.toString());
                modelAlgorithm.clearSelection();
                model.isEdit = true;
                modelAlgorithm.select(model);
                touchMode = STATE_EDIT;
                finishTouch();
                if (selectListener != null) {   //when click, notice the bottom sheepviews
                    selectListener.onModelSelectChanged(modelAlgorithm.getSelected(), true);
                }
                draw();
            } else {
                //clear selection
                modelAlgorithm.clearSelection();
                touchMode = STATE_IDLE;
                if (selectListener != null) {
                    selectListener.onModelSelectChanged(modelAlgorithm.getSelected(), false);
                }
                finishTouch();
            }

            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {

            //Don't need to do anything.
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }


    /********************************* draw ******************************************/

    public void translate(float dx, float dy) {
        matrix.postTranslate(dx, dy);
    }


    public void setCurrentZoom(float zoom) {
        zoomAt(zoom, getWidth() / 2, getHeight() / 2);
    }

    /**
     * Scales by scale / currentZoom so the result is an absolute zoom; for example, going from 2
     * to 3 posts a factor of 1.5 about the focus.
     */
    public void zoomAt(float scale, float focusX, float focusY) {
        matrix.postScale(scale / currentZoom, scale / currentZoom, focusX, focusY);
        currentZoom = scale;
    }

    public Matrix getCurrentMatirx() {
        return matrix;
    }

    public DrawModel getDrawModel() {
        return drawModel;
    }


    //  from view to  model
    public float[] mapToModel(Matrix matrix, float x, float y) {
        Matrix invertMatrix = new Matrix();
        float[] xy = new float[]{x, y};
        matrix.invert(invertMatrix);
        invertMatrix.mapPoints(xy);
        return xy;
    }

    /**
     * Forward mapping, from model coordinates to screen pixels.
     */
    public float[] mapPointToView(Matrix matrix, PointF xy) {
        float[] xys = new float[]{xy.x, xy.y};
        matrix.mapPoints(xys);
        return xys;
    }

    public ModelEditHistory getLifeManager() {
        return lifeManager;
    }

    public float getCurrentZoom() {
        return currentZoom;
    }

    @Override
    public void onModelSelected(TextView tvModelImage, int type) {
        adding = true;
        newModel = FurnitureModel.createModleByType(type);
    }

    public void setOnModelSelectChangedListener(ModelSelectListener listener) {
        this.selectListener = listener;
    }

    @Override
    public void onUndo() {
        if (lifeManager.canUndo()) {
            lifeManager.undo();
            draw();
        } else {
            showToast("不可以撤销");
        }
    }

    @Override
    public void onRedo() {
        if (lifeManager.canRedo()) {
            lifeManager.redo();
            draw();
        } else {
            showToast("不可以恢复");
        }
    }

    @Override
    public void onReset() {
        lifeManager.clearAll();
        draw();
        showToast("重置成功");
    }

    @Override
    public void onCenter() {
        centered = false;
        draw();
    }

    @Override
    public void onDelete() {

        FurnitureModel model = modelAlgorithm.getSelected();
        if (model != null) {
            modelAlgorithm.clearSelection();
            lifeManager.removeModel(model);
            draw();
        }

    }

    @Override
    public void onRotateAnticlockwise() {
        FurnitureModel model = modelAlgorithm.getSelected();

        if (model != null) {
            lifeManager.rotateModel(model, -15f);
            draw();
            Logger.e(TAG, " model: " + model.name + " , rotate : -15");
        } else {
            Logger.e(TAG, " rotate failed , model can not found ");
        }
    }

    @Override
    public void onRotateClockwise() {
        FurnitureModel model = modelAlgorithm.getSelected();
        if (model != null) {
            lifeManager.rotateModel(model, 15f);
            draw();
            Logger.e(TAG, " model: " + model.name + " , rotate : 15");
        } else {
            Logger.e(TAG, " rotate failed , model can not found ");
        }
    }

    @Override
    public void onMirror() {
        FurnitureModel model = modelAlgorithm.getSelected();
        if (model != null) {
            lifeManager.mirrorModel(model);
            draw();
            Logger.e(TAG, " model: " + model.name + " , rotate : 15");
        } else {
            Logger.e(TAG, " rotate failed , model can not found ");
        }
    }

    @Override
    public void onZoomIn() {
        FurnitureModel model = modelAlgorithm.getSelected();
        if (model != null) {
            lifeManager.setModelLayer(model, 2);
            draw();
            Logger.e(TAG, " model: " + model.name + " , scale : 0.9f");
        } else {
            Logger.e(TAG, " scale failed , model can not found ");
        }
    }

    @Override
    public void onZoomOut() {

        FurnitureModel model = modelAlgorithm.getSelected();
        if (model != null) {
            lifeManager.setModelLayer(model, 1);
            draw();
            Logger.e(TAG, " model: " + model.name + " , scale : 1.1f");
        } else {
            Logger.e(TAG, " scale failed , model can not found ");
        }
    }


    @Override
    public void onTvZoomOut() {   //不进行编辑了，没有家具再选中
        touchMode = STATE_IDLE;
        modelAlgorithm.clearSelection();
        draw();
    }

    @Override
    public void onCopy() {
        FurnitureModel model = modelAlgorithm.copySelected();
        model.no = IdGenerator.generate();
        lifeManager.addModel(model);
        modelAlgorithm.clearSelection();
        model.centerPoint = new PointF(model.centerPoint.x + 20f, model.centerPoint.y + 20f);
        model.isEdit = true;
        modelAlgorithm.select(model);

        if (selectListener != null) {   //when click, notice the bottom sheepviews
            selectListener.onModelSelectChanged(modelAlgorithm.getSelected(), true);
        }
        draw();
    }



    /**
     * Null check, so this can be called at any time.
     */
    public void clearSelection() {
        if(modelAlgorithm != null) {
            modelAlgorithm.clearSelection();
        }
    }

    public void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public void setOnModelHideListener(ModelHideListener listener) {
        this.hideListener = listener;

    }

    public ModelAligner getModelAlgorithm() {
        return modelAlgorithm;
    }
}
