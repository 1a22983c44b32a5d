/*
 * Holds the server's hint list for an order; each ListBean carries a type, banner text with a part
 * to highlight, image and link URLs, and alert text.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.activies.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

public class OrderHintBean implements NoProguard {

    public List<ListBean> list;

    public static class ListBean implements NoProguard {
        public static final int TYPE_CIP = 1; // CIP提示
        public static final int TYPE_MONEY_LESS_THAN = 2; // 余额不足
        public static final int TYPE_COUPON = 3; // 优惠券
        public String alertMsg; // 弹窗提示文字
        public String hintMsg; // 顶部的提示信息
        public String markHintMsg; // 需要变色的提示文字
        public String photoUrl; // 图片地址
        public String hintUrl; // 跳转的链接
        public String availableAmount; //可用余额
        /**
         * Overwritten by the presenter with the request's order number.
         */
        public String orderNo; // 订单号
        public int type;
        public int priority;
    }
}
