/*
 * Holds one floor-plan record in three roles: an ORMLite row of the houselayout table, a Gson
 * target for layout JSON, and the source of an upload map. Every field name equals its column
 * constant, so one string serves as column name and JSON key. toMap flattens all columns for
 * upload under the caller's uuid. toContentValues compares this stored row with a newer copy and
 * returns only the columns that differ, always marking the row synced. loadFromAssets parses a
 * bundled sample layout, gives it a user-specific number and writes it through GenericDao.
 */
package com.teltedor.measure.layout;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 户型：本地数据库表 houselayout，同时也是服务器返回的户型数据(Gson)，
 * 字段名 = JSON 键名 = 列名
 */
@DatabaseTable(tableName = HouseLayout.TABLE_NAME)
public class HouseLayout {
    /**
     * 表名
     */
    public static final String TABLE_NAME = "houselayout";
    /** 户型编号 */
    public static final String COLUMN_NO = "no";
    /**
     * Numeric owner id; loadFromAssets fills it by parsing its userId string.
     */
    public static final String COLUMN_USER_ID = "user_id";
    /** 设备标识 */
    public static final String COLUMN_UUID = "uuid";
    /** 业主姓名 */
    public static final String COLUMN_NAME = "name";
    /** 业主电话 */
    public static final String COLUMN_PHONE = "phone";
    /** 小区(楼盘)名称 */
    public static final String COLUMN_LOU_NAME = "lou_name";
    /** 楼栋单元门牌 */
    public static final String COLUMN_CELL_NAME = "cell_name";
    /** 所在地区，如 "上海-上海-黄浦" */
    public static final String COLUMN_AREA = "area";
    /**
     * Text column, unlike house_type; toContentValues updates it only when the newer value is
     * non-null.
     */
    public static final String COLUMN_AREA_ID = "area_id";
    /** 户型(几室几厅) */
    public static final String COLUMN_HOUSE_TYPE = "house_type";
    /**
     * Kept as text and uploaded as is by toMap.
     */
    public static final String COLUMN_STATUS = "status";
    /** 版本信息 */
    public static final String COLUMN_VERSION = "version";
    /** 原始数据 */
    public static final String COLUMN_ORIGIN = "origin";
    /** 草图数据(json) */
    public static final String COLUMN_DATA = "data";
    /** 平面图绘制数据 */
    public static final String COLUMN_FLAT_DATA = "flatData";
    /** 报价数据 */
    public static final String COLUMN_QUOTATION_DATA = "quotation_data";
    /** 软装数据 */
    public static final String COLUMN_SOFT_DATA = "softdata";
    /** 面积明细 */
    public static final String COLUMN_DETAIL_AREA = "detail_area";
    /** 户型详情(HouseDetailInfo json) */
    public static final String COLUMN_DETAIL_INFO = "detail_info";
    /** 创建时间 yyyyMMddHHmmss */
    public static final String COLUMN_CREATE_TIME = "create_time";
    /** 修改时间 yyyyMMddHHmmss */
    public static final String COLUMN_MODIFY_TIME = "modify_time";
    /** 是否已同步到云端 0 未同步 1 已同步 */
    public static final String COLUMN_YUN_FLAG = "yun_flag";

    /**
     * no is the primary key, which is why toContentValues never lists it: it identifies the row to
     * update rather than being changed.
     */
    @DatabaseField(columnName = COLUMN_NO, id = true)
    private String no;
    /**
     * Primitive, so a JSON record without this key leaves 0, and toContentValues compares it by
     * value instead of checking for null.
     */
    @DatabaseField(columnName = COLUMN_USER_ID)
    private int user_id;
    @DatabaseField(columnName = COLUMN_UUID)
    private String uuid;
    @DatabaseField(columnName = COLUMN_NAME)
    private String name;
    @DatabaseField(columnName = COLUMN_PHONE)
    private String phone;
    @DatabaseField(columnName = COLUMN_LOU_NAME)
    private String lou_name;
    @DatabaseField(columnName = COLUMN_CELL_NAME)
    private String cell_name;
    @DatabaseField(columnName = COLUMN_AREA)
    private String area;
    @DatabaseField(columnName = COLUMN_AREA_ID)
    private String area_id;
    @DatabaseField(columnName = COLUMN_HOUSE_TYPE)
    private int house_type;
    @DatabaseField(columnName = COLUMN_STATUS)
    private String status;
    @DatabaseField(columnName = COLUMN_VERSION)
    private String version;
    @DatabaseField(columnName = COLUMN_ORIGIN)
    private String origin;
    @DatabaseField(columnName = COLUMN_DATA)
    private String data;
    @DatabaseField(columnName = COLUMN_FLAT_DATA)
    private String flatData;
    @DatabaseField(columnName = COLUMN_QUOTATION_DATA)
    private String quotation_data;
    @DatabaseField(columnName = COLUMN_SOFT_DATA)
    private String softdata;
    @DatabaseField(columnName = COLUMN_DETAIL_AREA)
    private String detail_area;
    @DatabaseField(columnName = COLUMN_DETAIL_INFO)
    private String detail_info;
    @DatabaseField(columnName = COLUMN_CREATE_TIME)
    private String create_time;
    @DatabaseField(columnName = COLUMN_MODIFY_TIME)
    private String modify_time;
    /**
     * loadFromAssets and toContentValues set it to 1; FLDisplayActivity writes "0" after a local
     * edit.
     */
    @DatabaseField(columnName = COLUMN_YUN_FLAG)
    private int yun_flag;

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public void setUserId(int user_id) {
        this.user_id = user_id;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLouName() {
        return lou_name;
    }

    public void setLouName(String lou_name) {
        this.lou_name = lou_name;
    }

    public String getCellName() {
        return cell_name;
    }

    public void setCellName(String cell_name) {
        this.cell_name = cell_name;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setAreaId(String area_id) {
        this.area_id = area_id;
    }

    public int getHouseType() {
        return house_type;
    }

    public void setHouseType(int house_type) {
        this.house_type = house_type;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Writes the version column.
     */
    public void setAppVersion(String version) {
        this.version = version;
    }

    public String getData() {
        return data;
    }

    /**
     * Writes the data column that getData reads back.
     */
    public void setDrawJson(String data) {
        this.data = data;
    }

    public String getFlatData() {
        return flatData;
    }

    public String getQuotationData() {
        return quotation_data;
    }

    public String getSoftData() {
        return softdata;
    }

    public void setSoftData(String softdata) {
        this.softdata = softdata;
    }

    /**
     * Reads the detail_info column.
     */
    public String getDetailJson() {
        return detail_info;
    }

    public void setDetailJson(String detail_info) {
        this.detail_info = detail_info;
    }

    public String getCreateTime() {
        return create_time;
    }

    public void setCreateTime(String create_time) {
        this.create_time = create_time;
    }

    public String getModifyTime() {
        return modify_time;
    }

    /**
     * Writes the modify_time column.
     */
    public void setUpdateTime(String modify_time) {
        this.modify_time = modify_time;
    }

    public int getYunFlag() {
        return yun_flag;
    }

    public void setYunFlag(int yun_flag) {
        this.yun_flag = yun_flag;
    }

    /**
     * 上传云端用的户型数据，键名与列名一致
     *
     * @param uuid 设备标识
     */
    public Map<String, Object> toMap(String uuid) {
        // LinkedHashMap keeps insertion order, so the upload lists its keys in the same order as
        // the columns below.
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put(COLUMN_NO, no);
        // Primitive fields are boxed as Integer values.
        map.put(COLUMN_USER_ID, user_id);
        // Takes the uuid parameter, not the field, so the uploaded device id is always the
        // caller's.
        map.put(COLUMN_UUID, uuid);
        map.put(COLUMN_NAME, name);
        map.put(COLUMN_PHONE, phone);
        map.put(COLUMN_LOU_NAME, lou_name);
        map.put(COLUMN_CELL_NAME, cell_name);
        map.put(COLUMN_AREA, area);
        map.put(COLUMN_AREA_ID, area_id);
        map.put(COLUMN_HOUSE_TYPE, house_type);
        map.put(COLUMN_STATUS, status);
        map.put(COLUMN_VERSION, version);
        map.put(COLUMN_ORIGIN, origin);
        map.put(COLUMN_DATA, data);
        map.put(COLUMN_FLAT_DATA, flatData);
        map.put(COLUMN_QUOTATION_DATA, quotation_data);
        // Only softdata is replaced with "" when null; every other null field goes into the map as
        // a null value.
        map.put(COLUMN_SOFT_DATA, softdata == null ? "" : softdata);
        map.put(COLUMN_DETAIL_AREA, detail_area);
        map.put(COLUMN_DETAIL_INFO, detail_info);
        map.put(COLUMN_CREATE_TIME, create_time);
        map.put(COLUMN_MODIFY_TIME, modify_time);
        map.put(COLUMN_YUN_FLAG, yun_flag);
        return map;
    }

    /**
     * 本条记录更新为较新的 newer 时需要修改的列（newer 中为空的列保持不变）
     */
    public ContentValues toContentValues(HouseLayout newer) {
        // Starts empty, so when nothing differs the result holds just the yun_flag entry added at
        // the end.
        ContentValues values = new ContentValues();
        // Each string column follows putChanged: old "A" and newer "B" writes "B"; a null newer
        // value leaves the column untouched; an empty newer value overwrites "A" with "", because
        // only null counts as missing.
        putChanged(values, COLUMN_UUID, uuid, newer.uuid);
        putChanged(values, COLUMN_NAME, name, newer.name);
        putChanged(values, COLUMN_PHONE, phone, newer.phone);
        putChanged(values, COLUMN_LOU_NAME, lou_name, newer.lou_name);
        putChanged(values, COLUMN_CELL_NAME, cell_name, newer.cell_name);
        putChanged(values, COLUMN_AREA, area, newer.area);
        putChanged(values, COLUMN_AREA_ID, area_id, newer.area_id);
        putChanged(values, COLUMN_STATUS, status, newer.status);
        putChanged(values, COLUMN_VERSION, version, newer.version);
        putChanged(values, COLUMN_ORIGIN, origin, newer.origin);
        putChanged(values, COLUMN_DATA, data, newer.data);
        putChanged(values, COLUMN_FLAT_DATA, flatData, newer.flatData);
        putChanged(values, COLUMN_QUOTATION_DATA, quotation_data, newer.quotation_data);
        putChanged(values, COLUMN_SOFT_DATA, softdata, newer.softdata);
        putChanged(values, COLUMN_DETAIL_AREA, detail_area, newer.detail_area);
        putChanged(values, COLUMN_DETAIL_INFO, detail_info, newer.detail_info);
        putChanged(values, COLUMN_CREATE_TIME, create_time, newer.create_time);
        putChanged(values, COLUMN_MODIFY_TIME, modify_time, newer.modify_time);
        // Ints have no null, so they are compared directly, and a newer 0 overwrites a stored
        // non-zero value.
        if (newer.user_id != user_id) {
            values.put(COLUMN_USER_ID, newer.user_id);
        }
        if (newer.house_type != house_type) {
            values.put(COLUMN_HOUSE_TYPE, newer.house_type);
        }
        // 云端下来的数据即为已同步
        values.put(COLUMN_YUN_FLAG, 1);
        // Neither this object nor newer is modified; the caller must apply these values to the row
        // itself.
        return values;
    }

    /**
     * When old is null, equals is false, so any non-null newer value replaces a stored null.
     */
    private static void putChanged(ContentValues values, String column, String old, String value) {
        if (value != null && !value.equals(old)) {
            values.put(column, value);
        }
    }

    /**
     * 读取 assets 中的样板间户型并存入数据库，编号以 userId 结尾
     *
     * @param assetName assets 下的户型文件(一条户型 json)
     * @return 样板间户型，读取失败时为 null
     */
    public static HouseLayout loadFromAssets(Context context, String assetName, String userId) {
        HouseLayout house;
        try {
            // Reads the asset as UTF-8; an exception while opening, parsing or closing makes the
            // method return null without touching the database.
            Reader reader = new InputStreamReader(context.getAssets().open(assetName), "UTF-8");
            house = new Gson().fromJson(reader, HouseLayout.class);
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Appends userId to the asset's number so each user gets a separate primary key, e.g.
        // "demo01" with userId "123" becomes "demo01123".
        house.no = house.no + userId;
        // user_id is replaced only when userId is non-empty; otherwise the value from the asset
        // JSON stays.
        if (!TextUtils.isEmpty(userId)) {
            house.user_id = Integer.parseInt(userId);
        }
        // Marked synced (1) before it is written.
        house.yun_flag = 1;
        // Because no is the id column, loading the same asset for the same user produces the same
        // key each time.
        new GenericDao<HouseLayout>().createOrUpdate(house);
        return house;
    }
}
