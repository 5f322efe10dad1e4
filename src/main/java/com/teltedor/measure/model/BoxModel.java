/*
 * Describes one building component by its size, placement, material, up to four reference walls,
 * two end corners and several single points and point lists. A box is created empty, with defaults
 * and a generated name, or from JSON; the three-argument JSON constructor then swaps the parsed
 * corners and walls for same-named objects from the caller's lists, so the box shares them.
 * boxModelToJson writes most fields back, changeBoxPosition shifts every point by one offset, and
 * deepCopy gives a separate box that still equals the original, because equality uses the name
 * alone.
 */
package com.teltedor.measure.model;

import com.teltedor.measure.crypto.IdGenerator;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoxModel implements Serializable{

    public String boxName;//规格
    public int boxesType;//构件类型
    public float width;//宽
    public float length;//长
    public float height;//高

    public float step;// 厚度

    /**
     * Generated by BoxModel(int), kept by deepCopy, and the only value equals compares.
     */
    public String name;//编号
    public float diameter;//直径

    public String materialNo;//材质
    public String structureType;//结构类型
    public float rotationZ;//旋转角
    public WallModel referWall1;//依赖的第一个墙
    public float droopDistance;
    public WallModel referWall2;//依赖的第二个墙
    public float contraryDistance;
    public WallModel referWall3;//依赖的第三个墙
    public float offsetX;//构件的X方向偏移
    public float offsetY;//构件的Y方向偏移
    public float offGroundHeight;//离地高度
    public String roomName;//构件所在房间名称
    public float materialRotate;//构件的花色图案旋转角
    public float materialSpliceType;//拼接类型
    public float x;//X坐标
    public float y;//Y坐标
    public float z;//Z坐标
    public PointF circleCentre;//中心点
    public WallModel scaleReferWall;
    /**
     * droopWallName and contraryWallName are only stored, copied and serialized; the relinking
     * constructor matches walls by the reference walls' own names, not by these.
     */
    public String droopWallName;
    public String contraryWallName;

    /**
     * These stay null after BoxModel(int) but become (0,0) when read from JSON that lacks the key;
     * changeBoxPosition and deepCopy skip a null one.
     */
    public PointF droopPoint;
    public PointF contraryPoint;

    public String startCornerName;//梁点名
    public String endCornerName;//梁点名

    public CornerModel startCorner;//梁点
    public CornerModel endCorner;//梁点

    /**
     * Each entry is written as one pointToString string in the "points" JSON array and read back
     * through stringToPoint.
     */
    public ArrayList<PointF> points;
    /**
     * Moved and copied together with points, but boxModelToJson never writes it, so a box restored
     * from its own output gets an empty list, and the three-argument constructor leaves it null.
     */
    public ArrayList<PointF> tempPoints;


    public PointF asymptotePoint1;//渐进线交点1
    public PointF asymptotePoint2;//渐进线交点2
    public PointF tempCircleCentre;//临时中心点

    /**
     * Leaves every field at its Java default (null references, zero numbers); deepCopy starts from
     * this and then assigns each field itself.
     */
    public BoxModel() {
    }

    /**
     * Starts a new component of the given type: strings empty, numbers zero, fresh empty walls,
     * corners and lists, and a new name from IdGenerator. The single-point fields, droopWallName
     * and contraryWallName stay null.
     */
    public BoxModel(int boxType) {
        this.boxesType = boxType;
        boxName = "";
        materialNo="";
        droopDistance = 0;
        contraryDistance = 0;
        rotationZ = 0f;
        step=0f;
        structureType="";
        materialSpliceType = 0;
        roomName="";
        referWall1 = new WallModel();
        referWall2 = new WallModel();
        referWall3 = new WallModel();
        width=0f;
        length=0f;
        height=0f;
        diameter=0f;
        offsetX =0f;
        offsetY =0f;
        x =0f;
        y =0f;
        z =0f;
        materialRotate=0f;
        startCorner=new CornerModel();
        endCorner=new CornerModel();
        points=new ArrayList<>();
        tempPoints=new ArrayList<>();
        name = IdGenerator.generate();
        scaleReferWall=new WallModel();

        startCornerName="";
        endCornerName="";
    }

    /**
     * Restores a box from JSON such as boxModelToJson writes. org.json's optDouble yields NaN for
     * a missing or non-numeric key, so an absent "diameter" gives NaN, not 0; a missing string
     * gives "" and a missing boxesType gives 0. If the text is not a JSON object, the exception is
     * only printed and every field keeps its Java default, including a null name.
     */
    public BoxModel(String json) {
        try {
            JSONObject object = new JSONObject(json);
            height=(float)object.optDouble("height");
            offGroundHeight=(float)object.optDouble("offGroundHeight");
            step=(float) object.optDouble("step");
            name= object.optString("name");
            boxName=object.optString("boxName");
            diameter=(float)object.optDouble("diameter");
            materialNo=object.optString("materialNo");
            structureType=object.optString("structureType");
            rotationZ=(float)object.optDouble("rotationZ");
            offsetX=(float)object.optDouble("offsetX");
            offsetY=(float)object.optDouble("offsetY");
            roomName=object.optString("roomName");
            materialRotate=(float)object.optDouble("materialRotate");
            materialSpliceType=(float)object.optDouble("materialSpliceType");
            x=(float) object.optDouble("x");
            y=(float) object.optDouble("y");
            z=(float) object.optDouble("z");
            boxesType=object.optInt("boxesType");
            if (boxesType==2002) {
                width = (float) object.optDouble("width");
                length = (float) object.optDouble("length");
            } else {
                width = (float) object.optDouble("width");
                length = (float) object.optDouble("length");
            }
            startCornerName = object.optString("startCornerName");
            endCornerName = object.optString("endCornerName");
            // opt returns null only for an absent key; any present value, even JSON null, is
            // turned into text and handed to stringToPoint, while an absent key falls back to a
            // new PointF.
            if (object.opt("circleCentre")!=null) {
                circleCentre = IdGenerator.stringToPoint(object.opt("circleCentre").toString());
            }else {
                circleCentre=new PointF();
            }
            if (object.opt("droopPoint")!=null) {
                droopPoint = IdGenerator.stringToPoint(object.opt("droopPoint").toString());
            }else {
                droopPoint=new PointF(0,0);
            }
            if (object.opt("contraryPoint")!=null) {
                contraryPoint = IdGenerator.stringToPoint(object.opt("contraryPoint").toString());
            }else {
                contraryPoint=new PointF(0,0);
            }

            droopDistance=(float) object.optDouble("droopDistance");
            contraryDistance=(float) object.optDouble("contraryDistance");
            droopWallName= object.optString("droopWallName");
            contraryWallName= object.optString("contraryWallName");
            // An absent "points" key, or the empty string boxModelToJson writes for a null list,
            // is not a JSONArray, so optJSONArray returns null and points ends up empty rather
            // than null.
            JSONArray pointsArray = object.optJSONArray("points");
            points = new ArrayList<>();
            if (pointsArray != null) {
                for (int i = 0; i < pointsArray.length(); i++) {
                    points.add(IdGenerator.stringToPoint(pointsArray.get(i).toString()));
                }
            }
            // Only this constructor reads tempPoints and tempCircleCentre; neither is written by
            // boxModelToJson, so they come back empty or as a new PointF.
            pointsArray = object.optJSONArray("tempPoints");
            tempPoints = new ArrayList<>();
            if (pointsArray != null) {
                for (int i = 0; i < pointsArray.length(); i++) {
                    tempPoints.add(IdGenerator.stringToPoint(pointsArray.get(i).toString()));
                }
            }
            if (object.opt("tempCircleCentre")!=null) {
                tempCircleCentre = IdGenerator.stringToPoint(object.opt("tempCircleCentre").toString());
            }else {
                tempCircleCentre=new PointF();
            }
            if (object.opt("asymptotePoint1")!=null) {
                asymptotePoint1 = IdGenerator.stringToPoint(object.opt("asymptotePoint1").toString());
            }else {
                asymptotePoint1=new PointF();
            }
            if (object.opt("asymptotePoint2")!=null) {
                asymptotePoint2 = IdGenerator.stringToPoint(object.opt("asymptotePoint2").toString());
            }else {
                asymptotePoint2=new PointF();
            }
            // Corners and walls are built as new objects from their nested JSON, so each box read
            // here holds its own objects even when names match another box's; absent keys give
            // empty defaults.
            if (object.opt("startCorner")!=null){
                startCorner=new CornerModel(object.opt("startCorner").toString());
            }else{
                startCorner=new CornerModel();
            }
            if (object.opt("endCorner")!=null){
                endCorner=new CornerModel(object.opt("endCorner").toString());
            }else{
                endCorner=new CornerModel();
            }
            if (object.opt("referWall1")!=null){
                referWall1=new WallModel(object.opt("referWall1").toString());
            }else{
                referWall1=new WallModel();
            }
            if (object.opt("referWall2")!=null){
                referWall2=new WallModel(object.opt("referWall2").toString());
            }else{
                referWall2=new WallModel();
            }
            if (object.opt("referWall3")!=null){
                referWall3=new WallModel(object.opt("referWall3").toString());
            }else{
                referWall3=new WallModel();
            }
            if (object.opt("scaleReferWall")!=null){
                scaleReferWall=new WallModel(object.opt("scaleReferWall").toString());
            }else{
                scaleReferWall=new WallModel();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //关联的点和墙取自传入的集合
    public BoxModel(String json, ArrayList<CornerModel> corners, ArrayList<WallModel> walls){
        // Parses exactly like the one-argument constructor except that tempPoints and
        // tempCircleCentre stay null, then replaces the parsed corners and walls with matching
        // objects from the given lists.
        try {
            JSONObject object = new JSONObject(json);
            height=(float)object.optDouble("height");
            offGroundHeight=(float)object.optDouble("offGroundHeight");
            step=(float) object.optDouble("step");
            name= object.optString("name");
            boxName=object.optString("boxName");
            diameter=(float)object.optDouble("diameter");
            materialNo=object.optString("materialNo");
            structureType=object.optString("structureType");
            rotationZ=(float)object.optDouble("rotationZ");
            offsetX=(float)object.optDouble("offsetX");
            offsetY=(float)object.optDouble("offsetY");
            roomName=object.optString("roomName");
            materialRotate=(float)object.optDouble("materialRotate");
            materialSpliceType=(float)object.optDouble("materialSpliceType");
            x=(float) object.optDouble("x");
            y=(float) object.optDouble("y");
            z=(float) object.optDouble("z");
            boxesType=object.optInt("boxesType");
            if (boxesType==2002) {
                width = (float) object.optDouble("width");
                length = (float) object.optDouble("length");
            } else {
                width = (float) object.optDouble("width");
                length = (float) object.optDouble("length");
            }
            startCornerName = object.optString("startCornerName");
            endCornerName = object.optString("endCornerName");

            if (object.opt("circleCentre")!=null) {
                circleCentre = IdGenerator.stringToPoint(object.opt("circleCentre").toString());
            }else {
                circleCentre=new PointF();
            }
            if (object.opt("droopPoint")!=null) {
                droopPoint = IdGenerator.stringToPoint(object.opt("droopPoint").toString());
            }else {
                droopPoint=new PointF(0,0);
            }
            if (object.opt("contraryPoint")!=null) {
                contraryPoint = IdGenerator.stringToPoint(object.opt("contraryPoint").toString());
            }else {
                contraryPoint=new PointF(0,0);
            }
            droopDistance=(float) object.optDouble("droopDistance");
            contraryDistance=(float) object.optDouble("contraryDistance");
            droopWallName= object.optString("droopWallName");
            contraryWallName= object.optString("contraryWallName");
            JSONArray pointsArray = object.optJSONArray("points");
            points = new ArrayList<>();
            if (pointsArray != null) {
                for (int i = 0; i < pointsArray.length(); i++) {
                    points.add(IdGenerator.stringToPoint(pointsArray.get(i).toString()));
                }
            }
            if (object.opt("asymptotePoint1")!=null) {
                asymptotePoint1 = IdGenerator.stringToPoint(object.opt("asymptotePoint1").toString());
            }else {
                asymptotePoint1=new PointF();
            }
            if (object.opt("asymptotePoint2")!=null) {
                asymptotePoint2 = IdGenerator.stringToPoint(object.opt("asymptotePoint2").toString());
            }else {
                asymptotePoint2=new PointF();
            }
            if (object.opt("startCorner")!=null){
                startCorner=new CornerModel(object.opt("startCorner").toString());
            }else{
                startCorner=new CornerModel();
            }
            if (object.opt("endCorner")!=null){
                endCorner=new CornerModel(object.opt("endCorner").toString());
            }else{
                endCorner=new CornerModel();
            }
            if (object.opt("referWall1")!=null){
                referWall1=new WallModel(object.opt("referWall1").toString());
            }else{
                referWall1=new WallModel();
            }
            if (object.opt("referWall2")!=null){
                referWall2=new WallModel(object.opt("referWall2").toString());
            }else{
                referWall2=new WallModel();
            }
            if (object.opt("referWall3")!=null){
                referWall3=new WallModel(object.opt("referWall3").toString());
            }else{
                referWall3=new WallModel();
            }
            if (object.opt("scaleReferWall")!=null){
                scaleReferWall=new WallModel(object.opt("scaleReferWall").toString());
            }else{
                scaleReferWall=new WallModel();
            }

            // The first corner whose name matches wins, the flags ignore later duplicates, and the
            // loop stops once both ends are found; an unmatched name keeps the corner parsed
            // above. A missing name arrives as "", so it links the first corner whose name is
            // empty. Each corner needs a non-null name, since a NullPointerException here escapes
            // the JSONException handler.
            if (corners != null) {
                boolean startCornerFinish = false;
                boolean endCornerFinish = false;
                for (CornerModel c : corners) {
                    if (!startCornerFinish && c.name.equals(startCornerName)) {
                        startCorner = c;
                        startCornerFinish = true;
                    }
                    if (!endCornerFinish && c.name.equals(endCornerName)) {
                        endCorner = c;
                        endCornerFinish = true;
                    }
                    if (startCornerFinish && endCornerFinish) {
                        break;
                    }
                }
            }
            // Each slot is matched against the name of the wall just parsed for it, first match
            // winning. One list wall can fill several slots: if referWall1 and scaleReferWall
            // carry the same name, both fields point to that one object, and edits made through
            // the list show up in this box.
            if (walls != null) {
                boolean referWall1Finish = false;
                boolean referWall2Finish = false;
                boolean referWall3Finish = false;
                boolean scaleReferWall3Finish = false;
                for (WallModel w : walls) {
                    if (!referWall1Finish && w.name.equals(this.referWall1.name)) {
                        referWall1 = w;
                        referWall1Finish = true;
                    }
                    if (!referWall2Finish && w.name.equals(this.referWall2.name)) {
                        referWall2 = w;
                        referWall2Finish = true;
                    }
                    if (!referWall3Finish && w.name.equals(this.referWall3.name)) {
                        referWall3 = w;
                        referWall3Finish = true;
                    }
                    if (!scaleReferWall3Finish && w.name.equals(this.scaleReferWall.name)) {
                        scaleReferWall = w;
                        scaleReferWall3Finish = true;
                    }
                    if (referWall1Finish && referWall2Finish && referWall3Finish && scaleReferWall3Finish) {
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Adds (dx, dy) to x and y and to every non-null point field and list entry; z, the offsets,
     * the corners and the reference walls stay put. For dx=2, dy=-1, x=5,y=5 becomes 7,4 and a
     * point at (1,1) becomes (3,0). A PointF object held in two of these places is shifted twice.
     */
    public void changeBoxPosition(float dx,float dy){
        x += dx;
        y += dy;

        translatePointPosition(circleCentre,dx,dy);
        translatePointPosition(droopPoint,dx,dy);
        translatePointPosition(contraryPoint,dx,dy);
        translatePointPosition(tempCircleCentre,dx,dy);
        translatePointPosition(asymptotePoint1,dx,dy);
        translatePointPosition(asymptotePoint2,dx,dy);
        if (points!=null)
        for (int i = 0; i < points.size(); i++) {
            translatePointPosition(points.get(i),dx,dy);
        }
        if (tempPoints!=null)
        for (int i = 0; i < tempPoints.size(); i++) {
            translatePointPosition(tempPoints.get(i),dx,dy);
        }
    }
    private void translateCornerPosition(CornerModel corner,float dx,float dy){
        if (corner != null) {
            corner.x += dx;
            corner.y += dy;
        }
    }
    /**
     * Shifts the point in place and skips null, which covers boxes from BoxModel(int) whose single
     * points are still null.
     */
    private void translatePointPosition(PointF point,float dx,float dy){
        if (point != null) {
            point.x += dx;
            point.y += dy;
        }
    }

    /**
     * Builds the object the JSON constructors read back: points as pointToString strings, walls as
     * their own nested JSON or "" when null. For the corners only the two names are written, so
     * only the three-argument constructor can link real corners again. org.json rejects NaN and
     * infinite doubles, so a box read from JSON that lacked, say, "diameter" makes put throw and
     * this method return null.
     */
    public JSONObject boxModelToJson(int index) {
        JSONObject object = new JSONObject();
        try {
            if (boxesType==2002) {
                object.put("width", width);
                object.put("length", length);
            } else {
                object.put("width", width);
                object.put("length", length);
            }
            object.put("height", height);
            object.put("offGroundHeight", offGroundHeight);

            object.put("name",name);
            object.put("boxName",boxName);
            object.put("diameter", diameter);
            object.put("materialNo", materialNo);
            object.put("structureType", structureType);
            object.put("rotationZ", rotationZ);
            object.put("offsetX",offsetX);
            object.put("offsetY",offsetY);
            object.put("roomName",roomName);
            object.put("materialRotate",materialRotate);
            object.put("materialSpliceType",materialSpliceType);
            object.put("x", x);
            object.put("y", y);
            object.put("z", z);
            object.put("boxesType",boxesType);
            object.put("circleCentre",IdGenerator.pointToString(circleCentre));
            object.put("droopDistance", droopDistance);
            object.put("contraryDistance", contraryDistance);
            if (referWall1 != null) {
                object.put("referWall1", referWall1.wallModelToJson(0));
            } else {
                object.put("referWall1", "");
            }
            if (referWall2 != null) {
                object.put("referWall2", referWall2.wallModelToJson(0));
            } else {
                object.put("referWall2", "");
            }
            if (referWall3 != null) {
                object.put("referWall3", referWall3.wallModelToJson(0));
            } else {
                object.put("referWall3", "");
            }
            if (scaleReferWall != null) {
                object.put("scaleReferWall", scaleReferWall.wallModelToJson(0));
            } else {
                object.put("scaleReferWall", "");
            }
            object.put("droopWallName", droopWallName);
            object.put("contraryWallName", contraryWallName);
            object.put("asymptotePoint1",IdGenerator.pointToString(asymptotePoint1));
            object.put("asymptotePoint2",IdGenerator.pointToString(asymptotePoint2));

            object.put("step",step);
            object.put("droopPoint",IdGenerator.pointToString(droopPoint));
            object.put("contraryPoint",IdGenerator.pointToString(contraryPoint));
            object.put("startCornerName", startCornerName);
            object.put("endCornerName", endCornerName);
            if (points!=null) {
                JSONArray pointsArray = new JSONArray();
                for (PointF p : points) {
                    pointsArray.put(IdGenerator.pointToString(p));
                }
                object.put("points", pointsArray);
            } else {
                object.put("points", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Drops the partly filled object so callers get null rather than JSON with keys
            // missing.
            object = null;
        }
        return object;
    }
    /**
     * Gives a display label: fixed Chinese labels for 2003 (beam) and 2002 (column), the free-text
     * boxName for 2001, and "" for any other type, including the 0 a missing boxesType key yields.
     */
    public String getTypeFromBoxType() {
        if (boxesType == 2003) {
            return "房梁";
        } else if (boxesType == 2001) {
            return boxName;
        } else if (boxesType == 2002) {
            return "柱子";
        } else {
            return "";
        }
    }
    /**
     * Assigns every field onto a box from the no-arg constructor; a null field stays null. Corners
     * get new objects from CornerModel.deepCopy, which also resets a NaN coordinate to 0 on this
     * box's own corners; walls and points go through WallModel.deepCopy, the PointF copy
     * constructor and PointF.copyPoints. The name is kept, so the copy equals its source.
     */
    public BoxModel deepCopy(){
        BoxModel toReturn = new BoxModel();
        toReturn.boxName=boxName;
        toReturn.width = width;
        toReturn.length = length;
        toReturn.height = height;

        toReturn.offGroundHeight=offGroundHeight;
        toReturn.step=step;
        toReturn.name=name;
        toReturn.diameter=diameter;
        toReturn.materialNo=materialNo;
        toReturn.structureType=structureType;
        toReturn.rotationZ=rotationZ;
        if (referWall1 != null) {
            toReturn.referWall1 = referWall1.deepCopy();
        }
        if (referWall2 != null) {
            toReturn.referWall2 = referWall2.deepCopy();
        }
        if (referWall3 != null) {
            toReturn.referWall3 = referWall3.deepCopy();
        }
        toReturn.offsetX =offsetX;
        toReturn.offsetY =offsetY;
        toReturn.roomName=roomName;
        toReturn.materialRotate=materialRotate;
        toReturn.materialSpliceType=materialSpliceType;
        toReturn.x = x;
        toReturn.y = y;
        toReturn.z = z;
        toReturn.boxesType=boxesType;
        toReturn.droopDistance=droopDistance;
        toReturn.contraryDistance=contraryDistance;
        toReturn.droopWallName=droopWallName;
        toReturn.contraryWallName=contraryWallName;

        toReturn.startCornerName=startCornerName;
        toReturn.endCornerName=endCornerName;

        if (circleCentre!=null)
            toReturn.circleCentre=new PointF(circleCentre);
        if (droopPoint!=null)
            toReturn.droopPoint=new PointF(droopPoint);
        if (contraryPoint!=null)
            toReturn.contraryPoint=new PointF(contraryPoint);
        if (tempCircleCentre!=null)
            toReturn.tempCircleCentre=new PointF(tempCircleCentre);

        if (asymptotePoint1!=null)
            toReturn.asymptotePoint1=new PointF(asymptotePoint1);
        if (asymptotePoint2!=null)
            toReturn.asymptotePoint2=new PointF(asymptotePoint2);
        if (points!=null)
            toReturn.points=PointF.copyPoints(points);
        if (tempPoints!=null)
            toReturn.tempPoints=PointF.copyPoints(tempPoints);


        if (startCorner!=null) {
            toReturn.startCorner = startCorner.deepCopy();
        }
        if (endCorner!=null){
            toReturn.endCorner=endCorner.deepCopy();
        }
        if (scaleReferWall!=null) {
            toReturn.scaleReferWall = scaleReferWall.deepCopy();
        }
        return toReturn;
    }
    @Override
    public boolean equals(Object o) {
        boolean isEqual = false;
        if (o != null) {
            if (this == o) {
                isEqual = true;
            } else {
                if (o instanceof BoxModel) {
                    BoxModel others = (BoxModel) o;
                    if (others.name.equals(name)) {
                        isEqual = true;
                    }
                }
            }
        }
        return isEqual;
    }
    /**
     * A null list gives an empty list, not null; entries must be non-null and are copied in order
     * through deepCopy.
     */
    public static ArrayList<BoxModel> copyBoxes(ArrayList<BoxModel> boxes) {
        ArrayList<BoxModel> toReturn = new ArrayList<>();
        if (boxes != null) {
            for (BoxModel box : boxes) {
                toReturn.add(box.deepCopy());
            }
        }
        return toReturn;
    }
}
