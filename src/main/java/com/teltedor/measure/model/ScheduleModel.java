/*
 * Describes one client appointment that ORMLite stores in the schedule table, with each column
 * name held in a string constant. RemindType converts between integer reminder codes 0 to 10,
 * their Chinese display labels and lead times in seconds, and getAdvanceTime derives the lead time
 * from the stored remind_type. Lists arrive as JSON through parseScheduleModels, whose Gson
 * mapping needs the JSON keys to match the field names. In both the table and equals, a record's
 * identity is its no string.
 */
package com.teltedor.measure.model;

import android.text.TextUtils;

import com.teltedor.measure.util.Logger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "schedule")
public class ScheduleModel implements Serializable {
    public static final String TAG = ScheduleModel.class.getSimpleName();
    /**
     * Column names; each one is bound to its field by the DatabaseField annotation below.
     */
    public static final String NO = "no";
    public static final String CLIENT_NAME = "client_name";
    public static final String CLIENT_ADDRESS = "client_address";
    public static final String SCHEDULE_TIME = "schedule_time";
    public static final String REMIND_TYPE = "remind_type";
    public static final String REMARK = "remark";
    public static final String USER_ID = "user_id";
    public static final String CREATE_TIME = "create_time";
    public static final String MODIFY_TIME = "modify_time";
    public static final String YUN_FLAG = "yun_flag";
    public static final String DEL_FLAG = "delete_flag";


    /**
     * no is the primary key column; equals compares the same value.
     */
    @DatabaseField(columnName = NO, dataType = DataType.STRING, id = true)
    public String no;
    @DatabaseField(columnName = CLIENT_NAME, dataType = DataType.STRING)
    public String client_name;
    @DatabaseField(columnName = CLIENT_ADDRESS, dataType = DataType.STRING)
    public String client_address;
    @DatabaseField(columnName = SCHEDULE_TIME, dataType = DataType.STRING)
    public String schedule_time;
    @DatabaseField(columnName = REMIND_TYPE, dataType = DataType.INTEGER)
    public int remind_type;
    @DatabaseField(columnName = REMARK, dataType = DataType.STRING)
    public String remark;
    @DatabaseField(columnName = USER_ID, dataType = DataType.STRING)
    public String user_id;
    @DatabaseField(columnName = CREATE_TIME, dataType = DataType.STRING)
    public String create_time;
    @DatabaseField(columnName = MODIFY_TIME, dataType = DataType.STRING)
    public String modify_time;
    /**
     * yun_flag and del_flag are stored as integers, and the constructors leave both at 0.
     */
    @DatabaseField(columnName = YUN_FLAG, dataType = DataType.INTEGER)
    public int yun_flag;
    @DatabaseField(columnName = DEL_FLAG, dataType = DataType.INTEGER)
    public int del_flag;

    public ScheduleModel() {
    }

    /**
     * Fills every column except yun_flag and del_flag, which stay 0; clientName comes before
     * clientAddress, in field order.
     */
    public ScheduleModel(String no, String clientName, String clientAddress, String time, int remindType,
                         String remark, String createTime, String modifyTime, String userId) {
        this.no = no;
        this.client_address = clientAddress;
        this.client_name = clientName;
        this.schedule_time = time;
        this.remark = remark;
        this.remind_type = remindType;
        this.user_id = userId;
        this.modify_time = modifyTime;
        this.create_time = createTime;
    }

    /**
     * Reminder codes; their values match the case labels in getTypeStr, getTypeValue and
     * getAdvanceTime, so a new code needs a case in each, and a label case in getTypeTimeMills.
     */
    public static class RemindType {
        public static int TYPE_NO = 0;
        public static int TYPE_NORMAL = 1;
        public static int TYPE_FIVE_MIN = 2;
        public static int TYPE_FIFTEEN_MIN = 3;
        public static int TYPE_THIRTY_MIN = 4;
        public static int TYPE_ONE_HOUR = 5;
        public static int TYPE_TWO_HOUR = 6;
        public static int TYPE_THREE_HOUR = 7;
        public static int TYPE_ONE_DAY = 8;
        public static int TYPE_TWO_DAY = 9;
        public static int TYPE_ONE_WEEK = 10;

        /**
         * Maps a code to its display label; codes outside 0 to 10 fall back to the code-0 label.
         */
        public static String getTypeStr(int type) {
            String result = "不提醒";
            switch (type) {
                case 0:
                    result = "不提醒";
                    break;
                case 1:
                    result = "正点提醒";
                    break;
                case 2:
                    result = "提前5分钟";
                    break;
                case 3:
                    result = "提前15分钟";
                    break;
                case 4:
                    result = "提前30分钟";
                    break;
                case 5:
                    result = "提前1小时";
                    break;
                case 6:
                    result = "提前2小时";
                    break;
                case 7:
                    result = "提前3小时";
                    break;
                case 8:
                    result = "提前1天";
                    break;
                case 9:
                    result = "提前2天";
                    break;
                case 10:
                    result = "提前1周";
                    break;
                    default:;
            }
            return result;
        }

        /**
         * Inverse of getTypeStr: returns a label's code, or 0 for an unknown label. type must not
         * be null, since a switch on a null String throws NullPointerException.
         */
        public static int getTypeValue(String type) {
            int result = 0;
            switch (type) {
                case "不提醒":
                    result = 0;
                    break;
                case "正点提醒":
                    result = 1;
                    break;
                case "提前5分钟":
                    result = 2;
                    break;
                case "提前15分钟":
                    result = 3;
                    break;
                case "提前30分钟":
                    result = 4;
                    break;
                case "提前1小时":
                    result = 5;
                    break;
                case "提前2小时":
                    result = 6;
                    break;
                case "提前3小时":
                    result = 7;
                    break;
                case "提前1天":
                    result = 8;
                    break;
                case "提前2天":
                    result = 9;
                    break;
                case "提前1周":
                    result = 10;
                    break;
                    default:;
            }
            return result;
        }

        /**
         * Returns a label's lead time in seconds: the 5-minute label gives 5 * 60 = 300 and the
         * 1-week label 7 * 24 * 60 * 60 = 604800. The code-0 label, the on-time label and unknown
         * labels all give 0, so this result cannot tell them apart; getAdvanceTime can.
         */
        public static long getTypeTimeMills(String type) {
            long result = 0;
            switch (type) {
                case "不提醒":
                    result = 0;
                    break;
                case "正点提醒":
                    result = 0;
                    break;
                case "提前5分钟":
                    result = 5 * 60;
                    break;
                case "提前15分钟":
                    result = 15 * 60;
                    break;
                case "提前30分钟":
                    result = 30 * 60;
                    break;
                case "提前1小时":
                    result = 60 * 60;
                    break;
                case "提前2小时":
                    result = 2 * 60 * 60;
                    break;
                case "提前3小时":
                    result = 3 * 60 * 60;
                    break;
                case "提前1天":
                    result = 24 * 60 * 60;
                    break;
                case "提前2天":
                    result = 2 * 24 * 60 * 60;
                    break;
                case "提前1周":
                    result = 7 * 24 * 60 * 60;
                    break;
                default:break;
            }
            return result;
        }
    }

    /**
     * Same lead times as getTypeTimeMills but keyed by remind_type, except that code 0 returns -1,
     * which sets no reminder apart from an on-time reminder (0). Codes outside 0 to 10 return 0.
     * Example: remind_type 6 gives 2 * 60 * 60 = 7200.
     */
    public long getAdvanceTime() {
        long advanceTime = 0;
        switch (remind_type) {
            case 0:
                advanceTime = -1;
                break;
            case 1:
                advanceTime = 0;
                break;
            case 2:
                advanceTime = 5 * 60;
                break;
            case 3:
                advanceTime = 15 * 60;
                break;
            case 4:
                advanceTime = 30 * 60;
                break;
            case 5:
                advanceTime = 60 * 60;
                break;
            case 6:
                advanceTime = 2 * 60 * 60;
                break;
            case 7:
                advanceTime = 3 * 60 * 60;
                break;
            case 8:
                advanceTime = 24 * 60 * 60;
                break;
            case 9:
                advanceTime = 2 * 24 * 60 * 60;
                break;
            case 10:
                advanceTime = 7 * 24 * 60 * 60;
                break;
            default:
                break;
        }
        return advanceTime;
    }

    /**
     * Parses a JSON array into models with Gson; an empty or null string, or any parse failure,
     * yields null rather than an empty list, so callers must check for null.
     */
    public static List<ScheduleModel> parseScheduleModels(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        List<ScheduleModel> newCases;
        try {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the ArrayList<ScheduleModel> element type
            // that Java erasure would otherwise drop.
            Type listType = new TypeToken<ArrayList<ScheduleModel>>() {
            }.getType();
            newCases = gson.fromJson(json, listType);
        } catch (Exception e) {
            newCases = null;
        }
        return newCases;
    }

    @Override
    public String toString() {
        return "ScheduleModel{" +
                "no='" + no + '\'' +
                ", client_name='" + client_name + '\'' +
                ", client_address='" + client_address + '\'' +
                ", schedule_time='" + schedule_time + '\'' +
                ", remind_type=" + remind_type +
                ", remark='" + remark + '\'' +
                ", user_id='" + user_id + '\'' +
                ", create_time='" + create_time + '\'' +
                ", modify_time='" + modify_time + '\'' +
                ", yun_flag=" + yun_flag +
                ", del_flag=" + del_flag +
                '}';
    }

    /**
     * Logs each model's toString under TAG through Logger.e; a null list logs nothing.
     */
    public static void logList(List<ScheduleModel> schedules) {
        if (schedules != null) {
            for (ScheduleModel model : schedules) {
                Logger.e(TAG, model.toString());
            }
        }
    }

    /**
     * Schedules are equal when their no keys match; no other field is compared, so an edited copy
     * equals its stored row.
     */
    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof ScheduleModel) {
            ScheduleModel target = (ScheduleModel) o;
            return this.no.equals(target.no);
        }
        return false;
    }
}
