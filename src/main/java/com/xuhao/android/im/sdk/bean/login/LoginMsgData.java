/*
 * Set once by the constructor: four @Expose fields with no getters or setters, so only Gson
 * reflection reads them when the body is serialised.
 */
package com.xuhao.android.im.sdk.bean.login;

import com.google.gson.annotations.Expose;

/**
 * Body of the LOGIN command: who this client is.
 */
public class LoginMsgData {
    @Expose
    private String userTel;
    @Expose
    private String userId;
    @Expose
    private String userName;
    @Expose
    private int identity;

    public LoginMsgData(String userTel, String userId, String userName, int identity) {
        this.userTel = userTel;
        this.userId = userId;
        this.userName = userName;
        this.identity = identity;
    }
}
