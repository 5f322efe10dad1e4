/*
 * Compares two WallCornerModel objects by angle so that sorting puts larger angles first; equal
 * angles compare as zero.
 */
package com.teltedor.measure.model;

import java.util.Comparator;

// 按夹角从大到小排序
class SortByAngle implements Comparator
{
    public int compare(Object o1,Object o2){
        WallCornerModel p1=(WallCornerModel)o1;
        WallCornerModel p2=(WallCornerModel)o2;
        if(p1.angle>p2.angle){
            return -1;
        }else if(p1.angle<p2.angle){
            return 1;
        }else {
            return 0;
        }
    }
}
