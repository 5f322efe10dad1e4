/*
 * Reply carrying availability and package type, with the charge list both as raw text and as a
 * parsed ChargeListData.
 */
package com.teltedor.measure.model.quotation;

import java.io.Serializable;

public class ChargeListResp implements Serializable {

    public String available;

    public String package_type;

    public String chargelist_data;

    public ChargeListData chargelistdata;

}
