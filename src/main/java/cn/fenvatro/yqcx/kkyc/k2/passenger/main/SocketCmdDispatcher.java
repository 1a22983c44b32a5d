/*
 * Routes each socket response by its command number to the matching handler. Each handler is built
 * fresh per message from the dispatcher's context and connection manager, so no handler state
 * carries between messages. Four commands each go to one dedicated handler, seven share an
 * event-post-then-confirm path, one only posts a plain EventFlag, and every other command is
 * ignored.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.main;

import android.content.Context;

import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.EventFlag;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.response.AbsSocketResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.response.SocketResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.response.handler.ConfirmHandler;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.response.handler.EventPostHandler;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.response.handler.LogoutHandler;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.response.handler.PulseFrequencyHandler;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.response.handler.PulsePostHandler;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.response.handler.RedirectHandler;

import com.xuhao.android.libsocket.sdk.connection.IConnectionManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：socket cmd 调用
 */

public class SocketCmdDispatcher extends AbsSocketResponse {

    public SocketCmdDispatcher(Context context, IConnectionManager connectionManager) {
        super(context, connectionManager);
    }

    public void dispatch(SocketResponse response) {
        switch (response.getCmd()) {
            case 13:
                new LogoutHandler(mContext, mConnectionManager).handle(response);
                break;
            case 14:
                new PulseFrequencyHandler(mContext, mConnectionManager).handle(response);
                break;
            case 54:
                new PulsePostHandler(mContext,mConnectionManager).handle(response);
                break;
            case 57:
                new RedirectHandler(mContext,mConnectionManager).handle(response);
                break;

            // These seven commands run EventPostHandler first and ConfirmHandler second on the
            // same response object.
            case 5003:
            case 5004:
            case 5009:
            case 5010:
            case 5011:
            case 5018:
            case 7010:
                new EventPostHandler(mContext,mConnectionManager).handle(response);
                new ConfirmHandler(mContext,mConnectionManager).handle(response);
                break;
            case 5007:
                // Posts a new EventFlag on the default EventBus; the response itself is not passed
                // on.
                EventBus.getDefault().post(new EventFlag());
                break;
            // Unlisted commands are dropped without any reply or logging.
            default:
                break;
        }
    }
}
