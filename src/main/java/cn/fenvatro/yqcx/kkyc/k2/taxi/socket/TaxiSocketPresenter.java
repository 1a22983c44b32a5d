/*
 * Runs one taxi push connection over OkSocket, opened from the host and port cached in TaxiCache.
 * startSocket opens the connection and registers a single adapter that handles every lifecycle
 * callback. On success the adapter builds a response proxy, installs the heartbeat and sends a
 * login request. Each packet that parses is then passed to that proxy. A redirect switches the
 * same manager to the new endpoint and reconnects, while any other disconnect posts a
 * SocketDisconnectEvent. onDestroy unregisters from EventBus and stops the socket.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.socket;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.exception.RedirectException;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.request.impl.LoginRq;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.response.AbsSocketResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.response.SocketResponse;
import cn.fenvatro.yqcx.kkyc.k2.taxi.socket.requ.TaxiHeartBeatRq;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.TaxiCache;
import cn.xuhao.android.lib.utils.AppConfig;
import cn.xuhao.android.lib.utils.DataUtils;
import cn.xuhao.android.lib.utils.Logger;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import com.xuhao.android.libsocket.impl.exceptions.PurifyException;
import com.xuhao.android.libsocket.sdk.ConnectionInfo;
import com.xuhao.android.libsocket.sdk.OkSocket;
import com.xuhao.android.libsocket.sdk.OkSocketOptions;
import com.xuhao.android.libsocket.sdk.SocketActionAdapter;
import com.xuhao.android.libsocket.sdk.bean.OriginalData;
import com.xuhao.android.libsocket.sdk.connection.IConnectionManager;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class TaxiSocketPresenter extends AbsPresenter<TaxiSocketContract.TaxiSocketView> {

    /**
     * Set only by startSocket and still null before that call, which is why stopSocket checks it
     * first; it is never cleared afterwards.
     */
    private IConnectionManager mCurrentManager;

    /**
     * Rebuilt on every successful connect so it wraps the current manager; read callbacks depend
     * on it, so reads assume a success callback came first.
     */
    private TaxiSocketResponseProxy mTaxiSocketResponseProxy;

    /**
     * Shared listener: startSocket registers it on the manager and stopSocket removes it.
     */
    private SocketActionAdapter mSocketAdapter = new SocketActionAdapter() {
        @Override
        public void onSocketDisconnection(Context context, ConnectionInfo info, String action, Exception e) {
            // Runs on every disconnect, redirects included, so a later sticky subscriber never
            // gets a config for a connection that is gone.
            EventBus.getDefault().removeStickyEvent(SocketConfig.class);
            // A redirect whose target equals the current endpoint does nothing, and no redirect
            // posts a SocketDisconnectEvent.
            if (e instanceof RedirectException) {
                ConnectionInfo newInfo = ((RedirectException) e).mRedirectConnectionInfo;
                if (newInfo.equals(info)) {
                } else {
                    if (AppConfig.isDebug) {
                        showToast("Taxi 重定向到ip:" + newInfo.getIp() + " port:" + newInfo.getPort());
                    }
                    // The endpoint is switched before connect() so the reconnect goes to the new
                    // address; the adapter stays registered because the manager object is the
                    // same.
                    mCurrentManager.switchConnectionInfo(newInfo);
                    mCurrentManager.connect();
                }
            } else {
                if (AppConfig.isDebug) {
                    // A null exception marks an ordinary disconnect rather than an error.
                    if (e == null) {
                        Logger.d("TaxiSocketRead", "socket正常断开");
                        showToast("Taxi Socket正常断开");
                    } else {
                        Logger.d("TaxiSocketRead", "socket异常断开" + e.getMessage());
                        showToast("Taxi Socket异常:" + e.getMessage());
                    }
                } else {
                    if(!(e instanceof PurifyException) && e != null){
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("exception",e.getMessage());
                    }
                }
                // Posted for every non-redirect disconnect, whether or not there was an exception,
                // and in debug and release alike.
                EventBus.getDefault().post(new SocketDisconnectEvent(info));
            }
        }

        @Override
        public void onSocketConnectionFailed(Context context, ConnectionInfo info, String action, Exception e) {
            // Clears the sticky config just as a disconnect does, but posts no event and does not
            // retry.
            EventBus.getDefault().removeStickyEvent(SocketConfig.class);
            if (AppConfig.isDebug) {
                showToast("Taxi Connection Failed:" + e.getMessage());
            } else {
                Map<String, String> map = new HashMap<>();
                if (e != null) {
                    map.put("exception",e.getMessage());
                }
            }
        }

        @Override
        public void onSocketConnectionSuccess(Context context, ConnectionInfo info, String action) {
            if (AppConfig.isDebug) {
                showToast("Taxi Socket Connection Success");
            }

            // Created before login is sent, so the proxy exists when the server's replies arrive.
            mTaxiSocketResponseProxy = new TaxiSocketResponseProxy(context,mCurrentManager);

            //设置心跳包
            TaxiHeartBeatRq pulseSendable = new TaxiHeartBeatRq(mView.getContext());
            // The heartbeat request is built from the view's context, not the callback's, so the
            // view must still be attached when the connection succeeds.
            mCurrentManager.getPulseManager().setPulseSendable(pulseSendable);

            //登录Socket
            LoginRq request = new LoginRq();
            // Login goes out straight after the pulse sender is set, on the same manager.
            mCurrentManager.send(request);

        }

        @Override
        public void onSocketReadResponse(Context context, ConnectionInfo info, String action, OriginalData data) {
            super.onSocketReadResponse(context, info, action, data);
            // Packets that parse cannot turn into a response return null and are dropped without
            // dispatch.
            SocketResponse response = AbsSocketResponse.parse(data);
            if (response != null) {
                Logger.i("TaxiSocketRead:\tcmd:" + response.getCmd() +
                        " ,data:" + DataUtils.toReadableString(response.getData()));
                // Relies on mTaxiSocketResponseProxy, which is assigned only in
                // onSocketConnectionSuccess.
                mTaxiSocketResponseProxy.dispatchResponse(response);
            }
        }
    };

    public TaxiSocketPresenter(@NonNull TaxiSocketContract.TaxiSocketView view) {
        super(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus before tearing down the socket.
        EventBus.getDefault().unregister(this);
        stopSocket();
    }

    public void startSocket() {
        String ip = TaxiCache.getInstance().getSocketHost();
        String port = TaxiCache.getInstance().getSocketHostPort();
        // If either cached value is empty, nothing is opened and mCurrentManager keeps its
        // previous value.
        if(!TextUtils.isEmpty(ip) && !TextUtils.isEmpty(port)){
            // The port is parsed with Integer.parseInt, so "8080" gives 8080 and a non-numeric
            // value throws NumberFormatException; the options are the library defaults with the
            // background live time set to 1 minute.
            mCurrentManager = OkSocket.open(new ConnectionInfo(ip, Integer.parseInt(port)),
                    new OkSocketOptions.Builder(OkSocketOptions.getDefault()).setBackgroundLiveMinute(1).build());
            // Registered before connect() so the first lifecycle callback reaches the adapter.
            mCurrentManager.registerReceiver(mSocketAdapter);
            mCurrentManager.connect();
        }
    }

    public void stopSocket(){
        if(mCurrentManager != null){
            // The adapter is detached before disconnect is called; the manager reference is kept,
            // so a later stopSocket repeats both calls on it.
            mCurrentManager.unRegisterReceiver(mSocketAdapter);
            mCurrentManager.disConnect();
        }
    }

}
