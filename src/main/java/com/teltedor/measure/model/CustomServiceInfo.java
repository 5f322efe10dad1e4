/*
 * Public-field holder with no methods: contact and group identifiers, a list of Banner records,
 * several string and int settings, vr_title and vr_url, and a string list.
 */
package com.teltedor.measure.model;

import java.util.List;

public class CustomServiceInfo {
    public String phone;
    public String qq_group_id;
    public String qq_group_key;
    public String wechat_id;
    public List<Banner> banners;
    public String during_check;
    public int is_user_active;
    public String show_service_staff;
    public String android_show_3d;
    public String ios_show_3d;
    public String vr_title;
    public String vr_url;
    public List<String> instrument_limit;
}
