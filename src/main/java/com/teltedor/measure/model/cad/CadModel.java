/*
 * Holds six company and drawing-producer contact strings, converts them to and from JSON with
 * Gson, and supplies a placeholder-filled instance. getCadModelFromJson reads what toJson writes
 * and falls back to a blank model when the input is empty or parsing throws. isContentNull then
 * tells whether any of the strings is still missing.
 */
package com.teltedor.measure.model.cad;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * All fields are public Strings that start as null. Gson matches them by field name, so renaming
 * one changes the JSON keys.
 */
public class CadModel implements Serializable{
    public String companyName;//公司名
    public String companyAddress;//地址
    public String companyPhone;//公司电话
    public String companyWebSite;//网址
    public String producerName;//制图人
    public String producerPhone;//制图人电话

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public String getCompanyPhone() {
        return companyPhone;
    }

    public void setCompanyPhone(String companyPhone) {
        this.companyPhone = companyPhone;
    }

    public String getCompanyWebSite() {
        return companyWebSite;
    }

    public void setCompanyWebSite(String companyWebSite) {
        this.companyWebSite = companyWebSite;
    }

    public String getProducerName() {
        return producerName;
    }

    public void setProducerName(String producerName) {
        this.producerName = producerName;
    }

    public String getProducerPhone() {
        return producerPhone;
    }

    public void setProducerPhone(String producerPhone) {
        this.producerPhone = producerPhone;
    }

    /**
     * Null or "" skips parsing. That case, and any exception thrown by Gson such as malformed
     * JSON, returns a fresh CadModel whose fields are all null.
     */
    public static CadModel getCadModelFromJson(String json){
        CadModel cadModel;
        try{
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                cadModel = gson.fromJson(json, CadModel.class);
                return cadModel;
            }
        }catch(Exception e){

        }
        return new CadModel();
    }

    @Override
    public String toString() {
        return "CadModel{" +
                "companyName='" + companyName + '\'' +
                ", companyAddress='" + companyAddress + '\'' +
                ", companyPhone='" + companyPhone + '\'' +
                ", companyWebSite='" + companyWebSite + '\'' +
                ", producerName='" + producerName + '\'' +
                ", producerPhone='" + producerPhone + '\'' +
                '}';
    }

    /**
     * By default Gson leaves null fields out of the output, so a blank model serializes to {}.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    //创建带占位内容的默认信息
    public static CadModel newDefaultInstance(){
         // Every field gets non-empty placeholder text, so isContentNull returns false for the
         // result.
         CadModel model = new CadModel();
        model.setCompanyName("***有限公司");
        model.setCompanyAddress("上海浦东***");
        model.setCompanyPhone("021***");
        model.setCompanyWebSite("***.com");
        model.setProducerName("设计师");
        model.setProducerPhone("138***");

        return model;
    }

    /**
     * TextUtils.isEmpty counts both null and "" as empty, and one such field is enough to return
     * true. For example, a model parsed from {"companyName":"A"} returns true.
     */
    public boolean isContentNull(){
        if(TextUtils.isEmpty(companyName) || TextUtils.isEmpty(companyAddress) || TextUtils.isEmpty(companyName)
                || TextUtils.isEmpty(companyPhone) || TextUtils.isEmpty(companyWebSite) || TextUtils.isEmpty(producerName)
                || TextUtils.isEmpty(producerPhone)){
            return true;
        }
        return false;
    }
}
