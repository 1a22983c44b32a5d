/*
 * Mutable holder for one token string, built through create() and chained setToken calls.
 */
package com.valmetor.pay.data;

public class TokenHolder {
    private String token;

    public static TokenHolder create() {
        return new TokenHolder();
    }

    /**
     * Returns this, so creating the holder and setting the token fit in one expression.
     */
    public TokenHolder setToken(String token) {
        this.token = token;
        return this;
    }

    public String getToken() {
        return token;
    }
}
