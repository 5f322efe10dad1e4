package com.teltedor.measure.model;

import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.geometry.GeometryUtils;
import com.teltedor.measure.geometry.Vector2D;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 绘制的图元
 */
public class DrawModel implements Serializable {

    /**
     * 平面图内的墙
     */
    private ArrayList<WallModel> walls;

    /**
     * 根据点击的位置生成窗户，靠近墙时吸附到墙上
     *
     * @param point       点击的位置
     * @param openingType 开口类型
     * @return 包含 flag、wall、openModel 的结果
     */
    private HashMap getArcWindowPre(PointF point, int openingType) {
        HashMap map = new HashMap();
        float lineWidth = CommonUtils.doubleDimension(50, FWApplication.getInstance());// 窗户沿墙方向的长度
        float lineHeight = CommonUtils.doubleDimension(7.5f, FWApplication.getInstance());// 2个平行直线的距离
        point.x = point.x - 20;
        point.y = point.y - 20;
        OpeningModel openningModel = new OpeningModel(openingType);// 待返回窗户
        WallModel wall = getSelectedWallBydistance(point, 30, walls, true);// 所选的墙
        if (wall != null && wall.isArcwall == 1) {// 选中墙是弧形墙
            ArrayList<PointF> winPoints = getArcWindowPointsOnArcWall(wall);
            openningModel.points = winPoints;
            float centerX = (winPoints.get(2).x + winPoints.get(3).x) / 2;
            float centerY = (winPoints.get(2).y + winPoints.get(3).y) / 2;
            openningModel.centerPoint = new PointF(centerX, centerY);
            openningModel.wallModel = wall;
            openningModel.wallName = wall.name;

            map.put("flag", "1");
            map.put("wall", wall);
            map.put("openModel", openningModel);
        } else {// 直线墙
            ArrayList<RoomModel> rooms = new ArrayList<RoomModel>();
            if (wall != null && wall.isArcwall != 1) {
                rooms = getRoomsWithWall(wall);
            }
            if (wall == null || rooms == null || rooms.size() == 0) {// 判断墙是否为空
                openningModel.centerPoint = point;
                openningModel.points.add(new PointF(point.x - lineWidth / 2,
                        point.y - lineHeight / 2));
                openningModel.points.add(new PointF(point.x + lineWidth / 2,
                        point.y - lineHeight / 2));
                openningModel.points.add(new PointF(point.x - lineWidth / 2,
                        point.y));
                openningModel.points.add(new PointF(point.x + lineWidth / 2,
                        point.y));
                openningModel.points.add(new PointF(point.x - lineWidth / 2,
                        point.y + lineHeight / 2));
                openningModel.points.add(new PointF(point.x + lineWidth / 2,
                        point.y + lineHeight / 2));

                map.put("flag", "0");
                map.put("openModel", openningModel);
                return map;
            }

            PointF wallStart = new PointF(wall.startCorner.x,
                    wall.startCorner.y);
            PointF wallEnd = new PointF(wall.endCorner.x, wall.endCorner.y);
            PointF targetPoint = GeometryUtils.nearestPointOnLine(point,
                    wallStart, wallEnd);// 直线投影的点
            if (!targetPoint.equals(0f, 0f)) {
                boolean isNear0 = false;
                boolean isNear1 = false;

                float distance = GeometryUtils.distance(wallStart, wallEnd);
                if (lineWidth > distance * 0.8) {
                    lineWidth = (float) (distance * 0.8);
                }

                PointF winPoint0 = new PointF(0, 0);
                PointF winPoint1 = new PointF(0, 0);

                if (GeometryUtils.distance(wallStart, targetPoint) < lineWidth / 2) {
                    Vector2D dic = new Vector2D(wallEnd.x - wallStart.x,
                            wallEnd.y - wallStart.y).normalized()
                            .scaled(lineWidth);
                    winPoint1 = new PointF(wallStart.x + dic.x, wallStart.y
                            + dic.y);
                    winPoint0 = wallStart;
                    isNear0 = true;
                    isNear1 = false;
                }

                if (GeometryUtils.distance(wallEnd, targetPoint) < lineWidth / 2) {
                    Vector2D dic = new Vector2D(wallStart.x - wallEnd.x,
                            wallStart.y - wallEnd.y).normalized()
                            .scaled(lineWidth);
                    winPoint0 = new PointF(wallEnd.x + dic.x, wallEnd.y
                            + dic.y);

                    winPoint1 = wallEnd;
                    isNear1 = true;
                    isNear0 = false;
                }

                if (isNear0 == false && isNear1 == false) {
                    Vector2D dic0 = new Vector2D(wallStart.x - targetPoint.x,
                            wallStart.y - targetPoint.y).normalized().scaled(
                            lineWidth / 2);
                    winPoint0 = new PointF(targetPoint.x + dic0.x,
                            targetPoint.y + dic0.y);

                    Vector2D dic1 = new Vector2D(wallEnd.x - targetPoint.x,
                            wallEnd.y - targetPoint.y).normalized().scaled(
                            lineWidth / 2);
                    winPoint1 = new PointF(targetPoint.x + dic1.x, targetPoint.y
                            + dic1.y);
                }

                PointF[] targetP = new PointF[6];

                targetP[0] = winPoint0;// P0
                targetP[1] = winPoint1;// P1

                float toWindow_x = winPoint1.x - winPoint0.x;
                float toWindow_y = winPoint1.y - winPoint0.y;
                Vector2D v01 = new Vector2D(toWindow_x, toWindow_y);

                Vector2D v10 = new Vector2D(winPoint0.x - winPoint1.x,
                        winPoint0.y - winPoint1.y);

                Vector2D dic0_90_tmp = v10.rotated(90).normalized()
                        .scaled(lineHeight / 2);
                PointF dic0 = new PointF(winPoint1.x + dic0_90_tmp.x, winPoint1.y
                        + dic0_90_tmp.y);
                targetP[4] = dic0;// P4

                Vector2D dic1_589_tm = v10.rotated(-90).normalized()
                        .scaled(lineHeight / 2);
                PointF dic1 = new PointF(winPoint1.x + dic1_589_tm.x, winPoint1.y
                        + dic1_589_tm.y);
                targetP[2] = dic1;// P2

                Vector2D dic2_90_tmp = v01.rotated(90).normalized()
                        .scaled(lineHeight / 2);
                PointF dic2 = new PointF(winPoint0.x + dic2_90_tmp.x, winPoint0.y
                        + dic2_90_tmp.y);
                targetP[3] = dic2;// P3

                Vector2D dic3_589_tmp = v01.rotated(-90).normalized()
                        .scaled(lineHeight / 2);
                PointF dic3 = new PointF(winPoint0.x + dic3_589_tmp.x, winPoint0.y
                        + dic3_589_tmp.y);
                targetP[5] = dic3;// P5

                boolean isOnbasepoint = false;
                float basepoint_x = (targetP[0].x + targetP[1].x) / 2;
                float basepoint_y = (targetP[0].y + targetP[1].y) / 2;
                PointF basepoint = new PointF(basepoint_x, basepoint_y);
                isOnbasepoint = GeometryUtils.distance(wallStart, basepoint) > GeometryUtils
                        .distance(wallEnd, basepoint);

                if (isOnbasepoint) {// P0P1是靠尾点的直线
                    Vector2D asymptote_dic = v10.rotated(-90).normalized()
                            .scaled(lineHeight / 0.5f);
                    PointF p0 = new PointF(winPoint1.x + asymptote_dic.x,
                            winPoint1.y + asymptote_dic.y);
                    openningModel.asymptotePoint1 = p0;

                    PointF p1 = new PointF(wallEnd.x + asymptote_dic.x,
                            wallEnd.y + asymptote_dic.y);
                    openningModel.asymptotePoint2 = p1;

                    HashMap flagMap = isInRoomWithPoint(
                            openningModel.asymptotePoint1, rooms);
                    if ("0".equals(flagMap.get("type"))) {
                        asymptote_dic = asymptote_dic.negated(asymptote_dic);
                        PointF p0_inversed = new PointF(winPoint1.x
                                + asymptote_dic.x, winPoint1.y
                                + asymptote_dic.y);
                        openningModel.asymptotePoint1 = p0_inversed;

                        PointF p1_inversed = new PointF(wallEnd.x
                                + asymptote_dic.x, wallEnd.y + asymptote_dic.y);
                        openningModel.asymptotePoint2 = p1_inversed;
                    }
                    if (openningModel.asymptotePoint1
                            .equals(openningModel.asymptotePoint2)) {
                        asymptote_dic = v01.rotatedBack(-90).normalized()
                                .scaled(lineHeight / 0.5f);
                        p0 = new PointF(winPoint0.x + asymptote_dic.x, winPoint0.y
                                + asymptote_dic.y);
                        openningModel.asymptotePoint1 = p0;

                        p1 = new PointF(wallStart.x + asymptote_dic.x, wallStart.y
                                + asymptote_dic.y);
                        openningModel.asymptotePoint2 = p1;

                        flagMap = isInRoomWithPoint(
                                openningModel.asymptotePoint1, rooms);
                        if ("0".equals(flagMap.get("type"))) {
                            asymptote_dic = asymptote_dic.negated(asymptote_dic);
                            PointF p0_inversed = new PointF(winPoint0.x
                                    + asymptote_dic.x, winPoint0.y
                                    + asymptote_dic.y);
                            openningModel.asymptotePoint1 = p0_inversed;

                            PointF p1_inversed = new PointF(wallStart.x
                                    + asymptote_dic.x, wallStart.y
                                    + asymptote_dic.y);
                            openningModel.asymptotePoint2 = p1_inversed;
                        }
                    }
                } else {
                    Vector2D asymptote_dic = v01.rotatedBack(-90).normalized()
                            .scaled(lineHeight / 0.5f);// 垂直方向的分量
                    PointF p0 = new PointF(winPoint0.x + asymptote_dic.x,
                            winPoint0.y + asymptote_dic.y);
                    openningModel.asymptotePoint1 = p0;

                    PointF p1 = new PointF(wallStart.x + asymptote_dic.x,
                            wallStart.y + asymptote_dic.y);
                    openningModel.asymptotePoint2 = p1;

                    HashMap flagMap = isInRoomWithPoint(
                            openningModel.asymptotePoint1, rooms);
                    if ("0".equals(flagMap.get("type"))) {
                        asymptote_dic = asymptote_dic.negated(asymptote_dic);
                        PointF p0_inversed = new PointF(winPoint0.x
                                + asymptote_dic.x, winPoint0.y
                                + asymptote_dic.y);
                        openningModel.asymptotePoint1 = p0_inversed;

                        PointF p1_inversed = new PointF(wallStart.x
                                + asymptote_dic.x, wallStart.y
                                + asymptote_dic.y);
                        openningModel.asymptotePoint2 = p1_inversed;
                    }

                    if (openningModel.asymptotePoint1
                            .equals(openningModel.asymptotePoint2)) {
                        asymptote_dic = v10.rotated(-90).normalized()
                                .scaled(lineHeight / 0.5f);// 垂直方向的分量
                        p0 = new PointF(winPoint1.x + asymptote_dic.x, winPoint1.y
                                + asymptote_dic.y);
                        openningModel.asymptotePoint1 = p0;

                        p1 = new PointF(wallEnd.x + asymptote_dic.x, wallEnd.y
                                + asymptote_dic.y);
                        openningModel.asymptotePoint2 = p1;

                        flagMap = isInRoomWithPoint(
                                openningModel.asymptotePoint1, rooms);
                        if ("0".equals(flagMap.get("type"))) {
                            asymptote_dic = asymptote_dic.negated(asymptote_dic);
                            PointF p0_inversed = new PointF(winPoint1.x
                                    + asymptote_dic.x, winPoint1.y
                                    + asymptote_dic.y);
                            openningModel.asymptotePoint1 = p0_inversed;

                            PointF p1_inversed = new PointF(wallEnd.x
                                    + asymptote_dic.x, wallEnd.y
                                    + asymptote_dic.y);
                            openningModel.asymptotePoint2 = p1_inversed;
                        }
                    }
                }

                PointF asymp1 = new PointF(openningModel.asymptotePoint1.x,
                        openningModel.asymptotePoint1.y);
                PointF asymp2 = new PointF(openningModel.asymptotePoint2.x,
                        openningModel.asymptotePoint2.y);

                // 判断中轴是否与墙线相交，相交的墙作为标注尺寸的参照墙
                Vector2D ranstrechLineVector = new Vector2D(asymp2.x - asymp1.x,
                        asymp2.y - asymp1.y).scaled(1.2f);
                PointF stretchPoint2 = new PointF(asymp1.x
                        + ranstrechLineVector.x, asymp1.y
                        + ranstrechLineVector.y);
                PointF crossPoint = new PointF(0, 0);
                WallModel crossWall = new WallModel();
                for (WallModel wallModel : walls) {
                    PointF wallTmp1 = new PointF(wallModel.startCorner.x,
                            wallModel.startCorner.y);
                    PointF wallTmp2 = new PointF(wallModel.endCorner.x,
                            wallModel.endCorner.y);
                    crossPoint = GeometryUtils.lineIntersection(wallTmp1,
                            wallTmp2, asymp1, stretchPoint2);
                    if (!crossPoint.equals(0f, 0f)) {
                        crossWall = wallModel;
                        break;
                    }
                }
                // 如果中轴与墙线不相交，就从另一侧再扫描一次
                if (crossPoint.equals(0f, 0f)) {
                    PointF anotherPoint;
                    PointF tailer = new PointF(0, 0);
                    if (GeometryUtils.distance(targetP[0],
                            asymp1) > GeometryUtils.distance(targetP[1], asymp1)) {
                        Vector2D midLine_vector = new Vector2D(asymp1.x
                                - targetP[1].x, asymp1.y - targetP[1].y);
                        Vector2D anotherPoint_vector = midLine_vector.negated(midLine_vector);
                        anotherPoint = new PointF(targetP[1].x
                                + anotherPoint_vector.x, targetP[1].y
                                + anotherPoint_vector.y);
                        Vector2D ranstrechLineVector2 = anotherPoint_vector
                                .scaled(2f);
                        tailer = new PointF(asymp2.x
                                + ranstrechLineVector2.x, asymp2.y
                                + ranstrechLineVector2.y);

                    } else {
                        Vector2D midLine_vector = new Vector2D(asymp1.x
                                - targetP[0].x, asymp1.y - targetP[0].y);
                        Vector2D anotherPoint_vector = midLine_vector.negated(midLine_vector);
                        anotherPoint = new PointF(targetP[0].x
                                + anotherPoint_vector.x, targetP[0].y
                                + anotherPoint_vector.y);
                        Vector2D ranstrechLineVector2 = anotherPoint_vector
                                .scaled(2f);
                        tailer = new PointF(asymp2.x
                                + ranstrechLineVector2.x, asymp2.y
                                + ranstrechLineVector2.y);
                    }

                    Vector2D ranstrechLineVector2 = new Vector2D(tailer.x
                            - anotherPoint.x, tailer.y - anotherPoint.y).scaled(1.2f);
                    PointF stretchPoint2_ = new PointF(anotherPoint.x
                            + ranstrechLineVector2.x, anotherPoint.y + ranstrechLineVector2.y);
                    for (WallModel wallModel : walls) {
                        PointF wallTmp1 = new PointF(wallModel.startCorner.x,
                                wallModel.startCorner.y);
                        PointF wallTmp2 = new PointF(wallModel.endCorner.x,
                                wallModel.endCorner.y);
                        crossPoint = GeometryUtils.lineIntersection(wallTmp1,
                                wallTmp2, anotherPoint, stretchPoint2_);
                        if (!crossPoint.equals(0f, 0f)) {
                            crossWall = wallModel;
                            break;
                        }
                    }
                }

                openningModel.scaleReferWall = crossWall;

                HashMap flagMap = isInRoomWithPoint(rooms, targetP[5]);
                HashMap flagMap1 = isInRoomWithPoint(rooms, targetP[4]);
                Vector2D move_vector;

                if ("0".equals(flagMap.get("type"))
                        || "0".equals(flagMap1.get("type"))) {
                    move_vector = new Vector2D(targetP[5].x - targetP[0].x,
                            targetP[5].y - targetP[0].y);
                } else {
                    move_vector = new Vector2D(targetP[3].x - targetP[0].x,
                            targetP[3].y - targetP[0].y);
                }

                openningModel.points.clear();
                for (int i = 0; i < 6; i++) {
                    targetP[i] = new PointF(targetP[i].x + move_vector.x,
                            targetP[i].y + move_vector.y);
                }

                // 创建一个测试点，判断上下点在哪一侧（内外侧），外侧是不对的
                Vector2D diff0f = (new Vector2D(
                        (targetP[4].x + targetP[5].x) / 2
                                - (targetP[2].x + targetP[3].x) / 2,
                        (targetP[4].y + targetP[5].y) / 2
                                - (targetP[2].y + targetP[3].y) / 2))
                        .normalize().scale(lineHeight + 2);
                PointF f0 = new PointF((targetP[2].x + targetP[3].x) / 2
                        + diff0f.getX(), (targetP[2].y + targetP[3].y) / 2
                        + diff0f.getY());
                if (!GeometryUtils.isPointInPolygon(rooms.get(0).points, f0)) {
                    openningModel.points.add(targetP[3]);
                    openningModel.points.add(targetP[2]);
                    openningModel.points.add(targetP[0]);
                    openningModel.points.add(targetP[1]);
                    openningModel.points.add(targetP[5]);
                    openningModel.points.add(targetP[4]);
                } else {
                    openningModel.points.add(targetP[5]);
                    openningModel.points.add(targetP[4]);
                    openningModel.points.add(targetP[0]);
                    openningModel.points.add(targetP[1]);
                    openningModel.points.add(targetP[3]);
                    openningModel.points.add(targetP[2]);
                }

                move_vector = move_vector.scaled(2);

                PointF pointmodelDic1 = new PointF(
                        (openningModel.asymptotePoint1.x + move_vector.x),
                        (openningModel.asymptotePoint1.y + move_vector.y));
                openningModel.asymptotePoint1 = pointmodelDic1;

                PointF pointmodelDic2 = new PointF((openningModel.asymptotePoint2.x + move_vector.x), (openningModel.asymptotePoint2.y + move_vector.y));
                openningModel.asymptotePoint2 = pointmodelDic2;

                openningModel.centerPoint = basepoint;
                openningModel.wallName = wall.name;

                map.put("flag", "1");
                map.put("wall", wall);
                map.put("openModel", openningModel);
            } else {
                openningModel.centerPoint = point;
                openningModel.points.add(new PointF(point.x - lineWidth / 2,
                        point.y - lineHeight / 2));
                openningModel.points.add(new PointF(point.x + lineWidth / 2,
                        point.y - lineHeight / 2));
                openningModel.points.add(new PointF(point.x - lineWidth / 2,
                        point.y));
                openningModel.points.add(new PointF(point.x + lineWidth / 2,
                        point.y));
                openningModel.points.add(new PointF(point.x - lineWidth / 2,
                        point.y + lineHeight / 2));
                openningModel.points.add(new PointF(point.x + lineWidth / 2,
                        point.y + lineHeight / 2));
                map.put("flag", "0");
                map.put("openModel", openningModel);
            }
        }
        return map;

    }

    /**
     * 获取弧形墙上的弧形窗的点
     *
     * @param wallModel 弧形墙面
     * @return 窗户的6个点
     */
    private ArrayList<PointF> getArcWindowPointsOnArcWall(WallModel wallModel) {
        ArrayList<PointF> list = new ArrayList<PointF>();
        PointF startPoint = wallModel.startCorner.convertToPoint();
        PointF endPoint = wallModel.endCorner.convertToPoint();
        float targetPoint_x = (startPoint.x + endPoint.x) / 2;
        float targetPoint_y = (startPoint.y + endPoint.y) / 2;
        Vector2D dic = (new Vector2D(wallModel.arcControlPoint.x - targetPoint_x, wallModel.arcControlPoint.y - targetPoint_y))
                .normalize().scale(15);
        PointF winPointEndx = new PointF(startPoint.x + dic.getX(), startPoint.y + dic.getY());
        PointF winPointEndy = new PointF(endPoint.x + dic.getX(), endPoint.y + dic.getY());
        PointF winPointStartx2 = new PointF((startPoint.x + winPointEndx.x) / 2, (startPoint.y + winPointEndx.y) / 2);
        PointF winPointStartx3 = new PointF((endPoint.x + winPointEndy.x) / 2, (endPoint.y + winPointEndy.y) / 2);
        list.add(endPoint);
        list.add(startPoint);
        list.add(winPointStartx2);
        list.add(winPointStartx3);
        list.add(winPointEndy);
        list.add(winPointEndx);
        return list;
    }
}
