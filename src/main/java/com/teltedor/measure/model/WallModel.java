/*
 * Holds one wall's data: its real-size measurements, type and flags, the names of adjoining rooms
 * and end corners, the linked corner objects, pixel-space outline points and, for arc walls, curve
 * control data. A wall is built empty, from two corners, or from a JSON string. When built from
 * JSON, its corners are either parsed from nested objects or looked up by name in a supplied
 * corner list, so several walls can share the same corner instances. wallModelToJson and
 * wallModelToString write the persisted subset back out, storing corners only by name, while
 * deepCopy and copyWalls produce independent copies. Two walls compare equal when their names
 * match.
 */
package com.teltedor.measure.model;

import com.teltedor.measure.crypto.IdGenerator;
import com.teltedor.measure.geometry.Vector2D;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class WallModel implements Serializable {
    //[非arc数据，以下都是真实尺寸]
    public float length;                                // length是墙的长度
    public float distance;                              // distance是墙的偏移距离
    public float height;                                // 这是墙的默认高度，是当前空间的默认高度一样
    public int type;                                    // 墙体类型(0,承重墙;1,隔墙;2,异型墙)
    /**
     * Starts as true in the no-arg constructor, false when parsed from JSON without that key, and
     * is never read by the corner-list constructor, so there it keeps the field default false.
     */
    public boolean isDismantle;
    public int hasOwnHeight;                            // 0 为没有单独设置高度  1 为单独设置过高度
    public String backwardRoomName;                     // 墙体背面临近房间的名字
    public String forwardRoomName;                      // 墙面正面房间的名字
    public String startCornerName;                      // 墙的起点角点名字
    public String stopCornerName;                       // 墙的结束角点名字

    public String name;                                 // 墙的名字
    /**
     * Either a CornerModel owned by this wall or, when built with a corner list, the very instance
     * from that list, so changes to it are seen by every wall that shares it.
     */
    public CornerModel startCorner;
    public CornerModel endCorner;
    /**
     * The six pixel points are never written by wallModelToJson; every constructor starts them at
     * new PointF() and only deepCopy carries their values over.
     */
    public PointF topLeftPoint;                         //以像素为单位
    public PointF topRightPoint;                        //以像素为单位
    public PointF bottomLeftPoint;                      //以像素为单位
    public PointF bottomRightPoint;                     //以像素为单位
    public PointF topMiddlePoint;                       //以像素为单位
    public PointF bottomMiddlePoint;                    //以像素为单位
    /**
     * Set by no constructor and not serialized; it stays 0 unless assigned from outside, and
     * deepCopy copies it.
     */
    public float rotationAngle;                         //旋转角度
    /**
     * Stored in JSON as the string from IdGenerator.formatVector and read back with
     * IdGenerator.parseVector, for arc and plain walls alike.
     */
    public Vector2D vector;                             //向量
    //排序参数，
    // 外墙:4，距离
    // 内墙:5，距离
    // 柱子:3
    // 门:2
    // 窗:1
    public float sortParam;
    /**
     * Only the value 1 switches on reading and writing of the arc fields; constructors fall back
     * to 0 when the key is absent.
     */
    public int isArcwall;                               //isArcwall 当值=1的时候，说明墙是弧形墙

    /**
     * stretchLength and step are read and written only for arc walls; otherwise they stay 0.
     */
    public float stretchLength;                         //stretchLength变形长度
    public float step;                                  //计算点的步长百分比
    public String roomName;                             //所属房间

    //渲染辅助参数
    public PointF arcwallAnchorPoint;                   //记录中心点

    //[arc数据，真实尺寸]
    public PointF asymptotePoint1;                      //渐近点1
    /**
     * The asymptote points and arcControlPoint stay null unless an arc wall is parsed or they are
     * assigned directly.
     */
    public PointF asymptotePoint2;                      //渐近点2
    public PointF arcControlPoint;                      //arc控制点

    /**
     * Debug text only: it leaves out the pixel points, vector, room names, hasOwnHeight and arc
     * sizes, and relies on CornerModel.toString for the corners.
     */
    @Override
    public String toString() {
        return "WallModel{" +
                "length=" + length +
                ", distance=" + distance +
                ", height=" + height +
                ", type=" + type +
                ", isDismantle=" + isDismantle +
                ", startCornerName='" + startCornerName + '\'' +
                ", stopCornerName='" + stopCornerName + '\'' +
                ", name='" + name + '\'' +
                ", startCorner=" + startCorner +
                ", endCorner=" + endCorner +
                ", isArcwall=" + isArcwall +
                ", arcwallAnchorPoint=" + arcwallAnchorPoint +
                ", asymptotePoint1=" + asymptotePoint1 +
                ", asymptotePoint2=" + asymptotePoint2 +
                ", arcControlPoint=" + arcControlPoint +
                '}';
    }

    /**
     * Gives every object field a non-null starting value except roomName, arcwallAnchorPoint, the
     * asymptote points and arcControlPoint, which stay null.
     */
    public WallModel() {
        length = 0;
        distance = 0;
        height = 0;
        type = 0;
        isDismantle = true;
        hasOwnHeight = 0;
        backwardRoomName = "";
        forwardRoomName = "";
        startCornerName = "";
        stopCornerName = "";
        name = "";
        startCorner = new CornerModel();
        endCorner = new CornerModel();
        topLeftPoint = new PointF();
        topRightPoint = new PointF();
        bottomLeftPoint = new PointF();
        bottomRightPoint = new PointF();
        topMiddlePoint = new PointF();
        bottomMiddlePoint = new PointF();
        vector = new Vector2D(0, 0);
        isArcwall = 0;
    }

    /**
     * Reads fields with org.json opt getters, so an absent key gives NaN for the float fields, 0
     * for ints, false for isDismantle and "" for strings instead of failing. If a JSONException is
     * thrown, for example for text that is not valid JSON, it is printed and every field not yet
     * assigned keeps its Java default (null, 0 or false), because the no-arg constructor is not
     * called.
     */
    public WallModel(String wall) {
        try {
            JSONObject wallObject = new JSONObject(wall);
            length = (float) wallObject.optDouble("length");
            distance = (float) wallObject.optDouble("distance");
            height = (float) wallObject.optDouble("height");
            type = wallObject.optInt("type");
            isDismantle = wallObject.optBoolean("isDismantle");
            hasOwnHeight = wallObject.optInt("hasOwnHeight");
            backwardRoomName = wallObject.optString("backwardRoomName");
            forwardRoomName = wallObject.optString("forwardRoomName");
            startCornerName = wallObject.optString("startCornerName");
            stopCornerName = wallObject.optString("stopCornerName");
            name = wallObject.optString("name");
            roomName = wallObject.optString("roomName");
            // opt returns null for an absent key; a present nested object is turned back into text
            // with toString and handed to CornerModel's string constructor.
            if (wallObject.opt("startCorner") != null) {
                startCorner = new CornerModel(wallObject.opt("startCorner").toString());
            } else {
                startCorner = new CornerModel();
            }
            if (wallObject.opt("endCorner") != null) {
                endCorner = new CornerModel(wallObject.opt("endCorner").toString());
            } else {
                endCorner = new CornerModel();
            }

            topLeftPoint = new PointF();
            topRightPoint = new PointF();
            bottomLeftPoint = new PointF();
            bottomRightPoint = new PointF();

            topMiddlePoint = new PointF();
            bottomMiddlePoint = new PointF();

            // optInt alone would also give 0 for an absent key; the has check only makes that
            // default explicit.
            if (wallObject.has("isArcwall")) {
                isArcwall = wallObject.optInt("isArcwall");
            } else {
                isArcwall = 0;
            }

            if (wallObject.has("arcwallAnchorPoint")) {
                arcwallAnchorPoint = IdGenerator.stringToPoint(wallObject.optString("arcwallAnchorPoint"));
            }

            // Arc fields are read only when isArcwall is 1, so for a plain wall they stay null or
            // 0 even if the JSON contains them.
            if (isArcwall == 1) {
                asymptotePoint1 = IdGenerator.stringToPoint(wallObject.optString("asymptotePoint1"));
                asymptotePoint2 = IdGenerator.stringToPoint(wallObject.optString("asymptotePoint2"));
                stretchLength = (float) wallObject.optDouble("stretchLength");
                step = (float) wallObject.optDouble("step");
                arcControlPoint = IdGenerator.stringToPoint(wallObject.optString("arcControlPoint"));
            }
            vector = IdGenerator.parseVector(wallObject.optString("vector").toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts from the no-arg defaults and keeps the passed corners by reference, not as copies;
     * startCornerName and stopCornerName stay "".
     */
    public WallModel(CornerModel startCorner, CornerModel endCorner) {
        this();
        this.startCorner = startCorner;
        this.endCorner = endCorner;
    }

    /**
     * Parses like the single-argument constructor, except that isDismantle is not read, and when a
     * corner list is given, corners are taken from that list by name instead of being parsed from
     * the JSON.
     */
    public WallModel(String wall, ArrayList<CornerModel> cornerList) {
        try {
            JSONObject wallObject = new JSONObject(wall);
            length = (float) wallObject.optDouble("length");
            distance = (float) wallObject.optDouble("distance");
            height = (float) wallObject.optDouble("height");
            type = wallObject.optInt("type");

            //hasOwnHeight：0，未单独设置，1，单独设置过
            hasOwnHeight = wallObject.optInt("hasOwnHeight");

            //roomName：2种，一种，正在绘制区域的房间，另外一种名称为：公区域
            backwardRoomName = wallObject.optString("backwardRoomName");
            forwardRoomName = wallObject.optString("forwardRoomName");

            //墙的起点和终点
            startCornerName = wallObject.optString("startCornerName");
            stopCornerName = wallObject.optString("stopCornerName");

            //墙的名字
            name = wallObject.optString("name");

            //所属房间
            roomName = wallObject.optString("roomName");

            vector = IdGenerator.parseVector(wallObject.optString("vector").toString());

            // With a list, any nested startCorner or endCorner JSON is ignored and each end is
            // matched on startCornerName or stopCornerName, with the first match in list order
            // winning. Example: names "A" and "B" with the list [B, A, A'] set endCorner from
            // index 0 and startCorner from index 1, then the loop breaks before reaching index 2.
            if (cornerList != null) {
                boolean findStartCorner = false;
                boolean findEndCorner = false;
                for (CornerModel cornerModel : cornerList) {
                    if (findStartCorner == false) {
                        if (cornerModel.name.equals(this.startCornerName)) {
                            this.startCorner = cornerModel;
                            findStartCorner = true;
                        }
                    }
                    if (findEndCorner == false) {
                        if (cornerModel.name.equals(this.stopCornerName)) {
                            this.endCorner = cornerModel;
                            findEndCorner = true;
                        }
                    }

                    // Scanning stops once both ends are found; if the start and stop names are
                    // equal, the same corner matches both in one iteration and becomes both ends.
                    if (findStartCorner && findEndCorner) {
                        break;
                    }
                }
                // An end with no matching name gets a fresh empty CornerModel, so neither corner
                // field is left null after a successful parse.
                if (findStartCorner == false) {
                    this.startCorner = new CornerModel();
                }
                if (findEndCorner == false) {
                    this.endCorner = new CornerModel();
                }
            } else {
                //解析startCorner，endCorner
                if (wallObject.opt("startCorner") != null) {
                    startCorner = new CornerModel(wallObject.opt("startCorner").toString());
                } else {
                    startCorner = new CornerModel();
                }
                if (wallObject.opt("endCorner") != null) {
                    endCorner = new CornerModel(wallObject.opt("endCorner").toString());
                } else {
                    endCorner = new CornerModel();
                }
            }

            topLeftPoint = new PointF();
            topRightPoint = new PointF();
            bottomLeftPoint = new PointF();
            bottomRightPoint = new PointF();

            topMiddlePoint = new PointF();
            bottomMiddlePoint = new PointF();

            //isArcwall : 0，非弧形墙，1，弧形墙
            if (wallObject.has("isArcwall")) {
                isArcwall = wallObject.optInt("isArcwall");
            } else {
                isArcwall = 0;
            }
            //中心点
            if (wallObject.has("arcwallAnchorPoint")) {
                arcwallAnchorPoint = IdGenerator.stringToPoint(wallObject.optString("arcwallAnchorPoint"));
            }
            //弧形墙参数
            if (isArcwall == 1) {
                asymptotePoint1 = IdGenerator.stringToPoint(wallObject.optString("asymptotePoint1"));
                asymptotePoint2 = IdGenerator.stringToPoint(wallObject.optString("asymptotePoint2"));
                arcControlPoint = IdGenerator.stringToPoint(wallObject.optString("arcControlPoint"));
                stretchLength = (float) wallObject.optDouble("stretchLength");
                step = (float) wallObject.optDouble("step");
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the persisted subset: measurements, names, type, flags and vector, plus arc data only
     * when isArcwall is 1. Corners go out only as names, so reading back with a corner list
     * relinks them to shared instances; the pixel points, rotationAngle and sortParam are not
     * written.
     */
    public JSONObject wallModelToJson(int type) {
        JSONObject jsonObject = new JSONObject();
        try {
            //length是墙的长度
            jsonObject.put("length", length);
            //这是墙的默认高度，是当前空间的默认高度一样
            jsonObject.put("height", height);

            //hasOwnHeight：0，未单独设置，1，单独设置过
            jsonObject.put("hasOwnHeight", hasOwnHeight);

            //roomName：2种，一种，正在绘制区域的房间，另外一种名称为：公区域
            jsonObject.put("backwardRoomName", backwardRoomName);
            jsonObject.put("forwardRoomName", forwardRoomName);

            //墙的起点和终点
            jsonObject.put("startCornerName", startCornerName);
            jsonObject.put("stopCornerName", stopCornerName);

            //墙的名字
            jsonObject.put("name", name);

            //所属房间
            jsonObject.put("roomName", roomName);

            //isArcwall : 0，非弧形墙，1，弧形墙
            jsonObject.put("isArcwall", isArcwall);

            //弧形墙参数
            if (isArcwall == 1) {
                jsonObject.put("asymptotePoint1", IdGenerator.pointToString(asymptotePoint1));
                jsonObject.put("asymptotePoint2", IdGenerator.pointToString(asymptotePoint2));
                jsonObject.put("arcControlPoint", IdGenerator.pointToString(arcControlPoint));
                jsonObject.put("stretchLength", stretchLength);
                jsonObject.put("step", step);
                if (arcwallAnchorPoint != null) {
                    jsonObject.put("arcwallAnchorPoint", IdGenerator.pointToString(arcwallAnchorPoint));
                }
            }

            //distance是墙的偏移距离
            jsonObject.put("distance", distance);
            // this.type is needed because the parameter named type shadows the field.
            jsonObject.put("type", this.type);
            jsonObject.put("isDismantle", isDismantle);
            jsonObject.put("vector", IdGenerator.formatVector(vector));

        } catch (JSONException e) {
            e.printStackTrace();
            // On any JSONException the result is null. One case is org.json rejecting a NaN or
            // infinite number, such as a length that was parsed from JSON without that key.
            jsonObject = null;
        }
        return jsonObject;
    }

    /**
     * Gives "" rather than null when wallModelToJson fails.
     */
    public String wallModelToString() {
        String resultString = "";
        JSONObject wallObject = wallModelToJson(0);
        if (wallObject != null) {
            resultString = wallObject.toString();
        }
        return resultString;
    }

    /**
     * Copies every field, including those the JSON form leaves out. Corners are deep-copied
     * through CornerModel.deepCopy, while String fields are shared because strings are immutable.
     * A null corner on this wall becomes the fresh empty CornerModel from the no-arg constructor,
     * and any exception while copying makes the method return null instead of a partly built copy.
     */
    public WallModel deepCopy(){
        WallModel retModel = null;
        try {
            retModel= new WallModel();
            //复制基本类型
            retModel.length = this.length;
            retModel.distance = this.distance;
            retModel.height = this.height;
            retModel.type = this.type;
            retModel.isDismantle = this.isDismantle;
            retModel.hasOwnHeight = this.hasOwnHeight;
            retModel.backwardRoomName = this.backwardRoomName;
            retModel.forwardRoomName = this.forwardRoomName;
            retModel.startCornerName = this.startCornerName;
            retModel.stopCornerName = this.stopCornerName;
            retModel.name = this.name;
            //复制 cornerModel
            if (startCorner != null) {
                retModel.startCorner = startCorner.deepCopy();
            }
            if (endCorner != null) {
                retModel.endCorner = endCorner.deepCopy();
            }
            retModel.topLeftPoint = new PointF(topLeftPoint);
            retModel.topRightPoint = new PointF(topRightPoint);
            retModel.bottomLeftPoint = new PointF(bottomLeftPoint);
            retModel.bottomRightPoint = new PointF(bottomRightPoint);
            retModel.topMiddlePoint = new PointF(topMiddlePoint);
            retModel.bottomMiddlePoint = new PointF(bottomMiddlePoint);
            retModel.rotationAngle = this.rotationAngle;
            retModel.vector = new Vector2D(vector);
            retModel.sortParam = this.sortParam;
            //弧形墙中参数和渲染参数
            retModel.isArcwall = this.isArcwall;
            retModel.stretchLength = this.stretchLength;
            retModel.step = this.step;
            retModel.roomName = this.roomName;
            retModel.arcwallAnchorPoint = new PointF(arcwallAnchorPoint);
            retModel.asymptotePoint1 = new PointF(asymptotePoint1);
            retModel.asymptotePoint2 = new PointF(asymptotePoint2);
            retModel.arcControlPoint = new PointF(arcControlPoint);
        } catch (Exception e) {
            retModel = null;
        }
        return  retModel;
    }

    /**
     * Copies each wall in list order with deepCopy; a null list gives an empty list, never null.
     */
    public static ArrayList<WallModel> copyWalls(ArrayList<WallModel> wallsList){
        ArrayList<WallModel> copyList= new ArrayList<WallModel>();
        if(wallsList!=null) {
            for (WallModel oldModel:wallsList) {
                copyList.add(oldModel.deepCopy());
            }
        }
        return copyList;
    }

    /**
     * Counts as equal only the same object or a WallModel whose name is equal; no other field is
     * compared.
     */
    @Override
    public boolean equals(Object anObject){
        boolean result=false;
        if(anObject!=null){
            if(this==anObject){
                result=true;
            } else if(anObject instanceof WallModel){
                WallModel wallModel=(WallModel)anObject;
                if(wallModel.name.equals(this.name)){
                    result=true;
                }
            }
        }
        return result;
    }

}
