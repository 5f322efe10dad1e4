/*
 * Checks the GeometryUtils helpers that room rules rely on, with the result markers the header
 * names: (0,0) for no result and (-1,-1) for collinear overlap. Points are compared to within 1e-3
 * on each axis.
 */
package com.teltedor.measure.geometry;

import com.teltedor.measure.model.PointF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * 房间规则用到的交点、点在线段上、点在多边形内；没有结果时交点为 (0,0)，重合为 (-1,-1)
 */
@RunWith(RobolectricTestRunner.class)
public class GeometryUtilsTest {

    private static PointF p(float x, float y) {
        return new PointF(x, y);
    }

    private static void assertPoint(float x, float y, PointF actual) {
        assertEquals(x, actual.x, 1e-3);
        assertEquals(y, actual.y, 1e-3);
    }

    @Test
    public void lineIntersectionExtendsTheLines() {
        // 交点 (20,0) 在第一条线段之外，直线仍然相交
        assertPoint(20, 0, GeometryUtils.lineIntersection(p(0, 0), p(10, 0), p(20, -5), p(20, 5)));
        assertPoint(0, 0, GeometryUtils.lineIntersection(p(0, 0), p(10, 0), p(0, 5), p(10, 5)));
        // Both segments lie on the x axis, so the lines coincide and the result is (-1,-1).
        assertPoint(-1, -1, GeometryUtils.lineIntersection(p(0, 0), p(10, 0), p(20, 0), p(30, 0)));
    }

    @Test
    public void segmentIntersectionStaysOnBothSegments() {
        assertPoint(5, 0, GeometryUtils.segmentIntersection(p(0, 0), p(10, 0), p(5, -5), p(5, 5)));
        // Touching at the shared end (10,0) counts as meeting there.
        assertPoint(10, 0, GeometryUtils.segmentIntersection(p(0, 0), p(10, 0), p(10, 0), p(10, 8)));
        // The lines meet at (20,0), but that is past the end of the first segment, so the result
        // is (0,0).
        assertPoint(0, 0, GeometryUtils.segmentIntersection(p(0, 0), p(10, 0), p(20, -5), p(20, 5)));
        // 共线：重叠一段为 (-1,-1)，只在端点相接为该端点，分开为 (0,0)
        assertPoint(-1, -1, GeometryUtils.segmentIntersection(p(0, 0), p(10, 0), p(5, 0), p(15, 0)));
        assertPoint(10, 0, GeometryUtils.segmentIntersection(p(0, 0), p(10, 0), p(10, 0), p(15, 0)));
        assertPoint(0, 0, GeometryUtils.segmentIntersection(p(0, 0), p(10, 0), p(12, 0), p(15, 0)));
    }

    @Test
    public void pointOnSegmentIncludesEndsOnly() {
        assertTrue(GeometryUtils.isPointOnSegment(p(0, 0), p(10, 10), p(4, 4)));
        assertTrue(GeometryUtils.isPointOnSegment(p(0, 0), p(10, 10), p(10, 10)));
        // (12,12) is on the same line but beyond the end (10,10), so only the span between the
        // ends counts; (4,5) is off the line altogether.
        assertFalse(GeometryUtils.isPointOnSegment(p(0, 0), p(10, 10), p(12, 12)));
        assertFalse(GeometryUtils.isPointOnSegment(p(0, 0), p(10, 10), p(4, 5)));
    }

    @Test
    public void pointInPolygonFollowsConcaveRooms() {
        // L 形房间，右上角缺一块
        ArrayList<PointF> room = new ArrayList<>(Arrays.asList(
                p(0, 0), p(10, 0), p(10, 5), p(5, 5), p(5, 10), p(0, 10)));
        assertTrue(GeometryUtils.isPointInPolygon(room, p(2, 8)));
        assertTrue(GeometryUtils.isPointInPolygon(room, p(8, 2)));
        // (8,8) lies inside the bounding box of the L but in its missing corner, so it must come
        // out false, while (2,8) and (8,2) sit in the two arms.
        assertFalse(GeometryUtils.isPointInPolygon(room, p(8, 8)));
        assertFalse(GeometryUtils.isPointInPolygon(room, p(12, 2)));
    }
}
