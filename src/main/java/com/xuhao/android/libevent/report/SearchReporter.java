/*
 * Reports a search event. A lazily created single instance adds the search status and keyword to
 * BaseEventReporter's common parameters and posts them to the search path.
 */
package com.xuhao.android.libevent.report;

import android.content.Context;

import cn.xuhao.android.lib.http.model.HttpParams;

import com.xuhao.android.libevent.bean.SearchEventBean;

public class SearchReporter extends BaseEventReporter<SearchEventBean> {
    private static SearchReporter instance;

    public static SearchReporter getInstance(){
        if(instance == null){
            synchronized (SearchReporter.class){
                if(instance == null){
                    instance = new SearchReporter();
                }
            }
        }
        return instance;
    }

    private SearchReporter() {

    }

    @Override
    public HttpParams buildParams(Context context, SearchEventBean bean) {
        // Common parameters come first, then status and key_word. Unlike AppLoginReporter, it adds
        // no brand, model or ref keys.
        HttpParams params = super.buildParams(context, bean);
        params.put("status", bean.status);
        params.put("key_word", bean.key_word);
        return params;
    }

    @Override
    public String getPath() {
        // getUrl joins this with the environment's tracking host.
        return "/gw-track-passenger/searchDataReport";
    }

}
