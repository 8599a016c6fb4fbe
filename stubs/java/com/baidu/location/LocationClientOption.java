// Stand-in for a device location service's options (no registry serves the library). The scan span
// is how often LocationClient reports; the asked coordinate type has no effect: the platform's
// coordinates are reported as they are.
package com.baidu.location;

public class LocationClientOption {

    int scanSpan;

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
