/*
 * Builds and queues signed HTTP requests for a design service: design requests, review images,
 * styles, evaluations, demands, reference images and design orders. Every method follows the same
 * steps. It reads the clock once into a timestamp and puts the fields plus that timestamp into a
 * map. It signs the map with IdGenerator.sign and CommonUtils.getNativeKey. It then writes the
 * same fields plus sign into either a query string appended to the URL or a body string. Each
 * method then creates an anonymous GsonRequest that reports its full response type and adds it to
 * the requestQueue inherited from ApiServiceBase; 13 of the 19 methods also return it. Results and
 * failures reach the caller only through the two listeners.
 */
package com.teltedor.measure.service.design;

import com.teltedor.measure.config.AppConfig;
import com.teltedor.measure.crypto.IdGenerator;
import com.teltedor.measure.model.ResultMsg;
import com.teltedor.measure.model.design.DesignDownResp;
import com.teltedor.measure.model.design.DesignEvaluateResp;
import com.teltedor.measure.model.design.DesignImagesResp;
import com.teltedor.measure.model.design.DesignModel;
import com.teltedor.measure.model.design.DesignStyleModel;
import com.teltedor.measure.model.design.DesignSyncModel;
import com.teltedor.measure.service.avatar.ApiServiceBase;
import com.teltedor.measure.service.avatar.GsonRequest;
import com.teltedor.measure.util.CommonUtils;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static methods and keeps no state of its own; the one shared object is the
 * requestQueue from ApiServiceBase. Every URL starts with the same base ending in /measure/open/.
 */
public class DesignApi extends ApiServiceBase {
  /**
   * Fetches a design request by userId and no. It uses constructor argument 0 with a null body and
   * every field in the URL. It is the only method here that adds api_version, and that value is
   * both signed and sent. For userId "u1" and no "n7" the URL ends in
   * /designrequest/download/?timestamp=T&no=n7&userId=u1&sign=S&api_version=1, where T is the
   * clock reading and S the signature.
   */
  public static GsonRequest<ResultMsg<DesignDownResp>> downloadDesign(String userId,
      String no, Response.Listener<ResultMsg<DesignDownResp>> listener,
      Response.ErrorListener errorListener) {
    String version = "1";
    // The clock is read once so that the signed timestamp and the sent timestamp are the same
    // string; reading it again for the URL could give a different value.
    String timestamp = System.currentTimeMillis() + "";
    Map<String, Object> params = new HashMap<String, Object>();
    params.put("userId", userId);
    params.put("no", no);
    params.put("timestamp", timestamp);
    params.put("api_version", version);

    String sign = null;
    try {
      // The map holds exactly the keys the query sends, apart from sign itself, and this holds in
      // every method here. A field added to the query must also be put in the map, or the
      // signature covers a different set from what is sent. On NoSuchAlgorithmException the trace
      // is printed and sign stays null, so the text null is concatenated where the signature goes.
      sign = IdGenerator.sign(params, CommonUtils.getNativeKey());
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    // Values are joined into the URL as given, with no encode step. The string begins with ?
    // because it is appended straight after the path's trailing slash.
    String param = "?timestamp=" + timestamp + "&no=" + no + "&userId=" + userId + "&sign=" + sign +
        "&api_version=" + version;
    String url = "http://3d.measure.example/measure/open/designrequest/download/" + param;

    // The anonymous subclass lets getResponseType return the full parameterized type. The empty
    // TypeToken subclass keeps the generic arguments that erasure would drop, so the parsed type
    // is ResultMsg<DesignDownResp> as a whole rather than a bare ResultMsg.
    GsonRequest<ResultMsg<DesignDownResp>> request = new GsonRequest<ResultMsg<DesignDownResp>>(
        0, url, null, listener, errorListener) {
      @Override
      public Type getResponseType() {
        return new TypeToken<ResultMsg<DesignDownResp>>() {
        }.getType();
      }
    };
    requestQueue.add(request);//请求放入队列中
    return request;
  }

  /**
   * Uploads a design request. Gson serializes designSync to JSON, and that one JSON string is both
   * signed under designrequest and written into the body. The call uses constructor argument 1,
   * passes param as the body, and has no query string on the URL. The reply is read as a bare
   * ResultMsg with no type argument.
   */
  public static GsonRequest<ResultMsg> syncDesign(String userId, DesignSyncModel designSync,
      String type, Response.Listener<ResultMsg> listener, Response.ErrorListener errorListener) {
    String timestamp = "" + System.currentTimeMillis();
    Map<String, Object> params = new HashMap<>();
    Gson gson = new Gson();
    // designParam is computed once and reused, so the signed JSON and the sent JSON match exactly.
    // It goes into the body without encode, unlike the free text in evaluateDesign and
    // uploadDesignDemand.
    String designParam = gson.toJson(designSync);
    params.put("designrequest", designParam);
    params.put("userId", userId);
    params.put("type", type);
    params.put("timestamp", timestamp);

    String sign = null;
    try {
      sign = IdGenerator.sign(params, CommonUtils.getNativeKey());
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }

    // Body fields are joined with & and have no leading ?, because this string is sent as the body
    // rather than appended to the URL.
    String param = "timestamp=" + timestamp + "&type=" + type + "&userId=" + userId +
        "&designrequest=" + designParam + "&sign=" + sign;
    String url = "http://3d.measure.example/measure/open/designrequest/syncdate/";

    GsonRequest<ResultMsg> request =
        new GsonRequest<ResultMsg>(1, url, param, listener, errorListener) {
          @Override
          public Type getResponseType() {
            return new TypeToken<ResultMsg>() {
            }.getType();
          }
        };
    requestQueue.add(request);
    return request;
  }

  /**
   * Fetches review images for one design number. It is the only method here without a userId: only
   * design_no and timestamp are signed and sent. For designNo "d1" the URL ends in
   * /design/review/?timestamp=T&design_no=d1&sign=S.
   */
  public static GsonRequest<ResultMsg<DesignImagesResp>> getDesignImages(String designNo,
      Response.Listener<ResultMsg<DesignImagesResp>> listener,
      Response.ErrorListener errorListener) {
    String timestamp = System.currentTimeMillis() + "";
    Map<String, Object> params = new HashMap<String, Object>();
    params.put("design_no", designNo);
    params.put("timestamp", timestamp);

    String sign = null;
    try {
      sign = IdGenerator.sign(params, CommonUtils.getNativeKey());
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    String param = "?timestamp=" + timestamp + "&design_no=" + designNo + "&sign=" + sign;
    String url = "http://3d.measure.example/measure/open/design/review/" + param;
    GsonRequest<ResultMsg<DesignImagesResp>> request =
        new GsonRequest<ResultMsg<DesignImagesResp>>(0, url, null, listener,
            errorListener) {
          @Override
          public Type getResponseType() {
            return new TypeToken<ResultMsg<DesignImagesResp>>() {
            }.getType();
          }
        };
    requestQueue.add(request);//请求放入队列中
    return request;
  }

  /**
   * Fetches design styles for a user from designrequest/services. Only userId and timestamp are
   * signed, and the reply is parsed as ResultMsg<DesignStyleModel>.
   */
  public static GsonRequest<ResultMsg<DesignStyleModel>> getDesignStyles(String userId,
      Response.Listener<ResultMsg<DesignStyleModel>> listener,
      Response.ErrorListener errorListener) {
    String timestamp = System.currentTimeMillis() + "";
    Map<String, Object> params = new HashMap<String, Object>();
    params.put("userId", userId);
    params.put("timestamp", timestamp);

    String sign = null;
    try {
      sign = IdGenerator.sign(params, CommonUtils.getNativeKey());
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    String param = "?timestamp=" + timestamp + "&userId=" + userId + "&sign=" + sign;
    String url = "http://3d.measure.example/measure/open/designrequest/services/" + param;
    GsonRequest<ResultMsg<DesignStyleModel>> request =
        new GsonRequest<ResultMsg<DesignStyleModel>>(0, url, null, listener,
            errorListener) {
          @Override
          public Type getResponseType() {
            return new TypeToken<ResultMsg<DesignStyleModel>>() {
            }.getType();
          }
        };
    requestQueue.add(request);//请求放入队列中
    return request;
  }

  /**
   * Cancels a design request by posting no, userId and timestamp in the body. It returns nothing,
   * so the caller holds no handle to the queued request and learns the outcome only through the
   * listeners. The data part is parsed as a plain Object.
   */
  public static void cancelDesignRequest(String userId, String no,
      Response.Listener<ResultMsg<Object>> listener, Response.ErrorListener errorListener) {
    String timestamp = System.currentTimeMillis() + "";
    Map<String, Object> params = new HashMap<String, Object>();
    params.put("no", no);
    params.put("userId", userId);
    params.put("timestamp", timestamp);
    String sign = null;
    try {
      sign = IdGenerator.sign(params, CommonUtils.getNativeKey());
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    String param = "timestamp=" + timestamp + "&no=" + no + "&userId=" + userId + "&sign=" + sign;
    String url = "http://3d.measure.example/measure/open/designrequest/cancel/";
    GsonRequest<ResultMsg<Object>> request =
        new GsonRequest<ResultMsg<Object>>(1, url, param, listener,
            errorListener) {
          @Override
          public Type getResponseType() {
            return new TypeToken<ResultMsg<Object>>() {
            }.getType();
          }
        };
    requestQueue.add(request);
  }

  /**
   * Posts an evaluation of design no. The path after /open/ comes from
   * AppConfig.designEvaluatePath, so changing that setting moves the endpoint without touching
   * this method.
   */
  public static GsonRequest<ResultMsg> evaluateDesign(String userId, String no, String evaluate,
      Response.Listener<ResultMsg> listener, Response.ErrorListener errorListener) {
    String url = "http://3d.measure.example/measure/open/" + AppConfig.designEvaluatePath;
    String timestamp = "" + System.currentTimeMillis();
    Map<String, Object> params = new HashMap<>();
    // The map holds the raw evaluate text while the body carries encode(evaluate), so the
    // signature is computed over the value before encode. Changing one side without the other
    // changes what the signature covers.
    params.put("designevaluate", evaluate);
    params.put("userId", userId);
    params.put("no", no);
    params.put("timestamp", timestamp);

    String sign = null;
    try {
      sign = IdGenerator.sign(params, CommonUtils.getNativeKey());
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }

    String param =
        "timestamp=" + timestamp + "&no=" + no + "&userId=" + userId + "&designevaluate=" +
            encode(evaluate) + "&sign=" + sign;

    GsonRequest<ResultMsg> request =
        new GsonRequest<ResultMsg>(1, url, param, listener, errorListener) {
          @Override
          public Type getResponseType() {
            return new TypeToken<ResultMsg>() {
            }.getType();
          }
        };
    requestQueue.add(request);
    return request;
  }

  /**
   * Fetches the evaluation stored for design no. It has the same URL-only shape as downloadDesign
   * but no api_version, and the reply is parsed as ResultMsg<DesignEvaluateResp>.
   */
  public static GsonRequest<ResultMsg<DesignEvaluateResp>> downloadDesignEvaluation(String userId,
      String no, Response.Listener<ResultMsg<DesignEvaluateResp>> listener,
      Response.ErrorListener errorListener) {
    String timestamp = System.currentTimeMillis() + "";
    Map<String, Object> params = new HashMap<String, Object>();
    params.put("userId", userId);
    params.put("no", no);
    params.put("timestamp", timestamp);

    String sign = null;
    try {
      sign = IdGenerator.sign(params, CommonUtils.getNativeKey());
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    String param = "?timestamp=" + timestamp + "&no=" + no + "&userId=" + userId + "&sign=" + sign;
    String url = "http://3d.measure.example/measure/open/designevaluate/download/" + param;

    GsonRequest<ResultMsg<DesignEvaluateResp>> request =
        new GsonRequest<ResultMsg<DesignEvaluateResp>>(0, url, null, listener,
            errorListener) {
          @Override
          public Type getResponseType() {
            return new TypeToken<ResultMsg<DesignEvaluateResp>>() {
            }.getType();
          }
        };
    requestQueue.add(request);//请求放入队列中
    return request;
  }

  /**
   * Uploads the demand text for design no. As in evaluateDesign, demandContent is signed raw under
   * design_demand but sent through encode, while every other field is concatenated as given. The
   * reply is read as ResultMsg<DesignModel.DesignOrderResp>, the same type the order methods name.
   */
  public static GsonRequest<ResultMsg<DesignModel.DesignOrderResp>> uploadDesignDemand(String userId,
      String no, String demandContent,
      Response.Listener<ResultMsg<DesignModel.DesignOrderResp>> listener,
      Response.ErrorListener errorListener) {
    String timestamp = System.currentTimeMillis() + "";
    Map<String, Object> params = new HashMap<>();
    params.put("design_demand", demandContent);
    params.put("userId", userId);
    params.put("no", no);
    params.put("timestamp", timestamp);

    String sign = null;
    try {
      sign = IdGenerator.sign(params, CommonUtils.getNativeKey());
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    String param = "timestamp=" + timestamp + "&no=" + no + "&userId=" + userId + "&design_demand=" +
        encode(demandContent) + "&sign=" + sign;
    String url = "http://3d.measure.example/measure/open/designdemand/upload/";
    GsonRequest<ResultMsg<DesignModel.DesignOrderResp>> request =
        new GsonRequest<ResultMsg<DesignModel.DesignOrderResp>>(1, url, param,
            listener, errorListener) {
          @Override
          public Type getResponseType() {
            return new TypeToken<ResultMsg<DesignModel.DesignOrderResp>>() {
            }.getType();
          }
        };
    requestQueue.add(request);
    return request;
  }

  /**
   * Fetches one demand, identified by demandNo, under design no. All four fields, including
   * demand_no, are signed and placed in the URL query. It returns nothing, so the caller gets no
   * handle to the request.
   */
  public static void downloadDesignDemand(String userId, String no, String demandNo,
      Response.Listener<ResultMsg<DesignModel.DesignDemandResp>> listener,
      Response.ErrorListener errorListener) {
    String timestamp = System.currentTimeMillis() + "";
    Map<String, Object> params = new HashMap<>();
    params.put("no", no);
    params.put("userId", userId);
    params.put("timestamp", timestamp);
    params.put("demand_no", demandNo);

    String sign = null;
    try {
      sign = IdGenerator.sign(params, CommonUtils.getNativeKey());
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }

    String param = "?timestamp=" + timestamp + "&no=" + no + "&demand_no=" + demandNo + "&userId=" +
        userId + "&sign=" + sign;
    String url = "http://3d.measure.example/measure/open/designdemand/download/" + param;
    GsonRequest<ResultMsg<DesignModel.DesignDemandResp>> request =
        new GsonRequest<ResultMsg<DesignModel.DesignDemandResp>>(0, url, null,
            listener, errorListener) {
          @Override
          public Type getResponseType() {
            return new TypeToken<ResultMsg<DesignModel.DesignDemandResp>>() {
            }.getType();
          }
        };
    requestQueue.add(request);
  }

  /**
   * Fetches the detail of order orderNo under design no. It has the same URL-only shape as the
   * other fetches, with order_no added to both the signed map and the query. It returns nothing.
   */
  public static void getDesignOrderDetail(String userId, String no, String orderNo,
      Response.Listener<ResultMsg<DesignModel.DesignOrderResp>> listener,
      Response.ErrorListener errorListener) {
    String timestamp = System.currentTimeMillis() + "";
    Map<String, Object> params = new HashMap<>();
    params.put("no", no);
    params.put("userId", userId);
    params.put("order_no", orderNo);
    params.put("timestamp", timestamp);

    String sign = null;
    try {
      sign = IdGenerator.sign(params, CommonUtils.getNativeKey());
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }

    String param = "?timestamp=" + timestamp + "&no=" + no + "&userId=" + userId + "&order_no=" +
        orderNo + "&sign=" + sign;
    String url = "http://3d.measure.example/measure/open/designorder/detail/" + param;
    GsonRequest<ResultMsg<DesignModel.DesignOrderResp>> request =
        new GsonRequest<ResultMsg<DesignModel.DesignOrderResp>>(0, url, null,
            listener, errorListener) {
          @Override
          public Type getResponseType() {
            return new TypeToken<ResultMsg<DesignModel.DesignOrderResp>>() {
            }.getType();
          }
        };
    requestQueue.add(request);
  }

  /**
   * Submits an order that links demandNo and orderNo to design no, signing and posting all five
   * fields. demandNo comes first in the parameter list, before userId, unlike most methods here.
   * The method is typed with a raw ResultMsg, but getResponseType names
   * ResultMsg<DesignModel.DesignOrderResp>. The parse is therefore given that form while the
   * listener sees a raw ResultMsg.
   */
  public static GsonRequest<ResultMsg> submitDesignOrder(String demandNo, String userId, String no,
      String orderNo, Response.Listener<ResultMsg> listener,
      Response.ErrorListener errorListener) {
    String timestamp = "" + System.currentTimeMillis();
    Map<String, Object> params = new HashMap<>();
    params.put("demand_no", demandNo);
    params.put("order_no", orderNo);
    params.put("userId", userId);
    params.put("no", no);
    params.put("timestamp", timestamp);

    String sign = null;
    try {
      sign = IdGenerator.sign(params, CommonUtils.getNativeKey());
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }

    String param =
        "timestamp=" + timestamp + "&no=" + no + "&userId=" + userId + "&demand_no=" + demandNo +
            "&order_no=" + orderNo + "&sign=" + sign;
    String url = "http://3d.measure.example/measure/open/designorder/submit/";
    GsonRequest<ResultMsg> request =
        new GsonRequest<ResultMsg>(1, url, param, listener, errorListener) {
          @Override
          public Type getResponseType() {
            return new TypeToken<ResultMsg<DesignModel.DesignOrderResp>>() {
            }.getType();
          }
        };
    requestQueue.add(request);
    return request;
  }

  /**
   * Cancels order orderNo for design no. It posts the same four fields as payDesignOrder, but to
   * designorder/cancel. The raw ResultMsg typing and the DesignOrderResp response type match
   * submitDesignOrder.
   */
  public static GsonRequest<ResultMsg> cancelDesignOrder(String userId, String no,
      String orderNo, Response.Listener<ResultMsg> listener,
      Response.ErrorListener errorListener) {
    String timestamp = "" + System.currentTimeMillis();
    Map<String, Object> params = new HashMap<>();
    params.put("order_no", orderNo);
    params.put("userId", userId);
    params.put("no", no);
    params.put("timestamp", timestamp);

    String sign = null;
    try {
      sign = IdGenerator.sign(params, CommonUtils.getNativeKey());
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }

    String param =
        "timestamp=" + timestamp + "&no=" + no + "&userId=" + userId + "&order_no=" + orderNo +
            "&sign=" + sign;
    String url = "http://3d.measure.example/measure/open/designorder/cancel/";
    GsonRequest<ResultMsg> request =
        new GsonRequest<ResultMsg>(1, url, param, listener, errorListener) {
          @Override
          public Type getResponseType() {
            return new TypeToken<ResultMsg<DesignModel.DesignOrderResp>>() {
            }.getType();
          }
        };
    requestQueue.add(request);
    return request;
  }

  /**
   * Posts order_no, userId, no and timestamp to designorder/pay. confirmDesignOrderPayment sends
   * the same fields to this same path. The two differ only in the parsed response type and in this
   * one returning the request.
   */
  public static GsonRequest<ResultMsg> payDesignOrder(String userId, String no, String orderNo,
      Response.Listener<ResultMsg> listener, Response.ErrorListener errorListener) {
    String timestamp = "" + System.currentTimeMillis();
    Map<String, Object> params = new HashMap<>();
    params.put("order_no", orderNo);
    params.put("userId", userId);
    params.put("no", no);
    params.put("timestamp", timestamp);

    String sign = null;
    try {
      sign = IdGenerator.sign(params, CommonUtils.getNativeKey());
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }

    String param =
        "timestamp=" + timestamp + "&no=" + no + "&userId=" + userId + "&order_no=" + orderNo +
            "&sign=" + sign;
    String url = "http://3d.measure.example/measure/open/designorder/pay/";
    GsonRequest<ResultMsg> request =
        new GsonRequest<ResultMsg>(1, url, param, listener, errorListener) {
          @Override
          public Type getResponseType() {
            return new TypeToken<ResultMsg<DesignModel.DesignOrderResp>>() {
            }.getType();
          }
        };
    requestQueue.add(request);
    return request;
  }

  /**
   * Requests an order number for design no, signing only no, userId and timestamp. The query
   * follows /open/design/ directly. It returns nothing, and the reply is parsed as
   * ResultMsg<DesignModel.DesignOrderNoResp>.
   */
  public static void getDesignOrderNumber(String userId, String no,
      Response.Listener<ResultMsg<DesignModel.DesignOrderNoResp>> listener,
      Response.ErrorListener errorListener) {
    String timestamp = System.currentTimeMillis() + "";
    Map<String, Object> params = new HashMap<>();
    params.put("no", no);
    params.put("userId", userId);
    params.put("timestamp", timestamp);

    String sign = null;
    try {
      sign = IdGenerator.sign(params, CommonUtils.getNativeKey());
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    String param = "?timestamp=" + timestamp + "&no=" + no + "&userId=" + userId + "&sign=" + sign;
    String url = "http://3d.measure.example/measure/open/design/" + param;
    GsonRequest<ResultMsg<DesignModel.DesignOrderNoResp>> request =
        new GsonRequest<ResultMsg<DesignModel.DesignOrderNoResp>>(0, url,
            null, listener, errorListener) {
          @Override
          public Type getResponseType() {
            return new TypeToken<ResultMsg<DesignModel.DesignOrderNoResp>>() {
            }.getType();
          }
        };
    requestQueue.add(request);
  }

  /**
   * Fetches basic design info from designdemand/services, signing only userId and timestamp. The
   * similar path designrequest/services belongs to getDesignStyles, which parses a different type.
   */
  public static GsonRequest<ResultMsg<DesignModel.DesignBasicInfo>> getDesignBasicInfo(
      String userId, Response.Listener<ResultMsg<DesignModel.DesignBasicInfo>> listener,
      Response.ErrorListener errorListener) {
    String timestamp = System.currentTimeMillis() + "";
    Map<String, Object> params = new HashMap<String, Object>();
    params.put("userId", userId);
    params.put("timestamp", timestamp);
    String sign = null;
    try {
      sign = IdGenerator.sign(params, CommonUtils.getNativeKey());
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    String param = "?timestamp=" + timestamp + "&userId=" + userId + "&sign=" + sign;
    String url = "http://3d.measure.example/measure/open/designdemand/services/" + param;
    GsonRequest<ResultMsg<DesignModel.DesignBasicInfo>> request =
        new GsonRequest<ResultMsg<DesignModel.DesignBasicInfo>>(0, url, null,
            listener, errorListener) {
          @Override
          public Type getResponseType() {
            return new TypeToken<ResultMsg<DesignModel.DesignBasicInfo>>() {
            }.getType();
          }
        };
    requestQueue.add(request);//请求放入队列中
    return request;
  }

  /**
   * Updates the urgent value of demand demandNo under design no. The parameters run urgent,
   * demandNo, no, userId, an order that differs from the other methods, so callers must pass them
   * in that order. urgent is a String and is signed and sent as given.
   */
  public static GsonRequest<ResultMsg<DesignModel.DesignOrderResp>> updateUrgentDemand(
      String urgent, String demandNo, String no, String userId,
      Response.Listener<ResultMsg<DesignModel.DesignOrderResp>> listener,
      Response.ErrorListener errorListener) {
    String timestamp = "" + System.currentTimeMillis();
    Map<String, Object> params = new HashMap<>();
    params.put("userId", userId);
    params.put("timestamp", timestamp);
    params.put("no", no);
    params.put("demand_no", demandNo);
    params.put("urgent", urgent);

    String sign = null;
    try {
      sign = IdGenerator.sign(params, CommonUtils.getNativeKey());
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }

    String param = "timestamp=" + timestamp + "&userId=" + userId + "&no=" + no +
        "&demand_no=" + demandNo + "&urgent=" + urgent + "&sign=" + sign;
    String url = "http://3d.measure.example/measure/open/designdemand/urgentUpdate/";
    GsonRequest<ResultMsg<DesignModel.DesignOrderResp>> request =
        new GsonRequest<ResultMsg<DesignModel.DesignOrderResp>>(1, url, param,
            listener, errorListener) {
          @Override
          public Type getResponseType() {
            return new TypeToken<ResultMsg<DesignModel.DesignOrderResp>>() {
            }.getType();
          }
        };
    requestQueue.add(request);
    return request;
  }

  /**
   * Deletes one reference image of a demand. imageKey is signed and sent under the key image_url,
   * so the Java name and the wire name differ. It goes into the body as given, without encode, and
   * the data part of the reply is parsed as a String.
   */
  public static GsonRequest<ResultMsg<String>> deleteDesignReference(String userId,
      String demandNo, String no, String imageKey,
      Response.Listener<ResultMsg<String>> listener, Response.ErrorListener errorListener) {
    String timestamp = "" + System.currentTimeMillis();
    Map<String, Object> params = new HashMap<>();
    params.put("userId", userId);
    params.put("timestamp", timestamp);
    params.put("no", no);
    params.put("demand_no", demandNo);
    params.put("image_url", imageKey);

    String sign = null;
    try {
      sign = IdGenerator.sign(params, CommonUtils.getNativeKey());
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }

    String param =
        "timestamp=" + timestamp + "&userId=" + userId + "&no=" + no + "&demand_no=" + demandNo +
            "&image_url=" + imageKey + "&sign=" + sign;
    String url = "http://3d.measure.example/measure/open/designreference/delete/";
    GsonRequest<ResultMsg<String>> request =
        new GsonRequest<ResultMsg<String>>(1, url, param, listener,
            errorListener) {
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
   * Posts the same four fields as payDesignOrder to the same designorder/pay path. It parses the
   * data part as a String and returns nothing.
   */
  public static void confirmDesignOrderPayment(String userId, String no, String orderNo,
      Response.Listener<ResultMsg<String>> listener,
      Response.ErrorListener errorListener) {
    String timestamp = "" + System.currentTimeMillis();
    Map<String, Object> params = new HashMap<>();
    params.put("no", no);
    params.put("userId", userId);
    params.put("order_no", orderNo);
    params.put("timestamp", timestamp);

    String sign = null;
    try {
      sign = IdGenerator.sign(params, CommonUtils.getNativeKey());
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }

    String param =
        "timestamp=" + timestamp + "&no=" + no + "&userId=" + userId + "&order_no=" + orderNo +
            "&sign=" + sign;
    String url = "http://3d.measure.example/measure/open/designorder/pay/";
    GsonRequest<ResultMsg<String>> request =
        new GsonRequest<ResultMsg<String>>(1, url, param, listener,
            errorListener) {
          @Override
          public Type getResponseType() {
            return new TypeToken<ResultMsg<String>>() {
            }.getType();
          }
        };
    requestQueue.add(request);
  }

  /**
   * Fetches demand instructions for a user, signing only userId and timestamp. It returns nothing;
   * the result arrives through the listener as ResultMsg<DesignModel.DesignInstructionResp>.
   */
  public static void getDesignInstructions(String userId,
      Response.Listener<ResultMsg<DesignModel.DesignInstructionResp>> listener,
      Response.ErrorListener errorListener) {
    String timestamp = System.currentTimeMillis() + "";
    Map<String, Object> params = new HashMap<>();
    params.put("userId", userId);
    params.put("timestamp", timestamp);

    String sign = null;
    try {
      sign = IdGenerator.sign(params, CommonUtils.getNativeKey());
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    String param = "?timestamp=" + timestamp + "&userId=" + userId + "&sign=" + sign;
    String url = "http://3d.measure.example/measure/open/designdemand/instruction/" + param;
    GsonRequest<ResultMsg<DesignModel.DesignInstructionResp>> request =
        new GsonRequest<ResultMsg<DesignModel.DesignInstructionResp>>(0, url,
            null, listener, errorListener) {
          @Override
          public Type getResponseType() {
            return new TypeToken<ResultMsg<DesignModel.DesignInstructionResp>>() {
            }.getType();
          }
        };
    requestQueue.add(request);
  }
}
