// Stand-in for the Baidu search SDK's CityInfo: a city where a keyword was found. Part of the Baidu
// map server stand-in (stubs/), not the SDK.
package com.baidu.mapapi.search.core;

public class CityInfo {
    public String city;
}
