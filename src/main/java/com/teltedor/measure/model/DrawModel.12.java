package com.teltedor.measure.model;

import android.content.Context;

import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.crypto.IdGenerator;
import com.teltedor.measure.geometry.GeometryUtils;
import com.teltedor.measure.geometry.Vector2D;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DrawModel implements Serializable {

    private static Context mContext = FWApplication.getInstance();
    private ArrayList<WallModel> walls;
    private ArrayList<RoomModel> rooms;

    private HashMap getWindFlue(PointF origin, int type) {
        float length = CommonUtils.doubleDimension(35.0F, mContext);
        float width = CommonUtils.doubleDimension(35.0F, mContext);

        HashMap result = new HashMap();

        WallModel temp;
        origin.x -= 120.0F;
        origin.y -= 80.0F;

        BoxModel result1 = new BoxModel(type);

        temp = getSelectedWallBydistance(origin, 30.0F, walls, true);

        if (temp == null) {
            HashMap tempHashMap = isInRoomWithPoint(origin, rooms);
            if (tempHashMap.get("type").equals("0")) {
                result.put("flag", "0");
                getWinFlueBoxPoints(result1, origin, length, width / 2.0F);
                result.put("boxModel", result1);
            } else {
                result1.roomName = (String) tempHashMap.get("roomName");
                RoomModel refReturn = (RoomModel) isInRoomWithPoint(origin, rooms).get("room");

                ArrayList<WallModel> tempWalls = refReturn.realityWalls;

                WallModel tempWall = getMinWallModelWithPoint(origin, tempWalls);
                result1.referWall1 = tempWall;
                PointF vertical = GeometryUtils.getFootPoint(origin, new PointF(tempWall.startCorner.x,
                        tempWall.startCorner.y), new PointF(tempWall.endCorner.x, tempWall.endCorner.y));
                float verticalDistance = GeometryUtils.distance(vertical, origin);
                float maxSize = length < width ? width : length;

                // too close to the wall: push the centre away from it
                if (verticalDistance < maxSize / 2.0F) {
                    Vector2D lineVertor = new Vector2D(origin.x - vertical.x, origin.y - vertical.y);
                    lineVertor = lineVertor.normalized();
                    Logger.e("distance", "distance = " + verticalDistance);
                    Logger.e("distance", "tempVector = " + lineVertor);
                    result1.circleCentre = new PointF(lineVertor.x * (maxSize - verticalDistance) + origin.x,
                            (maxSize - verticalDistance) * lineVertor.y + origin.y);
                } else {
                    result1.circleCentre = origin;
                }

                Vector2D lineVertor = new Vector2D(vertical.x - result1.circleCentre.x, vertical.y - result1.circleCentre.y);
                lineVertor = lineVertor.rotated(90.0F);
                lineVertor = lineVertor.normalized();
                PointF rightPoint = new PointF(lineVertor.x * 3000.0F + result1.circleCentre.x, lineVertor.y * 3000.0F + result1.circleCentre.y);
                PointF returnPoint = (PointF) getIntersectPointWithPoint(result1.circleCentre, rightPoint, tempWalls).get("returnPoint");
                if (returnPoint == null || returnPoint.equals(0.0F, 0.0F)) {
                    result.put("flag", "0");
                } else if (vertical == null || vertical.equals(0.0F, 0.0F)) {
                    result.put("flag", "0");
                } else {
                    for (int i = 0; i < walls.size(); i++) {
                        WallModel temWall = walls.get(i);
                        if (GeometryUtils.isPointOnLine(new PointF(temWall.startCorner.x, temWall.startCorner.y),
                                new PointF(temWall.endCorner.x, temWall.endCorner.y), returnPoint)) {
                            result1.referWall2 = temWall;
                        }
                    }

                    result1.droopPoint = vertical;
                    result1.contraryPoint = returnPoint;
                    getWinFlueBoxPoints(result1, result1.circleCentre, length, width / 2.0F);
                    result.put("flag", "1");
                    result.put("wall", temp);
                    result.put("boxModel", result1);
                }
            }
        } else {
            result1.droopPoint = new PointF(0.0F, 0.0F);
            result1.contraryPoint = new PointF(0.0F, 0.0F);
            ArrayList<RoomModel> refResult = getRoomsWithWall(temp);
            RoomModel refReturn = (RoomModel) isInRoomWithPoint(origin, rooms).get("room");
            if (refReturn != null) {
                WallModel ret = (WallModel) rebuildWall(refReturn, temp).get("tempWall");
                PointF[] resultPoints = new PointF[4];
                PointF wallStart = new PointF(ret.startCorner.x, ret.startCorner.y);
                PointF wallEnd = new PointF(ret.endCorner.x, ret.endCorner.y);
                PointF point = GeometryUtils.getFootPoint(origin, wallStart, wallEnd);

                if (!point.equals(0.0F, 0.0F)) {
                    float allWidth = GeometryUtils.distance(wallStart, wallEnd);
                    if (length > allWidth * 0.8)
                        length = (float) (allWidth * 0.8);

                    PointF tempPoint1 = new PointF(0.0F, 0.0F), tempPoint2 = new PointF(0.0F, 0.0F);
                    boolean isShort = false;

                    if (GeometryUtils.distance(wallStart, point) < length / 2.0F) {
                        Vector2D newLineVector = new Vector2D(wallEnd.x - wallStart.x, wallEnd.y - wallStart.y)
                                .normalized().scaled(length);
                        tempPoint2 = new PointF(wallStart.x + newLineVector.x, wallStart.y + newLineVector.y);
                        isShort = true;
                        tempPoint1 = wallStart;
                    }

                    if (GeometryUtils.distance(wallEnd, point) < length / 2.0F) {
                        Vector2D newLineVector = new Vector2D(wallStart.x - wallEnd.x, wallStart.y - wallEnd.y)
                                .normalized().scaled(length);
                        tempPoint1 = new PointF(wallEnd.x + newLineVector.x, wallEnd.y + newLineVector.y);
                        isShort = true;
                        tempPoint2 = wallEnd;
                    }

                    if (!isShort) {
                        Vector2D dir1 = new Vector2D(wallStart.x - point.x, wallStart.y - point.y).normalized().scaled(length / 2.0F);
                        tempPoint1 = new PointF(point.x + dir1.x, point.y + dir1.y);
                        Vector2D dir2 = new Vector2D(wallEnd.x - point.x, wallEnd.y - point.y).normalized().scaled(length / 2.0F);
                        tempPoint2 = new PointF(point.x + dir2.x, point.y + dir2.y);
                    }

                    resultPoints[0] = tempPoint1;
                    resultPoints[1] = tempPoint2;
                    PointF destPoint = new PointF((tempPoint1.x + tempPoint2.x) / 2.0F, (tempPoint1.y + tempPoint2.y) / 2.0F);

                    float wallPointDistance1 = GeometryUtils.distance(destPoint, wallStart);
                    float wallPointDistance2 = GeometryUtils.distance(destPoint, wallEnd);
                    Vector2D lineVector = new Vector2D(tempPoint2.x - tempPoint1.x, tempPoint2.y - tempPoint1.y);
                    Vector2D negatedVector = lineVector.negated(lineVector);
                    Vector2D perpVecter = negatedVector.rotated(90.0F).normalized();
                    PointF destPoint2 = new PointF(perpVecter.x * width / 2.0F + destPoint.x, destPoint.y + perpVecter.y * width / 2.0F);
                    int dot;

                    if ("0".equals(isInRoomWithPoint(destPoint2, refResult).get("type"))) {
                        dot = 1;
                    } else {
                        dot = -1;
                    }

                    String return1Name = (String) isInRoomWithPoint(origin, refResult).get("roomName");
                    String return2Name = (String) isInRoomWithPoint(destPoint2, refResult).get("roomName");
                    result1.roomName = return1Name;

                    if (refResult.size() == 2 && !return1Name.equals(return2Name) && !return1Name.equals("")) {
                        dot = -dot;
                        result1.roomName = return1Name;
                    }

                    Vector2D sideVector = new Vector2D(tempPoint1.x - tempPoint2.x, tempPoint1.y - tempPoint2.y).normalized();
                    sideVector = sideVector.rotatedBack(dot * 90).scaled(width / 2.0F);
                    resultPoints[3] = new PointF(tempPoint2.x + sideVector.x, tempPoint2.y + sideVector.y);

                    sideVector = new Vector2D(tempPoint2.x - tempPoint1.x, tempPoint2.y - tempPoint1.y).normalized();
                    sideVector = sideVector.rotated(dot * 90).scaled(width / 2.0F);
                    resultPoints[2] = new PointF(tempPoint1.x + sideVector.x, tempPoint1.y + sideVector.y);

                    if (wallPointDistance1 > wallPointDistance2) {
                        Vector2D offsetVector = negatedVector.rotated(dot * 90).normalized();
                        result1.asymptotePoint1 = new PointF(-offsetVector.x * width / 5.0F + tempPoint2.x, tempPoint2.y + -offsetVector.y * width / 5.0F);
                        result1.asymptotePoint2 = new PointF(-offsetVector.x * width / 5.0F + wallEnd.x, -offsetVector.y * width / 5.0F + wallEnd.y);

                        // both asymptote points coincide: use the other end of the wall
                        if (result1.asymptotePoint1.equals(result1.asymptotePoint2)) {
                            Vector2D backVector = lineVector.rotatedBack(dot * 90).normalized();
                            result1.asymptotePoint1 = new PointF(-backVector.x * width / 5.0F + tempPoint1.x, tempPoint1.y + -backVector.y * width / 5.0F);
                            result1.asymptotePoint2 = new PointF(-backVector.x * width / 5.0F + wallStart.x, -backVector.y * width / 5.0F + wallStart.y);
                        }
                    } else {
                        Vector2D offsetVector = negatedVector.rotated(dot * 90).normalized();
                        result1.asymptotePoint1 = new PointF(-offsetVector.x * width / 5.0F + tempPoint1.x, tempPoint1.y + -offsetVector.y * width / 5.0F);
                        result1.asymptotePoint2 = new PointF(-offsetVector.x * width / 5.0F + wallStart.x, -offsetVector.y * width / 5.0F + wallStart.y);

                        // both asymptote points coincide: use the other end of the wall
                        if (result1.asymptotePoint1.equals(result1.asymptotePoint2)) {
                            Vector2D backVector = lineVector.rotatedBack(dot * 90).normalized();
                            result1.asymptotePoint1 = new PointF(-backVector.x * width / 5.0F + tempPoint2.x, tempPoint2.y + -backVector.y * width / 5.0F);
                            result1.asymptotePoint2 = new PointF(-backVector.x * width / 5.0F + wallEnd.x, -backVector.y * width / 5.0F + wallEnd.y);
                        }
                    }

                    PointF startPoint = new PointF(result1.asymptotePoint1.x, result1.asymptotePoint1.y);
                    PointF endPoint = new PointF(result1.asymptotePoint2.x, result1.asymptotePoint2.y);

                    Vector2D scaleVector = new Vector2D(endPoint.x - startPoint.x, endPoint.y - startPoint.y).scaled(1.2F);
                    PointF extendedEndPoint = new PointF(scaleVector.x + startPoint.x, scaleVector.y + startPoint.y);
                    PointF rePoint = new PointF(0.0F, 0.0F);
                    WallModel controlWall = new WallModel();

                    for (WallModel wm : walls) {
                        rePoint = GeometryUtils.getIntersection(new PointF(wm.startCorner.x, wm.startCorner.y), new PointF(wm.endCorner.x, wm.endCorner.y), startPoint, extendedEndPoint);

                        if (!rePoint.equals(0.0F, 0.0F)) {
                            controlWall = wm;
                            break;
                        }
                    }

                    // no wall hit: retry with a ray shifted towards the nearer box point
                    if (rePoint.equals(0.0F, 0.0F)) {
                        PointF resetEndPoint, resetStartPoint;
                        if (GeometryUtils.distance(resultPoints[0], startPoint) > GeometryUtils.distance(resultPoints[1], startPoint)) {
                            Vector2D shiftVector = new Vector2D(startPoint.x - resultPoints[1].x, startPoint.y - resultPoints[1].y);
                            scaleVector = shiftVector.negated(shiftVector);
                            resetEndPoint = new PointF(resultPoints[1].x + scaleVector.x, resultPoints[1].y + scaleVector.y);
                            scaleVector = scaleVector.scaled(2.0F);
                            resetStartPoint = new PointF(endPoint.x + scaleVector.x, scaleVector.y + endPoint.y);
                        } else {
                            Vector2D shiftVector = new Vector2D(startPoint.x - resultPoints[0].x, startPoint.y - resultPoints[0].y);
                            scaleVector = shiftVector.negated(shiftVector);
                            resetEndPoint = new PointF(resultPoints[0].x + scaleVector.x, resultPoints[0].y + scaleVector.y);
                            scaleVector = scaleVector.scaled(2.0F);
                            resetStartPoint = new PointF(endPoint.x + scaleVector.x, scaleVector.y + endPoint.y);
                        }

                        scaleVector = new Vector2D(resetStartPoint.x - resetEndPoint.x, resetStartPoint.y - resetEndPoint.y).scaled(1.2F);
                        resetStartPoint = new PointF(scaleVector.x + resetEndPoint.x, scaleVector.y + resetEndPoint.y);
                        for (WallModel wm : walls) {
                            if (!GeometryUtils.getIntersection(new PointF(wm.startCorner.x, wm.startCorner.y), new PointF(wm.endCorner.x, wm.endCorner.y), resetEndPoint, resetStartPoint).equals(0.0F, 0.0F)) {
                                controlWall = wm;
                                break;
                            }
                        }
                    }

                    result1.scaleReferWall = controlWall;
                    result1.points.clear();
                    result1.points.add(resultPoints[0]);
                    result1.points.add(resultPoints[1]);
                    result1.points.add(resultPoints[2]);
                    result1.points.add(resultPoints[3]);
                    //指定结果矩形的属性
                    result1.referWall1 = ret;
                    result1.name = IdGenerator.generate();

                    float pointX = (result1.points.get(3).x + result1.points.get(2).x) / 2.0F;
                    float pointY = (result1.points.get(3).y + result1.points.get(2).y) / 2.0F;
                    result1.roomName = (String) isInRoomWithPoint(new PointF(pointX, pointY), refResult).get("roomName");

                    result.put("flag", "1");
                    result.put("wall", ret);
                    result.put("boxModel", result1);
                    return result;
                }
                result.put("flag", "0");
                getWinFlueBoxPoints(result1, origin, length, width / 2.0F);
                result.put("boxModel", result1);
            } else {
                result.put("flag", "0");
                getWinFlueBoxPoints(result1, origin, length, width / 2.0F);
                result.put("boxModel", result1);
            }
        }
        return result;
    }


    private Map drawWindFlue(WallModel temp, BoxModel result1) {
        Map result = new HashMap();
        float length = CommonUtils.doubleDimension(result1.length * 0.05F, mContext);
        float width = CommonUtils.doubleDimension(result1.width * 0.05F, mContext);
        if ("裸管道圆柱".contains(result1.boxName)) {
            width = CommonUtils.doubleDimension(result1.diameter * 0.05F, mContext);
            length = width;
        }
        float step_distance = CommonUtils.doubleDimension(result1.step * 0.05F, mContext);

        if (result1.droopPoint == null || result1.droopPoint.equals(0.0F, 0.0F)) {
            RoomModel refReturn;
            refReturn = getRoomByName(result1.roomName);

            PointF resultPoints[] = new PointF[4];

            PointF tempPoint1, tempPoint2;

            tempPoint1 = new PointF(temp.startCorner.x, temp.startCorner.y);
            tempPoint2 = new PointF(temp.endCorner.x, temp.endCorner.y);

            if (width + step_distance > GeometryUtils.distance(tempPoint1, tempPoint2)) {
                result.put("flag", "0");
            } else {
                PointF stepPoint, farPoint;
                if (GeometryUtils.distance(result1.asymptotePoint2, tempPoint1) < GeometryUtils.distance(result1.asymptotePoint2, tempPoint2)) {
                    Vector2D scaleVector = new Vector2D(tempPoint2.x - tempPoint1.x, tempPoint2.y - tempPoint1.y).normalized().scaled(step_distance);
                    stepPoint = new PointF(tempPoint1.x + scaleVector.x, scaleVector.y + tempPoint1.y);

                    scaleVector = new Vector2D(tempPoint2.x - tempPoint1.x, tempPoint2.y - tempPoint1.y).normalized().scaled(length + step_distance);
                    farPoint = new PointF(tempPoint1.x + scaleVector.x, scaleVector.y + tempPoint1.y);
                } else {
                    Vector2D scaleVector = new Vector2D(tempPoint1.x - tempPoint2.x, tempPoint1.y - tempPoint2.y).normalized().scaled(step_distance);
                    stepPoint = new PointF(tempPoint2.x + scaleVector.x, scaleVector.y + tempPoint2.y);

                    scaleVector = new Vector2D(tempPoint1.x - tempPoint2.x, tempPoint1.y - tempPoint2.y).normalized().scaled(length + step_distance);
                    farPoint = new PointF(tempPoint2.x + scaleVector.x, scaleVector.y + tempPoint2.y);
                }

                resultPoints[0] = stepPoint;
                resultPoints[1] = farPoint;
                PointF destPoint = new PointF((stepPoint.x + farPoint.x) / 2.0F, (stepPoint.y + farPoint.y) / 2.0F);

                Vector2D lineVector = new Vector2D(farPoint.x - stepPoint.x, farPoint.y - stepPoint.y);
                Vector2D perpVecter = lineVector.negated(lineVector).rotated(90.0F).normalized();
                PointF destPoint2 = new PointF(perpVecter.x * width / 2.0F + destPoint.x, destPoint.y + perpVecter.y * width / 2.0F);
                int dot;

                if (!isInRoomWithPoint(destPoint2, refReturn)) {
                    dot = 1;
                } else {
                    dot = -1;
                }

                lineVector = new Vector2D(stepPoint.x - farPoint.x, stepPoint.y - farPoint.y).normalized();
                lineVector = lineVector.rotatedBack(dot * 90).scaled(width);
                resultPoints[2] = new PointF(farPoint.x + lineVector.x, lineVector.y + farPoint.y);

                lineVector = new Vector2D(farPoint.x - stepPoint.x, farPoint.y - stepPoint.y).normalized();
                lineVector = lineVector.rotated(dot * 90).scaled(width);
                resultPoints[3] = new PointF(stepPoint.x + lineVector.x, lineVector.y + stepPoint.y);

                lineVector = new Vector2D(result1.asymptotePoint1.x - result1.asymptotePoint2.x, result1.asymptotePoint1.y - result1.asymptotePoint2.y);

                float asymptoteLength = GeometryUtils.distance(resultPoints[0], result1.asymptotePoint2);
                lineVector = lineVector.normalized().scaled(asymptoteLength);
                result1.asymptotePoint1 = new PointF(lineVector.x + result1.asymptotePoint2.x, lineVector.y + result1.asymptotePoint2.y);


                result1.points.clear();
                result1.points.add(resultPoints[0]);
                result1.points.add(resultPoints[1]);
                result1.points.add(resultPoints[2]);
                result1.points.add(resultPoints[3]);

                PointF middlePoint1 = new PointF((resultPoints[1].x + resultPoints[0].x) / 2.0F, (resultPoints[1].y + resultPoints[0].y) / 2.0F);
                PointF middlePoint2 = new PointF((resultPoints[2].x + resultPoints[3].x) / 2.0F, (resultPoints[2].y + resultPoints[3].y) / 2.0F);
                result1.circleCentre = new PointF((middlePoint1.x + middlePoint2.x) / 2.0F, (middlePoint1.y + middlePoint2.y) / 2.0F);

                result1.name = IdGenerator.generate();

                result1.referWall1 = temp;

                result.put("flag", "2");
                result.put("boxModel", result1);

                if (temp.startCorner.type == 3 && temp.endCorner.type == 3)
                    result.put("flag", "1");

                result1.height = temp.height;
            }

        } else {
            result = drawPillar(temp, result1);
        }

        return result;
    }

}
