/*
 * Turns connectivity-change broadcasts into NetworkStateEvent posts on the default EventBus.
 * onReceive reads the active network through getNetWorkState and derives the connected flag from
 * that code with isNetConnect, so the event always carries both. The two helpers are static and
 * can be called without a receiver instance.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.event.NetworkStateEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 网络环境改变广播接收者
 */
public class NetWorkStateReceiver extends BroadcastReceiver {

    /**
     * Codes returned by getNetWorkState; isNetConnect counts only WIFI and MOBILE as connected.
     */
    public static final int NETWORK_NONE = -1;
    public static final int NETWORK_MOBILE = 0;
    public static final int NETWORK_WIFI = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        int currentNetWorkState = getNetWorkState(context);
        NetworkStateEvent event = new NetworkStateEvent(currentNetWorkState, isNetConnect(currentNetWorkState));
        EventBus.getDefault().post(event);
    }

    /**
     * 是否有网络
     *
     * @param networkState 状态
     * @return 是否有网络
     */
    public static boolean isNetConnect(int networkState) {
        switch (networkState) {
            case NETWORK_WIFI:
                return true;
            case NETWORK_MOBILE:
                return true;
            case NETWORK_NONE:
                return false;
            // Any code other than the three constants is treated as disconnected.
            default:
                return false;
        }
    }

    /**
     * 获取网络状态
     *
     * @param context 上下文对象
     * @return 当前网络状态
     */
    public static int getNetWorkState(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // A connected network that is neither Wi-Fi nor mobile skips both branches and reaches the
        // final return, so it is reported as NETWORK_NONE.
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return NETWORK_WIFI;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return NETWORK_MOBILE;
            }
        } else {
            return NETWORK_NONE;
        }
        return NETWORK_NONE;
    }
}
