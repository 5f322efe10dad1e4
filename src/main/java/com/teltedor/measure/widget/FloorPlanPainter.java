package com.teltedor.measure.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.teltedor.measure.R;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.geometry.GeometryUtils;
import com.teltedor.measure.geometry.LineSegment;
import com.teltedor.measure.geometry.Vector2D;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.util.Logger;
import com.teltedor.measure.util.PreferenceHelper;
import com.teltedor.measure.model.BoxModel;
import com.teltedor.measure.model.CornerModel;
import com.teltedor.measure.model.DrawModel;
import com.teltedor.measure.model.OpeningModel;
import com.teltedor.measure.model.PointF;
import com.teltedor.measure.model.RoomModel;
import com.teltedor.measure.model.TextModel;
import com.teltedor.measure.model.WallModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 绘制工具方法
 */
public class FloorPlanPainter {

    /**
     * Application instance passed as the Context to CommonUtils.doubleDimension for every scaled
     * stroke width and marker radius, and used to look up the draw_bg color that drawOpeningFull
     * paints to erase what lies under an opening.
     */
    private static final FWApplication application = FWApplication.getInstance();

    private static final int TEXT_COLOR = Color.parseColor("#666666");

    private static final int LINE_COLOR = Color.parseColor("#666666");

    private static final int YELLOW_COLOR = Color.parseColor("#ffff00");

    private static final int TEAL_COLOR = Color.parseColor("#03c77b");

    private static final int BOX_COLOR = Color.parseColor("#666666");

    private static final int OPENING_COLOR = Color.parseColor("#ffff00");

    private static final int SECONDARY_OPENING_COLOR = Color.parseColor("#ffff00");

    private static final int DOOR_COLOR = Color.parseColor("#ffff00");

    private static final int OUTLINE_COLOR = Color.parseColor("#03c77b");

    private static final int HIGHLIGHT_COLOR = Color.parseColor("#ffff00");

    private static final int CIRCLE_COLOR = Color.parseColor("#666666");

    /**
     * Value of WallModel.isArcwall that drawWalls treats as an arc wall; the other methods compare
     * isArcwall with the literal 1, so changing this constant on its own only changes how
     * drawWalls dispatches.
     */
    private static final int ARC_WALL_TYPE = 1;

    /**
     * Sentinel for the angle argument of drawTextCallout: when angle equals -1 no angle number is
     * drawn beside the callout letter.
     */
    private static final int NO_VALUE = -1;

    /**
     * Base marker size before doubleDimension scaling; corner markers, box circles and droop dots
     * take their radii as multiples of the scaled value (1.4, 1, 0.6, 0.4 or one half).
     */
    private static final int MARKER_SIZE = 15;

    private static final int WHITE_COLOR = Color.WHITE;

    private static final int GREEN_COLOR = Color.GREEN;

    /**
     * Preference store read for "precision": when the stored value is anything but 2 (the
     * default), both label methods divide the length by ten before truncating it to an int.
     */
    private static final PreferenceHelper settings = PreferenceHelper.getInstance();

    private static final int ORANGE_COLOR = Color.parseColor("#ec971e");

    private static final int MARK_COLOR = Color.parseColor("#666666");

    private static final int DROOP_COLOR = Color.parseColor("#00cc00");

    private static final int CONTRARY_COLOR = Color.parseColor("#2fc8e9");

    private static final int BLUE_COLOR = Color.parseColor("#1389ee");


    /**
     * Plain wall line in LINE_COLOR; most wall drawers, including the outline and split-segment
     * passes, go through here.
     */
    public static void drawSegment(Canvas canvas, PointF pointA, PointF pointB) {
        drawColoredSegment(canvas, pointA, pointB, LINE_COLOR);
    }

    /**
     * The width comes from doubleDimension(1.0f) so thickness follows display scaling;
     * Canvas.drawLine strokes the line whatever the Paint style, so the FILL style set here does
     * not change the result.
     */
    public static void drawColoredSegment(Canvas canvas, PointF pointA, PointF pointB, int color) {
        Paint wallPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wallPaint.setColor(color);
        wallPaint.setStyle(Paint.Style.FILL);
        wallPaint.setStrokeWidth(CommonUtils.doubleDimension(1.0f, application));
        canvas.drawLine(pointA.x, pointA.y, pointB.x, pointB.y, wallPaint);
    }

    /**
     * Placeholder marker for a corner: a translucent disk of 1.4 times the scaled marker radius
     * with a red ring of 0.4 times it; if doubleDimension(15) returned 30, the disk radius is 42
     * and the ring radius 12.
     */
    public static void drawCornerMarker(Canvas canvas, PointF pointF) {
        Paint cornerPlaceholdPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Color.parseColor reads an eight-digit string as #AARRGGBB, so the leading byte here is
        // an alpha below full opacity and the disk lets the plan show through.
        cornerPlaceholdPaint.setColor(Color.parseColor("#66aaaaaa"));
        cornerPlaceholdPaint.setStyle(Paint.Style.FILL);
        float radius = CommonUtils.doubleDimension(MARKER_SIZE, application);
        canvas.drawCircle(pointF.x, pointF.y, 1.4f * radius, cornerPlaceholdPaint);
        // The same Paint is switched to STROKE and red after the disk is drawn, so the inner
        // circle is an outline rather than a second fill.
        cornerPlaceholdPaint.setStyle(Paint.Style.STROKE);
        cornerPlaceholdPaint.setStrokeWidth(CommonUtils.doubleDimension(1.0f, application));
        cornerPlaceholdPaint.setColor(Color.RED);
        canvas.drawCircle(pointF.x, pointF.y, radius * 0.4f, cornerPlaceholdPaint);
    }

    /**
     * Draggable corner handle, drawn like drawCornerMarker but with the disk at the full scaled
     * radius and the ring at 0.6 of it; with a scaled radius of 30 that is 30 and 18.
     */
    public static void drawCornerHandle(Canvas canvas, PointF pointF) {
        Paint cornerPlaceholdPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cornerPlaceholdPaint.setColor(Color.parseColor("#66aaaaaa"));
        cornerPlaceholdPaint.setStyle(Paint.Style.FILL);
        float radius = CommonUtils.doubleDimension(MARKER_SIZE, application);
        canvas.drawCircle(pointF.x, pointF.y, radius, cornerPlaceholdPaint);
        cornerPlaceholdPaint.setStyle(Paint.Style.STROKE);
        cornerPlaceholdPaint.setStrokeWidth(CommonUtils.doubleDimension(1.0f, application));
        cornerPlaceholdPaint.setColor(Color.RED);
        canvas.drawCircle(pointF.x, pointF.y, radius * 0.6f, cornerPlaceholdPaint);
    }

    /**
     * Draws each wall as a straight line with its length centered on it through drawDimension,
     * which does not shift the label to either side; a null or empty list draws nothing, and
     * labels appear only while "num_switch" is true, its default when unset.
     */
    public static void drawWallList(Canvas canvas, ArrayList<WallModel> walls) {
        if (walls != null && walls.size() > 0) {
            for (WallModel wall : walls) {
                PointF pointA = new PointF(wall.startCorner.x, wall.startCorner.y);
                PointF pointB = new PointF(wall.endCorner.x, wall.endCorner.y);
                drawSegment(canvas, pointA, pointB);
                if (PreferenceHelper.getInstance().getBoolean("num_switch", true)) {
                    drawDimension(canvas, pointA, pointB, wall.distance, true);
                }
            }
        }
    }

    /**
     * Chooses how to draw a wall list: two or more walls all go through drawStraightWalls
     * regardless of isArcwall, while a single wall is drawn as a curve only when it is an arc
     * wall; a null or empty list draws nothing.
     */
    public static void drawWalls(Canvas canvas, ArrayList<WallModel> walls, DrawModel drawModel, boolean isVisibility) {
        if (walls != null && walls.size() > 1) {
            FloorPlanPainter.drawStraightWalls(canvas, walls, drawModel);
        } else if (walls != null && walls.size() == 1) {
            WallModel firstWall = walls.get(0);
            if (firstWall.isArcwall == ARC_WALL_TYPE) {
                FloorPlanPainter.drawWallWithLabel(canvas, firstWall, drawModel, isVisibility);
            } else {
                FloorPlanPainter.drawStraightWalls(canvas, walls, drawModel);
            }
        }
    }

    /**
     * Draws one arc wall as a quadratic curve from its start to its end corner, bent by
     * arcControlPoint, then labels its length on the room-facing side when asked. drawModel may be
     * null here only because the label step is skipped then; drawOffsetDimension needs it to test
     * which side is inside a room.
     */
    public static void drawArcWallWithLabel(Canvas canvas, WallModel firstWall, DrawModel drawModel, boolean isVisibility, boolean needLabel) {
        PointF startCorner = new PointF(firstWall.startCorner.x, firstWall.startCorner.y);
        PointF endCorner = new PointF(firstWall.endCorner.x, firstWall.endCorner.y);
        // A corner at exactly (0,0) is treated as not yet placed, so a half-built wall is skipped
        // instead of being drawn toward the origin.
        if (startCorner.equals(0.0f, 0.0f) || endCorner.equals(0.0f, 0.0f)) {
            return;
        }
        if (firstWall.arcControlPoint == null) {
            return;
        }
        PointF point1_tmp = firstWall.arcControlPoint;
        drawArcPath(startCorner, point1_tmp, endCorner, canvas, isVisibility);
        if (drawModel != null && needLabel) {
            drawOffsetDimension(canvas, startCorner, endCorner, firstWall.distance, drawModel, true, null);
        }
    }

    /**
     * Same as drawArcWallWithLabel with the label switched by the "num_switch" preference (true
     * when unset).
     */
    public static void drawWallWithLabel(Canvas canvas, WallModel firstWall, DrawModel drawModel, boolean isVisibility) {
        drawArcWallWithLabel(canvas, firstWall, drawModel, isVisibility, PreferenceHelper.getInstance().getBoolean("num_switch", true));
    }

    /**
     * Curve from pointA to pointC whose control point is derived from pointB by
     * computeQuadControl; isVisibility true paints it red, as drawWallHighlight and drawWall use
     * it, otherwise LINE_COLOR.
     */
    public static void drawArcPath(PointF pointA, PointF pointB, PointF pointC, Canvas canvas, boolean isVisibility) {
        PointF point1_tmp = computeQuadControl(pointA, pointB, pointC);
        Path arcPath = new Path();
        arcPath.moveTo(pointA.x, pointA.y);
        arcPath.quadTo(point1_tmp.x, point1_tmp.y, pointC.x, pointC.y);
        Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (isVisibility) {
            arcPaint.setColor(Color.RED);
        } else {
            arcPaint.setColor(LINE_COLOR);
        }
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(CommonUtils.doubleDimension(1.0f, application));
        canvas.drawPath(arcPath, arcPaint);
    }

    /**
     * Draws every wall as a straight segment and, when "num_switch" is on, its length on the room
     * side via drawOffsetDimension; drawModel must then be non-null because the side test queries
     * its rooms. Walls with a corner at (0,0) are skipped as unplaced.
     */
    private static void drawStraightWalls(Canvas canvas, ArrayList<WallModel> walls, DrawModel drawModel) {
        for (WallModel wallModel : walls) {
            PointF pointA = new PointF(wallModel.startCorner.x, wallModel.startCorner.y);
            PointF pointB = new PointF(wallModel.endCorner.x, wallModel.endCorner.y);
            if (pointA.equals(0.0f, 0.0f) || pointB.equals(0.0f, 0.0f)) {
                continue;
            }
            drawSegment(canvas, pointA, pointB);
            if (PreferenceHelper.getInstance().getBoolean("num_switch", true)) {
                drawOffsetDimension(canvas, pointA, pointB, wallModel.distance, drawModel, true, null);
            }
        }
    }

    /**
     * Centered length label in LINE_COLOR; see drawDimensionInColor for placement, precision and
     * the red unverified case.
     */
    public static void drawDimension(Canvas canvas, PointF pointA1, PointF pointB1, float distance, boolean isVisibility) {
        drawDimensionInColor(canvas, pointA1, pointB1, distance, isVisibility, LINE_COLOR);
    }

    /**
     * Writes the integer length along a path over the segment. The path is ordered so text reads
     * left to right when the segment is more horizontal than vertical, and bottom to top otherwise
     * (screen y grows downward). The text is centered on the path and nudged 6 pixels backward
     * along a horizontal path or 6 pixels above a vertical one.
     */
    public static void drawDimensionInColor(Canvas canvas, PointF pointA1, PointF pointB1, float distance, boolean isVisibility, int color) {
        // Both offsets start at -6 and the orientation test below zeroes one of them: a mostly
        // horizontal label keeps only the along-path shift, a mostly vertical one only the
        // perpendicular shift.
        float dx = -6;
        float dy = -6;
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(color);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(23);
        Path textPath = new Path();
        float dxv = Math.abs(pointA1.x - pointB1.x);
        float dyv = Math.abs(pointA1.y - pointB1.y);
        PointF firstPointF = pointA1;
        PointF lastPointF = pointB1;
        // For lengths under 500 the endpoints are replaced by points 2800 from the midpoint on
        // each side, so the path is long enough that centered text is not cut at the path ends and
        // stays at the same midpoint.
        if (distance < 500) {
            ArrayList<PointF> points = computeOffsetPoints(pointA1, pointB1);
            firstPointF = points.get(0);
            lastPointF = points.get(1);
        }
        // A tie (dxv equal to dyv, such as an exact diagonal) takes the vertical branch.
        if (dxv > dyv) {
            dy = 0;
            if (firstPointF.x > lastPointF.x) {
                textPath.moveTo(lastPointF.x, lastPointF.y);
                textPath.lineTo(firstPointF.x, firstPointF.y);
            } else {
                textPath.moveTo(firstPointF.x, firstPointF.y);
                textPath.lineTo(lastPointF.x, lastPointF.y);
            }
        } else {
            dx = 0;
            if (firstPointF.y > lastPointF.y) {
                textPath.moveTo(firstPointF.x, firstPointF.y);
                textPath.lineTo(lastPointF.x, lastPointF.y);
            } else {
                textPath.moveTo(lastPointF.x, lastPointF.y);
                textPath.lineTo(firstPointF.x, firstPointF.y);
            }
        }

        // isVisibility true means a normal label: the value is divided by ten unless "precision"
        // is 2. False skips the division and paints the text red; drawCircularBox relies on this
        // to write red "1" and "2".
        if (isVisibility) {
            if (settings.getInt("precision", 2) != 2) {
                distance = distance / 10.0f;
            }
        } else {
            textPaint.setColor(Color.RED);
        }
        // Zero and negative lengths draw nothing; the int cast truncates, so with precision not 2
        // a length of 1234 prints "123", and a length of 5 becomes 0.5, passes this test and
        // prints "0".
        if (distance > 0) {
            canvas.drawTextOnPath("" + (int) distance, textPath, dx, dy, textPaint);
        }
    }

    /**
     * Like drawDimensionInColor, but the label is moved 6 pixels off the wall toward whichever
     * side is inside a room, so labels on shared outlines sit on the interior. innerPoints, when
     * given, is the polygon used for that test; otherwise drawModel's rooms are queried, so one of
     * the two must be non-null. The short-label threshold here is 200, not 500.
     */
    public static void drawOffsetDimension(Canvas canvas, PointF pointA1, PointF pointB1, float distance, DrawModel drawModel, boolean isVisibility, ArrayList<PointF> innerPoints) {
        int dy = 0;
        Paint textPaintA = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaintA.setColor(TEXT_COLOR);
        textPaintA.setStyle(Paint.Style.FILL);
        textPaintA.setTextAlign(Paint.Align.CENTER);
        textPaintA.setTextSize(23);
        Path textPath = new Path();
        PointF midPoint = new PointF((pointA1.x + pointB1.x) / 2.0f, (pointA1.y + pointB1.y) / 2.0f);
        // temp is the direction from the midpoint toward pointA, scaled to 6 and turned 90
        // degrees, which gives a 6-pixel step perpendicular to the wall; pointC is the probe point
        // one step off the midpoint on that side.
        Vector2D temp = new Vector2D(pointA1.x - midPoint.x, pointA1.y - midPoint.y).normalize().scaled(6.0f).rotate(90.0f);
        PointF pointC = new PointF(temp.x + midPoint.x, temp.y + midPoint.y);
        boolean isInroom;
        // isInRoomWithPoint returns a map whose "type" entry is compared with the string "1"; any
        // other value, or a missing entry, counts as outside and sends the label to the opposite
        // side.
        if (innerPoints != null) {
            isInroom = GeometryUtils.isPointInPolygon(innerPoints, pointC);
        } else {
            HashMap map = drawModel.isInRoomWithPoint(drawModel.getRooms(), pointC);
            String tag = (String) map.get("type");
            isInroom = "1".equals(tag);
        }
        PointF textDrawPoint_A = new PointF(0.0f, 0.0f);
        PointF textDrawPoint_B = new PointF(0.0f, 0.0f);
        if (isInroom) {
            textDrawPoint_A = new PointF(temp.x + pointA1.x, temp.y + pointA1.y);
            textDrawPoint_B = new PointF(temp.x + pointB1.x, temp.y + pointB1.y);
        } else {
            // Outside the room the perpendicular step is reversed, so the label moves to the other
            // side of the wall, the one the probe did not test.
            Vector2D de = temp.negated(temp);
            textDrawPoint_A = new PointF(de.x + pointA1.x, de.y + pointA1.y);
            textDrawPoint_B = new PointF(de.x + pointB1.x, de.y + pointB1.y);
        }

        // Shifted endpoints of short walls are stretched to 2800 each side of their midpoint,
        // exactly as in drawDimensionInColor, so the text is not clipped at the path ends.
        if (distance < 200) {
            ArrayList<PointF> points = computeOffsetPoints(textDrawPoint_A, textDrawPoint_B);
            textDrawPoint_A = points.get(0);
            textDrawPoint_B = points.get(1);
        }

        // Orientation is chosen from the shifted endpoints: left to right for mostly horizontal
        // walls and bottom to top for the rest, matching drawDimensionInColor.
        float dxv = Math.abs(textDrawPoint_A.x - textDrawPoint_B.x);
        float dyv = Math.abs(textDrawPoint_A.y - textDrawPoint_B.y);
        if (dxv > dyv) {
            if (textDrawPoint_A.x > textDrawPoint_B.x) {
                textPath.moveTo(textDrawPoint_B.x, textDrawPoint_B.y);
                textPath.lineTo(textDrawPoint_A.x, textDrawPoint_A.y);
            } else {
                textPath.moveTo(textDrawPoint_A.x, textDrawPoint_A.y);
                textPath.lineTo(textDrawPoint_B.x, textDrawPoint_B.y);
            }
            // When the label points lie below a horizontal wall, or to the right of a vertical
            // one, the baseline is pushed 16 pixels further along the path normal; glyphs rise
            // above their baseline, and without this shift they would cross the wall line.
            if (textDrawPoint_A.y > pointA1.y) {
                dy = 16;
            }
        } else {
            if (textDrawPoint_A.y > textDrawPoint_B.y) {
                textPath.moveTo(textDrawPoint_A.x, textDrawPoint_A.y);
                textPath.lineTo(textDrawPoint_B.x, textDrawPoint_B.y);
            } else {
                textPath.moveTo(textDrawPoint_B.x, textDrawPoint_B.y);
                textPath.lineTo(textDrawPoint_A.x, textDrawPoint_A.y);
            }
            if (textDrawPoint_A.x > pointA1.x) {
                dy = 16;
            }
        }


        // Same precision and color rule as drawDimensionInColor; the value drawn is the truncated
        // int, and non-positive values draw nothing.
        if (isVisibility) {
            if (settings.getInt("precision", 2) != 2) {
                distance = distance / 10.0f;
            }
        } else {
            textPaintA.setColor(Color.RED);
        }
        if (distance > 0) {
            canvas.drawTextOnPath("" + (int) distance, textPath, 0, dy, textPaintA);
        }
    }

    /**
     * Writes str in 18-point TEXT_COLOR centered on a 60-pixel horizontal path through posi;
     * longer text is clipped at the path ends by drawTextOnPath.
     */
    public static void drawLabelText(Canvas canvas, PointF posi, String str) {
        Paint textPaintA = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaintA.setColor(TEXT_COLOR);
        textPaintA.setStyle(Paint.Style.FILL);
        textPaintA.setTextAlign(Paint.Align.CENTER);
        textPaintA.setTextSize(18);
        Path textPath = new Path();
        textPath.moveTo(posi.x - 30, posi.y);
        textPath.lineTo(posi.x + 30, posi.y);
        canvas.drawTextOnPath(str, textPath, 0, 0, textPaintA);
    }

    /**
     * Returns the two ends of the line through pointA1 and pointB1, each 2800 from their midpoint,
     * in the same order as the inputs. Example: (0,0) and (100,0) have midpoint (50,0); unit
     * directions (-1,0) and (1,0) scaled by 2800 give (-2750,0) and (2850,0), a 5600-long path
     * centered where the label belongs.
     */
    private static ArrayList<PointF> computeOffsetPoints(PointF pointA1, PointF pointB1) {
        PointF midPoint = new PointF((pointA1.x + pointB1.x) / 2.0f, (pointA1.y + pointB1.y) / 2.0f);
        Vector2D temp = new Vector2D(pointA1.x - midPoint.x, pointA1.y - midPoint.y).normalize().scaled(2800);
        PointF point1 = new PointF(temp.x + midPoint.x, temp.y + midPoint.y);
        temp = new Vector2D(pointB1.x - midPoint.x, pointB1.y - midPoint.y).normalize().scaled(2800);
        PointF point2 = new PointF(temp.x + midPoint.x, midPoint.y + temp.y);
        ArrayList<PointF> result = new ArrayList<PointF>();
        result.add(point1);
        result.add(point2);
        return result;
    }

    /**
     * Draws one 3-pixel green dashed line; pts must hold at least four values read as x0, y0, x1,
     * y1.
     */
    public static void drawDashedSegment(Canvas canvas, float[] pts) {
        Logger.debug("SD", pts.toString());
        Paint dashPaintA = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaintA.setColor(Color.GREEN);
        dashPaintA.setStyle(Paint.Style.STROKE);
        dashPaintA.setStrokeWidth(3);
        PathEffect pe = new DashPathEffect(new float[]{20, 20, 20, 20}, 1);
        dashPaintA.setPathEffect(pe);
        Path dashPathA = new Path();
        dashPathA.moveTo(pts[0], pts[1]);
        dashPathA.lineTo(pts[2], pts[3]);
        canvas.drawPath(dashPathA, dashPaintA);
    }

    /**
     * Dashed green outline of every wall from start to end corner with one shared Paint; a null or
     * empty list draws nothing.
     */
    public static void drawDashedWalls(Canvas canvas, ArrayList<WallModel> walls) {
        if (walls != null && walls.size() > 0) {
            Paint dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            dashPaint.setColor(Color.GREEN);
            dashPaint.setStyle(Paint.Style.STROKE);
            PathEffect pe = new DashPathEffect(new float[]{10, 10, 10, 10}, 1);
            dashPaint.setPathEffect(pe);

            for (int i = 0; i < walls.size(); i++) {
                WallModel wall = walls.get(i);
                Path dashPathA = new Path();
                dashPathA.moveTo(wall.startCorner.x, wall.startCorner.y);
                dashPathA.lineTo(wall.endCorner.x, wall.endCorner.y);
                canvas.drawPath(dashPathA, dashPaint);
            }
        }
    }

    /**
     * Red straight line for one wall, with the same scaled width as drawColoredSegment.
     */
    public static void drawWallLine(Canvas canvas, WallModel wallModel) {
        Paint wallPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wallPaint.setColor(Color.RED);
        wallPaint.setStyle(Paint.Style.FILL);
        wallPaint.setStrokeWidth(CommonUtils.doubleDimension(1.0f, application));
        canvas.drawLine(wallModel.startCorner.x, wallModel.startCorner.y, wallModel.endCorner.x, wallModel.endCorner.y, wallPaint);
    }

    /**
     * Draws a six-point opening: the closed outline through points 3, 2, 4 and 5, a line between
     * points 0 and 1 that is dashed for type 1003 and solid in DOOR_COLOR for type 1001, and the
     * red asymptote line when isVisibility is set and both asymptote points exist. is selects a
     * red outline over OUTLINE_COLOR.
     */
    public static void drawOpeningOutline(Canvas canvas, OpeningModel openingModel, boolean isVisibility, boolean is, boolean isResultVisibility) {
        ArrayList<PointF> points;
        if (isResultVisibility) {
            points = openingModel.points;
        } else {
            points = openingModel.points;
        }
        // Anything other than exactly six points draws nothing, since the indexed reads below go
        // up to index 5.
        if (points == null || points.size() != 6) {
            return;
        }
        Logger.debug("draw1", "drawOpendingView");
        Paint wallPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wallPaint.setStyle(Paint.Style.STROKE);
        wallPaint.setStrokeWidth(CommonUtils.doubleDimension(1.0f, application));
        if (is) {
            wallPaint.setColor(Color.RED);
        } else {
            wallPaint.setColor(OUTLINE_COLOR);
        }

        Path pathA = new Path();
        pathA.moveTo(points.get(3).x, points.get(3).y);
        pathA.lineTo(points.get(2).x, points.get(2).y);
        pathA.lineTo(points.get(4).x, points.get(4).y);
        pathA.lineTo(points.get(5).x, points.get(5).y);
        pathA.lineTo(points.get(3).x, points.get(3).y);
        canvas.drawPath(pathA, wallPaint);

        // For type 1003 the dashed line uses a fresh Paint with no color set, so it is not drawn
        // in the outline color; other types draw no inner line.
        if (openingModel.openingType == 1003) {
            Paint dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            dashPaint.setStyle(Paint.Style.STROKE);
            PathEffect pe = new DashPathEffect(new float[]{5, 5, 5, 5}, 3);
            dashPaint.setPathEffect(pe);
            Path dashPathA = new Path();
            dashPathA.moveTo(points.get(0).x, points.get(0).y);
            dashPathA.lineTo(points.get(1).x, points.get(1).y);
            canvas.drawPath(dashPathA, dashPaint);
        } else {
            if (openingModel.openingType == 1001) {
                wallPaint.setColor(DOOR_COLOR);
                canvas.drawLine(points.get(0).x, points.get(0).y, points.get(1).x, points.get(1).y, wallPaint);
            }
        }
        // Color is switched to red after the outline so that only the asymptote line below is red.
        wallPaint.setColor(Color.RED);
        if (openingModel.asymptotePoint1 != null && openingModel.asymptotePoint2 != null) {
            if (isVisibility) {
                canvas.drawLine(openingModel.asymptotePoint1.x, openingModel.asymptotePoint1.y, openingModel.asymptotePoint2.x, openingModel.asymptotePoint2.y, wallPaint);
            }
        }
    }

    /**
     * Mirror of drawOpeningOutline with points swapped: the outline runs 0, 1, 5, 4, and the type
     * 1003 dashed line or type 1001 solid line joins points 2 and 3. Here the dashed Paint is
     * given OUTLINE_COLOR explicitly.
     */
    public static void drawOpeningOutlineMirrored(Canvas canvas, OpeningModel openingModel, boolean isVisibility, boolean is, boolean isResultVisibility) {
        ArrayList<PointF> points;
        if (isResultVisibility) {
            points = openingModel.points;
        } else {
            points = openingModel.points;
        }
        if (points == null || points.size() != 6) {
            return;
        }
        Logger.debug("draw1", "drawOpendingView");
        Paint wallPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wallPaint.setStyle(Paint.Style.STROKE);
        wallPaint.setStrokeWidth(CommonUtils.doubleDimension(1.0f, application));
        if (is) {
            wallPaint.setColor(Color.RED);
        } else {
            wallPaint.setColor(OUTLINE_COLOR);
        }

        Path pathA = new Path();
        pathA.moveTo(points.get(0).x, points.get(0).y);
        pathA.lineTo(points.get(1).x, points.get(1).y);
        pathA.lineTo(points.get(5).x, points.get(5).y);
        pathA.lineTo(points.get(4).x, points.get(4).y);
        pathA.lineTo(points.get(0).x, points.get(0).y);
        canvas.drawPath(pathA, wallPaint);

        if (openingModel.openingType == 1003) {
            Paint dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            dashPaint.setColor(OUTLINE_COLOR);
            dashPaint.setStyle(Paint.Style.STROKE);
            PathEffect pe = new DashPathEffect(new float[]{5, 5, 5, 5}, 3);
            dashPaint.setPathEffect(pe);

            Path dashPathA = new Path();
            dashPathA.moveTo(points.get(2).x, points.get(2).y);
            dashPathA.lineTo(points.get(3).x, points.get(3).y);
            canvas.drawPath(dashPathA, dashPaint);
        } else {
            if (openingModel.openingType == 1001) {
                wallPaint.setColor(DOOR_COLOR);
                canvas.drawLine(points.get(2).x, points.get(2).y, points.get(3).x, points.get(3).y, wallPaint);
            }
        }

        wallPaint.setColor(Color.RED);
        if (openingModel.asymptotePoint1 != null && openingModel.asymptotePoint2 != null) {
            if (isVisibility) {
                canvas.drawLine(openingModel.asymptotePoint1.x, openingModel.asymptotePoint1.y, openingModel.asymptotePoint2.x, openingModel.asymptotePoint2.y, wallPaint);
            }
        }
    }

    /**
     * Window symbol for a six-point opening: the closed outline 0, 1, 5, 4 plus both diagonals 0
     * to 5 and 4 to 1, forming a cross; isRed selects red over OUTLINE_COLOR, and the asymptote is
     * drawn as in the other opening drawers.
     */
    public static void drawWindowOutline(Canvas canvas, OpeningModel openingModel, boolean isVisibility, boolean isRed, boolean isResultVisibility) {
        ArrayList<PointF> points;
        if (isResultVisibility) {
            points = openingModel.points;
        } else {
            points = openingModel.points;
        }
        if (points == null || points.size() != 6) {
            return;
        }
        Logger.debug("draw1", "drawOpendingView");
        Paint wallPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wallPaint.setStyle(Paint.Style.STROKE);
        wallPaint.setStrokeWidth(CommonUtils.doubleDimension(1.0f, application));
        if (isRed) {
            wallPaint.setColor(Color.RED);
        } else {
            wallPaint.setColor(OUTLINE_COLOR);
        }

        Path pathA = new Path();
        pathA.moveTo(points.get(0).x, points.get(0).y);
        pathA.lineTo(points.get(1).x, points.get(1).y);
        pathA.lineTo(points.get(5).x, points.get(5).y);
        pathA.lineTo(points.get(4).x, points.get(4).y);
        pathA.lineTo(points.get(0).x, points.get(0).y);
        canvas.drawPath(pathA, wallPaint);
        // The path is reset between strokes so each diagonal is a separate two-point path rather
        // than an extension of the outline.
        pathA.reset();

        pathA.moveTo(points.get(0).x, points.get(0).y);
        pathA.lineTo(points.get(5).x, points.get(5).y);
        canvas.drawPath(pathA, wallPaint);
        pathA.reset();

        pathA.moveTo(points.get(4).x, points.get(4).y);
        pathA.lineTo(points.get(1).x, points.get(1).y);
        canvas.drawPath(pathA, wallPaint);

        wallPaint.setColor(Color.RED);
        if (openingModel.asymptotePoint1 != null && openingModel.asymptotePoint2 != null) {
            if (isVisibility) {
                canvas.drawLine(openingModel.asymptotePoint1.x, openingModel.asymptotePoint1.y, openingModel.asymptotePoint2.x, openingModel.asymptotePoint2.y, wallPaint);
            }
        }
    }

    public static void drawOpeningWithDefaults(Canvas canvas, OpeningModel openingModel, boolean isVisibility, boolean is, boolean isResultVisibility) {
        drawOpeningFull(canvas, openingModel, isVisibility, is, isResultVisibility, true);
    }

    /**
     * Draws an eight-point opening: an outer frame 0, 4, 5, 1, an inner frame 2, 6, 7, 3 in
     * YELLOW_COLOR, the asymptote, and optionally a stretch length label. A null model or a point
     * count other than eight draws nothing.
     */
    public static void drawOpeningFull(Canvas canvas, OpeningModel openingModel, boolean isVisibility, boolean is, boolean isResultVisibility, boolean hasStretch) {
        if (openingModel == null) {
            return;
        }
        ArrayList<PointF> points;
        if (isResultVisibility) {
            points = openingModel.points;
        } else {
            points = openingModel.points;
        }
        if (points == null || points.size() != 8) {
            return;
        }
        Paint wallPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // In result view the outer quad is first filled and stroked with the draw_bg color,
        // covering any wall line underneath so the opening shows as a gap before its frame is
        // drawn.
        if (isResultVisibility) {
            Path clearPath = new Path();
            clearPath.moveTo(points.get(0).x, points.get(0).y);
            clearPath.lineTo(points.get(4).x, points.get(4).y);
            clearPath.lineTo(points.get(5).x, points.get(5).y);
            clearPath.lineTo(points.get(1).x, points.get(1).y);
            clearPath.close();
            wallPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            wallPaint.setColor(application.getResources().getColor(R.color.draw_bg));
            wallPaint.setStrokeWidth(CommonUtils.doubleDimension(1.0f, application));
            canvas.drawPath(clearPath, wallPaint);
        }

        wallPaint.setStyle(Paint.Style.STROKE);
        wallPaint.setStrokeWidth(CommonUtils.doubleDimension(1.0f, application));
        if (is) {
            wallPaint.setColor(Color.RED);
        } else {
            wallPaint.setColor(TEAL_COLOR);
        }

        // The frame path is left open (no return to point 0), so the side from point 1 back to
        // point 0 is not stroked.
        Path pathA = new Path();
        pathA.moveTo(points.get(0).x, points.get(0).y);
        pathA.lineTo(points.get(4).x, points.get(4).y);
        pathA.lineTo(points.get(5).x, points.get(5).y);
        pathA.lineTo(points.get(1).x, points.get(1).y);
        canvas.drawPath(pathA, wallPaint);

        wallPaint.setColor(YELLOW_COLOR);
        Path pathB = new Path();
        pathB.moveTo(points.get(2).x, points.get(2).y);
        pathB.lineTo(points.get(6).x, points.get(6).y);
        pathB.lineTo(points.get(7).x, points.get(7).y);
        pathB.lineTo(points.get(3).x, points.get(3).y);
        canvas.drawPath(pathB, wallPaint);


        wallPaint.setColor(Color.RED);
        if (openingModel.asymptotePoint1 != null && openingModel.asymptotePoint2 != null) {
            if (isVisibility) {
                canvas.drawLine(openingModel.asymptotePoint1.x, openingModel.asymptotePoint1.y, openingModel.asymptotePoint2.x, openingModel.asymptotePoint2.y, wallPaint);
            }
        }
        // The stretch label is drawn only when stretchLength is positive and hasStretch is set; it
        // runs along points 1 to 5, stretched by computeOffsetPoints when the opening width is at
        // most 500, and prints the truncated stretchLength with no precision division.
        if (openingModel.stretchLength > 0 && hasStretch) {
            wallPaint.setColor(LINE_COLOR);
            wallPaint.setStyle(Paint.Style.FILL);
            wallPaint.setTextSize(23);
            wallPaint.setTextAlign(Paint.Align.CENTER);
            PointF pointA1 = points.get(1);
            PointF pointB1 = points.get(5);
            if (openingModel.width <= 500) {
                ArrayList<PointF> pointFs = computeOffsetPoints(points.get(1), points.get(5));
                pointA1 = pointFs.get(0);
                pointB1 = pointFs.get(1);
            }
            // pathB is reused for the text by resetting it, so its earlier inner-frame contour
            // does not prefix the label path.
            pathB.reset();
            pathB.moveTo(pointA1.x, pointA1.y);
            pathB.lineTo(pointB1.x, pointB1.y);
            canvas.drawTextOnPath(String.valueOf((int) openingModel.stretchLength), pathB, 0, 0, wallPaint);
        }
    }

    /**
     * Draws a four-point box as a closed outline with both diagonals, then either the droop and
     * contrary guides or the red asymptote. isDrawDefaultLine true hands off to drawBoxDroopPoints
     * directly; otherwise the guides are drawn only when both guide points exist and neither is
     * (0,0), and the asymptote is the fallback.
     */
    public static void drawBoxOutline(Canvas canvas, BoxModel boxesModel, boolean isVisibility, boolean is, boolean isResultVisibility, boolean isDrawDefaultLine) {
        ArrayList<PointF> points;
        if (isResultVisibility) {
            points = boxesModel.points;
        } else {
            points = boxesModel.points;
        }
        // Exactly four points are required; any other count, or null, draws nothing.
        if (points == null || points.size() != 4) {
            return;
        }
        Paint wallPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wallPaint.setStyle(Paint.Style.STROKE);
        wallPaint.setStrokeWidth(CommonUtils.doubleDimension(1.0f, application));
        if (is) {
            wallPaint.setColor(Color.RED);
        } else {
            wallPaint.setColor(BOX_COLOR);
        }
        Path pathA = new Path();
        pathA.moveTo(points.get(0).x, points.get(0).y);
        pathA.lineTo(points.get(1).x, points.get(1).y);
        pathA.lineTo(points.get(2).x, points.get(2).y);
        pathA.lineTo(points.get(3).x, points.get(3).y);
        pathA.lineTo(points.get(0).x, points.get(0).y);
        canvas.drawPath(pathA, wallPaint);

        Path pathB = new Path();
        pathB.moveTo(points.get(0).x, points.get(0).y);
        pathB.lineTo(points.get(2).x, points.get(2).y);
        canvas.drawPath(pathB, wallPaint);

        Path pathC = new Path();
        pathC.moveTo(points.get(1).x, points.get(1).y);
        pathC.lineTo(points.get(3).x, points.get(3).y);
        canvas.drawPath(pathC, wallPaint);

        if (isDrawDefaultLine) {
            drawBoxDroopPoints(canvas, boxesModel, is, isVisibility);
        } else {
            wallPaint.setColor(Color.RED);
            if (boxesModel.contraryPoint != null && !boxesModel.contraryPoint.equals(0.0f, 0.0f) && boxesModel.droopPoint != null && !boxesModel.droopPoint.equals(0.0f, 0.0f)) {
                Logger.debug("11111", "在房间不靠墙");

                drawBoxDroopPoints(canvas, boxesModel, is, isVisibility);
            } else {
                if (boxesModel.asymptotePoint1 != null && boxesModel.asymptotePoint2 != null) {
                    if (isVisibility) {
                        canvas.drawLine(boxesModel.asymptotePoint1.x, boxesModel.asymptotePoint1.y, boxesModel.asymptotePoint2.x, boxesModel.asymptotePoint2.y, wallPaint);
                    }
                }
            }
        }
    }

    /**
     * Two-part opening: the closed quad 0, 1, 2, 3 is stroked, then the quad 2, 3, 5, 4 is filled
     * and stroked in the same color (red when isRed, else SECONDARY_OPENING_COLOR); the asymptote
     * follows as in the other opening drawers.
     */
    public static void drawTwoPanelOpening(Canvas canvas, OpeningModel openingModel, boolean isVisibility, boolean isRed, boolean isResultVisibility) {
        ArrayList<PointF> points;
        if (isResultVisibility) {
            points = openingModel.points;
        } else {
            points = openingModel.points;
        }
        if (points == null || points.size() != 6) {
            return;
        }
        Logger.debug("draw1", "drawFYD");
        Paint wallPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wallPaint.setStyle(Paint.Style.STROKE);
        wallPaint.setStrokeWidth(CommonUtils.doubleDimension(1.0f, application));
        if (isRed) {
            wallPaint.setColor(Color.RED);
        } else {
            wallPaint.setColor(SECONDARY_OPENING_COLOR);
        }
        Path pathA = new Path();
        pathA.moveTo(points.get(0).x, points.get(0).y);
        pathA.lineTo(points.get(1).x, points.get(1).y);
        pathA.lineTo(points.get(2).x, points.get(2).y);
        pathA.lineTo(points.get(3).x, points.get(3).y);
        pathA.lineTo(points.get(0).x, points.get(0).y);
        canvas.drawPath(pathA, wallPaint);

        Path pathB = new Path();
        // The style switch to FILL_AND_STROKE is what makes the second quad solid; the later
        // asymptote drawLine ignores the style.
        wallPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        pathB.moveTo(points.get(2).x, points.get(2).y);
        pathB.lineTo(points.get(3).x, points.get(3).y);
        pathB.lineTo(points.get(5).x, points.get(5).y);
        pathB.lineTo(points.get(4).x, points.get(4).y);
        pathB.lineTo(points.get(2).x, points.get(2).y);
        canvas.drawPath(pathB, wallPaint);

        wallPaint.setColor(Color.RED);
        if (openingModel.asymptotePoint1 != null && openingModel.asymptotePoint2 != null) {
            if (isVisibility) {
                canvas.drawLine(openingModel.asymptotePoint1.x, openingModel.asymptotePoint1.y, openingModel.asymptotePoint2.x, openingModel.asymptotePoint2.y, wallPaint);
            }
        }
    }

    /**
     * Solid six-point opening: the quad 0, 1, 4, 5 is filled in OPENING_COLOR, or red when is is
     * set, followed by the optional red asymptote.
     */
    public static void drawFilledOpening(Canvas canvas, OpeningModel openingModel, boolean isVisibility, boolean is, boolean isResultVisibility) {
        ArrayList<PointF> points;
        if (isResultVisibility) {
            points = openingModel.points;
        } else {
            points = openingModel.points;
        }
        if (points == null || points.size() != 6) {
            return;
        }
        Logger.debug("draw1", "drawFYD");
        Paint wallPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wallPaint.setStyle(Paint.Style.FILL);
        wallPaint.setStrokeWidth(CommonUtils.doubleDimension(1.0f, application));
        if (is) {
            wallPaint.setColor(Color.RED);
        } else {
            wallPaint.setColor(OPENING_COLOR);
        }
        Path pathA = new Path();
        pathA.moveTo(points.get(0).x, points.get(0).y);
        pathA.lineTo(points.get(1).x, points.get(1).y);
        pathA.lineTo(points.get(4).x, points.get(4).y);
        pathA.lineTo(points.get(5).x, points.get(5).y);
        pathA.lineTo(points.get(0).x, points.get(0).y);
        canvas.drawPath(pathA, wallPaint);

        wallPaint.setColor(Color.RED);
        if (openingModel.asymptotePoint1 != null && openingModel.asymptotePoint2 != null) {
            if (isVisibility) {
                canvas.drawLine(openingModel.asymptotePoint1.x, openingModel.asymptotePoint1.y, openingModel.asymptotePoint2.x, openingModel.asymptotePoint2.y, wallPaint);
            }
        }
    }

    /**
     * Draws a four-point box as two dashed lines only, from point 1 to 2 and from point 0 to 3, in
     * green or red, plus the red asymptote line when isVisibility is set; the asymptote inherits
     * the dash effect from the same Paint.
     */
    public static void drawDashedBox(Canvas canvas, BoxModel boxesModel, boolean isVisibility, boolean is, boolean isResultVisibility) {
        ArrayList<PointF> points;
        if (isResultVisibility) {
            points = boxesModel.points;
        } else {
            points = boxesModel.points;
        }
        if (points == null || points.size() != 4) {
            return;
        }
        Logger.debug("draw1", "drawFYD");
        Paint wallPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wallPaint.setStyle(Paint.Style.FILL);
        wallPaint.setStrokeWidth(CommonUtils.doubleDimension(1.0f, application));
        if (is) {
            wallPaint.setColor(Color.RED);
        } else {
            wallPaint.setColor(Color.GREEN);
        }
        Logger.debug("points-------", points.toString());
        wallPaint.setStyle(Paint.Style.STROKE);
        PathEffect pe = new DashPathEffect(new float[]{10, 10, 10, 10}, 1);
        wallPaint.setPathEffect(pe);
        Path pathA = new Path();
        pathA.moveTo(points.get(1).x, points.get(1).y);
        pathA.lineTo(points.get(2).x, points.get(2).y);
        canvas.drawPath(pathA, wallPaint);
        Path pathB = new Path();
        pathB.moveTo(points.get(0).x, points.get(0).y);
        pathB.lineTo(points.get(3).x, points.get(3).y);
        canvas.drawPath(pathB, wallPaint);
        wallPaint.setColor(Color.RED);
        if (boxesModel.asymptotePoint1 != null && boxesModel.asymptotePoint2 != null) {
            if (isVisibility) {
                canvas.drawLine(boxesModel.asymptotePoint1.x, boxesModel.asymptotePoint1.y, boxesModel.asymptotePoint2.x, boxesModel.asymptotePoint2.y, wallPaint);
            }
        }
    }

    /**
     * Optionally fills the room polygon with translucent white, then writes funcName centered on
     * the label position. The text path is exactly the measured text width, so centered
     * drawTextOnPath neither clips nor pads it. funcName must be non-null because its length is
     * read.
     */
    public static void drawRoomLabel(Canvas canvas, RoomModel roomModel, boolean isFilled) {

        ArrayList<WallModel> wallModelList = roomModel.realityWalls;

        ArrayList<PointF> points = roomModel.points;
        Paint roomPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (isFilled) {
            if (points != null && points.size() > 0) {
                Path bound_path = new Path();
                bound_path.moveTo(points.get(0).x, points.get(0).y);
                for (PointF pt : points) {
                    bound_path.lineTo(pt.x, pt.y);
                }
                bound_path.lineTo(points.get(0).x, points.get(0).y);
                roomPaint.setColor(Color.WHITE);
                // setAlpha(123) keeps white at about 48 percent opacity (123 of 255), so the plan
                // under the room stays visible.
                roomPaint.setAlpha(123);
                roomPaint.setStyle(Paint.Style.FILL);
                canvas.drawPath(bound_path, roomPaint);
            }
        }

        Paint roomText = new Paint(Paint.ANTI_ALIAS_FLAG);
        roomText.setTextSize(30);
        roomText.setColor(TEXT_COLOR);
        roomText.setStyle(Paint.Style.FILL);
        roomText.setTextAlign(Paint.Align.CENTER);
        Path roomTextPath = new Path();
        Rect bounds = new Rect();
        String text = roomModel.funcName;

        roomText.getTextBounds(text, 0, text.length(), bounds);
        Logger.debug("tagss", "bounds width:" + bounds.width() + ";bounds height:" + bounds.height());

        roomTextPath.moveTo(roomModel.labelX - bounds.width() / 2, roomModel.labelY);
        roomTextPath.lineTo(roomModel.labelX + bounds.width() / 2, roomModel.labelY);
        canvas.drawTextOnPath(text, roomTextPath, 0, 0, roomText);
    }

    /**
     * Fills the room polygon, drawing each arc wall as a curve, then writes the room name upright.
     * realityWalls is indexed by the same i as points, so the two lists must have equal length
     * with wall i running from point i to point i+1. The flag isRoomAllStrightWalls is set when at
     * least one wall is an arc, and only then is the curved path built.
     */
    public static void drawRoomWithArcs(Canvas canvas, RoomModel room, boolean isFilled, DrawModel drawModel, float lastAngle) {
        boolean isRoomAllStrightWalls = false;
        ArrayList<WallModel> realityWalls = room.realityWalls;

        // With no stored walls, they are derived from the room points through drawModel and stored
        // back on the room, so later calls reuse them; drawModel must then be non-null.
        if (realityWalls == null || realityWalls.size() <= 0) {
            room.realityWalls = realityWalls = drawModel.getWallModelsWithPoints(room.points);
        }
        int[] arr_2 = new int[realityWalls.size()];

        for (int k1 = 0; k1 < realityWalls.size(); k1++) {
            if (realityWalls.get(k1).isArcwall == 1) {
                arr_2[k1] = 1;
                isRoomAllStrightWalls = true;
            }
        }

        Paint roomPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ArrayList<PointF> points = room.points;

        if (isRoomAllStrightWalls) {
            if (isFilled) {
                if (points != null && points.size() > 0) {
                    Path bound_path = new Path();
                    bound_path.moveTo(points.get(0).x, points.get(0).y);
                    // For an arc wall the path goes to point i and then curves to the next point,
                    // wrapping to point 0 after the last; the next iteration's lineTo lands where
                    // the curve ended, so it adds no visible segment.
                    for (int i = 0; i < points.size(); i++) {
                        if (arr_2[i] == 1) {
                            PointF first = points.get(i);
                            PointF last = points.get((i + 1 + points.size()) % points.size());
                            PointF temp = computeQuadControl(first,
                                    realityWalls.get(i).arcControlPoint, last);

                            bound_path.lineTo(points.get(i).x, points.get(i).y);
                            bound_path.quadTo(temp.x, temp.y, last.x, last.y);

                        } else {
                            bound_path.lineTo(points.get(i).x, points.get(i).y);
                        }

                    }
                    bound_path.lineTo(points.get(0).x, points.get(0).y);
                    roomPaint.setColor(Color.WHITE);
                    roomPaint.setAlpha(123);
                    roomPaint.setStyle(Paint.Style.FILL);
                    canvas.drawPath(bound_path, roomPaint);

                }
            }
        } else {
            if (isFilled) {
                if (points != null && points.size() > 0) {
                    Path bound_path = new Path();
                    bound_path.moveTo(points.get(0).x, points.get(0).y);
                    for (PointF pt : points) {
                        bound_path.lineTo(pt.x, pt.y);
                    }
                    bound_path.lineTo(points.get(0).x, points.get(0).y);
                    roomPaint.setColor(Color.WHITE);
                    roomPaint.setAlpha(123);
                    roomPaint.setStyle(Paint.Style.FILL);
                    canvas.drawPath(bound_path, roomPaint);

                }
            }
        }

        Paint roomText = new Paint(Paint.ANTI_ALIAS_FLAG);
        roomText.setTextSize(30);
        roomText.setColor(TEXT_COLOR);
        roomText.setStyle(Paint.Style.FILL);
        roomText.setTextAlign(Paint.Align.CENTER);
        Path roomTextPath = new Path();
        Rect bounds = new Rect();
        String text = room.funcName;

        roomText.getTextBounds(text, 0, text.length(), bounds);
        Logger.debug("tagss", "bounds width:" + bounds.width() + ";bounds height:" + bounds.height());
        // The canvas is rotated by -lastAngle about the label anchor and restored after, so the
        // name stays upright when the whole view is drawn rotated by lastAngle.
        canvas.save();
        canvas.rotate(-lastAngle, room.labelX, room.labelY);
        canvas.drawText(text, room.labelX, room.labelY, roomText);
        canvas.restore();
    }

    /**
     * Builds the control point for a quadratic curve from chord end pointA, chord end pointC and
     * bend point pointB. point1_tmp is halfway between the chord midpoint and pointB, and the 2P
     * minus half of each end step makes the curve pass through point1_tmp at its midpoint.
     * Example: A=(0,0), B=(5,10), C=(10,0) give midpoint (5,0), P=(5,5) and control (5,10); the
     * curve then peaks at (5,5).
     */
    private static PointF computeQuadControl(PointF pointA, PointF pointB, PointF pointC) {
        PointF point1_tmp = new PointF();
        PointF midPoint = new PointF((pointA.x + pointC.x) / 2.0f, (pointA.y + pointC.y) / 2.0f);
        point1_tmp.x = (midPoint.x + pointB.x) / 2.0f;

        point1_tmp.y = (midPoint.y + pointB.y) / 2.0f;
        float aa = 2 * point1_tmp.x - 0.5f * pointA.x - 0.5f * pointC.x;
        float bb = 2 * point1_tmp.y - 0.5f * pointA.y - 0.5f * pointC.y;
        point1_tmp = new PointF(aa, bb);
        return point1_tmp;
    }


    /**
     * Draws a dashed green polyline through pointArr and a close icon near the midpoint of its
     * first segment, returning the 80 by 60 rectangle to hit-test for that icon. pointArr needs at
     * least two points.
     */
    public static RectF drawPolylineWithCloseButton(Canvas canvas, ArrayList<PointF> pointArr) {
        Paint kLine = new Paint(Paint.ANTI_ALIAS_FLAG);
        kLine.setColor(Color.GREEN);
        kLine.setStyle(Paint.Style.STROKE);
        PathEffect pe = new DashPathEffect(new float[]{10, 10, 10, 10}, 1);
        kLine.setPathEffect(pe);
        Path kPath = new Path();
        kPath.moveTo(pointArr.get(0).x, pointArr.get(0).y);
        for (int i_ = 1; i_ < pointArr.size(); i_++) {
            PointF k2Pos = pointArr.get(i_);
            kPath.lineTo(k2Pos.x, k2Pos.y);
        }
        canvas.drawPath(kPath, kLine);
        float pos_x = (pointArr.get(0).x + pointArr.get(1).x) / 2;
        float pos_y = (pointArr.get(0).y + pointArr.get(1).y) / 2;
        CommonUtils.doubleDimension(12, FWApplication.getInstance());
        // The icon's top-left corner sits 40 left of and 30 above the first segment's midpoint;
        // the returned rectangle spans from there to 40 right of and 30 below the midpoint, so
        // with midpoint (200,100) it is (160,70) to (240,130).
        PointF size = new PointF(pos_x - 40, pos_y - 30);
        canvas.drawBitmap(((BitmapDrawable) FWApplication.getInstance().getResources().getDrawable(R.drawable.close)).getBitmap(), size.x, size.y, kLine);
        RectF closeButton = new RectF(size.x, size.y, pos_x + 40, pos_y + 30);

        return closeButton;
    }

    /**
     * Draws a dashed green polyline and a close icon that stays upright under the view rotation
     * lastAngle, returning a rectangle for hit testing. The icon anchors to the midpoint of a
     * two-point line, to the middle point of a three-point line, and to (0,0) for any other count.
     */
    public static RectF drawPolylineWithRotatedButton(Canvas canvas, ArrayList<PointF> pointArr, float lastAngle) {
        Paint kLine = new Paint(Paint.ANTI_ALIAS_FLAG);
        kLine.setColor(Color.GREEN);
        kLine.setStyle(Paint.Style.STROKE);
        kLine.setStrokeWidth(3);
        PathEffect pe = new DashPathEffect(new float[]{20, 20, 20, 20}, 1);

        kLine.setPathEffect(pe);
        Path kPath = new Path();
        kPath.moveTo(pointArr.get(0).x, pointArr.get(0).y);
        for (int i_ = 1; i_ < pointArr.size(); i_++) {
            PointF k2Pos = pointArr.get(i_);
            kPath.lineTo(k2Pos.x, k2Pos.y);
        }

        canvas.drawPath(kPath, kLine);
        float pos_x = 0;
        float pos_y = 0;

        if (pointArr.size() == 2) {
            pos_x = (pointArr.get(0).x + pointArr.get(1).x) / 2;
            pos_y = (pointArr.get(0).y + pointArr.get(1).y) / 2;
        } else if (pointArr.size() == 3) {
            pos_x = pointArr.get(1).x;
            pos_y = pointArr.get(1).y;
        }

        // The hit rectangle starts 60 before the anchor on both axes and ends 120 after it, so it
        // is 180 square and not centered on the anchor.
        PointF size = new PointF(pos_x - 60, pos_y - 60);

        canvas.save();
        canvas.rotate(-lastAngle, pos_x, pos_y);

        Bitmap bitmap = ((BitmapDrawable) FWApplication.getInstance().getResources().getDrawable(R.drawable.close)).getBitmap();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Inside the rotated canvas the icon is placed by integer offsets (120 minus its size) / 2
        // from the anchor; a 60 by 60 bitmap at anchor (200,300) is drawn at (170,270). A bitmap
        // reporting zero size falls back to offsets 30 and 45.
        if (w > 0 && h > 0) {
            canvas.drawBitmap(bitmap, pos_x - (120 - w) / 2, pos_y - (120 - h) / 2, kLine);
        } else {
            canvas.drawBitmap(bitmap, pos_x - 30, pos_y - 45, kLine);
        }
        canvas.restore();

        RectF rectF = new RectF(size.x, size.y, pos_x + 120, pos_y + 120);
        return rectF;
    }

    /**
     * Line height in whole pixels: the font's descent minus ascent, rounded up, plus 2; ascent -28
     * and descent 7.4 give ceil(35.4) + 2 = 38.
     */
    public static int getTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        int textHeight = (int) (Math.ceil(fm.descent - fm.ascent) + 2);
        return textHeight;
    }

    /**
     * Circular box: a circle of half the box diameter around circleCentre, a diagonal across its
     * bounding square (top-left to bottom-right corner, so longer than the circle's diameter), and
     * when isVisibility is set red dashed lines from the droop and contrary points to the center.
     */
    public static void drawCircularBox(Canvas canvas, BoxModel boxesModel, boolean isVisibility, boolean is, boolean isResultVisibility) {
        Paint wallPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wallPaint.setStyle(Paint.Style.STROKE);
        wallPaint.setStrokeWidth(CommonUtils.doubleDimension(1.0f, application));
        if (is) {
            wallPaint.setColor(Color.RED);
        } else {
            wallPaint.setColor(CIRCLE_COLOR);
        }

        PointF point;
        if (isResultVisibility) {
            point = boxesModel.circleCentre;
            canvas.drawCircle(point.x, point.y, boxesModel.diameter / 2, wallPaint);
        } else {
            point = boxesModel.circleCentre;
            canvas.drawCircle(point.x, point.y, boxesModel.diameter / 2, wallPaint);
        }

        canvas.drawLine(point.x - 0.5f * boxesModel.diameter, point.y - 0.5f * boxesModel.diameter,
                point.x + 0.5f * boxesModel.diameter, point.y + 0.5f * boxesModel.diameter, wallPaint);

        wallPaint.setColor(Color.RED);
        if (boxesModel.droopPoint != null && boxesModel.contraryPoint != null) {
            if (isVisibility) {
                PathEffect pe = new DashPathEffect(new float[]{10, 10, 10, 10}, 1);
                wallPaint.setPathEffect(pe);
                canvas.drawLine(boxesModel.droopPoint.x, boxesModel.droopPoint.y, point.x, point.y, wallPaint);
                canvas.drawLine(boxesModel.contraryPoint.x, boxesModel.contraryPoint.y, point.x, point.y, wallPaint);

                // drawDimension is given 1.0 and 2.0 as the length and false for visibility, so
                // the two guide lines are captioned with red "1" and "2", not measured; both
                // values are under 500, so the caption paths are lengthened.
                drawDimension(canvas, new PointF(point.x, point.y), boxesModel.droopPoint, 1.0f, false);
                drawDimension(canvas, new PointF(point.x, point.y), boxesModel.contraryPoint, 2.0f, false);
            }
        }

    }

    /**
     * Merges the polygons in lines into an outer outline and returns a map with "insideWalls" and
     * "outsideWalls". Each entry of lines is a HashMap; the first carries a list under
     * "insideWalls", and each later entry's single LineSegment under that key is appended to it.
     * Polygons are combined pairwise by drawModel.getNewPloygon, and outsideWalls is the "lines"
     * list of the last merge filtered by isLineInsideList; with only one entry it stays empty.
     */
    public static HashMap buildPolygonWalls(ArrayList lines, Canvas canvas, ArrayList<RoomModel> roomList, DrawModel drawModel) {
        ArrayList<LineSegment> resultList = new ArrayList<LineSegment>();
        int count = lines.size();
        ArrayList polyList = new ArrayList();
        // insideWalls is the first map's own list, so the appends below change the caller's data,
        // and the returned map shares that same list.
        HashMap map = (HashMap) lines.get(0);
        ArrayList insideWalls = (ArrayList) map.get("insideWalls");
        polyList.add(map);
        for (int i = 1; i < count; i++) {
            // Each merge takes the previous merged polygon and the next input, so polygon i+1 in
            // polyList is the union built so far; resultList is overwritten each round and only
            // the last merge's lines survive.
            HashMap last = (HashMap) polyList.get(polyList.size() - 1);
            HashMap cur = (HashMap) lines.get(i);
            HashMap newMap = drawModel.getNewPloygon(last, cur);
            resultList = (ArrayList<LineSegment>) newMap.get("lines");
            polyList.add(newMap);
            LineSegment insideLine = (LineSegment) cur.get("insideWalls");
            insideWalls.add(insideLine);
        }

        // Segments that fail isLineInsideList are removed in place; i is stepped back after each
        // removal so the element that slid into slot i is not skipped.
        for (int i = 0; i < resultList.size(); i++) {
            LineSegment line = resultList.get(i);
            boolean isInLineInList = isLineInsideList(line, lines);
            if (!isInLineInList) {
                resultList.remove(i);
                i--;
            }

        }

        HashMap result = new HashMap();
        result.put("insideWalls", insideWalls);
        result.put("outsideWalls", resultList);

        return result;
    }

    /**
     * True when, for some polygon in list, two probe points 2 pixels diagonally on either side of
     * the segment's midpoint are both inside it. For segment (0,0)-(10,0) the probes are (7,2) and
     * (3,-2), one on each side, so a segment lying on a polygon's boundary usually has one probe
     * outside; each map in list must carry its polygon under "points".
     */
    private static boolean isLineInsideList(LineSegment line, ArrayList list) {
        boolean isInside = false;
        for (int i = 0; i < list.size(); i++) {
            HashMap map = (HashMap) list.get(i);
            ArrayList points = (ArrayList) map.get("points");
            PointF pt1 = new PointF((line.start.x + line.end.x) / 2, (line.start.y + line.end.y) / 2);
            PointF pointPt1 = new PointF(pt1.x + 2, pt1.y + 2);
            PointF pointPt2 = new PointF(pt1.x - 2, pt1.y - 2);
            boolean pt1InPolygon = GeometryUtils.isPointInPolygon(points, pointPt1);
            boolean pt2InPolygon = GeometryUtils.isPointInPolygon(points, pointPt2);
            if (pt1InPolygon && pt2InPolygon) {
                isInside = true;
                break;
            }

        }
        return isInside;
    }

    /**
     * Draws each box by its type code: 2001 through drawBoxByName, 2003 as two dashed lines, 2002
     * by box name as a circle, a rectangle symbol or a plain outline, and 2004 through
     * drawBoxWithLabel. Boxes with any other type draw nothing.
     */
    public static void drawBoxes(Canvas canvas, ArrayList<BoxModel> boxesList, DrawModel drawModel) {
        for (BoxModel boxesModel : boxesList) {
            if (2001 == boxesModel.boxesType) {
                FloorPlanPainter.drawBoxByName(canvas, boxesModel, false, false, true, drawModel);
            } else if (2003 == boxesModel.boxesType) {
                FloorPlanPainter.drawDashedBox(canvas, boxesModel, false, false, true);
            } else if (2002 == boxesModel.boxesType) {
                if ("圆柱".equals(boxesModel.boxName) || "裸管道".equals(boxesModel.boxName)) {
                    FloorPlanPainter.drawCircularBoxWithCross(canvas, boxesModel, false, false, false, false);
                } else if ("方柱、风道、包管道".contains(boxesModel.boxName)) {
                    FloorPlanPainter.drawRectangularBox(canvas, boxesModel, false, false, false, false);
                } else {
                    FloorPlanPainter.drawBoxOutline(canvas, boxesModel, false, false, false, false);
                }
            } else if (boxesModel.boxesType == 2004) {
                FloorPlanPainter.drawBoxWithLabel(canvas, boxesModel, false, false, true, drawModel);
            }
        }
    }

    /**
     * Writes a fixed blue 35-point label along the edge from kPath point 0 to point 1, with its
     * baseline shifted into the shape by half of the gap between the side length from point 0 to
     * point 3 and the font height; a side of 80 and a font height of 40 give a shift of 20. kPath
     * needs at least four points.
     */
    public static void drawViewButton(Canvas canvas, ArrayList<PointF> kPath, int blackColor, float lastAngle) {
        Paint textPaint = new Paint();

        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);

        Path roomTextPath = new Path();

        PointF p1 = kPath.get(0);
        PointF p2 = kPath.get(1);

        float x1 = p1.x;
        float y1 = p1.y;

        float x2 = p2.x;
        float y2 = p2.y;
        textPaint.setColor(BLUE_COLOR);
        textPaint.setTextSize(35);
        textPaint.setTextAlign(Paint.Align.CENTER);

        Path textPath = new Path();

        textPath.moveTo(x1, y1);
        textPath.lineTo(x2, y2);
        canvas.drawTextOnPath("查看", textPath, 0, (GeometryUtils.distance((kPath.get(0)), (kPath.get(3))) - getFontHeight(textPaint)) / 2, textPaint);
    }

    /**
     * Full font height from ascent to descent of the Paint's current text size, unrounded; several
     * labels use a quarter or half of it as the baseline shift to center text on a path.
     */
    public static float getFontHeight(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return fontMetrics.descent - fontMetrics.ascent;
    }

    /**
     * Draws each wall and its centered length in white, with the normal precision rule; used to
     * show walls marked on top of the plan. A null or empty list draws nothing.
     */
    public static void drawWallMarks(Canvas canvas, ArrayList<WallModel> list) {
        if (list != null && list.size() > 0) {
            for (WallModel wall : list) {
                PointF pointA = new PointF(wall.startCorner.x, wall.startCorner.y);
                PointF pointB = new PointF(wall.endCorner.x, wall.endCorner.y);
                FloorPlanPainter.drawColoredSegment(canvas, pointA, pointB, WHITE_COLOR);
                FloorPlanPainter.drawDimensionInColor(canvas, pointA, pointB, wall.distance, true, WHITE_COLOR);
            }
        }
    }

    /**
     * Generic six-point mark: the outline 0, 1, 4, 5, then, only when openingName equals the
     * literal checked below, that name written along the mark's center line, and a red asymptote
     * when isRed is set. isMarkMode turns both outline and text red; null models and point counts
     * other than six draw nothing.
     */
    public static void drawOpeningLabel(Canvas canvas, OpeningModel openingModel, boolean isVisibility, boolean isRed, boolean isMarkMode) {
        if (openingModel == null) {
            return;
        }
        ArrayList<PointF> points;
        if (isVisibility) {
            points = openingModel.points;
        } else {
            points = openingModel.points;
        }
        if (points == null || points.size() != 6)
            return;
        Paint wallPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wallPaint.setStyle(Paint.Style.STROKE);
        wallPaint.setStrokeWidth(CommonUtils.doubleDimension(1.0f, application));
        if (isMarkMode) {
            wallPaint.setColor(Color.RED);
        } else {
            wallPaint.setColor(MARK_COLOR);
        }

        Path pathA = new Path();
        pathA.moveTo(points.get(0).x, points.get(0).y);
        pathA.lineTo(points.get(1).x, points.get(1).y);
        pathA.lineTo(points.get(4).x, points.get(4).y);
        pathA.lineTo(points.get(5).x, points.get(5).y);
        pathA.lineTo(points.get(0).x, points.get(0).y);
        canvas.drawPath(pathA, wallPaint);

        if (isMarkMode) {
            wallPaint.setColor(Color.RED);
        } else {
            wallPaint.setColor(TEXT_COLOR);
        }

        wallPaint.setTextSize(25);
        wallPaint.setTextAlign(Paint.Align.CENTER);
        wallPaint.setStyle(Paint.Style.FILL);
        String name = openingModel.openingName;
        if ("墙标".equals(name)) {
            // pt1 and pt2 are the midpoints of edges 0 to 5 and 1 to 4, so the text runs down the
            // middle of the mark, parallel to edge 0 to 1; the quarter font height shift brings
            // the glyphs roughly onto that center line.
            PointF pt1 = new PointF(points.get(0).x - (points.get(0).x - points.get(5).x) / 2, points.get(0).y - (points.get(0).y - points.get(5).y) / 2);
            PointF pt2 = new PointF(points.get(1).x - (points.get(1).x - points.get(4).x) / 2, points.get(1).y - (points.get(1).y - points.get(4).y) / 2);
            Path textPath = new Path();
            textPath.moveTo(pt1.x, pt1.y);
            textPath.lineTo(pt2.x, pt2.y);
            GeometryUtils.distance(points.get(0), points.get(5));
            canvas.drawTextOnPath(name, textPath, 0f, getFontHeight(wallPaint) / 2 / 2, wallPaint);
        }

        if (isRed && openingModel.asymptotePoint1 != null && openingModel.asymptotePoint2 != null) {
            wallPaint.setColor(Color.RED);
            canvas.drawLine(openingModel.asymptotePoint1.x, openingModel.asymptotePoint1.y, openingModel.asymptotePoint2.x, openingModel.asymptotePoint2.y, wallPaint);
        }
    }

    /**
     * Draws a landmark circle at circleCentre, or, for the literal name checked below with
     * referWall1 set, a circle clipped where it would cross the strip toward that wall, then the
     * droop and contrary guides. An empty name is replaced by a default literal so the equals test
     * below cannot see null.
     */
    public static void drawBoxWithLabel(Canvas canvas, BoxModel boxesModel, boolean isVisibility, boolean is, boolean isResultVisibility, DrawModel drawModel) {

        String boxName = boxesModel.boxName;
        if (TextUtils.isEmpty(boxName)) {
            boxName = "地标";
        }

        float radius = CommonUtils.doubleDimension(MARKER_SIZE, application);

        Paint wallPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wallPaint.setStyle(Paint.Style.STROKE);
        wallPaint.setStrokeWidth(CommonUtils.doubleDimension(1.0f, application));
        if (is) {
            wallPaint.setColor(Color.RED);
        } else {
            wallPaint.setColor(CIRCLE_COLOR);
        }

        // For this name the circle and a line parallel to the wall are drawn only when referWall1
        // exists; without it the branch draws nothing and only the guides below appear.
        if (boxName.equals("马桶")) {
            WallModel wallModel_01 = boxesModel.referWall1;
            if (wallModel_01 != null) {
                canvas.save();
                ArrayList<PointF> list = computeWallCorners(wallModel_01, boxesModel.circleCentre, radius);
                canvas.drawLine(list.get(0).x, list.get(0).y, list.get(1).x, list.get(1).y, wallPaint);
                PointF center = boxesModel.circleCentre;

                Path plumbPath = new Path();
                plumbPath.moveTo(list.get(0).x, list.get(0).y);
                plumbPath.lineTo(list.get(1).x, list.get(1).y);
                plumbPath.lineTo(list.get(3).x, list.get(3).y);
                plumbPath.lineTo(list.get(2).x, list.get(2).y);
                plumbPath.lineTo(list.get(0).x, list.get(0).y);

                RectF arcRect = new RectF(center.x - radius / 2, center.y - radius / 2, center.x + radius / 2, center.y + radius / 2);

                // Clipping with DIFFERENCE removes the quad between the line and its reflection
                // from the drawable area, so the arc only shows outside it; the earlier save and
                // the restore below limit the clip to this symbol.
                canvas.clipPath(plumbPath, Region.Op.DIFFERENCE);
                canvas.drawArc(arcRect, 0, 360, false, wallPaint);

                canvas.restore();
            }
        } else if (isResultVisibility) {
            PointF point = boxesModel.circleCentre;
            canvas.drawCircle(point.x, point.y, radius / 2, wallPaint);
        } else {
            PointF point = boxesModel.circleCentre;
            canvas.drawCircle(point.x, point.y, radius / 2, wallPaint);

        }

        drawBoxDroopPoints(canvas, boxesModel, is, isVisibility);//画下垂点、不靠墙线
    }

    /**
     * Draws the guides from a box's center: when droopPoint is set, not (0,0), and isVisibility is
     * on, a dashed line from droopPoint and one from contraryPoint to the center, a filled dot at
     * each and the captions "1" and "2". contraryPoint must then be non-null, since it is read
     * without a check. Otherwise, with both asymptote points present and isVisibility on, a dashed
     * asymptote line is drawn.
     */
    private static void drawBoxDroopPoints(Canvas canvas, BoxModel boxesModel, boolean isRed, boolean isVisibility) {
        float radius = CommonUtils.doubleDimension(MARKER_SIZE, application);
        Paint droopPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (isRed) {
            droopPaint.setColor(Color.RED);
        } else {
            droopPaint.setColor(Color.GREEN);
        }
        droopPaint.setStyle(Paint.Style.STROKE);
        PathEffect pe = new DashPathEffect(new float[]{5, 5, 5, 5}, 3);
        droopPaint.setPathEffect(pe);

        PointF centerPt = new PointF();
        centerPt.x = boxesModel.circleCentre.x;
        centerPt.y = boxesModel.circleCentre.y;
        if (boxesModel.droopPoint != null && !boxesModel.droopPoint.equals(0.0f, 0.0f) && isVisibility) {//画下垂点线
            {
                Path droopPathA = new Path();
                // Each line gets its own color (DROOP_COLOR, then CONTRARY_COLOR) even when isRed
                // is set; only the dots below switch to red.
                droopPaint.setColor(DROOP_COLOR);
                droopPathA.moveTo(boxesModel.droopPoint.x, boxesModel.droopPoint.y);
                droopPathA.lineTo(centerPt.x, centerPt.y);
                canvas.drawPath(droopPathA, droopPaint);

                Path droopPathB = new Path();
                droopPaint.setColor(CONTRARY_COLOR);
                droopPathB.moveTo(boxesModel.contraryPoint.x, boxesModel.contraryPoint.y);
                droopPathB.lineTo(centerPt.x, centerPt.y);
                canvas.drawPath(droopPathB, droopPaint);

                droopPaint.setStyle(Paint.Style.FILL);
                if (isRed) {
                    droopPaint.setColor(Color.RED);
                } else {
                    droopPaint.setColor(DROOP_COLOR);
                }
                canvas.drawCircle(boxesModel.droopPoint.x, boxesModel.droopPoint.y, radius / 2, droopPaint);

                if (isRed) {
                    droopPaint.setColor(Color.RED);
                } else {
                    droopPaint.setColor(CONTRARY_COLOR);
                }
                canvas.drawCircle(boxesModel.contraryPoint.x, boxesModel.contraryPoint.y, radius / 2, droopPaint);

                droopPaint.setColor(TEXT_COLOR);
                droopPaint.setTextSize(30);
                droopPaint.setTextAlign(Paint.Align.CENTER);
                droopPaint.setStyle(Paint.Style.FILL);
                // The captions sit on paths one scaled marker radius long centered on each dot,
                // with the baseline pushed down a quarter of the font height so the digit sits
                // roughly on the dot's center.
                float target_height = getFontHeight(droopPaint);
                Path textPathA = new Path();
                textPathA.moveTo(boxesModel.droopPoint.x - radius / 2, boxesModel.droopPoint.y);
                textPathA.lineTo(boxesModel.droopPoint.x + radius / 2, boxesModel.droopPoint.y);
                canvas.drawTextOnPath("1", textPathA, 0, target_height / 4, droopPaint);

                Path textPathB = new Path();
                textPathB.moveTo(boxesModel.contraryPoint.x - radius / 2, boxesModel.contraryPoint.y);
                textPathB.lineTo(boxesModel.contraryPoint.x + radius / 2, boxesModel.contraryPoint.y);
                canvas.drawTextOnPath("2", textPathB, 0, target_height / 4, droopPaint);
            }
        } else if (boxesModel.asymptotePoint1 != null && boxesModel.asymptotePoint2 != null) {
            if (isVisibility) {
                if ("圆柱 裸管道".contains(boxesModel.boxName)) {
                    canvas.drawLine(boxesModel.asymptotePoint1.x, boxesModel.asymptotePoint1.y, boxesModel.asymptotePoint2.x, boxesModel.asymptotePoint2.y, droopPaint);
                } else {
                    canvas.drawLine(boxesModel.asymptotePoint1.x, boxesModel.asymptotePoint1.y, boxesModel.asymptotePoint2.x, boxesModel.asymptotePoint2.y, droopPaint);
                }
            }
        }
    }

    /**
     * Returns four points for the clipped symbol: floorStart and floorEnd lie on either side of
     * center along the wall direction, diameter/2 + 1 away, just outside a circle of that radius;
     * ceilingStart and ceilingEnd are what GeometryUtils.reflectPoint gives for them against the
     * wall's start and end corners. The list order is floorStart, floorEnd, ceilingStart,
     * ceilingEnd.
     */
    private static ArrayList<PointF> computeWallCorners(WallModel wallModel_01, PointF center, float diameter) {
        Path plumbPath = new Path();
        Vector2D dir = new Vector2D();
        dir.setX(wallModel_01.startCorner.x - wallModel_01.endCorner.x);
        dir.setY(wallModel_01.startCorner.y - wallModel_01.endCorner.y);

        Vector2D offset = dir.normalize().scaled(diameter / 2 + 1);
        PointF floorStart = new PointF(offset.getX() + center.x, offset.getY() + center.y);
        dir = dir.negated(dir);
        offset = dir.normalize().scaled(diameter / 2 + 1);
        PointF floorEnd = new PointF(offset.getX() + center.x, offset.getY() + center.y);
        PointF ceilingStart = GeometryUtils.reflectPoint(floorStart, new PointF(wallModel_01.startCorner.x, wallModel_01.startCorner.y), new PointF(wallModel_01.endCorner.x, wallModel_01.endCorner.y));
        PointF ceilingEnd = GeometryUtils.reflectPoint(floorEnd, new PointF(wallModel_01.startCorner.x, wallModel_01.startCorner.y), new PointF(wallModel_01.endCorner.x, wallModel_01.endCorner.y));
        ArrayList<PointF> list = new ArrayList<PointF>();
        list.add(floorStart);
        list.add(floorEnd);
        list.add(ceilingStart);
        list.add(ceilingEnd);
        return list;
    }

    /**
     * Draws a text callout: a circle of textModel.radius at calloutPoint, and when isVisibility is
     * set a filled disk with an upright letter "T", an optional angle number and a dashed leader
     * to the text; textString is then written upright at textPoint. lastAngle counter-rotates the
     * letter and the text so they stay level when the view is rotated.
     */
    public static void drawTextCallout(Canvas canvas, TextModel textModel, boolean isVisibility, boolean isRed, int angle, float lastAngle) {
        float lineWidth = 1.0f;
        lineWidth = CommonUtils.doubleDimension(lineWidth, application);

        Paint wallPaintA = new Paint(Paint.ANTI_ALIAS_FLAG);
        wallPaintA.setStyle(Paint.Style.STROKE);
        wallPaintA.setStrokeWidth(lineWidth);
        if (isRed) {
            wallPaintA.setColor(Color.RED);
        } else {
            wallPaintA.setColor(TEXT_COLOR);
        }
        PointF pointCenter = textModel.calloutPoint;
        canvas.drawCircle(pointCenter.x, pointCenter.y, textModel.radius, wallPaintA);
        if (isVisibility) {
            Paint wallPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

            if (isRed) {
                wallPaint.setColor(Color.RED);
            } else {
                wallPaint.setColor(TEXT_COLOR);
            }
            wallPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            // The disk radius is reduced by the scaled line width and increased by 1 so it fills
            // inside the outline ring; the ring is stroked again afterwards in green or red.
            canvas.drawCircle(pointCenter.x, pointCenter.y, textModel.radius - lineWidth + 1, wallPaint);

            wallPaint.setColor(Color.BLACK);
            wallPaint.setTextSize(32);

            wallPaint.setTextAlign(Paint.Align.CENTER);
            // target_height is measured from wallPaintA, whose text size is still the Paint
            // default at this point (it is set to 25 later), so the letter's vertical offset does
            // not follow the 32-point size it is drawn at.
            float target_height = getFontHeight(wallPaintA);

            canvas.save();
            canvas.rotate(-lastAngle, pointCenter.x, pointCenter.y);
            canvas.drawText("T", pointCenter.x, pointCenter.y + 2 * target_height / 3, wallPaint);
            canvas.restore();
            // The angle is drawn 10 pixels right of the center in 18-point text, not rotated with
            // the letter; -1 (NO_VALUE) suppresses it.
            if (angle != NO_VALUE) {
                wallPaint.setTextSize(18);
                canvas.drawText("" + angle, pointCenter.x + 10, pointCenter.y + 2 * target_height / 3, wallPaint);
            }


            if (isRed) {
                wallPaint.setColor(Color.RED);
            } else {
                wallPaint.setColor(GREEN_COLOR);
            }
            wallPaint.setStyle(Paint.Style.STROKE);
            wallPaint.setStrokeWidth(lineWidth);
            canvas.drawCircle(pointCenter.x, pointCenter.y, textModel.radius, wallPaint);
        }

        if (isVisibility) {
            Logger.debug("temp", "drawtext");
            // The dash effect is added to wallPaintA only now, after its ring was drawn solid, so
            // only the leader line is dashed; the text drawn later with this Paint in FILL style
            // is unaffected.
            PathEffect pe = new DashPathEffect(new float[]{5, 5, 5, 5}, 3);
            wallPaintA.setPathEffect(pe);
            Path pathA = new Path();
            pathA.moveTo(textModel.textPoint.x, textModel.textPoint.y);
            pathA.lineTo(textModel.calloutPoint.x, textModel.calloutPoint.y);
            canvas.drawPath(pathA, wallPaintA);
        }

        wallPaintA.setTextAlign(Paint.Align.CENTER);
        wallPaintA.setStyle(Paint.Style.FILL);
        wallPaintA.setTextSize(25);

        // The path runs 4000 pixels to each side of textPoint so that centered text of any
        // practical length is not clipped by drawTextOnPath.
        Path pathB = new Path();
        pathB.moveTo(textModel.textPoint.x - 4000, textModel.textPoint.y);
        pathB.lineTo(textModel.textPoint.x + 4000, textModel.textPoint.y);
        canvas.save();
        canvas.rotate(-lastAngle, textModel.textPoint.x, textModel.textPoint.y);
        canvas.drawTextOnPath(textModel.textString, pathB, 0, 0, wallPaintA);
        canvas.restore();
    }

    /**
     * Draws the two end caps of each wall in drawModel, from topLeftPoint to bottomLeftPoint and
     * from topRightPoint to bottomRightPoint; those four points must be set on every wall.
     */
    public static void drawWallEndMarks(Canvas canvas, DrawModel drawModel) {
        for (int i = 0; i < drawModel.getWalls().size(); i++) {
            WallModel corner = drawModel.getWalls().get(i);
            //画墙体边缘线
            drawSegment(canvas, corner.topLeftPoint, corner.bottomLeftPoint);
            drawSegment(canvas, corner.topRightPoint, corner.bottomRightPoint);
        }

    }

    /**
     * Draws each wall in drawModel as a straight segment with a room-side label, then every
     * segment of wallMap's "outsideWalls". The label is fed ten times the pixel length, so a
     * 300-pixel wall reads 3000 with precision 2 and 300 otherwise.
     */
    public static void drawOutsideWalls(Canvas canvas, DrawModel drawModel, HashMap wallMap) {
        ArrayList<LineSegment> outsideWalls = (ArrayList<LineSegment>) wallMap.get("outsideWalls");
        for (WallModel wallModel : drawModel.getWalls()) {
            PointF pointA = new PointF(wallModel.startCorner.x, wallModel.startCorner.y);
            PointF pointB = new PointF(wallModel.endCorner.x, wallModel.endCorner.y);
            drawSegment(canvas, pointA, pointB);
            float distance = GeometryUtils.distance(pointA, pointB);
            drawOffsetDimension(canvas, pointA, pointB, 10.0f * distance, drawModel, true, null);
        }
        for (LineSegment line : outsideWalls) {
            drawSegment(canvas, line.start, line.end);
        }
    }

    /**
     * Draws the plan with curved walls: arc walls go through drawArcWallWithLabel (labeled only
     * when needLabel is set) and are collected; straight walls are drawn and, with needLabel,
     * labeled with ten times their pixel length. The outer outline from wallMap's "outsideWalls"
     * is then handed to drawSplitSegments so segments lying along an arc wall are drawn curved.
     */
    public static void drawWallsWithOutline(Canvas canvas, DrawModel drawModel, HashMap wallMap, boolean needLabel) {
        ArrayList<LineSegment> outsideWalls = (ArrayList<LineSegment>) wallMap.get("outsideWalls");
        ArrayList<WallModel> tempWallList = new ArrayList<WallModel>();
        for (WallModel wallModel : drawModel.getWalls()) {
            PointF pointA = new PointF(wallModel.startCorner.x, wallModel.startCorner.y);
            PointF pointB = new PointF(wallModel.endCorner.x, wallModel.endCorner.y);
            if (wallModel.isArcwall == 1) {
                drawArcWallWithLabel(canvas, wallModel, drawModel, false, needLabel);
                tempWallList.add(wallModel);
            } else {
                drawSegment(canvas, pointA, pointB);
            }
            if (needLabel && wallModel.isArcwall != 1) {
                float distance = GeometryUtils.distance(pointA, pointB);
                drawOffsetDimension(canvas, pointA, pointB, 10.0f * distance, drawModel, true, null);
            }
        }
        drawSplitSegments(outsideWalls, tempWallList, drawModel, canvas);
    }

    /**
     * For each outside segment, the arc walls that run along it are found. With none, the segment
     * is drawn straight. With a match, it is split at the first matching wall: the last piece,
     * which lies under the wall, is drawn as a curve bending to computeStretchLabelPoint. The
     * other pieces are drawn straight when only one wall matched; with two or more matches they
     * are queued and run through this method again so the next wall can split them.
     */
    private static void drawSplitSegments(ArrayList<LineSegment> outsideWalls, ArrayList<WallModel> tempWallList, DrawModel drawModel, Canvas canvas) {
        ArrayList<LineSegment> unSplitedWalls = new ArrayList<LineSegment>();
        for (LineSegment segment : outsideWalls) {
            if (tempWallList.size() > 0) {
                ArrayList<WallModel> resultWalls = findWallsAlongSegment(segment, tempWallList);
                int count = resultWalls.size();
                if (count > 0) {
                    ArrayList<LineSegment> segs = splitSegmentByWall(resultWalls.get(0), segment, drawModel);
                    // A null or empty split means the wall covers the whole segment, so the entire
                    // segment is drawn as one curve.
                    if (segs == null || segs.size() == 0) {
                        PointF point = computeStretchLabelPoint(segment, resultWalls.get(0), drawModel);
                        drawArcPath(segment.start, point, segment.end, canvas, false);
                    } else {
                        for (int i = 0; i < segs.size(); i++) {
                            LineSegment line = segs.get(i);
                            if (i == segs.size() - 1) {
                                PointF point = computeStretchLabelPoint(line, resultWalls.get(0), drawModel);
                                drawArcPath(line.start, point, line.end, canvas, false);
                            } else {
                                if (resultWalls.size() == 1) {
                                    drawSegment(canvas, line.start, line.end);
                                } else {
                                    if (resultWalls.size() >= 2) {
                                        unSplitedWalls.add(line);
                                    }
                                }
                            }

                        }
                    }

                } else {
                    drawSegment(canvas, segment.start, segment.end);
                }
            } else {
                drawSegment(canvas, segment.start, segment.end);
            }
        }
        // The queued pieces are processed by a recursive call with the same arc wall list, after
        // the current pass has drawn everything else.
        if (unSplitedWalls.size() > 0) {
            drawSplitSegments(unSplitedWalls, tempWallList, drawModel, canvas);
        }

    }

    /**
     * Splits an outside segment around an arc wall. An arc wall with step 0 whose length is within
     * 50 of the segment's returns null, meaning the wall spans it, so 400 against 380 gives null;
     * a longer gap splits around the wall's midpoint. Arc walls with step above 0 split at their
     * projected corners. Every other wall also uses the midpoint split. Callers treat the last
     * returned piece as the part under the wall.
     */
    public static ArrayList<LineSegment> splitSegmentByWall(WallModel wallModel, LineSegment segment, DrawModel drawModel) {
        float distance = GeometryUtils.distance(segment.start, segment.end);
        float length = GeometryUtils.distance(wallModel.startCorner.convertToPoint(), wallModel.endCorner.convertToPoint());
        ArrayList<LineSegment> unSplitedWall;
        if (wallModel.isArcwall == 1 && wallModel.step == 0) {
            if (Math.abs(distance - length) < 50) {
                unSplitedWall = null;
            } else {
                unSplitedWall = splitNormalSegmentByWall(wallModel, segment, drawModel);
            }
        } else if (wallModel.isArcwall == 1 && wallModel.step > 0) {
            unSplitedWall = findProjectLines(wallModel, segment);
        } else {
            unSplitedWall = splitNormalSegmentByWall(wallModel, segment, drawModel);
        }
        return unSplitedWall;
    }

    /**
     * Projects both wall corners onto the outside segment's line and returns three pieces: the run
     * from the segment start to the nearer foot, the run from the farther foot to the segment end,
     * and last the span between the feet. That last piece is the one drawSplitSegments bends into
     * an arc.
     */
    private static ArrayList<LineSegment> findProjectLines(WallModel wallModel, LineSegment outsideSegment) {

        PointF corner1 = GeometryUtils.getFootPoint(wallModel.startCorner.convertToPoint(), outsideSegment.start, outsideSegment.end);
        PointF corner2 = GeometryUtils.getFootPoint(wallModel.endCorner.convertToPoint(), outsideSegment.start, outsideSegment.end);
        ArrayList<LineSegment> resultSegments = new ArrayList<LineSegment>();
        float distance_1 = GeometryUtils.distance(corner1, outsideSegment.start);
        float distance_2 = GeometryUtils.distance(corner2, outsideSegment.start);
        LineSegment lineSegment1;
        LineSegment lineSegment2;
        LineSegment lineSegment3;
        if (distance_1 < distance_2) {
            lineSegment1 = new LineSegment(outsideSegment.start, corner1);
            lineSegment2 = new LineSegment(corner2, outsideSegment.end);
            lineSegment3 = new LineSegment(corner1, corner2);
            resultSegments.add(lineSegment1);
            resultSegments.add(lineSegment2);
            resultSegments.add(lineSegment3);
        } else {
            lineSegment1 = new LineSegment(outsideSegment.start, corner2);
            lineSegment2 = new LineSegment(corner1, outsideSegment.end);
            lineSegment3 = new LineSegment(corner1, corner2);
            resultSegments.add(lineSegment1);
            resultSegments.add(lineSegment2);
            resultSegments.add(lineSegment3);
        }
        return resultSegments;
    }

    /**
     * Splits the outside segment at the mirror of its nearer end across the wall's projected midpoint;
     * a too short piece is split at a projected wall corner instead.
     */
    private static ArrayList<LineSegment> splitNormalSegmentByWall(WallModel wallModel, LineSegment segment, DrawModel drawModel) {
        // center is the foot of the wall's midpoint on the outside segment's line; reflecting the
        // nearer segment end through it gives a piece centered under the wall, which is returned
        // last.
        PointF center = GeometryUtils.getFootPoint(new PointF((wallModel.startCorner.x + wallModel.endCorner.x) / 2.0f,
                (wallModel.startCorner.y + wallModel.endCorner.y) / 2.0f), segment.start, segment.end);
        float distanceToStart = GeometryUtils.distance(center, segment.start);
        float distanceToEnd = GeometryUtils.distance(center, segment.end);
        ArrayList<LineSegment> resultSegments = new ArrayList<LineSegment>();
        if (distanceToStart < distanceToEnd) {
            // Example: segment (0,0)-(100,0) with center (20,0) is nearer the start, so the mirror
            // is (40,0); the pieces are (40,0)-(100,0) and then (0,0)-(40,0), the part under the
            // wall.
            PointF mirror = new PointF(center.x * 2.0f - segment.start.x, center.y * 2.0f - segment.start.y);
            LineSegment first = new LineSegment(mirror, segment.end);
            LineSegment second = new LineSegment(segment.start, mirror);
            resultSegments.add(first);
            resultSegments.add(second);
            // If that centered piece is shorter than a tenth of wall.distance (40 against a
            // distance of 600 gives 60, so it is), the split is moved to a projected wall corner.
            // A (0,0) result from getFootPointOnSegment is read as no projection, and the other
            // corner's projection is used; if neither is (0,0) the mirror split is kept.
            if (GeometryUtils.distance(second.start, second.end) < wallModel.distance / 10.0f) {
                PointF projectStart = GeometryUtils.getFootPointOnSegment(wallModel.startCorner.convertToPoint(), segment.start, segment.end);
                PointF projectEnd = GeometryUtils.getFootPointOnSegment(wallModel.endCorner.convertToPoint(), segment.start, segment.end);
                if (projectStart.equals(0.0f, 0.0f)) {
                    resultSegments.set(0, new LineSegment(projectEnd, segment.end));
                    resultSegments.set(1, new LineSegment(segment.start, projectEnd));
                } else if (projectEnd.equals(0.0f, 0.0f)) {
                    resultSegments.set(0, new LineSegment(projectStart, segment.end));
                    resultSegments.set(1, new LineSegment(segment.start, projectStart));
                }
            }
        } else {
            PointF mirror = new PointF(center.x * 2.0f - segment.end.x, center.y * 2.0f - segment.end.y);
            LineSegment first = new LineSegment(segment.start, mirror);
            LineSegment second = new LineSegment(mirror, segment.end);
            resultSegments.add(first);
            resultSegments.add(second);
            if (GeometryUtils.distance(second.start, second.end) < wallModel.distance / 10.0f) {
                PointF projectStart = GeometryUtils.getFootPointOnSegment(wallModel.startCorner.convertToPoint(), segment.start, segment.end);
                PointF projectEnd = GeometryUtils.getFootPointOnSegment(wallModel.endCorner.convertToPoint(), segment.start, segment.end);
                if (projectStart.equals(0.0f, 0.0f)) {
                    resultSegments.set(0, new LineSegment(segment.start, projectEnd));
                    resultSegments.set(1, new LineSegment(projectEnd, segment.end));
                } else if (projectEnd.equals(0.0f, 0.0f)) {
                    resultSegments.set(0, new LineSegment(segment.start, projectStart));
                    resultSegments.set(1, new LineSegment(projectStart, segment.end));
                }
            }
        }
        return resultSegments;
    }

    /**
     * Returns the bend point for a curved outline piece: the piece's midpoint moved perpendicular
     * to it by doubleDimension(stretchLength × 0.05), so a stretchLength of 200 gives 10 before
     * display scaling. If that point falls inside a room it is moved to the other side, so the
     * curve bulges away from the rooms.
     */
    private static PointF computeStretchLabelPoint(LineSegment line, WallModel eachSegment, DrawModel drawModel) {
        PointF pt1 = line.start;
        PointF pt2 = line.end;
        float dx;
        float dy;
        dx = pt1.x - (pt1.x + pt2.x) / 2;
        dy = pt1.y - (pt1.y + pt2.y) / 2;
        Vector2D dir = new Vector2D(dx, dy);
        float temp = CommonUtils.doubleDimension(eachSegment.stretchLength * 0.05f, FWApplication.getInstance());
        Vector2D offset = dir.rotated(90).normalize().scaled(temp);
        float pt1X = (pt1.x + pt2.x) / 2 + offset.getX();
        float pt1Y = (pt1.y + pt2.y) / 2 + offset.getY();

        PointF page1Pt = new PointF(pt1X, pt1Y);
        HashMap map = drawModel.isInRoomWithPoint(page1Pt, drawModel.getRooms());
        String tag = (String) map.get("type");
        if ("1".equals(tag)) {
            Vector2D temp1 = offset.rotated(180);
            pt1X = (pt1.x + pt2.x) / 2 + temp1.getX();
            pt1Y = (pt1.y + pt2.y) / 2 + temp1.getY();
            page1Pt = new PointF(pt1X, pt1Y);
        }
        return page1Pt;
    }

    /**
     * Returns the walls from wallList that lie along the outside segment: each must overlap it
     * within a tolerance of 3. Its distance to the segment's midpoint, converted as below, must be
     * within 24 of wallModel.length. The wall's midpoint must also project onto the segment, not
     * give (0,0). Results keep wallList order, and drawSplitSegments splits by the first one.
     */
    public static ArrayList<WallModel> findWallsAlongSegment(LineSegment outsideSegment, ArrayList<WallModel> wallList) {
        ArrayList<WallModel> result = new ArrayList<WallModel>();

        for (WallModel wallModel : wallList) {

            boolean isLineOverlapWall = GeometryUtils.segmentsOverlap(wallModel.startCorner.convertToPoint(), wallModel.endCorner.convertToPoint(), outsideSegment.start, outsideSegment.end, 3.0f);
            if (isLineOverlapWall) {
                float distancePx = GeometryUtils.distanceToSegment(new PointF((outsideSegment.start.x + outsideSegment.end.x) / 2, (outsideSegment.start.y + outsideSegment.end.y) / 2), wallModel.startCorner.convertToPoint(), wallModel.endCorner.convertToPoint());
                // The pixel distance is truncated to int, passed through CommonUtils.halfDimension
                // and multiplied by 20 (divided by 0.05); if halfDimension returns 6, distance_cm
                // is 120, and a wall length of 110 differs by 10, under the 24 limit.
                int distance_cm = (int) (CommonUtils.halfDimension((int) distancePx, FWApplication.getInstance()) / 0.05f);
                Logger.debug("isRelativeInnerWall", "distanceInLines=" + distance_cm + " , wallModel.length=" + wallModel.length);
                PointF projectCornerA = GeometryUtils.getFootPointOnSegment(new PointF((wallModel.startCorner.x + wallModel.endCorner.x) / 2, (wallModel.startCorner.y + wallModel.endCorner.y) / 2), outsideSegment.start, outsideSegment.end);
                if ((Math.abs(distance_cm - wallModel.length) < 24) && !projectCornerA.equals(0.0f, 0.0f)) {
                    result.add(wallModel);
                }
            }
        }
        return result;
    }


    /**
     * Draws a wall as a green dashed line through drawDashedSegment; any exception, such as from a
     * missing corner, is caught and dropped, so that wall simply draws nothing.
     */
    public static void drawWallPoints(Canvas canvas, WallModel wallModel) {
        try {
            PointF pointA = wallModel.startCorner.convertToPoint();
            PointF pointB = wallModel.endCorner.convertToPoint();
            float[] pts = {pointA.x, pointA.y, pointB.x, pointB.y};
            drawDashedSegment(canvas, pts);
        } catch (Exception e) {
        }

    }

    /**
     * Draws a round box scaled from its stored diameter, with an X for the first name literal or
     * an inner ring 10 pixels smaller in radius for the second, then the droop and contrary
     * guides. isDrawDefaultLine and isResultVisibility do not change the drawing.
     */
    public static void drawCircularBoxWithCross(Canvas canvas, BoxModel boxesModel, boolean isVisibility, boolean isRed, boolean isResultVisibility, boolean isDrawDefaultLine) {
        String boxName = boxesModel.boxName;
        // The stored diameter is multiplied by 0.05 before display scaling, so a diameter of 400
        // becomes 20 and then whatever doubleDimension makes of 20.
        float diameter = CommonUtils.doubleDimension(boxesModel.diameter * 0.05f, FloorPlanPainter.application);
        Paint wallPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wallPaint.setStyle(Paint.Style.STROKE);
        wallPaint.setStrokeWidth(CommonUtils.doubleDimension(1.0f, FloorPlanPainter.application));
        if (isRed) {
            wallPaint.setColor(Color.RED);
        } else {
            wallPaint.setColor(CIRCLE_COLOR);
        }
        PointF point = boxesModel.circleCentre;
        canvas.drawCircle(point.x, point.y, diameter / 2, wallPaint);
        if ("圆柱".equals(boxName)) {
            PointF start = new PointF(point.x - diameter / 2, point.y);
            PointF end = new PointF(point.x + diameter / 2, point.y);
            canvas.save();
            // A horizontal diameter is drawn at 45 degrees and again after a further 90-degree
            // turn, 135 degrees in all, which gives the X; restore undoes both rotations.
            canvas.rotate(45, point.x, point.y);
            canvas.drawLine(start.x, start.y, end.x, end.y, wallPaint);
            canvas.rotate(90, point.x, point.y);
            canvas.drawLine(start.x, start.y, end.x, end.y, wallPaint);
            canvas.restore();
        } else {
            if ("裸管道".equals(boxName)) {
                int smallRadius = 10;
                canvas.drawCircle(point.x, point.y, diameter / 2 - smallRadius, wallPaint);
            }
        }
        drawBoxDroopPoints(canvas, boxesModel, isRed, isVisibility);

    }

    /**
     * Draws a four-point box outline, then a name-specific mark: both diagonals for the first
     * literal, a filled triangle 0, 2, 3 for the second, a centered circle for the third. Guides
     * follow with the same rule as drawBoxOutline. Any count other than four points draws nothing.
     */
    public static void drawRectangularBox(Canvas canvas, BoxModel boxesModel, boolean isVisibility, boolean is, boolean isResultVisibility, boolean isDrawDefaultLine) {
        ArrayList<PointF> points;
        if (isResultVisibility) {
            points = boxesModel.points;
        } else {
            points = boxesModel.points;
        }
        if (points == null || points.size() != 4) {
            return;
        }
        Paint wallPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wallPaint.setStyle(Paint.Style.STROKE);
        wallPaint.setStrokeWidth(CommonUtils.doubleDimension(1.0f, FloorPlanPainter.application));
        if (is) {
            wallPaint.setColor(Color.RED);
        } else {
            wallPaint.setColor(BOX_COLOR);
        }

        Path pathA = new Path();
        pathA.moveTo(points.get(0).x, points.get(0).y);
        pathA.lineTo(points.get(1).x, points.get(1).y);
        pathA.lineTo(points.get(2).x, points.get(2).y);
        pathA.lineTo(points.get(3).x, points.get(3).y);
        pathA.lineTo(points.get(0).x, points.get(0).y);
        canvas.drawPath(pathA, wallPaint);
        String name = boxesModel.boxName;
        if ("方柱".equals(name)) {

            Path pathB = new Path();
            pathB.moveTo(points.get(0).x, points.get(0).y);
            pathB.lineTo(points.get(2).x, points.get(2).y);
            canvas.drawPath(pathB, wallPaint);

            Path pathC = new Path();
            pathC.moveTo(points.get(1).x, points.get(1).y);
            pathC.lineTo(points.get(3).x, points.get(3).y);
            canvas.drawPath(pathC, wallPaint);
        } else if ("风道".equals(boxesModel.boxName)) {
            Path pathA1 = new Path();
            pathA1.moveTo(points.get(0).x, points.get(0).y);
            pathA1.lineTo(points.get(2).x, points.get(2).y);
            pathA1.lineTo(points.get(3).x, points.get(3).y);
            wallPaint.setStyle(Paint.Style.FILL);
            canvas.drawPath(pathA1, wallPaint);
        } else if ("包管道".equals(boxesModel.boxName)) {

            // The circle is centered on the midpoint of diagonal 0 to 2 with radius half the
            // shorter side minus 2; sides of 40 and 60 give 40 / 2 - 2 = 18.
            float dx = GeometryUtils.distance(points.get(0), points.get(1));
            float dy = GeometryUtils.distance(points.get(0), points.get(3));
            float radius = dx < dy ? dx : dy;
            float pt1x = (points.get(0).x + points.get(2).x) / 2;
            float pt1y = (points.get(0).y + points.get(2).y) / 2;
            canvas.drawCircle(pt1x, pt1y, radius / 2 - 2, wallPaint);
        }
        // The triangle branch left the Paint in FILL, so the style is reset to STROKE before any
        // asymptote line is drawn with it.
        wallPaint.setStyle(Paint.Style.STROKE);
        if (isDrawDefaultLine) {
            drawBoxDroopPoints(canvas, boxesModel, is, isVisibility);//画下垂点、不靠墙线
        } else {
            wallPaint.setColor(Color.RED);
            if (boxesModel.contraryPoint != null && !boxesModel.contraryPoint.equals(0.0f, 0.0f) && boxesModel.droopPoint != null && !boxesModel.droopPoint.equals(0.0f, 0.0f)) {
                Logger.debug("11111", "在房间不靠墙");

                drawBoxDroopPoints(canvas, boxesModel, is, isVisibility);
            } else {
                if (boxesModel.asymptotePoint1 != null && boxesModel.asymptotePoint2 != null) {
                    if (isVisibility) {
                        canvas.drawLine(boxesModel.asymptotePoint1.x, boxesModel.asymptotePoint1.y, boxesModel.asymptotePoint2.x, boxesModel.asymptotePoint2.y, wallPaint);
                    }
                }
            }
        }
    }

    /**
     * Draws an opening-type fixture by name on its six points. For one name a small circle with a
     * slash sits at the center; for the others the outline 0, 1, 4, 5 is drawn first, then the
     * mark for that name. An unknown name is handed to drawOpeningLabel, which draws its own
     * asymptote, and returns early. Null models and point counts other than six draw nothing.
     */
    public static void drawOpeningByName(Canvas canvas, OpeningModel openingModel, boolean isVisibility, boolean isMarkMode, boolean is) {
        if (openingModel == null) {
            return;
        }
        ArrayList<PointF> points;
        if (isVisibility) {
            points = openingModel.points;
        } else {
            points = openingModel.points;
        }
        Path path = new Path();
        if (points == null || points.size() != 6)
            return;
        Paint wallPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wallPaint.setStyle(Paint.Style.STROKE);
        wallPaint.setStrokeWidth(CommonUtils.doubleDimension(1.0f, FloorPlanPainter.application));
        if (is) {
            wallPaint.setColor(Color.RED);
        } else {
            wallPaint.setColor(MARK_COLOR);
        }
        String name = openingModel.openingName;
        if ("水表".equals(name)) {
            // ptA3 and ptA4 are the midpoints of edges 0 to 1 and 4 to 5, so center is the middle
            // of the mark; the slash is a horizontal line of the scaled size rotated by -45
            // degrees, and the circle has half that size as radius.
            PointF ptA3 = new PointF((points.get(1).x + points.get(0).x) / 2, (points.get(1).y + points.get(0).y) / 2);
            PointF ptA4 = new PointF((points.get(4).x + points.get(5).x) / 2, (points.get(5).y + points.get(4).y) / 2);
            PointF center = new PointF((ptA3.x + ptA4.x) / 2, (ptA3.y + ptA4.y) / 2);
            float size = CommonUtils.doubleDimension(6, FWApplication.getInstance());
            PointF circlePointA = new PointF(center.x - size / 2, center.y);
            PointF circlePointB = new PointF(center.x + size / 2, center.y);
            canvas.save();
            canvas.rotate(-45, center.x, center.y);
            canvas.drawLine(circlePointA.x, circlePointA.y, circlePointB.x, circlePointB.y, wallPaint);

            canvas.restore();
            canvas.drawCircle(center.x, center.y, size / 2, wallPaint);
        } else {
            path.moveTo(points.get(0).x, points.get(0).y);
            path.lineTo(points.get(1).x, points.get(1).y);
            path.lineTo(points.get(4).x, points.get(4).y);
            path.lineTo(points.get(5).x, points.get(5).y);
            path.lineTo(points.get(0).x, points.get(0).y);
            canvas.drawPath(path, wallPaint);
            if ("强电箱".equals(name)) {
                Path innerPathA = new Path();
                innerPathA.moveTo(points.get(0).x, points.get(0).y);
                innerPathA.lineTo(points.get(1).x, points.get(1).y);
                innerPathA.lineTo(points.get(4).x, points.get(4).y);
                wallPaint.setStyle(Paint.Style.FILL);
                canvas.drawPath(innerPathA, wallPaint);
            } else if ("弱电箱".equals(name)) {
                canvas.drawLine(points.get(0).x, points.get(0).y, points.get(4).x, points.get(4).y, wallPaint);
            } else if ("空调口".equals(name)) {
                // only the outline is drawn
            } else if ("暖气片".equals(name)) {
                // offset is a quarter of edge 0 to 1, so three lines join points at 1/4, 2/4 and
                // 3/4 along that edge to the same fractions shifted from point 5; with an edge of
                // 40 the lines start 10, 20 and 30 from point 0.
                float dx = points.get(1).x - points.get(0).x;
                float dy = points.get(1).y - points.get(0).y;

                Vector2D dir = new Vector2D(dx, dy);
                float ratio = 0.25f;
                float len = GeometryUtils.distance(points.get(0), points.get(1));
                Vector2D offset = dir.normalize().scaled(len * ratio);
                float pt1x = points.get(0).x + offset.x;
                float pt1y = points.get(0).y + offset.y;
                PointF startPt1 = new PointF(pt1x, pt1y);

                PointF midPt1 = new PointF(startPt1.x + offset.x, startPt1.y + offset.y);
                PointF endPt1 = new PointF(midPt1.x + offset.x, midPt1.y + offset.y);
                pt1x = points.get(5).x + offset.x;
                pt1y = points.get(5).y + offset.y;
                PointF startPt2 = new PointF(pt1x, pt1y);
                PointF midPt2 = new PointF(startPt2.x + offset.x, startPt2.y + offset.y);
                PointF endPt2 = new PointF(midPt2.x + offset.x, midPt2.y + offset.y);
                canvas.drawLine(startPt1.x, startPt1.y, startPt2.x, startPt2.y, wallPaint);
                canvas.drawLine(midPt1.x, midPt1.y, midPt2.x, midPt2.y, wallPaint);
                canvas.drawLine(endPt1.x, endPt1.y, endPt2.x, endPt2.y, wallPaint);
            } else if ("壁挂炉".equals(name)) {
                // One line parallel to edge 0 to 1, shifted a fifth of the way along the side from
                // point 0 to point 5.
                float dx = points.get(5).x - points.get(0).x;
                float dy = points.get(5).y - points.get(0).y;
                Vector2D dir = new Vector2D(dx, dy);
                float len = GeometryUtils.distance(points.get(0), points.get(5));
                Vector2D offset = dir.normalize().scaled(len / 5.0f);
                float pt1x = points.get(0).x + offset.x;
                float pt1y = points.get(0).y + offset.y;
                PointF pointA1 = new PointF(pt1x, pt1y);
                pt1x = points.get(1).x + offset.x;
                pt1y = points.get(1).y + offset.y;
                PointF pointB1 = new PointF(pt1x, pt1y);
                canvas.drawLine(pointA1.x, pointA1.y, pointB1.x, pointB1.y, wallPaint);
            } else if ("燃气表".equals(name)) {
                // The letter is written on the center line halfway along side 0 to 5, with the
                // path running from the point 1 side to the point 0 side, which sets the reading
                // direction, and the baseline dropped a quarter of the font height.
                float dx = points.get(5).x - points.get(0).x;
                float dy = points.get(5).y - points.get(0).y;
                Vector2D dir = new Vector2D(dx, dy);
                float ratio = 1 / 2.0f;
                float len = GeometryUtils.distance(points.get(0), points.get(5));
                Vector2D offset = dir.normalize().scaled(len * ratio);
                float pt1x = points.get(0).x + offset.x;
                float pt1y = points.get(0).y + offset.y;
                PointF pointA1 = new PointF(pt1x, pt1y);
                pt1x = points.get(1).x + offset.x;
                pt1y = points.get(1).y + offset.y;
                PointF pointB1 = new PointF(pt1x, pt1y);
                wallPaint.setTextSize(20);
                wallPaint.setTextAlign(Paint.Align.CENTER);
                Path textPath = new Path();
                textPath.moveTo(pointB1.x, pointB1.y);
                textPath.lineTo(pointA1.x, pointA1.y);
                canvas.drawTextOnPath("G", textPath, 0, getFontHeight(wallPaint) / 2 / 2, wallPaint);
            } else if ("上水口".equals(name)) {
                // pointA1 and pointB1 sit at 1/4 and 3/4 along edge 0 to 1; both are moved halfway
                // along side 0 to 5, and a 4-pixel circle is drawn at each.
                float dx = points.get(1).x - points.get(0).x;
                float dy = points.get(1).y - points.get(0).y;
                Vector2D dir = new Vector2D(dx, dy);
                float ratio = 1 / 4.0f;
                float len = GeometryUtils.distance(points.get(0), points.get(1)) * ratio;
                Vector2D offset = dir.normalize().scaled(len);
                float pt1x = points.get(0).x + offset.x;
                float pt1y = points.get(0).y + offset.y;
                PointF pointA1 = new PointF(pt1x, pt1y);

                Vector2D offset2 = offset.scaled(2);
                pt1x = pointA1.x + offset2.x;
                pt1y = pointA1.y + offset2.y;
                PointF pointB1 = new PointF(pt1x, pt1y);

                dx = points.get(5).x - points.get(0).x;
                dy = points.get(5).y - points.get(0).y;
                dir = new Vector2D(dx, dy);
                ratio = 1 / 2.0f;
                len = GeometryUtils.distance(points.get(0), points.get(5)) * ratio;
                offset = dir.normalize().scaled(len);
                pt1x = pointA1.x + offset.x;
                pt1y = pointA1.y + offset.y;
                PointF pointC1 = new PointF(pt1x, pt1y);
                pt1x = pointB1.x + offset.x;
                pt1y = pointB1.y + offset.y;
                PointF pointD1 = new PointF(pt1x, pt1y);

                canvas.drawCircle(pointC1.x, pointC1.y, 4, wallPaint);
                canvas.drawCircle(pointD1.x, pointD1.y, 4, wallPaint);
            } else if ("开关".equals(name)) {
                // The offset runs from point 1 toward point 0 by a fifth of that edge, and the
                // line from point 4 to point 1 is moved by it, giving a line parallel to edge 1 to
                // 4 just inside the outline.
                float dx = points.get(0).x - points.get(1).x;
                float dy = points.get(0).y - points.get(1).y;
                Vector2D dir = new Vector2D(dx, dy);
                float len = GeometryUtils.distance(points.get(0), points.get(1)) / 5.0f;
                Vector2D offset = dir.normalize().scaled(len);

                float pt1x = points.get(4).x + offset.x;
                float pt1y = points.get(4).y + offset.y;
                PointF pointA1 = new PointF(pt1x, pt1y);
                pt1x = points.get(1).x + offset.x;
                pt1y = points.get(1).y + offset.y;
                PointF pointB1 = new PointF(pt1x, pt1y);
                canvas.drawLine(pointA1.x, pointA1.y, pointB1.x, pointB1.y, wallPaint);
            } else if ("强插".equals(name)) {
                // Three short lines across the mark: at 1/4 and 3/4 along edge 0 to 1 they span
                // from 1/4 to 1/2 of the depth from point 0 to point 5, and the middle one at 1/2
                // spans from 1/2 to 3/4.
                float dx = points.get(1).x - points.get(0).x;
                float dy = points.get(1).y - points.get(0).y;
                Vector2D dir = new Vector2D(dx, dy);
                float ratio = 0.25f;
                float len = GeometryUtils.distance(points.get(0), points.get(1));
                Vector2D offset = dir.normalize().scaled(len * ratio);
                float pt1x = points.get(0).x + offset.x;
                float pt1y = points.get(0).y + offset.y;
                PointF startPt1 = new PointF(pt1x, pt1y);
                PointF midPt1 = new PointF(startPt1.x + offset.x, startPt1.y + offset.y);
                PointF endPt1 = new PointF(midPt1.x + offset.x, midPt1.y + offset.y);

                dx = points.get(5).x - points.get(0).x;
                dy = points.get(5).y - points.get(0).y;
                dir = new Vector2D(dx, dy);
                len = GeometryUtils.distance(points.get(0), points.get(5));
                Vector2D offset2 = dir.normalize().scaled(len * ratio);
                PointF leftStart = new PointF(startPt1.x + offset2.x, startPt1.y + offset2.y);
                PointF leftEnd = new PointF(leftStart.x + offset2.x, leftStart.y + offset2.y);
                PointF rightStart = new PointF(endPt1.x + offset2.x, endPt1.y + offset2.y);
                PointF rightEnd = new PointF(rightStart.x + offset2.x, rightStart.y + offset2.y);

                Vector2D offset3 = offset2.scaled(2);
                PointF middleStart = new PointF(midPt1.x + offset3.x, midPt1.y + offset3.y);
                Vector2D offset4 = offset3.scaled(0.5f);
                PointF middleEnd = new PointF(middleStart.x + offset4.x, middleStart.y + offset4.y);

                canvas.drawLine(leftStart.x, leftStart.y, leftEnd.x, leftEnd.y, wallPaint);
                canvas.drawLine(middleStart.x, middleStart.y, middleEnd.x, middleEnd.y, wallPaint);
                canvas.drawLine(rightStart.x, rightStart.y, rightEnd.x, rightEnd.y, wallPaint);
            } else if ("弱插".equals(name)) {
                // temp is the center of the mark; each corner is moved 80 percent of the way
                // toward it. Point 4 lies opposite point 0 and point 5 opposite point 1 in the
                // outline order, so the four new points form the outline scaled to 20 percent
                // about its center.
                PointF pt1_tmp = new PointF((points.get(1).x + points.get(0).x) / 2, (points.get(1).y + points.get(0).y) / 2);
                PointF pt5_tmp = new PointF((points.get(4).x + points.get(5).x) / 2, (points.get(5).y + points.get(4).y) / 2);
                PointF temp = new PointF((pt1_tmp.x + pt5_tmp.x) / 2, (pt1_tmp.y + pt5_tmp.y) / 2);
                float dx = temp.x - points.get(0).x;
                float dy = temp.y - points.get(0).y;
                Vector2D dir = new Vector2D(dx, dy);
                Vector2D offset = dir.scaled(0.8f);
                PointF ptA3 = new PointF(points.get(0).x + offset.x, points.get(0).y + offset.y);

                offset = offset.negated(offset);
                PointF ptA4 = new PointF(points.get(4).x + offset.x, points.get(4).y + offset.y);

                dx = temp.x - points.get(1).x;
                dy = temp.y - points.get(1).y;
                dir = new Vector2D(dx, dy);
                offset = dir.scaled(0.8f);
                PointF ptB3 = new PointF(points.get(1).x + offset.x, points.get(1).y + offset.y);
                offset = offset.negated(offset);
                PointF ptB4 = new PointF(points.get(5).x + offset.x, points.get(5).y + offset.y);

                Path wallPathA = new Path();
                wallPathA.moveTo(ptA3.x, ptA3.y);
                wallPathA.lineTo(ptB3.x, ptB3.y);
                wallPathA.lineTo(ptA4.x, ptA4.y);
                wallPathA.lineTo(ptB4.x, ptB4.y);
                wallPathA.lineTo(ptA3.x, ptA3.y);
                canvas.drawPath(wallPathA, wallPaint);
            } else if ("门禁".equals(name)) {
                // Same offset line as the previous name, plus a dashed line parallel to edge 0 to
                // 1 a quarter of the way along side 0 to 5, drawn with its own Paint.
                float dx = points.get(0).x - points.get(1).x;
                float dy = points.get(0).y - points.get(1).y;
                Vector2D dir = new Vector2D(dx, dy);
                float len = GeometryUtils.distance(points.get(0), points.get(1)) / 5.0f;
                Vector2D offset = dir.normalize().scaled(len);

                float pt1x = points.get(4).x + offset.x;
                float pt1y = points.get(4).y + offset.y;
                PointF pointA1 = new PointF(pt1x, pt1y);
                pt1x = points.get(1).x + offset.x;
                pt1y = points.get(1).y + offset.y;
                PointF pointB1 = new PointF(pt1x, pt1y);
                canvas.drawLine(pointA1.x, pointA1.y, pointB1.x, pointB1.y, wallPaint);

                dx = points.get(5).x - points.get(0).x;
                dy = points.get(5).y - points.get(0).y;
                Vector2D dir2 = new Vector2D(dx, dy);
                float ratio2 = 1 / 4.0f;
                float len2 = GeometryUtils.distance(points.get(0), points.get(5));
                Vector2D offset2 = dir2.normalize().scaled(len2 * ratio2);
                float pt2x = points.get(0).x + offset2.x;
                float pt2y = points.get(0).y + offset2.y;
                PointF pointA2 = new PointF(pt2x, pt2y);
                pt2x = points.get(1).x + offset2.x;
                pt2y = points.get(1).y + offset2.y;
                PointF pointB2 = new PointF(pt2x, pt2y);

                Paint dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                if (is) {
                    dashPaint.setColor(Color.RED);
                } else {
                    dashPaint.setColor(LINE_COLOR);
                }
                dashPaint.setStyle(Paint.Style.STROKE);
                PathEffect pe = new DashPathEffect(new float[]{5, 5, 5, 5}, 3);
                dashPaint.setPathEffect(pe);
                Path dashPathA = new Path();
                dashPathA.moveTo(pointA2.x, pointA2.y);
                dashPathA.lineTo(pointB2.x, pointB2.y);
                canvas.drawPath(dashPathA, dashPaint);
            } else {
                // Arguments shift position here: this method's isMarkMode becomes
                // drawOpeningLabel's isRed, and this method's is becomes its isMarkMode.
                drawOpeningLabel(canvas, openingModel, isVisibility, isMarkMode, is);
                return;
            }
        }
        // After a named mark the red asymptote is drawn only in mark mode and only when both
        // asymptote points exist.
        wallPaint.setColor(Color.RED);
        if (isMarkMode)
            if (openingModel.asymptotePoint1 != null && openingModel.asymptotePoint2 != null) {
                canvas.drawLine(openingModel.asymptotePoint1.x, openingModel.asymptotePoint1.y, openingModel.asymptotePoint2.x, openingModel.asymptotePoint2.y, wallPaint);
            }
    }

    /**
     * Draws a point fixture at circleCentre by name, with a marker radius of doubleDimension(5.5),
     * and ends with the droop and contrary guides. Unmatched names go to drawBoxWithLabel and
     * return at once, because that method draws the guides itself.
     */
    public static void drawBoxByName(Canvas canvas, BoxModel boxesModel, boolean isVisibility, boolean isRed, boolean isResultVisibility, DrawModel drawModel) {

        String name = boxesModel.boxName;
        float radius = CommonUtils.doubleDimension(5.5f, FloorPlanPainter.application);

        Paint wallPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wallPaint.setStyle(Paint.Style.STROKE);
        wallPaint.setStrokeWidth(CommonUtils.doubleDimension(1.0f, FloorPlanPainter.application));
        if (isRed) {
            wallPaint.setColor(Color.RED);
        } else {
            wallPaint.setColor(CIRCLE_COLOR);
        }
        if ("马桶".equals(name)) {
            PointF start = new PointF(boxesModel.circleCentre.x - radius / 2, boxesModel.circleCentre.y);
            PointF end = new PointF(boxesModel.circleCentre.x + radius / 2, boxesModel.circleCentre.y);
            canvas.drawLine(start.x, start.y, end.x, end.y, wallPaint);
            canvas.drawCircle(boxesModel.circleCentre.x, boxesModel.circleCentre.y, radius / 2, wallPaint);
        } else if ("地漏".equals(name)) {
            PointF start = new PointF(boxesModel.circleCentre.x - radius / 2, boxesModel.circleCentre.y);
            PointF end = new PointF(boxesModel.circleCentre.x + radius / 2, boxesModel.circleCentre.y);
            PointF start2 = new PointF(boxesModel.circleCentre.x, boxesModel.circleCentre.y - radius / 2);
            PointF end2 = new PointF(boxesModel.circleCentre.x, boxesModel.circleCentre.y + radius / 2);
            canvas.drawLine(start.x, start.y, end.x, end.y, wallPaint);
            canvas.drawLine(start2.x, start2.y, end2.x, end2.y, wallPaint);
            canvas.drawCircle(boxesModel.circleCentre.x, boxesModel.circleCentre.y, radius / 2, wallPaint);
        } else if ("下水位".contains(name)) {
            canvas.drawCircle(boxesModel.circleCentre.x, boxesModel.circleCentre.y, radius / 2, wallPaint);
        } else if ("上水位".contains(name)) {
            // The symbol is a rectangle 2·len wide and len tall around the center, with len =
            // doubleDimension(10) / 2; two circles of radius len/3 sit at 1/4 and 3/4 of its
            // width, halfway down.
            float len = CommonUtils.doubleDimension(10, FloorPlanPainter.application) / 2.0f;
            PointF pt1 = new PointF(boxesModel.circleCentre.x - len, boxesModel.circleCentre.y - len / 2.0f);
            PointF pt2 = new PointF(boxesModel.circleCentre.x + len, boxesModel.circleCentre.y - len / 2.0f);
            PointF pt3 = new PointF(boxesModel.circleCentre.x + len, boxesModel.circleCentre.y + len / 2.0f);
            PointF pt4 = new PointF(boxesModel.circleCentre.x - len, boxesModel.circleCentre.y + len / 2.0f);

            float dx = pt2.x - pt1.x;
            float dy = pt2.y - pt1.y;
            Vector2D dir = new Vector2D(dx, dy);
            float ratio = 0.25f;
            float len_vec = GeometryUtils.distance(pt1, pt2);
            Vector2D offset = dir.normalize().scaled(len_vec * ratio);
            float pt5x = pt1.x + offset.x;
            float pt5y = pt1.y + offset.y;
            PointF pt5 = new PointF(pt5x, pt5y);

            offset = offset.scaled(2.0f);
            float pt6x = pt5.x + offset.x;
            float pt6y = pt5.y + offset.y;
            PointF pt6 = new PointF(pt6x, pt6y);

            dx = pt4.x - pt1.x;
            dy = pt4.y - pt1.y;
            dir = new Vector2D(dx, dy);
            len_vec = GeometryUtils.distance(pt1, pt4);
            offset = dir.normalize().scaled(len_vec * 0.5f);
            float pt7x = pt5.x + offset.x;
            float pt7y = pt5.y + offset.y;
            PointF pt7 = new PointF(pt7x, pt7y);
            float pt8x = pt6.x + offset.x;
            float pt8y = pt6.y + offset.y;
            PointF pt8 = new PointF(pt8x, pt8y);

            canvas.drawCircle(pt7.x, pt7.y, len / 3, wallPaint);
            canvas.drawCircle(pt8.x, pt7.y, len / 3, wallPaint);
            Path wallPathA = new Path();
            wallPathA.moveTo(pt1.x, pt1.y);
            wallPathA.lineTo(pt2.x, pt2.y);
            wallPathA.lineTo(pt3.x, pt3.y);
            wallPathA.lineTo(pt4.x, pt4.y);
            wallPathA.lineTo(pt1.x, pt1.y);
            canvas.drawPath(wallPathA, wallPaint);
        } else if ("地插".equals(name)) {
            // A fixed 30 by 30 square, not display scaled, with offsets of 7.5 (a quarter side):
            // two short vertical lines at 7.5 and 22.5 from the left rise from 7.5 to 15 above the
            // bottom, and a middle line at 15 rises from 15 to 22.5.
            float len = 30;
            PointF pt1 = new PointF(boxesModel.circleCentre.x - len / 2, boxesModel.circleCentre.y - len / 2.0f);
            PointF pt2 = new PointF(boxesModel.circleCentre.x + len / 2, boxesModel.circleCentre.y - len / 2.0f);
            PointF pt3 = new PointF(boxesModel.circleCentre.x + len / 2, boxesModel.circleCentre.y + len / 2.0f);
            PointF pt4 = new PointF(boxesModel.circleCentre.x - len / 2, boxesModel.circleCentre.y + len / 2.0f);

            float dx = pt3.x - pt4.x;
            float dy = pt3.y - pt4.y;
            Vector2D dir = new Vector2D(dx, dy);
            float ratio = 0.25f;
            float len_vec = GeometryUtils.distance(pt4, pt3);
            Vector2D offset = dir.normalize().scaled(len_vec * ratio);
            PointF pt5 = new PointF(pt4.x + offset.x, pt4.y + offset.y);
            PointF pt6 = new PointF(pt5.x + offset.x, pt5.y + offset.y);
            PointF pt7 = new PointF(pt6.x + offset.x, pt6.y + offset.y);

            dx = pt1.x - pt4.x;
            dy = pt1.y - pt4.y;
            dir = new Vector2D(dx, dy);
            len_vec = GeometryUtils.distance(pt4, pt1);
            offset = dir.normalize().scaled(len_vec * ratio);
            PointF pt8 = new PointF(pt5.x + offset.x, pt5.y + offset.y);
            PointF pt9 = new PointF(pt8.x + offset.x, pt8.y + offset.y);
            PointF pt10 = new PointF(pt7.x + offset.x, pt7.y + offset.y);
            PointF pt11 = new PointF(pt10.x + offset.x, pt10.y + offset.y);

            offset = offset.scaled(2.0f);
            PointF pt12 = new PointF(pt6.x + offset.x, pt6.y + offset.y);
            offset = offset.scaled(0.5f);
            PointF pt13 = new PointF(pt12.x + offset.x, pt12.y + offset.y);

            canvas.drawLine(pt8.x, pt8.y, pt9.x, pt9.y, wallPaint);
            canvas.drawLine(pt12.x, pt12.y, pt13.x, pt13.y, wallPaint);
            canvas.drawLine(pt10.x, pt10.y, pt11.x, pt11.y, wallPaint);
            Path wallPathA = new Path();
            wallPathA.moveTo(pt4.x, pt4.y);
            wallPathA.lineTo(pt3.x, pt3.y);
            wallPathA.lineTo(pt2.x, pt2.y);
            wallPathA.lineTo(pt1.x, pt1.y);
            wallPathA.lineTo(pt4.x, pt4.y);
            canvas.drawPath(wallPathA, wallPaint);
        } else {
            drawBoxWithLabel(canvas, boxesModel, isVisibility, isRed, isResultVisibility, drawModel);
            return;
        }
        drawBoxDroopPoints(canvas, boxesModel, isRed, isVisibility);

    }

    /**
     * Draws a wall through drawWallWithLabel with drawModel null, so no length label can appear
     * and only the arc path is drawn. A wall with no arcControlPoint, or a corner at (0,0), shows
     * nothing there. isRed turns the curve red, and isShowAsymptote adds a red asymptote line when
     * both points exist.
     */
    public static void drawWall(Canvas canvas, WallModel wallModel, boolean isShowAsymptote, boolean isRed) {
        drawWallWithLabel(canvas, wallModel, null, isRed);
        if (isShowAsymptote) {
            Paint cornerPlaceholdPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            cornerPlaceholdPaint.setStyle(Paint.Style.FILL);
            cornerPlaceholdPaint.setColor(Color.RED);
            if (wallModel.asymptotePoint1 != null && wallModel.asymptotePoint2 != null)
                canvas.drawLine(wallModel.asymptotePoint1.x, wallModel.asymptotePoint1.y, wallModel.asymptotePoint2.x, wallModel.asymptotePoint2.y, cornerPlaceholdPaint);
        }
    }

    /**
     * Red filled dot of fixed radius 10 at a corner; null draws nothing.
     */
    public static void drawCornerDot(Canvas canvas, CornerModel position) {
        if (position != null) {
            Paint cornerPlaceholdPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            cornerPlaceholdPaint.setColor(Color.RED);
            cornerPlaceholdPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(position.x, position.y, 10, cornerPlaceholdPaint);
        }
    }

    /**
     * Same red dot as drawCornerDot for a plain point; null draws nothing.
     */
    public static void drawPointDot(Canvas canvas, PointF position) {
        if (position != null) {
            Paint cornerHoldPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            cornerHoldPaint.setColor(Color.RED);
            cornerHoldPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(position.x, position.y, 10, cornerHoldPaint);
        }
    }

    /**
     * Marks an angle in red: the number with a degree sign and a dashed arc near the vertex. A
     * 180-degree angle gets a fixed half circle of radius 50 instead of a bisector arc. Otherwise
     * the arc runs from 50 along vertex to a1, through the bisector, to 50 along the direction
     * from b1 to c1, and the number sits 70 out along the bisector, kept upright against
     * lastAngle.
     */
    public static void drawAngleLabel(Canvas canvas, int angle, PointF vertex, PointF a1, PointF b1, PointF c1, float lastAngle) {
        Paint wallPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float radius;
        wallPaint.setColor(Color.RED);
        wallPaint.setStyle(Paint.Style.FILL);
        wallPaint.setTextSize(28);
        String content = angle + "°";
        if (angle == 180) {
            {
                // Equal y for vertex and a1 means the arms are horizontal, so the arc goes over
                // the top (left, up, right) with text below; otherwise the arms are taken as
                // vertical and the arc bulges to the right with text beside it.
                if (vertex.y == a1.y) {
                    canvas.drawText(content, vertex.x - 30, vertex.y + 30, wallPaint);
                    PointF startPt = new PointF(vertex.x - 50, vertex.y);
                    PointF endPt = new PointF(vertex.x, vertex.y - 50);
                    PointF endPt1 = new PointF(vertex.x + 50, vertex.y);
                    drawQuadCurve(startPt, endPt, endPt1, canvas);
                } else {
                    canvas.drawText(content, vertex.x + 30, vertex.y - 2, wallPaint);
                    PointF playPt = new PointF(vertex.x, vertex.y - 50);
                    PointF endPt = new PointF(vertex.x + 50, vertex.y);
                    PointF endPt1 = new PointF(vertex.x, vertex.y + 50);
                    drawQuadCurve(playPt, endPt, endPt1, canvas);
                }
            }
        } else {
            radius = 50;
            Vector2D subVec1 = new Vector2D(a1.x - vertex.x, a1.y - vertex.y).normalize().scaled(radius);
            Vector2D subVec2 = new Vector2D(c1.x - b1.x, c1.y - b1.y).normalize().scaled(radius);
            // dir is the unit bisector of the two scaled arm directions; it is undefined when the
            // arms point exactly opposite, which is why 180 degrees is handled separately above.
            Vector2D dir = subVec1.plus(subVec2).normalize();
            Vector2D offset = dir.scaled(65 + 5);
            canvas.save();
            canvas.rotate(-lastAngle, vertex.x + offset.x - 5, vertex.y + offset.y - 5);
            // The text is anchored 70 along the bisector minus 5 on both axes; with vertex
            // (100,100) and bisector (1,0) that is (165,95), and the rotation uses the same anchor
            // so the number turns in place.
            canvas.drawText(content, vertex.x + offset.x - 5, vertex.y + offset.y - 5, wallPaint);
            canvas.restore();
            offset = dir.normalize().scaled(radius);
            PointF endPt = new PointF(subVec1.x + vertex.x, subVec1.y + vertex.y);
            PointF playPt = new PointF(offset.x + vertex.x, offset.y + vertex.y);
            PointF endPt1 = new PointF(subVec2.x + vertex.x, subVec2.y + vertex.y);
            drawQuadCurve(endPt, playPt, endPt1, canvas);
        }
    }

    /**
     * Dashed red quadratic from playPt to endPt1, bent by computeQuadControl with endPoint as the
     * bend point. In the 180-degree case the chord midpoint is the vertex and the bend point is 50
     * off it, so the curve's middle passes 25 from the vertex.
     */
    public static void drawQuadCurve(PointF playPt, PointF endPoint, PointF endPt1, Canvas canvas) {
        PointF p1 = computeQuadControl(playPt, endPoint, endPt1);
        Path quad = new Path();
        quad.moveTo(playPt.x, playPt.y);
        quad.quadTo(p1.x, p1.y, endPt1.x, endPt1.y);
        Paint quadPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        quadPaint.setColor(Color.RED);
        quadPaint.setStyle(Paint.Style.STROKE);
        PathEffect pe = new DashPathEffect(new float[]{10, 10, 10, 10}, 1);
        quadPaint.setPathEffect(pe);
        quadPaint.setStrokeWidth(CommonUtils.doubleDimension(1.0f, application));
        canvas.drawPath(quad, quadPaint);
    }

    /**
     * Highlights a room: translucent white fill, an outline 3 wide (red and 5 wide when selected
     * without wall groups), and, when both asymptote points exist, numbered orange badges with an
     * asymptote line. The badge code reads points 1 to 3, so the room must have at least four
     * points. A null room or null points draws nothing.
     */
    public static void drawRoomHighlight(Canvas canvas, RoomModel roomModel, boolean isSelected, float lastAngle, ArrayList mWallGroups_revert) {
        if (roomModel == null || roomModel.points == null) {
            return;
        }
        ArrayList<PointF> points = roomModel.points;
        Paint roomPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        if (points.size() > 0) {
            Path bound_path = new Path();
            bound_path.moveTo(points.get(0).x, points.get(0).y);
            for (PointF pt : points) {
                bound_path.lineTo(pt.x, pt.y);
            }
            bound_path.lineTo(points.get(0).x, points.get(0).y);
            roomPaint.setColor(Color.WHITE);
            roomPaint.setAlpha(123);
            roomPaint.setStyle(Paint.Style.FILL);
            canvas.drawPath(bound_path, roomPaint);

            roomPaint.setColor(LINE_COLOR);
            roomPaint.setStyle(Paint.Style.STROKE);
            roomPaint.setStrokeWidth(3);
            if (isSelected && mWallGroups_revert == null) {
                roomPaint.setColor(Color.RED);
                roomPaint.setStrokeWidth(5);
            }
            canvas.drawPath(bound_path, roomPaint);
            Vector2D offSet;
            if (roomModel.asymptotePoint1 != null && roomModel.asymptotePoint2 != null) {
                roomPaint.setColor(Color.RED);
                if (!isSelected) {
                    // When not selected, the asymptote line is shifted 10 pixels along the
                    // direction from point 2 to point 1, keeping it off the room edge.
                    offSet = new Vector2D(roomModel.points.get(1).x - roomModel.points.get(2).x,
                            roomModel.points.get(1).y - roomModel.points.get(2).y).normalize().scaled(10.0f);
                    canvas.drawLine(roomModel.asymptotePoint1.x + offSet.x, roomModel.asymptotePoint1.y + offSet.y,
                            roomModel.asymptotePoint2.x + offSet.x, roomModel.asymptotePoint2.y + offSet.y, roomPaint);
                }

                // The badges sit at the midpoints of edges 2 to 3 ("1") and 2 to 1 ("2") as filled
                // circles of radius 27.5, each digit counter-rotated by lastAngle so it reads
                // upright.
                PointF pt1 = new PointF((points.get(2).x + points.get(3).x) / 2,
                        (points.get(2).y + points.get(3).y) / 2);
                PointF pt2 = new PointF((points.get(2).x + points.get(1).x) / 2,
                        (points.get(2).y + points.get(1).y) / 2);
                {
                    roomPaint.setColor(Color.parseColor("#ffa500"));
                    roomPaint.setStyle(Paint.Style.FILL);
                    float radius = 55.0f;
                    canvas.drawCircle(pt1.x, pt1.y, radius / 2, roomPaint);
                    canvas.drawCircle(pt2.x, pt2.y, radius / 2, roomPaint);

                    roomPaint.setTextAlign(Paint.Align.CENTER);
                    roomPaint.setTextSize(35);
                    roomPaint.setColor(TEXT_COLOR);

                    // target_height is the font height minus 6 as an int, and halving it as an int
                    // drops any remainder; the half is the baseline shift that centers each digit
                    // in its badge.
                    int target_height = (int) getFontHeight(roomPaint) - 6;

                    Path textPathA = new Path();
                    textPathA.moveTo(pt1.x - 40, pt1.y);
                    textPathA.lineTo(pt1.x + 40, pt1.y);
                    canvas.save();
                    canvas.rotate(-lastAngle, pt1.x, pt1.y);
                    canvas.drawTextOnPath("1", textPathA, 0, target_height / 2, roomPaint);
                    canvas.restore();
                    Path textPathB = new Path();
                    textPathB.moveTo(pt2.x - 40, pt2.y);
                    textPathB.lineTo(pt2.x + 40, pt2.y);

                    canvas.save();
                    canvas.rotate(-lastAngle, pt2.x, pt2.y);
                    canvas.drawTextOnPath("2", textPathB, 0, target_height / 2, roomPaint);
                    canvas.restore();
                }
            }
            // mWallGroups_revert must hold three lists of walls. Each non-empty list has its walls
            // drawn in red and one room edge marked: the first list marks edge 0 to 1, the second
            // edge 1 to 2, the third edge 0 to 3.
            if (mWallGroups_revert != null) {
                ArrayList<WallModel> pt1List = (ArrayList<WallModel>) mWallGroups_revert.get(0);
                ArrayList<WallModel> pt2List = (ArrayList<WallModel>) mWallGroups_revert.get(1);
                ArrayList<WallModel> pt3List = (ArrayList<WallModel>) mWallGroups_revert.get(2);
                roomPaint.setColor(Color.RED);

                for (WallModel wall : pt1List) {
                    canvas.drawLine(wall.startCorner.x, wall.startCorner.y, wall.endCorner.x, wall.endCorner.y, roomPaint);
                }
                if (pt1List.size() > 0) {
                    canvas.drawLine(points.get(0).x, points.get(0).y, points.get(1).x, points.get(1).y, roomPaint);
                }

                for (WallModel wall : pt2List) {
                    canvas.drawLine(wall.startCorner.x, wall.startCorner.y, wall.endCorner.x, wall.endCorner.y, roomPaint);
                }
                if (pt2List.size() > 0) {
                    canvas.drawLine(points.get(1).x, points.get(1).y, points.get(2).x, points.get(2).y, roomPaint);
                }

                for (WallModel wall : pt3List) {
                    canvas.drawLine(wall.startCorner.x, wall.startCorner.y, wall.endCorner.x, wall.endCorner.y, roomPaint);
                }
                if (pt3List.size() > 0) {
                    canvas.drawLine(points.get(0).x, points.get(0).y, points.get(3).x, points.get(3).y, roomPaint);
                }
            }
        }
    }

    /**
     * Dashed LINE_COLOR line between two points, 10 on and 10 off starting at phase 0.
     */
    static void drawDottedLine(Canvas canvas, PointF p1, PointF p2) {
        Paint paint = new Paint();
        paint.setColor(LINE_COLOR);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        PathEffect pe = new DashPathEffect(new float[]{10, 10}, 0);
        paint.setPathEffect(pe);

        Path path = new Path();
        path.moveTo(p1.x, p1.y);
        path.lineTo(p2.x, p2.y);
        canvas.drawPath(path, paint);
    }

    /**
     * Draws a 100 by 80 filled button with a fixed label at (x, y) and returns the same rectangle
     * for hit testing.
     */
    static RectF drawMeasureButton(Canvas canvas, float x, float y) {
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#FA8100"));
        canvas.drawRect(x, y, x + 100, y + 80, paint);
        paint.setColor(Color.parseColor("#FFFFFF"));
        paint.setStyle(Paint.Style.FILL);

        String text = "测量";
        paint.setTextSize(30);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // The label is centered horizontally by starting at x + 50 minus half its measured width
        // (integer division of the width), with the baseline 45 below the top; a 60-pixel-wide
        // label starts at x + 20.
        canvas.drawText(text, x - bounds.width() / 2 + 50, y + 45, paint);
        RectF touchRect = new RectF(x, y, x + 100, y + 80);
        return touchRect;
    }

    /**
     * Draws one wall red, as a curve through its arcControlPoint when it is an arc wall and as a
     * straight line otherwise; null draws nothing.
     */
    public static void drawWallHighlight(Canvas canvas, WallModel wallModelA) {
        if (wallModelA == null)
            return;
        if (wallModelA.isArcwall == 1) {
            drawArcPath(wallModelA.startCorner.convertToPoint(), wallModelA.arcControlPoint, wallModelA.endCorner.convertToPoint(), canvas, true);
        } else {
            drawColoredSegment(canvas, wallModelA.startCorner.convertToPoint(), wallModelA.endCorner.convertToPoint(), Color.RED);
        }
    }

    /**
     * Draws tick scales for exactly four wall marks; any other count draws nothing. Marks 0 and 2
     * get horizontal ticks, inner ones 12 long to the left for mark 0 and to the right for mark 2;
     * marks 1 and 3 get vertical ticks, inner ones pointing up for mark 1 and down for mark 3. The
     * first and last point of each mark get a 44-long tick centered on it, and a line joins first
     * to last.
     */
    public static void drawWallMarkTicks(Canvas canvas, ArrayList<DrawModel.WallMark> list) {
        try {
            if (list != null && list.size() == 4) {
                int tick_size = 22;
                int tick_half_size = 12;
                // The tick Paint has no anti-aliasing flag and a fixed unscaled width of 1.5,
                // unlike the scaled walls.
                Paint wallPaint = new Paint();
                wallPaint.setStyle(Paint.Style.STROKE);
                wallPaint.setStrokeWidth(1.5f);
                wallPaint.setColor(LINE_COLOR);

                DrawModel.WallMark wallMark = list.get(0);
                int size = wallMark.points.size();
                for (int i = 0; i < size; i++) {

                    if (i == 0 || i == size - 1) {
                        canvas.drawLine(wallMark.points.get(i).x - tick_size, wallMark.points.get(i).y, wallMark.points.get(i).x + tick_size, wallMark.points.get(i).y, wallPaint);
                    } else {
                        canvas.drawLine(wallMark.points.get(i).x - tick_half_size, wallMark.points.get(i).y, wallMark.points.get(i).x, wallMark.points.get(i).y, wallPaint);
                    }
                }
                // This joining line reads points 0 and size - 1, so a mark with no points throws
                // here; the catch below then ends the method and the remaining marks are not
                // drawn.
                canvas.drawLine(wallMark.points.get(0).x, wallMark.points.get(0).y, wallMark.points.get(size - 1).x, wallMark.points.get(size - 1).y, wallPaint);


                wallMark = list.get(2);
                size = wallMark.points.size();
                for (int i = 0; i < size; i++) {

                    if (i == 0 || i == size - 1) {
                        canvas.drawLine(wallMark.points.get(i).x - tick_size, wallMark.points.get(i).y, wallMark.points.get(i).x + tick_size, wallMark.points.get(i).y, wallPaint);
                    } else {
                        canvas.drawLine(wallMark.points.get(i).x + tick_half_size, wallMark.points.get(i).y, wallMark.points.get(i).x, wallMark.points.get(i).y, wallPaint);
                    }
                }
                canvas.drawLine(wallMark.points.get(0).x, wallMark.points.get(0).y, wallMark.points.get(size - 1).x, wallMark.points.get(size - 1).y, wallPaint);

                wallMark = list.get(1);
                size = wallMark.points.size();
                for (int i = 0; i < size; i++) {

                    if (i == 0 || i == size - 1) {
                        canvas.drawLine(wallMark.points.get(i).x, wallMark.points.get(i).y - tick_size, wallMark.points.get(i).x, wallMark.points.get(i).y + tick_size, wallPaint);
                    } else {
                        canvas.drawLine(wallMark.points.get(i).x, wallMark.points.get(i).y - tick_half_size, wallMark.points.get(i).x, wallMark.points.get(i).y, wallPaint);
                    }
                }
                canvas.drawLine(wallMark.points.get(0).x, wallMark.points.get(0).y, wallMark.points.get(size - 1).x, wallMark.points.get(size - 1).y, wallPaint);


                wallMark = list.get(3);
                size = wallMark.points.size();
                for (int i = 0; i < size; i++) {

                    if (i == 0 || i == size - 1) {
                        canvas.drawLine(wallMark.points.get(i).x, wallMark.points.get(i).y - tick_size, wallMark.points.get(i).x, wallMark.points.get(i).y + tick_size, wallPaint);
                    } else {
                        canvas.drawLine(wallMark.points.get(i).x, wallMark.points.get(i).y + tick_half_size, wallMark.points.get(i).x, wallMark.points.get(i).y, wallPaint);
                    }
                }
                canvas.drawLine(wallMark.points.get(0).x, wallMark.points.get(0).y, wallMark.points.get(size - 1).x, wallMark.points.get(size - 1).y, wallPaint);

            }
        } catch (Exception e) {
        }

    }

    public static void drawOpeningTicks(Canvas canvas, OpeningModel openingModel, boolean isVisibility, boolean is, boolean isResultVisibility) {
        ArrayList<PointF> points;

        points = openingModel.points;
        if (points == null || points.size() != 6)
            return;
        Paint wallPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wallPaint.setStyle(Paint.Style.STROKE);
        wallPaint.setStrokeWidth(CommonUtils.doubleDimension(1.0f, FloorPlanPainter.application));
        if (is) {
            wallPaint.setColor(Color.RED);
        } else {
            wallPaint.setColor(OUTLINE_COLOR);
        }
        canvas.drawLine(points.get(1).x, points.get(1).y, points.get(5).x, points.get(5).y, wallPaint);
        canvas.drawLine(points.get(0).x, points.get(0).y, points.get(4).x, points.get(4).y, wallPaint);

        // dir points from the midpoint of points 0 and 1 toward the midpoint of points 2 and 3,
        // the direction in which the curves bulge.
        float dx = (points.get(2).x + points.get(3).x) / 2 - (points.get(0).x + points.get(1).x) / 2;
        float dy = (points.get(2).y + points.get(3).y) / 2 - (points.get(0).y + points.get(1).y) / 2;

        Vector2D dir = new Vector2D(dx, dy).normalized();
        PointF corner1, corner2, corner3;
        if (openingModel.wallModel != null && openingModel.wallModel.isArcwall == 1) {
            Logger.debug("MathUtil", "isArcWall");
            // On an arc wall each curve bulges by the wall's stretchLength / 20 from the midpoint
            // of its own pair (0 and 1, 2 and 3, 4 and 5); a stretchLength of 200 gives a bulge of
            // 10.
            Vector2D offset = dir.scaled(openingModel.wallModel.stretchLength / 20);
            corner1 = new PointF(offset.getX() + (points.get(0).x + points.get(1).x) / 2, offset.getY() + (points.get(0).y + points.get(1).y) / 2);
            corner2 = new PointF(offset.getX() + (points.get(2).x + points.get(3).x) / 2, offset.getY() + (points.get(2).y + points.get(3).y) / 2);
            corner3 = new PointF(offset.getX() + (points.get(4).x + points.get(5).x) / 2, offset.getY() + (points.get(4).y + points.get(5).y) / 2);
            drawArcCurve(points.get(1), corner1, points.get(0), canvas, is);
            drawArcCurve(points.get(2), corner2, points.get(3), canvas, is);
            drawArcCurve(points.get(5), corner3, points.get(4), canvas, is);
        } else {
            // On a straight wall the three bend points are 7.5, 15 and 22.5 along dir, all
            // measured from the midpoint of points 0 and 1, not from each curve's own pair.
            Vector2D offset = dir.scaled(7.5f);
            corner1 = new PointF(offset.getX() + (points.get(0).x + points.get(1).x) / 2, offset.getY() + (points.get(0).y + points.get(1).y) / 2);
            offset = dir.scaled(7.5f * 2);
            corner2 = new PointF(offset.getX() + (points.get(0).x + points.get(1).x) / 2, offset.getY() + (points.get(0).y + points.get(1).y) / 2);
            offset = dir.scaled(7.5f * 3);
            corner3 = new PointF(offset.getX() + (points.get(0).x + points.get(1).x) / 2, offset.getY() + (points.get(0).y + points.get(1).y) / 2);
            drawArcCurve(points.get(1), corner1, points.get(0), canvas, is);
            drawArcCurve(points.get(2), corner2, points.get(3), canvas, is);
            drawArcCurve(points.get(5), corner3, points.get(4), canvas, is);
        }

        if (openingModel.asymptotePoint1 != null && openingModel.asymptotePoint2 != null) {
            // The asymptote is left out when the opening's width exactly equals its wall's
            // distance; with no wall it is drawn whenever isVisibility is set.
            if (isVisibility && (openingModel.wallModel == null || openingModel.width != openingModel.wallModel.distance)) {
                wallPaint.setColor(Color.RED);
                canvas.drawLine(openingModel.asymptotePoint1.x, openingModel.asymptotePoint1.y, openingModel.asymptotePoint2.x, openingModel.asymptotePoint2.y, wallPaint);
            }
        }
    }

    /**
     * Draws a quadratic curve from corner1 to corner3 that passes through corner2. A quadratic's
     * midpoint is 0.25·start + 0.5·control + 0.25·end, so the control is 2·corner2 minus half of
     * each end. Example: (0,0), (5,5), (10,0) give control (5,10), and 0.25·(0,0) + 0.5·(5,10) +
     * 0.25·(10,0) is (5,5).
     */
    public static void drawArcCurve(PointF corner1, PointF corner2, PointF corner3, Canvas canvas, boolean is) {

        float bx = corner2.x * 2 - 0.5f * corner1.x - 0.5f * corner3.x;
        float by = corner2.y * 2 - 0.5f * corner1.y - 0.5f * corner3.y;

        PointF realCorner2 = new PointF(bx, by);
        Path arcPath = new Path();
        arcPath.moveTo(corner1.x, corner1.y);
        arcPath.quadTo(realCorner2.x, realCorner2.y, corner3.x, corner3.y);

        Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (is) {
            arcPaint.setColor(Color.RED);
        } else {
            arcPaint.setColor(OUTLINE_COLOR);
        }
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(CommonUtils.doubleDimension(1.0f, application));
        canvas.drawPath(arcPath, arcPaint);

    }

}
