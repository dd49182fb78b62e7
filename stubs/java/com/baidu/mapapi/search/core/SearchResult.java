// Stand-in for the Baidu search SDK's SearchResult: the outcome of a search. Part of the Baidu map
// server stand-in (stubs/), not the SDK.
package com.baidu.mapapi.search.core;

public class SearchResult {
    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND,
        AMBIGUOUS_KEYWORD
    }

    public ERRORNO error;
}
