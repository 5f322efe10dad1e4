/*
 * One priced material line: identity, unit, type, a list of candidate prices, the chosen price and
 * a count, with setters for each field and a debug string.
 */
package com.teltedor.measure.model.quotation;

import java.io.Serializable;
import java.util.Arrays;

public class MaterialModel implements Serializable {

    public String no;
    public String name;
    public String unit;
    public String type;
    public float[] price_list;
    public String remarks;
    public float price;
    public float count;

    /**
     * The text leaves out count, so two models that differ only in quantity print alike.
     */
    @Override public String toString() {
        return "[no=" + no + ";name=" + name + ";unit=" + unit + ";price=" + price + ";price_list="
            + Arrays.toString(price_list) + ";type=" + type + ";remarks=" + remarks + "]";
    }

    /**
     * Fixed sample of 10 units at price 80; type and price_list stay null, so toString prints null
     * for them.
     */
    public static MaterialModel testModel() {
        MaterialModel model = new MaterialModel();
        model.no = "edxsewds2332423";
        model.name = "地板";
        model.unit = "m2";
        model.remarks = "中等地板材料";
        model.count = 10;
        model.price = 80;
        return model;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setType(String type) {
        this.type = type;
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
     * Takes an int and widens it into the float field, so a fractional count can only be set by
     * writing count directly.
     */
    public void setCount(int count) {
        this.count = count;
    }
}
