package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.normal;

import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.activies.FloatTipsContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.RedPackageResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.TripDetailInfoResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.postpay.data.PostPayBean;

/**
 * View contract of a finished trip's detail page driven by CompleteOrderPresenter; it also shows
 * the float tips.
 */
public interface TripDetailContract {

    interface TripDetailView extends FloatTipsContract.FloatTipsView {
        void showLoading();

        void closeLoading();

        void failLoading();

        void showTripInfo(@NonNull TripDetailInfoResponse response, boolean clear);

        void setPostPayData(PostPayBean payBean, boolean clear);

        void showTravelTimeAndMileage(SpannableStringBuilder timeReviveMileage, SpannableStringBuilder mileageText);

        void setCallPhoneEnable(boolean show);

        void showRedPacketIcon(String shareRatio, int freeAmount, int shareAmount);

        void share(RedPackageResponse response, boolean firstInviteShareGo);

        void failBanDriver(String message);

        void successBanDriver(String message);

        void failCancelBanDriver(String message);

        void successCancelBanDriver(String message);
    }
}
