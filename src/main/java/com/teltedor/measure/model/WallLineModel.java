/*
 * Pairs a line segment with a wall name and a position type code.
 */
package com.teltedor.measure.model;

import com.teltedor.measure.geometry.LineSegment;

class WallLineModel{
    public LineSegment line=new LineSegment();
    public String wallName="";
    public int type=0;// 0:center 1:left 2:right

    public WallLineModel(){}
}
