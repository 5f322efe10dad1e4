/*
 * Builds and queues three signed Volley requests for the calendar service: upload a schedule list,
 * download schedules changed since a given modify timestamp, and delete schedules by id. Each
 * method follows the same steps. It puts the values to send into a HashMap, passes that map and
 * CommonUtils.getNativeKey() to IdGenerator.sign, and then writes the same values plus the
 * signature into a form body or a query string. The request is an anonymous GsonRequest whose
 * getResponseType fixes the reply as ResultMsg<String>, and it is added to the inherited
 * requestQueue. The same request object is returned to the caller.
 */
package com.teltedor.measure.service.calendar;

import android.net.Uri;

import com.teltedor.measure.crypto.IdGenerator;
import com.teltedor.measure.model.ResultMsg;
import com.teltedor.measure.model.ScheduleModel;
import com.teltedor.measure.service.avatar.ApiServiceBase;
import com.teltedor.measure.service.avatar.GsonRequest;
import com.teltedor.measure.util.CommonUtils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 日程服务
 */
public class CalendarApi extends ApiServiceBase {

    /**
     * 上传日程
     */
    public static GsonRequest<ResultMsg<String>> uploadSchedules(String userId, List<ScheduleModel> schedules, Response.Listener<ResultMsg<String>> listener, Response.ErrorListener errorListener) {
        String baseUrl = "http://3d.example/measure/open/calendar/upload/";

        String sign = null;
        // The millisecond timestamp is built once and used in both the signed map and the body, so
        // the signed value and the sent value are the same string.
        String timestamp = System.currentTimeMillis() + "";
        Map<String, Object> params = new HashMap<String, Object>();
        // The schedules are serialized to JSON once. The signature covers this raw JSON, while the
        // body below carries its Uri.encode form.
        String body = new Gson().toJson(schedules);
        params.put("data", body);
        params.put("timestamp", timestamp);
        params.put("user_id", userId);

        try {
            // The signature is computed over the data, timestamp and user_id entries with the
            // native key. If any value sent in the body changes without being put in this map as
            // well, the two no longer match.
            sign = IdGenerator.sign(params, CommonUtils.getNativeKey());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // The form body carries the sign first, then the three signed values; only data is
        // percent-encoded here.
        body = "sign=" + sign
                + "&data=" + Uri.encode(body)
                + "&timestamp=" + timestamp
                + "&user_id=" + userId;

        // The anonymous subclass supplies the full generic reply type through a TypeToken, because
        // ResultMsg<String> cannot be recovered from the erased type parameter at runtime.
        GsonRequest<ResultMsg<String>> request = new GsonRequest<ResultMsg<String>>(Request.Method.POST,
                baseUrl, body, listener, errorListener) {
            @Override
            public Type getResponseType() {
                return new TypeToken<ResultMsg<String>>() {
                }.getType();
            }
        };
        // Adding the request to the shared queue starts dispatch; the listener or errorListener
        // receives the outcome.
        requestQueue.add(request);

        return request;
    }

    /**
     * 同步日程
     */
    public static GsonRequest<ResultMsg<String>> downloadSchedule(String userId, String modifyTime, Response.Listener<ResultMsg<String>> listener, Response.ErrorListener errorListener) {
        String baseUrl = "http://3d.example/measure/open/calendar/download/";

        String sign = null;
        String timestamp = System.currentTimeMillis() + "";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("timestamp", timestamp);
        params.put("user_id", userId);
        // modify_timestamp is part of the signed set, so the server receives it both in the URL
        // and inside the signature.
        params.put("modify_timestamp", modifyTime);

        try {
            sign = IdGenerator.sign(params, CommonUtils.getNativeKey());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // The query carries the same three signed values plus sign; their order here has no tie to
        // the HashMap used for signing.
        String queryString = "?timestamp=" + timestamp
                + "&user_id=" + userId
                + "&sign=" + sign
                + "&modify_timestamp=" + modifyTime;

        String url = baseUrl + queryString;

        // GET with a null body, since every value travels in the URL.
        GsonRequest<ResultMsg<String>> request = new GsonRequest<ResultMsg<String>>(Request.Method.GET,
                url, null, listener, errorListener) {
            @Override
            public Type getResponseType() {
                return new TypeToken<ResultMsg<String>>() {
                }.getType();
            }
        };
        requestQueue.add(request);

        return request;
    }

    /**
     * 删除日程
     */
    public static GsonRequest<ResultMsg<String>> deleteSchedules(String userId, List<String> ids, Response.Listener<ResultMsg<String>> listener, Response.ErrorListener errorListener) {
        String baseUrl = "http://3d.example/measure/open/calendar/delete/";

        String sign = null;
        String timestamp = System.currentTimeMillis() + "";
        Map<String, Object> params = new HashMap<String, Object>();
        // The ids are serialized as a JSON array, which becomes the data value for both signing
        // and sending.
        String body = new Gson().toJson(ids);
        params.put("data", body);
        params.put("timestamp", timestamp);
        params.put("user_id", userId);

        try {
            sign = IdGenerator.sign(params, CommonUtils.getNativeKey());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // The JSON array is appended to the form body as it is, without the Uri.encode step used
        // by uploadSchedules.
        body = "sign=" + sign
                + "&data=" + body
                + "&timestamp=" + timestamp
                + "&user_id=" + userId;

        GsonRequest<ResultMsg<String>> request = new GsonRequest<ResultMsg<String>>(Request.Method.POST,
                baseUrl, body, listener, errorListener) {
            @Override
            public Type getResponseType() {
                return new TypeToken<ResultMsg<String>>() {
                }.getType();
            }
        };
        requestQueue.add(request);

        return request;
    }
}
