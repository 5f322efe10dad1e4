/*
 * Hit-tests, selects, resizes and snaps furniture models on the flat drawing view. getModelCorners
 * builds an unrotated rectangle around a centre, and getWorldCorners, getTransformedCorners and
 * scaleAndRotate scale and rotate it with Android Matrix; the hit tests run point-in-polygon on
 * the result. One selectedModel field is shared by select, clearSelection, saveOldState,
 * dragHandle and getHandleAt, and dragHandle reads the old centre and old scales written by
 * saveOldState, so that call must come before a drag. adsorb first pulls a model's corners onto
 * nearby walls of its room, and only when no wall is near does it snap to other models' edges and
 * centres, recording the guide lines it used on the model.
 */
package com.teltedor.measure.view.flat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.support.annotation.Nullable;

import com.teltedor.measure.model.DrawModel;
import com.teltedor.measure.model.FurnitureModel;
import com.teltedor.measure.model.PointF;
import com.teltedor.measure.model.RoomModel;
import com.teltedor.measure.model.WallModel;
import com.teltedor.measure.geometry.GeometryUtils;
import com.teltedor.measure.geometry.LineSegment;
import com.teltedor.measure.geometry.Vector2D;
import com.teltedor.measure.util.Logger;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ModelAligner {
    private Context appContext;
    private FLDrawView drawView;
    /**
     * The same value is the corner-to-wall threshold in findNearWalls, the point-to-guide
     * threshold in offsetToLine, and the offset used to build probe point pairs in
     * snapToNeighbors.
     */
    private static final float ADSORB_DISTANCE = 10; // 吸附距离

    /**
     * Null when nothing is selected; select and moveSelectedTo need a non-null model and a
     * selection respectively, while hitSelected, getSelected, copySelected and dragHandle check
     * for null first.
     */
    private FurnitureModel selectedModel;

    public ModelAligner(FLDrawView drawView) {
        this.drawView = drawView;
        appContext = drawView.getContext().getApplicationContext();
    }

    /**
     * 找到包含该点的家具模型, 多个时取面积最小的
     * @param canvas Canvas
     * @param scenePos float[] {x,y}
     * @return FurnitureModel 没找到为null
     */
    public FurnitureModel findModelAt(Canvas canvas, float[] scenePos) {
        FurnitureModel findAnswer = null;
        // Anything other than an {x,y} pair gives null, as does an empty or missing model list.
        if (null == scenePos || scenePos.length != 2) {
            return findAnswer;
        }
        List<FurnitureModel> models = drawView.getLifeManager().getModels();
        if (null == models || models.size() == 0) {
            return findAnswer;
        }
        // Every model whose rotated and scaled rectangle contains the point is collected first;
        // the smallest of them wins below, so a small item lying on top of a large one can be
        // picked.
        List<FurnitureModel> geometryIncludes = new ArrayList<>();
        for (FurnitureModel model : models) {
            if (containsPoint(scenePos, model)) {
                geometryIncludes.add(model);
            }
        }
        if (geometryIncludes.size() == 1) {
            findAnswer = geometryIncludes.get(0);
        } else if (geometryIncludes.size() > 1) {
            float minArea = Float.MAX_VALUE;
            int selectIndex = 0;
            for (int i = 0; i < geometryIncludes.size(); i++) {
                FurnitureModel model = geometryIncludes.get(i);
                float totalArea = model.length * model.width;
                // A scale of zero or less counts as 1 here only for the area comparison. For
                // example, length 100, width 50, scaleLength 2 and scaleWidth 0 give 100*50*2*1 =
                // 10000. With equal areas, the strict < keeps the earlier model.
                float scaleArea = totalArea * (model.scaleLength <= 0.0f ? 1.0f : model.scaleLength);
                float realArea = scaleArea * (model.scaleWidth <= 0.0f ? 1.0f : model.scaleWidth);
                if (realArea < minArea){
                    minArea = realArea;
                    selectIndex = i;
                }
            }
            findAnswer = geometryIncludes.get(selectIndex);
        }
        return findAnswer;
    }

    /**
     * 判断点是否在旋转后的家具模型矩形中
     * @param scenePos float[]
     * @param model FurnitureModel
     * @return boolean
     */
    private boolean containsPoint(float[] scenePos, FurnitureModel model){
        // The corners are taken around the model's own centre with its current scale and rotation,
        // so the test follows what getWorldCorners returns.
        float[] polygons = getWorldCorners(model);
        PointF src = new PointF(scenePos[0], scenePos[1]);
        return GeometryUtils.isPointInPolygon(polygons, src);
    }

    /**
     * 得到模型角点区域, 不进行变换
     *  tl-----tr
     *  |       |
     *  bl-----br
     * @param model FurnitureModel
     * @param pos float[] 不为空, 使用作为中心点;为空,使用model本身的中心
     * @param self 为true时对部分类型的模型扩大区域
     */
    private float[] getModelCorners(FurnitureModel model, float[] pos, boolean self) {
        // The size comes from the per-type table, not from model.length and model.width. dims[0]
        // is the extent along x and dims[1] along y before any transform.
        float[] dims = FurnitureModel.getModelSize(model.type);
        PointF center;
        if (pos != null) {
            center = new PointF(pos[0], pos[1]);
        } else {
            center = model.centerPoint;
        }
        float halfWidth = dims[0] / 2.0f;
        float halfDepth = dims[1] / 2.0f;
        // When self is true, only the listed type codes get a larger area: depth +60 for the first
        // group, and +30 on both axes for the second.
        if (self) {
            if (model.type == 10015 || model.type == 10204 || model.type == 10019) {
                halfDepth = halfDepth + 60f;
            } else if (model.type == 10111 || model.type == 10203) {
                halfWidth = halfWidth + 30f;
                halfDepth = halfDepth + 30f;
            }
        }
        // The corner order is tl, tr, br, bl, and later code relies on it: pairs (0,1)-(4,5) and
        // (2,3)-(6,7) are diagonals in computeCenter, and resizeByHandle picks sides by these
        // indices. Example: centre (100,200) and dims 80x40 give [60,180, 140,180, 140,220,
        // 60,220].
        float left = center.x - halfWidth;
        float right = center.x + halfWidth;
        float top = center.y - halfDepth;
        float bottom = center.y + halfDepth;
        return new float[] {
                left, top,
                right, top,
                right, bottom,
                left, bottom
        };
    }

    /**
     * 指定点pos, 模型旋转缩放后的角点
     * @param model FurnitureModel
     * @param pos float[] 不为空, 使用作为中心点
     */
    public float[] getTransformedCorners(FurnitureModel model, float[] pos){
        float[] answer;
        if (model == null) {
            answer = null;
        } else {
            // pos[0] and pos[1] are read below, so pos must be non-null even though the corner
            // helper would accept null.
            answer = getModelCorners(model, pos, false);
            Matrix m = new Matrix();
            // Scaling comes first and both steps pivot on pos, so scaleLength stretches the
            // model's local x extent and scaleWidth its local y extent before rotation. Matrix
            // rotation is in degrees.
            m.setScale(model.scaleLength, model.scaleWidth, pos[0], pos[1]);
            m.postRotate(model.rotate, pos[0], pos[1]);
            m.mapPoints(answer);
        }

        return answer;
    }

    /**
     * 指定模型原始位置, 变换后(旋转 + 缩放)模型四角位置
     * @param model FurnitureModel
     * @return float[] 模型变换后的角点
     */
    public float[] getWorldCorners(FurnitureModel model) {
        float[] answer;
        if (model == null) {
            answer = null;
        } else {
            // This gives the same result as getTransformedCorners at the model's own centre, built
            // as two separate maps: scale, then reset, then rotate.
            answer = getModelCorners(model, new float[]{model.centerPoint.x, model.centerPoint.y}, false);
            Matrix m = new Matrix();
            m.setScale(model.scaleLength, model.scaleWidth, model.centerPoint.x, model.centerPoint.y);
            m.mapPoints(answer);
            m.reset();
            m.setRotate(model.rotate, model.centerPoint.x, model.centerPoint.y);
            m.mapPoints(answer);
        }
        return answer;
    }

    /**
     * 使用pivot作为旋转中心, 将points中的各点旋转angle角度
     */
    public float[] rotatePoints(float angle, PointF pivot, float[] points) {
        // Zero angle, null, or an odd-length array returns the input untouched. Otherwise the
        // array is rotated in place and the same array is returned, so the caller's data changes.
        if (angle == 0.0f || points == null || points.length % 2 != 0) {
            return points;
        }

        Vector2D vector = new Vector2D();
        for (int i = 0; i < points.length; i += 2) {
            // i is always below points.length, so the modulo leaves the index unchanged.
            vector.setCoords(points[i % points.length] - pivot.x, points[(i + 1) % points.length] - pivot.y);
            vector.rotate(angle);
            points[i % points.length] = (pivot.x + vector.getX());
            points[(i + 1) % points.length] = (pivot.y + vector.getY());
        }
        return points;
    }

    /**
     * 清除选择
     */
    public void clearSelection() {
        if (selectedModel != null) {
            // The flag and the saved centre are cleared before the field is dropped, so the model
            // keeps no drag state after deselection.
            selectedModel.isEdit = false;
            selectedModel.oldCenterPoint = null;
            selectedModel = null;
        }
    }

    /**
     * 选中对象移动到新点
     */
    public void moveSelectedTo(float[] scenePos) {
        // This writes into the existing centre object. After saveOldState, oldCenterPoint is that
        // same object, so it moves too; after select it is a separate copy.
        selectedModel.centerPoint.x = scenePos[0];
        selectedModel.centerPoint.y = scenePos[1];
    }

    /**
     * 选择这个模型
     */
    public void select(FurnitureModel model) {
        selectedModel = model;
        // A copy is stored so that later writes to centerPoint do not change the starting
        // position.
        selectedModel.oldCenterPoint = new PointF(model.centerPoint.x, model.centerPoint.y);
    }

    /**
     * 判断点是否关联选择的模型
     */
    public boolean hitSelected(float[] scenePos) {
        boolean answer = false;
        if (selectedModel != null) {
            // With no selection this always reports false.
            answer = containsPoint(scenePos, selectedModel);
        }

        return answer;
    }

    /**
     * 获取选择的模型
     * @return FurnitureModel 选择的模型
     */
    public FurnitureModel getSelected() {
        return selectedModel;
    }

    /**
     * 克隆新的模型
     */
    public FurnitureModel copySelected(){
        FurnitureModel newModel = null;
        // A Gson serialise and deserialise round trip gives a copy with no references shared with
        // the selection. Transient fields are not carried over, and any exception makes the method
        // return null.
        try {
            Gson gson = new Gson();
            String text = gson.toJson(selectedModel);
            newModel = gson.fromJson(text, FurnitureModel.class);
        } catch (Exception exception) {
            // 复制失败时返回null
        }
        return newModel;
    }
    /*
    吸附计算
     */

    private static final String TAG = "ModelAlgorithm";

    /*
    1. 检测模型所在房间
    2. 匹配同一分区对象
    3. 进行区域匹配吸附
     */
    public float[] adsorb(FurnitureModel model, float[] oldPosition) {
        // A null model means the current selection is snapped.
        FurnitureModel inner = model;
        if (model == null ) {
            inner = selectedModel;
        }

        if (inner == null) {
            return oldPosition;
        }

        DrawModel drawModel = drawView.getDrawModel();
        // Guide lines are cleared before any early return, so a model that ends up outside every
        // room keeps none from an earlier call.
        inner.nearLines = null;

        if (drawModel == null) {
            return oldPosition;
        }


        // 首先检测模型所在的房间
        PointF centerPoint = new PointF(oldPosition[0], oldPosition[1]);
        // findRoomAt may rewrite or clear inner.roomNo as a side effect.
        RoomModel house = findRoomAt(inner, drawModel, centerPoint);
        if (null == house) {
            return oldPosition;
        }

        //模型角点，未作变换
        float[] scalePoints = getModelCorners(inner, oldPosition, false);
        Matrix m = new Matrix();
        //将模型角点做放缩变换，得到放缩后的角点坐标，未作旋转
        m.setScale(inner.scaleLength, inner.scaleWidth, oldPosition[0], oldPosition[1]);
        m.mapPoints(scalePoints);
        Logger.e(TAG, "scalePoints is ----" + Arrays.toString(scalePoints));

        //放缩+旋转后的模型角点
        float[] rotatePoints = rotatePoints(inner.rotate, centerPoint,scalePoints);
        Logger.e(TAG, "rotatePoints is ----" + Arrays.toString(rotatePoints));

        //对4个角点附近的墙体,进行吸附
        List<HashMap<String, Object>> walls = findNearWalls(ADSORB_DISTANCE, house.realityWalls, rotatePoints);
        if (null != walls) {
            Logger.e(TAG, "adsorption wall size is " + walls.size());
            // newPosition is the caller's array, so the snapped centre is written into oldPosition
            // and returned.
            float[] newPosition = oldPosition;
            for (int i = 0; i < walls.size(); i++) {
                HashMap<String, Object> item = walls.get(i);
                WallModel wall = (WallModel) item.get("wall");
                int pointIndex = (Integer) item.get("pointIndex");

                // centerPoint is reused here as scratch for the matched corner; its earlier role
                // as the room query point is finished.
                centerPoint.set(rotatePoints[pointIndex], rotatePoints[pointIndex + 1]);
                PointF basePoint = GeometryUtils.getFootPoint(centerPoint,
                        wall.startCorner.convertToPoint(), wall.endCorner.convertToPoint());
                // The offset runs from the corner to its foot on the wall line. Example: corner
                // (95,50) against a wall along x=100 gives foot (100,50), offset (5,0), and the
                // whole model shifts right by 5.
                Vector2D vector = new Vector2D(basePoint.x - rotatePoints[pointIndex], basePoint.y - rotatePoints[pointIndex + 1]);
                Logger.e(TAG, "vector is ---"  + vector.getX() + "," + vector.getY());

                // 应用变换
                for (int n = 0; n < rotatePoints.length; n++) {
                    if (n % 2 == 0) {
                        rotatePoints[n] = (rotatePoints[n] + vector.getX());
                    } else {
                        rotatePoints[n] = (rotatePoints[n] + vector.getY());
                    }
                }
                newPosition[0] += vector.getX();
                newPosition[1] += vector.getY();
            }
            return newPosition;
        } else {
            // Neighbour snapping is reached only when findNearWalls returned null, meaning no
            // corner was near any wall.
            List<FurnitureModel> models = drawView.getLifeManager().getModels();
            if (models != null && models.size() > 0) {
                return snapToNeighbors(models, inner, oldPosition);
            }
            return oldPosition;
        }
    }

    private RoomModel findRoomAt(FurnitureModel model, DrawModel drawModel, PointF pointF) {
        RoomModel room = null;

        // The remembered room is tried first, but only while the point is still inside its
        // polygon.
        if (null != model.roomNo) {
            room = drawModel.getRoomByName(model.roomNo);

            if (room != null && GeometryUtils.isPointInPolygon(room.points, pointF)) {
                return room;
            }
        }

        // 从其它房间中做查找
        for (RoomModel item : drawModel.getRooms()) {
            // When roomNo is null, equals(null) is false, so every room is checked. The first room
            // containing the point wins and is written back to the model.
            if (!item.name.equals(model.roomNo) && GeometryUtils.isPointInPolygon(item.points, pointF)) {
                model.roomNo = item.name;
                return item;
            }
        }

        // A point outside every room clears the model's room assignment.
        model.roomNo = null;
        return null;
    }

    /**
     * 返回附近的墙体和墙点{索引,点}
     * @param e float
     * @param wallList ArrayList<WallModel>
     * @param modelPoints float[] x,y,x,y
     * @return List<HashMap<String, Object>> key=wall,pointIndex
     */
    public List<HashMap<String, Object>> findNearWalls(float e, ArrayList<WallModel> wallList, float[] modelPoints) {
        // Null is returned, rather than an empty list, both for a missing wall list and for no
        // match; adsorb uses null to fall back to neighbour snapping.
        if (wallList == null)
            return null;

        List<HashMap<String, Object>> answer = new ArrayList<>();

        // 1. 遍历墙体
        for (int i = 0; i < wallList.size(); i++) {
            // 2. 检测模型角点到墙体的距离
            WallModel wall = wallList.get(i);
            PointF p0 = new PointF(wall.startCorner.x, wall.startCorner.y);
            PointF p1 = new PointF(wall.endCorner.x, wall.endCorner.y);
            for (int j = 0; j < modelPoints.length; j += 2) {
                PointF p = new PointF(modelPoints[j], modelPoints[j + 1]);
                // The absolute value is taken below, so a signed distance from either side of the
                // wall counts.
                float distance = GeometryUtils.pointToLineDistance(p, p0, p1);
                if (Math.abs(distance) <= e) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("wall", wall);
                    params.put("pointIndex", j);
                    answer.add(params);
                }
            }
        }
        return answer.size() > 0 ? answer : null;
    }

    public float[] makeGuideLine(float px, float py, float lx, float ly) {
        float[] line = new float[4];

        // Points whose x values differ by less than 1 give a vertical line at px. Any other pair
        // gives a horizontal line at py, even if the pair is slanted. Either way the line is 2000
        // units long, centred on the midpoint. Example: (10,0) and (10.5,40) give x=10 from y=-980
        // to 1020.
        if (Math.abs(px - lx) < 1.0f) {
            //  垂直线
            line[2] = px;
            line[0] = px;
            line[1] = (py + ly) / 2.0f - 1000.0f;
            line[3] = (py + ly) / 2.0f + 1000.0f;
        } else {
            line[3] = py;
            line[1] = py;
            line[0] = (px + lx) / 2.0f - 1000.0f;
            line[2] = (px + lx) / 2.0f + 1000.0f;
        }
        return line;
    }

    public float[] snapToNeighbors(List<FurnitureModel> models, FurnitureModel from, float[] oldPosition) {
        float[] newPosition;
        // A null list gives null, not oldPosition.
        if (models == null) {
            newPosition = null;
        } else {
            Logger.e(TAG, "oldPosition: [" + oldPosition[0] + "," + oldPosition[1] + "]");
            // targetPoints holds the moving model's scaled and rotated corners at the candidate
            // position; it is rebuilt after every snap.
            float[] targetPoints = getTransformedCorners(from, oldPosition);
            // newPosition aliases the caller's array, which is adjusted in place with each snap.
            newPosition = oldPosition;

            List<LineSegment> nearLines = new ArrayList<>();
            for (int n = 0; n < models.size(); n++) {
                FurnitureModel model = models.get(n);
                // 过滤自己
                if (model.no.equals(from.no)) {
                    continue;
                }

                // 查找房间
                if (model.roomNo == null) {
                    RoomModel room = findRoomAt(model, drawView.getDrawModel(), model.centerPoint);
                    if (room != null) {
                        model.roomNo = room.name;
                    }
                }

                // 检测是否为相同房间
                if (from.roomNo != null && !from.roomNo.equals(model.roomNo)) {
                    continue;
                }
                // 旋转+缩放后的
                float[] points = getWorldCorners(model);
                // A rotation that is a multiple of 90 keeps the sides axis-aligned, so each side,
                // including the wrap from corner 3 back to 0, yields one guide line. Example: tl
                // (0,0) and tr (100,0) give a horizontal line y=0 from x=-950 to 1050.
                if (model.rotate % 90f == 0) {
                    // 直接的水平和垂直
                    float[] line;
                    Vector2D offsetVector;
                    // 首先计算边的吸附
                    for (int m = 0; m < points.length; m += 2) {
                        line = makeGuideLine(points[m], points[m + 1], points[(m + 2) % points.length], points[(m + 3) % points.length]);
                        // Snaps build on each other: the corners are recomputed at the shifted
                        // centre, so the next guide is tested against the moved model.
                        if ((offsetVector = offsetToLine(targetPoints, line)) != null) {
                            newPosition[0] += offsetVector.getX();
                            newPosition[1] += offsetVector.getY();
                            Logger.e(TAG, "newPosition: [" + newPosition[0] + "," + newPosition[1] + "]");
                            targetPoints = getTransformedCorners(from, newPosition);

                            nearLines.add(new LineSegment(new PointF(line[0], line[1]), new PointF(line[2], line[3])));
                        }
                    }
                } else {
                    // 找到最大最小X和Y
                    // 则构成有吸附线
                    int minX_index = 0, maxX_index = 0, minY_index = 0, maxY_index = 0;
                    // For a rotated neighbour, the extreme corners on each axis are found; on ties
                    // the first corner wins. The y-extreme indices are stored as the x index of
                    // their corner.
                    float maxX = -100000000.0f, minX = 1000000000.0f, maxY = -9999999.f, minY = 100000000.0f;
                    for (int i = 0; i < points.length; i++) {
                        if (i % 2 == 0) {
                            if (points[i] < minX) {
                                minX = points[i];
                                minX_index = i;
                            }

                            if (points[i] > maxX) {
                                maxX = points[i];
                                maxX_index = i;
                            }
                        } else {
                            if (points[i] < minY) {
                                minY = points[i];
                                minY_index = i - 1;
                            }

                            if (points[i] > maxY) {
                                maxY = points[i];
                                maxY_index = i - 1;
                            }
                        }
                    }

                    // Probe pairs are offset by ±ADSORB_DISTANCE along x for the top and bottom
                    // corners, which gives horizontal guides through them, and along y for the
                    // leftmost and rightmost corners, which gives vertical guides. That makes four
                    // guides in total.
                    float[] pointSrcs = new float[]{
                            points[minY_index] - ADSORB_DISTANCE, points[minY_index + 1],
                            points[minY_index] + ADSORB_DISTANCE, points[minY_index + 1],
                            points[maxY_index] - ADSORB_DISTANCE, points[maxY_index + 1],
                            points[maxY_index] + ADSORB_DISTANCE, points[maxY_index + 1],
                            points[minX_index], points[minX_index + 1] - ADSORB_DISTANCE,
                            points[minX_index], points[minX_index + 1] + ADSORB_DISTANCE,
                            points[maxX_index], points[maxX_index + 1] - ADSORB_DISTANCE,
                            points[maxX_index], points[maxX_index + 1] + ADSORB_DISTANCE,
                    };
                    float[] line;
                    Vector2D offsetVector;
                    // The step of 4 takes each probe pair once, so the modulo never wraps here.
                    for (int m = 0; m < pointSrcs.length; m += 4) {
                        line = makeGuideLine(pointSrcs[m], pointSrcs[m + 1], pointSrcs[(m + 2) % pointSrcs.length], pointSrcs[(m + 3) % pointSrcs.length]);
                        if ((offsetVector = offsetToLine(targetPoints, line)) != null) {
                            newPosition[0] += offsetVector.getX();
                            newPosition[1] += offsetVector.getY();
                            Logger.e(TAG, "newPosition: [" + newPosition[0] + "," + newPosition[1] + "]");
                            targetPoints = getTransformedCorners(from, newPosition);

                            nearLines.add(new LineSegment(new PointF(line[0], line[1]), new PointF(line[2], line[3])));
                        }
                    }
                }

                // 中心点的吸附 水平 垂直
                float[] pointSrcs = new float[]{
                        model.centerPoint.x - ADSORB_DISTANCE, model.centerPoint.y,
                        model.centerPoint.x + ADSORB_DISTANCE, model.centerPoint.y,
                        model.centerPoint.x, model.centerPoint.y - ADSORB_DISTANCE,
                        model.centerPoint.x, model.centerPoint.y + ADSORB_DISTANCE
                };
                float[] line;
                Vector2D offsetVector;
                for (int m = 0; m < pointSrcs.length; m += 4) {
                    line = makeGuideLine(pointSrcs[m], pointSrcs[m + 1], pointSrcs[(m + 2) % pointSrcs.length], pointSrcs[(m + 3) % pointSrcs.length]);
                    // Only the moving model's centre (the two-element position) is tested here, so
                    // this aligns centre with centre rather than corner with centre.
                    if ((offsetVector = offsetToLine(newPosition, line)) != null) {
                        newPosition[0] += offsetVector.getX();
                        newPosition[1] += offsetVector.getY();
                        Logger.e(TAG, "newPosition: [" + newPosition[0] + "," + newPosition[1] + "]");
                        targetPoints = getTransformedCorners(from, newPosition);
                        nearLines.add(new LineSegment(new PointF(line[0], line[1]), new PointF(line[2], line[3])));
                    }
                }
            }

            // Guides from every snap in this call are recorded on the moving model; with none, the
            // field is cleared.
            if (nearLines.size() > 0) {
                from.nearLines = nearLines;
            } else {
                from.nearLines = null;
            }
        }
        return newPosition;
    }

    /**
     * 返回单个点到线段的最小距离位移向量
     * @param points float[]
     * @param line float[] 4长度: 点1, 点2
     * @return Vector2D
     */
    private Vector2D offsetToLine(float points[], float line[]) {
        float v;
        float minV = 100000000000.0f;
        int minKey = 0;
        PointF p0 = new PointF(line[0], line[1]);
        PointF p1 = new PointF(line[2], line[3]);

        Logger.e(TAG, "line : [" + p0.toString() + "," + p1.toString() + "]");

        PointF p2 = new PointF();
        // The point nearest the line is chosen; on ties the strict < keeps the first point.
        for (int i = 0, n = points.length; i < points.length; i += 2) {
            p2.x = points[i % n];
            p2.y = points[(i + 1) % n];
            v = GeometryUtils.pointToLineDistance(p2, p0, p1);
            if (v < minV) {
                minV = v;
                minKey = i;
            }
        }

        Vector2D offsetVector = null;
        // 已经找到最近的点，则判断该点到线段的距离
        if (minV <= ADSORB_DISTANCE) {
            p2.x = points[minKey % points.length];
            p2.y = points[(minKey + 1) % points.length];
            PointF p = GeometryUtils.getFootPoint(p2, p0, p1);
            offsetVector = new Vector2D(p.x - p2.x, p.y - p2.y);
            Logger.e(TAG, "vector is : " + offsetVector.toString());
        }
        return offsetVector;
    }

    public void dragHandle(Vector2D offset, int handle) {
        FurnitureModel model = getSelected();
        if (model == null || offset == null) {
            return;
        }

        // oldCenterPoint, oldScaleLength and oldScaleWidth come from saveOldState, so the drag
        // offset is applied to the shape as it was at that moment, with the current rotation.
        float[] corners = getModelCorners(model, new float[]{model.oldCenterPoint.x, model.oldCenterPoint.y}, false);
        // 调整好大小和角度,corners为调整好大小、旋转角度后模型的四个顶点
        corners = scaleAndRotate(model.oldScaleLength, model.oldScaleWidth, model.rotate, model.oldCenterPoint, corners);
        switch (handle) {
            case 10:
                // 调整左边控制点,边为角点3、0
                if (!(model.scaleLength > 20.0f || model.scaleLength < 0.5f)) {
                    Logger.e(TAG, "drag left return ");
                    // Left side: corners bl (6,7) and tl (0,1). The other handles use top tl-tr,
                    // right tr-br, and bottom br-bl, matching the codes returned by getHandleAt.
                    resizeByHandle(model, offset, corners, 6, 7, 0, 1, 10);
                }
                break;
            case 11:
                // 调整上边控制点,边为角点0、1
                if (!(model.scaleWidth > 20.0f || model.scaleWidth < 0.5f)) {
                    Logger.e(TAG, "drag top return ");
                    resizeByHandle(model, offset, corners,0,1, 2,3, 11);
                }
                break;
            case 12:
                if (!(model.scaleLength > 20.0f || model.scaleLength < 0.5f)) {
                    Logger.e(TAG, "drag right return ");
                    resizeByHandle(model, offset, corners, 2,3, 4, 5, 12);
                }
                break;
            case 13:
                if (!(model.scaleWidth > 20.0f || model.scaleWidth < 0.5f)) {
                    Logger.e(TAG, "drag bottom return ");
                    resizeByHandle(model, offset, corners, 4, 5, 6, 7, 13);
                }
                break;
            default:
                break;
        }
    }

    private float[] scaleAndRotate(float ss, float sw, float rotate, PointF pivot, float[] corners) {
        // A new array receives the result, so the caller's corners are not changed.
        float[] answer = new float[corners.length];
        Matrix m = new Matrix();
        m.setScale(ss, sw, pivot.x, pivot.y);
        m.mapPoints(answer, corners);
        m.reset();
        m.setRotate(rotate, pivot.x, pivot.y);
        m.mapPoints(answer);
        return answer;
    }

    @Nullable
    private void resizeByHandle(FurnitureModel model, Vector2D offset, float[] corners, int i0, int i1, int i2, int i3, int handle) {
        LineSegment sideLine = new LineSegment(corners[i0], corners[i1], corners[i2], corners[i3]);
        // The drag target is the midpoint of the side at the saved state plus the offset.
        PointF clickPoint = new PointF(offset.getX() + (corners[i0]+corners[i2])/2, offset.getY() + (corners[i1]+corners[i3])/2);
        // Only the part of the drag that is perpendicular to the side is kept, so sliding along
        // the side does not resize.
        PointF nearPoint = GeometryUtils.getFootPoint(clickPoint, sideLine);

        if (nearPoint != null) {
            Vector2D v1 = new Vector2D(clickPoint.x - nearPoint.x, clickPoint.y - nearPoint.y);
            // Only the dragged side's two corners move and the opposite side stays fixed, so the
            // centre moves by half the drag.
            corners[i0]+=v1.getX();
            corners[i1]+=v1.getY();
            corners[i2]+=v1.getX();
            corners[i3]+=v1.getY();

            // lineSide is tl-tr, along the model's length; lengthSide is tr-br, along its width.
            float lineSide = GeometryUtils.distance(new PointF(corners[0], corners[1]), new PointF(corners[2], corners[3]));
            float lengthSide = GeometryUtils.distance(new PointF(corners[4], corners[5]), new PointF(corners[2], corners[3]));
            // This is the inverse of the size used in getHandleAt. Example: length 1000 and a side
            // of 150 give scaleLength 1.5.
            float scaleLength = (lineSide * 10.0f) / model.length;
            float scaleWidth = (lengthSide * 10.0f) / model.width;
            if (handle == 10 || handle == 12) {
                // A scale outside (0.5, 20) leaves the model untouched, centre included.
                if (scaleLength >= 20.0f || scaleLength <= 0.5f) {
                    return;
                }
                model.scaleLength = scaleLength;
            }
            if (handle == 11 || handle == 13) {
                if (scaleWidth >= 20.0f || scaleWidth <= 0.5f) {
                    return;
                }
                model.scaleWidth = scaleWidth;
            }
            // The new centre is the intersection of the diagonals of the moved corners.
            model.centerPoint = computeCenter(model, corners);
        }
    }

    // 对角线交点即为中心点
    private PointF computeCenter(FurnitureModel model, float[] corners) {
        // Despite the variable names, these are corners tl, tr, br and bl, so left-right and
        // top-bottom are the two diagonals.
        PointF left = new PointF(corners[0], corners[1]);
        PointF top = new PointF(corners[2], corners[3]);
        PointF right = new PointF(corners[4], corners[5]);
        PointF bottom = new PointF(corners[6], corners[7]);
        return GeometryUtils.lineIntersection(left, right, top, bottom);
    }

    public void saveOldState() {
        if (selectedModel != null) {
            // The centre is stored by reference, not copied, while the scales are copied as
            // values.
            selectedModel.oldCenterPoint = selectedModel.centerPoint;
            selectedModel.oldScaleLength = selectedModel.scaleLength;
            selectedModel.oldScaleWidth = selectedModel.scaleWidth;
        }
    }

    public int getHandleAt(float[] scenePos) {
        FurnitureModel model = getSelected();
        if (model == null) {
            return -1;
        }
        float cx = model.centerPoint.x;
        float cy = model.centerPoint.y;
        // The on-screen size is length or width times scale divided by 10, the same relation
        // resizeByHandle inverts.
        float width = model.length * model.scaleLength / 10;
        float height = model.width * model.scaleWidth / 10;
        int answer;

        float hw = width / 2;
        float hh = height / 2;
        // Top and bottom strips span half the width, and the side strips span 80% of the height,
        // each with a half-extent of at least 20. Example: width 100 and height 60 give hs=25 and
        // hb=24, and the left strip runs from cx-90 to cx-50.
        float hs = (width * 0.5f) / 2;
        float hb = (height * 0.8f) / 2;
        if (hs < 20) hs = 20;
        if (hb < 20) hb = 20;
        // Each handle zone is a 40-unit strip just outside its side, built unrotated around the
        // centre.
        float[] leftRect = new float[]{
                cx - hw - 40, cy - hb,
                cx - hw, cy  - hb,
                cx - hw, cy  + hb,
                cx - hw - 40, cy + hb,
        };
        float[] topRect = new float[] {
                cx - hs, cy - hh - 40,
                cx + hs, cy - hh - 40,
                cx + hs, cy - hh,
                cx - hs, cy - hh,
        };
        float[] rightRect = new float[]{
                cx + hw, cy - hb,
                cx + hw + 40, cy - hb,
                cx + hw + 40, cy + hb,
                cx + hw, cy + hb,
        };
        float[] bottomRect = new float[]{
                cx - hs, cy + hh,
                cx + hs, cy + hh,
                cx + hs, cy + hh + 40,
                cx - hs, cy + hh + 40,
        };
        float x = scenePos[0], y = scenePos[1];
        // The zones are tested in the order left, top, right, bottom, and the first hit wins; -1
        // means no handle.
        if (containsInRotatedRect(x, y, leftRect)) {
            answer = 10;
        } else if (containsInRotatedRect(x, y, topRect)) {
            answer = 11;
        } else if (containsInRotatedRect(x, y, rightRect)) {
            answer = 12;
        } else if (containsInRotatedRect(x, y, bottomRect)) {
            answer = 13;
        } else {
            answer = -1;
        }
        return answer;
    }

    private boolean containsInRotatedRect(float x, float y, float[] rotatedRectBoundary) {
        Matrix m = new Matrix();
        FurnitureModel model = getSelected();
        // The given array is rotated in place about the selected model's centre, so a selection
        // must exist.
        m.setRotate(model.rotate, model.centerPoint.x, model.centerPoint.y);
        m.mapPoints(rotatedRectBoundary);
        return GeometryUtils.isPointInPolygon(rotatedRectBoundary, new PointF(x, y));
    }
}
