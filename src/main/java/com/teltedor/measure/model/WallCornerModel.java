/*
 * Groups a WallModel with an angle, a vector and three line segments; SortByAngle orders these
 * objects by angle, largest first.
 */
package com.teltedor.measure.model;

import com.teltedor.measure.geometry.LineSegment;
import com.teltedor.measure.geometry.Vector2D;

public class WallCornerModel
{

    public WallModel wallModel=new WallModel();
    public float angle=0;//夹角
    public Vector2D vecotr=new Vector2D(0,0);
    public LineSegment leftLine=new LineSegment();
    public LineSegment rightLine=new LineSegment();
    public LineSegment middleLine=new LineSegment();

}
