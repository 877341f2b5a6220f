// Stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption: the settings a
// LocationClient works with. Only whether the address is wanted changes what it reports.
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    boolean needAddress;
    boolean locationNotify;
    String coorType;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setLocationNotify(boolean locationNotify) {
        this.locationNotify = locationNotify;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }
}
