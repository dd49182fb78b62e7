// Stand-in for the Baidu search SDK's GeoCodeOption: an address within a city. Part of the Baidu map
// server stand-in (stubs/), not the SDK.
package com.baidu.mapapi.search.geocode;

public class GeoCodeOption {
    String city;
    String address;

    public GeoCodeOption city(String city) {
        this.city = city;
        return this;
    }

    public GeoCodeOption address(String address) {
        this.address = address;
        return this;
    }
}
