/*
 * Represents one named 2-D corner point. JSON conversion covers x, y, name and type, while
 * sortParam, isWallLength and isConvex survive only deepCopy. equals uses the name, isSampleWith
 * compares positions within a tolerance, and the two list-copy helpers differ only in how they
 * treat a null list.
 */
package com.teltedor.measure.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CornerModel implements Serializable {
    public float x;
    public float y;
    public String name;//编号
    public int type;

    public float sortParam;//排序参数
    public float isWallLength;
    public boolean isConvex;//是否为凸点

    public CornerModel() {
        x = 0;
        y = 0;
        name = "";
        type = 0;
    }

    public CornerModel(float x, float y) {
        this.x = x;
        this.y = y;
        name = "";
    }

    public CornerModel(float x, float y, int type) {
        this.x = x;
        this.y = y;
        name = "";
        this.type = type;
    }
    /**
     * Missing x or y become NaN through optDouble, a missing name "" and a missing type 0; the
     * other fields are not read. If the text is not a JSON object, the trace is printed and name
     * stays null.
     */
    public CornerModel(String json) {
        try {
            JSONObject object = new JSONObject(json);
            x = (float)object.optDouble("x");
            y = (float)object.optDouble("y");
            name=object.optString("name");
            type=object.optInt("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * A NaN or infinite coordinate, as from JSON lacking "x", makes put throw, and the method then
     * returns null.
     */
    public JSONObject cornerModelToJson(int index) {
        JSONObject object = new JSONObject();
        try {
            object.put("x", x);
            object.put("y", y);
            object.put("name",name);
            object.put("type",type);
        } catch (JSONException e) {
            e.printStackTrace();
            object = null;
        }
        return object;
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void set(CornerModel other) {
        if (other != null) {
            this.x = other.x;
            this.y = other.y;
        }
    }

    /**
     * Gives "" instead of null when cornerModelToJson fails.
     */
    public String cornerModelToString() {
        String json = "";
        JSONObject object = cornerModelToJson(0);
        if (object != null) {
            json = object.toString();
        }
        return json;
    }
    /**
     * Besides copying every field, it replaces a NaN coordinate with 0 in both the copy and this
     * corner, so copying (NaN, 3) leaves both at (0, 3).
     */
    public CornerModel deepCopy() {
        CornerModel toReturn = new CornerModel();
        toReturn.x = x;
        toReturn.y = y;
        if (Float.isNaN(x)){
            toReturn.x=0;
            x=0;
        }
        if(Float.isNaN(y)){
            toReturn.y=0;
            y=0;
        }
        toReturn.type = type;
        toReturn.sortParam = sortParam;

        toReturn.isWallLength=isWallLength;

        toReturn.isConvex=isConvex;
        toReturn.name=name;
        return toReturn;
    }
    /**
     * A null list yields an empty list, while collectCopy copies the same way but returns null for
     * null.
     */
    public static ArrayList<CornerModel> copyCorners(ArrayList<CornerModel> corners) {
        ArrayList<CornerModel> toReturn = new ArrayList<>();
        if (corners != null) {
            for (CornerModel corner : corners) {
                toReturn.add(corner.deepCopy());
            }
        }
        return toReturn;
    }

    public PointF convertToPoint() {
        return new PointF(x, y);
    }

    @Override
    public boolean equals(Object o) {
        boolean isEqual = false;
        if (o != null) {
            if (this == o) {
                isEqual = true;
            } else {
                if (o instanceof CornerModel) {
                    CornerModel others = (CornerModel) o;
                    if (others.name.equals(this.name)) {
                        isEqual = true;
                    }
                }
            }
        }
        return isEqual;
    }

    @Override
    public String toString() {
        return "CornerModel{" +
                "x=" + x +
                ", y=" + y +
                '}';
    }
    public static ArrayList<CornerModel> collectCopy(ArrayList<CornerModel> collector){
        ArrayList<CornerModel> toReturn;
        if (collector==null){
            toReturn=null;
        }else {
            toReturn = new ArrayList<>();
            for (CornerModel c : collector) {
                toReturn.add(c.deepCopy());
            }
        }
        return toReturn;
    }
    /**
     * Checks each axis separately against 0.1 inclusive, a square, not a circle: (0,0) and
     * (0.09,0.09) match though about 0.127 apart. Null, or a NaN coordinate, gives false.
     */
    public boolean isSampleWith(CornerModel other){
        if (other!=null){
            if (Math.abs(x-other.x)<=0.1&&Math.abs(y-other.y)<=0.1){
                return true;
            }
        }
        return false;
    }
}
