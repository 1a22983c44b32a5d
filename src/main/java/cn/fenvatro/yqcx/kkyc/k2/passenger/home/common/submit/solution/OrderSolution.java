/*
 * Base for Solution handlers driven by an OrderResult. It stores the result, the submit view and
 * the presenter that subclasses use inside execute().
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;

public abstract class OrderSolution implements Solution {
    protected OrderResult mOrderResult;
    protected OrderSubmitContract.OrderSubmitView view;
    protected OrderSubmitContract.OrderActionPresenter presenter;

    public OrderSolution(OrderResult result, OrderSubmitContract.OrderSubmitView view,
            OrderSubmitContract.OrderActionPresenter presenter) {
        this.view = view;
        this.presenter = presenter;
        this.mOrderResult = result;
    }

    /**
     * Both helpers resolve string resources through the view's context, so they need a non-null
     * view. The varargs form fills in the resource's format arguments.
     */
    String getString(int resId) {
        return view.getContext().getString(resId);
    }

    String getString(int resId, Object... objs) {
        return view.getContext().getString(resId, objs);
    }
}
