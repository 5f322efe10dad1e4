/*
 * Rewrites a DrawModel in place from the old coordinate layout to the current one, then repairs
 * links between its parts. convert() runs the geometric pass only when the setting type is 0. In
 * that pass convertCorners first stores the model's center point; then every corner, wall,
 * opening, box, room, text and outline point is moved to screenCenter plus twice its offset from
 * that center, and lengths are multiplied by 20. convertSetting then sets the type to 1, so the
 * pass is not repeated on the same data. After that, whatever the type, unused corners are pruned,
 * wall and door names are linked, and box steps are patched. convertFlModelData applies the same
 * point mapping to furniture centers and reuses the stored center.
 */
package com.teltedor.measure.model;

import android.text.TextUtils;

import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.config.AppConfig;
import com.teltedor.measure.geometry.GeometryUtils;
import com.teltedor.measure.geometry.LineSegment;
import com.teltedor.measure.geometry.Vector2D;
import com.teltedor.measure.util.AppUtil;

import java.util.ArrayList;

/**
 * 数据转换
 */
public class DataConvert {
    private DrawModel mDrawModel;
    private FLDrawModel mFLDrawModel;
    /**
     * Pivot for every point mapping, read by convertPoint and convertCorner, so it must be set
     * before either runs; convertCorners sets it, or convertFlModelData does when it is still
     * null.
     */
    private PointF centerPoint;
    /**
     * Where the doubled drawing is moved to; convert() assigns it before any point is mapped.
     */
    public PointF screenCenter;

    public DataConvert(DrawModel drawModel) {
        mDrawModel = drawModel;
    }

    public void setFLDrawModel(FLDrawModel flDrawModel) {
        mFLDrawModel = flDrawModel;
    }

    /**
     * Returns the same DrawModel it was built with, changed in place, or null when that model is
     * null.
     */
    public DrawModel convert() {
        if (mDrawModel != null) {
            if (mDrawModel.getSettingModel().type == 0) {
                screenCenter = new PointF(6500, 7400);
                // Must run before the other convert steps because it stores centerPoint, which
                // every later convertPoint call reads.
                convertCorners();
                convertWalls(mDrawModel.getWalls());
                convertOpenings();
                convertBoxs();
                convertRooms();
                convertTextModels();
                // The setting type becomes 1 here, so a later convert() on this model skips the
                // whole coordinate pass.
                convertSetting();
                convertOutWalls();
            }
            // These three steps run for every model, whether it was converted just now or not.
            deleteNoUseCorners();

            dealWallRelation();
            dealAllWindFlue();

            return mDrawModel;
        }
        return null;
    }

    /**
     * 旧版本数据中 step 为负时以 droopDistance 代替
     */
    private void dealAllWindFlue() {
        // Applies only when the installed app's version code is 41 or lower. A box of type 2002
        // with no droop point (null or equal to PointF(0, 0)) and a negative step takes
        // droopDistance as its step; for example step -1 and droopDistance 30 give step 30. A
        // negative droopDistance leaves the step unchanged.
        if (AppUtil.getVersionCode(FWApplication.getInstance()) <= 41 && mDrawModel != null && mDrawModel.getBoxes() != null) {
            for (BoxModel boxModel : mDrawModel.getBoxes()) {
                if (boxModel.boxesType == 2002) {
                    if (boxModel.droopPoint == null || boxModel.droopPoint.equals(new PointF(0, 0))) {
                        if (boxModel.step < 0 && boxModel.droopDistance >= 0) {
                            boxModel.step = boxModel.droopDistance;
                        }
                    }
                }
            }
        }
    }

    /**
     * 处理墙面与房间、门之间的关联关系
     */
    private void dealWallRelation() {
        // The first room's first wall serves as a sample: linking runs only when that wall has an
        // empty roomName, and then every wall of every room is given its room's name. Only the
        // first room's realityWalls list is checked, so the other rooms' lists must also be
        // non-null.
        if (mDrawModel.getRooms().size() > 0) {
            ArrayList<WallModel> wallModels = mDrawModel.getRooms().get(0).realityWalls;
            boolean needDeal = wallModels != null && wallModels.size() > 0;
            if (needDeal) {
                needDeal = TextUtils.isEmpty((wallModels.get(0).roomName));
            }
            if (needDeal) {
                for (RoomModel roomModel : mDrawModel.getRooms()) {
                    for (WallModel wallModel : roomModel.realityWalls) {
                        wallModel.roomName = roomModel.name;
                    }
                }

                // Doors of opening type 1003 or 1005 with no connectWallName take the name of the
                // wall that findConnectWallOfDoor returns; when it finds none the name stays
                // empty.
                for (OpeningModel door : mDrawModel.getOpenings()) {
                    if ((door.openingType == 1003 || door.openingType == 1005) && TextUtils.isEmpty(door.connectWallName)) {
                        WallModel wallModel = mDrawModel.findConnectWallOfDoor(door);
                        if (wallModel != null) {
                            door.connectWallName = wallModel.name;
                        }
                    }
                }
            }
        }
    }


    /**
     * 将不需用的顶点删除
     */
    private void deleteNoUseCorners() {
        // Collects the corners that some wall refers to and that are also in the corner list; both
        // contains checks rely on CornerModel.equals.
        ArrayList<CornerModel> arrayCorners = new ArrayList<CornerModel>();

        ArrayList<CornerModel> needDeleteCorners = new ArrayList<CornerModel>();
        ArrayList<WallModel> wallModels = mDrawModel.getWalls();
        ArrayList<CornerModel> cornerModels = mDrawModel.getCorners();
        for (WallModel wallModel : wallModels) {
            if (cornerModels.contains(wallModel.startCorner))
                arrayCorners.add(wallModel.startCorner);
            if (cornerModels.contains(wallModel.endCorner))
                arrayCorners.add(wallModel.endCorner);
            // Endpoints of type 0 walls get corner type 1, including endpoints missing from the
            // corner list, so both corners must be non-null.
            if (wallModel.type == 0) {
                wallModel.startCorner.type = 1;
                wallModel.endCorner.type = 1;
            }
        }

        // Any corner that no wall refers to becomes a deletion candidate.
        for (CornerModel cornerModel : cornerModels) {
            if (!arrayCorners.contains(cornerModel))
                needDeleteCorners.add(cornerModel);
        }
        if (needDeleteCorners.size() > 0) {

            //保留与门端点重合的顶点
            ArrayList<OpeningModel> needCheckDoors = new ArrayList<OpeningModel>();//需要照顾的点的门
            for (OpeningModel openingModel : mDrawModel.getOpenings()) {

                // Only doors of type 1003 or 1005 for which hasRoomWithDoor returns null can
                // protect a corner.
                if (openingModel.openingType == 1003
                        || openingModel.openingType == 1005) {
                    if (mDrawModel.hasRoomWithDoor(openingModel) != null)
                        continue;
                    else
                        needCheckDoors.add(openingModel);
                } else
                    continue;
            }
            if (needCheckDoors.size() > 0) {
                ArrayList<CornerModel> arrayNoCheckCorners = new ArrayList<CornerModel>();
                for (CornerModel cornerModel : needDeleteCorners) {
                    for (OpeningModel doorModel : needCheckDoors) {
                        // A candidate lying on entry 4 or 5 of such a door's points is kept, so
                        // those point lists need at least six entries. A corner that matches
                        // several doors is added more than once, which removeAll still handles.
                        if (GeometryUtils.isSamePoint(cornerModel.convertToPoint(), doorModel.points.get(4)) ||
                                GeometryUtils.isSamePoint(cornerModel.convertToPoint(), doorModel.points.get(5))) {
                            arrayNoCheckCorners.add(cornerModel);
                        }
                    }
                }
                needDeleteCorners.removeAll(arrayNoCheckCorners);
                cornerModels.removeAll(needDeleteCorners);
            } else
                cornerModels.removeAll(needDeleteCorners);

        }
    }

    /**
     * 转换设置数据格式
     */
    private void convertSetting() {
        mDrawModel.getSettingModel().wallHeight = AppConfig.DEFAULT_WALL_HEIGHT;
        mDrawModel.getSettingModel().wallLength = AppConfig.DEFAULT_WALL_THICK;
        mDrawModel.getSettingModel().scale = 1;
        mDrawModel.getSettingModel().unitScale = 10;
        mDrawModel.getSettingModel().version = AppUtil.getVersionName(FWApplication.getInstance());
        mDrawModel.getSettingModel().backgroundPhoto = "";
        mDrawModel.getSettingModel().type = 1;
    }

    /**
     * 转换房间数据格式
     */
    private void convertRooms() {
        ArrayList<RoomModel> roomModelList = mDrawModel.getRooms();
        for (int i = 0, len = roomModelList.size(); i < len; i++) {
            RoomModel model = roomModelList.get(i);
            convertPoints(model.points);
            // The label is mapped through a temporary point; a label at the origin maps to null
            // and keeps its old coordinates.
            PointF labelPoint = convertPoint(new PointF(model.labelX, model.labelY));
            if (labelPoint != null) {
                model.labelX = labelPoint.x;
                model.labelY = labelPoint.y;
            }
        }
    }

    private void convertOpenings() {
        for (OpeningModel model : mDrawModel.getOpenings()) {
            // Points are rewritten in place, so the return values are not needed; null or origin
            // points stay as they are.
            convertPoints(model.points);
            convertPoint(model.centerPoint);
            convertPoint(model.asymptotePoint1);
            convertPoint(model.asymptotePoint2);
            model.stretchLength = convertLength(model.stretchLength);
            model.height = convertLength(model.height);
            model.offGroundHeight = convertLength(model.offGroundHeight);
            model.step = convertLength(model.step);
            model.width = convertLength(model.width);
            model.thick = convertLength(model.thick);
            model.anotherWidth = convertLength(model.anotherWidth);
        }
    }

    private void convertBoxs() {
        for (BoxModel model : mDrawModel.getBoxes()) {
            // Only boxes of type 2002 or 2003 have their points list mapped, while the single
            // reference points are mapped for every box.
            if (model.boxesType == 2002 || model.boxesType == 2003)
                convertPoints(model.points);
            convertPoint(model.contraryPoint);
            convertPoint(model.circleCentre);
            convertPoint(model.asymptotePoint1);
            convertPoint(model.asymptotePoint2);
            convertPoint(model.droopPoint);


            model.diameter = convertLength(model.diameter);
            model.length = convertLength(model.length);
            model.contraryDistance = convertLength(model.contraryDistance);
            model.droopDistance = convertLength(model.droopDistance);
            model.height = convertLength(model.height);
            model.offGroundHeight = convertLength(model.offGroundHeight);
            model.step = convertLength(model.step);
            model.width = convertLength(model.width);
        }
    }

    private void convertTextModels() {
        for (TextModel model : mDrawModel.getTexts()) {
            convertPoint(model.textPoint);
            convertPoint(model.calloutPoint);
            // The radius is set to a fixed 20 whatever value was stored.
            model.radius = 20;
        }
    }

    private void convertOutWalls() {
        ArrayList<LineSegment> outLines = mDrawModel.outLines;
        if (outLines != null && outLines.size() > 0) {
            for (LineSegment lineSegment : outLines) {
                convertLine(lineSegment);
            }
        }
    }

    private void convertLine(LineSegment lineSegment) {
        if (lineSegment != null) {
            // Because the result is assigned back, an endpoint at the origin becomes null instead
            // of staying at (0, 0).
            lineSegment.start = lineSegment.start == null ? null : convertPoint(lineSegment.start);
            lineSegment.end = lineSegment.end == null ? null : convertPoint(lineSegment.end);
        }
    }

    /**
     * 转换墙面数据格式
     */
    private void convertWalls(ArrayList<WallModel> walls) {
        if (walls.size() > 0) {
            for (WallModel wall : walls) {
                convertWall(wall);
            }
        }
    }

    private void convertWall(WallModel wall) {
        if (wall != null) {
            wall.distance = convertLength(wall.distance);
            wall.length = convertLength(wall.length);
            wall.height = convertLength(wall.height);

            // Arc fields are mapped only when isArcwall is 1. Only the anchor's y is scaled as a
            // length and its x is left unchanged; an arcControlPoint at the origin becomes null.
            if (wall.isArcwall == 1) {
                wall.stretchLength = convertLength(wall.stretchLength);
                wall.asymptotePoint1 = wall.asymptotePoint1 == null ? null : convertPoint(wall.asymptotePoint1);
                wall.asymptotePoint2 = wall.asymptotePoint2 == null ? null : convertPoint(wall.asymptotePoint2);
                wall.arcwallAnchorPoint.y = convertLength(wall.arcwallAnchorPoint.y);
                wall.arcControlPoint = convertPoint(wall.arcControlPoint);
                wall.step = convertLength(wall.step);
            }

        }
    }

    private float convertLength(float length) {
        // Lengths grow by a factor of 20, for example 12.5 becomes 250; unlike points, zero stays
        // zero.
        return length * 20;
    }

    public void convertCorners() {
        ArrayList<CornerModel> cornerModels = mDrawModel.getCorners();
        centerPoint = mDrawModel.getCenterPoint();
        for (CornerModel cornerModel : cornerModels) {
            convertCorner(cornerModel);
        }
    }

    public void convertCorner(CornerModel cornerModel) {
        // Corners the model treats as the same as (0, 0) are skipped, matching how convertPoint
        // leaves origin points alone.
        if (cornerModel == null || mDrawModel.isSameCorner(cornerModel, new CornerModel(0, 0)))
            return;
        Vector2D vector2D = new Vector2D(cornerModel.x - centerPoint.x, cornerModel.y - centerPoint.y).scaled(2);
        cornerModel.x = vector2D.getX() + centerPoint.x;
        cornerModel.y = vector2D.getY() + centerPoint.y;
        Vector2D vector = new Vector2D(screenCenter.x - centerPoint.x, screenCenter.y - centerPoint.y);
        cornerModel.x = cornerModel.x + vector.getX();
        cornerModel.y = cornerModel.y + vector.getY();
    }


    public void convertPoints(ArrayList<PointF> points) {
        for (PointF pointF : points) {
            convertPoint(pointF);
        }
    }

    /**
     * Moves p in place to screenCenter + 2·(p − centerPoint). With centerPoint (100, 100), the
     * point (110, 120) has offset (10, 20), doubled to (20, 40), which gives (120, 140); adding
     * screenCenter − centerPoint = (6400, 7300) gives (6520, 7440). A null point, or one for which
     * equals(0, 0) holds, returns null and is left untouched.
     */
    private PointF convertPoint(PointF pointF) {
        if (pointF == null || pointF.equals(0, 0))
            return null;
        Vector2D vector2D = new Vector2D(pointF.x - centerPoint.x, pointF.y - centerPoint.y).scaled(2);
        pointF.x = vector2D.getX() + centerPoint.x;
        pointF.y = vector2D.getY() + centerPoint.y;
        Vector2D vector = new Vector2D(screenCenter.x - centerPoint.x, screenCenter.y - centerPoint.y);
        pointF.x = pointF.x + vector.getX();
        pointF.y = pointF.y + vector.getY();
        return pointF;
    }

    public FLDrawModel convertFlModelData() {
        // Runs only for type 0 furniture data and sets the type to 1 first, so it converts at most
        // once; for any other data it returns null.
        if (mFLDrawModel != null && mFLDrawModel.getType() == 0) {
            mFLDrawModel.setType(1);
            ArrayList<FurnitureModel> furnitureModels = mFLDrawModel.getModels();
            if (furnitureModels != null) {
                // Takes the center from the draw model when convert() has not stored one;
                // screenCenter still has to have been set by convert().
                if (centerPoint == null)
                    centerPoint = mDrawModel.getCenterPoint();
                for (FurnitureModel furnitureModel : furnitureModels) {
                    convertPoint(furnitureModel.centerPoint);
                }
            }
            return mFLDrawModel;
        }
        return null;
    }
}
