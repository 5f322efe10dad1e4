package com.teltedor.measure.model;

import android.content.Context;
import android.graphics.PointF;

import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.config.AppConfig;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.util.Logger;
import com.teltedor.measure.crypto.IdGenerator;
import com.teltedor.measure.geometry.LineSegment;
import com.teltedor.measure.geometry.GeometryUtils;
import com.teltedor.measure.geometry.Vector2D;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将所有的角点存至corners,墙存至walls
 *
 */
public class DrawModel implements Serializable {
    //角点列表
    private ArrayList<CornerModel> corners;
    //墙列表
    private ArrayList<WallModel> walls;
    //房间
    private ArrayList<RoomModel> rooms;
    //待删除
    public ArrayList<String> mDeleteIds = new ArrayList<>();
    //开关窗
    private ArrayList<OpeningModel> openings;
    //区域
    private ArrayList<BoxModel> boxes;
    //文字标签
    private ArrayList<TextModel> texts;

    private SettingModel settings;

    public ArrayList<CornerModel> middleCorners = new ArrayList<>();

    //指南针角度
    public int compassAngle = 0;

    public ArrayList<LineSegment> delLines;
    //房间轮廓
    public ArrayList<LineSegment> outLines;

    private static Context mContext = FWApplication.getInstance();

    //层高
    public float floorHeight = AppConfig.floorHeight;

    public DrawModel() {
        corners = new ArrayList<CornerModel>();
        walls = new ArrayList<WallModel>();
        rooms = new ArrayList<RoomModel>();
        settings = new SettingModel();
        openings = new ArrayList<OpeningModel>();
        boxes = new ArrayList<BoxModel>();
        texts = new ArrayList<TextModel>();
        delLines = new ArrayList<LineSegment>();
        outLines = new ArrayList<LineSegment>();
    }

    public DrawModel(Context context) {
        DrawModel.mContext = context;
        corners = new ArrayList<CornerModel>();
        walls = new ArrayList<WallModel>();
        rooms = new ArrayList<RoomModel>();
        settings = new SettingModel();
        openings = new ArrayList<OpeningModel>();
        boxes = new ArrayList<BoxModel>();
        texts = new ArrayList<TextModel>();
        delLines = new ArrayList<LineSegment>();
        outLines = new ArrayList<LineSegment>();
    }

    public DrawModel(String json) {
        Logger.e("json", json);
        corners = new ArrayList<CornerModel>();
        walls = new ArrayList<WallModel>();
        rooms = new ArrayList<RoomModel>();
        settings = new SettingModel();
        openings = new ArrayList<OpeningModel>();
        boxes = new ArrayList<BoxModel>();
        texts = new ArrayList<TextModel>();
        delLines = new ArrayList<LineSegment>();
        try {
            JSONObject object = new JSONObject(json);
            if (object.has("settings")) {
                String ss = object.opt("settings").toString();
                settings = new SettingModel(ss);
            } else {
                settings = new SettingModel();
            }

            JSONArray cornerArray = object.getJSONArray("corners");
            if (cornerArray != null) {
                for (int i = 0; i < cornerArray.length(); i++) {
                    corners.add(new CornerModel(cornerArray.get(i).toString()));
                }
            }
            JSONArray wallArray = object.getJSONArray("walls");
            if (wallArray != null) {
                for (int i = 0; i < wallArray.length(); i++) {
                    walls.add(new WallModel(wallArray.get(i).toString(), corners));
                }
            }
            JSONArray opening = object.getJSONArray("openings");
            if (opening != null) {
                for (int i = 0; i < opening.length(); i++) {
                    openings.add(new OpeningModel(opening.get(i).toString(), corners, walls));
                }
            }
            JSONArray roomArray = object.getJSONArray("rooms");
            if (roomArray != null) {
                for (int i = 0; i < roomArray.length(); i++) {
                    RoomModel roomModel = new RoomModel(roomArray.get(i).toString(), walls);
                    rooms.add(roomModel);
                    roomModel.realityWalls = getWallModelsWithPoints(roomModel.points);
                    if (roomModel.realityWalls.size() != roomModel.points.size()) {
                        roomModel.points = rebuildRoomWall(roomModel);
                        roomModel.realityWalls = getWallModelsWithPoints(roomModel.points);
                    }
                }
            }
            JSONArray boxArray = object.getJSONArray("boxes");
            if (boxArray != null) {
                for (int i = 0; i < boxArray.length(); i++) {
                    boxes.add(new BoxModel(boxArray.get(i).toString(), corners, walls));
                }
            }
            JSONArray textArray = object.getJSONArray("texts");
            if (textArray != null) {
                for (int i = 0; i < textArray.length(); i++) {
                    texts.add(new TextModel(textArray.get(i).toString()));
                }
            }
            compassAngle = object.optInt("compassAngle");

            if (object.has("floorHeight")) {
                floorHeight = (float) object.optDouble("floorHeight");
                if (floorHeight <= 0) {
                    floorHeight = AppConfig.floorHeight;
                }
                //同步到全局层高
                AppConfig.floorHeight = (int) floorHeight;
            } else {
                floorHeight = AppConfig.floorHeight;
            }

            if (object.has("out_walls")) {
                JSONArray outWalls = object.optJSONArray("out_walls");
                if (outLines == null) {
                    outLines = new ArrayList<LineSegment>();
                }
                for (int i = 0; i < outWalls.length(); i++) {
                    JSONObject jsonObject = (JSONObject) outWalls.get(i);
                    LineSegment line = LineSegment.fromJson(jsonObject);
                    if (null != line) {
                        outLines.add(line);
                    }
                }
            } else {
                outLines = new ArrayList<LineSegment>();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * 把model转化成json
     *
     * @param hasOutLines 是否保存房间轮廓线
     */
    public JSONObject modelToJson(boolean hasOutLines) {
        JSONObject object = new JSONObject();
        try {
            object.put("settings", settings.settingModelToJson(0));

            JSONArray cornerArray = new JSONArray();
            for (CornerModel corner : corners) {
                cornerArray.put(corner.cornerModelToJson(0));
            }
            object.put("corners", cornerArray);

            JSONArray wallArray = new JSONArray();
            for (WallModel wall : walls) {
                wallArray.put(wall.wallModelToJson(0));
            }
            object.put("walls", wallArray);

            JSONArray openingArray = new JSONArray();
            for (OpeningModel opening : openings) {
                openingArray.put(opening.openingModelToJson(0));
            }
            object.put("openings", openingArray);

            JSONArray boxArray = new JSONArray();
            for (BoxModel box : boxes) {
                boxArray.put(box.boxModelToJson(0));
            }
            object.put("boxes", boxArray);

            JSONArray textArray = new JSONArray();
            for (TextModel text : texts) {
                textArray.put(text.textModelToJson());
            }
            object.put("texts", textArray);

            JSONArray roomArray = new JSONArray();
            for (RoomModel room : rooms) {
                ArrayList<WallModel> tmp = room.realityWalls;
                checkWallVector(tmp, room);
                roomArray.put(room.roomModelToJson(tmp, 0));
            }
            object.put("rooms", roomArray);

            if (hasOutLines) {
                JSONArray outLineArray = new JSONArray();
                ArrayList<LineSegment> outLines = getRoomOutLines();
                for (LineSegment line : outLines) {
                    outLineArray.put(line.toJson());
                }
                object.put("out_walls", outLineArray);
            }

            object.put("compassAngle", compassAngle);

            object.put("floorHeight", floorHeight);
        } catch (JSONException e) {
            e.printStackTrace();
            object = null;
        }
        return object;
    }

    private void checkWallVector(ArrayList<WallModel> tmp, RoomModel room) {
        for (WallModel wall : room.realityWalls) {
            wall.vector = getWallVector(wall, room);
        }
    }

    public ArrayList<LineSegment> getRoomOutLines() {
        if (null == outLines) outLines = new ArrayList<LineSegment>();
        if (outLines.size() > 0) {
            return outLines;
        }

        DrawModel drawModel = getReconstructionDrawModleWithDrawModel(this);
        ArrayList<WallModel> walls = drawModel.getWalls();
        for (WallModel wall : walls) {
            wall.length = wall.length < 240 ? 240 : wall.length;
        }
        drawModel.calculatePlane();
        drawModel.reCalculRoomWalls();
        HashMap flatView = drawModel.caluFlatView();
        outLines = (ArrayList<LineSegment>) flatView.get("outsideWalls");
        if (null == outLines) outLines = new ArrayList<LineSegment>();
        outLines = dealArcOutLines(outLines);
        return outLines;
    }

    public JSONObject modelToSoftJson() {
        JSONObject object = new JSONObject();
        DrawModel drawModel = deepCopy();
        SoftDataConvert con = new SoftDataConvert(drawModel);
        drawModel = con.convert();
        if (null == drawModel) {
            return object;
        }
        try {
            object.put("settings", drawModel.settings.settingModelToJson(1));

            JSONArray middleArray = new JSONArray();
            for (CornerModel corner : drawModel.middleCorners) {
                if (null != corner) {
                    middleArray.put(corner.cornerModelToJson(1));
                }
            }
            object.put("corners", middleArray);

            JSONArray wallArray = new JSONArray();
            for (WallModel wall : drawModel.walls) {
                wallArray.put(wall.deepCopy().wallModelToJson(1));
            }
            object.put("walls", wallArray);

            JSONArray openingArray = new JSONArray();
            for (OpeningModel opening : drawModel.openings) {
                openingArray.put(opening.openingModelToJson(1));
            }
            object.put("openings", openingArray);

            JSONArray roomArray = new JSONArray();
            for (RoomModel room : drawModel.rooms) {
                roomArray.put(room.roomModelToJson(room.realityWalls, 1));
            }
            object.put("rooms", roomArray);

            JSONArray boxArray = new JSONArray();
            for (BoxModel box : drawModel.boxes) {
                boxArray.put(box.deepCopy().boxModelToJson(1));
            }
            object.put("boxes", boxArray);


        } catch (JSONException e) {
            e.printStackTrace();
            object = null;
        }
        return object;
    }

    public ArrayList<WallModel> getRealityWallsByRoomPoints(RoomModel roomModel) {
        ArrayList<WallModel> tmpWallArray = null;
        if (roomModel == null || roomModel.points == null) {
            return tmpWallArray;
        }
        if (roomModel.realityWalls.size() <= 0) {
            roomModel.realityWalls.clear();
            roomModel.realityWalls.addAll(getWallModelsWithPoints(roomModel.points));
        }
        if (roomModel.realityWalls.size() <= 0) {
            tmpWallArray = new ArrayList<WallModel>();
            return tmpWallArray;
        } else {
            tmpWallArray = new ArrayList<WallModel>();
            ArrayList<PointF> tmpPoints = rebuildRoomWall(roomModel);
            int count = tmpPoints.size();
            for (int i = 0; i < count; i++) {
                PointF beginPoint = tmpPoints.get(i);
                PointF endPoint = tmpPoints.get((i + 1) % count);
                int j = 0;
                int wallCount = roomModel.realityWalls.size();
                for (; j < wallCount; j++) {
                    WallModel oldWall = roomModel.realityWalls.get(j);
                    if (GeometryUtils.isCollinear(beginPoint, endPoint, oldWall.startCorner.convertToPoint(), oldWall.endCorner.convertToPoint())) {
                        break;
                    }
                }
                //未找到时取第一面墙
                if (j >= wallCount) {
                    j = 0;
                }
                WallModel oldWall = roomModel.realityWalls.get(j);
                float a = GeometryUtils.distance(beginPoint, endPoint);
                float b = GeometryUtils.distance(oldWall.startCorner.convertToPoint(), oldWall.endCorner.convertToPoint());
                float c = Math.abs(a - b);
                if (c < 2) {//重叠判定
                    WallModel copyModel = oldWall.deepCopy();
                    if (copyModel.startCorner.convertToPoint().equals(endPoint.x, endPoint.y)) {
                        CornerModel startCorner = copyModel.startCorner;
                        copyModel.startCorner = copyModel.endCorner;
                        copyModel.startCornerName = copyModel.stopCornerName;
                        copyModel.endCorner = startCorner;
                        copyModel.stopCornerName = startCorner.name;
                    }
                    tmpWallArray.add(copyModel);
                    copyModel.vector = getWallVector(copyModel, roomModel);
                } else {
                    WallModel tmpWall = new WallModel();
                    CornerModel tmpStart = getCornerModel(beginPoint);
                    CornerModel tmpStop = getCornerModel(endPoint);
                    tmpWall.name = IdGenerator.generate();
                    tmpWall.startCorner = tmpStart;
                    tmpWall.endCorner = tmpStop;
                    tmpWall.startCornerName = tmpStart.name;
                    tmpWall.stopCornerName = tmpStop.name;
                    tmpWall.length = oldWall.length;
                    tmpWall.height = oldWall.height;
                    tmpWall.distance = CommonUtils.halfDimension(a, FWApplication.getInstance()) / 0.05F;
                    tmpWallArray.add(tmpWall);
                    tmpWall.vector = getWallVector(tmpWall, roomModel);
                }
            }

        }
        return tmpWallArray;
    }

    private Vector2D getWallVector(WallModel model, RoomModel room) {
        Vector2D vector = null;
        if (model == null) {
            vector = new Vector2D();
            return vector;
        }
        //墙的起止点
        PointF startP = model.startCorner.convertToPoint();
        PointF endPoint = model.endCorner.convertToPoint();
        //求中点
        PointF midP = new PointF((startP.x + endPoint.x) / 2f, (startP.y + endPoint.y) / 2f);
        vector = new Vector2D(endPoint.x - midP.x, endPoint.y - midP.y);
        vector = vector.normalize().scale(5);

        vector = vector.rotate(90);
        PointF point = new PointF(midP.x + vector.x, midP.y + vector.y);
        //偏移点不在房间内
        if (!GeometryUtils.isPointInPolygon(room.points, point)) {
            vector = vector.reverse(vector);
        }
        return vector;
    }

    /**
     * 绘制辅助线
     */
    public float[] drawAsymptote(PointF start) {
        if (corners != null && corners.size() > 2) {
            for (int i = 0; i < corners.size(); i++) {
                CornerModel corner = corners.get(i);
                float x = start.x - corner.x;
                float y = start.y - corner.y;
                if (Math.abs(x) < CommonUtils.doubleDimension(6.0F, mContext)) {
                    return new float[]{corner.x, -4000, corner.x, 4000};
                } else if (Math.abs(y) < CommonUtils.doubleDimension(6.0F, mContext)) {
                    return new float[]{-4000, corner.y, 4000, corner.y};
                }
            }
        }
        return null;
    }

    /**
     * 绘制确认
     *
     * @param isGen10cm 是否吸附到平行墙
     */
    public Map drawLineConfirm(PointF start, PointF end, int length, int drawState, int conversion, boolean isGen10cm) {
        Map<String, Object> results = new HashMap<String, Object>();
        float conversion_value = CommonUtils.doubleDimension(length * 0.05F, mContext);
        PointF point = drawNextPoint(start, end, conversion_value, drawState);

        LineSegment segmentNew = new LineSegment(point, end);

        results.put("flag", "1");
        ArrayList<WallModel> wallModels = new ArrayList<WallModel>();
        for (int i = 0; i < walls.size(); i++) {
            PointF intersect = GeometryUtils.getIntersection(end, point, new PointF(walls.get(i).startCorner.x, walls.get(i).startCorner.y), new PointF(walls.get(i).endCorner.x, walls.get(i).endCorner.y));
            if (intersect.equals(-1.0f, -1.0f)) {
                wallModels.add(walls.get(i));
            } else if (!intersect.equals(0.0f, 0.0f) && !GeometryUtils.isSamePoint(end, intersect)) {
                results.put("flag", "0");
                return results;
            }
        }

        for (int i = 0; i < wallModels.size(); i++) {
            PointF pointf1_m = new PointF(wallModels.get(i).startCorner.x, wallModels.get(i).startCorner.y);
            PointF pointf2_m = new PointF(wallModels.get(i).endCorner.x, wallModels.get(i).endCorner.y);
            if (wallModels.get(i).type == 1) {
                continue;
            } else {
                if (GeometryUtils.isPointOnSegment(pointf1_m, pointf2_m, point)) {
                    results.put("flag", "2");
                } else {
                    results.put("flag", "3");
                    results.put("centerPoint", point);
                }
                break;
            }
        }

        if (results.get("flag").equals("1")) {
            if (isGen10cm) {
                PointF pointF = checkWallPoint(end, point);
                if (pointF != null) {
                    point.set(pointF);
                }
            }
            Float wallLength = checkAndCorrectWallLength(point, end);
            if (wallLength != null) {
                results.put("check", "1");
                results.put("newWallLength", wallLength);
            }
        }
        results.put("centerPoint", point);
        return results;
    }

    /**
     * 检测创建点，平行吸附到指定墙上
     *
     * @param point1 线段起点
     * @param point2 线段终点
     * @return 吸附后的终点，无法吸附时为null
     */
    public PointF checkWallPoint(PointF point1, PointF point2) {
        WallModel parallelWall = getParallelWall(point1, point2);
        PointF point = point2;
        if (parallelWall == null) return null;
        int type = getWallLineType(parallelWall);
        //墙水平
        if (type == 0) {
            CornerModel corner = getCornerByPoint(point1);
            if (corner != null) {
                PointF beginPoint = new PointF(point1.x, parallelWall.startCorner.y);
                PointF endPoint = new PointF(point2.x, parallelWall.startCorner.y);
                //计算交点
                PointF pointF = GeometryUtils.getIntersection(beginPoint, endPoint, parallelWall.startCorner.convertToPoint(), parallelWall.endCorner.convertToPoint());
                if (pointF.equals(0.0f, 0.0f)) {
                    corner.y = parallelWall.startCorner.y;
                    point2.y = corner.y;
                    WallModel wall = getWallByCornerName(corner.name);
                    if (wall != null) {
                        wall.distance = (int) (GeometryUtils.distance(wall.startCorner.convertToPoint(), wall.endCorner.convertToPoint()) * 10.0F);
                    }
                } else {
                    point = null;
                }
            }
        //墙竖直
        } else if (type == 1) {
            CornerModel corner = getCornerByPoint(point1);
            if (corner != null) {
                PointF beginPoint = new PointF(parallelWall.startCorner.x, point1.y);
                PointF endPoint = new PointF(parallelWall.startCorner.x, point2.y);
                //计算交点
                PointF intersection = GeometryUtils.getVerticalIntersection(beginPoint, endPoint, parallelWall.startCorner.convertToPoint(), parallelWall.endCorner.convertToPoint());
                if (intersection.equals(0.0f, 0.0f)) {
                    corner.x = parallelWall.startCorner.x;
                    point2.x = corner.x;
                    WallModel wall = getWallByCornerName(corner.name);
                    if (wall != null) {
                        wall.distance = (int) (GeometryUtils.distance(wall.startCorner.convertToPoint(), wall.endCorner.convertToPoint()) * 10.0F);
                    }
                } else {
                    point = null;
                }
            }
        }
        return point;
    }

    /**
     * 判断两点创建的线段基点能吸附到哪面墙
     */
    public WallModel getParallelWall(PointF p1, PointF p2) {
        WallModel wall = null;
        float xIn = 1;
        float yIn = 1;

        if (p1 == null || p2 == null) return null;

        boolean horizontal = false;
        boolean vertical = false;

        horizontal = (Math.abs(p1.x - p2.x) <= xIn) ? true : false;
        vertical = (Math.abs(p1.y - p2.y) <= yIn) ? true : false;
        if (horizontal || vertical) {
            //绘制平行墙
            CornerModel corner = getCornerByPoint(p1);
            if (corner != null && corner.type == 3) return null;
            for (int i = walls.size() - 1; i >= 0; i--) {
                wall = walls.get(i);
                PointF wallBegin = wall.startCorner.convertToPoint();
                PointF wallEnd = wall.endCorner.convertToPoint();
                PointF calcPoint = null;
                if (GeometryUtils.isParallel(wallBegin, wallEnd, p1, p2)) {
                    calcPoint = GeometryUtils.getFootPoint(p1, wallBegin, wallEnd);
                    float ds = GeometryUtils.distance(calcPoint, p1);
                    if (!(ds <= 6 && ds > 0)) continue;
                    int wallType = getWallLineType(wall);
                    if (wallType == 0) {
                        float distance = Math.abs(Math.abs(p2.x - wall.startCorner.x) + Math.abs(p2.x - wall.endCorner.x) - Math.abs(wall.startCorner.x - wall.endCorner.x));
                        if (!(distance < 0.1) && !GeometryUtils.isCollinear(p1, p2, wall.startCorner.convertToPoint(),
                                wall.endCorner.convertToPoint())) {
                            return wall;
                        }
                    } else if (wallType == 1) {
                        float distance = Math.abs(Math.abs(p2.y - wall.startCorner.y) + Math.abs(p2.y - wall.endCorner.y) - Math.abs(wall.startCorner.y - wall.endCorner.y));
                        if (!(distance < 0.1) && !GeometryUtils.isCollinear(p1, p2, wall.startCorner.convertToPoint(),
                                wall.endCorner.convertToPoint())) {
                            return wall;
                        }
                    } else {
                        return wall;
                    }
                }
            }
        }
        return null;
    }

    //检查并更改墙长度

    /**
     * 检查并更改墙的长度
     *
     * @param p1 墙线段起始点
     * @param p2 墙线段终点
     * @return 墙长度
     */
    public float checkAndCorrectWallLength(PointF p1, PointF p2) {
        Map map = new HashMap();
        if (walls != null && walls.size() > 1) {
            ArrayList<WallModel> models = new ArrayList<WallModel>();
            ArrayList<Float> sValues = new ArrayList<Float>();
            WallModel minWall = null;
            float minValue = 99999;
            for (WallModel wallModel : walls) {
                float shareValue = isShareWall(wallModel, p1, p2);
                if (shareValue > 0) {
                    models.add(wallModel);
                    sValues.add(shareValue);
                    if (shareValue < minValue) {
                        minValue = shareValue;
                        minWall = wallModel;
                        continue;
                    }
                    continue;
                }
            }
            if (models.size() > 0 && minWall != null) {


                if (minValue > minWall.length / 10) {
                    //不需要修改墙的长度
                } else {
                    //将的长度相当于缩短
                    minWall.length = (minValue * 10);

                }

                for (int i = 0; i < models.size(); i++) {
                    if (models.get(i).name.equals(minWall.name)) continue;
                    if ((sValues.get(i) * 10) < models.get(i).length) {
                        models.get(i).length = (sValues.get(i) * 10);
                    }
                }
                return minValue * 10;
            } else {
                return 24 * 10;
            }
        } else {
            return 24 * 10;
        }
    }

    private float isShareWall(WallModel wall, PointF p1, PointF p2) {
        PointF pb = wall.startCorner.convertToPoint();
        PointF pe = wall.endCorner.convertToPoint();
        float minDistance = -1;
        if (!GeometryUtils.isParallel(p1, p2, pb, pe)) return minDistance;
        PointF calcPoint = GeometryUtils.getFootPoint(pb, p1, p2);
        float ds = GeometryUtils.distance(calcPoint, pb);

        if (ds > 51.0f) return minDistance;

        if (ds <= 0) return minDistance;
        PointF f1 = GeometryUtils.getFootPoint(p1, pb, pe);
        PointF f2 = GeometryUtils.getFootPoint(p2, pb, pe);
        PointF f3 = GeometryUtils.getFootPoint(pe, p1, p2);

        if ((GeometryUtils.isSamePoint(p1, calcPoint) && GeometryUtils.isSamePoint(p2, f3)) || (GeometryUtils.isSamePoint(p1, f3) && GeometryUtils.isSamePoint(p2, calcPoint))) {
            minDistance = ds;
        } else if (GeometryUtils.isPointInSegmentRange(pb, pe, f1) || GeometryUtils.isPointInSegmentRange(pb, pe, f2) || GeometryUtils.isPointInSegmentRange(p1, p2, calcPoint) || GeometryUtils.isPointInSegmentRange(p1, p1, f3)) {
            minDistance = ds;
        }

        return minDistance;
    }

    private boolean isTwoWallCross(PointF p1, PointF p2, PointF p3, PointF p4) {
        boolean ftag = true;
        if (Math.abs(p3.x - p4.x) < 2) {
            ArrayList<Float> m = new ArrayList<Float>();
            m.add(p1.y);
            m.add(p2.y);
            m.add(p3.y);
            m.add(p4.y);
            Collections.sort(m);
            float b = m.get(0);
            float e = m.get(3);
            float rangeDis = e - b;
            float dis = Math.abs(p1.y - p2.y) + Math.abs(p3.y - p4.y);
            ftag = rangeDis < dis;
        } else if (Math.abs(p3.y - p4.y) < 2) {
            ArrayList<Float> m = new ArrayList<Float>();
            m.add(p1.x);
            m.add(p2.x);
            m.add(p3.x);
            m.add(p4.x);
            Collections.sort(m);
            float b = m.get(0);
            float e = m.get(3);
            float rangeDis = e - b;
            float dis = Math.abs(p1.x - p2.x) + Math.abs(p3.x - p4.x);
            ftag = rangeDis < dis;
        }
        return ftag;
    }
}
