package com.teltedor.measure.model;

import android.content.Context;

import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.geometry.GeometryUtils;
import com.teltedor.measure.geometry.LineSegment;
import com.teltedor.measure.geometry.Vector2D;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DrawModel implements Serializable {

    private static Context mContext = FWApplication.getInstance();

    private ArrayList<CornerModel> corners;

    private ArrayList<WallModel> walls;

    private ArrayList<RoomModel> rooms;

    private ArrayList<OpeningModel> openings;

    private ArrayList<BoxModel> boxes;

    private Map drawBeam(BoxModel boxModel) {
        //返回值
        Map retValue = new HashMap();

        //梁的宽度 梁的偏移量
        float beamWidth = CommonUtils.doubleDimension(boxModel.width * 0.05F, mContext);
        float beamStep = CommonUtils.doubleDimension(boxModel.step * 0.05F, mContext);

        //获取梁的离地高度
        float offGroundHeight = boxModel.offGroundHeight;

        WallModel wallModel = boxModel.referWall1;

        if (beamWidth < CommonUtils.doubleDimension((float) (0.25), mContext)) {
            retValue.put("flag", "0");
            //梁宽不小于0.25米
            //重新编辑梁的参数!
            return retValue;
        } else {
            PointF wallStart = new PointF(wallModel.startCorner.x, wallModel.startCorner.y);
            PointF wallStop = new PointF(wallModel.endCorner.x, wallModel.endCorner.y);
            float wallLength = GeometryUtils.distance(wallStart, wallStop);
            if (beamWidth >= wallLength) {
                retValue.put("flag", "0");
                return retValue;
            } else {
                if (beamWidth + beamStep > CommonUtils.doubleDimension(wallModel.distance * 0.05F, mContext)) {
                    retValue.put("flag", "0");
                    return retValue;
                } else {
                    PointF centreP1 = boxModel.points.get(1);
                    PointF centreP2 = boxModel.points.get(2);
                    PointF centreP3 = boxModel.points.get(0);
                    PointF centreP4 = boxModel.points.get(3);

                    PointF p1 = new PointF((centreP1.x + centreP2.x) / 2, (centreP1.y + centreP2.y) / 2);
                    PointF p2 = new PointF((centreP3.x + centreP4.x) / 2, (centreP3.y + centreP4.y) / 2);

                    RoomModel room = null;
                    ArrayList<WallModel> roomWalls = new ArrayList<>();
                    for (int i = 0; i < rooms.size(); i++) {
                        room = rooms.get(i);
                        PointF wallPoint1 = new PointF(wallModel.startCorner.x, wallModel.startCorner.y);
                        PointF wallPoint2 = new PointF(wallModel.endCorner.x, wallModel.endCorner.y);
                        HashMap<String, Object> map = isInRoomWithPoint(p1, rooms);
                        Object type = map.get("type");
                        if ("1".equals(type)) {
                            for (int j = 0; j < room.realityWalls.size(); j++) {
                                WallModel tempWallModel = room.realityWalls.get(j);
                                PointF tempPoint1 = new PointF(tempWallModel.startCorner.x, tempWallModel.startCorner.y);
                                PointF tempPoint2 = new PointF(tempWallModel.endCorner.x, tempWallModel.endCorner.y);
                                if (GeometryUtils.isPointOnSegment(tempPoint1, tempPoint2, wallPoint1)
                                        && GeometryUtils.isPointOnSegment(tempPoint1, tempPoint2, wallPoint2)) {
                                    wallModel = tempWallModel;
                                }
                            }
                        }
                    }

                    room = (RoomModel) isInRoomWithPoint(p1, rooms).get("room");
                    RoomModel room1 = (RoomModel) isInRoomWithPoint(p2, rooms).get("room");
                    roomWalls = new ArrayList<>();
                    if (room != null) {
                        roomWalls = room.realityWalls;
                    } else if (room1 != null) {
                        roomWalls = room1.realityWalls;
                    } else {
                        retValue.put("flag", "0");
                        return retValue;
                    }

                    PointF asymptoticP3 = boxModel.asymptotePoint2;
                    double distance1 = GeometryUtils.distance(asymptoticP3, wallStart);
                    double distance2 = GeometryUtils.distance(asymptoticP3, wallStop);
                    PointF topPoint1 = null;
                    if (distance1 < distance2) {
                        Vector2D v1 = new Vector2D(wallStop.x - wallStart.x, wallStop.y - wallStart.y);
                        Vector2D norV1 = v1.normalized();
                        float pX = asymptoticP3.x + norV1.x * beamStep;
                        float pY = asymptoticP3.y + norV1.y * beamStep;
                        PointF asymP1 = new PointF(pX, pY);

                        boxModel.asymptotePoint1 = asymP1;
                        float nextX = wallStart.x + norV1.x * (beamStep + beamWidth / 2);
                        float nextY = wallStart.y + norV1.y * (beamStep + beamWidth / 2);
                        topPoint1 = new PointF(nextX, nextY);
                    } else {
                        Vector2D v1 = new Vector2D(wallStart.x - wallStop.x, wallStart.y - wallStop.y);
                        Vector2D norV1 = v1.normalized();

                        float pX = asymptoticP3.x + norV1.x * beamStep;
                        float pY = asymptoticP3.y + norV1.y * beamStep;
                        PointF asymP1 = new PointF(pX, pY);
                        boxModel.asymptotePoint1 = asymP1;
                        float nextX = wallStop.x + norV1.x * (beamStep + beamWidth / 2);
                        float nextY = wallStop.y + norV1.y * (beamStep + beamWidth / 2);
                        topPoint1 = new PointF(nextX, nextY);
                    }
                    //修正两个关键点数组
                    PointF[] correctPoints = new PointF[4];

                    //=========================================修正关键点
                    Vector2D nextVector1 = new Vector2D(wallStart.x - topPoint1.x, wallStart.y - topPoint1.y);
                    Vector2D norNextVector1 = nextVector1.normalized();
                    float nextX = topPoint1.x + norNextVector1.x * beamWidth / 2;
                    float nextY = topPoint1.y + norNextVector1.y * beamWidth / 2;
                    PointF topP1 = new PointF(nextX, nextY);
                    correctPoints[0] = new PointF(topP1.x, topP1.y);

                    Vector2D nextVector2 = new Vector2D(wallStop.x - topPoint1.x, wallStop.y - topPoint1.y);
                    Vector2D norNextVector2 = nextVector2.normalized();
                    float nextX2 = topPoint1.x + norNextVector2.x * beamWidth / 2;
                    float nextY2 = topPoint1.y + norNextVector2.y * beamWidth / 2;
                    PointF topP2 = new PointF(nextX2, nextY2);
                    correctPoints[1] = new PointF(topP2.x, topP2.y);

                    Vector2D testV1 = new Vector2D(topP1.x - topP2.x, topP1.y - topP2.y);

                    Vector2D testV2 = testV1.negated(testV1);

                    Vector2D testV3 = testV1.rotated(90);
                    Vector2D norTestV3 = testV3.normalized();

                    float nextX3 = topP2.x + norTestV3.x * 30000;
                    float nextY3 = topP2.y + norTestV3.y * 30000;
                    PointF p5 = new PointF(nextX3, nextY3);
                    HashMap<String, Object> map1 = getIntersectPointWithPoint(topP2, p5, roomWalls);
                    correctPoints[2] = (PointF) map1.get("returnPoint");
                    // 一侧没有交点时向反方向查找
                    if (correctPoints[2] == null) {
                        Vector2D testV4 = testV1.rotated(90);
                        Vector2D testV5 = testV4.negated(testV4);
                        Vector2D norTestV5 = testV5.normalized();

                        float nextX4 = topP2.x + norTestV5.x * 30000;
                        float nextY4 = topP2.y + norTestV5.y * 30000;
                        PointF p6 = new PointF(nextX4, nextY4);
                        map1 = getIntersectPointWithPoint(topP2, p6, roomWalls);
                        correctPoints[2] = (PointF) map1.get("returnPoint");
                    }
                    boxModel.referWall2 = (WallModel) map1.get("returnWall");


                    Vector2D testV6 = testV2.rotatedBack(90);
                    Vector2D norTestV6 = testV6.normalized();

                    float nextX6 = topP1.x + norTestV6.x * 30000;
                    float nextY6 = topP1.y + norTestV6.y * 30000;
                    PointF p8 = new PointF(nextX6, nextY6);


                    HashMap<String, Object> map2 = getIntersectPointWithPoint(topP1, p8, roomWalls);
                    correctPoints[3] = (PointF) map2.get("returnPoint");
                    if (correctPoints[3] == null) {
                        Vector2D testV7 = testV2.rotatedBack(90);
                        Vector2D testV8 = testV7.negated(testV7);
                        Vector2D norTestV8 = testV8.normalized();

                        float nextX7 = topP1.x + norTestV8.x * 30000;
                        float nextY7 = topP1.y + norTestV8.y * 30000;
                        PointF p9 = new PointF(nextX7, nextY7);

                        map2 = getIntersectPointWithPoint(topP1, p9, roomWalls);
                        correctPoints[3] = (PointF) map2.get("returnPoint");
                    }
                    boxModel.referWall3 = (WallModel) map2.get("returnWall");

                    retValue.put("flag", "2");
                    retValue.put("wall", wallModel);
                    retValue.put("boxModel", boxModel);

                    if (offGroundHeight > boxModel.referWall1.height) {
                        retValue.put("flag", "1");
                    } else if (boxModel.referWall2 != null && offGroundHeight > boxModel.referWall2.height) {
                        retValue.put("flag", "1");
                    } else if (boxModel.referWall3 != null && offGroundHeight > boxModel.referWall3.height) {
                        retValue.put("flag", "1");
                    } else {
                        boxModel.points.clear();
                        for (int j = 0; j < 4; j++) {
                            if (correctPoints[j] == null) {
                                retValue.put("flag", "0");
                                return retValue;
                            }
                            boxModel.points.add(correctPoints[j]);
                        }

                        //重绘横梁圆心
                        BoxModel newBoxModel = (BoxModel) retValue.get("boxModel");
                        if (newBoxModel != null && newBoxModel.points.size() > 0) {
                            PointF centreP = boxModel.points.get(0);
                            PointF centreP_2 = boxModel.points.get(3);
                            PointF p1815_Set1 = new PointF(centreP.x + (centreP_2.x - centreP.x) / 2, centreP.y + (centreP_2.y - centreP.y) / 2);

                            centreP = boxModel.points.get(1);
                            centreP_2 = boxModel.points.get(2);
                            PointF p1815_Set2 = new PointF(centreP.x + (centreP_2.x - centreP.x) / 2, centreP.y + (centreP_2.y - centreP.y) / 2);

                            PointF circleCentre = new PointF(p1815_Set1.x + (p1815_Set2.x - p1815_Set1.x) / 2, p1815_Set1.y + (p1815_Set2.y - p1815_Set1.y) / 2);
                            newBoxModel.circleCentre = circleCentre;
                        }

                        boxModel.boxName = "\u623f\u6881";
                        float xLen = CommonUtils.halfDimension((int) GeometryUtils.distance(correctPoints[0], correctPoints[3]), mContext);
                        float yLen = CommonUtils.halfDimension((int) GeometryUtils.distance(correctPoints[1], correctPoints[2]), mContext);
                        xLen = (float) xLen / (float) 0.05;
                        yLen = (float) yLen / (float) 0.05;
                        boxModel.length = xLen > yLen ? xLen : yLen;

                        float minDistance1 = Float.MAX_VALUE;

                        BoxModel minBoxModel = null;
                        /*
                             |...左侧点.........右侧点...|
                             |.............................|
                             |.............................|
						*/
                        PointF leftPoint = new PointF((boxModel.points.get(0).x + boxModel.points.get(1).x) / 2
                                , (boxModel.points.get(0).y + boxModel.points.get(1).y) / 2);
                        PointF rightPoint = new PointF((boxModel.points.get(2).x + boxModel.points.get(3).x) / 2
                                , (boxModel.points.get(2).y + boxModel.points.get(3).y) / 2);
                        for (BoxModel model : boxes) {
                            if (model.boxesType == 2003 &&
                                    model.roomName.equals(boxModel.roomName)) {
                                PointF p3 = new PointF((model.points.get(0).x + model.points.get(1).x) / 2
                                        , (model.points.get(0).y + model.points.get(1).y) / 2);
                                PointF p4 = new PointF((model.points.get(2).x + model.points.get(3).x) / 2
                                        , (model.points.get(2).y + model.points.get(3).y) / 2);

                                PointF beamCorssPoint = GeometryUtils.lineIntersection(leftPoint, rightPoint, p3, p4);
                                if (beamCorssPoint.equals(0, 0) || beamCorssPoint.equals(-1, -1)) {
                                    //平行线
                                } else {
                                    float distance = GeometryUtils.distance(beamCorssPoint, leftPoint);
                                    if (distance < minDistance1) {
                                        minDistance1 = distance;
                                        minBoxModel = model;
                                    }
                                }
                            }
                        }
                        if (minBoxModel != null) {
                            retValue.put("crossBeam", minBoxModel);
                        }
                    }
                }
            }
        }

        return retValue;
    }

    /**
     * 重新生成梁的表面线段坐标
     *
     * @param crossBeam
     */
    public void getNewPointsOfTBeam(BoxModel currentBox, BoxModel crossBeam) {
        //梁表面一对对边
        PointF p1 = currentBox.points.get(0);
        PointF p2 = currentBox.points.get(3);
        //求十字梁叉点
        // 方法:计算当前梁的左右两个点: p1 p2
        // 交叉梁的各边 看哪个与p1可以组成矩形
        // 另一边 与矩形的另一个边 求交叉点
        PointF pf1 = GeometryUtils.lineIntersection(p1, p2, crossBeam.points.get(0), crossBeam.points.get(3));
        PointF pf2 = GeometryUtils.lineIntersection(p1, p2, crossBeam.points.get(1), crossBeam.points.get(2));
        float length1 = GeometryUtils.distance(pf1, p1);
        float length2 = GeometryUtils.distance(pf2, p1);
        if (pf1.equals(0, 0) || pf1.equals(-1, -1)
                || pf2.equals(0, 0) || pf2.equals(-1, -1)
                ) {
            //交叉出现平行线，判定为一字形
            return;
        }
        if (length1 < length2) {
            currentBox.points.get(3).set(pf1);
            PointF pf4 = GeometryUtils.lineIntersection(currentBox.points.get(1), currentBox.points.get(2),
                    crossBeam.points.get(0), crossBeam.points.get(3));
            currentBox.points.get(2).set(pf4);
        } else {
            currentBox.points.get(3).set(pf2);
            PointF pf4 = GeometryUtils.lineIntersection(currentBox.points.get(1), currentBox.points.get(2),
                    crossBeam.points.get(1), crossBeam.points.get(2));
            currentBox.points.get(2).set(pf4);
        }

    }

    /*
   * 判断两点所在的线上是否有其他孔洞
   */
    public boolean isContainOtherOpening(PointF p1, PointF p2) {
        for (int i = 0; i < openings.size(); i++) {
            OpeningModel bean = openings.get(i);
            PointF point1 = new PointF(bean.startCorner.x, bean.startCorner.y);
            PointF point2 = new PointF(bean.endCorner.x, bean.endCorner.y);
            if (GeometryUtils.isPointOnSegment(p1, p2, point1)
                    || GeometryUtils.isPointOnSegment(p1, p2, point2)
                    || GeometryUtils.isPointOnSegment(point1, point2, p1)
                    || GeometryUtils.isPointOnSegment(point1, point2, p2)) {
                return true;
            }
        }
        return false;
    }

    /*
     *  以p1 p2点确定的线与墙集合有没有交集
     *  return: 交集对象墙 交点
     */
    public HashMap getIntersectPointWithPoint(PointF point1, PointF point2, ArrayList<WallModel> list) {
        HashMap retMap = new HashMap();

        LineSegment ls1 = new LineSegment();
        LineSegment ls2 = new LineSegment();
        PointF returnPoint = new PointF();

        ls1.start = new PointF(point1.x, point1.y);
        ls1.end = new PointF(point2.x, point2.y);
        ArrayList<PointF> returnPoints = new ArrayList<>();
        ArrayList<WallModel> returnModels = new ArrayList<>();

        for (int j = 0; j < list.size(); j++) {
            WallModel wallModel = list.get(j);
            ls2.start = new PointF(wallModel.startCorner.x, wallModel.startCorner.y);
            ls2.end = new PointF(wallModel.endCorner.x, wallModel.endCorner.y);
            PointF pointF = GeometryUtils.segmentIntersection(ls1, ls2);
            if (!pointF.equals(0, 0) && !pointF.equals(-1, -1)) {
                if (!GeometryUtils.isSamePoint(pointF, point1)) {
                    returnPoints.add(pointF);
                    returnModels.add(wallModel);
                }
            }
        }
        int minIndex = 0;
        if (returnPoints.size() > 0) {
            returnPoint = returnPoints.get(0);
            float distance = GeometryUtils.distance(point1, returnPoint);
            for (int m = 1; m < returnPoints.size(); m++) {
                PointF pt = returnPoints.get(m);
                float distance2 = GeometryUtils.distance(point1, pt);
                if (distance2 < distance) {
                    distance = distance2;
                    returnPoint = pt;
                    minIndex = m;
                }
            }
        }
        if (returnModels.size() > 0) {
            retMap.put("returnWall", returnModels.get(minIndex));
            retMap.put("returnPoint", returnPoint);
        }
        return retMap;
    }

    /**
     * 得到距离p1最近的墙对象
     *
     * @return
     */
    public WallModel getMinWallModelWithPoint(PointF p1, ArrayList<WallModel> walls) {
        float minDistance1 = 10000;
        WallModel wallModel = null;
        for (int i = 0; i < walls.size(); i++) {
            WallModel tempWall = walls.get(i);
            PointF point1 = new PointF(tempWall.startCorner.x, tempWall.startCorner.y);
            PointF point2 = new PointF(tempWall.endCorner.x, tempWall.endCorner.y);
            float distance = GeometryUtils.distanceToSegment(p1, point1, point2);
            if (distance < minDistance1) {
                minDistance1 = distance;
                wallModel = tempWall;
            }
        }
        return wallModel;
    }

    /*
     *  判断点集合（合并区域）中是否有相邻的点与墙的起始点和结束点重叠, 即是边界,并记录
     */
    public ArrayList<WallModel> getWallModelsWithPoints(ArrayList<PointF> points) {
        ArrayList<WallModel> retList = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            PointF point1 = points.get(i);
            PointF point2 = points.get((i + 1) % points.size());
            for (int j = 0; j < walls.size(); j++) {
                WallModel wallModel = walls.get(j);
                PointF point3 = new PointF(wallModel.startCorner.x, wallModel.startCorner.y);
                PointF point4 = new PointF(wallModel.endCorner.x, wallModel.endCorner.y);
                if ((point1.equals(point3) && point2.equals(point4))
                        || (point2.equals(point3) && point1.equals(point4))
                        ) {
                    retList.add(wallModel);
                    if (!GeometryUtils.isSamePoint(point1, point3)) {
                        CornerModel temp = wallModel.startCorner;
                        wallModel.startCorner = wallModel.endCorner;
                        wallModel.endCorner = temp;
                        wallModel.startCornerName = wallModel.startCorner.name;
                        wallModel.stopCornerName = wallModel.endCorner.name;
                    }
                    break;
                }
            }
        }

        return retList;
    }

    /**
     * 查询最近墙 (根据墙的线段坐标)
     *
     * @param walls
     * @return
     */
    public WallModel getSelectedWallBydistance(PointF p1, float minDistance, ArrayList<WallModel> walls, boolean isClickPhotoArea) {
        WallModel selectedWall = null;
        for (int i = 0; i < walls.size(); i++) {
            WallModel wall = walls.get(i);
            PointF point1 = new PointF(wall.startCorner.x, wall.startCorner.y);
            PointF point2 = new PointF(wall.endCorner.x, wall.endCorner.y);
            float distance;
            if (wall.isArcwall == 1 && isClickPhotoArea) {  //是弧形墙壁
                if (isClickPhotoArea) {
                    // 如果用拍照区域
                    ArrayList<PointF> arcPoints = new ArrayList<>();
                    arcPoints.add(point1);
                    arcPoints.add(wall.arcControlPoint);
                    arcPoints.add(point2);
                    boolean isOnArc = GeometryUtils.isPointInArc(arcPoints, p1);
                    if (isOnArc) return wall;
                }
                //不在弧上则忽略
                continue;
            }
            // 普通墙壁
            else {
                //拍照区域靠线直接判断
                distance = GeometryUtils.distanceToSegment(p1, point1, point2);
            }
            if (distance < minDistance) {
                minDistance = distance;
                selectedWall = wall;
            }
        }
        return selectedWall;
    }

    /**
     * 添加下一个点坐标
     *
     * @param lastPoint
     * @param secondPoint
     */
    public PointF drawNextPoint(PointF lastPoint, PointF secondPoint, float length, int j) {
        Vector2D v1 = new Vector2D(lastPoint.x - secondPoint.x, lastPoint.y - secondPoint.y);
        Vector2D v2 = v1.unitOf(v1);
        if (corners.size() > 2 && j > 0) {
            v2 = v2.rotated(j);
        }
        Vector2D v3 = v2.scaled(length);
        return new PointF(v3.x + secondPoint.x, v3.y + secondPoint.y);
    }

    /**
     * 判断横梁模型的顶点是否落在孔洞上
     *
     * @param beamBean
     * @return
     */
    public boolean isExistOpeningPointWithBeamModel(BoxModel beamBean) {
        if (beamBean.boxesType == 2003) {
            for (int i = 0; i < openings.size(); i++) {
                OpeningModel bean = openings.get(i);
                PointF point1 = new PointF(bean.startCorner.x, bean.startCorner.y);
                PointF point2 = new PointF(bean.endCorner.x, bean.endCorner.y);
                if (GeometryUtils.isPointOnSegment(point1, point2, beamBean.points.get(0))
                        || GeometryUtils.isPointOnSegment(point1, point2, beamBean.points.get(1))
                        || GeometryUtils.isPointOnSegment(point1, point2, beamBean.points.get(2))
                        || GeometryUtils.isPointOnSegment(point1, point2, beamBean.points.get(3))
                        ) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 判断骨架孔洞是否裁切横梁
     *
     * @return
     */
    public boolean isExistBeamPointWithOpeningModel(OpeningModel openingModel) {
        PointF point1 = new PointF(openingModel.startCorner.x, openingModel.startCorner.y);
        PointF point2 = new PointF(openingModel.endCorner.x, openingModel.endCorner.y);
        for (int i = 0; i < boxes.size(); i++) {
            BoxModel bean = boxes.get(i);
            if (bean.boxesType == 2003) {
                if (GeometryUtils.isPointOnSegment(point1, point2, bean.points.get(0))
                        || GeometryUtils.isPointOnSegment(point1, point2, bean.points.get(1))
                        || GeometryUtils.isPointOnSegment(point1, point2, bean.points.get(2))
                        || GeometryUtils.isPointOnSegment(point1, point2, bean.points.get(3))
                        ) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断窗子 是否于梁有交集
     * 返回值: 门窗存在且梁冲突
     *
     * @param widowsModel
     */
    public boolean openingIsConflictWithBox(OpeningModel widowsModel) {
        PointF point1 = new PointF(widowsModel.startCorner.x, widowsModel.startCorner.y);
        PointF point2 = new PointF(widowsModel.endCorner.x, widowsModel.endCorner.y);
        for (int i = 0; i < boxes.size(); i++) {
            BoxModel beamBean = boxes.get(i);
            if (beamBean.boxesType == 2003) {
                if (GeometryUtils.isPointOnSegment(point1, point2, beamBean.points.get(0))
                        || GeometryUtils.isPointOnSegment(point1, point2, beamBean.points.get(1))
                        || GeometryUtils.isPointOnSegment(point1, point2, beamBean.points.get(2))
                        || GeometryUtils.isPointOnSegment(point1, point2, beamBean.points.get(3)))
                        if (beamBean.offGroundHeight < widowsModel.height + widowsModel.offGroundHeight) {
                            if (widowsModel.wallName.equals(beamBean.referWall1.name) || widowsModel.wallName.equals(beamBean.referWall2.name) || widowsModel.wallName.equals(beamBean.referWall3.name)) {
                                return true;
                            }
                        }
            }
            else if (beamBean.boxesType == 2002) {
                if (beamBean.referWall1.name.equals(widowsModel.wallName)) {
                    if (GeometryUtils.isPointOnSegment(point1, point2, beamBean.points.get(0))
                            || GeometryUtils.isPointOnSegment(point1, point2, beamBean.points.get(1))
                            || GeometryUtils.isPointOnSegment(point1, point2, beamBean.points.get(2))
                            || GeometryUtils.isPointOnSegment(point1, point2, beamBean.points.get(3)))
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * 门窗模型是否和横梁交叉(限制在同面)
     *
     * @param openingModel
     * @return
     */
    public boolean doorIsConflictWithBox(OpeningModel openingModel, WallModel openingSuperWallModel) {
        ArrayList<PointF> points = openingModel.points;
        PointF point1;
        PointF point2;
        PointF point3 = new PointF(openingSuperWallModel.startCorner.x, openingSuperWallModel.startCorner.y);
        PointF point4 = new PointF(openingSuperWallModel.endCorner.x, openingSuperWallModel.endCorner.y);
        if (GeometryUtils.isPointOnSegment(point3, point4, points.get(0))) {
            point1 = points.get(0);
            point2 = points.get(1);
        } else {
            point1 = points.get(5);
            point2 = points.get(4);
        }
        for (int i = 0; i < boxes.size(); i++) {
            BoxModel bean = boxes.get(i);
            if (bean.boxesType == 2003) {
                if (GeometryUtils.isPointOnSegment(point1, point2, bean.points.get(0))
                        || GeometryUtils.isPointOnSegment(point1, point2, bean.points.get(1))
                        || GeometryUtils.isPointOnSegment(point1, point2, bean.points.get(2))
                        || GeometryUtils.isPointOnSegment(point1, point2, bean.points.get(3))) {
                    if (bean.offGroundHeight < openingModel.height + openingModel.offGroundHeight) {
                        return true;
                    }
                }
            } else if (bean.boxesType == 2002) {
                if (bean.referWall1.name.equals(openingModel.wallName)) {
                    if (GeometryUtils.isPointOnSegment(point1, point2, bean.points.get(0))
                            || GeometryUtils.isPointOnSegment(point1, point2, bean.points.get(1))
                            || GeometryUtils.isPointOnSegment(point1, point2, bean.points.get(2))
                            || GeometryUtils.isPointOnSegment(point1, point2, bean.points.get(3)))
                        return true;
                }
            }

        }
        return false;
    }


    /**
     * 获取一定包含这墙的房间
     *
     * @param wall
     * @return
     */

    public ArrayList getRoomsWithWall(WallModel wall) {
        ArrayList arrayList = new ArrayList();
        PointF point1 = new PointF(wall.startCorner.x, wall.startCorner.y);
        PointF point2 = new PointF(wall.endCorner.x, wall.endCorner.y);
        RoomModel modelI;
        for (int i = 0; i < rooms.size(); i++) {
            modelI = rooms.get(i);
            ArrayList<PointF> points = modelI.points;

            //房间包含这对点
            if (points.contains(point1) && points.contains(point2)) {
                arrayList.add(rooms.get(i));
            }
        }
        return arrayList;
    }

}
