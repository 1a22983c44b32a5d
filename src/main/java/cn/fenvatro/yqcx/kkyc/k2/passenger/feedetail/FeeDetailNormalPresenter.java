/*
 * Builds the fee-detail screen for one selected car type from an estimate response. initDataList
 * keeps the response's time, mileage, distance and per-car-type estimate lists, and initOtherList
 * picks the matching estimate and its fee fields. initHeader pushes name, icon, mileage, time,
 * coupon state and total to the view, and initInfo pushes the itemised rows. All of these share
 * the presenter's fields, and the orderType code chooses which rows and formats apply.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.feedetail;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.DurationFormatter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.CarTypeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.EstimateFeeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.EstimatedInfoResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.BigDecimalUtil;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.bankcardutil.BankCardChecker;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.NumberFormatter;
import cn.xuhao.android.lib.presenter.AbsPresenter;
import cn.xuhao.android.lib.utils.CoordinateParser;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for the normal fee-detail screen. Call initDataList, then initOtherList, then
 * initHeader and initInfo; the later steps read fields the earlier ones fill.
 */
public class FeeDetailNormalPresenter extends AbsPresenter<FeeDetailContract.FeeDetailView> {

    private String mDistance;

    /**
     * Starts empty and is replaced only when the response carries a distance; it feeds the mileage
     * row for order types 6 and 7.
     */
    private String mDistanceDaily = "";

    private String mTime;

    /**
     * One inner list per car type; initOtherList reads index 0 or 1 of each inner list.
     */
    private List<List<EstimatedInfoResponse>> mList = new ArrayList<>();

    private String mDesignatedDriverFee;

    private String mExtraFee;

    private String mCouponAmount;

    private String mAmount;

    /**
     * Holds the detail rows of the matched estimate; initInfo adds to this same list in place.
     */
    private List<FeeDetailInfoResponse> mCarFeeList = new ArrayList<>();

    public FeeDetailNormalPresenter(@NonNull FeeDetailContract.FeeDetailView view) {
        super(view);
    }

    public void initDataList(EstimateFeeResponse data) {
        mTime = data.costTime;
        mDistance = data.mileage;
        mList = data.estimated;
        if(data.distance != null) {
            // Strips the mileage unit text so only the number is left for later integer parsing.
            mDistanceDaily = data.distance.replace(getString(R.string.estimate_txt_mile),"");
        }
    }

    public void initOtherList(CarTypeResponse.CarType selectCarType, int orderType) {
        // Scans every car type without stopping at a match, so if two entries share the selected
        // groupId the last one wins; with no match the fee fields keep whatever they held before.
        for (int i = 0; i < mList.size(); i++) {
            int type = 0;
            // The stored "isBack" flag selects the second estimate of each inner list, so each
            // inner list needs two entries when the flag is set.
            if (new BankCardChecker(getContext()).getBoolean("isBack")) {
                type = 1;
            }
            EstimatedInfoResponse estimatedInfo = mList.get(i).get(type);
            if (selectCarType.groupId.equals(estimatedInfo.groupId)) {
                mDesignatedDriverFee = estimatedInfo.designatedDriverFee;
                mExtraFee = estimatedInfo.extraFree;
                // Order type 2 reads the alternate set of detail rows, amount and coupon amount.
                if (orderType == 2) {
                    mCarFeeList = estimatedInfo.detail2;
                    mAmount = estimatedInfo.amount2;
                    mCouponAmount = estimatedInfo.couponAmount2;
                } else {
                    mCarFeeList = estimatedInfo.detail;
                    mAmount = estimatedInfo.amount;
                    mCouponAmount = estimatedInfo.couponAmount;
                }
            }
        }
    }

    public void initHeader(CarTypeResponse.CarType selectCarType, boolean isDesignated, int orderType) {
        // Types 46 and 47 prefix the group name with the one-way or return label.
        if (orderType == 46) {
            mView.notifyCarName(getString(R.string.home_estimate_text_one_way) + selectCarType.groupName);
        } else if (orderType == 47) {
            mView.notifyCarName(getString(R.string.home_estimate_text_return) + selectCarType.groupName);
        } else {
            mView.notifyCarName(selectCarType.groupName);
        }
        mView.notifyCarIcon(selectCarType.selectedImgUrl);
        if (30 == orderType ||
                31 == orderType ||
                32 == orderType ||
                33 == orderType ||
                34 == orderType) {
            mView.hideServiceMsgLayout();
        }
        updateMileageAndTime(orderType);
        updateCouponVisibility();
        updateFeeTotal(selectCarType, isDesignated, orderType);
    }

    private void updateFeeTotal(CarTypeResponse.CarType selectCarType, boolean isDesignated, int orderType) {
        // Only an isPing of exactly "1" takes the pooling path; null or any other value uses the
        // normal total.
        if (TextUtils.equals("1", selectCarType.isPing)) {
            updatePoolingFee(selectCarType);
        } else {
            computeNormalFee(isDesignated, orderType, selectCarType);
        }
    }

    private void computeNormalFee(boolean isDesignated, int orderType, CarTypeResponse.CarType selectCarType) {
        // The extra fee is taken from the matched car type.
        // It only decides which branch applies; it is not part of the displayed total.
        double baseFee = CoordinateParser.toDouble(mAmount) - CoordinateParser.toDouble(mExtraFee) -
                CoordinateParser.toDouble(mCouponAmount);
        // The total is amount minus coupon when amount minus extra fee minus coupon is positive,
        // and the extra fee alone otherwise; designated orders not of type 6, 7 or 10 add the
        // driver fee to either. Example: amount 50, extra 10, coupon 5 gives base 35 and total
        // 45.0, or 65.0 with a driver fee of 20; amount 8, extra 10, coupon 0 gives base -2 and
        // total 10.0.
        String total ;
        if (isDesignated && 7 != orderType &&
                6 != orderType &&
                10 != orderType) {
            total = String.valueOf(baseFee > 0 ?
                    CoordinateParser.toDouble(mAmount) - CoordinateParser.toDouble(mCouponAmount) +
                            CoordinateParser.toDouble(mDesignatedDriverFee) :
                    CoordinateParser.toDouble(mExtraFee) + CoordinateParser.toDouble(mDesignatedDriverFee));
        } else {
            total = String.valueOf(baseFee > 0 ? CoordinateParser.toDouble(mAmount) -
                    CoordinateParser.toDouble(mCouponAmount) : CoordinateParser.toDouble(mExtraFee));
        }

        String displayText;
        // Types 15 to 18 go through NumberFormatter with zero as its second argument; every other
        // type truncates toward zero, so 45.9 shows as 45.
        if (15 == orderType
                || 16 == orderType
                || 17 == orderType
                || 18 == orderType) {
            displayText = NumberFormatter.formatDecimal(total, 0);
        } else {
            displayText = String.valueOf((int) Double.parseDouble(total));
        }

        // Round-trip types 46 and 47 also pass the group id to the view.
        if (47 == orderType || 46 == orderType) {
            mView.notifyTravelAroundFeeTotal(ResourceUtils.getString(R.string.home_estimate_price_label), displayText, selectCarType.groupId);
        } else {
            mView.notifyFeeTotal(ResourceUtils.getString(R.string.home_estimate_price_label), displayText);
        }
    }

    private void updatePoolingFee(CarTypeResponse.CarType selectCarType) {
        // Applies the same positive-base rule as computeNormalFee with BigDecimal subtraction and
        // no driver fee; the total is the raw double text, such as "45.0", shown with the
        // once-price label.
        BigDecimal baseFee = BigDecimalUtil.toBigDecimal(mAmount)
                .subtract(BigDecimalUtil.toBigDecimal(mExtraFee))
                .subtract(BigDecimalUtil.toBigDecimal(mCouponAmount));
        String total = String.valueOf(baseFee.doubleValue() > 0 ?
                BigDecimalUtil.toBigDecimal(mAmount)
                        .subtract(BigDecimalUtil.toBigDecimal(mCouponAmount))
                        .doubleValue() :
                CoordinateParser.toDouble(mExtraFee));
        mView.notifyPoolingFeeTotal(ResourceUtils.getString(R.string.home_estimate_price_once_time),
                total, selectCarType.groupId, selectCarType.ruleId);
    }

    private void updateCouponVisibility() {
        // A coupon amount above zero shows the coupon marker; zero or below hides it.
        if (CoordinateParser.toDouble(mCouponAmount) > 0) {
            mView.notifyCoupon(true);
        } else {
            mView.notifyCoupon(false);
        }
    }

    private void updateMileageAndTime(int orderType) {
        // Types 6 and 7 show only the stored distance: the type and time rows are hidden, and the
        // mileage row is hidden when the value is not positive.
        if (6 == orderType || 7 == orderType) {
            int dailyMileage = CoordinateParser.convert2Int(mDistanceDaily);
            // Values under 1000 stay as they are and larger ones are divided by 1000, so 850
            // formats as "850.0" and 12500 as "12.5"; the raw integer goes to the view beside the
            // text.
            double mile = dailyMileage < 1000 ? dailyMileage : dailyMileage / 1000.0;
            String result = new DecimalFormat("#.0").format(mile);
            mView.setTypeGone();
            mView.setTimeGone();
            if (dailyMileage <= 0) {
                mView.setMileGone();
            } else {
                mView.notifyMessageMile(result, dailyMileage);
            }
        } else {
            int mileage = CoordinateParser.convert2Int(mDistance);
            String cost = DurationFormatter.formatDuration(CoordinateParser.toLong(mTime), false);
            double mile = mileage < 1000 ? mileage : mileage / 1000.0;
            String result = new DecimalFormat("#.0").format(mile);
            // An empty formatted duration hides the time row instead of showing blank text.
            if (!TextUtils.isEmpty(cost)) {
                mView.notifyMessageTime(cost);
            } else {
                mView.setTimeGone();
            }
            if (mileage > 0) {
                mView.notifyMessageMile(result, mileage);
            } else {
                mView.setMileGone();
            }
        }
    }

    public void initInfo(int orderType,  boolean isDesignated) {
        // With no rows the method returns before notifyFeeDetailAdapter, so the adapter is not
        // refreshed.
        if (mCarFeeList == null || mCarFeeList.isEmpty()) {
            return;
        }

        // Types 10, 6 and 7 show the rows exactly as received, with no driver-fee row.
        if (10 == orderType ||
                6 == orderType ||
                7 == orderType) {

            notifyDetailList(mCarFeeList);

        } else {
            // Adds a driver-fee row when the order is designated and the fee is above zero; since
            // the list is changed in place, each call adds another row.
            if (isDesignated && !TextUtils.isEmpty(mDesignatedDriverFee) && CoordinateParser.toDouble(mDesignatedDriverFee) > 0) {
                FeeDetailInfoResponse designatedFee = new FeeDetailInfoResponse();
                designatedFee.desc = getString(R.string.estimate_fee_point_driver);
                designatedFee.para = getString(R.string.taxi_symbol_rmb_format, mDesignatedDriverFee);
                // Without a coupon (empty or exactly "0") the row goes at the end; otherwise it is
                // inserted before the current last row, so rows [A, B, C] become [A, B, driver,
                // C]. A value such as "0.00" takes the insert branch.
                if (TextUtils.isEmpty(mCouponAmount) || "0".equals(mCouponAmount)) {
                    mCarFeeList.add(designatedFee);
                } else {
                    mCarFeeList.add(mCarFeeList.size() - 1, designatedFee);
                }
            }
            notifyDetailList(mCarFeeList);
        }
        mView.notifyFeeDetailAdapter();
    }

    private void notifyDetailList(List<FeeDetailInfoResponse> carFeeList) {
        for (FeeDetailInfoResponse response : carFeeList) {
            // Sub-details are attached to their parent row as sub-items before the row reaches the
            // view.
            if (response.subDetail != null && !response.subDetail.isEmpty()) {
                for (FeeDetailInfoResponse.FeeSubDetailInfoResponse subDetail : response.subDetail) {
                    response.addSubItem(subDetail);
                }
            }
            mView.notifyMultiList(response);
        }
    }
}
