package com.teltedor.measure.model;

import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.config.AppConfig;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.crypto.IdGenerator;
import com.teltedor.measure.geometry.GeometryUtils;
import com.teltedor.measure.geometry.Vector2D;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DrawModel implements Serializable {


    private HashMap changeArcWindowValues(WallModel wallModel, OpeningModel openingModel) {

        HashMap reMap = new HashMap();
        WallModel wallModel1;

        //宽度和弦长不满足条件
        if (openingModel.width / openingModel.stretchLength < 0.94f) {
            reMap.put("flag", "4");
        } else {
            wallModel1 = getWallByName(openingModel.wallName);

            if (wallModel1 != null && wallModel1.isArcwall == 1) {
                wallModel1.stretchLength = openingModel.stretchLength;
                //更新渐近线点 arcControlPoint
                float x00 = (openingModel.points.get(2).x + openingModel.points.get(3).x) / 2;
                float x01 = (openingModel.points.get(0).x + openingModel.points.get(1).x) / 2;

                float vX0 = x00 - x01;

                float y00 = (openingModel.points.get(2).y + openingModel.points.get(3).y) / 2;
                float y01 = (openingModel.points.get(0).y + openingModel.points.get(1).y) / 2;

                float vY0 = y00 - y01;

                Vector2D vector2D0 = new Vector2D(vX0, vY0);

                vector2D0 = vector2D0.normalize().scale(openingModel.stretchLength / 10);

                wallModel1.arcControlPoint = new PointF(vector2D0.x + (openingModel.points.get(0).x + openingModel.points.get(1).x) / 2,
                        vector2D0.y + (openingModel.points.get(0).y + openingModel.points.get(1).y) / 2);
                wallModel1.arcwallAnchorPoint = new PointF(0, openingModel.stretchLength / 10);
                openingModel.wallModel = wallModel1;

            }

            reMap.put("flag", "2");//弧形窗更新成功
            reMap.put("openModel", openingModel);

        }

        return reMap;
    }


    private HashMap drawArcWindow(WallModel wallModel, OpeningModel openingModel) {
        HashMap reMap = new HashMap();

        if (openingModel.width / openingModel.stretchLength < 0.94f) {
            reMap.put("flag", "4");
        } else {
            float windowWidth = CommonUtils.doubleDimension(openingModel.width * 0.05F, FWApplication.getInstance());
            float windowOffsetFromLeft = CommonUtils.doubleDimension(openingModel.step * 0.05F, FWApplication.getInstance());

            float windowHeight = openingModel.height;
            float windowGroundHeight = openingModel.offGroundHeight;
            float wallWidth = CommonUtils.doubleDimension(wallModel.length * 0.05F, FWApplication.getInstance());

            PointF point[] = new PointF[6];


            boolean flag = true;

            PointF startCornerPoint = new PointF(wallModel.startCorner.x, wallModel.startCorner.y);
            PointF stopCornerPoint = new PointF(wallModel.endCorner.x, wallModel.endCorner.y);

            //判断拖放点和起始点距离是否比和终止点距离近
            if (GeometryUtils.distance(openingModel.asymptotePoint2, startCornerPoint) < GeometryUtils.distance(openingModel.asymptotePoint2, stopCornerPoint)) {
                flag = true;
            } else {
                flag = false;
            }

            if (windowWidth < 10) {
                reMap.put("flag", "0");
                return reMap;
            } else if (windowHeight + windowGroundHeight > wallModel.height) {
                reMap.put("flag", "0");
                return reMap;

            } else if (windowWidth + windowOffsetFromLeft - GeometryUtils.distance(startCornerPoint, stopCornerPoint) > CommonUtils.doubleDimension((AppConfig.maxOffset) * 0.05F, FWApplication.getInstance())) {
                reMap.put("flag", "0");
                return reMap;
            } else {

                if (windowWidth + windowOffsetFromLeft - GeometryUtils.distance(startCornerPoint, stopCornerPoint) > 0) {

                    windowWidth = GeometryUtils.distance(startCornerPoint, stopCornerPoint) - windowOffsetFromLeft;
                    openingModel.width = CommonUtils.restoreDimension(windowWidth, FWApplication.getInstance()) / 0.05F;

                }

                if (flag) {
                    //计算位点坐标
                    float xx1 = stopCornerPoint.x - startCornerPoint.x;
                    float yy1 = stopCornerPoint.y - startCornerPoint.y;
                    Vector2D vector2D = new Vector2D(xx1, yy1);
                    float xxY = startCornerPoint.x + vector2D.unitOf(vector2D).scaled(windowOffsetFromLeft).x;
                    float yyY = startCornerPoint.y + vector2D.unitOf(vector2D).scaled(windowOffsetFromLeft).y;
                    PointF point1 = new PointF(xxY, yyY);

                    float xxY2 = startCornerPoint.x + vector2D.unitOf(vector2D).scaled(windowWidth + windowOffsetFromLeft).x;
                    float yyY2 = startCornerPoint.y + vector2D.unitOf(vector2D).scaled(windowWidth + windowOffsetFromLeft).y;
                    PointF point2 = new PointF(xxY2, yyY2);

                    //判断鼠标拖放点在当前墙体上
                    if (!(GeometryUtils.isBetween(startCornerPoint, stopCornerPoint, point1) && GeometryUtils.isBetween(startCornerPoint, stopCornerPoint, point2))) {
                        reMap.put("flag", "0");
                        return reMap;
                    } else {
                        //计算所有坐标点
                        float wX = point2.x - point1.x;
                        float wY = point2.y - point1.y;

                        Vector2D v10 = new Vector2D(wX, wY).rotated(90).normalized().scaled(wallWidth / 2);
                        PointF point3 = new PointF(point1.x + v10.x, point1.y + v10.y);
                        PointF point4 = new PointF(point1.x + (v10.negated(v10)).x, point1.y + (v10.negated(v10)).y);

                        float wX2 = point1.x - point2.x;
                        float wY2 = point1.y - point2.y;

                        Vector2D v11 = new Vector2D(wX2, wY2).rotated(90).normalized().scaled(wallWidth / 2);
                        PointF point5 = new PointF(point2.x + v11.x, point2.y + v11.y);
                        PointF point6 = new PointF(point2.x + (v11.negated(v11)).x, point2.y + (v11.negated(v11)).y);

                        point[0] = point1;
                        point[1] = point2;
                        point[2] = point5;
                        point[3] = point4;
                        point[4] = point6;
                        point[5] = point3;


                    }
                } else {
                    //计算位点坐标
                    float xx1 = startCornerPoint.x - stopCornerPoint.x;
                    float yy1 = startCornerPoint.y - stopCornerPoint.y;
                    Vector2D vector2D = new Vector2D(xx1, yy1);
                    float xxY = stopCornerPoint.x + vector2D.unitOf(vector2D).scaled(windowOffsetFromLeft).x;
                    float yyY = stopCornerPoint.y + vector2D.unitOf(vector2D).scaled(windowOffsetFromLeft).y;
                    PointF point1 = new PointF(xxY, yyY);

                    float xxY2 = stopCornerPoint.x + vector2D.unitOf(vector2D).scaled(windowWidth + windowOffsetFromLeft).x;
                    float yyY2 = stopCornerPoint.y + vector2D.unitOf(vector2D).scaled(windowWidth + windowOffsetFromLeft).y;
                    PointF point2 = new PointF(xxY2, yyY2);

                    //判断鼠标拖放点在当前墙体上
                    if (!(GeometryUtils.isBetween(startCornerPoint, stopCornerPoint, point1) && GeometryUtils.isBetween(startCornerPoint, stopCornerPoint, point2))) {
                        reMap.put("flag", "0");
                        return reMap;
                    } else {
                        //计算所有坐标点
                        float wX = point2.x - point1.x;
                        float wY = point2.y - point1.y;

                        Vector2D v10 = new Vector2D(wX, wY).rotated(90).normalized().scaled(wallWidth / 2);
                        PointF point3 = new PointF(point1.x + v10.x, point1.y + v10.y);
                        PointF point4 = new PointF(point1.x + (v10.negated(v10)).x, point1.y + (v10.negated(v10)).y);

                        float wX2 = point1.x - point2.x;
                        float wY2 = point1.y - point2.y;

                        Vector2D v11 = new Vector2D(wX2, wY2).rotated(90).normalized().scaled(wallWidth / 2);
                        PointF point5 = new PointF(point2.x + v11.x, point2.y + v11.y);
                        PointF point6 = new PointF(point2.x + (v11.negated(v11)).x, point2.y + (v11.negated(v11)).y);

                        point[0] = point1;
                        point[1] = point2;
                        point[2] = point5;
                        point[3] = point4;
                        point[4] = point6;
                        point[5] = point3;


                    }
                }

                //判断窗两侧是否在房间内
                ArrayList<RoomModel> roomModels = new ArrayList<RoomModel>();
                if (wallModel != null) {
                    roomModels = getRoomsWithWall(wallModel);
                }

                HashMap hashMap = isInRoomWithPoint(roomModels, point[5]);//左侧在不在内墙里面
                HashMap hashMap2 = isInRoomWithPoint(roomModels, point[4]);//右侧是否在内墙里面

                Vector2D direc = null;
                if ("0".equals(hashMap.get("type")) && "0".equals(hashMap2.get("type"))) {//1,不在内墙里面
                    direc = new Vector2D(point[5].x - point[0].x, point[5].y - point[0].y);
                } else {//2，在内墙里面
                    direc = new Vector2D(point[3].x - point[0].x, point[3].y - point[0].y);
                }

                //修改点坐标
                openingModel.points.clear();
                for (int i = 0; i < 6; i++) {
                    float x = point[i].x + direc.x;
                    float y = point[i].y + direc.y;
                    point[i] = new PointF(x, y);
                }

                if ("0".equals(hashMap.get("type")) && "0".equals(hashMap2.get("type"))) {//1,不在内墙里面
                    openingModel.points.add(point[3]);
                    openingModel.points.add(point[2]);
                    openingModel.points.add(point[0]);
                    openingModel.points.add(point[1]);
                    openingModel.points.add(point[5]);
                    openingModel.points.add(point[4]);
                } else {//2，在内墙里面
                    openingModel.points.add(point[5]);
                    openingModel.points.add(point[4]);
                    openingModel.points.add(point[0]);
                    openingModel.points.add(point[1]);
                    openingModel.points.add(point[3]);
                    openingModel.points.add(point[2]);
                }


                reMap.put("flag", "2");//弧形窗新增成功
                reMap.put("openModel", openingModel);

                //拖放点在拐角
                if (wallModel.startCorner.type == 3 && wallModel.endCorner.type == 3) {

                    reMap.put("flag", "1");//拖放点在拐角

                }

                //判断门和门槽能否在同一墙体上
                PointF pointCan1 = point[2];
                PointF pointCan2 = point[3];
                ArrayList<OpeningModel> openingModels = getOpeningsWithWallName(wallModel.name);

                if (openingModels != null || openingModels.size() != 0) {//在已画墙体上拖放


                    for (int i = 0; i < openingModels.size(); i++) {
                        OpeningModel openingModel2 = openingModels.get(i);

                        if (openingModel2.openingType == 1003
                                || openingModel.openingType == 1002
                                || openingModel2.openingType == 1001
                                || openingModel.openingType == 1005
                                || openingModel2.openingType == 1006) {

                            if (openingModel2.openingType != 1003
                                    && openingModel2.openingType != 1005
                                    && openingModel2.openingType != 1001
                                    && openingModel.openingType != 1005) {
                                // 和弧形窗有重叠

                                PointF wd0 = openingModel2.points.get(0);
                                PointF wd1 = openingModel2.points.get(1);

                                boolean wcTz = GeometryUtils.isBetween(wd0, wd1, openingModel.points.get(0));
                                boolean wcYz = GeometryUtils.isBetween(wd0, wd1, openingModel.points.get(1));

                                wcTz = wcTz ? wcTz : GeometryUtils.isBetween(wd0, wd1, openingModel.points.get(4));
                                wcYz = wcYz ? wcYz : GeometryUtils.isBetween(wd0, wd1, openingModel.points.get(5));

                                if (wcTz || wcYz) {

                                    reMap.put("flag", "1");//拖放点在已有门窗上
                                }

                            } else {

                                //门槽和窗户
                                ArrayList<PointF> openpoint = openingModel2.points;


                                PointF wdPoint0 = openpoint.get(0);
                                PointF wdPoint1 = openpoint.get(1);
                                boolean wdTz = GeometryUtils.isBetween(pointCan1, pointCan2, wdPoint0);//外框
                                boolean wdYz = GeometryUtils.isBetween(pointCan1, pointCan2, wdPoint1);

                                wdTz = wdTz ? wdTz : GeometryUtils.isBetween(pointCan1, pointCan2, wdPoint0);//边在洞内
                                wdYz = wdYz ? wdYz : GeometryUtils.isBetween(pointCan1, pointCan2, wdPoint1);

                                wdTz = wdTz ? wdTz : GeometryUtils.isBetween(wdPoint0, wdPoint1, pointCan1);//洞在边内
                                wdYz = wdYz ? wdYz : GeometryUtils.isBetween(wdPoint0, wdPoint1, pointCan2);


                                PointF wdPoint3 = openpoint.get(4);
                                PointF wdPoint4 = openpoint.get(5);
                                boolean wdTz2 = GeometryUtils.isBetween(pointCan1, pointCan2, wdPoint3);//外框
                                boolean wdYz2 = GeometryUtils.isBetween(pointCan1, pointCan2, wdPoint4);

                                wdTz2 = wdTz2 ? wdTz2 : GeometryUtils.isBetween(pointCan1, pointCan2, wdPoint3);//边在洞内
                                wdYz2 = wdYz2 ? wdYz2 : GeometryUtils.isBetween(pointCan1, pointCan2, wdPoint4);

                                wdTz2 = wdTz2 ? wdTz2 : GeometryUtils.isBetween(wdPoint3, wdPoint4, pointCan1);//洞在边内
                                wdYz2 = wdYz2 ? wdYz2 : GeometryUtils.isBetween(wdPoint3, wdPoint4, pointCan2);


                                if (wdTz || wdYz || wdTz2 || wdYz2) {

                                    reMap.put("flag", "1");//拖放点在已有门窗上
                                }
                            }

                        }

                    }
                }


                openingModel.wallName = wallModel.name;
                openingModel.name = IdGenerator.generateId();
                openingModel.openingName = "弧形窗";


                //转换弧形墙
                WallModel wallModel2 = new WallModel();

                wallModel2.name = IdGenerator.generateId();

                wallModel2.distance = openingModel.width;
                wallModel2.length = wallModel.length;
                wallModel2.height = wallModel.height;
                wallModel2.isArcwall = 1;
                wallModel2.stretchLength = openingModel.stretchLength;
                wallModel2.step = openingModel.step;
                wallModel2.startCorner = getCornerModel(openingModel.points.get(0));
                wallModel2.endCorner = getCornerModel(openingModel.points.get(1));
                wallModel2.startCornerName = wallModel2.startCorner.name;
                wallModel2.stopCornerName = wallModel2.endCorner.name;
                float x00 = (openingModel.points.get(2).x + openingModel.points.get(3).x) / 2;
                float x01 = (openingModel.points.get(0).x + openingModel.points.get(1).x) / 2;

                float vX0 = x00 - x01;

                float y00 = (openingModel.points.get(2).y + openingModel.points.get(3).y) / 2;
                float y01 = (openingModel.points.get(0).y + openingModel.points.get(1).y) / 2;

                float vY0 = y00 - y01;

                Vector2D vector2D0 = new Vector2D(vX0, vY0);

                vector2D0 = vector2D0.normalize().scale(openingModel.stretchLength / 10);

                wallModel2.arcControlPoint = new PointF(vector2D0.x + (openingModel.points.get(0).x + openingModel.points.get(1).x) / 2,
                        vector2D0.y + (openingModel.points.get(0).y + openingModel.points.get(1).y) / 2);
                wallModel2.arcwallAnchorPoint = new PointF(0, openingModel.stretchLength / 10);
                openingModel.wallModel = wallModel2;

            }
        }

        return reMap;
    }


    public HashMap drawArcWall(WallModel wallModel, WallModel wallModel1) {
        HashMap reMap = new HashMap();
//        0 画外
//        1 弦长宽度不满足条件
//        2 执行成功
//        3 与已有门窗洞口重叠
//        4 端点与其他弧形墙重叠
        if (!checkArcWall(wallModel1)) {
            reMap.put("flag", "1");
        } else {
            float wallWidth = CommonUtils.doubleDimension(wallModel1.distance * 0.05F, FWApplication.getInstance());
            float wallOffsetFromLeft = CommonUtils.doubleDimension(wallModel1.step * 0.05F, FWApplication.getInstance());
            float wallAngel = CommonUtils.doubleDimension(wallModel1.stretchLength * 0.05F, FWApplication.getInstance());

            PointF startPoint = new PointF(wallModel.startCorner.x, wallModel.startCorner.y);
            PointF stopPoint = new PointF(wallModel.endCorner.x, wallModel.endCorner.y);
            PointF wallPoint1;
            PointF wallPoint2;

            //判断拖放点和起始点距离是否比和终止点距离近
            boolean flag;
            if (GeometryUtils.distance(wallModel1.asymptotePoint2, startPoint) < GeometryUtils.distance(wallModel1.asymptotePoint2, stopPoint)) {
                flag = true;
            } else {
                flag = false;
            }

            if (flag) {
                //计算位点坐标
                float xx1 = stopPoint.x - startPoint.x;
                float yy1 = stopPoint.y - startPoint.y;
                Vector2D vector2D = new Vector2D(xx1, yy1);

                float xxY = startPoint.x + vector2D.unitOf(vector2D).scaled(wallOffsetFromLeft).x;
                float yyY = startPoint.y + vector2D.unitOf(vector2D).scaled(wallOffsetFromLeft).y;
                wallPoint1 = new PointF(xxY, yyY);


                float xxY2 = startPoint.x + vector2D.unitOf(vector2D).scaled(wallWidth + wallOffsetFromLeft).x;
                float yyY2 = startPoint.y + vector2D.unitOf(vector2D).scaled(wallWidth + wallOffsetFromLeft).y;
                wallPoint2 = new PointF(xxY2, yyY2);


                //判断鼠标拖放点在当前墙体上
                if (!(GeometryUtils.isBetween(startPoint, stopPoint, wallPoint1) && GeometryUtils.isBetween(startPoint, stopPoint, wallPoint2))) {
                    reMap.put("flag", "0");
                    return reMap;
                }

            } else {
                //计算位点坐标
                float xx1 = startPoint.x - stopPoint.x;
                float yy1 = startPoint.y - stopPoint.y;
                Vector2D vector2D = new Vector2D(xx1, yy1);
                float xxY = stopPoint.x + vector2D.unitOf(vector2D).scaled(wallOffsetFromLeft).x;
                float yyY = stopPoint.y + vector2D.unitOf(vector2D).scaled(wallOffsetFromLeft).y;
                wallPoint1 = new PointF(xxY, yyY);


                float xxY2 = stopPoint.x + vector2D.unitOf(vector2D).scaled(wallWidth + wallOffsetFromLeft).x;
                float yyY2 = stopPoint.y + vector2D.unitOf(vector2D).scaled(wallWidth + wallOffsetFromLeft).y;
                wallPoint2 = new PointF(xxY2, yyY2);

                //判断鼠标拖放点在当前墙体上
                if (!(GeometryUtils.isBetween(startPoint, stopPoint, wallPoint1) && GeometryUtils.isBetween(startPoint, stopPoint, wallPoint2))) {
                    reMap.put("flag", "0");
                    return reMap;
                }
            }

            //需要对投放点所在墙体再判断，是否投放点在墙体的端点的顶点框内,如果在，不允许新增弧形墙
            CornerModel cornerModel1 = wallModel.startCorner;
            CornerModel cornerModel2 = wallModel.endCorner;
            if (GeometryUtils.isNear(cornerModel1.convertToPoint(), wallPoint1) || GeometryUtils.isNear(cornerModel1.convertToPoint(), wallPoint2)) {
                //判断此点是否和其他墙有重叠而非连接关系，有，不允许新增弧形墙
                if (checkArcWallInsrt(cornerModel1.name, wallModel)) {
                    reMap.put("flag", "4");
                    return reMap;
                }

            }

            if (GeometryUtils.isNear(cornerModel2.convertToPoint(), wallPoint1) || GeometryUtils.isNear(cornerModel2.convertToPoint(), wallPoint2)) {
                //判断此点是否和其他墙有重叠而非连接关系，有，不允许新增弧形墙
                if (checkArcWallInsrt(cornerModel2.name, wallModel)) {
                    reMap.put("flag", "4");
                    return reMap;
                }

            }

            //判断是否和已有的门窗洞口有重叠部分
            ArrayList<OpeningModel> openingModels = getOpeningsWithWallName(wallModel.name);

            for (OpeningModel openingModel : openingModels) {

                if (openingModel.openingType == 1003
                        || openingModel.openingType == 1002
                        || openingModel.openingType == 1005
                        || openingModel.openingType == 1001) {
                    PointF windowStart = openingModel.points.get(0);
                    PointF windowStop = openingModel.points.get(1);

                    if (GeometryUtils.intersects(windowStart, windowStop, wallPoint1, wallPoint2)) {
                        //有重叠，不允许转换弧形墙；
                        reMap.put("flag", "3");
                        return reMap;
                    }

                }

            }

            //弧形墙成功
            //计算弧形墙的弧形点
            Vector2D v10 = new Vector2D(wallPoint2.x - wallPoint1.x, wallPoint2.y - wallPoint1.y);
            //确定一个中点
            PointF point = new PointF((wallPoint1.x + wallPoint2.x) / 2, (wallPoint1.y + wallPoint2.y) / 2);
            //设置5px的参考位移
            Vector2D v11 = new Vector2D(v10.rotated(90).normalized().scaled(5).x,
                    v10.rotated(90).normalized().scaled(5).y);
            PointF point3 = new PointF(point.x + v11.x, point.y + v11.y);

            Vector2D v12 = new Vector2D(point.x + v10.rotated(90).normalized().scaled(wallAngel).x,
                    point.y + v10.rotated(90).normalized().scaled(wallAngel).y);
            Vector2D v14 = v10.rotated(90).normalized().scaled(wallAngel);
            Vector2D v13 = new Vector2D(point.x + v14.negated(v14).x,
                    point.y + v14.negated(v14).y);
            PointF point2;

            //判断房间
            RoomModel roomModel = getRoomWithWall(wallModel);
            Vector2D v8 = null;
            if (roomModel != null) {
                boolean roomFlag = isInRoomWithPoint(point3, roomModel);
                if (roomFlag) {
                    point2 = new PointF(v13.x, v13.y);
                } else {
                    point2 = new PointF(v12.x, v12.y);
                }

            } else {
                point2 = new PointF(v12.x, v12.y);
            }

            float u8 = wallModel1.asymptotePoint1.x - wallModel1.asymptotePoint2.x;
            float u9 = wallModel1.asymptotePoint1.y - wallModel1.asymptotePoint2.y;
            v8 = new Vector2D(u8, u9);

            //计算v8方向向量
            float length0 = GeometryUtils.distance(wallPoint1, wallModel1.asymptotePoint2);
            Vector2D v15 = v8.normalized();
            Vector2D wallPointP2 = v15.scaled(length0);
            PointF anglePoint1 = new PointF(wallPointP2.x + wallModel1.asymptotePoint2.x, wallPointP2.y + wallModel1.asymptotePoint2.y);
            wallModel1.asymptotePoint1 = anglePoint1;

            //弧形点的偏移
            PointF anglePoint = new PointF(0, wallAngel);

            wallModel1.startCorner = getCornerModel(wallPoint1);
            wallModel1.endCorner = getCornerModel(wallPoint2);
            wallModel1.startCornerName = wallModel1.startCorner.name;
            wallModel1.stopCornerName = wallModel1.endCorner.name;
            wallModel1.arcControlPoint = point2;
            wallModel1.arcwallAnchorPoint = anglePoint;
            wallModel1.height = wallModel.height;

            reMap.put("flag", "2");
        }

        return reMap;
    }

    private boolean checkArcWallInsrt(String name, WallModel wallModel) {
        List<WallModel> wallModels = getWallsByCornerName(name);
        if (wallModels != null && wallModels.size() > 0) {
            for (WallModel wallModel1 : wallModels) {
                if (!wallModel1.name.equals(wallModel.name)) {
                    if (wallModel1.isArcwall == 1) {
                        //同样为弧形墙
                        PointF startPoint = wallModel.startCorner.convertToPoint();
                        PointF stopPoint = wallModel.endCorner.convertToPoint();
                        PointF arcStartPoint = wallModel1.startCorner.convertToPoint();
                        PointF arcStopPoint = wallModel1.endCorner.convertToPoint();

                        if (GeometryUtils.segmentsOverlap(startPoint, stopPoint, arcStartPoint, arcStopPoint)) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }


    private boolean checkArcWall(WallModel wallModel) {
        boolean flag = true;

        if (wallModel.distance / wallModel.stretchLength < 0.94F) {

            flag = false;
        }
        return flag;
    }

    public HashMap drawDoor(WallModel wall, OpeningModel door) {
        return drawDoor(wall, door, null);
    }

}
