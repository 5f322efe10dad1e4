/*
 * Extends the Android float point with Java serialization, a tolerant equality and a list copy
 * helper; copyPoints builds its new list through the copy constructor, so each point in it is a
 * separate object.
 */
package com.teltedor.measure.model;

import android.graphics.Point;

import java.io.Serializable;
import java.util.ArrayList;

public class PointF extends android.graphics.PointF implements Serializable {
    public PointF() {
        super();
    }

    public PointF(float x, float y) {
        super(x, y);
    }

    public PointF(Point point) {
        super(point);
    }

    /**
     * Copies source after replacing any NaN coordinate in source itself with 0, so the argument is
     * changed too; a null source gives (0, 0).
     */
    public PointF(PointF source) {
        if (source != null) {
            if (Float.isNaN(source.x)) {
                source.x = 0;
            }
            if (Float.isNaN(source.y)) {
                source.y = 0;
            }
            this.x = source.x;
            this.y = source.y;
        } else {
            this.x = 0;
            this.y = 0;
        }
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        PointF pointF = (PointF) object;

        // Points match when each axis differs by less than 0.1: (1.0, 2.0) equals (1.05, 2.0) but
        // not (1.2, 2.0).
        if (Math.abs(pointF.x - x) >= 0.1) {
            return false;
        }

        if (Math.abs(pointF.y - y) >= 0.1) {
            return false;
        }

        return true;
    }

    public static ArrayList<PointF> copyPoints(ArrayList<PointF> points) {
        ArrayList<PointF> newPoints = new ArrayList<PointF>();
        if (points == null) {
            return newPoints;
        }

        for (PointF point : points) {
            newPoints.add(new PointF(point));
        }
        return newPoints;
    }
}
