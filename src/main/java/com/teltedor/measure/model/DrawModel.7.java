package com.teltedor.measure.model;

import android.text.TextUtils;

import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.config.AppConfig;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.geometry.GeometryUtils;
import com.teltedor.measure.geometry.Vector2D;
import com.teltedor.measure.crypto.IdGenerator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class DrawModel implements Serializable {

    private ArrayList<WallModel> walls;
    private ArrayList<OpeningModel> openings;
    private ArrayList<RoomModel> rooms;
    private ArrayList<CornerModel> corners;

    /**
     * 在墙上摆放门窗，计算门窗的六个点
     *
     * @param wallModel 定位墙
     * @param openModel 门
     * @param roomModel 所在房间
     */
    public HashMap drawDoor(WallModel wallModel, OpeningModel openModel, RoomModel roomModel) {
        HashMap map = new HashMap();
        if (wallModel == null || openModel == null) {
            map.put("flag", "0");
            return map;
        }
        float width = CommonUtils.doubleDimension(openModel.width * 0.05f, FWApplication.getInstance());
        float step = CommonUtils.doubleDimension(openModel.step * 0.05f, FWApplication.getInstance());
        float height = openModel.height;
        float off_groundHeight = openModel.offGroundHeight;

        float thick = CommonUtils.doubleDimension(wallModel.length * 0.05f, FWApplication.getInstance());
        if (openModel.openingType == 1003) {
            thick = CommonUtils.doubleDimension(openModel.thick * 0.05f, FWApplication.getInstance());
        }
        if (openModel.openingType == 1003 || openModel.openingType == 1005) {
            if (openModel.thick > 0) {
                thick = CommonUtils.doubleDimension(openModel.thick * 0.05f, FWApplication.getInstance());
            } else {
                openModel.thick = wallModel.length;
            }
        }

        PointF[] returnpoints = new PointF[6];

        PointF pointa = new PointF(wallModel.startCorner.x, wallModel.startCorner.y);
        PointF pointb = new PointF(wallModel.endCorner.x, wallModel.endCorner.y);

        //判断方向
        boolean iswangshun;
        float fuhao = GeometryUtils.distance(openModel.asymptotePoint2, pointa);
        float fuhao1 = GeometryUtils.distance(openModel.asymptotePoint2, pointb);
        if (fuhao < fuhao1) {
            iswangshun = true;
        } else {
            iswangshun = false;
        }

        float paddingX = 10;

        if (width < paddingX) {
            map.put("flag", "0");
            return map;
        }
        //如果 门高+离地距离 大于 墙高 则不可摆放
        if (height + off_groundHeight > wallModel.height) {
            map.put("flag", "0");
            return map;
        }
        //在此处进行对门洞宽度进行赋值处理

        float paddingSetWidth = GeometryUtils.distance(pointa, pointb);
        float paddingDistention = CommonUtils.doubleDimension(AppConfig.OPENING_OVERFLOW_LIMIT * 0.05f, FWApplication.getInstance());
        if (width + step - paddingSetWidth > paddingDistention) {
            map.put("flag", "0");
            return map;
        } else if ((width + step - paddingSetWidth) > 0) {
            width = paddingSetWidth - step;
            openModel.width = CommonUtils.halfDimension(width, FWApplication.getInstance()) / 0.05f;
        }

        if (iswangshun) {
            Vector2D vector = new Vector2D(pointb.x - pointa.x, pointb.y - pointa.y);
            Vector2D v1 = vector.unitOf(vector).scaled(step);                //先乘以单位向量 后乘以  距离 得到最终 的向量
            PointF v1point = new PointF(v1.x + pointa.x, v1.y + pointa.y);

            Vector2D vector1 = vector.unitOf(vector).scaled(width + step);  //获取宽度单位向量
            PointF v2point = new PointF(vector1.x + pointa.x, vector1.y + pointa.y);

            if (!GeometryUtils.isPointOnSegment(pointa, pointb, v1point) || !GeometryUtils.isPointOnSegment(pointa, pointb, v2point)) {
                map.put("flag", "0");
                return map;
            } else {


                //门是直窗  判断是不是在室内处理过的
                if (openModel.openingType == 1001) {
                    float height2 = getStraightWindowRealHeight(v1point, v2point, wallModel);
                    if (height2 > 0) {
                        thick = height2;
                    }
                }

                Vector2D vector2 = new Vector2D(v2point.x - v1point.x, v2point.y - v1point.y);
                Vector2D v3 = vector2.rotated(90).normalized().scaled(thick / 2);                        //单位向量
                PointF v3point = new PointF(v3.x + v1point.x, v3.y + v1point.y);                   //1号点

                Vector2D vector3 = v3.negated(v3);                                                    //取反
                PointF v4point = new PointF(vector3.x + v1point.x, vector3.y + v1point.y);      //2 号点

                Vector2D vector4 = new Vector2D(v1point.x - v2point.x, v1point.y - v2point.y);
                Vector2D v5 = vector4.rotated(90).normalized().scaled(thick / 2);                       //正交
                PointF v5point = new PointF(v5.x + v2point.x, v5.y + v2point.y);

                Vector2D vector5 = v5.negated(v5);
                PointF v6point = new PointF(vector5.x + v2point.x, vector5.y + v2point.y);
                returnpoints[0] = v1point;
                returnpoints[1] = v2point;
                returnpoints[2] = v5point;
                returnpoints[3] = v4point;
                returnpoints[4] = v6point;
                returnpoints[5] = v3point;
            }

        } else {


            Vector2D vector = new Vector2D(pointa.x - pointb.x, pointa.y - pointb.y);
            Vector2D v1 = vector.unitOf(vector).scaled(step);                //先乘以单位向量 后乘以  距离 得到最终 的向量
            PointF v1point = new PointF(v1.x + pointb.x, v1.y + pointb.y);

            Vector2D vector1 = vector.unitOf(vector).scaled(width + step);  //获取宽度单位向量
            PointF v2point = new PointF(vector1.x + pointb.x, vector1.y + pointb.y);

            if (!GeometryUtils.isPointOnSegment(pointa, pointb, v1point) || !GeometryUtils.isPointOnSegment(pointa, pointb, v2point)) {
                map.put("flag", "0");
                return map;
            } else {

                //门是直窗  判断是不是在室内处理过的
                if (openModel.openingType == 1001) {
                    float height2 = getStraightWindowRealHeight(v1point, v2point, wallModel);
                    if (height2 > 0) {
                        thick = height2;
                    }
                }

                Vector2D vector2 = new Vector2D(v2point.x - v1point.x, v2point.y - v1point.y);
                Vector2D v3 = vector2.rotated(90).normalized().scaled(thick / 2);                        //单位向量
                PointF v3point = new PointF(v3.x + v1point.x, v3.y + v1point.y);                   //1号点

                Vector2D vector3 = v3.negated(v3);                                                    //取反
                PointF v4point = new PointF(vector3.x + v1point.x, vector3.y + v1point.y);      //2 号点

                Vector2D vector4 = new Vector2D(v1point.x - v2point.x, v1point.y - v2point.y);
                Vector2D v5 = vector4.rotated(90).normalized().scaled(thick / 2);                       //正交
                PointF v5point = new PointF(v5.x + v2point.x, v5.y + v2point.y);

                Vector2D vector5 = v5.negated(v5);
                PointF v6point = new PointF(vector5.x + v2point.x, vector5.y + v2point.y);
                returnpoints[0] = v1point;
                returnpoints[1] = v2point;
                returnpoints[2] = v5point;
                returnpoints[3] = v4point;
                returnpoints[4] = v6point;
                returnpoints[5] = v3point;
            }
        }

        //设置门的渐近线
        Vector2D vector = new Vector2D(openModel.asymptotePoint1.x - openModel.asymptotePoint2.x, openModel.asymptotePoint1.y - openModel.asymptotePoint2.y);
        float asymptotelength = GeometryUtils.distance(returnpoints[0], openModel.asymptotePoint2);
        Vector2D v2 = vector.normalized().scaled(asymptotelength);
        openModel.asymptotePoint1 = new PointF(v2.x + openModel.asymptotePoint2.x, v2.y + openModel.asymptotePoint2.y);

        //根据门外侧两点是否在房间内，决定门的偏移方向
        ArrayList<RoomModel> referRooms = new ArrayList<>();
        if (wallModel != null) {
            referRooms = getRoomsWithWall(wallModel);
        }
        HashMap map1 = isInRoomWithPoint(referRooms, returnpoints[5]);
        HashMap map2 = isInRoomWithPoint(referRooms, returnpoints[4]);
        Vector2D offsetVector;
        if ("0".equals(map1.get("type")) && "0".equals(map2.get("type"))) {
            offsetVector = new Vector2D(returnpoints[5].x - returnpoints[0].x, returnpoints[5].y - returnpoints[0].y);
        } else {
            offsetVector = new Vector2D(returnpoints[3].x - returnpoints[0].x, returnpoints[3].y - returnpoints[0].y);
        }
        openModel.points.clear();
        for (int i = 0; i < 6; i++) {
            PointF offset = new PointF(returnpoints[i].x + offsetVector.x, returnpoints[i].y + offsetVector.y);
            returnpoints[i] = offset;
        }
        if ("0".equals(map1.get("type")) && "0".equals(map2.get("type"))) {
            openModel.points.add(returnpoints[3]);
            openModel.points.add(returnpoints[2]);
            openModel.points.add(returnpoints[0]);
            openModel.points.add(returnpoints[1]);
            openModel.points.add(returnpoints[5]);
            openModel.points.add(returnpoints[4]);
        } else {
            openModel.points.add(returnpoints[5]);
            openModel.points.add(returnpoints[4]);
            openModel.points.add(returnpoints[0]);
            openModel.points.add(returnpoints[1]);
            openModel.points.add(returnpoints[3]);
            openModel.points.add(returnpoints[2]);
        }

        map.put("flag", "2");
        map.put("openModel", openModel);
        if (wallModel.startCorner.type == 3 && wallModel.endCorner.type == 3) {
            map.put("flag", "1");
        }

        PointF testPoint2 = returnpoints[2];
        PointF testPoint3 = returnpoints[3];
        //检查同一墙上已有的门窗是否与新门重叠
        ArrayList<OpeningModel> openingModels = getOpeningsWithWallName(wallModel.name);
        ArrayList<PointF> wallwillcheckpoints = null;
        if (openingModels != null && openingModels.size() != 0) {
            for (int index = 0; index < openingModels.size(); index++) {
                OpeningModel openingModel2 = openingModels.get(index);
                if (openingModel2.openingType == 1003 || openModel.openingType == 1002 || openingModel2.openingType == 1001 || openModel.openingType == 1005 || openingModel2.openingType == 1006) {
                    if (!(openingModel2.openingType == 1003 || openingModel2.openingType == 1005 || openingModel2.openingType == 1001)) {
                        wallwillcheckpoints = openingModel2.points;
                        PointF existingP0 = wallwillcheckpoints.get(0);
                        PointF existingP1 = wallwillcheckpoints.get(1);
                        boolean isa12 = GeometryUtils.isPointOnSegment(existingP0, existingP1, openModel.points.get(0));
                        boolean isa13 = GeometryUtils.isPointOnSegment(existingP0, existingP1, openModel.points.get(1));
                        boolean xishu2 = GeometryUtils.isPointOnSegment(existingP0, existingP1, openModel.points.get(4));
                        boolean xushi3 = GeometryUtils.isPointOnSegment(existingP0, existingP1, openModel.points.get(5));
                        boolean isdraw = isa12 || isa13 || xishu2 || xushi3;  //任一点落在已有门上就不能创建
                        if (isdraw) {
                            map.put("flag", "1");
                        }
                    } else {
                        //已有门窗与新门重合，则不能创建
                        wallwillcheckpoints = openingModel2.points;
                        PointF point0 = wallwillcheckpoints.get(0);
                        PointF point1 = wallwillcheckpoints.get(1);
                        PointF point4 = wallwillcheckpoints.get(4);
                        PointF point5 = wallwillcheckpoints.get(5);
                        boolean isOk1, isOk2, isOk3, isOk4;
                        isOk1 = GeometryUtils.isPointOnSegment(testPoint2, testPoint3, point0) || GeometryUtils.isPointOnSegment(testPoint2, testPoint3, point1);
                        isOk2 = GeometryUtils.isPointOnSegment(testPoint2, testPoint3, point4) || GeometryUtils.isPointOnSegment(testPoint2, testPoint3, point5);
                        isOk3 = GeometryUtils.isPointOnSegment(point0, point1, testPoint2) || GeometryUtils.isPointOnSegment(point0, point1, testPoint3);
                        isOk4 = GeometryUtils.isPointOnSegment(point4, point5, testPoint2) || GeometryUtils.isPointOnSegment(point4, point5, testPoint3);
                        if (isOk1 || isOk2 || isOk3 || isOk4) {
                            //重合则返回1，不能创建
                            map.put("flag", "1");
                        }
                    }
                }
            }
        }

        openModel.wallName = wallModel.name;
        if (TextUtils.isEmpty(openModel.name)) {
            openModel.name = IdGenerator.generateId();
        }
        if (TextUtils.isEmpty(openModel.openingName)) {
            openModel.openingName = "门洞";
        }

        if (openModel.openingType == 1001) {
            openModel.openingName = "直窗";
        } else if (openModel.openingType == 1005) {
            openModel.openingName = "垭口";
        }

        //房间存在,再判断是否 在墙体上 ,不存在则不判断
        if (roomModel != null && roomModel.realityWalls != null) {
            ArrayList<WallModel> realityWallModels = roomModel.realityWalls;
            PointF point3 = openModel.points.get(4);
            PointF point4 = openModel.points.get(5);
            PointF pointMiddle = new PointF((point3.x + point4.x) / 2, (point3.y + point4.y) / 2);
            boolean isOnRoom = false;
            //只判断中点所在的第一面墙
            for (WallModel wallModel3 : realityWallModels) {
                if (GeometryUtils.isPointOnLine(wallModel3.startCorner.convertToPoint(), wallModel3.endCorner.convertToPoint(), pointMiddle)) {
                    boolean isOnRoomWall1 = GeometryUtils.isPointOnSegment(wallModel3.startCorner.convertToPoint(), wallModel3.endCorner.convertToPoint(), point3);
                    boolean isOnRoomWall2 = GeometryUtils.isPointOnSegment(wallModel3.startCorner.convertToPoint(), wallModel3.endCorner.convertToPoint(), point4);
                    if (isOnRoomWall1 && isOnRoomWall2) {
                        isOnRoom = true;
                    }
                    break;
                }
            }
            if (!isOnRoom) {
                map.put("flag", "3");
            }
        }

        return map;
    }

    private float getStraightWindowRealHeight(PointF point2, PointF point3, WallModel wallAt) {

        if (wallAt == null || point2 == null || point3 == null) {
            return 0;
        }

        boolean flag = false;


        ArrayList<Float> lengths = new ArrayList<>();
        PointF point0 = wallAt.startCorner.convertToPoint();
        PointF point1 = wallAt.endCorner.convertToPoint();
        for (WallModel wallModel : walls) {
            if (wallModel.name.equals(wallAt.name)) {
                continue;
            }
            float dis = isShareWall(wallModel, point0, point1);
            //在该墙上的距离
            if (dis <= 0) {
                continue;
            }
            PointF point2a = wallModel.startCorner.convertToPoint();
            PointF point2b = wallModel.endCorner.convertToPoint();
            PointF pointA = GeometryUtils.projectPointOnLine(point2, point2a, point2b);
            PointF pointB = GeometryUtils.projectPointOnLine(point3, point2a, point2b);
            boolean tonger1 = GeometryUtils.isPointBetween(point2a, point2b, pointA);
            boolean tonger2 = GeometryUtils.isPointBetween(point2a, point2b, pointB);
            if (!tonger1 && !tonger2) {
                continue;
            }
            float length = GeometryUtils.distance(pointA, point2);
            lengths.add(length);
            flag = true;
            break;
        }

        if (flag && lengths.size() > 0) {
            return lengths.get(0);
        }

        return 0;

    }

    /**
     * 矫正 门跟其他墙体距离过近的情况
     */
    public void correctDoorCloseToWall(OpeningModel openModel, WallModel wallModel) {
        RoomModel roomModel = getRoomWithWall(wallModel);
        if (openModel.points == null || openModel.points.size() != 6) {
            return;
        }
        for (WallModel wallModel1 : walls) {
            if (wallModel1 == wallModel) {
                continue;
            }
            boolean isOnRoomWall = isOnRoomWall(wallModel1.startCorner.convertToPoint(), roomModel);
            if (isOnRoomWall) {
                continue;
            }
            PointF point5 = GeometryUtils.perpendicularFoot(openModel.points.get(0), wallModel1.startCorner.convertToPoint(), wallModel1.endCorner.convertToPoint());
            PointF point6 = GeometryUtils.perpendicularFoot(openModel.points.get(4), wallModel1.startCorner.convertToPoint(), wallModel1.endCorner.convertToPoint());
            boolean isOnTheSameLine = GeometryUtils.isOnSameLine(wallModel1.startCorner.convertToPoint(), wallModel1.endCorner.convertToPoint(), openModel.points.get(0), openModel.points.get(4));
            if (!point5.equals(0, 0)) {
                float pointToLength0 = GeometryUtils.pointToLineDistance(openModel.points.get(0), wallModel1.startCorner.convertToPoint(), wallModel1.endCorner.convertToPoint());
                float pointToLength1 = GeometryUtils.pointToLineDistance(openModel.points.get(1), wallModel1.startCorner.convertToPoint(), wallModel1.endCorner.convertToPoint());
                float pointToLengthMin = pointToLength0 < pointToLength1 ? pointToLength0 : pointToLength1;
                float tempWidth = CommonUtils.doubleDimension(wallModel1.length * 0.05f, FWApplication.getInstance());
                if (pointToLengthMin < wallModel1.length && isOnTheSameLine) {
                    Vector2D vector1;
                    if (pointToLength0 > pointToLength1) {
                        vector1 = new Vector2D(openModel.points.get(0).x - openModel.points.get(1).x, openModel.points.get(0).y - openModel.points.get(1).y);
                        vector1 = vector1.normalized();
                    } else {
                        vector1 = new Vector2D(openModel.points.get(1).x - openModel.points.get(0).x, openModel.points.get(1).y - openModel.points.get(0).y);
                    }
                    vector1 = vector1.scaled(tempWidth + pointToLengthMin);
                    PointF[] points = new PointF[6];
                    for (int index = 0; index < 6; index++) {
                        float x = openModel.points.get(index).x;
                        float y = vector1.x + x;
                        float z = openModel.points.get(index).y + vector1.y;
                        PointF point = new PointF(y, z);
                        points[index] = point;
                        openModel.points.set(index, point);
                    }
                    break;
                }
            } else if (!point6.equals(0, 0)) {
                float pointToLength0 = GeometryUtils.pointToLineDistance(openModel.points.get(4), wallModel1.startCorner.convertToPoint(), wallModel1.endCorner.convertToPoint());
                float pointToLength1 = GeometryUtils.pointToLineDistance(openModel.points.get(5), wallModel1.startCorner.convertToPoint(), wallModel1.endCorner.convertToPoint());
                float pointToLengthMin = pointToLength0 < pointToLength1 ? pointToLength0 : pointToLength1;
                float tempWidth = CommonUtils.doubleDimension(wallModel1.length * 0.05f, FWApplication.getInstance());
                if (pointToLengthMin < wallModel1.length && isOnTheSameLine) {
                    Vector2D vector1;
                    if (pointToLength0 > pointToLength1) {
                        vector1 = new Vector2D(openModel.points.get(4).x - openModel.points.get(5).x, openModel.points.get(4).y - openModel.points.get(5).y);
                        vector1 = vector1.normalized();
                    } else {
                        vector1 = new Vector2D(openModel.points.get(5).x - openModel.points.get(4).x, openModel.points.get(5).y - openModel.points.get(4).y);
                    }
                    vector1 = vector1.scaled(tempWidth + pointToLengthMin);
                    PointF[] points = new PointF[6];
                    for (int index = 0; index < 6; index++) {
                        float x = openModel.points.get(index).x;
                        float y = vector1.x + x;
                        float z = openModel.points.get(index).y + vector1.y;
                        PointF point = new PointF(y, z);
                        points[index] = point;
                        openModel.points.set(index, point);
                    }
                    break;
                }
            }
        }
    }

    //门靠近墙角时，判断能否延伸到相邻墙体
    public boolean canDrawDoorByWallTypeAndStep(OpeningModel openingModel, boolean isStartCorner) {
        boolean istrue;
        WallModel wallModel = getWallByName(openingModel.wallName);
        if (wallModel == null) {
            return false;
        }
        WallModel referWall;
        if (isStartCorner) {
            referWall = getWallWithPoint(wallModel.startCorner, wallModel);
        } else {
            referWall = getWallWithPoint(wallModel.endCorner, wallModel);
        }

        PointF footPoint = GeometryUtils.perpendicularFoot(openingModel.points.get(2), referWall.startCorner.convertToPoint(), referWall.endCorner.convertToPoint());
        if (footPoint.equals(0, 0) || footPoint.equals(referWall.startCorner.convertToPoint()) || footPoint.equals(referWall.endCorner.convertToPoint())) {
            istrue = false;
        } else {
            if (openingModel.step < referWall.length) {       //小于另一个墙体的米数
                istrue = true;
                openingModel.step = openingModel.step + referWall.length;
            } else {
                istrue = false;
            }
        }
        return istrue;
    }

    public Map drawBoxPre(PointF touchPoint, int type) {
        Map boxReturn = null;
        switch (type) {
            case 2001:
                boxReturn = getSTool(touchPoint, type);
                break;
            case 2002:
                boxReturn = getWindFlueNew(touchPoint, type);
                break;
            case 2003:
                boxReturn = getBeam(touchPoint, type);
                break;
            case 2004:
                boxReturn = getSTool(touchPoint, type);
                break;
        }

        return boxReturn;
    }

    /**
     * 盒子
     */
    public Map drawBox(WallModel wallModel, BoxModel boxModel) {

        Map boxReturn = null;

        switch (boxModel.boxesType) {
            case 2001:
                boxReturn = drawSTool(wallModel, boxModel);
                break;
            case 2002:
                // 烟道
                boxReturn = drawWindFlue(wallModel, boxModel);
                break;
            case 2003:
                // 横梁
                boxReturn = drawBeam(boxModel);
                break;
            case 2004:
                boxReturn = drawSTool(wallModel, boxModel);
                break;
        }

        return boxReturn;
    }

    public HashMap<String, Objects> getCloseCornerPoints1(PointF touchPoint) {
        HashMap map = new HashMap<>();
        map.put("type", "0");

        if (corners.size() >= 3) {
            ArrayList pointLists = new ArrayList();
            for (int index = 0; index < corners.size(); index++) {
                if (!(rooms.size() > 0) || corners.get(index).type == 3) {
                    PointF point = new PointF(corners.get(index).x, corners.get(index).y);

                    if (!touchPoint.equals(point)) {
                        HashMap cornerInfo = canCloseCornerPoints(point, touchPoint);
                        boolean iscanClose = "1".equals(cornerInfo.get("type").toString());
                        if (iscanClose) {
                            map.put("type", "1");
                            ArrayList listPoints = (ArrayList) cornerInfo.get("refPoints");
                            ArrayList listPoints1 = (ArrayList) cornerInfo.get("refPoints1");
                            if (listPoints != null && listPoints.size() > 0) {
                                pointLists.add(cornerInfo.get("refPoints"));
                            }
                            if (listPoints1 != null && listPoints1.size() > 0) {
                                pointLists.add(cornerInfo.get("refPoints1"));
                            }
                        }
                    }
                }
            }
            map.put("pointLists", pointLists);
        }
        return map;
    }

    /**
     * 特殊闭合点
     */
    public HashMap<String, Objects> getSpecialClosePoint() {
        HashMap map = new HashMap<>();
        map.put("type", "0");

        if (walls == null || walls.size() == 0) {
            return map;
        }
        WallModel wallLast = walls.get(walls.size() - 1);

        if (corners.size() >= 3) {
            ArrayList pointLists = new ArrayList();
            PointF canPoint = new PointF(0, 0);

            if (rooms.size() >= 1) {
                for (int index = 0; index < corners.size(); index++) {
                    CornerModel conCor = corners.get(index);
                    if (corners.get(index).type == 3 && getWallSizeByCorner(conCor) == 1) {
                        canPoint = new PointF(corners.get(index).x, corners.get(index).y);
                        break;
                    }
                }
            }

            PointF focusPoint = new PointF(0, 0);
            if (!canPoint.equals(0, 0)) {
                focusPoint = GeometryUtils.perpendicularFoot(canPoint, new PointF(wallLast.startCorner.x, wallLast.startCorner.y), new PointF(wallLast.endCorner.x, wallLast.endCorner.y));
                if (!focusPoint.equals(0, 0)) {

                    for (int i = 0; i < walls.size() - 1; i++) {
                        WallModel wallModel = walls.get(i);
                        PointF point0 = new PointF(wallModel.startCorner.x, wallModel.startCorner.y);
                        PointF point1 = new PointF(wallModel.endCorner.x, wallModel.endCorner.y);
                        if (canPoint.equals(point0) || canPoint.equals(point1)) {
                            continue;
                        }
                        PointF focusP1 = GeometryUtils.segmentIntersection(canPoint, focusPoint, point0, point1);
                        if (focusP1.equals(-1, -1)) {
                            return map;
                        } else if (!focusP1.equals(0, 0)) {
                            return map;
                        }
                    }

                }
            }

            CornerModel cornerModel = corners.get(corners.size() - 1);
            PointF cornerPoint = new PointF(cornerModel.x, cornerModel.y);
            float length = GeometryUtils.distance(cornerPoint, focusPoint);
            if (length > 36) {
                focusPoint = new PointF(0, 0);
            }

            if (!canPoint.equals(0, 0) && !focusPoint.equals(0, 0)) {

                map.put("type", "1");
                ArrayList listPoints = new ArrayList();
                listPoints.add(canPoint);
                listPoints.add(focusPoint);
                pointLists.add(listPoints);
                map.put("pointLists", pointLists);
            }
        }
        return map;
    }

    /**
     * 获取可闭合的角点
     */
    public HashMap<String, Objects> getCloseCornerPoints(PointF touchPoint) {
        HashMap map = new HashMap<>();
        map.put("type", "0");

        //corners 是当前的所有内角点
        if (corners.size() >= 3) {
            try {
                ArrayList pointLists = new ArrayList();
                PointF canPoint = new PointF(0, 0);

                if (rooms.size() < 1) {
                    OpeningModel model1 = openings.get(0);
                    ArrayList<WallModel> wallModels = getWallModelsWithPoint(model1.endCorner);
                    if (wallModels.size() > 1) {
                        canPoint = new PointF(model1.startCorner.x, model1.startCorner.y);
                    } else {
                        canPoint = new PointF(model1.endCorner.x, model1.endCorner.y);
                    }
                    if (touchPoint.equals(canPoint)) {
                        return map;
                    }
                } else {
                    for (int index = 0; index < corners.size(); index++) {
                        CornerModel conCor = corners.get(index);
                        if (corners.get(index).type == 3) {
                            if (getWallSizeByCorner(conCor) == 1) {
                                canPoint = new PointF(corners.get(index).x, corners.get(index).y);
                            }
                        }
                    }
                }


                if (!canPoint.equals(0, 0)) {
                    HashMap cornerInfo = canCloseCornerPoints(canPoint, touchPoint);
                    boolean iscanClose = "1".equals(cornerInfo.get("type").toString());
                    if (iscanClose) {
                        map.put("type", "1");
                        ArrayList listPoints = (ArrayList) cornerInfo.get("refPoints");
                        ArrayList listPoints1 = (ArrayList) cornerInfo.get("refPoints1");
                        if (listPoints != null && listPoints.size() > 0) {
                            pointLists.add(cornerInfo.get("refPoints"));
                        }

                        if (listPoints1 != null && listPoints1.size() > 0) {
                            pointLists.add(cornerInfo.get("refPoints1"));
                        }
                    } else {
                        return map;
                    }
                }
                map.put("pointLists", pointLists);
            } catch (Exception e) {
                map.put("type", 0);
            }
        }
        return map;
    }


}
