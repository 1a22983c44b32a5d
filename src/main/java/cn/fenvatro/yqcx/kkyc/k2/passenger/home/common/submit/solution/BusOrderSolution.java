/*
 * Base for the Solution handlers that react to a bus order result. It holds that result together
 * with the submit view and presenter, so subclasses can show dialogs and call back from execute().
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.BusOrderResult;

public abstract class BusOrderSolution implements Solution {
    protected BusOrderResult busResult;
    protected OrderSubmitContract.OrderSubmitView view;
    protected OrderSubmitContract.OrderActionPresenter presenter;

    public BusOrderSolution(BusOrderResult busResult, OrderSubmitContract.OrderSubmitView view,
            OrderSubmitContract.OrderActionPresenter presenter) {
        this.view = view;
        this.presenter = presenter;
        this.busResult = busResult;
    }
}
