// Stand-in for the Baidu search SDK's PoiSearch, answering over the stand-in's place list
// (PlaceList): the places of the city whose name or address holds the keyword; if there are none,
// the other cities that have such places (AMBIGUOUS_KEYWORD); else RESULT_NOT_FOUND. The result
// reaches the listener on the main looper. Part of the Baidu map server stand-in (stubs/), not the
// SDK.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.LinkedHashSet;
import java.util.Set;

public class PoiSearch {
    private static final int PAGE_SIZE = 10;

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * Always returns true in this stub; the SDK returns false when the search could not be sent.
     */
    public boolean searchInCity(PoiCitySearchOption option) {
        final PoiResult result = new PoiResult();
        for (PlaceList.Place place : PlaceList.search(option.keyword, option.city)) {
            if (result.pois.size() < PAGE_SIZE) {
                PoiInfo info = new PoiInfo();
                info.name = place.name;
                info.address = place.district + place.address;
                info.location = place.location;
                result.pois.add(info);
            }
        }
        if (!result.pois.isEmpty()) {
            result.error = SearchResult.ERRORNO.NO_ERROR;
        } else {
            Set<String> cities = new LinkedHashSet<String>();
            for (PlaceList.Place place : PlaceList.all()) {
                if (PlaceList.matches(place, option.keyword)) {
                    cities.add(place.city);
                }
            }
            for (String city : cities) {
                CityInfo info = new CityInfo();
                info.city = city;
                result.suggestCities.add(info);
            }
            result.error = cities.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND
                    : SearchResult.ERRORNO.AMBIGUOUS_KEYWORD;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    /** Drops the listener: results still on their way are not delivered. */
    public void destroy() {
        listener = null;
    }
}
