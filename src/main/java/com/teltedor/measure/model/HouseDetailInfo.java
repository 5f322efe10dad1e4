/*
 * Holds a house's detail answers as a Serializable bean and converts it to and from Gson JSON;
 * initNo assigns a generated ext_no when none is set.
 */
package com.teltedor.measure.model;

import android.text.TextUtils;

import com.teltedor.measure.crypto.IdGenerator;
import com.google.gson.Gson;

import java.io.Serializable;

public class HouseDetailInfo implements Serializable {
    public String ext_no;
    public long measure_time;
    public long decorate_time;
    public int decorate_purpose;
    public int eating_habit;
    public int living_commands;
    public int family_num;
    public int owner_job;
    public String owner_habit;
    public String owner_hobby;
    public int decorate_style;
    public int decorate_type;
    public int room_type;
    public String other_description;
    public float decorate_fee;

    /**
     * Keeps an existing non-empty ext_no and replaces only a null or empty one.
     */
    public void initNo(){
        if (TextUtils.isEmpty(ext_no)){
            this.ext_no = IdGenerator.generate();
        }
    }

    /**
     * Any Gson failure is swallowed and yields an empty string.
     */
    public String toJson(){
        String jsonStr = "";
        try {
            jsonStr = new Gson().toJson(this);
        }catch (Exception e){

        }
        return jsonStr;
    }

    /**
     * Returns null for null or empty input and when Gson throws.
     */
    public static HouseDetailInfo fromJson(String json){
        HouseDetailInfo instance = null;
        if (TextUtils.isEmpty(json)){
            return instance;
        }
        try {
            instance = new Gson().fromJson(json, HouseDetailInfo.class);
        }catch (Exception e){

        }
        return instance;
    }
}
