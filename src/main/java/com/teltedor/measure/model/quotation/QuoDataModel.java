/*
 * Quotation payload: per-category detail rows with area lists and services, service charges, a
 * buyout price, one tax entry and a discount value.
 */
package com.teltedor.measure.model.quotation;

import java.io.Serializable;
import java.util.ArrayList;

public class QuoDataModel implements Serializable {
    public ArrayList<QuotationModel> details;
    public ServiceCharge service_charge;
    public float buyout_price;
    public ChargeListData.Discount tax;
    public float discount;

    /**
     * Declared as a non-static inner class, so each instance is tied to an enclosing QuoDataModel.
     */
    public class QuotationModel implements Serializable {
        public String id;
        public String category;

        public float[] area_list;
        public ArrayList<ServiceModel> services;
    }

    public static class ServiceCharge implements Serializable {
        public float platform;
        public float supervision;
        public float supervisor;
    }

}
