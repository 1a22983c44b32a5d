/*
 * Holds the single current payment request, so that the callback activity can send WeChat's
 * response back to it.
 */
package com.valmetor.pay.weixin;

public class WXPayManager {
    WXPayRequest listener;

    private static class InstanceHolder{
        private static WXPayManager INSTANCE = new WXPayManager();
    }

    public static WXPayManager getInstance(){
        return WXPayManager.InstanceHolder.INSTANCE;
    }

    public void pay(WXPayRequest wxPayRequest){
        // A request without a WXPayListener is rejected before it is stored or sent.
        if(wxPayRequest.listener == null){
            throw new IllegalArgumentException("OnWXPayListener is NUll");
        }
        // The request is stored before it is sent, so the response can find it; each call replaces
        // any earlier request.
        listener = wxPayRequest;
        wxPayRequest.send();
    }
}
