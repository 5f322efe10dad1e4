/*
 * Holds the furniture items placed in a house drawing, keyed by a house number, along with a
 * data-format type, creation and modification times, and an extras string. toJson serializes the
 * whole object with Gson, and parseFromJson rebuilds one, filling in defaults so that empty or
 * unreadable input still gives a model. Type 0 marks data that DataConvert.convertFlModelData
 * still has to remap; that method then sets the type to 1.
 */
package com.teltedor.measure.model;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FLDrawModel implements Serializable {

    private String houseNo;
    private ArrayList<FurnitureModel> models;
    //数据的类型 0.旧版本 1.新版本,默认为1
    private int type = 1;
    private long createTime;
    private long modifyTime;
    private String extras;

    /**
     * Starts with an empty furniture list, type 1 and both times at 0.
     */
    public FLDrawModel(String houseNo) {
        this.houseNo = houseNo;
        models = new ArrayList<FurnitureModel>();
    }

    public String toJson() {
        Gson gson = new Gson();
        String json = gson.toJson(this);
        return json;
    }


    public String getHouseNo() {
        return houseNo;
    }

    public void setHouseNo(String houseNo) {
        this.houseNo = houseNo;
    }


    public ArrayList<FurnitureModel> getModels() {
        return models;
    }

    public void setModels(ArrayList<FurnitureModel> models) {
        this.models = models;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    @Override
    public String toString() {
        return "FLDrawModel{" +
                "houseNo='" + houseNo + '\'' +
                ", models=" + models +
                ", type=" + type +
                ", createTime=" + createTime +
                ", modifyTime=" + modifyTime +
                ", extras='" + extras + '\'' +
                '}';
    }

    /**
     * Empty or null JSON gives a fresh model whose creation and modification times are the current
     * time in seconds. If Gson throws, the result is an empty model for houseNo with both times
     * left at 0. When Gson yields null, that null is returned.
     */
    public static FLDrawModel parseFromJson(String houseNo, String json) {
        FLDrawModel model;
        if (TextUtils.isEmpty(json)) {
            model = new FLDrawModel(houseNo);
            model.createTime = System.currentTimeMillis() / 1000;
            model.modifyTime = model.createTime;
        } else {
            Gson gson = new Gson();
            try {
                model = gson.fromJson(json, FLDrawModel.class);
                if (model != null) {
                    List<FurnitureModel> models = model.getModels();
                    if (models != null) {
                        for (FurnitureModel furnitureModel : models) {
                            // Non-positive scales are repaired: scale falls back to 1, and
                            // scaleLength and scaleWidth fall back to the repaired scale. For
                            // example, scale 0, scaleLength 0 and scaleWidth 2 become 1, 1 and 2.
                            furnitureModel.scale = furnitureModel.scale <= 0 ? 1 : furnitureModel.scale;
                            furnitureModel.scaleLength = furnitureModel.scaleLength <= 0 ? furnitureModel.scale : furnitureModel.scaleLength;
                            furnitureModel.scaleWidth = furnitureModel.scaleWidth <= 0 ? furnitureModel.scale : furnitureModel.scaleWidth;
                        }
                    }
                }
            } catch (Exception e) {
                model = new FLDrawModel(houseNo);
            }
        }
        return model;
    }
}
