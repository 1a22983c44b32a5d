package com.xuhao.android.im.sdk.bean.login;

/**
 * Body of the LOGIN command: who this client is.
 */
public class LoginMsgData {
    private String userTel;
    private String userId;
    private String userName;
    private int identity;

    public LoginMsgData(String userTel, String userId, String userName, int identity) {
        this.userTel = userTel;
        this.userId = userId;
        this.userName = userName;
        this.identity = identity;
    }

    public String getUserTel() {
        return userTel;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public int getIdentity() {
        return identity;
    }
}
