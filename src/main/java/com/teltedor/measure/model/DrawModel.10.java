package com.teltedor.measure.model;

import android.content.Context;

import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.geometry.GeometryUtils;
import com.teltedor.measure.geometry.Vector2D;
import com.teltedor.measure.crypto.IdGenerator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class DrawModel implements Serializable {

    private static Context mContext;// 上下文

    private ArrayList<RoomModel> rooms;

    private ArrayList<WallModel> walls;


    static {
        mContext = FWApplication.getInstance();
    }

    /**
     * 绘制飘窗
     */
    private HashMap drawFlutterWindow(WallModel wallModel, OpeningModel openModel, boolean isDraw) {
        HashMap tempHm = new HashMap();


        //子墙宽,等于子墙面宽
        float childWallWidth = CommonUtils.doubleDimension(openModel.stretchLength * 0.05F, mContext);

        // 子墙厚度
        float width = CommonUtils.doubleDimension((float) 7.5, mContext);

        // 水平凸窗台宽度
        float horizonTableWidth = CommonUtils.doubleDimension((float) 4.0, mContext);

        //水平墙宽,等于窗宽
        float horizonWallWidth = CommonUtils.doubleDimension(openModel.width * 0.05F, mContext);

        //窗子距离墙的距离
        float windowDistance = CommonUtils.doubleDimension(openModel.step * 0.05F, mContext);

        float wallLength = GeometryUtils.distance(new PointF(wallModel.startCorner.x, wallModel.startCorner.y), new PointF(wallModel.endCorner.x, wallModel.endCorner.y));


        PointF[] zhunBeiPoints = new PointF[8];


        if ((horizonWallWidth < (2 * width))) {
            tempHm.put("flag", "0");
        } else if ((horizonWallWidth + windowDistance) > wallLength) {
            tempHm.put("flag", "0");
        } else if (openModel.height + openModel.offGroundHeight > wallModel.height) {
            tempHm.put("flag", "0");
        } else {
            PointF leftPoint = new PointF(0, 0);
            PointF rightPoint = new PointF(0, 0);

            // 从离轴线端点较近的墙端点开始量取窗的位置

            PointF szPoint1 = new PointF(wallModel.startCorner.x, wallModel.startCorner.y);
            PointF szPoint2 = new PointF(wallModel.endCorner.x, wallModel.endCorner.y);

            if (GeometryUtils.distance(openModel.asymptotePoint2, szPoint1) < GeometryUtils.distance(openModel.asymptotePoint2, szPoint2)) {

                float x_ = szPoint2.x - szPoint1.x;
                float y_ = szPoint2.y - szPoint1.y;

                Vector2D tempProjectVect = new Vector2D(x_, y_);

                tempProjectVect = tempProjectVect.normalized();


                tempProjectVect = tempProjectVect.scaled(windowDistance);
                leftPoint = new PointF(szPoint1.x + tempProjectVect.x, szPoint1.y + tempProjectVect.y);

                float x__ = szPoint2.x - szPoint1.x;
                float y__ = szPoint2.y - szPoint1.y;

                Vector2D tempProjectVect_ = new Vector2D(x__, y__);

                tempProjectVect_ = tempProjectVect_.normalized();


                tempProjectVect_ = tempProjectVect_.scaled(windowDistance + horizonWallWidth);
                rightPoint = new PointF(szPoint1.x + tempProjectVect_.x, szPoint1.y + tempProjectVect_.y);

            } else {
                float x_ = szPoint1.x - szPoint2.x;
                float y_ = szPoint1.y - szPoint2.y;

                Vector2D tempProjectVect = new Vector2D(x_, y_);

                tempProjectVect = tempProjectVect.normalized();


                tempProjectVect = tempProjectVect.scaled(windowDistance);
                leftPoint = new PointF(szPoint2.x + tempProjectVect.x, szPoint2.y + tempProjectVect.y);

                float x__ = szPoint1.x - szPoint2.x;
                float y__ = szPoint1.y - szPoint2.y;

                Vector2D tempProjectVect_ = new Vector2D(x__, y__);

                tempProjectVect_ = tempProjectVect_.normalized();


                tempProjectVect_ = tempProjectVect_.scaled(windowDistance + horizonWallWidth);
                rightPoint = new PointF(szPoint2.x + tempProjectVect_.x, szPoint2.y + tempProjectVect_.y);

            }

            //子墙左右两个上点
            zhunBeiPoints[0] = leftPoint;
            zhunBeiPoints[1] = rightPoint;


            PointF center = new PointF((leftPoint.x + rightPoint.x) / 2, (leftPoint.y + rightPoint.y) / 2);

            //第5,6点
            float I_x = leftPoint.x - center.x;
            float I_y = leftPoint.y - center.y;

            Vector2D v_ = new Vector2D(I_x, I_y);

            Vector2D tempVectors = v_.rotated(90);

            //单位化
            tempVectors = tempVectors.normalized();

            tempVectors = tempVectors.scaled((float) 2.0);

            Vector2D checkVect_ = tempVectors.negated(tempVectors);


            PointF pointEle = new PointF(center.x + tempVectors.x, center.y + tempVectors.y);
            HashMap roomsHMap = isInRoomWithPoint(pointEle, rooms);
            checkVect_.normalized();


            //在平行于check轴和垂直于check轴 有两个轴，取其中一个轴作为筒子墙垂直墙的投影
            Vector2D projectVect;
            // 试探点的 type 为 1 时取反方向
            if ("1".equals(roomsHMap.get("type"))) {
                projectVect = checkVect_.normalized();
            } else {
                projectVect = tempVectors.normalized();
            }
            //把该投影放大
            projectVect = projectVect.scaled(childWallWidth);
            zhunBeiPoints[4] = new PointF(zhunBeiPoints[0].x + projectVect.x, zhunBeiPoints[0].y + projectVect.y);


            zhunBeiPoints[5] = new PointF(zhunBeiPoints[1].x + projectVect.x, zhunBeiPoints[1].y + projectVect.y);
            //第3,4点
            float III_x = center.x - leftPoint.x;
            float III_y = center.y - leftPoint.y;
            Vector2D v1_ = new Vector2D(III_x, III_y);

            Vector2D tempVectors_ = v1_.negated(v1_);


            //单位化
            tempVectors = v1_.normalized();

            tempVectors = tempVectors.scaled(width);
            PointF tempPoint2 = new PointF(zhunBeiPoints[0].x + tempVectors.x, zhunBeiPoints[0].y + tempVectors.y);
            zhunBeiPoints[2] = tempPoint2;

            tempVectors_ = tempVectors_.normalized();

            tempVectors_ = tempVectors_.scaled(width);
            PointF tempPoint3 = new PointF(zhunBeiPoints[1].x + tempVectors_.x, zhunBeiPoints[1].y + tempVectors_.y);
            zhunBeiPoints[3] = tempPoint3;


            //筒子墙内侧的线段
            projectVect = projectVect.normalized();

            //把计算出来的长宽放大
            projectVect = projectVect.scaled(childWallWidth - horizonTableWidth);

            PointF point6 = new PointF(zhunBeiPoints[2].x + projectVect.x, zhunBeiPoints[2].y + projectVect.y);
            zhunBeiPoints[6] = point6;

            PointF point7 = new PointF(zhunBeiPoints[3].x + projectVect.x, zhunBeiPoints[3].y + projectVect.y);
            zhunBeiPoints[7] = point7;

            // 两个外侧角点的 type 都不为 1 时才能放置
            HashMap roomsHMap1 = isInRoomWithPoint(zhunBeiPoints[4], rooms);
            HashMap roomsHMap2 = isInRoomWithPoint(zhunBeiPoints[5], rooms);
            if (!"1".equals(roomsHMap1.get("type")) && !"1".equals(roomsHMap2.get("type"))) {

                // 该墙所属的房间
                ArrayList<RoomModel> roomModelArrayList = getRoomsWithWall(wallModel);


                //筒子墙轴线投影
                OpeningModel openingModel = openModel;
                float lineVect_x = openingModel.asymptotePoint1.x - openingModel.asymptotePoint2.x;
                float lineVect_y = openingModel.asymptotePoint1.y - openingModel.asymptotePoint2.y;


                Vector2D lineVect = new Vector2D(lineVect_x, lineVect_y);


                float length = GeometryUtils.distance(zhunBeiPoints[0], openingModel.asymptotePoint2);


                //筒子墙轴线端点
                lineVect = lineVect.normalized();
                lineVect = lineVect.scaled(length);


                openingModel.asymptotePoint1 = new PointF(openingModel.asymptotePoint2.x + lineVect.x, openingModel.asymptotePoint2.y + lineVect.y);


                openingModel.points.clear();

                for (int i = 0; i < 8; i++) {
                    openingModel.points.add(zhunBeiPoints[i]);

                }

                openingModel.roomName = roomModelArrayList.get(0).name;
                openingModel.wallName = wallModel.name;


                openingModel.name = IdGenerator.generateId();

                //筒子墙中心点
                float center_x = (zhunBeiPoints[0].x + zhunBeiPoints[3].x) / 2;
                float center_y = (zhunBeiPoints[0].y + zhunBeiPoints[3].y) / 2;
                PointF pointFleft2 = new PointF(center_x, center_y);
                openingModel.centerPoint = pointFleft2;

                openModel.startCorner.x = leftPoint.x;
                openModel.startCorner.y = leftPoint.y;

                openModel.endCorner.x = rightPoint.x;
                openModel.endCorner.y = rightPoint.y;

                openingModel.x = (openModel.startCorner.x + openModel.endCorner.x) / 2;
                openingModel.y = (openModel.startCorner.y + openModel.endCorner.y) / 2;

                tempHm.put("flag", "2");
                tempHm.put("wall", wallModel);
                tempHm.put("openModel", openModel);

                // 墙两端角点类型都为3时不能放置
                if (wallModel.startCorner.type == 3 && wallModel.endCorner.type == 3) {
                    tempHm.put("flag", "1");
                } else {
                    ArrayList stList = getOpeningsWithWallName(wallModel.name);

                    if (stList != null && stList.size() != 0) {
                        for (int j = 0; j < stList.size(); j++) {
                            OpeningModel openingModel1 = (OpeningModel) stList.get(j);
                            if (openingModel1.openingType == 1003 || openModel.openingType == 1002 || openingModel1.openingType == 1001 || openModel.openingType == 1005) {
                                if (openingModel1.openingType == 1003 || openingModel1.openingType == 1001 || openingModel1.openingType == 1005) {
                                    ArrayList<PointF> points = openingModel1.points;
                                    // 该门洞的第一个点在墙线上时取0、1两点，否则取5、4两点
                                    if (GeometryUtils.isPointOnLine(new PointF(wallModel.startCorner.x, wallModel.startCorner.y), new PointF(wallModel.endCorner.x, wallModel.endCorner.y), points.get(0))) {
                                        PointF floorLeftPoint = points.get(0);
                                        PointF floorRightPoint = points.get(1);
                                        if (GeometryUtils.isPointOnLine(leftPoint, rightPoint, floorLeftPoint) || GeometryUtils.isPointOnLine(leftPoint, rightPoint, floorRightPoint) || GeometryUtils.isPointOnLine(floorLeftPoint, floorRightPoint, leftPoint) || GeometryUtils.isPointOnLine(floorLeftPoint, floorRightPoint, rightPoint)) {
                                            tempHm.put("flag", "1");
                                            return tempHm;
                                        }
                                    } else {
                                        PointF floorLeftPoint = points.get(5);
                                        PointF floorRightPoint = points.get(4);
                                        if (GeometryUtils.isPointOnLine(leftPoint, rightPoint, floorLeftPoint) || GeometryUtils.isPointOnLine(leftPoint, rightPoint, floorRightPoint) || GeometryUtils.isPointOnLine(floorLeftPoint, floorRightPoint, leftPoint) || GeometryUtils.isPointOnLine(floorLeftPoint, floorRightPoint, rightPoint)) {
                                            tempHm.put("flag", "1");
                                            return tempHm;
                                        }

                                    }
                                }
                                // 飘窗端点落在该门洞上时冲突
                                ArrayList<PointF> points = openingModel1.points;
                                PointF floorLeftPoint = points.get(0);
                                PointF floorRightPoint = points.get(1);
                                if (GeometryUtils.isPointOnLine(floorLeftPoint, floorRightPoint, leftPoint) || GeometryUtils.isPointOnLine(floorLeftPoint, floorRightPoint, rightPoint)) {
                                    tempHm.put("flag", "1");
                                    return tempHm;
                                }
                            }

                        }
                    }


                    if (openingIsConflictWithBox(openingModel)) {
                        // 与墙上的盒子冲突
                        tempHm.put("flag", "1");
                    } else {
                        openingModel.openingName = "飘窗";


                    }
                }
            } else {
                tempHm.put("flag", "0");
            }
        }
        return tempHm;
    }

    /**
     * 得到强电箱
     */
    private HashMap getStrongElectricityBox(PointF point, int tag) {
        float eleBoxHeight = CommonUtils.doubleDimension(30, mContext);
        float eleBoxWidth = CommonUtils.doubleDimension(15, mContext);




        HashMap ellHM = new HashMap();

        // 点击位置向左上偏移20
        point.x = point.x - 20;
        point.y = point.y - 20;


        //添加强弱电箱属性
        OpeningModel boxModel = new OpeningModel(tag);
        boxModel.openingName = "墙标";
        //得到选中墙
        WallModel selWallmodel = getSelectedWallBydistance(point, 30, walls, false);
        //非拱墙强电箱
        if (selWallmodel != null && selWallmodel.isArcwall != 1) {

            ArrayList<RoomModel> roomModelList = getRoomsWithWall(selWallmodel);
            ArrayList<RoomModel> roomsPoint = rooms;
            //该强弱电箱所在的房间
            RoomModel room = (RoomModel) isInRoomWithPoint(point, roomsPoint).get("room");
            //所在房间存在时，按该房间重建选中墙
            if (room != null) {

                HashMap modifiedWallByRoom = rebuildWall(room, selWallmodel);
                WallModel isInRoom_Model = (WallModel) modifiedWallByRoom.get("tempWall");
                PointF[] troomPoints = new PointF[6];

                PointF boxLeftPoint = new PointF(isInRoom_Model.startCorner.x, isInRoom_Model.startCorner.y);
                PointF boxRightPoint = new PointF(isInRoom_Model.endCorner.x, isInRoom_Model.endCorner.y);

                //点击点在墙线上的投影点
                PointF projectionPoint = GeometryUtils.projectPoint(point, boxLeftPoint, boxRightPoint);
                if (!projectionPoint.equals((float) 0, (float) 0)) {

                    float wallLength = GeometryUtils.distance(boxLeftPoint, boxRightPoint);

                    if (eleBoxHeight > wallLength * 0.8) {
                        eleBoxHeight = (float) (wallLength * 0.8);
                    }

                    PointF leftDefaultPoint = new PointF(0, 0);
                    PointF rightDefaultPoint = new PointF(0, 0);

                    //为真时电箱不靠近墙的两端，以投影点为中心放置
                    boolean isInnerWall = true;

                    //投影点靠近墙起点时，电箱从起点开始
                    if ((GeometryUtils.distance(boxLeftPoint, projectionPoint) < (eleBoxHeight / 2))) {

                        float x_ = boxRightPoint.x - boxLeftPoint.x;
                        float y_ = boxRightPoint.y - boxLeftPoint.y;


                        Vector2D tempProjectVect = new Vector2D(x_, y_);

                        tempProjectVect = tempProjectVect.normalized();


                        tempProjectVect = tempProjectVect.scaled(eleBoxHeight);
                        rightDefaultPoint = new PointF(boxLeftPoint.x + tempProjectVect.x, boxLeftPoint.y + tempProjectVect.y);
                        leftDefaultPoint = boxLeftPoint;
                        isInnerWall = false;

                    }

                    //投影点靠近墙终点时，电箱到终点结束
                    if ((GeometryUtils.distance(boxRightPoint, projectionPoint) < (eleBoxHeight / 2))) {

                        float x_ = boxLeftPoint.x - boxRightPoint.x;
                        float y_ = boxLeftPoint.y - boxRightPoint.y;


                        Vector2D tempProjectVect = new Vector2D(x_, y_);

                        tempProjectVect = tempProjectVect.normalized();


                        tempProjectVect = tempProjectVect.scaled(eleBoxHeight);
                        leftDefaultPoint = new PointF(boxRightPoint.x + tempProjectVect.x, boxRightPoint.y + tempProjectVect.y);
                        rightDefaultPoint = boxRightPoint;
                        isInnerWall = false;

                    }
                    if (isInnerWall == true) {

                        float x_ = boxLeftPoint.x - projectionPoint.x;
                        float y_ = boxLeftPoint.y - projectionPoint.y;


                        Vector2D tempProjectVect = new Vector2D(x_, y_);

                        tempProjectVect = tempProjectVect.normalized();


                        tempProjectVect = tempProjectVect.scaled(eleBoxHeight / 2);
                        leftDefaultPoint = new PointF(projectionPoint.x + tempProjectVect.x, projectionPoint.y + tempProjectVect.y);


                        x_ = boxRightPoint.x - projectionPoint.x;
                        y_ = boxRightPoint.y - projectionPoint.y;


                        tempProjectVect = new Vector2D(x_, y_);

                        tempProjectVect = tempProjectVect.normalized();


                        tempProjectVect = tempProjectVect.scaled(eleBoxHeight / 2);
                        rightDefaultPoint = new PointF(projectionPoint.x + tempProjectVect.x, projectionPoint.y + tempProjectVect.y);


                    }

                    //强电箱贴墙的两个角点
                    troomPoints[0] = leftDefaultPoint;
                    troomPoints[1] = rightDefaultPoint;


                    //强电箱中心点
                    PointF truePoint = new PointF((leftDefaultPoint.x + rightDefaultPoint.x) / 2, (leftDefaultPoint.y + rightDefaultPoint.y) / 2);


                    float lineLength = GeometryUtils.distance(truePoint, boxLeftPoint);
                    float lineLength_ = GeometryUtils.distance(truePoint, boxRightPoint);

                    float I_x = rightDefaultPoint.x - leftDefaultPoint.x;
                    float I_y = rightDefaultPoint.y - leftDefaultPoint.y;

                    Vector2D v_ = new Vector2D(I_x, I_y);

                    Vector2D tempVectors = v_.negated(v_);

                    // 90度方向，即垂直方向。
                    Vector2D normalVect = tempVectors.rotated(90).normalized();

                    PointF isInBoxPoint = new PointF(normalVect.x * eleBoxWidth / 2 + truePoint.x, truePoint.y + normalVect.y * eleBoxWidth / 2);

                    int direction;
                    if ("0".equals(isInRoomWithPoint(isInBoxPoint, roomModelList).get("type"))) {
                        direction = 1;
                    } else {
                        direction = -1;
                    }


                    // 试探点与点击点不在同一房间时改向
                    String firstSide = (String) isInRoomWithPoint(point, roomModelList).get("roomName");
                    String secondSide = (String) isInRoomWithPoint(isInBoxPoint, roomModelList).get("roomName");


                    boxModel.roomName = firstSide;
                    if (roomModelList.size() == 2) {
                        if (!firstSide.equals(secondSide)) {

                            direction = -direction;
                            boxModel.roomName = firstSide;
                        }
                    }

                    float p3_p4_x = leftDefaultPoint.x - rightDefaultPoint.x;
                    float p3_p4_y = leftDefaultPoint.y - rightDefaultPoint.y;
                    Vector2D p3_p4 = new Vector2D(p3_p4_x, p3_p4_y);

                    Vector2D eleBoxVector_Small = p3_p4.normalized().rotatedBack(direction * 90).scaled(eleBoxWidth / 2);

                    float i_x = rightDefaultPoint.x + eleBoxVector_Small.x;
                    float i_y = rightDefaultPoint.y + eleBoxVector_Small.y;
                    troomPoints[2] = new PointF(i_x, i_y);

                    Vector2D eleBoxVector_Long = eleBoxVector_Small.normalized().scaled(eleBoxWidth);
                    float i_x_ = rightDefaultPoint.x + eleBoxVector_Long.x;
                    float i_y_ = rightDefaultPoint.y + eleBoxVector_Long.y;
                    troomPoints[4] = new PointF(i_x_, i_y_);


                    float j_x = rightDefaultPoint.x - leftDefaultPoint.x;
                    float j_y = rightDefaultPoint.y - leftDefaultPoint.y;

                    Vector2D eleBoxVector_Left_Small = new Vector2D(j_x, j_y).normalized().rotated(direction * 90).scaled(eleBoxWidth / 2);

                    float i_x_1 = leftDefaultPoint.x + eleBoxVector_Left_Small.x;
                    float i_y_1 = leftDefaultPoint.y + eleBoxVector_Left_Small.y;
                    troomPoints[3] = new PointF(i_x_1, i_y_1);

                    Vector2D eleBoxVector_Left_Long = eleBoxVector_Left_Small.normalized().scaled(eleBoxWidth);
                    float i__x_1 = leftDefaultPoint.x + eleBoxVector_Left_Long.x;
                    float i__y_1 = leftDefaultPoint.y + eleBoxVector_Left_Long.y;

                    troomPoints[5] = new PointF(i__x_1, i__y_1);


                    if (lineLength > lineLength_) {

                        // 轴线
                        Vector2D boxLineVect = tempVectors.rotated(direction * 90).normalized();

                        float x2_ = boxLineVect.x * eleBoxWidth / 5;
                        float y2_ = boxLineVect.y * eleBoxWidth / 5;

                        boxModel.asymptotePoint1 = new PointF(rightDefaultPoint.x + (-x2_), rightDefaultPoint.y + (-y2_));
                        boxModel.asymptotePoint2 = new PointF(boxRightPoint.x - x2_, boxRightPoint.y - y2_);

                        if (boxModel.asymptotePoint1.equals(boxModel.asymptotePoint2)) {

                            // 轴线
                            boxLineVect = v_.rotatedBack(direction * 90).normalized();

                            x2_ = boxLineVect.x * eleBoxWidth / 5;
                            y2_ = boxLineVect.y * eleBoxWidth / 5;

                            boxModel.asymptotePoint1 = new PointF(leftDefaultPoint.x + (-x2_), leftDefaultPoint.y + (-y2_));
                            boxModel.asymptotePoint2 = new PointF(boxLeftPoint.x - x2_, boxLeftPoint.y - y2_);
                        }
                    } else {
                        // 轴线
                        Vector2D boxLineVect = tempVectors.rotated(direction * 90).normalized();

                        float x2_ = boxLineVect.x * eleBoxWidth / 5;
                        float y2_ = boxLineVect.y * eleBoxWidth / 5;

                        boxModel.asymptotePoint1 = new PointF(leftDefaultPoint.x + (-x2_), leftDefaultPoint.y + (-y2_));
                        boxModel.asymptotePoint2 = new PointF(boxLeftPoint.x + (-x2_), boxLeftPoint.y + (-y2_));

                        if (boxModel.asymptotePoint1.equals(boxModel.asymptotePoint2)) {

                            // 轴线
                            boxLineVect = v_.rotatedBack(direction * 90).normalized();

                            x2_ = boxLineVect.x * eleBoxWidth / 5;
                            y2_ = boxLineVect.y * eleBoxWidth / 5;

                            boxModel.asymptotePoint1 = new PointF(rightDefaultPoint.x + (-x2_), rightDefaultPoint.y + (-y2_));
                            boxModel.asymptotePoint2 = new PointF(boxRightPoint.x + (-x2_), boxRightPoint.y + (-y2_));
                        }
                    }

                    PointF coorectifyPoint1 = new PointF(boxModel.asymptotePoint1.x, boxModel.asymptotePoint1.y);
                    PointF coorectifyPoint2 = new PointF(boxModel.asymptotePoint2.x, boxModel.asymptotePoint2.y);


                    Vector2D lengthenVec = new Vector2D(coorectifyPoint2.x - coorectifyPoint1.x, coorectifyPoint2.y - coorectifyPoint1.y);

                    lengthenVec = lengthenVec.scaled(1.2f);
                    PointF crashPoint = new PointF(coorectifyPoint1.x + lengthenVec.x, coorectifyPoint1.y + lengthenVec.y);

                    PointF endPoint = new PointF(0, 0);
                    WallModel boxRefternWall = new WallModel();

                    // 延长后的轴线与哪面墙相交，哪面墙即为参照墙
                    for (WallModel referWall : walls) {

                        PointF startPoint = new PointF(referWall.startCorner.x, referWall.startCorner.y);
                        PointF endPoint2 = new PointF(referWall.endCorner.x, referWall.endCorner.y);
                        endPoint = GeometryUtils.segmentIntersection(startPoint, endPoint2, coorectifyPoint1, crashPoint);
                        if (!endPoint.equals((float) 0, (float) 0)) {
                            boxRefternWall = referWall;
                            break;
                        }
                    }


                    if (endPoint.equals((float) 0, (float) 0)) {

                        PointF leftRightPoint;
                        if (GeometryUtils.distance(troomPoints[0], coorectifyPoint1) > GeometryUtils.distance(troomPoints[1], coorectifyPoint1)) {

                            // 以右角点为基准
                            float coitem_x = coorectifyPoint1.x - troomPoints[1].x;
                            float cortem_y = coorectifyPoint1.y - troomPoints[1].y;
                            Vector2D coVector = new Vector2D(coitem_x, cortem_y);
                            coVector = coVector.negated(coVector);

                            leftRightPoint = new PointF(troomPoints[1].x + coVector.x, troomPoints[1].y + coVector.y);

                            coVector = coVector.scaled(2);

                            coorectifyPoint1 = new PointF(coorectifyPoint2.x + coVector.x, coorectifyPoint2.y + coVector.y);


                        } else {

                            // 以左角点为基准
                            float coitem_x = coorectifyPoint1.x - troomPoints[0].x;
                            float cortem_y = coorectifyPoint1.y - troomPoints[0].y;
                            Vector2D coVector = new Vector2D(coitem_x, cortem_y);
                            coVector = coVector.negated(coVector);

                            leftRightPoint = new PointF(troomPoints[0].x + coVector.x, troomPoints[0].y + coVector.y);

                            coVector = coVector.scaled(2);

                            coorectifyPoint1 = new PointF(coorectifyPoint2.x + coVector.x, coorectifyPoint2.y + coVector.y);
                        }

                        //强电箱的另一条轴线，延长后再找相交的墙

                        Vector2D crashVector_ = new Vector2D(coorectifyPoint1.x - leftRightPoint.x, coorectifyPoint1.y - leftRightPoint.y);
                        crashVector_ = crashVector_.scaled(1.2f);

                        crashPoint = new PointF(leftRightPoint.x + crashVector_.x, leftRightPoint.y + crashVector_.y);
                        for (WallModel referWall : walls) {

                            PointF startPoint = new PointF(referWall.startCorner.x, referWall.startCorner.y);
                            PointF endPoint2 = new PointF(referWall.endCorner.x, referWall.endCorner.y);
                            endPoint = GeometryUtils.segmentIntersection(startPoint, endPoint2, leftRightPoint, crashPoint);
                            if (!endPoint.equals((float) 0, (float) 0)) {
                                boxRefternWall = referWall;
                                break;
                            }

                        }

                    }

                    // 强弱电箱参照墙
                    boxModel.scaleReferWall = boxRefternWall;


                    boxModel.points.clear();

                    for (int i = 0; i < 6; i++) {
                        boxModel.points.add(troomPoints[i]);
                    }
                    boxModel.wallName = selWallmodel.name;
                    boxModel.name = IdGenerator.generateId();

                    // 中心点
                    float strPoint_x = (boxModel.points.get(4).x + boxModel.points.get(5).x) / 2;
                    float strPoint_y = (boxModel.points.get(4).y + boxModel.points.get(5).y) / 2;

                    PointF kk = new PointF(strPoint_x, strPoint_y);
                    HashMap inRoomHm = isInRoomWithPoint(kk, roomModelList);

                    boxModel.roomName = (String) inRoomHm.get("roomName");


                    boxModel.openingName = "墙标";
                    ellHM.put("flag", "1");
                    ellHM.put("wall", selWallmodel);
                    ellHM.put("openModel", boxModel);
                    return ellHM;
                }
                ellHM.put("flag", "0");
                getEleBoxPoints(boxModel, point, eleBoxHeight, eleBoxWidth);
                ellHM.put("openModel", boxModel);
                //点不在任何房间内
            } else {
                ellHM.put("flag", "0");

                getEleBoxPoints(boxModel, point, eleBoxHeight, eleBoxWidth);
                ellHM.put("openModel", boxModel);
            }
            //强电箱或弱电箱没贴墙
        } else {
            ellHM.put("flag", "0");
            getEleBoxPoints(boxModel, point, eleBoxHeight, eleBoxWidth);
            ellHM.put("openModel", boxModel);
        }
        return ellHM;
    }

}
