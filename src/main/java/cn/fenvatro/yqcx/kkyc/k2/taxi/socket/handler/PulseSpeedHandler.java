/*
 * Applies a heartbeat-rate change pushed by the server. It feeds the pulse manager, reads speed
 * from the JSON body, and rebuilds the connection options only when that speed differs from the
 * current pulse frequency.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.socket.handler;

import android.content.Context;

import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.response.AbsSocketResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.response.SocketResponse;

import com.xuhao.android.libsocket.sdk.OkSocketOptions;
import com.xuhao.android.libsocket.sdk.connection.IConnectionManager;

import org.json.JSONObject;

public class PulseSpeedHandler extends AbsSocketResponse {

    public PulseSpeedHandler(Context context, IConnectionManager manager) {
        super(context, manager);
    }

    /**
     * 脉冲速度修改
     */
    public void updatePulseSpeed(SocketResponse response) {
        // The feed comes before parsing, so it happens even when the body yields no JSON.
        mConnectionManager.getPulseManager().feed();
        JSONObject json = parseJson(response);
        if (json == null) {
            return;
        }
        // A missing key gives 10000; for example, speed 5000 against a current 10000 triggers a
        // rebuild, while equal values leave the options untouched.
        long speed = json.optLong("speed", 10000);
        OkSocketOptions oldOkOptions = mConnectionManager.getOption();
        if (speed != oldOkOptions.getPulseFrequency()) {
            OkSocketOptions.Builder builder = new OkSocketOptions.Builder(oldOkOptions).setPulseFrequency(speed);
            mConnectionManager.option(builder.build());
        }
    }
}
