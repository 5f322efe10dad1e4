/*
 * Holds a user's profile as public serializable fields, with getters for some of them. Two static
 * helpers convert between a seniority id from 0 to 5 and its display label. The label strings in
 * both switches must match character for character, or the reverse lookup falls back to 0.
 */
package com.teltedor.measure.model;

import java.io.Serializable;

public class UserInfo implements Serializable {
    public String avatar_url;
    public String user_id;
    public String first_name;
    public String mobile;
    public String email;
    public String sex;
    public String city;
    public String province_id;
    public String province_name;
    public String city_id;
    public int if_active;//激活状态，0为未激活，1为激活
    public String token;//用oss图片上传的key
    public String company;
    public int seniority_id;
    public String job;

    public String getProvinceId() {
        return province_id;
    }

    public String getCityId() {
        return city_id;
    }

    public String getProvinceName() {
        return province_name;
    }

    public String getCity() {
        return city;
    }

    public String getSex() {
        return sex;
    }

    public String getEmail() {
        return email;
    }

    public String getAvatar() {
        return avatar_url;
    }

    public String getUserId() {
        return user_id;
    }

    public String getFirstName() {
        return first_name;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * Ids 1 to 5 map to the five range labels. Any other id, including 0 or a negative one, keeps
     * the default "保密". For example, id 3 gives "3–5年".
     */
    public static String getUserSeniorityById(int id){
        // 标准：
        //1年以内
        //1--3年
        //3--5年
        //5--10年
        //10年以上
        String seniorityString = "保密";
        switch (id) {
            case 1:
                seniorityString = "1年以内";
                break;
            case 2:
                seniorityString = "1–3年";
                break;
            case 3:
                seniorityString = "3–5年";
                break;
            case 4:
                seniorityString = "5–10年";
                break;
            case 5:
                seniorityString = "10年以上";
                break;
        }
        return seniorityString;
    }

    /**
     * Reverses getUserSeniorityById, so "3–5年" gives 3. Unmatched text, such as a label typed with
     * a plain hyphen instead of the dash used here, returns 0. A null argument throws
     * NullPointerException, because a switch on a String dereferences it.
     */
    public static int getUserSeniorityId(String seniority){
        int seniorityId = 0;
        switch (seniority) {
            case "1年以内":
                seniorityId = 1;
                break;
            case "1–3年":
                seniorityId = 2;
                break;
            case "3–5年":
                seniorityId = 3;
                break;
            case "5–10年":
                seniorityId = 4;
                break;
            case "10年以上":
                seniorityId = 5;
                break;
            case "保密":
                seniorityId = 0;
                break;
        }
        return seniorityId;
    }

    /**
     * Leaves out token, company, seniority_id and job.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "avatar_url='" + avatar_url + '\'' +
                ", user_id='" + user_id + '\'' +
                ", first_name='" + first_name + '\'' +
                ", mobile='" + mobile + '\'' +
                ", email='" + email + '\'' +
                ", sex='" + sex + '\'' +
                ", city='" + city + '\'' +
                ", province_id='" + province_id + '\'' +
                ", city_id='" + city_id + '\'' +
                ", province_name='" + province_name + '\'' +
                ", if_active=" + if_active +
                '}';
    }
}
