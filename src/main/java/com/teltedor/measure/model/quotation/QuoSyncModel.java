/*
 * Wraps one quotation payload together with the flag sent alongside it for sync.
 */
package com.teltedor.measure.model.quotation;

import java.io.Serializable;

public class QuoSyncModel implements Serializable {
    public String sync_flag;
    public QuoDataModel data;
}
