/*
 * Wraps a total count and a list of photo records, and serializes both to JSON with Gson.
 */
package com.teltedor.measure.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

public class HouseRecord implements Serializable{
    public int records_total;

    public ArrayList<HousePicModel> records;

    public String parse2json() {
        return  new Gson().toJson(this);
    }
}
