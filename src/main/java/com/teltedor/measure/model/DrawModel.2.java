package com.teltedor.measure.model;

import android.content.Context;
import android.graphics.Matrix;

import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.util.Logger;
import com.teltedor.measure.geometry.GeometryUtils;
import com.teltedor.measure.geometry.Vector2D;
import com.teltedor.measure.crypto.IdGenerator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DrawModel implements Serializable {

    private static Context mContext = FWApplication.getInstance();

    private ArrayList<RoomModel> rooms;

    private ArrayList<OpeningModel> openings;

    private ArrayList<CornerModel> corners;

    private ArrayList<WallModel> walls;

    /**
     * 把与旧点重合的墙端点移动到新点，并重新计算该墙的长度
     */
    public boolean changeStartPoint(PointF oldPonit, PointF newPoint) {
        CornerModel cornerModel = null;
        WallModel t = null;
        for (int i = walls.size() - 1; i >= 0; i--) {
            WallModel cw = walls.get(i);
            if (GeometryUtils.samePoint(cw.startCorner.convertToPoint(), oldPonit)) {
                cornerModel = cw.startCorner;
                t = cw;
                break;
            } else if (GeometryUtils.samePoint(cw.endCorner.convertToPoint(), oldPonit)) {
                cornerModel = cw.endCorner;
                t = cw;
                break;
            }
        }
        boolean flag = false;
        if (t != null) {
            flag = true;
            //先设置移动的距离
            float temDis = GeometryUtils.distance(oldPonit, newPoint);
            temDis = CommonUtils.halfDimension(temDis, FWApplication.getInstance());
            float mNewDistance = temDis / 0.05f;
            cornerModel.x = newPoint.x;
            cornerModel.y = newPoint.y;
            CornerModel cornerModel1 = getCornerByName(cornerModel.name);
            cornerModel1.x = newPoint.x;
            cornerModel1.y = newPoint.y;
            t.distance = GeometryUtils.distance(t.startCorner.convertToPoint(), t.endCorner.convertToPoint());
            float distance = t.distance;
            distance = CommonUtils.halfDimension(distance, FWApplication.getInstance());
            t.distance = distance / 0.05f;
            oldPonit.x = newPoint.x;
            oldPonit.y = newPoint.y;
        }
        return flag;
    }


    /**
     * 获取具备闭合的条件的点
     */
    public CornerModel getShouldCloseCorner() {
        for (int i = corners.size() - 1; i > 0; i--) {
            CornerModel c = getCorners().get(i);
            if (c.type == 3) {
                List<WallModel> w = getWallsByCornerName(c.name);
                if (w != null && w.size() == 1) {
                    return c;
                } else {
                    continue;
                }
            } else {
                continue;
            }
        }
        return null;
    }

    /**
     * 判断是否需要闭合
     */
    public Map drawLineClose(PointF startPoint, PointF endPoint, int nearbyDistance, int method) {
        Logger.error("points", corners.toString());
        Logger.error("points", "startPoints:---" + endPoint.toString());
        float nearbyPointDistance = CommonUtils.doubleDimension(0.05f * nearbyDistance, mContext);
        Map map = new HashMap();
        // 判断是否离某面墙很近
        PointF tempPoint;
        PointF tempPoint1;
        ArrayList<PointF> tempPoints = new ArrayList<PointF>();
        PointF tempNearestEndPoint = null;
        for (int i = 0; i < walls.size(); i++) {
            tempPoint = new PointF(walls.get(i).startCorner.x, walls.get(i).startCorner.y);
            tempPoint1 = new PointF(walls.get(i).endCorner.x, walls.get(i).endCorner.y);
            PointF intersection = GeometryUtils.intersection(endPoint, startPoint, tempPoint, tempPoint1);
            // 排除不相交的情况
            if (intersection.equals(0, 0) || GeometryUtils.samePoint(endPoint, intersection) || intersection.equals(-1, -1)) {
                continue;
            } else {
                // 保存所有的交点
                tempPoints.add(intersection);
                float startToIntersectionDistance = GeometryUtils.distance(intersection, tempPoint);
                float endToIntersectionDistance = GeometryUtils.distance(intersection, tempPoint1);
                tempNearestEndPoint = startToIntersectionDistance < 5 ? tempPoint : tempNearestEndPoint;
                tempNearestEndPoint = endToIntersectionDistance < 5 ? tempPoint1 : tempNearestEndPoint;
            }
        }

        // 没有交点：不能绘制
        if (tempPoints.size() == 0) {
            map.put("flag", "1");
        } else {
            // 多个交点时，只有全部重合才能绘制到墙上
            boolean flag = true;
            if (tempPoints.size() > 1) {
                for (int i = 0; i < tempPoints.size() - 1; i++) {
                    if (!GeometryUtils.samePoint(tempPoints.get(i), tempPoints.get(i + 1))) {
                        flag = false;
                        map.put("flag", "3 ");
                        break;
                    }
                }
            }
            if (flag) {

                // 判断是否绘制到门窗上
                boolean flag1 = true;
                for (int i = 0; i < openings.size(); i++) {
                    OpeningModel openingModel = openings.get(i);
                    if (GeometryUtils.isOnSegment(openingModel.points.get(0), openingModel.points.get(1), tempPoints.get(0))) {
                        flag1 = false;
                        map.put("flag", "0");
                        break;
                    }
                }
                if (flag1) {
                    //判断是否需要闭合
                    float pointDistance = GeometryUtils.distance(tempPoints.get(0), endPoint);
                    if (Math.abs(nearbyPointDistance - pointDistance) > 1) {
                        map.put("flag", "1");
                    } else {
                        map.put("flag", "2");
                        map.put("centerPoint", tempPoints.get(0));
                        if (tempNearestEndPoint != null) {
                            Logger.error("points", tempNearestEndPoint.toString());
                            pointDistance = GeometryUtils.distance(tempNearestEndPoint, endPoint);
                        }
                        map.put("length", (float) Math.round(CommonUtils.halfDimension(pointDistance, FWApplication.getInstance()) / 0.05f));
                        Logger.error("points", corners.toString());
                        Logger.error("tempPoints", tempPoints.get(0).toString());
                    }
                }
            }

        }
        return map;
    }

    public CornerModel isTouchInPoint(PointF point) {
        CornerModel cornerModel = null;
        if (corners == null || corners.size() == 0) {
            return null;
        }
        int selectItemIndex = -1;
        float minDis = 9999999f;
        float offset = CommonUtils.doubleDimension(12, mContext);
        for (int i = corners.size() - 1; i >= 0; i--) {
            CornerModel cm = corners.get(i);
            if (cm.type == 0) {
                continue;
            }
            float offsetX = point.x - cm.x;
            float offsetY = point.y - cm.y;
            float distance = offsetX * offsetX + offsetY * offsetY;
            if (Math.abs(offsetX) < offset && Math.abs(offsetY) < offset && distance < minDis) {
                minDis = distance;
                selectItemIndex = i;
            }
        }
        if (selectItemIndex != -1) {
            cornerModel = corners.get(selectItemIndex);
        }
        return cornerModel;
    }

    public boolean isTouchInStartPoint(PointF p1, PointF p2, int r) {
        float offsetX = p1.x - p2.x;
        float offsetY = p1.y - p2.y;
        float offset = CommonUtils.doubleDimension(r, FWApplication.getInstance());
        if (Math.abs(offsetX) < offset && Math.abs(offsetY) < offset) {
            return true;
        }
        return false;
    }

    public PointF getClosePonit(PointF firsPoint, PointF secondPoint, boolean flag) {
        PointF mClosePoint = null;
        float offsetX = secondPoint.x - firsPoint.x;
        float offsetY = secondPoint.y - firsPoint.y;
        Vector2D v1 = new Vector2D(offsetX, offsetY);
        if (Math.abs(v1.x) > Math.abs(v1.y)) {
            float angle = (float) (180 * (v1.angleTo(new Vector2D(v1.x * 5, 0)) / Math.PI));
            if (angle < 25 || flag) {
                if ((v1.x / v1.y) > 0) {
                    v1.rotatedBack(angle);
                } else {
                    v1.rotated(angle);
                }
                mClosePoint = new PointF(firsPoint.x + v1.x, firsPoint.y);
            }
        } else {
            float angle = (float) (180 * (v1.angleTo(new Vector2D(0, v1.y * 5)) / Math.PI));
            if (angle < 25 || flag) {
                if ((v1.y / v1.x) < 0) {
                    v1.rotatedBack(angle);
                } else {
                    v1.rotated(angle);
                }
                mClosePoint = new PointF(firsPoint.x, firsPoint.y + v1.y);
            }
        }
        return mClosePoint;
    }

    public HashMap drawOpeningPre(PointF point, int openingType) {
        HashMap result;
        switch (openingType) {
            case 1001:
                result = getDoor(point, openingType);
                break;
            case 1002:
                result = getFlutterWindow(point, openingType);
                break;
            case 1003:
                result = getDoor(point, openingType);
                break;
            case 1004:
                result = getStrongElectricityBox(point, openingType);
                break;
            case 1005:
                result = getDoor(point, openingType);
                break;
            case 1006:
                result = getArcWindowPre(point, openingType);
                break;
            case 1007:
                result = getCornerWindowPre(point, openingType);
                break;
            default:
                result = getStraightWindow(point, openingType);
        }
        return result;
    }

    /**
     * 搜索当前拐角窗的墙
     */
    private HashMap getCornerWindowPre(PointF point, int openingType) {
        WallModel wall1 = null;
        WallModel wall2 = null;
        RoomModel room = null;
        HashMap returnMap = new HashMap();
        returnMap.put("flag", "-1");
        point.x -= 20;
        point.y -= 20;
        OpeningModel openingModel = new OpeningModel(openingType);
        openingModel.name = IdGenerator.generate();
        openingModel.centerPoint = point;
        openingModel.width = 500;
        openingModel.anotherWidth = 500;
        openingModel.stretchLength = 250;
        openingModel.offGroundHeight = 500;
        openingModel.openingName = "拐角飘窗";
        ArrayList<PointF> tempPoint = new ArrayList<>();
        openingModel.points = tempPoint;
        getCornerWindowPoints(point, openingModel, tempPoint, wall1, wall1);
        returnMap.put("openModel", openingModel);
        if (rooms != null && rooms.size() > 0) {
            for (RoomModel room1 : rooms) {
                ArrayList<WallModel> walls = room1.realityWalls;
                if (walls != null && walls.size() > 0) {
                    // 先取墙1，判断墙1
                    int size = walls.size();
                    for (int i = 0; i < size; i++) {
                        WallModel wall = walls.get(i);
                        // 判断是否离墙的某一个点较近
                        if (GeometryUtils.distance(point, wall.startCorner.convertToPoint()) <= 30) {
                            wall1 = wall;
                            wall2 = walls.get((size + i - 1) % size);
                            room = room1;
                            break;
                        }
                    }
                    if (wall1 != null && wall2 != null && room != null) {
                        break;
                    }
                }
            }
            if (wall1 == null || wall2 == null || room == null) {
                return returnMap;
            }
            WallModel rightWall, topWall;
            rightWall = topWall = null;
            int veticalOrHorizontal1 = getWallLineType(wall1);
            int veticalOrHorizontal2 = getWallLineType(wall2);
            if ((veticalOrHorizontal1 + veticalOrHorizontal2) != 1) {
                return returnMap;
            }


            // 获取这两面墙中的较小宽度
            float smallerWidth = Math.min(wall1.distance, wall2.distance);
            if (smallerWidth < 1000) {
                openingModel.width = smallerWidth / 2;
                openingModel.anotherWidth = smallerWidth / 2;
            }
            openingModel.centerPoint = wall1.startCorner.convertToPoint();
            openingModel.roomName = room.name;
            if (veticalOrHorizontal1 == 0) {
                rightWall = wall1;
                topWall = wall2;
            } else {
                rightWall = wall2;
                topWall = wall1;
            }
            getCornerWindowPoints(point, openingModel, tempPoint, rightWall, topWall);
            returnMap.put("flag", "1");
        }
        return returnMap;
    }

    /**
     * 获取拐角窗的Points:右边的墙和上面的墙
     */
    private void getCornerWindowPoints(PointF point, OpeningModel openingModel, ArrayList<PointF> tempPoint, WallModel rightWall, WallModel topWall) {
        point.set(openingModel.centerPoint);
        float smallWidth = Math.min(openingModel.width * 0.2f, openingModel.anotherWidth * 0.2f);
        smallWidth = Math.min(smallWidth, openingModel.stretchLength * 0.2f);
        int v1 = (int) (openingModel.width / 10.0f - smallWidth / 10f);
        int v2 = (int) (openingModel.anotherWidth / 10.0f - smallWidth / 10f);
        int v3 = (int) (openingModel.stretchLength / 10.0f - smallWidth / 10f);
        tempPoint.clear();
        // 缩小后的轮廓
        tempPoint.add(new PointF(point.x - v1, point.y));
        tempPoint.add(new PointF(point.x - v1, point.y + v3));
        tempPoint.add(new PointF(point.x + v3, point.y + v3));
        tempPoint.add(new PointF(point.x + v3, point.y - v2));
        tempPoint.add(new PointF(point.x, point.y - v2));

        // 原始尺寸的轮廓
        v1 = (int) (openingModel.width / 10.0f);
        v2 = (int) (openingModel.anotherWidth / 10.0f);
        v3 = (int) (openingModel.stretchLength / 10.0f);
        tempPoint.add(new PointF(point.x - v1, point.y));
        tempPoint.add(new PointF(point.x - v1, point.y + v3));
        tempPoint.add(new PointF(point.x + v3, point.y + v3));
        tempPoint.add(new PointF(point.x + v3, point.y - v2));
        tempPoint.add(new PointF(point.x, point.y - v2));
        if (rightWall != null && topWall != null) {
            if (rightWall.startCorner.x > rightWall.endCorner.x && topWall.startCorner.y < topWall.endCorner.y) {
                Matrix matrix = new Matrix();
                matrix.postRotate(180, openingModel.centerPoint.x, openingModel.centerPoint.y);
                GeometryUtils.transform(matrix, tempPoint);
            } else if (rightWall.startCorner.x > rightWall.endCorner.x && topWall.startCorner.y > topWall.endCorner.y) {
                Matrix matrix = new Matrix();
                matrix.postScale(1, -1, openingModel.centerPoint.x, openingModel.centerPoint.y);
                GeometryUtils.transform(matrix, tempPoint);
            } else if (rightWall.startCorner.x < rightWall.endCorner.x && topWall.startCorner.y < topWall.endCorner.y) {
                Matrix matrix = new Matrix();
                matrix.postScale(-1, 1, openingModel.centerPoint.x, openingModel.centerPoint.y);
                GeometryUtils.transform(matrix, tempPoint);
            }
        }
    }

}
