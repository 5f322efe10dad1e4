package com.teltedor.measure.model;

import android.content.Context;
import android.graphics.PointF;

import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.geometry.LineSegment;
import com.teltedor.measure.geometry.GeometryUtils;
import com.teltedor.measure.geometry.Vector2D;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class DrawModel implements Serializable {

    private static Context mContext = FWApplication.getInstance();

    private ArrayList<RoomModel> rooms;

    private ArrayList<BoxModel> boxes;

    private void calculateBox() {
        for (int i = 0; i < boxes.size(); i++) {
            BoxModel boxTemp = boxes.get(i);
            if (null != boxTemp.tempPoints) {
                boxTemp.tempPoints.clear();
            }
            WallModel relativeWall = getWallByName(boxTemp.referWall1.name);
            if (relativeWall == null) {
                continue;
            }
            switch (boxTemp.boxesType) {
                case 2001:
                    PointF point = boxTemp.droopPoint;
                    float curX = boxTemp.circleCentre.x;
                    float curY = boxTemp.circleCentre.y;
                    PointF curPoint = new PointF(curX, curY);
                    boxTemp.tempCircleCentre = curPoint;
                    float droopRadius = CommonUtils.doubleDimension(0.05f * relativeWall.length, mContext);
                    //判断boxTemp.roomName是否和relativeWall在同一房间里，如果不是则取relativeWall的右边先投影
                    float centerX = (relativeWall.bottomLeftPoint.x + relativeWall.topLeftPoint.x) / 2;
                    float centerY = (relativeWall.bottomLeftPoint.y + relativeWall.topLeftPoint.y) / 2;
                    HashMap res = isInRoomWithPoint(new PointF(centerX, centerY), rooms);

                    String roomName = (String) res.get("roomName");
                    if (boxTemp.roomName.equals(roomName)) {
                        PointF projectPoint = GeometryUtils.projectPoint(point, relativeWall.bottomLeftPoint, relativeWall.topLeftPoint);
                        float v2x = projectPoint.x - point.x;
                        float v2y = projectPoint.y - point.y;
                        Vector2D vector2D = new Vector2D(v2x, v2y);
                        Vector2D droopVet = vector2D.normalized();
                        float x = boxTemp.tempCircleCentre.x + droopVet.x * droopRadius / 2;
                        float y = boxTemp.tempCircleCentre.y + droopVet.y * droopRadius / 2;
                        PointF p = new PointF(x, y);
                        boxTemp.tempCircleCentre = p;
                    } else {
                        //取右边点投影
                        PointF projectPoint = GeometryUtils.projectPoint(point, relativeWall.bottomRightPoint, relativeWall.topRightPoint);
                        float v2x = projectPoint.x - point.x;
                        float v2y = projectPoint.y - point.y;
                        Vector2D vector2D = new Vector2D(v2x, v2y);
                        Vector2D droopVet = vector2D.normalized();
                        float x = boxTemp.tempCircleCentre.x + droopVet.x * droopRadius / 2;
                        float y = boxTemp.tempCircleCentre.y + droopVet.y * droopRadius / 2;
                        PointF p = new PointF(x, y);
                        boxTemp.tempCircleCentre = p;
                    }

                    WallModel relativeWallTemp = getWallByName(boxTemp.referWall2.name);
                    PointF point2 = boxTemp.contraryPoint;
                    float centerX2 = (relativeWallTemp.bottomLeftPoint.x + relativeWallTemp.topLeftPoint.x) / 2;
                    float centerY2 = (relativeWallTemp.bottomLeftPoint.y + relativeWallTemp.topLeftPoint.y) / 2;
                    HashMap res2 = isInRoomWithPoint(new PointF(centerX2, centerY2), rooms);
                    String roomName2 = (String) res2.get("roomName");

                    if (boxTemp.roomName.equals(roomName2)) {
                        PointF projectPoint2 = GeometryUtils.projectPoint(point2, relativeWallTemp.bottomLeftPoint, relativeWallTemp.topLeftPoint);
                        float v2x2 = projectPoint2.x - point2.x;
                        float v2y2 = projectPoint2.y - point2.y;
                        Vector2D vector2D2 = new Vector2D(v2x2, v2y2);
                        Vector2D droopVet2 = vector2D2.normalized();

                        float x2 = boxTemp.tempCircleCentre.x + droopVet2.x * droopRadius / 2;
                        float y2 = boxTemp.tempCircleCentre.y + droopVet2.y * droopRadius / 2;
                        PointF p2 = new PointF(x2, y2);
                        boxTemp.tempCircleCentre = p2;
                    } else {
                        //取右边点投影
                        PointF projectPoint2 = GeometryUtils.projectPoint(point2, relativeWallTemp.bottomRightPoint, relativeWallTemp.topRightPoint);
                        float v2x2 = projectPoint2.x - point2.x;
                        float v2y2 = projectPoint2.y - point2.y;
                        Vector2D vector2D2 = new Vector2D(v2x2, v2y2);
                        Vector2D droopVet2 = vector2D2.normalized();
                        float x2 = boxTemp.tempCircleCentre.x + droopVet2.x * droopRadius / 2;
                        float y2 = boxTemp.tempCircleCentre.y + droopVet2.y * droopRadius / 2;
                        PointF p2 = new PointF(x2, y2);
                        boxTemp.tempCircleCentre = p2;
                    }
                    break;
                case 2002:
                    PointF p1 = boxTemp.points.get(0);
                    PointF p2 = boxTemp.points.get(1);
                    RoomModel roomCurrent = getRoomByName(boxTemp.roomName);
                    if (null != roomCurrent) {
                        HashMap res3 = rebuildWall(roomCurrent, relativeWall);
                        relativeWall = (WallModel) res3.get("tempWall");
                        PointF leftPoint = (PointF) res3.get("p1");
                        PointF rightPoint = (PointF) res3.get("p2");
                        ArrayList<WallModel> rwl = (ArrayList<WallModel>) res3.get("walls");
                        if (null != leftPoint) {
                            relativeWall = calcTempWallCorners(leftPoint, rightPoint, rwl, relativeWall);
                        }

                    }
                    //判断boxTemp.roomName是否和relativeWall在同一房间里，如果不是则取relativeWall的右边先投影
                    float depth = CommonUtils.doubleDimension(0.05f * boxTemp.width, mContext);
                    float centerX3 = (relativeWall.bottomLeftPoint.x + relativeWall.topLeftPoint.x) / 2;
                    float centerY3 = (relativeWall.bottomLeftPoint.y + relativeWall.topLeftPoint.y) / 2;
                    HashMap res4 = isInRoomWithPoint(new PointF(centerX3, centerY3), rooms);
                    String roomName3 = (String) res4.get("roomName");
                    float stepTemp = CommonUtils.doubleDimension(0.05f * boxTemp.step, mContext);
                    if (null != boxTemp.tempPoints) {
                        boxTemp.tempPoints.clear();
                    }
                    if (boxTemp.roomName.equals(roomName3)) {
                        PointF projectBottomPoint = GeometryUtils.projectPoint(p1, relativeWall.bottomLeftPoint, relativeWall.topLeftPoint);
                        PointF projectBottomPoint2 = GeometryUtils.projectPoint(p2, relativeWall.bottomLeftPoint, relativeWall.topLeftPoint);
                        if (projectBottomPoint.equals(0f, 0f) || projectBottomPoint2.equals(0f, 0f)) {
                            PointF p4 = boxTemp.asymptotePoint2;
                            float distanceTemp1 = GeometryUtils.distanceBetween(p4, relativeWall.bottomLeftPoint);
                            float distanceTemp2 = GeometryUtils.distanceBetween(p4, relativeWall.topLeftPoint);
                            if (distanceTemp1 < distanceTemp2) {
                                float v2x = relativeWall.topLeftPoint.x - relativeWall.bottomLeftPoint.x;
                                float v2y = relativeWall.topLeftPoint.y - relativeWall.bottomLeftPoint.y;
                                Vector2D v22 = (new Vector2D(v2x, v2y)).normalized().scaled(stepTemp);
                                PointF p22 = new PointF(v22.x + relativeWall.bottomLeftPoint.x, v22.y + relativeWall.bottomLeftPoint.y);
                                boxTemp.tempPoints.add(p22);
                                float disX = p22.x - p1.x;
                                float disY = p22.y - p1.y;
                                Vector2D vector2D = new Vector2D(disX, disY);
                                for (int k = 1; k < 4; k++) {
                                    PointF tempFar = boxTemp.points.get(k);
                                    float farX = vector2D.x + tempFar.x;
                                    float farY = vector2D.y + tempFar.y;
                                    PointF tempFarChange = new PointF(farX, farY);
                                    boxTemp.tempPoints.add(tempFarChange);
                                }
                            } else {
                                float v2x = relativeWall.bottomLeftPoint.x - relativeWall.topLeftPoint.x;
                                float v2y = relativeWall.bottomLeftPoint.y - relativeWall.topLeftPoint.y;
                                Vector2D v22 = (new Vector2D(v2x, v2y)).normalized().scaled(stepTemp);
                                PointF p22 = new PointF(v22.x + relativeWall.topLeftPoint.x, v22.y + relativeWall.topLeftPoint.y);
                                boxTemp.tempPoints.add(p22);
                                float disX = p22.x - p1.x;
                                float disY = p22.y - p1.y;
                                Vector2D vector2D = new Vector2D(disX, disY);
                                for (int k = 1; k < 4; k++) {
                                    PointF tempFar = boxTemp.points.get(k);
                                    float farX = vector2D.x + tempFar.x;
                                    float farY = vector2D.y + tempFar.y;
                                    PointF tempFarChange = new PointF(farX, farY);
                                    boxTemp.tempPoints.add(tempFarChange);
                                }
                            }
                        } else {
                            float avgX = (p1.x + p2.x) / 2;
                            float avgY = (p1.y + p2.y) / 2;
                            PointF avgP = new PointF(avgX, avgY);
                            PointF projectP = GeometryUtils.projectPoint(avgP, relativeWall.bottomLeftPoint, relativeWall.topLeftPoint);
                            float v2x = projectP.x - avgP.x;
                            float v2y = projectP.y - avgP.y;
                            Vector2D v22 = (new Vector2D(v2x, v2y)).normalized();

                            PointF pTemp1 = GeometryUtils.projectPoint(p1, relativeWall.bottomLeftPoint, relativeWall.topLeftPoint);
                            if (pTemp1.equals(0f, 0f)) {
                                pTemp1 = GeometryUtils.projectPointFallback(p1, relativeWall.bottomLeftPoint, relativeWall.topLeftPoint);
                            }
                            boxTemp.tempPoints.add(pTemp1);
                            PointF pTemp1Change = new PointF(pTemp1.x, pTemp1.y);
                            PointF pTemp2 = GeometryUtils.projectPoint(p2, relativeWall.bottomLeftPoint, relativeWall.topLeftPoint);
                            if (pTemp2.equals(0f, 0f)) {
                                pTemp2 = GeometryUtils.projectPointFallback(p2, relativeWall.bottomLeftPoint, relativeWall.topLeftPoint);
                            }
                            boxTemp.tempPoints.add(pTemp2);
                            PointF pTemp2Change = new PointF(pTemp2.x, pTemp2.y);

                            float temp4x = pTemp2Change.x + v22.x * depth;
                            float temp4y = pTemp2Change.y + v22.y * depth;
                            PointF pTemp4 = new PointF(temp4x, temp4y);
                            boxTemp.tempPoints.add(pTemp4);
                            float temp3x = pTemp1Change.x + v22.x * depth;
                            float temp3y = pTemp1Change.y + v22.y * depth;
                            PointF pTemp3 = new PointF(temp3x, temp3y);
                            boxTemp.tempPoints.add(pTemp3);
                        }
                    } else {
                        PointF projectBottomPoint = GeometryUtils.projectPoint(p1, relativeWall.bottomRightPoint, relativeWall.topRightPoint);
                        PointF projectBottomPoint2 = GeometryUtils.projectPoint(p2, relativeWall.bottomRightPoint, relativeWall.topRightPoint);

                        if (projectBottomPoint.equals(0f, 0f) || projectBottomPoint2.equals(0f, 0f)) {
                            PointF p4 = boxTemp.asymptotePoint2;
                            float distanceTemp1 = GeometryUtils.distanceBetween(p4, relativeWall.bottomRightPoint);
                            float distanceTemp2 = GeometryUtils.distanceBetween(p4, relativeWall.topRightPoint);
                            if (distanceTemp1 < distanceTemp2) {
                                float v2x = relativeWall.topRightPoint.x - relativeWall.bottomRightPoint.x;
                                float v2y = relativeWall.topRightPoint.y - relativeWall.bottomRightPoint.y;
                                Vector2D v22 = (new Vector2D(v2x, v2y)).normalized().scaled(stepTemp);
                                PointF p22 = new PointF(v22.x + relativeWall.bottomRightPoint.x, v22.y + relativeWall.bottomRightPoint.y);
                                boxTemp.tempPoints.add(p22);
                                float disX = p22.x - p1.x;
                                float disY = p22.y - p1.y;
                                Vector2D vector2D = new Vector2D(disX, disY);
                                for (int k = 1; k < 4; k++) {
                                    PointF tempFar = boxTemp.points.get(k);
                                    float farX = vector2D.x + tempFar.x;
                                    float farY = vector2D.y + tempFar.y;
                                    PointF tempFarChange = new PointF(farX, farY);
                                    boxTemp.tempPoints.add(tempFarChange);
                                }
                            } else {
                                float v2x = relativeWall.bottomRightPoint.x - relativeWall.topRightPoint.x;
                                float v2y = relativeWall.bottomRightPoint.y - relativeWall.topRightPoint.y;
                                Vector2D v22 = (new Vector2D(v2x, v2y)).normalized().scaled(stepTemp);
                                PointF p22 = new PointF(v22.x + relativeWall.topRightPoint.x, v22.y + relativeWall.topRightPoint.y);
                                boxTemp.tempPoints.add(p22);
                                float disX = p22.x - p1.x;
                                float disY = p22.y - p1.y;
                                Vector2D vector2D = new Vector2D(disX, disY);
                                for (int k = 1; k < 4; k++) {
                                    PointF tempFar = boxTemp.points.get(k);
                                    float farX = vector2D.x + tempFar.x;
                                    float farY = vector2D.y + tempFar.y;
                                    PointF tempFarChange = new PointF(farX, farY);
                                    boxTemp.tempPoints.add(tempFarChange);
                                }
                            }
                        } else {
                            float avgX = (p1.x + p2.x) / 2;
                            float avgY = (p1.y + p2.y) / 2;
                            PointF avgP = new PointF(avgX, avgY);
                            PointF projectP = GeometryUtils.projectPoint(avgP, relativeWall.bottomRightPoint, relativeWall.topRightPoint);
                            float v2x = projectP.x - avgP.x;
                            float v2y = projectP.y - avgP.y;
                            Vector2D v22 = (new Vector2D(v2x, v2y)).normalized();

                            PointF pTemp1 = GeometryUtils.projectPoint(p1, relativeWall.bottomRightPoint, relativeWall.topRightPoint);
                            if (pTemp1.equals(0f, 0f)) {
                                pTemp1 = GeometryUtils.projectPointFallback(p1, relativeWall.bottomRightPoint, relativeWall.topRightPoint);
                            }
                            boxTemp.tempPoints.add(pTemp1);
                            PointF pTemp1Change = new PointF(pTemp1.x, pTemp1.y);
                            PointF pTemp2 = GeometryUtils.projectPoint(p2, relativeWall.bottomRightPoint, relativeWall.topRightPoint);
                            if (pTemp2.equals(0f, 0f)) {
                                pTemp2 = GeometryUtils.projectPointFallback(p2, relativeWall.bottomRightPoint, relativeWall.topRightPoint);
                            }
                            PointF pTemp2Change = new PointF(pTemp2.x, pTemp2.y);
                            boxTemp.tempPoints.add(pTemp2);

                            float temp4x = pTemp2Change.x + v22.x * depth;
                            float temp4y = pTemp2Change.y + v22.y * depth;
                            PointF pTemp4 = new PointF(temp4x, temp4y);
                            boxTemp.tempPoints.add(pTemp4);
                            float temp3x = pTemp1Change.x + v22.x * depth;
                            float temp3y = pTemp1Change.y + v22.y * depth;
                            PointF pTemp3 = new PointF(temp3x, temp3y);
                            boxTemp.tempPoints.add(pTemp3);
                        }
                    }
                    break;
                default:
                    ArrayList<PointF> points = boxTemp.points;
                    if (points.size() == 0) {
                        return;
                    }
                    if (null != boxTemp.tempPoints) {
                        boxTemp.tempPoints.clear();
                    }
                    PointF pBox1 = points.get(0);
                    PointF pBox2 = points.get(1);
                    calculBoxDetail(boxTemp, relativeWall, pBox1, pBox2);
                    WallModel relativeWall2 = getWallByName(boxTemp.referWall2.name);
                    PointF pBox3 = points.get(2);
                    calculBoxDetail(boxTemp, relativeWall2, pBox3, new PointF(0, 0));
                    WallModel relativeWall3 = getWallByName(boxTemp.referWall3.name);
                    PointF pBox4 = points.get(3);
                    calculBoxDetail(boxTemp, relativeWall3, pBox4, new PointF(0, 0));
                    if (boxTemp.step < relativeWall3.length / 2) {
                        Vector2D vector2D;
                        PointF p4 = boxTemp.asymptotePoint2;
                        float distanceTemp1 = GeometryUtils.distanceBetween(p4, boxTemp.tempPoints.get(1));
                        float distanceTemp2 = GeometryUtils.distanceBetween(p4, boxTemp.tempPoints.get(0));
                        if (distanceTemp1 > distanceTemp2) {
                            float v2x = boxTemp.tempPoints.get(1).x - boxTemp.tempPoints.get(0).x;
                            float v2y = boxTemp.tempPoints.get(1).y - boxTemp.tempPoints.get(0).y;
                            vector2D = (new Vector2D(v2x, v2y));
                        } else {
                            float v2x = boxTemp.tempPoints.get(0).x - boxTemp.tempPoints.get(1).x;
                            float v2y = boxTemp.tempPoints.get(0).y - boxTemp.tempPoints.get(1).y;
                            vector2D = (new Vector2D(v2x, v2y));
                        }
                        Vector2D v22 = vector2D.normalized().scaled(CommonUtils.doubleDimension(0.05f * boxTemp.step, mContext));
                        for (int kk = 0; kk < 4; kk++) {
                            PointF temp1 = boxTemp.tempPoints.get(kk);
                            float x1 = v22.x + temp1.x;
                            float y1 = v22.y + temp1.y;
                            temp1 = new PointF(x1, y1);
                            boxTemp.tempPoints.set(kk, temp1);
                        }
                    }
                    break;
            }
        }
    }

    public void calculBoxDetail(BoxModel boxTemp, WallModel relativeWall, PointF boxP, PointF boxP2) {
        float centerX = (relativeWall.bottomLeftPoint.x + relativeWall.topLeftPoint.x) / 2;
        float centerY = (relativeWall.bottomLeftPoint.y + relativeWall.topLeftPoint.y) / 2;
        HashMap res = isInRoomWithPoint(new PointF(centerX, centerY), rooms);
        String roomName = (String) res.get("roomName");

        if (boxTemp.roomName.equals(roomName)) {
            PointF pTemp1 = GeometryUtils.projectPoint(boxP, relativeWall.bottomLeftPoint, relativeWall.topLeftPoint);
            if (pTemp1.x == 0 && pTemp1.y == 0) {
                pTemp1 = GeometryUtils.projectPointFallback(boxP, relativeWall.bottomLeftPoint, relativeWall.topLeftPoint);
            }
            boxTemp.tempPoints.add(pTemp1);
            if (boxP2.x != 0 && boxP2.y != 0) {
                PointF pTemp2 = GeometryUtils.projectPoint(boxP2, relativeWall.bottomLeftPoint, relativeWall.topLeftPoint);
                if (pTemp2.x == 0 && pTemp2.y == 0) {
                    pTemp2 = GeometryUtils.projectPointFallback(boxP2, relativeWall.bottomLeftPoint, relativeWall.topLeftPoint);
                }
                boxTemp.tempPoints.add(pTemp2);
            }
        } else {
            PointF pTemp1 = GeometryUtils.projectPoint(boxP, relativeWall.bottomRightPoint, relativeWall.topRightPoint);
            if (pTemp1.x == 0 && pTemp1.y == 0) {
                pTemp1 = GeometryUtils.projectPointFallback(boxP, relativeWall.bottomRightPoint, relativeWall.topRightPoint);
            }
            boxTemp.tempPoints.add(pTemp1);
            if (boxP2.x != 0 && boxP2.y != 0) {
                PointF pTemp2 = GeometryUtils.projectPoint(boxP2, relativeWall.bottomRightPoint, relativeWall.topRightPoint);
                if (pTemp2.x == 0 && pTemp2.y == 0) {
                    pTemp2 = GeometryUtils.projectPointFallback(boxP2, relativeWall.bottomRightPoint, relativeWall.topRightPoint);
                }
                boxTemp.tempPoints.add(pTemp2);
            }
        }
    }


    /**
     * 计算外墙
     */
    public ArrayList calcOutsideWalls() {
        ArrayList tempInner = new ArrayList();
        for (int k = 0; k < rooms.size(); k++) {
            ArrayList<LineSegment> shortLines = new ArrayList<LineSegment>();
            ArrayList<PointF> shortPoints = new ArrayList<PointF>();
            ArrayList<WallModel> rwl = getWallModelsWithPoints(rooms.get(k).points);
            ArrayList<PointF> tempPoints = new ArrayList<PointF>();
            ArrayList<LineSegment> tempLines = new ArrayList<LineSegment>();
            for (int i = 0, f = rwl.size(); i < f; i++) {
                WallModel wm = rwl.get(i);
                LineSegment l1 = calcuWalls(wm, shortLines, shortPoints);
                WallModel wm2 = rwl.get((i + 1) % f);
                LineSegment l2 = calcuWalls(wm2, shortLines, shortPoints);
                PointF lp1 = new PointF(l1.start.x, l1.start.y);
                PointF lp2 = new PointF(l1.end.x, l1.end.y);
                PointF lp3 = new PointF(l2.start.x, l2.start.y);
                PointF lp4 = new PointF(l2.end.x, l2.end.y);
                PointF p0 = GeometryUtils.intersect(lp1, lp2, lp3, lp4);
                LineSegment l3;
                if (GeometryUtils.isBefore(lp1, p0)) {
                    l3 = new LineSegment(lp2, lp1);
                    if (!tempPoints.contains(lp2)) {
                        tempPoints.add(lp2);
                    }
                    if (!tempPoints.contains(lp1)) {
                        tempPoints.add(lp1);
                    }
                } else {
                    l3 = new LineSegment(lp1, lp2);
                    if (!tempPoints.contains(lp1)) {
                        tempPoints.add(lp1);
                    }
                    if (!tempPoints.contains(lp2)) {
                        tempPoints.add(lp2);
                    }
                }
                LineSegment l4;
                if (GeometryUtils.isBefore(lp3, p0)) {
                    l4 = new LineSegment(lp3, lp4);
                    if (!tempPoints.contains(lp4)) {
                        tempPoints.add(lp4);
                    }
                } else {
                    l4 = new LineSegment(lp4, lp3);
                    if (!tempPoints.contains(lp3)) {
                        tempPoints.add(lp3);
                    }
                }
                if (!tempLines.contains(l3)) {
                    tempLines.add(l3);
                }
                if (!tempLines.contains(l4)) {
                    tempLines.add(l4);
                }
            }
            HashMap tempData = new HashMap();
            tempData.put("points", tempPoints);
            tempData.put("lines", tempLines);
            tempData.put("insideWalls", shortLines);
            tempData.put("insidePoints", shortPoints);
            tempInner.add(tempData);
        }
        return tempInner;
    }

    /**
     * 线上的点相对于一个另一条线线上的另一个点来说它的坐标顺序
     */
    private void sortLinesAndPoints(LineSegment l1, LineSegment l2) {
        PointF lp1 = new PointF(l1.start.x, l1.start.y);
        PointF lp2 = new PointF(l1.end.x, l1.end.y);
        PointF lp3 = new PointF(l2.start.x, l2.start.y);
        PointF lp4 = new PointF(l2.end.x, l2.end.y);
        PointF inn = GeometryUtils.intersect(lp1, lp2, lp3, lp4);
        if (GeometryUtils.isBefore(lp1, inn)) {
            l1.start = lp2;
            l1.end = lp1;
        } else {
            l1.start = lp1;
            l1.end = lp2;
        }
        if (GeometryUtils.isBefore(lp3, inn)) {
            l2.start = lp3;
            l2.end = lp4;
        } else {
            l2.start = lp4;
            l2.end = lp3;
        }
    }

    //多边形的所有在边上的点
    private ArrayList<PointF> getOutLinesPoints(ArrayList<LineSegment> tempLines) {
        ArrayList<PointF> tempPoints;
        if (null == tempLines || tempLines.size() == 0) {
            tempPoints = null;
        } else {
            tempPoints = new ArrayList<PointF>();
            for (int i = 0; i < tempLines.size(); i++) {
                sortLinesAndPoints(tempLines.get(i), tempLines.get((i + 1) % tempLines.size()));
                if (!tempPoints.contains(tempLines.get(i).start)) {
                    tempPoints.add(tempLines.get(i).start);
                }
                if (!tempPoints.contains(tempLines.get(i).end)) {
                    tempPoints.add(tempLines.get(i).end);
                }
            }
        }
        return tempPoints;
    }
}
