/*
 * Gives its subclasses a common set of public, unchecked fields for user, device, location and
 * contact data; the extra-value map property starts as null.
 */
package com.xuhao.android.libevent.bean;

import java.util.HashMap;

public abstract class SpecialEventBean {
    /**
     * 用户id
     */
    public String uid;
    /**
     * 设备id
     */
    public String deviceId;
    /**
     * 位置
     */
    public String lat;
    /**
     * 位置
     */
    public String lot;
    /**
     * 城市
     */
    public String city;

    /**
     * 手机号
     */
    public String phone;

    /**
     * 扩展字段
     */
    public HashMap<String,String> property;
}
