package com.teltedor.measure.model;

import com.teltedor.measure.config.AppConfig;
import com.teltedor.measure.crypto.IdGenerator;
import com.teltedor.measure.geometry.GeometryUtils;
import com.teltedor.measure.geometry.WallGroup;
import com.teltedor.measure.geometry.Vector2D;

import java.io.Serializable;
import java.util.ArrayList;

public class DrawModel implements Serializable {

    // 将成对的凹口墙组在其间建立门洞，并重建房间
    public void buildNewRoomWithTWalls(ArrayList<WallGroup> selectedWall) {
        if (selectedWall != null) {
            for (int i = 0; i < selectedWall.size(); i += 2) {
                WallGroup w1 = selectedWall.get(i);
                WallGroup w2 = selectedWall.get(i + 1);

                PointF w1point1 = w1.walls.get(1).startCorner.convertToPoint();
                PointF w1point2 = w1.walls.get(1).endCorner.convertToPoint();
                PointF w2point1 = w2.walls.get(1).startCorner.convertToPoint();
                PointF w2point2 = w2.walls.get(1).endCorner.convertToPoint();
                if (w1.walls.get(1).distance <= w2.walls.get(1).distance) {

                    //投影到w2point1、w2point2上
                    PointF projectPoint1 = GeometryUtils.projectOntoLine(w1point1, w2point1, w2point2);
                    PointF projectPoint2 = GeometryUtils.projectOntoLine(w1point2, w2point1, w2point2);

                    //如果能和w2重合
                    if (projectPoint1.equals(w2point1) && projectPoint2.equals(w2point2)) {
                        w1.walls.get(0).endCorner = w2.walls.get(1).startCorner;
                        w1.walls.get(0).stopCornerName = w2.walls.get(1).startCornerName;
                        w1.walls.get(0).distance = (int) (GeometryUtils.distance(w1.walls.get(0).startCorner, w1.walls.get(0).endCorner) * 10);
                        w1.walls.get(2).startCorner = w2.walls.get(1).endCorner;
                        w1.walls.get(2).startCornerName = w2.walls.get(1).stopCornerName;
                        w1.walls.get(2).distance = (int) (GeometryUtils.distance(w1.walls.get(2).startCorner, w1.walls.get(2).endCorner) * 10);
                        OpeningModel openingModel = new OpeningModel();
                        openingModel.name = IdGenerator.generate();
                        openingModel.openingType = 1003;
                        openingModel.wallModel = w1.walls.get(0);
                        openingModel.wallName = openingModel.wallModel.name;
                        openingModel.step = openingModel.wallModel.distance;
                        openingModel.points = new ArrayList<PointF>();
                        openingModel.points.add(new PointF(w1point1));
                        openingModel.points.add(new PointF(w2point1));
                        openingModel.points.add(new PointF((w1point1.x + w1point2.x) / 2, (w1point1.y + w1point2.y) / 2));
                        openingModel.points.add(new PointF((w2point1.x + w2point2.x) / 2, (w2point1.y + w2point2.y) / 2));
                        openingModel.points.add(new PointF(w1point2));
                        openingModel.points.add(new PointF(w2point2));
                        Vector2D asymptote1 = new Vector2D(w1point1.x - w1point2.x, w1point1.y - w1point2.y);
                        openingModel.asymptotePoint1 = new PointF(w1point1.x + asymptote1.x / 2, w1point1.y + asymptote1.y / 2);
                        openingModel.asymptotePoint2 = new PointF(w1.walls.get(0).startCorner.x + asymptote1.x / 2, w1.walls.get(0).startCorner.y + asymptote1.y / 2);
                        openingModel.width = (int) (GeometryUtils.distance(w1point1, w2point1) * 10);
                        openingModel.height = AppConfig.DEFAULT_HEIGHT;
                        openingModel.thick = w1.walls.get(0).length;
                        addOpeningModel(openingModel);
                        removeWall(w1.walls.get(1));
                        removeWall(w2.walls.get(1));
                        removeCornerByName(w1.walls.get(1).startCornerName);
                        removeCornerByName(w1.walls.get(1).stopCornerName);
                    }
                    //如果反向和w2重合
                    else if (projectPoint1.equals(w2point2) && projectPoint2.equals(w2point1)) {
                        w1.walls.get(0).endCorner = w2.walls.get(1).endCorner;
                        w1.walls.get(0).stopCornerName = w2.walls.get(1).stopCornerName;
                        w1.walls.get(0).distance = (int) (GeometryUtils.distance(w1.walls.get(0).startCorner, w1.walls.get(0).endCorner) * 10);
                        w1.walls.get(2).startCorner = w2.walls.get(1).startCorner;
                        w1.walls.get(2).startCornerName = w2.walls.get(1).startCornerName;
                        w1.walls.get(2).distance = (int) (GeometryUtils.distance(w1.walls.get(2).startCorner, w1.walls.get(2).endCorner) * 10);
                        OpeningModel openingModel = new OpeningModel();
                        openingModel.name = IdGenerator.generate();
                        openingModel.openingType = 1003;
                        openingModel.wallModel = w1.walls.get(0);
                        openingModel.wallName = openingModel.wallModel.name;
                        openingModel.step = openingModel.wallModel.distance;
                        openingModel.points = new ArrayList<PointF>();
                        openingModel.points.add(new PointF(w1point1));
                        openingModel.points.add(new PointF(w2point2));
                        openingModel.points.add(new PointF((w1point1.x + w1point2.x) / 2, (w1point1.y + w1point2.y) / 2));
                        openingModel.points.add(new PointF((w2point1.x + w2point2.x) / 2, (w2point1.y + w2point2.y) / 2));
                        openingModel.points.add(new PointF(w1point2));
                        openingModel.points.add(new PointF(w2point1));
                        Vector2D asymptote1 = new Vector2D(w1point1.x - w1point2.x, w1point1.y - w1point2.y);
                        openingModel.asymptotePoint1 = new PointF(w1point1.x + asymptote1.x / 2, w1point1.y + asymptote1.y / 2);
                        openingModel.asymptotePoint2 = new PointF(w1.walls.get(0).startCorner.x + asymptote1.x / 2, w1.walls.get(0).startCorner.y + asymptote1.y / 2);
                        openingModel.width = (int) (GeometryUtils.distance(w1point1, w2point1) * 10);
                        openingModel.height = AppConfig.DEFAULT_HEIGHT;
                        openingModel.thick = w1.walls.get(0).length;
                        addOpeningModel(openingModel);
                        removeWall(w1.walls.get(1));
                        removeWall(w2.walls.get(1));
                        removeCornerByName(w1.walls.get(1).startCornerName);
                        removeCornerByName(w1.walls.get(1).stopCornerName);
                    }
                    //投影点与w2端点不重合
                    else {
                        //左边点在w2射线上的点
                        CornerModel corner1 = getCornerModel(projectPoint1);
                        w1.walls.get(0).endCorner = corner1;
                        w1.walls.get(0).stopCornerName = corner1.name;
                        w1.walls.get(0).distance = (int) (GeometryUtils.distance(w1.walls.get(0).startCorner, w1.walls.get(0).endCorner) * 10);

                        float leftDistance1 = GeometryUtils.distance(projectPoint1, w2point1);
                        float leftDistance2 = GeometryUtils.distance(projectPoint1, w2point2);
                        if (Math.min(leftDistance1, leftDistance2) > 0) {
                            WallModel newWall = new WallModel();
                            newWall.name = IdGenerator.generate();
                            newWall.startCorner = corner1;
                            newWall.startCornerName = newWall.startCorner.name;
                            newWall.length = w1.walls.get(0).length;
                            if (leftDistance1 < leftDistance2) {
                                newWall.distance = (int) (leftDistance1 * 10);//新墙的长度
                                newWall.endCorner = w2.walls.get(1).startCorner;
                                newWall.stopCornerName = newWall.endCorner.name;
                            } else {
                                newWall.distance = (int) (leftDistance2 * 10);//新墙的长度
                                newWall.endCorner = w2.walls.get(1).endCorner;
                                newWall.stopCornerName = newWall.endCorner.name;
                            }
                        }
                        //右边点在w2射线上的点
                        CornerModel corner2 = getCornerModel(projectPoint2);
                        w1.walls.get(2).startCorner = corner2;
                        w1.walls.get(2).startCornerName = corner2.name;
                        w1.walls.get(2).distance = (int) (GeometryUtils.distance(w1.walls.get(2).startCorner, w1.walls.get(2).endCorner) * 10);

                        leftDistance1 = GeometryUtils.distance(projectPoint2, w2point1);
                        leftDistance2 = GeometryUtils.distance(projectPoint2, w2point2);
                        if (Math.min(leftDistance1, leftDistance2) > 0) {
                            WallModel newWall = new WallModel();
                            newWall.name = IdGenerator.generate();
                            newWall.startCorner = corner2;
                            newWall.startCornerName = newWall.startCorner.name;
                            newWall.length = w1.walls.get(0).length;
                            if (leftDistance1 < leftDistance2) {
                                newWall.distance = (int) (leftDistance1 * 10);//新墙的长度
                                newWall.endCorner = w2.walls.get(1).startCorner;
                                newWall.stopCornerName = newWall.endCorner.name;
                            } else {
                                newWall.distance = (int) (leftDistance2 * 10);//新墙的长度
                                newWall.endCorner = w2.walls.get(1).endCorner;
                                newWall.stopCornerName = newWall.endCorner.name;
                            }
                        }
                        OpeningModel openingModel = new OpeningModel();
                        openingModel.name = IdGenerator.generate();
                        openingModel.openingType = 1003;
                        openingModel.wallModel = w1.walls.get(0);
                        openingModel.wallName = openingModel.wallModel.name;
                        openingModel.step = openingModel.wallModel.distance;
                        openingModel.points = new ArrayList<PointF>();
                        openingModel.points.add(new PointF(w1point1));
                        openingModel.points.add(new PointF(projectPoint1));
                        openingModel.points.add(new PointF((w1point1.x + w1point2.x) / 2, (w1point1.y + w1point2.y) / 2));
                        openingModel.points.add(new PointF((projectPoint1.x + projectPoint2.x) / 2, (projectPoint1.y + projectPoint2.y) / 2));
                        openingModel.points.add(new PointF(w1point2));
                        openingModel.points.add(new PointF(projectPoint2));
                        Vector2D asymptote1 = new Vector2D(w1point1.x - w1point2.x, w1point1.y - w1point2.y);
                        openingModel.asymptotePoint1 = new PointF(w1point1.x + asymptote1.x / 2, w1point1.y + asymptote1.y / 2);
                        openingModel.asymptotePoint2 = new PointF(w1.walls.get(0).startCorner.x + asymptote1.x / 2, w1.walls.get(0).startCorner.y + asymptote1.y / 2);
                        openingModel.width = (int) (GeometryUtils.distance(w1point1, w2point1) * 10);
                        openingModel.height = AppConfig.DEFAULT_HEIGHT;
                        openingModel.thick = w1.walls.get(0).length;
                        addOpeningModel(openingModel);
                        removeWall(w1.walls.get(1));
                        removeWall(w2.walls.get(1));
                        removeCornerByName(w1.walls.get(1).startCorner.name);
                        removeCornerByName(w1.walls.get(1).endCorner.name);
                    }
                } else {
                    //投影到w1point1、w1point2上
                    PointF projectPoint1 = GeometryUtils.projectOntoLine(w2point1, w1point1, w1point2);
                    PointF projectPoint2 = GeometryUtils.projectOntoLine(w2point2, w1point1, w1point2);
                    //如果能和w1重合
                    if (projectPoint1.equals(w1point1) && projectPoint2.equals(w1point2)) {
                        w2.walls.get(0).endCorner = w1.walls.get(1).startCorner;
                        w2.walls.get(0).stopCornerName = w1.walls.get(1).startCornerName;
                        w2.walls.get(0).distance = (int) (GeometryUtils.distance(w2.walls.get(0).startCorner, w2.walls.get(0).endCorner) * 10);
                        w2.walls.get(2).startCorner = w1.walls.get(1).endCorner;
                        w2.walls.get(2).startCornerName = w1.walls.get(1).stopCornerName;
                        w2.walls.get(2).distance = (int) (GeometryUtils.distance(w2.walls.get(2).startCorner, w2.walls.get(2).endCorner) * 10);
                        OpeningModel openingModel = new OpeningModel();
                        openingModel.name = IdGenerator.generate();
                        openingModel.openingType = 1003;
                        openingModel.wallModel = w2.walls.get(0);
                        openingModel.wallName = openingModel.wallModel.name;
                        openingModel.step = openingModel.wallModel.distance;
                        openingModel.points = new ArrayList<PointF>();
                        openingModel.points.add(new PointF(w2point1));
                        openingModel.points.add(new PointF(w1point1));
                        openingModel.points.add(new PointF((w2point1.x + w2point2.x) / 2, (w2point1.y + w2point2.y) / 2));
                        openingModel.points.add(new PointF((w1point1.x + w1point2.x) / 2, (w1point1.y + w1point2.y) / 2));
                        openingModel.points.add(new PointF(w2point2));
                        openingModel.points.add(new PointF(w1point2));
                        Vector2D asymptote1 = new Vector2D(w2point1.x - w2point2.x, w2point1.y - w2point2.y);
                        openingModel.asymptotePoint1 = new PointF(w2point1.x + asymptote1.x / 2, w2point1.y + asymptote1.y / 2);
                        openingModel.asymptotePoint2 = new PointF(w2.walls.get(0).startCorner.x + asymptote1.x / 2, w2.walls.get(0).startCorner.y + asymptote1.y / 2);
                        openingModel.width = (int) (GeometryUtils.distance(w1point1, w2point1) * 10);
                        openingModel.height = AppConfig.DEFAULT_HEIGHT;
                        openingModel.thick = w2.walls.get(0).length;
                        addOpeningModel(openingModel);
                        removeWall(w1.walls.get(1));
                        removeWall(w2.walls.get(1));
                        removeCornerByName(w2.walls.get(1).startCornerName);
                        removeCornerByName(w2.walls.get(1).stopCornerName);
                    }
                    //如果反向和w1重合
                    else if (projectPoint1.equals(w1point2) && projectPoint2.equals(w1point1)) {
                        w2.walls.get(0).endCorner = w1.walls.get(1).endCorner;
                        w2.walls.get(0).stopCornerName = w1.walls.get(1).stopCornerName;
                        w2.walls.get(0).distance = (int) (GeometryUtils.distance(w2.walls.get(0).startCorner, w2.walls.get(0).endCorner) * 10);
                        w2.walls.get(2).startCorner = w1.walls.get(1).startCorner;
                        w2.walls.get(2).startCornerName = w1.walls.get(1).startCornerName;
                        w2.walls.get(2).distance = (int) (GeometryUtils.distance(w2.walls.get(2).startCorner, w2.walls.get(2).endCorner) * 10);
                        OpeningModel openingModel = new OpeningModel();
                        openingModel.name = IdGenerator.generate();
                        openingModel.openingType = 1003;
                        openingModel.wallModel = w2.walls.get(0);
                        openingModel.wallName = openingModel.wallModel.name;
                        openingModel.step = openingModel.wallModel.distance;
                        openingModel.points = new ArrayList<PointF>();
                        openingModel.points.add(new PointF(w2point2));
                        openingModel.points.add(new PointF(w1point1));
                        openingModel.points.add(new PointF((w2point1.x + w2point2.x) / 2, (w2point1.y + w2point2.y) / 2));
                        openingModel.points.add(new PointF((w1point1.x + w1point2.x) / 2, (w1point1.y + w1point2.y) / 2));
                        openingModel.points.add(new PointF(w2point1));
                        openingModel.points.add(new PointF(w1point2));
                        Vector2D asymptote1 = new Vector2D(w2point2.x - w2point1.x, w2point2.y - w2point1.y);
                        openingModel.asymptotePoint1 = new PointF(w2point2.x + asymptote1.x / 2, w2point2.y + asymptote1.y / 2);
                        openingModel.asymptotePoint2 = new PointF(w2.walls.get(0).startCorner.x + asymptote1.x / 2, w2.walls.get(0).startCorner.y + asymptote1.y / 2);
                        openingModel.width = (int) (GeometryUtils.distance(w1point1, w2point2) * 10);
                        openingModel.height = AppConfig.DEFAULT_HEIGHT;
                        openingModel.thick = w2.walls.get(0).length;
                        addOpeningModel(openingModel);
                        removeWall(w1.walls.get(1));
                        removeWall(w2.walls.get(1));
                        removeCornerByName(w2.walls.get(1).startCornerName);
                        removeCornerByName(w2.walls.get(1).stopCornerName);
                    }
                    //投影点与w1端点不重合
                    else {
                        //左边点在w1射线上的点
                        CornerModel corner1 = getCornerModel(projectPoint1);
                        w2.walls.get(0).endCorner = corner1;
                        w2.walls.get(0).stopCornerName = corner1.name;
                        w2.walls.get(0).distance = (int) (GeometryUtils.distance(w2.walls.get(0).startCorner, w2.walls.get(0).endCorner) * 10);

                        float leftDistance1 = GeometryUtils.distance(projectPoint1, w1point1);
                        float leftDistance2 = GeometryUtils.distance(projectPoint1, w1point2);
                        if (Math.min(leftDistance1, leftDistance2) > 0) {
                            WallModel newWall = new WallModel();
                            newWall.name = IdGenerator.generate();
                            newWall.startCorner = corner1;
                            newWall.startCornerName = newWall.startCorner.name;
                            newWall.length = w2.walls.get(0).length;
                            if (leftDistance1 < leftDistance2) {
                                newWall.distance = (int) (leftDistance1 * 10);//新墙的长度
                                newWall.endCorner = w1.walls.get(1).startCorner;
                                newWall.stopCornerName = newWall.endCorner.name;
                            } else {
                                newWall.distance = (int) (leftDistance2 * 10);//新墙的长度
                                newWall.endCorner = w1.walls.get(1).endCorner;
                                newWall.stopCornerName = newWall.endCorner.name;
                            }
                        }
                        //右边点在w1射线上的点
                        CornerModel corner2 = getCornerModel(projectPoint2);
                        w2.walls.get(2).startCorner = corner2;
                        w2.walls.get(2).startCornerName = corner2.name;
                        w2.walls.get(2).distance = (int) (GeometryUtils.distance(w2.walls.get(2).startCorner, w2.walls.get(2).endCorner) * 10);

                        leftDistance1 = GeometryUtils.distance(projectPoint2, w1point1);
                        leftDistance2 = GeometryUtils.distance(projectPoint2, w1point2);
                        if (Math.min(leftDistance1, leftDistance2) > 0) {
                            WallModel newWall = new WallModel();
                            newWall.name = IdGenerator.generate();
                            newWall.startCorner = corner2;
                            newWall.startCornerName = newWall.startCorner.name;
                            newWall.length = w2.walls.get(0).length;
                            if (leftDistance1 < leftDistance2) {
                                newWall.distance = (int) (leftDistance1 * 10);//新墙的长度
                                newWall.endCorner = w1.walls.get(1).startCorner;
                                newWall.stopCornerName = newWall.endCorner.name;
                            } else {
                                newWall.distance = (int) (leftDistance2 * 10);//新墙的长度
                                newWall.endCorner = w1.walls.get(1).endCorner;
                                newWall.stopCornerName = newWall.endCorner.name;
                            }
                        }
                        OpeningModel openingModel = new OpeningModel();
                        openingModel.name = IdGenerator.generate();
                        openingModel.openingType = 1003;
                        openingModel.wallModel = w2.walls.get(0);
                        openingModel.wallName = openingModel.wallModel.name;
                        openingModel.step = openingModel.wallModel.distance;
                        openingModel.points = new ArrayList<PointF>();
                        openingModel.points.add(new PointF(w2point1));
                        openingModel.points.add(new PointF(projectPoint1));
                        openingModel.points.add(new PointF((projectPoint1.x + projectPoint2.x) / 2, (projectPoint1.y + projectPoint2.y) / 2));
                        openingModel.points.add(new PointF((w1point1.x + w1point2.x) / 2, (w1point1.y + w1point2.y) / 2));
                        openingModel.points.add(new PointF(w2point2));
                        openingModel.points.add(new PointF(projectPoint2));
                        Vector2D asymptote1 = new Vector2D(w2point1.x - w2point2.x, w2point1.y - w2point2.y);
                        openingModel.asymptotePoint1 = new PointF(w2point1.x + asymptote1.x / 2, w2point1.y + asymptote1.y / 2);
                        openingModel.asymptotePoint2 = new PointF(w2.walls.get(0).startCorner.x + asymptote1.x / 2, w2.walls.get(0).startCorner.y + asymptote1.y / 2);
                        openingModel.width = (int) (GeometryUtils.distance(w1point1, w2point1) * 10);
                        openingModel.height = AppConfig.DEFAULT_HEIGHT;
                        openingModel.thick = w2.walls.get(0).length;
                        addOpeningModel(openingModel);
                        removeWall(w1.walls.get(1));
                        removeWall(w2.walls.get(1));
                        removeCornerByName(w2.walls.get(1).startCorner.name);
                        removeCornerByName(w2.walls.get(1).endCorner.name);
                    }
                }
            }
            rebuildRoom();
        }
    }

    public class WallMark {
        public ArrayList<PointF> points;
        public ArrayList<Float> distance;

        public WallMark() {

        }

        public WallMark(ArrayList<PointF> points, ArrayList<Float> distance) {
            this.points = points;
            this.distance = distance;
        }
    }

    // 获取房间中可两两配对的凹口墙组，数量不为偶数时返回null
    public ArrayList<WallGroup> getRoomWallsDoors(RoomModel room) {
        ArrayList<WallGroup> walls = getRoomTWalls(room);
        if (walls != null && walls.size() > 0) {
            int size = walls.size();
            ArrayList<WallGroup> selectedWall = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                WallGroup w1 = walls.get(i);
                if (selectedWall.contains(w1)) {
                    continue;
                }
                for (int j = 1; j < size; j++) {
                    WallGroup w2 = walls.get(j);
                    if (!selectedWall.contains(w2)) {
                        if ((w1.orientation == w2.orientation) && ((w1.orientation == 0 && w1.cornerType + w2.cornerType == 3)
                                || (w1.orientation == 1 && w1.cornerType + w2.cornerType == 7))) {
                            if (w1.distanceTo(w2) <= 120) {
                                if (w1.overlaps(w2)) {
                                    if (!selectedWall.contains(w1)) {
                                        selectedWall.add(w1);
                                        selectedWall.add(w2);
                                    }
                                    break;
                                }
                            }
                        }
                    }

                }
            }
            if (selectedWall.size() < 0 || selectedWall.size() % 2 != 0) {
                selectedWall = null;
            }
            return selectedWall;
        }
        return null;
    }

    // 查找由三段横竖墙组成、中间墙长度不超过500的凹口墙组
    private ArrayList<WallGroup> getRoomTWalls(RoomModel room) {
        if (room != null && room.realityWalls != null) {
            ArrayList<WallGroup> mergeWalls = new ArrayList<>();
            WallModel wall1;
            WallModel wall2;
            WallModel wall3;
            int size = room.realityWalls.size();
            if (size > 4) {
                Vector2D v1 = new Vector2D();
                Vector2D v2 = new Vector2D();
                Vector2D v3 = new Vector2D();
                for (int i = 0; i < size; i++) {
                    wall1 = room.realityWalls.get((i + size) % size);
                    wall2 = room.realityWalls.get((i + 1 + size) % size);
                    if (wall1 != null && wall2 != null) {
                        int wallType1 = getWallLineType(wall1);
                        int wallType2 = getWallLineType(wall2);
                        if (isHororVecOfWallType(wallType1) && isHororVecOfWallType(wallType2)) {
                            v1.set(wall1.endCorner.x - wall1.startCorner.x, wall1.endCorner.y - wall1.startCorner.y);
                            v2.set(wall2.endCorner.x - wall2.startCorner.x, wall2.endCorner.y - wall2.startCorner.y);
                            if (v1.cross(v2) > 0) {
                                i++;
                                wall3 = room.realityWalls.get((i + 1 + size) % size);
                                if (wall3 != null && isHororVecOfWallType(getWallLineType(wall3))) {
                                    v3.set(wall3.endCorner.x - wall3.startCorner.x, wall3.endCorner.y - wall3.startCorner.y);
                                    if (v2.cross(v3) > 0) {
                                        if (wall2.distance <= 500.0F) {
                                            ArrayList<WallModel> walls = new ArrayList<>();
                                            walls.add(wall1);
                                            walls.add(wall2);
                                            walls.add(wall3);
                                            WallGroup wallGroup = new WallGroup(walls, wallType1);
                                            mergeWalls.add(wallGroup);
                                        }
                                    }
                                }

                            }
                        }
                    }
                }
            }
            return mergeWalls;

        } else {
            return null;
        }
    }

}
