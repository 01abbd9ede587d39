// Stand-in for the AMap location SDK's result: a device location with error code 0, or an error code and text (no address lookup).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private final int errorCode;
    private final String errorInfo;
    private final String locationDetail;

    AMapLocation(Location fix) {
        super(fix);
        this.errorCode = 0;
        this.errorInfo = "success";
        this.locationDetail = "";
    }

    AMapLocation(int errorCode, String errorInfo, String locationDetail) {
        super("lbs");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.locationDetail = locationDetail;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getLocationDetail() {
        return locationDetail;
    }

    /**
     * Address fields are always empty in this stub, where AMap fills them from a reverse lookup
     * when an address is requested.
     */
    public String getAddress() {
        return "";
    }

    public String getProvince() {
        return "";
    }

    public String getCity() {
        return "";
    }

    public String getCityCode() {
        return "";
    }

    public String getDistrict() {
        return "";
    }
}
