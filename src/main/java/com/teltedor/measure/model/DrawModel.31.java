package com.teltedor.measure.model;

import android.graphics.PointF;

import com.teltedor.measure.geometry.GeometryUtils;
import com.teltedor.measure.crypto.IdGenerator;

import java.io.Serializable;
import java.util.ArrayList;

public class DrawModel implements Serializable {

    /**
     * convert 2 walls of room available to an exist column
     * @param r room that holds the walls
     * @param walls the two walls forming the column
     * @param i index of the first of the two walls in the room's reality walls
     * @return the created column, or null if the neighbouring walls do not intersect
     */
    private BoxModel convertWallOfPillar2(RoomModel r,ArrayList<WallModel> walls,int i) {
        BoxModel boxModel=null;
        //get intersection point of wall i-1 and wall i+2
        int length = r.realityWalls.size();
        WallModel w1,w2;
        w1=r.realityWalls.get((i-1+length)%length);
        PointF pf1,pf2;
        pf1=w1.startCorner.convertToPoint();
        pf2=w1.endCorner.convertToPoint();
        w2=r.realityWalls.get((i+2+length)%length);
        PointF pf3,pf4;
        pf3=w2.startCorner.convertToPoint();
        pf4=w2.endCorner.convertToPoint();
        PointF intersection=GeometryUtils.intersectLines(pf1,pf2,pf3,pf4);
        if(intersection.equals(0,0)||intersection.equals(-1,-1)){
            return null;
        }
        //data for create BoxModel
        PointF p1,p2,p3,p4;
        p1=new PointF(walls.get(0).startCorner.x,walls.get(0).startCorner.y);
        p2=new PointF(walls.get(0).endCorner.x,walls.get(0).endCorner.y);
        p3=new PointF(walls.get(1).endCorner.x,walls.get(1).endCorner.y);
        p4=new PointF(p1.x+(p3.x-p2.x),p1.y+(p3.y-p2.y));
        //create & exchange data :w1 is reference wall, w2 is connected wall
        w1.endCorner.set(intersection.x,intersection.y);
        w2.startCorner=w1.endCorner;
        w2.startCornerName=w1.endCorner.name;
        //set the distance in model by data : startPoint and endPoint
        w1.distance=(int)(GeometryUtils.distance(w1.startCorner,w1.endCorner)*10);
        w2.distance=(int)(GeometryUtils.distance(w2.startCorner,w2.endCorner)*10);
        //delete walls in walls being joint
        removeWall(walls.get(0));
        removeWall(walls.get(1));
        r.realityWalls.remove(walls.get(0));
        r.realityWalls.remove(walls.get(1));
        //delete corners of walls being joint
        removeCornerByName(walls.get(0).endCorner.name);
        removeCornerByName(walls.get(1).endCorner.name);
        //sync points and realityWalls in room
        ArrayList<PointF> pfs=getRoomPointsByRealityWalls(r.realityWalls);
        if(pfs!=null){
            r.points.clear();
            r.points.addAll(pfs);
        }
        //create boxModel
        boxModel=new BoxModel(2002);
        boxModel.name=IdGenerator.nextId();
        boxModel.boxName="方柱";
        boxModel.roomName=r.name;
        boxModel.points=new ArrayList<>();
        boxModel.points.add(p4);
        boxModel.points.add(p1);
        boxModel.points.add(p2);
        boxModel.points.add(p3);
        boxModel.step=0;
        boxModel.width=(int)(GeometryUtils.distance(p4,p3)*10);
        boxModel.length=(int)(GeometryUtils.distance(p4,p1)*10);
        boxModel.asymptotePoint1=new PointF((p4.x+p3.x)/2.0f,(p4.y+p3.y)/2.0f);
        boxModel.asymptotePoint2=new PointF(boxModel.asymptotePoint1);
        boxModel.circleCentre=new PointF((p1.x+p2.x+p3.x+p4.x)/4.0f,(p1.y+p4.y+p2.y+p3.y)/4.0f);
        boxModel.referWall1=w1;
        addBoxModel(boxModel);
        return boxModel;
    }

    private ArrayList<PointF> getRoomPointsByRealityWalls(ArrayList<WallModel> walls){
        if(walls!=null){
            ArrayList<PointF> points=new ArrayList<>();
            for(WallModel wallModel:walls){
                points.add(new PointF(wallModel.startCorner.x,wallModel.startCorner.y));
            }
            return points;
        }else{
            return null;
        }
    }

    public boolean isHororVecOfWallType(int wallType){
        if(wallType==0||wallType==1){
            return true;
        }else{
            return false;
        }
    }

}
