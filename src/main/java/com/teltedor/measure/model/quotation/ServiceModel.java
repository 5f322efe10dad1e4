/*
 * One service line in a quotation: code, name, type and subtype, unit, candidate prices, remarks,
 * the chosen material with its own price lists, the chosen price and count, and a checked flag.
 * Besides the accessors it offers a field copy, a placeholder model whose no is "-1", and equality
 * by no alone.
 */
package com.teltedor.measure.model.quotation;

import java.io.Serializable;
import java.util.Arrays;

public class ServiceModel implements Serializable {

    public String no;
    public String name;
    public String type;
    public String subtype;
    public String unit;
    public float[] price_list;
    public String remarks;
    public String material;
    public String[] material_list;
    public float material_price;
    public float[] material_price_list;
    public float price;
    public float count;
    public boolean isChecked;

    /**
     * Prints every field, including isChecked and count, which makes it useful for logging
     * selections.
     */
    @Override public String toString() {
        return "ServiceModel{" +
            "no='" + no + '\'' +
            ", name='" + name + '\'' +
            ", type='" + type + '\'' +
            ", subtype='" + subtype + '\'' +
            ", unit='" + unit + '\'' +
            ", price_list=" + Arrays.toString(price_list) +
            ", remarks='" + remarks + '\'' +
            ", material_list=" + Arrays.toString(material_list) +
            ", material='" + material + '\'' +
            ", material_price_list=" + Arrays.toString(material_price_list) +
            ", material_price=" + material_price +
            ", price=" + price +
            ", count=" + count +
            ", isChecked=" + isChecked +
            '}';
    }

    public void setNo(String no) {
        this.no = no;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setPrice_list(float[] price_list) {
        this.price_list = price_list;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    /**
     * Takes an int and widens it into the float count; a fractional count needs a direct field
     * write.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String[] getMaterial_list() {
        return material_list;
    }

    public void setMaterial_list(String[] material_list) {
        this.material_list = material_list;
    }

    public float getMaterial_price() {
        return material_price;
    }

    public void setMaterial_price(float material_price) {
        this.material_price = material_price;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public float[] getMaterial_price_list() {
        return material_price_list;
    }

    public void setMaterial_price_list(float[] material_price_list) {
        this.material_price_list = material_price_list;
    }

    /**
     * Copies each field except isChecked, so the copy starts unchecked. Arrays are shared, not
     * cloned: writing newModel.price_list[0] also changes this model's price list. Because equals
     * compares only no, the copy equals its source whenever no is non-null.
     */
    public ServiceModel copy() {
        ServiceModel newModel = new ServiceModel();
        newModel.name = this.name;
        newModel.no = this.no;
        newModel.type = this.type;
        newModel.subtype = this.subtype;
        newModel.unit = this.unit;
        newModel.price = this.price;
        newModel.remarks = this.remarks;
        newModel.count = this.count;
        newModel.price_list = this.price_list;
        newModel.material = this.material;
        newModel.material_list = this.material_list;
        newModel.material_price = this.material_price;
        newModel.material_price_list = this.material_price_list;
        return newModel;
    }

    /**
     * Builds a placeholder whose no and name are "-1"; by equals it matches any other model whose
     * no is "-1".
     */
    public static ServiceModel getEmptyModel(){
        ServiceModel emptyModel = new ServiceModel();
        emptyModel.no = "-1";
        emptyModel.name = "-1";
        return emptyModel;
    }

    /**
     * Equality rests on no alone and is checked after the type and identity tests. When this
     * model's no is null it equals only itself, because the identity test runs first. Example: two
     * models with no "A1" but different prices or materials are equal, so contains or indexOf
     * finds either one.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null){
            return false;
        }
        if (!(o instanceof ServiceModel)){
            return false;
        }
        if (o == this){
            return true;
        }
        ServiceModel temp = (ServiceModel) o;
        if (no != null){
            return no.equals(temp.no);
        }
        return false;
    }
}
