/*
 * Sends files as multipart uploads to fixed endpoints through HttpTools, which the static block
 * initialises once when the class loads, before any method can run. Each method fills a parameter
 * map and passes it, with the caller's callback, to a new HttpTools instance. Three of the methods
 * also add a sign that IdGenerator computes from the map and the native key. What that sign covers
 * depends on which entries are in the map at the moment it is computed.
 */
package com.teltedor.measure.service.avatar;

import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.service.member.UserManager;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.util.Logger;
import com.teltedor.measure.util.NetworkUtils;
import com.teltedor.measure.crypto.IdGenerator;
import com.teltedor.volley.ext.HttpCallback;
import com.teltedor.volley.ext.tools.HttpTools;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileUploadService extends ApiServiceBase {
    private static final String TAG = "FileService";

    static {
        HttpTools.init(FWApplication.getInstance());
    }

    public static void uploadFiles(List<Object> fileUploadInfos, HttpCallback httpCallback) {
        Map<String, Object> params = new HashMap<>();
        for (Object fileUploadInfo : fileUploadInfos) {
            // Null items in fileUploadInfos are skipped before the map is sent.
            if (fileUploadInfo != null) {
                params.put("file1 file" +
                        ".type + lab.path", new File("path"));
            }
        }

        HttpTools httpTools = new HttpTools(FWApplication.getInstance());
        String fileUploadUrl = "https://3d.example/measure/open/" + "/upload/file";
        httpTools.upload(fileUploadUrl, params, httpCallback);
    }

    public static void uploadAvatar(String fileAddress, String userId, String timeStamp, HttpCallback httpCallback) {
        Logger.e(TAG, "file地址文件" + fileAddress);
        Map<String, Object> params = new HashMap<>();
        params.put("timestamp", timeStamp);
        params.put("userId", userId);

        //获得签名
        String sign = null;
        try {
            // Signing runs before sign and file are added, so the signature covers only timestamp
            // and userId. If the digest algorithm is missing, sign stays null and is still put
            // into the map.
            sign = IdGenerator.sign(params, CommonUtils.getNativeKey());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.put("sign", sign);
        params.put("file", new File(fileAddress));
        HttpTools httpTools = new HttpTools(FWApplication.getInstance());
        String fileUploadUrl = "https://3d.example/measure/open/accountapi/avatar/update/";
        httpTools.upload(fileUploadUrl, params, httpCallback);
    }

    /**
     * Unsigned upload: only the project number and the file are sent.
     */
    public static void uploadThumbnail(String fileAddress, String projectNo, HttpCallback httpCallback) {
        Map<String, Object> params = new HashMap<>();
        params.put("no", projectNo);
        params.put("file", new File(fileAddress));

        HttpTools httpTools = new HttpTools(FWApplication.getInstance());
        String fileUploadUrl = "https://3d.example/measure/open/upload/uploadthumb/";
        httpTools.upload(fileUploadUrl, params, httpCallback);
    }

    public static void uploadDesignReference(String fileAddress, String userId, String projectNo, String demandNo, HttpCallback httpCallback) {
        Map<String, Object> params = new HashMap<>();
        params.put("no", projectNo);
        params.put("userId", userId);
        params.put("demand_no", demandNo);
        params.put("file", new File(fileAddress));

        // Here the timestamp is a Long taken at call time. It and the file are already in the map
        // when signing runs, so both are part of the signed input.
        params.put("timestamp", System.currentTimeMillis());
        //获得签名
        String sign = null;
        try {
            sign = IdGenerator.sign(params, CommonUtils.getNativeKey());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.put("sign", sign);
        HttpTools httpTools = new HttpTools(FWApplication.getInstance());
        String uploadUrl = "https://3d.example/measure/open/designreference/upload/";
        httpTools.upload(uploadUrl, params, httpCallback);
    }

    public static void uploadSceneInfo(String zipFileAddress, String timeStamp, String data, HttpCallback
            httpCallback) {
        Map<String, Object> params = new HashMap<>();
        params.put("timestamp", timeStamp);
        params.put("data", data);
        // The login token and device id join the signed fields and are read fresh from the
        // application context on each call.
        params.put("token", new UserManager(FWApplication.getInstance()).getLoginToken());
        params.put("device_id", NetworkUtils.getDeviceId(FWApplication.getInstance()));

        //获得签名
        String sign = null;
        try {
            sign = IdGenerator.sign(params, CommonUtils.getNativeKey());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.put("sign", sign);
        // The zip is optional and is added after signing, so it never enters the signature input;
        // with a null address only the signed fields are sent.
        if (zipFileAddress != null) {
            params.put("zip_file", new File(zipFileAddress));
        }
        HttpTools httpTools = new HttpTools(FWApplication.getInstance());
        String uploadUrl = "https://3d.example/measure/open/fieldnotes/sceneinfo/upload/";
        httpTools.upload(uploadUrl, params, httpCallback);
    }
}
