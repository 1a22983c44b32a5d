/*
 * Defines the integer command codes carried by messages, as plain constants in a holder that
 * cannot be instantiated, plus an annotation that lets lint check int arguments against the listed
 * codes. Requests are grouped by thousands: 1xxx login and logout, 2xxx messages, 3xxx
 * notification and ad, 4xxx location sharing. A result code adds 100 for success and 200 for
 * failure, so LOGIN 1001 pairs with LOGIN_SUCCESS 1101 and LOGIN_FAIL 1201. PULSE 0 and PULSE_ACK
 * 100 sit outside that scheme.
 */
package com.xuhao.android.im.type;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class Command {

    private Command() {
    }

    /**
     * Source retention means this check exists only at build time; at runtime any int can still
     * reach a parameter declared as Type.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({PULSE, PULSE_ACK, LOGIN, LOGIN_SUCCESS, LOGIN_FAIL,
        LOGOUT, LOGOUT_SUCCESS, LOGOUT_FAIL, MSG_R, MSG_R_SUCCESS, MSG_R_FAIL,
        MSG_N, MSG_N_FAIL, MSG_N_READ, MSG_N_SUCCESS, NOTIFICATION, AD,
        SHARE_LOCATION_START, SHARE_LOCATION_STOP, SHARE_LOCATION_INFO,
        UNKNOWN})
    public @interface Type {

    }

    // 请求
    // PULSE
    public static final int PULSE = 0;

    // 用户登录验证
    public static final int LOGIN = 1001;

    // 用户退出
    public static final int LOGOUT = 1002;

    // PULSE响应
    public static final int PULSE_ACK = 100;

    // 接收消息
    public static final int MSG_R = 2001;

    // 发送消息
    public static final int MSG_N = 2003;

    // 已读回执
    public static final int MSG_N_READ = 2004;

    // 广告
    public static final int AD = 3002;

    // 通知
    public static final int NOTIFICATION = 3001;

    // 共享定位
    public static final int SHARE_LOCATION_START = 4001;

    // 共享定位
    public static final int SHARE_LOCATION_STOP = 4002;

    // 共享定位
    public static final int SHARE_LOCATION_INFO = 4003;
    /**
     * ========================
     * 响应或结果
     * ========================
     */
    // 登录成功
    public static final int LOGIN_SUCCESS = 1101;

    // 登录失败
    public static final int LOGIN_FAIL = 1201;

    // 退出成功
    public static final int LOGOUT_SUCCESS = 1102;

    // 退出失败
    public static final int LOGOUT_FAIL = 1202;

    // 接收消息成功
    public static final int MSG_R_SUCCESS = 2101;

    // 接收消息失败
    public static final int MSG_R_FAIL = 2201;

    // 发送消息失败
    public static final int MSG_N_FAIL = 2203;

    // 发送消息成功
    public static final int MSG_N_SUCCESS = 2103;

    /**
     * The location-sharing results follow the +100/+200 rule from 4001, giving 4101 and 4201, but
     * they are not in the Type list above.
     */
    public static final int SHARE_LOCATION_SUCCESS = 4101;

    public static final int SHARE_LOCATION_FAILED = 4201;

    // UNKNOWN
    public static final int UNKNOWN = -1;
}
