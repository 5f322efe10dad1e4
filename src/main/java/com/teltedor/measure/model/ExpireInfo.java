/*
 * Holds expiry, popup, activity, state, user-type and registration fields, with no behavior of its
 * own.
 */
package com.teltedor.measure.model;

/**
 * 是否到期数据
 */
public class ExpireInfo {
    public String is_expire;
    public String is_popups;
    public int is_user_active;
    public int current_state;
    public String state_message;
    public int usertype;
    public long register_date;
}
