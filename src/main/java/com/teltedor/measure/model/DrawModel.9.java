package com.teltedor.measure.model;

import android.content.Context;

import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.util.Logger;
import com.teltedor.measure.geometry.GeometryUtils;
import com.teltedor.measure.geometry.Vector2D;
import com.teltedor.measure.crypto.IdGenerator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class DrawModel implements Serializable {

    private static Context mContext = FWApplication.getInstance();

    private ArrayList<WallModel> walls;

    
    private HashMap drawStraightWindow(WallModel wall, OpeningModel openModel) {
        HashMap result = new HashMap();
        float doubleStraightWidth = openModel.width * 0.05f;
        float doubleStraightLeftStep = openModel.step * 0.05f;
        float doubleStraightHeight = openModel.height;
        float doubleStraightOffGroundHeight = openModel.offGroundHeight;

        float doubleStraightWidth2px = CommonUtils.doubleDimension(doubleStraightWidth, FWApplication.getInstance());
        float doubleStraightLeftStep2px = CommonUtils.doubleDimension(doubleStraightLeftStep, FWApplication.getInstance());
        float thickness2px = CommonUtils.doubleDimension(8, FWApplication.getInstance());

        PointF[] points = new PointF[6];
        PointF tempWallPoint1 = new PointF(wall.startCorner.x, wall.startCorner.y);
        PointF tempWallPoint2 = new PointF(wall.endCorner.x, wall.endCorner.y);

        if(doubleStraightWidth2px < 10) {
            result.put("flag", "0");
        } else if ((doubleStraightHeight + doubleStraightOffGroundHeight)>wall.height) {
            result.put("flag", "0");
        } else if((doubleStraightWidth2px + doubleStraightLeftStep2px) > GeometryUtils.distance(tempWallPoint1, tempWallPoint2)){
            result.put("flag", "0");
        } else {
            if (GeometryUtils.distance(openModel.asymptotePoint2, tempWallPoint1) < GeometryUtils.distance(openModel.asymptotePoint2, tempWallPoint2)) {
                Vector2D vector2D1 = new Vector2D(tempWallPoint2.x - tempWallPoint1.x, tempWallPoint2.y - tempWallPoint1.y);
                Vector2D tempVector = vector2D1.unitOf(vector2D1);
                tempVector = tempVector.scaled(doubleStraightLeftStep2px);
                PointF door_point2 = new PointF(tempVector.x + tempWallPoint1.x, tempVector.y + tempWallPoint1.y);

                tempVector = vector2D1.unitOf(vector2D1);
                tempVector = tempVector.scaled(doubleStraightLeftStep2px + doubleStraightWidth2px);
                PointF door_point3 = new PointF(tempVector.x + tempWallPoint1.x, tempVector.y + tempWallPoint1.y);

                if (GeometryUtils.isPointOnSegment(tempWallPoint1,tempWallPoint2,door_point2) && GeometryUtils.isPointOnSegment(tempWallPoint1,tempWallPoint2,door_point3)) {
                    Vector2D v1 = new Vector2D(door_point3.x - door_point2.x, door_point3.y - door_point2.y).rotated(90).normalized().scaled(thickness2px / 2);
                    PointF door_point4 = new PointF(v1.x + door_point2.x, v1.y + door_point2.y);
                    v1 = v1.negated(v1);
                    PointF door_point5 = new PointF(v1.x + door_point2.x, v1.y + door_point2.y);

                    v1 = new Vector2D(door_point2.x - door_point3.x, door_point2.y - door_point3.y).rotated(90).normalized().scaled(thickness2px / 2);
                    PointF door_point6 = new PointF(v1.x + door_point3.x, v1.y + door_point3.y);
                    v1 = v1.negated(v1);
                    PointF door_point7 = new PointF(v1.x + door_point3.x, v1.y + door_point3.y);

                    points[0] = door_point2;
                    points[1] = door_point3;
                    points[2] = door_point6;
                    points[3] = door_point5;
                    points[4] = door_point7;
                    points[5] = door_point4;

                } else {
                    result.put("flag", "0");
                    return result;
                }

            } else {
                Vector2D vector2D1 = new Vector2D(tempWallPoint1.x - tempWallPoint2.x, tempWallPoint1.y - tempWallPoint2.y);
                Vector2D tempVector = vector2D1.unitOf(vector2D1);
                tempVector = tempVector.scaled(doubleStraightLeftStep2px);
                PointF door_point2 = new PointF(tempVector.x + tempWallPoint2.x, tempVector.y + tempWallPoint2.y);

                tempVector = vector2D1.unitOf(vector2D1);
                tempVector = tempVector.scaled(doubleStraightLeftStep2px + doubleStraightWidth2px);
                PointF door_point3 = new PointF(tempVector.x + tempWallPoint2.x, tempVector.y + tempWallPoint2.y);

                if (GeometryUtils.isPointOnSegment(tempWallPoint1,tempWallPoint2,door_point2) && GeometryUtils.isPointOnSegment(tempWallPoint1,tempWallPoint2,door_point3)) {
                    Vector2D v1 = new Vector2D(door_point3.x - door_point2.x, door_point3.y - door_point2.y).rotated(90).normalized().scaled(thickness2px / 2);
                    PointF door_point4 = new PointF(v1.x + door_point2.x, v1.y + door_point2.y);
                    v1 = v1.negated(v1);
                    PointF door_point5 = new PointF(v1.x + door_point2.x, v1.y + door_point2.y);

                    v1 = new Vector2D(door_point2.x - door_point3.x, door_point2.y - door_point3.y).rotated(90).normalized().scaled(thickness2px / 2);
                    PointF door_point6 = new PointF(v1.x + door_point3.x, v1.y + door_point3.y);
                    v1 = v1.negated(v1);
                    PointF door_point7 = new PointF(v1.x + door_point3.x, v1.y + door_point3.y);

                    points[0] = door_point2;
                    points[1] = door_point3;
                    points[2] = door_point6;
                    points[3] = door_point5;
                    points[4] = door_point7;
                    points[5] = door_point4;
                } else {
                    result.put("flag", "0");
                    return result;
                }
            }

            //扩展渐近线
            Vector2D vector2D1 = new Vector2D(openModel.asymptotePoint1.x - openModel.asymptotePoint2.x, openModel.asymptotePoint1.y - openModel.asymptotePoint2.y);
            float lineLength = GeometryUtils.distance(points[0], openModel.asymptotePoint2);
            Vector2D tempVector = vector2D1.normalized().scaled(lineLength);
            PointF tempPoint = new PointF(tempVector.x + openModel.asymptotePoint2.x, tempVector.y + openModel.asymptotePoint2.y);
            openModel.asymptotePoint1 = tempPoint;

            openModel.points.clear();
            for (int i = 0; i < 6; i++) {
                openModel.points.add(points[i]);
            }

            result.put("flag", "2");
            result.put("openModel", openModel);

            if (wall.startCorner.type == 3) {
                if (wall.endCorner.type == 3) {
                    result.put("flag", "1");
                }
            }

            
            PointF templetPoint1 = points[0];
            PointF templetPoint2 = points[1];

            ArrayList<OpeningModel> tempOpeningModelArray = getOpeningsWithWallName(wall.name);
            if (tempOpeningModelArray != null && tempOpeningModelArray.size() != 0) {
                for (int m = 0; m < tempOpeningModelArray.size(); m++) {
                    OpeningModel openingModel = tempOpeningModelArray.get(m);
                    if (openingModel.openingType == 1003||openingModel.openingType == 1005) {
                        if (GeometryUtils.isPointOnSegment(tempWallPoint1,tempWallPoint2,openingModel.points.get(0))) {
                            PointF tempPoint1 = openingModel.points.get(0);
                            PointF tempPoint2 = openingModel.points.get(1);

                            if (GeometryUtils.isPointOnSegment(templetPoint1,templetPoint2,tempPoint1) || GeometryUtils.isPointOnSegment(templetPoint1, templetPoint2, tempPoint2) || GeometryUtils.isPointOnSegment(tempPoint1, tempPoint2, templetPoint1) || GeometryUtils.isPointOnSegment(tempPoint1, tempPoint2, templetPoint2)) {
                                result.put("flag", "1");
                            }

                        } else {
                            PointF tempPoint1 = openingModel.points.get(5);
                            PointF tempPoint2 = openingModel.points.get(4);
                            if (GeometryUtils.isPointOnSegment(templetPoint1,templetPoint2,tempPoint1) || GeometryUtils.isPointOnSegment(templetPoint1, templetPoint2, tempPoint2) || GeometryUtils.isPointOnSegment(tempPoint1, tempPoint2, templetPoint1) || GeometryUtils.isPointOnSegment(tempPoint1, tempPoint2, templetPoint2)) {
                                result.put("flag", "1");
                            }
                        }
                    }

                    PointF tempPoint1 = openingModel.points.get(0);
                    PointF tempPoint2 = openingModel.points.get(1);


                    if (GeometryUtils.isPointOnSegment(tempPoint1, tempPoint2, templetPoint1) || GeometryUtils.isPointOnSegment(tempPoint1, tempPoint2, templetPoint2)) {
                        result.put("flag", "1");
                    }
                }
            }

            openModel.wallName = wall.name;
            openModel.name = IdGenerator.nextId();
            openModel.startCorner.x = points[0].x;
            openModel.startCorner.y = points[0].y;

            openModel.endCorner.x = points[1].x;
            openModel.endCorner.y = points[1].y;

            openModel.x = (openModel.startCorner.x + openModel.endCorner.x) / 2;
            openModel.y = (openModel.startCorner.y + openModel.endCorner.y) / 2;


            if (openingIsConflictWithBox(openModel)) {
                result.put("flag", "1");
            }

            openModel.openingName = "直窗";
        }
        return result;

    }

    
    public HashMap getFlutterWindow(PointF basePoint1,int openingType) {
        float flutterWindowWidth = CommonUtils.doubleDimension(50.0f, mContext);
        float flutterWindowHeight = CommonUtils.doubleDimension(22.5f, mContext);
        float flutterWindowThick = CommonUtils.doubleDimension(7.5f, mContext);
        float flutterWindowInnerHeight = CommonUtils.doubleDimension(5.0f, mContext);
        HashMap result = new HashMap();

        basePoint1.x -= 20;
        basePoint1.y -= 20;
        PointF actionPoint = basePoint1;
        OpeningModel flutterWindow = new OpeningModel(openingType);
        WallModel selectedWall = getSelectedWallBydistance(actionPoint, 30, walls, false);

        ArrayList<RoomModel> rooms = new ArrayList<>();
        if (selectedWall != null) {
            if (selectedWall.isArcwall != 1) {
                rooms = getRoomsWithWall(selectedWall);
            }
        }

        if (selectedWall == null || rooms==null ||rooms.size()<=0) {
            flutterWindow.points.clear();
            flutterWindow.centerPoint = actionPoint;

            PointF point1 = new PointF(actionPoint.x - flutterWindowWidth / 2,actionPoint.y);
            flutterWindow.points.add(point1);

            point1 = new PointF(actionPoint.x + flutterWindowWidth / 2,actionPoint.y);
            flutterWindow.points.add(point1);

            point1 = new PointF(actionPoint.x + flutterWindowThick-flutterWindowWidth / 2,actionPoint.y);
            flutterWindow.points.add(point1);

            point1 = new PointF(actionPoint.x - flutterWindowThick+flutterWindowWidth / 2,actionPoint.y);
            flutterWindow.points.add(point1);

            point1 = new PointF(actionPoint.x - flutterWindowWidth / 2,actionPoint.y-flutterWindowHeight);
            flutterWindow.points.add(point1);

            point1 = new PointF(actionPoint.x + flutterWindowWidth / 2,actionPoint.y-flutterWindowHeight);
            flutterWindow.points.add(point1);

            point1 = new PointF(actionPoint.x + flutterWindowThick-flutterWindowWidth / 2,actionPoint.y-(flutterWindowHeight-flutterWindowInnerHeight));
            flutterWindow.points.add(point1);

            point1 = new PointF(actionPoint.x - flutterWindowThick+flutterWindowWidth / 2,actionPoint.y-(flutterWindowHeight-flutterWindowInnerHeight));
            flutterWindow.points.add(point1);

            result.put("flag", "0");
            result.put("openModel", flutterWindow);
        } else {
            PointF[] points = new PointF[8];

            PointF wallPoint1 = new PointF(selectedWall.startCorner.x,selectedWall.startCorner.y);
            PointF wallPoint2 = new PointF(selectedWall.endCorner.x,selectedWall.endCorner.y);

            Logger.log("tempWall","startWallPoint = "+wallPoint1.toString()+"endWallPoint = "+wallPoint2.toString());

            PointF resultPoint = GeometryUtils.projectOntoLine(actionPoint, wallPoint1, wallPoint2);
            if (resultPoint.equals(0,0)) {
                flutterWindow.points.clear();
                flutterWindow.centerPoint = actionPoint;

                PointF point1 = new PointF(actionPoint.x - flutterWindowWidth / 2,actionPoint.y);
                flutterWindow.points.add(point1);

                point1 = new PointF(actionPoint.x + flutterWindowWidth / 2,actionPoint.y);
                flutterWindow.points.add(point1);

                point1 = new PointF(actionPoint.x + flutterWindowThick-flutterWindowWidth / 2,actionPoint.y);
                flutterWindow.points.add(point1);

                point1 = new PointF(actionPoint.x - flutterWindowThick+flutterWindowWidth / 2,actionPoint.y);
                flutterWindow.points.add(point1);

                point1 = new PointF(actionPoint.x - flutterWindowWidth / 2,actionPoint.y-flutterWindowHeight);
                flutterWindow.points.add(point1);

                point1 = new PointF(actionPoint.x + flutterWindowWidth / 2,actionPoint.y-flutterWindowHeight);
                flutterWindow.points.add(point1);

                point1 = new PointF(actionPoint.x + flutterWindowThick-flutterWindowWidth / 2,actionPoint.y-(flutterWindowHeight-flutterWindowInnerHeight));
                flutterWindow.points.add(point1);

                point1 = new PointF(actionPoint.x - flutterWindowThick+flutterWindowWidth / 2,actionPoint.y-(flutterWindowHeight-flutterWindowInnerHeight));
                flutterWindow.points.add(point1);

                result.put("flag", "0");
                result.put("openModel", flutterWindow);
            } else {
                float wallLength = GeometryUtils.distance(wallPoint1,wallPoint2);

                if (flutterWindowWidth > wallLength * 0.8) {
                    flutterWindowWidth = (float) (wallLength * 0.8);
                }

                PointF point0 = new PointF(0, 0);
                PointF point1 = new PointF(0, 0);
                boolean outOfScope = true;

                if (GeometryUtils.distance(wallPoint1,resultPoint) < flutterWindowWidth / 2) {
                    Vector2D vector2D1 = new Vector2D(wallPoint2.x- wallPoint1.x, wallPoint2.y-wallPoint1.y);
                    Vector2D vector2D2 = vector2D1.normalized();
                    Vector2D resultVector = vector2D2.scaled(flutterWindowWidth);

                    point1 = new PointF(wallPoint1.x + resultVector.x, wallPoint1.y + resultVector.y);
                    point0 = wallPoint1;
                    outOfScope = false;
                }

                if (GeometryUtils.distance(wallPoint2, resultPoint) < flutterWindowWidth / 2) {
                    Vector2D vector2D1 = new Vector2D(wallPoint1.x- wallPoint2.x,wallPoint1.y-wallPoint2.y);
                    Vector2D vector2D2 = vector2D1.normalized();
                    Vector2D resultVector = vector2D2.scaled(flutterWindowWidth);

                    point0 = new PointF(wallPoint2.x + resultVector.x, wallPoint2.y + resultVector.y);
                    point1 = wallPoint2;
                    outOfScope = false;
                }

                if (outOfScope) {
                    Vector2D vector2D1 = new Vector2D(wallPoint1.x-resultPoint.x,wallPoint1.y-resultPoint.y);
                    Vector2D vector2D2 = vector2D1.normalized();
                    Vector2D resultVector = vector2D2.scaled(flutterWindowWidth/2);

                    point0 = new PointF(resultPoint.x + resultVector.x, resultPoint.y + resultVector.y);

                    vector2D1 = new Vector2D(wallPoint2.x-resultPoint.x,wallPoint2.y-resultPoint.y);
                    vector2D2 = vector2D1.normalized();
                    resultVector = vector2D2.scaled(flutterWindowWidth/2);

                    point1 = new PointF(resultPoint.x + resultVector.x, resultPoint.y + resultVector.y);
                }


                points[0] = point0;
                points[1] = point1;

                PointF tempPoint = new PointF((point0.x + point1.x) / 2, (point0.y + point1.y) / 2);

                float distance1 = GeometryUtils.distance(tempPoint, wallPoint1);
                float distance2 = GeometryUtils.distance(tempPoint , wallPoint2);


                Vector2D vector2D1 = new Vector2D(point1.x - point0.x, point1.y- point0.y);
                Vector2D vector2D2 = vector2D1.negated(vector2D1);
                Vector2D normalVector = vector2D2.rotatedBack(90).normalized();

                PointF basePoint = new PointF(tempPoint.x + normalVector.x * flutterWindowHeight, tempPoint.y + normalVector.y * flutterWindowHeight);
                Logger.log("basePoint", basePoint.toString());

                PointF wallPoint = basePoint;
                Logger.log("basePoint", basePoint.toString());
                int m = 1;


                if (rooms.size() != 2) {

                    HashMap hashMap = isInRoomWithPoint(wallPoint, rooms);
                    Object resultFlag = hashMap.get("type");
                    if ("0".equals(resultFlag)) {
                        m = -1;
                    } else {
                        m = 1;
                    }

                    Vector2D vector2D5 = vector2D1.normalized();

                    PointF point2 = new PointF(point0.x + vector2D5.x * flutterWindowThick, point0.y + vector2D5.y * flutterWindowThick);
                    points[2] = point2;

                    Vector2D vector2D3 = vector2D2.normalized();

                    PointF point3 = new PointF(point1.x + vector2D3.x * flutterWindowThick, point1.y + vector2D3.y * flutterWindowThick);
                    points[3] = point3;

                    Vector2D vector2D4 = vector2D1.rotatedBack(m * 90);
                    vector2D4 = vector2D4.normalized();

                    PointF point4 = new PointF(point0.x + vector2D4.x * flutterWindowHeight, point0.y + vector2D4.y * flutterWindowHeight);
                    points[4] = point4;

                    vector2D4 = vector2D3.rotated(m * 90);
                    vector2D4 = vector2D4.normalized();

                    PointF point5 = new PointF(point1.x + vector2D4.x * flutterWindowHeight, point1.y + vector2D4.y * flutterWindowHeight);
                    points[5] = point5;

                    vector2D3.rotated(m * 90).normalized();

                    Vector2D innerVector = new Vector2D(point3.x - point2.x,  point3.y - point2.y);
                    Vector2D innerVectorReversed = innerVector.negated(innerVector);

                    Vector2D vector2D6 = innerVector.rotatedBack(m * 90);
                    vector2D6 = vector2D6.normalized();

                    PointF point6 = new PointF(point2.x + vector2D6.x * (flutterWindowHeight - flutterWindowInnerHeight), point2.y + vector2D6.y * (flutterWindowHeight - flutterWindowInnerHeight));
                    points[6] = point6;

                    vector2D6 = innerVectorReversed.rotated(m * 90);
                    vector2D6 = vector2D6.normalized();

                    PointF point7 = new PointF(point3.x + vector2D6.x * (flutterWindowHeight - flutterWindowInnerHeight), point3.y + vector2D6.y * (flutterWindowHeight - flutterWindowInnerHeight));
                    points[7] = point7;

                    if (distance1 > distance2) {
                        Vector2D offsetVector = vector2D3.rotated(m * 90);
                        offsetVector = offsetVector.normalized();

                        PointF asymptotePoint11 = new PointF(point1.x + -offsetVector.x * flutterWindowHeight / 5, point1.y + -offsetVector.y * flutterWindowHeight / 5);
                        flutterWindow.asymptotePoint1 = asymptotePoint11;

                        PointF asymptotePoint21 = new PointF(wallPoint2.x + -offsetVector.x * flutterWindowHeight / 5, wallPoint2.y + -offsetVector.y * flutterWindowHeight / 5);
                        flutterWindow.asymptotePoint2 = asymptotePoint21;

                        if (flutterWindow.asymptotePoint1.equals(flutterWindow.asymptotePoint2)) {
                            offsetVector = vector2D1.rotatedBack(m * 90);
                            offsetVector = offsetVector.normalized();

                            asymptotePoint11 = new PointF(point0.x + -offsetVector.x * flutterWindowHeight / 5, point0.y + -offsetVector.y * flutterWindowHeight / 5);
                            flutterWindow.asymptotePoint1 = asymptotePoint11;

                            asymptotePoint21 = new PointF(wallPoint1.x + -offsetVector.x * flutterWindowHeight / 5, wallPoint1.y + -offsetVector.y * flutterWindowHeight / 5);
                            flutterWindow.asymptotePoint2 = asymptotePoint21;
                        }

                    } else {
                        Vector2D offsetVector = vector2D3.rotated(m * 90);
                        offsetVector = offsetVector.normalized();

                        PointF asymptotePoint11 = new PointF(point0.x + -offsetVector.x * flutterWindowHeight / 5, point0.y + -offsetVector.y * flutterWindowHeight / 5);
                        flutterWindow.asymptotePoint1 = asymptotePoint11;

                        PointF asymptotePoint21 = new PointF(wallPoint1.x + -offsetVector.x * flutterWindowHeight / 5, wallPoint1.y + -offsetVector.y * flutterWindowHeight / 5);
                        flutterWindow.asymptotePoint2 = asymptotePoint21;

                        if (flutterWindow.asymptotePoint1.equals(flutterWindow.asymptotePoint2)) {
                            offsetVector = vector2D1.rotatedBack(m * 90);
                            offsetVector = offsetVector.normalized();

                            asymptotePoint11 = new PointF(point1.x + -offsetVector.x * flutterWindowHeight / 5, point1.y + -offsetVector.y * flutterWindowHeight / 5);
                            flutterWindow.asymptotePoint1 = asymptotePoint11;

                            asymptotePoint21 = new PointF(wallPoint2.x + -offsetVector.x * flutterWindowHeight / 5, wallPoint2.y + -offsetVector.y * flutterWindowHeight / 5);
                            flutterWindow.asymptotePoint2 = asymptotePoint21;
                        }
                    }

                    PointF asymptotePoint1 = new PointF(flutterWindow.asymptotePoint1.x, flutterWindow.asymptotePoint1.y);
                    PointF asymptotePoint2 = new PointF(flutterWindow.asymptotePoint2.x, flutterWindow.asymptotePoint2.y);

                    vector2D1 = new Vector2D(asymptotePoint2.x - asymptotePoint1.x, asymptotePoint2.y - asymptotePoint1.y);
                    vector2D1 = vector2D1.scaled(1.2f);

                    PointF jointPoint = new PointF(vector2D1.x + asymptotePoint1.x, vector2D1.y + asymptotePoint1.y);
                    PointF resultPoint2 = new PointF(0,0);
                    // the wall crossed by the extended asymptote becomes the scale reference; an empty wall if none is hit
                    WallModel referWall = new WallModel();

                    for (WallModel tempWall : walls) {
                        PointF startPoint = new PointF(tempWall.startCorner.x,tempWall.startCorner.y);
                        PointF endPoint = new PointF(tempWall.endCorner.x,tempWall.endCorner.y);
                        resultPoint2 = GeometryUtils.lineIntersection(startPoint, endPoint, asymptotePoint1, jointPoint);
                        if (!resultPoint2.equals(0, 0)) {
                            referWall = tempWall;
                            break;
                        }
                    }


                    if (resultPoint2.equals(0, 0)) {
                        if (GeometryUtils.distance(points[0],asymptotePoint1) > GeometryUtils.distance(points[1],asymptotePoint1)) {
                            Vector2D tempVector2D = new Vector2D(asymptotePoint1.x-points[1].x, asymptotePoint1.y- points[1].y);
                            vector2D1 = tempVector2D.negated(tempVector2D);
                            vector2D2 = vector2D1.scaled(2);
                            asymptotePoint1 = new PointF(points[1].x + vector2D1.x, points[1].y + vector2D1.y);
                            asymptotePoint2 = new PointF(asymptotePoint2.x + vector2D2.x, asymptotePoint2.y + vector2D2.y);
                        } else {
                            Vector2D tempVector2D = new Vector2D(asymptotePoint1.x-points[0].x,  asymptotePoint1.y - points[0].y);
                            vector2D1 = tempVector2D.negated(tempVector2D);
                            vector2D2 = vector2D1.scaled(2);
                            asymptotePoint1 = new PointF(points[0].x + vector2D1.x, points[0].y + vector2D1.y);
                            asymptotePoint2 = new PointF(asymptotePoint2.x + vector2D2.x, asymptotePoint2.y + vector2D2.y);
                        }


                        vector2D1 = new Vector2D(asymptotePoint2.x-asymptotePoint1.x,asymptotePoint2.y-asymptotePoint1.y).scaled(1.2f);

                        jointPoint = new PointF(vector2D1.x + asymptotePoint1.x, vector2D1.y + asymptotePoint1.y);

                        for (WallModel tempWall : walls) {
                            PointF startPoint = new PointF(tempWall.startCorner.x,tempWall.startCorner.y);
                            PointF endPoint = new PointF(tempWall.endCorner.x,tempWall.endCorner.y);

                            resultPoint2 = GeometryUtils.lineIntersection(startPoint, endPoint, asymptotePoint1, jointPoint);
                            if (!resultPoint2.equals(0, 0)) {
                                referWall = tempWall;
                                break;
                            }
                        }

                    }

                    flutterWindow.scaleReferWall = referWall;

                    for (int j = 0; j < 8; j++) {
                        flutterWindow.points.add(points[j]);
                    }
                    flutterWindow.wallName = selectedWall.name;
                    flutterWindow.name = IdGenerator.nextId();
                    
                    tempPoint = new PointF((points[0].x + points[3].x) / 2,(points[0].y + points[3].y) / 2);
                    flutterWindow.centerPoint = tempPoint;

                    result.put("flag", "1");
                    result.put("wall", selectedWall);
                    result.put("openModel", flutterWindow);
                } else {
                    result.put("flag", "2");
                }
            }
        }
        return result;
    }

}
