package com.teltedor.measure.view.schedule;

import com.teltedor.measure.model.ScheduleModel;

import java.util.List;

/**
 * Storage contract for schedules keyed by their string field no.
 */
public interface ScheduleStore {

    /**
     * 入库
     */
    void saveList(List<ScheduleModel> scheduleList);

    /**
     * 根据no删除一个日程
     */
    void deleteByNo(String no);

    /**
     * 根据no集合批量删除日程
     */
    void deleteByNos(String[] nos);

    /**
     * 删除
     */
    void delete(ScheduleModel model);

    /**
     * 批量删除
     */
    void deleteList(List<ScheduleModel> list);

    /**
     * Delete all model from current table.
     */
    void deleteAll();

    /**
     * ScheduleDbStore returns null when no schedule has this no.
     */
    ScheduleModel findByNo(String no);

    /**
     * 获得用户所有日程数量
     * @param userId 指定用户id
     * @return 用户所有日程数量
     */
    int countAll(String userId);

    /**
     * 标识上传
     */
    void markUploaded(ScheduleModel model);


}
