/*
 * Wraps FcoinApi for screens: each method calls the matching FcoinApi request and turns the
 * ResultMsg reply into a DesignService.Callback success or failure. The three load methods first
 * check the network and show a long Toast on most failures. The context given to the constructor
 * is used for network checks and toasts. The user id is read from app config once at construction
 * for the load methods, while createOrder and checkRechargeStatus read it again on each call. A
 * reply counts as success only when its code is "10000", and queryTime carries paging state
 * between successive loadRecords calls.
 */
package com.teltedor.measure.service.fcoin;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.model.ResultMsg;
import com.teltedor.measure.model.fuwomoney.FcoinModel;
import com.teltedor.measure.service.design.DesignService;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.util.NetworkUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class FcoinService {

    /**
     * Cached at construction; it is an empty string when config holds no userId, and it is then
     * sent as is.
     */
    private String userId;
    /**
     * Starts at -1 and is sent with every loadRecords call; after each successful page it takes
     * the server's query_time, or -1 when that is empty. It is public, so callers can read or
     * reset it directly.
     */
    public long queryTime = -1;

    /**
     * 账户信息查询
     *
     * @param callback
     */
    public void loadAccount(final DesignService.Callback<FcoinModel.Account, String> callback) {
        // 无网络
        if (!NetworkUtils.isNetworkAvailable(context)) {
            // The offline toast shows an empty message, and onFailure gets an empty string, the
            // same as a server failure.
            showToast("");
            if (callback != null) {
                callback.onFailure("");
            }
            return;
        }

        // 有网络
        FcoinApi.fetchRemain(
                userId,
                new Response.Listener<ResultMsg<FcoinModel.FcoinRemainResp>>() {
                    @Override
                    public void onResponse(ResultMsg<FcoinModel.FcoinRemainResp> result) {
                        if (result != null && "10000".equals(result.getcode())) {
                            try {
                                // getdata() or its account field may be missing; any exception
                                // thrown while reaching or converting them lands in the catch
                                // below and becomes a failure.
                                FcoinModel.Account account = FcoinModel.castJson2Account(result.getdata().account);
                                if (account != null) {
                                    if (callback != null) {
                                        callback.onSuccess(account);
                                    }
                                } else {
                                    // In this branch and in the catch, the toast appears only when
                                    // a callback is present.
                                    if (callback != null) {
                                        callback.onFailure("");
                                        showToast("加载失败,稍后再试");
                                    }
                                }
                            } catch (Exception e) {
                            /* 缺少字段, 解析失败 */
                                if (callback != null) {
                                    callback.onFailure("");
                                    showToast("加载失败,稍后再试");
                                }
                            }

                        } else if(result != null && "10003".equals(result.getcode())){
                            if (callback != null) {
                                callback.onFailure("10003");
                            }
                        } else {
                            showToast("加载失败,稍后再试");
                            if (callback != null) {
                                callback.onFailure("");
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Transport errors from Volley get the same toast and empty failure as a
                        // bad reply code.
                        showToast("加载失败,稍后再试");
                        if (callback != null) {
                            callback.onFailure("");
                        }
                    }
                }
        );
    }

    /**
     * 账户流水
     *
     * @param start
     * @param length
     * @param callback
     */
    public void loadRecords(int start , int length, final DesignService.Callback<ArrayList<FcoinModel.FcoinRecord>, String> callback) {
        // 无网络
        if (!NetworkUtils.isNetworkAvailable(context)) {
            showToast("");
            if (callback != null) {
                callback.onFailure("");
            }
            return;
        }

        // 有网络
        FcoinApi.fetchRecords(
                queryTime,
                start,
                length,
                userId,
                new Response.Listener<ResultMsg<FcoinModel.FcoinRecordsResp>>() {
                    @Override
                    public void onResponse(ResultMsg<FcoinModel.FcoinRecordsResp> result) {
                        if (result != null && "10000".equals(result.getcode())) {
                            FcoinModel.FcoinRecordsResp obj = result.getdata();
                            // A success code with null data or null records is treated as a
                            // failure.
                            if (obj != null && obj.records != null) {
                                ArrayList<FcoinModel.FcoinRecord> list = FcoinModel.castJson2FcoinRecords(obj.records);
                                if (callback != null) {
                                    callback.onSuccess(list);
                                    // queryTime changes only after onSuccess returns and only when
                                    // a callback was given; query_time must be empty or a decimal
                                    // long, for example "1234" becomes 1234 and "" becomes -1.
                                    queryTime =  TextUtils.isEmpty(obj.query_time)?-1:Long.valueOf(obj.query_time);
                                }
                            } else {
                                showToast("加载失败,稍后再试");
                                if (callback != null) {
                                    callback.onFailure("");
                                }
                            }
                        } else {
                            showToast("加载失败,稍后再试");
                            if (callback != null) {
                                callback.onFailure("");
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showToast("加载失败,稍后再试");
                        if (callback != null) {
                            callback.onFailure("");
                        }
                    }
                }
        );
    }


    /**
     * Same offline and failure handling as the other load methods, delivering the instruction
     * texts as a list.
     */
    public void loadInstructions(final DesignService.Callback<List<String>, String> callback) {
        // 无网络
        if (!NetworkUtils.isNetworkAvailable(context)) {
            showToast("");
            if (callback != null) {
                callback.onFailure("");
            }
            return;
        }

        // 有网络
        FcoinApi.fetchInstructions(
                userId,
                new Response.Listener<ResultMsg<FcoinModel.FcoinInstructionResp>>() {
                    @Override
                    public void onResponse(ResultMsg<FcoinModel.FcoinInstructionResp> result) {
                        if (result != null && "10000".equals(result.getcode())) {
                            FcoinModel.FcoinInstructionResp obj = result.getdata();
                            // instruction is converted to a list of strings by FcoinModel and
                            // delivered whole.
                            ArrayList<String> list = FcoinModel.castJson2Instructions(obj.instruction);
                            if (callback != null) {
                                callback.onSuccess(list);
                            }
                        } else {
                            showToast("加载失败,稍后再试");
                            if (callback != null) {
                                callback.onFailure("");
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showToast("加载失败,稍后再试");
                        if (callback != null) {
                            callback.onFailure("");
                        }
                    }
                }
        );
    }

    /**
     * Set once in the constructor and used by the network checks and showToast for the lifetime of
     * this service.
     */
    private Context context;

    /**
     * Every message uses Toast.LENGTH_LONG, including the empty offline message.
     */
    private void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public FcoinService(Context context) {
        this.context = context;
        // Read through the application instance rather than the passed context; an absent key
        // yields an empty string.
        userId = CommonUtils.getConfigString(FWApplication.getInstance(), "userId", "");
    }

    /**
     * No network check and no toasts here: every outcome reaches only the callback.
     */
    public void createOrder(FcoinModel.FcoinOrderRequest request, final DesignService.Callback<FcoinModel.FcoinRechargeResp, String> callback) {
        // Reads userId again at call time into a local that shadows the field, so a value saved to
        // config after construction is used here.
        String userId = CommonUtils.getConfigString(FWApplication.getInstance(), "userId", "");
        FcoinApi.createRecharge(userId, request, new Response.Listener<ResultMsg<FcoinModel.FcoinRechargeResp>>() {
            @Override
            public void onResponse(ResultMsg<FcoinModel.FcoinRechargeResp> result) {
                if(result != null && "10000".equals(result.getcode())) {
                    FcoinModel.FcoinRechargeResp order = result.getdata();
                    // Success needs data with at least one of the Alipay or WeChat order objects
                    // present; otherwise the callback gets an empty failure.
                    if(order!=null && (order.order_alipay!=null || order.order_wechat !=null)) {
                        if(callback!=null) callback.onSuccess(order);
                    } else {
                        if(callback!=null) callback.onFailure("");
                    }
                } else {
                    if(callback!=null) callback.onFailure("");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(callback!=null) callback.onFailure("");
            }
        });
    }

    public void checkRechargeStatus(String orderNo, final DesignService.Callback<String, String> callback) {
        FcoinApi.fetchRechargeStatus(
                CommonUtils.getConfigString(FWApplication.getInstance(), "userId", ""),
                orderNo,
                new Response.Listener<ResultMsg<FcoinModel.FcoinRechargeStatusResp>>() {
                    @Override
                    public void onResponse(ResultMsg<FcoinModel.FcoinRechargeStatusResp> result) {
                        if(result != null && "10000".equals(result.getcode())) {
                            FcoinModel.FcoinRechargeStatusResp resp = result.getdata();
                            if(resp!=null) {
                                // Status "2" is the only success; "0", "1" and "3" each fail with
                                // an empty string, and any other status value, including null,
                                // calls neither callback.
                                if ("0".equals(resp.status)) {
                                    if(callback!=null) callback.onFailure("");
                                } else if ("1".equals(resp.status)) {
                                    if(callback!=null) callback.onFailure("");
                                } else if ("2".equals(resp.status)) {
                                    // 已经充值成功
                                    if(callback!=null) callback.onSuccess("福币已经充值成功");
                                } else if ("3".equals(resp.status)) {
                                    if(callback!=null) callback.onFailure("");
                                }
                            } else {
                                if(callback!=null) callback.onFailure("");
                            }
                        } else {
                            if(callback!=null) callback.onFailure("");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors also fail with an empty string and no toast.
                        if(callback!=null) callback.onFailure("");
                    }
                });
    }
}
