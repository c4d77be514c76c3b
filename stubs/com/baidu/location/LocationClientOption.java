// Stand-in for the Baidu location SDK (com.baidu.location.LocationClientOption): what a
// LocationClient reports and how often.
package com.baidu.location;

/**
 * Location mode and the location-description flag are only stored and change no fix, unlike the
 * SDK, where they choose the positioning method and ask for a description of the place.
 */
public class LocationClientOption {
    private LocationMode locationMode = LocationMode.Hight_Accuracy;
    private String coorType = "gcj02";
    private int scanSpan;
    private boolean isNeedAddress;
    private boolean isNeedLocationDescribe;
    private boolean openGps;
    private BDLocationPurpose locationPurpose;

    public enum LocationMode {
        Hight_Accuracy
    }

    public enum BDLocationPurpose {
        Transport
    }

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    public String getCoorType() {
        return coorType;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** Milliseconds between fixes; below 1000 the client reports one fix only. */
    public int getScanSpan() {
        return scanSpan;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public boolean isNeedAddress() {
        return isNeedAddress;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) {
        this.isNeedLocationDescribe = isNeedLocationDescribe;
    }

    public boolean isOpenGps() {
        return openGps;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public BDLocationPurpose getLocationPurpose() {
        return locationPurpose;
    }

    public void setLocationPurpose(BDLocationPurpose purpose) {
        this.locationPurpose = purpose;
    }
}
