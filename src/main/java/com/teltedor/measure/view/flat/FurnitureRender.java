/*
 * Draws furniture outlines on the floor-plan canvas from per-type SVG paths, placing each path by
 * the model's center, its per-axis scale, an optional mirror and its rotation, then mapping it
 * through the view's current matrix. When a model is in edit state, it also draws a dimension
 * skeleton with the length and width values, distance labels to the nearest walls of its room,
 * dashed near lines and four arrows. drawFurniture computes the model's base size once and passes
 * it to the label helpers, which rebuild the box corners through getBoxCorners and
 * getTransformedCorners. The stroke paint's color, the text paint's style and size, and the
 * reusable tempPath are shared mutable state that every draw resets before use, so overlapping
 * draws would interfere with each other.
 */
package com.teltedor.measure.view.flat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.teltedor.measure.model.DrawModel;
import com.teltedor.measure.model.FurnitureModel;
import com.teltedor.measure.model.PointF;
import com.teltedor.measure.model.RoomModel;
import com.teltedor.measure.model.WallModel;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.util.Logger;
import com.teltedor.measure.geometry.GeometryUtils;
import com.teltedor.measure.geometry.LineSegment;
import com.teltedor.measure.geometry.Vector2D;
import com.teltedor.measure.util.svg.SvgPathLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 家具渲染器
 */

public class FurnitureRender {

    /**
     * BLACK and RED are the outline colors for normal and in-edit furniture; GRAY is used for
     * label text, GREEN for the dashed near lines and ARROW_COLOR for the arrows.
     */
    private static final int BLACK = 0xFF000000;
    private static final int RED = 0xFFFF0000;
    private static final int GRAY = Color.parseColor("#999999");
    private static final int GREEN = Color.parseColor("#4cc25c");
    private static final int ARROW_COLOR = Color.parseColor("#37AB6E");

    private static final String TAG = "FurnitureRender";
    /**
     * Supplies the current view matrix, the zoom, the draw model with its rooms and walls, and the
     * model algorithm used by the outline helper.
     */
    private FLDrawView view;
    private Paint strokePaint;
    private Paint textPaint;
    private Paint dashPaint;
    private Context context;
    private float strokeWidth;
    private int textSize;
    /**
     * Holds the untransformed path for each model type, keyed by type; callers copy it before
     * transforming so the cached instances keep their original coordinates.
     */
    private SparseArray<Path> pathCache;
    /**
     * Scratch path that is reset and refilled on every furniture draw, which avoids allocating a
     * new Path per frame.
     */
    private Path tempPath;

    /**
     * Keeps the application context, which is used for the dp conversion and for loading the SVG
     * assets in loadModelPath.
     */
    public FurnitureRender(FLDrawView drawView) {
        view = drawView;
        context = drawView.getContext().getApplicationContext();
        initPaints();
    }

    private void initPaints() {
        // The outline width is 0.3 times the pixel size of 1dp as returned by CommonUtils.dpToPx;
        // for example, 3 px per dp gives 0.9 px.
        strokeWidth = CommonUtils.dpToPx(1, context) * 0.3f;
        // Base label size; drawSizeLabels replaces the paint's text size on every call with this
        // value divided by the zoom.
        textSize = 36;

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(BLACK);

        pathCache = new SparseArray<>();
        tempPath = new Path();

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(strokeWidth);
        textPaint.setColor(GRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);

        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeWidth(strokeWidth * 8);
        // The dash pattern is 10 units drawn and 10 skipped, repeated, with a phase of 1.
        DashPathEffect effect = new DashPathEffect(new float[]{10, 10, 10, 10}, 1);
        dashPaint.setPathEffect(effect);
        dashPaint.setColor(GREEN);
    }

    /**
     * 绘制家具列表
     *
     * @param cvs          画布
     * @param modelHistory 模型历史记录
     */
    public void drawFurnitureList(Canvas cvs, ModelEditHistory modelHistory) {
        // A null canvas, a null history or an empty model list draws nothing.
        if (cvs == null || modelHistory == null || modelHistory.getModels().size() == 0) {
            return;
        }

        for (FurnitureModel fm : modelHistory.getModels()) {
            drawFurniture(cvs, fm);
        }
    }

    /**
     * 绘制单个家具
     *
     * @param cvs 画布
     * @param fm  家具模型
     */
    public void drawFurniture(final Canvas cvs, final FurnitureModel fm) {
        // Returns the shared cached path, or null when the SVG could not be loaded, in which case
        // the piece is skipped entirely, labels included.
        Path path = loadModelPath(fm.type);
        if (path == null) {
            return;
        }
        //判断是否在编辑状态，若在编辑状态，需要改变画笔颜色
        if (fm.isEdit) {
            strokePaint.setColor(RED);
        } else {
            strokePaint.setColor(BLACK);
        }

        Matrix m = new Matrix();
        // The cached path is copied into tempPath so that the offset and transforms below never
        // alter the cached instance.
        tempPath.reset();
        tempPath.addPath(path);

        // 变换顺序：缩放 -> 镜像 -> 旋转
        // 1.缩放
        float[] modelSize = FurnitureModel.getModelSize(fm.type);
        // Offsets the path by the top-left corner of the unscaled box centered on centerPoint; for
        // example, a 100x60 model centered at (300,200) is shifted by (250,170).
        float w = modelSize[0] / 2;
        float h = modelSize[1] / 2;
        float l = fm.centerPoint.x - w;
        float u = fm.centerPoint.y - h;
        tempPath.offset(l, u);
        // Scales about the center, x by scaleLength and y by scaleWidth, so the center stays in
        // place; a scaleLength of 2 turns the 250..350 span into 200..400.
        m.setScale(fm.scaleLength, fm.scaleWidth, fm.centerPoint.x, fm.centerPoint.y);
        tempPath.transform(m);
        m.reset();
        //2.镜像
        if (fm.mirror) {
            // Rotating by -rotate and then flipping horizontally equals flipping first and then
            // rotating by +rotate, since a reflection reverses the sense of a rotation, so a
            // mirrored piece still ends up turned by fm.rotate.
            m.setRotate(-fm.rotate, fm.centerPoint.x, fm.centerPoint.y);
            m.postScale(-1, 1, fm.centerPoint.x, fm.centerPoint.y);
        } else {
            m.setRotate(fm.rotate, fm.centerPoint.x, fm.centerPoint.y);
        }
        //3.旋转
        tempPath.transform(m);
        //绘制家具
        cvs.save();
        // Mapping the path itself by the view matrix, rather than setting that matrix on the
        // canvas, leaves the stroke width unscaled by the view transform.
        Matrix matirx = view.getCurrentMatirx();
        tempPath.transform(matirx);
        cvs.drawPath(tempPath, strokePaint);
        cvs.restore();

        //若在编辑状态，绘制尺寸标注
        if (fm.isEdit) {
            // drawSizeLabels runs first because it sets textPaint's size for the current zoom, and
            // drawWallLabels then draws with that same paint.
            drawSizeLabels(cvs, fm, modelSize);
            drawWallLabels(cvs, fm, modelSize);
            drawNearLines(cvs, fm);
            drawArrows(cvs, fm);
        }
    }

    /**
     * Draws each near segment dashed, in world coordinates, by setting the view matrix on the
     * canvas; a null list draws nothing, and save and restore are done for each line.
     */
    private void drawNearLines(Canvas cvs, FurnitureModel fm) {
        if (fm.nearLines == null) {
            return;
        }
        for (int i = 0; i < fm.nearLines.size(); i++) {
            cvs.save();
            cvs.setMatrix(view.getCurrentMatirx());
            LineSegment l = fm.nearLines.get(i);
            cvs.drawLine(l.start.x, l.start.y, l.end.x, l.end.y, dashPaint);
            cvs.restore();
        }
    }

    /**
     * 绘制方向键
     *
     * @param cvs 画布
     * @param fm  家具模型
     */
    private void drawArrows(Canvas cvs, FurnitureModel fm) {
        // The cached arrow path is wrapped in a new Path so that the 90-degree rotation applied to
        // arrowPath below leaves the cache untouched.
        Path arrowPath = new Path(loadModelPath(9999999));
        if (arrowPath == null) {
            return;
        }
        // The scaled box size places the arrows, while jiantouSize gives the unscaled arrow box;
        // arrowL and arrowU are the top-left corner of that arrow box when it is centered on the
        // furniture.
        float[] modelSize = FurnitureModel.getModelSize(fm.type);
        float[] jiantouSize = FurnitureModel.getJiantouSize();
        float arrowL = fm.centerPoint.x - jiantouSize[0] / 2;
        float arrowU = fm.centerPoint.y - jiantouSize[1] / 2;
        Path leftPath = new Path();
        Path upPath = new Path();
        Path rightPath = new Path();
        Path belowPath = new Path();
        Matrix m = new Matrix();
        // homeL and homeU are half the scaled length and width, i.e. the distance from the center
        // to the right and bottom edges before rotation.
        float homeL = modelSize[0] * fm.scaleLength / 2;
        float homeU = modelSize[1] * fm.scaleWidth / 2;

        // The left copy's right side lands at centerX - homeL and the right copy's left side at
        // centerX + homeL, so both sit flush against the box edges; for example, arrow width 20
        // and homeL 50 put the left copy at centerX-70..centerX-50.
        arrowPath.offset(arrowL - homeL - jiantouSize[0] / 2, arrowU, leftPath);
        arrowPath.offset(arrowL + homeL + jiantouSize[0] / 2, arrowU, rightPath);
        m.reset();
        // The rotation is about the arrow's own box center, and it comes after the left and right
        // copies are taken, so only the up and below copies are turned 90 degrees.
        m.setRotate(90, jiantouSize[0] / 2, jiantouSize[1] / 2);
        arrowPath.transform(m);
        // The up and below copies are pushed out by homeU plus half the arrow width (not its
        // height), which matches the arrow's extent after the 90-degree turn when the arrow box is
        // square.
        arrowPath.offset(arrowL, arrowU - homeU - jiantouSize[0] / 2, upPath);
        arrowPath.offset(arrowL, arrowU + homeU + jiantouSize[0] / 2, belowPath);
        m.reset();
        // All four arrows rotate with the furniture about its center; no mirror is applied to
        // them.
        m.setRotate(fm.rotate, fm.centerPoint.x, fm.centerPoint.y);
        leftPath.transform(m);
        rightPath.transform(m);
        upPath.transform(m);
        belowPath.transform(m);
        m.reset();
        cvs.save();
        strokePaint.setColor(ARROW_COLOR);
        cvs.setMatrix(view.getCurrentMatirx());
        cvs.drawPath(leftPath, strokePaint);
        cvs.drawPath(upPath, strokePaint);
        cvs.drawPath(rightPath, strokePaint);
        cvs.drawPath(belowPath, strokePaint);
        cvs.restore();
        // The paint is reset to BLACK regardless of its previous color; drawFurniture sets the
        // color again at the start of each call.
        strokePaint.setColor(BLACK);
    }

    /**
     * Draws four green rectangles outside the scaled box, one beside each side, turned by the
     * model's rotation; fm.length and fm.width are divided by 10 to get drawing units.
     */
    private void drawBounds(Canvas cvs, FurnitureModel fm) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#00ff00"));
        paint.setStyle(Paint.Style.STROKE);

        float centerX = fm.centerPoint.x;
        float centerY = fm.centerPoint.y;
        float width = fm.length * fm.scaleLength / 10;
        float height = fm.width * fm.scaleWidth / 10;

        float x = width / 2;
        float y = height / 2;

        // sub is how far each rectangle extends outward from the box, and indent is the minimum
        // half-span of each rectangle along its side.
        float sub = 40;
        float indent = 20;
        float widthPart = width * 0.4f; // width part size
        float heightPart = height * 0.8f; // height part size

        widthPart /= 2;
        heightPart /= 2;

        // For a small piece the half-span is clamped to indent; for example, a width of 30 gives
        // 30*0.4/2 = 6, which is raised to 20.
        if (widthPart < indent) { // if part of width is too small
            widthPart = indent;
        }
        if (heightPart < indent) {
            heightPart = indent;
        }

        // Each array holds four x,y corners in drawing order, and each rectangle's inner side lies
        // on the box edge at centerX ± x or centerY ± y.
        float[] leftIndicator = new float[]{centerX - x - sub, centerY - heightPart,//0
                centerX - x, centerY - heightPart,//1
                centerX - x, centerY + heightPart,//2
                centerX - x - sub, centerY + heightPart//3
        };
        float[] topIndicator = new float[]{centerX - widthPart, centerY - y - sub,
                centerX + widthPart, centerY - y - sub,
                centerX + widthPart, centerY - y,
                centerX - widthPart, centerY - y
        };
        float[] rightIndicator = new float[]{centerX + x, centerY - heightPart,
                centerX + x + sub, centerY - heightPart,
                centerX + x + sub, centerY + heightPart,
                centerX + x, centerY + heightPart
        };
        float[] bottomIndicator = new float[]{centerX - widthPart, centerY + y,
                centerX + widthPart, centerY + y,
                centerX + widthPart, centerY + y + sub,
                centerX - widthPart, centerY + y + sub
        };
        cvs.save();
        // The canvas gets a copy of the view matrix, so the rectangles are given in world
        // coordinates and only the rotation below is applied to the point arrays.
        cvs.setMatrix(new Matrix(view.getCurrentMatirx()));
        Matrix matrix = new Matrix();
        matrix.setRotate(fm.rotate, fm.centerPoint.x, fm.centerPoint.y);
        matrix.mapPoints(leftIndicator);
        matrix.mapPoints(bottomIndicator);
        matrix.mapPoints(topIndicator);
        matrix.mapPoints(rightIndicator);
        Path path = new Path();
        path.moveTo(leftIndicator[0], leftIndicator[1]);
        path.lineTo(leftIndicator[2], leftIndicator[3]);
        path.lineTo(leftIndicator[4], leftIndicator[5]);
        path.lineTo(leftIndicator[6], leftIndicator[7]);
        path.close();
        cvs.drawPath(path, paint);
        path.reset();
        path.moveTo(topIndicator[0], topIndicator[1]);
        path.lineTo(topIndicator[2], topIndicator[3]);
        path.lineTo(topIndicator[4], topIndicator[5]);
        path.lineTo(topIndicator[6], topIndicator[7]);
        path.close();
        cvs.drawPath(path, paint);
        path.reset();
        path.moveTo(rightIndicator[0], rightIndicator[1]);
        path.lineTo(rightIndicator[2], rightIndicator[3]);
        path.lineTo(rightIndicator[4], rightIndicator[5]);
        path.lineTo(rightIndicator[6], rightIndicator[7]);
        path.close();
        cvs.drawPath(path, paint);
        path.reset();
        path.moveTo(bottomIndicator[0], bottomIndicator[1]);
        path.lineTo(bottomIndicator[2], bottomIndicator[3]);
        path.lineTo(bottomIndicator[4], bottomIndicator[5]);
        path.lineTo(bottomIndicator[6], bottomIndicator[7]);
        path.close();
        cvs.drawPath(path, paint);
        cvs.restore();
    }

    /**
     * 绘制家具到最近墙壁的距离
     */
    private void drawWallLabels(Canvas cvs, FurnitureModel fm, float[] modelSize) {
        // Without rooms, or without a room name on the furniture, no wall distances are drawn.
        DrawModel dm = view.getDrawModel();
        if (dm == null || dm.getRooms() == null || dm.getRooms().size() == 0 || fm.roomNo == null) { // no room
            return;
        } else {
            float[] transformedCorners = getTransformedCorners(fm, modelSize);
            HashMap<Integer, PointF[]> hashmap;
            // Only these exact angles take the edge-midpoint branch, and any other value measures
            // from the corners; for an axis-aligned box, each edge's midpoint gives the distance
            // to a parallel wall.
            if (fm.rotate == 0 || fm.rotate == 90 || fm.rotate == 180 || fm.rotate == 360) {
                hashmap = findIntersectingWalls(dm, dm.getRoomByName(fm.roomNo), transformedCorners, true);
            } else {
                hashmap = findIntersectingWalls(dm, dm.getRoomByName(fm.roomNo), transformedCorners, false);
            }
            if (hashmap == null) {
                return;
            } else {
                Iterator<Map.Entry<Integer, PointF[]>> it = hashmap.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<Integer, PointF[]> entry = it.next();
                    Integer key = entry.getKey();
                    PointF[] value = entry.getValue();
                    // Each map key is a distance truncated to an int, and it is shown multiplied
                    // by 10; for example, a distance of 12.7 becomes key 12 and the label "120".
                    drawLabelOnLine(cvs, textPaint, key * 10 + "", value);
                }
            }


        }
    }

    /**
     * 沿两点连线绘制线段及其标注文字
     *
     * @param canvas 画布
     * @param paint  画笔
     * @param text   标注文字(数值)
     * @param pair   由两个点构成的点对
     */
    private void drawLabelOnLine(Canvas canvas, Paint paint, String text, PointF[] pair) {
        // A pair with a null point, such as a group for which no wall was found, draws nothing.
        if (pair == null || pair.length != 2 || pair[0] == null || pair[1] == null) {
            return;
        }
        Path path = new Path();
        path.moveTo(pair[0].x, pair[0].y);
        path.lineTo(pair[1].x, pair[1].y);
        canvas.save();
        canvas.setMatrix(new Matrix(view.getCurrentMatirx()));
        // The line is drawn stroked and the text filled, which leaves textPaint in FILL style for
        // later callers.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);
        // Values above 1000 are laid along the wall line itself; shorter ones get a fixed-length
        // path so the text has room even when the line is short.
        if (Integer.parseInt(text) > 1000) {
            canvas.drawTextOnPath(text, path, 0, 0, paint);
        } else {
            // 以中点为中心, 沿反方向重建长度为200的文字路径
            PointF center = new PointF((pair[0].x + pair[1].x) / 2, (pair[0].y + pair[1].y) / 2);
            // The vector points from the midpoint toward pair[0] and is set to length 100, so the
            // new path runs 200 units through the midpoint in the same direction as the original
            // line; for example, (0,0)-(0,40) gives a path from (20,-80)... rather from (0,-80) to
            // (0,120).
            Vector2D vector = new Vector2D(pair[0].x - center.x, pair[0].y - center.y);
            vector.normalize().scale(100);
            path.reset();
            path.moveTo(center.x + vector.getX(), center.y + vector.getY());
            // Turning the vector by 180 degrees gives the opposite end, center minus the vector.
            vector.rotate(180);
            path.lineTo(center.x + vector.getX(), center.y + vector.getY());
            canvas.drawTextOnPath(text, path, 0, 0, paint);
        }
        canvas.restore();
    }

    /**
     * 查找距离家具各边最近的墙壁
     *
     * @param dm                 绘图模型
     * @param room               家具所在房间, 为空时使用全部墙壁
     * @param transformedCorners 变换后的四个角点
     * @param isNormal           true, 边与坐标轴平行(使用各边中点), false, 不平行(使用角点)
     * @return [距离 --> 点对]
     */
    private HashMap<Integer, PointF[]> findIntersectingWalls(DrawModel dm, RoomModel room, float[] transformedCorners, boolean isNormal) {
        HashMap<Integer, PointF[]> hashMap;
        if (isNormal == true) {
            // Corners come in order top-left, top-right, bottom-right, bottom-left, so p0..p3 are
            // the top, right, bottom and left edge midpoints, and the groups (p0,p2) and (p1,p3)
            // are opposite edges.
            PointF p0 = new PointF((transformedCorners[0] + transformedCorners[2]) / 2, (transformedCorners[1] + transformedCorners[3]) / 2);
            PointF p1 = new PointF((transformedCorners[2] + transformedCorners[4]) / 2, (transformedCorners[3] + transformedCorners[5]) / 2);
            PointF p2 = new PointF((transformedCorners[4] + transformedCorners[6]) / 2, (transformedCorners[5] + transformedCorners[7]) / 2);
            PointF p3 = new PointF((transformedCorners[6] + transformedCorners[0]) / 2, (transformedCorners[7] + transformedCorners[1]) / 2);
            // getRoomByName may yield null, and in that case the walls of the whole draw model are
            // searched instead of the room's walls.
            if (room != null) {
                hashMap = findNearestWalls(room.realityWalls, p0, p1, p2, p3);
            } else {
                hashMap = findNearestWalls(dm.getWalls(), p0, p1, p2, p3);
            }
        } else {
            // In the corner case the groups (p0,p2) and (p1,p3) are the two diagonals: top-left
            // with bottom-right, and top-right with bottom-left.
            PointF p0 = new PointF(transformedCorners[0], transformedCorners[1]);
            PointF p1 = new PointF(transformedCorners[2], transformedCorners[3]);
            PointF p2 = new PointF(transformedCorners[4], transformedCorners[5]);
            PointF p3 = new PointF(transformedCorners[6], transformedCorners[7]);
            if (room != null) {
                hashMap = findNearestWalls(room.realityWalls, p0, p1, p2, p3);
            } else {
                hashMap = findNearestWalls(dm.getWalls(), p0, p1, p2, p3);
            }
        }
        return hashMap;
    }

    /**
     * 给定一组墙壁, 分别在 (p, p2) 与 (p1, p3) 两组点中找出离墙最近的点及其在墙上的最近点
     *
     * @param wallModels 墙壁列表
     * @param p          第一组的第一个点
     * @param p1         第二组的第一个点
     * @param p2         第一组的第二个点
     * @param p3         第二组的第二个点
     * @return 每组一个点对, 即 hashMap.put(距离, pair); 墙壁列表为空时返回 null
     */
    @NonNull
    private HashMap<Integer, PointF[]> findNearestWalls(ArrayList<WallModel> wallModels, PointF p, PointF p1, PointF p2, PointF p3) {
        // 1e11 is a sentinel larger than any real distance, so the first wall assigned to a group
        // always replaces it.
        float d0 = (float) 1e11, d1 = (float) 1e11;
        PointF p0_, p1_, p2_, p3_;
        p0_ = null;
        p1_ = null;
        p2_ = null;
        p3_ = null;
        // A null wall list yields null, and drawWallLabels then draws nothing.
        if (wallModels == null) {
            return null;
        }
        // For each wall, every point is projected to its nearest point on the wall segment, and
        // the closer point of each group gives that group's distance to this wall.
        for (WallModel wallModel : wallModels) {
            PointF p0 = GeometryUtils.getFootPointOnSegment(p, wallModel.startCorner.convertToPoint(),
                    wallModel.endCorner.convertToPoint());
            PointF p0_2 = GeometryUtils.getFootPointOnSegment(p2, wallModel.startCorner.convertToPoint(),
                    wallModel.endCorner.convertToPoint());
            float d0_ = GeometryUtils.distance(p0, p);
            float d0_2 = GeometryUtils.distance(p0_2, p2);
            PointF p1Near = GeometryUtils.getFootPointOnSegment(p1, wallModel.startCorner.convertToPoint(),
                    wallModel.endCorner.convertToPoint());
            PointF p1_2 = GeometryUtils.getFootPointOnSegment(p3, wallModel.startCorner.convertToPoint(),
                    wallModel.endCorner.convertToPoint());
            float d1_ = GeometryUtils.distance(p1Near, p1);
            float d1_2 = GeometryUtils.distance(p1_2, p3);

            float focusDistance_0 = (d0_ <= d0_2) ? d0_ : d0_2;
            float focusDistance_1 = (d1_ <= d1_2) ? d1_ : d1_2;
            // Each wall counts for only one group, the one it is closer to, with ties going to the
            // second group; a wall near both groups updates just one of them.
            if (focusDistance_0 < focusDistance_1) {
                if (focusDistance_0 < d0) {
                    d0 = focusDistance_0;

                    // Group 0 stores the nearer of p and p2 together with its foot point on the
                    // wall; for example, distances 30.7 and 80 select p and set d0 to 30.7.
                    p0_ = (d0_ <= d0_2) ? p : p2;
                    p1_ = (d0_ <= d0_2) ? p0 : p0_2;
                }
            } else {
                if (focusDistance_1 < d1) {
                    d1 = focusDistance_1;

                    // Group 1 keeps the same pair order as group 0, namely the furniture point
                    // first and the wall point second.
                    p3_ = (d1_ <= d1_2) ? p1Near : p1_2;
                    p2_ = (d1_ <= d1_2) ? p1 : p3;
                }
            }
        }
        HashMap<Integer, PointF[]> hashMap = new HashMap<>();
        PointF[] pairs = new PointF[]{p0_, p1_};
        PointF[] pairs_ = new PointF[]{p2_, p3_};
        // A group that never won keeps the sentinel, whose int cast is Integer.MAX_VALUE, and null
        // points; if both truncated distances are equal, the second put replaces the first and
        // only one label remains.
        hashMap.put((int) d0, pairs);
        hashMap.put((int) d1, pairs_);
        return hashMap;
    }

    /**
     * 绘制家具的尺寸标注
     *
     * @param cvs       画布
     * @param fm        家具模型
     * @param modelSize 家具尺寸
     */
    public void drawSizeLabels(Canvas cvs, FurnitureModel fm, float[] modelSize) {
        // 保存尺寸
        int lengthValue = (int) (fm.length * fm.scaleLength);
        // Both values truncate toward zero; for example, a length of 120 and a scaleLength of 1.25
        // give 150. The text size set next is the base size divided by the zoom, so it shrinks in
        // world units as the view zooms in.
        int widthValue = (int) (fm.width * fm.scaleWidth);

        // 设置字体大小
        textPaint.setTextSize(textSize / view.getCurrentZoom());

        // 获取矩形的四个角点并按缩放变换
        float[] corners = getBoxCorners(fm, modelSize);
        // The corners are scaled but not yet rotated, so the skeleton and text paths are built
        // axis-aligned and all rotated together afterwards.
        Matrix m = new Matrix();
        m.setScale(fm.scaleLength, fm.scaleWidth, fm.centerPoint.x, fm.centerPoint.y);
        m.mapPoints(corners);

        // 创建路径
        Path mirrorPath = buildDimensionPath(fm, corners, lengthValue, widthValue);

        // 保存尺寸信息的矩形
        Rect bounds = new Rect();

        // 测量并获取 lengthValue 的包容盒
        measureTextBounds(textPaint, lengthValue + "", bounds);

        // The bounds heights set the gap between the box and the dimension lines, and they are
        // also used as vOffsets to center the text on those lines.
        Rect bounds2 = new Rect();
        // 测量并获取 widthValue 的包容盒
        measureTextBounds(textPaint, widthValue + "", bounds2);

        // 长度文字显示位置的路径
        Path lengthTextPath = new Path();
        // x 方向两端各延长500
        lengthTextPath.moveTo(corners[0] - 500, corners[1] - bounds.height() / 2);
        // The path runs left to right along the length line and is extended 500 units at both ends
        // by the same amount, so its midpoint, where the centered text lands, stays over the top
        // edge's midpoint while long text still fits on it.
        lengthTextPath.lineTo(corners[2] + 500, corners[3] - bounds.height() / 2);

        // 宽度文字显示位置的路径
        Path widthTextPath = new Path();
        // y 方向两端各延长500
        widthTextPath.moveTo(corners[6] - bounds2.height() / 2, corners[7] + 500);
        // The path runs from bottom-left up to top-left, so the width value reads bottom to top,
        // just left of the left edge.
        widthTextPath.lineTo(corners[0] - bounds2.height() / 2, corners[1] - 500);

        // 旋转
        m.reset();
        // All three paths turn about the center by the model's rotation; mirroring is not applied
        // to the labels.
        m.setRotate(fm.rotate, fm.centerPoint.x, fm.centerPoint.y);
        mirrorPath.transform(m);
        lengthTextPath.transform(m);
        widthTextPath.transform(m);

        cvs.save();
        cvs.setMatrix(new Matrix(view.getCurrentMatirx()));
        // 绘制骨架
        textPaint.setStyle(Paint.Style.STROKE);
        // The skeleton is drawn stroked and the values filled with the same paint, which leaves
        // textPaint in FILL style.
        textPaint.setStrokeWidth(strokeWidth);
        cvs.drawPath(mirrorPath, textPaint);
        textPaint.setStyle(Paint.Style.FILL);
        // 绘制长度标注
        cvs.drawTextOnPath(lengthValue + "", lengthTextPath, 0, bounds.height() / 2, textPaint);
        // 绘制宽度标注
        cvs.drawTextOnPath(widthValue + "", widthTextPath, 0, bounds2.height() / 2, textPaint);
        cvs.restore();
    }

    /**
     * 构建标注尺寸的路径, 主要是尺寸骨架
     *
     * @param fm          家具模型
     * @param corners     变换后的边界角点(四个角点)
     * @param lengthValue 长度值
     * @param widthValue  宽度值
     * @return 尺寸骨架路径
     */
    public Path buildDimensionPath(FurnitureModel fm, float[] corners, int lengthValue, int widthValue) {
        // The text is measured again here with the same paint, so the gaps match the labels that
        // drawSizeLabels places at the same size.
        Rect bounds = new Rect(); // 计算包容盒以获取文字的尺寸
        measureTextBounds(textPaint, lengthValue + "", bounds); // 测量并获取 length 文字的包容盒
        Rect boundsv = new Rect();  // vertical bounds
        measureTextBounds(textPaint, widthValue + "", boundsv);  // 测量并获取 width 文字的包容盒
        int lengthValueWidth = measureTextWidth(textPaint, "" + lengthValue);  // 测量长度值文字的宽度
        int widthValueWidth = measureTextWidth(textPaint, "" + widthValue);  // 测量宽度值文字的宽度

        Path dimensionPath = new Path();
        Path path = new Path();
        // 添加第一条线路(水平方向)
        path.moveTo(corners[0], corners[1]);
        // Ticks rise from each top corner by the text height, and the dimension line sits halfway
        // up them.
        path.lineTo(corners[0], corners[1] - bounds.height());
        dimensionPath.addPath(path);

        path.rewind();
        path.moveTo(corners[0], corners[1] - bounds.height() / 2);  // 设置起点
        // The line is split around the text width centered on the top midpoint; for example, x
        // from 0 to 200 with a 40-wide text leaves 0..80 and 120..200, and the integer halving
        // rounds an odd width down.
        path.lineTo((corners[2] + corners[0]) / 2 - lengthValueWidth / 2, corners[3] - bounds.height() / 2);

        dimensionPath.addPath(path);  // add

        path.rewind();
        // 添加第二条线路 (水平方向)
        path.moveTo((corners[2] + corners[0]) / 2 + lengthValueWidth / 2, corners[1] - bounds.height() / 2);  // 空出文字的位置
        // The second half starts after the text gap and ends above the top-right corner.
        path.lineTo(corners[2], corners[3] - bounds.height() / 2);
        dimensionPath.addPath(path);

        path.rewind();
        // 添加第一个附加线条(水平方向)
        path.moveTo(corners[2], corners[3]);
        path.lineTo(corners[2], corners[3] - bounds.height());
        dimensionPath.addPath(path);

        // 同水平一样, 竖直方向的开始线条
        path.rewind();
        path.moveTo(corners[0], corners[1]);
        // Vertical ticks extend left from the top-left and bottom-left corners by the width text's
        // height.
        path.lineTo(corners[0] - boundsv.height(), corners[1]);
        dimensionPath.addPath(path);

        // 竖直方向第一段(空出文字的位置)
        path.rewind();
        path.moveTo(corners[0] - boundsv.height() / 2, corners[1]);
        // The vertical line is split the same way around the width text, centered on the left
        // edge's midpoint.
        path.lineTo(corners[6] - boundsv.height() / 2, (corners[1] + corners[7]) / 2 - widthValueWidth / 2);
        dimensionPath.addPath(path);

        // 竖直方向第二段
        path.rewind();
        path.moveTo(corners[6] - boundsv.height() / 2, (corners[1] + corners[7]) / 2 + widthValueWidth / 2);
        path.lineTo(corners[6] - boundsv.height() / 2, corners[7]);
        dimensionPath.addPath(path);


        // 竖直方向的结束线条
        path.rewind();
        path.moveTo(corners[6], corners[7]);
        path.lineTo(corners[6] - boundsv.height(), corners[7]);
        dimensionPath.addPath(path);

        // The returned path is in unrotated, scaled coordinates; the caller applies the rotation.
        return dimensionPath;
    }

    /**
     * 测量text的bounds
     *
     * @param textPaint 画笔
     * @param text      测量文字
     * @param bounds    存储结果的矩形
     */
    public void measureTextBounds(Paint textPaint, String text, Rect bounds) {
        // For null text the rectangle is left unchanged.
        if (text == null) {
            return;
        }
        // getTextBounds gives the tight box of the glyphs, whose height depends on the digits
        // drawn.
        textPaint.getTextBounds(text, 0, text.length(), bounds);
    }

    /**
     * 计算文字的宽度
     *
     * @param textPaint 画笔
     * @param value     测量文字
     * @return 各字符宽度向上取整后之和
     */
    public int measureTextWidth(Paint textPaint, String value) {

        float textWidth = 0;
        // Null or empty text measures 0.
        if (value == null || value.equals("")) {
            return (int) textWidth;
        }
        int len = value.length();
        float[] widths = new float[len];
        // 用Paint计算每个文字的宽度
        textPaint.getTextWidths(value, widths);

        for (int i = 0; i < len; i++) {
            // Each character width is rounded up before summing; for example, widths 10.2 and 9.5
            // give 11 + 10 = 21, which can exceed the width measured for the whole string.
            textWidth += Math.ceil(widths[i]);
        }
        return (int) textWidth;
    }

    /**
     * Formats an array as bracketed values, each followed by a comma, such as "[1.0,2.0,]"; a null
     * array gives an empty string.
     */
    private String floatsToString(float[] farray) {
        String result = "";
        if (farray != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("[");
            for (float fe : farray) {
                sb.append(fe).append(",");
            }
            sb.append("]");
            result = sb.toString();
        }
        return result;
    }

    private void drawAlgorithmOutline(Canvas cvs, FurnitureModel fm) {
        // The returned array is read as flat x,y pairs in world coordinates and drawn as a closed
        // yellow polygon under the view matrix.
        float[] coas = view.getModelAlgorithm().getWorldCorners(fm);
        Paint p = new Paint();
        p.setColor(Color.YELLOW);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(strokeWidth);
        Path path = new Path();
        // The first pair starts the path and each later pair adds a line; an empty array leaves an
        // empty path.
        for (int i = 0; i < coas.length; i += 2) {
            if (i == 0) {
                path.moveTo(coas[i], coas[i + 1]);
            } else {
                path.lineTo(coas[i], coas[i + 1]);
            }
        }
        path.close();
        cvs.save();
        cvs.setMatrix(view.getCurrentMatirx());
        cvs.drawPath(path, p);
        cvs.restore();
    }


    /**
     * 绘制家具本体(仅平移, 不缩放、不旋转)及其标注
     *
     * @param cvs 画布
     * @param fm  家具模型
     */
    public void drawFurnitureBody(final Canvas cvs, final FurnitureModel fm) {
        // A null canvas or model draws nothing.
        if (cvs == null || fm == null) {
            return;
        }
        Path path = loadModelPath(fm.type);
        if (path == null) {
            return;
        }
        // 获取当前视图矩阵
        Matrix m = view.getCurrentMatirx();
        // This reuses the shared tempPath and draws with whatever color strokePaint last had,
        // since no color is set here.
        tempPath.reset();
        tempPath.addPath(path);
        float[] modelSize = FurnitureModel.getModelSize(fm.type);
        float w = modelSize[0] / 2;
        float h = modelSize[1] / 2;
        float l = fm.centerPoint.x - w;
        float u = fm.centerPoint.y - h;
        // Only the offset to the box around centerPoint and the view matrix are applied, so the
        // outline ignores scale, mirror and rotation.
        tempPath.offset(l, u);
        //绘制家具
        cvs.save();
        tempPath.transform(m);
        cvs.drawPath(tempPath, strokePaint);
        cvs.restore();

        //绘制尺寸标注
        drawSizeLabels(cvs, fm, modelSize);
        // The labels still use the model's scale and rotation through the corner helpers, and no
        // arrows are drawn here.
        drawWallLabels(cvs, fm, modelSize);
        drawNearLines(cvs, fm);
    }

    /**
     * Each type's path is loaded once and then served from the cache, so callers must copy it
     * before transforming it.
     */
    public Path loadModelPath(int modelType) {
        Path path = pathCache.get(modelType);
        if (path == null) {
            // The SVG asset name comes from the model type under the flatmodel folder, and the
            // size array is passed to the loader along with it.
            String name = "flatmodel/" + FurnitureModel.getModelSvgName(modelType);
            float[] svgAndRealSize = FurnitureModel.getSvgAndRealSize(modelType);
            path =
                    SvgPathLoader.loadPath(context, name, svgAndRealSize);
            // A failed load is logged and not cached, so it is retried and logged again on every
            // later call for that type.
            if (path == null) {
                Logger.e(TAG, "sparse xml fail , modelType is " + modelType);
                return null;
            }
            pathCache.put(modelType, path);
        }
        return path;
    }


    /**
     * 获取四个角点
     *
     * @param fm        家具model
     * @param modelSize modelSize
     * @return 四个角点
     */
    public float[] getBoxCorners(FurnitureModel fm, float[] modelSize) {
        // The corners run top-left, top-right, bottom-right, bottom-left with y pointing down; for
        // example, center (100,50) and size 40x20 give [80,40, 120,40, 120,60, 80,60].
        PointF p = fm.centerPoint;
        float w = modelSize[0] / 2;  // 半宽
        float h = modelSize[1] / 2;
        return new float[]{p.x - w, p.y - h,
                p.x + w, p.y - h,
                p.x + w, p.y + h,
                p.x - w, p.y + h
        };
    }


    /**
     * 获取到变换后的四个角点
     *
     * @param fm        家具model
     * @param modelSize 模型尺寸
     * @return 缩放并旋转后的四个角点
     */
    public float[] getTransformedCorners(FurnitureModel fm, float[] modelSize) {
        // 1. 缩放
        // 得到原始的四个角点
        float[] corners = getBoxCorners(fm, modelSize);
        // Continuing that example, scaleLength 2 and scaleWidth 1 give an x span of 60..140; the
        // rotation then turns the corners about the center.
        Matrix m = new Matrix();
        m.setScale(fm.scaleLength, fm.scaleWidth, fm.centerPoint.x, fm.centerPoint.y);
        m.mapPoints(corners); // 利用矩阵变换到现在的角点
        // 2. 不处理镜像

        // 3. 旋转
        m.reset();
        // A horizontal flip about the center maps the rectangle onto itself and only swaps left
        // and right corners, so the mirror flag does not change the set of corners.
        m.setRotate(fm.rotate, fm.centerPoint.x, fm.centerPoint.y);
        m.mapPoints(corners);
        return corners;

    }
}
