/*
 * Routes each parsed push response by its command number, using the context and connection manager
 * held by AbsSocketResponse. Every command except 14 is acknowledged first through ConfirmHandler.
 * The switch then hands pulse, redirect and event commands to handlers created for that one
 * packet. For 505 and 507 it reads the packet's "body" text and either shows an order-cancel
 * dialog or sends payee-cash data to the trip screen.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.socket;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.response.AbsSocketResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.response.SocketResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.response.handler.ConfirmHandler;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.response.handler.EventPostHandler;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.response.handler.RedirectHandler;
import cn.fenvatro.yqcx.kkyc.k2.taxi.allocate.data.TaxiAllocOrderBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.socket.handler.PulseSpeedHandler;
import cn.fenvatro.yqcx.kkyc.k2.taxi.socket.handler.PulseHeartbeatHandler;
import cn.fenvatro.yqcx.kkyc.k2.taxi.trip.TaxiCurrentTripActivity;
import cn.fenvatro.yqcx.kkyc.k2.taxi.tripoption.TaxiOrderCancelDialogActivity;
import cn.fenvatro.yqcx.kkyc.k2.taxi.tripoption.data.TaxiPayeeCashBean;
import cn.xuhao.android.lib.activity.ActivityStack;
import cn.xuhao.android.lib.utils.JsonUtils;
import cn.xuhao.android.lib.utils.Logger;

import com.google.gson.JsonSyntaxException;
import com.xuhao.android.libsocket.sdk.connection.IConnectionManager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class TaxiSocketResponseProxy extends AbsSocketResponse {

    public TaxiSocketResponseProxy(Context context, IConnectionManager manager) {
        super(context, manager);
    }

    /**
     * The acknowledgement runs before the switch, so for 501, 502 and 503 ConfirmHandler.handle
     * runs twice per packet: once here and once below.
     */
    public void dispatchResponse(SocketResponse response) {
        int cmd = response.getCmd();
        /*
         * 首先判断是否需要自动回复确认
         * 大多数的包是需要回复确认的,除了14
         */
        if (14 != cmd) {
            new ConfirmHandler(mContext, mConnectionManager).handle(response);
        }
        switch (cmd) {
            case 14:
                // Command 14 changes the heartbeat rate and is the only command sent without an
                // acknowledgement.
                new PulseSpeedHandler(mContext, mConnectionManager).updatePulseSpeed(response);
                break;
            case 54:
                new PulseHeartbeatHandler(mContext, mConnectionManager).handlePulse(response);
                break;
            case 57:
                //socket重定向
                new RedirectHandler(mContext, mConnectionManager).handle(response);
                break;
            case 501:
                new ConfirmHandler(mContext, mConnectionManager).handle(response);
                break;
            case 502:
                new ConfirmHandler(mContext, mConnectionManager).handle(response);
                break;
            case 503:
                new ConfirmHandler(mContext, mConnectionManager).handle(response);
                break;
            case 505: {
                //取消订单
                JSONObject json = parseJson(response);
                // A null result from parseJson skips the packet silently.
                if (json != null) {
                    try {
                        // "body" is the order's JSON object, read as its text.
                        handleOrderCancel(json.getString("body"));
                    } catch (JSONException e) {
                        Logger.e(e.getMessage());
                    }
                }
                break;
            }
            case 506: {
                //EventPost
                new EventPostHandler(mContext, mConnectionManager).handle(response);
                break;
            }
            case 507: {
                JSONObject json = parseJson(response);
                if (json != null) {
                    try {
                        // Same as 505: "body" holds the payee-cash JSON.
                        handlePayeeCash(json.getString("body"));
                    } catch (JSONException e) {
                        Logger.e(e.getMessage());
                    }
                }
            }
            default:
                break;
        }
    }

    /**
     * Empty content does nothing; malformed JSON is logged, leaves bean null, and so also does
     * nothing.
     */
    private void handlePayeeCash(String content){
        if(!TextUtils.isEmpty(content)){
            TaxiPayeeCashBean bean =null;
            try {
                bean =  JsonUtils.fromJson(content, TaxiPayeeCashBean.class);
            } catch (JsonSyntaxException e) {
                Logger.e(e.getMessage());
            }
            if (bean != null) {
                //解析payMethod、status
                int payMethod = bean.payMethod;
                int status = bean.status;

                // Example: payMethod 2 with status 50 is ignored, while payMethod 1 with status 50
                // (or 2 with 40) goes on to the trip screen.
                if (payMethod == 2 && status == 50) {
                } else {
                    TaxiAllocOrderBean allocOrder = new TaxiAllocOrderBean();
                    allocOrder.orderId = bean.orderId;
                    allocOrder.status = bean.status;
                    // Only orderId and status are copied from the bean, and the order is marked as
                    // driver-collected.
                    allocOrder.isDriverPayee = true;
                    // Posted sticky so that a trip screen opened after this call still receives
                    // the bean.
                    EventBus.getDefault().postSticky(bean);
                    AppCompatActivity currentActivity = ActivityStack.getActivity(ActivityStack.size() - 1);
                    // The top of ActivityStack is the last index; if the trip screen is already on
                    // top, it gets the data only through the sticky event.
                    if (!(currentActivity instanceof TaxiCurrentTripActivity)) {
                        TaxiCurrentTripActivity.start(currentActivity, allocOrder, 1,false,0);
                    }
                }
            }
        }
    }

    /**
     * Shows the cancel dialog only when content is non-empty and parses into an order; a parse
     * error is logged and nothing is shown.
     */
    private void handleOrderCancel(String content){
        TaxiAllocOrderBean allocOrder =null;
        if(!TextUtils.isEmpty(content)){
            try {
                allocOrder =  JsonUtils.fromJson(content, TaxiAllocOrderBean.class);
            } catch (JsonSyntaxException e) {
                Logger.e(e.getMessage());
            }

            if(allocOrder!=null){
                //展示取消订单弹窗
                TaxiOrderCancelDialogActivity.show(mContext,allocOrder);
            }
        }
    }

}
