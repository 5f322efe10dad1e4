package com.teltedor.measure.model;

import android.content.Context;

import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.geometry.LineSegment;
import com.teltedor.measure.geometry.GeometryUtils;
import com.teltedor.measure.geometry.Vector2D;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 绘制数据对象
 */
public class DrawModel implements Serializable {

    private static Context mContext = FWApplication.getInstance();

    private ArrayList<CornerModel> corners; // 角点的数组
    private ArrayList<WallModel> walls; // 墙线的数组

    /**
     * 根据cornerName获取与它相关联的所有wall
     * @param cornerName
     * @return
     */
    public List<WallModel> getWallsByCornerName(String cornerName) {
        List<WallModel> result = new ArrayList<>();
        for(int i = 0; i < walls.size(); i++) {
            WallModel item = walls.get(i);
            if(item.startCornerName.equals(cornerName) ||
                    item.stopCornerName.equals(cornerName)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * 判断是否有相邻的两个CornerModel重合
     * @param array
     * @return
     */
    private boolean isCorrectWall(List<CornerModel> array) {
        int length = array.size();
        for (int i = 0; i < length; i++) {
            CornerModel c1 = array.get(i);
            PointF p1 = new PointF(c1.x, c1.y);
            for (int j = i + 1; j < length; j++) {
                CornerModel c2 = array.get(j);
                PointF p2 = new PointF(c2.x, c2.y);
                if (GeometryUtils.isSamePoint(p1, p2)) {
                    if ((Math.abs(j - i)) < 2) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 判断两条墙是否属于公共墙
     * @param rooms 记录墙对的数组
     * @param w1    第一个墙
     * @param w2    第二个墙
     * @return
     */
    public boolean isExitPublicWallsWithArray(ArrayList<HashMap> rooms, WallModel w1, WallModel w2) {
        boolean isPublic = false;
        for (int i = 0; i < rooms.size(); i++) {
            HashMap item = rooms.get(i);
            WallModel wm1 = (WallModel) item.get("wallModel");
            WallModel wm2 = (WallModel) item.get("wall");
            if ((wm1.name.equals(w1.name) && wm2.name.equals(w2.name)) ||
                    (wm2.name.equals(w1.name) && wm1.name.equals(w2.name))) {
                isPublic = true;
                break;
            }
        }
        return isPublic;
    }


    /**
     * 获得某个房间内的墙model
     * @param room 房间模型
     * @return 墙模型数组
     */
    public ArrayList<WallModel> getRoomsWallWithRoomModel(RoomModel room) {
        ArrayList<WallModel> array = new ArrayList<>();

        for (int i = 0; i < room.points.size(); i++) {
            CornerModel c1;
            CornerModel c2;
            PointF p1 = room.points.get(i);
            c1 = new CornerModel(p1.x, p1.y);

            PointF p2 = room.points.get((i + 1) % room.points.size());
            c2 = new CornerModel(p2.x, p2.y);

            WallModel w = new WallModel(c1, c2);
            array.add(w);
        }
        return array;
    }

    /**
     * 过滤出来外部墙
     *
     * @return
     */
    public ArrayList<WallModel> getOutSideRoomWalls() {

        ArrayList<WallModel> array = new ArrayList<>();

        for (WallModel wall : walls) {

            PointF pStart = new PointF(wall.startCorner.x, wall.startCorner.y);
            PointF pEnd = new PointF(wall.endCorner.x, wall.endCorner.y);

            if (!isRoomWall(wall)) {

                if (isOpeningPointWithPoint(pStart) == null &&
                        isOpeningPointWithPoint(pEnd) == null) {

                    WallModel wall2 = wall.deepCopy();

                    if (pStart.equals(wall.bottomLeftPoint)) {
                        // 起点和终点改为右侧边线
                        wall2.startCorner.x = wall.bottomRightPoint.x;
                        wall2.startCorner.y = wall.bottomRightPoint.y;
                        wall2.endCorner.x = wall.topRightPoint.x;
                        wall2.endCorner.y = wall.topRightPoint.y;
                    } else {
                        // 修改起点和终点
                        wall2.startCorner.x = wall.bottomLeftPoint.x;
                        wall2.startCorner.y = wall.bottomLeftPoint.y;
                        wall2.endCorner.x = wall.topLeftPoint.x;
                        wall2.endCorner.y = wall.topLeftPoint.y;
                    }

                    array.add(wall2);
                }
            }
        }
        return array;
    }

    /**
     * 根据角点生成墙线的对象WallCornerModel数组
     *
     * @param array
     * @return
     */
    private ArrayList<WallCornerModel> createWalls(ArrayList<CornerModel> array) {

        ArrayList<WallCornerModel> arrayResult = new ArrayList<>();

        for (int i = 0; i < array.size() - 1; i++) {

            WallModel wall = new WallModel();

            wall.startCorner = array.get(i);
            wall.endCorner = array.get(i + 1);

            PointF pointEnd = new PointF(wall.endCorner.x, wall.endCorner.y);
            PointF pointStart = new PointF(wall.startCorner.x, wall.startCorner.y);

            Vector2D vec = new Vector2D(pointEnd.x - pointStart.x, pointEnd.y - pointStart.y).normalized();

            float length = wall.length * 0.05f;
            length = CommonUtils.doubleDimension(length, mContext);

            length = length / 2;
            LineSegment line1 = GeometryUtils.createOffsetLine(length, pointStart, pointEnd, 0);
            LineSegment line2 = GeometryUtils.createOffsetLine(length, pointStart, pointEnd, 1);


            WallCornerModel wallCorner = new WallCornerModel();
            PointF pointMiddle;

            // 选出中点位于房间外的那条偏移线，都不在房间外时用原墙线
            pointMiddle = new PointF((line1.start.x + line1.end.x) / 2, (line1.start.y + line1.end.y) / 2);
            if (isOutOfRoom(pointMiddle, wall)) {
                wallCorner.middleLine = line1;
            } else {
                pointMiddle = new PointF((line2.start.x + line2.end.x) / 2, (line2.start.y + line2.end.y) / 2);
                if (isOutOfRoom(pointMiddle, wall)) {
                    wallCorner.middleLine = line2;
                } else {
                    wallCorner.middleLine = new LineSegment(pointStart, pointEnd);
                }
            }
            wallCorner.wallModel = wall;
            wallCorner.vecotr = vec;  // 方向向量 单位向量
            arrayResult.add(wallCorner);
        }
        return arrayResult;
    }


    /**
     * 计算墙线的角点——根据中心线的角点
     *
     * @param corners 中心线角点
     */
    private void calculateWallCornerByMiddleCorner(List<CornerModel> corners) {

        for (int i = 0; i < walls.size(); i++) {
            WallModel wall = walls.get(i);
            wall.bottomLeftPoint = new PointF(0f, 0f);
            wall.bottomRightPoint = new PointF(0f, 0f);
            wall.topLeftPoint = new PointF(0f, 0f);
            wall.topRightPoint = new PointF(0f, 0f);
        }

        for (int i = 0; i < corners.size(); i++) {

            String cornerName = corners.get(i).name;
            ArrayList<WallCornerModel> arrayCornerWall = new ArrayList<>();

            for (int j = 0; j < walls.size(); j++) {
                WallCornerModel wallCorner;
                WallModel wall = walls.get(j);
                float length = wall.length * 0.05f;
                length = CommonUtils.doubleDimension(length, mContext);
                length = length / 2;

                if (cornerName.equals(wall.startCornerName)) {

                    PointF pointEnd = getMiddlePointByCornerName(wall.stopCornerName, corners);
                    PointF point = getMiddlePointByCornerName(wall.startCornerName, corners);

                    Vector2D vector = new Vector2D(pointEnd.x - point.x, pointEnd.y - point.y);

                    double angle = Math.atan2(vector.y, vector.x);

                    Vector2D vec = vector.normalized();

                    LineSegment line1 = GeometryUtils.createOffsetLine(length, point, pointEnd, 0);
                    LineSegment line2 = GeometryUtils.createOffsetLine(length, point, pointEnd, 1);

                    wallCorner = new WallCornerModel();
                    wallCorner.leftLine = line1;
                    wallCorner.rightLine = line2;
                    wallCorner.wallModel = wall;
                    wallCorner.angle = (float) angle;
                    wallCorner.vecotr = vec;
                    arrayCornerWall.add(wallCorner);

                } else if (cornerName.equals(wall.stopCornerName)) {

                    // 获得中线的角点
                    PointF pointEnd = getMiddlePointByCornerName(wall.startCornerName, corners);
                    PointF point = getMiddlePointByCornerName(wall.stopCornerName, corners);

                    Vector2D vector = new Vector2D(pointEnd.x - point.x, pointEnd.y - point.y);

                    double angle = Math.atan2(vector.y, vector.x);

                    Vector2D vec = vector.normalized();

                    LineSegment line1 = GeometryUtils.createOffsetLine(length, point, pointEnd, 0);
                    LineSegment line2 = GeometryUtils.createOffsetLine(length, point, pointEnd, 1);

                    wallCorner = new WallCornerModel();
                    wallCorner.leftLine = line1;
                    wallCorner.rightLine = line2;
                    wallCorner.wallModel = wall;
                    wallCorner.angle = (float) angle;
                    wallCorner.vecotr = vec;
                    arrayCornerWall.add(wallCorner);
                }
            }
            Collections.sort(arrayCornerWall, new SortByAngle());
            int nLength = arrayCornerWall.size();

            if (nLength == 1) {
                WallCornerModel wallCorner = arrayCornerWall.get(0);
                WallModel wall = wallCorner.wallModel;
                LineSegment line1 = wallCorner.leftLine;
                LineSegment line2 = wallCorner.rightLine;

                // 如果是开始角点
                if (cornerName.equals(wall.startCornerName)) {
                    PointF point = getMiddlePointByCornerName(wall.startCornerName, corners);
                    wall.bottomLeftPoint = GeometryUtils.offsetEndpoint(point, line1);
                    wall.bottomRightPoint = GeometryUtils.offsetEndpoint(point, line2);

                }
                // 如果是结束角点
                else if (cornerName.equals(wall.stopCornerName)) {
                    PointF point = getMiddlePointByCornerName(wall.stopCornerName, corners);
                    wall.topLeftPoint = GeometryUtils.offsetEndpoint(point, line2);
                    wall.topRightPoint = GeometryUtils.offsetEndpoint(point, line1);
                }
            }

            for (int j = 0; j < nLength; j++) {
                int k = (j + 1) % nLength;
                if (j == k) {
                    continue;
                }
                WallCornerModel wallCorner1 = arrayCornerWall.get(j);
                WallCornerModel wallCorner2 = arrayCornerWall.get(k);

                WallModel wall1 = wallCorner1.wallModel;
                WallModel wall2 = wallCorner2.wallModel;

                LineSegment line1 = wallCorner1.leftLine;
                LineSegment line2 = wallCorner2.rightLine;

                PointF pResult1 = GeometryUtils.intersectionPoint(line1, line2);
                PointF pResult2 = GeometryUtils.intersectionPoint(line1, line2);

                // 处理一下，有可能两线不相交
                if (pResult1.equals(new PointF(0f, 0f)) || pResult1.equals(new PointF(-1, -1))) {
                    if (GeometryUtils.isSamePoint(line1.start, line2.start)) {

                        pResult1 = line1.start;
                        pResult2 = line1.start;

                    } else if (GeometryUtils.isSamePoint(line1.end, line2.end)) {

                        pResult1 = line1.end;
                        pResult2 = line1.end;

                    } else {

                        if (GeometryUtils.distanceBetween(line1.start, line2.start) <
                                GeometryUtils.distanceBetween(line1.end, line2.start)) {
                            pResult1 = line1.start;
                        } else {
                            pResult1 = line1.end;
                        }

                        if (GeometryUtils.distanceBetween(line1.start, line2.end) <
                                GeometryUtils.distanceBetween(line1.start, line2.start)) {
                            pResult2 = line2.end;
                        } else {
                            pResult2 = line2.start;
                        }
                    }
                }

                // 如果是开始角点
                if (cornerName.equals(wall1.startCornerName)) {
                    wall1.bottomLeftPoint = pResult1;
                }
                // 如果是结束角点
                else if (cornerName.equals(wall1.stopCornerName)) {
                    wall1.topRightPoint = pResult1;
                }
                // 如果是开始角点
                if (cornerName.equals(wall2.startCornerName)) {
                    wall2.bottomRightPoint = pResult2;
                }
                // 如果是结束角点
                else if (cornerName.equals(wall2.stopCornerName)) {
                    wall2.topLeftPoint = pResult2;
                }

            }
        }
    }

    /**
     * 计算墙线的角点
     */
    private void calculateWallCorner() {

        for (int i = 0; i < walls.size(); i++) {
            WallModel wall = walls.get(i);
            wall.bottomLeftPoint = new PointF(0f, 0f);
            wall.bottomRightPoint = new PointF(0f, 0f);
            wall.topLeftPoint = new PointF(0f, 0f);
            wall.topRightPoint = new PointF(0f, 0f);
        }

        for (int i = 0; i < corners.size(); i++) {
            String cornerName = corners.get(i).name;
            ArrayList<WallCornerModel> arrayCornerWall = new ArrayList<>();
            for (int j = 0; j < walls.size(); j++) {
                WallCornerModel wallCorner;
                WallModel wall = walls.get(j);
                float length = wall.length * 0.05f;
                length = CommonUtils.doubleDimension(length, mContext);
                length = length / 2;
                if (cornerName.equals(wall.startCornerName)) {
                    // 从起点到终点
                    PointF pointEnd = new PointF(wall.endCorner.x, wall.endCorner.y);
                    PointF point = new PointF(wall.startCorner.x, wall.startCorner.y);
                    Vector2D vector = new Vector2D(pointEnd.x - point.x, pointEnd.y - point.y);

                    double angle = Math.atan2(vector.y, vector.x);
                    Vector2D vec = vector.normalized();

                    LineSegment line1 = GeometryUtils.createOffsetLine(length, point, pointEnd, 0);
                    LineSegment line2 = GeometryUtils.createOffsetLine(length, point, pointEnd, 1);

                    wallCorner = new WallCornerModel();
                    wallCorner.leftLine = line1;
                    wallCorner.rightLine = line2;
                    wallCorner.wallModel = wall;
                    wallCorner.angle = (float) angle;
                    wallCorner.vecotr = vec;
                    arrayCornerWall.add(wallCorner);
                } else if (cornerName.equals(wall.stopCornerName)) { // 从终点到起点
                    PointF pointEnd = new PointF(wall.endCorner.x, wall.endCorner.y);
                    PointF point = new PointF(wall.startCorner.x, wall.startCorner.y);
                    Vector2D vector = new Vector2D(point.x - pointEnd.x, point.y - pointEnd.y);
                    double angle = Math.atan2(vector.y, vector.x);
                    Vector2D vec = vector.normalized();

                    LineSegment line1 = GeometryUtils.createOffsetLine(length, pointEnd, point, 0);
                    LineSegment line2 = GeometryUtils.createOffsetLine(length, pointEnd, point, 1);

                    wallCorner = new WallCornerModel();
                    wallCorner.leftLine = line1;
                    wallCorner.rightLine = line2;
                    wallCorner.wallModel = wall;
                    wallCorner.angle = (float) angle;
                    wallCorner.vecotr = vec;
                    arrayCornerWall.add(wallCorner);
                }
            }
            Collections.sort(arrayCornerWall, new SortByAngle());
            int nLength = arrayCornerWall.size();

            if (nLength == 1) {
                WallCornerModel wallCorner = arrayCornerWall.get(0);
                WallModel wall = wallCorner.wallModel;
                LineSegment line1 = wallCorner.leftLine;
                LineSegment line2 = wallCorner.rightLine;

                // 如果是开始角点
                if (cornerName.equals(wall.startCornerName)) {
                    PointF point = new PointF(wall.startCorner.x, wall.startCorner.y);
                    wall.bottomLeftPoint = GeometryUtils.offsetEndpoint(point, line1);
                    wall.bottomRightPoint = GeometryUtils.offsetEndpoint(point, line2);

                }
                // 如果是结束角点
                else if (cornerName.equals(wall.stopCornerName)) {
                    PointF point = new PointF(wall.endCorner.x, wall.endCorner.y);
                    wall.topRightPoint = GeometryUtils.offsetEndpoint(point, line1);
                    wall.topLeftPoint = GeometryUtils.offsetEndpoint(point, line2);
                }
            }

            for (int j = 0; j < nLength; j++) {
                int k = (j + 1) % nLength;
                if (j == k) {
                    continue;
                }
                WallCornerModel wallCorner1 = arrayCornerWall.get(j);
                WallCornerModel wallCorner2 = arrayCornerWall.get(k);

                WallModel wall1 = wallCorner1.wallModel;
                WallModel wall2 = wallCorner2.wallModel;

                LineSegment line1 = wallCorner1.leftLine;
                LineSegment line2 = wallCorner2.rightLine;

                PointF pResult = GeometryUtils.intersectionPoint(line1, line2);

                // 处理一下，有可能两线不相交
                if (pResult.equals(new PointF(0f, 0f)) || pResult.equals(new PointF(-1, -1))) {
                    if (line1.start.equals(line2.start)) {
                        pResult = line1.start;
                    } else if (line1.start.equals(line2.end)) {
                        pResult = line1.end;
                    } else {
                        continue;
                    }
                }

                // 如果是开始角点
                if (cornerName.equals(wall1.startCornerName)) {
                    wall1.bottomLeftPoint = pResult;
                }
                // 如果是结束角点
                else if (cornerName.equals(wall1.stopCornerName)) {
                    wall1.topRightPoint = pResult;
                }
                // 如果是开始角点
                if (cornerName.equals(wall2.startCornerName)) {
                    wall2.bottomRightPoint = pResult;
                }
                // 如果是结束角点
                else if (cornerName.equals(wall2.stopCornerName)) {
                    wall2.topLeftPoint = pResult;
                }

            }
        }
    }

}
