package com.teltedor.measure.model;

import android.graphics.RectF;
import android.text.TextUtils;

import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.util.Logger;
import com.teltedor.measure.geometry.GeometryUtils;
import com.teltedor.measure.geometry.LineSegment;
import com.teltedor.measure.geometry.Vector2D;
import com.teltedor.measure.crypto.IdGenerator;
import com.teltedor.measure.widget.PlanDrawer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class DrawModel implements Serializable {
    private ArrayList<WallModel> walls;
    private ArrayList<OpeningModel> openings;

    /**
     * create outline of origin room
     *
     * @param arrayList original segmentList
     * @param walls     walls
     * @param builder   draw model builder
     * @param tempList  receives the resulting segments
     */
    private void designOriginOutLine(ArrayList<LineSegment> arrayList, ArrayList<WallModel> walls, DrawModel builder,
                                     ArrayList<LineSegment> tempList) {
        ArrayList<LineSegment> nextLines = new ArrayList<LineSegment>();
        for (LineSegment sm : arrayList) {
            if (walls.size() > 0) {
                //find all walls that intersect with segment
                ArrayList<WallModel> tempWalls = PlanDrawer.findWallsAlongSegment(sm, walls);
                if (tempWalls.size() > 0) {
                    //split segment by wall
                    ArrayList<LineSegment> newLines = PlanDrawer.splitSegmentByWall(tempWalls.get(0), sm, builder);
                    if (newLines != null && newLines.size() != 0) {
                        for (int i = 0; i < newLines.size(); i++) {
                            LineSegment segment = newLines.get(i);
                            if (i == newLines.size() - 1) {
                                tempList.add(segment);
                            } else {
                                if (tempWalls.size() == 1) {
                                    tempList.add(segment);
                                } else if (tempWalls.size() >= 2) {
                                    nextLines.add(segment);
                                }
                            }
                        }
                    } else {
                        //this segment not cross with wall
                        tempList.add(sm);
                    }
                } else {
                    //this segment not cross with wall
                    tempList.add(sm);
                }
            } else {
                //this segment not cross with wall
                tempList.add(sm);
            }
        }
        if (nextLines.size() > 0) {
            // run again
            designOriginOutLine(nextLines, walls, builder, tempList);
        }
    }

    public boolean isErrorWall(WallModel w) {
        if (w.startCorner == null || w.startCorner.convertToPoint().equals(new PointF(0f, 0f)) ||
                w.endCorner == null || w.endCorner.convertToPoint().equals(new PointF(0f, 0f)) ||
                w.distance <= 0.0f) {
            return true;
        }
        return false;
    }

    /**
     * 计算以lineStart1 、lineEnd1确定的线与以 lineStart2 、lineEnd2确定的线的夹角
     */
    public int getTwoLineAngle(PointF lineStart1, PointF lineEnd1,
                               PointF lineStart2, PointF lineEnd2) {
        double angle = -1;
        if (lineStart1 != null && lineStart2 != null &&
                lineEnd1 != null && lineEnd2 != null) {
            Vector2D vector2D1 = new Vector2D(lineEnd1.x - lineStart1.x, lineEnd1.y - lineStart1.y);
            Vector2D vector2D2 = new Vector2D(lineEnd2.x - lineStart2.x, lineEnd2.y - lineStart2.y);
            angle = vector2D1.angleTo(vector2D2);
            return (int) Math.toDegrees(angle);
        } else {
            return -1;
        }
    }

    /**
     * 找到角点name所对应的墙，只找一面
     */
    public WallModel getWallByCornerName(String cornerName) {
        if (!TextUtils.isEmpty(cornerName)) {
            WallModel returnWall = null;
            if (walls != null && walls.size() > 0) {
                for (int i = walls.size() - 1; i >= 0; i--) {
                    WallModel w = walls.get(i);
                    if (w != null) {
                        if (cornerName.equals(w.startCornerName)) {
                            returnWall = w;
                            break;
                        }
                        if (cornerName.equals(w.stopCornerName)) {
                            returnWall = w;
                            break;
                        }
                    }
                }
            }
            return returnWall;
        } else {
            return null;
        }
    }

    public HashMap<String, Object> drawRoomPre(PointF point, RoomModel roomModel) {
        HashMap<String, Object> result = new HashMap<String, Object>();
        result.put("flag", "0");
        if (roomModel == null && getCorners() != null && getCorners().size() > 1) {
            for (int i = walls.size() - 1; i > 0; i--) {
                WallModel wallTemp = walls.get(i);
                if (wallTemp == null || !isErrorWall(wallTemp)) {
                    if (getRoomsWithWall(wallTemp).size() == 0) {
                        boolean temp = false;
                        PointF start = new PointF(wallTemp.startCorner.x, wallTemp.startCorner.y);
                        PointF stop = new PointF(wallTemp.endCorner.x, wallTemp.endCorner.y);
                        for (OpeningModel xx : openings) {
                            if (1003 == xx.openingType || xx.openingType == 1005) {
                                if ((start.equals(xx.points.get(4)) && stop.equals(xx.points.get(5)))
                                        || (start.equals(xx.points.get(5)) && stop.equals(xx.points.get(4)))) {
                                    temp = true;
                                }
                            }
                        }
                        if (!temp) {
                            return result;
                        }
                    }
                }
            }
        }
        float modelWidth = CommonUtils.doubleDimension(125.0f, FWApplication.getInstance());
        float modelHeight = CommonUtils.doubleDimension(125.0f, FWApplication.getInstance());
        point.x -= 0;
        point.y -= 150;
        //判断落点能否放置名称
        RoomModel model = new RoomModel();
        OpeningModel opening = null;
        if (roomModel != null) {
            opening = roomModel.door;
            if (!checkOpen(opening, point, modelHeight)) {
                opening = null;
            }
        }
        ArrayList<OpeningModel> openings = getOpenings();
        if (opening == null && openings != null && openings.size() > 0) {
            for (OpeningModel xx : openings) {
                if ((xx.openingType == 1003 || xx.openingType == 1005) && checkOpen(xx, point, modelHeight)) {
                    opening = xx;
                    break;
                }
            }
        }
        if (opening != null) {
            float flowX = (opening.points.get(4).x + opening.points.get(5).x) / 2
                    - (opening.points.get(0).x + opening.points.get(1).x) / 2;
            float flowY = (opening.points.get(4).y + opening.points.get(5).y) / 2
                    - (opening.points.get(0).y + opening.points.get(1).y) / 2;
            Vector2D v0 = new Vector2D(flowX, flowY);
            v0 = v0.multiplied(1.1f);
            PointF flow = new PointF((opening.points.get(0).x + opening.points.get(1).x) / 2 + v0.x,
                    (opening.points.get(0).y + opening.points.get(1).y) / 2 + v0.y);

            boolean temp = false;
            ArrayList<RoomModel> rooms1 = getRooms();
            for (RoomModel roomModel1 : rooms1) {
                if (GeometryUtils.isPointInPolygon(roomModel1.points, flow)) {
                    temp = true;
                    break;
                }
            }

            if (!temp) {
                float wallRoomDistance = opening.width / 10.0f;
                PointF intersect = GeometryUtils.projectPoint(point, opening.points.get(4), opening.points.get(5));
                boolean inLine = GeometryUtils.isPointOnLine(opening.points.get(4), opening.points.get(5), intersect);
                PointF asymptotePoint1;
                PointF asymptotePoint2;
                PointF p2;
                PointF p3;

                float distanceA = GeometryUtils.distance(intersect, opening.points.get(4));
                float distanceB = GeometryUtils.distance(intersect, opening.points.get(5));

                if (!inLine) {
                    Logger.debug("inLine", "false--------");
                    if (distanceA < distanceB) {
                        p3 = opening.points.get(5);
                    } else {
                        p3 = opening.points.get(4);
                    }
                    if (distanceA < distanceB) {
                        Vector2D v1 = new Vector2D(opening.points.get(4).x - opening.points.get(5).x, opening.points.get(4).y - opening.points.get(5).y);
                        v1 = v1.multiplied(2.0f);
                        p2 = new PointF(opening.points.get(5).x + v1.x, opening.points.get(5).y + v1.y);
                        asymptotePoint1 = opening.points.get(4);
                        asymptotePoint2 = p2;
                    } else {
                        Vector2D v1 = new Vector2D(opening.points.get(5).x - opening.points.get(4).x, opening.points.get(5).y - opening.points.get(4).y);
                        v1 = v1.multiplied(2.0f);
                        p2 = new PointF(opening.points.get(4).x + v1.x, opening.points.get(4).y + v1.y);
                        asymptotePoint1 = opening.points.get(5);
                        asymptotePoint2 = p2;
                        p2 = p3;
                        p3 = asymptotePoint2;
                    }
                } else {
                    Logger.debug("inLine", "true--------");
                    Vector2D v1 = new Vector2D(opening.points.get(4).x - intersect.x, opening.points.get(4).y - intersect.y).normalized().scaled(wallRoomDistance);
                    asymptotePoint2 = new PointF(v1.x + intersect.x, v1.y + intersect.y);
                    v1 = v1.rotated(180);
                    p3 = (new PointF(v1.x + intersect.x, v1.y + intersect.y));
                    if (distanceA < distanceB) {
                        asymptotePoint1 = opening.points.get(4);
                        p2 = asymptotePoint2;
                    } else {
                        asymptotePoint1 = opening.points.get(5);
                        p2 = asymptotePoint2;
                        asymptotePoint2 = p3;
                    }
                }

                Vector2D v1 = new Vector2D(p2.x - p3.x, p2.y - p3.y);
                Vector2D v2 = v1.rotated(90);
                v2 = v2.normalized();
                Vector2D v3 = new Vector2D(opening.points.get(4).x - opening.points.get(0).x, opening.points.get(4).y - opening.points.get(0).y);
                boolean face = v2.dot(v3.normalized()) < 0;
                if (face) {
                    v2 = v1.rotated(-90);
                    v2 = v2.normalized();
                }
                v2 = v2.scaled(wallRoomDistance * 2.0f);
                PointF point1 = new PointF(p3.x + v2.x, p3.y + v2.y);

                v1 = new Vector2D(p3.x - p2.x, p3.y - p2.y);
                v2 = v1.rotated(90);
                v2 = v2.normalized();
                v3 = new Vector2D(opening.points.get(4).x - opening.points.get(0).x, opening.points.get(4).y - opening.points.get(0).y);
                face = v2.dot(v3.normalized()) < 0;
                if (face) {
                    v2 = v1.rotated(-90);
                    v2 = v2.normalized();
                }
                v2 = v2.scaled(wallRoomDistance * 2.0f);
                PointF point2 = new PointF(p2.x + v2.x, p2.y + v2.y);
                ArrayList<PointF> tempPoints = new ArrayList<PointF>();
                tempPoints.add(point1);
                tempPoints.add(point2);
                tempPoints.add(p2);
                tempPoints.add(p3);
                model.points = tempPoints;
                model.door = opening;
                model.asymptotePoint1 = asymptotePoint1;
                model.asymptotePoint2 = asymptotePoint2;
                result.put("flag", "1");
                result.put("model", model);
                return result;
            }
        }

        PointF point1 = new PointF(point.x - modelWidth / 2, point.y - modelHeight / 2);
        PointF point2 = new PointF(point.x + modelWidth / 2, point.y - modelHeight / 2);
        PointF point3 = new PointF(point.x + modelWidth / 2, point.y + modelHeight / 2);
        PointF point4 = new PointF(point.x - modelWidth / 2, point.y + modelHeight / 2);
        ArrayList<PointF> tempPoints = new ArrayList<PointF>();
        tempPoints.add(point1);
        tempPoints.add(point2);
        tempPoints.add(point3);
        tempPoints.add(point4);
        model.points = tempPoints;
        result.put("model", model);
        return result;
    }

    public boolean checkOpen(OpeningModel opening, PointF newPoint, float modelHeight) {
        if (opening == null) {
            return false;
        }
        PointF p5 = new PointF((opening.points.get(4).x + opening.points.get(5).x) / 2, (opening.points.get(4).y + opening.points.get(5).y) / 2);
        if (GeometryUtils.distance(p5, new PointF(newPoint.x, newPoint.y)) <= 120.0f) {
            return true;
        } else {
            return false;
        }
    }

    public HashMap<String, Object> drawRoom(RoomModel roomModel) {
        HashMap<String, Object> result = new HashMap<String, Object>();
        result.put("flag", "0");
        if (roomModel != null) {
            if (roomModel.points == null) {
                return result;
            }
            if (getCorners().size() <= 1) {
                getQuickRoomPointsByInputValue(roomModel);
                result.put("flag", "1");
            }
            if (roomModel.door != null) {
                if (getQuickRoomPointsByInputValue(roomModel)) {
                    ArrayList<RoomModel> interSectList = checkInterSectRoom(roomModel);
                    if (interSectList != null) {
                        StringBuilder stringBuilder = new StringBuilder();
                        for (int i = 0; i < interSectList.size(); i++) {
                            stringBuilder.append(interSectList.get(i).funcName);
                            if (i != interSectList.size() - 1) {
                                stringBuilder.append(",");
                            }
                        }
                        result.put("conflitRooms", stringBuilder.toString());
                        result.put("flag", "2");
                    } else {
                        result.put("flag", "1");
                    }
                }
            }
        }
        return result;
    }

    private boolean getQuickRoomPointsByInputValue(RoomModel roomModel) {
        boolean getRoomPoints = false;
        if (getCorners().size() <= 1 && roomModel != null && roomModel.points != null) {
            PointF midPoint = new PointF((roomModel.points.get(0).x + roomModel.points.get(1).x + roomModel.points.get(2).x
                    + roomModel.points.get(3).x) / 4, (roomModel.points.get(0).y + roomModel.points.get(1).y + roomModel.points.get(2).y
                    + roomModel.points.get(3).y) / 4);
            float distance1 = IdGenerator.convertDistance(roomModel.distance1);
            float distance2 = IdGenerator.convertDistance(roomModel.distance2);
            PointF pt1 = new PointF(midPoint.x - distance1 / 2, midPoint.y - distance2 / 2);
            PointF pt2 = new PointF(midPoint.x + distance1 / 2, midPoint.y - distance2 / 2);
            PointF pt3 = new PointF(midPoint.x + distance1 / 2, midPoint.y + distance2 / 2);
            PointF pt4 = new PointF(midPoint.x - distance1 / 2, midPoint.y + distance2 / 2);
            roomModel.points.clear();
            roomModel.points.add(pt1);
            roomModel.points.add(pt2);
            roomModel.points.add(pt3);
            roomModel.points.add(pt4);
            getRoomPoints = true;
        } else if (roomModel != null && roomModel.points != null && roomModel.door != null) {
            PointF midPoint = new PointF((roomModel.points.get(2).x + roomModel.points.get(3).x) / 2, (roomModel.points.get(2).y + roomModel.points.get(3).y) / 2);
            float distance1 = IdGenerator.convertDistance(roomModel.distance1);
            float distance2 = IdGenerator.convertDistance(roomModel.distance2);
            Vector2D v1 = new Vector2D(roomModel.points.get(2).x - midPoint.x, roomModel.points.get(2).y - midPoint.y);
            Vector2D v2 = v1.normalized();
            Vector2D v3 = v2.scaled((distance1) / 2);
            PointF point1 = new PointF(midPoint.x + v3.x, midPoint.y + v3.y);
            v1 = new Vector2D(roomModel.points.get(3).x - midPoint.x, roomModel.points.get(3).y - midPoint.y);
            v2 = v1.normalized();
            v3 = v2.scaled((distance1) / 2);
            PointF point2 = new PointF(midPoint.x + v3.x, midPoint.y + v3.y);
            v1 = new Vector2D(roomModel.points.get(1).x - roomModel.points.get(2).x, roomModel.points.get(1).y - roomModel.points.get(2).y);
            v2 = v1.normalized();
            v3 = v2.scaled(distance2);
            PointF point3 = new PointF(point1.x + v3.x, point1.y + v3.y);
            v1 = new Vector2D(roomModel.points.get(0).x - roomModel.points.get(3).x, roomModel.points.get(0).y - roomModel.points.get(3).y);
            v2 = v1.normalized();
            v3 = v2.scaled((distance2));
            PointF point4 = new PointF(point2.x + v3.x, point2.y + v3.y);
            float step = IdGenerator.convertDistance(roomModel.step);
            if (roomModel.door.points.get(4).equals(roomModel.asymptotePoint1)) {
                v1 = new Vector2D(point1.x - roomModel.door.points.get(4).x, point1.y - roomModel.door.points.get(4).y);
                Vector2D temp = v1.normalized().scaled(step);
                temp.setCoords(temp.x - v1.x, temp.y - v1.y);
                point4.set(point4.x + temp.x, point4.y + temp.y);
                point3.set(point3.x + temp.x, point3.y + temp.y);
                point1.set(point1.x + temp.x, point1.y + temp.y);
                point2.set(point2.x + temp.x, point2.y + temp.y);
            } else {
                v1 = new Vector2D(point2.x - roomModel.door.points.get(5).x, point2.y - roomModel.door.points.get(5).y);
                Vector2D temp = v1.normalized().scaled(step);
                temp.setCoords(temp.x - v1.x, temp.y - v1.y);
                point4.set(point4.x + temp.x, point4.y + temp.y);
                point3.set(point3.x + temp.x, point3.y + temp.y);
                point1.set(point1.x + temp.x, point1.y + temp.y);
                point2.set(point2.x + temp.x, point2.y + temp.y);
            }
            ArrayList<PointF> arrayList = new ArrayList<PointF>();
            arrayList.add(point4);
            arrayList.add(point3);
            arrayList.add(point1);
            arrayList.add(point2);
            roomModel.points = arrayList;
            getRoomPoints = true;
        }
        return getRoomPoints;
    }

    private ArrayList<RoomModel> checkInterSectRoom(RoomModel roomModelParam) {
        ArrayList<RoomModel> retrunList = null;
        if (roomModelParam != null && getRooms().size() > 0) {
            retrunList = new ArrayList<RoomModel>();
            RectF outRect = getRoomOutRect(roomModelParam, true);
            int size = getRooms().size();
            for (int i = 0; i < size; i++) {
                RoomModel room = (RoomModel) getRooms().get(i);
                RectF outRectOfOtherRoom = getRoomOutRect(room, false);
                if (outRectOfOtherRoom != null) {
                    if (crossRect(outRectOfOtherRoom, outRect)) {
                        retrunList.add(room);
                    }
                }
            }
            if (retrunList.size() > 0) {
                ArrayList<RoomModel> realIntersectList = new ArrayList<RoomModel>();
                for (int i = 0; i < retrunList.size(); i++) {
                    if (!crossRoom(roomModelParam, retrunList.get(i))) {
                        realIntersectList.add(retrunList.get(i));
                    }
                }
                retrunList.removeAll(realIntersectList);
            }
            if (retrunList.size() > 0) {
                return retrunList;
            } else {
                return null;
            }
        } else {
            return retrunList;
        }
    }

    private void getOutPoint(RoomModel roomModel) {
        //求中心点
        PointF midPoint = new PointF((roomModel.points.get(0).x + roomModel.points.get(1).x + roomModel.points.get(2).x
                + roomModel.points.get(3).x) / 4, (roomModel.points.get(0).y + roomModel.points.get(1).y + roomModel.points.get(2).y
                + roomModel.points.get(3).y) / 4);
        float length = IdGenerator.convertDistance(roomModel.length);
        //求比例点
        float D2 = GeometryUtils.distance(midPoint, new PointF((roomModel.points.get(2).x + roomModel.points.get(3).x) / 2, (roomModel.points.get(2).y + roomModel.points.get(3).y) / 2));
        float ratio = length / D2;
        Vector2D v1 = new Vector2D(roomModel.points.get(0).x - midPoint.x, roomModel.points.get(0).y - midPoint.y);
        v1 = v1.scaled(ratio + 1);
        PointF point1 = new PointF(v1.x + midPoint.x, v1.y + midPoint.y);
        v1 = new Vector2D(roomModel.points.get(1).x - midPoint.x, roomModel.points.get(1).y - midPoint.y);
        v1 = v1.scaled(ratio + 1);
        PointF point2 = new PointF(v1.x + midPoint.x, v1.y + midPoint.y);
        v1 = new Vector2D(roomModel.points.get(2).x - midPoint.x, roomModel.points.get(2).y - midPoint.y);
        v1 = v1.scaled(ratio + 1);
        PointF point3 = new PointF(v1.x + midPoint.x, v1.y + midPoint.y);
        v1 = new Vector2D(roomModel.points.get(3).x - midPoint.x, roomModel.points.get(3).y - midPoint.y);
        v1 = v1.scaled(ratio + 1);
        PointF point4 = new PointF(v1.x + midPoint.x, v1.y + midPoint.y);
        ArrayList<PointF> arrayList = new ArrayList<PointF>();
        arrayList.add(point1);
        arrayList.add(point2);
        arrayList.add(point3);
        arrayList.add(point4);
        roomModel.points = arrayList;
    }

    public RectF getRoomOutRect(RoomModel roomModel, boolean forceReset) {
        RectF rectF = null;
        if (roomModel != null && roomModel.points != null && roomModel.points.size() > 0) {
            if (roomModel.outRect == null || forceReset) {
                float left, top, bottom, right;
                int length = roomModel.points.size();
                left = roomModel.points.get(0).x;
                top = roomModel.points.get(0).y;
                bottom = roomModel.points.get(0).y;
                right = roomModel.points.get(0).x;
                for (int i = 1; i < length; i++) {
                    PointF pointF = roomModel.points.get(i);
                    if (pointF.x < left) {
                        left = pointF.x;
                    }
                    if (pointF.x > right) {
                        right = pointF.x;
                    }
                    if (pointF.y < top) {
                        top = pointF.y;
                    }
                    if (pointF.y > bottom) {
                        bottom = pointF.y;
                    }
                }
                roomModel.outRect = new RectF(left, top, right, bottom);
                rectF = roomModel.outRect;
            } else {
                rectF = roomModel.outRect;
            }
        }
        return rectF;
    }

    /**
     * 判断两个长方形的位置
     */
    public boolean crossRect(RectF r1, RectF r2) {
        PointF c1 = new PointF((r1.left + r1.right) / 2, (r1.top + r1.bottom) / 2);
        PointF c2 = new PointF((r2.left + r2.right) / 2, (r2.top + r2.bottom) / 2);
        float width1 = Math.abs(r1.left - r1.right);
        float height1 = Math.abs(r1.top - r1.bottom);
        float width2 = Math.abs(r2.left - r2.right);
        float height2 = Math.abs(r2.top - r2.bottom);
        float distanceX = Math.abs(c1.x - c2.x);
        float distanceY = Math.abs(c1.y - c2.y);
        if (distanceX < ((width1 + width2) / 2) - 1 && distanceY < ((height1 + height2) / 2) - 1) {
            return true;
        } else {
            return false;
        }
    }


}
