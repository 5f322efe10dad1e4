package com.teltedor.measure.view.draw;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.ac;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.crypto.IdGenerator;
import com.teltedor.measure.geometry.GeometryUtils;
import com.teltedor.measure.geometry.Vector2D;
import com.teltedor.measure.geometry.WallGroup;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.util.EventBus;
import com.teltedor.measure.util.Logger;
import com.teltedor.measure.config.AppConfig;
import com.teltedor.measure.model.BoxModel;
import com.teltedor.measure.model.CornerModel;
import com.teltedor.measure.model.DrawModel;
import com.teltedor.measure.model.KeyBoardModel;
import com.teltedor.measure.model.OpeningModel;
import com.teltedor.measure.model.PointF;
import com.teltedor.measure.model.RoomModel;
import com.teltedor.measure.model.WallModel;
import com.teltedor.measure.widget.ConfirmDialogFragment;
import com.teltedor.measure.widget.DrawViewNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public class SketchTouchListener implements View.OnTouchListener, EventBus.EventListener {
    private static final String TAG = "SketchTouchListener";

    private static final int MODE_IDLE = 1;
    private static final int MAX_POINT_COUNT = 5;
    private static final int MAX_MEASURE_COUNT = 3;

    public int touchMode = -1;
    private int counterA = 0;
    private int counterB = 0;
    private int pendingIndex = -1;
    private int drawType;
    private int drawFlag = -1;
    private boolean hasData;
    private Context context;
    private DrawViewNew drawView;
    public Matrix currentMatrix = new Matrix();
    public float scaleFactor;
    private WallModel currentWall;
    private DrawModel drawModel;
    private ArrayList<DrawModel> drawHistory = new ArrayList<>();
    private ArrayList<DrawModel> redoStack = new ArrayList<>();
    private GestureDetector gestureDetector;

    // Closes the opening at the start corner with a wall to the opening's center point
    private OpeningModel createWallFromDoor() {
        HashMap<String, Object> doorByCorner = this.drawModel.getDoorByCorner(this.drawView.getStartPoint());
        OpeningModel openingModel;
        if (doorByCorner != null) {
            PointF centerPoint = (PointF) doorByCorner.get("centerPoint");
            CornerModel cornerModel = this.drawModel.getCornerModel(centerPoint);
            openingModel = (OpeningModel) doorByCorner.get("open");
            WallModel wall = new WallModel();
            wall.name = IdGenerator.generateId();
            wall.distance = openingModel.width;
            wall.startCorner = this.drawView.getStartPoint();
            wall.endCorner = cornerModel;
            wall.startCornerName = wall.startCorner.name;
            wall.stopCornerName = wall.endCorner.name;
            wall.height = AppConfig.DEFAULT_WALL_HEIGHT;
            wall.length = openingModel.thick;
            wall.type = 1;
            wall.vector = new Vector2D();
            wall.vector.x = wall.endCorner.x - wall.startCorner.x;
            wall.vector.y = wall.endCorner.y - wall.startCorner.y;
            this.drawModel.addWall(wall);
            openingModel.ownWallName = wall.name;
            float correctedLength = this.drawModel.checkAndCorrectWallLength(wall.startCorner.convertToPoint(),
                    wall.endCorner.convertToPoint());
            if (correctedLength > 0.0F) {
                wall.length = correctedLength;
            }
        } else {
            openingModel = null;
        }
        return openingModel;
    }

    private void showSpecialClosePoints() {
        if (this.drawModel.getCorners().size() > 1) {
            HashMap specialClosePoint = this.drawModel.getSpecialClosePoint();
            if ("1".equals(specialClosePoint.get("type"))) {
                ArrayList pointLists = (ArrayList) specialClosePoint.get("pointLists");
                Logger.e("points", pointLists.toString());
                if (pointLists.size() > 0) {
                    this.drawView.setTempCloseList(pointLists);
                }
            }
        }
    }

    public void highlightCloseCorner() {
        if (this.drawModel != null && this.drawModel.getCorners().size() > 1) {
            int index = this.drawModel.getCorners().size() - 1;
            PointF lastCorner;
            // Find the latest corner of type 1 that does not belong to a room
            while (true) {
                if (index <= 0) {
                    lastCorner = null;
                    break;
                }
                lastCorner = new PointF(((CornerModel) this.drawModel.getCorners().get(index)).x,
                        ((CornerModel) this.drawModel.getCorners().get(index)).y);
                if (((CornerModel) this.drawModel.getCorners().get(index)).type == 1
                        && !this.drawModel.isRoomPoint(lastCorner)) {
                    break;
                }
                index--;
            }
            if (lastCorner != null) {
                HashMap closeCornerPoints = this.drawModel.getCloseCornerPoints(lastCorner);
                Logger.e("points", closeCornerPoints.toString());
                if ("1".equals(closeCornerPoints.get("type"))) {
                    ArrayList pointLists = (ArrayList) closeCornerPoints.get("pointLists");
                    Logger.e("points", pointLists.toString());
                    if (pointLists.size() > 0) {
                        this.drawView.setTempCloseList(pointLists);
                        Iterator iterator = pointLists.iterator();
                        ArrayList line;
                        do {
                            if (!iterator.hasNext()) {
                                return;
                            }
                            line = (ArrayList) iterator.next();
                        } while (line == null || line.size() != 3
                                || !((PointF) line.get(2)).equals(lastCorner) && !((PointF) line.get(0)).equals(lastCorner)
                                || GeometryUtils.isCoincident((PointF) line.get(0), (PointF) line.get(2)));
                        ArrayList closeLine = new ArrayList<>();
                        closeLine.add(line.get(2));
                        closeLine.add(line.get(0));
                        this.drawView.setCloseLine(closeLine);
                    }
                    return;
                }
                this.showSpecialClosePoints();
            }
        }
    }

    private void resetTouchAndRefresh() {
        this.clearDrawingState(true);
    }

    private void clearDrawingState(boolean refresh) {
        this.drawView.setAsymPLine(null);
        this.drawView.setClosePoint(null);
        this.drawView.setEndPoint(null);
        this.drawView.setIsTouched(false);
        this.drawView.setDiagoanlWall(null);
        this.drawView.setShowQuickMeasureLine(true);
        if (refresh) {
            this.drawView.refresh();
        }
    }

    private void addWallByKeyboard(PointF target, KeyBoardModel keyboard, float length) {
        CornerModel cornerByName = this.drawModel.getCornerByName(this.drawView.getStartPoint().name);
        if (null == cornerByName) {
            cornerByName = this.drawView.getStartPoint();
        }

        WallModel wall = new WallModel();
        wall.startCorner = cornerByName;
        wall.startCornerName = wall.startCorner.name;
        CornerModel cornerModel = this.drawModel.getCornerModel(target);
        cornerModel.type = '\u0001';
        wall.endCorner = cornerModel;
        wall.stopCornerName = wall.endCorner.name;
        wall.distance = (float)(CommonUtils.halfDimension(GeometryUtils.distance(cornerByName.convertToPoint(), target), FWApplication.getInstance()) / 0.05f);
        wall.height = keyboard.wallHeight;
        wall.length = keyboard.wallThick;
        if (wall.startCorner.type == '\u0003') {
            wall.length = keyboard.wallThick;
            ArrayList<WallModel> wallModels = this.drawModel.getDoorBeginWallByCorner(wall.startCorner);
            if (wallModels != null && wallModels.size() > 0) {
                WallModel wallModel = wallModels.get(0);
                if (GeometryUtils.isParallel(wallModel.startCorner.convertToPoint(), wallModel.endCorner.convertToPoint(), wall.startCorner.convertToPoint(), wall.endCorner.convertToPoint())) {
                    wall.length = wallModel.length;
                }
            }
        }

        wall.name = IdGenerator.generateId();

        {
            if (wall.length > length) wall.length = length;
        }

        wall.vector = new Vector2D();
        wall.vector.x = wall.endCorner.x - wall.startCorner.x;
        wall.vector.y = wall.endCorner.y - wall.startCorner.y;
        this.drawModel.addWall(wall);
        this.drawModel.addCorner(wall.startCorner);
        this.drawModel.addCorner(wall.endCorner);
        {
            this.drawView.setStartPoint(wall.endCorner);
        }
    }

    @Override
    public void onEvent (int eventType, EventBus.EventData eventData) {
        switch(eventType) {
            case 1:
                this.clearSketch();
                break;
            case 2:
                this.undo();
                break;
            case 3:
                this.redo();
                break;
            case 4:
                this.resetView();
                break;
            case 6:
                EventBus.ModeEventData modeEvent = (EventBus.ModeEventData)eventData;
                this.drawType = modeEvent.mode;
                this.touchMode = 4;
                Logger.e("save", "onEvent---mode" + touchMode);
                break;
            case 22:
                if (eventData != null) {
                    setMode(((EventBus.IntEventData)eventData).value);
                }
                break;
            case 23:
                if (eventData != null) {
                    CornerModel startPoint = ((EventBus.StartPointEventData)eventData).corner;
                    if(null!=startPoint) {
                        this.createWallFromDoor();
                        this.drawView.setStartPoint(startPoint);
                    }
                }
                break;
            case 24:
                this.counterB = 1;
                break;
            case 25:
                this.counterB = 0;
                break;
            case 50:
                this.startQuickMeasure();
                break;
            case 52:
                this.stopQuickMeasure();
                break;
            case 54:
                autoBuildRoom();
                break;
            default:
                break;
        }

    }

    private void autoBuildRoom() {
        if(null != drawModel && drawModel.getRooms().size() == 1) {
            ArrayList<WallGroup> walls =drawModel.getRoomWallsDoors((RoomModel)drawModel.getRooms().get(0));
            if(null != walls) {
                drawModel.buildNewRoomWithTWalls(walls);
                this.saveModel(drawModel);
                drawView.refresh();
            }

        }
    }

    private void setMode(int mode) {
        this.counterA = mode;
    }

    public void saveDrawAsync(final boolean save) {
        (new Thread(new Runnable() {
            @Override
            public void run() {
                if(save) {
                    if(SketchTouchListener.this.drawHistory == null) {
                        SketchTouchListener.this.drawHistory = new ArrayList();
                    }

                    if(SketchTouchListener.this.redoStack == null) {
                        SketchTouchListener.this.redoStack = new ArrayList();
                    }

                    SketchTouchListener.this.saveModelQuietly(SketchTouchListener.this.drawModel);
                    SketchTouchListener.this.hasData = true;
                } else {
                    SketchTouchListener.this.loadHistoryAsync();
                }

            }
        })).start();
    }

    public void setDrawModel(DrawModel drawModel) {
        this.drawModel = drawModel;
    }

    public void resetDrawing() {
        this.clearDrawingState(false);
        this.highlightCloseCorner();
        this.resetEditState();
        this.drawView.refresh();
    }

    private void resetEditState() {
        EventBus.IntEventData event = new EventBus.IntEventData();
        event.value = 0;
        EventBus.post(22, event);
        this.counterA = 0;
    }

    private boolean checkOpeningEditable(OpeningModel openingModel) {
        String message = String.format("%s不可以编辑", new Object[]{openingModel.openingType == 1003?"门洞":"垭口"});
        WallModel wallModel1 = this.drawModel.getWallByName(openingModel.ownWallName);
        if(wallModel1 != null) {
            ArrayList wallModels = this.drawModel.getDoorBeginWallByCorner(wallModel1.startCorner);
            if(wallModels.size() >= 2) {
                Toast.makeText(this.context, message, 0).show();
                return true;
            } else {
                wallModels = this.drawModel.getDoorBeginWallByCorner(wallModel1.endCorner);
                if(wallModels.size() >= 2) {
                    Toast.makeText(this.context, message, 0).show();
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            ArrayList wallModels1 = this.drawModel.getDoorBeginWallByCorner(openingModel.points.get(4));
            if(wallModels1.size() >= 2) {
                Toast.makeText(this.context, message, 0).show();
                return true;
            } else {
                wallModels1 = this.drawModel.getDoorBeginWallByCorner(openingModel.points.get(5));
                if(wallModels1.size() >= 2) {
                    Toast.makeText(this.context, message, 0).show();
                    return true;
                } else {
                    return false;
                }
            }
        }
    }
    private void clearEditSelection() {
        this.drawView.setDeleteArcWall(null);
        this.drawView.setDeleteWall(null);
        this.drawView.setEditOpeningModel(null);
    }

    private void selectWall(MotionEvent event, WallModel wall) {
        WallModel currentWall;
        if (wall.isArcwall == 1) {
            currentWall = this.drawView.getDeleteArcWall();
        } else {
            currentWall = this.drawView.getDeleteWall();
        }
        boolean changed = currentWall != null && currentWall.name.equals(wall.name);
        if (changed) {
            this.drawView.refresh();
            this.editWall(wall, this.drawModel.isWallCanEdit(wall));
        } else {
            this.clearEditSelection();

            if (wall.isArcwall == 1) {
                this.drawView.setDeleteArcWall(wall);
            } else {
                this.drawView.setDeleteWall(wall);
            }

            this.drawView.refresh();

            String length = String.format(Locale.CHINA, "墙长：%d", (int) wall.distance);
            String height = String.format(Locale.CHINA, "墙高：%d", (int) wall.height);
            String strechLength = null;
            if (wall.type == 1) {
                strechLength = String.format(Locale.CHINA, "弧深：%d", (int) wall.stretchLength);
            }

            ArrayList<String> measureInfos = new ArrayList<>();
            measureInfos.add(length);
            measureInfos.add(height);
            if (strechLength != null) {
                measureInfos.add(strechLength);
            }

            if (this.drawView.measureInfoListener != null) {
                this.drawView.measureInfoListener.showMeasureInfo(measureInfos);
            }
        }
    }

    private void selectOpening(MotionEvent event, OpeningModel target) {
        boolean changed;
        OpeningModel currentEdit;

        if (target == null) {
            this.clearEditSelection();
        } else {
            currentEdit = this.drawView.getEditOpeningModel();
            changed = currentEdit != null && currentEdit.name.equals(target.name);
            if (changed) {
                if (this.checkOpeningEditable(target)) {
                    this.clearEditSelection();
                } else if (target.name.startsWith("00000") && drawModel.getRooms().size() <= 0) {
                    this.editSingleEntranceDoor(event, target);
                } else {
                    this.editOpening(event, target);
                }
            } else {
                this.clearEditSelection();
                String lengthInfo;
                ArrayList<String> widthInfo = new ArrayList<>();
                String height;
                String heightInfo;
                String strechInfo;
                String offInfo;
                switch (target.openingType) {
                    case 1001:
                    case 1002:
                    case 1006:

                        lengthInfo = String.format(Locale.CHINA, "窗宽：%d", (int) target.width);
                        height = String.format(Locale.CHINA, "窗高：%d", (int) target.height);
                        heightInfo = String.format(Locale.CHINA, "离地：%d", (int) target.offGroundHeight);
                        strechInfo = target.openingType == 1001 ? String.format(Locale.CHINA, "台厚：%d", (int) target.stretchLength) :
                                String.format(Locale.CHINA, "进深：%d", (int) target.stretchLength);
                        widthInfo.add(lengthInfo);
                        widthInfo.add(height);
                        widthInfo.add(heightInfo);
                        widthInfo.add(strechInfo);
                        if (this.drawView.measureInfoListener != null) {
                            this.drawView.measureInfoListener.showMeasureInfo(widthInfo);
                        }
                        break;
                    case 1003:
                    case 1005:
                        lengthInfo = String.format(Locale.CHINA, "门宽：%d", (int) target.width);
                        height = String.format(Locale.CHINA, "门高：%d", (int) target.height);
                        heightInfo = String.format(Locale.CHINA, "厚度：%d", (int) target.thick);
                        widthInfo.add(lengthInfo);
                        widthInfo.add(height);
                        widthInfo.add(heightInfo);
                        if (this.drawView.measureInfoListener != null) {
                            this.drawView.measureInfoListener.showMeasureInfo(widthInfo);
                        }
                        break;
                    case 1004:
                    case 1008:
                    default:
                        break;
                    case 1007:
                        lengthInfo = String.format(Locale.CHINA, "长1：%d", (int) target.width);
                        height = String.format(Locale.CHINA, "长2：%d", (int) target.height);
                        heightInfo = String.format(Locale.CHINA, "高度：%d", (int) target.height);
                        strechInfo = String.format(Locale.CHINA, "进深：%d", (int) target.stretchLength);
                        offInfo = String.format(Locale.CHINA, "离地：%d", (int) target.offGroundHeight);
                        widthInfo.add(lengthInfo);
                        widthInfo.add(height);
                        widthInfo.add(heightInfo);
                        widthInfo.add(strechInfo);
                        widthInfo.add(offInfo);
                        if (this.drawView.measureInfoListener != null) {
                            this.drawView.measureInfoListener.showMeasureInfo(widthInfo);
                        }
                        break;
                }

                this.drawView.setEditOpeningModel(target);
                this.drawView.refresh();
            }
        }
    }

    private boolean snapToRectEdge(PointF touch, MotionEvent event) {
        if (this.drawView.snapRects != null) {
            for (RectF rectF : this.drawView.snapRects) {
                if (rectF.contains(touch.x, touch.y)) {
                    if (this.drawView.getStartPoint() == null) {
                        return false;
                    }

                    float drawStartX = this.drawView.getStartPoint().x;
                    float drawStartY = this.drawView.getStartPoint().y;
                    float[] sPoint = this.mapInversePoint(this.currentMatrix, rectF.centerX(), rectF.centerY());
                    float ox = sPoint[0];
                    float oy = sPoint[1];
                    if (Math.abs(ox - drawStartX) < 50.0F) {
                        if (oy > drawStartY + 50.0F) {
                            this.drawView.setClosePoint(new com.teltedor.measure.model.PointF(drawStartX, drawStartY + 200.0F));
                        } else {
                            this.drawView.setClosePoint(new com.teltedor.measure.model.PointF(drawStartX, drawStartY - 200.0F));
                        }
                    } else if (Math.abs(oy - drawStartY) < 50.0F) {
                        if (ox > drawStartX + 50.0F) {
                            this.drawView.setClosePoint(new com.teltedor.measure.model.PointF(drawStartX + 200.0F, drawStartY));
                        } else {
                            this.drawView.setClosePoint(new com.teltedor.measure.model.PointF(drawStartX - 200.0F, drawStartY));
                        }
                    }

                    if (this.drawView.getClosePoint() != null) {
                        this.drawView.setShowQuickMeasureLine(false);
                        this.drawView.setEndPoint(this.drawView.getClosePoint());
                        this.drawView.setIsTouched(true);
                        this.drawView.refresh();
                        this.centerViewAtTouch(event);
                        this.onTapInput(event);
                        return true;
                    } else {
                        return false;
                    }
                }
            }

        }
        return false;
    }

    private PointF getEventPoint(MotionEvent event) {
        float[] ps = this.mapInversePoint(this.currentMatrix, event.getX(), event.getY());
        return new PointF(ps[0], ps[1]);
    }

    private ArrayList getOpeningOrBoxNames(ArrayList models, int type) {
        ArrayList names = new ArrayList();
        int i;
        if(type == 0) {
            for(i = 0; i < models.size(); ++i) {
                names.add(((OpeningModel)models.get(i)).openingName);
            }
        } else {
            for(i = 0; i < models.size(); ++i) {
                names.add(((BoxModel)models.get(i)).boxName);
            }
        }

        return names;
    }

    private void confirmDeleteRoom(final RoomModel room) {
        ConfirmDialogFragment dialog = new ConfirmDialogFragment();
        Bundle args = new Bundle();
        args.putString("message", "确定要删除" + room.funcName + "吗?");
        dialog.setArguments(args);
        dialog.setConfirmListener(new ConfirmDialogFragment.ConfirmListener() {
            @Override
            public void onConfirm() {
                if(SketchTouchListener.this.drawModel.deleteRoom(room)) {
                    SketchTouchListener.this.drawModel.mDeleteIds.add(room.name);
                    SketchTouchListener.this.saveModel(SketchTouchListener.this.drawModel);
                    Toast.makeText(SketchTouchListener.this.context, room.funcName + "删除成功", 0).show();
                    if(SketchTouchListener.this.drawModel.getWalls().size() == 0) {
                        SketchTouchListener.this.drawView.clearAll();
                    }

                    SketchTouchListener.this.drawView.clearTempState();
                    SketchTouchListener.this.drawView.setStartPoint(null);
                    SketchTouchListener.this.drawView.refresh();
                } else {
                    Toast.makeText(SketchTouchListener.this.context, room.funcName + "删除失败", 0).show();
                }

            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show(((ac) context).getFragmentManager(), "deleteRoomDialog");
    }

    private void createDiagonalWall(MotionEvent event) {
        if (this.drawModel.getWalls().size() != 0) {
            ArrayList<WallModel> walls =
                    this.drawModel.getWallModelsWithPoint(this.drawView.getStartPoint());
            PointF preePoint;
            if (walls != null && walls.size() > 0) {
                WallModel wallModel = walls.get(0);
                if (wallModel.startCornerName.equals(this.drawView.getStartPoint().name)) {
                    preePoint = wallModel.endCorner.convertToPoint();
                } else {
                    preePoint = wallModel.startCorner.convertToPoint();
                }
            } else {
                preePoint = this.drawModel.getPointFromDoorPoints(this.drawView.getStartPoint().convertToPoint());
            }

            if (preePoint != null) {
                PointF point = this.drawView.getClosePoint();
                if (point == null) {
                    point = this.getEventPoint(event);
                }

                WallModel diagonalWall = new WallModel();
                diagonalWall.startCorner = new CornerModel(preePoint.x, preePoint.y);
                diagonalWall.endCorner = new CornerModel(point.x, point.y);
                this.drawView.setDiagoanlWall(diagonalWall);
            }
        }
    }


    private boolean isCornerRemovable(CornerModel corner) {
        ArrayList<WallModel> cornerWalls = this.drawModel.getWallModelsWithPoint(corner);
        boolean removable = false;
        if (cornerWalls.size() == 0) {
            removable = true;
        } else if (cornerWalls.size() >= 2) {
            removable = false;
        } else {
            if (corner.type == 1) {
                if (cornerWalls.size() == 1 && cornerWalls.get(0).type == 0) {
                    removable = true;
                }
            } else if (corner.type == 3) {
                if (cornerWalls.size() == 1 && cornerWalls.get(0).type == 1) {
                    CornerModel preCorner;
                    if (cornerWalls.get(0).endCorner.name.equals(corner.name)) {
                        preCorner = cornerWalls.get(0).startCorner;
                    } else {
                        preCorner = cornerWalls.get(0).endCorner;
                    }

                    ArrayList<WallModel> preWalls =
                            this.drawModel.getWallModelsWithPoint(preCorner);
                    if (preWalls.size() == 1 && preWalls.get(0).name.equals(cornerWalls.get(0).name)) {
                        removable = true;
                    }
                }
            }
        }

        return removable;
    }

}
