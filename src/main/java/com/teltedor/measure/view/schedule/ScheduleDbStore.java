/*
 * Stores ScheduleModel records in the local database through GenericDao, as a single shared
 * ScheduleStore with extra queries. Rows are keyed by their "no" field, and lookups, deletes and
 * flag updates all match on it. markDeleted and markUploadedList set delete_flag or yun_flag to 1
 * on the given rows rather than removing them. getLatestModifyTime and findUpcoming read one
 * user's rows for syncing and paged display.
 */
package com.teltedor.measure.view.schedule;

import android.content.ContentValues;
import android.content.Context;

import com.teltedor.measure.layout.GenericDao;
import com.teltedor.measure.model.ScheduleModel;

import java.util.ArrayList;
import java.util.List;

public class ScheduleDbStore implements ScheduleStore {

    private static ScheduleDbStore instance;

    protected static final String TAG = ScheduleDbStore.class.getSimpleName();

    private Context context;

    private GenericDao<ScheduleModel> dbHelper;

    private ScheduleDbStore(Context context) {
        // GenericDao is built without a context, and only the application context is kept.
        this.context = context.getApplicationContext();
        dbHelper = new GenericDao<>();
    }

    public static ScheduleDbStore getInstance(Context context) {
        if (instance == null) {
            synchronized (ScheduleDbStore.class) {
                if (instance == null) {
                    instance = new ScheduleDbStore(context);
                }
            }
        }
        return instance;
    }
    /**
     * 标识上传
     */
    @Override
    public void markUploaded(ScheduleModel model) {

        // The whole model is written with createOrUpdate and no upload flag is set here, so
        // whatever fields the model already carries are stored.
        dbHelper.createOrUpdate(model);
    }

    /**
     * 入库
     */
    @Override
    public void saveList(List<ScheduleModel> scheduleList) {

        dbHelper.createOrUpdateAllInTransaction(scheduleList, ScheduleModel.class);

    }

    /**
     * 根据no删除一个日程
     */
    @Override
    public void deleteByNo(String no) {
        dbHelper.deleteByField(ScheduleModel.class, "no", no);
    }

    /**
     * 批量删除
     */
    @Override
    public void deleteList(List<ScheduleModel> list) {

        dbHelper.deleteAllInTransaction(list, ScheduleModel.class);
    }

    /**
     * 删除
     */
    @Override
    public void delete(ScheduleModel model) {

        dbHelper.delete(model);
    }

    /**
     * 根据no集合批量删除日程
     */
    @Override
    public void deleteByNos(String[] nos) {
        // A null array is ignored, while an empty array is still passed on.
        if (nos != null) {
            dbHelper.deleteByIdsInTransaction(nos, "no", ScheduleModel.class);
        }
    }

    /**
     * Delete all model from current table.
     */
    @Override
    public void deleteAll() {

        dbHelper.deleteAll(ScheduleModel.class);
    }


    /**
     * 找到指定no的schedule
     */
    @Override
    public ScheduleModel findByNo(String no) {

        List<ScheduleModel> list = dbHelper.queryByEq(ScheduleModel.class, "no", no);
        // If several rows share a no, the first one returned is used. The method returns null when
        // no row matches.
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }


    /**
     * 获得表中所有日程数量
     *
     * @param userId 未使用
     * @return 所有日程数量
     */
    @Override
    public int countAll(String userId) {
        // This loads every row of the table, across all users, just to take the list size.
        List<ScheduleModel> list = dbHelper.queryAll(ScheduleModel.class);
        return list == null ? 0 : list.size();
    }

    /**
     * 标记删除
     */
    public void markDeleted(List<ScheduleModel> schedules) {
        ContentValues values = new ContentValues();
        values.put("delete_flag", 1);
        // extractNos turns a null or empty list into an empty list of ids.
        dbHelper.updateByIdsInTransaction(extractNos(schedules),
                "no",
                values, ScheduleModel.class);
    }

    private List<String> extractNos(List<ScheduleModel> schedules) {
        List<String> nos = new ArrayList<>();
        if (schedules != null && schedules.size() > 0) {
            for (ScheduleModel schedule : schedules) {
                nos.add(schedule.no);
            }
        }
        return nos;
    }

    /**
     * 标识上传成功
     */
    public void markUploadedList(List<ScheduleModel> schedules) {
        ContentValues values = new ContentValues();
        values.put("yun_flag", 1);
        dbHelper.updateByIdsInTransaction(extractNos(schedules),
                "no",
                values, ScheduleModel.class);
    }

    public String getLatestModifyTime(String userId) {
        List<ScheduleModel> modelList = dbHelper.queryPage(
                ScheduleModel.class,
                "user_id",
                userId,
                "modify_time",
                true,
                0L,
                0L);

        if (modelList != null && modelList.size() > 0) {
            // Takes modify_time from the last row in the order the query returns. The method
            // returns the string "0" when the user has no rows.
            return  modelList.get(modelList.size() - 1).modify_time;
        }

        return "0";
    }

    /**
     * 查找用户的欲开始/已完成日程
     */
    public List<ScheduleModel> findUpcoming(String userId, boolean gt, int page, int size, boolean loadMore) {
        List<ScheduleModel> resultList = null;

        // The current time in seconds, as a string, to match schedule_time. gt chooses whether the
        // query compares rows as later or earlier than now.
        String compareTime = System.currentTimeMillis() / 1000 + "";
        List<ScheduleModel> scheduleList = dbHelper.queryByFieldCompare(
                ScheduleModel.class,
                "user_id",
                userId,
                "schedule_time",
                compareTime,
                gt,
                "schedule_time",
                loadMore,
                page,
                5);
        // The method returns null, not an empty list, when nothing matches, so callers must check
        // for null.
        if (scheduleList != null && scheduleList.size() > 0) {
            resultList = scheduleList;
        }


        return resultList;
    }


}
