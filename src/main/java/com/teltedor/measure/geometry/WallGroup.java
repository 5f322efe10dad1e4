/*
 * Holds a list of WallModel walls with an orientation code and derives a corner style for
 * three-wall groups. Comparisons with another group go through the middle wall at index 1.
 * distanceTo measures from this group's middle-wall start corner to the target's middle wall.
 * overlaps tests whether one middle wall's extent, along the axis chosen by orientation, lies
 * inside the other's. Both therefore need at least two walls in each group.
 */
package com.teltedor.measure.geometry;

import com.teltedor.measure.model.PointF;
import com.teltedor.measure.model.WallModel;

import java.io.Serializable;
import java.util.ArrayList;

public class WallGroup implements Serializable {
    public ArrayList<WallModel> walls;
    public int orientation;
    public int cornerType;

    {
        // The instance initializer runs before either constructor body, so both codes stay -1
        // unless set.
        orientation = -1;
        cornerType = -1;
    }

    public WallGroup() {

    }

    public WallGroup(ArrayList<WallModel> walls, int orientation) {
        this.walls = walls;

        // Must be assigned before classifyCorners, which reads this field.
        this.orientation = orientation;

        // 区分相邻墙组是哪一个样式的角
        classifyCorners(walls);
    }

    /**
     * 根据第一面墙的走向确定角的样式
     */
    private void classifyCorners(ArrayList<WallModel> walls) {
        if (walls == null)
            return;

        // Only three-wall groups with orientation 0 or 1 get a type: with 0, a first wall toward
        // larger x gives 2, else 1; with 1, a first wall toward larger y gives 4, else 3. Any
        // other group keeps -1.
        if (walls.size() == 3) {
            if (orientation == 0) {
                if (walls.get(0).startCorner.x < walls.get(0).endCorner.x) {
                    cornerType = 2;
                } else {
                    cornerType = 1;
                }
            } else if (orientation == 1) {
                if (walls.get(0).startCorner.y < walls.get(0).endCorner.y) {
                    cornerType = 4;
                } else {
                    cornerType = 3;
                }
            }
        }
    }

    public float distanceTo(WallGroup targetGroup) {
        // 中间墙的起点与目标墙组中间墙的两端
        PointF mid = walls.get(1).startCorner.convertToPoint();
        PointF line = targetGroup.walls.get(1).startCorner.convertToPoint();
        PointF line2 = targetGroup.walls.get(1).endCorner.convertToPoint();

        return GeometryUtils.pointToLineDistance(mid, line, line2);
    }

    /**
     * Only this group's orientation chooses the axis; any value other than 0 or 1 returns false.
     */
    public boolean overlaps(WallGroup wg) {
        WallModel wm1 = walls.get(1);
        WallModel wm2 = wg.walls.get(1);

        // 方向为0时比较y轴上的投影，方向为1时比较x轴上的投影
        if (orientation == 0) {
            float a = wm1.startCorner.y;
            float b = wm1.endCorner.y;
            // After the swap a holds the larger y and b the smaller, and m and n are handled the
            // same way below.
            if (a > b == false) {
                float sub = a;
                a = b;
                b = sub;
            }

            float m = wm2.startCorner.y;
            float n = wm2.endCorner.y;
            if (m > n == false) {
                float sub = m;
                m = n;
                n = sub;
            }

            // 小的在前，大的在后
            float am = b, an = a, bm = n, bn = m;
            // The wall with the larger distance value supplies the outer range am..an and the
            // other supplies the inner ends bm and bn.
            if (wm1.distance >= wm2.distance == false) {
                am = n;
                an = m;
                bm = b;
                bn = a;
            }

            // 有y轴投影的部分
            if (bm >= am && bm <= an && bn >= am && bn <= an) {
                // Both inner ends must fall inside the outer range, e.g. outer 0..10 with inner
                // 2..5 gives true, inner 8..12 gives false.
                return true;
            }

            return false;

        } else if (orientation == 1) {
            // Same containment test on the x projections.
            float a = wm1.startCorner.x;
            float b = wm1.endCorner.x;
            if (a > b == false) {
                float sub = a;
                a = b;
                b = sub;
            }

            float m = wm2.startCorner.x;
            float n = wm2.endCorner.x;
            if (m > n == false) {
                float sub = m;
                m = n;
                n = sub;
            }

            // 小的在前面，大的在后面
            float am = b, an = a, bm = n, bn = m;
            if (wm1.distance >= wm2.distance == false) {
                am = n;
                an = m;
                bm = b;
                bn = a;
            }

            // 有x轴投影的部分
            if (bm >= am && bm <= an && bn >= am && bn <= an) {
                return true;
            }

            return false;
        }

        return false;
    }
}
