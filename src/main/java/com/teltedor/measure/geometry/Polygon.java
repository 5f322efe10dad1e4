/*
 * Ordered list of PointF vertices that gives signed area by the shoelace formula, a containment
 * test on vertex sets, and an area-weighted centroid.
 */
package com.teltedor.measure.geometry;

import com.teltedor.measure.model.PointF;

import java.util.ArrayList;

public class Polygon {
    public ArrayList<PointF> points;

    public Polygon() {
        points = new ArrayList<>();
    }

    /**
     * Adding to the head reverses the order of successive calls.
     */
    public void addPoint(PointF point, boolean toHead) {
        if (toHead)
            points.add(0, point);
        else
            points.add(point);
    }

    public int indexOfPoint(PointF p) {
        for (int i = 0; i < points.size(); i++) {
            if (points.get(i).equals(p))
                return i;
        }
        return -1;
    }

    /**
     * e.g. (0,0),(1,0),(1,1),(0,1) sums 0+1+1+0 = 2 and halves to 1, while the reverse order gives
     * -1; fewer than three points gives 0.
     */
    public float area() {
        float area = 0.0f;
        if (points.size() >= 3) {

            // vector a to b
            int length = points.size();
            PointF a, b;
            for (int i = 0; i < length; i++) {
                a = points.get(i);
                b = points.get((i + 1) % length);
                area += (a.x * b.y);
                area -= (a.y * b.x);
            }
            area *= 0.5f;
        }
        return area;
    }

    /**
     * Order and repeats are ignored, and an empty poly gives true.
     */
    public boolean containsPolygon(Polygon poly) {
        for (int i = 0; i < poly.points.size(); i++) {
            if (indexOfPoint(poly.points.get(i)) == -1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Fans triangles from the first vertex and weights each triangle's centroid (corner sum / 3)
     * by its signed area. Fewer than three points returns null, and zero total area makes the
     * float division give NaN or infinity.
     */
    public PointF centroid() {
        float xSum = 0.0f, ySum = 0.0f, areaSum = 0.0f;
        if (points.size() > 2) {
            PointF a, b, c;
            a = points.get(0);
            b = points.get(1);

            for (int i = 2; i < points.size(); i++) {
                c = points.get(i);
                float currArea = signedTriangleArea(a, b, c);
                areaSum += currArea;
                xSum += (a.x + b.x + c.x) * currArea;
                ySum += (a.y + b.y + c.y) * currArea;
                b = c;
            }
            PointF centroid = new PointF();
            centroid.x = (float) (xSum / areaSum / 3.0);
            centroid.y = (float) (ySum / areaSum / 3.0);
            return centroid;
        } else {
            return null;
        }
    }

    public float signedTriangleArea(PointF a, PointF b, PointF c) {
        // e.g. (0,0),(1,0),(0,1) gives 0.5, and swapping b and c gives -0.5.
        return ((a.x * b.y + b.x * c.y + c.x * a.y - b.x * a.y - c.x * b.y - a.x * c.y) / 2.0f);
    }
}
