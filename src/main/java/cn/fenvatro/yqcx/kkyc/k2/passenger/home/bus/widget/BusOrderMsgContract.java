/*
 * Groups the ConsumeView contract, a BaseView that can show or hide its consume element.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.widget;

import cn.xuhao.android.lib.presenter.BaseView;

public class BusOrderMsgContract {

    public interface ConsumeView extends BaseView {
        void setConsumeVisible(boolean visible);
    }

}
