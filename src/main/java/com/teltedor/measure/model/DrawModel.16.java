package com.teltedor.measure.model;

import android.text.TextUtils;

import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.config.AppConfig;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.util.Logger;
import com.teltedor.measure.geometry.GeometryUtils;
import com.teltedor.measure.geometry.PlanarGraph;
import com.teltedor.measure.geometry.Polygon;
import com.teltedor.measure.crypto.IdGenerator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 画图
 */
public class DrawModel implements Serializable {
    private ArrayList<RoomModel> rooms;
    private ArrayList<WallModel> walls;
    private ArrayList<OpeningModel> openings;
    private ArrayList<CornerModel> corners;
    /**
     * 获取墙壁的所处房间
     */
    public RoomModel getRoomWithWall(WallModel wallModel) {
        if (wallModel != null) {
            PointF startPointF = new PointF(wallModel.startCorner.x, wallModel.startCorner.y);
            PointF stopPointF = new PointF(wallModel.endCorner.x, wallModel.endCorner.y);
            for (int i = 0; i < rooms.size(); i++) {
                ArrayList<PointF> points = rooms.get(i).points;
                if (points.contains(startPointF) && points.contains(stopPointF)) {
                    return rooms.get(i);
                }
            }
            return null;
        } else {
            return null;
        }

    }

    /***
     * 获取是否在房子内部
     * @return 不在房间内 ("0",roomName="") ;否则 ("1",roomName="xxx",room);
     */
    public HashMap isInRoomWithPoint(PointF corner, ArrayList<RoomModel> rooms) {
        HashMap hashMap = new HashMap();
        for (int i = 0; i < rooms.size(); i++) {
            RoomModel room = rooms.get(i);
            if (GeometryUtils.isPointInPolygon(getRoomPointsInArcWall(room), corner)) {
                hashMap.put("room", room);
                hashMap.put("type", "1");
                hashMap.put("roomName", room.name);
                return hashMap;
            }
        }
        hashMap.put("type", "0");
        hashMap.put("roomName", "");
        return hashMap;
    }

    /***
     * 获取房子内部
     * @return 不在房间内 ("0",roomName="") ;否则 ("1",roomName="xxx",room);
     */
    public HashMap isInRoomWithPoint(ArrayList<RoomModel> rooms, PointF virtualStartPoint) {
        HashMap hashMap = new HashMap();
        for (int i = 0; i < rooms.size(); i++) {
            RoomModel room = rooms.get(i);
            if (GeometryUtils.isPointInsidePolygon(virtualStartPoint, room.points)) {
                hashMap.put("room", room);
                hashMap.put("type", "1");
                hashMap.put("roomName", room.name);
                return hashMap;
            }
            if (GeometryUtils.isPointInPolygon(getRoomPointsInArcWall(room), virtualStartPoint)) {
                hashMap.put("room", room);
                hashMap.put("type", "1");
                hashMap.put("roomName", room.name);
                return hashMap;
            }
        }
        hashMap.put("type", "0");
        hashMap.put("roomName", "");
        return hashMap;
    }

    /***
     * 获取是否在房子内部
     */
    public boolean isInRoomWithPoint(PointF corner, RoomModel roomModel) {
        ArrayList<PointF> points = getRoomPointsInArcWall(roomModel);
        return roomModel.points != null && GeometryUtils.isPointInPolygon(points, corner);
    }

    /**
     * 获取房间点集合，弧墙处补上弧墙上的点
     */
    public ArrayList<PointF> getRoomPointsInArcWall(RoomModel roomModel) {
        ArrayList<PointF> newRoomPoints;
        if (roomModel.realityWalls == null || roomModel.realityWalls.size() == 0) {
            return roomModel.points;
        }
        newRoomPoints = new ArrayList<>();
        boolean exitArcWall = false;
        for (int i = 0; i < roomModel.realityWalls.size(); i++) {
            WallModel wall = roomModel.realityWalls.get(i);
            if (wall == null) {
                return roomModel.points;
            } else {
                if (wall.isArcwall == 1 && wall.arcControlPoint != null) {
                    newRoomPoints.add(roomModel.points.get(i));
                    float x = ((wall.startCorner.x + wall.endCorner.x) / 2.0f + wall.arcControlPoint.x) / 2.0f;//控制点的一半为弧墙上的点
                    float y = ((wall.startCorner.y + wall.endCorner.y) / 2.0f + (wall.arcControlPoint.y)) / 2.0f;
                    newRoomPoints.add(new PointF(x, y));
                    exitArcWall = true;
                } else {
                    newRoomPoints.add(roomModel.points.get(i));
                }
            }
        }
        if (exitArcWall) {
            Logger.e("arcWall_points", newRoomPoints.toString());
            return newRoomPoints;
        }
        return roomModel.points;
    }

    /**
     * 判断点是否在房子墙上
     */
    public boolean isOnRoomWall(PointF corner, RoomModel roomModel) {
        boolean isOnRoomWall = false;
        ArrayList<WallModel> realityWalls = roomModel.realityWalls;
        for (WallModel wall : realityWalls) {
            PointF startCorner = new PointF(wall.startCorner.x, wall.startCorner.y);
            PointF endCorner = new PointF(wall.endCorner.x, wall.endCorner.y);
            if (GeometryUtils.isPointNearSegment(startCorner, endCorner, corner)) {
                isOnRoomWall = true;
                break;
            }
        }
        return isOnRoomWall;
    }

    /**
     * 判断点是否在房子点集合上
     */
    public boolean isOnRoomPoints(PointF corner, ArrayList<PointF> points) {
        boolean isOnRoomWall = false;
        if (points != null) {
            int size = points.size();
            for (int i = 0; i < size; i++) {
                PointF startCorner = points.get((i + size) % size);
                PointF endCorner = points.get((i + 1 + size) % size);
                if (GeometryUtils.isPointNearSegment(startCorner, endCorner, corner)) {
                    isOnRoomWall = true;
                    break;
                }
            }
            return isOnRoomWall;
        }
        return isOnRoomWall;
    }

    /**
     * 通过房子名字获取房子
     */
    public RoomModel getRoomByName(String roomName) {
        for (int i = 0; i < rooms.size(); i++) {
            if (rooms.get(i).name.equals(roomName)) return rooms.get(i);
        }
        return null;
    }

    /**
     * 通过墙壁名字获取墙壁
     */
    public WallModel getWallByName(String wallName) {
        for (int i = 0; i < walls.size(); i++) {
            if (!TextUtils.isEmpty(wallName) && walls.get(i).name.equals(wallName))
                return walls.get(i);
        }
        return null;
    }


    public ArrayList getOpeningsWithWallName(String wallName) {
        ArrayList list = new ArrayList();
        for (int i = 0; i < openings.size(); i++) {
            if (openings.get(i).wallName.equals(wallName)) {
                list.add(openings.get(i));
            }
        }
        return list;
    }

    /**
     * 检查当前房间是否已经存在于房间容器中
     */
    public boolean isInRoom(RoomModel room) {
        for (int i = 0; i < rooms.size(); i++) {
            RoomModel r = rooms.get(i);
            if (room.points.size() == r.points.size() && r.isSurroundRoom(room)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 重建房间
     */
    public void rebuildRoom() {
        //根据墙壁点和连线，重新更新连接关系
        PlanarGraph graph = new PlanarGraph();
        for (int i = 0; i < corners.size(); i++) {
            PointF origin1 = new PointF(corners.get(i).x, corners.get(i).y);
            graph.addPoint(origin1);
        }
        for (int i = 0; i < walls.size(); i++) {
            WallModel wallModel = walls.get(i);
            PointF origin1 = new PointF(wallModel.startCorner.x, wallModel.startCorner.y);
            PointF destination1 = new PointF(wallModel.endCorner.x, wallModel.endCorner.y);
            graph.connect(origin1, destination1);
        }
        //组成房间
        graph.buildFaces();
        //移除没用的房间
        ArrayList<RoomModel> tempRooms = new ArrayList<>();
        for (int i = 0; i < rooms.size(); i++) {
            boolean containRelation = true;
            RoomModel r = rooms.get(i);

            for (int j = 0; j < graph.faces.size(); j++) {
                if (r.isEqualPolygon(graph.faces.get(j))) {
                    containRelation = false;
                    break;
                }
            }
            if (containRelation) {
                tempRooms.add(r);
            }
        }
        for (int i = 0; i < tempRooms.size(); i++) {
            rooms.remove(tempRooms.get(i));
        }
        //添加新的房间
        for (int i = 0; i < graph.faces.size(); i++) {
            Polygon roomPolygon = graph.faces.get(i);
            PointF chopPointF = roomPolygon.centroid();
            RoomModel room = new RoomModel();
            room.name = IdGenerator.generate();
            room.funcName = "房间";
            room.labelX = chopPointF.x;
            room.labelY = chopPointF.y;
            for (int j = 0; j < roomPolygon.points.size(); j++) {
                room.points.add(roomPolygon.points.get(j));
            }
            //为房间添加墙壁集合
            room.realityWalls = getWallModelsWithPoints(room.points);
            if (isInRoom(room)) {
                continue;//如果存在，则不需要更新房间集合
            }
            rooms.add(room);
            //配置正确的房间名字给新建的房间
            for (int j = 0; j < tempRooms.size(); j++) {
                RoomModel r = tempRooms.get(j);
                if (r.isEqualRoom(room)) {
                    room.name = r.name;
                    room.funcName = r.funcName;
                    break;
                }
            }

            checkTWallAndRectify(room);

            mergeRoomOpeningWall(room);
            /**
             *    矫正入户门
             *
             */
            checkEntranceDoor(room);
        }
    }

    private void checkEntranceDoor(RoomModel roomModel) {
        if (roomModel == null || roomModel.realityWalls == null) {
            return;
        }
        if (rooms.size() == 1) {
            /**
             *   1.获取入户门。
             *   */
            OpeningModel entranceDoor = getEntranceDoor();
            if (entranceDoor != null) {

                /**
                 *    1.先计算入户门中间点的坐标
                 *    2.找到房间内包含当前点的墙
                 */
                float middleX = (entranceDoor.points.get(4).x + entranceDoor.points.get(5).x) / 2;
                float middleY = (entranceDoor.points.get(4).y + entranceDoor.points.get(5).y) / 2;
                PointF point = new PointF(middleX, middleY);
                for (WallModel wallModel : roomModel.realityWalls) {
                    PointF startPoint = wallModel.startCorner.convertToPoint();
                    PointF endPoint = wallModel.endCorner.convertToPoint();
                    if (GeometryUtils.isPointBetween(startPoint, endPoint, point)) {
                        entranceDoor.wallName = wallModel.name;
                        if (entranceDoor.width == wallModel.distance) {//完全覆盖
                            entranceDoor.asymptotePoint1 = new PointF(entranceDoor.points.get(4).x, entranceDoor.points.get(4).y - 5);
                            entranceDoor.asymptotePoint2 = new PointF(entranceDoor.points.get(4).x - 5, entranceDoor.points.get(4).y - 5);
                            entranceDoor.step = 0;
                        } else {
                            entranceDoor.asymptotePoint1 = new PointF(entranceDoor.points.get(4).x, entranceDoor.points.get(4).y - 5);//渐近线构造一个向上的点
                            if (startPoint.x <= entranceDoor.asymptotePoint1.x) {
                                entranceDoor.asymptotePoint2 = new PointF(startPoint.x, startPoint.y - 5);
                                entranceDoor.step = (int) Math.abs(startPoint.x - entranceDoor.asymptotePoint1.x) * 10;
                            } else if (endPoint.x <= entranceDoor.asymptotePoint1.x) {
                                entranceDoor.asymptotePoint2 = new PointF(endPoint.x, endPoint.y - 5);
                                entranceDoor.step = (int) Math.abs(endPoint.x - entranceDoor.asymptotePoint1.x) * 10;
                            } else {
                                entranceDoor.asymptotePoint2 = new PointF(entranceDoor.points.get(4).x - 5, entranceDoor.points.get(4).y - 5);
                                entranceDoor.step = 0;
                            }
                        }
                        if (entranceDoor.step == 0) {
                            entranceDoor.asymptotePoint2.x = entranceDoor.asymptotePoint2.x - 2;
                            entranceDoor.asymptotePoint2.y = entranceDoor.asymptotePoint1.y;
                        }
                        wallModel.length = entranceDoor.thick;
                        //第4、5点与第0、1点互换坐标
                        float x4 = entranceDoor.points.get(4).x;
                        float y4 = entranceDoor.points.get(4).y;

                        float x5 = entranceDoor.points.get(5).x;
                        float y5 = entranceDoor.points.get(5).y;
                        entranceDoor.points.get(4).set(entranceDoor.points.get(0).x, entranceDoor.points.get(0).y);
                        entranceDoor.points.get(5).set(entranceDoor.points.get(1).x, entranceDoor.points.get(1).y);
                        entranceDoor.points.get(0).set(x4, y4);
                        entranceDoor.points.get(1).set(x5, y5);
                        break;
                    }
                }
            }

        }


    }

    /**
     * 合并异形房壁和开槽墙
     */
    public void mergeRoomOpeningWall(RoomModel roomModel) {
        if (roomModel != null && roomModel.realityWalls != null) {
            if (roomModel.realityWalls.size() <= 0 || roomModel.points == null) {
                return;
            }
            WallModel temp = null;
            int temp_position = -1;
            int realityWallsSize = roomModel.realityWalls.size();
            for (int i = 0; i < realityWallsSize; i++) {
                WallModel wallModel = roomModel.realityWalls.get(i);
                if (wallModel.type == 1) {
                    temp_position = i;
                    temp = wallModel;
                    break;
                }
            }
            if (temp == null || temp_position == -1) {
                for (WallModel wallModel : roomModel.realityWalls) {
                    ArrayList<OpeningModel> doors = getDoorByWall(wallModel);
                    if(doors != null){
                        for(OpeningModel openingModel: doors){
                            if(openingModel.openingType == 1003 || openingModel.openingType == 1005){
                                openingModel.connectWallName = wallModel.name;
                            }
                        }
                    }
                }
            } else {
                //找到目标墙的两侧临墙
                WallModel preWall = roomModel.realityWalls.get((temp_position - 1 + realityWallsSize) % (realityWallsSize));
                WallModel nextWall = roomModel.realityWalls.get((temp_position + 1 + realityWallsSize) % (realityWallsSize));
                boolean sidePreOpenLine = GeometryUtils.isCollinear(preWall.startCorner.convertToPoint(), preWall.endCorner.convertToPoint(),
                        temp.startCorner.convertToPoint(), temp.endCorner.convertToPoint());
                boolean sideNextOpenLine = GeometryUtils.isCollinear(nextWall.startCorner.convertToPoint(), nextWall.endCorner.convertToPoint(),
                        temp.startCorner.convertToPoint(), temp.endCorner.convertToPoint());
                if (sidePreOpenLine && sideNextOpenLine) {
                    //向后的方式合并并去除被合并的目标
                    WallModel mergeWall = new WallModel();
                    mergeWall.name = IdGenerator.generate();
                    mergeWall.length = temp.length;
                    mergeWall.height = temp.height;
                    mergeWall.distance = temp.distance + preWall.distance + nextWall.distance;
                    mergeWall.startCorner = getCornerModel(roomModel.points.get((temp_position - 1 + realityWallsSize) %  realityWallsSize));
                    mergeWall.startCornerName = mergeWall.startCorner.name;
                    mergeWall.endCorner = getCornerModel(roomModel.points.get((temp_position + 2 + realityWallsSize) % realityWallsSize));
                    mergeWall.stopCornerName = mergeWall.endCorner.name;
                    mergeWall.startCorner.type = 1;
                    mergeWall.endCorner.type = 1;
                    mergeWall.type = 0;
                    getWalls().add(mergeWall);
                    getWalls().remove(temp);
                    getWalls().remove(preWall);
                    getWalls().remove(nextWall);
                    getCorners().remove(temp.startCorner);
                    getCorners().remove(temp.endCorner);
                    PointF temp_start = roomModel.points.get(temp_position);
                    PointF temp_stop = roomModel.points.get((temp_position + 1 + realityWallsSize) % realityWallsSize);
                    roomModel.points.remove(temp_start);
                    roomModel.points.remove(temp_stop);
                    roomModel.realityWalls.set((temp_position - 1 + realityWallsSize) % realityWallsSize, mergeWall);
                    WallModel preShouldDeleteWall = roomModel.realityWalls.get(temp_position);
                    WallModel nextShouudDeleteWall = roomModel.realityWalls.get((temp_position + 1 + realityWallsSize) % realityWallsSize);
                    roomModel.realityWalls.remove(preShouldDeleteWall);
                    roomModel.realityWalls.remove(nextShouudDeleteWall);
                    getDoorConnectWallName(mergeWall);
                } else if (sidePreOpenLine) {
                    //和前侧临墙合并 并去除被合并的目标
                    WallModel mergeWall = new WallModel();
                    mergeWall.name = IdGenerator.generate();
                    mergeWall.length = temp.length;
                    mergeWall.height = temp.height;
                    mergeWall.startCorner = getCornerModel(roomModel.points.get((temp_position - 1 + realityWallsSize) % realityWallsSize));
                    mergeWall.startCornerName = mergeWall.startCorner.name;
                    mergeWall.endCorner = getCornerModel(roomModel.points.get((temp_position + 1 + realityWallsSize) % realityWallsSize));
                    mergeWall.stopCornerName = mergeWall.endCorner.name;
                    float distance = GeometryUtils.distance(mergeWall.startCorner.convertToPoint(), mergeWall.endCorner.convertToPoint()) * 10;
                    float sumDistance = temp.distance + preWall.distance;
                    mergeWall.distance = Math.abs(distance - sumDistance) < 10 ? sumDistance : distance;
                    mergeWall.startCorner.type = 1;
                    mergeWall.endCorner.type = 1;
                    mergeWall.type = 0;
                    getWalls().add(mergeWall);
                    getWalls().remove(temp);
                    getWalls().remove(preWall);
                    CornerModel cornerModel = getCornerModel(roomModel.points.get(temp_position));
                    getCorners().remove(cornerModel);
                    roomModel.points.remove(temp_position);
                    roomModel.realityWalls.set(temp_position, mergeWall);
                    roomModel.realityWalls.remove((temp_position - 1 + realityWallsSize) % realityWallsSize);
                    getDoorConnectWallName(mergeWall);
                } else if (sideNextOpenLine) {
                    //和后侧临墙合并 并去除被合并的目标
                    WallModel mergeWall = new WallModel();
                    mergeWall.name = IdGenerator.generate();
                    mergeWall.length = temp.length;
                    mergeWall.height = temp.height;
                    mergeWall.startCorner = getCornerModel(roomModel.points.get((temp_position + realityWallsSize) % realityWallsSize));
                    mergeWall.startCornerName = mergeWall.startCorner.name;
                    mergeWall.endCorner = getCornerModel(roomModel.points.get((temp_position + 2 + realityWallsSize) % realityWallsSize));
                    mergeWall.stopCornerName = mergeWall.endCorner.name;
                    float distance = GeometryUtils.distance(mergeWall.startCorner.convertToPoint(), mergeWall.endCorner.convertToPoint()) * 10;
                    float sumDistance = temp.distance + nextWall.distance;
                    mergeWall.distance = Math.abs(distance - sumDistance) < 10 ? sumDistance : distance;
                    mergeWall.startCorner.type = 1;
                    mergeWall.endCorner.type = 1;
                    mergeWall.type = 0;
                    getWalls().add(mergeWall);
                    getWalls().remove(temp);
                    getWalls().remove(nextWall);
                    CornerModel cornerModel = getCornerModel(roomModel.points.get((temp_position + 1 + realityWallsSize) % realityWallsSize));
                    getCorners().remove(cornerModel);
                    roomModel.points.remove((temp_position + 1 + realityWallsSize) % realityWallsSize);
                    roomModel.realityWalls.set(temp_position, mergeWall);
                    roomModel.realityWalls.remove((temp_position + 1 + realityWallsSize) % realityWallsSize);
                    getDoorConnectWallName(mergeWall);
                } else {
                    temp.startCorner.type = 1;
                    temp.endCorner.type = 1;
                    temp.type = 0;
                    getDoorConnectWallName(temp);
                }
            }

            //修正墙的高度、向量和所属房间
            realityWallsSize = roomModel.realityWalls.size();
            for(int i =0; i< realityWallsSize; i++){
                WallModel wallModel = roomModel.realityWalls.get(i);
                if(wallModel.height <= 0){ //修复墙的高度
                    wallModel.height = AppConfig.defaultHeight;
                }
                wallModel.vector = getWallVector(wallModel, roomModel);//修复墙的向量
                wallModel.roomName = roomModel.name;
            }

        }
    }

    /**
    * 为第4或第5点落在墙上的门窗设置连接墙的名字
     * */
     public void getDoorConnectWallName(WallModel realityWall){
         for (int j = openings.size() - 1; j >= 0; j--){
             OpeningModel door = openings.get(j);
             if(door.openingType == 1003 || door.openingType == 1005) {
                 PointF startPoint = realityWall.startCorner.convertToPoint();
                 PointF endPoint = realityWall.endCorner.convertToPoint();
                 if(GeometryUtils.isPointOnSegment(startPoint, endPoint, door.points.get(4)) || GeometryUtils.isPointOnSegment(startPoint, endPoint, door.points.get(5))){
                     door.connectWallName = realityWall.name;
                     break;
                 }
             }
         }
     }
    /**
    实时获取入户门对象
     * */
    public OpeningModel getEntranceDoor(){
        for(OpeningModel openingModel: openings){
            if(openingModel.openingType == 1003 && openingModel.name.startsWith("00000")){//入户门的判断
                return openingModel;
            }
        }
        return null;
    }

    /**
     * 合并房间墙壁
     * 1.重新构建房间点
     * 2.重新构建房间墙：处理多房壁合并的逻辑
     */
    public void mergeRoomWall(RoomModel roomModel) {
        if (roomModel == null || roomModel.realityWalls == null) {
            return;
        }

        if (roomModel.points == null) return;

        ArrayList<PointF> realwallPoints = rebuildRoomWall(roomModel);
        int wallCount = realwallPoints.size();
        if (wallCount == roomModel.points.size()) {
            return;//点不同才更新墙壁
        }
        ArrayList<WallModel> realityWalls = new ArrayList<>();

        for (int i = 0; i < wallCount; i++) {
            PointF origin = realwallPoints.get(i);
            PointF destination = realwallPoints.get((i + 1) % wallCount);
            int size = roomModel.realityWalls.size();
            int posi = 0;
            for (int j = 0; j < size; j++) {
                WallModel roomWall = roomModel.realityWalls.get(j);
                PointF or = roomWall.startCorner.convertToPoint();
                PointF de = roomWall.endCorner.convertToPoint();
                if (GeometryUtils.segmentsOverlap(origin, destination, or, de)) {
                    posi = j;
                    //找到原始房间墙壁点和新的点连线重合的那一条原始墙壁即可
                    break;
                }
            }
            WallModel rwl = roomModel.realityWalls.get(posi);
            float d1 = GeometryUtils.distance(origin, destination);
            PointF or = rwl.startCorner.convertToPoint();
            PointF de = rwl.endCorner.convertToPoint();
            float d2 = GeometryUtils.distance(or, de);
            if (Math.abs(d1 - d2) < 2f) {
                //长度与原始的墙壁相同,以原始的墙壁为准，调整点坐标顺序即可
                WallModel realWall = rwl.deepCopy();
                PointF tempCorner = realWall.startCorner.convertToPoint();
                if (tempCorner.equals(destination.x, destination.y)) {
                    //换点后，必须换名字
                    CornerModel temp = realWall.startCorner;
                    realWall.startCorner = realWall.endCorner;
                    realWall.startCornerName = realWall.stopCornerName;
                    realWall.endCorner = temp;
                    realWall.stopCornerName = temp.name;
                }
                realityWalls.add(realWall);
                realWall.vector = getWallVector(realWall, roomModel);
                continue;
            }
            WallModel realityWall = new WallModel();
            //取值使用原始的点作为当前点的名字或者数值
            CornerModel sc = getCornerModel(origin);
            CornerModel ec = getCornerModel(destination);
            realityWall.name = IdGenerator.generate();
            realityWall.startCorner = sc;
            realityWall.endCorner = ec;
            realityWall.startCornerName = sc.name;
            realityWall.stopCornerName = ec.name;
            realityWall.length = rwl.length;
            realityWall.height = rwl.height;
            realityWall.distance = CommonUtils.halfDimension(d1, FWApplication.getInstance()) / 0.05F;

            realityWalls.add(realityWall);
            realityWall.vector = getWallVector(realityWall, roomModel);
            getWalls().add(realityWall);
        }
        //去除房间已经不存在的墙壁
        List<WallModel> removeWalls = new ArrayList<>();
        for (int i = 0; i < roomModel.realityWalls.size(); i++) {
            if (!realityWalls.contains(roomModel.realityWalls.get(i))) {
                removeWalls.add(roomModel.realityWalls.get(i));
            }
        }
        getWalls().removeAll(removeWalls);

        //更新新的点和房间壁
        roomModel.realityWalls = realityWalls;
        ArrayList<PointF> tempOldPoints = roomModel.points;
        roomModel.points = realwallPoints;
        tempOldPoints.removeAll(realwallPoints);
        for (int i = 0; i < tempOldPoints.size(); i++) {
            CornerModel cornerModel = getCornerModel(tempOldPoints.get(i));
            getCorners().remove(cornerModel);
        }
    }

    /**
     * 矫正 T形墙壁的宽度
     */
    public void checkTWallAndRectify(RoomModel roomModel) {
        try {
            if (roomModel.realityWalls == null) {
                roomModel.realityWalls = getWallModelsWithPoints(roomModel.points);
            }


            if (roomModel != null && roomModel.realityWalls != null && roomModel.points != null) {
                int size = roomModel.points.size();
                for (int i = 0; i < size; i++) {
                    int p1 = (i + size - 1) % size;
                    int c1 = (i + size) % size;
                    int n1 = (i + size + 1) % size;
                    int type1 = getWallTurningType(roomModel.points.get(p1), roomModel.points.get(c1), roomModel.points.get(n1));

                    //更新异形房壁的宽度
                    int p2 = (i + 1 + size - 1) % size;
                    int c2 = (i + 1 + size) % size;
                    int n2 = (i + 1 + size + 1) % size;
                    int type2 = getWallTurningType(roomModel.points.get(p2), roomModel.points.get(c2), roomModel.points.get(n2));
                    if (type1 == 2 && type2 == 2) {//如果当前点和下一个点都是逆时针转折
                        WallModel w1 = roomModel.realityWalls.get(p1);
                        WallModel w2 = roomModel.realityWalls.get(c1);
                        WallModel w3 = roomModel.realityWalls.get(n1);
                        if (w2.distance <= 500) {
                            w3.length = w2.length = w1.length = w2.distance;
                        }
                    }
                }
            }
        } catch (Exception e) {
            return;
        }

    }

    /**
     * 返回第一点到第二点（即靠近顶点的墙）相对于第二点到第三点（靠近顶点下一点的墙）的转折方式
     *
     * @return -1:异常或无效点   1:顺时针转折  2：逆时针转折
     */
    public int getWallTurningType(PointF p1, PointF p2, PointF p3) {
        if (p1 == null || p2 == null || p3 == null) {
            return -1;
        }
        float fProductNum = (p2.x - p1.x) * (p3.y - p2.y) - (p2.y - p1.y) * (p3.x - p2.x);
        if (fProductNum > 0) {
            return 2;
        } else if (fProductNum < 0) {
            return 1;
        }
        return -1;
    }

    private void setRoomCornersToBind(RoomModel roomModel) {
        for (int i = 0; i < roomModel.realityWalls.size(); i++) {
            roomModel.realityWalls.get(i).type = 0;
        }
    }


}
