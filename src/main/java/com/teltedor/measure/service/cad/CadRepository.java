/*
 * Loads and saves a user's CAD info by pairing the network calls in CadInfoApi with a JSON copy
 * kept in PreferenceHelper under CAD_DATA. A caller sets a CadCallback first. fetchCadInfo then
 * reports the server's model, or the cached or default model when the request fails.
 * uploadCadModel caches the model, uploads it, and reports success or an error. The user id is
 * read once, at construction.
 */
package com.teltedor.measure.service.cad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.teltedor.measure.model.ResultMsg;
import com.teltedor.measure.model.cad.CadModel;
import com.teltedor.measure.model.cad.CadResp;
import com.teltedor.measure.service.member.UserManager;
import com.teltedor.measure.util.PreferenceHelper;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

public class CadRepository {

  /**
   * Receives results. While it is null, fetch results are dropped and uploads are skipped
   * entirely.
   */
  private CadCallback callback;

  private PreferenceHelper cache;
  private final String userId;
  private final Context context;
  private Handler handler;
  private static final String CAD_DATA_KEY = "CAD_DATA";

  public CadRepository(Context context) {
    this.context = context;
    this.cache = PreferenceHelper.getInstance();
    this.handler = new Handler(Looper.getMainLooper());
    this.userId = new UserManager(this.context).getUserId();
  }

  public void setCallback(CadCallback callback) {
    this.callback = callback;
  }

  public interface CadCallback {
    void onCadLoaded(CadModel cadModel);

    void onUploadSuccess();

    void onError(String message);
  }

  // 获取上次保存的CAD信息
  public void fetchCadInfo() {
    String timestamp = System.currentTimeMillis() + "";
    // Volley delivers both listeners on the main thread by default, so the callback methods run
    // there.
    CadInfoApi.downloadCadInfo(timestamp, userId, new Response.Listener<ResultMsg<CadResp>>() {
      @Override
      public void onResponse(ResultMsg<CadResp> response) {
        CadModel cadModel = response.getdata().cad_info;
        // A missing or empty cad_info is replaced by the default model, so onCadLoaded never gets
        // null on this path.
        if (cadModel == null || cadModel.isContentNull()) {
          cadModel = CadModel.newDefaultInstance();
        }
        String cadInfoJson = new Gson().toJson(cadModel);
        // Refreshes the local copy so that a later failed fetch can fall back to it.
        cache.putString(CAD_DATA_KEY, cadInfoJson);
        if (callback != null) {
          callback.onCadLoaded(cadModel);
        }
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        // On any network error, the last cached JSON is used; with nothing cached, a default model
        // is used instead.
        String cadJson = cache.getString(CAD_DATA_KEY);
        CadModel cadModel;
        cadModel = cadJson != null ? CadModel.getCadModelFromJson(cadJson) :
            CadModel.newDefaultInstance();
        if (callback != null) {
          callback.onCadLoaded(cadModel);
        }
      }
    });
  }

  // 上传cad信息, 同时将信息持久化至本地
  public void uploadCadModel(final CadModel cadModel) {
    // Without a callback, nothing is cached or uploaded.
    if (callback == null) return;
    // The cache write is started on its own thread and not awaited, so the upload may begin before
    // it finishes. Both failure messages state that the data was saved locally.
    cacheCadModel(cadModel);
    CadInfoApi.uploadCadInfo(cadModel, userId, new Response.Listener<ResultMsg>() {
      @Override
      public void onResponse(ResultMsg response) {
        // Only the code string 10000 counts as success, and any other code is reported through
        // onError.
        if (response.getcode().equals("10000")) {
          callback.onUploadSuccess();
        } else {
          callback.onError("上传失败,信息已保存本地");
        }
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        callback.onError("上传失败,信息已保存本地");
      }
    });
  }

  private void cacheCadModel(final CadModel cadModel) {
    // Serializing and writing on a new thread keeps this work off the caller's thread.
    new Thread(new Runnable() {
      @Override
      public void run() {
        String json = cadModel.toJson();
        cache.putString(CAD_DATA_KEY, json);
      }
    }).start();
  }
}
