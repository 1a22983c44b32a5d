/*
 * Models the order detail response: a code, msg and time envelope wrapping a DataBean. DataBean
 * holds the driver info, the rating options the order can be given and the rating already given.
 * It also holds the order record itself. OrderInfoBean is what RateView receives to show a
 * completed or cancelled trip.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.trip.data;

import cn.xuhao.android.lib.NoProguard;

import java.io.Serializable;
import java.util.List;

public class TaxiOrderDetailBean implements NoProguard,Serializable{
    public int code;
    public DataBean data;
    public String msg;
    public long time;

    /**
     * Groups the four parts of the detail; any of them can be null when the response leaves it
     * out.
     */
    public static class DataBean implements NoProguard {
        public TaxiDriverInfoBean driverInfo;
        public AppraisalListBean appraisalList;
        public OrderAppraisalBean orderAppraisal;
        public OrderInfoBean orderInfo;

        /**
         * Rating options offered for the order, split into grade entries and content entries, both
         * keyed by grade strings.
         */
        public static class AppraisalListBean implements NoProguard {
            public List<GradeBean> grade;
            public List<ContentBean> content;


            public static class GradeBean implements NoProguard {
                /**
                 * grade : string
                 * massage : string
                 */
                public String grade;
                public String massage;
            }

            /**
             * Each content option carries its own grade string, the text shown and an id.
             */
            public static class ContentBean implements NoProguard {
                /**
                 * grade : string
                 * appraisalContent : string
                 * contentId : string
                 */
                public String grade;
                public String appraisalContent;
                public String contentId;
            }

        }

        /**
         * The rating already given: a numeric score, its message, free text and the chosen content
         * options as strings.
         */
        public static class OrderAppraisalBean implements NoProguard {
            public String content;
            public String scoreMessage;
            public int appraisalScore;
            public List<String> selectContent;
        }

        /**
         * Holds booking and actual places and times, cancellation data, amounts and links for one
         * order. status and evaluation are the same kinds of codes TaxiTripAdapter branches on.
         */
        public static class OrderInfoBean implements NoProguard {
            public String factPayAmount;
            public String orderId;
            public int orderType;
            public int status;
            public int evaluation;
            public String bookingStartAddr;
            public String bookingEndAddr;
            public String factStartAddr;
            public String factEndAddr;
            public String bookingStartPoint;
            public String bookingEndPoint;
            public String factStartPoint;
            public String factEndPoint;
            public String bookingDate;
            public String factStartDate;
            public String factEndDate;
            public String canelDate;
            public String orderCanelReason;
            /**
             * The only amount stored as a double; the other amounts are strings.
             */
            public double dispatchCostAmount;
            public String factAmount;
            public String otherAmount;
            public String payType;
            public String reasonType;

            public String showStartAddr;//是否传了提示里面 预计起点
            public String showEndAddr;//是否传提示里面 预计终点
            public String cityId;//城市
            public String bookingStartName;//实际预计上车点
            public String bookingEndName;//实际预计下车点
            public String kefuUrl;//客服链接
            public String factPayAmountMsg;
            public String settleDetailUrl;//查看订单详细的具体链接
            public String createDate;//创建时间
        }
    }
}
