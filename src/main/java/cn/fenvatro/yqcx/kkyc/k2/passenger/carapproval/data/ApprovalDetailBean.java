/*
 * Holds the full detail of one approval request, with nested types for car groups, waypoints and
 * riders. Most string fields default to empty strings. airlineNo, trainNo, bearDriverSsFee,
 * rentalDate, comment, applyUserPhone and the three lists have no default and may be null.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.carapproval.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

public class ApprovalDetailBean implements NoProguard {

    public String billNo = "";
    public String orderNo = "";
    public String airlineNo;
    public String trainNo;
    public String bearDriverSsFee;
    public long bookingDate;
    public String serviceTypeId = "";
    public String serviceTypeLabel = "";
    public String applyUserName = "";
    public int rideNum;
    public String includeBack = "";
    public String includeBackLabel = "";
    public String rentalDate ;//日租天 数
    public String estimatedAmount = "";
    public String applyReasonLabel = "";
    public String bookingStartAddr = "";
    public String bookingEndAddr = "";
    public String extend1 = "";
    public String extend1Label = "";
    public String extend2 = "";
    public String extend2Label = "";
    public String extend3 = "";
    public String extend3Label = "";
    public String extend4 = "";
    public String extend4Label = "";
    public String businessName ="";
    public List<RiderPassengersBean> riderPassengers;
    public long applyCreateDate;//申请提交时间
    public String comment;
    public String applyUserPhone;//申请人 联系电话

    public List<CarBean> groupIds;//群组列表
    public List<WayPointBean> waypoint;//站点列表
    public String rejectReason = ""; // 修改的拒绝理由
    public String auditResult = "";

    /**
     * One entry of groupIds: a name paired with an integer num that defaults to 0.
     */
    public static class CarBean implements NoProguard{

        public String name = "";
        public int num;

    }
    /**
     * One entry of waypoint; seq is held as a string, so sorting by it compares text unless
     * callers convert it.
     */
    public static class WayPointBean implements NoProguard {
        public String seq = "";// 途经点
        public String addr = "";

    }

    /**
     * Element type of riderPassengers, with private fields behind getters and setters. RiderBean
     * below has the same three fields as public members, but the two are distinct types, so a list
     * of one cannot stand in for a list of the other.
     */
    public static class RiderPassengersBean implements NoProguard {
        private String riderName ; // 乘车人姓名
        private String riderPhone ; // 乘车人手机号
        private String positionName ; // 乘车人职位

        public String getRiderName() {
            return riderName;
        }

        public void setRiderName(String riderName) {
            this.riderName = riderName;
        }

        public String getRiderPhone() {
            return riderPhone;
        }

        public void setRiderPhone(String riderPhone) {
            this.riderPhone = riderPhone;
        }

        public String getPositionName() {
            return positionName;
        }

        public void setPositionName(String positionName) {
            this.positionName = positionName;
        }
    }

    public static class RiderBean implements NoProguard {
        public String riderName;
        public String riderPhone;
        public String positionName;
    }

}
