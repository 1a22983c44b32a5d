/*
 * Declares the callbacks a fee-detail presenter drives on its screen: car name and icon, time and
 * mileage rows, the fee total in plain, pooling and round-trip forms, coupon visibility, and the
 * detail rows followed by a final adapter refresh.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.feedetail;

import cn.xuhao.android.lib.presenter.BaseView;

public class FeeDetailContract {

    public interface FeeDetailView extends BaseView {

        void notifyCarName(String groupName);

        void notifyCarIcon(String url);

        void hideServiceMsgLayout();

        void notifyMessageTime(String cost);

        void notifyMessageMile(String text, int mileage);

        void notifyFeeTotal(String desc, String para);

        void notifyCoupon(boolean isUseCoupon);

        void notifyPoolingFeeTotal(String desc, String para, String id, String ruleId);

        void notifyTravelAroundFeeTotal(String desc, String para, String groupId);

        void setMileGone();

        void setTimeGone();

        void setTypeGone();

        void notifyMultiList(FeeDetailInfoResponse feeItem);

        void notifyFeeDetailAdapter();
    }
}
