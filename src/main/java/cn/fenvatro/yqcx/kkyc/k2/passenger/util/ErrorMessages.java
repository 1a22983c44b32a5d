package cn.fenvatro.yqcx.kkyc.k2.passenger.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The local message table for server return codes (and the app's own failure codes: -1 no
 * network, 1 request failed, 999 no answer). A code without its own text gets the generic one.
 */
public class ErrorMessages {

    /**
     * Code 1 maps to this same text, so changing DEFAULT_MESSAGE changes both.
     */
    private static final String DEFAULT_MESSAGE = "请求失败，请稍后重试";

    private static final Map<Integer, String> MESSAGES = new HashMap<>();

    static {
        MESSAGES.put(-1, "网络不给力，请检查网络后重试");
        MESSAGES.put(1, DEFAULT_MESSAGE);
        MESSAGES.put(3, "登录已失效，请重新登录");
        MESSAGES.put(104, "验证码错误");
        MESSAGES.put(114, "充值卡无效或已使用");
        MESSAGES.put(117, "您的账户异常，请联系客服");
        MESSAGES.put(119, "您的账户已被锁定，暂时无法预订巴士");
        MESSAGES.put(133, "您的账户已被锁定，暂时无法支付");
        MESSAGES.put(134, "您的账户已被锁定，暂时无法乘车");
        MESSAGES.put(135, "订单金额超出限额");
        MESSAGES.put(136, "您的账户余额不足，请先充值");
        MESSAGES.put(140, "该订单暂时无法支付");
        MESSAGES.put(141, "您的账户已被锁定，暂时无法用车");
        MESSAGES.put(146, "您有未完成的订单");
        MESSAGES.put(147, "付款账户余额不足");
        // Formatted by the caller with the cancel count and the hours of the restriction.
        MESSAGES.put(160, "您今日已取消%s次订单，%s小时内无法下单");
        // Codes 117, 187 and 188 all share one text.
        MESSAGES.put(187, "您的账户异常，请联系客服");
        MESSAGES.put(188, "您的账户异常，请联系客服");
        MESSAGES.put(999, "服务器繁忙，请稍后重试");
        MESSAGES.put(2001, "暂无行程轨迹");
    }

    public static String getMessage(int code) {
        String message = MESSAGES.get(code);
        // A code not in the table gets the generic text, never null, so the result can be shown as
        // it is.
        return message != null ? message : DEFAULT_MESSAGE;
    }

    public static String getErrorMessage(int code) {
        // Same lookup as getMessage.
        return getMessage(code);
    }
}
