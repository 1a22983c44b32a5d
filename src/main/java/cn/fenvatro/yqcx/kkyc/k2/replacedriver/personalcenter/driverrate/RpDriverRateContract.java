/*
 * Defines the view side of the driver-rating screen. The presenter calls it to show the tag list
 * for a star level, the rating label, the submit button state and the loading states, and reads
 * back the stars, free text and checked tags.
 */
package cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.driverrate;

import cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.driverrate.adapter.RpDriverRateAdapter;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.driverrate.data.RpDriverRateResponse;
import cn.xuhao.android.lib.presenter.BaseView;

import java.util.List;

public class RpDriverRateContract {
    public interface RpDriverRateView extends BaseView {
        void showDriverRateLayout();
        void showDriverRateText(String rateText);
        boolean isRateDriver();
        /**
         * The presenter treats a value below 4 as needing validation, and maps 4 or more to level
         * "5".
         */
        int driverStarCount();
        void setInfoVisible();
        void showInfo(String msg);
        void setDriverAdapter(List<RpDriverRateResponse> list);
        String driverRateText();
        RpDriverRateAdapter getRateDriverAdapter();
        void finishPage();
        void setSubmitState(boolean enabled);
        void stopLoadingLayout();
        void failLoadingLayout();
    }
}
