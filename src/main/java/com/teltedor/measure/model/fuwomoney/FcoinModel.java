/*
 * Holds the plain field classes that Gson fills from coin balance, record, instruction, exchange
 * and recharge replies, plus the order request and payment fields. Three static helpers turn JSON
 * text into these types; each builds a new Gson per call and drops parse errors, so callers must
 * check the result instead of catching.
 */
package com.teltedor.measure.model.fuwomoney;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class FcoinModel {

    public static class Account {
        public int fcoin_remain;
    }

    public static class FcoinRemainResp {
        public String account;
    }

    public static class FcoinRecordsResp {
        public String records;
        public String query_time;
    }

    public static class FcoinRecord {
        public String title;
        public int fcost;
        public String type;
        public long query_time;
        public String date;

        /**
         * Fills this record with fixed sample text, type "1", cost 340 and a date, leaves
         * query_time at 0, and returns the same object so it can be chained after new.
         */
        public FcoinRecord test() {
            title = "示例花园1期110栋";
            type = "1";
            fcost = 340;
            date = "2016-12-23";
            return this;
        }
    }

    public static class FcoinInstructionResp{
        public String instruction;
    }
    public static class FcoinExchangeResp{
        public String fcoin_count;
        public String money;
    }



    public static class FcoinRechargeResp{
        public String order_no;
        public String method;
        public String order_alipay;
        public String order_wechat;
    }

    public static class FcoinRechargeStatusResp{
        public String order_no;
        public String status;
    }

    public static class FcoinOrderRequest{
        public String count;
        public String method;
    }

    public static class OrderWechat{
        public String partnerid;
        public String prepayid;
        public String noncestr;
        public String timestamp;
        public String sign;
        public String appid;
        public String pkg;
    }

    /**
     * Returns null when source is null or is not valid JSON for Account, because the exception is
     * dropped and object keeps its initial null.
     */
    public static FcoinModel.Account castJson2Account(String source) {
        FcoinModel.Account object = null;
        try {
            object = new Gson().fromJson(source, FcoinModel.Account.class);
        } catch (Exception e) {
        }
        return object;
    }

    public static ArrayList<FcoinModel.FcoinRecord> castJson2FcoinRecords(String source) {
        ArrayList<FcoinModel.FcoinRecord> object = null;
        try {
            // The anonymous TypeToken subclass keeps the ArrayList<FcoinRecord> type argument at
            // runtime, so Gson builds FcoinRecord elements; on a parse failure the method returns
            // null.
            Type type = new TypeToken<ArrayList<FcoinModel.FcoinRecord>>() {
            }.getType();
            object = new Gson().fromJson(source, type);
        } catch (Exception e) {
        }
        return object;
    }

    public static ArrayList<String> castJson2Instructions(String source) {
        // Starts from an empty list, so malformed input yields an empty list, while a null source
        // still yields null from Gson.
        ArrayList<String> object = new ArrayList<>();
        try {
            object = new Gson().fromJson(source, ArrayList.class);
        } catch (Exception e) {
        }
        return object;
    }
}
