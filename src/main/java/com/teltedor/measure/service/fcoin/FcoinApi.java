/*
 * Builds and queues Volley requests for the coin account endpoints, and includes a helper that
 * launches WeChat payment. Most request methods follow one pattern. They take the current
 * millisecond time as a string timestamp and put it into a map with the other parameters.
 * IdGenerator.sign then turns that map and the key from CommonUtils.getNativeKey into a signature,
 * and the same values plus sign are sent either as a GET query string or as a body string. Each
 * request is a GsonRequest subclass whose getResponseType names the ResultMsg payload type; it is
 * added to the requestQueue inherited from ApiServiceBase and, except in syncBehavior, returned to
 * the caller.
 */
package com.teltedor.measure.service.fcoin;

import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.crypto.IdGenerator;
import com.teltedor.measure.model.ResultMsg;
import com.teltedor.measure.model.UserIntegrate;
import com.teltedor.measure.model.fuwomoney.FcoinModel;
import com.teltedor.measure.service.avatar.ApiServiceBase;
import com.teltedor.measure.service.avatar.GsonRequest;
import com.teltedor.measure.util.AppUtil;
import com.teltedor.measure.util.CommonUtils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.lang.reflect.Type;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * Has only static methods and keeps no state of its own beyond the endpoint constants, so every
 * call is independent and shares only the inherited requestQueue.
 */
public class FcoinApi extends ApiServiceBase {
    /**
     * The GET methods append a query string beginning with ? directly to these bases, so each base
     * ends with a slash except the exchange URL, which takes the query string right after its last
     * path segment.
     */
    private static final String URL_REMAIN = "http://3d.example/measure/open/fcoin/remain/";
    private static final String URL_RECORDS = "http://3d.example/measure/open/fcoin/records/";
    private static final String URL_INSTRUCTION = "http://3d.example/measure/open/fcoin/instruction/";
    private static final String URL_RECHARGE = "http://3d.example/measure/open/fcoin/order/";
    private static final String URL_CHECK_RECHARGE = "http://3d.example/measure/open/fcoin/order/status/";
    private static final String URL_EXCHANGE_BEHAVIOR = "http://3d.example/measure/open/fcoin/exchange";
    private static final String URL_SYNC_BEHAVIOR = "http://3d.example/measure/open/behavior/sync/";

    /**
     * 账户信息查询
     *
     * @param responseListener
     * @param errorListener
     * @return
     */
    public static GsonRequest<ResultMsg<FcoinModel.FcoinRemainResp>> fetchRemain(
            String userId,
            Response.Listener<ResultMsg<FcoinModel.FcoinRemainResp>> responseListener,
            Response.ErrorListener errorListener) {
        // The timestamp string is computed once and reused for both the signed map and the query
        // string, so the value sent is exactly the one that was signed.
        String timestamp = ""+System.currentTimeMillis();

        // If signing throws NoSuchAlgorithmException, the exception is printed and sign stays
        // null, which StringBuffer.append writes as the text null; the request is still built and
        // queued.
        String sign = null;
        // Holds the same two parameters sent in the query string below, without sign itself.
        Map<String, Object> map = new HashMap<>();
        map.put("timestamp", timestamp);
        map.put("userId",userId);
        try {
            sign = IdGenerator.sign(map, CommonUtils.getNativeKey());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        StringBuffer params = new StringBuffer();
        params.append("?");
        params.append("timestamp=").append(timestamp);
        params.append("&userId=").append(userId);
        params.append("&sign=").append(sign);

        String url = URL_REMAIN + params.toString();

        // The anonymous subclass exists only to override getResponseType; the TypeToken subclass
        // keeps the full generic type ResultMsg<FcoinRemainResp>, which erasure would otherwise
        // lose, so Gson can build the nested payload.
        GsonRequest<ResultMsg<FcoinModel.FcoinRemainResp>> request = new GsonRequest<ResultMsg<FcoinModel.FcoinRemainResp>>(Request.Method.GET, url, null, responseListener, errorListener) {
            @Override
            public Type getResponseType() {
                return new TypeToken<ResultMsg<FcoinModel.FcoinRemainResp>>() {}.getType();
            }
        };
        // Queuing hands the request to Volley; the listeners fire later, after this method has
        // already returned the same request object.
        requestQueue.add(request);
        return request;
    }

    /**
     * 账户流水
     *
     * @param start
     * @param length
     * @param responseListener
     * @param errorListener
     * @return
     */
    public static GsonRequest<ResultMsg<FcoinModel.FcoinRecordsResp>> fetchRecords(
            long queryTime,
            int start,
            int length,
            String userId,
            Response.Listener<ResultMsg<FcoinModel.FcoinRecordsResp>> responseListener,
            Response.ErrorListener errorListener) {
        String timestamp = ""+System.currentTimeMillis();
        String sign = null;
        Map<String, Object> map = new HashMap<>();
        map.put("userId",userId);
        map.put("start",start);
        map.put("length",length);
        map.put("timestamp",timestamp);
        // api_version is fixed at 1 both here and in the literal appended to the query string, so
        // changing it means editing both places.
        map.put("api_version",1);
        // queryTime comes from the caller; FcoinService passes -1 until a page has returned a
        // server value, and -1 is then sent as query_time=-1.
        map.put("query_time",queryTime);
        try {
            sign = IdGenerator.sign(map, CommonUtils.getNativeKey());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Every signed key (userId, start, length, timestamp, api_version, query_time) also
        // appears in the query string; adding a parameter to one side only would make the sent
        // values differ from the signed ones.
        StringBuffer params = new StringBuffer();
        params.append("?");
        params.append("timestamp=").append(timestamp);
        params.append("&userId=").append(userId);
        params.append("&start=").append(start);
        params.append("&length=").append(length);
        params.append("&sign=").append(sign);
        params.append("&query_time=").append(queryTime);
        params.append("&api_version=1");

        String url = URL_RECORDS + params.toString();

        GsonRequest<ResultMsg<FcoinModel.FcoinRecordsResp>> request = new GsonRequest<ResultMsg<FcoinModel.FcoinRecordsResp>>(Request.Method.GET, url, null, responseListener, errorListener) {
            @Override
            public Type getResponseType() {
                return new TypeToken<ResultMsg<FcoinModel.FcoinRecordsResp>>() {}.getType();
            }
        };
        requestQueue.add(request);
        return request;
    }

    /**
     * 获取福币说明信息
     *
     * @param responseListener
     * @param errorListener
     * @return
     */
    public static GsonRequest<ResultMsg<FcoinModel.FcoinInstructionResp>> fetchInstructions(
            String userId,
            Response.Listener<ResultMsg<FcoinModel.FcoinInstructionResp>> responseListener,
            Response.ErrorListener errorListener) {
        String timestamp = ""+System.currentTimeMillis();

        // Signs the same userId and timestamp pair as fetchRemain; only the endpoint and response
        // type differ.
        String sign = null;
        Map<String, Object> map = new HashMap<>();
        map.put("userId",userId);
        map.put("timestamp",timestamp);
        try {
            sign = IdGenerator.sign(map, CommonUtils.getNativeKey());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        StringBuffer params = new StringBuffer();
        params.append("?");
        params.append("timestamp=").append(timestamp);
        params.append("&userId=").append(userId);
        params.append("&sign=").append(sign);

        String url = URL_INSTRUCTION + params.toString();

        GsonRequest<ResultMsg<FcoinModel.FcoinInstructionResp>> request = new GsonRequest<ResultMsg<FcoinModel.FcoinInstructionResp>>(Request.Method.GET, url, null, responseListener, errorListener) {
            @Override
            public Type getResponseType() {
                return new TypeToken<ResultMsg<FcoinModel.FcoinInstructionResp>>() {}.getType();
            }
        };
        requestQueue.add(request);
        return request;
    }


    /**
     * 生成充值订单
     *
     * @param userId 用户id
     * @param order_request 以 JSON 形式发送的订单请求
     * @param responseListener
     * @param errorListener
     * @return
     */
    public static GsonRequest<ResultMsg<FcoinModel.FcoinRechargeResp>> createRecharge(
            String userId,
            FcoinModel.FcoinOrderRequest order_request,
            Response.Listener<ResultMsg<FcoinModel.FcoinRechargeResp>> responseListener,
            Response.ErrorListener errorListener) {
        String timestamp = ""+System.currentTimeMillis();

        String sign = null;

        // The order request is serialized to JSON once, and that same string is both signed and
        // sent, so the two can never disagree.
        String request  = new Gson().toJson(order_request);

        // The version name is read through the application instance, then signed and sent together
        // with the fixed source value 1.
        String version = AppUtil.getVersionName(FWApplication.getInstance());
        Map<String,Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("timestamp", timestamp);
        map.put("order_request", request);
        map.put("source","1");
        map.put("version",version);
        try {
            sign = IdGenerator.sign(map,CommonUtils.getNativeKey());
        } catch (NoSuchAlgorithmException e) {
           e.printStackTrace();
        }

        // Unlike the GET methods, the parameters form a body string with no leading ?, passed as
        // the POST body to the recharge URL; the JSON text is appended as is.
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("timestamp=").append(timestamp);
        stringBuilder.append("&userId=").append(userId);
        stringBuilder.append("&order_request=").append(request);
        stringBuilder.append("&sign=").append(sign);
        stringBuilder.append("&version=").append(version);
        stringBuilder.append("&source=").append("1");

        // Named request2 because request already holds the JSON string.
        GsonRequest<ResultMsg<FcoinModel.FcoinRechargeResp>> request2 = new GsonRequest<ResultMsg<FcoinModel.FcoinRechargeResp>>(Request.Method.POST, URL_RECHARGE, stringBuilder.toString(), responseListener, errorListener) {
            @Override
            public Type getResponseType() {
                return new TypeToken<ResultMsg<FcoinModel.FcoinRechargeResp>>(){}.getType();
            }
        };

        requestQueue.add(request2);
        return request2;
    }

    /**
     * 充值结果查询
     *
     * @param userId
     * @param orderNo
     * @param responseListener
     * @param errorListener
     * @return
     */
    public static GsonRequest<ResultMsg<FcoinModel.FcoinRechargeStatusResp>> fetchRechargeStatus(
            String userId,
            String orderNo,
            Response.Listener<ResultMsg<FcoinModel.FcoinRechargeStatusResp>> responseListener,
            Response.ErrorListener errorListener) {
        String timestamp = ""+System.currentTimeMillis();

        String sign = null;
        // Signs userId, order_no and timestamp; the query string puts sign before order_no, but
        // the set of parameters is the same.
        Map<String, Object> map = new HashMap<>();
        map.put("userId",userId);
        map.put("order_no",orderNo);
        map.put("timestamp",timestamp);
        try {
            sign = IdGenerator.sign(map, CommonUtils.getNativeKey());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        StringBuffer params = new StringBuffer();
        params.append("?");
        params.append("timestamp=").append(timestamp);
        params.append("&userId=").append(userId);
        params.append("&sign=").append(sign);
        params.append("&order_no=").append(orderNo);

        String url = URL_CHECK_RECHARGE + params.toString();

        GsonRequest<ResultMsg<FcoinModel.FcoinRechargeStatusResp>> request = new GsonRequest<ResultMsg<FcoinModel.FcoinRechargeStatusResp>>(Request.Method.GET, url, null, responseListener, errorListener) {
            @Override
            public Type getResponseType() {
                return new TypeToken<ResultMsg<FcoinModel.FcoinRechargeStatusResp>>() {}.getType();
            }
        };
        requestQueue.add(request);
        return request;
    }

    /**
     * 福币兑换
     *
     * @param money
     * @param responseListener
     * @param errorListener
     * @return
     */
    public static GsonRequest<ResultMsg<FcoinModel.FcoinExchangeResp>> exchange(
            String money,
            Response.Listener<ResultMsg<FcoinModel.FcoinExchangeResp>> responseListener,
            Response.ErrorListener errorListener) {
        // 请求兑换接口
        StringBuffer params = new StringBuffer();
        // This call sends only money in the query string, with no timestamp, userId or sign, so it
        // is the one request here built without IdGenerator.
        params.append("?");
        params.append("money=").append(money);
        String url = URL_EXCHANGE_BEHAVIOR + params.toString();
        GsonRequest<ResultMsg<FcoinModel.FcoinExchangeResp>> request = new GsonRequest<ResultMsg<FcoinModel.FcoinExchangeResp>>(Request.Method.GET, url, null, responseListener, errorListener) {
            @Override
            public Type getResponseType() {
                return new TypeToken<ResultMsg<FcoinModel.FcoinExchangeResp>>() {}.getType();
            }
        };
        requestQueue.add(request);
        return request;
    }

    /**
     * 调起微信支付
     * @param api
     * @param order
     */
    public static void payWithWechat(IWXAPI api, FcoinModel.OrderWechat order) {
        // A null order is ignored silently; api is dereferenced only when an order is present.
        if(order!= null) {
            PayReq req = new PayReq();
            req.appId = order.appid;
            req.partnerId = order.partnerid;
            req.prepayId = order.prepayid;
            // The order's pkg field maps to packageValue; each other PayReq field copies the
            // matching order field one to one.
            req.packageValue = order.pkg;
            req.nonceStr = order.noncestr;
            req.timeStamp = order.timestamp;
            req.sign = order.sign;
            // sendReq passes the request to the WeChat app; this method returns nothing, so the
            // payment result has to arrive some other way.
            api.sendReq(req);
        }
    }

    /**
     * 用户行为同步
     * @param userId
     * @param responseListener
     * @param errorListener
     */
    public static void syncBehavior(
            String userId,
            int behavior,
            Response.Listener<ResultMsg<UserIntegrate>> responseListener,
            Response.ErrorListener errorListener) {

        String timestamp = ""+System.currentTimeMillis();

        String sign = null;
        Map<String, Object> map = new HashMap<>();
        // Uses the key names user_id and behavior_id, both in the signed map and in the body,
        // where the other methods use userId.
        map.put("user_id",userId);
        map.put("timestamp",timestamp);
        map.put("behavior_id",behavior);
        try {
            sign = IdGenerator.sign(map, CommonUtils.getNativeKey());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("timestamp=").append(timestamp);
        stringBuilder.append("&user_id=").append(userId);
        stringBuilder.append("&behavior_id=").append(behavior);
        stringBuilder.append("&sign=").append(sign);

        // Uses the four-argument GsonRequest constructor, which takes no method argument unlike
        // the other calls here; the body string is passed as in createRecharge.
        GsonRequest<ResultMsg<UserIntegrate>> request = new GsonRequest<ResultMsg<UserIntegrate>>(
                URL_SYNC_BEHAVIOR,
                stringBuilder.toString(),
                responseListener,
                errorListener
        ) {
            @Override
            public Type getResponseType() {
                return new TypeToken<ResultMsg<UserIntegrate>>() {}.getType();
            }
        };

        // The request is queued but not returned, so callers cannot cancel it and learn the
        // outcome only through the listeners.
        requestQueue.add(request);
    }
}
