/*
 * Handles a forced logout from the server. It clears the connection-holder flag, disconnects, logs
 * out through LoginManager and then lets LoginManager decide whether to open the login screen.
 * Unlike ConfirmHandler it dereferences the connection manager without a null check, so one must
 * be supplied.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.response.handler;

import android.content.Context;

import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.response.AbsSocketResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.response.SocketResponse;

import com.xuhao.android.libsocket.sdk.connection.IConnectionManager;

/**
 * 下线处理：断开连接并退出登录
 */
public class LogoutHandler extends AbsSocketResponse {

    public LogoutHandler(Context context, IConnectionManager connectionManager) {
        super(context, connectionManager);
    }

    public void handle(SocketResponse socketResponse) {
        mConnectionManager.setIsConnectionHolder(false);
        mConnectionManager.disConnect();
        LoginManager.logout();
        LoginManager.redirectToLoginIfNeeded(mContext);
    }


}
