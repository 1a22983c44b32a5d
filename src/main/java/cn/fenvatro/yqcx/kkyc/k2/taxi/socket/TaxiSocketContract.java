/*
 * Declares the view type that the taxi socket presenter is bound to; it adds nothing to BaseView.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.socket;

import cn.xuhao.android.lib.presenter.BaseView;

public interface TaxiSocketContract {
    interface TaxiSocketView extends BaseView {

    }
}
