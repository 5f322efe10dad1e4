/*
 * Sync reply holding only a timestamp string.
 */
package com.teltedor.measure.model.quotation;

import java.io.Serializable;

public class QuoSyncRespModel implements Serializable {
    public String timestamp;
}
