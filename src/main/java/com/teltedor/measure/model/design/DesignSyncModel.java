/*
 * Carries a design_style JSON string and a style number no.
 */
package com.teltedor.measure.model.design;

public class DesignSyncModel {

    public String design_style;//设计风格json数据，需要解析

    public String no;//风格编号

}
