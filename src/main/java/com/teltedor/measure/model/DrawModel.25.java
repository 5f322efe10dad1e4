package com.teltedor.measure.model;

import android.text.TextUtils;

import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.config.AppConfig;
import com.teltedor.measure.crypto.IdGenerator;
import com.teltedor.measure.geometry.GeometryUtils;
import com.teltedor.measure.geometry.LineSegment;
import com.teltedor.measure.geometry.Vector2D;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;

public class DrawModel implements Serializable {
    private ArrayList<WallModel> walls;
    private ArrayList<OpeningModel> openings;
    /**
     * 处理绘制弧线墙
     *
     * @param sourcewall 原始墙体
     * @param arcwalls   弧线墙体
     */
    public WallModel dealArcWall(WallModel sourcewall, WallModel arcwalls) {
        if (sourcewall == null || arcwalls == null) {
            return null;
        }
        RoomModel hostRoom = null;
        WallModel dealwall = null;
        WallModel newWall = null;
        boolean hascontainArcwall = false;
        if (TextUtils.isEmpty(arcwalls.startCorner.name)) {
            arcwalls.startCorner.name = IdGenerator.generate();
            arcwalls.startCornerName = arcwalls.startCorner.name;
        }
        if (TextUtils.isEmpty(arcwalls.endCorner.name)) {
            arcwalls.endCorner.name = IdGenerator.generate();
            arcwalls.stopCornerName = arcwalls.endCorner.name;
        }
        if (sourcewall.distance == arcwalls.distance) {
            sourcewall.arcControlPoint = arcwalls.arcControlPoint;
            sourcewall.arcwallAnchorPoint = arcwalls.arcwallAnchorPoint;
            sourcewall.step = arcwalls.step;
            sourcewall.stretchLength = arcwalls.stretchLength;
            sourcewall.asymptotePoint1 = arcwalls.asymptotePoint1;
            sourcewall.asymptotePoint2 = arcwalls.asymptotePoint2;
            sourcewall.isArcwall = 1;

            Vector2D wall_vector_2d = new Vector2D(sourcewall.endCorner.x - sourcewall.startCorner.x,
                    sourcewall.endCorner.y - sourcewall.startCorner.y);
            Vector2D st_en = new Vector2D(sourcewall.arcControlPoint.x - sourcewall.startCorner.x,
                    sourcewall.arcControlPoint.y - sourcewall.startCorner.y);

            float crossProduct = st_en.cross(wall_vector_2d);

            // 控制点在上方
            if (crossProduct > 0) {
                sourcewall.arcwallAnchorPoint.y = -sourcewall.arcwallAnchorPoint.y;
            }
                /* 判断是否包含在空间中 */
            for (RoomModel rm : getRooms()) {
                if (rm.realityWalls != null) {
                    for (WallModel wallModel : rm.realityWalls) {
                        if (sourcewall.name.equals(wallModel.name)) {
                            hostRoom = rm;
                            hascontainArcwall = true;
                            break;
                        }
                    }
                }
            }
            if (hascontainArcwall) {
                hostRoom.points.clear();
                rebuildRoom();
            }
            newWall = sourcewall;
        } else {
            WallModel newwall = null;
            /*
            计算弧线墙分段前四个关键点坐标(x,y)值
             */
            PointF origin_cornerStart = sourcewall.startCorner.convertToPoint();
            PointF origin_cornerStop = sourcewall.endCorner.convertToPoint();

            PointF original_oblique_cornerStart = arcwalls.startCorner.convertToPoint();
            PointF original_oblique_cornerStop = arcwalls.endCorner.convertToPoint();
            if (arcwalls.step == 0) {
                boolean iscollinear = GeometryUtils.isCollinear(origin_cornerStart, origin_cornerStop, original_oblique_cornerStart);
                float oblique_length = GeometryUtils.distance(original_oblique_cornerStart, original_oblique_cornerStop);
                if (iscollinear) {
                    if (Math.abs(oblique_length - GeometryUtils.distance(origin_cornerStart, original_oblique_cornerStart)) <= 1
                            && GeometryUtils.isSameDirection(origin_cornerStart, original_oblique_cornerStop)) {
                        CornerModel obliqueEnd = new CornerModel();
                        obliqueEnd.name = IdGenerator.generate();
                        obliqueEnd.x = original_oblique_cornerStart.x;
                        obliqueEnd.y = original_oblique_cornerStart.y;
                        String name1 = sourcewall.startCornerName;
                        CornerModel obliqueStart = sourcewall.startCorner;
                        arcwalls.startCornerName = name1;
                        arcwalls.startCorner = obliqueStart;
                        arcwalls.endCorner = obliqueEnd;
                        arcwalls.stopCornerName = obliqueEnd.name;
                        arcwalls.name = IdGenerator.generate();
                        arcwalls.isArcwall = 1;

                        // 开始点和结束点都形成向量【方式一】
                        Vector2D wall_vector_2d = new Vector2D(arcwalls.endCorner.x - arcwalls.startCorner.x, arcwalls.endCorner.y - arcwalls.startCorner.y);
                        Vector2D st_en = new Vector2D(arcwalls.arcControlPoint.x - arcwalls.startCorner.x, arcwalls.arcControlPoint.y - arcwalls.startCorner.y);

                        float crossProduct = st_en.cross(wall_vector_2d);
                        // 控制点在上方
                        if (crossProduct >= 0) {
                            arcwalls.arcwallAnchorPoint.y = -arcwalls.arcwallAnchorPoint.y;
                        }

                        WallModel temp = new WallModel();
                        temp.name = IdGenerator.generate();
                        temp.startCorner = obliqueEnd;
                        temp.startCornerName = obliqueEnd.name;
                        temp.endCorner = sourcewall.endCorner;
                        temp.stopCornerName = sourcewall.endCorner.name;
                        temp.length = sourcewall.length;
                        temp.height = sourcewall.height;
                        temp.distance = sourcewall.distance - arcwalls.distance;
                        addWall(arcwalls);
                        addWall(temp);
                        removeWall(sourcewall);
                        addCorner(obliqueEnd);
                        ArrayList<WallModel> news = new ArrayList<WallModel>();
                        news.add(temp);
                        changeOpenModelReferWall(sourcewall.name, news);
                        //构建房间
                        rebuildRoom();
                    } else {
                        CornerModel obliqueEnd = new CornerModel();
                        obliqueEnd.name = IdGenerator.generate();
                        obliqueEnd.x = original_oblique_cornerStart.x;
                        obliqueEnd.y = original_oblique_cornerStart.y;
                        arcwalls.startCornerName = obliqueEnd.name;
                        arcwalls.startCorner = obliqueEnd;

                        arcwalls.endCorner = sourcewall.endCorner;
                        arcwalls.stopCornerName = sourcewall.endCorner.name;
                        arcwalls.name = IdGenerator.generate();
                        arcwalls.isArcwall = 1;

                        // 开始点和结束点都形成向量【方式一】
                        Vector2D wall_vector_2d = new Vector2D(arcwalls.endCorner.x - arcwalls.startCorner.x, arcwalls.endCorner.y - arcwalls.startCorner.y);
                        Vector2D st_en = new Vector2D(arcwalls.arcControlPoint.x - arcwalls.startCorner.x, arcwalls.arcControlPoint.y - arcwalls.startCorner.y);

                        float crossProduct = st_en.cross(wall_vector_2d);
                        // 控制点在上方
                        if (crossProduct > 0) {
                            arcwalls.arcwallAnchorPoint.y = -arcwalls.arcwallAnchorPoint.y;
                        }
                        WallModel temp = new WallModel();
                        temp.name = IdGenerator.generate();
                        temp.startCorner = sourcewall.startCorner;
                        temp.startCornerName = sourcewall.startCorner.name;
                        temp.endCorner = obliqueEnd;
                        temp.stopCornerName = obliqueEnd.name;
                        temp.length = sourcewall.length;
                        temp.height = sourcewall.height;
                        temp.distance = sourcewall.distance - arcwalls.distance;

                        addWall(arcwalls);
                        addWall(temp);
                        removeWall(sourcewall);
                        addCorner(obliqueEnd);
                        ArrayList<WallModel> news = new ArrayList<WallModel>();
                        news.add(temp);
                        changeOpenModelReferWall(sourcewall.name, news);
                        rebuildRoom();
                    }
                } else {
                    if (Math.abs(oblique_length - GeometryUtils.distance(origin_cornerStart, original_oblique_cornerStop)) <= 1
                            && GeometryUtils.isSameDirection(origin_cornerStart, original_oblique_cornerStart)) {
                        // 终点原始
                        CornerModel obliqueSattle = new CornerModel();
                        obliqueSattle.name = IdGenerator.generate();
                        obliqueSattle.x = original_oblique_cornerStop.x;
                        obliqueSattle.y = original_oblique_cornerStop.y;

                        String name1 = sourcewall.startCornerName;
                        CornerModel obliqueStart = sourcewall.startCorner;
                        arcwalls.startCornerName = name1;
                        arcwalls.startCorner = obliqueStart;

                        arcwalls.endCorner = obliqueSattle;
                        arcwalls.stopCornerName = obliqueSattle.name;
                        arcwalls.name = IdGenerator.generate();
                        arcwalls.isArcwall = 1;
                        // 开始点和结束点都形成向量【方式一】
                        Vector2D wall_vector_2d = new Vector2D(arcwalls.endCorner.x - arcwalls.startCorner.x, arcwalls.endCorner.y - arcwalls.startCorner.y);
                        Vector2D st_en = new Vector2D(arcwalls.arcControlPoint.x - arcwalls.startCorner.x, arcwalls.arcControlPoint.y - arcwalls.startCorner.y);

                        float crossProduct = st_en.cross(wall_vector_2d);
                        // 控制点在上方
                        if (crossProduct > 0) {
                            arcwalls.arcwallAnchorPoint.y = -arcwalls.arcwallAnchorPoint.y;
                        }
                        WallModel temp = new WallModel();
                        temp.name = IdGenerator.generate();
                        temp.startCorner = obliqueSattle;
                        temp.startCornerName = obliqueSattle.name;
                        temp.endCorner = sourcewall.endCorner;
                        temp.stopCornerName = sourcewall.endCorner.name;
                        temp.length = sourcewall.length;
                        temp.height = sourcewall.height;
                        temp.distance = sourcewall.distance - arcwalls.distance;
                        addWall(arcwalls);
                        addWall(temp);
                        removeWall(sourcewall);
                        addCorner(obliqueSattle);

                        ArrayList<WallModel> news = new ArrayList<WallModel>();
                        news.add(temp);
                        changeOpenModelReferWall(sourcewall.name, news);
                        //构建房间
                        rebuildRoom();
                    } else {

                        CornerModel obliqueSattle = new CornerModel();
                        obliqueSattle.name = IdGenerator.generate();
                        obliqueSattle.x = original_oblique_cornerStop.x;
                        obliqueSattle.y = original_oblique_cornerStop.y;
                        arcwalls.startCornerName = obliqueSattle.name;
                        arcwalls.startCorner = obliqueSattle;
                        arcwalls.endCorner = sourcewall.endCorner;
                        arcwalls.stopCornerName = sourcewall.endCorner.name;
                        arcwalls.name = IdGenerator.generate();
                        arcwalls.isArcwall = 1;
                        // 开始点和结束点都形成向量【方式一】
                        Vector2D wall_vector_2d = new Vector2D(arcwalls.endCorner.x - arcwalls.startCorner.x, arcwalls.endCorner.y - arcwalls.startCorner.y);
                        Vector2D st_en = new Vector2D(arcwalls.arcControlPoint.x - arcwalls.startCorner.x, arcwalls.arcControlPoint.y - arcwalls.startCorner.y);

                        float crossProduct = st_en.cross(wall_vector_2d);
                        // 控制点在上方
                        if (crossProduct > 0) {
                            arcwalls.arcwallAnchorPoint.y = -arcwalls.arcwallAnchorPoint.y;
                        }

                        WallModel temp = new WallModel();
                        temp.name = IdGenerator.generate();
                        temp.startCorner = sourcewall.startCorner;
                        temp.startCornerName = sourcewall.startCorner.name;
                        temp.endCorner = obliqueSattle;
                        temp.stopCornerName = obliqueSattle.name;
                        temp.length = sourcewall.length;
                        temp.height = sourcewall.height;
                        temp.distance = sourcewall.distance - arcwalls.distance;
                        addWall(arcwalls);
                        addWall(temp);
                        removeWall(sourcewall);
                        addCorner(obliqueSattle);
                        ArrayList<WallModel> news = new ArrayList<WallModel>();
                        news.add(temp);
                        changeOpenModelReferWall(sourcewall.name, news);
                        //构建房间
                        rebuildRoom();
                    }
                }

            } else {
                float oblique_oblique_start = GeometryUtils.distance(origin_cornerStart, original_oblique_cornerStart);
                float oblique_oblique_stop = GeometryUtils.distance(origin_cornerStart, original_oblique_cornerStop);
                boolean originRearAppendOblique = sourcewall.distance > (arcwalls.distance + arcwalls.step);
            /*
            condition1:分段弧线墙占据原始墙体的一端。
             */
                boolean condition1 = sourcewall.distance == (arcwalls.distance + arcwalls.step);
             /*
            condition2:分段弧线墙的起点与原始墙体的起点重合。
             */
                boolean condition2 = oblique_oblique_start == 0;
                if (originRearAppendOblique) {
                    if (oblique_oblique_start > oblique_oblique_stop) {
                        CornerModel obliqueSattle = new CornerModel();
                        obliqueSattle.name = IdGenerator.generate();
                        obliqueSattle.x = original_oblique_cornerStop.x;
                        obliqueSattle.y = original_oblique_cornerStop.y;

                        CornerModel obliqueStart = new CornerModel();
                        obliqueStart.name = IdGenerator.generate();
                        obliqueStart.x = original_oblique_cornerStart.x;
                        obliqueStart.y = original_oblique_cornerStart.y;


                        arcwalls.startCorner = obliqueSattle;
                        arcwalls.startCornerName = arcwalls.startCorner.name;
                        arcwalls.endCorner = obliqueStart;
                        arcwalls.stopCornerName = arcwalls.endCorner.name;
                        arcwalls.isArcwall = 1;
                        arcwalls.name = IdGenerator.generate();
                    } else {

                        /* 为原始墙体构造两点 */
                        arcwalls.startCorner.name = IdGenerator.generate();
                        arcwalls.startCornerName = arcwalls.startCorner.name;

                        arcwalls.endCorner.name = IdGenerator.generate();
                        arcwalls.stopCornerName = arcwalls.endCorner.name;
                        arcwalls.name = IdGenerator.generate();
                        arcwalls.isArcwall = 1;
                    }
                        /*
                        obliqueStart_distance 表示分段弧线墙起始点距离原始墙体起始点的距离
                         */
                    float obliqueStart_distance = GeometryUtils.distance(origin_cornerStart, arcwalls.startCorner.convertToPoint());
                    float dis = CommonUtils.halfDimension(obliqueStart_distance, FWApplication.getInstance());
                    newwall = new WallModel();
                    newwall.name = IdGenerator.generate();
                    newwall.startCorner = sourcewall.startCorner;
                    newwall.startCornerName = sourcewall.startCorner.name;
                    newwall.endCorner = arcwalls.startCorner;
                    newwall.stopCornerName = arcwalls.startCorner.name;
                    newwall.length = sourcewall.length;
                    newwall.height = sourcewall.height;
                    newwall.distance = dis / 0.05f;
                    newwall.isArcwall = 0;

                    float distanceLength = sourcewall.distance - newwall.distance - arcwalls.distance;
                    dealwall = new WallModel();
                    dealwall.name = IdGenerator.generate();
                    dealwall.startCorner = arcwalls.endCorner;
                    dealwall.startCornerName = arcwalls.endCorner.name;
                    dealwall.endCorner = sourcewall.endCorner;
                    dealwall.stopCornerName = sourcewall.endCorner.name;
                    dealwall.length = sourcewall.length;
                    dealwall.height = sourcewall.height;
                    dealwall.distance = distanceLength;
                    dealwall.isArcwall = 0;
                } else if (condition1) {
                    //原始墙体分段墙体在同一条直线上，并且分段弧线占据原始墙体的一端
                    if (condition2) {
                        arcwalls.name = IdGenerator.generate();
                        arcwalls.isArcwall = 1;

                        dealwall = new WallModel();
                        dealwall.name = IdGenerator.generate();
                        dealwall.startCorner = arcwalls.endCorner;
                        dealwall.startCornerName = dealwall.startCorner.name;
                        dealwall.endCorner = sourcewall.endCorner;
                        dealwall.stopCornerName = sourcewall.endCorner.name;
                        dealwall.length = sourcewall.length;
                        dealwall.height = sourcewall.height;
                        dealwall.distance = sourcewall.distance - arcwalls.distance;
                        dealwall.isArcwall = 0;
                    } else if (oblique_oblique_stop == 0) {
                        CornerModel obliqueStart = arcwalls.startCorner;

                        arcwalls.startCorner = arcwalls.endCorner;
                        arcwalls.endCorner = obliqueStart;
                        arcwalls.startCornerName = arcwalls.startCorner.name;
                        arcwalls.stopCornerName = arcwalls.endCorner.name;
                        arcwalls.name = IdGenerator.generate();
                        arcwalls.isArcwall = 1;

                        dealwall = new WallModel();
                        dealwall.name = IdGenerator.generate();
                        dealwall.startCorner = arcwalls.endCorner;
                        dealwall.startCornerName = dealwall.startCorner.name;
                        dealwall.endCorner = sourcewall.endCorner;
                        dealwall.stopCornerName = sourcewall.endCorner.name;
                        dealwall.length = sourcewall.length;
                        dealwall.height = sourcewall.height;
                        dealwall.distance = sourcewall.distance - arcwalls.distance;
                        dealwall.isArcwall = 0;
                    } else {
                        // 分段弧线墙位于原始墙体终点一端
                        float origin_stop_oblique_start = GeometryUtils.distance(origin_cornerStop, original_oblique_cornerStart);
                        float origin_stop_oblique_stop = GeometryUtils.distance(origin_cornerStop, original_oblique_cornerStop);
                        if (origin_stop_oblique_start == 0) {
                            CornerModel obliqueStart = arcwalls.startCorner;

                            arcwalls.startCorner = arcwalls.endCorner;
                            arcwalls.endCorner = obliqueStart;
                            arcwalls.startCornerName = arcwalls.startCorner.name;
                            arcwalls.stopCornerName = arcwalls.endCorner.name;
                            arcwalls.name = IdGenerator.generate();
                            arcwalls.isArcwall = 1;

                            dealwall = new WallModel();
                            dealwall.name = IdGenerator.generate();
                            dealwall.startCorner = sourcewall.startCorner;
                            dealwall.startCornerName = dealwall.startCorner.name;
                            dealwall.endCorner = arcwalls.startCorner;
                            dealwall.stopCornerName = arcwalls.startCorner.name;
                            dealwall.length = sourcewall.length;
                            dealwall.height = sourcewall.height;
                            dealwall.distance = sourcewall.distance - arcwalls.distance;
                            dealwall.isArcwall = 0;
                        } else if (origin_stop_oblique_stop == 0) {
                            arcwalls.name = IdGenerator.generate();
                            arcwalls.isArcwall = 1;

                            dealwall = new WallModel();
                            dealwall.name = IdGenerator.generate();
                            dealwall.startCorner = sourcewall.startCorner;
                            dealwall.startCornerName = dealwall.startCorner.name;
                            dealwall.endCorner = arcwalls.startCorner;
                            dealwall.stopCornerName = dealwall.endCorner.name;
                            dealwall.length = sourcewall.length;
                            dealwall.height = sourcewall.height;
                            dealwall.distance = sourcewall.distance - arcwalls.distance;
                            dealwall.isArcwall = 0;
                        }
                    }
                }
                // 开始点和结束点都形成向量【方式一】
                Vector2D wall_vector_2d = new Vector2D(arcwalls.endCorner.x - arcwalls.startCorner.x, arcwalls.endCorner.y - arcwalls.startCorner.y);
                Vector2D st_en = new Vector2D(arcwalls.arcControlPoint.x - arcwalls.startCorner.x, arcwalls.arcControlPoint.y - arcwalls.startCorner.y);
                float crossProduct = st_en.cross(wall_vector_2d);
                // 控制点在上方
                if (crossProduct > 0) {
                    arcwalls.arcwallAnchorPoint.y = -arcwalls.arcwallAnchorPoint.y;
                }
                addWall(arcwalls);
                if (newwall != null) {
                    addWall(newwall);
                }
                if (dealwall != null) {
                    addWall(dealwall);
                }
                removeWall(sourcewall);
                addCorner(arcwalls.startCorner);
                addCorner(arcwalls.endCorner);
                ArrayList<WallModel> news = new ArrayList<WallModel>();
                if (newwall != null) {
                    news.add(newwall);
                }
                if (dealwall != null) {
                    news.add(dealwall);
                }
                changeOpenModelReferWall(sourcewall.name, news);
                //构建房间
                rebuildRoom();
            }
            newWall = arcwalls;
        }
        return newWall;
    }
    private void changeOpenModelReferWall(String oldname, ArrayList<WallModel> neWalls) {
        if (!TextUtils.isEmpty(oldname) && neWalls != null && neWalls.size() > 0 && getOpenings() != null) {
            ArrayList<OpeningModel> openings = getOpenings();
            ArrayList<OpeningModel> targetOpenSet = new ArrayList<>();
            try {
                for (int i = 0; i < openings.size(); i++) {
                    if (oldname.equals(openings.get(i).wallName)) {
                        targetOpenSet.add(openings.get(i));
                    }
                }
                // 重新认定门窗的被依附的墙体
                for (OpeningModel ops : targetOpenSet) {
                    for (WallModel wall : neWalls) {
                        float x = ops.points.get(0).x;
                        float onehalfx = (ops.points.get(1).x + x) / 2;
                        float y = ops.points.get(0).y;
                        float onehalfy = (ops.points.get(1).y + y) / 2;
                        PointF centralPoint = new PointF(onehalfx, onehalfy);
                        if (GeometryUtils.isCollinear(wall.startCorner.convertToPoint(), wall.endCorner.convertToPoint(), centralPoint)) {
                            ops.wallName = wall.name;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                Logger.log("DrawModel", "changeOpenModelReferWall---" + e.getMessage().toString());
            }
        }
    }
    private Vector2D getWallVector(WallModel wall) {
        if (wall != null) {
            Vector2D wall_vector_2d = new Vector2D();
            wall_vector_2d.x = wall.endCorner.x - wall.startCorner.x;
            wall_vector_2d.y = wall.endCorner.y - wall.startCorner.y;
        }
        return null;
    }
    /* 删除弧线墙 */
    public boolean deleteArcWall(WallModel target_wall) {
        ArrayList<WallModel> walls = getWalls();
        if (walls == null || walls.size() == 0) return false;
        // 若包含在区域中则删除
        RoomModel hostRoom = null;
        try {
            for (RoomModel rm : getRooms()) {
                if (rm.realityWalls != null)
                    for (WallModel wallModel : rm.realityWalls) {
                        if (target_wall.name.equals(wallModel.name)) {
                            hostRoom = rm;
                            break;
                        }
                    }
            }
            if (hostRoom == null) return false;
            int size = walls.size();
            ArrayList<WallModel> needRemoveWalls = new ArrayList<WallModel>();
            CornerModel cornerLeft = null;
            CornerModel cornerRight = null;
            boolean isLine = false;
            if (Math.abs(target_wall.startCorner.x - target_wall.endCorner.x) <= 1) {
                isLine = true;
            }
            if (isLine) {
                cornerLeft = target_wall.startCorner.y < target_wall.endCorner.y ? target_wall.startCorner : target_wall.endCorner;
                cornerRight = target_wall.startCorner.y > target_wall.endCorner.y ? target_wall.startCorner : target_wall.endCorner;
            } else {
                cornerLeft = target_wall.startCorner.x < target_wall.endCorner.x ? target_wall.startCorner : target_wall.endCorner;
                cornerRight = target_wall.startCorner.x > target_wall.endCorner.x ? target_wall.startCorner : target_wall.endCorner;
            }
            for (int i = 0; i < size; i++) {
                WallModel wall1 = walls.get((i + size) % size);
                if (wall1.isArcwall == 1) {
                    continue;
                }
                if (wall1.name.equals(target_wall.name)) {
                    continue;
                }
                if (needRemoveWalls.contains(wall1)) {
                    continue;
                }
                PointF t_1 = target_wall.startCorner.convertToPoint();
                PointF t_2 = target_wall.endCorner.convertToPoint();
                PointF w_1 = wall1.startCorner.convertToPoint();
                PointF w_2 = wall1.endCorner.convertToPoint();
                if (GeometryUtils.segmentsIntersect(t_1, t_2, w_1, w_2)) {
                    if (GeometryUtils.isSameDirection(t_1, w_1) || GeometryUtils.isSameDirection(t_1, w_2) || GeometryUtils.isSameDirection(t_2, w_1) || GeometryUtils.isSameDirection(t_2, w_2)) {
                        needRemoveWalls.add(wall1);
                        if (isLine) {
                            cornerLeft = wall1.startCorner.y < cornerLeft.y ? wall1.startCorner : cornerLeft;
                            cornerLeft = wall1.endCorner.y < cornerLeft.y ? wall1.endCorner : cornerLeft;
                            cornerRight = wall1.startCorner.y > cornerRight.y ? wall1.startCorner : cornerRight;
                            cornerRight = wall1.endCorner.y > cornerRight.y ? wall1.endCorner : cornerRight;
                        } else {
                            cornerLeft = wall1.startCorner.x < cornerLeft.x ? wall1.startCorner : cornerLeft;
                            cornerLeft = wall1.endCorner.x < cornerLeft.x ? wall1.endCorner : cornerLeft;
                            cornerRight = wall1.startCorner.x > cornerRight.x ? wall1.startCorner : cornerRight;
                            cornerRight = wall1.endCorner.x > cornerRight.x ? wall1.endCorner : cornerRight;
                        }
                    }
                }
            }
            needRemoveWalls.add(target_wall);
            for (WallModel delete : needRemoveWalls) {
                removeWall(delete);
                removeCorner(delete.startCorner,getCorners());
                removeCorner(delete.endCorner,getCorners());
            }
            WallModel temp = new WallModel();
            temp.name = IdGenerator.generate();
            temp.length =AppConfig.DEFAULT_WALL_LENGTH;
            temp.height =AppConfig.DEFAULT_WALL_HEIGHT;
            temp.distance = (GeometryUtils.distance(cornerLeft.convertToPoint(), cornerRight.convertToPoint())*10);
            temp.isArcwall = 0;
            temp.startCorner = cornerLeft;
            temp.startCornerName = cornerLeft.name;
            temp.endCorner = cornerRight;
            temp.stopCornerName = cornerRight.name;
            addWall(temp);
            addCorner(cornerLeft);
            addCorner(cornerRight);

            hostRoom.points.clear();
            changeOpenModelReferWall(needRemoveWalls, temp);
            rebuildRoom();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    private void changeOpenModelReferWall(ArrayList<WallModel> deleWalls, WallModel temp) {
        if (deleWalls.size() > 0 && temp != null) {
            try {
                StringBuilder sbd = new StringBuilder();
                for (WallModel deleWall : deleWalls) {
                    sbd.append(deleWall.name).append(",");
                }
                // 重新认定门窗的被依附的墙体
                for (int i = 0; i < getOpenings().size(); i++) {
                    if (sbd.toString().contains(getOpenings().get(i).wallName)) {
                        getOpenings().get(i).wallName = temp.name;
                    }
                }
            } catch (Exception e) {
                Logger.log("DrawModel", "changeOpenModelReferWall---" + e.getMessage().toString());
            }
        }
    }
    /**
     * 获取弧长
     * @param asymptote_length 渐近线长度
     * @param stretch_length 拉伸长度
     */
    public float getArcLength(float asymptote_length, float stretch_length) {
        float radius = stretch_length / 2 + asymptote_length * asymptote_length / (8 * stretch_length);
        float radian = (float) Math.asin(asymptote_length / (2 * radius));
        return radius * 2 * radian;
    }
    /**
     * 获取圆孤的面积
     * @param asymptote_length 渐近线长度
     * @param stretch_length 拉伸长度
     */
    public float getArcArea(float asymptote_length, float stretch_length) {
        float radius = stretch_length / 2 + asymptote_length * asymptote_length / (8 * stretch_length);
        float radian = (float) Math.asin(asymptote_length / (2 * radius));
        return radian * radius * radius - (radius - stretch_length) * (0.5f * asymptote_length);
    }
    private ArrayList<LineSegment> dealArcOutLines(ArrayList<LineSegment> originOutLines) {
        ArrayList<WallModel> arcwallSet = new ArrayList<WallModel>();
        ArrayList<WallModel> curWalls = getWalls();
        for (WallModel arcwall : curWalls) {
            if (arcwall.isArcwall == 1) {
                arcwallSet.add(arcwall);
            }
        }
        if (arcwallSet.size() > 0) {
            ArrayList<LineSegment> dealSet = new ArrayList<LineSegment>();
            //  重新设计外围开线
            designOriginOutLine(originOutLines, arcwallSet, this, dealSet);
            originOutLines = dealSet;
        }
        return originOutLines;
    }
}
