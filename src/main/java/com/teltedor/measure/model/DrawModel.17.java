package com.teltedor.measure.model;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.WindowManager;

import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.crypto.IdGenerator;
import com.teltedor.measure.geometry.GeometryUtils;
import com.teltedor.measure.geometry.LineSegment;
import com.teltedor.measure.geometry.Vector2D;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.util.Logger;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

public class DrawModel implements Serializable {
    private ArrayList<CornerModel> corners;
    private ArrayList<WallModel> walls;
    private ArrayList<RoomModel> rooms;
    private ArrayList<OpeningModel> openings;
    private ArrayList<BoxModel> boxes;
    public ArrayList<LineSegment> outLines;
    private ArrayList<TextModel> texts;

    public void addCorner(CornerModel mCornerModel) {
        boolean isSame = false;
        for (CornerModel corner : corners) {
            if (isSameCorner(corner, mCornerModel)) {
                isSame = true;
                break;
            }
        }
        if (!isSame)
            this.corners.add(mCornerModel);
    }

    public void addEntranceDoor(PointF point) {
        //#前门的大小
        float[] basePoints = {
                0, 24,
                80, 24,
                0, 12,
                80, 12,
                0, 0,
                80, 0};
        Matrix matrix = new Matrix();
        matrix.setTranslate(point.x, point.y);
        matrix.mapPoints(basePoints);
        OpeningModel openingModel = new OpeningModel(1003);
        openingModel.name = "00000" + IdGenerator.generateId().substring(5);
        openingModel.step = 0;//#默认步长
        openingModel.width = 1000 * 0.8F;//#前门默认的门宽度
        openingModel.height = 2000;//#前门默认的门高度
        openingModel.offGroundHeight = 0;
        openingModel.openingName = "入户门";
        openingModel.startCorner = new CornerModel(basePoints[8], basePoints[9]);
        openingModel.startCorner.name = IdGenerator.generateId();
        openingModel.startCorner.type = 3;
        openingModel.thick = 300 * 0.8F;
        openingModel.endCorner = new CornerModel(basePoints[10], basePoints[11]);
        openingModel.endCorner.name = IdGenerator.generateId();
        openingModel.endCorner.type = 3;
        corners.add(openingModel.startCorner);
        corners.add(openingModel.endCorner);
        //门的六个点，画图的时候需要用到
        for (int i = 0; i < basePoints.length; i += 2) {
            openingModel.points.add(new PointF(basePoints[i], basePoints[i + 1]));
        }
        openings.add(openingModel);
    }

    public boolean isSameCorner(CornerModel o, CornerModel n) {
        boolean isSameX = false;
        double xDistance = Math.abs(o.x - n.x);
        if (xDistance <= 0.2) {
            isSameX = true;
        }
        boolean isSameY = false;
        double yDistance = Math.abs(o.y - n.y);
        if (yDistance <= 0.2) {
            isSameY = true;
        }
        return isSameX && isSameY;
    }

    /**
     * 根据点的坐标位置获取是投影点还是角点
     */
    public CornerModel getCornerModel(PointF downPoints) {
        for (CornerModel mCornerModel : corners) {
            if (isSameCorner(mCornerModel, new CornerModel(downPoints.x, downPoints.y))) {
                return mCornerModel;
            }
        }
        CornerModel mCornerModel = new CornerModel();
        mCornerModel.x = downPoints.x;
        mCornerModel.y = downPoints.y;
        mCornerModel.name = IdGenerator.generateId();
        mCornerModel.type = 1;
        return mCornerModel;
    }

    public CornerModel hasCornerModel(PointF downPoints) {
        for (CornerModel mCornerModel : corners) {
            if (isSameCorner(mCornerModel, new CornerModel(downPoints.x, downPoints.y))) {
                return mCornerModel;
            }
        }
        return null;
    }

    public void addWall(WallModel mWallModel) {
        walls.add(mWallModel);
    }

    public ArrayList<CornerModel> getCorners() {
        return corners;
    }

    public ArrayList<WallModel> getWalls() {
        return walls;
    }

    public ArrayList<RoomModel> getRooms() {
        return rooms;
    }

    public void removeAll() {
        if (corners != null)
            corners.clear();
        if (walls != null)
            walls.clear();
        if (openings != null)
            openings.clear();
        if (rooms != null)
            rooms.clear();
        if (boxes != null)
            boxes.clear();
        if (texts != null)
            texts.clear();
        if (outLines != null)
            outLines.clear();
    }

    public DrawModel deepCopy() {
        DrawModel mDrawModel = new DrawModel();
        try {
            JSONObject map = modelToJson(false);
            mDrawModel = new DrawModel(map.toString());
        } catch (Exception e) {
        }
        return mDrawModel;
    }

    public void addOpeningModel(OpeningModel model) {
        if (!openings.contains(model))
            openings.add(model);
    }

    public ArrayList<OpeningModel> getOpenings() {

        return openings;
    }

    /**
     * 是否能计算墙线
     */
    public boolean caluWallAndCornerOnCommit1(PointF downPoint, PointF upPoint, KeyBoardModel mKeyBoardModel) {
        WallModel wall = getSelectedWallBydistance(upPoint, 0.01F, walls, false);
        if (wall != null) {
            PointF wallStart = new PointF(wall.startCorner.x, wall.startCorner.y);
            PointF wallStop = new PointF(wall.endCorner.x, wall.endCorner.y);
            // 起点在墙的端点上时
            if (wall.type != 1 && (GeometryUtils.samePoint(downPoint, wallStart) || GeometryUtils.samePoint(downPoint, wallStop))) {
                // 终点也不在点上
                if (!(GeometryUtils.samePoint(upPoint, wallStart) || GeometryUtils.samePoint(upPoint, wallStop))) {
                    // 判断终点是否在墙上
                    if (GeometryUtils.isPointOnSegment(wallStart, wallStop, upPoint)) {
                        rebuildWall(downPoint, upPoint, wall);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否生成新的墙线
     */
    public boolean isBuildNewWall(CornerModel downCorner, PointF upPoint) {
        CornerModel oldWallCorner = null;
        WallModel oldWall = null;
        if (downCorner.type != 3) {
            for (int i = walls.size() - 1; i >= 0; i--) {
                WallModel wall = walls.get(i);
                if (isSameCorner(wall.startCorner, downCorner)) {
                    oldWallCorner = wall.endCorner;
                    oldWall = wall;
                    break;
                } else if (isSameCorner(wall.endCorner, downCorner)) {
                    oldWallCorner = wall.startCorner;
                    oldWall = wall;
                    break;
                }
            }
        } else {
            return false;
        }

        if (oldWall != null) {
            if (GeometryUtils.segmentsCross(new PointF(downCorner.x, downCorner.y), upPoint, new PointF(oldWall.startCorner.x, oldWall.startCorner.y), new PointF(oldWall.endCorner.x, oldWall.endCorner.y))) {
                WallModel newWall = new WallModel();
                newWall.startCorner = oldWallCorner;
                newWall.endCorner = buildCorner(upPoint);
                newWall.endCorner.type = 1;
                newWall.name = IdGenerator.generateId();
                newWall.length = oldWall.length;
                newWall.height = oldWall.height;
                newWall.startCornerName = newWall.startCorner.name;
                newWall.stopCornerName = newWall.endCorner.name;
                newWall.isDismantle = true;
                newWall.vector = new Vector2D();
                newWall.vector.x = (newWall.endCorner.x - newWall.startCorner.x);
                newWall.vector.y = (newWall.endCorner.y - newWall.startCorner.y);
                newWall.distance = CommonUtils.halfDimension(GeometryUtils.distance(new PointF(newWall.startCorner.x, newWall.startCorner.y), new PointF(newWall.endCorner.x, newWall.endCorner.y)), FWApplication.getInstance()) / 0.05F;
                addCorner(newWall.endCorner);
                removeWall(oldWall);
                addWall(newWall);
                return true;
            }
            return false;
        }
        return false;
    }

    private OpeningModel getOpengingMode(final PointF downPoints) {
        for (OpeningModel openingModel : openings) {
            if (isSameCorner(openingModel.startCorner, new CornerModel(downPoints.x, downPoints.y)) || isSameCorner(openingModel.endCorner, new CornerModel(downPoints.x, downPoints.y)))
                return openingModel;
        }
        return null;
    }

    /**
     * 线段中的所有角点
     *
     * @param sp 起点
     * @param ep 终点
     * @return 线段中的所有房间角点
     */
    private ArrayList<CornerModel> getAllCornerInLine(PointF sp, PointF ep) {
        ArrayList<CornerModel> allCorners = new ArrayList<>();
        for (CornerModel corner : corners) {
            if (GeometryUtils.isPointOnSegment(sp, ep, new PointF(corner.x, corner.y))) {
                allCorners.add(corner);
            }
        }
        return allCorners;
    }

    /**
     * 重构墙线，墙线的第一角点已经存在，所以只用新建一个角点和一个墙体
     */
    private void rebuildWall(PointF mouseDownPoint, PointF mouseUpPoint, WallModel oldWall) {
        WallModel newWall = new WallModel();
        if (!isSameCorner(oldWall.startCorner, new CornerModel(mouseDownPoint.x, mouseDownPoint.y))) {
            newWall.startCorner = oldWall.startCorner;
            newWall.endCorner = buildCorner(mouseUpPoint);
            newWall.endCorner.type = 1;
            newWall.name = IdGenerator.generateId();
            newWall.length = oldWall.length;
            newWall.height = oldWall.height;
            newWall.startCornerName = newWall.startCorner.name;
            newWall.stopCornerName = newWall.endCorner.name;
            newWall.isDismantle = true;
        } else {
            newWall.startCorner = oldWall.endCorner;
            newWall.endCorner = buildCorner(mouseUpPoint);
            newWall.endCorner.type = 1;
            newWall.name = IdGenerator.generateId();
            newWall.length = oldWall.length;
            newWall.height = oldWall.height;
            newWall.startCornerName = newWall.startCorner.name;
            newWall.stopCornerName = newWall.endCorner.name;
            newWall.isDismantle = true;
        }
        newWall.vector = new Vector2D();
        newWall.vector.x = (newWall.endCorner.x - newWall.startCorner.x);
        newWall.vector.y = (newWall.endCorner.y - newWall.startCorner.y);
        //计算出单个墙面的实际距离
        newWall.distance = CommonUtils.halfDimension(GeometryUtils.distance(new PointF(newWall.startCorner.x, newWall.startCorner.y), new PointF(newWall.endCorner.x, newWall.endCorner.y)), FWApplication.getInstance()) / 0.05F;
        addCorner(newWall.endCorner);
        removeWall(oldWall);
        addWall(newWall);
    }

    /**
     * 重建墙线
     *
     * @param doorIsOnWall 墙线上是否有door
     */
    private void rebuildWall(PointF projectPoint, WallModel oldWall, boolean doorIsOnWall) {
        //两个新的墙体
        WallModel wall1 = new WallModel();
        WallModel wall2 = new WallModel();
        wall1.startCorner = oldWall.startCorner;
        wall1.endCorner = buildCorner(projectPoint);
        wall1.endCorner.type = 1;
        wall1.name = IdGenerator.generateId();
        wall1.length = oldWall.length;
        wall1.height = oldWall.height;
        wall1.startCornerName = wall1.startCorner.name;
        wall1.stopCornerName = wall1.endCorner.name;
        wall1.isDismantle = false;

        wall2.startCorner = wall1.endCorner;
        wall2.endCorner = oldWall.endCorner;

        wall2.name = IdGenerator.generateId();
        wall2.length = oldWall.length;
        wall2.height = oldWall.height;
        wall2.startCornerName = wall2.startCorner.name;
        wall2.stopCornerName = wall2.endCorner.name;
        wall2.isDismantle = false;

        wall1.distance = CommonUtils.halfDimension(GeometryUtils.distance(new PointF(wall1.startCorner.x, wall1.startCorner.y), new PointF(wall1.endCorner.x, wall1.endCorner.y)), FWApplication.getInstance()) / 0.05F;

        wall2.distance = oldWall.distance - wall1.distance;
        // 把墙体相关的门分配到新墙上
        if (doorIsOnWall) {
            ArrayList<OpeningModel> doors = getOpeningsWithWallName(oldWall.name);
            OpeningModel door = doors.get(0);
            String wallName;
            if (GeometryUtils.isOnFirstSide(new PointF(wall1.startCorner.x, wall1.startCorner.y), new PointF(wall1.endCorner.x, wall1.endCorner.y), door.points.get(0), door.points.get(1))) {
                wallName = wall1.name;
            } else {
                wallName = wall2.name;
            }
            for (OpeningModel eachDoor : doors) {
                eachDoor.wallName = wallName;
            }
        }

        addCorner(wall1.endCorner);
        removeWall(oldWall);
        addWall(wall1);
        addWall(wall2);
    }

    private void removeWall(WallModel oldWall) {
        walls.remove(oldWall);
    }

    private CornerModel buildCorner(PointF mouseUpPoint) {
        for (CornerModel mCornerModel : corners) {
            if (isSameCorner(mCornerModel, new CornerModel(mouseUpPoint.x, mouseUpPoint.y))) {
                return mCornerModel;
            }
        }
        CornerModel mCornerModel = new CornerModel();
        mCornerModel.x = mouseUpPoint.x;
        mCornerModel.y = mouseUpPoint.y;
        mCornerModel.name = IdGenerator.generateId();
        return mCornerModel;
    }

    /**
     * @param upPoint 终点
     */
    private boolean isPointInOpeningMode(PointF upPoint, OpeningModel openingMode) {
        return GeometryUtils.isPointOnSegment(new PointF(openingMode.startCorner.x, openingMode.startCorner.y), new PointF(openingMode.endCorner.x, openingMode.endCorner.y), upPoint);
    }

    /**
     * 是否在opening中
     */
    public OpeningModel isOpeningPointWithPoint(PointF upPoint) {
        OpeningModel mOpeningModel;
        for (int i = 0; i < openings.size(); i++) {
            mOpeningModel = openings.get(i);
            if (mOpeningModel.points.size() == 6) {
                PointF endPoint = mOpeningModel.points.get(4);
                PointF endPoint1 = mOpeningModel.points.get(5);
                if (upPoint.equals(endPoint) || upPoint.equals(endPoint1))
                    return mOpeningModel;
            }
        }
        return null;
    }

    public int getPointType(PointF point) {
        int type = 0;
        for (CornerModel corner : corners) {
            boolean jugX = GeometryUtils.nearlyEqual(point.x, corner.x);
            boolean jugY = GeometryUtils.nearlyEqual(point.y, corner.y);
            if (jugX && jugY) {
                type = corner.type;
                break;
            }
        }
        return type;
    }

    public PointF getCenterPoint() {
        float centerX = 0;
        float centerY = 0;
        float maxX = -1E10F;
        float minX = 1E10F;
        float maxY = -1E10F;
        float minY = 1E10F;
        for (int i = 0; i < corners.size(); i++) {
            CornerModel mCornerModel = corners.get(i);
            if (!(mCornerModel.x == 0 && mCornerModel.y == 0)) {
                if (mCornerModel.x < minX) {
                    minX = mCornerModel.x;
                }
                if (mCornerModel.x > maxX) {
                    maxX = mCornerModel.x;
                }
                if (mCornerModel.y < minY) {
                    minY = mCornerModel.y;
                }
                if (mCornerModel.y > maxY) {
                    maxY = mCornerModel.y;
                }
            }
        }
        centerX = (minX + maxX) / 2;
        centerY = (maxY + minY) / 2;
        return new PointF(centerX, centerY);
    }

    /**
     * 获取绘画的缩放
     */
    public float getScale() {
        return getScale(0);
    }

    /**
     * 获取绘画的缩放 增加偏移量
     */
    public float getScale(float offset) {
        float scaleWidth = 1F;
        float scaleHeight = 1F;
        float scale = 1F;
        try {
            //获取画布的大小
            WindowManager wm = (WindowManager) FWApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
            int bitmapWidth = wm.getDefaultDisplay().getWidth() - 100;
            int bitmapHeight = wm.getDefaultDisplay().getHeight() - 450 - 100;
            float[] houseSize = getHouseSize();
            houseSize[0] = houseSize[0] + offset * 2;
            houseSize[1] = houseSize[1] + offset * 2;
            if (houseSize[0] > bitmapWidth || houseSize[1] > bitmapHeight) {
                // 根据真实长度等比例缩放
                scaleWidth = (float) bitmapWidth / (float) houseSize[0];

                if (scaleWidth <= 0) {
                    scaleWidth = 1;
                }
                scaleHeight = (float) bitmapHeight / (float) houseSize[1];

                if (scaleHeight <= 0) {
                    scaleHeight = 1;
                }
                if (scaleWidth < scaleHeight) {
                    scale = scaleWidth;
                } else {
                    scale = scaleHeight;

                }
            } else {
                scale = 1;
            }
        } catch (Exception e) {
        }
        return scale;
    }

    public float[] getPointsSizeAndCenter(ArrayList<PointF> points) {
        float[] size = null;
        if (points != null && points.size() > 0) {
            float maxX = -1E10F;
            float minX = 1E10F;
            float maxY = -1E10F;
            float minY = 1E10F;
            for (int i = 0; i < points.size(); i++) {
                PointF point = points.get(i);
                if (!(point.x == 0 && point.y == 0)) {
                    if (point.x < minX) {
                        minX = point.x;
                    }
                    if (point.x > maxX) {
                        maxX = point.x;
                    }
                    if (point.y < minY) {
                        minY = point.y;
                    }
                    if (point.y > maxY) {
                        maxY = point.y;
                    }
                }
            }
            size = new float[4];
            size[0] = maxX - minX;// 长
            size[1] = maxY - minY;// 宽

            size[2] = (maxX + minX) / 2;// 2，3.中心点
            size[3] = (maxY + minY) / 2;
        }
        return size;
    }

    /**
     * 获取整个户型的大小
     *
     * @return 0.长 1宽
     */
    public float[] getHouseSize() {
        float[] size = null;
        if (rooms.size() <= 0) {
            size = new float[2];
            size[0] = 0;// 长
            size[1] = 0;// 宽
        } else {
            float maxX = -1E10F;
            float minX = 1E10F;
            float maxY = -1E10F;
            float minY = 1E10F;
            for (int i = 0; i < corners.size(); i++) {
                CornerModel mCornerModel = corners.get(i);
                if (!(mCornerModel.x == 0 && mCornerModel.y == 0)) {
                    if (mCornerModel.x < minX) {
                        minX = mCornerModel.x;
                    }
                    if (mCornerModel.x > maxX) {
                        maxX = mCornerModel.x;
                    }
                    if (mCornerModel.y < minY) {
                        minY = mCornerModel.y;
                    }
                    if (mCornerModel.y > maxY) {
                        maxY = mCornerModel.y;
                    }
                }
            }
            size = new float[2];
            size[0] = maxX - minX;// 长
            size[1] = maxY - minY;// 宽
        }
        return size;
    }

    /**
     * 获取房间长宽和中心点
     */
    public float[] getRoomSizeAndCenterPoint(RoomModel roomModel) {
        float[] size = null;
        if (roomModel == null || roomModel.points == null || roomModel.points.size() <= 0) {
            return size;
        }
        float maxX = -1E10F;
        float minX = 1E10F;
        float maxY = -1E10F;
        float minY = 1E10F;
        for (int i = 0, size1 = roomModel.points.size(); i < size1; i++) {
            PointF mPointF = roomModel.points.get(i);
            if (!(mPointF.x == 0 && mPointF.y == 0)) {
                if (mPointF.x < minX) {
                    minX = mPointF.x;
                }
                if (mPointF.x > maxX) {
                    maxX = mPointF.x;
                }
                if (mPointF.y < minY) {
                    minY = mPointF.y;
                }
                if (mPointF.y > maxY) {
                    maxY = mPointF.y;
                }
            }
        }
        size = new float[4];
        size[0] = maxX - minX;// 宽
        size[1] = maxY - minY;// 高

        size[2] = (maxX + minX) / 2;
        size[3] = (maxY + minY) / 2;
        return size;
    }

    /**
     * 移除多个openingModel
     */
    public void removeOpenings(ArrayList<OpeningModel> openingModelList) {
        for (OpeningModel openingModel : openingModelList) {
            CornerModel mStartCorner = openingModel.startCorner;
            CornerModel mEndCorner = openingModel.endCorner;

            if (!isCornerInWallMode(walls, mStartCorner)) {
                removeCorner(mStartCorner, corners);
            }
            if (!isCornerInWallMode(walls, mEndCorner)) {
                removeCorner(mEndCorner, corners);
            }
            openings.remove(openingModel);
        }
    }

    /**
     * corner是否在墙中
     */
    private boolean isCornerInWallMode(ArrayList<WallModel> walls, CornerModel mCorner) {
        for (WallModel mWall : walls) {
            if (isSameCorner(mCorner, mWall.startCorner) || isSameCorner(mCorner, mWall.endCorner)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 从房间中删除墙
     */
    public void removeWallFromRooms(ArrayList<RoomModel> rooms, WallModel oldWall) {
        for (RoomModel room : rooms) {
            room.realityWalls.remove(oldWall);
        }
    }

    /**
     * 移除墙的角点
     */
    public void removeCornerFromWall(WallModel oldWall) {
        CornerModel cornerStart = oldWall.startCorner;
        CornerModel cornerEnd = oldWall.endCorner;
        int wallSizeStart = 0;
        int wallSizeEnd = 0;
        for (WallModel wall : walls) {
            if (isSameCorner(wall.startCorner, cornerStart) || isSameCorner(wall.endCorner, cornerStart))
                wallSizeStart++;
            if (isSameCorner(wall.startCorner, cornerEnd) || isSameCorner(wall.endCorner, cornerEnd))
                wallSizeEnd++;
            if (wallSizeStart >= 2 && wallSizeEnd >= 2)
                break;
        }
        boolean isRemoveStart = false;
        boolean isRemoveEnd = false;
        Logger.e("remove", "oldcornersize:" + corners.size());
        if (wallSizeStart < 2) {
            isRemoveStart = removeCorner(oldWall.startCorner, corners);
            Logger.e("remove", "remove start corner---" + isRemoveStart);
        }
        if (wallSizeEnd < 2) {
            isRemoveEnd = removeCorner(oldWall.endCorner, corners);
            Logger.e("remove", "remove end corner---" + isRemoveEnd);
        }
        Logger.e("remove", "newcornersize:" + corners.size());
        Logger.e("remove", "newwallsize:" + walls.size());
    }

    public boolean removeCorner(CornerModel corner, ArrayList<CornerModel> corners) {
        boolean isRemoveCorner = false;
        int index = -1;
        for (int i = 0; i < corners.size(); i++) {
            CornerModel parentcorner = corners.get(i);
            if (isSameCorner(parentcorner, corner)) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            corners.remove(index);
            isRemoveCorner = true;
        }
        return isRemoveCorner;
    }

    /**
     * 根据名称移除点
     */
    public void removeCornerByName(String cornerName) {
        if (cornerName != null) {
            int index = 0;
            for (CornerModel corner : corners) {
                if (cornerName.equals(corner.name)) {
                    break;
                }
                ++index;
            }

            if (index < corners.size()) {
                corners.remove(index);
            }
        }
    }

    public OpeningModel getSelectedDoorBydistance(PointF mouseDowPoint, int distance, ArrayList<OpeningModel> notSelectedDoors) {
        float minDistance = distance;
        OpeningModel returnOpening = null;
        for (int i = 0; i < notSelectedDoors.size(); i++) {
            OpeningModel opening = notSelectedDoors.get(i);
            if (opening.points != null && opening.points.size() == 6) {
                ArrayList<PointF> roomPoint = new ArrayList<PointF>();
                roomPoint.add(opening.points.get(0));
                roomPoint.add(opening.points.get(1));
                roomPoint.add(opening.points.get(5));
                roomPoint.add(opening.points.get(4));
                if (GeometryUtils.isPointInPolygon(roomPoint, mouseDowPoint)) {
                    returnOpening = opening;
                }
            }
        }
        return returnOpening;
    }

}
