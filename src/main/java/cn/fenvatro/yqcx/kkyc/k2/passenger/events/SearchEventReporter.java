/*
 * Sends a search event. The bean is first passed to SpecialEventFiller.fillEventBean, then takes
 * the caller's status and keyword, which replace any values the filler set for those two fields.
 * It then goes to the reporter from SearchReporter.getInstance().
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.events;

import android.content.Context;

import cn.fenvatro.yqcx.kkyc.k2.passenger.support.SpecialEventFiller;

import com.xuhao.android.libevent.bean.SearchEventBean;
import com.xuhao.android.libevent.report.SearchReporter;

public class SearchEventReporter {
    public static void reportSearch(Context context, int status, String key_word) {
        SearchEventBean bean = new SearchEventBean();
        SpecialEventFiller.fillEventBean(bean);
        bean.status = status;
        bean.key_word = key_word;
        SearchReporter.getInstance().report(context, bean);
    }
}
