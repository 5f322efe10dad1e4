/*
 * Builds signed HTTP requests to the quotation service for charge lists, service suits, quotation
 * records, city checks, uploads and reset, and queues them on the inherited Volley request queue.
 * Every method takes the current millisecond time as a string, puts the fields to be signed into a
 * map, and asks IdGenerator.sign for a signature using the key from CommonUtils.getNativeKey. The
 * sign and the fields are then appended either to the URL as a query string (Volley method code 0,
 * GET) or to a form-style body (code 1, POST). GsonRequest parses each response into a ResultMsg
 * whose concrete type the anonymous subclass reports through getResponseType. The incremental
 * downloads read a per-user last sync time from PreferenceHelper, and the last three methods add
 * the login token from UserManager and the device id from NetworkUtils to both the signed map and
 * the body.
 */
package com.teltedor.measure.service.quotation;

import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.crypto.IdGenerator;
import com.teltedor.measure.model.ResultMsg;
import com.teltedor.measure.model.quotation.ChargeListData;
import com.teltedor.measure.model.quotation.ChargeListResp;
import com.teltedor.measure.model.quotation.QuoDataModel;
import com.teltedor.measure.model.quotation.QuoSyncModel;
import com.teltedor.measure.model.quotation.QuoSyncRespModel;
import com.teltedor.measure.model.quotation.ServicesuitResp;
import com.teltedor.measure.service.avatar.ApiServiceBase;
import com.teltedor.measure.service.avatar.GsonRequest;
import com.teltedor.measure.service.member.UserManager;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.util.NetworkUtils;
import com.teltedor.measure.util.PreferenceHelper;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 * 报价相关
 * </pre>
 */

public class QuotationApi extends ApiServiceBase {

    /**
     * 获取报价单项目数据
     *
     * @param userId        用户id
     * @param package_type  套餐样式
     */
    public static GsonRequest<ResultMsg<ChargeListResp>> getChargeList(String userId, String package_type, Response.Listener<ResultMsg<ChargeListResp>> listener, Response.ErrorListener errorListener) {

        // The timestamp is both signed and sent, so it is taken once and the same string is used
        // in signMap and in the query; two separate clock reads could differ by a millisecond.
        String timestamp = System.currentTimeMillis() + "";
        String sign = null;

        // Only fields placed in this map go into the signature input; being a HashMap, its
        // iteration order follows neither the put order nor the parameter order of the query
        // string below.
        Map<String, Object> signMap = new HashMap<String, Object>();
        signMap.put("timestamp", timestamp);
        signMap.put("package_type", package_type);
        signMap.put("userId", userId);


        // If NoSuchAlgorithmException is thrown it is only printed, sign stays null, and the
        // request below is still built and queued with the text "null" as its sign value.
        try {
            sign = IdGenerator.sign(signMap, CommonUtils.getNativeKey());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Example: userId "u1" and package_type "2" give
        // "?timestamp=<millis>&package_type=2&userId=u1&sign=<sign>"; the values are concatenated
        // as they are, with no encoding step here.
        String body = "?timestamp=" + timestamp + "&package_type=" + package_type + "&userId=" + userId + "&sign=" + sign;

        String url = "https://3d.quotation.example/measure/open/quotation/chargelist/download/" + body;

        // 0 = GET
        GsonRequest<ResultMsg<ChargeListResp>> gsonRequest = new GsonRequest<ResultMsg<ChargeListResp>>(0, url, null, listener, errorListener) {
            // Type erasure drops ResultMsg's type argument at runtime, so the anonymous TypeToken
            // subclass captures ResultMsg<ChargeListResp> as a full Type for GsonRequest to parse
            // the response into.
            @Override
            public Type getResponseType() {
                return new TypeToken<ResultMsg<ChargeListResp>>() {
                }.getType();
            }
        };
        // Queueing only starts the request; the parsed result or the error arrives later through
        // listener or errorListener.
        requestQueue.add(gsonRequest);
        // Returns the request object that is already queued, so a caller can keep it, for example
        // to cancel it through Volley's Request.cancel.
        return gsonRequest;
    }


    /**
     * 同步报价单数据
     *
     * @param userId        用户id
     * @param model         报价单模型
     */
    public static GsonRequest<ResultMsg<QuoSyncRespModel>> syncChargeList(String userId, ChargeListData model, Response.Listener<ResultMsg<QuoSyncRespModel>> listener, Response.ErrorListener errorListener) {
        String sign = null;

        String timestamp = System.currentTimeMillis() + "";
        Map<String, Object> signMap = new HashMap<String, Object>();
        // The model is serialized once, and that same JSON string is put into signMap and, after
        // encoding, into the body.
        String chargeListData = new Gson().toJson(model);
        signMap.put("chargelist_data", chargeListData);
        signMap.put("timestamp", timestamp);
        signMap.put("userId", userId);

        try {
            sign = IdGenerator.sign(signMap, CommonUtils.getNativeKey());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        String url = "https://3d.quotation.example/measure/open/quotation/chargelist/syncdata/";

        // Only chargelist_data passes through the inherited encode helper; sign, timestamp and
        // userId are appended as they are, and the signature was computed over the JSON before
        // encoding.
        String param = "sign=" + sign + "&chargelist_data=" + encode(chargeListData) + "&timestamp=" + timestamp + "&userId=" + userId;
        // 1 = POST
        GsonRequest<ResultMsg<QuoSyncRespModel>> gsonRequest = new GsonRequest<ResultMsg<QuoSyncRespModel>>(1, url, param, listener, errorListener) {
            @Override
            public Type getResponseType() {
                return new TypeToken<ResultMsg<QuoSyncRespModel>>() {
                }.getType();
            }
        };
        requestQueue.add(gsonRequest);
        return gsonRequest;
    }


    /**
     * 获取项目库最新更新时间
     *
     * @param userId        用户id
     */
    public static GsonRequest<ResultMsg<QuoSyncRespModel>> getChargeListModifyTime(String userId, Response.Listener<ResultMsg<QuoSyncRespModel>> listener, Response.ErrorListener errorListener) {
        String sign = null;
        String timestamp = System.currentTimeMillis() + "";
        // Only the request time and user id are signed, and the response is parsed into the same
        // QuoSyncRespModel type that syncChargeList uses.
        Map<String, Object> signMap = new HashMap<String, Object>();
        signMap.put("timestamp", timestamp);
        signMap.put("userId", userId);

        try {
            sign = IdGenerator.sign(signMap, CommonUtils.getNativeKey());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Example: userId "u1" gives "?timestamp=<millis>&userId=u1&sign=<sign>" appended to the
        // modifytime path.
        String body = "?timestamp=" + timestamp + "&userId=" + userId + "&sign=" + sign;

        String url = "https://3d.quotation.example/measure/open/quotation/chargelist/modifytime/" + body;

        GsonRequest<ResultMsg<QuoSyncRespModel>> gsonRequest = new GsonRequest<ResultMsg<QuoSyncRespModel>>(0, url, null, listener, errorListener) {
            @Override
            public Type getResponseType() {
                return new TypeToken<ResultMsg<QuoSyncRespModel>>() {
                }.getType();
            }
        };
        requestQueue.add(gsonRequest);
        return gsonRequest;
    }


    /**
     * 根据编号获取报价单数据
     *
     * @param no            报价单编号
     */
    public static GsonRequest<ResultMsg<QuoDataModel>> getQuoData(String no, Response.Listener<ResultMsg<QuoDataModel>> listener, Response.ErrorListener errorListener) {
        String timestamp = System.currentTimeMillis() + "";
        String sign = null;

        Map<String, Object> signMap = new HashMap<String, Object>();
        signMap.put("timestamp", timestamp);
        // No user id is signed or sent here; the quotation number and the time are the only signed
        // fields.
        signMap.put("no", no);

        try {
            sign = IdGenerator.sign(signMap, CommonUtils.getNativeKey());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        String body = "?timestamp=" + timestamp + "&no=" + no + "&sign=" + sign;

        // This is the same download path as getChargeList; the two calls differ only in their
        // query fields, no here versus package_type and userId there.
        String url = "https://3d.quotation.example/measure/open/quotation/chargelist/download/" + body;

        GsonRequest<ResultMsg<QuoDataModel>> gsonRequest = new GsonRequest<ResultMsg<QuoDataModel>>(0, url, null, listener, errorListener) {
            @Override
            public Type getResponseType() {
                return new TypeToken<ResultMsg<QuoDataModel>>() {
                }.getType();
            }
        };
        requestQueue.add(gsonRequest);
        return gsonRequest;
    }


    /**
     * 服务项目
     */
    public static GsonRequest<ResultMsg<ServicesuitResp>> getServiceSuit(String userId, Response.Listener<ResultMsg<ServicesuitResp>> listener, Response.ErrorListener errorListener) {

        String timestamp = System.currentTimeMillis() + "";
        String sign = null;

        Map<String, Object> signMap = new HashMap<String, Object>();
        signMap.put("timestamp", timestamp);
        signMap.put("userId", userId);

        try {
            sign = IdGenerator.sign(signMap, CommonUtils.getNativeKey());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // The query order differs from getChargeList's, but the signature is computed from
        // signMap, not from this string, so the order here does not enter the signature input.
        String body = "?userId=" + userId + "&timestamp=" + timestamp + "&sign=" + sign;

        String url = "https://3d.quotation.example/measure/open/quotation/servicesuit/download/" + body;

        GsonRequest<ResultMsg<ServicesuitResp>> gsonRequest = new GsonRequest<ResultMsg<ServicesuitResp>>(0, url, null, listener, errorListener) {
            @Override
            public Type getResponseType() {
                return new TypeToken<ResultMsg<ServicesuitResp>>() {
                }.getType();
            }
        };
        requestQueue.add(gsonRequest);
        return gsonRequest;
    }


    /**
     * 提交立即提交上传报价单
     */
    public static GsonRequest<ResultMsg> syncQuotation(QuoSyncModel model, Response.Listener<ResultMsg> listener, Response.ErrorListener errorListener) {

        String sign = null;

        String timestamp = System.currentTimeMillis() + "";
        Map<String, Object> signMap = new HashMap<String, Object>();

        // The model is wrapped under a "data" key, so the JSON produced has the shape
        // {"data":{...model fields...}}.
        Map map = new HashMap<String, Object>();
        map.put("data", model);
        Gson gson = new Gson();
        gson.toJson(map);
        String data = gson.toJson(map);
        signMap.put("data", timestamp);

        try {
            sign = IdGenerator.sign(signMap, CommonUtils.getNativeKey());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        String url = "https://3d.quotation.example/measure/open/quotation/chargelist/syncdata/";

        // Posts to the same syncdata path as syncChargeList, with sign, timestamp and the wrapped
        // JSON as the only fields; no userId is sent and data is appended as serialized.
        String param = "sign=" + sign + "&timestamp=" + timestamp + "&data=" + data;
        GsonRequest<ResultMsg> gsonRequest = new GsonRequest<ResultMsg>(1, url, param, listener, errorListener) {
            @Override
            public Type getResponseType() {
                // The response is parsed as plain ResultMsg, with no payload type argument given
                // to Gson.
                return new TypeToken<ResultMsg>() {
                }.getType();
            }
        };
        requestQueue.add(gsonRequest);
        return gsonRequest;
    }

    /**
     * 校验城市是否可用
     *
     * @param userId   用户id
     * @param city_id  城市id
     */
    public static void checkCity(String userId, String city_id, Response.Listener<ResultMsg<ChargeListResp>> listener, Response.ErrorListener errorListener) {

        String timestamp = System.currentTimeMillis() + "";
        String sign = null;

        Map<String, Object> signMap = new HashMap<String, Object>();
        signMap.put("timestamp", timestamp);
        signMap.put("userId", userId);
        // city_id is the only field besides time and user that enters the signature for this
        // check.
        signMap.put("city_id", city_id);

        try {
            sign = IdGenerator.sign(signMap, CommonUtils.getNativeKey());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Example: userId "u1" and city_id "c9" give
        // "?sign=<sign>&timestamp=<millis>&userId=u1&city_id=c9"; here the sign leads the query
        // string.
        String body = "?sign=" + sign + "&timestamp=" + timestamp + "&userId=" + userId + "&city_id=" + city_id;
        String url = "https://3d.quotation.example/measure/open/quotation/chargelist/checkcity/" + body;
        // The check result is parsed into the same ChargeListResp wrapper that getChargeList uses.
        GsonRequest<ResultMsg<ChargeListResp>> gsonRequest = new GsonRequest<ResultMsg<ChargeListResp>>(0, url, null, listener, errorListener) {
            @Override
            public Type getResponseType() {
                return new TypeToken<ResultMsg<ChargeListResp>>() {
                }.getType();
            }
        };
        // This method and the ones after it return nothing, so the queued request cannot be
        // reached by the caller and the outcome is seen only through the listeners.
        requestQueue.add(gsonRequest);
    }


    /**
     * 增量同步项目库
     */
    public static void getChargeListIncremental(String userId, Response.Listener<ResultMsg<ChargeListResp>> listener, Response.ErrorListener errorListener) {
        // The last sync time is stored per user under userId + "_sync_time_charge_list", e.g.
        // "u1_sync_time_charge_list"; when absent the default "0" is sent, so a first call asks
        // for everything changed since time zero.
        String time = PreferenceHelper.getInstance().getString(userId + "_sync_time_charge_list", "0");
        String timestamp = System.currentTimeMillis() + "";
        String sign = null;

        Map<String, Object> signMap = new HashMap<String, Object>();
        signMap.put("timestamp", timestamp);
        signMap.put("userId", userId);
        // modify_timestamp carries the stored sync time, while timestamp stays the current request
        // time; both are signed and sent as separate values.
        signMap.put("modify_timestamp", time);

        try {
            sign = IdGenerator.sign(signMap, CommonUtils.getNativeKey());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        String body = "?sign=" + sign + "&timestamp=" + timestamp + "&userId=" + userId + "&modify_timestamp=" + time;
        // This uses the new-quotation download path, separate from the chargelist download path of
        // getChargeList and getQuoData.
        String url = "https://3d.quotation.example/measure/open/new-quotation/chargelist/download/" + body;
        GsonRequest<ResultMsg<ChargeListResp>> gsonRequest = new GsonRequest<ResultMsg<ChargeListResp>>(0, url, null, listener, errorListener) {
            @Override
            public Type getResponseType() {
                return new TypeToken<ResultMsg<ChargeListResp>>() {
                }.getType();
            }
        };
        requestQueue.add(gsonRequest);

    }

    /**
     * 同步项目库
     */
    public static void syncChargeListData(String userId, String chargeListData, final Response.Listener<ResultMsg<String>> listener, Response.ErrorListener errorListener) {
        String sign = null;

        String timestamp = System.currentTimeMillis() + "";
        Map<String, Object> signMap = new HashMap<String, Object>();
        signMap.put("userId", userId);
        signMap.put("timestamp", timestamp);

        // A new UserManager is built on the application instance on each call to read the login
        // token, which is then both signed and sent.
        String token = new UserManager(FWApplication.getInstance()).getLoginToken();
        signMap.put("token", token);

        //设备id
        String deviceId = NetworkUtils.getDeviceId(FWApplication.getInstance());
        // The device id is read through NetworkUtils from the application instance, so the call
        // needs no Context from the caller.
        signMap.put("device_id", deviceId);


        try {
            sign = IdGenerator.sign(signMap, CommonUtils.getNativeKey());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        String url = "https://3d.quotation.example/measure/open/new-quotation/chargelist/syncdata/";

        // chargeListData arrives as an already serialized string and is the only value passed
        // through encode; token and deviceId are appended as they are.
        String param = "userId=" + userId + "&sign=" + sign + "&timestamp=" + timestamp + "&chargelist_data=" + encode(chargeListData) + "&token=" + token + "&device_id=" + deviceId;
        GsonRequest<ResultMsg<String>> gsonRequest = new GsonRequest<ResultMsg<String>>(1, url, param, listener, errorListener) {
            @Override
            public Type getResponseType() {
                // The listener is typed ResultMsg<String>, while the parse type given here is
                // plain ResultMsg with no type argument.
                return new TypeToken<ResultMsg>() {
                }.getType();
            }
        };
        requestQueue.add(gsonRequest);
    }


    /**
     * 增量获取服务管理模版
     */
    public static void getServiceSuitIncremental(String userId, Response.Listener<ResultMsg<ServicesuitResp>> listener, Response.ErrorListener errorListener) {
        String timestamp = System.currentTimeMillis() + "";
        // The same scheme as getChargeListIncremental, but with its own key userId +
        // "_sync_time_service_suit", so the charge list and service suit sync times are kept
        // apart, each defaulting to "0".
        String time = PreferenceHelper.getInstance().getString(userId + "_sync_time_service_suit", "0");
        String sign = null;

        Map<String, Object> signMap = new HashMap<String, Object>();
        signMap.put("timestamp", timestamp);
        signMap.put("userId", userId);
        signMap.put("modify_timestamp", time);

        try {
            sign = IdGenerator.sign(signMap, CommonUtils.getNativeKey());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Example: userId "u1" with no stored time gives
        // "?sign=<sign>&timestamp=<millis>&userId=u1&modify_timestamp=0".
        String body = "?sign=" + sign + "&timestamp=" + timestamp + "&userId=" + userId + "&modify_timestamp=" + time;
        String url = "https://3d.quotation.example/measure/open/new-quotation/servicesuit/download/" + body;
        GsonRequest<ResultMsg<ServicesuitResp>> gsonRequest = new GsonRequest<ResultMsg<ServicesuitResp>>(0, url, null, listener, errorListener) {
            @Override
            public Type getResponseType() {
                return new TypeToken<ResultMsg<ServicesuitResp>>() {
                }.getType();
            }
        };
        requestQueue.add(gsonRequest);
    }


    /**
     * 同步服务管理模版
     */
    public static void syncServiceSuit(String userId, String service_suit_data, final Response.Listener<ResultMsg<String>> listener, Response.ErrorListener errorListener) {
        String sign = null;

        String timestamp = System.currentTimeMillis() + "";
        Map<String, Object> signMap = new HashMap<String, Object>();
        signMap.put("userId", userId);
        signMap.put("timestamp", timestamp);

        // As in syncChargeListData, the token and device id read below are both signed and
        // repeated in the body.
        String token = new UserManager(FWApplication.getInstance()).getLoginToken();
        signMap.put("token", token);
        //设备id
        String deviceId = NetworkUtils.getDeviceId(FWApplication.getInstance());
        signMap.put("device_id", deviceId);


        try {
            sign = IdGenerator.sign(signMap, CommonUtils.getNativeKey());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        String url = "https://3d.quotation.example/measure/open/new-quotation/servicesuit/syncdata/";

        // The body repeats every signed field plus servicesuit_data, which is inserted exactly as
        // the caller passed it.
        String param = "sign=" + sign + "&userId=" + userId + "&timestamp=" + timestamp + "&servicesuit_data=" + service_suit_data + "&token=" + token + "&device_id=" + deviceId;
        GsonRequest<ResultMsg<String>> gsonRequest = new GsonRequest<ResultMsg<String>>(1, url, param, listener, errorListener) {
            @Override
            public Type getResponseType() {

                return new TypeToken<ResultMsg>() {
                }.getType();
            }
        };
        requestQueue.add(gsonRequest);
    }


    /**
     * 重置报价数据
     */
    public static void resetQuotation(String userId, Response.Listener<ResultMsg> listener, Response.ErrorListener errorListener) {
        // No payload is sent for the reset; the request carries only user id, time, token and
        // device id, plus the sign over them.
        String sign = null;

        String timestamp = System.currentTimeMillis() + "";
        Map<String, Object> signMap = new HashMap<String, Object>();
        signMap.put("userId", userId);
        signMap.put("timestamp", timestamp);

        String token = new UserManager(FWApplication.getInstance()).getLoginToken();
        signMap.put("token", token);
        //设备id
        String deviceId = NetworkUtils.getDeviceId(FWApplication.getInstance());
        signMap.put("device_id", deviceId);


        try {
            sign = IdGenerator.sign(signMap, CommonUtils.getNativeKey());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        String url = "https://3d.quotation.example/measure/open/new-quotation/reset/";

        // The body holds exactly the four signed fields and the sign, so every value sent is also
        // part of the signature input.
        String param = "sign=" + sign + "&userId=" + userId + "&timestamp=" + timestamp + "&token=" + token + "&device_id=" + deviceId;
        GsonRequest<ResultMsg> gsonRequest = new GsonRequest<ResultMsg>(1, url, param, listener, errorListener) {
            @Override
            public Type getResponseType() {
                return new TypeToken<ResultMsg>() {
                }.getType();
            }
        };
        // The reset is posted to the new-quotation reset path, and its ResultMsg reaches the
        // caller only through the listener.
        requestQueue.add(gsonRequest);
    }
}
