package com.teltedor.measure.model;

import android.graphics.PointF;
import android.graphics.RectF;

import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.geometry.GeometryUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

/**
* @description 所有记录的数据整理
*/

public class DrawModel implements Serializable{

    private ArrayList<CornerModel> corners; // 房间顶点
    private ArrayList<WallModel> walls; //实景图的墙
    private ArrayList<RoomModel> rooms;
    private ArrayList<OpeningModel> openings;
    private ArrayList<BoxModel> boxes;
    private ArrayList<TextModel> texts;

    public OpeningModel getSelectedOpeningByPoint(PointF point){

        OpeningModel selectedOpening = null;
        OpeningModel opening;
        for (Iterator iterator = openings.iterator(); iterator.hasNext();){
            opening = (OpeningModel)iterator.next();

            if (opening.openingType == 1004){
                float maxValue;
                maxValue = opening.width > opening.height ? opening.width:opening.height;
                float startValue = maxValue * 0.05f;
                float value = (float) CommonUtils.doubleDimension(startValue, FWApplication.getInstance());

                ArrayList<PointF> points = new ArrayList<>();
                points.add(opening.points.get(0));
                points.add(opening.points.get(1));
                points.add(opening.points.get(4));
                points.add(opening.points.get(5));

                boolean flag = isContianPoint(points,point,value);
                if (flag){
                    selectedOpening = opening;
                    break;
                } else {
                    continue;
                }

            } else if (opening.openingType == 1002){
                ArrayList<PointF> pointList = new ArrayList<>();
                pointList.add(opening.points.get(0));
                pointList.add(opening.points.get(4));
                pointList.add(opening.points.get(5));
                pointList.add(opening.points.get(1));

                boolean b = GeometryUtils.isPointInPolygon(pointList, point);
                if (b){
                    selectedOpening = opening;
                    break;
                } else {
                    continue;
                }

            } else  {
                continue;
            }
        }

        return selectedOpening;
    }

    // 是否在该区域
    public boolean isContianPoint(ArrayList<PointF> mPointList, PointF mPoint,float value) {
        float distance = 0.0f;
        PointF p1 = mPointList.get(0);
        PointF p2 = mPointList.get(2);
        PointF p3 = mPointList.get(1);
        PointF p4 = mPointList.get(3);

        PointF m = GeometryUtils.getLineIntersection(p1,p2,p3,p4);
        PointF vector1 = m;
        PointF vector2 = mPoint;
        distance = GeometryUtils.getDistance(vector1,vector2);
        return distance <= value;
    }

    /**
     * 计算房间面积
     * 返回值  平米
     */
    public float getRoomArea(RoomModel room){
        float area = 0.0f;
        if (room != null) {
            ArrayList<PointF> points = room.points;
            if (points != null && points.size() > 0) {
                int  sum = 0;
                int i = 0;
                for (i = 0;i < points.size()-1; i++){
                    PointF curPoint = points.get(i);
                    PointF endPoint = points.get(i+1);
                    sum += (curPoint.x - endPoint.x) * (curPoint.y + endPoint.y);
                }
                PointF curPoint =  points.get(i);
                PointF endPoint =  points.get(0);
                sum += (curPoint.x - endPoint.x) * (curPoint.y + endPoint.y);

                //更加精确分辨率
                DecimalFormat decimalFormat   =   new DecimalFormat( "#.##");
                String str = decimalFormat.format(Math.abs(sum / 20000f));
                area += Float.parseFloat(str);

                //圆弧面积
                ArrayList<WallModel> realityWallss = room.realityWalls;
                if (realityWallss!= null && realityWallss.size() > 0) {
                    float area3 = 0;
                    for (WallModel wall : realityWallss) {
                        if (wall.isArcwall == 1) {
                            float radius = wall.distance/1000f;
                            float height = wall.stretchLength/1000f;
                            area3 += getArcArea(radius,height);
                        }
                    }
                    if (area3 > 0){
                        float area2 =area+area3;
                        area =Float.parseFloat(decimalFormat.format(area2));
                    }
                }

            }
        }

        return area;
    }

    /**
     * 计算房间周长
     * 返回值 米
     */
    public float getRoomLength(RoomModel room) {
        float wallLength = 0.0f;
        if (room != null){
            ArrayList<WallModel> realityWalls = room.realityWalls;
            if (realityWalls!= null && realityWalls.size() > 0){
                for (WallModel wall: realityWalls){
                    if (wall.isArcwall == 1) {
                        float wallDistance = wall.distance;
                        float arcLength = wall.stretchLength;
                        float length = getArcLength(wallDistance,arcLength);
                        wallLength += length;
                        continue;
                    }
                    float distance = wall.distance;
                    wallLength += distance;

                    ArrayList<OpeningModel> openingsWithWall = getDoorByWall(wall);
                    if (openingsWithWall != null && openingsWithWall.size() > 0){
                        for (int i = 0; i < openingsWithWall.size(); i++){
                            if (openingsWithWall.get(i).offGroundHeight == 0.0f){
                                //减去落地门窗的宽度
                                wallLength = wallLength - openingsWithWall.get(i).width;
                            }
                        }

                    }
                }
            }

        }
        return wallLength/1000f;
    }

    /**
     * 计算房间顶部周长
     * 返回值 米
     */
    public float getRoomTopLength(RoomModel room) {
        float wallLength = 0.0f;
        if (room != null){
            ArrayList<WallModel> realityWalls = room.realityWalls;
            if (realityWalls != null && realityWalls.size() > 0){
                for (WallModel wall:realityWalls) {
                    if (wall.isArcwall == 1) {
                        float wallDistance = wall.distance;
                        float archeight = wall.stretchLength;
                        float length = getArcLength(wallDistance,archeight);
                        wallLength += length;
                        continue;
                    }
                    float distance = wall.distance;
                    wallLength += distance;
                }
            }
        }

        return wallLength/1000f;
    }

    /**
     * 计算功能区域面积
     * float
     */
    public float getRoomArea(String funcName) {
        float area = 0.0f;
        if (rooms.size() > 0) {
            for (RoomModel room : rooms) {
                if ( funcName.equals(room.funcName)) {
                    area += getRoomArea(room);
                }
            }
        }
        return area;
    }

    /**
     * 计算功能区域周长
     * float
     */
    public float getRoomLength(String funcName) {
        float length = 0.0f;
        if (rooms.size() > 0) {
            for (RoomModel room : rooms) {
                if ( funcName.equals(room.funcName)) {
                    length += getRoomLength(room);
                }
            }
        }
        return length;
    }

    /**
     * 计算房间墙面积
     * float
     */
    public float getRoomWallArea(RoomModel room) {
        float area = 0.0f;
        if (room != null){
            ArrayList<WallModel> realityWalls = room.realityWalls;
            if (realityWalls != null && realityWalls.size() > 0){
                for (WallModel wall: realityWalls){
                    if (wall.isArcwall == 1) {
                        float wallDistance = wall.distance;
                        float archeight = wall.stretchLength;
                        float length = getArcLength(wallDistance,archeight);
                        area += wall.height*length;
                        continue;
                    }
                    float block = getOpeningAreaInWall(wall);
                    float length = wall.distance;
                    area += wall.height*length- block;

                }
            }
        }
        return area/(1000f*1000f);
    }

    public float getOpeningAreaInWall(WallModel wall) {

        ArrayList<OpeningModel> openingsWithWall = getOpeningsWithWallName(wall.name);
        ArrayList<OpeningModel> windowOpenings = getDoorByWall(wall);
        for (OpeningModel opening:windowOpenings){
            if (!openingsWithWall.contains(opening)){
                openingsWithWall.add(opening);
            }
        }
        float openingArea = 0;
        for (int i = 0; i < openingsWithWall.size();i++){

            OpeningModel tempOpening = openingsWithWall.get(i);
            float tempdistance;
            if (tempOpening.openingType != 1004) {
                tempdistance =  tempOpening.height*tempOpening.width;
                openingArea += tempdistance;
            }
        }
        return openingArea;
    }

    /**
     * 计算功能区域墙面积
     * float
     */
    public float getRoomWallArea(String funcName) {
        double WallArea = 0.0;
        if (rooms.size() > 0) {
            for (RoomModel room : rooms) {
                if (funcName.equals(room.funcName)) {
                    WallArea += getRoomWallArea(room);
                }
            }
        }
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        String str = decimalFormat.format(WallArea);
        WallArea = Float.parseFloat(str);
        return (float)WallArea;
    }

    // 房间中落在start到end这条边上的墙
    public ArrayList<WallModel> getRoomWall(PointF start, PointF end, RoomModel room) {
        ArrayList<WallModel> wallsWithPoints = getWallModelsWithPoints(room.points);
        ArrayList<WallModel> result = new ArrayList<>();
        for (WallModel wall : wallsWithPoints) {
            if (GeometryUtils.isSegmentOnSegment(start, end, new PointF(wall.startCorner.x, wall.startCorner.y),
                    new PointF(wall.endCorner.x, wall.endCorner.y))) {
                result.add(wall);
            }
        }
        return result;
    }

    // 去掉房间轮廓上与前后两点共线的点
    public ArrayList<PointF> rebuildRoomWall(RoomModel room) {
        ArrayList<PointF> points = room.points;
        ArrayList<PointF> result = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            PointF point = points.get(i);
            PointF prePoint = i == 0 ? points.get(points.size() - 1) : points.get(i - 1);
            PointF nextPoint = i == points.size() - 1 ? points.get(0) : points.get(i + 1);
            if (!GeometryUtils.isCollinear(prePoint, nextPoint, point)) {
                result.add(point);
            }
        }
        return result;
    }

    // 若该墙与同一直线上的其他墙相连，则合并成一面临时墙
    public HashMap rebuildWall(RoomModel room, WallModel wall) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("tempWall", wall);
        ArrayList<PointF> points = rebuildRoomWall(room);
        for (int i = 0; i < points.size(); i++) {
            PointF start = points.get(i);
            PointF end;
            if (i == points.size() - 1) {
                end = points.get(0);
            } else {
                end = points.get(i + 1);
            }
            ArrayList<WallModel> roomWalls = getRoomWall(start, end, room);
            if (roomWalls.size() > 1) {
                boolean containsWall = false;
                for (WallModel roomWall : roomWalls) {
                    if (roomWall.name.equals(wall.name)) {
                        containsWall = true;
                        break;
                    }
                }
                if (!containsWall) {
                    continue;
                }
                WallModel tempWall = new WallModel();
                tempWall.name = wall.name;
                tempWall.startCorner = new CornerModel(start.x, start.y);
                tempWall.endCorner = new CornerModel(end.x, end.y);
                map.put("tempWall", tempWall);
                map.put("p1", start);
                map.put("p2", end);
                map.put("walls", roomWalls);
                return map;
            }
        }
        return map;
    }

    public WallModel calcTempWallCorners(PointF start, PointF end, ArrayList<WallModel> roomWalls, WallModel tempWall) {
        WallModel firstWall = roomWalls.get(0);
        WallModel lastWall = roomWalls.get(roomWalls.size() - 1);
        if (!GeometryUtils.isSamePoint(start, new PointF(firstWall.startCorner.x, firstWall.startCorner.y))
                && !GeometryUtils.isSamePoint(start, new PointF(firstWall.endCorner.x, firstWall.endCorner.y))) {
            if (GeometryUtils.getDistance(start, lastWall.topLeftPoint) < GeometryUtils.getDistance(start, lastWall.bottomLeftPoint)) {
                tempWall.topLeftPoint = lastWall.topLeftPoint;
                tempWall.topRightPoint = lastWall.topRightPoint;
            } else {
                tempWall.bottomLeftPoint = lastWall.bottomLeftPoint;
                tempWall.bottomRightPoint = lastWall.bottomRightPoint;
            }
            if (GeometryUtils.getDistance(end, firstWall.topLeftPoint) < GeometryUtils.getDistance(end, firstWall.bottomLeftPoint)) {
                tempWall.topLeftPoint = firstWall.topLeftPoint;
                tempWall.topRightPoint = firstWall.topRightPoint;
            } else {
                tempWall.bottomLeftPoint = firstWall.bottomLeftPoint;
                tempWall.bottomRightPoint = firstWall.bottomRightPoint;
            }
        } else {
            if (GeometryUtils.getDistance(start, firstWall.topLeftPoint) < GeometryUtils.getDistance(start, firstWall.bottomLeftPoint)) {
                tempWall.topLeftPoint = firstWall.topLeftPoint;
                tempWall.topRightPoint = firstWall.topRightPoint;
            } else {
                tempWall.topLeftPoint = firstWall.bottomLeftPoint;
                tempWall.topRightPoint = firstWall.bottomRightPoint;
            }
            if (GeometryUtils.getDistance(end, lastWall.topLeftPoint) < GeometryUtils.getDistance(end, lastWall.bottomLeftPoint)) {
                tempWall.bottomLeftPoint = lastWall.topLeftPoint;
                tempWall.bottomRightPoint = lastWall.topRightPoint;
            } else {
                tempWall.bottomLeftPoint = lastWall.bottomLeftPoint;
                tempWall.bottomRightPoint = lastWall.bottomRightPoint;
            }
        }
        // 左右两条边相交时交换下方的两个端点
        if (!GeometryUtils.getSegmentIntersection(tempWall.topLeftPoint, tempWall.bottomLeftPoint,
                tempWall.topRightPoint, tempWall.bottomRightPoint).equals(0.0F, 0.0F)) {
            PointF bottomLeftPoint = tempWall.bottomLeftPoint;
            tempWall.bottomLeftPoint = tempWall.bottomRightPoint;
            tempWall.bottomRightPoint = bottomLeftPoint;
        }
        return tempWall;
    }

    // 按墙上的门窗端点把墙拆分成多段
    public ArrayList<WallModel> getNewWall(WallModel wall) {
        int i = 0;
        ArrayList<WallModel> result;
        if (wall.type == 1) {
            result = null;
        } else {
            result = new ArrayList<>();
            if (wall.isArcwall == 1) {
                result.add(wall);
            } else {
                ArrayList openingsWithWall = getOpeningsWithWallName(wall.name);
                getBoxsWithWallName(wall.name);
                ArrayList<CornerModel> splitCorners = new ArrayList<>();
                if (openingsWithWall != null && openingsWithWall.size() > 0) {
                    splitCorners.add(wall.startCorner.deepCopy());
                    splitCorners.add(wall.endCorner.deepCopy());
                    for (int j = 0; j < openingsWithWall.size(); j++) {
                        OpeningModel opening = (OpeningModel) openingsWithWall.get(j);
                        if (opening.openingType != 1003 && opening.openingType != 1001 && opening.openingType != 1005) {
                            splitCorners.add(opening.startCorner.deepCopy());
                            splitCorners.add(opening.endCorner.deepCopy());
                        } else if (GeometryUtils.isPointOnSegment(new PointF(wall.startCorner.x, wall.startCorner.y),
                                new PointF(wall.endCorner.x, wall.endCorner.y), opening.points.get(0))) {
                            splitCorners.add(new CornerModel(opening.points.get(0).x, opening.points.get(0).y));
                            splitCorners.add(new CornerModel(opening.points.get(1).x, opening.points.get(1).y));
                        } else {
                            splitCorners.add(new CornerModel(opening.points.get(4).x, opening.points.get(4).y));
                            splitCorners.add(new CornerModel(opening.points.get(5).x, opening.points.get(5).y));
                        }
                    }
                }
                if (splitCorners.size() == 0) {
                    result.add(wall);
                } else {
                    sortPoints(splitCorners);
                    for (; i < splitCorners.size() - 1; i++) {
                        WallModel newWall = new WallModel();
                        newWall.startCorner = new CornerModel(splitCorners.get(i).x, splitCorners.get(i).y);
                        newWall.endCorner = new CornerModel(splitCorners.get(i + 1).x, splitCorners.get(i + 1).y);
                        newWall.distance = CommonUtils.pxToDimension(GeometryUtils.getDistance(
                                new PointF(splitCorners.get(i).x, splitCorners.get(i).y),
                                new PointF(splitCorners.get(i + 1).x, splitCorners.get(i + 1).y)),
                                FWApplication.getInstance()) / 0.05F;
                        result.add(newWall);
                    }
                }
            }
        }
        return result;
    }

    // 按与第一个点的距离从远到近排序
    public void sortPoints(ArrayList<CornerModel> cornerList) {
        CornerModel firstCorner = cornerList.get(0);
        Collections.sort(cornerList, new Comparator<CornerModel>() {
            @Override
            public int compare(CornerModel corner1, CornerModel corner2) {
                return GeometryUtils.getDistance(new PointF(firstCorner.x, firstCorner.y), new PointF(corner1.x, corner1.y))
                        < GeometryUtils.getDistance(new PointF(firstCorner.x, firstCorner.y), new PointF(corner2.x, corner2.y)) ? 1 : -1;
            }
        });
    }

    // 返回从start指向end的方向角（弧度，0~6.28）
    public float getAngleOfLineWithStartPoint(PointF start, PointF end) {

        float m = end.y - start.y;
        float n = end.x - start.x;

        float angle = 3.14F;

        if (GeometryUtils.isFloatEqual(start.x, end.x)) {
            if (m >= 0.0){
                angle = 1.57F;
            } else {
                angle = 4.71F;
            }
        } else if (GeometryUtils.isFloatEqual(start.y, end.y)) {
            if (n >= 0.0){  //右
                angle = 0.0F;
            } else {  //左
                angle = 3.14F;
            }
        } else {
            if (n >= 0.0){ //第一、四象限
                if (m >= 0.0){ //第一象限
                    angle =  (float)Math.atan(Math.abs(m/n));
                } else  {
                    angle = 6.28F - (float)Math.atan(Math.abs(m/n));
                }
            } else {  //第二、三象限
                if (m >= 0.0){  //第二象限
                    angle = 3.14F - (float)Math.atan(Math.abs(m/n));
                } else{
                    angle = 3.14F + (float) Math.atan(Math.abs(m / n));
                }
            }
        }
        return angle;
    }

    public float getAngleOffFlutterWindowWithOpening(OpeningModel openingModel){

        PointF start = openingModel.points.get(0);
        PointF end = openingModel.points.get(1);

        WallModel wall = getWallByName(openingModel.wallName);
        ArrayList<RoomModel> roomModels = getRoomsWithWall(wall);
        RoomModel roomModel = roomModels.get(0);

        ArrayList<PointF> points = rebuildRoomWall(roomModel.deepCopy());
        for (int i = 0; i < points.size(); i++) {
            PointF spoint = null;
            PointF epoint = null;
            if (i == points.size() - 1){
                spoint = new PointF(points.get(i).x,points.get(i).y);
                epoint = new PointF(points.get(0).x,points.get(0).y);
            } else {
                spoint = new PointF(points.get(i).x,points.get(i).y);
                epoint = new PointF(points.get(i+1).x,points.get(i+1).y);
            }
            boolean spoint1 = GeometryUtils.isPointOnSegment(spoint, epoint, start);
            boolean epoint1 = GeometryUtils.isPointOnSegment(spoint, epoint, end);

            if (spoint1 && epoint1) {
                float degree = getAngleOfLineWithStartPoint(epoint,spoint);
                float result2 = degree/3.14f*180f;
                result2 = (result2+180f)%360;
                return  result2;

            }
        }
        return 0.0f;
    }

    public ArrayList<BoxModel> getBoxsWithWallName(String wallName) {
        ArrayList<BoxModel> result = new ArrayList<>();
        for (int i = 0; i < boxes.size(); i++) {
            if (wallName.equals(boxes.get(i).referWall1.name)) {
                result.add(boxes.get(i));
            }
        }
        return result;
    }

    // 点是否在房间功能名称的区域内
    public boolean isPointInRoomFunNameRect(PointF point, RoomModel room) {
        float labelX = room.labelX;
        float labelY = room.labelY;
        RectF rect = new RectF();
        rect.left = labelX - 40.0F;
        rect.top = labelY - 40.0F;
        rect.right = labelX + 40.0F;
        rect.bottom = labelY + 40.0F;
        return rect.contains(point.x, point.y);
    }

    public void removeBoxes(ArrayList<BoxModel> boxList) {
        for (BoxModel box : boxList) {
            CornerModel startCorner = box.startCorner;
            CornerModel endCorner = box.endCorner;
            if (!isCornerInWallMode(walls, startCorner)) {
                removeCorner(startCorner, corners);
            }
            if (!isCornerInWallMode(walls, endCorner)) {
                removeCorner(endCorner, corners);
            }
            boxes.remove(box);
        }
    }

    // 获取与该墙相关的横梁
    public ArrayList<BoxModel> getBeam(String wallName) {
        ArrayList<BoxModel> result = new ArrayList<>();
        for (int i = 0; i < boxes.size(); i++) {
            BoxModel box = boxes.get(i);
            if (box.boxesType == 2003) {
                if (wallName.equals(box.referWall1.name)) {
                    result.add(box);
                } else if (wallName.equals(box.referWall2.name)) {
                    result.add(box);
                } else if (box.referWall3 != null && wallName.equals(box.referWall3.name)) {
                    result.add(box);
                }
            }
        }
        return result;
    }

    public void removeBeams(ArrayList<BoxModel> beams) {
        for (BoxModel beam : beams) {
            boxes.remove(beam);
        }
    }

    public HashMap<String, Object> drawTextPre(PointF point) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("flag", "1");
        TextModel textModel = new TextModel();
        textModel.calloutPoint = new PointF(point.x - 20.0F, point.y - 20.0F);
        textModel.textPoint = new PointF(point.x - 20.0F, point.y - 170.0F);
        map.put("textModel", textModel);
        return map;
    }

    public void addTextModel(TextModel textModel) {
        texts.add(textModel);
    }

    public ArrayList<TextModel> getTexts() {
        return texts;
    }

    public TextModel getSelectedTextModelByPoint(PointF point) {
        for (TextModel textModel : texts) {
            if (GeometryUtils.getDistance(point, textModel.calloutPoint) <= textModel.radius + 10
                    || textModel.getTextRectF().contains(point.x, point.y)) {
                return textModel;
            }
        }
        return null;
    }

    public void removeTextModel(TextModel textModel) {
        texts.remove(textModel);
    }

    // 移动离该点较近的一端
    public void changeTextModelPosition(PointF calloutPoint, TextModel textModel) {
        if (GeometryUtils.getDistance(textModel.calloutPoint, calloutPoint) < GeometryUtils.getDistance(textModel.textPoint, calloutPoint)) {
            textModel.calloutPoint = calloutPoint;
        } else {
            textModel.textPoint = calloutPoint;
        }
    }

    public float getAngleOffBeamWithOpening(BoxModel boxModel) {
        PointF start = boxModel.points.get(1);
        PointF end = boxModel.points.get(2);

        float degree = getAngleOfLineWithStartPoint(start,end);
        float result = degree/3.14f*180f;
        result = (result+180f)%360;

        return  result;
    }

    public float getAngleWithOpening(OpeningModel opening) {

        CornerModel corner1 = opening.startCorner;
        CornerModel corner2 = opening.endCorner;

        float dx = corner2.x - corner1.x;
        float dy = corner2.y - corner1.y;

        double radian = Math.atan2(dy,dx);

        float result = (float)(radian*180/Math.PI);
        return  result;
    }

    /*墙是否合理
     **/
    private boolean isOutOfRoom(PointF pt, WallModel model) {

        PointF ptStart = new PointF(model.startCorner.x,model.startCorner.y);
        RoomModel room = getRoomByPoint(ptStart);
        if (room != null){

            if (GeometryUtils.isPointInPolygon(room.points,pt)){
                return false;
            }

            return true;
        }
        return false;
    }

    private RoomModel getRoomByPoint(PointF pt) {
        for (int i = 0; i < rooms.size(); i++) {
            RoomModel room = rooms.get(i);
            if (room.points.contains(pt)) {
                return room;
            }
        }
        return null;
    }

    /**
     * 查找有端点与该角点重合的门，返回门及该端点对侧的点
     */
    public HashMap<String, Object> getDoorByCorner(CornerModel cOT) {

        OpeningModel opening = null;
        for (Iterator iterator = openings.iterator(); iterator.hasNext(); ) {
            opening = (OpeningModel) iterator.next();

            if (opening.openingType != 1003 &&
                    opening.openingType != 1005) {
                continue;
            }

            for (int i = 0; i< opening.points.size();i++){

                PointF point = opening.points.get(i);
                CornerModel corner = new CornerModel(point.x, point.y);

                boolean b = isSameCorner(cOT,corner);
                if (b){
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("open",opening);
                    if (i == 2){
                        map.put("centerPoint",opening.points.get(3));
                    } else if (i == 3){
                        map.put("centerPoint",opening.points.get(2));
                    } else if (i == 4){
                        map.put("centerPoint",opening.points.get(5));
                    } else if (i == 5){
                        map.put("centerPoint",opening.points.get(4));
                    }
                    return map;
                } else {
                    continue;
                }
            }

        }
        return null;
    }

    public ArrayList<OpeningModel> getDoorByWall(WallModel wall) {

        ArrayList<OpeningModel> result = new ArrayList<>();

        OpeningModel opening = null;
        for (Iterator iterator = openings.iterator(); iterator.hasNext(); ) {
            opening = (OpeningModel) iterator.next();
            if (opening.openingType != 1003 &&
                    opening.openingType != 1001 &&
                    opening.openingType != 1002 &&
                    opening.openingType != 1005 &&
                    opening.openingType != 1006 ) {
                continue;
            }
            boolean b = GeometryUtils.isPointOnSegment(new PointF(wall.startCorner.x,wall.startCorner.y),new PointF(wall.endCorner.x,wall.endCorner.y),opening.points.get(0));
            boolean c = GeometryUtils.isPointOnSegment(new PointF(wall.startCorner.x,wall.startCorner.y),new PointF(wall.endCorner.x,wall.endCorner.y),opening.points.get(1));
            if (b && c){
                result.add(opening);
                continue;
            }
            boolean b1 = GeometryUtils.isPointOnSegment(new PointF(wall.startCorner.x,wall.startCorner.y),new PointF(wall.endCorner.x,wall.endCorner.y),opening.points.get(4));
            boolean c1 = GeometryUtils.isPointOnSegment(new PointF(wall.startCorner.x,wall.startCorner.y),new PointF(wall.endCorner.x,wall.endCorner.y),opening.points.get(5));
            if (b1 && c1){
                result.add(opening);
            }
        }
        return result;
    }
}
