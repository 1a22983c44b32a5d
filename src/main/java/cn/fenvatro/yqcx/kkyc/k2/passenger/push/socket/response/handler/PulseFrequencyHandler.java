/*
 * Applies a heartbeat interval sent by the server. It feeds the pulse manager first, reads "speed"
 * in milliseconds from the message data, and rebuilds the connection options only when the value
 * differs from the current pulse frequency.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.response.handler;

import android.content.Context;

import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.response.AbsSocketResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.response.SocketResponse;

import com.xuhao.android.libsocket.sdk.OkSocketOptions;
import com.xuhao.android.libsocket.sdk.connection.IConnectionManager;

import org.json.JSONObject;

/**
 * 心跳修改处理（频率）
 * data
 * {
 * speed int 心跳频率（单位毫秒）
 * }
 */
public class PulseFrequencyHandler extends AbsSocketResponse {
    public PulseFrequencyHandler(Context context, IConnectionManager connectionManager) {
        super(context, connectionManager);
    }

    public void handle(SocketResponse socketResponse) {
        //1.喂一次心跳
        mConnectionManager.getPulseManager().feed();
        //2.拿到socket心跳频率
        JSONObject jsonObject = parseJson(socketResponse);
        // Data that is not a JSON object ends here, after the feed has already happened.
        if (jsonObject == null) {
            return;
        }
        // A missing speed defaults to 10,000 ms. For example, {"speed":30000} against a current
        // 10000 installs new options with 30000, while {} against 10000 changes nothing.
        long speed = jsonObject.optLong("speed", 10 * 1000L);

        //3.拿到当前使用的socket参数配置
        OkSocketOptions currentOptions = mConnectionManager.getOption();
        //4.当更改心跳频率时重新更新配置
        if (speed != currentOptions.getPulseFrequency()) {
            // Builds from the current options, so only the pulse frequency differs.
            final OkSocketOptions newOptions = new OkSocketOptions.Builder(currentOptions)
                    .setPulseFrequency(speed).build();
            mConnectionManager.option(newOptions);
        }
    }
}
