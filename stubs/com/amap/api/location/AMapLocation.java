// Stand-in for the unserved AMap location SDK (location service): a position fix with its error code and the
// address (province/city/district/street) found for it.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    /** 0: 成功; 12: 缺少定位权限; 13: 没有可用的定位来源或未在时限内得到位置 */
    private int errorCode = 0;
    private String province = "";
    private String city = "";
    private String district = "";
    private String street = "";
    private String streetNum = "";
    private String aoiName = "";
    private String address = "";

    /**
     * These constructors are package-private here, while the SDK's AMapLocation constructors are
     * public.
     */
    AMapLocation(Location location) {
        super(location);
    }

    AMapLocation(int errorCode) {
        super("lbs");
        this.errorCode = errorCode;
    }

    void setAddress(String province, String city, String district, String street, String streetNum,
                    String aoiName, String address) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
        this.streetNum = streetNum;
        this.aoiName = aoiName;
        this.address = address;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public String getAoiName() {
        return aoiName;
    }

    public String getAddress() {
        return address;
    }
}
