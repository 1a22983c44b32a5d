// Stand-in for Baidu location SDK com.baidu.location.BDLocationListener.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    void onConnectHotSpotMessage(String message, int code);
}
