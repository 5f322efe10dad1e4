/*
 * Mutable float 2D vector. rotated, rotatedBack, scaled, plus and negated return new instances,
 * while rotate, rotateBack, normalize, negate and scale change this vector and return it for
 * chaining. The angle methods return radians, but the rotation methods take degrees. Tests for
 * zero length, parallel and perpendicular go through GeometryUtils.floatEquals.
 */
package com.teltedor.measure.geometry;

import java.io.Serializable;

public class Vector2D implements Serializable {
    public float x;
    public float y;

    public Vector2D() {
    }

    public Vector2D(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * A NaN component is the only float that is not equal to itself, and here it becomes 0; a null
     * source gives the zero vector.
     */
    public Vector2D(Vector2D other) {
        if (other != null) {
            this.x = other.x;
            this.y = other.y;
            if (this.x != this.x) {
                other.x = x = 0;
            }

            if (this.y != this.y) {
                y = 0;
            }
        } else {
            this.x = this.y = 0;
        }
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public void setX(float dx) {
        this.x = dx;
    }

    public float getY() {
        return y;
    }

    public void setY(float dy) {
        this.y = dy;
    }

    public void setCoords(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * 取反向量
     */
    public Vector2D negated(Vector2D other) {
        // Reads only the argument, never this, as lengthOf and unitOf also do.
        Vector2D dest = new Vector2D(-other.x, -other.y);
        return dest;
    }

    /**
     * 返回向量的长度
     */
    public float lengthOf(Vector2D vector) {
        return (float) Math.sqrt((vector.x * vector.x) + (vector.y * vector.y));
    }

    /**
     * 返回向量的长度
     */
    public float length() {
        return (float) Math.sqrt((x * x) + (y * y));
    }

    /**
     * 把向量归一化，得到单位向量
     */
    public Vector2D unitOf(Vector2D vector) {
        // A zero-length argument gives 0/0, so both components become NaN.
        float x = vector.x / lengthOf(vector);
        float y = vector.y / lengthOf(vector);
        return new Vector2D(x, y);
    }

    /**
     * 余弦值
     */
    public float cosineWith(Vector2D other) {
        // Either vector having zero length makes the result NaN.
        return this.dot(other) / this.length() / other.length();
    }

    /**
     * 如果长度为0，则返回当前向量
     */
    public Vector2D normalized() {
        // For a near-zero length the caller gets this same instance, so changing the result
        // changes the original.
        Vector2D dest = this;

        if (GeometryUtils.floatEquals(this.length(), 0.0f) == false) {
            float x = this.x / this.length();
            float y = this.y / this.length();
            dest = new Vector2D(x, y);
        }

        return dest;
    }

    public float dot(Vector2D other) {
        return this.x * other.x + this.y * other.y;
    }

    /**
     * 向量是否平行
     */
    public boolean isParallelTo(Vector2D other) {
        // Compares the two cross terms, so a zero vector counts as parallel to any vector.
        return GeometryUtils.floatEquals(this.x * other.y, this.y * other.x);
    }

    /**
     * 向量是否垂直
     */
    public boolean isPerpendicularTo(Vector2D other) {
        return GeometryUtils.floatEquals(this.dot(other), 0.0f);
    }

    /**
     * Clamped because float rounding can push the ratio just past ±1, where Math.acos returns NaN;
     * the result lies in [0, π].
     */
    public float angleTo(Vector2D vector) {
        float cosVal = dot(vector) / (lengthOf(this) * lengthOf(vector));

        if (cosVal < -1)
            cosVal = -1;

        if (cosVal > 1)
            cosVal = 1;
        return (float) Math.acos(cosVal);
    }

    public float cosAngleTo(Vector2D vector) {
        float cosVal = dot(vector) / (lengthOf(this) * lengthOf(vector));
        if (cosVal < -1)
            cosVal = -1;

        if (cosVal > 1)
            cosVal = 1;
        return cosVal;
    }

    /**
     * Positive when other lies counter-clockwise of this in y-up axes. Near-parallel pairs return
     * 0 or π by the sign of the dot product. Otherwise acos gives the size of the angle and the
     * sine from the cross product gives its sign; e.g. this (1,0) and other (0,1) give cosine 0,
     * sine 1, result π/2.
     */
    public float signedAngleTo(Vector2D other) {
        float sinVal, x1, y1;
        x1 = this.x;
        y1 = this.y;
        float x2, y2;
        x2 = other.x;
        y2 = other.y;

        if (GeometryUtils.floatEquals(x1 * y2, x2 * y1)) {
            return (x1 * x2 + y1 * y2) < 0 ? (float) Math.PI : 0f;
        }

        float cosVal;
        cosVal = (x1 * x2 + y1 * y2) / (lengthOf(this) * lengthOf(other));
        sinVal = (x1 * y2 - y1 * x2) / (lengthOf(this) * lengthOf(other));
        double radians = Math.acos(cosVal);

        // asin keeps the sign of its argument, so this tests sinVal < 0.
        if (Math.asin(sinVal) < 0) {
            radians = radians * -1;
        }

        return (float) radians;
    }

    /**
     * Counter-clockwise rotation by angle degrees, e.g. (1,0) by 90 gives about (0,1).
     */
    public Vector2D rotated(float angle) {
        float newX = (float) (x * Math.cos(Math.toRadians(angle))
                - y * Math.sin(Math.toRadians(angle)));

        float newY = (float) (x * Math.sin(Math.toRadians(angle)) + y
                * Math.cos(Math.toRadians(angle)));
        return new Vector2D(newX, newY);
    }

    /**
     * Rotates by -angle degrees, undoing rotated.
     */
    public Vector2D rotatedBack(float angle) {
        float newX = (float) (x * Math.cos(Math.toRadians(angle)) + y
                * Math.sin(Math.toRadians(angle)));
        float newY = (float) (-x * Math.sin(Math.toRadians(angle)) + y
                * Math.cos(Math.toRadians(angle)));
        return new Vector2D(newX, newY);
    }

    public Vector2D scaled(float length) {
        float x = this.x * length;
        float y = this.y * length;
        return new Vector2D(x, y);
    }

    /**
     * signedAngleTo uses the same expression as the numerator of its sine.
     */
    public float cross(Vector2D other) {
        return this.x * other.y - this.y * other.x;
    }

    public Vector2D plus(Vector2D other) {
        float x = other.x + this.x;
        float y = other.y + this.y;
        return new Vector2D(x, y);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (obj instanceof Vector2D == false)
            return false;

        Vector2D vector = (Vector2D) obj;

        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f.
        if (Float.compare(vector.getX(), this.getX()) != 0)
            return false;

        if (Float.compare(vector.getY(), this.getY()) != 0)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // -0.0f == +0.0f holds, so both zeros hash to 0; equal vectors still share a hash, since
        // equals requires matching floatToIntBits values.
        int result = (getX() != +0.0f ? Float.floatToIntBits(getX()) : 0);
        result = 31 * result
                + (getY() != +0.0f ? Float.floatToIntBits(getY()) : 0);
        return result;
    }

    @Override
    public String toString() {
        return "VectorTwo{" + "dx=" + x + ", dy=" + y + '}';
    }

    /**
     * Both new coordinates come from the old ones before either field is overwritten.
     */
    public Vector2D rotate(float rotatedAngle) {
        float newX = (float) (x * Math.cos(Math.toRadians(rotatedAngle)) - y
                * Math.sin(Math.toRadians(rotatedAngle)));

        float newY = (float) (x * Math.sin(Math.toRadians(rotatedAngle)) + y
                * Math.cos(Math.toRadians(rotatedAngle)));

        x = newX;
        y = newY;
        return this;
    }

    public Vector2D rotateBack(float rotatedAngle) {
        float newX = (float) (x * Math.cos(Math.toRadians(rotatedAngle)) + y
                * Math.sin(Math.toRadians(rotatedAngle)));

        float newY = (float) (-x * Math.sin(Math.toRadians(rotatedAngle)) + y
                * Math.cos(Math.toRadians(rotatedAngle)));

        x = newX;
        y = newY;
        return this;
    }

    /**
     * A near-zero vector is left as it is instead of being divided by its length.
     */
    public Vector2D normalize() {
        if (GeometryUtils.floatEquals(this.length(), 0.0f) == false) {
            float length = this.length();
            x = x / length;
            y = y / length;
        }

        return this;
    }

    public Vector2D negate() {
        x = -x;
        y = -y;
        return this;
    }

    public Vector2D scale(float length) {
        x = this.x * length;
        y = this.y * length;
        return this;
    }

}
