/*
 * Builds and queues signed Volley requests that upload and download CAD info records for a user.
 * Each method puts its fields and a timestamp into a map and signs that map with IdGenerator.sign
 * and the native key. It then sends the signature along with the same values, as a form body for
 * the POST upload or as a query string for the GET download. Both requests go onto requestQueue,
 * inherited from ApiServiceBase, and are also returned to the caller.
 */
package com.teltedor.measure.service.cad;

import com.teltedor.measure.crypto.IdGenerator;
import com.teltedor.measure.model.ResultMsg;
import com.teltedor.measure.model.UserInfo;
import com.teltedor.measure.model.cad.CadModel;
import com.teltedor.measure.model.cad.CadResp;
import com.teltedor.measure.service.avatar.ApiServiceBase;
import com.teltedor.measure.service.avatar.GsonRequest;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.util.Logger;
import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class CadInfoApi extends ApiServiceBase {

  public static GsonRequest<ResultMsg> uploadCadInfo(CadModel m, String userId,
                                                     Response.Listener<ResultMsg> listener,
                                                     Response.ErrorListener errorListener) {
    // The millisecond timestamp is put in the signed map and in the body from the same string, so
    // the signed and sent values match.
    String timestamp = System.currentTimeMillis() + "";
    Map<String, Object> params = new HashMap<>();
    params.put("user_id", userId);
    params.put("companyAddress", m.companyAddress);
    params.put("companyName", m.companyName);
    params.put("companyPhone", m.companyPhone);
    params.put("companyWebSite", m.companyWebSite);
    params.put("producerName", m.producerName);
    params.put("producerPhone", m.producerPhone);
    params.put("timestamp", timestamp);
    String sign = null;
    try {
      sign = IdGenerator.sign(params, CommonUtils.getNativeKey());
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    // Company and producer fields pass through encode, while user_id and timestamp go in raw; the
    // signature covers the unencoded map values.
    String body = "sign" + "=" + sign + "&" + "user_id" + "="
        + params.get("user_id") +
        "&" + "companyName" + "=" + encode(m.companyName) +
        "&" + "companyAddress" + "=" + encode(m.companyAddress) + "&" + "companyPhone" + "=" + encode(m.companyPhone) +
        "&" + "companyWebSite" + "=" + encode(m.companyWebSite) + "&" + "producerName" + "=" + encode(m.producerName) +
        "&" + "producerPhone" + "=" + encode(m.producerPhone) + "&" + "timestamp" + "=" + timestamp;
    Logger.e("cad", body);
    // method 1: POST
    GsonRequest<ResultMsg> request = new GsonRequest<ResultMsg>(1, "https://3d.measure.example/measure/open/cad_info/upload/", body, listener, errorListener) {
      @Override
      public Type getResponseType() {
        // Gson needs the full generic type at runtime, so a TypeToken subclass captures it despite
        // erasure.
        return new TypeToken<ResultMsg<UserInfo>>() {
        }.getType();
      }
    };
    // Adding to the queue only schedules the request; the listener or errorListener fires later,
    // when the response or failure arrives.
    requestQueue.add(request);
    return request;
  }

  /**
   * Unlike the upload, the caller supplies the timestamp, and the same string is both signed and
   * sent.
   */
  public static GsonRequest<ResultMsg<CadResp>> downloadCadInfo(String timestamp, String userId,
                                                                Response.Listener<ResultMsg<CadResp>> listener,
                                                                Response.ErrorListener errorListener) {
    Map<String, Object> map = new HashMap<>();
    map.put("timestamp", timestamp);
    map.put("user_id", userId);
    String sign = null;
    try {
      sign = IdGenerator.sign(map, CommonUtils.getNativeKey());
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    // Values are appended unencoded, with the signature placed last in the query.
    String queryPath = "timestamp" + "=" + timestamp + "&" + "user_id" + "=" + userId
        + "&" + "sign" + "=" + sign;
    String url = "https://3d.measure.example/measure/open/cad_info/download" + "?" + queryPath;
    // method 0: GET
    GsonRequest<ResultMsg<CadResp>> request = new GsonRequest<ResultMsg<CadResp>>(0,
        url, null, listener, errorListener) {

      @Override
      public Type getResponseType() {
        return new TypeToken<ResultMsg<CadResp>>() {
        }.getType();
      }
    };
    requestQueue.add(request);
    return request;
  }
}
