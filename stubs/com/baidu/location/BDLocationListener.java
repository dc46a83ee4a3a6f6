/*
 * Stand-in for the Baidu location SDK's listener (the SDK is not served): receives the answer of
 * LocationClient.requestLocation.
 */
package com.baidu.location;

/**
 * Receives one location answer, on the main thread.
 */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
