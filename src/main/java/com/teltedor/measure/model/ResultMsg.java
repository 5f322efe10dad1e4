/*
 * Generic response envelope holding a message, a code and a typed data payload, read only through
 * the getters.
 */
package com.teltedor.measure.model;

import java.io.Serializable;

public class ResultMsg<T> implements Serializable {
    private String msg;
    private String code;
    private T data;

    public String getmsg() {
        return msg;
    }

    public String getcode() {
        return code;
    }

    public T getdata() {
        return data;
    }
}
