/*
 * Caches a user's quotation data (service price lists, service suits, discounts and taxes) in
 * PreferenceHelper as Gson JSON, and keeps it in step with the server through QuotationApi.
 * Readers build keys from a prefix plus a user id or city, and fall back to shared default entries
 * or built-in values when nothing is stored. syncQuotation is the entry point: it compares the
 * server's modify timestamp with the stored one, and the stored city with the configured city.
 * From that it chooses a full download (syncChargeListWithTimestamp), a city check with price
 * merging (fetchChargeList), or a failure report. Downloads are parsed and saved on new threads
 * and reported through the one shared callback field, while uploadServices and uploadSuits push
 * local edits back and always close the given dialog.
 */
package com.teltedor.measure.service.quotation;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.util.AppUtil;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.util.NetworkUtils;
import com.teltedor.measure.util.PreferenceHelper;
import com.teltedor.measure.model.ResultMsg;
import com.teltedor.measure.model.quotation.ChargeListData;
import com.teltedor.measure.model.quotation.ChargeListResp;
import com.teltedor.measure.model.quotation.QuoSyncRespModel;
import com.teltedor.measure.model.quotation.ServiceModel;
import com.teltedor.measure.model.quotation.ServicesuitResp;
import com.teltedor.measure.service.member.UserManager;
import com.teltedor.measure.widget.WaitingDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class QuotationCache {

    /**
     * Failure message passed to onFailed when the network is down or the server answers without
     * the success code.
     */
    public static final String EMPTY = "";
    private PreferenceHelper store = PreferenceHelper.getInstance();
    private Gson gson = new Gson();
    /**
     * One callback shared by every asynchronous path. syncQuotation and setCallback replace it, so
     * results of a request still in flight go to whichever callback was set last.
     */
    private ChargeListCallback callback;
    /**
     * Id of the user at construction time, read once and used only by getStoreSuits; the other
     * methods take the user id as an argument.
     */
    private final String storeKey;
    /**
     * Prefixes joined to a user id or city with an underscore, e.g. serviceKey("42") gives
     * "service_42". DEFAULT_SERVICE_KEY and SERVICE_SUIT_KEY are used as they are and shared by
     * all users.
     */
    private static final String SERVICE_KEY = "service";
    private static final String SUIT_KEY = "suit";
    private static final String DEFAULT_SERVICE_KEY = "default_service";
    private static final String SERVICE_SUIT_KEY = "service_suit";
    private static final String DISCOUNT_KEY = "discount";
    private static final String TAX_KEY = "tax";

    /**
     * get services from local store
     */
    public ArrayList<ServiceModel> getServices(String storeKey) {
        // The per-user list is tried first. When none is stored, it falls back to the shared
        // default list written by the last full download, which is null until such a download has
        // run.
        String json = store.getString(serviceKey(storeKey), null);
        if (json != null) {
            Type type = new TypeToken<List<ServiceModel>>() {
            }.getType();
            return gson.fromJson(json, type);
        }
        return loadDefaultServices();
    }

    /**
     * Only service_package is filled; the other ChargeListData fields keep whatever the
     * no-argument constructor gives them.
     */
    public ChargeListData getChargeList(String storeKey) {
        ChargeListData listData = new ChargeListData();
        listData.service_package = getServices(storeKey);
        return listData;
    }

    /**
     * save services to local store
     */
    public void saveServices(String storeKey, Object services) {
        if (services != null) {
            Type type = new TypeToken<List<ServiceModel>>() {
            }.getType();
            String json = gson.toJson(services, type);
            store.putString(serviceKey(storeKey), json);
            // Records the save time in seconds, not milliseconds, e.g. "1700000000".
            store.putString(storeKey + "_sync_time_charge_list", String.valueOf(System.currentTimeMillis() / 1000));
        }
    }

    public void saveSuits(String storeKey, ArrayList<ServicesuitResp.ServiceSuit> suits) {
        if (suits != null && suits.size() >= 0) {
            Type type = new TypeToken<ArrayList<ServicesuitResp.ServiceSuit>>() {
            }.getType();
            String json = gson.toJson(suits, type);
            store.putString(suitKey(storeKey), json);
            // Suit save time is recorded the same way, in seconds, under its own suffix.
            store.putString(storeKey + "_sync_time_service_suit", String.valueOf(System.currentTimeMillis() / 1000));
        }
    }

    public ArrayList<ServicesuitResp.ServiceSuit> getSuits(String storeKey) {
        ArrayList<ServicesuitResp.ServiceSuit> suits = null;
        // Uses the per-user suit JSON if present, else the shared raw JSON that fetchSuits stores
        // under "service_suit"; returns null when neither exists.
        String json = store.getString(suitKey(storeKey), store.getString(SERVICE_SUIT_KEY, null));
        if (json != null) {
            Type type = new TypeToken<ArrayList<ServicesuitResp.ServiceSuit>>() {
            }.getType();
            suits = gson.fromJson(json, type);
        }
        return suits;
    }

    /**
     * save default content of services
     */
    private void saveDefaultServices(Object services) {
        if (services != null) {
            Type type = new TypeToken<List<ServiceModel>>() {
            }.getType();
            String json = gson.toJson(services, type);
            store.putString(DEFAULT_SERVICE_KEY, json);
        }
    }

    private void saveSuitJson(Object suitListJson) {
        if (suitListJson != null) {
            // The value is written unchanged, so callers must pass the raw JSON string; the cast
            // throws ClassCastException for any other type.
            store.putString(SERVICE_SUIT_KEY, (String) suitListJson);
        }
    }

    /**
     * Same lookup as getSuits, but keyed by the user id captured in the constructor.
     */
    public List<ServicesuitResp.ServiceSuit> getStoreSuits() {
        List<ServicesuitResp.ServiceSuit> suits = null;
        String json = store.getString(suitKey(storeKey), store.getString(SERVICE_SUIT_KEY, null));
        if (json != null) {
            Type type = new TypeToken<List<ServicesuitResp.ServiceSuit>>() {
            }.getType();
            suits = gson.fromJson(json, type);
        }
        return suits;
    }

    public void saveDiscounts(Object discounts, String city) {
        // With a null list or city nothing is written, so the previously stored discounts stay in
        // place.
        if (discounts != null && city != null) {
            Type type = new TypeToken<List<ChargeListData.Discount>>() {
            }.getType();
            String json = gson.toJson(discounts, type);
            store.putString(discountKey(city), json);
        }
    }

    /**
     * Stores under "tax_<city>". syncChargeListWithTimestamp passes the user id as the city, so in
     * that path the key is per user.
     */
    public void saveCityServices(Object taxes, String city) {
        if (taxes != null) {
            Type type = new TypeToken<List<ServiceModel>>() {
            }.getType();
            String json = gson.toJson(taxes, type);
            store.putString(plainKey(city), json);
        }
    }

    public ArrayList<ChargeListData.Discount> getDiscounts(String city) {
        // With nothing stored, it returns the single built-in discount, so callers always get a
        // non-null list.
        String json = store.getString(discountKey(city), null);
        if (json != null) {
            Type type = new TypeToken<List<ChargeListData.Discount>>() {
            }.getType();
            return gson.fromJson(json, type);
        }
        return defaultDiscounts();
    }

    public ArrayList<ChargeListData.Discount> getServiceDiscounts(String city) {
        // Reads the "tax_" entry that saveCityServices writes and parses it into the Discount
        // type; with nothing stored it returns the single built-in entry with rate 0.1.
        String json = store.getString(plainKey(city), null);
        if (json != null) {
            Type type = new TypeToken<List<ChargeListData.Discount>>() {
            }.getType();
            return gson.fromJson(json, type);
        }
        return defaultDiscountsLow();
    }

    /**
     * Built-in fallback: one unnamed discount with rate 0.9 and state "0".
     */
    private ArrayList<ChargeListData.Discount> defaultDiscounts() {
        ArrayList<ChargeListData.Discount> defaultDiscounts = new ArrayList<ChargeListData.Discount>();
        ChargeListData.Discount discount = new ChargeListData.Discount();
        discount.name = "";
        discount.rate = 0.9f;
        discount.state = "0";
        defaultDiscounts.add(discount);
        return defaultDiscounts;
    }

    private ArrayList<ChargeListData.Discount> defaultDiscountsLow() {
        ArrayList<ChargeListData.Discount> defaultDiscounts = new ArrayList<ChargeListData.Discount>();
        ChargeListData.Discount discount = new ChargeListData.Discount();
        discount.name = "";
        discount.rate = 0.1f;
        discount.state = "0";
        defaultDiscounts.add(discount);
        return defaultDiscounts;
    }

    /**
     * Returns null, not an empty list, when no full download has stored defaults yet; getServices
     * passes that null on.
     */
    private ArrayList<ServiceModel> loadDefaultServices() {
        ArrayList<ServiceModel> services = null;
        String json = store.getString(DEFAULT_SERVICE_KEY, null);
        if (json != null) {
            Type type = new TypeToken<List<ServiceModel>>() {
            }.getType();
            services = gson.fromJson(json, type);
        }
        return services;
    }

    public QuotationCache() {
        // The field is final, so a later change of logged-in user is not seen by this instance.
        this.storeKey = new UserManager(FWApplication.getInstance()).getUserId();
    }

    public static String serviceKey(String userId) {
        return SERVICE_KEY + "_" + userId;
    }

    public static String suitKey(String userId) {
        return SUIT_KEY + "_" + userId;
    }

    private String discountKey(String city) {
        return DISCOUNT_KEY + "_" + city;
    }

    private String plainKey(String city) {
        return TAX_KEY + "_" + city;
    }

    public void syncQuotation(final String userId, final ChargeListCallback callback) {
        // The callback is stored first so that every later branch and async listener reports
        // through it.
        this.callback = callback;
        // When offline it fails at once with EMPTY, before any request.
        if (!NetworkUtils.isNetworkAvailable(FWApplication.getInstance())) {
            if (this.callback != null) {
                this.callback.onFailed(EMPTY);
            }
            return;
        }
        int version18_data_flag = PreferenceHelper.getInstance().getInt("version_18_data_flag", 0);
        // One-time import for app version code 18. While the flag is 0, both downloads run with
        // firstRun true, which skips the timestamp check, the city check and the suit throttle.
        // The flag is set to 1 without waiting for the requests, so the import is attempted once
        // even if they fail.
        if (AppUtil.getVersionCode(FWApplication.getInstance()) == 18 && version18_data_flag == 0) {//不判断次数的导入
            fetchChargeList(userId, true);
            fetchSuits(userId, true);
            PreferenceHelper.getInstance().putInt("version_18_data_flag", 1);
        } else {//判断次数的导入
            // Asks the server when the charge list last changed, then picks a path from the
            // answer.
            QuotationApi.getChargeListModifyTime(userId, new Response.Listener<ResultMsg<QuoSyncRespModel>>() {
                @Override
                public void onResponse(ResultMsg<QuoSyncRespModel> response) {
                    if (response != null && response.getdata() != null && "10000".equals(response.getcode())) {
                        String localTimeStamp = PreferenceHelper.getInstance().getString(userId + "_sync_time", "0");
                        String onlineTimeStamp = response.getdata().timestamp;
                        // An update is needed when the server reports "0" or a value newer than
                        // "<userId>_sync_time" (default "0"). E.g. local "1700" and online "1800"
                        // give 1800 > 1700, so a download follows. Both strings must parse as
                        // longs.
                        if (onlineTimeStamp.equals("0") || (Long.parseLong(onlineTimeStamp) > Long.parseLong(localTimeStamp))) {
                            // The last synced city is stored under the bare user id key by
                            // putIfNotEmpty. "1211" is the default for both the stored and the
                            // configured city.
                            String city = PreferenceHelper.getInstance().getString(userId + "", "1211");
                            String currentCity = CommonUtils.getConfigString(FWApplication.getInstance(), "cityId", "1211");
                            // The same city, or no configured city, means a plain full download;
                            // the second half only matters when the cities differ and the
                            // configured one is empty.
                            if (city.equals(currentCity) || (!city.equals(currentCity) && TextUtils.isEmpty(currentCity))) {
                                syncChargeListWithTimestamp(userId, response.getdata().timestamp, "0");
                            } else {//已切换过，本地city不为空
                                // The city has changed, so it goes through fetchChargeList, which
                                // checks the city and keeps local prices that still fit.
                                fetchChargeList(userId, false);
                            }
                        } else {//已经是最新，无需更新，同时查成本价
                            // The server is not newer. With local services present,
                            // fetchChargeList only works if the city changed, and otherwise
                            // reports "fail". With no local services, a forced download ("1")
                            // fills the cache.
                            ArrayList<ServiceModel> serviceModels = getServices(userId);
                            if (serviceModels != null && serviceModels.size() != 0) {
                                fetchChargeList(userId, false);
                            } else {
                                syncChargeListWithTimestamp(userId, response.getdata().timestamp, "1");
                            }
                        }
                    } else if (QuotationCache.this.callback != null) {
                        QuotationCache.this.callback.onFailed(EMPTY);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (QuotationCache.this.callback != null) {
                        QuotationCache.this.callback.onFailed(EMPTY);
                    }
                }
            });
        }
    }

    private void fetchChargeList(final String userId, boolean firstRun) {
        String city = PreferenceHelper.getInstance().getString(userId + "", "1211");
        final String currentCity = CommonUtils.getConfigString(FWApplication.getInstance(), "cityId", "1211");
        // && binds tighter than ||, so this reads firstRun || (city changed && configured city
        // non-empty). When false, the method only reports "fail".
        if (firstRun || !city.equals(currentCity) && !TextUtils.isEmpty(currentCity)) {
            QuotationApi.checkCity(userId, currentCity, new Response.Listener<ResultMsg<ChargeListResp>>() {

                @Override
                public void onResponse(ResultMsg<ChargeListResp> response) {
                    if (response != null && "10000".equals(response.getcode())) {
                        ChargeListResp resp = response.getdata();
                        // The response is used only when the server marks the city available with
                        // "1" and sends a non-empty chargelist_data string.
                        if (resp != null && !TextUtils.isEmpty(resp.available) && "1".equals(resp.available) && !TextUtils.isEmpty(resp.chargelist_data)) {
                            final String chargelist_data = resp.chargelist_data;
                            // Parsing and saving run on a new thread, so onLoaded is called from
                            // that thread, not from the one that delivered the response.
                            new Thread(new Runnable() {
                                public void run() {
                                    try {
                                        // Round-trips the string through the default charset and
                                        // UTF-8 before parsing; only the encoding exception is
                                        // caught.
                                        String json = new String(chargelist_data.getBytes(), "utf-8");
                                        ChargeListData chargeListData = gson.fromJson(json, ChargeListData.class);
                                        if (chargeListData != null) {
                                            // The merge must run before the old list is replaced,
                                            // because it reads the old prices from the store.
                                            mergeAndSaveServices(userId, chargeListData);
                                            putIfNotEmpty(userId,chargeListData.city_id);
                                            if (callback != null) {
                                                callback.onLoaded(chargeListData);
                                            }
                                        }
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                            // Refreshes the stored sync timestamp while the parsing thread runs.
                            syncUserTime();
                        } else {//此城市没有配置，继续原流程 判断本地是否有数据
                            // No configuration for this city: keep the existing local services and
                            // report failure. If there are none, do a full download and store the
                            // current time in milliseconds as its timestamp.
                            ArrayList<ServiceModel> serviceModels = getServices(userId);
                            if (serviceModels != null && serviceModels.size() != 0) {
                                if (callback != null) {
                                    callback.onFailed(EMPTY);
                                }
                            } else {
                                syncChargeListWithTimestamp(userId, System.currentTimeMillis() + "", "0");
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailed(EMPTY);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (callback != null) {
                        callback.onFailed("fail");
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onFailed("fail");
            }
        }
    }

    /**
     * keep the local price of a service when it lies inside the new price range
     */
    private void mergeAndSaveServices(String userId, ChargeListData chargeListData) {
        // The old list comes from getServices, so when no per-user list exists the shared defaults
        // are used for comparison.
        ArrayList<ServiceModel> p_services = getServices(userId);
        ArrayList<ServiceModel> c_services = chargeListData.service_package;

        // Merges only when both lists are non-empty. Either way the new list is saved, so with no
        // old list the server prices stand.
        if (c_services != null && c_services.size() > 0 && p_services != null && p_services.size() > 0) {
            for (ServiceModel cs : c_services) {
                for (ServiceModel ps : p_services) {
                    // Services are matched by no; a new service whose no is null never matches.
                    if (cs.no != null && cs.no.equals(ps.no)) {
                        float p_p = ps.price;
                        float[] rangeArr = cs.price_list;
                        // price_list must hold exactly [min, max], and the range is inclusive.
                        // E.g. with range [100, 200], an old price of 150 replaces the new price,
                        // while an old price of 250 leaves the new price.
                        if (rangeArr != null && rangeArr.length == 2) {
                            if (p_p <= rangeArr[1] && p_p >= rangeArr[0]) {
                                cs.price = p_p;
                            }
                        }
                    }
                }
            }
        }
        saveServices(userId, chargeListData.service_package);

    }

    /**
     * forceSync goes straight to QuotationApi.getChargeList. syncQuotation sends "1" when no local
     * services exist and "0" otherwise.
     */
    private void syncChargeListWithTimestamp(final String userId, final String timestap, String forceSync) {
        QuotationApi.getChargeList(userId, forceSync, new Response.Listener<ResultMsg<ChargeListResp>>() {

            @Override
            public void onResponse(ResultMsg<ChargeListResp> response) {
                // Success needs the code "10000" and non-null data.
                if (response != null && response.getcode().equals("10000") && response.getdata() != null) {
                    final String chargelist_data = response.getdata().chargelist_data;
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                String json = new String(chargelist_data.getBytes(), "utf-8");
                                ChargeListData chargeListData = gson.fromJson(json, ChargeListData.class);
                                if (chargeListData != null) {
                                    // A full download overwrites the shared default list, the
                                    // user's list, and the tax and discount entries keyed by the
                                    // user id, then records the city.
                                    saveDefaultServices(chargeListData.service_package);
                                    saveServices(userId, chargeListData.service_package);
                                    saveCityServices(chargeListData.taxes, userId);
                                    saveDiscounts(chargeListData.discounts, userId);
                                    putIfNotEmpty(userId,chargeListData.city_id);
                                }
                                // onLoaded is called even when parsing returned null, so callers
                                // may receive null.
                                if (callback != null) {
                                    callback.onLoaded(chargeListData);
                                }
                                // The given timestamp is stored only after the callback returns;
                                // the next syncQuotation compares against it.
                                PreferenceHelper.getInstance().putString(userId + "_sync_time", timestap);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    syncUserTime();
                } else {
                    if (QuotationCache.this.callback != null) {
                        QuotationCache.this.callback.onFailed("fail");
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The Volley error text becomes the failure message.
                String msg = error.toString();
                if (QuotationCache.this.callback != null) {
                    QuotationCache.this.callback.onFailed(msg);
                }
            }
        });
    }

    /**
     * Skipped when either part is empty, so an empty city_id never overwrites the stored city. The
     * key is the user id itself.
     */
    private void putIfNotEmpty(String key,String value){
        if(TextUtils.isEmpty(key) || TextUtils.isEmpty(value)){
            return;
        }
        store.putString(key + "",value);
    }

    private void syncUserTime() {
        // Takes the user id from app config rather than a parameter and writes the server
        // timestamp to "<thatId>_sync_time"; errors are ignored.
        final String userId = CommonUtils.getConfigString(FWApplication.getInstance(), "userId", EMPTY);
        QuotationApi.getChargeListModifyTime(userId, new Response.Listener<ResultMsg<QuoSyncRespModel>>() {
            @Override
            public void onResponse(ResultMsg<QuoSyncRespModel> response) {
                if (response != null && response.getdata() != null && "10000".equals(response.getcode())) {
                    PreferenceHelper.getInstance().putString(userId + "_sync_time", response.getdata().timestamp);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    public void fetchSuits(String userId, boolean firstRun) {
        if (!firstRun) {
            // Unless firstRun, the fetch is skipped when suits were fetched less than 24 hours ago
            // (24*60*60*1000 = 86,400,000 ms). A stored 0 means never fetched.
            Long last = PreferenceHelper.getInstance().getLong("suit_time", 0l);
            if (last != 0 && (System.currentTimeMillis() - last) < 24 * 60 * 60 * 1000) {
                return;
            }
        }
        QuotationApi.getServiceSuit(userId, new Response.Listener<ResultMsg<ServicesuitResp>>() {

            @Override
            public void onResponse(ResultMsg<ServicesuitResp> servicesuitRespResultMsg) {
                if (servicesuitRespResultMsg != null && servicesuitRespResultMsg.getdata() != null) {
                    final ServicesuitResp suitResp = servicesuitRespResultMsg.getdata();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (suitResp != null) {
                                // The raw servicesuit value goes to the shared "service_suit" key,
                                // not a per-user key. The fetch time is recorded only after
                                // saving, so a failed request leaves the throttle open.
                                saveSuitJson(suitResp.servicesuit);
                                PreferenceHelper.getInstance().putLong("suit_time", System.currentTimeMillis());
                            }
                        }
                    }).start();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Failures are only logged, and suit_time stays unchanged.
                Log.d("eeee", volleyError.toString());
            }
        });
    }

    public void setCallback(ChargeListCallback callback) {
        this.callback = callback;
    }

    public void uploadServices(final String userId, ArrayList<ServiceModel> services, final WaitingDialog dialog, final Activity act) {

        // A null or empty list sends nothing; it only shows a toast and dismisses the dialog.
        if (services != null && services.size() != 0) {
            if (!NetworkUtils.isNetworkAvailable(FWApplication.getInstance())) {
                showToast("");
                if (dialog != null) {
                    dialog.dismiss();
                }
                return;
            }
            // Wraps the list in an object: two services become {"service_package":[{...},{...}]}.
            String json = "{\"service_package\":" + gson.toJson(services) + "}";
            QuotationApi.syncChargeListData(userId, json, new Response.Listener<ResultMsg<String>>() {
                @Override
                public void onResponse(ResultMsg<String> response) {
                    // Code "10000" records the time in seconds, and "11111" hands the activity to
                    // checkSingleLogin. Every outcome ends by dismissing the dialog.
                    if (response != null && "10000".equals(response.getcode())) {//成功
                        showToast("");
                        PreferenceHelper.getInstance().putString(userId + "_sync_time_service_suit", System.currentTimeMillis() / 1000 + "");
                    } else if (response != null && "11111".equals(response.getcode())) {
                        FWApplication.getInstance().checkSingleLogin(act);
                    } else {
                        showToast("同步失败,稍后再试");
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    showToast("同步失败,稍后再试");
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
        } else {
            showToast("报价设置暂无数据");
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }


    public void uploadSuits(String userId, ArrayList<ServicesuitResp.ServiceSuit> suits, WaitingDialog dialog, final Activity act) {
        // Both early exits show an empty toast and dismiss the dialog without sending a request.
        if (suits == null || suits.size() == 0) {
            showToast("");
            if (dialog != null) {
                dialog.dismiss();
            }
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(FWApplication.getInstance())) {
            showToast("");
            if (dialog != null) {
                dialog.dismiss();
            }
            return;
        }
        // Suits are sent as a bare JSON array, unlike uploadServices, which wraps its list in an
        // object.
        String json = gson.toJson(suits);
        QuotationApi.syncServiceSuit(userId, json, new Response.Listener<ResultMsg<String>>() {
                    @Override
                    public void onResponse(ResultMsg<String> response) {
                        if (response != null && "10000".equals(response.getcode())) {//成功
                            showToast("");
                            // On success the upload time is recorded in seconds; "11111" goes to
                            // checkSingleLogin like in uploadServices.
                            PreferenceHelper.getInstance().putString(userId + "_sync_time_charge_list", System.currentTimeMillis() / 1000 + "");
                        } else if (response != null && "11111".equals(response.getcode())) {
                            FWApplication.getInstance().checkSingleLogin(act);
                        } else {
                            showToast("同步失败,稍后再试");
                        }
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showToast("同步失败,稍后再试");
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    private void showToast(String txt) {
        // Uses the application context, so no live Activity is needed.
        Toast.makeText(FWApplication.getInstance(), txt, Toast.LENGTH_SHORT).show();
    }

    /**
     * Receives charge-list results. onLoaded may run on a background thread, and onFailed gets
     * EMPTY, "fail" or a Volley error string.
     */
    public interface ChargeListCallback {
        public void onLoaded(ChargeListData listData);

        public void onFailed(String msg);
    }
}
