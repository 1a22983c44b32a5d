/*
 * Contract between FloatTipsPresenter and a view that shows a floating hint strip and a
 * low-balance dialog.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.train.activies;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.activies.data.FloatTipData;
import cn.xuhao.android.lib.presenter.BaseView;

public interface FloatTipsContract {

    interface FloatTipsView extends BaseView {

        /**
         * 设置浮动提示
         * @param tipData tipData == null 的时候，清除浮动提示
         */
        void updateFloatTipsUI(FloatTipData tipData);

        /**
         * Receives the alert text of the low-balance hint when its timer ends.
         */
        void alertMoneyThanLessDialog(String msg);
    }

}
