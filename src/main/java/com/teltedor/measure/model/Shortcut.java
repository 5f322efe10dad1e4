/*
 * Plain response holder of a code, a message and an ApkInfo payload.
 */
package com.teltedor.measure.model;

public class Shortcut {

    public String code;
    public String message;
    public ApkInfo data;
}
