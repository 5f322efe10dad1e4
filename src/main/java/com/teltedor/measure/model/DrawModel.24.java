package com.teltedor.measure.model;

import com.teltedor.measure.util.Logger;
import com.teltedor.measure.geometry.LineSegment;
import com.teltedor.measure.geometry.GeometryUtils;
import com.teltedor.measure.geometry.Vector2D;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DrawModel implements Serializable{
    private ArrayList<WallModel> walls;
    private ArrayList<CornerModel> corners;
    private ArrayList<OpeningModel> openings;
    private ArrayList<RoomModel> rooms;
    private ArrayList<BoxModel> boxes;

    public ArrayList<WallModel> getDoorBeginWallByCorner(CornerModel cornerModel) {
        ArrayList<WallModel> walls = new ArrayList<>();
        for (int i = this.walls.size() - 1; i >= 0; i--) {
            WallModel wallModel = this.walls.get(i);
            if (isSameCorner(cornerModel, wallModel.startCorner) || isSameCorner(cornerModel, wallModel.endCorner)) {
                if (!walls.contains(wallModel)) {
                    walls.add(wallModel);
                }
            }
        }
        return walls;
    }

    public CornerModel getLoneCorner() {
        CornerModel cornerModel = null;
        if (rooms.size() == 0 && corners.size() != 0) {
            cornerModel = corners.get(corners.size() - 1);
        } else {
            // corners of type 1 that end exactly one wall
            ArrayList<CornerModel> pendents = new ArrayList<>();
            for (CornerModel corner : corners) {
                if (corner.type != 1) {
                    continue;
                }
                if (getWallModelsWithPoint(corner).size() == 1) {
                    pendents.add(corner);
                }
            }
            int index = -1;
            if (pendents.size() >= 1) {
                for (int i = 0; i < pendents.size(); i++) {
                    CornerModel corner = pendents.get(i);
                    boolean containDoor = false;
                    for (OpeningModel openingModel : openings) {
                        if (openingModel.openingType == 1003 || openingModel.openingType == 1005) {
                            PointF doorPoint1 = openingModel.points.get(4);
                            PointF doorPoint2 = openingModel.points.get(5);
                            if (GeometryUtils.samePoint(new PointF(corner.x, corner.y), doorPoint1) || GeometryUtils.samePoint(new PointF(corner.x, corner.y), doorPoint2)) {
                                containDoor = true;
                                break;
                            }
                        }
                    }
                    if (containDoor) {
                        continue;
                    }
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                cornerModel = pendents.get(index);
            }
        }
        return cornerModel;
    }

    public ArrayList<WallModel> getWallModelsWithPoint(CornerModel cornerModel) {
        ArrayList<WallModel> walls = new ArrayList<>();
        for (WallModel wallModel : this.walls) {
            if (wallModel.startCorner.name.equals(cornerModel.name) || wallModel.endCorner.name.equals(cornerModel.name)) {
                if (!walls.contains(wallModel)) {
                    walls.add(wallModel);
                }
            }
        }
        return walls;
    }

    public WallModel getWallWithPoint(CornerModel cornerModel, WallModel sWallModel) {
        ArrayList<WallModel> walls = new ArrayList<>();
        for (WallModel wallModel : this.walls) {
            if (wallModel.startCorner.name.equals(cornerModel.name) || wallModel.endCorner.name.equals(cornerModel.name)) {
                if (!wallModel.equals(sWallModel)) {
                    return wallModel;
                }
            }
        }
        return null;
    }

    public boolean isRoomWall(WallModel wallModel) {
        if (rooms.size() == 0) {
            return false;
        }
        for (RoomModel roomModel : rooms) {
            for (WallModel wall : roomModel.realityWalls) {
                if (wall.name.equals(wallModel.name)) {
                    return true;
                }
            }
        }
        return false;
    }

    public int getWallSizeByCorner(CornerModel model) {
        int count = 0;
        for (int i = 0; i < walls.size(); i++) {
            WallModel wallModel = walls.get(i);
            if (isSameCorner(wallModel.startCorner, model) || isSameCorner(wallModel.endCorner, model)) {
                count++;
            }
        }
        return count;
    }

    public void reCalculRoomWalls() {
        for (int i = 0; i < rooms.size(); i++) {
            RoomModel roomModel = rooms.get(i);
            for (int j = 0; j < roomModel.tempRealityWalls.size(); j++) {
                WallModel wallModel = roomModel.tempRealityWalls.get(j);
                for (int k = 0; k < walls.size(); k++) {
                    WallModel wallModel1 = walls.get(k);
                    if (wallModel.name.equals(wallModel1.name)) {
                        try {
                            roomModel.realityWalls.set(j, wallModel1);
                        } catch (Exception e) {
                        }
                        break;
                    }
                }
            }
        }
    }

    // Point at distance b from cornerA that closes a triangle with sides a, b, c on the side of p;
    // null when the three lengths cannot form a triangle.
    public PointF calcuHypotensePoint(PointF cornerA, PointF corcerB, PointF p, float a, float b, float c) {
        if ((a >= b + c || a + b <= c) || (a + c <= b)) {
            return null;
        }
        double fcosAngle = Math.acos((c * c + b * b - a * a) / (2 * b * c)) * 180 / Math.PI;
        Vector2D originVector = new Vector2D(corcerB.x - cornerA.x, corcerB.y - cornerA.y);
        Vector2D pIAVector = new Vector2D(p.x - cornerA.x, p.y - cornerA.y);
        float yeild = originVector.cross(pIAVector);
        if (yeild > 0) {
            originVector = originVector.rotated((float) fcosAngle);
        } else if (yeild < 0) {
            originVector = originVector.rotatedBack((float) fcosAngle);
        }
        originVector = originVector.normalized();
        originVector = originVector.scaled(b);
        return new PointF(cornerA.x + originVector.x, cornerA.y + originVector.y);
    }

    private void test() {
        DrawModel drawModel = new DrawModel();
        PointF p2 = new PointF(200, 1200);
        PointF p3 = new PointF(800, 1200);
        PointF p1 = new PointF(500, 700);
        PointF point = drawModel.calcuHypotensePoint(p2, p3, p1, 600, 600, 600);
        Logger.error("test1111", "x:" + point.x + ";y:" + point.y);
    }

    public PointF getPointFromDoorPoints(PointF sPoint) {
        for (OpeningModel opening : openings) {
            if (!opening.openingName.equals("门洞")) {
                continue;
            }
            ArrayList<PointF> points = opening.points;
            if (points.get(4).equals(sPoint)) {
                return points.get(5);
            }
            if (points.get(5).equals(sPoint)) {
                return points.get(4);
            }
        }
        return null;
    }


    public CornerModel getCornerByName(String cornerName) {
        for (int i = corners.size() - 1; i >= 0; i--) {
            if (corners.get(i).name.equals(cornerName)) {
                return corners.get(i);
            }
        }
        return null;
    }

    public boolean isRoomWall(String wallName) {
        for (RoomModel roomModel : rooms) {
            ArrayList<WallModel> realityWalls = roomModel.realityWalls;
            if (realityWalls == null) {
                continue;
            }
            for (WallModel wall : realityWalls) {
                if (wall.name.equals(wallName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public int getDirectionByWall(WallModel wallModel) {
        List<RoomModel> allRooms = getRoomsWithWall(wallModel);
        if (allRooms.size() != 1)
            return 0;
        RoomModel roomModel = allRooms.get(0);
        PointF startPoint = new PointF(wallModel.startCorner.x, wallModel.startCorner.y);
        PointF stopPoint = new PointF(wallModel.endCorner.x, wallModel.endCorner.y);

        int startIndex = roomModel.getIndexByPoint(startPoint);
        if (startIndex == -1) {
            return 0;
        }
        int nextIndex = (startIndex + 1) % roomModel.points.size();
        PointF nextPoint = roomModel.points.get(nextIndex);
        if (GeometryUtils.samePoint(stopPoint, nextPoint)) {
            return 1;
        }
        return 0;
    }

    public DrawModel getReconstructionDrawModleWithDrawModel(DrawModel sDrawModel) {
        DrawModel drawModel = sDrawModel.deepCopy();
        ArrayList<RoomModel> failureRooms = changeRoom(drawModel.getRooms(), drawModel);
        if (failureRooms.size() > 0)
            changeRoom(failureRooms, drawModel);
        return drawModel;
    }

    private ArrayList<RoomModel> changeRoom(ArrayList<RoomModel> rooms, DrawModel tempModel) {
        ArrayList<RoomModel> failureRooms = new ArrayList<>();
        for (RoomModel room : rooms) {
            room.tempRealityWalls = tempModel.getRealityWallsByRoomPoints(room);
            for (ArrayList<String> ordereds : room.getRoomBulgeWalls()) {
                if (!changeRoomWalls(room, ordereds)) {
                    if (!failureRooms.contains(room)) {
                        failureRooms.add(room);
                    }
                }
            }
        }
        tempModel.walls.clear();
        tempModel.corners.clear();
        for (RoomModel roomModel : tempModel.rooms) {
            roomModel.points.clear();
            for (WallModel wall : roomModel.tempRealityWalls) {
                wall.startCornerName = wall.startCorner.name;
                wall.stopCornerName = wall.endCorner.name;
                tempModel.walls.add(wall);
                tempModel.corners.add(wall.startCorner);
                roomModel.points.add(wall.startCorner.convertToPoint());
            }
        }
        return failureRooms;
    }


    private boolean changeRoomWalls(RoomModel roomModel, ArrayList<String> ordereds) {
        if (ordereds.size() <= 0)
            return true;
        WallModel wall1 = roomModel.getRealityWallByName(ordereds.get(1));
        WallModel wall2 = roomModel.getRealityWallByName(ordereds.get(0));
        WallModel wall3 = roomModel.getRealityWallByName(ordereds.get(2));
        if (wall1 == null || wall2 == null || wall3 == null) {
            return false;
        }
        float wall2Height = GeometryUtils.distance(wall2.startCorner.convertToPoint(), wall2.endCorner.convertToPoint());
        float wall3Height = GeometryUtils.distance(wall3.startCorner.convertToPoint(), wall3.endCorner.convertToPoint());
        boolean result = false;
        if (GeometryUtils.nearlyEqual(wall2Height, wall3Height)) {
            WallModel wall4 = roomModel.getEndWallWithWallModel(wall3);
            WallModel wall5 = roomModel.getStartWallWithWallModel(wall2);
            if (GeometryUtils.overlaps(wall4.startCorner.convertToPoint(), wall4.endCorner.convertToPoint(), wall5.startCorner.convertToPoint(), wall5.endCorner.convertToPoint())) {
                wall5.endCorner = wall4.endCorner;
                wall5.stopCornerName = wall4.endCorner.name;
                wall5.length = (wall4.length + wall5.length) / 2;
                roomModel.tempRealityWalls.remove(wall1);
                roomModel.tempRealityWalls.remove(wall2);
                roomModel.tempRealityWalls.remove(wall3);
                roomModel.tempRealityWalls.remove(wall4);
            } else {
                LineSegment lineSegment1 = new LineSegment();
                lineSegment1.start = wall5.startCorner.convertToPoint();
                lineSegment1.end = wall5.endCorner.convertToPoint();

                LineSegment lineSegment2 = new LineSegment();
                lineSegment2.start = wall4.startCorner.convertToPoint();
                lineSegment2.end = wall4.endCorner.convertToPoint();

                PointF connectPoint = GeometryUtils.intersection(lineSegment1, lineSegment2);
                wall5.endCorner.x = connectPoint.x;
                wall5.endCorner.y = connectPoint.y;
                wall4.startCorner = wall5.endCorner;
                wall4.startCornerName = wall5.endCorner.name;
                roomModel.tempRealityWalls.remove(wall1);
                roomModel.tempRealityWalls.remove(wall2);
                roomModel.tempRealityWalls.remove(wall3);
            }
        } else if (wall2Height > wall3Height) {
            WallModel wall4 = roomModel.getEndWallWithWallModel(wall3);
            LineSegment lineSegment1 = new LineSegment();
            lineSegment1.start = wall2.startCorner.convertToPoint();
            lineSegment1.end = wall2.endCorner.convertToPoint();

            LineSegment lineSegment2 = new LineSegment();
            lineSegment2.start = wall4.startCorner.convertToPoint();
            lineSegment2.end = wall4.endCorner.convertToPoint();

            PointF connectPoint = GeometryUtils.intersection(lineSegment2, lineSegment1);
            wall4.startCorner.x = connectPoint.x;
            wall4.startCorner.y = connectPoint.y;
            wall2.endCorner = wall4.startCorner;
            wall2.stopCornerName = wall4.startCorner.name;
            roomModel.tempRealityWalls.remove(wall3);
        } else {
            WallModel wall4 = roomModel.getStartWallWithWallModel(wall2);
            LineSegment lineSegment1 = new LineSegment();
            lineSegment1.start = wall4.startCorner.convertToPoint();
            lineSegment1.end = wall4.endCorner.convertToPoint();

            LineSegment lineSegment2 = new LineSegment();
            lineSegment2.start = wall3.startCorner.convertToPoint();
            lineSegment2.end = wall3.endCorner.convertToPoint();

            PointF connectPoint = GeometryUtils.intersection(lineSegment1, lineSegment2);
            wall4.endCorner.x = connectPoint.x;
            wall4.endCorner.y = connectPoint.y;
            wall3.startCorner = wall4.endCorner;
            wall2.startCornerName = wall4.startCorner.name;
            roomModel.tempRealityWalls.remove(wall2);
        }
        roomModel.tempRealityWalls.remove(wall1);
        result = true;
        return result;
    }

    public boolean isDelateableRoom(RoomModel aimRoomModel) {
        ArrayList<OpeningModel> openingModels = new ArrayList<>();
        ArrayList<OpeningModel> doorModels = new ArrayList<>();
        if (aimRoomModel == null || aimRoomModel.realityWalls == null)
            return false;
        for (WallModel wallModel : aimRoomModel.realityWalls) {
            ArrayList<OpeningModel> arrayList = getOpeningsWithWallName(wallModel.name);
            if (arrayList != null && arrayList.size() > 0) {
                openingModels.addAll(arrayList);
            }
        }
        for (OpeningModel openingModel : openingModels) {
            if (openingModel.openingType != 1003 && openingModel.openingType != 1005) {
                if (!doorModels.contains(openingModel)) {
                    doorModels.add(openingModel);
                }
            }
        }
        openingModels.removeAll(doorModels);
        if (openingModels.size() > 0) {
            // a door whose far side lies inside another room keeps this room from being deleted
            for (OpeningModel openingModel : openingModels) {
                PointF door1Point = openingModel.points.get(4);
                PointF door2Point = openingModel.points.get(5);
                PointF wallPoint1 = openingModel.points.get(2);
                PointF wallPoint2 = openingModel.points.get(3);
                Vector2D doorNor = new Vector2D((door1Point.x + door2Point.x) / 2 - (wallPoint1.x + wallPoint2.x) / 2, (door1Point.y + door2Point.y) / 2 - (wallPoint1.y + wallPoint2.y) / 2);
                doorNor = doorNor.normalize().scale(openingModel.thick / 10.0F + 2.0F);
                PointF testPoint = new PointF((wallPoint1.x + wallPoint2.x) / 2 + doorNor.x, (wallPoint1.y + wallPoint2.y) / 2 + doorNor.y);
                for (RoomModel roomModel : getRooms()) {
                    if (aimRoomModel.name.equals(roomModel.name))
                        continue;
                    if (GeometryUtils.containsPoint(roomModel.points, testPoint))
                        return false;
                }
            }
            return true;
        }
        return true;
    }

    public boolean deleteRoom(RoomModel roomModel) {
        try {
            ArrayList<OpeningModel> openingModels = new ArrayList<>();
            ArrayList<OpeningModel> doorModels = new ArrayList<>();
            if (roomModel != null && roomModel.realityWalls != null) {
                for (WallModel wallModel : roomModel.realityWalls) {
                    ArrayList<OpeningModel> arrayList = getOpeningsWithWallName(wallModel.name);
                    ArrayList<OpeningModel> doors = getDoorByWall(wallModel);
                    if (arrayList != null && arrayList.size() > 0)
                        openingModels.addAll(arrayList);
                    if (doors != null && doors.size() > 0)
                        doorModels.addAll(doors);
                }
            }
            for (OpeningModel opening : openings) {
                if (opening.openingType == 1007 && roomModel.name.equals(opening.roomName))
                    openingModels.add(opening);
            }
            for (OpeningModel openingModel : openingModels) {
                removeOpening(openingModel);
            }
            ArrayList<BoxModel> deleteBoxes = new ArrayList<>();
            for (BoxModel b : boxes) {
                if (roomModel.name.equals(b.roomName))
                    deleteBoxes.add(b);
            }
            boxes.removeAll(deleteBoxes);

            if (roomModel.realityWalls != null)
            for (WallModel wallModel : roomModel.realityWalls) {
                removeCorner(wallModel.startCorner, corners);
                removeCorner(wallModel.endCorner, corners);
            }
            walls.removeAll(roomModel.realityWalls);
            rooms.remove(roomModel);
            if (walls.size() == 0 )  corners.clear();
            for (OpeningModel doorModel : doorModels) {
                if (doorModel.openingType == 1003 || doorModel.openingType == 1005) {
                    PointF p1 = doorModel.points.get(4);
                    PointF p2 = doorModel.points.get(5);
                    CornerModel startCorner = getCornerModel(p1);
                    startCorner.type = 3;

                    CornerModel endCorner = getCornerModel(p2);
                    endCorner.type = 3;

                    addCorner(startCorner);
                    addCorner(endCorner);
                    doorModel.startCorner = startCorner;
                    doorModel.endCorner = endCorner;
                }
            }
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    public boolean isRoomPoint(PointF point) {
        if (point != null) {
            for (int i = rooms.size() - 1; i >= 0; i--) {
                ArrayList<PointF> roomPoints = rooms.get(i).points;
                for (int j = roomPoints.size() - 1; j >= 0; j--) {
                    if (point.equals(roomPoints.get(j)))
                        return true;
                }
            }
        }
        return false;
    }

    public RoomModel hasRoomWithDoor(OpeningModel model) {
        ArrayList<PointF> points = model.points;
        float roomCornerDistance = GeometryUtils.distance(points.get(0), points.get(4));
        PointF centerPoint = new PointF((points.get(2).x + points.get(3).x) / 2, (points.get(2).y + points.get(3).y) / 2);
        float wallDirectionX = points.get(2).x - centerPoint.x;
        float wallDirectionY = points.get(2).y - centerPoint.y;
        Vector2D wallDirectionVector = new Vector2D(wallDirectionX, wallDirectionY).normalized();
        wallDirectionVector = wallDirectionVector.scaled(roomCornerDistance + 3);
        Vector2D wallDirectionLVector = wallDirectionVector.rotated(90);
        PointF isRoomPoint1 = new PointF(centerPoint.x + wallDirectionLVector.x, centerPoint.y + wallDirectionLVector.y);
        Vector2D wallDirectionRVector = wallDirectionLVector.rotated(180);
        PointF isRoomPoint2 = new PointF(centerPoint.x + wallDirectionRVector.x, centerPoint.y + wallDirectionRVector.y);
        int isRoomModuleCountNum = 0;
        for (int i = 0; i < getRooms().size(); i++) {
            if (GeometryUtils.containsPoint(getRooms().get(i).points, isRoomPoint1))
                isRoomModuleCountNum++;
            if (GeometryUtils.containsPoint(getRooms().get(i).points, isRoomPoint2))
                isRoomModuleCountNum++;
            if (isRoomModuleCountNum == 2) {
                return getRooms().get(i);
            }
        }
        return null;
    }

    public ArrayList<WallModel> getDoorBeginWallByCorner(PointF point) {
        if (point == null) {
            return new ArrayList<>();
        }
        return getDoorBeginWallByCorner(new CornerModel(point.x, point.y));
    }
}
