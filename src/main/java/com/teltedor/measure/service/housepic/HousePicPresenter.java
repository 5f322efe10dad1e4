/*
 * Keeps the local database of house pictures in step with the server and reports results to one
 * HousePicManagerActivity. loadPics reads the local rows on a worker thread and shows them. It
 * then sends any deletions still pending to the server through deletePics and goes on to
 * fetchRemote, whose success path runs mergeAndShow to merge server records with local edits,
 * rewrite the house's rows, refresh the activity and download missing image files. uploadScene
 * zips local images into the file named by zipPath, sends it with the JSON of the list, and clears
 * the modify flags on success. Worker threads reach the activity by posting to mainHandler.
 */
package com.teltedor.measure.service.housepic;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.layout.GenericDao;
import com.teltedor.measure.model.HousePicModel;
import com.teltedor.measure.model.HouseRecord;
import com.teltedor.measure.model.ResultMsg;
import com.teltedor.measure.service.avatar.FileUploadService;
import com.teltedor.measure.service.member.ApiRequests;
import com.teltedor.measure.util.FileUtils;
import com.teltedor.measure.util.Logger;
import com.teltedor.measure.util.NetworkUtils;
import com.teltedor.measure.view.draw.HousePicManagerActivity;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.teltedor.volley.ext.HttpCallback;
import com.google.gson.Gson;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.zip.ZipOutputStream;

//此处处理HousePic的增删改查（同步）
public class HousePicPresenter {
    /**
     * Tag passed to every Logger call in this class.
     */
    private static final String TAG = "HousePicPresenter";
    /**
     * Receives every message, list refresh and progress call made by this presenter.
     */
    private HousePicManagerActivity activity;
    /**
     * Bound to the main looper, so runnables posted from the worker threads started here run on
     * the UI thread.
     */
    private Handler mainHandler;
    /**
     * Set by zipImages and read again in the upload result callback to delete the archive; every
     * call sets the same fixed path.
     */
    private String zipPath;

    /**
     * Handler(Looper.getMainLooper()) targets the main thread whichever thread builds the
     * presenter.
     */
    public HousePicPresenter(HousePicManagerActivity activity) {
        this.activity = activity;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Static factory with the same effect as the constructor.
     */
    public static HousePicPresenter create(HousePicManagerActivity activity) {
        return new HousePicPresenter(activity);
    }

    /**
     * 保存图片
     *
     * @param models
     */
    public void saveAll(ArrayList<HousePicModel> models) {
        // A null or empty list returns at once without starting a thread.
        if (models == null || models.size() == 0) return;
        // Rows are written on a new thread; no callback reports when the write finishes.
        new Thread(new HousePicSaveTask(models)).start();
    }

    /**
     * 加载图片  本地 ---------> 服务器
     *
     * @param houseNo 居室Id
     */
    public void loadPics(final String houseNo) {
        // After the message the method goes on and queries with the same houseNo.
        if (TextUtils.isEmpty(houseNo)) {
            activity.showMessage("户型no异常");
        }
        //先加载本地
        new Thread(new Runnable() {
            @Override
            public void run() {
                GenericDao<HousePicModel> dao = new GenericDao<>();
                // Loads every stored row whose houseNo column equals the given value.
                final ArrayList<HousePicModel> list = (ArrayList<HousePicModel>) dao.queryByEq(HousePicModel.class, "houseNo", houseNo);
                // With no local rows, pics is null, so mergeAndShow keeps only server records and
                // leaves houseNo null.
                if (list == null || list.size() <= 0) {
                    //没有本地数据 //去拿服务器的图片信息
                    fetchRemote(houseNo, null);
                } else {
                    // Rows with isDelete == 1 were deleted locally while the server delete had not
                    // yet succeeded.
                    final ArrayList<HousePicModel> deleteItems = filterDeleted(list);
                    String[] paths = new String[deleteItems.size()];
                    for (int i = 0; i < deleteItems.size(); i++) {
                        // Despite its name, paths collects each flagged row's no, which deletePics
                        // sends to the server.
                        paths[i] = deleteItems.get(i).getNo();
                    }
                    // deleteItems holds the very objects taken from list, so this leaves only the
                    // rows still in use.
                    list.removeAll(deleteItems);

                    // The local rows are shown before any server call, so the screen fills even
                    // when the network is slow or down.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            activity.setPics(list);
                        }
                    });
                    // Example: three local rows, one flagged; paths has length 1, the screen shows
                    // two rows, and deletePics runs in load mode before the fetch. With no flagged
                    // rows the fetch starts at once.
                    if (paths.length > 0) {
                        // In load mode deletePics calls fetchRemote after the server's reply or
                        // error. Without a network it does nothing, so loading stops at the local
                        // list.
                        deletePics(paths, true, houseNo, list);
                    } else {
                        fetchRemote(houseNo, list);
                    }

                }
            }
        }).start();
    }

    /**
     * pics is the local list to merge with, or null. The Volley listeners deliver the server's
     * reply, which is cast to ResultMsg<HouseRecord>.
     */
    private void fetchRemote(String houseNo, final ArrayList<HousePicModel> pics) {
        ApiRequests.getSceneInfoList(houseNo, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResult((ResultMsg<HouseRecord>) response);
            }

            public void handleResult(ResultMsg<HouseRecord> response) {
                // "10000" means success and starts the merge; "11111" is shown to the user as it
                // is; any other reply or a null one shows a generic failure.
                if (response != null && response.getcode().equals("10000")) {
                    //处理获取数据逻辑
                    mergeAndShow(pics, response);
                } else if (response != null && response.getcode().equals("11111")) {
                    activity.showMessage("11111");
                } else {
                    //hint the msg to user.
                    activity.showMessage("拉取数据失败,稍后再试");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                // The message is posted through mainHandler, not shown from the callback directly.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        activity.showMessage("网络异常,请稍后重试");
                    }
                });

            }
        });
    }

    /**
     * Runs on a new thread because it reads and writes the database and then blocks while images
     * download.
     */
    private void mergeAndShow(final ArrayList<HousePicModel> pics, final ResultMsg<HouseRecord> msg) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<HousePicModel> localData = pics;
                // houseNo comes from the first local row, so it stays null when there is no local
                // data, and replaceByHouseNo then skips its delete step.
                String houseNo = null;
                if (localData != null && localData.size() > 0) {
                    houseNo = localData.get(0).houseNo;
                }
                HouseRecord record = msg.getdata();
                // An empty or missing server list shows an empty message and returns, leaving the
                // database and the screen as they are.
                if (record == null || record.records == null || record.records.size() <= 0) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            activity.showMessage("");
                        }
                    });
                    return;
                }
                if (localData != null && localData.size() > 0) {
                    for (int i = 0; i < record.records.size(); i++) {
                        HousePicModel temp = record.records.get(i);
                        for (int j = 0; j < localData.size(); j++) {
                            HousePicModel temp2 = localData.get(j);
                            // Server and local entries are matched by no; the break below stops at
                            // the first local match.
                            if (temp.no.equals(temp2.no)) {
                                // Example: local row unmodified with modifyTime "100", server
                                // "200": the server entry stays and takes the local localUrl. If
                                // the server has "50", or the local row has isModify != 0, the
                                // local object replaces that server slot.
                                if (temp2.isModify == 0) {
                                    //如果没被修改过,去比较时间戳
                                    if (Long.parseLong(temp.modifyTime) > Long.parseLong(temp2.modifyTime)) {
                                        //服务器上的是新数据,使用服务器数据，同时保存上次的地址
                                        temp.localUrl = temp2.localUrl;
                                        break;
                                    }
                                }
                                //否则使用本地数据
                                record.records.set(i, temp2);
                                break;
                            }
                        }
                    }

                    //把只存在于本地且修改过的图片加入列表
                    if (localData.size() > 0) {
                        //未修改的图片和服务器已有no的图片不再加入
                        ArrayList<HousePicModel> modelstoRemove = new ArrayList<>();
                        // Decides which local rows are appended after the server entries.
                        for (int i = 0; i < localData.size(); i++) {
                            // Unmodified rows are dropped here: matched ones are already merged,
                            // and unmatched ones leave with the delete in replaceByHouseNo.
                            if (localData.get(i).isModify == 0) {
                                modelstoRemove.add(localData.get(i));
                                continue;
                            }
                            for (int j = 0; j < record.records.size(); j++) {
                                // A modified row whose no is on the server already sits in the
                                // merged list from the loop above. With no break, a row can be
                                // added to modelstoRemove more than once, which removeAll accepts.
                                if (localData.get(i).getNo().equals(record.records.get(j).getNo())) {
                                    //服务器已有此no,不再重复加入
                                    modelstoRemove.add(localData.get(i));
                                }
                            }
                        }
                        // localData is the same list object loadPics passed to activity.setPics,
                        // so this removal changes that list too.
                        localData.removeAll(modelstoRemove); //剩下的是仅在本地且修改过的图片
                        // Modified rows that exist only locally are appended to the merged list.
                        record.records.addAll(localData);
                    }
                }
                //替换整个表(currentHouseNo下)
                replaceByHouseNo(record.records, houseNo);

                // records is the merged list that was just written to the database.
                final ArrayList<HousePicModel> records = record.records;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        activity.refreshPics(records);
                    }
                });
                //将从服务器拉回来的图片下载到本地

                downloadImages(record.records);
            }
        }).start();

    }

    /**
     * Runs on the caller's thread and blocks on each Glide future in turn, so it is called from
     * the merge worker thread.
     */
    private void downloadImages(ArrayList<HousePicModel> records) {
        if (records == null) return;
        GenericDao<HousePicModel> dao = new GenericDao<>();
        //保存服务器图片
        for (int i = 0; i < records.size(); i++) {
            // A record is skipped only when localUrl names an existing file.
            String localUrl = records.get(i).localUrl;
            //判断文件是否存在 不存在则下载并保存到本地
            if (TextUtils.isEmpty(localUrl) || !new File(localUrl).exists()) {
                // downloadOnly fetches the picUrl file through Glide's cache with a 480x800 size
                // hint.
                FutureTarget<File> target = Glide.with(FWApplication.getInstance()).load(records.get(i).picUrl).downloadOnly(480, 800);
                try {
                    // The downloaded file's path is written to the database row matched by no. The
                    // in-memory record keeps its old localUrl, so the list already handed to
                    // refreshPics does not see it.
                    String newpath = target.get().getAbsolutePath();
                    if (!TextUtils.isEmpty(newpath)) {
                        ContentValues values = new ContentValues();
                        values.put("localUrl", newpath);
                        dao.updateByField(HousePicModel.class, values, "no", records.get(i).no);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Deletes every row of the house, then stores each model. With an empty or null houseNo no
     * rows are deleted, and the models are created or updated on top of the existing rows.
     */
    public void replaceByHouseNo(ArrayList<HousePicModel> models, String houseNo) {
        if (models == null) return;
        GenericDao<HousePicModel> dao = new GenericDao<>();
        if (!TextUtils.isEmpty(houseNo)) {
            dao.deleteByField(HousePicModel.class, "houseNo", houseNo);
        }
        //保存服务器图片
        for (int i = 0; i < models.size(); i++) {
            dao.createOrUpdate(models.get(i));
        }
    }

    /**
     * 筛选出标记为已删除的图片
     */
    private ArrayList<HousePicModel> filterDeleted(ArrayList<HousePicModel> models) {
        // Returns a new list of the same objects; the input list is not changed.
        ArrayList<HousePicModel> deleted = new ArrayList<>();
        for (int i = 0; i < models.size(); i++) {
            HousePicModel model = models.get(i);
            if (model.isDelete == 1) {
                deleted.add(model);
            }
        }
        return deleted;
    }


    /**
     * 删除图片
     *
     * @param nos 图片的no的数组：
     */
    public void deletePics(final String[] nos, final boolean forLoadUseOnly, final String houseNo, final ArrayList<HousePicModel> houseList) {
        // Load mode never reaches this branch, because loadPics calls only when at least one no
        // was collected.
        if (nos == null || nos.length <= 0) {
            activity.showToastOnUi("请先选择要删除的图片");
            return;
        }
        // The server is asked first; the local rows change only after its reply or error.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            //请求删除服务器的数据
            ApiRequests.deleteSceneInfos(nos, new Response.Listener() {

                @Override
                public void onResponse(Object response) {
                    handleResult((ResultMsg) response);
                }

                public void handleResult(ResultMsg response) {
                    // "10000" and "10003" both count as the server delete succeeding.
                    if (response != null && (response.getcode().equals("10000") || response.getcode().equals("10003"))) {
                        //服务器删除成功,删除本地数据即可
                        Logger.e(TAG, "deletePics server success; local be deleted size is " + nos.length);
                        // The database work moves to a new thread, away from the thread running
                        // the response listener.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                GenericDao<HousePicModel> dao = new GenericDao<>();
                                for (int i = 0; i < nos.length; i++) {
                                    // Deletes by no alone, so matching rows of any house are
                                    // removed.
                                    dao.deleteByField(HousePicModel.class, "no", nos[i]);
                                }
                                // In load mode the UI is not told; the fetch continues with the
                                // already filtered houseList.
                                if (forLoadUseOnly) {
                                    //加载过程中的删除不通知ui层,继续拉取服务器数据
                                    fetchRemote(houseNo, houseList);
                                    return;
                                }
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        activity.onDeleteSuccess();
                                    }
                                });

                            }
                        }).start();


                    } else {
                        //保存修改状态到本地数据库
                        Logger.e(TAG, "deletePics server failed");
                        // After a server failure, user-initiated deletes are marked locally for a
                        // later retry at the next load. In load mode the rows stay flagged and the
                        // fetch goes on.
                        if (!forLoadUseOnly) {
                            markDeleted(nos);
                        } else {
                            fetchRemote(houseNo, houseList);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network error follows the same split as a failed reply.
                    if (!forLoadUseOnly) {
                        Logger.e(TAG, "volleyError");
                        markDeleted(nos);
                    } else {
                        fetchRemote(houseNo, houseList);
                    }
                }
            });
        } else {
            //无网络的情况下保存修改状态到本地数据库
            if (!forLoadUseOnly) {
                // Offline, user deletes are marked locally and the UI is told they succeeded.
                // Load-mode deletes do nothing.
                activity.showToast("网络未连接");
                markDeleted(nos);
            }
        }
    }

    /**
     * 保存修改状态到本地数据库
     */
    private void markDeleted(final String[] nos) {
        //保存修改状态到本地数据库
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sets the "delete" column to 1 for each no on a worker thread, then reports
                // success so the UI drops the pictures right away.
                GenericDao<HousePicModel> dao = new GenericDao<>();
                ContentValues values = new ContentValues();
                values.put("delete", 1);
                for (int i = 0; i < nos.length; i++) {
                    dao.updateByField(HousePicModel.class, values, "no", nos[i]);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        activity.onDeleteSuccess();
                    }
                });
            }
        }).start();
    }

    /**
     * 同步图片
     */
    public void uploadScene(final ArrayList<HousePicModel> models) {
        //保存最新的图片列表 并进行压缩 走接口上传
        String houseImgs = new Gson().toJson(models);
        //上传zip包
        final long time1 = System.currentTimeMillis() / 1000;
        // zipImages runs on the calling thread before the upload starts. The timestamp is in
        // seconds and the whole list goes as JSON next to the archive.
        FileUploadService.uploadSceneInfo(zipImages(models), String.valueOf(time1), houseImgs,
                new HttpCallback() {

                    @Override
                    public void onStart() {
                        Logger.e(TAG, "upLoadSceneInfo:onStart");
                    }

                    @Override
                    public void onFinish() {
                        Logger.e(TAG, "upLoadSceneInfo:onFinish");
                        // Progress is hidden when the request finishes, whatever the result.
                        activity.hideProgress();
                    }

                    @Override
                    public void onResult(String result) {
                        Logger.e(TAG, "upLoadSceneInfo:result string:" + result);
                        // The raw reply text is checked for "10000" and "11111" as substrings, not
                        // parsed.
                        if (!TextUtils.isEmpty(result) && result.contains("10000")) {
                            activity.showToast("图片同步成功！");
                            // After success the flags are cleared, so a later merge compares
                            // timestamps for these rows.
                            markUploaded(models);
                        } else if (!TextUtils.isEmpty(result) && result.contains("11111")) {
                            activity.logout();
                        } else {
                            activity.showToast("图片同步失败,稍后再试！");
                        }
                        // The archive is deleted after any result; onError leaves it for the next
                        // zipImages to overwrite.
                        new File(zipPath).delete();
                    }

                    @Override
                    public void onError(Exception error) {
                        // Only a toast is shown; the rows keep their modify flags.
                        activity.showToast("服务器时忙，稍后请重试");
                        Logger.e(TAG, "upLoadSceneInfo:onError");
                    }

                    @Override
                    public void onCancelled() {
                        Logger.e(TAG, "onCancelled");
                    }

                    @Override
                    public void onLoading(long total, long current) {
                        Logger.e(TAG, "onLoading");
                    }
                });
    }

    /**
     * Sets uploadImg and isModify to 0 in each row matched by no, and isModify on the objects in
     * memory too.
     */
    private void markUploaded(ArrayList<HousePicModel> models) {
        GenericDao<HousePicModel> dao = new GenericDao<>();
        for (int i = 0; i < models.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("uploadImg", 0);
            values.put("isModify", 0);
            dao.updateByField(HousePicModel.class, values, "no", models.get(i).no);
            models.get(i).isModify = 0;
        }
    }

    private String zipImages(ArrayList<HousePicModel> models) {
        // The same path is rebuilt on every call, so each upload overwrites the previous archive.
        zipPath = FileUtils.getStorageDir(FWApplication.getInstance()) + "/houseimgs/houseimgs.zip";
        File file = new File(zipPath);
        // The houseimgs directory is created on first use.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        try {
            FileOutputStream dest = new FileOutputStream(zipPath);
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
            for (int i = 0; i < models.size(); i++) {
                HousePicModel temp = models.get(i);
                String localUrl = temp.getLocalUrl();
                if (!TextUtils.isEmpty(localUrl)) {
                    // Each photo enters the zip under its no plus ".jpg", whatever its local file
                    // name.
                    FileUtils.addFileToZip(localUrl, temp.no + ".jpg", out);
                }
                //处理 drawn jpg
                String drawnPath = FileUtils.getStorageDir(FWApplication.getInstance()) + "/houseimgs/" + temp.no + "-drawn.jpg";
                // A drawn copy is looked for under a fixed name, for example no "A1" gives
                // "A1-drawn.jpg" next to entry "A1.jpg".
                File drawnFile = new File(drawnPath);
                if (drawnFile.exists()) {
                    FileUtils.addFileToZip(drawnPath, temp.no + "-drawn.jpg", out);
                }
            }
            // Closing the stream writes the zip's central directory; without it the archive is not
            // complete.
            out.close();
        } catch (FileNotFoundException e) {
            // On an I/O failure the exception is printed and the path is still returned to the
            // upload.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return zipPath;
    }

    /**
     * 保存图片到本地
     */
    private class HousePicSaveTask implements Runnable {

        /**
         * The list to store; the task only reads it.
         */
        private ArrayList<HousePicModel> models;

        public HousePicSaveTask(ArrayList<HousePicModel> models) {
            this.models = models;
        }

        @Override
        public void run() {
            // Each model is created or updated in the database with no UI notification.
            GenericDao<HousePicModel> dao = new GenericDao<>();
            for (int i = 0; i < models.size(); i++) {
                dao.createOrUpdate(models.get(i));
            }
        }
    }


}
