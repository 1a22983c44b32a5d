/*
 * Holds one trip-list row, shared by the current, history and apply responses. Most fields are
 * Strings that start as "", so reads before assignment give "" rather than null. The driver phone
 * and plate are private and read through getters that turn null or empty into "". The row's item
 * type for a multi-type list comes from the source field.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data;

import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.entity.MultiItemEntity;
import cn.xuhao.android.lib.NoProguard;

import java.io.Serializable;

/**
 * Serializable works because every field is a primitive or a String; adding a field of another
 * type needs that type to be Serializable too.
 */
public class MyTripData implements MultiItemEntity,NoProguard,Serializable{

    /**
     * Int tags 1 to 5 and 10; getItemType returns source as is and checks it against none of them.
     */
    public static final int CURRENT = 1;
    public static final int MULTI = 2;
    public static final int HISTORY = 3;
    public static final int PENDING = 4;
    public static final int VARN = 5;
    public static final int APPLY = 10;

    public int isAirlineChange;

    public String billNo = "";

    public int applyStatus;

    public String applyStatusLabel = "";

    public float estimatedAmount;

    public int id;

    public String bookingTime = "";
    public String updateTime = "";
    public String factStartAddr = "";
    public String bookingStartAddr = "";
    public String bookingEndAddr = "";
    public String factEndAddr = "";
    /**
     * Private, unlike the other fields, so reads go through the getters that map null to "".
     */
    private String driverPhone;
    private String licensePlates;

    public String getLicensePlates() {
        // TextUtils.isEmpty is true for both null and "", so either gives "", while " " is
        // returned unchanged.
        return TextUtils.isEmpty(licensePlates) ? "" : licensePlates;
    }

    public void setLicensePlates(String licensePlates) {
        this.licensePlates = licensePlates;
    }

    public String getDriverPhone() {
        // Same rule as getLicensePlates: null or "" becomes "".
        return TextUtils.isEmpty(driverPhone) ? "" : driverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public String appraisalTag = "";
    public String factTime = "";


    public String orderNo = "";
    public String depositTotal = "";
    public String cancelOrderPenalty = "";
    public String orderId = "";
    public String driverId = "";
    /**
     * createDate and bookingDate are long values, while bookingDateStr and orderDate hold text
     * forms; nothing here keeps them in step.
     */
    public long createDate;
    public int status;
    public long bookingDate;
    public int serviceTypeId;
    /**
     * serviceTypeId and serviceType are separate ints with no link between them in this class.
     */
    public int serviceType;


    public int carpoolMark;
    public int source;
    public String orderDate = "";
    /**
     * multiOrderId is a String here; MultiTripResponse.MultiTripOrder uses an int.
     */
    public String multiOrderId = "";
    public String multiOrderNo = "";
    public String type = "";
    public String orderTotalNum = "";
    public String finish_order_num = "";
    public String riderPhone = "";
    public String riderName = "";
    public String bookingDateStr = "";
    public String isOrderOthers = "";
    public String bookingPhone = "";
    public String designatedDriverFee = "";
    public String actualPayAmount = "";
    public String balance = "";
    public String serverDuration = "";
    public String serverDurStr = "";
    public String bookingReadyTime = "";

    public String charteredOrderNo = "";

    @Override
    public int getItemType() {
        // Returns source directly, so a row whose source was never set reports item type 0.
        return source;
    }

}
