/*
 * Moves the connection to a server-given address. The data "host:port" becomes the new
 * ConnectionInfo, the current address becomes its backup, and the link is closed with a
 * RedirectException that carries the new target.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.response.handler;

import android.content.Context;

import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.exception.RedirectException;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.response.AbsSocketResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.response.SocketResponse;

import com.xuhao.android.libsocket.sdk.ConnectionInfo;
import com.xuhao.android.libsocket.sdk.connection.IConnectionManager;

/**
 * 重定向
 * data: 新地址，格式为 host:port
 */
public class RedirectHandler extends AbsSocketResponse {

    public RedirectHandler(Context context, IConnectionManager connectionManager) {
        super(context, connectionManager);
    }

    public void handle(SocketResponse socketResponse) {
        String data = socketResponse.getData();
        // Data "srv:9000" gives host "srv" and port 9000. Data without a colon throws
        // ArrayIndexOutOfBoundsException, and a non-numeric port throws NumberFormatException;
        // neither is caught here.
        String host = data.split(":")[0];
        int port = Integer.parseInt(data.split(":")[1]);
        final ConnectionInfo connectionInfo = mConnectionManager.getConnectionInfo();
        ConnectionInfo newInfo = new ConnectionInfo(host, port);
        newInfo.setBackupInfo(new ConnectionInfo(connectionInfo.getIp(), connectionInfo.getPort()));
        // Registered before disConnect, so the reconnection manager already lists this exception
        // type when the disconnect carries one.
        mConnectionManager.getReconnectionManager().addIgnoreException(RedirectException.class);
        mConnectionManager.disConnect(new RedirectException(newInfo));
    }
}
