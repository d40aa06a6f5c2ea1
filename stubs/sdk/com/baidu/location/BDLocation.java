// Stand-in for com.baidu.location.BDLocation (Baidu location SDK): a fix. The stand-in client never
// makes one, so the getters give no position and no address.
package com.baidu.location;

public class BDLocation {

    public double getLatitude() {
        return 0;
    }

    public double getLongitude() {
        return 0;
    }

    public float getRadius() {
        return 0;
    }

    public String getAddrStr() {
        return null;
    }

    public String getProvince() {
        return null;
    }

    public String getCity() {
        return null;
    }

    public String getDistrict() {
        return null;
    }
}
