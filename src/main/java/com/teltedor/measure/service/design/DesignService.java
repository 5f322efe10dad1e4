/*
 * Wraps the design endpoints of DesignApi behind callback methods that turn each server reply into
 * a typed success result or a failure message. A reply counts as success only when its code is
 * "10000", and most methods then map other codes, missing data and network errors to fixed
 * user-facing strings. The style data and the basic-info style list are cached as JSON strings in
 * the PreferenceHelper singleton, under keys made from a prefix plus "_" plus an identifier. Style
 * entries also store a save time, which getDesignStyle compares against the clock to decide
 * between cache and network. Design requests are persisted through GenericDao so that
 * loadDesignRequest can fall back to the stored copy when the download fails.
 */
package com.teltedor.measure.service.design;

import android.text.TextUtils;

import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.util.NetworkUtils;
import com.teltedor.measure.util.PreferenceHelper;
import com.teltedor.measure.layout.DesignData;
import com.teltedor.measure.layout.GenericDao;
import com.teltedor.measure.model.ResultMsg;
import com.teltedor.measure.model.design.DesignDownResp;
import com.teltedor.measure.model.design.DesignEvaluateResp;
import com.teltedor.measure.model.design.DesignModel;
import com.teltedor.measure.model.design.DesignStyleModel;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Holds no per-request state, so one instance can serve many calls; the only shared state is the
 * preference store and the Gson instance below, both reached from callbacks as well as from caller
 * threads.
 */
public class DesignService {

    /**
     * Key prefixes for the three preference entries; each is joined with "_" and an identifier by
     * the key helpers further down, so changing one orphans every value already stored under it.
     */
    private static final String STYLE_KEY = "design_style";
    private static final String BASIC_INFO_KEY = "design_basic_info";
    private static final String STYLE_SAVETIME_KEY = "design_style_savetime";
    /**
     * Backs every cached value in this class: style JSON, style save times and the basic-info
     * style list.
     */
    private PreferenceHelper cacheManager = PreferenceHelper.getInstance();
    /**
     * Reused by the cache helpers and by fetchDesignRequest; several other methods build a fresh
     * Gson for one-off serialization instead.
     */
    private Gson gson = new Gson();

    /**
     * Result contract for every public method: T is the success payload, R the failure reason.
     * Most methods pass a ready-made user-facing message as R, while fetchDesignStyle and
     * fetchDesignRequest pass the server code or the Volley error text.
     */
    public interface Callback<T,R>{
        void onSuccess(T result);

        void onFailure(R reason);
    }

    /**
     * Serves the style from the preference cache when it was saved within the last day, otherwise
     * downloads it through fetchDesignStyle. A hit calls the callback synchronously on the
     * caller's thread, whereas a miss answers later from the network callback.
     */
    public void getDesignStyle(final String designNo,Callback<DesignStyleModel,String> callback){
        DesignStyleModel designStyleResp = null;
        designStyleResp = getCachedStyle(designNo);
        if (designStyleResp != null){
            // The current time is turned into a string and parsed back so it has the same form as
            // the stored save time; L is therefore the age of the cached entry in milliseconds.
            String curTime = System.currentTimeMillis() + "";
            String saveTime = getStyleSaveTime(designNo);
            long a = Long.parseLong(curTime);
            long b = Long.parseLong(saveTime);
            long L = a - b;
            // The limit is 1000*60*60*24 = 86,400,000 ms. An entry saved 23 hours earlier has an
            // age of 82,800,000 and is returned from cache, while one saved 25 hours earlier
            // (90,000,000) triggers a fresh download.
            if (L <= 1000 * 60 * 60 * 24) {
                // 一天之内不刷新
                callback.onSuccess(designStyleResp);
            } else {
                // 超过一天
                fetchDesignStyle(designNo,callback);
            }
        }else {
            // With nothing cached under this designNo there is no save time to compare, so the
            // network is the only source.
            fetchDesignStyle(designNo,callback);
        }
    }

    /**
     * Downloads the style for designNo, reports it, and then refreshes both the cached JSON and
     * its save time so the next getDesignStyle call within a day can skip the network.
     */
    public void fetchDesignStyle(final String designNo, final Callback<DesignStyleModel,String> callback){
        DesignApi.getDesignStyles(designNo, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // Volley hands back an untyped Object; the cast assumes DesignApi delivers a
                // ResultMsg carrying a DesignStyleModel.
                handleResponse((ResultMsg<DesignStyleModel>) response);
            }

            public void handleResponse(final ResultMsg<DesignStyleModel> msg) {
                // Success needs a non-null message, the "10000" code and a data object; a "10000"
                // reply with no data falls through to the failure branch.
                if (msg != null && msg.getcode().equals("10000") && msg.getdata() != null){
                    callback.onSuccess(msg.getdata());
                    // The callback runs first and the cache write happens afterwards on a separate
                    // thread, so the caller is not held up by serialization. The style is written
                    // before the save time, so a fresh timestamp is never stored before its
                    // content.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            //缓存数据
                            cacheStyle(designNo,msg.getdata());
                            updateStyleSaveTime(designNo);
                        }
                    }).start();
                }else{
                    // The failure reason is the raw server code, or null when no message object
                    // arrived at all.
                    callback.onFailure(msg != null ? msg.getcode() : null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport failures surface as the VolleyError's toString text rather than a
                // translated message.
                callback.onFailure(error.toString());
            }
        });
    }

    /**
     * Returns the stored millisecond timestamp string for designNo, which getDesignStyle parses
     * with Long.parseLong.
     */
    public String getStyleSaveTime(String key){
        return cacheManager.getString(styleSaveTimeKey(key));
    }

    /**
     * Stores the current time in milliseconds as a decimal string, the form getDesignStyle expects
     * when it parses it back.
     */
    public void updateStyleSaveTime(String key){
        String curTime = System.currentTimeMillis() + "";
        cacheManager.putString(styleSaveTimeKey(key),curTime);
    }

    /**
     * Reads the style JSON for designNo and deserializes it; returns null when no entry exists,
     * because the lookup default is null.
     */
    public DesignStyleModel getCachedStyle(String key){
        DesignStyleModel designStyleResp = null;
        String styles = cacheManager.getString(styleCacheKey(key),null);
        if (styles != null){
            // The TypeToken supplies the exact target type to Gson; for a non-generic class this
            // gives the same result as passing DesignStyleModel.class.
            Type type = new TypeToken<DesignStyleModel>(){}.getType();
            designStyleResp = gson.fromJson(styles,type);
        }
        return designStyleResp;
    }

    /**
     * 缓存样式数据
     * @param designNo 设计Id
     * @param object 缓存对象
     */
    public void cacheStyle(String designNo,Object object){
        // A null object writes nothing, so whatever was cached before is kept.
        if (object != null){
            // Serialization goes through the DesignStyleModel type, matching the type
            // getCachedStyle uses to read the value back.
            Type type = new TypeToken<DesignStyleModel>(){}.getType();
            String json = gson.toJson(object,type);
            cacheManager.putString(styleCacheKey(designNo),json);
        }
    }
    /**
     * 根据整体的key来获取样式缓存key
     * @param designNo 整体design的key
     * @return  样式缓存key
     */
    public String styleCacheKey(String designNo){
        // For example, designNo "D1" gives "design_style_D1"; the save-time key for the same
        // design is "design_style_savetime_D1", so the two never collide.
        return STYLE_KEY + "_" + designNo;
    }

    /**
     * Key for the cached basic-info style list, written by cacheDesignStyles and read by
     * getCachedDesignStyles.
     */
    public String basicInfoCacheKey(String designNo){
        return BASIC_INFO_KEY + "_" + designNo;
    }

    /**
     * Pairs each style entry with its own timestamp entry, so every design's freshness is tracked
     * separately.
     */
    public String styleSaveTimeKey(String designNo){
        return STYLE_SAVETIME_KEY + "_" + designNo;
    }

    /**
     * Network first, local database second: a successful download is passed on and persisted, and
     * only a download failure leads to a lookup of the stored request by requestNo.
     */
    public void loadDesignRequest(final String designNo,final String requestNo, final Callback<DesignData,String> callback){

        fetchDesignRequest(designNo,requestNo, new Callback<DesignData, String>() {
            @Override
            public void onSuccess(final DesignData result) {
                // The result is handed to the caller before saveRequest runs, and both happen on
                // the same thread, so the caller's onSuccess finishes before the row is written.
                if (result != null){
                    callback.onSuccess(result);
                    //缓存数据
                    saveRequest(result);
                }else{
                    // A successful reply with an empty request is reported as success with null
                    // and nothing is saved; the database fallback is not tried in this case.
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFailure(String reason) {
                //拉取数据出错，尝试从数据库拿缓存
                DesignData designData = findRequestByNo(requestNo);
                if (designData != null){
                    callback.onSuccess(designData);
                }else{
                    // When neither source has data the caller receives a fixed message; the
                    // original reason from fetchDesignRequest is dropped.
                    callback.onFailure("错误");
                }
            }
        });
    }

    /**
     * Inserts or updates the request row via GenericDao, so saving the same request twice leaves
     * one stored copy.
     */
    public void saveRequest(final DesignData designData){
        GenericDao<DesignData> designDao = new GenericDao<>();
        designDao.createOrUpdate(designData);
    }

    /**
     * Returns the first stored DesignData whose "no" column equals the given value, or null when
     * there is no match or the query result is null.
     */
    public DesignData findRequestByNo(String no){
        DesignData designData = null;
        GenericDao<DesignData> designDao = new GenericDao<>();
        // The cast assumes queryByEq returns an ArrayList; when several rows share the same
        // number, only index 0 is used.
        ArrayList<DesignData> result = (ArrayList<DesignData>)designDao.queryByEq(DesignData.class,"no",no);
        if (result != null && result.size() > 0){
            designData = result.get(0);
        }
        return designData;
    }

    /**
     * 拉取设计提报数据
     * @param designNo 整体design的key
     */
    public void fetchDesignRequest(String designNo,String requestNo,final Callback<DesignData,String> callback){
        // Downloads the design request, whose payload arrives as a JSON string in designrequest
        // and is parsed into DesignData here.
        DesignApi.downloadDesign(designNo,requestNo, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((ResultMsg<DesignDownResp>) response);
            }

            public void handleResponse(ResultMsg<DesignDownResp> msg) {
                // Same success test as the style download: code "10000" together with a non-null
                // data object.
                if (msg != null && msg.getcode().equals("10000") && msg.getdata() != null){
                    DesignDownResp resp = msg.getdata();
                    // An empty designrequest string means there is no request, and the caller gets
                    // success with null rather than a failure.
                    if ("".equals(resp.designrequest)){
                        callback.onSuccess(null);
                    }else{
                        // Gson returns null for a null JSON string, so a missing field also
                        // reaches the caller as success with null.
                        Type type = new TypeToken<DesignData>(){}.getType();
                        DesignData designRequest = gson.fromJson(resp.designrequest,type);
                        callback.onSuccess(designRequest);
                    }
                }else{
                    callback.onFailure(msg != null ? msg.getcode() : null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure(error.toString());
            }
        });
    }

    /**
     * 取消设计提报
     */
    public void cancelRequest(String userId, String drId, final Callback<String,String> callback) {
        // Cancels a design request; the server codes are mapped to user-facing messages, and a
        // null callback makes every outcome silent.
        DesignApi.cancelDesignRequest(userId, drId, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((ResultMsg<String>)response);
            }

            public void handleResponse(ResultMsg<String> response) {
                // The constant is placed first in equals so that a null code counts as failure
                // instead of throwing.
                if (response != null && "10000".equals(response.getcode())){
                    if (callback != null){
                        callback.onSuccess("success");
                    }
                }else{
                    if (callback != null){
                        if (response == null){
                            callback.onFailure("取消失败");
                        }else if ("31100".equals(response.getcode())){
                            // Two codes get their own message; a missing response or any other
                            // code shares the generic cancel-failure text.
                            callback.onFailure("设计提报不存在");
                        }else if ("31102".equals(response.getcode())){
                            callback.onFailure("设计提报已经接单");
                        }else{
                            callback.onFailure("取消失败");
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null){
                    callback.onFailure("取消失败");
                }
            }
        });
    }

    /**
     * 提交客户评价
     */
    public void submitEvaluation(String designId, String comment, int ranking, final Callback<String,String> callback) {
        // Validation runs first and reports its own failure through the callback, so when it
        // returns false no request is sent.
        boolean validate = validateEvaluation(comment,ranking,callback);
        if (validate){
            // The user id comes from the app configuration with an empty-string default, so a
            // missing id is still sent as an empty value.
            String userId = CommonUtils.getConfigString(FWApplication.getInstance(), "userId", "");
            final DesignEvaluateResp.DesignEvaluateModel designEvaluateModel = new DesignEvaluateResp.DesignEvaluateModel();
            designEvaluateModel.rank = ranking;
            designEvaluateModel.remarks = comment;
            // The rating and comment travel as one JSON string built from DesignEvaluateModel, not
            // as separate request parameters.
            DesignApi.evaluateDesign(userId, designId,new Gson().toJson(designEvaluateModel), new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    handleResponse((ResultMsg<String>)response);
                }

                public void handleResponse(ResultMsg<String> response) {
                    if (response != null && "10000".equals(response.getcode())){
                        if (callback != null){
                            callback.onSuccess("提交成功");
                        }
                    }else{
                        if (callback != null){
                            callback.onFailure("提交失败,请稍后再试");
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (callback != null){
                        callback.onFailure("网络不稳定,请稍后再试");
                    }
                }
            });
        }
    }

    /**
     * Loads the stored evaluation for a design after first checking that a network is available,
     * so offline callers get a connection message without a request being made.
     */
    public void getDesignEvaluation(String designId,final Callback<DesignEvaluateResp.DesignEvaluateModel, String> callback) {
        if (NetworkUtils.isNetworkAvailable(FWApplication.getInstance())){
            String userId = CommonUtils.getConfigString(FWApplication.getInstance(), "userId", "");
            DesignApi.downloadDesignEvaluation(userId, designId, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    handleResponse((ResultMsg<DesignEvaluateResp>)response);
                }

                public void handleResponse(ResultMsg<DesignEvaluateResp> response) {
                    if (response != null && "10000".equals(response.getcode())){
                        // The evaluation arrives as a JSON string inside the response data; an
                        // empty or null string is treated as a failure instead of being parsed.
                        String designevaluate = response.getdata().designevaluate;
                        if (!TextUtils.isEmpty(designevaluate)) {
                            if (callback != null) {
                                callback.onSuccess(new Gson().fromJson(designevaluate, DesignEvaluateResp.DesignEvaluateModel.class));
                            }
                        }else{
                          if (callback != null){
                              callback.onFailure("获取失败,请稍后再试");
                          }
                      }
                    } else if (response != null && "10003".equals(response.getcode())) {
                        // Code "10003" is reported with the reason "1" instead of a message, so
                        // callers can tell it apart from the other failure texts.
                        if (callback != null) {
                            callback.onFailure("1");
                        }
                    }else{
                        if (callback != null){
                            callback.onFailure("获取失败,请稍后再试");
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (callback != null){
                        callback.onFailure("网络不稳定,请稍后再试");
                    }
                }
            });
        }else{
            if (callback != null){
                // This branch is reached synchronously, before any request is made.
                callback.onFailure("网络未连接,请连接网络");
            }
        }
    }

    /**
     * 提交评价内容验证
     */
    private boolean validateEvaluation(String comment, int ranking,Callback<String,String> callback){
        // Checks run in order and stop at the first problem, so a caller gets exactly one failure
        // message; TextUtils.isEmpty treats both null and "" as missing.
        if (TextUtils.isEmpty(comment)){
            if (callback != null){
                callback.onFailure("请输入评价内容");
            }
            return false;
        }

        // Ratings of zero or below are rejected; for example a non-empty comment with ranking 0
        // returns false with the rating message, while ranking 1 passes.
        if (ranking < 1){
            if (callback != null){
                callback.onFailure("请给个评分哦");
            }
            return false;
        }

        return true;
    }

    /**
     * 获取设计订单编号
     */
    public void getOrderNumber(String designId, final Callback<DesignModel.DesignOrderNoResp,String> callback) {
        // Fetches the design order number; a "10000" reply without data is reported as a failure
        // rather than as success with null.
        String userId = CommonUtils.getConfigString(FWApplication.getInstance(), "userId", "");
        DesignApi.getDesignOrderNumber(userId, designId, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((ResultMsg<DesignModel.DesignOrderNoResp>)response);
            }

            public void handleResponse(ResultMsg<DesignModel.DesignOrderNoResp> response) {
                if (response != null && "10000".equals(response.getcode())){
                    DesignModel.DesignOrderNoResp orderNoResp = response.getdata();
                    if (orderNoResp != null){
                        if (callback != null){
                            callback.onSuccess(orderNoResp);
                        }
                    }else{
                        if (callback != null){
                            callback.onFailure("获取失败,请稍后再试");
                        }
                    }
                } else if (response != null && "10003".equals(response.getcode())) {
                    // Code "10003" gets its own message; every other code and a null response
                    // share the generic failure text.
                    if (callback != null) {
                        callback.onFailure("户型不存在,请确认户型已经同步!");
                    }
                } else{
                    if (callback != null) {
                        callback.onFailure("获取失败,请稍后再试");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onFailure("服务器异常,请稍后再试");
                }
            }
        });
    }

    /**
     * 获取设计需求详情
     */
    public void getDesignDemand(String designId, String demandId, final Callback<DesignModel.DesignDemand,String> callback) {
        // Downloads one design demand, whose details arrive as JSON in design_demand and are
        // converted by DesignModel.castJson2Demand.
        String userId = CommonUtils.getConfigString(FWApplication.getInstance(), "userId", "");
        DesignApi.downloadDesignDemand(userId, designId, demandId, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((ResultMsg<DesignModel.DesignDemandResp>)response);
            }

            public void handleResponse(ResultMsg<DesignModel.DesignDemandResp> response) {
                if (response != null && "10000".equals(response.getcode())){
                    DesignModel.DesignDemandResp demandResp = response.getdata();
                    if (demandResp != null){
                        try{
                            // Any exception thrown while converting the JSON is caught and
                            // reported as the generic failure, so bad data never reaches the
                            // caller as an exception.
                            DesignModel.DesignDemand demand = DesignModel.castJson2Demand(demandResp.design_demand);
                            if (callback != null){
                                callback.onSuccess(demand);
                            }
                        }catch(Exception e){
                            if (callback != null){
                                callback.onFailure("获取失败,请稍后再试");
                            }
                        }
                    }else{
                        if (callback != null){
                            callback.onFailure("获取失败,请稍后再试");
                        }
                    }
                }else{
                    if (callback != null) {
                        callback.onFailure("获取失败,请稍后再试");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null){
                    callback.onFailure("网络不稳定,请稍后再试");
                }
            }
        });

    }


    /**
     * 提交设计需求
     */
    public void uploadDemand(String designId, DesignModel.DesignDemand demand,final Callback<DesignModel.DesignOrderResp,String> callback) {
        // Submits a demand serialized whole with Gson and reports the order response the server
        // returns.
        String userId = CommonUtils.getConfigString(FWApplication.getInstance(), "userId", "");
        DesignApi.uploadDesignDemand(userId, designId,new Gson().toJson(demand), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((ResultMsg<DesignModel.DesignOrderResp>)response);
            }

            public void handleResponse(ResultMsg<DesignModel.DesignOrderResp> response) {
                // Success needs both the "10000" code and a non-null DesignOrderResp; either one
                // missing yields the same submit-failure text.
                if (response != null && "10000".equals(response.getcode())){
                    DesignModel.DesignOrderResp orderResp = response.getdata();
                    if (orderResp != null){
                        if (callback != null){
                            callback.onSuccess(orderResp);
                        }
                    }else{
                        if (callback != null){
                            callback.onFailure("提交失败,请稍后再试");
                        }
                    }
                }else{
                    if (callback != null) {
                        callback.onFailure("提交失败,请稍后再试");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onFailure("网络不稳定,请稍后再试");
                }
            }
        });
    }

    /**
     * 获取设计风格
     */
    public void getDesignStyleList(final Callback<ArrayList<DesignModel.DesignStyle>,String> callback) {
        // Fetches the style list from the basic-info endpoint; the list arrives as JSON in the
        // styles field and is converted by castJson2DesignStyles.
        String userId = CommonUtils.getConfigString(FWApplication.getInstance(), "userId", "");
        DesignApi.getDesignBasicInfo(userId, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((ResultMsg<DesignModel.DesignBasicInfo>)response);
            }

            public void handleResponse(ResultMsg<DesignModel.DesignBasicInfo> response) {
                if (response != null && "10000".equals(response.getcode())){
                    if (response.getdata() != null){
                        ArrayList<DesignModel.DesignStyle> styles = DesignModel.castJson2DesignStyles(response.getdata().styles);
                        // A null result from the conversion is reported as a failure, so the
                        // caller never receives success with a null list.
                        if (styles != null){
                            if (callback != null){
                                callback.onSuccess(styles);
                            }
                        }else{
                            if (callback != null){
                                callback.onFailure("获取失败,请稍后再试");
                            }
                        }
                    }else{
                        if (callback != null){
                            callback.onFailure("获取失败,请稍后再试");
                        }
                    }
                }else{
                    if (callback != null) {
                        callback.onFailure("获取失败,请稍后再试");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onFailure("网络不稳定,请稍后再试");
                }
            }
        });

    }

    /**
     * 缓存基础数据
     * @param styles 风格列表
     */
    public void cacheDesignStyles(final String designNo, final Object styles){
        // Writes the style list in the background under basicInfoCacheKey(designNo); a null list
        // writes nothing and starts no thread.
        if (styles != null){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Serializes through the ArrayList<DesignStyle> type so the stored JSON is the
                    // list shape that castJson2DesignStyles reads back.
                    Type type = new TypeToken<ArrayList<DesignModel.DesignStyle>>(){}.getType();
                    String json = gson.toJson(styles,type);
                    cacheManager.putString(basicInfoCacheKey(designNo),json);
                }
            }).start();
        }
    }

    /**
     * Reads the cached style list under a key built from the configured user id, so it finds what
     * cacheDesignStyles wrote only when that method was given the same string as its designNo
     * argument.
     */
    public ArrayList<DesignModel.DesignStyle> getCachedDesignStyles(){
        ArrayList<DesignModel.DesignStyle> styles = null;
        String userId = CommonUtils.getConfigString(FWApplication.getInstance(), "userId", "");
        // The lookup default is the empty string, and the check below treats empty as nothing
        // cached, so the method returns null.
        String styleJson = cacheManager.getString(basicInfoCacheKey(userId),"");
        if (!"".equals(styleJson)){
            styles = DesignModel.castJson2DesignStyles(styleJson);
        }
        return styles;
    }

    /**
     * 添加急单
     */
    public void updateUrgentDemand(String designId,final String demandId, String flag, final Callback<DesignModel.DesignOrderResp,String> callback) {
        // Sends the urgent flag for a demand; success returns the server's DesignOrderResp, and a
        // "10000" reply without data still counts as a failure.
        String userId = CommonUtils.getConfigString(FWApplication.getInstance(), "userId", "");
        DesignApi.updateUrgentDemand(designId, demandId, flag, userId,new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((ResultMsg<DesignModel.DesignOrderResp>)response);
            }

            public void handleResponse(ResultMsg<DesignModel.DesignOrderResp> response) {
                if (response != null && "10000".equals(response.getcode())){
                    if (response.getdata() != null){
                        if (callback != null){
                            callback.onSuccess(response.getdata());
                        }
                    }else{
                        if (callback != null){
                            callback.onFailure("获取失败,请稍后再试");
                        }
                    }
                }else{
                    if (callback != null){
                        callback.onFailure("获取失败,请稍后再试");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null){
                    callback.onFailure("网络不稳定,请稍后再试");
                }
            }
        });

    }

    /**
     * 删除图集
     */
    public void deleteReference(String designId, final String demandId, String removeIds, final Callback<String,String> callback) {
        // Deletes references from a demand; removeIds is passed through unchanged in whatever form
        // the caller built.
        String userId = CommonUtils.getConfigString(FWApplication.getInstance(), "userId", "");
        DesignApi.deleteDesignReference(userId, designId, demandId, removeIds,new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((ResultMsg<String>)response);
            }

            public void handleResponse(ResultMsg<String> response) {
                if (response != null && "10000".equals(response.getcode())){
                    if (callback != null){
                        // Both outcomes carry an empty string, so callers can tell them apart only
                        // by which callback method runs.
                        callback.onSuccess("");
                    }
                }else{
                    if (callback != null){
                        callback.onFailure("");
                    }
                }
            }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (callback != null){
                        callback.onFailure("");
                    }
                }
            });
    }

    /**
     * 获取设计订单的详情
     */
    public void getOrderDetail(String designId, String orderId, final Callback<DesignModel.DesignOrder,String> callback) {
        // Loads an order's details; the order JSON sits in design_order and is converted by
        // DesignModel.castJson2Order.
        String userId = CommonUtils.getConfigString(FWApplication.getInstance(), "userId", "");
        // The API is called with the order id before the design id, which is a different order
        // from this method's own parameters.
        DesignApi.getDesignOrderDetail(userId, orderId,designId, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((ResultMsg<DesignModel.DesignOrderResp>)response);
            }

            public void handleResponse(ResultMsg<DesignModel.DesignOrderResp> response) {
                if (response != null && "10000".equals(response.getcode())){
                    String orderJson = response.getdata().design_order;
                    try{
                        DesignModel.DesignOrder order = DesignModel.castJson2Order(orderJson);
                        if (callback != null){
                            callback.onSuccess(order);
                        }
                    }catch(Exception e){
                        // A conversion exception gets its own data-error message, separate from
                        // the message used for a failed request.
                        if (callback != null){
                            callback.onFailure("数据异常,加载失败");
                        }
                    }
                }else{
                    if (callback != null){
                        callback.onFailure("加载失败,稍后再试");
                    }
                }
            }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (callback != null){
                        callback.onFailure("服务器异常,稍后再试");
                    }
                }
            });
    }

    /**
     * 取消一个设计订单
     */
    public void cancelOrder(final String designNo, final String demandNo, final Callback<String,String> callback) {
        // Cancels an order; the raw ResultMsg type is enough here because only the code is read.
        String userId = CommonUtils.getConfigString(FWApplication.getInstance(), "userId", "");
        DesignApi.cancelDesignOrder(userId, designNo, demandNo, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((ResultMsg)response);
            }

            public void handleResponse(ResultMsg response) {
                if (response != null){
                    if ("10000".equals(response.getcode())){
                        if (callback != null){
                            callback.onSuccess("订单取消成功");
                        }
                    }else if ("40003".equals(response.getcode())){
                        // Code "40003" gets its own not-cancellable message; every other
                        // non-success code shares the generic cancel-failure text.
                        if (callback != null){
                            callback.onFailure("订单不可以取消");
                        }
                    }else{
                        if (callback != null){
                            callback.onFailure("订单取消失败");
                        }
                    }
                }else{
                    if (callback != null){
                        callback.onFailure("订单取消失败");
                    }
                }
            }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (callback != null){
                        callback.onFailure("服务器异常,稍后再试");
                    }
                }
            });
    }

    /**
     * 提交一个设计订单
     * @param payType 支付类型
     */
    public void submitOrder(final String designNo, final String demandNo, final String payType, final Callback<String,String> callback) {
        // The arguments go in the order designNo, user id, payType, demandNo, which differs from
        // cancelOrder's order, so check the DesignApi signature before reordering.
        DesignApi.submitDesignOrder(designNo, CommonUtils.getConfigString(FWApplication.getInstance(), "userId", ""), payType, demandNo, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((ResultMsg)response);
            }
            public void handleResponse(ResultMsg response) {
                if (response != null){
                    if ("10000".equals(response.getcode())){
                        if (callback != null){
                            callback.onSuccess("提交成功");
                        }
                    }else{
                        if (callback != null){
                            callback.onFailure("提交失败，请稍后再试");
                        }
                    }
                }else{
                    if (callback != null){
                        callback.onFailure("提交失败，请稍后再试");
                    }
                }
            }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (callback != null){
                        callback.onFailure("服务器异常,稍后再试");
                    }
                }
            });
    }

    /**
     * 确认支付成功
     * @param payFee       支付的金额
     */
    public void confirmPayment(final String designNo, final String payFee, final Callback<String,String> callback) {
        // Confirms a payment of payFee for designNo; the amount is passed through as a string
        // without any checks here.
        DesignApi.confirmDesignOrderPayment(CommonUtils.getConfigString(FWApplication.getInstance(), "userId", ""), designNo, payFee, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((ResultMsg<String>)response);
            }
            public void handleResponse(ResultMsg<String> response) {
                if (response != null){
                    if ("10000".equals(response.getcode())){
                        if (callback != null){
                            callback.onSuccess("支付成功");
                        }
                    }else if ("40002".equals(response.getcode())){
                        // Code "40002" gets its own message, the one asking the user to check
                        // their balance; other codes and a null response share the generic
                        // payment-failure text.
                        if (callback != null){
                            callback.onFailure("支付失败,请检查余额是否充足");
                        }
                    }else{
                        if (callback != null){
                            callback.onFailure("支付失败，请稍后再试");
                        }
                    }
                }else{
                    if (callback != null){
                        callback.onFailure("支付失败，请稍后再试");
                    }
                }
            }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (callback != null){
                        callback.onFailure("服务器异常,稍后再试");
                    }
                }
            });
    }

    /**
     * 获取设计中心指令获取
     */
    public void getInstructions(final Callback<ArrayList<DesignModel.DesignInstruction>,String> callback) {
        // Fetches the design-centre instructions; the list arrives as JSON in the instruction
        // field and is converted by castJson2DesignInstructions.
        DesignApi.getDesignInstructions(CommonUtils.getConfigString(FWApplication.getInstance(), "userId", ""), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((ResultMsg<DesignModel.DesignInstructionResp>)response);
            }
            public void handleResponse(ResultMsg<DesignModel.DesignInstructionResp> response) {
                if (response != null){
                    if ("10000".equals(response.getcode())){
                        if (callback != null){
                            // The data is read and converted only when a callback exists, so with
                            // a null callback a successful reply is not parsed at all.
                            DesignModel.DesignInstructionResp instructionResp = response.getdata();
                            ArrayList<DesignModel.DesignInstruction> instructions = DesignModel.castJson2DesignInstructions(instructionResp.instruction);
                            callback.onSuccess(instructions);
                        }
                    }else{
                        if (callback != null){
                            callback.onFailure("获取失败，请稍后再试");
                        }
                    }
                }else{
                    if (callback != null){
                        callback.onFailure("获取失败，请稍后再试");
                    }
                }
            }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (callback != null){
                        callback.onFailure("服务器异常,稍后再试");
                    }
                }
            });
    }
}
