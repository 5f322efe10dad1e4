package com.teltedor.measure.view.draw;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ac;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.teltedor.measure.ble.BleManager;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.config.AppConfig;
import com.teltedor.measure.geometry.GeometryUtils;
import com.teltedor.measure.geometry.Vector2D;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.util.EventBus;
import com.teltedor.measure.model.CornerModel;
import com.teltedor.measure.model.DrawModel;
import com.teltedor.measure.model.KeyBoardModel;
import com.teltedor.measure.model.OpeningModel;
import com.teltedor.measure.model.PointF;
import com.teltedor.measure.model.RoomModel;
import com.teltedor.measure.model.WallModel;
import com.teltedor.measure.widget.DrawViewNew;
import com.teltedor.measure.widget.KeyboardDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SketchTouchListener implements View.OnTouchListener, EventBus.EventListener {
    private static final String TAG = "SketchTouchListener";
    private static final int MAX_MEASURE_COUNT = 3;
    private int drawType;
    private boolean autoThick = true;
    public int selectedIndex = -1;
    private int drawFlag = -1;
    private int lineType = 0;  // 1 斜边长
    private Context context;
    private DrawViewNew drawView;
    private GestureDetector gestureDetector;
    private DrawModel drawModel;
    private WallModel lastWall;
    private ArrayList<DrawModel> undoStack = new ArrayList<>();
    private ArrayList<DrawModel> redoStack = new ArrayList<>();


    /**
     * 矫正快速绘制的房间，成功则按矫正结果重建墙体
     */
    private void applyQuickRoomCorrection() {
        RoomModel tempQuickRoom = drawView.getTempQuickRoom();
        if (tempQuickRoom != null) {
            boolean correctQuickRoom = drawModel.correctQuickRoom(tempQuickRoom, drawView.getQuickErrorWalls());
            if (correctQuickRoom) {
                showToast("房间矫正完成,请继续绘制哦");
                drawModel.crateWallsByQuickRoom(tempQuickRoom, correctQuickRoom, autoThick);
                drawModel.rebuildRoom();
                clearQuickRoom();
                drawView.refresh();
                saveModel(drawModel);
            } else {
                showToast("矫正房间异常,请重新绘制");
                clearQuickRoom();
                drawView.refresh();
            }
        } else {
            showToast("矫正房间异常,请重新绘制");
            clearQuickRoom();
            drawView.refresh();
        }
    }

    /**
     * 放弃矫正，恢复快速房间的原始点
     */
    private void restoreQuickRoom() {
        RoomModel tempQuickRoom = drawView.getTempQuickRoom();
        if (tempQuickRoom != null) {
            tempQuickRoom.points = tempQuickRoom.originPoints;
            drawView.setQuickRoomMode(false);
            drawView.setQuickErrorWalls(null);
            drawView.refresh();
        } else {
            showToast("矫正房间异常,请重新绘制");
            clearQuickRoom();
            drawView.refresh();
        }
    }

    private void clearQuickRoom() {
        drawView.setTempQuickRoom(null);
        drawFlag = -1;
        drawView.setQuickRoomMode(false);
        drawView.setQuickErrorWalls(null);
        if (drawModel != null && drawModel.getCorners().size() > 1) {
            drawView.setStartPoint(null);
        }
    }

    private RoomModel applyKeyboardToRoom(KeyBoardModel keyboarddata, RoomModel roomModel) {
        if (keyboarddata == null || roomModel == null) return null;
        roomModel.distance1 = keyboarddata.roomWallLength1;
        roomModel.distance2 = keyboarddata.roomWallLength2;
        roomModel.step = keyboarddata.roomWallDistance;
        roomModel.height = keyboarddata.roomWallHeight;
        // 如果放门，长度设置为门所在墙的墙长
        if (roomModel.door != null) {
            WallModel wallModel = drawModel.getWallByName(roomModel.door.wallName);
            if (wallModel == null) {
                roomModel.length = AppConfig.DEFAULT_WALL_THICK;
            } else {
                roomModel.length = wallModel.length;
            }
        } else {
            roomModel.length = keyboarddata.roomWallDistance;
        }
        return roomModel;
    }

    private boolean checkNoIntersection(float roomX, float roomY) {
        CornerModel corner = drawView.getStartPoint();
        ArrayList<WallModel> allwall = drawModel.getWalls();
        if (allwall != null && allwall.size() > 0) {
            WallModel lastWall1 = allwall.get(allwall.size() - 1);
            if (lastWall1.endCorner.x == corner.x && lastWall1.endCorner.y == corner.y) {
                PointF endPoint = drawView.getClosePoint();
                PointF nextPoint;
                if (endPoint == null) {
                    nextPoint = new PointF(roomX, roomY);
                } else {
                    nextPoint = endPoint;
                }
                CornerModel last1Start = lastWall1.startCorner;
                CornerModel last1End = lastWall1.endCorner;
                if (isAlignedWithWall(last1Start, last1End, nextPoint)) {
                    showToast("与其它墙相交");
                    resetTouchAndRefresh();
                    return false;
                }
            }
        }
        return true;
    }

    private int getHypotenseLength() {
        //增加three点用于算斜边长度
        PointF even = drawView.getEndPoint();
        CornerModel start = drawView.getStartPoint();
        PointF three = drawView.getClosePoint();
        PointF point2 = even;
        if (even == null || start == null) {
            return 0;
        }
        if (three != null) {
            point2 = three;
        }

        //取斜边的终点  起点就是现在start的位置
        WallModel wall = drawModel.getWallByCornerName(start.name);
        if (wall != null) {
            PointF newPoint2 = new PointF(point2);
            PointF point1;
            if (start.name.equals(wall.startCornerName)) {
                point1 = wall.endCorner.convertToPoint();
            } else {
                point1 = wall.startCorner.convertToPoint();
            }

            float length = GeometryUtils.distance(point1, newPoint2);


            return (int) (length * 10.0F);
        }
        return 0;
    }

    /**
     * 显示键盘布局	---- 点击出现的键盘窗口TapInput
     */
    private void showKeyboardDialog(MotionEvent e) {
        PointF eventPoint = getEventPoint(e);
        final float roomX = eventPoint.x;
        final float roomY = eventPoint.y;

        if (checkNoIntersection(roomX, roomY)) {
            final KeyboardDialogFragment fragment = new KeyboardDialogFragment();
            Bundle data = new  Bundle();
            data.putInt("type", 31);
            data.putInt("linetype", lineType);

            //增加three点用于算斜边长度
            if (lineType == 1) {
                int hyLength = getHypotenseLength();
                data.putInt("hyLineLength", hyLength);
            }
            data.putInt("wallLength", drawView.getCurrentLineLength());
            fragment.setArguments(data);
            fragment.show(((ac) context).getFragmentManager(), "keyboardfragment"); // 实例化一个KeyboardDialogFragment并显示它
            fragment.setOnKeyboardResultListener(new KeyboardDialogFragment.OnKeyboardResultListener() {
                @Override
                public void onResult(KeyBoardModel keyboarddata) {
                    try {
                        PointF clookpoint = drawView.getClosePoint();

                        if (clookpoint == null) {
                            clookpoint = new PointF(roomX, roomY);
                        }
                        Map<String, Object> maps;
                        if (!keyboarddata.isClose) {
                            if (lineType == 1) {
                                ArrayList<WallModel> walllist = drawModel.getWallModelsWithPoint(drawView.getStartPoint());
                                PointF startPos = null;
                                float length = 0;
                                if (walllist != null && walllist.size() > 0) {
                                    WallModel wallmodel = walllist.get(0);
                                    if (wallmodel.startCornerName.equals(drawView.getStartPoint().name)) {
                                        startPos = wallmodel.endCorner.convertToPoint();
                                    } else {
                                        startPos = wallmodel.startCorner.convertToPoint();
                                    }
                                    length = wallmodel.distance;
                                } else {
                                    startPos = drawModel.getPointFromDoorPoints(drawView.getStartPoint().convertToPoint());
                                    if (startPos != null) {
                                        float fff = GeometryUtils.distance(startPos, drawView.getStartPoint().convertToPoint());
                                        float ccc = CommonUtils.pxToDp(fff, FWApplication.getInstance());
                                        length = ccc / 0.05f;
                                    }
                                }
                                PointF hypotenusePoint = null;
                                if (startPos != null) {
                                    PointF startPoint = new PointF(drawView.getStartPoint().x, drawView.getStartPoint().y);
                                    hypotenusePoint = drawModel.calcuHypotensePoint(startPoint, startPos, clookpoint, keyboarddata.wallDiagonal, keyboarddata.wallLength, length);
                                }
                                if (hypotenusePoint == null) {
                                    if (drawModel.getWalls().size() == 0) {
                                        Toast.makeText(context, "第一堵墙不可以画斜边", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(context, "参考边长度有误", Toast.LENGTH_SHORT).show();
                                    }
                                    resetTouchAndRefresh();
                                    resetEditState();
                                    return;
                                }
                                clookpoint = hypotenusePoint;
                            }
                            maps = drawModel.drawLineConfirm(clookpoint, new PointF(drawView.getStartPoint().x, drawView.getStartPoint().y), keyboarddata.wallLength, keyboarddata.wallAngel, keyboarddata.wallThick, autoThick);
                            Object flag = maps.get("flag");
                            if ("1".equals(flag)) {
                                PointF roomPoint3 = (PointF) maps.get("centerPoint");
                                float temp = (Float) maps.get("newWallLength");
                                if (temp <= 0) {
                                    temp = AppConfig.DEFAULT_WALL_THICK;
                                }
                                CornerModel cornerNew = drawModel.getCornerByName(drawView.getStartPoint().name);
                                if (cornerNew == null) {
                                    cornerNew = drawView.getStartPoint();
                                }


                                if (cornerNew.type == 3) {

                                    HashMap<String, Object> data = drawModel.getDoorByCorner(drawView.getStartPoint());
                                    if (data != null) {
                                        OpeningModel openingModel = (OpeningModel) data.get("open");
                                        if (openingModel.points.get(4).equals(cornerNew.x, cornerNew.y)) {
                                            PointF point1 = openingModel.points.get(4);
                                            PointF point2 = roomPoint3;
                                            PointF point3 = openingModel.points.get(5);
                                            if (GeometryUtils.hasConflict(point1, point2, point3)) {
                                                Toast.makeText(context, "与门有冲突", Toast.LENGTH_SHORT).show();
                                                resetTouchAndRefresh();
                                                return;
                                            }
                                        } else if (openingModel.points.get(5).equals(cornerNew.x, cornerNew.y)) {
                                            PointF point1 = openingModel.points.get(5);
                                            PointF point2 = roomPoint3;
                                            PointF point3 = openingModel.points.get(4);
                                            if (GeometryUtils.hasConflict(point1, point2, point3)) {
                                                Toast.makeText(context, "与门有冲突", Toast.LENGTH_SHORT).show();
                                                resetTouchAndRefresh();
                                                return;
                                            }
                                        }
                                    }
                                }

                                boolean isWallBeDeleted = false;

                                if (cornerNew.type == 3) {
                                    ArrayList<WallModel> list = drawModel.getWalls();
                                    for (int j = list.size() - 1; j >= 0; j--) {
                                        WallModel wallModel = list.get(j);

                                        if (wallModel.type == 1 && (wallModel.startCorner.name.equals(drawView.getStartPoint().name) || wallModel.endCorner.name.equals(drawView.getStartPoint().name))) {//当起始点有门
                                            isWallBeDeleted = true;
                                            break;
                                        }
                                        isWallBeDeleted = false;
                                    }
                                    if (!isWallBeDeleted
                                            )
                                        createWallFromDoor();
                                }

                                if (!drawModel.isBuildNewWall(drawView.getStartPoint(), roomPoint3)) {
                                    addWallByKeyboard((PointF) maps.get("centerPoint"), keyboarddata, temp);
                                    clearDrawingState(false);
                                } else {
                                    drawView.setStartPoint(drawModel.getCorners().get(drawModel.getCorners().size() - 1));
                                    clearDrawingState(false);
                                }
                                saveModel(drawModel);
                                highlightCloseCorner();
                                drawView.refresh();
                            } else if ("2".equals(flag)) {
                                //计算推算角点的位置
                                PointF startPoint = new PointF(drawView.getStartPoint().x, drawView.getStartPoint().y);
                                boolean bSuccess = drawModel.caluWallAndCornerOnCommit1(startPoint, (PointF) maps.get("centerPoint"), keyboarddata);
                                if (bSuccess) {
                                    drawView.setStartPoint(drawModel.getCorners().get(drawModel.getCorners().size() - 1));
                                    saveModel(drawModel);
                                    highlightCloseCorner();
                                } else {
                                    Toast.makeText(context, "与其他墙冲突", Toast.LENGTH_SHORT).show();
                                }
                                resetTouchAndRefresh();
                            } else if ("3".equals(flag)) {
                                CornerModel cornerNew = drawModel.getCornerByName(drawView.getStartPoint().name);
                                if (cornerNew != null) {
                                    WallModel newwall = drawModel.getWallByCornerName(cornerNew.name);
                                    PointF centerPoint = (PointF) maps.get("centerPoint");
                                    if (newwall != null && centerPoint != null) {
                                        if (newwall.endCorner.name.equals(cornerNew.name)) {
                                            newwall.endCorner.x = centerPoint.x;
                                            newwall.endCorner.y = centerPoint.y;
                                            newwall.distance += (float) keyboarddata.wallLength;
                                        } else if (newwall.startCorner.name.equals(cornerNew.name)) {
                                            newwall.startCorner.x = centerPoint.x;
                                            newwall.startCorner.y = centerPoint.y;
                                            newwall.distance += (float) keyboarddata.wallLength;
                                        }
                                        saveModel(drawModel);
                                        highlightCloseCorner();
                                    }
                                }
                                resetTouchAndRefresh();
                            } else {
                                Toast.makeText(context, "与其他墙相交", Toast.LENGTH_SHORT).show();
                                resetTouchAndRefresh();
                            }
                        }
                        resetEditState();
                    } catch (Exception e) {
                        clearDrawingState(false);
                        highlightCloseCorner();
                        resetEditState();
                        drawView.refresh();
                    }
                }

                @Override
                public void onCancel() {
                    clearDrawingState(false);
                    highlightCloseCorner();
                    resetEditState();
                    drawView.refresh();
                }
            });
        }
    }

    public void finishDrawing() {
        PointF closePoint = drawView.getClosePoint();
        if (closePoint == null) {
            PointF endPoint = drawView.getEndPoint();
            if (endPoint == null) {
                if (lastWall != null) {
                    BleManager mBleManager = BleManager.getInstance(FWApplication.getInstance());
                    mBleManager.reset();
                    removeWall(lastWall);
                }
            } else {
                BleManager mBleManager = BleManager.getInstance(FWApplication.getInstance());
                mBleManager.reset();
            }
        } else {
            BleManager mBleManager = BleManager.getInstance(FWApplication.getInstance());
            mBleManager.reset();
        }

    }

    public void onTapInput(MotionEvent event) {
        showKeyboardDialog(event);
    }

    public void undoWall() {
        if (lastWall != null) {
            lastWall = null;
        } else {
            int len = drawView.getCurrentLineLength();
            if (len <= 0) {
                clearDrawingState(true);
            } else {
                drawWallWithLength(len);
            }
        }
    }

    public void drawWallWithLength(int len) {
        if (lineType == 1) { //斜边
            return;
        } else {
            PointF closePoint = drawView.getClosePoint();
            if (closePoint == null) {
                closePoint = drawView.getEndPoint();
                if (closePoint == null) {
                    if (lastWall == null)
                        return;
                    drawView.setStartPoint(lastWall.startCorner);
                    drawView.setClosePoint(lastWall.endCorner.convertToPoint());

                    closePoint = lastWall.endCorner.convertToPoint();
                }
            }
            KeyBoardModel keyboarddata = new KeyBoardModel(31);
            keyboarddata.wallLength = len;
            keyboarddata.wallHeight = AppConfig.DEFAULT_WALL_HEIGHT;
            keyboarddata.wallThick = AppConfig.DEFAULT_WALL_THICK;
            keyboarddata.wallAngel = 0;
            saveMeasureData(len);

            Map<String, Object> maps = drawModel.drawLineConfirm(closePoint, new PointF(drawView.getStartPoint().x, drawView.getStartPoint().y), keyboarddata.wallLength, keyboarddata.wallAngel, keyboarddata.wallThick, autoThick);
            Object flag = maps.get("flag");
            if ("1".equals(flag)) {
                PointF roomPoint3 = (PointF) maps.get("centerPoint");
                float temp = (Float) maps.get("newWallLength");
                if (temp <= 0) {
                    temp = AppConfig.DEFAULT_WALL_THICK;
                }
                CornerModel cornerNew = drawModel.getCornerByName(drawView.getStartPoint().name);
                if (cornerNew == null) {
                    cornerNew = drawView.getStartPoint();
                }

                if (cornerNew.type == 3) {

                    HashMap<String, Object> data = drawModel.getDoorByCorner(drawView.getStartPoint());
                    if (data != null) {
                        OpeningModel openingModel = (OpeningModel) data.get("open");
                        if (openingModel.points.get(4).equals(cornerNew.x, cornerNew.y)) {
                            PointF point1 = openingModel.points.get(4);
                            PointF point2 = roomPoint3;
                            PointF point3 = openingModel.points.get(5);
                            if (GeometryUtils.hasConflict(point1, point2, point3)) {
                                Toast.makeText(context, "与门有冲突", Toast.LENGTH_SHORT).show();
                                resetTouchAndRefresh();
                                return;
                            }
                        } else if (openingModel.points.get(5).equals(cornerNew.x, cornerNew.y)) {
                            PointF point1 = openingModel.points.get(5);
                            PointF point2 = roomPoint3;
                            PointF point3 = openingModel.points.get(4);
                            if (GeometryUtils.hasConflict(point1, point2, point3)) {
                                Toast.makeText(context, "与门有冲突", Toast.LENGTH_SHORT).show();
                                resetTouchAndRefresh();
                                return;
                            }
                        }
                    }
                }

                boolean isWallBeDeleted = false;

                if (cornerNew.type == 3) {
                    ArrayList<WallModel> list = drawModel.getWalls();
                    for (int j = list.size() - 1; j >= 0; j--) {
                        WallModel wallModel = list.get(j);

                        if (wallModel.type == 1 && (wallModel.startCorner.name.equals(drawView.getStartPoint().name) || wallModel.endCorner.name.equals(drawView.getStartPoint().name))) {//当起始点有门
                            isWallBeDeleted = true;
                            break;
                        }
                        isWallBeDeleted = false;
                    }
                    if (!isWallBeDeleted)
                        createWallFromDoor();
                }

                if (!drawModel.isBuildNewWall(drawView.getStartPoint(), roomPoint3)) {
                    addWallByKeyboard((PointF) maps.get("centerPoint"), keyboarddata, temp);
                    clearDrawingState(false);
                } else {
                    drawView.setStartPoint(drawModel.getCorners().get(drawModel.getCorners().size() - 1));
                    clearDrawingState(false);
                }
                saveModel(drawModel);
                int index = drawModel.getWalls().size();

                if (index > 0) {
                    for (int i = index - 1; i >= 0; i--) {
                        WallModel wm = drawModel.getWalls().get(i);
                        if (wm != null && wm.type == 0) {
                            lastWall = wm;
                            break;
                        }
                    }
                }
                highlightCloseCorner();
            } else if ("2".equals(flag)) {
                //计算推算角点的位置
                PointF startPoint = new PointF(drawView.getStartPoint().x, drawView.getStartPoint().y);
                boolean bSuccess = drawModel.caluWallAndCornerOnCommit1(startPoint, (PointF) maps.get("centerPoint"), keyboarddata);
                if (bSuccess) {
                    drawView.setStartPoint(drawModel.getCorners().get(drawModel.getCorners().size() - 1));
                    saveModel(drawModel);
                    int index = drawModel.getWalls().size();

                    if (index > 0) {
                        for (int i = index - 1; i >= 0; i--) {
                            WallModel wm = drawModel.getWalls().get(i);
                            if (wm != null && wm.type == 0) {
                                lastWall = wm;
                                break;
                            }
                        }
                    }
                    highlightCloseCorner();
                } else {
                    Toast.makeText(context, "与其他墙冲突", Toast.LENGTH_SHORT).show();
                }
                resetTouchAndRefresh();
            } else if ("3".equals(flag)) {
                CornerModel cornerNew = drawModel.getCornerByName(drawView.getStartPoint().name);
                if (cornerNew != null) {
                    WallModel newwall = drawModel.getWallByCornerName(cornerNew.name);
                    PointF centerPoint = (PointF) maps.get("centerPoint");
                    if (newwall != null && centerPoint != null) {
                        if (newwall.endCorner.name.equals(cornerNew.name)) {
                            newwall.endCorner.x = centerPoint.x;
                            newwall.endCorner.y = centerPoint.y;
                            newwall.distance += (float) keyboarddata.wallLength;
                        } else if (newwall.startCorner.name.equals(cornerNew.name)) {
                            newwall.startCorner.x = centerPoint.x;
                            newwall.startCorner.y = centerPoint.y;
                            newwall.distance += (float) keyboarddata.wallLength;
                        }
                        saveModel(drawModel);
                        highlightCloseCorner();
                    }
                }
                resetTouchAndRefresh();
            } else {
                Toast.makeText(context, "与其他墙相交", Toast.LENGTH_SHORT).show();
                resetTouchAndRefresh();
            }
            drawView.refresh();
        }
    }

    /**
     * 记录最近的测量数据，最多保留MAX_MEASURE_COUNT条
     */
    private void saveMeasureData(int wallLength) {
        if (wallLength > 0 && drawView.dataHolder != null) {
            ArrayList<String> measure = drawView.dataHolder.getMeasureDatas();
            measure.add(0, String.valueOf(wallLength));
            int i = measure.size();
            while (i > MAX_MEASURE_COUNT) {
                measure.remove(measure.size() - 1);
                i = measure.size();
            }
            drawView.dataHolder.setMeasureDatas(measure);
        }
    }


    private boolean isAlignedWithWall(CornerModel start, CornerModel end, PointF three) {
        float startPointX = start.x;
        float startPointY = start.y;
        float endPointX = end.x;
        float endPointY = end.y;

        Vector2D vector1 = new Vector2D(endPointX - startPointX, endPointY - startPointY);  // 墙的方向向量
        Vector2D vector2 = new Vector2D(three.x - endPointX, three.y - endPointY);  // 从墙终点指向新点的向量
        float cosine = vector1.cosineWith(vector2);

        // 检查是否折返（接近180度，允许一定误差）
        return cosine < -0.984f;  // 约170-180度
    }

}
