/*
 * Pairs one ApkInfo as data with a code and a message string.
 */
package com.teltedor.measure.model;

public class AppDetailInfo {
    public ApkInfo data;
    public String code;
    public String message;
}
