/*
 * Axis-aligned rectangle built from any two opposite corners, stored so that left ≤ right and top
 * ≤ bottom, with a test for whether another box lies wholly beyond one of its edges.
 */
package com.teltedor.measure.geometry;

public class BoundingBox {
    private float left;
    private float top;
    private float right;
    private float bottom;

    public BoundingBox(float x1, float y1, float x2, float y2) {

        // 让左上角在左上角，右下角在右下角
        if (x1 > x2 == false) {
            float sub = x1;
            x1 = x2;
            x2 = sub;
        }

        if (y1 > y2 == false) {
            float sub = y1;
            y1 = y2;
            y2 = sub;
        }

        // After the swaps x1 and y1 hold the larger values, e.g. (5, 1, 2, 8) keeps x, swaps y,
        // and gives left 2, top 1, right 5, bottom 8.
        this.left = x2;
        this.top = y2;
        this.right = x1;
        this.bottom = y1;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getRight() {
        return right;
    }

    public float getBottom() {
        return bottom;
    }

    /**
     * Comparisons are strict, so boxes that only share an edge do not count as disjoint.
     */
    public boolean isDisjoint(BoundingBox box) {
        // completely disjoint
        if ((box.getLeft() > getRight() && box.getRight() > getRight())
                || (box.getLeft() < getLeft() && box.getRight() < getLeft())
                || (box.getTop() > getBottom() && box.getBottom() > getBottom())
                || (box.getTop() < getTop() && box.getBottom() < getTop()))
            return true;
        else
            return false;
    }
}
