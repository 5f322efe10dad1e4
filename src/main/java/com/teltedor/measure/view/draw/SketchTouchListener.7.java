package com.teltedor.measure.view.draw;

import android.app.FragmentManager;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.ac;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.config.AppConfig;
import com.teltedor.measure.layout.GenericDao;
import com.teltedor.measure.layout.HouseLayout;
import com.teltedor.measure.model.BoxModel;
import com.teltedor.measure.model.CornerModel;
import com.teltedor.measure.model.DrawModel;
import com.teltedor.measure.model.OpeningModel;
import com.teltedor.measure.model.PointF;
import com.teltedor.measure.model.TextModel;
import com.teltedor.measure.model.WallModel;
import com.teltedor.measure.util.EventBus;
import com.teltedor.measure.util.Logger;
import com.teltedor.measure.util.PreferenceHelper;
import com.teltedor.measure.crypto.IdGenerator;
import com.teltedor.measure.widget.ConfirmDialogFragment;
import com.teltedor.measure.widget.DrawViewNew;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class SketchTouchListener implements View.OnTouchListener, EventBus.EventListener {

    private static final String TAG = SketchTouchListener.class.getSimpleName();

    private static final int MODE_IDLE = 1;

    private static final int MAX_DRAG_POINTERS = 6;

    private static final int MAX_POINT_COUNT = 5;

    private static final int MAX_MEASURE_COUNT = 3;

    private Context context;

    private DrawViewNew drawView;

    public int touchMode = -1;

    private int drawType;

    public float scaleFactor;

    private boolean hasData;

    private DrawModel drawModel;
    private int pendingIndex = -1;
    private WallModel currentWall;
    private WallModel lastWall;

    private ArrayList<DrawModel> drawHistory = new ArrayList<DrawModel>();
    private ArrayList<DrawModel> redoStack = new ArrayList<DrawModel>();
    // 0 snaps the new wall's end to nearby corners, 1 draws a diagonal wall
    private int drawWallMode = 0;


    public Matrix currentMatrix = new Matrix();

    public float currentScale = 1f;

    public float offset = 0.0f;

    private boolean inGesture = false;

    private void deleteWall(WallModel wall) {
        drawView.hideInputViews();
        android.app.FragmentManager fm = ((ac) context).getFragmentManager();
        ConfirmDialogFragment f = new ConfirmDialogFragment();
        Bundle data = new Bundle();
        if (wall.isArcwall == 1) {
            data.putString("message", "确定要删除弧形墙吗?");
        } else {
            data.putString("message", "确定要删除该墙吗?");
        }
        f.setArguments(data);
        f.setConfirmListener(new ConfirmDialogFragment.ConfirmListener() {
            @Override
            public void onConfirm() {
                if (wall.isArcwall == 1) {
                    boolean r = drawModel.deleteArcWall(wall);
                    if (r) {
                        saveModel(drawModel);
                    } else {
                        Toast.makeText(context, "弧形墙删除异常", Toast.LENGTH_SHORT).show();
                    }
                    drawView.setDeleteArcWall(null);
                    drawView.refresh();
                } else {
                    removeWall(wall);
                    saveModel(drawModel);
                    highlightCloseCorner();
                    drawView.setDeleteWall(null);
                    drawView.setStartPoint(null);
                    if (drawModel.getWalls().size() == 0) {
                        drawView.resetCanvas();
                    }
                    drawView.refresh();
                }
            }

            @Override
            public void onCancel() {
                drawView.setDeleteWall(null);
                drawView.setDeleteArcWall(null);
                drawView.refresh();
            }
        });
        f.show(fm, "deleteFragment");
    }

    private void removeWall(WallModel wall) {
        Logger.e("remove", "oldremoveWall" + this.drawModel.getCorners().size());
        ArrayList<OpeningModel> openings = this.drawModel.getOpeningsWithWallName(wall.name);
        if (openings != null && openings.size() > 0) {
            this.drawModel.removeOpenings(openings);
        }
        ArrayList<BoxModel> boxes = this.drawModel.getBoxsWithWallName(wall.name);
        if (boxes != null && boxes.size() > 0) {
            this.drawModel.removeBoxes(boxes);
        }
        ArrayList<BoxModel> beams = this.drawModel.getBeam(wall.name);
        if (beams.size()> 0) {
            this.drawModel.removeBeams(beams);
        }
        ArrayList rooms = this.drawModel.getRoomsWithWall(wall);
        if (rooms != null && rooms.size() > 0) {
            this.drawModel.removeWallFromRooms(rooms, wall);
        }
        this.drawModel.removeCornerFromWall(wall);
        this.drawModel.getWalls().remove(wall);
        int cornerSize = this.drawModel.getCorners().size();
        if (cornerSize > 0) {
            // continue drawing from the last remaining corner
            this.drawView.setStartPoint(this.drawModel.getCorners().get(cornerSize - 1));
        } else {
            this.drawView.resetCanvas();
        }
    }

    public DrawModel loadDrawModel() {
        drawModel = FWApplication.getInstance().getDrawModel();
        return drawModel;
    }

    public void resetView() {
        if (this.drawModel != null && this.drawModel.getCorners() != null) {
            if (this.drawModel.getCorners().size() > 1) {
                this.currentMatrix.reset();
                this.currentScale = 1f;
                this.drawView.fitted = false;
                this.drawView.fitToScreen();
                this.drawView.refresh();
            } else {
                this.drawView.resetCanvas();
            }
        }
    }

    private void clearEditStates() {
        this.drawView.setEditWallOfRoom(null);
        this.drawView.setEditOpeningModel(null);
        this.drawView.setEditTextModel(null);
        this.drawView.setEditBoxModel(null);
        this.drawView.setDeleteArcWall(null);
        this.drawView.setDeleteWall(null);
        this.drawView.setDeleteOpeningModel(null);
        this.drawView.setDeleteBoxModel(null);
        this.drawView.setDeleteTextModel(null);
        this.drawView.setTempTextMode(null);
        this.drawView.setTempQuickRoom(null);
        this.drawView.setTempArcWall(null);
        this.drawView.setTempCloseList(null);
        this.drawView.setTempBoxMode(null);
    }

    private void undo() {
        if (this.drawHistory.size() > 1) {
            DrawModel redoModel = this.drawHistory.get(this.drawHistory.size() - 1);
            this.redoStack.add(redoModel);
            this.drawHistory.remove(redoModel);
            this.drawModel = this.drawHistory.get(this.drawHistory.size() - 1).deepCopy();
            this.drawView.setStartPoint(null);
            this.drawView.hideInputViews();
            FWApplication.getInstance().setDrawModel(this.drawModel);
            this.drawView.setDrawModel(this.drawModel);
            this.drawView.fitToScreen();
            clearEditStates();
            highlightCloseCorner();
            this.drawView.refresh();
        }
    }

    private void redo() {
        if (this.redoStack.size() > 0) {
            DrawModel undoModel = this.redoStack.get(this.redoStack.size() - 1);
            this.drawHistory.add(undoModel);
            this.redoStack.remove(undoModel);
            this.drawModel = undoModel.deepCopy();
            this.drawView.setStartPoint(null);
            this.drawView.hideInputViews();
            this.drawView.setDrawModel(this.drawModel);
            if (this.drawModel.getWalls().size() == 0) {
                this.drawView.resetCanvas();
            }
            this.drawView.fitToScreen();
            FWApplication.getInstance().setDrawModel(this.drawModel);
            clearEditStates();
            highlightCloseCorner();
            this.drawView.refresh();
        }
    }

    private void clearAll() {
        if (drawModel != null) {
            this.drawModel.removeAll();
            this.drawHistory.clear();
            this.redoStack.clear();
            this.drawView.hideInputViews();
            this.drawView.setDeleteBoxModel(null);
            this.drawView.setStartPoint(null);
            this.drawView.setAsymPLine(null);
            this.drawView.scale = 0.0f;
            hasData = false;
            ((SketchActivity) context).setDataChanged(true);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String houseNo = ((SketchActivity) context).getHouseNo();
                    if (!TextUtils.isEmpty(houseNo)) {
                        GenericDao<HouseLayout> houseDao = new GenericDao<HouseLayout>();
                        ContentValues updateValues = new ContentValues();
                        updateValues.put("quotation_data", "");
                        houseDao.updateByField(HouseLayout.class, updateValues, "no", houseNo);
                    }
                    PreferenceHelper.getInstance().put("sketch_data", drawModel.modelToJson(false).toString());
                    PreferenceHelper.getInstance().put("histroy", "");
                    PreferenceHelper.getInstance().put("stack", "");
                }
            }).start();
            FWApplication.getInstance().setDrawModel(this.drawModel);
            this.drawView.setDrawModel(this.drawModel);
            this.drawView.resetCanvas();
            AppConfig.save();
            saveModel(this.drawModel);
        }
    }

    public void resetHistory(DrawModel drawModel) {
        DrawModel copied = drawModel.deepCopy();
        this.drawHistory.clear();
        this.drawHistory.add(copied);
        this.redoStack.clear();
    }

    // Records a snapshot for undo, persists the sketch and marks the activity's data as changed.
    private void saveModel(final DrawModel drawModel) {
        FWApplication.getInstance().setDrawModel(drawModel);
        DrawModel copied = drawModel.deepCopy();
        this.drawHistory.add(copied);
        this.redoStack.clear();
        saveSketchAsync(this.drawModel);
        ((SketchActivity) context).setDataChanged(true);
    }

    private void saveModelQuietly(final DrawModel drawModel) {
        FWApplication.getInstance().setDrawModel(drawModel);
        DrawModel copied = drawModel.deepCopy();
        this.drawHistory.add(copied);
        this.redoStack.clear();
        saveSketchAsync(this.drawModel);
    }

    public void saveSketchAsync(final DrawModel drawModel) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (drawModel != null) {
                    PreferenceHelper.getInstance().put("sketch_data", drawModel.modelToJson(false).toString());
                }
            }
        }).start();
    }

    public void saveHistory() {
        try {
            Gson gson = IdGenerator.getGson();
            String histroy = gson.toJson(this.drawHistory);
            String stack = gson.toJson(this.redoStack);
            PreferenceHelper.getInstance().put("histroy", histroy);
            PreferenceHelper.getInstance().put("stack", stack);
            PreferenceHelper.getInstance().put("hasDataFlag", hasData);
        } catch (Exception e) {
        }
    }

    public void registerEventListeners() {
        EventBus.register(2, this);
        EventBus.register(4, this);
        EventBus.register(1, this);
        EventBus.register(3, this);
        EventBus.register(6, this);
        EventBus.register(22, this);
        EventBus.register(22, this);
        EventBus.register(23, this);
        EventBus.register(24, this);
        EventBus.register(25, this);
        EventBus.register(50, this);
        EventBus.register(52, this);
        EventBus.register(54, this);
    }

    private void showToast(String message) {
        Toast.makeText(this.context, message, Toast.LENGTH_SHORT).show();
    }

    class DrawGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            PointF point = getEventPoint(e);
            if (drawView.getStartPoint() != null) {
                if (drawModel.isTouchInStartPoint(drawView.getStartPoint().convertToPoint(), point, 14)) {
                    touchMode = 6;
                    EventBus.post(56);
                    lastWall = null;
                }
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            if (inGesture && (e1.getPointerCount() == 1 || e2.getPointerCount() == 1) || e1.getPointerCount() >= 2 || e2.getPointerCount() >= 2) {
                return true;
            }
            PointF currentPoint = getEventPoint(e2);
            PointF firstPoint = getEventPoint(e1);
            if (drawView.getStartPoint() != null) {
                mapPoint(currentMatrix, new PointF(drawView.getStartPoint().x, drawView.getStartPoint().y));
            }
            if (touchMode == 4) {
                drawView.hideInputViews();
                if (drawType == 2003 || drawType == 2001 || drawType == 2002) {
                    placeBox(e2);
                } else if (drawType == 3001) {
                    handleTextTouch(e2);
                } else if (drawType == 3002) {
                    placeArcWall(e2);
                } else if (drawType == 4001) {
                    placeQuickRoom(e2);
                } else {
                    placeOpening(e2);
                }
            } else if (touchMode == 1 || touchMode == 6) {
                touchMode = 1;
                drawView.hideInputViews();
                float closeDistance = Math.max(Math.abs(drawView.getStartPoint().x - currentPoint.x), Math.abs(drawView.getStartPoint().y - currentPoint.y));
                boolean disableAlign = false;
                if (drawWallMode == 0 && closeDistance < 150) {
                    disableAlign = true;
                }
                PointF closePonit = drawModel.getClosePonit(new PointF(drawView.getStartPoint().x, drawView.getStartPoint().y), currentPoint, disableAlign);
                if (closePonit != null) {
                    WallModel alignWall = drawModel.getAlignWall(drawView.getStartPoint().convertToPoint(), closePonit);
                    PointF tmpVPoint;
                    if (alignWall != null) {
                        int lineType = drawModel.getWallLineType(alignWall);
                        tmpVPoint = drawModel.getAlignPoint(closePonit, alignWall);
                        if (tmpVPoint != null) {
                            Logger.e("DrawModel", "tmpVPoint : " + tmpVPoint.toString());
                            float[] asynptores = drawModel.getAsynptoresOfAlignLine(tmpVPoint, lineType);
                            if (asynptores != null) {
                                Logger.e("DrawModel", "asynptores : " + asynptores[0] + "," +
                                        asynptores[1] + "," + asynptores[2] + "," + asynptores[3] + " , wall : " + alignWall.toString());
                                drawView.setAsymPLine(asynptores);
                            } else {
                                drawView.setAsymPLine(null);
                            }
                        } else {
                            tmpVPoint = closePonit;
                        }
                    } else {
                        drawView.setAsymPLine(null);
                        tmpVPoint = closePonit;
                    }
                    if (drawWallMode == 0) {
                        drawView.setClosePoint(tmpVPoint);
                        drawView.setEndPoint(new PointF(tmpVPoint.x, tmpVPoint.y));
                    } else {
                        drawView.setEndPoint(currentPoint);
                    }
                } else {
                    WallModel alignWall = drawModel.getAlignWall(drawView.getStartPoint().convertToPoint(), currentPoint);
                    PointF tmpVPoint;
                    if (alignWall != null) {
                        int lineType = drawModel.getWallLineType(alignWall);
                        tmpVPoint = drawModel.getAlignPoint(currentPoint, alignWall);
                        if (tmpVPoint != null) {
                            Logger.e("DrawModel", "tmpVPoint : " + tmpVPoint.toString());
                            float[] asynptores = drawModel.getAsynptoresOfAlignLine(tmpVPoint, lineType);
                            if (asynptores != null) {
                                Logger.e("DrawModel", "asynptores : " + asynptores[0] + "," +
                                        asynptores[1] + "," + asynptores[2] + "," + asynptores[3] + " , wall : " + alignWall.toString());
                                drawView.setAsymPLine(asynptores);
                            } else {
                                drawView.setAsymPLine(null);
                            }
                        } else {
                            tmpVPoint = currentPoint;
                        }
                    } else {
                        drawView.setAsymPLine(null);
                        tmpVPoint = currentPoint;
                    }
                    drawView.setEndPoint(tmpVPoint);
                    drawView.setClosePoint(null);
                }
                drawView.setIsTouched(true);
                if (drawWallMode == 1) {
                    createDiagonalWall(e2);
                }
                drawView.refresh();
            } else if (touchMode == 3) {
                return true;
            } else if (drawView.getEditTextModel() != null) {
                if (touchMode == 5) {
                    drawModel.changeTextModelPosition(currentPoint, drawView.getEditTextModel());
                    drawView.refresh();
                    return true;
                }
                TextModel textModel = drawModel.getSelectedTextModelByPoint(firstPoint);
                if (textModel != null && textModel.name.equals(drawView.getEditTextModel().name)) {
                    touchMode = 5;
                    drawModel.changeTextModelPosition(currentPoint, textModel);
                    drawView.refresh();
                    return true;
                } else {
                    touchMode = 2;
                    return true;
                }
            } else {
                touchMode = 2;
                return true;
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e2) {
            EventBus.post(48);
            PointF checkPoint = getEventPoint(e2);
            if (pendingIndex == 4) {
                EventBus.post(8);
                pendingIndex = -1;
                return true;
            } else if (checkClickCloseRect(new PointF(e2.getX(), e2.getY()))) {
                clearEditSelection();
                return true;
            } else if (snapToRectEdge(new PointF(e2.getX(), e2.getY()), e2)) {
                clearEditSelection();
                return true;
            }
            if (drawModel == null) {
                return true;
            }
            CornerModel corner = drawModel.isTouchInPoint(checkPoint);
            if (corner != null) {
                if (corner.type == 2 || corner.type == 0) {
                    return true;
                } else {
                    if (isCornerRemovable(corner)) {
                        drawView.setStartPoint(corner);
                        highlightCloseCorner();
                        drawView.refresh();
                        return true;
                    } else {
                        clearEditSelection();
                    }
                }
            }
            ArrayList<OpeningModel> openings = drawModel.getSelectedOpeningsBydistance(checkPoint, 28, drawModel.getOpenings());
            if (openings != null && openings.size() > 0) {
                OpeningModel oModel = null;
                for (OpeningModel opening : openings) {
                    if (opening.openingType == 1003 ||
                            opening.openingType == 1001 ||
                            opening.openingType == 1002 ||
                            opening.openingType == 1006 ||
                            opening.openingType == 1005) {
                        oModel = opening;
                        break;
                    }
                }
                selectOpening(e2, oModel);
                return true;
            }
            List<WallModel> walls = drawModel.getWalls();
            WallModel wModel = drawModel.getSelectedWallBydistance(checkPoint, 28, walls, true);
            if (wModel != null && wModel.type != 1) {
                selectWall(e2, wModel);
                return true;
            } else {
                clearEditSelection();
                TextModel textModel = drawModel.getSelectedTextModelByPoint(checkPoint);
                if (textModel != null) {
                    drawView.setEditTextModel(textModel);
                    drawView.refresh();
                    return true;
                }
            }
            drawView.setEditTextModel(null);
            drawView.refresh();
            clearEditSelection();
            EventBus.post(5);
            return true;
        }

    }

}
