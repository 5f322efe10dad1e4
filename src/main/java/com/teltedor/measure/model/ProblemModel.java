/*
 * Plain serializable problem entry: a title, a url and an integer top value.
 */
package com.teltedor.measure.model;

import java.io.Serializable;

public class ProblemModel implements Serializable {
    public String title;
    public String url;
    public int top;
}
