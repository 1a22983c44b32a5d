// Stand-in for Baidu search SDK com.baidu.mapapi.search.core.SearchResult: base of the results,
// with the error code (NO_ERROR first, as the callers compare ordinals with 0).
package com.baidu.mapapi.search.core;

public class SearchResult {
    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_KEYWORD, AMBIGUOUS_ROURE_ADDR, NOT_SUPPORT_BUS,
        NOT_SUPPORT_BUS_2CITY, ST_EN_TOO_NEAR, KEY_ERROR, NETWORK_ERROR, NETWORK_TIME_OUT, SEARCH_OPTION_ERROR
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
