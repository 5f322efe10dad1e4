/*
 * Draws a 2D floor plan from a DrawModel onto an Android Canvas, using a shared Matrix to map
 * model coordinates to screen pixels. draw() is the main entry point. It strokes the straight wall
 * links, fills and outlines the room outlines and their names, then draws openings, box outlines,
 * text callouts and, on request, the four scale-plate rulers read back from NativeLib. The
 * expensive paths and the arc-wall dimension labels are built once in model coordinates and cached
 * in fields until clear() drops them, so after the model changes clear() must run before the next
 * draw. The other public methods draw overlays on demand: highlights, markers, single openings,
 * boxes, rooms and angles. Many of them reconfigure the shared wallPaint or openingPaint and put
 * it back with resetWallPaint or resetOpeningPaint afterwards.
 */
package com.teltedor.measure.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.PathEffect;
import android.text.TextUtils;

import com.teltedor.measure.R;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.crypto.IdGenerator;
import com.teltedor.measure.geometry.GeometryUtils;
import com.teltedor.measure.geometry.LineSegment;
import com.teltedor.measure.geometry.Vector2D;
import com.teltedor.measure.geometry.WallGroup;
import com.teltedor.measure.model.BiaochiModel;
import com.teltedor.measure.model.BoxModel;
import com.teltedor.measure.model.CornerModel;
import com.teltedor.measure.model.DrawModel;
import com.teltedor.measure.model.OpeningModel;
import com.teltedor.measure.model.PointF;
import com.teltedor.measure.model.RoomModel;
import com.teltedor.measure.model.TextModel;
import com.teltedor.measure.model.WallModel;
import com.teltedor.measure.threeDView.NativeLib;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.util.Logger;
import com.teltedor.measure.util.PreferenceHelper;
import com.teltedor.measure.view.flat.FlatPathBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * Most geometry here lives in model coordinates and is mapped through matrix just before drawing.
 * drawCurve, drawPoint and the later parts of drawAngle and drawRoom work in screen coordinates
 * that have already been mapped.
 */
public class PlanRenderer {

    /**
     * The model that draw(), drawTexts() and the lazy path builders read; it can be replaced by
     * setDrawModel without clearing caches.
     */
    private DrawModel drawModel;
    /**
     * Cached room-outline path in model coordinates, built on the first drawWallsAndRooms call and
     * set back to null by clear().
     */
    private Path wallsPath;
    /**
     * Cached path filled by FlatPathBuilder.addOpenings in drawOpenings; it holds model
     * coordinates and lives until clear().
     */
    private Path boxPath;
    /**
     * Cached path filled by FlatPathBuilder.addBoxList in drawDashedOutlines; it holds model
     * coordinates and lives until clear().
     */
    private Path openingsPath;
    /**
     * Cached outline path built by buildOutline on the first drawOutLines call; clear() drops it.
     */
    private Path outlinePath;
    /**
     * Model-to-screen transform shared by every draw method; setMatrix swaps it, and cached paths
     * are transformed into fresh paths so they stay in model space.
     */
    private Matrix matrix;
    /**
     * Shared paint for walls, rulers, boxes and highlights; resetWallPaint, setTextPaint and
     * setFillPaint each start with reset(), so whichever preset was applied last decides how the
     * next wallPaint draw looks.
     */
    private Paint wallPaint;
    private Paint textPaint;
    /**
     * Paint for text callouts; drawText changes its colour, style, size and path effect several
     * times per call.
     */
    private Paint calloutPaint;
    private Paint openingPaint;
    /**
     * Dashed green stroke used only by drawWallSelection.
     */
    private Paint selectPaint;
    private Paint arcTextPaint;
    /**
     * Dash pattern shared by dashed box outlines, drawHighlight, drawBox and drawCurve.
     */
    private PathEffect dashEffect;
    /**
     * Reused by drawDimensionLabel for every label, so it is reset before each use and is not safe
     * to share across threads.
     */
    private Path arcPath;
    /**
     * Scratch path for drawSegment; it is transformed in place and reset at the start of each
     * call.
     */
    private Path tempPath;
    private Context context;
    /**
     * Dashed segments appended by both FlatPathBuilder.addOpenings and FlatPathBuilder.addBoxList
     * when their caches are built; it is only reset by clear(), so it accumulates the dashes of
     * both builders.
     */
    private Path dashedPath;
    /**
     * Extra shapes from FlatPathBuilder.addOpenings, drawn with fill-and-stroke in drawOpenings.
     */
    private Path extraPath;
    private int textColor;
    /**
     * Ruler data parsed from NativeLib output; null means it has not been loaded yet or was
     * cleared, and draw() reloads it lazily.
     */
    private BiaochiModel scalePlate = null;
    /**
     * Cached dimension labels for drawArcLabels; they are only rebuilt while the list is empty, so
     * clear() must run for new walls to get labels.
     */
    private ArrayList<DimensionLabel> labels = new ArrayList<>();

    /**
     * Stores the application context instead of the one passed in, then builds all paints once;
     * the matrix passed here is used as-is until setMatrix replaces it.
     */
    public PlanRenderer(Context context, DrawModel model, Matrix matrix) {
        this.context = context.getApplicationContext();
        this.matrix = matrix;
        this.drawModel = model;
        initPaints();
    }

    /**
     * Swapping the model does not invalidate wallsPath, boxPath, openingsPath, outlinePath, labels
     * or scalePlate; call clear() as well or the old geometry keeps being drawn.
     */
    public void setDrawModel(DrawModel model) {
        this.drawModel = model;
    }

    /**
     * Cached paths stay valid after a matrix change because they are stored in model coordinates
     * and transformed on every draw.
     */
    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }

    /**
     * White fill applied by setFillPaint to room interiors before their outline is stroked.
     */
    private int fillColor;
    /**
     * Stroke width computed once from CommonUtils.dpToPx(1.0f) and reused by wall, opening and
     * callout paints.
     */
    private float strokeWidth;

    /**
     * Create all the brushes (paints) used by the renderer.
     */
    private void initPaints() {
        // Wall and label colour read from the R.color.c666 resource.
        textColor = context.getResources().getColor(R.color.c666);
        fillColor = Color.WHITE;

        wallPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // strokeWidth must be set before openingPaint and calloutPaint copy it below.
        strokeWidth = CommonUtils.dpToPx(1.0f, context);

        openingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        openingPaint.setStrokeCap(Cap.BUTT);
        openingPaint.setStrokeWidth(strokeWidth);
        openingPaint.setStyle(Style.STROKE);
        openingPaint.setColor(wallGreen);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textGray);
        textPaint.setStyle(Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Size in pixels; drawDimensionLabel scales it temporarily and then restores 23.
        textPaint.setTextSize(23);

        arcPath = new Path();

        dashedPath = new Path();

        extraPath = new Path();

        calloutPaint = new Paint();
        calloutPaint.setStyle(Style.STROKE);
        calloutPaint.setStrokeWidth(strokeWidth);
        calloutPaint.setColor(Color.BLACK);

        selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectPaint.setColor(Color.GREEN);
        selectPaint.setStyle(Style.STROKE);
        selectPaint.setStrokeWidth(3);

        // Dash and gap of 20 pixels each with phase 1, used only for the selection stroke.
        PathEffect effect = new DashPathEffect(new float[]{20, 20, 20, 20}, 1);
        selectPaint.setPathEffect(effect);

        arcTextPaint = new Paint();
        dashEffect = new DashPathEffect(new float[]{10, 10, 10, 10}, 1);

        tempPath = new Path();
        // Decimal setting read from preferences (default 2); when it is 1, dimension values are
        // divided by 10 before they are printed.
        precision = PreferenceHelper.getInstance().getInt("precision", 2);
    }

    /**
     * 重新加载标尺数据
     */
    private void loadScalePlate() {
        // Serialises the whole model with modelToJson(true), passes the JSON string to
        // NativeLib.getScalePlate and parses the reply into top, bottom, left and right point
        // lists; nothing happens without a model.
        if (null != drawModel) {
            scalePlate = null;
            scalePlate = BiaochiModel.getModelFromJson(NativeLib.getScalePlate(this.drawModel.modelToJson(true).toString()));
        }
    }

    /**
     * Clear all cached paths and labels.
     */
    public void clear() {
        // Drops every lazily built cache and resets the shared scratch paths so the next draw
        // rebuilds them from the current drawModel and its outLines.
        wallsPath = null;
        boxPath = null;
        openingsPath = null;
        arcPath.reset();
        dashedPath.reset();
        extraPath.reset();
        outlinePath = null;
        labels.clear();
        scalePlate = null;
        // Also empties the model's own outLines list, which drawOutLines reads to build the
        // outline.
        if (null != drawModel && null != drawModel.outLines) {
            drawModel.outLines.clear();
        }
    }

    /**
     * Performs all 2D drawing of the plan.
     */
    public void draw(Canvas canvas, boolean showTopScalePlate, boolean isKitchenAndZW) {
        // Draw order matters because later layers paint over earlier ones: wall links, then filled
        // rooms and names, openings, dashed box outlines, text callouts and finally the rulers.
        // Without a canvas or a model nothing is drawn.
        DrawModel model = drawModel;
        if (null == canvas || model == null) {
            return;
        }

        //draw links
        {
            // A new path is built on every frame because drawPath transforms it in place.
            Path linksPath = new Path();
            for (WallModel wallModel : model.getWalls()) {
                // Arc walls are skipped here; they are drawn as curves by drawArc or drawOutLines.
                if (null != wallModel && 1 != wallModel.isArcwall) {
                    linksPath.addPath(linePath(wallModel.startCorner.convertToPoint(), wallModel.endCorner.convertToPoint()));
                }
            }
            resetWallPaint();
            drawPath(canvas, linksPath, wallPaint);
        }
        // 绘制墙及其房间标签
        drawWallsAndRooms(canvas, model, matrix, showTopScalePlate);

        // 绘制门窗
        drawOpenings(canvas, model, matrix, isKitchenAndZW);

        // 绘制虚线
        drawDashedOutlines(canvas, model, matrix);
        // 绘制文字
        drawTexts(canvas);

        // 绘制标尺
        if (showTopScalePlate) {
            // The ruler is requested from NativeLib only on the first frame that shows it after a
            // clear(), which keeps the native call out of the per-frame path.
            if (scalePlate == null) {
                loadScalePlate();
            }
            drawScalePlate(canvas);
        }
    }

    /**
     * Draw reference plates.
     */
    private void drawScalePlate(Canvas canvas) {
        // Nothing is drawn until loadScalePlate has produced data; each side is skipped on its own
        // inside buildExtensionPath and drawDimensions when it has fewer than two points.
        if (null != scalePlate) {

            // 上标尺
            Path tempPath = new Path();
            // The tick offsets point away from the plan: top ticks go 8 units up (negative y),
            // bottom ticks down, left ticks toward negative x and right ticks toward positive x.
            tempPath.addPath(buildExtensionPath(scalePlate.top, 0, -8));

            // 下标尺
            tempPath.addPath(buildExtensionPath(scalePlate.bottom, 0, 8));

            // 左边标尺
            tempPath.addPath(buildExtensionPath(scalePlate.left, -8, 0));

            // 右边标尺
            tempPath.addPath(buildExtensionPath(scalePlate.right, 8, 0));

            resetWallPaint();
            // The combined path is a fresh local, so transforming it in place leaves no cached
            // state behind.
            tempPath.transform(matrix);
            canvas.drawPath(tempPath, wallPaint);

            // 上标尺标注
            drawDimensions(canvas, scalePlate.top);

            // 下标尺标注
            ArrayList<PointF> paramsP = new ArrayList<>();
            // The bottom points are copied before reversing so scalePlate.bottom keeps its order;
            // reversing flips the path direction, which moves the -5 text offset to the other side
            // of the line and turns the reading direction around.
            if (scalePlate.bottom != null) {
                paramsP.addAll(scalePlate.bottom);
                Collections.reverse(paramsP);
                drawDimensions(canvas, paramsP);
            }

            // 左标尺标注
            if (scalePlate.left != null) {
                // The left side is reversed on a copy for the same reason as the bottom, so its
                // labels sit and read the same way relative to the ruler.
                ArrayList<PointF> paramsP1 = new ArrayList<>();
                paramsP1.addAll(scalePlate.left);
                Collections.reverse(paramsP1);
                drawDimensions(canvas, paramsP1);
            }

            // 右标尺标注
            drawDimensions(canvas, scalePlate.right);
        }
    }

    /**
     * 绘制一系列点的距离, 主要用于标尺
     *
     * @param canvas      画布
     * @param prPointFList 所有点的集合
     */
    private void drawDimensions(Canvas canvas, ArrayList<PointF> prPointFList) {
        // Needs at least two points, because a label belongs to each pair of neighbouring points.
        if (null == prPointFList || prPointFList.size() <= 1) {
            return;
        }
        Path tempPath = new Path();
        // Labels each consecutive pair: with n points, n-1 labels are drawn.
        for (int i = 0; i < prPointFList.size() - 1; i++) {
            tempPath.reset();
            PointF pointF1 = prPointFList.get(i);
            PointF pointF2 = prPointFList.get(i + 1);

            float val;
            // The value is the signed step along the one axis the pair varies on; when x is equal
            // it uses the y step. For example (0,0)→(0,-35) gives -35, and abs() is applied later.
            if (pointF1.x == pointF2.x) {
                val = pointF2.y - pointF1.y;
            } else {
                val = pointF2.x - pointF1.x;
            }

            // Pairs closer than 500 model units have their line pushed far out on both sides along
            // the same direction. The midpoint stays fixed, so centred text still lands there but
            // has room to fit.
            if (GeometryUtils.distance(pointF1.x, pointF1.y, pointF2.x, pointF2.y) < 500) {
                ArrayList<PointF> pointFList = offsetEndpoints(pointF1, pointF2);
                pointF1 = pointFList.get(0);
                pointF2 = pointFList.get(1);
            }

            tempPath.moveTo(pointF1.x, pointF1.y);
            tempPath.lineTo(pointF2.x, pointF2.y);
            // The endpoints stay in model space until here; after transform the text is placed
            // along the screen-space line.
            tempPath.transform(matrix);
            setTextPaint();
            // 根据缩放比例获得字体大小
            float[] m = new float[9];
            // The text scales with zoom through MSCALE_X, which is capped at 2.5, so the font
            // never goes above (int)(23*2.5)=57 pixels; there is no lower limit.
            matrix.getValues(m);
            float scaleX = m[Matrix.MSCALE_X];
            if (scaleX > 2.5f) {
                scaleX = 2.5f;
            }
            int fontSize = (int) (23 * scaleX);
            wallPaint.setTextSize(fontSize);
            // 标尺标注
            if (1 == precision) {
                // Example with val=123.45: 10*val truncates to 1234; precision 1 prints
                // 1234/10=123 by integer division, any other precision prints 1234.
                canvas.drawTextOnPath(Math.abs((int) (10 * val)) / 10 + "", tempPath, 0,
                        -5, wallPaint);
            } else {
                canvas.drawTextOnPath(Math.abs((int) (10 * val)) + "", tempPath, 0,
                        -5, wallPaint);
            }
        }
    }

    /**
     * 生成标尺路径
     *
     * @param prPointFList 标尺所在上的所有点
     * @param x         x 轴的偏移量
     * @param y         y 轴的偏移量
     * @return 返回标尺路径
     */
    private Path buildExtensionPath(ArrayList<PointF> prPointFList, int x, int y) {
        // Sides with fewer than two points get an empty path so addPath in drawScalePlate needs no
        // null checks.
        if (null == prPointFList || prPointFList.size() < 2) {
            return new Path();
        }

        Path linksPath = new Path();
        Path linksTempPath = new Path();
        Path tempPath = new Path();
        // The polyline starts with moveTo and a lineTo to the same first point, then runs through
        // every point in order.
        for (int i = 0; i < prPointFList.size(); i++) {
            PointF pointFTemp = prPointFList.get(i);
            if (i == 0) {
                linksPath.moveTo(pointFTemp.x, pointFTemp.y);
            }
            linksPath.lineTo(pointFTemp.x, pointFTemp.y);
            // Inner points get a one-sided tick from the point to point+(x,y). For the top side
            // (0,-8), a point at (100,50) gets a tick up to (100,42).
            if (0 != i && (1 + i) != prPointFList.size()) {
                tempPath.reset();
                tempPath.moveTo(pointFTemp.x, pointFTemp.y);
                tempPath.lineTo(pointFTemp.x + x, pointFTemp.y + y);
                linksTempPath.addPath(tempPath);
            } else {
                tempPath.reset();
                // The first and last points get a tick centred on the point that spans both sides.
                // For the top side it runs from y-8 to y+8, so the ends are marked more visibly
                // than the inner ticks.
                tempPath.moveTo(pointFTemp.x - Math.abs(x), pointFTemp.y - Math.abs(y));
                tempPath.lineTo(pointFTemp.x + Math.abs(x), pointFTemp.y + Math.abs(y));
                linksTempPath.addPath(tempPath);
            }
        }
        // The ticks are appended after the polyline so one path holds both and a single drawPath
        // call strokes them.
        linksPath.addPath(linksTempPath);
        return linksPath;
    }

    /**
     * 绘制墙和房间名称
     *
     * @param canvas           画布
     * @param model            模型
     * @param matrix           变换矩阵
     * @param showTopScalePlate 是否显示标尺
     */
    private void drawWallsAndRooms(Canvas canvas, DrawModel model, Matrix matrix, boolean showTopScalePlate) {
        // The room outlines come from FlatPathBuilder.addRoomOutlines once per cache lifetime;
        // changes to model rooms are not picked up until clear().
        if (wallsPath == null) {
            wallsPath = new Path();
            FlatPathBuilder.addRoomOutlines(wallsPath, model);
        }
        Path transformedWallsPath = new Path();

        // Transforming into a new path keeps wallsPath in model coordinates for the next frame.
        wallsPath.transform(matrix, transformedWallsPath);
        // The same path is filled white first and stroked afterwards, so the outline stays visible
        // on top of the fill.
        setFillPaint();
        canvas.drawPath(transformedWallsPath, wallPaint);

        resetWallPaint();
        canvas.drawPath(transformedWallsPath, wallPaint);
        setTextPaint();
        canvas.save();
        // setMatrix replaces the canvas transform, so room names are drawn at their model
        // labelX/labelY and their size grows with zoom; restore() brings back the previous canvas
        // matrix.
        canvas.setMatrix(matrix);

        for (int i = 0; i < model.getRooms().size(); i++) {
            // Each name is shifted 20 model units left of labelX; the centre alignment from
            // setTextPaint then centres it around that point.
            canvas.drawText(model.getRooms().get(i).funcName,
                    model.getRooms().get(i).labelX - 20,
                    model.getRooms().get(i).labelY, wallPaint);
        }
        canvas.restore();
    }

    /**
     * Draw box paths and their dashed lines
     *
     * @param canvas canvas
     * @param model  origin model
     * @param matrix   transform matrix
     */
    private void drawDashedOutlines(Canvas canvas, DrawModel model, Matrix matrix) {
        // The box outlines are built once; the same builder call also appends their dashed parts
        // to the shared dashedPath.
        if (openingsPath == null) {
            openingsPath = new Path();
            FlatPathBuilder.addBoxList(openingsPath, dashedPath, model, context, true);
        }
        canvas.save();
        Path path = new Path();
        // The solid box strokes use openingPaint as resetOpeningPaint leaves it: green, butt caps,
        // stroke only.
        openingsPath.transform(matrix, path);
        canvas.drawPath(path, openingPaint);
        canvas.restore();

        canvas.save();
        path.reset();
        dashedPath.transform(matrix, path);
        // The whole shared dashedPath is drawn dashed here, including any opening dashes appended
        // by drawOpenings.
        openingPaint.setPathEffect(dashEffect);
        canvas.drawPath(path, openingPaint);
        canvas.restore();

        // The dash effect is removed so later users of openingPaint draw solid lines again.
        openingPaint.setPathEffect(null);
    }

    /**
     * Draw openings
     */
    private void drawOpenings(Canvas canvas, DrawModel model, Matrix matrix, boolean isKitchenAndZW) {
        // draw doors and windows
        for (OpeningModel openingModel : model.getOpenings()) {
            // A fresh paint per opening keeps the colour and size changes of one branch away from
            // the next opening.
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Style.FILL);
            paint.setTextSize(23);
            paint.setColor(Color.BLACK);
            paint.setTextAlign(Paint.Align.CENTER);
            if (null == openingModel) {
                continue;
            }
            // draw the in door
            if (null != openingModel.name && openingModel.name.startsWith("00000")) {
                // Openings whose name starts with "00000" get a red text label instead of a filled
                // shape.
                Path enterDoorPath = new Path();
                ArrayList<PointF> inDoorLinePointList;
                // Picks the edge through points 0 and 1 when point 0 lies lower on screen (larger
                // y) than point 4, otherwise the edge through points 4 and 5. The label follows
                // that edge, lengthened by offsetEndpoints so the text fits.
                if (openingModel.points.get(0).y > openingModel.points.get(4).y) {
                    inDoorLinePointList = offsetEndpoints(openingModel.points.get(0),
                            openingModel.points.get(1));

                    enterDoorPath.moveTo(inDoorLinePointList.get(0).x,
                            inDoorLinePointList.get(0).y);
                    enterDoorPath.lineTo(inDoorLinePointList.get(1).x,
                            inDoorLinePointList.get(1).y);
                } else {
                    inDoorLinePointList = offsetEndpoints(openingModel.points.get(4),
                            openingModel.points.get(5));
                    enterDoorPath.moveTo(inDoorLinePointList.get(0).x,
                            inDoorLinePointList.get(0).y);
                    enterDoorPath.lineTo(inDoorLinePointList.get(1).x,
                            inDoorLinePointList.get(1).y);
                }
                // Red 30-pixel text drawn 30 pixels below the edge line in the path's own
                // direction.
                paint.setColor(Color.RED);
                paint.setTextSize(30);
                enterDoorPath.transform(this.matrix);
                canvas.drawTextOnPath("入户门", enterDoorPath, 0, 30, paint);
            } else if (openingModel.openingType == 1002 && isKitchenAndZW) {
                // When isKitchenAndZW is set, type 1002 openings get a light fill over the
                // quadrilateral through points 0, 4, 5 and 1, closed back to point 0.
                Path dejurkingPath = new Path();
                dejurkingPath.moveTo(openingModel.points.get(0).x,
                        openingModel.points.get(0).y);
                dejurkingPath.lineTo(openingModel.points.get(4).x,
                        openingModel.points.get(4).y);
                dejurkingPath.lineTo(
                        openingModel.points.get(5).x,
                        openingModel.points.get(5).y);
                dejurkingPath.lineTo(
                        openingModel.points.get(1).x,
                        openingModel.points.get(1).y);
                dejurkingPath.close();

                // FILL_AND_STROKE with a 0.5 stroke makes the fill reach slightly past the exact
                // edges.
                paint.setColor(Color.parseColor("#e5efeb"));
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setStrokeWidth(0.5f);
                dejurkingPath.transform(this.matrix);
                canvas.drawPath(dejurkingPath, paint);
                // A positive stretchLength is printed as an integer along the extended line
                // through points 1 and 5, in grey at 23 pixels.
                if (openingModel.stretchLength > 0) {
                    ArrayList<PointF> pointList = offsetEndpoints(
                            openingModel.points.get(1),
                            openingModel.points.get(5));
                    Path path = new Path();
                    path.moveTo(pointList.get(0).x, pointList.get(0).y);
                    path.lineTo(pointList.get(1).x, pointList.get(1).y);
                    path.transform(this.matrix);
                    paint.setColor(textGray);
                    paint.setStyle(Style.FILL);
                    paint.setTextSize(23);
                    canvas.drawTextOnPath(String.valueOf((int) openingModel.stretchLength), path, 0, 0, paint);
                }
            } else if (openingModel.openingType == 1007) {
                // Type 1007 openings get the polygon through points 5 to 9 and centerPoint filled,
                // so they need at least ten points.
                Path spiralPath = new Path();
                spiralPath.moveTo(openingModel.points.get(5).x, openingModel.points.get(5).y);
                spiralPath.lineTo(openingModel.points.get(6).x, openingModel.points.get(6).y);
                spiralPath.lineTo(openingModel.points.get(7).x, openingModel.points.get(7).y);
                spiralPath.lineTo(openingModel.points.get(8).x, openingModel.points.get(8).y);
                spiralPath.lineTo(openingModel.points.get(9).x, openingModel.points.get(9).y);
                spiralPath.lineTo(openingModel.centerPoint.x, openingModel.centerPoint.y);
                spiralPath.close();

                paint.setColor(Color.parseColor("#e5efeb"));
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setStrokeWidth(0.5f);
                spiralPath.transform(this.matrix);
                canvas.drawPath(spiralPath, paint);
            }
        }
        // Opening symbols are cached once; the builder also appends to dashedPath and extraPath,
        // which clear() resets.
        if (boxPath == null) {
            boxPath = new Path();
            FlatPathBuilder.addOpenings(boxPath, dashedPath, extraPath, model, true);
        }
        canvas.save();
        Path path = new Path();
        // The solid symbols are drawn first, then the dashed segments, then the filled extra
        // shapes, all from the cached model-space paths.
        boxPath.transform(matrix, path);
        canvas.drawPath(path, openingPaint);

        path.reset();
        dashedPath.transform(matrix, path);
        // Same 10/10 pattern as dashEffect, built again on every call.
        PathEffect effect = new DashPathEffect(new float[]{10, 10, 10, 10}, 1);
        openingPaint.setPathEffect(effect);
        canvas.drawPath(path, openingPaint);

        if (null != extraPath) {
            path.reset();
            extraPath.transform(matrix, path);
            // Extra shapes are filled and stroked, and the style goes back to STROKE before the
            // next use.
            openingPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            canvas.drawPath(path, openingPaint);
            openingPaint.setStyle(Paint.Style.STROKE);
        }
        canvas.restore();
        // Dropping the dash keeps the next openingPaint user from inheriting it.
        openingPaint.setPathEffect(null);
    }

    /**
     * Reset openings color
     */
    public void resetOpeningPaint() {
        // Restores every openingPaint property that drawOpening and drawOpenings change, except
        // text alignment and size.
        openingPaint.setStrokeCap(Cap.BUTT);
        openingPaint.setStrokeWidth(strokeWidth);
        openingPaint.setStyle(Style.STROKE);
        openingPaint.setColor(wallGreen);
        openingPaint.setPathEffect(null);
    }

    private static final int step = 1;
    private static final int padding = 15;
    private static final int noIndex = -1;
    private static final int textGray = Color.parseColor("#666666");
    private static final int highlightGreen = Color.parseColor("#00cc00");
    private static final int accentCyan = Color.parseColor("#2fc8e9");

    /**
     * Reset walls color
     */
    private void resetWallPaint() {
        // reset() clears everything first, including text size and alignment, so text presets do
        // not leak into stroke drawing.
        wallPaint.reset();
        wallPaint.setAntiAlias(true);
        wallPaint.setColor(textColor);
        wallPaint.setStrokeCap(Cap.BUTT);
        wallPaint.setStrokeWidth(strokeWidth);
        wallPaint.setStyle(Paint.Style.STROKE);
        wallPaint.setPathEffect(null);
    }

    /**
     * Set text paint
     */
    public void setTextPaint() {
        // After reset() anti-aliasing is off; callers such as drawDimensions override the 20-pixel
        // size right after this.
        wallPaint.reset();
        wallPaint.setColor(textColor);
        wallPaint.setTextSize(20);
        wallPaint.setTextAlign(Paint.Align.CENTER);
        wallPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Set fill paint
     */
    public void setFillPaint() {
        // Plain white fill with nothing else set; drawWallsAndRooms follows it with resetWallPaint
        // before stroking.
        wallPaint.reset();
        wallPaint.setStyle(Paint.Style.FILL);
        wallPaint.setColor(fillColor);
    }

    private static final int wallGreen = Color.parseColor("#03c77b");
    /**
     * Read only in initPaints; a later change to the preference is not seen by this instance.
     */
    private int precision;

    /**
     * draw outline；
     */
    public void drawOutLines(Canvas canvas, DrawModel model) {
        // Needs the model's outLines list, which clear() empties; the path is built once and then
        // only transformed per frame.
        if (null == model || null == model.outLines) {
            return;
        }

        // Built only when missing, so a new outLines list needs clear() first.
        if (outlinePath == null) {
            outlinePath = new Path();
            // -----Step1------ 构建所有圆弧墙的集合
            ArrayList<WallModel> arcWalls = new ArrayList<>();
            // Collects only arc walls (isArcwall == 1); buildOutline compares every outline
            // segment against them.
            for (WallModel wallModel : model.getWalls()) {
                if (1 == wallModel.isArcwall) {
                    arcWalls.add(wallModel);
                }
            }

            // --------Step2---------构建路径
            buildOutline(model.outLines, arcWalls, model, outlinePath);
        }

        // The outline is stroked with the default wall style: grey, 1-dp stroke, butt caps.
        resetWallPaint();
        // 对路径进行变换
        Path newPath = new Path();
        outlinePath.transform(matrix, newPath);

        canvas.drawPath(newPath, wallPaint);
    }

    /**
     * 构建封闭边路径
     *
     * @param outlineLines 构建封闭边所需的线
     */
    private void buildOutline(ArrayList<LineSegment> outlineLines, ArrayList<WallModel> arcWallModels, DrawModel model, Path outlinePath) {
        // Appends each outline segment to outlinePath. A segment overlapping no arc wall becomes a
        // straight line. One that overlaps arc walls is split by splitSegment, and the last piece
        // of the split (or the whole segment when no split is returned) becomes a quadratic curve.
        if (null == outlineLines) {
            return;
        }
        ArrayList<LineSegment> needHandlePairs = new ArrayList<>();
        for (LineSegment outLine : outlineLines) {
            // With no arc walls at all, every segment is added as a straight line.
            if (arcWallModels.size() > 0) {
                // 与这条边重合的圆弧墙
                ArrayList<WallModel> matchWalls = findMatchingWalls(outLine, arcWallModels);
                if (matchWalls.size() > 0) {
                    // 删除靠近圆弧墙的障碍物边
                    ArrayList<LineSegment> splitResult = splitSegment(matchWalls.get(0), outLine, model);
                    // A null or empty split means the segment is bent as a whole. This happens for
                    // a circular arc wall whose chord length is within 50 units of the segment.
                    if (null == splitResult || 0 == splitResult.size()) {
                        PointF controlPoint = offsetPoint(outLine, matchWalls.get(0), model);
                        Path temp = buildQuadPath(outLine.start, controlPoint, outLine.end);
                        outlinePath.addPath(temp);
                    } else if (splitResult != null) {
                        // 通过删除边之后得到的新边列表
                        for (int i = 0; i < splitResult.size(); i++) {
                            // splitSegment places the span under the arc wall last, so only the
                            // last piece becomes a curve.
                            LineSegment newSegment = splitResult.get(i);
                            // Pieces before the last become straight lines when exactly one arc
                            // wall matched. When two or more matched they are queued and checked
                            // again, since another arc wall may cover them.
                            if (i == splitResult.size() - 1) {
                                // 最后需要添加一条圆弧边
                                PointF controlPoint = offsetPoint(newSegment, matchWalls.get(0), model);
                                Path temp = buildQuadPath(newSegment.start, controlPoint, newSegment.end);
                                outlinePath.addPath(temp);
                            } else {
                                // 前面的边按类型添加
                                // 只有一条与之平行重合的圆弧墙
                                if (matchWalls.size() == 1) {
                                    // 则添加普通边
                                    Path temp = linePath(newSegment.start, newSegment.end);
                                    outlinePath.addPath(temp);
                                } else if (matchWalls.size() >= 2) {
                                    // 存在两条以上与之平行重合的圆弧墙，则剩余边需要再检查
                                    needHandlePairs.add(newSegment);
                                }
                            }
                        }
                    }
                } else {
                    Path temp = linePath(outLine.start, outLine.end);
                    outlinePath.addPath(temp);
                }
            } else {
                Path temp = linePath(outLine.start, outLine.end);
                outlinePath.addPath(temp);
            }
        }

        // Queued pieces go through the same pass again against all arc walls, adding curves or
        // straight lines for what remains.
        if (needHandlePairs.size() > 0) {
            buildOutline(needHandlePairs, arcWallModels, model, outlinePath);
        }

    }

    /**
     * 构建二次贝塞尔曲线路径
     *
     * @param p1 线段起点
     * @param p2 曲线上的一点
     * @param p3 线段终点
     * @return 路径
     */
    public Path buildQuadPath(PointF p1, PointF p2, PointF p3) {
        // Builds a moveTo/quadTo path from p1 to p3; controlPoint derives the quad control point
        // from p1, p2 and p3.
        PointF pCenter = controlPoint(p1, p2, p3);
        Path temp = new Path();
        temp.moveTo(p1.x, p1.y);
        temp.quadTo(pCenter.x, pCenter.y, p3.x, p3.y);
        return temp;
    }

    /**
     * 二次贝塞尔曲线控制点
     *
     * @param start   起点
     * @param control 直线中的一点
     * @param end     终点
     * @return 控制点
     */
    private static PointF controlPoint(PointF start, PointF control, PointF end) {
        // Starts from the midpoint of start and end, averages it with control, then combines that
        // average with start and end to get the value passed to quadTo. drawArc and drawCurve also
        // use it.
        float x = (start.x + end.x) / 2;
        float y = (start.y + end.y) / 2;
        PointF center = new PointF(x, y);

        float px = (control.x + center.x) / 2;
        float py = (control.y + center.y) / 2;

        PointF pCenter = new PointF(px, py);

        // 因为绘图采用（起点,控制点,终点）曲线方程, 所以控制点要乘以2
        float newX = 2 * pCenter.x - 0.5f * start.x - 0.5f * end.x;
        float newY = 2 * pCenter.y - 0.5f * start.y - 0.5f * end.y;

        return new PointF(newX, newY);
    }

    /**
     * 根据起点和终点绘制一条线路径
     *
     * @param start 起点
     * @param end   终点
     * @return 路径
     */
    public Path linePath(PointF start, PointF end) {
        // Helper for a single straight path in whatever coordinate space the points are in;
        // callers transform it themselves.
        Path linePath = new Path();
        linePath.moveTo(start.x, start.y);
        linePath.lineTo(end.x, end.y);
        return linePath;
    }

    /**
     * 将线段中点沿法线方向偏移, 偏移点在房间内时改为反方向
     *
     * @param segment 一条线段
     * @return 偏移后的点
     */
    private static PointF offsetPoint(LineSegment segment, WallModel arcWall, DrawModel model) {
        // Gets the point a curve should bend toward. It starts at the segment midpoint and moves
        // along a perpendicular whose length comes from doubleDimension(stretchLength * 0.05).
        // When that point falls inside a room it flips to the other side.
        PointF start = segment.start;
        PointF end = segment.end;
        // The midpoint-to-start vector gives the segment direction; rotating it 90 degrees gives
        // the perpendicular.
        float xOffset = start.x - (start.x + end.x) / 2;
        float yOffset = start.y - (start.y + end.y) / 2;
        Vector2D vector2D = new Vector2D(xOffset, yOffset);
        // The bend distance grows with the arc wall's stretchLength, scaled through
        // CommonUtils.doubleDimension.
        float distance = CommonUtils.doubleDimension(arcWall.stretchLength * 0.05f, FWApplication.getInstance());
        Vector2D scaledVector = vector2D.rotated(90).normalized().scaled(distance);
        PointF temp = new PointF((start.x + end.x) / 2 + scaledVector.getX(),
                (start.y + end.y) / 2 + scaledVector.getY());
        // A "type" of "1" from isInRoomWithPoint counts as inside a room; the vector is then
        // turned 180 degrees so the curve bulges outward.
        Map<String, Object> resultMap = model.isInRoomWithPoint(temp, model.getRooms());
        if ("1".equals(resultMap.get("type"))) {
            scaledVector = scaledVector.rotated(180);
            temp = new PointF((start.x + end.x) / 2 + scaledVector.getX(),
                    (start.y + end.y) / 2 + scaledVector.getY());
        }
        return temp;
    }

    /**
     * 根据一条线段所在的唯一直线和这个圆弧墙判断线段的所有状态
     *
     * @param source  直线
     * @param wall 圆弧墙所对应的线段
     * @return 当直线和圆弧墙平行的时候, 去掉这个直线正好在圆弧墙所形成的包围区间的部分
     */
    public static ArrayList<LineSegment> splitSegment(WallModel wall, LineSegment source, DrawModel model) {
        // Splits an outline segment around the span covered by an arc wall. It returns null to
        // bend the whole segment, and otherwise a list whose last entry is the span to bend.
        float stripsLength = GeometryUtils.distance(source.start, source.end);
        float centerSegLength = GeometryUtils.distance(wall.startCorner.convertToPoint(), wall.endCorner.convertToPoint());
        ArrayList<LineSegment> newPairs = null;
        // A circular arc wall (step 0) whose corner-to-corner length is within 50 units of the
        // segment length gets null.
        if (1 == wall.isArcwall && 0.0f == wall.step && Math.abs(stripsLength - centerSegLength) < 50) {
            // 圆形圆弧墙
            newPairs = null;
        } else if (1 == wall.isArcwall && wall.step > 0) {
            // 自由圆弧墙
            PointF join1 = GeometryUtils.getFootPoint(wall.startCorner.convertToPoint(), source.start, source.end);
            PointF join2 = GeometryUtils.getFootPoint(wall.endCorner.convertToPoint(), source.start, source.end);
            newPairs = new ArrayList<>();
            // The comparison makes the first piece always start at source.start, whichever wall
            // corner projects nearer to it.
            if (GeometryUtils.distance(join1, source.start) < GeometryUtils.distance(join2, source.start)) {
                LineSegment newSegment1 = new LineSegment(source.start, join1);
                LineSegment newSegment2 = new LineSegment(join2, source.end);
                LineSegment newSegment3 = new LineSegment(join1, join2);

                newPairs.add(newSegment1);
                newPairs.add(newSegment2);
                newPairs.add(newSegment3);
            } else {
                LineSegment newSegment1 = new LineSegment(source.start, join2);
                LineSegment newSegment2 = new LineSegment(join1, source.end);
                LineSegment newSegment3 = new LineSegment(join1, join2);
                newPairs.add(newSegment1);
                newPairs.add(newSegment2);
                newPairs.add(newSegment3);
            }
        } else {
            // 这是一般情况或者是矩形的圆弧墙
            PointF wallCenterPoint = new PointF((wall.startCorner.x + wall.endCorner.x) / 2, (wall.startCorner.y + wall.endCorner.y) / 2);
            // In the other case the wall centre is projected onto the segment's line, and the
            // covered span is taken as symmetric around that foot point.
            PointF footPoint = GeometryUtils.getFootPoint(wallCenterPoint, source.start, source.end);

            float dP2S = GeometryUtils.distance(footPoint, source.start);
            float dP2E = GeometryUtils.distance(footPoint, source.end);

            newPairs = new ArrayList<>();// 用于收集需要处理线的数据
            // When the foot is nearer the start, start is mirrored through the foot. Example:
            // source (0,0)-(100,0) and foot (20,0) give the mirror point (40,0), so the pieces are
            // [(40,0)-(100,0), (0,0)-(40,0)] and the second one is bent.
            if (dP2S < dP2E) {
                PointF newTempP2S = new PointF(footPoint.x * 2 - source.start.x,
                        footPoint.y * 2 - source.start.y);

                LineSegment newSegment1 = new LineSegment(newTempP2S, source.end);
                LineSegment newSegment2 = new LineSegment(source.start, newTempP2S);

                newPairs.add(newSegment1);
                newPairs.add(newSegment2);

                // A bent span shorter than a tenth of wall.distance is replaced by one that ends
                // at a wall corner's foot point on the segment. The check on (0,0) decides which
                // corner's foot is used.
                if (GeometryUtils.distance(newSegment2.start, newSegment2.end) < wall.distance / 10) {
                    PointF ps = GeometryUtils.getFootPointOnSegment(wall.startCorner.convertToPoint(), source.start, source.end);
                    PointF pe = GeometryUtils.getFootPointOnSegment(wall.endCorner.convertToPoint(), source.start, source.end);
                    // When ps equals (0,0) the split point is pe, otherwise when pe equals (0,0)
                    // it is ps; when neither is (0,0) the mirrored split stays.
                    if (ps.equals(0, 0)) {
                        LineSegment newSegment3 = new LineSegment(pe, source.end);
                        LineSegment newSegment4 = new LineSegment(source.start, pe);
                        newPairs.set(0, newSegment3);
                        newPairs.set(1, newSegment4);
                    } else if (pe.equals(0, 0)) {
                        LineSegment newSegment3 = new LineSegment(ps, source.end);
                        LineSegment newSegment4 = new LineSegment(source.start, ps);
                        newPairs.set(0, newSegment3);
                        newPairs.set(1, newSegment4);
                    }
                }
            } else {
                // When the foot is nearer the end, end is mirrored through the foot instead.
                // Example: source (0,0)-(100,0) and foot (80,0) give (60,0), and the bent last
                // piece is (60,0)-(100,0).
                PointF newTempP2E = new PointF(footPoint.x * 2 - source.end.x,
                        footPoint.y * 2 - source.end.y);

                LineSegment newSegment1 = new LineSegment(source.start, newTempP2E);
                LineSegment newSegment2 = new LineSegment(newTempP2E, source.end);
                newPairs.add(newSegment1);
                newPairs.add(newSegment2);

                // Same minimum-length fallback as above, with the pieces in start-to-end order so
                // the last one still touches source.end.
                if (GeometryUtils.distance(newSegment2.start, newSegment2.end) < wall.distance / 10) {
                    PointF ps = GeometryUtils.getFootPointOnSegment(wall.startCorner.convertToPoint(), source.start, source.end);
                    PointF pe = GeometryUtils.getFootPointOnSegment(wall.endCorner.convertToPoint(), source.start, source.end);
                    if (ps.equals(0, 0)) {
                        LineSegment newSegment3 = new LineSegment(source.start, pe);
                        LineSegment newSegment4 = new LineSegment(pe, source.end);
                        newPairs.set(0, newSegment3);
                        newPairs.set(1, newSegment4);
                    } else if (pe.equals(0, 0)) {
                        LineSegment newSegment3 = new LineSegment(source.start, ps);
                        LineSegment newSegment4 = new LineSegment(ps, source.end);
                        newPairs.set(0, newSegment3);
                        newPairs.set(1, newSegment4);
                    }
                }
            }
        }
        return newPairs;
    }

    /**
     * 通过一条线段到所有的墙中匹配与它重合的墙
     *
     * @param source 线段
     * @param walls  墙的集合
     * @return 与这条线段重合的墙的集合
     */
    public static ArrayList<WallModel> findMatchingWalls(LineSegment source, ArrayList<WallModel> walls) {

        // Returns the walls that overlap the segment within a tolerance of 3, and whose measured
        // offset matches their length and whose centre projects onto the segment. An empty list
        // means the segment is drawn straight.
        ArrayList<WallModel> list = new ArrayList<>();
        for (WallModel wall : walls) {
            // segmentsOverlap is the coarse test; the following checks filter its hits further.
            if (GeometryUtils.segmentsOverlap(wall.startCorner.convertToPoint(),
                    wall.endCorner.convertToPoint(),
                    source.start,
                    source.end,
                    3)) {
                // Distance from the segment midpoint to the wall, truncated to an int before
                // conversion.
                int distance = (int) GeometryUtils.distanceToSegment(new PointF((source.start.x + source.end.x) / 2, (source.start.y + source.end.y) / 2),
                        wall.startCorner.convertToPoint(),
                        wall.endCorner.convertToPoint());
                // The pixel distance is converted through CommonUtils.halfDimension and divided by
                // 0.05 so it can be compared with wall.length.
                int distanceInLines = (int) (CommonUtils.halfDimension(distance, FWApplication.getInstance()) / 0.05f);
                Logger.debug("isRelativeInnerWall", "distanceInLines=" + distanceInLines + " , wallModel.length=" + wall.length);
                PointF temp = GeometryUtils.getFootPointOnSegment(new PointF((wall.startCorner.x + wall.endCorner.x) / 2, (wall.startCorner.y + wall.endCorner.y) / 2),
                        source.start, source.end);
                // Accepts the wall when that converted distance is within 24 of wall.length and
                // the wall centre's foot point on the segment is not (0,0).
                if (Math.abs(distanceInLines - wall.length) < 24 && !temp.equals(0, 0)) {
                    list.add(wall);
                }
            }
        }
        return list;
    }

    /**
     * 为每组点绘制"查看"标签
     */
    public void drawAreaLabels(Canvas canvas, ArrayList<ArrayList<PointF>> arrayLists,
                               ArrayList<ArrayList<PointF>> viewLists) {

        // Both lists go through the same drawViewLabel, so every inner list needs at least two
        // points.
        if (arrayLists.size() > 0) {
            for (int i = 0; i < arrayLists.size(); i++) {
                drawViewLabel(canvas, arrayLists.get(i));
            }
        }

        int size = viewLists.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                drawViewLabel(canvas, viewLists.get(i));
            }
        }
    }

    /**
     * drawViewlabel
     *
     * @param canvas    canvas
     * @param labelList points of the label line
     */
    public void drawViewLabel(Canvas canvas, ArrayList<PointF> labelList) {
        // arcTextPaint is set up here on every call, because the constructor leaves it with
        // defaults.
        arcTextPaint.setStyle(Style.FILL);
        arcTextPaint.setAntiAlias(true);
        // Only the first two points are used; the line between them is lengthened around its
        // midpoint so the centred text sits at that midpoint.
        ArrayList<PointF> pointList = offsetEndpoints(labelList.get(0), labelList.get(1));
        float x1 = pointList.get(0).x;
        float y1 = pointList.get(0).y;
        float x2 = pointList.get(1).x;
        float y2 = pointList.get(1).y;
        arcTextPaint.setColor(accentBlue);
        // 根据缩放比例获得字体大小
        float[] m = new float[9];
        matrix.getValues(m);
        float scaleX = m[Matrix.MSCALE_X];
        // The 35-pixel size shrinks with zoom below 1 but never grows above 35. For example,
        // scaleX 0.5 gives (int)(35*0.5)=17.
        int fontSize = 35;
        if (scaleX < 1.0f) {
            fontSize = (int) (fontSize * scaleX);
        }
        arcTextPaint.setTextSize(fontSize);
        arcTextPaint.setTextAlign(Align.CENTER);
        Path path = new Path();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        Path newPath = new Path();
        path.transform(this.matrix, newPath);
        canvas.drawTextOnPath("查看", newPath, 0, 0, arcTextPaint);
    }

    private static final int accentBlue = Color.parseColor("#1389ee");

    /**
     * 利用文字画笔，计算文字实际高度
     *
     * @param paint 画笔
     * @return height
     */
    public static float textHeight(Paint paint) {
        // ascent is negative in Android font metrics, so descent - ascent is the full line height;
        // ascent -20 and descent 5 give 25.
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    private static final int labelGray = Color.parseColor("#666666");

    /**
     * draw dimension of wall
     */
    public void drawArcLabels(Canvas canvas, ArrayList<WallModel> arcWalls, DrawModel model) {
        // Labels are built only while the cache is empty and arc walls are given; after that the
        // cached labels are redrawn on every call until clear().
        if (labels.size() == 0 && null != arcWalls && arcWalls.size() > 0) {
            for (WallModel wall : arcWalls) {
                // Arc walls get one label over their chord, using their stored distance.
                if (wall.isArcwall == 1) {
                    DimensionLabel label = buildDimension(
                            new PointF(wall.startCorner.x, wall.startCorner.y),
                            new PointF(wall.endCorner.x, wall.endCorner.y),
                            wall.distance, model, null);
                    if (null != label) {
                        labels.add(label);
                    }
                } else {
                    // A straight wall with openings on it is split at the openings: the two
                    // corners plus the foot points of each opening's points 0 and 1 are sorted,
                    // and each gap gets its own label.
                    ArrayList<CornerModel> cornerModels = new ArrayList<>();
                    ArrayList<OpeningModel> temp = model.getDoorByWall(wall);
                    if (temp.size() > 0) {
                        cornerModels.add(wall.startCorner.deepCopy());
                        cornerModels.add(wall.endCorner.deepCopy());

                        for (int i = 0; i < temp.size(); i++) {
                            OpeningModel openingModel = temp.get(i);

                            // getFootPoint projects onto the wall's line, so the split points lie
                            // on the wall even when the opening points sit a little off it.
                            PointF p1 = GeometryUtils.getFootPoint(openingModel.points.get(0),
                                    wall.startCorner.convertToPoint(),
                                    wall.endCorner.convertToPoint());

                            PointF p2 = GeometryUtils.getFootPoint(openingModel.points.get(1),
                                    wall.startCorner.convertToPoint(),
                                    wall.endCorner.convertToPoint());

                            cornerModels.add(new CornerModel(p1.x, p1.y));
                            cornerModels.add(new CornerModel(p2.x, p2.y));
                        }
                        // model.sortPoints must order the points along the wall, because
                        // consecutive entries become the labelled pieces.
                        model.sortPoints(cornerModels);
                        for (int i = 0; i < cornerModels.size() - 1; i++) {
                            WallModel wallModel = new WallModel();
                            wallModel.startCorner = new CornerModel(cornerModels.get(i).x, cornerModels.get(i).y);
                            wallModel.endCorner = new CornerModel(cornerModels.get(i + 1).x, cornerModels.get(i + 1).y);
                            // Each piece's value comes from halfDimension of its screen-space
                            // length divided by 0.05, the same conversion findMatchingWalls uses.
                            wallModel.distance = CommonUtils.halfDimension(GeometryUtils.distance(
                                    new PointF(cornerModels.get(i).x, cornerModels.get(i).y),
                                    new PointF(cornerModels.get(i + 1).x, cornerModels.get(i + 1).y)),
                                    FWApplication.getInstance()) / 0.05f;
                            DimensionLabel label = buildDimension(
                                    new PointF(wallModel.startCorner.x, wallModel.startCorner.y),
                                    new PointF(wallModel.endCorner.x, wallModel.endCorner.y),
                                    wallModel.distance, model, null);
                            if (null != label) {
                                labels.add(label);
                            }
                        }
                    } else {
                        DimensionLabel label = buildDimension(
                                new PointF(wall.startCorner.x, wall.startCorner.y),
                                new PointF(wall.endCorner.x, wall.endCorner.y),
                                wall.distance, model, null);
                        if (null != label) {
                            labels.add(label);
                        }
                    }
                }
            }
        }
        // The cached labels are redrawn every call, so this part runs per frame.
        for (DimensionLabel dimensionLabel : labels) {
            drawDimensionLabel(canvas, dimensionLabel);
        }
    }

    /**
     * draw dimensionLabel
     *
     * @param canvas         canvas
     * @param dimensionLabel dimensionLabel
     */
    private void drawDimensionLabel(Canvas canvas, DimensionLabel dimensionLabel) {
        // The label line is rebuilt from its four model coordinates and transformed into arcPath
        // in place.
        arcPath.reset();
        arcPath.moveTo(dimensionLabel.coords[0],
                dimensionLabel.coords[1]);
        arcPath.lineTo(dimensionLabel.coords[2],
                dimensionLabel.coords[3]);
        arcPath.transform(matrix);
        // getValues fills the first nine entries; the larger array leaves the rest unused.
        float[] m = new float[12];
        matrix.getValues(m);
        float scaleX = m[Matrix.MSCALE_X];
        if (scaleX > 2.5f) {
            scaleX = 2.5f;
        }
        // Text scales with zoom, capped at 2.5, and the stored offset is scaled the same way so it
        // stays in proportion to the text.
        textPaint.setTextSize(23 * scaleX);
        // With precision 1 the value is truncated and then integer-divided by 10: 2345.7 prints
        // 234; otherwise it prints 2345.
        if (1 == precision) {
            canvas.drawTextOnPath((int) dimensionLabel.value / 10 + "", arcPath, 0,
                    dimensionLabel.offset * scaleX, textPaint);
        } else {
            canvas.drawTextOnPath((int) dimensionLabel.value + "", arcPath, 0,
                    dimensionLabel.offset * scaleX, textPaint);
        }

        // Puts the size back so other textPaint users, such as drawLength, get the default.
        textPaint.setTextSize(23);
    }

    /**
     * A dimension label: its value, text offset and line coordinates.
     */
    public class DimensionLabel {
        /**
         * offset is the text's distance from its line, 0 or 16 before scaling, and is passed to
         * drawTextOnPath as the vertical offset.
         */
        public float offset;
        public float value;
        /**
         * coords holds x1, y1, x2, y2 in model space, already ordered in buildDimension so the
         * text runs in a fixed reading direction.
         */
        public float[] coords = new float[4];
    }

    /**
     * generate a DimensionLabel object
     *
     * @param start       start point
     * @param end         end point
     * @param distance    distance between start and end
     * @param model       DrawModel
     * @param coordPoints Point array
     * @return DimensionLabel
     */
    public DimensionLabel buildDimension(PointF start, PointF end, float distance,
                                          DrawModel model, ArrayList<PointF> coordPoints) {
        // Non-positive distances give null; callers skip null labels.
        if (distance <= 0) {
            return null;
        }
        DimensionLabel dimensionLabel = new DimensionLabel();

        // A normal of length 2 at the midpoint decides which side of the wall the label goes on.
        // The test point is checked against coordPoints when they are given, otherwise against the
        // model's rooms.
        PointF p0 = new PointF((start.x + end.x) / 2, (start.y + end.y) / 2);
        Vector2D normalVector = new Vector2D(start.x - p0.x, start.y - p0.y).normalized()
                .scaled(2).rotatedBack(90);
        PointF npoint = new PointF(normalVector.x + p0.x, normalVector.y + p0.y);
        PointF newStart = new PointF(0, 0);
        PointF newEnd = new PointF(0, 0);
        // Both endpoints are shifted by the normal when the test point is inside, otherwise by its
        // negation; the label line ends up 2 units off the wall either way.
        boolean pIsInPoly = false;
        if (null != coordPoints) {
            pIsInPoly = GeometryUtils.isPointInPolygon(coordPoints, npoint);
        } else {
            Map<String, Object> resultMap = model.isInRoomWithPoint(model.getRooms(), npoint);
            pIsInPoly = "1".equals(resultMap.get("type"));
        }

        if (pIsInPoly) {
            newStart = new PointF(normalVector.x + start.x,
                    normalVector.y + start.y);
            newEnd = new PointF(normalVector.x + end.x,
                    normalVector.y + end.y);
        } else {
            normalVector = normalVector.negated(normalVector);
            newStart = new PointF(normalVector.x + start.x,
                    normalVector.y + start.y);
            newEnd = new PointF(normalVector.x + end.x,
                    normalVector.y + end.y);
        }
        // Labels under 500 units get a lengthened line, as in drawDimensions, so their text fits.
        if (distance < 500) {
            ArrayList<PointF> temp = offsetEndpoints(newStart, newEnd);
            newStart = temp.get(0);
            newEnd = temp.get(1);
        }
        float offset = 0;
        // Mostly horizontal lines are stored left to right, so the text reads left to right;
        // mostly vertical ones are stored from larger y to smaller y.
        if (Math.abs(newStart.x - newEnd.x) > Math.abs(newStart.y - newEnd.y)) {
            if (newStart.x > newEnd.x) {
                dimensionLabel.coords[0] = newEnd.x;
                dimensionLabel.coords[1] = newEnd.y;
                dimensionLabel.coords[2] = newStart.x;
                dimensionLabel.coords[3] = newStart.y;
            } else {
                dimensionLabel.coords[0] = newStart.x;
                dimensionLabel.coords[1] = newStart.y;
                dimensionLabel.coords[2] = newEnd.x;
                dimensionLabel.coords[3] = newEnd.y;
            }
            // An offset of 16 pushes the text below the line when the line was shifted downward
            // (larger y) from the wall, so the text does not sit on the wall stroke.
            if (newStart.y > start.y) {
                offset = 16;
            }
        } else {
            // For vertical lines the same rule uses x: a shift to the right gives offset 16.
            if (newStart.y > newEnd.y) {
                dimensionLabel.coords[0] = newStart.x;
                dimensionLabel.coords[1] = newStart.y;
                dimensionLabel.coords[2] = newEnd.x;
                dimensionLabel.coords[3] = newEnd.y;
            } else {
                dimensionLabel.coords[0] = newEnd.x;
                dimensionLabel.coords[1] = newEnd.y;
                dimensionLabel.coords[2] = newStart.x;
                dimensionLabel.coords[3] = newStart.y;
            }
            if (newStart.x > start.x) {
                offset = 16;
            }
        }
        dimensionLabel.offset = offset;
        dimensionLabel.value = distance;
        return dimensionLabel;
    }

    /**
     * offset end points
     *
     * @param start start point
     * @param end   end point
     * @return return a point array which include two new points.
     */
    private static ArrayList<PointF> offsetEndpoints(PointF start, PointF end) {
        // Returns two points on the same line, each placed 280000 units from the midpoint toward
        // the original endpoint. Direction and midpoint are kept while the length grows, so
        // centred path text stays at the midpoint.
        PointF center = new PointF((start.x + end.x) / 2, (start.y + end.y) / 2);
        Vector2D edge1 = new Vector2D(start.x - center.x, start.y - center.y);
        // edge1 and edge2 point in opposite directions from the centre, so the results lie on
        // either side of it.
        Vector2D normalEdge1 = edge1
                .normalized().scaled(280000);
        PointF temp = new PointF(normalEdge1.x + center.x,
                normalEdge1.y + center.y);
        Vector2D edge2 = new Vector2D(end.x - center.x, end.y - center.y);
        Vector2D normalEdge2 = edge2
                .normalized().scaled(280000);
        PointF temp2P2S = new PointF(normalEdge2.x + center.x,
                normalEdge2.y + center.y);
        ArrayList<PointF> pointList = new ArrayList<>();
        pointList.add(temp);
        pointList.add(temp2P2S);
        return pointList;
    }

    /**
     * draw texts
     */
    public void drawTexts(Canvas canvas) {
        // Callouts are numbered from 1 in list order, and highShow is always on for this path.
        ArrayList<TextModel> textModels = drawModel.getTexts();
        if (null == textModels || textModels.size() <= 0) {
            return;
        }
        for (int i = 0; i < textModels.size(); i++) {
            drawText(canvas, textModels.get(i), true, false, i + 1);
        }
    }

    /**
     * 绘制一条文字的注释
     *
     * @param canvas    canvas
     * @param textModel text model
     */
    public void drawText(Canvas canvas, TextModel textModel, boolean highShow, boolean highlighted,
                         int number) {
        // draw callout circle
        float strokeWidth = CommonUtils.doubleDimension(1, context);
        // The outer ring is green, or red when highlighted, and uses a doubleDimension(1) stroke
        // instead of the shared strokeWidth.
        calloutPaint.setStyle(Paint.Style.STROKE);
        calloutPaint.setStrokeWidth(strokeWidth);
        calloutPaint.setColor(Color.GREEN);
        if (highlighted) {
            calloutPaint.setColor(Color.RED);
        }
        // Only the callout centre is mapped; textModel.radius is used directly as a screen radius,
        // so the circle keeps its size while zooming.
        Path callout = new Path();
        float[] callPaintPoints = new float[]{textModel.calloutPoint.x, textModel.calloutPoint.y};
        // mapPoints rewrites the array in place, so callPaintPoints holds screen coordinates from
        // here on.
        this.matrix.mapPoints(callPaintPoints);
        callout.addCircle(callPaintPoints[0], callPaintPoints[1],
                textModel.radius,
                Direction.CW);
        canvas.drawPath(callout, calloutPaint);

        // With highShow on, a grey (or red) disk is filled just inside the ring, a "T" and the
        // optional number are drawn on it, and the ring is stroked again on top.
        if (highShow) {
            calloutPaint.setColor(Color.GRAY);
            if (highlighted) {
                calloutPaint.setColor(Color.RED);
            }
            calloutPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            callout.reset();
            // The disk radius is radius - strokeWidth + 1, so it fills up to the inner edge of the
            // ring.
            callout.addCircle(callPaintPoints[0], callPaintPoints[1],
                    textModel.radius - strokeWidth + 1,
                    Direction.CW);
            canvas.drawPath(callout, calloutPaint);

            calloutPaint.setColor(Color.BLACK);
            calloutPaint.setTextSize(25);
            calloutPaint.setTextAlign(Align.CENTER);
            // Measured at size 25 before drawing; baseline + 2/3 of the line height puts the glyph
            // roughly centred on the circle.
            float height = textHeight(calloutPaint);
            float[] textPaintPoints = new float[]{textModel.calloutPoint.x,
                    textModel.calloutPoint.y};
            this.matrix.mapPoints(textPaintPoints);
            canvas.drawText("T", textPaintPoints[0], textPaintPoints[1] +
                            (2 * height) / 3,
                    calloutPaint);
            // A number of -1 means no number; drawTexts passes 1-based values.
            if (-1 != number) {
                calloutPaint.setTextSize(18);
                canvas.drawText(number + "",
                        textPaintPoints[0] + 10,
                        textPaintPoints[1] + (2 * height) / 3,
                        calloutPaint);
            }
            // set paint style back
            calloutPaint.setColor(Color.GREEN);
            if (highlighted) {
                calloutPaint.setColor(Color.RED);
            }
            calloutPaint.setStyle(Paint.Style.STROKE);
            calloutPaint.setStrokeWidth(strokeWidth);
            callout.reset();
            // draw callout circle
            callout.addCircle(callPaintPoints[0], callPaintPoints[1], textModel.radius, Direction.CW);
            canvas.drawPath(callout, calloutPaint);
        }

        if (highlighted) {
            calloutPaint.setColor(Color.RED);
        }
        // The dashed leader runs from textPoint to calloutPoint in model space and is then
        // transformed, so its length follows zoom.
        if (highShow) {
            Logger.debug("temp", "drawtext");
            PathEffect effect = new DashPathEffect(new float[]{5, 5, 5, 5}, 3);
            calloutPaint.setPathEffect(effect);
            // draw callout line
            callout.reset();
            callout.moveTo(textModel.textPoint.x,
                    textModel.textPoint.y);
            callout.lineTo(textModel.calloutPoint.x, textModel.calloutPoint.y);
            callout.transform(matrix);
            canvas.drawPath(callout, calloutPaint);
            calloutPaint.setPathEffect(null);
        }
        // draw text
        calloutPaint.setColor(Color.BLACK);
        calloutPaint.setTextAlign(Align.CENTER);
        calloutPaint.setStyle(Paint.Style.FILL);
        calloutPaint.setTextSize(25);
        callout.reset();
        // A horizontal line of ±4000 units around textPoint, with centre alignment, centres the
        // text on textPoint and leaves room for long strings.
        callout.moveTo(textModel.textPoint.x - 4000, textModel.textPoint.y);
        callout.lineTo(textModel.textPoint.x + 4000, textModel.textPoint.y);
        callout.transform(matrix);
        canvas.drawTextOnPath(textModel.textString, callout, 0, 0, calloutPaint);
    }

    /**
     * Draw selection highlight for a room dimension.
     *
     * @param canvas   Where to draw.
     * @param coords An array (4 each) of floats for end points
     */
    public void drawHighlight(Canvas canvas, float[] coords) {
        // Draws a dashed red segment with wallPaint and restores the default wall style after, so
        // coords must be model-space x1, y1, x2, y2.
        wallPaint.setColor(Color.RED);
        wallPaint.setPathEffect(dashEffect);
        drawSegment(canvas, coords, wallPaint);
        resetWallPaint();
    }

    /**
     * 绘制房间的序号
     */
    public void drawRoomNumbers(Canvas canvas, RoomModel roomModel) {
        // Writes the 1-based index of each edge, i→(i+1) with wrap-around, near that edge's
        // midpoint, with a circle around each number.
        if (null == roomModel) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        for (int i = 0; i < roomModel.points.size(); i++) {
            // The modulo wraps the last edge back to the first point, so n points give n labels.
            int j = (i + 1) % roomModel.points.size();
            PointF point1 = roomModel.points.get(i);
            PointF point2 = roomModel.points.get(j);

            // The edge direction rotated 90 degrees gives the side the number is pushed to.
            Vector2D vector = new Vector2D(point1.x - point2.x, point1.y
                    - point2.y).normalized().rotate(90);
            float[] points = new float[2];
            // A normal component above 0.5 uses the shorter push of 20 in x; any other value,
            // including negative ones, uses 40. In y the push is 35 above 0.5 and 20 otherwise.
            // For a normal (1,0) the number sits 20 units right of the midpoint.
            if (vector.getX() > 0.5) {
                points[0] = ((point1.x + point2.x) / 2 + vector.getX() * 20);
            } else {
                points[0] = ((point1.x + point2.x) / 2 + vector.getX() * 40);
            }

            if (vector.getY() > 0.5) {
                points[1] = ((point1.y + point2.y) / 2 + vector.getY() * 35);
            } else {
                points[1] = ((point1.y + point2.y) / 2 + vector.getY() * 20);
            }
            // The label position is mapped once; the font and circle sizes after this are in
            // screen pixels.
            matrix.mapPoints(points);
            // 根据缩放比例获得字体大小
            int fontSize = 23;
            float[] m = new float[9];
            matrix.getValues(m);
            float scaleX = m[Matrix.MSCALE_X];
            // The font shrinks with zoom below 1 and stays at 23 otherwise, as in drawViewLabel.
            if (scaleX < 1) {
                fontSize = (int) (fontSize * scaleX);
            }
            paint.setTextSize(fontSize);
            paint.setStyle(Style.FILL_AND_STROKE);
            String num = i + 1 + "";
            canvas.drawText(num, points[0], points[1], paint);

            paint.setStyle(Style.STROKE);
            float height = textHeight(paint);
            // Integer division gives the radius: font 23 → 23/2+4 = 15.
            float baseRadius = fontSize / 2 + 4;
            float textWidth = paint.measureText(num);

            // The text is left-aligned by default, so the circle centre is moved by half the text
            // width. Lifting it by a quarter of the line height puts it around the glyphs rather
            // than on the baseline.
            float transY = points[1] - height / 4;
            canvas.drawCircle(points[0] + textWidth / 2, transY, baseRadius,
                    paint);
        }
    }

    /**
     * Strokes every non-arc wall in red at width 4, then restores the default wall paint.
     */
    public void drawWallHighlight(Canvas canvas, ArrayList<WallModel> wallModels) {
        if (wallModels != null) {
            Path linksPath = new Path();
            if (null != wallModels) {
                for (WallModel wallModel : wallModels) {
                    if (null != wallModel && 1 != wallModel.isArcwall) {
                        linksPath.addPath(linePath(wallModel.startCorner.convertToPoint(), wallModel.endCorner.convertToPoint()));
                    }
                }
                resetWallPaint();
                wallPaint.setColor(Color.RED);
                wallPaint.setStrokeWidth(4);
                drawPath(canvas, linksPath, wallPaint);
                resetWallPaint();
            }
        }
    }

    /**
     * Highlights each group's walls through drawWallHighlight; groups with a null list are
     * skipped.
     */
    public void drawRoomWalls(Canvas canvas, ArrayList<WallGroup> wallGroups) {
        if (null == wallGroups) {
            return;
        }
        for (WallGroup wallGroup : wallGroups) {
            ArrayList<WallModel> walls = wallGroup.walls;
            if (null != walls) {
                drawWallHighlight(canvas, walls);
            }
        }
    }

    /**
     * Draw selection highlight for a wall dimension.
     *
     * @param canvas   Where to draw.
     * @param wallModel Source wallModel.
     */
    public void drawWallSelection(Canvas canvas, WallModel wallModel) {
        // Draws the wall's chord with the dashed green selectPaint; any exception from the corners
        // or the drawing ends the call without drawing.
        try {
            PointF p1 = wallModel.startCorner.convertToPoint();
            PointF p2 = wallModel.endCorner.convertToPoint();
            float[] coords = new float[4];
            coords[0] = p1.x;
            coords[1] = p1.y;
            coords[2] = p2.x;
            coords[3] = p2.y;
            drawSegment(canvas, coords, selectPaint);
        } catch (Exception e) {
        }
    }

    /**
     * Draws a line segment between two points represented by a float array
     * comprised of four float values. X and Y coordinates for the start and end
     * points, respectively.
     *
     * @param canvas Canvas on which the segment should be drawn.
     * @param coords Array of four floats.
     * @param paint  Paint that should be used on the line segment.
     */
    public void drawSegment(Canvas canvas, float[] coords, Paint paint) {
        // Uses the shared tempPath, so calls must not overlap; coords are model space and are
        // transformed here.
        tempPath.reset();
        tempPath.moveTo(coords[0], coords[1]);
        tempPath.lineTo(coords[2], coords[3]);
        tempPath.transform(matrix);
        canvas.drawPath(tempPath, paint);
    }

    /**
     * Draws a point marker.
     *
     * @param canvas Canvas on which the marker should be drawn.
     * @param loc    Location where marker should be drawn.
     */
    public void drawPointMarker(Canvas canvas, PointF loc) {
        // A translucent grey disk of 1.4× the doubleDimension(15) radius, with a red ring at 0.4×
        // inside it, both centred on the mapped point so they stay the same size at any zoom.
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        float[] coords = new float[]{loc.x, loc.y};
        matrix.mapPoints(coords);
        p.setColor(Color.parseColor("#66aaaaaa"));
        p.setStyle(Style.FILL);
        float radius = CommonUtils.doubleDimension(15, FWApplication.getInstance());
        canvas.drawCircle(coords[0], coords[1], 1.4f * radius, p);

        p.setStyle(Style.STROKE);
        p.setStrokeWidth(CommonUtils.doubleDimension(1, FWApplication.getInstance()));
        p.setColor(Color.RED);

        canvas.drawCircle(coords[0], coords[1], radius * 0.4f, p);
    }

    /**
     * marker corner
     */
    public void drawCornerMarker(Canvas canvas, PointF loc) {
        // Same as drawPointMarker but with a disk of 1× the radius and a ring at 0.6×.
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        float[] coords = new float[]{loc.x, loc.y};
        this.matrix.mapPoints(coords);
        p.setColor(Color.parseColor("#66aaaaaa"));
        p.setStyle(Style.FILL);
        float radius = CommonUtils.doubleDimension(15, FWApplication.getInstance());
        canvas.drawCircle(coords[0], coords[1], radius, p);

        p.setStyle(Style.STROKE);
        p.setStrokeWidth(CommonUtils.doubleDimension(1, FWApplication.getInstance()));
        p.setColor(Color.RED);
        canvas.drawCircle(coords[0], coords[1], radius * 0.6f, p);
    }

    /**
     * draw red wall line
     */
    public void drawWallLine(Canvas canvas, WallModel model) {
        // Draws with wallPaint in whatever style it currently has, only recoloured red, then
        // resets it.
        wallPaint.setColor(Color.RED);
        float[] wallPoint = new float[]{model.startCorner.x,
                model.startCorner.y, model.endCorner.x,
                model.endCorner.y};
        this.matrix.mapPoints(wallPoint);
        canvas.drawLine(wallPoint[0], wallPoint[1], wallPoint[2], wallPoint[3], wallPaint);
        resetWallPaint();
    }

    /**
     * Draw a Opening.
     */
    public void drawOpening(Canvas canvas, OpeningModel opening, boolean hasAsymptote, boolean selected) {
        // Chooses the FlatPathBuilder routine by openingType; unknown types leave both paths empty
        // and only an asymptote can appear. wallQuad gets the solid symbol and pathColoured the
        // dashed parts.
        Path wallQuad = new Path();
        final Path pathColoured = new Path();
        if (opening.openingType == 1001) {
            FlatPathBuilder.addDoorFrame(wallQuad, opening);
        } else if (opening.openingType == 1005) {
            FlatPathBuilder.addPivotDoor(wallQuad, opening);
        } else if (opening.openingType == 1002) {
            FlatPathBuilder.addSlidingDoor(wallQuad, opening);
        } else if (opening.openingType == 1004) {
            FlatPathBuilder.addOpeningSymbol(opening,wallQuad,pathColoured);
        } else if (opening.openingType == 1003) {
            FlatPathBuilder.addHingedDoor(wallQuad, opening);
            pathColoured.addPath(FlatPathBuilder.buildSwingLine(opening));
        } else if (opening.openingType == 1006) {
            FlatPathBuilder.addWindow(wallQuad, opening);
        } else if (opening.openingType == 1007) {
            FlatPathBuilder.addSplitOpening(wallQuad,opening);
        }

        // Selection turns the solid symbol red; the dashed parts get their own colour choice
        // below.
        if (selected) {
            this.openingPaint.setColor(Color.RED);
        }
        drawPath(canvas, wallQuad, openingPaint);
        // Type 1007 openings with a non-empty roomName also get the numbered labels from
        // drawCenterLabels.
        if(opening.openingType == 1007 && !TextUtils.isEmpty(opening.roomName)) {
            drawCenterLabels(canvas, opening, openingPaint);
        }

        // The asymptote is drawn for every type except type 1006 with a positive stretchLength.
        if (hasAsymptote && (opening.openingType != 1006 || !(opening.stretchLength > 0))) {
            openingPaint.setColor(Color.RED);
            drawOpeningAsymptote(canvas, opening, openingPaint);
        }

        // Dash set just for pathColoured, green unless selected; resetOpeningPaint below clears it
        // along with the colour and style.
        PathEffect dashEffect = new DashPathEffect(new float[]{10, 10, 10, 10}, 1);
        openingPaint.setPathEffect(dashEffect);
        openingPaint.setColor(wallGreen);
        if (selected) {
            openingPaint.setColor(Color.RED);
        }
        drawPath(canvas, pathColoured, openingPaint);
        openingPaint.setPathEffect(null);
        resetOpeningPaint();
    }

    /**
     * Requires exactly ten points and a centerPoint; it draws "1" along centre→point 0 and "2"
     * along centre→point 4, a quarter line height below each line.
     */
    private void drawCenterLabels(Canvas canvas,OpeningModel openingModel,Paint paint) {
        if(null == openingModel) {
            return;
        }
        if (openingModel.points == null || openingModel.points.size() != 10 || openingModel.centerPoint == null) {
            return;
        }
        paint.setTextAlign(Align.CENTER);
        paint.setColor(Color.RED);
        paint.setTextSize(35);
        paint.setStyle(Style.FILL);
        float labelHeight = textHeight(paint);
        Path path1 = new Path();
        path1.moveTo(openingModel.centerPoint.x, openingModel.centerPoint.y);
        path1.lineTo(openingModel.points.get(0).x, openingModel.points.get(0).y);
        path1.transform(matrix);
        canvas.drawTextOnPath("1", path1, 0, labelHeight / 4, paint);
        Path path2 = new Path();
        path2.moveTo(openingModel.centerPoint.x, openingModel.centerPoint.y);
        path2.lineTo(openingModel.points.get(4).x, openingModel.points.get(4).y);
        path2.transform(matrix);
        canvas.drawTextOnPath("2", path2, 0, labelHeight / 4, paint);
    }

    /**
     * 绘制箱体
     */
    public void drawBox(Canvas canvas, BoxModel boxModel, Context context,
                         boolean hasAsymptote, boolean selected,boolean isSelectWall) {

        // addBox splits the box into a solid part and a dashed part; the solid part is drawn in
        // the default wall style, red when selected.
        Path pathBlack = new Path();
        Path pathGreen = new Path();
        FlatPathBuilder.addBox(pathBlack, pathGreen, boxModel, context, true);
        resetWallPaint();

        if (selected) {
            this.wallPaint.setColor(Color.RED);
        }

        drawPath(canvas, pathBlack, wallPaint);

        // Without a usable contraryPoint and droopPoint (null or (0,0)) only the asymptote can be
        // drawn, and only when both of its points exist; otherwise the numbered dimension markers
        // are drawn.
        if (null == boxModel.contraryPoint || boxModel.contraryPoint.equals(0,0) || null == boxModel.droopPoint
                || boxModel.droopPoint.equals(0,0)) {
            if (hasAsymptote) {
                if (null != boxModel.asymptotePoint1 && null != boxModel.asymptotePoint2) {
                    this.wallPaint.setColor(Color.RED);
                    drawAsymptote(canvas, boxModel, wallPaint);
                }
            }
        } else {
            drawBoxDimensions(canvas, boxModel, selected, hasAsymptote);
        }
        // The dashed part uses dashEffect, in green or red, and wallPaint is reset at the end so
        // the dash does not carry over.
        wallPaint.setPathEffect(dashEffect);
        wallPaint.setStyle(Paint.Style.STROKE);
        if (selected) {
            this.wallPaint.setColor(Color.RED);
        } else {
            this.wallPaint.setColor(wallGreen);
        }
        drawPath(canvas, pathGreen, wallPaint);
        resetWallPaint();
    }

    /**
     * 绘制箱体尺寸标注
     *
     * @param canvas    canvas
     * @param boxModel  boxModel
     */
    public void drawBoxDimensions(Canvas canvas, BoxModel boxModel,
                                  boolean selected, boolean hasAsymptote) {
        // Draws the red lines and numbered markers 1 and 2 at droopPoint and contraryPoint;
        // nothing is drawn unless droopPoint is set, non-zero and hasAsymptote is true.
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.RED);
        p.setStyle(Style.STROKE);
        p.setStrokeWidth(2.5f);
        PointF tempP = new PointF();
        tempP.x = boxModel.circleCentre.x;
        tempP.y = boxModel.circleCentre.y;
        if (null != boxModel.droopPoint && !boxModel.droopPoint.equals(0,0) && hasAsymptote) {
            float width;// 宽
            float length;// 长
            // contains() is called on the fixed string, so it matches when boxName is that name or
            // any part of it; those boxes use the diameter for both sizes.
            if ("圆柱裸管道".contains(boxModel.boxName)) {
                width = boxModel.diameter / 20;
                length = boxModel.diameter / 20;
            } else {
                width = boxModel.width / 20;
                length = boxModel.length / 20;
                // With no width or length, defaults of 17.5 and 35 are used, which gives the
                // box-type-2002 lines a visible length.
                if (width <= 0 && length <= 0) {
                    width = 35 / 2.0f;
                    length = 35;
                }
            }

            // dropPoint lies `length` units from circleCentre toward droopPoint. Example: centre
            // (0,0), droop (30,40), length 10 gives (6,8).
            Vector2D dropVector = new Vector2D(
                    boxModel.droopPoint.x - boxModel.circleCentre.x,
                    boxModel.droopPoint.y - boxModel.circleCentre.y).normalize()
                    .scale(length);
            PointF dropPoint = new PointF(
                    dropVector.x + boxModel.circleCentre.x, dropVector.y
                    + boxModel.circleCentre.y);

            Vector2D nonDropVector = new Vector2D(
                    boxModel.contraryPoint.x - boxModel.circleCentre.x,
                    boxModel.contraryPoint.y - boxModel.circleCentre.y)
                    .normalize().scale(width);
            PointF nonDropPoint = new PointF(nonDropVector.x
                    + boxModel.circleCentre.x, nonDropVector.y
                    + boxModel.circleCentre.y);

            Path pathDrop = new Path();
            p.setColor(Color.RED);
            pathDrop.moveTo(boxModel.droopPoint.x, boxModel.droopPoint.y);
            // For boxesType 2002 the lines stop at the scaled points; for other types they run to
            // circleCentre.
            if (2002 == boxModel.boxesType) {
                pathDrop.lineTo(dropPoint.x, dropPoint.y);
            } else {
                pathDrop.lineTo(boxModel.circleCentre.x,
                        boxModel.circleCentre.y);
            }
            pathDrop.transform(matrix);
            canvas.drawPath(pathDrop, p);
            Path pathNoDrop = new Path();
            p.setColor(Color.RED);
            pathNoDrop.moveTo(boxModel.contraryPoint.x, boxModel.contraryPoint.y);
            if (2002 == boxModel.boxesType) {
                pathNoDrop.lineTo(nonDropPoint.x, nonDropPoint.y);
            } else {
                pathNoDrop.lineTo(boxModel.circleCentre.x,
                        boxModel.circleCentre.y);
            }
            pathNoDrop.transform(matrix);
            canvas.drawPath(pathNoDrop, p);
            // 数字
            p.setStyle(Style.FILL);

            // The marker centres are mapped to screen space, so the 22.5-pixel disks keep their
            // size at any zoom.
            float[] droopPoints = new float[]{boxModel.droopPoint.x,
                    boxModel.droopPoint.y};
            float[] noDroopPoints = new float[]{boxModel.contraryPoint.x,
                    boxModel.contraryPoint.y};
            this.matrix.mapPoints(droopPoints);
            this.matrix.mapPoints(noDroopPoints);

            p.setColor(Color.RED);
            // The text path below spans ±radius in model units around each marker, so the centred
            // label stays on the disk centre.
            float radius = 45 / 2.0f;
            canvas.drawCircle(droopPoints[0], droopPoints[1], radius, p);
            p.setColor(Color.RED);
            canvas.drawCircle(noDroopPoints[0], noDroopPoints[1], radius, p);
            p.setColor(Color.WHITE);
            float textSize = 34;
            p.setTextSize(textSize);
            p.setTextAlign(Align.CENTER);
            p.setStyle(Style.FILL);
            float labelHeight = textHeight(p);
            Path pDrop = new Path();
            // Text sits a quarter line height below the horizontal path, which brings it close to
            // the visual centre of the disk.
            pDrop.moveTo(boxModel.droopPoint.x - radius, boxModel.droopPoint.y);
            pDrop.lineTo(boxModel.droopPoint.x + radius, boxModel.droopPoint.y);
            pDrop.transform(this.matrix);
            canvas.drawTextOnPath("1", pDrop, 0, labelHeight / 4, p);
            Path pNoDrop = new Path();
            pNoDrop.moveTo(boxModel.contraryPoint.x - radius, boxModel.contraryPoint.y);
            pNoDrop.lineTo(boxModel.contraryPoint.x + radius, boxModel.contraryPoint.y);
            pNoDrop.transform(this.matrix);
            canvas.drawTextOnPath("2", pNoDrop, 0, labelHeight / 4, p);

            // Type 2002 boxes not matched by the fixed name get edge labels along points 0→1 and
            // 2→1, so they need at least three points.
            if (boxModel.boxesType == 2002) {
                if (!"圆柱裸管道".contains(boxModel.boxName)) {
                    p.setColor(Color.RED);
                    Path widthPath = new Path();
                    widthPath.moveTo(boxModel.points.get(0).x, boxModel.points.get(0).y);
                    widthPath.lineTo(boxModel.points.get(1).x, boxModel.points.get(1).y);
                    widthPath.transform(matrix);
                    canvas.drawTextOnPath("长2", widthPath, 0, -labelHeight / 4,
                            p);
                    p.setColor(Color.RED);
                    Path heightPath = new Path();
                    heightPath.moveTo(boxModel.points.get(2).x, boxModel.points.get(2).y);
                    heightPath.lineTo(boxModel.points.get(1).x, boxModel.points.get(1).y);
                    heightPath.transform(matrix);
                    canvas.drawTextOnPath("长1", heightPath, 0, labelHeight, p);
                }
            }
        }
    }

    /**
     * Draw an asymptote.
     *
     * @param canvas mapView tempCanvas.
     * @param box    source boxModel.
     * @param p      paint.
     */
    public void drawAsymptote(Canvas canvas, BoxModel box, Paint p) {
        // The line between the asymptote points is drawn in screen space with the caller's paint,
        // which is then changed for the labels. The caller has to reset it afterwards.
        float[] point1 = new float[]{box.asymptotePoint1.x, box.asymptotePoint1.y};
        float[] point2 = new float[]{box.asymptotePoint2.x, box.asymptotePoint2.y};
        matrix.mapPoints(point1);
        matrix.mapPoints(point2);
        canvas.drawLine(point1[0], point1[1], point2[0], point2[1], p);

        // Same rule as drawBoxDimensions: type 2002 boxes not matched by the fixed name get labels
        // along points 2→3 and 2→1, so they need at least four points.
        if (box.boxesType == 2002) {
            if (!"圆柱裸管道".contains(box.boxName)) {
                float labelHeight = textHeight(p);
                p.setTextAlign(Align.CENTER);
                p.setTextSize(34);
                p.setStyle(Style.FILL);
                p.setColor(Color.RED);
                Path widthPath = new Path();
                widthPath.moveTo(box.points.get(2).x, box.points.get(2).y);
                widthPath.lineTo(box.points.get(3).x, box.points.get(3).y);
                widthPath.transform(matrix);
                canvas.drawTextOnPath("长2", widthPath, 0, -labelHeight / 4,
                        p);
                p.setColor(Color.RED);
                Path heightPath = new Path();
                heightPath.moveTo(box.points.get(2).x, box.points.get(2).y);
                heightPath.lineTo(box.points.get(1).x, box.points.get(1).y);
                heightPath.transform(matrix);
                canvas.drawTextOnPath("长1", heightPath, 0, -labelHeight / 4,
                        p);
            }
        }
    }

    /**
     * Draw an asymptote.
     *
     * @param canvas   mapView canvas.
     * @param opening source opening.
     * @param p        paint.
     */
    public void drawOpeningAsymptote(Canvas canvas, OpeningModel opening, Paint p) {
        // Both asymptote points must be set; the line uses the caller's paint, already set to red
        // by drawOpening.
        float[] point1 = new float[]{opening.asymptotePoint1.x, opening.asymptotePoint1.y};
        float[] point2 = new float[]{opening.asymptotePoint2.x, opening.asymptotePoint2.y};
        matrix.mapPoints(point1);
        matrix.mapPoints(point2);
        canvas.drawLine(point1[0], point1[1], point2[0], point2[1], p);
    }

    /**
     * Draws a room polygon in screen space with a translucent fill and an outline. It adds
     * optional numbered asymptote markers and, when pointsArrayList is given, red wall overlays.
     * pointsArrayList must hold three wall lists at indexes 0 to 2.
     */
    public void drawRoom(Canvas canvas, RoomModel modelRoom, boolean selected, float angle, ArrayList pointsArrayList) {
        if (null == modelRoom || null == modelRoom.points) {
            return;
        }
        ArrayList<PointF> temp = modelRoom.points;
        // The room points are mapped to the screen first and then passed through
        // IdGenerator.convert; everything below uses the result without mapping it again.
        ArrayList<PointF> triangles = GeometryUtils.transformPoints(matrix, temp);
        triangles = IdGenerator.convert(triangles);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

        if (triangles.size() > 0) {
            Path drawRect = new Path();
            drawRect.moveTo(triangles.get(0).x, triangles.get(0).y);
            for (PointF point : triangles) {
                drawRect.lineTo(point.x, point.y);
            }
            drawRect.lineTo(triangles.get(0).x, triangles.get(0).y);
            p.setColor(Color.WHITE);
            // Alpha 123 of 255 lets the plan show through the white fill.
            p.setAlpha(123);
            p.setStyle(Style.FILL);
            canvas.drawPath(drawRect, p);
            p.setColor(textGray);
            p.setStyle(Style.STROKE);
            p.setStrokeWidth(3);
            // The thick red outline appears only for a selected room drawn without the wall
            // overlays.
            if (selected && null == pointsArrayList) {
                p.setColor(Color.RED);
                p.setStrokeWidth(5);
            }

            canvas.drawPath(drawRect, p);

            if (null != modelRoom.asymptotePoint1 && null != modelRoom.asymptotePoint2) {
                p.setColor(Color.RED);
                float[] point1 = new float[]{modelRoom.asymptotePoint1.x, modelRoom.asymptotePoint1.y};
                float[] point2 = new float[]{modelRoom.asymptotePoint2.x, modelRoom.asymptotePoint2.y};
                matrix.mapPoints(point1);
                matrix.mapPoints(point2);
                // When not selected, the asymptote line is shifted 10 pixels along the direction
                // from point 2 to point 1; a selected room gets no line, only the markers.
                if (!selected) {
                    Vector2D edge = new Vector2D(triangles.get(1).x - triangles.get(2).x,
                            triangles.get(1).y
                                    - triangles.get(2).y).normalized()
                            .scaled(10);
                    canvas.drawLine(point1[0] + edge.x, point1[1] + edge.y, point2[0] + edge.x, point2[1] + edge.y, p);
                }
                // Markers 1 and 2 sit at the midpoints of edges 0-1 and 1-2, so the polygon needs
                // at least three points.
                float transX1 = (triangles.get(0).x + triangles.get(1).x) / 2;
                float transY1 = (triangles.get(0).y + triangles.get(1).y) / 2;
                float transX2 = (triangles.get(1).x + triangles.get(2).x) / 2;
                float transY2 = (triangles.get(1).y + triangles.get(2).y) / 2;

                float radius = 55 / 2.0f;
                p.setColor(Color.parseColor("#ffa500"));
                p.setStyle(Style.FILL);
                canvas.drawCircle(transX1, transY1, radius, p);
                canvas.drawCircle(transX2, transY2, radius, p);
                p.setTextAlign(Align.CENTER);
                p.setTextSize(35);
                p.setColor(labelGray);
                int labelHeight = (int) textHeight(p) - 6;
                Path pathTemp1 = new Path();
                pathTemp1.moveTo(transX1 - 40, transY1);
                pathTemp1.lineTo(transX1 + 40, transY1);
                canvas.save();
                // The canvas is rotated by -angle around each marker so the digit counters the
                // given rotation; save/restore keeps the rotation from reaching later drawing.
                canvas.rotate(-angle, transX1, transY1);
                canvas.drawTextOnPath("1", pathTemp1, 0, labelHeight / 2, p);
                canvas.restore();
                Path pathTemp2 = new Path();
                pathTemp2.moveTo(transX2 - 40, transY2);
                pathTemp2.lineTo(transX2 + 40, transY2);
                canvas.save();
                canvas.rotate(-angle, transX2, transY2);
                canvas.drawTextOnPath("2", pathTemp2, 0, labelHeight / 2, p);
                canvas.restore();
            }

            // Each wall list is stroked in red after mapping, and any non-empty list also redraws
            // edge 0-1 of the room in red. That edge is already in screen coordinates, so it is
            // not mapped.
            if (null != pointsArrayList) {
                ArrayList<WallModel> allWalls = (ArrayList<WallModel>) pointsArrayList.get(0);
                ArrayList<WallModel> wallArrayList1 = (ArrayList<WallModel>) pointsArrayList.get(1);
                ArrayList<WallModel> wallArrayList2 = (ArrayList<WallModel>) pointsArrayList.get(2);

                p.setColor(Color.RED);

                for (WallModel wall : allWalls) {
                    float[] wallForPlate = new float[]{wall.startCorner.x,
                            wall.startCorner.y, wall.endCorner.x,
                            wall.endCorner.y};
                    this.matrix.mapPoints(wallForPlate);
                    canvas.drawLine(wallForPlate[0], wallForPlate[1], wallForPlate[2], wallForPlate[3], p);
                }

                if (allWalls.size() > 0) {
                    float[] wallForPlate = new float[]{triangles.get(0).x,
                            triangles.get(0).y, triangles.get(1).x,
                            triangles.get(1).y};
                    canvas.drawLine(wallForPlate[0], wallForPlate[1], wallForPlate[2], wallForPlate[3], p);
                }

                for (WallModel wall : wallArrayList1) {
                    float[] wallForPlate = new float[]{wall.startCorner.x,
                            wall.startCorner.y, wall.endCorner.x,
                            wall.endCorner.y};
                    this.matrix.mapPoints(wallForPlate);
                    canvas.drawLine(wallForPlate[0], wallForPlate[1], wallForPlate[2], wallForPlate[3], p);
                }

                if (wallArrayList1.size() > 0) {
                    float[] wallForPlate = new float[]{triangles.get(0).x,
                            triangles.get(0).y, triangles.get(1).x,
                            triangles.get(1).y};
                    canvas.drawLine(wallForPlate[0], wallForPlate[1], wallForPlate[2], wallForPlate[3], p);
                }

                for (WallModel wall : wallArrayList2) {
                    float[] wallForPlate = new float[]{wall.startCorner.x,
                            wall.startCorner.y, wall.endCorner.x,
                            wall.endCorner.y};
                    this.matrix.mapPoints(wallForPlate);
                    canvas.drawLine(wallForPlate[0], wallForPlate[1], wallForPlate[2], wallForPlate[3], p);
                }

                if (wallArrayList2.size() > 0) {
                    float[] wallForPlate = new float[]{triangles.get(0).x,
                            triangles.get(0).y, triangles.get(1).x,
                            triangles.get(1).y};
                    canvas.drawLine(wallForPlate[0], wallForPlate[1], wallForPlate[2], wallForPlate[3], p);
                }
            }
        }

    }

    /**
     * draw wall
     */
    public void drawWall(Canvas canvas, WallModel wallModel, boolean hasAsymptote, boolean selected) {
        // The wall body is always drawn as a quad curve by drawArc, which only draws when the wall
        // has an arcControlPoint; the asymptote is added on request.
        drawArc(canvas, wallModel, null, selected);
        if (hasAsymptote) {
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setStyle(Style.FILL);
            p.setColor(Color.RED);
            if (null != wallModel.asymptotePoint1 && null != wallModel.asymptotePoint2) {

                float[] point1 = new float[]{wallModel.asymptotePoint1.x,
                        wallModel.asymptotePoint1.y};
                float[] point2 = new float[]{wallModel.asymptotePoint2.x,
                        wallModel.asymptotePoint2.y};
                matrix.mapPoints(point1);
                matrix.mapPoints(point2);
                canvas.drawLine(point1[0], point1[1], point2[0], point2[1], p);
            }
        }
    }

    /**
     * 绘制圆弧墙
     *
     * @param canvas    canvas
     * @param wallModel 一条墙
     */
    public void drawArc(Canvas canvas, WallModel wallModel, DrawModel drawModel, boolean high) {

        // Builds the curve in model space from the corners and arcControlPoint and transforms it
        // before stroking; the drawModel argument is not used.
        PointF startPointF = new PointF(wallModel.startCorner.x, wallModel.startCorner.y);
        PointF endPointF = new PointF(wallModel.endCorner.x, wallModel.endCorner.y);
        // Corners at (0,0) count as unset and suppress drawing, as does a missing control point.
        if (!startPointF.equals(0, 0) && !endPointF.equals(0, 0) && null != wallModel.arcControlPoint) {

            PointF pCenter = controlPoint(startPointF, wallModel.arcControlPoint, endPointF);
            Path pathArc = new Path();
            pathArc.moveTo(startPointF.x, startPointF.y);
            pathArc.quadTo(pCenter.x, pCenter.y, endPointF.x, endPointF.y);
            Paint paintTemp = new Paint(Paint.ANTI_ALIAS_FLAG);
            if (high) {
                paintTemp.setColor(Color.RED);
            } else {
                paintTemp.setColor(textGray);
            }
            paintTemp.setStyle(Style.STROKE);
            paintTemp.setStrokeWidth(CommonUtils.doubleDimension(1, context));
            pathArc.transform(this.matrix);
            canvas.drawPath(pathArc, paintTemp);
        }
    }

    /**
     * Transforms the caller's path in place, so a path passed here is left in screen coordinates
     * and must not be drawn again or cached.
     */
    public void drawPath(Canvas canvas, Path path, Paint paint) {
        path.transform(matrix);
        canvas.drawPath(path, paint);
    }

    /**
     * The wall chord is drawn with the current wallPaint style in red, then the default is
     * restored.
     */
    public void drawWallPath(Canvas canvas, WallModel wallModel) {
        Path wallPath = linePath(wallModel.startCorner.convertToPoint(), wallModel.endCorner.convertToPoint());
        wallPaint.setColor(Color.RED);
        drawPath(canvas, wallPath, wallPaint);

        resetWallPaint();
    }

    /**
     * draw length between two points
     */
    public int drawLength(Canvas canvas, PointF p1, PointF p2) {
        // Returns and prints the truncated distance times ten; the text goes 25 units right and 5
        // up from the midpoint in model space and uses the default textPaint.
        Path path = linePath(p1, p2);
        resetWallPaint();
        drawPath(canvas, path, wallPaint);

        PointF transPoint = GeometryUtils.midPoint(p1.x, p1.y, p2.x, p2.y);
        transPoint.x = transPoint.x + 25;
        transPoint.y = transPoint.y - 5;
        float[] transPoints = new float[]{transPoint.x, transPoint.y};
        matrix.mapPoints(transPoints);
        // The cast applies before the multiplication: a distance of 12.7 gives 12*10 = 120.
        int measureDistance = (int) GeometryUtils.distance(p1.x, p1.y, p2.x, p2.y) * 10;
        canvas.drawText(measureDistance + "", transPoints[0], transPoints[1], textPaint);
        return measureDistance;
    }

    /**
     * draw Angle between two straight lines
     */
    public void drawAngle(Canvas canvas, int angle, PointF startPointA, PointF endPointA,
                          PointF startPointB, PointF endPointB) {
        // The four points are passed to transformPoint and then used directly for screen drawing,
        // with no further mapping.
        GeometryUtils.transformPoint(startPointA, matrix);
        GeometryUtils.transformPoint(endPointA, matrix);
        GeometryUtils.transformPoint(startPointB, matrix);
        GeometryUtils.transformPoint(endPointB, matrix);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.RED);
        p.setStyle(Style.FILL);
        p.setTextSize(30);
        // A straight angle gets a half-circle arc of radius 50. When line A is horizontal the
        // label goes below-left of the vertex and the arc bulges upward; otherwise the label goes
        // to its right and the arc bulges right.
        if (angle == 180) {
            if (startPointA.y == endPointA.y) {
                canvas.drawText(angle + "°", startPointA.x - 30,
                        startPointA.y + 30, p);
                PointF pointAPoint1 = new PointF(startPointA.x - 50,
                        startPointA.y);
                PointF pointAPoint2 = new PointF(startPointA.x, startPointA.y - 50);
                PointF pointAPoint3 = new PointF(startPointA.x + 50,
                        startPointA.y);
                drawCurve(pointAPoint1, pointAPoint2, pointAPoint3, canvas);
                return;
            } else {
                canvas.drawText(angle + "°", startPointA.x + 30,
                        startPointA.y - 2, p);
                PointF pointAPoint1 = new PointF(startPointA.x,
                        startPointA.y - 50);
                PointF pointAPoint2 = new PointF(startPointA.x + 50,
                        startPointA.y);
                PointF pointAPoint3 = new PointF(startPointA.x,
                        startPointA.y + 50);
                drawCurve(pointAPoint1, pointAPoint2, pointAPoint3, canvas);
                return;
            }
        }
        // Unit directions of both lines, scaled to 50, give the arc endpoints; both are measured
        // from startPointA as the shared vertex.
        Vector2D vectorA = new Vector2D(endPointA.x - startPointA.x,
                endPointA.y - startPointA.y).normalized().scaled(50);
        Vector2D vectorB = new Vector2D(endPointB.x - startPointB.x,
                endPointB.y - startPointB.y).normalized().scaled(50);
        // The sum of the two directions points along the bisector. The label goes 70 pixels out
        // and the arc's middle point 50 out; directions (1,0) and (0,1) give a bisector of about
        // (49.5,49.5) at length 70.
        Vector2D normalASumB = vectorA.plus(vectorB).normalized().scaled(70);
        canvas.save();
        canvas.drawText(angle + "°", startPointA.x + normalASumB.x - 5,
                startPointA.y + normalASumB.y - 5, p);
        canvas.restore();
        Vector2D normalASumBScaled50 = normalASumB.normalized().scaled(50);
        PointF pointA = new PointF(startPointA.x + vectorA.x, startPointA.y
                + vectorA.y);
        PointF pointASumB = new PointF(startPointA.x + normalASumBScaled50.x,
                startPointA.y + normalASumBScaled50.y);
        PointF pointB = new PointF(startPointA.x + vectorB.x, startPointA.y
                + vectorB.y);
        drawCurve(pointA, pointASumB, pointB, canvas);
    }

    /**
     * Draws a dashed red quad curve straight onto the canvas, with no matrix applied, so the
     * points must already be screen coordinates.
     */
    public void drawCurve(PointF pointA, PointF pointB, PointF pointC, Canvas canvas) {
        PointF pCenter = controlPoint(pointA, pointB, pointC);
        Path pathA = new Path();
        pathA.moveTo(pointA.x, pointA.y);
        pathA.quadTo(pCenter.x, pCenter.y, pointC.x, pointC.y);
        Paint paintTemp = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintTemp.setColor(Color.RED);
        paintTemp.setStyle(Style.STROKE);
        paintTemp.setPathEffect(dashEffect);
        paintTemp.setStrokeWidth(CommonUtils.doubleDimension(1, context));
        canvas.drawPath(pathA, paintTemp);
    }

    /**
     * draw one point
     */
    public void drawPoint(Canvas canvas, float[] pointF) {
        // Only arrays of exactly two values are drawn; they are screen coordinates used without
        // the matrix, marked by a red dot of radius 10.
        if (null == pointF || pointF.length != 2) {
            return;
        }
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStyle(Style.FILL);
        canvas.drawCircle(pointF[0], pointF[1], 10, paint);
    }
}
