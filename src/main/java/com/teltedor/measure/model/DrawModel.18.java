package com.teltedor.measure.model;

import android.content.Context;

import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.util.Logger;
import com.teltedor.measure.geometry.GeometryUtils;
import com.teltedor.measure.geometry.LineSegment;
import com.teltedor.measure.geometry.Vector2D;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DrawModel implements Serializable{

    //存墙体的model
    private ArrayList<WallModel> walls;
    //存开口model
    private ArrayList<OpeningModel> openings;
    //存立体柜体model
    private ArrayList<BoxModel> boxes;
    //存角点model
    private ArrayList<CornerModel> corners;
    //存设置属性model
    private SettingModel settings;
    //上下文
    private static Context mContext = FWApplication.getInstance();

    /**
     * 删除的边
     */
    public ArrayList<LineSegment> delLines;

    /**
     * 根据坐标位置获取开口model
     *
     * @param point    坐标位置
     * @param distance 按点到线段距离判断时的距离阈值
     * @param openings 待查找的开口列表
     * @return 选中的开口
     */
    public ArrayList<OpeningModel> getSelectedOpeningsBydistance(PointF point, int distance, ArrayList<OpeningModel> openings) {
        ArrayList<OpeningModel> list = new ArrayList<>();
        for (int i = 0; i < openings.size(); i++) {
            OpeningModel openingModel = openings.get(i);//获得原始opening
            if (openingModel.openingType == 1002) {//8个点，取0、1、5、4围成的区域
                List<PointF> newPoints = openingModel.points;//8个点
                if (newPoints != null && newPoints.size() == 8) {
                    ArrayList<PointF> points = new ArrayList<>();//只需要4个点
                    points.add(newPoints.get(0));
                    points.add(newPoints.get(1));
                    points.add(newPoints.get(5));
                    points.add(newPoints.get(4));
                    if (GeometryUtils.containsPoint(points, point)) {
                        list.add(openingModel);
                        break;
                    }
                }
            } else if (openingModel.openingType == 1006) {//弧形墙上的开口
                if (openingModel.wallModel != null && openingModel.wallModel.isArcwall == 1) {//确保是弧形的墙
                    List<PointF> newPoints = openingModel.points;
                    ArrayList<PointF> points = new ArrayList<>();//只需要6个点
                    PointF centerPoint = new PointF(
                            (newPoints.get(2).x + newPoints.get(3).x) / 2 - (newPoints.get(0).x + newPoints.get(1).x) / 2,
                            (newPoints.get(2).y + newPoints.get(3).y) / 2 - (newPoints.get(0).y + newPoints.get(1).y) / 2);
                    Vector2D vector2D = new Vector2D(centerPoint.x, centerPoint.y).normalize().scaled(openingModel.wallModel.stretchLength / 20.0F);
                    PointF targetPoint0 = new PointF(vector2D.getX() + (newPoints.get(4).x + newPoints.get(5).x) / 2, vector2D.getY() + (newPoints.get(4).y + newPoints.get(5).y) / 2);
                    PointF targetPoint1 = new PointF(vector2D.getX() + (newPoints.get(0).x + newPoints.get(1).x) / 2, vector2D.getY() + (newPoints.get(0).y + newPoints.get(1).y) / 2);
                    points.add(openingModel.points.get(0));
                    points.add(targetPoint1);
                    points.add(openingModel.points.get(1));
                    points.add(openingModel.points.get(5));
                    points.add(targetPoint0);
                    points.add(openingModel.points.get(4));
                    if (GeometryUtils.containsPoint(points, point)) {
                        list.add(openingModel);
                    }
                }
            } else if (openingModel.openingType == 1005 || openingModel.openingType == 1003 || openingModel.openingType == 1001) {//6个点，取0、1、5、4围成的区域
                List<PointF> newPoints = openingModel.points;//6个点
                if (newPoints != null && newPoints.size() == 6) {
                    ArrayList<PointF> points = new ArrayList<>();//只需要4个点
                    points.add(newPoints.get(0));
                    points.add(newPoints.get(1));
                    points.add(newPoints.get(5));
                    points.add(newPoints.get(4));
                    if (GeometryUtils.containsPoint(points, point)) {
                        list.add(openingModel);
                        break;
                    }
                }
            } else if (openingModel.openingType == 1007) {//10个点，取后5个点和中心点围成的区域
                List<PointF> newPoints = openingModel.points;//10个点
                if (newPoints != null && newPoints.size() == 10) {
                    ArrayList<PointF> points = new ArrayList<>();//只需要6个点
                    for (int j = 5; j < 10; j++) {
                        points.add(newPoints.get(j));
                    }
                    points.add(openingModel.centerPoint);
                    if (GeometryUtils.containsPoint(points, point)) {
                        list.add(openingModel);
                    }
                }
            } else {//其他类型按点到前两个点所成线段的距离判断
                if (openingModel.points != null && openingModel.points.size() >= 2) {
                    if (GeometryUtils.pointToSegmentDistance(point, openingModel.points.get(0), openingModel.points.get(1)) < distance) {
                        list.add(openingModel);
                    }
                }
            }
        }
        return list;
    }

    /**
     * 通过位置获取角点
     *
     * @param point
     * @return
     */
    public CornerModel getCornerByPoint(PointF point) {
        if (point != null) {
            for (CornerModel corner : corners) {
                if (GeometryUtils.samePoint(point, corner.convertToPoint())) return corner;
            }
        }
        return null;
    }

    public void removeOpening(OpeningModel om) {
        removeOpening(om, true);
    }

    public void removeOpening(OpeningModel om, boolean created) {
        CornerModel openCorner1 = om.startCorner;
        CornerModel openCorner2 = om.endCorner;

        // 如果角点不再被墙模式共享，就删除这个角点
        if (!isCornerInWallMode(walls, openCorner1)) {
            corners.remove(openCorner1);
        }
        if (!isCornerInWallMode(walls, openCorner2)) {
            corners.remove(openCorner2);
        }
        //这两种开口还需删除所在的墙和其0、1、4、5点对应的角点
        if (om.openingType == 1003 || om.openingType == 1005) {
            WallModel wm = this.getWallByName(om.ownWallName);
            if (wm != null && wm.type == 1) {
                this.removeWall(wm);
            }
            if (!isCornerInWallMode(walls, new CornerModel(om.points.get(5).x, om.points.get(5).y))) {
                removeCorner(new CornerModel(om.points.get(5).x, om.points.get(5).y), corners);
            }
            if (!isCornerInWallMode(walls, new CornerModel(om.points.get(4).x, om.points.get(4).y))) {
                removeCorner(new CornerModel(om.points.get(4).x, om.points.get(4).y), corners);
            }
            if (!isCornerInWallMode(walls, new CornerModel(om.points.get(0).x, om.points.get(0).y))) {
                removeCorner(new CornerModel(om.points.get(0).x, om.points.get(0).y), corners);
            }
            if (!isCornerInWallMode(walls, new CornerModel(om.points.get(1).x, om.points.get(1).y))) {
                removeCorner(new CornerModel(om.points.get(1).x, om.points.get(1).y), corners);
            }
        }
        for (OpeningModel o : openings) {
            if (o.name.equals(om.name)) {
                Logger.e("removeopen", openings.remove(o) + "");
                break;
            }
        }
    }

    /**
     * 获取设置信息model类
     */
    public SettingModel getSettingModel() {
        return settings;
    }

    /**
     * 增加立体柜Model
     *
     * @param boxModel
     */
    public void addBoxModel(BoxModel boxModel) {
        boxes.add(boxModel);
    }

    public ArrayList<BoxModel> getBoxes() {
        return boxes;
    }

    /**
     * 根据墙中线的交点计算墙的角点
     */
    public void calculatePlane() {
        List<CornerModel> cornerModels = getMiddleCorners();
        calculateWallCornerByMiddleCorner(cornerModels);
    }

    /**
     * 计算每个角点处相邻两面墙中线的交点，作为该角点的中轴点
     *
     * @return 中轴角点列表
     */
    public List<CornerModel> getMiddleCorners() {
        List<CornerModel> cornerResults = new ArrayList<>();//最终的角点结果
        for (int i = 0; i < corners.size(); i++) {// 遍历所有墙的角点
            CornerModel cornerModel = corners.get(i);// 当前的角点需要求的中线点
            String cornerName = cornerModel.name;// 当前角点的名字
            CornerModel midCornerModel = cornerModel.deepCopy();//当前角点对应的中轴点
            List<WallCornerModel> wcornerModels = new ArrayList<>();// 与当前角点相连的墙及其中线
            for (int j = 0; j < walls.size(); j++) {//遍历这些墙，判断是否和这个角点有关
                WallModel wallModel = walls.get(j);
                float lengthWall = wallModel.length;
                float offsetDistance = lengthWall * 0.05f;//找到墙对应的偏移距离
                float halfoffset = CommonUtils.doubleDimension(offsetDistance, mContext) / 2;//计算中线，需要一半的偏移距离
                if (cornerName.equals(wallModel.startCornerName) || cornerName.equals(wallModel.stopCornerName)) {//如果这个墙有该角点
                    PointF pointD = new PointF(wallModel.endCorner.x, wallModel.endCorner.y);
                    PointF pointE = new PointF(wallModel.startCorner.x, wallModel.startCorner.y);

                    Vector2D vectorStandardWall = new Vector2D(pointD.x - pointE.x, pointD.y - pointE.y).normalized();
                    //计算出与墙平行的两条偏移线
                    LineSegment lineHead = GeometryUtils.offsetLine(halfoffset, pointE, pointD, 0);
                    LineSegment lineTail = GeometryUtils.offsetLine(halfoffset, pointE, pointD, 1);
                    WallCornerModel wallCornerModel = new WallCornerModel();
                    //两条偏移线的中点和墙的中点
                    PointF pointA = new PointF((lineHead.start.x + lineHead.end.x) / 2, (lineHead.start.y + lineHead.end.y) / 2);
                    PointF pointB = new PointF((lineTail.start.x + lineTail.end.x) / 2, (lineTail.start.y + lineTail.end.y) / 2);
                    PointF pointC = new PointF((wallModel.startCorner.x + wallModel.endCorner.x) / 2, (wallModel.startCorner.y + wallModel.endCorner.y) / 2);
                    Vector2D vectorVerticalA = new Vector2D(pointA.x - pointC.x, pointA.y - pointC.y).normalized();
                    PointF pointF = new PointF(pointC.x + vectorVerticalA.x * 1, pointC.y + vectorVerticalA.y * 1);//墙中点向A方向偏移1
                    Vector2D vectorVerticalB = new Vector2D(pointB.x - pointC.x, pointB.y - pointC.y).normalized();
                    PointF pointG = new PointF(pointC.x + vectorVerticalB.x * 1, pointC.y + vectorVerticalB.y * 1);//墙中点向B方向偏移1
                    if (isOutOfRoom(pointF, wallModel)) {//判断点是否在房间外
                        wallCornerModel.middleLine = lineHead;
                    } else if (isOutOfRoom(pointG, wallModel)) {
                        wallCornerModel.middleLine = lineTail;
                    } else {//两侧都不在房间外，使用原始墙线
                        wallCornerModel.middleLine = new LineSegment(pointE, pointD);
                    }
                    wallCornerModel.wallModel = wallModel;
                    wallCornerModel.vecotr = vectorStandardWall;
                    wcornerModels.add(wallCornerModel);
                }
            }
            //求与角点相连的两面墙中线的交点，作为该角点的位置
            int n = wcornerModels.size();
            //选取相邻的2面墙的中线计算交点
            if(n!=1){
                for (int j = 0; j < n; j++) {
                    int k = (j + 1) % n;//紧邻着j的一条线
                    if (j == k) {
                        continue;
                    }
                    WallCornerModel wallCornerModel = wcornerModels.get(j);
                    WallCornerModel wallCornerModel1 = wcornerModels.get(k);
                    LineSegment a0 = wallCornerModel.middleLine;
                    LineSegment b0 = wallCornerModel1.middleLine;
                    PointF pointF = GeometryUtils.lineIntersection(a0, b0);//得到2条墙的交点
                    if (pointF.equals(new PointF(0, 0)) || pointF.equals(new PointF(-1, -1))) {//没有有效交点时，取两线重合的端点
                        if (GeometryUtils.samePoint(a0.start, b0.start)) {
                            pointF = a0.start;
                        } else if (GeometryUtils.samePoint(a0.start, b0.end)) {
                            pointF = a0.start;
                        } else if (GeometryUtils.samePoint(a0.end, b0.end)) {
                            pointF = a0.end;
                        } else if (GeometryUtils.samePoint(a0.end, b0.start)) {
                            pointF = a0.end;
                        } else {
                            continue;
                        }
                    }
                    midCornerModel.x = pointF.x;
                    midCornerModel.y = pointF.y;
                    midCornerModel.name = cornerName;
                    break;
                }
                cornerResults.add(midCornerModel);
            }else{
                cornerResults.add(midCornerModel);
            }
        }
        return cornerResults;
    }


    /**
     * 根据角点名字，获取角点坐标
     * cornerName 角点名字
     * cornerModels 角点列表
     *
     * @return 坐标点，找不到时为(0,0)
     */
    public PointF getMiddlePointByCornerName(String cornerName, List<CornerModel> cornerModels) {
        PointF pointF = new PointF(0, 0);
        for (int i = 0; i < cornerModels.size(); i++) {
            CornerModel cornerModel = cornerModels.get(i);
            if (cornerModel.name.equals(cornerName)) {
                pointF = new PointF(cornerModel.x, cornerModel.y);
                break;
            }
        }
        return pointF;
    }

    /**
     * 修正同一房间内重合的墙线
     *
     * @param cornerModels
     */
    private void correctWall(List<CornerModel> cornerModels) {
        if (!isCorrectWall(cornerModels)) {
            return;
        }
        List<WallModel> needReCreate = new ArrayList<>();//记录需要二次处理的墙
        List<WallLineModel> lineList = new ArrayList<>();//所有的墙线，用于查重
        //收集所有墙的左右墙线
        for (int i = 0; i < walls.size(); i++) {
            WallModel wallModel = walls.get(i);
            WallLineModel wallLineModel1 = new WallLineModel();
            wallLineModel1.wallName = wallModel.name;
            wallLineModel1.type = 0;
            LineSegment lineSegment0 = new LineSegment();
            lineSegment0.start = wallModel.bottomLeftPoint;
            lineSegment0.end = wallModel.topLeftPoint;
            wallLineModel1.line = lineSegment0;
            lineList.add(wallLineModel1);

            WallLineModel wallLineModel2 = new WallLineModel();
            wallLineModel2.wallName = wallModel.name;
            wallLineModel2.type = 1;
            LineSegment lineSegment1 = new LineSegment();
            lineSegment1.start = wallModel.bottomRightPoint;
            lineSegment1.end = wallModel.topRightPoint;
            wallLineModel2.line = lineSegment1;
            lineList.add(wallLineModel2);
        }
        //查重同时记录
        int lineNumber = lineList.size();
        List<List<WallLineModel>> overLapLine = new ArrayList<>();
        for (int i = 0; i < lineNumber; i++) {
            List<WallLineModel> wallLineModels = new ArrayList<>();
            WallLineModel wallLineModel0 = lineList.get(i);
            for (int j = i + 1; j < lineNumber; j++) {
                WallLineModel wallLineModel1 = lineList.get(j);
                if (GeometryUtils.linesOverlap(wallLineModel0.line, wallLineModel1.line) || GeometryUtils.linesOverlap(wallLineModel1.line, wallLineModel0.line)) {//是否有重合
                    RoomModel roomModel0 = getRoomWithWall(this.getWallByName(wallLineModel0.wallName));
                    RoomModel roomModel1 = getRoomWithWall(this.getWallByName(wallLineModel1.wallName));
                    if (roomModel0 != null && roomModel1 != null && roomModel0.name.equals(roomModel1.name)) {//重合的线属于同一个房间时才记录

                        wallLineModels.add(wallLineModel0);
                        wallLineModels.add(wallLineModel1);
                        overLapLine.add(wallLineModels);
                        break;
                    }
                }
            }
        }

        //划分中线
        for (int i = 0; i < overLapLine.size(); i++) {
            delLines.clear();
            List<PointF> pointfList = new ArrayList<>();
            List<WallLineModel> wallLineModels = overLapLine.get(i);
            if (wallLineModels.size() == 2) {//两个墙线重合
                WallLineModel wallLineModel0 = wallLineModels.get(0);
                WallLineModel wallLineModel1 = wallLineModels.get(1);
                WallModel wallModel1 = getWallByName(wallLineModel0.wallName);
                WallModel wallModel2 = getWallByName(wallLineModel1.wallName);
                //拿出墙线
                LineSegment line1 = wallLineModel0.line;
                LineSegment line2 = wallLineModel1.line;
                //判断链接点的类型
                int link = -1;// 0:起点连起点 1:起点连终点 2:终点连起点 3:终点连终点
                if (wallModel1 != null && wallModel2 != null) {
                    if (GeometryUtils.samePoint(line1.start, line2.start)) {
                        link = 0;
                    }
                    if (GeometryUtils.samePoint(line1.start, line2.end)) {
                        link = 1;
                    }
                    if (GeometryUtils.samePoint(line1.end, line2.start)) {
                        link = 2;
                    }
                    if (GeometryUtils.samePoint(line1.end, line2.end)) {
                        link = 3;
                    }
                    if (link != -1) {
                        //两条墙线都退化成点时，记录该墙待二次处理
                        if (GeometryUtils.samePoint(line1.start, line1.end) && GeometryUtils.samePoint(line2.start, line2.end)) {
                            needReCreate.add(wallModel1);
                        }
                        if (GeometryUtils.samePoint(line1.start, line1.end)) {//线1起止点重合，记录该墙为删除的边
                            LineSegment line3 = new LineSegment(wallModel1.startCorner.x,
                                    wallModel1.startCorner.y, wallModel1.endCorner.x, wallModel1.endCorner.y);
                            delLines.add(line3);
                        }
                        if (GeometryUtils.samePoint(line2.start, line2.end)) {//线2起止点重合，记录该墙为删除的边
                            LineSegment line3 = new LineSegment(wallModel2.startCorner.x,
                                    wallModel2.startCorner.y, wallModel2.endCorner.x, wallModel2.endCorner.y);
                            delLines.add(line3);
                        }
                        if (GeometryUtils.distance(line1.start, line1.end) < GeometryUtils.distance(line2.start, line2.end)) {
                            if (wallLineModel1.type == 0) {
                                if (link == 0) {//头 头
                                    wallModel2.topLeftPoint = line1.end;
                                } else if (link == 1) {//头 尾
                                    wallModel2.bottomLeftPoint = line1.end;
                                } else if (link == 2) {
                                    wallModel2.topLeftPoint = line1.start;
                                } else if (link == 3) {
                                    wallModel2.bottomLeftPoint = line1.start;
                                }
                            }
                            if (wallLineModel1.type == 1) {
                                if (link == 0) {//头 头
                                    wallModel2.topRightPoint = line1.end;
                                } else if (link == 1) {//头 尾
                                    wallModel2.bottomRightPoint = line1.end;
                                } else if (link == 2) {
                                    wallModel2.topRightPoint = line1.start;
                                } else if (link == 3) {
                                    wallModel2.bottomRightPoint = line1.start;
                                }
                            }
                        } else {
                            if (wallLineModel0.type == 0) {
                                if (link == 0) {//头 头
                                    wallModel1.topLeftPoint = line2.end;
                                } else if (link == 1) {//头 尾
                                    wallModel1.topLeftPoint = line2.start;
                                } else if (link == 2) {
                                    wallModel1.bottomLeftPoint = line2.end;
                                } else if (link == 3) {
                                    wallModel1.bottomLeftPoint = line2.start;
                                }
                            }
                            if (wallLineModel0.type == 1) {
                                if (link == 0) {//头 头
                                    wallModel1.topRightPoint = line2.end;
                                } else if (link == 1) {//头 尾
                                    wallModel1.topRightPoint = line2.start;
                                } else if (link == 2) {
                                    wallModel1.bottomRightPoint = line2.end;
                                } else if (link == 3) {
                                    wallModel1.bottomRightPoint = line2.start;
                                }
                            }
                        }
                    }
                }
            }
        }
        twiceCorrectWall(needReCreate);
    }

    /**
     * 尝试二次划分墙壁
     */
    private void twiceCorrectWall(List<WallModel> needReCreate) {
        for (int i = 0; i < needReCreate.size(); i++) {
            WallModel needRewall = needReCreate.get(i);
            PointF st = new PointF(needRewall.startCorner.x, needRewall.startCorner.y);
            PointF ed = new PointF(needRewall.endCorner.x, needRewall.endCorner.y);
            needRewall.bottomRightPoint = st;
            needRewall.topRightPoint = ed;
            LineSegment line = new LineSegment(st, ed);
            int cornerOrientation = getDirectionByWall(needRewall);
            if (cornerOrientation == 0) {//方向为0时修正右侧点
                List<WallModel> wallM1 = getWallsByCornerName(needRewall.startCornerName);
                if (wallM1.size() == 2) {
                    WallModel wallModel1 = wallM1.get(0);//拐角的2面墙
                    WallModel wallModel2 = wallM1.get(1);
                    if (!wallModel1.name.equals(needRewall.name)) {
                        LineSegment line1 = new LineSegment();
                        line1.start = new PointF(wallModel1.startCorner.x, wallModel1.startCorner.y);
                        line1.end = new PointF(wallModel1.endCorner.x, wallModel1.endCorner.y);
                        PointF cross = GeometryUtils.lineIntersection(line, line1);
                        if (GeometryUtils.samePoint(cross, new PointF(0, 0))) continue;
                        //选择更近地点为 交点
                        if (GeometryUtils.distance(cross, wallModel1.bottomRightPoint) < GeometryUtils.distance(cross, wallModel1.topRightPoint)) {
                            wallModel1.bottomRightPoint = cross;
                        } else {
                            wallModel1.topRightPoint = cross;
                        }
                    } else {
                        LineSegment line1 = new LineSegment();
                        line1.start = new PointF(wallModel2.startCorner.x, wallModel2.startCorner.y);
                        line1.end = new PointF(wallModel2.endCorner.x, wallModel2.endCorner.y);
                        PointF cross = GeometryUtils.lineIntersection(line, line1);
                        if (GeometryUtils.samePoint(cross, new PointF(0, 0))) continue;
                        //选择更近地点为 交点
                        if (GeometryUtils.distance(cross, wallModel2.bottomRightPoint) < GeometryUtils.distance(cross, wallModel2.topRightPoint)) {
                            wallModel2.bottomRightPoint = cross;
                        } else {
                            wallModel2.topRightPoint = cross;
                        }
                    }

                    //结束点再来一遍
                    wallM1 = getWallsByCornerName(needRewall.stopCornerName);
                    if (wallM1.size() == 2) {
                        wallModel1 = wallM1.get(0);//拐角的2面墙
                        wallModel2 = wallM1.get(1);
                        if (!wallModel1.name.equals(needRewall.name)) {
                            LineSegment line1 = new LineSegment();
                            line1.start = new PointF(wallModel1.startCorner.x, wallModel1.startCorner.y);
                            line1.end = new PointF(wallModel1.endCorner.x, wallModel1.endCorner.y);
                            PointF cross = GeometryUtils.lineIntersection(line, line1);
                            if (GeometryUtils.samePoint(cross, new PointF(0, 0))) continue;
                            //选择更近地点为 交点
                            if (GeometryUtils.distance(cross, wallModel1.bottomRightPoint) < GeometryUtils.distance(cross, wallModel1.topRightPoint)) {
                                wallModel1.bottomRightPoint = cross;
                            } else {
                                wallModel1.topRightPoint = cross;
                            }
                        } else {
                            LineSegment line1 = new LineSegment();
                            line1.start = new PointF(wallModel2.startCorner.x, wallModel2.startCorner.y);
                            line1.end = new PointF(wallModel2.endCorner.x, wallModel2.endCorner.y);
                            PointF cross = GeometryUtils.lineIntersection(line, line1);
                            if (GeometryUtils.samePoint(cross, new PointF(0, 0))) continue;
                            //选择更近地点为 交点
                            if (GeometryUtils.distance(cross, wallModel2.bottomRightPoint) < GeometryUtils.distance(cross, wallModel2.topRightPoint)) {
                                wallModel2.bottomRightPoint = cross;
                            } else {
                                wallModel2.topRightPoint = cross;
                            }
                        }
                    }
                }
            } else {//其他方向修正左侧点
                List<WallModel> wallM1 = getWallsByCornerName(needRewall.startCornerName);
                if (wallM1.size() == 2) {
                    WallModel wallModel1 = wallM1.get(0);//拐角的2面墙
                    WallModel wallModel2 = wallM1.get(1);
                    if (!wallModel1.name.equals(needRewall.name)) {
                        LineSegment line1 = new LineSegment();
                        line1.start = new PointF(wallModel1.startCorner.x, wallModel1.startCorner.y);
                        line1.end = new PointF(wallModel1.endCorner.x, wallModel1.endCorner.y);
                        PointF cross = GeometryUtils.lineIntersection(line, line1);
                        if (GeometryUtils.samePoint(cross, new PointF(0, 0))) continue;
                        //选择更近地点为 交点
                        if (GeometryUtils.distance(cross, wallModel1.bottomLeftPoint) < GeometryUtils.distance(cross, wallModel1.topLeftPoint)) {
                            wallModel1.bottomLeftPoint = cross;
                        } else {
                            wallModel1.topLeftPoint = cross;
                        }
                    } else {
                        LineSegment line1 = new LineSegment();
                        line1.start = new PointF(wallModel2.startCorner.x, wallModel2.startCorner.y);
                        line1.end = new PointF(wallModel2.endCorner.x, wallModel2.endCorner.y);
                        PointF cross = GeometryUtils.lineIntersection(line, line1);
                        if (GeometryUtils.samePoint(cross, new PointF(0, 0))) continue;
                        //选择更近地点为 交点
                        if (GeometryUtils.distance(cross, wallModel2.bottomLeftPoint) < GeometryUtils.distance(cross, wallModel2.topLeftPoint)) {
                            wallModel2.bottomLeftPoint = cross;
                        } else {
                            wallModel2.topLeftPoint = cross;
                        }
                    }

                    wallM1 = getWallsByCornerName(needRewall.stopCornerName);
                    if (wallM1.size() == 2) {
                        wallModel1 = wallM1.get(0);//拐角的2面墙
                        wallModel2 = wallM1.get(1);
                        if (!wallModel1.name.equals(needRewall.name)) {
                            LineSegment line1 = new LineSegment();
                            line1.start = new PointF(wallModel1.startCorner.x, wallModel1.startCorner.y);
                            line1.end = new PointF(wallModel1.endCorner.x, wallModel1.endCorner.y);
                            PointF cross = GeometryUtils.lineIntersection(line, line1);
                            if (GeometryUtils.samePoint(cross, new PointF(0, 0))) continue;
                            //选择更近地点为 交点
                            if (GeometryUtils.distance(cross, wallModel1.bottomLeftPoint) < GeometryUtils.distance(cross, wallModel1.topLeftPoint)) {
                                wallModel1.bottomLeftPoint = cross;
                            } else {
                                wallModel1.topLeftPoint = cross;
                            }
                        } else {
                            LineSegment line1 = new LineSegment();
                            line1.start = new PointF(wallModel2.startCorner.x, wallModel2.startCorner.y);
                            line1.end = new PointF(wallModel2.endCorner.x, wallModel2.endCorner.y);
                            PointF cross = GeometryUtils.lineIntersection(line, line1);
                            if (GeometryUtils.samePoint(cross, new PointF(0, 0))) continue;
                            //选择更近地点为 交点
                            if (GeometryUtils.distance(cross, wallModel2.bottomLeftPoint) < GeometryUtils.distance(cross, wallModel2.topLeftPoint)) {
                                wallModel2.bottomLeftPoint = cross;
                            } else {
                                wallModel2.topLeftPoint = cross;
                            }
                        }
                    }
                }
            }
        }
    }

}
