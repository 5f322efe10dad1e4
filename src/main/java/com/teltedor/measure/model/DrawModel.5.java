package com.teltedor.measure.model;

import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.geometry.GeometryUtils;
import com.teltedor.measure.geometry.Vector2D;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DrawModel implements Serializable {

    private ArrayList<WallModel> walls;
    private ArrayList<RoomModel> rooms;
    private ArrayList<OpeningModel> openings;

    private HashMap<String, Object> getDoor(PointF point, int type) {
        HashMap<String, Object> hashMap = new HashMap<>();
        // 绘制门或阳台门时:存在不属于任何房间且墙上没有门的墙时不绘制
        if (1003 == type || 1005 == type) {
            int i = this.walls.size() - 1;
            while (i >= 0) {
                WallModel wall = this.walls.get(i);
                if (wall == null || !isErrorWall(wall)) {
                    if (!(((double) wall.distance) == 0.0d || getRoomsWithWall(wall).size() != 0)) {
                        boolean flag = false;
                        PointF wp0 = new PointF(wall.startCorner.x, wall.startCorner.y);
                        PointF wp1 = new PointF(wall.endCorner.x, wall.endCorner.y);
                        for (OpeningModel opening : this.openings) {
                            if (!(1003 != opening.openingType && 1005 != opening.openingType)) {
                                if (wp0.equals(opening.points.get(4)) && wp1.equals(opening.points.get(5))) {
                                    flag = true;
                                } else if (wp0.equals(opening.points.get(5)) && wp1.equals(opening.points.get(4))) {
                                    flag = true;
                                }
                            }
                        }
                        if (!flag) {
                            return hashMap;
                        }
                    }
                }
                i--;
            }
        }
        float cornerW = CommonUtils.doubleDimension(50.0f, FWApplication.getInstance());
        float cornerH = CommonUtils.doubleDimension(7.5f, FWApplication.getInstance());
        point.x -= 20.0f;
        point.y -= 20.0f;
        OpeningModel openingModel = new OpeningModel(type);
        WallModel wallModel = getSelectedWallBydistance(point, 30.0f, this.walls, false);
        ArrayList roomsWithWall = new ArrayList();
        if (wallModel != null && wallModel.isArcwall != 1) {
            roomsWithWall = getRoomsWithWall(wallModel);
        }

        if (wallModel != null && roomsWithWall != null && roomsWithWall.size() != 0) {
            PointF[] doorPoints = new PointF[6];
            PointF wallStart = new PointF(wallModel.startCorner.x, wallModel.startCorner.y);
            PointF wallEnd = new PointF(wallModel.endCorner.x, wallModel.endCorner.y);
            PointF foot = GeometryUtils.projectPoint(point, wallStart, wallEnd);

            if (!foot.equals(0.0f, 0.0f)) {
                float wallLength = GeometryUtils.distance(wallStart, wallEnd);
                if (cornerW > wallLength * 0.8) {
                    cornerW = (float) (wallLength * 0.8);
                }

                PointF p0 = new PointF(0.0f, 0.0f);// 门的第一个点
                PointF p1 = new PointF(0.0f, 0.0f);// 门的第二个点

                int z = 1; // 1代表门不靠墙的两端
                if (GeometryUtils.distance(wallStart, foot) < cornerW / 2.0f) { // 靠近墙的起点时门从起点开始
                    Vector2D v = new Vector2D(wallEnd.x - wallStart.x, wallEnd.y - wallStart.y).normalized().scaled(cornerW);
                    p1 = new PointF(wallStart.x + v.x, wallStart.y + v.y);
                    z = 0;
                    p0 = wallStart;
                }

                if (GeometryUtils.distance(wallEnd, foot) < cornerW / 2.0f) { // 靠近墙的终点时门到终点结束
                    Vector2D v = new Vector2D(wallStart.x - wallEnd.x, wallStart.y - wallEnd.y).normalized().scaled(cornerW);
                    p0 = new PointF(wallEnd.x + v.x, wallEnd.y + v.y);
                    z = 0;
                    p1 = wallEnd;
                }

                if (z != 0) {
                    Vector2D v0 = new Vector2D(wallStart.x - foot.x, wallStart.y - foot.y).normalized().scaled(cornerW / 2.0f);
                    p0 = new PointF(foot.x + v0.x, foot.y + v0.y);
                    Vector2D v1 = new Vector2D(wallEnd.x - foot.x, wallEnd.y - foot.y).normalized().scaled(cornerW / 2.0f);
                    p1 = new PointF(foot.x + v1.x, foot.y + v1.y);
                }

                doorPoints[0] = p0;
                doorPoints[1] = p1;

                // 垂直于门的方向求出门两侧的点
                Vector2D v1n = new Vector2D(p1.x - p0.x, p1.y - p0.y);
                Vector2D v0n = new Vector2D(p0.x - p1.x, p0.y - p1.y);
                Vector2D v2d = v0n.rotated(90.0f).normalized().scaled(cornerH / 2.0f);
                doorPoints[4] = new PointF(p1.x + v2d.x, p1.y + v2d.y);
                Vector2D v2d1 = v0n.rotated(-90.0f).normalized().scaled(cornerH / 2.0f);
                doorPoints[2] = new PointF(p1.x + v2d1.x, p1.y + v2d1.y);
                Vector2D v3 = v1n.rotated(90.0f).normalized().scaled(cornerH / 2.0f);
                doorPoints[3] = new PointF(p0.x + v3.x, p0.y + v3.y);
                Vector2D v4 = v1n.rotated(-90.0f).normalized().scaled(cornerH / 2.0f);
                doorPoints[5] = new PointF(p0.x + v4.x, p0.y + v4.y);

                PointF center = new PointF((doorPoints[0].x + doorPoints[1].x) / 2.0f, (doorPoints[0].y + doorPoints[1].y) / 2.0f);

                // 渐近线取门靠近的墙端一侧,偏移到房间内
                if (GeometryUtils.distance(wallStart, center) > GeometryUtils.distance(wallEnd, center)) {
                    Vector2D offset = v0n.rotated(90.0f).normalized().scaled(cornerH / 2.0f);
                    openingModel.asymptotePoint1 = new PointF(p1.x + offset.x, p1.y + offset.y);
                    openingModel.asymptotePoint2 = new PointF(wallEnd.x + offset.x, wallEnd.y + offset.y);
                    if ("0".equals(isInRoomWithPoint(openingModel.asymptotePoint1, roomsWithWall).get("type"))) {
                        Vector2D reversed = offset.negated(offset);
                        openingModel.asymptotePoint1 = new PointF(p1.x + reversed.x, p1.y + reversed.y);
                        openingModel.asymptotePoint2 = new PointF(wallEnd.x + reversed.x, reversed.y + wallEnd.y);
                    }
                    if (openingModel.asymptotePoint1.equals(openingModel.asymptotePoint2)) {
                        Vector2D startOffset = v1n.rotatedReverse(90.0f).normalized().scaled(cornerH / 2.0f);
                        openingModel.asymptotePoint1 = new PointF(p0.x + startOffset.x, p0.y + startOffset.y);
                        openingModel.asymptotePoint2 = new PointF(wallStart.x + startOffset.x, wallStart.y + startOffset.y);
                        if ("0".equals(isInRoomWithPoint(openingModel.asymptotePoint1, roomsWithWall).get("type"))) {
                            Vector2D reversed = startOffset.negated(startOffset);
                            openingModel.asymptotePoint1 = new PointF(p0.x + reversed.x, p0.y + reversed.y);
                            openingModel.asymptotePoint2 = new PointF(wallStart.x + reversed.x, reversed.y + wallStart.y);
                        }
                    }
                } else {
                    Vector2D offset = v1n.rotatedReverse(90.0f).normalized().scaled(cornerH / 2.0f);
                    openingModel.asymptotePoint1 = new PointF(p0.x + offset.x, p0.y + offset.y);
                    openingModel.asymptotePoint2 = new PointF(wallStart.x + offset.x, wallStart.y + offset.y);
                    if ("0".equals(isInRoomWithPoint(openingModel.asymptotePoint1, roomsWithWall).get("type"))) {
                        Vector2D reversed = offset.negated(offset);
                        openingModel.asymptotePoint1 = new PointF(p0.x + reversed.x, p0.y + reversed.y);
                        openingModel.asymptotePoint2 = new PointF(wallStart.x + reversed.x, reversed.y + wallStart.y);
                    }
                    if (openingModel.asymptotePoint1.equals(openingModel.asymptotePoint2)) {
                        Vector2D endOffset = v0n.rotated(90.0f).normalized().scaled(cornerH / 2.0f);
                        openingModel.asymptotePoint1 = new PointF(p1.x + endOffset.x, p1.y + endOffset.y);
                        openingModel.asymptotePoint2 = new PointF(wallEnd.x + endOffset.x, wallEnd.y + endOffset.y);
                        if ("0".equals(isInRoomWithPoint(openingModel.asymptotePoint1, roomsWithWall).get("type"))) {
                            Vector2D reversed = endOffset.negated(endOffset);
                            openingModel.asymptotePoint1 = new PointF(p1.x + reversed.x, p1.y + reversed.y);
                            openingModel.asymptotePoint2 = new PointF(wallEnd.x + reversed.x, reversed.y + wallEnd.y);
                        }
                    }
                }

                // 沿渐近线延长,找到与之相交的墙作为标注参考墙
                PointF asymStart = new PointF(openingModel.asymptotePoint1.x, openingModel.asymptotePoint1.y);
                PointF asymEnd = new PointF(openingModel.asymptotePoint2.x, openingModel.asymptotePoint2.y);
                Vector2D extend = new Vector2D(asymEnd.x - asymStart.x, asymEnd.y - asymStart.y).scaled(1.2f);
                PointF asymExtended = new PointF(extend.x + asymStart.x, extend.y + asymStart.y);
                PointF cross = new PointF(0.0f, 0.0f);
                WallModel referWall = new WallModel();
                for (WallModel wall : this.walls) {
                    cross = GeometryUtils.segmentIntersection(new PointF(wall.startCorner.x, wall.startCorner.y),
                            new PointF(wall.endCorner.x, wall.endCorner.y), asymStart, asymExtended);
                    if (!cross.equals(0.0f, 0.0f)) {
                        referWall = wall;
                        break;
                    }
                }
                if (cross.equals(0.0f, 0.0f)) { // 没有相交的墙时从门的另一侧再找一次
                    PointF lineStart;
                    PointF lineEnd;
                    if (GeometryUtils.distance(doorPoints[0], asymStart) > GeometryUtils.distance(doorPoints[1], asymStart)) {
                        Vector2D toAsym = new Vector2D(asymStart.x - doorPoints[1].x, asymStart.y - doorPoints[1].y);
                        Vector2D reversed = toAsym.negated(toAsym);
                        lineStart = new PointF(doorPoints[1].x + reversed.x, doorPoints[1].y + reversed.y);
                        Vector2D doubled = reversed.scaled(2.0f);
                        lineEnd = new PointF(asymEnd.x + doubled.x, doubled.y + asymEnd.y);
                    } else {
                        Vector2D toAsym = new Vector2D(asymStart.x - doorPoints[0].x, asymStart.y - doorPoints[0].y);
                        Vector2D reversed = toAsym.negated(toAsym);
                        lineStart = new PointF(doorPoints[0].x + reversed.x, doorPoints[0].y + reversed.y);
                        Vector2D doubled = reversed.scaled(2.0f);
                        lineEnd = new PointF(asymEnd.x + doubled.x, doubled.y + asymEnd.y);
                    }
                    Vector2D lineVector = new Vector2D(lineEnd.x - lineStart.x, lineEnd.y - lineStart.y).scaled(1.2f);
                    PointF lineExtended = new PointF(lineVector.x + lineStart.x, lineVector.y + lineStart.y);
                    for (WallModel wall : this.walls) {
                        PointF wallStartPoint = new PointF(wall.startCorner.x, wall.startCorner.y);
                        if (!GeometryUtils.segmentIntersection(wallStartPoint, new PointF(wall.endCorner.x, wall.endCorner.y),
                                lineStart, lineExtended).equals(0.0f, 0.0f)) {
                            referWall = wall;
                            break;
                        }
                    }
                }
                openingModel.scaleReferWall = referWall;

                // 将门平移到墙的一侧
                HashMap inRoomWithPoint = isInRoomWithPoint(roomsWithWall, doorPoints[5]);
                HashMap inRoomWithPoint1 = isInRoomWithPoint(roomsWithWall, doorPoints[4]);
                Vector2D shift;
                if (!"0".equals(inRoomWithPoint.get("type")) && !"0".equals(inRoomWithPoint1.get("type"))) {
                    shift = new Vector2D(doorPoints[3].x - doorPoints[0].x, doorPoints[3].y - doorPoints[0].y);
                } else {
                    shift = new Vector2D(doorPoints[5].x - doorPoints[0].x, doorPoints[5].y - doorPoints[0].y);
                }
                openingModel.points.clear();
                for (int i = 0; i < 6; i++) {
                    doorPoints[i] = new PointF(doorPoints[i].x + shift.x, doorPoints[i].y + shift.y);
                }
                openingModel.points.add(doorPoints[3]);
                openingModel.points.add(doorPoints[2]);
                openingModel.points.add(doorPoints[0]);
                openingModel.points.add(doorPoints[1]);
                openingModel.points.add(doorPoints[5]);
                openingModel.points.add(doorPoints[4]);

                Vector2D halfShift = shift.scaled(0.5f);
                openingModel.asymptotePoint1 = new PointF(openingModel.asymptotePoint1.x - halfShift.x, openingModel.asymptotePoint1.y - halfShift.y);
                openingModel.asymptotePoint2 = new PointF(openingModel.asymptotePoint2.x - halfShift.x, openingModel.asymptotePoint2.y - halfShift.y);
                openingModel.centerPoint = center;
                openingModel.wallName = wallModel.name;
                hashMap.put("flag", "1");
                hashMap.put("wall", wallModel);
                hashMap.put("openModel", openingModel);
                return hashMap;
            }
            // 投影点为0时,以点击位置为门的中心点
            openingModel.centerPoint = point;
            PointF p0 = new PointF(point.x - (cornerW / 2.0f), point.y - (cornerH / 2.0f));
            openingModel.points.add(p0);
            PointF p1 = new PointF(point.x + (cornerW / 2.0f), point.y - (cornerH / 2.0f));
            openingModel.points.add(p1);
            PointF p2 = new PointF(point.x - (cornerW / 2.0f), point.y);
            openingModel.points.add(p2);
            PointF p3 = new PointF(point.x + (cornerW / 2.0f), point.y);
            openingModel.points.add(p3);
            PointF p4 = new PointF(point.x - (cornerW / 2.0f), point.y + (cornerH / 2.0f));
            openingModel.points.add(p4);
            PointF p5 = new PointF((cornerW / 2.0f) + point.x, point.y + (cornerH / 2.0f));
            openingModel.points.add(p5);
            hashMap.put("flag", "0");
            hashMap.put("openModel", openingModel);
        } else {
            // 没有选中墙、选中弧形墙或墙不属于房间时,以点击位置为门的中心点
            openingModel.centerPoint = point;
            PointF p0 = new PointF(point.x - (cornerW / 2.0f), point.y - (cornerH / 2.0f));
            openingModel.points.add(p0);
            PointF p1 = new PointF(point.x + (cornerW / 2.0f), point.y - (cornerH / 2.0f));
            openingModel.points.add(p1);
            PointF p2 = new PointF(point.x - (cornerW / 2.0f), point.y);
            openingModel.points.add(p2);
            PointF p3 = new PointF(point.x + (cornerW / 2.0f), point.y);
            openingModel.points.add(p3);
            PointF p4 = new PointF(point.x - (cornerW / 2.0f), point.y + (cornerH / 2.0f));
            openingModel.points.add(p4);
            PointF p5 = new PointF((cornerW / 2.0f) + point.x, point.y + (cornerH / 2.0f));
            openingModel.points.add(p5);
            hashMap.put("flag", "0");
            hashMap.put("openModel", openingModel);
        }

        return hashMap;
    }


    public Map drawOpening(WallModel wallModel, OpeningModel openingModel, boolean z) {

        Map drawDoor;
        switch (openingModel.openingType) {

            case 1002:
                drawDoor = drawFlutterWindow(wallModel, openingModel, z);
                break;
            case 1007:
                drawDoor = drawCornerWindow(openingModel);
                break;
            case 1006:
                drawDoor = z ? this.changeArcWindowValues(wallModel, openingModel) : this.drawArcWindow(wallModel, openingModel);
                break;
            case 1001:
                drawDoor = this.drawDoor(wallModel, openingModel);
                break;
            case 1003:
                drawDoor = this.drawDoor(wallModel, openingModel);
                break;
            case 1005:
                drawDoor = this.drawDoor(wallModel, openingModel);
                break;
            case 1004:
                drawDoor = this.drawStrongElectricityBox(wallModel, openingModel);
                break;

            default:
                drawDoor = this.drawStraightWindow(wallModel, openingModel);
                break;
        }
        return drawDoor;
    }

    private HashMap<String, Object> drawCornerWindow(OpeningModel openingModel) {
        return drawCornerWindow(openingModel, true);
    }

    private HashMap<String, Object> drawCornerWindow(OpeningModel openingModel, boolean canPlace2) { // canPlace2为true时检查尺寸以及与其他门窗、房间的碰撞

        HashMap<String, Object> retData = new HashMap<>();

        RoomModel room = getRoomByName(openingModel.roomName);
        if (room == null) {
            return retData;
        }

        ArrayList<WallModel> realityWalls = room.realityWalls;

        if (realityWalls == null) {
            return retData;
        }

        int flag = -1;
        int nearestCornerIndex = -1;
        int wallCount = realityWalls.size();
        float nearestCornerDistance = Float.MAX_VALUE;

        for (int i = 0; i < wallCount; i++) {
            WallModel wall = realityWalls.get(i);
            if (openingModel.centerPoint.equals(wall.startCorner.convertToPoint())) {
                flag = i;
                break;
            }

            float distance = GeometryUtils.distance(openingModel.centerPoint, wall.startCorner.convertToPoint());
            if (distance < nearestCornerDistance) {
                nearestCornerDistance = distance;
                nearestCornerIndex = i;
            }
        }

        if (flag != -1) {
            nearestCornerIndex = flag;
        }
        if (nearestCornerIndex < 0) {
            return retData;
        }

        WallModel wallByIndex = realityWalls.get(nearestCornerIndex);

        WallModel wallBeforeIndex = realityWalls.get((nearestCornerIndex - 1 + wallCount) % wallCount);


        if (wallByIndex == null || wallBeforeIndex == null) {
            return retData;
        }

        openingModel.centerPoint.set(wallByIndex.startCorner.x, wallByIndex.startCorner.y);

        WallModel wallWithDoor, wallWithDoorOnOtherSide;
        float doorDepth, doorLength;
        int lhs = getWallLineType(wallByIndex);
        getWallLineType(wallBeforeIndex);

        if (lhs == 0) {
            doorDepth = wallByIndex.distance;
            doorLength = wallBeforeIndex.distance;
            wallWithDoor = wallByIndex;
            wallWithDoorOnOtherSide = wallBeforeIndex;
        } else {
            doorDepth = wallBeforeIndex.distance;
            doorLength = wallByIndex.distance;

            wallWithDoor = wallBeforeIndex;

            wallWithDoorOnOtherSide = wallByIndex;
        }
        if (canPlace2) {
            float h = realityWalls.get(nearestCornerIndex).height;
            float b_h = realityWalls.get((nearestCornerIndex - 1 + wallCount) % wallCount).height;
            if (openingModel.width > doorDepth || openingModel.anotherWidth > doorLength || openingModel.height + openingModel.offGroundHeight > Math.max(h, b_h)) {
                retData.put("flag", "0");
                return retData;
            }
        }

        openingModel.points.clear();

        getCornerWindowPoints(openingModel.centerPoint, openingModel, openingModel.points, wallWithDoor, wallWithDoorOnOtherSide);

        if (canPlace2) {
            for (OpeningModel otherOpeningModel : openings) {
                if (otherOpeningModel.openingType == 1003
                        || otherOpeningModel.openingType == 1005
                        || otherOpeningModel.openingType == 1001
                        || otherOpeningModel.openingType == 1002) {
                    float disOtherO0 = GeometryUtils.distance(otherOpeningModel.points.get(0), openingModel.centerPoint);
                    float disOtherO1 = GeometryUtils.distance(otherOpeningModel.points.get(1), openingModel.centerPoint);
                    float min = Math.min(disOtherO0, disOtherO1);
                    if (wallWithDoor.name.equals(otherOpeningModel.wallName)) {
                        if (min < openingModel.width / 10f) {
                            retData.put("flag", "1");
                            return retData;
                        }
                    } else if(wallWithDoorOnOtherSide.name.equals(otherOpeningModel.wallName)){
                        if(min < openingModel.anotherWidth / 10f) {
                            retData.put("flag", "1");
                            return retData;
                        }
                    }
                } else if (otherOpeningModel.openingType == 1007) {
                    if(otherOpeningModel.centerPoint != null && otherOpeningModel.centerPoint.equals(openingModel.centerPoint)){ // 同一个墙角不能摆放两个角窗
                        retData.put("flag", "1");
                        return retData;
                    }
                    if(crossPolygon(otherOpeningModel.points, openingModel.points)) {
                        retData.put("flag", "5"); // 与其他角窗相交，不能摆放
                        return retData;
                    }
                }
            }

            for(RoomModel roomModel: rooms) {
                if(roomModel.name.equals(room.name)){
                    continue;
                }
                if(crossPolygon(roomModel.points, openingModel.points)) {
                    retData.put("flag", "5"); // 与其他房间相交，不能摆放
                    return retData;
                }
            }

        }
        retData.put("flag", "2");
        return retData;
    }
}
