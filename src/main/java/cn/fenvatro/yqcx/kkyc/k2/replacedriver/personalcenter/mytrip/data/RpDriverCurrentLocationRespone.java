/*
 * Describes a current-location response: a code, a message and a LocationData payload.
 * LocationData nests an order number, an OrderInfo record, a bill with itemised fee lines, and a
 * route of start and end coordinates. Every coordinate, amount and count is kept as a String, so
 * callers must parse them. Only code and orderStateCode are ints.
 */
package cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

public class RpDriverCurrentLocationRespone implements NoProguard{
    public int code;
    public String message;//返回的消息
    public LocationData data;
    public static class LocationData {
        public String orderNo;// 订单号
        /**
         * Despite its name, this field holds the OrderInfo record with car, place and driver
         * details, not a coordinate pair.
         */
        public OrderInfo startPosition;// 订单信息
        public BillDetail bill; // 账单内容
        public Positions route; // 路线起始点

        /**
         * 账单
         */
        public static class BillDetail {
            public String total; // 总费用
            public String feeNote; // 费用备注
            public String feeAmount; // 费用
            public String feeTitle; // 费用标题
            public List<BillItem> items;

            public static class BillItem {
                public String key; // 每项费用名称
                public String value; // 每项费用价格
                /**
                 * Holds the text "false" unless something overwrites it. It is a String, so
                 * compare it as text rather than as a boolean.
                 */
                public String isRed = "false";
            }

        }

        public static class Positions {
            /** 起点 */
            public static class StartPoint {
                public String lat; // 纬度
                public String lng; // 经度
            }

            /** 终点 */
            public class EndPoint {

                public String lat; // 纬度
                public String lng; // 经度
            }

            public StartPoint startPoint; // 起点经纬度
            public EndPoint endPoint; // 终点经纬度

        }


        public static class OrderInfo {
            public String carNo; //车牌
            public String carType; //车型
            public String locationStart; //开始地点
            public String locationEnd; //结束地点
            public String orderState; //状态文字
            public String driverId; //司机ID
            public String name; //司机姓名
            public String phone; //司机手机号码
            public String year;//服务年限
            public String pictureSmall;//司机头像
            public String carColor;//车颜色
            public String carBrand;//品牌
            public String bonusMoney;//奖金
            public String latitude;//纬度
            public String longitude;//经度
            public String newLevel;//星级
            public String serviceTimes; //订单数
            public String cityId;
            /**
             * A numeric state code, kept separately from the display text in orderState.
             */
            public int orderStateCode;// 当前订单状态
            public String waitTime;// 等待时间(分钟)
        }

    }
}
