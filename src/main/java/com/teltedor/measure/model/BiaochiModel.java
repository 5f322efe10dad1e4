/*
 * Holds four point lists, one per side, and builds an instance from JSON text with Gson.
 */
package com.teltedor.measure.model;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;

public class BiaochiModel {
    public ArrayList<PointF> top;//顶部标尺点
    public ArrayList<PointF> bottom;//底部标尺点
    public ArrayList<PointF> left;//左边标尺点
    public ArrayList<PointF> right;//右边标尺点
    /**
     * Null or empty text, or any exception while parsing, gives a fresh instance whose four lists
     * are null; valid JSON that lacks a key also leaves that list null.
     */
    public static BiaochiModel getModelFromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return new BiaochiModel();
        }
        try {
            return new Gson().fromJson(json, BiaochiModel.class);
        } catch (Exception e) {
            return new BiaochiModel();
        }
    }
}
