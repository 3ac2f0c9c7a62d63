/*
 * Stand-in for the Baidu LBS location SDK (com.baidu.location, not served here). Setting:
 * stub.location (see LocationClient). The listener a LocationClient reports its fix to.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
