/*
 * Holds one element placed on a wall, with its position, size, outline points, bounding corners
 * and reference wall, and keeps these in step when the shape is dragged. `changeOpenPosition`
 * shifts the position and the points by one offset, then re-anchors `startCorner` and `endCorner`
 * on the first two points. `openingModelToJson` and `openingModelToString` flatten the model into
 * JSON text, which the string constructors parse back. The three-argument constructor also relinks
 * the corners, the scale reference wall and, for type 1006, `wallModel` to same-named objects from
 * the caller's lists. `deepCopy` and `copyOpenings` build copies field by field, and `equals`
 * compares only `name`.
 */
package com.teltedor.measure.model;

import android.text.TextUtils;

import com.teltedor.measure.crypto.IdGenerator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpeningModel implements Serializable {
    public String name;//开口的名称
    public String connectWallName;//当前开口所关联的墙名称
    public String wallName;
    public float x;
    public float y;
    public ArrayList<PointF> tempPoints; //记录视图在绘制开口图形时需要计算用到的点
    /**
     * Written to JSON and copied by `deepCopy`, but neither string constructor reads it back, so
     * it is 0 after a round trip through text.
     */
    public float tempDistance;

    public float z;//离地的高度
    public float height;
    public float width;//开口的宽度
    public int openingType;//开口的类型
    public float rotationZ;
    public String sOpeningNo;
    public PointF centerPoint;
    public ArrayList<PointF> points; //记录开口图形范围的点
    public float offGroundHeight;//表示离地的高度
    public float step;//门洞的台阶高度
    public String roomName;
    public boolean editFlag;//开口修改标识

    public String openingName;
    public float anotherWidth;
    public String ownWallName;
    public float thick;
    /**
     * In the three-argument string constructor these three corners and `scaleReferWall` are
     * replaced by the instances with the same name from the caller's lists, so the opening then
     * holds those very objects.
     */
    public CornerModel referCorner;
    public CornerModel startCorner;
    public CornerModel endCorner;
    public WallModel scaleReferWall;
    public PointF asymptotePoint1;
    public PointF asymptotePoint2;
    public float stretchLength;
    /**
     * Not serialized. Only the three-argument constructor fills it, for openingType 1006 by
     * matching `wallName`; otherwise it stays null unless a caller sets it.
     */
    public WallModel wallModel;

    /**
     * 拖动或旋转后,改变开口位置
     */
    public void changeOpenPosition(float offsetX, float offsetY) {
        x += offsetX;
        y += offsetY;

        // Points are shifted in place, so the `PointF` objects in the list keep their identity and
        // anything else holding them sees the move too.
        if (points != null) {
            for (int i = 0; i < points.size(); i++) {
                translatePointPosition(points.get(i), offsetX, offsetY);
            }

            // The corners are not shifted by the offset but reset to the already-moved first and
            // second points. With zero points nothing is set. With one point, `startCorner` is
            // updated before get(1) throws, so `endCorner` keeps its old position.
            try {
                //改变拖动后 起止角的位置坐标
                if (startCorner != null) {
                    startCorner.set(points.get(0).x, points.get(0).y);
                }
                if (endCorner != null) {
                    endCorner.set(points.get(1).x, points.get(1).y);
                }
            } catch (Exception e) {
                // 点数不足时忽略
            }
        }

        // `centerPoint` and the asymptote points may be null; `translatePointPosition` simply
        // skips a null point.
        translatePointPosition(centerPoint, offsetX, offsetY);
        translatePointPosition(asymptotePoint1, offsetX, offsetY);
        translatePointPosition(asymptotePoint2, offsetX, offsetY);

        // `tempPoints` moves by the same offset so it keeps its position relative to `points`.
        if (tempPoints != null) {
            for (int j = 0; j < tempPoints.size(); j++) {
                translatePointPosition(tempPoints.get(j), offsetX, offsetY);
            }
        }
    }


    private void translateCornerPosition(CornerModel corner, float offsetX, float offsetY) {
        if (corner != null) {
            corner.x += offsetX;
            corner.y += offsetY;
        }
    }

    /**
     * 平移单个点的坐标
     */
    private void translatePointPosition(PointF point, float offsetX, float offsetY) {
        if (point != null) {
            point.x += offsetX;
            point.y += offsetY;
        }
    }

    /**
     * Gives every object and string field a non-null start except `connectWallName` and
     * `wallModel`, which stay null. Numeric fields not assigned here, such as width, height, x, y,
     * z, step and rotationZ, stay 0, and openingType 0 maps to an empty label in
     * `getTypeFromOpeningType`.
     */
    public OpeningModel() {
        points = new ArrayList<>();
        centerPoint = new PointF(0, 0);
        tempPoints = new ArrayList<>();
        name = "";
        wallName = "";
        roomName = "";
        openingName = "";
        ownWallName = "";
        thick=0;
        anotherWidth =0;

        asymptotePoint1 = new PointF();
        asymptotePoint2 = new PointF();
        stretchLength = 0;

        scaleReferWall = new WallModel();

        sOpeningNo = "";

        offGroundHeight = 0;

        referCorner = new CornerModel();

        startCorner = new CornerModel();

        endCorner = new CornerModel();

        editFlag = true;

    }

    /**
     * Repeats the no-argument constructor's defaults and then records `openingType`.
     */
    public OpeningModel(int _openingType) {
        points = new ArrayList<>();
        centerPoint = new PointF(0, 0);
        tempPoints = new ArrayList<>();
        name = "";
        wallName = "";
        roomName = "";
        openingName = "";
        ownWallName = "";
        thick=0;
        anotherWidth =0;

        sOpeningNo = "";

        asymptotePoint1 = new PointF();
        asymptotePoint2 = new PointF();
        stretchLength = 0;

        scaleReferWall = new WallModel();

        offGroundHeight = 0;

        referCorner = new CornerModel();
        startCorner = new CornerModel();

        endCorner = new CornerModel();

        openingType = _openingType;

        editFlag = true;
    }

    /**
     * Builds a flat JSONObject: points become text through `IdGenerator.pointToString`, corners
     * and the scale wall become their own JSON objects, and a null object field is written as an
     * empty string. Any JSONException, for example `put` rejecting a NaN or infinite number, is
     * printed and the method returns null rather than a partial object.
     */
    public JSONObject openingModelToJson(int id) {
        JSONObject json = new JSONObject();
        try {
            if (centerPoint != null) {
                json.put("centerPoint", IdGenerator.pointToString(centerPoint));
            } else {
                json.put("centerPoint", "");
            }
            json.put("tempDistance", tempDistance);
            json.put("asymptotePoint2", IdGenerator.pointToString(asymptotePoint2));
            json.put("name", name);

            json.put("offGroundHeight", offGroundHeight);
            json.put("sOpeningNo", sOpeningNo);
            json.put("openingType", openingType);
            json.put("height", height);
            json.put("name", name);
            json.put("width", width);
            json.put("anotherWidth", anotherWidth);
            json.put("x", x);
            json.put("y", y);

            json.put("openingName", openingName);
            // The z key is filled from `offGroundHeight`, and both string constructors set z from
            // `offGroundHeight` too, so after a round trip z always equals `offGroundHeight`.
            json.put("z", offGroundHeight);
            json.put("wallName", wallName);
            json.put("connectWallName", connectWallName);
            json.put("rotationZ", rotationZ);
            json.put("thick",thick);
            json.put("stretchLength", stretchLength);
            json.put("step", step);
            json.put("ownWallName", ownWallName);

            if (startCorner != null) {
                json.put("startCorner", startCorner.cornerModelToJson(0));
            } else {
                json.put("startCorner", "");
            }

            if (endCorner != null) {
                json.put("endCorner", endCorner.cornerModelToJson(0));
            } else {
                json.put("endCorner", "");
            }

            // Always written as true, so an opening restored from this output has `editFlag` true
            // whatever its value was when saved.
            json.put("editFlag", true);
            json.put("roomName", roomName);

            // `tempPoints` is not written, so the constructors find no tempPoints array and
            // rebuild it as an empty list.
            JSONArray points_array = new JSONArray();
            if (points != null) {
                for (PointF p : points) {
                    points_array.put(IdGenerator.pointToString(p));
                }

                json.put("points", points_array);
            } else {
                json.put("points", "");
            }

            if (scaleReferWall != null) {
                json.put("scaleReferWall", scaleReferWall.wallModelToJson(0));
            } else {
                json.put("scaleReferWall", "");
            }

            if (referCorner != null) {
                json.put("referCorner", referCorner.cornerModelToJson(0));
            } else {
                json.put("referCorner", "");
            }

            if (asymptotePoint1 != null) {
                json.put("asymptotePoint1", IdGenerator.pointToString(asymptotePoint1));
            } else {
                json.put("asymptotePoint1", "");
            }

            // `put` replaces the asymptotePoint2 value stored earlier in this method, so this
            // null-checked entry is the one kept.
            if (asymptotePoint2 != null) {
                json.put("asymptotePoint2", IdGenerator.pointToString(asymptotePoint2));
            } else {
                json.put("asymptotePoint2", "");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }
        return json;
    }

    /**
     * Parses text produced by `openingModelToString`. The `opt*` getters fall back on missing
     * keys: `optDouble` gives NaN, so an absent width, height, x, y, step, rotationZ,
     * stretchLength or offGroundHeight becomes Float.NaN rather than 0. `optString` gives "",
     * `optInt` gives 0 and `optBoolean` gives false. `anotherWidth` and `thick` are checked with
     * `has` first, so a missing key yields 0 for them.
     */
    public OpeningModel(String openingModelString) {
        try {
            JSONObject json = new JSONObject(openingModelString);

            // `opt` returns null only for a missing key, so an empty string written for a null
            // point still goes to `stringToPoint`.
            if (json.opt("asymptotePoint1") != null) {
                asymptotePoint1 = IdGenerator.stringToPoint(json.opt("asymptotePoint1").toString());
            } else {
                asymptotePoint1 = new PointF();
            }

            stretchLength = (float) json.optDouble("stretchLength");

            if (json.opt("asymptotePoint2") != null) {
                asymptotePoint2 = IdGenerator.stringToPoint(json.opt("asymptotePoint2").toString());
            } else {
                asymptotePoint2 = new PointF();
            }

            name = json.optString("name");
            offGroundHeight = (float) json.optDouble("offGroundHeight");
            sOpeningNo = json.optString("sOpeningNo");
            editFlag = json.optBoolean("editFlag");
            openingType = json.optInt("openingType");
            height = (float) json.optDouble("height");
            roomName = json.optString("roomName");
            width = (float) json.optDouble("width");
            step=(float) json.optDouble("step");
            if (json.has("anotherWidth")) {
                anotherWidth = (float) json.optDouble("anotherWidth");
            }else {
                anotherWidth = 0;
            }
            ownWallName=json.optString("ownWallName");

            // A points value written as an empty string is not an array, so `optJSONArray` returns
            // null and the list stays empty.
            JSONArray points_array = json.optJSONArray("points");
            points = new ArrayList<>();
            if (points_array != null) {
                for (int i = 0; i < points_array.length(); i++) {
                    points.add(IdGenerator.stringToPoint(points_array.get(i).toString()));
                }
            }

            JSONArray tempPoints_array = json.optJSONArray("tempPoints");
            tempPoints = new ArrayList<>();
            if (tempPoints_array != null) {
                for (int i = 0; i < tempPoints_array.length(); i++) {
                    tempPoints.add(IdGenerator.stringToPoint(tempPoints_array.get(i).toString()));
                }
            }

            x = (float) json.optDouble("x");
            y = (float) json.optDouble("y");

            if (json.opt("referCorner") != null) {
                referCorner = new CornerModel(json.opt("referCorner").toString());
            } else {
                referCorner = new CornerModel();
            }

            if (json.opt("endCorner") != null) {
                endCorner = new CornerModel(json.opt("endCorner").toString());
            } else {
                endCorner = new CornerModel();
            }

            if (json.opt("startCorner") != null) {
                startCorner = new CornerModel(json.opt("startCorner").toString());
            } else {
                startCorner = new CornerModel();
            }

            if (json.opt("scaleReferWall") != null) {
                scaleReferWall = new WallModel(json.opt("scaleReferWall").toString());
            } else {
                scaleReferWall = new WallModel();
            }

            z = (float) json.optDouble("offGroundHeight");
            wallName = json.optString("wallName");
            connectWallName = json.optString("connectWallName");
            rotationZ = (float) json.optDouble("rotationZ");

            // `get` throws when centerPoint is missing. The catch then leaves `openingName` and
            // `thick` unassigned, while every field set above keeps its parsed value.
            centerPoint = IdGenerator.stringToPoint(json.get("centerPoint").toString());

            openingName = json.optString("openingName");

            if (json.has("thick")) {
                thick =(float) json.optDouble("thick");
            }else {
                thick = 0;
            }



        } catch (JSONException e) {
            // If the text is not valid JSON at all, nothing is assigned. `points`, `tempPoints`,
            // `centerPoint` and the corners are then null rather than the no-argument defaults,
            // and `changeOpenPosition` tolerates that.
            e.printStackTrace();
        }
    }

    /**
     * Parses like the single-string constructor, then links the opening to existing objects.
     * Corners and the scale wall with matching names in `corners` and `walls` replace the parsed
     * ones, and for type 1006 `wallModel` is looked up by `wallName`. Unlike the other
     * constructor, a missing `startCorner` or `endCorner` is rebuilt from points 0 and 1, and
     * stays null when there are fewer than two points.
     */
    public OpeningModel(String openingModelString, ArrayList<CornerModel> corners, ArrayList<WallModel> walls) {
        try {
            JSONObject json = new JSONObject(openingModelString);

            if (json.opt("asymptotePoint1") != null) {
                asymptotePoint1 = IdGenerator.stringToPoint(json.opt("asymptotePoint1").toString());
            } else {
                asymptotePoint1 = new PointF();
            }

            stretchLength = (float) json.optDouble("stretchLength");

            if (json.opt("asymptotePoint2") != null) {
                asymptotePoint2 = IdGenerator.stringToPoint(json.opt("asymptotePoint2").toString());
            } else {
                asymptotePoint2 = new PointF();
            }

            name = json.optString("name");
            offGroundHeight = (float) json.optDouble("offGroundHeight");
            sOpeningNo = json.optString("sOpeningNo");
            editFlag = json.optBoolean("editFlag");
            openingType = json.optInt("openingType");
            height = (float) json.optDouble("height");
            roomName = json.optString("roomName");
            width = (float) json.optDouble("width");
            step=(float) json.optDouble("step");

            if (json.has("anotherWidth")) {
                anotherWidth = (float) json.optDouble("anotherWidth");
            }else {
                anotherWidth = 0;
            }
            ownWallName=json.optString("ownWallName");

            connectWallName = json.optString("connectWallName");

            JSONArray points_array = json.optJSONArray("points");
            points = new ArrayList<>();
            if (points_array != null) {
                for (int i = 0; i < points_array.length(); i++) {
                    points.add(IdGenerator.stringToPoint(points_array.get(i).toString()));
                }
            }

            JSONArray tempPoints_array = json.optJSONArray("tempPoints");
            tempPoints = new ArrayList<>();
            if (tempPoints_array != null) {
                for (int i = 0; i < tempPoints_array.length(); i++) {
                    tempPoints.add(IdGenerator.stringToPoint(tempPoints_array.get(i).toString()));
                }
            }

            x = (float) json.optDouble("x");
            y = (float) json.optDouble("y");

            if (json.opt("referCorner") != null) {
                referCorner = new CornerModel(json.opt("referCorner").toString());
            } else {
                referCorner = new CornerModel();
            }

            if (json.opt("endCorner") != null) {
                endCorner = new CornerModel(json.opt("endCorner").toString());
            } else {
                // For example, with points (0,0) and (100,0) and no stored corners, `startCorner`
                // is created at (0,0) and `endCorner` at (100,0).
                if (points.size() >= 2) {
                    endCorner = new CornerModel(points.get(1).x, points.get(1).y);
                }
            }

            if (json.opt("startCorner") != null) {
                startCorner = new CornerModel(json.opt("startCorner").toString());
            } else {
                if (points.size() >= 2) {
                    startCorner = new CornerModel(points.get(0).x, points.get(0).y);
                }
            }

            // 用已有的角点对象替换同名角点
            if (corners != null) {
                // Each role keeps the first corner whose name matches, and one list entry may fill
                // several roles. The loop stops early once all three roles are found, and a role
                // with no match keeps its parsed copy.
                boolean hasStart = false;
                boolean hasEnd = false;
                boolean hasRefer = false;

                for (CornerModel corner : corners) {
                    if (!hasStart && startCorner != null) {
                        if (corner.name.equals(startCorner.name)) {
                            startCorner = corner;
                            hasStart = true;
                        }
                    }

                    if (!hasEnd && endCorner != null) {
                        if (corner.name.equals(endCorner.name)) {
                            endCorner = corner;
                            hasEnd = true;
                        }
                    }

                    if (!hasRefer && referCorner != null) {
                        if (corner.name.equals(referCorner.name)) {
                            referCorner = corner;
                            hasRefer = true;
                        }
                    }
                    if (hasStart && hasEnd && hasRefer) {
                        break;
                    }
                }
            }

            if (json.opt("scaleReferWall") != null) {
                scaleReferWall = new WallModel(json.opt("scaleReferWall").toString());
            } else {
                scaleReferWall = new WallModel();
            }

            // The first wall whose name equals the parsed `scaleReferWall` name replaces it; with
            // no match, the parsed copy stays.
            if (walls != null) {
                for (WallModel wall : walls) {
                    if (wall.name.equals(scaleReferWall.name)) {
                        scaleReferWall = wall;
                        break;
                    }
                }
            }

            z = (float) json.optDouble("offGroundHeight");
            wallName = json.optString("wallName");
            rotationZ = (float) json.optDouble("rotationZ");

            // As in the other constructor, a missing centerPoint throws here and skips
            // `openingName`, the `wallModel` lookup and `thick`. The corner and wall links made
            // above are already in place by then.
            centerPoint = IdGenerator.stringToPoint(json.get("centerPoint").toString());

            openingName = json.optString("openingName");

            // Only for openingType 1006, `wallModel` becomes the first non-null wall whose name
            // equals `wallName`; an empty `wallName` or a null list leaves it null.
            if (openingType == 1006 && !TextUtils.isEmpty(wallName) && (wallModel == null) && walls != null) {
                for (WallModel w : walls) {
                    if (w != null && wallName.equals(w.name)) {
                        wallModel = w;
                        break;
                    }
                }
            }
            if (json.has("thick")) {
                thick =(float) json.optDouble("thick");
            }else {
                thick = 0;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" when `openingModelToJson` gives null, so callers get an empty string, never null.
     */
    public String openingModelToString() {
        String result = "";
        JSONObject json = openingModelToJson(0);
        if (json != null) {
            result = json.toString();
        }
        return result;
    }

    /**
     * Maps openingType codes to display labels. 1004 returns the opening's own `openingName`, and
     * any code not listed, including the default 0, gives "".
     */
    public String getTypeFromOpeningType() {
        String result = "";
        switch (openingType) {
            case 1001:
                result = "直窗";
                break;

            case 1002:
                result = "飘窗";
                break;

            case 1003:
                result = "门洞";
                break;

            case 1004:
                result = openingName;
                break;

            case 1005:
                result = "垭口";
                break;

            case 1006:
                result = "弧形窗";
                break;

            case 1007:
                result = "拐角飘窗";
                break;

            case 2002:
                result = "风烟道";
                break;

            case 2003:
                result = "房梁";
                break;
        }
        return result;
    }

    // deep copy
    public OpeningModel deepCopy() {
        // Starts from the no-argument constructor, so any field not assigned below keeps that
        // constructor's default. Each null source is skipped rather than copied: a null
        // `centerPoint` becomes (0,0), null `tempPoints` an empty list, and a null corner or
        // `scaleReferWall` a fresh default object. `wallModel` stays null when the source has
        // none.
        OpeningModel opening_obj_copy = new OpeningModel();
        opening_obj_copy.x = this.x;
        opening_obj_copy.y = this.y;
        opening_obj_copy.z = this.z;

        opening_obj_copy.height = this.height;
        opening_obj_copy.width = this.width;

        opening_obj_copy.offGroundHeight = this.offGroundHeight;
        opening_obj_copy.stretchLength = this.stretchLength;

        opening_obj_copy.openingType = this.openingType;

        opening_obj_copy.rotationZ = this.rotationZ;
        opening_obj_copy.name = this.name;
        opening_obj_copy.wallName = this.wallName;
        opening_obj_copy.connectWallName = this.connectWallName;
        opening_obj_copy.sOpeningNo = this.sOpeningNo;
        opening_obj_copy.wallName = this.wallName;
        opening_obj_copy.points = PointF.copyPoints(this.points);

        if (this.centerPoint != null) {
            opening_obj_copy.centerPoint = new PointF(this.centerPoint);
        }

        if (this.asymptotePoint1 != null) {
            opening_obj_copy.asymptotePoint1 = new PointF(this.asymptotePoint1);
        }

        if (this.asymptotePoint2 != null) {
            opening_obj_copy.asymptotePoint2 = new PointF(this.asymptotePoint2);
        }

        opening_obj_copy.step = this.step;

        if (this.tempPoints != null) {
            opening_obj_copy.tempPoints = PointF.copyPoints(this.tempPoints);
        }

        opening_obj_copy.tempDistance = this.tempDistance;
        opening_obj_copy.editFlag = this.editFlag;
        opening_obj_copy.roomName = this.roomName;
        opening_obj_copy.openingName = this.openingName;
        opening_obj_copy.ownWallName = this.ownWallName;
        opening_obj_copy.thick = this.thick;
        opening_obj_copy.anotherWidth = this.anotherWidth;

        // Corners, `scaleReferWall` and `wallModel` go through their own `deepCopy` instead of
        // being assigned directly.
        if (this.startCorner != null) {
            opening_obj_copy.startCorner = this.startCorner.deepCopy();
        }
        if (this.endCorner != null) {
            opening_obj_copy.endCorner = this.endCorner.deepCopy();
        }

        if (this.referCorner != null) {
            opening_obj_copy.referCorner = this.referCorner.deepCopy();
        }

        if (this.scaleReferWall != null) {
            opening_obj_copy.scaleReferWall = this.scaleReferWall.deepCopy();
        }

        if (this.wallModel != null) {
            opening_obj_copy.wallModel = this.wallModel.deepCopy();
        }

        return opening_obj_copy;
    }

    /**
     * Returns a new list even for null input. `deepCopy` is called on each element, so the list
     * must not contain null.
     */
    public static ArrayList<OpeningModel> copyOpenings(ArrayList<OpeningModel> openings) {
        ArrayList<OpeningModel> openings_copy = new ArrayList<>();
        if (openings != null) {
            for (OpeningModel opening : openings) {
                openings_copy.add(opening.deepCopy());
            }
        }
        return openings_copy;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (this == o) {
            return true;
        }

        // Equality rests on `name` alone, so two openings with the same name compare equal
        // whatever their geometry or type.
        if (o instanceof OpeningModel) {
            return ((OpeningModel) o).name.equals(this.name);
        }


        return false;
    }
}
