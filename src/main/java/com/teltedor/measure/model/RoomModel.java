/*
 * Holds one room of a floor plan, with its corner points, label position, walls and door, and
 * converts it to and from JSON using IdGenerator's point strings. The wall queries all read
 * tempRealityWalls, which must be filled before getRealityWallsByPoint, the neighbour lookups,
 * getRoomBulgeWalls or getRealityWallByName run. Point matching goes through PointF.equals, so
 * corners closer than 0.1 on both axes count as one point. deepCopy and copyRooms give independent
 * copies, while equals identifies rooms by name alone.
 */
package com.teltedor.measure.model;

import android.graphics.RectF;

import com.teltedor.measure.util.Logger;
import com.teltedor.measure.crypto.IdGenerator;
import com.teltedor.measure.geometry.GeometryUtils;
import com.teltedor.measure.geometry.Polygon;
import com.teltedor.measure.geometry.Vector2D;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomModel implements Serializable {
    public float labelX, labelY;     // the LabelX and LabelY is the coordinate of the nameStr label.
    public RectF nameStrRect;
    public String name;                 // roomModel name.
    public String funcName;             // roomModel funcName.
    /**
     * Corner points of the outline; they feed the label centroid, the JSON points array and every
     * point-matching check.
     */
    public ArrayList<PointF> points;

    public ArrayList<WallModel> realityWalls;
    public ArrayList<WallModel> tempRealityWalls;
    public OpeningModel door;

    public float distance1;
    public float distance2;
    public float height;
    public float step;
    public float length;
    public PointF asymptotePoint1;
    public PointF asymptotePoint2;

    public RectF outRect;
    public ArrayList<PointF> outPoints;
    public ArrayList<PointF> originPoints;

    public RoomModel() {
        labelX = 0;
        labelY = 0;
        name = "";
        funcName = "";
        points = new ArrayList<PointF>();
        realityWalls = new ArrayList<>();
    }

    /**
     * Reads labelX, labelY, name, funcName and points; a missing label key gives NaN and a missing
     * string key an empty string. A missing points array throws JSONException, which is only
     * printed, leaving points null.
     */
    public RoomModel(String roomString) {
        try {
            JSONObject jsonObject = new JSONObject(roomString);
            labelX = (float) jsonObject.optDouble("labelX");
            labelY = (float) jsonObject.optDouble("labelY");
            name = jsonObject.optString("name");
            funcName = jsonObject.optString("funcName");
            JSONArray pointJson = jsonObject.getJSONArray("points");
            points = new ArrayList<PointF>();
            if (pointJson != null) {
                for (int i = 0; i < pointJson.length(); i++) {
                    // Entries are point strings in the form roomModelToJson writes with
                    // IdGenerator.pointToString.
                    PointF p = IdGenerator.stringToPoint(pointJson.get(i).toString());
                    points.add(p);
                }
            }
            realityWalls = null;

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the same fields as the single-argument constructor, with the same results for missing
     * keys.
     */
    public RoomModel(String roomString, ArrayList<WallModel> walls) {
        try {
            JSONObject jsonObject = new JSONObject(roomString);
            labelX = (float) jsonObject.optDouble("labelX");
            labelY = (float) jsonObject.optDouble("labelY");
            name = jsonObject.optString("name");
            funcName = jsonObject.optString("funcName");
            JSONArray pointJson = jsonObject.getJSONArray("points");
            points = new ArrayList<PointF>();
            if (pointJson != null) {
                for (int i = 0; i < pointJson.length(); i++) {
                    PointF p = IdGenerator.stringToPoint(pointJson.get(i).toString());
                    points.add(p);
                }
            }
            realityWalls = null;

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the stored JSON form: label, names, points as IdGenerator strings, and the walls
     * argument (not the realityWalls field) serialized with id. A null list is written as an empty
     * string under its key, null walls are skipped, and any JSONException, such as putting a NaN
     * label, returns null rather than a partial object.
     */
    public JSONObject roomModelToJson(ArrayList<WallModel> walls, int id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("labelX", labelX);
            jsonObject.put("labelY", labelY);
            jsonObject.put("name", name);
            jsonObject.put("funcName", funcName);

            //points
            JSONArray pointJson = new JSONArray();
            if (points != null) {
                for (PointF p : points) {
                    String pJson = IdGenerator.pointToString(p);
                    pointJson.put(pJson);
                }
                jsonObject.put("points", pointJson);
            } else {
                jsonObject.put("points", "");
            }

            //realityWalls
            JSONArray realityWallJson = new JSONArray();
            if (walls != null) {
                for (WallModel wallModel : walls) {
                    if (wallModel != null) {
                        JSONObject wallObject = wallModel.wallModelToJson(id);
                        realityWallJson.put(wallObject);
                    }
                }
                jsonObject.put("realityWalls", realityWallJson);
            } else {
                jsonObject.put("realityWalls", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jsonObject;
    }

    /**
     * True when polygon has as many points and each point here is found in it by indexOfPoint; the
     * loop never compares positions, so the order of corners is not checked.
     */
    public boolean isEqualPolygon(Polygon polygon) {
        if (points.size() != polygon.points.size()) {
            return false;
        }
        for (int i = 0; i < points.size(); i++) {
            PointF point = points.get(i);
            if (polygon.indexOfPoint(point) == -1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the index of the first point equal to point within PointF's 0.1 tolerance, or -1.
     */
    public int getIndexByPoint(PointF point) {
        for (int i = 0; i < points.size(); i++) {
            PointF p = points.get(i);
            if (point.equals(p)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * True when every corner of roomModel is also a corner here; a roomModel with no points gives
     * true.
     */
    public boolean isSurroundRoom(RoomModel roomModel) {
        for (int i = 0; i < roomModel.points.size(); i++) {
            PointF p = roomModel.points.get(i);
            if (getIndexByPoint(p) == -1) {
                return false;
            }
        }
        return true;
    }

    /**
     * One-directional: true when this room has no more points than roomModel and each appears in
     * roomModel. A triangle on three of a square's corners equals the square, but the square does
     * not equal the triangle, since 4 <= 3 fails.
     */
    public boolean isEqualRoom(RoomModel roomModel) {
        if (points.size() <= roomModel.points.size()) {
            for (int i = 0; i < points.size(); i++) {
                PointF thisPoint = points.get(i);
                int k = roomModel.getIndexByPoint(thisPoint);
                if (k == -1) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Rebuilds points, walls, door, rectangles and asymptote points as new objects so edits to the
     * copy stay off this room. Where a source list is null, the copy keeps the default
     * constructor's value: an empty list for points and realityWalls, null for the rest.
     */
    public RoomModel deepCopy() {
        RoomModel object = new RoomModel();
        object.labelX = labelX;
        object.labelY = labelY;
        object.name = name;
        object.funcName = funcName;

        if (nameStrRect != null) {
            object.nameStrRect = new RectF(nameStrRect);
        }

        if (points != null) {
            object.points = PointF.copyPoints(points);
        }

        if (realityWalls != null) {
            object.realityWalls = WallModel.copyWalls(realityWalls);
        }
        if (tempRealityWalls != null) {
            object.tempRealityWalls = WallModel.copyWalls(tempRealityWalls);
        }

        object.distance1 = distance1;
        object.distance2 = distance2;
        object.height = height;
        object.step = step;
        object.length = length;

        if (asymptotePoint1 != null) {
            object.asymptotePoint1 = new PointF(asymptotePoint1);
        }

        if (asymptotePoint2 != null) {
            object.asymptotePoint2 = new PointF(asymptotePoint2);
        }

        if (door != null) {
            object.door = door.deepCopy();
        }

        if (outRect != null) {
            object.outRect = new RectF(outRect);
        }

        if (originPoints != null) {
            object.originPoints = PointF.copyPoints(originPoints);
        }

        return object;
    }

    /**
     * Collects each wall in tempRealityWalls whose start or end corner matches point under
     * GeometryUtils.isSamePoint; a null tempRealityWalls throws NullPointerException in the loop.
     */
    public ArrayList<WallModel> getRealityWallsByPoint(PointF point) {
        ArrayList<WallModel> walls = new ArrayList<>();
        for (WallModel wallModel : tempRealityWalls) {
            if (GeometryUtils.isSamePoint(wallModel.startCorner.convertToPoint(), point) ||
                    GeometryUtils.isSamePoint(wallModel.endCorner.convertToPoint(), point)) {
                walls.add(wallModel);
            }
        }
        return walls;
    }

    /**
     * Returns the first wall touching wallModel's start corner whose name differs, which excludes
     * the wall itself, or null; walls sharing a name cannot find each other.
     */
    public WallModel getStartWallWithWallModel(WallModel wallModel) {
        ArrayList<WallModel> walls = getRealityWallsByPoint(wallModel.startCorner.convertToPoint());
        if (walls != null) {
            for (WallModel model : walls) {
                if (!model.name.equals(wallModel.name)) {
                    return model;
                }
            }
        }
        return null;
    }

    /**
     * The same lookup at wallModel's end corner.
     */
    public WallModel getEndWallWithWallModel(WallModel wallModel) {
        ArrayList<WallModel> walls = getRealityWallsByPoint(wallModel.endCorner.convertToPoint());
        if (walls != null) {
            for (WallModel model : walls) {
                if (!model.name.equals(wallModel.name)) {
                    return model;
                }
            }
        }
        return null;
    }

    /**
     * Finds short bulges: for each wall with both neighbours, both turns must pass the sign test
     * and the GeometryUtils distance must be at most 50. Each hit adds the names of start
     * neighbour, wall and end neighbour, in that order.
     */
    public ArrayList<ArrayList<String>> getRoomBulgeWalls() {
        ArrayList<ArrayList<String>> arrs = new ArrayList<>();
        // The reference cross product is 50 * -50 - 0 * 0 = -2500, a fixed negative value, so the
        // test below accepts a turn only when its own cross product is positive.
        Vector2D roomVector = new Vector2D(50, 0);
        Vector2D roomRotateVector = new Vector2D(0, -50);

        // cross product of the reference vector and its -90 degree rotation
        float roomExteriorValue = roomVector.x * roomRotateVector.y - roomRotateVector.x * roomVector.y;
        for (WallModel wallModel : tempRealityWalls) {
            WallModel startWall = getStartWallWithWallModel(wallModel);
            WallModel endWall = getEndWallWithWallModel(wallModel);
            if (startWall != null && endWall != null) {

                // Distance from the start neighbour's end corner, taken with
                // GeometryUtils.lineNormal over that corner and the end neighbour's two corners.
                float distance = GeometryUtils.pointToLineDistance(
                        startWall.endCorner.convertToPoint(),
                        GeometryUtils.lineNormal(startWall.endCorner.convertToPoint(), endWall.startCorner.convertToPoint(),
                                endWall.endCorner.convertToPoint()));

                Vector2D vector1 = new Vector2D(startWall.endCorner.x - startWall.startCorner.x,
                        startWall.endCorner.y - startWall.startCorner.y);
                Vector2D vector2 = new Vector2D(wallModel.endCorner.x - wallModel.startCorner.x,
                        wallModel.endCorner.y - wallModel.startCorner.y);
                Vector2D vector3 = new Vector2D(endWall.endCorner.x - endWall.startCorner.x,
                        endWall.endCorner.y - endWall.startCorner.y);
                // Cross products at the wall's two turns. Start (0,0)->(100,0), wall
                // (100,0)->(100,30), end (100,30)->(0,30) give value1 = 100*30 = 3000 and value2 =
                // 0 - 30*(-100) = 3000, both positive, so the wall qualifies; an end of
                // (100,30)->(200,30) gives value2 = -3000 and it does not.
                float value1 = vector1.x * vector2.y - vector1.y * vector2.x;
                float value2 = vector2.x * vector3.y - vector2.y * vector3.x;

                Logger.e("RoomModel", "distance : --" + distance);
                if (value1 * roomExteriorValue < 0 && value2 * roomExteriorValue < 0 && distance <= 50) {
                    ArrayList<String> arr = new ArrayList<>();
                    arr.add(startWall.name);
                    arr.add(wallModel.name);
                    arr.add(endWall.name);
                    arrs.add(arr);
                }
            }
        }
        return arrs;
    }

    /**
     * Returns the first wall in tempRealityWalls with exactly this name, or null.
     */
    public WallModel getRealityWallByName(String name) {
        for (WallModel wallModel : tempRealityWalls) {
            if (wallModel.name.equals(name)) {
                return wallModel;
            }
        }
        return null;
    }

    /**
     * Rooms are equal when their names match, whatever their points; an object of any other type
     * is never equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        } else if (this == o) {
            return true;
        } else if (o instanceof RoomModel) {
            RoomModel model = (RoomModel) o;
            return model.name.equals(this.name);
        } else {
            return false;
        }
    }

    /**
     * Moves the name label to the centroid computed by Polygon; the polygon shares this room's
     * points list instead of copying it.
     */
    public void changeRoomLabelPosition() {
        Polygon polygon = new Polygon();
        polygon.points = this.points;
        PointF labelPoint = polygon.centroid();
        this.labelX = labelPoint.x;
        this.labelY = labelPoint.y;

    }

    /**
     * Returns a new list of deep copies; a null list gives an empty one.
     */
    public static ArrayList<RoomModel> copyRooms(ArrayList<RoomModel> rooms) {
        ArrayList<RoomModel> newRooms = new ArrayList<>();
        if (rooms != null) {
            for (RoomModel model : rooms) {
                newRooms.add(model.deepCopy());
            }
        }
        return newRooms;
    }
}
