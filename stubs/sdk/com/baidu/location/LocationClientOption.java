// Stand-in for com.baidu.location.LocationClientOption (Baidu location SDK): the request settings.
package com.baidu.location;

public class LocationClientOption {
    private boolean openGps;
    private int scanSpan;
    private LocationMode locationMode;
    private String coorType;
    private boolean isNeedAddress;

    public enum LocationMode {
        Hight_Accuracy
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }
}
