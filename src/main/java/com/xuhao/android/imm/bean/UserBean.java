package com.xuhao.android.imm.bean;

/**
 * A chat user: the one logged in (IMSdk.login) or the other side of a location share.
 */
public class UserBean {

    /**
     * nickName has no setter and can only be set through the four-argument constructor.
     */
    private String userTel;

    private String userId;

    private String nickName;

    /**
     * 0 driver, 1 passenger.
     */
    private int identity;

    /**
     * Leaves every field null and identity 0, which means driver.
     */
    public UserBean() {
    }

    public UserBean(String userTel, String userId, String nickName, int identity) {
        this.userTel = userTel;
        this.userId = userId;
        this.nickName = nickName;
        this.identity = identity;
    }

    public String getUserTel() {
        return userTel;
    }

    public void setUserTel(String userTel) {
        this.userTel = userTel;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public int getIdentity() {
        return identity;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }
}
