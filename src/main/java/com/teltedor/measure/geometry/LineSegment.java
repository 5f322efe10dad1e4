/*
 * Segment stored as two endpoint points and serialized to and from JSON, with each end written as
 * a string through IdGenerator; equality compares the endpoints in order.
 */
package com.teltedor.measure.geometry;

import com.teltedor.measure.crypto.IdGenerator;
import com.teltedor.measure.model.PointF;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * 线段 start → end
 */
public class LineSegment implements Serializable {
    public PointF start;
    public PointF end;

    public LineSegment() {
    }

    public LineSegment(PointF start, PointF end) {
        this.start = start;
        this.end = end;
    }

    public LineSegment(float x1, float y1, float x2, float y2) {
        this(new PointF(x1, y1), new PointF(x2, y2));
    }

    /**
     * 由 {"start":.., "end":..} 还原，缺少端点时返回 null
     */
    public static LineSegment fromJson(JSONObject json) {
        // optString falls back to an empty string, so a missing key and an empty value both return
        // null rather than a segment.
        String start = json.optString("start", "");
        String end = json.optString("end", "");
        if (start.isEmpty() || end.isEmpty()) {
            return null;
        }
        return new LineSegment(IdGenerator.stringToPoint(start), IdGenerator.stringToPoint(end));
    }

    /**
     * Writes the same two keys that fromJson reads.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("start", IdGenerator.pointToString(start));
        json.put("end", IdGenerator.pointToString(end));
        return json;
    }

    /**
     * 起点、终点分别相同（按 PointF.equals 的容差）即为同一线段
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LineSegment)) {
            return false;
        }
        LineSegment other = (LineSegment) obj;
        // Compares start with start and end with end, so a segment and its reverse are not equal.
        return start.equals(other.start) && end.equals(other.end);
    }

    @Override
    public String toString() {
        return "LineSegment{start=" + start + ", end=" + end + '}';
    }
}
