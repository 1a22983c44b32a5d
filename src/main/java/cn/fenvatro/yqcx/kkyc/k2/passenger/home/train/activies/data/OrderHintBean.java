/*
 * Holds a list of hint entries. Each entry has message text, a jump address, an order number, an
 * image address, an alert title, a marked hint, a coupon amount and two ints, priority and type.
 * These are plain data holders with public fields and no logic.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.train.activies.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

public class OrderHintBean implements NoProguard {

    public List<ListBean> list;

    public static class ListBean implements NoProguard{

        /**
         * Three named int constants that code can compare against the type field.
         */
        public static final int TYPE_COUPON = 3;
        public static final int TYPE_MONEY_LESS_THAN = 2;
        public static final int TYPE_CIP = 1;

        /**
         * 提示消息内容
         */
        public String hintMsg;
        /**
         * 消息跳转地址
         */
        public String hintUrl;
        /**
         * 预约取消状态标识 1,不可取消 0,可点击
         */
        public int priority;
        /**
         * 订单号
         */
        public String orderNo;
        /**
         * 车辆图片地址
         */
        public String photoUrl;
        /**
         * 提示框标题
         */
        public String alertMsg;
        public int type;
        /**
         * 标识信息 (标注英文符号“*”)
         */
        public String markHintMsg;

        /**
         * 可用优惠券的金额
         */
        public String availableAmount;
    }

}
