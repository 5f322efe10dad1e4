/*
 * Describes the charge settings for one city: its service package plus lists of tax and discount
 * entries, all Serializable so the whole tree can go through Java serialization.
 */
package com.teltedor.measure.model.quotation;

import java.io.Serializable;
import java.util.ArrayList;

public class ChargeListData implements Serializable {

    public String city_id;

    public ArrayList<ServiceModel> service_package;

    public ArrayList<Discount> taxes;

    public ArrayList<Discount> discounts;

    public static class Discount implements Serializable {
        public String name;
        public String state;
        public float rate;
        /** 0=折扣，1=税款*/
        public int type;
        public boolean isChecked;

        /**
         * Builds a fresh, unchecked entry with state "0" and type 0; the rate is stored as given,
         * 9.0, with no scaling here.
         */
        public static Discount getDefaultDiscount() {
            Discount discount = new Discount();
            discount.name = "折扣折扣";
            discount.state = "0";
            discount.rate = 9.0f;
            discount.type = 0;
            return discount;
        }

        public static Discount getDefaultTax() {
            Discount tax = new Discount();
            tax.name = "税税税税税";
            tax.state = "0";
            tax.rate = 0.9f;
            tax.type = 1;
            return tax;
        }
    }

}
