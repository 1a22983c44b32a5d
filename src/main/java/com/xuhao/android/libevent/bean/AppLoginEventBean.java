package com.xuhao.android.libevent.bean;

/**
 * Login event payload; status and start_type are sent as plain int codes.
 */
public class AppLoginEventBean extends SpecialEventBean{

    /**
     * 状态，是启动app 还是 首页内容 还是 首页动作
     */
    public int status;

    /**
     * 页面来源
     */
    public int start_type;

}
