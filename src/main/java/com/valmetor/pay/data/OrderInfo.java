/*
 * Carries an order's subject, partner and seller ids, body and signature as plain get/set
 * properties.
 */
package com.valmetor.pay.data;

/**
 * 订单信息
 */
public class OrderInfo {
    private String subject;
    private String partnerId;
    private String sellerId;
    private String body;
    /**
     * Defaults to QUICK_MSECURITY_PAY and has no accessor, so every instance keeps this value.
     */
    private String productCode = "QUICK_MSECURITY_PAY";
    /**
     * Set from outside through setSignature; nothing in this class computes or checks it.
     */
    private String signature;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
