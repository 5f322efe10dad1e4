// Stand-in for the unserved AMap location SDK (location service): locates with Android's LocationManager (the last
// known position, or a fresh update) and finds the address with Android's Geocoder; reports through the
// AMapLocationListener on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AMapLocationClient {
    private static final int ERROR_PERMISSION = 12;
    private static final int ERROR_NO_FIX = 13;

    private final Context context;
    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (started) {
                if (option.onceLocation) {
                    stopLocation();
                }
                deliver(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            if (started) {
                stopLocation();
                report(new AMapLocation(ERROR_NO_FIX));
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                begin();
            }
        });
    }

    public void stopLocation() {
        started = false;
        mainHandler.removeCallbacks(timeout);
        locationManager.removeUpdates(updates);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void begin() {
        stopLocation();
        List<String> providers = providers();
        if (providers.isEmpty()) {
            report(new AMapLocation(ERROR_NO_FIX));
            return;
        }
        try {
            if (!option.onceLocationLatest) {
                Location last = lastKnown(providers);
                if (last != null) {
                    deliver(last);
                    if (option.onceLocation) {
                        return;
                    }
                }
            }
            started = true;
            for (String provider : providers) {
                locationManager.requestLocationUpdates(provider, 2000, 0, updates, Looper.getMainLooper());
            }
            if (option.onceLocation) {
                // Here httpTimeOut only bounds the wait for a single fix; in the AMap SDK it is
                // the timeout of its network requests.
                mainHandler.postDelayed(timeout, option.httpTimeOut);
            }
        } catch (SecurityException e) {
            stopLocation();
            report(new AMapLocation(ERROR_PERMISSION));
        }
    }

    /** 按定位模式选出已打开的定位来源, gpsFirst 时 GPS 在前 */
    private List<String> providers() {
        List<String> wanted = new ArrayList<>();
        if (option.mode != AMapLocationClientOption.AMapLocationMode.Device_Sensors) {
            wanted.add(LocationManager.NETWORK_PROVIDER);
        }
        if (option.mode != AMapLocationClientOption.AMapLocationMode.Battery_Saving) {
            wanted.add(option.gpsFirst ? 0 : wanted.size(), LocationManager.GPS_PROVIDER);
        }
        List<String> enabled = new ArrayList<>();
        for (String provider : wanted) {
            if (locationManager.isProviderEnabled(provider)) {
                enabled.add(provider);
            }
        }
        return enabled;
    }

    /** 各来源上次位置中最新的一个 (gpsFirst 时先看 GPS) */
    private Location lastKnown(List<String> providers) {
        Location best = null;
        for (String provider : providers) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
            if (best != null && option.gpsFirst && LocationManager.GPS_PROVIDER.equals(provider)) {
                break;
            }
        }
        return best;
    }

    private void deliver(Location location) {
        final AMapLocation result = new AMapLocation(location);
        if (!option.needAddress || !Geocoder.isPresent()) {
            report(result);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Addresses come from the platform Geocoder in simplified Chinese and are left
                    // empty when it finds nothing or fails, whereas AMap fills them from its own
                    // location service.
                    List<Address> found = new Geocoder(context, Locale.SIMPLIFIED_CHINESE)
                            .getFromLocation(result.getLatitude(), result.getLongitude(), 1);
                    if (found != null && !found.isEmpty()) {
                        Address a = found.get(0);
                        String city = a.getLocality() != null ? a.getLocality() : a.getSubAdminArea();
                        result.setAddress(text(a.getAdminArea()), text(city), text(a.getSubLocality()),
                                text(a.getThoroughfare()), text(a.getSubThoroughfare()), text(a.getFeatureName()),
                                text(a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null));
                    }
                } catch (IOException e) {
                    // 查不到地址时只报位置
                }
                report(result);
            }
        }).start();
    }

    private void report(final AMapLocation location) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }
}
