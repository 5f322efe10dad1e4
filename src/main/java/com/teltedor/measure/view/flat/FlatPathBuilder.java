/*
 * Turns a floor-plan model into Android Path geometry: room outlines, boxes and openings are
 * appended as separate sub-paths to Path objects the caller supplies and later strokes. The public
 * entry points (addRoomOutlines, addBoxList or addBoxPaths, addOpenings or addOpeningPaths) loop
 * over a DrawModel's lists. They dispatch on numeric type codes and on name strings to small
 * builders that read fixed indices of each model's point list. Builders usually assemble a local
 * Path and copy it into the target with addPath, so a temporary can be reset and reused. Curves go
 * through buildQuadPath or computeControlPoint, which derive a quadratic Bézier control point, and
 * the one static field, pathCache, keeps loaded icon outlines by box name.
 */
package com.teltedor.measure.view.flat;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.text.TextUtils;

import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.model.BoxModel;
import com.teltedor.measure.model.DrawModel;
import com.teltedor.measure.model.OpeningModel;
import com.teltedor.measure.model.PointF;
import com.teltedor.measure.model.RoomModel;
import com.teltedor.measure.model.WallModel;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.geometry.GeometryUtils;
import com.teltedor.measure.geometry.Vector2D;
import com.teltedor.measure.util.svg.SvgPathLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 根据模型绘制矢量戶型
 */

public class FlatPathBuilder {


    /**
     * Icon outlines loaded by addBoxIcon, keyed by box name and kept for the life of the process
     * with no eviction. It is a plain, unsynchronized HashMap shared by every caller of this
     * class. addBoxIcon offsets a copy of an entry rather than the entry itself, so stored paths
     * keep the coordinates they were loaded with.
     */
    public static HashMap<String, Path> pathCache = new HashMap<String, Path>();

    /**
     * 获取房间边缘的所有边
     *
     * @param drawPath 房间边缘路径
     * @param model    模型
     */
    public static void addRoomOutlines(Path drawPath, DrawModel model) {
        // One Path is reused for every room: it is reset at the top of each iteration, and addPath
        // copies its current contents into drawPath, so the next reset does not erase rooms
        // already appended.
        Path oneRoomPath = new Path();
        for (int i = 0; i < model.getRooms().size(); i++) {
            oneRoomPath.reset();
            RoomModel roomModel = model.getRooms().get(i);
            // Points and realityWalls are walked in parallel: wall j is the edge from point j to
            // point j + 1, so realityWalls needs at least as many entries as points.
            ArrayList<PointF> points = roomModel.points;
            // 房间的点数量
            int count = points.size();
            ArrayList<WallModel> realityWallModels = roomModel.realityWalls;
            // Any exception inside this block, such as an index past the end of realityWalls or a
            // null arc control point, abandons the current room before addPath runs. That room is
            // then left out of drawPath while the loop goes on with the next room.
            try {
                for (int j = 0; j < count; j++) {
                    if (j == 0) {
                        // 第一条边
                        PointF point = points.get(0);
                        // The sub-path starts at point 0; the last edge returns there through
                        // lineTo or quadTo rather than close(), so the contour is geometrically
                        // closed but not marked closed.
                        oneRoomPath.moveTo(point.x, point.y);
                    }
                    WallModel wallModel = realityWallModels.get(j);
                    // Only an isArcwall value of exactly 1 produces a curve; any other value draws
                    // a straight segment to the next point.
                    if (wallModel.isArcwall == 1) {
                        PointF curveControl = wallModel.arcControlPoint;
                        // 曲线
                        PointF controlPoint = computeControlPoint(points.get(j), curveControl, points.get(j + 1 >= count ? 0 : j + 1));
                        // The index expression j + 1 >= count ? 0 : j + 1 wraps the last edge back
                        // to point 0; with three points the edges are 0→1, 1→2 and 2→0.
                        // computeControlPoint returns the arc control point truncated to whole
                        // units, which makes the curve pass through the point halfway between that
                        // control point and the chord midpoint.
                        oneRoomPath.quadTo(controlPoint.x, controlPoint.y, points.get(j + 1 >= count ? 0 : j + 1).x, points.get(j + 1 >= count ? 0 : j + 1).y);
                    } else {
                        // 直线
                        oneRoomPath.lineTo(points.get(j + 1 >= count ? 0 : j + 1).x, points.get(j + 1 >= count ? 0 : j + 1).y);
                    }
                }
                // With an empty point list the inner loop does nothing, and an empty path is
                // appended for that room.
                drawPath.addPath(oneRoomPath);
            } catch (Exception e) {

            }
        }
    }
    /***************************************************************************************************
     ****************************************  盒子类Path封装    ****************************************
     ***************************************************************************************************/

    /**
     * 添加所有盒子
     */
    public static void addBoxList(Path drawPath, Path symbolPath, DrawModel model, Context context, boolean isPcModel) {
        // Boxes are handled one at a time and independently; addBox picks the icon, shape or mark
        // builder for each, and the same isPcModel flag applies to every box in the list.
        for (int i = 0; i < model.getBoxes().size(); i++) {
            addBox(drawPath, symbolPath, model.getBoxes().get(i), context, isPcModel);
        }
    }

    /**
     * 根据盒子的类型添加不同的box
     */
    public static void addBox(Path drawPath, Path symbolPath, BoxModel boxModel, Context context, boolean isPcModel) {
        // 所有类型的盒子都可以通过box的name来判断是什么盒子
        String boxName = boxModel.boxName;
        // 获得缩放后的线粗
        float pathLineStrokeSize = CommonUtils.doubleDimension(boxModel.diameter * 0.05f, context);
        Path boxPath = new Path();
        // Dispatch on boxesType: 2001 draws a loaded icon plus circles, 2002 draws an outline
        // built from the box points, and every other type is drawn as a mark only when isPcModel
        // is true, otherwise it adds nothing. The stroke size computed above, 5 percent of the
        // diameter passed through CommonUtils.doubleDimension, feeds only the icon branch.
        if (boxModel.boxesType == 2001) {
            addBoxIcon(drawPath, context, boxPath, pathLineStrokeSize, boxModel, boxName);
        } else if (boxModel.boxesType == 2002) {
            addBoxShape(drawPath, boxModel, boxName);
        } else if (isPcModel) {
            // symbolPath is written only on this branch, and only for type 2003 inside
            // addBoxMarks, so callers passing isPcModel false may pass a null symbolPath.
            addBoxMarks(drawPath, symbolPath, boxModel);
        }
    }


    /**
     * 将标记添加到盒子路径
     */
    public static void addBoxMarks(Path drawPath, Path symbolPath, BoxModel boxModel) {
        // The marker circle size comes from CommonUtils.doubleDimension(15) with the application
        // context, so it does not depend on the box's diameter; the circle drawn below uses half
        // of this value as its radius.
        float circleStrokeWidth = CommonUtils.doubleDimension(15, FWApplication.getInstance().getApplicationContext());
        PointF circleCentre = boxModel.circleCentre;
        // 添加两条标记线
        if (2003 == boxModel.boxesType) {
            ArrayList<PointF> boxPoint = boxModel.points;
            // Type 2003 needs exactly four points; a null list or any other count draws nothing at
            // all for that box, neither lines nor a fallback circle.
            if (boxPoint != null && boxPoint.size() == 4) {
                Path windPath1 = new Path();
                windPath1.moveTo(boxPoint.get(1).x, boxPoint.get(1).y);
                windPath1.lineTo(boxPoint.get(2).x, boxPoint.get(2).y);
                // The two marks, segment 1→2 and segment 0→3, go into symbolPath rather than
                // drawPath, so the caller can stroke them with a different paint; symbolPath must
                // be non-null on this branch.
                symbolPath.addPath(windPath1);

                //加第二条
                Path windPath2 = new Path();
                windPath2.moveTo(boxPoint.get(0).x, boxPoint.get(0).y);
                windPath2.lineTo(boxPoint.get(3).x, boxPoint.get(3).y);
                symbolPath.addPath(windPath2);
            }
        } else {
            // 其他的盒子采用圆形标记
            Path sketchPath = new Path();
            // 绘制圆标记
            sketchPath.addCircle(circleCentre.x, circleCentre.y, circleStrokeWidth / 2, Direction.CW);
            // Every type other than 2003 reaches this circle, so circleCentre must be non-null for
            // those boxes.
            drawPath.addPath(sketchPath);
        }

    }

    // 计算墙体方向上两侧的偏移点及其在墙线上的对应点
    private static ArrayList<PointF> computeWallOffsetPoints(WallModel tempWallModel, PointF centre, float tempLineSize) {
        Path path = new Path();
        Vector2D vector2DOfTempWall = new Vector2D();
        // The wall direction runs from endCorner toward startCorner. After normalizing it is
        // scaled to half the line size plus one, so a tempLineSize of 10 places each offset point
        // 6 units from centre along the wall.
        vector2DOfTempWall.setX(tempWallModel.startCorner.x - tempWallModel.endCorner.x);
        vector2DOfTempWall.setY(tempWallModel.startCorner.y - tempWallModel.endCorner.y);
        Vector2D normalized = vector2DOfTempWall.normalized();
        Vector2D scaled = normalized.scaled(tempLineSize / 2f + 1);
        PointF offsetPointCus = new PointF(scaled.getX() + centre.x, scaled.getY() + centre.y);

        // The second offset uses the negated direction, pointing from centre toward endCorner by
        // the same distance, so the two offsets straddle centre symmetrically.
        Vector2D samePointVector = vector2DOfTempWall.negated(vector2DOfTempWall);
        Vector2D samePointNormalized = samePointVector.normalized();
        Vector2D samePointscaled = samePointNormalized.scaled(tempLineSize / 2f + 1);
        PointF offsetPointPoint = new PointF(samePointscaled.getX() + centre.x, samePointscaled.getY() + centre.y);

        // Each offset point is mirrored across the line through startCorner and endCorner by
        // GeometryUtils.reflectPoint; the corners are wrapped in fresh PointF objects for each
        // call.
        PointF reflectPoint1 = GeometryUtils.reflectPoint(offsetPointCus, new PointF(tempWallModel.startCorner.x, tempWallModel.startCorner.y),
                new PointF(tempWallModel.endCorner.x, tempWallModel.endCorner.y));
        PointF reflectPoint2 = GeometryUtils.reflectPoint(offsetPointPoint, new PointF(tempWallModel.startCorner.x, tempWallModel.startCorner.y),
                new PointF(tempWallModel.endCorner.x, tempWallModel.endCorner.y));

        // The result order is fixed and callers index into it: forward offset, backward offset,
        // then the reflection of each in the same order.
        ArrayList<PointF> offsetPoints = new ArrayList<PointF>();
        offsetPoints.add(offsetPointCus);
        offsetPoints.add(offsetPointPoint);
        offsetPoints.add(reflectPoint1);
        offsetPoints.add(reflectPoint2);
        return offsetPoints;
    }

    public static void addBoxPaths(Path pathModelHuxing, DrawModel drawModel, Context context) {
        // Draws all boxes into one path with no symbol path; passing false for isPcModel keeps
        // addBoxMarks from running, which is what lets the null symbolPath through.
        addBoxList(pathModelHuxing, null, drawModel, context, false);
    }

    /**
     * 绘制盒子形状
     *
     * @param drawPath 用于绘制轮廓
     * @param model    盒子模型
     * @param boxName  盒子名称
     */
    private static void addBoxShape(Path drawPath, BoxModel model, String boxName) {
        // Names are compared as constant.equals(boxName), so a null name is never matched here,
        // and TextUtils.isEmpty keeps a null or empty name away from the contains test; such names
        // fall to the default rectangle.
        if ("圆柱".equals(boxName) || "裸管道".equals(boxName)) {
            PointF centre = model.circleCentre;
            // The radius is diameter / 10 / 2, so a diameter of 200 gives a circle of radius 10
            // around circleCentre, which must be non-null.
            drawPath.addCircle(centre.x, centre.y, (model.diameter) / 10f / 2, Direction.CCW);
        } else if (!TextUtils.isEmpty(boxName) && "方柱风道包管道".contains(boxName)) {
            // 方柱、风道、包管道
            ArrayList<PointF> points = model.points;
            // 先绘制外层的长方形
            Path addRectF = new Path();
            // The contains test asks whether boxName is a substring of the combined literal, so
            // any non-empty piece of it enters this branch. The outer quadrilateral is drawn for
            // all of them, but the inner marks below need an exact match of one of the three
            // names. Points 0 to 3 must exist, and the final lineTo back to point 0 closes the
            // outline without close().
            addRectF.moveTo(points.get(0).x, points.get(0).y);
            addRectF.lineTo(points.get(1).x, points.get(1).y);
            addRectF.lineTo(points.get(2).x, points.get(2).y);
            addRectF.lineTo(points.get(3).x, points.get(3).y);
            addRectF.lineTo(points.get(0).x, points.get(0).y);
            drawPath.addPath(addRectF);
            if ("方柱".equals(boxName)) {
                // 绘制两条交叉的对角线
                Path addFRectFOfEntFlag1 = new Path();
                // Exact "方柱" adds both diagonals, 0→2 and 1→3, each as its own segment.
                addFRectFOfEntFlag1.moveTo(points.get(0).x, points.get(0).y);
                addFRectFOfEntFlag1.lineTo(points.get(2).x, points.get(2).y);
                drawPath.addPath(addFRectFOfEntFlag1);
                Path addFRectFOfEntFlag2 = new Path();
                addFRectFOfEntFlag2.moveTo(points.get(1).x, points.get(1).y);
                addFRectFOfEntFlag2.lineTo(points.get(3).x, points.get(3).y);
                drawPath.addPath(addFRectFOfEntFlag2);
            } else if ("风道".equals(boxName)) {
                Path addFRectFOfEntFlag = new Path();
                // "风道" draws a single polyline 0→2→3: one diagonal followed by the edge from point
                // 2 to point 3, retracing that edge of the outline.
                addFRectFOfEntFlag.moveTo(points.get(0).x, points.get(0).y);
                addFRectFOfEntFlag.lineTo(points.get(2).x, points.get(2).y);
                addFRectFOfEntFlag.lineTo(points.get(3).x, points.get(3).y);
                drawPath.addPath(addFRectFOfEntFlag);
            } else if ("包管道".equals(boxName)) {
                // 计算圆的半径
                float lineX = GeometryUtils.distance(points.get(0), points.get(1));
                float lineY = GeometryUtils.distance(points.get(0), points.get(3));
                // The circle radius is the shorter of sides 0-1 and 0-3, halved, minus 2: sides of
                // 30 and 20 give a radius of 8. The centre is the midpoint of diagonal 0-2, which
                // is the centre of the outline when the four points form a parallelogram.
                float minInt = lineX < lineY ? lineX : lineY;
                // 圆心是对角线的交点
                float centerX = (points.get(0).x + points.get(2).x) / 2;
                float centerY = (points.get(0).y + points.get(2).y) / 2;
                float addCircleRadius = minInt / 2 - 2;
                drawPath.addCircle(centerX, centerY, addCircleRadius, Direction.CCW);
            }
        } else {
            // 默认形状都是长方形
            ArrayList<PointF> points = model.points;
            // 先绘制外层的长方形
            Path addRectF = new Path();
            // Any other name gets the same quadrilateral as the branch above plus both diagonals,
            // again reading points 0 to 3 without a size check.
            addRectF.moveTo(points.get(0).x, points.get(0).y);
            addRectF.lineTo(points.get(1).x, points.get(1).y);
            addRectF.lineTo(points.get(2).x, points.get(2).y);
            addRectF.lineTo(points.get(3).x, points.get(3).y);
            addRectF.lineTo(points.get(0).x, points.get(0).y);
            drawPath.addPath(addRectF);
            // 绘制两条交叉的对角线
            Path addFRectFOfEntFlag1 = new Path();
            addFRectFOfEntFlag1.moveTo(points.get(0).x, points.get(0).y);
            addFRectFOfEntFlag1.lineTo(points.get(2).x, points.get(2).y);
            drawPath.addPath(addFRectFOfEntFlag1);
            Path addFRectFOfEntFlag2 = new Path();
            addFRectFOfEntFlag2.moveTo(points.get(1).x, points.get(1).y);
            addFRectFOfEntFlag2.lineTo(points.get(3).x, points.get(3).y);
            drawPath.addPath(addFRectFOfEntFlag2);
        }
    }

    /**
     * 绘制盒子图标
     *
     * @param drawPath        绘制路径
     * @param context         上下文
     * @param boxPath         盒子的路径
     * @param pathLineStoreke 线粗
     * @param boxModel        盒子模型
     * @param boxName         盒子的名称
     */
    private static void addBoxIcon(Path drawPath, Context context, Path boxPath, float pathLineStoreke, BoxModel boxModel, String boxName) {
        // iconStr starts as an asset-path prefix; if it still equals that prefix after the name
        // checks, the name matched none of the four icons and no load is attempted.
        String iconStr = "flatmodel/ic_model_";
        // icons holds the four numbers passed to SvgPathLoader.loadPath; only entries 2 and 3,
        // both set to the stroke size, are read in this method, for centring. It is assigned only
        // for the four names below, and within this class the cache is filled only under those
        // names.
        float[] icons = new float[]{};
        // 根据名称在缓存中查找路径
        Path boxPathTemp = pathCache.get(boxName);
        if (boxName.equals("马桶")) {
            icons = new float[]{11, 11, pathLineStoreke, pathLineStoreke};
            iconStr += "matong_sketch.xml";
        } else if (boxName.equals("地漏")) {
            icons = new float[]{10, 10, pathLineStoreke, pathLineStoreke};
            iconStr += "dilou.xml";
        } else if ("下水".equals(boxName)) {
            icons = new float[]{10, 10, pathLineStoreke, pathLineStoreke};
            iconStr += "xiashui.xml";
        } else if (boxName.equals("地插")) {
            icons = new float[]{10, 10, pathLineStoreke, pathLineStoreke};
            iconStr += "dicha.xml";
        }
        // Loading happens only on a cache miss for a recognised name. A null result is not cached,
        // so a load that fails is attempted again on the next call with the same name.
        if (boxPathTemp == null && !iconStr.equals("flatmodel/ic_model_")) {
            boxPathTemp = SvgPathLoader.loadPath(context, iconStr, icons);
            if (boxPathTemp != null) {
                pathCache.put(boxName, boxPathTemp);
            }
        }
        if (boxPathTemp != null) {
            // The copy is shifted by circleCentre minus half the stroke size on each axis; with a
            // centre of (100, 80) and a stroke of 20 the offset is (90, 70).
            float addWidth = icons[2] / 2;
            float addHeight = icons[3] / 2;
            float x = boxModel.circleCentre.x - addWidth;
            float y = boxModel.circleCentre.y - addHeight;
            // Copying before offset keeps the cached template where it was loaded; offsetting the
            // cached path directly would move it again on every later use.
            Path boxPathTemp2 = new Path(boxPathTemp);
            boxPathTemp2.offset(x, y);
            drawPath.addPath(boxPathTemp2);
        }
        // 如果是管道口添加一个外部的圆圈
        if (boxName.equals("管道口")) {
            // "管道口" has no icon; it gets two concentric circles, the outer of radius stroke / 2
            // and the inner of radius (stroke − 3) / 2, so a stroke of 20 gives radii 10 and 8.5.
            PointF centre = boxModel.circleCentre;
            float radius = pathLineStoreke / 2;
            drawPath.addCircle(centre.x, centre.y, radius, Direction.CCW);
            // 添加一个内部小圆圈
            radius = (pathLineStoreke - 3) / 2;
            drawPath.addCircle(centre.x, centre.y, radius, Direction.CCW);
        } else {
            // 下水、上水、地漏添加圆圈
            if ("下水".equals(boxName)) {
                // "下水", "上水" and "地漏" each add one circle of radius stroke / 2 around
                // circleCentre, on top of any icon already drawn above for the same name.
                PointF centre = boxModel.circleCentre;
                float radius = pathLineStoreke / 2;
                drawPath.addCircle(centre.x, centre.y, radius, Direction.CCW);
            } else if ("上水".equals(boxName)) {
                PointF centre = boxModel.circleCentre;
                float radius = pathLineStoreke / 2;
                drawPath.addCircle(centre.x, centre.y, radius, Direction.CCW);
            } else if (boxName.equals("地漏")) {
                PointF centre = boxModel.circleCentre;
                float radius = pathLineStoreke / 2;
                drawPath.addCircle(centre.x, centre.y, radius, Direction.CCW);
            }
            // An empty name also draws a circle around circleCentre; a stroke size below 1 is
            // first raised to 30, giving a radius of 15.
            if ("".equals(boxName)) {
                if (pathLineStoreke < 1) {
                    pathLineStoreke = 30;
                }
                PointF centre = boxModel.circleCentre;

                float radius = pathLineStoreke / 2;
                drawPath.addCircle(centre.x, centre.y, radius, Direction.CCW);
            }
        }
    }

    public static void addOpeningPaths(Path pathModelHuxing, DrawModel drawModel) {
        // Draws openings with no swing or symbol output: with isOpenOpenning false the 1004
        // branch, the only one that writes symbolPath, is never taken, and the null swingPath
        // skips the swing lines.
        addOpenings(pathModelHuxing, null, null, drawModel, false);
    }

    /**
     * 添加所有门洞
     *
     * @param drawPath       所有门洞的路径
     * @param swingPath      所有摆放门的路径
     * @param symbolPath     门洞符号的辅助路径
     * @param model          对应模型
     * @param isOpenOpenning 是否绘制符号类门洞
     */
    public static void addOpenings(Path drawPath, Path swingPath, Path symbolPath, DrawModel model, boolean isOpenOpenning) {

        Path openingPath = new Path();
        for (int i = 0; i < model.getOpenings().size(); i++) {
            openingPath.reset();
            OpeningModel openingModel = model.getOpenings().get(i);
            // Openings with a null point list are skipped here; most builders below read fixed
            // indices without checking the list size, so the point count must match the type.
            if (openingModel.points != null) {
                // Dispatch on openingType: 1001 frame, 1005 pivot door, 1003 hinged door, 1002
                // sliding door, 1006 window, 1004 symbol (only when isOpenOpenning is true) and
                // 1007 split opening; any other code draws nothing.
                if (openingModel.openingType == 1001) {
                    addDoorFrame(drawPath, openingModel);
                } else if (openingModel.openingType == 1005) {
                    addPivotDoor(drawPath, openingModel);
                } else if (openingModel.openingType == 1003) {
                    addHingedDoor(drawPath, openingModel);
                } else if (openingModel.openingType == 1002) {
                    addSlidingDoor(drawPath, openingModel);
                } else if (openingModel.openingType == 1006) {
                    addWindow(drawPath, openingModel);
                } else if (isOpenOpenning && openingModel.openingType == 1004) {
                    addOpeningSymbol(openingModel, drawPath, symbolPath);
                } else if (openingModel.openingType == 1007) {
                    addSplitOpening(drawPath, openingModel);
                }
            }
        }
        // 绘制所有的摆放小门
        if (swingPath != null) {
            // Swing lines are built after the loop from the whole openings list, including entries
            // skipped above, and are copied into swingPath only when the caller supplies one.
            Path openSwingPath = buildSwingPaths(model.getOpenings());
            if (openSwingPath != null) {
                swingPath.addPath(openSwingPath);
            }
        }
    }

    /**
     * 绘制窗
     *
     * @param drawPath  绘制路径
     * @param roomModel 窗的模型
     */
    public static void addWindow(Path drawPath, OpeningModel roomModel) {
        // The window needs exactly six points; any other count, or a null list, draws nothing.
        if (roomModel.points != null && roomModel.points.size() == 6) {
            Path windowPath = new Path();
            ArrayList<PointF> points = roomModel.points;
            // 获得第三条边的中点
            float centerPointOfLine1X = (points.get(2).x + points.get(3).x) / 2;
            float centerPointOfLine1Y = (points.get(2).y + points.get(3).y) / 2;
            // 获得第一条边的中点
            float centerPointOfLine2X = (points.get(0).x + points.get(1).x) / 2;
            float centerPointOfLine2Y = (points.get(0).y + points.get(1).y) / 2;
            // 获得中心线
            float centerLineX = centerPointOfLine1X - centerPointOfLine2X;
            float centerLineY = centerPointOfLine1Y - centerPointOfLine2Y;
            // The direction runs from the midpoint of edge 0-1 to the midpoint of edge 2-3, across
            // the window's depth; every curve below bows along it.
            Vector2D centerLineVector2D = new Vector2D(centerLineX, centerLineY);
            Vector2D normalized = centerLineVector2D.normalize();
            // On an arc wall both curves are pushed along that direction by stretchLength / 20
            // from the midpoints of edges 2-3 and 4-5; a straight wall, or a null wallModel, gets
            // three curves instead.
            if (roomModel.wallModel != null && roomModel.wallModel.isArcwall == 1) {
                //绘制曲线
                // 计算出第三条边上的曲线点
                Vector2D scaled = normalized.scaled(roomModel.wallModel.stretchLength / 20);
                // 计算出第一条线上的曲线点
                float firstCurveLineOfWindowX = scaled.getX() + (points.get(2).x + points.get(3).x) / 2;
                float firstCurveLineOfWindowY = scaled.getY() + (points.get(2).y + points.get(3).y) / 2;
                //第一条线的曲线控制点
                PointF points1 = new PointF(firstCurveLineOfWindowX, firstCurveLineOfWindowY);
                // 计算第二条边上的曲线点
                float secondCurveLineOfWindowX = scaled.getX() + (points.get(4).x + points.get(5).x) / 2;
                float secondCurveLineOfWindowY = scaled.getY() + (points.get(4).y + points.get(5).y) / 2;
                PointF points2 = new PointF(secondCurveLineOfWindowX, secondCurveLineOfWindowY);
                //绘制两条曲线
                drawPath.addPath(buildQuadPath(points.get(2), points1, points.get(3)));
                drawPath.addPath(buildQuadPath(points.get(5), points2, points.get(4)));

            } else {

                // 计算第一条线上的偏移点，偏移距离为7.5个单位
                float offsetDistance = 15 / 2f;
                // For a straight wall all three through-points are measured from the midpoint of
                // edge 0-1, at 7.5, 15 and 22.5 units along the direction. With point 0 at (0, 0),
                // point 1 at (100, 0) and direction (0, 1) they land at (50, 7.5), (50, 15) and
                // (50, 22.5).
                Vector2D scaled1 = normalized.scaled(offsetDistance);
                float firstCurveLineOfWindowX = scaled1.getX() + (points.get(0).x + points.get(1).x) / 2;
                float firstCurveLineOfWindowY = scaled1.getY() + (points.get(0).y + points.get(1).y) / 2;
                //第一条线的曲线控制点
                PointF points1 = new PointF(firstCurveLineOfWindowX, firstCurveLineOfWindowY);

                // 计算第二条线上的偏移点，偏移距离为 2*offsetDistance
                Vector2D scaled2 = normalized.scaled(2 * offsetDistance);
                float secondCurveLineOfWindowX = scaled2.getX() + (points.get(0).x + points.get(1).x) / 2;
                float secondCurveLineOfWindowY = scaled2.getY() + (points.get(0).y + points.get(1).y) / 2;
                PointF points2 = new PointF(secondCurveLineOfWindowX, secondCurveLineOfWindowY);

                // 计算第三条线上的偏移点，偏移距离为 3*offsetDistance
                Vector2D scaled3 = normalized.scaled(3 * offsetDistance);
                float thirdCurveLineOfWindowX = scaled3.getX() + (points.get(0).x + points.get(1).x) / 2;
                float thirdCurveLineOfWindowY = scaled3.getY() + (points.get(0).y + points.get(1).y) / 2;
                PointF points3 = new PointF(thirdCurveLineOfWindowX, thirdCurveLineOfWindowY);
                // 绘制3条曲线
                drawPath.addPath(buildQuadPath(points.get(1), points1, points.get(0)));
                drawPath.addPath(buildQuadPath(points.get(2), points2, points.get(3)));
                drawPath.addPath(buildQuadPath(points.get(5), points3, points.get(4)));

            }
            // 绘制两条边线
            windowPath.moveTo(points.get(0).x, points.get(0).y);
            // Two side lines, 0→4 and 1→5, are drawn in both wall cases; windowPath is reset
            // between them so each addPath copies exactly one segment.
            windowPath.lineTo(points.get(4).x, points.get(4).y);
            drawPath.addPath(windowPath);
            windowPath.reset();
            windowPath.moveTo(points.get(1).x, points.get(1).y);
            windowPath.lineTo(points.get(5).x, points.get(5).y);
            drawPath.addPath(windowPath);
        }
    }

    /**
     * 绘制滑动门
     *
     * @param drawPath  绘制路径
     * @param roomModel 门的模型
     */
    public static void addSlidingDoor(Path drawPath, OpeningModel roomModel) {

        // Indices 0 to 7 are read, so a sliding door needs eight points; the two panels are open
        // polylines 0→4→5→1 and 2→6→7→3.
        Path slidingDoorPath = new Path();
        // 绘制第一扇门
        slidingDoorPath.moveTo(roomModel.points.get(0).x, roomModel.points.get(0).y);
        slidingDoorPath.lineTo(roomModel.points.get(4).x, roomModel.points.get(4).y);
        slidingDoorPath.lineTo(roomModel.points.get(5).x, roomModel.points.get(5).y);
        slidingDoorPath.lineTo(roomModel.points.get(1).x, roomModel.points.get(1).y);
        // The builder is reset right after the first addPath and reused for the second panel, so
        // each copy holds one panel.
        drawPath.addPath(slidingDoorPath);
        // 绘制第二扇门
        slidingDoorPath.reset();
        slidingDoorPath.moveTo(roomModel.points.get(2).x, roomModel.points.get(2).y);
        slidingDoorPath.lineTo(roomModel.points.get(6).x, roomModel.points.get(6).y);
        slidingDoorPath.lineTo(roomModel.points.get(7).x, roomModel.points.get(7).y);
        slidingDoorPath.lineTo(roomModel.points.get(3).x, roomModel.points.get(3).y);
        drawPath.addPath(slidingDoorPath);

    }

    /**
     * 组合门洞 绘制矢量图，门洞上的点为10个，分为两段折线
     *
     * @param drawPath  绘制路径
     * @param roomModel 门洞模型
     */
    public static void addSplitOpening(Path drawPath, OpeningModel roomModel) {
        // Exactly ten points are needed. Points 0 to 4 form the first polyline, and the second
        // loop begins a new contour with moveTo at point 5 before drawing through point 9.
        if (roomModel.points != null && roomModel.points.size() == 10) {
            Path windowPath = new Path();
            // 绘制前5个点
            for (int i = 0; i < 5; i++) {
                if (i == 0) {
                    windowPath.moveTo(roomModel.points.get(i).x, roomModel.points.get(i).y);
                } else {
                    windowPath.lineTo(roomModel.points.get(i).x, roomModel.points.get(i).y);
                }
            }
            drawPath.addPath(windowPath);
            // 绘制后5个点
            for (int i = 5; i < 10; i++) {
                if (i == 5) {
                    windowPath.moveTo(roomModel.points.get(i).x, roomModel.points.get(i).y);
                } else {
                    windowPath.lineTo(roomModel.points.get(i).x, roomModel.points.get(i).y);
                }
            }
            drawPath.addPath(windowPath);
        }
    }

    public static void addHingedDoor(Path drawPath, OpeningModel HingedDoorModel) {
        Path hingedDoorPath = new Path();
        // A closed quadrilateral 5→4→0→1, reading indices 0, 1, 4 and 5; close() adds the edge
        // from point 1 back to point 5. The line across points 2 and 3 for this type is drawn into
        // the swing path by buildSwingLine instead.
        hingedDoorPath.moveTo(HingedDoorModel.points.get(5).x, HingedDoorModel.points.get(5).y);
        hingedDoorPath.lineTo(HingedDoorModel.points.get(4).x, HingedDoorModel.points.get(4).y);
        hingedDoorPath.lineTo(HingedDoorModel.points.get(0).x, HingedDoorModel.points.get(0).y);
        hingedDoorPath.lineTo(HingedDoorModel.points.get(1).x, HingedDoorModel.points.get(1).y);
        hingedDoorPath.close();
        drawPath.addPath(hingedDoorPath);
    }

    public static void addPivotDoor(Path drawPath, OpeningModel ADSDoorModel) {
        Path ADSDoorPath = new Path();
        // Same closed quadrilateral as addHingedDoor, followed by the two diagonals 5→0 and 4→1,
        // each appended as its own segment after a reset.
        ADSDoorPath.moveTo(ADSDoorModel.points.get(5).x, ADSDoorModel.points.get(5).y);
        ADSDoorPath.lineTo(ADSDoorModel.points.get(4).x, ADSDoorModel.points.get(4).y);
        ADSDoorPath.lineTo(ADSDoorModel.points.get(0).x, ADSDoorModel.points.get(0).y);
        ADSDoorPath.lineTo(ADSDoorModel.points.get(1).x, ADSDoorModel.points.get(1).y);
        ADSDoorPath.close();
        drawPath.addPath(ADSDoorPath);
        // 绘制两条对角线
        ADSDoorPath.reset();
        // 添加第一条对角线
        ADSDoorPath.moveTo(ADSDoorModel.points.get(5).x, ADSDoorModel.points.get(5).y);
        ADSDoorPath.lineTo(ADSDoorModel.points.get(0).x, ADSDoorModel.points.get(0).y);
        drawPath.addPath(ADSDoorPath);
        // 添加第二条对角线
        ADSDoorPath.reset();
        ADSDoorPath.moveTo(ADSDoorModel.points.get(4).x, ADSDoorModel.points.get(4).y);
        ADSDoorPath.lineTo(ADSDoorModel.points.get(1).x, ADSDoorModel.points.get(1).y);
        drawPath.addPath(ADSDoorPath);
    }

    /**
     * 绘制普通门户模型
     *
     * @param drawPath     绘制普通门户的路径
     * @param doorwayModel 门户参数
     */
    public static void addDoorFrame(Path drawPath, OpeningModel doorwayModel) {
        Path doorwayPath = new Path();
        // Same closed quadrilateral as the door builders above, plus one segment from point 2 to
        // point 3; indices 0 to 5 must exist.
        doorwayPath.moveTo(doorwayModel.points.get(5).x, doorwayModel.points.get(5).y);
        doorwayPath.lineTo(doorwayModel.points.get(4).x, doorwayModel.points.get(4).y);
        doorwayPath.lineTo(doorwayModel.points.get(0).x, doorwayModel.points.get(0).y);
        doorwayPath.lineTo(doorwayModel.points.get(1).x, doorwayModel.points.get(1).y);
        doorwayPath.close();
        drawPath.addPath(doorwayPath);
        // 绘制中间线
        doorwayPath.reset();
        doorwayPath.moveTo(doorwayModel.points.get(2).x, doorwayModel.points.get(2).y);
        doorwayPath.lineTo(doorwayModel.points.get(3).x, doorwayModel.points.get(3).y);
        drawPath.addPath(doorwayPath);
    }

    /**
     * 绘制水表、电箱、开关、插座等符号类门洞
     *
     * @param item       门洞的信息
     * @param drawPath   绘制门洞的路径
     * @param symbolPath 绘制门洞符号的路径
     */
    public static void addOpeningSymbol(OpeningModel item, Path drawPath, Path symbolPath) {
        // A null item, a null point list or any count other than six draws nothing.
        if (item != null) {
            ArrayList<PointF> points = item.points;
            Path openingPath = new Path();
            if (points != null && points.size() == 6) {
                String openingName = item.openingName;
                if ("水表".equals(openingName)) {
                    // 绘制矢量图
                    // 底部中心点
                    float bottomLineCenterX = (points.get(1).x + points.get(0).x) / 2;
                    // "水表" ignores points 2 and 3; its centre is the midpoint between the
                    // midpoints of edges 0-1 and 4-5.
                    float bottomLineCenterY = (points.get(1).y + points.get(0).y) / 2;
                    PointF bottomPoint = new PointF(bottomLineCenterX, bottomLineCenterY);
                    // 顶部中心点
                    float topLineCenterX = (points.get(5).x + points.get(4).x) / 2;
                    float topLineCenterY = (points.get(5).y + points.get(4).y) / 2;
                    PointF topPoint = new PointF(topLineCenterX, topLineCenterY);
                    // 中心的点
                    float centerPointX = (bottomPoint.x + topPoint.x) / 2;
                    float centerPointY = (bottomPoint.y + topPoint.y) / 2;
                    PointF centerPoint = new PointF(centerPointX, centerPointY);
                    // 圆的直径
                    float radius = CommonUtils.doubleDimension(6, FWApplication.getInstance());
                    PointF leftPoint = new PointF(centerPoint.x - radius / 2, centerPoint.y);
                    PointF rightpoint = new PointF(centerPoint.x + radius / 2, centerPoint.y);
                    // 绘制左右线
                    openingPath.moveTo(leftPoint.x, leftPoint.y);
                    openingPath.lineTo(rightpoint.x, rightpoint.y);
                    Matrix matrix = new Matrix();
                    // The rotation affects only the segment, because the circle is added after
                    // transform; rotating about the centre keeps the segment's midpoint on it.
                    matrix.setRotate(-45, centerPoint.x, centerPoint.y);
                    openingPath.transform(matrix);
                    //绘制圆圈
                    openingPath.addCircle(centerPoint.x, centerPoint.y, radius / 2, Direction.CW);
                    drawPath.addPath(openingPath);
                } else {
                    //需要处理除水表之外其他图标
                    // 绘制外层矩形
                    openingPath.moveTo(points.get(0).x, points.get(0).y);
                    openingPath.lineTo(points.get(1).x, points.get(1).y);
                    openingPath.lineTo(points.get(4).x, points.get(4).y);
                    openingPath.lineTo(points.get(5).x, points.get(5).y);
                    openingPath.lineTo(points.get(0).x, points.get(0).y);
                    drawPath.addPath(openingPath);
                    if ("强电箱".equals(openingName)) {
                        // 绘制两条相连的线
                        Path addLine = new Path();
                        // "强电箱" writes the polyline 0→1→4 into symbolPath, which must be non-null;
                        // from addOpenings this branch runs only when isOpenOpenning is true.
                        addLine.moveTo(points.get(0).x, points.get(0).y);
                        addLine.lineTo(points.get(1).x, points.get(1).y);
                        addLine.lineTo(points.get(4).x, points.get(4).y);
                        symbolPath.addPath(addLine);
                    } else if ("弱电箱".equals(openingName)) {
                        // 绘制对角线
                        Path addLine = new Path();
                        addLine.reset();
                        // "弱电箱" adds a single diagonal from point 0 to point 4 into drawPath.
                        addLine.moveTo(points.get(0).x, points.get(0).y);
                        addLine.lineTo(points.get(4).x, points.get(4).y);
                        drawPath.addPath(addLine);
                    } else if ("空调口".equals(openingName)) {
                        // 空调口不绘制额外的符号
                    } else if ("暖气片".equals(openingName)) {
                        // 绘制3条平行短横线
                        // 求初始向量
                        float startVectorX = points.get(1).x - points.get(0).x;
                        // "暖气片": the step is one quarter of edge 0-1 along its direction. Three
                        // segments start at point 0 plus one, two and three steps and end at point
                        // 5 plus the same steps, so a width of 40 places them 10, 20 and 30 units
                        // from corner 0.
                        float startVectorY = points.get(1).y - points.get(0).y;
                        Vector2D startVector2D = new Vector2D(startVectorX, startVectorY);

                        float lenghLeftCornerToRightCorner = GeometryUtils.distance(points.get(0), points.get(1));
                        float scaleSize = lenghLeftCornerToRightCorner / 4;
                        // 获取单位向量
                        Vector2D normalizeStartVector = startVector2D.normalized();
                        // 缩放后的向量
                        Vector2D scaledVector2D = normalizeStartVector.scaled(scaleSize);
                        // 第一条线的左点
                        float topLine1LeftPointX = points.get(0).x + scaledVector2D.x;
                        float topLine1LeftPointY = points.get(0).y + scaledVector2D.y;
                        PointF topLine1LeftPoint = new PointF(topLine1LeftPointX, topLine1LeftPointY);
                        // 第二条线的左点
                        float topLine2RightPointX = topLine1LeftPoint.x + scaledVector2D.x;
                        float topLine2RightPointY = topLine1LeftPoint.y + scaledVector2D.y;
                        PointF topLine2RightPoint = new PointF(topLine2RightPointX, topLine2RightPointY);
                        // 第三条线的左点
                        float topLine3LeftPointX = topLine2RightPoint.x + scaledVector2D.x;
                        float topLine3LeftPointY =topLine2RightPoint.y + scaledVector2D.y;
                        PointF topLine3LeftPoint = new PointF(topLine3LeftPointX, topLine3LeftPointY);
                        // 第一条线的右点
                        float initTopLine1RightPointX = points.get(5).x + scaledVector2D.x;
                        float initTopLine1RightPointY = points.get(5).y + scaledVector2D.y;
                        PointF initTopLine1RightPoint = new PointF(initTopLine1RightPointX, initTopLine1RightPointY);
                        // 第二条线的右点
                        float initTopLine2RightPointX = initTopLine1RightPoint.x + scaledVector2D.x;
                        float initTopLine2RightPointY = initTopLine1RightPoint.y + scaledVector2D.y;
                        PointF initTopLine2RightPoint = new PointF(initTopLine2RightPointX, initTopLine2RightPointY);
                        // 第三条线的右点
                        float initTopLine3RightPointX = initTopLine2RightPoint.x + scaledVector2D.x;
                        float initTopLine3RightPointY = initTopLine2RightPoint.y + scaledVector2D.y;
                        PointF initTopLine3RightPoint = new PointF(initTopLine3RightPointX, initTopLine3RightPointY);
                        // 绘制线
                        Path lineTemp = new Path();
                        lineTemp.moveTo(topLine1LeftPoint.x, topLine1LeftPoint.y);
                        lineTemp.lineTo(initTopLine1RightPoint.x, initTopLine1RightPoint.y);
                        drawPath.addPath(lineTemp);
                        lineTemp.reset();
                        lineTemp.moveTo(topLine2RightPoint.x, topLine2RightPoint.y);
                        lineTemp.lineTo(initTopLine2RightPoint.x, initTopLine2RightPoint.y);
                        drawPath.addPath(lineTemp);
                        lineTemp.reset();
                        lineTemp.moveTo(topLine3LeftPoint.x, topLine3LeftPoint.y);
                        lineTemp.lineTo(initTopLine3RightPoint.x, initTopLine3RightPoint.y);
                        drawPath.addPath(lineTemp);
                    } else if ("壁挂炉".equals(openingName)) {
                        // 绘制矩形中的短线
                        // 求初始向量
                        float startVectorX = points.get(5).x - points.get(0).x;
                        // "壁挂炉": the step is one fifth of edge 0-5 along 0→5, and the segment
                        // joins point 0 plus the step to point 1 plus the step, parallel to edge
                        // 0-1; a height of 50 puts it 10 units above that edge.
                        float startVectorY = points.get(5).y - points.get(0).y;
                        Vector2D startVector2D = new Vector2D(startVectorX, startVectorY);

                        float lenghLeft5CornerToLeft0Corner = GeometryUtils.distance(points.get(0), points.get(5));
                        float scaleSize = lenghLeft5CornerToLeft0Corner / 5;
                        // 获取单位向量
                        Vector2D normalizeStartVector = startVector2D.normalized();
                        // 缩放后的向量
                        Vector2D scaledVector2D = normalizeStartVector.scaled(scaleSize);
                        // 左边的点
                        float leftMiddleCornerXOfLeft = points.get(0).x + scaledVector2D.x;
                        float leftMiddleCornerYOfLeft = points.get(0).y + scaledVector2D.y;
                        PointF leftMiddleCornerPointCornerOfLeft = new PointF(leftMiddleCornerXOfLeft, leftMiddleCornerYOfLeft);

                        // 右边的点
                        float leftMiddleCornerXOfRight = points.get(1).x + scaledVector2D.x;
                        float leftMiddleCornerYOfIRight = points.get(1).y + scaledVector2D.y;
                        PointF leftMiddleCornerPointCornerOfRight = new PointF(leftMiddleCornerXOfRight, leftMiddleCornerYOfIRight);
                        // 绘制短线
                        openingPath.reset();
                        openingPath.moveTo(leftMiddleCornerPointCornerOfLeft.x, leftMiddleCornerPointCornerOfLeft.y);
                        openingPath.lineTo(leftMiddleCornerPointCornerOfRight.x, leftMiddleCornerPointCornerOfRight.y);
                        drawPath.addPath(openingPath);
                    } else if ("燃气表".equals(openingName)) {
                        // 绘制矩形中间的横线
                        // 求初始向量
                        float startVectorX = points.get(5).x - points.get(0).x;
                        // "燃气表" works like the branch above but uses half of edge 0-5, so the
                        // segment crosses at mid-height; it is drawn from the right point to the
                        // left one.
                        float startVectorY = points.get(5).y - points.get(0).y;
                        Vector2D startVector2D = new Vector2D(startVectorX, startVectorY);

                        float lenghLeft5CornerToRightleft1Corner = GeometryUtils.distance(points.get(0), points.get(5));
                        float scaleSize = lenghLeft5CornerToRightleft1Corner / 2;
                        // 获取单位向量
                        Vector2D normalizeStartVector = startVector2D.normalized();
                        // 缩放后的向量
                        Vector2D scaledVector2D = normalizeStartVector.scaled(scaleSize);
                        // 左边的中点
                        float leftMiddleCornerXOfLeft = points.get(0).x + scaledVector2D.x;
                        float leftMiddleCornerYOfLeft = points.get(0).y + scaledVector2D.y;
                        PointF leftMiddleCornerPointCornerOfLeft = new PointF(leftMiddleCornerXOfLeft, leftMiddleCornerYOfLeft);

                        // 右边的中点
                        float leftMiddleCornerXOfRight = points.get(1).x + scaledVector2D.x;
                        float leftMiddleCornerYOfIRight = points.get(1).y + scaledVector2D.y;
                        PointF leftMiddleCornerPointCornerOfRight = new PointF(leftMiddleCornerXOfRight, leftMiddleCornerYOfIRight);

                        openingPath.reset();
                        // 绘制两点间的短线
                        openingPath.moveTo(leftMiddleCornerPointCornerOfRight.x, leftMiddleCornerPointCornerOfRight.y);
                        openingPath.lineTo(leftMiddleCornerPointCornerOfLeft.x, leftMiddleCornerPointCornerOfLeft.y);
                        drawPath.addPath(openingPath);

                    } else if ("上水口".equals(openingName)) {
                        // 绘制两个小圆
                        // 求初始向量
                        float startVectorX = points.get(1).x - points.get(0).x;
                        // "上水口": the first centre lies a quarter of the way along edge 0-1 and the
                        // second twice that step further, at three quarters. Both are lifted by
                        // half of edge 0-5, so width 40 and height 20 put them 10 and 30 along and
                        // 10 up. The radius is a fixed 4, not passed through doubleDimension.
                        float startVectorY = points.get(1).y - points.get(0).y;
                        Vector2D startVector2D = new Vector2D(startVectorX, startVectorY);
                        float lenghLeftCornerToRightCorner = GeometryUtils.distance(points.get(0), points.get(1));
                        float scaleSize = lenghLeftCornerToRightCorner / 4;
                        // 获取单位向量
                        Vector2D normalizeStartVector = startVector2D.normalized();
                        // 缩放后的向量
                        Vector2D scaledVector2D = normalizeStartVector.scaled(scaleSize);
                        // 底边第一个点
                        PointF startLineTopPointOfLeft = new PointF(points.get(0).x + scaledVector2D.x, points.get(0).y + scaledVector2D.y);
                        // 2倍缩放后的向量
                        Vector2D scaled1 = scaledVector2D.scaled(2);
                        // 底边第二个点
                        PointF startLineTopPointOfRight = new PointF(startLineTopPointOfLeft.x + scaled1.x, startLineTopPointOfLeft.y + scaled1.y);

                        // 求初始向量
                        float startVectorXCenter = points.get(5).x - points.get(0).x;
                        float startVectorYCenter = points.get(5).y - points.get(0).y;
                        Vector2D startVector2DCenter = new Vector2D(startVectorXCenter, startVectorYCenter);

                        float lenghLeft5CornerToLeft0Corner = GeometryUtils.distance(points.get(0), points.get(5));
                        float scaleSizeCenter = lenghLeft5CornerToLeft0Corner / 2;
                        // 获取单位向量
                        Vector2D normalizeStartVectorCenter = startVector2DCenter.normalized();
                        // 缩放后的向量
                        Vector2D scaledVector2DCenter = normalizeStartVectorCenter.scaled(scaleSizeCenter);

                        PointF startLineTopPointOfLeftInner = new PointF(startLineTopPointOfLeft.x + scaledVector2DCenter.x, startLineTopPointOfLeft.y + scaledVector2DCenter.y);
                        PointF startLineTopPointOfLeftOutter = new PointF(startLineTopPointOfRight.x + scaledVector2DCenter.x, startLineTopPointOfRight.y + scaledVector2DCenter.y);
                        openingPath.reset();
                        // 绘制第一个圆
                        openingPath.addCircle(startLineTopPointOfLeftInner.x, startLineTopPointOfLeftInner.y, 4, Direction.CW);

                        // 绘制第二个圆
                        openingPath.addCircle(startLineTopPointOfLeftOutter.x, startLineTopPointOfLeftOutter.y, 4, Direction.CW);

                        drawPath.addPath(openingPath);
                    } else if ("开关".equals(openingName)) {
                        // 绘制矩形中的短线
                        // 求初始向量
                        float startVectorX = points.get(0).x - points.get(1).x;
                        // "开关": the vector points from 1 toward 0 and is scaled to a fifth of edge
                        // 0-1. Both ends of edge 1-4 are moved inward by it, giving a segment
                        // parallel to that edge; a width of 50 puts it 10 units inside.
                        float startVectorY = points.get(0).y - points.get(1).y;
                        Vector2D startVector2D = new Vector2D(startVectorX, startVectorY);

                        float lenghLeft5CornerToLeft0Corner = GeometryUtils.distance(points.get(0), points.get(1));
                        float scaleSize = lenghLeft5CornerToLeft0Corner / 5;
                        // 获取单位向量
                        Vector2D normalizeStartVector = startVector2D.normalized();
                        // 缩放后的向量
                        Vector2D scaledVector2D = normalizeStartVector.scaled(scaleSize);
                        // 左边的点
                        float leftMiddleCornerXOfLeft = points.get(4).x + scaledVector2D.x;
                        float leftMiddleCornerYOfLeft = points.get(4).y + scaledVector2D.y;
                        PointF leftMiddleCornerPointCornerOfLeft = new PointF(leftMiddleCornerXOfLeft, leftMiddleCornerYOfLeft);

                        // 右边的点
                        float leftMiddleCornerXOfRight = points.get(1).x + scaledVector2D.x;
                        float leftMiddleCornerYOfIRight = points.get(1).y + scaledVector2D.y;
                        PointF leftMiddleCornerPointCornerOfRight = new PointF(leftMiddleCornerXOfRight, leftMiddleCornerYOfIRight);
                        // 绘制短线
                        openingPath.reset();
                        openingPath.moveTo(leftMiddleCornerPointCornerOfLeft.x, leftMiddleCornerPointCornerOfLeft.y);
                        openingPath.lineTo(leftMiddleCornerPointCornerOfRight.x, leftMiddleCornerPointCornerOfRight.y);
                        drawPath.addPath(openingPath);
                    } else if ("强插".equals(openingName)) {
                        // 绘制矩形中3条短线
                        // 沿底边方向求初始向量
                        float startVectorX1 = points.get(1).x - points.get(0).x;
                        // "强插" uses two steps, a quarter of edge 0-1 along it and a quarter of
                        // edge 0-5 along it. The outer segments sit at 1/4 and 3/4 of the width,
                        // each spanning 1/4 to 1/2 of the height. With width 40 and height 20 they
                        // run at 10 and 30 along, from 5 to 10 up.
                        float startVectorY1 = points.get(1).y - points.get(0).y;
                        Vector2D startVector2D1 = new Vector2D(startVectorX1, startVectorY1);

                        float lenghLeftCornerToRightCorner = GeometryUtils.distance(points.get(0), points.get(1));
                        float scaleSize1 = lenghLeftCornerToRightCorner / 4;
                        // 获取单位向量
                        Vector2D normalizeStartVector1 = startVector2D1.normalized();
                        // 缩放后的向量
                        Vector2D scaledVector2D1 = normalizeStartVector1.scaled(scaleSize1);
                        // 底边第一个点
                        float topLine1LeftPointX = points.get(0).x + scaledVector2D1.x;
                        float topLine1LeftPointY = points.get(0).y + scaledVector2D1.y;
                        PointF topLine1LeftPoint = new PointF(topLine1LeftPointX, topLine1LeftPointY);
                        // 底边第二个点
                        float topLine2RightPointX = topLine1LeftPoint.x + scaledVector2D1.x;
                        float topLine2RightPointY = topLine1LeftPoint.y + scaledVector2D1.y;
                        PointF topLine2RightPoint = new PointF(topLine2RightPointX, topLine2RightPointY);
                        // 底边第三个点
                        float topLine3LeftPointX = topLine2RightPoint.x + scaledVector2D1.x;
                        float topLine3LeftPointY =topLine2RightPoint.y + scaledVector2D1.y;
                        PointF topLine3LeftPoint = new PointF(topLine3LeftPointX, topLine3LeftPointY);

                        // 沿侧边方向求初始向量
                        float startVectorX2 = points.get(5).x - points.get(0).x;
                        float startVectorY2 = points.get(5).y - points.get(0).y;
                        Vector2D startVector2D2 = new Vector2D(startVectorX2, startVectorY2);

                        float lenghLeftCornerToRightCornerOfTop = GeometryUtils.distance(points.get(0), points.get(5));
                        float scaleSize2 = lenghLeftCornerToRightCornerOfTop / 4;
                        // 获取单位向量
                        Vector2D normalizeStartVector2 = startVector2D2.normalized();
                        // 缩放后的向量
                        Vector2D scaledVector2D2 = normalizeStartVector2.scaled(scaleSize2);
                        // 第一条线的起点
                        float topLine1LeftPointXOfTop = topLine1LeftPoint.x + scaledVector2D2.x;
                        float topLine1LeftPointYOfTop = topLine1LeftPoint.y + scaledVector2D2.y;
                        PointF topLine1LeftPointOfTop = new PointF(topLine1LeftPointXOfTop, topLine1LeftPointYOfTop);
                        // 第一条线的终点
                        float topLine2RightPointXOfTop = topLine1LeftPointOfTop.x + scaledVector2D2.x;
                        float topLine2RightPointYOfTop = topLine1LeftPointOfTop.y + scaledVector2D2.y;
                        PointF topLine2RightPointOfTop = new PointF(topLine2RightPointXOfTop, topLine2RightPointYOfTop);
                        // 第三条线的起点
                        float topLine3LeftPointXOfTop = topLine3LeftPoint.x + scaledVector2D2.x;
                        float topLine3LeftPointYY = topLine3LeftPoint.y + scaledVector2D2.y;
                        PointF topLine3LeftPoin1OfTop = new PointF(topLine3LeftPointXOfTop, topLine3LeftPointYY);
                        // 第三条线的终点
                        float topLine3RightPointXOfTop = topLine3LeftPoin1OfTop.x + scaledVector2D2.x;
                        float topLine3RightPointYOfTop = topLine3LeftPoin1OfTop.y + scaledVector2D2.y;
                        PointF topLine3RightPointOfTop = new PointF(topLine3RightPointXOfTop, topLine3RightPointYOfTop);

                        // 第二条线的起点
                        Vector2D scaledVector2DCenter2L = scaledVector2D2.scaled(2);
                        // The middle segment starts two side steps above the half-width point
                        // (half the height) and its end adds half of that doubled step, one more
                        // quarter. With height 20 it spans 10 to 15 up at 20 along.
                        float startPoint2X2L = topLine2RightPoint.x + scaledVector2DCenter2L.x;
                        float startPoint2Y2L = topLine2RightPoint.y + scaledVector2DCenter2L.y;
                        PointF startPoint2LeftCenter2L = new PointF(startPoint2X2L, startPoint2Y2L);

                        // 第二条线的终点
                        Vector2D scaledVector2DCenter2R = scaledVector2DCenter2L.scaled(0.5f);
                        float startPointRight2X2L = startPoint2LeftCenter2L.x + scaledVector2DCenter2R.x;
                        float startPointRight2Y2L = startPoint2LeftCenter2L.y + scaledVector2DCenter2R.y;
                        PointF startPointRight2Center2R = new PointF(startPointRight2X2L, startPointRight2Y2L);

                        // 绘制线条
                        openingPath.reset();
                        openingPath.moveTo(topLine1LeftPointOfTop.x, topLine1LeftPointOfTop.y);
                        openingPath.lineTo(topLine2RightPointOfTop.x, topLine2RightPointOfTop.y);
                        drawPath.addPath(openingPath);

                        openingPath.reset();
                        openingPath.moveTo(startPoint2LeftCenter2L.x, startPoint2LeftCenter2L.y);
                        openingPath.lineTo(startPointRight2Center2R.x, startPointRight2Center2R.y);
                        drawPath.addPath(openingPath);

                        openingPath.reset();
                        openingPath.moveTo(topLine3LeftPoin1OfTop.x, topLine3LeftPoin1OfTop.y);
                        openingPath.lineTo(topLine3RightPointOfTop.x, topLine3RightPointOfTop.y);
                        drawPath.addPath(openingPath);
                    } else if ("弱插".equals(openingName)) {
                        // 绘制四边形
                        // 第三条边的中点
                        float line3_CenterX = (points.get(4).x + points.get(5).x) / 2;
                        // "弱插" takes the outline's centre as the midpoint between the midpoints of
                        // edges 0-1 and 4-5.
                        float line3_CenterY = (points.get(4).y + points.get(5).y) / 2;
                        PointF centerPointOfLine3 = new PointF(line3_CenterX, line3_CenterY);
                        //求第1条边的中点
                        float line1_CenterX = (points.get(0).x + points.get(1).x) / 2;
                        float line1_CenterY = (points.get(0).y + points.get(1).y) / 2;
                        PointF centerPointOfLine1 = new PointF(line1_CenterX, line1_CenterY);
                        // 获取中心点
                        float centerLineX = (centerPointOfLine3.x + centerPointOfLine1.x) / 2;
                        float centerLineY = (centerPointOfLine3.y + centerPointOfLine1.y) / 2;
                        PointF centerLineCenterPoint = new PointF(centerLineX, centerLineY);
                        // 计算上边线
                        float startLeftLineX = centerLineCenterPoint.x - points.get(0).x;
                        float startLeftLineY = centerLineCenterPoint.y - points.get(0).y;
                        Vector2D startLeftLineVector2D = new Vector2D(startLeftLineX, startLeftLineY);
                        // 缩放
                        Vector2D scaledStartLeftLineVector2D = startLeftLineVector2D.scaled(0.8f);
                        // 小点的中心
                        float startLeftCenterPointX = points.get(0).x + scaledStartLeftLineVector2D.x;
                        // The first inner corner lies 80 percent of the way from corner 0 toward
                        // the centre; the corner-1 point below is built the same way from its own
                        // vector.
                        float startLeftCenterPointY = points.get(0).y + scaledStartLeftLineVector2D.y;
                        PointF startLeftCenterPoint = new PointF(startLeftCenterPointX, startLeftCenterPointY);

                        // The points near corners 4 and 5 are offset from those corners by the
                        // negated form of the corner-0 and corner-1 vectors respectively.
                        Vector2D scaledstartRightLineVector2D = scaledStartLeftLineVector2D.negated(scaledStartLeftLineVector2D);
                        // 小点的中心
                        float startRightCenterPointX = points.get(4).x + scaledstartRightLineVector2D.x;
                        float startRightCenterPointY = points.get(4).y + scaledstartRightLineVector2D.y;
                        PointF startRightCenterPoint = new PointF(startRightCenterPointX, startRightCenterPointY);

                        // 获取下边线
                        float endLeftLineX = centerLineCenterPoint.x - points.get(1).x;
                        float endLeftLineY = centerLineCenterPoint.y - points.get(1).y;
                        Vector2D endLeftLineVector2D = new Vector2D(endLeftLineX, endLeftLineY);
                        // 缩放
                        Vector2D scaledEndLeftLineVector2D = endLeftLineVector2D.scaled(0.8f);
                        // 小点的中心
                        float endLeftCenterPointX = points.get(1).x + scaledEndLeftLineVector2D.x;
                        float endLeftCenterPointY = points.get(1).y + scaledEndLeftLineVector2D.y;
                        PointF endLeftCenterPoint = new PointF(endLeftCenterPointX, endLeftCenterPointY);

                        Vector2D scaledEndRightLineVector2D = scaledEndLeftLineVector2D.negated(scaledEndLeftLineVector2D);
                        // 小点的中心
                        float endRightCenterPointX = points.get(5).x + scaledEndRightLineVector2D.x;
                        float endRightCenterPointY = points.get(5).y + scaledEndRightLineVector2D.y;
                        PointF endRightCenterPoint = new PointF(endRightCenterPointX, endRightCenterPointY);

                        openingPath.reset();
                        // 绘制上边线
                        openingPath.moveTo(startLeftCenterPoint.x, startLeftCenterPoint.y);
                        openingPath.lineTo(endLeftCenterPoint.x, endLeftCenterPoint.y);
                        // 绘制下边线
                        openingPath.lineTo(startRightCenterPoint.x, startRightCenterPoint.y);
                        openingPath.lineTo(endRightCenterPoint.x, endRightCenterPoint.y);
                        // 封口
                        openingPath.lineTo(startLeftCenterPoint.x, startLeftCenterPoint.y);
                        drawPath.addPath(openingPath);
                    } else if ("门禁".equals(openingName)) {
                        // 绘制两条线
                        // 求初始向量
                        float startVectorX = points.get(0).x - points.get(1).x;
                        // "门禁" starts with the same inward segment as "开关": parallel to edge 1-4,
                        // one fifth of the width inside the outline.
                        float startVectorY = points.get(0).y - points.get(1).y;
                        Vector2D startVector2D = new Vector2D(startVectorX, startVectorY);

                        float lenghLeft5CornerToLeft0Corner = GeometryUtils.distance(points.get(0), points.get(1));
                        float scaleSize = lenghLeft5CornerToLeft0Corner / 5;
                        // 获取单位向量
                        Vector2D normalizeStartVector = startVector2D.normalized();
                        // 缩放后的向量
                        Vector2D scaledVector2D = normalizeStartVector.scaled(scaleSize);
                        // 左边的点
                        float leftMiddleCornerXOfLeft = points.get(4).x + scaledVector2D.x;
                        float leftMiddleCornerYOfLeft = points.get(4).y + scaledVector2D.y;
                        PointF leftMiddleCornerPointCornerOfLeft = new PointF(leftMiddleCornerXOfLeft, leftMiddleCornerYOfLeft);

                        // 右边的点
                        float leftMiddleCornerXOfRight = points.get(1).x + scaledVector2D.x;
                        float leftMiddleCornerYOfIRight = points.get(1).y + scaledVector2D.y;
                        PointF leftMiddleCornerPointCornerOfRight = new PointF(leftMiddleCornerXOfRight, leftMiddleCornerYOfIRight);
                        // 绘制两点间的直线
                        openingPath.reset();
                        openingPath.moveTo(leftMiddleCornerPointCornerOfLeft.x, leftMiddleCornerPointCornerOfLeft.y);
                        openingPath.lineTo(leftMiddleCornerPointCornerOfRight.x, leftMiddleCornerPointCornerOfRight.y);
                        drawPath.addPath(openingPath);

                        // 锁标示
                        // 求初始向量
                        float startVectorXLock = points.get(5).x - points.get(0).x;
                        float startVectorYLock = points.get(5).y - points.get(0).y;
                        Vector2D startVector2DLock = new Vector2D(startVectorXLock, startVectorYLock);

                        float lenghLockLine5CornerToLockLine0Corner = GeometryUtils.distance(points.get(0), points.get(5));
                        float scaleSizeLock = lenghLockLine5CornerToLockLine0Corner / 4;
                        // 获取单位向量
                        Vector2D normalizeStartVectorLock = startVector2DLock.normalized();
                        // 缩放后的向量
                        Vector2D scaledVector2DLock = normalizeStartVectorLock.scaled(scaleSizeLock);
                        // 左边的点
                        float leftLockBoxMiddleCornerXOfLeft = points.get(0).x + scaledVector2DLock.x;
                        float leftLockBoxMiddleCornerYOfLeft = points.get(0).y + scaledVector2DLock.y;
                        PointF leftLockBoxMiddleCornerPointCornerOfLeft = new PointF(leftLockBoxMiddleCornerXOfLeft, leftLockBoxMiddleCornerYOfLeft);

                        // 右边的点
                        float leftLockBoxMiddleCornerXOfRight = points.get(1).x + scaledVector2DLock.x;
                        float leftLockBoxMiddleCornerYOfIRight = points.get(1).y + scaledVector2DLock.y;
                        PointF leftLockBoxMiddleCornerPointCornerOfRight = new PointF(leftLockBoxMiddleCornerXOfRight, leftLockBoxMiddleCornerYOfIRight);
                        // 锁形状的线
                        Path lookSymbolPath = new Path();
                        lookSymbolPath.moveTo(leftLockBoxMiddleCornerPointCornerOfLeft.x, leftLockBoxMiddleCornerPointCornerOfLeft.y);
                        lookSymbolPath.lineTo(leftLockBoxMiddleCornerPointCornerOfRight.x, leftLockBoxMiddleCornerPointCornerOfRight.y);
                    }
                }

            }
        }
    }

    /**
     * 通过曲线上的点求贝塞尔控制点，进而生成二次曲线路径
     *
     * @param leftPoint    起点
     * @param controlPoint 曲线上的点
     * @param rightPoint   终点
     */
    public static Path buildQuadPath(PointF leftPoint, PointF controlPoint, PointF rightPoint) {
        // 控制点
        PointF controlPointOfWindow = new PointF(2 * controlPoint.x - 0.5f * leftPoint.x - 0.5f * rightPoint.x, 2 * controlPoint.y - 0.5f * leftPoint.y - 0.5f * rightPoint.y);
        // The control point above solves the midpoint formula of a quadratic Bézier, B(0.5) =
        // 0.25·start + 0.5·control + 0.25·end, for the control. So control = 2·mid − 0.5·start −
        // 0.5·end, and a curve from (0, 0) to (10, 0) through (5, 4) gets control (5, 8).
        Path windowPath = new Path();
        // 绘制曲线
        windowPath.moveTo(leftPoint.x, leftPoint.y);
        windowPath.quadTo(controlPointOfWindow.x, controlPointOfWindow.y, rightPoint.x, rightPoint.y);
        return windowPath;
    }

    /**
     * 通过弧形墙的控制点求用于贝塞尔曲线绘制的控制点
     *
     * @param startPoint   起点
     * @param controlPoint 弧形墙的控制点
     * @param endPoint     终点
     * @return 取整后的贝塞尔控制点
     */
    private static PointF computeControlPoint(PointF startPoint, PointF controlPoint, PointF endPoint) {
        // The curve midpoint is placed halfway between the chord midpoint and the arc control
        // point, then solved as in buildQuadPath. Algebraically this simplifies back to
        // controlPoint itself; start (0, 0), end (100, 0) and control (50, 40) give chord midpoint
        // (50, 0), curve midpoint (50, 20) and result (50, 40).
        float centerPointOfLineX = (startPoint.x + endPoint.x) / 2;
        float centerPointOfLineY = (startPoint.y + endPoint.y) / 2;
        PointF curveLineCenterPoint = new PointF((controlPoint.x + centerPointOfLineX) / 2, (controlPoint.y + centerPointOfLineY) / 2);
        // 控制点
        PointF controlPointTemp = new PointF((float) (2 * curveLineCenterPoint.x - 0.5 * startPoint.x - 0.5 * endPoint.x), (float) (2 * curveLineCenterPoint.y - 0.5 * startPoint.y - 0.5 * endPoint.y));
        // The int casts truncate toward zero, so (50.7, −3.6) becomes (50, −3).
        controlPointTemp = new PointF((int) controlPointTemp.x, (int) controlPointTemp.y);
        return controlPointTemp;
    }

    /**
     * 将一组门摆放构建一条路径
     *
     * @param openings 门洞列表
     * @return 摆放路径，列表为空时返回null
     */
    public static Path buildSwingPaths(ArrayList<OpeningModel> openings) {
        //绘制所有的单开门摆放
        if (openings != null && openings.size() > 0) {
            // A null or empty list returns null; a non-empty list with no type 1003 openings still
            // returns an empty Path. Only type 1003 contributes swing lines.
            Path swingPath = new Path();
            for (OpeningModel opening : openings) {
                if (1003 == opening.openingType) {
                    swingPath.addPath(buildSwingLine(opening));
                }
            }
            return swingPath;
        }
        return null;
    }

    /**
     * 绘制摆放
     *
     * @param doorwayModel 门洞模型
     */
    public static Path buildSwingLine(OpeningModel doorwayModel) {
        Path swingPath = new Path();
        // The swing line is the segment from point 2 to point 3, so the opening needs a non-null
        // point list with at least four entries.
        swingPath.moveTo(doorwayModel.points.get(2).x, doorwayModel.points.get(2).y);
        swingPath.lineTo(doorwayModel.points.get(3).x, doorwayModel.points.get(3).y);
        return swingPath;
    }
}
