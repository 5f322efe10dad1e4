/*
 * Provides one shared AMap location client that reports a single high-accuracy fix, with address,
 * to a callback the caller supplies. init must run before start or stop, because it builds the
 * client, attaches the inner listener and applies the options. destroy releases the client, after
 * which init is needed again. The listener turns each result into onLocationSuccess or
 * onLocationFailed, reading the callback at delivery time, so the callback may be set after start.
 */
package com.teltedor.measure.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 地理位置管理器
 */
public class LocationManager2 {

    private static final LocationManager2 INSTANCE = new LocationManager2();
    private static Context appContext;

    /* 用于Android手机端定位 */
    private AMapLocationClient locationClient;
    private AMapLocationListener locationListener;

    private LocationCallback callback;

    private LocationManager2() {

    }

    /**
     * Each call replaces the stored context, which setupClient reads when init builds the client.
     * The instance itself is created once, when the class loads.
     */
    public static LocationManager2 getInstance(Context context) {
        appContext = context;
        return INSTANCE;
    }

    /**
     * 初始化
     */
    public void init() {
        setupClient();
    }

    /**
     * 设置回调
     *
     * @param callback 回调
     */
    public void setCallback(LocationCallback callback) {
        this.callback = callback;
    }

    /**
     * 设置客户端
     */
    private void setupClient() {

        locationListener = new InnerLocationListener();
        locationClient = new AMapLocationClient(appContext);
        locationClient.setLocationListener(locationListener);
        // 设置参数
        locationClient.setLocationOption(createOption());
    }

    /**
     * 获取配置信息
     *
     * @return 配置信息
     */
    private AMapLocationClientOption createOption() {

        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 设置定位模式为高精度模式
        option.setGpsFirst(false);                                                        // 设置是否gps优先
        option.setHttpTimeOut(5000);                                                      // 设置网络请求超时时间
        option.setNeedAddress(true);                                                      // 设置是否返回地址信息
        // Once-only mode means each start yields a single result, so a new fix needs another
        // start.
        option.setOnceLocation(true);                                                     // 设置是否只定位一次
        option.setOnceLocationLatest(false);                                              // 设置是否等待wifi刷新
        // 设置定位请求的协议
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);

        return option;
    }

    public void start() {
        // locationClient is null until init runs and again after destroy, so calling this then
        // throws NullPointerException.
        locationClient.startLocation();
    }

    public void stop() {
        locationClient.stopLocation();
    }

    public void destroy() {
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    public interface LocationCallback {
        void onLocationSuccess(AMapLocation location);
        void onLocationFailed();
    }

    /**
     * 位置监听器
     */
    class InnerLocationListener implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location != null) {
                // Error code 0 means a valid fix. A null result or any other code is reported as a
                // failure, and with no callback set the result is dropped.
                if (callback != null && location.getErrorCode() == 0) {
                    callback.onLocationSuccess(location);
                } else if (callback != null) {
                    callback.onLocationFailed();
                }
            } else {
                if (callback != null) {
                    callback.onLocationFailed();
                }
            }
        }
    }
}
