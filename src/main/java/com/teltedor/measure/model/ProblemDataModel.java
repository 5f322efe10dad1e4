/*
 * Groups ProblemModel entries into two lists, top and not_top.
 */
package com.teltedor.measure.model;

import java.io.Serializable;
import java.util.List;

public class ProblemDataModel implements Serializable {
    public List<ProblemModel> top;
    public List<ProblemModel> not_top;

}
