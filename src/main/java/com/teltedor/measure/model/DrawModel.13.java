package com.teltedor.measure.model;

import android.content.Context;

import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.util.Logger;
import com.teltedor.measure.crypto.IdGenerator;
import com.teltedor.measure.geometry.GeometryUtils;
import com.teltedor.measure.geometry.Vector2D;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DrawModel implements Serializable {
    private static Context mContext = FWApplication.getInstance();

    private ArrayList<RoomModel> rooms;

    private ArrayList<WallModel> walls;

    /**
     * 计算柱子
     */
    private Map drawRoundPillar(WallModel lineWall, BoxModel boxModel) {

        HashMap hashMap = new HashMap();

        float r = CommonUtils.doubleDimension(boxModel.diameter * 0.05F, mContext);
        float droopDis = CommonUtils.doubleDimension(boxModel.droopDistance * 0.05F, mContext);
        float contraryDis = CommonUtils.doubleDimension(boxModel.contraryDistance * 0.05F, mContext);

        RoomModel room = this.getRoomByName(boxModel.roomName);

        //未找到所属房间
        if (room == null) {
            hashMap.put("flag", "1");
        } else {

            RoomModel roomByName = getRoomByName(boxModel.roomName);

            //已有垂点时以垂点为基准
            if (boxModel.droopPoint != null && !boxModel.droopPoint.equals(0f, 0f)) {

                if (!isInRoomWithPoint(boxModel.circleCentre, room)) {
                    hashMap.put("flag", "0");
                    return hashMap;
                }

                PointF droopPoint = boxModel.droopPoint;

                float droopX = boxModel.circleCentre.x - droopPoint.x;
                float droopY = boxModel.circleCentre.y - droopPoint.y;

                Vector2D droopVector = new Vector2D(droopX, droopY).normalized();

                float droopRadius = droopDis + r / 2;

                float tempDroopX = droopPoint.x + droopRadius * droopVector.x;
                float tempDroopY = droopPoint.y + droopRadius * droopVector.y;

                //计算墙内延长点
                PointF wallPoint = new PointF(tempDroopX, tempDroopY);
                if (!isInRoomWithPoint(wallPoint, roomByName)) {
                    hashMap.put("flag", "0");
                    return hashMap;
                }

                float someX = droopPoint.x - wallPoint.x;
                float someY = droopPoint.y - wallPoint.y;

                Vector2D someVector = new Vector2D(someX, someY).normalized();

                Vector2D rotateSomeVector = someVector.rotated(90);

                float pointX = 3000 * rotateSomeVector.x + wallPoint.x;
                float pointY = 3000 * rotateSomeVector.y + wallPoint.y;

                PointF tempPoint = new PointF(pointX, pointY);
                Map pointMap = this.getIntersectPointWithPoint(tempPoint, wallPoint, getRoomByName(boxModel.roomName).realityWalls);
                PointF contraryPoint = (PointF) pointMap.get("returnPoint");

                float wallPointX = wallPoint.x - contraryPoint.x;
                float wallPointY = wallPoint.y - contraryPoint.y;

                Vector2D vector2D = new Vector2D(wallPointX, wallPointY).normalized();

                float so = r / 2 + contraryDis;

                float turnPointX = so * vector2D.x + contraryPoint.x;
                float turnPointY = so * vector2D.y + contraryPoint.y;
                PointF circle = new PointF(turnPointX, turnPointY);

                //判断计算出来的圆心是否在房间内
                if (!isInRoomWithPoint(circle, getRoomByName(boxModel.roomName))) {
                    hashMap.put("flag", "0");
                    return hashMap;
                }

                float startCornerX = boxModel.referWall1.startCorner.x;
                float startCornerY = boxModel.referWall1.startCorner.y;

                PointF startCorner = new PointF(startCornerX, startCornerY);

                float endCornerX = boxModel.referWall1.endCorner.x;
                float endCornerY = boxModel.referWall1.endCorner.y;
                PointF endCorner = new PointF(endCornerX, endCornerY);

                PointF point = GeometryUtils.getPerpendicularFoot(circle, startCorner, endCorner);

                boolean isOnRoomWallLine = false;
                for (WallModel wall : roomByName.realityWalls) {
                    PointF startCorner2 = new PointF(wall.startCorner.x, wall.startCorner.y);
                    PointF endCorner2 = new PointF(wall.endCorner.x, wall.endCorner.y);
                    double distance = GeometryUtils.pointToLineDistance(circle, startCorner2, endCorner2);
                    if (distance < r / 2) {
                        isOnRoomWallLine = true;
                        break;
                    }
                }

                if (isOnRoomWallLine) {
                    hashMap.put("flag", "0");
                    return hashMap;
                } else {
                    boxModel.circleCentre = circle;
                    boxModel.contraryPoint = contraryPoint;
                    boxModel.droopPoint = point;
                    hashMap.put("flag", "2");//可以正常插入
                    hashMap.put("boxModel", boxModel);
                    return hashMap;
                }
            } else {

                PointF point1 = new PointF(lineWall.startCorner.x, lineWall.startCorner.y);
                PointF point2 = new PointF(lineWall.endCorner.x, lineWall.endCorner.y);

                if (r > GeometryUtils.distance(point1, point2)) {
                    hashMap.put("flag", "0");
                    return hashMap;
                }

                float normalX = point2.x - point1.x;
                float normalY = point2.y - point1.y;

                Vector2D normal = new Vector2D(normalX, normalY).normalized();

                float asymptote1ToStartCorner1 = GeometryUtils.distance(boxModel.asymptotePoint2, point1);

                float asymptote1ToEndCorner1 = GeometryUtils.distance(boxModel.asymptotePoint2, point2);

                Vector2D vector2D = null;
                PointF roundCircle = null;

                if (asymptote1ToStartCorner1 < asymptote1ToEndCorner1) {//靠近第一个点
                    float length = droopDis + r / 2;
                    vector2D = normal.scaled(length);

                    float roundCircleX = point1.x + vector2D.x;
                    float roundCircleY = point1.y + vector2D.y;

                    float dis = r / 2;

                    Vector2D equalVector = vector2D.rotated(90).normalized();
                    equalVector = equalVector.scaled(dis);

                    float wallPointX = roundCircleX + equalVector.x;
                    float wallPointY = roundCircleY + equalVector.y;

                    roundCircle = new PointF(wallPointX, wallPointY);

                    if (!isInRoomWithPoint(roundCircle, roomByName)) {
                        equalVector = equalVector.negated(equalVector);
                        equalVector = equalVector.scaled(2);
                        wallPointX = roundCircle.x + equalVector.x;
                        wallPointY = equalVector.y + roundCircle.y;

                        roundCircle = new PointF(wallPointX, wallPointY);
                    }
                } else {
                    vector2D = normal.scaled(droopDis + r / 2);
                    vector2D = vector2D.negated(vector2D);

                    float roundCircleX = point2.x + vector2D.x;
                    float roundCircleY = point2.y + vector2D.y;

                    Vector2D equalVector = vector2D.rotated(90);
                    equalVector = equalVector.normalized();
                    equalVector = equalVector.scaled(r / 2);

                    float wallPointX = roundCircleX + equalVector.x;
                    float wallPointY = roundCircleY + equalVector.y;

                    roundCircle = new PointF(wallPointX, wallPointY);

                    if (!isInRoomWithPoint(roundCircle, roomByName)) {
                        equalVector = equalVector.negated(equalVector);
                        equalVector = equalVector.scaled(2);
                        wallPointX = roundCircle.x + equalVector.x;
                        wallPointY = equalVector.y + roundCircle.y;

                        roundCircle = new PointF(wallPointX, wallPointY);
                    }
                }

                if (!isInRoomWithPoint(roundCircle, roomByName)) {
                    hashMap.put("flag", "0");
                    return hashMap;
                }

                boxModel.circleCentre = roundCircle;

                WallModel wallByPoint = getWallByPoint(boxModel.asymptotePoint2, roomByName.realityWalls);

                if (wallByPoint != null) {
                    PointF startPoint = wallByPoint.startCorner.convertToPoint();
                    PointF endPoint = wallByPoint.endCorner.convertToPoint();

                    PointF pointView = GeometryUtils.getPerpendicularFoot(roundCircle, startPoint, endPoint);
                    boxModel.asymptotePoint1 = boxModel.circleCentre;
                    boxModel.asymptotePoint2 = pointView;
                }
            }

            hashMap.put("flag", "2");//可以正常插入
            hashMap.put("boxModel", boxModel);
        }
        return hashMap;
    }

    //获取该点所在的墙
    private WallModel getWallByPoint(PointF point, ArrayList<WallModel> roomWalls) {
        for (WallModel wall : roomWalls) {
            if (wall != null) {
                boolean b = GeometryUtils.isPointOnLine(wall.startCorner.convertToPoint(),
                        wall.endCorner.convertToPoint(), point);
                if (b) {
                    return wall;
                }
            }
        }
        return null;
    }

    /**
     * 计算矩形柱
     */
    private Map drawPillar(WallModel wall, BoxModel boxModel) {
        HashMap hashMap = new HashMap();

        float width = CommonUtils.doubleDimension(boxModel.length * 0.05F, mContext);
        float height = CommonUtils.doubleDimension(boxModel.width * 0.05F, mContext);

        if ("\u5706\u67f1\u88f8\u7ba1\u9053".contains(boxModel.boxName)) {
            width = CommonUtils.doubleDimension(boxModel.diameter * 0.05F, mContext);
            height = width;
        }
        float droopDis = CommonUtils.doubleDimension(boxModel.droopDistance * 0.05F, mContext);
        float contraryDis = CommonUtils.doubleDimension(boxModel.contraryDistance * 0.05F, mContext);
        RoomModel room = this.getRoomByName(boxModel.roomName);
        PointF droopPoint = boxModel.droopPoint;//垂点
        PointF contraryPoint = boxModel.contraryPoint;//逆点

        if (room != null && droopPoint != null && contraryPoint != null) {

            //矩形质点
            Vector2D dd = new Vector2D(boxModel.circleCentre.x - droopPoint.x, boxModel.circleCentre.y - droopPoint.y);

            dd.normalize().scale(droopDis + (width / 2));

            float droopX = droopPoint.x + dd.x;

            Vector2D contraryVector = new Vector2D(boxModel.circleCentre.x - contraryPoint.x, boxModel.circleCentre.y - contraryPoint.y);

            contraryVector.normalize().scale(contraryDis + (height / 2));

            float contraryY = contraryPoint.y + contraryVector.y;

            PointF dm = new PointF(droopX, contraryY);

            //最终判断是否在房间内
            if (!isInRoomWithPoint(dm, room)) {
                hashMap.put("flag", "0");
            } else {
                boxModel.droopPoint.y = dm.y;
                boxModel.contraryPoint.x = dm.x;
                boxModel.circleCentre = dm;
                getWinFlueBoxPoints(boxModel, dm, width, height);
                boxModel.name = IdGenerator.generateId();
                hashMap.put("flag", "2");
                hashMap.put("boxModel", boxModel);
            }
        } else {
            hashMap.put("flag", "0");
        }
        return hashMap;
    }

    private void getWinFlueBoxPoints(BoxModel boxModel, PointF dm, float width, float height) {
        ArrayList<PointF> points = new ArrayList<>();
        PointF probe1 = new PointF(dm.x - width / 2, dm.y);
        PointF probe2 = new PointF(dm.x + width / 2, dm.y);
        PointF probe3 = new PointF(probe1.x, probe1.y - height / 2);
        PointF probe4 = new PointF(probe2.x, probe2.y - height / 2);
        PointF probe5 = new PointF(probe2.x, probe2.y + height / 2);
        PointF probe6 = new PointF(probe1.x, probe1.y + height / 2);
        points.add(probe3);
        points.add(probe4);
        points.add(probe5);
        points.add(probe6);
        boxModel.points = points;
    }

    /**
     * 1、判断是否在封闭房间内部
     * 2、获取离该点最近的墙
     * 3、点到墙的垂点，创建s工具，得到垂点和逆点坐标
     */
    private HashMap getSTool(PointF clickPoint, int viewType) {
        HashMap toolMap = new HashMap();

        float r = CommonUtils.doubleDimension(15.0F, mContext);

        float widthPixel = clickPoint.x - 20.0F;

        float heightPixel = clickPoint.y - 20.0F;

        clickPoint.x = widthPixel;
        clickPoint.y = heightPixel;

        //创建BoxModel
        BoxModel boxModel = new BoxModel(viewType);

        //点是否在房间内部
        HashMap pointMap = isInRoomWithPoint(clickPoint, rooms);

        Object type = pointMap.get("type");

        if (type.equals("0")) {
            boxModel.circleCentre = clickPoint;
            toolMap.put("flag", "0");
            toolMap.put("boxModel", boxModel);
        } else {//点在房间内

            String roomName = (String) pointMap.get("roomName");

            //所属房间
            boxModel.roomName = roomName;

            //房间
            RoomModel roomModel = (RoomModel) isInRoomWithPoint(clickPoint, rooms).get("room");

            //实际墙
            ArrayList<WallModel> realityWalls = roomModel.realityWalls;

            //获取离该点最近的墙
            WallModel closeWall = getMinWallModelWithPoint(clickPoint, realityWalls);

            boxModel.referWall1 = closeWall;

            PointF wallStartPoint = new PointF(closeWall.startCorner.x, closeWall.startCorner.y);
            PointF wallEndPoint = new PointF(closeWall.endCorner.x, closeWall.endCorner.y);

            PointF PointView = GeometryUtils.getPerpendicularFoot(clickPoint, wallStartPoint, wallEndPoint);
            float disPointView = GeometryUtils.distance(PointView, clickPoint);

            if (disPointView < r / 2) {
                Vector2D vector2D = new Vector2D(clickPoint.x - PointView.x, clickPoint.y - PointView.y).normalized();

                Logger.e("distance", "distance = " + disPointView);
                Logger.e("distance", "tempVector = " + vector2D);

                boxModel.circleCentre = new PointF(clickPoint.x + (r - disPointView) * vector2D.x,
                        clickPoint.y + (r - disPointView) * vector2D.y);
            } else {
                boxModel.circleCentre = clickPoint;
            }

            Vector2D vector2D = new Vector2D(PointView.x - boxModel.circleCentre.x, PointView.y - boxModel.circleCentre.y);

            vector2D = vector2D.rotated(90).normalized();

            PointF pointView = new PointF(vector2D.x * 3000 + boxModel.circleCentre.x, vector2D.y * 3000 + boxModel.circleCentre.y);

            Map pointMap2 = this.getIntersectPointWithPoint(boxModel.circleCentre, pointView, realityWalls);

            PointF pointF = (PointF) pointMap2.get("returnPoint");

            if (pointF == null || pointF.equals(0f, 0f)) {
                toolMap.put("flag", "0");
            } else {

                if (PointView == null || PointView.equals(0f, 0f)) {
                    toolMap.put("flag", "0");
                } else {

                    for (int i = 0; i < walls.size(); i++) {
                        WallModel wallModel = walls.get(i);
                        PointF startPoint = new PointF(wallModel.startCorner.x, wallModel.startCorner.y);
                        PointF endPoint = new PointF(wallModel.endCorner.x, wallModel.endCorner.y);
                        boolean inLine = GeometryUtils.isPointOnLine(startPoint, endPoint, pointF);
                        if (inLine) {
                            boxModel.referWall2 = wallModel;
                        }
                    }

                    //垂点和逆点
                    boxModel.droopPoint = PointView;
                    boxModel.contraryPoint = pointF;

                    toolMap.put("flag", "1");

                    toolMap.put("wall", closeWall);

                    toolMap.put("boxModel", boxModel);
                }
            }
        }
        return toolMap;
    }

    /**
     * 绘制S工具
     */
    private Map drawSTool(WallModel wall, BoxModel boxModel) {
        HashMap hashMap = new HashMap();

        float r = CommonUtils.doubleDimension(boxModel.diameter * 0.05F, mContext);
        float contraryP = CommonUtils.doubleDimension(boxModel.contraryDistance * 0.05F, mContext);
        float droopDistance = CommonUtils.doubleDimension(boxModel.droopDistance * 0.05F, mContext);

        if ("\u4e0a\u6c34\u4f4d".contains(boxModel.boxName)) {
            if (r / 2 > contraryP || r / 2 > droopDistance) {//离垂点或逆点的距离不足半径
                hashMap.put("flag", "0");
                return hashMap;
            }
        } else if ("\u5730\u63d2 \u63d2\u5ea7".contains(boxModel.boxName)) {
            if (r / 2 > contraryP || r / 2 > droopDistance) {//离垂点或逆点的距离不足半径

                hashMap.put("flag", "0");
                return hashMap;
            }
        } else {
            if (r / 2 > contraryP || r / 2 > droopDistance) {//离垂点或逆点的距离不足半径

                hashMap.put("flag", "0");
                return hashMap;
            }
        }
        RoomModel roomModel = this.getRoomByName(boxModel.roomName);

        if (roomModel != null) {

            PointF droopPoint = boxModel.droopPoint;

            float droopX = boxModel.circleCentre.x - droopPoint.x;
            float droopY = boxModel.circleCentre.y - droopPoint.y;

            Vector2D vector2D = new Vector2D(droopX, droopY);
            vector2D = vector2D.normalized();

            if ("\u67f1\u5b50".equals(boxModel.boxName)) {
                boxModel.diameter = 300;
            }

            float pointX = droopPoint.x + vector2D.x * droopDistance;
            float pointY = droopPoint.y + vector2D.y * droopDistance;
            PointF point = new PointF(pointX, pointY);

            float pointX1 = droopPoint.x + vector2D.x * (droopDistance + r / 2);
            float pointY1 = droopPoint.y + vector2D.y * (droopDistance + r / 2);
            PointF pointView = new PointF(pointX1, pointY1);

            if ("\u67f1\u5b50".equals(boxModel.boxName)) {
                boolean b = isInRoomWithPoint(pointView, getRoomByName(boxModel.roomName));
                boolean b1 = isOnRoomWall(pointView, getRoomByName(boxModel.roomName));
                if (!b && !b1) {
                    hashMap.put("flag", "0");
                    return hashMap;
                }
            } else {
                //判断垂点是否在当前房间内部
                if (!isInRoomWithPoint(point, getRoomByName(boxModel.roomName))) {
                    hashMap.put("flag", "0");
                    return hashMap;
                }
            }

            float normalX = droopPoint.x - point.x;
            float normalY = droopPoint.y - point.y;

            Vector2D normal = new Vector2D(normalX, normalY).normalized();

            Vector2D rotatedNormal = normal.rotated(90f);

            float wallPointX = point.x + rotatedNormal.x * 3000;
            float wallPointY = point.y + rotatedNormal.y * 3000;

            PointF wallPoint = new PointF(wallPointX, wallPointY);

            Map pointMap = getIntersectPointWithPoint(wallPoint, point, getRoomByName(boxModel.roomName).realityWalls);
            PointF tempPoint = (PointF) pointMap.get("returnPoint");

            Vector2D vector = new Vector2D(point.x - tempPoint.x, point.y - tempPoint.y).normalized();

            if ("\u67f1\u5b50".equals(boxModel.boxName)) {
            }

            float pointX2 = tempPoint.x + vector.x * contraryP;
            float pointY2 = tempPoint.y + vector.y * contraryP;
            PointF pointView6 = new PointF(pointX2, pointY2);

            float pointX3 = tempPoint.x + vector.x * (contraryP + r / 2);
            float pointY3 = tempPoint.y + vector.y * (contraryP + r / 2);
            PointF pointView7 = new PointF(pointX3, pointY3);

            if ("\u67f1\u5b50".equals(boxModel.boxName)) {
                boolean b2 = isInRoomWithPoint(pointView7, getRoomByName(boxModel.roomName));
                boolean b3 = isOnRoomWall(pointView7, getRoomByName(boxModel.roomName));

                if (!b2 && !b3) {
                    hashMap.put("flag", "0");
                    return hashMap;
                }
            } else {
                //判断逆点是否在当前房间内部
                if (!isInRoomWithPoint(pointView6, getRoomByName(boxModel.roomName))) {
                    hashMap.put("flag", "0");
                    return hashMap;
                }
            }

            float pointX4 = boxModel.referWall1.startCorner.x;
            float pointY4 = boxModel.referWall1.startCorner.y;
            PointF pointView8 = new PointF(pointX4, pointY4);

            float pointX5 = boxModel.referWall1.endCorner.x;
            float pointY5 = boxModel.referWall1.endCorner.y;
            PointF pointView9 = new PointF(pointX5, pointY5);

            PointF pointViewF = GeometryUtils.getPerpendicularFoot(pointView6, pointView8, pointView9);

            //需要判断是否插在一面墙内
            Iterator<WallModel> it = getRoomByName(boxModel.roomName).realityWalls.iterator();

            boolean isOnRoomWallLine = false;
            while (it.hasNext()) {
                WallModel tempWall = it.next();

                float pointX6 = tempWall.startCorner.x;
                float pointY6 = tempWall.startCorner.y;
                PointF pointView10 = new PointF(pointX6, pointY6);

                float pointX7 = tempWall.endCorner.x;
                float pointY7 = tempWall.endCorner.y;
                PointF pointView11 = new PointF(pointX7, pointY7);

                double distance = GeometryUtils.pointToLineDistance(pointView6, pointView10, pointView11);

                if (distance < r / 2) {//离墙的距离小于半径
                    isOnRoomWallLine = true;
                    break;
                }
            }

            if (isOnRoomWallLine) {
                hashMap.put("flag", "0");
                return hashMap;
            } else {
                boxModel.circleCentre = pointView6;
                boxModel.contraryPoint = tempPoint;
                boxModel.droopPoint = pointViewF;
                hashMap.put("flag", "2");
                hashMap.put("boxModel", boxModel);
            }
        } else {
            hashMap.put("flag", "1");
        }
        return hashMap;
    }
}
