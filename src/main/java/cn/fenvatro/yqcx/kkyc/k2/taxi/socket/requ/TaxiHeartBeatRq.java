/*
 * Builds the heartbeat request sent over the socket; as an IPulseSendable it can serve as the
 * connection's pulse payload. Each getDataBody call assembles a new JSON body from the optional
 * pin location, the current TaxiPageState values, the send time, the app version and the login
 * token, with the token added only after the log line.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.socket.requ;

import android.content.Context;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.request.AbsRequest;
import cn.fenvatro.yqcx.kkyc.k2.taxi.TaxiPageState;
import cn.xuhao.android.lib.utils.Logger;

import com.google.gson.JsonObject;
import com.xuhao.android.libsocket.interfaces.IPulseSendable;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TaxiHeartBeatRq extends AbsRequest implements IPulseSendable {
    /**
     * 格式化时间
     */
    public static SimpleDateFormat DATE_FORMAT_S = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Optional; while it is null the body carries no lat or lon fields.
     */
    private OkLocationInfo.LngLat mPinLocation;
    public void setPinLocation(OkLocationInfo.LngLat location) {
        mPinLocation = location;
    }

    public TaxiHeartBeatRq(Context context) {
        super(context);
    }

    @Override
    protected int getCmd() {
        return 14;
    }

    @Override
    protected JsonObject getDataBody() {
        JsonObject js = new JsonObject();
        if (mPinLocation != null) {
            js.addProperty("lat", mPinLocation.mLatitude);
            js.addProperty("lon", mPinLocation.mLongitude);
        }
        // Both TaxiPageState values are read at build time, so each pulse reflects whatever they
        // hold when it is sent, not when the request object was created.
        js.addProperty("returnType", TaxiPageState.pageState);
        js.addProperty("driverId", TaxiPageState.pageStatusText);
        // The shared formatter gives second precision, so two pulses built within the same second
        // carry the same date.
        js.addProperty("date", DATE_FORMAT_S.format(new Date()));
        js.addProperty("version", PaxApplication.preferences.getVersionName());
        // 日志中不输出ticket
        Logger.d("TaxiSocketHeart", js.toString());
        js.addProperty("ticket", LoginManager.getToken());
        return js;
    }
}
