/*
 * Static plane-geometry helpers for canvas coordinates. Most tests reduce to projection, which
 * gives a point's position along a→b as a fraction, and to cross or dot products compared against
 * two fixed tolerances, so shapes that nearly touch count as meeting. The intersection methods
 * return a point rather than a flag, with (0,0) and (-1,-1) as markers. The Matrix helpers either
 * move points in place or return new ones.
 */
package com.teltedor.measure.geometry;

import android.graphics.Matrix;

import com.teltedor.measure.model.CornerModel;
import com.teltedor.measure.model.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * 平面几何运算（画布坐标，y 轴向下）。
 * 求交点、垂足没有结果时返回 (0,0)；两直线重合、两线段共线且重叠一段时返回 (-1,-1)。
 */
public class GeometryUtils {
    /** 浮点数比较的容差 */
    private static final float EPSILON = 0.01f;
    /** 点重合、点在线上的距离容差，与 PointF.equals 一致 */
    private static final float TOLERANCE = 0.1f;

    public static boolean floatEquals(float a, float b) {
        return Math.abs(a - b) < EPSILON;
    }

    public static float distance(PointF a, PointF b) {
        return distance(a.x, a.y, b.x, b.y);
    }

    public static float distance(CornerModel a, CornerModel b) {
        return distance(a.x, a.y, b.x, b.y);
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    public static PointF midPoint(float x1, float y1, float x2, float y2) {
        return new PointF((x1 + x2) / 2, (y1 + y2) / 2);
    }

    public static boolean isSamePoint(PointF a, PointF b) {
        return isSamePoint(a, b, TOLERANCE);
    }

    /**
     * 两点距离小于 tolerance
     */
    public static boolean isSamePoint(PointF a, PointF b, float tolerance) {
        return distance(a, b) < tolerance;
    }

    /**
     * 点 p 在直线 ab 上的垂足；a、b 重合时为 a
     */
    public static PointF getFootPoint(PointF p, PointF a, PointF b) {
        // Moves from a along a→b by the projection fraction; a t outside 0..1 puts the foot on the
        // extension past an end. Example: p (4,3), a (0,0), b (10,0) gives t 0.4 and foot (4,0).
        float t = projection(p, a, b);
        return new PointF(a.x + t * (b.x - a.x), a.y + t * (b.y - a.y));
    }

    public static PointF getFootPoint(PointF p, LineSegment line) {
        return getFootPoint(p, line.start, line.end);
    }

    /**
     * 点 p 在线段 ab 上的垂足；垂足不在线段上时返回 (0,0)
     */
    public static PointF getFootPointOnSegment(PointF p, PointF a, PointF b) {
        PointF foot = getFootPoint(p, a, b);
        // The foot always lies on the line, so this only checks that it falls between a and b
        // within TOLERANCE.
        return isPointOnSegment(a, b, foot) ? foot : new PointF(0, 0);
    }

    /**
     * 点 p 关于直线 ab 的对称点
     */
    public static PointF reflectPoint(PointF p, PointF a, PointF b) {
        PointF foot = getFootPoint(p, a, b);
        return new PointF(2 * foot.x - p.x, 2 * foot.y - p.y);
    }

    /**
     * 点 p 到直线 ab 的距离
     */
    public static float pointToLineDistance(PointF p, PointF a, PointF b) {
        float len = distance(a, b);
        if (len == 0) {
            return distance(p, a);
        }
        // The cross product of a→b and a→p is twice the triangle's area, and dividing by the base
        // gives its height. Example: p (3,4), a (0,0), b (10,0) gives |10·4 − 0·3| / 10 = 4.
        return Math.abs((b.x - a.x) * (p.y - a.y) - (b.y - a.y) * (p.x - a.x)) / len;
    }

    public static float pointToLineDistance(PointF p, LineSegment line) {
        return pointToLineDistance(p, line.start, line.end);
    }

    /**
     * 点 p 到线段 ab 的最短距离
     */
    public static float distanceToSegment(PointF p, PointF a, PointF b) {
        // Clamping t to 0..1 makes the nearest endpoint the closest point when the projection
        // falls past it. Example: p (15,3) on a (0,0), b (10,0) gives t 1.5, clamped to 1, and
        // distance hypot(5,3) ≈ 5.83.
        float t = Math.max(0, Math.min(1, projection(p, a, b)));
        return distance(p.x, p.y, a.x + t * (b.x - a.x), a.y + t * (b.y - a.y));
    }

    /**
     * p 在 a→b 上的投影位置：0 为 a，1 为 b；a、b 重合时为 0
     */
    private static float projection(PointF p, PointF a, PointF b) {
        float dx = b.x - a.x;
        float dy = b.y - a.y;
        float len2 = dx * dx + dy * dy;
        // Divides the dot product of a→p and a→b by the squared length. Example: p (4,3), a (0,0),
        // b (10,0) gives 40/100 = 0.4. A value below 0 lies before a, and one above 1 lies after
        // b.
        return len2 == 0 ? 0 : ((p.x - a.x) * dx + (p.y - a.y) * dy) / len2;
    }

    /**
     * 过 a、b 的直线，用来量点 from 到 ab 的距离（from 不参与构造）
     */
    public static LineSegment lineNormal(PointF from, PointF a, PointF b) {
        return new LineSegment(a, b);
    }

    /**
     * 三角形 p、a、b 有向面积的两倍：p 在 a→b 两侧时符号相反
     */
    public static float signedSide(PointF p, PointF a, PointF b) {
        // Example: p (0,0), a (10,0), b (0,10) gives 100, and swapping a and b gives −100; 0 means
        // the three points are collinear.
        return (a.x - p.x) * (b.y - p.y) - (a.y - p.y) * (b.x - p.x);
    }

    /**
     * 线段 p1p2 的中点是否位于 b 的 a 一侧，即属于 a→b 这一段而不是 b 之后
     */
    public static boolean isOnFirstSide(PointF a, PointF b, PointF p1, PointF p2) {
        float midX = (p1.x + p2.x) / 2;
        float midY = (p1.y + p2.y) / 2;
        // Takes the dot product of b→mid and b→a. Example: a (0,0), b (10,0) with midpoint (5,0)
        // gives 50, so the midpoint is on a's side; midpoint (15,0) gives −50. A midpoint exactly
        // level with b gives 0, which counts as false.
        return (midX - b.x) * (a.x - b.x) + (midY - b.y) * (a.y - b.y) > 0;
    }

    /**
     * 从 p1 出发的 p1→p2 与 p1→p3 夹角为锐角，即 p2 折回到 p1p3 一侧（与门冲突）
     */
    public static boolean hasConflict(PointF p1, PointF p2, PointF p3) {
        return (p2.x - p1.x) * (p3.x - p1.x) + (p2.y - p1.y) * (p3.y - p1.y) > 0;
    }

    /**
     * 点 p 是否在线段 ab 上（含端点）
     */
    public static boolean isPointOnSegment(PointF a, PointF b, PointF p) {
        return distanceToSegment(p, a, b) < TOLERANCE;
    }

    /**
     * 点 p 是否在直线 ab 上
     */
    public static boolean isCollinear(PointF a, PointF b, PointF p) {
        return pointToLineDistance(p, a, b) < TOLERANCE;
    }

    /**
     * b1、b2 是否都在直线 a1a2 上
     */
    public static boolean isCollinear(PointF a1, PointF a2, PointF b1, PointF b2) {
        return isCollinear(a1, a2, b1) && isCollinear(a1, a2, b2);
    }

    /**
     * 直线 a1a2 与 b1b2 是否平行；有一条退化成点时也算平行（没有唯一交点）
     */
    public static boolean isParallel(PointF a1, PointF a2, PointF b1, PointF b2) {
        float d1x = a2.x - a1.x;
        float d1y = a2.y - a1.y;
        float d2x = b2.x - b1.x;
        float d2y = b2.y - b1.y;
        double len = Math.hypot(d1x, d1y) * Math.hypot(d2x, d2y);
        // The cross product divided by both lengths is the sine of the angle between the lines, so
        // under EPSILON means below about 0.57 degrees. A zero length returns true before the
        // division.
        return len == 0 || Math.abs(d1x * d2y - d1y * d2x) / len < EPSILON;
    }

    /**
     * 直线 a1a2 与 b1b2 的交点；平行返回 (0,0)，重合返回 (-1,-1)
     */
    public static PointF lineIntersection(PointF a1, PointF a2, PointF b1, PointF b2) {
        if (isParallel(a1, a2, b1, b2)) {
            // Parallel lines are one line when b1 lies on a1a2. Degenerate input also reaches
            // here, because a zero length counts as parallel.
            return isCollinear(a1, a2, b1) ? new PointF(-1, -1) : new PointF(0, 0);
        }
        float d1x = a2.x - a1.x;
        float d1y = a2.y - a1.y;
        float d2x = b2.x - b1.x;
        float d2y = b2.y - b1.y;
        // Solves a1 + t·d1 = b1 + s·d2 for t; the denominator is nonzero because parallel lines
        // returned above. Example: a (0,0)-(10,0), b (5,−5)-(5,5) gives t 50/100 = 0.5 and point
        // (5,0).
        float t = ((b1.x - a1.x) * d2y - (b1.y - a1.y) * d2x) / (d1x * d2y - d1y * d2x);
        return new PointF(a1.x + t * d1x, a1.y + t * d1y);
    }

    public static PointF lineIntersection(LineSegment a, LineSegment b) {
        return lineIntersection(a.start, a.end, b.start, b.end);
    }

    /**
     * 线段 a1a2 与 b1b2 的交点（端点相接也算）；不相交返回 (0,0)，共线且重叠一段返回 (-1,-1)
     */
    public static PointF segmentIntersection(PointF a1, PointF a2, PointF b1, PointF b2) {
        if (!isParallel(a1, a2, b1, b2)) {
            PointF p = lineIntersection(a1, a2, b1, b2);
            return isPointOnSegment(a1, a2, p) && isPointOnSegment(b1, b2, p) ? p : new PointF(0, 0);
        }
        // 以较长的线段为基准
        if (distance(a1, a2) < distance(b1, b2)) {
            return segmentIntersection(b1, b2, a1, a2);
        }
        if (!isCollinear(a1, a2, b1, b2)) {
            return new PointF(0, 0);
        }
        float len = distance(a1, a2);
        // a1a2 is the longer segment after the swap, so zero length here means both segments are
        // points. The collinear check has already put b1 and b2 within TOLERANCE of a1.
        if (len == 0) {
            return new PointF(a1.x, a1.y);
        }
        float[] range = overlapRange(a1, a2, b1, b2);
        // Scales the fraction range by the length to get canvas units. With a (0,0)-(10,0): b
        // (5,0)-(20,0) gives [0.5,1], overlap 5 and (-1,-1); b (12,0)-(20,0) gives [1.2,1],
        // overlap −2 and (0,0); b (10,0)-(20,0) gives [1,1] and overlap 0.
        float overlap = (range[1] - range[0]) * len;
        if (overlap > TOLERANCE) {
            return new PointF(-1, -1);
        }
        if (overlap < -TOLERANCE) {
            return new PointF(0, 0);
        }
        // 只在端点相接
        float t = (range[0] + range[1]) / 2;
        return new PointF(a1.x + t * (a2.x - a1.x), a1.y + t * (a2.y - a1.y));
    }

    public static PointF segmentIntersection(LineSegment a, LineSegment b) {
        return segmentIntersection(a.start, a.end, b.start, b.end);
    }

    /**
     * 两线段是否有公共点（相交、端点相接或共线重叠）
     */
    public static boolean segmentsIntersect(PointF a1, PointF a2, PointF b1, PointF b2) {
        // The (-1,-1) overlap marker differs from (0,0), so overlapping collinear segments also
        // return true.
        return !segmentIntersection(a1, a2, b1, b2).equals(0f, 0f);
    }

    /**
     * 线段 a1a2 是否包含线段 b1b2
     */
    public static boolean containsSegment(PointF a1, PointF a2, PointF b1, PointF b2) {
        return isPointOnSegment(a1, a2, b1) && isPointOnSegment(a1, a2, b2);
    }

    public static boolean containsSegment(LineSegment a, LineSegment b) {
        return containsSegment(a.start, a.end, b.start, b.end);
    }

    public static boolean segmentsOverlap(PointF a1, PointF a2, PointF b1, PointF b2) {
        return segmentsOverlap(a1, a2, b1, b2, TOLERANCE);
    }

    /**
     * b1b2 距直线 a1a2 不超过 tolerance，且两线段沿 a1a2 方向重叠一段（不只是端点相接）
     */
    public static boolean segmentsOverlap(PointF a1, PointF a2, PointF b1, PointF b2, float tolerance) {
        float len = distance(a1, a2);
        if (len == 0 || pointToLineDistance(b1, a1, a2) > tolerance || pointToLineDistance(b2, a1, a2) > tolerance) {
            return false;
        }
        float[] range = overlapRange(a1, a2, b1, b2);
        // The shared length in canvas units must exceed TOLERANCE, so segments meeting only at an
        // end, overlap about 0, do not count.
        return (range[1] - range[0]) * len > TOLERANCE;
    }

    /**
     * b1b2 投影到 a1→a2 上与 a1a2 的公共区间 {起, 止}（0 为 a1，1 为 a2）；止 < 起 表示不重叠
     */
    private static float[] overlapRange(PointF a1, PointF a2, PointF b1, PointF b2) {
        float t1 = projection(b1, a1, a2);
        float t2 = projection(b2, a1, a2);
        // Orders b's two fractions, then clamps them to a's own 0..1 span, which gives the
        // intersection of the two intervals.
        return new float[]{Math.max(0, Math.min(t1, t2)), Math.min(1, Math.max(t1, t2))};
    }

    /**
     * 射线法判断点是否在多边形内
     */
    public static boolean isPointInPolygon(List<PointF> polygon, PointF p) {
        return isPointInPolygon(toXY(polygon), p);
    }

    /**
     * @param xy 多边形顶点 x0,y0,x1,y1,...
     */
    public static boolean isPointInPolygon(float[] xy, PointF p) {
        boolean inside = false;
        int n = xy.length / 2;
        for (int i = 0, j = n - 1; i < n; j = i++) {
            float xi = xy[2 * i], yi = xy[2 * i + 1];
            float xj = xy[2 * j], yj = xy[2 * j + 1];
            // Counts crossings of a ray from p toward +x with edge (j, i), where j trails i
            // starting from the last vertex, so the closing edge is included. The straddle test
            // also guarantees yj ≠ yi before the division. An odd count means p is inside.
            if ((yi > p.y) != (yj > p.y) && p.x < (xj - xi) * (p.y - yi) / (yj - yi) + xi) {
                inside = !inside;
            }
        }
        return inside;
    }

    /**
     * 与 ab 平行、相距 distance 的线段；side 0 在 a→b 方向的左侧（屏幕上），1 在右侧
     */
    public static LineSegment offsetLine(float distance, PointF a, PointF b, int side) {
        float len = distance(a, b);
        // (dy, −dx) divided by the length is the unit normal, scaled by distance; a and b must
        // differ. Example: a (0,0), b (10,0), distance 5 gives (0,−5), which is above the segment
        // on screen.
        float nx = (b.y - a.y) / len * distance;
        float ny = (a.x - b.x) / len * distance;
        if (side == 1) {
            nx = -nx;
            ny = -ny;
        }
        return new LineSegment(new PointF(a.x + nx, a.y + ny), new PointF(b.x + nx, b.y + ny));
    }

    /**
     * 用 matrix 变换点（原地修改）
     */
    public static void transformPoint(PointF p, Matrix matrix) {
        float[] xy = {p.x, p.y};
        matrix.mapPoints(xy);
        p.set(xy[0], xy[1]);
    }

    /**
     * 用 matrix 变换列表中的每个点（原地修改）
     */
    public static void transform(Matrix matrix, List<PointF> points) {
        for (PointF p : points) {
            transformPoint(p, matrix);
        }
    }

    /**
     * 变换后的新点列表，原列表不变
     */
    public static ArrayList<PointF> transformPoints(Matrix matrix, List<PointF> points) {
        ArrayList<PointF> result = new ArrayList<>();
        for (PointF p : points) {
            PointF copy = new PointF(p.x, p.y);
            transformPoint(copy, matrix);
            result.add(copy);
        }
        return result;
    }

    /**
     * 变换后的坐标 x0,y0,x1,y1,...
     */
    public static float[] mapPoints(Matrix matrix, List<PointF> points) {
        float[] xy = toXY(points);
        matrix.mapPoints(xy);
        return xy;
    }

    private static float[] toXY(List<PointF> points) {
        // Interleaves coordinates so that point i sits at 2i and 2i+1, the layout that
        // Matrix.mapPoints and isPointInPolygon read.
        float[] xy = new float[points.size() * 2];
        for (int i = 0; i < points.size(); i++) {
            xy[2 * i] = points.get(i).x;
            xy[2 * i + 1] = points.get(i).y;
        }
        return xy;
    }
}
