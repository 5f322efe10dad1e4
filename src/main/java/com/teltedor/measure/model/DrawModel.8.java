package com.teltedor.measure.model;

import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.geometry.GeometryUtils;
import com.teltedor.measure.geometry.Vector2D;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class DrawModel implements Serializable{

    private ArrayList<WallModel> walls;
    private ArrayList<RoomModel> rooms;
    private ArrayList<CornerModel> corners;
    private ArrayList<OpeningModel> openings;

    /**
     * 判断当前的是否能封闭拐角点
     */
    private  HashMap<String,Objects> canCloseCornerPoints(PointF currentPoint,PointF previousPoint){
        HashMap linesPoints = new HashMap<>();
        linesPoints.put("type",0);
        ArrayList<PointF> points1 = new ArrayList<>();
        ArrayList<PointF> points2 = new ArrayList<>();
        PointF P1 = new PointF(currentPoint.x,previousPoint.y);
        PointF P2 = new PointF(previousPoint.x,currentPoint.y);
        if(Math.abs(P1.x - P2.x) <= 1 || Math.abs(P1.y - P2.y) <= 1){
            if(isCornerPoints(P1) && isCornerPoints(P2)){
                if(isDrawCloseLine(P1,P2)){
                    linesPoints.put("type",1);
                    points1.add(P1);
                    points1.add(P2);
                    linesPoints.put("refPoints",points1);
                }
            }
        }else{
            if(!"1".equals(isInRoomWithPoint(P1,rooms).get("type"))) {
                HashMap<String, Objects> linesPointCurrentP1 = isDrawCloseNextLine(P1, currentPoint);//是否和当前点连墙线封闭墙线
                HashMap<String, Objects> linesPointPreviousP1 = isDrawCloseNextLine(P1, previousPoint);//是否和前一个点连墙线封闭墙线
                String typeP1 = linesPointCurrentP1.get("type").toString();
                String typeP11 = linesPointPreviousP1.get("type").toString();
                if (typeP1.equals("1") && typeP11.equals("1")) {
                    linesPoints.put("type", 1);
                    points1.add(currentPoint);
                    points1.add(P1);
                    points1.add(previousPoint);
                    linesPoints.put("refPoints", points1);
                }
            }
            if(!"1".equals(isInRoomWithPoint(P2,rooms).get("type"))){
                HashMap<String,Objects> linesPointCurrentP2 = isDrawCloseNextLine(P2,currentPoint);//是否和当前点连墙线封闭墙线
                HashMap<String,Objects> linesPointPreviousP2 = isDrawCloseNextLine(P2,previousPoint);//是否和前一个点连墙线封闭墙线
                String typeP2 = linesPointCurrentP2.get("type").toString();
                String typeP22 = linesPointPreviousP2.get("type").toString();
                if(typeP2.equals("1") && typeP22.equals("1")){
                    linesPoints.put("type",1);
                    points2.add(currentPoint);
                    points2.add(P2);
                    points2.add(previousPoint);
                    linesPoints.put("refPoints1",points2);
                }
            }
        }
        return linesPoints;
    }

    /**
     * 判断是否封闭P1，P2点间的连线
     */
    private boolean isDrawCloseLine(PointF P1,PointF P2){
        boolean isdraw = false;
        ArrayList<PointF> contactWalls = new ArrayList<>();
        for(int i=0; i<walls.size();i++){
            WallModel walltemp = walls.get(i);
            PointF point = GeometryUtils.lineIntersection(P1,P2,new PointF(walltemp.startCorner.x,walltemp.startCorner.y)
                    ,new PointF(walltemp.endCorner.x,walltemp.endCorner.y));
            if(point.equals(new PointF(-1f,-1f))){
                return false;
            }else if(GeometryUtils.isSamePoint(point,new PointF(0, 0))){
            }else {
                contactWalls.add(point);
            }
        }
       if(contactWalls.size() >= 2){
            int P1num = 0;
            int P2num = 0;
            for(int j=0; j<contactWalls.size();j++){
                PointF contactWallpoint = contactWalls.get(j);
                if(contactWallpoint.equals(P1)){
                    P1num++;
                }
                if(contactWallpoint.equals(P2)){
                    P2num++;
                }
            }
            if(P1num == 0 && P2num == 0){

            }else if(P1num>0 && P2num >=0 ){
                if(P1num+P2num == contactWalls.size()){
                    isdraw = true;
                }
            }else if(P1num>0){
                if(contactWalls.size()-P1num == 1){
                    isdraw = true;
                }
            }else if(P2num>0){
                if(contactWalls.size()-P2num == 1){
                    isdraw = true;
                }
            }
        }
        return isdraw;
    }
    /**
     * 判断是否封闭P1，P2点间的连线(略微拐弯矫正后的点是否和附近的墙线相交)
     */
    private HashMap isDrawCloseNextLine(PointF P1,PointF P2){
        HashMap linesPoints = new HashMap<>();
        linesPoints.put("type","0");
        final float magnetismLine = 40f;//吸附在建筑点40px范围区域
        ArrayList<PointF> contactWalls = new ArrayList<>();
        for(int i=0; i<walls.size();i++){
            WallModel walltemp = walls.get(i);
            PointF point = GeometryUtils.lineIntersection(P1,P2,new PointF(walltemp.startCorner.x,walltemp.startCorner.y)
                    ,new PointF(walltemp.endCorner.x,walltemp.endCorner.y));
            if(point.equals(new PointF(-1f,-1f))){
                return linesPoints;
            }else if(GeometryUtils.isSamePoint(point,new PointF(0, 0))){
            }else {
                contactWalls.add(point);
            }
        }
        float distance = GeometryUtils.distance(P1,P2);
        if(distance<magnetismLine){
            for(int i=openings.size()-1; i>=0; i--){
                OpeningModel topOpening = openings.get(i);
                if(topOpening.openingType == 1003
                        && topOpening.openingType == 1005){
                    if(isContactWithDoor(topOpening,P1,P2)){
                        return linesPoints;
                    }
                }
            }
        }
        if(contactWalls.size() >= 1){
            int P1num = 0;
            int P2num = 0;
            for(int j=0; j<contactWalls.size();j++){
                PointF contactWallpoint = contactWalls.get(j);
                boolean isP1 = false;
                boolean isP2 = false;
                if(Math.abs(contactWallpoint.x - P1.x)<1 && Math.abs(contactWallpoint.y - P1.y)<1){
                    isP1 = true;
                }
                if(Math.abs(contactWallpoint.x - P2.x)<1 && Math.abs(contactWallpoint.y - P2.y)<1){
                    isP2 = true;
                }
                if(isP1){
                    P1num++;
                }
                if(isP2){
                    P2num++;
                }
            }
            if(P1num == 0 && P2num == 0){
            }else if(P1num>0 && P2num >0){
            }else if(P1num>0){
                if(contactWalls.size()-P1num == 0){
                    linesPoints.put("type","1");
                    ArrayList<PointF> points = new ArrayList<>();
                    points.add(P1);
                    points.add(P2);
                    linesPoints.put("wallPoints",points);
                }
            }else if(P2num>0){
                if(contactWalls.size()-P2num == 0){
                    linesPoints.put("type","1");
                    ArrayList<PointF> points = new ArrayList<>();
                    points.add(P1);
                    points.add(P2);
                    linesPoints.put("wallPoints",points);
                }
            }
        }
        return linesPoints;
    }

    /**
     * 判断两点线段的是否和以放门相交
     */
    private boolean isContactWithDoor(OpeningModel doorModel,PointF P1,PointF P2){
        boolean isContact = false;
        ArrayList<PointF> doorPoints = doorModel.points;
        ArrayList<PointF> contactPoints = new ArrayList<>();
        PointF P34 = GeometryUtils.lineIntersection(P1,P2
                ,doorPoints.get(3)
                ,doorPoints.get(2));


        PointF P24 = GeometryUtils.lineIntersection(P1,P2
                ,doorPoints.get(4)
                ,doorPoints.get(2));


        PointF P45 = GeometryUtils.lineIntersection(P1,P2
                ,doorPoints.get(4)
                ,doorPoints.get(5));


        PointF P53 = GeometryUtils.lineIntersection(P1,P2
                ,doorPoints.get(3)
                ,doorPoints.get(5));

        contactPoints.add(P34);
        contactPoints.add(P24);
        contactPoints.add(P45);
        contactPoints.add(P53);

        for(PointF point : contactPoints){
            if(point.equals(new PointF(-1f,-1f))){isContact = true;break;}
            if(point.equals(0, 0)){continue;}
            if(point.equals(doorPoints.get(3))){continue;}
            if(point.equals(doorPoints.get(2))){continue;}
            if(point.equals(doorPoints.get(4))){continue;}
            if(point.equals(doorPoints.get(5))){continue;}
            isContact = true;
            break;
        }

        return isContact;
    }


    /**
     * 获取拐角点中是否存在当前点
     */
    private boolean isCornerPoints(PointF point){
        boolean isExist = false;
        for(int i=0; i<corners.size(); i++){
            CornerModel cornerTemp = corners.get(i);
            PointF pointTemp = new PointF(cornerTemp.x,cornerTemp.y);
            if(pointTemp.equals(point)){
                isExist = true;
                break;
            }
        }
        return isExist;
    }



    /**
     * 获得窗户带点
     */
    private  HashMap getStraightWindow(PointF silaMovePoint,int windowType){
        final double lengthOfWallThinFactor = 0.8;//窗户不超过当前墙长度的比例
        float windowWidth = CommonUtils.doubleDimension(50,FWApplication.getInstance());//窗户尺寸
        float windowThickness = CommonUtils.doubleDimension(7.5f,FWApplication.getInstance());//窗户厚度
        float distanceLine = 30;//窗户距离墙线的最小距离，低于置于墙上
        HashMap windowsModel = new HashMap<>();
        silaMovePoint.x -= 20f;
        silaMovePoint.y -= 20f;
        OpeningModel openModel = new OpeningModel(windowType);
        WallModel wall = getSelectedWallBydistance(silaMovePoint, distanceLine, walls,false);
        ArrayList<RoomModel> wallRooms = new ArrayList<>();
        if(wall != null){
            wallRooms = getRoomsWithWall(wall);
        }else{
            if(wall == null || wallRooms.size() == 0){
                openModel.centerPoint = silaMovePoint;
                PointF P1 = new PointF(silaMovePoint.x - windowWidth/2f,silaMovePoint.y);
                openModel.points.add(P1);
                PointF P2 = new PointF(silaMovePoint.x + windowWidth/2f,silaMovePoint.y);
                openModel.points.add(P2);
                PointF P3 = new PointF(silaMovePoint.x + windowWidth/2f,silaMovePoint.y - windowThickness/2f);
                openModel.points.add(P3);
                PointF P4 = new PointF(silaMovePoint.x - windowWidth/2f,silaMovePoint.y - windowThickness/2f);
                openModel.points.add(P4);
                PointF P5 = new PointF(silaMovePoint.x + windowWidth/2f,silaMovePoint.y + windowThickness/2f);
                openModel.points.add(P5);
                PointF P6 = new PointF(silaMovePoint.x - windowWidth/2f,silaMovePoint.y + windowThickness/2f);
                openModel.points.add(P6);
                windowsModel.put("flag","0");
                windowsModel.put("openModel",openModel);
                return windowsModel;
            }
        }
        PointF[] points = new PointF[6];
        PointF startCorner = new PointF(wall.startCorner.x,wall.startCorner.y);
        PointF endCorner = new PointF(wall.endCorner.x,wall.endCorner.y);
        PointF silaPoint = GeometryUtils.perpendicularFoot(silaMovePoint,startCorner,endCorner);

        if(!silaPoint.equals(0,0)){
            float lengthOfWall = GeometryUtils.distance(startCorner,endCorner);
            windowWidth = windowWidth > lengthOfWallThinFactor*lengthOfWall?(float)(lengthOfWallThinFactor*lengthOfWall):windowWidth;
            float distanceStartCorner = GeometryUtils.distance(startCorner,silaPoint);
            float distanceEndCorner = GeometryUtils.distance(endCorner,silaPoint);
            PointF C1 = new PointF(0,0);
            PointF C2 = new PointF(0,0);
            boolean isAdjustWindow = true;
            if(distanceStartCorner < windowWidth/2f){//小于一半调整
                //调整窗户
                Vector2D wallVector = new Vector2D(endCorner.x - startCorner.x,endCorner.y - startCorner.y);
                Vector2D wallVectorMN = wallVector.normalized().scaled(windowWidth);
                C1 = startCorner;
                C2 = new PointF(startCorner.x + wallVectorMN.x,startCorner.y + wallVectorMN.y);
                isAdjustWindow = false;
            }
            if(distanceEndCorner < windowWidth/2f){//小于一半调整
                //调整窗户
                Vector2D wallVector = new Vector2D(startCorner.x - endCorner.x,startCorner.y - endCorner.y);
                Vector2D wallVectorMN = wallVector.normalized().scaled(windowWidth);
                C2 = endCorner;
                C1 = new PointF(endCorner.x + wallVectorMN.x,endCorner.y + wallVectorMN.y);
                isAdjustWindow = false;
            }
            if(isAdjustWindow){
                Vector2D vectorPC1 = new Vector2D(startCorner.x - silaPoint.x,startCorner.y - silaPoint.y);
                Vector2D vectorPC1MN = vectorPC1.normalized().scaled(windowWidth/2f);
                C1 = new PointF(silaPoint.x + vectorPC1MN.x,silaPoint.y + vectorPC1MN.y);
                Vector2D vectorPC2 = new Vector2D(endCorner.x - silaPoint.x,endCorner.y - silaPoint.y);
                Vector2D vectorPC2MN = vectorPC2.normalized().scaled(windowWidth/2f);
                C2 = new PointF(silaPoint.x + vectorPC2MN.x,silaPoint.y + vectorPC2MN.y);
            }
            points[0] = C1;
            points[1] = C2;

            Vector2D vectorC1C2 = new Vector2D(C2.x - C1.x,C2.y - C1.y);
            Vector2D vectorC2C1 = new Vector2D(C1.x - C2.x,C1.y - C2.y);
            Vector2D vectorC2C1RMN = vectorC2C1.rotated(90).normalized().scaled(windowThickness/2f);
            PointF P3 = new PointF(C2.x + vectorC2C1RMN.x,C2.y + vectorC2C1RMN.y);
            points[4] = P3;
            Vector2D vectorC2C1RMN1 = vectorC2C1.rotated(-90).normalized().scaled(windowThickness/2f);
            PointF P4 = new PointF(C2.x + vectorC2C1RMN1.x,C2.y + vectorC2C1RMN1.y);
            points[2] = P4;
            Vector2D vectorC2C1RMN2 = vectorC1C2.rotated(90).normalized().scaled(windowThickness/2f);
            PointF P1 = new PointF(C1.x + vectorC2C1RMN2.x,C1.y + vectorC2C1RMN2.y);
            points[3] = P1;
            Vector2D vectorC2C1RMN3 = vectorC1C2.rotated(-90).normalized().scaled(windowThickness/2f);
            PointF P2 = new PointF(C1.x + vectorC2C1RMN3.x,C1.y + vectorC2C1RMN3.y);
            points[5] = P2;

            float centerPX = (points[0].x + points[1].x)/2;
            float centerPY = (points[0].y + points[1].y)/2;
            PointF centerPoint = new PointF(centerPX,centerPY);
            float distanceCenterPointSC1 = GeometryUtils.distance(startCorner,centerPoint);
            float distanceCenterPointEC2 = GeometryUtils.distance(endCorner,centerPoint);
            if(distanceCenterPointSC1>distanceCenterPointEC2){//点击点在窗户那边就生成窗户的那边
                Vector2D vectorC2C1RMN4 = vectorC2C1.rotated(90).normalized().scaled(windowThickness/2f);
                PointF A1 = new PointF(C2.x + vectorC2C1RMN4.x,C2.y + vectorC2C1RMN4.y);
                openModel.asymptotePoint1 = A1;
                PointF A2 = new PointF(endCorner.x + vectorC2C1RMN4.x,endCorner.y + vectorC2C1RMN4.y);
                openModel.asymptotePoint2 = A2;
                HashMap value = isInRoomWithPoint(openModel.asymptotePoint1,wallRooms);
                if("0".equals(value.get("type"))){
                    Vector2D vector2D = vectorC2C1RMN4.negated(vectorC2C1RMN4);
                    PointF A11 = new PointF(C2.x + vector2D.x,C2.y + vector2D.y);
                    openModel.asymptotePoint1 = A11;
                    PointF A22 = new PointF(endCorner.x + vector2D.x,endCorner.y + vector2D.y);
                    openModel.asymptotePoint2 = A22;
                }
                if(openModel.asymptotePoint1.equals(openModel.asymptotePoint2)){
                    Vector2D vectorC2C11RMN4 = vectorC1C2.rotatedBack(90).normalized().scaled(windowThickness/2f);
                    PointF A11 = new PointF(C1.x + vectorC2C11RMN4.x,C1.y + vectorC2C11RMN4.y);
                    openModel.asymptotePoint1 = A11;
                    PointF A22 = new PointF(startCorner.x + vectorC2C11RMN4.x,startCorner.y + vectorC2C11RMN4.y);
                    openModel.asymptotePoint2 = A22;
                    HashMap value1 = isInRoomWithPoint(openModel.asymptotePoint1,wallRooms);
                    if("0".equals(value1.get("type"))){
                        Vector2D vector2D2 = vectorC2C11RMN4.negated(vectorC2C11RMN4);
                        PointF A111 = new PointF(C1.x + vector2D2.x,C1.y + vector2D2.y);
                        openModel.asymptotePoint1 = A111;
                        PointF A222 = new PointF(startCorner.x + vector2D2.x,startCorner.y + vector2D2.y);
                        openModel.asymptotePoint2 = A222;
                    }
                }
            }else{//点击点在窗户那边就生成窗户的那边
                Vector2D vectorC2C11RMN4 = vectorC1C2.rotatedBack(90).normalized().scaled(windowThickness/2f);
                PointF A11 = new PointF(C1.x + vectorC2C11RMN4.x,C1.y + vectorC2C11RMN4.y);
                openModel.asymptotePoint1 = A11;
                PointF A22 = new PointF(startCorner.x + vectorC2C11RMN4.x,startCorner.y + vectorC2C11RMN4.y);
                openModel.asymptotePoint2 = A22;
                HashMap value1 = isInRoomWithPoint(openModel.asymptotePoint1,wallRooms);
                if("0".equals(value1.get("type"))){
                    Vector2D vector2D2 = vectorC2C11RMN4.negated(vectorC2C11RMN4);
                    PointF A111 = new PointF(C1.x + vector2D2.x,C1.y + vector2D2.y);
                    openModel.asymptotePoint1 = A111;
                    PointF A222 = new PointF(startCorner.x + vector2D2.x,startCorner.y + vector2D2.y);
                    openModel.asymptotePoint2 = A222;
                }
                if(openModel.asymptotePoint1.equals(openModel.asymptotePoint2)){
                    Vector2D vectorC2C1RMN4 = vectorC2C1.rotated(90).normalized().scaled(windowThickness/2f);
                    PointF A1 = new PointF(C2.x + vectorC2C1RMN4.x,C2.y + vectorC2C1RMN4.y);
                    openModel.asymptotePoint1 = A1;
                    PointF A2 = new PointF(endCorner.x + vectorC2C1RMN4.x,endCorner.y + vectorC2C1RMN4.y);
                    openModel.asymptotePoint2 = A2;
                    HashMap value = isInRoomWithPoint(openModel.asymptotePoint1,wallRooms);
                    if("0".equals(value.get("type"))){
                        Vector2D vector2D = vectorC2C1RMN4.negated(vectorC2C1RMN4);
                        PointF A111 = new PointF(C2.x + vector2D.x,C2.y + vector2D.y);
                        openModel.asymptotePoint1 = A111;
                        PointF A222 = new PointF(endCorner.x + vector2D.x,endCorner.y + vector2D.y);
                        openModel.asymptotePoint2 = A222;
                    }
                }
            }
            //查找与延长后的渐近线相交的墙，作为缩放参考墙
            PointF A1A2Point1 = new PointF(openModel.asymptotePoint1.x,openModel.asymptotePoint1.y);
            PointF A1A2Point2 = new PointF(openModel.asymptotePoint2.x,openModel.asymptotePoint2.y);
            Vector2D A1A2Vector = new Vector2D(A1A2Point2.x - A1A2Point1.x,A1A2Point2.y - A1A2Point1.y);
            A1A2Vector = A1A2Vector.scaled(1.2f);
            PointF A1A22 = new PointF(A1A2Vector.x + A1A2Point1.x,A1A2Vector.y + A1A2Point1.y);
            PointF scaleWallIntersectionPoint = new PointF(0,0);
            WallModel wall1 = new WallModel();
            for (WallModel wallModel : walls) {
                scaleWallIntersectionPoint = GeometryUtils.segmentIntersection(
                        new PointF(wallModel.startCorner.x,wallModel.startCorner.y),
                        new PointF(wallModel.endCorner.x,wallModel.endCorner.y),
                        A1A2Point1, A1A22);
                if (!scaleWallIntersectionPoint.equals(0, 0)) {
                    wall1 = wallModel;
                    break;
                }
            }
            WallModel referWall;
            if(scaleWallIntersectionPoint.equals(0,0)){
                PointF C1A1A2;
                PointF A1A2;
                if(GeometryUtils.distance(C1,A1A2Point1)>GeometryUtils.distance(C2,A1A2Point1)){
                    Vector2D vectorC12 = new Vector2D(A1A2Point1.x - C2.x,A1A2Point1.y - C2.y);
                    vectorC12 = vectorC12.negated(vectorC12);
                    C1A1A2 = new PointF(C2.x + vectorC12.x,C2.y + vectorC12.y);
                    vectorC12 = vectorC12.scaled(2f);
                    A1A2 = new PointF(A1A2Point2.x + vectorC12.x,A1A2Point2.y + vectorC12.y);
                }else{
                    Vector2D vectorC21 = new Vector2D(A1A2Point1.x - C1.x,A1A2Point1.y - C1.y);
                    vectorC21 = vectorC21.negated(vectorC21);
                    C1A1A2 = new PointF(C1.x + vectorC21.x,C1.y + vectorC21.y);
                    vectorC21 = vectorC21.scaled(2f);
                    A1A2 = new PointF(A1A2Point2.x + vectorC21.x,A1A2Point2.y + vectorC21.y);
                }
                Vector2D vectorC1C21 = new Vector2D(A1A2.x - C1A1A2.x,A1A2.y - C1A1A2.y);
                vectorC1C21 =  vectorC1C21.scaled(1.2f);
                PointF C = new PointF(vectorC1C21.x + C1A1A2.x,vectorC1C21.y + C1A1A2.y);
                WallModel wall2 = wall1;
                for (WallModel wallModel : walls) {
                    PointF tempPoint = GeometryUtils.segmentIntersection(
                            new PointF(wallModel.startCorner.x,wallModel.startCorner.y),
                            new PointF(wallModel.endCorner.x,wallModel.endCorner.y),
                            C1A1A2, C);
                    if (!tempPoint.equals(0, 0)) {
                        wall2 = wallModel;
                        break;
                    }
                }
                referWall = wall2;
            }else{
                referWall = wall1;
            }
            openModel.scaleReferWall = referWall;
            openModel.points.clear();
            for(int i=0 ;i<points.length ;i++){
                openModel.points.add(points[i]);
            }
            openModel.centerPoint = centerPoint;
            windowsModel.put("flag","1");
            windowsModel.put("wall",wall);
            windowsModel.put("openModel",openModel);
        }else{
            openModel.centerPoint = silaMovePoint;
            PointF P1 = new PointF(silaMovePoint.x - windowWidth/2f,silaMovePoint.y);
            openModel.points.add(P1);
            PointF P2 = new PointF(silaMovePoint.x + windowWidth/2f,silaMovePoint.y);
            openModel.points.add(P2);
            PointF P3 = new PointF(silaMovePoint.x + windowWidth/2f,silaMovePoint.y - windowThickness/2f);
            openModel.points.add(P3);
            PointF P4 = new PointF(silaMovePoint.x - windowWidth/2f,silaMovePoint.y - windowThickness/2f);
            openModel.points.add(P4);
            PointF P5 = new PointF(silaMovePoint.x + windowWidth/2f,silaMovePoint.y + windowThickness/2f);
            openModel.points.add(P5);
            PointF P6 = new PointF(silaMovePoint.x - windowWidth/2f,silaMovePoint.y + windowThickness/2f);
            openModel.points.add(P6);
            windowsModel.put("flag","0");
            windowsModel.put("openModel",openModel);
        }
        return windowsModel;
    }
}
