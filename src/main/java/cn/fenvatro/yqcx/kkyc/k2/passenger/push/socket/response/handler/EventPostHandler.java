/*
 * Reacts to a server push by posting a new, empty OrderStatusEvent on the default EventBus. The
 * message's content is never read, so the event carries no data from it.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.response.handler;

import android.content.Context;

import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.OrderStatusEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.response.AbsSocketResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.response.SocketResponse;

import com.xuhao.android.libsocket.sdk.connection.IConnectionManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 主动推送处理类
 */
public class EventPostHandler extends AbsSocketResponse {


    public EventPostHandler(Context context, IConnectionManager connectionManager) {
        super(context, connectionManager);
    }

    public void handle(SocketResponse socketResponse) {
        EventBus.getDefault().post(new OrderStatusEvent());
    }

}
