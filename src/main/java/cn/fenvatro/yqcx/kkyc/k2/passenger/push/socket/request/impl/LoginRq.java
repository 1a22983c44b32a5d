/*
 * Builds the login handshake as one HTTP/1.0-style GET line carrying customer id, token, channel,
 * app version and platform. It is rebuilt and encoded as UTF-8 bytes each time parse is called.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.request.impl;

import android.content.Context;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.PassengerConfig;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;

import com.tencent.bugly.Bugly;
import com.xuhao.android.libsocket.sdk.bean.ISendable;

import java.nio.charset.Charset;

public class LoginRq implements ISendable
{
    @Override
    public byte[] parse()
    {
        Context context = PaxApplication.APP.getApplicationContext();
        String cId = Bugly.getAppChannel();
        PassengerConfig passengerConfig = new PassengerConfig(context);
        String user = "get /mobile?" + "user=" + LoginManager.getCustomerId();
        String hash = "&hash=" + LoginManager.getToken();
        String cid = "&cid=" + cId;
        String ver = "&ver=" + passengerConfig.getVersionName();
        String mid = "&mid=" + "android";

        // The parts join in the order user, hash, mid, cid, ver, not the order they were built,
        // and two newlines end the request: "get /mobile?user=…&hash=…&mid=android&cid=…&ver=…
        // HTTP/1.0".
        String content = user + hash + mid + cid + ver + " HTTP/1.0\n\n";

        return content.getBytes(Charset.forName("utf-8"));
    }
}
