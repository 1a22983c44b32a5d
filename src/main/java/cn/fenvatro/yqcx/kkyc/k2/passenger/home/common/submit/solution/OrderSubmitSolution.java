/*
 * Maps an order-submit response code to the Solution subclass that handles it. One overload takes
 * regular OrderResults, keyed by returnCode; the other takes bus results, keyed by code. Both only
 * construct the handler and pass it the result, view and presenter. Nothing here executes it, so
 * the caller must run the returned Solution. Some codes share a handler (117/187/188 and
 * 136/236/237/238), and each switch ends in a default branch, so every call returns a handler.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.BusOrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;

/**
 * Only static factories, and no fields, so each call is independent of earlier ones.
 */
public class OrderSubmitSolution {

    // 根据下单返回码选择对应的处理方案
    public static Solution create(OrderResult orderResult, OrderSubmitContract.OrderSubmitView view, OrderSubmitContract.OrderActionPresenter presenter) {
        // Every branch, default included, assigns this variable before the single return.
        Solution solution;
        // Example: returnCode 187 falls into the 117/187/188 group and yields
        // AccountExceptionSolution, while 999 matches no case and yields MessageSolution. Case
        // order doesn't affect matching, so 230 placed after 2001 still works. A code listed twice
        // won't compile, which keeps each code tied to one handler.
        switch (orderResult.returnCode) {
            case 11:
                solution = new WaitPaySolution(orderResult, view, presenter);
                break;
            case 12:
                solution = new ToastSolution(orderResult, view, presenter);
                break;
            case 117:
            case 187:
            case 188:
                solution = new AccountExceptionSolution(orderResult, view, presenter);
                break;
            case 119:
                solution = new AccountLockBusSolution(orderResult, view, presenter);
                break;
            case 133:
                solution = new AccountLockPaySolution(orderResult, view, presenter);
                break;
            case 134:
                solution = new AccountLockRideSolution(orderResult, view, presenter);
                break;
            case 135:
                solution = new FeeLimitSolution(orderResult, view, presenter);
                break;
            case 136:
            case 236:
            case 237:
            case 238:
                solution = new RechargeHintSolution(orderResult, view, presenter);
                break;
            case 140:
                solution = new UnablePaySolution(orderResult, view, presenter);
                break;
            case 141:
                solution = new AccountLockCarSolution(orderResult, view, presenter);
                break;
            case 146:
                solution = new PendingOrderSolution(orderResult, view, presenter);
                break;
            case 147:
                solution = new OtherAccountLackSolution(orderResult, view, presenter);
                break;
            case 160:
                solution = new CancelLimitSolution(orderResult, view, presenter);
                break;
            case 166:
                solution = new DoormanPaySolution(orderResult, view, presenter);
                break;
            case 177:
                solution = new MessageAlertSolution(orderResult, view, presenter);
                break;
            case 190:
                solution = new PendingConfirmSolution(orderResult, view, presenter);
                break;
            case 195:
                solution = new AssignDriverSolution(orderResult, view, presenter);
                break;
            case 211:
                solution = new UserResetSolution(orderResult, view, presenter);
                break;
            case 212:
                solution = new OrderPoolSolution(orderResult, view, presenter);
                break;
            case 219:
                solution = new PayChoiceSolution(orderResult, view, presenter);
                break;
            case 240:
                solution = new ChooseTimeErrorNotifySolution(orderResult, view, presenter);
                break;
            case 241:
                solution = new ChooseTimeErrorSolution(orderResult, view, presenter);
                break;
            case 2001:
                solution = new CancelOrderSolution(orderResult, view, presenter);
                break;
            case 230:
                solution = new ChooseTimeErrSolution(orderResult, view, presenter);
                break;
            // Unlisted codes end up here, so even an unknown returnCode gets a handler.
            default:
                solution = new MessageSolution(orderResult, view, presenter);
                break;
        }
        return solution;
    }

    // 根据巴士下单返回码选择对应的处理方案
    public static Solution create(BusOrderResult orderResult, OrderSubmitContract.OrderSubmitView view, OrderSubmitContract.OrderActionPresenter presenter) {
        // Java picks the overload from the static argument type: a BusOrderResult reaches this
        // version, a plain OrderResult reaches the one above.
        Solution solution;
        // Reads code, not returnCode; bus responses are routed on their own field.
        switch (orderResult.code) {
            case 2:
                solution = new RechargeSolution(orderResult, view, presenter);
                break;
            // Code 1 shares the default branch, so 1 and every code other than 2 give
            // BusMessageSolution; only 2 leads to RechargeSolution.
            case 1:
            default:
                solution = new BusMessageSolution(orderResult, view, presenter);
                break;
        }
        return solution;
    }
}
