package com.teltedor.measure.model;

import android.content.Context;

import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.utils.common.DisplayUtil;
import com.teltedor.measure.utils.geometry.GeometryUtil;
import com.teltedor.measure.utils.geometry.Vector2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class DrawModel implements Serializable {
    private static Context mContext = FWApplication.getAppContext();
    private ArrayList<RoomModel> rooms;

    private HashMap getBeam(PointF point, int boxType) {
        HashMap result = new HashMap();
        float beamThickness = DisplayUtil.dpToPx(20.0f, mContext);
        float beamLength = DisplayUtil.dpToPx(95.0f, mContext);
        BoxModel boxModel = new BoxModel(boxType);
        HashMap roomInfo = isInRoomWithPoint(point, rooms);
        if ("0".equals(roomInfo.get("type"))) {
            // Outside every room: a free box centred on the point
            boxModel.points.add(new PointF(point.x - (beamLength / 2.0f), point.y + (beamThickness / 2.0f)));
            boxModel.points.add(new PointF(point.x - (beamLength / 2.0f), point.y - (beamThickness / 2.0f)));
            boxModel.points.add(new PointF(point.x + (beamLength / 2.0f), point.y - (beamThickness / 2.0f)));
            boxModel.points.add(new PointF(point.x + (beamLength / 2.0f), point.y + (beamThickness / 2.0f)));
            result.put("flag", "0");
            result.put("boxModel", boxModel);
        } else {
            String roomName = (String) roomInfo.get("roomName");
            RoomModel roomModel = (RoomModel) roomInfo.get("room");
            boxModel.roomName = roomName;
            ArrayList<WallModel> walls = roomModel.realityWalls;
            WallModel nearestWall = getMinWallModelWithPoint(point, walls);
            boxModel.referWall1 = nearestWall;
            PointF wallStart = new PointF(nearestWall.startCorner.x, nearestWall.startCorner.y);
            PointF wallEnd = new PointF(nearestWall.endCorner.x, nearestWall.endCorner.y);
            PointF footPoint = GeometryUtil.getFootPoint(point, wallStart, wallEnd);
            if (footPoint.equals(0.0f, 0.0f)) {
                result.put("flag", "2");
            } else {
                // Keep the beam at least half its thickness away from the wall ends
                if (GeometryUtil.distance(footPoint, wallStart) < beamThickness / 2.0f) {
                    Vector2 direction = new Vector2(footPoint.x - wallStart.x, footPoint.y - wallStart.y).normalize();
                    footPoint = new PointF(wallStart.x + ((direction.x * beamThickness) / 2.0f), wallStart.y + ((direction.y * beamThickness) / 2.0f));
                }
                if (GeometryUtil.distance(footPoint, wallEnd) < beamThickness / 2.0f) {
                    Vector2 direction = new Vector2(footPoint.x - wallEnd.x, footPoint.y - wallEnd.y).normalize();
                    footPoint = new PointF(wallEnd.x + ((direction.x * beamThickness) / 2.0f), wallEnd.y + ((direction.y * beamThickness) / 2.0f));
                }
                PointF[] corners = new PointF[4];
                Vector2 toStart = new Vector2(wallStart.x - footPoint.x, wallStart.y - footPoint.y).normalize();
                PointF startSide = new PointF(footPoint.x + ((toStart.x * beamThickness) / 2.0f), footPoint.y + ((toStart.y * beamThickness) / 2.0f));
                corners[0] = new PointF(startSide.x, startSide.y);
                Vector2 toEnd = new Vector2(wallEnd.x - footPoint.x, wallEnd.y - footPoint.y).normalize();
                PointF endSide = new PointF(footPoint.x + ((toEnd.x * beamThickness) / 2.0f), footPoint.y + ((toEnd.y * beamThickness) / 2.0f));
                corners[1] = new PointF(endSide.x, endSide.y);
                Vector2 side = new Vector2(startSide.x - endSide.x, startSide.y - endSide.y);
                Vector2 reversedSide = side.reverse(side);
                // Cast rays across the room from both sides to find the opposite wall
                Vector2 endNormal = side.rotate(90.0f).normalize();
                HashMap endIntersection = getIntersectPointWithPoint(endSide, new PointF(endSide.x + (endNormal.x * 30000.0f), endSide.y + (endNormal.y * 30000.0f)), walls);
                boxModel.referWall2 = (WallModel) endIntersection.get("returnWall");
                corners[2] = (PointF) endIntersection.get("returnPoint");
                if (corners[2] == null) {
                    Vector2 rotated = side.rotate(90.0f);
                    Vector2 opposite = rotated.reverse(rotated).normalize();
                    HashMap endIntersection2 = getIntersectPointWithPoint(endSide, new PointF(endSide.x + (opposite.x * 30000.0f), endSide.y + (opposite.y * 30000.0f)), walls);
                    boxModel.referWall2 = (WallModel) endIntersection2.get("returnWall");
                    corners[2] = (PointF) endIntersection2.get("returnPoint");
                }
                Vector2 startNormal = reversedSide.rotateOpposite(90.0f).normalize();
                HashMap startIntersection = getIntersectPointWithPoint(startSide, new PointF(startSide.x + (startNormal.x * 30000.0f), startSide.y + (startNormal.y * 30000.0f)), walls);
                boxModel.referWall3 = (WallModel) startIntersection.get("returnWall");
                corners[3] = (PointF) startIntersection.get("returnPoint");
                if (corners[3] == null) {
                    Vector2 rotated = reversedSide.rotateOpposite(90.0f);
                    Vector2 opposite = rotated.reverse(rotated).normalize();
                    HashMap startIntersection2 = getIntersectPointWithPoint(startSide, new PointF(startSide.x + (opposite.x * 30000.0f), startSide.y + (opposite.y * 30000.0f)), walls);
                    boxModel.referWall3 = (WallModel) startIntersection2.get("returnWall");
                    corners[3] = (PointF) startIntersection2.get("returnPoint");
                }
                if (corners[0] != null && corners[1] != null && corners[2] != null && corners[3] != null) {
                    float centerX = (corners[0].x + corners[1].x + corners[2].x + corners[3].x) / 4.0f;
                    float centerY = (corners[0].y + corners[1].y + corners[2].y + corners[3].y) / 4.0f;
                    PointF center = new PointF(centerX, centerY);
                    if (!GeometryUtil.isInPolygon(roomModel.points, center)) {
                        result.put("flag", "0");
                    } else {
                        Vector2 endEdge = new Vector2(corners[2].x - corners[1].x, corners[2].y - corners[1].y);
                        // The two long edges must point the same way
                        if (endEdge.dot(new Vector2(corners[3].x - corners[0].x, corners[3].y - corners[0].y)) < 0.0f) {
                            result.put("flag", "2");
                        } else {
                            float offset = DisplayUtil.dpToPx(2.5f, mContext);
                            if (GeometryUtil.distance(wallStart, footPoint) < GeometryUtil.distance(wallEnd, footPoint)) {
                                if (GeometryUtil.distance(wallStart, startSide) > GeometryUtil.distance(wallStart, endSide)) {
                                    Vector2 direction = side.rotate(90.0f).normalize();
                                    boxModel.asymptotePoint1 = new PointF(endSide.x + (direction.x * offset), endSide.y + (direction.y * offset));
                                    if (!isInRoomWithPoint(boxModel.asymptotePoint1, roomModel)) {
                                        direction = side.rotateOpposite(90.0f).normalize();
                                        boxModel.asymptotePoint1 = new PointF(startSide.x + (direction.x * offset), startSide.y + (direction.y * offset));
                                    }
                                    boxModel.asymptotePoint2 = new PointF(wallStart.x + (direction.x * offset), wallStart.y + (direction.y * offset));
                                    if (boxModel.asymptotePoint1.equals(boxModel.asymptotePoint2)) {
                                        Vector2 direction2 = reversedSide.rotateOpposite(90.0f).normalize();
                                        boxModel.asymptotePoint1 = new PointF(startSide.x + (direction2.x * offset), startSide.y + (direction2.y * offset));
                                        if (!isInRoomWithPoint(boxModel.asymptotePoint1, roomModel)) {
                                            direction2 = reversedSide.rotate(90.0f).normalize();
                                            boxModel.asymptotePoint1 = new PointF(startSide.x + (direction2.x * offset), startSide.y + (direction2.y * offset));
                                        }
                                        boxModel.asymptotePoint2 = new PointF(wallEnd.x + (direction2.x * offset), wallEnd.y + (direction2.y * offset));
                                    }
                                } else {
                                    Vector2 direction = reversedSide.rotateOpposite(90.0f).normalize();
                                    boxModel.asymptotePoint1 = new PointF(startSide.x + (direction.x * offset), startSide.y + (direction.y * offset));
                                    if (!isInRoomWithPoint(boxModel.asymptotePoint1, roomModel)) {
                                        direction = reversedSide.rotate(90.0f).normalize();
                                        boxModel.asymptotePoint1 = new PointF(startSide.x + (direction.x * offset), startSide.y + (direction.y * offset));
                                    }
                                    boxModel.asymptotePoint2 = new PointF(wallStart.x + (direction.x * offset), wallStart.y + (direction.y * offset));
                                    if (boxModel.asymptotePoint1.equals(boxModel.asymptotePoint2)) {
                                        Vector2 direction2 = side.rotate(90.0f).normalize();
                                        boxModel.asymptotePoint1 = new PointF(endSide.x + (direction2.x * offset), endSide.y + (direction2.y * offset));
                                        if (!isInRoomWithPoint(boxModel.asymptotePoint1, roomModel)) {
                                            direction2 = side.rotateOpposite(90.0f).normalize();
                                            boxModel.asymptotePoint1 = new PointF(startSide.x + (direction2.x * offset), startSide.y + (direction2.y * offset));
                                        }
                                        boxModel.asymptotePoint2 = new PointF(wallStart.x + (direction2.x * offset), wallStart.y + (direction2.y * offset));
                                    }
                                }
                            } else {
                                Vector2 sideVector = new Vector2(startSide.x - endSide.x, startSide.y - endSide.y);
                                if (GeometryUtil.distance(wallStart, startSide) > GeometryUtil.distance(wallStart, endSide)) {
                                    Vector2 direction = sideVector.rotate(90.0f).normalize();
                                    boxModel.asymptotePoint1 = new PointF(startSide.x + (direction.x * offset), startSide.y + (direction.y * offset));
                                    if (!isInRoomWithPoint(boxModel.asymptotePoint1, roomModel)) {
                                        direction = sideVector.rotateOpposite(90.0f).normalize();
                                        boxModel.asymptotePoint1 = new PointF(endSide.x + (direction.x * offset), endSide.y + (direction.y * offset));
                                    }
                                    boxModel.asymptotePoint2 = new PointF(wallEnd.x + (direction.x * offset), wallEnd.y + (direction.y * offset));
                                    if (boxModel.asymptotePoint1.equals(boxModel.asymptotePoint2)) {
                                        Vector2 direction2 = reversedSide.rotateOpposite(90.0f).normalize();
                                        boxModel.asymptotePoint1 = new PointF(endSide.x + (direction2.x * offset), endSide.y + (direction2.y * offset));
                                        if (!isInRoomWithPoint(boxModel.asymptotePoint1, roomModel)) {
                                            direction2 = reversedSide.rotate(90.0f).normalize();
                                            boxModel.asymptotePoint1 = new PointF(endSide.x + (direction2.x * offset), endSide.y + (direction2.y * offset));
                                        }
                                        boxModel.asymptotePoint2 = new PointF(wallEnd.x + (direction2.x * offset), wallEnd.y + (direction2.y * offset));
                                    }
                                } else {
                                    Vector2 direction = reversedSide.rotateOpposite(90.0f).normalize();
                                    boxModel.asymptotePoint1 = new PointF(endSide.x + (direction.x * offset), endSide.y + (direction.y * offset));
                                    if (!isInRoomWithPoint(boxModel.asymptotePoint1, roomModel)) {
                                        direction = reversedSide.rotate(90.0f).normalize();
                                        boxModel.asymptotePoint1 = new PointF(endSide.x + (direction.x * offset), endSide.y + (direction.y * offset));
                                    }
                                    boxModel.asymptotePoint2 = new PointF(wallEnd.x + (direction.x * offset), wallEnd.y + (direction.y * offset));
                                    if (boxModel.asymptotePoint1.equals(boxModel.asymptotePoint2)) {
                                        Vector2 direction2 = sideVector.rotate(90.0f).normalize();
                                        boxModel.asymptotePoint1 = new PointF(startSide.x + (direction2.x * offset), startSide.y + (direction2.y * offset));
                                        if (!isInRoomWithPoint(boxModel.asymptotePoint1, roomModel)) {
                                            direction2 = sideVector.rotateOpposite(90.0f).normalize();
                                            boxModel.asymptotePoint1 = new PointF(endSide.x + (direction2.x * offset), endSide.y + (direction2.y * offset));
                                        }
                                        boxModel.asymptotePoint2 = new PointF(wallEnd.x + (direction2.x * offset), wallEnd.y + (direction2.y * offset));
                                    }
                                }
                            }
                            boxModel.points.clear();
                            for (int index = 0; index < 4; index++) {
                                boxModel.points.add(corners[index]);
                            }
                            result.put("flag", "1");
                            result.put("wall", nearestWall);
                            result.put("boxModel", boxModel);
                        }
                    }
                } else {
                    result.put("flag", "0");
                }
            }
        }
        return result;
    }
}
