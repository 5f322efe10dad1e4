package com.teltedor.measure.model;

import android.content.Context;
import android.graphics.PointF;

import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.crypto.IdGenerator;
import com.teltedor.measure.geometry.GeometryUtils;
import com.teltedor.measure.geometry.Vector2D;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DrawModel implements Serializable {
    private ArrayList<WallModel> walls;
    private ArrayList<RoomModel> rooms;

    private static Context mContext;

    static {
        mContext = FWApplication.getInstance();
    }

    /**
     * 绘制强电箱
     */
    private Map drawStrongElectricityBox(WallModel wall, OpeningModel openingModel) {
        Map openingMap = new HashMap();
        float boxheight = 0;
        float boxlength = 0;
        if ("上水口".equals(openingModel.openingName)) {
            boxlength = CommonUtils.doubleDimension(8, mContext);
            boxheight = CommonUtils.doubleDimension(10, mContext);
        } else if ("水表".equals(openingModel.openingName)) {
            boxlength = CommonUtils.doubleDimension(6, mContext);
            boxheight = CommonUtils.doubleDimension(6, mContext);
        } else if ("开关 强插 弱插 门禁 插座".contains(openingModel.openingName)) {
            boxlength = CommonUtils.doubleDimension(15, mContext);
            boxheight = CommonUtils.doubleDimension(15, mContext);
        } else {
            boxlength = CommonUtils.doubleDimension(15, mContext);
            boxheight = CommonUtils.doubleDimension(openingModel.width * 0.05f, mContext);
        }
        float disFromCorner = CommonUtils.doubleDimension(openingModel.step * 0.05f, mContext);  //步长
        float disFromGround = CommonUtils.doubleDimension(openingModel.offGroundHeight * 0.05f, mContext);//离地高度

        if (boxheight <= 0 || boxlength <= 0) {
            openingMap.put("flag", "0");
            return openingMap;
        }

        if (disFromGround + boxlength > CommonUtils.doubleDimension(wall.height * 0.05f, mContext)) {//离地高度超过真实墙高
            openingMap.put("flag", "0");
            return openingMap;
        }
        ArrayList roomListInWall = getRoomsWithWall(wall);
        RoomModel roomModel = getRoomByName(openingModel.roomName);
        WallModel tempWall;
        if (roomModel != null) {
            tempWall = (WallModel) rebuildWall(roomModel, wall).get("tempWall");
        } else {
            tempWall = wall;
        }
        PointF[] points = new PointF[6];
        PointF startPoint = new PointF(tempWall.startCorner.x, tempWall.startCorner.y);
        PointF endPoint = new PointF(tempWall.endCorner.x, tempWall.endCorner.y);
        if (boxheight + disFromCorner > GeometryUtils.distance(startPoint, endPoint)) {
            openingMap.put("flag", "0");
            return openingMap;
        }
        Vector2D vector2D;
        PointF point1;
        PointF point2;
        if (GeometryUtils.distance(openingModel.asymptotePoint2, startPoint) < GeometryUtils.distance(openingModel.asymptotePoint2, endPoint)) {
            vector2D = new Vector2D(endPoint.x - startPoint.x,
                    endPoint.y - startPoint.y).normalized();
            vector2D = vector2D.scaled(disFromCorner);
            point1 = new PointF(vector2D.x + startPoint.x,
                    vector2D.y + startPoint.y);

            vector2D = new Vector2D(endPoint.x - startPoint.x,
                    endPoint.y - startPoint.y).normalized();
            vector2D = vector2D.scaled(boxheight + disFromCorner);
            point2 = new PointF(vector2D.x + startPoint.x, vector2D.y + startPoint.y);
        } else {
            vector2D = new Vector2D(startPoint.x - endPoint.x,
                    startPoint.y - endPoint.y).normalized();
            vector2D = vector2D.scaled(disFromCorner);
            point1 = new PointF(vector2D.x + endPoint.x,
                    vector2D.y + endPoint.y);

            vector2D = new Vector2D(startPoint.x - endPoint.x,
                    startPoint.y - endPoint.y).normalized();
            vector2D = vector2D.scaled(boxheight + disFromCorner);
            point2 = new PointF(vector2D.x + endPoint.x,
                    vector2D.y + endPoint.y);
        }
        points[0] = point1;
        points[1] = point2;

        PointF origPoint3 = new PointF((point2.x + point1.x) / 2, (point2.y + point1.y) / 2);
        Vector2D origVector3 = new Vector2D(point2.x - point1.x,
                point2.y - point1.y);
        Vector2D compareVector = origVector3.negated(origVector3).rotated(90).normalized();
        PointF point3 = new PointF(origPoint3.x
                + compareVector.x * boxlength / 2, origPoint3.y + compareVector.y * boxlength / 2);
        int flag;
        if ("0".equals(isInRoomWithPoint(point3, roomListInWall).get("type"))) {
            flag = 1;
        } else {
            flag = -1;
        }

        if ((roomListInWall.size() == 2) &&
                (!openingModel.roomName.equals(isInRoomWithPoint(point3, roomListInWall).get("roomName"))) &&
                (!openingModel.roomName.equals(""))) {
            flag = -flag;
        }

        Vector2D tempVector3 = new Vector2D(point1.x
                - point2.x, point1.y - point2.y).normalized();
        tempVector3 = tempVector3.rotatedBack((flag) * 90);
        tempVector3 = tempVector3.scaled(boxlength / 2);
        PointF point5 = new PointF(tempVector3.x + point2.x,
                tempVector3.y + point2.y);
        points[2] = point5;

        tempVector3 = tempVector3.normalized();
        tempVector3 = tempVector3.scaled(boxlength);
        PointF point7 = new PointF(tempVector3.x + point2.x,
                tempVector3.y + point2.y);
        points[4] = point7;

        tempVector3 = new Vector2D(point2.x - point1.x,
                point2.y - point1.y);
        tempVector3 = tempVector3.normalized();
        tempVector3 = tempVector3.rotated((flag) * 90);
        tempVector3 = tempVector3.scaled(boxlength / 2);
        PointF point4 = new PointF(tempVector3.x + point1.x,
                tempVector3.y + point1.y);
        points[3] = point4;

        tempVector3 = tempVector3.normalized();
        tempVector3 = tempVector3.scaled(boxlength);
        PointF point6 = new PointF(tempVector3.x + point1.x,
                tempVector3.y + point1.y);
        points[5] = point6;

        //重新计算渐近点1
        tempVector3 = new Vector2D(openingModel.asymptotePoint1.x - openingModel.asymptotePoint2.x,
                openingModel.asymptotePoint1.y - openingModel.asymptotePoint2.y);
        float dist2 = GeometryUtils.distance(points[0], openingModel.asymptotePoint2);
        tempVector3 = tempVector3.normalized().scaled(dist2);
        PointF singleAsymptotePoint = new PointF(tempVector3.x + openingModel.asymptotePoint2.x, tempVector3.y + openingModel.asymptotePoint2.y);
        openingModel.asymptotePoint1 = singleAsymptotePoint;

        openingModel.points.clear();
        for (int i = 0; i < 6; i++) {
            openingModel.points.add(points[i]);
        }
        openingModel.wallName = wall.name;
        openingModel.name = IdGenerator.generate();
        openingModel.startCorner.x = point1.x;
        openingModel.startCorner.y = point1.y;
        openingModel.endCorner.x = point2.x;
        openingModel.endCorner.y = point2.y;
        openingModel.x = (openingModel.startCorner.x + openingModel.endCorner.x) / 2;
        openingModel.y = (openingModel.startCorner.y + openingModel.endCorner.y) / 2;
        openingMap.put("flag", "2");
        openingMap.put("openModel", openingModel);
        if (wall.startCorner.type == 3 && wall.endCorner.type == 3) {
            openingMap.put("flag", "1");
        }
        return openingMap;
    }


    private void getEleBoxPoints(OpeningModel openingModel, PointF startPoint, float width, float length) {
        openingModel.centerPoint = startPoint;
        ArrayList<PointF> points = new ArrayList<>();
        PointF point0 = new PointF(startPoint.x - width / 2, startPoint.y);
        points.add(point0);
        PointF point1 = new PointF(startPoint.x + width / 2, startPoint.y);
        points.add(point1);
        PointF point2 = new PointF(point1.x, point1.y - length / 2);
        points.add(point2);
        PointF point3 = new PointF(point0.x, point0.y - length / 2);
        points.add(point3);
        PointF point4 = new PointF(point1.x, point1.y - length);
        points.add(point4);
        PointF point5 = new PointF(point0.x, point0.y - length);
        points.add(point5);
        openingModel.points = points;
    }


    /***
     * 绘制烟道方柱
     */
    private HashMap getWindFlueNew(PointF startPoint, int type) {
        float height = CommonUtils.doubleDimension(35, mContext);
        float length = CommonUtils.doubleDimension(35, mContext);
        HashMap Map = new HashMap();
        startPoint.x = startPoint.x - 20;
        startPoint.y = startPoint.y - 20;
        BoxModel boxModel = new BoxModel(type);
        boxModel.name = IdGenerator.generate();
        boxModel.boxName = "方柱";
        WallModel referWall = getSelectedWallBydistance(startPoint, 30, walls, true);
        HashMap map = isInRoomWithPoint(startPoint, rooms);
        if (referWall == null) {//不在墙上
            if (map.get("type").equals("0")) {//不在房间内，无效孔洞
                Map.put("flag", "0");
                getWinFlueBoxPoints(boxModel, startPoint, length, height / 2);
                Map.put("boxModel", boxModel);
            } else {
                RoomModel roomModel = getRoomByName((String) map.get("roomName"));
                boxModel.roomName = (String) map.get("roomName");
                if (roomModel != null) {
                    PointF point1 = getBoxMinDistanceInRoom(startPoint, roomModel, 1);
                    PointF point2 = getBoxMinDistanceInRoom(startPoint, roomModel, 2);
                    if ((point1 == null) || (point2 == null)) {
                        return Map;//逆渐近线不合法
                    }
                    boxModel.circleCentre = new PointF(startPoint);
                    boxModel.droopPoint = point1;
                    boxModel.contraryPoint = point2;

                    getWinFlueBoxPoints(boxModel, boxModel.circleCentre, length, height / 2);
                    Map.put("flag", "1");
                    Map.put("boxModel", boxModel);
                }

            }
        } else {//贴在墙上
            //点在墙上
            boxModel.droopPoint = new PointF(0, 0);
            boxModel.contraryPoint = new PointF(0, 0);
            ArrayList roomListInWall = getRoomsWithWall(referWall);
            RoomModel roomModel = (RoomModel) map.get("room");

            if (roomModel == null) {//不在房间内，无效孔洞
                Map.put("flag", "0");
                getWinFlueBoxPoints(boxModel, startPoint, length, height / 2);
                Map.put("boxModel", boxModel);
                return Map;
            }

            PointF[] points = new PointF[4];
            PointF startPoint1 = new PointF(referWall.startCorner.x, referWall.startCorner.y);
            PointF endPoint1 = new PointF(referWall.endCorner.x, referWall.endCorner.y);
            PointF footPoint = GeometryUtils.projectPoint(startPoint, startPoint1, endPoint1);
            if (footPoint.equals(0, 0)) {//点不在墙上，无效孔洞
                Map.put("flag", "0");
                getWinFlueBoxPoints(boxModel, startPoint, length, height / 2);
                Map.put("boxModel", boxModel);
                return Map;
            }

            float referWallLength = GeometryUtils.distance(startPoint1, endPoint1);
            if (length > referWallLength * 0.8) length = (float) (referWallLength * 0.8);//如果盒子比墙还宽
            PointF point1 = new PointF(0, 0);
            PointF point2 = new PointF(0, 0);
            Vector2D origVector2D;

            boolean flag = true;
            if (GeometryUtils.distance(startPoint1, footPoint) < length / 2) {
                origVector2D = new Vector2D(endPoint1.x - startPoint1.x,
                        endPoint1.y - startPoint1.y).normalized();
                origVector2D = origVector2D.scaled(length);
                point2 = new PointF(origVector2D.x + startPoint1.x,
                        origVector2D.y + startPoint1.y);
                point1 = startPoint1;
                flag = false;
            }

            if (GeometryUtils.distance(endPoint1, footPoint) < length / 2) {
                origVector2D = new Vector2D(startPoint1.x - endPoint1.x,
                        startPoint1.y - endPoint1.y).normalized();
                origVector2D = origVector2D.scaled(length);
                point1 = new PointF(origVector2D.x + endPoint1.x,
                        origVector2D.y + endPoint1.y);
                point2 = endPoint1;
                flag = false;
            }

            if (flag) { //大于长度的一半
                origVector2D = new Vector2D(startPoint1.x - footPoint.x,
                        startPoint1.y - footPoint.y).normalized();
                origVector2D = origVector2D.scaled(length / 2);
                point1 = new PointF(origVector2D.x + footPoint.x,
                        origVector2D.y + footPoint.y);


                origVector2D = new Vector2D(endPoint1.x - footPoint.x,
                        endPoint1.y - footPoint.y).normalized();
                origVector2D = origVector2D.scaled(length / 2);
                point2 = new PointF(origVector2D.x + footPoint.x,
                        origVector2D.y + footPoint.y);


            }

            points[0] = point1;
            points[1] = point2;
            PointF origPoint3 = new PointF((point1.x + point2.x) / 2,
                    (point1.y + point2.y) / 2);
            float dist1 = GeometryUtils.distance(origPoint3, startPoint1);
            float dist2 = GeometryUtils.distance(origPoint3, endPoint1);
            Vector2D origVector3 = new Vector2D(point2.x - point1.x,
                    point2.y - point1.y);
            Vector2D compareVector = origVector3.negated(origVector3).rotated(90).normalized();
            PointF point3 = new PointF(origPoint3.x
                    + compareVector.x * height / 2, origPoint3.y + compareVector.y
                    * height / 2);

            int flagPoint;
            PointF testPoint;
            if ("0".equals(isInRoomWithPoint(testPoint = point3, roomListInWall).get("type"))) {
                flagPoint = 1;
            } else {
                flagPoint = -1;
            }

            String roomName = (String) isInRoomWithPoint(startPoint, roomListInWall).get("roomName");
            String roomName2 = (String) isInRoomWithPoint(testPoint, roomListInWall).get("roomName");
            boxModel.roomName = roomName;
            //只有两个房间的话,拿方柱的roomName与之对比
            if ((roomListInWall.size() == 2)
                    && (!roomName.equals(roomName2)) && (!roomName.equals(""))) {
                flagPoint = -flagPoint;
                boxModel.roomName = roomName;
            }

            Vector2D tempVector3 = new Vector2D(point1.x - point2.x,
                    point1.y - point2.y).normalized();
            tempVector3 = tempVector3.rotatedBack((flagPoint) * 90);
            tempVector3 = tempVector3.scaled(height / 2);
            PointF point6 = new PointF(tempVector3.x + point2.x,
                    tempVector3.y + point2.y);
            points[3] = point6;

            tempVector3 = new Vector2D(point2.x - point1.x,
                    point2.y - point1.y).normalized();
            tempVector3 = tempVector3.rotated((flagPoint) * 90);
            tempVector3 = tempVector3.scaled(height / 2);
            PointF point5 = new PointF(tempVector3.x + point1.x,
                    tempVector3.y + point1.y);
            points[2] = point5;

            //重算两个渐近点
            if (dist1 > dist2) {
                tempVector3 = origVector3.negated(origVector3).rotated((flagPoint) * 90).normalized();
                PointF asymptotePoint1 = new PointF(-tempVector3.x * height / 5 + point2.x, -tempVector3.y * height / 5 + point2.y);
                boxModel.asymptotePoint1 = asymptotePoint1;
                PointF asymptotePoint2 = new PointF(-tempVector3.x * height / 5 + endPoint1.x, -tempVector3.y * height / 5 + endPoint1.y);
                boxModel.asymptotePoint2 = asymptotePoint2;
                if (boxModel.asymptotePoint1.equals(boxModel.asymptotePoint2)) {
                    tempVector3 = origVector3.rotatedBack((flagPoint) * 90).normalized();
                    PointF asymptotePoint3 = new PointF(-tempVector3.x * height / 5 + point1.x, -tempVector3.y * height / 5 + point1.y);
                    boxModel.asymptotePoint1 = asymptotePoint3;
                    PointF asymptotePoint4 = new PointF(-tempVector3.x * height / 5 + startPoint1.x, -tempVector3.y * height / 5 + startPoint1.y);
                    boxModel.asymptotePoint2 = asymptotePoint4;
                }
            } else {
                tempVector3 = origVector3.negated(origVector3).rotated((flagPoint) * 90).normalized();
                PointF asymptotePoint1 = new PointF(-tempVector3.x * height / 5 + point1.x, -tempVector3.y * height / 5 + point1.y);
                boxModel.asymptotePoint1 = asymptotePoint1;
                PointF asymptotePoint2 = new PointF(-tempVector3.x * height / 5 + startPoint1.x, -tempVector3.y * height / 5 + startPoint1.y);
                boxModel.asymptotePoint2 = asymptotePoint2;

                if (boxModel.asymptotePoint1.equals(boxModel.asymptotePoint2)) {
                    tempVector3 = origVector3.rotatedBack((flagPoint) * 90).normalized();
                    PointF asymptotePoint3 = new PointF(-tempVector3.x * height / 5 + point2.x, -tempVector3.y * height / 5 + point2.y);
                    boxModel.asymptotePoint1 = asymptotePoint3;
                    PointF asymptotePoint4 = new PointF(-tempVector3.x * height / 5 + endPoint1.x, -tempVector3.y * height / 5 + endPoint1.y);
                    boxModel.asymptotePoint2 = asymptotePoint4;
                }
            }

            // 方柱定位墙
            PointF asymptotePointO1 = new PointF(boxModel.asymptotePoint1.x, boxModel.asymptotePoint1.y);
            PointF asymptotePointO2 = new PointF(boxModel.asymptotePoint2.x, boxModel.asymptotePoint2.y);
            Vector2D tempVector4 = new Vector2D(asymptotePointO2.x - asymptotePointO1.x, asymptotePointO2.y - asymptotePointO1.y);
            tempVector4 = tempVector4.scaled(1.2f);
            PointF tempPoint4 = new PointF(tempVector4.x + asymptotePointO1.x, tempVector4.y + asymptotePointO1.y);
            PointF crossPointO = new PointF(0, 0);
            WallModel scaleReferWall = new WallModel();
            for (WallModel wall : walls) {
                PointF tempWallStart = new PointF(wall.startCorner.x, wall.startCorner.y);
                PointF tempWallEnd = new PointF(wall.endCorner.x, wall.endCorner.y);
                crossPointO = GeometryUtils.segmentIntersection(tempWallStart, tempWallEnd, asymptotePointO1, tempPoint4);
                if (!crossPointO.equals(0, 0)) {
                    scaleReferWall = wall;
                    break;
                }
            }

            if (crossPointO.equals(0, 0)) {
                float dis1 = GeometryUtils.distance(points[0], asymptotePointO1);
                float dis2 = GeometryUtils.distance(points[1], asymptotePointO1);
                PointF tempPoint1, tempPoint2;
                if (dis1 > dis2) {
                    tempVector4 = new Vector2D(asymptotePointO1.x - points[1].x, asymptotePointO1.y - points[1].y);
                    tempVector4 = tempVector4.negated(tempVector4);
                    tempPoint1 = new PointF(points[1].x + tempVector4.x, points[1].y + tempVector4.y);
                    tempVector4 = tempVector4.scaled(2);
                    tempPoint2 = new PointF(asymptotePointO2.x + tempVector4.x, asymptotePointO2.y + tempVector4.y);
                } else {
                    tempVector4 = new Vector2D(asymptotePointO1.x - points[0].x, asymptotePointO1.y - points[0].y);
                    tempVector4 = tempVector4.negated(tempVector4);
                    tempPoint1 = new PointF(points[0].x + tempVector4.x, points[0].y + tempVector4.y);
                    tempVector4 = tempVector4.scaled(2);
                    tempPoint2 = new PointF(asymptotePointO2.x + tempVector4.x, asymptotePointO2.y + tempVector4.y);
                }
                tempVector4 = new Vector2D(tempPoint2.x - tempPoint1.x, tempPoint2.y - tempPoint1.y);
                tempVector4 = tempVector4.scaled(1.2f);
                tempPoint2 = new PointF(tempVector4.x + tempPoint1.x, tempVector4.y + tempPoint1.y);
                ArrayList<WallModel> wallModels = walls;
                for (WallModel wall : wallModels) {
                    PointF tempWallStart = new PointF(wall.startCorner.x, wall.startCorner.y);
                    PointF tempWallEnd = new PointF(wall.endCorner.x, wall.endCorner.y);
                    crossPointO = GeometryUtils.segmentIntersection(tempWallStart, tempWallEnd, tempPoint1, tempPoint2);
                    if (crossPointO.equals(0, 0)) {
                        continue;
                    }
                    scaleReferWall = wall;
                    break;
                }
            }
            boxModel.scaleReferWall = scaleReferWall;
            boxModel.points.clear();
            boxModel.points.add(points[0]);
            boxModel.points.add(points[1]);
            boxModel.points.add(points[3]);
            boxModel.points.add(points[2]);

            boxModel.referWall1 = referWall;
            PointF testPoint1 = new PointF(((boxModel.points.get(2).x + boxModel.points.get(3).x) / 2),
                    ((boxModel.points.get(2).y + boxModel.points.get(3).y) / 2));
            String roomName1 = (String) isInRoomWithPoint(testPoint1, roomListInWall).get("roomName");
            boxModel.roomName = roomName1;

            Map.put("flag", "1");
            Map.put("wall", referWall);
            Map.put("boxModel", boxModel);
        }
        return Map;
    }

    /***
     * 求逆渐近线与房间边最近的交点
     */
    private PointF getBoxMinDistanceInRoom(PointF contraryPoint1, RoomModel room, int flag) {
        PointF nearestPoint = null;

        if ((contraryPoint1 != null) && (room != null) && (room.points != null) && ((flag == 1) || (flag == 2))) {
            int n = room.points.size();
            PointF contraryPoint2 = new PointF(contraryPoint1);
            if (flag == 1) {
                contraryPoint2.x = contraryPoint2.x - 10;
            } else if (flag == 2) {
                contraryPoint2.y = contraryPoint2.y - 10;
            }

            // Analyse.
            float shortestDis = (float) 1e21;

            for (int i = 0; i < n; i++) {
                // Get the edge.
                PointF s2 = room.points.get((i + 0 + n) % n);
                PointF e2 = room.points.get((i + 1 + n) % n);
                PointF edgePoint = GeometryUtils
                        .lineIntersection(s2, e2, contraryPoint1, contraryPoint2);
                if (GeometryUtils.isSamePoint(edgePoint, new PointF(0, 0))) { // Invalid intersection.
                    continue;
                }
                if (GeometryUtils.isSamePoint(edgePoint, new PointF(-1, -1))) {// Invalid edge.
                    continue;
                }
                if (!GeometryUtils.isOnSegment(s2, e2, edgePoint)) { // The intersection must be on the
                    // segment.
                    continue;
                }
                // Record the shorter segment which connects to the current reference point.
                float dis = GeometryUtils.distance(edgePoint, contraryPoint1);
                if (dis < shortestDis) {
                    shortestDis = dis;
                    nearestPoint = edgePoint;
                }
            }
        }
        return nearestPoint;
    }

}
