package com.teltedor.measure.model;

import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.util.common.DisplayUtil;
import com.teltedor.measure.util.common.LogUtil;
import com.teltedor.measure.util.math.GeometryUtil;
import com.teltedor.measure.util.math.Vector;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class DrawModel implements Serializable {
    private ArrayList<WallModel> walls;

    /**
     * 根据画弧时的点，返回弧形墙，弧形的步骤二
     */
    public HashMap drawArcWallPre(PointF point,int scale){
        HashMap map = new HashMap();
        float defaultDistance = DisplayUtil.doubleDimension(50,FWApplication.getInstance());
        float middleArcHight = DisplayUtil.doubleDimension(20,FWApplication.getInstance());
        point.x -= 20;
        point.y -= 20;
        WallModel colseWall = getSelectedWallBydistance(point,30,walls,false);
        WallModel arcWall = new WallModel();
        //是否有选中的墙
        if (colseWall != null && colseWall.isArcwall != 1) {
            WallModel wall = arcWall;
            //墙的两个端点p1,p2
            PointF p1 = new PointF(colseWall.startCorner.x, colseWall.startCorner.y);
            PointF p2 = new PointF(colseWall.endCorner.x, colseWall.endCorner.y);
            //point到墙的垂足
            PointF vertical = GeometryUtil.perpendicularFoot(point, p1, p2);
            LogUtil.e("arcWall", "vertical = " + vertical.toString());
            if (vertical.equals(0, 0)) {//无垂足
                PointF point1 = new PointF(point.x - defaultDistance / 2, point.y);
                PointF point2 = new PointF(point.x + defaultDistance / 2, point.y);
                PointF point3 = new PointF(point.x, point.y - middleArcHight);
                wall = new WallModel();
                wall.startCorner = new CornerModel(point1.x, point1.y);
                wall.endCorner = new CornerModel(point2.x, point2.y);
                wall.arcControlPoint = point3;
                wall.isArcwall = 1;
                map.put("arcWall",wall);
                map.put("flag","0");
            } else {//有垂足
                float distanceWall = GeometryUtil.distance(p1, p2);//两点构成的墙长
                if (defaultDistance > distanceWall * 0.8) {
                    defaultDistance = (float) (distanceWall * 0.8);
                }
                PointF arcPoint1 = new PointF(0, 0);//画弧的第一个点
                PointF arcPoint2 = new PointF(0, 0);
                //标识两个点是否都由垂足决定，0:false;1:true
                int flag = 1;
                if (GeometryUtil.distance(p1, vertical) < defaultDistance / 2) {//p1到垂足距离小于arc墙的宽度的一半
                    Vector direction = new Vector(p2.x - p1.x, p2.y - p1.y);
                    direction = direction.normalize().scale(defaultDistance);
                    arcPoint2 = new PointF(p1.x + direction.x, p1.y + direction.y);
                    arcPoint1 = p1;
                    flag = 0;
                }
                if (GeometryUtil.distance(p2, vertical) < defaultDistance / 2) {
                    Vector direction = new Vector(p1.x - p2.x, p1.y - p2.y);
                    direction = direction.normalize().scale(defaultDistance);
                    arcPoint1 = new PointF(p2.x + direction.x, p2.y + direction.y);
                    arcPoint2 = p2;
                    flag = 0;
                }
                if (flag == 1) {
                    Vector direction1 = new Vector(p1.x - vertical.x, p1.y - vertical.y);
                    direction1 = direction1.normalize().scale(defaultDistance / 2);//arcWall点到垂直点的距离为arcwall墙的宽度的一半
                    arcPoint1 = new PointF(vertical.x + direction1.x, vertical.y + direction1.y);

                    Vector direction2 = new Vector(p2.x - vertical.x, p2.y - vertical.y);
                    direction2 = direction2.normalize().scale(defaultDistance / 2);
                    arcPoint2 = new PointF(vertical.x + direction2.x, vertical.y + direction2.y);
                }
                ArrayList<RoomModel> rooms = getRoomsWithWall(colseWall);
                PointF midPoint = new PointF((arcPoint1.x + arcPoint2.x) / 2, (arcPoint1.y + arcPoint2.y) / 2);
                float distanceP1 = GeometryUtil.distance(p1, midPoint);
                float distanceP2 = GeometryUtil.distance(p2, midPoint);

                Vector bezierDirection = new Vector(arcPoint2.x - arcPoint1.x, arcPoint2.y - arcPoint1.y);
                Vector reverseBezierDirection = new Vector(arcPoint1.x - arcPoint2.x, arcPoint1.y - arcPoint2.y);
                Vector asymptoteDirection;
                if (distanceP1 > distanceP2) {
                    asymptoteDirection = reverseBezierDirection.rotate(90).normalize();
                    asymptoteDirection = asymptoteDirection.scale(5);
                    wall.asymptotePoint1 = new PointF(arcPoint2.x + asymptoteDirection.x, arcPoint2.y + asymptoteDirection.y);
                    wall.asymptotePoint2 = new PointF(p2.x + asymptoteDirection.x, p2.y + asymptoteDirection.y);
                    if ("0".equals(isInRoomWithPoint(wall.asymptotePoint1, rooms).get("type"))) {
                        asymptoteDirection = asymptoteDirection.opposite(asymptoteDirection);
                        wall.asymptotePoint1 = new PointF(arcPoint2.x + asymptoteDirection.x, arcPoint2.y + asymptoteDirection.y);
                        wall.asymptotePoint2 = new PointF(p2.x + asymptoteDirection.x, p2.y + asymptoteDirection.y);
                    }//切换方向

                    if (wall.asymptotePoint1.equals(wall.asymptotePoint2)) {
                        asymptoteDirection = bezierDirection.rotateReverse(90).normalize();
                        asymptoteDirection = asymptoteDirection.scale(5);
                        wall.asymptotePoint1 = new PointF(arcPoint1.x + asymptoteDirection.x, arcPoint1.y + asymptoteDirection.y);//初始化两个渐近线的点
                        wall.asymptotePoint2 = new PointF(p1.x + asymptoteDirection.x, p1.y + asymptoteDirection.y);
                        if ("0".equals(isInRoomWithPoint(wall.asymptotePoint1, rooms).get("type"))) {
                            asymptoteDirection = asymptoteDirection.opposite(asymptoteDirection);
                            wall.asymptotePoint1 = new PointF(arcPoint1.x + asymptoteDirection.x, arcPoint1.y + asymptoteDirection.y);
                            wall.asymptotePoint2 = new PointF(p1.x + asymptoteDirection.x, p1.y + asymptoteDirection.y);
                        }//切换方向
                    }
                } else {
                    asymptoteDirection = bezierDirection.rotateReverse(90).normalize();
                    asymptoteDirection = asymptoteDirection.scale(5);
                    wall.asymptotePoint1 = new PointF(arcPoint1.x + asymptoteDirection.x, arcPoint1.y + asymptoteDirection.y);//初始化两个渐近线的点
                    wall.asymptotePoint2 = new PointF(p1.x + asymptoteDirection.x, p1.y + asymptoteDirection.y);
                    if ("0".equals(isInRoomWithPoint(wall.asymptotePoint1, rooms).get("type"))) {
                        asymptoteDirection = asymptoteDirection.opposite(asymptoteDirection);
                        wall.asymptotePoint1 = new PointF(arcPoint1.x + asymptoteDirection.x, arcPoint1.y + asymptoteDirection.y);
                        wall.asymptotePoint2 = new PointF(p1.x + asymptoteDirection.x, p1.y + asymptoteDirection.y);
                    }//切换方向

                    if (wall.asymptotePoint1.equals(wall.asymptotePoint2)) {
                        asymptoteDirection = reverseBezierDirection.rotate(90).normalize();
                        asymptoteDirection = asymptoteDirection.scale(5);
                        wall.asymptotePoint1 = new PointF(arcPoint2.x + asymptoteDirection.x, arcPoint2.y + asymptoteDirection.y);
                        wall.asymptotePoint2 = new PointF(p2.x + asymptoteDirection.x, p2.y + asymptoteDirection.y);
                        if ("0".equals(isInRoomWithPoint(wall.asymptotePoint1, rooms).get("type"))) {
                            asymptoteDirection = asymptoteDirection.opposite(asymptoteDirection);
                            wall.asymptotePoint1 = new PointF(arcPoint2.x + asymptoteDirection.x, arcPoint2.y + asymptoteDirection.y);
                            wall.asymptotePoint2 = new PointF(p2.x + asymptoteDirection.x, p2.y + asymptoteDirection.y);
                        }//切换方向
                    }
                }

                Vector mDirection = bezierDirection.rotate(90).normalize();
                PointF pa = new PointF(midPoint.x + mDirection.scale(5).x, midPoint.y + mDirection.scale(5).y);

                Vector ma = mDirection.scale(middleArcHight);
                PointF p3 = new PointF(midPoint.x + ma.x, midPoint.y + ma.y);
                if (!"0".equals(isInRoomWithPoint(pa, rooms).get("type"))) {
                    ma = ma.opposite(ma);
                    p3 = new PointF(midPoint.x + ma.x, midPoint.y + ma.y);
                }
                wall.startCorner = new CornerModel(arcPoint1.x, arcPoint1.y);
                wall.endCorner = new CornerModel(arcPoint2.x, arcPoint2.y);
                wall.isArcwall = 1;
                wall.arcControlPoint = p3;
                map.put("arcWall",wall);
                map.put("flag","1");
                map.put("wall",colseWall);
                LogUtil.e("arcWall", map.toString());
            }
        } else {
            LogUtil.e("DrawMode", colseWall != null ? "colseWall name" + colseWall.name : "");
            PointF point1 = new PointF(point.x - defaultDistance / 2, point.y);
            PointF point2 = new PointF(point.x + defaultDistance / 2, point.y);
            PointF point3 = new PointF(point.x, point.y - middleArcHight);
            arcWall.startCorner = new CornerModel(point1.x, point1.y);
            arcWall.endCorner = new CornerModel(point2.x, point2.y);
            arcWall.arcControlPoint = point3;
            arcWall.isArcwall = 1;
            map.put("arcWall",arcWall);
            map.put("flag","0");
        }
        return map;
    }
}
