// Stand-in for a device location service's listener type (no registry serves the library): what
// LocationClient tells its listeners.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
