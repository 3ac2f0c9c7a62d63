/*
 * Stand-in for the Baidu LBS location SDK (com.baidu.location, not served here). Setting:
 * stub.location (see LocationClient). Only the address flag changes what the stand-in reports;
 * the other options describe a device and radio search that are not rebuilt, so they are kept
 * without effect.
 */
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    boolean isNeedAddress;

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    /**
     * Ignored here: each start() gives one fix, whereas Baidu's client repeats the fix at this
     * interval.
     */
    public void setScanSpan(int span) {
    }

    /**
     * Without it the fix carries no province or city.
     */
    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) {
    }

    public void setIsNeedLocationPoiList(boolean isNeedLocationPoiList) {
    }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
    }

    public void SetIgnoreCacheException(boolean ignoreCacheException) {
    }

    public void setEnableSimulateGps(boolean enableSimulateGps) {
    }
}
