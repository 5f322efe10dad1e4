package com.teltedor.measure.model;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.WindowManager;

import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.config.AppConfig;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.util.Logger;
import com.teltedor.measure.crypto.IdGenerator;
import com.teltedor.measure.geometry.LineSegment;
import com.teltedor.measure.geometry.GeometryUtils;
import com.teltedor.measure.geometry.Vector2D;
import com.teltedor.measure.geometry.PlanarGraph;
import com.teltedor.measure.geometry.Polygon;
import com.teltedor.measure.geometry.WallGroup;
import com.teltedor.measure.widget.FloorPlanPainter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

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
            vector = vector.negated(vector);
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
            PointF intersect = GeometryUtils.segmentIntersection(end, point, new PointF(walls.get(i).startCorner.x, walls.get(i).startCorner.y), new PointF(walls.get(i).endCorner.x, walls.get(i).endCorner.y));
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
                PointF pointF = GeometryUtils.segmentIntersection(beginPoint, endPoint, parallelWall.startCorner.convertToPoint(), parallelWall.endCorner.convertToPoint());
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
                PointF intersection = GeometryUtils.segmentIntersection(beginPoint, endPoint, parallelWall.startCorner.convertToPoint(), parallelWall.endCorner.convertToPoint());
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
        } else if (GeometryUtils.isPointOnSegment(pb, pe, f1) || GeometryUtils.isPointOnSegment(pb, pe, f2) || GeometryUtils.isPointOnSegment(p1, p2, calcPoint) || GeometryUtils.isPointOnSegment(p1, p1, f3)) {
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

    /**
     * 把与旧点重合的墙端点移动到新点，并重新计算该墙的长度
     */
    public boolean changeStartPoint(PointF oldPonit, PointF newPoint) {
        CornerModel cornerModel = null;
        WallModel t = null;
        for (int i = walls.size() - 1; i >= 0; i--) {
            WallModel cw = walls.get(i);
            if (GeometryUtils.isSamePoint(cw.startCorner.convertToPoint(), oldPonit)) {
                cornerModel = cw.startCorner;
                t = cw;
                break;
            } else if (GeometryUtils.isSamePoint(cw.endCorner.convertToPoint(), oldPonit)) {
                cornerModel = cw.endCorner;
                t = cw;
                break;
            }
        }
        boolean flag = false;
        if (t != null) {
            flag = true;
            //先设置移动的距离
            float temDis = GeometryUtils.distance(oldPonit, newPoint);
            temDis = CommonUtils.halfDimension(temDis, FWApplication.getInstance());
            float mNewDistance = temDis / 0.05f;
            cornerModel.x = newPoint.x;
            cornerModel.y = newPoint.y;
            CornerModel cornerModel1 = getCornerByName(cornerModel.name);
            cornerModel1.x = newPoint.x;
            cornerModel1.y = newPoint.y;
            t.distance = GeometryUtils.distance(t.startCorner.convertToPoint(), t.endCorner.convertToPoint());
            float distance = t.distance;
            distance = CommonUtils.halfDimension(distance, FWApplication.getInstance());
            t.distance = distance / 0.05f;
            oldPonit.x = newPoint.x;
            oldPonit.y = newPoint.y;
        }
        return flag;
    }


    /**
     * 获取具备闭合的条件的点
     */
    public CornerModel getShouldCloseCorner() {
        for (int i = corners.size() - 1; i > 0; i--) {
            CornerModel c = getCorners().get(i);
            if (c.type == 3) {
                List<WallModel> w = getWallsByCornerName(c.name);
                if (w != null && w.size() == 1) {
                    return c;
                } else {
                    continue;
                }
            } else {
                continue;
            }
        }
        return null;
    }

    /**
     * 判断是否需要闭合
     */
    public Map drawLineClose(PointF startPoint, PointF endPoint, int nearbyDistance, int method) {
        Logger.e("points", corners.toString());
        Logger.e("points", "startPoints:---" + endPoint.toString());
        float nearbyPointDistance = CommonUtils.doubleDimension(0.05f * nearbyDistance, mContext);
        Map map = new HashMap();
        // 判断是否离某面墙很近
        PointF tempPoint;
        PointF tempPoint1;
        ArrayList<PointF> tempPoints = new ArrayList<PointF>();
        PointF tempNearestEndPoint = null;
        for (int i = 0; i < walls.size(); i++) {
            tempPoint = new PointF(walls.get(i).startCorner.x, walls.get(i).startCorner.y);
            tempPoint1 = new PointF(walls.get(i).endCorner.x, walls.get(i).endCorner.y);
            PointF intersection = GeometryUtils.segmentIntersection(endPoint, startPoint, tempPoint, tempPoint1);
            // 排除不相交的情况
            if (intersection.equals(0, 0) || GeometryUtils.isSamePoint(endPoint, intersection) || intersection.equals(-1, -1)) {
                continue;
            } else {
                // 保存所有的交点
                tempPoints.add(intersection);
                float startToIntersectionDistance = GeometryUtils.distance(intersection, tempPoint);
                float endToIntersectionDistance = GeometryUtils.distance(intersection, tempPoint1);
                tempNearestEndPoint = startToIntersectionDistance < 5 ? tempPoint : tempNearestEndPoint;
                tempNearestEndPoint = endToIntersectionDistance < 5 ? tempPoint1 : tempNearestEndPoint;
            }
        }

        // 没有交点：不能绘制
        if (tempPoints.size() == 0) {
            map.put("flag", "1");
        } else {
            // 多个交点时，只有全部重合才能绘制到墙上
            boolean flag = true;
            if (tempPoints.size() > 1) {
                for (int i = 0; i < tempPoints.size() - 1; i++) {
                    if (!GeometryUtils.isSamePoint(tempPoints.get(i), tempPoints.get(i + 1))) {
                        flag = false;
                        map.put("flag", "3 ");
                        break;
                    }
                }
            }
            if (flag) {

                // 判断是否绘制到门窗上
                boolean flag1 = true;
                for (int i = 0; i < openings.size(); i++) {
                    OpeningModel openingModel = openings.get(i);
                    if (GeometryUtils.isPointOnSegment(openingModel.points.get(0), openingModel.points.get(1), tempPoints.get(0))) {
                        flag1 = false;
                        map.put("flag", "0");
                        break;
                    }
                }
                if (flag1) {
                    //判断是否需要闭合
                    float pointDistance = GeometryUtils.distance(tempPoints.get(0), endPoint);
                    if (Math.abs(nearbyPointDistance - pointDistance) > 1) {
                        map.put("flag", "1");
                    } else {
                        map.put("flag", "2");
                        map.put("centerPoint", tempPoints.get(0));
                        if (tempNearestEndPoint != null) {
                            Logger.e("points", tempNearestEndPoint.toString());
                            pointDistance = GeometryUtils.distance(tempNearestEndPoint, endPoint);
                        }
                        map.put("length", (float) Math.round(CommonUtils.halfDimension(pointDistance, FWApplication.getInstance()) / 0.05f));
                        Logger.e("points", corners.toString());
                        Logger.e("tempPoints", tempPoints.get(0).toString());
                    }
                }
            }

        }
        return map;
    }

    public CornerModel isTouchInPoint(PointF point) {
        CornerModel cornerModel = null;
        if (corners == null || corners.size() == 0) {
            return null;
        }
        int selectItemIndex = -1;
        float minDis = 9999999f;
        float offset = CommonUtils.doubleDimension(12, mContext);
        for (int i = corners.size() - 1; i >= 0; i--) {
            CornerModel cm = corners.get(i);
            if (cm.type == 0) {
                continue;
            }
            float offsetX = point.x - cm.x;
            float offsetY = point.y - cm.y;
            float distance = offsetX * offsetX + offsetY * offsetY;
            if (Math.abs(offsetX) < offset && Math.abs(offsetY) < offset && distance < minDis) {
                minDis = distance;
                selectItemIndex = i;
            }
        }
        if (selectItemIndex != -1) {
            cornerModel = corners.get(selectItemIndex);
        }
        return cornerModel;
    }

    public boolean isTouchInStartPoint(PointF p1, PointF p2, int r) {
        float offsetX = p1.x - p2.x;
        float offsetY = p1.y - p2.y;
        float offset = CommonUtils.doubleDimension(r, FWApplication.getInstance());
        if (Math.abs(offsetX) < offset && Math.abs(offsetY) < offset) {
            return true;
        }
        return false;
    }

    public PointF getClosePonit(PointF firsPoint, PointF secondPoint, boolean flag) {
        PointF mClosePoint = null;
        float offsetX = secondPoint.x - firsPoint.x;
        float offsetY = secondPoint.y - firsPoint.y;
        Vector2D v1 = new Vector2D(offsetX, offsetY);
        if (Math.abs(v1.x) > Math.abs(v1.y)) {
            float angle = (float) (180 * (v1.angleTo(new Vector2D(v1.x * 5, 0)) / Math.PI));
            if (angle < 25 || flag) {
                if ((v1.x / v1.y) > 0) {
                    v1.rotatedBack(angle);
                } else {
                    v1.rotated(angle);
                }
                mClosePoint = new PointF(firsPoint.x + v1.x, firsPoint.y);
            }
        } else {
            float angle = (float) (180 * (v1.angleTo(new Vector2D(0, v1.y * 5)) / Math.PI));
            if (angle < 25 || flag) {
                if ((v1.y / v1.x) < 0) {
                    v1.rotatedBack(angle);
                } else {
                    v1.rotated(angle);
                }
                mClosePoint = new PointF(firsPoint.x, firsPoint.y + v1.y);
            }
        }
        return mClosePoint;
    }

    public HashMap drawOpeningPre(PointF point, int openingType) {
        HashMap result;
        switch (openingType) {
            case 1001:
                result = getDoor(point, openingType);
                break;
            case 1002:
                result = getFlutterWindow(point, openingType);
                break;
            case 1003:
                result = getDoor(point, openingType);
                break;
            case 1004:
                result = getStrongElectricityBox(point, openingType);
                break;
            case 1005:
                result = getDoor(point, openingType);
                break;
            case 1006:
                result = getArcWindowPre(point, openingType);
                break;
            case 1007:
                result = getCornerWindowPre(point, openingType);
                break;
            default:
                result = getStraightWindow(point, openingType);
        }
        return result;
    }

    /**
     * 搜索当前拐角窗的墙
     */
    private HashMap getCornerWindowPre(PointF point, int openingType) {
        WallModel wall1 = null;
        WallModel wall2 = null;
        RoomModel room = null;
        HashMap returnMap = new HashMap();
        returnMap.put("flag", "-1");
        point.x -= 20;
        point.y -= 20;
        OpeningModel openingModel = new OpeningModel(openingType);
        openingModel.name = IdGenerator.generate();
        openingModel.centerPoint = point;
        openingModel.width = 500;
        openingModel.anotherWidth = 500;
        openingModel.stretchLength = 250;
        openingModel.offGroundHeight = 500;
        openingModel.openingName = "拐角飘窗";
        ArrayList<PointF> tempPoint = new ArrayList<>();
        openingModel.points = tempPoint;
        getCornerWindowPoints(point, openingModel, tempPoint, wall1, wall1);
        returnMap.put("openModel", openingModel);
        if (rooms != null && rooms.size() > 0) {
            for (RoomModel room1 : rooms) {
                ArrayList<WallModel> walls = room1.realityWalls;
                if (walls != null && walls.size() > 0) {
                    // 先取墙1，判断墙1
                    int size = walls.size();
                    for (int i = 0; i < size; i++) {
                        WallModel wall = walls.get(i);
                        // 判断是否离墙的某一个点较近
                        if (GeometryUtils.distance(point, wall.startCorner.convertToPoint()) <= 30) {
                            wall1 = wall;
                            wall2 = walls.get((size + i - 1) % size);
                            room = room1;
                            break;
                        }
                    }
                    if (wall1 != null && wall2 != null && room != null) {
                        break;
                    }
                }
            }
            if (wall1 == null || wall2 == null || room == null) {
                return returnMap;
            }
            WallModel rightWall, topWall;
            rightWall = topWall = null;
            int veticalOrHorizontal1 = getWallLineType(wall1);
            int veticalOrHorizontal2 = getWallLineType(wall2);
            if ((veticalOrHorizontal1 + veticalOrHorizontal2) != 1) {
                return returnMap;
            }


            // 获取这两面墙中的较小宽度
            float smallerWidth = Math.min(wall1.distance, wall2.distance);
            if (smallerWidth < 1000) {
                openingModel.width = smallerWidth / 2;
                openingModel.anotherWidth = smallerWidth / 2;
            }
            openingModel.centerPoint = wall1.startCorner.convertToPoint();
            openingModel.roomName = room.name;
            if (veticalOrHorizontal1 == 0) {
                rightWall = wall1;
                topWall = wall2;
            } else {
                rightWall = wall2;
                topWall = wall1;
            }
            getCornerWindowPoints(point, openingModel, tempPoint, rightWall, topWall);
            returnMap.put("flag", "1");
        }
        return returnMap;
    }

    /**
     * 获取拐角窗的Points:右边的墙和上面的墙
     */
    private void getCornerWindowPoints(PointF point, OpeningModel openingModel, ArrayList<PointF> tempPoint, WallModel rightWall, WallModel topWall) {
        point.set(openingModel.centerPoint);
        float smallWidth = Math.min(openingModel.width * 0.2f, openingModel.anotherWidth * 0.2f);
        smallWidth = Math.min(smallWidth, openingModel.stretchLength * 0.2f);
        int v1 = (int) (openingModel.width / 10.0f - smallWidth / 10f);
        int v2 = (int) (openingModel.anotherWidth / 10.0f - smallWidth / 10f);
        int v3 = (int) (openingModel.stretchLength / 10.0f - smallWidth / 10f);
        tempPoint.clear();
        // 缩小后的轮廓
        tempPoint.add(new PointF(point.x - v1, point.y));
        tempPoint.add(new PointF(point.x - v1, point.y + v3));
        tempPoint.add(new PointF(point.x + v3, point.y + v3));
        tempPoint.add(new PointF(point.x + v3, point.y - v2));
        tempPoint.add(new PointF(point.x, point.y - v2));

        // 原始尺寸的轮廓
        v1 = (int) (openingModel.width / 10.0f);
        v2 = (int) (openingModel.anotherWidth / 10.0f);
        v3 = (int) (openingModel.stretchLength / 10.0f);
        tempPoint.add(new PointF(point.x - v1, point.y));
        tempPoint.add(new PointF(point.x - v1, point.y + v3));
        tempPoint.add(new PointF(point.x + v3, point.y + v3));
        tempPoint.add(new PointF(point.x + v3, point.y - v2));
        tempPoint.add(new PointF(point.x, point.y - v2));
        if (rightWall != null && topWall != null) {
            if (rightWall.startCorner.x > rightWall.endCorner.x && topWall.startCorner.y < topWall.endCorner.y) {
                Matrix matrix = new Matrix();
                matrix.postRotate(180, openingModel.centerPoint.x, openingModel.centerPoint.y);
                GeometryUtils.transform(matrix, tempPoint);
            } else if (rightWall.startCorner.x > rightWall.endCorner.x && topWall.startCorner.y > topWall.endCorner.y) {
                Matrix matrix = new Matrix();
                matrix.postScale(1, -1, openingModel.centerPoint.x, openingModel.centerPoint.y);
                GeometryUtils.transform(matrix, tempPoint);
            } else if (rightWall.startCorner.x < rightWall.endCorner.x && topWall.startCorner.y < topWall.endCorner.y) {
                Matrix matrix = new Matrix();
                matrix.postScale(-1, 1, openingModel.centerPoint.x, openingModel.centerPoint.y);
                GeometryUtils.transform(matrix, tempPoint);
            }
        }
    }

/**
 * 绘制的图元
 */

    /**
     * 平面图内的墙
     */

    /**
     * 根据点击的位置生成窗户，靠近墙时吸附到墙上
     *
     * @param point       点击的位置
     * @param openingType 开口类型
     * @return 包含 flag、wall、openModel 的结果
     */
    private HashMap getArcWindowPre(PointF point, int openingType) {
        HashMap map = new HashMap();
        float lineWidth = CommonUtils.doubleDimension(50, FWApplication.getInstance());// 窗户沿墙方向的长度
        float lineHeight = CommonUtils.doubleDimension(7.5f, FWApplication.getInstance());// 2个平行直线的距离
        point.x = point.x - 20;
        point.y = point.y - 20;
        OpeningModel openningModel = new OpeningModel(openingType);// 待返回窗户
        WallModel wall = getSelectedWallBydistance(point, 30, walls, true);// 所选的墙
        if (wall != null && wall.isArcwall == 1) {// 选中墙是弧形墙
            ArrayList<PointF> winPoints = getArcWindowPointsOnArcWall(wall);
            openningModel.points = winPoints;
            float centerX = (winPoints.get(2).x + winPoints.get(3).x) / 2;
            float centerY = (winPoints.get(2).y + winPoints.get(3).y) / 2;
            openningModel.centerPoint = new PointF(centerX, centerY);
            openningModel.wallModel = wall;
            openningModel.wallName = wall.name;

            map.put("flag", "1");
            map.put("wall", wall);
            map.put("openModel", openningModel);
        } else {// 直线墙
            ArrayList<RoomModel> rooms = new ArrayList<RoomModel>();
            if (wall != null && wall.isArcwall != 1) {
                rooms = getRoomsWithWall(wall);
            }
            if (wall == null || rooms == null || rooms.size() == 0) {// 判断墙是否为空
                openningModel.centerPoint = point;
                openningModel.points.add(new PointF(point.x - lineWidth / 2,
                        point.y - lineHeight / 2));
                openningModel.points.add(new PointF(point.x + lineWidth / 2,
                        point.y - lineHeight / 2));
                openningModel.points.add(new PointF(point.x - lineWidth / 2,
                        point.y));
                openningModel.points.add(new PointF(point.x + lineWidth / 2,
                        point.y));
                openningModel.points.add(new PointF(point.x - lineWidth / 2,
                        point.y + lineHeight / 2));
                openningModel.points.add(new PointF(point.x + lineWidth / 2,
                        point.y + lineHeight / 2));

                map.put("flag", "0");
                map.put("openModel", openningModel);
                return map;
            }

            PointF wallStart = new PointF(wall.startCorner.x,
                    wall.startCorner.y);
            PointF wallEnd = new PointF(wall.endCorner.x, wall.endCorner.y);
            PointF targetPoint = GeometryUtils.getFootPointOnSegment(point,
                    wallStart, wallEnd);// 直线投影的点
            if (!targetPoint.equals(0f, 0f)) {
                boolean isNear0 = false;
                boolean isNear1 = false;

                float distance = GeometryUtils.distance(wallStart, wallEnd);
                if (lineWidth > distance * 0.8) {
                    lineWidth = (float) (distance * 0.8);
                }

                PointF winPoint0 = new PointF(0, 0);
                PointF winPoint1 = new PointF(0, 0);

                if (GeometryUtils.distance(wallStart, targetPoint) < lineWidth / 2) {
                    Vector2D dic = new Vector2D(wallEnd.x - wallStart.x,
                            wallEnd.y - wallStart.y).normalized()
                            .scaled(lineWidth);
                    winPoint1 = new PointF(wallStart.x + dic.x, wallStart.y
                            + dic.y);
                    winPoint0 = wallStart;
                    isNear0 = true;
                    isNear1 = false;
                }

                if (GeometryUtils.distance(wallEnd, targetPoint) < lineWidth / 2) {
                    Vector2D dic = new Vector2D(wallStart.x - wallEnd.x,
                            wallStart.y - wallEnd.y).normalized()
                            .scaled(lineWidth);
                    winPoint0 = new PointF(wallEnd.x + dic.x, wallEnd.y
                            + dic.y);

                    winPoint1 = wallEnd;
                    isNear1 = true;
                    isNear0 = false;
                }

                if (isNear0 == false && isNear1 == false) {
                    Vector2D dic0 = new Vector2D(wallStart.x - targetPoint.x,
                            wallStart.y - targetPoint.y).normalized().scaled(
                            lineWidth / 2);
                    winPoint0 = new PointF(targetPoint.x + dic0.x,
                            targetPoint.y + dic0.y);

                    Vector2D dic1 = new Vector2D(wallEnd.x - targetPoint.x,
                            wallEnd.y - targetPoint.y).normalized().scaled(
                            lineWidth / 2);
                    winPoint1 = new PointF(targetPoint.x + dic1.x, targetPoint.y
                            + dic1.y);
                }

                PointF[] targetP = new PointF[6];

                targetP[0] = winPoint0;// P0
                targetP[1] = winPoint1;// P1

                float toWindow_x = winPoint1.x - winPoint0.x;
                float toWindow_y = winPoint1.y - winPoint0.y;
                Vector2D v01 = new Vector2D(toWindow_x, toWindow_y);

                Vector2D v10 = new Vector2D(winPoint0.x - winPoint1.x,
                        winPoint0.y - winPoint1.y);

                Vector2D dic0_90_tmp = v10.rotated(90).normalized()
                        .scaled(lineHeight / 2);
                PointF dic0 = new PointF(winPoint1.x + dic0_90_tmp.x, winPoint1.y
                        + dic0_90_tmp.y);
                targetP[4] = dic0;// P4

                Vector2D dic1_589_tm = v10.rotated(-90).normalized()
                        .scaled(lineHeight / 2);
                PointF dic1 = new PointF(winPoint1.x + dic1_589_tm.x, winPoint1.y
                        + dic1_589_tm.y);
                targetP[2] = dic1;// P2

                Vector2D dic2_90_tmp = v01.rotated(90).normalized()
                        .scaled(lineHeight / 2);
                PointF dic2 = new PointF(winPoint0.x + dic2_90_tmp.x, winPoint0.y
                        + dic2_90_tmp.y);
                targetP[3] = dic2;// P3

                Vector2D dic3_589_tmp = v01.rotated(-90).normalized()
                        .scaled(lineHeight / 2);
                PointF dic3 = new PointF(winPoint0.x + dic3_589_tmp.x, winPoint0.y
                        + dic3_589_tmp.y);
                targetP[5] = dic3;// P5

                boolean isOnbasepoint = false;
                float basepoint_x = (targetP[0].x + targetP[1].x) / 2;
                float basepoint_y = (targetP[0].y + targetP[1].y) / 2;
                PointF basepoint = new PointF(basepoint_x, basepoint_y);
                isOnbasepoint = GeometryUtils.distance(wallStart, basepoint) > GeometryUtils
                        .distance(wallEnd, basepoint);

                if (isOnbasepoint) {// P0P1是靠尾点的直线
                    Vector2D asymptote_dic = v10.rotated(-90).normalized()
                            .scaled(lineHeight / 0.5f);
                    PointF p0 = new PointF(winPoint1.x + asymptote_dic.x,
                            winPoint1.y + asymptote_dic.y);
                    openningModel.asymptotePoint1 = p0;

                    PointF p1 = new PointF(wallEnd.x + asymptote_dic.x,
                            wallEnd.y + asymptote_dic.y);
                    openningModel.asymptotePoint2 = p1;

                    HashMap flagMap = isInRoomWithPoint(
                            openningModel.asymptotePoint1, rooms);
                    if ("0".equals(flagMap.get("type"))) {
                        asymptote_dic = asymptote_dic.negated(asymptote_dic);
                        PointF p0_inversed = new PointF(winPoint1.x
                                + asymptote_dic.x, winPoint1.y
                                + asymptote_dic.y);
                        openningModel.asymptotePoint1 = p0_inversed;

                        PointF p1_inversed = new PointF(wallEnd.x
                                + asymptote_dic.x, wallEnd.y + asymptote_dic.y);
                        openningModel.asymptotePoint2 = p1_inversed;
                    }
                    if (openningModel.asymptotePoint1
                            .equals(openningModel.asymptotePoint2)) {
                        asymptote_dic = v01.rotatedBack(-90).normalized()
                                .scaled(lineHeight / 0.5f);
                        p0 = new PointF(winPoint0.x + asymptote_dic.x, winPoint0.y
                                + asymptote_dic.y);
                        openningModel.asymptotePoint1 = p0;

                        p1 = new PointF(wallStart.x + asymptote_dic.x, wallStart.y
                                + asymptote_dic.y);
                        openningModel.asymptotePoint2 = p1;

                        flagMap = isInRoomWithPoint(
                                openningModel.asymptotePoint1, rooms);
                        if ("0".equals(flagMap.get("type"))) {
                            asymptote_dic = asymptote_dic.negated(asymptote_dic);
                            PointF p0_inversed = new PointF(winPoint0.x
                                    + asymptote_dic.x, winPoint0.y
                                    + asymptote_dic.y);
                            openningModel.asymptotePoint1 = p0_inversed;

                            PointF p1_inversed = new PointF(wallStart.x
                                    + asymptote_dic.x, wallStart.y
                                    + asymptote_dic.y);
                            openningModel.asymptotePoint2 = p1_inversed;
                        }
                    }
                } else {
                    Vector2D asymptote_dic = v01.rotatedBack(-90).normalized()
                            .scaled(lineHeight / 0.5f);// 垂直方向的分量
                    PointF p0 = new PointF(winPoint0.x + asymptote_dic.x,
                            winPoint0.y + asymptote_dic.y);
                    openningModel.asymptotePoint1 = p0;

                    PointF p1 = new PointF(wallStart.x + asymptote_dic.x,
                            wallStart.y + asymptote_dic.y);
                    openningModel.asymptotePoint2 = p1;

                    HashMap flagMap = isInRoomWithPoint(
                            openningModel.asymptotePoint1, rooms);
                    if ("0".equals(flagMap.get("type"))) {
                        asymptote_dic = asymptote_dic.negated(asymptote_dic);
                        PointF p0_inversed = new PointF(winPoint0.x
                                + asymptote_dic.x, winPoint0.y
                                + asymptote_dic.y);
                        openningModel.asymptotePoint1 = p0_inversed;

                        PointF p1_inversed = new PointF(wallStart.x
                                + asymptote_dic.x, wallStart.y
                                + asymptote_dic.y);
                        openningModel.asymptotePoint2 = p1_inversed;
                    }

                    if (openningModel.asymptotePoint1
                            .equals(openningModel.asymptotePoint2)) {
                        asymptote_dic = v10.rotated(-90).normalized()
                                .scaled(lineHeight / 0.5f);// 垂直方向的分量
                        p0 = new PointF(winPoint1.x + asymptote_dic.x, winPoint1.y
                                + asymptote_dic.y);
                        openningModel.asymptotePoint1 = p0;

                        p1 = new PointF(wallEnd.x + asymptote_dic.x, wallEnd.y
                                + asymptote_dic.y);
                        openningModel.asymptotePoint2 = p1;

                        flagMap = isInRoomWithPoint(
                                openningModel.asymptotePoint1, rooms);
                        if ("0".equals(flagMap.get("type"))) {
                            asymptote_dic = asymptote_dic.negated(asymptote_dic);
                            PointF p0_inversed = new PointF(winPoint1.x
                                    + asymptote_dic.x, winPoint1.y
                                    + asymptote_dic.y);
                            openningModel.asymptotePoint1 = p0_inversed;

                            PointF p1_inversed = new PointF(wallEnd.x
                                    + asymptote_dic.x, wallEnd.y
                                    + asymptote_dic.y);
                            openningModel.asymptotePoint2 = p1_inversed;
                        }
                    }
                }

                PointF asymp1 = new PointF(openningModel.asymptotePoint1.x,
                        openningModel.asymptotePoint1.y);
                PointF asymp2 = new PointF(openningModel.asymptotePoint2.x,
                        openningModel.asymptotePoint2.y);

                // 判断中轴是否与墙线相交，相交的墙作为标注尺寸的参照墙
                Vector2D ranstrechLineVector = new Vector2D(asymp2.x - asymp1.x,
                        asymp2.y - asymp1.y).scaled(1.2f);
                PointF stretchPoint2 = new PointF(asymp1.x
                        + ranstrechLineVector.x, asymp1.y
                        + ranstrechLineVector.y);
                PointF crossPoint = new PointF(0, 0);
                WallModel crossWall = new WallModel();
                for (WallModel wallModel : walls) {
                    PointF wallTmp1 = new PointF(wallModel.startCorner.x,
                            wallModel.startCorner.y);
                    PointF wallTmp2 = new PointF(wallModel.endCorner.x,
                            wallModel.endCorner.y);
                    crossPoint = GeometryUtils.segmentIntersection(wallTmp1,
                            wallTmp2, asymp1, stretchPoint2);
                    if (!crossPoint.equals(0f, 0f)) {
                        crossWall = wallModel;
                        break;
                    }
                }
                // 如果中轴与墙线不相交，就从另一侧再扫描一次
                if (crossPoint.equals(0f, 0f)) {
                    PointF anotherPoint;
                    PointF tailer = new PointF(0, 0);
                    if (GeometryUtils.distance(targetP[0],
                            asymp1) > GeometryUtils.distance(targetP[1], asymp1)) {
                        Vector2D midLine_vector = new Vector2D(asymp1.x
                                - targetP[1].x, asymp1.y - targetP[1].y);
                        Vector2D anotherPoint_vector = midLine_vector.negated(midLine_vector);
                        anotherPoint = new PointF(targetP[1].x
                                + anotherPoint_vector.x, targetP[1].y
                                + anotherPoint_vector.y);
                        Vector2D ranstrechLineVector2 = anotherPoint_vector
                                .scaled(2f);
                        tailer = new PointF(asymp2.x
                                + ranstrechLineVector2.x, asymp2.y
                                + ranstrechLineVector2.y);

                    } else {
                        Vector2D midLine_vector = new Vector2D(asymp1.x
                                - targetP[0].x, asymp1.y - targetP[0].y);
                        Vector2D anotherPoint_vector = midLine_vector.negated(midLine_vector);
                        anotherPoint = new PointF(targetP[0].x
                                + anotherPoint_vector.x, targetP[0].y
                                + anotherPoint_vector.y);
                        Vector2D ranstrechLineVector2 = anotherPoint_vector
                                .scaled(2f);
                        tailer = new PointF(asymp2.x
                                + ranstrechLineVector2.x, asymp2.y
                                + ranstrechLineVector2.y);
                    }

                    Vector2D ranstrechLineVector2 = new Vector2D(tailer.x
                            - anotherPoint.x, tailer.y - anotherPoint.y).scaled(1.2f);
                    PointF stretchPoint2_ = new PointF(anotherPoint.x
                            + ranstrechLineVector2.x, anotherPoint.y + ranstrechLineVector2.y);
                    for (WallModel wallModel : walls) {
                        PointF wallTmp1 = new PointF(wallModel.startCorner.x,
                                wallModel.startCorner.y);
                        PointF wallTmp2 = new PointF(wallModel.endCorner.x,
                                wallModel.endCorner.y);
                        crossPoint = GeometryUtils.segmentIntersection(wallTmp1,
                                wallTmp2, anotherPoint, stretchPoint2_);
                        if (!crossPoint.equals(0f, 0f)) {
                            crossWall = wallModel;
                            break;
                        }
                    }
                }

                openningModel.scaleReferWall = crossWall;

                HashMap flagMap = isInRoomWithPoint(rooms, targetP[5]);
                HashMap flagMap1 = isInRoomWithPoint(rooms, targetP[4]);
                Vector2D move_vector;

                if ("0".equals(flagMap.get("type"))
                        || "0".equals(flagMap1.get("type"))) {
                    move_vector = new Vector2D(targetP[5].x - targetP[0].x,
                            targetP[5].y - targetP[0].y);
                } else {
                    move_vector = new Vector2D(targetP[3].x - targetP[0].x,
                            targetP[3].y - targetP[0].y);
                }

                openningModel.points.clear();
                for (int i = 0; i < 6; i++) {
                    targetP[i] = new PointF(targetP[i].x + move_vector.x,
                            targetP[i].y + move_vector.y);
                }

                // 创建一个测试点，判断上下点在哪一侧（内外侧），外侧是不对的
                Vector2D diff0f = (new Vector2D(
                        (targetP[4].x + targetP[5].x) / 2
                                - (targetP[2].x + targetP[3].x) / 2,
                        (targetP[4].y + targetP[5].y) / 2
                                - (targetP[2].y + targetP[3].y) / 2))
                        .normalize().scale(lineHeight + 2);
                PointF f0 = new PointF((targetP[2].x + targetP[3].x) / 2
                        + diff0f.getX(), (targetP[2].y + targetP[3].y) / 2
                        + diff0f.getY());
                if (!GeometryUtils.isPointInPolygon(rooms.get(0).points, f0)) {
                    openningModel.points.add(targetP[3]);
                    openningModel.points.add(targetP[2]);
                    openningModel.points.add(targetP[0]);
                    openningModel.points.add(targetP[1]);
                    openningModel.points.add(targetP[5]);
                    openningModel.points.add(targetP[4]);
                } else {
                    openningModel.points.add(targetP[5]);
                    openningModel.points.add(targetP[4]);
                    openningModel.points.add(targetP[0]);
                    openningModel.points.add(targetP[1]);
                    openningModel.points.add(targetP[3]);
                    openningModel.points.add(targetP[2]);
                }

                move_vector = move_vector.scaled(2);

                PointF pointmodelDic1 = new PointF(
                        (openningModel.asymptotePoint1.x + move_vector.x),
                        (openningModel.asymptotePoint1.y + move_vector.y));
                openningModel.asymptotePoint1 = pointmodelDic1;

                PointF pointmodelDic2 = new PointF((openningModel.asymptotePoint2.x + move_vector.x), (openningModel.asymptotePoint2.y + move_vector.y));
                openningModel.asymptotePoint2 = pointmodelDic2;

                openningModel.centerPoint = basepoint;
                openningModel.wallName = wall.name;

                map.put("flag", "1");
                map.put("wall", wall);
                map.put("openModel", openningModel);
            } else {
                openningModel.centerPoint = point;
                openningModel.points.add(new PointF(point.x - lineWidth / 2,
                        point.y - lineHeight / 2));
                openningModel.points.add(new PointF(point.x + lineWidth / 2,
                        point.y - lineHeight / 2));
                openningModel.points.add(new PointF(point.x - lineWidth / 2,
                        point.y));
                openningModel.points.add(new PointF(point.x + lineWidth / 2,
                        point.y));
                openningModel.points.add(new PointF(point.x - lineWidth / 2,
                        point.y + lineHeight / 2));
                openningModel.points.add(new PointF(point.x + lineWidth / 2,
                        point.y + lineHeight / 2));
                map.put("flag", "0");
                map.put("openModel", openningModel);
            }
        }
        return map;

    }

    /**
     * 获取弧形墙上的弧形窗的点
     *
     * @param wallModel 弧形墙面
     * @return 窗户的6个点
     */
    private ArrayList<PointF> getArcWindowPointsOnArcWall(WallModel wallModel) {
        ArrayList<PointF> list = new ArrayList<PointF>();
        PointF startPoint = wallModel.startCorner.convertToPoint();
        PointF endPoint = wallModel.endCorner.convertToPoint();
        float targetPoint_x = (startPoint.x + endPoint.x) / 2;
        float targetPoint_y = (startPoint.y + endPoint.y) / 2;
        Vector2D dic = (new Vector2D(wallModel.arcControlPoint.x - targetPoint_x, wallModel.arcControlPoint.y - targetPoint_y))
                .normalize().scale(15);
        PointF winPointEndx = new PointF(startPoint.x + dic.getX(), startPoint.y + dic.getY());
        PointF winPointEndy = new PointF(endPoint.x + dic.getX(), endPoint.y + dic.getY());
        PointF winPointStartx2 = new PointF((startPoint.x + winPointEndx.x) / 2, (startPoint.y + winPointEndx.y) / 2);
        PointF winPointStartx3 = new PointF((endPoint.x + winPointEndy.x) / 2, (endPoint.y + winPointEndy.y) / 2);
        list.add(endPoint);
        list.add(startPoint);
        list.add(winPointStartx2);
        list.add(winPointStartx3);
        list.add(winPointEndy);
        list.add(winPointEndx);
        return list;
    }

    /**
     * 根据画弧时的点，返回弧形墙，弧形的步骤二
     */
    public HashMap drawArcWallPre(PointF point,int scale){
        HashMap map = new HashMap();
        float defaultDistance = CommonUtils.doubleDimension(50,FWApplication.getInstance());
        float middleArcHight = CommonUtils.doubleDimension(20,FWApplication.getInstance());
        point.x -= 20;
        point.y -= 20;
        WallModel colseWall = getSelectedWallBydistance(point,30,walls,false);
        WallModel arcWall = new WallModel();
        //是否有选中的墙
        if (colseWall != null && colseWall.isArcwall != 1) {
            WallModel wall = arcWall;
            //墙的两个端点p1,p2
            PointF p1 = new PointF(colseWall.startCorner.x, colseWall.startCorner.y);
            PointF p2 = new PointF(colseWall.endCorner.x, colseWall.endCorner.y);
            //point到墙的垂足
            PointF vertical = GeometryUtils.getFootPoint(point, p1, p2);
            Logger.e("arcWall", "vertical = " + vertical.toString());
            if (vertical.equals(0, 0)) {//无垂足
                PointF point1 = new PointF(point.x - defaultDistance / 2, point.y);
                PointF point2 = new PointF(point.x + defaultDistance / 2, point.y);
                PointF point3 = new PointF(point.x, point.y - middleArcHight);
                wall = new WallModel();
                wall.startCorner = new CornerModel(point1.x, point1.y);
                wall.endCorner = new CornerModel(point2.x, point2.y);
                wall.arcControlPoint = point3;
                wall.isArcwall = 1;
                map.put("arcWall",wall);
                map.put("flag","0");
            } else {//有垂足
                float distanceWall = GeometryUtils.distance(p1, p2);//两点构成的墙长
                if (defaultDistance > distanceWall * 0.8) {
                    defaultDistance = (float) (distanceWall * 0.8);
                }
                PointF arcPoint1 = new PointF(0, 0);//画弧的第一个点
                PointF arcPoint2 = new PointF(0, 0);
                //标识两个点是否都由垂足决定，0:false;1:true
                int flag = 1;
                if (GeometryUtils.distance(p1, vertical) < defaultDistance / 2) {//p1到垂足距离小于arc墙的宽度的一半
                    Vector2D direction = new Vector2D(p2.x - p1.x, p2.y - p1.y);
                    direction = direction.normalize().scale(defaultDistance);
                    arcPoint2 = new PointF(p1.x + direction.x, p1.y + direction.y);
                    arcPoint1 = p1;
                    flag = 0;
                }
                if (GeometryUtils.distance(p2, vertical) < defaultDistance / 2) {
                    Vector2D direction = new Vector2D(p1.x - p2.x, p1.y - p2.y);
                    direction = direction.normalize().scale(defaultDistance);
                    arcPoint1 = new PointF(p2.x + direction.x, p2.y + direction.y);
                    arcPoint2 = p2;
                    flag = 0;
                }
                if (flag == 1) {
                    Vector2D direction1 = new Vector2D(p1.x - vertical.x, p1.y - vertical.y);
                    direction1 = direction1.normalize().scale(defaultDistance / 2);//arcWall点到垂直点的距离为arcwall墙的宽度的一半
                    arcPoint1 = new PointF(vertical.x + direction1.x, vertical.y + direction1.y);

                    Vector2D direction2 = new Vector2D(p2.x - vertical.x, p2.y - vertical.y);
                    direction2 = direction2.normalize().scale(defaultDistance / 2);
                    arcPoint2 = new PointF(vertical.x + direction2.x, vertical.y + direction2.y);
                }
                ArrayList<RoomModel> rooms = getRoomsWithWall(colseWall);
                PointF midPoint = new PointF((arcPoint1.x + arcPoint2.x) / 2, (arcPoint1.y + arcPoint2.y) / 2);
                float distanceP1 = GeometryUtils.distance(p1, midPoint);
                float distanceP2 = GeometryUtils.distance(p2, midPoint);

                Vector2D bezierDirection = new Vector2D(arcPoint2.x - arcPoint1.x, arcPoint2.y - arcPoint1.y);
                Vector2D reverseBezierDirection = new Vector2D(arcPoint1.x - arcPoint2.x, arcPoint1.y - arcPoint2.y);
                Vector2D asymptoteDirection;
                if (distanceP1 > distanceP2) {
                    asymptoteDirection = reverseBezierDirection.rotated(90).normalize();
                    asymptoteDirection = asymptoteDirection.scale(5);
                    wall.asymptotePoint1 = new PointF(arcPoint2.x + asymptoteDirection.x, arcPoint2.y + asymptoteDirection.y);
                    wall.asymptotePoint2 = new PointF(p2.x + asymptoteDirection.x, p2.y + asymptoteDirection.y);
                    if ("0".equals(isInRoomWithPoint(wall.asymptotePoint1, rooms).get("type"))) {
                        asymptoteDirection = asymptoteDirection.negated(asymptoteDirection);
                        wall.asymptotePoint1 = new PointF(arcPoint2.x + asymptoteDirection.x, arcPoint2.y + asymptoteDirection.y);
                        wall.asymptotePoint2 = new PointF(p2.x + asymptoteDirection.x, p2.y + asymptoteDirection.y);
                    }//切换方向

                    if (wall.asymptotePoint1.equals(wall.asymptotePoint2)) {
                        asymptoteDirection = bezierDirection.rotatedBack(90).normalize();
                        asymptoteDirection = asymptoteDirection.scale(5);
                        wall.asymptotePoint1 = new PointF(arcPoint1.x + asymptoteDirection.x, arcPoint1.y + asymptoteDirection.y);//初始化两个渐近线的点
                        wall.asymptotePoint2 = new PointF(p1.x + asymptoteDirection.x, p1.y + asymptoteDirection.y);
                        if ("0".equals(isInRoomWithPoint(wall.asymptotePoint1, rooms).get("type"))) {
                            asymptoteDirection = asymptoteDirection.negated(asymptoteDirection);
                            wall.asymptotePoint1 = new PointF(arcPoint1.x + asymptoteDirection.x, arcPoint1.y + asymptoteDirection.y);
                            wall.asymptotePoint2 = new PointF(p1.x + asymptoteDirection.x, p1.y + asymptoteDirection.y);
                        }//切换方向
                    }
                } else {
                    asymptoteDirection = bezierDirection.rotatedBack(90).normalize();
                    asymptoteDirection = asymptoteDirection.scale(5);
                    wall.asymptotePoint1 = new PointF(arcPoint1.x + asymptoteDirection.x, arcPoint1.y + asymptoteDirection.y);//初始化两个渐近线的点
                    wall.asymptotePoint2 = new PointF(p1.x + asymptoteDirection.x, p1.y + asymptoteDirection.y);
                    if ("0".equals(isInRoomWithPoint(wall.asymptotePoint1, rooms).get("type"))) {
                        asymptoteDirection = asymptoteDirection.negated(asymptoteDirection);
                        wall.asymptotePoint1 = new PointF(arcPoint1.x + asymptoteDirection.x, arcPoint1.y + asymptoteDirection.y);
                        wall.asymptotePoint2 = new PointF(p1.x + asymptoteDirection.x, p1.y + asymptoteDirection.y);
                    }//切换方向

                    if (wall.asymptotePoint1.equals(wall.asymptotePoint2)) {
                        asymptoteDirection = reverseBezierDirection.rotated(90).normalize();
                        asymptoteDirection = asymptoteDirection.scale(5);
                        wall.asymptotePoint1 = new PointF(arcPoint2.x + asymptoteDirection.x, arcPoint2.y + asymptoteDirection.y);
                        wall.asymptotePoint2 = new PointF(p2.x + asymptoteDirection.x, p2.y + asymptoteDirection.y);
                        if ("0".equals(isInRoomWithPoint(wall.asymptotePoint1, rooms).get("type"))) {
                            asymptoteDirection = asymptoteDirection.negated(asymptoteDirection);
                            wall.asymptotePoint1 = new PointF(arcPoint2.x + asymptoteDirection.x, arcPoint2.y + asymptoteDirection.y);
                            wall.asymptotePoint2 = new PointF(p2.x + asymptoteDirection.x, p2.y + asymptoteDirection.y);
                        }//切换方向
                    }
                }

                Vector2D mDirection = bezierDirection.rotated(90).normalize();
                PointF pa = new PointF(midPoint.x + mDirection.scaled(5).x, midPoint.y + mDirection.scaled(5).y);

                Vector2D ma = mDirection.scale(middleArcHight);
                PointF p3 = new PointF(midPoint.x + ma.x, midPoint.y + ma.y);
                if (!"0".equals(isInRoomWithPoint(pa, rooms).get("type"))) {
                    ma = ma.negated(ma);
                    p3 = new PointF(midPoint.x + ma.x, midPoint.y + ma.y);
                }
                wall.startCorner = new CornerModel(arcPoint1.x, arcPoint1.y);
                wall.endCorner = new CornerModel(arcPoint2.x, arcPoint2.y);
                wall.isArcwall = 1;
                wall.arcControlPoint = p3;
                map.put("arcWall",wall);
                map.put("flag","1");
                map.put("wall",colseWall);
                Logger.e("arcWall", map.toString());
            }
        } else {
            Logger.e("DrawMode", colseWall != null ? "colseWall name" + colseWall.name : "");
            PointF point1 = new PointF(point.x - defaultDistance / 2, point.y);
            PointF point2 = new PointF(point.x + defaultDistance / 2, point.y);
            PointF point3 = new PointF(point.x, point.y - middleArcHight);
            arcWall.startCorner = new CornerModel(point1.x, point1.y);
            arcWall.endCorner = new CornerModel(point2.x, point2.y);
            arcWall.arcControlPoint = point3;
            arcWall.isArcwall = 1;
            map.put("arcWall",arcWall);
            map.put("flag","0");
        }
        return map;
    }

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
            PointF foot = GeometryUtils.getFootPointOnSegment(point, wallStart, wallEnd);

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
                        Vector2D startOffset = v1n.rotatedBack(90.0f).normalized().scaled(cornerH / 2.0f);
                        openingModel.asymptotePoint1 = new PointF(p0.x + startOffset.x, p0.y + startOffset.y);
                        openingModel.asymptotePoint2 = new PointF(wallStart.x + startOffset.x, wallStart.y + startOffset.y);
                        if ("0".equals(isInRoomWithPoint(openingModel.asymptotePoint1, roomsWithWall).get("type"))) {
                            Vector2D reversed = startOffset.negated(startOffset);
                            openingModel.asymptotePoint1 = new PointF(p0.x + reversed.x, p0.y + reversed.y);
                            openingModel.asymptotePoint2 = new PointF(wallStart.x + reversed.x, reversed.y + wallStart.y);
                        }
                    }
                } else {
                    Vector2D offset = v1n.rotatedBack(90.0f).normalized().scaled(cornerH / 2.0f);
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

            } else if (windowWidth + windowOffsetFromLeft - GeometryUtils.distance(startCornerPoint, stopCornerPoint) > CommonUtils.doubleDimension((AppConfig.OPENING_OVERFLOW_LIMIT) * 0.05F, FWApplication.getInstance())) {
                reMap.put("flag", "0");
                return reMap;
            } else {

                if (windowWidth + windowOffsetFromLeft - GeometryUtils.distance(startCornerPoint, stopCornerPoint) > 0) {

                    windowWidth = GeometryUtils.distance(startCornerPoint, stopCornerPoint) - windowOffsetFromLeft;
                    openingModel.width = CommonUtils.halfDimension(windowWidth, FWApplication.getInstance()) / 0.05F;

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
                    if (!(GeometryUtils.isPointOnSegment(startCornerPoint, stopCornerPoint, point1) && GeometryUtils.isPointOnSegment(startCornerPoint, stopCornerPoint, point2))) {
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
                    if (!(GeometryUtils.isPointOnSegment(startCornerPoint, stopCornerPoint, point1) && GeometryUtils.isPointOnSegment(startCornerPoint, stopCornerPoint, point2))) {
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

                                boolean wcTz = GeometryUtils.isPointOnSegment(wd0, wd1, openingModel.points.get(0));
                                boolean wcYz = GeometryUtils.isPointOnSegment(wd0, wd1, openingModel.points.get(1));

                                wcTz = wcTz ? wcTz : GeometryUtils.isPointOnSegment(wd0, wd1, openingModel.points.get(4));
                                wcYz = wcYz ? wcYz : GeometryUtils.isPointOnSegment(wd0, wd1, openingModel.points.get(5));

                                if (wcTz || wcYz) {

                                    reMap.put("flag", "1");//拖放点在已有门窗上
                                }

                            } else {

                                //门槽和窗户
                                ArrayList<PointF> openpoint = openingModel2.points;


                                PointF wdPoint0 = openpoint.get(0);
                                PointF wdPoint1 = openpoint.get(1);
                                boolean wdTz = GeometryUtils.isPointOnSegment(pointCan1, pointCan2, wdPoint0);//外框
                                boolean wdYz = GeometryUtils.isPointOnSegment(pointCan1, pointCan2, wdPoint1);

                                wdTz = wdTz ? wdTz : GeometryUtils.isPointOnSegment(pointCan1, pointCan2, wdPoint0);//边在洞内
                                wdYz = wdYz ? wdYz : GeometryUtils.isPointOnSegment(pointCan1, pointCan2, wdPoint1);

                                wdTz = wdTz ? wdTz : GeometryUtils.isPointOnSegment(wdPoint0, wdPoint1, pointCan1);//洞在边内
                                wdYz = wdYz ? wdYz : GeometryUtils.isPointOnSegment(wdPoint0, wdPoint1, pointCan2);


                                PointF wdPoint3 = openpoint.get(4);
                                PointF wdPoint4 = openpoint.get(5);
                                boolean wdTz2 = GeometryUtils.isPointOnSegment(pointCan1, pointCan2, wdPoint3);//外框
                                boolean wdYz2 = GeometryUtils.isPointOnSegment(pointCan1, pointCan2, wdPoint4);

                                wdTz2 = wdTz2 ? wdTz2 : GeometryUtils.isPointOnSegment(pointCan1, pointCan2, wdPoint3);//边在洞内
                                wdYz2 = wdYz2 ? wdYz2 : GeometryUtils.isPointOnSegment(pointCan1, pointCan2, wdPoint4);

                                wdTz2 = wdTz2 ? wdTz2 : GeometryUtils.isPointOnSegment(wdPoint3, wdPoint4, pointCan1);//洞在边内
                                wdYz2 = wdYz2 ? wdYz2 : GeometryUtils.isPointOnSegment(wdPoint3, wdPoint4, pointCan2);


                                if (wdTz || wdYz || wdTz2 || wdYz2) {

                                    reMap.put("flag", "1");//拖放点在已有门窗上
                                }
                            }

                        }

                    }
                }


                openingModel.wallName = wallModel.name;
                openingModel.name = IdGenerator.generate();
                openingModel.openingName = "弧形窗";


                //转换弧形墙
                WallModel wallModel2 = new WallModel();

                wallModel2.name = IdGenerator.generate();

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
                if (!(GeometryUtils.isPointOnSegment(startPoint, stopPoint, wallPoint1) && GeometryUtils.isPointOnSegment(startPoint, stopPoint, wallPoint2))) {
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
                if (!(GeometryUtils.isPointOnSegment(startPoint, stopPoint, wallPoint1) && GeometryUtils.isPointOnSegment(startPoint, stopPoint, wallPoint2))) {
                    reMap.put("flag", "0");
                    return reMap;
                }
            }

            //需要对投放点所在墙体再判断，是否投放点在墙体的端点的顶点框内,如果在，不允许新增弧形墙
            CornerModel cornerModel1 = wallModel.startCorner;
            CornerModel cornerModel2 = wallModel.endCorner;
            if (GeometryUtils.isSamePoint(cornerModel1.convertToPoint(), wallPoint1) || GeometryUtils.isSamePoint(cornerModel1.convertToPoint(), wallPoint2)) {
                //判断此点是否和其他墙有重叠而非连接关系，有，不允许新增弧形墙
                if (checkArcWallInsrt(cornerModel1.name, wallModel)) {
                    reMap.put("flag", "4");
                    return reMap;
                }

            }

            if (GeometryUtils.isSamePoint(cornerModel2.convertToPoint(), wallPoint1) || GeometryUtils.isSamePoint(cornerModel2.convertToPoint(), wallPoint2)) {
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

                    if (GeometryUtils.segmentsIntersect(windowStart, windowStop, wallPoint1, wallPoint2)) {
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
            openModel.name = IdGenerator.generate();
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
                if (GeometryUtils.isPointOnSegment(wallModel3.startCorner.convertToPoint(), wallModel3.endCorner.convertToPoint(), pointMiddle)) {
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
            PointF pointA = GeometryUtils.getFootPoint(point2, point2a, point2b);
            PointF pointB = GeometryUtils.getFootPoint(point3, point2a, point2b);
            boolean tonger1 = GeometryUtils.isPointOnSegment(point2a, point2b, pointA);
            boolean tonger2 = GeometryUtils.isPointOnSegment(point2a, point2b, pointB);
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
            PointF point5 = GeometryUtils.getFootPointOnSegment(openModel.points.get(0), wallModel1.startCorner.convertToPoint(), wallModel1.endCorner.convertToPoint());
            PointF point6 = GeometryUtils.getFootPointOnSegment(openModel.points.get(4), wallModel1.startCorner.convertToPoint(), wallModel1.endCorner.convertToPoint());
            boolean isOnTheSameLine = GeometryUtils.isCollinear(wallModel1.startCorner.convertToPoint(), wallModel1.endCorner.convertToPoint(), openModel.points.get(0), openModel.points.get(4));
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

        PointF footPoint = GeometryUtils.getFootPointOnSegment(openingModel.points.get(2), referWall.startCorner.convertToPoint(), referWall.endCorner.convertToPoint());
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
                focusPoint = GeometryUtils.getFootPointOnSegment(canPoint, new PointF(wallLast.startCorner.x, wallLast.startCorner.y), new PointF(wallLast.endCorner.x, wallLast.endCorner.y));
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

    /**
     * 判断当前的是否能封闭拐角点
     */
    private  HashMap<String,Objects> canCloseCornerPoints(PointF currentPoint,PointF previousPoint){
        HashMap linesPoints = new HashMap<>();
        linesPoints.put("type",0);
        ArrayList<PointF> points1 = new ArrayList<>();
        ArrayList<PointF> points2 = new ArrayList<>();
        PointF P1 = new PointF(currentPoint.x,previousPoint.y);
        PointF P2 = new PointF(previousPoint.x,currentPoint.y);
        if(Math.abs(P1.x - P2.x) <= 1 || Math.abs(P1.y - P2.y) <= 1){
            if(isCornerPoints(P1) && isCornerPoints(P2)){
                if(isDrawCloseLine(P1,P2)){
                    linesPoints.put("type",1);
                    points1.add(P1);
                    points1.add(P2);
                    linesPoints.put("refPoints",points1);
                }
            }
        }else{
            if(!"1".equals(isInRoomWithPoint(P1,rooms).get("type"))) {
                HashMap<String, Objects> linesPointCurrentP1 = isDrawCloseNextLine(P1, currentPoint);//是否和当前点连墙线封闭墙线
                HashMap<String, Objects> linesPointPreviousP1 = isDrawCloseNextLine(P1, previousPoint);//是否和前一个点连墙线封闭墙线
                String typeP1 = linesPointCurrentP1.get("type").toString();
                String typeP11 = linesPointPreviousP1.get("type").toString();
                if (typeP1.equals("1") && typeP11.equals("1")) {
                    linesPoints.put("type", 1);
                    points1.add(currentPoint);
                    points1.add(P1);
                    points1.add(previousPoint);
                    linesPoints.put("refPoints", points1);
                }
            }
            if(!"1".equals(isInRoomWithPoint(P2,rooms).get("type"))){
                HashMap<String,Objects> linesPointCurrentP2 = isDrawCloseNextLine(P2,currentPoint);//是否和当前点连墙线封闭墙线
                HashMap<String,Objects> linesPointPreviousP2 = isDrawCloseNextLine(P2,previousPoint);//是否和前一个点连墙线封闭墙线
                String typeP2 = linesPointCurrentP2.get("type").toString();
                String typeP22 = linesPointPreviousP2.get("type").toString();
                if(typeP2.equals("1") && typeP22.equals("1")){
                    linesPoints.put("type",1);
                    points2.add(currentPoint);
                    points2.add(P2);
                    points2.add(previousPoint);
                    linesPoints.put("refPoints1",points2);
                }
            }
        }
        return linesPoints;
    }

    /**
     * 判断是否封闭P1，P2点间的连线
     */
    private boolean isDrawCloseLine(PointF P1,PointF P2){
        boolean isdraw = false;
        ArrayList<PointF> contactWalls = new ArrayList<>();
        for(int i=0; i<walls.size();i++){
            WallModel walltemp = walls.get(i);
            PointF point = GeometryUtils.segmentIntersection(P1,P2,new PointF(walltemp.startCorner.x,walltemp.startCorner.y)
                    ,new PointF(walltemp.endCorner.x,walltemp.endCorner.y));
            if(point.equals(new PointF(-1f,-1f))){
                return false;
            }else if(GeometryUtils.isSamePoint(point,new PointF(0, 0))){
            }else {
                contactWalls.add(point);
            }
        }
       if(contactWalls.size() >= 2){
            int P1num = 0;
            int P2num = 0;
            for(int j=0; j<contactWalls.size();j++){
                PointF contactWallpoint = contactWalls.get(j);
                if(contactWallpoint.equals(P1)){
                    P1num++;
                }
                if(contactWallpoint.equals(P2)){
                    P2num++;
                }
            }
            if(P1num == 0 && P2num == 0){

            }else if(P1num>0 && P2num >=0 ){
                if(P1num+P2num == contactWalls.size()){
                    isdraw = true;
                }
            }else if(P1num>0){
                if(contactWalls.size()-P1num == 1){
                    isdraw = true;
                }
            }else if(P2num>0){
                if(contactWalls.size()-P2num == 1){
                    isdraw = true;
                }
            }
        }
        return isdraw;
    }
    /**
     * 判断是否封闭P1，P2点间的连线(略微拐弯矫正后的点是否和附近的墙线相交)
     */
    private HashMap isDrawCloseNextLine(PointF P1,PointF P2){
        HashMap linesPoints = new HashMap<>();
        linesPoints.put("type","0");
        final float magnetismLine = 40f;//吸附在建筑点40px范围区域
        ArrayList<PointF> contactWalls = new ArrayList<>();
        for(int i=0; i<walls.size();i++){
            WallModel walltemp = walls.get(i);
            PointF point = GeometryUtils.segmentIntersection(P1,P2,new PointF(walltemp.startCorner.x,walltemp.startCorner.y)
                    ,new PointF(walltemp.endCorner.x,walltemp.endCorner.y));
            if(point.equals(new PointF(-1f,-1f))){
                return linesPoints;
            }else if(GeometryUtils.isSamePoint(point,new PointF(0, 0))){
            }else {
                contactWalls.add(point);
            }
        }
        float distance = GeometryUtils.distance(P1,P2);
        if(distance<magnetismLine){
            for(int i=openings.size()-1; i>=0; i--){
                OpeningModel topOpening = openings.get(i);
                if(topOpening.openingType == 1003
                        && topOpening.openingType == 1005){
                    if(isContactWithDoor(topOpening,P1,P2)){
                        return linesPoints;
                    }
                }
            }
        }
        if(contactWalls.size() >= 1){
            int P1num = 0;
            int P2num = 0;
            for(int j=0; j<contactWalls.size();j++){
                PointF contactWallpoint = contactWalls.get(j);
                boolean isP1 = false;
                boolean isP2 = false;
                if(Math.abs(contactWallpoint.x - P1.x)<1 && Math.abs(contactWallpoint.y - P1.y)<1){
                    isP1 = true;
                }
                if(Math.abs(contactWallpoint.x - P2.x)<1 && Math.abs(contactWallpoint.y - P2.y)<1){
                    isP2 = true;
                }
                if(isP1){
                    P1num++;
                }
                if(isP2){
                    P2num++;
                }
            }
            if(P1num == 0 && P2num == 0){
            }else if(P1num>0 && P2num >0){
            }else if(P1num>0){
                if(contactWalls.size()-P1num == 0){
                    linesPoints.put("type","1");
                    ArrayList<PointF> points = new ArrayList<>();
                    points.add(P1);
                    points.add(P2);
                    linesPoints.put("wallPoints",points);
                }
            }else if(P2num>0){
                if(contactWalls.size()-P2num == 0){
                    linesPoints.put("type","1");
                    ArrayList<PointF> points = new ArrayList<>();
                    points.add(P1);
                    points.add(P2);
                    linesPoints.put("wallPoints",points);
                }
            }
        }
        return linesPoints;
    }

    /**
     * 判断两点线段的是否和以放门相交
     */
    private boolean isContactWithDoor(OpeningModel doorModel,PointF P1,PointF P2){
        boolean isContact = false;
        ArrayList<PointF> doorPoints = doorModel.points;
        ArrayList<PointF> contactPoints = new ArrayList<>();
        PointF P34 = GeometryUtils.segmentIntersection(P1,P2
                ,doorPoints.get(3)
                ,doorPoints.get(2));


        PointF P24 = GeometryUtils.segmentIntersection(P1,P2
                ,doorPoints.get(4)
                ,doorPoints.get(2));


        PointF P45 = GeometryUtils.segmentIntersection(P1,P2
                ,doorPoints.get(4)
                ,doorPoints.get(5));


        PointF P53 = GeometryUtils.segmentIntersection(P1,P2
                ,doorPoints.get(3)
                ,doorPoints.get(5));

        contactPoints.add(P34);
        contactPoints.add(P24);
        contactPoints.add(P45);
        contactPoints.add(P53);

        for(PointF point : contactPoints){
            if(point.equals(new PointF(-1f,-1f))){isContact = true;break;}
            if(point.equals(0, 0)){continue;}
            if(point.equals(doorPoints.get(3))){continue;}
            if(point.equals(doorPoints.get(2))){continue;}
            if(point.equals(doorPoints.get(4))){continue;}
            if(point.equals(doorPoints.get(5))){continue;}
            isContact = true;
            break;
        }

        return isContact;
    }


    /**
     * 获取拐角点中是否存在当前点
     */
    private boolean isCornerPoints(PointF point){
        boolean isExist = false;
        for(int i=0; i<corners.size(); i++){
            CornerModel cornerTemp = corners.get(i);
            PointF pointTemp = new PointF(cornerTemp.x,cornerTemp.y);
            if(pointTemp.equals(point)){
                isExist = true;
                break;
            }
        }
        return isExist;
    }



    /**
     * 获得窗户带点
     */
    private  HashMap getStraightWindow(PointF silaMovePoint,int windowType){
        final double lengthOfWallThinFactor = 0.8;//窗户不超过当前墙长度的比例
        float windowWidth = CommonUtils.doubleDimension(50,FWApplication.getInstance());//窗户尺寸
        float windowThickness = CommonUtils.doubleDimension(7.5f,FWApplication.getInstance());//窗户厚度
        float distanceLine = 30;//窗户距离墙线的最小距离，低于置于墙上
        HashMap windowsModel = new HashMap<>();
        silaMovePoint.x -= 20f;
        silaMovePoint.y -= 20f;
        OpeningModel openModel = new OpeningModel(windowType);
        WallModel wall = getSelectedWallBydistance(silaMovePoint, distanceLine, walls,false);
        ArrayList<RoomModel> wallRooms = new ArrayList<>();
        if(wall != null){
            wallRooms = getRoomsWithWall(wall);
        }else{
            if(wall == null || wallRooms.size() == 0){
                openModel.centerPoint = silaMovePoint;
                PointF P1 = new PointF(silaMovePoint.x - windowWidth/2f,silaMovePoint.y);
                openModel.points.add(P1);
                PointF P2 = new PointF(silaMovePoint.x + windowWidth/2f,silaMovePoint.y);
                openModel.points.add(P2);
                PointF P3 = new PointF(silaMovePoint.x + windowWidth/2f,silaMovePoint.y - windowThickness/2f);
                openModel.points.add(P3);
                PointF P4 = new PointF(silaMovePoint.x - windowWidth/2f,silaMovePoint.y - windowThickness/2f);
                openModel.points.add(P4);
                PointF P5 = new PointF(silaMovePoint.x + windowWidth/2f,silaMovePoint.y + windowThickness/2f);
                openModel.points.add(P5);
                PointF P6 = new PointF(silaMovePoint.x - windowWidth/2f,silaMovePoint.y + windowThickness/2f);
                openModel.points.add(P6);
                windowsModel.put("flag","0");
                windowsModel.put("openModel",openModel);
                return windowsModel;
            }
        }
        PointF[] points = new PointF[6];
        PointF startCorner = new PointF(wall.startCorner.x,wall.startCorner.y);
        PointF endCorner = new PointF(wall.endCorner.x,wall.endCorner.y);
        PointF silaPoint = GeometryUtils.getFootPointOnSegment(silaMovePoint,startCorner,endCorner);

        if(!silaPoint.equals(0,0)){
            float lengthOfWall = GeometryUtils.distance(startCorner,endCorner);
            windowWidth = windowWidth > lengthOfWallThinFactor*lengthOfWall?(float)(lengthOfWallThinFactor*lengthOfWall):windowWidth;
            float distanceStartCorner = GeometryUtils.distance(startCorner,silaPoint);
            float distanceEndCorner = GeometryUtils.distance(endCorner,silaPoint);
            PointF C1 = new PointF(0,0);
            PointF C2 = new PointF(0,0);
            boolean isAdjustWindow = true;
            if(distanceStartCorner < windowWidth/2f){//小于一半调整
                //调整窗户
                Vector2D wallVector = new Vector2D(endCorner.x - startCorner.x,endCorner.y - startCorner.y);
                Vector2D wallVectorMN = wallVector.normalized().scaled(windowWidth);
                C1 = startCorner;
                C2 = new PointF(startCorner.x + wallVectorMN.x,startCorner.y + wallVectorMN.y);
                isAdjustWindow = false;
            }
            if(distanceEndCorner < windowWidth/2f){//小于一半调整
                //调整窗户
                Vector2D wallVector = new Vector2D(startCorner.x - endCorner.x,startCorner.y - endCorner.y);
                Vector2D wallVectorMN = wallVector.normalized().scaled(windowWidth);
                C2 = endCorner;
                C1 = new PointF(endCorner.x + wallVectorMN.x,endCorner.y + wallVectorMN.y);
                isAdjustWindow = false;
            }
            if(isAdjustWindow){
                Vector2D vectorPC1 = new Vector2D(startCorner.x - silaPoint.x,startCorner.y - silaPoint.y);
                Vector2D vectorPC1MN = vectorPC1.normalized().scaled(windowWidth/2f);
                C1 = new PointF(silaPoint.x + vectorPC1MN.x,silaPoint.y + vectorPC1MN.y);
                Vector2D vectorPC2 = new Vector2D(endCorner.x - silaPoint.x,endCorner.y - silaPoint.y);
                Vector2D vectorPC2MN = vectorPC2.normalized().scaled(windowWidth/2f);
                C2 = new PointF(silaPoint.x + vectorPC2MN.x,silaPoint.y + vectorPC2MN.y);
            }
            points[0] = C1;
            points[1] = C2;

            Vector2D vectorC1C2 = new Vector2D(C2.x - C1.x,C2.y - C1.y);
            Vector2D vectorC2C1 = new Vector2D(C1.x - C2.x,C1.y - C2.y);
            Vector2D vectorC2C1RMN = vectorC2C1.rotated(90).normalized().scaled(windowThickness/2f);
            PointF P3 = new PointF(C2.x + vectorC2C1RMN.x,C2.y + vectorC2C1RMN.y);
            points[4] = P3;
            Vector2D vectorC2C1RMN1 = vectorC2C1.rotated(-90).normalized().scaled(windowThickness/2f);
            PointF P4 = new PointF(C2.x + vectorC2C1RMN1.x,C2.y + vectorC2C1RMN1.y);
            points[2] = P4;
            Vector2D vectorC2C1RMN2 = vectorC1C2.rotated(90).normalized().scaled(windowThickness/2f);
            PointF P1 = new PointF(C1.x + vectorC2C1RMN2.x,C1.y + vectorC2C1RMN2.y);
            points[3] = P1;
            Vector2D vectorC2C1RMN3 = vectorC1C2.rotated(-90).normalized().scaled(windowThickness/2f);
            PointF P2 = new PointF(C1.x + vectorC2C1RMN3.x,C1.y + vectorC2C1RMN3.y);
            points[5] = P2;

            float centerPX = (points[0].x + points[1].x)/2;
            float centerPY = (points[0].y + points[1].y)/2;
            PointF centerPoint = new PointF(centerPX,centerPY);
            float distanceCenterPointSC1 = GeometryUtils.distance(startCorner,centerPoint);
            float distanceCenterPointEC2 = GeometryUtils.distance(endCorner,centerPoint);
            if(distanceCenterPointSC1>distanceCenterPointEC2){//点击点在窗户那边就生成窗户的那边
                Vector2D vectorC2C1RMN4 = vectorC2C1.rotated(90).normalized().scaled(windowThickness/2f);
                PointF A1 = new PointF(C2.x + vectorC2C1RMN4.x,C2.y + vectorC2C1RMN4.y);
                openModel.asymptotePoint1 = A1;
                PointF A2 = new PointF(endCorner.x + vectorC2C1RMN4.x,endCorner.y + vectorC2C1RMN4.y);
                openModel.asymptotePoint2 = A2;
                HashMap value = isInRoomWithPoint(openModel.asymptotePoint1,wallRooms);
                if("0".equals(value.get("type"))){
                    Vector2D vector2D = vectorC2C1RMN4.negated(vectorC2C1RMN4);
                    PointF A11 = new PointF(C2.x + vector2D.x,C2.y + vector2D.y);
                    openModel.asymptotePoint1 = A11;
                    PointF A22 = new PointF(endCorner.x + vector2D.x,endCorner.y + vector2D.y);
                    openModel.asymptotePoint2 = A22;
                }
                if(openModel.asymptotePoint1.equals(openModel.asymptotePoint2)){
                    Vector2D vectorC2C11RMN4 = vectorC1C2.rotatedBack(90).normalized().scaled(windowThickness/2f);
                    PointF A11 = new PointF(C1.x + vectorC2C11RMN4.x,C1.y + vectorC2C11RMN4.y);
                    openModel.asymptotePoint1 = A11;
                    PointF A22 = new PointF(startCorner.x + vectorC2C11RMN4.x,startCorner.y + vectorC2C11RMN4.y);
                    openModel.asymptotePoint2 = A22;
                    HashMap value1 = isInRoomWithPoint(openModel.asymptotePoint1,wallRooms);
                    if("0".equals(value1.get("type"))){
                        Vector2D vector2D2 = vectorC2C11RMN4.negated(vectorC2C11RMN4);
                        PointF A111 = new PointF(C1.x + vector2D2.x,C1.y + vector2D2.y);
                        openModel.asymptotePoint1 = A111;
                        PointF A222 = new PointF(startCorner.x + vector2D2.x,startCorner.y + vector2D2.y);
                        openModel.asymptotePoint2 = A222;
                    }
                }
            }else{//点击点在窗户那边就生成窗户的那边
                Vector2D vectorC2C11RMN4 = vectorC1C2.rotatedBack(90).normalized().scaled(windowThickness/2f);
                PointF A11 = new PointF(C1.x + vectorC2C11RMN4.x,C1.y + vectorC2C11RMN4.y);
                openModel.asymptotePoint1 = A11;
                PointF A22 = new PointF(startCorner.x + vectorC2C11RMN4.x,startCorner.y + vectorC2C11RMN4.y);
                openModel.asymptotePoint2 = A22;
                HashMap value1 = isInRoomWithPoint(openModel.asymptotePoint1,wallRooms);
                if("0".equals(value1.get("type"))){
                    Vector2D vector2D2 = vectorC2C11RMN4.negated(vectorC2C11RMN4);
                    PointF A111 = new PointF(C1.x + vector2D2.x,C1.y + vector2D2.y);
                    openModel.asymptotePoint1 = A111;
                    PointF A222 = new PointF(startCorner.x + vector2D2.x,startCorner.y + vector2D2.y);
                    openModel.asymptotePoint2 = A222;
                }
                if(openModel.asymptotePoint1.equals(openModel.asymptotePoint2)){
                    Vector2D vectorC2C1RMN4 = vectorC2C1.rotated(90).normalized().scaled(windowThickness/2f);
                    PointF A1 = new PointF(C2.x + vectorC2C1RMN4.x,C2.y + vectorC2C1RMN4.y);
                    openModel.asymptotePoint1 = A1;
                    PointF A2 = new PointF(endCorner.x + vectorC2C1RMN4.x,endCorner.y + vectorC2C1RMN4.y);
                    openModel.asymptotePoint2 = A2;
                    HashMap value = isInRoomWithPoint(openModel.asymptotePoint1,wallRooms);
                    if("0".equals(value.get("type"))){
                        Vector2D vector2D = vectorC2C1RMN4.negated(vectorC2C1RMN4);
                        PointF A111 = new PointF(C2.x + vector2D.x,C2.y + vector2D.y);
                        openModel.asymptotePoint1 = A111;
                        PointF A222 = new PointF(endCorner.x + vector2D.x,endCorner.y + vector2D.y);
                        openModel.asymptotePoint2 = A222;
                    }
                }
            }
            //查找与延长后的渐近线相交的墙，作为缩放参考墙
            PointF A1A2Point1 = new PointF(openModel.asymptotePoint1.x,openModel.asymptotePoint1.y);
            PointF A1A2Point2 = new PointF(openModel.asymptotePoint2.x,openModel.asymptotePoint2.y);
            Vector2D A1A2Vector = new Vector2D(A1A2Point2.x - A1A2Point1.x,A1A2Point2.y - A1A2Point1.y);
            A1A2Vector = A1A2Vector.scaled(1.2f);
            PointF A1A22 = new PointF(A1A2Vector.x + A1A2Point1.x,A1A2Vector.y + A1A2Point1.y);
            PointF scaleWallIntersectionPoint = new PointF(0,0);
            WallModel wall1 = new WallModel();
            for (WallModel wallModel : walls) {
                scaleWallIntersectionPoint = GeometryUtils.segmentIntersection(
                        new PointF(wallModel.startCorner.x,wallModel.startCorner.y),
                        new PointF(wallModel.endCorner.x,wallModel.endCorner.y),
                        A1A2Point1, A1A22);
                if (!scaleWallIntersectionPoint.equals(0, 0)) {
                    wall1 = wallModel;
                    break;
                }
            }
            WallModel referWall;
            if(scaleWallIntersectionPoint.equals(0,0)){
                PointF C1A1A2;
                PointF A1A2;
                if(GeometryUtils.distance(C1,A1A2Point1)>GeometryUtils.distance(C2,A1A2Point1)){
                    Vector2D vectorC12 = new Vector2D(A1A2Point1.x - C2.x,A1A2Point1.y - C2.y);
                    vectorC12 = vectorC12.negated(vectorC12);
                    C1A1A2 = new PointF(C2.x + vectorC12.x,C2.y + vectorC12.y);
                    vectorC12 = vectorC12.scaled(2f);
                    A1A2 = new PointF(A1A2Point2.x + vectorC12.x,A1A2Point2.y + vectorC12.y);
                }else{
                    Vector2D vectorC21 = new Vector2D(A1A2Point1.x - C1.x,A1A2Point1.y - C1.y);
                    vectorC21 = vectorC21.negated(vectorC21);
                    C1A1A2 = new PointF(C1.x + vectorC21.x,C1.y + vectorC21.y);
                    vectorC21 = vectorC21.scaled(2f);
                    A1A2 = new PointF(A1A2Point2.x + vectorC21.x,A1A2Point2.y + vectorC21.y);
                }
                Vector2D vectorC1C21 = new Vector2D(A1A2.x - C1A1A2.x,A1A2.y - C1A1A2.y);
                vectorC1C21 =  vectorC1C21.scaled(1.2f);
                PointF C = new PointF(vectorC1C21.x + C1A1A2.x,vectorC1C21.y + C1A1A2.y);
                WallModel wall2 = wall1;
                for (WallModel wallModel : walls) {
                    PointF tempPoint = GeometryUtils.segmentIntersection(
                            new PointF(wallModel.startCorner.x,wallModel.startCorner.y),
                            new PointF(wallModel.endCorner.x,wallModel.endCorner.y),
                            C1A1A2, C);
                    if (!tempPoint.equals(0, 0)) {
                        wall2 = wallModel;
                        break;
                    }
                }
                referWall = wall2;
            }else{
                referWall = wall1;
            }
            openModel.scaleReferWall = referWall;
            openModel.points.clear();
            for(int i=0 ;i<points.length ;i++){
                openModel.points.add(points[i]);
            }
            openModel.centerPoint = centerPoint;
            windowsModel.put("flag","1");
            windowsModel.put("wall",wall);
            windowsModel.put("openModel",openModel);
        }else{
            openModel.centerPoint = silaMovePoint;
            PointF P1 = new PointF(silaMovePoint.x - windowWidth/2f,silaMovePoint.y);
            openModel.points.add(P1);
            PointF P2 = new PointF(silaMovePoint.x + windowWidth/2f,silaMovePoint.y);
            openModel.points.add(P2);
            PointF P3 = new PointF(silaMovePoint.x + windowWidth/2f,silaMovePoint.y - windowThickness/2f);
            openModel.points.add(P3);
            PointF P4 = new PointF(silaMovePoint.x - windowWidth/2f,silaMovePoint.y - windowThickness/2f);
            openModel.points.add(P4);
            PointF P5 = new PointF(silaMovePoint.x + windowWidth/2f,silaMovePoint.y + windowThickness/2f);
            openModel.points.add(P5);
            PointF P6 = new PointF(silaMovePoint.x - windowWidth/2f,silaMovePoint.y + windowThickness/2f);
            openModel.points.add(P6);
            windowsModel.put("flag","0");
            windowsModel.put("openModel",openModel);
        }
        return windowsModel;
    }

    private HashMap drawStraightWindow(WallModel wall, OpeningModel openModel) {
        HashMap result = new HashMap();
        float doubleStraightWidth = openModel.width * 0.05f;
        float doubleStraightLeftStep = openModel.step * 0.05f;
        float doubleStraightHeight = openModel.height;
        float doubleStraightOffGroundHeight = openModel.offGroundHeight;

        float doubleStraightWidth2px = CommonUtils.doubleDimension(doubleStraightWidth, FWApplication.getInstance());
        float doubleStraightLeftStep2px = CommonUtils.doubleDimension(doubleStraightLeftStep, FWApplication.getInstance());
        float thickness2px = CommonUtils.doubleDimension(8, FWApplication.getInstance());

        PointF[] points = new PointF[6];
        PointF tempWallPoint1 = new PointF(wall.startCorner.x, wall.startCorner.y);
        PointF tempWallPoint2 = new PointF(wall.endCorner.x, wall.endCorner.y);

        if(doubleStraightWidth2px < 10) {
            result.put("flag", "0");
        } else if ((doubleStraightHeight + doubleStraightOffGroundHeight)>wall.height) {
            result.put("flag", "0");
        } else if((doubleStraightWidth2px + doubleStraightLeftStep2px) > GeometryUtils.distance(tempWallPoint1, tempWallPoint2)){
            result.put("flag", "0");
        } else {
            if (GeometryUtils.distance(openModel.asymptotePoint2, tempWallPoint1) < GeometryUtils.distance(openModel.asymptotePoint2, tempWallPoint2)) {
                Vector2D vector2D1 = new Vector2D(tempWallPoint2.x - tempWallPoint1.x, tempWallPoint2.y - tempWallPoint1.y);
                Vector2D tempVector = vector2D1.unitOf(vector2D1);
                tempVector = tempVector.scaled(doubleStraightLeftStep2px);
                PointF door_point2 = new PointF(tempVector.x + tempWallPoint1.x, tempVector.y + tempWallPoint1.y);

                tempVector = vector2D1.unitOf(vector2D1);
                tempVector = tempVector.scaled(doubleStraightLeftStep2px + doubleStraightWidth2px);
                PointF door_point3 = new PointF(tempVector.x + tempWallPoint1.x, tempVector.y + tempWallPoint1.y);

                if (GeometryUtils.isPointOnSegment(tempWallPoint1,tempWallPoint2,door_point2) && GeometryUtils.isPointOnSegment(tempWallPoint1,tempWallPoint2,door_point3)) {
                    Vector2D v1 = new Vector2D(door_point3.x - door_point2.x, door_point3.y - door_point2.y).rotated(90).normalized().scaled(thickness2px / 2);
                    PointF door_point4 = new PointF(v1.x + door_point2.x, v1.y + door_point2.y);
                    v1 = v1.negated(v1);
                    PointF door_point5 = new PointF(v1.x + door_point2.x, v1.y + door_point2.y);

                    v1 = new Vector2D(door_point2.x - door_point3.x, door_point2.y - door_point3.y).rotated(90).normalized().scaled(thickness2px / 2);
                    PointF door_point6 = new PointF(v1.x + door_point3.x, v1.y + door_point3.y);
                    v1 = v1.negated(v1);
                    PointF door_point7 = new PointF(v1.x + door_point3.x, v1.y + door_point3.y);

                    points[0] = door_point2;
                    points[1] = door_point3;
                    points[2] = door_point6;
                    points[3] = door_point5;
                    points[4] = door_point7;
                    points[5] = door_point4;

                } else {
                    result.put("flag", "0");
                    return result;
                }

            } else {
                Vector2D vector2D1 = new Vector2D(tempWallPoint1.x - tempWallPoint2.x, tempWallPoint1.y - tempWallPoint2.y);
                Vector2D tempVector = vector2D1.unitOf(vector2D1);
                tempVector = tempVector.scaled(doubleStraightLeftStep2px);
                PointF door_point2 = new PointF(tempVector.x + tempWallPoint2.x, tempVector.y + tempWallPoint2.y);

                tempVector = vector2D1.unitOf(vector2D1);
                tempVector = tempVector.scaled(doubleStraightLeftStep2px + doubleStraightWidth2px);
                PointF door_point3 = new PointF(tempVector.x + tempWallPoint2.x, tempVector.y + tempWallPoint2.y);

                if (GeometryUtils.isPointOnSegment(tempWallPoint1,tempWallPoint2,door_point2) && GeometryUtils.isPointOnSegment(tempWallPoint1,tempWallPoint2,door_point3)) {
                    Vector2D v1 = new Vector2D(door_point3.x - door_point2.x, door_point3.y - door_point2.y).rotated(90).normalized().scaled(thickness2px / 2);
                    PointF door_point4 = new PointF(v1.x + door_point2.x, v1.y + door_point2.y);
                    v1 = v1.negated(v1);
                    PointF door_point5 = new PointF(v1.x + door_point2.x, v1.y + door_point2.y);

                    v1 = new Vector2D(door_point2.x - door_point3.x, door_point2.y - door_point3.y).rotated(90).normalized().scaled(thickness2px / 2);
                    PointF door_point6 = new PointF(v1.x + door_point3.x, v1.y + door_point3.y);
                    v1 = v1.negated(v1);
                    PointF door_point7 = new PointF(v1.x + door_point3.x, v1.y + door_point3.y);

                    points[0] = door_point2;
                    points[1] = door_point3;
                    points[2] = door_point6;
                    points[3] = door_point5;
                    points[4] = door_point7;
                    points[5] = door_point4;
                } else {
                    result.put("flag", "0");
                    return result;
                }
            }

            //扩展渐近线
            Vector2D vector2D1 = new Vector2D(openModel.asymptotePoint1.x - openModel.asymptotePoint2.x, openModel.asymptotePoint1.y - openModel.asymptotePoint2.y);
            float lineLength = GeometryUtils.distance(points[0], openModel.asymptotePoint2);
            Vector2D tempVector = vector2D1.normalized().scaled(lineLength);
            PointF tempPoint = new PointF(tempVector.x + openModel.asymptotePoint2.x, tempVector.y + openModel.asymptotePoint2.y);
            openModel.asymptotePoint1 = tempPoint;

            openModel.points.clear();
            for (int i = 0; i < 6; i++) {
                openModel.points.add(points[i]);
            }

            result.put("flag", "2");
            result.put("openModel", openModel);

            if (wall.startCorner.type == 3) {
                if (wall.endCorner.type == 3) {
                    result.put("flag", "1");
                }
            }

            
            PointF templetPoint1 = points[0];
            PointF templetPoint2 = points[1];

            ArrayList<OpeningModel> tempOpeningModelArray = getOpeningsWithWallName(wall.name);
            if (tempOpeningModelArray != null && tempOpeningModelArray.size() != 0) {
                for (int m = 0; m < tempOpeningModelArray.size(); m++) {
                    OpeningModel openingModel = tempOpeningModelArray.get(m);
                    if (openingModel.openingType == 1003||openingModel.openingType == 1005) {
                        if (GeometryUtils.isPointOnSegment(tempWallPoint1,tempWallPoint2,openingModel.points.get(0))) {
                            PointF tempPoint1 = openingModel.points.get(0);
                            PointF tempPoint2 = openingModel.points.get(1);

                            if (GeometryUtils.isPointOnSegment(templetPoint1,templetPoint2,tempPoint1) || GeometryUtils.isPointOnSegment(templetPoint1, templetPoint2, tempPoint2) || GeometryUtils.isPointOnSegment(tempPoint1, tempPoint2, templetPoint1) || GeometryUtils.isPointOnSegment(tempPoint1, tempPoint2, templetPoint2)) {
                                result.put("flag", "1");
                            }

                        } else {
                            PointF tempPoint1 = openingModel.points.get(5);
                            PointF tempPoint2 = openingModel.points.get(4);
                            if (GeometryUtils.isPointOnSegment(templetPoint1,templetPoint2,tempPoint1) || GeometryUtils.isPointOnSegment(templetPoint1, templetPoint2, tempPoint2) || GeometryUtils.isPointOnSegment(tempPoint1, tempPoint2, templetPoint1) || GeometryUtils.isPointOnSegment(tempPoint1, tempPoint2, templetPoint2)) {
                                result.put("flag", "1");
                            }
                        }
                    }

                    PointF tempPoint1 = openingModel.points.get(0);
                    PointF tempPoint2 = openingModel.points.get(1);


                    if (GeometryUtils.isPointOnSegment(tempPoint1, tempPoint2, templetPoint1) || GeometryUtils.isPointOnSegment(tempPoint1, tempPoint2, templetPoint2)) {
                        result.put("flag", "1");
                    }
                }
            }

            openModel.wallName = wall.name;
            openModel.name = IdGenerator.generate();
            openModel.startCorner.x = points[0].x;
            openModel.startCorner.y = points[0].y;

            openModel.endCorner.x = points[1].x;
            openModel.endCorner.y = points[1].y;

            openModel.x = (openModel.startCorner.x + openModel.endCorner.x) / 2;
            openModel.y = (openModel.startCorner.y + openModel.endCorner.y) / 2;


            if (openingIsConflictWithBox(openModel)) {
                result.put("flag", "1");
            }

            openModel.openingName = "直窗";
        }
        return result;

    }

    
    public HashMap getFlutterWindow(PointF basePoint1,int openingType) {
        float flutterWindowWidth = CommonUtils.doubleDimension(50.0f, mContext);
        float flutterWindowHeight = CommonUtils.doubleDimension(22.5f, mContext);
        float flutterWindowThick = CommonUtils.doubleDimension(7.5f, mContext);
        float flutterWindowInnerHeight = CommonUtils.doubleDimension(5.0f, mContext);
        HashMap result = new HashMap();

        basePoint1.x -= 20;
        basePoint1.y -= 20;
        PointF actionPoint = basePoint1;
        OpeningModel flutterWindow = new OpeningModel(openingType);
        WallModel selectedWall = getSelectedWallBydistance(actionPoint, 30, walls, false);

        ArrayList<RoomModel> rooms = new ArrayList<>();
        if (selectedWall != null) {
            if (selectedWall.isArcwall != 1) {
                rooms = getRoomsWithWall(selectedWall);
            }
        }

        if (selectedWall == null || rooms==null ||rooms.size()<=0) {
            flutterWindow.points.clear();
            flutterWindow.centerPoint = actionPoint;

            PointF point1 = new PointF(actionPoint.x - flutterWindowWidth / 2,actionPoint.y);
            flutterWindow.points.add(point1);

            point1 = new PointF(actionPoint.x + flutterWindowWidth / 2,actionPoint.y);
            flutterWindow.points.add(point1);

            point1 = new PointF(actionPoint.x + flutterWindowThick-flutterWindowWidth / 2,actionPoint.y);
            flutterWindow.points.add(point1);

            point1 = new PointF(actionPoint.x - flutterWindowThick+flutterWindowWidth / 2,actionPoint.y);
            flutterWindow.points.add(point1);

            point1 = new PointF(actionPoint.x - flutterWindowWidth / 2,actionPoint.y-flutterWindowHeight);
            flutterWindow.points.add(point1);

            point1 = new PointF(actionPoint.x + flutterWindowWidth / 2,actionPoint.y-flutterWindowHeight);
            flutterWindow.points.add(point1);

            point1 = new PointF(actionPoint.x + flutterWindowThick-flutterWindowWidth / 2,actionPoint.y-(flutterWindowHeight-flutterWindowInnerHeight));
            flutterWindow.points.add(point1);

            point1 = new PointF(actionPoint.x - flutterWindowThick+flutterWindowWidth / 2,actionPoint.y-(flutterWindowHeight-flutterWindowInnerHeight));
            flutterWindow.points.add(point1);

            result.put("flag", "0");
            result.put("openModel", flutterWindow);
        } else {
            PointF[] points = new PointF[8];

            PointF wallPoint1 = new PointF(selectedWall.startCorner.x,selectedWall.startCorner.y);
            PointF wallPoint2 = new PointF(selectedWall.endCorner.x,selectedWall.endCorner.y);

            Logger.debug("tempWall","startWallPoint = "+wallPoint1.toString()+"endWallPoint = "+wallPoint2.toString());

            PointF resultPoint = GeometryUtils.getFootPointOnSegment(actionPoint, wallPoint1, wallPoint2);
            if (resultPoint.equals(0,0)) {
                flutterWindow.points.clear();
                flutterWindow.centerPoint = actionPoint;

                PointF point1 = new PointF(actionPoint.x - flutterWindowWidth / 2,actionPoint.y);
                flutterWindow.points.add(point1);

                point1 = new PointF(actionPoint.x + flutterWindowWidth / 2,actionPoint.y);
                flutterWindow.points.add(point1);

                point1 = new PointF(actionPoint.x + flutterWindowThick-flutterWindowWidth / 2,actionPoint.y);
                flutterWindow.points.add(point1);

                point1 = new PointF(actionPoint.x - flutterWindowThick+flutterWindowWidth / 2,actionPoint.y);
                flutterWindow.points.add(point1);

                point1 = new PointF(actionPoint.x - flutterWindowWidth / 2,actionPoint.y-flutterWindowHeight);
                flutterWindow.points.add(point1);

                point1 = new PointF(actionPoint.x + flutterWindowWidth / 2,actionPoint.y-flutterWindowHeight);
                flutterWindow.points.add(point1);

                point1 = new PointF(actionPoint.x + flutterWindowThick-flutterWindowWidth / 2,actionPoint.y-(flutterWindowHeight-flutterWindowInnerHeight));
                flutterWindow.points.add(point1);

                point1 = new PointF(actionPoint.x - flutterWindowThick+flutterWindowWidth / 2,actionPoint.y-(flutterWindowHeight-flutterWindowInnerHeight));
                flutterWindow.points.add(point1);

                result.put("flag", "0");
                result.put("openModel", flutterWindow);
            } else {
                float wallLength = GeometryUtils.distance(wallPoint1,wallPoint2);

                if (flutterWindowWidth > wallLength * 0.8) {
                    flutterWindowWidth = (float) (wallLength * 0.8);
                }

                PointF point0 = new PointF(0, 0);
                PointF point1 = new PointF(0, 0);
                boolean outOfScope = true;

                if (GeometryUtils.distance(wallPoint1,resultPoint) < flutterWindowWidth / 2) {
                    Vector2D vector2D1 = new Vector2D(wallPoint2.x- wallPoint1.x, wallPoint2.y-wallPoint1.y);
                    Vector2D vector2D2 = vector2D1.normalized();
                    Vector2D resultVector = vector2D2.scaled(flutterWindowWidth);

                    point1 = new PointF(wallPoint1.x + resultVector.x, wallPoint1.y + resultVector.y);
                    point0 = wallPoint1;
                    outOfScope = false;
                }

                if (GeometryUtils.distance(wallPoint2, resultPoint) < flutterWindowWidth / 2) {
                    Vector2D vector2D1 = new Vector2D(wallPoint1.x- wallPoint2.x,wallPoint1.y-wallPoint2.y);
                    Vector2D vector2D2 = vector2D1.normalized();
                    Vector2D resultVector = vector2D2.scaled(flutterWindowWidth);

                    point0 = new PointF(wallPoint2.x + resultVector.x, wallPoint2.y + resultVector.y);
                    point1 = wallPoint2;
                    outOfScope = false;
                }

                if (outOfScope) {
                    Vector2D vector2D1 = new Vector2D(wallPoint1.x-resultPoint.x,wallPoint1.y-resultPoint.y);
                    Vector2D vector2D2 = vector2D1.normalized();
                    Vector2D resultVector = vector2D2.scaled(flutterWindowWidth/2);

                    point0 = new PointF(resultPoint.x + resultVector.x, resultPoint.y + resultVector.y);

                    vector2D1 = new Vector2D(wallPoint2.x-resultPoint.x,wallPoint2.y-resultPoint.y);
                    vector2D2 = vector2D1.normalized();
                    resultVector = vector2D2.scaled(flutterWindowWidth/2);

                    point1 = new PointF(resultPoint.x + resultVector.x, resultPoint.y + resultVector.y);
                }


                points[0] = point0;
                points[1] = point1;

                PointF tempPoint = new PointF((point0.x + point1.x) / 2, (point0.y + point1.y) / 2);

                float distance1 = GeometryUtils.distance(tempPoint, wallPoint1);
                float distance2 = GeometryUtils.distance(tempPoint , wallPoint2);


                Vector2D vector2D1 = new Vector2D(point1.x - point0.x, point1.y- point0.y);
                Vector2D vector2D2 = vector2D1.negated(vector2D1);
                Vector2D normalVector = vector2D2.rotatedBack(90).normalized();

                PointF basePoint = new PointF(tempPoint.x + normalVector.x * flutterWindowHeight, tempPoint.y + normalVector.y * flutterWindowHeight);
                Logger.debug("basePoint", basePoint.toString());

                PointF wallPoint = basePoint;
                Logger.debug("basePoint", basePoint.toString());
                int m = 1;


                if (rooms.size() != 2) {

                    HashMap hashMap = isInRoomWithPoint(wallPoint, rooms);
                    Object resultFlag = hashMap.get("type");
                    if ("0".equals(resultFlag)) {
                        m = -1;
                    } else {
                        m = 1;
                    }

                    Vector2D vector2D5 = vector2D1.normalized();

                    PointF point2 = new PointF(point0.x + vector2D5.x * flutterWindowThick, point0.y + vector2D5.y * flutterWindowThick);
                    points[2] = point2;

                    Vector2D vector2D3 = vector2D2.normalized();

                    PointF point3 = new PointF(point1.x + vector2D3.x * flutterWindowThick, point1.y + vector2D3.y * flutterWindowThick);
                    points[3] = point3;

                    Vector2D vector2D4 = vector2D1.rotatedBack(m * 90);
                    vector2D4 = vector2D4.normalized();

                    PointF point4 = new PointF(point0.x + vector2D4.x * flutterWindowHeight, point0.y + vector2D4.y * flutterWindowHeight);
                    points[4] = point4;

                    vector2D4 = vector2D3.rotated(m * 90);
                    vector2D4 = vector2D4.normalized();

                    PointF point5 = new PointF(point1.x + vector2D4.x * flutterWindowHeight, point1.y + vector2D4.y * flutterWindowHeight);
                    points[5] = point5;

                    vector2D3.rotated(m * 90).normalized();

                    Vector2D innerVector = new Vector2D(point3.x - point2.x,  point3.y - point2.y);
                    Vector2D innerVectorReversed = innerVector.negated(innerVector);

                    Vector2D vector2D6 = innerVector.rotatedBack(m * 90);
                    vector2D6 = vector2D6.normalized();

                    PointF point6 = new PointF(point2.x + vector2D6.x * (flutterWindowHeight - flutterWindowInnerHeight), point2.y + vector2D6.y * (flutterWindowHeight - flutterWindowInnerHeight));
                    points[6] = point6;

                    vector2D6 = innerVectorReversed.rotated(m * 90);
                    vector2D6 = vector2D6.normalized();

                    PointF point7 = new PointF(point3.x + vector2D6.x * (flutterWindowHeight - flutterWindowInnerHeight), point3.y + vector2D6.y * (flutterWindowHeight - flutterWindowInnerHeight));
                    points[7] = point7;

                    if (distance1 > distance2) {
                        Vector2D offsetVector = vector2D3.rotated(m * 90);
                        offsetVector = offsetVector.normalized();

                        PointF asymptotePoint11 = new PointF(point1.x + -offsetVector.x * flutterWindowHeight / 5, point1.y + -offsetVector.y * flutterWindowHeight / 5);
                        flutterWindow.asymptotePoint1 = asymptotePoint11;

                        PointF asymptotePoint21 = new PointF(wallPoint2.x + -offsetVector.x * flutterWindowHeight / 5, wallPoint2.y + -offsetVector.y * flutterWindowHeight / 5);
                        flutterWindow.asymptotePoint2 = asymptotePoint21;

                        if (flutterWindow.asymptotePoint1.equals(flutterWindow.asymptotePoint2)) {
                            offsetVector = vector2D1.rotatedBack(m * 90);
                            offsetVector = offsetVector.normalized();

                            asymptotePoint11 = new PointF(point0.x + -offsetVector.x * flutterWindowHeight / 5, point0.y + -offsetVector.y * flutterWindowHeight / 5);
                            flutterWindow.asymptotePoint1 = asymptotePoint11;

                            asymptotePoint21 = new PointF(wallPoint1.x + -offsetVector.x * flutterWindowHeight / 5, wallPoint1.y + -offsetVector.y * flutterWindowHeight / 5);
                            flutterWindow.asymptotePoint2 = asymptotePoint21;
                        }

                    } else {
                        Vector2D offsetVector = vector2D3.rotated(m * 90);
                        offsetVector = offsetVector.normalized();

                        PointF asymptotePoint11 = new PointF(point0.x + -offsetVector.x * flutterWindowHeight / 5, point0.y + -offsetVector.y * flutterWindowHeight / 5);
                        flutterWindow.asymptotePoint1 = asymptotePoint11;

                        PointF asymptotePoint21 = new PointF(wallPoint1.x + -offsetVector.x * flutterWindowHeight / 5, wallPoint1.y + -offsetVector.y * flutterWindowHeight / 5);
                        flutterWindow.asymptotePoint2 = asymptotePoint21;

                        if (flutterWindow.asymptotePoint1.equals(flutterWindow.asymptotePoint2)) {
                            offsetVector = vector2D1.rotatedBack(m * 90);
                            offsetVector = offsetVector.normalized();

                            asymptotePoint11 = new PointF(point1.x + -offsetVector.x * flutterWindowHeight / 5, point1.y + -offsetVector.y * flutterWindowHeight / 5);
                            flutterWindow.asymptotePoint1 = asymptotePoint11;

                            asymptotePoint21 = new PointF(wallPoint2.x + -offsetVector.x * flutterWindowHeight / 5, wallPoint2.y + -offsetVector.y * flutterWindowHeight / 5);
                            flutterWindow.asymptotePoint2 = asymptotePoint21;
                        }
                    }

                    PointF asymptotePoint1 = new PointF(flutterWindow.asymptotePoint1.x, flutterWindow.asymptotePoint1.y);
                    PointF asymptotePoint2 = new PointF(flutterWindow.asymptotePoint2.x, flutterWindow.asymptotePoint2.y);

                    vector2D1 = new Vector2D(asymptotePoint2.x - asymptotePoint1.x, asymptotePoint2.y - asymptotePoint1.y);
                    vector2D1 = vector2D1.scaled(1.2f);

                    PointF jointPoint = new PointF(vector2D1.x + asymptotePoint1.x, vector2D1.y + asymptotePoint1.y);
                    PointF resultPoint2 = new PointF(0,0);
                    // the wall crossed by the extended asymptote becomes the scale reference; an empty wall if none is hit
                    WallModel referWall = new WallModel();

                    for (WallModel tempWall : walls) {
                        PointF startPoint = new PointF(tempWall.startCorner.x,tempWall.startCorner.y);
                        PointF endPoint = new PointF(tempWall.endCorner.x,tempWall.endCorner.y);
                        resultPoint2 = GeometryUtils.segmentIntersection(startPoint, endPoint, asymptotePoint1, jointPoint);
                        if (!resultPoint2.equals(0, 0)) {
                            referWall = tempWall;
                            break;
                        }
                    }


                    if (resultPoint2.equals(0, 0)) {
                        if (GeometryUtils.distance(points[0],asymptotePoint1) > GeometryUtils.distance(points[1],asymptotePoint1)) {
                            Vector2D tempVector2D = new Vector2D(asymptotePoint1.x-points[1].x, asymptotePoint1.y- points[1].y);
                            vector2D1 = tempVector2D.negated(tempVector2D);
                            vector2D2 = vector2D1.scaled(2);
                            asymptotePoint1 = new PointF(points[1].x + vector2D1.x, points[1].y + vector2D1.y);
                            asymptotePoint2 = new PointF(asymptotePoint2.x + vector2D2.x, asymptotePoint2.y + vector2D2.y);
                        } else {
                            Vector2D tempVector2D = new Vector2D(asymptotePoint1.x-points[0].x,  asymptotePoint1.y - points[0].y);
                            vector2D1 = tempVector2D.negated(tempVector2D);
                            vector2D2 = vector2D1.scaled(2);
                            asymptotePoint1 = new PointF(points[0].x + vector2D1.x, points[0].y + vector2D1.y);
                            asymptotePoint2 = new PointF(asymptotePoint2.x + vector2D2.x, asymptotePoint2.y + vector2D2.y);
                        }


                        vector2D1 = new Vector2D(asymptotePoint2.x-asymptotePoint1.x,asymptotePoint2.y-asymptotePoint1.y).scaled(1.2f);

                        jointPoint = new PointF(vector2D1.x + asymptotePoint1.x, vector2D1.y + asymptotePoint1.y);

                        for (WallModel tempWall : walls) {
                            PointF startPoint = new PointF(tempWall.startCorner.x,tempWall.startCorner.y);
                            PointF endPoint = new PointF(tempWall.endCorner.x,tempWall.endCorner.y);

                            resultPoint2 = GeometryUtils.segmentIntersection(startPoint, endPoint, asymptotePoint1, jointPoint);
                            if (!resultPoint2.equals(0, 0)) {
                                referWall = tempWall;
                                break;
                            }
                        }

                    }

                    flutterWindow.scaleReferWall = referWall;

                    for (int j = 0; j < 8; j++) {
                        flutterWindow.points.add(points[j]);
                    }
                    flutterWindow.wallName = selectedWall.name;
                    flutterWindow.name = IdGenerator.generate();
                    
                    tempPoint = new PointF((points[0].x + points[3].x) / 2,(points[0].y + points[3].y) / 2);
                    flutterWindow.centerPoint = tempPoint;

                    result.put("flag", "1");
                    result.put("wall", selectedWall);
                    result.put("openModel", flutterWindow);
                } else {
                    result.put("flag", "2");
                }
            }
        }
        return result;
    }

    /**
     * 绘制飘窗
     */
    private HashMap drawFlutterWindow(WallModel wallModel, OpeningModel openModel, boolean isDraw) {
        HashMap tempHm = new HashMap();


        //子墙宽,等于子墙面宽
        float childWallWidth = CommonUtils.doubleDimension(openModel.stretchLength * 0.05F, mContext);

        // 子墙厚度
        float width = CommonUtils.doubleDimension((float) 7.5, mContext);

        // 水平凸窗台宽度
        float horizonTableWidth = CommonUtils.doubleDimension((float) 4.0, mContext);

        //水平墙宽,等于窗宽
        float horizonWallWidth = CommonUtils.doubleDimension(openModel.width * 0.05F, mContext);

        //窗子距离墙的距离
        float windowDistance = CommonUtils.doubleDimension(openModel.step * 0.05F, mContext);

        float wallLength = GeometryUtils.distance(new PointF(wallModel.startCorner.x, wallModel.startCorner.y), new PointF(wallModel.endCorner.x, wallModel.endCorner.y));


        PointF[] zhunBeiPoints = new PointF[8];


        if ((horizonWallWidth < (2 * width))) {
            tempHm.put("flag", "0");
        } else if ((horizonWallWidth + windowDistance) > wallLength) {
            tempHm.put("flag", "0");
        } else if (openModel.height + openModel.offGroundHeight > wallModel.height) {
            tempHm.put("flag", "0");
        } else {
            PointF leftPoint = new PointF(0, 0);
            PointF rightPoint = new PointF(0, 0);

            // 从离轴线端点较近的墙端点开始量取窗的位置

            PointF szPoint1 = new PointF(wallModel.startCorner.x, wallModel.startCorner.y);
            PointF szPoint2 = new PointF(wallModel.endCorner.x, wallModel.endCorner.y);

            if (GeometryUtils.distance(openModel.asymptotePoint2, szPoint1) < GeometryUtils.distance(openModel.asymptotePoint2, szPoint2)) {

                float x_ = szPoint2.x - szPoint1.x;
                float y_ = szPoint2.y - szPoint1.y;

                Vector2D tempProjectVect = new Vector2D(x_, y_);

                tempProjectVect = tempProjectVect.normalized();


                tempProjectVect = tempProjectVect.scaled(windowDistance);
                leftPoint = new PointF(szPoint1.x + tempProjectVect.x, szPoint1.y + tempProjectVect.y);

                float x__ = szPoint2.x - szPoint1.x;
                float y__ = szPoint2.y - szPoint1.y;

                Vector2D tempProjectVect_ = new Vector2D(x__, y__);

                tempProjectVect_ = tempProjectVect_.normalized();


                tempProjectVect_ = tempProjectVect_.scaled(windowDistance + horizonWallWidth);
                rightPoint = new PointF(szPoint1.x + tempProjectVect_.x, szPoint1.y + tempProjectVect_.y);

            } else {
                float x_ = szPoint1.x - szPoint2.x;
                float y_ = szPoint1.y - szPoint2.y;

                Vector2D tempProjectVect = new Vector2D(x_, y_);

                tempProjectVect = tempProjectVect.normalized();


                tempProjectVect = tempProjectVect.scaled(windowDistance);
                leftPoint = new PointF(szPoint2.x + tempProjectVect.x, szPoint2.y + tempProjectVect.y);

                float x__ = szPoint1.x - szPoint2.x;
                float y__ = szPoint1.y - szPoint2.y;

                Vector2D tempProjectVect_ = new Vector2D(x__, y__);

                tempProjectVect_ = tempProjectVect_.normalized();


                tempProjectVect_ = tempProjectVect_.scaled(windowDistance + horizonWallWidth);
                rightPoint = new PointF(szPoint2.x + tempProjectVect_.x, szPoint2.y + tempProjectVect_.y);

            }

            //子墙左右两个上点
            zhunBeiPoints[0] = leftPoint;
            zhunBeiPoints[1] = rightPoint;


            PointF center = new PointF((leftPoint.x + rightPoint.x) / 2, (leftPoint.y + rightPoint.y) / 2);

            //第5,6点
            float I_x = leftPoint.x - center.x;
            float I_y = leftPoint.y - center.y;

            Vector2D v_ = new Vector2D(I_x, I_y);

            Vector2D tempVectors = v_.rotated(90);

            //单位化
            tempVectors = tempVectors.normalized();

            tempVectors = tempVectors.scaled((float) 2.0);

            Vector2D checkVect_ = tempVectors.negated(tempVectors);


            PointF pointEle = new PointF(center.x + tempVectors.x, center.y + tempVectors.y);
            HashMap roomsHMap = isInRoomWithPoint(pointEle, rooms);
            checkVect_.normalized();


            //在平行于check轴和垂直于check轴 有两个轴，取其中一个轴作为筒子墙垂直墙的投影
            Vector2D projectVect;
            // 试探点的 type 为 1 时取反方向
            if ("1".equals(roomsHMap.get("type"))) {
                projectVect = checkVect_.normalized();
            } else {
                projectVect = tempVectors.normalized();
            }
            //把该投影放大
            projectVect = projectVect.scaled(childWallWidth);
            zhunBeiPoints[4] = new PointF(zhunBeiPoints[0].x + projectVect.x, zhunBeiPoints[0].y + projectVect.y);


            zhunBeiPoints[5] = new PointF(zhunBeiPoints[1].x + projectVect.x, zhunBeiPoints[1].y + projectVect.y);
            //第3,4点
            float III_x = center.x - leftPoint.x;
            float III_y = center.y - leftPoint.y;
            Vector2D v1_ = new Vector2D(III_x, III_y);

            Vector2D tempVectors_ = v1_.negated(v1_);


            //单位化
            tempVectors = v1_.normalized();

            tempVectors = tempVectors.scaled(width);
            PointF tempPoint2 = new PointF(zhunBeiPoints[0].x + tempVectors.x, zhunBeiPoints[0].y + tempVectors.y);
            zhunBeiPoints[2] = tempPoint2;

            tempVectors_ = tempVectors_.normalized();

            tempVectors_ = tempVectors_.scaled(width);
            PointF tempPoint3 = new PointF(zhunBeiPoints[1].x + tempVectors_.x, zhunBeiPoints[1].y + tempVectors_.y);
            zhunBeiPoints[3] = tempPoint3;


            //筒子墙内侧的线段
            projectVect = projectVect.normalized();

            //把计算出来的长宽放大
            projectVect = projectVect.scaled(childWallWidth - horizonTableWidth);

            PointF point6 = new PointF(zhunBeiPoints[2].x + projectVect.x, zhunBeiPoints[2].y + projectVect.y);
            zhunBeiPoints[6] = point6;

            PointF point7 = new PointF(zhunBeiPoints[3].x + projectVect.x, zhunBeiPoints[3].y + projectVect.y);
            zhunBeiPoints[7] = point7;

            // 两个外侧角点的 type 都不为 1 时才能放置
            HashMap roomsHMap1 = isInRoomWithPoint(zhunBeiPoints[4], rooms);
            HashMap roomsHMap2 = isInRoomWithPoint(zhunBeiPoints[5], rooms);
            if (!"1".equals(roomsHMap1.get("type")) && !"1".equals(roomsHMap2.get("type"))) {

                // 该墙所属的房间
                ArrayList<RoomModel> roomModelArrayList = getRoomsWithWall(wallModel);


                //筒子墙轴线投影
                OpeningModel openingModel = openModel;
                float lineVect_x = openingModel.asymptotePoint1.x - openingModel.asymptotePoint2.x;
                float lineVect_y = openingModel.asymptotePoint1.y - openingModel.asymptotePoint2.y;


                Vector2D lineVect = new Vector2D(lineVect_x, lineVect_y);


                float length = GeometryUtils.distance(zhunBeiPoints[0], openingModel.asymptotePoint2);


                //筒子墙轴线端点
                lineVect = lineVect.normalized();
                lineVect = lineVect.scaled(length);


                openingModel.asymptotePoint1 = new PointF(openingModel.asymptotePoint2.x + lineVect.x, openingModel.asymptotePoint2.y + lineVect.y);


                openingModel.points.clear();

                for (int i = 0; i < 8; i++) {
                    openingModel.points.add(zhunBeiPoints[i]);

                }

                openingModel.roomName = roomModelArrayList.get(0).name;
                openingModel.wallName = wallModel.name;


                openingModel.name = IdGenerator.generate();

                //筒子墙中心点
                float center_x = (zhunBeiPoints[0].x + zhunBeiPoints[3].x) / 2;
                float center_y = (zhunBeiPoints[0].y + zhunBeiPoints[3].y) / 2;
                PointF pointFleft2 = new PointF(center_x, center_y);
                openingModel.centerPoint = pointFleft2;

                openModel.startCorner.x = leftPoint.x;
                openModel.startCorner.y = leftPoint.y;

                openModel.endCorner.x = rightPoint.x;
                openModel.endCorner.y = rightPoint.y;

                openingModel.x = (openModel.startCorner.x + openModel.endCorner.x) / 2;
                openingModel.y = (openModel.startCorner.y + openModel.endCorner.y) / 2;

                tempHm.put("flag", "2");
                tempHm.put("wall", wallModel);
                tempHm.put("openModel", openModel);

                // 墙两端角点类型都为3时不能放置
                if (wallModel.startCorner.type == 3 && wallModel.endCorner.type == 3) {
                    tempHm.put("flag", "1");
                } else {
                    ArrayList stList = getOpeningsWithWallName(wallModel.name);

                    if (stList != null && stList.size() != 0) {
                        for (int j = 0; j < stList.size(); j++) {
                            OpeningModel openingModel1 = (OpeningModel) stList.get(j);
                            if (openingModel1.openingType == 1003 || openModel.openingType == 1002 || openingModel1.openingType == 1001 || openModel.openingType == 1005) {
                                if (openingModel1.openingType == 1003 || openingModel1.openingType == 1001 || openingModel1.openingType == 1005) {
                                    ArrayList<PointF> points = openingModel1.points;
                                    // 该门洞的第一个点在墙线上时取0、1两点，否则取5、4两点
                                    if (GeometryUtils.isPointOnSegment(new PointF(wallModel.startCorner.x, wallModel.startCorner.y), new PointF(wallModel.endCorner.x, wallModel.endCorner.y), points.get(0))) {
                                        PointF floorLeftPoint = points.get(0);
                                        PointF floorRightPoint = points.get(1);
                                        if (GeometryUtils.isPointOnSegment(leftPoint, rightPoint, floorLeftPoint) || GeometryUtils.isPointOnSegment(leftPoint, rightPoint, floorRightPoint) || GeometryUtils.isPointOnSegment(floorLeftPoint, floorRightPoint, leftPoint) || GeometryUtils.isPointOnSegment(floorLeftPoint, floorRightPoint, rightPoint)) {
                                            tempHm.put("flag", "1");
                                            return tempHm;
                                        }
                                    } else {
                                        PointF floorLeftPoint = points.get(5);
                                        PointF floorRightPoint = points.get(4);
                                        if (GeometryUtils.isPointOnSegment(leftPoint, rightPoint, floorLeftPoint) || GeometryUtils.isPointOnSegment(leftPoint, rightPoint, floorRightPoint) || GeometryUtils.isPointOnSegment(floorLeftPoint, floorRightPoint, leftPoint) || GeometryUtils.isPointOnSegment(floorLeftPoint, floorRightPoint, rightPoint)) {
                                            tempHm.put("flag", "1");
                                            return tempHm;
                                        }

                                    }
                                }
                                // 飘窗端点落在该门洞上时冲突
                                ArrayList<PointF> points = openingModel1.points;
                                PointF floorLeftPoint = points.get(0);
                                PointF floorRightPoint = points.get(1);
                                if (GeometryUtils.isPointOnSegment(floorLeftPoint, floorRightPoint, leftPoint) || GeometryUtils.isPointOnSegment(floorLeftPoint, floorRightPoint, rightPoint)) {
                                    tempHm.put("flag", "1");
                                    return tempHm;
                                }
                            }

                        }
                    }


                    if (openingIsConflictWithBox(openingModel)) {
                        // 与墙上的盒子冲突
                        tempHm.put("flag", "1");
                    } else {
                        openingModel.openingName = "飘窗";


                    }
                }
            } else {
                tempHm.put("flag", "0");
            }
        }
        return tempHm;
    }

    /**
     * 得到强电箱
     */
    private HashMap getStrongElectricityBox(PointF point, int tag) {
        float eleBoxHeight = CommonUtils.doubleDimension(30, mContext);
        float eleBoxWidth = CommonUtils.doubleDimension(15, mContext);




        HashMap ellHM = new HashMap();

        // 点击位置向左上偏移20
        point.x = point.x - 20;
        point.y = point.y - 20;


        //添加强弱电箱属性
        OpeningModel boxModel = new OpeningModel(tag);
        boxModel.openingName = "墙标";
        //得到选中墙
        WallModel selWallmodel = getSelectedWallBydistance(point, 30, walls, false);
        //非拱墙强电箱
        if (selWallmodel != null && selWallmodel.isArcwall != 1) {

            ArrayList<RoomModel> roomModelList = getRoomsWithWall(selWallmodel);
            ArrayList<RoomModel> roomsPoint = rooms;
            //该强弱电箱所在的房间
            RoomModel room = (RoomModel) isInRoomWithPoint(point, roomsPoint).get("room");
            //所在房间存在时，按该房间重建选中墙
            if (room != null) {

                HashMap modifiedWallByRoom = rebuildWall(room, selWallmodel);
                WallModel isInRoom_Model = (WallModel) modifiedWallByRoom.get("tempWall");
                PointF[] troomPoints = new PointF[6];

                PointF boxLeftPoint = new PointF(isInRoom_Model.startCorner.x, isInRoom_Model.startCorner.y);
                PointF boxRightPoint = new PointF(isInRoom_Model.endCorner.x, isInRoom_Model.endCorner.y);

                //点击点在墙线上的投影点
                PointF projectionPoint = GeometryUtils.getFootPointOnSegment(point, boxLeftPoint, boxRightPoint);
                if (!projectionPoint.equals((float) 0, (float) 0)) {

                    float wallLength = GeometryUtils.distance(boxLeftPoint, boxRightPoint);

                    if (eleBoxHeight > wallLength * 0.8) {
                        eleBoxHeight = (float) (wallLength * 0.8);
                    }

                    PointF leftDefaultPoint = new PointF(0, 0);
                    PointF rightDefaultPoint = new PointF(0, 0);

                    //为真时电箱不靠近墙的两端，以投影点为中心放置
                    boolean isInnerWall = true;

                    //投影点靠近墙起点时，电箱从起点开始
                    if ((GeometryUtils.distance(boxLeftPoint, projectionPoint) < (eleBoxHeight / 2))) {

                        float x_ = boxRightPoint.x - boxLeftPoint.x;
                        float y_ = boxRightPoint.y - boxLeftPoint.y;


                        Vector2D tempProjectVect = new Vector2D(x_, y_);

                        tempProjectVect = tempProjectVect.normalized();


                        tempProjectVect = tempProjectVect.scaled(eleBoxHeight);
                        rightDefaultPoint = new PointF(boxLeftPoint.x + tempProjectVect.x, boxLeftPoint.y + tempProjectVect.y);
                        leftDefaultPoint = boxLeftPoint;
                        isInnerWall = false;

                    }

                    //投影点靠近墙终点时，电箱到终点结束
                    if ((GeometryUtils.distance(boxRightPoint, projectionPoint) < (eleBoxHeight / 2))) {

                        float x_ = boxLeftPoint.x - boxRightPoint.x;
                        float y_ = boxLeftPoint.y - boxRightPoint.y;


                        Vector2D tempProjectVect = new Vector2D(x_, y_);

                        tempProjectVect = tempProjectVect.normalized();


                        tempProjectVect = tempProjectVect.scaled(eleBoxHeight);
                        leftDefaultPoint = new PointF(boxRightPoint.x + tempProjectVect.x, boxRightPoint.y + tempProjectVect.y);
                        rightDefaultPoint = boxRightPoint;
                        isInnerWall = false;

                    }
                    if (isInnerWall == true) {

                        float x_ = boxLeftPoint.x - projectionPoint.x;
                        float y_ = boxLeftPoint.y - projectionPoint.y;


                        Vector2D tempProjectVect = new Vector2D(x_, y_);

                        tempProjectVect = tempProjectVect.normalized();


                        tempProjectVect = tempProjectVect.scaled(eleBoxHeight / 2);
                        leftDefaultPoint = new PointF(projectionPoint.x + tempProjectVect.x, projectionPoint.y + tempProjectVect.y);


                        x_ = boxRightPoint.x - projectionPoint.x;
                        y_ = boxRightPoint.y - projectionPoint.y;


                        tempProjectVect = new Vector2D(x_, y_);

                        tempProjectVect = tempProjectVect.normalized();


                        tempProjectVect = tempProjectVect.scaled(eleBoxHeight / 2);
                        rightDefaultPoint = new PointF(projectionPoint.x + tempProjectVect.x, projectionPoint.y + tempProjectVect.y);


                    }

                    //强电箱贴墙的两个角点
                    troomPoints[0] = leftDefaultPoint;
                    troomPoints[1] = rightDefaultPoint;


                    //强电箱中心点
                    PointF truePoint = new PointF((leftDefaultPoint.x + rightDefaultPoint.x) / 2, (leftDefaultPoint.y + rightDefaultPoint.y) / 2);


                    float lineLength = GeometryUtils.distance(truePoint, boxLeftPoint);
                    float lineLength_ = GeometryUtils.distance(truePoint, boxRightPoint);

                    float I_x = rightDefaultPoint.x - leftDefaultPoint.x;
                    float I_y = rightDefaultPoint.y - leftDefaultPoint.y;

                    Vector2D v_ = new Vector2D(I_x, I_y);

                    Vector2D tempVectors = v_.negated(v_);

                    // 90度方向，即垂直方向。
                    Vector2D normalVect = tempVectors.rotated(90).normalized();

                    PointF isInBoxPoint = new PointF(normalVect.x * eleBoxWidth / 2 + truePoint.x, truePoint.y + normalVect.y * eleBoxWidth / 2);

                    int direction;
                    if ("0".equals(isInRoomWithPoint(isInBoxPoint, roomModelList).get("type"))) {
                        direction = 1;
                    } else {
                        direction = -1;
                    }


                    // 试探点与点击点不在同一房间时改向
                    String firstSide = (String) isInRoomWithPoint(point, roomModelList).get("roomName");
                    String secondSide = (String) isInRoomWithPoint(isInBoxPoint, roomModelList).get("roomName");


                    boxModel.roomName = firstSide;
                    if (roomModelList.size() == 2) {
                        if (!firstSide.equals(secondSide)) {

                            direction = -direction;
                            boxModel.roomName = firstSide;
                        }
                    }

                    float p3_p4_x = leftDefaultPoint.x - rightDefaultPoint.x;
                    float p3_p4_y = leftDefaultPoint.y - rightDefaultPoint.y;
                    Vector2D p3_p4 = new Vector2D(p3_p4_x, p3_p4_y);

                    Vector2D eleBoxVector_Small = p3_p4.normalized().rotatedBack(direction * 90).scaled(eleBoxWidth / 2);

                    float i_x = rightDefaultPoint.x + eleBoxVector_Small.x;
                    float i_y = rightDefaultPoint.y + eleBoxVector_Small.y;
                    troomPoints[2] = new PointF(i_x, i_y);

                    Vector2D eleBoxVector_Long = eleBoxVector_Small.normalized().scaled(eleBoxWidth);
                    float i_x_ = rightDefaultPoint.x + eleBoxVector_Long.x;
                    float i_y_ = rightDefaultPoint.y + eleBoxVector_Long.y;
                    troomPoints[4] = new PointF(i_x_, i_y_);


                    float j_x = rightDefaultPoint.x - leftDefaultPoint.x;
                    float j_y = rightDefaultPoint.y - leftDefaultPoint.y;

                    Vector2D eleBoxVector_Left_Small = new Vector2D(j_x, j_y).normalized().rotated(direction * 90).scaled(eleBoxWidth / 2);

                    float i_x_1 = leftDefaultPoint.x + eleBoxVector_Left_Small.x;
                    float i_y_1 = leftDefaultPoint.y + eleBoxVector_Left_Small.y;
                    troomPoints[3] = new PointF(i_x_1, i_y_1);

                    Vector2D eleBoxVector_Left_Long = eleBoxVector_Left_Small.normalized().scaled(eleBoxWidth);
                    float i__x_1 = leftDefaultPoint.x + eleBoxVector_Left_Long.x;
                    float i__y_1 = leftDefaultPoint.y + eleBoxVector_Left_Long.y;

                    troomPoints[5] = new PointF(i__x_1, i__y_1);


                    if (lineLength > lineLength_) {

                        // 轴线
                        Vector2D boxLineVect = tempVectors.rotated(direction * 90).normalized();

                        float x2_ = boxLineVect.x * eleBoxWidth / 5;
                        float y2_ = boxLineVect.y * eleBoxWidth / 5;

                        boxModel.asymptotePoint1 = new PointF(rightDefaultPoint.x + (-x2_), rightDefaultPoint.y + (-y2_));
                        boxModel.asymptotePoint2 = new PointF(boxRightPoint.x - x2_, boxRightPoint.y - y2_);

                        if (boxModel.asymptotePoint1.equals(boxModel.asymptotePoint2)) {

                            // 轴线
                            boxLineVect = v_.rotatedBack(direction * 90).normalized();

                            x2_ = boxLineVect.x * eleBoxWidth / 5;
                            y2_ = boxLineVect.y * eleBoxWidth / 5;

                            boxModel.asymptotePoint1 = new PointF(leftDefaultPoint.x + (-x2_), leftDefaultPoint.y + (-y2_));
                            boxModel.asymptotePoint2 = new PointF(boxLeftPoint.x - x2_, boxLeftPoint.y - y2_);
                        }
                    } else {
                        // 轴线
                        Vector2D boxLineVect = tempVectors.rotated(direction * 90).normalized();

                        float x2_ = boxLineVect.x * eleBoxWidth / 5;
                        float y2_ = boxLineVect.y * eleBoxWidth / 5;

                        boxModel.asymptotePoint1 = new PointF(leftDefaultPoint.x + (-x2_), leftDefaultPoint.y + (-y2_));
                        boxModel.asymptotePoint2 = new PointF(boxLeftPoint.x + (-x2_), boxLeftPoint.y + (-y2_));

                        if (boxModel.asymptotePoint1.equals(boxModel.asymptotePoint2)) {

                            // 轴线
                            boxLineVect = v_.rotatedBack(direction * 90).normalized();

                            x2_ = boxLineVect.x * eleBoxWidth / 5;
                            y2_ = boxLineVect.y * eleBoxWidth / 5;

                            boxModel.asymptotePoint1 = new PointF(rightDefaultPoint.x + (-x2_), rightDefaultPoint.y + (-y2_));
                            boxModel.asymptotePoint2 = new PointF(boxRightPoint.x + (-x2_), boxRightPoint.y + (-y2_));
                        }
                    }

                    PointF coorectifyPoint1 = new PointF(boxModel.asymptotePoint1.x, boxModel.asymptotePoint1.y);
                    PointF coorectifyPoint2 = new PointF(boxModel.asymptotePoint2.x, boxModel.asymptotePoint2.y);


                    Vector2D lengthenVec = new Vector2D(coorectifyPoint2.x - coorectifyPoint1.x, coorectifyPoint2.y - coorectifyPoint1.y);

                    lengthenVec = lengthenVec.scaled(1.2f);
                    PointF crashPoint = new PointF(coorectifyPoint1.x + lengthenVec.x, coorectifyPoint1.y + lengthenVec.y);

                    PointF endPoint = new PointF(0, 0);
                    WallModel boxRefternWall = new WallModel();

                    // 延长后的轴线与哪面墙相交，哪面墙即为参照墙
                    for (WallModel referWall : walls) {

                        PointF startPoint = new PointF(referWall.startCorner.x, referWall.startCorner.y);
                        PointF endPoint2 = new PointF(referWall.endCorner.x, referWall.endCorner.y);
                        endPoint = GeometryUtils.segmentIntersection(startPoint, endPoint2, coorectifyPoint1, crashPoint);
                        if (!endPoint.equals((float) 0, (float) 0)) {
                            boxRefternWall = referWall;
                            break;
                        }
                    }


                    if (endPoint.equals((float) 0, (float) 0)) {

                        PointF leftRightPoint;
                        if (GeometryUtils.distance(troomPoints[0], coorectifyPoint1) > GeometryUtils.distance(troomPoints[1], coorectifyPoint1)) {

                            // 以右角点为基准
                            float coitem_x = coorectifyPoint1.x - troomPoints[1].x;
                            float cortem_y = coorectifyPoint1.y - troomPoints[1].y;
                            Vector2D coVector = new Vector2D(coitem_x, cortem_y);
                            coVector = coVector.negated(coVector);

                            leftRightPoint = new PointF(troomPoints[1].x + coVector.x, troomPoints[1].y + coVector.y);

                            coVector = coVector.scaled(2);

                            coorectifyPoint1 = new PointF(coorectifyPoint2.x + coVector.x, coorectifyPoint2.y + coVector.y);


                        } else {

                            // 以左角点为基准
                            float coitem_x = coorectifyPoint1.x - troomPoints[0].x;
                            float cortem_y = coorectifyPoint1.y - troomPoints[0].y;
                            Vector2D coVector = new Vector2D(coitem_x, cortem_y);
                            coVector = coVector.negated(coVector);

                            leftRightPoint = new PointF(troomPoints[0].x + coVector.x, troomPoints[0].y + coVector.y);

                            coVector = coVector.scaled(2);

                            coorectifyPoint1 = new PointF(coorectifyPoint2.x + coVector.x, coorectifyPoint2.y + coVector.y);
                        }

                        //强电箱的另一条轴线，延长后再找相交的墙

                        Vector2D crashVector_ = new Vector2D(coorectifyPoint1.x - leftRightPoint.x, coorectifyPoint1.y - leftRightPoint.y);
                        crashVector_ = crashVector_.scaled(1.2f);

                        crashPoint = new PointF(leftRightPoint.x + crashVector_.x, leftRightPoint.y + crashVector_.y);
                        for (WallModel referWall : walls) {

                            PointF startPoint = new PointF(referWall.startCorner.x, referWall.startCorner.y);
                            PointF endPoint2 = new PointF(referWall.endCorner.x, referWall.endCorner.y);
                            endPoint = GeometryUtils.segmentIntersection(startPoint, endPoint2, leftRightPoint, crashPoint);
                            if (!endPoint.equals((float) 0, (float) 0)) {
                                boxRefternWall = referWall;
                                break;
                            }

                        }

                    }

                    // 强弱电箱参照墙
                    boxModel.scaleReferWall = boxRefternWall;


                    boxModel.points.clear();

                    for (int i = 0; i < 6; i++) {
                        boxModel.points.add(troomPoints[i]);
                    }
                    boxModel.wallName = selWallmodel.name;
                    boxModel.name = IdGenerator.generate();

                    // 中心点
                    float strPoint_x = (boxModel.points.get(4).x + boxModel.points.get(5).x) / 2;
                    float strPoint_y = (boxModel.points.get(4).y + boxModel.points.get(5).y) / 2;

                    PointF kk = new PointF(strPoint_x, strPoint_y);
                    HashMap inRoomHm = isInRoomWithPoint(kk, roomModelList);

                    boxModel.roomName = (String) inRoomHm.get("roomName");


                    boxModel.openingName = "墙标";
                    ellHM.put("flag", "1");
                    ellHM.put("wall", selWallmodel);
                    ellHM.put("openModel", boxModel);
                    return ellHM;
                }
                ellHM.put("flag", "0");
                getEleBoxPoints(boxModel, point, eleBoxHeight, eleBoxWidth);
                ellHM.put("openModel", boxModel);
                //点不在任何房间内
            } else {
                ellHM.put("flag", "0");

                getEleBoxPoints(boxModel, point, eleBoxHeight, eleBoxWidth);
                ellHM.put("openModel", boxModel);
            }
            //强电箱或弱电箱没贴墙
        } else {
            ellHM.put("flag", "0");
            getEleBoxPoints(boxModel, point, eleBoxHeight, eleBoxWidth);
            ellHM.put("openModel", boxModel);
        }
        return ellHM;
    }

    /**
     * 绘制强电箱
     */
    private Map drawStrongElectricityBox(WallModel wall, OpeningModel openingModel) {
        Map openingMap = new HashMap();
        float boxheight = 0;
        float boxlength = 0;
        if ("上水口".equals(openingModel.openingName)) {
            boxlength = CommonUtils.doubleDimension(8, mContext);
            boxheight = CommonUtils.doubleDimension(10, mContext);
        } else if ("水表".equals(openingModel.openingName)) {
            boxlength = CommonUtils.doubleDimension(6, mContext);
            boxheight = CommonUtils.doubleDimension(6, mContext);
        } else if ("开关 强插 弱插 门禁 插座".contains(openingModel.openingName)) {
            boxlength = CommonUtils.doubleDimension(15, mContext);
            boxheight = CommonUtils.doubleDimension(15, mContext);
        } else {
            boxlength = CommonUtils.doubleDimension(15, mContext);
            boxheight = CommonUtils.doubleDimension(openingModel.width * 0.05f, mContext);
        }
        float disFromCorner = CommonUtils.doubleDimension(openingModel.step * 0.05f, mContext);  //步长
        float disFromGround = CommonUtils.doubleDimension(openingModel.offGroundHeight * 0.05f, mContext);//离地高度

        if (boxheight <= 0 || boxlength <= 0) {
            openingMap.put("flag", "0");
            return openingMap;
        }

        if (disFromGround + boxlength > CommonUtils.doubleDimension(wall.height * 0.05f, mContext)) {//离地高度超过真实墙高
            openingMap.put("flag", "0");
            return openingMap;
        }
        ArrayList roomListInWall = getRoomsWithWall(wall);
        RoomModel roomModel = getRoomByName(openingModel.roomName);
        WallModel tempWall;
        if (roomModel != null) {
            tempWall = (WallModel) rebuildWall(roomModel, wall).get("tempWall");
        } else {
            tempWall = wall;
        }
        PointF[] points = new PointF[6];
        PointF startPoint = new PointF(tempWall.startCorner.x, tempWall.startCorner.y);
        PointF endPoint = new PointF(tempWall.endCorner.x, tempWall.endCorner.y);
        if (boxheight + disFromCorner > GeometryUtils.distance(startPoint, endPoint)) {
            openingMap.put("flag", "0");
            return openingMap;
        }
        Vector2D vector2D;
        PointF point1;
        PointF point2;
        if (GeometryUtils.distance(openingModel.asymptotePoint2, startPoint) < GeometryUtils.distance(openingModel.asymptotePoint2, endPoint)) {
            vector2D = new Vector2D(endPoint.x - startPoint.x,
                    endPoint.y - startPoint.y).normalized();
            vector2D = vector2D.scaled(disFromCorner);
            point1 = new PointF(vector2D.x + startPoint.x,
                    vector2D.y + startPoint.y);

            vector2D = new Vector2D(endPoint.x - startPoint.x,
                    endPoint.y - startPoint.y).normalized();
            vector2D = vector2D.scaled(boxheight + disFromCorner);
            point2 = new PointF(vector2D.x + startPoint.x, vector2D.y + startPoint.y);
        } else {
            vector2D = new Vector2D(startPoint.x - endPoint.x,
                    startPoint.y - endPoint.y).normalized();
            vector2D = vector2D.scaled(disFromCorner);
            point1 = new PointF(vector2D.x + endPoint.x,
                    vector2D.y + endPoint.y);

            vector2D = new Vector2D(startPoint.x - endPoint.x,
                    startPoint.y - endPoint.y).normalized();
            vector2D = vector2D.scaled(boxheight + disFromCorner);
            point2 = new PointF(vector2D.x + endPoint.x,
                    vector2D.y + endPoint.y);
        }
        points[0] = point1;
        points[1] = point2;

        PointF origPoint3 = new PointF((point2.x + point1.x) / 2, (point2.y + point1.y) / 2);
        Vector2D origVector3 = new Vector2D(point2.x - point1.x,
                point2.y - point1.y);
        Vector2D compareVector = origVector3.negated(origVector3).rotated(90).normalized();
        PointF point3 = new PointF(origPoint3.x
                + compareVector.x * boxlength / 2, origPoint3.y + compareVector.y * boxlength / 2);
        int flag;
        if ("0".equals(isInRoomWithPoint(point3, roomListInWall).get("type"))) {
            flag = 1;
        } else {
            flag = -1;
        }

        if ((roomListInWall.size() == 2) &&
                (!openingModel.roomName.equals(isInRoomWithPoint(point3, roomListInWall).get("roomName"))) &&
                (!openingModel.roomName.equals(""))) {
            flag = -flag;
        }

        Vector2D tempVector3 = new Vector2D(point1.x
                - point2.x, point1.y - point2.y).normalized();
        tempVector3 = tempVector3.rotatedBack((flag) * 90);
        tempVector3 = tempVector3.scaled(boxlength / 2);
        PointF point5 = new PointF(tempVector3.x + point2.x,
                tempVector3.y + point2.y);
        points[2] = point5;

        tempVector3 = tempVector3.normalized();
        tempVector3 = tempVector3.scaled(boxlength);
        PointF point7 = new PointF(tempVector3.x + point2.x,
                tempVector3.y + point2.y);
        points[4] = point7;

        tempVector3 = new Vector2D(point2.x - point1.x,
                point2.y - point1.y);
        tempVector3 = tempVector3.normalized();
        tempVector3 = tempVector3.rotated((flag) * 90);
        tempVector3 = tempVector3.scaled(boxlength / 2);
        PointF point4 = new PointF(tempVector3.x + point1.x,
                tempVector3.y + point1.y);
        points[3] = point4;

        tempVector3 = tempVector3.normalized();
        tempVector3 = tempVector3.scaled(boxlength);
        PointF point6 = new PointF(tempVector3.x + point1.x,
                tempVector3.y + point1.y);
        points[5] = point6;

        //重新计算渐近点1
        tempVector3 = new Vector2D(openingModel.asymptotePoint1.x - openingModel.asymptotePoint2.x,
                openingModel.asymptotePoint1.y - openingModel.asymptotePoint2.y);
        float dist2 = GeometryUtils.distance(points[0], openingModel.asymptotePoint2);
        tempVector3 = tempVector3.normalized().scaled(dist2);
        PointF singleAsymptotePoint = new PointF(tempVector3.x + openingModel.asymptotePoint2.x, tempVector3.y + openingModel.asymptotePoint2.y);
        openingModel.asymptotePoint1 = singleAsymptotePoint;

        openingModel.points.clear();
        for (int i = 0; i < 6; i++) {
            openingModel.points.add(points[i]);
        }
        openingModel.wallName = wall.name;
        openingModel.name = IdGenerator.generate();
        openingModel.startCorner.x = point1.x;
        openingModel.startCorner.y = point1.y;
        openingModel.endCorner.x = point2.x;
        openingModel.endCorner.y = point2.y;
        openingModel.x = (openingModel.startCorner.x + openingModel.endCorner.x) / 2;
        openingModel.y = (openingModel.startCorner.y + openingModel.endCorner.y) / 2;
        openingMap.put("flag", "2");
        openingMap.put("openModel", openingModel);
        if (wall.startCorner.type == 3 && wall.endCorner.type == 3) {
            openingMap.put("flag", "1");
        }
        return openingMap;
    }


    private void getEleBoxPoints(OpeningModel openingModel, PointF startPoint, float width, float length) {
        openingModel.centerPoint = startPoint;
        ArrayList<PointF> points = new ArrayList<>();
        PointF point0 = new PointF(startPoint.x - width / 2, startPoint.y);
        points.add(point0);
        PointF point1 = new PointF(startPoint.x + width / 2, startPoint.y);
        points.add(point1);
        PointF point2 = new PointF(point1.x, point1.y - length / 2);
        points.add(point2);
        PointF point3 = new PointF(point0.x, point0.y - length / 2);
        points.add(point3);
        PointF point4 = new PointF(point1.x, point1.y - length);
        points.add(point4);
        PointF point5 = new PointF(point0.x, point0.y - length);
        points.add(point5);
        openingModel.points = points;
    }


    /***
     * 绘制烟道方柱
     */
    private HashMap getWindFlueNew(PointF startPoint, int type) {
        float height = CommonUtils.doubleDimension(35, mContext);
        float length = CommonUtils.doubleDimension(35, mContext);
        HashMap Map = new HashMap();
        startPoint.x = startPoint.x - 20;
        startPoint.y = startPoint.y - 20;
        BoxModel boxModel = new BoxModel(type);
        boxModel.name = IdGenerator.generate();
        boxModel.boxName = "方柱";
        WallModel referWall = getSelectedWallBydistance(startPoint, 30, walls, true);
        HashMap map = isInRoomWithPoint(startPoint, rooms);
        if (referWall == null) {//不在墙上
            if (map.get("type").equals("0")) {//不在房间内，无效孔洞
                Map.put("flag", "0");
                getWinFlueBoxPoints(boxModel, startPoint, length, height / 2);
                Map.put("boxModel", boxModel);
            } else {
                RoomModel roomModel = getRoomByName((String) map.get("roomName"));
                boxModel.roomName = (String) map.get("roomName");
                if (roomModel != null) {
                    PointF point1 = getBoxMinDistanceInRoom(startPoint, roomModel, 1);
                    PointF point2 = getBoxMinDistanceInRoom(startPoint, roomModel, 2);
                    if ((point1 == null) || (point2 == null)) {
                        return Map;//逆渐近线不合法
                    }
                    boxModel.circleCentre = new PointF(startPoint);
                    boxModel.droopPoint = point1;
                    boxModel.contraryPoint = point2;

                    getWinFlueBoxPoints(boxModel, boxModel.circleCentre, length, height / 2);
                    Map.put("flag", "1");
                    Map.put("boxModel", boxModel);
                }

            }
        } else {//贴在墙上
            //点在墙上
            boxModel.droopPoint = new PointF(0, 0);
            boxModel.contraryPoint = new PointF(0, 0);
            ArrayList roomListInWall = getRoomsWithWall(referWall);
            RoomModel roomModel = (RoomModel) map.get("room");

            if (roomModel == null) {//不在房间内，无效孔洞
                Map.put("flag", "0");
                getWinFlueBoxPoints(boxModel, startPoint, length, height / 2);
                Map.put("boxModel", boxModel);
                return Map;
            }

            PointF[] points = new PointF[4];
            PointF startPoint1 = new PointF(referWall.startCorner.x, referWall.startCorner.y);
            PointF endPoint1 = new PointF(referWall.endCorner.x, referWall.endCorner.y);
            PointF footPoint = GeometryUtils.getFootPointOnSegment(startPoint, startPoint1, endPoint1);
            if (footPoint.equals(0, 0)) {//点不在墙上，无效孔洞
                Map.put("flag", "0");
                getWinFlueBoxPoints(boxModel, startPoint, length, height / 2);
                Map.put("boxModel", boxModel);
                return Map;
            }

            float referWallLength = GeometryUtils.distance(startPoint1, endPoint1);
            if (length > referWallLength * 0.8) length = (float) (referWallLength * 0.8);//如果盒子比墙还宽
            PointF point1 = new PointF(0, 0);
            PointF point2 = new PointF(0, 0);
            Vector2D origVector2D;

            boolean flag = true;
            if (GeometryUtils.distance(startPoint1, footPoint) < length / 2) {
                origVector2D = new Vector2D(endPoint1.x - startPoint1.x,
                        endPoint1.y - startPoint1.y).normalized();
                origVector2D = origVector2D.scaled(length);
                point2 = new PointF(origVector2D.x + startPoint1.x,
                        origVector2D.y + startPoint1.y);
                point1 = startPoint1;
                flag = false;
            }

            if (GeometryUtils.distance(endPoint1, footPoint) < length / 2) {
                origVector2D = new Vector2D(startPoint1.x - endPoint1.x,
                        startPoint1.y - endPoint1.y).normalized();
                origVector2D = origVector2D.scaled(length);
                point1 = new PointF(origVector2D.x + endPoint1.x,
                        origVector2D.y + endPoint1.y);
                point2 = endPoint1;
                flag = false;
            }

            if (flag) { //大于长度的一半
                origVector2D = new Vector2D(startPoint1.x - footPoint.x,
                        startPoint1.y - footPoint.y).normalized();
                origVector2D = origVector2D.scaled(length / 2);
                point1 = new PointF(origVector2D.x + footPoint.x,
                        origVector2D.y + footPoint.y);


                origVector2D = new Vector2D(endPoint1.x - footPoint.x,
                        endPoint1.y - footPoint.y).normalized();
                origVector2D = origVector2D.scaled(length / 2);
                point2 = new PointF(origVector2D.x + footPoint.x,
                        origVector2D.y + footPoint.y);


            }

            points[0] = point1;
            points[1] = point2;
            PointF origPoint3 = new PointF((point1.x + point2.x) / 2,
                    (point1.y + point2.y) / 2);
            float dist1 = GeometryUtils.distance(origPoint3, startPoint1);
            float dist2 = GeometryUtils.distance(origPoint3, endPoint1);
            Vector2D origVector3 = new Vector2D(point2.x - point1.x,
                    point2.y - point1.y);
            Vector2D compareVector = origVector3.negated(origVector3).rotated(90).normalized();
            PointF point3 = new PointF(origPoint3.x
                    + compareVector.x * height / 2, origPoint3.y + compareVector.y
                    * height / 2);

            int flagPoint;
            PointF testPoint;
            if ("0".equals(isInRoomWithPoint(testPoint = point3, roomListInWall).get("type"))) {
                flagPoint = 1;
            } else {
                flagPoint = -1;
            }

            String roomName = (String) isInRoomWithPoint(startPoint, roomListInWall).get("roomName");
            String roomName2 = (String) isInRoomWithPoint(testPoint, roomListInWall).get("roomName");
            boxModel.roomName = roomName;
            //只有两个房间的话,拿方柱的roomName与之对比
            if ((roomListInWall.size() == 2)
                    && (!roomName.equals(roomName2)) && (!roomName.equals(""))) {
                flagPoint = -flagPoint;
                boxModel.roomName = roomName;
            }

            Vector2D tempVector3 = new Vector2D(point1.x - point2.x,
                    point1.y - point2.y).normalized();
            tempVector3 = tempVector3.rotatedBack((flagPoint) * 90);
            tempVector3 = tempVector3.scaled(height / 2);
            PointF point6 = new PointF(tempVector3.x + point2.x,
                    tempVector3.y + point2.y);
            points[3] = point6;

            tempVector3 = new Vector2D(point2.x - point1.x,
                    point2.y - point1.y).normalized();
            tempVector3 = tempVector3.rotated((flagPoint) * 90);
            tempVector3 = tempVector3.scaled(height / 2);
            PointF point5 = new PointF(tempVector3.x + point1.x,
                    tempVector3.y + point1.y);
            points[2] = point5;

            //重算两个渐近点
            if (dist1 > dist2) {
                tempVector3 = origVector3.negated(origVector3).rotated((flagPoint) * 90).normalized();
                PointF asymptotePoint1 = new PointF(-tempVector3.x * height / 5 + point2.x, -tempVector3.y * height / 5 + point2.y);
                boxModel.asymptotePoint1 = asymptotePoint1;
                PointF asymptotePoint2 = new PointF(-tempVector3.x * height / 5 + endPoint1.x, -tempVector3.y * height / 5 + endPoint1.y);
                boxModel.asymptotePoint2 = asymptotePoint2;
                if (boxModel.asymptotePoint1.equals(boxModel.asymptotePoint2)) {
                    tempVector3 = origVector3.rotatedBack((flagPoint) * 90).normalized();
                    PointF asymptotePoint3 = new PointF(-tempVector3.x * height / 5 + point1.x, -tempVector3.y * height / 5 + point1.y);
                    boxModel.asymptotePoint1 = asymptotePoint3;
                    PointF asymptotePoint4 = new PointF(-tempVector3.x * height / 5 + startPoint1.x, -tempVector3.y * height / 5 + startPoint1.y);
                    boxModel.asymptotePoint2 = asymptotePoint4;
                }
            } else {
                tempVector3 = origVector3.negated(origVector3).rotated((flagPoint) * 90).normalized();
                PointF asymptotePoint1 = new PointF(-tempVector3.x * height / 5 + point1.x, -tempVector3.y * height / 5 + point1.y);
                boxModel.asymptotePoint1 = asymptotePoint1;
                PointF asymptotePoint2 = new PointF(-tempVector3.x * height / 5 + startPoint1.x, -tempVector3.y * height / 5 + startPoint1.y);
                boxModel.asymptotePoint2 = asymptotePoint2;

                if (boxModel.asymptotePoint1.equals(boxModel.asymptotePoint2)) {
                    tempVector3 = origVector3.rotatedBack((flagPoint) * 90).normalized();
                    PointF asymptotePoint3 = new PointF(-tempVector3.x * height / 5 + point2.x, -tempVector3.y * height / 5 + point2.y);
                    boxModel.asymptotePoint1 = asymptotePoint3;
                    PointF asymptotePoint4 = new PointF(-tempVector3.x * height / 5 + endPoint1.x, -tempVector3.y * height / 5 + endPoint1.y);
                    boxModel.asymptotePoint2 = asymptotePoint4;
                }
            }

            // 方柱定位墙
            PointF asymptotePointO1 = new PointF(boxModel.asymptotePoint1.x, boxModel.asymptotePoint1.y);
            PointF asymptotePointO2 = new PointF(boxModel.asymptotePoint2.x, boxModel.asymptotePoint2.y);
            Vector2D tempVector4 = new Vector2D(asymptotePointO2.x - asymptotePointO1.x, asymptotePointO2.y - asymptotePointO1.y);
            tempVector4 = tempVector4.scaled(1.2f);
            PointF tempPoint4 = new PointF(tempVector4.x + asymptotePointO1.x, tempVector4.y + asymptotePointO1.y);
            PointF crossPointO = new PointF(0, 0);
            WallModel scaleReferWall = new WallModel();
            for (WallModel wall : walls) {
                PointF tempWallStart = new PointF(wall.startCorner.x, wall.startCorner.y);
                PointF tempWallEnd = new PointF(wall.endCorner.x, wall.endCorner.y);
                crossPointO = GeometryUtils.segmentIntersection(tempWallStart, tempWallEnd, asymptotePointO1, tempPoint4);
                if (!crossPointO.equals(0, 0)) {
                    scaleReferWall = wall;
                    break;
                }
            }

            if (crossPointO.equals(0, 0)) {
                float dis1 = GeometryUtils.distance(points[0], asymptotePointO1);
                float dis2 = GeometryUtils.distance(points[1], asymptotePointO1);
                PointF tempPoint1, tempPoint2;
                if (dis1 > dis2) {
                    tempVector4 = new Vector2D(asymptotePointO1.x - points[1].x, asymptotePointO1.y - points[1].y);
                    tempVector4 = tempVector4.negated(tempVector4);
                    tempPoint1 = new PointF(points[1].x + tempVector4.x, points[1].y + tempVector4.y);
                    tempVector4 = tempVector4.scaled(2);
                    tempPoint2 = new PointF(asymptotePointO2.x + tempVector4.x, asymptotePointO2.y + tempVector4.y);
                } else {
                    tempVector4 = new Vector2D(asymptotePointO1.x - points[0].x, asymptotePointO1.y - points[0].y);
                    tempVector4 = tempVector4.negated(tempVector4);
                    tempPoint1 = new PointF(points[0].x + tempVector4.x, points[0].y + tempVector4.y);
                    tempVector4 = tempVector4.scaled(2);
                    tempPoint2 = new PointF(asymptotePointO2.x + tempVector4.x, asymptotePointO2.y + tempVector4.y);
                }
                tempVector4 = new Vector2D(tempPoint2.x - tempPoint1.x, tempPoint2.y - tempPoint1.y);
                tempVector4 = tempVector4.scaled(1.2f);
                tempPoint2 = new PointF(tempVector4.x + tempPoint1.x, tempVector4.y + tempPoint1.y);
                ArrayList<WallModel> wallModels = walls;
                for (WallModel wall : wallModels) {
                    PointF tempWallStart = new PointF(wall.startCorner.x, wall.startCorner.y);
                    PointF tempWallEnd = new PointF(wall.endCorner.x, wall.endCorner.y);
                    crossPointO = GeometryUtils.segmentIntersection(tempWallStart, tempWallEnd, tempPoint1, tempPoint2);
                    if (crossPointO.equals(0, 0)) {
                        continue;
                    }
                    scaleReferWall = wall;
                    break;
                }
            }
            boxModel.scaleReferWall = scaleReferWall;
            boxModel.points.clear();
            boxModel.points.add(points[0]);
            boxModel.points.add(points[1]);
            boxModel.points.add(points[3]);
            boxModel.points.add(points[2]);

            boxModel.referWall1 = referWall;
            PointF testPoint1 = new PointF(((boxModel.points.get(2).x + boxModel.points.get(3).x) / 2),
                    ((boxModel.points.get(2).y + boxModel.points.get(3).y) / 2));
            String roomName1 = (String) isInRoomWithPoint(testPoint1, roomListInWall).get("roomName");
            boxModel.roomName = roomName1;

            Map.put("flag", "1");
            Map.put("wall", referWall);
            Map.put("boxModel", boxModel);
        }
        return Map;
    }

    /***
     * 求逆渐近线与房间边最近的交点
     */
    private PointF getBoxMinDistanceInRoom(PointF contraryPoint1, RoomModel room, int flag) {
        PointF nearestPoint = null;

        if ((contraryPoint1 != null) && (room != null) && (room.points != null) && ((flag == 1) || (flag == 2))) {
            int n = room.points.size();
            PointF contraryPoint2 = new PointF(contraryPoint1);
            if (flag == 1) {
                contraryPoint2.x = contraryPoint2.x - 10;
            } else if (flag == 2) {
                contraryPoint2.y = contraryPoint2.y - 10;
            }

            // Analyse.
            float shortestDis = (float) 1e21;

            for (int i = 0; i < n; i++) {
                // Get the edge.
                PointF s2 = room.points.get((i + 0 + n) % n);
                PointF e2 = room.points.get((i + 1 + n) % n);
                PointF edgePoint = GeometryUtils
                        .lineIntersection(s2, e2, contraryPoint1, contraryPoint2);
                if (GeometryUtils.isSamePoint(edgePoint, new PointF(0, 0))) { // Invalid intersection.
                    continue;
                }
                if (GeometryUtils.isSamePoint(edgePoint, new PointF(-1, -1))) {// Invalid edge.
                    continue;
                }
                if (!GeometryUtils.isPointOnSegment(s2, e2, edgePoint)) { // The intersection must be on the
                    // segment.
                    continue;
                }
                // Record the shorter segment which connects to the current reference point.
                float dis = GeometryUtils.distance(edgePoint, contraryPoint1);
                if (dis < shortestDis) {
                    shortestDis = dis;
                    nearestPoint = edgePoint;
                }
            }
        }
        return nearestPoint;
    }

    private HashMap getWindFlue(PointF origin, int type) {
        float length = CommonUtils.doubleDimension(35.0F, mContext);
        float width = CommonUtils.doubleDimension(35.0F, mContext);

        HashMap result = new HashMap();

        WallModel temp;
        origin.x -= 120.0F;
        origin.y -= 80.0F;

        BoxModel result1 = new BoxModel(type);

        temp = getSelectedWallBydistance(origin, 30.0F, walls, true);

        if (temp == null) {
            HashMap tempHashMap = isInRoomWithPoint(origin, rooms);
            if (tempHashMap.get("type").equals("0")) {
                result.put("flag", "0");
                getWinFlueBoxPoints(result1, origin, length, width / 2.0F);
                result.put("boxModel", result1);
            } else {
                result1.roomName = (String) tempHashMap.get("roomName");
                RoomModel refReturn = (RoomModel) isInRoomWithPoint(origin, rooms).get("room");

                ArrayList<WallModel> tempWalls = refReturn.realityWalls;

                WallModel tempWall = getMinWallModelWithPoint(origin, tempWalls);
                result1.referWall1 = tempWall;
                PointF vertical = GeometryUtils.getFootPointOnSegment(origin, new PointF(tempWall.startCorner.x,
                        tempWall.startCorner.y), new PointF(tempWall.endCorner.x, tempWall.endCorner.y));
                float verticalDistance = GeometryUtils.distance(vertical, origin);
                float maxSize = length < width ? width : length;

                // too close to the wall: push the centre away from it
                if (verticalDistance < maxSize / 2.0F) {
                    Vector2D lineVertor = new Vector2D(origin.x - vertical.x, origin.y - vertical.y);
                    lineVertor = lineVertor.normalized();
                    Logger.e("distance", "distance = " + verticalDistance);
                    Logger.e("distance", "tempVector = " + lineVertor);
                    result1.circleCentre = new PointF(lineVertor.x * (maxSize - verticalDistance) + origin.x,
                            (maxSize - verticalDistance) * lineVertor.y + origin.y);
                } else {
                    result1.circleCentre = origin;
                }

                Vector2D lineVertor = new Vector2D(vertical.x - result1.circleCentre.x, vertical.y - result1.circleCentre.y);
                lineVertor = lineVertor.rotated(90.0F);
                lineVertor = lineVertor.normalized();
                PointF rightPoint = new PointF(lineVertor.x * 3000.0F + result1.circleCentre.x, lineVertor.y * 3000.0F + result1.circleCentre.y);
                PointF returnPoint = (PointF) getIntersectPointWithPoint(result1.circleCentre, rightPoint, tempWalls).get("returnPoint");
                if (returnPoint == null || returnPoint.equals(0.0F, 0.0F)) {
                    result.put("flag", "0");
                } else if (vertical == null || vertical.equals(0.0F, 0.0F)) {
                    result.put("flag", "0");
                } else {
                    for (int i = 0; i < walls.size(); i++) {
                        WallModel temWall = walls.get(i);
                        if (GeometryUtils.isPointOnSegment(new PointF(temWall.startCorner.x, temWall.startCorner.y),
                                new PointF(temWall.endCorner.x, temWall.endCorner.y), returnPoint)) {
                            result1.referWall2 = temWall;
                        }
                    }

                    result1.droopPoint = vertical;
                    result1.contraryPoint = returnPoint;
                    getWinFlueBoxPoints(result1, result1.circleCentre, length, width / 2.0F);
                    result.put("flag", "1");
                    result.put("wall", temp);
                    result.put("boxModel", result1);
                }
            }
        } else {
            result1.droopPoint = new PointF(0.0F, 0.0F);
            result1.contraryPoint = new PointF(0.0F, 0.0F);
            ArrayList<RoomModel> refResult = getRoomsWithWall(temp);
            RoomModel refReturn = (RoomModel) isInRoomWithPoint(origin, rooms).get("room");
            if (refReturn != null) {
                WallModel ret = (WallModel) rebuildWall(refReturn, temp).get("tempWall");
                PointF[] resultPoints = new PointF[4];
                PointF wallStart = new PointF(ret.startCorner.x, ret.startCorner.y);
                PointF wallEnd = new PointF(ret.endCorner.x, ret.endCorner.y);
                PointF point = GeometryUtils.getFootPointOnSegment(origin, wallStart, wallEnd);

                if (!point.equals(0.0F, 0.0F)) {
                    float allWidth = GeometryUtils.distance(wallStart, wallEnd);
                    if (length > allWidth * 0.8)
                        length = (float) (allWidth * 0.8);

                    PointF tempPoint1 = new PointF(0.0F, 0.0F), tempPoint2 = new PointF(0.0F, 0.0F);
                    boolean isShort = false;

                    if (GeometryUtils.distance(wallStart, point) < length / 2.0F) {
                        Vector2D newLineVector = new Vector2D(wallEnd.x - wallStart.x, wallEnd.y - wallStart.y)
                                .normalized().scaled(length);
                        tempPoint2 = new PointF(wallStart.x + newLineVector.x, wallStart.y + newLineVector.y);
                        isShort = true;
                        tempPoint1 = wallStart;
                    }

                    if (GeometryUtils.distance(wallEnd, point) < length / 2.0F) {
                        Vector2D newLineVector = new Vector2D(wallStart.x - wallEnd.x, wallStart.y - wallEnd.y)
                                .normalized().scaled(length);
                        tempPoint1 = new PointF(wallEnd.x + newLineVector.x, wallEnd.y + newLineVector.y);
                        isShort = true;
                        tempPoint2 = wallEnd;
                    }

                    if (!isShort) {
                        Vector2D dir1 = new Vector2D(wallStart.x - point.x, wallStart.y - point.y).normalized().scaled(length / 2.0F);
                        tempPoint1 = new PointF(point.x + dir1.x, point.y + dir1.y);
                        Vector2D dir2 = new Vector2D(wallEnd.x - point.x, wallEnd.y - point.y).normalized().scaled(length / 2.0F);
                        tempPoint2 = new PointF(point.x + dir2.x, point.y + dir2.y);
                    }

                    resultPoints[0] = tempPoint1;
                    resultPoints[1] = tempPoint2;
                    PointF destPoint = new PointF((tempPoint1.x + tempPoint2.x) / 2.0F, (tempPoint1.y + tempPoint2.y) / 2.0F);

                    float wallPointDistance1 = GeometryUtils.distance(destPoint, wallStart);
                    float wallPointDistance2 = GeometryUtils.distance(destPoint, wallEnd);
                    Vector2D lineVector = new Vector2D(tempPoint2.x - tempPoint1.x, tempPoint2.y - tempPoint1.y);
                    Vector2D negatedVector = lineVector.negated(lineVector);
                    Vector2D perpVecter = negatedVector.rotated(90.0F).normalized();
                    PointF destPoint2 = new PointF(perpVecter.x * width / 2.0F + destPoint.x, destPoint.y + perpVecter.y * width / 2.0F);
                    int dot;

                    if ("0".equals(isInRoomWithPoint(destPoint2, refResult).get("type"))) {
                        dot = 1;
                    } else {
                        dot = -1;
                    }

                    String return1Name = (String) isInRoomWithPoint(origin, refResult).get("roomName");
                    String return2Name = (String) isInRoomWithPoint(destPoint2, refResult).get("roomName");
                    result1.roomName = return1Name;

                    if (refResult.size() == 2 && !return1Name.equals(return2Name) && !return1Name.equals("")) {
                        dot = -dot;
                        result1.roomName = return1Name;
                    }

                    Vector2D sideVector = new Vector2D(tempPoint1.x - tempPoint2.x, tempPoint1.y - tempPoint2.y).normalized();
                    sideVector = sideVector.rotatedBack(dot * 90).scaled(width / 2.0F);
                    resultPoints[3] = new PointF(tempPoint2.x + sideVector.x, tempPoint2.y + sideVector.y);

                    sideVector = new Vector2D(tempPoint2.x - tempPoint1.x, tempPoint2.y - tempPoint1.y).normalized();
                    sideVector = sideVector.rotated(dot * 90).scaled(width / 2.0F);
                    resultPoints[2] = new PointF(tempPoint1.x + sideVector.x, tempPoint1.y + sideVector.y);

                    if (wallPointDistance1 > wallPointDistance2) {
                        Vector2D offsetVector = negatedVector.rotated(dot * 90).normalized();
                        result1.asymptotePoint1 = new PointF(-offsetVector.x * width / 5.0F + tempPoint2.x, tempPoint2.y + -offsetVector.y * width / 5.0F);
                        result1.asymptotePoint2 = new PointF(-offsetVector.x * width / 5.0F + wallEnd.x, -offsetVector.y * width / 5.0F + wallEnd.y);

                        // both asymptote points coincide: use the other end of the wall
                        if (result1.asymptotePoint1.equals(result1.asymptotePoint2)) {
                            Vector2D backVector = lineVector.rotatedBack(dot * 90).normalized();
                            result1.asymptotePoint1 = new PointF(-backVector.x * width / 5.0F + tempPoint1.x, tempPoint1.y + -backVector.y * width / 5.0F);
                            result1.asymptotePoint2 = new PointF(-backVector.x * width / 5.0F + wallStart.x, -backVector.y * width / 5.0F + wallStart.y);
                        }
                    } else {
                        Vector2D offsetVector = negatedVector.rotated(dot * 90).normalized();
                        result1.asymptotePoint1 = new PointF(-offsetVector.x * width / 5.0F + tempPoint1.x, tempPoint1.y + -offsetVector.y * width / 5.0F);
                        result1.asymptotePoint2 = new PointF(-offsetVector.x * width / 5.0F + wallStart.x, -offsetVector.y * width / 5.0F + wallStart.y);

                        // both asymptote points coincide: use the other end of the wall
                        if (result1.asymptotePoint1.equals(result1.asymptotePoint2)) {
                            Vector2D backVector = lineVector.rotatedBack(dot * 90).normalized();
                            result1.asymptotePoint1 = new PointF(-backVector.x * width / 5.0F + tempPoint2.x, tempPoint2.y + -backVector.y * width / 5.0F);
                            result1.asymptotePoint2 = new PointF(-backVector.x * width / 5.0F + wallEnd.x, -backVector.y * width / 5.0F + wallEnd.y);
                        }
                    }

                    PointF startPoint = new PointF(result1.asymptotePoint1.x, result1.asymptotePoint1.y);
                    PointF endPoint = new PointF(result1.asymptotePoint2.x, result1.asymptotePoint2.y);

                    Vector2D scaleVector = new Vector2D(endPoint.x - startPoint.x, endPoint.y - startPoint.y).scaled(1.2F);
                    PointF extendedEndPoint = new PointF(scaleVector.x + startPoint.x, scaleVector.y + startPoint.y);
                    PointF rePoint = new PointF(0.0F, 0.0F);
                    WallModel controlWall = new WallModel();

                    for (WallModel wm : walls) {
                        rePoint = GeometryUtils.segmentIntersection(new PointF(wm.startCorner.x, wm.startCorner.y), new PointF(wm.endCorner.x, wm.endCorner.y), startPoint, extendedEndPoint);

                        if (!rePoint.equals(0.0F, 0.0F)) {
                            controlWall = wm;
                            break;
                        }
                    }

                    // no wall hit: retry with a ray shifted towards the nearer box point
                    if (rePoint.equals(0.0F, 0.0F)) {
                        PointF resetEndPoint, resetStartPoint;
                        if (GeometryUtils.distance(resultPoints[0], startPoint) > GeometryUtils.distance(resultPoints[1], startPoint)) {
                            Vector2D shiftVector = new Vector2D(startPoint.x - resultPoints[1].x, startPoint.y - resultPoints[1].y);
                            scaleVector = shiftVector.negated(shiftVector);
                            resetEndPoint = new PointF(resultPoints[1].x + scaleVector.x, resultPoints[1].y + scaleVector.y);
                            scaleVector = scaleVector.scaled(2.0F);
                            resetStartPoint = new PointF(endPoint.x + scaleVector.x, scaleVector.y + endPoint.y);
                        } else {
                            Vector2D shiftVector = new Vector2D(startPoint.x - resultPoints[0].x, startPoint.y - resultPoints[0].y);
                            scaleVector = shiftVector.negated(shiftVector);
                            resetEndPoint = new PointF(resultPoints[0].x + scaleVector.x, resultPoints[0].y + scaleVector.y);
                            scaleVector = scaleVector.scaled(2.0F);
                            resetStartPoint = new PointF(endPoint.x + scaleVector.x, scaleVector.y + endPoint.y);
                        }

                        scaleVector = new Vector2D(resetStartPoint.x - resetEndPoint.x, resetStartPoint.y - resetEndPoint.y).scaled(1.2F);
                        resetStartPoint = new PointF(scaleVector.x + resetEndPoint.x, scaleVector.y + resetEndPoint.y);
                        for (WallModel wm : walls) {
                            if (!GeometryUtils.segmentIntersection(new PointF(wm.startCorner.x, wm.startCorner.y), new PointF(wm.endCorner.x, wm.endCorner.y), resetEndPoint, resetStartPoint).equals(0.0F, 0.0F)) {
                                controlWall = wm;
                                break;
                            }
                        }
                    }

                    result1.scaleReferWall = controlWall;
                    result1.points.clear();
                    result1.points.add(resultPoints[0]);
                    result1.points.add(resultPoints[1]);
                    result1.points.add(resultPoints[2]);
                    result1.points.add(resultPoints[3]);
                    //指定结果矩形的属性
                    result1.referWall1 = ret;
                    result1.name = IdGenerator.generate();

                    float pointX = (result1.points.get(3).x + result1.points.get(2).x) / 2.0F;
                    float pointY = (result1.points.get(3).y + result1.points.get(2).y) / 2.0F;
                    result1.roomName = (String) isInRoomWithPoint(new PointF(pointX, pointY), refResult).get("roomName");

                    result.put("flag", "1");
                    result.put("wall", ret);
                    result.put("boxModel", result1);
                    return result;
                }
                result.put("flag", "0");
                getWinFlueBoxPoints(result1, origin, length, width / 2.0F);
                result.put("boxModel", result1);
            } else {
                result.put("flag", "0");
                getWinFlueBoxPoints(result1, origin, length, width / 2.0F);
                result.put("boxModel", result1);
            }
        }
        return result;
    }


    private Map drawWindFlue(WallModel temp, BoxModel result1) {
        Map result = new HashMap();
        float length = CommonUtils.doubleDimension(result1.length * 0.05F, mContext);
        float width = CommonUtils.doubleDimension(result1.width * 0.05F, mContext);
        if ("裸管道圆柱".contains(result1.boxName)) {
            width = CommonUtils.doubleDimension(result1.diameter * 0.05F, mContext);
            length = width;
        }
        float step_distance = CommonUtils.doubleDimension(result1.step * 0.05F, mContext);

        if (result1.droopPoint == null || result1.droopPoint.equals(0.0F, 0.0F)) {
            RoomModel refReturn;
            refReturn = getRoomByName(result1.roomName);

            PointF resultPoints[] = new PointF[4];

            PointF tempPoint1, tempPoint2;

            tempPoint1 = new PointF(temp.startCorner.x, temp.startCorner.y);
            tempPoint2 = new PointF(temp.endCorner.x, temp.endCorner.y);

            if (width + step_distance > GeometryUtils.distance(tempPoint1, tempPoint2)) {
                result.put("flag", "0");
            } else {
                PointF stepPoint, farPoint;
                if (GeometryUtils.distance(result1.asymptotePoint2, tempPoint1) < GeometryUtils.distance(result1.asymptotePoint2, tempPoint2)) {
                    Vector2D scaleVector = new Vector2D(tempPoint2.x - tempPoint1.x, tempPoint2.y - tempPoint1.y).normalized().scaled(step_distance);
                    stepPoint = new PointF(tempPoint1.x + scaleVector.x, scaleVector.y + tempPoint1.y);

                    scaleVector = new Vector2D(tempPoint2.x - tempPoint1.x, tempPoint2.y - tempPoint1.y).normalized().scaled(length + step_distance);
                    farPoint = new PointF(tempPoint1.x + scaleVector.x, scaleVector.y + tempPoint1.y);
                } else {
                    Vector2D scaleVector = new Vector2D(tempPoint1.x - tempPoint2.x, tempPoint1.y - tempPoint2.y).normalized().scaled(step_distance);
                    stepPoint = new PointF(tempPoint2.x + scaleVector.x, scaleVector.y + tempPoint2.y);

                    scaleVector = new Vector2D(tempPoint1.x - tempPoint2.x, tempPoint1.y - tempPoint2.y).normalized().scaled(length + step_distance);
                    farPoint = new PointF(tempPoint2.x + scaleVector.x, scaleVector.y + tempPoint2.y);
                }

                resultPoints[0] = stepPoint;
                resultPoints[1] = farPoint;
                PointF destPoint = new PointF((stepPoint.x + farPoint.x) / 2.0F, (stepPoint.y + farPoint.y) / 2.0F);

                Vector2D lineVector = new Vector2D(farPoint.x - stepPoint.x, farPoint.y - stepPoint.y);
                Vector2D perpVecter = lineVector.negated(lineVector).rotated(90.0F).normalized();
                PointF destPoint2 = new PointF(perpVecter.x * width / 2.0F + destPoint.x, destPoint.y + perpVecter.y * width / 2.0F);
                int dot;

                if (!isInRoomWithPoint(destPoint2, refReturn)) {
                    dot = 1;
                } else {
                    dot = -1;
                }

                lineVector = new Vector2D(stepPoint.x - farPoint.x, stepPoint.y - farPoint.y).normalized();
                lineVector = lineVector.rotatedBack(dot * 90).scaled(width);
                resultPoints[2] = new PointF(farPoint.x + lineVector.x, lineVector.y + farPoint.y);

                lineVector = new Vector2D(farPoint.x - stepPoint.x, farPoint.y - stepPoint.y).normalized();
                lineVector = lineVector.rotated(dot * 90).scaled(width);
                resultPoints[3] = new PointF(stepPoint.x + lineVector.x, lineVector.y + stepPoint.y);

                lineVector = new Vector2D(result1.asymptotePoint1.x - result1.asymptotePoint2.x, result1.asymptotePoint1.y - result1.asymptotePoint2.y);

                float asymptoteLength = GeometryUtils.distance(resultPoints[0], result1.asymptotePoint2);
                lineVector = lineVector.normalized().scaled(asymptoteLength);
                result1.asymptotePoint1 = new PointF(lineVector.x + result1.asymptotePoint2.x, lineVector.y + result1.asymptotePoint2.y);


                result1.points.clear();
                result1.points.add(resultPoints[0]);
                result1.points.add(resultPoints[1]);
                result1.points.add(resultPoints[2]);
                result1.points.add(resultPoints[3]);

                PointF middlePoint1 = new PointF((resultPoints[1].x + resultPoints[0].x) / 2.0F, (resultPoints[1].y + resultPoints[0].y) / 2.0F);
                PointF middlePoint2 = new PointF((resultPoints[2].x + resultPoints[3].x) / 2.0F, (resultPoints[2].y + resultPoints[3].y) / 2.0F);
                result1.circleCentre = new PointF((middlePoint1.x + middlePoint2.x) / 2.0F, (middlePoint1.y + middlePoint2.y) / 2.0F);

                result1.name = IdGenerator.generate();

                result1.referWall1 = temp;

                result.put("flag", "2");
                result.put("boxModel", result1);

                if (temp.startCorner.type == 3 && temp.endCorner.type == 3)
                    result.put("flag", "1");

                result1.height = temp.height;
            }

        } else {
            result = drawPillar(temp, result1);
        }

        return result;
    }

    /**
     * 计算柱子
     */
    private Map drawRoundPillar(WallModel lineWall, BoxModel boxModel) {

        HashMap hashMap = new HashMap();

        float r = CommonUtils.doubleDimension(boxModel.diameter * 0.05F, mContext);
        float droopDis = CommonUtils.doubleDimension(boxModel.droopDistance * 0.05F, mContext);
        float contraryDis = CommonUtils.doubleDimension(boxModel.contraryDistance * 0.05F, mContext);

        RoomModel room = this.getRoomByName(boxModel.roomName);

        //未找到所属房间
        if (room == null) {
            hashMap.put("flag", "1");
        } else {

            RoomModel roomByName = getRoomByName(boxModel.roomName);

            //已有垂点时以垂点为基准
            if (boxModel.droopPoint != null && !boxModel.droopPoint.equals(0f, 0f)) {

                if (!isInRoomWithPoint(boxModel.circleCentre, room)) {
                    hashMap.put("flag", "0");
                    return hashMap;
                }

                PointF droopPoint = boxModel.droopPoint;

                float droopX = boxModel.circleCentre.x - droopPoint.x;
                float droopY = boxModel.circleCentre.y - droopPoint.y;

                Vector2D droopVector = new Vector2D(droopX, droopY).normalized();

                float droopRadius = droopDis + r / 2;

                float tempDroopX = droopPoint.x + droopRadius * droopVector.x;
                float tempDroopY = droopPoint.y + droopRadius * droopVector.y;

                //计算墙内延长点
                PointF wallPoint = new PointF(tempDroopX, tempDroopY);
                if (!isInRoomWithPoint(wallPoint, roomByName)) {
                    hashMap.put("flag", "0");
                    return hashMap;
                }

                float someX = droopPoint.x - wallPoint.x;
                float someY = droopPoint.y - wallPoint.y;

                Vector2D someVector = new Vector2D(someX, someY).normalized();

                Vector2D rotateSomeVector = someVector.rotated(90);

                float pointX = 3000 * rotateSomeVector.x + wallPoint.x;
                float pointY = 3000 * rotateSomeVector.y + wallPoint.y;

                PointF tempPoint = new PointF(pointX, pointY);
                Map pointMap = this.getIntersectPointWithPoint(tempPoint, wallPoint, getRoomByName(boxModel.roomName).realityWalls);
                PointF contraryPoint = (PointF) pointMap.get("returnPoint");

                float wallPointX = wallPoint.x - contraryPoint.x;
                float wallPointY = wallPoint.y - contraryPoint.y;

                Vector2D vector2D = new Vector2D(wallPointX, wallPointY).normalized();

                float so = r / 2 + contraryDis;

                float turnPointX = so * vector2D.x + contraryPoint.x;
                float turnPointY = so * vector2D.y + contraryPoint.y;
                PointF circle = new PointF(turnPointX, turnPointY);

                //判断计算出来的圆心是否在房间内
                if (!isInRoomWithPoint(circle, getRoomByName(boxModel.roomName))) {
                    hashMap.put("flag", "0");
                    return hashMap;
                }

                float startCornerX = boxModel.referWall1.startCorner.x;
                float startCornerY = boxModel.referWall1.startCorner.y;

                PointF startCorner = new PointF(startCornerX, startCornerY);

                float endCornerX = boxModel.referWall1.endCorner.x;
                float endCornerY = boxModel.referWall1.endCorner.y;
                PointF endCorner = new PointF(endCornerX, endCornerY);

                PointF point = GeometryUtils.getFootPoint(circle, startCorner, endCorner);

                boolean isOnRoomWallLine = false;
                for (WallModel wall : roomByName.realityWalls) {
                    PointF startCorner2 = new PointF(wall.startCorner.x, wall.startCorner.y);
                    PointF endCorner2 = new PointF(wall.endCorner.x, wall.endCorner.y);
                    double distance = GeometryUtils.pointToLineDistance(circle, startCorner2, endCorner2);
                    if (distance < r / 2) {
                        isOnRoomWallLine = true;
                        break;
                    }
                }

                if (isOnRoomWallLine) {
                    hashMap.put("flag", "0");
                    return hashMap;
                } else {
                    boxModel.circleCentre = circle;
                    boxModel.contraryPoint = contraryPoint;
                    boxModel.droopPoint = point;
                    hashMap.put("flag", "2");//可以正常插入
                    hashMap.put("boxModel", boxModel);
                    return hashMap;
                }
            } else {

                PointF point1 = new PointF(lineWall.startCorner.x, lineWall.startCorner.y);
                PointF point2 = new PointF(lineWall.endCorner.x, lineWall.endCorner.y);

                if (r > GeometryUtils.distance(point1, point2)) {
                    hashMap.put("flag", "0");
                    return hashMap;
                }

                float normalX = point2.x - point1.x;
                float normalY = point2.y - point1.y;

                Vector2D normal = new Vector2D(normalX, normalY).normalized();

                float asymptote1ToStartCorner1 = GeometryUtils.distance(boxModel.asymptotePoint2, point1);

                float asymptote1ToEndCorner1 = GeometryUtils.distance(boxModel.asymptotePoint2, point2);

                Vector2D vector2D = null;
                PointF roundCircle = null;

                if (asymptote1ToStartCorner1 < asymptote1ToEndCorner1) {//靠近第一个点
                    float length = droopDis + r / 2;
                    vector2D = normal.scaled(length);

                    float roundCircleX = point1.x + vector2D.x;
                    float roundCircleY = point1.y + vector2D.y;

                    float dis = r / 2;

                    Vector2D equalVector = vector2D.rotated(90).normalized();
                    equalVector = equalVector.scaled(dis);

                    float wallPointX = roundCircleX + equalVector.x;
                    float wallPointY = roundCircleY + equalVector.y;

                    roundCircle = new PointF(wallPointX, wallPointY);

                    if (!isInRoomWithPoint(roundCircle, roomByName)) {
                        equalVector = equalVector.negated(equalVector);
                        equalVector = equalVector.scaled(2);
                        wallPointX = roundCircle.x + equalVector.x;
                        wallPointY = equalVector.y + roundCircle.y;

                        roundCircle = new PointF(wallPointX, wallPointY);
                    }
                } else {
                    vector2D = normal.scaled(droopDis + r / 2);
                    vector2D = vector2D.negated(vector2D);

                    float roundCircleX = point2.x + vector2D.x;
                    float roundCircleY = point2.y + vector2D.y;

                    Vector2D equalVector = vector2D.rotated(90);
                    equalVector = equalVector.normalized();
                    equalVector = equalVector.scaled(r / 2);

                    float wallPointX = roundCircleX + equalVector.x;
                    float wallPointY = roundCircleY + equalVector.y;

                    roundCircle = new PointF(wallPointX, wallPointY);

                    if (!isInRoomWithPoint(roundCircle, roomByName)) {
                        equalVector = equalVector.negated(equalVector);
                        equalVector = equalVector.scaled(2);
                        wallPointX = roundCircle.x + equalVector.x;
                        wallPointY = equalVector.y + roundCircle.y;

                        roundCircle = new PointF(wallPointX, wallPointY);
                    }
                }

                if (!isInRoomWithPoint(roundCircle, roomByName)) {
                    hashMap.put("flag", "0");
                    return hashMap;
                }

                boxModel.circleCentre = roundCircle;

                WallModel wallByPoint = getWallByPoint(boxModel.asymptotePoint2, roomByName.realityWalls);

                if (wallByPoint != null) {
                    PointF startPoint = wallByPoint.startCorner.convertToPoint();
                    PointF endPoint = wallByPoint.endCorner.convertToPoint();

                    PointF pointView = GeometryUtils.getFootPoint(roundCircle, startPoint, endPoint);
                    boxModel.asymptotePoint1 = boxModel.circleCentre;
                    boxModel.asymptotePoint2 = pointView;
                }
            }

            hashMap.put("flag", "2");//可以正常插入
            hashMap.put("boxModel", boxModel);
        }
        return hashMap;
    }

    //获取该点所在的墙
    private WallModel getWallByPoint(PointF point, ArrayList<WallModel> roomWalls) {
        for (WallModel wall : roomWalls) {
            if (wall != null) {
                boolean b = GeometryUtils.isPointOnSegment(wall.startCorner.convertToPoint(),
                        wall.endCorner.convertToPoint(), point);
                if (b) {
                    return wall;
                }
            }
        }
        return null;
    }

    /**
     * 计算矩形柱
     */
    private Map drawPillar(WallModel wall, BoxModel boxModel) {
        HashMap hashMap = new HashMap();

        float width = CommonUtils.doubleDimension(boxModel.length * 0.05F, mContext);
        float height = CommonUtils.doubleDimension(boxModel.width * 0.05F, mContext);

        if ("\u5706\u67f1\u88f8\u7ba1\u9053".contains(boxModel.boxName)) {
            width = CommonUtils.doubleDimension(boxModel.diameter * 0.05F, mContext);
            height = width;
        }
        float droopDis = CommonUtils.doubleDimension(boxModel.droopDistance * 0.05F, mContext);
        float contraryDis = CommonUtils.doubleDimension(boxModel.contraryDistance * 0.05F, mContext);
        RoomModel room = this.getRoomByName(boxModel.roomName);
        PointF droopPoint = boxModel.droopPoint;//垂点
        PointF contraryPoint = boxModel.contraryPoint;//逆点

        if (room != null && droopPoint != null && contraryPoint != null) {

            //矩形质点
            Vector2D dd = new Vector2D(boxModel.circleCentre.x - droopPoint.x, boxModel.circleCentre.y - droopPoint.y);

            dd.normalize().scale(droopDis + (width / 2));

            float droopX = droopPoint.x + dd.x;

            Vector2D contraryVector = new Vector2D(boxModel.circleCentre.x - contraryPoint.x, boxModel.circleCentre.y - contraryPoint.y);

            contraryVector.normalize().scale(contraryDis + (height / 2));

            float contraryY = contraryPoint.y + contraryVector.y;

            PointF dm = new PointF(droopX, contraryY);

            //最终判断是否在房间内
            if (!isInRoomWithPoint(dm, room)) {
                hashMap.put("flag", "0");
            } else {
                boxModel.droopPoint.y = dm.y;
                boxModel.contraryPoint.x = dm.x;
                boxModel.circleCentre = dm;
                getWinFlueBoxPoints(boxModel, dm, width, height);
                boxModel.name = IdGenerator.generate();
                hashMap.put("flag", "2");
                hashMap.put("boxModel", boxModel);
            }
        } else {
            hashMap.put("flag", "0");
        }
        return hashMap;
    }

    private void getWinFlueBoxPoints(BoxModel boxModel, PointF dm, float width, float height) {
        ArrayList<PointF> points = new ArrayList<>();
        PointF probe1 = new PointF(dm.x - width / 2, dm.y);
        PointF probe2 = new PointF(dm.x + width / 2, dm.y);
        PointF probe3 = new PointF(probe1.x, probe1.y - height / 2);
        PointF probe4 = new PointF(probe2.x, probe2.y - height / 2);
        PointF probe5 = new PointF(probe2.x, probe2.y + height / 2);
        PointF probe6 = new PointF(probe1.x, probe1.y + height / 2);
        points.add(probe3);
        points.add(probe4);
        points.add(probe5);
        points.add(probe6);
        boxModel.points = points;
    }

    /**
     * 1、判断是否在封闭房间内部
     * 2、获取离该点最近的墙
     * 3、点到墙的垂点，创建s工具，得到垂点和逆点坐标
     */
    private HashMap getSTool(PointF clickPoint, int viewType) {
        HashMap toolMap = new HashMap();

        float r = CommonUtils.doubleDimension(15.0F, mContext);

        float widthPixel = clickPoint.x - 20.0F;

        float heightPixel = clickPoint.y - 20.0F;

        clickPoint.x = widthPixel;
        clickPoint.y = heightPixel;

        //创建BoxModel
        BoxModel boxModel = new BoxModel(viewType);

        //点是否在房间内部
        HashMap pointMap = isInRoomWithPoint(clickPoint, rooms);

        Object type = pointMap.get("type");

        if (type.equals("0")) {
            boxModel.circleCentre = clickPoint;
            toolMap.put("flag", "0");
            toolMap.put("boxModel", boxModel);
        } else {//点在房间内

            String roomName = (String) pointMap.get("roomName");

            //所属房间
            boxModel.roomName = roomName;

            //房间
            RoomModel roomModel = (RoomModel) isInRoomWithPoint(clickPoint, rooms).get("room");

            //实际墙
            ArrayList<WallModel> realityWalls = roomModel.realityWalls;

            //获取离该点最近的墙
            WallModel closeWall = getMinWallModelWithPoint(clickPoint, realityWalls);

            boxModel.referWall1 = closeWall;

            PointF wallStartPoint = new PointF(closeWall.startCorner.x, closeWall.startCorner.y);
            PointF wallEndPoint = new PointF(closeWall.endCorner.x, closeWall.endCorner.y);

            PointF PointView = GeometryUtils.getFootPoint(clickPoint, wallStartPoint, wallEndPoint);
            float disPointView = GeometryUtils.distance(PointView, clickPoint);

            if (disPointView < r / 2) {
                Vector2D vector2D = new Vector2D(clickPoint.x - PointView.x, clickPoint.y - PointView.y).normalized();

                Logger.e("distance", "distance = " + disPointView);
                Logger.e("distance", "tempVector = " + vector2D);

                boxModel.circleCentre = new PointF(clickPoint.x + (r - disPointView) * vector2D.x,
                        clickPoint.y + (r - disPointView) * vector2D.y);
            } else {
                boxModel.circleCentre = clickPoint;
            }

            Vector2D vector2D = new Vector2D(PointView.x - boxModel.circleCentre.x, PointView.y - boxModel.circleCentre.y);

            vector2D = vector2D.rotated(90).normalized();

            PointF pointView = new PointF(vector2D.x * 3000 + boxModel.circleCentre.x, vector2D.y * 3000 + boxModel.circleCentre.y);

            Map pointMap2 = this.getIntersectPointWithPoint(boxModel.circleCentre, pointView, realityWalls);

            PointF pointF = (PointF) pointMap2.get("returnPoint");

            if (pointF == null || pointF.equals(0f, 0f)) {
                toolMap.put("flag", "0");
            } else {

                if (PointView == null || PointView.equals(0f, 0f)) {
                    toolMap.put("flag", "0");
                } else {

                    for (int i = 0; i < walls.size(); i++) {
                        WallModel wallModel = walls.get(i);
                        PointF startPoint = new PointF(wallModel.startCorner.x, wallModel.startCorner.y);
                        PointF endPoint = new PointF(wallModel.endCorner.x, wallModel.endCorner.y);
                        boolean inLine = GeometryUtils.isPointOnSegment(startPoint, endPoint, pointF);
                        if (inLine) {
                            boxModel.referWall2 = wallModel;
                        }
                    }

                    //垂点和逆点
                    boxModel.droopPoint = PointView;
                    boxModel.contraryPoint = pointF;

                    toolMap.put("flag", "1");

                    toolMap.put("wall", closeWall);

                    toolMap.put("boxModel", boxModel);
                }
            }
        }
        return toolMap;
    }

    /**
     * 绘制S工具
     */
    private Map drawSTool(WallModel wall, BoxModel boxModel) {
        HashMap hashMap = new HashMap();

        float r = CommonUtils.doubleDimension(boxModel.diameter * 0.05F, mContext);
        float contraryP = CommonUtils.doubleDimension(boxModel.contraryDistance * 0.05F, mContext);
        float droopDistance = CommonUtils.doubleDimension(boxModel.droopDistance * 0.05F, mContext);

        if ("\u4e0a\u6c34\u4f4d".contains(boxModel.boxName)) {
            if (r / 2 > contraryP || r / 2 > droopDistance) {//离垂点或逆点的距离不足半径
                hashMap.put("flag", "0");
                return hashMap;
            }
        } else if ("\u5730\u63d2 \u63d2\u5ea7".contains(boxModel.boxName)) {
            if (r / 2 > contraryP || r / 2 > droopDistance) {//离垂点或逆点的距离不足半径

                hashMap.put("flag", "0");
                return hashMap;
            }
        } else {
            if (r / 2 > contraryP || r / 2 > droopDistance) {//离垂点或逆点的距离不足半径

                hashMap.put("flag", "0");
                return hashMap;
            }
        }
        RoomModel roomModel = this.getRoomByName(boxModel.roomName);

        if (roomModel != null) {

            PointF droopPoint = boxModel.droopPoint;

            float droopX = boxModel.circleCentre.x - droopPoint.x;
            float droopY = boxModel.circleCentre.y - droopPoint.y;

            Vector2D vector2D = new Vector2D(droopX, droopY);
            vector2D = vector2D.normalized();

            if ("\u67f1\u5b50".equals(boxModel.boxName)) {
                boxModel.diameter = 300;
            }

            float pointX = droopPoint.x + vector2D.x * droopDistance;
            float pointY = droopPoint.y + vector2D.y * droopDistance;
            PointF point = new PointF(pointX, pointY);

            float pointX1 = droopPoint.x + vector2D.x * (droopDistance + r / 2);
            float pointY1 = droopPoint.y + vector2D.y * (droopDistance + r / 2);
            PointF pointView = new PointF(pointX1, pointY1);

            if ("\u67f1\u5b50".equals(boxModel.boxName)) {
                boolean b = isInRoomWithPoint(pointView, getRoomByName(boxModel.roomName));
                boolean b1 = isOnRoomWall(pointView, getRoomByName(boxModel.roomName));
                if (!b && !b1) {
                    hashMap.put("flag", "0");
                    return hashMap;
                }
            } else {
                //判断垂点是否在当前房间内部
                if (!isInRoomWithPoint(point, getRoomByName(boxModel.roomName))) {
                    hashMap.put("flag", "0");
                    return hashMap;
                }
            }

            float normalX = droopPoint.x - point.x;
            float normalY = droopPoint.y - point.y;

            Vector2D normal = new Vector2D(normalX, normalY).normalized();

            Vector2D rotatedNormal = normal.rotated(90f);

            float wallPointX = point.x + rotatedNormal.x * 3000;
            float wallPointY = point.y + rotatedNormal.y * 3000;

            PointF wallPoint = new PointF(wallPointX, wallPointY);

            Map pointMap = getIntersectPointWithPoint(wallPoint, point, getRoomByName(boxModel.roomName).realityWalls);
            PointF tempPoint = (PointF) pointMap.get("returnPoint");

            Vector2D vector = new Vector2D(point.x - tempPoint.x, point.y - tempPoint.y).normalized();

            if ("\u67f1\u5b50".equals(boxModel.boxName)) {
            }

            float pointX2 = tempPoint.x + vector.x * contraryP;
            float pointY2 = tempPoint.y + vector.y * contraryP;
            PointF pointView6 = new PointF(pointX2, pointY2);

            float pointX3 = tempPoint.x + vector.x * (contraryP + r / 2);
            float pointY3 = tempPoint.y + vector.y * (contraryP + r / 2);
            PointF pointView7 = new PointF(pointX3, pointY3);

            if ("\u67f1\u5b50".equals(boxModel.boxName)) {
                boolean b2 = isInRoomWithPoint(pointView7, getRoomByName(boxModel.roomName));
                boolean b3 = isOnRoomWall(pointView7, getRoomByName(boxModel.roomName));

                if (!b2 && !b3) {
                    hashMap.put("flag", "0");
                    return hashMap;
                }
            } else {
                //判断逆点是否在当前房间内部
                if (!isInRoomWithPoint(pointView6, getRoomByName(boxModel.roomName))) {
                    hashMap.put("flag", "0");
                    return hashMap;
                }
            }

            float pointX4 = boxModel.referWall1.startCorner.x;
            float pointY4 = boxModel.referWall1.startCorner.y;
            PointF pointView8 = new PointF(pointX4, pointY4);

            float pointX5 = boxModel.referWall1.endCorner.x;
            float pointY5 = boxModel.referWall1.endCorner.y;
            PointF pointView9 = new PointF(pointX5, pointY5);

            PointF pointViewF = GeometryUtils.getFootPoint(pointView6, pointView8, pointView9);

            //需要判断是否插在一面墙内
            Iterator<WallModel> it = getRoomByName(boxModel.roomName).realityWalls.iterator();

            boolean isOnRoomWallLine = false;
            while (it.hasNext()) {
                WallModel tempWall = it.next();

                float pointX6 = tempWall.startCorner.x;
                float pointY6 = tempWall.startCorner.y;
                PointF pointView10 = new PointF(pointX6, pointY6);

                float pointX7 = tempWall.endCorner.x;
                float pointY7 = tempWall.endCorner.y;
                PointF pointView11 = new PointF(pointX7, pointY7);

                double distance = GeometryUtils.pointToLineDistance(pointView6, pointView10, pointView11);

                if (distance < r / 2) {//离墙的距离小于半径
                    isOnRoomWallLine = true;
                    break;
                }
            }

            if (isOnRoomWallLine) {
                hashMap.put("flag", "0");
                return hashMap;
            } else {
                boxModel.circleCentre = pointView6;
                boxModel.contraryPoint = tempPoint;
                boxModel.droopPoint = pointViewF;
                hashMap.put("flag", "2");
                hashMap.put("boxModel", boxModel);
            }
        } else {
            hashMap.put("flag", "1");
        }
        return hashMap;
    }

    private HashMap getBeam(PointF point, int boxType) {
        HashMap result = new HashMap();
        float beamThickness = CommonUtils.dpToPx(20.0f, mContext);
        float beamLength = CommonUtils.dpToPx(95.0f, mContext);
        BoxModel boxModel = new BoxModel(boxType);
        HashMap roomInfo = isInRoomWithPoint(point, rooms);
        if ("0".equals(roomInfo.get("type"))) {
            // Outside every room: a free box centred on the point
            boxModel.points.add(new PointF(point.x - (beamLength / 2.0f), point.y + (beamThickness / 2.0f)));
            boxModel.points.add(new PointF(point.x - (beamLength / 2.0f), point.y - (beamThickness / 2.0f)));
            boxModel.points.add(new PointF(point.x + (beamLength / 2.0f), point.y - (beamThickness / 2.0f)));
            boxModel.points.add(new PointF(point.x + (beamLength / 2.0f), point.y + (beamThickness / 2.0f)));
            result.put("flag", "0");
            result.put("boxModel", boxModel);
        } else {
            String roomName = (String) roomInfo.get("roomName");
            RoomModel roomModel = (RoomModel) roomInfo.get("room");
            boxModel.roomName = roomName;
            ArrayList<WallModel> walls = roomModel.realityWalls;
            WallModel nearestWall = getMinWallModelWithPoint(point, walls);
            boxModel.referWall1 = nearestWall;
            PointF wallStart = new PointF(nearestWall.startCorner.x, nearestWall.startCorner.y);
            PointF wallEnd = new PointF(nearestWall.endCorner.x, nearestWall.endCorner.y);
            PointF footPoint = GeometryUtils.getFootPoint(point, wallStart, wallEnd);
            if (footPoint.equals(0.0f, 0.0f)) {
                result.put("flag", "2");
            } else {
                // Keep the beam at least half its thickness away from the wall ends
                if (GeometryUtils.distance(footPoint, wallStart) < beamThickness / 2.0f) {
                    Vector2D direction = new Vector2D(footPoint.x - wallStart.x, footPoint.y - wallStart.y).normalize();
                    footPoint = new PointF(wallStart.x + ((direction.x * beamThickness) / 2.0f), wallStart.y + ((direction.y * beamThickness) / 2.0f));
                }
                if (GeometryUtils.distance(footPoint, wallEnd) < beamThickness / 2.0f) {
                    Vector2D direction = new Vector2D(footPoint.x - wallEnd.x, footPoint.y - wallEnd.y).normalize();
                    footPoint = new PointF(wallEnd.x + ((direction.x * beamThickness) / 2.0f), wallEnd.y + ((direction.y * beamThickness) / 2.0f));
                }
                PointF[] corners = new PointF[4];
                Vector2D toStart = new Vector2D(wallStart.x - footPoint.x, wallStart.y - footPoint.y).normalize();
                PointF startSide = new PointF(footPoint.x + ((toStart.x * beamThickness) / 2.0f), footPoint.y + ((toStart.y * beamThickness) / 2.0f));
                corners[0] = new PointF(startSide.x, startSide.y);
                Vector2D toEnd = new Vector2D(wallEnd.x - footPoint.x, wallEnd.y - footPoint.y).normalize();
                PointF endSide = new PointF(footPoint.x + ((toEnd.x * beamThickness) / 2.0f), footPoint.y + ((toEnd.y * beamThickness) / 2.0f));
                corners[1] = new PointF(endSide.x, endSide.y);
                Vector2D side = new Vector2D(startSide.x - endSide.x, startSide.y - endSide.y);
                Vector2D reversedSide = side.negated(side);
                // Cast rays across the room from both sides to find the opposite wall
                Vector2D endNormal = side.rotated(90.0f).normalize();
                HashMap endIntersection = getIntersectPointWithPoint(endSide, new PointF(endSide.x + (endNormal.x * 30000.0f), endSide.y + (endNormal.y * 30000.0f)), walls);
                boxModel.referWall2 = (WallModel) endIntersection.get("returnWall");
                corners[2] = (PointF) endIntersection.get("returnPoint");
                if (corners[2] == null) {
                    Vector2D rotated = side.rotated(90.0f);
                    Vector2D opposite = rotated.negated(rotated).normalize();
                    HashMap endIntersection2 = getIntersectPointWithPoint(endSide, new PointF(endSide.x + (opposite.x * 30000.0f), endSide.y + (opposite.y * 30000.0f)), walls);
                    boxModel.referWall2 = (WallModel) endIntersection2.get("returnWall");
                    corners[2] = (PointF) endIntersection2.get("returnPoint");
                }
                Vector2D startNormal = reversedSide.rotatedBack(90.0f).normalize();
                HashMap startIntersection = getIntersectPointWithPoint(startSide, new PointF(startSide.x + (startNormal.x * 30000.0f), startSide.y + (startNormal.y * 30000.0f)), walls);
                boxModel.referWall3 = (WallModel) startIntersection.get("returnWall");
                corners[3] = (PointF) startIntersection.get("returnPoint");
                if (corners[3] == null) {
                    Vector2D rotated = reversedSide.rotatedBack(90.0f);
                    Vector2D opposite = rotated.negated(rotated).normalize();
                    HashMap startIntersection2 = getIntersectPointWithPoint(startSide, new PointF(startSide.x + (opposite.x * 30000.0f), startSide.y + (opposite.y * 30000.0f)), walls);
                    boxModel.referWall3 = (WallModel) startIntersection2.get("returnWall");
                    corners[3] = (PointF) startIntersection2.get("returnPoint");
                }
                if (corners[0] != null && corners[1] != null && corners[2] != null && corners[3] != null) {
                    float centerX = (corners[0].x + corners[1].x + corners[2].x + corners[3].x) / 4.0f;
                    float centerY = (corners[0].y + corners[1].y + corners[2].y + corners[3].y) / 4.0f;
                    PointF center = new PointF(centerX, centerY);
                    if (!GeometryUtils.isPointInPolygon(roomModel.points, center)) {
                        result.put("flag", "0");
                    } else {
                        Vector2D endEdge = new Vector2D(corners[2].x - corners[1].x, corners[2].y - corners[1].y);
                        // The two long edges must point the same way
                        if (endEdge.dot(new Vector2D(corners[3].x - corners[0].x, corners[3].y - corners[0].y)) < 0.0f) {
                            result.put("flag", "2");
                        } else {
                            float offset = CommonUtils.dpToPx(2.5f, mContext);
                            if (GeometryUtils.distance(wallStart, footPoint) < GeometryUtils.distance(wallEnd, footPoint)) {
                                if (GeometryUtils.distance(wallStart, startSide) > GeometryUtils.distance(wallStart, endSide)) {
                                    Vector2D direction = side.rotated(90.0f).normalize();
                                    boxModel.asymptotePoint1 = new PointF(endSide.x + (direction.x * offset), endSide.y + (direction.y * offset));
                                    if (!isInRoomWithPoint(boxModel.asymptotePoint1, roomModel)) {
                                        direction = side.rotatedBack(90.0f).normalize();
                                        boxModel.asymptotePoint1 = new PointF(startSide.x + (direction.x * offset), startSide.y + (direction.y * offset));
                                    }
                                    boxModel.asymptotePoint2 = new PointF(wallStart.x + (direction.x * offset), wallStart.y + (direction.y * offset));
                                    if (boxModel.asymptotePoint1.equals(boxModel.asymptotePoint2)) {
                                        Vector2D direction2 = reversedSide.rotatedBack(90.0f).normalize();
                                        boxModel.asymptotePoint1 = new PointF(startSide.x + (direction2.x * offset), startSide.y + (direction2.y * offset));
                                        if (!isInRoomWithPoint(boxModel.asymptotePoint1, roomModel)) {
                                            direction2 = reversedSide.rotated(90.0f).normalize();
                                            boxModel.asymptotePoint1 = new PointF(startSide.x + (direction2.x * offset), startSide.y + (direction2.y * offset));
                                        }
                                        boxModel.asymptotePoint2 = new PointF(wallEnd.x + (direction2.x * offset), wallEnd.y + (direction2.y * offset));
                                    }
                                } else {
                                    Vector2D direction = reversedSide.rotatedBack(90.0f).normalize();
                                    boxModel.asymptotePoint1 = new PointF(startSide.x + (direction.x * offset), startSide.y + (direction.y * offset));
                                    if (!isInRoomWithPoint(boxModel.asymptotePoint1, roomModel)) {
                                        direction = reversedSide.rotated(90.0f).normalize();
                                        boxModel.asymptotePoint1 = new PointF(startSide.x + (direction.x * offset), startSide.y + (direction.y * offset));
                                    }
                                    boxModel.asymptotePoint2 = new PointF(wallStart.x + (direction.x * offset), wallStart.y + (direction.y * offset));
                                    if (boxModel.asymptotePoint1.equals(boxModel.asymptotePoint2)) {
                                        Vector2D direction2 = side.rotated(90.0f).normalize();
                                        boxModel.asymptotePoint1 = new PointF(endSide.x + (direction2.x * offset), endSide.y + (direction2.y * offset));
                                        if (!isInRoomWithPoint(boxModel.asymptotePoint1, roomModel)) {
                                            direction2 = side.rotatedBack(90.0f).normalize();
                                            boxModel.asymptotePoint1 = new PointF(startSide.x + (direction2.x * offset), startSide.y + (direction2.y * offset));
                                        }
                                        boxModel.asymptotePoint2 = new PointF(wallStart.x + (direction2.x * offset), wallStart.y + (direction2.y * offset));
                                    }
                                }
                            } else {
                                Vector2D sideVector = new Vector2D(startSide.x - endSide.x, startSide.y - endSide.y);
                                if (GeometryUtils.distance(wallStart, startSide) > GeometryUtils.distance(wallStart, endSide)) {
                                    Vector2D direction = sideVector.rotated(90.0f).normalize();
                                    boxModel.asymptotePoint1 = new PointF(startSide.x + (direction.x * offset), startSide.y + (direction.y * offset));
                                    if (!isInRoomWithPoint(boxModel.asymptotePoint1, roomModel)) {
                                        direction = sideVector.rotatedBack(90.0f).normalize();
                                        boxModel.asymptotePoint1 = new PointF(endSide.x + (direction.x * offset), endSide.y + (direction.y * offset));
                                    }
                                    boxModel.asymptotePoint2 = new PointF(wallEnd.x + (direction.x * offset), wallEnd.y + (direction.y * offset));
                                    if (boxModel.asymptotePoint1.equals(boxModel.asymptotePoint2)) {
                                        Vector2D direction2 = reversedSide.rotatedBack(90.0f).normalize();
                                        boxModel.asymptotePoint1 = new PointF(endSide.x + (direction2.x * offset), endSide.y + (direction2.y * offset));
                                        if (!isInRoomWithPoint(boxModel.asymptotePoint1, roomModel)) {
                                            direction2 = reversedSide.rotated(90.0f).normalize();
                                            boxModel.asymptotePoint1 = new PointF(endSide.x + (direction2.x * offset), endSide.y + (direction2.y * offset));
                                        }
                                        boxModel.asymptotePoint2 = new PointF(wallEnd.x + (direction2.x * offset), wallEnd.y + (direction2.y * offset));
                                    }
                                } else {
                                    Vector2D direction = reversedSide.rotatedBack(90.0f).normalize();
                                    boxModel.asymptotePoint1 = new PointF(endSide.x + (direction.x * offset), endSide.y + (direction.y * offset));
                                    if (!isInRoomWithPoint(boxModel.asymptotePoint1, roomModel)) {
                                        direction = reversedSide.rotated(90.0f).normalize();
                                        boxModel.asymptotePoint1 = new PointF(endSide.x + (direction.x * offset), endSide.y + (direction.y * offset));
                                    }
                                    boxModel.asymptotePoint2 = new PointF(wallEnd.x + (direction.x * offset), wallEnd.y + (direction.y * offset));
                                    if (boxModel.asymptotePoint1.equals(boxModel.asymptotePoint2)) {
                                        Vector2D direction2 = sideVector.rotated(90.0f).normalize();
                                        boxModel.asymptotePoint1 = new PointF(startSide.x + (direction2.x * offset), startSide.y + (direction2.y * offset));
                                        if (!isInRoomWithPoint(boxModel.asymptotePoint1, roomModel)) {
                                            direction2 = sideVector.rotatedBack(90.0f).normalize();
                                            boxModel.asymptotePoint1 = new PointF(endSide.x + (direction2.x * offset), endSide.y + (direction2.y * offset));
                                        }
                                        boxModel.asymptotePoint2 = new PointF(wallEnd.x + (direction2.x * offset), wallEnd.y + (direction2.y * offset));
                                    }
                                }
                            }
                            boxModel.points.clear();
                            for (int index = 0; index < 4; index++) {
                                boxModel.points.add(corners[index]);
                            }
                            result.put("flag", "1");
                            result.put("wall", nearestWall);
                            result.put("boxModel", boxModel);
                        }
                    }
                } else {
                    result.put("flag", "0");
                }
            }
        }
        return result;
    }

    private Map drawBeam(BoxModel boxModel) {
        //返回值
        Map retValue = new HashMap();

        //梁的宽度 梁的偏移量
        float beamWidth = CommonUtils.doubleDimension(boxModel.width * 0.05F, mContext);
        float beamStep = CommonUtils.doubleDimension(boxModel.step * 0.05F, mContext);

        //获取梁的离地高度
        float offGroundHeight = boxModel.offGroundHeight;

        WallModel wallModel = boxModel.referWall1;

        if (beamWidth < CommonUtils.doubleDimension((float) (0.25), mContext)) {
            retValue.put("flag", "0");
            //梁宽不小于0.25米
            //重新编辑梁的参数!
            return retValue;
        } else {
            PointF wallStart = new PointF(wallModel.startCorner.x, wallModel.startCorner.y);
            PointF wallStop = new PointF(wallModel.endCorner.x, wallModel.endCorner.y);
            float wallLength = GeometryUtils.distance(wallStart, wallStop);
            if (beamWidth >= wallLength) {
                retValue.put("flag", "0");
                return retValue;
            } else {
                if (beamWidth + beamStep > CommonUtils.doubleDimension(wallModel.distance * 0.05F, mContext)) {
                    retValue.put("flag", "0");
                    return retValue;
                } else {
                    PointF centreP1 = boxModel.points.get(1);
                    PointF centreP2 = boxModel.points.get(2);
                    PointF centreP3 = boxModel.points.get(0);
                    PointF centreP4 = boxModel.points.get(3);

                    PointF p1 = new PointF((centreP1.x + centreP2.x) / 2, (centreP1.y + centreP2.y) / 2);
                    PointF p2 = new PointF((centreP3.x + centreP4.x) / 2, (centreP3.y + centreP4.y) / 2);

                    RoomModel room = null;
                    ArrayList<WallModel> roomWalls = new ArrayList<>();
                    for (int i = 0; i < rooms.size(); i++) {
                        room = rooms.get(i);
                        PointF wallPoint1 = new PointF(wallModel.startCorner.x, wallModel.startCorner.y);
                        PointF wallPoint2 = new PointF(wallModel.endCorner.x, wallModel.endCorner.y);
                        HashMap<String, Object> map = isInRoomWithPoint(p1, rooms);
                        Object type = map.get("type");
                        if ("1".equals(type)) {
                            for (int j = 0; j < room.realityWalls.size(); j++) {
                                WallModel tempWallModel = room.realityWalls.get(j);
                                PointF tempPoint1 = new PointF(tempWallModel.startCorner.x, tempWallModel.startCorner.y);
                                PointF tempPoint2 = new PointF(tempWallModel.endCorner.x, tempWallModel.endCorner.y);
                                if (GeometryUtils.isPointOnSegment(tempPoint1, tempPoint2, wallPoint1)
                                        && GeometryUtils.isPointOnSegment(tempPoint1, tempPoint2, wallPoint2)) {
                                    wallModel = tempWallModel;
                                }
                            }
                        }
                    }

                    room = (RoomModel) isInRoomWithPoint(p1, rooms).get("room");
                    RoomModel room1 = (RoomModel) isInRoomWithPoint(p2, rooms).get("room");
                    roomWalls = new ArrayList<>();
                    if (room != null) {
                        roomWalls = room.realityWalls;
                    } else if (room1 != null) {
                        roomWalls = room1.realityWalls;
                    } else {
                        retValue.put("flag", "0");
                        return retValue;
                    }

                    PointF asymptoticP3 = boxModel.asymptotePoint2;
                    double distance1 = GeometryUtils.distance(asymptoticP3, wallStart);
                    double distance2 = GeometryUtils.distance(asymptoticP3, wallStop);
                    PointF topPoint1 = null;
                    if (distance1 < distance2) {
                        Vector2D v1 = new Vector2D(wallStop.x - wallStart.x, wallStop.y - wallStart.y);
                        Vector2D norV1 = v1.normalized();
                        float pX = asymptoticP3.x + norV1.x * beamStep;
                        float pY = asymptoticP3.y + norV1.y * beamStep;
                        PointF asymP1 = new PointF(pX, pY);

                        boxModel.asymptotePoint1 = asymP1;
                        float nextX = wallStart.x + norV1.x * (beamStep + beamWidth / 2);
                        float nextY = wallStart.y + norV1.y * (beamStep + beamWidth / 2);
                        topPoint1 = new PointF(nextX, nextY);
                    } else {
                        Vector2D v1 = new Vector2D(wallStart.x - wallStop.x, wallStart.y - wallStop.y);
                        Vector2D norV1 = v1.normalized();

                        float pX = asymptoticP3.x + norV1.x * beamStep;
                        float pY = asymptoticP3.y + norV1.y * beamStep;
                        PointF asymP1 = new PointF(pX, pY);
                        boxModel.asymptotePoint1 = asymP1;
                        float nextX = wallStop.x + norV1.x * (beamStep + beamWidth / 2);
                        float nextY = wallStop.y + norV1.y * (beamStep + beamWidth / 2);
                        topPoint1 = new PointF(nextX, nextY);
                    }
                    //修正两个关键点数组
                    PointF[] correctPoints = new PointF[4];

                    //=========================================修正关键点
                    Vector2D nextVector1 = new Vector2D(wallStart.x - topPoint1.x, wallStart.y - topPoint1.y);
                    Vector2D norNextVector1 = nextVector1.normalized();
                    float nextX = topPoint1.x + norNextVector1.x * beamWidth / 2;
                    float nextY = topPoint1.y + norNextVector1.y * beamWidth / 2;
                    PointF topP1 = new PointF(nextX, nextY);
                    correctPoints[0] = new PointF(topP1.x, topP1.y);

                    Vector2D nextVector2 = new Vector2D(wallStop.x - topPoint1.x, wallStop.y - topPoint1.y);
                    Vector2D norNextVector2 = nextVector2.normalized();
                    float nextX2 = topPoint1.x + norNextVector2.x * beamWidth / 2;
                    float nextY2 = topPoint1.y + norNextVector2.y * beamWidth / 2;
                    PointF topP2 = new PointF(nextX2, nextY2);
                    correctPoints[1] = new PointF(topP2.x, topP2.y);

                    Vector2D testV1 = new Vector2D(topP1.x - topP2.x, topP1.y - topP2.y);

                    Vector2D testV2 = testV1.negated(testV1);

                    Vector2D testV3 = testV1.rotated(90);
                    Vector2D norTestV3 = testV3.normalized();

                    float nextX3 = topP2.x + norTestV3.x * 30000;
                    float nextY3 = topP2.y + norTestV3.y * 30000;
                    PointF p5 = new PointF(nextX3, nextY3);
                    HashMap<String, Object> map1 = getIntersectPointWithPoint(topP2, p5, roomWalls);
                    correctPoints[2] = (PointF) map1.get("returnPoint");
                    // 一侧没有交点时向反方向查找
                    if (correctPoints[2] == null) {
                        Vector2D testV4 = testV1.rotated(90);
                        Vector2D testV5 = testV4.negated(testV4);
                        Vector2D norTestV5 = testV5.normalized();

                        float nextX4 = topP2.x + norTestV5.x * 30000;
                        float nextY4 = topP2.y + norTestV5.y * 30000;
                        PointF p6 = new PointF(nextX4, nextY4);
                        map1 = getIntersectPointWithPoint(topP2, p6, roomWalls);
                        correctPoints[2] = (PointF) map1.get("returnPoint");
                    }
                    boxModel.referWall2 = (WallModel) map1.get("returnWall");


                    Vector2D testV6 = testV2.rotatedBack(90);
                    Vector2D norTestV6 = testV6.normalized();

                    float nextX6 = topP1.x + norTestV6.x * 30000;
                    float nextY6 = topP1.y + norTestV6.y * 30000;
                    PointF p8 = new PointF(nextX6, nextY6);


                    HashMap<String, Object> map2 = getIntersectPointWithPoint(topP1, p8, roomWalls);
                    correctPoints[3] = (PointF) map2.get("returnPoint");
                    if (correctPoints[3] == null) {
                        Vector2D testV7 = testV2.rotatedBack(90);
                        Vector2D testV8 = testV7.negated(testV7);
                        Vector2D norTestV8 = testV8.normalized();

                        float nextX7 = topP1.x + norTestV8.x * 30000;
                        float nextY7 = topP1.y + norTestV8.y * 30000;
                        PointF p9 = new PointF(nextX7, nextY7);

                        map2 = getIntersectPointWithPoint(topP1, p9, roomWalls);
                        correctPoints[3] = (PointF) map2.get("returnPoint");
                    }
                    boxModel.referWall3 = (WallModel) map2.get("returnWall");

                    retValue.put("flag", "2");
                    retValue.put("wall", wallModel);
                    retValue.put("boxModel", boxModel);

                    if (offGroundHeight > boxModel.referWall1.height) {
                        retValue.put("flag", "1");
                    } else if (boxModel.referWall2 != null && offGroundHeight > boxModel.referWall2.height) {
                        retValue.put("flag", "1");
                    } else if (boxModel.referWall3 != null && offGroundHeight > boxModel.referWall3.height) {
                        retValue.put("flag", "1");
                    } else {
                        boxModel.points.clear();
                        for (int j = 0; j < 4; j++) {
                            if (correctPoints[j] == null) {
                                retValue.put("flag", "0");
                                return retValue;
                            }
                            boxModel.points.add(correctPoints[j]);
                        }

                        //重绘横梁圆心
                        BoxModel newBoxModel = (BoxModel) retValue.get("boxModel");
                        if (newBoxModel != null && newBoxModel.points.size() > 0) {
                            PointF centreP = boxModel.points.get(0);
                            PointF centreP_2 = boxModel.points.get(3);
                            PointF p1815_Set1 = new PointF(centreP.x + (centreP_2.x - centreP.x) / 2, centreP.y + (centreP_2.y - centreP.y) / 2);

                            centreP = boxModel.points.get(1);
                            centreP_2 = boxModel.points.get(2);
                            PointF p1815_Set2 = new PointF(centreP.x + (centreP_2.x - centreP.x) / 2, centreP.y + (centreP_2.y - centreP.y) / 2);

                            PointF circleCentre = new PointF(p1815_Set1.x + (p1815_Set2.x - p1815_Set1.x) / 2, p1815_Set1.y + (p1815_Set2.y - p1815_Set1.y) / 2);
                            newBoxModel.circleCentre = circleCentre;
                        }

                        boxModel.boxName = "\u623f\u6881";
                        float xLen = CommonUtils.halfDimension((int) GeometryUtils.distance(correctPoints[0], correctPoints[3]), mContext);
                        float yLen = CommonUtils.halfDimension((int) GeometryUtils.distance(correctPoints[1], correctPoints[2]), mContext);
                        xLen = xLen / (float) 0.05;
                        yLen = yLen / (float) 0.05;
                        boxModel.length = xLen > yLen ? xLen : yLen;

                        float minDistance1 = Float.MAX_VALUE;

                        BoxModel minBoxModel = null;
                        /*
                             |...左侧点.........右侧点...|
                             |.............................|
                             |.............................|
						*/
                        PointF leftPoint = new PointF((boxModel.points.get(0).x + boxModel.points.get(1).x) / 2
                                , (boxModel.points.get(0).y + boxModel.points.get(1).y) / 2);
                        PointF rightPoint = new PointF((boxModel.points.get(2).x + boxModel.points.get(3).x) / 2
                                , (boxModel.points.get(2).y + boxModel.points.get(3).y) / 2);
                        for (BoxModel model : boxes) {
                            if (model.boxesType == 2003 &&
                                    model.roomName.equals(boxModel.roomName)) {
                                PointF p3 = new PointF((model.points.get(0).x + model.points.get(1).x) / 2
                                        , (model.points.get(0).y + model.points.get(1).y) / 2);
                                PointF p4 = new PointF((model.points.get(2).x + model.points.get(3).x) / 2
                                        , (model.points.get(2).y + model.points.get(3).y) / 2);

                                PointF beamCorssPoint = GeometryUtils.lineIntersection(leftPoint, rightPoint, p3, p4);
                                if (beamCorssPoint.equals(0, 0) || beamCorssPoint.equals(-1, -1)) {
                                    //平行线
                                } else {
                                    float distance = GeometryUtils.distance(beamCorssPoint, leftPoint);
                                    if (distance < minDistance1) {
                                        minDistance1 = distance;
                                        minBoxModel = model;
                                    }
                                }
                            }
                        }
                        if (minBoxModel != null) {
                            retValue.put("crossBeam", minBoxModel);
                        }
                    }
                }
            }
        }

        return retValue;
    }

    /**
     * 重新生成梁的表面线段坐标
     *
     * @param crossBeam
     */
    public void getNewPointsOfTBeam(BoxModel currentBox, BoxModel crossBeam) {
        //梁表面一对对边
        PointF p1 = currentBox.points.get(0);
        PointF p2 = currentBox.points.get(3);
        //求十字梁叉点
        // 方法:计算当前梁的左右两个点: p1 p2
        // 交叉梁的各边 看哪个与p1可以组成矩形
        // 另一边 与矩形的另一个边 求交叉点
        PointF pf1 = GeometryUtils.lineIntersection(p1, p2, crossBeam.points.get(0), crossBeam.points.get(3));
        PointF pf2 = GeometryUtils.lineIntersection(p1, p2, crossBeam.points.get(1), crossBeam.points.get(2));
        float length1 = GeometryUtils.distance(pf1, p1);
        float length2 = GeometryUtils.distance(pf2, p1);
        if (pf1.equals(0, 0) || pf1.equals(-1, -1)
                || pf2.equals(0, 0) || pf2.equals(-1, -1)
                ) {
            //交叉出现平行线，判定为一字形
            return;
        }
        if (length1 < length2) {
            currentBox.points.get(3).set(pf1);
            PointF pf4 = GeometryUtils.lineIntersection(currentBox.points.get(1), currentBox.points.get(2),
                    crossBeam.points.get(0), crossBeam.points.get(3));
            currentBox.points.get(2).set(pf4);
        } else {
            currentBox.points.get(3).set(pf2);
            PointF pf4 = GeometryUtils.lineIntersection(currentBox.points.get(1), currentBox.points.get(2),
                    crossBeam.points.get(1), crossBeam.points.get(2));
            currentBox.points.get(2).set(pf4);
        }

    }

    /*
   * 判断两点所在的线上是否有其他孔洞
   */
    public boolean isContainOtherOpening(PointF p1, PointF p2) {
        for (int i = 0; i < openings.size(); i++) {
            OpeningModel bean = openings.get(i);
            PointF point1 = new PointF(bean.startCorner.x, bean.startCorner.y);
            PointF point2 = new PointF(bean.endCorner.x, bean.endCorner.y);
            if (GeometryUtils.isPointOnSegment(p1, p2, point1)
                    || GeometryUtils.isPointOnSegment(p1, p2, point2)
                    || GeometryUtils.isPointOnSegment(point1, point2, p1)
                    || GeometryUtils.isPointOnSegment(point1, point2, p2)) {
                return true;
            }
        }
        return false;
    }

    /*
     *  以p1 p2点确定的线与墙集合有没有交集
     *  return: 交集对象墙 交点
     */
    public HashMap getIntersectPointWithPoint(PointF point1, PointF point2, ArrayList<WallModel> list) {
        HashMap retMap = new HashMap();

        LineSegment ls1 = new LineSegment();
        LineSegment ls2 = new LineSegment();
        PointF returnPoint = new PointF();

        ls1.start = new PointF(point1.x, point1.y);
        ls1.end = new PointF(point2.x, point2.y);
        ArrayList<PointF> returnPoints = new ArrayList<>();
        ArrayList<WallModel> returnModels = new ArrayList<>();

        for (int j = 0; j < list.size(); j++) {
            WallModel wallModel = list.get(j);
            ls2.start = new PointF(wallModel.startCorner.x, wallModel.startCorner.y);
            ls2.end = new PointF(wallModel.endCorner.x, wallModel.endCorner.y);
            PointF pointF = GeometryUtils.segmentIntersection(ls1, ls2);
            if (!pointF.equals(0, 0) && !pointF.equals(-1, -1)) {
                if (!GeometryUtils.isSamePoint(pointF, point1)) {
                    returnPoints.add(pointF);
                    returnModels.add(wallModel);
                }
            }
        }
        int minIndex = 0;
        if (returnPoints.size() > 0) {
            returnPoint = returnPoints.get(0);
            float distance = GeometryUtils.distance(point1, returnPoint);
            for (int m = 1; m < returnPoints.size(); m++) {
                PointF pt = returnPoints.get(m);
                float distance2 = GeometryUtils.distance(point1, pt);
                if (distance2 < distance) {
                    distance = distance2;
                    returnPoint = pt;
                    minIndex = m;
                }
            }
        }
        if (returnModels.size() > 0) {
            retMap.put("returnWall", returnModels.get(minIndex));
            retMap.put("returnPoint", returnPoint);
        }
        return retMap;
    }

    /**
     * 得到距离p1最近的墙对象
     *
     * @return
     */
    public WallModel getMinWallModelWithPoint(PointF p1, ArrayList<WallModel> walls) {
        float minDistance1 = 10000;
        WallModel wallModel = null;
        for (int i = 0; i < walls.size(); i++) {
            WallModel tempWall = walls.get(i);
            PointF point1 = new PointF(tempWall.startCorner.x, tempWall.startCorner.y);
            PointF point2 = new PointF(tempWall.endCorner.x, tempWall.endCorner.y);
            float distance = GeometryUtils.distanceToSegment(p1, point1, point2);
            if (distance < minDistance1) {
                minDistance1 = distance;
                wallModel = tempWall;
            }
        }
        return wallModel;
    }

    /*
     *  判断点集合（合并区域）中是否有相邻的点与墙的起始点和结束点重叠, 即是边界,并记录
     */
    public ArrayList<WallModel> getWallModelsWithPoints(ArrayList<PointF> points) {
        ArrayList<WallModel> retList = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            PointF point1 = points.get(i);
            PointF point2 = points.get((i + 1) % points.size());
            for (int j = 0; j < walls.size(); j++) {
                WallModel wallModel = walls.get(j);
                PointF point3 = new PointF(wallModel.startCorner.x, wallModel.startCorner.y);
                PointF point4 = new PointF(wallModel.endCorner.x, wallModel.endCorner.y);
                if ((point1.equals(point3) && point2.equals(point4))
                        || (point2.equals(point3) && point1.equals(point4))
                        ) {
                    retList.add(wallModel);
                    if (!GeometryUtils.isSamePoint(point1, point3)) {
                        CornerModel temp = wallModel.startCorner;
                        wallModel.startCorner = wallModel.endCorner;
                        wallModel.endCorner = temp;
                        wallModel.startCornerName = wallModel.startCorner.name;
                        wallModel.stopCornerName = wallModel.endCorner.name;
                    }
                    break;
                }
            }
        }

        return retList;
    }

    /**
     * 查询最近墙 (根据墙的线段坐标)
     *
     * @param walls
     * @return
     */
    public WallModel getSelectedWallBydistance(PointF p1, float minDistance, ArrayList<WallModel> walls, boolean isClickPhotoArea) {
        WallModel selectedWall = null;
        for (int i = 0; i < walls.size(); i++) {
            WallModel wall = walls.get(i);
            PointF point1 = new PointF(wall.startCorner.x, wall.startCorner.y);
            PointF point2 = new PointF(wall.endCorner.x, wall.endCorner.y);
            float distance;
            if (wall.isArcwall == 1 && isClickPhotoArea) {  //是弧形墙壁
                if (isClickPhotoArea) {
                    // 如果用拍照区域
                    ArrayList<PointF> arcPoints = new ArrayList<>();
                    arcPoints.add(point1);
                    arcPoints.add(wall.arcControlPoint);
                    arcPoints.add(point2);
                    boolean isOnArc = GeometryUtils.isPointInPolygon(arcPoints, p1);
                    if (isOnArc) return wall;
                }
                //不在弧上则忽略
                continue;
            }
            // 普通墙壁
            else {
                //拍照区域靠线直接判断
                distance = GeometryUtils.distanceToSegment(p1, point1, point2);
            }
            if (distance < minDistance) {
                minDistance = distance;
                selectedWall = wall;
            }
        }
        return selectedWall;
    }

    /**
     * 添加下一个点坐标
     *
     * @param lastPoint
     * @param secondPoint
     */
    public PointF drawNextPoint(PointF lastPoint, PointF secondPoint, float length, int j) {
        Vector2D v1 = new Vector2D(lastPoint.x - secondPoint.x, lastPoint.y - secondPoint.y);
        Vector2D v2 = v1.unitOf(v1);
        if (corners.size() > 2 && j > 0) {
            v2 = v2.rotated(j);
        }
        Vector2D v3 = v2.scaled(length);
        return new PointF(v3.x + secondPoint.x, v3.y + secondPoint.y);
    }

    /**
     * 判断横梁模型的顶点是否落在孔洞上
     *
     * @param beamBean
     * @return
     */
    public boolean isExistOpeningPointWithBeamModel(BoxModel beamBean) {
        if (beamBean.boxesType == 2003) {
            for (int i = 0; i < openings.size(); i++) {
                OpeningModel bean = openings.get(i);
                PointF point1 = new PointF(bean.startCorner.x, bean.startCorner.y);
                PointF point2 = new PointF(bean.endCorner.x, bean.endCorner.y);
                if (GeometryUtils.isPointOnSegment(point1, point2, beamBean.points.get(0))
                        || GeometryUtils.isPointOnSegment(point1, point2, beamBean.points.get(1))
                        || GeometryUtils.isPointOnSegment(point1, point2, beamBean.points.get(2))
                        || GeometryUtils.isPointOnSegment(point1, point2, beamBean.points.get(3))
                        ) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 判断骨架孔洞是否裁切横梁
     *
     * @return
     */
    public boolean isExistBeamPointWithOpeningModel(OpeningModel openingModel) {
        PointF point1 = new PointF(openingModel.startCorner.x, openingModel.startCorner.y);
        PointF point2 = new PointF(openingModel.endCorner.x, openingModel.endCorner.y);
        for (int i = 0; i < boxes.size(); i++) {
            BoxModel bean = boxes.get(i);
            if (bean.boxesType == 2003) {
                if (GeometryUtils.isPointOnSegment(point1, point2, bean.points.get(0))
                        || GeometryUtils.isPointOnSegment(point1, point2, bean.points.get(1))
                        || GeometryUtils.isPointOnSegment(point1, point2, bean.points.get(2))
                        || GeometryUtils.isPointOnSegment(point1, point2, bean.points.get(3))
                        ) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断窗子 是否于梁有交集
     * 返回值: 门窗存在且梁冲突
     *
     * @param widowsModel
     */
    public boolean openingIsConflictWithBox(OpeningModel widowsModel) {
        PointF point1 = new PointF(widowsModel.startCorner.x, widowsModel.startCorner.y);
        PointF point2 = new PointF(widowsModel.endCorner.x, widowsModel.endCorner.y);
        for (int i = 0; i < boxes.size(); i++) {
            BoxModel beamBean = boxes.get(i);
            if (beamBean.boxesType == 2003) {
                if (GeometryUtils.isPointOnSegment(point1, point2, beamBean.points.get(0))
                        || GeometryUtils.isPointOnSegment(point1, point2, beamBean.points.get(1))
                        || GeometryUtils.isPointOnSegment(point1, point2, beamBean.points.get(2))
                        || GeometryUtils.isPointOnSegment(point1, point2, beamBean.points.get(3)))
                        if (beamBean.offGroundHeight < widowsModel.height + widowsModel.offGroundHeight) {
                            if (widowsModel.wallName.equals(beamBean.referWall1.name) || widowsModel.wallName.equals(beamBean.referWall2.name) || widowsModel.wallName.equals(beamBean.referWall3.name)) {
                                return true;
                            }
                        }
            }
            else if (beamBean.boxesType == 2002) {
                if (beamBean.referWall1.name.equals(widowsModel.wallName)) {
                    if (GeometryUtils.isPointOnSegment(point1, point2, beamBean.points.get(0))
                            || GeometryUtils.isPointOnSegment(point1, point2, beamBean.points.get(1))
                            || GeometryUtils.isPointOnSegment(point1, point2, beamBean.points.get(2))
                            || GeometryUtils.isPointOnSegment(point1, point2, beamBean.points.get(3)))
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * 门窗模型是否和横梁交叉(限制在同面)
     *
     * @param openingModel
     * @return
     */
    public boolean doorIsConflictWithBox(OpeningModel openingModel, WallModel openingSuperWallModel) {
        ArrayList<PointF> points = openingModel.points;
        PointF point1;
        PointF point2;
        PointF point3 = new PointF(openingSuperWallModel.startCorner.x, openingSuperWallModel.startCorner.y);
        PointF point4 = new PointF(openingSuperWallModel.endCorner.x, openingSuperWallModel.endCorner.y);
        if (GeometryUtils.isPointOnSegment(point3, point4, points.get(0))) {
            point1 = points.get(0);
            point2 = points.get(1);
        } else {
            point1 = points.get(5);
            point2 = points.get(4);
        }
        for (int i = 0; i < boxes.size(); i++) {
            BoxModel bean = boxes.get(i);
            if (bean.boxesType == 2003) {
                if (GeometryUtils.isPointOnSegment(point1, point2, bean.points.get(0))
                        || GeometryUtils.isPointOnSegment(point1, point2, bean.points.get(1))
                        || GeometryUtils.isPointOnSegment(point1, point2, bean.points.get(2))
                        || GeometryUtils.isPointOnSegment(point1, point2, bean.points.get(3))) {
                    if (bean.offGroundHeight < openingModel.height + openingModel.offGroundHeight) {
                        return true;
                    }
                }
            } else if (bean.boxesType == 2002) {
                if (bean.referWall1.name.equals(openingModel.wallName)) {
                    if (GeometryUtils.isPointOnSegment(point1, point2, bean.points.get(0))
                            || GeometryUtils.isPointOnSegment(point1, point2, bean.points.get(1))
                            || GeometryUtils.isPointOnSegment(point1, point2, bean.points.get(2))
                            || GeometryUtils.isPointOnSegment(point1, point2, bean.points.get(3)))
                        return true;
                }
            }

        }
        return false;
    }


    /**
     * 获取一定包含这墙的房间
     *
     * @param wall
     * @return
     */

    public ArrayList getRoomsWithWall(WallModel wall) {
        ArrayList arrayList = new ArrayList();
        PointF point1 = new PointF(wall.startCorner.x, wall.startCorner.y);
        PointF point2 = new PointF(wall.endCorner.x, wall.endCorner.y);
        RoomModel modelI;
        for (int i = 0; i < rooms.size(); i++) {
            modelI = rooms.get(i);
            ArrayList<PointF> points = modelI.points;

            //房间包含这对点
            if (points.contains(point1) && points.contains(point2)) {
                arrayList.add(rooms.get(i));
            }
        }
        return arrayList;
    }

/**
 * 画图
 */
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
            if (GeometryUtils.isPointInPolygon(room.points, virtualStartPoint)) {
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
            if (GeometryUtils.isPointOnSegment(startCorner, endCorner, corner)) {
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
                if (GeometryUtils.isPointOnSegment(startCorner, endCorner, corner)) {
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
                    if (GeometryUtils.isPointOnSegment(startPoint, endPoint, point)) {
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
                    wallModel.height = AppConfig.DEFAULT_WALL_HEIGHT;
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

    public void addCorner(CornerModel mCornerModel) {
        boolean isSame = false;
        for (CornerModel corner : corners) {
            if (isSameCorner(corner, mCornerModel)) {
                isSame = true;
                break;
            }
        }
        if (!isSame)
            this.corners.add(mCornerModel);
    }

    public void addEntranceDoor(PointF point) {
        //#前门的大小
        float[] basePoints = {
                0, 24,
                80, 24,
                0, 12,
                80, 12,
                0, 0,
                80, 0};
        Matrix matrix = new Matrix();
        matrix.setTranslate(point.x, point.y);
        matrix.mapPoints(basePoints);
        OpeningModel openingModel = new OpeningModel(1003);
        openingModel.name = "00000" + IdGenerator.generate().substring(5);
        openingModel.step = 0;//#默认步长
        openingModel.width = 1000 * 0.8F;//#前门默认的门宽度
        openingModel.height = 2000;//#前门默认的门高度
        openingModel.offGroundHeight = 0;
        openingModel.openingName = "入户门";
        openingModel.startCorner = new CornerModel(basePoints[8], basePoints[9]);
        openingModel.startCorner.name = IdGenerator.generate();
        openingModel.startCorner.type = 3;
        openingModel.thick = 300 * 0.8F;
        openingModel.endCorner = new CornerModel(basePoints[10], basePoints[11]);
        openingModel.endCorner.name = IdGenerator.generate();
        openingModel.endCorner.type = 3;
        corners.add(openingModel.startCorner);
        corners.add(openingModel.endCorner);
        //门的六个点，画图的时候需要用到
        for (int i = 0; i < basePoints.length; i += 2) {
            openingModel.points.add(new PointF(basePoints[i], basePoints[i + 1]));
        }
        openings.add(openingModel);
    }

    public boolean isSameCorner(CornerModel o, CornerModel n) {
        boolean isSameX = false;
        double xDistance = Math.abs(o.x - n.x);
        if (xDistance <= 0.2) {
            isSameX = true;
        }
        boolean isSameY = false;
        double yDistance = Math.abs(o.y - n.y);
        if (yDistance <= 0.2) {
            isSameY = true;
        }
        return isSameX && isSameY;
    }

    /**
     * 根据点的坐标位置获取是投影点还是角点
     */
    public CornerModel getCornerModel(PointF downPoints) {
        for (CornerModel mCornerModel : corners) {
            if (isSameCorner(mCornerModel, new CornerModel(downPoints.x, downPoints.y))) {
                return mCornerModel;
            }
        }
        CornerModel mCornerModel = new CornerModel();
        mCornerModel.x = downPoints.x;
        mCornerModel.y = downPoints.y;
        mCornerModel.name = IdGenerator.generate();
        mCornerModel.type = 1;
        return mCornerModel;
    }

    public CornerModel hasCornerModel(PointF downPoints) {
        for (CornerModel mCornerModel : corners) {
            if (isSameCorner(mCornerModel, new CornerModel(downPoints.x, downPoints.y))) {
                return mCornerModel;
            }
        }
        return null;
    }

    public void addWall(WallModel mWallModel) {
        walls.add(mWallModel);
    }

    public ArrayList<CornerModel> getCorners() {
        return corners;
    }

    public ArrayList<WallModel> getWalls() {
        return walls;
    }

    public ArrayList<RoomModel> getRooms() {
        return rooms;
    }

    public void removeAll() {
        if (corners != null)
            corners.clear();
        if (walls != null)
            walls.clear();
        if (openings != null)
            openings.clear();
        if (rooms != null)
            rooms.clear();
        if (boxes != null)
            boxes.clear();
        if (texts != null)
            texts.clear();
        if (outLines != null)
            outLines.clear();
    }

    public DrawModel deepCopy() {
        DrawModel mDrawModel = new DrawModel();
        try {
            JSONObject map = modelToJson(false);
            mDrawModel = new DrawModel(map.toString());
        } catch (Exception e) {
        }
        return mDrawModel;
    }

    public void addOpeningModel(OpeningModel model) {
        if (!openings.contains(model))
            openings.add(model);
    }

    public ArrayList<OpeningModel> getOpenings() {

        return openings;
    }

    /**
     * 是否能计算墙线
     */
    public boolean caluWallAndCornerOnCommit1(PointF downPoint, PointF upPoint, KeyBoardModel mKeyBoardModel) {
        WallModel wall = getSelectedWallBydistance(upPoint, 0.01F, walls, false);
        if (wall != null) {
            PointF wallStart = new PointF(wall.startCorner.x, wall.startCorner.y);
            PointF wallStop = new PointF(wall.endCorner.x, wall.endCorner.y);
            // 起点在墙的端点上时
            if (wall.type != 1 && (GeometryUtils.isSamePoint(downPoint, wallStart) || GeometryUtils.isSamePoint(downPoint, wallStop))) {
                // 终点也不在点上
                if (!(GeometryUtils.isSamePoint(upPoint, wallStart) || GeometryUtils.isSamePoint(upPoint, wallStop))) {
                    // 判断终点是否在墙上
                    if (GeometryUtils.isPointOnSegment(wallStart, wallStop, upPoint)) {
                        rebuildWall(downPoint, upPoint, wall);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否生成新的墙线
     */
    public boolean isBuildNewWall(CornerModel downCorner, PointF upPoint) {
        CornerModel oldWallCorner = null;
        WallModel oldWall = null;
        if (downCorner.type != 3) {
            for (int i = walls.size() - 1; i >= 0; i--) {
                WallModel wall = walls.get(i);
                if (isSameCorner(wall.startCorner, downCorner)) {
                    oldWallCorner = wall.endCorner;
                    oldWall = wall;
                    break;
                } else if (isSameCorner(wall.endCorner, downCorner)) {
                    oldWallCorner = wall.startCorner;
                    oldWall = wall;
                    break;
                }
            }
        } else {
            return false;
        }

        if (oldWall != null) {
            if (GeometryUtils.segmentsOverlap(new PointF(downCorner.x, downCorner.y), upPoint, new PointF(oldWall.startCorner.x, oldWall.startCorner.y), new PointF(oldWall.endCorner.x, oldWall.endCorner.y))) {
                WallModel newWall = new WallModel();
                newWall.startCorner = oldWallCorner;
                newWall.endCorner = buildCorner(upPoint);
                newWall.endCorner.type = 1;
                newWall.name = IdGenerator.generate();
                newWall.length = oldWall.length;
                newWall.height = oldWall.height;
                newWall.startCornerName = newWall.startCorner.name;
                newWall.stopCornerName = newWall.endCorner.name;
                newWall.isDismantle = true;
                newWall.vector = new Vector2D();
                newWall.vector.x = (newWall.endCorner.x - newWall.startCorner.x);
                newWall.vector.y = (newWall.endCorner.y - newWall.startCorner.y);
                newWall.distance = CommonUtils.halfDimension(GeometryUtils.distance(new PointF(newWall.startCorner.x, newWall.startCorner.y), new PointF(newWall.endCorner.x, newWall.endCorner.y)), FWApplication.getInstance()) / 0.05F;
                addCorner(newWall.endCorner);
                removeWall(oldWall);
                addWall(newWall);
                return true;
            }
            return false;
        }
        return false;
    }

    private OpeningModel getOpengingMode(final PointF downPoints) {
        for (OpeningModel openingModel : openings) {
            if (isSameCorner(openingModel.startCorner, new CornerModel(downPoints.x, downPoints.y)) || isSameCorner(openingModel.endCorner, new CornerModel(downPoints.x, downPoints.y)))
                return openingModel;
        }
        return null;
    }

    /**
     * 线段中的所有角点
     *
     * @param sp 起点
     * @param ep 终点
     * @return 线段中的所有房间角点
     */
    private ArrayList<CornerModel> getAllCornerInLine(PointF sp, PointF ep) {
        ArrayList<CornerModel> allCorners = new ArrayList<>();
        for (CornerModel corner : corners) {
            if (GeometryUtils.isPointOnSegment(sp, ep, new PointF(corner.x, corner.y))) {
                allCorners.add(corner);
            }
        }
        return allCorners;
    }

    /**
     * 重构墙线，墙线的第一角点已经存在，所以只用新建一个角点和一个墙体
     */
    private void rebuildWall(PointF mouseDownPoint, PointF mouseUpPoint, WallModel oldWall) {
        WallModel newWall = new WallModel();
        if (!isSameCorner(oldWall.startCorner, new CornerModel(mouseDownPoint.x, mouseDownPoint.y))) {
            newWall.startCorner = oldWall.startCorner;
            newWall.endCorner = buildCorner(mouseUpPoint);
            newWall.endCorner.type = 1;
            newWall.name = IdGenerator.generate();
            newWall.length = oldWall.length;
            newWall.height = oldWall.height;
            newWall.startCornerName = newWall.startCorner.name;
            newWall.stopCornerName = newWall.endCorner.name;
            newWall.isDismantle = true;
        } else {
            newWall.startCorner = oldWall.endCorner;
            newWall.endCorner = buildCorner(mouseUpPoint);
            newWall.endCorner.type = 1;
            newWall.name = IdGenerator.generate();
            newWall.length = oldWall.length;
            newWall.height = oldWall.height;
            newWall.startCornerName = newWall.startCorner.name;
            newWall.stopCornerName = newWall.endCorner.name;
            newWall.isDismantle = true;
        }
        newWall.vector = new Vector2D();
        newWall.vector.x = (newWall.endCorner.x - newWall.startCorner.x);
        newWall.vector.y = (newWall.endCorner.y - newWall.startCorner.y);
        //计算出单个墙面的实际距离
        newWall.distance = CommonUtils.halfDimension(GeometryUtils.distance(new PointF(newWall.startCorner.x, newWall.startCorner.y), new PointF(newWall.endCorner.x, newWall.endCorner.y)), FWApplication.getInstance()) / 0.05F;
        addCorner(newWall.endCorner);
        removeWall(oldWall);
        addWall(newWall);
    }

    /**
     * 重建墙线
     *
     * @param doorIsOnWall 墙线上是否有door
     */
    private void rebuildWall(PointF projectPoint, WallModel oldWall, boolean doorIsOnWall) {
        //两个新的墙体
        WallModel wall1 = new WallModel();
        WallModel wall2 = new WallModel();
        wall1.startCorner = oldWall.startCorner;
        wall1.endCorner = buildCorner(projectPoint);
        wall1.endCorner.type = 1;
        wall1.name = IdGenerator.generate();
        wall1.length = oldWall.length;
        wall1.height = oldWall.height;
        wall1.startCornerName = wall1.startCorner.name;
        wall1.stopCornerName = wall1.endCorner.name;
        wall1.isDismantle = false;

        wall2.startCorner = wall1.endCorner;
        wall2.endCorner = oldWall.endCorner;

        wall2.name = IdGenerator.generate();
        wall2.length = oldWall.length;
        wall2.height = oldWall.height;
        wall2.startCornerName = wall2.startCorner.name;
        wall2.stopCornerName = wall2.endCorner.name;
        wall2.isDismantle = false;

        wall1.distance = CommonUtils.halfDimension(GeometryUtils.distance(new PointF(wall1.startCorner.x, wall1.startCorner.y), new PointF(wall1.endCorner.x, wall1.endCorner.y)), FWApplication.getInstance()) / 0.05F;

        wall2.distance = oldWall.distance - wall1.distance;
        // 把墙体相关的门分配到新墙上
        if (doorIsOnWall) {
            ArrayList<OpeningModel> doors = getOpeningsWithWallName(oldWall.name);
            OpeningModel door = doors.get(0);
            String wallName;
            if (GeometryUtils.isOnFirstSide(new PointF(wall1.startCorner.x, wall1.startCorner.y), new PointF(wall1.endCorner.x, wall1.endCorner.y), door.points.get(0), door.points.get(1))) {
                wallName = wall1.name;
            } else {
                wallName = wall2.name;
            }
            for (OpeningModel eachDoor : doors) {
                eachDoor.wallName = wallName;
            }
        }

        addCorner(wall1.endCorner);
        removeWall(oldWall);
        addWall(wall1);
        addWall(wall2);
    }

    private void removeWall(WallModel oldWall) {
        walls.remove(oldWall);
    }

    private CornerModel buildCorner(PointF mouseUpPoint) {
        for (CornerModel mCornerModel : corners) {
            if (isSameCorner(mCornerModel, new CornerModel(mouseUpPoint.x, mouseUpPoint.y))) {
                return mCornerModel;
            }
        }
        CornerModel mCornerModel = new CornerModel();
        mCornerModel.x = mouseUpPoint.x;
        mCornerModel.y = mouseUpPoint.y;
        mCornerModel.name = IdGenerator.generate();
        return mCornerModel;
    }

    /**
     * @param upPoint 终点
     */
    private boolean isPointInOpeningMode(PointF upPoint, OpeningModel openingMode) {
        return GeometryUtils.isPointOnSegment(new PointF(openingMode.startCorner.x, openingMode.startCorner.y), new PointF(openingMode.endCorner.x, openingMode.endCorner.y), upPoint);
    }

    /**
     * 是否在opening中
     */
    public OpeningModel isOpeningPointWithPoint(PointF upPoint) {
        OpeningModel mOpeningModel;
        for (int i = 0; i < openings.size(); i++) {
            mOpeningModel = openings.get(i);
            if (mOpeningModel.points.size() == 6) {
                PointF endPoint = mOpeningModel.points.get(4);
                PointF endPoint1 = mOpeningModel.points.get(5);
                if (upPoint.equals(endPoint) || upPoint.equals(endPoint1))
                    return mOpeningModel;
            }
        }
        return null;
    }

    public int getPointType(PointF point) {
        int type = 0;
        for (CornerModel corner : corners) {
            boolean jugX = GeometryUtils.floatEquals(point.x, corner.x);
            boolean jugY = GeometryUtils.floatEquals(point.y, corner.y);
            if (jugX && jugY) {
                type = corner.type;
                break;
            }
        }
        return type;
    }

    public PointF getCenterPoint() {
        float centerX = 0;
        float centerY = 0;
        float maxX = -1E10F;
        float minX = 1E10F;
        float maxY = -1E10F;
        float minY = 1E10F;
        for (int i = 0; i < corners.size(); i++) {
            CornerModel mCornerModel = corners.get(i);
            if (!(mCornerModel.x == 0 && mCornerModel.y == 0)) {
                if (mCornerModel.x < minX) {
                    minX = mCornerModel.x;
                }
                if (mCornerModel.x > maxX) {
                    maxX = mCornerModel.x;
                }
                if (mCornerModel.y < minY) {
                    minY = mCornerModel.y;
                }
                if (mCornerModel.y > maxY) {
                    maxY = mCornerModel.y;
                }
            }
        }
        centerX = (minX + maxX) / 2;
        centerY = (maxY + minY) / 2;
        return new PointF(centerX, centerY);
    }

    /**
     * 获取绘画的缩放
     */
    public float getScale() {
        return getScale(0);
    }

    /**
     * 获取绘画的缩放 增加偏移量
     */
    public float getScale(float offset) {
        float scaleWidth = 1F;
        float scaleHeight = 1F;
        float scale = 1F;
        try {
            //获取画布的大小
            WindowManager wm = (WindowManager) FWApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
            int bitmapWidth = wm.getDefaultDisplay().getWidth() - 100;
            int bitmapHeight = wm.getDefaultDisplay().getHeight() - 450 - 100;
            float[] houseSize = getHouseSize();
            houseSize[0] = houseSize[0] + offset * 2;
            houseSize[1] = houseSize[1] + offset * 2;
            if (houseSize[0] > bitmapWidth || houseSize[1] > bitmapHeight) {
                // 根据真实长度等比例缩放
                scaleWidth = (float) bitmapWidth / houseSize[0];

                if (scaleWidth <= 0) {
                    scaleWidth = 1;
                }
                scaleHeight = (float) bitmapHeight / houseSize[1];

                if (scaleHeight <= 0) {
                    scaleHeight = 1;
                }
                if (scaleWidth < scaleHeight) {
                    scale = scaleWidth;
                } else {
                    scale = scaleHeight;

                }
            } else {
                scale = 1;
            }
        } catch (Exception e) {
        }
        return scale;
    }

    public float[] getPointsSizeAndCenter(ArrayList<PointF> points) {
        float[] size = null;
        if (points != null && points.size() > 0) {
            float maxX = -1E10F;
            float minX = 1E10F;
            float maxY = -1E10F;
            float minY = 1E10F;
            for (int i = 0; i < points.size(); i++) {
                PointF point = points.get(i);
                if (!(point.x == 0 && point.y == 0)) {
                    if (point.x < minX) {
                        minX = point.x;
                    }
                    if (point.x > maxX) {
                        maxX = point.x;
                    }
                    if (point.y < minY) {
                        minY = point.y;
                    }
                    if (point.y > maxY) {
                        maxY = point.y;
                    }
                }
            }
            size = new float[4];
            size[0] = maxX - minX;// 长
            size[1] = maxY - minY;// 宽

            size[2] = (maxX + minX) / 2;// 2，3.中心点
            size[3] = (maxY + minY) / 2;
        }
        return size;
    }

    /**
     * 获取整个户型的大小
     *
     * @return 0.长 1宽
     */
    public float[] getHouseSize() {
        float[] size = null;
        if (rooms.size() <= 0) {
            size = new float[2];
            size[0] = 0;// 长
            size[1] = 0;// 宽
        } else {
            float maxX = -1E10F;
            float minX = 1E10F;
            float maxY = -1E10F;
            float minY = 1E10F;
            for (int i = 0; i < corners.size(); i++) {
                CornerModel mCornerModel = corners.get(i);
                if (!(mCornerModel.x == 0 && mCornerModel.y == 0)) {
                    if (mCornerModel.x < minX) {
                        minX = mCornerModel.x;
                    }
                    if (mCornerModel.x > maxX) {
                        maxX = mCornerModel.x;
                    }
                    if (mCornerModel.y < minY) {
                        minY = mCornerModel.y;
                    }
                    if (mCornerModel.y > maxY) {
                        maxY = mCornerModel.y;
                    }
                }
            }
            size = new float[2];
            size[0] = maxX - minX;// 长
            size[1] = maxY - minY;// 宽
        }
        return size;
    }

    /**
     * 获取房间长宽和中心点
     */
    public float[] getRoomSizeAndCenterPoint(RoomModel roomModel) {
        float[] size = null;
        if (roomModel == null || roomModel.points == null || roomModel.points.size() <= 0) {
            return size;
        }
        float maxX = -1E10F;
        float minX = 1E10F;
        float maxY = -1E10F;
        float minY = 1E10F;
        for (int i = 0, size1 = roomModel.points.size(); i < size1; i++) {
            PointF mPointF = roomModel.points.get(i);
            if (!(mPointF.x == 0 && mPointF.y == 0)) {
                if (mPointF.x < minX) {
                    minX = mPointF.x;
                }
                if (mPointF.x > maxX) {
                    maxX = mPointF.x;
                }
                if (mPointF.y < minY) {
                    minY = mPointF.y;
                }
                if (mPointF.y > maxY) {
                    maxY = mPointF.y;
                }
            }
        }
        size = new float[4];
        size[0] = maxX - minX;// 宽
        size[1] = maxY - minY;// 高

        size[2] = (maxX + minX) / 2;
        size[3] = (maxY + minY) / 2;
        return size;
    }

    /**
     * 移除多个openingModel
     */
    public void removeOpenings(ArrayList<OpeningModel> openingModelList) {
        for (OpeningModel openingModel : openingModelList) {
            CornerModel mStartCorner = openingModel.startCorner;
            CornerModel mEndCorner = openingModel.endCorner;

            if (!isCornerInWallMode(walls, mStartCorner)) {
                removeCorner(mStartCorner, corners);
            }
            if (!isCornerInWallMode(walls, mEndCorner)) {
                removeCorner(mEndCorner, corners);
            }
            openings.remove(openingModel);
        }
    }

    /**
     * corner是否在墙中
     */
    private boolean isCornerInWallMode(ArrayList<WallModel> walls, CornerModel mCorner) {
        for (WallModel mWall : walls) {
            if (isSameCorner(mCorner, mWall.startCorner) || isSameCorner(mCorner, mWall.endCorner)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 从房间中删除墙
     */
    public void removeWallFromRooms(ArrayList<RoomModel> rooms, WallModel oldWall) {
        for (RoomModel room : rooms) {
            room.realityWalls.remove(oldWall);
        }
    }

    /**
     * 移除墙的角点
     */
    public void removeCornerFromWall(WallModel oldWall) {
        CornerModel cornerStart = oldWall.startCorner;
        CornerModel cornerEnd = oldWall.endCorner;
        int wallSizeStart = 0;
        int wallSizeEnd = 0;
        for (WallModel wall : walls) {
            if (isSameCorner(wall.startCorner, cornerStart) || isSameCorner(wall.endCorner, cornerStart))
                wallSizeStart++;
            if (isSameCorner(wall.startCorner, cornerEnd) || isSameCorner(wall.endCorner, cornerEnd))
                wallSizeEnd++;
            if (wallSizeStart >= 2 && wallSizeEnd >= 2)
                break;
        }
        boolean isRemoveStart = false;
        boolean isRemoveEnd = false;
        Logger.e("remove", "oldcornersize:" + corners.size());
        if (wallSizeStart < 2) {
            isRemoveStart = removeCorner(oldWall.startCorner, corners);
            Logger.e("remove", "remove start corner---" + isRemoveStart);
        }
        if (wallSizeEnd < 2) {
            isRemoveEnd = removeCorner(oldWall.endCorner, corners);
            Logger.e("remove", "remove end corner---" + isRemoveEnd);
        }
        Logger.e("remove", "newcornersize:" + corners.size());
        Logger.e("remove", "newwallsize:" + walls.size());
    }

    public boolean removeCorner(CornerModel corner, ArrayList<CornerModel> corners) {
        boolean isRemoveCorner = false;
        int index = -1;
        for (int i = 0; i < corners.size(); i++) {
            CornerModel parentcorner = corners.get(i);
            if (isSameCorner(parentcorner, corner)) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            corners.remove(index);
            isRemoveCorner = true;
        }
        return isRemoveCorner;
    }

    /**
     * 根据名称移除点
     */
    public void removeCornerByName(String cornerName) {
        if (cornerName != null) {
            int index = 0;
            for (CornerModel corner : corners) {
                if (cornerName.equals(corner.name)) {
                    break;
                }
                ++index;
            }

            if (index < corners.size()) {
                corners.remove(index);
            }
        }
    }

    public OpeningModel getSelectedDoorBydistance(PointF mouseDowPoint, int distance, ArrayList<OpeningModel> notSelectedDoors) {
        float minDistance = distance;
        OpeningModel returnOpening = null;
        for (int i = 0; i < notSelectedDoors.size(); i++) {
            OpeningModel opening = notSelectedDoors.get(i);
            if (opening.points != null && opening.points.size() == 6) {
                ArrayList<PointF> roomPoint = new ArrayList<PointF>();
                roomPoint.add(opening.points.get(0));
                roomPoint.add(opening.points.get(1));
                roomPoint.add(opening.points.get(5));
                roomPoint.add(opening.points.get(4));
                if (GeometryUtils.isPointInPolygon(roomPoint, mouseDowPoint)) {
                    returnOpening = opening;
                }
            }
        }
        return returnOpening;
    }

    //存墙体的model
    //存开口model
    //存立体柜体model
    //存角点model
    //存设置属性model
    //上下文

    /**
     * 删除的边
     */

    /**
     * 根据坐标位置获取开口model
     *
     * @param point    坐标位置
     * @param distance 按点到线段距离判断时的距离阈值
     * @param openings 待查找的开口列表
     * @return 选中的开口
     */
    public ArrayList<OpeningModel> getSelectedOpeningsBydistance(PointF point, int distance, ArrayList<OpeningModel> openings) {
        ArrayList<OpeningModel> list = new ArrayList<>();
        for (int i = 0; i < openings.size(); i++) {
            OpeningModel openingModel = openings.get(i);//获得原始opening
            if (openingModel.openingType == 1002) {//8个点，取0、1、5、4围成的区域
                List<PointF> newPoints = openingModel.points;//8个点
                if (newPoints != null && newPoints.size() == 8) {
                    ArrayList<PointF> points = new ArrayList<>();//只需要4个点
                    points.add(newPoints.get(0));
                    points.add(newPoints.get(1));
                    points.add(newPoints.get(5));
                    points.add(newPoints.get(4));
                    if (GeometryUtils.isPointInPolygon(points, point)) {
                        list.add(openingModel);
                        break;
                    }
                }
            } else if (openingModel.openingType == 1006) {//弧形墙上的开口
                if (openingModel.wallModel != null && openingModel.wallModel.isArcwall == 1) {//确保是弧形的墙
                    List<PointF> newPoints = openingModel.points;
                    ArrayList<PointF> points = new ArrayList<>();//只需要6个点
                    PointF centerPoint = new PointF(
                            (newPoints.get(2).x + newPoints.get(3).x) / 2 - (newPoints.get(0).x + newPoints.get(1).x) / 2,
                            (newPoints.get(2).y + newPoints.get(3).y) / 2 - (newPoints.get(0).y + newPoints.get(1).y) / 2);
                    Vector2D vector2D = new Vector2D(centerPoint.x, centerPoint.y).normalize().scaled(openingModel.wallModel.stretchLength / 20.0F);
                    PointF targetPoint0 = new PointF(vector2D.getX() + (newPoints.get(4).x + newPoints.get(5).x) / 2, vector2D.getY() + (newPoints.get(4).y + newPoints.get(5).y) / 2);
                    PointF targetPoint1 = new PointF(vector2D.getX() + (newPoints.get(0).x + newPoints.get(1).x) / 2, vector2D.getY() + (newPoints.get(0).y + newPoints.get(1).y) / 2);
                    points.add(openingModel.points.get(0));
                    points.add(targetPoint1);
                    points.add(openingModel.points.get(1));
                    points.add(openingModel.points.get(5));
                    points.add(targetPoint0);
                    points.add(openingModel.points.get(4));
                    if (GeometryUtils.isPointInPolygon(points, point)) {
                        list.add(openingModel);
                    }
                }
            } else if (openingModel.openingType == 1005 || openingModel.openingType == 1003 || openingModel.openingType == 1001) {//6个点，取0、1、5、4围成的区域
                List<PointF> newPoints = openingModel.points;//6个点
                if (newPoints != null && newPoints.size() == 6) {
                    ArrayList<PointF> points = new ArrayList<>();//只需要4个点
                    points.add(newPoints.get(0));
                    points.add(newPoints.get(1));
                    points.add(newPoints.get(5));
                    points.add(newPoints.get(4));
                    if (GeometryUtils.isPointInPolygon(points, point)) {
                        list.add(openingModel);
                        break;
                    }
                }
            } else if (openingModel.openingType == 1007) {//10个点，取后5个点和中心点围成的区域
                List<PointF> newPoints = openingModel.points;//10个点
                if (newPoints != null && newPoints.size() == 10) {
                    ArrayList<PointF> points = new ArrayList<>();//只需要6个点
                    for (int j = 5; j < 10; j++) {
                        points.add(newPoints.get(j));
                    }
                    points.add(openingModel.centerPoint);
                    if (GeometryUtils.isPointInPolygon(points, point)) {
                        list.add(openingModel);
                    }
                }
            } else {//其他类型按点到前两个点所成线段的距离判断
                if (openingModel.points != null && openingModel.points.size() >= 2) {
                    if (GeometryUtils.distanceToSegment(point, openingModel.points.get(0), openingModel.points.get(1)) < distance) {
                        list.add(openingModel);
                    }
                }
            }
        }
        return list;
    }

    /**
     * 通过位置获取角点
     *
     * @param point
     * @return
     */
    public CornerModel getCornerByPoint(PointF point) {
        if (point != null) {
            for (CornerModel corner : corners) {
                if (GeometryUtils.isSamePoint(point, corner.convertToPoint())) return corner;
            }
        }
        return null;
    }

    public void removeOpening(OpeningModel om) {
        removeOpening(om, true);
    }

    public void removeOpening(OpeningModel om, boolean created) {
        CornerModel openCorner1 = om.startCorner;
        CornerModel openCorner2 = om.endCorner;

        // 如果角点不再被墙模式共享，就删除这个角点
        if (!isCornerInWallMode(walls, openCorner1)) {
            corners.remove(openCorner1);
        }
        if (!isCornerInWallMode(walls, openCorner2)) {
            corners.remove(openCorner2);
        }
        //这两种开口还需删除所在的墙和其0、1、4、5点对应的角点
        if (om.openingType == 1003 || om.openingType == 1005) {
            WallModel wm = this.getWallByName(om.ownWallName);
            if (wm != null && wm.type == 1) {
                this.removeWall(wm);
            }
            if (!isCornerInWallMode(walls, new CornerModel(om.points.get(5).x, om.points.get(5).y))) {
                removeCorner(new CornerModel(om.points.get(5).x, om.points.get(5).y), corners);
            }
            if (!isCornerInWallMode(walls, new CornerModel(om.points.get(4).x, om.points.get(4).y))) {
                removeCorner(new CornerModel(om.points.get(4).x, om.points.get(4).y), corners);
            }
            if (!isCornerInWallMode(walls, new CornerModel(om.points.get(0).x, om.points.get(0).y))) {
                removeCorner(new CornerModel(om.points.get(0).x, om.points.get(0).y), corners);
            }
            if (!isCornerInWallMode(walls, new CornerModel(om.points.get(1).x, om.points.get(1).y))) {
                removeCorner(new CornerModel(om.points.get(1).x, om.points.get(1).y), corners);
            }
        }
        for (OpeningModel o : openings) {
            if (o.name.equals(om.name)) {
                Logger.e("removeopen", openings.remove(o) + "");
                break;
            }
        }
    }

    /**
     * 获取设置信息model类
     */
    public SettingModel getSettingModel() {
        return settings;
    }

    /**
     * 增加立体柜Model
     *
     * @param boxModel
     */
    public void addBoxModel(BoxModel boxModel) {
        boxes.add(boxModel);
    }

    public ArrayList<BoxModel> getBoxes() {
        return boxes;
    }

    /**
     * 根据墙中线的交点计算墙的角点
     */
    public void calculatePlane() {
        List<CornerModel> cornerModels = getMiddleCorners();
        calculateWallCornerByMiddleCorner(cornerModels);
    }

    /**
     * 计算每个角点处相邻两面墙中线的交点，作为该角点的中轴点
     *
     * @return 中轴角点列表
     */
    public List<CornerModel> getMiddleCorners() {
        List<CornerModel> cornerResults = new ArrayList<>();//最终的角点结果
        for (int i = 0; i < corners.size(); i++) {// 遍历所有墙的角点
            CornerModel cornerModel = corners.get(i);// 当前的角点需要求的中线点
            String cornerName = cornerModel.name;// 当前角点的名字
            CornerModel midCornerModel = cornerModel.deepCopy();//当前角点对应的中轴点
            List<WallCornerModel> wcornerModels = new ArrayList<>();// 与当前角点相连的墙及其中线
            for (int j = 0; j < walls.size(); j++) {//遍历这些墙，判断是否和这个角点有关
                WallModel wallModel = walls.get(j);
                float lengthWall = wallModel.length;
                float offsetDistance = lengthWall * 0.05f;//找到墙对应的偏移距离
                float halfoffset = CommonUtils.doubleDimension(offsetDistance, mContext) / 2;//计算中线，需要一半的偏移距离
                if (cornerName.equals(wallModel.startCornerName) || cornerName.equals(wallModel.stopCornerName)) {//如果这个墙有该角点
                    PointF pointD = new PointF(wallModel.endCorner.x, wallModel.endCorner.y);
                    PointF pointE = new PointF(wallModel.startCorner.x, wallModel.startCorner.y);

                    Vector2D vectorStandardWall = new Vector2D(pointD.x - pointE.x, pointD.y - pointE.y).normalized();
                    //计算出与墙平行的两条偏移线
                    LineSegment lineHead = GeometryUtils.offsetLine(halfoffset, pointE, pointD, 0);
                    LineSegment lineTail = GeometryUtils.offsetLine(halfoffset, pointE, pointD, 1);
                    WallCornerModel wallCornerModel = new WallCornerModel();
                    //两条偏移线的中点和墙的中点
                    PointF pointA = new PointF((lineHead.start.x + lineHead.end.x) / 2, (lineHead.start.y + lineHead.end.y) / 2);
                    PointF pointB = new PointF((lineTail.start.x + lineTail.end.x) / 2, (lineTail.start.y + lineTail.end.y) / 2);
                    PointF pointC = new PointF((wallModel.startCorner.x + wallModel.endCorner.x) / 2, (wallModel.startCorner.y + wallModel.endCorner.y) / 2);
                    Vector2D vectorVerticalA = new Vector2D(pointA.x - pointC.x, pointA.y - pointC.y).normalized();
                    PointF pointF = new PointF(pointC.x + vectorVerticalA.x * 1, pointC.y + vectorVerticalA.y * 1);//墙中点向A方向偏移1
                    Vector2D vectorVerticalB = new Vector2D(pointB.x - pointC.x, pointB.y - pointC.y).normalized();
                    PointF pointG = new PointF(pointC.x + vectorVerticalB.x * 1, pointC.y + vectorVerticalB.y * 1);//墙中点向B方向偏移1
                    if (isOutOfRoom(pointF, wallModel)) {//判断点是否在房间外
                        wallCornerModel.middleLine = lineHead;
                    } else if (isOutOfRoom(pointG, wallModel)) {
                        wallCornerModel.middleLine = lineTail;
                    } else {//两侧都不在房间外，使用原始墙线
                        wallCornerModel.middleLine = new LineSegment(pointE, pointD);
                    }
                    wallCornerModel.wallModel = wallModel;
                    wallCornerModel.vecotr = vectorStandardWall;
                    wcornerModels.add(wallCornerModel);
                }
            }
            //求与角点相连的两面墙中线的交点，作为该角点的位置
            int n = wcornerModels.size();
            //选取相邻的2面墙的中线计算交点
            if(n!=1){
                for (int j = 0; j < n; j++) {
                    int k = (j + 1) % n;//紧邻着j的一条线
                    if (j == k) {
                        continue;
                    }
                    WallCornerModel wallCornerModel = wcornerModels.get(j);
                    WallCornerModel wallCornerModel1 = wcornerModels.get(k);
                    LineSegment a0 = wallCornerModel.middleLine;
                    LineSegment b0 = wallCornerModel1.middleLine;
                    PointF pointF = GeometryUtils.lineIntersection(a0, b0);//得到2条墙的交点
                    if (pointF.equals(new PointF(0, 0)) || pointF.equals(new PointF(-1, -1))) {//没有有效交点时，取两线重合的端点
                        if (GeometryUtils.isSamePoint(a0.start, b0.start)) {
                            pointF = a0.start;
                        } else if (GeometryUtils.isSamePoint(a0.start, b0.end)) {
                            pointF = a0.start;
                        } else if (GeometryUtils.isSamePoint(a0.end, b0.end)) {
                            pointF = a0.end;
                        } else if (GeometryUtils.isSamePoint(a0.end, b0.start)) {
                            pointF = a0.end;
                        } else {
                            continue;
                        }
                    }
                    midCornerModel.x = pointF.x;
                    midCornerModel.y = pointF.y;
                    midCornerModel.name = cornerName;
                    break;
                }
                cornerResults.add(midCornerModel);
            }else{
                cornerResults.add(midCornerModel);
            }
        }
        return cornerResults;
    }


    /**
     * 根据角点名字，获取角点坐标
     * cornerName 角点名字
     * cornerModels 角点列表
     *
     * @return 坐标点，找不到时为(0,0)
     */
    public PointF getMiddlePointByCornerName(String cornerName, List<CornerModel> cornerModels) {
        PointF pointF = new PointF(0, 0);
        for (int i = 0; i < cornerModels.size(); i++) {
            CornerModel cornerModel = cornerModels.get(i);
            if (cornerModel.name.equals(cornerName)) {
                pointF = new PointF(cornerModel.x, cornerModel.y);
                break;
            }
        }
        return pointF;
    }

    /**
     * 修正同一房间内重合的墙线
     *
     * @param cornerModels
     */
    private void correctWall(List<CornerModel> cornerModels) {
        if (!isCorrectWall(cornerModels)) {
            return;
        }
        List<WallModel> needReCreate = new ArrayList<>();//记录需要二次处理的墙
        List<WallLineModel> lineList = new ArrayList<>();//所有的墙线，用于查重
        //收集所有墙的左右墙线
        for (int i = 0; i < walls.size(); i++) {
            WallModel wallModel = walls.get(i);
            WallLineModel wallLineModel1 = new WallLineModel();
            wallLineModel1.wallName = wallModel.name;
            wallLineModel1.type = 0;
            LineSegment lineSegment0 = new LineSegment();
            lineSegment0.start = wallModel.bottomLeftPoint;
            lineSegment0.end = wallModel.topLeftPoint;
            wallLineModel1.line = lineSegment0;
            lineList.add(wallLineModel1);

            WallLineModel wallLineModel2 = new WallLineModel();
            wallLineModel2.wallName = wallModel.name;
            wallLineModel2.type = 1;
            LineSegment lineSegment1 = new LineSegment();
            lineSegment1.start = wallModel.bottomRightPoint;
            lineSegment1.end = wallModel.topRightPoint;
            wallLineModel2.line = lineSegment1;
            lineList.add(wallLineModel2);
        }
        //查重同时记录
        int lineNumber = lineList.size();
        List<List<WallLineModel>> overLapLine = new ArrayList<>();
        for (int i = 0; i < lineNumber; i++) {
            List<WallLineModel> wallLineModels = new ArrayList<>();
            WallLineModel wallLineModel0 = lineList.get(i);
            for (int j = i + 1; j < lineNumber; j++) {
                WallLineModel wallLineModel1 = lineList.get(j);
                if (GeometryUtils.containsSegment(wallLineModel0.line, wallLineModel1.line) || GeometryUtils.containsSegment(wallLineModel1.line, wallLineModel0.line)) {//是否有重合
                    RoomModel roomModel0 = getRoomWithWall(this.getWallByName(wallLineModel0.wallName));
                    RoomModel roomModel1 = getRoomWithWall(this.getWallByName(wallLineModel1.wallName));
                    if (roomModel0 != null && roomModel1 != null && roomModel0.name.equals(roomModel1.name)) {//重合的线属于同一个房间时才记录

                        wallLineModels.add(wallLineModel0);
                        wallLineModels.add(wallLineModel1);
                        overLapLine.add(wallLineModels);
                        break;
                    }
                }
            }
        }

        //划分中线
        for (int i = 0; i < overLapLine.size(); i++) {
            delLines.clear();
            List<PointF> pointfList = new ArrayList<>();
            List<WallLineModel> wallLineModels = overLapLine.get(i);
            if (wallLineModels.size() == 2) {//两个墙线重合
                WallLineModel wallLineModel0 = wallLineModels.get(0);
                WallLineModel wallLineModel1 = wallLineModels.get(1);
                WallModel wallModel1 = getWallByName(wallLineModel0.wallName);
                WallModel wallModel2 = getWallByName(wallLineModel1.wallName);
                //拿出墙线
                LineSegment line1 = wallLineModel0.line;
                LineSegment line2 = wallLineModel1.line;
                //判断链接点的类型
                int link = -1;// 0:起点连起点 1:起点连终点 2:终点连起点 3:终点连终点
                if (wallModel1 != null && wallModel2 != null) {
                    if (GeometryUtils.isSamePoint(line1.start, line2.start)) {
                        link = 0;
                    }
                    if (GeometryUtils.isSamePoint(line1.start, line2.end)) {
                        link = 1;
                    }
                    if (GeometryUtils.isSamePoint(line1.end, line2.start)) {
                        link = 2;
                    }
                    if (GeometryUtils.isSamePoint(line1.end, line2.end)) {
                        link = 3;
                    }
                    if (link != -1) {
                        //两条墙线都退化成点时，记录该墙待二次处理
                        if (GeometryUtils.isSamePoint(line1.start, line1.end) && GeometryUtils.isSamePoint(line2.start, line2.end)) {
                            needReCreate.add(wallModel1);
                        }
                        if (GeometryUtils.isSamePoint(line1.start, line1.end)) {//线1起止点重合，记录该墙为删除的边
                            LineSegment line3 = new LineSegment(wallModel1.startCorner.x,
                                    wallModel1.startCorner.y, wallModel1.endCorner.x, wallModel1.endCorner.y);
                            delLines.add(line3);
                        }
                        if (GeometryUtils.isSamePoint(line2.start, line2.end)) {//线2起止点重合，记录该墙为删除的边
                            LineSegment line3 = new LineSegment(wallModel2.startCorner.x,
                                    wallModel2.startCorner.y, wallModel2.endCorner.x, wallModel2.endCorner.y);
                            delLines.add(line3);
                        }
                        if (GeometryUtils.distance(line1.start, line1.end) < GeometryUtils.distance(line2.start, line2.end)) {
                            if (wallLineModel1.type == 0) {
                                if (link == 0) {//头 头
                                    wallModel2.topLeftPoint = line1.end;
                                } else if (link == 1) {//头 尾
                                    wallModel2.bottomLeftPoint = line1.end;
                                } else if (link == 2) {
                                    wallModel2.topLeftPoint = line1.start;
                                } else if (link == 3) {
                                    wallModel2.bottomLeftPoint = line1.start;
                                }
                            }
                            if (wallLineModel1.type == 1) {
                                if (link == 0) {//头 头
                                    wallModel2.topRightPoint = line1.end;
                                } else if (link == 1) {//头 尾
                                    wallModel2.bottomRightPoint = line1.end;
                                } else if (link == 2) {
                                    wallModel2.topRightPoint = line1.start;
                                } else if (link == 3) {
                                    wallModel2.bottomRightPoint = line1.start;
                                }
                            }
                        } else {
                            if (wallLineModel0.type == 0) {
                                if (link == 0) {//头 头
                                    wallModel1.topLeftPoint = line2.end;
                                } else if (link == 1) {//头 尾
                                    wallModel1.topLeftPoint = line2.start;
                                } else if (link == 2) {
                                    wallModel1.bottomLeftPoint = line2.end;
                                } else if (link == 3) {
                                    wallModel1.bottomLeftPoint = line2.start;
                                }
                            }
                            if (wallLineModel0.type == 1) {
                                if (link == 0) {//头 头
                                    wallModel1.topRightPoint = line2.end;
                                } else if (link == 1) {//头 尾
                                    wallModel1.topRightPoint = line2.start;
                                } else if (link == 2) {
                                    wallModel1.bottomRightPoint = line2.end;
                                } else if (link == 3) {
                                    wallModel1.bottomRightPoint = line2.start;
                                }
                            }
                        }
                    }
                }
            }
        }
        twiceCorrectWall(needReCreate);
    }

    /**
     * 尝试二次划分墙壁
     */
    private void twiceCorrectWall(List<WallModel> needReCreate) {
        for (int i = 0; i < needReCreate.size(); i++) {
            WallModel needRewall = needReCreate.get(i);
            PointF st = new PointF(needRewall.startCorner.x, needRewall.startCorner.y);
            PointF ed = new PointF(needRewall.endCorner.x, needRewall.endCorner.y);
            needRewall.bottomRightPoint = st;
            needRewall.topRightPoint = ed;
            LineSegment line = new LineSegment(st, ed);
            int cornerOrientation = getDirectionByWall(needRewall);
            if (cornerOrientation == 0) {//方向为0时修正右侧点
                List<WallModel> wallM1 = getWallsByCornerName(needRewall.startCornerName);
                if (wallM1.size() == 2) {
                    WallModel wallModel1 = wallM1.get(0);//拐角的2面墙
                    WallModel wallModel2 = wallM1.get(1);
                    if (!wallModel1.name.equals(needRewall.name)) {
                        LineSegment line1 = new LineSegment();
                        line1.start = new PointF(wallModel1.startCorner.x, wallModel1.startCorner.y);
                        line1.end = new PointF(wallModel1.endCorner.x, wallModel1.endCorner.y);
                        PointF cross = GeometryUtils.lineIntersection(line, line1);
                        if (GeometryUtils.isSamePoint(cross, new PointF(0, 0))) continue;
                        //选择更近地点为 交点
                        if (GeometryUtils.distance(cross, wallModel1.bottomRightPoint) < GeometryUtils.distance(cross, wallModel1.topRightPoint)) {
                            wallModel1.bottomRightPoint = cross;
                        } else {
                            wallModel1.topRightPoint = cross;
                        }
                    } else {
                        LineSegment line1 = new LineSegment();
                        line1.start = new PointF(wallModel2.startCorner.x, wallModel2.startCorner.y);
                        line1.end = new PointF(wallModel2.endCorner.x, wallModel2.endCorner.y);
                        PointF cross = GeometryUtils.lineIntersection(line, line1);
                        if (GeometryUtils.isSamePoint(cross, new PointF(0, 0))) continue;
                        //选择更近地点为 交点
                        if (GeometryUtils.distance(cross, wallModel2.bottomRightPoint) < GeometryUtils.distance(cross, wallModel2.topRightPoint)) {
                            wallModel2.bottomRightPoint = cross;
                        } else {
                            wallModel2.topRightPoint = cross;
                        }
                    }

                    //结束点再来一遍
                    wallM1 = getWallsByCornerName(needRewall.stopCornerName);
                    if (wallM1.size() == 2) {
                        wallModel1 = wallM1.get(0);//拐角的2面墙
                        wallModel2 = wallM1.get(1);
                        if (!wallModel1.name.equals(needRewall.name)) {
                            LineSegment line1 = new LineSegment();
                            line1.start = new PointF(wallModel1.startCorner.x, wallModel1.startCorner.y);
                            line1.end = new PointF(wallModel1.endCorner.x, wallModel1.endCorner.y);
                            PointF cross = GeometryUtils.lineIntersection(line, line1);
                            if (GeometryUtils.isSamePoint(cross, new PointF(0, 0))) continue;
                            //选择更近地点为 交点
                            if (GeometryUtils.distance(cross, wallModel1.bottomRightPoint) < GeometryUtils.distance(cross, wallModel1.topRightPoint)) {
                                wallModel1.bottomRightPoint = cross;
                            } else {
                                wallModel1.topRightPoint = cross;
                            }
                        } else {
                            LineSegment line1 = new LineSegment();
                            line1.start = new PointF(wallModel2.startCorner.x, wallModel2.startCorner.y);
                            line1.end = new PointF(wallModel2.endCorner.x, wallModel2.endCorner.y);
                            PointF cross = GeometryUtils.lineIntersection(line, line1);
                            if (GeometryUtils.isSamePoint(cross, new PointF(0, 0))) continue;
                            //选择更近地点为 交点
                            if (GeometryUtils.distance(cross, wallModel2.bottomRightPoint) < GeometryUtils.distance(cross, wallModel2.topRightPoint)) {
                                wallModel2.bottomRightPoint = cross;
                            } else {
                                wallModel2.topRightPoint = cross;
                            }
                        }
                    }
                }
            } else {//其他方向修正左侧点
                List<WallModel> wallM1 = getWallsByCornerName(needRewall.startCornerName);
                if (wallM1.size() == 2) {
                    WallModel wallModel1 = wallM1.get(0);//拐角的2面墙
                    WallModel wallModel2 = wallM1.get(1);
                    if (!wallModel1.name.equals(needRewall.name)) {
                        LineSegment line1 = new LineSegment();
                        line1.start = new PointF(wallModel1.startCorner.x, wallModel1.startCorner.y);
                        line1.end = new PointF(wallModel1.endCorner.x, wallModel1.endCorner.y);
                        PointF cross = GeometryUtils.lineIntersection(line, line1);
                        if (GeometryUtils.isSamePoint(cross, new PointF(0, 0))) continue;
                        //选择更近地点为 交点
                        if (GeometryUtils.distance(cross, wallModel1.bottomLeftPoint) < GeometryUtils.distance(cross, wallModel1.topLeftPoint)) {
                            wallModel1.bottomLeftPoint = cross;
                        } else {
                            wallModel1.topLeftPoint = cross;
                        }
                    } else {
                        LineSegment line1 = new LineSegment();
                        line1.start = new PointF(wallModel2.startCorner.x, wallModel2.startCorner.y);
                        line1.end = new PointF(wallModel2.endCorner.x, wallModel2.endCorner.y);
                        PointF cross = GeometryUtils.lineIntersection(line, line1);
                        if (GeometryUtils.isSamePoint(cross, new PointF(0, 0))) continue;
                        //选择更近地点为 交点
                        if (GeometryUtils.distance(cross, wallModel2.bottomLeftPoint) < GeometryUtils.distance(cross, wallModel2.topLeftPoint)) {
                            wallModel2.bottomLeftPoint = cross;
                        } else {
                            wallModel2.topLeftPoint = cross;
                        }
                    }

                    wallM1 = getWallsByCornerName(needRewall.stopCornerName);
                    if (wallM1.size() == 2) {
                        wallModel1 = wallM1.get(0);//拐角的2面墙
                        wallModel2 = wallM1.get(1);
                        if (!wallModel1.name.equals(needRewall.name)) {
                            LineSegment line1 = new LineSegment();
                            line1.start = new PointF(wallModel1.startCorner.x, wallModel1.startCorner.y);
                            line1.end = new PointF(wallModel1.endCorner.x, wallModel1.endCorner.y);
                            PointF cross = GeometryUtils.lineIntersection(line, line1);
                            if (GeometryUtils.isSamePoint(cross, new PointF(0, 0))) continue;
                            //选择更近地点为 交点
                            if (GeometryUtils.distance(cross, wallModel1.bottomLeftPoint) < GeometryUtils.distance(cross, wallModel1.topLeftPoint)) {
                                wallModel1.bottomLeftPoint = cross;
                            } else {
                                wallModel1.topLeftPoint = cross;
                            }
                        } else {
                            LineSegment line1 = new LineSegment();
                            line1.start = new PointF(wallModel2.startCorner.x, wallModel2.startCorner.y);
                            line1.end = new PointF(wallModel2.endCorner.x, wallModel2.endCorner.y);
                            PointF cross = GeometryUtils.lineIntersection(line, line1);
                            if (GeometryUtils.isSamePoint(cross, new PointF(0, 0))) continue;
                            //选择更近地点为 交点
                            if (GeometryUtils.distance(cross, wallModel2.bottomLeftPoint) < GeometryUtils.distance(cross, wallModel2.topLeftPoint)) {
                                wallModel2.bottomLeftPoint = cross;
                            } else {
                                wallModel2.topLeftPoint = cross;
                            }
                        }
                    }
                }
            }
        }
    }

/**
 * 绘制数据对象
 */

    /**
     * 根据cornerName获取与它相关联的所有wall
     * @param cornerName
     * @return
     */
    public List<WallModel> getWallsByCornerName(String cornerName) {
        List<WallModel> result = new ArrayList<>();
        for(int i = 0; i < walls.size(); i++) {
            WallModel item = walls.get(i);
            if(item.startCornerName.equals(cornerName) ||
                    item.stopCornerName.equals(cornerName)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * 判断是否有相邻的两个CornerModel重合
     * @param array
     * @return
     */
    private boolean isCorrectWall(List<CornerModel> array) {
        int length = array.size();
        for (int i = 0; i < length; i++) {
            CornerModel c1 = array.get(i);
            PointF p1 = new PointF(c1.x, c1.y);
            for (int j = i + 1; j < length; j++) {
                CornerModel c2 = array.get(j);
                PointF p2 = new PointF(c2.x, c2.y);
                if (GeometryUtils.isSamePoint(p1, p2)) {
                    if ((Math.abs(j - i)) < 2) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 判断两条墙是否属于公共墙
     * @param rooms 记录墙对的数组
     * @param w1    第一个墙
     * @param w2    第二个墙
     * @return
     */
    public boolean isExitPublicWallsWithArray(ArrayList<HashMap> rooms, WallModel w1, WallModel w2) {
        boolean isPublic = false;
        for (int i = 0; i < rooms.size(); i++) {
            HashMap item = rooms.get(i);
            WallModel wm1 = (WallModel) item.get("wallModel");
            WallModel wm2 = (WallModel) item.get("wall");
            if ((wm1.name.equals(w1.name) && wm2.name.equals(w2.name)) ||
                    (wm2.name.equals(w1.name) && wm1.name.equals(w2.name))) {
                isPublic = true;
                break;
            }
        }
        return isPublic;
    }


    /**
     * 获得某个房间内的墙model
     * @param room 房间模型
     * @return 墙模型数组
     */
    public ArrayList<WallModel> getRoomsWallWithRoomModel(RoomModel room) {
        ArrayList<WallModel> array = new ArrayList<>();

        for (int i = 0; i < room.points.size(); i++) {
            CornerModel c1;
            CornerModel c2;
            PointF p1 = room.points.get(i);
            c1 = new CornerModel(p1.x, p1.y);

            PointF p2 = room.points.get((i + 1) % room.points.size());
            c2 = new CornerModel(p2.x, p2.y);

            WallModel w = new WallModel(c1, c2);
            array.add(w);
        }
        return array;
    }

    /**
     * 过滤出来外部墙
     *
     * @return
     */
    public ArrayList<WallModel> getOutSideRoomWalls() {

        ArrayList<WallModel> array = new ArrayList<>();

        for (WallModel wall : walls) {

            PointF pStart = new PointF(wall.startCorner.x, wall.startCorner.y);
            PointF pEnd = new PointF(wall.endCorner.x, wall.endCorner.y);

            if (!isRoomWall(wall)) {

                if (isOpeningPointWithPoint(pStart) == null &&
                        isOpeningPointWithPoint(pEnd) == null) {

                    WallModel wall2 = wall.deepCopy();

                    if (pStart.equals(wall.bottomLeftPoint)) {
                        // 起点和终点改为右侧边线
                        wall2.startCorner.x = wall.bottomRightPoint.x;
                        wall2.startCorner.y = wall.bottomRightPoint.y;
                        wall2.endCorner.x = wall.topRightPoint.x;
                        wall2.endCorner.y = wall.topRightPoint.y;
                    } else {
                        // 修改起点和终点
                        wall2.startCorner.x = wall.bottomLeftPoint.x;
                        wall2.startCorner.y = wall.bottomLeftPoint.y;
                        wall2.endCorner.x = wall.topLeftPoint.x;
                        wall2.endCorner.y = wall.topLeftPoint.y;
                    }

                    array.add(wall2);
                }
            }
        }
        return array;
    }

    /**
     * 根据角点生成墙线的对象WallCornerModel数组
     *
     * @param array
     * @return
     */
    private ArrayList<WallCornerModel> createWalls(ArrayList<CornerModel> array) {

        ArrayList<WallCornerModel> arrayResult = new ArrayList<>();

        for (int i = 0; i < array.size() - 1; i++) {

            WallModel wall = new WallModel();

            wall.startCorner = array.get(i);
            wall.endCorner = array.get(i + 1);

            PointF pointEnd = new PointF(wall.endCorner.x, wall.endCorner.y);
            PointF pointStart = new PointF(wall.startCorner.x, wall.startCorner.y);

            Vector2D vec = new Vector2D(pointEnd.x - pointStart.x, pointEnd.y - pointStart.y).normalized();

            float length = wall.length * 0.05f;
            length = CommonUtils.doubleDimension(length, mContext);

            length = length / 2;
            LineSegment line1 = GeometryUtils.offsetLine(length, pointStart, pointEnd, 0);
            LineSegment line2 = GeometryUtils.offsetLine(length, pointStart, pointEnd, 1);


            WallCornerModel wallCorner = new WallCornerModel();
            PointF pointMiddle;

            // 选出中点位于房间外的那条偏移线，都不在房间外时用原墙线
            pointMiddle = new PointF((line1.start.x + line1.end.x) / 2, (line1.start.y + line1.end.y) / 2);
            if (isOutOfRoom(pointMiddle, wall)) {
                wallCorner.middleLine = line1;
            } else {
                pointMiddle = new PointF((line2.start.x + line2.end.x) / 2, (line2.start.y + line2.end.y) / 2);
                if (isOutOfRoom(pointMiddle, wall)) {
                    wallCorner.middleLine = line2;
                } else {
                    wallCorner.middleLine = new LineSegment(pointStart, pointEnd);
                }
            }
            wallCorner.wallModel = wall;
            wallCorner.vecotr = vec;  // 方向向量 单位向量
            arrayResult.add(wallCorner);
        }
        return arrayResult;
    }


    /**
     * 计算墙线的角点——根据中心线的角点
     *
     * @param corners 中心线角点
     */
    private void calculateWallCornerByMiddleCorner(List<CornerModel> corners) {

        for (int i = 0; i < walls.size(); i++) {
            WallModel wall = walls.get(i);
            wall.bottomLeftPoint = new PointF(0f, 0f);
            wall.bottomRightPoint = new PointF(0f, 0f);
            wall.topLeftPoint = new PointF(0f, 0f);
            wall.topRightPoint = new PointF(0f, 0f);
        }

        for (int i = 0; i < corners.size(); i++) {

            String cornerName = corners.get(i).name;
            ArrayList<WallCornerModel> arrayCornerWall = new ArrayList<>();

            for (int j = 0; j < walls.size(); j++) {
                WallCornerModel wallCorner;
                WallModel wall = walls.get(j);
                float length = wall.length * 0.05f;
                length = CommonUtils.doubleDimension(length, mContext);
                length = length / 2;

                if (cornerName.equals(wall.startCornerName)) {

                    PointF pointEnd = getMiddlePointByCornerName(wall.stopCornerName, corners);
                    PointF point = getMiddlePointByCornerName(wall.startCornerName, corners);

                    Vector2D vector = new Vector2D(pointEnd.x - point.x, pointEnd.y - point.y);

                    double angle = Math.atan2(vector.y, vector.x);

                    Vector2D vec = vector.normalized();

                    LineSegment line1 = GeometryUtils.offsetLine(length, point, pointEnd, 0);
                    LineSegment line2 = GeometryUtils.offsetLine(length, point, pointEnd, 1);

                    wallCorner = new WallCornerModel();
                    wallCorner.leftLine = line1;
                    wallCorner.rightLine = line2;
                    wallCorner.wallModel = wall;
                    wallCorner.angle = (float) angle;
                    wallCorner.vecotr = vec;
                    arrayCornerWall.add(wallCorner);

                } else if (cornerName.equals(wall.stopCornerName)) {

                    // 获得中线的角点
                    PointF pointEnd = getMiddlePointByCornerName(wall.startCornerName, corners);
                    PointF point = getMiddlePointByCornerName(wall.stopCornerName, corners);

                    Vector2D vector = new Vector2D(pointEnd.x - point.x, pointEnd.y - point.y);

                    double angle = Math.atan2(vector.y, vector.x);

                    Vector2D vec = vector.normalized();

                    LineSegment line1 = GeometryUtils.offsetLine(length, point, pointEnd, 0);
                    LineSegment line2 = GeometryUtils.offsetLine(length, point, pointEnd, 1);

                    wallCorner = new WallCornerModel();
                    wallCorner.leftLine = line1;
                    wallCorner.rightLine = line2;
                    wallCorner.wallModel = wall;
                    wallCorner.angle = (float) angle;
                    wallCorner.vecotr = vec;
                    arrayCornerWall.add(wallCorner);
                }
            }
            Collections.sort(arrayCornerWall, new SortByAngle());
            int nLength = arrayCornerWall.size();

            if (nLength == 1) {
                WallCornerModel wallCorner = arrayCornerWall.get(0);
                WallModel wall = wallCorner.wallModel;
                LineSegment line1 = wallCorner.leftLine;
                LineSegment line2 = wallCorner.rightLine;

                // 如果是开始角点
                if (cornerName.equals(wall.startCornerName)) {
                    PointF point = getMiddlePointByCornerName(wall.startCornerName, corners);
                    wall.bottomLeftPoint = GeometryUtils.getFootPoint(point, line1);
                    wall.bottomRightPoint = GeometryUtils.getFootPoint(point, line2);

                }
                // 如果是结束角点
                else if (cornerName.equals(wall.stopCornerName)) {
                    PointF point = getMiddlePointByCornerName(wall.stopCornerName, corners);
                    wall.topLeftPoint = GeometryUtils.getFootPoint(point, line2);
                    wall.topRightPoint = GeometryUtils.getFootPoint(point, line1);
                }
            }

            for (int j = 0; j < nLength; j++) {
                int k = (j + 1) % nLength;
                if (j == k) {
                    continue;
                }
                WallCornerModel wallCorner1 = arrayCornerWall.get(j);
                WallCornerModel wallCorner2 = arrayCornerWall.get(k);

                WallModel wall1 = wallCorner1.wallModel;
                WallModel wall2 = wallCorner2.wallModel;

                LineSegment line1 = wallCorner1.leftLine;
                LineSegment line2 = wallCorner2.rightLine;

                PointF pResult1 = GeometryUtils.lineIntersection(line1, line2);
                PointF pResult2 = GeometryUtils.lineIntersection(line1, line2);

                // 处理一下，有可能两线不相交
                if (pResult1.equals(new PointF(0f, 0f)) || pResult1.equals(new PointF(-1, -1))) {
                    if (GeometryUtils.isSamePoint(line1.start, line2.start)) {

                        pResult1 = line1.start;
                        pResult2 = line1.start;

                    } else if (GeometryUtils.isSamePoint(line1.end, line2.end)) {

                        pResult1 = line1.end;
                        pResult2 = line1.end;

                    } else {

                        if (GeometryUtils.distance(line1.start, line2.start) <
                                GeometryUtils.distance(line1.end, line2.start)) {
                            pResult1 = line1.start;
                        } else {
                            pResult1 = line1.end;
                        }

                        if (GeometryUtils.distance(line1.start, line2.end) <
                                GeometryUtils.distance(line1.start, line2.start)) {
                            pResult2 = line2.end;
                        } else {
                            pResult2 = line2.start;
                        }
                    }
                }

                // 如果是开始角点
                if (cornerName.equals(wall1.startCornerName)) {
                    wall1.bottomLeftPoint = pResult1;
                }
                // 如果是结束角点
                else if (cornerName.equals(wall1.stopCornerName)) {
                    wall1.topRightPoint = pResult1;
                }
                // 如果是开始角点
                if (cornerName.equals(wall2.startCornerName)) {
                    wall2.bottomRightPoint = pResult2;
                }
                // 如果是结束角点
                else if (cornerName.equals(wall2.stopCornerName)) {
                    wall2.topLeftPoint = pResult2;
                }

            }
        }
    }

    /**
     * 计算墙线的角点
     */
    private void calculateWallCorner() {

        for (int i = 0; i < walls.size(); i++) {
            WallModel wall = walls.get(i);
            wall.bottomLeftPoint = new PointF(0f, 0f);
            wall.bottomRightPoint = new PointF(0f, 0f);
            wall.topLeftPoint = new PointF(0f, 0f);
            wall.topRightPoint = new PointF(0f, 0f);
        }

        for (int i = 0; i < corners.size(); i++) {
            String cornerName = corners.get(i).name;
            ArrayList<WallCornerModel> arrayCornerWall = new ArrayList<>();
            for (int j = 0; j < walls.size(); j++) {
                WallCornerModel wallCorner;
                WallModel wall = walls.get(j);
                float length = wall.length * 0.05f;
                length = CommonUtils.doubleDimension(length, mContext);
                length = length / 2;
                if (cornerName.equals(wall.startCornerName)) {
                    // 从起点到终点
                    PointF pointEnd = new PointF(wall.endCorner.x, wall.endCorner.y);
                    PointF point = new PointF(wall.startCorner.x, wall.startCorner.y);
                    Vector2D vector = new Vector2D(pointEnd.x - point.x, pointEnd.y - point.y);

                    double angle = Math.atan2(vector.y, vector.x);
                    Vector2D vec = vector.normalized();

                    LineSegment line1 = GeometryUtils.offsetLine(length, point, pointEnd, 0);
                    LineSegment line2 = GeometryUtils.offsetLine(length, point, pointEnd, 1);

                    wallCorner = new WallCornerModel();
                    wallCorner.leftLine = line1;
                    wallCorner.rightLine = line2;
                    wallCorner.wallModel = wall;
                    wallCorner.angle = (float) angle;
                    wallCorner.vecotr = vec;
                    arrayCornerWall.add(wallCorner);
                } else if (cornerName.equals(wall.stopCornerName)) { // 从终点到起点
                    PointF pointEnd = new PointF(wall.endCorner.x, wall.endCorner.y);
                    PointF point = new PointF(wall.startCorner.x, wall.startCorner.y);
                    Vector2D vector = new Vector2D(point.x - pointEnd.x, point.y - pointEnd.y);
                    double angle = Math.atan2(vector.y, vector.x);
                    Vector2D vec = vector.normalized();

                    LineSegment line1 = GeometryUtils.offsetLine(length, pointEnd, point, 0);
                    LineSegment line2 = GeometryUtils.offsetLine(length, pointEnd, point, 1);

                    wallCorner = new WallCornerModel();
                    wallCorner.leftLine = line1;
                    wallCorner.rightLine = line2;
                    wallCorner.wallModel = wall;
                    wallCorner.angle = (float) angle;
                    wallCorner.vecotr = vec;
                    arrayCornerWall.add(wallCorner);
                }
            }
            Collections.sort(arrayCornerWall, new SortByAngle());
            int nLength = arrayCornerWall.size();

            if (nLength == 1) {
                WallCornerModel wallCorner = arrayCornerWall.get(0);
                WallModel wall = wallCorner.wallModel;
                LineSegment line1 = wallCorner.leftLine;
                LineSegment line2 = wallCorner.rightLine;

                // 如果是开始角点
                if (cornerName.equals(wall.startCornerName)) {
                    PointF point = new PointF(wall.startCorner.x, wall.startCorner.y);
                    wall.bottomLeftPoint = GeometryUtils.getFootPoint(point, line1);
                    wall.bottomRightPoint = GeometryUtils.getFootPoint(point, line2);

                }
                // 如果是结束角点
                else if (cornerName.equals(wall.stopCornerName)) {
                    PointF point = new PointF(wall.endCorner.x, wall.endCorner.y);
                    wall.topRightPoint = GeometryUtils.getFootPoint(point, line1);
                    wall.topLeftPoint = GeometryUtils.getFootPoint(point, line2);
                }
            }

            for (int j = 0; j < nLength; j++) {
                int k = (j + 1) % nLength;
                if (j == k) {
                    continue;
                }
                WallCornerModel wallCorner1 = arrayCornerWall.get(j);
                WallCornerModel wallCorner2 = arrayCornerWall.get(k);

                WallModel wall1 = wallCorner1.wallModel;
                WallModel wall2 = wallCorner2.wallModel;

                LineSegment line1 = wallCorner1.leftLine;
                LineSegment line2 = wallCorner2.rightLine;

                PointF pResult = GeometryUtils.lineIntersection(line1, line2);

                // 处理一下，有可能两线不相交
                if (pResult.equals(new PointF(0f, 0f)) || pResult.equals(new PointF(-1, -1))) {
                    if (line1.start.equals(line2.start)) {
                        pResult = line1.start;
                    } else if (line1.start.equals(line2.end)) {
                        pResult = line1.end;
                    } else {
                        continue;
                    }
                }

                // 如果是开始角点
                if (cornerName.equals(wall1.startCornerName)) {
                    wall1.bottomLeftPoint = pResult;
                }
                // 如果是结束角点
                else if (cornerName.equals(wall1.stopCornerName)) {
                    wall1.topRightPoint = pResult;
                }
                // 如果是开始角点
                if (cornerName.equals(wall2.startCornerName)) {
                    wall2.bottomRightPoint = pResult;
                }
                // 如果是结束角点
                else if (cornerName.equals(wall2.stopCornerName)) {
                    wall2.topLeftPoint = pResult;
                }

            }
        }
    }

/**
 * 测绘模型，用于保存户型模型数据，绘制前操作
 */

	/**
	 * 计算门窗洞的位置，根据门窗洞相对于墙底边的步长来确定位置
	 */
	private void calculateOpening() {
		PointF p1;
		PointF p2;
		// 该门窗洞依附于墙的信息
		WallModel wall;
		// 该门窗洞所在房间的信息
		RoomModel roomModel;
		for (int i = 0; i < openings.size(); i++) {
			OpeningModel opening = openings.get(i);
			p1 = opening.points.get(0);
			p2 = opening.points.get(1);
			wall = getWallByName(opening.wallName);
			if (wall == null) {
				continue;
			}
			switch (opening.openingType) {
			// 门、窗
			case 1001:
			case 1003: {
				PointF[] pp = new PointF[6];
				if (GeometryUtils.getFootPointOnSegment(p1, wall.bottomLeftPoint, wall.topLeftPoint).equals(0f, 0f)) {
					// 投影不在左边线上时，取与左边线的交点
					pp[3] = GeometryUtils.getFootPoint(p1, wall.bottomLeftPoint, wall.topLeftPoint);
					pp[5] = GeometryUtils.getFootPoint(pp[3], wall.bottomRightPoint, wall.topRightPoint);
					float g1 = (pp[3].x + pp[5].x) / 2.0f;
					float h1 = (pp[3].y + pp[5].y) / 2.0f;
					pp[0] = new PointF(g1, h1);
				} else {
					// 以右边线的交点为垂线依据
					pp[5] = GeometryUtils.getFootPoint(p1, wall.bottomRightPoint, wall.topRightPoint);
					pp[3] = GeometryUtils.getFootPoint(pp[5], wall.bottomLeftPoint, wall.topLeftPoint);
					float g1 = (pp[3].x + pp[5].x) / 2.0f;
					float h1 = (pp[3].y + pp[5].y) / 2.0f;
					pp[0] = new PointF(g1, h1);
				}
				if (GeometryUtils.getFootPointOnSegment(p2, wall.bottomLeftPoint, wall.topLeftPoint).equals(0f, 0f)) {
					// 投影不在左边线上时，取与左边线的交点
					pp[2] = GeometryUtils.getFootPoint(p2, wall.bottomLeftPoint, wall.topLeftPoint);
					pp[4] = GeometryUtils.getFootPoint(pp[2], wall.bottomRightPoint, wall.topRightPoint);
					float g1 = (pp[2].x + pp[4].x) / 2.0f;
					float h1 = (pp[2].y + pp[4].y) / 2.0f;
					pp[1] = new PointF(g1, h1);
				} else {
					// 以右边线的交点为垂线依据
					pp[4] = GeometryUtils.getFootPoint(p2, wall.bottomRightPoint, wall.topRightPoint);
					pp[2] = GeometryUtils.getFootPoint(pp[4], wall.bottomLeftPoint, wall.topLeftPoint);
					float g1 = (pp[2].x + pp[4].x) / 2.0f;
					float h1 = (pp[2].y + pp[4].y) / 2.0f;
					pp[1] = new PointF(g1, h1);
				}
				if (opening.step < wall.length / 2.0f) {
					Vector2D moveVector = new Vector2D(pp[1].x - pp[0].x, pp[1].y - pp[0].y).normalized();
					Vector2D scaledVector = moveVector.scaled(CommonUtils.doubleDimension(opening.step * 0.05f, mContext));
					if (opening.tempPoints != null) {
						opening.tempPoints.clear();
					}
					for (int j = 0; j < pp.length; j++) {
						PointF finalP1 = new PointF(scaledVector.x + pp[j].x, pp[j].y + scaledVector.y);
						opening.tempPoints.add(finalP1);
					}
				} else {
					if (opening.tempPoints != null) {
						opening.tempPoints.clear();
					}
					for (int j = 0; j < pp.length; j++) {
						opening.tempPoints.add(pp[j]);
					}
				}
				break;
			}
			// 装饰洞口
			case 1002: {
				float one = (wall.bottomLeftPoint.x + wall.topLeftPoint.x) / 2.0f;
				float two = (wall.bottomLeftPoint.y + wall.topLeftPoint.y) / 2.0f;
				PointF p3 = new PointF(one, two);
				float depth = CommonUtils.doubleDimension(22.5f, mContext);
				float offset = CommonUtils.doubleDimension(5f, mContext);
				float inset = CommonUtils.doubleDimension(5f, mContext);
				PointF[] pointFs = new PointF[8];
				String holeRoomName = (String) isInRoomWithPoint(p3, rooms).get("roomName");
				if (!"".equals(holeRoomName) && opening.roomName.equals(holeRoomName)) {
					one = (p1.x + p2.x) / 2.0f;
					two = (p1.y + p2.y) / 2.0f;
					PointF center = new PointF(one, two);
					// 中点到左边线的垂足，确定洞口朝向
					PointF point3 = GeometryUtils.getFootPoint(center, wall.bottomLeftPoint, wall.topLeftPoint);
					Vector2D normalV = new Vector2D(center.x - point3.x, center.y - point3.y).normalized();
					PointF centerPointM = GeometryUtils.getFootPointOnSegment(p1, wall.bottomLeftPoint, wall.topLeftPoint);
					if (centerPointM.equals(0f, 0f)) {
						centerPointM = GeometryUtils.getFootPoint(p1, wall.bottomLeftPoint, wall.topLeftPoint);
					}
					PointF p11 = new PointF(centerPointM.x, centerPointM.y);
					pointFs[0] = centerPointM;
					centerPointM = GeometryUtils.getFootPointOnSegment(p2, wall.bottomLeftPoint, wall.topLeftPoint);
					if (centerPointM.equals(0f, 0f)) {
						centerPointM = GeometryUtils.getFootPoint(p2, wall.bottomLeftPoint, wall.topLeftPoint);
					}
					PointF p12 = new PointF(centerPointM.x, centerPointM.y);
					pointFs[1] = centerPointM;
					Vector2D vector2D = new Vector2D(p11.x - p12.x, p11.y - p12.y).normalized();
					Vector2D vector2D1 = new Vector2D(p12.x - p11.x, p12.y - p11.y).normalized();
					PointF p21 = new PointF(p11.x + vector2D1.x * offset, vector2D1.y * offset + p11.y);
					pointFs[2] = p21;
					PointF p22 = new PointF(p12.x + vector2D.x * offset, vector2D.y * offset + p12.y);
					pointFs[3] = p22;
					pointFs[4] = new PointF(p11.x + normalV.x * depth, p11.y + normalV.y * depth);
					pointFs[5] = new PointF(p12.x + normalV.x * depth, p12.y + normalV.y * depth);
					pointFs[6] = new PointF(p21.x + normalV.x * (depth - inset), p21.y + normalV.y * (depth - inset));
					pointFs[7] = new PointF(p22.x + normalV.x * (depth - inset), p22.y + (depth - inset) * normalV.y);
				} else {
					one = (p1.x + p2.x) / 2.0f;
					two = (p1.y + p2.y) / 2.0f;
					PointF center = new PointF(one, two);
					// 中点到右边线的垂足，确定洞口朝向
					PointF point3 = GeometryUtils.getFootPoint(center, wall.bottomRightPoint, wall.topRightPoint);
					Vector2D normalV = new Vector2D(center.x - point3.x, center.y - point3.y).normalized();
					PointF centerPointM = GeometryUtils.getFootPointOnSegment(p1, wall.bottomRightPoint, wall.topRightPoint);
					if (centerPointM.equals(0f, 0f)) {
						centerPointM = GeometryUtils.getFootPoint(p1, wall.bottomRightPoint, wall.topRightPoint);
					}
					PointF p11 = new PointF(centerPointM.x, centerPointM.y);
					pointFs[0] = centerPointM;
					centerPointM = GeometryUtils.getFootPointOnSegment(p2, wall.bottomRightPoint, wall.topRightPoint);
					if (centerPointM.equals(0f, 0f)) {
						centerPointM = GeometryUtils.getFootPoint(p2, wall.bottomRightPoint, wall.topRightPoint);
					}
					PointF p12 = new PointF(centerPointM.x, centerPointM.y);
					pointFs[1] = centerPointM;
					Vector2D vector2D = new Vector2D(p11.x - p12.x, p11.y - p12.y).normalized();
					Vector2D vector2D1 = new Vector2D(p12.x - p11.x, p12.y - p11.y).normalized();
					PointF p21 = new PointF(p11.x + vector2D1.x * offset, vector2D1.y * offset + p11.y);
					pointFs[2] = p21;
					PointF p22 = new PointF(p12.x + vector2D.x * offset, vector2D.y * offset + p12.y);
					pointFs[3] = p22;
					pointFs[4] = new PointF(p11.x + normalV.x * depth, p11.y + normalV.y * depth);
					pointFs[5] = new PointF(p12.x + normalV.x * depth, p12.y + normalV.y * depth);
					pointFs[6] = new PointF(p21.x + normalV.x * (depth - inset), p21.y + normalV.y * (depth - inset));
					pointFs[7] = new PointF(p22.x + normalV.x * (depth - inset), p22.y + (depth - inset) * normalV.y);
				}
				if (opening.step < (wall.length / 2.0f)) {
					Vector2D moveVector = new Vector2D(pointFs[1].x - pointFs[0].x, pointFs[1].y - pointFs[0].y).normalized();
					Vector2D scaledVector = moveVector.scaled(CommonUtils.doubleDimension(opening.step * 0.05f, mContext));
					if (opening.tempPoints != null) {
						opening.tempPoints.clear();
					}
					for (int j = 0; j < pointFs.length; j++) {
						PointF finalP1 = new PointF(scaledVector.x + pointFs[j].x, pointFs[j].y + scaledVector.y);
						opening.tempPoints.add(finalP1);
					}
				} else {
					if (opening.tempPoints != null) {
						opening.tempPoints.clear();
					}
					for (int j = 0; j < pointFs.length; j++) {
						opening.tempPoints.add(pointFs[j]);
					}
				}
				break;
			}
			/**
			 * 设备
			 */
			case 1004: {
				PointF p1tmp, p2tmp;
				float thickness;
				if ("强电箱".equals(opening.openingName) || "弱电箱".equals(opening.openingName)) {
					thickness = CommonUtils.doubleDimension(opening.height * 0.05f, mContext);
				} else {
					thickness = CommonUtils.doubleDimension(20f, mContext);
				}

				// 重新构造wall对象
				roomModel = getRoomByName(opening.roomName);
				PointF p3m;
				PointF p4m;
				ArrayList<WallModel> tempWalls;
				HashMap<String, Object> hashMapValue;
				// 重新构建合并后的墙对象
				if (roomModel != null) {
					hashMapValue = rebuildWall(roomModel, wall);
					wall = (WallModel) hashMapValue.get("tempWall");
					p3m = (PointF) hashMapValue.get("p1");
					p4m = (PointF) hashMapValue.get("p2");
					tempWalls = (ArrayList<WallModel>) hashMapValue.get("walls");
					if (p3m != null) {
						wall = calcTempWallCorners(p3m, p4m, tempWalls, wall);
					}
				}
				// 左上
				PointF leftTopPointM;
				// 左下
				PointF leftBottomPointM;
				p1tmp = opening.points.get(0);
				p2tmp = opening.points.get(1);
				CommonUtils.doubleDimension(opening.width * 0.05f, mContext);
				float asymptotePoint_x = (wall.bottomLeftPoint.x + wall.topLeftPoint.x) / 2.0f;
				float asymptotePoint_y = (wall.bottomLeftPoint.y + wall.topLeftPoint.y) / 2.0f;

				HashMap hashMap_Name1 = isInRoomWithPoint(new PointF(asymptotePoint_x, asymptotePoint_y), rooms);
				String roomName = (String) hashMap_Name1.get("roomName");
				float distance = CommonUtils.doubleDimension(opening.step * 0.05f, mContext);
				if (opening.tempPoints != null) {
					opening.tempPoints.clear();
				}
				if (opening.roomName.equals(roomName)) {
					PointF p1_m = GeometryUtils.getFootPointOnSegment(p1tmp, wall.bottomLeftPoint, wall.topLeftPoint);
					PointF p2_m = GeometryUtils.getFootPointOnSegment(p2tmp, wall.bottomLeftPoint, wall.topLeftPoint);
					if (p1_m.equals(0f, 0f) || p2_m.equals(0f, 0f)) {
						if (GeometryUtils.distance(opening.asymptotePoint2, wall.bottomLeftPoint) < GeometryUtils.distance(opening.asymptotePoint2, wall.topLeftPoint)) {
							float dx = wall.topLeftPoint.x - wall.bottomLeftPoint.x;
							float dy = wall.topLeftPoint.y - wall.bottomLeftPoint.y;
							Vector2D normalV = new Vector2D(dx, dy).normalized().scaled(distance);
							leftTopPointM = new PointF((normalV.x + wall.bottomLeftPoint.x), (normalV.y + wall.bottomLeftPoint.y));
							opening.tempPoints.add(leftTopPointM);
							float dx1 = leftTopPointM.x - p1tmp.x;
							float dy1 = leftTopPointM.y - p1tmp.y;
							Vector2D normalV1 = new Vector2D(dx1, dy1);
							for (int j = 1; j < 6; j++) {
								PointF source = opening.points.get(j);
								PointF moved = new PointF((normalV1.x + source.x), (source.y + normalV1.y));
								opening.tempPoints.add(moved);
							}
						} else {
							float dx = wall.bottomLeftPoint.x - wall.topLeftPoint.x;
							float dy = wall.bottomLeftPoint.y - wall.topLeftPoint.y;
							Vector2D normalV = new Vector2D(dx, dy).normalized().scaled(distance);
							leftBottomPointM = new PointF((normalV.x + wall.topLeftPoint.x), (normalV.y + wall.topLeftPoint.y));
							opening.tempPoints.add(leftBottomPointM);
							float dx1 = leftBottomPointM.x - p1tmp.x;
							float dy1 = leftBottomPointM.y - p1tmp.y;
							Vector2D normalV1 = new Vector2D(dx1, dy1);
							for (int j = 1; j < 6; j++) {
								PointF source = opening.points.get(j);
								PointF moved = new PointF((normalV1.x + source.x), (source.y + normalV1.y));
								opening.tempPoints.add(moved);
							}
						}
					} else {
						float one_m = (p1tmp.x + p2tmp.x) / 2.0f;
						float two_m = (p1tmp.y + p2tmp.y) / 2.0f;
						PointF p5m = new PointF(one_m, two_m);
						PointF p6m = GeometryUtils.getFootPoint(p5m,
								wall.bottomLeftPoint, wall.topLeftPoint);
						float dx = (p6m.x - p5m.x);
						float dy = (p6m.y - p5m.y);
						// 指向墙线的单位方向向量
						Vector2D normalV = new Vector2D(dx, dy).normalized();

						PointF startM = GeometryUtils.getFootPointOnSegment(p1tmp,
								wall.bottomLeftPoint, wall.topLeftPoint);
						if (startM.equals(0f, 0f)) {
							startM = GeometryUtils.getFootPoint(p1tmp,
									wall.bottomLeftPoint, wall.topLeftPoint);
						}
						opening.tempPoints.add(startM);
						PointF startCopy = new PointF(startM.x, startM.y);
						PointF endM = GeometryUtils.getFootPointOnSegment(p2tmp,
								wall.bottomLeftPoint, wall.topLeftPoint);
						if (endM.equals(0f, 0f)) {
							endM = GeometryUtils.getFootPoint(p2tmp,
									wall.bottomLeftPoint, wall.topLeftPoint);
						}
						opening.tempPoints.add(endM);
						PointF endCopy = new PointF(endM.x, endM.y);

						opening.tempPoints.add(new PointF(endCopy.x + normalV.x * thickness / 2.0f,
								endCopy.y + normalV.y * thickness / 2.0f));
						opening.tempPoints.add(new PointF(startCopy.x + normalV.x * thickness / 2.0f,
								startCopy.y + normalV.y * thickness / 2.0f));
						opening.tempPoints.add(new PointF(endCopy.x + normalV.x * thickness,
								endCopy.y + normalV.y * thickness));
						opening.tempPoints.add(new PointF(startCopy.x + normalV.x * thickness,
								startCopy.y + normalV.y * thickness));
					}
				} else {
					PointF p1_m = GeometryUtils.getFootPointOnSegment(p1tmp, wall.bottomRightPoint, wall.topRightPoint);
					PointF p2_m = GeometryUtils.getFootPointOnSegment(p2tmp, wall.bottomRightPoint, wall.topRightPoint);
					if (p1_m.equals(0f, 0f) || p2_m.equals(0f, 0f)) {
						if (GeometryUtils.distance(opening.asymptotePoint2, wall.bottomRightPoint) < GeometryUtils.distance(opening.asymptotePoint2, wall.topRightPoint)) {
							float dx = wall.topRightPoint.x - wall.bottomRightPoint.x;
							float dy = wall.topRightPoint.y - wall.bottomRightPoint.y;
							Vector2D normalV = new Vector2D(dx, dy).normalized().scaled(distance);
							leftTopPointM = new PointF((normalV.x + wall.bottomRightPoint.x), (normalV.y + wall.bottomRightPoint.y));
							opening.tempPoints.add(leftTopPointM);
							float dx1 = leftTopPointM.x - p1tmp.x;
							float dy1 = leftTopPointM.y - p1tmp.y;
							Vector2D normalV1 = new Vector2D(dx1, dy1);
							for (int j = 1; j < 6; j++) {
								PointF source = opening.points.get(j);
								PointF moved = new PointF((normalV1.x + source.x), (source.y + normalV1.y));
								opening.tempPoints.add(moved);
							}
						} else {
							float dx = wall.bottomRightPoint.x - wall.topRightPoint.x;
							float dy = wall.bottomRightPoint.y - wall.topRightPoint.y;
							Vector2D normalV = new Vector2D(dx, dy).normalized().scaled(distance);
							leftBottomPointM = new PointF((normalV.x + wall.topRightPoint.x), (normalV.y + wall.topRightPoint.y));
							opening.tempPoints.add(leftBottomPointM);
							float dx1 = leftBottomPointM.x - p1tmp.x;
							float dy1 = leftBottomPointM.y - p1tmp.y;
							Vector2D normalV1 = new Vector2D(dx1, dy1);
							for (int j = 1; j < 6; j++) {
								PointF source = opening.points.get(j);
								PointF moved = new PointF((normalV1.x + source.x), (source.y + normalV1.y));
								opening.tempPoints.add(moved);
							}
						}
					} else {
						float one_m = (p1tmp.x + p2tmp.x) / 2.0f;
						float two_m = (p1tmp.y + p2tmp.y) / 2.0f;
						PointF p5m = new PointF(one_m, two_m);
						PointF p6m = GeometryUtils.getFootPoint(p5m,
								wall.bottomRightPoint, wall.topRightPoint);
						float dx = (p6m.x - p5m.x);
						float dy = (p6m.y - p5m.y);
						// 指向墙线的单位方向向量
						Vector2D normalV = new Vector2D(dx, dy).normalized();

						PointF startM = GeometryUtils.getFootPointOnSegment(p1tmp,
								wall.bottomRightPoint, wall.topRightPoint);
						if (startM.equals(0f, 0f)) {
							startM = GeometryUtils.getFootPoint(p1tmp,
									wall.bottomRightPoint, wall.topRightPoint);
						}
						opening.tempPoints.add(startM);
						PointF startCopy = new PointF(startM.x, startM.y);
						PointF endM = GeometryUtils.getFootPointOnSegment(p2tmp,
								wall.bottomRightPoint, wall.topRightPoint);
						if (endM.equals(0f, 0f)) {
							endM = GeometryUtils.getFootPoint(p2tmp,
									wall.bottomRightPoint, wall.topRightPoint);
						}
						PointF endCopy = new PointF(endM.x, endM.y);
						opening.tempPoints.add(endM);

						opening.tempPoints.add(new PointF(endCopy.x + normalV.x * thickness / 2.0f,
								endCopy.y + normalV.y * thickness / 2.0f));
						opening.tempPoints.add(new PointF(startCopy.x + normalV.x * thickness / 2.0f,
								startCopy.y + normalV.y * thickness / 2.0f));
						opening.tempPoints.add(new PointF(endCopy.x + normalV.x * thickness,
								endCopy.y + normalV.y * thickness));
						opening.tempPoints.add(new PointF(startCopy.x + normalV.x * thickness,
								startCopy.y + normalV.y * thickness));
					}
				}
				break;
			}
			default:
				break;
			}
		}

	}

    private void calculateBox() {
        for (int i = 0; i < boxes.size(); i++) {
            BoxModel boxTemp = boxes.get(i);
            if (null != boxTemp.tempPoints) {
                boxTemp.tempPoints.clear();
            }
            WallModel relativeWall = getWallByName(boxTemp.referWall1.name);
            if (relativeWall == null) {
                continue;
            }
            switch (boxTemp.boxesType) {
                case 2001:
                    PointF point = boxTemp.droopPoint;
                    float curX = boxTemp.circleCentre.x;
                    float curY = boxTemp.circleCentre.y;
                    PointF curPoint = new PointF(curX, curY);
                    boxTemp.tempCircleCentre = curPoint;
                    float droopRadius = CommonUtils.doubleDimension(0.05f * relativeWall.length, mContext);
                    //判断boxTemp.roomName是否和relativeWall在同一房间里，如果不是则取relativeWall的右边先投影
                    float centerX = (relativeWall.bottomLeftPoint.x + relativeWall.topLeftPoint.x) / 2;
                    float centerY = (relativeWall.bottomLeftPoint.y + relativeWall.topLeftPoint.y) / 2;
                    HashMap res = isInRoomWithPoint(new PointF(centerX, centerY), rooms);

                    String roomName = (String) res.get("roomName");
                    if (boxTemp.roomName.equals(roomName)) {
                        PointF projectPoint = GeometryUtils.getFootPoint(point, relativeWall.bottomLeftPoint, relativeWall.topLeftPoint);
                        float v2x = projectPoint.x - point.x;
                        float v2y = projectPoint.y - point.y;
                        Vector2D vector2D = new Vector2D(v2x, v2y);
                        Vector2D droopVet = vector2D.normalized();
                        float x = boxTemp.tempCircleCentre.x + droopVet.x * droopRadius / 2;
                        float y = boxTemp.tempCircleCentre.y + droopVet.y * droopRadius / 2;
                        PointF p = new PointF(x, y);
                        boxTemp.tempCircleCentre = p;
                    } else {
                        //取右边点投影
                        PointF projectPoint = GeometryUtils.getFootPoint(point, relativeWall.bottomRightPoint, relativeWall.topRightPoint);
                        float v2x = projectPoint.x - point.x;
                        float v2y = projectPoint.y - point.y;
                        Vector2D vector2D = new Vector2D(v2x, v2y);
                        Vector2D droopVet = vector2D.normalized();
                        float x = boxTemp.tempCircleCentre.x + droopVet.x * droopRadius / 2;
                        float y = boxTemp.tempCircleCentre.y + droopVet.y * droopRadius / 2;
                        PointF p = new PointF(x, y);
                        boxTemp.tempCircleCentre = p;
                    }

                    WallModel relativeWallTemp = getWallByName(boxTemp.referWall2.name);
                    PointF point2 = boxTemp.contraryPoint;
                    float centerX2 = (relativeWallTemp.bottomLeftPoint.x + relativeWallTemp.topLeftPoint.x) / 2;
                    float centerY2 = (relativeWallTemp.bottomLeftPoint.y + relativeWallTemp.topLeftPoint.y) / 2;
                    HashMap res2 = isInRoomWithPoint(new PointF(centerX2, centerY2), rooms);
                    String roomName2 = (String) res2.get("roomName");

                    if (boxTemp.roomName.equals(roomName2)) {
                        PointF projectPoint2 = GeometryUtils.getFootPoint(point2, relativeWallTemp.bottomLeftPoint, relativeWallTemp.topLeftPoint);
                        float v2x2 = projectPoint2.x - point2.x;
                        float v2y2 = projectPoint2.y - point2.y;
                        Vector2D vector2D2 = new Vector2D(v2x2, v2y2);
                        Vector2D droopVet2 = vector2D2.normalized();

                        float x2 = boxTemp.tempCircleCentre.x + droopVet2.x * droopRadius / 2;
                        float y2 = boxTemp.tempCircleCentre.y + droopVet2.y * droopRadius / 2;
                        PointF p2 = new PointF(x2, y2);
                        boxTemp.tempCircleCentre = p2;
                    } else {
                        //取右边点投影
                        PointF projectPoint2 = GeometryUtils.getFootPoint(point2, relativeWallTemp.bottomRightPoint, relativeWallTemp.topRightPoint);
                        float v2x2 = projectPoint2.x - point2.x;
                        float v2y2 = projectPoint2.y - point2.y;
                        Vector2D vector2D2 = new Vector2D(v2x2, v2y2);
                        Vector2D droopVet2 = vector2D2.normalized();
                        float x2 = boxTemp.tempCircleCentre.x + droopVet2.x * droopRadius / 2;
                        float y2 = boxTemp.tempCircleCentre.y + droopVet2.y * droopRadius / 2;
                        PointF p2 = new PointF(x2, y2);
                        boxTemp.tempCircleCentre = p2;
                    }
                    break;
                case 2002:
                    PointF p1 = boxTemp.points.get(0);
                    PointF p2 = boxTemp.points.get(1);
                    RoomModel roomCurrent = getRoomByName(boxTemp.roomName);
                    if (null != roomCurrent) {
                        HashMap res3 = rebuildWall(roomCurrent, relativeWall);
                        relativeWall = (WallModel) res3.get("tempWall");
                        PointF leftPoint = (PointF) res3.get("p1");
                        PointF rightPoint = (PointF) res3.get("p2");
                        ArrayList<WallModel> rwl = (ArrayList<WallModel>) res3.get("walls");
                        if (null != leftPoint) {
                            relativeWall = calcTempWallCorners(leftPoint, rightPoint, rwl, relativeWall);
                        }

                    }
                    //判断boxTemp.roomName是否和relativeWall在同一房间里，如果不是则取relativeWall的右边先投影
                    float depth = CommonUtils.doubleDimension(0.05f * boxTemp.width, mContext);
                    float centerX3 = (relativeWall.bottomLeftPoint.x + relativeWall.topLeftPoint.x) / 2;
                    float centerY3 = (relativeWall.bottomLeftPoint.y + relativeWall.topLeftPoint.y) / 2;
                    HashMap res4 = isInRoomWithPoint(new PointF(centerX3, centerY3), rooms);
                    String roomName3 = (String) res4.get("roomName");
                    float stepTemp = CommonUtils.doubleDimension(0.05f * boxTemp.step, mContext);
                    if (null != boxTemp.tempPoints) {
                        boxTemp.tempPoints.clear();
                    }
                    if (boxTemp.roomName.equals(roomName3)) {
                        PointF projectBottomPoint = GeometryUtils.getFootPointOnSegment(p1, relativeWall.bottomLeftPoint, relativeWall.topLeftPoint);
                        PointF projectBottomPoint2 = GeometryUtils.getFootPointOnSegment(p2, relativeWall.bottomLeftPoint, relativeWall.topLeftPoint);
                        if (projectBottomPoint.equals(0f, 0f) || projectBottomPoint2.equals(0f, 0f)) {
                            PointF p4 = boxTemp.asymptotePoint2;
                            float distanceTemp1 = GeometryUtils.distance(p4, relativeWall.bottomLeftPoint);
                            float distanceTemp2 = GeometryUtils.distance(p4, relativeWall.topLeftPoint);
                            if (distanceTemp1 < distanceTemp2) {
                                float v2x = relativeWall.topLeftPoint.x - relativeWall.bottomLeftPoint.x;
                                float v2y = relativeWall.topLeftPoint.y - relativeWall.bottomLeftPoint.y;
                                Vector2D v22 = (new Vector2D(v2x, v2y)).normalized().scaled(stepTemp);
                                PointF p22 = new PointF(v22.x + relativeWall.bottomLeftPoint.x, v22.y + relativeWall.bottomLeftPoint.y);
                                boxTemp.tempPoints.add(p22);
                                float disX = p22.x - p1.x;
                                float disY = p22.y - p1.y;
                                Vector2D vector2D = new Vector2D(disX, disY);
                                for (int k = 1; k < 4; k++) {
                                    PointF tempFar = boxTemp.points.get(k);
                                    float farX = vector2D.x + tempFar.x;
                                    float farY = vector2D.y + tempFar.y;
                                    PointF tempFarChange = new PointF(farX, farY);
                                    boxTemp.tempPoints.add(tempFarChange);
                                }
                            } else {
                                float v2x = relativeWall.bottomLeftPoint.x - relativeWall.topLeftPoint.x;
                                float v2y = relativeWall.bottomLeftPoint.y - relativeWall.topLeftPoint.y;
                                Vector2D v22 = (new Vector2D(v2x, v2y)).normalized().scaled(stepTemp);
                                PointF p22 = new PointF(v22.x + relativeWall.topLeftPoint.x, v22.y + relativeWall.topLeftPoint.y);
                                boxTemp.tempPoints.add(p22);
                                float disX = p22.x - p1.x;
                                float disY = p22.y - p1.y;
                                Vector2D vector2D = new Vector2D(disX, disY);
                                for (int k = 1; k < 4; k++) {
                                    PointF tempFar = boxTemp.points.get(k);
                                    float farX = vector2D.x + tempFar.x;
                                    float farY = vector2D.y + tempFar.y;
                                    PointF tempFarChange = new PointF(farX, farY);
                                    boxTemp.tempPoints.add(tempFarChange);
                                }
                            }
                        } else {
                            float avgX = (p1.x + p2.x) / 2;
                            float avgY = (p1.y + p2.y) / 2;
                            PointF avgP = new PointF(avgX, avgY);
                            PointF projectP = GeometryUtils.getFootPoint(avgP, relativeWall.bottomLeftPoint, relativeWall.topLeftPoint);
                            float v2x = projectP.x - avgP.x;
                            float v2y = projectP.y - avgP.y;
                            Vector2D v22 = (new Vector2D(v2x, v2y)).normalized();

                            PointF pTemp1 = GeometryUtils.getFootPointOnSegment(p1, relativeWall.bottomLeftPoint, relativeWall.topLeftPoint);
                            if (pTemp1.equals(0f, 0f)) {
                                pTemp1 = GeometryUtils.getFootPoint(p1, relativeWall.bottomLeftPoint, relativeWall.topLeftPoint);
                            }
                            boxTemp.tempPoints.add(pTemp1);
                            PointF pTemp1Change = new PointF(pTemp1.x, pTemp1.y);
                            PointF pTemp2 = GeometryUtils.getFootPointOnSegment(p2, relativeWall.bottomLeftPoint, relativeWall.topLeftPoint);
                            if (pTemp2.equals(0f, 0f)) {
                                pTemp2 = GeometryUtils.getFootPoint(p2, relativeWall.bottomLeftPoint, relativeWall.topLeftPoint);
                            }
                            boxTemp.tempPoints.add(pTemp2);
                            PointF pTemp2Change = new PointF(pTemp2.x, pTemp2.y);

                            float temp4x = pTemp2Change.x + v22.x * depth;
                            float temp4y = pTemp2Change.y + v22.y * depth;
                            PointF pTemp4 = new PointF(temp4x, temp4y);
                            boxTemp.tempPoints.add(pTemp4);
                            float temp3x = pTemp1Change.x + v22.x * depth;
                            float temp3y = pTemp1Change.y + v22.y * depth;
                            PointF pTemp3 = new PointF(temp3x, temp3y);
                            boxTemp.tempPoints.add(pTemp3);
                        }
                    } else {
                        PointF projectBottomPoint = GeometryUtils.getFootPointOnSegment(p1, relativeWall.bottomRightPoint, relativeWall.topRightPoint);
                        PointF projectBottomPoint2 = GeometryUtils.getFootPointOnSegment(p2, relativeWall.bottomRightPoint, relativeWall.topRightPoint);

                        if (projectBottomPoint.equals(0f, 0f) || projectBottomPoint2.equals(0f, 0f)) {
                            PointF p4 = boxTemp.asymptotePoint2;
                            float distanceTemp1 = GeometryUtils.distance(p4, relativeWall.bottomRightPoint);
                            float distanceTemp2 = GeometryUtils.distance(p4, relativeWall.topRightPoint);
                            if (distanceTemp1 < distanceTemp2) {
                                float v2x = relativeWall.topRightPoint.x - relativeWall.bottomRightPoint.x;
                                float v2y = relativeWall.topRightPoint.y - relativeWall.bottomRightPoint.y;
                                Vector2D v22 = (new Vector2D(v2x, v2y)).normalized().scaled(stepTemp);
                                PointF p22 = new PointF(v22.x + relativeWall.bottomRightPoint.x, v22.y + relativeWall.bottomRightPoint.y);
                                boxTemp.tempPoints.add(p22);
                                float disX = p22.x - p1.x;
                                float disY = p22.y - p1.y;
                                Vector2D vector2D = new Vector2D(disX, disY);
                                for (int k = 1; k < 4; k++) {
                                    PointF tempFar = boxTemp.points.get(k);
                                    float farX = vector2D.x + tempFar.x;
                                    float farY = vector2D.y + tempFar.y;
                                    PointF tempFarChange = new PointF(farX, farY);
                                    boxTemp.tempPoints.add(tempFarChange);
                                }
                            } else {
                                float v2x = relativeWall.bottomRightPoint.x - relativeWall.topRightPoint.x;
                                float v2y = relativeWall.bottomRightPoint.y - relativeWall.topRightPoint.y;
                                Vector2D v22 = (new Vector2D(v2x, v2y)).normalized().scaled(stepTemp);
                                PointF p22 = new PointF(v22.x + relativeWall.topRightPoint.x, v22.y + relativeWall.topRightPoint.y);
                                boxTemp.tempPoints.add(p22);
                                float disX = p22.x - p1.x;
                                float disY = p22.y - p1.y;
                                Vector2D vector2D = new Vector2D(disX, disY);
                                for (int k = 1; k < 4; k++) {
                                    PointF tempFar = boxTemp.points.get(k);
                                    float farX = vector2D.x + tempFar.x;
                                    float farY = vector2D.y + tempFar.y;
                                    PointF tempFarChange = new PointF(farX, farY);
                                    boxTemp.tempPoints.add(tempFarChange);
                                }
                            }
                        } else {
                            float avgX = (p1.x + p2.x) / 2;
                            float avgY = (p1.y + p2.y) / 2;
                            PointF avgP = new PointF(avgX, avgY);
                            PointF projectP = GeometryUtils.getFootPoint(avgP, relativeWall.bottomRightPoint, relativeWall.topRightPoint);
                            float v2x = projectP.x - avgP.x;
                            float v2y = projectP.y - avgP.y;
                            Vector2D v22 = (new Vector2D(v2x, v2y)).normalized();

                            PointF pTemp1 = GeometryUtils.getFootPointOnSegment(p1, relativeWall.bottomRightPoint, relativeWall.topRightPoint);
                            if (pTemp1.equals(0f, 0f)) {
                                pTemp1 = GeometryUtils.getFootPoint(p1, relativeWall.bottomRightPoint, relativeWall.topRightPoint);
                            }
                            boxTemp.tempPoints.add(pTemp1);
                            PointF pTemp1Change = new PointF(pTemp1.x, pTemp1.y);
                            PointF pTemp2 = GeometryUtils.getFootPointOnSegment(p2, relativeWall.bottomRightPoint, relativeWall.topRightPoint);
                            if (pTemp2.equals(0f, 0f)) {
                                pTemp2 = GeometryUtils.getFootPoint(p2, relativeWall.bottomRightPoint, relativeWall.topRightPoint);
                            }
                            PointF pTemp2Change = new PointF(pTemp2.x, pTemp2.y);
                            boxTemp.tempPoints.add(pTemp2);

                            float temp4x = pTemp2Change.x + v22.x * depth;
                            float temp4y = pTemp2Change.y + v22.y * depth;
                            PointF pTemp4 = new PointF(temp4x, temp4y);
                            boxTemp.tempPoints.add(pTemp4);
                            float temp3x = pTemp1Change.x + v22.x * depth;
                            float temp3y = pTemp1Change.y + v22.y * depth;
                            PointF pTemp3 = new PointF(temp3x, temp3y);
                            boxTemp.tempPoints.add(pTemp3);
                        }
                    }
                    break;
                default:
                    ArrayList<PointF> points = boxTemp.points;
                    if (points.size() == 0) {
                        return;
                    }
                    if (null != boxTemp.tempPoints) {
                        boxTemp.tempPoints.clear();
                    }
                    PointF pBox1 = points.get(0);
                    PointF pBox2 = points.get(1);
                    calculBoxDetail(boxTemp, relativeWall, pBox1, pBox2);
                    WallModel relativeWall2 = getWallByName(boxTemp.referWall2.name);
                    PointF pBox3 = points.get(2);
                    calculBoxDetail(boxTemp, relativeWall2, pBox3, new PointF(0, 0));
                    WallModel relativeWall3 = getWallByName(boxTemp.referWall3.name);
                    PointF pBox4 = points.get(3);
                    calculBoxDetail(boxTemp, relativeWall3, pBox4, new PointF(0, 0));
                    if (boxTemp.step < relativeWall3.length / 2) {
                        Vector2D vector2D;
                        PointF p4 = boxTemp.asymptotePoint2;
                        float distanceTemp1 = GeometryUtils.distance(p4, boxTemp.tempPoints.get(1));
                        float distanceTemp2 = GeometryUtils.distance(p4, boxTemp.tempPoints.get(0));
                        if (distanceTemp1 > distanceTemp2) {
                            float v2x = boxTemp.tempPoints.get(1).x - boxTemp.tempPoints.get(0).x;
                            float v2y = boxTemp.tempPoints.get(1).y - boxTemp.tempPoints.get(0).y;
                            vector2D = (new Vector2D(v2x, v2y));
                        } else {
                            float v2x = boxTemp.tempPoints.get(0).x - boxTemp.tempPoints.get(1).x;
                            float v2y = boxTemp.tempPoints.get(0).y - boxTemp.tempPoints.get(1).y;
                            vector2D = (new Vector2D(v2x, v2y));
                        }
                        Vector2D v22 = vector2D.normalized().scaled(CommonUtils.doubleDimension(0.05f * boxTemp.step, mContext));
                        for (int kk = 0; kk < 4; kk++) {
                            PointF temp1 = boxTemp.tempPoints.get(kk);
                            float x1 = v22.x + temp1.x;
                            float y1 = v22.y + temp1.y;
                            temp1 = new PointF(x1, y1);
                            boxTemp.tempPoints.set(kk, temp1);
                        }
                    }
                    break;
            }
        }
    }

    public void calculBoxDetail(BoxModel boxTemp, WallModel relativeWall, PointF boxP, PointF boxP2) {
        float centerX = (relativeWall.bottomLeftPoint.x + relativeWall.topLeftPoint.x) / 2;
        float centerY = (relativeWall.bottomLeftPoint.y + relativeWall.topLeftPoint.y) / 2;
        HashMap res = isInRoomWithPoint(new PointF(centerX, centerY), rooms);
        String roomName = (String) res.get("roomName");

        if (boxTemp.roomName.equals(roomName)) {
            PointF pTemp1 = GeometryUtils.getFootPointOnSegment(boxP, relativeWall.bottomLeftPoint, relativeWall.topLeftPoint);
            if (pTemp1.x == 0 && pTemp1.y == 0) {
                pTemp1 = GeometryUtils.getFootPoint(boxP, relativeWall.bottomLeftPoint, relativeWall.topLeftPoint);
            }
            boxTemp.tempPoints.add(pTemp1);
            if (boxP2.x != 0 && boxP2.y != 0) {
                PointF pTemp2 = GeometryUtils.getFootPointOnSegment(boxP2, relativeWall.bottomLeftPoint, relativeWall.topLeftPoint);
                if (pTemp2.x == 0 && pTemp2.y == 0) {
                    pTemp2 = GeometryUtils.getFootPoint(boxP2, relativeWall.bottomLeftPoint, relativeWall.topLeftPoint);
                }
                boxTemp.tempPoints.add(pTemp2);
            }
        } else {
            PointF pTemp1 = GeometryUtils.getFootPointOnSegment(boxP, relativeWall.bottomRightPoint, relativeWall.topRightPoint);
            if (pTemp1.x == 0 && pTemp1.y == 0) {
                pTemp1 = GeometryUtils.getFootPoint(boxP, relativeWall.bottomRightPoint, relativeWall.topRightPoint);
            }
            boxTemp.tempPoints.add(pTemp1);
            if (boxP2.x != 0 && boxP2.y != 0) {
                PointF pTemp2 = GeometryUtils.getFootPointOnSegment(boxP2, relativeWall.bottomRightPoint, relativeWall.topRightPoint);
                if (pTemp2.x == 0 && pTemp2.y == 0) {
                    pTemp2 = GeometryUtils.getFootPoint(boxP2, relativeWall.bottomRightPoint, relativeWall.topRightPoint);
                }
                boxTemp.tempPoints.add(pTemp2);
            }
        }
    }


    /**
     * 计算外墙
     */
    public ArrayList calcOutsideWalls() {
        ArrayList tempInner = new ArrayList();
        for (int k = 0; k < rooms.size(); k++) {
            ArrayList<LineSegment> shortLines = new ArrayList<LineSegment>();
            ArrayList<PointF> shortPoints = new ArrayList<PointF>();
            ArrayList<WallModel> rwl = getWallModelsWithPoints(rooms.get(k).points);
            ArrayList<PointF> tempPoints = new ArrayList<PointF>();
            ArrayList<LineSegment> tempLines = new ArrayList<LineSegment>();
            for (int i = 0, f = rwl.size(); i < f; i++) {
                WallModel wm = rwl.get(i);
                LineSegment l1 = calcuWalls(wm, shortLines, shortPoints);
                WallModel wm2 = rwl.get((i + 1) % f);
                LineSegment l2 = calcuWalls(wm2, shortLines, shortPoints);
                PointF lp1 = new PointF(l1.start.x, l1.start.y);
                PointF lp2 = new PointF(l1.end.x, l1.end.y);
                PointF lp3 = new PointF(l2.start.x, l2.start.y);
                PointF lp4 = new PointF(l2.end.x, l2.end.y);
                PointF p0 = GeometryUtils.lineIntersection(lp1, lp2, lp3, lp4);
                LineSegment l3;
                if (GeometryUtils.isSamePoint(lp1, p0)) {
                    l3 = new LineSegment(lp2, lp1);
                    if (!tempPoints.contains(lp2)) {
                        tempPoints.add(lp2);
                    }
                    if (!tempPoints.contains(lp1)) {
                        tempPoints.add(lp1);
                    }
                } else {
                    l3 = new LineSegment(lp1, lp2);
                    if (!tempPoints.contains(lp1)) {
                        tempPoints.add(lp1);
                    }
                    if (!tempPoints.contains(lp2)) {
                        tempPoints.add(lp2);
                    }
                }
                LineSegment l4;
                if (GeometryUtils.isSamePoint(lp3, p0)) {
                    l4 = new LineSegment(lp3, lp4);
                    if (!tempPoints.contains(lp4)) {
                        tempPoints.add(lp4);
                    }
                } else {
                    l4 = new LineSegment(lp4, lp3);
                    if (!tempPoints.contains(lp3)) {
                        tempPoints.add(lp3);
                    }
                }
                if (!tempLines.contains(l3)) {
                    tempLines.add(l3);
                }
                if (!tempLines.contains(l4)) {
                    tempLines.add(l4);
                }
            }
            HashMap tempData = new HashMap();
            tempData.put("points", tempPoints);
            tempData.put("lines", tempLines);
            tempData.put("insideWalls", shortLines);
            tempData.put("insidePoints", shortPoints);
            tempInner.add(tempData);
        }
        return tempInner;
    }

    /**
     * 线上的点相对于一个另一条线线上的另一个点来说它的坐标顺序
     */
    private void sortLinesAndPoints(LineSegment l1, LineSegment l2) {
        PointF lp1 = new PointF(l1.start.x, l1.start.y);
        PointF lp2 = new PointF(l1.end.x, l1.end.y);
        PointF lp3 = new PointF(l2.start.x, l2.start.y);
        PointF lp4 = new PointF(l2.end.x, l2.end.y);
        PointF inn = GeometryUtils.lineIntersection(lp1, lp2, lp3, lp4);
        if (GeometryUtils.isSamePoint(lp1, inn)) {
            l1.start = lp2;
            l1.end = lp1;
        } else {
            l1.start = lp1;
            l1.end = lp2;
        }
        if (GeometryUtils.isSamePoint(lp3, inn)) {
            l2.start = lp3;
            l2.end = lp4;
        } else {
            l2.start = lp4;
            l2.end = lp3;
        }
    }

    //多边形的所有在边上的点
    private ArrayList<PointF> getOutLinesPoints(ArrayList<LineSegment> tempLines) {
        ArrayList<PointF> tempPoints;
        if (null == tempLines || tempLines.size() == 0) {
            tempPoints = null;
        } else {
            tempPoints = new ArrayList<PointF>();
            for (int i = 0; i < tempLines.size(); i++) {
                sortLinesAndPoints(tempLines.get(i), tempLines.get((i + 1) % tempLines.size()));
                if (!tempPoints.contains(tempLines.get(i).start)) {
                    tempPoints.add(tempLines.get(i).start);
                }
                if (!tempPoints.contains(tempLines.get(i).end)) {
                    tempPoints.add(tempLines.get(i).end);
                }
            }
        }
        return tempPoints;
    }

	/**
	 * 墻组
	 */

	private boolean deleteInsideWalls(ArrayList<LineSegment> lines, RoomModel room) {
		if(lines == null || lines.size() <= 1)
			return false;
		ArrayList<LineSegment> deltempLines = new ArrayList<LineSegment>();
		ArrayList<LineSegment> problemLines = new ArrayList<LineSegment>();
		//找出沒有同時與前後兩堵墻相連的墻：兩端都不相連的刪除，只有一端相連的作為問題墻
		for (int j = 0; j < lines.size(); j++) {
			boolean have1 = false;
			boolean have2 = false;
			LineSegment line0 = lines.get(j);
			LineSegment previous = lines.get((j+1)%lines.size());
			LineSegment next = lines.get((j-1+lines.size())%lines.size());
			if (previous.start.equals(line0.end) ||
					previous.end.equals(line0.end) ||
					previous.start.equals(line0.start) ||
					previous.end.equals(line0.start)) {
				have1 = true;
			}
			if (next.start.equals(line0.end) ||
					next.end.equals(line0.end) ||
					next.start.equals(line0.start) ||
					next.end.equals(line0.start)) {
				have2 = true;
			}
			if (!have1 || !have2) {
				if (have1 || have2) {
					if (!problemLines.contains(line0)) problemLines.add(line0);
				}
				else {
					if (!deltempLines.contains(line0)) deltempLines.add(line0);
				}
			}
		}
		Logger.e("problemLines", problemLines.toString());
		//問題墻與其他墻交叉時在交點處截斷，不交叉的刪除
		for (int j = 0; j < problemLines.size(); j++) {
			LineSegment l0 = problemLines.get(j);
			boolean have = false;
			for (int k = 0; k < lines.size(); k++) {
				LineSegment l1 = lines.get(k);
				PointF p = GeometryUtils.segmentIntersection(l0.start, l0.end, l1.start, l1.end);
				if (p.equals(0, 0) || p.equals(-1, -1))
					continue;
				if (GeometryUtils.isSamePoint(p, l0.start)||
						GeometryUtils.isSamePoint(p, l0.end) ||
						GeometryUtils.isSamePoint(p, l1.start) ||
						GeometryUtils.isSamePoint(p, l1.end))
					continue;

				Vector2D v1 = new Vector2D(l0.start.x - p.x, l0.start.y - p.y);
				Vector2D v2 = new Vector2D(l1.start.x - p.x,l1.start.y - p.y);
				float maxWidth = 30;
				float h1 = v1.length() + maxWidth;
				float h2 = v2.length() + maxWidth;
				Vector2D w1 = v1.normalized().scaled(h1);
				Vector2D w2 = v2.normalized().scaled(h2);
				PointF p1 = new PointF(p.x + w1.x, p.y + w1.y);
				PointF p2 = new PointF(p.x + w2.x, p.y + w2.y);
				if (GeometryUtils.isPointInPolygon(room.points, p1)) {
					l0.start = p;
				}
				else {
					l0.end = p;
				}

				if (GeometryUtils.isPointInPolygon(room.points, p2)) {
					l1.start = p;
				}
				else {
					l1.end = p;
				}
				have = true;
			}
			if (!have) {
				deltempLines.add(l0);
			}
		}

		if (deltempLines.size() > 0) {
			lines.removeAll(deltempLines);
			return true;
		}
		return false;
	}

	private boolean deleteInsideLines1(ArrayList<LineSegment> lines, RoomModel room) {
		boolean del = false;
		// 交叉截断后被切掉的端点
		ArrayList<PointF> corners = new ArrayList<PointF>();
		// 表述墻的端点落到其他线段上
		ArrayList<PointF> touchedPoints = new ArrayList<PointF>();
		ArrayList<LineSegment> touchedLines = new ArrayList<LineSegment>();
		ArrayList<LineSegment> deltempLines = new ArrayList<LineSegment>();

		if (lines != null && lines.size() > 1) {
			for (int i = 0; i < lines.size(); i++) {
				LineSegment l0 = lines.get(i);
				for (int j = 0; j < lines.size(); j++) {
					if (i == j) continue;

					LineSegment l1 = lines.get(j);

					PointF p = GeometryUtils.segmentIntersection(l0.start, l0.end, l1.start, l1.end);
					if ( p.equals(-1, -1)) {
						Logger.e("line", "l0:" + l0.toString());
						Logger.e("line", "l1:" + l1.toString());
						PointF p0 = null, p1 = null;
						if (GeometryUtils.isPointOnSegment(l0.start, l0.end, l1.start)) {
							p0 = l1.start;
							if (!touchedPoints.contains(p0))
								touchedPoints.add(p0);
							if (GeometryUtils.isPointOnSegment(l1.start, l1.end, l0.start)) {
								p1 = l0.start;
								if (!touchedPoints.contains(p1))
									touchedPoints.add(p1);
							}
							else {
								p1 = l0.end;
								if (!touchedPoints.contains(p1))
									touchedPoints.add(p1);
							}

							l1.start = l0.end;
							if (!touchedLines.contains(l0))
								touchedLines.add(l0);
							if (!touchedLines.contains(l1))
								touchedLines.add(l1);
						}

						continue;
					}
						//交點在端點或零點
					else if (p.equals(0, 0)) {
						continue;
					}
					else if (GeometryUtils.isSamePoint(p, l0.start) ||
							GeometryUtils.isSamePoint(p, l0.end) ||
							GeometryUtils.isSamePoint(p, l1.start) ||
							GeometryUtils.isSamePoint(p, l1.end))
						continue;
					Vector2D v1 = new Vector2D(l0.start.x - p.x, l0.start.y - p.y);
					Vector2D v2 = new Vector2D(l1.start.x - p.x,l1.start.y - p.y);
					float maxWidth = 30;
					float h1 = v1.length() + maxWidth;
					float h2 = v2.length() + maxWidth;
					Vector2D w1 = v1.normalized().scaled(h1);
					Vector2D w2 = v2.normalized().scaled(h2);
					PointF p1 = new PointF(p.x + w1.x, p.y + w1.y);
					PointF p2 = new PointF(p.x + w2.x, p.y + w2.y);
					if (GeometryUtils.isPointInPolygon(room.points, p1)) {
						if (!corners.contains(l0.start))
							corners.add(l0.start);
						l0.start = p;
					}
					else {
						if (!corners.contains(l0.end))
							corners.add(l0.end);
						l0.end = p;
					}

					if (GeometryUtils.isPointInPolygon(room.points, p2)) {
						if (!corners.contains(l1.start))
							corners.add(l1.start);
						l1.start = p;
					}
					else {
						if (!corners.contains(l1.end))
							corners.add(l1.end);
						l1.end = p;
					}
					del = true;
				}
			}
		}

		// 删除线段start和end的値相等的线段
		// 删除start或end落在corners的线段
		// 删除start或end落在touchedPoints中，并且线段不在touchedLines里面
		ArrayList<PointF> removeTouchePoint= new ArrayList<PointF>();
		for (int i = 0; i < lines.size(); i++) {
			LineSegment l = lines.get(i);
			PointF ps = l.start;
			PointF pe = l.end;
			if (ps.equals(pe))
				deltempLines.add(l);
			else {
				for (int j = 0; j < corners.size(); j++) {
					PointF p = corners.get(j);
					if (ps.equals(p) || pe.equals(p))
						deltempLines.add(l);
				}

				for (int j = 0; j < touchedPoints.size(); j++) {
					PointF p = touchedPoints.get(j);
					if (touchedLines.contains(l))
						continue;
					if (ps.equals(p) || pe.equals(p)) {
						deltempLines.add(l);
						if (ps.equals(p))
							removeTouchePoint.add(pe);
						else
							removeTouchePoint.add(ps);
					}
				}
			}
		}
		lines.removeAll(deltempLines);
		if (removeTouchePoint.size() == 2) {
			PointF ps = removeTouchePoint.get(0);
			PointF pe = removeTouchePoint.get(1);
			lines.remove(new LineSegment(ps, pe));
		}

		return del;
	}

	/**
	 * 由墻获取Polygon的左右
	 */
	public LineSegment calcuWalls(WallModel wall, ArrayList<LineSegment> insides, ArrayList<PointF> points) {
		LineSegment l1 = null, l2 = null;
		l1 = new LineSegment(wall.topLeftPoint,wall.bottomLeftPoint);
		l2 = new LineSegment(wall.topRightPoint,wall.bottomRightPoint);
		PointF p0 = new PointF(wall.startCorner.x, wall.startCorner.y);
		PointF p1 = new PointF(wall.endCorner.x, wall.endCorner.y);
		LineSegment l0 = new LineSegment(p0, p1);
		float area1 = GeometryUtils.signedSide(p0, wall.topLeftPoint, wall.bottomLeftPoint);
		float area2 = GeometryUtils.signedSide(p0, wall.bottomRightPoint, wall.topRightPoint);
		LineSegment l = null;
		if (area1 > area2)
			l = l1;
		else
			l = l2;
		if (!insides.contains(l0)) insides.add(l0);
		if (!points.contains(l0.start))
			points.add(l0.start);
		if (!points.contains(l0.end))
			points.add(l0.end);
		return l;
	}



	public HashMap caluFlatView() {
		HashMap hmap = new HashMap();
		if (rooms.size() == 0) {
			ArrayList<LineSegment> insides = new ArrayList<LineSegment>();
			ArrayList<LineSegment> outsides = new ArrayList<LineSegment>();

			for (WallModel wall : walls) {
				float d1 = GeometryUtils.distance(wall.topLeftPoint, wall.bottomLeftPoint);
				float d2 = GeometryUtils.distance(wall.topRightPoint, wall.bottomRightPoint);
				if (d1 > d2) {
					LineSegment l0 = new LineSegment(wall.topRightPoint, wall.bottomRightPoint);
					insides.add(l0);
					LineSegment l1 = new LineSegment(wall.topLeftPoint, wall.bottomLeftPoint);
					outsides.add(l1);
				}
				else {
					LineSegment l0 = new LineSegment(wall.topRightPoint, wall.bottomRightPoint);
					outsides.add(l0);
					LineSegment l1 = new LineSegment(wall.topLeftPoint, wall.bottomLeftPoint);
					insides.add(l1);
				}
			}

			hmap.put("insideWalls", insides);
			hmap.put("outsideWalls", outsides);
		}
		// 有房間时，由各房間的外墻线合并得到外墻
		else {
			ArrayList<HashMap> rooms = calcOutsideWalls();
			HashMap ployGonInfo = handleRooms(rooms);
			ArrayList <LineSegment> lines = (ArrayList)ployGonInfo.get("outsideWalls");
			Logger.e("caluFlatView", "" + lines.size());
			hmap = ployGonInfo;
		}

		return hmap;
	}

	/**
	 * 合并各房間的外墻线，去掉落在房間内部的线段
	 */
	public HashMap handleRooms(ArrayList rooms) {
		ArrayList<LineSegment> ployLines = new ArrayList<LineSegment>();

		int roomCount = rooms.size();
		if (roomCount > 1) {
			HashMap map = (HashMap) rooms.get(0);
			for(int i = 1; i < roomCount; i++) {
				HashMap roomMap = (HashMap) rooms.get(i);
				HashMap ployGonInfo = getNewPloygon2(map, roomMap);
				ployLines = (ArrayList<LineSegment>)ployGonInfo.get("lines");
				map = ployGonInfo;
			}

			ArrayList arrays = new ArrayList();
			for (int i = 0; i < ployLines.size(); i++) {
				LineSegment l0 = ployLines.get(i);
				boolean del = deleteDupLines(l0, rooms);
				if (del)
					arrays.add(l0);
			}
			ployLines.removeAll(arrays);
		}
		else if (roomCount == 1) {
			HashMap roomMap = (HashMap) rooms.get(0);
			ployLines = (ArrayList<LineSegment>)roomMap.get("lines");
		}


		HashMap ploygonMap = new HashMap();
		ploygonMap.put("outsideWalls", ployLines);
		return ploygonMap;
	}

	public boolean deleteDupLines(LineSegment line, ArrayList rooms) {
		boolean yes = false;

		float lineL = GeometryUtils.distance(line.start, line.end);
		for (int i = 0; i < rooms.size(); i++) {
			HashMap map = (HashMap) rooms.get(i);
			ArrayList<PointF> points = (ArrayList<PointF>)map.get("points");
			PointF c = new PointF((line.start.x + line.end.x) / 2, (line.start.y + line.end.y) / 2);
			PointF c1 = new PointF(c.x + 1.5f, c.y + 1.5f);
			PointF c2 = new PointF(c.x - 1.5f, c.y - 1.5f);
			boolean yes1 = GeometryUtils.isPointInPolygon(points, c1);
			boolean yes2 = GeometryUtils.isPointInPolygon(points, c2);

			if (yes1 && yes2) {
				yes = true;
				break;
			}
		}

		return yes;
	}

	/**
	 * 取得空間contrast中插入房間segment後的多邊形
	 */
	public HashMap getNewPloygon(HashMap contrast, HashMap segment) {
		HashMap ployMap = new HashMap();
		ArrayList<LineSegment> conLines = (ArrayList<LineSegment>)contrast.get("lines");
		ArrayList<LineSegment> segLines = (ArrayList<LineSegment>)segment.get("lines");
		ArrayList<LineSegment> tmpLines = new ArrayList<LineSegment>();
		ArrayList<LineSegment> tmpDelLines = new ArrayList<LineSegment>();
		for (int i = 0; i < conLines.size(); i++) {
			LineSegment conLine = conLines.get(i);
			for (int j = 0; j < segLines.size(); j++) {
				LineSegment segLine = segLines.get(j);
				PointF p0 = new PointF(conLine.start.x, conLine.start.y);
				PointF p1 = new PointF(conLine.end.x, conLine.end.y);
				PointF p2 = new PointF(segLine.start.x, segLine.start.y);
				PointF p3 = new PointF(segLine.end.x, segLine.end.y);
				PointF p = GeometryUtils.segmentIntersection(p0,p1,p2,p3);
				// conLine、segLine相互不相交
				if (p.equals(0, 0)) {
					if (!tmpLines.contains(conLine))
						tmpLines.add(conLine);
					if (!tmpLines.contains(segLine))
						tmpLines.add(segLine);
					continue;
				}
				// 交點與兩條線段的端點全部重合時不做處理
				else if (p.equals(conLine.start) && p.equals(conLine.end) && p.equals(segLine.start) && p.equals(segLine.end)) {
					continue;
				}
				else if (p.equals(-1, -1)) {
					PointF s = null, e = null;
					if (GeometryUtils.isPointOnSegment(p0, p1, p2))
						s = p2;
					else
						s = p3;
					if (GeometryUtils.isPointOnSegment(p2, p3, p0))
						e = p0;
					else
						e = p1;

					if (!GeometryUtils.isSamePoint(p0, s)) {
						LineSegment l = new LineSegment(p0, s);
						if (!conLines.contains(l))
							conLines.add(l);
					}
					if (!GeometryUtils.isSamePoint(e, s)) {
						LineSegment l = new LineSegment(s, e);
						if (!conLines.contains(l))
							conLines.add(l);
					}
					if (!GeometryUtils.isSamePoint(p3, e)) {
						LineSegment l = new LineSegment(p3, e);
						if (!segLines.contains(l)) {
							segLines.add(l);
							if (!tmpDelLines.contains(segLine))
								tmpDelLines.add(segLine);
						}
					}

					continue;
				}

				if (!GeometryUtils.isSamePoint(p0, p)) {
					LineSegment l = new LineSegment(p0, p);
					if (!conLines.contains(l))
						conLines.add(l);
					if (!tmpDelLines.contains(conLine)) {
						if (!GeometryUtils.isSamePoint(p1, p))
							tmpDelLines.add(conLine);
					}

				}
				if (!GeometryUtils.isSamePoint(p1, p)) {
					LineSegment l = new LineSegment(p, p1);
					if (!conLines.contains(l))
						conLines.add(l);
					if (!tmpDelLines.contains(conLine)) {
						if (!GeometryUtils.isSamePoint(p0, p))
						tmpDelLines.add(conLine);
					}

				}

				if (!GeometryUtils.isSamePoint(p2, p)) {
					LineSegment l = new LineSegment(p2, p);
					if (!segLines.contains(l)) {
						segLines.add(l);
					}
					if (!tmpDelLines.contains(segLine)) {
						if (!GeometryUtils.isSamePoint(p3, p))
							tmpDelLines.add(segLine);
					}

				}
				if (!GeometryUtils.isSamePoint(p, p3)) {
					LineSegment l = new LineSegment(p, p3);
					if (!segLines.contains(l)) {
						segLines.add(l);
					}
					if (!tmpDelLines.contains(segLine)) {
						if (!GeometryUtils.isSamePoint(p2, p))
							tmpDelLines.add(segLine);
					}

				}
			}
		}

		ArrayList<LineSegment> outsideWalls = new ArrayList<LineSegment>();
		outsideWalls.addAll(conLines);
		outsideWalls.addAll(segLines);
		for (LineSegment l0 : tmpDelLines) {
			outsideWalls.remove(l0);
		}

		ployMap.put("lines", outsideWalls);
		ployMap.put("points", "");
		return ployMap;
	}

	public HashMap getNewPloygon2(HashMap contrast, HashMap segment) {
		HashMap ployMap = new HashMap();
		ArrayList<LineSegment> conLines = (ArrayList<LineSegment>)contrast.get("lines");
		ArrayList<LineSegment> segLines = (ArrayList<LineSegment>)segment.get("lines");
		ArrayList<LineSegment> tmpDelLines = new ArrayList<LineSegment>();
		for (int i = 0; i < conLines.size(); i++) {
			LineSegment conLine = conLines.get(i);
			for (int j = 0; j < segLines.size(); j++) {
				LineSegment segLine = segLines.get(j);
				PointF p0 = new PointF(conLine.start.x, conLine.start.y);
				PointF p1 = new PointF(conLine.end.x, conLine.end.y);
				PointF p2 = new PointF(segLine.start.x, segLine.start.y);
				PointF p3 = new PointF(segLine.end.x, segLine.end.y);
				PointF p = GeometryUtils.segmentIntersection(p0,p1,p2,p3);
				// conLine、segLine相互不相交
				if (p.equals(0, 0)) {
					continue;
				}
				else if (p.equals(-1, -1) || (!p0.equals(p2) && !p0.equals(p3) && !p1.equals(p2) && !p1.equals(p3))) {
					if (p.equals(-1, -1)) {
						tmpDelLines.add(conLine);
						PointF s = null, e = null;
						if (GeometryUtils.isPointOnSegment(p0, p1, p2))
							s = p2;
						else
							s = p3;
						e = s;

						if (!GeometryUtils.isSamePoint(p0, s)) {
							LineSegment l = new LineSegment(p0, s);
							if (!conLines.contains(l))
								conLines.add(l);
						}
						if (!GeometryUtils.isSamePoint(p1, e)) {
							LineSegment l = new LineSegment(p1, e);
							if (!conLines.contains(l))
								conLines.add(l);
						}
					}
					else {
						if (!GeometryUtils.isSamePoint(p0, p)) {
							LineSegment l = new LineSegment(p0, p);
							if (!conLines.contains(l))
								conLines.add(l);
								if (!GeometryUtils.isSamePoint(p1, p)){
									tmpDelLines.add(conLine);
								}
						}

						if (!GeometryUtils.isSamePoint(p1, p)) {
							LineSegment l = new LineSegment(p, p1);
							if (!conLines.contains(l))
								conLines.add(l);
							if (!GeometryUtils.isSamePoint(p0, p)){
								tmpDelLines.add(conLine);
							}
						}
					}

				}
			}
		}
		for (LineSegment l0 :tmpDelLines){
			conLines.remove(l0);
		}
		tmpDelLines.clear();
		for (int i = 0; i < segLines.size(); i++) {
			LineSegment segLine = segLines.get(i);
			for (int j = 0; j < conLines.size(); j++) {
				LineSegment conLine = conLines.get(j);
				PointF p0 = new PointF(segLine.start.x, segLine.start.y);
				PointF p1 = new PointF(segLine.end.x, segLine.end.y);
				PointF p2 = new PointF(conLine.start.x, conLine.start.y);
				PointF p3 = new PointF(conLine.end.x, conLine.end.y);
				PointF p = GeometryUtils.segmentIntersection(p0,p1,p2,p3);
				// conLine、segLine相互不相交
				if (p.equals(0, 0)) {
					continue;
				}
				else if (p.equals(-1, -1) || (!p0.equals(p2) && !p0.equals(p3) && !p1.equals(p2) && !p1.equals(p3))) {
					if (p.equals(-1, -1)) {
						tmpDelLines.add(segLine);
						tmpDelLines.add(conLine);
						PointF s = null, e = null;
						if (GeometryUtils.isPointOnSegment(p0, p1, p2))
							s = p2;
						else
							s = p3;
						e = s;

						if (!GeometryUtils.isSamePoint(p0, s)) {
							LineSegment l = new LineSegment(p0, s);
							if (!segLines.contains(l))
								segLines.add(l);
						}
						if (!GeometryUtils.isSamePoint(p1, e)) {
							LineSegment l = new LineSegment(p1, e);
							if (!segLines.contains(l))
								segLines.add(l);
						}
					}
					else {
						if (!GeometryUtils.isSamePoint(p0, p)) {
							LineSegment l = new LineSegment(p0, p);
							if (!segLines.contains(l)) {
								segLines.add(l);
								tmpDelLines.add(segLine);
							}
						}

						if (!GeometryUtils.isSamePoint(p1, p)) {
							LineSegment l = new LineSegment(p, p1);
							if (!segLines.contains(l)) {
								segLines.add(l);
								tmpDelLines.add(segLine);
							}
						}
					}

				}
			}
		}
		for (LineSegment l0 :tmpDelLines){
			segLines.remove(l0);
		}
		ArrayList<LineSegment> outsideWalls = new ArrayList<LineSegment>();
		outsideWalls.addAll(conLines);
		outsideWalls.addAll(segLines);

		ployMap.put("lines", outsideWalls);
		ployMap.put("points", "");
		return ployMap;
	}


	/**
	 * 由點獲取選中的Box
	 */
	public BoxModel getSelectedBoxByPoint(PointF point) {
		BoxModel box = null;
		float touchR=0;
		for (BoxModel item : boxes) {
			if (item.boxesType == 2003) {
				if (!GeometryUtils.isPointInPolygon(item.points, point))
					continue;

			}
			else if (item.boxesType == 2001 || item.boxesType == 2004) {
				touchR = CommonUtils.doubleDimension(15,mContext);//加大選中範圍
				float distance = GeometryUtils.distance(point, item.circleCentre);
				if (distance <= touchR * 2)
					box = item;
				continue;
			}
			else if (item.boxesType == 2002) {
				if(item.width > item.length){
					touchR = CommonUtils.doubleDimension(item.width * 0.05F,FWApplication.getInstance());
				}else {
					touchR = CommonUtils.doubleDimension(item.length * 0.05F,FWApplication.getInstance());
				}
				ArrayList<PointF> points = new ArrayList<>();
				points.add(item.points.get(0));
				points.add(item.points.get(1));
				points.add(item.points.get(2));
				points.add(item.points.get(3));
				float distance = GeometryUtils.distance(item.circleCentre, point);
				if (!(distance <= touchR))
					continue;
			}
			else {
				continue;
			}

			return item;
		}

		return box;
	}

	//根據點範圍獲取所選的所有Box
	public ArrayList<BoxModel> getSelectedBoxsByPoint(PointF point) {
		float touchR=0;
		ArrayList<BoxModel> list = new ArrayList<BoxModel>();
		for (BoxModel item : boxes) {
			if (item.boxesType == 2003) {
				if (!GeometryUtils.isPointInPolygon(item.points, point))
					continue;
				list.add(item);
			}
			else if (item.boxesType == 2001 || item.boxesType == 2004) {
				touchR = CommonUtils.doubleDimension(10,mContext);
				float distance = GeometryUtils.distance(point, item.circleCentre);
				if (distance <= touchR)
					list.add(item);
			}
			else if (item.boxesType == 2002) {
				touchR=28.0f;
				float distance = GeometryUtils.distance(item.circleCentre, point);
				if (distance <= touchR)
					list.add( item);
			}
		}


		return list;
	}

	//刪除與box同名的Box
	public void removeBox(BoxModel box){
		int i;
		for( i =0;i<boxes.size();i++){
			BoxModel pojo = boxes.get(i);
			if(pojo.name.equals(box.name)){
				break;
			}
		}
		if(i==boxes.size()){
			i=-1;
		}
		if(i!=-1){
			boxes.remove(i);
		}
	}

/**
* @description 所有记录的数据整理
*/

    public OpeningModel getSelectedOpeningByPoint(PointF point){

        OpeningModel selectedOpening = null;
        OpeningModel opening;
        for (Iterator iterator = openings.iterator(); iterator.hasNext();){
            opening = (OpeningModel)iterator.next();

            if (opening.openingType == 1004){
                float maxValue;
                maxValue = opening.width > opening.height ? opening.width:opening.height;
                float startValue = maxValue * 0.05f;
                float value = CommonUtils.doubleDimension(startValue, FWApplication.getInstance());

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

        PointF m = GeometryUtils.lineIntersection(p1,p2,p3,p4);
        PointF vector1 = m;
        PointF vector2 = mPoint;
        distance = GeometryUtils.distance(vector1,vector2);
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
                DecimalFormat decimalFormat   =   new DecimalFormat( "#.##", new DecimalFormatSymbols(Locale.US));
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
        DecimalFormat decimalFormat = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
        String str = decimalFormat.format(WallArea);
        WallArea = Float.parseFloat(str);
        return (float)WallArea;
    }

    // 房间中落在start到end这条边上的墙
    public ArrayList<WallModel> getRoomWall(PointF start, PointF end, RoomModel room) {
        ArrayList<WallModel> wallsWithPoints = getWallModelsWithPoints(room.points);
        ArrayList<WallModel> result = new ArrayList<>();
        for (WallModel wall : wallsWithPoints) {
            if (GeometryUtils.containsSegment(start, end, new PointF(wall.startCorner.x, wall.startCorner.y),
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
            if (GeometryUtils.distance(start, lastWall.topLeftPoint) < GeometryUtils.distance(start, lastWall.bottomLeftPoint)) {
                tempWall.topLeftPoint = lastWall.topLeftPoint;
                tempWall.topRightPoint = lastWall.topRightPoint;
            } else {
                tempWall.bottomLeftPoint = lastWall.bottomLeftPoint;
                tempWall.bottomRightPoint = lastWall.bottomRightPoint;
            }
            if (GeometryUtils.distance(end, firstWall.topLeftPoint) < GeometryUtils.distance(end, firstWall.bottomLeftPoint)) {
                tempWall.topLeftPoint = firstWall.topLeftPoint;
                tempWall.topRightPoint = firstWall.topRightPoint;
            } else {
                tempWall.bottomLeftPoint = firstWall.bottomLeftPoint;
                tempWall.bottomRightPoint = firstWall.bottomRightPoint;
            }
        } else {
            if (GeometryUtils.distance(start, firstWall.topLeftPoint) < GeometryUtils.distance(start, firstWall.bottomLeftPoint)) {
                tempWall.topLeftPoint = firstWall.topLeftPoint;
                tempWall.topRightPoint = firstWall.topRightPoint;
            } else {
                tempWall.topLeftPoint = firstWall.bottomLeftPoint;
                tempWall.topRightPoint = firstWall.bottomRightPoint;
            }
            if (GeometryUtils.distance(end, lastWall.topLeftPoint) < GeometryUtils.distance(end, lastWall.bottomLeftPoint)) {
                tempWall.bottomLeftPoint = lastWall.topLeftPoint;
                tempWall.bottomRightPoint = lastWall.topRightPoint;
            } else {
                tempWall.bottomLeftPoint = lastWall.bottomLeftPoint;
                tempWall.bottomRightPoint = lastWall.bottomRightPoint;
            }
        }
        // 左右两条边相交时交换下方的两个端点
        if (!GeometryUtils.segmentIntersection(tempWall.topLeftPoint, tempWall.bottomLeftPoint,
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
                        newWall.distance = CommonUtils.halfDimension(GeometryUtils.distance(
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
                return GeometryUtils.distance(new PointF(firstCorner.x, firstCorner.y), new PointF(corner1.x, corner1.y))
                        < GeometryUtils.distance(new PointF(firstCorner.x, firstCorner.y), new PointF(corner2.x, corner2.y)) ? 1 : -1;
            }
        });
    }

    // 返回从start指向end的方向角（弧度，0~6.28）
    public float getAngleOfLineWithStartPoint(PointF start, PointF end) {

        float m = end.y - start.y;
        float n = end.x - start.x;

        float angle = 3.14F;

        if (GeometryUtils.floatEquals(start.x, end.x)) {
            if (m >= 0.0){
                angle = 1.57F;
            } else {
                angle = 4.71F;
            }
        } else if (GeometryUtils.floatEquals(start.y, end.y)) {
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
            if (GeometryUtils.distance(point, textModel.calloutPoint) <= textModel.radius + 10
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
        if (GeometryUtils.distance(textModel.calloutPoint, calloutPoint) < GeometryUtils.distance(textModel.textPoint, calloutPoint)) {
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
                            if (GeometryUtils.isSamePoint(new PointF(corner.x, corner.y), doorPoint1) || GeometryUtils.isSamePoint(new PointF(corner.x, corner.y), doorPoint2)) {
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
        Logger.e("test1111", "x:" + point.x + ";y:" + point.y);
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
        if (GeometryUtils.isSamePoint(stopPoint, nextPoint)) {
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
        if (GeometryUtils.floatEquals(wall2Height, wall3Height)) {
            WallModel wall4 = roomModel.getEndWallWithWallModel(wall3);
            WallModel wall5 = roomModel.getStartWallWithWallModel(wall2);
            if (GeometryUtils.segmentsOverlap(wall4.startCorner.convertToPoint(), wall4.endCorner.convertToPoint(), wall5.startCorner.convertToPoint(), wall5.endCorner.convertToPoint())) {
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

                PointF connectPoint = GeometryUtils.lineIntersection(lineSegment1, lineSegment2);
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

            PointF connectPoint = GeometryUtils.lineIntersection(lineSegment2, lineSegment1);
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

            PointF connectPoint = GeometryUtils.lineIntersection(lineSegment1, lineSegment2);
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
                    if (GeometryUtils.isPointInPolygon(roomModel.points, testPoint))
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
            if (GeometryUtils.isPointInPolygon(getRooms().get(i).points, isRoomPoint1))
                isRoomModuleCountNum++;
            if (GeometryUtils.isPointInPolygon(getRooms().get(i).points, isRoomPoint2))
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
                            && GeometryUtils.isSamePoint(origin_cornerStart, original_oblique_cornerStop)) {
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
                            && GeometryUtils.isSamePoint(origin_cornerStart, original_oblique_cornerStart)) {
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
                Logger.debug("DrawModel", "changeOpenModelReferWall---" + e.getMessage().toString());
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
                    if (GeometryUtils.isSamePoint(t_1, w_1) || GeometryUtils.isSamePoint(t_1, w_2) || GeometryUtils.isSamePoint(t_2, w_1) || GeometryUtils.isSamePoint(t_2, w_2)) {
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
            temp.length =AppConfig.DEFAULT_WALL_THICK;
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
                Logger.debug("DrawModel", "changeOpenModelReferWall---" + e.getMessage().toString());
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

    /**
     * create outline of origin room
     *
     * @param arrayList original segmentList
     * @param walls     walls
     * @param builder   draw model builder
     * @param tempList  receives the resulting segments
     */
    private void designOriginOutLine(ArrayList<LineSegment> arrayList, ArrayList<WallModel> walls, DrawModel builder,
                                     ArrayList<LineSegment> tempList) {
        ArrayList<LineSegment> nextLines = new ArrayList<LineSegment>();
        for (LineSegment sm : arrayList) {
            if (walls.size() > 0) {
                //find all walls that intersect with segment
                ArrayList<WallModel> tempWalls = FloorPlanPainter.findWallsAlongSegment(sm, walls);
                if (tempWalls.size() > 0) {
                    //split segment by wall
                    ArrayList<LineSegment> newLines = FloorPlanPainter.splitSegmentByWall(tempWalls.get(0), sm, builder);
                    if (newLines != null && newLines.size() != 0) {
                        for (int i = 0; i < newLines.size(); i++) {
                            LineSegment segment = newLines.get(i);
                            if (i == newLines.size() - 1) {
                                tempList.add(segment);
                            } else {
                                if (tempWalls.size() == 1) {
                                    tempList.add(segment);
                                } else if (tempWalls.size() >= 2) {
                                    nextLines.add(segment);
                                }
                            }
                        }
                    } else {
                        //this segment not cross with wall
                        tempList.add(sm);
                    }
                } else {
                    //this segment not cross with wall
                    tempList.add(sm);
                }
            } else {
                //this segment not cross with wall
                tempList.add(sm);
            }
        }
        if (nextLines.size() > 0) {
            // run again
            designOriginOutLine(nextLines, walls, builder, tempList);
        }
    }

    public boolean isErrorWall(WallModel w) {
        if (w.startCorner == null || w.startCorner.convertToPoint().equals(new PointF(0f, 0f)) ||
                w.endCorner == null || w.endCorner.convertToPoint().equals(new PointF(0f, 0f)) ||
                w.distance <= 0.0f) {
            return true;
        }
        return false;
    }

    /**
     * 计算以lineStart1 、lineEnd1确定的线与以 lineStart2 、lineEnd2确定的线的夹角
     */
    public int getTwoLineAngle(PointF lineStart1, PointF lineEnd1,
                               PointF lineStart2, PointF lineEnd2) {
        double angle = -1;
        if (lineStart1 != null && lineStart2 != null &&
                lineEnd1 != null && lineEnd2 != null) {
            Vector2D vector2D1 = new Vector2D(lineEnd1.x - lineStart1.x, lineEnd1.y - lineStart1.y);
            Vector2D vector2D2 = new Vector2D(lineEnd2.x - lineStart2.x, lineEnd2.y - lineStart2.y);
            angle = vector2D1.angleTo(vector2D2);
            return (int) Math.toDegrees(angle);
        } else {
            return -1;
        }
    }

    /**
     * 找到角点name所对应的墙，只找一面
     */
    public WallModel getWallByCornerName(String cornerName) {
        if (!TextUtils.isEmpty(cornerName)) {
            WallModel returnWall = null;
            if (walls != null && walls.size() > 0) {
                for (int i = walls.size() - 1; i >= 0; i--) {
                    WallModel w = walls.get(i);
                    if (w != null) {
                        if (cornerName.equals(w.startCornerName)) {
                            returnWall = w;
                            break;
                        }
                        if (cornerName.equals(w.stopCornerName)) {
                            returnWall = w;
                            break;
                        }
                    }
                }
            }
            return returnWall;
        } else {
            return null;
        }
    }

    public HashMap<String, Object> drawRoomPre(PointF point, RoomModel roomModel) {
        HashMap<String, Object> result = new HashMap<String, Object>();
        result.put("flag", "0");
        if (roomModel == null && getCorners() != null && getCorners().size() > 1) {
            for (int i = walls.size() - 1; i > 0; i--) {
                WallModel wallTemp = walls.get(i);
                if (wallTemp == null || !isErrorWall(wallTemp)) {
                    if (getRoomsWithWall(wallTemp).size() == 0) {
                        boolean temp = false;
                        PointF start = new PointF(wallTemp.startCorner.x, wallTemp.startCorner.y);
                        PointF stop = new PointF(wallTemp.endCorner.x, wallTemp.endCorner.y);
                        for (OpeningModel xx : openings) {
                            if (1003 == xx.openingType || xx.openingType == 1005) {
                                if ((start.equals(xx.points.get(4)) && stop.equals(xx.points.get(5)))
                                        || (start.equals(xx.points.get(5)) && stop.equals(xx.points.get(4)))) {
                                    temp = true;
                                }
                            }
                        }
                        if (!temp) {
                            return result;
                        }
                    }
                }
            }
        }
        float modelWidth = CommonUtils.doubleDimension(125.0f, FWApplication.getInstance());
        float modelHeight = CommonUtils.doubleDimension(125.0f, FWApplication.getInstance());
        point.x -= 0;
        point.y -= 150;
        //判断落点能否放置名称
        RoomModel model = new RoomModel();
        OpeningModel opening = null;
        if (roomModel != null) {
            opening = roomModel.door;
            if (!checkOpen(opening, point, modelHeight)) {
                opening = null;
            }
        }
        ArrayList<OpeningModel> openings = getOpenings();
        if (opening == null && openings != null && openings.size() > 0) {
            for (OpeningModel xx : openings) {
                if ((xx.openingType == 1003 || xx.openingType == 1005) && checkOpen(xx, point, modelHeight)) {
                    opening = xx;
                    break;
                }
            }
        }
        if (opening != null) {
            float flowX = (opening.points.get(4).x + opening.points.get(5).x) / 2
                    - (opening.points.get(0).x + opening.points.get(1).x) / 2;
            float flowY = (opening.points.get(4).y + opening.points.get(5).y) / 2
                    - (opening.points.get(0).y + opening.points.get(1).y) / 2;
            Vector2D v0 = new Vector2D(flowX, flowY);
            v0 = v0.scaled(1.1f);
            PointF flow = new PointF((opening.points.get(0).x + opening.points.get(1).x) / 2 + v0.x,
                    (opening.points.get(0).y + opening.points.get(1).y) / 2 + v0.y);

            boolean temp = false;
            ArrayList<RoomModel> rooms1 = getRooms();
            for (RoomModel roomModel1 : rooms1) {
                if (GeometryUtils.isPointInPolygon(roomModel1.points, flow)) {
                    temp = true;
                    break;
                }
            }

            if (!temp) {
                float wallRoomDistance = opening.width / 10.0f;
                PointF intersect = GeometryUtils.getFootPoint(point, opening.points.get(4), opening.points.get(5));
                boolean inLine = GeometryUtils.isPointOnSegment(opening.points.get(4), opening.points.get(5), intersect);
                PointF asymptotePoint1;
                PointF asymptotePoint2;
                PointF p2;
                PointF p3;

                float distanceA = GeometryUtils.distance(intersect, opening.points.get(4));
                float distanceB = GeometryUtils.distance(intersect, opening.points.get(5));

                if (!inLine) {
                    Logger.debug("inLine", "false--------");
                    if (distanceA < distanceB) {
                        p3 = opening.points.get(5);
                    } else {
                        p3 = opening.points.get(4);
                    }
                    if (distanceA < distanceB) {
                        Vector2D v1 = new Vector2D(opening.points.get(4).x - opening.points.get(5).x, opening.points.get(4).y - opening.points.get(5).y);
                        v1 = v1.scaled(2.0f);
                        p2 = new PointF(opening.points.get(5).x + v1.x, opening.points.get(5).y + v1.y);
                        asymptotePoint1 = opening.points.get(4);
                        asymptotePoint2 = p2;
                    } else {
                        Vector2D v1 = new Vector2D(opening.points.get(5).x - opening.points.get(4).x, opening.points.get(5).y - opening.points.get(4).y);
                        v1 = v1.scaled(2.0f);
                        p2 = new PointF(opening.points.get(4).x + v1.x, opening.points.get(4).y + v1.y);
                        asymptotePoint1 = opening.points.get(5);
                        asymptotePoint2 = p2;
                        p2 = p3;
                        p3 = asymptotePoint2;
                    }
                } else {
                    Logger.debug("inLine", "true--------");
                    Vector2D v1 = new Vector2D(opening.points.get(4).x - intersect.x, opening.points.get(4).y - intersect.y).normalized().scaled(wallRoomDistance);
                    asymptotePoint2 = new PointF(v1.x + intersect.x, v1.y + intersect.y);
                    v1 = v1.rotated(180);
                    p3 = (new PointF(v1.x + intersect.x, v1.y + intersect.y));
                    if (distanceA < distanceB) {
                        asymptotePoint1 = opening.points.get(4);
                        p2 = asymptotePoint2;
                    } else {
                        asymptotePoint1 = opening.points.get(5);
                        p2 = asymptotePoint2;
                        asymptotePoint2 = p3;
                    }
                }

                Vector2D v1 = new Vector2D(p2.x - p3.x, p2.y - p3.y);
                Vector2D v2 = v1.rotated(90);
                v2 = v2.normalized();
                Vector2D v3 = new Vector2D(opening.points.get(4).x - opening.points.get(0).x, opening.points.get(4).y - opening.points.get(0).y);
                boolean face = v2.dot(v3.normalized()) < 0;
                if (face) {
                    v2 = v1.rotated(-90);
                    v2 = v2.normalized();
                }
                v2 = v2.scaled(wallRoomDistance * 2.0f);
                PointF point1 = new PointF(p3.x + v2.x, p3.y + v2.y);

                v1 = new Vector2D(p3.x - p2.x, p3.y - p2.y);
                v2 = v1.rotated(90);
                v2 = v2.normalized();
                v3 = new Vector2D(opening.points.get(4).x - opening.points.get(0).x, opening.points.get(4).y - opening.points.get(0).y);
                face = v2.dot(v3.normalized()) < 0;
                if (face) {
                    v2 = v1.rotated(-90);
                    v2 = v2.normalized();
                }
                v2 = v2.scaled(wallRoomDistance * 2.0f);
                PointF point2 = new PointF(p2.x + v2.x, p2.y + v2.y);
                ArrayList<PointF> tempPoints = new ArrayList<PointF>();
                tempPoints.add(point1);
                tempPoints.add(point2);
                tempPoints.add(p2);
                tempPoints.add(p3);
                model.points = tempPoints;
                model.door = opening;
                model.asymptotePoint1 = asymptotePoint1;
                model.asymptotePoint2 = asymptotePoint2;
                result.put("flag", "1");
                result.put("model", model);
                return result;
            }
        }

        PointF point1 = new PointF(point.x - modelWidth / 2, point.y - modelHeight / 2);
        PointF point2 = new PointF(point.x + modelWidth / 2, point.y - modelHeight / 2);
        PointF point3 = new PointF(point.x + modelWidth / 2, point.y + modelHeight / 2);
        PointF point4 = new PointF(point.x - modelWidth / 2, point.y + modelHeight / 2);
        ArrayList<PointF> tempPoints = new ArrayList<PointF>();
        tempPoints.add(point1);
        tempPoints.add(point2);
        tempPoints.add(point3);
        tempPoints.add(point4);
        model.points = tempPoints;
        result.put("model", model);
        return result;
    }

    public boolean checkOpen(OpeningModel opening, PointF newPoint, float modelHeight) {
        if (opening == null) {
            return false;
        }
        PointF p5 = new PointF((opening.points.get(4).x + opening.points.get(5).x) / 2, (opening.points.get(4).y + opening.points.get(5).y) / 2);
        if (GeometryUtils.distance(p5, new PointF(newPoint.x, newPoint.y)) <= 120.0f) {
            return true;
        } else {
            return false;
        }
    }

    public HashMap<String, Object> drawRoom(RoomModel roomModel) {
        HashMap<String, Object> result = new HashMap<String, Object>();
        result.put("flag", "0");
        if (roomModel != null) {
            if (roomModel.points == null) {
                return result;
            }
            if (getCorners().size() <= 1) {
                getQuickRoomPointsByInputValue(roomModel);
                result.put("flag", "1");
            }
            if (roomModel.door != null) {
                if (getQuickRoomPointsByInputValue(roomModel)) {
                    ArrayList<RoomModel> interSectList = checkInterSectRoom(roomModel);
                    if (interSectList != null) {
                        StringBuilder stringBuilder = new StringBuilder();
                        for (int i = 0; i < interSectList.size(); i++) {
                            stringBuilder.append(interSectList.get(i).funcName);
                            if (i != interSectList.size() - 1) {
                                stringBuilder.append(",");
                            }
                        }
                        result.put("conflitRooms", stringBuilder.toString());
                        result.put("flag", "2");
                    } else {
                        result.put("flag", "1");
                    }
                }
            }
        }
        return result;
    }

    private boolean getQuickRoomPointsByInputValue(RoomModel roomModel) {
        boolean getRoomPoints = false;
        if (getCorners().size() <= 1 && roomModel != null && roomModel.points != null) {
            PointF midPoint = new PointF((roomModel.points.get(0).x + roomModel.points.get(1).x + roomModel.points.get(2).x
                    + roomModel.points.get(3).x) / 4, (roomModel.points.get(0).y + roomModel.points.get(1).y + roomModel.points.get(2).y
                    + roomModel.points.get(3).y) / 4);
            float distance1 = IdGenerator.convertDistance(roomModel.distance1);
            float distance2 = IdGenerator.convertDistance(roomModel.distance2);
            PointF pt1 = new PointF(midPoint.x - distance1 / 2, midPoint.y - distance2 / 2);
            PointF pt2 = new PointF(midPoint.x + distance1 / 2, midPoint.y - distance2 / 2);
            PointF pt3 = new PointF(midPoint.x + distance1 / 2, midPoint.y + distance2 / 2);
            PointF pt4 = new PointF(midPoint.x - distance1 / 2, midPoint.y + distance2 / 2);
            roomModel.points.clear();
            roomModel.points.add(pt1);
            roomModel.points.add(pt2);
            roomModel.points.add(pt3);
            roomModel.points.add(pt4);
            getRoomPoints = true;
        } else if (roomModel != null && roomModel.points != null && roomModel.door != null) {
            PointF midPoint = new PointF((roomModel.points.get(2).x + roomModel.points.get(3).x) / 2, (roomModel.points.get(2).y + roomModel.points.get(3).y) / 2);
            float distance1 = IdGenerator.convertDistance(roomModel.distance1);
            float distance2 = IdGenerator.convertDistance(roomModel.distance2);
            Vector2D v1 = new Vector2D(roomModel.points.get(2).x - midPoint.x, roomModel.points.get(2).y - midPoint.y);
            Vector2D v2 = v1.normalized();
            Vector2D v3 = v2.scaled((distance1) / 2);
            PointF point1 = new PointF(midPoint.x + v3.x, midPoint.y + v3.y);
            v1 = new Vector2D(roomModel.points.get(3).x - midPoint.x, roomModel.points.get(3).y - midPoint.y);
            v2 = v1.normalized();
            v3 = v2.scaled((distance1) / 2);
            PointF point2 = new PointF(midPoint.x + v3.x, midPoint.y + v3.y);
            v1 = new Vector2D(roomModel.points.get(1).x - roomModel.points.get(2).x, roomModel.points.get(1).y - roomModel.points.get(2).y);
            v2 = v1.normalized();
            v3 = v2.scaled(distance2);
            PointF point3 = new PointF(point1.x + v3.x, point1.y + v3.y);
            v1 = new Vector2D(roomModel.points.get(0).x - roomModel.points.get(3).x, roomModel.points.get(0).y - roomModel.points.get(3).y);
            v2 = v1.normalized();
            v3 = v2.scaled((distance2));
            PointF point4 = new PointF(point2.x + v3.x, point2.y + v3.y);
            float step = IdGenerator.convertDistance(roomModel.step);
            if (roomModel.door.points.get(4).equals(roomModel.asymptotePoint1)) {
                v1 = new Vector2D(point1.x - roomModel.door.points.get(4).x, point1.y - roomModel.door.points.get(4).y);
                Vector2D temp = v1.normalized().scaled(step);
                temp.setCoords(temp.x - v1.x, temp.y - v1.y);
                point4.set(point4.x + temp.x, point4.y + temp.y);
                point3.set(point3.x + temp.x, point3.y + temp.y);
                point1.set(point1.x + temp.x, point1.y + temp.y);
                point2.set(point2.x + temp.x, point2.y + temp.y);
            } else {
                v1 = new Vector2D(point2.x - roomModel.door.points.get(5).x, point2.y - roomModel.door.points.get(5).y);
                Vector2D temp = v1.normalized().scaled(step);
                temp.setCoords(temp.x - v1.x, temp.y - v1.y);
                point4.set(point4.x + temp.x, point4.y + temp.y);
                point3.set(point3.x + temp.x, point3.y + temp.y);
                point1.set(point1.x + temp.x, point1.y + temp.y);
                point2.set(point2.x + temp.x, point2.y + temp.y);
            }
            ArrayList<PointF> arrayList = new ArrayList<PointF>();
            arrayList.add(point4);
            arrayList.add(point3);
            arrayList.add(point1);
            arrayList.add(point2);
            roomModel.points = arrayList;
            getRoomPoints = true;
        }
        return getRoomPoints;
    }

    private ArrayList<RoomModel> checkInterSectRoom(RoomModel roomModelParam) {
        ArrayList<RoomModel> retrunList = null;
        if (roomModelParam != null && getRooms().size() > 0) {
            retrunList = new ArrayList<RoomModel>();
            RectF outRect = getRoomOutRect(roomModelParam, true);
            int size = getRooms().size();
            for (int i = 0; i < size; i++) {
                RoomModel room = getRooms().get(i);
                RectF outRectOfOtherRoom = getRoomOutRect(room, false);
                if (outRectOfOtherRoom != null) {
                    if (crossRect(outRectOfOtherRoom, outRect)) {
                        retrunList.add(room);
                    }
                }
            }
            if (retrunList.size() > 0) {
                ArrayList<RoomModel> realIntersectList = new ArrayList<RoomModel>();
                for (int i = 0; i < retrunList.size(); i++) {
                    if (!crossRoom(roomModelParam, retrunList.get(i))) {
                        realIntersectList.add(retrunList.get(i));
                    }
                }
                retrunList.removeAll(realIntersectList);
            }
            if (retrunList.size() > 0) {
                return retrunList;
            } else {
                return null;
            }
        } else {
            return retrunList;
        }
    }

    private void getOutPoint(RoomModel roomModel) {
        //求中心点
        PointF midPoint = new PointF((roomModel.points.get(0).x + roomModel.points.get(1).x + roomModel.points.get(2).x
                + roomModel.points.get(3).x) / 4, (roomModel.points.get(0).y + roomModel.points.get(1).y + roomModel.points.get(2).y
                + roomModel.points.get(3).y) / 4);
        float length = IdGenerator.convertDistance(roomModel.length);
        //求比例点
        float D2 = GeometryUtils.distance(midPoint, new PointF((roomModel.points.get(2).x + roomModel.points.get(3).x) / 2, (roomModel.points.get(2).y + roomModel.points.get(3).y) / 2));
        float ratio = length / D2;
        Vector2D v1 = new Vector2D(roomModel.points.get(0).x - midPoint.x, roomModel.points.get(0).y - midPoint.y);
        v1 = v1.scaled(ratio + 1);
        PointF point1 = new PointF(v1.x + midPoint.x, v1.y + midPoint.y);
        v1 = new Vector2D(roomModel.points.get(1).x - midPoint.x, roomModel.points.get(1).y - midPoint.y);
        v1 = v1.scaled(ratio + 1);
        PointF point2 = new PointF(v1.x + midPoint.x, v1.y + midPoint.y);
        v1 = new Vector2D(roomModel.points.get(2).x - midPoint.x, roomModel.points.get(2).y - midPoint.y);
        v1 = v1.scaled(ratio + 1);
        PointF point3 = new PointF(v1.x + midPoint.x, v1.y + midPoint.y);
        v1 = new Vector2D(roomModel.points.get(3).x - midPoint.x, roomModel.points.get(3).y - midPoint.y);
        v1 = v1.scaled(ratio + 1);
        PointF point4 = new PointF(v1.x + midPoint.x, v1.y + midPoint.y);
        ArrayList<PointF> arrayList = new ArrayList<PointF>();
        arrayList.add(point1);
        arrayList.add(point2);
        arrayList.add(point3);
        arrayList.add(point4);
        roomModel.points = arrayList;
    }

    public RectF getRoomOutRect(RoomModel roomModel, boolean forceReset) {
        RectF rectF = null;
        if (roomModel != null && roomModel.points != null && roomModel.points.size() > 0) {
            if (roomModel.outRect == null || forceReset) {
                float left, top, bottom, right;
                int length = roomModel.points.size();
                left = roomModel.points.get(0).x;
                top = roomModel.points.get(0).y;
                bottom = roomModel.points.get(0).y;
                right = roomModel.points.get(0).x;
                for (int i = 1; i < length; i++) {
                    PointF pointF = roomModel.points.get(i);
                    if (pointF.x < left) {
                        left = pointF.x;
                    }
                    if (pointF.x > right) {
                        right = pointF.x;
                    }
                    if (pointF.y < top) {
                        top = pointF.y;
                    }
                    if (pointF.y > bottom) {
                        bottom = pointF.y;
                    }
                }
                roomModel.outRect = new RectF(left, top, right, bottom);
                rectF = roomModel.outRect;
            } else {
                rectF = roomModel.outRect;
            }
        }
        return rectF;
    }

    /**
     * 判断两个长方形的位置
     */
    public boolean crossRect(RectF r1, RectF r2) {
        PointF c1 = new PointF((r1.left + r1.right) / 2, (r1.top + r1.bottom) / 2);
        PointF c2 = new PointF((r2.left + r2.right) / 2, (r2.top + r2.bottom) / 2);
        float width1 = Math.abs(r1.left - r1.right);
        float height1 = Math.abs(r1.top - r1.bottom);
        float width2 = Math.abs(r2.left - r2.right);
        float height2 = Math.abs(r2.top - r2.bottom);
        float distanceX = Math.abs(c1.x - c2.x);
        float distanceY = Math.abs(c1.y - c2.y);
        if (distanceX < ((width1 + width2) / 2) - 1 && distanceY < ((height1 + height2) / 2) - 1) {
            return true;
        } else {
            return false;
        }
    }

  /* 判断两个多边形是否有边相交或重合 */
  public boolean crossPolygon(ArrayList<PointF> roomPolygon,ArrayList<PointF> quickRoomPolygon) {
    if (roomPolygon == null || quickRoomPolygon == null ) {
      return false;
    }
    int ppSize = roomPolygon.size();
    int qqSize = quickRoomPolygon.size();
    for (int i = 0; i < ppSize ; i++) {
      PointF roomPoint1 = roomPolygon.get((i + ppSize) % ppSize);
      PointF roomPoint2 = roomPolygon.get((i + ppSize + 1) % ppSize);
      for (int j = 0; j < qqSize; j++) {
        PointF quickRoompoint1 = quickRoomPolygon.get((j + qqSize) % qqSize);
        PointF quickRoompoint2 = quickRoomPolygon.get((j + qqSize + 1) % qqSize);
        PointF cross = GeometryUtils.lineIntersection(roomPoint1, roomPoint2, quickRoompoint1, quickRoompoint2);
        if (!cross.equals(0, 0) && !cross.equals(-1, -1)) {
          boolean containCross = GeometryUtils.isPointOnSegment(roomPoint1, roomPoint2, cross) && GeometryUtils.isPointOnSegment(quickRoompoint1, quickRoompoint2, cross);
          if (containCross) {
            return true;
          }
        } else if (cross.equals(-1, -1)) {
          return true;
        }
      }
    }
    return false;
  }

  public boolean crossRoom(RoomModel roomModel,RoomModel quickRoom) {
    if (roomModel == null || quickRoom == null) {
      return false;
    }
    else if(roomModel.points != null && quickRoom.points != null) {
      return crossPolygon(roomModel.points,quickRoom.points);
    }
    return false;
  }

  public void crateWallsByQuickRoom(RoomModel r, boolean aShort,boolean neo) {

    if (r == null || r.points == null) {
      return;
    }

    CornerModel leftTopCorner = getCornerModel(r.points.get(0));
    CornerModel leftBottomCorner = getCornerModel(r.points.get(1));
    CornerModel rightBottomCorner = getCornerModel(r.points.get(2));
    CornerModel rightTopCorner = getCornerModel(r.points.get(3));

    if (getCorners().size() <= 1) {
      getCorners().clear();
      r.height = AppConfig.floorHeight;
      r.length = AppConfig.DEFAULT_WALL_THICK;
    }

    if (aShort) {
      r.distance1 = IdGenerator.pixelToLength(GeometryUtils.distance(r.points.get(0), r.points.get(1)));
      r.distance2 = IdGenerator.pixelToLength(GeometryUtils.distance(r.points.get(2), r.points.get(1)));
    }

    addCorner(leftTopCorner);
    addCorner(leftBottomCorner);
    addCorner(rightBottomCorner);
    addCorner(rightTopCorner);

    WallModel wallModel1 = new WallModel();
    wallModel1.distance = r.distance1;
    wallModel1.length = r.length;
    wallModel1.height = r.height;
    wallModel1.name = IdGenerator.generate();
    wallModel1.startCorner = leftTopCorner;
    wallModel1.endCorner = leftBottomCorner;
    wallModel1.startCornerName = leftTopCorner.name;
    wallModel1.stopCornerName = leftBottomCorner.name;
    if(neo) {
      PointF checkPoint = checkWallPoint(r.points.get(1), r.points.get(2));
      if(checkPoint != null) {
        rightBottomCorner.set(checkPoint.x, checkPoint.y);
        wallModel1.distance = (int) (GeometryUtils.distance(leftTopCorner.convertToPoint(), leftBottomCorner.convertToPoint()) * 10);
      }
    }

    WallModel wallModel2 = new WallModel();
    wallModel2.length = r.length;
    wallModel2.height = r.height;
    wallModel2.name = IdGenerator.generate();
    wallModel2.startCorner = leftBottomCorner;
    wallModel2.endCorner = rightBottomCorner;
    wallModel2.distance = (int) (GeometryUtils.distance(leftBottomCorner.convertToPoint(), rightBottomCorner.convertToPoint()) * 10);
    wallModel2.startCornerName = leftBottomCorner.name;
    wallModel2.stopCornerName = rightBottomCorner.name;
    addWall(wallModel2);

    if(neo) {
      PointF checkPoint = checkWallPoint(rightBottomCorner.convertToPoint(), r.points.get(3));
      if(checkPoint != null) {
        rightTopCorner.set(checkPoint.x, checkPoint.y);
        wallModel2.distance = (int) (GeometryUtils.distance(leftBottomCorner.convertToPoint(), rightBottomCorner.convertToPoint()) * 10);
      }
    }

    WallModel wallModel3 = new WallModel();
    wallModel3.distance = (int) (GeometryUtils.distance(rightBottomCorner.convertToPoint(), rightTopCorner.convertToPoint()) * 10);
    wallModel3.length = r.length;
    wallModel3.height = r.height;
    wallModel3.name = IdGenerator.generate();
    wallModel3.startCorner = rightBottomCorner;
    wallModel3.endCorner = rightTopCorner;
    wallModel3.startCornerName = rightBottomCorner.name;
    wallModel3.stopCornerName = rightTopCorner.name;
    addWall(wallModel3);

    if(neo) {
      PointF checkPoint = checkWallPoint(rightTopCorner.convertToPoint(), leftTopCorner.convertToPoint());
      if(checkPoint != null) {
        leftTopCorner.set(checkPoint.x, checkPoint.y);
        wallModel3.distance = (int) (GeometryUtils.distance(rightBottomCorner.convertToPoint(), rightTopCorner.convertToPoint()) * 10);
      }
    }

    WallModel wallModel4 = new WallModel();
    wallModel4.distance = (int) (GeometryUtils.distance(rightTopCorner.convertToPoint(), leftTopCorner.convertToPoint()) * 10);
    wallModel4.length = r.length;
    wallModel4.height = r.height;
    wallModel4.name = IdGenerator.generate();
    wallModel4.startCorner = rightTopCorner;
    wallModel4.endCorner = leftTopCorner;
    wallModel4.startCornerName = rightTopCorner.name;
    wallModel4.stopCornerName = leftTopCorner.name;
    addWall(wallModel4);

    if(neo) {
      PointF checkPoint = checkWallPoint(leftTopCorner.convertToPoint(), leftBottomCorner.convertToPoint());
      if(checkPoint != null) {
        leftBottomCorner.set(checkPoint.x, checkPoint.y);
        wallModel1.distance = (int) (GeometryUtils.distance(leftTopCorner.convertToPoint(), leftBottomCorner.convertToPoint()) * 10);
        wallModel2.distance = (int) (GeometryUtils.distance(leftBottomCorner.convertToPoint(), rightBottomCorner.convertToPoint()) * 10);
        wallModel4.distance = (int) (GeometryUtils.distance(rightTopCorner.convertToPoint(), leftTopCorner.convertToPoint()) * 10);
      }
    }

    addWall(wallModel1);
    r.points.get(0).set(leftTopCorner.x, leftTopCorner.y);
    r.points.get(1).set(leftBottomCorner.x, leftBottomCorner.y);
    r.points.get(2).set(rightBottomCorner.x, rightBottomCorner.y);
    r.points.get(3).set(rightTopCorner.x, rightTopCorner.y);

    float length1 = checkAndCorrectWallLength(r.points.get(0), r.points.get(1));
    if (length1 > 0) {
      wallModel1.length = length1;
    }
    float length2 = checkAndCorrectWallLength(r.points.get(1), r.points.get(2));
    if (length2 > 0) {
      wallModel2.length = length2;
    }
    float length3 = checkAndCorrectWallLength(r.points.get(2), r.points.get(3));
    if (length3 > 0) {
      wallModel3.length = length3;
    }
    float length4 = checkAndCorrectWallLength(r.points.get(3), r.points.get(0));
    if (length4 > 0) {
      wallModel4.length = length4;
    }
    if (r.door != null) {
      PointF point1 = r.door.points.get(4);
      PointF point2 = r.door.points.get(5);
      getCornerModel(point1).type = 1;
      getCornerModel(point2).type = 1;
    }
  }

  /*
   *  检测哪一个面为实体面
   *
   * @param quickroommodel
   */
  private ArrayList<ArrayList<WallModel>> checkIfCorrect(RoomModel quickroommodel) {

    ArrayList<ArrayList<WallModel>> result = null;
    ArrayList<RoomModel> checkRooms = getRooms();

    PointF leftTopPoint = quickroommodel.points.get(0);
    PointF leftBottomPoint = quickroommodel.points.get(1);
    PointF rightbottomPoint = quickroommodel.points.get(2);
    PointF righttopPoint = quickroommodel.points.get(3);

    float maxLength = quickroommodel.length;

    if (checkRooms == null || checkRooms.size() <= 0) {
      return result;
    }

    ArrayList<WallModel> topHasSameWalls = new ArrayList<WallModel>();

    ArrayList<WallModel> leftHasSameWalls = new ArrayList<WallModel>();

    ArrayList<WallModel> bottomHasSameWalls = new ArrayList<WallModel>();


    boolean topCheckFlag = true;

    boolean leftCheckFlag = true;

    boolean bottomCheckFlag = true;

    int checkRoomNumber = checkRooms.size();
    for (int i = 0; i < checkRoomNumber; i++) {

      RoomModel roomModel = checkRooms.get(i);

      ArrayList<WallModel> checkWalls = roomModel.realityWalls;
      if (checkWalls == null || checkWalls.size() <= 0) {
        continue;
      }

      int checkWallsNumber = checkWalls.size();

      for (int j = 0; j < checkWallsNumber; j++) {

        WallModel wallModel = checkWalls.get(j);

        float checkLength = wallModel.length;

        PointF pp1 = wallModel.startCorner.convertToPoint();
        PointF pp2 = wallModel.endCorner.convertToPoint();
        wallModel.roomName = roomModel.name;

        float pointDistance = IdGenerator.convertDistance((checkLength + maxLength) / 2);

        if (topCheckFlag) {
          int topCheckResult = checkIfErrorWall(pp1, pp2, leftBottomPoint, rightbottomPoint, pointDistance);
          if (topCheckResult != 0) {
            if (topCheckResult == 2) {
              topCheckFlag = false;
              topHasSameWalls.clear();
              topHasSameWalls.add(wallModel);
            } else {
              topHasSameWalls.add(wallModel);
            }
            continue;
          }
        }

        if (leftCheckFlag) {
          int leftCheckResult = checkIfErrorWall(pp1, pp2, leftTopPoint, righttopPoint, pointDistance);
          if (leftCheckResult != 0) {
            if (leftCheckResult == 2) {
              leftCheckFlag = false;
              leftHasSameWalls.clear();
              leftHasSameWalls.add(wallModel);
            } else {
              leftHasSameWalls.add(wallModel);
            }
            continue;
          }
        }


        if (bottomCheckFlag) {
          int bottomCheckResult = checkIfErrorWall(pp1, pp2, leftTopPoint, leftBottomPoint, pointDistance);
          if (bottomCheckResult != 0) {
            if (bottomCheckResult == 2) {
              bottomCheckFlag = false;
              bottomHasSameWalls.clear();
              bottomHasSameWalls.add(wallModel);
            } else {
              bottomHasSameWalls.add(wallModel);
            }
          }
        }
      }
    }

    if (bottomHasSameWalls.size() != 0 || topHasSameWalls.size() != 0 || leftHasSameWalls.size() != 0) {

      if (bottomHasSameWalls.size() > 1) {

        Vector2D biasVec = new Vector2D((rightbottomPoint.x + righttopPoint.x - leftTopPoint.x - leftBottomPoint.x) / 2,
            (rightbottomPoint.y + righttopPoint.y - leftTopPoint.y - leftBottomPoint.y) / 2)
            .normalized().scaled(5);
        WallModel xuanzeWall = getBestConflictWall(bottomHasSameWalls, biasVec);
        bottomHasSameWalls.clear();
        bottomHasSameWalls.add(xuanzeWall);
      }

      if (leftHasSameWalls.size() > 1) {

        Vector2D biasVec = new Vector2D((rightbottomPoint.x + leftBottomPoint.x - leftTopPoint.x - righttopPoint.x) / 2,
            (rightbottomPoint.y + leftBottomPoint.y - leftTopPoint.y - righttopPoint.y) / 2)
            .normalized().scaled(5);
        WallModel xuanzeWall = getBestConflictWall(leftHasSameWalls, biasVec);
        leftHasSameWalls.clear();
        leftHasSameWalls.add(xuanzeWall);
      }

      if (topHasSameWalls.size() > 1) {

        Vector2D biasVec = new Vector2D((leftTopPoint.x + righttopPoint.x - rightbottomPoint.x - leftBottomPoint.x) / 2,
            (leftTopPoint.y + righttopPoint.y - rightbottomPoint.y - leftBottomPoint.y) / 2)
            .normalized().scaled(5);
        WallModel xuanzeWall = getBestConflictWall(topHasSameWalls, biasVec);
        topHasSameWalls.clear();
        topHasSameWalls.add(xuanzeWall);
      }
      result = new ArrayList<ArrayList<WallModel>>();
      result.add(bottomHasSameWalls);
      result.add(topHasSameWalls);
      result.add(leftHasSameWalls);
    }
    return result;
  }

  /*
  *  检查实墙和快捷房间面是否共线或重合
  *
  *
  * */
  private int checkIfErrorWall(PointF checkRealWallStartPoint, PointF checkRealWallEndPoint, PointF quickRoomPoint1, PointF quickRoomPoint2, float checkLength) {
    int result = 0;
    boolean collinearity = GeometryUtils.isParallel(checkRealWallStartPoint, checkRealWallEndPoint, quickRoomPoint1, quickRoomPoint2);
    if (collinearity) {
      float distance = GeometryUtils.pointToLineDistance(quickRoomPoint1, checkRealWallStartPoint, checkRealWallEndPoint);
      Logger.e("disctance","dis is "+distance);
      if (distance > 0.05 && distance < checkLength) {
        int column = isParallelWallCoincide(checkRealWallStartPoint, checkRealWallEndPoint, quickRoomPoint1, quickRoomPoint2);

        if (column == 2) {
          result = 2;
        } else if (column == 1) {
          result = 1;
        }

      } else if (distance <= 0.01) {

        PointF cross = GeometryUtils.lineIntersection(checkRealWallStartPoint, checkRealWallEndPoint, quickRoomPoint1, quickRoomPoint2);
        if (cross.equals(-1, -1)) {
          result = 1;
        }
      }
    }
    return result;

  }


  private WallModel getBestConflictWall(ArrayList<WallModel> conflictWalls, Vector2D biasVec) {

    WallModel convictWall = null;

    if (conflictWalls.size() == 1) {
      convictWall = conflictWalls.get(0);
    } else {

      for (WallModel wallModel : conflictWalls) {
        Vector2D StartPointar = getWallVecInRoom(wallModel, wallModel.roomName);
        float result = StartPointar.dot(biasVec);
        if (result > 0) {
          convictWall = wallModel;
          break;
        }
      }
      if (convictWall == null) {
        convictWall = conflictWalls.get(0);
      }
    }
    return convictWall;
  }


  /* 判断两平行墙面是否重合
  *
  *
  *
  *
  * */
  private int isParallelWallCoincide(PointF checkRealWallStartPoint, PointF checkRealWallEndPoint, PointF quickRoomPoint1, PointF quickRoomPoint2) {
    int result = 0;//不重合

    float maxX, minX, maxY, minY;

    if (checkRealWallStartPoint.x < checkRealWallEndPoint.x) {
      minX = checkRealWallStartPoint.x;
      maxX = checkRealWallEndPoint.x;
    } else {
      minX = checkRealWallEndPoint.x;
      maxX = checkRealWallStartPoint.x;
    }

    if (checkRealWallStartPoint.y < checkRealWallEndPoint.y) {
      minY = checkRealWallStartPoint.y;
      maxY = checkRealWallEndPoint.y;
    } else {
      minY = checkRealWallEndPoint.y;
      maxY = checkRealWallStartPoint.y;
    }

    if (Math.abs(minX - maxX) < 0.5) {
      if ((quickRoomPoint1.y > minY && quickRoomPoint1.y < maxY) || (quickRoomPoint2.y > minY && quickRoomPoint2.y < maxY)) {
        result = 2;
      } else if (Math.abs(minY - quickRoomPoint1.y) < 55.0F ||
          Math.abs(minY - quickRoomPoint2.y) < 55.0F || Math.abs(maxY - quickRoomPoint1.y) < 55.0F ||
          Math.abs(maxY - quickRoomPoint2.y) < 55.0F) {

        result = 1;
      }

    } else if (Math.abs(minY - maxY) < 0.5) {

      if ((quickRoomPoint1.x > minX && quickRoomPoint1.x < maxX) || (quickRoomPoint2.x > minX && quickRoomPoint2.x < maxX)) {
        result = 2;
      } else if (Math.abs(minX - quickRoomPoint1.x) < 55.0F ||
          Math.abs(minX - quickRoomPoint2.x) < 55.0F || Math.abs(maxX - quickRoomPoint1.x) < 55.0F ||
          Math.abs(maxX - quickRoomPoint2.x) < 55.0F) {

        result = 1;
      }


    } else if (quickRoomPoint1.x > minX && quickRoomPoint1.x < maxX &&
        quickRoomPoint1.y > minY && quickRoomPoint1.y < maxY) {

      result = 2; //有整面墙完全在两墙中间

    } else if (quickRoomPoint2.x > minX && quickRoomPoint2.x < maxX &&
        quickRoomPoint2.y > minY && quickRoomPoint2.y < maxY) {

      result = 2; //有整面墙完全在两房间中间


    } else if (Math.abs(minY - maxY) < Math.abs(minX - maxX)) {//检测两个墙是否基本接近。

      if (Math.abs(minX - quickRoomPoint1.x) < 55.0F ||
          Math.abs(minX - quickRoomPoint2.x) < 55.0F || Math.abs(maxX - quickRoomPoint1.x) < 55.0F ||
          Math.abs(maxX - quickRoomPoint2.x) < 55.0F) {
        result = 1;
      }

    } else if (Math.abs(minY - quickRoomPoint1.y) < 55.0F ||
        Math.abs(minY - quickRoomPoint2.y) < 55.0F || Math.abs(maxY - quickRoomPoint1.y) < 55.0F ||
        Math.abs(maxY - quickRoomPoint2.y) < 55.0F) {

      result = 1;
    }

    return result;
  }



  public boolean correctQuickRoom(RoomModel quickroommodel, ArrayList resultdata) {
    if (quickroommodel == null || resultdata == null || quickroommodel.points == null) {
      return false;
    }
    ArrayList<PointF> quickPoints = quickroommodel.points;
    boolean xutiao = false;

    ArrayList<WallModel> leftChuliWalls = (ArrayList<WallModel>) resultdata.get(0);
    ArrayList<WallModel> topChuliWalls = (ArrayList<WallModel>) resultdata.get(1);
    ArrayList<WallModel> bottomChuliWalls = (ArrayList<WallModel>) resultdata.get(2);

    /*底部实墙和卷帘面重合*/
    if (leftChuliWalls != null && leftChuliWalls.size() > 0) {

      xutiao = true;
      WallModel wallModel = leftChuliWalls.get(0);
      Vector2D wallVec = wallModel.vector;
      Vector2D biasVec = new Vector2D((quickPoints.get(2).x + quickPoints.get(3).x - quickPoints.get(0).x - quickPoints.get(1).x) / 2,
          (quickPoints.get(2).y + quickPoints.get(3).y - quickPoints.get(0).y - quickPoints.get(1).y) / 2)
          .normalized();

      float distance = GeometryUtils.pointToLineDistance(quickPoints.get(0), wallModel.startCorner.convertToPoint(), wallModel.endCorner.convertToPoint());
      changePointPosition(biasVec, wallVec, distance, quickPoints, wallModel, quickroommodel, 0, 1);

    }
	/*顶部实墙和卷帘面重合*/
    if (topChuliWalls != null && topChuliWalls.size() > 0) {

      xutiao = true;
      WallModel wallModel = topChuliWalls.get(0);
      Vector2D wallVec = wallModel.vector;
      Vector2D biasVec = new Vector2D((quickPoints.get(0).x + quickPoints.get(3).x - quickPoints.get(1).x - quickPoints.get(2).x) / 2,
          (quickPoints.get(0).y + quickPoints.get(3).y - quickPoints.get(1).y - quickPoints.get(2).y) / 2).normalized();

      float distance = GeometryUtils.pointToLineDistance(quickPoints.get(1), wallModel.startCorner.convertToPoint(), wallModel.endCorner.convertToPoint());
      changePointPosition(biasVec, wallVec, distance, quickPoints, wallModel, quickroommodel, 1, 2);

	  boolean check = checkQuickRoomIfOutDoor(quickroommodel);
      if (!check) {
        return false;
      }

    }

	/*右侧实墙和卷帘面重合*/
    if (bottomChuliWalls != null && bottomChuliWalls.size() > 0) {

      xutiao = true;
      WallModel wallModel = bottomChuliWalls.get(0);
      Vector2D wallVec = wallModel.vector;
      Vector2D biasVec = new Vector2D((quickPoints.get(2).x + quickPoints.get(1).x - quickPoints.get(0).x - quickPoints.get(3).x) / 2,
          (quickPoints.get(2).y + quickPoints.get(1).y - quickPoints.get(0).y - quickPoints.get(3).y) / 2).normalized();

      float distance = GeometryUtils.pointToLineDistance(quickPoints.get(0), wallModel.startCorner.convertToPoint(), wallModel.endCorner.convertToPoint());
      changePointPosition(biasVec, wallVec, distance, quickPoints, wallModel, quickroommodel, 3, 0);

	  boolean check = checkQuickRoomIfOutDoor(quickroommodel);
      if (!check) return false;
    }

    return xutiao;
  }

  /*检测修正不同方向卷帘时候会修正后与门口点相交*/
  private boolean checkQuickRoomIfOutDoor(RoomModel quickRoom) {
    OpeningModel door = quickRoom.door;
    if (door != null) {
      PointF doorPoint1 = door.points.get(4);
      PointF doorPoint2 = door.points.get(5);
      PointF checkPoint1 = quickRoom.points.get(2);
      PointF checkPoint2 = quickRoom.points.get(3);
      boolean insideResult1 = GeometryUtils.isPointOnSegment(doorPoint1, doorPoint2, checkPoint1);
      boolean insideResult2 = GeometryUtils.isPointOnSegment(doorPoint1, doorPoint2, checkPoint2);
      if (insideResult1 || insideResult2) {
        return false;
      }
    }
    return true;
  }


  public void changePointPosition(Vector2D biasVec, Vector2D wallVec, float distance, ArrayList<PointF> quickPoints, WallModel wallModel, RoomModel quickroommodel, int first, int second) {
    if (biasVec.dot(wallVec) > 0) {//和正确方向一致

      Vector2D jianWallVec = biasVec.scaled(distance);
      float needx1 = quickPoints.get(first).x + jianWallVec.x;
      float needy1 = quickPoints.get(first).y + jianWallVec.y;
      PointF tempPoint1 = new PointF(needx1, needy1);

      if (GeometryUtils.pointToLineDistance(tempPoint1, wallModel.startCorner.convertToPoint(), wallModel.endCorner.convertToPoint()) < 0.5) {
        quickroommodel.points.get(first).set(tempPoint1.x, tempPoint1.y);
        float doublex = quickPoints.get(second).x + jianWallVec.x;
        float doubley = quickPoints.get(second).y + jianWallVec.y;
        PointF temp1 = new PointF(doublex, doubley);
        quickroommodel.points.get(second).set(temp1.x, temp1.y);
      } else {

        Vector2D temp = jianWallVec.negated(jianWallVec);
        float needx = quickPoints.get(first).x + temp.x;
        float needy = quickPoints.get(first).y + temp.y;
        PointF temp1 = new PointF(needx, needy);
        quickroommodel.points.get(first).set(temp1.x, temp1.y);

        float doublex = quickPoints.get(second).x + temp.x;
        float doubley = quickPoints.get(second).y + temp.y;
        PointF temp2 = new PointF(doublex, doubley);
        quickroommodel.points.get(second).set(temp2.x, temp2.y);
      }


    } else {//需要反向跑。
      float changeDis = IdGenerator.convertDistance((quickroommodel.length + wallModel.length) / 2) - distance;
      Vector2D jianWallVec = biasVec.scaled(changeDis);
      if (changeDis > 0) {

        float needx1 = quickPoints.get(first).x + jianWallVec.x;
        float needy1 = quickPoints.get(first).y + jianWallVec.y;
        PointF tempPoint1 = new PointF(needx1, needy1);
        quickroommodel.points.get(first).set(tempPoint1.x, tempPoint1.y);

        float doublex1 = quickPoints.get(second).x + jianWallVec.x;
        float doubley1 = quickPoints.get(second).y + jianWallVec.y;
        PointF tempPoint2 = new PointF(doublex1, doubley1);
        quickroommodel.points.get(second).set(tempPoint2.x, tempPoint2.y);
      }
    }


  }

  /**
   * 计算自定义墙面在模板房间中的方向向量
   */
  public Vector2D getWallVecInRoom(WallModel customWall, String roomName) {

    if (customWall.vector == null || customWall.vector.equals(new Vector2D(0, 0))) {
      RoomModel roomModel = getRoomByName(roomName);
      Vector2D vec = new Vector2D((customWall.startCorner.x - customWall.endCorner.x) / 2,
          (customWall.startCorner.y - customWall.endCorner.y) / 2).normalized()
          .scaled(5).rotated(90);
      PointF testPointF = new PointF(vec.x + (customWall.startCorner.x + customWall.endCorner.x) / 2,
          vec.y + (customWall.startCorner.y + customWall.endCorner.y) / 2);
      boolean inside = GeometryUtils.isPointInPolygon(roomModel.points, testPointF);
      if (inside) {
        customWall.vector = vec;
      } else {
        customWall.vector = vec.negated(vec);
      }
      return customWall.vector;
    } else {
      return customWall.vector;
    }
  }

  public String calcuRoomlAreas() {
    String result = null;
    try {
      float allFaceArea = 0f;
      float allPerimeter = 0f;
      float allArea = 0f;
      float allTopPerimeter = 0f;
      ArrayList<RoomAreaModel> roomAreaModelList = new ArrayList<RoomAreaModel>();
      ArrayList<RoomModel> roomModelList = getRooms();
      for (int i = 0; i < roomModelList.size(); i++) {
        RoomModel roomModel = roomModelList.get(i);
        float area = getRoomArea(roomModel);
        float roomFaceArea = getRoomWallArea(roomModel);
        float perimeter = getRoomLength(roomModel);
        float topPerimeter = getRoomTopLength(roomModel);


        //保留两位小数
        DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
        area = Float.parseFloat(df.format(Math.abs(area)));
        roomFaceArea = Float.parseFloat(df.format(Math.abs(roomFaceArea)));
        perimeter = Float.parseFloat(df.format(Math.abs(perimeter)));
        topPerimeter = Float.parseFloat(df.format(Math.abs(topPerimeter)));

        roomAreaModelList.add(new RoomAreaModel(roomModel.name, roomModel.funcName, area,
            roomFaceArea, perimeter, topPerimeter));

        allArea += area;
        allPerimeter += perimeter;
        allFaceArea += roomFaceArea;
        allTopPerimeter += topPerimeter;
      }
      if (roomAreaModelList.size() > 0) {
        roomAreaModelList.add(0, new RoomAreaModel(
            "", "总面积", allArea, allFaceArea, allPerimeter, allTopPerimeter));
      }
      result = IdGenerator.getGson().toJson(roomAreaModelList);
    } catch (Throwable e) {

    }
    return result;
  }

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
                    startCorner.name = IdGenerator.generate();
                    theOnlyWall.startCornerName = startCorner.name;
                    endCorner.name = IdGenerator.generate();
                } else if (theOnlyWall.stopCornerName.equals(startCorner.name)) {//startCorner = end
                    theOnlyWall.endCorner = startCorner;
                    startCorner.name = IdGenerator.generate();
                    theOnlyWall.stopCornerName = startCorner.name;
                    endCorner.name = IdGenerator.generate();
                }
            } else if (movedPointIndex == 5) {
                if (theOnlyWall.startCornerName.equals(endCorner.name)) {//endCorner = start
                    theOnlyWall.startCorner = endCorner;
                    startCorner.name = IdGenerator.generate();
                    endCorner.name = IdGenerator.generate();
                    theOnlyWall.startCornerName = endCorner.name;
                } else if (theOnlyWall.stopCornerName.equals(endCorner.name)) {//endCorner = end
                    theOnlyWall.endCorner = endCorner;
                    startCorner.name = IdGenerator.generate();
                    endCorner.name = IdGenerator.generate();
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
            GeometryUtils.transform(matrix, openingModel.points);
           startCorner.type = 1;
        } else if (movedPointIndex == 5) {
            matrix.setScale(scaleX, scaleY, openingModel.points.get(5).x, openingModel.points.get(5).y);
            GeometryUtils.transform(matrix, openingModel.points);
            endCorner.type = 1;
        } else if (movedPointIndex == -1) {
            matrix.setScale(scaleX, scaleY, openingModel.points.get(4).x, openingModel.points.get(4).y);
            GeometryUtils.transform(matrix, openingModel.points);
        }

        startCorner.x = openingModel.points.get(4).x;
        startCorner.y = openingModel.points.get(4).y;
        endCorner.x = openingModel.points.get(5).x;
        endCorner.y = openingModel.points.get(5).y;
        addCorner(startCorner);
        addCorner(endCorner);

        WallModel wallModel = new WallModel();
        wallModel.name = IdGenerator.generate();
        wallModel.distance = openingModel.width;
        wallModel.length = openingModel.thick;
        wallModel.height = AppConfig.DEFAULT_WALL_HEIGHT;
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

            if (GeometryUtils.isPointOnSegment(start, end, door.points.get(4)) //第4点在线段内
                    || GeometryUtils.isPointOnSegment(start, end, door.points.get(5))) {//第5点在线段内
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
            if (GeometryUtils.isSamePoint(inquiryPoint, cornerModel.convertToPoint())) { //单点不可吸附
                continue;
            }
            PointF corner = cornerModel.convertToPoint();
            //点到墙体的连线是否有交叉
            boolean reachPoint = true;
            for (WallModel wall : wallModels) {
                PointF intersect = GeometryUtils.segmentIntersection(wall.startCorner.convertToPoint(), wall.endCorner.convertToPoint()
                        , inquiryPoint, corner);
                if (intersect != null
                        && !intersect.equals(0F, 0F)
                        && !intersect.equals(-1F, -1F)
                        && !GeometryUtils.isSamePoint(corner, intersect)
                        && !GeometryUtils.isSamePoint(inquiryPoint, intersect)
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
                if (GeometryUtils.isPointInPolygon(roomModel.points, pointF)) {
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
            if (GeometryUtils.isSamePoint(cornerModel.convertToPoint(), new PointF(0, 0))) {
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

        Logger.e("NumberMark", IdGenerator.getGson().toJson(numberMarkPoints));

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

	/*
	 * 修改与输入的房间中墙体相连接的非共墙墙体
	 */
	public boolean changeWallDistance(WallModel inWall, float changeDis, RoomModel inRoom){
		if(inRoom == null){
			return true;
		}
		if(inWall == null || changeDis<=0){
			return false;
		}
		if(inRoom.realityWalls == null){
			return false;
		}
		// 获取 输入墙体在已选房间中的位置
		int wallPosition = -1;
		int count = inRoom.realityWalls.size();
		for(int idx=0;idx<count;idx++){
			WallModel wall = inRoom.realityWalls.get(idx);
			if(wall.name.equals(inWall.name)){
				wallPosition = idx;
				break;
			}
		}
		if(wallPosition==-1){
			return false;
		}
		int nextWallPosition = (wallPosition+1+count)%count;
		WallModel nextWall = inRoom.realityWalls.get(nextWallPosition);
		int nextnextWallPosition = (wallPosition+2+count)%count;
		WallModel nextnextWall = inRoom.realityWalls.get(nextnextWallPosition);
		if(nextWall == null || nextnextWall == null){
			return false;
		}
		float changeWallDistance = inWall.distance;
		float changeNextWallDistance = nextWall.distance;
		float changeNextNextWallDistance = nextnextWall.distance;

		PointF wallNextStartPoint = inWall.endCorner.convertToPoint();
		PointF nextWallNextStartPoint = nextWall.endCorner.convertToPoint();
		ArrayList<OpeningModel> wallOpenings = getDoorByWall(nextWall);

		// 1.沿输入墙体方向，按输入距离计算输入墙体新终点
		float cornerOffsetX = inWall.endCorner.x - inWall.startCorner.x;
		float cornerOffsetY = inWall.endCorner.y - inWall.startCorner.y;
		Vector2D changedVector = new Vector2D(cornerOffsetX, cornerOffsetY).normalize().scale(changeDis/10);
		float newPointXInCurWall = inWall.startCorner.x + changedVector.x;
		float newPointYInCurWall = inWall.startCorner.y + changedVector.y;
		PointF newPointInCurWall = new PointF(newPointXInCurWall, newPointYInCurWall);

		// 2.沿下一面墙体方向的长向量 (大于任何一个墙体的长度)
		float vectorLen = 1000000;
		float nextOffsetX = nextWall.endCorner.x - nextWall.startCorner.x;
		float nextOffsetY = nextWall.endCorner.y - nextWall.startCorner.y;
		Vector2D nextVector = new Vector2D(nextOffsetX, nextOffsetY).normalize().scale(vectorLen);
		PointF newEndPointInCurWall = new PointF(newPointInCurWall.x+nextVector.x,
				newPointInCurWall.y+nextVector.y);

		// 3.与下下一面墙体的交点计算
		PointF intersection = GeometryUtils.lineIntersection(nextnextWall.startCorner.convertToPoint(),
				nextnextWall.endCorner.convertToPoint(), newPointInCurWall, newEndPointInCurWall);
		if(GeometryUtils.isSamePoint(intersection, new PointF(0,0))){
			return false;
		}
		if(GeometryUtils.isSamePoint(intersection, new PointF(-1,-1))){
			return false;
		}

		// 更新三面墙体端点
		inWall.endCorner.set(newPointInCurWall.x, newPointInCurWall.y);
		nextWall.startCorner.set(newPointInCurWall.x, newPointInCurWall.y);
		nextWall.endCorner.set(intersection.x, intersection.y);
		nextnextWall.startCorner.set(intersection.x, intersection.y);
		// 更新对应Corner坐标
		changeCornerPosition(inWall.endCorner.name, newPointInCurWall.x, newPointInCurWall.y);
		changeCornerPosition(nextWall.endCorner.name, intersection.x, intersection.y);
		// 更新对应墙体distance
		inWall.distance = (int) (GeometryUtils.distance(inWall.startCorner.convertToPoint(), inWall.endCorner.convertToPoint()) * 10);
		nextWall.distance = (int) (GeometryUtils.distance(nextWall.startCorner.convertToPoint(), nextWall.endCorner.convertToPoint()) * 10);
		nextnextWall.distance = (int) (GeometryUtils.distance(nextnextWall.startCorner.convertToPoint(), nextnextWall.endCorner.convertToPoint()) * 10);
		// 更新房间边缘点
		inRoom.points.get((nextWallPosition+count)%count).set(newPointInCurWall.x, newPointInCurWall.y);
		inRoom.points.get((nextnextWallPosition+count)%count).set(intersection.x, intersection.y);

		// 更新孔列表
		changeOpengsOnWall(inWall, changeWallDistance, 0, wallNextStartPoint);
		Vector2D adjustLine = changeOpengsOnWall(nextWall, changeNextWallDistance, 1, nextWallNextStartPoint);
		changeOpengsOnWall(nextnextWall, changeNextNextWallDistance, 2, nextWallNextStartPoint);

		// 更新房间相关信息
		// 更新房间标签位置
		inRoom.changeRoomLabelPosition();
		// 重绘房间飘窗
		changeCornerWindowOfRoom(inRoom);
		// 更新房间内间隔box
		changeBoxesOfRoom(inRoom, inWall, nextWall, nextnextWall);
		// 更新其它与该房间邻接的房间位置
		changeLinkRooms(inRoom, nextWall, wallOpenings, adjustLine);

		return true;
	}

	/**
	 * 重绘房间飘窗
	 * @param inRoom
	 */
	private void changeCornerWindowOfRoom(RoomModel inRoom){
		if(inRoom==null){
			return;
		}
		for(OpeningModel opening : openings){
			if(opening.openingType==1007
					&&inRoom.name.equals(opening.roomName)){
				drawCornerWindow(opening,false);
			}
		}
	}

	/**
	 * 更新房间间隔box
	 * @param inRoom
	 * @param inWall
	 * @param nextWall
	 * @param nextnextWall
	 */
	private void changeBoxesOfRoom(RoomModel inRoom, WallModel inWall, WallModel nextWall, WallModel nextnextWall){
		if(inRoom == null){
			return;
		}
		for(BoxModel box : boxes){
			if(box.boxesType == 2002){
				if(box.droopPoint==null||box.droopPoint.equals(new PointF(0, 0))){
					// 获取需要调整的box边
					WallModel boxWall = box.referWall1;
					if(boxWall==null||box.asymptotePoint1==null){
						continue;
					}
					if(box.step<0){
						continue;
					}
					if(!inWall.name.equals(boxWall.name)
							&&!nextWall.name.equals(boxWall.name)){
						if(nextnextWall.name.equals(boxWall.name)){
							PointF closedPoint = GeometryUtils.getFootPoint(box.asymptotePoint1, boxWall.startCorner.convertToPoint(),boxWall.endCorner.convertToPoint());
							if(GeometryUtils.isSamePoint(closedPoint,box.points.get(0))){
								float stepOffSet = GeometryUtils.distance(box.points.get(0), boxWall.endCorner.convertToPoint())*10-box.step;
								if(Math.abs(stepOffSet)<1){
									continue;
								}
								// 逆向step，更新asymptotePoint2 及 step
								PointF boxPoint1 = GeometryUtils.getFootPoint(boxWall.startCorner.convertToPoint(), box.asymptotePoint1, box.asymptotePoint2);
								if(boxPoint1!=null){
									box.asymptotePoint2 = boxPoint1;
									box.step = GeometryUtils.distance(boxWall.startCorner.convertToPoint(), box.points.get(0))*10;
								}
							}else{
								float stepOffSet = GeometryUtils.distance(box.points.get(1), boxWall.endCorner.convertToPoint())*10-box.step;
								if(Math.abs(stepOffSet)<1){
									continue;
								}
								// 逆向step，更新asymptotePoint2 及 step
								PointF boxPoint1 = GeometryUtils.getFootPoint(boxWall.startCorner.convertToPoint(), box.asymptotePoint1, box.asymptotePoint2);
								if(boxPoint1!=null){
									box.asymptotePoint2 = boxPoint1;
									box.step = GeometryUtils.distance(boxWall.startCorner.convertToPoint(), box.points.get(1))*10;
								}
							}
						}
						continue;
					}
					PointF closedPoint = GeometryUtils.getFootPoint(box.asymptotePoint1, boxWall.startCorner.convertToPoint(),boxWall.endCorner.convertToPoint());
					if(GeometryUtils.isSamePoint(closedPoint,box.points.get(0))){
						float stepOffSet = GeometryUtils.distance(box.points.get(0), boxWall.startCorner.convertToPoint())*10-box.step;
						if(Math.abs(stepOffSet)<1){
							continue;
						}
						// 逆向step，更新asymptotePoint2 及 step
						PointF boxPoint1 = GeometryUtils.getFootPoint(boxWall.endCorner.convertToPoint(), box.asymptotePoint1, box.asymptotePoint2);
						if(boxPoint1!=null){
							box.asymptotePoint2 = boxPoint1;
							box.step = GeometryUtils.distance(boxWall.endCorner.convertToPoint(), box.points.get(0))*10;
						}
					}else{
						float stepOffSet = GeometryUtils.distance(box.points.get(1), boxWall.startCorner.convertToPoint())*10-box.step;
						if(Math.abs(stepOffSet)<1){
							continue;
						}
						// 逆向step，更新asymptotePoint2 及 step
						PointF boxPoint1 = GeometryUtils.getFootPoint(boxWall.endCorner.convertToPoint(), box.asymptotePoint1, box.asymptotePoint2);
						if(boxPoint1!=null){
							box.asymptotePoint2 = boxPoint1;
							box.step = GeometryUtils.distance(boxWall.endCorner.convertToPoint(), box.points.get(1))*10;
						}
					}
				}else{
					PointF droopPoint = getBoxMinDistanceInRoom(box.circleCentre, inRoom, 1);
					PointF contraryPoint = getBoxMinDistanceInRoom(box.circleCentre, inRoom, 2);
					if(droopPoint!=null&&contraryPoint!=null){
						box.droopPoint = droopPoint;
						box.contraryPoint = contraryPoint;
						box.droopDistance = (int)(GeometryUtils.distance(droopPoint,box.circleCentre)*10-box.length/2.0f);
						box.contraryDistance = (int)(GeometryUtils.distance(contraryPoint,box.circleCentre)*10-box.width/2.0f);
					}
				}
			}else if(box.boxesType == 2001){
				if(box.droopPoint!=null&&!box.droopPoint.equals(new PointF(0, 0))
						&&box.contraryPoint!=null&&!box.contraryPoint.equals(new PointF(0, 0))){
					PointF droopPoint = getBoxMinDistanceInRoom(box.circleCentre, inRoom, 1);
					PointF contraryPoint = getBoxMinDistanceInRoom(box.circleCentre, inRoom, 2);
					if(droopPoint!=null&&contraryPoint!=null){
						box.droopPoint = droopPoint;
						box.contraryPoint = contraryPoint;
						box.droopDistance = (int)(GeometryUtils.distance(droopPoint,box.circleCentre)*10);
						box.contraryDistance = (int)(GeometryUtils.distance(contraryPoint,box.circleCentre)*10);
					}
				}
			}
		}
	}

	/**
	 * 获取当前房间所有飘窗
	 * @param roomName
	 * @return
	 */
	public ArrayList<OpeningModel> getRoomCornerWindows(String roomName){
		ArrayList<OpeningModel> resultWindows = new ArrayList<>();
		for(OpeningModel opening : this.openings){
			if(opening.roomName!=null&&opening.openingType == 1007&&opening.roomName.equals(roomName)){
				resultWindows.add(opening);
			}
		}
		return resultWindows;
	}

	/**
	 * 临边调整影响的邻接房间位置变更
	 * @param inRoom
	 * @param adjcentWall
	 * @param adjcentRoomOpenings
	 * @param adjcentOffSet
	 */
	private void changeLinkRooms(RoomModel inRoom, WallModel adjcentWall,ArrayList<OpeningModel> adjcentRoomOpenings, Vector2D adjcentOffSet){
		if(adjcentRoomOpenings==null){
			return;
		}
		ArrayList<RoomModel> adjcentRooms = new ArrayList<>();
		for(OpeningModel opening : adjcentRoomOpenings){
			if(opening.openingType!= 1003
					&&opening.openingType!= 1005){
				continue;
			}
			if(opening.wallName.equals(adjcentWall.name)){
				WallModel adjcentWall1 = getWallByName(opening.connectWallName);
				if(adjcentWall1!=null){
					RoomModel adjcentRoom = getRoomByName(adjcentWall1.roomName);
					if(adjcentRoom!=null&&!adjcentRooms.contains(adjcentRoom)){
						adjcentRooms.add(adjcentRoom);
					}
				}
			}else if(adjcentWall.name.equals(opening.connectWallName)){
				WallModel adjcentWall1 = getWallByName(opening.wallName);
				if(adjcentWall1!=null){
					RoomModel adjcentRoom = getRoomByName(adjcentWall1.roomName);
					if(adjcentRoom!=null&&!adjcentRooms.contains(adjcentRoom)){
						adjcentRooms.add(adjcentRoom);
					}
				}
				if(adjcentOffSet == null){
					PointF suppoortPoint = GeometryUtils.getFootPoint(opening.points.get(4),adjcentWall.startCorner.convertToPoint(), adjcentWall.endCorner.convertToPoint());
					adjcentOffSet = new Vector2D(suppoortPoint.x-opening.points.get(4).x, suppoortPoint.y-opening.points.get(4).y);
				}
			}
		}

		if(adjcentRooms.size()>0&&adjcentOffSet != null){
			findChangedRoom(inRoom, adjcentRooms, adjcentRooms);
			if(adjcentRooms.size()>0){
				for(RoomModel room : adjcentRooms){
					// 将房间边缘和新增的边缘点坐标更新
					if(room.name.equals(inRoom.name)){
						continue;
					}
					if(adjcentOffSet != null){
						changeRoomPosition(room, adjcentOffSet.x, adjcentOffSet.y);
					}
				}
			}
		}
	}

	/**
	 * 临边调整影响的邻接---邻邻边邻接房间更新
	 * @param inRoom
	 * @param sourceRooms
	 * @param moveRooms
	 */
	private void findChangedRoom(RoomModel inRoom, ArrayList<RoomModel> sourceRooms, ArrayList<RoomModel> moveRooms){
		ArrayList<RoomModel> nextSourceRooms = new ArrayList<>();
		for(RoomModel sourceRoom :sourceRooms){
			if(sourceRoom.name.equals(inRoom.name)){
				continue;
			}
			for(WallModel tempWall : sourceRoom.realityWalls){
				ArrayList<OpeningModel> tempOpenings = getOpeningsWithWallName(tempWall.name);
				if(tempOpenings==null){
					continue;
				}
				for(OpeningModel tempOpening : tempOpenings){
					if(tempOpening.openingType!= 1003
							&&tempOpening.openingType!= 1005){
						continue;
					}
					WallModel tempLinkWall = getWallByName(tempOpening.connectWallName);
					if(tempLinkWall==null){
						continue;
					}
					RoomModel linkRoom = getRoomByName(tempLinkWall.roomName);
					if(linkRoom==null){
						continue;
					}

					if(!inRoom.name.equals(linkRoom.name)&&!moveRooms.contains(linkRoom)){
						nextSourceRooms.add(linkRoom);
					}
				}
			}
		}
		if(nextSourceRooms.size()>0){
			moveRooms.addAll(nextSourceRooms);
			findChangedRoom(inRoom, nextSourceRooms, moveRooms);
		}
	}

	/**
	 * 房间位置变更及房间属性变更
	 * @param inRoom
	 * @param offSetX
	 * @param offSetY
	 */
	private void changeRoomPosition(RoomModel inRoom, float offSetX, float offSetY){
		if(inRoom==null){
			return;
		}
		for(PointF cornerPos : inRoom.points){
			CornerModel corner = getCornerModel(cornerPos);
			corner.x += offSetX;
			corner.y += offSetY;
			cornerPos.x += offSetX;
			cornerPos.y += offSetY;
		}
		// 房间内box变化
		for(BoxModel box :this.boxes){
			if(box.roomName.equals(inRoom.name)){
				box.changeBoxPosition(offSetX, offSetY);
			}
		}
		// 房间内非飘窗变化
		ArrayList<OpeningModel> adjcentRoomOpenings = getRoomOpenings(inRoom);
		if(adjcentRoomOpenings!=null){
			for(OpeningModel opening : adjcentRoomOpenings){
				opening.changeOpenPosition(offSetX, offSetY);
			}
		}
		// 房间内飘窗变化
		ArrayList<OpeningModel> corWins = getRoomCornerWindows(inRoom.name);
		for(OpeningModel opening : corWins){
			opening.changeOpenPosition(offSetX, offSetY);
		}

		// 房间标签变化
		inRoom.changeRoomLabelPosition();
	}

	/**
	 * 移动开孔
	 * @param moveWall 移动开孔所在的Wall
	 * @param originDis 该墙体调整前的distance
	 * @param changedIndex 改变序号：0-当前墙，1-邻接Wall，2-与邻接wall相邻Wall
	 * @param wallNextStartPoint 墙体调整前的终点
	 * @return 开孔的偏移向量，未偏移时为null
	 */
	public Vector2D changeOpengsOnWall(WallModel moveWall, float originDis, int changedIndex, PointF wallNextStartPoint){
		ArrayList<OpeningModel> adjOpenings = getOpeningsWithWallName(moveWall.name);
		Vector2D adjustVector = null;
		if(adjOpenings == null || adjOpenings.size()<=0){
			return adjustVector;
		}
		for(OpeningModel adjOpening : adjOpenings){
			// 开孔已不在墙体上时，按投影偏移移回墙体
			if(GeometryUtils.pointToLineDistance(adjOpening.points.get(0),moveWall.startCorner.convertToPoint(), moveWall.endCorner.convertToPoint())>=0.1){
				if (adjustVector == null) {
					PointF suppoortPoint = GeometryUtils.getFootPoint(adjOpening.points.get(0),moveWall.startCorner.convertToPoint(), moveWall.endCorner.convertToPoint());
					float offSetX = suppoortPoint.x-adjOpening.points.get(0).x;
					float offSetY = suppoortPoint.y-adjOpening.points.get(0).y;
					adjustVector = new Vector2D(offSetX, offSetY);
				}
				adjOpening.changeOpenPosition(adjustVector.x, adjustVector.y);
			}
			if(adjOpening.openingType == 1006 && moveWall.isArcwall == 1){
				if(adjOpening.openingType == 1006 && adjOpening.width!=moveWall.distance){
					// 圆弧墙调整端点位置
					float controlPointXOffset = (moveWall.startCorner.x+moveWall.endCorner.x)/2 - (adjOpening.points.get(0).x+adjOpening.points.get(1).x)/2;
					float controlPointYOffset = (moveWall.startCorner.y+moveWall.endCorner.y)/2 - (adjOpening.points.get(0).y+adjOpening.points.get(1).y)/2;
					adjustVector = new Vector2D(controlPointXOffset, controlPointYOffset);
					moveWall.arcControlPoint.x += adjustVector.x;
					moveWall.arcControlPoint.y += adjustVector.y;
					// 移动
					Matrix matrix = new Matrix();
					matrix.setTranslate(adjustVector.x, adjustVector.y);
					GeometryUtils.transform(matrix,adjOpening.points);
					// 缩放
					float scallVal = moveWall.distance/adjOpening.width;
					matrix.reset();
					matrix.setScale(scallVal,1,(moveWall.startCorner.x+moveWall.endCorner.x)/2,(moveWall.startCorner.y+moveWall.endCorner.y)/2);
					GeometryUtils.transform(matrix,adjOpening.points);
					adjOpening.width = moveWall.distance;
				}
			}else if(adjOpening.openingType!=1007
					&&adjOpening.asymptotePoint1!=null&&adjOpening.asymptotePoint2!=null
					&&moveWall.distance!=originDis){
				if(changedIndex==0||changedIndex==1){
					// 整合投影点
					PointF closedPoint = GeometryUtils.getFootPoint(adjOpening.asymptotePoint1,moveWall.startCorner.convertToPoint(), moveWall.endCorner.convertToPoint());
					if(GeometryUtils.isSamePoint(closedPoint,adjOpening.points.get(0))){
						float stepOffSet = GeometryUtils.distance(adjOpening.points.get(0), moveWall.startCorner.convertToPoint())*10-adjOpening.step;
						if(Math.abs(stepOffSet)<1){
							continue;
						}
						// 逆向step，更新asymptotePoint2 及 step
						PointF openingPoint1 = GeometryUtils.getFootPoint(moveWall.endCorner.convertToPoint(), adjOpening.asymptotePoint1, adjOpening.asymptotePoint2);
						if(openingPoint1!=null){
							adjOpening.asymptotePoint2 = openingPoint1;
							adjOpening.step = GeometryUtils.distance(moveWall.endCorner.convertToPoint(), adjOpening.points.get(0))*10;
						}
					}else{
						float stepOffSet = GeometryUtils.distance(adjOpening.points.get(1), moveWall.startCorner.convertToPoint())*10-adjOpening.step;
						if(Math.abs(stepOffSet)<1){
							continue;
						}
						// 逆向step，更新asymptotePoint2 及 step
						PointF openingPoint1 = GeometryUtils.getFootPoint(moveWall.endCorner.convertToPoint(), adjOpening.asymptotePoint1, adjOpening.asymptotePoint2);
						if(openingPoint1!=null){
							adjOpening.asymptotePoint2 = openingPoint1;
							adjOpening.step = GeometryUtils.distance(moveWall.endCorner.convertToPoint(), adjOpening.points.get(1))*10;
						}
					}
				}else if(changedIndex==2){
					PointF closedPoint = GeometryUtils.getFootPoint(adjOpening.asymptotePoint1,moveWall.startCorner.convertToPoint(), moveWall.endCorner.convertToPoint());
					if(GeometryUtils.isSamePoint(closedPoint,adjOpening.points.get(0))){
						float stepOffSet = GeometryUtils.distance(adjOpening.points.get(0), moveWall.endCorner.convertToPoint())*10-adjOpening.step;
						if(Math.abs(stepOffSet)<1){
							continue;
						}
						// 逆向step，更新asymptotePoint2 及 step
						PointF openingPoint1 = GeometryUtils.getFootPoint(moveWall.startCorner.convertToPoint(), adjOpening.asymptotePoint1, adjOpening.asymptotePoint2);
						if(openingPoint1!=null){
							adjOpening.asymptotePoint2 = openingPoint1;
							adjOpening.step = GeometryUtils.distance(moveWall.startCorner.convertToPoint(), adjOpening.points.get(0))*10;
						}
					}else{
						float stepOffSet = GeometryUtils.distance(adjOpening.points.get(1), moveWall.endCorner.convertToPoint())*10-adjOpening.step;
						if(Math.abs(stepOffSet)<1){
							continue;
						}
						// 逆向step，更新asymptotePoint2 及 step
						PointF openingPoint1 = GeometryUtils.getFootPoint(moveWall.startCorner.convertToPoint(), adjOpening.asymptotePoint1, adjOpening.asymptotePoint2);
						if(openingPoint1!=null){
							adjOpening.asymptotePoint2 = openingPoint1;
							adjOpening.step = GeometryUtils.distance(moveWall.startCorner.convertToPoint(), adjOpening.points.get(1))*10;
						}
					}
				}
			}
		}
		return adjustVector;
	}

	/**
	 * 房间开孔列表获取
	 * @param inRoom 输入房间
	 * @return
	 */
	public ArrayList<OpeningModel> getRoomOpenings(RoomModel inRoom){
		ArrayList<OpeningModel> resultOpenings = null;
		if(inRoom != null){
			resultOpenings = new ArrayList<>();
			if(inRoom.realityWalls!=null){
				for(WallModel wall : inRoom.realityWalls){
					ArrayList<OpeningModel> tempOpenings = getOpeningsWithWallName(wall.name);
					resultOpenings.addAll(tempOpenings);
				}
			}
		}
		return resultOpenings;
	}

	/**
	 * 修改corner在所有集合中的点位置
	 * @param cornerName
	 * @param cornerX
	 * @param cornerY
	 */
	public void changeCornerPosition(String cornerName, float cornerX, float cornerY){
		CornerModel corner = getCornerByName(cornerName);
		if(null != corner) {
			corner.set(cornerX, cornerY);
		}
	}

	/**
	 * 合并各房间边缘线段，获取户型外边界线段
	 * @return 边界线段集合，无房间时为null
	 */
	public ArrayList<LineSegment> getHouseOutPoints(){
		if(rooms==null||rooms.isEmpty()){
			return null;
		}
		ArrayList<LineSegment> resultLines = null;
		DrawModel drawModle = getReconstructionDrawModleWithDrawModel(this);
		ArrayList<HashMap<String, Object>> allRoomLines = new ArrayList<>();
		// 组合各房间边缘点，合并可以拼接的线段集合
		for(RoomModel room : drawModle.rooms){
			HashMap<String, Object> tempLine = getRoomOutPoints(room);
			if(tempLine != null){
				allRoomLines.add(tempLine);
			}
		}
		if(allRoomLines.size()==1){
			resultLines = (ArrayList<LineSegment>)allRoomLines.get(0).get("lines");
		}else if(allRoomLines.size()>1){
			HashMap<String, Object> tempLines = allRoomLines.get(0);
			for(int idx=1;idx<allRoomLines.size();idx++){
				HashMap<String, Object> tempLines1 = allRoomLines.get(idx);
				mergeRoomOutLines(tempLines, tempLines1,  idx== allRoomLines.size()-1);
			}
			resultLines = (ArrayList<LineSegment>)tempLines.get("lines");
		}
		return resultLines;
	}

	/**
	 * 添加线段——不含过短或重复的线段
	 * @param lines
	 * @param line
	 */
	private boolean addLineInRoom(ArrayList<LineSegment> lines, LineSegment line){
		boolean isSuccessed = false;
		if(lines!=null&&line!=null&&line.start!=null&&line.end!=null
				&&!GeometryUtils.isSamePoint(line.start, line.end, 0.08f)
				&&!lines.contains(line)){
			lines.add(line);
			isSuccessed =  true;
		}
		return isSuccessed;
	}

	private void hasSampleX(ArrayList<Float> sampleXs, PointF addPoint){
		for( float sampleX : sampleXs) {
			Logger.e("DrawModel", "hasSampleX : " + Math.abs(sampleX - addPoint.x));
			if(Math.abs(sampleX - addPoint.x) <=1){
				addPoint.x = sampleX;
				return;
			}
		}
	}

	private void hasSampleY(ArrayList<Float> sampleYs, PointF addPoint){
		for( float sampleY : sampleYs){
			if(Math.abs(sampleY - addPoint.y) <=1){
				addPoint.y = sampleY;
				return;
			}
		}
	}

	// 所有墙体
	/**
	 * 两个重合面 的轮廓合并
	 */
	private ArrayList<Polygon> mergeRoomOutLines(HashMap headPointsHash,HashMap tailPointsHash,boolean isInner) {
		if (headPointsHash == null || tailPointsHash == null) {
			return null;
		}
		// 获取所有轮廓线
		ArrayList<LineSegment> headOtherAllLines = (ArrayList<LineSegment>) tailPointsHash.get("lines");
		ArrayList<LineSegment> headAllLines = (ArrayList<LineSegment>) headPointsHash.get("lines");
		ArrayList<PointF> pointsTail = (ArrayList<PointF>) tailPointsHash.get("points");
		ArrayList<PointF> pointsHead = (ArrayList<PointF>) headPointsHash.get("points");
		
		if (pointsHead == null) {
			pointsHead = new ArrayList<PointF>();
		}
		//extraAllPOS 添加所有要分割的轮廓点
		ArrayList<Float> extraAllPosX = new ArrayList<Float>();
		ArrayList<Float> extraAllPosY = new ArrayList<Float>();
		for (PointF point:pointsHead) {
			if (!extraAllPosX.contains(point.x)) {
				extraAllPosX.add(point.x);
			}
			if (!extraAllPosY.contains(point.y)) {
				extraAllPosY.add(point.y);
			}
		}
		//将重合面 添加到线段中一起分割
		for (LineSegment segment:headOtherAllLines) {
			hasSampleX(extraAllPosX, segment.start);
			hasSampleY(extraAllPosY, segment.start);
			hasSampleX(extraAllPosX, segment.end);
			hasSampleY(extraAllPosY, segment.end);
		}
		for (PointF point:pointsTail) {
			hasSampleX(extraAllPosX, point);
			hasSampleY(extraAllPosY, point);
		}
		
		//内面的重叠线段
		int size = headAllLines.size();
		int sizeTail = headOtherAllLines.size();
		
		ArrayList<LineSegment> headNewAdd= new ArrayList<LineSegment>();
		ArrayList<LineSegment> tailNewAdd = new ArrayList<LineSegment>();
		
		for (int i = 0; i < size; i++) {
			LineSegment headLine = headAllLines.get(i);
			if(headNewAdd.contains(headLine)){
				continue;
			}
			PointF pStart = headLine.start;
			PointF pEnd = headLine.end;
			
			for(int j = 0;j<sizeTail;j++){
				LineSegment line = headOtherAllLines.get(j);
				if(tailNewAdd.contains(line)){
					continue;
				}
				PointF pStartStart = line.start;
				PointF pStartEnd = line.end;
				
				PointF valueCirtain = GeometryUtils.segmentIntersection(pStart, pEnd, pStartStart,pStartEnd);
				
				if(valueCirtain.equals(-1, -1)){
					
					if((GeometryUtils.isSamePoint(pStart, pStartStart, 0.08F)
							&& GeometryUtils.isSamePoint(pEnd, pStartEnd, 0.08F)) ||
							(GeometryUtils.isSamePoint(pStart, pStartEnd, 0.08F)
									&& GeometryUtils.isSamePoint(pEnd, pStartStart, 0.08F))){
						//重合 
					}else if(GeometryUtils.containsSegment(headLine, line)){
						//包含关系
						if(GeometryUtils.distance(pStart, pStartStart) < GeometryUtils.distance(pStart,pStartEnd)){
							LineSegment pointLine1 = new LineSegment(pStart,pStartStart);
							if(this.addLineInRoom(headAllLines, pointLine1)){
								size+=1;
							}
							if(this.addLineInRoom(headAllLines,line)){
								size+=1;
							}
							
							LineSegment pointLine2 = new LineSegment(pStartEnd,pEnd);
							if(this.addLineInRoom(headAllLines,pointLine2)){
								size+=1;
							}
							tailNewAdd.add(line);
							headNewAdd.add(headLine);
							break;
						}else{
							LineSegment pointLine1 = new LineSegment(pStart,pStartEnd);
							if(this.addLineInRoom(headAllLines,pointLine1)){
								size+=1;
							}
							
							LineSegment pointLine2 = new LineSegment(pStartEnd,pStartStart);
							if(this.addLineInRoom(headAllLines, pointLine2)){
								size+=1;
							}
							
							LineSegment pointLine3 = new LineSegment(pStartStart,pEnd);
							if(this.addLineInRoom(headAllLines,pointLine3)){
								size+=1;
							}
							
							tailNewAdd.add(line);
							headNewAdd.add(headLine);
							break;
						}
					}else if(GeometryUtils.containsSegment(line, headLine)){
						// line 包括了 headLine
						if(GeometryUtils.distance(pStartStart, pStart) < GeometryUtils.distance(pStartStart, pEnd)){
							
							LineSegment pointLine1 = new LineSegment(pStartStart,pStart);
							if(this.addLineInRoom(headOtherAllLines,pointLine1)){
								sizeTail+=1;
							}
							if(this.addLineInRoom(headOtherAllLines,headLine)){
								sizeTail+=1;
							}
							LineSegment pointLine3 = new LineSegment(pEnd,pStartEnd);
							if(this.addLineInRoom(headOtherAllLines,pointLine3)){
								sizeTail+=1;
							}
							
							headNewAdd.add(headLine);
							tailNewAdd.add(line);
							break;
						}else{
							LineSegment pointLine1 = new LineSegment(pStartStart,pEnd);
							if(this.addLineInRoom(headOtherAllLines,pointLine1)){
								sizeTail+=1;
							}
							LineSegment pointLine2 = new LineSegment(pEnd,pStart);
							if(this.addLineInRoom(headOtherAllLines,pointLine2)){
								sizeTail+=1;
							}
							LineSegment pointLine3 = new LineSegment(pStart,pStartEnd);
							if(this.addLineInRoom(headOtherAllLines,pointLine3)){
								sizeTail+=1;
							}
							headNewAdd.add(headLine);
							tailNewAdd.add(line);
							break;
						}
					}else{
						//两线段重叠
						if(GeometryUtils.distance(pStart, pStartStart) < GeometryUtils.distance(pStart,pStartEnd)){
							if(!GeometryUtils.isSamePoint(pEnd, pStartStart, 0.08F)){
								LineSegment pointLine1 = new LineSegment(pStart,pStartStart);
								if(this.addLineInRoom(headAllLines, pointLine1)){
									size+=1;
								}
								LineSegment pointLine2 = new LineSegment(pStartStart,pEnd);
								if(this.addLineInRoom(headAllLines, pointLine2)){
									size+=1;
								}
								LineSegment pointLine3 = new LineSegment(pEnd,pStartEnd);
								if(this.addLineInRoom(headOtherAllLines, pointLine3)){
									sizeTail+=1;
								}
								
								headNewAdd.add(headLine);
								tailNewAdd.add(line);
							}
							break;
						}else{
							
							if(!GeometryUtils.isSamePoint(pEnd, pStartEnd, 0.08F)){
								LineSegment pointLine1 = new LineSegment(pStart,pStartEnd);
								if(this.addLineInRoom(headAllLines, pointLine1)){
									size+=1;
								}
								LineSegment pointLine2 = new LineSegment(pStartEnd,pEnd);
								if(this.addLineInRoom(headAllLines, pointLine2)){
									size+=1;
								}
								LineSegment pointLine3 = new LineSegment(pEnd,pStartStart);
								if(this.addLineInRoom(headOtherAllLines,pointLine3)){
									sizeTail+=1;
								}
								
								headNewAdd.add(headLine);
								tailNewAdd.add(line);
							}
							break;
						}
					}
				}else if(!valueCirtain.equals(0, 0)){
					
					boolean isMajourAdd = false;
					boolean isTailAdd = false;
					if(GeometryUtils.isPointOnSegment(pStart, pEnd, valueCirtain)){
						LineSegment start2End1 = new LineSegment(pStart,valueCirtain);
						if(this.addLineInRoom(headAllLines, start2End1)){
							isMajourAdd = true;
							size+=1;
						}
						LineSegment end2End2 = new LineSegment(valueCirtain,pEnd);
						if(this.addLineInRoom(headAllLines, end2End2)){
							isMajourAdd = true;
							size+=1;
						}
					}
					if(GeometryUtils.isPointOnSegment(pStartStart,pStartEnd,valueCirtain)){
						LineSegment start2End3 = new LineSegment(pStartStart,valueCirtain);
						if(this.addLineInRoom(headOtherAllLines, start2End3)){
							isTailAdd = true;
							sizeTail+=1;
						}
						LineSegment end2End4 = new LineSegment(valueCirtain,pStartEnd);
						if(this.addLineInRoom(headOtherAllLines,end2End4)){
							isTailAdd = true;
							sizeTail+=1;
						}
					}
					if(isMajourAdd){
						headNewAdd.add(headLine);
					}
					if(isTailAdd){
						tailNewAdd.add(line);
					}
				}
			}
		}
		headAllLines.removeAll(headNewAdd);
		headOtherAllLines.removeAll(tailNewAdd);
		
		// 先找到一根线段开始
		LineSegment start = null;
		for (LineSegment line:headAllLines) {
			if (!GeometryUtils.isPointInPolygon(pointsTail, line.start)&&!GeometryUtils.isPointInPolygon(pointsTail,line.end)) {
				start = line;
				break;
			}
		}
		if (start != null) {
			headAllLines.remove(start);
			headAllLines.add(0,start);
		}
		ArrayList<LineSegment> combinLines = mergeLines(headAllLines,headOtherAllLines);
		pointsHead.clear();
		for (int i = 0; i < combinLines.size(); i++) {
			pointsHead.add(combinLines.get(i).start);
		}
		headPointsHash.put("points", pointsHead);
		headPointsHash.put("lines", combinLines);
		
		return null;
	}
	/**
	 * 按顺序查找线段  将一个封闭图形的轮廓首先算出来
	 */
	private ArrayList<LineSegment> mergeLines(ArrayList<LineSegment> A,ArrayList<LineSegment> B){
		ArrayList<LineSegment> resultLines = new ArrayList<LineSegment>();
		if(A.size()>0&&B.size()>0){
			LineSegment currentLine = A.get(0);
			resultLines.add(currentLine);
			
			ArrayList<LineSegment> arr1 = null;
			ArrayList<LineSegment> arr2 = null;
			A.remove(0);
			while(!A.isEmpty()||!B.isEmpty()){
				PointF currentPoint = currentLine.end;
				arr1 = this.getCYLineWithSaveStartPoint(currentPoint,A);
				arr2 = this.getCYLineWithSaveStartPoint(currentPoint, B);
				arr1.addAll(arr2);
				if(arr1.size()==0){
					//中断
					currentLine = null;
				}else if(arr1.size()==1){
					currentLine = arr1.get(0);
				}else if(arr1.size()>1){
					//多条候选线段 取最右侧的一条
					currentLine = this.getRightLine(currentLine, arr1);
				}
				if(currentLine!=null){
					resultLines.add(currentLine);
				}else{
					break;
				}
				A.removeAll(arr1);
				B.removeAll(arr2);
			}
			
		}
		
		return resultLines;
	}
	/**
	 * 在重叠的线段中  得到下一条线段
	 */
	private LineSegment getRightLine(LineSegment line,ArrayList<LineSegment> allLines){
		LineSegment resultLine = null;
		float lastAngle = -100000000f;
		Vector2D baseVexor = new Vector2D(line.end.x - line.start.x,line.end.y - line.start.y);
		for (LineSegment l:allLines){
			Vector2D itemVector = new Vector2D(l.end.x - l.start.x, l.end.y - l.start.y);
			//基准向量使用右手坐标系
			if(baseVexor.cross(itemVector)>=0){
				float itemAngle = baseVexor.angleTo(itemVector);
				if(itemAngle>lastAngle){
					resultLine = l;
					lastAngle = itemAngle;
				}
			}
		}
		
		return resultLine;
	}
	/**
	 * 查找所有起始点为point 的轮廓线
	 */
	private ArrayList<LineSegment> getCYLineWithSaveStartPoint(PointF point,ArrayList<LineSegment> allLines){
		ArrayList<LineSegment> items = new ArrayList<LineSegment>();
		for (LineSegment line:allLines){
			if(line.start!=null&&Math.abs(line.start.x-point.x)<=0.08&&Math.abs(line.start.y-point.y)<=0.08){
				if(!items.contains(line)){
					items.add(line);
				}
			}
		}
		
		return items;
	}
	
	/**
	 * 查找房间的轮廓点集合
	 */
	public HashMap<String,Object> getRoomOutPoints(RoomModel room){
		if(room==null||room.points==null){
			return null;
		}
		int count = room.tempRealityWalls.size();
		ArrayList<LineSegment> wallsLine = new ArrayList<LineSegment>();
		for(int i = 0;i<count;i++){
			WallModel eachWall = room.tempRealityWalls.get(i);
			LineSegment line = GeometryUtils.offsetLine(24.0F, eachWall.startCorner.convertToPoint(), 
					eachWall.endCorner.convertToPoint(), 1);
			wallsLine.add(line);
		}
		ArrayList<PointF> points = new ArrayList<PointF>();
		int edgeCount = wallsLine.size();
		for(int i = 0;i<edgeCount;i++){
			LineSegment line1 = wallsLine.get((i + edgeCount) % edgeCount);
			LineSegment line2 = wallsLine.get((i + 1 + edgeCount) % edgeCount);
			PointF point = GeometryUtils.lineIntersection(line1, line2);
			points.add(point);
		}
		
		int pointCount = points.size();
		wallsLine.clear();
		for (int i = 0;i<pointCount;i++) {
			LineSegment line1 = new LineSegment();
			line1.start = points.get((i + pointCount) % pointCount);
			line1.end = points.get((i + 1 + pointCount) % pointCount);
			wallsLine.add(line1);
		}
		
		HashMap<String,Object> hash = new HashMap<String,Object>();
		hash.put("points", points);
		hash.put("lines", wallsLine);
		return hash;
	}
	/**
	 * 查找线段终点可以对齐的墙体
	 * @param startPoint  线段起点
	 * @param endPoint    线段终点
	 */
	public WallModel getAlignWall(PointF startPoint,PointF endPoint){
		WallModel wall = null;
		
		boolean isHorAlign = false;
		boolean isVerAlign = false;
		
		if(startPoint!=null&&endPoint!=null){
			if(Math.abs(startPoint.x - endPoint.x)<=1.0F){
				isVerAlign = true;
			}
			if(Math.abs(startPoint.y - endPoint.y)<=1.0F){
				isHorAlign = true;
			}
			if(isHorAlign||isVerAlign){

				PointF point = null;
				if(isVerAlign){
					//垂直对齐
					point = new PointF(endPoint.x-100.0F,endPoint.y);
				}else{
					//水平对齐
					point = new PointF(endPoint.x,endPoint.y-100.0F);
				}
				
				for(int i = 0;i < walls.size();i++){
					WallModel w = walls.get(i);
					if(GeometryUtils.segmentsIntersect(w.startCorner.convertToPoint(), w.endCorner.convertToPoint(), endPoint, point)){
						PointF p = this.getAlignPoint(endPoint, w);
						if(GeometryUtils.distance(p, endPoint)<=15.0F){
							//可以移动到范围内  
							wall = w;
							break;
						}
					}
				}
			}
		}
		
		return wall;
	}
	
	/**
	 * 得到渐近线对
	 * @param alignType    1 表示垂直对齐   0 表示水平对齐
	 */
	public float[] getAsynptoresOfAlignLine(PointF point,int alignType){
		if(point ==null){
			return null;
		}
		float[] asyn = null;
		if(alignType == 1){
			//垂直对齐   渐近线平行于Y轴
			asyn = new float[4];
			asyn[0] = point.x;asyn[1] = point.y - 1000000f;
			asyn[2] = point.x;asyn[3] = point.y + 1000000f;
		}else if(alignType == 0){
			//水平对齐
			asyn = new float[4];
			asyn[0] = point.x - 1000000f;asyn[1] = point.y;
			asyn[2] = point.x + 1000000f;asyn[3] = point.y;
		}
		return asyn;
	}
	
	/**
	 * 获取点在水平或垂直墙体上的对齐点
	 */
	public PointF getAlignPoint(PointF point,WallModel w){
		PointF result = null;
		if(point == null || w == null){
			return null;
		}
		PointF startP = w.startCorner.convertToPoint();
		PointF endP = w.endCorner.convertToPoint();
		if(startP == null || endP == null){
			return null;
		}
		boolean isVerAlign = Math.abs(startP.x - endP.x)<=1.0F;
		boolean isHorAlign = Math.abs(startP.y - endP.y)<=1.0F;
		if(isVerAlign){
			//线段垂直对齐    取与点同一高度的线上点
			result = new PointF(startP.x,point.y);
		}else if(isHorAlign){
			result = new PointF(point.x,startP.y);
		}
		
		return result;
	}
	
	/**
	 * 判断墙体线段类型   1 垂直墙体  0 水平墙体  -1 其他
	 */
	public int getWallLineType(WallModel wall){
		int lineType = -1;
		if (wall != null) {
			PointF startP = wall.startCorner.convertToPoint();
			PointF endP = wall.endCorner.convertToPoint();
			if (startP != null && endP != null) {
				boolean isVerAlign = Math.abs(startP.x - endP.x) <= 1.0F;
				boolean isHorAlign = Math.abs(startP.y - endP.y) <= 1.0F;
				if (isVerAlign) {
					lineType = 1;
				}else if(isHorAlign){
					lineType = 0;
				}
			}
		}
		
		return lineType;
	}
	
	/**
	 * 获取房间的 可以转换为柱子的 墙体集合
	 */
	public ArrayList<Object> getRoomPillarWall(RoomModel room){
		ArrayList<Object> result = new ArrayList<Object>();
		if(room==null||room.realityWalls==null){
			return result;
		}
		
		int count = room.realityWalls.size();
		if(count>4){
			//需要多于4 面墙
			Vector2D vecWall1 = new Vector2D();
			Vector2D vecWall2 = new Vector2D();
			Vector2D vecWall3 = new Vector2D();
			for(int i = 0;i<count;i++){
				WallModel wall1 = room.realityWalls.get((i + count) % count);
				WallModel wall2 = room.realityWalls.get((i + 1 + count) % count);
				if(wall1 != null && wall2 != null){
					int type1 = getWallLineType(wall1);
					int type2 = getWallLineType(wall2);
					if(isHororVecOfWallType(type1) && isHororVecOfWallType(type2)){
						vecWall1.set(wall1.endCorner.x - wall1.startCorner.x, wall1.endCorner.y - wall1.startCorner.y);
						vecWall2.set(wall2.endCorner.x - wall2.startCorner.x, wall2.endCorner.y - wall2.startCorner.y);
						if(vecWall1.cross(vecWall2)>0 && Math.abs(wall1.distance - wall2.distance)<=600 
								&& Math.max(wall1.distance, wall2.distance)<=1000){
							ArrayList<WallModel> wallItems = new ArrayList<WallModel>();
							wallItems.add(wall1);
							wallItems.add(wall2);
							result.add(wallItems);
							i++;
							WallModel wall3 = room.realityWalls.get((i + 1 + count) % count);
							if(wall3!=null && isHororVecOfWallType(getWallLineType(wall3))){
								vecWall3.set(wall3.endCorner.x - wall3.startCorner.x, wall3.endCorner.y - wall3.startCorner.y);
								if(vecWall2.cross(vecWall3)>0){
									if(Math.abs(wall1.distance - wall3.distance) == 0){
										wallItems.add(wall3);
										i++;
									}
								}
							}
						}
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * 将墙壁转换为柱子
	 */
	public BoxModel convertWallsToPillars(RoomModel room,ArrayList<WallModel> strongWalls) {
		BoxModel box = null;
		if(strongWalls==null||room == null||room.realityWalls==null||strongWalls==null||strongWalls.size()<=0){
			return null;
		}
		int index = room.realityWalls.indexOf(strongWalls.get(0));
		if(index<0){
			return null;
		}
		if( strongWalls.size() == 2){
			box = this.convertWallOfPillar2(room, strongWalls, index);
		}else if(strongWalls.size() == 3){
			box = this.convertWallOfPillar3(room, strongWalls, index);
		}
		
		return box;
	}
	
	/**
	 * 重新编辑模型内的 墙到柱子的距离
	 */
	public void changePillarStep(ArrayList<BoxModel> boxes){
		for (BoxModel box:boxes) {
			if(box.referWall1!=null){
				PointF startP = box.referWall1.startCorner.convertToPoint();
				PointF endP = box.referWall1.endCorner.convertToPoint();
				float distnce1 = GeometryUtils.distance(startP, box.points.get(0));
				float distnce2 = GeometryUtils.distance(endP, box.points.get(0));
				if(distnce1<=distnce2){
					box.step = (int) (distnce1*10);
					box.asymptotePoint2.set(box.asymptotePoint1.x+startP.x-box.points.get(0).x,
							box.asymptotePoint1.y+startP.y-box.points.get(0).y);
				}else{
					box.step = (int) (distnce2*10);
					box.asymptotePoint2.set(box.asymptotePoint1.x+endP.x-box.points.get(0).x,
							box.asymptotePoint1.y+endP.y-box.points.get(0).y);
				}
			}
		}
	}
	
	/**
	 * 三面墙体转换为方柱  两边有墙  只显示最小距离
	 */
	private BoxModel convertWallOfPillar3(RoomModel room,ArrayList<WallModel> strongWalls,int beginIndex){
		int count = room.realityWalls.size();
		WallModel wallFront = room.realityWalls.get((beginIndex - 1 + count) % count);
		
		//后面两面墙
		WallModel wall1 = room.realityWalls.get((beginIndex + 2 + count) % count);
		WallModel wall2 = room.realityWalls.get((beginIndex + 3 + count) % count);
		
		PointF intersectionPoint = GeometryUtils.lineIntersection(wallFront.startCorner.convertToPoint(), 
				wallFront.endCorner.convertToPoint(), 
				wall1.startCorner.convertToPoint(), 
				wall1.endCorner.convertToPoint());
		
		if(intersectionPoint.equals(0, 0) || intersectionPoint.equals(-1, -1)){ 
			//两墙所在直线没有有效交点
			return null;
		}
		
		BoxModel boxModel = null;
		PointF point1 = new PointF(strongWalls.get(0).startCorner.x,strongWalls.get(0).startCorner.y);
		PointF point2 = new PointF(strongWalls.get(0).endCorner.x,strongWalls.get(0).endCorner.y);
		
		PointF point3 = new PointF(strongWalls.get(1).endCorner.x,strongWalls.get(1).endCorner.y);
		
		PointF point4 = new PointF(strongWalls.get(2).endCorner.x,strongWalls.get(2).endCorner.y);
		
		float dis1 = wallFront.distance; 
		float dis2 = wall2.distance;
		
		//略过wallFront 和 wall2 以及 中间的墙体  重新设置wallFront
		wallFront.endCorner = wall2.endCorner;
		wallFront.stopCornerName = wall2.stopCornerName;
		wallFront.distance = (int)(GeometryUtils.distance(wallFront.startCorner, wallFront.endCorner)*10);
		this.removeWall(strongWalls.get(0));
		this.removeWall(strongWalls.get(1));
		this.removeWall(strongWalls.get(2));
		this.removeWall(wall2);
		
		room.realityWalls.remove(strongWalls.get(0));
		room.realityWalls.remove(strongWalls.get(1));
		room.realityWalls.remove(strongWalls.get(2));
		room.realityWalls.remove(wall2);
		
		this.removeCornerByName(strongWalls.get(0).startCornerName);
		this.removeCornerByName(strongWalls.get(0).endCorner.name);
		this.removeCornerByName(strongWalls.get(1).endCorner.name);
		this.removeCornerByName(strongWalls.get(2).endCorner.name);
		
		//重新对room点集合赋值
		ArrayList<PointF> points = this.getRoomPointsByRealityWalls(room.realityWalls);
		if(points!=null){
			room.points.clear();
			room.points.addAll(points);
		}
		boxModel = new BoxModel(2002);
		boxModel.name = IdGenerator.generate();
		boxModel.boxName = "方柱";
		boxModel.roomName = room.name;
		boxModel.points = new ArrayList<PointF>();
		if(dis1<dis2){
			boxModel.points.add(point1);
			boxModel.points.add(point4);
			boxModel.points.add(point3);
			boxModel.points.add(point2);
			boxModel.step = dis1;
			boxModel.asymptotePoint1 = new PointF((point2.x+point1.x)/2,(point2.y+point1.y)/2);
			if(point1.x==point2.x){
				boxModel.width = (int) (GeometryUtils.distance(point1, point2)*10);
				boxModel.length = (int) (GeometryUtils.distance(point4, point1)*10);
			}else{
				boxModel.length = (int) (GeometryUtils.distance(point1, point2)*10);
				boxModel.width = (int) (GeometryUtils.distance(point4, point1)*10);
			}
			boxModel.circleCentre = new PointF((point1.x+point2.x+point3.x+point4.x)/4,
					(point1.y+point4.y+point2.y+point3.y)/4);
		}else{
			boxModel.points.add(point4);
			boxModel.points.add(point1);
			boxModel.points.add(point2);
			boxModel.points.add(point3);
			boxModel.step = dis2;
			boxModel.asymptotePoint1 = new PointF((point4.x+point3.x)/2,(point4.y+point3.y)/2);
			if(point4.x==point3.x){
				boxModel.width = (int) (GeometryUtils.distance(point4, point3)*10);
				boxModel.length = (int) (GeometryUtils.distance(point4, point1)*10);
			}else{
				boxModel.length = (int) (GeometryUtils.distance(point4, point3)*10);
				boxModel.width = (int) (GeometryUtils.distance(point4, point1)*10);
			}
			
			boxModel.circleCentre = new PointF((point1.x+point2.x+point3.x+point4.x)/4,
					(point1.y+point4.y+point2.y+point3.y)/4);
		}
		// 计算渐近线的第二个点  投影到前一面墙上
		int index1 = room.realityWalls.indexOf(wallFront);
		if(index1>=0){
			WallModel wallFront1 = room.realityWalls.get((index1 - 1 + room.realityWalls.size())%room.realityWalls.size());
			if(wallFront1!=null){
				PointF tempV = GeometryUtils.getFootPoint(boxModel.asymptotePoint1, wallFront1.startCorner.convertToPoint(), 
						wallFront1.endCorner.convertToPoint());
				if(tempV!=null){
					boxModel.asymptotePoint2 = tempV;
				}
			}
		}else{
			boxModel.asymptotePoint2 = new PointF(boxModel.asymptotePoint1);
		}
		
		boxModel.referWall1 = wallFront;
		this.addBoxModel(boxModel);
		return boxModel;
	}

    /**
     * convert 2 walls of room available to an exist column
     * @param r room that holds the walls
     * @param walls the two walls forming the column
     * @param i index of the first of the two walls in the room's reality walls
     * @return the created column, or null if the neighbouring walls do not intersect
     */
    private BoxModel convertWallOfPillar2(RoomModel r,ArrayList<WallModel> walls,int i) {
        BoxModel boxModel=null;
        //get intersection point of wall i-1 and wall i+2
        int length = r.realityWalls.size();
        WallModel w1,w2;
        w1=r.realityWalls.get((i-1+length)%length);
        PointF pf1,pf2;
        pf1=w1.startCorner.convertToPoint();
        pf2=w1.endCorner.convertToPoint();
        w2=r.realityWalls.get((i+2+length)%length);
        PointF pf3,pf4;
        pf3=w2.startCorner.convertToPoint();
        pf4=w2.endCorner.convertToPoint();
        PointF intersection=GeometryUtils.lineIntersection(pf1,pf2,pf3,pf4);
        if(intersection.equals(0,0)||intersection.equals(-1,-1)){
            return null;
        }
        //data for create BoxModel
        PointF p1,p2,p3,p4;
        p1=new PointF(walls.get(0).startCorner.x,walls.get(0).startCorner.y);
        p2=new PointF(walls.get(0).endCorner.x,walls.get(0).endCorner.y);
        p3=new PointF(walls.get(1).endCorner.x,walls.get(1).endCorner.y);
        p4=new PointF(p1.x+(p3.x-p2.x),p1.y+(p3.y-p2.y));
        //create & exchange data :w1 is reference wall, w2 is connected wall
        w1.endCorner.set(intersection.x,intersection.y);
        w2.startCorner=w1.endCorner;
        w2.startCornerName=w1.endCorner.name;
        //set the distance in model by data : startPoint and endPoint
        w1.distance=(int)(GeometryUtils.distance(w1.startCorner,w1.endCorner)*10);
        w2.distance=(int)(GeometryUtils.distance(w2.startCorner,w2.endCorner)*10);
        //delete walls in walls being joint
        removeWall(walls.get(0));
        removeWall(walls.get(1));
        r.realityWalls.remove(walls.get(0));
        r.realityWalls.remove(walls.get(1));
        //delete corners of walls being joint
        removeCornerByName(walls.get(0).endCorner.name);
        removeCornerByName(walls.get(1).endCorner.name);
        //sync points and realityWalls in room
        ArrayList<PointF> pfs=getRoomPointsByRealityWalls(r.realityWalls);
        if(pfs!=null){
            r.points.clear();
            r.points.addAll(pfs);
        }
        //create boxModel
        boxModel=new BoxModel(2002);
        boxModel.name=IdGenerator.generate();
        boxModel.boxName="方柱";
        boxModel.roomName=r.name;
        boxModel.points=new ArrayList<>();
        boxModel.points.add(p4);
        boxModel.points.add(p1);
        boxModel.points.add(p2);
        boxModel.points.add(p3);
        boxModel.step=0;
        boxModel.width=(int)(GeometryUtils.distance(p4,p3)*10);
        boxModel.length=(int)(GeometryUtils.distance(p4,p1)*10);
        boxModel.asymptotePoint1=new PointF((p4.x+p3.x)/2.0f,(p4.y+p3.y)/2.0f);
        boxModel.asymptotePoint2=new PointF(boxModel.asymptotePoint1);
        boxModel.circleCentre=new PointF((p1.x+p2.x+p3.x+p4.x)/4.0f,(p1.y+p4.y+p2.y+p3.y)/4.0f);
        boxModel.referWall1=w1;
        addBoxModel(boxModel);
        return boxModel;
    }

    private ArrayList<PointF> getRoomPointsByRealityWalls(ArrayList<WallModel> walls){
        if(walls!=null){
            ArrayList<PointF> points=new ArrayList<>();
            for(WallModel wallModel:walls){
                points.add(new PointF(wallModel.startCorner.x,wallModel.startCorner.y));
            }
            return points;
        }else{
            return null;
        }
    }

    public boolean isHororVecOfWallType(int wallType){
        if(wallType==0||wallType==1){
            return true;
        }else{
            return false;
        }
    }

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
                    PointF projectPoint1 = GeometryUtils.getFootPoint(w1point1, w2point1, w2point2);
                    PointF projectPoint2 = GeometryUtils.getFootPoint(w1point2, w2point1, w2point2);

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
                        openingModel.height = AppConfig.DEFAULT_WALL_HEIGHT;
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
                        openingModel.height = AppConfig.DEFAULT_WALL_HEIGHT;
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
                        openingModel.height = AppConfig.DEFAULT_WALL_HEIGHT;
                        openingModel.thick = w1.walls.get(0).length;
                        addOpeningModel(openingModel);
                        removeWall(w1.walls.get(1));
                        removeWall(w2.walls.get(1));
                        removeCornerByName(w1.walls.get(1).startCorner.name);
                        removeCornerByName(w1.walls.get(1).endCorner.name);
                    }
                } else {
                    //投影到w1point1、w1point2上
                    PointF projectPoint1 = GeometryUtils.getFootPoint(w2point1, w1point1, w1point2);
                    PointF projectPoint2 = GeometryUtils.getFootPoint(w2point2, w1point1, w1point2);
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
                        openingModel.height = AppConfig.DEFAULT_WALL_HEIGHT;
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
                        openingModel.height = AppConfig.DEFAULT_WALL_HEIGHT;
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
                        openingModel.height = AppConfig.DEFAULT_WALL_HEIGHT;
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
