/*
 * Holds a drawing's settings (wall height, wallLength, scale, unit scale, background photo, type
 * and app version) and converts them to and from JSON. The default constructor takes the wall
 * values from AppConfig and reads the version from the running FWApplication, so it needs that
 * instance. The string constructor reads the keys that settingModelToJson writes.
 */
package com.teltedor.measure.model;

import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.config.AppConfig;
import com.teltedor.measure.util.AppUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingModel implements Serializable {
    public float wallHeight;
    public float wallLength;
    public float scale;
    public String version;
    public String backgroundPhoto;
    public int type;
    public float unitScale;

    public SettingModel() {
        super();
        this.wallHeight = AppConfig.DEFAULT_WALL_HEIGHT;
        this.wallLength = AppConfig.DEFAULT_WALL_THICK;
        this.scale = 1;
        this.unitScale = 10;
        this.version = AppUtil.getVersionName(FWApplication.getInstance());
        this.backgroundPhoto = "";
        this.type = 1;
    }

    /**
     * Missing numeric keys fall back to the default constructor's values, but a missing type
     * becomes 0 instead of 1 and missing strings become empty. Malformed input fails before any
     * field is set and is only printed, leaving every field 0 or null.
     */
    public SettingModel(String settingModelString) {
        super();
        try {
            JSONObject jsonObject = new JSONObject(settingModelString);

            wallHeight = (float) jsonObject.optDouble("wallHeight", AppConfig.DEFAULT_WALL_HEIGHT);
            wallLength = (float) jsonObject.optDouble("wallLength", AppConfig.DEFAULT_WALL_THICK);
            scale = (float) jsonObject.optDouble("scale", 1);
            version = jsonObject.optString("version");
            backgroundPhoto = jsonObject.optString("backgroundPhoto");
            type = jsonObject.optInt("type");
            unitScale = (float) jsonObject.optDouble("unitScale", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "SettingModel{" +
                "wallHeight=" + wallHeight +
                ", wallLength=" + wallLength +
                ", scale=" + scale +
                ", version='" + version + '\'' +
                ", backgroundPhoto='" + backgroundPhoto + '\'' +
                ", type='" + type + '\'' +
                '}';
    }

    /**
     * A NaN or infinite float makes put throw JSONException, and the method then returns null.
     */
    public JSONObject settingModelToJson(int id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("wallHeight", wallHeight);
            jsonObject.put("wallLength", wallLength);
            jsonObject.put("scale", scale);
            jsonObject.put("version", version);
            jsonObject.put("unitScale", unitScale);
            jsonObject.put("type", type);
            jsonObject.put("backgroundPhoto", backgroundPhoto);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jsonObject;
    }

    /**
     * Text form of settingModelToJson, or an empty string when that returned null.
     */
    public String openingModelToString() {
        JSONObject jsonObject = settingModelToJson(0);
        return (jsonObject == null) ? "" : jsonObject.toString();
    }

    /**
     * Builds through the default constructor, which reads the version again, then overwrites every
     * field with this object's values.
     */
    public SettingModel deepCopy() {
        SettingModel object = new SettingModel();
        object.wallHeight = wallHeight;
        object.wallLength = wallLength;
        object.scale = scale;
        object.version = version;
        object.backgroundPhoto = backgroundPhoto;
        object.type = type;
        object.unitScale = unitScale;
        return object;
    }
}
