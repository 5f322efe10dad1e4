/*
 * Maps a house photo record to the ORMLite table scenePhoto, with the c_ constants used as the
 * column names. The no column is the primary key, and houseNo ties each photo to its house.
 * newInstance builds a new record with matching timestamps and default flags, and parse2Json
 * serializes the instance fields with Gson.
 */
package com.teltedor.measure.model;

import com.google.gson.Gson;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = HousePicModel.c_tableName)
public class HousePicModel implements Serializable {

    /**
     * Each constant is used as a columnName below, so changing a value renames the stored column.
     */
    public static final String c_tableName = "scenePhoto";
    public static final String c_createtime = "createTime";
    public static final String c_modifytime = "modifyTime";
    public static final String c_no = "no";
    public static final String c_ismodify = "isModify";
    public static final String c_descfile = "descFile";
    public static final String c_delete = "delete";
    public static final String c_houseno = "houseNo";
    public static final String c_picname = "picName";
    public static final String c_picurl = "picUrl";
    public static final String c_localurl = "localUrl";
    public static final String c_uploadimg = "uploadImg";
    public static final String c_drawnpicurl = "drawnPicUrl";


    /**
     * id = true makes no the primary key, so two records with the same no map to one row.
     */
    @DatabaseField(columnName = c_no, id = true)
    public String no;

    @DatabaseField(columnName = c_houseno)
    public String houseNo;

    @DatabaseField(columnName = c_picname)
    public String picName;

    @DatabaseField(columnName = c_createtime)
    public String createTime;

    @DatabaseField(columnName = c_modifytime)
    public String modifyTime;

    /**
     * An integer flag rather than a boolean; newInstance starts it at 1.
     */
    @DatabaseField(columnName = c_ismodify)
    public int isModify;

    @DatabaseField(columnName = c_descfile)
    public String descFile;

    @DatabaseField(columnName = c_picurl)
    public String picUrl;

    /**
     * The field is isDelete, but its column is named delete through c_delete.
     */
    @DatabaseField(columnName = c_delete)
    public int isDelete;

    @DatabaseField(columnName = c_localurl)
    public String localUrl;

    /**
     * Also an integer flag that newInstance starts at 1.
     */
    @DatabaseField(columnName = c_uploadimg)
    public int uploadImg;

    @DatabaseField(columnName = c_drawnpicurl)
    public String drawnPicUrl;

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getHouseNo() {
        return houseNo;
    }

    public void setHouseNo(String houseNo) {
        this.houseNo = houseNo;
    }

    public String getPicName() {
        return picName;
    }

    public void setPicName(String picName) {
        this.picName = picName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public int getIsModify() {
        return isModify;
    }

    public void setIsModify(int isModify) {
        this.isModify = isModify;
    }

    public String getDescFile() {
        return descFile;
    }

    public void setDescFile(String descFile) {
        this.descFile = descFile;
    }


    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    /**
     * Both timestamps are the same whole number of seconds since the epoch, stored as text, e.g.
     * 3500 ms becomes "3". The text fields start empty or with the placeholder name 未命名, except
     * localUrl, which stays null.
     */
    public static HousePicModel newInstance(String no, String houseNo) {
        HousePicModel instance = new HousePicModel();
        instance.setNo(no);
        instance.setHouseNo(houseNo);
        long cur = System.currentTimeMillis() / 1000;
        instance.setCreateTime(String.valueOf(cur));
        instance.setModifyTime(String.valueOf(cur));
        instance.setIsModify(1);
        instance.setDescFile("");
        instance.setPicName("未命名");
        instance.picUrl = "";
        instance.drawnPicUrl = "";
        instance.uploadImg = 1;

        return instance;
    }

    /**
     * The static column constants are not written, because Gson skips static fields.
     */
    public String parse2Json() {
        return new Gson().toJson(this);
    }

}
