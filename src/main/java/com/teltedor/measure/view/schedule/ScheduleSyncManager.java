/*
 * Moves schedule records to and from the server through CalendarApi's Volley requests, and reports
 * each outcome through a ResultCallback. The three operations share one pattern. With no network
 * they fail at once, before returning. Otherwise they send the current user id from UserManager
 * and pass the result to callbacks later. A response with code "10000" counts as success, a null
 * or other-code response counts as failure, and a Volley error reports the server as busy. Every
 * use of a callback is checked for null.
 */
package com.teltedor.measure.view.schedule;

import android.content.Context;

import com.teltedor.measure.model.ResultMsg;
import com.teltedor.measure.model.ScheduleModel;
import com.teltedor.measure.service.calendar.CalendarApi;
import com.teltedor.measure.service.member.UserManager;
import com.teltedor.measure.util.NetworkUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class ScheduleSyncManager {

    private static ScheduleSyncManager instance;

    private Context context;

    private static final String SUCCESS_CODE = "10000";

    protected static final String TAG = ScheduleSyncManager.class.getSimpleName();

    private ScheduleSyncManager(Context context) {
        // Only the application context is kept in this shared instance.
        this.context = context.getApplicationContext();
    }

    public static ScheduleSyncManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ScheduleSyncManager.class) {
                if (instance == null) {
                    instance = new ScheduleSyncManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 同步备份日程日程（上传日程）
     */
    public void syncSchedules(List<ScheduleModel> data, final ResultCallback<String, String> callback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            //网络未连接
            if (callback != null) {
                callback.onFailure("网络未连接,请连接网络后重试");
            }
            return;
        }

        // The user id is read again from UserManager on every call, and the records are sent as
        // given.
        CalendarApi.uploadSchedules(new UserManager(context).getUserId(), data, new Response.Listener<ResultMsg<String>>() {
            @Override
            public void onResponse(ResultMsg<String> response) {
                if (response == null) {
                    if (callback != null) {
                        callback.onFailure("同步失败,稍后再试");
                    }
                } else {
                    // On success the callback receives only a fixed message, not the server's
                    // data.
                    if ("10000".equals(response.getcode())) {
                        if (callback != null) {
                            callback.onSuccess("同步成功");
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure("同步失败,稍后再试");
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    // Every kind of Volley error, timeouts included, gives this same message.
                    callback.onFailure("服务器繁忙,请稍后再试");
                }

            }
        });
    }

    /**
     * Each operation calls at most one of these methods, exactly once.
     */
    public interface ResultCallback<S, E> {
        void onSuccess(S success);

        void onFailure(E error);
    }

    /**
     * 从服务器同步数据
     */
    public void fetchSchedules(String modifyTime, final ResultCallback<List<ScheduleModel>, String> callback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            //网络未连接
            if (callback != null) {
                callback.onFailure("网络未连接,请连接网络后重试");
            }
            return;
        }
        // modifyTime is sent as it is, so the server decides which records count as changed since
        // that time.
        CalendarApi.downloadSchedule(new UserManager(context).getUserId(), modifyTime, new Response.Listener<ResultMsg<String>>() {
            @Override
            public void onResponse(ResultMsg<String> response) {

                if (response == null) {
                    if (callback != null) {
                        callback.onFailure("删除失败,稍后再试");
                    }
                } else {
                    if ("10000".equals(response.getcode())) {
                        List<ScheduleModel> scheduleList
                                = ScheduleModel.parseScheduleModels(response.getdata());
                        if (callback != null) {
                            callback.onSuccess(scheduleList);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure("删除失败,稍后再试");
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onFailure("服务器繁忙,请稍后再试");
                }
            }
        });
    }

    /**
     * 网络删除
     */
    public void deleteSchedules(List<ScheduleModel> list, final ResultCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            //网络未连接
            if (callback != null) {
                callback.onFailure("网络未连接,请连接网络后重试");
            }
            return;
        }
        // Only the records' no values are sent, and a null list sends an empty list.
        CalendarApi.deleteSchedules(new UserManager(context).getUserId(),
                extractNos(list),
                new Response.Listener<ResultMsg<String>>() {
                    @Override
                    public void onResponse(ResultMsg<String> response) {
                        if (response == null) {
                            if (callback != null) {
                                callback.onFailure("删除失败,稍后再试");
                            }
                        } else {
                            if ("10000".equals(response.getcode())) {

                                if (callback != null) {
                                    callback.onSuccess("删除成功");
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure("删除失败,稍后再试");
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onFailure("服务器繁忙,请稍后再试");
                }
            }
        });
    }

    /**
     * Keeps the list's order, and returns an empty list for null or empty input.
     */
    private List<String> extractNos(List<ScheduleModel> schedules) {
        List<String> nos = new ArrayList<>();
        if (schedules != null && schedules.size() > 0) {
            for (ScheduleModel schedule : schedules) {
                nos.add(schedule.no);
            }
        }
        return nos;
    }
}
