/*
 * Sends the SDK's three backend calls: the pay-type list, pay, and order query. Each builds
 * HttpParams from a PayController and hands them to post(). post() checks connectivity, then posts
 * to the host from getHost() plus a fixed gateway path and the route. Without a network it reports
 * a localized error to callback.onException instead of sending. A null controller makes each
 * public method return without calling back.
 */
package com.valmetor.pay.http;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import cn.xuhao.android.lib.utils.NetworkUtils;
import cn.xuhao.android.lib.utils.PreferenceManager;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;

import com.valmetor.pay.PayConfig;
import com.valmetor.pay.PayController;
import com.valmetor.pay.R;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * SDK 调用后台的api
 */
public class PayApi {

    /**
     * If there is no connectivity and the callback is null, the call is dropped with no report.
     */
    private static void post(Context mContext, String route, HttpParams params, SyPayCallback callback) {
        if (NetworkUtils.isConnected(mContext)) {
            // A route such as /sdk/pay is appended to the fixed controller path under the chosen
            // host.
            PaxOk.post(getHost() + "/gw-passenger/zhuanche-passengerController" + route)
                    .params(params).execute(callback);
        } else {
            if (callback != null) {
                Resources res = mContext.getResources();
                callback.onException(new Exception(res.getString(R.string.sy_pay_tip_network_exception)));
            }
        }
    }

    /**
     * 获取支付方式
     */
    public static void getPayTypeList(PayController controller, SyPayCallback callback) {
        if (controller == null) return;
        // Uses the application context so the request does not hold the Activity; getActivity()
        // must be non-null.
        Context mContext = controller.getActivity().getApplicationContext();
        String version = (PayConfig.sdkConfig == null) ? "1.0.0" :PayConfig.sdkConfig.getVersion();
        HttpParams params = new HttpParams();
        params.put("sso_tk", controller.getToken());
        params.put("channelId", controller.getChannelId());
        // Second fallback: a configured but empty version also sends 1.0.0.
        params.put("version", TextUtils.isEmpty(version) ? "1.0.0" : version);
        params.put("source", String.valueOf(controller.getSources()));
        params.put("latitude", controller.getLatitude());
        params.put("longitude", controller.getLongitude());
        params.put("osType", "1");
        params.put("payAmt", controller.getAmount());
        // operateType carries the scene as a string; PayParamsValidator treats scene 1 as the case
        // where no order number is required.
        params.put("operateType", String.valueOf(controller.getScene()));
        post(mContext, "/sdk/getPayTypeList", params, callback);
    }

    /**
     * 支付
     */
    public static void pay(PayController controller, SyPayCallback callback) {
        if (controller == null) return;
        Context mContext = controller.getActivity().getApplicationContext();
        HttpParams params = new HttpParams();
        params.put("channelId", controller.getChannelId());
        params.put("operateType", String.valueOf(controller.getScene()));
        params.put("payType", controller.getPayMode());
        params.put("payAmt", controller.getAmount());
        params.put("sso_tk", controller.getToken());
        params.put("merchantNo", controller.getOrderNo());
        // The same order number is sent as both merchantNo and tradeOrderNo.
        params.put("tradeOrderNo", controller.getOrderNo());
        params.put("productName", controller.getProductName());
        // notifyUrl and callbackUrl take the controller's biz code and biz sub code.
        params.put("notifyUrl", controller.getBizCode());
        params.put("callbackUrl", controller.getBizSubCode());
        params.put("deviceId", controller.getDeviceId());
        // clientIp is the first non-loopback IPv4 address found on the device, or 127.0.0.1.
        params.put("clientIp", getClientIp());
        params.put("signType", "MD5");
        post(mContext, "/sdk/pay", params, callback);
    }

    /**
     * 查询订单状态
     */
    public static void queryOrder(PayController controller, SyPayCallback callback) {
        if (controller == null) return;
        Context mContext = controller.getActivity().getApplicationContext();
        HttpParams params = new HttpParams();
        // Only the order number and the token identify the query; the result arrives through the
        // callback.
        params.put("tradeOrderNo", controller.getOrderNo());
        params.put("sso_tk", controller.getToken());
        post(mContext, "/sdk/orderquery", params, callback);
    }

    //获取域名
    private static String getHost() {
        // A host saved under "hostPay" comes first, like ApiUrls' "hostPax".
        String savedHost = PreferenceManager.getInstance().getString("hostPay", "");
        // An empty or missing saved value falls through to the configured environment.
        if (!TextUtils.isEmpty(savedHost)) {
            return savedHost;
        }
        // Precondition: PayConfig.sdkConfig and its host must be non-null when no host is saved.
        // The environment is chosen by comparing the configured code with RELEASE's, then
        // PRERELEASE's; any other code, including TEST's, gets the dev gateway.
        SyPayHost syPayHost = PayConfig.sdkConfig.getHost();
        //根据环境选择域名
        return TextUtils.equals(SyPayHost.RELEASE.getHost(), syPayHost.getHost()) ? "https://gw-passenger.pay.example" :
                TextUtils.equals(SyPayHost.PRERELEASE.getHost(), syPayHost.getHost()) ? "https://pre-gw-passenger.pay.example" : "https://dev-gw-passenger.pay.example";
    }

    //获取clientip
    private static String getClientIp() {
        // Returned when no interface yields a non-loopback IPv4 address or when enumeration
        // throws.
        String ip = "127.0.0.1";
        try {
            //Loop through all the network interfaces
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface ni = en.nextElement();
                //Loop through all the ip addresses of the network interface
                for (Enumeration<InetAddress> enIp = ni.getInetAddresses(); enIp.hasMoreElements(); ) {
                    InetAddress in = enIp.nextElement();
                    //Filter out IPv4 address
                    if (in instanceof Inet4Address && !in.isLoopbackAddress()) {
                        // Returns at the first match, so the order of the interfaces decides which
                        // address is sent when several exist.
                        return in.getHostAddress();
                    }
                }
            }

        } catch (SocketException e) {
            e.printStackTrace();
        }

        return ip;
    }
}
