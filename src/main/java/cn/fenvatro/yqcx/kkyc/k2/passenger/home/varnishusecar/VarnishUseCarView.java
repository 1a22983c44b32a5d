package cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract;
import cn.xuhao.android.lib.presenter.BaseView;

/**
 * Joins the order-submit view callbacks with the base view contract and declares no members of its
 * own.
 */
public interface VarnishUseCarView extends OrderSubmitContract.OrderSubmitView, BaseView {

}
