/*
 * Names three environments, each tagged with a string code that PayApi.getHost compares to pick a
 * gateway.
 */
package com.valmetor.pay.http;

public enum SyPayHost {

    RELEASE("000"),
    PRERELEASE("001"),
    TEST("002");
    private String mHost;

    SyPayHost(String mHost) {
        this.mHost = mHost;
    }

    public String getHost() {
        return mHost;
    }
}
