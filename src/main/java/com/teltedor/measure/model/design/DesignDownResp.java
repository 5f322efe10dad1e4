/*
 * Carries one string field, designrequest, as a response body.
 */
package com.teltedor.measure.model.design;

public class DesignDownResp {

    public String designrequest;
}
