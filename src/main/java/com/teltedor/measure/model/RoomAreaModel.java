/*
 * Serializable record of one room's measured figures: ground and wall area plus ground and top
 * perimeter, labelled by no and name.
 */
package com.teltedor.measure.model;

import java.io.Serializable;

public class RoomAreaModel implements Serializable {
    public String no;
    public String name;
    public float ground_area;
    public float wall_area;
    public float ground_perimeter;
    public float top_perimeter;

    public RoomAreaModel() {
    }

    /**
     * A null no becomes an empty string and a null name becomes the placeholder "未知", so toString
     * never prints null for them; the four figures are stored unchanged.
     */
    public RoomAreaModel(String no, String name, float ground_area, float wall_area, float ground_perimeter,
                         float top_perimeter) {
        this.no = (no == null) ? "" : no;
        this.name = (name == null) ? "未知" : name;
        this.ground_area = ground_area;
        this.wall_area = wall_area;
        this.ground_perimeter = ground_perimeter;
        this.top_perimeter = top_perimeter;
    }

    @Override
    public String toString() {
        return "RoomAreasModel{" +
                "no='" + no + '\'' +
                ", name='" + name + '\'' +
                ", ground_area=" + ground_area +
                ", wall_area=" + wall_area +
                ", ground_perimeter=" + ground_perimeter +
                ", top_perimeter=" + top_perimeter +
                '}';
    }
}
