// Stand-in for the Baidu location SDK's BDLocationListener. Part of the Baidu location stand-in
// (stubs/), not the SDK.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
