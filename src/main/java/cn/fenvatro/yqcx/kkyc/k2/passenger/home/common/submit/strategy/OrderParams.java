/*
 * Base class for order submit strategies: it keeps the context and view for subclasses and turns
 * an order bean into the string values their requests send. Address helpers join a location's
 * address and name, and the name helpers prefer the name. Contact helpers map the selected contact
 * to "0"/"1" flags and to the rider's name and phone. Driver helpers flag, list or serialize the
 * selected drivers. Fee helpers scan the estimate list for the entry matching the chosen car
 * group. Some helpers write shortAddr back into the bean or read login state, so the order of
 * calls matters.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.strategy;

import android.content.Context;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.PoiInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.driver.data.DriverBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean.OrderBaseBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean.OrderCarpoolBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean.OrderSeveralBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.EstimatedInfoResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.paxselector.data.SelectContact;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DateUtils;
import cn.xuhao.android.lib.utils.CoordinateParser;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * T is declared for subclasses, but every helper here takes the base bean type, so it works with
 * any bean.
 */
public abstract class OrderParams<T extends OrderBaseBean> implements OrderSubmitStrategy<T> {
    protected Context mContext;
    protected OrderSubmitContract.OrderSubmitView view;

    public OrderParams(Context context, OrderSubmitContract.OrderSubmitView view) {
        this.mContext = context;
        this.view = view;
    }

    /**
     * Returns the address followed directly by the name with no separator; for address "X Road 1"
     * and name "Mall" it returns "X Road 1Mall". The name is left off when it equals the address
     * or the point came from location, and a null start gives "".
     */
    protected String getBeginAddress(OrderBaseBean orderBaseBean) {
        PoiInfoBean startLocation = orderBaseBean.getBeginLocation();
        String address = "";
        if (startLocation != null) {
            if (!TextUtils.isEmpty(startLocation.address)) {
                address = address + startLocation.address;
            }
            // TextUtils.equals is also true when both fields are null, so a start with neither
            // name nor address sets shortAddr to 1 too.
            if (TextUtils.equals(startLocation.name, startLocation.address)) {
                orderBaseBean.setShortAddr(1);
            } else if (!TextUtils.isEmpty(startLocation.name) && !startLocation.isLBS) {
                address = address + startLocation.name;
            }
        }
        return address;
    }

    protected String getBeginName(OrderBaseBean orderBaseBean) {
        PoiInfoBean startLocation = orderBaseBean.getBeginLocation();
        String address = "";
        if (startLocation != null) {
            if (!TextUtils.isEmpty(startLocation.name)) {
                address = startLocation.name;
            } else if (!TextUtils.isEmpty(startLocation.address)) {
                address = startLocation.address;
            }
        }
        return address;
    }

    /**
     * Same joining as getBeginAddress, but without the location-source check, so the end name is
     * appended whenever it is non-empty and differs from the address.
     */
    protected String getEndAddress(OrderBaseBean orderBaseBean) {
        PoiInfoBean endLocation = orderBaseBean.getEndLocation();
        String address = "";
        if (endLocation != null) {
            if (!TextUtils.isEmpty(endLocation.address)) {
                address = address + endLocation.address;
            }
            if (TextUtils.equals(endLocation.address, endLocation.name)) {
                orderBaseBean.setShortAddr(1);
            } else if (!TextUtils.isEmpty(endLocation.name)) {
                address = address + endLocation.name;
            }
        }
        return address;
    }

    /**
     * Prefers the name, falls back to the address, and gives "" when both are empty or the
     * location is null.
     */
    protected String getEndName(OrderBaseBean orderBaseBean) {
        PoiInfoBean endLocation = orderBaseBean.getEndLocation();
        String address = "";
        if (endLocation != null) {
            if (!TextUtils.isEmpty(endLocation.name)) {
                address = endLocation.name;
            } else if (!TextUtils.isEmpty(endLocation.address)) {
                address = endLocation.address;
            }
        }
        return address;
    }

    /**
     * Returns whole epoch seconds as a string, truncated by integer division, so 1,700,000,000,999
     * ms gives "1700000000"; a null order date means now. The previous default zone id is captured
     * first so it can be restored after the switch.
     */
    protected String getBookingDate(OrderBaseBean orderBaseBean) {
        String value = "";
        Date date = orderBaseBean.getOrderDate();
        String currentTimeZone = TimeZone.getDefault().getID();
        DateUtils.setShanghaiTimeZone();
        if (date == null) {
            value = value + Calendar.getInstance(Locale.CHINA).getTimeInMillis() / 1000;
        } else {
            value = value + date.getTime() / 1000;
        }
        DateUtils.setTimeZone(currentTimeZone);
        return value;
    }

    /**
     * Uses the logged-in user's phone when contact type is "0"; type "1" only occurs with a
     * non-null contact, so the contact read in the other branch is reached only then.
     */
    protected String getRiderPhone(OrderBaseBean orderBaseBean) {
        return "0".equals(getContactType(orderBaseBean)) ? LoginManager.getPhone() : orderBaseBean.getSelectContact().phone;
    }

    protected String getRiderName(OrderBaseBean orderBaseBean) {
        SelectContact selectContact = orderBaseBean.getSelectContact();
        if ("0".equals(getContactType(orderBaseBean))) {
            return LoginManager.getName();
        }
        // A contact whose name is "我" is treated as the user and gets the login name.
        return TextUtils.equals("我", selectContact.name) ? LoginManager.getName() : selectContact.name;
    }

    /**
     * 是否指定了司机
     *
     * @param orderBaseBean 订单对象
     * @return "2" 表示已指定司机，"1" 表示未指定司机
     */
    protected String getDriverCountFlag(OrderBaseBean orderBaseBean) {
        // "1" for a null or empty driver list, "2" when at least one driver is selected.
        List<DriverBean> selectDriverList = orderBaseBean.getSelectDriverList();
        return (selectDriverList == null || selectDriverList.isEmpty()) ? "1" : "2";
    }

    /**
     * 乘车人与发单人是否相同
     *
     * @param orderBaseBean 订单对象
     * @return 0代表乘车人与发单人相同，1代表乘车人与发单人不同
     */
    protected String getContactType(OrderBaseBean orderBaseBean) {
        // With no selected contact the order counts as for oneself and returns "0".
        boolean isMySelf = true;
        String isOrderOthers = "0";
        SelectContact selectContact = orderBaseBean.getSelectContact();
        if (selectContact != null) {
            isMySelf = selectContact.isMe;
        }
        if (!isMySelf) {
            isOrderOthers = "1";
        }
        return isOrderOthers;
    }

    /**
     * 是否给他人下单或者门卫下单
     *
     * @param orderBaseBean 订单对象
     */
    protected String getOrderOthersFlag(OrderBaseBean orderBaseBean) {
        boolean isMySelf = true;
        String isOrderOthers = "0";
        SelectContact selectContact = orderBaseBean.getSelectContact();
        if (selectContact != null) {
            isMySelf = selectContact.isMe;
        }
        if (!isMySelf) {
            isOrderOthers = "1";
        }
        // Doorman accounts always report "1", even when the contact is the user.
        if (LoginManager.isDoorman()) {
            isOrderOthers = "1";
        }
        return isOrderOthers;
    }

    /**
     * Depends only on the login state: 1 for doorman accounts, 0 otherwise.
     */
    protected int getPayFlag() {
        if (LoginManager.isDoorman()) {
            return 1;
        }
        return 0;
    }

    /**
     * Maps the bean's pay flag -1 to "2" and every other value to "1".
     */
    protected String getPayFlagCode(OrderBaseBean orderBaseBean) {
        int payFlag = orderBaseBean.getPayFlag();
        if (payFlag == -1) {
            return "2";
        }
        return "1";
    }

    /**
     * Joins driver ids with commas and drops the trailing comma; ids 11 and 12 give "11,12", and
     * no drivers gives "".
     */
    protected String getDriverIds(OrderBaseBean orderBaseBean) {
        String ids = "";
        List<DriverBean> selectDriverList = orderBaseBean.getSelectDriverList();
        if (selectDriverList != null && !selectDriverList.isEmpty()) {
            for (DriverBean bean : selectDriverList) {
                ids += bean.driverId + ",";
            }
            ids = ids.substring(0, ids.length() - 1);
        }
        return ids;
    }

    /**
     * Builds one JSON object per driver; an entry whose put throws is skipped after printing the
     * trace, and a null list yields "[]".
     */
    protected String getDriversJson(OrderBaseBean orderBaseBean) {
        JSONArray jsonArray = new JSONArray();
        List<DriverBean> driverBeans = orderBaseBean.getSelectDriverList();
        if (driverBeans != null) {
            for (int i = 0; i < driverBeans.size(); i++) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("driverId", driverBeans.get(i).driverId);
                    jsonObject.put("driverName", driverBeans.get(i).driverName);
                    jsonObject.put("licensePlates", driverBeans.get(i).driverLicense);
                    jsonObject.put("driverGroupId", driverBeans.get(i).driverGroupId);
                    jsonObject.put("driverGroupName", driverBeans.get(i).driverGroupName);
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonArray.toString();
    }

    /**
     * Compares only the first entry of each inner list with the chosen group, and the last match
     * wins. The estimate fee, its list, each inner list's first entry and its group id must be
     * non-null, or the loop throws.
     */
    protected String getCouponAmount(OrderBaseBean orderBaseBean) {
        String couponAmount = "";
        for (List<EstimatedInfoResponse> info : orderBaseBean.getEstimateFee().estimated) {
            if (info.get(0).groupId.equals(orderBaseBean.getCarType().groupId)) {
                couponAmount = info.get(0).couponAmount;
            }
        }
        return couponAmount;
    }

    protected String getPayAmount(OrderBaseBean orderBaseBean) {
        String payAmount = "";
        for (List<EstimatedInfoResponse> info : orderBaseBean.getEstimateFee().estimated) {
            if (info.get(0).groupId.equals(orderBaseBean.getCarType().groupId)) {
                // Amount minus coupon as a double string; amount "30.5" and coupon "5" give
                // "25.5".
                payAmount = String.valueOf(CoordinateParser.parseDouble(info.get(0).amount)
                        - CoordinateParser.parseDouble(info.get(0).couponAmount));
            }
        }
        return payAmount;
    }

    protected String getEstimatedId(OrderBaseBean orderBaseBean) {
        String estimatedId = "";
        for (List<EstimatedInfoResponse> info : orderBaseBean.getEstimateFee().estimated) {
            if (info.get(0).groupId.equals(orderBaseBean.getCarType().groupId)) {
                estimatedId = info.get(0).estimatedId;
            }
        }
        return estimatedId;
    }

    protected String getEstimatedAmount(OrderBaseBean orderBaseBean) {
        String estimatedAmount = "";
        for (List<EstimatedInfoResponse> info : orderBaseBean.getEstimateFee().estimated) {
            if (info.get(0).groupId.equals(orderBaseBean.getCarType().groupId)) {
                // With selected drivers the estimate becomes amount plus designated-driver fee,
                // e.g. "40" and "10" give "50.0".
                if (orderBaseBean.getSelectDriverList() == null || orderBaseBean.getSelectDriverList().isEmpty()) {
                    // Two carpool seats have their own fare (amount2), as the booking screen shows.
                    boolean twoSeats = orderBaseBean instanceof OrderCarpoolBean && ((OrderCarpoolBean) orderBaseBean).getCarpoolPassenger() == 2;
                    estimatedAmount = twoSeats ? info.get(0).amount2 : info.get(0).amount;
                } else {
                    double designatedDriverFee = CoordinateParser.parseDouble(info.get(0).designatedDriverFee);
                    double amount = CoordinateParser.parseDouble(info.get(0).amount);
                    estimatedAmount = String.valueOf(amount + designatedDriverFee);
                }
            }
        }
        return estimatedAmount;
    }

    /**
     * Returns the designated-driver fee of the entry matching the chosen group, or "" when none
     * matches.
     */
    protected String getDesignatedDriverFee(OrderSeveralBean orderSeveralBean){
        String designatedDriverFee = "";
        for (List<EstimatedInfoResponse> info : orderSeveralBean.getEstimateFee().estimated) {
            if (info.get(0).groupId.equals(orderSeveralBean.getCarType().groupId)) {
                designatedDriverFee = info.get(0).designatedDriverFee;
            }
        }
        return designatedDriverFee;
    }
}
