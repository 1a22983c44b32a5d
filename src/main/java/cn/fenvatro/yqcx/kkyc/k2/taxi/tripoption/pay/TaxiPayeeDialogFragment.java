/*
 * Shows a bottom payment sheet for a taxi order and hands the user's choice to
 * TaxiPayeeDriverPresenter. It fills the cost, discount and payment-option rows from a
 * TaxiPayeeCashBean. The order id must be set before initObjects runs, because the presenter
 * copies it there; initData then passes the amount info to the presenter. Clicks are tracked by
 * service type and then sent to the presenter as an online or cash payment. The presenter calls
 * back through the PaySuccessView methods to show or hide a spinner and, on success, to close the
 * sheet and notify the listener.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.tripoption.pay;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.taxi.impl.PayListener;
import cn.fenvatro.yqcx.kkyc.k2.taxi.tripoption.data.TaxiPayeeCashBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.NumberFormatter;
import cn.xuhao.android.lib.utils.CoordinateParser;
import cn.xuhao.android.lib.utils.Logger;
import cn.xuhao.android.lib.fragment.BaseDialogFragment;
import cn.xuhao.android.lib.widget.progressbar.ProgressDialog;

import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 付款界面
 */
public class TaxiPayeeDialogFragment extends BaseDialogFragment
        implements PaySuccessContract.PaySuccessView {
    /**
     * Stays -1 until setServiceType is called. At -1 it matches none of the tracked values, so
     * clicks are not reported but still work.
     */
    private int mServiceType = -1;
    private String mOrderId;
    private TaxiPayeeDriverPresenter mDriverPresenter;

    /**
     * May stay null. In that case initData only sets the WeChat selection, leaves every cost row
     * as the layout defines it, and sends nothing to the presenter.
     */
    private TaxiPayeeCashBean mPayeeCash;

    /**
     * Created on the first showLoadingDialog call and reused after that.
     */
    private ProgressDialog mProgressDialog;
    private PayListener mSuccessListener;

    private LinearLayout mLayoutFactCost;
    private TextView mTvPayeeCost;

    private LinearLayout mLayoutTotalCost;
    private TextView mTvTotalCost;

    private LinearLayout mLayoutCouponCost;
    private TextView mTvCouponDesc;
    private TextView mTvCouponCost;

    private LinearLayout mLayoutPaymentWechat;
    private LinearLayout mLayoutPaymentAli;

    private ImageView mImvWechat;
    private ImageView mImvAli;

    private Button mBtnPayment;
    private Button mBtnCashPaid;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.PaymentFragmentDialog);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_taxi_trip_payee_driver;
    }

    @Override
    protected void parseBundle(Bundle bundle) {

    }

    @Override
    protected void findViews() {
        LinearLayout layoutPayeeBg = (LinearLayout)findViewById(R.id.layout_taxi_payee_dialog);
        LinearLayout layoutBtn = (LinearLayout)findViewById(R.id.layout_taxi_payee_btn);
        mLayoutFactCost = (LinearLayout)findViewById(R.id.layout_taxi_payee_fact_amount);
        mTvPayeeCost = (TextView)findViewById(R.id.tv_taxi_payee_driver_cost);

        mLayoutTotalCost = (LinearLayout)findViewById(R.id.layout_taxi_payee_total_cost);
        mTvTotalCost = (TextView)findViewById(R.id.tv_taxi_payment_total_cost);

        mLayoutCouponCost = (LinearLayout)findViewById(R.id.layout_taxi_payee_coupon_cost);
        mTvCouponDesc = (TextView)findViewById(R.id.tv_taxi_payment_coupon_desc);
        mTvCouponCost = (TextView)findViewById(R.id.tv_taxi_payment_coupon_cost);

        mLayoutPaymentWechat = (LinearLayout)findViewById(R.id.layout_taxi_payee_driver_wechat);
        mLayoutPaymentAli = (LinearLayout)findViewById(R.id.layout_taxi_payee_driver_ali);

        mImvWechat = (ImageView)findViewById(R.id.imv_taxi_payee_driver_wechat_selected);
        mImvAli = (ImageView)findViewById(R.id.imv_taxi_payee_driver_ali_selected);

        mBtnPayment = (Button)findViewById(R.id.btn_taxi_to_payment);
        mBtnCashPaid = (Button)findViewById(R.id.btn_taxi_cash_paid);

        ViewCompat.setElevation(layoutPayeeBg, getResources().getDimension(R.dimen.elevation));
        ViewCompat.setElevation(layoutBtn, getResources().getDimension(R.dimen.elevation));
    }

    @Override
    protected void initObjects() {
        // The presenter keeps the order id string it receives here, so a later setOrderId call
        // does not reach it.
        mDriverPresenter = new TaxiPayeeDriverPresenter(this, mOrderId);
    }

    @Override
    protected void initData() {
        // WeChat starts selected, so getPayType returns 4 unless the user picks the other option.
        mImvWechat.setSelected(true);
        mImvAli.setSelected(false);

        if (null != mPayeeCash) {
            String factAmount = mPayeeCash.factAmount;
            // With no fact amount, the fact row is hidden and the button shows its plain label.
            // The payment-option rows keep whatever visibility the layout gives them.
            if (TextUtils.isEmpty(factAmount)) {
                mLayoutFactCost.setVisibility(View.GONE);
                mBtnPayment.setText(R.string.taxi_pay_btn);
            } else {
                // The online options are hidden when the amount is zero or less, unless payMethod
                // is 2. For example, factAmount "0" with payMethod 1 hides both rows, while
                // payMethod 2 keeps them visible.
                boolean isFactAmount0 = (mPayeeCash.payMethod != 2) &&
                        (CoordinateParser.parseDouble(factAmount) <= 0);
                mLayoutPaymentWechat.setVisibility(isFactAmount0 ? View.GONE : View.VISIBLE);
                mLayoutPaymentAli.setVisibility(isFactAmount0 ? View.GONE : View.VISIBLE);

                mLayoutFactCost.setVisibility(View.VISIBLE);
                String strFact = getString(R.string.taxi_unit_rmb_format,
                        NumberFormatter.formatOneDecimal(factAmount));
                mTvPayeeCost.setText(strFact);
                mBtnPayment.setText(getString(R.string.taxi_pay_btn_format,
                        NumberFormatter.formatOneDecimal(factAmount)));
            }

            String disCountAmount = mPayeeCash.disCountAmount;
            // The total and coupon rows appear only for a positive discount. A discount of "5"
            // shows the total plus the discount line with its message; "0" hides both rows.
            if (CoordinateParser.parseDouble(disCountAmount) <= 0) {
                mLayoutTotalCost.setVisibility(View.GONE);
                mLayoutCouponCost.setVisibility(View.GONE);
            } else {
                mLayoutTotalCost.setVisibility(View.VISIBLE);
                mLayoutCouponCost.setVisibility(View.VISIBLE);
                mTvTotalCost.setText(getString(R.string.taxi_unit_rmb_format,
                        NumberFormatter.formatOneDecimal(mPayeeCash.totalAmount)));
                mTvCouponDesc.setText(mPayeeCash.disCountAmountMsg + "：");
                mTvCouponCost.setText(getString(R.string.taxi_unit_rmb_sub_format,
                        NumberFormatter.formatOneDecimal(disCountAmount)));
            }
            // This reads mDriverPresenter, so initObjects must already have run or the call fails.
            notifyPresenterAmountInfo(mPayeeCash);
        }
    }

    private void notifyPresenterAmountInfo(TaxiPayeeCashBean payeeAmount) {
        if (null != payeeAmount) {
            mDriverPresenter.payeeAmount(payeeAmount);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied on every start, so the window sits at the bottom and cannot be closed by back or
        // outside touches. It closes only through onPaySuccess.
        this.setDialogGravity(Gravity.BOTTOM);
        this.setDialogSizePercent(0.95f);
        this.setCancelable(false);
    }

    @Override
    protected void setListener() {
        mBtnCashPaid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cash payment has no throttle, so each tap sends its own request to the
                // presenter.
                if (35 == mServiceType
                        || 1 == mServiceType) {
                    EventTracker.reportClick(getContext(), "08-12-05-149");
                } else if (36 == mServiceType
                        || 2 == mServiceType) {
                    EventTracker.reportClick(getContext(), "08-13-05-149");
                }
                mDriverPresenter.cashPayment(1);
            }
        });

        // throttleFirst passes the first tap and drops any taps in the following second, so a
        // double tap starts only one payment.
        addSubscribe(RxView.clicks(mBtnPayment)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (35 == mServiceType
                                || 1 == mServiceType) {
                            EventTracker.reportClick(getContext(), "08-12-05-150");
                        } else if (36 == mServiceType
                                || 2 == mServiceType) {
                            EventTracker.reportClick(getContext(), "08-13-05-150");
                        }
                        mDriverPresenter.payment(getActivity(), getPayType());
                    }
                }));

        mLayoutPaymentWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (35 == mServiceType
                        || 1 == mServiceType) {
                    EventTracker.reportClick(getContext(), "08-12-05-146");
                } else if (36 == mServiceType
                        || 2 == mServiceType) {
                    EventTracker.reportClick(getContext(), "08-13-05-146");
                }
                // The two selection flags are kept mutually exclusive here, so getPayType sees a
                // single choice.
                mImvWechat.setSelected(true);
                mImvAli.setSelected(false);
            }
        });
        mLayoutPaymentAli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (35 == mServiceType
                        || 1 == mServiceType) {
                    EventTracker.reportClick(getContext(), "08-12-05-152");
                } else if (36 == mServiceType
                        || 2 == mServiceType) {
                    EventTracker.reportClick(getContext(), "08-13-05-152");
                }
                mImvWechat.setSelected(false);
                mImvAli.setSelected(true);
            }
        });
    }

    /**
     * 付款方式: 3支付宝 4微信, 均未选中时为-1
     */
    private int getPayType() {
        // The checks run in order, so if both images were selected the Alipay check would win and
        // 3 would be returned.
        int in = -1;
        in = mImvWechat.isSelected()?4:in;
        in = mImvAli.isSelected()?3:in;
        return in;
    }

    /**
     * The listener is notified only from onPaySuccess, after the dialog has been dismissed, and
     * receives the pay type the presenter reported.
     */
    public void setPaySuccessListener(PayListener listener) {
        mSuccessListener = listener;
    }

    public void setOrderId(@NonNull String orderId) {
        mOrderId = orderId;
    }

    public void setServiceType(@NonNull int ServiceType) {
        mServiceType = ServiceType;
    }

    public void setPayeeCashInfo(TaxiPayeeCashBean payeeCash) {
        mPayeeCash = payeeCash;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * A resource that resolves to empty text produces no toast.
     */
    public void showToast(@StringRes int msg) {
        String strMsg = getString(msg);
        if(!TextUtils.isEmpty(strMsg)){
            Toast.makeText(getActivity(), strMsg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showLoadingDialog() {
        // Skips the spinner when the activity is missing or finishing, since showing a
        // dialog on such a window can throw.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        try {
            // Outside touches cannot cancel the spinner, so it stays up until closeLoadingDialog
            // runs.
            if (mProgressDialog == null){
                mProgressDialog = new ProgressDialog(getActivity());
                mProgressDialog.setCanceledOnTouchOutside(false);
            }
            mProgressDialog.show();
        } catch (Exception e) {
            // A failure to show the spinner is logged and swallowed, so the payment request
            // carries on without it.
            Logger.e("TaxiPayee", e.getMessage());
        }
    }

    @Override
    public void closeLoadingDialog() {
        // Does nothing when no spinner has been created.
        if (mProgressDialog != null){
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onPaySuccess(int in) {
        // dismissAllowingStateLoss avoids the exception a plain dismiss throws once the host's
        // state is saved. This matters because the payment result can arrive after the screen has
        // gone to the background.
        dismissAllowingStateLoss();
        if(null != mSuccessListener){
            mSuccessListener.onPaySuccess(in);
        }
    }
}
