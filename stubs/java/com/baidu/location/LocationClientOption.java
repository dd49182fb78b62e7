// Stand-in for the Baidu location SDK's LocationClientOption. The stand-in uses the scan span (fix
// interval) and whether an address is wanted; it keeps no other option. Part of the Baidu location
// stand-in (stubs/), not the SDK.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy
    }

    /** Milliseconds between fixes; under 1000 means a single fix. */
    int scanSpan;
    boolean needAddress;

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    /**
     * Ignored here; the SDK returns fixes in this coordinate type.
     */
    public void setCoorType(String coorType) {
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setIsNeedLocationDescribe(boolean need) {
    }

    public void setIsNeedLocationPoiList(boolean need) {
    }

    public void setIgnoreKillProcess(boolean ignore) {
    }

    public void SetIgnoreCacheException(boolean ignore) {
    }

    public void setEnableSimulateGps(boolean enable) {
    }

    public void setLocationMode(LocationMode mode) {
    }
}
