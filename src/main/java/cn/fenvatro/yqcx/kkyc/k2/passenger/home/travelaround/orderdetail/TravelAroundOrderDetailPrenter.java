/*
 * Fills the order-detail pay-type choices for this feature on top of OrderDetailSettingPresenter's
 * shared state (mPayWayDatas, mPayType, isPassengerModeHasChanged). flashPayType rebuilds the list
 * only after a passenger-mode change and then picks a selection through flashPayTypeSelect. If a
 * pay type is set, it pushes both the list and the selection to the view.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.travelaround.orderdetail;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.PayWayData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.travelaround.orderdetail.TravelAroundOrderDetailContract.TravelAroundOrderDetailViewContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.bankcardutil.BankCardChecker;

/**
 * Description:结算Prenter
 */
public class TravelAroundOrderDetailPrenter extends OrderDetailSettingPresenter<TravelAroundOrderDetailViewContract> implements OrderDetailSettingContract.Presenter {

    public TravelAroundOrderDetailPrenter(@NonNull TravelAroundOrderDetailViewContract view, FragmentManager childFragmentManager) {
        super(view, childFragmentManager);
    }

    @Override
    protected void flashPayType() {
        //先更新支付列表
        if (isPassengerModeHasChanged) {
            // Personal payment is always present. Company payment is put in front at index 0 only
            // when the user is business-authenticated, the business account is usable and the
            // bank-card flag "business" is set.
            mPayWayDatas.clear();
            mPayWayDatas.add(new PayWayData(PayWayData.ACCOUNT, getString(R.string.home_pay_by_me)));//个人支付
            if (LoginManager.isBizAuthed()) {//如果企业认证过
                if (LoginManager.isBussUsable() && new BankCardChecker(getContext()).getBoolean("business")) {
                    mPayWayDatas.add(0, new PayWayData(PayWayData.BIZ, getString(R.string.home_pay_by_company)));//企业支付
                }
            }

            flashPayTypeSelect();
        }
        //再更新选中
        if (mPayType != null) {
            mView.fillPayTypeData(mPayWayDatas, mPayType);
            mView.showPayTypeHasChanged(mPayType);
        }
    }

    /**
     * 选中某一个支付模式（不影响选中列表）
     */
    @Override
    protected void flashPayTypeSelect() {
        //选中
        if (LoginManager.isBizAuthed()) {//如果企业认证过了
            // This test uses OR while the list builder uses AND, so index 0 may be personal. For
            // example, an authenticated user with an unusable account but the card flag set gets a
            // list holding only personal payment, and selectPayType(0) picks it.
            if (LoginManager.isBussUsable() || new BankCardChecker(getContext()).getBoolean("business")) {//在余额不告警或者在不告警的情况下有银行卡（可能告警，但是存在银行卡还需要显示）
                selectPayType(0);
            } else {
                selectPayType(new PayWayData(PayWayData.ACCOUNT, getString(R.string.home_pay_by_me)));//个人支付
            }

        } else {//如果没有企业认证，默认是个人支付
            // Without business authentication the list holds only personal payment, so index 0 is
            // personal.
            selectPayType(0);
        }
    }

    @Override
    public void showOrderDetailLayout() {
        mView.setBusPayAndPassagerVisible(true);
        if (LoginManager.isBizAuthed()) {
            mView.setPayTypeBtn2Visible(true);
        } else {
            mView.setPayTypeBtn2Visible(false);
        }
    }
}
