/*
 * Keeps the local HouseLayout database in step with the server and reports progress through
 * SyncCallback. reload shows one local page and fetches the first remote page. Each remote page is
 * merged on a background thread: unknown numbers are inserted, and rows whose remote modify time
 * is later are updated. After the first merge the local list is reloaded, and pages of 100 are
 * then requested until the server returns an empty list or an error. uploadRecords sends rows
 * whose yunFlag is 0, marks them with yun_flag 1 on success, then builds OBJ/MTL files through
 * NativeLib, zips them and uploads them. The static dbManager is set by the Context constructor
 * and is shared by every instance, and most callbacks run on worker threads.
 */
package com.teltedor.measure.service.member;

import android.content.ContentValues;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.layout.GenericDao;
import com.teltedor.measure.layout.HouseLayout;
import com.teltedor.measure.model.ResultMsg;
import com.teltedor.measure.service.design.DesignService;
import com.teltedor.measure.threeDView.NativeLib;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.util.FileUtils;
import com.teltedor.measure.util.Logger;
import com.teltedor.measure.util.NetworkUtils;
import com.teltedor.measure.widget.HouseListCoverRL;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.teltedor.volley.ext.HttpCallback;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipOutputStream;

/**
 * 加载本地户型或者从云端同步更新本地户型
 */
public class ModelSyncManager {

    /**
     * 日志TAG
     */
    private static final String TAG = ModelSyncManager.class.getSimpleName();

    /**
     * 加载成功
     */
    public static final int CODE_LOADED = 1;
    /**
     * 加载结果为空
     */
    public static final int CODE_EMPTY = 2;
    /**
     * 没有更多数据
     */
    public static final int CODE_NO_DATA = 3;
    /**
     * 网络未连接
     */
    public static final int CODE_NOT_LOGGED_IN = 4;
    /**
     * session过期
     */
    public static final int CODE_SESSION_EXPIRED = 5;
    /**
     * 网络错误
     */
    public static final int CODE_NETWORK_ERROR = 6;
    /**
     * 数据库错误
     */
    public static final int CODE_DB_ERROR = 7;

    /**
     * 每页数据数量
     */
    public static final int DEFAULT_PAGE_SIZE = 15;

    /**
     * 上下文引用
     */
    private Context context;

    /**
     * 主线程
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 用户ID
     */
    private String userId;

    /**
     * 数据回调
     */
    private SyncCallback callback;

    /**
     * House数据库Dao
     */
    private static GenericDao<HouseLayout> dbManager;

    /**
     * Leaves context and dbManager untouched, so methods that need either work only after an
     * instance has been built with a Context.
     */
    public ModelSyncManager() {
    }

    public ModelSyncManager(Context context) {
        this.context = context;
        // Because dbManager is static, each instance built with a Context replaces the DAO for all
        // instances.
        dbManager = new GenericDao<>();
    }

    /**
     * 刷新户型
     */
    public void refresh() {
        this.reload(DEFAULT_PAGE_SIZE);
    }

    /**
     * 重新加载户型
     */
    public void reload(int limit) {
        if (TextUtils.isEmpty(userId)) {
            userId = CommonUtils.getConfigString(context, "userId", null);
        }
        // onLoadStart and onLoadFinished both fire at once, before any loading. Actual results
        // arrive later through onDataLoaded and onStatusChanged.
        if (callback != null) {
            callback.onLoadStart();
            callback.onLoadFinished();
        }

        // The local page is shown straight away while the remote fetch runs. If the merge changes
        // any rows, it reloads the local list again.
        loadLocalRange(0, limit, true);
        fetchRemote(0, limit, true);
    }

    /**
     * 加载云端的户型
     */
    public void fetchRemote(final int offset, final int limit, final boolean loadLocal) {
        // With no network, no request is made and CODE_NOT_LOGGED_IN is reported.
        if (NetworkUtils.isNetworkAvailable(context)) {
            NetworkUtils.ensureInitialized();
            String session = NetworkUtils.getToken(context);
            String timeStamp = System.currentTimeMillis() + "";
            ApiRequests.listHouseLayouts(userId, session, timeStamp, offset, limit, new Response.Listener<ResultMsg<ArrayList<HouseLayout>>>() {
                @Override
                public void onResponse(ResultMsg<ArrayList<HouseLayout>> objResultMsg) {
                    handleRemoteResult(objResultMsg);
                }

                public void handleRemoteResult(ResultMsg<ArrayList<HouseLayout>> objResultMsg) {
                    // Only "10000" counts as success. A null or empty page reports CODE_NO_DATA,
                    // which also ends the chain of page requests.
                    if (objResultMsg.getcode().equals("10000")) {
                        if (objResultMsg.getdata() == null || objResultMsg.getdata().size() <= 0) {
                            if (callback != null) {
                                callback.onStatusChanged(CODE_NO_DATA, null);
                            }
                        } else {
                            // offset + limit is passed on as the next offset. For example,
                            // reload(15) merges with 15, then fetches offset 15 with limit 100,
                            // which merges with 115, then fetches offset 115, and so on.
                            mergeRemoteRecords(objResultMsg.getdata(), offset + limit, loadLocal);
                        }
                    } else if ("11111".equals(objResultMsg.getcode())) {
                        if (callback != null) {
                            callback.onStatusChanged(CODE_SESSION_EXPIRED, null);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    // Any Volley failure is reported as CODE_NETWORK_ERROR.
                    if (callback != null) {
                        callback.onStatusChanged(CODE_NETWORK_ERROR, null);
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onStatusChanged(CODE_NOT_LOGGED_IN, null);
            }
        }
    }

    /**
     * 合并云端获取的户型列表
     */
    private void mergeRemoteRecords(final ArrayList<HouseLayout> data, final int limit, final boolean loadLocal) {
        // The database work runs on a new thread rather than on the thread that delivered the
        // Volley response.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int dataCount = 0;
                for (HouseLayout houseLayout : data) {
                    // Rows are matched on the house number "no"; the first match stands for the
                    // local copy.
                    ArrayList<HouseLayout> items = (ArrayList<HouseLayout>) dbManager.queryByEq(HouseLayout.class, "no", houseLayout.getNo());
                    if (items.size() == 0) {
                        dbManager.create(houseLayout);
                        dataCount++;
                    } else {
                        try {
                            // Both times are parsed at second resolution and compared in
                            // milliseconds, so any later second counts. One second later gives
                            // 1000 > 60 and an update, while equal or earlier times leave the
                            // local row. A parse failure skips only that row.
                            Date newDate = new SimpleDateFormat("yyyyMMddHHmmss").parse(houseLayout.getModifyTime());
                            Date oldDate = new SimpleDateFormat("yyyyMMddHHmmss").parse(items.get(0).getModifyTime());
                            if (newDate.getTime() - oldDate.getTime() > 60) {
                                ContentValues values = items.get(0).toContentValues(houseLayout);
                                dbManager.updateByField(HouseLayout.class, values, "no", houseLayout.getNo());
                                dataCount++;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Only the first page, where loadLocal is true, reloads the local list. It uses
                // offset+limit as the size so the list covers every merged row, and it reports
                // CODE_NO_DATA when nothing was inserted or updated.
                if (loadLocal) {
                    if (dataCount > 0) {
                        loadLocalRange(0, limit, true);
                    } else {
                        if (callback != null) {
                            callback.onStatusChanged(CODE_NO_DATA, null);
                        }
                    }
                }
                // The next page of 100 is requested whether or not this page changed anything.
                fetchRemote(limit, 100, false);
            }
        }).start();
    }

    /**
     * 加载本地已有列表
     *
     * @param offset 跳过的数据量
     * @param limit  加载数据量
     */
    public void loadLocalRange(final int offset, final int limit, final boolean notifyCallback) {
        // The query and every callback below run on this new thread, not on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (TextUtils.isEmpty(userId)) {
                        userId = CommonUtils.getConfigString(context, "userId", null);
                    }
                    // Pages the current user's rows ordered by modify_time, skipping offset rows
                    // and taking at most limit.
                    ArrayList<HouseLayout> books = (ArrayList<HouseLayout>) dbManager.queryPage(HouseLayout.class, "user_id", userId, "modify_time", false, offset, limit);
                    if (books != null && books.size() > 0) {
                        if (callback != null) {
                            // notifyCallback is passed through unchanged: true for reload and
                            // merge, false for loadLocalPage, so the receiver can tell a fresh
                            // list from an appended page.
                            callback.onDataLoaded(CODE_LOADED, books, notifyCallback);
                        }
                    } else {
                        if (callback != null) {
                            callback.onDataLoaded(CODE_EMPTY, null, notifyCallback);
                        }
                    }
                } catch (Exception e) {
                    // Any database exception is reported as CODE_DB_ERROR with no data.
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onDataLoaded(CODE_DB_ERROR, null, notifyCallback);
                    }
                }
            }
        }).start();
    }

    /**
     * Runs on the caller's thread; here it is only reached from deleteRecord's offline branch.
     */
    private void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 重新获取户型数据
     */
    public void fetchFirstPage() {
        // Unlike reload, no local page is loaded first; the local list is reloaded only after a
        // merge that changes rows.
        fetchRemote(0, DEFAULT_PAGE_SIZE, true);
    }

    /**
     * 加载本地的某一页数据
     *
     * @param offset 跳过的条数
     */
    public void loadLocalPage(final int offset) {
        // notifyCallback false marks this as paging rather than a refresh.
        loadLocalRange(offset, DEFAULT_PAGE_SIZE, false);
    }

    /**
     * 删除户型
     */
    public void deleteRecord(final HouseLayout houseLayout, final ResultCallback resultCallback) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            ApiRequests.deleteHouseLayout(houseLayout.getNo(),
                    System.currentTimeMillis() + "",
                    new Response.Listener<ResultMsg>() {
                        @Override
                        public void onResponse(ResultMsg objResultMsg) {
                            handleDeleteResult(objResultMsg);
                        }

                        public void handleDeleteResult(ResultMsg objResultMsg) {
                            // Both "10000" and "10003" count as a successful delete, and the local
                            // row is removed right after the success callback.
                            if (objResultMsg != null && (objResultMsg.getcode().equals("10000") || objResultMsg.getcode().equals("10003"))) {
                                if (resultCallback != null) {
                                    resultCallback.onSuccess("删除成功");
                                    deleteByNo(houseLayout.getNo());
                                }
                            } else {
                                if (resultCallback != null) {
                                    resultCallback.onFailure("删除失败");
                                }
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError arg0) {
                            // On a network error the user only sees a toast; resultCallback is not
                            // called.
                            Toast.makeText(FWApplication.getInstance(), "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            showToast("网络未连接");
        }
    }

    /**
     * 删除已经从面板上移除的户型
     */
    public void deleteByNo(final String houseLayoutNo) {
        // Builds its own DAO instead of the static one, so it works even on an instance made with
        // the no-argument constructor. The delete runs on the calling thread.
        GenericDao<HouseLayout> dbManager = new GenericDao<>();
        dbManager.deleteByField(HouseLayout.class, "no", houseLayoutNo);
    }

    /**
     * 将未同步的数据上传至云端
     *
     * @param data           差异数据
     * @param resultCallback 结果回调
     */
    public void uploadRecords(final ArrayList<HouseLayout> data, final DesignService.Callback<String, String> resultCallback) {
        // 筛选差异数据
        final ArrayList<Map<String, Object>> diffRecords = new ArrayList<Map<String, Object>>();
        // The user id for the upload comes from the "uuid" config entry and is written into each
        // map by toMap. This local variable hides the userId field.
        String userId = CommonUtils.getConfigString(context, "uuid","");
        UserManager userManager = new UserManager(context);
        String session = userManager.getUserId();
        for (int i = 0; i < data.size(); i++) {
            // yunFlag 0 marks rows not yet on the server; only those are sent.
            if (data.get(i).getYunFlag() == 0) {
                diffRecords.add(data.get(i).toMap(userId));
            }
        }

        // 请求同步
        if (diffRecords.size() == 0) {
            // With nothing to send, the caller gets a failure message and no request is made.
            if (resultCallback != null) {
                resultCallback.onFailure("没有数据可以同步");
            }
            return;
        }

        // 上传列表
        ApiRequests.uploadHousesInfo(diffRecords, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String s) {
                // The raw reply is matched by substring. "10000" is checked first, so a reply
                // containing both codes counts as success.
                if (!TextUtils.isEmpty(s) && s.contains("10000")) {
                    // The uploaded maps are marked synced, and models are then built and uploaded
                    // for the whole data list, not only the rows just sent.
                    markUploaded(diffRecords);
                    if (resultCallback != null) {
                        resultCallback.onSuccess("同步成功");
                    }

                    // 上传户型文件
                    upload3DModels(data);
                } else if (!TextUtils.isEmpty(s) && s.contains("11111")) {
                    if (resultCallback != null) {
                        // The session code is passed on verbatim as the failure value.
                        resultCallback.onFailure("11111");
                    }
                } else {
                    if (resultCallback != null) {
                        resultCallback.onFailure("同步失败");
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                if (resultCallback != null) {
                    resultCallback.onFailure("网络异常,同步失败");
                }
            }

            @Override
            public void onLoading(long l, long l1) {

            }

            @Override
            public void onCancelled() {

            }
        });
    }

    /**
     * 上传户型文件
     */
    public void upload3DModel(HouseLayout houseLayout) {
        // A null layout is ignored; otherwise it takes the batch path with a one-item list.
        if (houseLayout != null) {
            ArrayList<HouseLayout> dataList = new ArrayList<HouseLayout>();
            dataList.add(houseLayout);
            upload3DModels(dataList);
        }
    }

    /**
     * 上传户型文件
     */
    public void upload3DModels(final ArrayList<HouseLayout> models) {
        // A single thread handles the models one after another; a failure on one model does not
        // stop the rest.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (models != null) for (HouseLayout houseLayout : models) {
                    String houseData = houseLayout.getData(); // 户型数据
                    String houseNo = houseLayout.getNo();     // 户型编号
                    try {
                        // Files are written to the app's external Downloads directory under 3d/,
                        // which is created if missing.
                        String outPath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/3d/";
                        File outFile = new File(outPath);
                        if (!outFile.exists()){
                            outFile.mkdirs();
                        }
                        String basePath = context.getFilesDir().getAbsolutePath();
                        // 如果成功生成户型文件则进行上传
                        if ((NativeLib.genObjFile(houseData, houseNo, outPath,
                                context.getAssets(), basePath))) {
                            // The zip is built and uploaded only if genObjFile reports success;
                            // the upload callbacks only write log lines.
                            String objZipPath = zipModelFiles(outPath, houseNo);
                            ApiRequests.uploadObj(houseNo, objZipPath, new HttpCallback() {
                                @Override
                                public void onStart() {
                                    Logger.e(TAG,"upload3DFile start");
                                }

                                @Override
                                public void onFinish() {
                                    Logger.e(TAG, "upload3DFile start");
                                }

                                @Override
                                public void onResult(String s) {
                                    Logger.e(TAG, "upload3DFile start");
                                }

                                @Override
                                public void onError(Exception e) {
                                    Logger.e(TAG, "upload3DFile start");
                                }

                                @Override
                                public void onLoading(long l, long l1) {
                                    Logger.e(TAG, "upload3DFile start");

                                }

                                @Override
                                public void onCancelled() {
                                    Logger.e(TAG, "upload3DFile start");
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * 打包户型obj，mtl文件
     *
     * @return 压缩包路径
     */
    private String zipModelFiles(String outPath, String houseNo) {
        // 打包obj文件
        String zipFilePath = outPath + houseNo + ".zip";
        // Any stale archive for this house is removed first so the new zip replaces it; a failed
        // delete is only logged.
        File objFile = new File(zipFilePath);
        if (objFile.exists()) {
            if (!objFile.delete()) {
                Logger.e(TAG, "delete file error");
            }
        }
        if (!objFile.getParentFile().exists())
            objFile.getParentFile().mkdirs();


        try {
            FileOutputStream fos = new FileOutputStream(zipFilePath);
            ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(
                    fos));
            // The archive holds exactly two entries, houseNo.obj and houseNo.mtl, taken from
            // outPath.
            FileUtils.addFileToZip(outPath + houseNo + ".obj", houseNo + ".obj", zos);
            FileUtils.addFileToZip(outPath + houseNo + ".mtl", houseNo + ".mtl", zos);
            // Closing the zip stream writes the archive's trailing data and also closes the
            // wrapped file stream.
            zos.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The path is returned even if zipping threw, since the exceptions are only printed.
        return zipFilePath;
    }

    /**
     * 标记已同步的数据
     *
     * @param data 数据集合
     */
    public void markUploaded(final ArrayList data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each element is one of the maps built by toMap, whose "no" entry picks the row.
                // Setting yun_flag to "1" keeps it out of the next uploadRecords.
                for (int i = 0; i < data.size(); i++) {
                    ContentValues values = new ContentValues();
                    values.put("yun_flag", "1");
                    Map item = (Map) data.get(i);
                    dbManager.updateByField(HouseLayout.class, values, "no", item.get("no"));
                }
            }
        }).start();
    }

    /**
     * 根据户型名进行搜索
     *
     * @param name           户型名称
     * @param resultCallback 搜索结果搜索回调
     */
    public void searchByName(final String name, final ResultCallback<List, String> resultCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 户型名称不为空
                if (!TextUtils.isEmpty(name)) {
                    // The name is wrapped in % wildcards for a substring match, limited to the
                    // current user's rows.
                    ArrayList<HouseLayout> data = (ArrayList<HouseLayout>) dbManager.search(HouseLayout.class, "user_id", userId, "name", "%" + name + "%");
                    if (data != null && data.size() > 0) {
                        resultCallback.onSuccess(data);
                    } else {
                        resultCallback.onFailure("未搜索到户型");
                    }
                }
            }
        }).start();
    }

    /**
     * 根据户型编号加载户型
     *
     * @param no             户型编号
     * @param resultCallback 加载结果回调
     */
    public void loadByNo(final String no, final ResultCallback<HouseLayout, String> resultCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only the first row with that number is returned; no match calls onFailure with
                // an empty string.
                ArrayList<HouseLayout> data = (ArrayList<HouseLayout>) dbManager.queryByEq(HouseLayout.class, "no", no);
                if (data != null && data.size() > 0) {
                    resultCallback.onSuccess(data.get(0));
                } else {
                    resultCallback.onFailure("");
                }
            }
        }).start();
    }

    /**
     * 旧版本户型兼容问题
     *
     * @return 初始户型列表，已创建户型数据表时为null
     */
    public ArrayList<HouseLayout> importLegacyModels() {
        // Runs once per install state. While the table flag is unset it loads data2.json for the
        // current user, sets HouseListCoverRL.hintDismissed, and sets the flag, so later calls
        // return null. The list is empty if the asset does not load.
        UserManager userManager = new UserManager(FWApplication.getInstance());
        // 户型数据表尚未创建时，加载初始户型数据
        if (!userManager.isHouseLayoutTableCreated()) {

            String userId = userManager.getUserId();
            ArrayList<HouseLayout> initData = new ArrayList<>();
            HouseLayout lHouseLayout = HouseLayout.loadFromAssets(context, "data2.json", userId);
            if (lHouseLayout != null) {
                initData.add(lHouseLayout);
            }

            HouseListCoverRL.hintDismissed = true;
            userManager.setHouseLayoutTableCreated();
            return initData;
        } else {
            return null;
        }
    }

    /**
     * 同步数据操作回调
     *
     * @param <S> 操作成功返回的数据
     * @param <E> 操作失败返回的数据
     */
    public interface ResultCallback<S, E> {

        void onSuccess(S data);

        void onFailure(E data);
    }

    /**
     * 数据加载回调
     */
    public interface SyncCallback {

        void onLoadStart();

        void onStatusChanged(int status, ArrayList<HouseLayout> data);

        /**
         * notifyCallback is true for loads from reload or a merge and false for loadLocalPage.
         */
        void onDataLoaded(int status, ArrayList<HouseLayout> data, boolean notifyCallback);

        void onLoadFinished();
    }

    /**
     * Every notification is null-checked, so results are only seen if this is set before loading
     * starts.
     */
    public void setCallback(SyncCallback callback) {
        this.callback = callback;
    }
}
