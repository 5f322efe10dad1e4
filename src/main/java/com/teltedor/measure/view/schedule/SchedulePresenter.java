/*
 * Coordinates one user's schedules between a server sync manager and a local database store, and
 * reports results to an optional ScheduleCallback on the main thread. Each store read or write
 * runs on its own new Thread, and results come back either as a Runnable posted to handler or as a
 * coded message that handleMessage turns into a callback call. Refreshing fetches the records
 * changed since the store's newest modify time, saves them, then rereads the first page of 40
 * upcoming entries. Paging and history methods read only the store, and each list handed to the
 * callback first drops entries whose del_flag is 1.
 */
package com.teltedor.measure.view.schedule;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.teltedor.measure.model.ScheduleModel;
import com.teltedor.measure.service.member.UserManager;
import com.teltedor.measure.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class SchedulePresenter {

    private static final String TAG = SchedulePresenter.class.getSimpleName();

    /**
     * Application context, which lives as long as the process rather than the passed screen; only
     * the constructor uses it here.
     */
    private Context appContext;

    private ScheduleSyncManager scheduleNetwork;
    private ScheduleDbStore scheduleCache;
    /**
     * Null when the one-argument constructor is used; every callback call checks it, so results
     * are then dropped.
     */
    private ScheduleCallback callback;

    /**
     * Read once at construction and used to scope every store query, so this instance never sees a
     * later change of user id.
     */
    private final String userKey;

    public SchedulePresenter(Context context) {
        this.appContext = context.getApplicationContext();
        this.scheduleNetwork = ScheduleSyncManager.getInstance(context);
        this.scheduleCache = ScheduleDbStore.getInstance(context);
        UserManager userManager = new UserManager(appContext);
        this.userKey = userManager.getUserId();
    }

    public SchedulePresenter(Context context, ScheduleCallback callback) {
        this(context);
        this.callback = callback;
    }

    /**
     * Incremental sync without the start notice; if the server returns nothing or fails, the
     * callback gets onLoadFailed and onRefreshComplete instead of a reread of the store.
     */
    public void refresh() {
        syncFromServer(false);
    }

    /**
     * Sends onRefreshStart first, then syncs in forced mode, where an empty or failed fetch still
     * rereads the store and ends in onDataRefreshed and onRefreshComplete.
     */
    public void forceRefresh() {
        if (callback != null) {
            callback.onRefreshStart();
        }
        syncFromServer(true);
    }

    /**
     * Reads one more page of 40 upcoming entries from the store only; page is passed straight
     * through, and page 0 is the one saveAndRefresh shows.
     */
    public void loadMore(final int page) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<ScheduleModel> list = scheduleCache.findUpcoming(userKey, false, page, 40, true);
                // A null or empty page becomes MSG_NO_MORE_DATA and onMoreDataLoaded with null
                // data, while a page whose entries all have del_flag 1 arrives as an empty list.
                if (list != null && list.size() > 0) {
                    // handler is bound to the main looper, so the callback runs on the UI thread
                    // even though the query ran on this worker thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onMoreDataLoaded(applyFilter(list, false), "数据加载完成");
                            }
                        }
                    });
                } else {
                    Message message = handler.obtainMessage(MSG_NO_MORE_DATA);
                    message.obj = "暂无更多数据";
                    message.sendToTarget();
                }
            }
        }).start();
    }

    /**
     * Calls markUploaded on the store for the one model, then sends MSG_SAVE_DONE carrying isNew,
     * which the handler turns into a created or edited text for onSaveSuccess.
     */
    public void saveSchedule(final ScheduleModel model, final boolean isNew) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                scheduleCache.markUploaded(model);
                Message message = handler.obtainMessage(MSG_SAVE_DONE);
                // isNew is boxed to a Boolean here and cast back in handleMessage.
                message.obj = isNew;
                message.sendToTarget();
                Logger.e(TAG, "数据保存成功");
            }
        }).start();


    }

    private void syncFromServer(final boolean forceRefresh) {
        // The newest modify time stored for this user is the cursor that limits the fetch to
        // changed records; it is passed on as returned.
        String t = scheduleCache.getLatestModifyTime(userKey);
        Logger.e(TAG, t);
        // With the raw ResultCallback, onSuccess must receive a List of ScheduleModel or null and
        // onFailure a String; any other type fails the casts with ClassCastException.
        scheduleNetwork.fetchSchedules(t, new ScheduleSyncManager.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                handleResult((List<ScheduleModel>) result);
            }

            @Override
            public void onFailure(Object msg) {
                handleError((String) msg);
            }

            public void handleResult(List<ScheduleModel> result) {
                // Non-empty results are saved and shown; an empty or null result rereads the store
                // only when forced, otherwise it reports MSG_LOAD_ERROR with a no-new-data text.
                if (result != null && result.size() > 0) {
                    saveAndRefresh(result);
                } else {
                    if (forceRefresh) {
                        saveAndRefresh(null);
                    } else {
                        Message message = handler.obtainMessage(MSG_LOAD_ERROR);
                        message.obj = "暂无新数据";
                        message.sendToTarget();
                    }
                }
            }

            public void handleError(String msg) {
                // A failure reaches the callback only in non-forced mode; a forced refresh falls
                // back to showing what the store already holds.
                if (!forceRefresh) {
                    Message message = handler.obtainMessage(MSG_LOAD_ERROR);
                    message.obj = msg;
                    message.sendToTarget();
                } else {
                    saveAndRefresh(null);
                }
            }
        });
    }

    /**
     * Saves any fetched entries, then rereads page 0 and reports it. For example, three fetched
     * entries each get yun_flag 1 and are saved together, then the first 40 upcoming entries are
     * reread, those with del_flag 1 are dropped and the rest go to onDataRefreshed. Null or empty
     * input skips the save and only rereads.
     */
    public void saveAndRefresh(final List<ScheduleModel> result) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (result != null && result.size() > 0) {
                    for (ScheduleModel scheduleModel : result) {
                        // Set on each fetched entry before saveList, so the saved rows carry the
                        // value.
                        scheduleModel.yun_flag = 1;
                    }
                    scheduleCache.saveList(result);
                }
                // Same query as loadMore with page 0, so later pages continue from this one.
                final List<ScheduleModel> list = scheduleCache.findUpcoming(userKey, false, 0, 40, true);

                // Both branches end with onRefreshComplete, matching the onRefreshStart sent by
                // forceRefresh.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null from the store is reported as onDataRefreshed with null data and
                        // a load-failed text.
                        if (list != null) {
                            Logger.e(TAG, "数据刷新成功 , data size is " + list.size());
                            ScheduleModel.logList(list);
                            // Here filtering runs on the main thread, while the history methods
                            // filter on their worker thread.
                            List<ScheduleModel> data = applyFilter(list, false);
                            if (callback != null) {
                                callback.onDataRefreshed(data, "数据刷新成功");
                                callback.onRefreshComplete();
                            }
                        } else {
                            Logger.e(TAG, "数据加载失败");
                            if (callback != null) {
                                callback.onDataRefreshed(null, "数据加载失败");
                                callback.onRefreshComplete();
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Reads history page 0 with page size 30 and the opposite flags from the upcoming queries,
     * filtering on the worker thread. Null, empty or all-deleted results become MSG_NO_HISTORY, so
     * unlike loadMore the callback never receives an empty list.
     */
    public void loadHistory() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<ScheduleModel> list = scheduleCache.findUpcoming(userKey, true, 0, 30, false);
                if (list != null && list.size() > 0) {
                    final List<ScheduleModel> filtered = applyFilter(list, true);
                    if (filtered.size() > 0) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onHistoryLoaded(filtered, "获取成功");
                                }
                            }
                        });
                    } else {
                        handler.sendEmptyMessage(MSG_NO_HISTORY);
                    }
                } else {
                    handler.sendEmptyMessage(MSG_NO_HISTORY);
                }
            }
        }).start();
    }

    /**
     * Same as loadHistory for the given page, reported through onMoreHistoryLoaded or
     * MSG_NO_MORE_HISTORY.
     */
    public void loadMoreHistory(final int page) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<ScheduleModel> list = scheduleCache.findUpcoming(userKey, true, page, 30, false);
                if (list != null && list.size() > 0) {
                    final List<ScheduleModel> filtered = applyFilter(list, true);
                    if (filtered.size() > 0) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onMoreHistoryLoaded(filtered, "获取成功");
                                }
                            }
                        });
                    } else {
                        handler.sendEmptyMessage(MSG_NO_MORE_HISTORY);
                    }
                } else {
                    handler.sendEmptyMessage(MSG_NO_MORE_HISTORY);
                }
            }
        }).start();
    }

    /**
     * Runs the same page-0 query as loadHistory; only the callback method and the
     * MSG_NO_NEW_HISTORY text differ.
     */
    public void loadNewHistory() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<ScheduleModel> list = scheduleCache.findUpcoming(userKey, true, 0, 30, false);
                if (list != null && list.size() > 0) {
                    final List<ScheduleModel> filtered = applyFilter(list, true);
                    if (filtered.size() > 0) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onNewHistoryLoaded(filtered, "获取成功");
                                }
                            }
                        });
                    } else {
                        handler.sendEmptyMessage(MSG_NO_NEW_HISTORY);
                    }
                } else {
                    handler.sendEmptyMessage(MSG_NO_NEW_HISTORY);
                }
            }
        }).start();
    }

    /**
     * 单个行程上传
     */
    public void uploadSchedule(ScheduleModel model) {
        // MSG_UPLOAD_DONE is sent without obj, so the handler only logs success and no callback is
        // told.
        if (model == null) {
            handler.sendEmptyMessage(MSG_UPLOAD_DONE);
        }

        // Wrapping the model in a one-element list lets single and batch uploads share upload.
        List<ScheduleModel> models = new ArrayList<>();
        models.add(model);
        upload(models);
    }

    /**
     * 行程批量上传
     */
    public void upload(final List<ScheduleModel> models) {
        if (models == null) {
            handler.sendEmptyMessage(MSG_UPLOAD_DONE);
        }

        // Only a successful sync marks these models uploaded in the store; onFailure does nothing,
        // so the store and the callback are left untouched.
        scheduleNetwork.syncSchedules(models, new ScheduleSyncManager.ResultCallback<String, String>() {
            @Override
            public void onSuccess(String result) {
                markUploaded(models);
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }

    /**
     * Runs on a worker thread and sends no message, so the callback is never told the marking
     * finished.
     */
    private void markUploaded(final List<ScheduleModel> models) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                scheduleCache.markUploadedList(models);
            }
        }).start();
    }

    public void deleteSchedules(final List<ScheduleModel> models) {
        if (models == null) {
            handler.sendEmptyMessage(MSG_DELETE_FINISH);
        }
        // The server delete decides the local step: success removes the rows with deleteList,
        // failure keeps them and calls markDeleted. Either way MSG_DELETE_FINISH ends in
        // onDeleteFinish.
        scheduleNetwork.deleteSchedules(models, new ScheduleSyncManager.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                deleteRemote(models);
            }

            @Override
            public void onFailure(Object msg) {
                //本地删除
                deleteLocal(models);
            }
        });
    }

    private void deleteLocal(final List<ScheduleModel> models) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                scheduleCache.markDeleted(models);
                handler.sendEmptyMessage(MSG_DELETE_FINISH);
            }
        }).start();
    }

    private void deleteRemote(final List<ScheduleModel> models) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                scheduleCache.deleteList(models);
                handler.sendEmptyMessage(MSG_DELETE_FINISH);
            }
        }).start();
    }


    /**
     * Copies input into a new list, keeping order and dropping each entry whose del_flag is 1; for
     * flags 0, 1, 0 the result has two entries. input must not be null, which each caller checks
     * first.
     */
    private List<ScheduleModel> applyFilter(List<ScheduleModel> input, boolean isHistory) {
        List<ScheduleModel> output = new ArrayList<>();
        for (ScheduleModel model : input) {
            if (model.del_flag != 1) {
                output.add(model);
            }
        }
        return output;
    }

    /**
     * Codes switched on in handleMessage; they must stay distinct, and a code with no case is
     * ignored.
     */
    private static final int MSG_DELETE_FINISH = 1;
    private static final int MSG_UPLOAD_DONE = 2;
    private static final int MSG_LOAD_ERROR = 3;
    private static final int MSG_NO_MORE_DATA = 4;
    private static final int MSG_SAVE_DONE = 5;
    private static final int MSG_NO_HISTORY = 6;
    private static final int MSG_NO_MORE_HISTORY = 7;
    private static final int MSG_NO_NEW_HISTORY = 8;


    /**
     * Bound to the main looper so worker threads can send to it and the callback runs on the UI
     * thread; as a field initializer it exists before any method can use it.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SAVE_DONE:
                    if (callback != null) {
                        boolean s = (Boolean) msg.obj;
                        callback.onSaveSuccess(s ? "新建成功" : "编辑成功");
                    }
                    break;

                case MSG_DELETE_FINISH:
                    Logger.e(TAG, "delete schedule finish");
                    if (callback != null) {
                        callback.onDeleteFinish();
                    }
                    break;

                case MSG_UPLOAD_DONE:
                    // Every sender of this code uses sendEmptyMessage, so obj is null and the log
                    // says success.
                    String s = (String) msg.obj;
                    Logger.e(TAG, "upload schedule " + (s == null ? "success" : s));
                    break;

                case MSG_NO_MORE_DATA:
                    if (callback != null) {
                        callback.onMoreDataLoaded(null, "暂无更多数据");
                    }
                    break;

                case MSG_LOAD_ERROR:
                    if (callback != null) {
                        // Load errors carry their text in obj and are followed by
                        // onRefreshComplete, closing a refresh opened with onRefreshStart.
                        callback.onLoadFailed(null, (String) msg.obj);
                        callback.onRefreshComplete();
                    }
                    break;


                case MSG_NO_HISTORY: {
                    if (callback != null) {
                        callback.onHistoryLoaded(null, "暂无历史行程数据");
                    }
                    break;
                }

                case MSG_NO_MORE_HISTORY: {
                    if (callback != null) {
                        callback.onMoreHistoryLoaded(null, "暂无更多历史行程");
                    }
                    break;
                }

                case MSG_NO_NEW_HISTORY:
                    if (callback != null) {
                        callback.onNewHistoryLoaded(null, "暂无新历史行程");
                    }
                    break;
            }
        }
    };

    /**
     * The data methods receive null data in the nothing-found and failure cases, together with a
     * text to show.
     */
    public interface ScheduleCallback {
        void onMoreDataLoaded(List<ScheduleModel> data, String msg);

        void onLoadFailed(List<ScheduleModel> data, String msg);

        void onDataRefreshed(List<ScheduleModel> data, String msg);

        void onRefreshComplete();

        void onRefreshStart();

        void onDeleteFinish();

        void onSaveSuccess(String s);

        void onHistoryLoaded(List<ScheduleModel> data, String msg);

        void onMoreHistoryLoaded(List<ScheduleModel> data, String msg);

        void onNewHistoryLoaded(List<ScheduleModel> data, String msg);
    }

    /**
     * Empty implementations so a caller can override only the callbacks it needs.
     */
    public static class ScheduleCallbackAdapter implements ScheduleCallback {

        @Override
        public void onMoreDataLoaded(List<ScheduleModel> data, String msg) {

        }

        @Override
        public void onLoadFailed(List<ScheduleModel> data, String msg) {

        }

        @Override
        public void onDataRefreshed(List<ScheduleModel> data, String msg) {

        }

        @Override
        public void onRefreshComplete() {

        }

        @Override
        public void onRefreshStart() {

        }

        @Override
        public void onDeleteFinish() {

        }

        @Override
        public void onSaveSuccess(String s) {

        }

        @Override
        public void onHistoryLoaded(List<ScheduleModel> data, String msg) {

        }

        @Override
        public void onMoreHistoryLoaded(List<ScheduleModel> data, String msg) {

        }

        @Override
        public void onNewHistoryLoaded(List<ScheduleModel> data, String msg) {

        }
    }
}
