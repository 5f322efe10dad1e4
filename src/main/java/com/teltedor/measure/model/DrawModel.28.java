package com.teltedor.measure.model;

import android.graphics.Matrix;
import android.text.TextUtils;

import com.teltedor.measure.config.AppConfig;
import com.teltedor.measure.crypto.IdGenerator;
import com.teltedor.measure.geometry.GeometryUtils;
import com.teltedor.measure.geometry.Vector2D;
import com.teltedor.measure.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DrawModel implements Serializable {
    public float floorHeight = AppConfig.DEFAULT_FLOOR_HEIGHT;
    private ArrayList<CornerModel> corners;
    private ArrayList<WallModel> walls;
    private ArrayList<RoomModel> rooms;
    private ArrayList<OpeningModel> openings;
 
    /**
     * 内墙线标注
     */
    public ArrayList<WallMark> getInnerWallNumberMark(PointF roomCenterPoint, float OutMarkerOffset) {
        ArrayList<RoomModel> rooms = getRooms();
        if (IdGenerator.isEmpty(rooms) || roomCenterPoint == null
                || roomCenterPoint.equals(0F, 0F)) {
            return null;
        }
        ArrayList<Float> marksLeft;
        ArrayList<Float> marksRight;
        ArrayList<Float> marksUp;
        ArrayList<Float> marksDown;

        marksLeft = new ArrayList<>();
        marksRight = new ArrayList<>();
        marksUp = new ArrayList<>();
        marksDown = new ArrayList<>();

        for (RoomModel model : rooms) {
            getMarkByCenterPoint(roomCenterPoint, marksLeft, marksUp, marksRight, marksDown, model.points);
        }
        Collections.sort(marksLeft);
        Collections.sort(marksUp);
        Collections.sort(marksRight);
        Collections.sort(marksDown);

        float border[] = getHouseBorder();
        if (border == null) {
            return null;
        }

        float left = border[0] - OutMarkerOffset;
        float up = border[1] - OutMarkerOffset;
        float right = border[2] + OutMarkerOffset;
        float down = border[3]  + OutMarkerOffset;
        WallMark wallMark1 = getLineMark(marksLeft, left, 0);
        WallMark wallMark2 = getLineMark(marksUp, up, 1);
        WallMark wallMark3 = getLineMark(marksRight, right, 0);
        WallMark wallMark4 = getLineMark(marksDown, down, 1);
        ArrayList<WallMark> lineMarks = new ArrayList<>();
        lineMarks.add(wallMark1);
        lineMarks.add(wallMark2);
        lineMarks.add(wallMark3);
        lineMarks.add(wallMark4);
        return lineMarks;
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

    public WallMark getLineMark(ArrayList<Float> marks, float baseMark, int position) {
        ArrayList<PointF> textPoints = new ArrayList<>();

        ArrayList<Float> distance = new ArrayList<>();
        WallMark wallMark = new WallMark(textPoints, distance);

        for (int i = 0; i < marks.size() - 1; i++) {
            float mark1 = marks.get(i);
            float mark2 = marks.get(i + 1);
            if (Math.abs(mark1 - mark2) < 24) {
                continue;
            }
            if (position == 1) {
                textPoints.add(new PointF(mark1, baseMark));
            } else {
                textPoints.add(new PointF(baseMark, mark1));
            }
            distance.add(Math.abs(mark1 - mark2) * 10.0F);
        }
        float markEnd = marks.get(marks.size() - 1);
        if (position == 1) {
            textPoints.add(new PointF(markEnd, baseMark));
        } else {
            textPoints.add(new PointF(baseMark, markEnd));
        }
        return wallMark;
    }

    public void changeFloorHeight(float floorHeight) {
        this.floorHeight = floorHeight;
        if (walls != null && walls.size() > 0) {
            for (WallModel wallModel : walls) {
                wallModel.height = floorHeight;
            }
        }

        if (rooms != null && rooms.size() > 0) {
            for (RoomModel roomModel : rooms) {
                List<WallModel> realityWalls = roomModel.realityWalls;
                if (realityWalls != null && realityWalls.size() > 0) {
                    for (WallModel wallModel : realityWalls) {
                        wallModel.height = floorHeight;
                    }
                }
            }
        }
    }

    /**
     * 重新布置入户门：按copy的尺寸缩放门点，重建门的两个角点并生成门所在的墙
     */
    public boolean changeSingleEntranceDoor(OpeningModel openingModel, OpeningModel copy, int movedPointIndex) {
        if (openingModel == null || copy == null || !openingModel.name.startsWith("00000")) {
            return false;
        }
        float areaWidth = copy.width;
        float areaThick = copy.thick;
        float openingWidth = openingModel.width;
        float openingThick = openingModel.thick;
        float scaleX = openingWidth / areaWidth;
        float scaleY = openingThick / areaThick;

        CornerModel startCorner = getCornerModel(openingModel.points.get(4));
        CornerModel endCorner = getCornerModel(openingModel.points.get(5));

        Matrix matrix;
        WallModel theOnlyWall = null;
        List<WallModel> walls = null;
        if (movedPointIndex == 4) {
            walls = getWallsByCornerName(startCorner.name);
        } else if (movedPointIndex == 5) {
            walls = getWallsByCornerName(startCorner.name);
        }
        if (this.walls != null && this.walls.size() == 2) {
            for (WallModel wallModel : this.walls) {
                if (wallModel.type == 0) {
                    theOnlyWall = wallModel;
                    break;
                }
            }
        }
        //----------------以下代码执行之后start corner和end corner的位置关系不一定与point[4]和point[5]
        //对应
        if (theOnlyWall != null) {
            if (movedPointIndex == 4) {
                if (theOnlyWall.startCornerName.equals(startCorner.name)) {//startCorner = start
                    theOnlyWall.startCorner = startCorner;
                    startCorner.name = IdGenerator.next();
                    theOnlyWall.startCornerName = startCorner.name;
                    endCorner.name = IdGenerator.next();
                } else if (theOnlyWall.stopCornerName.equals(startCorner.name)) {//startCorner = end
                    theOnlyWall.endCorner = startCorner;
                    startCorner.name = IdGenerator.next();
                    theOnlyWall.stopCornerName = startCorner.name;
                    endCorner.name = IdGenerator.next();
                }
            } else if (movedPointIndex == 5) {
                if (theOnlyWall.startCornerName.equals(endCorner.name)) {//endCorner = start
                    theOnlyWall.startCorner = endCorner;
                    startCorner.name = IdGenerator.next();
                    endCorner.name = IdGenerator.next();
                    theOnlyWall.startCornerName = endCorner.name;
                } else if (theOnlyWall.stopCornerName.equals(endCorner.name)) {//endCorner = end
                    theOnlyWall.endCorner = endCorner;
                    startCorner.name = IdGenerator.next();
                    endCorner.name = IdGenerator.next();
                    theOnlyWall.stopCornerName = endCorner.name;
                }
            }
        }

        startCorner.type = 3;
        endCorner.type = 3;
        removeCorner(startCorner, getCorners());
        removeCorner(endCorner, getCorners());
        matrix = new Matrix();
        if (movedPointIndex == 4) {
            matrix.setScale(scaleX, scaleY, openingModel.points.get(4).x, openingModel.points.get(4).y);
            GeometryUtils.transformPoints(matrix, openingModel.points);
           startCorner.type = 1;
        } else if (movedPointIndex == 5) {
            matrix.setScale(scaleX, scaleY, openingModel.points.get(5).x, openingModel.points.get(5).y);
            GeometryUtils.transformPoints(matrix, openingModel.points);
            endCorner.type = 1;
        } else if (movedPointIndex == -1) {
            matrix.setScale(scaleX, scaleY, openingModel.points.get(4).x, openingModel.points.get(4).y);
            GeometryUtils.transformPoints(matrix, openingModel.points);
        }

        startCorner.x = openingModel.points.get(4).x;
        startCorner.y = openingModel.points.get(4).y;
        endCorner.x = openingModel.points.get(5).x;
        endCorner.y = openingModel.points.get(5).y;
        addCorner(startCorner);
        addCorner(endCorner);

        WallModel wallModel = new WallModel();
        wallModel.name = IdGenerator.next();
        wallModel.distance = openingModel.width;
        wallModel.length = openingModel.thick;
        wallModel.height = AppConfig.DEFAULT_FLOOR_HEIGHT;
        wallModel.startCornerName = startCorner.name;
        wallModel.stopCornerName = endCorner.name;
        wallModel.startCorner = startCorner;
        wallModel.endCorner = endCorner;
        wallModel.type = 1;

        openingModel.wallName = wallModel.name;
        openingModel.startCorner = startCorner;
        openingModel.endCorner = endCorner;
        if (movedPointIndex != -1) {
            addWall(wallModel);
        }
        return true;
    }

    public OpeningModel getOpeningByName(String name) {
        if (!TextUtils.isEmpty(name)) {
            for (OpeningModel openingModel : getOpenings()) {
                if (name.equals(openingModel.name)) {
                    return openingModel;
                }
            }
        }
        return null;
    }

    public WallModel findConnectWallOfDoor(OpeningModel door) {
        for (WallModel wall : walls) {
            PointF start = wall.startCorner.convertToPoint();
            PointF end = wall.endCorner.convertToPoint();

            if (GeometryUtils.isOnSegment(start, end, door.points.get(4)) //第4点在线段内
                    || GeometryUtils.isOnSegment(start, end, door.points.get(5))) {//第5点在线段内
                return wall;
            }
        }
        return null;
    }

    /**
     * 获取到上次绘制的同类型门窗
     */
    public OpeningModel getLastSameTypeOpening(int openingType) {
        int size = openings.size();
        if (size >= 1) {
            for (int i = (size - 1); i >= 0; i--) {
                if (openings.get(i).openingType == openingType) {
                    return openings.get(i);
                }
            }
        }
        return null;
    }

    /**
     * 寻找差值在30内且最接近的门窗厚度
     */
    public float getSimilarThick(int thick) {
        float similarThick = thick;
        float diff = 1E12F;
        for (OpeningModel openingModel : openings) {
            //与已有门窗的厚度做比较,相差在30内则沿用其厚度
            if (openingModel.openingType == 1003 || openingModel.openingType == 1005) {
                int abs = (int) Math.abs(thick - openingModel.thick);
                if (abs <= 30 && abs < diff) {
                    similarThick = openingModel.thick;
                    diff = abs;
                }
            }
        }
        return similarThick;
    }

    public ArrayList<OpeningModel> getCornerWindowsOnWall(WallModel startWallModel) {
        ArrayList<OpeningModel> windows = new ArrayList<>();
        if (startWallModel == null) {
            return windows;
        }
        //先找到墙体所在的房间
        RoomModel room = null;
        for (RoomModel roomModel : rooms) {
            ArrayList<WallModel> walls = roomModel.realityWalls;
            if (walls != null) {
                boolean findStartWall = false;
                for (WallModel wallModel : walls) {
                    if ((startWallModel.startCorner.isSampleWith(wallModel.startCorner) && startWallModel.endCorner.isSampleWith(wallModel.endCorner))
                            || (startWallModel.startCorner.isSampleWith(wallModel.endCorner) && startWallModel.endCorner.isSampleWith(wallModel.startCorner))) {
                        findStartWall = true;
                        break;
                    }
                }
                if (findStartWall) {
                    room = roomModel;
                    break;
                }
            }
        }
        if (room != null) {
            for (OpeningModel opening : openings) {
                if (opening.openingType == 1007 && opening.centerPoint != null
                        && (opening.centerPoint.equals(startWallModel.startCorner.convertToPoint()) || opening.centerPoint.equals(startWallModel.endCorner.convertToPoint()))) {
                    windows.add(opening);
                }
            }
        }
        return windows;
    }

    private float[] getHouseBorder() {
        boolean find = false;
        float maxX = -99999;
        float minX = 99999;
        float maxY = -99999;
        float minY = 99999;
        for (int i = 0; i < corners.size(); i++) {
            CornerModel corner = corners.get(i);
            if (corner.x <= 1 || corner.y <= 1) {
                continue;
            }

            if (corner.x < minX) {
                minX = corner.x;
            }
            if (corner.x > maxX) {
                maxX = corner.x;
            }
            if (corner.y < minY) {
                minY = corner.y;
            }
            if (corner.y > maxY) {
                maxY = corner.y;
            }
            find = true;
        }
        return find ? new float[]{minX, minY, maxX, maxY} : null;
    }


    private void getMarkByCenterPoint(PointF roomCenterPoint,
                                      ArrayList<Float> marksLeft,
                                      ArrayList<Float> marksUp,
                                      ArrayList<Float> marksRight,
                                      ArrayList<Float> marksDown,
                                      ArrayList<PointF> points) {
        if (IdGenerator.isEmpty(points)) {
            return;
        }
        for (PointF pointF : points) {
            if (roomCenterPoint.x > pointF.x) {
                marksLeft.add(pointF.y);
            } else {
                marksRight.add(pointF.y);
            }
            if (roomCenterPoint.y > pointF.y) {
                marksUp.add(pointF.x);
            } else {
                marksDown.add(pointF.x);
            }
        }
    }

    /**
     * 返回一个点可直接连到的单线墙端点
     */
    public PointF getSingleCloseLine(PointF inquiryPoint, int findPoint) {
        if (inquiryPoint != null && corners != null) {
            if (walls.size() < 2) {
                return null;
            }
        } else {
            return null;
        }
        for (CornerModel cornerModel : corners) {
            if (cornerModel.type != 1) {
                continue;
            }
            ArrayList<WallModel> wallModels = getWallModelsWithPoint(cornerModel);
            if (wallModels.size() != 1) {
                continue;
            }
            if (GeometryUtils.samePoint(inquiryPoint, cornerModel.convertToPoint())) { //单点不可吸附
                continue;
            }
            PointF corner = cornerModel.convertToPoint();
            //点到墙体的连线是否有交叉
            boolean reachPoint = true;
            for (WallModel wall : wallModels) {
                PointF intersect = GeometryUtils.intersect(wall.startCorner.convertToPoint(), wall.endCorner.convertToPoint()
                        , inquiryPoint, corner);
                if (intersect != null
                        && !intersect.equals(0F, 0F)
                        && !intersect.equals(-1F, -1F)
                        && !GeometryUtils.samePoint(corner, intersect)
                        && !GeometryUtils.samePoint(inquiryPoint, intersect)
                        ) {
                    reachPoint = false;
                    break;
                }
            }
            return reachPoint ? corner : null;
        }
        return null;
    }

    /**
     * 生成弧形墙窗户
     */
    public boolean createArcWindow(OpeningModel opening, WallModel arcWallModel) {
        boolean success = true;
        if (opening == null || arcWallModel == null) {
            return false;
        }
        if (arcWallModel.isArcwall == 0) {
            WallModel wallModel = dealArcWall(arcWallModel, opening.wallModel);
            if (wallModel == null) {
                success = false;
            } else {
                opening.wallModel = wallModel;
                opening.wallName = wallModel.name;
            }
        } else {
            opening.wallModel = arcWallModel;
            opening.wallName = arcWallModel.name;
        }
        return success;
    }

    /**
     * 判断是否需要给门点上画小红点
     */
    public boolean checkIfDrawRedPoint(OpeningModel opening) {
        if (getRooms().size() > 0 && opening.name.startsWith("00000")) {
            return false;
        }

        float centerX = (opening.points.get(4).x + opening.points.get(5).x) / 2;
        float centerY = (opening.points.get(4).y + opening.points.get(5).y) / 2;
        PointF centerPoint = new PointF(centerX, centerY);
        float directionX = opening.points.get(4).x - opening.points.get(0).x;
        float directionY = opening.points.get(4).y - opening.points.get(0).y;
        Vector2D vertical = new Vector2D(directionX, directionY);
        float pointInHouseX = centerPoint.x + vertical.x;
        float pointInHouseY = centerPoint.y + vertical.y;
        PointF pointF = new PointF(pointInHouseX, pointInHouseY);

        ArrayList<RoomModel> rooms = getRooms();
        if (rooms != null) {
            for (int i = 0; i < rooms.size(); i++) {
                RoomModel roomModel = rooms.get(i);
                if (GeometryUtils.containsPoint(roomModel.points, pointF)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 计算门牌号
     */
    public ArrayList<CornerModel> calcHouseNumberMark() {
        if (walls.size() == 0) {
            return null;
        }
        ArrayList<CornerModel> cornerModelsCopy = CornerModel.collectCopy(corners);

        Collections.sort(cornerModelsCopy, new Comparator<CornerModel>() {
            @Override
            public int compare(CornerModel cornerModel, CornerModel t1) {
                return cornerModel.x > t1.x ? 1 : -1;
            }
        });

        ArrayList<CornerModel> numberMarkPoints = new ArrayList<>();
        ArrayList<CornerModel> ignoreList = new ArrayList<>();
        ArrayList<WallModel> leftWalls = new ArrayList<>();
        numberMarkPoints.add(cornerModelsCopy.get(0));
        ignoreList.add(cornerModelsCopy.get(0));

        float theLeftestX = cornerModelsCopy.get(0).x;
        for (CornerModel cornerModel : cornerModelsCopy) {
            //如果成功添加过直接跳过
            if (ignoreList.contains(cornerModel)) {
                continue;
            }
            //如果这个点在0点的话直接跳过
            if (GeometryUtils.samePoint(cornerModel.convertToPoint(), new PointF(0, 0))) {
                continue;
            }
            //如果这个点不在当前的左边，直接跳去换下一个点
            if (!isLeftWall(leftWalls, cornerModel)) {
                continue;
            }
            List<WallModel> wallsByCornerName = getWallsByCornerName(cornerModel.name);
            if (wallsByCornerName != null && wallsByCornerName.size() > 0) {
                for (WallModel wallModel : wallsByCornerName) {//另一端已在标注点中的墙记为左侧墙
                    if (cornerModel.name.equals(wallModel.startCornerName)) {
                        if (numberMarkPoints.contains(wallModel.endCorner)) {
                            if (!leftWalls.contains(wallModel)) {
                                leftWalls.add(wallModel);
                            }
                        }
                    } else {
                        if (numberMarkPoints.contains(wallModel.startCorner)) {
                            if (!leftWalls.contains(wallModel)) {
                                leftWalls.add(wallModel);
                            }
                        }
                    }
                }
                if (!numberMarkPoints.contains(cornerModel)) {
                    numberMarkPoints.add(cornerModel);
                    ignoreList.add(cornerModel);
                }
            } else {
                ignoreList.add(cornerModel);
            }
        }

        Collections.sort(numberMarkPoints, new Comparator<CornerModel>() {
            @Override
            public int compare(CornerModel cornerModel, CornerModel t1) {
                return cornerModel.y > t1.y ? 1 : -1;
            }
        });
        ignoreList.clear();
        //开始去重,对于y相等的取x小的值
        for (int i = 0; i < numberMarkPoints.size(); i++) {
            CornerModel curent = numberMarkPoints.get(i);
            if (ignoreList.contains(curent)) {
                continue;
            }
            for (int j = i + 1; j < numberMarkPoints.size(); j++) {
                CornerModel comparison = numberMarkPoints.get(j);
                if (ignoreList.contains(comparison)) {
                    continue;
                }
                if (curent.y == comparison.y) {
                    if (curent.x > comparison.x) {
                        ignoreList.add(curent);
                        break;
                    } else {
                        if (comparison.x >= curent.x) {
                            ignoreList.add(comparison);
                        }
                        break;
                    }
                }
            }
        }

        numberMarkPoints.removeAll(ignoreList);
        Collections.sort(numberMarkPoints, new Comparator<CornerModel>() {
            @Override
            public int compare(CornerModel cornerModel, CornerModel t1) {
                return cornerModel.y > t1.y ? 1 : -1;
            }
        });

        for (CornerModel cornerModel : numberMarkPoints) {
            cornerModel.x =  theLeftestX;
        }

        Logger.e("NumberMark", IdGenerator.gson().toJson(numberMarkPoints));

        return numberMarkPoints;
    }

    public boolean isLeftWall(ArrayList<WallModel> leftWalls, CornerModel cornerModel) {
        boolean isLeftWall = true;
        for (WallModel wallModel : leftWalls) {
            float y1 = wallModel.startCorner.y;
            float y2 = wallModel.endCorner.y;
            if (isInRange(Math.min(y1, y2), Math.max(y1, y2), cornerModel.y)) {
                return false;
            }
        }
        return isLeftWall;
    }

    public boolean isInRange(float min, float max, float y) {
        return y > min && y < max;
    }

    /**
     * 查找墙所在的房间
     */
    public RoomModel isWallCanEdit(WallModel wallModel) {
        if (wallModel != null) {
            RoomModel roomModel = null;
            for (RoomModel room : rooms) {
                if (room.realityWalls != null) {
                    for (WallModel walls : room.realityWalls) {
                        if (wallModel.name.equals(walls.name)) {
                            roomModel = room;
                            break;
                        }
                    }
                }
            }
            if (roomModel != null) {
                return roomModel;
            }
        }
        return null;
    }
}
