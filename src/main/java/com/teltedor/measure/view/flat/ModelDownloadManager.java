/*
 * Gets a zipped 3D model into the app's external Downloads directory and unpacks it there, where
 * an "obj" folder is expected. startDownload hands the URL to the system DownloadManager and
 * stores the download id in preferences, so a later instance or the completion receiver can match
 * it; if enqueuing throws, it downloads the same file over HTTP instead. Both paths end in
 * onDownloadComplete, which sets the ready flag, clears the stored id and unzips on a background
 * thread. ensureModelReady checks the flag and folder, or unzips a zip already on disk, and
 * migrateLegacyModel deletes the old model files once.
 */
package com.teltedor.measure.view.flat;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.text.TextUtils;

import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.util.AppUtil;
import com.teltedor.measure.util.Logger;
import com.teltedor.measure.util.PreferenceHelper;
import com.teltedor.measure.crypto.IdGenerator;
import com.teltedor.volley.ext.HttpCallback;
import com.teltedor.volley.ext.tools.HttpTools;

import java.io.File;
import java.io.IOException;

public class ModelDownloadManager {
    /**
     * Preference int set to 1 by onDownloadComplete once the zip is on disk; ensureModelReady also
     * requires the obj folder before trusting it.
     */
    private static final String MODEL_READY_KEY = "model_3d_key";
    /**
     * Preference holding the DownloadManager id of the queued download; 0 means none, which is why
     * every read defaults to 0.
     */
    public static final String DOWNLOAD_ID_KEY = "model_download_id";

    private static final String TAG = "ModelDownloadManager";

    /**
     * Cached copy of the stored id; queryDownloadStatus and the receiver reload it from
     * preferences while it is 0.
     */
    private long downloadId;
    private final Context appContext;
    private final PreferenceHelper prefs;


    public ModelDownloadManager(Context appContext){
        // The application context is kept because the receiver is registered on it and the unzip
        // threads use it after the caller may be gone.
        this.appContext = appContext.getApplicationContext();
        this.prefs = PreferenceHelper.getInstance();
    }

    /**
     * Returns true when the flag is 1 and the obj folder exists, or when the zip exists and an
     * unzip has been started; in that second case it returns before extraction finishes. It
     * returns false only when neither holds.
     */
    public boolean ensureModelReady(){
        boolean hasModel = true;
        int ready = prefs.getInt(MODEL_READY_KEY, 0);
        File target = new File(appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "obj");
        if (ready == 1 && target.exists()){
            hasModel = true;
        } else {
            File mzip = new File(appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "3dmodel.zip");
            if (mzip.exists()){
                unzipAsync(appContext, mzip);
                hasModel = true;
            } else {
                hasModel = false;
            }
        }
        return hasModel;
    }

    public static String getModelDir(Context context){
        // Points to the same obj folder that ensureModelReady checks, ending in a slash.
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/obj/";
    }

    /**
     * A stored id is checked first: if that download is paused, nothing new is queued; if it
     * failed, it is forgotten and removed before a new request is made. Pending, running,
     * successful or unknown (0) statuses fall through, and a new request is queued.
     */
    public void startDownload(String url) {
        DownloadManager downloadManager = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
        if (downloadManager != null) {
            downloadId = this.prefs.getLong(DOWNLOAD_ID_KEY, 0l);

            if (downloadId != 0l) {
                int status = queryDownloadStatus();
                if (status == DownloadManager.STATUS_PAUSED) {
                    return;
                } else if (status == DownloadManager.STATUS_FAILED) {
                    prefs.putLong(DOWNLOAD_ID_KEY, 0l);
                    downloadManager.remove(downloadId);
                }
            }

            try {
                DownloadManager.Request down = new DownloadManager.Request(Uri.parse(url));
                down.setTitle("模型下载");
                down.setDescription("下载平面布局中的3d模型");
                down.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                // The file name must match the one that ensureModelReady and onDownloadComplete
                // look for.
                down.setDestinationInExternalFilesDir(appContext, Environment.DIRECTORY_DOWNLOADS,"3dmodel.zip");

                downloadId = downloadManager.enqueue(down);//返回值为下载列表中下载任务的id可以用查询queryDownloadStatus

                // A new receiver is registered on the application context for each enqueue; it
                // acts only on the broadcast whose id matches downloadId.
                DownloadCompleteReceiver downloadCompleteReceiver = new DownloadCompleteReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                intentFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
                appContext.registerReceiver(downloadCompleteReceiver, intentFilter);

                // The id is persisted so a later instance can query this download or match its
                // completion broadcast.
                saveDownloadId(downloadId);
            } catch (Exception ex){
                // fall back to a plain HTTP download
                downloadViaHttp(url);
            }
        }
    }

    /**
     * Writes to the same zip path as the DownloadManager request. Only onResult leads on, through
     * onDownloadComplete, which checks that the zip exists; an empty URL starts nothing.
     */
    private void downloadViaHttp(String url){
        if (!TextUtils.isEmpty(url)){
            try {
                HttpTools hts = new HttpTools(appContext.getApplicationContext());
                hts.download(url, appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + "3dmodel.zip", true, new HttpCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onResult(String result) {
                        onDownloadComplete();
                    }

                    @Override
                    public void onError(Exception ex) {
                    }

                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onLoading(long current, long total) {
                    }
                });
            } catch (Exception ex){
            }
        }
    }

    private class DownloadCompleteReceiver extends BroadcastReceiver {
        public DownloadCompleteReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Notification clicks are also delivered to this filter, but only completion
            // broadcasts are handled.
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)){
                long refid = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // Falls back to the persisted id when this instance never enqueued a download
                // itself.
                if (downloadId == 0l){
                    downloadId = prefs.getLong(DOWNLOAD_ID_KEY, 0l);
                }
                if(refid == downloadId) {
                    Logger.e(TAG, "download complete");
                    DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    DownloadManager.Query id = new DownloadManager.Query();
                    id.setFilterById(refid);
                    Cursor c = downloadManager.query(id);
                    // DownloadManager sends the completion broadcast for failed downloads too, so
                    // the status row must read STATUS_SUCCESSFUL before unzipping.
                    if(c != null && c.moveToFirst()){
                        int index = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                        int status = c.getInt(index);
                        if (status == DownloadManager.STATUS_SUCCESSFUL){
                            onDownloadComplete();
                        }
                        c.close();
                    }
                }
            }
        }
    }

    /**
     * Sets the flag and clears the id only if the zip is actually present. Then it unzips, so
     * ensureModelReady sees flag 1 even while extraction is still running.
     */
    private void onDownloadComplete(){
        try {
            File mzip = new File(appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "3dmodel.zip");
            if (mzip.exists()){
                PreferenceHelper.getInstance().putInt(MODEL_READY_KEY, 1);
                prefs.putLong(ModelDownloadManager.DOWNLOAD_ID_KEY, 0l);
                unzipAsync(appContext, mzip);
            }
        } catch (Exception ex) {
        }
    }

    private void saveDownloadId(long id){
        prefs.putLong(DOWNLOAD_ID_KEY, id);
    }

    /**
     * Returns one of the five DownloadManager status constants for the stored id, or 0 when no row
     * matches. For example, with no id stored the query uses 0, finds nothing and returns 0.
     */
    public int queryDownloadStatus() {
        if (downloadId == 0l){
            downloadId = prefs.getLong(DOWNLOAD_ID_KEY, 0l);
        }
        int result = 0; //0为为下载成功
        DownloadManager downloadManager = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor c = downloadManager.query(query);
        if (c != null && c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                    result = DownloadManager.STATUS_PAUSED; // 4
                    Logger.e(TAG, "STATUS_PAUSED");
                    break;
                case DownloadManager.STATUS_PENDING:
                    result = DownloadManager.STATUS_PENDING; // 1
                    Logger.e(TAG, "STATUS_PENDING");
                    break;
                case DownloadManager.STATUS_RUNNING:
                    result = DownloadManager.STATUS_RUNNING; // 2
                    Logger.e(TAG, "STATUS_RUNNING");
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    result = DownloadManager.STATUS_SUCCESSFUL; // 8
                    Logger.e(TAG, "STATUS_SUCCESSFUL");
                    break;
                case DownloadManager.STATUS_FAILED:
                    result = DownloadManager.STATUS_FAILED;
                    Logger.e(TAG, "STATUS_FAILED");
                    break;
                default:
                    if (c !=null){
                        c.close();
                    }
                    break;
            }
        }

        return result;
    }

    /**
     * Returns at once; the zip is extracted into the Downloads directory on a low-priority thread,
     * and an IOException is only printed.
     */
    private void unzipAsync(final Context context, final File file){
        if (file == null) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                android.os.Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                try {
                    IdGenerator.unzip(file.getAbsolutePath(), context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
                } catch (IOException exx) {
                    exx.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Runs only when the app's version code is 32 and "hasUpgrade" is still 0. status becomes 1
     * only if the model folder is cleared and the zip, if present, is deleted. For example,
     * clearDir true gives 1, a failed delete gives 1 & 0 = 0, and the flag stays unset, so a later
     * call tries again.
     */
    public static void migrateLegacyModel(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                int versionCode = AppUtil.getVersionCode(FWApplication.getInstance());
                int status = 0;
                if (versionCode == 32){
                    status = PreferenceHelper.getInstance().getInt("hasUpgrade",0);
                    if (status == 0){
                        String dir = ModelDownloadManager.getModelDir(FWApplication.getInstance());
                        status = IdGenerator.clearDir(dir, true) ? 1 : 0;
                        File zipFile = new File(FWApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "3dmodel.zip");
                        if (zipFile.exists()){
                            status &= (zipFile.delete() ? 1 : 0);
                        }
                        if (status != 0) {
                            PreferenceHelper.getInstance().putInt("hasUpgrade", 1);
                        }
                    }
                }
            }
        }).start();

    }
}
