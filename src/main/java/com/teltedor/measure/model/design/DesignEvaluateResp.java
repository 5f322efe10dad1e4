/*
 * Response string designevaluate plus a nested remarks-and-rank model.
 */
package com.teltedor.measure.model.design;

public class DesignEvaluateResp {

    public String designevaluate;

    public static class DesignEvaluateModel{
        public String remarks;
        public int rank;
    }
}
